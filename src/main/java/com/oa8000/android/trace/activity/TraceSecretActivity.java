/*
 * Collects the settings for making a trace secret: a set of people picked in a separate selection
 * screen and, unless the server flag equals SERVER_7, an operation type. The operation types are
 * loaded in the background and shown in a sliding right-hand fragment. The person picker's reply
 * arrives in getExListEditContent as ";"-separated id and name strings; the fragment reports its
 * choice through sureOnClick. Confirming checks the operation type (when required), a non-empty
 * selection and that the current user is not chosen, then asks again and returns the ids, the node
 * id and activityType "TraceSecret".
 */
package com.oa8000.android.trace.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
import com.oa8000.android.trace.fragment.TraceFragment;
import com.oa8000.android.trace.fragment.TraceSecretOperateSelectFragment;
import com.oa8000.android.trace.interfacee.TraceInterface;
import com.oa8000.android.trace.model.TraceFreeStepModel;
import com.oa8000.android.trace.model.TraceNodeModel;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

public class TraceSecretActivity extends FlowAct implements TraceInterface, View.OnClickListener {

    private List<TraceFragment> listRightFragment = new ArrayList<TraceFragment>();
    private List<TraceNodeModel> listNodes;
    private TraceNodeModel mCurApprovalNode;

    private TextView nextApprover;
    private String selectionIdStr;
    private String selectionNameStr;

    private TraceFreeStepModel mFreeStepSetting;// 父页面传过来的数据

