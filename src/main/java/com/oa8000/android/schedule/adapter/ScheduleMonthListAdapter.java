/*
 * Feeds a list view with one row per calendar entry in a month view. Each row shows a time range
 * or all-day label, the entry's memo, and, when another person's schedule is viewed, a bracketed
 * owner name. Rows reuse inflated views through a holder kept in the view tag. The owner name is
 * found by matching the entry's user id against a semicolon-separated id string and taking the
 * name at the same index in a parallel name string.
 */
package com.oa8000.android.schedule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.schedule.activity.ScheduleShowListActivity;
import com.oa8000.android.schedule.model.CalendarVOModel;
import com.oa8000.android.util.OaPubDateManager;
import com.oa8000.androidphone_8.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 月视图列表的适配器
 */
public class ScheduleMonthListAdapter extends BaseAdapter {

	private List<CalendarVOModel> mData = new ArrayList<CalendarVOModel>();//列表数据
	private Context mContext;//上下文
	/**
	 * Index 0 holds the ids and index 1 the names, both split on ';' and matched by position; read
	 * only when isCheckOtherFlg is true.
	 */
	private String[] userList;//用户列表 "userId;userId;userId" , "userName;userName;userName"
	private boolean isCheckOtherFlg = false;//是否查看其他人的日程表
	private OaPubDateManager dateManager;
	/**
	 * One formatter serves both ends of every time range, giving 24-hour text such as 09:30.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
	private ListView monthListView;
	public ScheduleMonthListAdapter(Context mContext, List<CalendarVOModel> list, String[] user, boolean checkFlg,
			OaPubDateManager opdm, ListView listView) {
		// A null list keeps the empty default so getCount returns 0; otherwise the caller's list
		// itself is stored, so clearData also empties the caller's list and the caller's later
		// changes show once the view is notified.
		if (list != null) {
			mData = list;
		}
		this.mContext = mContext;
		userList = user;
		this.isCheckOtherFlg = checkFlg;
		this.dateManager = opdm;
		this.monthListView = listView;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	/**
	 * 清空数据
	 */
	public void clearData() {
		if (mData != null) {
			mData.clear();
		}
	}
	
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		/** 临时存储控件ID */
		AdapterItemHolder holder;
		// A null convertView means no recycled row, so the layout is inflated once and its views
		// are cached in the tag for later reuse.
		if (null == convertView) {
			holder = new AdapterItemHolder();
			convertView = View.inflate(mContext, R.layout.calendar_list_item, null);
			// 类型
			holder.mType = (TextView) convertView.findViewById(R.id.calendar_list_type);
			// 查看人员
			holder.mOther = (TextView) convertView.findViewById(R.id.calendar_list_other);
			// 内容
			holder.mTitle = (TextView) convertView.findViewById(R.id.calendar_list_title);
			convertView.setTag(holder);
		} else {
			holder = (AdapterItemHolder) convertView.getTag();
		}

		CalendarVOModel item = mData.get(position);
        
		// Type 0 shows the item's own start and over times, or the all-day label when the full-day
		// flag is 1. Any other type except -1 computes the end as start plus the awoke timeslice
		// in minutes. For example, start 09:30 plus 45 gives "09:30-10:15". Type -1 clears the time
		// text here.
		int type = item.getCalendarCircleType();
		if (type == 0) {
			if(item.getIsFullDayCalendar()==1){//全天
				holder.mType.setText(mContext.getString(R.string.scheduleCreateAllDay));
			}else{
				holder.mType.setText(simpleDateFormat.format(item.getStartTime())+"-"+simpleDateFormat.format(item.getOverTime()));
			}
			
		} else {
			if (type != -1) {
				OaPubDateManager opdm = new OaPubDateManager(item.getStartTime());
				Date overDate = opdm.addMinute(item.getAwokeTimeslice());
				holder.mType.setText(simpleDateFormat.format(item.getStartTime())+"-"+simpleDateFormat.format(overDate));
			} else {
				holder.mType.setText("");
			}
		}

		if (isCheckOtherFlg && item.getUserId() != null) {
			holder.mOther.setVisibility(View.VISIBLE);
			// Example: ids "u1;u2;u3", names "A;B;C" and user id "u2" give p = 1 and the text 【B】.
			// With no match p stays 0 and the first name is shown; with a repeated id the last
			// match wins.
			String[] ids = userList[0].split(";");
			int p = 0;
			for (int i = 0; i < ids.length; i++) {
				String id = ids[i];
				if (id.equals(item.getUserId())) {
					p = i;
				}
			}
			// The name string must have an entry at every index the id string has, since p is used
			// on it directly.
			String[] names = userList[1].split(";");
			holder.mOther.setText("【" + names[p] + "】");
		} else {
			// GONE rather than INVISIBLE, so the hidden owner label takes no space in the row.
			holder.mOther.setVisibility(View.GONE);
		}
		
		holder.mTitle.setText(item.getMemo());
		
		Date date = new Date();
		Date endD = dateManager.getDayEnd();
		OaPubDateManager the = new OaPubDateManager();
		Date todayEnd = the.getDayEnd();
		if (item.getState() != null && item.getState() == 1 && !"ROOT".equals(item.getParentId())) {
		} else if (item.getParentId() != null && "ROOT".equals(item.getParentId())) {
			if (ScheduleShowListActivity.cycleMap.get(item.getCalendarDetailId()) != null) {
			} else if (date.getTime() - item.getStartTime().getTime() >= 0) {
				if (todayEnd.getTime() >= endD.getTime()) {
					
				}
			}
		}

		return convertView;
	}

	private class AdapterItemHolder {

		/** 类型 */
		public TextView mType;

		/** 内容 */
		public TextView mTitle;

		/** 人员 */
		public TextView mOther;
		
		public ImageView finishImage;
	}
	
}
