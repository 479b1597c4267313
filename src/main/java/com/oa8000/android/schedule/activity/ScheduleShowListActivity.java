/*
 * Drives the schedule screen, which shows calendar entries either as a swipeable day timeline
 * under a swipeable week strip, or as a month grid with a list of the picked day's entries below
 * it. On start a background task asks the schedule manager whether other users' schedules may be
 * viewed, then a load task fills the local SQLite store and builds the view-pager adapters. The
 * public builders createDayView, createWeekView and createWeekDayView produce the page views for a
 * given date. The day pager, week strip and month grid share mutable fields
 * (scheduleMonthShowDate, opdm, recordDate, currentPosition, currentWeekPosition), and the
 * navigation methods update those fields before they repaint. Repeating entries are kept as parent
 * rows and are expanded for each shown day by checkCycleCalendar, getCalendarDay and setDayList.
 */
package com.oa8000.android.schedule.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.ListViewAct;
import com.oa8000.android.common.model.ObjectModel;
import com.oa8000.android.meeting.activity.MeetingDetailActivity;
import com.oa8000.android.menu.view.MainBottomMenuView;
import com.oa8000.android.schedule.adapter.ScheduleDayViewPagerAdapter;
import com.oa8000.android.schedule.adapter.ScheduleMonthAdapter;
import com.oa8000.android.schedule.adapter.ScheduleMonthListAdapter;
import com.oa8000.android.schedule.adapter.ScheduleWeekViewPagerAdapter;
import com.oa8000.android.schedule.manager.ScheduleManager;
import com.oa8000.android.schedule.model.CalendarVOModel;
import com.oa8000.android.schedule.model.ScheduleTimeColumnVOModel;
import com.oa8000.android.schedule.model.ScheduleTimeRowVOModel;
import com.oa8000.android.schedule.util.SQLiteDAOImpl;
import com.oa8000.android.schedule.view.GridViewByMonth;
import com.oa8000.android.schedule.view.ListViewByMonth;
import com.oa8000.android.schedule.view.ScrollViewByMonth;
import com.oa8000.android.sort.model.SortModel;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.DateTimePickDialogUtil;
import com.oa8000.android.util.OaPubDateManager;
import com.oa8000.android.util.ReflectUtil;
import com.oa8000.android.util.SortFiltrate;
import com.oa8000.android.util.SpecialCalendar;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 功能：日程管理
 * 
 */
