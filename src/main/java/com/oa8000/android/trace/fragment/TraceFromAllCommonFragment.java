/*
 * Picks the people a trace is sent to and passes the chosen ids to the host. The three-argument
 * constructor also sets isNoOrderFlg, which changes the rights passed to
 * SelectPeopleFirstActivity; both the model and the flag are saved and restored across recreation.
 * The picker is prefilled from the stored semicolon-joined ids and names, and getExListEditContent
 * replaces them and updates the label. Confirming shows an OK/Cancel prompt; OK checks that some
 * id was chosen and sends selectionIdStr, the model and activityType "TraceFromAll" through the
 * inherited traceInterface. No trace nodes are loaded.
 */
package com.oa8000.android.trace.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.selection.activity.SelectPeopleFirstActivity;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.selection.model.SelectionRightsModel;
import com.oa8000.android.trace.model.TraceFreeStepModel;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 选择流转人员。
 * 
 */
public class TraceFromAllCommonFragment extends TraceFragment implements View.OnClickListener{

	/** 当前类中上下文 */
	private Activity activity;
	
	/** 布局视图 */
	protected View view;

	/** 自由步骤流转参数 */
	private TraceFreeStepModel mParam;

	/**
	 * 流程设置/填写 是否无序 true 无序 ;false 顺序
	 */
	private boolean isNoOrderFlg;

	/** 
	 * 默认的构造函数。
	 */
	public TraceFromAllCommonFragment() {

	}

	
	/** 
	 * 带参数的构造函数。
	 * @param activity 活动主体
	 */
	public TraceFromAllCommonFragment(Activity activity,
			TraceFreeStepModel param) {
		// This form leaves isNoOrderFlg at false, so the picker gets the four-flag rights.
		this.activity = activity;
		mParam = param;
	}


