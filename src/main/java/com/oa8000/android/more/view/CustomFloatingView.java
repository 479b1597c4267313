/*
 * Provides a TextView that follows a finger horizontally inside its parent when autoMouse is given
 * its touch events; setAttachFlg freezes it in place.
 */
package com.oa8000.android.more.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 可左右拖动的"更多操作"悬浮按钮
 */
public class CustomFloatingView extends TextView {

	/** 停靠在附件栏旁时不随拖动移动 */
	private boolean attachFlg;

	public CustomFloatingView(Context context) {
		super(context);
	}

	public CustomFloatingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAttachFlg(boolean attachFlg) {
		this.attachFlg = attachFlg;
	}

	/**
	 * 随手指横向移动，限制在父布局内
	 *
	 * @param event 本View上的触摸事件
	 */
	public void autoMouse(MotionEvent event) {
		if (attachFlg) {
			return;
		}
		// Centers the view under the finger, because event x is relative to this view: with left
		// 400, touch at 50 and width 200, the result is 400 + 50 - 100 = 350.
		float x = getX() + event.getX() - getWidth() / 2f;
		// The right limit keeps the view inside the parent. When the parent is narrower than the
		// view this goes negative, and the clamp to 0 below wins.
		int maxX = ((View) getParent()).getWidth() - getWidth();
		if (x > maxX) {
			x = maxX;
		}
		if (x < 0) {
			x = 0;
		}
		setX(x);
	}
}
