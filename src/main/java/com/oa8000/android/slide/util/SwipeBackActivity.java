/*
 * Adds swipe-to-go-back to screens. Every touch event is first given to a gesture detector. A
 * fling that starts near the left edge and moves far enough to the right closes the screen through
 * backToLastActivity. Subclasses can turn the gesture off, override the back step, and use
 * startActivityDefine to open screens with a slide-in transition.
 */
package com.oa8000.android.slide.util;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

/**
 * 可以从左边缘向右滑动返回的画面
 */
public class SwipeBackActivity extends BaseAct {

    /** 滑动需从左边这个宽度（dp）以内开始 */
    private static final int EDGE_DP = 30;
    /** 向右滑动超过这个距离（dp）时关闭画面 */
    private static final int DISTANCE_DP = 100;

    private GestureDetector swipeDetector;
    /**
     * Checked on every dispatch; when false, touches go straight to the normal dispatch.
     */
    private boolean swipeBackEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null when the detector did not see the down event. All three
                // conditions must hold: the fling starts within 30 dp of the left edge, it moves
                // more than 100 dp to the right, and it drifts less vertically than horizontally.
                // A fling starting 20 dp from the edge that moves 150 dp right and 40 dp down
                // qualifies.
                if (e1 != null && e1.getX() < Util.dip2px(SwipeBackActivity.this, EDGE_DP)
                        && e2.getX() - e1.getX() > Util.dip2px(SwipeBackActivity.this, DISTANCE_DP)
                        && Math.abs(e2.getY() - e1.getY()) < e2.getX() - e1.getX()) {
                    backToLastActivity();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 滑动返回上一画面；子类在此之后做自己的收尾
     */
    public void backToLastActivity() {
        // Calls the inherited doReturn. Subclasses that override this method call it before their
        // own cleanup.
        doReturn();
    }

    /**
     * 以滑入效果打开画面
     */
    public void startActivityDefine(Intent intent) {
        startActivity(intent);
        // Must follow startActivity so that it applies to that transition.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector returns true only for an accepted fling, and that event is then swallowed.
        // All other events continue to the normal dispatch.
        if (swipeBackEnable && swipeDetector != null && swipeDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
