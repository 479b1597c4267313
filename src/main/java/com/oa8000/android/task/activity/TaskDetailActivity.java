/*
 * Shows one task's details and the actions allowed on it. TaskDetailTask fetches the task through
 * a lazily created TaskManager and fills header views that become the leading rows of a bounce
 * list. It then rebuilds a bottom action menu from the model's permission flags. Three list tasks
 * (feedback, change history, visit history) page into one shared model list, tracked by
 * feedChangeFlag, listType, currentPageNum, totalPage and pagingFlag. Actions start other
 * activities for result, and onActivityResult reads their returnFlag or changeFlag to choose a
 * reload. stopTaskReflush and infoChangeReflush decide how much of the header a reload redraws,
 * and changes are copied into the list screen's shared passToDetailModel.
 */
package com.oa8000.android.task.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.android.common.activity.DetailAct;
import com.oa8000.android.common.activity.ReplyCreateActivity;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.model.ReplyInforModel;
import com.oa8000.android.common.view.AttachListView;
import com.oa8000.android.common.view.BounceListView;
import com.oa8000.android.common.view.BounceScrollView;
import com.oa8000.android.common.view.DetailListView;
import com.oa8000.android.concern.activity.ConcernListActivity;
import com.oa8000.android.exception.OaSocketTimeoutException;
import com.oa8000.android.model.BottomModel;
import com.oa8000.android.model.ReplyMenuModel;
import com.oa8000.android.model.SwitchMenuModel;
import com.oa8000.android.task.manager.TaskManager;
import com.oa8000.android.task.model.TaskListModel;
import com.oa8000.android.util.BottomMenu;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.SwitchFunctionBar;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务详情界面
 */
public class TaskDetailActivity extends DetailAct implements View.OnClickListener{
	
	/**
	 * Values kept in listType. refresh() uses them to choose which list task loads the next page,
	 * and they match the tab indexes passed to changeShowLine.
	 */
	private static final int CHANGE_HISTORY_INDEX = 1;
	private static final int REPLY_LIST_INDEX = 0;
	private static final int VISIT_HISTORY_INDEX = 2;
	
	//详情列表的数据模型
	public TaskListModel passToDetailModel;
	//页头使用的列表
	private List<LinearLayout> detailLayout = new ArrayList<LinearLayout>();
	private LinearLayout taskDetailTopPart;
	private RelativeLayout attachTitleLayout;
	private LinearLayout detailInfoLayout;
	private LinearLayout attachlayout;
	private LinearLayout relativelayout;
	private BounceListView taskDetailListView;
	
	private String taskId;
	private String functionId;
	/**
	 * Starts at 0, which is REPLY_LIST_INDEX, so paging targets the feedback list until another
	 * tab is picked.
	 */
	private int listType;
	/**
	 * Latest non-null result of TaskDetailTask, and null until the first load succeeds.
	 * initBottomData, addSubTask, taskDelay, setAttention and the save-reply callback all
	 * dereference it.
	 */
	private TaskListModel taskModel;
	/**
	 * Set by refresh() so the next list result is appended to the shown list rather than replacing
	 * it. Each list task clears it after use.
	 */
	private boolean pagingFlag;
	
	private TextView titleTextView;
	private TextView taskState;
	private ProgressBar progressBar;
	
	private TextView detailInfoAssignUser;
	private TextView dutyPerson;
	private TextView detailInfoMonitorUser;
	private TextView detailInfoReferenceUser;
	private TextView detailInfoTimeTextView;
	private TextView detailInfoKeyword;
	private TextView detailInfoCategory;
	private TextView detailInfoTaskImportant;
	private TextView taskContentTextView;
	
	private BounceScrollView taskContentScrollView;
	
	private TextView attachNumTextView;
	private ImageView attachShowOrHideImage;
	private ImageView detailInfoShowOrHideImage;
	/**
	 * Expanded state of the attachment and detail-info blocks, flipped by showOrHideAttach and
	 * showOrHideDetailInfo.
	 */
	private boolean attachShowFlag;
	private boolean detailInfoShowFlag;
	
	private ListView attachListView;
	private List<AttachFileModel> attachFileList = new ArrayList<AttachFileModel>();
	
	/**
	 * Set once the outer list's scroll position has settled after a finger lift, and cleared when
	 * the scroll state leaves idle. While it is true, a long task content view may take its own
	 * touch scrolling.
	 */
	private boolean isStopScrollFlg;
	
	/**
	 * Mirrors the server's concern flag. The "attention" menu action uses it to choose between
	 * following and unfollowing.
	 */
	private boolean isConcernFlg;
	private boolean concernCancelledFlg;//本页面是否已取消关注

	private TaskManager taskManager;

	/**
	 * True when the bottom menu is slid fully up (translationY 0), false when it sits at half of
	 * bottomHeight.
	 */
	private boolean isMoreFlg = false;
	
	/**
	 * One-based page of the active list. totalPage is read back from TaskManager after each list
	 * load, and 0 means no list has loaded yet.
	 */
	private int currentPageNum = 1;
	private int totalPage = 0;
	
