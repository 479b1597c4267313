/*
 * Lets the user pick additional users and a processing mode, then returns both to the caller.
 * Tapping the user row opens the people picker with the current picks preselected, and
 * getExListEditContent stores the returned id and name strings and shows the names. Tapping the
 * mode row slides a TraceCooperateAddTagMethodFragment into the right pane; its choice comes back
 * through sureOnClick(Intent), which updates the label and mSelectedProcessMode. The sure button
 * needs a non-empty name string, and confirming returns the raw id string, the mode and an
 * "activityType" tag with RESULT_OK.
 */
package com.oa8000.android.trace.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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
 * 描述：会签加签人员
 * 
 */
public class TraceCooperateAddInfoActivity extends FlowAct implements View.OnClickListener, TraceInterface {

	/**
	 * Raw semicolon-separated picker output; the id string is returned unsplit as "addUserIdList".
	 */
	private String selectionIdStr;
	private String selectionNameStr;
	private TextView approverTextView;
	private TextView processModeTextView;
	private String[] processModes;
	/**
	 * Mode returned when the user never picks one; replaced by the fragment's "selectedPos" extra.
	 */
	private String mSelectedProcessMode = "1";
	// 右侧Fragment集合
	private List<TraceFragment> listRightFragment = new ArrayList<TraceFragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局
		setContentView(R.layout.trace_cooperate_add_info_layout);
		// 初始化界面
		initData();
	}

	/**
	 * 描述：初始化界面
	 */
	private void initData() {
		// 返回
		backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLinearLayout.setOnClickListener(this);
		// 确定
		LinearLayout sureLayout = (LinearLayout) findViewById(R.id.sure_layout);
		sureLayout.setOnClickListener(this);
		sureLayout.setVisibility(View.VISIBLE);
		// 界面Titile
		titleTextView = (TextView) findViewById(R.id.trace_choose_title);
		titleTextView.setText(getResources().getString(R.string.traceCooperateNotify));

		RelativeLayout relativeLayout4 = (RelativeLayout) findViewById(R.id.lativeLayout4);
		relativeLayout4.setOnClickListener(this);
		RelativeLayout processModeLayout = (RelativeLayout) findViewById(R.id.add_tag_process_mode_layout);
		processModeLayout.setOnClickListener(this);
		approverTextView = (TextView) findViewById(R.id.choose_approver);
		processModeTextView = (TextView) findViewById(R.id.add_tag_process_mode);
		// The two mode labels are handed to the mode fragment in this order.
		processModes = new String[] { getResources().getString(R.string.traceCooperateLine), getResources().getString(R.string.traceCooperateConcurrency) };
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// 判断多次点击
		if (SingleClickSync.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.sure_layout:
			sureClick();
			break;
		case R.id.lativeLayout4:
			choosePeopleOnClick();
			break;
		case R.id.add_tag_process_mode_layout:
			approveMethodOnClick();
			break;
		default:
			break;
		}

	}

	/**
	 * 处理方式
	 */
	private void approveMethodOnClick() {
		Intent intent = new Intent();
		// Shows the mode list in the right pane with the two labels and the mode title.
		TraceCooperateAddTagMethodFragment traceAddTagMethodFragment = new TraceCooperateAddTagMethodFragment(this, processModes, getResources().getString(R.string.traceCooperateProcessMode));
		rightOnclick(intent, traceAddTagMethodFragment);
	}

	private void sureClick() {
		// Only the name string is checked; the id string is not validated before confirmation.
		if (selectionNameStr != null && !selectionNameStr.equals("")) {
			new CustomPromptOkCancel(this).show(R.string.commonAlert, R.string.traceSureAddInfo);
		} else {
			CommToast.show(this, R.string.tracePleaseSectTracePerson);
		}
	}

	class CustomPromptOkCancel extends PromptOkCancel {

		int state;

		public CustomPromptOkCancel(Context context) {
			super(context);
		}

		@Override
		protected void onOk() {
			Intent intent = new Intent();
			// The id string goes back exactly as the picker returned it, without splitting.
			intent.putExtra("addUserIdList", selectionIdStr);
			intent.putExtra("mSelectedProcessMode", mSelectedProcessMode);
			intent.putExtra("activityType", "TraceAddInfo");
			setResult(RESULT_OK, intent);
			TraceCooperateAddInfoActivity.this.finish();
			TraceCooperateAddInfoActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}

	}

	private void choosePeopleOnClick() {
		Intent intent = new Intent();
		// Three cases for preselection: null, empty or ";" ids send no list; ids ";;" paired with
		// the sectUserAll label become one entry holding both raw strings; anything else is split
		// in parallel, so names "A;B" with ids "1;2" give (A,1) and (B,2).
		List<SelectionPeopleModel> selectedList = null;
		// 所有人查询条件
		if (selectionIdStr == null || selectionNameStr == null || selectionNameStr.equals("") || selectionIdStr.equals("") || selectionIdStr.equals(";")) {

		} else if (selectionIdStr.equals(";;") && selectionNameStr.equals(getResources().getString(R.string.sectUserAll))) {
			// The all-users pick stays a single entry with the raw ";;" id instead of being split
			// into empty parts.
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
		// Unlike the step screens, which pass four false flags, this picker gets seven flags with
		// several enabled, plus setPostSelectPersonFlg.
		SelectionRightsModel selectRights = new SelectionRightsModel(false, true, true, false, true, true, false);
		selectRights.setPostSelectPersonFlg(true);
		intent.setClass(this, SelectPeopleFirstActivity.class);
		intent.putExtra("selectRights", selectRights);

		if (selectedList != null && selectedList.size() != 0) {
			intent.putParcelableArrayListExtra("selectedList", (ArrayList<? extends Parcelable>) selectedList);
		}

		startActivityForResult(intent, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void getExListEditContent(Intent data) {
		// Both strings are cleared, then replaced by the result extras; a null or empty name
		// resets the label to the choose-user prompt, and sureClick will then refuse to confirm.
		selectionIdStr = "";
		selectionNameStr = "";
		selectionIdStr = data.getStringExtra("selectionIdStr");
		selectionNameStr = data.getStringExtra("selectionNameStr");

		if (selectionNameStr != null && !"".equals(selectionNameStr)) {
			approverTextView.setText(selectionNameStr);
		} else {
			approverTextView.setText(getResources().getString(R.string.traceSectTraceUser));
		}
	}

	public void rightOnclick(Object o, TraceFragment rightFragmentAfter) {
		// Each opened pane is shown and also tracked in listRightFragment until
		// onClickCloseFragment drops it.
		addRightFragment(rightFragmentAfter, true);
		listRightFragment.add(rightFragmentAfter);
	}

	private void addRightFragment(TraceFragment rightFragment, boolean useAnimation) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (useAnimation) {

			// The same slide animations serve the add and the back-stack pop, so closing slides
			// the pane back out.
			transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit, R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
		}
		transaction.add(R.id.fragment_right, rightFragment);
		// Putting the add on the back stack lets removeRightFragment pop it and lets the Back key
		// undo it.
		transaction.addToBackStack(null);

		transaction.commit();
	}

	@Override
	public void onClickCloseFragment(TraceFragment rightFragment) {
		removeRightFragment(rightFragment);
		// Removal pops the back-stack entry when there is one. The list entry is
		// dropped only if it was tracked.
		if (listRightFragment.contains(rightFragment))
			listRightFragment.remove(rightFragment);

	}

	private void removeRightFragment(TraceFragment rightFragment) {
		FragmentManager fragmentManager = getFragmentManager();
		// With any back-stack entry the top transaction is popped, which is the latest pane and
		// not necessarily rightFragment; only with an empty stack is rightFragment removed
		// directly.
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
		// Only results tagged "TraceAddTagMethod" are applied, and intent.getExtras() must not be
		// null for this check.
		if (intent != null && "TraceAddTagMethod".equals(intent.getExtras().getString("activityType"))) {
			String processRank = intent.getStringExtra("approveMethod");
			processModeTextView.setText(processRank);
			// The fragment's "selectedPos" string replaces the default "1" and is later returned
			// as "mSelectedProcessMode".
			mSelectedProcessMode = intent.getStringExtra("selectedPos");
		}

	}

}
