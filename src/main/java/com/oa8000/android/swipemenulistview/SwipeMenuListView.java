/*
 * A ListView that shows a swipe menu on each row. It wraps whatever adapter it is given in
 * MenuAdapter, passes every touch first through its own Tracker, and acts as that Tracker's host:
 * it answers whether swiping is allowed, supplies the menu creator, lowers clickFlg when a menu
 * opens, and forwards item clicks to the listener.
 */
package com.oa8000.android.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可侧滑出菜单的列表
 * 菜单由SwipeMenuCreator按行创建，菜单项的点击交给OnMenuItemClickListener。
 * 菜单打开后clickFlg为false：画面据此把下一次行点击只当作关闭菜单，并把clickFlg设回true。
 *
 */
public class SwipeMenuListView extends ListView implements SwipeMenuLayout.Host {
    // 菜单打开后置为false，由画面在处理行点击时设回true
    public boolean clickFlg = true;
    /**
     * While null, canSwipe is false and every row gets an empty menu.
     */
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    // 批量操作中不可侧滑
    private boolean longFlg;
    private final SwipeMenuLayout.Tracker mTracker = new SwipeMenuLayout.Tracker(this);

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // ListView receives the wrapper; the caller's adapter stays reachable through
        // getWrappedAdapter. A null adapter is passed through unwrapped.
        super.setAdapter(adapter == null ? null : new SwipeMenuLayout.MenuAdapter(adapter, mTracker));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The cancelled copy stops ListView from turning the swipe into a scroll, a pressed
        // highlight or an item click. The original event is never passed to ListView.
        if (mTracker.onTouchEvent(this, ev)) {
            // 侧滑中，取消列表自身的按下、滚动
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
        // Only the open row is closed. touchView keeps pointing at it until the next down.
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
        // Both conditions are checked on each MOVE, so a change takes effect mid-gesture until a
        // swipe has started.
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
        /**
         * @param position 行在adapter中的位置
         * @param menu 该行的菜单
         * @param index 菜单项的顺序
         * @return 是否已处理
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
