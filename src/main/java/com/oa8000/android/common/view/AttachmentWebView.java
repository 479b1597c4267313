/*
 * Shows attachments in a WebView that reports single taps to the screen through a TouchEvent
 * callback. The WebView's own scrolling and zooming are left unchanged.
 */
package com.oa8000.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 查看附件用的WebView：单击时通知画面（切换导航栏的显示）
 *
 */
public class AttachmentWebView extends WebView {
    private TouchEvent mTouchEvent;
    private GestureDetector mGestureDetector;

    public AttachmentWebView(Context context) {
        super(context);
        init(context);
    }

    public AttachmentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mTouchEvent != null) {
                    mTouchEvent.exeSingleTouchEvent();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector only watches events. Its result is ignored and every event still goes to
        // the WebView, so scrolling and zooming keep working.
        mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * 设置单击的回调
     */
    public void setTouchEvent(TouchEvent touchEvent) {
        mTouchEvent = touchEvent;
    }

    /**
     * 单击的回调接口
     */
    public interface TouchEvent {
        void exeSingleTouchEvent();
    }
}
