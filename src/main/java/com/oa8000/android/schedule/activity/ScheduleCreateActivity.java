/*
 * Edits one schedule entry on a form and sends it to the server through ScheduleManager. Form
 * state lives in calendarModel plus parallel arrays for run way, reminders and durations. Pop-up
 * choices and toggles update the model and the matching views at once, while dates and times stay
 * as text in the views until save parses them. New entries start from initNewData; edits first
 * load the entry in GetCalendarInfoTask and reuse showData to fill the form. save validates the
 * form, Base64-encodes the content, builds the reminder and cycle setup models and hands them to
 * SaveCalendarTask, which reports success to the caller with RESULT_OK.
 */
package com.oa8000.android.schedule.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.common.activity.NewAct;
import com.oa8000.android.popmenu.PopuJar;
import com.oa8000.android.schedule.adapter.SchedulePupChooseListAdapter;
import com.oa8000.android.schedule.manager.ScheduleManager;
import com.oa8000.android.schedule.model.CalendarVOModel;
import com.oa8000.android.schedule.model.HiAwokeSetupModel;
import com.oa8000.android.schedule.model.HiCycleSetupModel;
import com.oa8000.android.util.DateTimePickDialogUtil;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 新建和修改日程：内容、运行方式（一次、每天、每周、每月）、时间与提醒。
 * 修改时(mark为"updateInfo")先取日程详细，保存时把markInfo作为修改方式传给服务器。
 */
