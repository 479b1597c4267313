/*
 * Lets the user edit one cooperation node's properties: its handling rank, its deal time limit
 * with a unit, and its reminder time with a unit. onCreate reads a TraceNodeModel from the
 * "traceNodeModel" extra, fills in defaults and shows its values. Tapping a rank or unit row
 * records in operateType which property is being edited, then slides a picker fragment in on the
 * right. sureOnClick receives the picked row and writes its label to the screen and its code to
 * the model. Confirming in the dialog copies the typed numbers into the model and returns it to
 * the caller with RESULT_OK.
 */
package com.oa8000.android.trace.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.common.activity.FlowAct;
import com.oa8000.android.trace.fragment.TraceCooperateAddTagMethodFragment;
import com.oa8000.android.trace.fragment.TraceFragment;
import com.oa8000.android.trace.interfacee.TraceInterface;
import com.oa8000.android.trace.model.TraceNodeModel;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 协同—节点属性activity
 */
public class TraceCooperateNodePropertyActivity extends FlowAct implements View.OnClickListener, TraceInterface, View.OnTouchListener {

	/** 协办 */
	public static final int COORDINATION = 0;
	/** 督办 */
	public static final int COORDTRACE = 1;
	/** 阅办 */
	public static final int COORDREAD = 2;
	/** 传阅 */
	public static final int COORDINFORM = 3;
	/** 供应商代办 */
	public static final int COORDSUPPLIER = 4;

	/** 处理单位：天 */
	public static final String LIMIT_TYPE_DAY = "day";
	/** 处理单位：小时 */
	public static final String LIMIT_TYPE_HOUR = "hour";
	/** 处理单位：分钟 */
	public static final String LIMIT_TYPE_MIN = "min";

	/**
	 * Positions of the day, hour and minute labels in timeUnits. sureOnClick uses the same order
	 * when it maps a picked row back to a unit code; any row other than day or hour is minute.
	 */
	public static final int LIMIT_TYPE_DAY_INDEX = 0;
	public static final int LIMIT_TYPE_HOUR_INDEX = 1;
	public static final int LIMIT_TYPE_MIN_INDEX = 2;

	/** 节点属性序号1：处理办理 */
	private static final int NODE_PROPRTTY_RANK_INDEX = 0;
	/** 节点属性序号2：处理时限 */
	private static final int NODE_PROPRTTY_DEAL_TIME_INDEX = 1;
	/** 节点属性序号3：唤醒提醒 */
	private static final int NODE_PROPRTTY_NODIFY_TIME_INDEX = 2;

	/** traceNodeModel模型 */
	private TraceNodeModel traceNodeModel;
	/** 处理的时间单位 */
	private String[] timeUnits;
	/** 处理办理名称 */
	private TextView nodeRankTextView;
	/** 处理办理 */
	private String[] nodeRanks;

	/** 处理的时间值 */
	private EditText nodeItemValueEditText;
	/** 处理的时间单位 */
	private TextView nodeItemUnitTextView;
	/** 提醒的时间值 */
	private EditText nodifyTimeValueEditText;
	/** 提醒的时间单位 */
	private TextView nodifyTimeUnitTextView;

	/** right fragment */
	private List<TraceFragment> listRightFragment = new ArrayList<TraceFragment>();

