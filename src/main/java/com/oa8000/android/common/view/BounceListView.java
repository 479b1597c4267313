/*
 * Lets a ListView be pulled past its top or bottom by a fixed distance.
 */
package com.oa8000.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 到达顶部或底部后可继续拉动、松开弹回的列表（详细画面共用）
 *
 */
public class BounceListView extends ListView {
    // 最大拉动距离（dp）
    private static final int MAX_OVERSCROLL_DP = 80;
    private int mMaxOverScrollY;

    public BounceListView(Context context) {
        super(context);
        init(context);
    }

    public BounceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Converts 80dp to pixels, truncating. For example, density 1.5 gives 120 pixels and
        // density 3.0 gives 240 pixels.
        mMaxOverScrollY = (int) (MAX_OVERSCROLL_DP * context.getResources().getDisplayMetrics().density);
        // ALWAYS allows over-scroll even when the content is shorter than the list.
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Replaces the framework's maxOverScrollY with this view's own limit, so vertical pull is
        // capped at 80dp. The horizontal limit passes through unchanged.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, mMaxOverScrollY, isTouchEvent);
    }
}
