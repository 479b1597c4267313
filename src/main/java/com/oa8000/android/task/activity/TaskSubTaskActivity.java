/*
 * Shows one level of sub-tasks under the parent task whose id arrives in the "parentId" extra, as
 * a paged, pull-to-refresh list with sorting, filtering, multi-select following and task
 * accepting. onCreate only sets the layout, shows loading and starts getTaskRankMenuListTask.
 * Views, filters, sort menu, bottom menu and moving navigation are built only when that task
 * returns a non-null menu list, and the first TaskShowListTask is started then too. Every reload
 * goes through TaskShowListTask, which sends the shared query state (searchModelString, parentId,
 * checkOtherFlg, currentPageNum, orderName, orderType) to TaskManager. Its result replaces the
 * rows, or is appended to them when pagingFlag is set. Accepting goes from TaskSubReceiveHandler
 * to a confirm dialog and then to ReceiveTask.
 */
package com.oa8000.android.task.activity;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Toast;

import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.android.common.activity.ListViewActSwipeBackActivity;
import com.oa8000.android.common.adapter.NavigationListAdapter;
import com.oa8000.android.common.interfacee.ChildRefreshListInterface;
import com.oa8000.android.common.model.ObjectModel;
import com.oa8000.android.common.view.PullToRefreshNormalListViewForCommView;
import com.oa8000.android.diary.activity.DiaryShowList;
import com.oa8000.android.message.model.SearchModel;
import com.oa8000.android.model.BottomModel;
import com.oa8000.android.sort.model.FiltrateModel;
import com.oa8000.android.sort.model.SortModel;
import com.oa8000.android.task.adapter.TaskSubListAdapter;
import com.oa8000.android.task.manager.TaskManager;
import com.oa8000.android.task.model.TaskListModel;
import com.oa8000.android.util.BottomMenu;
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
 * Implements View.OnClickListener for the title-bar buttons, ChildRefreshListInterface so the list
 * can be redrawn from outside, and the SortFiltrate interfaces for sort-item and title clicks.
 */
