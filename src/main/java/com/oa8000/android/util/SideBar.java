/*
 * Draws 27 index letters stacked vertically, '#' then A to Z, and maps the y position of a touch
 * to one of them. While the finger is down or moving, the letter is shown in the optional floating
 * TextView. The list then jumps to that letter's first row, found through the explicitly set
 * SectionIndexer or else the list's adapter. Lifting or cancelling hides the TextView. Letter
 * height comes from setItemHeight when set, otherwise from the view's own height.
 */
package com.oa8000.android.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * 人员一览右侧的首字母索引栏：按住或滑动到某个字母时，一览跳到该字母的第一行，并在浮动的TextView里显示该字母
 */
public class SideBar extends View {

    private static final char[] LETTERS = {'#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
            'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

    /**
     * Explicitly set indexer. When it is null, getIndexer falls back to the list's adapter.
     */
    private SectionIndexer sectionIndexter;
    /** 一览带有头部视图时，位置要加上头部的数量 */
    private boolean headerFlg;
    private ListView listView;
    private TextView textView;
    private int itemHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Util.dip2px(getContext(), 11));
    }

    /**
     * @param height 索引栏的总高度（像素），每个字母占 1/27
     */
    public void setItemHeight(int height) {
        // Integer division with a floor of 1. A height of 540 gives 20 px per letter, and any
        // height under 27 gives 1.
        itemHeight = Math.max(1, height / LETTERS.length);
    }

    /**
     * 按屏幕高度设置字的大小
     */
    public void setScale(int screenHeight) {
        // One seventieth of the screen height, never below 10 px. 1920 gives 27, and 600 gives 8,
        // raised to 10.
        paint.setTextSize(Math.max(10, screenHeight / 70));
    }

    public void setSectionIndexter(SectionIndexer sectionIndexter, boolean headerFlg) {
        this.sectionIndexter = sectionIndexter;
        this.headerFlg = headerFlg;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    private SectionIndexer getIndexer() {
        // An explicit indexer wins. Without one and without a list, there is nothing to look up
        // and null is returned.
        if (sectionIndexter != null || listView == null) {
            return sectionIndexter;
        }
        ListAdapter adapter = listView.getAdapter();
        // When the list has header or footer views its adapter is a HeaderViewListAdapter wrapper.
        // The wrapped adapter is the one checked for SectionIndexer.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamped so touches above or below the bar still map to '#' or 'Z'. With 20 px letters, y
        // = 45 gives index 2, which is 'B'.
        int index = (int) (event.getY() / getLetterHeight());
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
            return true;
        }
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(String.valueOf(LETTERS[index]));
        }
        SectionIndexer indexer = getIndexer();
        if (indexer != null && listView != null) {
            // The letter's char is widened to int, so the indexer receives its character code (for
            // example 65 for 'A') as the section. A result of -1 leaves the list where it is.
            int position = indexer.getPositionForSection(LETTERS[index]);
            if (position != -1) {
                // Indexer positions count adapter rows only. With headerFlg set, the list's header
                // count is added so the jump lands on the matching ListView row.
                listView.setSelection(headerFlg ? position + listView.getHeaderViewsCount() : position);
            }
        }
        return true;
    }

    private float getLetterHeight() {
        // Without setItemHeight, each letter gets an equal share of the measured view height, at
        // least 1 px.
        return itemHeight > 0 ? itemHeight : Math.max(1f, getHeight() / (float) LETTERS.length);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float letterHeight = getLetterHeight();
        for (int i = 0; i < LETTERS.length; i++) {
            // The baseline sits a quarter letter height above the bottom of each slot. With 20 px
            // slots, 'A' (i = 1) is drawn at y = 40 - 5 = 35.
            canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, letterHeight * (i + 1) - letterHeight / 4,
                    paint);
        }
    }
}
