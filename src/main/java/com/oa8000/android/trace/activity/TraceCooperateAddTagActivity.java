/*
 * Collects the settings for a cooperative add-signer step and returns them to the calling screen
 * as an activity result. The user picks approvers in SelectPeopleFirstActivity, and the returned
 * id and name strings are stored in getExListEditContent. A node approval method and a process
 * mode are picked from a TraceCooperateAddTagMethodFragment slid in over the form, and sureOnClick
 * stores that choice according to the operateType set by the click that opened the fragment.
 * Pressing sure needs a non-empty approver name, then opens a confirm dialog whose onOk puts the
 * ids and both selected positions into the result and finishes.
 */
package com.oa8000.android.trace.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.common.activity.FlowAct;
import com.oa8000.android.selection.activity.SelectPeopleFirstActivity;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.selection.model.SelectionRightsModel;
import com.oa8000.android.trace.fragment.TraceCooperateAddTagMethodFragment;
import com.oa8000.android.trace.fragment.TraceFragment;
import com.oa8000.android.trace.interfacee.TraceInterface;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: TraceCooperateAddTagActivity
 * @Description: 协作加签
 */
public class TraceCooperateAddTagActivity extends FlowAct implements View.OnClickListener, TraceInterface {

    /**
     * Positions chosen in the picker fragment, kept as the strings from its "selectedPos" extra.
     * Both start at "0", so confirming without opening a picker sends "0" for that setting.
     */
    private String mSelectedNodeMethod = "0";
    private String mSelectedProcessMode = "0";

    /** 选择审批人 ：选择节点方式、流转方式 TAG的请求码 **/
    private static final int SELECT_NODE_RANK_INDEX = 1;
    /**
     * These values are stored in operateType to tell which picker is open. They are not passed to
     * startActivityForResult, which uses request code 0.
     */
    private static final int SELECT_PROCESS_MODE_INDEX = 2;

    private TextView approverTextView;
    private TextView approverMethodTextView;
    /**
     * Semicolon-separated lists from the people picker, with ids and names in matching order. Both
     * stay null until a selection returns.
     */
    private String selectionIdStr;
    private String selectionNameStr;

    /** 流转方式 **/
    private TextView processModeTextView;

    /**
     * Option labels are read from string resources in initData and handed to the method-picker
     * fragment in this order.
     */
    private String[] nodeRanks;
    private String[] processModes;

    /** operateType==0:系统Fragment标识 ,operateType==1：节点审批方式Fragment标识,operateType==2:流转方式 **/
    private int operateType;