public class ScheduleShowListActivity extends ListViewAct implements View.OnClickListener, SortFiltrate.TitleOnClickInterface,
		GestureDetector.OnGestureListener, ListViewByMonth.ListViewMoveAnimInterface,
		DateTimePickDialogUtil.DateTimePickSureClickInterface {
	/** 月历单元格高度 **/
	public static int itemHeight;
	/**
	 * 主菜单View
	 */
	private MainBottomMenuView mainBottomMenuView;

	/**
	 * Created on first use by getScheduleManager, which the background tasks also call.
	 */
	private ScheduleManager scheduleManager;
	/** 当前时间 **/
	private String currentDate = "";
	/** 时间格式 **/
	private SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");

	/** 右部更新图标 **/
	private ImageView rightPartUpdateImg;
	/**
	 * Hidden while a reload runs; ScheduleAllCalendarTask and getInitCalendarData show it again
	 * when data is ready.
	 */
	private TextView scheduleDayBtn;// 日月切换
	/**
	 * Container for the day pager and week strip; it is visible while switchMonthAndDay is false.
	 */
	private RelativeLayout scheduleDayShowLayout;
	/**
	 * Date manager for the day shown in the day pager. nextDay, previousDay, nextWeek and
	 * previousWeek replace it, WeekDayTouchListener reads its weekday to work out how far to move,
	 * and buildScheduleListView falls back to it when passed null.
	 */
	private OaPubDateManager opdm;
	/**
	 * Base year, month and day that each ScheduleMonthAdapter offsets from by jumpYear and
	 * jumpMonth; they are rebased to scheduleMonthShowDate when the month view opens, when a
	 * reload finishes, and when a title date is picked.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	private RelativeLayout scheduleMonthShowLayout;
	/**
	 * String parts of the selected date. initData and setDateArgument zero-pad month and day,
	 * while grid taps and reloads take year and month as the month adapter returns them.
	 */
	private String scheduleYear;
	private String scheduleMonth;
	private String scheduleDay;
	/**
	 * Month and year arrows; each shows the spinner and pages through LoadDataDialogThread.
	 */
	private ImageView previousMonthImageView;
	private ImageView nextMonthImageView;
	private ImageView previousYearImageView;
	private ImageView nextYearImageView;
	/**
	 * Supplies the leap-year check and month lengths for monthly repeat occurrences in
	 * createNewCalendarStarTime.
	 */
	private SpecialCalendar spCalendar;
	/**
	 * Hides the loading view when it receives message 0.
	 */
	private HHandler handler;
	/**
	 * Pixels per minute on the day timeline, so an hour slot is 60 * element pixels tall. It
	 * starts as one dip in pixels, and initData overrides it for two exact screen sizes.
	 */
	private float element;
	/**
	 * Result of getCheckOtherCalendarFlg. Value 1 adds the "others' schedule" navigation entry,
	 * any non-zero value starts ScheduleOtherCheckTask, and the value is passed to the create
	 * screen as newFlg. A manual sync resets it to 0.
	 */
	private int permissionFlag = 0;
	/**
	 * Set by addGridView. initData declares a local of the same name, so the field does not change
	 * there.
	 */
	private int screenWidth;
	/** 编辑权限列表 **/
	public String[] userList;
	/** 页卡脚标 **/
	public int currentPosition = 500;
	/** 周页卡脚标 **/
	public int currentWeekPosition = 500;
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	/**
	 * Maps the current-time line view to the day it sits on. createDayView clears it before each
	 * put, so it holds at most one entry, and sendTimeUpdateNotice moves that one view every
	 * minute.
	 */
	private HashMap<RelativeLayout, OaPubDateManager> currentLineMap = new HashMap<RelativeLayout, OaPubDateManager>();
	/**
	 * Scrolls currScrollView to the y value carried in the message's what field; createDayView
	 * sends it when it builds today's page.
	 */
	private Handler currScrollHandler;
	private ScrollView currScrollView;
	/**
	 * Runs TimeRunnable once a second; onDestroy removes its callbacks.
	 */
	private Handler timeHandler = new Handler();
	private boolean monthFirst = true;

	/**
	 * Month offset from month_c for the grid shown. previousMonth and nextMonth step it by one,
	 * and every rebase of year_c and month_c resets it to 0. It is static, so every instance of
	 * this screen shares it.
	 */
	private static int jumpMonth = 0; // 每次滑动，增加或减去一个月,默认为0（即显示当前月）

	/**
	 * Year offset from year_c, stepped by previousYear and nextYear and reset to 0 with jumpMonth.
	 */
	private static int jumpYear = 0; // 滑动跨越一年，则增加或者减去一年,默认为0(即当前年)
	/**
	 * Adapter of the grid on screen. It is rebuilt on every page change and supplies the shown
	 * year and month, the first and last cell of the month's days, and the date text of a tapped
	 * cell.
	 */
	private ScheduleMonthAdapter calendarAdapter = null;
	/**
	 * addGridView replaces it with a fresh grid on every navigation, and the new grid is then
	 * added to the flipper.
	 */
	private GridViewByMonth gridView = null;
	/**
	 * Fed by the grid's touch listener, with this activity as listener; of the gesture callbacks
	 * only onFling acts.
	 */
	private GestureDetector gestureDetector = null;
	private TextView topTextTextView = null;
	/**
	 * Holds the month grids. Each navigation adds the new grid, animates, and removes index 0, so
	 * the old grid is dropped.
	 */
	private ViewFlipper flipper = null;
	/**
	 * Concatenation of scheduleYear, scheduleMonth and scheduleDay with no separators, for example
	 * "yyyy" + "03" + "05" after setDateArgument.
	 */
	private String recordDate;
	/**
	 * True while the month grid is shown, false while the day timeline is shown.
	 */
	private boolean switchMonthAndDay = false;
	/**
	 * Entries listed under the month grid. ScheduleMonthItemOnclick indexes this field by row
	 * position, so it must be the same list the list adapter was built from.
	 */
	private List<CalendarVOModel> calendarVOModelList = new ArrayList<CalendarVOModel>();
	private List<CalendarVOModel> fullDayList = new ArrayList<CalendarVOModel>();
	private List<CalendarVOModel> otherTimeList = new ArrayList<CalendarVOModel>();
	/**
	 * Shared spinner for sync and month or year paging; on dismissal DisMisListener hides the
	 * loading view and stops the refresh animation.
	 */
	private ProgressDialog progressReminderDialog;
	private ScheduleMonthListAdapter calendarMonthListAdapter = null;
	protected ListViewByMonth monthListView;
	/**
	 * True while viewing the schedule of userList[0] rather than App.USER_ID. It picks the user id
	 * for every query and the parent list used for repeats.
	 */
	private boolean checkOtherFlg = false;
	private boolean goinMonthOrDayState = false;
	private LinearLayout showDetailListLayout;
	private LinearLayout calenderShowLayout;
	/**
	 * One-based grid row of the last tapped cell, or -1 until the scroll listener first reads it
	 * from the adapter. The collapse animation lifts the calendar by (lineNum - 1) rows so this
	 * row stays visible.
	 */
	private int lineNum = -1;
	/**
	 * True while the calendar is collapsed. It blocks month flings and makes
	 * ScrollViewOnTouchListener consume touches until moveAnim clears it.
	 */
	private boolean isStopFlg = false;
	/**
	 * Set when the collapse animation has run, so that later ACTION_MOVE events do not restart it.
	 */
	private boolean isTopFlg = false;
	/**
	 * Set when the year-month picker opens; titleDateOnClickShowDate acts only while it is set and
	 * clears it, so each pick is handled once.
	 */
	private boolean initTitleClickFlg = false;
	/**
	 * Local SQLite access for calendar rows. It is recreated with true as the second argument on
	 * manual sync and after a created entry, and with false in onCreate.
	 */
	private SQLiteDAOImpl dateBase;
	private ScrollViewByMonth scrollView;
	private int control_year_c = 0;
	private int control_month_c = 0;
	private int control_day_c = 0;

	/**
	 * The selected day, used by both modes. Grid taps, title picks, nextDay and previousDay write
	 * it, and the mode switch, LoadDataThread and reloads read it to decide which month and day to
	 * show.
	 */
	private Date scheduleMonthShowDate = new Date();
	/**
	 * False until the month view is first built; after that HandlerSwitch removes the old grid at
	 * index 0 before it inserts the new one.
	 */
	private boolean firstFlg = false;
	private boolean monthCalenderHiddenOrShowFlg = false;
	private boolean initIntoFlg = false;

	/**
	 * Rotation played on the refresh icon during a sync. It is cleared when a load finishes or the
	 * spinner is dismissed.
	 */
	private Animation operatingAnim;
	/**
	 * Shows the sync-finished toast and clears refresh.
	 */
	private AllUpdateHandler allUpdateHandler;
	/**
	 * True during a manual sync. It stops ScheduleCheckTask from rebuilding the navigation title,
	 * and with clear it triggers the toast and closes the spinner.
	 */
	private boolean refresh;
	/**
	 * Guards newSchedule against opening several create screens; onActivityResult resets it.
	 */
	private boolean isCreateFlg;
	private LinearLayout bottomBgLinearLayout;
	private LinearLayout coverLayout;
	/**
	 * Full entry list that createDayViewMap splits into per-day maps; showScheduleDetail searches
	 * it for the child of a ROOT entry.
	 */
	private List<CalendarVOModel> calendarListAllData;
	/**
	 * Static map shared across instances, cleared before every reload.
	 */
	public static HashMap<String, HashMap<String, CalendarVOModel>> cycleMap = new HashMap<String, HashMap<String, CalendarVOModel>>();
	/**
	 * Entry id to entry, rebuilt by createDayViewMap on each pass.
	 */
	private HashMap<String, CalendarVOModel> calendarMap;
	/**
	 * Repeating parent entries for App.USER_ID from getCycleCalendarList. checkCycleCalendar
	 * expands them into each day it builds; otherParentCalendarMap holds the same for userList[0].
	 */
	public List<CalendarVOModel> myParentCalendarMap;
	public List<CalendarVOModel> otherParentCalendarMap;

	/** 页卡内容填充适配器 **/
	private ScheduleDayViewPagerAdapter viewAdapter;
	/** 页卡内容填充对象 **/
	private ViewPager viewPager;
	/** 页卡内容填充对象 **/
	private ViewPager weekViewPager;
	/** 页卡内容填充适配器 **/
	private ScheduleWeekViewPagerAdapter weekViewAdapter;
	/**
	 * Week page that holds the selected day. changeTextColor indexes its seven column layouts 0 to
	 * 6.
	 */
	private LinearLayout currentWeekLayout;
	/** 上次选择的日期 **/
	private TextView lastTextView;
	/** 页卡内容宽度 **/
	private int weekTotalWidth;
	/**
	 * Touch-down and touch-up x of a week cell; a move of under 5 pixels either way counts as a
	 * tap.
	 */
	private int weekDownX;
	private int weekUpX;
	/**
	 * Main-thread receiver for LoadDataDialogThread messages. It runs the paging method named in
	 * the message and always dismisses the spinner; ScheduleAllCalendarTask also sends it an empty
	 * message to close the spinner after a sync.
	 */
	private CancleProgressDialogHandler cancleProgressDialogHandler;
	/**
	 * False while a navigation-menu reload runs, which blocks the new-schedule button until
	 * ScheduleAllCalendarTask finishes.
	 */
	private boolean allDataIsOkFlag = true;

	/** onCreate方法 **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The handlers are created before initData because initData starts ScheduleCheckTask,
		// whose follow-up tasks post to them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_list);
		super.initLoadingView();
		initIntoFlg = true;
		currScrollHandler = new currentScrollHandl(this);
		cancleProgressDialogHandler = new CancleProgressDialogHandler(this);
		allUpdateHandler = new AllUpdateHandler(this);
		// Opens the local store with false as the second argument; the sync paths pass true
		// instead.
		dateBase = new SQLiteDAOImpl(this, false);
		initData();
	}

	/** 加载初始化数据 **/
	private void initData() {
		// These navigation fields are inherited from ListViewAct and must be bound before
		// initCheckTitle calls beginInitData.
		navigationRelativeLayout = (RelativeLayout) findViewById(R.id.navigation);
		leftPartTextView = (TextView) findViewById(R.id.left_part);
		moduleNameTextView = (TextView) findViewById(R.id.module_name);
		moduleNameTextView.setText(getResources().getString(R.string.scheduleMySchedule));
		scheduleDayBtn = (TextView) findViewById(R.id.left_part_schedule_day);
		scheduleDayBtn.setOnClickListener(this);

		/** 右侧新增图标 **/
		rightPartImgLayout = (LinearLayout) findViewById(R.id.right_part_img_layout);
		// Forces the create button area to 50 dip wide.
		ViewGroup.LayoutParams params = rightPartImgLayout.getLayoutParams();
		params.width = Util.dip2px(this, 50);
		rightPartImgLayout.setLayoutParams(params);
		rightPartImgLayout.setOnClickListener(this);
		rightPartImageView = (ImageView) findViewById(R.id.right_part_img);
		rightPartImageView.setImageResource(R.drawable.common_create);
		rightPartTextView = (TextView) findViewById(R.id.right_part);
		leftPartTextView.setOnClickListener(this);
		rightPartTextView.setOnClickListener(this);
		navMenuLinearLayout = (LinearLayout) findViewById(R.id.navigation_list_view_layout);
		/** 右侧更新图标 **/
		rightPartUpdateImg = (ImageView) findViewById(R.id.right_part_update_img);
		rightPartUpdateImg.setImageResource(R.drawable.schedule_update);
		rightPartUpdateImg.setOnClickListener(this);

		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.schedule_refresh_rotate);
		// A linear interpolator keeps the refresh icon spinning at constant speed rather than
		// easing in and out.
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		/** 列表按钮 **/
		pullDownImageView = (ImageView) findViewById(R.id.pull_down);
		/** 底部菜单 **/
		defBottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout_default);
		defBottomLinearLayout.setOnClickListener(this);

		/** 底部菜单替换 **/
		changeBottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout_change);
		// Places the replacement bottom menu at frameHeight, the inherited frame height, so it
		// starts out of the visible area.
		changeBottomLinearLayout.setY(frameHeight);

		/** 底部可视区域 **/
		bottomBgLinearLayout = (LinearLayout) findViewById(R.id.bottom_bg_dis_layout);

		// Builds the main bottom menu over the visible bottom area as a clone of the default
		// layout; onActivityResult withdraws it or rebuilds it.
		mainBottomMenuView = new MainBottomMenuView(this, bottomBgLinearLayout);
		mainBottomMenuView.execCloneLayot(defBottomLinearLayout);

		coverLayout = (LinearLayout) findViewById(R.id.cover_bottom_layout);

		Date date = new Date();

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// These locals shadow the screenWidth field and are used only for the element override
		// below.
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();

		/** 每分钟对应的高度 **/
		element = Util.dip2px(this, 1);
		// The base of one dip per minute is replaced by a fixed value on exactly 540x960 screens
		// and reduced by a quarter pixel on exactly 1080x1800 screens.
		if (screenWidth == 540 && screenHeight == 960) {
			element = 1.5F;
		}
		if (screenWidth == 1080 && screenHeight == 1800) {
			element -= 0.25F;
		}

		opdm = new OaPubDateManager();

		handler = new HHandler(this);
		/** 日历对象类 **/
		spCalendar = new SpecialCalendar();
		/** 当前日期 **/
		currentDate = simpleDateFormat2.format(date);
		// The date is split from its yyyy-MM-dd form; the int copies lose the zero padding, while
		// the string copies below keep it, for example month "03".
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);

		control_year_c = year_c;
		control_month_c = month_c;
		control_day_c = day_c;

		scheduleYear = currentDate.split("-")[0];
		scheduleMonth = currentDate.split("-")[1];
		scheduleDay = currentDate.split("-")[2];
		recordDate = this.scheduleYear + this.scheduleMonth + this.scheduleDay;

		viewPager = (ViewPager) findViewById(R.id.viewPage);
		weekViewPager = (ViewPager) findViewById(R.id.week_view_pager);

		calendarListAllData = new ArrayList<CalendarVOModel>();
		calendarMap = new HashMap<String, CalendarVOModel>();
		/** 时间线程 **/
		Runnable timeRunnable = new TimeRunnable();
		// The first post starts TimeRunnable, which then reschedules itself every second.
		timeHandler.post(timeRunnable);

		gestureDetector = new GestureDetector(this);
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		// The flipper starts empty, so the first month switch inserts its grid at index 0 without
		// removing anything.
		flipper.removeAllViews();
		topTextTextView = (TextView) findViewById(R.id.toptext);
		topTextTextView.setOnClickListener(this);
		/** 隐藏月日历 **/
		scheduleMonthShowLayout = (RelativeLayout) findViewById(R.id.schedule_month_show_layout);
		/** 显示天日历 **/
		scheduleDayShowLayout = (RelativeLayout) findViewById(R.id.schedule_day_show_layout);
		previousMonthImageView = (ImageView) findViewById(R.id.previous_month);
		nextMonthImageView = (ImageView) findViewById(R.id.next_month);
		previousMonthImageView.setOnClickListener(this);
		nextMonthImageView.setOnClickListener(this);
		previousYearImageView = (ImageView) findViewById(R.id.previous_year);
		nextYearImageView = (ImageView) findViewById(R.id.next_year);
		previousYearImageView.setOnClickListener(this);
		nextYearImageView.setOnClickListener(this);
		scrollView = (ScrollViewByMonth) findViewById(R.id.scroll_view_by_month);
		// The scroll view receives the flipper, and its touch listener collapses the calendar when
		// the list is dragged.
		scrollView.setViewFlipper(flipper);
		scrollView.setOnTouchListener(new ScrollViewOnTouchListener());

		showDetailListLayout = (LinearLayout) findViewById(R.id.schedule_month_show_list_layout);
		calenderShowLayout = (LinearLayout) findViewById(R.id.calender_show);

		monthListView = (ListViewByMonth) findViewById(R.id.schedule_month_show_list);
		monthListView.setListViewMoveAnimInterface(this);
		// The month list reports its release back through moveAnim and scrolls within this parent.
		monthListView.setParentScrollView(scrollView);
		progressReminderDialog = new ProgressDialog(this);
		progressReminderDialog.setTitle(getResources().getString(R.string.commonWait));
		progressReminderDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressReminderDialog.setMessage(getResources().getString(R.string.commonLoad));
		progressReminderDialog.setOnDismissListener(new DisMisListener());
		// The navigation drop-down is parked 160 dip above its slot, and the same offset closes it
		// from onClick and dataSynchronism.
		navMenuLinearLayout.setY(Util.dip2px(this, -160));
		pullDownImageView.animate().rotation(0);
		// The first load runs without clearing the local store; manual sync and createCall pass
		// true instead.
		new ScheduleCheckTask(false).execute();
	}

	/** 初始化title **/
	private void initCheckTitle() {
		// Builds the navigation entries: "my schedule" always comes first and starts selected, and
		// "others' schedule" is added, with the title click listener, only when permissionFlag is
		// 1. handleNavMenu positions 0 and 1 follow this order.
		navMenuLinearLayout = (LinearLayout) findViewById(R.id.navigation_list_view_layout);
		navigationList = new ArrayList<SortModel>();
		navigationList.clear();
		sortModel = new SortModel(getResources().getString(R.string.scheduleMySchedule), true);
		navigationList.add(sortModel);
		if (permissionFlag == 1) {
			navigationRelativeLayout.setOnClickListener(new NavigationOnClickListener());
			sortModel = new SortModel(getResources().getString(R.string.scheduleOtherSchedule), false);
			navigationList.add(sortModel);
		}
		super.beginInitData();
	}

	/** 回调方法 **/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reset on every result so the create button works again after the create or detail screen
		// returns.
		isCreateFlg = false;
		// Request 102 with no data triggers a full reload; any other request with no data does
		// nothing.
		if (data == null) {
			if (requestCode == 102) {
				reload();
			}
		} else {
			// Only RESULT_OK is handled; other result codes end here after the flag reset.
			if (resultCode == RESULT_OK) {
				if (requestCode == 102) {
					// For request 102 the "refresh" extra chooses between a fresh bottom menu,
					// cloned again from the default layout, and withdrawing the existing one.
					boolean flag = data.getBooleanExtra("refresh", false);
					if (flag) {
						MainBottomMenuView mainBottomMenuView = new MainBottomMenuView(this, bottomBgLinearLayout);
						mainBottomMenuView.execCloneLayot(defBottomLinearLayout);
						mainBottomMenuView.witdrawView();
					} else {
						this.mainBottomMenuView.witdrawView();
					}
				} else {
					// Results from the create and detail screens, both started with request 1,
					// report through "returnFlg", or "returnFlag" when the first key is absent.
					String returnFlg = "";
					if (null != data.getExtras()) {
						returnFlg = data.getExtras().getString("returnFlg");
						if (null == returnFlg) {
							returnFlg = data.getExtras().getString("returnFlag");
						}
					}

					// "view" and "back" leave the screen unchanged, and "finish" re-syncs through
					// createCall. Any other value, including none, clears every cache and reloads
					// with clear set to true.
					if ("view".equals(returnFlg) || "back".equals(returnFlg)) {
						return;
					} else if ("finish".equals(returnFlg)) {
						showLoading();
						/** 天月按钮隐藏 **/
						scheduleDayBtn.setVisibility(View.GONE);
						createCall();
					} else {
						showLoading();
						/** 天月按钮隐藏 **/
						scheduleDayBtn.setVisibility(View.GONE);
						calendarListAllData.clear();
						viewAdapter.clearViewMap();
						calendarMap.clear();
						ScheduleDayViewUtil.myDayMap.clear();
						ScheduleDayViewUtil.otherDayMap.clear();
						ScheduleDayViewUtil.myParentCalendarMap.clear();
						ScheduleDayViewUtil.otherParentCalendarMap.clear();
						cycleMap.clear();
						new ScheduleAllCalendarTask().execute(true);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Click dispatcher for the header buttons, the month arrows, the title and the timeline
		// background.
		switch (v.getId()) {
		case R.id.right_part_img_layout:
			// New entries are blocked while a navigation-menu reload has allDataIsOkFlag set to
			// false.
			if (allDataIsOkFlag) {
				newSchedule();
			}
			break;
		case R.id.left_part_schedule_day:
			clickDayMonthSwitchBtn();
			break;
		// Tapping a day timeline closes an open navigation drop-down and resets the arrow
		// rotation.
		case R.id.schedule_time_scroll_view_layout:
			if (isNavFlg) {
				navMenuLinearLayout.animate().y(Util.dip2px(this, -160));
				pullDownImageView.animate().rotation(0);
				isNavFlg = false;
			}
			break;
		case R.id.right_part_update_img:
			progressReminderDialog.show();
			dataSynchronism();
			break;
		case R.id.previous_month:
			// The spinner is shown first; the worker thread waits 100 ms and then posts the flag,
			// so the grid rebuild runs on the main thread through cancleProgressDialogHandler,
			// which dismisses the spinner.
			progressReminderDialog.show();
			new LoadDataDialogThread("previousMonth").start();
			break;
		case R.id.next_month:
			progressReminderDialog.show();
			new LoadDataDialogThread("nextMonth").start();
			break;
		case R.id.previous_year:
			progressReminderDialog.show();
			new LoadDataDialogThread("previousYear").start();
			break;
		case R.id.next_year:
			progressReminderDialog.show();
			new LoadDataDialogThread("nextYear").start();
			break;
		case R.id.toptext:
			titleDateOnClick(v);
			break;
		default:
			break;
		}
	}

	/** titleOnClick **/
	private void titleDateOnClick(View v) {
		// Focus is turned off so the tap only opens the picker rather than editing the title.
		initTitleClickFlg = true;
		topTextTextView.setFocusable(false);
		topTextTextView.setFocusableInTouchMode(false);
		// 格式：yyyy年M月
		String dateStr = topTextTextView.getText().toString();
		// Parses the title written by addTextToTopTextView, "yyyy年M月" plus a tab. Trimming drops
		// the tab and the final -1 drops 月, so "yyyy年3月" gives month "3" and "yyyy年12月" gives
		// "12".
		String titleYear = dateStr.substring(0, 4);
		String titleMonth = dateStr.substring(5, dateStr.trim().length() - 1);
		// The picker is seeded with the first day of the shown month in "yyyy-M-1" form.
		String titleDate = titleYear + "-" + titleMonth + "-1";
		DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(this, titleDate);
		dateTimePickDialogUtil.setDateTimePickSureClickInterface(this);
		dateTimePickDialogUtil.dateTimeInitPicKDialog((TextView) v, DateTimePickDialogUtil.TYPE_YEAR_MONTH);
	}

	/** 传递进来参数后的显示 **/
	private void titleDateOnClickShowDate(int year, int month) {
		// Runs once per picker opening, on the main thread via CancleProgressDialogHandler.
		if (initTitleClickFlg) {
			initTitleClickFlg = false;
			addGridView();
			// The slide direction compares the picked month with the base year_c and month_c: a
			// later year, or the same year with a later month, slides left.
			boolean previousOrNextFlg = false;// true 在当前日期之后
			if (year > year_c) {
				previousOrNextFlg = true;
			} else {
				if (year == year_c) {
					if (month > month_c) {
						previousOrNextFlg = true;
					}
				}
			}
			if (previousOrNextFlg) {
				// Blocks until the matching preloaded-range flag is true; see getDataFlg.
				getDataFlg("laterDataFlg");
			} else {
				getDataFlg("previousDataFlg");
			}

			// The picked month becomes the new base with both offsets reset to 0; day_c keeps its
			// value.
			year_c = year;
			month_c = month;
			jumpYear = 0;
			jumpMonth = 0;
			int checkOther = 0;
			if (checkOtherFlg) {
				checkOther = 1;
			}
			calendarAdapter = new ScheduleMonthAdapter(this, this.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, checkOther,
					userList == null ? "" : userList[0], dateBase, this);
			gridView.setAdapter(calendarAdapter);
			addTextToTopTextView(topTextTextView);
			flipper.addView(gridView);
			if (previousOrNextFlg) {
				flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
			} else {
				flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
			}
			// The month is zero-padded so that yyyy-MM-dd parsing works, and the selected date
			// moves to the first of the picked month.
			String clickDate = year + "-";
			if (("" + month).length() == 1) {
				clickDate = clickDate + "0" + month + "-";
			} else {
				clickDate = clickDate + month + "-";
			}
			clickDate = clickDate + "01";
			try {
				scheduleMonthShowDate = simpleDateFormat2.parse(clickDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// With two children, showPrevious wraps to the new grid at index 1, so removing index
			// 0 drops the old grid in both directions; only the animations differ.
			flipper.showPrevious();
			flipper.removeViewAt(0);
		}
	}

	/** 新建日程 **/
	private void newSchedule() {
		// 防止重复点击多个新增画面被打开
		if (!isCreateFlg) {
			// Set before the create screen starts, so a second tap before onActivityResult is
			// ignored.
			isCreateFlg = true;
			Intent intent = new Intent(this, ScheduleCreateActivity.class);
			intent.putExtra("newFlg", permissionFlag + "");
			startActivityForResult(intent, 1);
		}
	}

	/** 数据同步方法 **/
	public void dataSynchronism() {
		// Spins the refresh icon until a load finishes or the spinner is dismissed.
		if (operatingAnim != null) {
			rightPartUpdateImg.startAnimation(operatingAnim);
		}
		refresh = true;
		// Every cache and static map is cleared and the store is reopened so that
		// ScheduleCheckTask starts a clean reload with clear set to true.
		permissionFlag = 0;
		calendarListAllData.clear();
		viewAdapter.clearViewMap();
		navMenuLinearLayout.setY(Util.dip2px(this, -160));
		pullDownImageView.animate().rotation(0);
		isNavFlg = false;
		calendarMap.clear();
		ScheduleDayViewUtil.myDayMap.clear();
		ScheduleDayViewUtil.otherDayMap.clear();
		ScheduleDayViewUtil.myParentCalendarMap.clear();
		ScheduleDayViewUtil.otherParentCalendarMap.clear();
		cycleMap.clear();
		dateBase = new SQLiteDAOImpl(this, true);// 初始化时执行同步方法
		new ScheduleCheckTask(true).execute();
	}

	/** 创建事件 **/
	private void createCall() {
		// Same reset as a manual sync, without the animation, the refresh flag or closing the
		// navigation menu.
		calendarListAllData.clear();
		calendarMap.clear();
		ScheduleDayViewUtil.myDayMap.clear();
		ScheduleDayViewUtil.otherDayMap.clear();
		ScheduleDayViewUtil.myParentCalendarMap.clear();
		ScheduleDayViewUtil.otherParentCalendarMap.clear();
		cycleMap.clear();
		dateBase = new SQLiteDAOImpl(this, true);// 初始化时执行同步方法
		new ScheduleCheckTask(true).execute();
	}

	/** 上一月 **/
	private void previousMonth() {
		// Every month change builds a fresh grid and adapter from the base date plus offsets, then
		// swaps it in through the flipper.
		addGridView();
		jumpMonth--;
		// The first step back (offset -1) does not wait; from -2 onward it waits for
		// previousDataFlg. nextMonth waits from +2 onward, and year steps always wait.
		if (jumpMonth < -1) {
			getDataFlg("previousDataFlg");
		}
		int checkOther = 0;
		if (checkOtherFlg) {
			checkOther = 1;
		}
		calendarAdapter = new ScheduleMonthAdapter(this, this.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, checkOther,
				userList == null ? "" : userList[0], dateBase, this);
		gridView.setAdapter(calendarAdapter);
		addTextToTopTextView(topTextTextView);
		flipper.addView(gridView);
		flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
		flipper.showPrevious();
		flipper.removeViewAt(0);
	}

	/** 下一月 **/
	private void nextMonth() {
		addGridView();
		jumpMonth++;
		if (jumpMonth > 1) {
			getDataFlg("laterDataFlg");
		}
		int checkOther = 0;
		if (checkOtherFlg) {
			checkOther = 1;
		}
		calendarAdapter = new ScheduleMonthAdapter(this, this.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, checkOther,
				userList == null ? "" : userList[0], dateBase, this);
		gridView.setAdapter(calendarAdapter);
		addTextToTopTextView(topTextTextView);
		flipper.addView(gridView);
		flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
		flipper.showNext();
		flipper.removeViewAt(0);
	}

	/** 上一年 **/
	private void previousYear() {
		addGridView();
		jumpYear--;
		getDataFlg("previousDataFlg");
		int checkOther = 0;
		if (checkOtherFlg) {
			checkOther = 1;
		}
		calendarAdapter = new ScheduleMonthAdapter(this, this.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, checkOther,
				userList == null ? "" : userList[0], dateBase, this);
		gridView.setAdapter(calendarAdapter);
		addTextToTopTextView(topTextTextView);
		flipper.addView(gridView);
		flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
		flipper.showPrevious();
		flipper.removeViewAt(0);
	}

	/** 下一年 **/
	private void nextYear() {
		addGridView();
		jumpYear++;
		getDataFlg("laterDataFlg");
		int checkOther = 0;
		if (checkOtherFlg) {
			checkOther = 1;
		}
		calendarAdapter = new ScheduleMonthAdapter(this, this.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, checkOther,
				userList == null ? "" : userList[0], dateBase, this);
		gridView.setAdapter(calendarAdapter);
		addTextToTopTextView(topTextTextView);
		flipper.addView(gridView);
		flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
		flipper.showNext();
		flipper.removeViewAt(0);
	}

	/** 等待数据加载完成 **/
	private void getDataFlg(String dataFlg) {
		// Polls the "CalendarData" preferences every 2 seconds on the calling thread until the
		// flag is true. A missing key counts as true, so with no key it returns at once. This
		// activity reads these keys but never writes them.
		SharedPreferences calendar = getSharedPreferences("CalendarData", MODE_PRIVATE);
		boolean calendarDataFlg = calendar.getBoolean(dataFlg, true);
		while (!calendarDataFlg) {
			try {
				Thread.sleep(2000L);
				calendarDataFlg = calendar.getBoolean(dataFlg, true);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds the month list for the day in scheduleMonthShowDate: full-day entries first, then
	 * timed entries, then repeat occurrences, or one placeholder row when there are none.
	 */
	private void scheduleListGetDate(String dateFlg) {
		// 添加内容
		hideLoading();
		calendarVOModelList.clear();
		fullDayList.clear();
		otherTimeList.clear();

		String recordDate = this.recordDate;

		if ("dayAndMonth".equals(dateFlg)) {
			String yearStr = this.recordDate.substring(0, 4);
			String monthStr = this.recordDate.substring(4, 6);
			String dayStr = this.recordDate.substring(6);
			if (monthStr.startsWith("0")) {
				monthStr = monthStr.substring(1);
			}
			if (dayStr.startsWith("0")) {
				dayStr = dayStr.substring(1);
			}
			recordDate = yearStr + monthStr + dayStr;
		}
		/** 月数据填充 **/
		OaPubDateManager monthDateManager = new OaPubDateManager(scheduleMonthShowDate);
		if (calendarVOModelList == null) {
			calendarVOModelList = new ArrayList<CalendarVOModel>();
		} else {
			if (!checkOtherFlg) {
				// The full-day query replaces the list object, so the field, and
				// ScheduleMonthItemOnclick through it, points to the new list; the timed entries
				// are then appended to it.
				calendarVOModelList = dateBase.fetchCalendarForFullDay(monthDateManager.getDayStart(), App.USER_ID);
			} else {
				calendarVOModelList = dateBase.fetchCalendarForFullDay(monthDateManager.getDayStart(), userList[0]);
			}
		}

		if (!checkOtherFlg) {
			calendarVOModelList.addAll(dateBase.fetchCalendarForDay(monthDateManager.getDayStart(), App.USER_ID));
		} else {
			calendarVOModelList.addAll(dateBase.fetchCalendarForDay(monthDateManager.getDayStart(), userList[0]));
		}
		// Appends the expanded repeat occurrences for this day to the same list.
		checkCycleCalendar(monthDateManager, calendarVOModelList, checkOtherFlg);
		if (calendarVOModelList.isEmpty()) {
			// The placeholder carries nullFlg true so showScheduleDetail ignores taps on it, and
			// circle type -1 so it matches no repeat kind.
			CalendarVOModel vo = new CalendarVOModel();
			vo.setMemo(getResources().getString(R.string.scheduleNull));
			vo.setCalendarCircleType(-1);
			vo.setNullFlg(true);
			calendarVOModelList.add(vo);
		}
		monthListView.setFooterDividersEnabled(true);
		// The adapter and the click listener get the selected day built from the string parts;
		// clicks pass that day's end as the operator date.
		OaPubDateManager tmpDateManager = new OaPubDateManager(this.scheduleYear + "-" + this.scheduleMonth + "-" + this.scheduleDay);
		monthListView.setOnItemClickListener(new ScheduleMonthItemOnclick(tmpDateManager.getDayEnd()));
		calendarMonthListAdapter = new ScheduleMonthListAdapter(this, calendarVOModelList, userList, checkOtherFlg, tmpDateManager, monthListView);

		monthListView.setAdapter(calendarMonthListAdapter);
		calendarMonthListAdapter.notifyDataSetChanged();
	}

	/**
	 * Reads calendarVOModelList at click time, so the row position maps into the list the adapter
	 * was built from.
	 */
	private class ScheduleMonthItemOnclick implements AdapterView.OnItemClickListener {
		private Date clickDate;

		public ScheduleMonthItemOnclick(Date clickDate) {
			this.clickDate = clickDate;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			CalendarVOModel monthModel = calendarVOModelList.get(position);
			showScheduleDetail(monthModel, clickDate);
		}
	}

	/**
	 * Builds a fresh seven-column grid with screenWidth/16 padding on each side. The static
	 * itemHeight, which the grid adapter and the collapse animation use, is 46 on narrow screens
	 * and screenWidth/8 + 1 from 480 pixels up, for example 91 on a 720-pixel screen.
	 */
	private void addGridView() {
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		gridView = new GridViewByMonth(this);
		gridView.setNumColumns(7);
		gridView.setColumnWidth(46);
		gridView.setPadding(screenWidth / 16, 0, screenWidth / 16, 0); // 两边留空
		itemHeight = 46;
		if (screenWidth >= 480) {
			gridView.setColumnWidth(screenWidth);
			itemHeight = screenWidth / 8 + 1;
		}
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		// A transparent selector hides the default press highlight; the tap handler colors the
		// selected cell itself.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去掉gridView点击效果
		gridView.setOnTouchListener(new GridViewOnTouchListener());
		gridView.setOnItemClickListener(new GridViewOnItemClick());
	}

	/**
	 * Takes the day from scheduleMonthShowDate, which every caller sets before the call.
	 */
	private void setMonthList(Date date) {
		// 添加内容
		scheduleListGetDate("monthClick");
	}

	class GridViewOnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Seven cells per row, so for example position 15 is row 3; the row is kept for the
			// collapse animation.
			lineNum = (position / 7) + 1;
			for (int index = 0; index < parent.getCount(); index++) {

				View v = parent.getChildAt(index);
				TextView txt = (TextView) v.findViewById(R.id.tvtext);
				// Cells tagged "top" are left untouched. The tapped cell gets the grey background,
				// and the others get text color by tag: "weekend" grey, "today" red, and any other
				// cell blue.
				if (!"top".equals(txt.getTag())) {
					if (index == position) { // 当前日期的上色
						v.setBackgroundColor(getResources().getColor(R.color.schedule_week_back_grey));
					} else { // 非当前日期去除其它颜色
						if ("weekend".equals(txt.getTag())) { // 休息日显示下灰色
							txt.setTextColor(getResources().getColor(R.color.schedule_pre_grey));
						} else if ("today".equals(txt.getTag())) { // 今天显示红色
							txt.setTextColor(getResources().getColor(R.color.color_red));
						} else {
							txt.setTextColor(getResources().getColor(R.color.schedule_current_month_blue));
						}
						v.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			}
			int startPosition = calendarAdapter.getStartPositon();
			int endPosition = calendarAdapter.getEndPosition();
			/** 判断是否上色 **/
			if (startPosition <= position && position <= endPosition) {
				// The day number is the cell text before the first ".", and year and month come
				// from the adapter's shown month.
				scheduleDay = calendarAdapter.getDateByClickItem(position).split("\\.")[0];
				scheduleYear = calendarAdapter.getShowYear();
				scheduleMonth = calendarAdapter.getShowMonth();
				recordDate = scheduleYear + scheduleMonth + scheduleDay;
				String clickDate = scheduleYear + "-";
				// Month and day are zero-padded so that yyyy-MM-dd parsing works.
				if (scheduleMonth.length() == 1) {
					clickDate = clickDate + "0" + scheduleMonth + "-";
				} else {
					clickDate = clickDate + scheduleMonth + "-";
				}
				if (scheduleDay.length() == 1) {
					clickDate = clickDate + "0" + scheduleDay;
				} else {
					clickDate = clickDate + scheduleDay;
				}
				try {
					scheduleMonthShowDate = simpleDateFormat2.parse(clickDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// 添加内容
				setMonthList(scheduleMonthShowDate);
			}
		}
	}

	private void clickDayMonthSwitchBtn() {
		// Flips the mode. The month branch clears the week highlight and builds the grid on a
		// worker thread, finishing in HandlerSwitch; the day branch builds the per-day maps on a
		// worker thread, finishing in HandlerDaySwitch. Both show their own spinner until the
		// handler runs.
		switchMonthAndDay = !switchMonthAndDay;
		if (switchMonthAndDay) {
			// 日历点击天触发
			resumeWeekValue();
			scheduleDayBtn.setBackgroundResource(R.drawable.schedule_month);
			scheduleDayShowLayout.setVisibility(View.GONE);
			scheduleMonthShowLayout.setVisibility(View.VISIBLE);
			int checkOther = 0;
			if (checkOtherFlg) {
				checkOther = 1;
			}
			final ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(getResources().getString(R.string.commonWait));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getResources().getString(R.string.commonLoad));
			progressDialog.show();
			HandlerSwitch handlerSwitch = new HandlerSwitch(progressDialog);
			Thread loadDate = new LoadDataThread(handlerSwitch, checkOther);
			loadDate.start();
		} else {
			scheduleDayBtn.setBackgroundResource(R.drawable.schedule_day);
			scheduleMonthShowLayout.setVisibility(View.GONE);
			scheduleDayShowLayout.setVisibility(View.VISIBLE);
			final ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(getResources().getString(R.string.commonWait));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getResources().getString(R.string.commonLoad));
			progressDialog.show();
			HandlerDaySwitch handlerSwitch = new HandlerDaySwitch(progressDialog, this);
			Thread loadDate = new LoadDayDataThread(handlerSwitch);
			loadDate.start();
		}
		goinMonthOrDayState = false;
	}

	/**
	 * Opens the detail screen for one timeline or full-day entry with the date it was drawn on.
	 */
	class TextClickListener implements View.OnClickListener {
		CalendarVOModel calendar;
		Date operatorDate;

		public TextClickListener(CalendarVOModel calendar, Date operatorDate) {
			this.calendar = calendar;
			this.operatorDate = operatorDate;
		}

		@Override
		public void onClick(View v) {
			showScheduleDetail(this.calendar, this.operatorDate);
		}
	}

	/**
	 * Routes grid touches to the gesture detector so horizontal flings page months.
	 */
	class GridViewOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return gestureDetector.onTouchEvent(event);
		}
	}

	private class ScrollViewOnTouchListener implements View.OnTouchListener {
		@SuppressWarnings("deprecation")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Falls back to the adapter's row when no cell has been tapped yet.
			if (lineNum == -1) {
				lineNum = calendarAdapter.getLineNum();
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (!isTopFlg) {
					// On the first drag the calendar is lifted by (lineNum - 1) rows less 2 dp,
					// for example 2 * 91 pixels less 2 dp for row 3, and the list by five rows;
					// isStopFlg then makes this listener consume touches and blocks flings.
					calenderShowLayout.animate().translationY(-(itemHeight * (lineNum - 1) - Util.dp2px(ScheduleShowListActivity.this, 2)));
					isStopFlg = true;
					showDetailListLayout.animate().translationY(-(itemHeight * 5));
					monthListView.setPullFlg(true);
					isTopFlg = true;
				}
				break;
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
				// Reached only after moveAnim has cleared isStopFlg; the next drag can then
				// collapse the calendar again.
				if (isTopFlg && !isStopFlg) {
					isTopFlg = false;
					monthListView.setPullFlg(false);
				}
				break;
			default:
				break;
			}
			return isStopFlg;
		}
	}

	/** 创建某一天的日程视图 **/
	public View createDayView(OaPubDateManager opdm, boolean checkOtherCalendar) {
		// Builds one day page: full-day entries in the header, timed entries and repeat
		// occurrences on the time axis, and the current-time line when the day is today.
		Date date1 = new Date();
		long start = date1.getTime();
		/** 初始化界面 **/
		LayoutInflater inflater = LayoutInflater.from(App.getAppContext());
		View view = inflater.inflate(R.layout.schedule_time_list, null);
		/** 列表内容 **/
		final LinearLayout timeLine = (LinearLayout) view.findViewById(R.id.schedule_time_scroll_view_layout);
		// Tapping empty timeline space closes the navigation menu through onClick.
		timeLine.setOnClickListener(this);

		final RelativeLayout layoutTimeData = (RelativeLayout) view.findViewById(R.id.layout_time_data);

		/** 该列表 **/
		ScrollView scrollView = (ScrollView) view.findViewById(R.id.schedule_time_scroll_view);

		/** 时间格式 **/
		String date = Util.convertDateToStr(opdm.getDayStart(), "yyyyMMdd");
		/** 获取当日数据 **/
		List<CalendarVOModel> list = null;
		List<CalendarVOModel> allDayList = null;

		if (!checkOtherCalendar) {
			list = dateBase.fetchCalendarForDay(opdm.getDayStart(), App.USER_ID);
		} else {
			list = dateBase.fetchCalendarForDay(opdm.getDayStart(), userList[0]);
		}

		// A null timed-entry result skips the full-day query, leaving allDayList null.
		if (list == null) {
			list = new ArrayList<CalendarVOModel>();
		} else {
			if (!checkOtherCalendar) {
				allDayList = dateBase.fetchCalendarForFullDay(opdm.getDayStart(), App.USER_ID);
			} else {
				allDayList = dateBase.fetchCalendarForFullDay(opdm.getDayStart(), userList[0]);
			}
			buildAllDaySchedule(allDayList, (RelativeLayout) view, opdm);
		}
		/** 获取周期数据 **/
		checkCycleCalendar(opdm, list, checkOtherCalendar);
		Date nowDate = new Date();
		Date date2 = opdm.getDayEnd();
		/** 判断当前是否为显示日期当日 **/
		if (Util.checkSameDayTime(nowDate, date2)) {
			currScrollView = scrollView;
			int datStartTime = (int) opdm.getDayStart().getTime();
			int startTime = (int) nowDate.getTime();
			int countMinute = (int) (element * (startTime - datStartTime) / 60F / 1000);
			RelativeLayout currentLayout = (RelativeLayout) View.inflate(App.getAppContext(), R.layout.current_time_line, null);
			currentLayout.bringToFront();
			currentLayout.setX(0);
			currentLayout.setY(countMinute - (24 * element));
			TextView tv = (TextView) currentLayout.findViewById(R.id.current_time);

			tv.setText(timeFormat.format(nowDate));
			/** 剩余分钟 **/
			int hidden = (startTime - datStartTime) / 60 / 1000 % 60;
			TextView currentTimeHidden = (TextView) currentLayout.findViewById(R.id.current_time_hidden_down);
			if (hidden > 17 && hidden < 43) {
				currentTimeHidden.setVisibility(View.INVISIBLE);
			} else {
				currentTimeHidden.setVisibility(View.VISIBLE);
			}
			layoutTimeData.addView(currentLayout);
			// Only the most recently built today page keeps a tracked line.
			currentLineMap.clear();
			currentLineMap.put(currentLayout, opdm);
			// The page scrolls to 4 * element pixels above the line; the offset travels as the
			// message's what value.
			currScrollHandler.sendMessage(currScrollHandler.obtainMessage((int) (countMinute - (4 * element))));
		}

		// With no timed and no full-day entries, a placeholder with id "000" is appended and
		// nothing is drawn on the time axis.
		if ((list.isEmpty()) && allDayList == null || list.isEmpty() && allDayList != null && allDayList.isEmpty()) {

			CalendarVOModel cal = new CalendarVOModel();
			cal.setCalendarDetailId("000");
			list.add(cal);
		} else {
			// Drops deleted occurrences, moves carried-over entries onto this day, then sorts with
			// the CalendarVOModel comparator before grouping into rows and columns.
			setDayList(list, opdm);
			CalendarVOModel compare = new CalendarVOModel();
			Collections.sort(list, compare);

			/** 创建显示控件 */
			List<ScheduleTimeRowVOModel> listScheduleTimeRow = buildScheduleListViewData(list);
			/** 添加到布局 */
			buildScheduleListView(layoutTimeData, listScheduleTimeRow, opdm);
			handler.sendEmptyMessage(0);
		}
		Date date3 = new Date();
		long end = date3.getTime();
		return view;
	}

	/**
	 * Rewrites the day's list in place: flag -1 entries are removed, weekly entries starting today
	 * stay only on their weekday, and entries starting on another day are swapped for clones moved
	 * onto this day and placed at the front. The originals are cloned so that shared parent
	 * objects keep their own times.
	 */
	private void setDayList(List<CalendarVOModel> list, OaPubDateManager opdm) {
		List<CalendarVOModel> deleteList = new ArrayList<CalendarVOModel>();
		List<CalendarVOModel> cloneList = new ArrayList<CalendarVOModel>();
		for (CalendarVOModel cal : list) {
			OaPubDateManager calManager = new OaPubDateManager(cal.getStartTime());
			if (cal.getFlag() != null) {
				// 周期特殊删除状态
				if (cal.getFlag() == -1) {
					// 周期删除数据处理
					deleteList.add(cal);
					continue;
				}
			}
			if (calManager.getDayStart().getTime() == opdm.getDayStart().getTime()) {
				if (cal.getCalendarCircleType() == 2) {
					// The weekday stored in the entry is mapped to getWeekName numbering: 1 to 6
					// become 2 to 7 and 7 becomes 1.
					int weekDay = cal.getCalendarCircleDetail();
					if (weekDay != 7) {
						weekDay += 1;
					} else {
						weekDay = 1;
					}
					if (calManager.getWeekName() != weekDay) {
						deleteList.add(cal);
					}
					continue;
				}
				continue;
			}
			CalendarVOModel cloneCalendar = null;
			try {
				cloneCalendar = (CalendarVOModel) cal.clone();
				createNewCalendarStarTime(cloneCalendar, calManager, opdm);
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			cloneList.add(cloneCalendar);
			deleteList.add(cal);
		}
		list.removeAll(deleteList);
		list.addAll(0, cloneList);
	}

	private void createNewCalendarStarTime(CalendarVOModel cloneCalendar, OaPubDateManager calManager, OaPubDateManager opdm) {
		// time is the entry's offset into its own start day, and currentTime is the same clock
		// time on the shown day.
		long time = cloneCalendar.getStartTime().getTime() - calManager.getDayStart().getTime();
		long currentTime = opdm.getDayStart().getTime() + time;
		// A non-repeating entry carried over from an earlier day starts at the shown day's start
		// and keeps its end.
		if (cloneCalendar.getCalendarCircleType() == 0) {
			cloneCalendar.setStartTime(opdm.getDayStart());
		} else if (cloneCalendar.getCalendarCircleType() == 1) {
			// A daily entry lasts awokeTimeslice minutes from the same clock time, for example a
			// 09:00 start with 30 gives 09:00 to 09:30.
			cloneCalendar.setStartTime(new Date(currentTime));
			long endTime = currentTime + (cloneCalendar.getAwokeTimeslice() * 1000 * 60);
			cloneCalendar.setOverTime(new Date(endTime));
		} else if (cloneCalendar.getCalendarCircleType() == 2) {
			int weekDay = cloneCalendar.getCalendarCircleDetail();
			if (weekDay != 7) {
				weekDay += 1;
			} else {
				weekDay = 1;
			}
			if (opdm.getWeekName() == weekDay) {
				cloneCalendar.setStartTime(new Date(currentTime));
				long endTime = currentTime + (cloneCalendar.getAwokeTimeslice() * 1000 * 60);
				cloneCalendar.setOverTime(new Date(endTime));
			} else {
				// The occurrence began crossDay days earlier; for example shown weekName 2 and
				// occurrence weekday 6 give 2 + 7 - 6 = 3. Start is clipped to the shown day,
				// showTime keeps the true start, and the end is measured from showTime.
				int crossDay = 0;
				if (opdm.getWeekName() < weekDay) {
					crossDay = opdm.getWeekName() + 7 - weekDay;
				} else {
					crossDay = opdm.getWeekName() - weekDay;
				}
				long showTime = opdm.getDayStart().getTime() - ((crossDay) * 24 * 60 * 60 * 1000) + time;
				cloneCalendar.setStartTime(opdm.getDayStart());
				cloneCalendar.setShowTime(new Date(showTime));
				long endTime = showTime + (cloneCalendar.getAwokeTimeslice() * 1000 * 60);
				cloneCalendar.setOverTime(new Date(endTime));
			}

		} else if (cloneCalendar.getCalendarCircleType() == 3) {
			int monthDay = cloneCalendar.getCalendarCircleDetail();
			if (opdm.getDay() == monthDay) {
				long endTime = currentTime + (cloneCalendar.getAwokeTimeslice() * 1000 * 60);
				cloneCalendar.setStartTime(new Date(currentTime));
				cloneCalendar.setOverTime(new Date(endTime));
			} else {
				// When the shown day is before the repeat day, the occurrence began in the month
				// before; for example with a 30-day month from getDaysOfMonth, repeat day 28 and
				// shown day 2, crossDay is 30 - 28 + 2 = 4.
				int crossDay = 0;
				if (opdm.getDay() < monthDay) {
					int month = opdm.getMonth() - 1;
					boolean isLeapYear = spCalendar.isLeapYear(opdm.getYear());
					crossDay = spCalendar.getDaysOfMonth(isLeapYear, month) - monthDay + opdm.getDay();
					long showTime = opdm.getDayStart().getTime() - ((crossDay) * 24L * 60 * 60 * 1000) + time;
					cloneCalendar.setShowTime(new Date(showTime));
					long endTime = showTime + (cloneCalendar.getAwokeTimeslice() * 1000 * 60);
					cloneCalendar.setOverTime(new Date(endTime));
				} else {
					crossDay = opdm.getDay() - monthDay;
					long showTime = opdm.getDayStart().getTime() - ((crossDay) * 24L * 60 * 60 * 1000) + time;
					cloneCalendar.setShowTime(new Date(showTime));
					long endTime = showTime + (cloneCalendar.getAwokeTimeslice() * 1000 * 60);
					cloneCalendar.setOverTime(new Date(endTime));
				}
				cloneCalendar.setStartTime(opdm.getDayStart());
			}
		}
	}

	/** 重复数据检查 **/
	private void checkCycleCalendar(OaPubDateManager opdm, List<CalendarVOModel> list, boolean checkOtherCalendar) {
		// Picks the parent list of the mode and lets getCalendarDay append occurrences to the
		// caller's list in place.
		List<CalendarVOModel> parentList;
		if (!checkOtherCalendar) {
			parentList = myParentCalendarMap;
		} else {
			parentList = otherParentCalendarMap;
		}
		if (parentList != null && !parentList.isEmpty()) {
			for (int i = 0; i < parentList.size(); i++) {
				CalendarVOModel calendar = parentList.get(i);
				getCalendarDay(calendar, opdm, list);
			}
		}
	}

	/**
	 * Adds one parent's occurrence to the list if it shows on the given day. Types 1 to 3 count
	 * only once the parent started by the end of that day; type 0 adds nothing here.
	 */
	public void getCalendarDay(CalendarVOModel cal, OaPubDateManager dateManager, List<CalendarVOModel> list) {
		Date endD = dateManager.getDayEnd();
		// 0不重复 1每天 2每周循环 3每月循环
		if (cal.getCalendarCircleType() == 1) {
			// 日历现有开始时间以后数据才显示
			if (endD.getTime() - cal.getStartTime().getTime() >= 0) {
				list = addShowList(cal, list, dateManager);
			}
		} else if (cal.getCalendarCircleType() == 2) {
			// 日历现有开始时间以后数据才显示
			if (endD.getTime() - cal.getStartTime().getTime() >= 0) {
				int weekDay = cal.getCalendarCircleDetail();
				if (weekDay != 7) {
					weekDay += 1;
				} else {
					weekDay = 1;
				}
				if (dateManager.getWeekName() != weekDay) {
					OaPubDateManager startDateManager = new OaPubDateManager(cal.getStartTime());
					OaPubDateManager endDateManager = new OaPubDateManager(cal.getOverTime());
					// 此处计算日期之间差值会有问题，最好采用其他方式
					int crossDay = endDateManager.getDay() - startDateManager.getDay();
					if (crossDay > 6) {
						crossDay = 6;
					}
					for (int k = 1; k <= crossDay; k++) {
						OaPubDateManager dateManager2 = new OaPubDateManager(dateManager.subDay(k));
						if (dateManager2.getWeekName() == weekDay) {
							list = addShowList(cal, list, dateManager);
							break;
						}
					}
				} else {
					list = addShowList(cal, list, dateManager);
				}
			}
		} else if (cal.getCalendarCircleType() == 3) {
			// 日历现有开始时间以后数据才显示
			if (endD.getTime() - cal.getStartTime().getTime() >= 0) {
				int monthDay = cal.getCalendarCircleDetail();
				if (dateManager.getDay() != monthDay) {
					OaPubDateManager startDateManager = new OaPubDateManager(cal.getStartTime());
					OaPubDateManager endDateManager = new OaPubDateManager(cal.getOverTime());
					// 此处计算日期之间差值会有问题，最好采用其他方式
					int crossDay = endDateManager.getDay() - startDateManager.getDay();
					if (crossDay > 32) {
						crossDay = 31;
					}
					for (int k = 1; k <= crossDay; k++) {
						OaPubDateManager dateManager2 = new OaPubDateManager(dateManager.subDay(k));
						if (dateManager2.getDay() == monthDay) {
							list = addShowList(cal, list, dateManager);
							break;
						}
					}
				} else {
					list = addShowList(cal, list, dateManager);
				}
			}
		}
	}

	/**
	 * Mutates and returns the same list. If a stored child of this parent is found (its parentId
	 * is the parent's id), the parent is not added, and a child flagged -1 is removed. The loop
	 * breaks right after that remove, so the for-each iterator is not advanced after the change.
	 */
	private List<CalendarVOModel> addShowList(CalendarVOModel cal, List<CalendarVOModel> list, OaPubDateManager dateManager) {
		boolean existCalendar = false;
		for (CalendarVOModel calendar : list) {
			// 特殊删除处理
			if (cal.getCalendarDetailId().equals(calendar.getParentId()) || cal.getFlag() != null && cal.getFlag() == -1) {
				existCalendar = true;
				if (calendar.getFlag() != null && calendar.getFlag() == -1) {
					list.remove(calendar);
				}
				break;
			}
		}
		if (!existCalendar) {
			// A parent flagged -1 is never added.
			if (cal.getFlag() != null && cal.getFlag() == -1) {

			} else {
				list.add(cal);
			}
		}
		return list;
	}

	/** 全天日程 **/
	private void buildAllDaySchedule(List<CalendarVOModel> allDayList, RelativeLayout leftLayout, OaPubDateManager dateManager) {
		// Lays out two full-day entries per row, with ceil(n/2) rows; for example 5 entries give 3
		// rows, and the last row hides its right cell.
		if (allDayList.size() > 0) {
			ScrollView scrollViewAllDay = (ScrollView) leftLayout.findViewById(R.id.schedule_all_day_scroll_view);
			scrollViewAllDay.setVisibility(View.VISIBLE);
			TextView textView = (TextView) leftLayout.findViewById(R.id.all_day_line);
			textView.setVisibility(View.VISIBLE);
			LinearLayout allDayLayout = (LinearLayout) leftLayout.findViewById(R.id.schedule_all_day_layout);
			int count = allDayList.size() / 2 + allDayList.size() % 2;
			// 全天数据填充
			if (count == 1) {
				// 设置界面高度
				LinearLayout layoutView = (LinearLayout) leftLayout.findViewById(R.id.schedule_all_day_layout_view);
				// With a single row, the header's minimum height, its height and the scroll area's
				// height are halved.
				layoutView.setMinimumHeight(layoutView.getMinimumHeight() / 2);
				FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) layoutView.getLayoutParams();
				linearParams.height = linearParams.height / 2;
				layoutView.setLayoutParams(linearParams);
				layoutView.setOnClickListener(this);
				LinearLayout.LayoutParams linearParamScroll = (LinearLayout.LayoutParams) scrollViewAllDay.getLayoutParams();
				linearParamScroll.height = linearParamScroll.height / 2;
				scrollViewAllDay.setLayoutParams(linearParamScroll);
			}
			for (int i = 1; i <= count; i++) {
				LinearLayout layout = (LinearLayout) View.inflate(App.getAppContext(), R.layout.schedule_time_all_day, null);
				TextView textLeft = (TextView) layout.findViewById(R.id.left_mome);
				CalendarVOModel calendar = allDayList.get(i * 2 - 2);
				textLeft.setText(calendar.getMemo());
				textLeft.setTextSize(14F);
				if (calendar.getState() != null && calendar.getState() == 1) {
					textLeft.setTextColor(getResources().getColor(R.color.calendar_finish_green));
				}

				// Each cell is half an hour slot tall, 30 * element pixels.
				int height = (int) ((60 * element) / 2);
				textLeft.setHeight(height);
				textLeft.setOnClickListener(new TextClickListener(calendar, dateManager.getDayStart()));
				TextView textRight = (TextView) layout.findViewById(R.id.right_mome);
				if ((i == count) && ((i * 2) != allDayList.size())) {
					textRight.setVisibility(View.GONE);
				} else {
					CalendarVOModel calendar1 = allDayList.get(i * 2 - 1);
					textRight.setText(calendar1.getMemo());
					textRight.setTextSize(14F);
					if (calendar1.getState() != null && calendar1.getState() == 1) {
						textRight.setTextColor(getResources().getColor(R.color.calendar_finish_green));
					}
					textRight.setHeight(height);
					textRight.setOnClickListener(new TextClickListener(calendar1, dateManager.getDayStart()));
				}
				allDayLayout.addView(layout);
			}
		}
	}

	/** 显示事件详细 **/
	public void showScheduleDetail(CalendarVOModel calendar, Date operatorDate) {
		// 空数据占位项不响应
		if (!calendar.isNullFlg()) {
			if ("meeting".equals(calendar.getPageId())) {
				Intent intent = new Intent(ScheduleShowListActivity.this, MeetingDetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("meetingId", calendar.getParameters());
				intent.putExtra("type", "meeting");
				intent.putExtra("activityType", "ConcernListActivity");
				intent.putExtra("functionId", "");
				intent.putExtra("isFromDocFlg", true);
				intent.putExtras(mBundle);
				startActivity(intent);
			} else {
				Intent intent = new Intent(ScheduleShowListActivity.this, ScheduleDetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("opterateDate", operatorDate);
				mBundle.putString("calendarDetailId", calendar.getCalendarDetailId());
				mBundle.putBoolean("checkOtherFlg", checkOtherFlg);
				String calendarChildId = "";
				// For a ROOT entry, the first entry in calendarListAllData whose parentId equals
				// its id is passed as calendarChildId; otherwise an empty string is passed.
				if ("ROOT".equals(calendar.getParentId())) {
					List<CalendarVOModel> list = calendarListAllData;
					String calendarDetailId = calendar.getCalendarDetailId();
					if (list != null && !list.isEmpty()) {
						for (CalendarVOModel vo : list) {
							if (calendarDetailId.equals(vo.getParentId())) {
								calendarChildId = vo.getCalendarDetailId();
								break;
							}
						}
					}
				}
				mBundle.putString("calendarChildId", calendarChildId);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 1);
			}
		}
	}

	/** 从列表中取出全天日程 **/
	private List<CalendarVOModel> getAllDayCalendarList(List<CalendarVOModel> calendarSortList) {
		List<CalendarVOModel> allDayList = new ArrayList<CalendarVOModel>();
		for (CalendarVOModel c : calendarSortList) {
			if (c != null && c.getIsFullDayCalendar() != null && c.getIsFullDayCalendar() == 1) {
				allDayList.add(c);
			}
		}
		calendarSortList.removeAll(allDayList);
		return allDayList;
	}

	/** 系统字体恢复 **/
	private void resumeWeekValue() {
		// Restores the last selected week cell: columns 0 and 6 get the weekend color, the others
		// grey, and the selection drawable is removed.
		if (lastTextView != null) {
			if ((lastTextView.getTag()+"").equals("0") || (lastTextView.getTag()+"").equals("6")) {
				lastTextView.setTextColor(getResources().getColor(R.color.sys_font_color_week));

			} else {
				lastTextView.setTextColor(getResources().getColor(R.color.font_color_gray));
			}
			lastTextView.setBackgroundDrawable(null);
		}

	}

	/** 创建分时间层分层显示 **/
	private List<ScheduleTimeRowVOModel> buildScheduleListViewData(List<CalendarVOModel> calendarSortList) {
		Date date1 = new Date();
		long start = date1.getTime();
		List<ScheduleTimeRowVOModel> listScheduleRowTime = null;
		/** 填充List数据 */
		if (calendarSortList.size() > 0) {
			listScheduleRowTime = new ArrayList<ScheduleTimeRowVOModel>();
			CalendarVOModel compare = new CalendarVOModel();
			Collections.sort(calendarSortList, compare);

			while (calendarSortList.size() > 0) {
				ScheduleTimeRowVOModel strvm = new ScheduleTimeRowVOModel();
				List<ScheduleTimeColumnVOModel> columList = new ArrayList<ScheduleTimeColumnVOModel>();

				CalendarVOModel firstCalendar = calendarSortList.get(0);
				List<CalendarVOModel> removeList = new ArrayList<CalendarVOModel>();

				strvm.setStartTime(firstCalendar.getStartTime());
				ScheduleTimeColumnVOModel sttcvm;
				if (element * (firstCalendar.getOverTime().getTime() - firstCalendar.getStartTime().getTime()) / 60F / 1000 < 50F) {
					strvm.setOverTime(new Date((int) (3000F * 1000 / element) + firstCalendar.getStartTime().getTime()));
					strvm.setList(columList);
					sttcvm = createScheduleTimeColumnVOModel(firstCalendar);
					sttcvm.setOverTime(new Date((int) (3000F * 1000 / element) + firstCalendar.getStartTime().getTime()));
				} else {
					strvm.setOverTime(firstCalendar.getOverTime());
					strvm.setList(columList);
					sttcvm = createScheduleTimeColumnVOModel(firstCalendar);
				}
				columList.add(sttcvm);
				calendarSortList.remove(0);
				boolean inserted = false;
				int j;
				ScheduleTimeColumnVOModel stcvm;
				// Example with A 9:00-10:00, B 9:30-10:30, C 10:00-11:00 and D 12:00-13:00: B
				// overlaps the row, extends its end to 10:30 and opens column 1. C fits after A in
				// column 0, which now ends at 11:00. D starts after the row end, is skipped here
				// and forms the next row.
				for (int i = 0; i < calendarSortList.size(); i++) {
					CalendarVOModel calendar = calendarSortList.get(i);
					if (strvm.getOverTime().getTime() > calendar.getStartTime().getTime()) {
						if (strvm.getOverTime().getTime() <= calendar.getOverTime().getTime()) {
							strvm.setOverTime(calendar.getOverTime());
						}
					} else {
						continue;
					}
					if (!columList.isEmpty()) {
						inserted = false;
						for (j = 0; j < columList.size(); j++) {
							stcvm = columList.get(j);
							// A column accepts an entry only when its last end is at or before the
							// entry's start; otherwise the next column is tried.
							if (stcvm.getOverTime().getTime() > calendar.getStartTime().getTime()) {
								continue;
							} else {
								stcvm.getList().add(calendar);
								if (element * (calendar.getOverTime().getTime() - calendar.getStartTime().getTime()) / 60F / 1000 < 50F) {
									stcvm.setOverTime(new Date((int) (3000F * 1000 / element) + calendar.getStartTime().getTime()));
								} else {
									stcvm.setOverTime(calendar.getOverTime());
								}
								inserted = true;
								break;
							}
						}
						if (inserted) {
							removeList.add(calendar);
						} else {
							stcvm = createScheduleTimeColumnVOModel(calendar);
							if (element * (calendar.getOverTime().getTime() - calendar.getStartTime().getTime()) / 60F / 1000 < 50F) {
								stcvm.setOverTime(new Date((int) (3000F * 1000 / element) + calendar.getStartTime().getTime()));
							} else {
								stcvm.setOverTime(calendar.getOverTime());
							}
							columList.add(stcvm);
						}
					} else {
						stcvm = createScheduleTimeColumnVOModel(calendar);
						columList.add(stcvm);
					}
					removeList.add(calendar);
				}
				calendarSortList.removeAll(removeList);
				listScheduleRowTime.add(strvm);
			}

		}
		long end = new Date().getTime();
		return listScheduleRowTime;
	}

	/** 创建时间列 **/
	private ScheduleTimeColumnVOModel createScheduleTimeColumnVOModel(CalendarVOModel calendar) {
		ScheduleTimeColumnVOModel stcvm = new ScheduleTimeColumnVOModel();
		List<CalendarVOModel> listColumCalendar = new ArrayList<CalendarVOModel>();
		listColumCalendar.add(calendar);

		stcvm.setStartTime(calendar.getStartTime());
		stcvm.setOverTime(calendar.getOverTime());
		stcvm.setList(listColumCalendar);

		return stcvm;
	}

	/** 创建分时间层分层显示 **/
	private void buildScheduleListView(RelativeLayout layoutTimeData, List<ScheduleTimeRowVOModel> listScheduleTimeRow, OaPubDateManager oapdm) {

		int initX = (int) layoutTimeData.getX() + (int) (45F * element);
		int initY = (int) layoutTimeData.getY() + (int) (5F * element);
		int totalWidth = viewPager.getWidth() - (int) (45F * element * 2);
		if (oapdm == null) {
			oapdm = opdm;
		}
		if (listScheduleTimeRow != null) {
			for (ScheduleTimeRowVOModel strvm : listScheduleTimeRow) {
				int LineCount = strvm.getList().size();
				int itemWidth = totalWidth / LineCount;
				List<ScheduleTimeColumnVOModel> listColumn = strvm.getList();
				for (int j = 0; j < LineCount; j++) {
					ScheduleTimeColumnVOModel stcvm = listColumn.get(j);
					List<CalendarVOModel> listCalendar = stcvm.getList();
					int itemX = initX + (itemWidth * j);
					for (int k = 0; k < listCalendar.size(); k++) {
						CalendarVOModel calendar = listCalendar.get(k);

						// Both the y position and the height are element pixels per minute
						// measured from the day start.
						int overTime = (int) calendar.getOverTime().getTime();
						int starTime = (int) calendar.getStartTime().getTime();

						int itemHeight = (int) (element * (overTime - starTime) / 60F / 1000);

						int dateStartTime = (int) oapdm.getDayStart().getTime();
						int dateEndTime = (int) oapdm.getDayEnd().getTime();

						int countStartMinute = (int) (element * (starTime - dateStartTime) / 60F / 1000);
						int countEndMinute = (int) (element * (dateEndTime - overTime) / 60F / 1000);
						// An entry that started before this day is clipped to the top, and one
						// running past the day end is shortened by the overflow.
						if (countStartMinute < 0) {
							itemHeight += countStartMinute;
							countStartMinute = 0;
						}
						if (countEndMinute < 0) {
							itemHeight += countEndMinute;
						}
						int itemY = initY + countStartMinute;

						/** 创建Text **/
						TextView textView = new TextView(this);
						textView.setX(itemX);
						textView.setY(itemY);
						textView.setTextColor(getResources().getColor(R.color.black_color));
						if (calendar.getState() != null && calendar.getState() == 1) {
							textView.setTextColor(getResources().getColor(R.color.calendar_finish_green));
						}
						textView.setAlpha(0.5f);
						textView.setText(calendar.getMemo());
						textView.setTextSize(10F);
						textView.setWidth(itemWidth - 2);
						// Blocks are at least 50 pixels tall, with 2 pixels left as a gap on both
						// width and height.
						if (itemHeight < 50) {
							itemHeight = 50;
						}
						textView.setHeight(itemHeight - 2);
						textView.setBackgroundResource(R.drawable.color_line_calendar);
						textView.setOnClickListener(new TextClickListener(calendar, oapdm.getDayEnd()));

						layoutTimeData.addView(textView);
					}
				}
			}
		}
	}

	/** 按当前时间刷新当前时间线的位置和显示 **/
	public void sendTimeUpdateNotice(String timeStr, boolean isNextDay) {
		if (!currentLineMap.isEmpty() && !isNextDay && timeStr != null) {
			Date date = new Date();
			OaPubDateManager opdm = null;
			RelativeLayout currentLayout = null;
			for (RelativeLayout key : currentLineMap.keySet()) {
				currentLayout = key;
				opdm = currentLineMap.get(currentLayout);
			}
			if (currentLayout != null && opdm != null) {
				int datStartTime = (int) opdm.getDayStart().getTime();
				int startTime = (int) date.getTime();
				int countMinute = (int) (element * (startTime - datStartTime) / 60F / 1000);
				currentLayout.animate().y(countMinute - (24 * element)).start();
				TextView tv = (TextView) currentLayout.findViewById(R.id.current_time);
				String hour = "";
				String minute = "";
				if (Integer.parseInt(timeStr.split(":")[0]) < 10) {
					hour = "0" + timeStr.split(":")[0];
				} else {
					hour = timeStr.split(":")[0];
				}
				if (Integer.parseInt(timeStr.split(":")[1]) < 10) {
					minute = "0" + timeStr.split(":")[1];
				} else {
					minute = timeStr.split(":")[1];
				}
				tv.setText(hour + ":" + minute);

				/** 剩余分钟 **/
				int hidden = (startTime - datStartTime) / 60 / 1000 % 60;
				TextView currentTimeHidden = (TextView) currentLayout.findViewById(R.id.current_time_hidden_down);
				if (hidden > 17 && hidden < 43) {
					currentTimeHidden.setVisibility(View.INVISIBLE);
				} else {
					currentTimeHidden.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/** 时间线程 **/
	class TimeRunnable implements Runnable {

		@Override
		public void run() {
			Time time = new Time();
			time.setToNow();
			int hour = time.hour; // 时
			int minute = time.minute; // 分
			int second = time.second; // 秒
			// The runnable is rescheduled before any work so that the one-second tick continues; a
			// notice is sent only at second 0, once a minute.
			timeHandler.postDelayed(this, 1000);

			if (second == 0) {
				boolean isMidnight = false;
				if (hour == 0 && minute == 0 && second == 0) {
					isMidnight = true;
				}
				sendTimeUpdateNotice(hour + ":" + minute, isMidnight);
			}
		}
	};

	/** 加载后一天 **/
	public void nextDay(int i) {
		OaPubDateManager nowOpdm = new OaPubDateManager(scheduleMonthShowDate);
		Date dateNext = nowOpdm.addDay(i);
		scheduleMonthShowDate = dateNext;
		OaPubDateManager opdmNext2 = new OaPubDateManager(dateNext);
		setDateArgument(opdmNext2);
		if (((nowOpdm.getWeekName() - 1) % 7) == 6) {

			opdm = opdmNext2;
			loadNextWeekDay();
		} else {
			opdm = opdmNext2;
			resumeWeekValue();
			changeTextColor(true, i);
		}
	}

	/** 本周最后一天向右滑动 **/
	private void loadNextWeekDay() {
		resumeWeekValue();
		/** 切换到下周的页卡对象 **/
		++currentWeekPosition;
		currentWeekLayout = (LinearLayout) weekViewAdapter.viewMap.get(currentWeekPosition);
		weekViewPager.setCurrentItem(currentWeekPosition, true);
		/** 设置本周第一天选中 **/
		changeTextColor(0);
	}

	/** 本周第一天向左滑动 **/
	private void loadPrevWeekDay() {
		resumeWeekValue();
		/** 切换到上周的页卡对象 **/
		--currentWeekPosition;
		currentWeekLayout = (LinearLayout) weekViewAdapter.viewMap.get(currentWeekPosition);
		weekViewPager.setCurrentItem(currentWeekPosition, true);
		/** 设置本周最后一天选中 **/
		changeTextColor(6);
	}

	/** 左右滑更改周字体 **/
	private void changeTextColor(int i) {
		// Each column layout holds the day's number TextView as child 0.
		LinearLayout layout = (LinearLayout) currentWeekLayout.getChildAt(i);
		TextView tv = (TextView) layout.getChildAt(0);
		lastTextView = tv;
		/** 设置星期线选中 **/
		setCurrentDayColor(lastTextView);
	}

	/** 设置当天星期日历颜色 **/
	private void setCurrentDayColor(TextView tv) {
		tv.setTextColor(getResources().getColor(R.color.white_color));
		String date = "" + tv.getText();
		tv.setBackgroundResource(R.drawable.schedule_time_week);
	}

	/** 加载前一天 **/
	public void previousDay(int i) {
		OaPubDateManager nowOpdm = new OaPubDateManager(scheduleMonthShowDate);
		Date dat1 = nowOpdm.subDay(i);
		scheduleMonthShowDate = dat1;
		OaPubDateManager opdm2 = new OaPubDateManager(dat1);
		setDateArgument(opdm2);
		if (((nowOpdm.getWeekName() - 1) % 7) == 0) {
			opdm = opdm2;
			loadPrevWeekDay();
		} else {
			opdm = opdm2;
			resumeWeekValue();
			changeTextColor(false, i);
		}
	}

	/** 刷新日期 **/
	private void setDateArgument(OaPubDateManager opdmNext2) {
		scheduleYear = "" + opdmNext2.getYear();
		scheduleMonth = "" + opdmNext2.getMonth();
		scheduleDay = "" + opdmNext2.getDay();
		if (Integer.parseInt(scheduleMonth) < 10) {
			scheduleMonth = "0" + scheduleMonth;
		}
		if (Integer.parseInt(scheduleDay) < 10) {
			scheduleDay = "0" + scheduleDay;
		}
		recordDate = scheduleYear + scheduleMonth + scheduleDay;
	}

	/** 上一周 **/
	public void previousWeek() {
		Date dat1 = opdm.subDay(7);
		OaPubDateManager opdm2 = new OaPubDateManager(dat1);
		setDateArgument(opdm2);
		opdm = opdm2;
		resumeWeekValue();
		changeTextColor(false, 0);
		currentPosition -= 7;
		viewPager.setCurrentItem(currentPosition, true);
	}

	/** 下一周 **/
	public void nextWeek() {
		Date dat1 = opdm.addDay(7);
		OaPubDateManager opdm2 = new OaPubDateManager(dat1);
		setDateArgument(opdm2);
		opdm = opdm2;
		resumeWeekValue();
		changeTextColor(true, 0);
		currentPosition += 7;
		viewPager.setCurrentItem(currentPosition, true);
	}

	/**
	 * Makes sure the current week page exists in the adapter's viewMap, building it with
	 * createWeekView if absent, then selects the column that is lastTextView's tag plus or minus
	 * stepDay; for example tag 2 moved next by 3 gives column 5. lastTextView must be set and the
	 * result must stay within 0 to 6.
	 */
	private void changeTextColor(boolean isNext, int stepDay) {
		if (weekViewAdapter.viewMap.get(currentWeekPosition) == null) {
			OaPubDateManager currentDateManager = weekViewAdapter.getDateManagerFromPosition(currentWeekPosition);
			View view = createWeekView(currentDateManager);
			weekViewAdapter.viewMap.put(currentWeekPosition, view);
		}
		currentWeekLayout = (LinearLayout) weekViewAdapter.viewMap.get(currentWeekPosition);
		int i = (Integer) lastTextView.getTag();
		/** 默认一天偏移量 **/
		if (isNext) {
			i = i + stepDay;
		} else {
			i = i - stepDay;
		}
		LinearLayout layout = (LinearLayout) currentWeekLayout.getChildAt(i);
		TextView tv = (TextView) layout.getChildAt(0);
		lastTextView = tv;
		/** 设置星期线选中 **/
		setCurrentDayColor(lastTextView);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Ignored while the calendar is collapsed. A right-to-left swipe longer than 120 pixels
		// pages to the next month, and left-to-right to the previous one.
		if (!isStopFlg) {
			if (e1.getX() - e2.getX() > 120) {
				progressReminderDialog.show();
				new LoadDataDialogThread("nextMonth").start();
				return true;
			} else if (e1.getX() - e2.getX() < -120) {
				progressReminderDialog.show();
				new LoadDataDialogThread("previousMonth").start();
				return true;
			}
		}
		return false;
	}

	private void rightSlide() {
		addGridView();
		jumpMonth--;
		calendarAdapter = new ScheduleMonthAdapter(this, this.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, permissionFlag,
				userList == null ? "" : userList[0], dateBase, this);
		gridView.setAdapter(calendarAdapter);
		addTextToTopTextView(topTextTextView);
		flipper.addView(gridView);
		flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
		flipper.showPrevious();
		flipper.removeViewAt(0);
	}

	/**
	 * Inserts the new grid at index 1 behind the shown one before showNext, then drops index 0.
	 */
	private void leftSlide() {
		showLoading();

		addGridView();
		jumpMonth++; // 下一个月

		calendarAdapter = new ScheduleMonthAdapter(this, this.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, permissionFlag,
				userList == null ? "" : userList[0], dateBase, this);
		gridView.setAdapter(calendarAdapter);
		addTextToTopTextView(topTextTextView);
		int gvFlag = 1;
		flipper.addView(gridView, gvFlag);

		hideLoading();
		flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
		flipper.showNext();
		flipper.removeViewAt(0);
	}

	/**
	 * 设置顶部年月标题
	 * */
	public void addTextToTopTextView(TextView view) {
		StringBuffer textDate = new StringBuffer();
		if (calendarAdapter != null) {
			textDate.append(calendarAdapter.getShowYear()).append("年").append(calendarAdapter.getShowMonth()).append("月").append("\t");
			view.setText(textDate);
			view.setTextColor(getResources().getColor(R.color.weather_blur));
		}
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	protected void getExListEditContent(Intent data) {

	}

	@Override
	public void handleNavMenu(int pos) {
		allDataIsOkFlag = false;
		if (progressLayout != null) {
			progressLayout.setVisibility(View.VISIBLE);
		}
		switch (pos) {
		case 0:
			checkOtherFlg = false;
			goinMonthOrDayState = !goinMonthOrDayState;
			ScheduleAllCalendarTask task = new ScheduleAllCalendarTask(true);
			task.execute(new Boolean[] { false });
			break;
		case 1:
			checkOtherFlg = true;
			goinMonthOrDayState = !goinMonthOrDayState;
			ScheduleOtherCheckTask scheduleOhterCheckTask = new ScheduleOtherCheckTask(false);
			scheduleOhterCheckTask.setReflushFlg(true);
			scheduleOhterCheckTask.execute();
			break;
		default:
			break;
		}
	}

	@Override
	public void titleOnClick(boolean isModifyFlg) {

	}

	/** 查看他人日程权限检查 **/
	private class ScheduleCheckTask extends AsyncTask<String, String, Integer> {

		boolean clear;

		public ScheduleCheckTask(boolean clear) {
			this.clear = clear;
		}

		protected Integer doInBackground(String... params) {
			permissionFlag = getScheduleManager().getCheckOtherCalendarFlg();
			return permissionFlag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The navigation title is built only on the first pass, not during a manual sync.
			if (!refresh) {
				initCheckTitle();
			}
			if (permissionFlag != 0) {
				new ScheduleOtherCheckTask(clear).execute();
			} else {
				pullDownImageView.setVisibility(View.GONE);
				SharedPreferences calendar = getSharedPreferences("CalendarData", MODE_PRIVATE);
				boolean calendarDataFlg = calendar.getBoolean("currentDataFlg", true);
				boolean laterDataFlg = calendar.getBoolean("laterDataFlg", true);
				boolean previousDataFlg = calendar.getBoolean("previousDataFlg", true);
				if (refresh) {
					new ScheduleAllCalendarTask().execute(clear);
				}
				// A full load starts when the current, later and previous range flags are all true
				// or missing; otherwise getInitCalendarData waits for the current range and builds
				// the pagers from the stored data.
				if (calendarDataFlg && laterDataFlg && previousDataFlg) {
					new ScheduleAllCalendarTask().execute(clear);
				} else {
					getInitCalendarData(calendar);
				}

			}
		}
	}

	/**
	 * Fetches the list of users whose schedules may be viewed into userList, then loads the same
	 * way ScheduleCheckTask does; reflushFlg becomes the load task's newFlg.
	 */
	class ScheduleOtherCheckTask extends AsyncTask<String, String, String> {

		boolean clear;

		boolean reflushFlg = false;

		public ScheduleOtherCheckTask() {
		}

		public ScheduleOtherCheckTask(boolean clear) {
			this.clear = clear;
		}

		public void setReflushFlg(boolean reflushFlg) {
			this.reflushFlg = reflushFlg;
		}

		@Override
		protected String doInBackground(String... params) {
			userList = getScheduleManager().getCheckOtherCalendarUserList();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			SharedPreferences calendar = getSharedPreferences("CalendarData", MODE_PRIVATE);
			boolean calendarDataFlg = calendar.getBoolean("currentDataFlg", true);
			boolean laterDataFlg = calendar.getBoolean("laterDataFlg", true);
			boolean previousDataFlg = calendar.getBoolean("previousDataFlg", true);
			if (calendarDataFlg && laterDataFlg && previousDataFlg) {
				new ScheduleAllCalendarTask(reflushFlg).execute(clear);
			} else {
				getInitCalendarData(calendar);
			}
		}

	}

	/**
	 * The background step clears the shared day and parent maps and asks the manager for the data,
	 * with clear passed through. A null result skips all of the post step, leaving the loading
	 * view and buttons as they were.
	 */
	private class ScheduleAllCalendarTask extends AsyncTask<Boolean, Void, String> {

		boolean clear;

		boolean newFlg = false;

		public ScheduleAllCalendarTask() {

		}

		public ScheduleAllCalendarTask(boolean newFlg) {
			this.newFlg = newFlg;
		}

		@Override
		protected String doInBackground(Boolean... params) {
			clear = params[0];
			ScheduleDayViewUtil.myDayMap.clear();
			ScheduleDayViewUtil.otherDayMap.clear();
			ScheduleDayViewUtil.myParentCalendarMap.clear();
			ScheduleDayViewUtil.otherParentCalendarMap.clear();
			cycleMap.clear();

			return getScheduleManager().getCalendarData(ScheduleShowListActivity.this, clear, dateBase);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				if (checkOtherFlg) {
					otherParentCalendarMap = dateBase.getCycleCalendarList(userList[0]);
				} else {
					myParentCalendarMap = dateBase.getCycleCalendarList(App.USER_ID);
				}
				// Only a clearing manual sync closes the spinner and shows the finished toast.
				if (clear && refresh) {
					cancleProgressDialogHandler.sendMessage(new Message());
					allUpdateHandler.sendEmptyMessage(0);
				}
				long end = new Date().getTime();
				if (switchMonthAndDay) {
					scheduleDayShowLayout.setVisibility(View.GONE);
					scheduleMonthShowLayout.setVisibility(View.VISIBLE);

					int checkOther = 0;
					if (checkOtherFlg) {
						checkOther = 1;
					}
					// In month mode the grid is rebased on the selected day with both offsets at
					// 0, and the list is emptied.
					String dateStr = simpleDateFormat2.format(scheduleMonthShowDate);
					String yearStr = dateStr.substring(0, 4);
					String monthStr = dateStr.substring(5, 7);
					String dayStr = dateStr.substring(8, 10);
					int year = Integer.parseInt(yearStr);
					int month = Integer.parseInt(monthStr);
					int day = Integer.parseInt(dayStr);
					year_c = year;
					month_c = month;
					day_c = day;
					jumpYear = 0;
					jumpMonth = 0;
					calendarAdapter = new ScheduleMonthAdapter(ScheduleShowListActivity.this, ScheduleShowListActivity.this.getResources(),
							jumpMonth, jumpYear, year_c, month_c, day_c, checkOther, userList == null ? "" : userList[0],
							dateBase, ScheduleShowListActivity.this);
					gridView.setAdapter(calendarAdapter);
					addTextToTopTextView(topTextTextView);
					if (calendarMonthListAdapter != null) {
						calendarMonthListAdapter.clearData();
						monthListView.setAdapter(calendarMonthListAdapter);
						calendarMonthListAdapter.notifyDataSetChanged();
					}
					if (calendarAdapter != null) {
						scheduleDay = "" + day_c;
						scheduleYear = calendarAdapter.getShowYear();
						scheduleMonth = calendarAdapter.getShowMonth();
						recordDate = scheduleYear + scheduleMonth + scheduleDay;
						// The list reloads only when the unpadded base date, for example "yyyy35"
						// for month 3 day 5, equals recordDate built from the adapter's year and
						// month and day_c.
						String setDate = year_c + "" + month_c + day_c;
						if (setDate.equals(recordDate)) {
							// 添加内容
							scheduleListGetDate("monthClick");
						}
					}
				} else {
					viewAdapter = new ScheduleDayViewPagerAdapter(App.getAppContext(), ScheduleShowListActivity.this);
					viewAdapter.setCheckOtherCalendar(checkOtherFlg);
					/** viewPage二级缓存设置对象 */
					viewPager.setAdapter(viewAdapter);
					viewPager.setOnPageChangeListener(new ViewPageChangeListener());
					viewPager.setCurrentItem(currentPosition);
					viewAdapter.notifyDataSetChanged();
					// The week strip is built, anchored on today, only on a load with clear and
					// newFlg both false.
					if (!clear && !newFlg) {
						weekViewAdapter = new ScheduleWeekViewPagerAdapter(App.getAppContext(), ScheduleShowListActivity.this, new Date());
						weekViewPager.setAdapter(weekViewAdapter);
						weekViewPager.setOnPageChangeListener(new WeekViewPageChangeListener());
						weekViewPager.setCurrentItem(currentWeekPosition);
						weekViewAdapter.notifyDataSetChanged();
					}
				}
				handler.sendEmptyMessageDelayed(0, 500);
				/** 日月按钮显示 **/
				scheduleDayBtn.setVisibility(View.VISIBLE);
				rightPartImgLayout.setVisibility(View.VISIBLE);
				rightPartUpdateImg.setVisibility(View.VISIBLE);
				hideLoading();

				if (rightPartUpdateImg != null) {
					rightPartUpdateImg.clearAnimation();
				}
				allDataIsOkFlag = true;
			}
		}
	}

	/**
	 * Hides the loading view on message 0, which createDayView and ScheduleAllCalendarTask send,
	 * the latter after 500 ms.
	 */
	class HHandler extends Handler {
		WeakReference<Activity> mActivityReference;

		public HHandler(Activity activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				hideLoading();
				break;
			default:
				break;
			}
		}
	}

	class LoadDataDialogThread extends Thread {

		private String methodFlag;

		private Map<String, Object> dateMap;

		public LoadDataDialogThread(String methodFlag) {
			this.methodFlag = methodFlag;
		}

		public void setDateMap(Map<String, Object> dateMap) {
			this.dateMap = dateMap;
		}

		@Override
		public void run() {
			try {
				// The spinner gets 100 ms before the message is posted, and the handler does the
				// paging on the main thread.
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message message = new Message();
			message.obj = methodFlag;
			// For a title pick, the year and month travel in arg1 and arg2, so setDateMap must be
			// called before start.
			if ("titleDateOnClickShowDate".equals(methodFlag)) {
				message.arg1 = (Integer) dateMap.get("year");
				message.arg2 = (Integer) dateMap.get("month");
			}
			cancleProgressDialogHandler.sendMessage(message);
		}
	}

	class CancleProgressDialogHandler extends Handler {

		WeakReference<Activity> mActivityReference;

		public CancleProgressDialogHandler(Activity activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null && msg.obj != null) {
				String methodFlag = msg.obj.toString();
				if ("nextMonth".equals(methodFlag)) {
					ScheduleShowListActivity.this.nextMonth();
				} else if ("previousMonth".equals(methodFlag)) {
					ScheduleShowListActivity.this.previousMonth();
				} else if ("previousYear".equals(methodFlag)) {
					ScheduleShowListActivity.this.previousYear();
				} else if ("nextYear".equals(methodFlag)) {
					ScheduleShowListActivity.this.nextYear();
				} else if ("titleDateOnClickShowDate".equals(methodFlag)) {
					ScheduleShowListActivity.this.titleDateOnClickShowDate(msg.arg1, msg.arg2);
				}
			}
			if (progressReminderDialog != null) {
				progressReminderDialog.dismiss();
			}
		}

	}

	class DisMisListener implements DialogInterface.OnDismissListener {
		public void onDismiss(DialogInterface dialog) {
			// Every dismissal sets App.isInteruptScheduleFlg, as onDestroy does, and stops the
			// refresh animation.
			App.isInteruptScheduleFlg = true;
			hideLoading();
			if (rightPartUpdateImg != null) {
				rightPartUpdateImg.clearAnimation();
			}
		}

	}

	class AllUpdateHandler extends Handler {
		WeakReference<Activity> mActivityReference;

		public AllUpdateHandler(Activity activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				CommToast.show(ScheduleShowListActivity.this, getResources().getString(R.string.scheduleDataSynchronism)
						+ ScheduleShowListActivity.this.getResources().getString(R.string.scheduleFinish));
				refresh = false;
				break;
			default:
				break;
			}
		}
	}

	class HandlerSwitch extends Handler {
		ProgressDialog progressDialog;

		public HandlerSwitch(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 1 from LoadDataThread. The previous grid is removed from the second switch
			// on, the new grid goes in at index 0, and the list loads for day_c before the spinner
			// closes and the view scrolls to the top.
			case 1:
				if (firstFlg) {
					flipper.removeViewAt(0);
				}
				firstFlg = true;
				flipper.addView(gridView, 0);
				addTextToTopTextView(topTextTextView);
				monthFirst = false;
				scheduleDay = "" + day_c;
				scheduleYear = calendarAdapter.getShowYear();
				scheduleMonth = calendarAdapter.getShowMonth();
				scheduleListGetDate("dayAndMonth");
				progressDialog.dismiss();
				scrollView.smoothScrollTo(0, 0);
				break;
			default:
				break;
			}

		}
	}

	class HandlerDaySwitch extends Handler {
		ProgressDialog progressDialog;
		WeakReference<Activity> mActivityReference;

		public HandlerDaySwitch(ProgressDialog progressDialog, Activity activity) {
			this.progressDialog = progressDialog;
			mActivityReference = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Date nowDate = new Date();
				// Day page 500 is today, so the selected day is 500 plus its distance in days from
				// today.
				int days = 500 + getBetweenDay(nowDate, scheduleMonthShowDate);
				/** 获取今天是星期几 **/
				Calendar cal = Calendar.getInstance();
				cal.setTime(nowDate);
				// Weekday index with Sunday as 0, matching the seven columns of a week page.
				int nowWeekNum = cal.get(Calendar.DAY_OF_WEEK) - 1;

				// Week page 500 holds today. For example, on weekday 4 a day 10 days ahead gives 1
				// whole week, 501, and a remainder of 3; 4 + 3 > 6 crosses into the next week, so
				// the page is 502.
				if (days >= 500) {
					int weekNum = (days - 500) / 7;
					int weekPosition = 500;
					if (weekNum > 0) {
						for (int j = 0; j < weekNum; j++) {
							weekPosition++;
						}
					}
					int weekOffect = (days - 500) % 7;
					if (nowWeekNum + weekOffect > 6) {
						weekPosition++;
					}
					currentWeekPosition = weekPosition;

				} else {
					// Going back, 10 days before weekday 4 gives 499 with a remainder of 3; 4 - 3
					// is not below 0, so the day stays in week 499.
					int weekNum = (500 - days) / 7;
					int weekPosition = 500;
					if (weekNum > 0) {
						for (int j = 0; j < weekNum; j++) {
							weekPosition--;
						}
					}
					int weekOffect = (500 - days) % 7;
					if (nowWeekNum - weekOffect < 0) {
						weekPosition--;
					}
					currentWeekPosition = weekPosition;
				}
				currentPosition = days;

				viewAdapter = new ScheduleDayViewPagerAdapter(App.getAppContext(), ScheduleShowListActivity.this);
				viewAdapter.setCheckOtherCalendar(checkOtherFlg);
				/** viewPage二级缓存设置对象 */
				viewPager.setAdapter(viewAdapter);
				viewPager.setOnPageChangeListener(new ViewPageChangeListener());
				viewPager.setCurrentItem(currentPosition);
				viewAdapter.notifyDataSetChanged();

				// The week strip is anchored on the selected day here, while the load paths anchor
				// it on today.
				weekViewAdapter = new ScheduleWeekViewPagerAdapter(App.getAppContext(), ScheduleShowListActivity.this, scheduleMonthShowDate);
				weekViewPager.setAdapter(weekViewAdapter);
				weekViewPager.setOnPageChangeListener(new WeekViewPageChangeListener());
				weekViewPager.setCurrentItem(currentWeekPosition);
				weekViewAdapter.notifyDataSetChanged();
				progressDialog.dismiss();
				break;
			default:
				break;
			}
		}
	}

	class LoadDayDataThread extends Thread {
		HandlerDaySwitch handlerSwitch;

		public LoadDayDataThread(HandlerDaySwitch handlerSwitch) {
			this.handlerSwitch = handlerSwitch;
		}

		@Override
		public void run() {
			// Builds the per-day maps off the main thread, then signals HandlerDaySwitch to set up
			// the pagers.
			createDayViewMap();
			Message msg = new Message();
			msg.what = 1;
			handlerSwitch.sendMessage(msg);
		}

	}

	class LoadDataThread extends Thread {
		HandlerSwitch handlerSwitch;
		int checkOtherSwitch;
		ScheduleMonthAdapter calendarAdapterL;

		public LoadDataThread(HandlerSwitch handlerSwitch, int checkOtherSwitch) {
			this.handlerSwitch = handlerSwitch;
			this.checkOtherSwitch = checkOtherSwitch;
		}

		@Override
		public void run() {

			// Rebases the month grid on the selected day with both offsets at 0 and builds the
			// grid and its adapter, then signals HandlerSwitch to insert it into the flipper.
			String dateStr = simpleDateFormat2.format(scheduleMonthShowDate);
			String yearStr = dateStr.substring(0, 4);
			String monthStr = dateStr.substring(5, 7);
			String dayStr = dateStr.substring(8, 10);
			int year = Integer.parseInt(yearStr);
			int month = Integer.parseInt(monthStr);
			int day = Integer.parseInt(dayStr);
			addGridView();
			year_c = year;
			month_c = month;
			day_c = day;
			jumpYear = 0;
			jumpMonth = 0;
			int checkOther = 0;
			if (checkOtherFlg) {
				checkOther = 1;
			}
			calendarAdapter = new ScheduleMonthAdapter(ScheduleShowListActivity.this, ScheduleShowListActivity.this.getResources(), jumpMonth,
					jumpYear, year_c, month_c, day_c, checkOther, userList == null ? "" : userList[0],
					dateBase, ScheduleShowListActivity.this);
			gridView.setAdapter(calendarAdapter);
			Message msg = new Message();
			msg.what = 1;
			handlerSwitch.sendMessage(msg);
		}

	}

	class ViewPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int i) {
			// A page index higher than currentPosition moves one day forward and a lower one moves
			// one day back. Callers that set currentPosition before setCurrentItem, such as
			// nextWeek and the week-cell tap, produce equal values, so nothing more happens.
			if (i != 0 && currentPosition == 0) {
				currentPosition = i;
			}
			if (i > currentPosition) {
				nextDay(1);
				currentPosition = i;
			} else if (i < currentPosition) {
				previousDay(1);
				currentPosition = i;
			}
		}

	}

	@Override
	public void startInitButtomMenu(HashMap<String, ObjectModel> rankFlgMap, List<ObjectModel> menuList) {
	}

	/** 获取管理器 **/
	public synchronized ScheduleManager getScheduleManager() {
		if (null == scheduleManager) {
			scheduleManager = new ScheduleManager();
		}
		return scheduleManager;
	}

	@Override
	public void moveAnim() {
		calenderShowLayout.animate().translationY(0);
		showDetailListLayout.animate().translationY(0);
		isStopFlg = false;
	}

	@Override
	public void dateTimePickSureClick() {
		// The picker has already written the picked year and month into the title; they are parsed
		// the same way as in titleDateOnClick and handed to LoadDataDialogThread.
		String afterClickDateStr = topTextTextView.getText().toString();
		String afterClickTitleYear = afterClickDateStr.substring(0, 4);
		String afterClickTitleMonth = afterClickDateStr.substring(5, afterClickDateStr.trim().length() - 1);
		progressReminderDialog.show();
		LoadDataDialogThread dialogThread = new LoadDataDialogThread("titleDateOnClickShowDate");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("year", Integer.parseInt(afterClickTitleYear));
		map.put("month", Integer.parseInt(afterClickTitleMonth));
		dialogThread.setDateMap(map);
		dialogThread.start();
	}

	/** 创建某一周View，选中指定的显示日期 **/
	public LinearLayout createWeekDayView(OaPubDateManager opdm, Date showDate) {
		weekTotalWidth = weekViewPager.getWidth();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(weekTotalWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout layoutWeek = (LinearLayout) View.inflate(this, R.layout.schedule_time_week, null);
		layoutWeek.setLayoutParams(params);
		/** 获取当前日期是本周中第几位 **/
		int weekPosition = opdm.getWeekName() - 1;
		Date starDate = opdm.subDay(weekPosition);
		OaPubDateManager dataManager = new OaPubDateManager(starDate);
		Date date = showDate;
		OaPubDateManager currentDateManager = new OaPubDateManager(date);
		for (int i = 0; i < 7; i++) {
			try {
				int id1 = (Integer) ReflectUtil.getFieldValue(R.id.class, "date_week" + i);
				TextView textView = createWeekTextView(layoutWeek, i, id1);
				if (i != 0) {
					dataManager = new OaPubDateManager(dataManager.addDay(1));
				}
				boolean isCurrentDay = false;
				if (currentDateManager.getDayStart().getTime() == dataManager.getDayStart().getTime()) {
					isCurrentDay = true;
					currentWeekLayout = layoutWeek;
				}
				setWeekValue(textView, "" + dataManager.getDay(), isCurrentDay);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return layoutWeek;
	}

	/** 创建某一周View **/
	public LinearLayout createWeekView(OaPubDateManager opdm) {
		weekTotalWidth = weekViewPager.getWidth();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(weekTotalWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout layoutWeek = (LinearLayout) View.inflate(this, R.layout.schedule_time_week, null);
		layoutWeek.setLayoutParams(params);
		/** 获取当前日期是本周中第几位 **/
		int weekPosition = opdm.getWeekName() - 1;
		Date starDate = opdm.subDay(weekPosition);
		OaPubDateManager dataManager = new OaPubDateManager(starDate);
		Date date = scheduleMonthShowDate;
		OaPubDateManager currentDateManager = new OaPubDateManager(date);
		for (int i = 0; i < 7; i++) {
			try {
				int id1 = (Integer) ReflectUtil.getFieldValue(R.id.class, "date_week" + i);
				TextView textView = createWeekTextView(layoutWeek, i, id1);
				if (i != 0) {
					dataManager = new OaPubDateManager(dataManager.addDay(1));
				}
				boolean isCurrentDay = false;
				if (currentDateManager.getDayStart().getTime() == dataManager.getDayStart().getTime()) {
					isCurrentDay = true;
					currentWeekLayout = layoutWeek;
				}
				setWeekValue(textView, "" + dataManager.getDay(), isCurrentDay);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return layoutWeek;
	}

	/** 设置星期文本及选择的日历 */
	private void setWeekValue(TextView tv, String value, boolean currentDay) {
		// The selected cell already carries its column index as tag from createWeekTextView, and
		// it becomes lastTextView for changeTextColor.
		tv.setText(value);
		if (currentDay) {
			lastTextView = tv;
			lastTextView.setTag(tv.getTag());
			setCurrentDayColor(tv);
		}
	}

	private TextView createWeekTextView(LinearLayout layoutWeek, int i, int id) {
		TextView textView = (TextView) layoutWeek.findViewById(id);
		LinearLayout linearLayout = (LinearLayout) textView.getParent();
		// The column index is tagged on both the cell and its parent; resumeWeekValue,
		// changeTextColor and WeekDayTouchListener read it.
		textView.setTag(i);
		textView.setOnTouchListener(new WeekDayTouchListener(textView));
		linearLayout.setTag(i);
		return textView;
	}

	/**
	 * Signed day difference from date1 to date2: the day-of-year gap, corrected by the lengths of
	 * the years in between. For example, day 364 of a 365-day year to day 2 of the next year gives
	 * 2 - 364 + 365 = 3.
	 */
	public int getBetweenDay(Date date1, Date date2) {
		int days = 0;
		// 将日期转化成Gregorian Calendar
		Calendar d1 = new GregorianCalendar();
		d1.setTime(date1);
		Calendar d2 = new GregorianCalendar();
		d2.setTime(date2);
		// 计算日期差，忽略年份
		days = d2.get(Calendar.DAY_OF_YEAR) - d1.get(Calendar.DAY_OF_YEAR);
		int y2 = d2.get(Calendar.YEAR);
		int y1 = d1.get(Calendar.YEAR);
		if (d1.get(Calendar.YEAR) < y2) {
			do {
				// 获得等于小日期年的最大天数
				days += d1.getActualMaximum(Calendar.DAY_OF_YEAR);
				// 较早日期的Calendar加一年
				d1.add(Calendar.YEAR, 1);
				// 比较两个年份
			} while (d1.get(Calendar.YEAR) != y2);
		}
		if (d2.get(Calendar.YEAR) < y1) {
			do {
				// 获得等于小日期年的最大天数
				days -= d2.getActualMaximum(Calendar.DAY_OF_YEAR);
				// 较早日期的Calendar加一年
				d2.add(Calendar.YEAR, 1);
				// 比较两个年份
			} while (d2.get(Calendar.YEAR) != y1);
		}
		return days;
	}

	/**
	 * Indexes every entry by id. Non-repeating entries and stored children are filed under each
	 * day from start to end, with yyyyMMdd keys, in the owner's day map; ROOT repeating parents go
	 * to the owner's parent map. The day walk stops on the end day, so the end must not be before
	 * the start.
	 */
	private void createDayViewMap() {
		calendarMap.clear();
		/** 单一剔除无法显示+周期数据处理 **/
		for (CalendarVOModel calendar : calendarListAllData) {
			calendarMap.put(calendar.getCalendarDetailId(), calendar);
			if (calendar.getCalendarCircleType() == null || calendar.getCalendarCircleType() == 0 || !"ROOT".equals(calendar.getParentId())) {
				int spanDays = 0;
				OaPubDateManager starOpdm = new OaPubDateManager(calendar.getStartTime());
				OaPubDateManager endOpdm = new OaPubDateManager(calendar.getOverTime());
				List<OaPubDateManager> listDayManager = new ArrayList<OaPubDateManager>();
				while (true) {
					OaPubDateManager newDay;
					if (spanDays != 0) {
						newDay = new OaPubDateManager(starOpdm.addDay(spanDays));
					} else {
						newDay = starOpdm;
					}
					listDayManager.add(newDay);
					if (endOpdm.getDayStart().getTime() == newDay.getDayStart().getTime()) {
						saveDayMap(spanDays, listDayManager, calendar);
						break;
					}
					spanDays++;
				}
			} else {
				if (App.USER_ID.equals(calendar.getUserId())) {
					ScheduleDayViewUtil.myParentCalendarMap.put(calendar.getCalendarDetailId(), calendar);
				} else {
					ScheduleDayViewUtil.otherParentCalendarMap.put(calendar.getCalendarDetailId(), calendar);
				}
			}
		}
	}

	/**
	 * Adds the entry to the list of each day it spans, for App.USER_ID in myDayMap and for anyone
	 * else in otherDayMap, without adding it twice to a day.
	 */
	private void saveDayMap(int spanDays, List<OaPubDateManager> listDayManager, CalendarVOModel calendar) {
		String dayCalendarStart;
		List<CalendarVOModel> listCalendar;
		HashMap<String, List<CalendarVOModel>> dayMap;
		for (int i = 0; i <= spanDays; i++) {
			dayCalendarStart = Util.convertDateToStr(listDayManager.get(i).getDayStart(), "yyyyMMdd");
			if (App.USER_ID.equals(calendar.getUserId())) {
				dayMap = ScheduleDayViewUtil.myDayMap;
			} else {
				dayMap = ScheduleDayViewUtil.otherDayMap;
			}
			if (dayMap.containsKey(dayCalendarStart)) {
				listCalendar = dayMap.get(dayCalendarStart);
				if (!listCalendar.contains(calendar)) {
					listCalendar.add(calendar);
				}
			} else {
				listCalendar = new ArrayList<CalendarVOModel>();
				listCalendar.add(calendar);
				dayMap.put(dayCalendarStart, listCalendar);
			}
		}
	}

	public List<CalendarVOModel> getMyParentCalendarMap() {
		return myParentCalendarMap;
	}

	public List<CalendarVOModel> getOtherParentCalendarMap() {
		return otherParentCalendarMap;
	}

	/**
	 * Waits in 2-second polls for the current range flag, loads the parents for the active mode,
	 * then builds the day pager and the week strip anchored on today and shows the header buttons.
	 */
	public void getInitCalendarData(SharedPreferences calendar) {
		SharedPreferences sharedPreferences = getSharedPreferences("CalendarData", MODE_PRIVATE);
		boolean calendarDataFlg = sharedPreferences.getBoolean("currentDataFlg", true);
		while (!calendarDataFlg) {
			try {
				Thread.sleep(2000L);
				calendarDataFlg = sharedPreferences.getBoolean("currentDataFlg", true);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (checkOtherFlg) {
			otherParentCalendarMap = dateBase.getCycleCalendarList(userList[0]);
		} else {
			myParentCalendarMap = dateBase.getCycleCalendarList(App.USER_ID);
		}
		viewAdapter = new ScheduleDayViewPagerAdapter(App.getAppContext(), ScheduleShowListActivity.this);
		viewAdapter.setCheckOtherCalendar(checkOtherFlg);
		/** viewPage二级缓存设置对象 */
		viewPager.setAdapter(viewAdapter);
		viewPager.setOnPageChangeListener(new ViewPageChangeListener());
		viewPager.setCurrentItem(currentPosition);
		viewAdapter.notifyDataSetChanged();
		weekViewAdapter = new ScheduleWeekViewPagerAdapter(App.getAppContext(), ScheduleShowListActivity.this, new Date());
		weekViewPager.setAdapter(weekViewAdapter);
		weekViewPager.setOnPageChangeListener(new WeekViewPageChangeListener());
		weekViewPager.setCurrentItem(currentWeekPosition);
		weekViewAdapter.notifyDataSetChanged();
		/** 日月按钮显示 **/
		scheduleDayBtn.setVisibility(View.VISIBLE);
		rightPartImgLayout.setVisibility(View.VISIBLE);
		rightPartUpdateImg.setVisibility(View.VISIBLE);
		hideLoading();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the one-second tick so TimeRunnable no longer reposts itself.
		timeHandler.removeCallbacksAndMessages(null);
		App.isInteruptScheduleFlg = true;
	}

	private class currentScrollHandl extends Handler {

		WeakReference<Activity> mActivityReference;

		public currentScrollHandl(Activity activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what carries the scroll y computed in createDayView.
			currScrollView.scrollTo(0, msg.what);
		}

	}

	/** 周线事件监听 **/
	class WeekViewPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Stores the new week position first, then shifts the day by a week in the matching
		 * direction.
		 */
		@Override
		public void onPageSelected(int i) {
			if (i != 0 && currentWeekPosition == 0) {
				currentWeekPosition = i;
			}
			if (i > currentWeekPosition) {
				currentWeekPosition = i;
				nextWeek();
			} else if (i < currentWeekPosition) {
				currentWeekPosition = i;
				previousWeek();
			}
		}

	}

	/** 切换星期线点击事件 **/
	class WeekDayTouchListener implements View.OnTouchListener {
		TextView tv;

		public WeekDayTouchListener(TextView tv) {
			this.tv = tv;
		}

		public boolean onTouch(View v, MotionEvent event) {
			// The down event is consumed so that the up event reaches this listener.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				weekDownX = (int) event.getX();
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {

				weekUpX = (int) event.getX();
				// Moves of under 5 pixels count as a tap. The day moves by the gap between the
				// tapped column and opdm's column, for example from column 2 to column 5 by
				// nextDay(3), and the day pager moves the same number of pages.
				if (weekDownX - weekUpX < 5 && (weekUpX - weekDownX < 5)) {
					int position = Integer.parseInt("" + tv.getTag());
					int nowPosition = opdm.getWeekName() - 1;
					if ((nowPosition - position) > 0) {
						previousDay(nowPosition - position);
					} else if ((position - nowPosition) > 0) {
						nextDay(position - nowPosition);
					}
					lastTextView = tv;
					if ((nowPosition - position) > 0) {
						currentPosition = currentPosition - (nowPosition - position);
						viewPager.setCurrentItem(currentPosition, true);
					} else if ((position - nowPosition) > 0) {
						currentPosition = currentPosition + (position - nowPosition);
						viewPager.setCurrentItem(currentPosition, true);
					}
					return true;
				}
			}
			return false;
		}

	}

}
