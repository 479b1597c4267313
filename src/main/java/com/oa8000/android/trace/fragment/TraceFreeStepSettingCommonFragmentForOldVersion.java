/*
 * Older form of the free-step approver screen: it loads trace action nodes and opens the people
 * picker the same way, but has no step-mode choice. A selection passed to getExListEditContent is
 * also copied into nextApproverId, and that field gates the confirm button: without an approver a
 * toast shows and no dialog opens. Confirming through a standard AlertDialog builds an intent with
 * the action id, approver ids and model and passes it to the inherited traceInterface.sureOnClick
 * instead of finishing the activity itself. State survives recreation through the serialized model
 * only.
 */
package com.oa8000.android.trace.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 自由流转模式选择人员（旧版本）。
 * 
 */
public class TraceFreeStepSettingCommonFragmentForOldVersion extends TraceFragment implements View.OnClickListener{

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
	
	/**
	 * 下一节点的处理人ID
	 */
	private String nextApproverId;

	/** 
	 * 默认的构造函数。
	 */
	public TraceFreeStepSettingCommonFragmentForOldVersion() {

	}

	/** 
	 * 带参数的构造函数。
	 * @param activity 活动主体
	 */
	public TraceFreeStepSettingCommonFragmentForOldVersion(Activity activity, TraceFreeStepModel traceFreeStepModel) {
		// Use this constructor. The no-argument one leaves activity and mFreeStepSetting null, and
		// both the picker launch and the node task read them; onActivityCreated restores them when
		// the system recreates the fragment.
		this.activity = activity;
		mFreeStepSetting = traceFreeStepModel;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching; the fragment manager adds the returned view, and initData
		// reads this view field.
		view = inflater.inflate(R.layout.trace_free_step_common, container,
				false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Unlike the step-mode screen, the model is restored before initData; restoring only
		// applies after the system rebuilt the fragment through the no-argument constructor.
		if (mFreeStepSetting == null && savedInstanceState != null) {
			activity = getActivity();
			mFreeStepSetting = (TraceFreeStepModel) savedInstanceState.getSerializable("traceFreeStepModel");
		}
		initData();
		
		// 获取流转节点数据
		getApprovalNodes();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Same key as read in onActivityCreated and placed in the bundle sent by doOkAction.
		outState.putSerializable("traceFreeStepModel", mFreeStepSetting);
	}

	/**
	* 方法描述：初始化界面渲染
	* @return void
	*/
	private void initData() {

		
		// 初始化返回按钮
		backLinearLayout = (LinearLayout) view.findViewById(R.id.back_layout);
		// backLinearLayout and titleTextView are inherited fields.
		backLinearLayout.setOnClickListener(this);

		// 初始化确定按钮
		LinearLayout sureLayout = (LinearLayout) view
				.findViewById(R.id.sure_layout);
		// The confirm button is shown.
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
		
	}
	
	@Override
	public void onClick(View v) {

		// A tap that SingleClickSync reports as a fast double click is ignored.
		if (SingleClickSync.isFastDoubleClick()) {
			return;
		}

		// The base class handles the click first; only the confirm and approver rows are handled
		// here.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.sure_layout:
			sureOnClick();
			break;
		case R.id.lativeLayout4:
			choosePeopleOnClick();
			break;
		default:
			break;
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
		
		// No prefill when the ids are null, empty or just ";"; the picker then opens without a
		// selectedList extra.
		if(selectionIdStr != null && selectionNameStr != null && 
				!selectionNameStr.equals("") && !selectionIdStr.equals("") && !selectionIdStr.equals(";") ){
			
			// The ";;" all-users entry stays whole, since splitting ";;" on ";" gives an empty
			// array.
			if(selectionIdStr.equals(";;") && 
					selectionNameStr.equals(getResources().getString(R.string.sectUserAll)) ){
				
				selectedList = new ArrayList<SelectionPeopleModel>();
				
				SelectionPeopleModel sp = new SelectionPeopleModel(selectionNameStr, selectionIdStr);
				selectedList.add(sp);
				
			}else{
				
				selectedList = new ArrayList<SelectionPeopleModel>();
				// Entries are paired by index over the names: names "A;B" with ids "1;2" become
				// (A,1) and (B,2).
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
		if(selectedList != null && selectedList.size() != 0) {
			intent.putParcelableArrayListExtra("selectedList", (ArrayList<? extends Parcelable>) selectedList);
		}
		// Started from the fragment, so the result returns to this fragment with request code 0.
		startActivityForResult(intent,0);
	}

	/**
	* 方法描述：设置接收值，重写
	* @param requestCode 请求码
	* @param resultCode 返回码
	* @param data 返回数据
	* @return void
	*/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates; the selection reaches this class through getExListEditContent.
		super.onActivityResult(requestCode, resultCode, data);

	}

	
	/**
	* 方法描述：确定按钮
	* @return void
	*/
	private void sureOnClick() {

		// This check runs before the dialog opens, so the confirm action never sees a null, empty
		// or separator-only nextApproverId.
		if (nextApproverId == null || nextApproverId.equals("") || nextApproverId.equals(";")) {
			// Returning here means no dialog is built and nothing is sent.
			CommToast.show(activity, R.string.tracePleaseSectTracePerson);
			return ;
		}

		// A plain AlertDialog with two listener classes, where the other screens use
		// PromptOkCancel.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setMessage(this.getResources().getString(
				R.string.traceSureToOperateThis));
		builder.setTitle(this.getResources().getString(R.string.commonAlert));
		builder.setPositiveButton(
				this.getResources().getString(R.string.commonSure),
				new TraceFreeSettingCommonAgreeOnClickListener());
		builder.setNegativeButton(
				this.getResources().getString(R.string.commonCancel),
				new TraceFreeSettingCommonCancelOnClickListener());
		builder.create().show();

	}
	
