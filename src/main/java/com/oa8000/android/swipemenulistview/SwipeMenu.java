/*
 * Keeps one row's swipe menu items in an ArrayList in the order they were added.
 */
package com.oa8000.android.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表一行的侧滑菜单：按添加顺序排列的菜单项，index即其顺序
 *
 */
public class SwipeMenu {
    private List<SwipeMenuItem> mItems;

    public SwipeMenu() {
        mItems = new ArrayList<SwipeMenuItem>();
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    /**
     * 清除所有菜单项
     */
    public void clear() {
        mItems.clear();
    }

    public List<SwipeMenuItem> getMenuItems() {
        // Returns the live list, so changes made by callers alter the menu itself.
        return mItems;
    }
}
