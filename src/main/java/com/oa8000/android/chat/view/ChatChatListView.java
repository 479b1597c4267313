/*
 * Builds the conversation list on the chat main screen. It finds the swipe list and the
 * empty-state placeholder inside the given layout, binds an adapter over the chat item list, and
 * routes swipe menu actions and row clicks back to the owning ChatMainActivity. The list is held
 * by reference, so after it changes refreshData must be called to update the placeholder and
 * redraw the rows. Deleting goes through a confirmation dialog, then removes the session from the
 * local database and the activity's in-memory map before the activity rebuilds the list.
 */
package com.oa8000.android.chat.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.oa8000.android.App;
import com.oa8000.android.chat.activity.ChatMainActivity;
import com.oa8000.android.chat.adapter.ChatChatAdapter;
import com.oa8000.android.chat.model.ChatNewItemModel;
import com.oa8000.android.swipemenulistview.SwipeMenu;
import com.oa8000.android.swipemenulistview.SwipeMenuCreator;
import com.oa8000.android.swipemenulistview.SwipeMenuItem;
import com.oa8000.android.swipemenulistview.SwipeMenuListView;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.List;

/**
 * ListView * 聊天主页面
 * 
 * 
 */
public class ChatChatListView {
	/** 存放聊天、离线气泡ListView集合的ListView **/
	public SwipeMenuListView listView;
	/**
	 * Same list given to the adapter; the rows, the empty check, and the menu and click positions
	 * all index into it.
	 */
	private List<ChatNewItemModel> listData;
	private Context context;
	/** 消息为空的时候显示的图片 **/
	private LinearLayout listNoContentImg;
	/** Activity主页面 **/
	private ChatMainActivity chatMain;
	/** 聊天ListAdapter **/
	private ChatChatAdapter chatChatAdapter;
	private LinearLayout contentLayoutChat;

	/**
	 * 构造方法
	 * 
	 * @param contentLayoutChat
	 * @param chatMain
	 * @param chatList
	 * @param context
	 */
	public ChatChatListView(LinearLayout contentLayoutChat,
			ChatMainActivity chatMain, List<ChatNewItemModel> chatList,
			Context context) {

		this.contentLayoutChat = contentLayoutChat;
		this.chatMain = chatMain;
		this.listData = chatList;
		this.context = context;
		init(context);
	}

	/**
	 * 初始化视图
	 * 
	 * @param context
	 */
	private void init(Context context) {

		// 初始化聊天列表生成对象
		listView = (SwipeMenuListView) contentLayoutChat
				.findViewById(R.id.chat_chat_listView);

		listNoContentImg = (LinearLayout) contentLayoutChat
				.findViewById(R.id.list_no_content);
		// The placeholder is shown only when there are no conversations; any non-empty list hides
		// it.
		if (listData.size() == 0) {
			listNoContentImg.setVisibility(View.VISIBLE);
		} else {
			listNoContentImg.setVisibility(View.GONE);
		}
		chatChatAdapter = new ChatChatAdapter(context, chatMain, listData);

		// The activity receives the adapter's callbacks.
		chatChatAdapter.setChatchatAdapterInterface(chatMain);

		listView.setAdapter(chatChatAdapter);

		// The order in which the creator adds buttons fixes the menu indexes handled in
		// ChatOnMenuItemClickListener.
		listView.setMenuCreator(new CustomSwipeMenuCreator());

		listView.setOnMenuItemClickListener(new ChatOnMenuItemClickListener());

		listView.setOnItemClickListener(new ChatOnItemClickListener());
		chatChatAdapter.notifyDataSetChanged();

	}

	/**
	 * 更新视图
	 */
	public void refreshData() {
		if (listData.size() == 0) {
			listNoContentImg.setVisibility(View.VISIBLE);
		} else {
			listNoContentImg.setVisibility(View.GONE);
		}
		chatChatAdapter.notifyDataSetChanged();
	}

