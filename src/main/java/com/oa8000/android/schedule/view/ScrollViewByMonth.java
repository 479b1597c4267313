/*
 * A ScrollView for the month page that lets sideways swipes pass to its children so the month grid
 * in the ViewFlipper can change months. It records the down position and refuses to intercept a
 * move that is more horizontal than vertical; all other gestures go to normal ScrollView
 * interception.
 */
package com.oa8000.android.schedule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;
import android.widget.ViewFlipper;

/**
 * 月视图的滚动容器：横向滑动不拦截，留给月历(ViewFlipper中的网格)翻月。
 */
public class ScrollViewByMonth extends ScrollView {

	private ViewFlipper viewFlipper;
	private float downX;
	private float downY;

	public ScrollViewByMonth(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewFlipper(ViewFlipper viewFlipper) {
		this.viewFlipper = viewFlipper;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// For example, a move of dx 30 and dy 10 is mostly horizontal, so it is not
			// intercepted. Without a ViewFlipper set, every move goes to the default check.
			if (viewFlipper != null && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
