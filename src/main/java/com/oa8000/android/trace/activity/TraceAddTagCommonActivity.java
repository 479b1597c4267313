/*
 * Collects the approvers and an approval method for adding a signer before or after a flow step,
 * then returns both to the caller. The addType extra chooses the title. Tapping the people row
 * opens SelectPeopleFirstActivity with the previous selection, and the chosen ids and names come
 * back through getExListEditContent. Tapping the method row slides in TraceAddTagMethodFragment,
 * whose choice arrives through sureOnClick. Confirming checks that both values are set, and after
 * OK in a prompt the activity returns RESULT_OK with the ids, the addType and the method index,
 * then finishes. selectionIdStr, selectionNameStr, approveMethod and mSelectedMethod are the state
 * these steps share.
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
import com.oa8000.android.trace.fragment.TraceAddTagMethodFragment;
import com.oa8000.android.trace.fragment.TraceFragment;
import com.oa8000.android.trace.interfacee.TraceInterface;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件功能描述：TraceAddTagCommonActivity
 * 功能描述
 * 添加前、后加签公共部分
 */

public class TraceAddTagCommonActivity extends FlowAct implements View.OnClickListener, TraceInterface {

    /**
     * 功能描述:审批人textView
     */
    private TextView approverTextView;
    /**
     * 功能描述:审批方法textView
     */
    private TextView approverMethodTextView;
    /**
     * 功能描述:审批方法
     */
    private String approveMethod;
    /**
     * 功能描述:编号
     */
    private String selectionIdStr;
    /**
     * 功能描述:名称
     */
    private String selectionNameStr;
    /**
     * 功能描述:加签的类别：前加签：before
     * 或后加签：after
     */
    private String addType = "";
    /**
     * 功能描述：选中的加签方法序号
     */
    private String mSelectedMethod;
    /**
     * 右侧Fragment集合
     */
    private List<TraceFragment> listRightFragment = new ArrayList<TraceFragment>();

    /**
     * 功能描述:创建拥有Fragment的Activity，初始化
     * @param savedInstanceState savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trace_add_tag_common_layout);
        initData();
    }

    /**
     * 功能描述:初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            //getIntent取addType值，即前加签或后加签
            addType = intent.getStringExtra("addType");
        }
        // Declared ahead of use and bound to the method-selection row below.
        RelativeLayout addPeopleLayout;
        //初始化界面按钮
        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLinearLayout.setOnClickListener(this);
        LinearLayout sureLayout = (LinearLayout) findViewById(R.id.sure_layout);
        sureLayout.setOnClickListener(this);
        // The confirm button is made visible here, and it triggers doAddTag through onClick.
        sureLayout.setVisibility(View.VISIBLE);
        titleTextView = (TextView) findViewById(R.id.trace_choose_title);
        //判断是前加签还是后加签
        if (addType.equals("before")) {
            titleTextView.setText(getResources().getString(R.string.traceAddPersonBefore));
        } else if (addType.equals("after")) {
            titleTextView.setText(getResources().getString(R.string.traceAddPersonAfter));
        }
        //选择审批方法
        addPeopleLayout = (RelativeLayout) findViewById(R.id.add_tag_trace_method_layout);
        addPeopleLayout.setOnClickListener(this);
        //选择人
        RelativeLayout relativeLayout4 = (RelativeLayout) findViewById(R.id.lativeLayout4);
        relativeLayout4.setOnClickListener(this);
        //审批人
        approverTextView = (TextView) findViewById(R.id.choose_approver);
        //审批方法
        approverMethodTextView = (TextView) findViewById(R.id.add_tag_trace_method);
    }

    /**
     * 功能描述:点击事件
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        // super.onClick runs for every click before the fast-double-click check, so only the three
        // cases below are debounced.
        super.onClick(v);
        //非快速点击
        if (!SingleClickSync.isFastDoubleClick()) {
            switch (v.getId()) {
                //确定按钮
                case R.id.sure_layout:
                    doAddTag();
                    break;
                //选择审批方法
                case R.id.add_tag_trace_method_layout:
                    approveMethodOnClick();
                    break;
                //选择审批人
                case R.id.lativeLayout4:
                    choosePeopleOnClick();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 功能描述：选择审批方法
     */
    private void approveMethodOnClick() {
        // The empty intent is only a placeholder, because rightOnclick ignores its first argument.
        Intent intent = new Intent();
        TraceAddTagMethodFragment traceAddTagMethodFragment = new TraceAddTagMethodFragment(this);
        rightOnclick(intent, traceAddTagMethodFragment);
    }


