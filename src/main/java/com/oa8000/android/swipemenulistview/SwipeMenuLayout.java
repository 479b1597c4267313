/*
 * Builds the rows of a list that slides out a button menu. MenuAdapter wraps the caller's adapter;
 * for each row it asks the host for a SwipeMenuCreator, fills a fresh SwipeMenu and binds the
 * wrapped row view plus that menu into a SwipeMenuLayout. One Tracker per list is shared by every
 * row the adapter builds. The list feeds it each touch event; it decides when a drag becomes a
 * swipe, opens or closes the row pressed at ACTION_DOWN, and remembers the row whose menu it last
 * opened so that opening another closes it. A menu item click travels from the item view through
 * the Tracker's host back to the list.
 */
package com.oa8000.android.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * 侧滑菜单列表的一行：行内容加上右侧的菜单。
 * 在行上向左滑动打开菜单，向右滑动关闭；点击菜单项交给列表的OnMenuItemClickListener。
 *
 */
public class SwipeMenuLayout extends FrameLayout {
    /**
     * The wrapped adapter's row view, inserted at child index 0 so that the menu strip added in
     * the constructor draws above it. MenuAdapter hands it back to the wrapped adapter as its
     * convertView.
     */
    private View mContentView;
    /**
     * Horizontal strip of item views pinned to the end edge. It is GONE while closed, so opening
     * only shows it over the right part of the content; nothing slides.
     */
    private LinearLayout mMenuView;
    private SwipeMenu mMenu;
    /**
     * Adapter position of the latest bind. The click listener reads it at click time, so a
     * recycled row reports its new position, not the one it was built for.
     */
    private int mPosition;
    private boolean mOpen;
    /**
     * Shared with every row of the same list. It is also the route to the host for clicks.
     */
    private final Tracker mTracker;

    /**
     * 拥有侧滑菜单行的列表
     */
    interface Host {
        // 是否可以侧滑
        boolean canSwipe();

        /**
         * May return null; MenuAdapter then binds an empty menu, which openMenu refuses to show.
         */
        SwipeMenuCreator getMenuCreator();

        // 有菜单被打开
        void onMenuOpen();

        // 菜单项被点击
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Only the menu strip is added here; the content view arrives in bind, which inserts it
     * beneath the strip.
     */
    SwipeMenuLayout(Context context, Tracker tracker) {
        super(context);
        mTracker = tracker;
        mMenuView = new LinearLayout(context);
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        mMenuView.setVisibility(View.GONE);
        addView(mMenuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
    }

    /**
     * 设置该行的内容和菜单（行被复用时也调用）
     */
    void bind(View contentView, SwipeMenu menu, int position) {
        // A recycled row usually gets back the same content view, because the wrapped adapter
        // received it as convertView. The view is swapped only when the adapter returns a
        // different one.
        if (mContentView != contentView) {
            if (mContentView != null) {
                removeView(mContentView);
            }
            // A view may have only one parent, and adding one that is still attached elsewhere
            // throws, so it is detached first.
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            mContentView = contentView;
            addView(contentView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mMenu = menu;
        mPosition = position;
        // Closing before rebuilding keeps a recycled row from showing the previous position's open
        // menu.
        closeMenu();
        // Item views are rebuilt on every bind. The loop index becomes the index reported on
        // click; for example, the second item of a two-item menu reports 1.
        mMenuView.removeAllViews();
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            mMenuView.addView(createItemView(menu.getMenuItems().get(i), i));
        }
    }

    /**
     * Makes a centered TextView styled from the item. When isChildFlg is set, the text is wrapped
     * in a vertically centered LinearLayout and given the item's height (MATCH_PARENT when 0 or
     * less), so it can fill only part of the row. The outer view takes the item's width when
     * positive, else WRAP_CONTENT, and always the full row height.
     */
    private View createItemView(SwipeMenuItem item, final int index) {
        Context context = getContext();
        TextView title = new TextView(context);
        title.setText(item.getTitle());
        title.setTextColor(item.getTitleColor());
        title.setTextSize(item.getTitleSize());
        title.setGravity(Gravity.CENTER);
        title.setBackgroundColor(item.getBgColor());
        View itemView = title;
        if (item.isChildFlg()) {
            LinearLayout box = new LinearLayout(context);
            box.setGravity(Gravity.CENTER_VERTICAL);
            // 0 means no background resource, since 0 is never a valid Android resource id.
            if (item.getBackground() != 0) {
                box.setBackgroundResource(item.getBackground());
            }
            int height = item.getHeight() > 0 ? item.getHeight() : ViewGroup.LayoutParams.MATCH_PARENT;
            box.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            itemView = box;
        }
        int width = item.getWidth() > 0 ? item.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
        itemView.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.host.onMenuItemClick(mPosition, mMenu, index);
            }
        });
        return itemView;
    }

