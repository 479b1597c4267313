/*
 * Builds the 42 cells, six rows of seven, of a month calendar grid and marks the days that have
 * schedules. A full constructor shifts the given year and month by the jump offsets. getCalendar
 * then computes the month's length and first weekday, and getweek fills dayNumber with trailing
 * days of the previous month, this month and leading days of the next. getweek also loads a
 * per-day existence map from the database and completes it by checking the activity's repeating
 * calendars through getCalendarDay. getView colours each cell from these fields, so getCalendar
 * must have run before the grid is drawn.
 */
package com.oa8000.android.schedule.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.schedule.activity.ScheduleShowListActivity;
import com.oa8000.android.schedule.model.CalendarVOModel;
import com.oa8000.android.schedule.util.SQLiteDAOImpl;
import com.oa8000.android.util.OaPubDateManager;
import com.oa8000.android.util.SpecialCalendar;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 日程安排月日历显示。
 */
public class ScheduleMonthAdapter extends BaseAdapter {
	/**
	 * 是不是闰年。
	 */
	private boolean isLeapyear = false; 
	/**
	 * 某月的总天数。
	 */
	private int daysOfMonth = 0;
	/**
	 * 某月第一天为周几。
	 */
	private int dayOfWeek = 0;
	/**
	 * 上一个月总天数。
	 */
	private int lastDaysOfMonth = 0;
	/**
	 * 日程详细。
	 */
	private List<CalendarVOModel> list;
	/**
	 * 0表示查看自己，1表示查看下属。
	 */
	private int flg=0;
	/**
	 * 日期List
	 */
	private String[]  dayNumber = new String[42];
	/**
	 * Keeps only the part before the first dot of each of the first dayCount entries.
	 */
	public List<String> getDayNumber(){
		List<String> listDay = new ArrayList<String>();
		for (int i = 0; i < (dayCount); i++) {
			listDay.add(i, dayNumber[i].split("\\.")[0]);
		}
		return listDay;
	}
    /**
     * 特殊日历
     */
    private SpecialCalendar sc = null;
    /**
     * 主题资源
     */
    private Resources res = null;
    /**
     * 本周是否包含当日
     */
    private boolean checkToday = false;
    /**
     * 当前日期
     */
    
    private String currentYear = "";
    /**
     * 当前日期
     */
    private String currentMonth = "";
    /**
     * 当前日期
     */
    private String currentDay = "";
    /**
     * 当前日期
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
    
    /**
     * Grid index of the system date when the shown month is the current one; it stays -1
     * otherwise, so no cell gets the today styling.
     */
    private int currentFlag = -1;
    /**
     * 显示年份
     */
    private String showYear = "";
    /**
     * 显示月份
     */
    private String showMonth = "";
    /**
     * 系统当前日期
     */
    private String sysDate = "";
    /**
     * 系统当前日期
     */
    private String sys_year = "";
    /**
     * 系统当前日期
     */
    private String sys_month = "";
    /**
     * 系统当前日期
     */
    private String sys_day = "";
    /**
     * 日明细数据MAP
     */
    private HashMap<String, List<CalendarVOModel>> dataMap;
    /**
     * SYNC DATA MAP
     */
    private HashMap<String, View> syncDateMap = new HashMap<String, View>();
	/**
	 * viewHolder。
	 */
	private ViewHolder viewHolder = new ViewHolder();
	 /**
     * date
     */
    private List<CalendarVOModel> calDateTag = new ArrayList<CalendarVOModel>();
    /**
     * context。
     */
    private Context context;
    
    /**
     * Number of cells drawn; getCalendar always resets it to 42.
     */
    private int dayCount = 42;
    
    private ScheduleShowListActivity listActivity;
    
    /**
     * Row derived from currentFlag in getweek; -1 until the shown month contains the system date.
     */
    private int lineNum = -1;
    
    /**
     * Keyed by day of the month, true where a schedule exists; filled by the database query in
     * getweek and then by getCalendarDay.
     */
    private Map<Integer,Boolean> existForMonthMap;
    
  //UserIdList
    private String userIdList;
    /**
     * 数据库操作
     */
    private SQLiteDAOImpl dateBase;
    /**
     * Static, so shared by every adapter instance: getView records the last view returned for each
     * position.
     */
    public static Map<Integer,View> recodeMap = new HashMap<Integer,View>();
    /**
     * 构造。
     */
    public ScheduleMonthAdapter() {  
        // The "yyyy-M-d" pattern writes month and day without leading zeros, which lets getweek
        // compare the parts with String.valueOf(month) and the day number directly.
        Date nowDate = new Date();
        sysDate = sdf.format(nowDate);
        sys_year = sysDate.split("-")[0];
        sys_month = sysDate.split("-")[1];
        sys_day = sysDate.split("-")[2];
    }  
    
