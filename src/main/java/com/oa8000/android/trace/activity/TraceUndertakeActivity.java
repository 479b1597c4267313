/*
 * Lets the user finish or forward a process-tracking item. The screen reads the instance ID, form
 * data, opinion and attachments from the launching Intent, and lets the user pick pending handlers
 * through SelectPeopleFirstActivity. The picked IDs and names are kept as two semicolon-joined
 * strings; getExListEditContent refills them, and they are turned back into a preselection list on
 * the next pick. Both action buttons open a confirm dialog whose OK starts
 * SaveTraceMindByUndertakeTask, passing the chosen IDs for sending (or an empty ID string for
 * finishing) and the typed opinion. A result without the error flag ends the screen with
 * RESULT_OK.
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

import com.oa8000.android.App;
import com.oa8000.android.common.activity.FlowAct;
import com.oa8000.android.selection.activity.SelectPeopleFirstActivity;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.selection.model.SelectionRightsModel;
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.android.trace.model.TraceResultModel;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 承办界面.
 * 流程跟踪承办界面
 * */
public class TraceUndertakeActivity extends FlowAct implements View.OnClickListener {

    /**
     * Dialog state values. CustomPromptOkCancel.onOk compares its state with these to pick the
     * task arguments, so the two values must stay distinct.
     */
    private final static int TAKE_FINISH = 1;
    private final static int SEND_TO_USER_INDEX = 2;
    private EditText underTakeOpinionView; //办理意见
    private TextView waitUndertakeUserView; //显示待办人员的TextView
    // 待办人员ID
    private String waitUndertakeUserIdStr = "";
    // 待办人员Name
    private String waitUndertakeUserNameStr = "";
    private String traceInstanceIndexId;  //当前流程的实例ID
    private String mainTableData = ""; //表单中标志位字段的信息
    /**
     * listTableData and mainTableData reach the server only in the SERVER_7 branch of the save
     * task, while traceMind and attachmentAry are sent in both branches.
     */
    private String listTableData = "";
    private String traceMind = "";
    private String attachmentAry = "";
    /**
     * Stays null until the first getTraceManager call creates it.
     */
    private TraceManager traceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trace_undertake_layout);
        initData();

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Each extra is read unchecked, so a missing extra replaces the empty-string default with
        // null, and that value goes straight into the save request.
        traceInstanceIndexId = this.getIntent().getStringExtra("traceInstanceIndexId");
        mainTableData = this.getIntent().getStringExtra("mainTableData");
        listTableData = this.getIntent().getStringExtra("listTableData");
        traceMind = this.getIntent().getStringExtra("traceMind");
        attachmentAry = this.getIntent().getStringExtra("attachmentAry");
        titleTextView = (TextView) findViewById(R.id.trace_choose_title);
        titleTextView.setText(R.string.traceTodo);
        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLinearLayout.setOnClickListener(this);
        waitUndertakeUserView = (TextView) findViewById(R.id.choose_undertake);
        RelativeLayout waitUndertakeUserLayout = (RelativeLayout) findViewById(R.id.choose_undertake_layout);
        waitUndertakeUserLayout.setOnClickListener(this);
        underTakeOpinionView = (EditText) findViewById(R.id.edit_undertake_opinion);
        underTakeOpinionView.setOnClickListener(this);

        TextView doFinishTextView = (TextView) findViewById(R.id.trace_take_finish);
        doFinishTextView.setOnClickListener(this);
        TextView sendToUserTextView = (TextView) findViewById(R.id.trace_send_to_user);
        sendToUserTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //防止快速点击两次
        if (!SingleClickSync.isFastDoubleClick()) {
            // The parent handler runs for every click that passes the double-click check, before
            // the dispatch by view ID below.
            super.onClick(v);
            switch (v.getId()) {
                case R.id.choose_undertake_layout:
                    chooseUnderTakePerson();
                    break;
                case R.id.trace_take_finish:
                    traceTakeFinish();
                    break;
                case R.id.trace_send_to_user:
                    traceSendToUser();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 发送给选中的待办人员
     */
    private void traceSendToUser() {
        // Sending needs a selection. getExListEditContent sets or clears both strings together, so
        // either one being empty means no handler has been chosen.
        if (waitUndertakeUserIdStr.equals("") || waitUndertakeUserNameStr.equals("")) {
            CommToast.show(this, R.string.tracePleaseSectTracePerson);
            return;
        }
        // The dialog records only the SEND_TO_USER_INDEX state; the user IDs are read from the
        // field when OK is pressed, not captured here.
        CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(TraceUndertakeActivity.this, TraceUndertakeActivity.SEND_TO_USER_INDEX);
        customPromptOkCancel.show(R.string.commonAlert, this.getResources().getString(R.string.traceSureToSendToSelectUsers));
    }


    /**
     * 办毕
     */
    private void traceTakeFinish() {
        // Finishing needs no selected user; confirming sends an empty ID string.
        CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(TraceUndertakeActivity.this, TraceUndertakeActivity.TAKE_FINISH);
        customPromptOkCancel.show(R.string.commonAlert, this.getResources().getString(R.string.traceSureToTakeFinish));
    }

    /**
     * 点击待办人员
     */
    private void chooseUnderTakePerson() {
        Intent intent = new Intent();
        List<SelectionPeopleModel> selectedList = null;
        //判断上次选择的人员
        if (waitUndertakeUserIdStr != null && waitUndertakeUserNameStr != null) {
            // A blank ID string or a lone ";" means there is nothing to preselect, so selectedList
            // stays null and no selectedList extra is added.
            if (!waitUndertakeUserNameStr.equals("") && !waitUndertakeUserIdStr.equals("") && !waitUndertakeUserIdStr.equals(";")) {
                // The all-users choice is stored as ";;" together with the sectUserAll text.
                // Splitting ";;" on ";" yields no parts, so this choice is passed back as one
                // entry holding the raw strings.
                if (waitUndertakeUserIdStr.equals(";;") && waitUndertakeUserNameStr.equals(this.getResources().getString(R.string.sectUserAll))) {
                    selectedList = new ArrayList<SelectionPeopleModel>();
                    SelectionPeopleModel sp = new SelectionPeopleModel(waitUndertakeUserNameStr, waitUndertakeUserIdStr);
                    selectedList.add(sp);
                } else {
                    selectedList = new ArrayList<SelectionPeopleModel>();
                    // Names and IDs are split separately and paired by index, so both strings must
                    // hold the same number of entries. For example, names "A;B" and IDs "u1;u2"
                    // give the pairs (A,u1) and (B,u2).
                    String[] nameStr = waitUndertakeUserNameStr.split(";");
                    String[] idStr = waitUndertakeUserIdStr.split(";");
                    for (int i = 0; i < nameStr.length; i++) {
                        SelectionPeopleModel sp = new SelectionPeopleModel(nameStr[i], idStr[i]);
                        selectedList.add(sp);
                    }
                }
            }
        }
        SelectionRightsModel selectRights = new SelectionRightsModel(false, false, true, false, true, true, false);
        intent.setClass(this, SelectPeopleFirstActivity.class);
        intent.putExtra("selectRights", selectRights);
        if (selectedList != null && selectedList.size() != 0) {
            intent.putParcelableArrayListExtra("selectedList", (ArrayList<SelectionPeopleModel>) selectedList);
        }

        // The picks are expected back as selectionIdStr and selectionNameStr extras, which
        // getExListEditContent reads.
        startActivityForResult(intent, 0);
    }


    /**
     * 获取流程跟踪管理类
     */
    @Override
    public synchronized TraceManager getTraceManager() {
        // The method is synchronized so the background task and the UI thread share a single
        // instance, created on first use with this activity as its context.
        if (traceManager == null) {
            traceManager = new TraceManager(this);
        }
        return traceManager;
    }

    /**
     * 关闭当前activity
     */
    private void closeActivity() {
        Intent intent = new Intent();
        // The caller receives RESULT_OK with activityType set to this fixed tag.
        intent.putExtra("activityType", "TraceUndertakeActivity");
        this.setResult(RESULT_OK, intent);
        this.finish();

    }

    @Override
    protected void getExListEditContent(Intent data) {
        String selectionIdStr = data.getStringExtra("selectionIdStr");
        String selectionNameStr = data.getStringExtra("selectionNameStr");
        // An empty or missing name list resets both strings and the label, so an empty pick clears
        // the earlier selection instead of keeping it.
        if (selectionNameStr != null && !selectionNameStr.equals("")) {
            waitUndertakeUserIdStr = selectionIdStr;
            waitUndertakeUserNameStr = selectionNameStr;
            waitUndertakeUserView.setText(waitUndertakeUserNameStr);
        } else {
            waitUndertakeUserIdStr = "";
            waitUndertakeUserNameStr = "";
            waitUndertakeUserView.setText(R.string.tracePleaseSectTracePerson);
        }
    }

    /**
     * 保存承办意见并发送给待办人员.
     */
    private class SaveTraceMindByUndertakeTask extends AsyncTask<String, String, TraceResultModel> {
        @Override
        protected TraceResultModel doInBackground(String... params) {
            TraceResultModel traceResultModel;
            // SERVER_7 servers get the form data (mainTableData, listTableData) through the longer
            // overload; other servers use the shorter one. params[0] holds the target user IDs
            // (empty when finishing) and params[1] holds the opinion text.
            if (App.SERVER_FLG != null && App.SERVER_FLG.equals(App.SERVER_7)) {
                traceResultModel = getTraceManager().saveTraceMindByUndertake(
                        traceInstanceIndexId,
                        traceMind,//办理意见
                        attachmentAry,
                        mainTableData,//表单中标志位字段的信息
                        listTableData, "", params[0], params[1]);
            } else {

                traceResultModel = getTraceManager().saveTraceMindByUndertake(
                        traceInstanceIndexId,
                        traceMind,//办理意见
                        attachmentAry, "", params[0], params[1]);
            }
            return traceResultModel;
        }

        @Override
        protected void onPostExecute(TraceResultModel result) {
            super.onPostExecute(result);
            // A null result is shown as a generic error, and the screen stays open.
            if (result == null) {
                CommToast.show(TraceUndertakeActivity.this, R.string.traceOperateErr);
            } else {
                // An empty server message is replaced by the finished-text toast; any other
                // message is shown as it is.
                if (result.getResultInfo().equals("")) {
                    CommToast.show(TraceUndertakeActivity.this, R.string.traceTakeFinish);
                } else {
                    CommToast.show(TraceUndertakeActivity.this, result.getResultInfo());
                }
                // Only a result without the error flag closes the screen, so after a reported
                // error the user stays here and can try again.
                if (!result.isErrorFlag()) {
                    closeActivity();
                }
            }
        }
    }

    /**
     * Confirm dialog that remembers, through state, which button opened it.
     */
    class CustomPromptOkCancel extends PromptOkCancel {

        int state;//区分发送和办毕的标志位

        public CustomPromptOkCancel(Context context, int state) {
            super(context);
            this.state = state;
        }

        @Override
        protected void onOk() {
            // A state value other than the two constants starts no task.
            if (state == SEND_TO_USER_INDEX) {
                new SaveTraceMindByUndertakeTask().execute(waitUndertakeUserIdStr, underTakeOpinionView.getText().toString());
            } else if (state == TAKE_FINISH) {
                new SaveTraceMindByUndertakeTask().execute("", underTakeOpinionView.getText().toString());
            }
        }

    }


}
