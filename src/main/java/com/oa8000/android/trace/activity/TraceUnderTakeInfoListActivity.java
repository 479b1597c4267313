/*
 * Shows either the handling record or the read record of one trace instance, chosen by the
 * checkType extra. init reads the extras and builds one header view for the chosen type plus a
 * switch bar, adding both in order to detailLayout. It then starts GetHandleHistoryTask or
 * GetReadHistoryTask. Each task stores its TraceReadRecordModel, fills the header and sets a
 * TraceUnderTakeInfoAdapter that takes detailLayout as its leading rows. When the version flag and
 * hideReturn are both on, a drop-down menu can switch to the approval or revert record screens,
 * finishing this one. The scroll listener keeps the switch bar hovering and asks for the next page
 * at the bottom. The touch listener polls the list's scroll offset after the finger lifts.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.DetailAct;
import com.oa8000.android.common.adapter.NavigationListAdapter;
import com.oa8000.android.common.view.BounceListView;
import com.oa8000.android.model.ReplyMenuModel;
import com.oa8000.android.model.SwitchMenuModel;
import com.oa8000.android.sort.model.SortModel;
import com.oa8000.android.trace.adapter.TraceUnderTakeInfoAdapter;
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.android.trace.model.TraceReadRecordModel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.SortFiltrate;
import com.oa8000.android.util.SwitchFunctionBar;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/***
 * 承办人信息
 * 
 */
public class TraceUnderTakeInfoListActivity extends DetailAct  {
	
    /**LinearLayout：未读人员Layout*/
    private LinearLayout unreadLayout;
    
    /**动态导航结构集合*/
    protected List<SortModel> navigationList;
    
    /**
     * True while the drop-down menu is shown. NavigationOnClickListener flips it, and a menu item
     * click clears it.
     */
    protected boolean isNavFlg;
    
    /**动态导航model*/
    protected SortModel sortModel;
    
    protected NavigationListAdapter navigationListAdapter;
    
    protected ListView navigationListView;
    /**
     * Every use checks for null, so nothing happens while it is unset.
     */
    protected SortFiltrate sortFiltrate;
	private TraceManager traceManager;

	/**ListView：读取详细信息listview*/
	private BounceListView recordDetailListView;
	
	/**
	 * Set by whichever task ran, just before the matching set*Data method reads it.
	 */
	private TraceReadRecordModel traceReadRecordModel;
	
	/**TextView：全部人员文本*/
	private TextView allPersonTextView;
	
	/**TextView：主题文本*/
	private TextView ReadRecordTextView;
	
	/**TextView：分发人员文本*/
	private TextView sendToTextView;
	
	/**TextView：未读人员文本*/
	private TextView unreadPersonTextView;
	
	/**List：详细信息布局集合*/
	private List<LinearLayout> detailLayout = new ArrayList<LinearLayout>();

	/** int：页面总数 */
	private int totalPage = 0;

	/** int：当前页面数 */
	private int currentPageNum = 1;
	
	/**boolean：标题是否展开显示*/
	private boolean showTitleFlg;
	
	/**int：1承办信息，2阅读记录*/
	private int checkType;
	
	/** 切换功能操作类 */
	private SwitchFunctionBar switchFunctionList;
	

	/**
	 * Passed on unchanged as "showRead" to the screens opened from the menu.
	 */
	private boolean isReadFlag;
	
	/**
	 * Instance id used by both tasks and passed to the menu targets. The revert screen receives it
	 * under the key "traceId".
	 */
	private String traceIndexId;
	