	//切换标志,是回复 还是变更，-->0表示回复内容list，1表示变更历史
	private int feedChangeFlag = 0;
	/**
	 * Created once by initetailListView, then only told about type and data changes.
	 */
	private DetailListView detailListView;
	/**
	 * Backing rows for whichever of the three lists is shown. Each list task either replaces or
	 * extends it.
	 */
	private List<ReplyInforModel> taskFeedBackModelList;
	//回复内容输入框
	private String editContent;
	//回复进度
	private String progressString;
	//视图切换显示列表
	private SwitchFunctionBar switchFunctionList;
	//底部菜单
	public BottomMenu bottomMenu;
	/**
	 * Cleared and refilled by initBottomData on every header load.
	 */
	private List<BottomModel> bottomList = new ArrayList<BottomModel>();
	//回复附件
	private String replyAttachmentStr;
	//列表是否进行了点击切换操作
	private boolean clickSwith = false;
	private TextView coverTextView;
	//回复内容有附件，保存回复内容时存储附件对象集合
	private List<AttachFileModel> feedbackAttachFileModelList;
	/**
	 * Possible values of feedChangeFlag. setTaskReplyData maps 1 to "taskChange", 0 to
	 * "taskFeedback" and any other value to "taskVisit".
	 */
	private int feedbackInfo = 0;
	private int changeHistoryInfo=1;
	private int visitHistoryInfo=2;
	private int feedbackTaskInfo = 4;
	private int startX = 0;
	/**
	 * Sent back as returnFlag by doBack when progressLayout is visible.
	 */
	private String REFRESH_FLAG = "refresh";
	/**
	 * The layout must be set before initLoadingView and init, because both look up views by id.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_detail);
		coverTextView = (TextView)findViewById(R.id.trans_bg);
		//初始化加载popupWindow
		super.initLoadingView();
		init();

	}
	
	/**
	 * Every launch here uses request code 1, so the branch is chosen from the result's extras
	 * instead. A changeFlag of 1, 2 or 3 wins over any returnFlag. An unknown or missing
	 * returnFlag falls through to saving a reply, and "task_progress" does nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-enables the task_delay action, which is blocked while TaskDelayActivity is open.
		canClickFlg = false;
		if(resultCode == RESULT_OK){
			// Stays 0 when the result carries no extras, and 0 triggers none of the person-change
			// reloads.
			int changePseron = 0;
			//任务终止返回数据
			if(data != null && data.getExtras() != null){
				returnFlag = data.getExtras().getString("returnFlag");
				changePseron = data.getExtras().getInt("changeFlag");
			}
			if(returnFlag == null){
				returnFlag = "";
			}
			// A person change sets both flags, so TaskDetailTask redraws the whole header and also
			// syncs status and people into passToDetailModel.
			if(changePseron == 3||changePseron == 1||changePseron==2){
				stopTaskReflush = true;
				infoChangeReflush = true;
				showLoading();
				new TaskDetailTask().execute();
			}else if("taskStop".equals(returnFlag)){
				String stopContent = data.getExtras().getString("replyContent");
				new StopTask().execute(stopContent,"");
			}else if("infoChange".equals(returnFlag)){
				stopTaskReflush = true;
				infoChangeReflush = true;
				showLoading();
				new TaskDetailTask().execute();
			}else if("delayTrace".equals(returnFlag)){
				// Sets only stopTaskReflush, so just the status, the time range and
				// passToDetailModel are refreshed, not the full header.
				stopTaskReflush = true;
				showLoading();
				new TaskDetailTask().execute();
			}else if("taskCheck".equals(returnFlag)){
				// Marks the list's shared model as checked at once, before the reload confirms it.
				if(passToDetailModel != null){
					passToDetailModel.setTaskState(getResources().getString(R.string.taskHasChecked));
				}
				stopTaskReflush = true;
				new TaskDetailTask().execute();
			}else if("taskDelay".equals(returnFlag)){
				stopTaskReflush = true;
				new TaskDetailTask().execute();
			}else if("addSubTask".equals(returnFlag)){
				if(passToDetailModel != null){
					passToDetailModel.setSubTask(true);
				}
			}else if("task_progress".equals(returnFlag)){
				
			}else{
				// Any other result is treated as a reply from the reply editor. It switches to the
				// feedback tab and saves the fields filled earlier by getEditContent.
				listType = REPLY_LIST_INDEX;
				switchFunctionList.changeShowLine(0);
				new SaveTaskFeedBackReplyTask().execute(editContent,progressString,replyAttachmentStr);
			}
			
		}
		
		
	}
	//界面初始化，任务信息获取请求
	private void init() {
		//创建列表
		taskFeedBackModelList = new ArrayList<ReplyInforModel>();
		//顶部框
		Bundle extras = getIntent().getExtras();
		// taskId keys every TaskManager call and every child activity launched from here.
		taskId = extras.getString("taskId");
		functionId = extras.getString("functionId");
		navigationRelativeLayout = (RelativeLayout)findViewById(R.id.navigation);
		//模块标题名称
		moduleNameTextView = (TextView)findViewById(R.id.module_name);
		moduleNameTextView.setText(R.string.taskViewTask);
		
		pullDownImageView = (ImageView)findViewById(R.id.pull_down);
		pullDownImageView.setVisibility(View.GONE);
		
		leftPartImageView = (ImageView)findViewById(R.id.left_part_img);
		leftPartImageView.setVisibility(View.VISIBLE);
		leftPartImageView.setImageResource(R.drawable.left_back);
		
		leftPartLinearLayout = (LinearLayout)findViewById(R.id.left_part_layout);
		leftPartLinearLayout.setOnClickListener(this);

		relativelayout = (LinearLayout)findViewById(R.id.task_detail_relativelayout);
		
		
		//给listview添加view
		taskDetailListView = (BounceListView)findViewById(R.id.task_detail_listview);
		// The shared model comes from a static field of whichever list screen opened this one.
		// Writes to passToDetailModel change that same object, so the list shows them on return.
		activityFlg = getIntent().getStringExtra("activityFlg");
		if(activityFlg != null && "subTask".equals(activityFlg)){
			passToDetailModel = TaskSubTaskActivity.passToDetailModel;
		}else{
			passToDetailModel = TaskShowList.passToDetailModel;
		}
		
		// Header views are built after the footer is attached. detailLayout only gains its fourth
		// view, the tab bar, after the first successful detail load.
		super.addFooterView(taskDetailListView);
		
		initTaskDetailTopPart();
		
		taskDetailListView.setOnTouchListener(new ScrollViewOntouchLisitener());
		//底部的框
		changeBottomLinearLayout = (LinearLayout)findViewById(R.id.bottom_menu_layout_change);
		// Places the bottom menu layout at frameHeight. initBottomData later animates its
		// translation to bottomHeight/2 only when there are actions.
		testBottomHeight();
		changeBottomLinearLayout.setY(frameHeight);
		
		// The header load and the first feedback page start together. Each ends by redrawing its
		// own part, so either may finish first.
		new TaskDetailTask().execute();
		
		new TaskFeedbackDetailTask(null).execute();
	}
	
	/**
	 * The result is always RESULT_OK. The extras tell the caller whether to refresh and whether to
	 * drop this task from its followed list.
	 */
	private void doBack(){
		Intent intent = new Intent();
		if(progressLayout.getVisibility() == View.VISIBLE){
			intent.putExtra("returnFlag",REFRESH_FLAG);
		}
		// When the task was unfollowed on this screen, the caller is told to drop it from its
		// followed list.
		if(taskModel != null && concernCancelledFlg){
			intent.putExtra("cancelConcernFlg",true);
		}
		setResult(RESULT_OK, intent);
		TaskDetailActivity.this.finish();
	}
	
	@Override
	public void backToLastActivity() {
		super.backToLastActivity();
		doBack();
	}
	
	/**
	 * Does not call super. doBack sets the result and finishes the activity itself.
	 */
	public void onBackPressed() {
		doBack();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//清除缓存文件
		if(attachFileList != null && !attachFileList.isEmpty()){
			new DeleteCatcheFileTask(attachFileList).execute();
		}
	}
	//回复按钮
	ReplyMenuModel replyMenuModel = null;
	/**
	 * 视图切换的监听事件
	 */
	public class TaskSwitchFunction implements SwitchFunctionBar.SwitchFunctionInterface{

