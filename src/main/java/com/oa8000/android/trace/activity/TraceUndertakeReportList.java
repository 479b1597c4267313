/*
 * Shows one trace's undertake report: a header with its date, content and an attachment list,
 * followed by a paged list of reply rows, all fetched in the background through TraceManager.
 * onCreate runs init, and initTraceTopPart inflates the header, puts it and the switch bar title
 * into detailLayout, then starts GetUnderTakeReportListTask for page 1. Each successful load fills
 * the header and bottom menu only while isWholeFlag is set, then merges that page's rows into
 * replyInforList and builds or refreshes the DetailListView. Scrolling to the end and letting the
 * list settle calls refresh for the next page. Results from child activities either save a reply
 * and reload, or reload everything after an edit.
 */
package com.oa8000.android.trace.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.common.activity.DetailAct;
import com.oa8000.android.common.adapter.AttachListAdapter;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.model.ReplyInforModel;
import com.oa8000.android.common.view.AttachListView;
import com.oa8000.android.common.view.BounceListView;
import com.oa8000.android.common.view.BounceScrollView;
import com.oa8000.android.common.view.DetailListView;
import com.oa8000.android.model.BottomModel;
import com.oa8000.android.model.ReplyMenuModel;
import com.oa8000.android.model.SwitchMenuModel;
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.android.trace.model.TraceUndertakeModel;
import com.oa8000.android.util.BottomMenu;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.SwitchFunctionBar;
import com.oa8000.androidphone_8.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TraceUndertakeReportList extends DetailAct implements SwitchFunctionBar.ReplyOnClickListener, View.OnClickListener {

	//流程实例ID
	private String traceId;

	//切换，回复
	private SwitchFunctionBar switchFunctionList;

	private TextView traceDateTextView;

	private TextView traceContentTextView;

	private BounceListView traceListView;
	
	private TextView coverTextView;

	private BounceScrollView traceContentScrollView;

	/**
	 * Header views in list order: the inflated top part first, then the switch bar title, so
	 * size() - 1 is the title bar's index; DetailListView receives this list.
	 */
	private List<LinearLayout> detailLayout = new ArrayList<LinearLayout>();

	private DetailListView detailListView;
	
	private RelativeLayout attachTitleLayout;

	private LinearLayout attachlayout;

	private ListView attachListView;
	
	// handler delayTime
	private static final int DELAY_TIME = 5;
	// 是否停止滚动
	private boolean isStopScrollFlg;
	private TextView attachNumTextView;
	private ImageView showOrHideImage;
	private View marginBottomView;
	private RelativeLayout relativeLayout;
	// 业务交互层
	private TraceManager traceManager;
	//报工对象
	private TraceUndertakeModel undertakeModel;
	//当前页数
	private int currentPageNum = 1;
	//附件列表
	private List<AttachFileModel> attachFileList = new ArrayList<AttachFileModel>();
	//底部菜单集合
	private List<BottomModel> bottomList = new ArrayList<BottomModel>();

	/**
	 * Page count reported by the last load; refresh only asks for more while currentPageNum is
	 * below it.
	 */
	private int totalPage = 1;
	//回复列表集合
	private List<ReplyInforModel> replyInforList = new ArrayList<ReplyInforModel>();
	
	/**
	 * False means the attachment list is collapsed; showOrHideAttach flips it together with the
	 * arrow rotation.
	 */
	private boolean attachShowFlag;
	//请求码
	private int updateRequestCode = 101;

	private String editContent;

	/**
	 * While true, the next successful load also fills the header and builds the bottom menu; it is
	 * cleared after that and set again when an edit result returns.
	 */
	private boolean isWholeFlag = true;
	
	//底部菜单
	public BottomMenu bottomMenu;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trace_undertake_report_list);
		//显示动画
		super.initLoadingView();
		// init must follow initLoadingView, because the background load it starts calls
		// hideLoading when it finishes.
		init();
	}
	
	/**
	 * 初始化相关活动
	 */
	private void init(){
		//流程实例ID
		traceId = getIntent().getStringExtra("traceId");
		//初始化标题栏
		super.initNavigation();
		moduleNameTextView.setText(this.getResources().getString(R.string.traceUndertakeReport));
		pullDownImageView.setVisibility(View.GONE);
		leftPartImageView.setVisibility(View.VISIBLE);
		leftPartImageView.setImageResource(R.drawable.left_back);
		leftPartLinearLayout.setOnClickListener(this);
		coverTextView = (TextView) findViewById(R.id.trans_bg);
		relativeLayout = (RelativeLayout) findViewById(R.id.trace_undertake_report_list);
		traceListView = (BounceListView) findViewById(R.id.trace_undertake_report_listview);	
		initTraceTopPart();
		traceListView.setOnTouchListener(new ScrollViewOntouchLisitener());
		traceListView.setOnScrollListener(new ListViewScrollListener());
		//添加页尾
		addFooterView(traceListView);
		changeBottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout_change);
		testBottomHeight();
		// The bottom menu layout starts at frameHeight; initBottomData later animates it to a
		// translation of half of bottomHeight once menu items exist.
		changeBottomLinearLayout.setY(frameHeight);
		marginBottomView = findViewById(R.id.bottom_menu_margin_layout);
	}
	
	private void initTraceTopPart(){
		LinearLayout traceTopPart = (LinearLayout) View.inflate(this, R.layout.trace_undertake_report_top_part, null);
		traceContentScrollView = (BounceScrollView) traceTopPart.findViewById(R.id.trace_content_scroll_view);
		traceContentScrollView.setOnTouchListener(new ScrollViewOntouchLisitener());
		traceDateTextView = (TextView) traceTopPart.findViewById(R.id.trace_date);
		traceContentTextView = (TextView) traceTopPart.findViewById(R.id.trace_content);
		traceContentTextView.setOnTouchListener(new ScrollViewOntouchLisitener());
		attachlayout = (LinearLayout) traceTopPart.findViewById(R.id.attach_layout);
		attachTitleLayout = (RelativeLayout) traceTopPart.findViewById(R.id.attach_title_layout);
		attachNumTextView = (TextView) traceTopPart.findViewById(R.id.attach_num);
		showOrHideImage = (ImageView) traceTopPart.findViewById(R.id.attach_show_or_hide);
		attachListView = (ListView) traceTopPart.findViewById(R.id.attach_list);
		// Added before initSwitchMenuBar appends the title bar, which fixes the header order the
		// scroll listener depends on.
		detailLayout.add(traceTopPart);
		initSwitchMenuBar();
		//加载下属报工信息，并渲染
		replyInforList.clear();
		// currentPageNum is still 1 here, so this request loads the first page.
		new GetUnderTakeReportListTask().execute(traceId);
	}
	
	
	private void initSwitchMenuBar(){
		// 切换菜单栏集合
		List<SwitchMenuModel> switchMenuList = new ArrayList<SwitchMenuModel>();
		//切换栏标题模型
		SwitchMenuModel switchMenuModel = new SwitchMenuModel(getResources().getString(R.string.traceUndertakeFastReport), "reply_list1");
		switchMenuList.add(switchMenuModel);
		//底部回复栏
		ReplyMenuModel replyMenuModel = new ReplyMenuModel(getResources().getString(R.string.traceReply), "create");
		// The "reply_list1" mark given above is the value TraceSwitchFunction compares against
		// when a tab is clicked.
		switchFunctionList = new SwitchFunctionBar(switchMenuList, replyMenuModel, this,"diary");
		//切换栏接口，自定义功能在此处添加 
		TraceSwitchFunction traceSwitchFunction = new TraceSwitchFunction();
		switchFunctionList.setSwitchFunctionInterface(traceSwitchFunction);
		//回复栏接口，自定义功能在此处添加
		switchFunctionList.setReplyOnClickListener(this);
		detailLayout.add(switchFunctionList.replyLayoutTitleBar);
	}
	/**
	 * 展开隐藏附件
	 */
	private void showOrHideAttach(){
		if(!attachShowFlag){
			attachListView.setVisibility(View.VISIBLE);
			// The arrow turns 180 degrees while the list is open and back to 0 when it is closed.
			showOrHideImage.animate().rotation(180);
			attachShowFlag = true;
		}else{
			attachListView.setVisibility(View.GONE);
			showOrHideImage.animate().rotation(0);
			attachShowFlag = false;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Fast repeated taps are dropped, so a double tap cannot open and then close the
		// attachments in one gesture.
		if(!SingleClickSync.isFastDoubleClick()){
			switch (v.getId()) {
				//如果附件标题栏被点击则执行展开或隐藏附件
				case R.id.attach_title_layout:
					showOrHideAttach();
					break;
				case R.id.left_part_layout:
					finish();
					break;
				default:
					break;
			}
		}
	}
	
	@Override
	protected void getEditContent(Intent data){
		// Stored for onActivityResult, which passes it to SaveUnderTakeReport when the reply
		// screen returns.
		editContent = data.getStringExtra("replyContent");
	}

	
	@Override
	public void replyOnClick(){
		// Clears a static flag on AttachListAdapter, which is state shared by every user of that
		// adapter.
		AttachListAdapter.isNotifyFlg=false;
	}
	
	/**
	 * 初始化顶部显示数据
	 */
	private void setData(){
		traceDateTextView.setText(undertakeModel.getTraceDate());
		traceContentTextView.setText(undertakeModel.getTraceContent());
		//附件
		attachFileList = undertakeModel.getListAttach();
		if(null != attachFileList && !attachFileList.isEmpty()){
			attachlayout.setVisibility(View.VISIBLE);
			attachTitleLayout.setOnClickListener(this);
			//总附件
			int attachNum = attachFileList.size();
			// With 3 attachments the label reads commonAttachment, then "（3", then commonNum, then
			// "）", using full-width parentheses.
			attachNumTextView.setText(getResources().getString(R.string.commonAttachment)+"（"+attachNum+getResources().getString(R.string.commonNum)+"）");
			// Built only for its effect on the passed views; no reference to it is kept.
			new AttachListView(this, attachFileList, false, true, attachlayout, attachListView, relativeLayout, coverTextView);
		} else {
			attachlayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化底部菜单相关属性
	 */
	public void initBottomData() {
		// Cleared first so that rebuilding the menu after an edit does not add a second update
		// item.
		bottomList.clear();
		BottomModel bottomModel = new BottomModel(R.drawable.delete_bottom,
				getResources().getString(R.string.traceUndertakeReportUpdate),
				"updateReport");
		bottomList.add(bottomModel);
		bottomMenu = new BottomMenu(bottomList,this);
		bottomMenu.setBottomMenuDetailInterface(new TraceBottomMenuOnClick());
		// The list holds the update item added above, so the margin view is shown and the menu
		// slides up.
		if(!bottomList.isEmpty()){
			marginBottomView.setVisibility(View.VISIBLE);
			changeBottomLinearLayout.animate().translationY(bottomHeight / 2);
		}
	}
	
	/**
	 * 动态加载更多
	 */
	public void refresh(){
		// With currentPageNum 2 and totalPage 3, page 3 is requested; once currentPageNum reaches
		// 3 nothing happens.
		if(currentPageNum < totalPage){
			setRefreshChange();
			currentPageNum++;
			new GetUnderTakeReportListTask().execute(traceId);
		}
	}

	/**
	 * Paging is reset, but isWholeFlag is left alone, so the header keeps its current content
	 * unless the flag is already set.
	 */
	public void reInitData(){
		if(replyInforList != null){
			replyInforList.clear();
		}
		currentPageNum = 1;
		totalPage = 1;
		new GetUnderTakeReportListTask().execute(traceId);
	}
	/**
	 * 修改报工信息
	 */
	private void updateReport(){
		Intent intent = new Intent();
		intent.putExtra("traceId",traceId);
		intent.putExtra("type","update");
		// Sends the most recently loaded model, so the edit screen opens on the data last shown.
		intent.putExtra("traceModel",undertakeModel);
		intent.setClass(TraceUndertakeReportList.this, TraceUndertakeReportApply.class);
		startActivityForResult(intent, updateRequestCode);
	}
	
	/**
	 * 将所得信息填充listView
	 */
	private void setTraceReplyData() {
		// The first call builds the view with the header layouts; later calls only pass the
		// updated reply list.
		if (detailListView == null) {
			detailListView = new DetailListView(detailLayout, this, replyInforList,"taskFeedback", traceId, traceListView, false);
		} else {
			detailListView.nodifyDataChange(replyInforList);
		}
	}
	
	/**
	 * 自定义切换菜单栏功能接口
	 */
	public class TraceSwitchFunction implements SwitchFunctionBar.SwitchFunctionInterface {

		/**
		 * 切换栏中点击事件
		 */
		@Override
		public void switchFunctionOnClick(View v, String mark) {
			if(null != mark && mark.equals("reply_list1")){
				switchFunctionList.changeShowLine(0);
			}
		}
	}
	
	/**
	 * 底部菜单点击事件
	 */
	private class TraceBottomMenuOnClick implements
			BottomMenu.BottomMenuDetailInterface {

		@Override
		public void bottomMenuDetailOnClick(View v, String mark) {
			if (!SingleClickSync.isFastDoubleClick()) {
				// 修改
				if (null != mark && mark.equals("updateReport")) {
					updateReport();
				}
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The "activityType" extra tells which child screen returned; any other value, or a
		// cancelled result, changes nothing.
		if (resultCode == Activity.RESULT_OK && data != null) {
            if("ReplyCreateActivity".equals(data.getExtras().getString("activityType"))){
                new SaveUnderTakeReport().execute(traceId, editContent);
            } else if("TraceUndertakeReportApply".equals(data.getExtras().getString("activityType"))){
				// Forcing page 1 with isWholeFlag set makes the next load refill the header and
				// bottom menu and replace the reply rows.
				isWholeFlag = true;
            	currentPageNum = 1;
            	new GetUnderTakeReportListTask().execute(traceId);
			}
		}
	}

	
	/**
	 * 获取业务交互层
	 */
	public synchronized TraceManager getTraceManager() {
		if (traceManager == null) {
			traceManager = new TraceManager(this);
		}
		return traceManager;
	}
	
	/**
	 * 保存回复
	 *
	 */
	private class SaveUnderTakeReport extends AsyncTask<String, String, String> {
		
		//保存报工回复
		@Override
		protected String doInBackground(String... params) {
			// params[0] is the trace id and params[1] the reply text; a result of "1" counts as
			// success and any other value shows an error toast.
			return getTraceManager().saveUnderTakeReport(params[0], params[1], "", "1");
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if("1".equals(result)){
				reInitData();
			} else {
				Toast.makeText(TraceUndertakeReportList.this, R.string.traceOperateErr, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	/**
	 * 自定义线程类（异步加载报工列表）
	 *
	 */
	private class GetUnderTakeReportListTask
			extends AsyncTask<String, TraceUndertakeModel, TraceUndertakeModel> {
		
		//获取报工信息
		@Override
		protected TraceUndertakeModel doInBackground(String... params) {
			// currentPageNum is read when this runs, so it must already be updated before execute
			// is called, as refresh does.
			return getTraceManager().getUnderTakeReportList(params[0], currentPageNum);
		}
		
		@Override
		protected void onPostExecute(TraceUndertakeModel result) {
			// A null result leaves the loading view showing and leaves all state unchanged.
			if(result!=null){
				hideLoading();
				undertakeModel = result;
				// 申请顶部设置数据
				if(isWholeFlag){
					//填充申请顶部信息
					setData();
					//初始化底部菜单选项
					initBottomData();
					isWholeFlag=false;
				}
				//获取报工回复列表
				if(currentPageNum == 1){
					replyInforList.clear();
				}
				// Page 1 replaces the list; later pages are appended to the rows already loaded.
				replyInforList.addAll(result.getListUndertake());
				// Parsed from the model's string value; a value that is not a number would throw
				// here.
				totalPage =Integer.valueOf(result.getTotalPage());
				setFooterContent();
				// On the last page, or when there are no pages, the footer shows the completion
				// text with the number of rows this page returned.
				if (currentPageNum == totalPage || totalPage == 0) {
					traceListView.setFooterDividersEnabled(true);
					// 还原脚页面
					setFooterContent();
					// 加载完成提示
					mLoadingTip.setText(String.format(getString(R.string.commmonLoadingCompleted), result.getListUndertake().size()));
				}
				// Runs after the rows have been merged, so the list shows every page loaded so
				// far.
				setTraceReplyData();
			}
		}
	}
	/**
	 * ListView滚动监听器
	 * 
	 */
	class ListViewScrollListener implements AbsListView.OnScrollListener {
		/**
		 * These remember the last position seen at the bottom, so that a partial last row is not
		 * treated as reaching the end.
		 */
		private int lastSavedFirst = -1;
		private int lastSavedVisible = -1;
		private boolean lastRows = false;

		/**
		 * 1.滚动状态改变时调用 2.滚动的状态 OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		 * 触发滚动事，松手后调用 OnScrollListener.SCROLL_STATE_IDLE 滚动结束，静止状态 3.当手动滚动
		 * 手松开后的自动滚动结束 4.当前的滚动状态 5.当前可见的item的总数 6.当前总的item总数
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// More rows load only after the list comes to rest while it is at the bottom, and the
			// flag is then cleared.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& lastRows) {
				refresh();
				lastRows = false;
			}
		}

		/**
		 * 滚动时调用 1. 当前第一个可见item的索引 2. 当前可见item的总数 3.item的总数
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {

			// Passes the first visible index and the title bar's header index, which is 1 with the
			// two headers added.
			switchFunctionList.hoverReplyTitleBar(firstVisibleItem, detailLayout.size() - 1);
			// If every item fits on screen there is nothing more to reveal, so paging is never
			// triggered.
			if (visibleItemCount >= totalItemCount) { // 如果总数够显示,则不会刷新
				return;
			}
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				// 判断最后一行是否完全显示
				if (firstVisibleItem > lastSavedFirst && visibleItemCount < lastSavedVisible) {
					lastSavedFirst = firstVisibleItem;
					lastSavedVisible = visibleItemCount;
					return;
				} else {
					lastSavedFirst = firstVisibleItem;
					lastSavedVisible = visibleItemCount;
					lastRows = true;
				}
			}
		}
	}
	

	/**
	 * 内容触摸监听器
	 * 
	 * 
	 */
	class ScrollViewOntouchLisitener implements View.OnTouchListener {
		// 上一滚动位置
		private int lastY = 0;
		// 手指点击事件类型
		private int touchEventId = -9983761;
		/**
		 * Each listener instance has its own handler and its own lastY, so polling for one view
		 * does not mix with another.
		 */
		Handler handler = new DiaryHandler(TraceUndertakeReportList.this);

		/**
		 * 滚动监听事件
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Down, move and up events on the content scroll view, once the list has settled and
			// the text is longer than 10 lines, stop the parent from intercepting, so the inner
			// view scrolls by itself.
			if ((event.getAction() == MotionEvent.ACTION_DOWN            // 手指按下事件
					|| event.getAction() == MotionEvent.ACTION_MOVE      // 手指移动事件
					|| event.getAction() == MotionEvent.ACTION_UP        // 手指离开屏幕事件
					)
					&& v.getId() == R.id.trace_content_scroll_view) {    // 第一个组件ID
				if (isStopScrollFlg) {
					if (traceContentTextView.getLineCount() > 10) {
						traceContentScrollView.requestFocus();
						traceContentScrollView.getParent()
								.requestDisallowInterceptTouchEvent(true);
					}
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP                 // 手指离开屏幕事件且ID为
					&& v.getId() == R.id.trace_undertake_report_listview) {                 // 第二个组件ID
				// When the finger lifts from the reply list, its scroll offset is polled every
				// DELAY_TIME milliseconds until it stops changing.
				handler.sendMessageDelayed(
						handler.obtainMessage(touchEventId, v), DELAY_TIME);
			}
			// Returning false lets each view still handle the event itself.
			return false;
		}

		/**
		 * 处理滚动事件
		 * 
		 */
		private class DiaryHandler extends Handler {
			WeakReference<Activity> mActivityReference;

			public DiaryHandler(Activity activity) {
				mActivityReference = new WeakReference<Activity>(activity);
			}

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				View scroller = (View) msg.obj;
				// 执行滚动事件
				if (msg.what == touchEventId) {
					// 如果停止滚动
					if (lastY == scroller.getScrollY()) {
						handleStop(scroller);
					} else {
						handler.sendMessageDelayed(
								handler.obtainMessage(touchEventId, scroller),
								DELAY_TIME);
						lastY = scroller.getScrollY();
					}
				}
			}
		}

		/**
		 * 停止运动
		 * 
		 */
		private void handleStop(Object view) {
			// 设置true停止滚动
			isStopScrollFlg = true;
		}

	}
}
