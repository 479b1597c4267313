/*
 * Shows the task center list, loaded page by page from TaskManager in one of four views (my tasks,
 * assigned by me, participating, monitored), with sorting, filtering, pull-to-refresh,
 * multi-select follow and unfollow, and accepting tasks. onCreate first fetches the rank menu in
 * the background, and only a non-null result runs the init methods in order and the first list
 * load. Every list load goes through TaskShowListTask, which reads the shared query fields (search
 * JSON, parent id, view, page, sort order) and either replaces or appends to taskModelList
 * depending on pagingFlag. Create and detail screens are started for a result, and
 * onActivityResult patches or reloads the list. Two Handlers given to the adapter carry sub-task,
 * back and accept messages back to the activity.
 */
package com.oa8000.android.task.activity;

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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.android.common.activity.ListViewAct;
import com.oa8000.android.common.adapter.NavigationListAdapter;
import com.oa8000.android.common.interfacee.ChildRefreshListInterface;
import com.oa8000.android.common.model.ObjectModel;
import com.oa8000.android.common.view.PullToRefreshNormalListViewForCommView;
import com.oa8000.android.diary.activity.DiaryShowList;
import com.oa8000.android.menu.view.MainBottomMenuView;
import com.oa8000.android.message.model.SearchModel;
import com.oa8000.android.model.BottomModel;
import com.oa8000.android.sort.model.FiltrateModel;
import com.oa8000.android.sort.model.SortModel;
import com.oa8000.android.task.adapter.TaskListAdapter;
import com.oa8000.android.task.manager.TaskManager;
import com.oa8000.android.task.model.TaskListModel;
import com.oa8000.android.util.BottomMenu;
import com.oa8000.android.util.FunctionIdUtil;
import com.oa8000.android.util.OaPubDateManager;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.SortFiltrate;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * 任务 我的任务类
 */
