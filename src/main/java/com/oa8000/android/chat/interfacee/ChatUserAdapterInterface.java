package com.oa8000.android.chat.interfacee;

import android.view.View;

import com.oa8000.android.chat.model.ChatNewItemModel;

/**
 * 联系人列表的点击回调
 */
public interface ChatUserAdapterInterface {
    /**
     * @param view 点击的控件
     * @param type "group" 群组，"team" 会话组，"" 联系人
     * @param chatNewItem 联系人的会话（群组、会话组时为 null）
     */
    void clickItemFromChatUser(View view, String type, ChatNewItemModel chatNewItem);
}
