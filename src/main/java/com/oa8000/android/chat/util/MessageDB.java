/*
 * SQLite store with two tables. Messages are keyed by message_id and tagged with the logged-in
 * user in owner_id; conversation summaries are keyed by id, one row each, with an unread count.
 * Saves use insert-or-replace, so saving an existing key overwrites the whole row. Message queries
 * pick a conversation through conversation and conversationArgs, which must be given the same
 * groupId so the placeholders and arguments line up. The two updates that take a set clause put
 * the caller's text into the SQL as it is.
 */
package com.oa8000.android.chat.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oa8000.android.App;
import com.oa8000.android.chat.model.ChatMessageItemModel;
import com.oa8000.android.chat.model.ChatNewItemModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 聊天的本地库：消息（t_chat_message，按登录用户保存）和会话一览（t_chat_new，每个会话一行，含未读数）
 */
public class MessageDB extends SQLiteOpenHelper {

    private static final String DB_NAME = "chat_message.db";
    private static final int DB_VERSION = 1;
    private static final String T_MSG = "t_chat_message";
    private static final String T_NEW = "t_chat_new";
    /** 每页的消息数 */
    private static final int PAGE_SIZE = 10;

    /**
     * The column order is the index order read by toMessage, so adding or moving a column means
     * changing both. owner_id is not selected.
     */
    private static final String[] MSG_COLUMNS = {"message_id", "client_id", "sender", "sender_name", "receiver",
            "receiver_name", "group_id", "type", "message", "chat_time", "create_time", "read_state",
            "receiver_state", "img_path", "voice_path", "voice_length", "down_load_path", "finish_down_load",
            "reserve1", "reserve2", "chat_latitude"};

    public MessageDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Times, states and counts are TEXT columns, so sorting and comparing them is done on
        // text.
        db.execSQL("CREATE TABLE " + T_MSG + " (message_id TEXT PRIMARY KEY, owner_id TEXT, client_id TEXT, "
                + "sender TEXT, sender_name TEXT, receiver TEXT, receiver_name TEXT, group_id TEXT, type TEXT, "
                + "message TEXT, chat_time TEXT, create_time TEXT, read_state TEXT, receiver_state TEXT, "
                + "img_path TEXT, voice_path TEXT, voice_length TEXT, down_load_path TEXT, "
                + "finish_down_load INTEGER, reserve1 TEXT, reserve2 TEXT, chat_latitude TEXT)");
        db.execSQL("CREATE TABLE " + T_NEW + " (id TEXT PRIMARY KEY, user_id TEXT, sender_id TEXT, "
                + "sender_name TEXT, group_id TEXT, group_name TEXT, type_flg TEXT, content TEXT, send_time TEXT, "
                + "create_time TEXT, update_time TEXT, uncheck_num TEXT, image_path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version increase drops both tables with all stored messages and summaries, then
        // recreates them empty.
        db.execSQL("DROP TABLE IF EXISTS " + T_MSG);
        db.execSQL("DROP TABLE IF EXISTS " + T_NEW);
        onCreate(db);
    }