public class TaskShowList extends ListViewAct implements View.OnClickListener,
		ChildRefreshListInterface, SortFiltrate.SortOnItemClickInterface,
		SortFiltrate.TitleOnClickInterface {

	/** 任务集合 */
	private List<TaskListModel> taskModelList = new ArrayList<TaskListModel>();

	/** 适配器 */
	protected TaskListAdapter normalListAdapter;

	/**
	 * Page count reported by TaskManager after each load. refresh only pages forward while
	 * currentPageNum is below it, and the end-of-list tip shows when the two are equal.
	 */
	private int totalPage = 0;

	/**
	 * Looked up in onCreate from the taskCenter attribute. It is passed to the detail screen and
	 * to the follow request.
	 */
	private String functionId;

	/**
	 * Parent ids popped by the back message in TaskShowListHandler. A popped empty string means
	 * the top-level list. handleNavMenu clears it.
	 */
	private Stack<String> parentStack;

	/** 父对象用于返回 */
	protected List<ObjectModel> parentList = new ArrayList<ObjectModel>();

	/**
	 * Set by refresh so the next TaskShowListTask result is appended instead of replacing the
	 * list. It is cleared when that result arrives.
	 */
	private boolean pagingFlag;

	public BottomMenu bottomMenu;

	private OaPubDateManager oaPubDateManager;

	/**
	 * Handed to the adapter in initData. It also receives the back message that onClick sends.
	 */
	public TaskShowListHandler taskShowListHandler;

	public DiaryShowList.DiaryShowListHandler diaryShowListHandler;

	/**
	 * Handed to the adapter. Each message it receives carries the TaskListModel to accept.
	 */
	public TaskReceiveHandler taskShowReceiveHandler;

	private MainBottomMenuView mainBottomMenuView;
	/** 底部菜单列表 */
	private List<BottomModel> bottomList = new ArrayList<BottomModel>();

	/**
	 * Keeps newTask from opening the create screen twice. onActivityResult clears it for any
	 * returning result.
	 */
	private boolean isCreateFlg;

	/**
	 * Static so that onActivityResult and ReceiveTask can both reach it. It holds the row last
	 * opened in the detail screen, and it is the same object as that row in taskModelList.
	 */
	public static TaskListModel passToDetailModel;

	/**
	 * Tasks sent in the last follow request. They are kept so setAttentionParent can mark them as
	 * followed.
	 */
	private List<TaskListModel> recordModelList = new ArrayList<TaskListModel>();

	/** 0 我的任务   1 我分配的   2 我参与的  3 我监察的 */
	private int checkOtherFlg = 0;

	private LinearLayout taskListLayout;

	private LinearLayout coverLayout;

	/**
	 * 1-based page of the next request. Every full reload resets it to 1, and only refresh
	 * advances it.
	 */
	private int currentPageNum = 1;

	private LinearLayout bottomBgLinearLayout;

	/**
	 * Sort column and direction sent with each request. Both stay empty until sortOnItemClick
	 * stores the chosen SortModel's values.
	 */
	private String orderName = "";

	private String orderType = "";

	/**
	 * True while a pull-to-refresh load is in flight, so ListViewOnRefresh ignores further pulls
	 * until TaskShowListTask finishes.
	 */
	private boolean isRefreshingFlg;

	private int clickPosition;

	private boolean isConcernFlg = true;

	/**
	 * True when the next tap on the right move button should select all. selectAll flips it, and a
	 * long press resets it to true.
	 */
	private boolean isAllSelectedFlg = true;

	/**
	 * Set by the filter reset button. The next confirm clears it and also leaves multi-select by
	 * clearing longClick.
	 */
	private boolean isResetFlg;

	/** 查询条件 */
	private String searchModelString = "";

	/** 存放筛选条件 */
	private List<FiltrateModel> filtrateList;

	/** 单个筛选条件 */
	private FiltrateModel filtrateModel;

	/** 存放排序条件 */
	private List<SortModel> sortList;

	/** 菜单列表 */
	protected List<ObjectModel> menuList = new ArrayList<ObjectModel>();

	private TaskManager taskManager;

	/** 父任务id*/
	private String parentId = "";

	/** 是否是子任务 */
	private int childFlag;

	/** 返回 */
	private final int returnFlg = 4;

	/** 点击子任务 */
	private final int clickSubTask = 3;

	/** 有子任务 */
	private int hasChildTask = 99;

	/** 无子任务 */
	private int noHasChildTask = 0;

	/** 取消关注 */
	private final int cancelConcern = 0;

	/** 选中关注 */
	private final int chooseConcern = 1;

	/** 选中取消关注 */
	private final int chooseCancelConcern = 2;

	/**
	 * Semicolon-terminated task ids and titles gathered from the selection by setAttention and
	 * cancelAttention.
	 */
	private String recodeId;

	private String recodeName;

	private boolean isUndoFlg;

	/** 未处理 */
	private static int UNDO_INDEX = 99;

	private TaskItemOnclick taskItemOnclick = new TaskItemOnclick();

	/**
	 * True in multi-select mode. While it is set, item taps toggle selection, and both paging on
	 * scroll and pull-to-refresh are blocked.
	 */
	private boolean longClick = false;

	/** 父任务隐藏的数据 */
	private HashMap<String,List<TaskListModel>> backupTaskModelListMap = new HashMap<String,List<TaskListModel>>();

	/** 父列表选中对象及位置 */
	private Stack<int[]> parentStackPosition = new Stack<int[]>();

	/**
	 * Request codes for the create screen and the detail screen, matched in onActivityResult.
	 */
	private int saveForResult = 1;

	private int detailForResult = 2;

    private boolean createReflush = false;

	/**
	 * When true, the next TaskShowListTask sends an empty search string and clears the flag.
	 */
	private boolean clickSubTaskFlg = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_normal_list);
		super.initLoadingView();
		functionId = FunctionIdUtil.getFuctionId(R.attr.taskCenter, this);
		// The rest of the UI is built only after the menu task returns a non-null list. See
		// getTaskRankMenuListTask.
		getFunctionId();

	}

	/** 初始化数据 */
	private void initData() {
		taskListLayout = (LinearLayout) findViewById(R.id.task_list_layout);

		// The adapter below is built with this same list instance. Later code mostly changes it in
		// place and also passes it back through setData.
		taskModelList = new ArrayList<TaskListModel>();
		taskShowListHandler = new TaskShowListHandler(this);
		taskShowReceiveHandler = new TaskReceiveHandler(this);
		parentStack = new Stack<String>();
		oaPubDateManager = new OaPubDateManager();
		// Registers this activity to receive childRefreshList callbacks.
		setChildRefreshList(this); 
		navigationRelativeLayout = (RelativeLayout)findViewById(R.id.navigation);
		moduleNameTextView = (TextView)findViewById(R.id.module_name);
		moduleNameTextView.setText(getResources().getString(R.string.taskMyTask));
		rightPartImgLayout = (LinearLayout) findViewById(R.id.right_part_img_layout);
		rightPartImgLayout.setVisibility(View.VISIBLE);
		rightPartImgLayout.setOnClickListener(this);

		rightPartImageView = (ImageView) findViewById(R.id.right_part_img);
		rightPartImageView.setImageResource(R.drawable.common_create);
		
		leftPartTextView = (TextView)findViewById(R.id.left_part);
		leftPartTextView.setOnClickListener(this);
		rightPartTextView = (TextView)findViewById(R.id.right_part);
		rightPartTextView.setOnClickListener(this);
		navMenuLinearLayout = (LinearLayout)findViewById(R.id.navigation_list_view_layout);
		pullDownImageView = (ImageView) findViewById(R.id.pull_down);
		navigationRelativeLayout.setOnClickListener(new NavigationOnClickListener());
		
		leftPartLinearLayout = (LinearLayout)findViewById(R.id.left_part_layout);
		leftPartLinearLayout.setVisibility(View.VISIBLE);
		leftPartLinearLayout.setOnClickListener(this);
		// The "person" tag marks the top-level list. onClick sends the back message only when the
		// tag is something else, such as the "task" tag set by getTaskList.
		leftPartLinearLayout.setTag("person");
		leftPartImageView = (ImageView) findViewById(R.id.left_part_img);
		leftPartImageView.setVisibility(View.VISIBLE);
		defBottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout_default);
		defBottomLinearLayout.setOnClickListener(this);
		changeBottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout_change);
		// testBottomHeight runs before frameHeight is used to place the multi-select bottom bar,
		// which starts hidden.
		testBottomHeight();
		changeBottomLinearLayout.setVisibility(View.GONE);
		changeBottomLinearLayout.setY(frameHeight);
		bottomBgLinearLayout = (LinearLayout) findViewById(R.id.bottom_bg_dis_layout);
		//底部菜单 
		mainBottomMenuView = new MainBottomMenuView(this, bottomBgLinearLayout);
		mainBottomMenuView.execCloneLayot(defBottomLinearLayout);

		coverLayout = (LinearLayout)findViewById(R.id.cover_bottom_layout);
		listNoContentImg = (LinearLayout) findViewById(R.id.list_no_content);
		listView = (PullToRefreshNormalListViewForCommView) findViewById(R.id.task_show_list);

		// The adapter shares taskModelList and both handlers, so its clicks reach
		// TaskShowListHandler and TaskReceiveHandler.
		normalListAdapter = new TaskListAdapter(this, taskModelList,
				new TaskShowList(), taskShowListHandler, this, frameWidth,
					taskShowReceiveHandler);

		
		listView.setAdapter(normalListAdapter);
		listView.setOnScrollListener(new ListViewScrollListener());
		listView.setOnItemClickListener(taskItemOnclick);

		listView.setOnRefreshListener(new ListViewOnRefresh());
		// An intent with isUndoFlg presets the search to one condition, taskStatus = UNDO_INDEX,
		// serialized by SortFiltrate.changeJson. The first TaskShowListTask sends it, and
		// initFiltrateData marks the matching status choice.
		isUndoFlg = getIntent().getBooleanExtra("isUndoFlg", false);
		if (isUndoFlg) {
			List<SearchModel> jsonList = new ArrayList<SearchModel>();
			
			SearchModel searchModel = new SearchModel("taskStatus", "int", UNDO_INDEX,
					"=");
			jsonList.add(searchModel);
			searchModelString = SortFiltrate.changeJson(jsonList);
		}
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		
		// A long press enters multi-select mode, which changes how TaskItemOnclick handles taps.
		listView.setOnItemLongClickListener(new MsgOnItemListener(this));

		super.addFooterView();
		initCheckTitle();
	}

	/** 初始化任务筛选选择框列表 */
	public void initFiltrateData() {
		// Needs oaPubDateManager from initData, so it must run after initData, which is the order
		// getTaskRankMenuListTask uses. Filters appear in list order: title text match, date
		// range, status choice and quick date shortcuts.
		filtrateList = new ArrayList<FiltrateModel>();
		filtrateModel = new FiltrateModel(getResources().getString(R.string.taskSearchTitle), "editText",
				"taskTitle", "String", "like");
		filtrateList.add(filtrateModel);
		// The date filter maps to the taskTime_start and taskTime_end conditions.
		filtrateModel = new FiltrateModel(getResources().getString(R.string.diaryDate),
				"date", "Date", ">=",
				"taskTime_start", "taskTime_end", true);
		filtrateList.add(filtrateModel);

		List<String> statusNameList = new ArrayList<String>();
		statusNameList.add(getResources().getString(R.string.commonAll));
		statusNameList.add(getResources().getString(R.string.taskToReceive));
		statusNameList.add(getResources().getString(R.string.taskDoing));
		statusNameList.add(getResources().getString(R.string.taskFinished));
		statusNameList.add(getResources().getString(R.string.taskOvered));
		statusNameList.add(getResources().getString(R.string.taskUndo));
		// statusList holds the value sent for the label at the same position in statusNameList.
		// For example, the all label sends 9 and the last label sends UNDO_INDEX.
		List<Integer> statusList = new ArrayList<Integer>();
		int taskStatusAll = 9;
		int taskStatusStayReceive = 0;
		int taskStatusUnderway = 1;
		int taskStatusOver = 3;
		int taskStatusStop = 4;
		statusList.add(taskStatusAll);
		statusList.add(taskStatusStayReceive);
		statusList.add(taskStatusUnderway);
		statusList.add(taskStatusOver);
		statusList.add(taskStatusStop);
		statusList.add(UNDO_INDEX);

		// Only the undo case passes the extra 5. Position 5 of both lists is the undo entry, which
		// matches the search preset in initData.
		if (isUndoFlg) {
			filtrateModel = new FiltrateModel(getResources().getString(R.string.taskState),
					"choice", statusNameList, "taskStatus", "int", "=",
					statusList, 5);
		} else {
			filtrateModel = new FiltrateModel(getResources().getString(R.string.taskState),
					"choice", statusNameList, "taskStatus", "int", "=",
					statusList);
		}
		
		filtrateList.add(filtrateModel);
		List<String> nameList = new ArrayList<String>();
		nameList.add(getResources().getString(R.string.sortSearchToday));
		nameList.add(getResources().getString(R.string.sortSearchLastWeek));
		// Start dates pair with the shortcut labels by position: today for the first and
		// oaPubDateManager.returnDate(7) for the second. The constructor's last argument passes
		// today as well.
		List<String> startDateList = new ArrayList<String>();
		startDateList.add(oaPubDateManager.getTodayFormat());
		startDateList.add(oaPubDateManager.returnDate(7));
		filtrateModel = new FiltrateModel(getResources().getString(R.string.sortSearchQuictFilter), "shortcut", 2,
				nameList, startDateList, oaPubDateManager.getTodayFormat());
		filtrateList.add(filtrateModel);
	}

	/** 初始化排序数据 */
	public void initSortListData() {
		// Needs filtrateList and taskListLayout, so it runs after initData and initFiltrateData.
		sortList = new ArrayList<SortModel>();
		// Only the first entry, start time descending, is created with true. Each entry carries
		// the column and direction that sortOnItemClick copies into orderName and orderType.
		sortModel = new SortModel(getResources().getString(R.string.sortTimeDesc), true, "taskStartTime", "desc");
		sortList.add(sortModel);
		sortModel = new SortModel(getResources().getString(R.string.sortTimeAsc), false, "taskStartTime", "asc");
		sortList.add(sortModel);
		sortModel = new SortModel(getResources().getString(R.string.sortTitleDesc), false, "taskTitle", "desc");
		sortList.add(sortModel);
		sortModel = new SortModel(getResources().getString(R.string.sortTitleAsc), false, "taskTitle", "asc");
		sortList.add(sortModel);
		// SortFiltrate reports sort picks to sortOnItemClick, filter buttons to
		// ResetAndSureOnClick and title taps to titleOnClick.
		sortFiltrate = new SortFiltrate(sortList, this, filtrateList);
		sortFiltrate.setIsTransparent(true, taskListLayout);
		sortFiltrate.setSortOnItemClickInterface(this);
		sortFiltrate.setFiltrateResetAndSureInterface(new ResetAndSureOnClick());
		sortFiltrate.setTitleOnClickInterface(this);
	}

	/** 初始化底部菜单数据 */
	public void initBottomData() {
		// The bottom menu is built from bottomList, which starts empty, and its clicks go to
		// TaskBottomMenuOnClick.
		bottomMenu = new BottomMenu(bottomList, this);
		bottomMenu.setBottomMenuDetailInterface(new TaskBottomMenuOnClick());
	}

	/** 初始化标题导航数据 */
	public void initNavigationMove() {
		navigationLayout = (RelativeLayout)findViewById(R.id.navigation_unmove_layout);
		navigationMoveLayout = (LinearLayout)findViewById(R.id.navigation_move_layout);
		leftPartMoveTextView = (TextView)findViewById(R.id.left_part_move);
		modelMoveTextView = (TextView)findViewById(R.id.module_name_move);
		rightPartMoveTextView = (TextView)findViewById(R.id.right_part_move);
		// The move buttons' clicks go to onClick: the left one leaves multi-select and the right
		// one toggles select all.
		super.setNavigationMoveLayout(this);
		leftPartMoveTextView.setOnClickListener(this);
		rightPartMoveTextView.setOnClickListener(this);
	}

	/** 初始化个人任务标题导航数据 */
	private void initCheckTitle() {
		navMenuLinearLayout = (LinearLayout)findViewById(R.id.navigation_list_view_layout);
		navigationRelativeLayout.setOnClickListener(new NavigationOnClickListener());

		// Entry order matches checkOtherFlg 0 to 3, because handleNavMenu stores the picked
		// position there. The first entry is created selected.
		navigationList = new ArrayList<SortModel>();
		navigationList.clear();
		sortModel = new SortModel(getResources().getString(R.string.taskMyTask),true);
		navigationList.add(sortModel);
		sortModel = new SortModel(getResources().getString(R.string.taskMyAssign),false);
		navigationList.add(sortModel);
		sortModel = new SortModel(getResources().getString(R.string.taskMyReference),false);
		navigationList.add(sortModel);
		sortModel = new SortModel(getResources().getString(R.string.taskMyMonitor),false);
		navigationList.add(sortModel);


		navigationListView = (ListView) findViewById(R.id.navigation_list_view);
		navigationListAdapter = new NavigationListAdapter(this,navigationList);
		navigationListView.setAdapter(navigationListAdapter);
		navigationListAdapter.notifyDataSetChanged();
		navigationListView.setOnItemClickListener(new NavListOnItemClickListner());
	
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request 102 with no data, reload runs before the result code is checked.
		if (data == null && requestCode == 102) {
			reload();
		}
		// Any returning result re-enables newTask.
		isCreateFlg = false;
		if (resultCode == RESULT_OK) {
			if (requestCode == saveForResult) {
				// After a task is created, the adapter selection is reset, the list is emptied and
				// page 1 is fetched again.
				showLoading();
				currentPageNum = 1;
				createReflush = true;
				if (createReflush) {
					taskModelList.clear();
					normalListAdapter.setSelectedPosition(-1);
					normalListAdapter.notifyDataSetChanged();
				}
				new TaskShowListTask().execute();
			} else if (requestCode == detailForResult) {
				if (data != null) {
					String returnFlag="";
					if(data.getExtras()!=null){
						returnFlag = data.getExtras().getString("returnFlag");
					}
					// Drops the opened task when the current user is no longer in the id field
					// that matches the view. The test is a substring search: for example,
					// responsiblePersonId "u1;u2" with App.USER_ID "u3" gives -1, so the row goes
					// and the list reloads. View 1, assigned by me, is not checked.
					if(taskModelList.size()!=0&&passToDetailModel!=null){
						switch (checkOtherFlg) {
						//我的任务
							case 0:
								if (passToDetailModel.getResponsiblePersonId()!=null&&!"".equals(passToDetailModel.getResponsiblePersonId())
										&&passToDetailModel.getResponsiblePersonId().indexOf(App.USER_ID)<0) {
										taskModelList.remove(passToDetailModel);
										changPersonRefresh();
								}
								break;
							//我参与的
							case 2:
								if (passToDetailModel.getReferenceUserId()!=null&&!"".equals(passToDetailModel.getReferenceUserId())
										&&passToDetailModel.getReferenceUserId().indexOf(App.USER_ID)<0) {
										taskModelList.remove(passToDetailModel);
										changPersonRefresh();
								}
								break;
							//监察  
							case 3:
								if (passToDetailModel.getMonitorUserId()!=null&&!"".equals(passToDetailModel.getMonitorUserId())
										&&passToDetailModel.getMonitorUserId().indexOf(App.USER_ID)<0) {
									taskModelList.remove(passToDetailModel);
									changPersonRefresh();
								}
								break;
							default:
								break;
						}
					}
					// The returnFlag "changePseron" forces a full page-1 reload. Otherwise the
					// adapter is given the current list again without a request.
					if("changePseron".equals(returnFlag)){
						showLoading();
						currentPageNum = 1;
						createReflush = true;
						taskModelList.clear();
						normalListAdapter.setSelectedPosition(-1);
						normalListAdapter.notifyDataSetChanged();
						new TaskShowListTask().execute();
					}else{
						normalListAdapter.setData(taskModelList);
						normalListAdapter.notifyDataSetChanged();
					}
				
				}
			}  else if (requestCode == 102 && data != null) {
				// For 102, "refresh" without "head" builds and withdraws a new bottom menu view,
				// and "refresh" with "head" reloads. Without "refresh", the existing bottom menu
				// is withdrawn.
				boolean flag = data.getBooleanExtra("refresh", false);
				boolean isHeadFlg = data.getBooleanExtra("head", false);

				if (flag) {
					if (!isHeadFlg) {
						MainBottomMenuView mainBottomMenuView = new MainBottomMenuView(this, bottomBgLinearLayout);
						mainBottomMenuView.execCloneLayot(defBottomLinearLayout);
						mainBottomMenuView.witdrawView();
					} else {
						reload();
					}

				} else {
					this.mainBottomMenuView.witdrawView();
				}
			} 
		}
	}
	/** 人员变更后刷新列表 */
	public void changPersonRefresh() {
		// Same full reload as after creating a task: page 1, empty list, no selected row, then a
		// new fetch.
		showLoading();
		currentPageNum = 1;
		createReflush = true;
	    taskModelList.clear();
		normalListAdapter.setSelectedPosition(-1);
		normalListAdapter.notifyDataSetChanged();
		new TaskShowListTask().execute();
	}

	/** 获取任务菜单权限，成功后初始化界面 */
	private void getFunctionId() {
		new getTaskRankMenuListTask().execute();
	}

	/** 分页刷新 */
	public void refresh() {
		// Example: with totalPage 3, nothing happens on page 3. On page 2 it moves to 3 and sets
		// pagingFlag, so the result is appended.
		if (currentPageNum < totalPage) {
			currentPageNum++;
			pagingFlag = true;
			super.setRefreshChange();
			new TaskShowListTask().execute();
		}
	}

	/**
	 * Synchronized because background tasks and the UI thread both call it. The first call creates
	 * the TaskManager that later calls reuse, and the same instance is asked for the page total
	 * after each load.
	 */
	public synchronized TaskManager getTaskManager(){
		if(taskManager==null){
			taskManager = new TaskManager(this);
		}
		return taskManager;
	}
	
	/** 刷新列表 */
	@Override
	public void childRefreshList(String contactInfo) {
		// Exceptions from the adapter are printed and swallowed, so the list stays on screen.
		try {
			normalListAdapter.setRefreshList(true, contactInfo);
			normalListAdapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// At the top level the tag is "person" and nothing happens. Inside a sub list, the tap
			// sends the back message to TaskShowListHandler.
			case R.id.left_part_layout:
				if(!"person".equals(leftPartLinearLayout.getTag())){
					Message ms = Message.obtain();
					ms.what = returnFlg;
					taskShowListHandler.sendMessage(ms);
				}
				break;
			case R.id.right_part_img_layout:
				newTask();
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

	/** 创建任务 */
	private void newTask() {
		if (!isCreateFlg) {
			isCreateFlg = true;
			Intent it = new Intent(this, TaskCreateActivity.class);
			it.putExtra("taskShowFlag","create");
			startActivityForResult(it, saveForResult);
		}
	}

	/** 标题导航菜单处理方法 */
	@Override
	public void handleNavMenu(int pos) {
		// pos 0 to 3 selects the view. The sort order is kept, but the search, the parent level
		// and paging all restart.
		checkOtherFlg = pos;
		currentPageNum = 1;
        parentId= "";
        childFlag= 0;
		parentStack.clear();
		searchModelString = "";
		// The footer is removed so that it comes back only when the new result has rows.
		if (listView.getFooterViewsCount() != 0) {
			listView.removeFooterView(mLoadingLayout);
		}
		progressLayout = (LinearLayout) findViewById(R.id.progress_bar_layout);
		if (progressLayout != null) {
			progressLayout.setVisibility(View.VISIBLE);
		}
		taskModelList.clear();
		normalListAdapter.notifyDataSetChanged();
		getTaskList();

	}

	/** 取消长按多选状态 */
	public void cancelItemLong() {
		// Leaves multi-select: the adapter click modes are turned off, sort and filter are
		// re-enabled, the title bar and bottom bar move back, and the adapter flags go back
		// through controlShowFlg(false, false, true).
		normalListAdapter.setSubTaskClick(false);
		normalListAdapter.setReceiveClick(false);
		longClick = false;
		sortFiltrate.setSortFiltrateInvalid(longClick);
		normalListAdapter.selectCancel();
		navigationUpMove(this);
		bottomMenuDownMove(this);
		normalListAdapter.controlShowFlg(false, false, true);
		normalListAdapter.notifyDataSetChanged();

	}

	/** 全选或取消全选 */
	public void selectAll() {
		Message ms;
		// 全选
		if (isAllSelectedFlg) {
			// Only one message is sent, even when several loaded tasks are followed, because of
			// the break.
			for (TaskListModel model : taskModelList) {
				if (model.getIsConcernFlg().equals("true")) {
					ms = Message.obtain();
					ms.what = cancelConcern;
					taskShowListHandler.sendMessage(ms);
					break;
				}

			}
			normalListAdapter.controlShowFlg(true, true, true);
			normalListAdapter.selectAll();
			normalListAdapter.notifyDataSetChanged();

			rightPartMoveTextView.setText(getResources().getString(R.string.commonCancelSectAll));
			isAllSelectedFlg = false;
		} else {
			// 取消全选
			ms = Message.obtain();
			ms.what = chooseCancelConcern;
			taskShowListHandler.sendMessage(ms);
			normalListAdapter.controlShowFlg(true, false, true);
			normalListAdapter.selectCancel();
			normalListAdapter.notifyDataSetChanged();
			rightPartMoveTextView.setText(getResources().getString(R.string.commonSectAll));
			isAllSelectedFlg = true;
		}
	}

	/** 排序的点击事件 */
	@Override
	public void sortOnItemClick(SortModel sortModel) {
		this.orderName = sortModel.getOrderName();
		this.orderType = sortModel.getOrderType();
		// A sort change restarts at page 1. pagingFlag stays false, so the result replaces the
		// list.
		currentPageNum = 1;
		refreshList();
	}

	/** 刷新标题列表 */
	public void refreshList() {
		// Reads the current query fields, so callers set currentPageNum first.
		showLoading();
		new TaskShowListTask().execute();
	}

	/** 控制关注相关显示隐藏 */
	public void realizeChildDetail(ObjectModel objectModelChild, List<TaskListModel> listModel) {
		// Picks the follow action the bar offers. A checked, followed tap, or any followed task in
		// the selection, gives cancelConcern. Otherwise a checked tap gives chooseConcern and an
		// unchecked one gives chooseCancelConcern. listModel already includes the tapped task.
		// Example: checking an unfollowed task while another selected task is followed sends
		// cancelConcern.
		TaskListModel msgInfoModel = (TaskListModel) objectModelChild;
		Message ms = Message.obtain();
		if (msgInfoModel.isCheckFlg()
				&& msgInfoModel.getIsConcernFlg().equals("true")) {
			ms.what = cancelConcern;
		} else if (msgInfoModel.isCheckFlg()
				&& msgInfoModel.getIsConcernFlg().equals("false")) {
			if (listModel.size() > 0) {
				boolean hasConcern = false;
				for (TaskListModel model : listModel) {
					if (model.getIsConcernFlg().equals("true")) {
						hasConcern = true;
					}
				}
				if (hasConcern) {
					ms.what = cancelConcern;
				} else {
					ms.what = chooseConcern;
				}
			} else {
				ms.what = chooseConcern;
			}

		} else if (!msgInfoModel.isCheckFlg()) {
			if (listModel.size() > 0) {
				boolean hasConcern = false;
				for (TaskListModel model : listModel) {
					if (model.getIsConcernFlg().equals("true")) {
						hasConcern = true;
					}
				}
				if (hasConcern) {
					ms.what = cancelConcern;
				} else {
					ms.what = chooseCancelConcern;
				}
			} else {
				ms.what = chooseCancelConcern;
			}
		}
		taskShowListHandler.sendMessage(ms);

	}

	/** 筛选的确定按钮回调方法 */
	public void filtrateSureOnClick(String searchModelString) {
		if (isResetFlg) {
			longClick = false;
			isResetFlg = false;
		}
		sortFiltrate.hideFiltrate();
		// The new search replaces the old one, and the list restarts empty at page 1 with the
		// footer removed.
		this.searchModelString = searchModelString;
		taskModelList.clear();
		normalListAdapter.setData(taskModelList);
		normalListAdapter.notifyDataSetChanged();
		if (listView.getFooterViewsCount() != 0) {
			listView.removeFooterView(mLoadingLayout);
		}
		showLoading();
		currentPageNum = 1;
		new TaskShowListTask().execute();
	}

	/** 设置关注 */
	public void setAttention() {
		// Only selected tasks that are not yet followed are sent. Example: selecting a followed X,
		// an unfollowed A with attachments and an unfollowed B without them gives ids "A;B;" (task
		// ids) and flags "1;0;".
		recodeId = "";
		recodeName = "";
		String reocdeAttachFlg = "";
		this.recordModelList.clear();
		List<TaskListModel> selectModels = normalListAdapter.getSelectModels();
		if (selectModels != null) {
			for (int i = 0; i < selectModels.size(); i++) {
				if (selectModels.get(i).getIsConcernFlg().equals("false")) {
					recodeId += selectModels.get(i).getTaskId() + ";";
					recodeName += selectModels.get(i).getTaskTitle() + ";";
					if (selectModels.get(i).isAttachmentsSign()) {
						reocdeAttachFlg+="1;";
					} else {
						reocdeAttachFlg+="0;";
					}
					this.recordModelList.add(selectModels.get(i));
				}
			}
		}
		
		// With nothing to send, a toast asks for a selection and multi-select stays on. Otherwise
		// cancelItemLong runs after the selection has been read, and then the follow request
		// starts with functionId and the task module names.
		if(recodeId!=null&&!recodeId.isEmpty()) {
			cancelItemLong();
			new BaseAct.SetAttentionTask("getTaskTitle", recodeId, "HiDbTaskList",
					"", "",reocdeAttachFlg)
					.execute(new String[] { functionId, "task",
							"taskCenter" });
		}else{
			Toast.makeText(this, getResources().getString(R.string.commonSectOperateData),
						Toast.LENGTH_SHORT).show();
			
		}
		
	}

	/** 关注成功后更新列表中的关注状态 */
	@Override
	public void setAttentionParent() {
		super.setAttentionParent();
		// Each recorded model is looked up in taskModelList. Models no longer in the list when
		// the request completes are skipped.
		for (int i = 0; i < recordModelList.size(); i++) {
			int index = taskModelList.indexOf(recordModelList.get(i));
			if (index >= 0) {
				taskModelList.get(index).setIsConcernFlg("true");
			}
		}
		normalListAdapter.setData(taskModelList);
		normalListAdapter.notifyDataSetChanged();
	}

	/** 取消关注 */
	public void cancelAttention() {
		// Unlike setAttention, this sets the followed flags in taskModelList to "false" before the
		// request is sent, and it keeps no recordModelList.
		recodeId = "";
		recodeName = "";
		List<TaskListModel> selectModels = normalListAdapter.getSelectModels();
		if (selectModels != null) {
			for (int i = 0; i < selectModels.size(); i++) {
				if (selectModels.get(i).getIsConcernFlg().equals("true")) {
					recodeId += selectModels.get(i).getTaskId() + ";";
					recodeName += selectModels.get(i).getTaskTitle() + ";";
					taskModelList.get(
							taskModelList.indexOf(selectModels.get(i)))
							.setIsConcernFlg("false");
				}
			}
		}

		// The list is redrawn right after the request starts, showing the new flags without
		// waiting for the result.
		if(recodeId!=null&&!recodeId.isEmpty()) {
				cancelItemLong();
			new BaseAct.CancelAttentionTask(recodeId)
					.execute(new String[]{});
			normalListAdapter.setData(taskModelList);
			normalListAdapter.notifyDataSetChanged();
		}else{
			Toast.makeText(this,getResources().getString(R.string.commonSectOperateData),
						Toast.LENGTH_SHORT).show();

		}
	}

	/** 重载，此处为空方法 */
	@Override
	protected void getExListEditContent(Intent data) {

	}
	/** 标题导航获取任务列表*/
	private void getTaskList() {
		// At a sub-task level, the back tag is set and the view dropdown is disabled before
		// loading.
		if (childFlag == hasChildTask) {
			leftPartLinearLayout.setTag("task");
			pullDownImageView.setVisibility(View.GONE);
			navigationRelativeLayout.setOnClickListener(null);
		} 
		new TaskShowListTask().execute();
	}

	/** 标题点击事件 */
	@Override
	public void titleOnClick(boolean isModifyFlg) {
		if(isModifyFlg){
			// coverLayout is visible only while isModifyFlg is true.
			coverLayout.setVisibility(View.VISIBLE);
		} else {
			coverLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void startInitButtomMenu(HashMap<String, ObjectModel> rankFlgMap,
			List<ObjectModel> menuList) {
		
	}
	/** 取消长按事件 */
	@Override 
	public void listParentCancelLongPress(){
		super.listParentCancelLongPress();
		// Runs the base class handling first, then leaves multi-select here.
		cancelItemLong();
	}

	/** 列表消息处理 */
	public class TaskShowListHandler extends Handler {
		WeakReference<Activity> mActivityReference;

		public TaskShowListHandler(Activity activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case clickSubTask:
					// 点击子任务事件
			        // 调用子任务列表Activity
			        Intent tskIntent = new Intent(TaskShowList.this, TaskSubTaskActivity.class); 
			        // msg.obj must be the TaskListModel whose id becomes the sub-task screen's
			        // parentId. That screen is started without a result.
			        tskIntent.putExtra("parentId", ((TaskListModel)msg.obj).getTaskId());	
			        startActivity(tskIntent); 
					break;
				case returnFlg:
					// 点击返回上一级事件
						if(sortFiltrate!=null){
							sortFiltrate.exeReset();
							sortFiltrate.hideFiltrate();
							searchModelString = "";
							taskModelList.clear();
							normalListAdapter.setData(taskModelList);
							normalListAdapter.notifyDataSetChanged();
							if (listView.getFooterViewsCount() != 0) {
								listView.removeFooterView(mLoadingLayout);
							}
						}
						if(!parentStack.isEmpty()){
							// An empty parentId means the top-level list, which restores the view
							// title and the dropdown. Any other id stays in sub-task mode.
							parentId = parentStack.pop();
							taskModelList.clear();
							currentPageNum = 1;
							if (parentId.length() != 0) {
								childFlag = hasChildTask;
							}else{
								childFlag = noHasChildTask;
							}
						    if (childFlag == hasChildTask) {
								leftPartImageView.setImageResource(R.drawable.left_back);
						    	moduleNameTextView.setText(getResources().getString(R.string.taskSubTask));
							} else {
						    	leftPartLinearLayout.setTag("person");
						    	pullDownImageView.setVisibility(View.VISIBLE);
						    	navigationRelativeLayout.setOnClickListener(new NavigationOnClickListener());
									if(checkOtherFlg ==0){
										moduleNameTextView.setText(R.string.taskMyTask);
                 					} else	if(checkOtherFlg ==1){
										moduleNameTextView.setText(R.string.taskMyAssign);
                 					} else	if(checkOtherFlg ==2){
										moduleNameTextView.setText(R.string.taskMyReference);
                 					} else	if(checkOtherFlg ==3){
										moduleNameTextView.setText(R.string.taskMyMonitor);
                 					}
							}
						    // Restores the rows saved under that parent id.
						    taskModelList.addAll(backupTaskModelListMap.get(parentId));
							listNoContentShowImg(taskModelList);
						    normalListAdapter.setData(taskModelList);
						    normalListAdapter.notifyDataSetChanged();
							// The popped entry holds the saved scroll position, page and page
							// total at indexes 0, 1 and 2, so paging continues where it left off.
							int[] s = parentStackPosition.pop();
							
							currentPageNum=s[1];
							totalPage=s[2];
							listView.setSelection(s[0]);
						    
							listView.onRefreshComplete();
							// The end tip shows the row count once the last page is reached.
							if (currentPageNum == totalPage) {
								listView.setFooterDividersEnabled(true);
								mLoadingTip.setVisibility(View.VISIBLE);
								mLoadingTip.setText(String.format(
										getString(R.string.commmonLoadingCompleted),
										taskModelList.size()));
							} else {
								mLoadingTip.setText("");
							}
						}
					
					break;

				default:
					break;
			}
		}
	}

	/** 底部菜单回调 */
	private class TaskBottomMenuOnClick implements
			BottomMenu.BottomMenuDetailInterface {

		@Override
		public void bottomMenuDetailOnClick(View v, String mark) {

		}
	}

	/** 列表长按事件 */
	public class MsgOnItemListener implements AdapterView.OnItemLongClickListener {

		private Context context;

		public MsgOnItemListener(Context context) {
			super();
			this.context = context;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent,View view, int position, long id) {
			// Enters multi-select: sort and filter are disabled, the title bar moves down, the
			// bottom bar is shown and moved up, and the checkboxes are shown.
			longClick = true;
			normalListAdapter.setSubTaskClick(true);
			normalListAdapter.setReceiveClick(true);
			if (rightPartMoveTextView != null) {
				rightPartMoveTextView.setText(getResources().getString(R.string.commonSectAll));
			}
			isAllSelectedFlg = true;

			sortFiltrate.setSortFiltrateInvalid(longClick);
			navigationDownMove(context);
			changeBottomLinearLayout.setVisibility(View.VISIBLE);
			bottomMenuUpMove(context);
			// 显示选择框，不显示/点击关注人布局
			normalListAdapter.controlShowFlg(true, false, true);
			normalListAdapter.notifyDataSetChanged();
			// Returning true consumes the long press, so Android does not also deliver an item
			// click.
			return true;
		}

	}

	/** 列表滚动监听事件 */
	class ListViewScrollListener implements AbsListView.OnScrollListener {

		private int lastSavedFirst = -1; // 上次处理的页面的第一条数据
		private int lastSavedVisible = -1; // 上次处理的页面的可见项总数
		private boolean lastRows = false; // 是否达到最底层

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 处理上拉刷新
			if (SCROLL_STATE_IDLE == scrollState && lastRows //
					&& !longClick) {
				// Loads the next page once scrolling stops after reaching the bottom. In
				// multi-select, the flag stays set until scrolling stops outside that mode.
				refresh();
				lastRows = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// 列表未全部显示在一屏内，且最后一条已显示时
			if (visibleItemCount < totalItemCount && //
					(firstVisibleItem + visibleItemCount == totalItemCount)) {

				// 仍在减速滚动中，只记录位置
				if (firstVisibleItem > lastSavedFirst
						&& visibleItemCount < lastSavedVisible) {
					lastSavedFirst = firstVisibleItem;
					lastSavedVisible = visibleItemCount;
				}
				// 到达底部，标记在停止滚动时加载下一页
				else if (firstVisibleItem != lastSavedFirst
						|| currentPageNum == 1) {
					// Example: 21 rows, 8 visible and first index 13 set lastRows. Later calls at
					// first index 13 do not set it again while on page 2 or later, but on page 1
					// the equal index is still accepted.
					lastSavedFirst = firstVisibleItem;
					lastSavedVisible = visibleItemCount;
					lastRows = true;
				}
			}
		}
	}

	/** 筛选确认取消按钮回调方法 */
	private class ResetAndSureOnClick implements SortFiltrate.FiltrateResetAndSureInterface {

		@Override
		public void resetAndSureOnClick(View v, String searchModelString) {
			// Reset only records the flag. The search is applied when confirm is tapped.
			switch (v.getId()) {
				case R.id.filtrate_reset:
					isResetFlg = true;
					break;
				case R.id.filtrate_sure:
					filtrateSureOnClick(searchModelString);
					break;
				default:
					break;
			}
		}
	}

	/** 列表中项目点击事件 */
	private class TaskItemOnclick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, final int position, long id) {

			// List positions run one ahead of taskModelList indexes, so position 1 reads index 0.
			if (taskModelList == null || position > taskModelList.size()) {
				return;
			}
            TaskListModel taskModel = taskModelList.get(position-1);
			// SingleClickSync ignores taps that come within 400 of the previous one.
			if (!SingleClickSync.isFastDoubleClick(400)) {
				//长按后触发事件 多选
				if (longClick) {
					// In multi-select, the tap toggles the task in the adapter's selection list
					// and its check flag, then updates the follow action.
					List<TaskListModel> listModel = normalListAdapter.getSelectModels();
					if (listModel.contains(taskModel)) {
						listModel.remove(taskModel);
						taskModel.setCheckFlg(false);
					} else {
						listModel.add(taskModel);
						taskModel.setCheckFlg(true);
					}
					normalListAdapter.notifyDataSetChanged();
					realizeChildDetail(taskModel, listModel);
				} else if (isNavFlg) {
					// With the view dropdown open, a tap only slides it up to -160 dp and turns
					// the arrow back.
					navMenuLinearLayout.animate().y(Util.dip2px(TaskShowList.this, -160));
					pullDownImageView.animate().rotation(0);
					isNavFlg = false;
				} else {
					// 点击列表跳转详情
					clickPosition = position - 1;
				    Intent intent = new Intent(TaskShowList.this, TaskDetailActivity.class);
					// The opened row is kept for onActivityResult, which may remove it from the
					// list.
					passToDetailModel = taskModel;
					intent.putExtra("taskId", taskModel.getTaskId());
				    intent.putExtra("functionId", functionId);
				    startActivityForResult(intent, detailForResult);
				
				}
			}
		}

	}

	/**
	 * 我的任务菜单Task
	 */
	private class getTaskRankMenuListTask extends
			AsyncTask<String, String, List<ObjectModel>> {

		@Override
		protected List<ObjectModel> doInBackground(String... params) {
			return getTaskManager().getTaskRankMenuList("");
		}

		@Override
		protected void onPostExecute(List<ObjectModel> result) {

			super.onPostExecute(result);
			// A null result leaves everything uninitialized and loads no list. The order matters:
			// initFiltrateData needs initData's date manager, and initSortListData needs the
			// filter list.
			if (result != null) {

				initData();
				initFiltrateData();
				initSortListData();
				initBottomData();
				initNavigationMove();
				 new TaskShowListTask().execute();

			}

		}
	}

	/** 获取数据列表的Task */
	private class TaskShowListTask extends
			AsyncTask<String, String, List<TaskListModel>> {

		@Override
		protected List<TaskListModel> doInBackground(String... params) {

			List<TaskListModel> taskListData;
			// Runs off the UI thread and reads the query fields as they are at that moment. The
			// sub-task flag sends an empty search only once.
			if(clickSubTaskFlg){
				clickSubTaskFlg = false;
				taskListData = getTaskManager().getTaskListData("", parentId, checkOtherFlg, currentPageNum, orderName, orderType,"");

			} else {
				taskListData = getTaskManager().getTaskListData(searchModelString, parentId, checkOtherFlg,  currentPageNum, orderName, orderType,"");
			}

			return taskListData; 
			
		}

		@Override
		protected void onPostExecute(List<TaskListModel> result) {

			super.onPostExecute(result);

			// A failed load leaves taskModelList untouched and only stops the loading and refresh
			// indicators.
			if (result==null) {
				listView.removeFooterView(mLoadingLayout);
				hideLoading();
				isRefreshingFlg = false;
				listView.onRefreshComplete();
			} else {
				// The loading footer is present only after a non-empty page, and it is added at
				// most once.
				if (result.size() == 0) { 
					listView.removeFooterView(mLoadingLayout);
				} else {
					if (listView.getFooterViewsCount() == 0) {
						listView.addFooterView(mLoadingLayout);
					}
				}
				hideLoading();
				if(mLoadingPrg!=null){
				  mLoadingPrg.setVisibility(View.GONE);
				}
		        progressLayout = (LinearLayout) findViewById(R.id.progress_bar_layout);
				if (progressLayout != null) {
					progressLayout.setVisibility(View.GONE);
				}

				// The title and back control follow the current level and view, the same way the
				// back message handles them.
				if (childFlag == hasChildTask) {
					leftPartImageView.setImageResource(R.drawable.left_back);
			    	moduleNameTextView.setText(getResources().getString(R.string.taskSubTask));
				} else {
			    	leftPartLinearLayout.setTag("person");
			    	pullDownImageView.setVisibility(View.VISIBLE);
			    	navigationRelativeLayout.setOnClickListener(new NavigationOnClickListener());
	
						if(checkOtherFlg ==0){
							moduleNameTextView.setText(R.string.taskMyTask);
				        } else if(checkOtherFlg ==1){
							moduleNameTextView.setText(R.string.taskMyAssign);
				        } else if(checkOtherFlg ==2){
							moduleNameTextView.setText(R.string.taskMyReference);
				        } else if(checkOtherFlg ==3){
				        	moduleNameTextView.setText(R.string.taskMyMonitor);
				        }
				}
				if (isRefreshingFlg) {
					isRefreshingFlg = false;
				}

				// A paged result is appended: for example, 20 rows plus a second page of 20 gives
				// 40. Any other load replaces the list.
				if (pagingFlag) {
					pagingFlag = false;
					taskModelList.addAll(result);
				} else {
					taskModelList.clear();
					taskModelList.addAll(result);
				}

				// The page total is read after the fetch, from the same TaskManager.
				totalPage = getTaskManager().getTaskToltalPage();
				listNoContentShowImg(taskModelList);
				normalListAdapter.setData(taskModelList);
				normalListAdapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				if (currentPageNum == totalPage) {
					listView.setFooterDividersEnabled(true);
					mLoadingTip.setVisibility(View.VISIBLE);
					mLoadingTip.setText(String.format(
							getString(R.string.commmonLoadingCompleted),
							taskModelList.size()));
				} else {
					mLoadingTip.setText("");
				}
			}

		}
	}

	/** 任务PullListView刷新Listener */
	class ListViewOnRefresh implements PullToRefreshNormalListViewForCommView.OnRefreshListener {
		/** 刷新事件 **/
		@Override
		public void onRefresh() {
			// A pull while loading or in multi-select just ends the pull animation.
			if (isRefreshingFlg || longClick
					) {
				listView.onRefreshComplete();
			} else {
				// This flag is cleared in TaskShowListTask.onPostExecute.
				isRefreshingFlg = true;
				// A pull reloads page 1 and replaces the list.
				currentPageNum = 1;
				refreshList();
			}
		}
	}

	protected void receiveTask(TaskListModel model) {
		// Asks for confirmation first. ReceiveTask runs only when OK is chosen.
		CustomFileAcceptPromptOkCancel customPromptOkCancel = new CustomFileAcceptPromptOkCancel(
				this);
		customPromptOkCancel.model = model;
		customPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.taskSureToReceive));

	}

	class CustomFileAcceptPromptOkCancel extends PromptOkCancel {

		TaskListModel model;

		int state;

		public CustomFileAcceptPromptOkCancel(Context context) {
			super(context);
		}

		@Override
		protected void onOk() {
			ReceiveTask receiveTask = new ReceiveTask();
			receiveTask.model = model;
			receiveTask.execute(new String[] {});
		}

	}

	class ReceiveTask extends AsyncTask<String, String, String> {

		TaskListModel model;

		@Override
		protected String doInBackground(String... params) {
			String result;
			// getTaskManager is called to create the field that the next line reads.
			getTaskManager();
			result=taskManager.receiveTask(
					model.getTaskId(), "");
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only the exact string "success" counts. Null or any other result shows the failure
			// toast.
			if (result != null && result.equals("success")) {
				Toast.makeText(TaskShowList.this,
						R.string.taskReceiveComplate, Toast.LENGTH_SHORT)
						.show();

					if (passToDetailModel != null) {
						passToDetailModel.setTaskState(getResources().getString(R.string.taskDoing));
					}
					// Every row with the same task id is marked as in progress and loses the
					// receive action.
					for (TaskListModel tskMo : taskModelList) {
						if (tskMo.getTaskId().equals(model.getTaskId())) {
							tskMo.setTaskState(getResources().getString(R.string.taskDoing));
							tskMo.setReceiveRank(false);
						}

					}
					normalListAdapter.notifyDataSetChanged();
				
			} else {
				Toast.makeText(TaskShowList.this,
						R.string.taskReceiveFail, Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	/** 接收任务消息处理 */
	public class TaskReceiveHandler extends Handler {
		WeakReference<Activity> mActivityReference;

		public TaskReceiveHandler(Activity activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message is treated as an accept request, so msg.obj must be a TaskListModel.
			TaskListModel model  = (TaskListModel)msg.obj;
			receiveTask(model);
		}
	}
}
