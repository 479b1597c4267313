/*
 * Makes a grid whose items the user can reorder by dragging. A long press records the pressed
 * position and dims that cell to half opacity. While a drag is active, onTouchEvent consumes every
 * touch event, and each move over a different cell asks the adapter to move the item there.
 * Release or cancel ends the drag and restores full opacity. mDragPosition is the only state. If
 * the adapter does not implement DragGridAdapter, moves change nothing, but touches are still
 * swallowed until release.
 */
package com.oa8000.android.draggridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可拖动排序的GridView：长按一项后拖动，经过其他项时两者交换位置，松开结束。
 * adapter需实现DragGridAdapter，由它改变数据的顺序并刷新。
 *
 */
public class DragGridView extends GridView {
    // 拖动中的项的位置（不在拖动时为INVALID_POSITION）
    private int mDragPosition = AdapterView.INVALID_POSITION;

    public DragGridView(Context context) {
        super(context);
        init();
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no item click follows it.
                mDragPosition = position;
                view.setAlpha(0.5f);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPosition == AdapterView.INVALID_POSITION) {
            // With no drag in progress, normal scrolling and clicking are left to GridView.
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                ListAdapter adapter = getAdapter();
                if (position != AdapterView.INVALID_POSITION && position != mDragPosition
                        && adapter instanceof DragGridAdapter) {
                    ((DragGridAdapter) adapter).reorderItems(mDragPosition, position);
                    // The drag position follows the finger. For example, dragging from 2 over 3
                    // moves item 2 to 3 and then tracks 3, so the next move starts from there.
                    mDragPosition = position;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragPosition = AdapterView.INVALID_POSITION;
                // Every visible child is reset to full opacity, because after reordering the
                // dimmed view may now show a different position.
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setAlpha(1f);
                }
                break;
        }
        // Returning true keeps GridView from scrolling during a drag.
        return true;
    }

    /**
     * 拖动排序的adapter
     */
    public interface DragGridAdapter {
        /**
         * 把oldPosition的项移到newPosition，并刷新
         */
        void reorderItems(int oldPosition, int newPosition);
    }
}
