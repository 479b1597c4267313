/*
 * A grid that expands to show every row inside a scrolling detail page, instead of scrolling
 * itself. It does this by replacing the height measure spec in onMeasure.
 */
package com.oa8000.android.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 阅读记录（及协同流程步骤）的表格。它放在可滚动的详细页面中，所以显示全部行，自己不滚动。
 */
public class ReadRecordView extends GridView {

    public ReadRecordView(Context context) {
        super(context);
    }

    public ReadRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadRecordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不设上限，让所有行都展开
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // The width spec passes through unchanged; only the height is unbounded.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