    /**
     * 功能描述:加签触发方法
     */
    private void doAddTag() {
        //判断是否选择审批人
        if (selectionNameStr == null || selectionNameStr.equals("")) {
            // Without an approver name, the user is asked to pick a person and no further checks
            // run.
            CommToast.show(this, R.string.tracePleaseSectTracePerson);
        } else {
            // The method check passes only when the displayed label equals approveMethod. Until
            // sureOnClick stores a method, approveMethod is null and the comparison fails, so the
            // method prompt is shown.
            boolean traceMethod = false;
            //判断审批方法赋值
            if (approverMethodTextView.getText().equals(approveMethod)) {
                traceMethod = true;
            }
            //判断审批方法是否为空
            if (!traceMethod) {
                CommToast.show(this, R.string.traceSectTraceWay);
            } else {
                // Nothing is returned yet; the result is built and sent only in
                // CustomPromptOkCancel.onOk once the user confirms.
                new CustomPromptOkCancel(this).show(R.string.commonAlert, R.string.traceSureAddPerson);
            }
        }
    }
    /**
     * 功能描述:选择人点击事件
     */
    private void choosePeopleOnClick() {
        Intent intent = new Intent();
        List<SelectionPeopleModel> selectedList = null;
        // A previous selection is handed back to the picker only when both strings are non-empty
        // and the ids are not just ";". Otherwise selectedList stays null and the picker opens
        // with nothing preselected.
        if (selectionIdStr != null && selectionNameStr != null
                && !selectionNameStr.equals("") && !selectionIdStr.equals("") && !selectionIdStr.equals(";")) {
            // The ";;" ids paired with the all-users label stand for one combined choice, so they
            // are passed as a single model instead of being split.
            if (selectionIdStr.equals(";;") && selectionNameStr.equals(getResources().getString(R.string.sectUserAll))) {
                selectedList = new ArrayList<SelectionPeopleModel>();
                SelectionPeopleModel sp = new SelectionPeopleModel(selectionNameStr, selectionIdStr);
                selectedList.add(sp);
            } else {
                selectedList = new ArrayList<SelectionPeopleModel>();
                String[] nameStr;
                String[] idStr;

                // Names and ids are parallel ';'-separated lists. For names "A;B" and ids "1;2"
                // the loop builds (A,1) and (B,2). The ids must have at least as many parts as the
                // names, or idStr[i] goes out of bounds.
                nameStr = selectionNameStr.split(";");
                idStr = selectionIdStr.split(";");

                for (int i = 0; i < nameStr.length; i++) {
                    SelectionPeopleModel sp = new SelectionPeopleModel(nameStr[i], idStr[i]);
                    selectedList.add(sp);
                }
            }
        }
        //选择人界面默认选项
        SelectionRightsModel selectRights = new SelectionRightsModel(false, true, true, false, true, true, false);
        // The selector rights come from the seven fixed constructor flags above, with the
        // post-select-person flag switched on here.
        selectRights.setPostSelectPersonFlg(true);
        intent.setClass(this, SelectPeopleFirstActivity.class);
        intent.putExtra("selectRights", selectRights);
        if (selectedList != null && selectedList.size() != 0) {
            // The extra is added only for a non-empty selection.
            intent.putParcelableArrayListExtra("selectedList", (ArrayList) selectedList);
        }
        // Request code 0; the selection comes back as a result that getExListEditContent reads.
        startActivityForResult(intent, 0);
    }

