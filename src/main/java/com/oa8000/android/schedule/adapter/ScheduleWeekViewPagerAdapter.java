/*
 * Backs a 1000-page week pager whose page 500 holds the creation day. The activity builds each
 * page once from a day in that week plus the fixed showDate, and the view is then cached by
 * position and reused. viewMap is public, so callers can read or clear the cache directly.
 */
package com.oa8000.android.schedule.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.oa8000.android.schedule.activity.ScheduleShowListActivity;
import com.oa8000.android.util.OaPubDateManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 周线的页卡：第500页为本周，前后每页一周；选中显示日期所在的那天。
 */
public class ScheduleWeekViewPagerAdapter extends PagerAdapter {

	private static final int CURRENT_WEEK_POSITION = 500;

	private ScheduleShowListActivity activity;
	/** 选中的显示日期 **/
	private Date showDate;
	/**
	 * Fixed at construction, so page 500 keeps meaning the week of the creation day for the
	 * adapter's whole life.
	 */
	private Date today = new Date();
	/** 已创建的周视图 **/
	public Map<Integer, View> viewMap = new HashMap<Integer, View>();

	public ScheduleWeekViewPagerAdapter(Context context, ScheduleShowListActivity activity, Date showDate) {
		this.activity = activity;
		this.showDate = showDate;
	}

	/** 某页中的一天（本周的今天前后整周） **/
	public OaPubDateManager getDateManagerFromPosition(int position) {
		// Moves in whole weeks from the creation day: position 502 adds 14 days and position 499
		// subtracts 7.
		return new OaPubDateManager(new OaPubDateManager(today).addDay((position - CURRENT_WEEK_POSITION) * 7));
	}

	@Override
	public int getCount() {
		return CURRENT_WEEK_POSITION * 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewMap.get(position);
		if (view == null) {
			view = activity.createWeekDayView(getDateManagerFromPosition(position), showDate);
			viewMap.put(position, view);
		}
		// A cached view is detached from any old parent first, because addView rejects a child
		// that already has one.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
