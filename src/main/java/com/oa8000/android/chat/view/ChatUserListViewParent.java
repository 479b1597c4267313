package com.oa8000.android.chat.view;

import android.widget.LinearLayout;

/**
 * 聊天联系人列表（按字母或按部门）的共同父类
 */
public abstract class ChatUserListViewParent {

    /**
     * 按部门或按字母重新显示联系人
     *
     * @param isDeptFlg 是否按部门
     * @param progressBarLayout 加载中布局
     */
    public abstract void refreshDivideList(boolean isDeptFlg, LinearLayout progressBarLayout);

    /**
     * 移除字母索引的浮动窗口
     */
    public abstract void removeView();
}
