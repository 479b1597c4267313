/*
 * Builds the main screen's bottom bar: a fixed home slot, three shortcut slots and a "more" slot
 * that slides the main menu up and down. Construction reads the "shortcut" SharedPreferences,
 * looks up the bar's views either under a given root view or in the activity, fills the shortcut
 * slots, and measures the menu to get its slide distance. A shortcut click is routed by its
 * displayed title. Most titles start an activity; message center, file center, attendance and web
 * login first run an AsyncTask. Message and file results fill mainList and open a DetailMenuView,
 * and MainUpMenuView and DetailMenuView call back through controlBgShow and resumeUpMenuBg.
 * isUpFlg records whether the menu is slid up and is shared by onClick, witdrawView, the
 * background listener and controlBgShow.
 */
package com.oa8000.android.menu.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.chat.activity.ChatMainActivity;
import com.oa8000.android.contact.activity.ContactNewDeptShowList;
import com.oa8000.android.contact.activity.ContactShowList;
import com.oa8000.android.diary.activity.DiaryShowList;
import com.oa8000.android.doc.manager.DocManager;
import com.oa8000.android.doc.model.DocCenterModel;
import com.oa8000.android.homepage.activity.HomePageNewActivity;
import com.oa8000.android.hrwork.activity.HrWorkMainActivity;
import com.oa8000.android.hrwork.manager.HrWorkManager;
import com.oa8000.android.main.manager.MainManager;
import com.oa8000.android.meeting.activity.MeetingShowList;
import com.oa8000.android.menu.manager.MenuManager;
import com.oa8000.android.menu.model.MainBottomModel;
import com.oa8000.android.message.model.MessageItemModel;
import com.oa8000.android.report.activity.ReportListActivity;
import com.oa8000.android.schedule.activity.ScheduleShowListActivity;
import com.oa8000.android.task.activity.TaskShowList;
import com.oa8000.android.trace.activity.TraceShowList;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.PopupWindows;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MainBottomMenuView extends PopupWindows implements View.OnClickListener, MainUpMenuView.ControlBgInterface, DetailMenuView.ResumeUpMenuBgInterface {
	/**
	 * Root view that the bar's views are looked up under when the three-argument constructor is
	 * used; null with the two-argument constructor, which makes lookups go through the activity
	 * and selects the matching DetailMenuView constructor.
	 */
	private View view=null;
	private Activity activity;
	//布局
	private LinearLayout firstLinearLayout,secondLinearLayout,thirdLinearLayout,fourLinearLayout,moreLinearLayout;
	//文字
	private TextView firstImgTextView,secondImgTextView,thirdImgTextView,fourImgTextView;
	private TextView  firstTitleTextView,secondTitleTextView,thirdTitleTextView,fourTitleTextView;
	//个人设置前三个模块
	private String firstTitle="",secondTitle="",thirdTitle="";
	//背景布局
	private LinearLayout classBgLayout;
	//主图布局展开布局
	private LinearLayout detailMenuRelativeLayout;
	/**
	 * The menu block that the "more" slot translates upward by controlHeight and back to 0.
	 */
	private LinearLayout mainLinearLayout;
	//展开列表动画
	private LinearLayout bottomBgLinearLayout,bottomLayout;
	//展开部分类
	private MainUpMenuView mainMenuView;
	//列表数据
	private List<MainBottomModel> dataList;
	//展开动画的位移高度
	private int controlHeight;
	//默认长模块显示
	private LinkedList<MainBottomModel> finalList = new LinkedList<MainBottomModel>();
	/**
	 * Read from the "addFlg" preference. When true, slots two to four come from the saved titles
	 * through switchUser; otherwise they come from the default module order in initModuleList.
	 */
	private boolean isAddFlg;
	/**
	 * True while mainLinearLayout is slid up. onClick uses it to toggle, and controlBgShow uses it
	 * to decide whether the dim background may be shown again.
	 */
	private boolean isUpFlg;
	/**
	 * The three saved titles in slot order. A missing preference key contributes an empty string,
	 * which switchUser matches to no module and so drops.
	 */
	private LinkedList<String> recordList = new LinkedList<String>();
	/**
	 * Entries for the DetailMenuView. Each async result clears it and refills it before the menu
	 * opens.
	 */
	private List<MainBottomModel> mainList = new ArrayList<MainBottomModel>();
	//获取列表rank
	private MenuManager menuManager;
	//进度条
	private ProgressBar progressBar;
	
	//常用模块获取信息
	private HrWorkManager hrWorkManager;
	//考勤等级srank
	private String attendanceRank;

	/**
	 * dealData must run before MainUpMenuView is built, because it assigns bottomBgLinearLayout,
	 * detailMenuRelativeLayout and progressBar, which are passed on here; without that order they
	 * would still be null.
	 */
	public MainBottomMenuView(Activity activity,LinearLayout classBgLayout) {
		super(activity);
		// dealData reads preferences through this.activity rather than through its parameter, so
		// this field has to be set first.
		this.activity = activity;
		dealData(activity);
		this.classBgLayout=classBgLayout;
		// linearLayout is the inherited field that the setTransparent and setBackgroundResume
		// calls in this class are paired with; the code reassigns it before each such call.
		this.linearLayout=classBgLayout;
		//展开部分类
		mainMenuView=new MainUpMenuView(activity,classBgLayout,bottomBgLinearLayout,detailMenuRelativeLayout,progressBar);
		mainMenuView.setControlBgInterface(this);
		//设置隐藏页面的点击事件
		classBgLayout.setOnClickListener(new BgOnClickListener());
	}

	/**
	 * Passing null to dealData selects initData(), which searches this.view, so view must be
	 * assigned before that call.
	 */
	public MainBottomMenuView(View view, Activity activity,LinearLayout classBgLayout) {
		super(activity);
		this.view=view;
		this.activity = activity;
		dealData(null);
		this.classBgLayout=classBgLayout;
		this.linearLayout=classBgLayout;
		//展开部分类
		mainMenuView=new MainUpMenuView(view,activity,classBgLayout,bottomBgLinearLayout,detailMenuRelativeLayout,progressBar);
		mainMenuView.setControlBgInterface(this);
		//设置隐藏页面的点击事件
		classBgLayout.setOnClickListener(new BgOnClickListener());
	}
	
	/**
	 * 数据处理（处理列表的文字和图片的显示）
	 */
	private void dealData(Activity activity){
		//获取个人修改的模块
		SharedPreferences sharePreferences = this.activity.getSharedPreferences("shortcut", Context.MODE_PRIVATE);//SharedPreferences是一个轻量级的存储类
		//查询添加模块的标记
		isAddFlg = sharePreferences.getBoolean("addFlg", false);
		// Both branches end in the same initData call. The saved branch also loads the three
		// titles into recordList first, so switchUser has them when selectShortcut runs.
		if (isAddFlg) {
			firstTitle = sharePreferences.getString("title_0", "");
			secondTitle = sharePreferences.getString("title_1", "");
			thirdTitle = sharePreferences.getString("title_2", "");
			recordList.add(firstTitle);
			recordList.add(secondTitle);
			recordList.add(thirdTitle);
			//数据初始化
			if(activity==null){
				initData();
			}else{
				initData(activity);
			}
			
			this.activity.getResources().getString(R.string.menuLocateAttendance);
		} else {
			//数据初始化
			if(activity==null){
				initData();
			}else{
				initData(activity);
			}
		}
	}
	
	/**
	 * 克隆布局
	 * @param view
	 */
	public void execCloneLayot(View view){
		//获得图片和文字属性
		TextView bottom_second = (TextView) view.findViewById(R.id.bottom_clone_second);
		// Fills a second copy of the bar found under the given view, using the same rule
		// selectShortcut applies to the main bar. Slots two to four read only the first three list
		// entries, so a repeat call shows the same titles.
		TextView bottom_third = (TextView) view.findViewById(R.id.bottom_clone_third);
		TextView bottom_forth = (TextView) view.findViewById(R.id.bottom_clone_forth);
		TextView bottom_second_img = (TextView) view.findViewById(R.id.bottom_clone_second_img);
		TextView bottom_third_img = (TextView) view.findViewById(R.id.bottom_clone_third_img);
		TextView bottom_forth_img = (TextView) view.findViewById(R.id.bottom_clone_forth_img);
		selectShortcut(bottom_second_img, bottom_second, bottom_third_img, bottom_third, bottom_forth_img, bottom_forth);
	}
	
	/**
	 * 数据初始化（登陆显示模块）
	 */
	private void initData() {
		// All lookups go through view, so it must contain the bar layout with these IDs.
		// execOperation then dereferences the results directly.
		firstLinearLayout = (LinearLayout) view.findViewById(R.id.first_part);
		secondLinearLayout = (LinearLayout) view.findViewById(R.id.second_part);
		thirdLinearLayout = (LinearLayout) view.findViewById(R.id.third_part);
		fourLinearLayout = (LinearLayout) view.findViewById(R.id.forth_part);
		moreLinearLayout = (LinearLayout) view.findViewById(R.id.fifth_part);
		mainLinearLayout = (LinearLayout) view.findViewById(R.id.main_menu_layout);
		firstImgTextView = (TextView) view.findViewById(R.id.first_picture);
		firstTitleTextView = (TextView) view.findViewById(R.id.first_title);
		secondImgTextView = (TextView) view.findViewById(R.id.second_picture);
		secondTitleTextView = (TextView) view.findViewById(R.id.second_title);
		thirdImgTextView = (TextView) view.findViewById(R.id.third_picture);
		thirdTitleTextView = (TextView) view.findViewById(R.id.third_title);
		fourImgTextView = (TextView) view.findViewById(R.id.forth_picture);
		fourTitleTextView = (TextView) view.findViewById(R.id.forth_title);
		detailMenuRelativeLayout = (LinearLayout) view.findViewById(R.id.detail_menu_relative_layout);
		bottomBgLinearLayout = (LinearLayout) view.findViewById(R.id.bottom_bg_layout);
		bottomLayout=(LinearLayout)view.findViewById(R.id.bottom_menu_layout);
		progressBar = (ProgressBar) view.findViewById(R.id.bottom_progress);
		//操作
		execOperation();
	}
	
	/**
	 * 数据初始化（切换用户）
	 */
	private void initData(Activity activity) {
		// Same IDs as initData(), but searched in the activity's current content view; used when
		// the bar is part of the activity's own layout.
		firstLinearLayout = (LinearLayout) activity.findViewById(R.id.first_part);
		secondLinearLayout = (LinearLayout) activity.findViewById(R.id.second_part);
		thirdLinearLayout = (LinearLayout) activity.findViewById(R.id.third_part);
		fourLinearLayout = (LinearLayout) activity.findViewById(R.id.forth_part);
		moreLinearLayout = (LinearLayout) activity.findViewById(R.id.fifth_part);
		mainLinearLayout = (LinearLayout) activity.findViewById(R.id.main_menu_layout);
		firstImgTextView = (TextView) activity.findViewById(R.id.first_picture);
		firstTitleTextView = (TextView) activity.findViewById(R.id.first_title);
		secondImgTextView = (TextView) activity.findViewById(R.id.second_picture);
		secondTitleTextView = (TextView) activity.findViewById(R.id.second_title);
		thirdImgTextView = (TextView) activity.findViewById(R.id.third_picture);
		thirdTitleTextView = (TextView) activity.findViewById(R.id.third_title);
		fourImgTextView = (TextView) activity.findViewById(R.id.forth_picture);
		fourTitleTextView = (TextView) activity.findViewById(R.id.forth_title);
		detailMenuRelativeLayout = (LinearLayout) activity.findViewById(R.id.detail_menu_relative_layout);
		bottomBgLinearLayout = (LinearLayout) activity.findViewById(R.id.bottom_bg_layout);
		bottomLayout=(LinearLayout)activity.findViewById(R.id.bottom_menu_layout);
		progressBar = (ProgressBar) activity.findViewById(R.id.bottom_progress);
		//操作
		execOperation();
	}
	

	/**
	 * 布局监听
	 */
	private void execOperation() {
		// All five slots share this object as listener, and onClick tells them apart by view ID.
		firstLinearLayout.setOnClickListener(this);
		secondLinearLayout.setOnClickListener(this);
		thirdLinearLayout.setOnClickListener(this);
		fourLinearLayout.setOnClickListener(this);
		moreLinearLayout.setOnClickListener(this);
		//控制图片和文字的显示
		selectShortcut(secondImgTextView, secondTitleTextView, thirdImgTextView, thirdTitleTextView, fourImgTextView, fourTitleTextView);
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// An UNSPECIFIED spec with size 0 lets measure report each layout's natural size before
		// any layout pass; without it, getMeasuredHeight would still be 0 and the menu would not
		// move.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		bottomLayout.measure(w, h);
		// If the menu measures 300 px and 1 dp converts to 3 px, controlHeight is 297, and that
		// distance is used for the upward translation in onClick.
		mainLinearLayout.measure(w, h);
		//控制高度:主菜单布局高度减1dp，进行动画显示
		controlHeight=mainLinearLayout.getMeasuredHeight()-Util.convertDipOrPx(activity,1);
	}
	
	/**
	 * 第二到第四个模块图片和文字的赋值
	 */
	private void selectShortcut(TextView secondImgTextView,TextView secondTitleTextView,TextView thirdImgTextView,TextView thirdTitleTextView,
			TextView fourImgTextView,TextView fourTitleTextView) {
		// Without saved shortcuts, the first three enabled modules in initModuleList order fill
		// slots two to four. With fewer than three enabled, the slots left over stay blank.
		if (!isAddFlg) {
			// initModuleList replaces dataList with a fresh list on every call, so repeated calls
			// do not accumulate entries.
			initModuleList();
			// Padding with ("", 0) lets get(0..2) never go out of range. A padded slot has its
			// background resource set to 0, which clears it, and an empty title, which matches no
			// branch in getModelList when clicked.
			while (dataList.size() < 3) {
				dataList.add(new MainBottomModel("", 0));
			}
			//第二个
			secondImgTextView
					.setBackgroundResource(dataList.get(0).getImageId());
			secondTitleTextView.setText(dataList.get(0).getTitle());
			//第三个
			thirdImgTextView.setBackgroundResource(dataList.get(1).getImageId());
			thirdTitleTextView.setText(dataList.get(1).getTitle());
			//第四个
			fourImgTextView.setBackgroundResource(dataList.get(2).getImageId());
			fourTitleTextView.setText(dataList.get(2).getTitle());
			// The "more" slot is made visible in both branches, whatever the shortcut source.
			moreLinearLayout.setVisibility(View.VISIBLE);
		} else {
			// switchUser appends to finalList. Only its first three entries reach the screen.
			switchUser();
			while (finalList.size() < 3) {
				finalList.add(new MainBottomModel("", 0));
			}
			//第二到第四个
			secondImgTextView.setBackgroundResource(finalList.get(0).getImageId());
			secondTitleTextView.setText(finalList.get(0).getTitle());
			thirdImgTextView.setBackgroundResource(finalList.get(1).getImageId());
			thirdTitleTextView.setText(finalList.get(1).getTitle());
			fourImgTextView.setBackgroundResource(finalList.get(2).getImageId());
			fourTitleTextView.setText(finalList.get(2).getTitle());
			moreLinearLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 初始化数组模块显示
	 */
	private void initModuleList(){
		// Order decides the default slots. Example: with trace off and attendance, message and
		// calendar on, slots two to four show attendance, message center and calendar. Message
		// center, file center and web login need only their module flag; the others need two
		// flags.
		dataList = new ArrayList<MainBottomModel>();
		//跟踪中心
		if (App.trace01Module&&App.trace01Flg) {
			dataList.add(new MainBottomModel(activity.getResources().getString(R.string.menuTraceCenter), R.drawable.bottom_trace));
		}
		//位置考勤
		if(App.attendanceModule&&App.attendanceFlag){
			dataList.add(new MainBottomModel(activity.getResources().getString(R.string.menuLocateAttendance), R.drawable.bottom_checking));
		}
		//消息中心
		if (App.msgModule) {
			dataList.add(new MainBottomModel(activity.getResources().getString(R.string.menuMsgCenter), R.drawable.bottom_msg));
		}
		//日程安排
		if (App.calendarModule&&App.calendarFlg) {
			dataList.add(new MainBottomModel(activity.getResources().getString(R.string.menuCalendarManage), R.drawable.bottom_schedule));
		}
		//文件中心
		if (App.fileModule) {
			dataList.add(new MainBottomModel(activity.getResources().getString(R.string.menuFileCenter), R.drawable.bottom_doc));
		}
		//通讯录
		if (App.addressModule&&App.addressFlg) {
			dataList.add(new MainBottomModel(activity.getResources().getString(R.string.menuContact),R.drawable.bottom_contact));
		}
		//会议安排
		if (App.meetingModule&&App.meetingFlg) {
			dataList.add(new MainBottomModel(activity.getResources().getString(R.string.menuMeeting),R.drawable.bottom_meeting));
		}
		//即时通讯
		if (App.chatFlg&&App.chatModule) {
			dataList.add(new MainBottomModel(activity.getResources().getString(R.string.menuChat),R.drawable.bottom_chat));
		}
		//工作日记
		if (App.diaryFlg && App.diaryModule){
			dataList.add(new MainBottomModel(activity.getResources().getString(R.string.menuWorkDiary),R.drawable.bottom_diary));
		}
		//发文管理
		if (App.showTrace04&&App.trace04Module) {
			dataList.add(new MainBottomModel(activity.getResources().getString(R.string.menuTraceSend),R.drawable.bottom_send_doc));
		}
		//收文管理
		if (App.showTrace03&&App.trace03Module) {
			dataList.add(new MainBottomModel(activity.getResources().getString(R.string.menuTraceReceive),R.drawable.bottom_receive_doc));
		}
		//汇报中心
		if (App.fileReport&&App.reportModule) {
			dataList.add(new MainBottomModel(activity.getResources().getString(R.string.menuReportCenter),R.drawable.bottom_report));
		}
		//登录WEB
		if (App.webModule) {
			dataList.add(new MainBottomModel(activity.getResources().getString(R.string.menuLoginWEB),R.drawable.bottom_web));
		}
		//任务管理
		if(App.taskFlg&&App.taskModule){
			dataList.add(new MainBottomModel(activity.getResources().getString(R.string.menuTaskManage),R.drawable.bottom_task));
		}
	}
	
	/**列表中模块切换事件
	 * 
	 */
	private void switchUser() {
		// Each saved title is kept, in saved order, only if its module is still enabled. A title
		// that equals no module name, such as an empty string, adds nothing.
		for (String title : recordList) {
			if (title.equals(activity.getResources().getString(R.string.menuTraceCenter))) {
				//跟踪中心
				if (App.trace01Module && App.trace01Flg) {
					finalList.add(new MainBottomModel(title,R.drawable.bottom_trace));
				}
			} else if (title.equals(activity.getResources().getString(R.string.menuLocateAttendance))) {
				//位置考勤
				if(App.attendanceModule&&App.attendanceFlag){
					finalList.add(new MainBottomModel(title, R.drawable.bottom_checking));
				}
			} else if (title.equals(activity.getResources().getString(R.string.menuMsgCenter))) {
				if(App.msgModule){
					finalList.add(new MainBottomModel(title,R.drawable.bottom_msg));
				}
			} else if (title.equals(activity.getResources().getString(R.string.menuMeeting))) {
				if(App.meetingModule&&App.meetingFlg){
					finalList.add(new MainBottomModel(title,R.drawable.bottom_meeting));
				}
			} else if (title.equals(activity.getResources().getString(R.string.menuTaskManage))) {
				if(App.taskFlg&&App.taskModule){
					finalList.add(new MainBottomModel(title,R.drawable.bottom_task));
				}
			} else if (title.equals(activity.getResources().getString(R.string.menuTraceSend))) {
				if (App.showTrace04&&App.trace04Module) {
					finalList.add(new MainBottomModel(title,R.drawable.bottom_send_doc));
				}
			} else if (title.equals(activity.getResources().getString(R.string.menuTraceReceive))) {
				if (App.showTrace03&&App.trace03Module) {
					finalList.add(new MainBottomModel(title,R.drawable.bottom_receive_doc));
				}
			} else if (title.equals(activity.getResources().getString(R.string.menuContact))) {
				if (App.addressModule&&App.addressFlg) {
					finalList.add(new MainBottomModel(title, R.drawable.bottom_contact));
				}
			} else if (title.equals(activity.getResources().getString(R.string.menuChat))) {
				if (App.chatFlg&&App.chatModule) {
					finalList.add(new MainBottomModel(title,R.drawable.bottom_chat));
				}
			} else if (title.equals(activity.getResources().getString(R.string.menuFileCenter))) {
				if (App.fileModule) {
					finalList.add(new MainBottomModel(title,R.drawable.bottom_doc));
				}
			} else if (title.equals(activity.getResources().getString(R.string.menuCalendarManage))) {
				if (App.calendarModule&&App.calendarFlg) {
					finalList.add(new MainBottomModel(title, R.drawable.bottom_schedule));
				}
			} else if (title.equals(activity.getResources().getString(R.string.menuWorkDiary))) {
				if(App.diaryFlg&& App.diaryModule){
					finalList.add(new MainBottomModel(title,R.drawable.bottom_diary));
				}
			} else if (title.equals(activity.getResources().getString(R.string.menuReportCenter))){
				if (App.fileReport&&App.reportModule) {
					finalList.add(new MainBottomModel(title, R.drawable.bottom_report));
				}
			} else if (title.equals(activity.getResources().getString(R.string.menuLoginWEB))) {
				if (App.webModule) {
					finalList.add(new MainBottomModel(title, R.drawable.bottom_web));
				}
			}
		}
		// Top-up when fewer than three saved titles survived. Every enabled module not among the
		// three saved titles is appended in this order, which differs from initModuleList. A saved
		// title whose module is now disabled is also skipped here, because the check compares
		// against the saved titles. Example: saved Meeting, Chat, Diary with chat disabled gives
		// Meeting, Diary, then trace center if enabled, so those three fill the slots.
		if (finalList.size() < 3) {
			//跟踪中心
			if (App.trace01Module && App.trace01Flg) {
				String titleName = activity.getResources().getString(R.string.menuTraceCenter);
				if (!titleName.equals(firstTitle)&&!titleName.equals(secondTitle)&&!titleName.equals(thirdTitle)) {
					finalList.add(new MainBottomModel(titleName,R.drawable.bottom_trace));
				}
			}
			//位置考勤
			if (App.attendanceModule&&App.attendanceFlag) {
				String titleName = activity.getResources().getString(R.string.menuLocateAttendance);
				if (!titleName.equals(firstTitle) && !titleName.equals(secondTitle) && !titleName.equals(thirdTitle)) {
					finalList.add(new MainBottomModel(titleName,R.drawable.bottom_checking));
				}
			}
			//消息中心
			if (App.msgModule) {
				String titleName = activity.getResources().getString(R.string.menuMsgCenter);
				if (!titleName.equals(firstTitle) && !titleName.equals(secondTitle) && !titleName.equals(thirdTitle)) {
					finalList.add(new MainBottomModel(titleName,R.drawable.bottom_msg));
				}
			}
			//会议管理
			if (App.meetingModule&&App.meetingFlg) {
				String titleName = activity.getResources().getString(R.string.menuMeeting);
				if (!titleName.equals(firstTitle) && !titleName.equals(secondTitle) && !titleName.equals(thirdTitle)) {
					finalList.add(new MainBottomModel(titleName,R.drawable.bottom_meeting));
				}
			}
			//任务管理
			if(App.taskFlg&&App.taskModule){
				String titleName = activity.getResources().getString(R.string.menuTaskManage);
				if (!titleName.equals(firstTitle) && !titleName.equals(secondTitle) && !titleName.equals(thirdTitle)) {
					finalList.add(new MainBottomModel(titleName,R.drawable.bottom_task));
				}
			}
			//发文管理
			if (App.showTrace04&&App.trace04Module) {
				String titleName = activity.getResources().getString(R.string.menuTraceSend);
				if (!titleName.equals(firstTitle) && !titleName.equals(secondTitle) && !titleName.equals(thirdTitle)) {
					finalList.add(new MainBottomModel(titleName,R.drawable.bottom_send_doc));
				}
			}
			//收文管理
			if(App.showTrace03&&App.trace03Module){
				String titleName = activity.getResources().getString(R.string.menuTraceReceive);
				if(!titleName.equals(firstTitle)&&!titleName.equals(secondTitle)&&!titleName.equals(thirdTitle)){
					finalList.add(new MainBottomModel(titleName,R.drawable.bottom_receive_doc));
				}
			}
			//通讯录
			if (App.addressModule&&App.addressFlg) {
				String titleName = activity.getResources().getString(R.string.menuContact);
				if (!titleName.equals(firstTitle) && !titleName.equals(secondTitle) && !titleName.equals(thirdTitle)) {
					finalList.add(new MainBottomModel(titleName,R.drawable.bottom_contact));
				}
			}
			//即时通讯
			if (App.chatFlg&&App.chatModule) {
				String titleName = activity.getResources().getString(R.string.menuChat);
				if (!titleName.equals(firstTitle) && !titleName.equals(secondTitle) && !titleName.equals(thirdTitle)) {
					finalList.add(new MainBottomModel(titleName,R.drawable.bottom_chat));
				}
			}
			//文件中心
			if (App.fileModule) {
				String titleName = activity.getResources().getString(R.string.menuFileCenter);
				if (!titleName.equals(firstTitle) && !titleName.equals(secondTitle) && !titleName.equals(thirdTitle)) {
					finalList.add(new MainBottomModel(titleName,R.drawable.bottom_doc));
				}
			}
			//日程管理
			if (App.calendarModule&&App.calendarFlg) {
				String titleName = activity.getResources().getString(R.string.menuCalendarManage);
				if (!titleName.equals(firstTitle) && !titleName.equals(secondTitle) && !titleName.equals(thirdTitle)) {
					finalList.add(new MainBottomModel(titleName,R.drawable.bottom_schedule));
				}
			}
			//工作日记
			if (App.diaryFlg && App.diaryModule) {
				String titleName = activity.getResources().getString(R.string.menuWorkDiary);
				if (!titleName.equals(firstTitle) && !titleName.equals(secondTitle) && !titleName.equals(thirdTitle)) {
					finalList.add(new MainBottomModel(titleName,R.drawable.bottom_diary));
				}
			}
			//汇报中心
			if (App.fileReport&&App.reportModule) {
				String titleName = activity.getResources().getString(R.string.menuReportCenter);
				if (!titleName.equals(firstTitle) && !titleName.equals(secondTitle) && !titleName.equals(thirdTitle)) {
					finalList.add(new MainBottomModel(titleName, R.drawable.bottom_report));
				}
			}
			//网页登录
			if (App.webModule) {
				String titleName = activity.getResources().getString(R.string.menuLoginWEB);
				if (!titleName.equals(firstTitle) && !titleName.equals(secondTitle) && !titleName.equals(thirdTitle)) {
					finalList.add(new MainBottomModel(titleName, R.drawable.bottom_web));
				}
			}
		}
	}
	
	/**
	 * 模块点击事件
	 */
	@Override
	public void onClick(View v) {
		// Clicks that SingleClickSync.isFastDoubleClick reports as a fast repeat are ignored
		// entirely.
		if(!SingleClickSync.isFastDoubleClick()){
			switch (v.getId()) {
			case R.id.first_part:
				//首页
				App.getApp().rememberAct(activity);
				// The home slot registers and retains the current activity with App, then replaces
				// it with the home page and finishes it, fading between the two.
				App.getApp().retainActivity();
				Intent intent=new Intent(activity,HomePageNewActivity.class);
				activity.startActivity(intent);
				activity.finish();
				activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			// Shortcut slots dispatch on their visible title text, so that text must equal one of
			// the menu string resources exactly for any action to happen.
			case R.id.second_part:
				//第二个图标与文字
				getModelList(secondTitleTextView.getText().toString());
				break;
			case R.id.third_part:
				//第三个图标与文字
				getModelList(thirdTitleTextView.getText().toString());
				break;
			case R.id.forth_part:
				//第四个图标与文字
				getModelList(fourTitleTextView.getText().toString());
				break;
			// The "more" slot toggles the menu. When up, it collapses through witdrawView; when
			// down, it shows the dim background and slides the menu up.
			case R.id.fifth_part:
				//列表显示动画
				if(isUpFlg){
					witdrawView();
				}else{
					// linearLayout is pointed back at classBgLayout here because showDetaiMenu may
					// have left it on bottomBgLinearLayout.
					linearLayout=classBgLayout;
					linearLayout.setVisibility(View.VISIBLE);
					//透明度控制动画
					setTransparent(activity);
					// A negative translationY moves the menu up by controlHeight pixels, for
					// example 297.
					mainLinearLayout.animate().translationY(-controlHeight);
					isUpFlg=true;
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 隐藏布局
	 */
	 public void witdrawView(){
		 // Undoes the slide: the menu returns to translation 0, the background is restored and
		 // hidden, and isUpFlg is cleared. It is public so code outside this class can collapse
		 // the menu.
		 linearLayout=classBgLayout;
		 mainLinearLayout.animate().translationY(0);
		 //透明度控制动画
		 setBackgroundResume(activity);
		 linearLayout.setVisibility(View.GONE);
		 isUpFlg=false;
	 }
	
	/**模块列表点击事件
	 * @param  title
	 */
	private void getModelList(String title) {
		//参数验证
		if(title!=null){
			// The activity is registered with App before any branch runs, including the branches
			// that stay on this screen while an async task loads.
			App.getApp().rememberAct(activity);
			App.getApp().retainActivity();
			Intent intent = new Intent();
			// 消息中心
			if (title.equals(activity.getResources().getString(R.string.menuMsgCenter))) {
				//显示动画布局
				bottomBgLinearLayout.setVisibility(View.VISIBLE);
				// The overlay and progress bar appear while the task runs. controlBgShow(false)
				// below hides the class background, and the task's result either opens the detail
				// menu or restores the background.
				progressBar.setVisibility(View.VISIBLE);
				//动画控制
				bottomBgLinearLayout.setBackgroundColor(Color.BLACK);
				bottomBgLinearLayout.setAlpha(0.6f);
				//控制半透明布局
				controlBgShow(false);
				//异步任务获取模块rank
				new getMsgMainListTask().execute();
				// Returning here skips the fade transition at the end, since no activity is
				// started yet; the task decides what opens.
				return;
			} else if (title.equals(activity.getResources().getString(R.string.menuWorkDiary))) {
				// 工作日志
				intent.setClass(activity, DiaryShowList.class);
				activity.startActivity(intent);
				activity.finish();
			} else if (title.equals(activity.getResources().getString(R.string.menuMeeting))) {
				// 会议安排
				intent.setClass(activity, MeetingShowList.class);
				activity.startActivity(intent);
				activity.finish();
			} else if (title.equals(activity.getResources().getString(R.string.menuTaskManage))) {
				// 任务管理
				intent = new Intent(activity, TaskShowList.class);
				activity.startActivity(intent);
				activity.finish();
			} else if (title.equals(activity.getResources().getString(R.string.menuTraceCenter))) {
				// 跟踪中心（全部工作）
				App.traceMark = 0;
				intent.setClass(activity, TraceShowList.class);
				activity.startActivity(intent);
				activity.finish();
			} else if (title.equals(activity.getResources().getString(R.string.menuCalendarManage))) {
				// 日程安排
				intent.setClass(activity, ScheduleShowListActivity.class);
				activity.startActivity(intent);
				activity.finish();
			} else if (title.equals(activity.getResources().getString(R.string.menuContact))) {
				//通讯录(按版本标记选择新旧部门模式)
				boolean isNewFlg = App.versionControlMap.get("deptAddressFlg");
				if(isNewFlg){
					intent.setClass(activity, ContactNewDeptShowList.class);
				}else{
					intent.setClass(activity, ContactShowList.class);
				}
				activity.startActivity(intent);
				activity.finish();
			} else if (title.equals(activity.getResources().getString(R.string.menuChat))) {
				// 即时通讯
				App.recordLastAct = activity;
				intent.setClass(activity, ChatMainActivity.class);
				activity.startActivity(intent);
				activity.finish();
			} else if (title.equals(activity.getResources().getString(R.string.menuFileCenter))) {
				// 文档中心
				//显示动画布局
				bottomBgLinearLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				//动画控制
				bottomBgLinearLayout.setBackgroundColor(Color.BLACK);
				bottomBgLinearLayout.setAlpha(0.6f);
				//控制半透明布局
				controlBgShow(false);
				//异步任务获取模块rank
				new getDocMainListTask().execute();
			} else if (title.equals(activity.getResources().getString(R.string.menuLocateAttendance))) {
				// 常用模块：位置考勤
				new ShortUITask().execute(new String[][]{});
			} else if (title.equals(activity.getResources().getString(R.string.menuReportCenter))) {
				// 工作汇报
				intent.setClass(activity, ReportListActivity.class);
				activity.startActivity(intent);
				activity.finish();
			} else if (title.equals(activity.getResources().getString(R.string.menuTraceSend))) {
				// 发文
				App.traceMark = 1;
				intent.setClass(activity, TraceShowList.class);
				activity.startActivity(intent);
				activity.finish();
			} else if (title.equals(activity.getResources().getString(R.string.menuTraceReceive))) {
				// 签收
				App.traceMark = 2;
				intent.setClass(activity, TraceShowList.class);
				activity.startActivity(intent);
				activity.finish();
			} else if (title.equals(activity.getResources().getString(R.string.menuLoginWEB))) {
				// 网页登录
				new ClientURLStrForPhoneTask().execute();
				return;
			}
			// The fade runs after startActivity and finish in the branches that fall through to
			// here.
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}
	
	/**
	 * 展开显示模块的详细菜单
	 * @param methodType
	 */
	private void showDetaiMenu(String methodType){
		//判断详细菜单是否已展开
		if (detailMenuRelativeLayout.getVisibility()!= View.VISIBLE) {
			classBgLayout.setVisibility(View.GONE);
			detailMenuRelativeLayout.setVisibility(View.VISIBLE);
			DetailMenuView detailMenuView;
			// Uses the constructor that matches how this bar was built: with a root view or from
			// the activity.
			if(view==null){
				detailMenuView = new DetailMenuView(activity, mainList,classBgLayout,detailMenuRelativeLayout,bottomBgLinearLayout,methodType);
			}else{
				detailMenuView = new DetailMenuView(view,activity,mainList,classBgLayout,detailMenuRelativeLayout,bottomBgLinearLayout,methodType);
			}
			// methodType is "msg" or "doc", depending on which task produced mainList.
			detailMenuView.setSkipFlgStr(methodType);
			// Registering this object lets the detail menu call resumeUpMenuBg later to restore
			// the main background.
			detailMenuView.setResumeUpMenuBgInterface(this);
			//控制半透明布局
			bottomBgLinearLayout.setVisibility(View.VISIBLE);
			// linearLayout now refers to the overlay for the setTransparent call; the next
			// controlBgShow points it back at classBgLayout.
			linearLayout=bottomBgLinearLayout;
			setTransparent(activity);
		}
	}

	
	/**异步访问，获取消息主列表
	 */
	private class getMsgMainListTask extends AsyncTask<String, String, List<MessageItemModel>> {

		@Override
		protected List<MessageItemModel> doInBackground(String... params) {
			// Runs off the main thread; getMenuManager creates the MenuManager on first use.
			return getMenuManager().getMainMessageList();
		}

		@Override
		protected void onPostExecute(List<MessageItemModel> messageItemList) {
			super.onPostExecute(messageItemList);
			// A null result hides the overlay and progress bar and opens no menu. An empty list means
			// the user has no rank for any message module, so a toast is shown and no menu opens.
			if (messageItemList != null) {
				// The progress bar is hidden in every outcome. The null checks keep this safe when
				// the bar was not found.
				if (progressBar != null) {progressBar.setVisibility(View.GONE);}
				//重置list、add数据
				mainList.clear();
				if(messageItemList.size() == 0){
					//没有权限
					Toast.makeText(activity, activity.getResources().getString(R.string.msgNoModuleRank), Toast.LENGTH_SHORT).show();
				}else{
					for (int i = 0; i < messageItemList.size(); i++) {
						// Each entry shows the module name and carries the full message model for
						// the detail menu.
						mainList.add(new MainBottomModel( messageItemList.get(i).getModuleName(),messageItemList.get(i)));
					}
					showDetaiMenu("msg");
				}
			} else {
				// On a null result the overlay is hidden and controlBgShow(true) restores the
				// class background, but only if the menu is still slid up.
				if (progressBar != null) {progressBar.setVisibility(View.GONE);}
				bottomBgLinearLayout.setVisibility(View.GONE);
				controlBgShow(true);
			}
		}
	}
	
	/**
	 * 获取列表rank
	 * @return
	 */
	private synchronized MenuManager getMenuManager() {
		// synchronized because the background task calls this; one MenuManager is created and
		// reused for later lookups.
		if (menuManager == null) {
			menuManager = new MenuManager();
		}
		return menuManager;
	}
	
	//获取文件中心rank
	private class getDocMainListTask extends AsyncTask<Void, Void, List<DocCenterModel>>{

		@Override
		protected List<DocCenterModel> doInBackground(Void... params) {
			// A new DocManager is created for each run of this task.
			return new DocManager().getDocumentCenterList();
		}

		@Override
		protected void onPostExecute(List<DocCenterModel> docMainList) {
			super.onPostExecute(docMainList);
			// Unlike the message task, an empty non-null list still opens the detail menu, with no
			// entries.
			if (docMainList != null) {
				if (progressBar != null) {progressBar.setVisibility(View.GONE);}
				//重置list、add数据
				mainList.clear();
				for (int i = 0; i < docMainList.size(); i++) {
					mainList.add(new MainBottomModel(docMainList.get(i).getName(),docMainList.get(i)));
				}
				showDetaiMenu("doc");
			} else {
				if (progressBar != null) {progressBar.setVisibility(View.GONE);}
				bottomBgLinearLayout.setVisibility(View.GONE);
				controlBgShow(true);
			}
		}
	}
	
	//获取WEB url地址
	private class ClientURLStrForPhoneTask
			extends
			AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(
				Void... params) {
			return new MainManager()
					.getClientURLStrForPhone();
		}

		@Override
		protected void onPostExecute(
				String urlString) {
			super.onPostExecute(urlString);
			// A null URL shows a toast. Otherwise App.BASE_DOMAIN plus the returned path is opened
			// with ACTION_VIEW, so the system picks an app able to show it, and this activity is
			// not finished.
			if (urlString == null) {
				CommToast.show(activity,
						R.string.commonNoUrl);
			} else {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri
						.parse(App.BASE_DOMAIN
								+ urlString);
				intent.setData(content_url);
				activity.startActivity(intent);
			}
		}
	}
	
	/**
	 * 动画背景常驻接口(主布局背景透明度控制接口)
	 * @param flg 是否控制透明度标记
	 */
	@Override
	public void controlBgShow(Boolean flg) {
		// Always points linearLayout back at classBgLayout first, undoing showDetaiMenu's switch
		// to the overlay.
		linearLayout = classBgLayout;
		// true re-shows the dim background only when the menu is slid up; otherwise, and always
		// for false, the background is restored and hidden. Example: getModelList passes false
		// while loading, and a failed load passes true, which brings the dimming back only if
		// isUpFlg is set.
		if (flg&&isUpFlg) {
			classBgLayout.setVisibility(View.VISIBLE);
			// 控制背景透明度
			setTransparent(activity);
		} else {
			setBackgroundResume(activity);
			classBgLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void resumeUpMenuBg() {
		// Called back by DetailMenuView; it behaves the same as controlBgShow(true).
		controlBgShow(true);
	}
	
	/**背景点击事件：收起列表
	 */
	private class BgOnClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Tapping the dim background collapses the menu the same way witdrawView does, so the
			// next "more" click slides it up again.
			classBgLayout.setVisibility(View.GONE);
			//动画显示
			mainLinearLayout.animate().translationY(0);
			//透明度控制动画
			setBackgroundResume(activity);
			//点击隐藏列表，再次点击menu级别1触发列表显示
			isUpFlg=false;
		}

	}
	
			/**
			 * 常用模块：位置考勤
			 */
			private class ShortUITask extends AsyncTask<String[], String[], String>
			{

				@Override
				protected String doInBackground(String[]... params)
				{
					// The HrWorkManager is created on first use with this activity and reused on
					// later runs.
					if (hrWorkManager == null)
					{
						hrWorkManager = new HrWorkManager(activity);
					}
					//获取考勤等级
					attendanceRank = hrWorkManager.getAttendanceRank();

					return attendanceRank;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);

					//判断Rank
					if (attendanceRank == null) {
						CommToast.show(activity,R.string.hrworkRankError,Toast.LENGTH_LONG);
					} else if ("0".equals(attendanceRank)) {// 没有查看权限
						CommToast.show(activity,R.string.hrworkNotHaveRank,Toast.LENGTH_LONG);
					} else if ("1".equals(attendanceRank)) {// 没有关联ip所在的等级
						CommToast.show(activity,R.string.hrworkIpError,Toast.LENGTH_LONG);
					} else {
						//跳到位置考勤
						App.recordLastAct = activity;
						Intent intent = new Intent();
						intent.setClass(activity, HrWorkMainActivity.class);
						intent.putExtra("attendanceRank", attendanceRank);
						activity.startActivity(intent);
						activity.finish();
					}
				}
			}

	
}