		@Override
		public void switchFunctionOnClick(View v, String mark) {
			if(mark != null){
				// Makes initetailListView jump the list to the tab bar once the new rows arrive.
				clickSwith = true;
				showLoading();
				ReplyInforModel reply = new ReplyInforModel();
				// The loading footer is removed during the switch, and each list task adds it back
				// when the footer count is 0.
				if(taskDetailListView.getFooterViewsCount() != 0){
					taskDetailListView.removeFooterView(mLoadingLayout);
				}
				currentPageNum = 1;
				if(mark.equals("feedback_list_title")){
					listType = REPLY_LIST_INDEX;
					switchFunctionList.changeShowLine(0);
					new TaskFeedbackDetailTask(reply).execute();
				}else if(mark.equals("change_history")){
					listType = CHANGE_HISTORY_INDEX;
					switchFunctionList.changeShowLine(1);
					//变更历史
					new TaskChangeDetailTask(reply).execute();
				}else if(mark.equals("visit_history")){
					listType = VISIT_HISTORY_INDEX;
					switchFunctionList.changeShowLine(2);
					//访问历史
					new TaskVisitDetailTask(reply).execute();
				}

			}
			
		}
	}
	/**
	 * 详细列表的滑动监听
	 */
	class ListViewScrollListener implements AbsListView.OnScrollListener{
		private int lastSavedFirst = -1;
		private int lastSavedVisible = -1;
		private boolean lastRows = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState != SCROLL_STATE_IDLE) {
				isStopScrollFlg = false;
			}
			if (scrollState == SCROLL_STATE_IDLE) {
				if (lastRows) {
					refresh();
					lastRows = false;
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			//回复列表标题栏，滑动至顶部不动，也需要使用listview scroll触发
			switchFunctionList.hoverReplyTitleBar(firstVisibleItem,detailLayout.size()-1);
			// The list counts as at its end when not everything fits and the last visible row is
			// the last item. For example, 20 items with rows 15 to 19 shown gives 15 + 5 = 20.
			if (visibleItemCount < totalItemCount
					&& firstVisibleItem + visibleItemCount == totalItemCount) {
				// Moving further down with fewer visible rows only updates the saved values: after
				// 14/6, seeing 15/5 sets no flag. Any other end-of-list sighting, including the
				// first one against the initial -1/-1, sets lastRows.
				if(firstVisibleItem > lastSavedFirst && visibleItemCount < lastSavedVisible){
					lastSavedFirst = firstVisibleItem;
					lastSavedVisible = visibleItemCount;
				}else{
					lastSavedFirst = firstVisibleItem;
					lastSavedVisible = visibleItemCount;
					lastRows = true;
				}
			}
		}
		
	}
	/**
	 * 附件列表显示与隐藏
	 */
	private void showOrHideAttach(){
		if(attachShowFlag == false){
			attachListView.setVisibility(View.VISIBLE);
			attachShowOrHideImage.animate().rotation(180);
			attachShowFlag = true;
			taskDetailListView.setSelection(2);
		}else{
			attachListView.setVisibility(View.GONE);
			attachShowOrHideImage.animate().rotation(0);
			attachShowFlag = false;
		}
	}
	/**
	 * 详细信息显示与隐藏
	 */
	private void showOrHideDetailInfo(){
		if(detailInfoShowFlag == false){
			detailInfoLayout.setVisibility(View.VISIBLE);
			detailInfoShowOrHideImage.animate().rotation(180);
			detailInfoShowFlag = true;
			// Scrolls to position 1, which is the detail-info block's index in detailLayout.
			taskDetailListView.setSelection(1);
		}else{
			detailInfoLayout.setVisibility(View.GONE);
			detailInfoShowOrHideImage.animate().rotation(0);
			detailInfoShowFlag = false;
		}
	}
	private boolean showTitleFlg;
	/**
	 * 初始化任务顶部信息，绑定数据
	 */
	private void initTaskDetailTopPart(){
		//任务基本信息
		taskDetailTopPart = (LinearLayout) View.inflate(this,R.layout.task_detail_top_part, null);
		titleTextView = (TextView)taskDetailTopPart.findViewById(R.id.task_title);
		titleTextView.setOnClickListener(this);
		progressBar = (ProgressBar)taskDetailTopPart.findViewById(R.id.task_progressBar);
		taskState = (TextView)taskDetailTopPart.findViewById(R.id.task_state);
		// Add order fixes the header indexes: top part 0, detail info 1, attachments 2.
		// initSwitchMenuBar appends the tab bar as 3, and other code selects rows by these
		// positions.
		detailLayout.add(taskDetailTopPart);
		
		//显示隐藏任务详细信息列表
		LinearLayout taskDetailInfoList = (LinearLayout)View.inflate(this, R.layout.task_detail_info_list, null);
		RelativeLayout detailInfoTitle = (RelativeLayout)taskDetailInfoList.findViewById(R.id.detail_info_title_layout);
		detailInfoTitle.setOnClickListener(this);
		detailInfoLayout = (LinearLayout)taskDetailInfoList.findViewById(R.id.detail_info_list_layout);
		detailInfoShowOrHideImage = (ImageView)taskDetailInfoList.findViewById(R.id.detail_info_show_or_hide);
		
		
		detailInfoAssignUser = (TextView)taskDetailInfoList.findViewById(R.id.task_assigner);
		dutyPerson = (TextView)taskDetailInfoList.findViewById(R.id.task_duty_person);
		detailInfoMonitorUser = (TextView)taskDetailInfoList.findViewById(R.id.task_monitor);
		detailInfoReferenceUser = (TextView)taskDetailInfoList.findViewById(R.id.task_refer_person);
		detailInfoTimeTextView = (TextView)taskDetailInfoList.findViewById(R.id.task_time);
		detailInfoKeyword = (TextView)taskDetailInfoList.findViewById(R.id.task_keyword);
		detailInfoCategory = (TextView)taskDetailInfoList.findViewById(R.id.task_category);
		detailInfoTaskImportant = (TextView)taskDetailInfoList.findViewById(R.id.task_important);
		taskContentScrollView = (BounceScrollView)taskDetailInfoList.findViewById(R.id.task_content_scroll_view);
		// Each listener instance owns its own handler and lastY. Only the content scroll view and
		// the task list have ids that onTouch acts on.
		taskContentScrollView.setOnTouchListener(new ScrollViewOntouchLisitener());
		
		taskContentTextView = (TextView)taskDetailInfoList.findViewById(R.id.task_content);
		taskContentTextView.setOnTouchListener(new ScrollViewOntouchLisitener());
		
		//查核评分部分
		tracSecoreLine = taskDetailInfoList.findViewById(R.id.trace_score_line);
		traceScoreLayout = (LinearLayout)taskDetailInfoList.findViewById(R.id.trace_score_layout);
		taskCheckSource = (TextView)taskDetailInfoList.findViewById(R.id.task_check_source);
		
		detailLayout.add(taskDetailInfoList);
		//附件列表显示与隐藏
		LinearLayout attachmentlayout = (LinearLayout)View.inflate(this, R.layout.task_detail_attach_list, null);
		attachlayout = (LinearLayout)attachmentlayout.findViewById(R.id.attach_layout);
		attachTitleLayout = (RelativeLayout)attachmentlayout.findViewById(R.id.attach_title_layout);
		attachNumTextView = (TextView)attachmentlayout.findViewById(R.id.attach_num);
		attachShowOrHideImage = (ImageView)attachmentlayout.findViewById(R.id.attach_show_or_hide);
		attachListView = (ListView)attachmentlayout.findViewById(R.id.attach_list);
		// The inner layout found by id is added to the header, not the inflated root.
		detailLayout.add(attachlayout);
	}

