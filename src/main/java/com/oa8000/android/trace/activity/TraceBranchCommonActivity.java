/*
 * Lets the user pick one branch step of a flow and, where that step needs handlers, pick users for
 * it, then returns the choice to the caller. initData builds the step list from the serialized
 * "param" model found in the launching intent's "bundle" extra. selectPerson loads the step's
 * candidate users off the main thread and opens the people picker, and getExListEditContent stores
 * the picked users in stepUsersMap under the current step's path id. The sure button checks the
 * current step and its users, and confirming the dialog finishes with RESULT_OK, the step path id
 * and the joined user ids.
 */
package com.oa8000.android.trace.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.FlowAct;
import com.oa8000.android.selection.activity.SelectPeopleFirstActivity;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.selection.model.SelectionRightsModel;
import com.oa8000.android.trace.adapter.TraceBranchAdapter;
import com.oa8000.android.trace.model.TraceFreeStepModel;
import com.oa8000.android.trace.model.TraceStepModel;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：分支流程通用界面
 *
 */
public class TraceBranchCommonActivity extends FlowAct {
	/**
	 * 参数
	 */
	private TraceFreeStepModel mParam;
	/**
	 * 界面ListView
	 */
	private ListView mLvBranchSteps;
	/**
	 * 数据集合
	 */
	private List<TraceStepModel> mBranchSteps;
	/**
	 * 适配器
	 */
	private TraceBranchAdapter adapter;

