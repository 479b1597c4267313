/*
 * Picks the next approver for a free step and returns that choice together with a trace action id
 * to the caller. onCreate reads a TraceFreeStepModel from the launching Intent and starts an
 * AsyncTask that loads the step's trace action nodes, keeping the dictionary id of the first node.
 * The contact row opens SelectPeopleFirstActivity with the current picks, and getExListEditContent
 * stores the ids and names it receives. The sure button shows an AlertDialog whose positive button
 * calls doOkAction, which sends the result only when an id string is present.
 */
package com.oa8000.android.trace.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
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
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 自由步骤选人
 */
public class TraceFreeStepCommonActivityForOldVersion extends FlowAct implements View.OnClickListener {
    private TextView approverTextView;
    private String selectionIdStr;
    private String selectionNameStr;
    /**
     * Set by GetApprovalNodesUITask from the first loaded node. It stays null while the task is
     * running or if the task returns nothing, and doOkAction sends whatever value it holds at that
     * moment.
     */
    private String traceActionId;
    private TraceFreeStepModel mFreeStepSetting;
    /**
     * Holds the node loader that getApprovalNodes creates from onCreate.
     */
    private GetApprovalNodesUITask task;
    /**
     * All nodes from the last non-empty load; only the first one is read.
     */
    private List<TraceNodeModel> mNodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trace_free_step_common_act);
        initData();
        // getApprovalNodes must follow initData, because the background task reads
        // mFreeStepSetting, which initData fills.
        getApprovalNodes();
    }


    /**
     * 页面初始化
     */
    private void initData() {
        // The launching Intent must carry a bundle extra named bundle with a TraceFreeStepModel
        // under param. Without it, getBundleExtra returns null and this line throws.
        mFreeStepSetting= (TraceFreeStepModel) getIntent().getBundleExtra("bundle").getSerializable("param");

        //返回
        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLinearLayout.setOnClickListener(this);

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


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //确认（选人确认）
            case R.id.sure_layout:
                sureOnClick();
                break;
            //选人
            case R.id.lativeLayout4:
                choosePeopleOnClick();
                break;
            default:
                break;
        }

    }

    /**
     * 选人页面跳转
     */
    private void choosePeopleOnClick() {
        Intent intent = new Intent();
        List<SelectionPeopleModel> selectedList = null;
        // Preloading happens only for non-empty strings whose ids are not a bare ';'. The ';;' id
        // labelled sectUserAll stays a single entry, because splitting it on ';' gives an empty
        // array.
        if (selectionIdStr != null && selectionNameStr != null && !selectionNameStr.equals("") && !selectionIdStr.equals("") && !selectionIdStr.equals(";")) {
            if (selectionIdStr.equals(";;") && selectionNameStr.equals(getResources().getString(R.string.sectUserAll))) {
                selectedList = new ArrayList<SelectionPeopleModel>();
                SelectionPeopleModel sp = new SelectionPeopleModel(selectionNameStr, selectionIdStr);
                selectedList.add(sp);
            } else {
                selectedList = new ArrayList<SelectionPeopleModel>();
                String[] nameStr = selectionNameStr.split(";");
                String[] idStr = selectionIdStr.split(";");
                // Names and ids are paired by position, and the names set the count. Names "A;B"
                // with ids "1;2" become (A,1) and (B,2).
                for (int i = 0; i < nameStr.length; i++) {
                    SelectionPeopleModel sp = new SelectionPeopleModel(nameStr[i], idStr[i]);
                    selectedList.add(sp);
                }
            }
        }
        // Four fixed false flags; unlike the counter-sign screen, no post-select flag is set.
        SelectionRightsModel selectRights = new SelectionRightsModel(false, false, false, false);
        intent.setClass(this, SelectPeopleFirstActivity.class);
        intent.putExtra("selectRights", selectRights);
        if ((selectedList != null) && selectedList.size() != 0) {
            intent.putParcelableArrayListExtra("selectedList", (ArrayList<? extends android.os.Parcelable>) selectedList);
        }
        startActivityForResult(intent, 0);
    }

    /**
     * 自由步骤确认
     */
    private void sureOnClick() {
        // The confirmation is a plain AlertDialog. Only its positive button leads to doOkAction;
        // the negative button just dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.traceSureToOperateThis));
        builder.setTitle(getResources().getString(R.string.commonAlert));
        builder.setPositiveButton(getResources().getString(R.string.commonSure),
                new TraceFreeSettingCommonAgreeOnClickListener());
        builder.setNegativeButton(getResources().getString(R.string.commonCancel),
                new TraceFreeSettingCommonCancelOnClickListener());

        builder.create().show();
    }

    /**
     * 自由步骤提示信息对话框取消
     */
    class TraceFreeSettingCommonCancelOnClickListener implements DialogInterface.OnClickListener{

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();

        }

    }

    /**
     * 自由步骤提示信息对话框确认
     */
    class TraceFreeSettingCommonAgreeOnClickListener implements DialogInterface.OnClickListener{

        @Override
        public void onClick(DialogInterface dialog, int which) {
            doOkAction();
        }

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
            // Runs off the main thread and passes the step id and App.traceMark, converted to a
            // string, to getTraceActionDict.
            return getTraceManager().getTraceActionDict(mFreeStepSetting.getId(), App.traceMark + "");
        }

        @Override
        protected void onPostExecute(List<TraceNodeModel> result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread. A null or empty result leaves mNodes and
            // traceActionId as they were.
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
        // A null or empty id string is refused here.
        if(selectionIdStr==null||selectionIdStr.equals("")){
            CommToast.show(this,R.string.tracePleaseSectTracePerson);
        }else{
            // The result carries traceActionId, the id string as nextApproverId, and activityType
            // TraceFreeStepSetting; the names are not returned.
            Intent intent = new Intent();
            intent.putExtra("traceActionId",traceActionId);
            intent.putExtra("nextApproverId",selectionIdStr);
            intent.putExtra("activityType", "TraceFreeStepSetting");
            setResult(RESULT_OK, intent);
            // overridePendingTransition is called right after finish, so the closing transition
            // fades instead of using the default animation.
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * 获取选人页面传参
     */
    @Override
    protected void getExListEditContent(Intent data) {
        // getStringExtra yields null for a missing extra, so the empty-string reset does not
        // survive a missing key. The null checks in choosePeopleOnClick and doOkAction cover that
        // case.
        selectionIdStr = "";
        selectionNameStr = "";
        selectionIdStr = data.getStringExtra("selectionIdStr");
        selectionNameStr = data.getStringExtra("selectionNameStr");
        // With no names, the row shows the tracePleaseSectTracePerson prompt instead.
        if((selectionNameStr!=null)&&!selectionNameStr.equals("")){
        	approverTextView.setText(selectionNameStr);
        }else{
        	approverTextView.setText(R.string.tracePleaseSectTracePerson);
        }

    }
}
