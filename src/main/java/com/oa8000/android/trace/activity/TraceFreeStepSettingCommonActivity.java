/*
 * Sets up a free step: the user picks the next approvers and an isAndMode of "0" or "1", and the
 * choice goes back to the caller. onCreate reads the TraceFreeStepModel from the Intent and starts
 * an AsyncTask that keeps the first loaded node's dictionary id as traceActionId. The two step
 * rows call stepSlect, which keeps isAndMode and the two check boxes in agreement. The contact row
 * opens SelectPeopleFirstActivity, and getExListEditContent stores the ids and names it reads. The
 * sure button shows a PromptOkCancel whose OK calls doOkAction; doOkAction returns the result only
 * if an id string is present.
 */
package com.oa8000.android.trace.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.FlowAct;
import com.oa8000.android.selection.activity.SelectPeopleFirstActivity;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.selection.model.SelectionRightsModel;
import com.oa8000.android.trace.model.TraceFreeStepModel;
import com.oa8000.android.trace.model.TraceNodeModel;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds on the older free-step picker by adding a two-way step mode, chosen with check boxes, and
 * by echoing the TraceFreeStepModel back in its result.
 */
public class TraceFreeStepSettingCommonActivity extends FlowAct implements View.OnClickListener {
    private TextView approverTextView;
    private String selectionIdStr;
    private String selectionNameStr;
    private String traceActionId;
    private TraceFreeStepModel mFreeStepSetting;
    private GetApprovalNodesUITask task;
    private List<TraceNodeModel> mNodes;
    /**
     * The default "0" must match initData, which checks allStepCheckBox at start. Apart from this
     * initializer, stepSlect is the only place that writes the field.
     */
    private String isAndMode = "0";
    private CheckBox allStepCheckBox;
    private CheckBox oneStepCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trace_free_step_layout);
        initData();
        // getApprovalNodes comes after initData, because the task reads mFreeStepSetting.
        getApprovalNodes();
    }

    /**
     * 页面初始化
     */
    private void initData() {
        // Requires a bundle extra named bundle holding a TraceFreeStepModel under param; without
        // it, getBundleExtra returns null and this line throws.
        mFreeStepSetting= (TraceFreeStepModel) getIntent().getBundleExtra("bundle").getSerializable("param");

        //返回
        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLinearLayout.setOnClickListener(this);

        //确认
        LinearLayout sureLayout=(LinearLayout) findViewById(R.id.sure_layout);
        sureLayout.setVisibility(View.VISIBLE);
        sureLayout.setOnClickListener(this);

        //标题
        titleTextView= (TextView) findViewById(R.id.trace_choose_title);
        titleTextView.setText(getResources().getString(R.string.traceSectTraceUser));
        //选择联系人
        RelativeLayout relativeLayout4=(RelativeLayout) findViewById(R.id.lativeLayout4);
        relativeLayout4.setOnClickListener(this);
        approverTextView=(TextView) findViewById(R.id.choose_approver);

        //所有步骤都执行
        LinearLayout allStepLayout = (LinearLayout) findViewById(R.id.free_all_step_trace);
        allStepLayout.setOnClickListener(this);
        allStepCheckBox = (CheckBox)findViewById(R.id.all_step_check_box);
        // Starting checked agrees with the isAndMode default of "0"; oneStepCheckBox stays
        // unchecked.
        allStepCheckBox.setChecked(true);

        //选中步骤后结束执行
        LinearLayout oneStepLayout = (LinearLayout) findViewById(R.id.free_one_step_trace);
        // The rows receive the click listener; the boxes are only ticked from code in stepSlect.
        oneStepLayout.setOnClickListener(this);
        oneStepCheckBox = (CheckBox)findViewById(R.id.one_step_check_box);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sure_layout:
                sureOnClick();
                break;
            case R.id.lativeLayout4:
                choosePeopleOnClick();
                break;
            case R.id.free_all_step_trace:
                stepSlect("0");
            	break;
            case R.id.free_one_step_trace:
            	stepSlect("1");
            	break;
            default:
                break;
        }

    }

    private void stepSlect(String isAndMode){
    	// The field is stored before the boxes are updated, so a value other than "0" or "1" would
    	// change it and leave the boxes alone. onClick only passes those two values, and each one
    	// ticks its own box and unticks the other.
    	this.isAndMode = isAndMode;
    	if("0".equals(isAndMode)){
    		allStepCheckBox.setChecked(true);
            oneStepCheckBox.setChecked(false);
    	} else if("1".equals(isAndMode)){
    		allStepCheckBox.setChecked(false);
            oneStepCheckBox.setChecked(true);
    	}
    }
    
    /**
     * 选人页面跳转
     */
    private void choosePeopleOnClick() {
        Intent intent = new Intent();
        List<SelectionPeopleModel> selectedList = null;
        // Preloads the picker only for non-empty strings whose ids are not a bare ';'. The ';;' id
        // labelled sectUserAll stays one entry, because splitting it on ';' gives an empty array.
        if (selectionIdStr != null && selectionNameStr != null && !selectionNameStr.equals("") && !selectionIdStr.equals("") && !selectionIdStr.equals(";")) {
            if (selectionIdStr.equals(";;") && selectionNameStr.equals(getResources().getString(R.string.sectUserAll))) {
                selectedList = new ArrayList<SelectionPeopleModel>();
                SelectionPeopleModel sp = new SelectionPeopleModel(selectionNameStr, selectionIdStr);
                selectedList.add(sp);
            } else {
                selectedList = new ArrayList<SelectionPeopleModel>();
                String[] nameStr = selectionNameStr.split(";");
                String[] idStr = selectionIdStr.split(";");
                // Pairs names and ids by position, with the names setting the count. Names "X;Y;Z"
                // with ids "7;8;9" give (X,7), (Y,8) and (Z,9).
                for (int i = 0; i < nameStr.length; i++) {
                    SelectionPeopleModel sp = new SelectionPeopleModel(nameStr[i], idStr[i]);
                    selectedList.add(sp);
                }
            }
        }
        SelectionRightsModel selectRights = new SelectionRightsModel(false, false, false, false);
        intent.setClass(this, SelectPeopleFirstActivity.class);
        intent.putExtra("selectRights", selectRights);
        if ((selectedList != null) && selectedList.size() != 0) {
            intent.putParcelableArrayListExtra("selectedList", (ArrayList<? extends android.os.Parcelable>) selectedList);
        }
        startActivityForResult(intent, 0);
    }

    /**
     * 弹出自由步骤提示框
     */
    class CustomPromptOkCancel extends PromptOkCancel {

        public CustomPromptOkCancel(Context context) {
            super(context);
        }

        @Override
        protected void onOk() {
            // The empty-id check happens only inside doOkAction, so sureOnClick shows this prompt
            // even when nobody has been picked.
            doOkAction();
        }
    }

    /**
     * 提示对话框
     */
    private void sureOnClick() {
        CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(this);
        customPromptOkCancel.show(R.string.commonAlert,R.string.traceSureToOperateThis);
    }

    /**
     * 获取可访问节点
     */
    private void getApprovalNodes() {
        task = new GetApprovalNodesUITask();
        task.execute();
    }

    private class GetApprovalNodesUITask extends AsyncTask<Void, Void, List<TraceNodeModel>> {
        @Override
        protected List<TraceNodeModel> doInBackground(Void... params) {
            // Runs off the main thread and passes the step id and App.traceMark as a string to
            // getTraceActionDict.
            return getTraceManager().getTraceActionDict(mFreeStepSetting.getId(), App.traceMark + "");
        }

        @Override
        protected void onPostExecute(List<TraceNodeModel> result) {
            super.onPostExecute(result);
            // A null or empty result keeps the previous mNodes and traceActionId, which start as
            // null.
            if (result != null && !result.isEmpty()){
                mNodes=result;
                traceActionId=mNodes.get(0).getTraceActionDictId();
            }

        }
    }

    /**
     * 确认返回自由步骤
     */
    private void doOkAction() {
        // Only the id string is tested, and the test runs after the user has already confirmed.
        if ((selectionIdStr != null)&&(!selectionIdStr.equals(""))) {
            Intent intent = new Intent();
            intent.putExtra("traceActionId", traceActionId);
            intent.putExtra("nextApproverId", selectionIdStr);
            intent.putExtra("activityType", "TraceFreeStepSetting");
            // isAndMode reaches the caller as "0" or "1", "0" if the user never touched the step
            // rows.
            intent.putExtra("isAndMode", isAndMode);
            Bundle b = new Bundle();
            // The model read in initData goes back under the key traceFreeStepModel inside the
            // bundle extra; the screen received it under param.
            b.putSerializable("traceFreeStepModel", mFreeStepSetting);
            intent.putExtra("bundle",b);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            CommToast.show(this, R.string.tracePleaseSectTracePerson);
        }
    }

    @Override
    protected void getExListEditContent(Intent data) {
        // getStringExtra returns null for a missing extra, so these fields can be null afterwards.
        // choosePeopleOnClick and doOkAction test for that.
        selectionIdStr = "";
        selectionNameStr = "";
        selectionIdStr = data.getStringExtra("selectionIdStr");
        selectionNameStr = data.getStringExtra("selectionNameStr");
        // A missing or empty name list shows the tracePleaseSectTracePerson prompt instead of
        // names.
        if((selectionNameStr!=null)&&!selectionNameStr.equals("")){
            approverTextView.setText(selectionNameStr);
        } else {
            approverTextView.setText(R.string.tracePleaseSectTracePerson);
        }

    }
}