	/**
	 * 
	 * 方法描述：获取赋值节点数据 
	 */
	private void getApprovalNodes() {
		
		// A new task per call, because an AsyncTask can run only once.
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
			// Runs off the main thread; the model id and App.traceMark as a string select the
			// nodes.
			return getTraceManager().getTraceActionDict(mFreeStepSetting.getId(), "" + App.traceMark);
		}

		@Override
		protected void onPostExecute(List<TraceNodeModel> result) {
			super.onPostExecute(result);

			// With a null or empty result traceActionId keeps its previous value, possibly null,
			// and that value is what doOkAction sends.
			if (result != null && !result.isEmpty()) {
				mNodes = result;
				traceActionId = mNodes.get(0).getTraceActionDictId();
			}
		}
	}
	
	/**
	 * 
	 * 内部类取消监听
	 * 
	 */
	class TraceFreeSettingCommonCancelOnClickListener implements
			DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Cancel only closes the dialog; the selection and nextApproverId stay as they were.
			dialog.dismiss();
		}
	}
	
	/**
	 * 内部类确定监听
	 * 
	 */
	class TraceFreeSettingCommonAgreeOnClickListener implements
			DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Reached only after sureOnClick has checked nextApproverId.
			doOkAction();
		}
	}
	
	/**
	 * 方法描述：确定操作
	 */
	private void doOkAction() {
		// No check is repeated here; sureOnClick has already rejected null, empty and ";" approver
		// ids.
		Intent intent = new Intent();
		intent.putExtra("traceActionId", traceActionId);
		intent.putExtra("nextApproverId", nextApproverId);
		Bundle b = new Bundle();
		b.putSerializable("traceFreeStepModel", mFreeStepSetting);
		intent.putExtra("bundle", b);
		intent.putExtra("activityType", "TraceFreeStepSetting");
		// The host behind the inherited traceInterface decides what to do with the intent.
		traceInterface.sureOnClick(intent);
	}
	
	/**
	 * 方法描述：接收传回内容操作
	 * @param data 传回内容
	 */
	@Override
	protected void getExListEditContent(Intent data) {
		
		// Both fields are replaced by the extras next, and become null if a key is absent.
		selectionIdStr = "";
		selectionNameStr = "";
		
		selectionIdStr = data.getStringExtra("selectionIdStr");
		selectionNameStr = data.getStringExtra("selectionNameStr");
		// Copying the ids here is what lets sureOnClick see a selection; a null or empty extra
		// makes confirm show the toast again.
		nextApproverId = selectionIdStr;
		// Empty or null names restore the prompt text on the approver row.
		if(selectionNameStr !=null && !selectionNameStr.equals("")) {
			approverTextView.setText(selectionNameStr);
		}else {
			approverTextView.setText(R.string.tracePleaseSectTracePerson);
		}
		
	}
}
