/*
 * Extends WebView so that one listener is told about each scroll change, with the new and old
 * offsets the view reports.
 */
package com.oa8000.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可监听内容滚动的WebView（正文显示用）
 *
 */
public class ScrollMonitorWebView extends WebView {
    /**
     * Holds at most one listener; null means no callback.
     */
    private ScrollInterface mScrollInterface;

    public ScrollMonitorWebView(Context context) {
        super(context);
    }

    public ScrollMonitorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so the WebView finishes its own scroll handling before the
        // listener receives the offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollInterface != null) {
            mScrollInterface.onSChanged(l, t, oldl, oldt);
        }
    }

    /**
     * 设置滚动监听
     */
    public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
        // Replaces any earlier listener; passing null stops the callbacks.
        mScrollInterface = scrollInterface;
    }

    /**
     * 滚动的回调接口
     */
    public interface ScrollInterface {
        void onSChanged(int l, int t, int oldl, int oldt);
    }
}