public class TaskSubTaskActivity extends ListViewActSwipeBackActivity implements
		View.OnClickListener, ChildRefreshListInterface, SortFiltrate.SortOnItemClickInterface,
		SortFiltrate.TitleOnClickInterface {
	// 下钻传过来的model，用来传递给详情。
	public static TaskListModel passToDetailModel;
	// 任务list集合对象
	private List<TaskListModel> taskModelList = new ArrayList<TaskListModel>();
	// 消息列表的adapter
	protected TaskSubListAdapter normalListAdapter;
	// 判断用哪种方式显示list
	private boolean pagingFlag;
	/**
	 * Read from TaskManager after each load. refresh() asks for a further page only while
	 * currentPageNum is below it.
	 */
	private int totalPage = 0;
	// 手风琴菜单list
	private List<SortModel> sortList;
	// 父list的list
	protected List<ObjectModel> parentList = new ArrayList<ObjectModel>();

	// 处理onListener
	public TaskSubShowListHandler taskShowListHandler;
	public TaskSubReceiveHandler taskShowReceiveHandler;

	public DiaryShowList.DiaryShowListHandler diaryShowListHandler;

	// 筛选的对象，用jsonString方式传到服务端
	private FiltrateModel filtrateModel;
	/**
	 * Built in initFiltrateData and handed to SortFiltrate in initSortListData, so it must be
	 * built first.
	 */
	private List<FiltrateModel> filtrateList;

	// 底部菜单
	public BottomMenu bottomMenu;
	// 底部菜单list
	private List<BottomModel> bottomList = new ArrayList<BottomModel>();

	// 详细界面传关注title使用
	private String recodeId;
	private String recodeName;
	/**
	 * Rows sent in the last follow request, kept so setAttentionParent can mark them followed once
	 * the request is done.
	 */
	private List<TaskListModel> recordModelList = new ArrayList<TaskListModel>();

	// 手风琴菜单接口
	private SortFiltrate sortFiltrate;
	// 获取手风琴菜单点击的手风琴菜单标识
	private int checkOtherFlg = 0;
	// 当前page
	private int currentPageNum = 1;
	// 排序属性
	private String orderName = "";
	private String orderType = "";
	// 判断关注是否
	private boolean isConcernFlg = true;
	// true为全选
	private boolean isAllSelectedFlg = true;

	// 筛选的对象，用jsonString方式传到服务端
	private String searchModelString = "";

	private LinearLayout taskListLayout;

	// 向上移动导航布局
	private RelativeLayout listRelativeLayout;

	// 获取底部位移布局
	private LinearLayout bottomBgLinearLayout;

	// 选择后列表和手风琴时置灰。
	private LinearLayout coverLayout;

	// 菜单集合
	protected List<ObjectModel> menuList = new ArrayList<ObjectModel>();

	// 子表识别标识
	private String parentId = "";
	private int childFlag;
	/**
	 * Message code handled by TaskSubShowListHandler: go back one level using the saved stacks.
	 */
	private final int returnFlg = 4;
	/**
	 * Message code handled by TaskSubShowListHandler: open the sub-task list of the row in
	 * msg.obj.
	 */
	private final int clickSubTask = 3;
	/**
	 * childFlag equals this while a parent id is set, and equals noHasChildTask at the top level.
	 */
	private int hasChildTask = 99;
	private int noHasChildTask = 0;
	/**
	 * Codes posted by selectAll and realizeChildDetail to describe the follow state of the current
	 * selection.
	 */
	private final int cancelConcern = 0;
	private final int chooseConcern = 1;
	private final int chooseCancelConcern = 2;

	private TaskManager taskManager;
	private OaPubDateManager oaPubDateManager;

	// 操作权限标识
	private String functionId;

	/**
	 * Stops the create screen from being opened twice. onActivityResult clears it.
	 */
	private boolean isCreateFlg;

	/**
	 * Status value for rejected tasks, used both in the initial search and as the last entry of
	 * the status choice list.
	 */
	private static int UNDO_INDEX = 99;
	private boolean isUndoFlg;

	// 获取点击时的position
	private int clickPosition;

	private TaskItemOnclick taskItemOnclick = new TaskItemOnclick();

	// 等待的父表
	private TaskListModel parentModule;

	// 长按事件
	private boolean longClick = false;
	// 子表备案<父ID,子List>
	private HashMap<String, List<TaskListModel>> backupTaskModelListMap = new HashMap<String, List<TaskListModel>>();

	// 父表备案
	private Stack<String> parentStack;
	// 父表页面备案
	private Stack<int[]> parentStackPosition = new Stack<int[]>();

	/**
	 * Set when a pull starts and cleared when the load ends, so a second pull cannot start a
	 * second load.
	 */
	private boolean isRefreshingFlg;

	/**
	 * Request codes that onActivityResult uses to tell the create screen from the detail screen.
	 */
	private int saveForResult = 1;
	private int detailForResult = 2;

	private boolean createReflush = false;

	/**
	 * When true, the next load sends an empty search string instead of searchModelString, then
	 * resets itself.
	 */
	private boolean clickSubTaskFlg = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化子表的页面
		setContentView(R.layout.task_sub_normal_list);
		// A missing extra leaves parentId null until handleNavMenu or returnFlg sets it.
		parentId = getIntent().getStringExtra("parentId");
		// 初始化loading界面
		initLoadingView();
		// Everything else is set up only after the rank-menu request answers. If it returns null,
		// nothing past the loading view is set up.
		getFunctionId();
	}

	/**
	 * @category 初始化list等数据 initData()
	 */
	private void initData() {
		// 任务的list布局
		taskListLayout = (LinearLayout) findViewById(R.id.task_list_layout);
		// 初始化消息list集合对象
		taskModelList = new ArrayList<TaskListModel>();
		// The handlers are created here, so they stay null until the rank-menu request has
		// answered.
		taskShowListHandler = new TaskSubShowListHandler(this);
		taskShowReceiveHandler = new TaskSubReceiveHandler(this);
		parentStack = new Stack<String>();
		oaPubDateManager = new OaPubDateManager();
		// Registers this activity as the callback that childRefreshList answers.
		setChildRefreshList(this);

		// 初始化navigation
		navigationRelativeLayout = (RelativeLayout) findViewById(R.id.navigation);
		moduleNameTextView = (TextView) findViewById(R.id.module_name);
		moduleNameTextView
				.setText(getResources().getString(R.string.taskSubTask));
		leftPartTextView = (TextView) findViewById(R.id.left_part);
		leftPartTextView.setOnClickListener(this);
		rightPartTextView = (TextView) findViewById(R.id.right_part);
		rightPartTextView.setOnClickListener(this);
		// 向下展开导航菜单
		navMenuLinearLayout = (LinearLayout) findViewById(R.id.navigation_list_view_layout);
		pullDownImageView = (ImageView) findViewById(R.id.pull_down);
		pullDownImageView.setVisibility(View.GONE);

		leftPartLinearLayout = (LinearLayout) findViewById(R.id.left_part_layout);
		leftPartLinearLayout.setVisibility(View.VISIBLE);
		leftPartLinearLayout.setOnClickListener(this);
		leftPartLinearLayout.setTag("person");
		leftPartImageView = (ImageView) findViewById(R.id.left_part_img);
		leftPartImageView.setImageResource(R.drawable.person_info);
		leftPartImageView.setVisibility(View.VISIBLE);

		bottomBgLinearLayout = (LinearLayout) findViewById(R.id.bottom_bg_dis_layout);
		listRelativeLayout = (RelativeLayout) findViewById(R.id.task_list_content);
		changeBottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout_change);
		// testBottomHeight runs before frameHeight is used. The changeable bottom menu starts
		// hidden and placed at frameHeight, and a long press makes it visible and slides it up.
		testBottomHeight();
		changeBottomLinearLayout.setVisibility(View.GONE);
		changeBottomLinearLayout.setY(frameHeight);
		coverLayout = (LinearLayout) findViewById(R.id.cover_bottom_layout);

		listNoContentImg = (LinearLayout) findViewById(R.id.list_no_content);
		listView = (PullToRefreshNormalListViewForCommView) findViewById(R.id.task_show_list);

		// 显示内容项view
		normalListAdapter = new TaskSubListAdapter(this, taskModelList,
				new TaskSubTaskActivity(), taskShowListHandler, this,
				frameWidth, taskShowReceiveHandler);
		listView.setAdapter(normalListAdapter);
		listView.setOnScrollListener(new ListViewScrollListener());
		// 设置listView监听
		listView.setOnItemClickListener(taskItemOnclick);
		// 设置下啦list监听
		listView.setOnRefreshListener(new ListViewOnRefresh());

		// 被拒任务的list
		isUndoFlg = getIntent().getBooleanExtra("isUndoFlg", false);
		// In rejected-task mode the search string starts as taskStatus = 99, so even the first
		// load shows only that status.
		if (isUndoFlg) {
			List<SearchModel> jsonList = new ArrayList<SearchModel>();
			// 状态为已完成时显示
			SearchModel SearchModel1 = new SearchModel("taskStatus", "int",
					UNDO_INDEX, "=");
			jsonList.add(SearchModel1);

			// 从过滤项对象list中获取搜索条件jsonString
			searchModelString = SortFiltrate.changeJson(jsonList);

		}
		// 设置底部不显示分割线
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		// 长按点击事件
		listView.setOnItemLongClickListener(new MsgOnItemListener(this));

		// Adds the loading footer. TaskShowListTask later removes it for empty or failed results
		// and adds it back for non-empty ones.
		super.addFooterView();

	}

	/**
	 * 建立过滤项对象 initFiltrateData()
	 */
	public void initFiltrateData() {
		// Builds four filters in this order: title text match, a start/end date range, the status
		// choice and the quick date shortcuts.
		filtrateList = new ArrayList<FiltrateModel>();
		// 文本时
		filtrateModel = new FiltrateModel(
				getResources().getString(R.string.taskTitle), "editText",
				"taskTitle", "String", "like");
		filtrateList.add(filtrateModel);
		// 日期时
		filtrateModel = new FiltrateModel(
				getResources().getString(R.string.diaryDate), "date", "Date",
				">=", "taskTime_start", "taskTime_end", true);
		filtrateList.add(filtrateModel);
		List<String> statusNameList = new ArrayList<String>();
		statusNameList.add(getResources().getString(R.string.commonAll));
		statusNameList
				.add(getResources().getString(R.string.taskToReceive));
		statusNameList.add(getResources().getString(R.string.taskDoing));
		statusNameList.add(getResources().getString(R.string.taskFinished));
		statusNameList.add(getResources().getString(R.string.taskOvered));
		statusNameList.add(getResources().getString(R.string.taskUndo));
		List<Integer> statusList = new ArrayList<Integer>();
		// These status values match statusNameList by position: 9 for all, 0 to receive, 1 doing,
		// 3 finished, 4 overed and UNDO_INDEX for rejected.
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
		// The extra argument 5 equals the index of UNDO_INDEX in statusList.
		if (isUndoFlg) {
			filtrateModel = new FiltrateModel(getResources().getString(
					R.string.taskState), "choice", statusNameList,
					"taskStatus", "int", "=", statusList, 5);
		} else {
			filtrateModel = new FiltrateModel(getResources().getString(
					R.string.taskState), "choice", statusNameList,
					"taskStatus", "int", "=", statusList);
		}
		filtrateList.add(filtrateModel);
		// 快捷过滤
		List<String> nameList = new ArrayList<String>();
		nameList.add(getResources()
				.getString(R.string.sortSearchToday));
		nameList.add(getResources().getString(
				R.string.sortSearchLastWeek));
		// 快捷过滤
		List<String> startDateList = new ArrayList<String>();
		startDateList.add(oaPubDateManager.getTodayFormat());
		startDateList.add(oaPubDateManager.returnDate(7));

		// The count 2 matches the two entries in nameList and startDateList.
		filtrateModel = new FiltrateModel(getResources().getString(
				R.string.sortSearchQuictFilter), "shortcut", 2,
				nameList, startDateList, oaPubDateManager.getTodayFormat());
		filtrateList.add(filtrateModel);

	}

	/**
	 * 建立手风琴菜单 initSortListData()
	 */
	public void initSortListData() {
		// 建立手风琴菜单list
		sortList = new ArrayList<SortModel>();
		// The first entry, start time descending, is the only one flagged true. orderName and
		// orderType still stay empty until a sort item is clicked.
		sortModel = new SortModel(
				getResources().getString(R.string.sortTimeDesc), true,
				"taskStartTime", "desc");
		sortList.add(sortModel);
		sortModel = new SortModel(
				getResources().getString(R.string.sortTimeAsc), false,
				"taskStartTime", "asc");
		sortList.add(sortModel);
		sortModel = new SortModel(
				getResources().getString(R.string.sortTitleDesc), false,
				"taskTitle", "desc");
		sortList.add(sortModel);
		sortModel = new SortModel(
				getResources().getString(R.string.sortTitleAsc), false,
				"taskTitle", "asc");
		sortList.add(sortModel);
		// Needs listRelativeLayout from initData and filtrateList from initFiltrateData, so it
		// must run after both.
		sortFiltrate = new SortFiltrate(listRelativeLayout, sortList, this,
				filtrateList);
		sortFiltrate.setIsTransparent(true, taskListLayout);
		// 设置手风琴点击事件监听
		sortFiltrate.setSortOnItemClickInterface(this);
		// 三个点击事件
		sortFiltrate.setFiltrateResetAndSureInterface(new ResetAndSureOnClick());
		// 设置取消时的监听，目前为取消强制刷新列表
		sortFiltrate.setTitleOnClickInterface(this);
	}

	/**
	 * 建立底部菜单 initBottomData()
	 */
	public void initBottomData() {
		// 底部菜单点击接口
		BottomMenu.BottomMenuDetailInterface bottomMenuDetail = new TaskBottomMenuOnClick();
		bottomMenu = new BottomMenu(listRelativeLayout, bottomList, this);
		bottomMenu.setBottomMenuDetailInterface(bottomMenuDetail);
	}

	/**
	 * 配置导航 initNavigationMove()
	 */
	public void initNavigationMove() {
		// 初始化，navigation布局

		navigationLayout = (RelativeLayout) listRelativeLayout
				.findViewById(R.id.navigation_unmove_layout);
		navigationMoveLayout = (LinearLayout) listRelativeLayout
				.findViewById(R.id.navigation_move_layout);
		leftPartMoveTextView = (TextView) listRelativeLayout
				.findViewById(R.id.left_part_move);
		modelMoveTextView = (TextView) listRelativeLayout
				.findViewById(R.id.module_name_move);
		rightPartMoveTextView = (TextView) listRelativeLayout
				.findViewById(R.id.right_part_move);

		// The move views are looked up before this call and their listeners set after it.
		super.setNavigationMoveLayout(this);

		// 控件监听
		leftPartMoveTextView.setOnClickListener(this);
		rightPartMoveTextView.setOnClickListener(this);

	}

	/**
	 * 配置导航 initCheckTitle()
	 */
	private void initCheckTitle() {
		// 向下展开导航菜单
		navMenuLinearLayout = (LinearLayout) listRelativeLayout
				.findViewById(R.id.navigation_list_view_layout);
		navigationRelativeLayout.setOnClickListener(new NavigationOnClickListener());

		// 设置navigation的list数据
		navigationList = new ArrayList<SortModel>();
		navigationList.clear();
		sortModel = new SortModel(
				getResources().getString(R.string.taskMyTask), true);
		navigationList.add(sortModel);
		sortModel = new SortModel(getResources()
				.getString(R.string.taskMyAssign), false);
		navigationList.add(sortModel);
		sortModel = new SortModel(getResources().getString(
				R.string.taskMyReference), false);
		navigationList.add(sortModel);
		sortModel = new SortModel(getResources().getString(
				R.string.taskMyMonitor), false);
		navigationList.add(sortModel);

		navigationListView = (ListView) listRelativeLayout
				.findViewById(R.id.navigation_list_view);
		navigationListAdapter = new NavigationListAdapter(this, navigationList);
		navigationListView.setAdapter(navigationListAdapter);
		navigationListAdapter.notifyDataSetChanged();

		// 设置navigation的点击监听
		navigationListView
				.setOnItemClickListener(new NavListOnItemClickListner());
	}

	//Callback received when a activity has exited,
	// giving you the requestCode you started it with,
	// the resultCode it returned, and any additional data from it.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cleared for every result, including a cancel, so the create screen can be opened again.
		isCreateFlg = false;
		// 操作成功
		if (resultCode == RESULT_OK) {
			// 新建或者回复返回
			if (requestCode == saveForResult) {
				// After a create, the list goes back to page 1. The rows are cleared before the
				// load so stale rows are not shown under the loading view.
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
				// If the detail screen returns "changePseron", the whole list is reloaded.
				// Otherwise the rows are only redrawn, and since passToDetailModel is the clicked
				// row itself, any change made to it is shown.
				String returnFlag = "";
				// 消息详细传值至主界面值
				if (data.getExtras() != null) {
					returnFlag = data.getExtras().getString("returnFlag");
				}
				// 判断是否回复,回复之后重新刷新
				if ("changePseron".equals(returnFlag)) {
					showLoading();
					currentPageNum = 1;
					createReflush = true;
					taskModelList.clear();
					normalListAdapter.setSelectedPosition(-1);
					normalListAdapter.notifyDataSetChanged();
					new TaskShowListTask().execute();
				} else {
					normalListAdapter.setData(taskModelList);
					normalListAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	// 获取权限功能标识
	private void getFunctionId() {
		getTaskRankMenuListTask getFuncTask = new getTaskRankMenuListTask();
		getFuncTask.execute();
	}

	// 上啦下啦刷新.
	public void refresh() {
		// For example, with totalPage 3 and currentPageNum 2, page 3 is requested and appended. At
		// page 3 nothing is requested.
		if (currentPageNum < totalPage) {
			currentPageNum++;
			pagingFlag = true;
			super.setRefreshChange();
			new TaskShowListTask().execute();
		}
	}

	// 线程访问服务端的联接
	public synchronized TaskManager getTaskManager() {
		// Synchronized because the background tasks also call this lazy getter, so only one
		// TaskManager is made.
		if (taskManager == null) {
			taskManager = new TaskManager(this);
		}
		return taskManager;

	}

	// 子表调用父表
	@Override
	public void childRefreshList(String contactInfo) {
		// 重新刷新list
		try {
			// Any exception from the adapter is printed and the list is left as it was.
			normalListAdapter.setRefreshList(true, contactInfo);
			normalListAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 界面的监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_part_layout:
			this.finish();
			break;

		case R.id.right_part_img_layout:
			newTask();
			break;
		case R.id.left_part_move:
			// 长按取消。
			cancelItemLong();
			break;
		case R.id.right_part_move:
			// 全部关注
			selectAll();
			break;

		}

	}

	// 新建任务
	private void newTask() {
		if (!isCreateFlg) {
			isCreateFlg = true;
			Intent intent = new Intent(this, TaskCreateActivity.class);
			intent.putExtra("taskShowFlag", "create");
			// 回复或者新建
			startActivityForResult(intent, saveForResult);
		}

	}

	/**
	 * 导航点击事件
	 * 
	 * @param pos
	 */
	@Override
	public void handleNavMenu(int pos) {
		// Switching navigation always returns to the top level: parent id cleared, childFlag 0,
		// the back stack emptied and paging restarted at 1.
		checkOtherFlg = pos;

		currentPageNum = 1;
		parentId = "";
		childFlag = 0;

		// 清空栈
		parentStack.clear();
		// 获取put控件
		progressLayout = (LinearLayout) findViewById(R.id.progress_bar_layout);

		if (progressLayout != null) {
			progressLayout.setVisibility(View.VISIBLE);

		}

		// 清空listview
		taskModelList.clear();
		normalListAdapter.notifyDataSetChanged();

		// With childFlag 0, getTaskList skips the child-level title-bar changes and only loads.
		getTaskList();

	}

	// 底部菜单取消时list选项返回原来状态
	public void cancelItemLong() {
		// Undoes each step of onItemLongClick: adapter click modes, the sort/filter lock, the
		// moved navigation and bottom menu, and the check marks.
		normalListAdapter.setSubTaskClick(false);
		normalListAdapter.setReceiveClick(false);
		longClick = false;
		sortFiltrate.setSortFiltrateInvalid(longClick);
		// 非选择项为全部都为false
		normalListAdapter.selectCancel();
		navigationUpMove(this);
		bottomMenuDownMove(this);
		// 取消勾选
		normalListAdapter.controlShowFlg(false, false, true);
		// 刷新
		normalListAdapter.notifyDataSetChanged();

	}

	// 底部菜单选择全部或者取消全部
	public void selectAll() {
		// One Message is obtained and sent at most once. That is why the loop breaks after the
		// first followed row: a Message cannot be queued twice.
		Message message = Message.obtain();
		// 判断底部菜单显示菜单项
		if (this.isAllSelectedFlg) {
			// last true 确保刷新时拥有底部菜单显示
			// 选择全部,底部关注显示取消关注
			for (TaskListModel model : taskModelList) {
				// If no selected row is followed, no code is posted on select-all.
				if (model.getIsConcernFlg().equals("true")) {
					message.what = cancelConcern;
					taskShowListHandler.sendMessage(message);
					break;
				}
			}
			normalListAdapter.controlShowFlg(true, true, true);
			normalListAdapter.selectAll();
			normalListAdapter.notifyDataSetChanged();
			rightPartMoveTextView.setText(getResources().getString(
					R.string.commonCancelSectAll));
			isAllSelectedFlg = false;
		} else {
			// 底部菜单显示关注
			message.what = chooseCancelConcern;
			taskShowListHandler.sendMessage(message);
			// last true 确保刷新时拥有底部菜单显示
			normalListAdapter.controlShowFlg(true, false, true);
			normalListAdapter.selectCancel();
			normalListAdapter.notifyDataSetChanged();
			rightPartMoveTextView.setText(getResources().getString(
					R.string.commonSectAll));
			isAllSelectedFlg = true;
		}
	}

	/**
	 * 手风琴菜单点击配置 sortOnItemClick()
	 */
	@Override
	public void sortOnItemClick(SortModel sortModel) {
		// Stores the clicked order and reloads from page 1. pagingFlag is false, so the rows are
		// replaced.
		orderName = sortModel.getOrderName();
		orderType = sortModel.getOrderType();
		currentPageNum = 1;
		refreshList();
	}

	/**
	 * 刷新列表
	 */
	public void refreshList() {
		// 进行加载判断，让rotate效果加载出来
		showLoading();
		new TaskShowListTask().execute();

	}

	/**
	 * 子父表选中联动设定 realizeChildDetail()
	 */
	public void realizeChildDetail(ObjectModel objectModelChild,
			List<TaskListModel> listModel) {

		// Picks the follow code from the tapped row and the current selection. If any selected row
		// is followed, the code is cancelConcern. Otherwise it is chooseConcern when the tap
		// checked the row, or chooseCancelConcern when it unchecked it. For example, with A
		// unfollowed and B followed both selected, unchecking B leaves only A, so
		// chooseCancelConcern is posted.
		TaskListModel msgInfoModel = (TaskListModel) objectModelChild;
		// 判断底部项目显示
		Message message = Message.obtain();
		// 子表关注时父表选择
		if (msgInfoModel.isCheckFlg()
				&& msgInfoModel.getIsConcernFlg().equals("true")) {
			message.what = cancelConcern;
		} else if (msgInfoModel.isCheckFlg()
				&& msgInfoModel.getIsConcernFlg().equals("false")) {
			// 子表取消关注父表取消选择时。只考虑父表未关注，子表其他选择项关注
			if (listModel.size() > 0) {
				// 子表非为关注
				boolean hasConcern = false;
				for (TaskListModel model : listModel) {
					if (model.getIsConcernFlg().equals("true")) {
						hasConcern = true;
					}
				}
				// 有已关注，则关注选项显示取消关注
				if (hasConcern) {
					message.what = cancelConcern;
				} else {
					// 都未关注则底部显示关注
					message.what = chooseConcern;
				}

			} else {
				message.what = chooseConcern;
			}

		} else if (!msgInfoModel.isCheckFlg()) {
			// 子表全取消选择时，检测子表中是否有关注项目
			if (listModel.size() > 0) {
				// 子表非为关注
				boolean hasConcern = false;
				for (TaskListModel model : listModel) {
					if (model.getIsConcernFlg().equals("true")) {
						hasConcern = true;
					}
				}
				// 有已关注，则关注选项显示取消关注
				if (hasConcern) {
					message.what = cancelConcern;
				} else {
					// 都未关注则底部显示关注
					message.what = chooseCancelConcern;
				}
			} else {
				message.what = chooseCancelConcern;
			}
		}
		taskShowListHandler.sendMessage(message);
	}

	/**
	 * filtrate三个按钮事件
	 * 
	 * @param searchModelString
	 */
	public void filtrateSureOnClick(String searchModelString) {
		// 公告筛选，有筛选条件之后的处理
		sortFiltrate.hideFiltrate();
		// The footer is removed here and put back by TaskShowListTask when the filtered result is
		// not empty.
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

	/**
	 * 批量关注事件
	 * 
	 */
	public void setAttention() {
		// Collects only the selected rows not yet followed, as three parallel strings each ending
		// in ";". For example, ids 11 and 12, with attachments only on 12, give "11;12;" and
		// "0;1;".
		recodeId = "";
		recodeName = "";
		String reocdeAttachFlg = "";
		recordModelList.clear();
		List<TaskListModel> selectModels = normalListAdapter.getSelectModels();

		if (selectModels != null) {
			for (int i = 0; i < selectModels.size(); i++) {
				// 收集未关注项
				if (selectModels.get(i).getIsConcernFlg().equals("false")) {
					recodeId = recodeId + selectModels.get(i).getTaskId()
							+ ";";
					recodeName = recodeName + selectModels.get(i).getTaskTitle()
							+ ";";
					if (selectModels.get(i).isAttachmentsSign()) {
						reocdeAttachFlg = reocdeAttachFlg + "1" + ";";
					} else {
						reocdeAttachFlg = reocdeAttachFlg + "0" + ";";
					}
					recordModelList.add(selectModels.get(i));

				}
			}
		}
		// When every selected row is already followed, nothing is sent and a toast asks for a
		// valid selection.
		if (recodeId == null || recodeId.isEmpty()) {
			// 所选数据则全部为已关注状态
			Toast.makeText(
					TaskSubTaskActivity.this,
					getResources().getString(
							R.string.commonSectOperateData),
					Toast.LENGTH_SHORT).show();
		} else {
			// Leaving selection mode clears the adapter selection. The rows to mark have already
			// been copied into recordModelList.
			cancelItemLong();
			new BaseAct.SetAttentionTask("getTaskTitle", recodeId, "HiDbTaskList", "",
					"",reocdeAttachFlg).execute(functionId, "task", "taskCenter");
		}
	}

	@Override
	public void setAttentionParent() {
		super.setAttentionParent();
		for (int i = 0; i < recordModelList.size(); i++) {
			// Each recorded row is found again by indexOf; rows no longer in taskModelList
			// when the follow request returns are skipped.
			int index = taskModelList.indexOf(recordModelList.get(i));
			if (index >= 0) {
				taskModelList.get(index).setIsConcernFlg("true");
			}
		}
		normalListAdapter.setData(taskModelList);
		normalListAdapter.notifyDataSetChanged();
	}

	/**
	 * 批量取消关注事件
	 * 
	 */
	public void cancelAttention() {
		// Unlike setAttention, the rows are marked unfollowed in taskModelList at once, before
		// CancelAttentionTask runs.
		recodeId = "";
		recodeName = "";
		List<TaskListModel> selectModels = normalListAdapter.getSelectModels();

		if (selectModels != null) {
			for (int i = 0; i < selectModels.size(); i++) {
				// 收集关注项
				if (selectModels.get(i).getIsConcernFlg().equals("true")) {
					recodeId = recodeId + selectModels.get(i).getTaskId()
							+ ";";
					recodeName = recodeName + selectModels.get(i).getTaskTitle()
							+ ";";
					taskModelList.get(
							taskModelList.indexOf(selectModels.get(i)))
							.setIsConcernFlg("false");

				}
			}
		}
		if (recodeId == null || recodeId.isEmpty()) {
			// 所选数据则全部为未关注状态
			Toast.makeText(
					TaskSubTaskActivity.this,
					getResources().getString(
							R.string.commonSectOperateData),
					Toast.LENGTH_SHORT).show();
		} else {
			cancelItemLong();
			new BaseAct.CancelAttentionTask(recodeId)
					.execute();
			normalListAdapter.setData(taskModelList);
			normalListAdapter.notifyDataSetChanged();
		}
	}

	private void getTaskList() {
		// At child level, the left button is tagged "task", the pull-down arrow is hidden and the
		// navigation bar stops taking clicks.
		if (childFlag == hasChildTask) {
		
			leftPartLinearLayout.setTag("task");
			pullDownImageView.setVisibility(View.GONE);
			navigationRelativeLayout.setOnClickListener(null);
		}
		new TaskShowListTask().execute();
	}

	@Override
	public void titleOnClick(boolean isModifyFlg) {
		// While the title is being changed, the cover greys out the list and the navigation bar
		// stays clickable.
		if (isModifyFlg) {
			coverLayout.setVisibility(View.VISIBLE);
			navigationRelativeLayout.setClickable(true);
		} else {
			coverLayout.setVisibility(View.GONE);
			navigationRelativeLayout.setClickable(false);
		}
	}

	/************************************************************************
	 * 
	 * 前台handler，修改控件状态
	 * 
	 *************************************************************************/
	public class TaskSubShowListHandler extends Handler {
		WeakReference<Activity> mActivityReference;

		public TaskSubShowListHandler(Activity activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			Intent intent;
			super.handleMessage(msg);
			switch (msg.what) {
			// Drilling down starts a new instance of this activity with the row's task id as
			// parentId. Each level is therefore its own activity.
			case clickSubTask:
				// 打开子任务列表
				intent = new Intent(TaskSubTaskActivity.this,
						TaskSubTaskActivity.class);
				TaskListModel taskTaskModel = (TaskListModel) msg.obj;
				intent.putExtra("parentId", taskTaskModel.getTaskId());
				startActivity(intent);

				break;

			case returnFlg:
				// 清空查询条件
				if (sortFiltrate != null) {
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

				// 栈中有值的话，表明回退
				if (!parentStack.isEmpty()) {

					// 获取返回的父表id
					parentId = parentStack.pop();
					// 从之前的map进行值获取，但是list的点击事件怎么绑定过去？不可以，因为clear了，数据还存在
					taskModelList.clear();
					currentPageNum = 1;
					// 循环一次父表
					if (parentId.length() != 0) {
						childFlag = hasChildTask;
					} else {
						childFlag = noHasChildTask;
					}

					if (childFlag == hasChildTask) {
						leftPartImageView.setImageResource(R.drawable.left_back);
						moduleNameTextView.setText(getResources().getString(
								R.string.taskSubTask));
					} else {
						leftPartImageView
								.setImageResource(R.drawable.person_info);
						leftPartLinearLayout.setTag("person");
						pullDownImageView.setVisibility(View.VISIBLE);
						navigationRelativeLayout.setOnClickListener(new NavigationOnClickListener());
						if (checkOtherFlg == 0) {
							moduleNameTextView.setText(R.string.taskMyTask);
						} else if (checkOtherFlg == 1) {
							moduleNameTextView.setText(R.string.taskMyAssign);
						} else if (checkOtherFlg == 2) {
							moduleNameTextView
									.setText(R.string.taskMyReference);
						} else if (checkOtherFlg == 3) {
							moduleNameTextView
									.setText(R.string.taskMyMonitor);
						}
					}

					taskModelList.addAll(backupTaskModelListMap.get(parentId));
					// 判断list是否有内容。
					listNoContentShowImg(taskModelList);
					normalListAdapter.setData(taskModelList);
					normalListAdapter.notifyDataSetChanged();
					// 记录当前页及列表总页数
					int[] info = parentStackPosition.pop();
					currentPageNum = info[1];
					totalPage = info[2];
					// listview回复以前的位置
					listView.setSelection(info[0]);

					// 关闭refresh进度条
					listView.onRefreshComplete();

					// On the last page the tip shows the loaded row count. For example, 3 of 3
					// pages with 45 rows gives the completed text with 45.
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

	/************************************************************************
	 * 
	 * 底部添加父表底切换
	 * 
	 *************************************************************************/
	class ListViewScrollListener implements AbsListView.OnScrollListener {

		/**
		 * Last first-visible index and visible count seen at the bottom, used to tell a real
		 * scroll to the end from layout changes.
		 */
		private int lastSavedFirst = -1;
		private int lastSavedVisible = -1;
		private boolean lastRows = false;

		/**
		 * Paging starts only when scrolling stops after onScroll has marked the last row, and it
		 * fires once per mark.
		 */
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 临时记录当前行数
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (lastRows) {
					refresh();
					lastRows = false;
				}
			}
		}

		/**
		 * Only a list taller than the screen can page. For example, firstVisibleItem 14 plus
		 * visibleItemCount 8 equals totalItemCount 22, so the bottom is reached. A smaller visible
		 * count further down only updates the saved values. A new first index, or being on page 1,
		 * sets lastRows.
		 */
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// 分页逻辑，若当前可视底行等于总记录行
			if (visibleItemCount < totalItemCount) {
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (firstVisibleItem > lastSavedFirst
							&& visibleItemCount < lastSavedVisible) {
						lastSavedFirst = firstVisibleItem;
						lastSavedVisible = visibleItemCount;
					} else if (firstVisibleItem != lastSavedFirst
							|| currentPageNum == 1) {
						lastSavedFirst = firstVisibleItem;
						lastSavedVisible = visibleItemCount;
						// 最后一行
						lastRows = true;
					}
				}
			}
		}
	}

	private class TaskItemOnclick implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position,
				long id) {

			// Positions are shifted by one, so position 1 is taskModelList[0]. The bound excludes
			// the footer. For example, with 20 rows, position 21 is ignored.
			if (position <= taskModelList.size()) {
				TaskListModel taskModel = taskModelList.get(position - 1);

				// 判断是否点击过快造成多次从新获取list
				if (!SingleClickSync.isFastDoubleClick(400)) {
					// 如果长按了list
					if (longClick) {

						// 收集选项集合
						List<TaskListModel> listModel = normalListAdapter
								.getSelectModels();
						// 选择项存在，取消。
						if (listModel.contains(taskModel)) {
							// 如果已经选中就取消选中
							listModel.remove(taskModel);
							taskModel.setCheckFlg(false);
						} else {
							listModel.add(taskModel);
							// 点击的元素勾选
							taskModel.setCheckFlg(true);
						}
						normalListAdapter.notifyDataSetChanged();
						// 判断子父表间的选择
						realizeChildDetail(taskModel,
								listModel);

					} else if (isNavFlg) {
						// 控制列表下滑，让手风琴隐藏
						if (isNavFlg) {
							navMenuLinearLayout.animate().y(
									Util.dip2px(TaskSubTaskActivity.this,
											-160.0F));
							pullDownImageView.animate().rotation(0);
							isNavFlg = false;
						}

					} else {

						clickPosition = position - 1;

						Intent intent = new Intent(TaskSubTaskActivity.this,
								TaskDetailActivity.class);
						// 传递详细信息给详情
						passToDetailModel = taskModel;
						intent.putExtra("taskId", taskModel.getTaskId());
						intent.putExtra("functionId", functionId);
						// 标识下，子表跳过去的fromFlg
						intent.putExtra("activityFlg", "subTask");
						startActivityForResult(intent, detailForResult);

					}
				}

			}
		}

	}

	class ReceiveTask extends AsyncTask<String, String, String> {
		/**
		 * Set by the confirm dialog before execute. doInBackground reads it.
		 */
		TaskListModel model;

		@Override
		protected String doInBackground(String... params) {
			getTaskManager();
			return taskManager.receiveTask(model.getTaskId(), "");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Only the exact answer "success" counts. Every row with the same task id is then set
			// to doing and loses its receive option.
			if (result != null && result.equals("success")) {
				Toast.makeText(TaskSubTaskActivity.this,
						R.string.taskReceiveComplate, Toast.LENGTH_SHORT)
						.show();
				if (passToDetailModel != null) {
					passToDetailModel.setTaskState(getResources().getString(
							R.string.taskDoing));
				}
				for (TaskListModel tskMo : taskModelList) {
					if (tskMo.getTaskId().equals(model.getTaskId())) {
						tskMo.setTaskState(getResources().getString(
								R.string.taskDoing));
						tskMo.setReceiveRank(false);
					}
				}
				normalListAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(TaskSubTaskActivity.this,
						R.string.taskReceiveFail, Toast.LENGTH_SHORT).show();
			}
		}
	}

	public class TaskSubReceiveHandler extends Handler {
		WeakReference<Activity> mActivityReference;

		public TaskSubReceiveHandler(Activity activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj must be the row to accept. Nothing is sent until the dialog's OK is pressed.
			TaskListModel model = (TaskListModel) msg.obj;
			receiveTask(model);
		}
	}

	protected void receiveTask(TaskListModel model) {
		CustomFileAcceptPromptOkCancel customPromptOkCancel = new CustomFileAcceptPromptOkCancel(
				TaskSubTaskActivity.this);
		customPromptOkCancel.model = model;
		customPromptOkCancel.show(R.string.commonAlert, getResources()
				.getString(R.string.taskSureToReceive));
	}

	class CustomFileAcceptPromptOkCancel extends PromptOkCancel {
		/**
		 * The row passed on to ReceiveTask when OK is pressed. state is not read here.
		 */
		TaskListModel model;
		int state;

		public CustomFileAcceptPromptOkCancel(Context context) {
			super(context);
		}

		@Override
		protected void onOk() {
			ReceiveTask receiveTask = new ReceiveTask();
			receiveTask.model = model;
			receiveTask.execute();
		}
	}

	private class getTaskRankMenuListTask extends
			AsyncTask<String, String, List<ObjectModel>> {

		@Override
		protected List<ObjectModel> doInBackground(String... params) {
			// The rank menu is asked for with an empty argument. Its result is used as a gate for
			// setup and as the source of functionId.
			return getTaskManager().getTaskRankMenuList("");
		}

		@Override
		protected void onPostExecute(List<ObjectModel> result) {
			super.onPostExecute(result);
			// The init steps must run in this order, because initSortListData needs views and
			// filters from the earlier ones.
			if (result != null) {
				initData();
				// 初始化过滤选项卡的内容
				initFiltrateData();
				// 初始化手风琴菜单
				initSortListData();
				// 初始化底部菜单
				initBottomData();
				// 初始化向上滑动的导航项内容
				initNavigationMove();

				new TaskShowListTask().execute();
				// 获取权限标识
				functionId = result.get(0).getFunctionId();
			}
		}

	}

	private class TaskShowListTask extends
			AsyncTask<String, String, List<TaskListModel>> {

		@Override
		protected List<TaskListModel> doInBackground(String... params) {
			List<TaskListModel> aList;
			// The flag is read and cleared in one step, so only one load skips the filter.
			if(clickSubTaskFlg){
				clickSubTaskFlg = false;
				aList = getTaskManager().getTaskListData("", parentId,
						checkOtherFlg, currentPageNum, orderName, orderType, "");
			}else{
				aList = getTaskManager().getTaskListData(
						searchModelString, parentId, checkOtherFlg, currentPageNum,
						orderName, orderType, "");
			}

			return aList;
		}

		protected void onPostExecute(final List<TaskListModel> result) {
			super.onPostExecute(result);

			// A null result drops the footer and ends the loading and refresh. The old rows stay as
			// they were.
			if (result == null) {
				listView.removeFooterView(mLoadingLayout);
				hideLoading();
				isRefreshingFlg = false;
				listView.onRefreshComplete();
			} else {

				// An empty page removes the footer. A non-empty page adds it back if an earlier
				// empty or filtered load removed it.
				if (result.size() == 0) {
					listView.removeFooterView(mLoadingLayout);
				} else if (listView.getFooterViewsCount() == 0) {
					listView.addFooterView(mLoadingLayout);
				}

				hideLoading();
				if (mLoadingPrg != null)
					mLoadingPrg.setVisibility(View.GONE);

				// 将返回图标和界面名字都修改
				leftPartImageView.setImageResource(R.drawable.left_back);
				moduleNameTextView.setText(getResources().getString(
						R.string.taskSubTask));

				// 是否能refresh标识的更改
				if (isRefreshingFlg) {
					isRefreshingFlg = false;
				}
				// 分页吗，追加数据
				if (pagingFlag) {
					pagingFlag = false;
					taskModelList.addAll(result);
				} else {
					// 从select获取数据加入集合
					taskModelList.clear();
					taskModelList.addAll(result);
				}

				// The total page count is read from the manager after each load. refresh() and the
				// completed tip both depend on it.
				totalPage = getTaskManager().getTaskToltalPage();

				// 判断list是否有内容。
				listNoContentShowImg(taskModelList);

				normalListAdapter.setData(taskModelList);
				normalListAdapter.notifyDataSetChanged();

				// 关闭refresh进度条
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

	class ListViewOnRefresh implements
			PullToRefreshNormalListViewForCommView.OnRefreshListener {
		@Override
		public void onRefresh() {
			// 防止下拉过程中快速滑动
			if (!isRefreshingFlg && !longClick) {
				isRefreshingFlg = true;
				currentPageNum = 1;
				refreshList();
			} else {
				listView.onRefreshComplete();
			}
		}
	}

	/************************************************************************
	 * 
	 * 批量任命事件接口方法
	 * 
	 *************************************************************************/
	public class MsgOnItemListener implements
			AdapterView.OnItemLongClickListener {
		private Context context;

		public MsgOnItemListener(Context context) {
			this.context = context;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Turns on selection mode: the adapter click modes and the sort/filter lock are set,
			// the navigation moves down, the bottom menu slides up and the select-all label
			// resets.
			longClick = true;
			normalListAdapter.setSubTaskClick(true);
			normalListAdapter.setReceiveClick(true);
			// 长按后为全选状态
			isAllSelectedFlg = true;
			// 初始化控件显示
			if (rightPartMoveTextView != null) {
				rightPartMoveTextView.setText(getResources().getString(
						R.string.commonSectAll));
			}
			sortFiltrate.setSortFiltrateInvalid(longClick);
			navigationDownMove(context);
			changeBottomLinearLayout.setVisibility(View.VISIBLE);
			bottomMenuUpMove(context);

			// 长按点击为点击项写入点击
			normalListAdapter.controlShowFlg(true, false, true);
			normalListAdapter.notifyDataSetChanged();

			return true;
		}
	}

	private class ResetAndSureOnClick implements SortFiltrate.FiltrateResetAndSureInterface {

		@Override
		public void resetAndSureOnClick(View v, String searchModelString) {
			// Only the confirm button starts a load. Other buttons are ignored here.
			switch (v.getId()) {
			case R.id.filtrate_sure:
				filtrateSureOnClick(searchModelString);
				break;

			default:
				break;
			}

		}
	}

	private class TaskBottomMenuOnClick implements BottomMenu.BottomMenuDetailInterface {

		@Override
		public void bottomMenuDetailOnClick(View v, String mark) {

		}

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While a finger moves, the inherited viewPager is asked not to take the gesture. Up and
		// cancel release it. Returning true marks every touch that reaches the activity as
		// handled.
		switch (event.getAction()) {
	      case MotionEvent.ACTION_UP:
	      case MotionEvent.ACTION_CANCEL:
	    	  viewPager.requestDisallowInterceptTouchEvent(false);
	          break;
	      case MotionEvent.ACTION_MOVE:
	    	  viewPager.requestDisallowInterceptTouchEvent(true);
	    	  break;
	      default:
	    	  break;
		}
		
		  return true;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void listParentCancelLongPress() {
		// Runs the base handling first, then leaves selection mode the same way as the cancel
		// button.
		super.listParentCancelLongPress();
		cancelItemLong();
		
	}

	@Override
	protected void getExListEditContent(Intent dateFlg) {
		
	}

	@Override
	public void startInitButtomMenu(
			HashMap<String, ObjectModel> intentMap,
			List<ObjectModel> menuList) {
		
	}
	

}