public class ScheduleCreateActivity extends NewAct implements View.OnClickListener, PopuJar.OnPopuItemClickListener,
		PopuJar.PopuJarOnDismissListener, PopuJar.PopuJarOnRefreshListener, NewAct.ClickGoBackInterface {

	/** 运行方式，顺序即类型：0一次 1每天 2每周 3每月 **/
	private static final int[] RUN_WAY_NAMES = { R.string.scheduleOnce, R.string.scheduleByDay, R.string.scheduleByWeek,
			R.string.scheduleByMonth };
	/** 周期日程每次的时长 **/
	private static final int[] RUN_TIME_NAMES = { R.string.scheduleTaskFiveMinutes, R.string.scheduleTaskTenMinutes,
			R.string.scheduleTaskFifteenMinutes, R.string.scheduleTaskThirtyMinutes, R.string.scheduleTaskOneHour,
			R.string.scheduleTaskTwoHours, R.string.scheduleTaskThreeHours, R.string.scheduleTaskFourHours,
			R.string.scheduleTaskFiveHours, R.string.scheduleTaskSixHours, R.string.scheduleTaskSevenHours,
			R.string.scheduleTaskEightHours, R.string.scheduleTaskNineHours, R.string.scheduleTaskTenHours,
			R.string.scheduleTaskElevenHours, R.string.scheduleTaskTwelveHours, R.string.scheduleTaskEighteenHours,
			R.string.scheduleTaskOneDay, R.string.scheduleTaskTwoDays, R.string.scheduleTaskThreeDays,
			R.string.scheduleTaskFourDays, R.string.scheduleTaskOneWeek, R.string.scheduleTaskTwoWeeks };
	/**
	 * Minutes for each RUN_TIME_NAMES entry at the same index. Both arrays have 23 entries, and
	 * one pop-up position indexes both.
	 */
	private static final int[] RUN_TIME_MINUTES = { 5, 10, 15, 30, 60, 120, 180, 240, 300, 360, 420, 480, 540, 600, 660, 720,
			1080, 1440, 2880, 4320, 5760, 10080, 20160 };
	/** 星期，1为星期一 **/
	private static final int[] WEEK_NAMES = { R.string.scheduleMondayWeek, R.string.scheduleTuesdayWeek,
			R.string.scheduleWednesdayWeek, R.string.scheduleThursdayWeek, R.string.scheduleFridayWeek,
			R.string.scheduleSaturdayWeek, R.string.scheduleSundayWeek };
	/** 每月的第1到28日 **/
	private static final int[] MONTH_DAY_NAMES = { R.string.scheduleOneDay, R.string.scheduleTwoDay,
			R.string.scheduleThreeDay, R.string.scheduleFourDay, R.string.scheduleFiveDay, R.string.scheduleSixDay,
			R.string.scheduleSevenDay, R.string.scheduleEightDay, R.string.scheduleNineDay, R.string.scheduleTenDay,
			R.string.scheduleElevenDay, R.string.scheduleTwelveDay, R.string.scheduleThirteenDay,
			R.string.scheduleFourteenDay, R.string.scheduleFifteenDay, R.string.scheduleSixteenDay,
			R.string.scheduleSeventeenDay, R.string.scheduleEighteenDay, R.string.scheduleNineteenDay,
			R.string.scheduleTwentyDay, R.string.scheduleTwentyOneDay, R.string.scheduleTwentyTwoDay,
			R.string.scheduleTwentyThreeDay, R.string.scheduleTwentyForeDay, R.string.scheduleTwentyFiveDay,
			R.string.scheduleTwentySixDay, R.string.scheduleTwentySevenDay, R.string.scheduleTwentyEightDay };
	/** 提醒时间，0为不提醒 **/
	private static final int[] REMIND_NAMES = { R.string.scheduleAlertTimeNone, R.string.scheduleTaskFiveMinutes,
			R.string.scheduleTaskFifteenMinutes, R.string.scheduleTaskThirtyMinutes, R.string.scheduleTaskOneHour,
			R.string.scheduleTaskOneDay };
	/**
	 * Minutes for REMIND_NAMES at the same index, so pop-up position 2 means 15 minutes.
	 */
	private static final int[] REMIND_MINUTES = { 0, 5, 15, 30, 60, 1440 };

	/**
	 * Run way codes equal the indexes of RUN_WAY_NAMES and runWayLayouts, so a pop-up position is
	 * used directly as the code.
	 */
	private static final int ONCE = 0;
	private static final int BY_DAY = 1;
	private static final int BY_WEEK = 2;
	private static final int BY_MONTH = 3;
	/**
	 * Patterns for the text shown in the date, date-time and cycle start views; save parses that
	 * same text back with them.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm";
	private static final String TIME_FORMAT = "HH:mm";

	private ScheduleManager scheduleManager;
	/**
	 * Working copy of the entry; when editing, it is replaced wholesale by the loaded entry.
	 */
	private CalendarVOModel calendarModel = new CalendarVOModel();
	/** 修改时的日程ID **/
	private String calendarDetailId;
	/** 修改方式："save"、"updateThis"、"updateCycle"；新建时为"" **/
	private String markInfo = "";
	/** 周期日程的日期 **/
	private Date operatorDate = new Date();

	private LinearLayout popAnchorLayout;
	private TextView coverTextView;
	private EditText scheduleContent;
	private TextView scheduleRunModeText;
	private LinearLayout[] runWayLayouts;
	private TextView scheduleAllDay;
	private LinearLayout scheduleOnceDateLayout;
	private LinearLayout scheduleOnceTimeLayout;
	private TextView scheduleOnceStartDate;
	private TextView scheduleOnceEndDate;
	private TextView scheduleOnceStartTime;
	private TextView scheduleOnceEndTime;
	/** 每天、每周、每月的开始时刻与时长，下标为运行方式 **/
	private TextView[] cycleStartTimes = new TextView[4];
	/**
	 * Slot 0 of both arrays is never filled; they are indexed by run way only while a cycle layout
	 * is shown.
	 */
	private TextView[] cycleRunTimes = new TextView[4];
	private TextView scheduleRunWeek;
	private TextView scheduleRunMonth;
	private TextView importantChooseFlag;
	private TextView remindShowOrHide;
	private LinearLayout remindListLayout;
	/** 提醒方式：内置短信、手机短信、邮件 **/
	private TextView[] remindWays = new TextView[3];
	/**
	 * Three reminder channels in awokeConfig order; index i matches remindWays[i].
	 */
	private boolean[] remindWayFlgs = new boolean[3];
	/** 开始前、结束前、超时后的提醒 **/
	private TextView[] remindTimes = new TextView[3];
	/**
	 * Minutes for each reminder point, where 0 means off; the order matches the last three
	 * awokeConfig characters.
	 */
	private int[] remindMinutes = new int[3];

	/**
	 * Master reminder switch. When it is off, save sends no reminder setup, whatever the arrays
	 * hold.
	 */
	private boolean remindFlg = false;
	/** 弹出框正在选择的内容 **/
	private String style = "";
	/**
	 * Labels of the open pop-up; onItemClick reads the picked label from here.
	 */
	private List<String> popList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_create);
		super.initLoadingView();
		setClickGoBackInterface(this);
		init();
		Bundle b = getIntent().getExtras();
		// In edit mode the form is filled later by GetCalendarInfoTask, and loading is hidden only
		// when that task finishes.
		if (b != null && "updateInfo".equals(b.getString("mark"))) {
			moduleNameTextView.setText(R.string.scheduleEditSchedule);
			calendarDetailId = b.getString("calendarDetailId");
			markInfo = b.getString("markInfo");
			// The extras key is spelled opterateDate; without it, operatorDate stays at the time
			// the screen was created.
			if (b.getSerializable("opterateDate") != null) {
				operatorDate = (Date) b.getSerializable("opterateDate");
			}
			new GetCalendarInfoTask().execute();
		} else {
			initNewData();
			hideLoading();
		}
	}

	private void init() {
		initNavigation();
		moduleNameTextView.setText(R.string.scheduleNewSchedule);
		pullDownImageView.setVisibility(View.GONE);
		leftPartImageView.setVisibility(View.VISIBLE);
		leftPartImageView.setImageResource(R.drawable.left_back);
		leftPartLinearLayout.setOnClickListener(this);
		rightPartTextView.setVisibility(View.VISIBLE);
		rightPartTextView.setText(R.string.commonSave);
		rightPartTextView.setOnClickListener(this);
		popAnchorLayout = (LinearLayout) findViewById(R.id.schedule_relative_layout);
		coverTextView = (TextView) findViewById(R.id.cover_layout);

		scheduleContent = (EditText) findViewById(R.id.schedule_content);
		// The field is not focusable, so a tap goes to onClick, which opens ScheduleReplyContent
		// for editing instead of showing the keyboard.
		scheduleContent.setFocusable(false);
		scheduleRunModeText = (TextView) findViewById(R.id.schedule_run_mode);
		runWayLayouts = new LinearLayout[] { (LinearLayout) findViewById(R.id.schedule_once_layout),
				(LinearLayout) findViewById(R.id.schedule_day_layout), (LinearLayout) findViewById(R.id.schedule_week_layout),
				(LinearLayout) findViewById(R.id.schedule_month_layout) };
		scheduleAllDay = (TextView) findViewById(R.id.schedule_all_day);
		scheduleOnceDateLayout = (LinearLayout) findViewById(R.id.schedule_once_date_layout);
		scheduleOnceTimeLayout = (LinearLayout) findViewById(R.id.schedule_once_time_layout);
		scheduleOnceStartDate = (TextView) findViewById(R.id.schedule_once_start_date);
		scheduleOnceEndDate = (TextView) findViewById(R.id.schedule_once_end_date);
		scheduleOnceStartTime = (TextView) findViewById(R.id.schedule_once_start_time);
		scheduleOnceEndTime = (TextView) findViewById(R.id.schedule_once_end_time);
		// Only cycle slots 1 to 3 are bound, indexed by run way code.
		cycleStartTimes[BY_DAY] = (TextView) findViewById(R.id.schedule_day_start_time);
		cycleStartTimes[BY_WEEK] = (TextView) findViewById(R.id.schedule_week_start_time);
		cycleStartTimes[BY_MONTH] = (TextView) findViewById(R.id.schedule_month_start_time);
		cycleRunTimes[BY_DAY] = (TextView) findViewById(R.id.schedule_day_run_time);
		cycleRunTimes[BY_WEEK] = (TextView) findViewById(R.id.schedule_week_run_time);
		cycleRunTimes[BY_MONTH] = (TextView) findViewById(R.id.schedule_month_run_time);
		scheduleRunWeek = (TextView) findViewById(R.id.schedule_run_week);
		scheduleRunMonth = (TextView) findViewById(R.id.schedule_run_month);
		importantChooseFlag = (TextView) findViewById(R.id.important_choose_flag);
		remindShowOrHide = (TextView) findViewById(R.id.remind_setting_show_or_hide);
		remindListLayout = (LinearLayout) findViewById(R.id.remind_setting_list_layout);
		remindWays[0] = (TextView) findViewById(R.id.remind_setting_system_short_message);
		remindWays[1] = (TextView) findViewById(R.id.remind_setting_mobile_short_message);
		remindWays[2] = (TextView) findViewById(R.id.remind_setting_send_E_mail);
		remindTimes[0] = (TextView) findViewById(R.id.remind_setting_task_start_before);
		remindTimes[1] = (TextView) findViewById(R.id.remind_setting_task_end_before);
		remindTimes[2] = (TextView) findViewById(R.id.remind_setting_task_exceed_time_limite);
		// 他人和负责人只在详细画面显示
		findViewById(R.id.other_person_layout).setVisibility(View.GONE);
		findViewById(R.id.schedule_assign_layout).setVisibility(View.GONE);
		findViewById(R.id.do_person_layout).setVisibility(View.GONE);

		int[] clickIds = { R.id.schedule_content, R.id.schedule_run_way_layout, R.id.schedule_all_day_layout,
				R.id.schedule_once_start_date_layout, R.id.schedule_once_end_date_layout, R.id.schedule_once_start_time_layout,
				R.id.schedule_once_end_time_layout, R.id.schedule_day_start_time_layout, R.id.schedule_day_run_time_layout,
				R.id.schedule_run_week_layout, R.id.schedule_week_start_time_layout, R.id.schedule_week_run_time_layout,
				R.id.schedule_run_month_layout, R.id.schedule_month_start_time_layout, R.id.schedule_month_run_time_layout,
				R.id.important_choose_flag, R.id.remind_setting_title_layout, R.id.remind_setting_system_short_message_layout,
				R.id.remind_setting_mobile_short_message_layout, R.id.remind_setting_send_E_mail_layout,
				R.id.remind_setting_task_start_before_layout, R.id.remind_setting_task_end_layout,
				R.id.remind_setting_task_exceed_time_limite_layout };
		// Every listed row routes to onClick, which tells the rows apart by view ID.
		for (int id : clickIds) {
			findViewById(id).setOnClickListener(this);
		}
	}

	/** 新建的默认值：一次性，从下一个整点开始一小时，不提醒 **/
	private void initNewData() {
		// For example, at 14:37 the minute is set to 0 and an hour is added, giving a 15:00 start
		// and a 16:00 end; seconds are left as they were.
		Calendar start = Calendar.getInstance();
		start.set(Calendar.MINUTE, 0);
		start.add(Calendar.HOUR_OF_DAY, 1);
		Date end = new Date(start.getTimeInMillis() + 60 * 60 * 1000L);
		calendarModel.setCalendarCircleType(ONCE);
		// Detail 1 shows as the first weekday and the 1st day of the month, and a timeslice of 60
		// shows as one hour.
		calendarModel.setCalendarCircleDetail(1);
		calendarModel.setAwokeTimeslice(60);
		calendarModel.setStartTime(start.getTime());
		calendarModel.setOverTime(end);
		showData();
	}

	/** 把calendarModel显示到画面 **/
	private void showData() {
		// A null start falls back to now and a null end to the start, so every view gets a value.
		Date start = calendarModel.getStartTime() == null ? new Date() : calendarModel.getStartTime();
		Date end = calendarModel.getOverTime() == null ? start : calendarModel.getOverTime();
		scheduleContent.setText(calendarModel.getMemo());
		scheduleOnceStartDate.setText(format(start, DATE_FORMAT));
		scheduleOnceEndDate.setText(format(end, DATE_FORMAT));
		scheduleOnceStartTime.setText(format(start, DATETIME_FORMAT));
		scheduleOnceEndTime.setText(format(end, DATETIME_FORMAT));
		for (int i = BY_DAY; i <= BY_MONTH; i++) {
			// All three cycle layouts get the same start time and duration; only the visible one
			// matters to save.
			cycleStartTimes[i].setText(format(start, TIME_FORMAT));
			cycleRunTimes[i].setText(runTimeName(calendarModel.getAwokeTimeslice()));
		}
		int detail = calendarModel.getCalendarCircleDetail();
		// Week and month share detail: 3 shows the third weekday and the 3rd day, while 15 is
		// outside the week range, so it shows the first weekday but the 15th day.
		scheduleRunWeek.setText(getString(WEEK_NAMES[detail >= 1 && detail <= 7 ? detail - 1 : 0]));
		scheduleRunMonth.setText(getString(MONTH_DAY_NAMES[detail >= 1 && detail <= 28 ? detail - 1 : 0]));
		// A null run way is shown as one-time.
		setRunWay(calendarModel.getCalendarCircleType() == null ? ONCE : calendarModel.getCalendarCircleType());
		setAllDay(calendarModel.getIsFullDayCalendar() != null && calendarModel.getIsFullDayCalendar() == 1);
		importantChooseFlag.setBackgroundResource(calendarModel.getImportant() != null && calendarModel.getImportant() == 2
				? R.drawable.task_choose : R.drawable.task_no_choose);
		// awokeConfig holds six flags: the three reminder channels, then the before-start,
		// before-end and after-timeout switches.
		String awokeConfig = calendarModel.getAwokeConfig() == null ? "000000" : calendarModel.getAwokeConfig();
		Integer[] minutes = { calendarModel.getAwokeStartBefore(), calendarModel.getAwokeEndBefore(),
				calendarModel.getAwokeAfterTimeout() };
		for (int i = 0; i < 3; i++) {
			// A channel is on for any character other than '0', whereas a time switch below needs
			// exactly '1'.
			remindWayFlgs[i] = awokeConfig.length() > i && awokeConfig.charAt(i) != '0';
			remindWays[i].setBackgroundResource(remindWayFlgs[i] ? R.drawable.on : R.drawable.off);
			boolean timeOn = awokeConfig.length() > i + 3 && awokeConfig.charAt(i + 3) == '1';
			// An enabled time with no stored minutes shows 5. For example, "101100" with a
			// start-before value of 15 gives channels 0 and 2 on and remindMinutes {15, 0, 0}.
			remindMinutes[i] = timeOn ? (minutes[i] == null ? 5 : minutes[i]) : 0;
			remindTimes[i].setText(remindName(remindMinutes[i]));
		}
		// Any config other than "000000" opens the reminder section.
		setRemind(!"000000".equals(awokeConfig));
	}

	/**
	 * runWay must be 0 to 3, the RUN_WAY_NAMES range; it is written to the model, and only its own
	 * layout is shown.
	 */
	private void setRunWay(int runWay) {
		calendarModel.setCalendarCircleType(runWay);
		scheduleRunModeText.setText(getString(RUN_WAY_NAMES[runWay]));
		for (int i = 0; i < runWayLayouts.length; i++) {
			runWayLayouts[i].setVisibility(i == runWay ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * All-day shows the date-only rows, and otherwise the date-time rows; save reads whichever
	 * pair this selects.
	 */
	private void setAllDay(boolean allDay) {
		calendarModel.setIsFullDayCalendar(allDay ? 1 : 0);
		scheduleAllDay.setBackgroundResource(allDay ? R.drawable.on : R.drawable.off);
		scheduleOnceDateLayout.setVisibility(allDay ? View.VISIBLE : View.GONE);
		scheduleOnceTimeLayout.setVisibility(allDay ? View.GONE : View.VISIBLE);
	}

	private void setRemind(boolean remind) {
		remindFlg = remind;
		remindListLayout.setVisibility(remind ? View.VISIBLE : View.GONE);
		remindShowOrHide.setBackgroundResource(remind ? R.drawable.on : R.drawable.off);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left_part_layout) {
			doBack();
		} else if (id == R.id.right_part) {
			save();
		} else if (id == R.id.schedule_content) {
			Intent intent = new Intent(this, ScheduleReplyContent.class);
			intent.putExtra("returnFlag", "schedule_view");
			intent.putExtra("content", scheduleContent.getText().toString());
			startActivityForResult(intent, 1);
		} else if (id == R.id.schedule_run_way_layout) {
			showPopMenu("runWay", RUN_WAY_NAMES, R.string.scheduleRunMode);
		} else if (id == R.id.schedule_all_day_layout) {
			// Toggles the all-day flag, and setAllDay keeps the model and the views in step.
			setAllDay(calendarModel.getIsFullDayCalendar() != 1);
		} else if (id == R.id.schedule_once_start_date_layout) {
			pickTime(scheduleOnceStartDate, DateTimePickDialogUtil.TYPE_DATE);
		} else if (id == R.id.schedule_once_end_date_layout) {
			pickTime(scheduleOnceEndDate, DateTimePickDialogUtil.TYPE_DATE);
		} else if (id == R.id.schedule_once_start_time_layout) {
			pickTime(scheduleOnceStartTime, DateTimePickDialogUtil.TYPE_DATE_TIME);
		} else if (id == R.id.schedule_once_end_time_layout) {
			pickTime(scheduleOnceEndTime, DateTimePickDialogUtil.TYPE_DATE_TIME);
		} else if (id == R.id.schedule_day_start_time_layout || id == R.id.schedule_week_start_time_layout
				|| id == R.id.schedule_month_start_time_layout) {
			// Opens the picker on the start-time view of the current cycle run way.
			pickTime(cycleStartTimes[calendarModel.getCalendarCircleType()], 2);
		} else if (id == R.id.schedule_day_run_time_layout || id == R.id.schedule_week_run_time_layout
				|| id == R.id.schedule_month_run_time_layout) {
			showPopMenu("runTime", RUN_TIME_NAMES, R.string.scheduleRunTime);
		} else if (id == R.id.schedule_run_week_layout) {
			showPopMenu("week", WEEK_NAMES, R.string.scheduleRunByWeek);
		} else if (id == R.id.schedule_run_month_layout) {
			showPopMenu("monthDay", MONTH_DAY_NAMES, R.string.scheduleRunByMonth);
		} else if (id == R.id.important_choose_flag) {
			// Toggles importance between 2, shown as marked, and 1; a null value counts as
			// unmarked and becomes 2.
			calendarModel.setImportant(calendarModel.getImportant() != null && calendarModel.getImportant() == 2 ? 1 : 2);
			importantChooseFlag.setBackgroundResource(calendarModel.getImportant() == 2 ? R.drawable.task_choose
					: R.drawable.task_no_choose);
		} else if (id == R.id.remind_setting_title_layout) {
			setRemind(!remindFlg);
		} else if (id == R.id.remind_setting_system_short_message_layout) {
			switchRemindWay(0);
		} else if (id == R.id.remind_setting_mobile_short_message_layout) {
			switchRemindWay(1);
		} else if (id == R.id.remind_setting_send_E_mail_layout) {
			switchRemindWay(2);
		} else if (id == R.id.remind_setting_task_start_before_layout) {
			showPopMenu("remind0", REMIND_NAMES, R.string.scheduleTaskStartBefore);
		} else if (id == R.id.remind_setting_task_end_layout) {
			showPopMenu("remind1", REMIND_NAMES, R.string.scheduleTaskEndBefore);
		} else if (id == R.id.remind_setting_task_exceed_time_limite_layout) {
			showPopMenu("remind2", REMIND_NAMES, R.string.scheduleTaskExceedTimeLimite);
		}
	}

	private void switchRemindWay(int i) {
		remindWayFlgs[i] = !remindWayFlgs[i];
		remindWays[i].setBackgroundResource(remindWayFlgs[i] ? R.drawable.on : R.drawable.off);
	}

	/**
	 * The picker starts from the view's current text and writes the chosen value back into the
	 * same view.
	 */
	private void pickTime(TextView textView, int type) {
		DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(this, textView.getText().toString());
		dateTimePickDialogUtil.dateTimeInitPicKDialog(textView, type);
	}

	private void showPopMenu(String style, int[] names, int title) {
		// Remembered so that onItemClick knows which setting the chosen position belongs to.
		this.style = style;
		popList = new ArrayList<String>();
		for (int name : names) {
			popList.add(getString(name));
		}
		// Each call builds a fresh PopuJar with its own label list and title.
		PopuJar popu = new PopuJar(this, getWindow(), new SchedulePupChooseListAdapter(this, popList), true, getString(title));
		popu.setIsTransparent(coverTextView);
		popu.setOnPopuItemClickListener(this);
		popu.setOnDismissListener(this);
		popu.setOnRefreshListener(this);
		popu.show(popAnchorLayout);
	}

	@Override
	public void onItemClick(PopuJar source, int pos, int actionId) {
		if ("runWay".equals(style)) {
			// pos is a run way code because RUN_WAY_NAMES is in code order.
			setRunWay(pos);
		} else if ("runTime".equals(style)) {
			calendarModel.setAwokeTimeslice(RUN_TIME_MINUTES[pos]);
			cycleRunTimes[calendarModel.getCalendarCircleType()].setText(popList.get(pos));
		} else if ("week".equals(style) || "monthDay".equals(style)) {
			// Week day and month day share one field, so the last pick of either wins; save reads
			// it according to the run way.
			calendarModel.setCalendarCircleDetail(pos + 1);
			("week".equals(style) ? scheduleRunWeek : scheduleRunMonth).setText(popList.get(pos));
		} else if (style.startsWith("remind")) {
			// The digit after "remind" selects the reminder point, so "remind2" gives index 2, the
			// after-timeout time.
			int i = style.charAt(6) - '0';
			remindMinutes[i] = REMIND_MINUTES[pos];
			remindTimes[i].setText(popList.get(pos));
		}
		// Cleared so that an item click with no pending choice changes nothing.
		style = "";
	}

	@Override
	public void popuJarOnDismiss() {
	}

	@Override
	public void popuJarOnRefresh() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked; the returnFlag extra identifies the content editor's
		// reply.
		if (resultCode == RESULT_OK && data != null && "schedule_view".equals(data.getStringExtra("returnFlag"))) {
			scheduleContent.setText(data.getStringExtra("replyContent"));
		}
	}

	/** 检查后保存 **/
	private void save() {
		String content = scheduleContent.getText().toString();
		// Blank or whitespace-only content stops the save with an alert.
		if ("".equals(content.trim())) {
			alert(R.string.commonEditContent);
			return;
		}
		int runWay = calendarModel.getCalendarCircleType();
		Date start;
		Date end;
		if (runWay == ONCE) {
			boolean allDay = calendarModel.getIsFullDayCalendar() == 1;
			// Reads the rows that setAllDay made visible: date-only text for all-day entries,
			// otherwise date and time.
			start = parse(allDay ? scheduleOnceStartDate : scheduleOnceStartTime, allDay ? DATE_FORMAT : DATETIME_FORMAT);
			end = parse(allDay ? scheduleOnceEndDate : scheduleOnceEndTime, allDay ? DATE_FORMAT : DATETIME_FORMAT);
			// An end equal to the start passes; only unparsable text or an end strictly before the
			// start is rejected.
			if (start == null || end == null || end.before(start)) {
				alert(R.string.scheduleTimeError);
				return;
			}
		} else {
			// 周期日程：日期取所操作的那天，时刻取画面上的开始时刻
			String day = format(operatorDate, DATE_FORMAT) + " ";
			// The day text and the start time are joined and then parsed together, for example the
			// operated day plus "09:30". The end is set equal to the start, and the duration
			// travels in the cycle setup instead.
			start = parseText(day + cycleStartTimes[runWay].getText(), DATETIME_FORMAT);
			end = start;
		}
		calendarModel.setStartTime(start);
		calendarModel.setOverTime(end);
		// content is read from the view on every save, so retrying after a failed save never
		// encodes the memo twice.
		calendarModel.setMemo(Util.encodeBase64String(content));

		HiAwokeSetupModel awokeSetupModel = null;
		String awokeConfig = "000000";
		if (remindFlg) {
			awokeSetupModel = new HiAwokeSetupModel();
			awokeSetupModel.sendByMsg = remindWayFlgs[0];
			awokeSetupModel.sendBySms = remindWayFlgs[1];
			awokeSetupModel.sendByMail = remindWayFlgs[2];
			// A reminder point counts as set when its minutes are above 0.
			awokeSetupModel.beforeFlg = remindMinutes[0] > 0;
			awokeSetupModel.endFlg = remindMinutes[1] > 0;
			awokeSetupModel.beyondFlg = remindMinutes[2] > 0;
			awokeSetupModel.setStartBeforeMins(remindMinutes[0]);
			// Type, repeat interval and repeat count are sent as the same fixed values for each
			// reminder point.
			awokeSetupModel.setAwokeTypeStart(1);
			awokeSetupModel.setRepeatIntervalStart(5);
			awokeSetupModel.setRepeatCountStart(1);
			awokeSetupModel.setEndBeforeMins(remindMinutes[1]);
			awokeSetupModel.setAwokeTypeEnd(1);
			awokeSetupModel.setRepeatIntervalEnd(5);
			awokeSetupModel.setRepeatCountEnd(1);
			awokeSetupModel.setBeyondMins(remindMinutes[2]);
			awokeSetupModel.setAwokeTypeBeyond(1);
			awokeSetupModel.setRepeatCountBeyond(1);
			// Rebuilt as three channel flags followed by three time flags; for example, channels
			// {true, false, true} with minutes {15, 0, 0} give "101100".
			awokeConfig = "";
			for (boolean flg : remindWayFlgs) {
				awokeConfig += flg ? "1" : "0";
			}
			for (int minute : remindMinutes) {
				awokeConfig += minute > 0 ? "1" : "0";
			}
			// With the switch on but nothing chosen, no reminder setup is sent, exactly as when
			// reminders are switched off.
			if ("000000".equals(awokeConfig)) {
				awokeSetupModel = null;
			}
		}
		calendarModel.setAwokeConfig(awokeConfig);

		HiCycleSetupModel cycleSetupModel = null;
		if (runWay != ONCE) {
			cycleSetupModel = new HiCycleSetupModel();
			cycleSetupModel.setCycleType(runWay);
			// The cycle start is sent as the HH:mm text of the visible start-time view.
			cycleSetupModel.setCycleStart(cycleStartTimes[runWay].getText().toString());
			if (runWay == BY_WEEK) {
				cycleSetupModel.setWeekDay(calendarModel.getCalendarCircleDetail());
			} else if (runWay == BY_MONTH) {
				// The week day is sent as a number, and the month day as its string form.
				cycleSetupModel.setMonthDay(calendarModel.getCalendarCircleDetail() + "");
			}
			// The chosen duration fills both the single-entry length and the cycle distance.
			cycleSetupModel.setLonelyCalendarMinutes(calendarModel.getAwokeTimeslice());
			cycleSetupModel.setCycleDistanceMinutes(calendarModel.getAwokeTimeslice());
		}
		// Loading is hidden again in SaveCalendarTask.onPostExecute.
		showLoading();
		new SaveCalendarTask(awokeSetupModel, cycleSetupModel).execute();
	}

	private void alert(int message) {
		new AlertDialog.Builder(this).setTitle(R.string.commonAlert).setMessage(message)
				.setPositiveButton(R.string.commonSure, null).show();
	}

	/**
	 * An unknown duration shows the one-hour label, while the model keeps its own minutes.
	 */
	private String runTimeName(int minutes) {
		for (int i = 0; i < RUN_TIME_MINUTES.length; i++) {
			if (RUN_TIME_MINUTES[i] == minutes) {
				return getString(RUN_TIME_NAMES[i]);
			}
		}
		return getString(R.string.scheduleTaskOneHour);
	}

	/**
	 * Minutes not in REMIND_MINUTES, such as 45, show the no-reminder label, yet remindMinutes
	 * keeps 45, and save treats that value as on.
	 */
	private String remindName(int minutes) {
		for (int i = 0; i < REMIND_MINUTES.length; i++) {
			if (REMIND_MINUTES[i] == minutes) {
				return getString(REMIND_NAMES[i]);
			}
		}
		return getString(REMIND_NAMES[0]);
	}

	private String format(Date date, String pattern) {
		// A new formatter is created per call, in the default locale, so no instance is shared
		// between calls.
		return new SimpleDateFormat(pattern).format(date);
	}

	private Date parse(TextView textView, String pattern) {
		return parseText(textView.getText().toString(), pattern);
	}

	/**
	 * Unparsable text returns null, which save treats as a time error for one-time entries.
	 */
	private Date parseText(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Creation is lazy and synchronized because both background tasks call this from worker
	 * threads.
	 */
	private synchronized ScheduleManager getScheduleManager() {
		if (scheduleManager == null) {
			scheduleManager = new ScheduleManager();
		}
		return scheduleManager;
	}

	/** 有输入时确认后返回 **/
	private void doBack() {
		// Only a new entry with non-blank content asks before leaving, through NewAct's
		// goBack(this) with goBack() below as the callback; edits and empty forms close at once.
		if (!"".equals(scheduleContent.getText().toString().trim()) && calendarDetailId == null) {
			goBack(this);
		} else {
			finish();
		}
	}

	@Override
	public void goBack() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same path as the back arrow and is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 取要修改的日程 **/
	private class GetCalendarInfoTask extends AsyncTask<Void, Void, CalendarVOModel> {
		@Override
		protected CalendarVOModel doInBackground(Void... params) {
			// calendarDetailId is set in onCreate before this task starts.
			return getScheduleManager().getCalendarInfo(calendarDetailId, "");
		}

		@Override
		protected void onPostExecute(CalendarVOModel result) {
			hideLoading();
			// A missing entry, or one without a run way, cannot fill the form, so the screen
			// closes after a toast.
			if (result == null || result.getCalendarCircleType() == null) {
				Toast.makeText(ScheduleCreateActivity.this, R.string.scheduleDataGetException, Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			calendarModel = result;
			showData();
		}
	}

	/** 保存日程，成功后通知调用画面刷新 **/
	private class SaveCalendarTask extends AsyncTask<Void, Void, String> {
		private HiAwokeSetupModel awokeSetupModel;
		private HiCycleSetupModel cycleSetupModel;

		SaveCalendarTask(HiAwokeSetupModel awokeSetupModel, HiCycleSetupModel cycleSetupModel) {
			this.awokeSetupModel = awokeSetupModel;
			this.cycleSetupModel = cycleSetupModel;
		}

		@Override
		protected String doInBackground(Void... params) {
			return getScheduleManager().saveCalendar(calendarModel, awokeSetupModel, cycleSetupModel, markInfo);
		}

		@Override
		protected void onPostExecute(String result) {
			hideLoading();
			// Only an empty string means success; null or any message text shows a failure toast
			// and keeps the form open for another try.
			if ("".equals(result)) {
				Toast.makeText(ScheduleCreateActivity.this, R.string.taskSubmitSuccess, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("returnFlag", "finish");
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(ScheduleCreateActivity.this, R.string.taskSubmitFail, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