    /**
     * 带日期的构造器
     * @param context 上下文。
     * @param rs 资源。
     * @param jumpMonth 月份偏移量。
     * @param jumpYear 年份偏移量。
     * @param year_c  当前日期
     * @param month_c 当前月份
     * @param day_c 当前天数
     * @param flg 0，表示查看自己；1表示查看下属日历。
     * @param userIdList 用户ID
     * @param dateBase 数据库操作。
     * @param listActivity 日程列表页面。
     */
    public ScheduleMonthAdapter(Context context, Resources rs, int jumpMonth, int jumpYear, int year_c,
			int month_c, int day_c, int flg,String userIdList,SQLiteDAOImpl dateBase,ScheduleShowListActivity listActivity) {  
		this();  
		this.dateBase = dateBase;
		this.listActivity = listActivity;
		this.context = context;
		sc = new SpecialCalendar();  
		res = rs;
		this.flg = flg;
		this.userIdList = userIdList;
		// Normalises the shifted month into 1 to 12. Month 11 plus 1 gives 12 in the same year
		// through the %12 == 0 branch. Month 12 plus 1 gives 13, which becomes January of the next
		// year. Month 3 minus 3 gives 0, which the else branch turns into December of the previous
		// year.
		int stepYear = year_c + jumpYear;
		int stepMonth = month_c + jumpMonth;
		if (stepMonth > 0) {
			// 往下一个月滑动  
			if (stepMonth % 12 == 0) {
				stepYear = stepYear + stepMonth / 12 - 1;
				stepMonth = 12;
			} else {
				stepYear = stepYear + stepMonth / 12;
				stepMonth = stepMonth % 12;
			}
		} else {  
			// 往上一个月滑动  
			stepYear = stepYear - 1 + stepMonth / 12;
			stepMonth = stepMonth % 12 + 12;
			if (stepMonth % 12 == 0) {
			} 
		}  
		currentYear = String.valueOf(stepYear);
		currentMonth = String.valueOf(stepMonth);
		currentDay = String.valueOf(day_c);
		getCalendar(Integer.parseInt(currentYear), Integer.parseInt(currentMonth));  
	}
    /**
     *  带日期的构造器
     * @param context 上下文。
     * @param rs 资源。
     * @param jumpMonth 月份偏移量。
     * @param jumpYear 年份偏移量。
     * @param year_c  当前日期
     * @param month_c 当前月份
     * @param day_c 当前天数
     * @param list 日程安排类别集合。
     * @param flg 0，表示查看自己；1表示查看下属日历。
     * @param userIdList 用户ID
     * @param checkToday 本周是否包含当日
     */
    public ScheduleMonthAdapter(Context context, Resources rs, int jumpMonth, int jumpYear, int year_c,
			int month_c, int day_c, List<CalendarVOModel> list, int flg,String userIdList,boolean checkToday) {  
		this();
		this.context = context;
		sc = new SpecialCalendar();  
		res = rs;
		this.list = list;
		this.flg = flg;
		this.userIdList = userIdList;
		int stepYear = year_c + jumpYear;
		int stepMonth = month_c + jumpMonth;
		this.checkToday = checkToday;
		if (stepMonth > 0) {
			// 往下一个月滑动  
			if (stepMonth % 12 == 0) {
				stepYear = stepYear + stepMonth / 12 - 1;
				stepMonth = 12;
			} else {
				stepYear = stepYear + stepMonth / 12;
				stepMonth = stepMonth % 12;
			}
		} else {  
			// 往上一个月滑动  
			stepYear = stepYear - 1 + stepMonth / 12;
			// Same normalisation as the other constructor: month 1 with jumpMonth -13 gives -12,
			// so the year drops by 1 + 1 = 2 and the month becomes -12 % 12 + 12 = 12.
			stepMonth = stepMonth % 12 + 12;
			if (stepMonth % 12 == 0) {
			} 
		}  
		currentYear = String.valueOf(stepYear);
		currentMonth = String.valueOf(stepMonth);
		currentDay = String.valueOf(day_c);
		getCalendar(Integer.parseInt(currentYear), Integer.parseInt(currentMonth));  
	} 
    @Override
    public int getCount() {  
        return dayCount;  
    }  
  
    @Override
    public Object getItem(int position) {  
        return position;  
    }  
  