    /**
     * 新的消息ID
     */
    public static String gainedNo() {
        // 32 hexadecimal characters from a random UUID, independent of ChatUtil.gainedNo.
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---- 消息 ----

    private ContentValues msgValues(ChatMessageItemModel msg) {
        ContentValues values = new ContentValues();
        values.put("message_id", msg.getMessageId());
        // The owner comes from App.USER_ID at save time, not from the message, so a message
        // belongs to whoever is logged in when it is saved.
        values.put("owner_id", App.USER_ID);
        values.put("client_id", msg.getClientId());
        values.put("sender", msg.getSender());
        values.put("sender_name", msg.getSenderName());
        values.put("receiver", msg.getReceiver());
        values.put("receiver_name", msg.getReceiverName());
        // A null group is stored as "" because conversation matches personal chats with group_id =
        // ''; a stored NULL would match neither kind of query.
        values.put("group_id", msg.getGroupId() == null ? "" : msg.getGroupId());
        values.put("type", msg.getType());
        values.put("message", msg.getMessage());
        values.put("chat_time", msg.getChatTime());
        values.put("create_time", msg.getCreateTime());
        values.put("read_state", msg.getReadState());
        values.put("receiver_state", msg.getReceiverState());
        values.put("img_path", msg.getImgPath());
        values.put("voice_path", msg.getVoicePath());
        values.put("voice_length", msg.getVoiceLength());
        values.put("down_load_path", msg.getDownLoadPath());
        // The flag is stored as 1 or 0, and toMessage reads it back as true only when it is 1.
        values.put("finish_down_load", msg.isFinishDownLoad() ? 1 : 0);
        return values;
    }

    /**
     * 保存文字、图片、声音消息
     */
    public void saveMsg(ChatMessageItemModel msg) {
        // Replace deletes any row with the same message_id. chat_latitude, reserve1 and reserve2
        // are not set here, so re-saving a location message through this method leaves them NULL.
        getWritableDatabase().insertWithOnConflict(T_MSG, null, msgValues(msg), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 保存位置消息（纬度、经度、地址）
     */
    public void saveMsgForMap(ChatMessageItemModel msg) {
        ContentValues values = msgValues(msg);
        // Location messages add latitude and two extra text values to the common columns before
        // the same replace.
        values.put("chat_latitude", msg.getChatLatitude());
        values.put("reserve1", msg.getReserve1());
        values.put("reserve2", msg.getReserve2());
        getWritableDatabase().insertWithOnConflict(T_MSG, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * @param setClause 如 " receiver_state='1'"（调用方给的SQL片段）
     * @param id        消息ID或客户端ID
     */
    public void updateMsg(String setClause, String id) {
        // The id is matched against either column, so one call updates a row found by its message
        // id or by its client id.
        getWritableDatabase().execSQL("UPDATE " + T_MSG + " SET " + setClause
                + " WHERE message_id = ? OR client_id = ?", new Object[]{id, id});
    }

    public void deleteMsg(String messageId) {
        getWritableDatabase().delete(T_MSG, "message_id = ?", new String[]{messageId});
    }

    public void deleteAllMsg() {
        getWritableDatabase().delete(T_MSG, null, null);
    }

    public boolean hasChatMessage(String clientId) {
        // Checks by client_id, not by message_id.
        return exists(T_MSG, "client_id = ?", clientId);
    }

    /** 与某人（或某群组）的会话条件 */
    private String conversation(String groupId) {
        // A personal chat matches messages in both directions, where either sender or receiver is
        // the other person.
        return groupId != null && !"".equals(groupId) ? "owner_id = ? AND group_id = ?"
                : "owner_id = ? AND group_id = '' AND (sender = ? OR receiver = ?)";
    }

    private String[] conversationArgs(String userId, String personId, String groupId) {
        // For example, a group gives {userId, groupId}, and a personal chat with "u2" gives
        // {userId, "u2", "u2"}, matching the two and three placeholders of conversation.
        return groupId != null && !"".equals(groupId) ? new String[]{userId, groupId}
                : new String[]{userId, personId, personId};
    }

    public int getMessageCount(String userId, String personId, String groupId) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + T_MSG + " WHERE "
                + conversation(groupId), conversationArgs(userId, personId, groupId));
        try {
            // COUNT returns one row; the 0 covers an empty cursor.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * 第 page 页（1 为最新的10条），按时间从旧到新
     */
    public List<ChatMessageItemModel> getMsg(String userId, String personId, int page, String groupId) {
        List<ChatMessageItemModel> list = new ArrayList<ChatMessageItemModel>();
        // For example, page 3 gives the limit "20,10": newest first, skip 20, take 10. The order
        // is by text, so it follows time only when all create_time values share one fixed-width
        // format.
        Cursor cursor = getReadableDatabase().query(T_MSG, MSG_COLUMNS, conversation(groupId),
                conversationArgs(userId, personId, groupId), null, null, "create_time DESC",
                ((page - 1) * PAGE_SIZE) + "," + PAGE_SIZE);
        try {
            while (cursor.moveToNext()) {
                list.add(toMessage(cursor));
            }
        } finally {
            cursor.close();
        }
        // Reversing makes each page run from oldest to newest for display.
        Collections.reverse(list);
        return list;
    }

    /**
     * 会话中的图片文件名，按时间从旧到新
     */
    public List<String> getMessageImageList(String userId, String personId, String groupId) {
        List<String> list = new ArrayList<String>();
        Cursor cursor = getReadableDatabase().query(T_MSG, new String[]{"img_path"},
                conversation(groupId) + " AND img_path IS NOT NULL AND img_path <> ''",
                conversationArgs(userId, personId, groupId), null, null, "create_time ASC");
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Only the part after the last '/' is kept; a path without '/' is kept whole,
                // since lastIndexOf returns -1.
                list.add(path.substring(path.lastIndexOf('/') + 1));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private ChatMessageItemModel toMessage(Cursor c) {
        ChatMessageItemModel m = new ChatMessageItemModel();
        m.setMessageId(c.getString(0));
        m.setClientId(c.getString(1));
        m.setSender(c.getString(2));
        m.setSenderName(c.getString(3));
        m.setReceiver(c.getString(4));
        m.setReceiverName(c.getString(5));
        m.setGroupId(c.getString(6));
        m.setType(c.getString(7));
        m.setMessage(c.getString(8));
        m.setChatTime(c.getString(9));
        m.setCreateTime(c.getString(10));
        m.setReadState(c.getString(11));
        m.setReceiverState(c.getString(12));
        m.setImgPath(c.getString(13));
        m.setVoicePath(c.getString(14));
        m.setVoiceLength(c.getString(15));
        m.setDownLoadPath(c.getString(16));
        m.setFinishDownLoad(c.getInt(17) == 1);
        m.setReserve1(c.getString(18));
        m.setReserve2(c.getString(19));
        m.setChatLatitude(c.getString(20));
        return m;
    }

    // ---- 会话一览 ----

    private ContentValues newValues(ChatNewItemModel item) {
        ContentValues values = new ContentValues();
        values.put("id", item.getId());
        values.put("user_id", item.getUserId());
        values.put("sender_id", item.getSenderId());
        values.put("sender_name", item.getSenderName());
        values.put("group_id", item.getGroupId());
        values.put("group_name", item.getGroupName());
        values.put("type_flg", item.getTypeFlg());
        values.put("content", item.getContent());
        values.put("send_time", item.getSendTime());
        values.put("create_time", item.getCreateTime());
        values.put("update_time", item.getUpdateTime());
        values.put("uncheck_num", item.getUncheckNum());
        values.put("image_path", item.getImagePath());
        return values;
    }

    public void saveChatNew(ChatNewItemModel item) {
        // A summary with an existing id is replaced whole.
        getWritableDatabase().insertWithOnConflict(T_NEW, null, newValues(item), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateChatNew(ChatNewItemModel item) {
        // Only an existing row changes. An unknown id updates nothing, unlike saveChatNew, which
        // inserts.
        getWritableDatabase().update(T_NEW, newValues(item), "id = ?", new String[]{item.getId()});
    }

    /**
     * @param setClause 如 " uncheck_num ='0'"（调用方给的SQL片段）
     */
    public void updateChatNew(String setClause, String id) {
        getWritableDatabase().execSQL("UPDATE " + T_NEW + " SET " + setClause + " WHERE id = ?", new Object[]{id});
    }

    public void deleteChatNew(String id) {
        getWritableDatabase().delete(T_NEW, "id = ?", new String[]{id});
    }

    public void deleteAllChatNew() {
        getWritableDatabase().delete(T_NEW, null, null);
    }

    public boolean hasChatNew(String id) {
        return exists(T_NEW, "id = ?", id);
    }

    /**
     * 用户的会话一览，键为 用户ID:对方ID:0 或 用户ID:群组ID:1:群组名
     *
     * @param typeFlg "0" 单人，"1" 群组，"" 全部
     */
    public Map<String, ChatNewItemModel> getChatNewMap(String userId, String typeFlg) {
        Map<String, ChatNewItemModel> map = new HashMap<String, ChatNewItemModel>();
        for (ChatNewItemModel item : queryChatNew("user_id = ?" + ("".equals(typeFlg) ? "" : " AND type_flg = ?"),
                "".equals(typeFlg) ? new String[]{userId} : new String[]{userId, typeFlg})) {
            // For example, user "a" gets "a:g1:1:Team" for group g1 named Team, and "a:b:0" for a
            // chat with "b".
            String key = "1".equals(item.getTypeFlg())
                    ? userId + ":" + item.getGroupId() + ":1:" + item.getGroupName()
                    : userId + ":" + item.getSenderId() + ":0";
            // Rows arrive newest update_time first, so when two rows give the same key, the older
            // one is put last and stays in the map.
            map.put(key, item);
        }
        return map;
    }

    /**
     * 有未读消息的会话
     */
    public List<ChatNewItemModel> getChatNewUnRead(String userId) {
        // The count is text, so only null, empty and "0" count as read.
        return queryChatNew("user_id = ? AND uncheck_num IS NOT NULL AND uncheck_num <> '' AND uncheck_num <> '0'",
                new String[]{userId});
    }

    /**
     * @return 没有时为null
     */
    public ChatNewItemModel getMainUncheckChatNewById(String id) {
        List<ChatNewItemModel> list = queryChatNew("id = ?", new String[]{id});
        // id is the primary key, so the list holds at most one row.
        return list.isEmpty() ? null : list.get(0);
    }

    private List<ChatNewItemModel> queryChatNew(String where, String[] args) {
        List<ChatNewItemModel> list = new ArrayList<ChatNewItemModel>();
        Cursor c = getReadableDatabase().query(T_NEW, new String[]{"id", "user_id", "sender_id", "sender_name",
                "group_id", "group_name", "type_flg", "content", "send_time", "create_time", "update_time",
                "uncheck_num", "image_path"}, where, args, null, null, "update_time DESC");
        try {
            while (c.moveToNext()) {
                ChatNewItemModel item = new ChatNewItemModel();
                item.setId(c.getString(0));
                item.setUserId(c.getString(1));
                item.setSenderId(c.getString(2));
                item.setSenderName(c.getString(3));
                item.setGroupId(c.getString(4));
                item.setGroupName(c.getString(5));
                item.setTypeFlg(c.getString(6));
                item.setContent(c.getString(7));
                item.setSendTime(c.getString(8));
                item.setCreateTime(c.getString(9));
                item.setUpdateTime(c.getString(10));
                item.setUncheckNum(c.getString(11));
                item.setImagePath(c.getString(12));
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private boolean exists(String table, String where, String arg) {
        // Only a constant column and a limit of one row are fetched, because the caller needs only
        // whether a match exists.
        Cursor c = getReadableDatabase().query(table, new String[]{"1"}, where, new String[]{arg}, null, null,
                null, "1");
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }
}
