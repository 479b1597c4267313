/*
 * Backs a 1000-page day pager whose page 500 is the day the adapter was created. The activity
 * builds each page's view once. The view is cached by position and reused on later requests, and
 * clearViewMap forces every page to be rebuilt.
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
 * 日视图的页卡：第500页为今天，前后每页一天。
 */
public class ScheduleDayViewPagerAdapter extends PagerAdapter {

	private static final int TODAY_POSITION = 500;

	private ScheduleShowListActivity activity;
	/** 已创建的某天视图 **/
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();
	/**
	 * Read only when a view is first built, so cached views keep the old value until clearViewMap
	 * empties the cache.
	 */
	private boolean checkOtherCalendar;
	/**
	 * Fixed at construction, so page 500 stays that day even if the pager is still in use after
	 * midnight.
	 */
	private Date today = new Date();

	public ScheduleDayViewPagerAdapter(Context context, ScheduleShowListActivity activity) {
		this.activity = activity;
	}

	public void setCheckOtherCalendar(boolean checkOtherCalendar) {
		this.checkOtherCalendar = checkOtherCalendar;
	}

	public void clearViewMap() {
		viewMap.clear();
	}

	@Override
	public int getCount() {
		return TODAY_POSITION * 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewMap.get(position);
		if (view == null) {
			// The offset is position minus 500, so position 498 passes -2 to addDay and position
			// 500 passes 0.
			OaPubDateManager opdm = new OaPubDateManager(new OaPubDateManager(today).addDay(position - TODAY_POSITION));
			view = activity.createDayView(opdm, checkOtherCalendar);
			viewMap.put(position, view);
		}
		// A cached view may still sit in an earlier container, and Android throws if addView gets
		// a child that already has a parent.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; it stays in viewMap and is reused the next time this position is
		// requested.
		container.removeView((View) object);
	}
}