	private boolean hideReturnFlg = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trace_under_read_record_layout);
		// Set up before init starts a task, since each task's onPostExecute calls hideLoading.
		super.initLoadingView();
		init();
	}
	
	/**
	 * 初始化
	 * 
	 * @return void 返回类型
	 * @throws
	 */
	private void init() {
		
		traceIndexId = getIntent().getStringExtra("traceInstanceIndexId");
		// Expects TraceDetailActivity.UNDER_TAKE_INFO_INDEX (handling info) or READ_RECORD_INDEX
		// (read record); any other value sets no title, builds no header and starts no task.
		checkType = getIntent().getIntExtra("checkType", 0);
		isReadFlag = this.getIntent().getBooleanExtra("showRead", false); 
		hideReturnFlg = this.getIntent().getBooleanExtra("hideReturn",false);
		moduleNameTextView = (TextView) findViewById(R.id.module_name);
		if(checkType == TraceDetailActivity.UNDER_TAKE_INFO_INDEX){
			moduleNameTextView.setText(R.string.traceCheckUnderTakeInfo);
		}else if(checkType == TraceDetailActivity.READ_RECORD_INDEX){
			moduleNameTextView.setText(R.string.traceCheckReadRecord);
		}
		

		// Hidden by default; initCheckTitle shows it again when the menu is enabled.
		pullDownImageView = (ImageView) this.findViewById(R.id.pull_down);
		pullDownImageView.setVisibility(View.GONE);

		leftPartImageView = (ImageView) this.findViewById(R.id.left_part_img);
		leftPartImageView.setVisibility(View.VISIBLE);
		leftPartImageView.setImageResource(R.drawable.left_back);
    	
    	leftPartLinearLayout = (LinearLayout) this.findViewById(R.id.left_part_layout);
    	leftPartLinearLayout.setOnClickListener(this);
    	
		recordDetailListView = (BounceListView) findViewById(R.id.record_listview);
		// Must run before any task finishes, because the adapter takes detailLayout with the
		// header at index 0 and the switch bar after it.
		initDiaryDetailTopPart();
		//添加监听滚动条事件
		recordDetailListView.setOnTouchListener(new ScrollViewOntouchLisitener());
		recordDetailListView.setOnScrollListener(new ListViewScrollListener());
		
		// The Boolean from the map is unboxed, so the map must hold this key.
		if(App.versionControlMap.get("version7_5ForPhone") && hideReturnFlg){
			initCheckTitle();
			}
		// With any other checkType no task starts, and the loading view is never hidden by this
		// class.
		if(checkType == TraceDetailActivity.UNDER_TAKE_INFO_INDEX){
			new GetHandleHistoryTask().execute();
		}else if(checkType == TraceDetailActivity.READ_RECORD_INDEX){
			new GetReadHistoryTask().execute();
		}
		
	}
	
	
	/**
	* Title: initDiaryDetailTopPart
	* Description: 初始化详细信息
	* @param void
	* @throws
	 */
	private void initDiaryDetailTopPart() {

		// Each branch keeps only the views its own set*Data method later fills. The other branch's
		// fields stay null.
		if(checkType == TraceDetailActivity.UNDER_TAKE_INFO_INDEX){
			LinearLayout detailTopPart = (LinearLayout) View.inflate(this,R.layout.trace_under_info_top_part, null);
			allPersonTextView = (TextView) detailTopPart.findViewById(R.id.all_person_txetview);
			allPersonTextView.setOnClickListener(this);
			detailLayout.add(detailTopPart);
		}else if(checkType == TraceDetailActivity.READ_RECORD_INDEX){
			LinearLayout detailTopPart = (LinearLayout) View.inflate(this,R.layout.trace_read_info_top_part, null);
			ReadRecordTextView = (TextView) detailTopPart.findViewById(R.id.read_info_title);
			ReadRecordTextView.setOnClickListener(this);
			
			sendToTextView = (TextView) detailTopPart.findViewById(R.id.hand_out_to_person);
			unreadPersonTextView = (TextView) detailTopPart.findViewById(R.id.unread_person);
			// Unread row; setReadRecordData only ever makes it visible.
			unreadLayout = (LinearLayout) detailTopPart.findViewById(R.id.detail_info_layout);
			detailLayout.add(detailTopPart);
		}
		// 初始化切换条
		initSwitchMenuBar();
	}

	/**
	* Title: initSwitchMenuBar
	* Description: 初始化切换条方法
	* @return void
	* @throws
	 */
	private void initSwitchMenuBar() {

		// 创建状态列表
		List<SwitchMenuModel> switchMenuList = new ArrayList<SwitchMenuModel>();
		
		// The single tab's mark "reply_list1" is the one DiarySwitchFunction reacts to.
		if(checkType == TraceDetailActivity.UNDER_TAKE_INFO_INDEX){
			// "办理信息"切换条
			SwitchMenuModel switchMenuModel = new SwitchMenuModel(getResources().getString(R.string.traceUnderTakeInfo),
					"reply_list1");
			
			switchMenuList.add(switchMenuModel);
		}else if(checkType == TraceDetailActivity.READ_RECORD_INDEX){
			// "阅读记录"切换条
			SwitchMenuModel switchMenuModel = new SwitchMenuModel(getResources().getString(R.string.traceReadRecord),
					"reply_list1");
			switchMenuList.add(switchMenuModel);
		}
		

		// "回复"切换条
		ReplyMenuModel replyMenuModel = new ReplyMenuModel(getResources()
				.getString(R.string.diaryReplay), "create");

		// 构造切换条类
		switchFunctionList = new SwitchFunctionBar(switchMenuList,
				replyMenuModel, this, true);

		// 实现切换条回调类方法
		switchFunctionList.setSwitchFunctionInterface(new DiarySwitchFunction());

		// 添加切换条布局
		detailLayout.add(switchFunctionList.replyLayoutTitleBar);
		
	}
	
	/**
	* Title: initCheckTitle
	* Description: 初始化导航菜单
	* @return void
	* @throws
	 */
	private void initCheckTitle() {
		// Entry order fixes the positions handleNavMenu acts on: 0 approval record, 1 revert
		// record, 2 read record.
		pullDownImageView.setVisibility(View.VISIBLE);
		navMenuLinearLayout = (LinearLayout) findViewById(R.id.navigation_list_view_layout);
		navigationRelativeLayout = (RelativeLayout) findViewById(R.id.navigation);
		navigationRelativeLayout.setOnClickListener(new NavigationOnClickListener());
		navigationList = new ArrayList<SortModel>();
		navigationList.clear();
		
		
		sortModel = new SortModel(getResources().getString(
				R.string.traceApproveRecord), false);
		navigationList.add(sortModel);
		sortModel = new SortModel(getResources().getString(R.string.traceRevertRecode),false);
		navigationList.add(sortModel);
		sortModel = new SortModel(getResources().getString(R.string.traceReadRecord),false);
		navigationList.add(sortModel);
		

		navigationListView = (ListView) findViewById(R.id.navigation_list_view);

		navigationListAdapter = new NavigationListAdapter(this,
				navigationList);
		navigationListView.setAdapter(navigationListAdapter);
		navigationListAdapter.notifyDataSetChanged();
		// Position 2 has no branch in handleNavMenu, so picking it only retitles and reselects.
		navigationListView.setOnItemClickListener(new NavListOnItemClickListner());
	}
	
	/**
	 * Created lazily on first use. synchronized because the tasks call it from background threads.
	 */
	public synchronized TraceManager getTraceManager() {
		if (traceManager == null) {
			traceManager = new TraceManager(this);
		}
		return traceManager;
	}
	
	/**
	 * Title: setReadRecordData.
	 * Description: 描述:加载阅读记录数据.
	 * @throws
	 */
	private void setReadRecordData(){
		ReadRecordTextView.setText(traceReadRecordModel.getTitle());
		sendToTextView.setText(traceReadRecordModel.getHandOutToPerson());
		// When the flag is off the unread row keeps its layout visibility and its text is not set.
		if(traceReadRecordModel.isShowNoReadFlg()){
			unreadPersonTextView.setText(traceReadRecordModel.getUnReadPerson());
			unreadLayout.setVisibility(View.VISIBLE);
		}
		// Passing detailLayout lets the adapter show the header and switch bar as the first rows
		// above the records.
		TraceUnderTakeInfoAdapter traceUnderTakeInfoAdapter= new TraceUnderTakeInfoAdapter(this,detailLayout, traceReadRecordModel.getRecordList());
		recordDetailListView.setAdapter(traceUnderTakeInfoAdapter);
	}
	
	/**
	 * Title: setUnderTakeData.
	 * Description: 描述:加载办理记录数据.
	 * @throws
	 */
	private void setUnderTakeData(){
		// The label prefix and the model's person string are simply joined, e.g. "All: " +
		// "Li;Wang" gives "All: Li;Wang".
		allPersonTextView.setText(getResources().getString(
				R.string.traceAllUnderTakePerson)
				+ traceReadRecordModel.getAllUnderTakePerson());
		TraceUnderTakeInfoAdapter traceUnderTakeInfoAdapter= new TraceUnderTakeInfoAdapter(this,detailLayout, traceReadRecordModel.getRecordList());
		recordDetailListView.setAdapter(traceUnderTakeInfoAdapter);
	}


	/**
	 * Does not call super.onClick, so only these three ids get a response here.
	 */
	@Override
	public void onClick(View v) {
		//当屏幕一次触发后 x秒内不允许重复触发
		if(!SingleClickSync.isFastDoubleClick()){
			// 实现其他点击事件
			switch (v.getId()) {
			case R.id.left_part_layout:
				doBack();
				break;
			case R.id.read_info_title:
				showOrHideDetailTitle();
				break;
			case R.id.all_person_txetview:
				showOrHideDetail();
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	* Title: showOrHideDetailTitle
	* Description: 显示或者隐藏阅读内容主题
	* @throws
	 */
	private void showOrHideDetailTitle(){
		if(!showTitleFlg){
			//根据内容控制文本的显示与隐藏
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			ReadRecordTextView.setLayoutParams(layoutParams);
			ReadRecordTextView.setSingleLine(false);
			showTitleFlg = true;
		}else{
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Util.dip2px(this, 50));
			ReadRecordTextView.setLayoutParams(layoutParams);
			
			ReadRecordTextView.setSingleLine(true);
			showTitleFlg = false;
		}
	}
	
	
	/**
	* Title: showOrHideDetail
	* Description: 显示或者隐藏全部承办人信息
	* @param void
	* @throws
	 */
	private void showOrHideDetail(){
		// Same expand/collapse toggle as showOrHideDetailTitle, applied to the all-handlers line
		// of the handling header.
		if (!showTitleFlg) {
			//根据内容控制文本的显示与隐藏
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			allPersonTextView.setLayoutParams(layoutParams);
			allPersonTextView.setSingleLine(false);
			showTitleFlg = true;
		} else {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Util.dip2px(this, 50));
			allPersonTextView.setLayoutParams(layoutParams);
			
			allPersonTextView.setSingleLine(true);
			showTitleFlg = false;
		}	
	}

	/**
	 * 
	* Title: doBack
	* Description: 关闭页面
	* @return void
	* @throws
	 */
	private void doBack() {
		// Always returns RESULT_OK with an empty Intent, whether the user leaves by the back key,
		// the left button or backToLastActivity.
		Intent intent = new Intent();
		this.setResult(RESULT_OK, intent);
		this.finish();
	}
	
	@Override
	public void onBackPressed() {
		doBack();
	}
	
	@Override
	public void backToLastActivity() {
		// The base behaviour runs first, then this screen closes itself with a result.
		super.backToLastActivity();
		doBack();
	}



	/**
	 * Nothing comes back from screens opened here, so there is nothing to read.
	 */
	@Override
	protected void getEditContent(Intent data) {
	}
	
	/**
	 * 分页刷新
	 */
	public void refresh() {
		// 如果小于最大的页面数值
		if (currentPageNum < totalPage) {
			// The page counter moves on only after setRefreshChange runs, and only while pages
			// remain.
			setRefreshChange();
			currentPageNum = currentPageNum + 1;
		}
	}
	
	public void handleNavMenu(int pos) {
		//办理情况切换
		if(pos == 0){
			// The target screen replaces this one: it is started, then this activity finishes.
			Intent intent = new Intent(this,TraceHistoryRecordActivity.class);
			intent.putExtra("traceInstanceIndexId", traceIndexId);
			intent.putExtra("showRead", isReadFlag);
			this.startActivityDefine(intent);
			this.finish();
		}else if(pos == 1){
			Intent intent = new Intent(this,TraceRevertRecordActivity.class);
			intent.putExtra("traceId", traceIndexId);
			intent.putExtra("showRead", isReadFlag);
			this.startActivityDefine(intent);
			this.finish();
		}
	
		
	}
	public class NavigationOnClickListener implements
			View.OnClickListener {
		/**
		 * Slides the menu to -160 dp to hide it or to 60 dp to show it, turning the arrow to
		 * match.
		 */
		public void onClick(View v) {
			if (isNavFlg) {
				navMenuLinearLayout.animate().y(Util.dip2px(TraceUnderTakeInfoListActivity.this, -160));
				pullDownImageView.animate().rotation(0);
				isNavFlg = false;
			} else {
				navMenuLinearLayout.animate().y(Util.dip2px(TraceUnderTakeInfoListActivity.this, 60));
				pullDownImageView.animate().rotation(180);
				isNavFlg = true;
				if (sortFiltrate != null) {
					sortFiltrate.navOnClick();
				}
			}
		}
	}
	public class NavListOnItemClickListner implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// All entries are deselected first, so exactly one stays marked after the click.
			for (int i = 0; i < navigationList.size(); i++) {
				navigationList.get(i).setSelectedFlg(false);
			}
			navMenuLinearLayout.animate().y(Util.dip2px(TraceUnderTakeInfoListActivity.this, -160));
			pullDownImageView.animate().rotation(0);
			isNavFlg = false;

			SortModel sortModel = navigationList.get(position);

			moduleNameTextView.setText(sortModel.getSortName());

			sortModel.setSelectedFlg(true);

			navigationListAdapter.notifyDataSetChanged();

			// Navigation runs after the menu is closed and retitled, so the title shows the chosen
			// entry even though the activity then finishes.
			handleNavMenu(position);
			if(sortFiltrate != null){
				sortFiltrate.exeReset();
			}
		}

	}
	
	
	/**
	 *
	 * @Description: 切换条回调函数控制类
	 * 
	 */
	public class DiarySwitchFunction implements
			SwitchFunctionBar.SwitchFunctionInterface {

		public void switchFunctionOnClick(View v,String mark) {
		
			// The only tab is index 0, so this just re-highlights it.
			if(mark != null && mark.equals("reply_list1")){
				// 改变选中列表
				switchFunctionList.changeShowLine(0);
			}
			
		}

	}


