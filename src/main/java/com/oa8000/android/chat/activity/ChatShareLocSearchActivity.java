/*
 * Searches points of interest by keyword within the city passed in the "city" extra, using the
 * AMap PoiSearch service, and lists the matches. Typing only shows or hides the search button.
 * Pressing it clears the list and requests page 0. Each asynchronous result is appended to
 * chatLocList, which the adapter displays. Scrolling to the bottom arms a flag, and when scrolling
 * stops refreshData requests the next page through the shared query, poiSearch, poiResult and
 * currentPage. Tapping a row returns its coordinates and address to the calling activity and
 * closes the screen.
 */
package com.oa8000.android.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.oa8000.android.chat.adapter.ChatShareLocAdapter;
import com.oa8000.android.chat.model.ChatLocShareModel;
import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享地图位置 搜索界面
 *
 */
public class ChatShareLocSearchActivity extends BaseAct implements View.OnClickListener, TextWatcher, PoiSearch.OnPoiSearchListener {
	
	/** 地点搜索 */
	private PoiSearch poiSearch;
	
	/** 当前的搜索结果（包含这次总共多少页数据以及当前页面） */
	private PoiResult poiResult;
	
	/** 查询参数 */
	private PoiSearch.Query query;
	
	/** 搜索内容 */
	private String keyWord = "";
	
	/** 请求当前的分页数位置 */
	private int currentPage = 0;
	
	/** 位置 */
	private List<ChatLocShareModel> chatLocList = new ArrayList<ChatLocShareModel>();
	
	private EditText searchEditText;
	
	private String locCity;
	
	private TextView searchTextView;
	
	private ListView searchListView;
	
	private TextView noResultTextView;
	
	/** 自定义列表适配器 */
	private ChatShareLocAdapter chatShareLocAdapter;
	
