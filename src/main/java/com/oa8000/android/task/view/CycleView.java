package com.oa8000.android.task.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 任务进度圆环. A ring whose arc shows the task's progress (0 to 100) with the percentage in the
 * middle, or, when a text is set (a task waiting to be received), that text instead.
 */
public class CycleView extends View {

    private Context mContext;

    private int progress;

    private String showStr = "";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF oval = new RectF();

    public CycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * Text shown in the middle instead of the percentage; "" shows the percentage.
     */
    public void setShowStr(String showStr) {
        this.showStr = showStr == null ? "" : showStr;
        invalidate();
    }

    /**
     * Progress in percent, kept within 0 to 100.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = mContext.getResources().getDisplayMetrics().density;
        float stroke = 3 * density;
        float size = Math.min(getWidth(), getHeight());
        oval.set(stroke, stroke, size - stroke, size - stroke);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(0x2e, 0x8b, 0xd8));
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);

        String text = "".equals(showStr) ? progress + "%" : showStr;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(11 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        float y = size / 2 - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(text, size / 2, y, paint);
    }
}