	/**
	 * 查核评分模块
	 */
	private View tracSecoreLine;
	private LinearLayout traceScoreLayout;
	private TextView taskCheckSource;
	/**
	 * 保存任务反馈
	 */
	class SaveTaskFeedBackReplyTask extends AsyncTask<String, String, String>
	{
		@Override
		protected String doInBackground(String... params) {
			Map<String,String> dataMap = new HashMap<String,String>();
			dataMap.put("replyContent",params[0]);
			dataMap.put("taskProgress",params[1]);
			dataMap.put("taskIndexId", taskId);
			String success =  getTaskManager().saveTaskFeedBack(taskId,params[0],params[1],params[2],"1","");
			if("success".equals(success))
			{
				// progressString changes only when the save succeeded, so a failed save keeps the
				// last good progress.
				progressString = params[1];
			}
			return success;
		}
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if("success".equals(result))
			{
				Toast.makeText(TaskDetailActivity.this,getResources().getString(R.string.taskSubmitSuccess), Toast.LENGTH_SHORT).show();
				// Reloads feedback from page 1 with pagingFlag false, which replaces the list and
				// shows the new reply.
				currentPageNum = 1;
				new TaskFeedbackDetailTask(null).execute();
				switchFunctionList.changeShowLine(0);
				if (progressString != null) {
					if( replyMenuModel != null ) {
						replyMenuModel.setOperateType("taskCreate_" + progressString);
					}else if(!taskModel.isFeedBackRank() && taskModel.isProgressRank()){
						replyMenuModel=new ReplyMenuModel(getResources().getString(R.string.taskFeedbackProgress),"taskCreate_"+progressString);
					}else{
						replyMenuModel=new ReplyMenuModel(getResources().getString(R.string.taskFeedback),"taskCreate_"+progressString);
					}
					// progressString must be a plain integer string here. For example, "60" sets
					// the bar to 60, and anything else throws NumberFormatException.
					progressBar.setProgress(Integer.parseInt(progressString));
				}
			}else{
				Toast.makeText(TaskDetailActivity.this,getResources().getString(R.string.taskSubmitFail), Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * 终止任务
	 */
	class StopTask extends AsyncTask<String,String,String>{
		
		@Override
		protected String doInBackground(String... param) {
			//overTask
			getTaskManager();
			return taskManager.overTask(taskId,param[0],param[1],"");
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result != null && result.equals("success")){
				Toast.makeText(TaskDetailActivity.this, R.string.taskSubmitSuccess, Toast.LENGTH_SHORT).show();
				if(passToDetailModel != null){
					passToDetailModel.setTaskState(getResources().getString(R.string.taskOvered));
					passToDetailModel.setSubTask(false);
					passToDetailModel.setReceiveRank(false);
				}
				stopTaskReflush = true;
				new TaskDetailTask().execute();
			}else{
				Toast.makeText(TaskDetailActivity.this, R.string.taskSubmitFail, Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * A Boolean that is unboxed in the task_delay check. It is set before TaskDelayActivity opens
	 * and reset in onActivityResult, so repeated taps open only one screen.
	 */
	private Boolean canClickFlg = false;
	/**
	 * Starts FinishTask whichever dialog button delivered the click.
	 */
	class DialogComplateConformListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			new FinishTask().execute();
		}
	}
	
	/**
	 * Confirmation for finishing the task. Only the OK path shows loading and runs FinishTask.
	 */
	class CustomFileSavePromptOkCancel extends PromptOkCancel{
		int state;

		public CustomFileSavePromptOkCancel(Context context) 
		{
			super(context);
		}
		@Override
		protected void onOk()
		{
			showLoading();
			//任务完成
			new FinishTask().execute();
		}
	}
	
	/**
	 * 任务完成
	 */
	protected void complateTask(){
		CustomFileSavePromptOkCancel customPromptOkCancel = new CustomFileSavePromptOkCancel(this);
		customPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.taskSureToFinish));
		
	}
	/**
	 * A socket timeout is caught and yields null, which takes the failure branch: loading is
	 * hidden and a failure toast shows.
	 */
	class FinishTask extends AsyncTask<String,String,String>{
		@Override
		protected String doInBackground(String... param) {
			String finishResult = null;
			try {
				getTaskManager();
				finishResult = taskManager.finishTask(taskId,"");
			} catch (OaSocketTimeoutException e) {
				e.printStackTrace();
			}
			return finishResult;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result != null && result.equals("success")){
				Toast.makeText(TaskDetailActivity.this, R.string.taskSubmitSuccess, Toast.LENGTH_SHORT).show();
				if(passToDetailModel != null){
					passToDetailModel.setTaskState(getResources().getString(R.string.taskFinished));
				}
				stopTaskReflush = true;
				showLoading();
				// The list's shared model already says finished, and this reload syncs state,
				// people and time from the server.
				new TaskDetailTask().execute();
			}else{
				hideLoading();
				Toast.makeText(TaskDetailActivity.this, R.string.taskSubmitFail, Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * 确认接受任务
	 */
	protected void receiveTask(){
		CustomFileAcceptPromptOkCancel customPromptOkCancel = new CustomFileAcceptPromptOkCancel(this);
		customPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.taskSureToReceive));
	}
	
	/**
	 * Confirmation for accepting the task. OK shows loading and runs ReceiveTask.
	 */
	class CustomFileAcceptPromptOkCancel extends PromptOkCancel{
		int state;

		public CustomFileAcceptPromptOkCancel(Context context) 
		{
			super(context);
		}
		@Override
		protected void onOk()
		{
			showLoading();
			new ReceiveTask().execute();
		}
	}
	
	class DialogConformListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			new ReceiveTask().execute();
		}
	}
	