    @Override
    public long getItemId(int position) {  
        return position;  
    }  
    private boolean isBgFlg;
    private int thePosition;
    /**
     * Requests a highlight for one cell; getView applies it last, so it overrides the month, today
     * and schedule colours.
     */
    public void setBg(boolean isBgFlg, int thePosition) {
    	this.isBgFlg = isBgFlg;
    	this.thePosition = thePosition;
    }	
    public int getLineNum() {
		return lineNum;
	}
	@Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
			// A new cell view is inflated, and its child views cached in the tag, only when no
			// recycled view is offered.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.calendar_adap, null);
				viewHolder = new ViewHolder();
				viewHolder.textView = (TextView) convertView.findViewById(R.id.tvtext);
				viewHolder.tvl = (RelativeLayout) convertView.findViewById(R.id.tvL);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			recodeMap.put(position, convertView);
			convertView.setBackgroundColor(Color.TRANSPARENT);
			RelativeLayout.LayoutParams param2 = null;
			// Cell height comes from the activity's itemHeight when it is positive; otherwise it
			// is 82 times the pixel size of 1 dp as returned by dip2px.
			if(ScheduleShowListActivity.itemHeight > 0){
				param2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, ScheduleShowListActivity.itemHeight);
			}else{
				param2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, Util.dip2px(context, 1.0F) * 82);
			}
			String d = dayNumber[position].split("\\.")[0];
			viewHolder.textView.setText(d);  	
			// Cells from dayOfWeek up to dayOfWeek + daysOfMonth - 1 belong to the shown month:
			// with dayOfWeek 3 and 30 days that is positions 3 to 32, and the rest are greyed.
			if (position < daysOfMonth + dayOfWeek && position >= dayOfWeek) {
				viewHolder.textView.setTextColor(context.getResources().getColor(R.color.schedule_current_month_blue));
			} else {
				viewHolder.textView.setTag("weekend");
				viewHolder.textView.setTextColor(context.getResources().getColor(R.color.schedule_pre_grey));
			}
			// The today colour overrides the month colour; with checkToday set, the cell switches
			// to green text on a red background.
			if (currentFlag == position) { 
				viewHolder.textView.setTag("today");
				viewHolder.textView.setTextColor(Color.RED);
				if(checkToday) {
					viewHolder.textView.setTextColor(res.getColor(R.color.classify_list_green));
					convertView.setBackgroundColor(res.getColor(R.color.color_red));
				}
			}
			// position - dayOfWeek + 1 converts the cell to its day of the month, so with
			// dayOfWeek 3, position 3 checks day 1; the map must already be set by getweek.
			if(existForMonthMap.containsKey(position-dayOfWeek+1)&&existForMonthMap.get(position-dayOfWeek+1)){
				viewHolder.textView.setBackgroundResource(R.drawable.schedule_has);
			}
		viewHolder.textView.setLayoutParams(param2);
		viewHolder.view = convertView;
		if(isBgFlg && position == thePosition) {
			viewHolder.textView.setTextColor(context.getResources().getColor(R.color.blue_line));
			convertView.setBackgroundColor(context.getResources().getColor(R.color.color_list_title));
		}
        return convertView;  
    }  
 
    
    
    /**
     * 得到某年某月的天数
     * @param year 显示年份
     * @param month 显示月份
     */
    public void getCalendar(int year, int month) {  
        // Refills every cell from the given year and month.
        isLeapyear = sc.isLeapYear(year); //是否为闰年
        daysOfMonth = sc.getDaysOfMonth(isLeapyear, month); //某月的总天数
        dayOfWeek = sc.getWeekdayOfMonth(year, month); //某月第一天为周几
       
        // The previous month's length numbers the leading cells and reuses the leap flag of the
        // shown year.
        lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, month - 1); //上个月的总天数
     
        dayCount = 42;
        getweek(year, month);  
    }  
      
    /**
     * 得到这个月日历
     * @param year 选中的年份
     * @param month 选中的月份
     */
    private void getweek(int year, int month) {  
    	String lunarDay = "";
    	dataMap = new HashMap<String, List<CalendarVOModel>>();
        int j = 1; 
        for (int i = 0; i < dayCount; i++) {
            if (i < dayOfWeek) {  //前一个月
                //得到日期  
            	final int temp = lastDaysOfMonth - dayOfWeek + 1;
                dayNumber[i] = (temp + i) + "." + lunarDay;
            } else if (i < daysOfMonth + dayOfWeek){  //本月
                //得到日期  
            	String day = String.valueOf(i - dayOfWeek + 1); //得到当前日期是哪天
                // Each entry is the day number, a dot, then lunarDay, which is why readers split
                // on the dot.
                dayNumber[i] = (i - dayOfWeek + 1)+ "." + lunarDay; 
                //对于当前月才去标记当前日期  
                if (sys_year.equals(String.valueOf(year)) && sys_month.equals(String.valueOf(month)) && sys_day.equals(day)) {                  
                    //标记当前日期  
                    currentFlag = i;  
                    // Row number from the cell index: index 10 gives 10 / 7 + 1 = 2, index 7 gives
                    // 1, and index 0 gives 0.
                    lineNum = currentFlag % 7 == 0 ? currentFlag / 7
							: (currentFlag / 7 + 1);
                }
                int dayStr = Integer.parseInt(day);
                OaPubDateManager s = new OaPubDateManager(year+"-"+month+"-"+dayStr);
                setShowYear(String.valueOf(year));  
                setShowMonth(String.valueOf(month));  
            } else {  //下一个月
            	// Trailing cells restart at 1 for the next month and count up with j.
            	dayNumber[i] = j + "." + lunarDay;
                j++; 
            }  
        }
        //系统功能日历的时候
        if(flg == 1) {
        	existForMonthMap = dateBase.getCalendarExistForMonth(year, month, userIdList);
        	setMonthCalendarExit(true,year, month);
        }else{
        	existForMonthMap = dateBase.getCalendarExistForMonth(year, month, App.USER_ID);
        	setMonthCalendarExit(false,year, month);
        }
      //判断DAYNUMBER
		String dayNumberLog = "";

        for(int i = 0; i < dayCount;i++){
        	dayNumberLog += dayNumber[i] + ":"; 
        }
        Log.d("DAYNUMBER", dayNumberLog);
    }  

	/** 修改重复日  设置每月小框为选中状态。
	* @param otherFlg true 直属下级detailList为空的时候 为了减少数据库一直选择，然后循环几次detailList否则就没意义了；
	* false 自己；
	* @param year 年。
	* @param month 月。
	* */
	public void setMonthCalendarExit(boolean otherFlg,int year,int month){
		// Only days still false are rechecked against each calendar from the activity.
		// getCalendarDay only replaces values of existing keys, which is not a structural change
		// to the HashMap, so the iterator stays valid.
		Iterator<Map.Entry<Integer, Boolean>> it = existForMonthMap.entrySet().iterator();
    	List<CalendarVOModel> parentList;
        if (!otherFlg) {
        	//自己的整个list
        	parentList = listActivity.getMyParentCalendarMap();
        }else{
        	parentList = listActivity.getOtherParentCalendarMap();
        }
		while (it.hasNext()) {
			Map.Entry<Integer, Boolean> entry = it.next();
			if(!entry.getValue()){		 
				for (int i = 0; i < parentList.size(); i++) {
					CalendarVOModel cal = parentList.get(i);
					OaPubDateManager manager = new OaPubDateManager(year+"-"+month+"-"+String.valueOf(entry.getKey()));
					getCalendarDay(cal, manager, entry.getKey());
				}
			}
		}
	}
  
  /**
   * 
   * @param position 位置。
   * @return 获得列表项。
   */
  public String getDateByClickItem(int position) {  
    return dayNumber[position];
  }  
      
  /** 
   * 日程开始位置。 
   * @return 日程开始位置。
   */  
  public int getStartPositon() {  
    return dayOfWeek;  
  }  
      
  /** 
   * 日程结束位置。 
   * @return 日程结束位置。
   */  
  public int getEndPosition() {  
  	// Index of the last cell of the shown month: dayOfWeek 3 and 30 days give 32.
  	return  (dayOfWeek + daysOfMonth - 1);  
  }    
  
