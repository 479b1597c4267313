/*
 * Makes a ViewPager that swallows the IllegalArgumentException its intercept check can throw
 * during multi-touch on zoomable pages.
 */
package com.oa8000.android.common.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 显示可缩放图片的ViewPager：图片的多点触摸可能使ViewPager的拦截判断抛出异常，此时忽略该事件
 *
 */
public class ChatViewPager extends ViewPager {

    public ChatViewPager(Context context) {
        super(context);
    }

    public ChatViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Declining to intercept lets the event go on to the child page instead of the
            // exception breaking touch handling.
            return false;
        }
    }
}