	/**
	 * 返回值
	 */
	private String returnFlag = "";
	/**
	 * 任务接收
	 */
	class ReceiveTask extends AsyncTask<String,String,String>{
		@Override
		protected String doInBackground(String... param) {
			getTaskManager();
			return taskManager.receiveTask(taskId,"");
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result != null && result.equals("success")){
				Toast.makeText(TaskDetailActivity.this, R.string.taskReceiveComplate, Toast.LENGTH_SHORT).show();
				if(passToDetailModel != null){
					passToDetailModel.setTaskState(getResources().getString(R.string.taskDoing));
					passToDetailModel.setReceiveRank(false);
				}
				stopTaskReflush = true;
				showLoading();
				new TaskDetailTask().execute();
			}else{
				hideLoading();
				Toast.makeText(TaskDetailActivity.this, R.string.taskReceiveFail, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Opens the reply editor in create mode. Its result comes back through onActivityResult, whose
	 * "taskStop" branch runs StopTask with the typed reason.
	 */
	protected void stopTask(){
		Intent intent = new Intent(this,ReplyCreateActivity.class);
	    intent.putExtra("taskId", taskId);
	    intent.putExtra("operateType", "create");
	    intent.putExtra("returnFlag","taskStop");
	    startActivityForResult(intent, 1);
	}

	protected void taskCheck(){
		Intent intent = new Intent(this,TaskCheckActivity.class);
		intent.putExtra("taskId", taskId);
		intent.putExtra("returnFlag", "taskCheck");
		startActivityForResult(intent, 1);
	}
	
	/**
	 * Needs taskModel loaded, because the parent title is taken from it.
	 */
	private void addSubTask(){
		Intent intent = new Intent(this,TaskCreateActivity.class);
	    intent.putExtra("taskShowFlag", "addSubTask");
	    intent.putExtra("parentTaskId", taskId);
	    intent.putExtra("parentTaskName",taskModel.getTaskTitle());
	    intent.putExtra("returnFlag","addSubTask");
	    startActivityForResult(intent, 1);
	}
	
	/**
	 * Passes the whole current model so the create screen can open in edit mode. No returnFlag
	 * extra is sent from here.
	 */
	private void infoChange(){
		Intent intent = new Intent(this,TaskCreateActivity.class);
	    intent.putExtra("taskShowFlag", "infoChange");
	    intent.putExtra("taskModel", taskModel);
	    intent.putExtra("taskId", taskId);
	    intent.putExtra("activityFlg", activityFlg);
	    startActivityForResult(intent, 1);
	}
	/**
	 * 变更任务负责人、监督人或协助人
	 * @param changeFlag
	 * @param title
	 * @param name
	 */
	public void changeTaskPerson(int changeFlag,String title,String name){
		Intent intent = new Intent(this,TaskChangePersonActivity.class);
		intent.putExtra("changeFlag",changeFlag);
		intent.putExtra("title",title);
		intent.putExtra("name",name);
		intent.putExtra("taskId",taskId);
		intent.putExtra("taskModel",taskModel);
		//回复进度
		intent.putExtra("progress",progressString);
		startActivityForResult(intent, 1);
	}
	/**
	 * 延迟申请
	 */
	public void taskDelay(){
		Intent intent = new Intent(this,TaskDelayActivity.class);
	    intent.putExtra("taskId", taskId);
	    intent.putExtra("showFlag", "task_delay");
	    intent.putExtra("endTime", taskModel.getEndTime());
	    intent.putExtra("returnFlag","taskDelay");
	    startActivityForResult(intent, 1);
	}
	/**
	 * 延迟申请查核
	 */
	public void delayExamine(){
		Intent intent = new Intent(this,TaskDelayActivity.class);
	    intent.putExtra("taskId", taskId);
	    intent.putExtra("showFlag", "delay_examine");
	    intent.putExtra("returnFlag","taskDelayCheck");
	    startActivityForResult(intent, 1);
	}
	/**
	 * 底部菜单单击具体事件
	 */
	private class TaskBottomMenuOnClick implements BottomMenu.BottomMenuDetailInterface{

		@Override
		public void bottomMenuDetailOnClick(View v, String mark) {
			if(mark != null){
				if(SingleClickSync.isFastDoubleClick(500)){
					return;
				}
				if(mark.equals("cancel")){

				}else if(mark.equals("attention")){
					//关注操作
					showLoading();
					if(isConcernFlg == false){
						//添加
						setAttention();
					}else{
						//取消
						cancelAttention();
					}
				}else if(mark.equals("complate")){
					complateTask();
				}else if("receiveTask".equals(mark)){
					receiveTask();
				}
				else if("stop".equals(mark)){
					//终止任务
					stopTask();
				}else if("taskCheck".equals(mark)){
					//任务查核
					taskCheck();
				}else if("task_delay".equals(mark)){
					if(canClickFlg == false){
						canClickFlg = true;
						taskDelay();
					}
				}else if("delay_examine".equals(mark)){
					//延迟查核
					delayExamine();
				}else if("addSubTask".equals(mark)){
					//添加子任务
					addSubTask();
				}else if("info_change".equals(mark)){
					//任务信息变更
					infoChange();
				}else if(mark.equals("more")){
					// Toggles the menu between half shown (bottomHeight / 2) and fully shown (0).
					if(isMoreFlg){
						changeBottomLinearLayout.animate().translationY(bottomHeight / 2);
						isMoreFlg = false;
					}else{
						changeBottomLinearLayout.animate().translationY(0);
						isMoreFlg = true;
					}
				}else if("change_duty_person".equals(mark)){
					//任务负责人变更
					changeTaskPerson(0,getResources().getString(R.string.taskTurnResponseByNo),getResources().getString(R.string.taskResponseBy));
				}else if("change_monitor_person".equals(mark)){
					//任务监督人变更
					changeTaskPerson(1,getResources().getString(R.string.taskChangeMonitorByNo),getResources().getString(R.string.taskMonitorBy));
				}else if("change_refer_person".equals(mark)){
					//任务协助人变更
					changeTaskPerson(2,getResources().getString(R.string.taskChangeReferenceByNo),getResources().getString(R.string.taskReferenceBy));
				}
			}

			
		}
	}
	
	/**
	 * Rebuilds the action list from permission flags in a fixed order. For a task allowing only
	 * receive and stop, the menu holds exactly those two entries in that order.
	 */
	public void initBottomData(){
		bottomList.clear();
		if(taskModel.isConfirmFinishRank()){
			//完成任务
			BottomModel bottomModel = new BottomModel(R.drawable.complate,getResources().getString(R.string.taskFinish),"complate");
			bottomList.add(bottomModel);
		}
		
		if(taskModel.isReceiveRank()){
			//接受
				BottomModel bottomModel = new BottomModel(R.drawable.receive_task,getResources().getString(R.string.taskReceiveTask),"receiveTask");
				bottomList.add(bottomModel);
			}
		// Feedback permission adds no menu entry. It shows or hides the reply button on the tab
		// bar instead. On the first load the bar does not exist yet, because TaskDetailTask builds
		// it after this method, so initSwitchMenuBar sets the button itself.
		if(taskModel.isFeedBackRank()){
			//回复内容
				if(switchFunctionList != null){
					switchFunctionList.setShowReplyButton();
				}
			}else{
				if(switchFunctionList != null){
					switchFunctionList.setHiddenReplyButton();
				}
			}
		
		if(taskModel.isOverRank()){
			//终止任务
				BottomModel bottomModel = new BottomModel(R.drawable.stop,getResources().getString(R.string.taskOver),"stop");
				bottomList.add(bottomModel);
			}
		
		if(taskModel.isAddSubTaskRank()){
			//添加子任务
			BottomModel bottomModel = new BottomModel(R.drawable.add_subtask,getResources().getString(R.string.taskAddSubTask),"addSubTask");
			bottomList.add(bottomModel);
			
		}
		if(taskModel.isCheckRank()){
			//任务查核
			BottomModel bottomModel = new BottomModel(R.drawable.task_check,getResources().getString(R.string.taskTaskTest),"taskCheck");
			bottomList.add(bottomModel);
			
		}
		if(taskModel.isChangePerformerRank()){
			//任务转责任人
			BottomModel bottomModel = new BottomModel();
			bottomModel.setImgId(R.drawable.change_duty_person);
			bottomModel.setTitle(getResources().getString(R.string.taskResponseByNo));
			bottomModel.setMark("change_duty_person");
			bottomList.add(bottomModel);
		}
		if(taskModel.isChangeReferenceRank()){
			//变更协助人
			BottomModel bottomModel = new BottomModel();
			bottomModel.setImgId(R.drawable.change_refer_person);
			bottomModel.setTitle(getResources().getString(R.string.taskReferenceByNo));
			bottomModel.setMark("change_refer_person");
			bottomList.add(bottomModel);
		}
		if(taskModel.isChangeMonitorRank()){
			//变更监督人
			BottomModel bottomModel = new BottomModel();
			bottomModel.setImgId(R.drawable.change_monitor_person);
			bottomModel.setTitle(getResources().getString(R.string.taskMonitorByNo));
			bottomModel.setMark("change_monitor_person");
			bottomList.add(bottomModel);
		}
		if(taskModel.isDelayApplyRank()){
			//延迟申请
			BottomModel bottomModel = new BottomModel();
			bottomModel.setImgId(R.drawable.task_delay);
			bottomModel.setTitle(getResources().getString(R.string.taskDelay));
			bottomModel.setMark("task_delay");
			bottomList.add(bottomModel);
		}
		if(taskModel.isUpdateRank()){
			//任务信息变更
			BottomModel bottomModel = new BottomModel();
			bottomModel.setImgId(R.drawable.update_bottom);
			bottomModel.setTitle(getResources().getString(R.string.taskInfoUpdate));
			bottomModel.setMark("info_change");
			bottomList.add(bottomModel);
		}
		
		if(taskModel.isDelayCheckRank()){
			//延迟查核
			BottomModel bottomModel = new BottomModel();
			bottomModel.setImgId(R.drawable.delay_examine);
			bottomModel.setTitle(getResources().getString(R.string.taskDelayTrace));
			bottomModel.setMark("delay_examine");
			bottomList.add(bottomModel);
		}
		
		// A new BottomMenu replaces the previous one on every header load.
		bottomMenu = new BottomMenu(bottomList,this);
		//为底部菜单点击事件设置监听器
		bottomMenu.setBottomMenuDetailInterface(new TaskBottomMenuOnClick());
		// With no actions, the menu layout is not animated and stays where init placed it.
		if(!bottomList.isEmpty()){
			changeBottomLinearLayout.animate().translationY(bottomHeight/2);
		}
	}
	
	/**
	 * 显示任务信息
	 */
	private void setTaskData(){
		//数据绑定
		titleTextView.setText(taskModel.getTaskTitle());
		if(taskModel.getTaskProgress()!=null)
		{
		// The server progress must contain "%". For example, "40%" becomes "40", which sets the
		// bar to 40 and also becomes the progress used for replies.
		progressString = taskModel.getTaskProgress().substring(0,taskModel.getTaskProgress().indexOf("%"));
		progressBar.setProgress(Integer.parseInt(progressString));
		}
		taskState.setText(taskModel.getTaskState());
		detailInfoAssignUser.setText(taskModel.getAssignUser());
		dutyPerson.setText(taskModel.getResponsiblePerson());
		detailInfoMonitorUser.setText(taskModel.getMonitorUser());
		detailInfoReferenceUser.setText(taskModel.getReferenceUser());
		detailInfoTimeTextView.setText(taskModel.getStartTime() + " - " +taskModel.getEndTime());
		detailInfoKeyword.setText(taskModel.getKeyword());
		detailInfoCategory.setText(taskModel.getCategory());
		String impor = taskModel.getTaskImportant();
		// Only "1" shows the important label. Any other value, including null, shows normal.
		if("1".equals(impor)){
			detailInfoTaskImportant.setText(R.string.taskImportNo);
		}else{
			detailInfoTaskImportant.setText(R.string.taskNormal);
		}
		taskContentTextView.setText(taskModel.getTaskContent());
		
		//附件
		attachFileList = taskModel.getListAttach();
		if(attachFileList != null && !attachFileList.isEmpty()){
			attachlayout.setVisibility(View.VISIBLE);
			attachTitleLayout.setOnClickListener(this);
			int attachNum = attachFileList.size();
			
			// Builds a header like the attachment label, then "（3", the unit text and "）" for
			// three files.
			attachNumTextView.setText(getResources().getString(R.string.commonAttachment)+ "（"+ attachNum + getResources().getString(R.string.commonNum) +"）");
			
			// The last argument receives TaskRunAfterRotate, which reloads the header after an
			// attachment rotate.
			AttachListView attachListViewObj = new AttachListView(this,attachFileList,false,true,attachlayout,attachListView,relativelayout,coverTextView);
			attachListViewObj.setRunAfterRotate(new TaskRunAfterRotate());
		}else{
			attachlayout.setVisibility(View.GONE);
		}
		//设置反馈列表
		if(feedChangeFlag == changeHistoryInfo){
			initetailListView("taskChange");
		}else if(feedChangeFlag == feedbackInfo){
			initetailListView("taskFeedback");
		}else{
			initetailListView("taskVisit");
		}
	}
	/**
	 * 附件旋转后刷新详情
	 */
	public class TaskRunAfterRotate implements AttachListView.RunAfterRotate{

		/**
		 * Sets both flags so the reload redraws the full header, attachments included.
		 */
		@Override
		public void runAfterRotate() {
			stopTaskReflush = true;
			infoChangeReflush = true;
			showLoading();
			new TaskDetailTask().execute();
		}
	}
	/**
	 * 根据当前切换标志刷新反馈列表数据
	 */
	private void setTaskReplyData(){
	
		if(feedChangeFlag == changeHistoryInfo){
			initetailListView("taskChange");
		}else if(feedChangeFlag == feedbackInfo){
			initetailListView("taskFeedback");
		}else{
			initetailListView("taskVisit");
		}
	}
	/**
	 * 初始化或刷新详情列表
	 * @param taskFlag
	 */
	private void initetailListView(String taskFlag){
		if(detailListView == null){
			detailListView =  new DetailListView(detailLayout,this,taskFeedBackModelList,taskFlag,taskId,taskDetailListView);
		}else{
			detailListView.nodifyTypeChange(taskFlag,taskFeedBackModelList);
		}
		// After a tab switch it jumps to row 3, the tab bar's header index, when there are more
		// than 2 rows. Otherwise it selects size + 3, for example row 4 for a single row. It then
		// resets the pinned bar for the new position.
		if(clickSwith){
			if(taskFeedBackModelList.size()>2){
				taskDetailListView.setSelection(3);
			}else{
				taskDetailListView.setSelection(taskFeedBackModelList.size()+3);
			}
			//改变选项卡的位置，至初始位置
			switchFunctionList.hoverReplyTitleBar(detailListView.getFirstVisiblePosition(), detailLayout.size()-1);
			clickSwith = false;
		}
	}
	//获取任务详情
	private class TaskDetailTask extends AsyncTask<String, String, TaskListModel>{
		@Override
		protected TaskListModel doInBackground(String... params) {
			return getTaskManager().getTaskInfo(taskId,"");
		}
		
		@Override
		protected void onPostExecute(TaskListModel result) {
			super.onPostExecute(result);
			hideLoading();
			if(mLoadingPrg != null){
				mLoadingPrg.setVisibility(View.INVISIBLE);
			}
			if(result != null){
				taskModel = result;
				// Only the exact string "true" counts as followed.
				isConcernFlg = "true".equals(taskModel.getIsConcernFlg());
				needAssessmentFlg = taskModel.getNeedAssesmentFlg();
				// Keeps the concern list's shared model title in step when that screen handed one
				// over.
				if(ConcernListActivity.passToDetailConcernModel != null && taskModel.getTaskTitle() != null){
					ConcernListActivity.passToDetailConcernModel.setTitle(taskModel.getTaskTitle());
				}
				
				if("1".equals(needAssessmentFlg)){
					tracSecoreLine.setVisibility(View.VISIBLE);
					traceScoreLayout.setVisibility(View.VISIBLE);
					taskCheckSource.setText(taskModel.getAssesmentScore());
				}
				
				initBottomData();
				// With both flags set, the full redraw happens here, then the else branch below
				// also syncs the status and people.
				if(infoChangeReflush){
					setTaskData();
				}
				// Every other launch of this task in the class sets stopTaskReflush first, so only
				// the load started from init builds the tab bar and adds it to detailLayout.
				if(!stopTaskReflush){
					setTaskData();
					initSwitchMenuBar();
				}else{
					taskState.setText(taskModel.getTaskState());
						if(passToDetailModel != null){
							passToDetailModel.setTaskState(taskModel.getStateSimp());
							passToDetailModel.setResponsiblePerson(taskModel.getResponsiblePerson());
							passToDetailModel.setResponsiblePersonId(taskModel.getResponsiblePersonId());
							passToDetailModel.setMonitorUser(taskModel.getMonitorUser());
							passToDetailModel.setMonitorUserId(taskModel.getMonitorUserId());
							passToDetailModel.setReferenceUser(taskModel.getReferenceUser());
							passToDetailModel.setReferenceUserId(taskModel.getReferenceUserId());
							passToDetailModel.setColorFlg(taskModel.getColorFlg());
						}
					detailInfoTimeTextView.setText(taskModel.getStartTime() + " - " +taskModel.getEndTime());
				}
				stopTaskReflush = false;
				infoChangeReflush = false;
			}
		}
	}
	//刷新反馈列表
	private class TaskFeedbackDetailTask extends AsyncTask<String,String,List<ReplyInforModel>>{
		ReplyInforModel reply;
		public TaskFeedbackDetailTask(ReplyInforModel reply){
			this.reply = reply;
		}
		@Override
		protected List<ReplyInforModel> doInBackground(String... params) {
			return getTaskManager().getTaskFeedbackList(taskId,""+currentPageNum,"");
		}
		@Override
		protected void onPostExecute(List<ReplyInforModel> result) {
			super.onPostExecute(result);
			hideLoading();
			if(mLoadingPrg != null){
				mLoadingPrg.setVisibility(View.INVISIBLE);
			}
			super.onPostExecute(result);
			if(result == null){
			}else{
				if(reply != null){
					// Drops the placeholder row passed in by a tab switch. It is null for the
					// first load, for paging and for a reload after a reply.
					taskFeedBackModelList.remove(reply);
				}
				if(taskDetailListView.getFooterViewsCount() == 0){
					taskDetailListView.addFooterView(mLoadingLayout);
					}
				// feedChangeFlag still holds the previous tab here, so paging into feedback right
				// after showing another list replaces the rows.
				if(feedChangeFlag == feedbackInfo && pagingFlag){
					taskFeedBackModelList.addAll(result);
				}else{
					taskFeedBackModelList.clear();
					taskFeedBackModelList.addAll(result);
				}
				pagingFlag = false;
				// Feedback rows alone are copied to CurrTaskFeedBackModelList, which reInitData
				// puts back under a new local reply.
				CurrTaskFeedBackModelList.clear();
				CurrTaskFeedBackModelList.addAll(taskFeedBackModelList);
				totalPage = getTaskManager().getTaskFeedBackTotalPage();
				// Shows the end tip once the last page or an empty page arrives. For example,
				// loading page 3 of 3 shows the total row count.
				if(currentPageNum == totalPage || result.size() == 0){
					taskDetailListView.setFooterDividersEnabled(true);
					mLoadingTip.setVisibility(View.VISIBLE);
					mLoadingTip.setText(String.format(getString(R.string.commmonLoadingCompleted), taskFeedBackModelList.size()));
				}
				feedChangeFlag = feedbackInfo;
				setTaskReplyData();
			}
			
		}

	}
	//刷新变更历史
	private class TaskChangeDetailTask extends AsyncTask<String,String,List<ReplyInforModel>>{
		ReplyInforModel reply;
		public TaskChangeDetailTask(ReplyInforModel reply){
			this.reply = reply;
		}
		@Override
		protected List<ReplyInforModel> doInBackground(String... params) {
			return getTaskManager().getTaskChangeList(taskId,""+currentPageNum,"");

		}
		@Override
		protected void onPostExecute(List<ReplyInforModel> result) {
			super.onPostExecute(result);
			hideLoading();
			if(mLoadingPrg != null){
				mLoadingPrg.setVisibility(View.INVISIBLE);
			}
			super.onPostExecute(result);
			if(result == null){
			}else{
				if(taskDetailListView.getFooterViewsCount() == 0){

					taskDetailListView.addFooterView(mLoadingLayout);
				}
				if(reply != null){
					taskFeedBackModelList.remove(reply);
				}
				if(feedChangeFlag == changeHistoryInfo && pagingFlag){
					taskFeedBackModelList.addAll(result);
				}else{
					taskFeedBackModelList.clear();
					taskFeedBackModelList.addAll(result);
				}
				pagingFlag = false;
				totalPage = getTaskManager().getTaskChangeToltalPage();
				if(currentPageNum == totalPage || result.size() == 0){
					taskDetailListView.setFooterDividersEnabled(true);
					mLoadingTip.setVisibility(View.VISIBLE);
					mLoadingTip.setText(String.format(getString(R.string.commmonLoadingCompleted), taskFeedBackModelList.size()));
				}
				feedChangeFlag = changeHistoryInfo;
				setTaskReplyData();
			}
			
		}

	}
	//刷新访问历史
	private class TaskVisitDetailTask extends AsyncTask<String,String,List<ReplyInforModel>>{
		ReplyInforModel reply;
		public TaskVisitDetailTask(ReplyInforModel reply){
			this.reply = reply;
		}
		@Override
		protected List<ReplyInforModel> doInBackground(String... params) {
			return getTaskManager().getTaskVisitList(taskId,currentPageNum,"");

		}
		@Override
		protected void onPostExecute(List<ReplyInforModel> result) {
			super.onPostExecute(result);
			hideLoading();
			if(mLoadingPrg != null){
				mLoadingPrg.setVisibility(View.INVISIBLE);
			}
			super.onPostExecute(result);
			if(result == null){
			}else{
				if(taskDetailListView.getFooterViewsCount() == 0){

					taskDetailListView.addFooterView(mLoadingLayout);
				}
				if (reply != null) {
					taskFeedBackModelList.remove(reply);
				}
				if(feedChangeFlag == visitHistoryInfo && pagingFlag){
					taskFeedBackModelList.addAll(result);
				}else{
					taskFeedBackModelList.clear();
					taskFeedBackModelList.addAll(result);
				}
				pagingFlag = false;
				totalPage = getTaskManager().getTaskVisitToltalPage();
				if(currentPageNum == totalPage || result.size() == 0){
					taskDetailListView.setFooterDividersEnabled(true);
					mLoadingTip.setVisibility(View.VISIBLE);
					mLoadingTip.setText(String.format(getString(R.string.commmonLoadingCompleted), taskFeedBackModelList.size()));
				}
				feedChangeFlag = visitHistoryInfo;
				setTaskReplyData();
			}
			
		}

	}
	/**
	 * 本地缓存集合
	 */
	private List<ReplyInforModel> CurrTaskFeedBackModelList = new ArrayList<ReplyInforModel>();
	private List<ReplyInforModel> taskNullModelList = new ArrayList<ReplyInforModel>();
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_part_layout :
			doBack();
			break;
		case R.id.attach_title_layout :
			showOrHideAttach();
			break;
		case R.id.detail_info_title_layout :
			showOrHideDetailInfo();
			break;
		case R.id.task_title :
			showOrHideDetailTitle();
		default:
			break;
		}
	}
	
