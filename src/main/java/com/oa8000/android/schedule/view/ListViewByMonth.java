/*
 * The schedule list below the month grid, coordinating touch handling with the parent ScrollView.
 * While pullFlg is set, the list keeps the gestures and scrolls by itself. Dragging down more than
 * PULL_DISTANCE while already at the top clears the flag and calls moveAnim, after which the
 * parent may intercept again. The page sets pullFlg back to true when it raises the list.
 */
package com.oa8000.android.schedule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 月视图下方的日程列表。列表被拉起(pullFlg)后自己滚动；在顶部继续下拉时通知页面把月历放回原处。
 */
public class ListViewByMonth extends ListView {

	/** 下拉多少像素算作放回月历 **/
	private static final int PULL_DISTANCE = 20;

	private ListViewMoveAnimInterface listViewMoveAnimInterface;
	private ScrollView parentScrollView;
	private boolean pullFlg;
	private float downY;

	public ListViewByMonth(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListViewMoveAnimInterface(ListViewMoveAnimInterface listViewMoveAnimInterface) {
		this.listViewMoveAnimInterface = listViewMoveAnimInterface;
	}

	public void setParentScrollView(ScrollView parentScrollView) {
		this.parentScrollView = parentScrollView;
	}

	public void setPullFlg(boolean pullFlg) {
		this.pullFlg = pullFlg;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Remembers where the finger went down so that each move can measure the downward drag
			// from that point.
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// For example, a down at y 100 and a move to y 125 is a 25-pixel pull, which exceeds
			// 20, so it triggers only if the list is showing its first row from the top.
			if (pullFlg && ev.getY() - downY > PULL_DISTANCE && isAtTop()) {
				// Cleared before the callback so the same gesture cannot fire moveAnim again.
				pullFlg = false;
				if (listViewMoveAnimInterface != null) {
					listViewMoveAnimInterface.moveAnim();
				}
			}
			break;
		default:
			break;
		}
		if (parentScrollView != null) {
			// Re-sent on every event. While pullFlg is true, the ScrollView is told not to
			// intercept, so the list scrolls itself.
			parentScrollView.requestDisallowInterceptTouchEvent(pullFlg);
		}
		return super.onTouchEvent(ev);
	}

	private boolean isAtTop() {
		// At the top means the first item is visible and its top edge is not scrolled above the
		// list. An empty list counts as at the top.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	/**
	 * 放回月历的回调
	 */
	public interface ListViewMoveAnimInterface {
		void moveAnim();
	}
}
