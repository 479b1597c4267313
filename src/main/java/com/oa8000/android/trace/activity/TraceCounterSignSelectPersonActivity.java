/*
 * Lets the user pick the people to add to a counter-sign and returns their ids to the calling
 * screen. Tapping the contact row opens SelectPeopleFirstActivity, preloaded with the current
 * picks. getExListEditContent stores the ids and names it reads from an Intent and shows the
 * names. The sure button asks for confirmation, and the dialog's OK handler returns the ids with
 * RESULT_OK and closes the screen. selectionIdStr and selectionNameStr are the state these steps
 * share; they stay null until getExListEditContent assigns them.
 */
package com.oa8000.android.trace.activity;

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
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 *类功能描述: 会签
 */
public class TraceCounterSignSelectPersonActivity  extends FlowAct implements View.OnClickListener{
    /**
     * 用户ID
     */
    private String selectionIdStr;
    /**
     * 用户姓名
     */
    private String selectionNameStr;
    /**
     * 已选审批人显示
     */
    private TextView approverTextView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData, because initData looks up every view by id.
        setContentView(R.layout.trace_counter_sign_select_person_layout);
        initData();
    }
    /**
     * 初始化页面
     */
    private  void initData() {
        //返回
        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        // backLinearLayout and titleTextView are not declared in this class, so they are fields
        // inherited from FlowAct.
        backLinearLayout.setOnClickListener(this);
        LinearLayout sureLayout=(LinearLayout) findViewById(R.id.sure_layout);
        sureLayout.setOnClickListener(this);
        sureLayout.setVisibility(View.VISIBLE);
        //标题
        titleTextView= (TextView) findViewById(R.id.trace_choose_title);
        titleTextView.setText(getResources().getString(R.string.traceTalkAbout));
        //选择联系人
        RelativeLayout relativeLayout4=(RelativeLayout) findViewById(R.id.lativeLayout4);
        relativeLayout4.setOnClickListener(this);
        approverTextView=(TextView) findViewById(R.id.choose_approver);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // When SingleClickSync.isFastDoubleClick returns true the tap is ignored here, but
        // super.onClick above has already run for it.
        if(!SingleClickSync.isFastDoubleClick()){
            switch (v.getId()) {
                //确认按钮（新建会签）
                case R.id.sure_layout:sureClick();
                    break;
                //选择联系人
                case R.id.lativeLayout4:choosePeopleOnClick();break;
                default:break;
            }
        }
    }
    /**
     * 创建一个弹出框
     */
    class CustomPromptOkCancel extends PromptOkCancel {
        int state;

        public CustomPromptOkCancel(Context context) {
            super(context);
        }

        @Override
        protected void onOk() {
            Intent intent = new Intent();
            // The ids go back as a single string under addUserIdList, exactly as the picker
            // delivered them, and activityType tags the result as TraceCounterSignSelectPerson.
            intent.putExtra("addUserIdList", selectionIdStr);
            intent.putExtra("activityType","TraceCounterSignSelectPerson");
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

    }

    /**
     * 创建提示框
     */
    private void sureClick() {
        // Only the name string is checked: if no names have been picked, a toast asks for a
        // selection and no dialog is shown.
        if (selectionNameStr != null && !selectionNameStr.equals("")) {
            CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(this);
            customPromptOkCancel.show(R.string.commonAlert, R.string.traceSureTalkAboutSign);

        } else {
            CommToast.show(this, R.string.tracePleaseSectTracePerson);
        }
    }
    /**
     * 跳转至选人页面
     */
    private void choosePeopleOnClick() {
        Intent intent = new Intent();
        List<SelectionPeopleModel> selectedList = null;
        // The picker is preloaded only when both strings are non-empty and the ids are not a bare
        // ';'. Otherwise selectedList stays null and no selectedList extra is sent.
        if (selectionIdStr != null && selectionNameStr != null && !selectionNameStr.equals("") && !selectionIdStr.equals("") && !selectionIdStr.equals(";")) {
            // The ';;' id with the sectUserAll label is kept as one entry, because splitting ';;'
            // on ';' yields an empty array.
            if (selectionIdStr.equals(";;") && selectionNameStr.equals(getResources().getString(R.string.sectUserAll))) {
                selectedList = new ArrayList<SelectionPeopleModel>();
                SelectionPeopleModel sp = new SelectionPeopleModel(selectionNameStr, selectionIdStr);
                selectedList.add(sp);
            } else {
                selectedList = new ArrayList<SelectionPeopleModel>();
                String[] nameStr = selectionNameStr.split(";");
                String[] idStr = selectionIdStr.split(";");
                // Names and ids are paired by position, and the number of names sets the count.
                // For names "A;B" and ids "1;2", the list holds (A,1) and (B,2).
                for (int i = 0; i < nameStr.length; i++) {
                    SelectionPeopleModel sp = new SelectionPeopleModel(nameStr[i], idStr[i]);
                    selectedList.add(sp);
                }
            }
        }
        SelectionRightsModel selectRights = new SelectionRightsModel(false, true, true, false, true, true, false);
        selectRights.setPostSelectPersonFlg(true);
        intent.setClass(this, SelectPeopleFirstActivity.class);
        intent.putExtra("selectRights", selectRights);
        if ((selectedList != null) && selectedList.size() != 0) {
            intent.putParcelableArrayListExtra("selectedList", (ArrayList<? extends android.os.Parcelable>) selectedList);
        }
        // The request uses code 0; onActivityResult below only passes the result on to FlowAct.
        startActivityForResult(intent, 0);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     *获得选人页面返回值
     */
    @Override
    protected void getExListEditContent(Intent data) {
        // getStringExtra returns null when an extra is absent, so either field can end up null
        // despite the empty-string reset. sureClick and choosePeopleOnClick both test for null.
        selectionIdStr = "";
        selectionNameStr = "";
        selectionIdStr = data.getStringExtra("selectionIdStr");
        selectionNameStr = data.getStringExtra("selectionNameStr");
        //选人页面判空处理
        if((selectionNameStr!=null)&&!"".equals(selectionNameStr)){
            approverTextView.setText(selectionNameStr);
        }else{
            approverTextView.setText(getResources().getString(R.string.traceSectTraceUser));
        }
    }
}
