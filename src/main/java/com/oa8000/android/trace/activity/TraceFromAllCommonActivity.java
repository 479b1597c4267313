/*
 * Lets the user pick the people for a countersign or free-order step and hands their ids back to
 * the caller. Tapping the people row opens SelectPeopleFirstActivity, seeded with the previous
 * choice. The overridden getExListEditContent receives the picker's data, stores the id and name
 * strings, and shows the names. The confirm layout opens a CustomPromptOkCancel dialog whose OK
 * runs doOkAction, which returns the ids or warns that nothing is chosen. initData and doOkAction
 * read the protected texts and keys, so a subclass must set them before calling super.onCreate.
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
 * 选择流转人员（会签、自由编排）: the screen form of TraceFromAllCommonFragment. It returns the chosen
 * ids under "selectionIdStr" with activityType "TraceFromAll"; TraceHandoutActivity sets its own
 * texts and result names below.
 */
public class TraceFromAllCommonActivity extends FlowAct implements View.OnClickListener {

	/** 标题、确认、未选择时的文字 */
	protected int titleRes = R.string.traceSectTraceUser;
	protected int sureRes = R.string.traceSureToSectCurrentUser;
	protected int emptyRes = R.string.tracePleaseSectTracePerson;

	/** 返回的activityType和人员ID的key */
	protected String activityType = "TraceFromAll";
	protected String resultKey = "selectionIdStr";

	/** 流程设置/填写 是否无序 true 无序 ;false 顺序 */
	private boolean isNoOrderFlg;

	/** 人员ID字符串 */
	private String selectionIdStr = "";

	/** 人员名称字符串 */
	private String selectionNameStr = "";

	/** 选择人员 */
	private TextView waitTraceUserView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trace_free_step_common_act);
		initData();
	}

	private void initData() {
		// Defaults to false (ordered); choosePeopleOnClick uses it to pick which
		// SelectionRightsModel the picker gets.
		isNoOrderFlg = getIntent().getBooleanExtra("isNoOrderFlg", false);

		backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLinearLayout.setOnClickListener(this);

		titleTextView = (TextView) findViewById(R.id.trace_choose_title);
		titleTextView.setText(getResources().getString(titleRes));

		LinearLayout sureLayout = (LinearLayout) findViewById(R.id.sure_layout);
		sureLayout.setOnClickListener(this);
		sureLayout.setVisibility(View.VISIBLE);

		RelativeLayout relativeLayout4 = (RelativeLayout) findViewById(R.id.lativeLayout4);
		relativeLayout4.setOnClickListener(this);
		waitTraceUserView = (TextView) findViewById(R.id.choose_approver);
	}

	@Override
	public void onClick(View v) {
		if (SingleClickSync.isFastDoubleClick()) {
			return;
		}
		// The base click handling runs only for clicks that pass the fast double-click guard.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sure_layout:
			// Nothing is returned here; the result is sent only after the user presses OK in the
			// dialog.
			new CustomPromptOkCancel(this).show(R.string.commonAlert, sureRes);
			break;
		case R.id.lativeLayout4:
			choosePeopleOnClick();
			break;
		default:
			break;
		}
	}

	/**
	 * 选择人员: the earlier choice is handed to the picker again, paired name by id.
	 */
	private void choosePeopleOnClick() {
		Intent intent = new Intent();
		List<SelectionPeopleModel> selectedList = null;
		// The earlier choice is reused only when both strings are non-null and non-empty and the
		// ids are not just ";".
		if (selectionIdStr != null && selectionNameStr != null && !selectionNameStr.equals("")
				&& !selectionIdStr.equals("") && !selectionIdStr.equals(";")) {
			selectedList = new ArrayList<SelectionPeopleModel>();
			// The "all users" choice must be kept whole because splitting ";;" on ";" gives an
			// empty array, so the picker would get no entry at all.
			if (selectionIdStr.equals(";;") && selectionNameStr.equals(getResources().getString(R.string.sectUserAll))) {
				selectedList.add(new SelectionPeopleModel(selectionNameStr, selectionIdStr));
			} else {
				// Names and ids are paired by index, e.g. "A;B" with "1;2" gives (A,1) and (B,2);
				// the loop runs over the names, so there must be at least as many ids as names.
				String[] nameStr = selectionNameStr.split(";");
				String[] idStr = selectionIdStr.split(";");
				for (int i = 0; i < nameStr.length; i++) {
					selectedList.add(new SelectionPeopleModel(nameStr[i], idStr[i]));
				}
			}
		}
		SelectionRightsModel selectRights;
		// Ordered mode passes the four-flag rights; unordered mode adds two more flags, both true.
		if (!isNoOrderFlg) {
			selectRights = new SelectionRightsModel(false, false, false, false);
		} else {// 顺序、无序传参
			selectRights = new SelectionRightsModel(false, false, false, false, true, true);
		}
		intent.setClass(this, SelectPeopleFirstActivity.class);
		intent.putExtra("selectRights", selectRights);
		// The extra is sent only when there is a previous choice to show.
		if (selectedList != null && selectedList.size() != 0) {
			intent.putParcelableArrayListExtra("selectedList", (ArrayList<SelectionPeopleModel>) selectedList);
		}
		startActivityForResult(intent, 0);
	}

	@Override
	protected void getExListEditContent(Intent data) {
		// Either extra may be null; a null or empty name string shows the emptyRes prompt in place
		// of the names.
		selectionIdStr = data.getStringExtra("selectionIdStr");
		selectionNameStr = data.getStringExtra("selectionNameStr");
		if (selectionNameStr != null && !selectionNameStr.equals("")) {
			waitTraceUserView.setText(selectionNameStr);
		} else {
			waitTraceUserView.setText(emptyRes);
		}
	}

	class CustomPromptOkCancel extends PromptOkCancel {

		public CustomPromptOkCancel(Context context) {
			super(context);
		}

		@Override
		protected void onOk() {
			doOkAction();
		}
	}

	/**
	 * 确定操作: a choice is required.
	 */
	private void doOkAction() {
		// A null or empty id string keeps the screen open and only shows a toast.
		if (selectionIdStr != null && !selectionIdStr.equals("")) {
			Intent intent = new Intent();
			// activityType tells the caller which screen produced the result; TraceHandoutActivity
			// changes both it and the result key.
			intent.putExtra("activityType", activityType);
			intent.putExtra(resultKey, selectionIdStr);
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else {
			CommToast.show(this, emptyRes);
		}
	}
}
