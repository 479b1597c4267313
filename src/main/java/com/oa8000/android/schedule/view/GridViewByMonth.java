/*
 * A month grid that reports the full height of all its rows instead of a scrollable window, so an
 * enclosing ScrollView does the scrolling.
 */
package com.oa8000.android.schedule.view;

import android.content.Context;
import android.widget.GridView;

/**
 * 月历网格：放在ScrollView中，按全部行的高度显示，不自己滚动。
 */
public class GridViewByMonth extends GridView {

	public GridViewByMonth(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The top two bits of a MeasureSpec hold the mode, so the largest usable size is MAX_VALUE
		// >> 2. AT_MOST with that bound lets GridView measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
