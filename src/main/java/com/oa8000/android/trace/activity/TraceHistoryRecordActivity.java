/*
 * Shows the approval record of one trace, loaded off the main thread, and a pull-down menu that
 * leads to the other record screens. onCreate reads the trace id and the showRead flag, builds a
 * menu with two or three entries, and starts RecordShowTask. That task fetches the record through
 * the lazily created TraceManager and, when a record comes back, setRecordData fills the header
 * fields, the step rows and the attachment list. Picking menu entry 1 or 2 opens the revert or
 * read record screen, and isNavFlg tracks whether the menu is open so a tap on the title toggles
 * it.
 */
package com.oa8000.android.trace.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.common.activity.DetailAct;
import com.oa8000.android.common.adapter.NavigationListAdapter;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.view.AttachListView;
import com.oa8000.android.sort.model.SortModel;
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.android.trace.model.TraceHistoryModel;
import com.oa8000.android.trace.model.TraceStepDetailModel;
import com.oa8000.android.trace.model.TraceStepModel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批记录: the title, creator and start time of a trace, each step with who handled it, the result,
 * the opinion and the time, and the attachments of the trace and its steps. The title menu switches
 * to the revert record and, when "showRead" is set, to the read record.
 */
public class TraceHistoryRecordActivity extends DetailAct {

	/**
	 * This id is passed to recordShow and forwarded to the other record screens.
	 */
	private String traceInstanceIndexId;

	/** 是否有传阅记录 */
	private boolean isReadFlag;

	private TraceManager traceManager;

	private LinearLayout stepsLayout;

	private List<SortModel> navigationList;

	private NavigationListAdapter navigationListAdapter;

