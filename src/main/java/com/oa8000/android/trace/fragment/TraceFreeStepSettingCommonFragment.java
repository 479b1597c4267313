/*
 * Runs the screen where the user picks the next approver or approvers for a free-step trace and
 * chooses between all-step and one-step flow, then hands the choice back to the hosting activity.
 * After onCreateView inflates the layout, onActivityCreated wires the click targets and starts a
 * background task that loads trace action nodes; the first node's dict id becomes traceActionId.
 * Tapping the approver row opens SelectPeopleFirstActivity, prefilled from the current selection,
 * and getExListEditContent stores the semicolon-joined ids and names it is given. Confirming shows
 * an OK/Cancel prompt, and OK packs ids, mode, action id and model into a result intent and
 * finishes the activity.
 */
package com.oa8000.android.trace.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.selection.activity.SelectPeopleFirstActivity;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.selection.model.SelectionRightsModel;
import com.oa8000.android.trace.model.TraceFreeStepModel;
import com.oa8000.android.trace.model.TraceNodeModel;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自由流转模式选择人员。
 *
 */
public class TraceFreeStepSettingCommonFragment extends TraceFragment implements View.OnClickListener{

	/** 当前类中上下文 */
	private Activity activity;
	
	/** 布局视图 */
	protected View view;

	/** 自由步骤流转参数 */
	private TraceFreeStepModel mFreeStepSetting;
	
	
	/** 节点 */
	private List<TraceNodeModel> mNodes;
	
	/** 数据加载异步线程 */
	private GetApprovalNodesUITask task;
	
	/** 流转动作ID */
	private String traceActionId;
	
	/** 选择人员 */
	private TextView approverTextView;
	/**人员ID字符串*/
	private String selectionIdStr;
	/**人员名称字符串*/
	private String selectionNameStr;
	
	/** 是否会签或者或签 */
	private String isAndMode = "0";
	
	/** 全部 步骤流转 */
	private CheckBox allStepCheckBox;
	/** 单步 步骤流转 */
	private CheckBox oneStepCheckBox;
	
	/** 
	 * 默认的构造函数。
	 */
	public TraceFreeStepSettingCommonFragment() {

	}

