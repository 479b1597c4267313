/*
 * Watches raw touch events on a ListView for a downward drag that starts while the first row is
 * visible, and calls the listener once the finger lifts far enough below its starting point.
 * startY holds the drag origin, or -1 when no drag is tracked. refreshing blocks repeat calls
 * until onRefreshComplete, and stopPull switches the gesture off. Every event is still passed on
 * to ListView, so normal scrolling keeps working.
 */
package com.oa8000.android.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 聊天记录列表：在列表顶部向下拉（超过约 50dp）后松开，调用 OnRefreshListener.onRefresh 载入更早的消息。
 * 全部载入后由画面调用 setStopPull(true) 停止下拉。
 */
public class PullToRefreshListViewForChatView extends ListView {
    private OnRefreshListener refreshListener;
    private boolean stopPull;
    private boolean refreshing;
    private float startY = -1;
    /**
     * Threshold in pixels, 50dp times the display density; at density 2.0 this is 100 px.
     */
    private int pullDistance;

    public PullToRefreshListViewForChatView(Context context) {
        super(context);
        pullDistance = (int) (50 * context.getResources().getDisplayMetrics().density);
    }

    public PullToRefreshListViewForChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = (int) (50 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * @param stopPull true 时不再下拉载入
     */
    public void setStopPull(boolean stopPull) {
        this.stopPull = stopPull;
    }

    /**
     * 载入结束，可以再次下拉
     *
     * @param currentPage 已载入的页数
     */
    public void onRefreshComplete(int currentPage) {
        // Only clears the refreshing flag, so the next qualifying drag can call onRefresh again.
        refreshing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records an origin only when the top row is showing; otherwise -1 marks the drag
                // as not started.
                startY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag that began lower down still counts once scrolling brings row 0 into view,
                // with its origin taken at that moment.
                if (startY < 0 && getFirstVisiblePosition() == 0) {
                    startY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is handled like up. Example at a 100 px threshold: origin 200 and lift at
                // 320 gives 120 > 100 and refreshes, while lift at 280 does not.
                if (startY >= 0 && event.getY() - startY > pullDistance && !stopPull && !refreshing
                        && refreshListener != null) {
                    refreshing = true;
                    refreshListener.onRefresh();
                }
                startY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 下拉载入的回调
     */
    public interface OnRefreshListener {
        void onRefresh();
    }
}
