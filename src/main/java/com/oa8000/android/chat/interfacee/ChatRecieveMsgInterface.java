/*
 * Callback that hands a Message received in the background to its listener.
 */
package com.oa8000.android.chat.interfacee;

import android.os.Message;

/**
 * 接收后台线程收到的新消息（data 中 "chatChat"：新消息，"chatNew"：会话列表）
 */
public interface ChatRecieveMsgInterface {
    void handlerRecieveMsg(Message msg);
}