/**
 * 得到显示的年份。 
 * @return 年份。
 */
public String getShowYear() {  
  return showYear;  
}  

/**
 * 设置显示年份。 
 * @param showYear 年份。
 */
public void setShowYear(String showYear) {  
  this.showYear = showYear;  
}  

/**
 * 得到显示的月份。 
 * @return 月份。
 */
public String getShowMonth() {  
  return showMonth;  
}  

/**
 * 设置显示月份。 
 * @param showMonth 月份。
 */
public void setShowMonth(String showMonth) {  
  this.showMonth = showMonth;  
}

/**
 * 得到今天日期。
 * @return 获得当天日期。
 */
public String getToday() {  
	// Returns day_c as passed to the constructor, not the system day.
	return currentDay;  
}  

/**
 * 日历数据MAP
 * @return 日历数据MAP
 */
public HashMap<String, List<CalendarVOModel>> getCalendarDateMap() {
	return dataMap;
}
/**
 * SYNC DATA MAP
 * @return SYNC DATA MAP
 */
public HashMap<String, View> getSyncDateMap() {
	return syncDateMap;
}


/** 判断显示有小圆点。
 * @param cal 日历模型。
 * @param dateManager 日期。
 * @param i 本月中的日。
 * */
public void getCalendarDay(CalendarVOModel cal ,OaPubDateManager dateManager,int i) {

	dateManager.getDayStart();
	// Every branch compares the end of the checked day with the calendar's start time, so a
	// schedule starting later that same day still counts.
	Date endD = dateManager.getDayEnd();
		//非循环的--只判断开始时间
	if(cal.getCalendarCircleType() == 1){ 
		//日程开始日期<选中日期
		if(endD.getTime()-cal.getStartTime().getTime()>=0 ){
			existForMonthMap.put(i,true);
		}
	}else if(cal.getCalendarCircleType() == 2){   //每周
		if(endD.getTime()-cal.getStartTime().getTime()>=0 ){
			// Weekly: circle detail 1 to 6 becomes 2 to 7, and 7 becomes 1, before comparing with
			// getWeekName.
			int weekTemp = cal.getCalendarCircleDetail();
			if(weekTemp != 7){
				weekTemp = weekTemp+1;
			}else{
				weekTemp = 1;
			}
			int i2 = dateManager.getWeekName();
			// On another weekday, the day is still marked if one of the preceding t days has the
			// target weekday. t is the getDay difference of over time and start time, capped at 6;
			// a t of 0 or less checks nothing.
			if(i2!=weekTemp){
				OaPubDateManager start = new OaPubDateManager(cal.getStartTime());
				OaPubDateManager end = new OaPubDateManager(cal.getOverTime());
				int t1 = end.getDay();
				int t2 = start.getDay();
				int t = t1-t2;
				if(t>6){//限制循环6次
					t = 6;
				}
				for(int a=1;a<=t;a++){
					OaPubDateManager s2 = new OaPubDateManager(dateManager.subDay(a));					 
					if (s2.getWeekName() == weekTemp) {
						existForMonthMap.put(i,true);
						break;
					}
				}
			}else{
				existForMonthMap.put(i,true);
			}

		}
		
	}else if(cal.getCalendarCircleType() == 3){	   //每月
		if(endD.getTime()-cal.getStartTime().getTime()>=0 ){
			int monTemp = cal.getCalendarCircleDetail();
			int i2 = dateManager.getDay();
			// Monthly: the same look-back as the weekly case, but getDay is matched against the
			// circle detail; t above 32 is cut to 31, so 33 becomes 31 while 32 stays.
			if(i2!=monTemp){
				OaPubDateManager start = new OaPubDateManager(cal.getStartTime());
				OaPubDateManager end = new OaPubDateManager(cal.getOverTime());
				int t1 = end.getDay();
				int t2 = start.getDay();
				int t = t1-t2;
				if(t>32){
					t=31;
				}
				for(int a=1;a<=t;a++){
					OaPubDateManager s2 = new OaPubDateManager(dateManager.subDay(a));					 
					if (s2.getDay() == monTemp) {
						existForMonthMap.put(i,true);
						break;
					}
				}
			}else{
				existForMonthMap.put(i,true);
			}

		}										
	}
}
	/** 添加日程列表。
	* @param cal 日历模型。
	* @param endD 结束日期。
	* */
	public void addShowList(CalendarVOModel cal,Date endD){
		// now is the end of the current day, so any start time earlier today counts as started.
		Date now = new OaPubDateManager().getDayEnd();
		// A started schedule whose endD is not after now is added only if cycleMap has no entry
		// for its detail id, its state is 0 and the start of endD's day is not after its start
		// time. When either outer condition fails, it is added only if its parent id is ROOT in
		// any letter case.
		if(now.getTime()-cal.getStartTime().getTime()>=0 && now.getTime() >= endD.getTime()){
			//开始时间<=当前日期
			if(ScheduleShowListActivity.cycleMap.get(cal.getCalendarDetailId())==null && cal.getState() == 0 && new OaPubDateManager(endD).getDayStart().getTime() <= cal.getStartTime().getTime()){
				calDateTag.add(cal);
			}
			
		}else if( cal.getParentId().equalsIgnoreCase("ROOT")){
			calDateTag.add(cal);
		}
		
	}
/**
 * 日程安排类别与控件实现。
 * 
 */
class ViewHolder{
	/**
	 * Cached child views of one cell; view points back to the cell itself and is set on every
	 * getView.
	 */
	public RelativeLayout tvl;
	public TextView textView;
	public View view;
}
}
