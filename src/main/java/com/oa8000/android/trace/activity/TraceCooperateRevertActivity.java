/*
 * Lets the user pick recipients, enter an opinion and send a revert for the current trace
 * instance. Picking opens SelectPeopleFirstActivity, pre-filled from the stored
 * semicolon-separated id and name strings. Results are applied in the getExListEditContent
 * override, which updates those strings and the label. Confirming checks that a selection exists
 * and asks for confirmation. On OK, the ids are wrapped in semicolons and
 * SaveTraceMindByUndertakeTask runs; a non-null result closes the screen with RESULT_OK.
 */
package com.oa8000.android.trace.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.common.activity.FlowAct;
import com.oa8000.android.selection.activity.SelectPeopleFirstActivity;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.selection.model.SelectionRightsModel;
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 协同流程返件页面
 */
public class TraceCooperateRevertActivity extends FlowAct implements View.OnClickListener {
    private TextView revertUserView;

    /**
     * 承办意见
     */
    private EditText underTakeOpinionView;
    private String traceInstanceIndexId;
    private TraceManager traceManager;

    /**
     * 选人信息
     */
    private String revertUserIdStr = "";
    /**
     * Ids and names are parallel semicolon-separated lists; an empty value means nothing is
     * selected, which sureOnClick rejects.
     */
    private String revertUserNameStr = "";