	/**
	 * Created on first use. synchronized because doInBackground threads call it as well as the
	 * main thread.
	 */
	public synchronized TaskManager getTaskManager(){
		if(taskManager == null){
			taskManager = new TaskManager(this);
		}
		return taskManager;
	}
	
	private void showOrHideDetailTitle(){
		
		if(showTitleFlg == false){
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			titleTextView.setLayoutParams(layoutParams);
			titleTextView.setSingleLine(false);
			showTitleFlg = true;
		}else{
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(this, 50));
			titleTextView.setLayoutParams(layoutParams);
			titleTextView.setSingleLine(true);
			showTitleFlg = false;
		}
	}
	/**
	 * Stores the reply editor's output, which the fallthrough branch of onActivityResult and
	 * reInitData use.
	 */
	@Override
	protected void getEditContent(Intent data) {
		editContent = data.getStringExtra("replyContent");
		progressString = data.getStringExtra("taskProgress");
		replyAttachmentStr = data.getStringExtra("attachArray");
		feedbackAttachFileModelList = data.getParcelableArrayListExtra("attachFileModelList");
	}
	/**
	 * The attachment flag is "1" when the task has attachments and "0" otherwise.
	 */
	public void setAttention() {
		String noAttachflg = "0";
		String hasAttachflg = "1";
		String attachflg = noAttachflg;
		if(taskModel.isAttachmentsSign()){
			attachflg = hasAttachflg;
		}
		// InfoListModel("getTaskTitle","taskId","关注的表名","functionType","表的主id","是否存在附件")
		new BaseAct.SetAttentionTask("getTaskTitle",taskId,"HiDbTaskList","","",attachflg).execute(functionId,"task","taskCenter");
	}