	/**
	 * 构造方法
	 * @param activity
	 * @param param
	 * @param isNoOrderFlg
	 */
	public TraceFromAllCommonFragment(Activity activity,
			TraceFreeStepModel param, boolean isNoOrderFlg) {
		// Use this form when the setting or filling flow may be unordered; the flag picks the
		// picker rights.
		this.activity = activity;
		this.mParam = param;
		this.isNoOrderFlg=isNoOrderFlg;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Shares the layout with the old free-step screen; only the view field is set here.
		view = inflater.inflate(R.layout.trace_free_step_common, container,
				false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Restores only after a rebuild through the no-argument constructor; the flag then comes
		// back with the model, so the picker rights stay the same as before.
		if (mParam == null && savedInstanceState != null) {
			activity = getActivity();
			mParam = (TraceFreeStepModel) savedInstanceState.getSerializable("traceFreeStepModel");
			isNoOrderFlg = savedInstanceState.getBoolean("isNoOrderFlg");
		}
		initData();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("traceFreeStepModel", mParam);
		// Both keys must match those read in onActivityCreated.
		outState.putBoolean("isNoOrderFlg", isNoOrderFlg);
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

		titleTextView = (TextView) view.findViewById(R.id.trace_choose_title);
		titleTextView.setText(getResources().getString(
				R.string.traceSectTraceUser));

		// 初始化确定按钮
		LinearLayout sureLayout = (LinearLayout) view
				.findViewById(R.id.sure_layout);
		sureLayout.setOnClickListener(this);
		// The confirm button is shown.
		sureLayout.setVisibility(View.VISIBLE);

		RelativeLayout relativeLayout4 = (RelativeLayout) view.findViewById(R.id.lativeLayout4);
		relativeLayout4.setOnClickListener(this);
		// waitTraceUserView is declared further down with the selection strings, and
		// getExListEditContent writes to it.
		waitTraceUserView = (TextView) view.findViewById(R.id.choose_approver);
		
	}
	
	@Override
	public void onClick(View v) {

		// A tap SingleClickSync reports as a fast double click is dropped before any handling.
		if (SingleClickSync.isFastDoubleClick()) {
			return;
		}

		// The base class handles every click first.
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
	
	//人员ID字符串
	private String selectionIdStr = "";
	//人员名称字符串
	private String selectionNameStr = "";
	//选择人员
	private TextView waitTraceUserView;
	
	/**
	 * 
	 *  方法描述：选择人员
	 */
	private void choosePeopleOnClick() {
		//定义intent
		Intent intent = new Intent();
		
		List<SelectionPeopleModel> selectedList = null;
		
		// Starting from "" means no prefill until a selection has arrived; ids of ";" also count
		// as none.
		if(selectionIdStr != null && selectionNameStr != null && 
				!selectionNameStr.equals("") && !selectionIdStr.equals("") && !selectionIdStr.equals(";") ){
			
			// The ";;" all-users value stays one entry, because splitting it on ";" gives an empty
			// array.
			if(selectionIdStr.equals(";;") && 
					selectionNameStr.equals(getResources().getString(R.string.sectUserAll)) ){
				
				selectedList = new ArrayList<SelectionPeopleModel>();
				
				SelectionPeopleModel sp = new SelectionPeopleModel(selectionNameStr, selectionIdStr);
				selectedList.add(sp);
				
			}else{
				
				selectedList = new ArrayList<SelectionPeopleModel>();
				// Names and ids are paired by index over the names, so "A;B" with "1;2" gives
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
		SelectionRightsModel selectRights;
		// With isNoOrderFlg false the four-flag rights are used; true uses the six-argument form
		// with its two extra flags set to true.
		if (!isNoOrderFlg) {
			selectRights = new SelectionRightsModel(false, false, false, false);
		} else {// 顺序、无序传参
			selectRights = new SelectionRightsModel(false, false, false, false,
					true, true);
		}

		intent.setClass(activity,SelectPeopleFirstActivity.class);
		intent.putExtra("selectRights",selectRights);
		if(selectedList != null && selectedList.size() != 0) {
			intent.putParcelableArrayListExtra("selectedList", (ArrayList<? extends Parcelable>) selectedList);
		}
		// Started from the fragment, so the result returns here with request code 0.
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
		// Only delegates; the selection arrives through getExListEditContent.
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	* 方法描述：确定按钮
	* @return void
	*/
	private void sureOnClick() {
		// Only opens the prompt; whether someone was chosen is checked after OK.
		new CustomPromptOkCancel(activity).show(R.string.commonAlert, R.string.traceSureToSectCurrentUser);

	}
	
	/**
	 * 方法描述：接收传回内容操作
	 * @param data 传回内容
	 */
	@Override
	protected void getExListEditContent(Intent data) {
		
		// Both fields are then replaced by the extras and become null when a key is missing.
		selectionIdStr = "";
		selectionNameStr = "";
		
		selectionIdStr = data.getStringExtra("selectionIdStr");
		selectionNameStr = data.getStringExtra("selectionNameStr");

		// Null or empty names put the prompt text back on the row.
		if(selectionNameStr !=null && !selectionNameStr.equals("")) {
			waitTraceUserView.setText(selectionNameStr);
		}else {
			waitTraceUserView.setText(R.string.tracePleaseSectTracePerson);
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
			// OK runs the confirm action; cancel keeps PromptOkCancel's own behaviour.
			doOkAction();
		}
	}

	/**
	 * 方法描述：确定操作
	 */
	private void doOkAction() {
		// A null or empty id string shows a toast and sends nothing.
		if(selectionIdStr != null && !selectionIdStr.equals("")) {
			Intent intent = new Intent();
			// The host tells this result apart from the free-step screens by this activityType
			// value.
			intent.putExtra("activityType", "TraceFromAll");
			intent.putExtra("selectionIdStr", selectionIdStr);
			Bundle b = new Bundle();
			b.putSerializable("traceFreeStepModel", mParam);
			intent.putExtra("bundle", b);
			traceInterface.sureOnClick(intent);
		}else {
			CommToast.show(activity, R.string.tracePleaseSectTracePerson);
		}
		
	}
}
