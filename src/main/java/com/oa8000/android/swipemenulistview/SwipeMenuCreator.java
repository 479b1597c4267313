package com.oa8000.android.swipemenulistview;

/**
 * 为列表的每一行创建侧滑菜单
 *
 */
public interface SwipeMenuCreator {

    /**
     * 创建菜单
     *
     * @param menu 该行的菜单（空）
     * @param position 该行在adapter中的位置
     */
    void create(SwipeMenu menu, int position);
}