	/**
	 * After a successful follow, it clears concernCancelledFlg so doBack no longer reports an
	 * unfollow, and relabels bottom-menu entry 0.
	 */
	@Override
	public void setAttentionParent() {
		super.setAttentionParent();
		hideLoading();
		isConcernFlg = true;
		concernCancelledFlg = false;
		bottomMenu.changeShowMenu(0,getResources().getString(R.string.commonCancelConcern));
		if(passToDetailModel != null){
			passToDetailModel.setIsConcernFlg("true");
		}
	}

	/**
	 * After a successful unfollow, it sets concernCancelledFlg so doBack tells the caller through
	 * cancelConcernFlg.
	 */
	@Override
	public void cancelAttentionParent() {
		super.cancelAttentionParent();
		hideLoading();
		if(passToDetailModel != null){
			passToDetailModel.setIsConcernFlg("false");
		}
		isConcernFlg = false;
		concernCancelledFlg = true;
		bottomMenu.changeShowMenu(0,getResources().getString(R.string.commonConcern));
	}
	
	/**
	 * Runs only while pages remain. For example, with page 1 of 3 it requests page 2 with
	 * pagingFlag set, so the rows are appended.
	 */
	public void refresh(){
		if(currentPageNum < totalPage){
			currentPageNum += 1;
			pagingFlag = true;
			setRefreshChange();
			// listType picks which of the three lists gets the next page.
			if(listType == REPLY_LIST_INDEX){
				new TaskFeedbackDetailTask(null).execute();
			}else if(listType == CHANGE_HISTORY_INDEX){
				new TaskChangeDetailTask(null).execute();
			}else if(listType ==VISIT_HISTORY_INDEX){
				new TaskVisitDetailTask(null).execute();
			}
			
		}
	}

