/*
 * Shows the trace lists of one of three kinds, picked by App.traceMark values 0, 1 and 2, in five
 * modules named waitTrace, alreadyTrace, waitRead, myApply and myUnderTake. Each module keeps its
 * own page number, page count and search string, but all of them share one row list,
 * traceModelList. onCreate asks the permission manager for the kind's rights; once
 * startInitButtomMenu receives that map it builds the navigation, bottom menu and list views, and
 * the template fetch that follows builds the filters and starts the first list task. Every list
 * task writes into the shared rows and reads its page count from the one TraceManager, while
 * pagingFlag and isRefreshingFlg tell a result whether to append, replace or close a pull refresh.
 * A long press switches to batch mode, where the bottom menu runs concern, approve, revert,
 * transfer and remind actions on the selected rows, and the create button walks a popup from apply
 * type to agent before opening the apply screen.
 */
package com.oa8000.android.trace.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.android.common.activity.ListViewAct;
import com.oa8000.android.common.adapter.PopuJarCommonAdapter;
import com.oa8000.android.common.interfacee.ChildRefreshListInterface;
import com.oa8000.android.common.model.ObjectModel;
import com.oa8000.android.common.view.PullToRefreshNormalListViewForCommView;
import com.oa8000.android.doc.activity.DocRotateAndStore;
import com.oa8000.android.hrwork.adapter.SubPersonListAdapter;
import com.oa8000.android.meeting.activity.MeetingCreateActivity;
import com.oa8000.android.menu.view.MainBottomMenuView;
import com.oa8000.android.message.activity.MessageCreateActivity;
import com.oa8000.android.message.model.SearchModel;
import com.oa8000.android.model.BottomModel;
import com.oa8000.android.popmenu.PopuItem;
import com.oa8000.android.popmenu.PopuJar;
import com.oa8000.android.selection.activity.SelectPeopleFirstActivity;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.selection.model.SelectionRightsModel;
import com.oa8000.android.sort.model.FiltrateModel;
import com.oa8000.android.sort.model.FiltratePassModel;
import com.oa8000.android.sort.model.SortModel;
import com.oa8000.android.trace.adapter.TraceListAdapter;
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.android.trace.model.TraceModel;
import com.oa8000.android.trace.model.TraceResultModel;
import com.oa8000.android.trace.model.TraceTemplateModel;
import com.oa8000.android.tracecloud.activity.TraceCloudNewEditActivity;
import com.oa8000.android.tracecloud.activity.TraceCloudNewWaitActivity;
import com.oa8000.android.util.BottomMenu;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.FunctionIdUtil;
import com.oa8000.android.util.OaPubDateManager;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.SortFiltrate;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 显示事务列表
 */
public class TraceShowList extends ListViewAct implements View.OnClickListener, ChildRefreshListInterface, SortFiltrate.SortOnItemClickInterface, SortFiltrate.TitleOnClickInterface, SortFiltrate.GetPopuSelectIdInterface, PopuJar.OnPopuItemClickListener, PopuJar.PopuJarOnDismissListener, PopuJar.PopuJarOnBackButtonListener {
	/**
	 * Values of the concern filter choice, paired by index with the labels "all" and "has concern"
	 * in initFiltrateData; picking the second entry sends concernFlg = 1 in the search JSON.
	 */
	private static final int ALL = 0;
	private static final int CONCERN = 1;
	
	/**
	 * First value of each state filter choice, paired with the "all" label, so it sits at index 0
	 * of both the value list and the name list.
	 */
	private static final int TRACE_ALL = -999;
	
	// 事务标记状态
	/** 未发送*/
	private static final int TRACE_NOSEND = -1;
	/** 已退回到发起人*/
	private static final int TRACE_BACKTOSTART = -3;
	/** 已取消*/
	private static final int TRACE_CANCEL = -2;
	/**事务进行中*/
	private static final int TRACE_DOING = 1;
	/** 已通过 - 已结束*/
	private static final int TRACE_DONE_PASS = 2;
	/** 不通过 - 已结束*/
	private static final int TRACE_DONE_NO_PASS = 3;
	/**标记_会议*/
	private static final int TRACE_MEETING= 203;
	// 阅读标记状态
	/** 未阅读*/
	private static final int TRACE_NOREAD = TRACE_DOING;
	/** 已阅读*/
	private static final int TRACE_READ = TRACE_DONE_PASS;
	// 留档标记状态
	private static final int TRACE_RECORD = 5;

	/** 下标*/
	public static final int MY_APPLY_INDEX = 1;
	/** 下标*/
	public static final int WAIT_TRACE_INDEX = 2;
	/** 下标*/
	public static final int ALREADY_TRACE_INDEX = 3;
	/** 下标*/
	public static final int WAIT_READ_INDEX = 4;
	
	/** 下标*/
	public static final int MY_UNDER_TAKE_INDEX = 5;
	
	/**
	 * Points at the live instance from onCreate onward; onDestroy clears it only while it still
	 * points at this instance, so an older instance being destroyed cannot wipe the reference a
	 * newer one has set.
	 */
	public static TraceShowList traceShowList;
	
	/** 模块名称*/
	private String moduleName = "waitTrace";
	/** ID_我的申请*/
	private String myApplyFunctionId ="";
	/** ID_待我审批*/
	private String waitAppFunctionId="";
	/** ID_我已审批*/
	private String alreadyAppFunctionId="";
	/** ID_待我阅读*/
	private String waitReadFunctionId="";
	/**正在承办*/
	private String myUnderTakeFunctionId = "";
	/** 下标*/
	private int waitTraceIndex = 0;
	/** 下标*/
	private int alreadyTraceIndex = 1;
	/** 下标*/
	private int waitReadIndex = 2;
	/** 下标*/
	private int myApplyIndex = 3;
	/** 下标*/
	private int myUnderTakeIndex =4;
	private int MY_APPLY_CHECK_COO =6;
	
	/**
	 * Container for popups and for DocRotateAndStore; showPopMenu makes it visible before showing,
	 * and popuJarOnBackButton hides it again when the back press comes from the first popup stage.
	 */
	private RelativeLayout relativeLayout;
	private LinearLayout traceListLayout;
	/**
	 * Shown while SortFiltrate reports its title as being modified and hidden otherwise, through
	 * titleOnClick.
	 */
	private LinearLayout coverLayout;
	/**
	 * Handed to DocRotateAndStore together with relativeLayout when a transfer starts.
	 */
	private TextView coverTextView;
	private LinearLayout bottomBgLinearLayout;
	/**
	 * Cloned from the default bottom layout in initData; on a request-102 result without the
	 * refresh flag, this instance is withdrawn.
	 */
	private MainBottomMenuView mainBottomMenuView;
	
	/**
	 * Rebuilt by initBottomData on every module switch; the handler changes the label of its first
	 * item between concern and cancel concern.
	 */
	public BottomMenu bottomMenu;
	/**
	 * Created in initData, so realizeTraceBottom, which posts to it, can only run after initData.
	 */
	public TraceShowListHandler traceShowListHandler;
	
	/**
	 * Rebuilt by initFiltrateData and handed to a new SortFiltrate in initSortListData, so the
	 * filter must be built before the sort each time both run.
	 */
	private List<FiltrateModel> filtrateList;
	private FiltrateModel filtrateModel;
	
	/**
	 * The single list the adapter shows; list tasks either replace its contents or append a page
	 * to it, and row clicks index it with position minus one because of the list header.
	 */
	private List<TraceModel> traceModelList = new ArrayList<TraceModel>();
	
	/*传入详情页面的事务*/
	public static TraceModel passToDetailModel;
	
	/**底部菜单是否显示为关注*/
	private boolean isConcernFlg = true;
	/**是否全选*/
	private boolean isAllSelectedFlg = true;
	
	/** 事务模型*/
	private TraceModel recheckTraceModel;
	/**  事务列表适配器*/
	protected TraceListAdapter normalListAdapter;
	/** 分类标记*/
	private int traceMark = -9;
	
	/**
	 * Filled by each bottom action with the selected rows it acts on; setAttentionParent and
	 * cancelAttentionParent later flip the concern flag of exactly these objects, so it must
	 * outlive cancelItemLong, which clears only the adapter's selection.
	 */
	private List<TraceModel> recordModelList = new ArrayList<TraceModel>();//记录当前事务
	/**
	 * Ids joined with a trailing ";" for batch actions, so selected ids a and b give "a;b;"; the
	 * report and remind actions store a single id with no separator.
	 */
	private String recordId;//记录当前事务id,供下一级页面使用
	private String recordName;//记录当前事务名字，供附件下载使用
	/**
	 * Order used by every module except waitRead; handleNavMenu resets it to trace_start_time
	 * descending.
	 */
	private String orderName = "trace_start_time";//排序方式
	private String orderType = "desc";//asc和desc两种
	
	/**
	 * waitRead sorts by its own column, so its order is kept apart and reset separately in
	 * handleNavMenu.
	 */
	private String waitReadOrderName = "handout_date";		
	private	String waitReadOrderType = "desc";
	
	// 筛选
	/**分类model*/
	private	List<PopuItem> categoryModelList = new ArrayList<PopuItem>();
	/**事务模板model*/
	private	List<TraceTemplateModel> templateModelList = new ArrayList<TraceTemplateModel>();
	/**协同事务模板model*/
	private	List<TraceTemplateModel> cooperateTemplateModelList = new ArrayList<TraceTemplateModel>();
	
	/**模板*/
	private	List<PopuItem> popuItemTemplateList = new ArrayList<PopuItem>();
	// 搜索
	/**查询条件-待处理*/
	private String waitTraceSearchModelString = "";
	/**当前页码*/
	private int waitTracePageNum = 1;
	/**总页数*/
	private int waitTracePageCount = 0;
	/**查询条件-已办理*/
	private String alreadyTraceSearchModelString = "";
	/**当前页码*/
	private int alreadyTracePageNum = 1;
	/**总页数*/
	private int alreadyTracePageCount = 0;
	/**查询条件-待阅*/
	private String waitReadSearchModelString = "";
	/**当前页码*/
	private int waitReadPageNum = 1;
	/**总页数*/
	private int waitReadPageCount = 0;
	/**查询条件-我的申请*/
	private String myApplySearchModelString = "";
	/**当前页码*/
	private int myApplyPageNum = 1;
	/**总页数*/
	private int myApplyPageCount = 0;
	/**查询条件-承办*/
	private String myUnderTakeSearchModelString = "";
	/**当前页码*/
	private int myUnderTakePageNum = 1;
	/**总页数*/
	private int myUnderTakePageCount = 0;
	/**批量操作标记*/
	private boolean batchoperateFlg;
	/**
	 * Shared by all five list tasks. Only pageRefresh sets it, and the next result clears it.
	 */
	private boolean pagingFlag;//分页标记 判断是否为分页

	/**
	 * Set by a pull refresh and cleared by the next list result or by endFailedLoad; while set,
	 * another pull is closed at once instead of starting a second load.
	 */
	private boolean isRefreshingFlg = false;//下拉刷新标记
	
	/**
	 * Person picked in the people picker, read in getExListEditContent and routed either to a
	 * revert or to the applicant filter.
	 */
	private String selectionIdStr;
	private String selectionNameStr;
	
	/**
	 * Request codes checked in onActivityResult: detailForResult for detail, message and meeting
	 * screens, saveForResult for apply and edit screens.
	 */
	private int detailForResult = 2;
	private int saveForResult = 1;
	//事务接收代理人
	protected List<SelectionPeopleModel> choosePerList = new ArrayList<SelectionPeopleModel>();//代理人列表
	/**
	 * Create rights read from rankFlgMap in initData; for trace kinds 1 and 2 only this flag is
	 * set, from the send or receive function id, and createCooperateRankFlg stays false.
	 */
	private boolean createRankFlg;//新建
	private boolean createCooperateRankFlg;//协同事务新建
	/**
	 * Set by GetTraceAgentJurisdictionTask only when the server returns at least one agent;
	 * decides whether the create popup gets an agent entry.
	 */
	private boolean createAgentRankFlg;//代理人新建
	//用于过滤点击事件
	private boolean createFlg;
	/**
	 * Created by showPopMenu for the apply-type stage and reused for the agent stage, where only
	 * its adapter and title are swapped.
	 */
	private PopuJar mPopu = null;
	
	/**
	 * Labels of the apply-type popup; their order must match the position checks in onItemClick.
	 */
	private List<String> themeList = new ArrayList<String>();
	private String formUrl= "";
	/**
	 * Request code for the password check; a RESULT_OK under this code opens the detail of
	 * recheckTraceModel.
	 */
	private int recheckRequestCode = 101;
	/**
	 * Marks which popup stage is showing: apply type when selectinfoTypeFlg is set, agent list
	 * when selectAgentFlg is set; onItemClick and popuJarOnBackButton branch on them.
	 */
	private boolean selectinfoTypeFlg;
	private boolean selectAgentFlg;
	/**是否只显示未读*/
	private boolean isUndoFlg;
	/**
	 * Set just before the people picker opens for a revert, so getExListEditContent sends the
	 * picked person to TraceRevertTask instead of the filter; a filter reset or confirm clears it.
	 */
	private boolean isRevertSelectFlg;
	
