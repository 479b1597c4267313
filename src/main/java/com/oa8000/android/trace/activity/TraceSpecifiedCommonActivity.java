/*
 * Lets the user pick the users for a specified trace step and hands the choice back to the caller.
 * initData reads a TraceFreeStepModel from the "bundle"/"param" extra. Tapping the choose row runs
 * GetUserArrayUITask, which loads the candidate users in the background. It then opens
 * SelectPeopleFirstActivity with those candidates and any earlier pick. The picked ids and names
 * come back through getExListEditContent into selectionIdStr and selectionNameStr, which the label
 * shows. The confirm button opens an OK/Cancel prompt, and its OK handler returns selectionIdStr
 * as the result.
 */
package com.oa8000.android.trace.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.common.activity.FlowAct;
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

public class TraceSpecifiedCommonActivity extends FlowAct implements
		View.OnClickListener {
	
	/**TextView：指定流转人*/
	private TextView waitTraceUserView;
	
	/**动态变化的SelectionID值*/
	private String selectionIdStr;
	/**动态变化的selectionNameStr值*/
	private String selectionNameStr;
	
	/**自由结点配置model**/
	private TraceFreeStepModel mFreeStepSetting;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置Activity显示layout
		setContentView(R.layout.trace_free_step_common_act);

		initData();
	}
	
	/**
	 * 初始化数据方法
	 * 
	 * @return void 返回类型
	 * @throws
	 */
	private void initData() {
		//取得配置信息model数据
		mFreeStepSetting = (TraceFreeStepModel) this.getIntent().getBundleExtra("bundle").getSerializable("param");

		// 获得布局中的返回按钮对象
		backLinearLayout = (LinearLayout) this.findViewById(R.id.back_layout);
		// 设置此layout的监听器
		backLinearLayout.setOnClickListener(this);

		// 获取标题TextView
		titleTextView = (TextView) this.findViewById(R.id.trace_choose_title);
		
		// 设置显示TextView标题
		titleTextView.setText(getResources().getString(R.string.traceSectTraceUser));

		// 确定按钮的Layout
		LinearLayout sureLayout = (LinearLayout) this
				.findViewById(R.id.sure_layout);

		// 设置显示状态为可见
		sureLayout.setVisibility(View.VISIBLE);

		// 设置显示此Layout的监听器
		sureLayout.setOnClickListener(this);

		RelativeLayout relativeLayout4 = (RelativeLayout) this
				.findViewById(R.id.lativeLayout4);
		relativeLayout4.setOnClickListener(this);
		//选择指定流转人
		waitTraceUserView = (TextView) this
				.findViewById(R.id.choose_approver);

	}
	
	/**
	 * 
	 * @Title: onClick
	 * @Description: 单击触发
	 * @param @return  设定文件
	 * @return void  返回类型
	 * @throws
	 */
	public void onClick(View v) {
		// Taps that come too fast after the last one are dropped. The base class sees the click
		// before the two views owned here are handled.
		if (!SingleClickSync.isFastDoubleClick()) {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.sure_layout:
				sureOnClick();
				break;
			case R.id.lativeLayout4:
				new GetUserArrayUITask().execute();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 人员选择器单击事件
	 * 
	 * @param result
	 * 
	 * @return void 返回类型
	 * @throws
	 */
	private void choosePeopleOnClick(List<SelectionPeopleModel> result) {
		/**Intent：跳转需要值类*/
		Intent intent = new Intent();

		// 创建已经选中人员的集合对象
		List<SelectionPeopleModel> selectedList = null;

		// Any null, empty or ";"-only id string, or any empty name, counts as no earlier pick.
		// Example: id ";" with name "Zhang" gives a null selectedList, so no "selectedList" extra
		// is sent.
		if ((selectionIdStr == null) || (selectionNameStr == null)
				|| selectionNameStr.equals("") || selectionIdStr.equals("")
				|| selectionIdStr.equals(";") || (selectionNameStr.length() == 0)
				|| (selectionIdStr.length() == 0)) {
			selectedList = null;
		} else {
			// The whole joined id and name strings go into one SelectionPeopleModel, so "a;b" is
			// passed as a single entry.
			selectedList = new ArrayList<SelectionPeopleModel>();
			SelectionPeopleModel sp = new SelectionPeopleModel(
					selectionNameStr, selectionIdStr);
			selectedList.add(sp);
		}

		// 创建用户拥有的权限model
		SelectionRightsModel selectRights = new SelectionRightsModel(false,
				false, false, false);
		// 当前活动页面跳转至人员选择页面
		intent.setClass(this, SelectPeopleFirstActivity.class);
		// 向Intent加载数据
		intent.putExtra("selectRights", selectRights);

		// 判断不为空时
		if ((selectedList != null) && (selectedList.size() != 0)) {
			// The list is only ever built with one entry, so when it is non-null this check always
			// passes.
			intent.putParcelableArrayListExtra("selectedList",
					(ArrayList<SelectionPeopleModel>) selectedList);
		}

		// The cast needs the list from getUserAry to be an ArrayList at run time.
		intent.putParcelableArrayListExtra("choosePerList",
				(ArrayList<SelectionPeopleModel>) result);

		// Request code 0; the picker's answer reaches getExListEditContent as an Intent.
		this.startActivityForResult(intent, 0);
	}
	
	class GetUserArrayUITask extends
			AsyncTask<Void, Void, List<SelectionPeopleModel>> {

		@Override
		protected List<SelectionPeopleModel> doInBackground(Void... arg0) {
			// Runs off the UI thread and needs mFreeStepSetting, which initData set from the
			// launching Intent.
			return getTraceManager().getUserAry(mFreeStepSetting.getNextTraceUserList());
		}

		@Override
		protected void onPostExecute(List<SelectionPeopleModel> result) {
			super.onPostExecute(result);
			// A null result opens no picker and shows no message.
			if (result != null) {
				choosePeopleOnClick(result);
			}
		}

	}
	
	class CustomPromptOkCancel extends PromptOkCancel {
		/**
		 * 构造方法
		 * 
		 * @param context
		 */
		public CustomPromptOkCancel(Context context) {
			super(context);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.oa8000.android.util.PromptOkCancel#onOk() 重写PromptOkCancel单击
		 */
		@Override
		protected void onOk() {
			// OK goes straight to doOkAction; cancel does nothing here.
			doOkAction();
		}
	}
	
	private void sureOnClick() {
		CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(
				this);
		customPromptOkCancel.show(R.string.commonAlert,R.string.traceSureToSectCurrentUser);
	}
	
	/**
	 * 
	 * @Title: doOkAction @Description: 单击确认做的事情 @param @return
	 * 设定文件 @return void 返回类型 @throws
	 */
	private void doOkAction() {
		// 如果人员选择器为空值
		if ((selectionIdStr == null) || (selectionIdStr.replace(";", "").length() == 0)) {
			// 显示CommToast提示
			CommToast.show(this, R.string.tracePleaseSectTracePerson);
		} else {
			/**Intent：跳转需要值类*/
			Intent intent = new Intent();
			// The caller reads "activityType" to tell which flow produced this result and
			// "selectionIdStr" for the chosen ids. Example: ";;" loses its ';' to become empty, so
			// the toast shows instead and nothing is returned.
			intent.putExtra("activityType", "TraceSpecified");
			intent.putExtra("selectionIdStr", selectionIdStr);
			this.setResult(RESULT_OK, intent);
			// 关闭此窗口
			this.finish();
			//页面切换时，实现渐变效果时调用此方法
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}
	}
	
	/**
	 * 得到数据方法
	 * 
	 * @param data
	 *            Intent类
	 * @return void 返回类型
	 * @throws
	 */
	@Override
	protected void getExListEditContent(Intent data) {

		// getStringExtra gives null for a missing key, so both fields may end up null;
		// choosePeopleOnClick and doOkAction both treat null as no pick.
		selectionIdStr = "";
		selectionNameStr = "";
		// 从Intent中读取人员选择器ID字符串
		selectionIdStr = data.getStringExtra("selectionIdStr");
		// 从Intent中读取人员选择器名称字符串
		selectionNameStr = data.getStringExtra("selectionNameStr");
		// 判断读出的值是否不为空
		if ((selectionNameStr != null) && (!selectionNameStr.equals(""))) {
			// 向人员选择器名称TextView中写入值
			waitTraceUserView.setText(selectionNameStr);
		} else {
			// 显示请选择流转人的提示
			waitTraceUserView.setText(R.string.tracePleaseSectTracePerson);
		}
	}
	

}
