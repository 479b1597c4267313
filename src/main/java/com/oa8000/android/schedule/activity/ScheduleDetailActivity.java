/*
 * Displays one calendar entry: it loads the record in the background, fills a form with its
 * recurrence settings, reminder switches, content and participant chips, and then offers a bottom
 * action menu. onCreate fills the label lists and the code-to-label maps before init reads the
 * intent extras and starts GetCalendarInfo. That task's onPostExecute stores calendarModel and
 * calls initShowData, which fills the views, sets the show*Flg fields and calls initBottomData.
 * Menu entries run the delete and finish tasks or open ScheduleCreateActivity for editing, and
 * replies from child screens return through onActivityResult, where "finish" reloads the record.
 * doBack reports to the caller, and most helpers read calendarModel, so they need the load to have
 * finished first.
 */
package com.oa8000.android.schedule.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.DetailAct;
import com.oa8000.android.common.view.BounceScrollView;
import com.oa8000.android.concern.activity.ConcernListActivity;
import com.oa8000.android.model.BottomModel;
import com.oa8000.android.popmenu.PopuJar;
import com.oa8000.android.schedule.adapter.SchedulePupChooseListAdapter;
import com.oa8000.android.schedule.manager.ScheduleManager;
import com.oa8000.android.schedule.model.CalendarVOModel;
import com.oa8000.android.schedule.model.HiAwokeSetupModel;
import com.oa8000.android.schedule.model.HiCycleSetupModel;
import com.oa8000.android.util.BottomMenu;
import com.oa8000.android.util.DateTimePickDialogUtil;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日程详细类
 */
public class ScheduleDetailActivity extends DetailAct implements PopuJar.OnPopuItemClickListener, PopuJar.PopuJarOnDismissListener, PopuJar.PopuJarOnRefreshListener, View.OnClickListener {

    /**
     * Rebuilt by initBottomData on every load from the current bottomList, so after a reload it
     * reflects the newest calendarModel.
     */
    public BottomMenu bottomMenu;
    /**
     * Created lazily by getScheduleManager. The delete and save tasks call getScheduleManager()
     * and then use this field directly, so that call has to come first.
     */
    private ScheduleManager scheduleManager;
    /**
     * Ids from the calendarDetailId and calendarChildId extras. GetCalendarInfo fetches only the
     * main record when the child id is exactly the empty string; any other value, null included,
     * also fetches the child record.
     */
    private String scheduleId;
    private String scheduleChildId;
    private LinearLayout scheduleDetailLayout;
    /**
     * Doer row, made visible only in the branch of initShowData for another user's calendar.
     */
    private LinearLayout doPersonLayout;
    private LinearLayout scheduleRemindLayout;
    private TextView doPersonTex;
    /**
     * Null until GetCalendarInfo returns a record; initShowData, initBottomData and the save
     * helpers dereference it. calendarChildModel is filled only when a child id was given, and it
     * supplies reminder minutes when the main record has none.
     */
    private CalendarVOModel calendarModel;
    private CalendarVOModel calendarChildModel;
    private EditText scheduleContent;
    private TextView scheduleRunModeText;
    private TextView scheduleAllDay;
    private BounceScrollView scrollView;
    /**
     * Divider shown and hidden together with the importance section by showHiddenInfo.
     */
    private View scheduleTimeLine;
    private TextView remindSettingSystemShortMessage;
    private RelativeLayout remindSettingSystemShortMessageLayout;
    private RelativeLayout remindSettingMobileShortMessageLayout;
    private RelativeLayout remindSettingSendEMailLayout;
    private TextView remindSettingMobileShortMessage;
    private TextView remindSettingSendEMail;
    private TextView showRemindDetailImage;
    private TextView scheduleRunMonth;
    private LinearLayout scheduleRemindDetailInfo;

    /**
     * Flip flag for the reminder detail section: showOrHiddenRemindInfo shows the section when it
     * is true and then inverts it. After initShowData sets it to true and calls that method, the
     * section is visible and the flag is false, and getAwokeSetupModel treats a false flag as
     * reminders enabled.
     */
    private boolean showRemindDetailFlag = true;

    private TextView remindSettingTaskStartBefore;
    private TextView remindSettingTaskEndBefore;
    private TextView remindSettingTaskExceedTimeLimite;

    private LinearLayout scheduleRunWayLayout; // 重复运行方式
    private RelativeLayout scheduleAllDayLayout; // 是否全天
    private LinearLayout remindSettingTaskStartBeforeLayout;
    private LinearLayout remindSettingTaskEndBeforeLayout;
    private LinearLayout remindSettingTaskExceedTimeLimiteLayout;
    private LinearLayout scheduleStartTimeByDayLayout;
    private TextView scheduleStartTimeByDay;
    private TextView scheduleDayRunTime;
    private LinearLayout scheduleWeekLayout;
    private LinearLayout scheduleMonthLayout;
    private TextView scheduleRunWeek;
    private TextView scheduleWeekRunTime;
    private TextView scheduleStartTimeByWeek;
    private LinearLayout scheduleDayRunTimeLayout;
    private LinearLayout scheduleStartTimeByWeekLayout;
    private LinearLayout scheduleWeekRunTimeLayout;
    private LinearLayout scheduleOnceLayout;

    /**
     * Position equals the calendarCircleType code: 0 one-time, 1 daily, 2 weekly, 3 monthly,
     * matching scheduleOnceNo, scheduleByDayNo, scheduleByWeekNo and scheduleByMonthNo.
     * initShowData indexes it with the stored type and onItemClick stores the picked position as
     * the type.
     */
    private List<String> scheduleRunWayList = new ArrayList<String>();
    /**
     * Key set just before showPopMenu; it chooses which list the popup shows and how onItemClick
     * interprets the picked position, and onItemClick clears it afterwards.
     */
    private String style;
    private PopuJar mPopu = null;
    private TextView scheduleOnceStartDate;
    private LinearLayout scheduleOnceStartDateLayout;
    private boolean scheduleAllDayFlag = true;
    private TextView scheduleOnceEndDate;
    private LinearLayout scheduleOnceEndDateLayout;
    private TextView scheduleMonthRunTime;
    private TextView scheduleMonthStartTime;
    private TextView scheduleOnceStarTime;
    private TextView scheduleOnceEndTime;

    private LinearLayout scheduleOnceStarTimeLayout;
    private LinearLayout scheduleOnceEndTimeLayout;
    private LinearLayout scheduleMonthStartTimeLayout;
    private LinearLayout scheduleMonthRunTimeLayout;

    private LinearLayout scheduleDayLayout;
    /**
     * Run-interval labels in ascending order, from five minutes to two weeks; each has a minute
     * entry in runTimeoutMap, so a popup position converts to minutes through a label lookup.
     */
    private List<String> scheduleRunTimeoutList = new ArrayList<String>();
    /**
     * Weekday labels starting with Monday. The model's calendarCircleDetail is one based: detail 1
     * shows index 0 and detail 7 shows index 6.
     */
    private List<String> scheduleRunWayWeekList = new ArrayList<String>();
    private LinearLayout scheduleRunWeekLayout;

    /**
     * Reminder channel switches using the flip pattern: each toggle method paints the switch from
     * the current value and then inverts it. After initShowData sets a flag and calls its toggle,
     * the flag is true exactly when the switch shows on, which getAwokeSetupModel then writes as
     * '1'.
     */
    private boolean scheduleSystemShortMessageFlag = true;
    private boolean scheduleMobileShortMessageFlag = true;
    private boolean scheduleSendEMailFlag = true;
    private LinearLayout scheduleOnceTimeLayout;
    private LinearLayout scheduleOnceDateLayout;
    /**
     * Used to hide mainContentCover; initShowData sends it a message as its last view update.
     */
    private ShowMainContentHandler contentHandler;

