/*
 * Adds pull-to-refresh to a ListView through a header row at position 0 that starts hidden and is
 * moved by changing its top padding. onTouchEvent records where a drag starts while the header row
 * is the first visible row, converts the drag into a padding offset, and moves the state between
 * DONE, PULL_TO_REFRESH and RELEASE_TO_REFRESH through changeHeaderViewByState. Lifting or
 * cancelling while in RELEASE_TO_REFRESH switches to REFRESHING and calls the listener. Drags are
 * ignored while REFRESHING, and the header stays fully open until the screen calls
 * onRefreshComplete, which returns the list to DONE.
 */
package com.oa8000.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.androidphone_8.R;

/**
 * 下拉刷新的列表（各模块一览共用）
 * 列表的第一行（position 0）是下拉时显示的头部；在列表顶部下拉超过头部高度后松开，
 * 调用OnRefreshListener.onRefresh，数据取得后由画面调用onRefreshComplete收起头部。
 *
 */
public class PullToRefreshNormalListViewForCommView extends ListView {
    // 状态：完成、下拉中、松开刷新、刷新中
    private static final int DONE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;
    // 手指移动距离与头部移动距离的比例
    private static final int RATIO = 2;

    /**
     * Header row; its top padding is -headerHeight when hidden, 0 when fully open, and follows the
     * drag in between.
     */
    private LinearLayout headerView;
    private TextView tipsTextView;
    private int headerHeight;
    /**
     * Only changeHeaderViewByState writes this field; REFRESHING blocks all drag handling until
     * onRefreshComplete.
     */
    private int state = DONE;
    // 本次触摸是否从列表顶部开始记录
    private boolean isRecored;
    /**
     * Y coordinate where recording began; the pull distance is measured from this point.
     */
    private int startY;
    /**
     * May be null, in which case a release still shows the refreshing header but no refresh is
     * requested.
     */
    private OnRefreshListener refreshListener;

    public PullToRefreshNormalListViewForCommView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshNormalListViewForCommView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Converts 50dp to pixels: at density 2.0 this is 100px, and the int cast truncates any
        // fraction.
        headerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.CENTER);
        tipsTextView = new TextView(context);
        tipsTextView.setTextColor(0xff666666);
        tipsTextView.setText(R.string.commonPullToRefresh);
        tipsTextView.setGravity(Gravity.CENTER);
        headerView.addView(tipsTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, headerHeight));
        // Negative top padding equal to the header's height pushes its content out of view, so the
        // header starts hidden.
        headerView.setPadding(0, -headerHeight, 0, 0);
        // The header is not selectable and has no data object; it counts as position 0, so adapter
        // rows start at position 1.
        addHeaderView(headerView, null, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull starts only when the header row is the first visible row; the flag keeps
                // the first start point for the rest of the gesture.
                if (getFirstVisiblePosition() == 0 && !isRecored) {
                    isRecored = true;
                    startY = (int) event.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int tempY = (int) event.getY();
                // If the list was scrolled down at ACTION_DOWN, recording starts at the first move
                // after the list reaches the top, so scrolling up and then continuing to drag
                // still pulls.
                if (!isRecored && getFirstVisiblePosition() == 0) {
                    isRecored = true;
                    startY = tempY;
                }
                if (isRecored && state != REFRESHING) {
                    // Integer halving, for example with headerHeight 100: a 250px drag gives pull
                    // 125, which reaches the threshold, so the state becomes RELEASE_TO_REFRESH
                    // with top padding 25; a 100px drag gives 50, PULL_TO_REFRESH and padding -50.
                    int pull = (tempY - startY) / RATIO;
                    if (pull > 0) {
                        changeHeaderViewByState(pull >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
                        headerView.setPadding(0, pull - headerHeight, 0, 0);
                    } else if (state != DONE) {
                        changeHeaderViewByState(DONE);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release below the threshold returns to DONE; a release while already DONE or
                // REFRESHING leaves the state unchanged.
                if (state == RELEASE_TO_REFRESH) {
                    changeHeaderViewByState(REFRESHING);
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                } else if (state == PULL_TO_REFRESH) {
                    changeHeaderViewByState(DONE);
                }
                // Cleared so the next gesture records its own start point.
                isRecored = false;
                break;
        }
        // Events are always passed on, so ListView still scrolls and handles clicks during a pull.
        return super.onTouchEvent(event);
    }

    /**
     * 按状态改变头部的显示
     */
    private void changeHeaderViewByState(int newState) {
        // The state is assigned before the switch, so any value other than the three named cases
        // is handled like DONE.
        state = newState;
        switch (state) {
            // The pull states change only the text; the caller sets their padding from the drag
            // distance.
            case PULL_TO_REFRESH:
                tipsTextView.setText(R.string.commonPullToRefresh);
                break;
            case RELEASE_TO_REFRESH:
                tipsTextView.setText(R.string.commonReleaseToRefresh);
                break;
            case REFRESHING:
                tipsTextView.setText(R.string.commonRefreshing);
                // Zero padding keeps the header fully open while the refresh runs.
                headerView.setPadding(0, 0, 0, 0);
                break;
            default:
                tipsTextView.setText(R.string.commonPullToRefresh);
                headerView.setPadding(0, -headerHeight, 0, 0);
                break;
        }
    }

    /**
     * 设置刷新监听
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        // Replaces any earlier listener.
        this.refreshListener = refreshListener;
    }

    /**
     * 刷新结束，收起头部
     */
    public void onRefreshComplete() {
        // Must be called after every refresh, because REFRESHING otherwise blocks all later pulls;
        // in any state it resets the text and hides the header.
        changeHeaderViewByState(DONE);
    }

    /**
     * 下拉刷新的回调接口
     */
    public interface OnRefreshListener {
        /**
         * Invoked from onTouchEvent when a pull is released past the threshold.
         */
        void onRefresh();
    }
}
