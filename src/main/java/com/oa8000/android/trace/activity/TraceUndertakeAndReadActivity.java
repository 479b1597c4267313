/*
 * Finishes or forwards a process-tracking item to two groups at once: pending handlers and
 * readers. Each group is picked through SelectPeopleFirstActivity and kept as a pair of
 * semicolon-joined ID and name strings. Both pickers use the same request code, so selectPersonFlg
 * records which group the next getExListEditContent call fills. The send and finish buttons open a
 * confirm dialog. On OK, the version7_5ForPhone flag chooses between
 * SaveTraceMindByHandleFor75Task and SaveTraceMindByHandleTask, passing the handler IDs and reader
 * IDs, or two empty strings to finish. Success ends the screen with RESULT_OK, adding the 7.5
 * result when there is one.
 */
package com.oa8000.android.trace.activity;

import android.content.Context;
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
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.android.trace.model.TraceFreeStepModel;
import com.oa8000.android.trace.model.TraceResultModel;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 承办和已阅.
 * <p/>
 */
public class TraceUndertakeAndReadActivity extends FlowAct implements View.OnClickListener {

    /**
     * Dialog states, compared only against CustomPromptOkCancel.state.
     */
    private final static int TAKE_FINISH = 1;
    private final static int SEND_TO_USER_INDEX = 2;
    /**
     * Picker targets, compared only against selectPersonFlg. They share the values 1 and 2 with
     * the dialog states, but the two sets are never compared against each other's field.
     */
    private final static int UNDER_TAKE_INDEX = 1;
    private final static int REDER_INDEX = 2;

    private TextView waitUndertakeUserView; //显示待办人员的TextView
    private TextView waitReadUserView; //显示已阅人员的TextView

    // 待办人员ID
    private String waitUndertakeUserIdStr = "";
    // 待办人员Name
    private String waitUndertakeUserNameStr = "";
    // 待阅人员ID
    private String waitReadUserIdStr = "";
    // 待阅人员Name
    private String waitReadUserNameStr = "";
    private String traceInstanceIndexId;  //当前流程的实例ID
    private String mainTableData = ""; //表单中标志位字段的信息
    /**
     * mainTableData and listTableData are sent only in the SERVER_7 branch of the older task, but
     * they are always sent by the 7.5 task.
     */
    private String listTableData = "";
    private String traceMind = "";
    private String attachmentAry = "";
    private TraceManager traceManager;

    //选中某个人员的标志
    private int selectPersonFlg;