    /**
     * 创建activity
     * @param savedInstanceState activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trace_cooperate_revert_layout);
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // Used only as the third argument of createTraceInstanceIndexForTransmit.
        traceInstanceIndexId = intent.getStringExtra("traceInstanceIndexId");
        //navigation
        titleTextView = (TextView)findViewById(R.id.trace_choose_title);
        titleTextView.setText(R.string.traceRevert);
        backLinearLayout=(LinearLayout)findViewById(R.id.back_layout);
        backLinearLayout.setOnClickListener(this);
        LinearLayout sureLayout = (LinearLayout) findViewById(R.id.sure_layout);
        sureLayout.setVisibility(View.VISIBLE);
        sureLayout.setOnClickListener(this);

        revertUserView = (TextView)findViewById(R.id.choose_undertake);
        RelativeLayout revertUserLayout = (RelativeLayout) findViewById(R.id.choose_undertake_layout);
        revertUserLayout.setOnClickListener(this);

        underTakeOpinionView = (EditText) findViewById(R.id.edit_undertake_opinion);
        underTakeOpinionView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    	// 防止双击操作
        if (SingleClickSync.isFastDoubleClick()) {
            return;
        }
        // Base-class handling runs for every click that passes the repeat check, before the local
        // cases.
        super.onClick(v);
        switch (v.getId()){
            case R.id.sure_layout:
                sureOnClick();
                break;
            case R.id.choose_undertake_layout:
                chooseUnderTakePerson();
                break;
        }
    }

    /**
     * 确定按钮点击事件
     */
    private void sureOnClick() {
    	// Both strings must be non-empty. An empty selection result clears only the id, which is
    	// enough to block sending here.
    	if(revertUserIdStr.equals("") || revertUserNameStr.equals("")){
    		CommToast.show(this, R.string.tracePleaseSectTracePerson);
    	}else{
    		CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(this);
            customPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.traceSureToRevertToSelectUsers));
    	}
    }

    /**
     * 选人
     */
    private void chooseUnderTakePerson() {
        Intent intent = new Intent();
        List<SelectionPeopleModel> selectedList = null;
        //处理选人数据
        if (revertUserIdStr !=null && revertUserNameStr != null && !revertUserNameStr.equals("") && !revertUserIdStr.equals("") && !revertUserIdStr.equals(";")){
            // The all-users marker (ids ";;" with the sectUserAll name) becomes one entry instead
            // of being split.
            if(revertUserIdStr.equals(";;") && revertUserNameStr.equals(getResources().getString(R.string.sectUserAll))){
            	selectedList = new ArrayList<SelectionPeopleModel>();
            	SelectionPeopleModel sp = new SelectionPeopleModel(revertUserNameStr,revertUserIdStr);
                selectedList.add(sp);
            }else {
                selectedList = new ArrayList<SelectionPeopleModel>();
                // Names and ids are paired by position, so "A;B" with "1;2" gives (A,1) and (B,2).
                // The id string must have at least as many parts as the name string.
                String[] nameStr = revertUserNameStr.split(";");
                String[] idStr = revertUserIdStr.split(";");
                for (int i = 0;i < nameStr.length;i++){
                    SelectionPeopleModel sp = new SelectionPeopleModel(nameStr[i],idStr[i]);
                    selectedList.add(sp);
                }
            }
        }
        //创建SelectionRightsModel对象
        SelectionRightsModel selectRights = new SelectionRightsModel(false, false, true, true,
                true, true, false);
        intent.setClass(this, SelectPeopleFirstActivity.class);
        intent.putExtra("selectRights", selectRights);
        // Pre-selection is attached only when at least one entry was built.
        if(selectedList!=null && selectedList.size()!=0){
            intent.putParcelableArrayListExtra("selectedList", (ArrayList)selectedList);
        }
        // Request code 0.
        startActivityForResult(intent, 0);
    }

    /**
     * custom PromptOkCancel
     *
     */
    class CustomPromptOkCancel extends PromptOkCancel {
        public CustomPromptOkCancel(Context context) {
            super(context);
        }

        @Override
        protected void onOk() {
            String sendIdStr;
            // "1;2;" becomes ";1;2;", and "1;2" also becomes ";1;2;", so the sent list always has
            // a leading and a trailing separator.
            if (revertUserIdStr.endsWith(";")) {
                sendIdStr = ";" + revertUserIdStr;
            } else {
                sendIdStr = ";" + revertUserIdStr + ";";
            }
            // The task reads the wrapped list from its parameter, so the revertUserIdStr field
            // keeps the selection as picked.
            new SaveTraceMindByUndertakeTask().execute(sendIdStr, underTakeOpinionView.getText().toString());
        }
    }

    @Override
    public synchronized TraceManager getTraceManager(){
        // Lazy and synchronized, so the background task and UI calls share a single manager.
        if (traceManager == null){
            traceManager = new TraceManager(this);
        }
        return traceManager;
    }

    /**
     * 关闭activity
     */
    private void closeActivity(){
        Intent intent = new Intent();
        // The result is tagged with this activityType so the caller's result handling can branch
        // on it.
        intent.putExtra("activityType","TraceUndertakeActivity");
        setResult(RESULT_OK,intent);
        finish();
    }
    
    @Override
    protected void getExListEditContent(Intent data) {
    	String selectionIdStr = data.getStringExtra("selectionIdStr");
    	String selectionNameStr = data.getStringExtra("selectionNameStr");
        // A null or empty name result resets the id to "" and the label to the prompt; the stored
        // name string is left unchanged.
        if (selectionNameStr!=null && !selectionNameStr.equals("")){
        	revertUserIdStr = selectionIdStr;
        	revertUserNameStr = selectionNameStr;
        	revertUserView.setText(revertUserNameStr);
        }else {
        	revertUserIdStr = "";
        	revertUserView.setText(R.string.tracePleaseSectTracePerson);
        }
    }

    /**
     * 创建承办意见
     */
    private class SaveTraceMindByUndertakeTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // params[0] is the wrapped id list and params[1] the opinion text.
            return getTraceManager().createTraceInstanceIndexForTransmit(params[0],
            		params[1], traceInstanceIndexId);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only null is treated as failure; any non-null result, even an empty one, counts as
            // success and closes the screen.
            if (result == null){
                CommToast.show(TraceCooperateRevertActivity.this, R.string.traceOperateErr);
            }else {
                CommToast.show(TraceCooperateRevertActivity.this, R.string.traceRevertSendSuccess);
                closeActivity();
            }
        }
    }
}