	/** 
	 * 带参数的构造函数。
	 * @param activity 活动主体
	 */
	public TraceFreeStepSettingCommonFragment(Activity activity, TraceFreeStepModel traceFreeStepModel) {
		// Use this constructor. The no-argument one leaves activity and mFreeStepSetting null, and
		// both the picker launch and the node task read them; onActivityCreated restores them when
		// the system recreates the fragment.
		this.activity = activity;
		mFreeStepSetting = traceFreeStepModel;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is not attached here (attachToRoot false) because the fragment manager attaches
		// what this method returns; initData later reads this same view field.
		view = inflater.inflate(R.layout.trace_free_step_fragment, container,
				false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData runs before the restore below; it only touches views, so it does not need
		// mFreeStepSetting.
		initData();
		
		// Both checks hold only when the system rebuilt the fragment through the no-argument
		// constructor; the model then comes back from the key written in onSaveInstanceState.
		if (mFreeStepSetting == null && savedInstanceState != null) {
			activity = getActivity();
			mFreeStepSetting = (TraceFreeStepModel) savedInstanceState.getSerializable("traceFreeStepModel");
		}
		
		// 获取流转节点数据
		getApprovalNodes();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This key must match the one read in onActivityCreated and the one put into the result
		// bundle in doOkAction.
		outState.putSerializable("traceFreeStepModel", mFreeStepSetting);
	}
	
	/**
	* 方法描述：初始化界面渲染
	* @return void
	*/
	private void initData() {

		
		// 初始化返回按钮
		backLinearLayout = (LinearLayout) view.findViewById(R.id.back_layout);
		// backLinearLayout and titleTextView are inherited fields, not declared in this class.
		backLinearLayout.setOnClickListener(this);

		// 初始化确定按钮
		LinearLayout sureLayout = (LinearLayout) view
				.findViewById(R.id.sure_layout);
		// The confirm button is shown on this screen.
		sureLayout.setVisibility(View.VISIBLE);
		sureLayout.setOnClickListener(this);

		// 初始化标题
		titleTextView = (TextView) view.findViewById(R.id.trace_choose_title);
		titleTextView.setText(getResources().getString(
				R.string.traceSectTraceUser));

		// 初始化选择人员布局
		RelativeLayout relativeLayout4 = (RelativeLayout) view.findViewById(R.id.lativeLayout4);
		relativeLayout4.setOnClickListener(this);
		approverTextView = (TextView) view.findViewById(R.id.choose_approver);
		
		// 全部步骤流转
		LinearLayout allStepLayout = (LinearLayout) view.findViewById(R.id.free_all_step_trace);
		allStepLayout.setOnClickListener(this);
		allStepCheckBox = (CheckBox) view.findViewById(R.id.all_step_check_box);
		// Checked at start to agree with isAndMode's initial "0", so the screen and the value sent
		// on confirm start in step.
		allStepCheckBox.setChecked(true);
		
		// 单步步骤流转
		LinearLayout oneStepLayout = (LinearLayout) view.findViewById(R.id.free_one_step_trace);
		oneStepLayout.setOnClickListener(this);
		oneStepCheckBox = (CheckBox) view.findViewById(R.id.one_step_check_box);
	}
	
	@Override
	public void onClick(View v) {

		// When SingleClickSync reports a fast double click the tap is dropped, so the picker or
		// the prompt does not open twice.
		if (SingleClickSync.isFastDoubleClick()) {
			return;
		}

		// The base class sees every click before this class's own cases run.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.sure_layout:
			sureOnClick();
			break;
		case R.id.lativeLayout4:
			choosePeopleOnClick();
			break;
		case R.id.free_all_step_trace:
			// The all-steps row maps to "0" and the one-step row to "1"; that string is what
			// doOkAction sends as isAndMode.
			stepSlect("0");
			break;
		case R.id.free_one_step_trace:
			stepSlect("1");
			break;
		default:
			break;
		}

	}
	
	
	/**
	 * Stores the mode and keeps the two check boxes mutually exclusive; a value other than "0" or
	 * "1" still updates the field but leaves both boxes as they were.
	 */
	private void stepSlect(String isAndMode) {
		this.isAndMode = isAndMode;
		if ("0".equals(isAndMode)) {
			allStepCheckBox.setChecked(true);
			oneStepCheckBox.setChecked(false);
		} else if ("1".equals(isAndMode)) {
			allStepCheckBox.setChecked(false);
			oneStepCheckBox.setChecked(true);
		}
	}
	
	/**
	 * 
	 *  方法描述：选择人员
	 */
	private void choosePeopleOnClick() {
		//定义intent
		Intent intent = new Intent();
		
		List<SelectionPeopleModel> selectedList = null;
		
		// Prefill only for a real selection: null, empty, or a lone ";" in the ids means nothing
		// was chosen, and the picker opens with no selectedList extra.
		if(selectionIdStr != null && selectionNameStr != null && 
				!selectionNameStr.equals("") && !selectionIdStr.equals("") && !selectionIdStr.equals(";") ){
			
			// The ";;" id with the sectUserAll label is kept as one entry rather than split,
			// because ";;".split(";") yields an empty array and would add nobody.
			if(selectionIdStr.equals(";;") && 
					selectionNameStr.equals(getResources().getString(R.string.sectUserAll)) ){
				
				selectedList = new ArrayList<SelectionPeopleModel>();
				
				SelectionPeopleModel sp = new SelectionPeopleModel(selectionNameStr, selectionIdStr);
				selectedList.add(sp);
				
			}else{
				
				selectedList = new ArrayList<SelectionPeopleModel>();
				// Names and ids are paired by index, with the loop length taken from the names:
				// names "A;B" and ids "1;2" give entries (A,1) and (B,2).
				String[] nameStr = selectionNameStr.split(";");
				String [] idStr = selectionIdStr.split(";");
				
				for(int i=0; i<nameStr.length; i++) {
					SelectionPeopleModel sp = new SelectionPeopleModel(nameStr[i], idStr[i]);
					selectedList.add(sp);
				}
			}
		}
		
		//设置状态
		SelectionRightsModel selectRights = new SelectionRightsModel(false,false,false,false);

		intent.setClass(activity,SelectPeopleFirstActivity.class);
		intent.putExtra("selectRights",selectRights);
		// The list extra is added only when it holds at least one entry.
		if(selectedList != null && selectedList.size() != 0) {
			intent.putParcelableArrayListExtra("selectedList", (ArrayList<? extends Parcelable>) selectedList);
		}
		// Started from the fragment, so the result comes back to this fragment with request code
		// 0.
		startActivityForResult(intent,0);
	}

	
	/**
	* 方法描述：确定按钮
	* @return void
	*/
	private void sureOnClick() {
		// Only opens the prompt; the check that someone was chosen happens after OK, in
		// doOkAction.
		new CustomPromptOkCancel(activity).show(R.string.commonAlert, R.string.traceSureToOperateThis);
	}
	