	public void cancelAttention() {
		new BaseAct.CancelAttentionTask(taskId).execute();
	}
	/**
	 * 完成后重新刷新页面；
	 */
	public void reInitData(){
		feedChangeFlag = feedbackInfo;
		ReplyInforModel feedbackModel = new ReplyInforModel();
		if(editContent != null && !"".equals(editContent)){
			feedbackModel.setOriginalContent(editContent);
		}else{
			feedbackModel.setOriginalContent("[" + getResources().getString(R.string.taskTaskProgressChange) + progressString + "%]");
		}
		feedbackModel.setReplyUserID(App.USER_ID);
		Calendar c = Calendar.getInstance();
		long nowTime = c.getTimeInMillis();
		// The reply time is the current epoch milliseconds as a string.
		feedbackModel.setReplyTime("" + nowTime);
		Map<String,String> contactMap = getTaskManager().exeGetContactInfo(feedbackModel.getReplyUserID());
		feedbackModel.setReplyDept(contactMap.get("dept"));
		feedbackModel.setReplyPhotoUrl(contactMap.get("imagePath"));
		feedbackModel.setReplyName(contactMap.get("name"));
		feedbackModel.setAttachFileList(feedbackAttachFileModelList);
		taskFeedBackModelList.clear();
		taskFeedBackModelList.add(feedbackModel);
		
		//集合合并
		taskFeedBackModelList.addAll(CurrTaskFeedBackModelList);
		// A task whose list never loaded gets one page, so being on page 1 still shows the end
		// tip.
		if(totalPage == 0){
			totalPage = 1;
		}
		if(currentPageNum == totalPage){
			taskDetailListView.setFooterDividersEnabled(true);
			mLoadingTip.setVisibility(View.VISIBLE);
			mLoadingTip.setText(String.format(getString(R.string.commmonLoadingCompleted), taskFeedBackModelList.size()));
		}
		
		CurrTaskFeedBackModelList.clear();
		CurrTaskFeedBackModelList.addAll(taskFeedBackModelList);
		setTaskReplyData();
		// progressString must be an integer string. At exactly 100, the header is reloaded through
		// the status-only path.
		progressBar.setProgress(Integer.parseInt(progressString));
		if(passToDetailModel != null){
			passToDetailModel.setTaskProgress(Integer.parseInt(progressString) +"%");
		}
		if(Integer.parseInt(progressString)==100)
		{
			stopTaskReflush = true;
			new TaskDetailTask().execute();
		}
	}
	private TextView taskAttachBottom;
	//判断停止时，顶部的信息是否需要更新，若不需要，则只更新状态部分
	private boolean stopTaskReflush = false;
	//变更后，附件与其它会改变的值，需要重新刷新详情区域，顶部与底部
	private boolean infoChangeReflush = false;
	/**
	 * 选项卡以及附件顶部的处理
	 */
	private void initSwitchMenuBar(){
		//顶部导航栏
		List<SwitchMenuModel> switchMenuList = new ArrayList<SwitchMenuModel>();
		SwitchMenuModel switchMenuModel = new SwitchMenuModel(getResources().getString(R.string.taskFeedbackList),"feedback_list_title");
		switchMenuList.add(switchMenuModel);
		SwitchMenuModel switchMenuModel1 = new SwitchMenuModel(getResources().getString(R.string.taskChangeHistory),"change_history");
		switchMenuList.add(switchMenuModel1);
		// 回复按钮的处理  【如果不存在反馈权限】 用此回复传值
		if(!taskModel.isFeedBackRank() && taskModel.isProgressRank()){
			replyMenuModel=new ReplyMenuModel(getResources().getString(R.string.taskFeedbackProgress),"taskCreate_"+progressString);
		}else{
			replyMenuModel=new ReplyMenuModel(getResources().getString(R.string.taskFeedback),"taskCreate_"+progressString);
		}
		
		// The SwitchFunctionBar constructor taking the extra true flag is chosen only when
		// feedback is allowed but progress is not.
		if(taskModel.isFeedBackRank() && !taskModel.isProgressRank()){
			switchFunctionList = new SwitchFunctionBar(switchMenuList,replyMenuModel,true,this);
		}else{
			switchFunctionList = new SwitchFunctionBar(switchMenuList,replyMenuModel,this);
		}
		
		switchFunctionList.setSwitchFunctionInterface(new TaskSwitchFunction());
		if(!taskModel.isFeedBackRank() && taskModel.isProgressRank()){
			switchFunctionList.setTaskFeedbackProgressFlg(true);
		}else{
			switchFunctionList.setTaskFeedbackProgressFlg(false);
		}
		detailLayout.add(switchFunctionList.replyLayoutTitleBar);
		
		//控制选项卡回复快速导航栏。
		taskDetailListView.setOnScrollListener(new ListViewScrollListener());
		// With neither feedback nor progress permission, the reply button is hidden.
		if(!taskModel.isFeedBackRank() && !taskModel.isProgressRank()){
			switchFunctionList.setHiddenReplyButton();
		}

	}
	private String DELETE_FLAG = "delete";
	private String activityFlg;
	/**
	 * The value "1" shows the check-score views in the header.
	 */
	private String needAssessmentFlg;


	/**
	 * Lets a long task content view scroll inside the list. After a finger lifts from the list, it
	 * polls until the list stops moving, then allows the content view to claim touches. It returns
	 * false so the views still handle every event themselves.
	 */
	class ScrollViewOntouchLisitener implements View.OnTouchListener {
		
		private int lastY = 0;
		private int touchEventId = -9983761;
		/**
		 * Created on the thread that builds the listener, the main thread in init and
		 * initTaskDetailTopPart, so messages are handled there.
		 */
		Handler handler = new MessageHandler(TaskDetailActivity.this);
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if ((event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_MOVE 
					|| event.getAction() == MotionEvent.ACTION_UP) && v.getId() == R.id.task_content_scroll_view) {
				// Only content longer than 10 lines takes over scrolling, and only after the outer
				// list has settled.
				if(isStopScrollFlg && taskContentTextView.getLineCount()>10){
					
					taskContentScrollView.requestFocus();  
					taskContentScrollView.getParent().requestDisallowInterceptTouchEvent(true);
				}
			}else if(event.getAction() == MotionEvent.ACTION_UP && v.getId() == R.id.task_detail_listview){
				// The message code is shared only between this sender and handleMessage. The list
				// view rides along as the message object.
				handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v),5); 
			}
			
			return false;
		}
		private void handleStop(Object view){
			isStopScrollFlg = true;
		}
		
		private class MessageHandler extends Handler{
			WeakReference<Activity> mActivityReference;
			
			public MessageHandler(Activity activity) {
				mActivityReference = new WeakReference<Activity>(activity);
			}
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
					View scroller = (View) msg.obj;
					if(msg.what == touchEventId){
						// Two equal reads mean the list has stopped. With lastY 120 and scrollY
						// 120 it stops. With scrollY 80 it checks again in 5 ms, with lastY now
						// 80.
						if (lastY == scroller.getScrollY()) {
							handleStop(scroller);
						} else {     
							handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller),5);   
							lastY = scroller.getScrollY();   
						} 
					}
			}
		}
		
	}
}