/**
 * 
 * @ClassName: ListViewScrollListener
 * @Description: 动态列表滚动监听
 */
class ListViewScrollListener implements AbsListView.OnScrollListener {
	/**
	 * Starting at -1 makes the first arrival at the bottom count as a new one.
	 */
	private int lastSavedFirst = -1, lastSavedVisible = -1;
	// 最后是否刷新
	private boolean lastRows = false;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged
	 * (android .widget.AbsListView, int)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// 如果滚动状态为空闲时
		if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				&& lastRows) {
			// 调用此方法
			refresh();
			// 最后刷新为假
			lastRows = false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AbsListView.OnScrollListener#onScroll(android.widget
	 * .AbsListView, int, int, int)
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// detailLayout.size()-1 is the switch bar's row index (1 after one header), and the bar
		// hovers once the list scrolls past it.
		switchFunctionList.hoverReplyTitleBar(firstVisibleItem, detailLayout.size()-1);
		// 如果可见状态小于总状态
		if (visibleItemCount < totalItemCount) {
			// 如果可见与首条状态值相加为总状态
			if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
				// 如果首条状态大于最后保存首条状态并且可见状态小于最后保存可见状态
				if (((firstVisibleItem > lastSavedFirst) && (visibleItemCount < lastSavedVisible))) {
					lastSavedFirst = firstVisibleItem;
					lastSavedVisible = visibleItemCount;
				}
				// 否则
				else {
					lastSavedFirst = firstVisibleItem;
					lastSavedVisible = visibleItemCount;
					lastRows = true;
				}
			}
		}
	}

}