    private TextView mActvApprovalNode;// 操作类型选择

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trace_secret_layout);
        initData();
        // Nodes are loaded only when the operation row is shown, using the same server check as
        // initData.
        if (!App.SERVER_FLG.equals(App.SERVER_7)) {
            getApprovalNodes();
        }
    }

    private void initData() {
        mFreeStepSetting = (TraceFreeStepModel) getIntent().getSerializableExtra("param");
        titleTextView = (TextView) findViewById(R.id.trace_choose_title);
        titleTextView.setText(R.string.traceSelectSecretPerson);
        LinearLayout sureLayout = (LinearLayout) findViewById(R.id.sure_layout);
        sureLayout.setVisibility(View.VISIBLE);
        sureLayout.setOnClickListener(this);

        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLinearLayout.setOnClickListener(this);

        LinearLayout operateLyout = (LinearLayout) findViewById(R.id.choose_operate_boder_layout);
        // For SERVER_7 the operation row is hidden and mActvApprovalNode stays unassigned.
        // sureOnClick is reached only through the fragment opened from that row.
        if (App.SERVER_FLG.equals(App.SERVER_7)) {
            operateLyout.setVisibility(View.GONE);
        } else {
            operateLyout.setVisibility(View.VISIBLE);
            mActvApprovalNode = (TextView) findViewById(R.id.choose_operate);

            RelativeLayout operatelayout = (RelativeLayout) findViewById(R.id.choose_operate_layout);
            operatelayout.setOnClickListener(this);
        }
        nextApprover = (TextView) findViewById(R.id.choose_tracer);
        RelativeLayout approverlayout = (RelativeLayout) findViewById(R.id.choose_tracer_layout);
        approverlayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 防止多次点击
        if (!SingleClickSync.isFastDoubleClick()) {

            super.onClick(v);

            switch (v.getId()) {
                case R.id.sure_layout:
                    doOkAction();
                    break;
                case R.id.choose_operate_layout:
                    enterOperateTypeSelect();
                    break;
                case R.id.choose_tracer_layout:
                    choosePeopleOnClick();
                    break;
                default:
                    break;
            }
        }
    }

    private void enterOperateTypeSelect() {
        Intent intent = new Intent();

        // listNodes is passed as it stands when tapped: null until GetApprovalNodesUITask delivers
        // a non-null list.
        TraceSecretOperateSelectFragment traceSecretOperateSelectFragment = new TraceSecretOperateSelectFragment(listNodes, this);

        rightOnclick(intent, traceSecretOperateSelectFragment);
    }

    private void doOkAction() {
        // Checks run in order: operation type, empty selection, then self-selection. Wrapping with
        // ";" makes matches exact per id. Example: user "u1" with "u2;u1;" gives ";u2;u1;;", which
        // contains ";u1;" and is rejected. "u10;" gives ";u10;;" and passes.
        if (!App.SERVER_FLG.equals(App.SERVER_7) && mCurApprovalNode == null) {
            CommToast.show(TraceSecretActivity.this, R.string.traceSelectOperateType);
        } else if (selectionIdStr == null || selectionIdStr.equals("")) {
            CommToast.show(TraceSecretActivity.this, R.string.traceSectTraceUser);
        } else if (selectionIdStr.equals(App.USER_ID)
                || selectionIdStr.equals(App.USER_ID + ";")
                || (";" + selectionIdStr + ";").contains(";" + App.USER_ID + ";")) {
            CommToast.show(TraceSecretActivity.this, R.string.traceSlectedPersonLimited);
        } else {
            CustomPromptOkCancel traceSecretPromptOkCancel = new CustomPromptOkCancel(this);
            traceSecretPromptOkCancel.show(R.string.commonAlert, R.string.traceSureSecret);
        }
    }

    // 人员选择页面
    private void choosePeopleOnClick() {
        // Rebuilds the current choice so the selection screen opens with it preselected. Ids ";;"
        // with the all-users name become one entry. Otherwise names and ids are split on ";" and
        // paired by index, e.g. "A;B" with "1;2" gives (A,1),(B,2). The id string must split into
        // at least as many parts as the names.
        Intent intent = new Intent();
        List<SelectionPeopleModel> selectedList = null;

        if (selectionIdStr != null && selectionNameStr != null) {
            if (!selectionNameStr.equals("") && !selectionIdStr.equals("") && !selectionIdStr.equals(";")) {
                if (selectionIdStr.equals(";;") && selectionNameStr.equals(getResources().getString(R.string.sectUserAll))) {
                    selectedList = new ArrayList<SelectionPeopleModel>();

                    SelectionPeopleModel sp = new SelectionPeopleModel(selectionNameStr, selectionIdStr);

                    selectedList.add(sp);

                } else {
                    selectedList = new ArrayList<SelectionPeopleModel>();
                    String[] nameStr = selectionNameStr.split(";");
                    String[] idStr = selectionIdStr.split(";");

                    for (int i = 0; i < nameStr.length; i++) {
                        SelectionPeopleModel sp = new SelectionPeopleModel(nameStr[i], idStr[i]);
                        selectedList.add(sp);
                    }
                }
            }
        }

        SelectionRightsModel selectRights = new SelectionRightsModel(false, true, true,
                true, true, true, false);
        selectRights.setPostSelectPersonFlg(true);
        intent.setClass(TraceSecretActivity.this, SelectPeopleFirstActivity.class);
        intent.putExtra("selectRights", selectRights);

        // The preselection is attached only when there is at least one entry.
        if (selectedList != null && selectedList.size() != 0) {
            intent.putParcelableArrayListExtra("selectedList", (ArrayList<SelectionPeopleModel>) selectedList);
        }

        startActivityForResult(intent, 0);
    }

    // 获取操作类型
    private void getApprovalNodes() {
        GetApprovalNodesUITask task = new GetApprovalNodesUITask();
        task.execute();
    }


    @Override
    protected void getExListEditContent(Intent data) {
        // The extras replace the empty defaults and may be null. doOkAction treats a null id the
        // same as an empty one.
        selectionIdStr = "";
        selectionNameStr = "";
        selectionIdStr = data.getStringExtra("selectionIdStr");
        selectionNameStr = data.getStringExtra("selectionNameStr");
        if (selectionNameStr != null && !selectionNameStr.equals("")) {
            nextApprover.setText(selectionNameStr);
        } else {
            nextApprover.setText(R.string.traceSectTraceUser);
        }
    }

    // 向右侧展示fragment添加监听器
    public void rightOnclick(Object intent, TraceFragment rightFragmentAfter) {

        // The fragment is shown with animation and also tracked in listRightFragment, which
        // onClickCloseFragment keeps in step.
        addRightFragment(rightFragmentAfter, true);
        listRightFragment.add(rightFragmentAfter);

    }

    // 向右侧添加fragment
    private void addRightFragment(TraceFragment rightFragment, boolean useAnimation) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (useAnimation) {
            // Pop animations match enter and exit, so going back slides the same way.
            transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit, R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
        }
        transaction.add(R.id.fragment_right, rightFragment);
        // 当用户按下back按键时返回上一个fragment
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // 关闭监听器
    @Override
    public void onClickCloseFragment(TraceFragment rightFragment) {

        // 上一个fragment
        removeRightFragment(rightFragment);

        if (listRightFragment.contains(rightFragment)) {
            listRightFragment.remove(rightFragment);
        }
    }

    // 用户关闭右侧fragment
    private void removeRightFragment(TraceFragment rightFragment) {
        FragmentManager fragmentManager = getFragmentManager();
        // Fragments added here always go on the back stack, so popping the top entry is the normal
        // path. The explicit remove runs only when the stack is empty.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
        transaction.remove(rightFragment);
        transaction.commit();
    }

    @Override
    public void sureOnClick(Intent intent) {
        // The fragment's intent must carry "mCurApprovalNode". Setting it here also clears the
        // operation-type check in doOkAction.
        mCurApprovalNode = (TraceNodeModel) intent.getSerializableExtra("mCurApprovalNode");
        mActvApprovalNode.setText(mCurApprovalNode.getActionTitle());
    }

    private class GetApprovalNodesUITask extends AsyncTask<Void, Void, List<TraceNodeModel>> {
        public GetApprovalNodesUITask() {
            super();
        }

        @Override
        protected List<TraceNodeModel> doInBackground(Void... params) {

            // Uses this step's id and traceMark, turned into a string by concatenation.
            return getTraceManager().getTraceActionDict(mFreeStepSetting.getId(), App.traceMark + "");

        }

        @Override
        protected void onPostExecute(List<TraceNodeModel> result) {
            super.onPostExecute(result);

            // A null result keeps any earlier list instead of clearing it.
            if (result != null) {
                listNodes = result;
            }
        }
    }

    // 保密设置二次确认
    class CustomPromptOkCancel extends PromptOkCancel {
        int state;

        public CustomPromptOkCancel(Context context) {
            super(context);
        }

        @Override
        protected void onOk() {
            Intent intent = new Intent();
            // approverId is the raw ";"-separated id string from the selection screen.
            intent.putExtra("approverId", selectionIdStr);
            String nodeId = null;
            // Outside SERVER_7, doOkAction only reaches this dialog when mCurApprovalNode is set,
            // so reading its id here is guarded. For SERVER_7 the node id stays null.
            if (!App.SERVER_FLG.equals(App.SERVER_7)) {
                nodeId = mCurApprovalNode.getTraceActionDictId();
            }
            intent.putExtra("approveNode", nodeId);
            intent.putExtra("activityType", "TraceSecret");
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
