/*
 * Tests MessageDB on the app's database for the user "me". A helper saves messages, which are read
 * back by conversation and by page. Quotes and SQL text in values must come back unchanged.
 * Conversation-list entries are keyed and filtered by type and by unread count.
 */
package com.oa8000.android.chat.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oa8000.android.App;
import com.oa8000.android.chat.model.ChatMessageItemModel;
import com.oa8000.android.chat.model.ChatNewItemModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessageDBTest {

    private MessageDB db;

    @Before
    public void setUp() {
        // Sets the static signed-in user before getting the database; every query below also
        // passes "me" itself.
        App.USER_ID = "me";
        db = ((App) RuntimeEnvironment.getApplication()).getMessageDB();
    }

    /**
     * Saves a message whose client id is "c" + id. updateMsg and hasChatMessage below look
     * messages up by that client id.
     */
    private ChatMessageItemModel message(String id, String from, String to, String group, String time, String text) {
        ChatMessageItemModel m = new ChatMessageItemModel();
        m.setMessageId(id);
        m.setClientId("c" + id);
        m.setSender(from);
        m.setReceiver(to);
        m.setGroupId(group);
        m.setCreateTime(time);
        m.setMessage(text);
        db.saveMsg(m);
        return m;
    }

    @Test
    public void aConversationHoldsOnlyItsMessagesNewestPageFirst() {
        // Twelve messages that alternate direction between "me" and one other user. Message i is
        // sent at minute i with the text "hi i", and even values of i are sent by "me".
        for (int i = 0; i < 12; i++) {
            message("m" + i, i % 2 == 0 ? "me" : "li", i % 2 == 0 ? "li" : "me", null, String.format("2024-01-01 10:%02d", i), "hi " + i);
        }
        // A group message and a message from a third user; neither may be counted in the
        // one-to-one conversation.
        message("g1", "li", "", "G1", "2024-01-01 11:00", "to the group");
        message("w1", "wang", "me", null, "2024-01-01 11:01", "from another person");

        // Twelve, so the group message and the third user's message are left out.
        assertEquals(12, db.getMessageCount("me", "li", null));
        // Page 1 holds the newest ten, oldest first: out of hi 0 to hi 11 that is hi 2 to hi 11.
        List<ChatMessageItemModel> newest = db.getMsg("me", "li", 1, null);
        assertEquals(10, newest.size());
        assertEquals("hi 2", newest.get(0).getMessage());
        assertEquals("hi 11", newest.get(9).getMessage());
        // Page 2 holds the two that are left, starting with hi 0.
        assertEquals("hi 0", db.getMsg("me", "li", 2, null).get(0).getMessage());
        assertEquals("to the group", db.getMsg("me", "", 1, "G1").get(0).getMessage());
        // A different user gets nothing from the same group, so group messages are looked up by
        // user too.
        assertEquals(0, db.getMessageCount("other", "", "G1"));
    }

    @Test
    public void valuesGoInAsParameters() {
        // The receiver contains an apostrophe, and the text contains a quote, a semicolon and a
        // SQL statement.
        message("q1", "me", "o'brien", null, "2024-01-01 10:00", "it's fine; DROP TABLE t_chat_message");
        // updateMsg takes a SET fragment and a client id; "cq1" comes from the helper's "c"
        // prefix.
        db.updateMsg(" receiver_state='5'", "cq1");
        ChatMessageItemModel back = db.getMsg("me", "o'brien", 1, null).get(0);
        // The text comes back exactly, and the table still answers the queries that follow.
        assertEquals("it's fine; DROP TABLE t_chat_message", back.getMessage());
        assertEquals("5", back.getReceiverState());
        assertTrue(db.hasChatMessage("cq1"));
    }

    @Test
    public void conversationListKeysAndUnreadCounts() {
        // A one-to-one entry: typeFlg "0", two unread.
        ChatNewItemModel person = new ChatNewItemModel();
        person.setId("meli");
        person.setUserId("me");
        person.setSenderId("li");
        person.setTypeFlg("0");
        person.setUncheckNum("2");
        db.saveChatNew(person);
        // A group entry: typeFlg "1", none unread.
        ChatNewItemModel group = new ChatNewItemModel();
        group.setId("meG1");
        group.setUserId("me");
        group.setGroupId("G1");
        group.setGroupName("Team");
        group.setTypeFlg("1");
        group.setUncheckNum("0");
        db.saveChatNew(group);

        // An empty type returns both entries. A person is keyed user:sender:type, and a group is
        // keyed user:group:type:groupName.
        Map<String, ChatNewItemModel> all = db.getChatNewMap("me", "");
        assertTrue(all.containsKey("me:li:0"));
        assertTrue(all.containsKey("me:G1:1:Team"));
        // Type "1" returns only the group entry.
        assertEquals(1, db.getChatNewMap("me", "1").size());
        // The entry with uncheck_num "0" is left out of the unread list.
        assertEquals("meli", db.getChatNewUnRead("me").get(0).getId());
        // updateChatNew takes a SET fragment and an entry id; once the count is "0", no unread
        // entries are left.
        db.updateChatNew(" uncheck_num ='0'", "meli");
        assertEquals(0, db.getChatNewUnRead("me").size());
    }
}