	/**
	 * ListView被选中的数据对象
	 */
	public TraceStepModel currentTraceStep;
	/**
	 * 被选中节点的人员显示控件
	 */
	public TextView currentImageView;
	/**
	 * 分支流程节点数组
	 */
	private HashMap<String, List<SelectionPeopleModel>> stepUsersMap = new HashMap<String, List<SelectionPeopleModel>>();
	/**
	 * True from the start of selectPerson until the loaded candidates are handed to the picker; if
	 * the load returns null it stays true.
	 */
	public boolean isSelectPersonFlg;
	/**
	 * 
	 * 选人字符串用
	 */
	private String selectionIdStr;
	/**
	 * Raw semicolon-separated strings from the latest picker result; each new result overwrites
	 * both.
	 */
	private String selectionNameStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trace_branch_common_act);
		// 初始化数据
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		// The launching intent must carry a "bundle" extra holding a TraceFreeStepModel under
		// "param"; otherwise b or mParam is null and the following lines throw.
		Bundle b = intent.getBundleExtra("bundle");
		mParam = (TraceFreeStepModel) b.getSerializable("param");
		mBranchSteps = mParam.getTracePathDetailArray();
		// 返回
		backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLinearLayout.setOnClickListener(this);
		// 确定
		LinearLayout sureLayout = (LinearLayout) findViewById(R.id.sure_layout);
		sureLayout.setOnClickListener(this);
		sureLayout.setVisibility(View.VISIBLE);
		// 界面Titile
		titleTextView = (TextView) findViewById(R.id.trace_choose_title);
		titleTextView.setText(getResources().getString(R.string.traceByStep));
		// ListView
		mLvBranchSteps = (ListView) findViewById(R.id.trace_branch_list_view);
		// 初始化适配器
		adapter = new TraceBranchAdapter(this, mBranchSteps, this);
		mLvBranchSteps.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Drops a tap that comes right after the previous one, so a double tap cannot open two
		// confirmation dialogs.
		if (SingleClickSync.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.sure_layout:
			exeTraceBranceTask();
			break;
		default:
			break;
		}
	}

	@Override
	protected void getExListEditContent(Intent data) {
		// Both strings are reset, then replaced by the result extras, which can be null when the
		// result lacks them.
		selectionIdStr = "";
		selectionNameStr = "";
		selectionIdStr = data.getStringExtra("selectionIdStr");
		selectionNameStr = data.getStringExtra("selectionNameStr");
		List<SelectionPeopleModel> selectedList = null;
		// Only when both strings are non-empty are they split in parallel by ";": names "A;B" with
		// ids "1;2" give the models (A,1) and (B,2). Java's split drops trailing empty parts, so
		// "1;2;" still yields two ids.
		if (selectionNameStr != null && selectionIdStr != null && selectionNameStr.length() != 0 && selectionIdStr.length() != 0) {
			selectedList = new ArrayList<SelectionPeopleModel>();
			String[] nameStr = selectionNameStr.split(";");
			String[] idStr = selectionIdStr.split(";");
			for (int i = 0; i < nameStr.length; i++) {
				SelectionPeopleModel sp = new SelectionPeopleModel(nameStr[i], idStr[i]);
				selectedList.add(sp);
			}
		}
		// currentTraceStep and currentImageView are never assigned in this class, so they must be
		// set elsewhere before a result arrives. A non-empty name string stores the list under the
		// step's path id, and that list is null when the ids were empty; otherwise the label shows
		// the prompt and the entry becomes null, which exeTraceBranceTask treats as no users.
		if (selectionNameStr != null && !selectionNameStr.equals("")) {
			currentImageView.setText(selectionNameStr);
			stepUsersMap.put(currentTraceStep.getPathId(), selectedList);
		} else {
			currentImageView.setText(R.string.tracePleaseSectTracePerson);
			stepUsersMap.put(currentTraceStep.getPathId(), null);
		}

	}

	/**
	 * 
	 * 选人
	 * 
	 */
	public void selectPerson() {
		isSelectPersonFlg = true;

		// The user lookup runs in an AsyncTask so it stays off the main thread; the picker opens
		// only from onPostExecute.
		GetUserArrayUITask getUserArrayUITask = new GetUserArrayUITask();
		getUserArrayUITask.execute();

	}

	private void choosePeopleOnClick(List<SelectionPeopleModel> result) {

		Intent intent = new Intent();
		// 当前节点已选的人员
		List<SelectionPeopleModel> selectedList = stepUsersMap.get(currentTraceStep.getPathId());
		SelectionRightsModel selectRights = new SelectionRightsModel(false, false, false, false);
		intent.setClass(this, SelectPeopleFirstActivity.class);
		intent.putExtra("selectRights", selectRights);
		if (selectedList != null && selectedList.size() != 0) {
			intent.putParcelableArrayListExtra("selectedList", (ArrayList<? extends Parcelable>) selectedList);
		}

		intent.putParcelableArrayListExtra("choosePerList", (ArrayList<SelectionPeopleModel>) result);

		isSelectPersonFlg = false;

		startActivityForResult(intent, 0);

	}

	/**
	 * 多分支流程点击执行
	 */
	private void exeTraceBranceTask() {
		// Three cases: no step selected shows the pick-a-step prompt; a step that needs users but
		// has no entry or an empty list in stepUsersMap shows the pick-people prompt; anything
		// else asks for confirmation.
		if (currentTraceStep == null) {
			CommToast.show(App.getAppContext(), App.getAppContext().getResources().getString(R.string.tracePleaseSectStep));
		} else if (currentTraceStep.isNeedSelUserFlag()) {
			if (stepUsersMap.get(currentTraceStep.getPathId()) == null || stepUsersMap.get(currentTraceStep.getPathId()).isEmpty()) {
				CommToast.show(this, R.string.tracePleaseSectTracePerson);
			} else {
				new CustomPromptOkCancel(TraceBranchCommonActivity.this).show(R.string.commonAlert, R.string.traceSureBranch);
			}
		} else {
			new CustomPromptOkCancel(TraceBranchCommonActivity.this).show(R.string.commonAlert, R.string.traceSureBranch);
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
			// 选中的节点
			intent.putExtra("selectTraceStep", currentTraceStep.getPathId());

			List<SelectionPeopleModel> peopelList = stepUsersMap.get(currentTraceStep.getPathId());
			String userIdList = "";
			if (peopelList != null) {
				for (SelectionPeopleModel selectionPeopleModel : peopelList) {
					// Each user id is followed by ";", so ids 1 and 2 give "1;2;"; with no stored
					// list the extra is the empty string.
					userIdList += selectionPeopleModel.getUserId() + ";";
				}
			}

			// 下个节点的授权用户
			intent.putExtra("userIdList", userIdList);
			intent.putExtra("activityType", "TraceBranchCommon");
			setResult(RESULT_OK, intent);
			TraceBranchCommonActivity.this.finish();
			// Runs after finish so the exit uses a fade instead of the default transition.
			TraceBranchCommonActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}

	}

	class GetUserArrayUITask extends AsyncTask<Void, Void, List<SelectionPeopleModel>> {

		@Override
		protected List<SelectionPeopleModel> doInBackground(Void... params) {

			// Reads currentTraceStep when the task runs, not when selectPerson was called.
			List<SelectionPeopleModel> spls = getTraceManager().getUserAry(currentTraceStep.getUserIdList());
			return spls;
		}

		@Override
		protected void onPostExecute(List<SelectionPeopleModel> result) {
			super.onPostExecute(result);
			// A null result opens no picker and leaves isSelectPersonFlg set.
			if (result != null) {
				choosePeopleOnClick(result);
			}
		}

	}

}