/**
 * 
 * @ClassName: ScrollViewOntouchLisitener
 * @Description: 动态列表滚动监听事件控制类
 */
class ScrollViewOntouchLisitener implements View.OnTouchListener {
	private int lastY = 0;
	/**
	 * Message code this handler uses to recognise its own delayed messages.
	 */
	private int touchEventId = -9983761;
	Handler handler = new DiaryHandler(TraceUnderTakeInfoListActivity.this);

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
		      if (v.getId() == R.id.record_listview) {
		         // Starts polling 5 ms after the finger lifts, passing the touched list as the
		         // message object.
		         handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
		       }
		}
		// Returning false leaves the touch for the list's own scrolling.
		return false;
	}

	private class DiaryHandler extends Handler {
		WeakReference<Activity> mActivityReference;

		public DiaryHandler(Activity activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final View scroller = (View) msg.obj;
			if (msg.what == touchEventId) {
				// Two readings 5 ms apart with the same offset mean the list stopped. Otherwise it
				// polls again and saves the new offset.
				if (lastY == scroller.getScrollY()) {
					handleStop(scroller);
				} else {
					handler.sendMessageDelayed(handler.obtainMessage(
							touchEventId, scroller), 5);
					lastY = scroller.getScrollY();
				}
			}
		}
	}

	private void handleStop(Object view) {
		
	}
}