    /**
     * Set only by a successful 7.5 save and returned in closeActivity's "result" extra; it stays
     * null on the older save path.
     */
    private TraceFreeStepModel recordResult;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trace_undertake_read_layout);
        initData();
    }

    /**
     * 初始化数据.
     */
    private void initData() {
        // Extras are read unchecked, so a missing one leaves its field null, and that null is sent
        // as it is.
        traceInstanceIndexId = this.getIntent().getStringExtra("traceInstanceIndexId");
        mainTableData = this.getIntent().getStringExtra("mainTableData");
        listTableData = this.getIntent().getStringExtra("listTableData");
        traceMind = this.getIntent().getStringExtra("traceMind");
        attachmentAry = this.getIntent().getStringExtra("attachmentAry");
        titleTextView = (TextView) findViewById(R.id.trace_choose_title);
        titleTextView.setText(R.string.traceUnderTakeAndReader);
        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLinearLayout.setOnClickListener(this);
        waitUndertakeUserView = (TextView) findViewById(R.id.choose_undertake);
        RelativeLayout waitUndertakeUserLayout = (RelativeLayout) findViewById(R.id.choose_undertake_layout);
        waitUndertakeUserLayout.setOnClickListener(this);

        waitReadUserView = (TextView) findViewById(R.id.choose_reader);
        RelativeLayout waitReadUserLayout = (RelativeLayout) findViewById(R.id.choose_reader_layout);
        waitReadUserLayout.setOnClickListener(this);

        TextView doFinishTextView = (TextView) findViewById(R.id.trace_take_finish);
        doFinishTextView.setOnClickListener(this);
        TextView sendToUserTextView = (TextView) findViewById(R.id.trace_send_to_user);
        sendToUserTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //防止快速点击两次
        if (!SingleClickSync.isFastDoubleClick()) {
            // The parent handler runs for every accepted click, before the dispatch by view ID
            // below.
            super.onClick(v);
            switch (v.getId()) {
                case R.id.choose_undertake_layout:
                    chooseUnderTakePerson();
                    break;
                case R.id.choose_reader_layout:
                    chooseReadPerson();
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
     * 发送给选中的待办人员和已阅人员.
     */
    private void traceSendToUser() {
        // The toast appears only when both the handler pair and the reader pair are empty. For
        // example, if readers are chosen but no handlers, the send still proceeds with an empty
        // handler ID string.
        if ((waitUndertakeUserIdStr.equals("") || waitUndertakeUserNameStr.equals(""))
                && (waitReadUserIdStr.equals("") || waitReadUserNameStr.equals(""))) {
            CommToast.show(this, R.string.tracePleaseSectTracePerson);
            return;
        }
        // The ID strings are read from the fields when OK is pressed, not when the dialog is
        // created.
        CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(TraceUndertakeAndReadActivity.this, TraceUndertakeAndReadActivity.SEND_TO_USER_INDEX);
        customPromptOkCancel.show(R.string.commonAlert, this.getResources().getString(R.string.traceSureToSendToSelectUsers));
    }


    /**
     * 办毕.
     */
    private void traceTakeFinish() {
        // Finishing sends no user IDs, whatever groups are currently selected.
        CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(TraceUndertakeAndReadActivity.this, TraceUndertakeAndReadActivity.TAKE_FINISH);
        customPromptOkCancel.show(R.string.commonAlert, this.getResources().getString(R.string.traceSureToTakeFinish));
    }

    /**
     * 点击待办人员.
     */
    private void chooseUnderTakePerson() {

        // This flag must be set before the picker is launched, because getExListEditContent uses
        // it to decide which group the returned selection replaces.
        selectPersonFlg = UNDER_TAKE_INDEX;
        Intent intent = new Intent();
        List<SelectionPeopleModel> selectedList = null;
        //判断上次选择的人员
        if (waitUndertakeUserIdStr != null && waitUndertakeUserNameStr != null) {
            // Blank IDs or a lone ";" mean there is nothing to preselect.
            if (!waitUndertakeUserNameStr.equals("") && !waitUndertakeUserIdStr.equals("") && !waitUndertakeUserIdStr.equals(";")) {
                // The all-users pick is stored as ";;" with the sectUserAll text and passed back
                // as one entry, since splitting ";;" on ";" yields no parts.
                if (waitUndertakeUserIdStr.equals(";;") && waitUndertakeUserNameStr.equals(this.getResources().getString(R.string.sectUserAll))) {
                    selectedList = new ArrayList<SelectionPeopleModel>();
                    SelectionPeopleModel sp = new SelectionPeopleModel(waitUndertakeUserNameStr, waitUndertakeUserIdStr);
                    selectedList.add(sp);
                } else {
                    selectedList = new ArrayList<SelectionPeopleModel>();
                    // Names and IDs are paired by index, so both strings need the same entry
                    // count. For example, "A;B" with "u1;u2" gives the pairs (A,u1) and (B,u2).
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

        // This uses the same request code as chooseReadPerson, so only selectPersonFlg tells the
        // two results apart.
        startActivityForResult(intent, 0);
    }

    /**
     * 点击已阅人员.
     */
    private void chooseReadPerson() {
        // Marks the reader group as the target of the next returned selection.
        selectPersonFlg = REDER_INDEX;
        Intent intent = new Intent();
        List<SelectionPeopleModel> selectedList = null;
        //判断上次选择的人员
        if (waitReadUserIdStr != null && waitReadUserNameStr != null) {
            if (!waitReadUserNameStr.equals("") && !waitReadUserIdStr.equals("") && !waitReadUserIdStr.equals(";")) {
                if (waitReadUserIdStr.equals(";;") && waitReadUserNameStr.equals(this.getResources().getString(R.string.sectUserAll))) {
                    selectedList = new ArrayList<SelectionPeopleModel>();
                    SelectionPeopleModel sp = new SelectionPeopleModel(waitReadUserNameStr, waitReadUserIdStr);
                    selectedList.add(sp);
                } else {
                    selectedList = new ArrayList<SelectionPeopleModel>();
                    String[] nameStr = waitReadUserNameStr.split(";");
                    String[] idStr = waitReadUserIdStr.split(";");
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

        startActivityForResult(intent, 0);
    }


    /**
     * 获取流程跟踪管理类.
     */
    @Override
    public synchronized TraceManager getTraceManager() {
        // Created lazily once and shared by both save tasks, which call this method from their
        // background threads.
        if (traceManager == null) {
            traceManager = new TraceManager(this);
        }
        return traceManager;
    }

    /**
     * 关闭当前activity.
     */
    private void closeActivity() {
        Intent intent = new Intent();
        // activityType uses the same tag as TraceUndertakeActivity. "result" carries recordResult,
        // which is null unless the 7.5 save succeeded.
        intent.putExtra("activityType", "TraceUndertakeActivity");
        intent.putExtra("result", recordResult);
        this.setResult(RESULT_OK, intent);
        this.finish();

    }

    @Override
    protected void getExListEditContent(Intent data) {
        String selectionIdStr = data.getStringExtra("selectionIdStr");
        String selectionNameStr = data.getStringExtra("selectionNameStr");
        // selectPersonFlg picks the group to update. At its initial value of 0 neither branch
        // matches, and the returned selection is ignored.
        if (selectPersonFlg == UNDER_TAKE_INDEX) {
            // An empty or missing name list clears that group's pair and resets its label to the
            // prompt text.
            if (selectionNameStr != null && !selectionNameStr.equals("")) {
                waitUndertakeUserIdStr = selectionIdStr;
                waitUndertakeUserNameStr = selectionNameStr;
                waitUndertakeUserView.setText(waitUndertakeUserNameStr);
            } else {
                waitUndertakeUserIdStr = "";
                waitUndertakeUserNameStr = "";
                waitUndertakeUserView.setText(R.string.tracePleaseSectTracePerson);
            }
        } else if (selectPersonFlg == REDER_INDEX) {
            if (selectionNameStr != null && !selectionNameStr.equals("")) {
                waitReadUserIdStr = selectionIdStr;
                waitReadUserNameStr = selectionNameStr;
                waitReadUserView.setText(waitReadUserNameStr);
            } else {
                waitReadUserIdStr = "";
                waitReadUserNameStr = "";
                waitReadUserView.setText(R.string.tracePleaseSectTracePerson);
            }
        }
    }


    private class SaveTraceMindByHandleTask extends AsyncTask<String, String, TraceResultModel> {
        @Override
        protected TraceResultModel doInBackground(String... params) {
            TraceResultModel traceResultModel;
            // SERVER_7 servers get the form data through the longer overload. params[0] holds the
            // handler IDs and params[1] the reader IDs; both are empty when finishing.
            if (App.SERVER_FLG != null && App.SERVER_FLG.equals(App.SERVER_7)) {
                traceResultModel = getTraceManager().saveTraceMindByHandle(
                        traceInstanceIndexId,
                        traceMind,//办理意见
                        attachmentAry,
                        mainTableData,//表单中标志位字段的信息
                        listTableData, "", params[0], params[1]);
            } else {

                traceResultModel = getTraceManager().saveTraceMindByHandle(
                        traceInstanceIndexId,
                        traceMind,//办理意见
                        attachmentAry, "", params[0], params[1]);
            }
            return traceResultModel;
        }

        @Override
        protected void onPostExecute(TraceResultModel result) {
            super.onPostExecute(result);
            // A null result gets an error toast, and the screen stays open.
            if (result == null) {
                CommToast.show(TraceUndertakeAndReadActivity.this, R.string.traceOperateErr);
            } else {
                // The server message is shown as it is, with no fallback for an empty message.
                // Only a result without the error flag closes the screen.
                CommToast.show(TraceUndertakeAndReadActivity.this, result.getResultInfo());
                if (!result.isErrorFlag()) {
                    closeActivity();
                }
            }
        }
    }

    /**
     * 7.5版本的保存承办和已阅.*/
    private class SaveTraceMindByHandleFor75Task extends AsyncTask<String, String, TraceFreeStepModel> {
        @Override
        protected TraceFreeStepModel doInBackground(String... params) {
            // The 7.5 call always sends the form data, whatever SERVER_FLG holds.
            TraceFreeStepModel traceFreeStepModel = getTraceManager().saveTraceMindByHandleFor75(
                    traceInstanceIndexId,
                    traceMind,//办理意见
                    attachmentAry,
                    mainTableData,//表单中标志位字段的信息
                    listTableData, "", params[0], params[1]);
            return traceFreeStepModel;
        }

        @Override
        protected void onPostExecute(TraceFreeStepModel result) {
            super.onPostExecute(result);
            // A null result leaves the screen open without any message. Otherwise the model is
            // stored so that closeActivity can return it.
            if (result != null) {
            	recordResult = result;
                closeActivity();
            }
        }
    }

    class CustomPromptOkCancel extends PromptOkCancel {

        int state;//区分发送和办毕的标志位

        public CustomPromptOkCancel(Context context, int state) {
            super(context);
            this.state = state;
        }

        @Override
        protected void onOk() {
            // The version7_5ForPhone entry selects the 7.5 task, which returns a
            // TraceFreeStepModel, over the older task, which returns a TraceResultModel. Both
            // branches pass the same arguments.
            if (App.versionControlMap.get("version7_5ForPhone")) {
                if (state == SEND_TO_USER_INDEX) {//如果是发送键
                    // Unlike in TraceUndertakeActivity, the second argument here is the reader IDs
                    // rather than an opinion text.
                    new SaveTraceMindByHandleFor75Task().execute(waitUndertakeUserIdStr, waitReadUserIdStr);
                } else if (state == TAKE_FINISH) {//如果是办毕（办理完成）键
                    new SaveTraceMindByHandleFor75Task().execute("", "");
                }
            } else {
                if (state == SEND_TO_USER_INDEX) {//如果是发送键
                    new SaveTraceMindByHandleTask().execute(waitUndertakeUserIdStr, waitReadUserIdStr);
                } else if (state == TAKE_FINISH) {//如果是办毕（办理完成）键
                    new SaveTraceMindByHandleTask().execute("", "");
                }
            }

        }

    }


}