    /**
     * 功能描述:activity返回
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This override only delegates, so result handling stays with the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 功能描述：接收选择人数据
     * @param data data
     */
    @Override
    protected void getExListEditContent(Intent data) {
        // Both fields are reset, then overwritten by the extras. A missing extra leaves the field
        // null, which later fails the name check in doAddTag.
        selectionIdStr = "";
        selectionNameStr = "";
        //获取id
        selectionIdStr = data.getStringExtra("selectionIdStr");
        //获取名称
        selectionNameStr = data.getStringExtra("selectionNameStr");
        // An empty or missing name puts the "select approver" prompt back in the label.
        if (selectionNameStr != null && !"".equals(selectionNameStr)) {
            approverTextView.setText(selectionNameStr);
        } else {
            approverTextView.setText(getResources().getString(R.string.traceSectTracePerson));
        }
    }

    /**
     * 功能描述：接收Fragment事件
     * @param o 即Object，传入页面数据即可
     * @param rightFragmentAfter Fragment
     */
    public void rightOnclick(Object o, TraceFragment rightFragmentAfter) {
        // The fragment is shown with animation and tracked in listRightFragment until
        // onClickCloseFragment drops it.
        addRightFragment(rightFragmentAfter, true);
        listRightFragment.add(rightFragmentAfter);
    }

    /**
     * 功能描述：添加Fragment
     * @param rightFragment Fragment
     * @param useAnimation 是否开启动画
     */
    private void addRightFragment(TraceFragment rightFragment, boolean useAnimation) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (useAnimation) {
            // Sets four animations: enter and exit for this transaction, and enter and exit again
            // for when it is popped.
            transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit, R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
        }
        transaction.add(R.id.fragment_right, rightFragment);
        // The back-stack entry is what lets removeRightFragment close the fragment by popping.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * 功能描述：关闭Fragment
     * @param rightFragment Fragment
     */
    @Override
    public void onClickCloseFragment(TraceFragment rightFragment) {
        removeRightFragment(rightFragment);
        // The list is updated after removal, and the contains check makes a repeated close
        // harmless.
        if (listRightFragment.contains(rightFragment)) {
            listRightFragment.remove(rightFragment);
        }
    }

    /**
     * 功能描述：删除Fragment
     * @param rightFragment Fragment
     */
    private void removeRightFragment(TraceFragment rightFragment) {
        FragmentManager fragmentManager = getFragmentManager();
        // When the back stack has entries, the most recent transaction is popped rather than the
        // given fragment being removed by reference. A direct remove is used only when the stack
        // is empty.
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
     * 功能描述:接收Fragment返回值
     * @param intent Intent
     */
    @Override
    public void sureOnClick(Intent intent) {
        if (intent != null) {
            // Only a result tagged "TraceAddTagMethod" updates the stored method and index, and
            // intent.getExtras() must be non-null here. For any other tag, the label below just
            // shows the current approveMethod again.
            if ("TraceAddTagMethod".equals(intent.getExtras().getString("activityType"))) {
                approveMethod = intent.getStringExtra("approveMethod");
                // selectedPos is the list position as text, and onOk sends it unchanged as
                // addTraceMethod.
                mSelectedMethod = intent.getStringExtra("selectedPos");
            }
            approverMethodTextView.setText(approveMethod);
        }
    }

    /**
     * 功能描述:确定加签点击方法
     */
    class CustomPromptOkCancel extends PromptOkCancel {
        int state;
        /**
         * 功能描述：构造方法
         * @param context context
         */
        public CustomPromptOkCancel(Context context) {
            super(context);
        }
        /**
         * 功能描述:执行加签操作
         */
        @Override
        protected void onOk() {
            //返回加签数据
            Intent intent = new Intent();
            // The ids go back in the same ';'-separated form the people selector returned.
            intent.putExtra("addUserIdList", selectionIdStr);
            intent.putExtra("jqCategory", addType);
            intent.putExtra("addTraceMethod", mSelectedMethod);
            intent.putExtra("activityType", "TraceAddTagCommon");
            // RESULT_OK with these four extras is the only result path this class sets. It is
            // followed by finish and a fade transition.
            TraceAddTagCommonActivity.this.setResult(RESULT_OK, intent);
            TraceAddTagCommonActivity.this.finish();
            TraceAddTagCommonActivity.this.overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        }
    }
}