	/** 操作类型 */
	private int operateType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trace_cooperate_node_property_layout);

		initData();

	}

	private void initData() {

		// A missing extra yields an empty model, so the screen still opens; every later step reads
		// from and writes to this one instance.
		traceNodeModel = (TraceNodeModel) getIntent().getSerializableExtra("traceNodeModel");

		if (traceNodeModel == null) {
			traceNodeModel = new TraceNodeModel();
		}

		backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLinearLayout.setOnClickListener(this);

		LinearLayout sureLayout = (LinearLayout) findViewById(R.id.sure_layout);
		sureLayout.setOnClickListener(this);
		// 显示确定按钮
		sureLayout.setVisibility(View.VISIBLE);

		nodeRanks = new String[] { getResources().getString(R.string.traceCooperate), getResources().getString(R.string.traceTrace), getResources().getString(R.string.traceRead),
				getResources().getString(R.string.traceCooperateNotify) };
		timeUnits = new String[] { getResources().getString(R.string.traceDay), getResources().getString(R.string.traceHour), getResources().getString(R.string.traceMinute) };

		titleTextView = (TextView) findViewById(R.id.trace_choose_title);
		titleTextView.setText(getResources().getString(R.string.traceCooperateNodeProperty));

		TextView nodeNameTextView = (TextView) findViewById(R.id.node_name);
		nodeNameTextView.setText(traceNodeModel.getActionTitle());

		// ================处理办理=================//
		RelativeLayout nodeRankLayout = (RelativeLayout) findViewById(R.id.add_tag_trace_method_layout);
		nodeRankLayout.setOnClickListener(this);

		nodeRankTextView = (TextView) findViewById(R.id.add_tag_trace_method);

		// actionType holds the picked row of nodeRanks as a decimal string. A null value is set to
		// "0" so the parse below has a number; "2", for example, shows the third label.
		if (traceNodeModel.getActionType() == null) {

			traceNodeModel.setActionType("0");

		}

		nodeRankTextView.setText(nodeRanks[Integer.parseInt(traceNodeModel.getActionType())]);

		// ================处理时限=================//
		LinearLayout nodeItemUnitLayout = (LinearLayout) findViewById(R.id.trace_node_deal_item_unit_layout);
		nodeItemUnitLayout.setOnClickListener(this);

		nodeItemValueEditText = (EditText) findViewById(R.id.trace_node_deal_item_value);
		nodeItemValueEditText.setOnTouchListener(this);
		if (traceNodeModel.getNodeItemValue() != null) {

			nodeItemValueEditText.setText(traceNodeModel.getNodeItemValue());

		}
		nodeItemUnitTextView = (TextView) findViewById(R.id.trace_node_deal_item_unit);
		// Unit codes map to timeUnits rows. Null or any unrecognised code shows day and also
		// writes "day" into the model, so the unit returned on confirm is never null.
		String limitType = traceNodeModel.getNodeItemUnite();
		if (LIMIT_TYPE_HOUR.equals(limitType)) {
			nodeItemUnitTextView.setText(timeUnits[LIMIT_TYPE_HOUR_INDEX]);
		} else if (LIMIT_TYPE_MIN.equals(limitType)) {
			nodeItemUnitTextView.setText(timeUnits[LIMIT_TYPE_MIN_INDEX]);
		} else {
			nodeItemUnitTextView.setText(timeUnits[LIMIT_TYPE_DAY_INDEX]);
			traceNodeModel.setNodeItemUnite(LIMIT_TYPE_DAY);
		}

		// ================唤醒提醒=================//
		LinearLayout nodifyTimeUnitLayout = (LinearLayout) findViewById(R.id.trace_node_nodify_time_unit_layout);
		nodifyTimeUnitLayout.setOnClickListener(this);

		nodifyTimeValueEditText = (EditText) findViewById(R.id.trace_node_nodify_time_value);
		nodifyTimeValueEditText.setOnTouchListener(this);

		if (traceNodeModel.getNodifyTimeValue() != null) {

			nodifyTimeValueEditText.setText(traceNodeModel.getNodifyTimeValue());

		}

		// Same mapping as the deal limit: an unset or unknown reminder unit becomes "day" in both
		// the label and the model.
		nodifyTimeUnitTextView = (TextView) findViewById(R.id.trace_node_nodify_time_unit);
		String awokeType = traceNodeModel.getNodifyTimeUnite();
		if (LIMIT_TYPE_HOUR.equals(awokeType)) {
			nodifyTimeUnitTextView.setText(timeUnits[LIMIT_TYPE_HOUR_INDEX]);
		} else if (LIMIT_TYPE_MIN.equals(awokeType)) {
			nodifyTimeUnitTextView.setText(timeUnits[LIMIT_TYPE_MIN_INDEX]);
		} else {
			nodifyTimeUnitTextView.setText(timeUnits[LIMIT_TYPE_DAY_INDEX]);
			traceNodeModel.setNodifyTimeUnite(LIMIT_TYPE_DAY);
		}

	}

	@Override
	public void onClick(View v) {

		super.onClick(v);

		// The click is handled only when SingleClickSync.isFastDoubleClick returns false.
		// cancelFocus runs first so neither time field keeps keyboard focus while a picker or
		// dialog is shown.
		if (!SingleClickSync.isFastDoubleClick()) {
			// 失去焦点
			cancelFocus();
			switch (v.getId()) {
			case R.id.sure_layout:
				// 添加标签
				doAddTag();
				break;
			case R.id.add_tag_trace_method_layout:
				// 处理办理
				approveMethodOnClick(NODE_PROPRTTY_RANK_INDEX);
				break;
			case R.id.trace_node_deal_item_unit_layout:
				// 处理时限
				approveMethodOnClick(NODE_PROPRTTY_DEAL_TIME_INDEX);
				break;
			case R.id.trace_node_nodify_time_unit_layout:
				// 唤醒提醒
				approveMethodOnClick(NODE_PROPRTTY_NODIFY_TIME_INDEX);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Right 选择执行方式
	 */
	private void approveMethodOnClick(int operateType) {

		// Saved in the field because sureOnClick is later called with only the picked row and must
		// know whether it belongs to rank, deal limit or reminder. Both time rows open the same
		// timeUnits list, so their row indexes share the day/hour/minute mapping.
		this.operateType = operateType;
		Intent intent;
		TraceCooperateAddTagMethodFragment traceAddTagMethodFragment;
		if (operateType == NODE_PROPRTTY_RANK_INDEX) {
			intent = new Intent();
			traceAddTagMethodFragment = new TraceCooperateAddTagMethodFragment(this, nodeRanks, getResources().getString(R.string.traceCooperateSetNodeRank));

		} else {
			intent = new Intent();
			traceAddTagMethodFragment = new TraceCooperateAddTagMethodFragment(this, timeUnits, getResources().getString(R.string.traceCooperateProcessMode));

		}
		rightOnclick(intent, traceAddTagMethodFragment);

	}

	/**
	 * 添加标签
	 */
	private void doAddTag() {

		// 弹出确定对话框
		new CustomPromptOkCancel(this).show(R.string.commonAlert, R.string.traceSureSetNodeProperty);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void getExListEditContent(Intent data) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Focus is switched back on only for the touched field, undoing cancelFocus. Returning
		// false lets the EditText still handle the touch itself, placing the cursor and opening
		// input.
		if (v.getId() == R.id.trace_node_deal_item_value) {
			nodeItemValueEditText.setFocusableInTouchMode(true);
			nodeItemValueEditText.setFocusable(true);
			nodeItemValueEditText.requestFocus();
		} else if (v.getId() == R.id.trace_node_nodify_time_value) {
			nodifyTimeValueEditText.setFocusableInTouchMode(true);
			nodifyTimeValueEditText.setFocusable(true);
			nodifyTimeValueEditText.requestFocus();
		}

		return false;
	}

	/**
	 * 取消输入框的焦点
	 */
	public void cancelFocus() {
		// Both focusable flags are cleared so a field cannot take focus again until onTouch
		// restores them.
		nodeItemValueEditText.setFocusableInTouchMode(false);
		nodeItemValueEditText.setFocusable(false);
		nodifyTimeValueEditText.setFocusableInTouchMode(false);
		nodifyTimeValueEditText.setFocusable(false);
	}

	public void rightOnclick(Object intent, TraceFragment rightFragmentAfter) {

		// The fragment is also kept in listRightFragment, which onClickCloseFragment trims when
		// the picker closes.
		addRightFragment(rightFragmentAfter, true);
		listRightFragment.add(rightFragmentAfter);

	}

	private void addRightFragment(TraceFragment rightFragment, boolean useAnimation) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		if (useAnimation) {
			transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit, R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
		}
		transaction.add(R.id.fragment_right, rightFragment);
		// Adding to the back stack is what lets removeRightFragment close the picker with
		// popBackStack, and the last two animations play on that pop.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onClickCloseFragment(TraceFragment rightFragment) {

		removeRightFragment(rightFragment);
		if (listRightFragment.contains(rightFragment)) {

			listRightFragment.remove(rightFragment);

		}

	}

	private void removeRightFragment(TraceFragment rightFragment) {

		FragmentManager fragmentManager = getFragmentManager();
		// When any back-stack entry exists, the most recent one is popped instead of removing the
		// given fragment; the direct remove below runs only when the back stack is empty.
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

		if (intent != null) {

			// Only results tagged "TraceAddTagMethod" are handled. selectedPos is the picked row
			// as a string: for a time picker, row 1 becomes "hour", row 0 "day" and any other row
			// "minute". For the rank picker the raw string itself, e.g. "3", is stored as
			// actionType and is parsed back as a nodeRanks index by initData.
			if ("TraceAddTagMethod".equals(intent.getExtras().getString("activityType"))) {
				String approveMethod = intent.getStringExtra("approveMethod");
				String mSelectedMethod = intent.getStringExtra("selectedPos");
				int pos = Integer.parseInt(mSelectedMethod);
				String type;
				if (pos == LIMIT_TYPE_DAY_INDEX) {
					type = LIMIT_TYPE_DAY;
				} else if (pos == LIMIT_TYPE_HOUR_INDEX) {
					type = LIMIT_TYPE_HOUR;
				} else {
					type = LIMIT_TYPE_MIN;
				}

				// operateType was set by approveMethodOnClick before the picker opened;
				// approveMethod is the picked label and goes straight to the matching TextView.
				if (operateType == NODE_PROPRTTY_RANK_INDEX) {
					nodeRankTextView.setText(approveMethod);
					traceNodeModel.setActionType(mSelectedMethod);
				} else if (operateType == NODE_PROPRTTY_DEAL_TIME_INDEX) {
					nodeItemUnitTextView.setText(approveMethod);
					traceNodeModel.setNodeItemUnite(type);
				} else if (operateType == NODE_PROPRTTY_NODIFY_TIME_INDEX) {
					nodifyTimeUnitTextView.setText(approveMethod);
					traceNodeModel.setNodifyTimeUnite(type);
				}
			}

		}

	}

	/**
	 * 自定义对话框
	 * 
	 */
	class CustomPromptOkCancel extends PromptOkCancel {

		/** 状态 */
		int state;

		public CustomPromptOkCancel(Context context) {
			super(context);
		}

		@Override
		protected void onOk() {

			// Runs when the user confirms. Empty time fields are stored as "0" rather than left
			// empty. The model then goes back under "traceNodeModel", and the activityType extra
			// tells the caller which screen answered.
			Intent intent = new Intent();

			// 给nodeItemValue赋值
			if (!nodeItemValueEditText.getText().toString().equals("")) {
				traceNodeModel.setNodeItemValue(nodeItemValueEditText.getText().toString());
			} else {
				traceNodeModel.setNodeItemValue("0");
			}

			// 给nodifyTimeValue赋值
			if (!nodifyTimeValueEditText.getText().toString().equals("")) {
				traceNodeModel.setNodifyTimeValue(nodifyTimeValueEditText.getText().toString());
			} else {
				traceNodeModel.setNodifyTimeValue("0");
			}

			intent.putExtra("traceNodeModel", traceNodeModel);
			intent.putExtra("activityType", "TraceCooperateNodeProperty");
			TraceCooperateNodePropertyActivity.this.setResult(RESULT_OK, intent);
			TraceCooperateNodePropertyActivity.this.finish();
			// Called after finish so the screen closes with a fade instead of the default
			// transition.
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

		}
	}

}