	/**
	 * True while the navigation menu is shown.
	 */
	private boolean isNavFlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trace_history_record);
		// The loading view is set up before the fetch starts; onPostExecute hides it.
		super.initLoadingView();
		init();
		// The task starts after init so that traceInstanceIndexId is already set when
		// doInBackground reads it.
		new RecordShowTask().execute();
	}

	private void init() {
		traceInstanceIndexId = getIntent().getStringExtra("traceInstanceIndexId");
		isReadFlag = getIntent().getBooleanExtra("showRead", false);

		moduleNameTextView = (TextView) findViewById(R.id.module_name);
		moduleNameTextView.setText(R.string.traceApproveRecord);
		leftPartImageView = (ImageView) findViewById(R.id.left_part_img);
		leftPartImageView.setVisibility(View.VISIBLE);
		leftPartImageView.setImageResource(R.drawable.left_back);
		leftPartLinearLayout = (LinearLayout) findViewById(R.id.left_part_layout);
		leftPartLinearLayout.setOnClickListener(this);
		stepsLayout = (LinearLayout) findViewById(R.id.trace_history_steps);

		// 导航菜单: 审批记录, 调阅记录, 阅读记录
		pullDownImageView = (ImageView) findViewById(R.id.pull_down);
		navMenuLinearLayout = (LinearLayout) findViewById(R.id.navigation_list_view_layout);
		RelativeLayout navigation = (RelativeLayout) findViewById(R.id.navigation);
		navigation.setOnClickListener(new NavigationOnClickListener());
		navigationList = new ArrayList<SortModel>();
		// The list order must match handleNavMenu: position 0 is this screen (marked selected), 1
		// the revert record, and 2 the read record, which exists only when isReadFlag is true.
		navigationList.add(new SortModel(getResources().getString(R.string.traceApproveRecord), true));
		navigationList.add(new SortModel(getResources().getString(R.string.traceRevertRecode), false));
		if (isReadFlag) {
			navigationList.add(new SortModel(getResources().getString(R.string.traceReadRecord), false));
		}
		ListView navigationListView = (ListView) findViewById(R.id.navigation_list_view);
		navigationListAdapter = new NavigationListAdapter(this, navigationList);
		navigationListView.setAdapter(navigationListAdapter);
		navigationListView.setOnItemClickListener(new NavListOnItemClickListner());
	}

	/**
	 * Synchronized because doInBackground calls it on a worker thread, so only one manager is
	 * created.
	 */
	public synchronized TraceManager getTraceManager() {
		if (traceManager == null) {
			traceManager = new TraceManager(this);
		}
		return traceManager;
	}

	/**
	 * 显示审批记录
	 */
	private void setRecordData(TraceHistoryModel record) {
		((TextView) findViewById(R.id.tv_padr_title)).setText(record.getTitle());
		((TextView) findViewById(R.id.tv_padr_applyer)).setText(record.getTracerName());
		((TextView) findViewById(R.id.tv_padr_apply_date)).setText(record.getTraceStartTime());
		// A null step list skips the step section, but each step's details are iterated without a
		// check, so they must not be null.
		if (record.getTraceSteps() != null) {
			for (TraceStepModel step : record.getTraceSteps()) {
				// Each step's header is added before its handler rows, so the rows appear grouped
				// under their step.
				View header = View.inflate(this, R.layout.trace_approve_step_header, null);
				((TextView) header.findViewById(R.id.tv_pasi_step_title)).setText(step.getHeader().getStepName());
				stepsLayout.addView(header);
				for (TraceStepDetailModel detail : step.getDetails()) {
					View item = View.inflate(this, R.layout.trace_approve_step_item, null);
					((TextView) item.findViewById(R.id.tv_pasi_approver)).setText(detail.getApprover());
					((TextView) item.findViewById(R.id.tv_pasi_result)).setText(detail.getResult());
					((TextView) item.findViewById(R.id.tv_pasi_opinion)).setText(detail.getOpinion());
					((TextView) item.findViewById(R.id.tv_pasi_time)).setText(detail.getApproveTime());
					stepsLayout.addView(item);
				}
			}
		}
		List<AttachFileModel> attachFiles = record.getAttachments();
		LinearLayout attachLayout = (LinearLayout) findViewById(R.id.attach_layout);
		// The attachment view is built only for a non-empty list; otherwise the whole attachment
		// area is hidden.
		if (attachFiles != null && !attachFiles.isEmpty()) {
			new AttachListView(this, attachFiles, false, true, attachLayout, (ListView) findViewById(R.id.attach_list),
					(RelativeLayout) findViewById(R.id.trace_history_layout), (TextView) findViewById(R.id.trans_bg));
		} else {
			attachLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back area is handled; fast double clicks are ignored.
		if (!SingleClickSync.isFastDoubleClick() && v.getId() == R.id.left_part_layout) {
			finish();
		}
	}

	/**
	 * Left empty because this screen takes no edit results.
	 */
	@Override
	protected void getEditContent(Intent data) {
	}

	/**
	 * 切换到调阅记录或阅读记录; this screen is then closed so the record screens replace each other.
	 */
	private void handleNavMenu(int pos) {
		Intent intent = new Intent();
		// Position 0 is this screen, so any position other than 1 or 2 returns without opening
		// anything.
		if (pos == 1) {
			intent.setClass(this, TraceRevertRecordActivity.class);
			// The revert screen receives the id under "traceId", while the read screen receives it
			// under "traceInstanceIndexId".
			intent.putExtra("traceId", traceInstanceIndexId);
		} else if (pos == 2) {
			intent.setClass(this, TraceUnderTakeInfoListActivity.class);
			intent.putExtra("traceInstanceIndexId", traceInstanceIndexId);
			intent.putExtra("hideReturn", true);
			intent.putExtra("checkType", TraceDetailActivity.READ_RECORD_INDEX);
		} else {
			return;
		}
		// showRead is forwarded so the next screen receives the same flag this one got.
		intent.putExtra("showRead", isReadFlag);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}

	private class NavigationOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// 显示或者收起导航菜单
			navMenuLinearLayout.animate().y(Util.dip2px(TraceHistoryRecordActivity.this, isNavFlg ? -160 : 60));
			pullDownImageView.animate().rotation(isNavFlg ? 0 : 180);
			// The flag is flipped only after the animation has been chosen from the old state.
			isNavFlg = !isNavFlg;
		}
	}

	private class NavListOnItemClickListner implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Choosing an item always closes the menu and clears the flag before navigating.
			navMenuLinearLayout.animate().y(Util.dip2px(TraceHistoryRecordActivity.this, -160));
			pullDownImageView.animate().rotation(0);
			isNavFlg = false;
			handleNavMenu(position);
		}
	}

	private class RecordShowTask extends AsyncTask<String, String, TraceHistoryModel> {

		@Override
		protected TraceHistoryModel doInBackground(String... params) {
			// Runs on a worker thread; the result may be null.
			return getTraceManager().recordShow(traceInstanceIndexId);
		}

		@Override
		protected void onPostExecute(TraceHistoryModel result) {
			super.onPostExecute(result);
			// Loading is hidden in every case; a null record leaves the fields empty.
			hideLoading();
			if (result != null) {
				setRecordData(result);
			}
		}
	}
}