    /**
     * Any message, whatever its what value, hides mainContentCover, read directly from the
     * enclosing activity. initShowData sends the message only after the views are filled, and no
     * message is sent when the load returns null.
     */
    class ShowMainContentHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        public ShowMainContentHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mainContentCover.setVisibility(View.GONE);
        }
    }

    /**
     * Last returnFlag extra from a child screen, empty until one replies. Once it is "finish",
     * doBack reports finish to the caller instead of view.
     */
    private String returnFlag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The label lists and maps are filled before the layout and before init, because init
        // starts the load and initShowData indexes these lists with the stored codes.
        super.onCreate(savedInstanceState);
        initRunWay();
        initRunTimeout();
        initRunWayWeek();
        initTaskRemind();
        initRunWayByMonthList();
        setContentView(R.layout.schedule_detail);
        super.initLoadingView();
        contentHandler = new ShowMainContentHandler(ScheduleDetailActivity.this);
        init();

    }

    private void initRunWay() {
        // Insertion order defines the type codes; a label inserted earlier would shift every
        // stored code against its label.
        scheduleRunWayList.add(getResources().getString(R.string.scheduleOnce));
        scheduleRunWayList.add(getResources().getString(R.string.scheduleByDay));
        scheduleRunWayList.add(getResources().getString(R.string.scheduleByWeek));
        scheduleRunWayList.add(getResources().getString(R.string.scheduleByMonth));
    }

    private List<String> scheduleRunWayByMonthList = new ArrayList<String>();

    private void initRunWayByMonthList() {
        // 28 entries for days 1 to 28. Stored calendarCircleDetail is one based, so detail 15 is
        // shown with index 14, and onItemClick stores pos + 1.
        scheduleRunWayByMonthList.add(getResources().getString(R.string.scheduleOneDay));
        scheduleRunWayByMonthList.add(getResources().getString(R.string.scheduleTwoDay));
        scheduleRunWayByMonthList.add(getResources().getString(R.string.scheduleThreeDay));
        scheduleRunWayByMonthList.add(getResources().getString(R.string.scheduleFourDay));
        scheduleRunWayByMonthList.add(getResources().getString(R.string.scheduleFiveDay));
        scheduleRunWayByMonthList.add(getResources().getString(R.string.scheduleSixDay));
        scheduleRunWayByMonthList.add(getResources().getString(R.string.scheduleSevenDay));
        scheduleRunWayByMonthList.add(getResources().getString(R.string.scheduleEightDay));
        scheduleRunWayByMonthList.add(getResources().getString(R.string.scheduleNineDay));
        scheduleRunWayByMonthList.add(getResources().getString(R.string.scheduleTenDay));
        scheduleRunWayByMonthList.add(getResources().getString(R.string.scheduleElevenDay));
        scheduleRunWayByMonthList.add(getResources().getString(R.string.scheduleTwelveDay));
        scheduleRunWayByMonthList.add(getResources().getString(R.string.scheduleThirteenDay));
        scheduleRunWayByMonthList.add(getResources().getString(R.string.scheduleFourteenDay));
        scheduleRunWayByMonthList.add(getResources().getString(R.string.scheduleFifteenDay));
        scheduleRunWayByMonthList.add(getResources().getString(R.string.scheduleSixteenDay));
        scheduleRunWayByMonthList.add(getResources().getString(R.string.scheduleSeventeenDay));
        scheduleRunWayByMonthList.add(getResources().getString(R.string.scheduleEighteenDay));
        scheduleRunWayByMonthList.add(getResources().getString(R.string.scheduleNineteenDay));
        scheduleRunWayByMonthList.add(getResources().getString(R.string.scheduleTwentyDay));
        scheduleRunWayByMonthList.add(getResources().getString(R.string.scheduleTwentyOneDay));
        scheduleRunWayByMonthList.add(getResources().getString(R.string.scheduleTwentyTwoDay));
        scheduleRunWayByMonthList.add(getResources().getString(R.string.scheduleTwentyThreeDay));
        scheduleRunWayByMonthList.add(getResources().getString(R.string.scheduleTwentyForeDay));
        scheduleRunWayByMonthList.add(getResources().getString(R.string.scheduleTwentyFiveDay));
        scheduleRunWayByMonthList.add(getResources().getString(R.string.scheduleTwentySixDay));
        scheduleRunWayByMonthList.add(getResources().getString(R.string.scheduleTwentySevenDay));
        scheduleRunWayByMonthList.add(getResources().getString(R.string.scheduleTwentyEightDay));
    }

    private void initTaskRemind() {

        // Builds the six reminder-offset labels and a map that works in both directions: minute
        // string to label for display, and label to minute string for a popup choice.
        String scheduleTaskFiveMinutesNo = "5";
        String scheduleTaskFifteenMinutesNo = "15";
        String scheduleTaskThirtyMinutesNo = "30";
        String scheduleTaskOneHourNo = "60";
        String scheduleTaskOneDayNo = "1440";
        String scheduleNoRemind = ""; // 不提醒

        // Position 0 of the list is the no-reminder label, which initShowData shows for a disabled
        // reminder; the "scheduleNo" key maps to the empty string.
        String remindOne = getResources().getString(R.string.scheduleAlertTimeNone);
        scheduleTaskRemindList.add(remindOne);
        awokeTimeoutMap.put("", remindOne);
        awokeTimeoutMap.put("scheduleNo", scheduleNoRemind);

        String remindTwo = getResources().getString(R.string.scheduleTaskFiveMinutes);
        scheduleTaskRemindList.add(remindTwo);
        // Example: "5" maps to the five-minute label and that label maps back to "5", so a stored
        // offset of 5 displays the label and picking the label yields 5.
        awokeTimeoutMap.put(scheduleTaskFiveMinutesNo, remindTwo);
        awokeTimeoutMap.put(remindTwo, scheduleTaskFiveMinutesNo);

        String remindThree = getResources().getString(R.string.scheduleTaskFifteenMinutes);
        scheduleTaskRemindList.add(remindThree);
        awokeTimeoutMap.put(scheduleTaskFifteenMinutesNo, remindThree);
        awokeTimeoutMap.put(remindThree, scheduleTaskFifteenMinutesNo);

        String remindFour = getResources().getString(R.string.scheduleTaskThirtyMinutes);
        scheduleTaskRemindList.add(remindFour);
        awokeTimeoutMap.put(scheduleTaskThirtyMinutesNo, remindFour);
        awokeTimeoutMap.put(remindFour, scheduleTaskThirtyMinutesNo);

        String remindFive = getResources().getString(R.string.scheduleTaskOneHour);
        scheduleTaskRemindList.add(remindFive);
        awokeTimeoutMap.put(scheduleTaskOneHourNo, remindFive);
        awokeTimeoutMap.put(remindFive, scheduleTaskOneHourNo);

        String remindSix = getResources().getString(R.string.scheduleTaskOneDay);
        scheduleTaskRemindList.add(remindSix);
        awokeTimeoutMap.put(scheduleTaskOneDayNo, remindSix);
        awokeTimeoutMap.put(remindSix, scheduleTaskOneDayNo);
    }

    private void initRunWayWeek() {
        // Seven entries, Monday first; indices 0 to 6 pair with calendarCircleDetail 1 to 7.
        scheduleRunWayWeekList.add(getResources().getString(R.string.scheduleMondayWeek));
        scheduleRunWayWeekList.add(getResources().getString(R.string.scheduleTuesdayWeek));
        scheduleRunWayWeekList.add(getResources().getString(R.string.scheduleWednesdayWeek));
        scheduleRunWayWeekList.add(getResources().getString(R.string.scheduleThursdayWeek));
        scheduleRunWayWeekList.add(getResources().getString(R.string.scheduleFridayWeek));
        scheduleRunWayWeekList.add(getResources().getString(R.string.scheduleSaturdayWeek));
        scheduleRunWayWeekList.add(getResources().getString(R.string.scheduleSundayWeek));
    }

    /**
     * Two-way table between minute counts written as decimal strings and run-interval labels.
     * initShowData looks up "" + getAwokeTimeslice(), so 120 finds the two-hours label; a value
     * not in the table, or a null timeslice turned into "null", finds no label.
     */
    private Map<String, String> runTimeoutMap = new HashMap<String, String>();
    /**
     * Two-way table for reminder offsets, filled by initTaskRemind.
     */
    private Map<String, String> awokeTimeoutMap = new HashMap<String, String>();
    /**
     * Reminder labels in popup order; the same positions serve the start, end and overdue popups.
     */
    private List<String> scheduleTaskRemindList = new ArrayList<String>();

    // 初始化
    private void initRunTimeout() {
        // Fills 23 intervals. The numbers are minutes: 120 is two hours, 1440 one day (24 × 60),
        // 10080 one week and 20160 two weeks.
        String sheduleMinuteNumber = "5";
        String taskMinuteNumber = "10";
        String taskFifteenMinutesNo = "15";
        String taskThirtyMinutesNo = "30";
        String taskOneHourMinutesNo = "60";
        String taskTwoHourMinutesNo = "120";
        String taskThreeHourMinutesNo = "180";
        String taskFourHourMinutesNo = "240";
        String taskFiveHourMinutesNo = "300";
        String taskSixHourMinutesNo = "360";
        String taskSevenHourMinutesNo = "420";
        String taskEightHourMinutesNo = "480";
        String taskNineHourMinutesNo = "540";
        String taskTenHourMinutesNo = "600";
        String taskElevenHourMinutesNo = "660";
        String taskTwelveHourMinutesNo = "720";
        String taskEighteenHourMinutesNo = "1080";
        String taskOneDayMinutesNo = "1440";
        String taskTwoDayMinutesNo = "2880";
        String taskThreeDayMinutesNo = "4320";
        String taskFourDayMinutesNo = "5760";
        String taskOneWeekMinutesNo = "10080";
        String taskTwoWeekMinutesNo = "20160";

        // Each block appends the label and records both map directions, so list position, label
        // and minutes stay aligned: position 5 is the two-hours label, which maps to "120".
        String scheduleTaskFiveMinutes = getResources().getString(R.string.scheduleTaskFiveMinutes);
        scheduleRunTimeoutList.add(scheduleTaskFiveMinutes);
        runTimeoutMap.put(sheduleMinuteNumber, scheduleTaskFiveMinutes);
        runTimeoutMap.put(scheduleTaskFiveMinutes, sheduleMinuteNumber);
        String scheduleTaskTenMinutes = getResources().getString(R.string.scheduleTaskTenMinutes);
        scheduleRunTimeoutList.add(scheduleTaskTenMinutes);
        runTimeoutMap.put(taskMinuteNumber, scheduleTaskTenMinutes);
        runTimeoutMap.put(scheduleTaskTenMinutes, taskMinuteNumber);
        String scheduleTaskFifteenMinutes = getResources().getString(R.string.scheduleTaskFifteenMinutes);
        scheduleRunTimeoutList.add(scheduleTaskFifteenMinutes);
        runTimeoutMap.put(taskFifteenMinutesNo, scheduleTaskFifteenMinutes);
        runTimeoutMap.put(scheduleTaskFifteenMinutes, taskFifteenMinutesNo);
        String scheduleTaskThirtyMinutes = getResources().getString(R.string.scheduleTaskThirtyMinutes);
        scheduleRunTimeoutList.add(scheduleTaskThirtyMinutes);
        runTimeoutMap.put(taskThirtyMinutesNo, scheduleTaskThirtyMinutes);
        runTimeoutMap.put(scheduleTaskThirtyMinutes, taskThirtyMinutesNo);
        String scheduleTaskOneHour = getResources().getString(R.string.scheduleTaskOneHour);
        scheduleRunTimeoutList.add(scheduleTaskOneHour);
        runTimeoutMap.put(taskOneHourMinutesNo, scheduleTaskOneHour);
        runTimeoutMap.put(scheduleTaskOneHour, taskOneHourMinutesNo);
        String scheduleTaskTwoHours = getResources().getString(R.string.scheduleTaskTwoHours);
        scheduleRunTimeoutList.add(scheduleTaskTwoHours);
        runTimeoutMap.put(taskTwoHourMinutesNo, scheduleTaskTwoHours);
        runTimeoutMap.put(scheduleTaskTwoHours, taskTwoHourMinutesNo);
        String scheduleTaskThreeHours = getResources().getString(R.string.scheduleTaskThreeHours);
        scheduleRunTimeoutList.add(scheduleTaskThreeHours);
        runTimeoutMap.put(taskThreeHourMinutesNo, scheduleTaskThreeHours);
        runTimeoutMap.put(scheduleTaskThreeHours, taskThreeHourMinutesNo);
        String scheduleTaskFourHours = getResources().getString(R.string.scheduleTaskFourHours);
        scheduleRunTimeoutList.add(scheduleTaskFourHours);
        runTimeoutMap.put(taskFourHourMinutesNo, scheduleTaskFourHours);
        runTimeoutMap.put(scheduleTaskFourHours, taskFourHourMinutesNo);
        String scheduleTaskFiveHours = getResources().getString(R.string.scheduleTaskFiveHours);
        scheduleRunTimeoutList.add(scheduleTaskFiveHours);
        runTimeoutMap.put(taskFiveHourMinutesNo, scheduleTaskFiveHours);
        runTimeoutMap.put(scheduleTaskFiveHours, taskFiveHourMinutesNo);
        String scheduleTaskSixHours = getResources().getString(R.string.scheduleTaskSixHours);
        scheduleRunTimeoutList.add(scheduleTaskSixHours);
        runTimeoutMap.put(taskSixHourMinutesNo, scheduleTaskSixHours);
        runTimeoutMap.put(scheduleTaskSixHours, taskSixHourMinutesNo);
        String scheduleTaskSevenHours = getResources().getString(R.string.scheduleTaskSevenHours);
        scheduleRunTimeoutList.add(scheduleTaskSevenHours);
        runTimeoutMap.put(taskSevenHourMinutesNo, scheduleTaskSevenHours);
        runTimeoutMap.put(scheduleTaskSevenHours, taskSevenHourMinutesNo);
        String scheduleTaskEightHours = getResources().getString(R.string.scheduleTaskEightHours);
        scheduleRunTimeoutList.add(scheduleTaskEightHours);
        runTimeoutMap.put(taskEightHourMinutesNo, scheduleTaskEightHours);
        runTimeoutMap.put(scheduleTaskEightHours, taskEightHourMinutesNo);
        String scheduleTaskNineHours = getResources().getString(R.string.scheduleTaskNineHours);
        scheduleRunTimeoutList.add(scheduleTaskNineHours);
        runTimeoutMap.put(taskNineHourMinutesNo, scheduleTaskNineHours);
        runTimeoutMap.put(scheduleTaskNineHours, taskNineHourMinutesNo);
        String scheduleTaskTenHours = getResources().getString(R.string.scheduleTaskTenHours);
        scheduleRunTimeoutList.add(scheduleTaskTenHours);
        runTimeoutMap.put(taskTenHourMinutesNo, scheduleTaskTenHours);
        runTimeoutMap.put(scheduleTaskTenHours, taskTenHourMinutesNo);
        String scheduleTaskElevenHours = getResources().getString(R.string.scheduleTaskElevenHours);
        scheduleRunTimeoutList.add(scheduleTaskElevenHours);
        runTimeoutMap.put(taskElevenHourMinutesNo, scheduleTaskElevenHours);
        runTimeoutMap.put(scheduleTaskElevenHours, taskElevenHourMinutesNo);
        String scheduleTaskTwelveHours = getResources().getString(R.string.scheduleTaskTwelveHours);
        scheduleRunTimeoutList.add(scheduleTaskTwelveHours);
        runTimeoutMap.put(taskTwelveHourMinutesNo, scheduleTaskTwelveHours);
        runTimeoutMap.put(scheduleTaskTwelveHours, taskTwelveHourMinutesNo);
        String scheduleTaskEighteenHours = getResources().getString(R.string.scheduleTaskEighteenHours);
        scheduleRunTimeoutList.add(scheduleTaskEighteenHours);
        runTimeoutMap.put(taskEighteenHourMinutesNo, scheduleTaskEighteenHours);
        runTimeoutMap.put(scheduleTaskEighteenHours, taskEighteenHourMinutesNo);
        String scheduleTaskOneDay = getResources().getString(R.string.scheduleTaskOneDay);
        scheduleRunTimeoutList.add(scheduleTaskOneDay);
        runTimeoutMap.put(taskOneDayMinutesNo, scheduleTaskOneDay);
        runTimeoutMap.put(scheduleTaskOneDay, taskOneDayMinutesNo);
        String scheduleTaskTwoDays = getResources().getString(R.string.scheduleTaskTwoDays);
        scheduleRunTimeoutList.add(scheduleTaskTwoDays);
        runTimeoutMap.put(taskTwoDayMinutesNo, scheduleTaskTwoDays);
        runTimeoutMap.put(scheduleTaskTwoDays, taskTwoDayMinutesNo);
        String scheduleTaskThreeDays = getResources().getString(R.string.scheduleTaskThreeDays);
        scheduleRunTimeoutList.add(scheduleTaskThreeDays);
        runTimeoutMap.put(taskThreeDayMinutesNo, scheduleTaskThreeDays);
        runTimeoutMap.put(scheduleTaskThreeDays, taskThreeDayMinutesNo);
        String scheduleTaskFourDays = getResources().getString(R.string.scheduleTaskFourDays);
        scheduleRunTimeoutList.add(scheduleTaskFourDays);
        runTimeoutMap.put(taskFourDayMinutesNo, scheduleTaskFourDays);
        runTimeoutMap.put(scheduleTaskFourDays, taskFourDayMinutesNo);
        String scheduleTaskOneWeek = getResources().getString(R.string.scheduleTaskOneWeek);
        scheduleRunTimeoutList.add(scheduleTaskOneWeek);
        runTimeoutMap.put(taskOneWeekMinutesNo, scheduleTaskOneWeek);
        runTimeoutMap.put(scheduleTaskOneWeek, taskOneWeekMinutesNo);
        String scheduleTaskTwoWeeks = getResources().getString(R.string.scheduleTaskTwoWeeks);
        scheduleRunTimeoutList.add(scheduleTaskTwoWeeks);
        runTimeoutMap.put(taskTwoWeekMinutesNo, scheduleTaskTwoWeeks);
        runTimeoutMap.put(scheduleTaskTwoWeeks, taskTwoWeekMinutesNo);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child screens are started with request code 1, so the reply is routed by its
        // returnFlag extra rather than by request code. A RESULT_OK reply is expected to carry
        // extras.
        if (resultCode == Activity.RESULT_OK) {
            returnFlag = data.getExtras().getString("returnFlag");
            if (returnFlag == null) {
                returnFlag = "";
            }
            if ("schedule_view".equals(returnFlag)) {
                // The content editor returns the edited text, which goes both into the field and
                // into the model so a later save sends it.
                String taskContent = data.getExtras().getString("replyContent");
                scheduleContent.setText(taskContent);
                calendarModel.setMemo(taskContent);
            }

            if ("finish".equals(returnFlag)) {
                // A child screen reported completion: the record is fetched again and initShowData
                // rebuilds the form and the menu.
                new GetCalendarInfo().execute();
            }
        }
    }

    private LinearLayout linearLayout;
    private LinearLayout otherPersonLayout;
    private LinearLayout scheduleImportantShowHiddenLayout; // 日程类型中重要内容
    private LinearLayout scheduleImportantLine;
    private TextView importantChooseFlagImg;
    private LinearLayout selectLayout;
    private TextView assignChooseFlagImg;
    private String selectionNameStr;
    private Date operatorDate;
    private boolean checkOtherFlg;
    private String nameList;
    private TextView coverTextView;
    private TextView mainContentCover;
    /**
     * Remaining width, in pixels, for participant chips; onWindowFocusChanged sets it to the width
     * of scheduleRunWayLayout and each laid-out chip subtracts its width plus its margin.
     */
    private int receiverWidth;
    /**
     * Pixel size of one dip, used as the unit for chip text size, padding, height and margin.
     */
    private int item;
    private TextView textView;
    /**
     * Width of the most recently laid-out chip; zero until the first chip has been laid out.
     */
    private int textWidth;
    /**
     * Cleared once a chip had to be shortened to "..."; computeAmount then paints no further
     * names.
     */
    private boolean isContinueFlg = true;
    /**
     * 0 until participant chips have been drawn, then 1, so initShowData and onWindowFocusChanged
     * draw them at most once between them.
     */
    private int showOtherUserFlg = 0;
    /**
     * String flag from the concernFlg extra; only the exact value "true" selects the concern
     * branch in initShowData.
     */
    private String concernFlg = "false" ;

    /**
     * 初始化
     */
    private void init() {
        // With a density of 2, item is 2, giving chips 26 px text, 10 px padding, 50 px height and
        // a 10 px right margin.
        item = Util.dip2px(ScheduleDetailActivity.this, 1);
        linearLayout = (LinearLayout) findViewById(R.id.schedule_relative_layout);
        coverTextView = (TextView) findViewById(R.id.cover_layout);
        mainContentCover = (TextView) findViewById(R.id.schedule_main_content);

        // All three reminder kinds start enabled; initShowData and onItemClick clear a kind when
        // it is off, and getAwokeSetupModel fills minutes only for kinds still enabled.
        awokeSetupModel = new HiAwokeSetupModel();
        awokeSetupModel.beforeFlg = true;
        awokeSetupModel.endFlg = true;
        awokeSetupModel.beyondFlg = true;
        // The intent must carry extras, since every value below is read from this bundle.
        Bundle b = getIntent().getExtras();
        concernFlg = b.getString("concernFlg") ;
        scheduleId = b.getString("calendarDetailId");
        scheduleChildId = b.getString("calendarChildId");
        // Day used to anchor recurring start times in getStartTimeAndEndTime and passed on to the
        // edit screen; in the concern branch initShowData replaces it with the record's start.
        operatorDate = (Date) b.getSerializable("opterateDate");
        checkOtherFlg = b.getBoolean("checkOtherFlg");
        navigationRelativeLayout = (RelativeLayout) findViewById(R.id.navigation);

        // 標題
        moduleNameTextView = (TextView) findViewById(R.id.module_name);
        moduleNameTextView.setText(R.string.scheduleViewSchedule);

        // 下拉箭頭
        pullDownImageView = (ImageView) findViewById(R.id.pull_down);
        pullDownImageView.setVisibility(View.GONE);

        // 左上角的返回按鈕
        leftPartImageView = (ImageView) findViewById(R.id.left_part_img);
        leftPartImageView.setVisibility(View.VISIBLE);
        leftPartImageView.setImageResource(R.drawable.left_back);

        leftPartLinearLayout = (LinearLayout) findViewById(R.id.left_part_layout);
        leftPartLinearLayout.setOnClickListener(this);
        scheduleDetailLayout = (LinearLayout) findViewById(R.id.schedule_detail_layout);
        // Builds and attaches the form before the load starts, so the view fields exist when
        // initShowData runs.
        initTaskDetailTopPart();

        // 創建底部按鈕
        changeBottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout_change);
        testBottomHeight();
        // The bottom bar is placed at frameHeight here and is moved only by initBottomData, when
        // the loaded record yields at least one menu entry.
        changeBottomLinearLayout.setY(frameHeight);

        // Nothing that reads calendarModel may run before this task's onPostExecute has stored it.
        new GetCalendarInfo().execute();

    }

    private void initTaskDetailTopPart() {
        // Inflates the form, binds its views and registers this activity as click listener on many
        // of them; onClick then dispatches by view id.
        LinearLayout scheduleDetailTopPart = (LinearLayout) View.inflate(ScheduleDetailActivity.this, R.layout.schedule_detail_top_part, null);
        scheduleTimeLine = scheduleDetailTopPart.findViewById(R.id.schedule_time_line);

        doPersonLayout = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.do_person_layout);
        doPersonTex = (TextView) scheduleDetailTopPart.findViewById(R.id.do_person_tex);

        scheduleContent = (EditText) scheduleDetailTopPart.findViewById(R.id.schedule_content);
        scheduleContent.setOnClickListener(this);

        scheduleRunWayLayout = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.schedule_run_way_layout);
        scheduleRunWayLayout.setOnClickListener(this);
        scheduleRunModeText = (TextView) scheduleDetailTopPart.findViewById(R.id.schedule_run_mode);
        scheduleOnceLayout = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.schedule_once_layout);
        scheduleMonthLayout = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.schedule_month_layout);
        scheduleWeekLayout = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.schedule_week_layout);
        scheduleDayLayout = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.schedule_day_layout);
        scheduleAllDay = (TextView) scheduleDetailTopPart.findViewById(R.id.schedule_all_day);
        scheduleAllDay.setOnClickListener(this);
        scheduleAllDayLayout = (RelativeLayout) scheduleDetailTopPart.findViewById(R.id.schedule_all_day_layout);
        scheduleAllDayLayout.setOnClickListener(this);

        scheduleOnceStartDate = (TextView) scheduleDetailTopPart.findViewById(R.id.schedule_once_start_date);
        scheduleOnceStartDate.setOnClickListener(this);
        // Both one-time date fields start with today's date and are replaced when a full-day
        // one-time record loads.
        scheduleOnceStartDate.setText(formatMillis(new Date(), "yyyy-MM-dd"));
        scheduleOnceStartDateLayout = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.schedule_once_start_date_layout);
        scheduleOnceStartDateLayout.setOnClickListener(this);
        scheduleOnceEndDate = (TextView) scheduleDetailTopPart.findViewById(R.id.schedule_once_end_date);
        scheduleOnceEndDate.setOnClickListener(this);
        scheduleOnceEndDate.setText(formatMillis(new Date(), "yyyy-MM-dd"));
        scheduleOnceEndDateLayout = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.schedule_once_end_date_layout);
        scheduleOnceEndDateLayout.setOnClickListener(this);
        scheduleOnceTimeLayout = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.schedule_once_time_layout);
        scheduleOnceDateLayout = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.schedule_once_date_layout);
        scheduleOnceStarTime = (TextView) scheduleDetailTopPart.findViewById(R.id.schedule_once_start_time);
        scheduleOnceStarTime.setOnClickListener(this);
        scheduleOnceStarTimeLayout = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.schedule_once_start_time_layout);
        scheduleOnceStarTimeLayout.setOnClickListener(this);
        scheduleOnceEndTime = (TextView) scheduleDetailTopPart.findViewById(R.id.schedule_once_end_time);
        scheduleOnceEndTime.setOnClickListener(this);
        scheduleOnceEndTimeLayout = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.schedule_once_end_time_layout);
        scheduleOnceEndTimeLayout.setOnClickListener(this);
        scheduleMonthStartTime = (TextView) scheduleDetailTopPart.findViewById(R.id.schedule_month_start_time);
        scheduleMonthStartTime.setOnClickListener(this);
        scheduleMonthStartTimeLayout = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.schedule_month_start_time_layout);
        scheduleMonthStartTimeLayout.setOnClickListener(this);
        scheduleMonthRunTime = (TextView) scheduleDetailTopPart.findViewById(R.id.schedule_month_run_time);
        scheduleMonthRunTime.setOnClickListener(this);
        scheduleMonthRunTimeLayout = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.schedule_month_run_time_layout);
        scheduleMonthRunTimeLayout.setOnClickListener(this);
        scheduleRunWeek = (TextView) scheduleDetailTopPart.findViewById(R.id.schedule_run_week);
        scheduleRunWeek.setOnClickListener(this);
        scheduleRunWeekLayout = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.schedule_run_week_layout);
        scheduleRunWeekLayout.setOnClickListener(this);
        scheduleStartTimeByWeek = (TextView) scheduleDetailTopPart.findViewById(R.id.schedule_week_start_time);
        scheduleStartTimeByWeek.setOnClickListener(this);
        scheduleStartTimeByWeekLayout = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.schedule_week_start_time_layout);
        scheduleStartTimeByWeekLayout.setOnClickListener(this);
        scheduleWeekRunTime = (TextView) scheduleDetailTopPart.findViewById(R.id.schedule_week_run_time);
        scheduleWeekRunTime.setOnClickListener(this);
        scheduleWeekRunTimeLayout = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.schedule_week_run_time_layout);
        scheduleWeekRunTimeLayout.setOnClickListener(this);
        scheduleStartTimeByDay = (TextView) scheduleDetailTopPart.findViewById(R.id.schedule_day_start_time);
        scheduleStartTimeByDay.setOnClickListener(this);
        scheduleStartTimeByDayLayout = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.schedule_day_start_time_layout);
        scheduleStartTimeByDayLayout.setOnClickListener(this);
        scheduleDayRunTime = (TextView) scheduleDetailTopPart.findViewById(R.id.schedule_day_run_time);
        scheduleDayRunTime.setOnClickListener(this);
        scheduleDayRunTimeLayout = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.schedule_day_run_time_layout);
        scheduleDayRunTimeLayout.setOnClickListener(this);

        // 安內置短信的监听
        remindSettingSystemShortMessage = (TextView) scheduleDetailTopPart.findViewById(R.id.remind_setting_system_short_message);
        remindSettingSystemShortMessage.setOnClickListener(this);
        remindSettingSystemShortMessageLayout = (RelativeLayout) scheduleDetailTopPart.findViewById(R.id.remind_setting_system_short_message_layout);
        remindSettingSystemShortMessageLayout.setOnClickListener(this);
        // 安手机短信的监听
        remindSettingMobileShortMessage = (TextView) scheduleDetailTopPart.findViewById(R.id.remind_setting_mobile_short_message);
        remindSettingMobileShortMessage.setOnClickListener(this);
        remindSettingMobileShortMessageLayout = (RelativeLayout) scheduleDetailTopPart.findViewById(R.id.remind_setting_mobile_short_message_layout);
        remindSettingMobileShortMessageLayout.setOnClickListener(this);
        // 安发送邮件的监听
        remindSettingSendEMail = (TextView) scheduleDetailTopPart.findViewById(R.id.remind_setting_send_E_mail);
        remindSettingSendEMail.setOnClickListener(this);
        remindSettingSendEMailLayout = (RelativeLayout) scheduleDetailTopPart.findViewById(R.id.remind_setting_send_E_mail_layout);
        remindSettingSendEMailLayout.setOnClickListener(this);

        // 開始之前的监听
        remindSettingTaskStartBeforeLayout = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.remind_setting_task_start_before_layout);
        remindSettingTaskStartBeforeLayout.setOnClickListener(this);
        remindSettingTaskStartBefore = (TextView) scheduleDetailTopPart.findViewById(R.id.remind_setting_task_start_before);

        // 结束之前的监听
        remindSettingTaskEndBeforeLayout = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.remind_setting_task_end_layout);
        remindSettingTaskEndBeforeLayout.setOnClickListener(this);
        remindSettingTaskEndBefore = (TextView) scheduleDetailTopPart.findViewById(R.id.remind_setting_task_end_before);

        // 超过时限
        remindSettingTaskExceedTimeLimiteLayout = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.remind_setting_task_exceed_time_limite_layout);
        remindSettingTaskExceedTimeLimiteLayout.setOnClickListener(this);
        remindSettingTaskExceedTimeLimite = (TextView) scheduleDetailTopPart.findViewById(R.id.remind_setting_task_exceed_time_limite);
        // 按月的運行方式中的日期监听
        scheduleRunMonthLayout = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.schedule_run_month_layout);
        scheduleRunMonthLayout.setOnClickListener(this);
        scheduleRunMonth = (TextView) scheduleDetailTopPart.findViewById(R.id.schedule_run_month);
        // 点击显示
        scheduleRemindLayout = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.remind_setting_layout);

        // 展开日程
        scheduleOnceEndDateSign = (TextView) scheduleDetailTopPart.findViewById(R.id.schedule_once_end_date_sign);
        LinearLayout scheduleOnceEndDateLayoutSign = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.schedule_once_end_date_layout_sign);
        scheduleOnceEndDateLayoutSign.setOnClickListener(this);

        scheduleOnceEndTimeSign = (TextView) scheduleDetailTopPart.findViewById(R.id.schedule_once_end_time_sign);
        LinearLayout scheduleOnceEndTimeLayoutSign = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.schedule_once_end_time_layout_sign);
        scheduleOnceEndTimeLayoutSign.setOnClickListener(this);

        scheduleMonthRunTimeSign = (TextView) scheduleDetailTopPart.findViewById(R.id.schedule_month_run_time_sign);
        LinearLayout scheduleMonthRunTimeLayoutSign = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.schedule_month_run_time_layout_sign);
        scheduleMonthRunTimeLayoutSign.setOnClickListener(this);

        scheduleWeekRunTimeSign = (TextView) scheduleDetailTopPart.findViewById(R.id.schedule_week_run_time_sign);
        LinearLayout scheduleWeekRunTimeLayoutSign = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.schedule_week_run_time_layout_sign);
        scheduleWeekRunTimeLayoutSign.setOnClickListener(this);

        scheduleDayRunTimeSign = (TextView) scheduleDetailTopPart.findViewById(R.id.schedule_day_run_time_sign);
        LinearLayout scheduleDayRunTimeLayoutSign = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.schedule_day_run_time_layout_sign);
        scheduleDayRunTimeLayoutSign.setOnClickListener(this);

        // 重要内容
        scheduleImportantShowHiddenLayout = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.schedule_important_show_hidden_layout);
        importantChooseFlagImg = (TextView) scheduleDetailTopPart.findViewById(R.id.important_choose_flag);
        // 选择的参与人
        selectLayout = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.other_person);
        assignChooseFlagImg = (TextView) scheduleDetailTopPart.findViewById(R.id.assign_choose_flag);
        otherPersonLayout = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.other_person_layout);
        // 负责人
        LinearLayout scheduleAssignLayout = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.schedule_assign_layout);
        // The owner row is hidden for every record on this screen.
        scheduleAssignLayout.setVisibility(View.GONE);
        scheduleImportantLine = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.schedule_important_line);

        // 设置的头
        RelativeLayout detailInfoTitle = (RelativeLayout) scheduleDetailTopPart.findViewById(R.id.remind_setting_title_layout);
        detailInfoTitle.setOnClickListener(this);
        scheduleRemindDetailInfo = (LinearLayout) scheduleDetailTopPart.findViewById(R.id.remind_setting_list_layout);
        showRemindDetailImage = (TextView) scheduleDetailTopPart.findViewById(R.id.remind_setting_show_or_hide);
        scrollView = (BounceScrollView) scheduleDetailTopPart.findViewById(R.id.schedule_view_srcoll);
        // Added only after every lookup, so the fields above hold views of this attached part.
        scheduleDetailLayout.addView(scheduleDetailTopPart);
    }

    // 控件，展示数据
    private void initShowData() {
        // Requires calendarModel to be loaded. A null recurrence type is treated as bad data: a
        // toast is shown and the screen closes without filling anything.
        System.out.println("initShowData--calendarModel" + calendarModel);
        System.out.println("initShowData--getCalendarCircleType" + calendarModel.getCalendarCircleType());
        if (calendarModel.getCalendarCircleType() == null) {
            Toast.makeText(ScheduleDetailActivity.this, getResources().getString(R.string.scheduleDataGetException), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Importance 2 shows the chosen mark; any other value, for example 1, shows it
            // unchosen. getImportant must be non-null because of the unboxing.
            if (calendarModel.getImportant().intValue() == 2) {
                importantChooseFlagImg.setBackgroundResource(R.drawable.task_choose);
            } else {
                importantChooseFlagImg.setBackgroundResource(R.drawable.task_no_choose);
            }
            // Opened from the concern list: the record's start becomes the operator date, and
            // participants are shown only when the record belongs to someone other than the
            // current user.
            if (concernFlg != null && "true".equals(concernFlg)){
                operatorDate = calendarModel.getStartTime();
                if (App.USER_ID.equals(calendarModel.getUserId())) {
                    assignChooseFlagImg.setBackgroundResource(R.drawable.task_choose);
                    otherPersonLayout.setVisibility(View.GONE);
                } else {
                    assignChooseFlagImg.setBackgroundResource(R.drawable.task_no_choose);
                    otherPersonLayout.setVisibility(View.VISIBLE);
                    // The trailing ";" keeps computeAmount's split to one element, since
                    // String.split drops trailing empty strings: "X;" yields ["X"].
                    nameList = calendarModel.getUserName() + ";";
                    // 显示选中的人员
                    if (showOtherUserFlg == 0){
                        selectionNameStr = nameList ;
                        computeAmount(selectLayout);
                        showOtherUserFlg = 1 ;
                    }
                }
            } else if (checkOtherFlg) {
                // Another user's calendar: the owner's name is shown both as a participant chip
                // and in the doer row.
                assignChooseFlagImg.setBackgroundResource(R.drawable.task_no_choose);
                otherPersonLayout.setVisibility(View.VISIBLE);
                scheduleImportantLine.setVisibility(View.VISIBLE);
                nameList = calendarModel.getUserName() + ";";
                if (showOtherUserFlg == 0){
                    selectionNameStr = nameList ;
                    computeAmount(selectLayout);
                    showOtherUserFlg = 1 ;
                }
                doPersonLayout.setVisibility(View.VISIBLE);
                doPersonTex.setText(nameList);

            } else {
                // Own calendar: the participant and importance rows are hidden.
                assignChooseFlagImg.setBackgroundResource(R.drawable.task_choose);
                otherPersonLayout.setVisibility(View.GONE);
                scheduleImportantLine.setVisibility(View.GONE);

            }
            // The stored type must be 0 to 3, because it indexes scheduleRunWayList directly.
            int calendarType = calendarModel.getCalendarCircleType();
            scheduleRunModeText.setText(scheduleRunWayList.get(calendarType));
            if (calendarType == scheduleOnceNo) {
                runWayShowOrHidden(true, false, false, false);
                // Full-day records show dates only (yyyy-MM-dd) in the date fields; timed records
                // show date and time (yyyy-MM-dd HH:mm) in the time fields.
                if (calendarModel.getIsFullDayCalendar().intValue() == isFullDayCalendar) {
                    scheduleAllDayFlag = false;
                    concrollAllDay();
                    scheduleOnceStartDate.setText(formatMillis(calendarModel.getStartTime(), "yyyy-MM-dd"));
                    scheduleOnceEndDate.setText(formatMillis(calendarModel.getOverTime(), "yyyy-MM-dd"));

                } else {
                    scheduleAllDayFlag = true;
                    concrollAllDay();
                    scheduleOnceStarTime.setText(formatMillis(calendarModel.getStartTime(), "yyyy-MM-dd HH:mm"));
                    scheduleOnceEndTime.setText(formatMillis(calendarModel.getOverTime(), "yyyy-MM-dd HH:mm"));
                }
            } else if (calendarType == scheduleByDayNo) {// 按天
                runWayShowOrHidden(false, false, false, true);
                // Recurring records show only the time of day; the interval label comes from
                // runTimeoutMap, so a timeslice of 1440 shows the one-day label.
                scheduleStartTimeByDay.setText(formatMillis(calendarModel.getStartTime(), "HH:mm"));
                scheduleDayRunTime.setText(runTimeoutMap.get("" + calendarModel.getAwokeTimeslice()));

            } else if (calendarType == scheduleByWeekNo) {// 按周
                runWayShowOrHidden(false, false, true, false);
                // calendarCircleDetail must be 1 to 7 here; 3 shows the Wednesday label at index
                // 2.
                scheduleRunWeek.setText(scheduleRunWayWeekList.get(calendarModel.getCalendarCircleDetail() - 1));
                scheduleStartTimeByWeek.setText(formatMillis(calendarModel.getStartTime(), "HH:mm"));
                scheduleWeekRunTime.setText(runTimeoutMap.get("" + calendarModel.getAwokeTimeslice()));

            } else {
                runWayShowOrHidden(false, true, false, false);
                // For monthly records the detail is a day of month from 1 to 28.
                scheduleRunMonth.setText(scheduleRunWayByMonthList.get(calendarModel.getCalendarCircleDetail() - 1));
                scheduleMonthStartTime.setText(formatMillis(calendarModel.getStartTime(), "HH:mm"));
                scheduleMonthRunTime.setText(runTimeoutMap.get("" + calendarModel.getAwokeTimeslice()));
            }

            // 展示提醒
            String awokeConfig = calendarModel.getAwokeConfig();

            // awokeConfig holds six characters: system message, mobile SMS, e-mail, start-before,
            // end-before and overdue reminders, in that order. The all-zero value hides the
            // reminder section. Example: "100110" turns on the system message and the start-before
            // and end-before reminders.
            if (!noAwoke.equals(awokeConfig)) {

                scheduleRemindLayout.setVisibility(View.VISIBLE);
                // Setting the flag to true before the toggle leaves the detail visible and the
                // flag false, which getAwokeSetupModel reads as reminders enabled.
                showRemindDetailFlag = true;
                showOrHiddenRemindInfo();
                char[] awokeArray = awokeConfig.toCharArray();

                // 系统內置短信
                char awokeCharStartNo = '0';
                // Channel positions compare against '0', so any other character counts as on;
                // reminder positions compare against '1', so any other character counts as off.
                char awokeCharEndYes = '1';
                int systemShortMsgIndex = 0;
                int mobileShortMsgIndex = 1;
                int emailIndex = 2;
                int startBeforeIndex = 3;
                int endBeforeIndex = 4;
                int afterTimeoutIndex = 5;
                // Flip pattern: a '0' sets the flag true, the toggle paints the switch off and
                // leaves the flag false; any other character ends with the switch on and the flag
                // true.
                if (awokeCharStartNo == awokeArray[systemShortMsgIndex]) {
                    scheduleSystemShortMessageFlag = true;
                    remindSettingSystemShortMessage();
                } else {
                    scheduleSystemShortMessageFlag = false;
                    remindSettingSystemShortMessage();
                }
                if (awokeCharStartNo == awokeArray[mobileShortMsgIndex]) {
                    scheduleMobileShortMessageFlag = true;
                    remindSettingMobileShortMessage();

                } else {
                    scheduleMobileShortMessageFlag = false;
                    remindSettingMobileShortMessage();
                }
                if (awokeCharStartNo == awokeArray[emailIndex]) {
                    scheduleSendEMailFlag = true;
                    remindSettingSendEMail();
                } else {
                    scheduleSendEMailFlag = false;
                    remindSettingSendEMail();
                }
                if (awokeCharEndYes == awokeArray[startBeforeIndex]) {
                    // Offset source: the main record's value; if that is null and a child record
                    // was loaded, the child's value; if that is null too, 5 minutes. Example: main
                    // null and child 60 show the one-hour label and set starMinut to 60. An offset
                    // other than 5, 15, 30, 60 or 1440 finds no label while starMinut still keeps
                    // the number.
                    if (calendarModel.getAwokeStartBefore() == null && calendarChildModel != null) {
                        remindSettingTaskStartBefore.setText(awokeTimeoutMap.get((calendarChildModel.getAwokeStartBefore() == null ? 5 : calendarChildModel.getAwokeStartBefore().intValue()) + ""));
                        if (calendarChildModel.getAwokeStartBefore() == null) {
                            starMinut = 5;
                        } else {
                            starMinut = calendarChildModel.getAwokeStartBefore();
                        }
                    } else {
                        remindSettingTaskStartBefore.setText(awokeTimeoutMap.get((calendarModel.getAwokeStartBefore() == null ? 5 : calendarModel.getAwokeStartBefore().intValue()) + ""));
                        starMinut = (calendarModel.getAwokeStartBefore() == null ? 5 : calendarModel.getAwokeStartBefore().intValue());
                    }
                } else {
                    // Index 0 (systemShortMsgIndex is 0) is the no-reminder label.
                    remindSettingTaskStartBefore.setText(scheduleTaskRemindList.get(systemShortMsgIndex));
                    // Disabled here so getAwokeSetupModel skips the start-before minutes and
                    // writes '0' at position 3.
                    awokeSetupModel.beforeFlg = false;
                }
                if (awokeCharEndYes == awokeArray[endBeforeIndex]) {
                    // Same fallback order as the start-before reminder, writing endMinut.
                    if (calendarModel.getAwokeEndBefore() == null && calendarChildModel != null) {
                        remindSettingTaskEndBefore.setText(awokeTimeoutMap.get((calendarChildModel.getAwokeEndBefore() == null ? 5 : calendarChildModel.getAwokeEndBefore().intValue()) + ""));
                        if (calendarChildModel.getAwokeEndBefore() == null) {
                            endMinut = 5;
                        } else {
                            endMinut = calendarChildModel.getAwokeEndBefore();
                        }
                    } else {
                        remindSettingTaskEndBefore.setText(awokeTimeoutMap.get((calendarModel.getAwokeEndBefore() == null ? 5 : calendarModel.getAwokeEndBefore().intValue()) + ""));
                        endMinut = (calendarModel.getAwokeEndBefore() == null ? 5 : calendarModel.getAwokeEndBefore().intValue());
                    }
                } else {
                    remindSettingTaskEndBefore.setText(scheduleTaskRemindList.get(systemShortMsgIndex));
                    awokeSetupModel.endFlg = false;
                }
                if (awokeCharEndYes == awokeArray[afterTimeoutIndex]) {
                    // Same fallback order again, writing beyondMinut for the overdue reminder.
                    if (calendarModel.getAwokeAfterTimeout() == null && calendarChildModel != null) {
                        remindSettingTaskExceedTimeLimite.setText(awokeTimeoutMap.get((calendarChildModel.getAwokeAfterTimeout() == null ? 5 : calendarChildModel.getAwokeAfterTimeout().intValue()) + ""));
                        if (calendarChildModel.getAwokeAfterTimeout() == null) {
                            beyondMinut = 5;
                        } else {
                            beyondMinut = calendarChildModel.getAwokeAfterTimeout();
                        }
                    } else {
                        remindSettingTaskExceedTimeLimite.setText(awokeTimeoutMap.get((calendarModel.getAwokeAfterTimeout() == null ? 5 : calendarModel.getAwokeAfterTimeout().intValue()) + ""));
                        beyondMinut = (calendarModel.getAwokeAfterTimeout() == null ? 5 : calendarModel.getAwokeAfterTimeout().intValue());
                    }
                } else {
                    remindSettingTaskExceedTimeLimite.setText(scheduleTaskRemindList.get(systemShortMsgIndex));
                    awokeSetupModel.beyondFlg = false;
                }

            } else {

                scheduleRemindLayout.setVisibility(View.GONE);

            }

            // The memo is shown as loaded; the content editor's reply replaces it through
            // onActivityResult.
            scheduleContent.setText(calendarModel.getMemo());

            // Delete rights go to the author; getAuthor must be non-null.
            if (calendarModel.getAuthor().equals(App.USER_ID)) {
                showDeleteFlg = true;
            }

            Date now = new Date();
            // A recurring record whose parent is "ROOT" loses the delete flag even for its author;
            // its occurrences, with another parent, get the delete-this flag instead.
            if (calendarModel.getCalendarCircleType().intValue() != scheduleOnceNo && "ROOT".equals(calendarModel.getParentId())) {
                showDeleteFlg = false;
            }

            if (calendarModel.getCalendarCircleType().intValue() != scheduleOnceNo && !"ROOT".equals(calendarModel.getParentId())) {
                showDeleteThisFlg = true;
            } else {
                showDeleteThisFlg = false;
            }

            // Complete and save are offered only for unfinished records whose parent is not
            // "ROOT".
            if (calendarModel.getActualEndTime() == null && !"ROOT".equals(calendarModel.getParentId())) {
                showCompleteFlg = true;
            }
            if (calendarModel.getActualEndTime() == null && !"ROOT".equals(calendarModel.getParentId())) {
                showSaveFlg = true;
            }

            // Hides the cover through the handler once every view above is filled.
            contentHandler.sendEmptyMessage(1);
            initBottomData();
        }
    }

    /**
     * Menu permissions computed by initShowData and read by initBottomData.
     */
    public boolean showDeleteFlg = false;
    public boolean showDeleteThisFlg = false;
    public boolean showCompleteFlg = false;
    public boolean showSaveFlg = false;

    /**
     * 初始化底部数据
     */
    public void initBottomData() {
        // Cleared first because a reload runs this again; entries appear in the order they are
        // added below. Example: an unfinished one-time record by the current user gets complete,
        // save and delete; an unfinished recurring occurrence by its author gets
        // overCircleCalender, complete, saveThisCalender, updateCircleCalendar and
        // deleteThisCalender; a recurring "ROOT" record gets none.
        bottomList.clear();
        BottomModel bottomModel = null;

        // 删除改周期日程
        if (showDeleteFlg && calendarModel.getCalendarCircleType().intValue() != scheduleOnceNo) {
            bottomModel = new BottomModel(R.drawable.delete_bottom, getResources().getString(R.string.scheduleOverCircleCalendar), "overCircleCalender");
            bottomList.add(bottomModel);
        }

        // 结束日程
        if (calendarModel.getCalendarCircleType().intValue() == scheduleOnceNo && calendarModel.getActualEndTime() == null) {
            // A one-time record only needs to be unfinished; other types rely on showCompleteFlg.
            bottomModel = new BottomModel(R.drawable.complate, getResources().getString(R.string.scheduleFinish), "complete");
            bottomList.add(bottomModel);
        } else if (showCompleteFlg) {
            bottomModel = new BottomModel(R.drawable.complate, getResources().getString(R.string.scheduleFinish), "complete");
            bottomList.add(bottomModel);
        }

        // 修改日程
        if (calendarModel.getCalendarCircleType().intValue() == scheduleOnceNo && calendarModel.getActualEndTime() == null) {
            // One-time records use the mark "save"; recurring ones use "saveThisCalender" for the
            // single occurrence, with "updateCircleCalendar" added below for the whole cycle.
            bottomModel = new BottomModel(R.drawable.update_bottom, getResources().getString(R.string.scheduleUpdateOneCalendar), "save");
            bottomList.add(bottomModel);
        } else if (showSaveFlg) {
            bottomModel = new BottomModel(R.drawable.update_bottom, getResources().getString(R.string.scheduleSaveThisCalendar), "saveThisCalender");
            bottomList.add(bottomModel);
        }
        // 修改周期日程
        if (showSaveFlg && calendarModel.getCalendarCircleType().intValue() != scheduleOnceNo) {
            bottomModel = new BottomModel(R.drawable.update_bottom, getResources().getString(R.string.scheduleSaveCiecleCalendar), "updateCircleCalendar");
            bottomList.add(bottomModel);
        }
        // 删除日程
        if (showDeleteFlg && calendarModel.getCalendarCircleType().intValue() == scheduleOnceNo) {
            bottomModel = new BottomModel(R.drawable.delete_bottom, getResources().getString(R.string.commonDelete), "delete");
            bottomList.add(bottomModel);
        }

        // 删除此日程
        if (showDeleteThisFlg) {
            bottomModel = new BottomModel(R.drawable.delete_bottom, getResources().getString(R.string.scheduleDeleteThisCalendar), "deleteThisCalender");
            bottomList.add(bottomModel);
        }

        // 创建菜单类对象
        bottomMenu = new BottomMenu(bottomList, ScheduleDetailActivity.this);
        bottomMenu.setBottomMenuDetailInterface(new TaskBottomMenuOnClick());
        // With entries the bar slides to half of bottomHeight; with none the content's margins are
        // zeroed so it can use the space the bar would take.
        if (!bottomList.isEmpty()) {
            changeBottomLinearLayout.animate().translationY(bottomHeight / 2);
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) scheduleDetailLayout.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            scheduleDetailLayout.setLayoutParams(lp);
        }
    }

    private void updateCalendar(String markInfo) {
        // Opens the edit screen with the same ids and date; markInfo is "save", "updateThis" or
        // "updateCycle" from the bottom menu. Request code 1 is shared with the content editor, so
        // the reply is told apart by its returnFlag.
        Intent intent = new Intent(ScheduleDetailActivity.this, ScheduleCreateActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("opterateDate", operatorDate);
        mBundle.putString("calendarDetailId", scheduleId);
        mBundle.putBoolean("checkOtherFlg", checkOtherFlg);
        mBundle.putString("calendarChildId", scheduleChildId);
        mBundle.putString("mark", "updateInfo");
        mBundle.putString("markInfo", markInfo);
        intent.putExtras(mBundle);
        startActivityForResult(intent, 1);

    }

    /**
     * 设置关注
     */
    public void setAttention() {

        // Needs a loaded calendarModel; the record's detail id is passed to SetAttentionTask
        // together with fixed arguments.
        String noAttachflg = "0";
        new SetAttentionTask("getMemo", calendarModel.getCalendarDetailId(), "HiDbCalendarDetail", "", "", noAttachflg).execute(new String[]{"FUNCcalendar01001", "calendar", "calendarCenter"});

    }

    /**
     * 取消关注
     */
    public void cancelAttention() {
        // Needs a loaded calendarModel for its detail id.
        new CancelAttentionTask(calendarModel.getCalendarDetailId()).execute();
    }

    /**
     * 判断第一个时间的年月日是否早于第二个时间的年月日
     */
    public boolean checkSameDay(Date date_1, Date date_2) {
        // Compares year, then month, then day of month, ignoring the time. Same year with months 3
        // and 4 gives true; same year, month and day gives false; a null on either side gives
        // false. Calendar.MONTH is zero based, which leaves the ordering unchanged.
        boolean result = true;
        if (null != date_1 && null != date_2) {
            Calendar cal_1 = Calendar.getInstance();
            Calendar cal_2 = Calendar.getInstance();
            cal_1.setTime(date_1);
            cal_2.setTime(date_2);
            if (cal_1.get(Calendar.YEAR) < cal_2.get(Calendar.YEAR)) {// year
                result = true;
            } else if (cal_1.get(Calendar.YEAR) > cal_2.get(Calendar.YEAR)) {
                result = false;
            } else {
                if (cal_1.get(Calendar.MONTH) < cal_2.get(Calendar.MONTH)) {// month
                    result = true;
                } else if (cal_1.get(Calendar.MONTH) > cal_2.get(Calendar.MONTH)) {
                    result = false;
                } else {
                    if (cal_1.get(Calendar.DATE) < cal_2.get(Calendar.DATE)) {// day
                        result = true;

                    } else {
                        result = false;
                    }
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 格式化时间
     *
     * @param date
     * @param formatString
     * @return
     */
    public String formatMillis(Date date, String formatString) {
        // A new formatter per call, in the default locale and time zone; the date must be
        // non-null.
        SimpleDateFormat f = new SimpleDateFormat(formatString);
        String formatDate = f.format(date);
        return formatDate;
    }

    /**
     * 字符串转化成date
     *
     * @param dateStr
     * @param formatString
     * @return
     */
    public Date StringToDate(String dateStr, String formatString) {
        // Returns null when the text does not match the pattern, for example a date-only text
        // parsed with "yyyy-MM-dd HH:mm"; the stack trace is printed and the null goes back to the
        // caller.
        SimpleDateFormat sdf = new SimpleDateFormat(formatString);
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 点击事件的监听
     */
    @Override
    public void onClick(View v) {
        // Routes by view id: the back button, the content field and the five expand arrows.
        switch (v.getId()) {
        // 返回键
            case R.id.left_part_layout:
                doBack();
                break;
            case R.id.schedule_content:
                clickTaskContent();
                break;
            // Each arrow row passes its own arrow, but all of them share one flag and one section
            // in showHiddenInfo.
            case R.id.schedule_once_end_date_layout_sign:
                showHiddenInfo(scheduleOnceEndDateSign);
                break;
            case R.id.schedule_once_end_time_layout_sign:
                showHiddenInfo(scheduleOnceEndTimeSign);
                break;
            case R.id.schedule_month_run_time_layout_sign:
                showHiddenInfo(scheduleMonthRunTimeSign);
                break;
            case R.id.schedule_week_run_time_layout_sign:
                showHiddenInfo(scheduleWeekRunTimeSign);
                break;
            case R.id.schedule_day_run_time_layout_sign:
                showHiddenInfo(scheduleDayRunTimeSign);
                break;
        }

    }

    private void showHiddenInfo(TextView tv) {
        // importantShowHiddenFlag starts false, so the first click shows the importance section
        // and the time line and turns the arrow 180 degrees. Because the flag is shared, a click
        // on another row hides the section and turns that row's arrow to 0 while the first arrow
        // stays turned.
        importantShowHiddenFlag = !importantShowHiddenFlag;
        if (importantShowHiddenFlag) {
            tv.animate().rotation(180);
            scheduleImportantShowHiddenLayout.setVisibility(View.VISIBLE);
            scheduleTimeLine.setVisibility(View.VISIBLE);
        } else {
            tv.animate().rotation(0);
            scheduleImportantShowHiddenLayout.setVisibility(View.GONE);
            scheduleTimeLine.setVisibility(View.GONE);
        }
    }

    private LinearLayout scheduleRunMonthLayout;

    // 剩余日期的点击事件
    private void clickByMonth() {
        style = "scheduleChooseDayByMonth";
        showPopMenu();
    }

    // 超过时限的点击事件
    private void remindSettingTaskExceedTimeLimite() {
        style = "scheduleRemindSettingTaskExceedTimeLimite";
        showPopMenu();
    }

    // 结束之前的点击事件
    private void remindSettingTaskEndBefore() {
        style = "scheduleRemindSettingTaskEndBefore";
        showPopMenu();
    }

    // 开始之前的点击事件
    private void remindSettingTaskStartBefore() {
        style = "scheduleRemindSettingTaskStartBefore";
        showPopMenu();
    }

    private void remindSettingSendEMail() {
        // Flip pattern shared with the other two switches: a true flag paints off and becomes
        // false, a false flag paints on and becomes true, so afterwards the flag equals the switch
        // state.
        if (scheduleSendEMailFlag) {
            remindSettingSendEMail.setBackgroundResource(R.drawable.off);
        } else {
            remindSettingSendEMail.setBackgroundResource(R.drawable.on);
        }
        scheduleSendEMailFlag = !scheduleSendEMailFlag;
    }

    private void remindSettingMobileShortMessage() {
        if (scheduleMobileShortMessageFlag) {
            remindSettingMobileShortMessage.setBackgroundResource(R.drawable.off);
        } else {
            remindSettingMobileShortMessage.setBackgroundResource(R.drawable.on);
        }
        scheduleMobileShortMessageFlag = !scheduleMobileShortMessageFlag;
    }

    private void remindSettingSystemShortMessage() {
        if (scheduleSystemShortMessageFlag) {
            remindSettingSystemShortMessage.setBackgroundResource(R.drawable.off);
        } else {
            remindSettingSystemShortMessage.setBackgroundResource(R.drawable.on);
        }
        scheduleSystemShortMessageFlag = !scheduleSystemShortMessageFlag;
    }

    // 按天运行方式的重复周期
    private void runTimeoutByDay() {
        style = "scheduleRunTimeoutByDay";
        showPopMenu();
    }

    // 按天运行方式的時間选择监听
    private void runWayStartTimeByDay() {
        pickTimeOrDate(scheduleStartTimeByDay, TIME);
    }

    // 按周运行方式的頻率
    private void runTimeoutByWeek() {
        style = "scheduleRunTimeoutByWeek";
        showPopMenu();
    }

    // 按周的時間设置监听
    private void runWayStartTimeByWeek() {
        pickTimeOrDate(scheduleStartTimeByWeek, TIME);
    }

    // 按周运行方式中的星期
    private void runWayWeekByWeek() {
        style = "scheduleRunWayWeekByWeek";
        showPopMenu();

    }

    // 按月运行的運行周期选择
    private void runTimeoutByMonth() {
        style = "scheduleRunTimeoutByMonth";
        showPopMenu();
    }

    // 按月的时间选择监听
    private void pickStartTimeByMonth() {
        pickTimeOrDate(scheduleMonthStartTime, TIME);
    }

    // 一次性开始時間
    private void oncePickStartTime() {
        if (scheduleAllDayFlag) {
            pickTimeOrDate(scheduleOnceStartDate, DATE);
        } else {
            pickTimeOrDate(scheduleOnceStarTime, DATETIME);
        }

    }

    // 一次性结束時間
    private void oncePickEndTime() {
        if (scheduleAllDayFlag) {
            pickTimeOrDate(scheduleOnceEndDate, DATE);
        } else {
            pickTimeOrDate(scheduleOnceEndTime, DATETIME);
        }

    }

    private void pickTimeOrDate(TextView timeTextView, int type) {
        // The current text seeds the dialog, so the field must already hold a value in the
        // matching format; the view's tag is set to true before the dialog opens. type is DATE
        // (1), TIME (2) or DATETIME (3).
        String time = timeTextView.getText().toString();
        DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(ScheduleDetailActivity.this, time);
        timeTextView.setTag(true);
        dateTimePickDialogUtil.dateTimeInitPicKDialog(timeTextView, type);
    }

    /**
     * Same flip pattern as the reminder switches. After the call, scheduleAllDayFlag is true
     * exactly when the one-time schedule is full day, the date rows are shown and the model holds
     * the full-day value. This is why initShowData sets the flag to the opposite first.
     * oncePickStartTime and oncePickEndTime rely on this meaning.
     */
    private void concrollAllDay() {

        // Writes into calendarModel, so it requires a loaded record.
        if (scheduleAllDayFlag) {
            scheduleAllDay.setBackgroundResource(R.drawable.off);
            scheduleOnceDateLayout.setVisibility(View.GONE);
            scheduleOnceTimeLayout.setVisibility(View.VISIBLE);
            calendarModel.setIsFullDayCalendar(0);
        } else {
            scheduleAllDay.setBackgroundResource(R.drawable.on);
            scheduleOnceTimeLayout.setVisibility(View.GONE);
            scheduleOnceDateLayout.setVisibility(View.VISIBLE);
            calendarModel.setIsFullDayCalendar(isFullDayCalendar);
        }

        scheduleAllDayFlag = scheduleAllDayFlag ? false : true;
    }

    // 点击运行方式pop
    private void showRunWayPop() {
        style = "scheduleRunWay";
        showPopMenu();
    }

    // 显示或者隐藏Remind的详细信息
    private void showOrHiddenRemindInfo() {

        // Flip pattern again: the section's visibility follows the flag as it was before the call,
        // and the flag is inverted after it.
        if (showRemindDetailFlag) {
            scheduleRemindDetailInfo.setVisibility(View.VISIBLE);
            showRemindDetailImage.setBackgroundResource(R.drawable.on);
        } else {
            scheduleRemindDetailInfo.setVisibility(View.GONE);
            showRemindDetailImage.setBackgroundResource(R.drawable.off);
        }
        showRemindDetailFlag = !showRemindDetailFlag ? true : false;
    }

    /**
     * 点击安任务内容
     */
    protected void clickTaskContent() {
        // Sends the current text and the "schedule_view" flag; the editor's reply is matched on
        // that flag in onActivityResult.
        Intent intent = new Intent(this, ScheduleReplyContent.class);
        intent.putExtra("returnFlag", "schedule_view");
        intent.putExtra("content", scheduleContent.getText().toString());
        startActivityForResult(intent, 1);
    }

    // 返回事件
    private void doBack() {
        // Both branches close with RESULT_OK; the reply says "finish" once a child screen finished
        // the record and "view" otherwise.
        if ("finish".equals(returnFlag)) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("returnFlg", "finish");
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("returnFlg", "view");
            intent.putExtras(bundle);
            // This screen offers no unfollow, so isConcernFlg stays set and no cancelConcernFlg is
            // sent.
            if (calendarModel != null && !isConcernFlg) {
                intent.putExtra("cancelConcernFlg", true);
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void backToLastActivity() {
        // Runs the base behaviour, then doBack to set the result and close.
        super.backToLastActivity();
        doBack();
    }

    @Override
    protected void getEditContent(Intent data) {
        // 没有
    }

    @Override
    public void popuJarOnRefresh() {

    }

    @Override
    public void popuJarOnDismiss() {

    }

    /**
     * Synchronized because it is also called from AsyncTask background threads; the first call
     * creates the single instance kept in scheduleManager.
     */
    public synchronized ScheduleManager getScheduleManager() {
        if (scheduleManager == null) {
            scheduleManager = new ScheduleManager();
        }
        return scheduleManager;
    }

    // popuwindow的适配器
    private SchedulePupChooseListAdapter schedulePupChooseListAdapter;

    // 显示菜单
    private void showPopMenu() {
        // Builds the popup for the current style from nine keys; the three interval keys share
        // scheduleRunTimeoutList and the three reminder keys share scheduleTaskRemindList. With an
        // unknown style no new popup is built and mPopu keeps its previous value.
        if ("scheduleRunWay".equals(style)) { // 重复方式
            schedulePupChooseListAdapter = new SchedulePupChooseListAdapter(this, scheduleRunWayList);
            mPopu = new PopuJar(this, getWindow(), schedulePupChooseListAdapter, true, getResources().getString(R.string.scheduleRunMode));
        } else if ("scheduleRunTimeoutByMonth".equals(style)) { // 按月的频率
            schedulePupChooseListAdapter = new SchedulePupChooseListAdapter(this, scheduleRunTimeoutList);
            mPopu = new PopuJar(this, getWindow(), schedulePupChooseListAdapter, true, getResources().getString(R.string.scheduleRunTime));
        } else if ("scheduleRunWayWeekByWeek".equals(style)) { // 星期几
            schedulePupChooseListAdapter = new SchedulePupChooseListAdapter(this, scheduleRunWayWeekList);
            mPopu = new PopuJar(this, getWindow(), schedulePupChooseListAdapter, true, getResources().getString(R.string.scheduleRunByWeek));
        } else if ("scheduleRunTimeoutByWeek".equals(style)) { // 按周的频率
            schedulePupChooseListAdapter = new SchedulePupChooseListAdapter(this, scheduleRunTimeoutList);
            mPopu = new PopuJar(this, getWindow(), schedulePupChooseListAdapter, true, getResources().getString(R.string.scheduleRunTime));
        } else if ("scheduleRunTimeoutByDay".equals(style)) {
            schedulePupChooseListAdapter = new SchedulePupChooseListAdapter(this, scheduleRunTimeoutList);
            mPopu = new PopuJar(this, getWindow(), schedulePupChooseListAdapter, true, getResources().getString(R.string.scheduleRunTime));
        } else if ("scheduleRemindSettingTaskStartBefore".equals(style)) { // 开始之前
            schedulePupChooseListAdapter = new SchedulePupChooseListAdapter(this, scheduleTaskRemindList);
            mPopu = new PopuJar(this, getWindow(), schedulePupChooseListAdapter, true, getResources().getString(R.string.scheduleTaskStartBefore));
        } else if ("scheduleRemindSettingTaskEndBefore".equals(style)) { // 结束之前
            schedulePupChooseListAdapter = new SchedulePupChooseListAdapter(this, scheduleTaskRemindList);
            mPopu = new PopuJar(this, getWindow(), schedulePupChooseListAdapter, true, getResources().getString(R.string.scheduleTaskEndBefore));
        } else if ("scheduleRemindSettingTaskExceedTimeLimite".equals(style)) { // 超过时限
            schedulePupChooseListAdapter = new SchedulePupChooseListAdapter(this, scheduleTaskRemindList);
            mPopu = new PopuJar(this, getWindow(), schedulePupChooseListAdapter, true, getResources().getString(R.string.scheduleTaskExceedTimeLimite));
        } else if ("scheduleChooseDayByMonth".equals(style)) { // 按月的剩余日期
            schedulePupChooseListAdapter = new SchedulePupChooseListAdapter(this, scheduleRunWayByMonthList);
            mPopu = new PopuJar(this, getWindow(), schedulePupChooseListAdapter, true, getResources().getString(R.string.scheduleRunByMonth));
        }

        // This activity receives the item, dismiss and refresh callbacks, and the popup is shown
        // against linearLayout.
        mPopu.setIsTransparent(coverTextView);
        mPopu.setOnPopuItemClickListener(this);
        mPopu.setOnDismissListener(this);
        mPopu.setOnRefreshListener(this);
        mPopu.show(linearLayout);
    }

    @Override
    public void onItemClick(PopuJar source, int pos, int actionId) {
        // pos indexes the same list that showPopMenu gave the adapter for this style, so it is
        // read back from that list here.
        if ("scheduleRunWay".equals(style)) { // 运行方式
            String runWayName = scheduleRunWayList.get(pos);
            // The picked position equals the type code: pos 2 shows the weekly section and stores
            // type 2.
            if (scheduleByMonthNo == pos) { // 按月
                runWayShowOrHidden(false, true, false, false);
            } else if (scheduleByWeekNo == pos) {// 按周
                runWayShowOrHidden(false, false, true, false);
            } else if (scheduleByDayNo == pos) {// 按天
                runWayShowOrHidden(false, false, false, true);
            } else {// 一次性
                runWayShowOrHidden(true, false, false, false);
            }
            calendarModel.setCalendarCircleType(pos);
            scheduleRunModeText.setText(runWayName);
        } else if ("scheduleRunTimeoutByMonth".equals(style)) { // 按月的频率
            // Label to minutes: pos 5 is the two-hours label, runTimeoutMap gives "120", and the
            // model's timeslice becomes 120.
            String timeout = runTimeoutMap.get(scheduleRunTimeoutList.get(pos));
            calendarModel.setAwokeTimeslice(Integer.parseInt(timeout));
            scheduleMonthRunTime.setText(scheduleRunTimeoutList.get(pos));
        } else if ("scheduleRunWayWeekByWeek".equals(style)) { // 按周的时间
            // Stored one based: pos 0 (Monday) becomes 1.
            calendarModel.setCalendarCircleDetail(pos + 1);
            scheduleRunWeek.setText(scheduleRunWayWeekList.get(pos));
        } else if ("scheduleRunTimeoutByWeek".equals(style)) { // 按周的频率
            String timeout = runTimeoutMap.get(scheduleRunTimeoutList.get(pos));
            calendarModel.setAwokeTimeslice(Integer.parseInt(timeout));
            scheduleWeekRunTime.setText(scheduleRunTimeoutList.get(pos));
        } else if ("scheduleRunTimeoutByDay".equals(style)) { // 按天的频率
            String timeout = runTimeoutMap.get(scheduleRunTimeoutList.get(pos));
            calendarModel.setAwokeTimeslice(Integer.parseInt(timeout));
            scheduleDayRunTime.setText(scheduleRunTimeoutList.get(pos));
        } else if ("scheduleRemindSettingTaskStartBefore".equals(style)) { // 开始之前
            remindSettingTaskStartBefore.setText(scheduleTaskRemindList.get(pos));
            // The label is turned back into a minute string; an empty string clears the
            // start-before reminder, otherwise starMinut takes the number, so the one-hour label
            // gives 60.
            String starMintString = awokeTimeoutMap.get(scheduleTaskRemindList.get(pos));
            if ("".equals(starMintString)) {
                awokeSetupModel.beforeFlg = false;
            } else {
                awokeSetupModel.beforeFlg = true;
                starMinut = Integer.parseInt(starMintString);
            }
        } else if ("scheduleRemindSettingTaskEndBefore".equals(style)) { // 结束之前
            remindSettingTaskEndBefore.setText(scheduleTaskRemindList.get(pos));
            String endMinutString = awokeTimeoutMap.get(scheduleTaskRemindList.get(pos));
            if ("".equals(endMinutString)) {
                awokeSetupModel.endFlg = false;
            } else {
                awokeSetupModel.endFlg = true;
                endMinut = Integer.parseInt(endMinutString);
            }
        } else if ("scheduleRemindSettingTaskExceedTimeLimite".equals(style)) { // 超过时限
            remindSettingTaskExceedTimeLimite.setText(scheduleTaskRemindList.get(pos));
            String beyondMinutString = awokeTimeoutMap.get(scheduleTaskRemindList.get(pos));
            if ("".equals(beyondMinutString)) {
                awokeSetupModel.beyondFlg = false;
            } else {
                awokeSetupModel.beyondFlg = true;
                beyondMinut = Integer.parseInt(beyondMinutString);
            }

        } else if ("scheduleChooseDayByMonth".equals(style)) {
            scheduleRunMonth.setText(scheduleRunWayByMonthList.get(pos));
            calendarModel.setCalendarCircleDetail(pos + 1);
        }
        // Cleared so a later callback without a fresh showPopMenu matches no branch.
        style = "";
    }

    // 运行方式的隐藏与显示
    private void runWayShowOrHidden(boolean runWayOnce, boolean runWayByMonth, boolean runWayByWeek, boolean runWayByDay) {
        // Shows exactly one of the four sections; month is tested first, then week, then day, and
        // when none of those three is true the one-time section is shown.
        if (runWayByMonth) { // 按月
            scheduleOnceLayout.setVisibility(View.GONE);
            scheduleMonthLayout.setVisibility(View.VISIBLE);
            scheduleWeekLayout.setVisibility(View.GONE);
            scheduleDayLayout.setVisibility(View.GONE);
        } else if (runWayByWeek) { // 按周
            scheduleOnceLayout.setVisibility(View.GONE);
            scheduleMonthLayout.setVisibility(View.GONE);
            scheduleWeekLayout.setVisibility(View.VISIBLE);
            scheduleDayLayout.setVisibility(View.GONE);
        } else if (runWayByDay) { // 按天
            scheduleOnceLayout.setVisibility(View.GONE);
            scheduleMonthLayout.setVisibility(View.GONE);
            scheduleWeekLayout.setVisibility(View.GONE);
            scheduleDayLayout.setVisibility(View.VISIBLE);
        } else { // 显示一次性的东西
            scheduleOnceLayout.setVisibility(View.VISIBLE);
            scheduleMonthLayout.setVisibility(View.GONE);
            scheduleWeekLayout.setVisibility(View.GONE);
            scheduleDayLayout.setVisibility(View.GONE);
        }

    }

    private void getStartTimeAndEndTime() {
        // operatorDate must be set. One-time records parse their own text fields according to the
        // full-day value; recurring records combine operatorDate's day with the shown time, so a
        // start text of "09:30" becomes that day at 09:30 and the start and over times are equal.
        // A parse failure stores null.
        String nowDate = formatMillis(operatorDate, "yyyy-MM-dd");
        int calendarType = calendarModel.getCalendarCircleType();
        Date startTime;
        Date overTime;
        if (calendarType == scheduleOnceNo) {// 一次性
            if (calendarModel.getIsFullDayCalendar().intValue() == isFullDayCalendar) {
                startTime = StringToDate(scheduleOnceStartDate.getText().toString(), "yyyy-MM-dd");
                overTime = StringToDate(scheduleOnceEndDate.getText().toString(), "yyyy-MM-dd");
            } else {
                startTime = StringToDate(scheduleOnceStarTime.getText().toString(), "yyyy-MM-dd HH:mm");
                overTime = StringToDate(scheduleOnceEndTime.getText().toString(), "yyyy-MM-dd HH:mm");
            }
        } else if (calendarType == scheduleByDayNo) {// 按天
            startTime = StringToDate(nowDate + " " + scheduleStartTimeByDay.getText().toString(), "yyyy-MM-dd HH:mm");
            overTime = StringToDate(nowDate + " " + scheduleStartTimeByDay.getText().toString(), "yyyy-MM-dd HH:mm");
        } else if (calendarType == scheduleByWeekNo) {// 按周
            startTime = StringToDate(nowDate + " " + scheduleStartTimeByWeek.getText().toString(), "yyyy-MM-dd HH:mm");
            overTime = StringToDate(nowDate + " " + scheduleStartTimeByWeek.getText().toString(), "yyyy-MM-dd HH:mm");
        } else {
            startTime = StringToDate(nowDate + " " + scheduleMonthStartTime.getText().toString(), "yyyy-MM-dd HH:mm");
            overTime = StringToDate(nowDate + " " + scheduleMonthStartTime.getText().toString(), "yyyy-MM-dd HH:mm");
        }
        calendarModel.setStartTime(startTime);
        calendarModel.setOverTime(overTime);

    }

    // 周期设置的model
    private HiCycleSetupModel cycleSetupModel;
    // 通知设置的短信
    private HiAwokeSetupModel awokeSetupModel;

    private void cycleSetupSave() {
        // Daily, weekly and monthly types carry their shown start time; weekly adds the weekday (1
        // to 7) and monthly the day of month as text. Both minute fields take the model's
        // timeslice, and the save task drops this model for one-time records.
        cycleSetupModel = new HiCycleSetupModel();
        cycleSetupModel.setCycleType(calendarModel.getCalendarCircleType());
        if (calendarModel.getCalendarCircleType() == scheduleByWeekNo) {
            cycleSetupModel.setWeekDay(calendarModel.getCalendarCircleDetail());
            cycleSetupModel.setCycleStart(scheduleStartTimeByWeek.getText() + "");
        }
        if (calendarModel.getCalendarCircleType() == scheduleByMonthNo) {
            cycleSetupModel.setMonthDay(calendarModel.getCalendarCircleDetail() + "");
            cycleSetupModel.setCycleStart(scheduleMonthStartTime.getText() + "");
        }
        if (calendarModel.getCalendarCircleType() == scheduleByDayNo) {
            cycleSetupModel.setCycleStart(scheduleStartTimeByDay.getText() + "");
        }
        cycleSetupModel.setLonelyCalendarMinutes(calendarModel.getAwokeTimeslice());
        cycleSetupModel.setCycleDistanceMinutes(calendarModel.getAwokeTimeslice());
    }

    private boolean importantShowHiddenFlag = false;
    private TextView scheduleWeekRunTimeSign;
    private TextView scheduleDayRunTimeSign;
    private TextView scheduleOnceEndDateSign;
    private TextView scheduleMonthRunTimeSign;
    private TextView scheduleOnceEndTimeSign;

    // 得到awokeModel
    private void getAwokeSetupModel() {
        // Builds awokeConfig in the same six-position order that initShowData reads, writing '1'
        // for on. Example: system message on, SMS and e-mail off, start-before on, end-before and
        // overdue off gives "100100". When showRemindDetailFlag is true the config is "000000",
        // which the save task treats as no reminders.
        if (!showRemindDetailFlag) {
            // The three channel flags are copied as the flip pattern left them, so true means the
            // switch shows on.
            awokeSetupModel.sendByMsg = scheduleSystemShortMessageFlag;
            awokeSetupModel.sendBySms = scheduleMobileShortMessageFlag;
            awokeSetupModel.sendByMail = scheduleSendEMailFlag;

            // Offsets and fixed repeat settings are filled only for reminder kinds still enabled.
            if (awokeSetupModel.beforeFlg) {
                awokeSetupModel.setStartBeforeMins(starMinut);
                awokeSetupModel.setAwokeTypeStart(1);
                awokeSetupModel.setRepeatIntervalStart(5);
                awokeSetupModel.setRepeatCountStart(1);
            }
            if (awokeSetupModel.endFlg) {
                awokeSetupModel.setEndBeforeMins(endMinut);
                awokeSetupModel.setAwokeTypeEnd(1);
                awokeSetupModel.setRepeatIntervalEnd(5);
                awokeSetupModel.setRepeatCountEnd(1);
            }
            if (awokeSetupModel.beyondFlg) {
                awokeSetupModel.setBeyondMins(beyondMinut);
                awokeSetupModel.setAwokeTypeBeyond(1);
                awokeSetupModel.setRepeatCountBeyond(5);
                awokeSetupModel.setRepeatCountBeyond(1);
            }

            String awokaString = "";
            // 系統內置短信
            if (awokeSetupModel.sendByMsg) {
                awokaString = awokaString + "1";
            } else {
                awokaString = awokaString + "0";
            }
            // 手机短信
            if (awokeSetupModel.sendBySms) {
                awokaString = awokaString + "1";
            } else {
                awokaString = awokaString + "0";
            }
            // 邮件
            if (awokeSetupModel.sendByMail) {
                awokaString = awokaString + "1";
            } else {
                awokaString = awokaString + "0";
            }
            // 开始之前
            if (awokeSetupModel.beforeFlg) {
                awokaString = awokaString + "1";
            } else {
                awokaString = awokaString + "0";
            }

            if (awokeSetupModel.endFlg) {
                awokaString = awokaString + "1";
            } else {
                awokaString = awokaString + "0";
            }

            if (awokeSetupModel.beyondFlg) {
                awokaString = awokaString + "1";
            } else {
                awokaString = awokaString + "0";
            }
            calendarModel.setAwokeConfig(awokaString);
        } else {
            calendarModel.setAwokeConfig("000000");
        }
    }

    // 重复提醒周期设置
    private static final int scheduleByMonthNo = 3;
    /**
     * Type codes equal positions in scheduleRunWayList; isFullDayCalendar is the model's full-day
     * value, and TIME, DATE and DATETIME are the picker modes.
     */
    private static final int scheduleByWeekNo = 2;
    private static final int scheduleOnceNo = 0;
    private static final int scheduleByDayNo = 1;
    private static final int isFullDayCalendar = 1;
    private static final int TIME = 2;
    private static final int DATE = 1;
    private static final int DATETIME = 3;

    /**
     * Reminder offsets in minutes, default 5, replaced by initShowData or by a popup choice and
     * read by getAwokeSetupModel.
     */
    private int starMinut = 5;
    private int endMinut = 5;
    private int beyondMinut = 5;

    // 不设置提醒
    private String noAwoke = "000000";

    // 底部菜单的数据
    private List<BottomModel> bottomList = new ArrayList<BottomModel>();

    /**
     * Toggles the bar between half of bottomHeight and 0 each time a "more" mark arrives.
     */
    private boolean isMoreFlg = false;
    private boolean isConcernFlg = true;

    /**
     * 安底部事件的点击监听
     */
    private class TaskBottomMenuOnClick implements BottomMenu.BottomMenuDetailInterface {
        @Override
        public void bottomMenuDetailOnClick(View v, String mark) {
            if (mark != null) {
                if (mark.equals("overCircleCalender")) {// 删除改周期
                    new DeleteCalendarDetail().execute();
                } else if (mark.equals("delete")) { // 删除日程
                    CustomFileDeletePromptOkCancel customPromptOkCancel = new CustomFileDeletePromptOkCancel(ScheduleDetailActivity.this);
                    customPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.commonSureToDelete));
                } else if (mark.equals("deleteThisCalender")) {// 删除此日程
                    new DeleteThisCalendarDetail().execute();
                } else if (mark.equals("complete")) {// 结束日程
                    new ScheduleFinishTask().execute();
                } else if (mark.equals("save")) { // 修改日程
                    updateCalendar("save");
                } else if (mark.equals("saveThisCalender")) { // 修改此日程
                    updateCalendar("updateThis");
                } else if (mark.equals("updateCircleCalendar")) {// 修改周期日程
                    updateCalendar("updateCycle");
                } else if (mark.equals("more")) {
                    if (isMoreFlg) {
                        changeBottomLinearLayout.animate().translationY(bottomHeight / 2);
                        isMoreFlg = false;
                    } else {
                        changeBottomLinearLayout.animate().translationY(0);
                        isMoreFlg = true;
                    }
                }
            }
        }
    }

    /**
     * 安定义的提示框
     */
    class CustomFileDeletePromptOkCancel extends PromptOkCancel {
        /**
         * Confirmation for "delete"; pressing OK runs DeleteCalendarDetail.
         */
        int state;

        public CustomFileDeletePromptOkCancel(Context context) {
            super(context);
        }

        @Override
        protected void onOk() {
            new DeleteCalendarDetail().execute();
        }
    }

    /**
     * 安查询一条日程的信息
     */
    private class GetCalendarInfo extends AsyncTask<String, String, CalendarVOModel> {
        @Override
        protected CalendarVOModel doInBackground(String... params) {
            CalendarVOModel calendarInfo = null;
            // With a child id, the child record is fetched first into calendarChildModel, then the
            // main record, which is the result.
            if ("".equals(scheduleChildId)) {
                calendarInfo = getScheduleManager().getCalendarInfo(scheduleId, "");
            } else {
                calendarChildModel = getScheduleManager().getCalendarInfo(scheduleChildId, "");
                calendarInfo = getScheduleManager().getCalendarInfo(scheduleId, "");

            }
            return calendarInfo;
        }

        protected void onPostExecute(CalendarVOModel result) {
            super.onPostExecute(result);
            // Loading indicators are hidden whatever the outcome. On a null result nothing else
            // happens, so initShowData does not run and the cover message is not sent.
            hideLoading();
            if (mLoadingPrg != null) {
                mLoadingPrg.setVisibility(View.INVISIBLE);
            }
            if (result != null) {
                calendarModel = result;
                // The shared concern-list model gets the memo as its title when both exist, so
                // that title matches the loaded record.
                if (null != ConcernListActivity.passToDetailConcernModel) {
                    if (null != calendarModel.getMemo())
                        ConcernListActivity.passToDetailConcernModel.setTitle(calendarModel.getMemo());
                }
                initShowData();
            }
        }

    }

    /**
     * 保存一个实体
     */
    public class CalendarObjectSaveTask extends AsyncTask<Void, Void, String> {
        /**
         * Reply contract: null does nothing, the empty string means success and closes with
         * RESULT_OK, and any other text shows the failure toast.
         */
        private String updateCycleCalendarFlg;

        public CalendarObjectSaveTask(String updateCycleCalendarFlg) {
            this.updateCycleCalendarFlg = updateCycleCalendarFlg;
        }

        @Override
        protected String doInBackground(Void... params) {
            getScheduleManager();
            // Order matters: the memo is replaced in the model by Util.encodeBase64String's
            // output, getAwokeSetupModel writes awokeConfig before it is compared with "000000",
            // and only then are the reminder and cycle models dropped when not needed.
            String memo = Util.encodeBase64String(calendarModel.getMemo());
            calendarModel.setMemo(memo);
            // 设置提醒的实体
            getAwokeSetupModel();
            // 设置周期的实体
            cycleSetupSave();
            // 设置时间
            getStartTimeAndEndTime();
            if (noAwoke.equals(calendarModel.getAwokeConfig())) {
                awokeSetupModel = null;
            }
            if (calendarModel.getCalendarCircleType().intValue() == scheduleOnceNo) {
                cycleSetupModel = null;
            }
            // The reminder and cycle models may be null here, together with the update flag chosen
            // by the caller.
            return scheduleManager.saveCalendar(calendarModel, awokeSetupModel, cycleSetupModel, updateCycleCalendarFlg);
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (null != result) {
                if ("".equals(result)) {
                    Toast.makeText(ScheduleDetailActivity.this, R.string.taskSubmitSuccess, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(ScheduleDetailActivity.this, R.string.taskSubmitFail, Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * 删除此日程
     */
    class DeleteThisCalendarDetail extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            getScheduleManager();
            // Deletes by scheduleId; only the exact reply "success" counts as done.
            return scheduleManager.deleteThisCalendarDetail(scheduleId, "");
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null && result.equals("success")) {
                Toast.makeText(ScheduleDetailActivity.this, R.string.commonDeleteSuccess, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(ScheduleDetailActivity.this, R.string.commonDeleteFail, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 删除日程
     */
    class DeleteCalendarDetail extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            getScheduleManager();
            // Deletes by scheduleId; as above, only the exact reply "success" closes the screen.
            return scheduleManager.deleteCalendarDetail(scheduleId, "");
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null && result.equals("success")) {
                Toast.makeText(ScheduleDetailActivity.this, R.string.commonDeleteSuccess, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                // Tells the caller that the record no longer exists.
                intent.putExtra("concernDeleteFlg", true);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(ScheduleDetailActivity.this, R.string.commonDeleteFail, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 完成日程
     */
    private class ScheduleFinishTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Finishes by the record's detail id; as with saving, an empty reply is success and
            // null does nothing.
            return getScheduleManager().finishCalendar(calendarModel.getCalendarDetailId());
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                if ("".equals(result)) {
                    Toast.makeText(ScheduleDetailActivity.this, R.string.taskSubmitSuccess, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(ScheduleDetailActivity.this, R.string.taskSubmitFail, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    class ScrollViewOntouchLisitener implements View.OnTouchListener {

        private int[] location = new int[2];

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.schedule_content:
                    clickTaskContent();
                    break;
            }
            return false;
        }

        private void executeScrollDown() {

            new Handler().post(new ExecuteScrollDownRunnable());
        }

        class ExecuteScrollDownRunnable implements Runnable {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        }
    }

    /**
     * Text of the chip about to be painted; paintTextView replaces it with "..." when space runs
     * out.
     */
    private String currentName;

    private void computeAmount(LinearLayout linearLayout) {
        // Clears old chips, then paints one per name from selectionNameStr, which must be
        // non-null, stopping once isContinueFlg turns false.
        linearLayout.removeAllViews();
        String nameStr[] = selectionNameStr.split(";");
        for (int i = 0; i < nameStr.length; i++) {
            if (isContinueFlg) {
                currentName = nameStr[i];
                paintTextView(linearLayout);
            }
        }
    }

    /**
     * 绘制textView
     */
    private void paintTextView(LinearLayout linearLayout) {
        // A chip gets its full text while receiverWidth exceeds the last laid-out chip's width;
        // otherwise it shows "..." at the remaining width and stops the loop. Layout happens after
        // this call returns, so within one computeAmount loop both widths keep their earlier
        // values.
        textView = new TextView(this);
        textView.setBackgroundResource(R.drawable.color_line_blue_people);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item * 13);
        textView.setPadding(item * 5, item * 5, item * 5, item * 5);
        LinearLayout.LayoutParams params;
        if (receiverWidth > textWidth) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, item * 25);
        } else {
            currentName = "...";
            params = new LinearLayout.LayoutParams(receiverWidth, item * 25);
            isContinueFlg = false;
        }
        textView.setText(currentName);
        params.setMargins(0, 0, item * 5, 0);
        textView.setLayoutParams(params);

        textView.addOnLayoutChangeListener(new TextViewOnLayoutChangeListener());
        linearLayout.addView(textView);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The row width is taken from scheduleRunWayLayout on each focus change, resetting the
        // space left for chips.
        receiverWidth = scheduleRunWayLayout.getWidth();
        System.out.println("receiverWidth===" + receiverWidth);
        // When viewing another user's calendar, chips are drawn here if initShowData has already
        // set nameList and none have been drawn yet.
        if (checkOtherFlg){
            selectionNameStr = nameList ;
            System.out.println("dadfsfadf===" + selectionNameStr);
            if (selectionNameStr != null && showOtherUserFlg == 0){
                computeAmount(selectLayout);
                showOtherUserFlg = 1 ;
            }
        }
    }

    /**
     * TextView监听
     */
    private class TextViewOnLayoutChangeListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Example with item 2: receiverWidth 300 and a 120 px chip leave 300 − 120 − 10 = 170
            // for the next chip.
            textWidth = v.getWidth();
            receiverWidth = receiverWidth - textWidth - item * 5;
        }
    }
}