	/** 是否是第一次勾选 */
	private boolean isSelectedFlg = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_share_loc_search_layout);
		initData();
	}
	
	/**
	 * @description:初始化控件
	 * @return:void
	 */
	private void initData() {
		// The city limits every query built in searchOnClick.
		locCity = this.getIntent().getStringExtra("city");
		
		LinearLayout backLinearLayout = (LinearLayout) findViewById(R.id.left_part_layout);
		backLinearLayout.setVisibility(View.VISIBLE);
		backLinearLayout.setOnClickListener(this);
		ImageView backImageView = (ImageView) findViewById(R.id.left_part_img);
		backImageView.setImageDrawable(getResources().getDrawable(R.drawable.left_arrow_white));
		
		searchEditText = (EditText) findViewById(R.id.searchInput);
		searchEditText.addTextChangedListener(this);
		
		searchTextView = (TextView) findViewById(R.id.chat_search_text);
		searchTextView.setVisibility(View.GONE);
		searchTextView.setText(getResources().getString(R.string.chatSearch));
		searchTextView.setOnClickListener(this);
		
		searchListView = (ListView) findViewById(R.id.chat_search_list);
		searchListView.setOnScrollListener(new ChatSearchListOnScrollListener());
		searchListView.setOnItemClickListener(new ChatSearchListOnItemClickListener());
		
		noResultTextView = (TextView) findViewById(R.id.chat_share_loc_cover);
		
		// The adapter holds the same list object, so changes to chatLocList followed by
		// notifyDataSetChanged show up in the list.
		chatShareLocAdapter = new ChatShareLocAdapter(chatLocList, ChatShareLocSearchActivity.this);
		searchListView.setAdapter(chatShareLocAdapter);
		chatShareLocAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.left_part_layout:
			finish();
			break;
		case R.id.chat_search_text:
			searchOnClick();
			break;
		}
	}
	
	/**
	 * @description:搜索按钮
	 * @return:void
	 */
	private void searchOnClick() {
		// Clearing first keeps the rows of an earlier keyword from mixing with the new results,
		// which are appended in onPoiSearched.
		chatLocList.clear();
		chatShareLocAdapter.notifyDataSetChanged();
		keyWord = searchEditText.getText().toString().trim();
		currentPage = 0;
		// The empty second argument leaves the POI type open, so only the keyword and city narrow
		// the search; results come 30 per page.
		query = new PoiSearch.Query(keyWord, "", locCity); 
		query.setPageSize(30); 
		query.setPageNum(currentPage);
		// A new PoiSearch is built for each search, and refreshData reuses it by changing the page
		// number on the shared query.
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}
	
	/**
	 * @description:刷新数据
	 * @return:void
	 */
	private void refreshData() {
		// Until a first result has arrived, poiResult is null and no paging happens.
		if(query != null && poiSearch != null && poiResult != null) {
			// With a page count of 3, pages run 0 to 2: at currentPage 1, 2 > 1 so page 2 is
			// requested; at currentPage 2 the test fails and loading stops.
			if (poiResult.getPageCount() - 1 > currentPage) {
				currentPage++;
				query.setPageNum(currentPage);
				poiSearch.searchPOIAsyn();
				// New rows are added only when onPoiSearched runs, so this call only redraws the
				// rows already shown.
				chatShareLocAdapter.notifyDataSetChanged();
			} 
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Input of only spaces trims to empty and keeps the search button hidden.
		String s1 = s.toString().trim();
		if(s1.isEmpty()) {
			searchTextView.setVisibility(View.GONE);
		} else {
			searchTextView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		// Results whose query is not the current query are dropped, so a late reply to an earlier
		// search cannot add its rows.
		if (result == null || result.getQuery() == null || !result.getQuery().equals(query)) {
			return;
		}
		poiResult = result;
		List<PoiItem> poiItems = new ArrayList<PoiItem>(); // 取得当前页的poiitem数据，页数从数字0开始
		 poiItems = result.getPois();
		if(poiItems == null || poiItems.size() == 0) {
			noResultTextView.setVisibility(View.VISIBLE);
		} else {
			noResultTextView.setVisibility(View.GONE);
			for(int i = 0; i < poiItems.size(); i++) {
				PoiItem poi = poiItems.get(i);
				
				// The displayed address is province, city and snippet joined with no separator.
				String addString = poi.getProvinceName() + poi.getCityName() + poi.getSnippet();
				ChatLocShareModel chatLocShareModel = new ChatLocShareModel(poi.getLatLonPoint().getLongitude(),
						poi.getLatLonPoint().getLatitude(), addString, poi.getTitle());
				chatLocShareModel.setCityName(poi.getCityName());
				// Only the first row of the first non-empty result is pre-checked. isSelectedFlg
				// is never reset, so later searches and pages add no checked row.
				if(i == 0 && !isSelectedFlg) {
					chatLocShareModel.setCheckFlg(true);
					isSelectedFlg = true;
				}
				chatLocList.add(chatLocShareModel);
			}
			chatShareLocAdapter.notifyDataSetChanged();
		}
	}
	
	/** 列表滚动监听 */
	private class ChatSearchListOnScrollListener implements AbsListView.OnScrollListener {
		// 保存最后一个位置、可见数
		private int lastSavedFirst = -1;
		private int lastSavedVisible = -1;
		// 滚动最后一行时标志
		private boolean lastRows = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The next page is requested only once scrolling has stopped at the bottom, not during
			// the fling.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// 当不滚动时,刷下一页
				if (lastRows) {
					refreshData();
					lastRows = false;
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
			// Paging is considered only when the list is longer than the visible area.
			if(visibleItemCount < totalItemCount) { 
				// The last row is on screen, for example first 25 + visible 5 == total 30.
				if (firstVisibleItem + visibleItemCount == totalItemCount) { 
					// When the first visible row moves down but fewer rows fit, only the saved
					// position is updated and no load is armed.
					if (firstVisibleItem > lastSavedFirst && visibleItemCount < lastSavedVisible) {
						lastSavedFirst = firstVisibleItem;
						lastSavedVisible = visibleItemCount;
					} 
					// 若位移方向为向下滚动时 滚动最后一行
					else if (firstVisibleItem != lastSavedFirst) {
						lastSavedFirst = firstVisibleItem;
						lastSavedVisible = visibleItemCount;
						// 只有一页结果时不再加载下一页
						if (poiResult.getPageCount() == 1) {

						} else {
							// When the result has more than one page, the flag is set and
							// onScrollStateChanged calls refreshData once scrolling goes idle.
							lastRows = true;
						}
					}
				}
			}
		}
	}
	
	/**
	 * 自定义列表点击事件
	 */
	private class ChatSearchListOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list shows no header rows, so the position indexes chatLocList directly.
			final ChatLocShareModel chatLocShareModel = chatLocList.get(position);
			
			Intent intent = new Intent();
			intent.setClass(ChatShareLocSearchActivity.this, ChatShareLocationActivity.class);
			intent.putExtra("isLocFlag", "special");
			intent.putExtra("latitude", chatLocShareModel.getLatitude());
			intent.putExtra("longitude", chatLocShareModel.getLongitude());
			intent.putExtra("add", chatLocShareModel.getAddString());
			intent.putExtra("cityName", chatLocShareModel.getCityName());
			
			// The caller gets latitude, longitude, address and city through RESULT_OK together
			// with the "special" location flag.
			ChatShareLocSearchActivity.this.setResult(Activity.RESULT_OK, intent);
			ChatShareLocSearchActivity.this.finish();
		}
	}
}
