/*
 * Shows the lookup records for the trace whose ID arrives in the launching intent, loaded off the
 * UI thread through TraceManager. onCreate calls initData, which reads the extras, wires the
 * navigation bar, builds the filter panel and the title drop-down, binds the adapter to
 * traceRelayList, and starts the first load. Confirming a filter stores its query string, resets
 * to page 1 and reloads. Tapping a row opens a detail screen, and a "refresh" result reloads the
 * list. Menu entries 0 and 2 replace this screen with sibling record screens.
 */
package com.oa8000.android.trace.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.oa8000.android.common.activity.ListViewAct;
import com.oa8000.android.common.adapter.NavigationListAdapter;
import com.oa8000.android.common.model.ObjectModel;
import com.oa8000.android.common.view.PullToRefreshNormalListViewForCommView;
import com.oa8000.android.selection.model.SelectionRightsModel;
import com.oa8000.android.sort.model.FiltrateModel;
import com.oa8000.android.sort.model.FiltratePassModel;
import com.oa8000.android.sort.model.SortModel;
import com.oa8000.android.trace.adapter.TraceRevertRecordAdapter;
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.android.trace.model.TraceModel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.SortFiltrate;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 调阅记录页面
 */
public class TraceRevertRecordActivity extends ListViewAct implements
		View.OnClickListener {

	// 调阅Adapter
	protected TraceRevertRecordAdapter traceRevertRecordAdapter;

	// 传过来的追踪ID
	private String traceId;
	// 是否有传阅
	private boolean isReadFlag;

	/**
	 * Passed to sortFiltrate.setIsTransparent as the layout the filter panel works against.
	 */
	private LinearLayout traceListLayout;

	// 当前页码数
	private int currentPageNum = 1;
	// 总页数
	private int totalPage;
	// 高级查询的参数
	private String searchModelString = "";

	// 追踪列表
	private List<TraceModel> traceRelayList = new ArrayList<TraceModel>();
	// 高级查询中所用的model列表
	private List<FiltrateModel> filtrateList;
	// 高级查询中所用的model
	private FiltrateModel filtrateModel;

	// 追踪Manager
	private TraceManager traceManager;

	/**
	 * 获取调阅列表
	 */
	private class GetRelayTraceListTask extends
			AsyncTask<String, String, List<TraceModel>> {

		@Override
		protected List<TraceModel> doInBackground(String... params) {

			// Runs on a worker thread and reads traceId, searchModelString and currentPageNum as
			// they are when the task executes, so changing them before execute() changes what is
			// fetched.
			return getTraceManager().getRelayTraceList(traceId,
					searchModelString, currentPageNum);

		}

		@Override
		protected void onPostExecute(List<TraceModel> result) {
			super.onPostExecute(result);
			// initBottomFlg is inherited; clearing it here makes the footer setup run only on the
			// first completed load.
			if (initBottomFlg) {
				initBottomFlg = false;
				addFooterView();
			}
			// A null result only drops the footer and stops the pull-to-refresh indicator; the
			// list and adapter keep their previous rows.
			if (result == null) {
				listView.removeFooterView(mLoadingLayout);
				listView.onRefreshComplete();
			} else {
				// An empty page removes the loading footer; a non-empty page re-adds it only when
				// no footer is attached, so it is never added twice.
				if (result.size() == 0) {
					listView.removeFooterView(mLoadingLayout);
				} else if (listView.getFooterViewsCount() == 0) {
					listView.addFooterView(mLoadingLayout);
				}
				hideLoading();
				if (mLoadingPrg != null) {
					mLoadingPrg.setVisibility(View.GONE);
				}

				// Each result replaces the whole list rather than appending, and the adapter is
				// then handed the same list instance.
				traceRelayList.clear();
				traceRelayList.addAll(result);

				// 页数
				totalPage = getTraceManager().getRelayNumCount();
				listNoContentShowImg(traceRelayList);
				traceRevertRecordAdapter.setData(traceRelayList);
				traceRevertRecordAdapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				// The completed tip shows only on the last page; for example, page 1 of 1 holding
				// 7 rows formats the message with 7. If totalPage is 0, the tip is not shown.
				if (currentPageNum == totalPage) {
					listView.setFooterDividersEnabled(true);
					mLoadingTip.setVisibility(View.VISIBLE);
					mLoadingTip.setText(String.format(
							getString(R.string.commmonLoadingCompleted), traceRelayList.size()));
				}
			}
		}

	}

	/**
	 * Watches for the last row reaching the bottom of the screen; lastRows is set when that
	 * happens and cleared once scrolling goes idle.
	 */
	class ListViewScrollListener implements AbsListView.OnScrollListener {
		private int lastSavedFirst = -1;
		private int lastSavedVisible = -1;
		private boolean lastRows = false;

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				if (lastRows) {
					lastRows = false;
				}
				break;
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// Only acts when the rows overflow the screen; for example, 10 items with 6 visible
			// and the first at index 4 gives 4 + 6 = 10, which is the bottom.
			if (visibleItemCount < totalItemCount) {
				if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
					// Scrolling further down while fewer rows are visible than last time only
					// updates the saved positions without setting lastRows.
					if (firstVisibleItem > lastSavedFirst
							&& visibleItemCount < lastSavedVisible) {
						lastSavedFirst = firstVisibleItem;
						lastSavedVisible = visibleItemCount;
					} else {
						// A repeated bottom event at the same first position is ignored on any
						// page other than 1.
						if (firstVisibleItem == lastSavedFirst
								&& currentPageNum != 1) {
							return;
						}
						lastSavedFirst = firstVisibleItem;
						lastSavedVisible = visibleItemCount;
						lastRows = true;
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initLoadingView and initData look up views.
		setContentView(R.layout.trace_revert_record_layout);
		// 加载中
		super.initLoadingView();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		// Sets up the inherited navigation views that the following lines use.
		super.initNavigation();

		Intent intent = this.getIntent();
		traceId = intent.getStringExtra("traceId");
		// showRead defaults to false; it decides whether the third menu entry exists.
		isReadFlag = intent.getBooleanExtra("showRead", false);
		traceListLayout = (LinearLayout) findViewById(R.id.trace_list_layout);

		navigationRelativeLayout = (RelativeLayout) findViewById(R.id.navigation);
		// 返回按钮事件
		leftPartTextView.setOnClickListener(this);
		moduleNameTextView.setText(R.string.traceRevertRecode);
		// Hidden here, but initCheckTitle later makes it visible again, so the drop-down arrow
		// ends up shown.
		pullDownImageView.setVisibility(View.GONE);
		leftPartImageView.setVisibility(View.VISIBLE);
		leftPartImageView.setImageResource(R.drawable.left_back);
		leftPartLinearLayout.setOnClickListener(this);

		// 追踪列表显示
		listNoContentImg = (LinearLayout) this
				.findViewById(R.id.list_no_content);
		listView = (PullToRefreshNormalListViewForCommView) this
				.findViewById(R.id.trace_show_list);
		listView.setOnScrollListener(new ListViewScrollListener());

		listView.setOnItemClickListener(new TraceItemOnclick());
		// 初始化高级查询的数据
		initFiltrateData();
		// 标题栏ListView
		initCheckTitle();

		// 调阅列表
		traceRevertRecordAdapter = new TraceRevertRecordAdapter(this,
				traceRelayList);
		traceRevertRecordAdapter.notifyDataSetChanged();
		listView.setAdapter(traceRevertRecordAdapter);
		// The first load starts without showLoading, unlike refreshList.
		new GetRelayTraceListTask().execute();
	}

	/**
	 * 初始化高级查询的数据
	 */
	public void initFiltrateData() {

		// Two filter fields: the looked-up user, matched with "like", and a date range split into
		// start and end keys.
		filtrateList = new ArrayList<FiltrateModel>();

		// 调阅人
		filtrateModel = new FiltrateModel(getResources().getString(
				R.string.traceRevertPer), "textView", "relayUser", "String",
				"like");
		filtrateList.add(filtrateModel);

		// 调阅时间
		filtrateModel = new FiltrateModel(
				getResources().getString(R.string.traceRevertTime), "date",
				"Date", ">=", "relayStartTime", "relayEndTime", true);
		filtrateList.add(filtrateModel);

		// Must run after filtrateList is filled, because SortFiltrate is built from it.
		initSortListData();
	}

	/**
	 * 初始化高级查询控件
	 */
	public void initSortListData() {

		// Stored in the inherited sortFiltrate field, which the reset and confirm handlers use
		// later.
		sortFiltrate = new SortFiltrate(null, this, filtrateList);
		SelectionRightsModel selectionRightsModel = new SelectionRightsModel(
				true, false, false, false);
		FiltratePassModel filtratePassModel = new FiltratePassModel(
				selectionRightsModel, null);
		sortFiltrate.receiveData(filtratePassModel);

		sortFiltrate.setIsTransparent(true, traceListLayout);
		sortFiltrate.setFiltrateResetAndSureInterface(new ResetAndSureOnClick());

	}

	/**
	 * 标题栏ListView
	 */
	private void initCheckTitle() {
		// navigation下拉单
		pullDownImageView.setVisibility(View.VISIBLE);
		navMenuLinearLayout = (LinearLayout) findViewById(R.id.navigation_list_view_layout);
		navigationRelativeLayout = (RelativeLayout) findViewById(R.id.navigation);
		navigationRelativeLayout
				.setOnClickListener(new NavigationOnClickListener());
		// Entry order fixes the positions handleNavMenu acts on: 0 is approval records, 1 is this
		// page, and 2 is read records, present only when isReadFlag is true.
		navigationList = new ArrayList<SortModel>();
		navigationList.clear();
		sortModel = new SortModel(getResources().getString(
				R.string.traceApproveRecord), false);
		navigationList.add(sortModel);
		sortModel = new SortModel(getResources().getString(
				R.string.traceRevertRecode), false);
		navigationList.add(sortModel);
		if (isReadFlag) {
			sortModel = new SortModel(getResources().getString(
					R.string.traceReadRecord), false);
			navigationList.add(sortModel);
		}
		navigationListView = (ListView) findViewById(R.id.navigation_list_view);
		navigationListAdapter = new NavigationListAdapter(this, navigationList);
		navigationListView.setAdapter(navigationListAdapter);
		navigationListAdapter.notifyDataSetChanged();

		navigationListView.setOnItemClickListener(new NavListOnItemClickListner());

	}

	/**
	 * 高级查询确定事件
	 * 
	 * @param searchModelString 高级查询的参数
	 */
	public void filtrateSureOnClick(String searchModelString) {
		sortFiltrate.hideFiltrate();
		this.searchModelString = searchModelString;
		// The new filter takes effect through the reset, which reloads from page 1.
		clearAndResetList();
	}

	/**
	 * 重置列表视图
	 */
	private void clearAndResetList() {
		// The page is reset and the rows are cleared before reloading, so rows from the old query
		// do not stay on screen.
		currentPageNum = 1;
		traceRelayList.clear();
		traceRevertRecordAdapter.setData(traceRelayList);
		traceRevertRecordAdapter.notifyDataSetChanged();
		if (listView.getFooterViewsCount() != 0) {
			listView.removeFooterView(mLoadingLayout);
		}
		// refreshList shows the loading view and starts a new fetch.
		refreshList();
	}

	/**
	 * 刷新列表
	 */
	public void refreshList() {
		showLoading();
		new GetRelayTraceListTask().execute();
	}

	/**
	 * 高级查询重置和确定
	 */
	private class ResetAndSureOnClick implements
			SortFiltrate.FiltrateResetAndSureInterface {

		@Override
		public void resetAndSureOnClick(View v, String searchModelString) {
			switch (v.getId()) {
			case R.id.filtrate_reset:
				// Reset only clears the selections; it does not reload the list.
				sortFiltrate.setSelectedList(null);
				break;
			case R.id.filtrate_sure:
				filtrateSureOnClick(searchModelString);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 点击列表事件
	 */
	private class TraceItemOnclick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions are offset by one against traceRelayList: position 1 maps to index 0.
			// Positions past the list size, such as the footer at size + 1, are ignored, as are
			// taps within 1000 ms of the previous tap.
			if (position > traceRelayList.size()
					|| SingleClickSync.isFastDoubleClick(1000)) {
				return;
			}
			TraceModel traceModel = traceRelayList.get(position - 1);
			Intent intent = new Intent(TraceRevertRecordActivity.this,
					TraceRevertRecordDetailActivity.class);
			intent.putExtra("trace", traceModel);
			// Request code 101 is matched in onActivityResult to decide whether to reload.
			startActivityForResult(intent, 101);
		}
	}

	@Override
	public void onClick(View view) {
		// The superclass handles the shared navigation clicks first.
		super.onClick(view);
		switch (view.getId()) {
		// 返回
		case R.id.left_part_layout:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void getExListEditContent(Intent data) {

	}

	@Override
	public void startInitButtomMenu(HashMap<String, ObjectModel> rankFlgMap,
			List<ObjectModel> menuList) {

	}

	@Override
	public void handleNavMenu(int pos) {
		// Position 1 is this page, so only 0 and 2 switch screens; the target screens take the ID
		// under the key "traceInstanceIndexId".
		if (pos == 0) {
			Intent intent = new Intent();
			intent.setClass(TraceRevertRecordActivity.this,
					TraceHistoryRecordActivity.class);
			intent.putExtra("traceInstanceIndexId", traceId);
			intent.putExtra("showRead", isReadFlag);
			startActivity(intent);
			this.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			// Finishing after each switch makes the sibling screens replace one another instead of
			// stacking up.
			this.finish();
		} else if (pos == 2) {
			Intent intent = new Intent();
			intent.setClass(TraceRevertRecordActivity.this,
					TraceUnderTakeInfoListActivity.class);
			intent.putExtra("traceInstanceIndexId", traceId);
			intent.putExtra("showRead", isReadFlag);
			intent.putExtra("hideReturn", true);
			// Tells the target screen to open its read-record view.
			intent.putExtra("checkType", TraceDetailActivity.READ_RECORD_INDEX);
			startActivity(intent);
			this.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			this.finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 返回了数据
		if (data != null && resultCode == RESULT_OK) {
			switch (requestCode) {
			case 101:
				boolean fresh = data.getBooleanExtra("refresh", false);
				if (fresh) {
					// Reloads with the current page and filter and does not show the loading view.
					new GetRelayTraceListTask().execute();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Synchronized lazy creation: doInBackground calls this from a worker thread and onPostExecute
	 * calls it on the UI thread, and both get the same instance.
	 */
	public synchronized TraceManager getTraceManager() {
		if (traceManager == null) {
			traceManager = new TraceManager(this);
		}
		return traceManager;
	}
}