	/**
	 * Lists and menus are not built here: getRankFlg asks for the permission map, and the rest of
	 * the setup waits for startInitButtomMenu.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trace_normal_list);
		// Published before any list work starts, so other screens can reach this instance for the
		// whole time it is alive.
		traceShowList = this;
		super.initLoadingView();
		traceListLayout = (LinearLayout) findViewById(R.id.trace_list_layout);
		/** 进入界面获取对应权限*/
		getRankFlg();
	}
	
	@Override
	protected void onDestroy() {
		// Guard keeps the reference of a newer instance when an older one is destroyed later.
		if (traceShowList == this) {
			traceShowList = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Ends a list request that came back null: a pull refresh is closed, and the answer tells
	 * whether it was a page request, whose page number the caller then takes back.
	 */
	private boolean endFailedLoad() {
		if (isRefreshingFlg) {
			isRefreshingFlg = false;
			hideLoading();
			listView.onRefreshComplete();
		}
		// The flag is read and cleared in one place so it cannot leak into the next request; if
		// loading page 3 fails while paging, this returns true and the caller steps its page
		// number back to 2.
		boolean paging = pagingFlag;
		pagingFlag = false;
		return paging;
	}
	
	/**
	 * 	进入界面获取对应权限数据
	 */
	private void getRankFlg(){
		// Each trace kind resolves its own set of five function ids from theme attributes; any
		// other App.traceMark leaves all five ids empty and asks for no permissions.
		if(App.traceMark == 0){
			
			// Permission ids are sent as a ";"-terminated string, here a single id followed by
			// ";".
			permissionManagerUtil.getRankFlgMap(FunctionIdUtil.getFuctionId(R.attr.traceFunctionId, this) + ";");
			myApplyFunctionId = FunctionIdUtil.getFuctionId(R.attr.traceMyApply, this);
			waitAppFunctionId=FunctionIdUtil.getFuctionId(R.attr.traceWaitTrace, this);
			alreadyAppFunctionId=FunctionIdUtil.getFuctionId(R.attr.traceAlreadyTrace, this);
			waitReadFunctionId=FunctionIdUtil.getFuctionId(R.attr.traceWaitRead, this);
			myUnderTakeFunctionId = FunctionIdUtil.getFuctionId(R.attr.traceMyUnderTake, this);
			
		}else if(App.traceMark == 1){//发文
			
			permissionManagerUtil.getRankFlgMap(FunctionIdUtil.getFuctionId(R.attr.traceSend, this) 
					+ ";");
			
			myApplyFunctionId = FunctionIdUtil.getFuctionId(R.attr.traceMySendDoc, this);
			waitAppFunctionId=FunctionIdUtil.getFuctionId(R.attr.traceWaitDoSendDoc, this);
			alreadyAppFunctionId=FunctionIdUtil.getFuctionId(R.attr.traceAlreadySendDoc, this);
			waitReadFunctionId=FunctionIdUtil.getFuctionId(R.attr.traceWaitReadSendDoc, this);
			myUnderTakeFunctionId = FunctionIdUtil.getFuctionId(R.attr.traceUnderTakeSendDoc, this);
			
		}else if(App.traceMark == 2){
			
			permissionManagerUtil.getRankFlgMap(FunctionIdUtil.getFuctionId(R.attr.traceRecieve, this) 
					+ ";");
			
			myApplyFunctionId = FunctionIdUtil.getFuctionId(R.attr.traceMyRecieveDoc, this);
			waitAppFunctionId=FunctionIdUtil.getFuctionId(R.attr.traceWaitDoRecieveDoc, this);
			alreadyAppFunctionId=FunctionIdUtil.getFuctionId(R.attr.traceAlreadyRecieveDoc, this);
			waitReadFunctionId=FunctionIdUtil.getFuctionId(R.attr.traceWaitReadRecieveDoc, this);
			myUnderTakeFunctionId = FunctionIdUtil.getFuctionId(R.attr.traceUnderTakeRecieveDoc, this);
			
		}
	}
	
	/********************************** 初始化 *************************************/
	private void initData() {
		// 模块（待处理/已处理/待阅/我的申请）
		moduleName = getIntent().getStringExtra("traceType");
		// Screens that open this list without a traceType extra land on the pending-approval
		// module.
		if (moduleName==null) {
			// 默认待处理 兼容其他界面跳转
			moduleName = "waitTrace";
		} 
		
		isUndoFlg = getIntent().getBooleanExtra("isUndoFlg", false);
		// Only a waitRead launch with isUndoFlg starts with a filter: one search term readState =
		// TRACE_NOREAD, serialized by SortFiltrate.changeJson into waitReadSearchModelString for
		// the first request.
		if (isUndoFlg&&moduleName.equals("waitRead")) {
			// 待阅
			List<SearchModel> jsonList =new ArrayList<SearchModel>();
			SearchModel searchModel = new SearchModel("readState", "int", TRACE_NOREAD, "=");
			jsonList.add(searchModel);
			waitReadSearchModelString = SortFiltrate.changeJson(jsonList);
		}
		
		// A fresh list is created here and handed to the adapter below, so both always refer to
		// the same object afterwards.
		traceModelList = new ArrayList<TraceModel>();
		traceShowListHandler = new TraceShowListHandler(this);
		
		// 刷新子列表
		setChildRefreshList(this);
		
		// 头部事务标题
		super.initNavigation();
		navigationRelativeLayout = (RelativeLayout) findViewById(R.id.navigation);
		leftPartTextView = (TextView) findViewById(R.id.left_part);
		moduleNameTextView = (TextView) findViewById(R.id.module_name);
		rightPartImgLayout = (LinearLayout) findViewById(R.id.right_part_img_layout);
		rightPartImgLayout.setOnClickListener(this);
		rightPartImageView = (ImageView) findViewById(R.id.right_part_img);
		// The create button appears only when the permission entry exists and grants rights; kind
		// 0 accepts either self or cooperative create rights, kinds 1 and 2 check a single send or
		// receive id.
		if (App.traceMark == 0) {
			createRankFlg = rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.traceCreate, TraceShowList.this))!=null && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.traceCreate, TraceShowList.this))
					.isRankFlg();
			createCooperateRankFlg = rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.traceCooperateCreate, TraceShowList.this))!=null && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.traceCooperateCreate, TraceShowList.this))
					.isRankFlg();
			// 有权限可以新建
			if(createRankFlg || createCooperateRankFlg){
				rightPartImageView.setImageResource(R.drawable.common_create);
				rightPartImgLayout.setVisibility(View.VISIBLE);
			}
		} else if (App.traceMark == 1) {
			createRankFlg = rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.traceSend, TraceShowList.this))!=null && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.traceSend, TraceShowList.this))
					.isRankFlg();
			// 有权限可以新建
			if(createRankFlg){
				rightPartImageView.setImageResource(R.drawable.common_create);
				rightPartImgLayout.setVisibility(View.VISIBLE);
			}
		} else if (App.traceMark == 2) {
			createRankFlg = rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.traceRecieve, TraceShowList.this))!=null && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.traceRecieve, TraceShowList.this))
					.isRankFlg();
			// 有权限可以新建
			if(createRankFlg){
				rightPartImageView.setImageResource(R.drawable.common_create);
				rightPartImgLayout.setVisibility(View.VISIBLE);
			}
		}
		rightPartTextView = (TextView) findViewById(R.id.right_part);
		
		leftPartTextView.setOnClickListener(this);
		rightPartTextView.setOnClickListener(this);
		//头部选择列表下
		navMenuLinearLayout = (LinearLayout) findViewById(R.id.navigation_list_view_layout);
		navigationRelativeLayout.setOnClickListener(new NavigationOnClickListener());
		setTitle();
		// 屏幕下部按钮
		defBottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout_default);
		changeBottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout_change);
		
		// The change bar starts hidden and shifted down by frameHeight, read after
		// testBottomHeight; a long press makes it visible and moves it up, and cancelItemLong
		// moves it back down.
		testBottomHeight();
		changeBottomLinearLayout.setVisibility(View.GONE);
		changeBottomLinearLayout.setY(frameHeight);
		coverTextView = (TextView) findViewById(R.id.cover_layout);
		bottomBgLinearLayout = (LinearLayout) findViewById(R.id.bottom_bg_dis_layout);
		mainBottomMenuView = new MainBottomMenuView(this, bottomBgLinearLayout);
		mainBottomMenuView.execCloneLayot(defBottomLinearLayout);
		coverLayout = (LinearLayout) findViewById(R.id.cover_bottom_layout);
		relativeLayout = (RelativeLayout) findViewById(R.id.trace_list_boder_layout);
		listNoContentImg = (LinearLayout) findViewById(R.id.list_no_content);
		
		// 事务列表	
		listView = (PullToRefreshNormalListViewForCommView) findViewById(R.id.trace_show_list);
		// The scroll listener detects the end of the list and calls pageRefresh once scrolling
		// stops.
		listView.setOnScrollListener(new ListViewScrollListener());
		
		// 设置点击事件
		listView.setOnItemClickListener(new TraceItemOnclick());
		
		//设置适配器及列表数据
		normalListAdapter = new TraceListAdapter(this,this);
		normalListAdapter.setModuleName(moduleName);
		
		// The adapter gets the shared list here; later tasks mutate the same object and call
		// setData again before notifying.
		normalListAdapter.setData(traceModelList);
		listView.setAdapter(normalListAdapter);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		// Long press is the only way into batch mode.
		listView.setOnItemLongClickListener(new TraceOnItemListener(TraceShowList.this));
		listView.setOnRefreshListener(new ListViewOnRefresh());
		
		// No list request is made here; the first list task starts only after the template list
		// comes back, and a null template result means no list is loaded at all.
		new GetTraceTemplateList().execute();
	}

	/**
	 * Any module name other than the four checked falls to the pending-approval title of its trace
	 * kind; for kind 1 myApply, the version7_5ForPhone entry of App.versionControlMap picks
	 * between two labels.
	 */
	private void setTitle() {
		if (App.traceMark == 2) {
			if (moduleName.equals("alreadyTrace")) {
				moduleNameTextView.setText(getResources()
						.getString(R.string.traceAlreadyRecieveDoc));
			} else if (moduleName.equals("waitRead")) {
				moduleNameTextView.setText(getResources().getString(
						R.string.traceWaitReadRecieveDoc));
			} else if (moduleName.equals("myApply")) {
				moduleNameTextView.setText(getResources().getString(
						R.string.traceMyRecieveDoc));

			} else if (moduleName.equals("myUnderTake")) {
				moduleNameTextView.setText(R.string.traceUnderTakeRecieveDoc);
			} else {
				moduleNameTextView.setText(getResources().getString(
						R.string.traceWaitDoRecieveDoc));
			}

		} else if (App.traceMark == 1) {
			if (moduleName.equals("alreadyTrace")) {
				moduleNameTextView.setText(getResources().getString(
						R.string.traceAlreadySendDoc));
			} else if (moduleName.equals("waitRead")) {
				moduleNameTextView.setText(getResources().getString(
						R.string.traceWaitReadSendDoc));
			} else if (moduleName.equals("myApply")) {
				if(App.versionControlMap.get("version7_5ForPhone")){
					moduleNameTextView.setText(getResources().getString(R.string.traceMySendDoc75));
				}else{
					moduleNameTextView.setText(getResources().getString(R.string.traceMySendDoc));
				}

			} else if (moduleName.equals("myUnderTake")) {
				moduleNameTextView.setText(R.string.traceUnderTakeSendDoc);
			} else {
				moduleNameTextView.setText(getResources().getString(
						R.string.traceWaitDoSendDoc));
			}

		} else {
			if (moduleName.equals("alreadyTrace")) {
				moduleNameTextView.setText(getResources().getString(
						R.string.traceAlreadyApprove));
			} else if (moduleName.equals("waitRead")) {
				moduleNameTextView.setText(getResources().getString(
						R.string.traceWaitrRead));
			} else if (moduleName.equals("myApply")) {
				moduleNameTextView.setText(getResources().getString(
						R.string.traceMyApply));
			} else if (moduleName.equals("myUnderTake")) {
				moduleNameTextView.setText(R.string.traceMyUnderTake);
			} else {
				moduleNameTextView.setText(getResources().getString(
						R.string.traceWaitApprove));
			}

		}
	}
	
	/**
	 * 初始化筛选数据
	 */
	public void initFiltrateData() {
		// Builds the filter fields of the current module from scratch; each choice field pairs a
		// value list with a name list by index, and any module name outside the five leaves the
		// list empty.
		filtrateList = new ArrayList<FiltrateModel>();
		if ("waitTrace".equals(moduleName)) {
			// Title search uses a "like" match, while applicant and template fields use "=".
			filtrateModel = new FiltrateModel(getResources().getString(R.string.traceTitle), 
					"editText",
					"traceTitle", 
					"String", 
					"like");
			
			filtrateList.add(filtrateModel);
			
			filtrateModel = new FiltrateModel(getResources().getString(R.string.traceDate), 
					"date", 
					"Date", 
					">=", "searchDate_start","searchDate_end",true );
			filtrateList.add(filtrateModel);
			
			
			filtrateModel = new FiltrateModel(getResources().getString(R.string.traceApplicant), 
					"textView",
					"createUserId", 
					"String", 
					"=");
			
			filtrateList.add(filtrateModel);
			
			
			List<String> viewHolderMarkList = new ArrayList<String>();
			// Naming "teplate" here links the category field to the template field, whose options
			// come from popuItemTemplateList and are narrowed through setPopuSelectId.
			viewHolderMarkList.add("teplate");
			filtrateModel = new FiltrateModel(getResources().getString(R.string.traceTemplateType), 
					"popuTextView", 
					"templateCategoryId", 
					"String", 
					"=", 
					true, 
					true, 
					categoryModelList, 
					"teplateCategory", 
					viewHolderMarkList);
			
			filtrateList.add(filtrateModel);
			
			filtrateModel = new FiltrateModel(getResources().getString(R.string.traceTemplate), 
					"popuTextView", 
					"templateId", 
					"String", 
					"=", 
					true, 
					false,
					popuItemTemplateList, 
					"teplate", 
					null);
			
			filtrateList.add(filtrateModel);
			
			List<Integer> modelVauleIntList1 = new ArrayList<Integer>();
			//全部
			modelVauleIntList1.add(ALL);
			modelVauleIntList1.add(CONCERN);
			List<String> attentionNameList = new ArrayList<String>();
			attentionNameList.add(getResources().getString(R.string.commonAll));
			attentionNameList.add(getResources().getString(R.string.commonHasConcern));
			filtrateModel = new FiltrateModel(getResources().getString(R.string.commonConcern), 
					"choice", 
					attentionNameList, 
					"concernFlg",
					"int", 
					"=", 
					modelVauleIntList1);
			
			filtrateList.add(filtrateModel);
			
			List<String> nameList = new ArrayList<String>();
			nameList.add(getResources().getString(R.string.sortSearchLastThreeDays));
			nameList.add(getResources().getString(R.string.sortSearchLastTwoWeek));
			nameList.add(getResources().getString(R.string.sortSearchLastMonth));


			List<String> startDateList = new ArrayList<String>();
			OaPubDateManager oaPubDateManager = new OaPubDateManager();
			// Three quick date ranges: names and start dates are paired by index, and every range
			// ends at today's formatted date.
			startDateList.add(oaPubDateManager.returnDate(2));
			startDateList.add(oaPubDateManager.returnDate(14));
			startDateList.add(oaPubDateManager.returnMonth());

			filtrateModel = new FiltrateModel(getResources().getString(R.string.sortSearchQuictFilter), 
					"shortcut", 
					3, 
					nameList,
					startDateList,
					oaPubDateManager.getTodayFormat());
			filtrateList.add(filtrateModel);

		} else if ("alreadyTrace".equals(moduleName)) {
			filtrateModel = new FiltrateModel(getResources().getString(R.string.traceTitle), 
					"editText", 
					"traceTitle", 
					"String", 
					"like");
			filtrateList.add(filtrateModel);
			
			
			filtrateModel = new FiltrateModel(getResources().getString(R.string.traceDate), 
					"date", 
					"Date", 
					">=", "searchDate_start","searchDate_end",true );
			
			filtrateList.add(filtrateModel);
			
			
			filtrateModel = new FiltrateModel(getResources().getString(R.string.traceApplicant), 
					"textView",  
					"createUserId", 
					"String", 
					"=");
			filtrateList.add(filtrateModel);
			
			
			List<String> viewHolderMarkList = new ArrayList<String>();
			viewHolderMarkList.add("teplate");
			
			filtrateModel = new FiltrateModel(getResources().getString(R.string.traceTemplateType), 
					"popuTextView", 
					"templateCategoryId", 
					"String", 
					"=", 
					true, 
					true, 
					categoryModelList, 
					"teplateCategory", 
					viewHolderMarkList);
			
			filtrateList.add(filtrateModel);
			
			filtrateModel = new FiltrateModel(getResources().getString(R.string.traceTemplate), 
					"popuTextView", 
					"templateId", 
					"String", 
					"=", 
					true, 
					false,
					popuItemTemplateList, 
					"teplate", 
					null);
			
			filtrateList.add(filtrateModel);
			
			List<Integer> modelVauleIntList2 = new ArrayList<Integer>();
			modelVauleIntList2.add(ALL);
			modelVauleIntList2.add(CONCERN);
			List<String> attentionNameList = new ArrayList<String>();
			attentionNameList.add(getResources().getString(R.string.commonAll));
			attentionNameList.add(getResources().getString(R.string.commonHasConcern));
			filtrateModel = new FiltrateModel(getResources().getString(R.string.commonConcern), 
					"choice", 
					attentionNameList, 
					"concernFlg",
					"int", 
					"=", 
					modelVauleIntList2);
			
			filtrateList.add(filtrateModel);

			
			List<Integer> modelVauleIntList3 = new ArrayList<Integer>();
			//全部
			modelVauleIntList3.add(TRACE_ALL);
			// alreadyTrace matches on the "state" key, while myApply matches the same kind of
			// values on "currentState".
			modelVauleIntList3.add(TRACE_BACKTOSTART);//返回发起人
			modelVauleIntList3.add(TRACE_CANCEL);
			modelVauleIntList3.add(TRACE_DOING);// 进行中
			modelVauleIntList3.add(TRACE_DONE_PASS);// 通过
			modelVauleIntList3.add(TRACE_DONE_NO_PASS);// 不通过
			modelVauleIntList3.add(TRACE_RECORD);

			List<String> traceStateNameList = new ArrayList<String>();
			traceStateNameList.add(getResources().getString(R.string.commonAll));
			traceStateNameList.add(getResources().getString(R.string.traceHasBackToStart));
			traceStateNameList.add(getResources().getString(R.string.traceHasCanceled));
			traceStateNameList.add(getResources().getString(R.string.traceTracing));
			traceStateNameList.add(getResources().getString(R.string.traceHasPassed));
			traceStateNameList.add(getResources().getString(R.string.traceNotPassed));
			filtrateModel = new FiltrateModel(getResources().getString(R.string.traceState), 
					"choice", 
					traceStateNameList, 
					"state",
					"int", 
					"=", 
					modelVauleIntList3);
			
			filtrateList.add(filtrateModel);
			
			List<String> nameList = new ArrayList<String>();
			nameList.add(getResources().getString(R.string.sortSearchLastThreeDays));
			nameList.add(getResources().getString(R.string.sortSearchLastTwoWeek));
			nameList.add(getResources().getString(R.string.sortSearchLastMonth));


			List<String> startDateList = new ArrayList<String>();
			OaPubDateManager oaPubDateManager = new OaPubDateManager();
			startDateList.add(oaPubDateManager.returnDate(2));
			startDateList.add(oaPubDateManager.returnDate(14));
			startDateList.add(oaPubDateManager.returnMonth());

			filtrateModel = new FiltrateModel(getResources().getString(R.string.sortSearchQuictFilter), 
					"shortcut", 
					3, 
					nameList,
					startDateList,
					oaPubDateManager.getTodayFormat());
			filtrateList.add(filtrateModel);
			
		}else if ("waitRead".equals(moduleName)) {
			filtrateModel = new FiltrateModel(getResources().getString(R.string.traceTitle), 
					"editText", 
					"traceTitle", 
					"String", 
					"like");
			filtrateList.add(filtrateModel);
			filtrateModel = new FiltrateModel(getResources().getString(R.string.traceDate), 
					"date", 
					"Date", 
					">=", "searchDate_start","searchDate_end",true );
			filtrateList.add(filtrateModel);
			List<Integer> modelVauleIntList1 = new ArrayList<Integer>();
			//全部
			modelVauleIntList1.add(ALL);
			modelVauleIntList1.add(CONCERN);
			List<String> attentionNameList = new ArrayList<String>();
			attentionNameList.add(getResources().getString(R.string.commonAll));
			attentionNameList.add(getResources().getString(R.string.commonHasConcern));
			filtrateModel = new FiltrateModel(getResources().getString(R.string.commonConcern), 
					"choice", 
					attentionNameList, 
					"concernFlg",
					"int",
					"=", 
					modelVauleIntList1);
			
			filtrateList.add(filtrateModel);
			
			List<Integer> modelVauleIntList3 = new ArrayList<Integer>();
			//全部
			modelVauleIntList3.add(ALL);
			modelVauleIntList3.add(TRACE_READ);
			modelVauleIntList3.add(TRACE_NOREAD);
			List<String> traceStateNameList = new ArrayList<String>();
			traceStateNameList.add(getResources().getString(R.string.commonAll));
			traceStateNameList.add(getResources().getString(R.string.traceHasRead));
			traceStateNameList.add(getResources().getString(R.string.traceNotRead));
			// When the screen opened with isUndoFlg, the extra argument 2 selects index 2 of the
			// lists above, which is TRACE_NOREAD with the "not read" label, matching the search
			// string set in initData.
			if(isUndoFlg){
				filtrateModel = new FiltrateModel(
						getResources().getString(R.string.traceReadState), 
						"choice", 
						traceStateNameList, 
						"readState",
						"int", 
						"=", 
						modelVauleIntList3,
						2);
			}else{
				filtrateModel = new FiltrateModel(getResources().getString(R.string.traceReadState), 
						"choice", traceStateNameList, 
						"readState",
						"int", 
						"=", 
						modelVauleIntList3);
			}
			filtrateList.add(filtrateModel);
			
			List<String> nameList = new ArrayList<String>();
			nameList.add(getResources().getString(R.string.sortSearchLastThreeDays));
			nameList.add(getResources().getString(R.string.sortSearchLastTwoWeek));
			nameList.add(getResources().getString(R.string.sortSearchLastMonth));


			List<String> startDateList = new ArrayList<String>();
			OaPubDateManager oaPubDateManager = new OaPubDateManager();
			startDateList.add(oaPubDateManager.returnDate(2));
			startDateList.add(oaPubDateManager.returnDate(14));
			startDateList.add(oaPubDateManager.returnMonth());

			filtrateModel = new FiltrateModel(getResources().getString(R.string.sortSearchQuictFilter), 
					"shortcut", 
					3, 
					nameList,
					startDateList,
					oaPubDateManager.getTodayFormat());
			filtrateList.add(filtrateModel);
			
			
		} else if ("myApply".equals(moduleName)) {
			filtrateModel = new FiltrateModel(getResources().getString(R.string.traceTitle), 
					"editText", 
					"traceTitle", 
					"String", 
					"like");
			filtrateList.add(filtrateModel);
			
			filtrateModel = new FiltrateModel(getResources().getString(R.string.traceDate), 
					"date", 
					"Date", 
					">=", "searchDate_start","searchDate_end", true);
			filtrateList.add(filtrateModel);

			List<String> viewHolderMarkList = new ArrayList<String>();
			viewHolderMarkList.add("teplate");
			
			filtrateModel = new FiltrateModel(getResources().getString(R.string.traceTemplateType), 
					"popuTextView", 
					"templateCategoryId", 
					"String", 
					"=", 
					true, 
					true, 
					categoryModelList,
					"teplateCategory",
					viewHolderMarkList);
			
			filtrateList.add(filtrateModel);
			
			filtrateModel = new FiltrateModel(getResources().getString(R.string.traceTemplate), 
					"popuTextView", 
					"templateId", 
					"String", 
					"=", 
					true, 
					false,
					popuItemTemplateList, 
					"teplate", 
					null);
			
			filtrateList.add(filtrateModel);
			
			List<Integer> modelVauleIntList = new ArrayList<Integer>();
			//全部
			modelVauleIntList.add(ALL);
			modelVauleIntList.add(CONCERN);
			List<String> attentionNameList = new ArrayList<String>();
			attentionNameList.add(getResources().getString(R.string.commonAll));
			attentionNameList.add(getResources().getString(R.string.commonHasConcern));
			filtrateModel = new FiltrateModel(getResources().getString(R.string.commonConcern), 
					"choice", 
					attentionNameList, 
					"concernFlg",
					"int", 
					"=", 
					modelVauleIntList);
			
			filtrateList.add(filtrateModel);
			
			List<Integer> modelVauleIntList1 = new ArrayList<Integer>();
			//全部
			modelVauleIntList1.add(TRACE_ALL);
			modelVauleIntList1.add(TRACE_BACKTOSTART);
			modelVauleIntList1.add(TRACE_CANCEL);
			// myApply also offers the not-sent state, since a user's own drafts can only appear
			// here.
			modelVauleIntList1.add(TRACE_NOSEND);
			modelVauleIntList1.add(TRACE_DOING);// 进行中
			modelVauleIntList1.add(TRACE_DONE_PASS);// 通过
			modelVauleIntList1.add(TRACE_DONE_NO_PASS);// 不通过
			modelVauleIntList1.add(TRACE_RECORD);

			List<String> traceStateNameList = new ArrayList<String>();
			traceStateNameList.add(getResources().getString(R.string.commonAll));
			traceStateNameList.add(getResources().getString(R.string.traceHasBackToStart));
			traceStateNameList.add(getResources().getString(R.string.traceHasCanceled));
			traceStateNameList.add(getResources().getString(R.string.traceNotSend));
			traceStateNameList.add(getResources().getString(R.string.traceTracing));
			traceStateNameList.add(getResources().getString(R.string.traceHasPassed));
			traceStateNameList.add(getResources().getString(R.string.traceNotPassed));
			
			filtrateModel = new FiltrateModel(getResources().getString(R.string.traceState), 
					"choice", 
					traceStateNameList, 
					"currentState", 
					"int", 
					"=", 
					modelVauleIntList1);
			
			filtrateList.add(filtrateModel);
			
			List<String> nameList = new ArrayList<String>();
			nameList.add(getResources().getString(R.string.sortSearchLastThreeDays));
			nameList.add(getResources().getString(R.string.sortSearchLastTwoWeek));
			nameList.add(getResources().getString(R.string.sortSearchLastMonth));


			List<String> startDateList = new ArrayList<String>();
			OaPubDateManager oaPubDateManager = new OaPubDateManager();
			startDateList.add(oaPubDateManager.returnDate(2));
			startDateList.add(oaPubDateManager.returnDate(14));
			startDateList.add(oaPubDateManager.returnMonth());

			filtrateModel = new FiltrateModel(getResources().getString(R.string.sortSearchQuictFilter), 
					"shortcut", 
					3, 
					nameList,
					startDateList,
					oaPubDateManager.getTodayFormat());
			filtrateList.add(filtrateModel);
		}
		else if(moduleName.equals("myUnderTake")){
			// The undertake module filters on title only.
			filtrateModel = new FiltrateModel(getResources().getString(R.string.traceTitle), 
					"editText", 
					"traceTitle", 
					"String", 
					"like");
			filtrateList.add(filtrateModel);
		}
	}
	
	public void initSortListData() {		
		// Sort entries of the current module; the first entry is created selected, and it matches
		// the default order that handleNavMenu restores.
		List<SortModel> sortList = new ArrayList<SortModel>();

		// 排序 默认按日期降序 ，时间 升序，降序；主题 升序，降序
		// 待阅 接收时间作为按日期排序依据;其他 按发起时间作为排序标准

		if ("waitRead".equals(moduleName)) {

			sortList.clear();
			// waitRead sorts by handout_date, the receive time; the other modules sort by
			// trace_start_time.
			sortModel = new SortModel(getResources().getString(R.string.sortTimeDesc), true, "handout_date", "desc");
			sortList.add(sortModel);
			sortModel = new SortModel(getResources().getString(R.string.sortTimeAsc), false, "handout_date", "asc");
			sortList.add(sortModel);

			sortModel = new SortModel(getResources().getString(R.string.sortTitleDesc), false, "trace_title", "desc");
			sortList.add(sortModel);
			sortModel = new SortModel(getResources().getString(R.string.sortTitleAsc), false, "trace_title", "asc");
			sortList.add(sortModel);

		} else {
			sortList.clear();
			sortModel = new SortModel(getResources().getString(R.string.sortTimeDesc), true, "trace_start_time", "desc");
			sortList.add(sortModel);
			sortModel = new SortModel(getResources().getString(R.string.sortTimeAsc), false, "trace_start_time", "asc");
			sortList.add(sortModel);
			
			sortModel = new SortModel(getResources().getString(R.string.sortTitleAsc), false, "trace_title", "asc");
			sortList.add(sortModel);
			sortModel = new SortModel(getResources().getString(R.string.sortTitleDesc), false, "trace_title", "desc");
			sortList.add(sortModel);
		}
		
		// A new SortFiltrate is built on every call with the current filtrateList, so
		// initFiltrateData has to run first; the callbacks wired below route sort clicks, filter
		// buttons, title taps and popup choices back to this activity.
		sortFiltrate = new SortFiltrate(sortList, this,filtrateList);
		sortFiltrate.setIsTransparent(true, traceListLayout);
		sortFiltrate.setSortOnItemClickInterface(this);
		sortFiltrate.setFiltrateResetAndSureInterface(new ResetAndSureOnClick());
		SelectionRightsModel selectRights = new SelectionRightsModel(true, false, false, false);
		FiltratePassModel filtratePassModel = new FiltratePassModel(selectRights, null);
		// Only the first of the four selection rights is enabled for the people picker used by the
		// applicant filter.
		sortFiltrate.receiveData(filtratePassModel);
		sortFiltrate.setTitleOnClickInterface(this);
		sortFiltrate.setGetPopuSelectIdInterface(this);
	}

	/**
	 * 初始化头部事务主题
	 */
	private void initCheckTitle(){
		//头部选择列表下
		navMenuLinearLayout = (LinearLayout) findViewById(R.id.navigation_list_view_layout);
		navigationRelativeLayout.setOnClickListener(new NavigationOnClickListener());

		pullDownImageView = (ImageView) findViewById(R.id.pull_down);
		// The order of these entries must match waitTraceIndex through myUnderTakeIndex (0 to 4),
		// because handleNavMenu compares the tapped position against those fields.
		navigationList = new ArrayList<SortModel>();
		navigationList.clear();
		if(App.traceMark == 2){
			sortModel = new SortModel(getResources().getString(R.string.traceWaitDoRecieveDoc), false);
			navigationList.add(sortModel);
			sortModel = new SortModel(getResources().getString(R.string.traceAlreadyRecieveDoc), false);
			navigationList.add(sortModel);
			sortModel = new SortModel(getResources().getString(R.string.traceWaitReadRecieveDoc), false);
			navigationList.add(sortModel);
			sortModel = new SortModel(getResources().getString(R.string.traceMyRecieveDoc), false);
			navigationList.add(sortModel);
			sortModel = new SortModel(getResources().getString(R.string.traceUnderTakeRecieveDoc), false);
			navigationList.add(sortModel);
		} else if(App.traceMark == 1){
			sortModel = new SortModel(getResources().getString(R.string.traceWaitDoSendDoc), false);
			navigationList.add(sortModel);
			sortModel = new SortModel(getResources().getString(R.string.traceAlreadySendDoc), false);
			navigationList.add(sortModel);
			sortModel = new SortModel(getResources().getString(R.string.traceWaitReadSendDoc), false);
			navigationList.add(sortModel);
			// For kind 1 the same version entry that picks the myApply label also decides whether
			// the undertake entry is added, so the menu has four or five entries.
			if(App.versionControlMap.get("version7_5ForPhone")){
				sortModel = new SortModel(getResources().getString(R.string.traceMySendDoc75), false);
			}else{
				sortModel = new SortModel(getResources().getString(R.string.traceMySendDoc), false);
			}
			
			navigationList.add(sortModel);
			
			if(!App.versionControlMap.get("version7_5ForPhone")){
				sortModel = new SortModel(getResources().getString(R.string.traceUnderTakeSendDoc), false);
				navigationList.add(sortModel);
			}
		} else {
			sortModel = new SortModel(getResources().getString(R.string.traceWaitApprove), false);
			navigationList.add(sortModel);
			sortModel = new SortModel(getResources().getString(R.string.traceAlreadyApprove), false);
			navigationList.add(sortModel);
			sortModel = new SortModel(getResources().getString(R.string.traceWaitrRead), false);
			navigationList.add(sortModel);
			sortModel = new SortModel(getResources().getString(R.string.traceMyApply), false);
			navigationList.add(sortModel);
			sortModel = new SortModel(getResources().getString(R.string.traceMyUnderTake), false);
			navigationList.add(sortModel);
		}
		
		//默认选中
		if (moduleName.equals("alreadyTrace")) {
			navigationList.get(1).setSelectedFlg(true);
		} else if (moduleName.equals("waitRead")) {
			navigationList.get(2).setSelectedFlg(true);
		} else if(moduleName.equals("myApply")) {
			navigationList.get(3).setSelectedFlg(true);
		} else if(moduleName.equals("myUnderTake")) {
			navigationList.get(4).setSelectedFlg(true);
		}  else {
			navigationList.get(0).setSelectedFlg(true);
		}
		
		// Lets the base class finish its setup with the navigation list built above.
		super.beginInitData();
	}
	
	/**
	 * 选择 取消按钮 处理项
	 */
	public void initNavigationMove() {
		navigationLayout = (RelativeLayout) findViewById(R.id.navigation_unmove_layout);
		navigationMoveLayout = (LinearLayout) findViewById(R.id.navigation_move_layout);
		leftPartMoveTextView = (TextView) findViewById(R.id.left_part_move);
		modelMoveTextView = (TextView) findViewById(R.id.module_name_move);
		rightPartMoveTextView = (TextView) findViewById(R.id.right_part_move);
		// Registers this activity with the base class for the batch-mode title bar, whose cancel
		// and select-all views are wired to onClick below.
		super.setNavigationMoveLayout(this);
		leftPartMoveTextView.setOnClickListener(this);
		rightPartMoveTextView.setOnClickListener(this);
	}
	
	/**
	 * 初始化底部按钮
	 */
	public void initBottomData() {
		
		// Menu marks for the current module: attention always; batch_approve only in waitTrace;
		// traceRevert and traceTransfer everywhere except waitRead and myUnderTake; traceRemind
		// only in myApply. waitTrace thus gets four items, waitRead just one.
		List<BottomModel> bottomList = new ArrayList<BottomModel>();
		BottomModel bottomModel = new BottomModel(R.drawable.attention_bottom, getResources().getString(R.string.commonConcern), "attention");
		bottomList.add(bottomModel);
		
		if("waitTrace".equals(moduleName)){
			BottomModel bottomModel1 = new BottomModel(R.drawable.update_bottom, getResources().getString(R.string.traceBatchApprove), "batch_approve");
			bottomList.add(bottomModel1);
		}
		
		if(!"waitRead".equals(moduleName) && !"myUnderTake".equals(moduleName) ){
			BottomModel bottomModel1 = new BottomModel(R.drawable.revert_bottom, getResources().getString(R.string.traceRevert), "traceRevert");
			bottomList.add(bottomModel1);
			BottomModel bottomModel2 = new BottomModel(R.drawable.export_contact_bottom, getResources().getString(R.string.traceTransfer), "traceTransfer");
			bottomList.add(bottomModel2);
		}
		
		if("myApply".equals(moduleName)){
			BottomModel bottomModel1 = new BottomModel(R.drawable.trace_remind_white, getResources().getString(R.string.traceRemind), "traceRemind");
			bottomList.add(bottomModel1);
		}
		
		
		bottomMenu = new BottomMenu(bottomList, this);
		// Taps on these items go to TraceBottomMenuOnClick, which dispatches on the marks set
		// above.
		bottomMenu.setBottomMenuDetailInterface(new TraceBottomMenuOnClick());
	}
	
	
	/*************************** Override start *********************************/
	
	@Override
	public void handleNavMenu(int pos) {
		// Switching modules drops both sort orders and all five search strings, so the new module
		// always starts unfiltered in default order.
		showLoading();
		orderName = "trace_start_time";
		orderType = "desc";
		waitReadOrderName = "handout_date";		
		waitReadOrderType = "desc";
		waitTraceSearchModelString = "";
		alreadyTraceSearchModelString = "";
		waitReadSearchModelString = "";
		myApplySearchModelString = "";
		myUnderTakeSearchModelString = "";
				
		// Each branch resets its page to 1, empties the shared rows and removes the loading footer
		// before starting that module's task, so rows of the old module are never shown under the
		// new title.
		if (pos == waitTraceIndex) {
			moduleName = "waitTrace";
			waitTracePageNum = 1;
			initBottomData();
			traceModelList.clear();
			normalListAdapter.setData(traceModelList);
			normalListAdapter.notifyDataSetChanged();
			if(listView.getFooterViewsCount()!=0){
				listView.removeFooterView(mLoadingLayout);
			}
			showLoading();
			new GetTraceWaitTraceList().execute();
		} else if (pos == alreadyTraceIndex) {
			moduleName = "alreadyTrace";
			alreadyTracePageNum = 1;
			initBottomData();
			traceModelList.clear();
			normalListAdapter.setData(traceModelList);
			normalListAdapter.notifyDataSetChanged();
			if(listView.getFooterViewsCount()!=0){
				listView.removeFooterView(mLoadingLayout);
			}
			showLoading();
			new GetTraceAlreadyTraceList().execute();
		} else if ( pos == waitReadIndex) {
			moduleName = "waitRead";
			waitReadPageNum = 1;
			initBottomData();
			traceModelList.clear();
			normalListAdapter.setData(traceModelList);
			normalListAdapter.notifyDataSetChanged();
			if(listView.getFooterViewsCount()!=0){
				listView.removeFooterView(mLoadingLayout);
			}
			showLoading();
			new GetTraceWaitReadList().execute();
		} else if (pos == myApplyIndex) {
			moduleName = "myApply";
			myApplyPageNum = 1;
			initBottomData();
			traceModelList.clear();
			normalListAdapter.setData(traceModelList);
			normalListAdapter.notifyDataSetChanged();
			if(listView.getFooterViewsCount()!=0){
				listView.removeFooterView(mLoadingLayout);
			}
			showLoading();
			new GetTraceMyApplyList().execute();
		} else if (pos == myUnderTakeIndex) {
			moduleName = "myUnderTake";
			myUnderTakePageNum = 1;
			initBottomData();
			traceModelList.clear();
			normalListAdapter.setData(traceModelList);
			normalListAdapter.notifyDataSetChanged();
			if(listView.getFooterViewsCount()!=0){
				listView.removeFooterView(mLoadingLayout);
			}
			showLoading();
			new GetTraceMyUnderTakeList().execute();
		} 
		// The adapter and the filter and sort views are updated even for a position outside 0 to
		// 4, in which case moduleName is unchanged and no task starts.
		normalListAdapter.setModuleName(moduleName);
		// 初始化筛选
		initFiltrateData();
		initSortListData();
	}
	
	/**
	 *  排序列表条目点击
	 */
	@Override
	public void sortOnItemClick(SortModel sortModel) {
		// Only the order fields of the current module family change; refreshList then reloads from
		// page 1.
		if ("waitRead".equals(moduleName)) {
			waitReadOrderName = sortModel.getOrderName();
			waitReadOrderType = sortModel.getOrderType();
		} else {
			orderName = sortModel.getOrderName();
			orderType = sortModel.getOrderType();
		}
		
		//根据条件重新加载数据
		refreshList();
	}
	
	/**
	 * 刷新子列表
	 */
	@Override
	public void childRefreshList(String contactInfo) {
		// Asks the adapter to refresh the child rows matching contactInfo and redraw.
		normalListAdapter.setRefreshList(true, contactInfo);
		normalListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		
		// The base class handles the shared navigation views first; the cases below cover the
		// create button and the two batch-bar buttons.
		super.onClick(v);
		switch (v.getId()) {
		// 右上角按钮 新增
		case R.id.right_part_img_layout:
			newApply();
			break;
		case R.id.left_part_move:
			cancelItemLong();
			break;
		case R.id.right_part_move:
			selectAll();
			break;
		default:
			break;
		}
	}
	
	/**
	 *  新建事务
	 */
	private void newApply(){
		// createFlg blocks a second create while one is in progress; a popup dismiss,
		// onActivityResult, refreshList and a null agent result clear it again.
		if (!createFlg) {
			createFlg = true;
			showLoading();
			//先准备数据
			new GetTraceAgentJurisdictionTask().execute();
		}
	}
	
	/**
	 *  取消长按后的批量操作
	 */
	public void cancelItemLong() {
		// Leaves batch mode: clears the selection, moves the title and change bar back, shows the
		// loading footer again and lets the sort and filter bar work.
		normalListAdapter.selectCancel();
		navigationUpMove(this);
		bottomMenuDownMove(this);
		batchoperateFlg = false;
		mLoadingLayout.setVisibility(View.VISIBLE);
		// 取消全选按钮
		isAllSelectedFlg = false;
		selectAll();
		sortFiltrate.setSortFiltrateInvalid(batchoperateFlg);
		// Runs after selectAll so that these display flags, and not the batch ones selectAll set,
		// are the ones left in effect.
		normalListAdapter.controlShowFlg(false, false,true);
		normalListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 全选
	 */
	public void selectAll() {
		// Toggles between selecting every row and clearing the selection, flipping the button
		// label each time, then recomputes the concern label of the bottom menu.
		if(isAllSelectedFlg){
			normalListAdapter.controlShowFlg(true, true,true);
			normalListAdapter.selectAll();
			normalListAdapter.notifyDataSetChanged();
			rightPartMoveTextView.setText(getResources().getString(R.string.commonCancelSectAll));
			isAllSelectedFlg = false;
		} else {
			normalListAdapter.controlShowFlg(true, false,true);
			normalListAdapter.selectCancel();
			normalListAdapter.notifyDataSetChanged();
			rightPartMoveTextView.setText(getResources().getString(R.string.commonSectAll));
			isAllSelectedFlg = true;
		}
		realizeTraceBottom();
	}
	
	@Override
	public void titleOnClick(boolean isModifyFlg) {
		if (isModifyFlg) {
			coverLayout.setVisibility(View.VISIBLE);
		} else {
			coverLayout.setVisibility(View.GONE);
		}
	}

	/**
	 *实现底部menu
	 */
	public void realizeTraceBottom() {
		// If any selected row is already concerned, message 0 switches the first bottom item to
		// cancel concern; otherwise message 2 switches it back to concern. Three selected rows
		// with one concerned give message 0.
		boolean hasConcernItemFlg = false;
		List<TraceModel> selectModels = normalListAdapter.getSelectModels();
		for(int i = 0;i < selectModels.size(); i++){
			if(selectModels.get(i).isConcernFlg()){
				hasConcernItemFlg = true;
				break;
			}
		}
		Message message = Message.obtain();
		if(hasConcernItemFlg){
			message.what = 0;
		} else{
			message.what = 2;
		}
		
		traceShowListHandler.sendMessage(message);
	}		
	
	/*Handle*/
	
	public class TraceShowListHandler extends Handler {

		/**
		 * Created on the main thread in initData, so handleMessage runs there and may touch views
		 * and bottomMenu directly.
		 */
		public TraceShowListHandler(Activity activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}
		
		WeakReference<Activity> mActivityReference; 
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes 0 and 2 come from realizeTraceBottom; isConcernFlg then tells the bottom-menu
			// click whether the first item means set or cancel concern.
			switch (msg.what) {
			case 0:
				bottomMenu.changeShowMenu(0, getResources().getString(R.string.commonCancelConcern));
				isConcernFlg = false;
				break;
			case 1:
				if(isConcernFlg){
					bottomMenu.changeShowMenu(0, getResources().getString(R.string.commonConcern));
					isConcernFlg = true;
				}
				break;
			case 2:
				bottomMenu.changeShowMenu(0, getResources().getString(R.string.commonConcern));
				isConcernFlg = true;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Detects that the user has scrolled to the last row and asks for the next page once scrolling
	 * stops; the saved first and visible counts filter out repeated callbacks for the same
	 * position.
	 */
	class ListViewScrollListener implements AbsListView.OnScrollListener {

		private int lastSavedFirst = -1;
		private int lastSavedVisible = -1;
		private boolean lastRows=false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loading waits for the idle state, so a fling past the end triggers at most one page
			// request per stop.
			if (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&lastRows) {
				pageRefresh();
				lastRows=false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Only lists longer than the screen whose last row is in view count; with 20 rows, 8
			// visible and the first visible at 12, 12 + 8 = 20 reaches the end.
			if(visibleItemCount<totalItemCount&&firstVisibleItem+visibleItemCount==totalItemCount){
				// First row moved down while fewer rows fit, which happens as a new page's footer
				// or rows settle: the position is only recorded and no load is armed.
				if (firstVisibleItem>lastSavedFirst&&visibleItemCount<lastSavedVisible) {
					lastSavedFirst=firstVisibleItem;
					lastSavedVisible=visibleItemCount;
				}else if(firstVisibleItem!=lastSavedFirst){
					setBottonData(firstVisibleItem,visibleItemCount);
					//如果在各列表的第一页加载页面则直接赋予属性
				}else if(TraceShowList.this.moduleName.equals("alreadyTrace")&&TraceShowList.this.alreadyTracePageNum==1){
					setBottonData(firstVisibleItem,visibleItemCount);
				}else if(TraceShowList.this.moduleName.equals("waitRead")&&TraceShowList.this.waitReadPageNum==1){
					setBottonData(firstVisibleItem,visibleItemCount);
				}else if(TraceShowList.this.moduleName.equals("myApply")&&TraceShowList.this.myApplyPageNum==1){
					setBottonData(firstVisibleItem,visibleItemCount);
				}else if(TraceShowList.this.moduleName.equals("waitTrace")&&TraceShowList.this.waitTracePageNum==1){
					setBottonData(firstVisibleItem,visibleItemCount);
				}


			}
		}
		/**
		 * Records the position and arms the next idle callback to call pageRefresh.
		 */
		private void setBottonData(int firstVisibleItem,int visibleItemCount){
			lastSavedFirst=firstVisibleItem;
			lastSavedVisible=visibleItemCount;
			lastRows = true;
		}
	}
	
	
	/*Listener*/
	/**
	 *  长按
	 */
	public class TraceOnItemListener implements AdapterView.OnItemLongClickListener {
		
		private Context context;

		public TraceOnItemListener(Context context) {
			this.context = context;
		}

		/**
		 * Enters batch mode: the title bar and change bar slide in, the loading footer hides so
		 * paging cannot be reached, and sort and filter are disabled; returning true consumes the
		 * press so no item click follows.
		 */
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			navigationDownMove(context);
			changeBottomLinearLayout.setVisibility(View.VISIBLE);
			bottomMenuUpMove(context);
			batchoperateFlg = true;
			mLoadingLayout.setVisibility(View.GONE);
			
			sortFiltrate.setSortFiltrateInvalid(batchoperateFlg);
			normalListAdapter.controlShowFlg(true, false,true);
			normalListAdapter.notifyDataSetChanged();
			return true;
		}
	};
	
	/**
	 *事务列表条目点击
	 */
	private class TraceItemOnclick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 位置0为列表头部
			if(position > 0 && position <= traceModelList.size()){
				TraceModel traceModel;
				if(!batchoperateFlg){
					// While the navigation menu is open a tap only slides it back up and resets
					// the arrow; it does not open the row.
					if(isNavFlg){
						navMenuLinearLayout.animate().y(Util.dip2px(TraceShowList.this, -160));
						pullDownImageView.animate().rotation(0);
						isNavFlg=false;
					}else{
						// A second tap within 1000 ms is ignored so the detail screen is not
						// opened twice.
						if(!SingleClickSync.isFastDoubleClick(1000)){
							traceModel = traceModelList.get(position-1);
							if(!traceModel.isOpenFlag()){
								Toast.makeText(TraceShowList.this, getResources().getString(R.string.traceNoViewRemind), Toast.LENGTH_SHORT).show();
							}else{
								// Kept in a static field so the delete result in onActivityResult
								// can find and remove this row.
								passToDetailModel = traceModel;
								int traceMark = traceModel.getTraceMark();
								System.out.println("traceMark===msg======"+traceMark);
								traceModel.getId();
								// Marks 101 to 199 open the message screen, 0 opens the detail, 1
								// and 2 go through the password check, 203 opens the meeting
								// screen, and any other mark opens the detail.
								if (traceMark>100&&traceMark<200) {
									startActivityMessageCreate(traceModel);
								} else {
									switch (traceMark) {
										case 0:
											startActivityTraceDetail(traceModel);
											break;
										case 1:
										case 2:
											recheckTraceModel =traceModel;
											recheckPop();
											break;
										case TRACE_MEETING:
											startActivityMeetingCreate(traceModel);//会议start activity
											break;
										default:
											startActivityTraceDetail(traceModel);
									}
								}
							}
						}
					}
				}else{
					// In batch mode a tap toggles the row in the adapter's own selection list and
					// its check flag, then recomputes the concern label.
					traceModel = traceModelList.get(position-1);
					List<TraceModel> listModel = normalListAdapter.getSelectModels();
					if(listModel.contains(traceModel)){
						listModel.remove(traceModel);
						traceModel.setCheckFlg(false);
					}else{
						listModel.add(traceModel);
						traceModel.setCheckFlg(true);
					}
					normalListAdapter.notifyDataSetChanged();
					realizeTraceBottom();
				}
			}
		}
	};
	
	/**
	 * 底部菜单点击
	 */
	private class TraceBottomMenuOnClick implements BottomMenu.BottomMenuDetailInterface {
		@Override
		public void bottomMenuDetailOnClick(View v, String mark) {
			// Taps within 500 ms of the last one are dropped, as are items without a mark.
			if (!SingleClickSync.isFastDoubleClick(500) && mark != null) {
				if (mark.equals("attention")) {
					// isConcernFlg true means the item currently reads concern, so it sets
					// concern; otherwise it cancels concern and resets the label at once.
					if (isConcernFlg) {
						setAttention();
						isConcernFlg = false;
					} else {
						cancelAttention();
						isConcernFlg = true;
						bottomMenu.changeShowMenu(0, getResources().getString(R.string.commonConcern));
					}
				} else if (mark.equals("traceRevert")) {
					startTraceRevert();
				} else if (mark.equals("batch_approve")) {
					batchApprove();
				} else if (mark.equals("traceTransfer")) {
					startTraceTransfer();
				} else if (mark.equals("traceRemind")) {
					startRemind();
				} else if (mark.equals("traceUndertakeReport")) {
					startUndertakeReport();
				}
			}
		}
	}
	
			
	/**
	 * 点击跳转
	 */
	private void startActivityMessageCreate(TraceModel traceModel){
			// Only the pending module opens the message screen; in any other module the tap does
			// nothing.
			if (moduleName.equals("waitTrace")) {
				Bundle bundle = new Bundle();
				bundle.putString("msgId", traceModel.getId());
				bundle.putBoolean("isMessageTrace", true);
				bundle.putInt("ModuleType", traceModel.getMsgType());
				Intent intent = new Intent( TraceShowList.this, MessageCreateActivity.class);
				intent.putExtra("bundle", bundle);
				startActivityForResult(intent, detailForResult);
			}
	}
	
	/**
	 * 判断是弹出密码输入框还是跳转详情
	 */
	private void recheckPop(){
		// A traceSecret of "1" sends the user to the password screen first; the detail opens only
		// when that screen returns RESULT_OK under recheckRequestCode.
		if("1".equals(recheckTraceModel.getTraceSecret())){
			Intent intent = new Intent();
			intent.setClass(TraceShowList.this, TraceRecheckPsActivity.class);
			intent.putExtra("id", recheckTraceModel.getId());
			startActivityForResult(intent, recheckRequestCode);
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}else {
			startActivityTraceDetail(recheckTraceModel);
		}
	}
	
	
	/**
	 * 点击跳转
	 */
	private void startActivityTraceDetail(TraceModel traceModel) {
		// Picks the screen: cooperative with a phone form opens the cloud screen with cooperateH5
		// true, cooperative alone opens the cooperative detail, a phone form alone opens the cloud
		// screen with cooperateH5 false, and anything else opens the plain detail.
		Intent intent;
		boolean cooperateH5 = false;
		if (traceModel.isCooperateFlg()&&traceModel.isHasPhoneFormFlg()) {
			intent = new Intent(TraceShowList.this, TraceCloudNewWaitActivity.class);
			cooperateH5 = true;
		}else if(traceModel.isCooperateFlg()){
			intent = new Intent(TraceShowList.this, TraceCooperateDetailActivity.class);
		}else{
			if (traceModel.isHasPhoneFormFlg()) {
				intent = new Intent( TraceShowList.this, TraceCloudNewWaitActivity.class);
			}else{
				intent = new Intent( TraceShowList.this, TraceDetailActivity.class);
			}
		}	
		//事务标题
		intent.putExtra("traceTitle", traceModel.getTitle());
		
		intent.putExtra("traceInstanceIndexId", traceModel.getId());
			
		intent.putExtra("concernFlg",traceModel.isConcernFlg());
		intent.putExtra("traceState", traceModel.getTraceState());
		intent.putExtra("cooperateH5", cooperateH5);
		// waitFlg tells the detail screen which module it came from, using the public index
		// constants, and functionId carries that module's permission id.
		if(moduleName.equals("waitTrace")) {
			intent.putExtra("waitFlg", WAIT_TRACE_INDEX);//待审批
			intent.putExtra("functionId",waitAppFunctionId );
		} else if (moduleName.equals("alreadyTrace")) {
			intent.putExtra("waitFlg", ALREADY_TRACE_INDEX);//已审批
			intent.putExtra("functionId",alreadyAppFunctionId );
		} else if (moduleName.equals("waitRead")) {
			intent.putExtra("waitFlg", WAIT_READ_INDEX);//待阅
			intent.putExtra("functionId",waitReadFunctionId );
			intent.putExtra("traceHandoutId", traceModel.getTraceHandoutId());
		} else if (moduleName.equals("myApply")) {
			intent.putExtra("waitFlg", MY_APPLY_INDEX);//我的申请
			intent.putExtra("functionId", myApplyFunctionId);
			//未发送、已退回到发起人、不通过、已取消的事务进入编辑
			if((traceModel.getTraceState() == TRACE_NOSEND|| traceModel.getTraceState() == TRACE_BACKTOSTART
					|| traceModel.getTraceState() == TRACE_DONE_NO_PASS || traceModel.getTraceState() == TRACE_CANCEL)&&App.SERVER_FLG.equals(App.SERVER_7)) {
				// createFlg keeps repeated taps from starting the fetch twice; the edit tasks
				// clear it on failure.
				if (!createFlg) {
					createFlg = true;
					new GetTraceDetailTask(traceModel.getId(), traceModel.isCooperateFlg(), traceModel.getTraceState()).execute();
				}
				return;
			}
		}else if(moduleName.equals("myUnderTake")){
			intent.putExtra("waitFlg", MY_UNDER_TAKE_INDEX);//我承办的
			intent.putExtra("functionId",myUnderTakeFunctionId);
		}
		startActivityForResult(intent, detailForResult);

	}

	//会议点击跳转
	private void startActivityMeetingCreate(TraceModel traceModel){
		// Only the pending module opens meetings; elsewhere the tap does nothing.
		if (moduleName.equals("waitTrace")) {
			Intent intent = new Intent( TraceShowList.this, MeetingCreateActivity.class);
			intent.putExtra("meetingId",traceModel.getId());
			intent.putExtra("type", "trace");
			startActivityForResult(intent, detailForResult);
		}
	}

	
	
	/** 下拉刷新*/
	class ListViewOnRefresh implements PullToRefreshNormalListViewForCommView.OnRefreshListener {

		@Override
		public void onRefresh() {
			// 判断是否手动下拉刷新
			if (isRefreshingFlg || batchoperateFlg) {
				// 如果正在刷新
				listView.onRefreshComplete();
			} else {
				// Cleared by the list task when its result comes back, null or not.
				isRefreshingFlg = true;
				refreshList();
			}
		}

	}
	
	/*Method*/
	/**
	 * 通过条件刷新列表
	 */
	public void refreshList(){
		// Every module reloads from page 1 in its current order and filter; the result replaces
		// the rows unless a page request is still marked by pagingFlag. Clearing createFlg also
		// re-enables the create button.
		showLoading();
		createFlg = false;
		if ( "waitTrace".equals(moduleName)) {
			//从第一页刷新
			waitTracePageNum =1;
			new GetTraceWaitTraceList().execute();
		} else if ("alreadyTrace".equals(moduleName)) {
			// 已处理
			alreadyTracePageNum =1;
			new GetTraceAlreadyTraceList().execute();
		} else if ("waitRead".equals(moduleName)) {
			// 待阅
			waitReadPageNum =1;
			new GetTraceWaitReadList().execute();
		} else if ( "myApply".equals(moduleName)) {
			// 我的申请
			myApplyPageNum =1;
			new GetTraceMyApplyList().execute();
		}else if("myUnderTake".equals(moduleName)){
			//我的承办
			myUnderTakePageNum = 1;
			new GetTraceMyUnderTakeList().execute();
		}
	}
	
	// 滚动加载更多
	public void pageRefresh(){
		// A page is requested only outside batch mode and only while the current page is below the
		// page count; on page 2 of 3 the page becomes 3 and the result is appended, on page 3 of 3
		// nothing happens, and before the first result the count is 0 so nothing loads.
		if(!batchoperateFlg){
			if ( "waitTrace".equals(moduleName)) {
				// 待处理
				if (waitTracePageNum<waitTracePageCount) {
					waitTracePageNum ++;
					pagingFlag = true;
					super.setRefreshChange();
					new GetTraceWaitTraceList().execute();
				}
			} else if ("alreadyTrace".equals(moduleName)) {
				// 已处理
				if (alreadyTracePageNum<alreadyTracePageCount) {
					alreadyTracePageNum ++;
					pagingFlag = true;
					super.setRefreshChange();
					new GetTraceAlreadyTraceList().execute();
				}
			} else if ("waitRead".equals(moduleName)) {
				// 待阅
				if (waitReadPageNum<waitReadPageCount) {
					waitReadPageNum ++;
					pagingFlag = true;
					super.setRefreshChange();
					new GetTraceWaitReadList().execute();
				}
			} else if ( "myApply".equals(moduleName)) {
				// 我的申请
				if (myApplyPageNum<myApplyPageCount) {
					myApplyPageNum ++;
					pagingFlag = true;
					super.setRefreshChange();
					new GetTraceMyApplyList().execute();
				}
			}else if("myUnderTake".equals(moduleName)){
				//我的承办
				if(myUnderTakePageNum < myUnderTakePageCount){
					myUnderTakePageNum ++;
					pagingFlag = true;
					super.setRefreshChange();
					new GetTraceMyUnderTakeList().execute();
				}
			}
		}
	}
	
	//增加获取权限 事务的接口ID
	public String getTraceFunctionId(){
		// Any module name outside the five gives an empty id.
		String functionId="";
		if ("waitTrace".equals(moduleName)) {
			functionId = waitAppFunctionId;
		} else if ("alreadyTrace".equals(moduleName)) {
			functionId = alreadyAppFunctionId;
		} else if ("waitRead".equals(moduleName)) {
			functionId = waitReadFunctionId;
		} else if ("myApply".equals(moduleName)) {
			functionId = myApplyFunctionId;
		}else if(moduleName.equals("myUnderTake")){
			functionId = myUnderTakeFunctionId;
		}
		return functionId;
	}
	
	/** 筛选确定 待处理*/
	public void filtrateWaitTraceSureOnClick(String searchModelString) {
		// Each confirm stores the filter of its own module, restarts at page 1 and empties the
		// rows and footer before the reload, so the old rows never mix with filtered ones.
		sortFiltrate.hideFiltrate();
		waitTraceSearchModelString = searchModelString;
		waitTracePageNum =1;
		traceModelList.clear();
		normalListAdapter.setData(traceModelList);
		normalListAdapter.notifyDataSetChanged();
		if(listView.getFooterViewsCount()!=0){
			listView.removeFooterView(mLoadingLayout);
		}
		showLoading();
		new GetTraceWaitTraceList().execute();
	}
	/** 筛选确定 已处理*/
	public void filtrateAlreadyTraceSureOnClick(String searchModelString) {
		sortFiltrate.hideFiltrate();
		alreadyTraceSearchModelString = searchModelString;
		alreadyTracePageNum =1;
		traceModelList.clear();
		normalListAdapter.setData(traceModelList);
		normalListAdapter.notifyDataSetChanged();
		if(listView.getFooterViewsCount()!=0){
			listView.removeFooterView(mLoadingLayout);
		}
		showLoading();
		new GetTraceAlreadyTraceList().execute();
	}
	
	/** 筛选确定 待阅*/
	public void filtrateWaitReadSureOnClick(String searchModelString) {
		sortFiltrate.hideFiltrate();
		waitReadSearchModelString = searchModelString;
		waitReadPageNum =1;
		traceModelList.clear();
		normalListAdapter.setData(traceModelList);
		normalListAdapter.notifyDataSetChanged();
		if(listView.getFooterViewsCount()!=0){
			listView.removeFooterView(mLoadingLayout);
		}
		showLoading();
		new GetTraceWaitReadList().execute();
	}
	
	/** 筛选确定 我的申请*/
	public void filtrateMyApplySureOnClick(String searchModelString) {
		sortFiltrate.hideFiltrate();
		myApplySearchModelString = searchModelString;
		myApplyPageNum =1;
		traceModelList.clear();
		normalListAdapter.setData(traceModelList);
		normalListAdapter.notifyDataSetChanged();
		if(listView.getFooterViewsCount()!=0){
			listView.removeFooterView(mLoadingLayout);
		}
		showLoading();
		new GetTraceMyApplyList().execute();
	}
	/** 筛选确定 我的承办*/
	public void filtrateMyUndertakeSureOnClick(String searchModelString){
		sortFiltrate.hideFiltrate();
		myUnderTakeSearchModelString = searchModelString;
		myUnderTakePageNum =1;
		traceModelList.clear();
		normalListAdapter.setData(traceModelList);
		normalListAdapter.notifyDataSetChanged();
		if(listView.getFooterViewsCount()!=0){
			listView.removeFooterView(mLoadingLayout);
		}
		showLoading();
		new GetTraceMyUnderTakeList().execute();
	}
	
	//底部菜单操作
			private void startTraceRevert() {//返回相关
				// Cooperative traces cannot be reverted: one such row among the selection stops
				// the whole action with a toast and nothing is sent.
				recordId = "";
				recordModelList.clear();
				List<TraceModel> selectModels = normalListAdapter.getSelectModels();
				for(int i = 0;i < selectModels.size(); i++){
					if(selectModels.get(i).isCooperateFlg()){
						Toast.makeText(TraceShowList.this, getResources().getString(R.string.traceCooperateCanNOtRevert),
								Toast.LENGTH_SHORT).show();
						return;
					}
					recordId += selectModels.get(i).getId()+";";
					recordModelList.add(selectModels.get(i));
				}
				// Nothing selected gives the select-data toast instead of opening a picker.
				if(recordId.equals("")||recordModelList.isEmpty()){
					Toast.makeText(TraceShowList.this, getResources().getString(R.string.commonSectOperateData),
							Toast.LENGTH_SHORT).show();
				} else{
					traceRevertControl();
				}
			};
			
			/** 事务返回编辑*/
			private void traceRevertControl(){
				// Batch mode is left first; recordId and recordModelList already hold the
				// selection, so clearing the adapter's selection loses nothing.
				cancelItemLong();
				isRevertSelectFlg = true;
				// With the version7_5ForPhone entry set, a dedicated revert screen receives the
				// ids; otherwise the people picker opens and the picked person comes back through
				// getExListEditContent, which sees isRevertSelectFlg and starts TraceRevertTask.
				if(App.versionControlMap.get("version7_5ForPhone")){
					Intent intent6 = new Intent();
					intent6.setClass(TraceShowList.this, TraceRevertActivity.class);
					intent6.putExtra("recordId", recordId);
					startActivity(intent6);
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				}else{
					Intent intent6 = new Intent();
					SelectionRightsModel selectRights = new SelectionRightsModel(false, true, true, true,true,true,false);
					intent6.setClass(TraceShowList.this, SelectPeopleFirstActivity.class);
					intent6.putExtra("selectRights", selectRights);
					startActivityForResult(intent6, 0);
				}
			};
			
			private void startTraceTransfer() {
				recordId = "";
				recordModelList.clear();
				List<TraceModel> selectModels = normalListAdapter.getSelectModels();
				for(int i = 0;i < selectModels.size(); i++){
					recordId += selectModels.get(i).getId()+";";
					recordModelList.add(selectModels.get(i));
				}
				if(recordId.equals("")||recordModelList.isEmpty()){
					Toast.makeText(TraceShowList.this, getResources().getString(R.string.commonSectOperateData),
							Toast.LENGTH_SHORT).show();
				} else{
					// Several rows go to DocRotateAndStore as a list, while a single row goes with
					// its title and id; either way a completed move triggers refreshList through
					// AfterRotateAndStoreClass.
					if(recordModelList.size() > 1){
						cancelItemLong();
						DocRotateAndStore docRotateAndStroe = new DocRotateAndStore( coverTextView,this,relativeLayout, recordModelList,"trace", true,true);
						docRotateAndStroe.setAttachmentFlg(true);
						docRotateAndStroe.setAfterRotateAndStore(new AfterRotateAndStoreClass());
					} else{
						cancelItemLong();
						TraceModel traceModel = recordModelList.get(0);
						DocRotateAndStore docRotateAndStroeOneData = new DocRotateAndStore( coverTextView, this, relativeLayout, traceModel.getTitle(), "trace", traceModel.getId(), true);
						docRotateAndStroeOneData.setAttachmentFlg(true);
						docRotateAndStroeOneData.setAfterRotateAndStore(new AfterRotateAndStoreClass());
					}
				}
			}
			
			/**
			 * The undertake report needs exactly one selected row; zero or several give a toast
			 * and nothing is sent.
			 */
			private void startUndertakeReport() {

				recordId = "";
				recordModelList.clear();
				List<TraceModel> selectModels = normalListAdapter.getSelectModels();
				if(selectModels !=null){
					if(selectModels.size() ==0 ){
						Toast.makeText(TraceShowList.this, getResources().getString(R.string.commonSectOperateData),
								Toast.LENGTH_SHORT).show();
					}else if(selectModels.size() > 1){
						Toast.makeText(TraceShowList.this, getResources().getString(R.string.traceSelectOnlyOne),
								Toast.LENGTH_SHORT).show();
					}else{
						recordId = selectModels.get(0).getId();
						recordModelList.add(selectModels.get(0));
						cancelItemLong();
						new GetUnderTakeReportMark().execute(recordId);
					}
				}
				
			}
				
				/**
				 * A reminder needs exactly one selected row, and only a trace in progress
				 * (TRACE_DOING) can be reminded; other states give the remind tips toast.
				 */
				private void startRemind(){
					recordId = "";
					recordModelList.clear();
					List<TraceModel> selectModels = normalListAdapter
							.getSelectModels();
					if(selectModels !=null){
						if(selectModels.size() ==0 ){
							Toast.makeText(TraceShowList.this, getResources().getString(R.string.commonSectOperateData),
									Toast.LENGTH_SHORT).show();
						}else if(selectModels.size() > 1){
							Toast.makeText(TraceShowList.this, getResources().getString(R.string.traceSelectOnlyOne),
									Toast.LENGTH_SHORT).show();
						}else{
							recordId = selectModels.get(0).getId();
							int traceState = selectModels.get(0).getTraceState();
							if(traceState == TRACE_DOING){
								recordModelList.add(selectModels.get(0));
								cancelItemLong();
								new TraceDoSendMsgTask().execute();
							}else{
								Toast.makeText(TraceShowList.this, getResources().getString(R.string.traceRemindTips),Toast.LENGTH_SHORT).show();
							}
						}
					}
					
				}
				
				/**
				 * Batch approve runs on the selected rows only if none is cooperative and every
				 * trace mark is 0 to 3; the first row failing either check stops the action with a
				 * toast before anything is sent.
				 */
				private void batchApprove() {
					recordId = "";
					recordModelList.clear();
					List<TraceModel> selectModels = normalListAdapter
							.getSelectModels();
					for (int i = 0; i < selectModels.size(); i++) {
						int traceMark = selectModels.get(i).getTraceMark();
						if (selectModels.get(i).isCooperateFlg()) {
							Toast.makeText(
									TraceShowList.this,
									getResources().getString(
											R.string.traceCanNotBatchApprove),
									Toast.LENGTH_SHORT).show();
							return;
						}
						if (traceMark != 0 && traceMark != 2 && traceMark != 1&& traceMark != 3) {
							Toast.makeText(
									TraceShowList.this,
									getResources().getString(
											R.string.traceCanNotBatchApprove),
									Toast.LENGTH_SHORT).show();
							return;
						}
						recordId += selectModels.get(i).getId() + ";";
						recordModelList.add(selectModels.get(i));
					}
					if (recordId.equals("") || recordModelList.isEmpty()) {
						Toast.makeText(TraceShowList.this,
								getResources().getString(R.string.commonSectOperateData),
								Toast.LENGTH_SHORT).show();
					} else {
						cancelItemLong();
						// All selected ids go in one request; the task reloads the list whatever
						// the answer.
						new TraceNextAllTask().execute(recordId);
					}
				}
				
			/** 设置关注*/
			public void setAttention() {
				// Only rows not yet concerned are sent, with three parallel ";" lists: ids, titles
				// and attachment flags. Unconcerned rows a (with attachments) and b (without) give
				// "a;b;", their two titles and "1;0;".
				recordId = "";
				recordName = "";
				String reocdeAttachFlg = "";
				recordModelList.clear();
				List<TraceModel> selectModels = normalListAdapter.getSelectModels();
				for(int i = 0;i < selectModels.size(); i++){
					if(!selectModels.get(i).isConcernFlg()){
						recordId += selectModels.get(i).getId()+";";
						recordName += selectModels.get(i).getTitle()+";";
						if(selectModels.get(i).isAttachmentsFlg()){
							reocdeAttachFlg += "1" + ";";
						}else{
							reocdeAttachFlg += "0" + ";";
						}
						recordModelList.add(selectModels.get(i));
					}
				}
				if(recordId.equals("")||recordModelList.isEmpty()){
					Toast.makeText(TraceShowList.this, getResources().getString(R.string.commonSectOperateData),
							Toast.LENGTH_SHORT).show();
				} else{
					cancelItemLong();
					String functionId = getTraceFunctionId();
					// These waitFlg codes match the detail intents. Any other module name leaves 0.
					int waitFlg = 0;
					if(moduleName.equals("waitTrace")) {
						waitFlg = WAIT_TRACE_INDEX;//待审批
					} else if (moduleName.equals("alreadyTrace")) {
						waitFlg = ALREADY_TRACE_INDEX;//已审批
					} else if (moduleName.equals("waitRead")) {
						waitFlg = WAIT_READ_INDEX;//待阅
					} else if (moduleName.equals("myApply")) {
						waitFlg = MY_APPLY_INDEX;//我的申请
					} else if(moduleName.equals("myUnderTake")) {
						waitFlg = MY_UNDER_TAKE_INDEX;//我的承办
					}
					// The module and center keys sent with the request follow the trace kind:
					// receiveDoc, sendDoc, or trace for everything else.
					if(App.traceMark == 2){
						new BaseAct.SetAttentionTask("getTraceTitle",recordId,"HiDbTraceInstanceIndex",waitFlg+"","",reocdeAttachFlg).execute(functionId, "receiveDoc", "receiveDocCenter");
					}else if(App.traceMark == 1){
						new BaseAct.SetAttentionTask("getTraceTitle",recordId,"HiDbTraceInstanceIndex",waitFlg+"","",reocdeAttachFlg).execute(functionId, "sendDoc", "sendDocCenter");
					}else{
						new BaseAct.SetAttentionTask("getTraceTitle",recordId,"HiDbTraceInstanceIndex",waitFlg+"","",reocdeAttachFlg).execute(functionId, "trace", "traceCenter");
					}
				}
			}
			
			@Override
			public void setAttentionParent() {
				// After the base class handles the concern result, the rows just sent are marked
				// concerned; they are the same objects as in traceModelList, so redrawing the
				// adapter shows the change.
				super.setAttentionParent();
				for(int i = 0 ;i < recordModelList.size(); i++){
					recordModelList.get(i).setConcernFlg(true);
				}
				normalListAdapter.setData(traceModelList);
				normalListAdapter.notifyDataSetChanged();
			}
			
			/**
			 * 	取消关注
			 */
			public void cancelAttention() {
				// Only rows already concerned are sent; if none of the selected rows is concerned
				// the select-data toast shows and nothing is sent.
				recordId = "";
				recordModelList.clear();
				List<TraceModel> selectModels = normalListAdapter.getSelectModels();
				for(int i = 0;i < selectModels.size(); i++){
					if(selectModels.get(i).isConcernFlg()){
						recordId += selectModels.get(i).getId()+";";
						recordModelList.add(selectModels.get(i));
					}
				}
				if(recordId.equals("")){
					Toast.makeText(TraceShowList.this, getResources().getString(R.string.commonSectOperateData),
							Toast.LENGTH_SHORT).show();
				} else{
					cancelItemLong();
					new BaseAct.CancelAttentionTask(recordId).execute();
				}
			
		}
	
			@Override
			public void cancelAttentionParent() {
				// Rows sent for cancelling lose their concern flag, and the shared list is
				// redrawn.
				super.cancelAttentionParent();
				for(int i = 0 ;i < recordModelList.size(); i++){
					recordModelList.get(i).setConcernFlg(false);
				}
				normalListAdapter.setData(traceModelList);
				normalListAdapter.notifyDataSetChanged();
			}
			
			
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				
				// A request-102 screen that returns no data reloads the page whatever its result
				// code.
				if(data==null&&requestCode==102){
					reload();
				}
				// Any returning screen re-enables the create button and the edit fetch.
				createFlg = false;
				if (resultCode == RESULT_OK) {
					if (requestCode == saveForResult) {
						refreshList();
					} else if (requestCode == detailForResult) {
						if (data!=null) {
							boolean isListRefreshFlg = data.getBooleanExtra("isListRefreshFlg", false);
							if (isListRefreshFlg) {
								refreshList();
							} else {
								// A detail screen reporting a delete removes the row it was opened
								// from and updates the completed tip; with 15 rows shown the tip
								// then reports 14.
								if ((data.getStringExtra("returnFlag")).equals("delete")) {
									TraceModel traceModel = passToDetailModel;
									if(traceModelList.contains(traceModel)){
										traceModelList.remove(traceModel);
									}
									normalListAdapter.setData(traceModelList);
									normalListAdapter.notifyDataSetChanged();
									mLoadingTip.setVisibility(View.VISIBLE);
									mLoadingTip.setText(String.format(getString(R.string.commmonLoadingCompleted), traceModelList.size()));
								} else {
									normalListAdapter.setData(traceModelList);
									normalListAdapter.notifyDataSetChanged();
								}
							}
						}
					}else if(requestCode == 102){
						if (data!=null) {
							boolean flag = data.getBooleanExtra("refresh",false);
							boolean isHeadFlg = data.getBooleanExtra("head", false);
							// With the refresh flag set, a result marked head reloads the page and
							// any other one clones and withdraws a fresh bottom menu view; without
							// the flag the existing bottom view is withdrawn.
							if(flag){
								if(!isHeadFlg){
									MainBottomMenuView mainBottomMenuView = new MainBottomMenuView(this, bottomBgLinearLayout);
									mainBottomMenuView.execCloneLayot(defBottomLinearLayout);
									mainBottomMenuView.witdrawView();
								} else {
									reload();
								}
							} else {
								mainBottomMenuView.witdrawView();
							}
						}
					}else if(requestCode == recheckRequestCode){
						// The password check passed, so the detail of the row stored by the click
						// handler opens now.
						startActivityTraceDetail(recheckTraceModel);
					}
				}
			}
		
		/**
		 * 点击新建后展示popmenu
		 */
		private void showPopMenu() {
			
			// Two popup stages share mPopu: the apply-type stage builds a new popup from
			// themeList, while the agent stage swaps the adapter of the existing popup, enables
			// back handling and keeps it open on a tap; item, dismiss and back callbacks all
			// return to this activity.
			if (selectinfoTypeFlg) {
				PopuJarCommonAdapter popuJarAdapter = new PopuJarCommonAdapter(
						this, themeList);
				mPopu = new PopuJar( this, getWindow(), popuJarAdapter, true,
						getResources().getString(R.string.traceSelectApplyType),false,false);
				mPopu.setDisMissFlg(true);
			}else if(selectAgentFlg){
				SubPersonListAdapter popuAdapter = new SubPersonListAdapter(this,choosePerList);
				if(mPopu!=null){
					mPopu.hiddingLoading();
					mPopu.setPopuAdapter(popuAdapter);
					mPopu.setTitleTextView(getResources().getString(R.string.tracePleaseChooseAgentPerson));
					mPopu.setDisMissFlg(false);
					mPopu.setControlBackFlg(true);
				}else{
					mPopu = new PopuJar( this, getWindow(), popuAdapter, true,
							getResources().getString(R.string.tracePleaseChooseAgentPerson),false,false);
				}
			}
			
			relativeLayout.setVisibility(View.VISIBLE);
			mPopu.setIsTransparent(relativeLayout);
			mPopu.setOnPopuItemClickListener(this);
			mPopu.setOnDismissListener(this);
			mPopu.setPopuJarOnBackButtonListener(this);
			// 显示
			mPopu.show(relativeLayout);
		}
		
		/** traceManager 实现类*/
		private TraceManager traceManager;
		
		/**
		 * One TraceManager serves both the background fetches and the main-thread reads of page
		 * counts and categories; synchronizing the lazy creation keeps two threads from creating
		 * two instances.
		 */
		public synchronized TraceManager getTraceManager() {
			if (traceManager == null) {
				traceManager = new TraceManager(this);
			}
			return traceManager;
		}
		
		/** 获取事务编辑地址并跳转编辑页面*/
		private class TraceEditUrlTask extends AsyncTask<String, String, TraceResultModel> {
			/**
			 * Carries the trace, its cooperative flag and its state from GetTraceDetailTask so the
			 * edit screen can be chosen once the form address is known.
			 */
			private String traceInstanceIndexId;
			private TraceModel traceModel;
			private boolean cooperateFlg;
			private int traceState;

			public TraceEditUrlTask(String traceInstanceIndexId, TraceModel traceModel, boolean cooperateFlg, int traceState) {
				this.traceInstanceIndexId = traceInstanceIndexId;
				this.traceModel = traceModel;
				this.cooperateFlg = cooperateFlg;
				this.traceState = traceState;
			}

			@Override
			protected TraceResultModel doInBackground(String... params) {
				return getTraceManager().showTraceView(traceInstanceIndexId);
			}

			@Override
			protected void onPostExecute(TraceResultModel result) {
				// A null or error result clears createFlg so a later tap on the trace can try
				// again; an error also shows the server's message.
				if (result == null) {
					createFlg = false;
				} else if (result.isErrorFlag()) {
					CommToast.show(TraceShowList.this, result.getResultInfo());
					createFlg = false;
				} else {
					String formUrl = result.getResultInfo();
					Intent intent = new Intent();
					if (cooperateFlg) {
						// For a cooperative trace, a form address naming the cooperative HTML5
						// servlet opens the cloud edit screen; any other address opens the
						// cooperative edit screen with rights taken from the result URL.
						if (formUrl.indexOf("HtTrace1503ForHtml5Servlet.jsp") != -1) {
							intent = new Intent(TraceShowList.this, TraceCloudNewEditActivity.class);
						} else {
							intent = new Intent(TraceShowList.this, TraceCooperateApplyEditActivity.class);
							try {
								// 从地址参数中取出编辑权限
								String[] tempAll = result.getResultUrl().split(";&");
								if (tempAll.length > 1) {
									String[] detailStr = tempAll[1].split("&");
									String pathLimit = detailStr[0].split("=")[1];
									String transmit = detailStr[1].split("=")[1];
									String updatePath = detailStr[2].split("=")[1];
									String updateAttachment = detailStr[3].split("=")[1];
									intent.putExtra("pathLimit", pathLimit);
									intent.putExtra("transmit", transmit);
									intent.putExtra("updatePath", updatePath);
									intent.putExtra("updateAttachment", updateAttachment);
								}
							} catch (Exception e) {
								// 地址格式不符时不传递编辑权限
							}
							// Traces sent back to the starter (-3) or rejected (3) are flagged so
							// their process cannot be edited; any other state, such as not sent
							// (-1), allows it.
							if (traceState != TRACE_BACKTOSTART && traceState != TRACE_DONE_NO_PASS) {
								intent.putExtra("canNotEditProcessFlg", false);
							} else {
								intent.putExtra("canNotEditProcessFlg", true);
							}
							intent.putExtra("updateFlg", true);
						}
					} else if (formUrl.indexOf("HtTrace0503ForHtml5Servlet.jsp") != -1) {
						intent = new Intent(TraceShowList.this, TraceCloudNewEditActivity.class);
					} else {
						intent = new Intent(TraceShowList.this, TraceEditApprovalActivity.class);
						intent.putExtra("approveRecord", true);
					}
					intent.putExtra("formUrl", formUrl);
					intent.putExtra("traceInstanceIndexId", traceInstanceIndexId);
					intent.putExtra("trace", traceModel);
					// Opened for saveForResult, so a successful save reloads the list from page 1.
					startActivityForResult(intent, saveForResult);
				}
			}
		}
		
		/** 获取事务详情后进入编辑*/
		private class GetTraceDetailTask extends AsyncTask<Void, Void, HashMap<String, Object>> {
			private String traceInstanceIndexId;
			private boolean cooperateFlg;
			private int traceState;

			public GetTraceDetailTask(String traceInstanceIndexId, boolean cooperateFlg, int traceState) {
				this.traceInstanceIndexId = traceInstanceIndexId;
				this.cooperateFlg = cooperateFlg;
				this.traceState = traceState;
			}

			@Override
			protected HashMap<String, Object> doInBackground(Void... params) {
				HashMap<String, Object> returnMap;
				// Cooperative traces use the coordination variant of the button query; either way
				// the map's "trace" entry is what the edit task receives.
				if (cooperateFlg) {
					returnMap = getTraceManager().getTraceButtonShowForCoord(traceInstanceIndexId);
				} else {
					returnMap = getTraceManager().getTraceButtonShow(traceInstanceIndexId);
				}
				return returnMap;
			}

			@Override
			protected void onPostExecute(HashMap<String, Object> result) {
				// A failed fetch shows a toast and clears createFlg; otherwise the edit address is
				// fetched next.
				if (result == null) {
					Toast.makeText(TraceShowList.this, R.string.commonGetDataFailed, Toast.LENGTH_SHORT).show();
					createFlg = false;
				} else {
					TraceModel trace = (TraceModel) result.get("trace");
					new TraceEditUrlTask(traceInstanceIndexId, trace, cooperateFlg, traceState).execute();
				}
			}
		}
		
		private class GetTraceTemplateList extends AsyncTask<String, String, List<TraceTemplateModel>> {

			@Override
			protected List<TraceTemplateModel> doInBackground(String... params) {

				// Templates are fetched for the current trace kind; this runs once from initData
				// and gates the first list load.
				return getTraceManager().getTraceTemplateCategoryList(App.traceMark,"");

			}

			@Override
			protected void onPostExecute(List<TraceTemplateModel> result) {
				super.onPostExecute(result);
				if (result!=null) {
					templateModelList = result;
					// Categories are read from the manager right after the template fetch, and all
					// templates are offered until a category is chosen.
					categoryModelList = getTraceManager().getTraceCategoryList();
					popuItemTemplateList = getPopuItemTemplateList(null);
					//重新生成筛选
					initFiltrateData();
					initSortListData();
					
					//在添加完筛选条件后 异步访问列表
					if (moduleName.equals("alreadyTrace")) {
						new GetTraceAlreadyTraceList().execute();
					}  else if (moduleName.equals("waitRead")) {
						new GetTraceWaitReadList().execute();
					} else if (moduleName.equals("myApply")) {
						new GetTraceMyApplyList().execute();
					}else if(moduleName.equals("myUnderTake")){
						new GetTraceMyUnderTakeList().execute();
					}else {
						//待处理
						new GetTraceWaitTraceList().execute();
					}
				}
			}
			
		}
		
		/** 批量审批*/
		private class TraceNextAllTask extends AsyncTask<String, String, String> {

			@Override
			protected String doInBackground(String... params) {
				return getTraceManager().traceNextAll(params[0], "");
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The list is reloaded whether or not approval succeeded, and any text the server
				// returned is shown as is.
				refreshList();
				if (result != null) {
					Toast.makeText(TraceShowList.this, result, Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		/** 代理人新建 */
		private class GetTraceAgentJurisdictionTask extends AsyncTask<String, String, List<SelectionPeopleModel>> {

			@Override
			protected List<SelectionPeopleModel> doInBackground(String... params) {
				//传入新建事务类型

				return getTraceManager().getTraceAgentJurisdiction(App.traceMark,"");

			}

			@Override
			protected void onPostExecute(List<SelectionPeopleModel> result) {
				super.onPostExecute(result);
				// Agents are refilled from scratch each time; a null result clears createFlg so
				// the button works again, while an empty result simply means no agent option.
				choosePerList.clear();
				hideLoading();
				if (result==null) {
					createFlg = false;
					createAgentRankFlg = false;
				} else {
					if (!result.isEmpty()) {
						createAgentRankFlg = true;
						choosePerList.addAll(result);
					}
					initCretaeList();
				}
			}
			
		}
		
		/**重设 弹出新建列表*/
		private void initCretaeList(){
			// With agents, the popup lists self and cooperative entries the user has rights for,
			// then agent; with self and agent rights that gives [self, agent]. Without agents, a
			// single right opens the apply center directly, and with both rights the popup lists
			// self and cooperative.
			themeList.clear();
			if(createAgentRankFlg){
				selectinfoTypeFlg= true;
				if(createRankFlg) {
					themeList.add(getResources().getString(R.string.traceSelfApply));
				}
				if(createCooperateRankFlg ){
					themeList.add(getResources().getString(R.string.traceCooperateApply));
				}
				themeList.add(getResources().getString(R.string.traceAgentApply));
				showPopMenu();
				
			}else{
				if(createRankFlg && !createCooperateRankFlg){
					Intent i = new Intent(TraceShowList.this, TraceApplyCenterActivity.class);
					i.putExtra("type", "self");
					startActivityForResult(i, saveForResult);
				}else if(!createRankFlg && createCooperateRankFlg){
					Intent i = new Intent(TraceShowList.this, TraceApplyCenterActivity.class);
					i.putExtra("type", "cooperate");
					startActivityForResult(i, saveForResult);
				}else{
					selectinfoTypeFlg= true;
					if(createRankFlg) {
						themeList.add(getResources().getString(R.string.traceSelfApply));
					}
					if(createCooperateRankFlg ){
						themeList.add(getResources().getString(R.string.traceCooperateApply));
					}
					showPopMenu();
				}
			}
			
		}
		
		private class GetUnderTakeReportMark extends AsyncTask< String, String, String>{

			@Override
			protected String doInBackground(String... str) {
				return getTraceManager().getUnderTakeReportMark(str[0]);
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The server answer picks the screen: "YES" opens a new report for the trace, "NO"
				// opens its report list, and anything else, null included, opens nothing.
				if("YES".equals(result)){
					Intent intent = new Intent();
					intent.putExtra("traceId", recordId);
					intent.putExtra("type", "create");
					intent.setClass(TraceShowList.this, TraceUndertakeReportApply.class);
					startActivity(intent);
				}else if("NO".equals(result)){
					Intent intent = new Intent();
					intent.putExtra("traceId", recordId);
					intent.setClass(TraceShowList.this, TraceUndertakeReportList.class);
					startActivity(intent);
				}
			}
		}
		
		//根据权限模板来展示筛选列表
		private List<PopuItem> getPopuItemTemplateList(String categoryId) {
			// The same list object is cleared and refilled in place, so every holder of that
			// reference sees the new items; a null category gives all templates, any other id
			// keeps only templates of that category.
			popuItemTemplateList.clear();
				if (categoryId==null) {
				for (TraceTemplateModel traceTemplateModel : templateModelList) {
					PopuItem popuItem = new PopuItem(traceTemplateModel.getTemplateName(), traceTemplateModel.getTemplateId());
					popuItemTemplateList.add(popuItem);
				}
			} else {
				for (TraceTemplateModel traceTemplateModel : templateModelList) {
					if (categoryId.equals(traceTemplateModel.getCategoryId())) {
						PopuItem popuItem = new PopuItem(traceTemplateModel.getTemplateName(), traceTemplateModel.getTemplateId());
						popuItemTemplateList.add(popuItem);
					}
				}
			}
			return popuItemTemplateList;
		}
	
		private class TraceDoSendMsgTask extends AsyncTask<Void, Void, String>{

			@Override
			protected String doInBackground(Void... params) {
				
				// Sends the reminder for the single trace id stored by startRemind; a non-null
				// answer counts as sent.
				return getTraceManager().traceDoSendMsg(recordId,"");
			}
			
			@Override
			protected void onPostExecute(String result){
				if(result != null){
					CommToast.show(TraceShowList.this, R.string.traceRemindInfoHasSend);
				}
			}
			
		}

		private class ResetAndSureOnClick implements
			SortFiltrate.FiltrateResetAndSureInterface {
			@Override
			public void resetAndSureOnClick(View v , String searchModelString) {
				
				// Any filter action ends a pending revert, so a later people selection goes to the
				// applicant filter.
				isRevertSelectFlg = false;
				if ("waitTrace".equals(moduleName)) {
					switch (v.getId()) {
					case R.id.filtrate_reset:
						// 重置已选数据
						sortFiltrate.setSelectedList(null);
						setPopuSelectId(null);
						break;
					// Confirm hands the serialized filter to the current module's handler, which
					// reloads from page 1.
					case R.id.filtrate_sure:
						filtrateWaitTraceSureOnClick(searchModelString);
						break;
					default:
						break;
					}
				} else if ("alreadyTrace".equals(moduleName)) {
					switch (v.getId()) {
					case R.id.filtrate_reset:
						// 重置已选数据
						sortFiltrate.setSelectedList(null);
						break;
					case R.id.filtrate_sure:
						filtrateAlreadyTraceSureOnClick(searchModelString);
						break;
					default:
						break;
					}
				} else if ("waitRead".equals(moduleName)) {
					switch (v.getId()) {
					case R.id.filtrate_reset:
						// 重置已选数据
						sortFiltrate.setSelectedList(null);
						break;
					case R.id.filtrate_sure:
						filtrateWaitReadSureOnClick(searchModelString);
						break;
					default:
						break;
					}
				} else if ("myApply".equals(moduleName)) {
					switch (v.getId()) {
					case R.id.filtrate_reset:
						// 重置已选数据
						sortFiltrate.setSelectedList(null);
						break;
					case R.id.filtrate_sure:
						filtrateMyApplySureOnClick(searchModelString);
						break;
					default:
						break;
					}
				}else if(moduleName.equals("myUnderTake")){
					switch (v.getId()) {
					case R.id.filtrate_reset:
						// 重置已选数据
						sortFiltrate.setSelectedList(null);
						break;
					case R.id.filtrate_sure:
						filtrateMyUndertakeSureOnClick(searchModelString);
						break;
					default:
						break;
					}
				}
			}
		}
		
		@Override
		protected void getExListEditContent(Intent intent) {
				// The picked person goes either to TraceRevertTask, when a revert is pending, or
				// to the applicant filter; the filter's selected list is set only when both name
				// and id are non-empty, and otherwise null clears it.
				selectionIdStr = intent.getStringExtra("selectionIdStr");
				selectionNameStr = intent.getStringExtra("selectionNameStr");
				//人员选择后再接收人员界面选择
				if(isRevertSelectFlg){
					isRevertSelectFlg = false;
					new TraceRevertTask().execute(selectionIdStr);
				}else{
					//单选人
					sortFiltrate.setSelection(selectionNameStr, selectionIdStr);
					List<SelectionPeopleModel> selectedList = null;
					if (selectionNameStr != null) {
						if (selectionNameStr!=null&&selectionIdStr!=null&&selectionNameStr.length()!=0&&selectionIdStr.length()!=0) {
							selectedList = new ArrayList<SelectionPeopleModel>();
							SelectionPeopleModel sp;
							sp = new SelectionPeopleModel(selectionNameStr, selectionIdStr);
							selectedList.add(sp);
						}
					}
					sortFiltrate.setSelectedList(selectedList);
				}
		}
		
		@Override
		public void setPopuSelectId(String popuSelectIdStr) {
			// Called with the chosen category id, or null on reset, to refill the template options
			// in place.
			popuItemTemplateList = getPopuItemTemplateList(popuSelectIdStr);
		}
		
		@Override
		public void startInitButtomMenu(HashMap<String, ObjectModel> rankFlgMap, List<ObjectModel> menuList) {
			// Order matters: the map must be stored before initData reads the create rights, and
			// initData sets moduleName before the title list, bottom menu and batch bar are built
			// from it.
			this.rankFlgMap = rankFlgMap;
			initData();
			initCheckTitle();
			initBottomData();
			initNavigationMove();
		}
		
		/** 新建类型弹出菜单点击：本人、协同或代理申请*/
		@Override
		public void onItemClick(PopuJar source, int pos, int actionId) {
			// Positions follow themeList order: with cooperative, self and agent rights, 0 is
			// self, 1 cooperative and 2 agent; with cooperative and agent only, 0 is cooperative
			// and anything else agent; with self and agent only, 0 is self, anything else agent.
			if (selectinfoTypeFlg) {
				selectinfoTypeFlg = false;
				if (createCooperateRankFlg) {
					if (createRankFlg) {
						if (pos == 0) {
							Intent intent = new Intent(TraceShowList.this, TraceApplyCenterActivity.class);
							intent.putExtra("type", "self");
							startActivityForResult(intent, saveForResult);
							mPopu.setBackgroundResume(this);
							mPopu.dismiss();
						} else if (pos == 1) {
							Intent intent = new Intent(TraceShowList.this, TraceApplyCenterActivity.class);
							intent.putExtra("type", "cooperate");
							startActivityForResult(intent, saveForResult);
							mPopu.setBackgroundResume(this);
							mPopu.dismiss();
						} else {
							// Choosing agent keeps the popup open, shows its loading state, and
							// showPopMenu swaps in the agent list.
							if (mPopu != null) {
								mPopu.showLoading();
							}
							selectAgentFlg = true;
							showPopMenu();
						}
					} else if (pos == 0) {
						Intent intent = new Intent(TraceShowList.this, TraceApplyCenterActivity.class);
						intent.putExtra("type", "cooperate");
						startActivityForResult(intent, saveForResult);
						mPopu.setBackgroundResume(this);
						mPopu.dismiss();
					} else {
						if (mPopu != null) {
							mPopu.showLoading();
						}
						selectAgentFlg = true;
						showPopMenu();
					}
				} else if (createRankFlg) {
					if (pos == 0) {
						Intent intent = new Intent(TraceShowList.this, TraceApplyCenterActivity.class);
						intent.putExtra("type", "self");
						startActivityForResult(intent, saveForResult);
						mPopu.setBackgroundResume(this);
						mPopu.dismiss();
					} else {
						if (mPopu != null) {
							mPopu.showLoading();
						}
						selectAgentFlg = true;
						showPopMenu();
					}
				} else {
					if (mPopu != null) {
						mPopu.showLoading();
					}
					selectAgentFlg = true;
					showPopMenu();
				}
			} else if (selectAgentFlg) {
				selectAgentFlg = false;
				// In the agent stage the position indexes choosePerList, whose order matches the
				// adapter built from it.
				String agentUserId = choosePerList.get(pos).getUserId();
				Intent intent = new Intent(TraceShowList.this, TraceApplyCenterActivity.class);
				intent.putExtra("agentUserId", agentUserId);
				intent.putExtra("type", "agent");
				startActivityForResult(intent, saveForResult);
			}
		}
		
		@Override
		public void popuJarOnDismiss() {
			// Closing the popup in any way re-enables the create button.
			createFlg = false;
		}
		
		@Override
		public void listParentCancelLongPress() {
			// The base class ends the long press first, then batch mode is left the same way as
			// the cancel button does.
			super.listParentCancelLongPress();
			cancelItemLong();
		}
		
		@Override
		public void popuJarOnBackButton() {
			// Back from the agent list restores the apply-type list from themeList, whose labels
			// are still in place; back from the first stage hides the popup container.
			if (!selectinfoTypeFlg) {
				// 从代理人列表返回新建类型列表
				selectinfoTypeFlg = true;
				mPopu.setControlBackFlg(false);
				PopuJarCommonAdapter popuJarAdapter = new PopuJarCommonAdapter(this, themeList);
				mPopu.setPopuAdapter(popuJarAdapter);
				mPopu.setTitleTextView(getResources().getString(R.string.traceSelectApplyType));
				mPopu.setDisMissFlg(true);
			} else {
				relativeLayout.setVisibility(View.GONE);
			}
		}
		
		private class TraceRevertTask extends AsyncTask<String,String,String>{

			@Override
			protected String doInBackground(String... params) {
				
				// Sends the ids stored by startTraceRevert together with the picked person's ids;
				// a null answer shows the error toast only when App.info is null.
				return getTraceManager().relayTraceList(recordId, params[0],"");
			}
			
			@Override 
			protected void onPostExecute(String result){
				super.onPostExecute(result);
				if(result == null){
					if(App.info == null){
						Toast.makeText(TraceShowList.this, R.string.traceOperateErr, Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(TraceShowList.this, R.string.traceRevertSendSuccess, Toast.LENGTH_SHORT).show();
				}
			}
		}

		private class GetTraceWaitTraceList extends
				AsyncTask<String, String, List<TraceModel>> {

			@Override
			protected List<TraceModel> doInBackground(String... params) {
				// Kind 0 passes the class's traceMark field, while the other kinds pass
				// App.traceMark.
				if(App.traceMark == 0){//个人事务查询
					return getTraceManager().getTraceWaitTraceList(
							waitTraceSearchModelString, waitTracePageNum,
							orderName, orderType,traceMark,"");
				}else {
					return getTraceManager().getTraceWaitTraceList(
							waitTraceSearchModelString, waitTracePageNum,
							orderName, orderType,App.traceMark,"");
				}
				}
			@Override
			protected void onPostExecute(List<TraceModel> result) {
				super.onPostExecute(result);
				// The footer is added once, on the first result after the base class sets
				// initBottomFlg.
				if (initBottomFlg) {
					initBottomFlg = false;
					addFooterView();
				}
				// On a null result the footer is removed, a pending page request is undone and a
				// pull refresh is closed. The rows and the page count stay as they were.
				if (result == null) {
					// On a null result the rows and page count stay as they were.
					listView.removeFooterView(mLoadingLayout);
					if (endFailedLoad()) {
						waitTracePageNum--;
					}
				} else {
					// An empty page drops the loading footer, and a page with rows makes sure it
					// is shown.
					if (result.size() == 0) {
						listView.removeFooterView(mLoadingLayout);
					} else {
						if (listView.getFooterViewsCount()==0) {
							listView.addFooterView(mLoadingLayout);
						}
					}
					hideLoading();
					if (mLoadingPrg != null) {
						mLoadingPrg.setVisibility(View.GONE);
					}

					// A page request appends, and anything else replaces the shared rows.
					if (pagingFlag) {
						pagingFlag = false;
						traceModelList.addAll(result);
					} else {
						traceModelList.clear();
						traceModelList.addAll(result);
					}
					
					if (isRefreshingFlg) {
						isRefreshingFlg = false;
					}

					// The page count is read from the manager after each successful fetch; on page
					// 3 of 3 the completed tip then shows the number of rows loaded.
					waitTracePageCount = getTraceManager()
							.getWaitTracePageCount();
					listNoContentShowImg(traceModelList);
					normalListAdapter.setData(traceModelList);
					normalListAdapter.setStateShowFlg(false);
					normalListAdapter.setShowReadStateFlg(false);
					normalListAdapter.notifyDataSetChanged();
					listView.onRefreshComplete();
					if (waitTracePageNum == waitTracePageCount) {
						listView.setFooterDividersEnabled(true);
						mLoadingTip.setVisibility(View.VISIBLE);
						mLoadingTip.setText(String.format(
								getString(R.string.commmonLoadingCompleted),
								traceModelList.size()));
					}
				}

			}
		}

		/**
		 * Completed traces list with state labels shown and read labels hidden.
		 */
		private class GetTraceAlreadyTraceList extends
				AsyncTask<String, String, List<TraceModel>> {

			@Override
			protected List<TraceModel> doInBackground(String... params) {
				return getTraceManager().getTraceFinishTraceList(
						alreadyTraceSearchModelString, alreadyTracePageNum,
						orderName, orderType,App.traceMark,"");

			}

			@Override
			protected void onPostExecute(List<TraceModel> result) {
				super.onPostExecute(result);
				if (initBottomFlg) {
					initBottomFlg = false;
					addFooterView();
				}
				
				if (result == null) {
					listView.removeFooterView(mLoadingLayout);
					if (endFailedLoad()) {
						alreadyTracePageNum--;
					}
				} else {
					if (result.size()==0) {
						listView.removeFooterView(mLoadingLayout);
					} else {
						if (listView.getFooterViewsCount()==0) {
							listView.addFooterView(mLoadingLayout);
						}
					}
					hideLoading();
					if (mLoadingPrg!=null) {
						mLoadingPrg.setVisibility(View.GONE);
					}
					
					if (pagingFlag) {
						pagingFlag = false;
						traceModelList.addAll(result);
					} else {
						traceModelList.clear();
						traceModelList.addAll(result);
					}
					
					// A finished pull refresh confirms page 1, which refreshList already set.
					if (isRefreshingFlg) {
						isRefreshingFlg = false;
						alreadyTracePageNum = 1;
					}
					
					alreadyTracePageCount = getTraceManager().getAlreadyTracePageCount();
					listNoContentShowImg(traceModelList);
					normalListAdapter.setData(traceModelList);
					// 正常状态
					normalListAdapter.setStateShowFlg(true);
					normalListAdapter.setShowReadStateFlg(false);
					normalListAdapter.notifyDataSetChanged();
					listView.onRefreshComplete();
					if (alreadyTracePageNum == alreadyTracePageCount) {
						listView.setFooterDividersEnabled(true);
						mLoadingTip.setVisibility(View.VISIBLE);
						mLoadingTip.setText(String.format(getString(R.string.commmonLoadingCompleted),
								traceModelList.size()));
					}
				}
				
			}
		}

		
		/**
		 * Read-pending traces use waitRead's own order fields, and the adapter shows read or
		 * unread instead of trace state.
		 */
		private class GetTraceWaitReadList extends
				AsyncTask<String, String, List<TraceModel>> {

			@Override
			protected List<TraceModel> doInBackground(String... params) {
				return getTraceManager().getTraceHandoutTraceList(
						waitReadSearchModelString, waitReadPageNum,
						waitReadOrderName, waitReadOrderType,App.traceMark,"");

			}

			@Override
			protected void onPostExecute(List<TraceModel> result) {
				super.onPostExecute(result);

				if (initBottomFlg) {
					initBottomFlg = false;
					addFooterView();
				}
				
				if (result == null) {
					listView.removeFooterView(mLoadingLayout);
					if (endFailedLoad()) {
						waitReadPageNum--;
					}
				} else {
					if (result.size()==0) {
						listView.removeFooterView(mLoadingLayout);
					} else {
						if (listView.getFooterViewsCount()==0) {
							listView.addFooterView(mLoadingLayout);
						}
					}
					hideLoading();
					if (mLoadingPrg!=null) {
						mLoadingPrg.setVisibility(View.GONE);
					}
					
					if (pagingFlag) {
						pagingFlag = false;
						traceModelList.addAll(result);
					} else {
						traceModelList.clear();
						traceModelList.addAll(result);
					}
					
					if (isRefreshingFlg) {
						isRefreshingFlg = false;
						waitReadPageNum = 1;
					}
					
					waitReadPageCount = getTraceManager().getWaitReadPageCount();
					listNoContentShowImg(traceModelList);
					normalListAdapter.setData(traceModelList);
					// 显示已阅待阅
					normalListAdapter.setStateShowFlg(false);
					normalListAdapter.setShowReadStateFlg(true);
					normalListAdapter.notifyDataSetChanged();
					listView.onRefreshComplete();
					if (waitReadPageNum == waitReadPageCount) {
						listView.setFooterDividersEnabled(true);
						mLoadingTip.setVisibility(View.VISIBLE);
						mLoadingTip.setText(String.format(getString(R.string.commmonLoadingCompleted),
								traceModelList.size()));
					}
				}
				
				
			}
		}

		/**
		 * The user's own traces list in the shared order, with state labels shown.
		 */
		private class GetTraceMyApplyList extends
				AsyncTask<String, String, List<TraceModel>> {
			
			
			@Override
			protected List<TraceModel> doInBackground(String... params) {

				return getTraceManager().getTraceMyTraceList(
						myApplySearchModelString, myApplyPageNum, 
						orderName, orderType,App.traceMark,"");

			}

			@Override
			protected void onPostExecute(List<TraceModel> result) {
				super.onPostExecute(result);
				
				if (initBottomFlg) {
					initBottomFlg = false;
					addFooterView();
				}
				
				if (result == null) {
					listView.removeFooterView(mLoadingLayout);
					if (endFailedLoad()) {
						myApplyPageNum--;
					}
				} else {
					if (result.size()==0) {
						listView.removeFooterView(mLoadingLayout);
					} else {
						if (listView.getFooterViewsCount()==0) {
							listView.addFooterView(mLoadingLayout);
						}
					}
					hideLoading();
					if (mLoadingPrg!=null) {
						mLoadingPrg.setVisibility(View.GONE);
					}
					
					if (pagingFlag) {
						pagingFlag = false;
						traceModelList.addAll(result);
					} else {
						traceModelList.clear();
						traceModelList.addAll(result);
					}

					if (isRefreshingFlg) {
						isRefreshingFlg = false;
						myApplyPageNum = 1;
					}
					
					myApplyPageCount = getTraceManager().getMyApplyPageCount();
					listNoContentShowImg(traceModelList);
					normalListAdapter.setData(traceModelList);
					// 正常状态
					normalListAdapter.setStateShowFlg(true);
					normalListAdapter.setShowReadStateFlg(false);
					normalListAdapter.notifyDataSetChanged();
					listView.onRefreshComplete();
					if (myApplyPageNum == myApplyPageCount) {
						listView.setFooterDividersEnabled(true);
						mLoadingTip.setVisibility(View.VISIBLE);
						mLoadingTip.setText(String.format(getString(R.string.commmonLoadingCompleted),
								traceModelList.size()));
					}
				}
			}
		}
		/**获取我承办的事务列表*/
		private class GetTraceMyUnderTakeList extends AsyncTask<String, String, List<TraceModel>>{

			@Override
			protected List<TraceModel> doInBackground(String... params) {
				
				return getTraceManager().getTraceHandleTraceList(myUnderTakeSearchModelString, myUnderTakePageNum, orderName, orderType,App.traceMark,"");
			}
			
			@Override
			protected void onPostExecute(List<TraceModel> result){
				super.onPostExecute(result);
				if (initBottomFlg) {
					initBottomFlg = false;
					addFooterView();
				}
				
				if (result == null) {
					listView.removeFooterView(mLoadingLayout);
					if (endFailedLoad()) {
						myUnderTakePageNum--;
					}
				} else {
					if (result.size()==0) {
						listView.removeFooterView(mLoadingLayout);
					} else {
						if (listView.getFooterViewsCount()==0) {
							listView.addFooterView(mLoadingLayout);
						}
					}
					hideLoading();
					if (mLoadingPrg!=null) {
						mLoadingPrg.setVisibility(View.GONE);
					}
					
					if (pagingFlag) {
						pagingFlag = false;
						traceModelList.addAll(result);
					} else {
						traceModelList.clear();
						traceModelList.addAll(result);
					}

					if (isRefreshingFlg) {
						isRefreshingFlg = false;
						myUnderTakePageNum = 1;
					}
					
					myUnderTakePageCount = getTraceManager().getMyUnderTakePageCount();
					listNoContentShowImg(traceModelList);
					normalListAdapter.setData(traceModelList);
					// 正常状态
					normalListAdapter.setStateShowFlg(true);
					normalListAdapter.setShowReadStateFlg(false);
					normalListAdapter.notifyDataSetChanged();
					listView.onRefreshComplete();
					if (myUnderTakePageNum == myUnderTakePageCount) {
						listView.setFooterDividersEnabled(true);
						mLoadingTip.setVisibility(View.VISIBLE);
						mLoadingTip.setText(String.format(getString(R.string.commmonLoadingCompleted),
								traceModelList.size()));
					}
				}				
			}
		}
		
		/**
		 * Reloads from page 1 only when DocRotateAndStore reports that the traces were moved.
		 */
		private class AfterRotateAndStoreClass implements DocRotateAndStore.AfterRotateAndStore {

			@Override
			public void afterRotateAndStroe(boolean moveFlg) {
				if (moveFlg) {
					refreshList();
				}
				
			}
		}
}
