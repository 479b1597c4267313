/*
 * The pull-to-refresh list with the same swipe-menu wiring as SwipeMenuListView. It wraps the
 * adapter in MenuAdapter, routes touches through its own Tracker, and is that Tracker's host for
 * the swipe permission, the menu creator, clickFlg and item clicks.
 */
package com.oa8000.android.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;

import com.oa8000.android.common.view.PullToRefreshNormalListViewForCommView;

/**
 * 可下拉刷新、也可侧滑出菜单的列表（第一行是下拉刷新的头部）
 * 侧滑菜单的用法同SwipeMenuListView。
 *
 */
public class SwipeMenuRefreshListView extends PullToRefreshNormalListViewForCommView implements SwipeMenuLayout.Host {
    // 菜单打开后置为false，由画面在处理行点击时设回true
    public boolean clickFlg = true;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    // 批量操作中不可侧滑
    private boolean longFlg;
    /**
     * Each list has its own tracker, so an open menu here is never closed by a swipe in another
     * list.
     */
    private final SwipeMenuLayout.Tracker mTracker = new SwipeMenuLayout.Tracker(this);

    public SwipeMenuRefreshListView(Context context) {
        super(context);
    }

    public SwipeMenuRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Also wraps the adapter given to the refresh list, so its rows become SwipeMenuLayouts.
        super.setAdapter(adapter == null ? null : new SwipeMenuLayout.MenuAdapter(adapter, mTracker));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When the tracker returns false, including on the UP of a gesture that never became a
        // swipe, the event goes on to the refresh handling unchanged.
        if (mTracker.onTouchEvent(this, ev)) {
            // 侧滑中，取消列表自身的按下、滚动和下拉
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * 设置是否处于批量（长按）操作中：操作中不可侧滑，已打开的菜单关闭
     */
    public void setLongFlg(boolean longFlg) {
        this.longFlg = longFlg;
        // Only the open row is closed; the next down clears touchView.
        if (longFlg && mTracker.touchView != null) {
            mTracker.touchView.closeMenu();
        }
    }

    /**
     * 打开了菜单的行（没有则为null）
     */
    public SwipeMenuLayout getTouchView() {
        return mTracker.touchView;
    }

    @Override
    public boolean canSwipe() {
        // Swiping needs a creator and no batch mode.
        return !longFlg && mMenuCreator != null;
    }

    @Override
    public SwipeMenuCreator getMenuCreator() {
        return mMenuCreator;
    }

    @Override
    public void onMenuOpen() {
        clickFlg = false;
    }

    @Override
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        // The listener's boolean result is ignored.
        if (mOnMenuItemClickListener != null) {
            mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
        }
    }

    /**
     * 菜单项点击的回调接口
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
