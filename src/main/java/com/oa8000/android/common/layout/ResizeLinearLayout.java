/*
 * Adds no behavior of its own: both constructors only pass their arguments to LinearLayout.
 */
package com.oa8000.android.common.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 画面的根布局（登录画面、弹出菜单）：软键盘弹出时随窗口改变大小的LinearLayout
 *
 */
public class ResizeLinearLayout extends LinearLayout {

    public ResizeLinearLayout(Context context) {
        super(context);
    }

    public ResizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