private class GetHandleHistoryTask extends AsyncTask<String, String,TraceReadRecordModel> {


	
	@Override
	protected  TraceReadRecordModel doInBackground(String... params) {
		
		return getTraceManager().getHandleHistoryShow(traceIndexId,"");
	}

	@Override
	protected void onPostExecute(TraceReadRecordModel result) {
		// Hidden before the null check, so the loading view goes away even when nothing came back.
		hideLoading();
		super.onPostExecute(result);
		// A null result leaves the header and list empty, with no message.
		if (result != null) {
			traceReadRecordModel = result;
			// 加载办理记录数据
			setUnderTakeData();
			
		}
	}

}

private class GetReadHistoryTask extends AsyncTask<String, String,TraceReadRecordModel> {


	@Override
	protected  TraceReadRecordModel doInBackground(String... params) {
		
		return getTraceManager().getReadHistoryShow(traceIndexId,"");
	}

	@Override
	protected void onPostExecute(TraceReadRecordModel result) {
		// Same order as the handling task: hide the loader, then fill the read-record header and
		// list only on a non-null result.
		hideLoading();
		super.onPostExecute(result);
		if (result != null) {
			traceReadRecordModel = result;
			// 加载阅读记录数据
			setReadRecordData();
			
		}
	}

}

}