	/**
	 * Item 集合点击事件， 包含了 已读 和删除 两种动作
	 * 
	 * 
	 */
	private class ChatOnMenuItemClickListener implements
			SwipeMenuListView.OnMenuItemClickListener {

		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			boolean isComplete = false;
			// Index 0 is the read button and 1 the delete button, matching the order
			// CustomSwipeMenuCreator adds them; any other index returns false.
			switch (index) {
			case 0:
				// 标为已读
				chatMain.chatListRead(listData.get(position));
				isComplete = true;
				break;
			case 1:
				// 删除数据

				DialogOnClick dialogOnClick = new DialogOnClick(
						listData.get(position));

				// Deletion waits for the user to confirm; the dialog keeps the item so onOk
				// deletes the row chosen at swipe time.
				dialogOnClick.show(R.string.commonAlert, context
						.getResources().getString(R.string.chatDeleteThisSession));

				isComplete = true;
				break;
			}
			return isComplete;
		}
	}

	/**
	 * 删除列表 弹出信息框 * *
	 * 
	 * 
	 */
	class DialogOnClick extends PromptOkCancel {
		/** 存放聊天session字段 **/
		public ChatNewItemModel chatNewItem;

		/**
		 * 构造方法
		 * 
		 * @param chatNewItem
		 */
		public DialogOnClick(ChatNewItemModel chatNewItem) {
			super(context);
			this.chatNewItem = chatNewItem;
		}

		@Override
		protected void onOk() {
			// 删除某个Session 避免之后复杂操作，先完成数据库操作，然后刷新界面
			deleteSession(chatNewItem);
		}

	}

	/**
	 * 删除消息的具体方法
	 * 
	 * @param chatNew
	 * @return
	 */
	private synchronized boolean deleteSession(ChatNewItemModel chatNew) {
		// 先删除本地数据库
		chatMain.mDB.deleteChatNew(chatNew.getId());

		// The map key depends on whether the session is a group. For a one-to-one chat with userId
		// u1, senderId s2 and typeFlg 0 the key is u1:s2:0. A group chat instead joins userId,
		// groupId, typeFlg and groupName with colons.
		if (chatNew.getGroupId() == null || "".equals(chatNew.getGroupId())) {
			chatMain.chatNewMap.remove(chatNew.getUserId() + ":"
					+ chatNew.getSenderId() + ":" + chatNew.getTypeFlg());
		} else {
			chatMain.chatNewMap.remove(chatNew.getUserId() + ":"
					+ chatNew.getGroupId() + ":" + chatNew.getTypeFlg() + ":"
					+ chatNew.getGroupName());
		}

		// 保证数据正确
		chatMain.resetListView();
		// Always false; onOk, the only caller here, ignores the result.
		return false;

	}

	/**
	 * 设置ListView滑动事件响应，包含了已读和删除两个按钮
	 * 
	 * 
	 */
	private class CustomSwipeMenuCreator implements SwipeMenuCreator {

		@Override
		public void create(SwipeMenu menu, int orientation) {

			// 创建滑动ListView 中间的已读 按钮
			SwipeMenuItem modifyItem = new SwipeMenuItem(context);
			modifyItem.setTitle(context.getResources().getString(R.string.chatRead));
			// 设置滑动ListView 已读的背景
			modifyItem.setBgColor(context.getResources().getColor(
					R.color.sideslip_bg_grey));
			modifyItem.setTitleColor(Color.WHITE);
			// FONT_BIG selects the larger 17 title size; every other value uses 15.
			if (App.FONT_SIZE_INDEX == App.FONT_BIG) {
				modifyItem.setTitleSize(17);
			} else {
				modifyItem.setTitleSize(15);
			}

			// Each button is 70 dp wide, converted to pixels for the current screen density.
			modifyItem.setWidth(Util.dp2px(context, 70));
			menu.addMenuItem(modifyItem);

			// 创建滑动ListView 右边的删除按钮
			SwipeMenuItem backItem = new SwipeMenuItem(context);

			backItem.setBackground(R.drawable.chat_back);

			backItem.setTitle(context.getResources().getString(R.string.commonDelete));

			backItem.setBgColor(context.getResources().getColor(
					R.color.sideslip_bg_red));
			backItem.setTitleColor(Color.WHITE);
			// Same font-size rule as the read button.
			if (App.FONT_SIZE_INDEX == App.FONT_BIG) {
				backItem.setTitleSize(17);
			} else {
				backItem.setTitleSize(15);
			}
			backItem.setWidth(Util.dp2px(context, 70));

			menu.addMenuItem(backItem);
		}
	}

	/**
	 * ListView 点击监听事件：去往聊天详细界面
	 * 
	 * 
	 */
	private class ChatOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Quick repeated taps are ignored, so one tap opens a single chat screen.
			if (!SingleClickSync.isFastDoubleClick()) {
				chatMain.clickItemFromChatChat(listData.get(position));
			}
		}
	}
}