    public boolean isOpen() {
        return mOpen;
    }

    /**
     * 打开菜单（没有菜单项时不打开），同时关闭其他行打开的菜单
     */
    public void openMenu() {
        // A row with no items stays closed and does not notify the tracker, so the host's clickFlg
        // is left as it was.
        if (mMenu == null || mMenu.getMenuItems().isEmpty()) {
            return;
        }
        mOpen = true;
        mMenuView.setVisibility(View.VISIBLE);
        // The tracker closes any other row it had opened and records this one.
        mTracker.onMenuOpen(this);
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        // Does not clear the tracker's touchView; the tracker drops it on the next ACTION_DOWN
        // that finds this row already closed.
        mOpen = false;
        mMenuView.setVisibility(View.GONE);
    }

    /**
     * 列表的侧滑手势：横向滑过一定距离后，松开时打开（向左）或关闭（向右）按下的那一行的菜单
     */
    static class Tracker {
        final Host host;
        // 打开菜单的行（按下时菜单已关闭则清空）
        SwipeMenuLayout touchView;
        /**
         * Row under the finger at ACTION_DOWN. It is null when the touch misses every row or hits
         * a child that is not a SwipeMenuLayout, and then the whole gesture never becomes a swipe.
         */
        private SwipeMenuLayout downView;
        private float downX, downY;
        /**
         * Once true it stays true for the rest of the gesture. It is reset on ACTION_DOWN and
         * after UP or CANCEL.
         */
        private boolean swiping;

        Tracker(Host host) {
            this.host = host;
        }

        void onMenuOpen(SwipeMenuLayout layout) {
            if (touchView != null && touchView != layout) {
                touchView.closeMenu();
            }
            touchView = layout;
            host.onMenuOpen();
        }

        /**
         * @return true 本事件是侧滑手势的一部分，列表不应再处理
         */
        boolean onTouchEvent(ListView list, MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    swiping = false;
                    // pointToPosition gives an adapter position, and subtracting the first visible
                    // position gives the child index; for example, position 12 with first visible
                    // 10 is child 2.
                    int position = list.pointToPosition((int) downX, (int) downY);
                    View view = position == AdapterView.INVALID_POSITION ? null
                            : list.getChildAt(position - list.getFirstVisiblePosition());
                    downView = view instanceof SwipeMenuLayout ? (SwipeMenuLayout) view : null;
                    // Any down closes an open menu. The next down then finds it closed and clears
                    // touchView. Returning false lets the list still handle the down as usual.
                    if (touchView != null) {
                        if (touchView.isOpen()) {
                            touchView.closeMenu();
                        } else {
                            touchView = null;
                        }
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    // Each MOVE re-checks until a swipe starts. The drag must pass the system
                    // touch slop horizontally and be more horizontal than vertical. With a slop of
                    // 16, dx=-20, dy=5 starts a swipe; dx=-20, dy=25 does not yet, but a later
                    // move may.
                    if (!swiping && downView != null && host.canSwipe()) {
                        float dx = ev.getX() - downX;
                        float dy = ev.getY() - downY;
                        int slop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
                        swiping = Math.abs(dx) > slop && Math.abs(dx) > Math.abs(dy);
                    }
                    return swiping;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (swiping) {
                        swiping = false;
                        // Only the release point against the down point counts, not the path: any
                        // net leftward release opens, anything else closes. For example, down at
                        // x=300 and up at x=250 opens.
                        if (ev.getX() < downX) {
                            downView.openMenu();
                        } else {
                            downView.closeMenu();
                        }
                        return true;
                    }
                    return false;
                default:
                    // Other actions, such as extra pointers, are consumed only while a swipe is
                    // under way.
                    return swiping;
            }
        }
    }

    /**
     * 把列表的adapter的每一行包进SwipeMenuLayout，并用SwipeMenuCreator为其创建菜单
     */
    static class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;
        private final Tracker mTracker;

        MenuAdapter(ListAdapter adapter, Tracker tracker) {
            mAdapter = adapter;
            mTracker = tracker;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView
                    : new SwipeMenuLayout(parent.getContext(), mTracker);
            // A new, empty menu is built on every getView call. The creator fills it for this
            // position, so rows can differ.
            SwipeMenu menu = new SwipeMenu();
            SwipeMenuCreator creator = mTracker.host.getMenuCreator();
            if (creator != null) {
                creator.create(menu, position);
            }
            layout.bind(mAdapter.getView(position, layout.mContentView, parent), menu, position);
            return layout;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // Forwarding the types keeps ListView recycling a row only into positions of the same
            // wrapped type, so the content view passed back as convertView matches what the
            // wrapped adapter expects.
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
