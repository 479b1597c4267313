/*
 * Records a finger-drawn signature. While the finger moves, the stroke grows in a Path drawn on
 * screen over a fixed-size white bitmap; when the finger lifts, the stroke is drawn into that
 * bitmap. The bitmap sets the view's size and is also the image getCachebBitmap returns, so it
 * keeps every finished stroke until clear. After destoryCatche recycles the bitmap, onDraw shows
 * only the stroke in progress.
 */
package com.oa8000.android.signature.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写签名的画板：手指画出的笔迹画在白底的缓存图上
 */
public class PaintView extends View {
	private Bitmap cacheBitmap;
	private Canvas cacheCanvas;
	/**
	 * A 6-pixel width with round caps and joins keeps fast strokes smooth.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	/**
	 * The previous touch point, used as the control point of the next curve segment.
	 */
	private float lastX;
	private float lastY;

	/**
	 * @param width 画板宽度（像素）
	 * @param height 画板高度（像素）
	 */
	public PaintView(Context context, int width, int height) {
		super(context);
		setFocusable(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		// Sizes are raised to at least 1 because createBitmap rejects zero or negative dimensions.
		cacheBitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
		cacheCanvas = new Canvas(cacheBitmap);
		// A white fill makes the saved image opaque rather than transparent.
		cacheCanvas.drawColor(Color.WHITE);
	}

	/**
	 * 当前的签名图
	 */
	public Bitmap getCachebBitmap() {
		return cacheBitmap;
	}

	/**
	 * 清空画板
	 */
	public void clear() {
		// Drops any stroke in progress and paints the bitmap white, which erases all finished
		// strokes.
		path.reset();
		cacheCanvas.drawColor(Color.WHITE);
		invalidate();
	}

	/**
	 * 释放缓存图
	 */
	public void destoryCatche() {
		if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
			cacheBitmap.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view always takes the bitmap's size, whatever the parent's measure specs are.
		setMeasuredDimension(cacheBitmap.getWidth(), cacheBitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Skipped after recycling, because drawing a recycled bitmap throws.
		if (!cacheBitmap.isRecycled()) {
			canvas.drawBitmap(cacheBitmap, 0, 0, null);
		}
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			// A quadratic curve with the previous point as control, ending halfway to the current
			// point. With last (0,0) and current (10,4), the segment ends at (5,2), which smooths
			// the jagged line of touch samples.
			path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			break;
		case MotionEvent.ACTION_UP:
			// The last segment runs straight to the lift point. The stroke is then committed to
			// the bitmap and the live path cleared.
			path.lineTo(x, y);
			cacheCanvas.drawPath(path, paint);
			path.reset();
			break;
		default:
			// Other actions, such as cancel, go to View without updating lastX and lastY.
			return super.onTouchEvent(event);
		}
		// Stored after each handled event so the next MOVE curves from this point.
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}
}
