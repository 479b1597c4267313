/*
 * Lets the user pick co-signers and returns their ids to the caller as an activity result tagged
 * "TraceCooperateCounterSign". Choosing people opens SelectPeopleFirstActivity with any earlier
 * choice pre-selected, and the returned id and name strings are stored in getExListEditContent.
 * The sure button needs a non-empty name string and then opens a confirm dialog, whose onOk sets
 * the result and finishes.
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
 * 
 * @ClassName: TraceCooperateCounterSignActivity
 * @Description: 协作会签
 */
public class TraceCooperateCounterSignActivity extends FlowAct implements
		View.OnClickListener {
	/** 选择审批人标签 **/
	private TextView approverTextView;
	/** 选择人员返回的 帐号集合 **/
	private String selectionIdStr;
	/** 选择人返回的姓名集合 **/
	private String selectionNameStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trace_cooperate_counter_sign_layout);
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
		titleTextView.setText(getResources().getString(
				R.string.traceCooperateCounterSign));

		// 选择审批人
		RelativeLayout choosePeopleLayout = (RelativeLayout) findViewById(R.id.lativeLayout4);
		choosePeopleLayout.setOnClickListener(this);

		approverTextView = (TextView) findViewById(R.id.choose_approver);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The base class sees every click first. Clicks that isFastDoubleClick flags are then
		// ignored, so a fast second tap does not open a second picker or dialog.
		if (!SingleClickSync.isFastDoubleClick()) {
			switch (v.getId()) {

			// 确定
			case R.id.sure_layout:
				// 会签
				sureClick();
				break;

			// 选择审批人
			case R.id.lativeLayout4:
				choosePeopleOnClick();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 确认会签：未选择人员时提示，否则弹出确认对话框
	 */
	private void sureClick() {
		// Only the name string is checked, so a returned selection with names is enough to reach
		// the confirm dialog.
		if (selectionNameStr == null || selectionNameStr.equals("")) {
			CommToast.show(this, R.string.tracePleaseSectTracePerson);

		} else {
			new CustomPromptOkCancel(this).show(R.string.commonAlert,
					R.string.traceSureConterSign);

		}
	}

	/**
	 * 打开选人页面，并回显已选择的人员
	 */
	private void choosePeopleOnClick() {
		Intent intent = new Intent();

		List<SelectionPeopleModel> selectedList = null;
		// The earlier choice is echoed only when both strings are set and the ids are neither
		// empty nor ";". The ";" case is excluded because ";".split(";") yields no elements.
		if (selectionIdStr != null && selectionNameStr != null
				&& !selectionNameStr.equals("") && !selectionIdStr.equals("")
				&& !selectionIdStr.equals(";")) {
			// 预先回显选人页面
			if (selectionIdStr.equals(";;")
					&& selectionNameStr.equals(getResources().getString(
							R.string.sectUserAll))) {
				// The all-users choice, ids ";;" with the sectUserAll label, is passed as one
				// entry. It cannot be split, because ";;".split(";") yields an empty array.
				selectedList = new ArrayList<SelectionPeopleModel>();
				SelectionPeopleModel sp = new SelectionPeopleModel(
						selectionNameStr, selectionIdStr);
				selectedList.add(sp);
			} else {
				// Names and ids are split pairwise: ids "a;b" with names "N1;N2" give (N1, a) and
				// (N2, b). The loop runs over the name count, so each name needs an id at the same
				// index.
				selectedList = new ArrayList<SelectionPeopleModel>();
				String[] nameStr = selectionNameStr.split(";");
				String[] idStr = selectionIdStr.split(";");
				for (int i = 0; i < nameStr.length; i++) {
					SelectionPeopleModel sp = new SelectionPeopleModel(
							nameStr[i], idStr[i]);
					selectedList.add(sp);
				}
			}
		}
		SelectionRightsModel selectRights = new SelectionRightsModel(false,
				true, true, false, true, true, false);
		// 设定特别节点“发文管理”->“选择正文人员”的权限
		selectRights.setPostSelectPersonFlg(true);

		intent.setClass(this, SelectPeopleFirstActivity.class);
		intent.putExtra("selectRights", selectRights);

		if (selectedList != null && selectedList.size() != 0) {
			intent.putParcelableArrayListExtra("selectedList",
					(ArrayList<SelectionPeopleModel>) selectedList);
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
		// null. Null falls back to the traceSectTraceUser label here, and sureClick rejects it.
		selectionIdStr = "";
		selectionNameStr = "";
		selectionIdStr = data.getStringExtra("selectionIdStr");
		selectionNameStr = data.getStringExtra("selectionNameStr");

		if (selectionNameStr != null && !"".equals(selectionNameStr)) {
			approverTextView.setText(selectionNameStr);
		} else {
			approverTextView.setText(getResources().getString(
					R.string.traceSectTraceUser));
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
			// Only the ids go back to the caller. The names are used just for the label and for
			// the check in sureClick.
			intent.putExtra("addUserIdList", selectionIdStr);

			intent.putExtra("activityType", "TraceCooperateCounterSign");
			TraceCooperateCounterSignActivity.this.setResult(RESULT_OK, intent);
			TraceCooperateCounterSignActivity.this.finish();
			TraceCooperateCounterSignActivity.this.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
	}

}