	/**
	 * 
	 * 方法描述：获取赋值节点数据 
	 */
	private void getApprovalNodes() {
		
		// A fresh task is made on each call, since an AsyncTask instance can be executed only
		// once.
		task = new GetApprovalNodesUITask();
		task.execute();
	}

	/**
	 * 
	 * 方法描述：获取节点数据异步线程
	 */
	private class GetApprovalNodesUITask extends AsyncTask<Void, Void, List<TraceNodeModel>> {

		@Override
		protected List<TraceNodeModel> doInBackground(Void... params) {
			// Runs off the main thread; the model id and App.traceMark, turned into a string by
			// concatenation with "", select the nodes.
			return getTraceManager().getTraceActionDict(mFreeStepSetting.getId(), "" + App.traceMark);
		}

		@Override
		protected void onPostExecute(List<TraceNodeModel> result) {
			super.onPostExecute(result);

			// A null or empty result leaves mNodes and traceActionId unchanged, so traceActionId
			// stays null if no nodes load before confirm.
			if (result != null && !result.isEmpty()) {
				mNodes = result;
				traceActionId = mNodes.get(0).getTraceActionDictId();
			}
		}
	}
	
	
	/**
	 * 
	 * 方法描述：自定义Ok/Cancel对话框
	 */
	class CustomPromptOkCancel extends PromptOkCancel {

		public CustomPromptOkCancel(Context context) {
			super(context);
		}

		/**
		 * 方法描述：重写确认按钮方法
		 */
		@Override
		protected void onOk() {
			
			// Only OK is overridden; cancel keeps the PromptOkCancel behaviour.
			doOkAction();
		}
	}
	
	/**
	 * 方法描述：确定操作
	 */
	private void doOkAction() {
		
		// Only a non-null, non-empty id string gets through; otherwise a toast asks the user to
		// pick a person and the screen stays open.
		if(selectionIdStr != null && !selectionIdStr.equals("")) {
			Intent intent = new Intent();
			intent.putExtra("traceActionId", traceActionId);
			intent.putExtra("nextApproverId", selectionIdStr);
			intent.putExtra("activityType", "TraceFreeStepSetting");
			intent.putExtra("isAndMode", isAndMode);
			Bundle b = new Bundle();
			b.putSerializable("traceFreeStepModel", mFreeStepSetting);
			intent.putExtra("bundle", b);
			// The choice goes back as the activity's result, then the activity closes with a fade.
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}else {
			CommToast.show(activity, R.string.tracePleaseSectTracePerson);
		}
		
	}
	
	/**
	 * 方法描述：接收传回内容操作
	 * @param data 传回内容
	 */
	@Override
	protected void getExListEditContent(Intent data) {
		
		// Both fields are overwritten by the extras right after; getStringExtra returns null for a
		// missing key, so they can end up null.
		selectionIdStr = "";
		selectionNameStr = "";
		
		selectionIdStr = data.getStringExtra("selectionIdStr");
		selectionNameStr = data.getStringExtra("selectionNameStr");

		// An empty or null name list puts the prompt text back on the approver row.
		if(selectionNameStr !=null && !selectionNameStr.equals("")) {
			approverTextView.setText(selectionNameStr);
		}else {
			approverTextView.setText(R.string.tracePleaseSectTracePerson);
		}
		
	}
}
