/*
 * Shows one cooperation node's properties read-only. onCreate loads a TraceNodeModel from the
 * "traceNodeModel" extra and copies its title, mode, state, rank, receive and deal times, deal
 * item, reminder and overdue flag into one TextView each. Nothing is edited and no result is set;
 * the back row is wired to the click handler the activity inherits.
 */
package com.oa8000.android.trace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa8000.android.common.activity.FlowAct;
import com.oa8000.android.trace.model.TraceNodeModel;
import com.oa8000.androidphone_8.R;

public class TraceCooperateNodePropertyDetailActivity extends FlowAct {

	/** traceNodeModel模型 */
	private TraceNodeModel traceNodeModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.trace_node_property_detail);

		initData();
	}

	private void initData() {

		traceNodeModel = (TraceNodeModel) getIntent().getSerializableExtra("traceNodeModel");

		// Without the extra, a model with a fixed title, action type "0" and the numbers 12 and 5
		// is built. Of these, only the title is shown here; the mode, state and other rows show
		// whatever those getters return for an unset model.
		if (traceNodeModel == null) {
			traceNodeModel = new TraceNodeModel();
			traceNodeModel.setActionTitle("张三");
			traceNodeModel.setActionType("0");
			traceNodeModel.setNodeItemValue("12");
			traceNodeModel.setNodifyTimeValue("5");
		}

		backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLinearLayout.setOnClickListener(this);

		titleTextView = (TextView) findViewById(R.id.trace_choose_title);
		titleTextView.setText(getResources().getString(R.string.traceCooperateNodeProperty));

		TextView nodeNameTextView = (TextView) findViewById(R.id.node_name);
		nodeNameTextView.setText(traceNodeModel.getActionTitle());

		TextView nodeModeTextView = (TextView) findViewById(R.id.node_mode);
		nodeModeTextView.setText(traceNodeModel.getDealMode());

		TextView nodeStateTextView = (TextView) findViewById(R.id.node_state);
		nodeStateTextView.setText(traceNodeModel.getState());

		TextView nodeRankTextView = (TextView) findViewById(R.id.node_rank);
		nodeRankTextView.setText(traceNodeModel.getRank());

		TextView nodeRecieveTimeTextView = (TextView) findViewById(R.id.node_recieve_time);
		nodeRecieveTimeTextView.setText(traceNodeModel.getRecieveTime());

		TextView nodeDealTimeTextView = (TextView) findViewById(R.id.node_deal_time);
		nodeDealTimeTextView.setText(traceNodeModel.getDealTime());

		TextView nodeDealItemTextView = (TextView) findViewById(R.id.node_deal_item);
		nodeDealItemTextView.setText(traceNodeModel.getDealItem());

		TextView nodeBeforeNodifyTimeTextView = (TextView) findViewById(R.id.node_befor_nodify_time);
		nodeBeforeNodifyTimeTextView.setText(traceNodeModel.getBeforeNodifyTime());

		TextView nodeOverdueTextView = (TextView) findViewById(R.id.node_overdue);
		nodeOverdueTextView.setText(traceNodeModel.getOverdueFlg());
	}

	/**
	 * Only forwards to FlowAct; this screen starts no activity of its own for a result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Overrides the FlowAct hook with no body, so data passed to it is ignored.
	 */
	@Override
	protected void getExListEditContent(Intent data) {

	}

}
