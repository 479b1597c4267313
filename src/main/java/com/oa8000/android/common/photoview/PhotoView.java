/*
 * Shows an image that starts fitted and centred, then lets the user zoom between 1x and 3x and
 * drag it. Two matrices are kept apart. The base matrix fits the drawable to the view and is
 * rebuilt whenever the drawable or the view size changes, which also drops any zoom. The
 * supplementary matrix holds only the user's pinch, double-tap and drag changes. Every change ends
 * in applyMatrix, which draws base followed by supplementary. Touch events feed a scale detector
 * and a gesture detector. While zoomed in, the view stops its parent from taking over drags.
 */
package com.oa8000.android.common.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：图片先按视图大小居中显示（缩放1.0），双指缩放（1.0～3.0倍）、双击放大/还原、放大后可拖动
 *
 */
public class PhotoView extends ImageView {
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;
    // 居中显示的矩阵
    private final Matrix mBaseMatrix = new Matrix();
    // 用户的缩放、拖动
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Scratch matrix, rebuilt from the other two by applyMatrix before each setImageMatrix call.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Scratch buffer for reading matrix values in getScale, reused to avoid allocating on every
     * touch.
     */
    private final float[] mValues = new float[9];
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        super(context);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Matrix scale type is needed, or setImageMatrix would have no visible effect.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the current scale by this step's factor. For example, 2.5 × 1.5 =
                // 3.75, which the next line clamps to 3.0.
                float target = getScale() * detector.getScaleFactor();
                target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, target));
                zoomTo(target, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles between two levels: any scale below 2.0 goes to 2.0, and 2.0 or more
                // (for example 3.0) goes back to 1.0 and the centred layout.
                zoomTo(getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags move the image only when zoomed in. At 1.0 the scroll is not consumed.
                if (getScale() > MIN_SCALE) {
                    // Scroll distances are the opposite of finger movement, so they are negated to
                    // make the image follow the finger.
                    mSuppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 当前缩放倍数（1.0为居中显示的原始大小）
     */
    public float getScale() {
        mSuppMatrix.getValues(mValues);
        // Only the X scale is read. zoomTo always scales both axes by the same delta, so X and Y
        // stay equal.
        return mValues[Matrix.MSCALE_X];
    }

    /**
     * 以(focalX, focalY)为中心缩放到scale倍
     */
    public void zoomTo(float scale, float focalX, float focalY) {
        // Relative factor from the current scale to the target. For example, going from 2.0 to 3.0
        // gives delta 1.5, applied around the focal point.
        float delta = scale / getScale();
        mSuppMatrix.postScale(delta, delta, focalX, focalY);
        // At the minimum scale the matrix is cleared, so leftover translation from dragging or
        // off-centre zooming is dropped and the image sits exactly in its centred base position.
        if (scale == MIN_SCALE) {
            mSuppMatrix.reset();
        }
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // Both detectors see every event, so pinches, double taps and drags are recognised from
        // the same stream.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // 放大时不让父视图（ViewPager）拦截拖动
        if (getParent() != null) {
            // Recomputed on every event: above 1.0 the parent (for example the ViewPager) may not
            // intercept, and at 1.0 swiping between pages works again.
            getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        // Returning true keeps the rest of the gesture coming to this view, which the detectors
        // need after ACTION_DOWN.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // 构造中（字段初始化前）也会调用
        if (mBaseMatrix != null) {
            updateBaseMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    /**
     * 按视图大小计算居中显示的矩阵，并还原缩放
     */
    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        // Fitting is skipped until the view has a size and the drawable has a positive intrinsic
        // size. Until then the base matrix stays identity.
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            // CENTER keeps the aspect ratio. For example, a 1000×500 image in a 500×500 view is
            // scaled by 0.5 to 500×250 and shifted down by 125 pixels.
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        // Applied even when nothing was fitted, so the reset supplementary matrix takes effect and
        // any earlier zoom is discarded.
        applyMatrix();
    }

    private void applyMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // Post-concatenation applies the user's zoom and drag after the fit, so focal points and
        // drag distances are in view pixels.
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }
}
