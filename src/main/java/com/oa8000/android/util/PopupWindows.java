/*
 * Wraps one PopupWindow for subclasses. The caller sets a content view, preShow applies size,
 * focus and background before showing, and a touch outside the window dismisses it. Up to three
 * cover views can be registered: setTransparent tints them black at 0.2 alpha, or dims the whole
 * activity window to 0.5 when none is registered. setBackgroundResume undoes both. Both
 * setOnDismissListener overloads set the PopupWindow's single listener, so the last call replaces
 * any earlier one.
 */
package com.oa8000.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.more.view.MoreOperationView;

/**
 * 弹出窗体的基类：包装一个PopupWindow，点在窗体外时关闭；显示时把遮罩（linearLayout、relativeLayout、textView）
 * 调暗，关闭后恢复。
 */
public class PopupWindows {

    protected Context mContext;
    protected PopupWindow mWindow;
    protected View mRootView;
    protected Drawable mBackground = null;

    /** 遮罩 */
    protected LinearLayout linearLayout;
    protected RelativeLayout relativeLayout;
    protected TextView textView;

    public PopupWindows(Context context) {
        mContext = context;
        mWindow = new PopupWindow(context);
        // ACTION_OUTSIDE reaches this interceptor because preShow makes the window
        // outside-touchable. Returning true consumes that touch, and every other event passes on
        // to the content view.
        mWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    protected void onDismiss() {
    }

    /**
     * 显示前设置窗体
     */
    protected void preShow() {
        // preShow must follow setContentView. Otherwise there is no root view to show.
        if (mRootView == null) {
            throw new IllegalStateException("setContentView was not called");
        }
        // With no background set, a transparent ColorDrawable is used.
        mWindow.setBackgroundDrawable(mBackground == null ? new ColorDrawable(Color.TRANSPARENT) : mBackground);
        mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setTouchable(true);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
        // Applied again so the window shows mRootView even if a subclass assigned the protected
        // field directly instead of calling setContentView.
        mWindow.setContentView(mRootView);
    }

    public void setBackgroundDrawable(Drawable background) {
        mBackground = background;
    }

    public void setContentView(View root) {
        mRootView = root;
        mWindow.setContentView(root);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mWindow.setOnDismissListener(listener);
    }

    /**
     * 窗体关闭时通知 MoreOperationView.OnDismissListener（不区分是否选了项目）。
     * 参数类型为 Object：实现多个关闭监听的画面调用子类的同名方法时不产生歧义
     */
    public void setOnDismissListener(final Object listener) {
        // Replaces any listener set through the other overload. The cast runs only when the window
        // closes, so the argument must implement MoreOperationView.OnDismissListener by then.
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((MoreOperationView.OnDismissListener) listener).onDismiss();
            }
        });
    }

    public void dismiss() {
        mWindow.dismiss();
    }

    public void setIsTransparent(TextView textView) {
        this.textView = textView;
    }

    public void setIsTransparent(LinearLayout linearLayout) {
        this.linearLayout = linearLayout;
    }

    public void setIsTransparent(RelativeLayout relativeLayout) {
        this.relativeLayout = relativeLayout;
    }

    /**
     * 调暗遮罩；没有遮罩时调暗画面
     */
    public void setTransparent(Activity activity) {
        // Each registered cover gets a black background at alpha 0.2, a light veil over what lies
        // beneath. Window dimming is used only when no cover exists, so the two never stack.
        View[] covers = {linearLayout, relativeLayout, textView};
        boolean dimmed = false;
        for (View cover : covers) {
            if (cover != null) {
                cover.setBackgroundColor(Color.BLACK);
                cover.setAlpha(0.2f);
                dimmed = true;
            }
        }
        if (!dimmed && activity != null) {
            setWindowAlpha(activity, 0.5f);
        }
    }

    /**
     * 恢复遮罩与画面
     */
    public void setBackgroundResume(Activity activity) {
        // Covers go back to transparent at full alpha. Window alpha is reset to 1 whenever an
        // activity is given, whether or not it was dimmed.
        View[] covers = {linearLayout, relativeLayout, textView};
        for (View cover : covers) {
            if (cover != null) {
                cover.setBackgroundColor(Color.TRANSPARENT);
                cover.setAlpha(1f);
            }
        }
        if (activity != null) {
            setWindowAlpha(activity, 1f);
        }
    }

    private void setWindowAlpha(Activity activity, float alpha) {
        // Reads the window's layout params, changes alpha and writes them back. Only setAttributes
        // makes the window pick up the new alpha.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
