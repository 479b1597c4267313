/*
 * Lets the user choose several steps of a complex flow at once, with users for each chosen step,
 * and returns them to the caller as one string. The step list comes from the serialized "param"
 * model in the launching intent, and the adapter receives that list plus stepUsersMap and
 * selectMap, which this class only reads. Picker results are forwarded to the adapter through
 * selectPerson. The sure button checks that every selected step has users, and confirming passes
 * the steps and the map to getTraceManager().getSelectedSteps to build the returned
 * "selectedSteps" extra.
 */
package com.oa8000.android.trace.activity;

import android.content.Context;
import android.content.Intent;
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
import com.oa8000.android.trace.adapter.TraceCommonComplicatingAdapter;
import com.oa8000.android.trace.model.TraceFreeStepModel;
import com.oa8000.android.trace.model.TraceStepModel;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 描述:复杂流程
 * 
 * 
 */

public class TraceComplicatingCommonActivity extends FlowAct implements View.OnClickListener {
	/**
	 * 参数
	 */
	private TraceFreeStepModel mParam;
	/**
	 * 复杂流程节点集合
	 */
	private List<TraceStepModel> mComplicateSteps;
	/**
	 * 界面listView
	 */
	private ListView mLvComplicateSteps;
	/**
	 * 适配器
	 */
	private TraceCommonComplicatingAdapter complicateStepAdapter;
	/**
	 * Guards choosePeopleOnClick against re-entry; it is cleared as soon as startActivityForResult
	 * returns.
	 */
	private boolean isSelectPersonFlg;
	/**
	 * 复杂流程节点用户数组
	 */
	private HashMap<String, List<SelectionPeopleModel>> stepUsersMap = new HashMap<String, List<SelectionPeopleModel>>();

	/**
	 * sureOnClick only checks whether a step's key is present here, never the Boolean value stored
	 * under it.
	 */
	private HashMap<String, Boolean> selectMap = new HashMap<String, Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trace_branch_common_act);
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		Bundle b = intent.getBundleExtra("bundle");
		mParam = (TraceFreeStepModel) b.getSerializable("param");
		mComplicateSteps = mParam.getTracePathDetailArray();
		// 返回
		backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLinearLayout.setOnClickListener(this);
		// 界面Titile
		titleTextView = (TextView) findViewById(R.id.trace_choose_title);
		titleTextView.setText(getResources().getString(R.string.traceStepByCon));
		// 确定按钮
		LinearLayout sureLayout = (LinearLayout) findViewById(R.id.sure_layout);
		sureLayout.setOnClickListener(this);
		sureLayout.setVisibility(View.VISIBLE);
		// ListView
		mLvComplicateSteps = (ListView) findViewById(R.id.trace_branch_list_view);
		// 初始化适配器

		complicateStepAdapter = new TraceCommonComplicatingAdapter(this, mComplicateSteps, stepUsersMap, selectMap);

		complicateStepAdapter.set(this);

		mLvComplicateSteps.setAdapter(complicateStepAdapter);

		complicateStepAdapter.notifyDataSetChanged();
	}

	@Override
	protected void getExListEditContent(Intent data) {
		String selectionIdStr = data.getStringExtra("selectionIdStr");
		String selectionNameStr = data.getStringExtra("selectionNameStr");

		// Only a non-empty name string is forwarded, together with the id string, to the adapter;
		// an empty or missing result changes nothing in this class.
		if (selectionNameStr != null && !selectionNameStr.equals("")) {
			complicateStepAdapter.selectPerson(selectionNameStr, selectionIdStr);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// 判断多次点击
		if (SingleClickSync.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.sure_layout:
			sureOnClick();
			break;

		default:
			break;
		}

	}

	private void sureOnClick() {
		// 判断选中的流程节点是否都选择了人员
		if (!stepUsersMap.isEmpty()) {
			Iterator<String> iter = stepUsersMap.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				// Only keys present in both maps are checked, and the first one with a null or
				// empty user list stops with the pick-people prompt. A stepUsersMap entry whose
				// key is absent from selectMap is skipped even when its list is empty.
				if (selectMap.containsKey(key)) {
					List<SelectionPeopleModel> value = stepUsersMap.get(key);
					if (value == null || value.isEmpty()) {
						CommToast.show(App.getAppContext(), App.getAppContext().getResources().getString(R.string.tracePleaseSectTracePerson));
						return;
					}
				}
			}
			new CustomPromptOkCancel(this).show(R.string.commonAlert, R.string.traceSureComplicate);
		} else {
			CommToast.show(App.getAppContext(), App.getAppContext().getResources().getString(R.string.tracePleaseSectStep));
		}

	}

	class CustomPromptOkCancel extends PromptOkCancel {

		int state;

		public CustomPromptOkCancel(Context context) {
			super(context);
		}

		@Override
		protected void onOk() {
			// 拼接字符串
			String stepstr = getTraceManager().getSelectedSteps(mComplicateSteps, stepUsersMap);

			Intent intent = new Intent();
			intent.putExtra("selectedSteps", stepstr);
			intent.putExtra("activityType", "TraceComplicating");
			setResult(RESULT_OK, intent);
			TraceComplicatingCommonActivity.this.finish();
			TraceComplicatingCommonActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

		}

	}

	/**
	 * Opens the picker with the given candidates and preselected users; either argument may be
	 * null, and a null or empty list is simply not added to the intent.
	 */
	public void choosePeopleOnClick(List<SelectionPeopleModel> result, List<SelectionPeopleModel> selectedList) {
		if (!isSelectPersonFlg) {
			isSelectPersonFlg = true;
			Intent intent = new Intent();

			SelectionRightsModel selectRights = new SelectionRightsModel(false, false, false, false);
			intent.setClass(this, SelectPeopleFirstActivity.class);
			intent.putExtra("selectRights", selectRights);

			if (selectedList != null && selectedList.size() != 0) {
				intent.putParcelableArrayListExtra("selectedList", (ArrayList<? extends Parcelable>) selectedList);
			}
			if (result != null) {
				intent.putParcelableArrayListExtra("choosePerList", (ArrayList<SelectionPeopleModel>) result);
			}

			// Request code 101 is used here, while the branch step screen uses 0.
			startActivityForResult(intent, 101);
			isSelectPersonFlg = false;
		}

	}
}