    /** 滑出的Fragmen */
    private List<TraceFragment> listRightFragment = new ArrayList<TraceFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trace_cooperate_add_tag_layout);
        initData();
    }

    /** 初始化导航栏以及控件 */
    private void initData() {
        // Title部分
        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLinearLayout.setOnClickListener(this);

        LinearLayout sureLayout = (LinearLayout) findViewById(R.id.sure_layout);
        sureLayout.setOnClickListener(this);
        sureLayout.setVisibility(View.VISIBLE);

        titleTextView = (TextView) findViewById(R.id.trace_choose_title);
        titleTextView.setText(getResources().getString(R.string.traceAddTag));

        // 选择审批方式
        RelativeLayout addPeopleLayout = (RelativeLayout) findViewById(R.id.add_tag_trace_method_layout);
        addPeopleLayout.setOnClickListener(this);
        // 选择审批人
        RelativeLayout choosePeopleLayout = (RelativeLayout) findViewById(R.id.lativeLayout4);
        choosePeopleLayout.setOnClickListener(this);
        // 选择审批规则
        RelativeLayout processModeLayout = (RelativeLayout) findViewById(R.id.add_tag_process_mode_layout);
        processModeLayout.setOnClickListener(this);

        approverTextView = (TextView) findViewById(R.id.choose_approver);
        approverMethodTextView = (TextView) findViewById(R.id.add_tag_trace_method);
        processModeTextView = (TextView) findViewById(R.id.add_tag_process_mode);

        // 确定节点权限
        nodeRanks = new String[] { getResources().getString(R.string.traceCooperate), getResources().getString(R.string.traceTrace), getResources().getString(R.string.traceRead), getResources().getString(R.string.traceCooperateNotify) };
        // 流转方式
        processModes = new String[] { getResources().getString(R.string.traceCooperateLine), getResources().getString(R.string.traceCooperateConcurrency), getResources().getString(R.string.traceCooperateConcurrencyNextNode) };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base class sees every click first. After that, clicks that isFastDoubleClick flags
        // are dropped, so a quick second tap does not open a second picker or a second confirm
        // dialog.
        if (!SingleClickSync.isFastDoubleClick()) {
            switch (v.getId()) {
            // 确定
            case R.id.sure_layout:
                // 添加审批
                doAddTag();
                break;
            case R.id.add_tag_trace_method_layout:
                approveMethodOnClick(SELECT_NODE_RANK_INDEX);
                break;
            // 审批人
            case R.id.lativeLayout4:
                choosePeopleOnClick();
                break;
            // 流转方式
            case R.id.add_tag_process_mode_layout:
                approveMethodOnClick(SELECT_PROCESS_MODE_INDEX);
                break;
            default:
                break;
            }
        }
    }

    /**
     * 选择节点审批方式或流转方式
     */
    private void approveMethodOnClick(int operateType) {
        // Stored so sureOnClick knows which field the picker's result fills:
        // SELECT_NODE_RANK_INDEX fills the node approval method, any other value fills the process
        // mode. Only the type clicked last is remembered, and that decides where the next result
        // goes.
        this.operateType = operateType;
        // 节点审批方式
        if (operateType == SELECT_NODE_RANK_INDEX) {
            Intent intent = new Intent();
            // Both branches build the same fragment type and differ only in the options array and
            // the title. The empty Intent passed along is not used by rightOnclick.
            TraceCooperateAddTagMethodFragment traceAddTagMethodFragment = new TraceCooperateAddTagMethodFragment(this, nodeRanks, getResources().getString(R.string.traceCooperateSetNodeRank));
            rightOnclick(intent, traceAddTagMethodFragment);
        } else// 流转方式
        {
            Intent intent = new Intent();
            TraceCooperateAddTagMethodFragment traceAddTagMethodFragment = new TraceCooperateAddTagMethodFragment(this, processModes, getResources().getString(R.string.traceCooperateProcessMode));
            rightOnclick(intent, traceAddTagMethodFragment);
        }
    }

    /**
     * 确认加签：未选择审批人时提示，否则弹出确认对话框
     */
    private void doAddTag() {
        // Only the name string is checked, so any selection that returned names is enough to reach
        // the confirm dialog.
        if (selectionNameStr == null || selectionNameStr.equals("")) {
            CommToast.show(this, R.string.tracePleaseSectTracePerson);
        } else {
            // 指定审批人确认 对话框
            new CustomPromptOkCancel(this).show(R.string.commonAlert, R.string.traceSureAddPerson);
        }
    }

    /**
     * 打开选人页面，并回显已选择的人员
     */
    private void choosePeopleOnClick() {
        Intent intent = new Intent();

        List<SelectionPeopleModel> selectedList = null;
        // The earlier selection is echoed back to the picker only when both strings are set and
        // the ids are neither empty nor ";". The ";" case is excluded because ";".split(";")
        // yields no elements.
        if ((selectionIdStr != null && selectionNameStr != null) && (!selectionNameStr.equals("") && !selectionIdStr.equals("") && !selectionIdStr.equals(";"))) {
            // 预先回显选人页面
            if (selectionIdStr.equals(";;") && selectionNameStr.equals(getResources().getString(R.string.sectUserAll))) {
                // The all-users choice comes back as ids ";;" with the sectUserAll label, and it
                // is passed as a single entry. It cannot go through the loop below, because
                // ";;".split(";") yields an empty array and nothing would be added.
                selectedList = new ArrayList<SelectionPeopleModel>();
                SelectionPeopleModel sp = new SelectionPeopleModel(selectionNameStr, selectionIdStr);
                selectedList.add(sp);
            } else {
                // Otherwise names and ids are split pairwise: ids "a;b" with names "N1;N2" become
                // the models (N1, a) and (N2, b). The loop runs over the name count, so each name
                // needs an id at the same index.
                selectedList = new ArrayList<SelectionPeopleModel>();
                String[] nameStr = selectionNameStr.split(";");
                String[] idStr = selectionIdStr.split(";");
                for (int i = 0; i < nameStr.length; i++) {
                    SelectionPeopleModel sp = new SelectionPeopleModel(nameStr[i], idStr[i]);
                    selectedList.add(sp);
                }
            }
        }
        SelectionRightsModel selectRights = new SelectionRightsModel(false, true, true, false, true, true, false);
        // 设定特别节点“发文管理”->“选择正文人员”的权限
        selectRights.setPostSelectPersonFlg(true);

        intent.setClass(this, SelectPeopleFirstActivity.class);
        intent.putExtra("selectRights", selectRights);

        // The list extra is added only when there is at least one person to pre-select.
        if (selectedList != null && selectedList.size() != 0) {
            intent.putParcelableArrayListExtra("selectedList", (ArrayList<SelectionPeopleModel>) selectedList);
        }

        // Request code 0 is used here. This class's onActivityResult below only defers to FlowAct.
        startActivityForResult(intent, 0);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /* 选人返回 */
    @Override
    protected void getExListEditContent(Intent data) {
        // The fields are overwritten with the returned extras, and a missing extra leaves them
        // null. Null is handled like an empty choice by the label fallback here and by the check
        // in doAddTag.
        selectionIdStr = "";
        selectionNameStr = "";

        selectionIdStr = data.getStringExtra("selectionIdStr");
        selectionNameStr = data.getStringExtra("selectionNameStr");
        if (selectionNameStr != null && !"".equals(selectionNameStr)) {
            approverTextView.setText(selectionNameStr);
        } else {
            approverTextView.setText(getResources().getString(R.string.traceSectTracePerson));
        }

    }

    /**
     * 点击移出，滑出Fragment
     * 
     * @param o
     * @param rightFragmentAfter
     */
    public void rightOnclick(Object o, TraceFragment rightFragmentAfter) {
        // Each slid-in fragment is also tracked in listRightFragment, so onClickCloseFragment can
        // drop it when the fragment closes.
        addRightFragment(rightFragmentAfter, true);
        listRightFragment.add(rightFragmentAfter);
    }

    private void addRightFragment(TraceFragment rightFragment, boolean useAnimation) {
        final FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (useAnimation) {
            transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit, R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
        }
        // The fragment is added rather than replaced into fragment_right and recorded on the back
        // stack. The form stays underneath, and a back-stack pop reverses this add.
        transaction.add(R.id.fragment_right, rightFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * 移出Fragment
     */
    @Override
    public void onClickCloseFragment(TraceFragment rightFragment) {
        removeRightFragment(rightFragment);
        if (listRightFragment.contains(rightFragment)) {
            listRightFragment.remove(rightFragment);
        }
    }

    private void removeRightFragment(TraceFragment rightFragment) {
        final FragmentManager fragmentManager = getFragmentManager();
        // While any entry is on the back stack, closing pops the newest transaction instead of
        // removing the given fragment. The explicit remove below runs only when the back stack is
        // empty.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
        transaction.remove(rightFragment);
        transaction.commit();
    }

    /**
     * 从Fragment中返回的数据
     */
    @Override
    public void sureOnClick(Intent intent) {
        // Only results tagged "TraceAddTagMethod" are accepted. Which field they fill depends on
        // operateType from the last approveMethodOnClick, so a picker must be opened before its
        // result arrives.
        if (intent != null && "TraceAddTagMethod".equals(intent.getExtras().getString("activityType"))) {
            // 审批方式
            if (operateType == SELECT_NODE_RANK_INDEX) {
                // 此处的content为选择的审批方式
                String approveMethod = intent.getStringExtra("approveMethod");
                approverMethodTextView.setText(approveMethod);
                // The label shows the chosen text, while only this position string is sent when
                // the user confirms.
                mSelectedNodeMethod = intent.getStringExtra("selectedPos");
            } else// 流转方式
            {
                String processRank = intent.getStringExtra("approveMethod");
                processModeTextView.setText(processRank);
                mSelectedProcessMode = intent.getStringExtra("selectedPos");
            }
        }

    }

    class CustomPromptOkCancel extends PromptOkCancel {

        int state;

        public CustomPromptOkCancel(Context context) {
            super(context);
        }

        @Override
        protected void onOk() {
            // intent 回填
            Intent intent = new Intent();
            // Result extras hold the approver ids under "addUserIdList", the two selected
            // positions, and the "TraceAddTagCommon" tag the caller can check.
            intent.putExtra("addUserIdList", selectionIdStr);
            intent.putExtra("mSelectedNodeMethod", mSelectedNodeMethod);
            intent.putExtra("mSelectedProcessMode", mSelectedProcessMode);

            intent.putExtra("activityType", "TraceAddTagCommon");
            TraceCooperateAddTagActivity.this.setResult(RESULT_OK, intent);
            TraceCooperateAddTagActivity.this.finish();
            TraceCooperateAddTagActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

}
