/*
 * Lets the user pick people to remove from a cooperation step and returns their ids to the calling
 * screen. Candidate PopuItems come from the TraceModel intent extra and are shown in a list. Each
 * row tap flips an item's selected flag and adds it to or removes it from selectPopuItems.
 * Confirming with nothing picked shows a toast; otherwise a confirm dialog opens, and OK joins the
 * picked ids into one string returned through setResult.
 */
package com.oa8000.android.trace.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.common.activity.FlowAct;
import com.oa8000.android.popmenu.PopuItem;
import com.oa8000.android.trace.adapter.TraceCooperateMinusTagAdapter;
import com.oa8000.android.trace.model.TraceModel;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择减签人
 *
 */
public class TraceCooperateMinusTagActivity extends FlowAct implements View.OnClickListener {
	

	private ListView mLvComplicateSteps;
	// 选中人员的 id 拼接
	private String recordId = "";

	/**
	 * Candidates, replaced in init by the incoming TraceModel's list; the adapter is built on this
	 * same list.
	 */
	private List<PopuItem> popuItems = new ArrayList<PopuItem>();
	/**
	 * Picked items in tap order, kept in step with each item's selected flag by the row listener.
	 */
	private List<PopuItem> selectPopuItems = new ArrayList<PopuItem>();
	private TraceCooperateMinusTagAdapter traceCooperateMinusTagAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trace_branch_common_act);
		init();
	}

	private void init(){
		TraceModel traceModel = (TraceModel) this.getIntent().getSerializableExtra("traceModel");
		popuItems = traceModel.getPopuItems();
		backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLinearLayout.setOnClickListener(this);

		titleTextView = (TextView) findViewById(R.id.trace_choose_title);
		titleTextView.setText(getResources().getString(R.string.traceCooperateSelectMinusPerson));

		LinearLayout rightLinearLayout = (LinearLayout) findViewById(R.id.sure_layout);
		rightLinearLayout.setOnClickListener(this);
		rightLinearLayout.setVisibility(View.VISIBLE);

		mLvComplicateSteps = (ListView)findViewById(R.id.trace_branch_list_view);
		mLvComplicateSteps.setOnItemClickListener(new ListOnItermClickListenner());
		traceCooperateMinusTagAdapter = new TraceCooperateMinusTagAdapter(this, popuItems);
		mLvComplicateSteps.setAdapter(traceCooperateMinusTagAdapter);
	}

	@Override
	protected void getExListEditContent(Intent data) {

	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(!SingleClickSync.isFastDoubleClick()){
			switch (v.getId()) {
				case R.id.sure_layout:
					sureOnClick();
					break;
			}
		}
	}

	/**
	 * 
	 * sureOnClick 方法功能说明：确定按钮单击事件
	 */
	private void sureOnClick() {
		// With nothing picked, a toast shows the select-person prompt and no result is set.
		if(selectPopuItems == null ||  selectPopuItems.isEmpty()){
			CommToast.show(this, R.string.traceCooperateSelectMinusPerson);
		}else {
			CustomPromptOkCancel promptOkCancel = new CustomPromptOkCancel(this);
			promptOkCancel.show(R.string.commonAlert, R.string.traceSureMinusPerson);
		}
	}
	
	class CustomPromptOkCancel extends PromptOkCancel{

		int state;
		public CustomPromptOkCancel(Context ctx) {
			super(ctx);
		}

		@Override
		protected void onOk() {
			// Ids are appended in selection order with nothing inserted between them; ids A then B
			// give "AB".
			for(PopuItem item: selectPopuItems){
				recordId = recordId + item.getId();
			}
			Intent intent = new Intent();
			intent.putExtra("selectedSteps", recordId);
			intent.putExtra("activityType", "TraceMinusTag");//用来判断是哪一个activity返回
			setResult(RESULT_OK, intent);
			finish();
			// The fade-in and fade-out animations are applied to this closing transition, right
			// after finish.
			TraceCooperateMinusTagActivity.this.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);//关闭View动画
		}
	}

	private class ListOnItermClickListenner implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// The position indexes popuItems directly, because the adapter was built on that same
			// list.
			PopuItem item = popuItems.get(position);
			if(item.isSelected()){
				item.setSelected(false);
				selectPopuItems.remove(item);
			}else {
				item.setSelected(true);
				selectPopuItems.add(item);
			}
			// Refreshes the rows so the list reflects the changed selected flag.
			traceCooperateMinusTagAdapter.notifyDataSetChanged();
		}
	}
}
