/*
 * Wraps a ListView so it can be pulled down at its top or up at its bottom. The list is offset by
 * half the finger travel while pulling. A move past the touch slop starts a pull only when the
 * list is at that edge. Interception then sends the rest of the gesture to onTouchEvent, which
 * translates the list and reports the height. On release, a pull at least as tall as the header or
 * footer holds the list at that height and calls onRefreshing. Touches then go to the list
 * normally until the screen calls pullUp. A shorter pull snaps back at once.
 */
package com.oa8000.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.oa8000.androidphone_8.R;

/**
 * 可在顶部下拉、在底部上拉以加载前后页的列表容器
 * 布局中包含头部（R.id.layoutHeader）、尾部（R.id.layoutFooter）和一个ListView。
 * 拉动时通过OnPullHeightChangeListener通知拉动的高度，拉过头部（尾部）的高度后松开即开始刷新
 * （onRefreshing），刷新结束时由画面调用pullUp()收回。
 *
 */
public class PullDownListView extends RelativeLayout {
    // 手指移动距离与拉动距离的比例
    private static final int RATIO = 2;
    // 头部
    public View layoutHeader;
    // 尾部
    public View layoutFooter;
    /**
     * Taken from the inflated children. If the layout has none, one is created.
     */
    private ListView mListView;
    private OnPullHeightChangeListener mListener;
    /**
     * True from a successful release until pullUp. While true, this view neither intercepts nor
     * handles touches itself.
     */
    private boolean mRefreshing;
    /**
     * Y of ACTION_DOWN, seen in onInterceptTouchEvent. Pull height is measured from here, so it
     * includes the slop distance.
     */
    private float mDownY;
    // 0：未拉动，1：顶部下拉，-1：底部上拉
    private int mPullDirection;
    /**
     * Current pull distance in pixels, never negative.
     */
    private int mPullHeight;

    public PullDownListView(Context context) {
        super(context);
    }

    public PullDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Either view may be absent. The height helpers fall back to 50dp when one is missing.
        layoutHeader = findViewById(R.id.layoutHeader);
        layoutFooter = findViewById(R.id.layoutFooter);
        // When there are several ListView children, the last one wins.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                mListView = (ListView) getChildAt(i);
            }
        }
        if (mListView == null) {
            mListView = new ListView(getContext());
            addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public ListView getListView() {
        return mListView;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setOnPullHeightChangeListener(OnPullHeightChangeListener listener) {
        mListener = listener;
    }

    /**
     * 刷新结束，收回列表
     */
    public void pullUp() {
        // Clears all pull state and moves the list back, so the next gesture starts fresh.
        mRefreshing = false;
        mPullDirection = 0;
        mPullHeight = 0;
        mListView.setTranslationY(0);
    }

    private boolean isAtTop() {
        // An empty list counts as being at the top, and the first row's top must not be above the
        // list's top edge.
        return mListView.getChildCount() == 0
                || (mListView.getFirstVisiblePosition() == 0 && mListView.getChildAt(0).getTop() >= 0);
    }

    private boolean isAtBottom() {
        int count = mListView.getChildCount();
        // An empty list also counts as being at the bottom. The last adapter item must be visible
        // with its bottom inside the list.
        return count == 0 || (mListView.getLastVisiblePosition() == mListView.getCount() - 1
                && mListView.getChildAt(count - 1).getBottom() <= mListView.getHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        // Compares the raw action without masking, so secondary-pointer actions fall through and
        // are not intercepted.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // A pull starts only past the system touch slop, so small movements and taps still
                // reach the list.
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (dy > slop && isAtTop()) {
                    mPullDirection = 1;
                    // Returning true takes over the gesture. The remaining events arrive at
                    // onTouchEvent with mPullDirection set.
                    return true;
                }
                if (dy < -slop && isAtBottom()) {
                    mPullDirection = -1;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Not pulling or already refreshing means the event is handled normally.
        if (mPullDirection == 0 || mRefreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger travel, signed so both directions come out positive. For
                // example, a top pull of 200 pixels and a bottom pull of -200 pixels both give
                // 100. Moving back past the start point clamps to 0.
                mPullHeight = (int) Math.max(0, mPullDirection * (ev.getY() - mDownY) / RATIO);
                // Down for a top pull and up for a bottom pull.
                mListView.setTranslationY(mPullDirection * mPullHeight);
                if (mListener != null) {
                    if (mPullDirection == 1) {
                        mListener.onTopHeightChange(headerHeight(), mPullHeight);
                    } else {
                        mListener.onBottomHeightChange(footerHeight(), mPullHeight);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The threshold is the height of the header or footer on the pulled side.
                int height = mPullDirection == 1 ? headerHeight() : footerHeight();
                // For example, with a 150-pixel header, a 160-pixel pull starts refreshing and the
                // list is held at 150. A 140-pixel pull snaps back through pullUp.
                if (mPullHeight >= height) {
                    mRefreshing = true;
                    mListView.setTranslationY(mPullDirection * height);
                    if (mListener != null) {
                        mListener.onRefreshing(mPullDirection == 1);
                    }
                } else {
                    pullUp();
                }
                break;
        }
        // Consumes every event of an active pull, so the list does not scroll at the same time.
        return true;
    }

    private int headerHeight() {
        // Uses the header's laid-out height, or 50dp if it is missing or not yet measured. For
        // example, density 2.0 gives 100 pixels.
        return layoutHeader != null && layoutHeader.getHeight() > 0 ? layoutHeader.getHeight()
                : (int) (50 * getResources().getDisplayMetrics().density);
    }

    private int footerHeight() {
        // Same rule as headerHeight, applied to the footer.
        return layoutFooter != null && layoutFooter.getHeight() > 0 ? layoutFooter.getHeight()
                : (int) (50 * getResources().getDisplayMetrics().density);
    }

    /**
     * 拉动的回调接口
     */
    public interface OnPullHeightChangeListener {
        // 顶部下拉的高度变化
        void onTopHeightChange(int headerHeight, int pullHeight);

        // 底部上拉的高度变化
        void onBottomHeightChange(int footerHeight, int pullHeight);

        // 开始刷新（isTop：顶部下拉）
        void onRefreshing(boolean isTop);
    }
}
