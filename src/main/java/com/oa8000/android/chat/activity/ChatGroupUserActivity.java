/*
 * Shows either the fixed chat groups or the discussion groups, depending on the "type" extra, and
 * lets the user pick one to return to the caller. GetGroupListTask loads the list in the
 * background, then replaces listGroupData and feeds the same list to the adapter. Tapping a row
 * hands that item and recordType back through setResult and finishes the activity. In "team" mode
 * there are two more paths. The create button opens a name dialog, then the people picker, then
 * ChatAddDiscussionGroupTask, optionally followed by ChatAddMoreUserInUserGroupTask. The swipe
 * menu renames or leaves a group. The UI handlers store discussGroupName, selectionIdStr and
 * groupId in fields, and the tasks started later read them from there.
 */
package com.oa8000.android.chat.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.chat.adapter.ChatGroupUserItemAdapter;
import com.oa8000.android.chat.manager.ChatManager;
import com.oa8000.android.chat.model.ChatNewItemModel;
import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.android.common.interfacee.ChildRefreshListInterface;
import com.oa8000.android.selection.activity.SelectPeopleFirstActivity;
import com.oa8000.android.selection.model.SelectionRightsModel;
import com.oa8000.android.swipemenulistview.SwipeMenu;
import com.oa8000.android.swipemenulistview.SwipeMenuCreator;
import com.oa8000.android.swipemenulistview.SwipeMenuItem;
import com.oa8000.android.swipemenulistview.SwipeMenuLayout;
import com.oa8000.android.swipemenulistview.SwipeMenuListView;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 群聊天信息list界面
 */
public class ChatGroupUserActivity extends BaseAct implements
		View.OnClickListener,ChildRefreshListInterface {
	/**
	 * Keeps a reference to listGroupData when constructed and is given each newly loaded list
	 * through setData.
	 */
	private ChatGroupUserItemAdapter chatGroupUserItemAdapter;
	private List<ChatNewItemModel> listGroupData = new ArrayList<ChatNewItemModel>();
	private SwipeMenuListView chatGroupList;
	/**
	 * 0 for fixed groups, 1 for discussion groups; returned to the caller as "groupType" with the
	 * picked item.
	 */
	private int recordType;
	/**
	 * Rebound each time a name dialog is built, so the Sure listeners always read the field of the
	 * most recently opened dialog.
	 */
	private EditText createNameEditText;
	private ChatManager chatManager;
	/**
	 * When null after a group is created, no member-adding call is made and the success toast is
	 * shown at once.
	 */
	private String selectionIdStr = null;
	private String selectionNameStr;
	/**
	 * Set by the swipe-menu handler before rename or exit, and read later by
	 * ChatRenameUserGroupTask and ChatRemoveGroupUserTask.
	 */
	private String groupId;
	/**
	 * Holds the typed name while the people picker is open, so onActivityResult can still create
	 * the group under it.
	 */
	private String discussGroupName;
	private String newGroupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_group_layout);
		initData();

	}

	/**
	 * 数据初始化
	 * 
	 */
	private void initData() {
		// Any value other than "group" or "team" leaves the title unset and loads nothing.
		String type = getIntent().getStringExtra("type");
		super.initNavigation();
		super.initLoadingView();
		pullDownImageView.setVisibility(View.GONE);
		leftPartLinearLayout.setOnClickListener(this);
		leftPartImageView.setVisibility(View.VISIBLE);
		leftPartImageView
				.setImageResource(R.drawable.left_arrow_white);
		leftPartTextView.setText(getResources().getString(
				R.string.commonBack));

		rightPartImgLayout.setOnClickListener(this);
		rightPartImageView
				.setImageResource(R.drawable.common_create);

		chatGroupUserItemAdapter = new ChatGroupUserItemAdapter(this,
				listGroupData);
		chatGroupList = (SwipeMenuListView) findViewById(R.id.group_user_list);
		chatGroupList.setAdapter(chatGroupUserItemAdapter);
		chatGroupList
				.setOnItemClickListener(new ChatGroupOnItemClickListener());

		// Group mode hides the create button and installs no swipe menu, so rows can only be
		// opened.
		if ("group".equals(type)) {
			rightPartImgLayout.setVisibility(View.GONE);
			moduleNameTextView.setText(getResources().getString(
					R.string.chatGroup));
			GetGroupListTask getGroupListTask = new GetGroupListTask();
			getGroupListTask.type = 0;
			recordType = 0;
			getGroupListTask.execute();
		} else if ("team".equals(type)) {
			rightPartImgLayout.setVisibility(View.VISIBLE);
			moduleNameTextView.setText(getResources().getString(
					R.string.chatDiscussionGroup));
			// The menu creator and its click handler are installed only here, so rename and exit
			// exist only for discussion groups.
			chatGroupList.setMenuCreator(new CustomSwipeMenuCreator());
			chatGroupList.setOnMenuItemClickListener(new ChatDisGroupOnMenuItemClickListener());
			refreshDisGroupList();
		}
		
	}
	
	/**
	 * 刷新群list
	 */
	private void refreshDisGroupList(){
		// Always loads discussion groups; create, rename and exit all refresh through here.
		GetGroupListTask getGroupListTask = new GetGroupListTask();
		getGroupListTask.type = 1;
		recordType = 1;
		getGroupListTask.execute();
	}

	/**
	 * 点击
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_part_layout:
			Intent intent = new Intent();
			// The "judgeFlg" value tells the caller that the user simply went back, not that a
			// group was picked.
			intent.putExtra("judgeFlg", "returnChatMain");
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.right_part_img_layout:
			// The empty name leaves the field blank for a new group.
			createOrModifyDiscussGroup(getResources().getString(R.string.chatCreateDiscussGroup), new ChatCreateDisGroupSureOnClickListener(),"");
			break;

		default:
			break;
		}
	}

	/**
	 * 创建或修改会话组对话框
	 */
	private void createOrModifyDiscussGroup(String title,DialogInterface.OnClickListener onClickListener,String name){
		// A fresh layout is inflated for every dialog, and createNameEditText is repointed to its
		// field.
		RelativeLayout renameLayout = (RelativeLayout) View.inflate(this, R.layout.rename_dialog, null);
		createNameEditText = (EditText) renameLayout
				.findViewById(R.id.rename_dialog_text);
		createNameEditText.setText(name);
		TextView deleteImg = (TextView) renameLayout
				.findViewById(R.id.deleteText);
		deleteImg.setOnClickListener(new DeleteRenameTitle());
		AlertDialog alertDialog = new AlertDialog.Builder(this)
		.setTitle(title)
		.setView(renameLayout)
		.setPositiveButton(
				getResources().getString(R.string.commonSure),
				onClickListener)
		.setNegativeButton(
				getResources().getString(R.string.commonCancel),
				new ChatCreateDisGroupCancelOnClickListener()).show();
		// Attached after show() so the listener gets a dialog whose window already exists.
		createNameEditText.setOnFocusChangeListener(new InputOnFocusChangeListener(alertDialog));
	}
	
	/**
	 * 警告框
	 * @param title
	 * @param msg
	 * @param listener
	 */
	private  void chatPromptAlert(String title, String msg, DialogInterface.OnClickListener listener) {
		// Shows an OK/Cancel prompt with the given message; OK runs ChatRemoveGroupUserTask for
		// the current groupId.
		new CustomExitPromptOkCancel(this).show(R.string.commonAlert,msg);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With no result intent and RESULT_OK the group is still created, under the name typed
		// earlier, with no members added. A cancelled selection creates nothing.
		if (data == null){
			if (resultCode == RESULT_OK) {
				selectionIdStr = null;
				new ChatAddDiscussionGroupTask().execute(discussGroupName);
			}
		}else if (resultCode == RESULT_OK) {
			// Only results whose "activityType" extra is "SelectionActivity" lead to group
			// creation; requestCode is not checked.
			if ("SelectionActivity".equals(data.getExtras().getString(
					"activityType"))) {
				//选中的人员的id的组合
				selectionIdStr = data.getStringExtra("selectionIdStr");
				//选中的人员的名字的组合
				selectionNameStr = data.getStringExtra("selectionNameStr");
				// 创建组会话
				new ChatAddDiscussionGroupTask().execute(discussGroupName);
			}
		}
	}
	
	/**
	 * Created on first use; synchronized because the background tasks call it from worker threads.
	 */
	public synchronized ChatManager getChatManager() {
		if (chatManager == null) {
			chatManager = new ChatManager(this);
		}
		return chatManager;
	}
	
	@Override
	public void childRefreshList(String userNames) {
		chatGroupUserItemAdapter.notifyDataSetChanged();
		chatGroupUserItemAdapter.setRefreshList(true, userNames);
	}
	

	/**
	 * 群聊天list单击事件
	 */
	private class ChatGroupOnItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			//滑动条目返回为true
			SwipeMenuLayout touchView = chatGroupList.getTouchView();
			// While a row's swipe view exists and clickFlg is false, the click only sets clickFlg
			// and opens nothing; the next click opens the item.
			if (touchView != null && !chatGroupList.clickFlg) {
				chatGroupList.clickFlg = true; 
			} else {
				Intent intent = new Intent();
				intent.putExtra("judgeFlg", "enterChatTalk");
				Bundle b = new Bundle();
				// Uses position as an index into listGroupData, which is the same list the adapter
				// shows after each load.
				b.putSerializable("chatNewItem", (Serializable) listGroupData.get(position));
				b.putInt("groupType", recordType);
				intent.putExtra("bundle", b);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	
	/**
	 * 创建会话组对话框确定点击事件
	 */
	private class ChatCreateDisGroupSureOnClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The name is saved before the picker starts, because the dialog is dismissed and its
			// field is rebound before the result arrives.
			discussGroupName = createNameEditText.getText().toString();
			Intent intent = new Intent();
			intent.setClass(ChatGroupUserActivity.this,
					SelectPeopleFirstActivity.class);
			SelectionRightsModel	selectRights = new SelectionRightsModel(
					false, true, true, false, true, true, false);
			selectRights.setPostSelectPersonFlg(true);
			intent.putExtra("selectRights", selectRights);
			// Request code 101; onActivityResult handles the outcome.
			startActivityForResult(intent, 101);		
			dialog.dismiss();
		}
		
	}
	
	/**
	 * 会话组对话框取消点击事件
	 */
	private class ChatCreateDisGroupCancelOnClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();			
		}
		
	}
	
	/**
	 * 选人后调用
	 * 创建会话组
	 * 改变来往会话的显示
	 */
	private class ChatAddDiscussionGroupTask extends
	AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the group name; a non-null result is taken as the new group's id.
			return getChatManager().addDiscussionGroup(
					params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result shows nothing and leaves the list as it was.
			if (result != null) {
				// With members selected, the success toast waits until the second task has added
				// them to the returned group id.
				if(selectionIdStr != null){
					new ChatAddMoreUserInUserGroupTask(result,selectionIdStr).execute();
				}else{
					Toast.makeText(ChatGroupUserActivity.this,
							getResources().getString(R.string.chatCreateDiscussSuccess), Toast.LENGTH_SHORT).show();
					refreshDisGroupList();
				}
			}
		}
		
	}
	
	/**
	 * 添加多个人员到一个用户组中
	 */
	private class ChatAddMoreUserInUserGroupTask extends
			AsyncTask<String, String, String> {
		/**
		 * Shadows the activity's groupId; it carries the id of the group just created.
		 */
		private String groupId;
		private String addUserIdList;

		public ChatAddMoreUserInUserGroupTask(String groupId, String addUserIdList) {
			this.groupId = groupId;
			this.addUserIdList = addUserIdList;
		}

		@Override
		protected String doInBackground(String... params) {
			// User ids go first and the group id second.
			return getChatManager().addMoreUserInUserGroup(addUserIdList,
					groupId);
		}

		@Override
		protected void onPostExecute(String str) {
			super.onPostExecute(str);
			if (str != null) {
				Toast.makeText(ChatGroupUserActivity.this,
						getResources().getString(R.string.chatCreateDiscussSuccess), Toast.LENGTH_SHORT).show();
				refreshDisGroupList();
			}
		}
	}
	
	/**
	 * 请求服务器数据
	 * 
	 */
	private class GetGroupListTask extends
			AsyncTask<String, String, List<ChatNewItemModel>> {
		/**
		 * 0 loads fixed groups, 1 loads discussion groups; it also picks the empty-list message.
		 */
		int type;

		@Override
		protected List<ChatNewItemModel> doInBackground(String... params) {
			// The field is replaced in onPostExecute, so item clicks and swipe-menu actions index
			// into the same list the adapter receives there.
			List<ChatNewItemModel> list;
			if(type == 0){
				list = getChatManager().getGroupList("");
			}else{
				list = getChatManager().getDiscussionGroupList("");
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<ChatNewItemModel> result) {
			super.onPostExecute(result);
			// On failure only the loading view is hidden, and the previous rows stay on screen.
			if (result == null) {
				hideLoading();
			} else {
				// An empty result still replaces the data below, so old rows are cleared while the
				// toast explains why.
				if(result.isEmpty()){
					if(type == 0){
						CommToast.show(ChatGroupUserActivity.this,
								getResources().getString(R.string.chatNoGroup));
					}else{
						CommToast.show(ChatGroupUserActivity.this,
								getResources().getString(R.string.chatNoDiscussionGroup));					
					}
				}
				listGroupData = result;
				chatGroupUserItemAdapter
						.setData(result);
				chatGroupUserItemAdapter.notifyDataSetChanged();
				// Hidden on both branches, so the loading view never stays up after a load
				// finishes.
				hideLoading();
			}
		}
	}
	
	/**
	 * 重命名删除按钮事件
	 * 
	 */
	private class DeleteRenameTitle implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			createNameEditText.setText("");
		}
	}
	
	/**
	 * 焦点改变事件
	 *
	 */
	private class InputOnFocusChangeListener implements View.OnFocusChangeListener {

		private AlertDialog alertDialog;
		
		
		public InputOnFocusChangeListener(AlertDialog alertDialog) {
			super();
			this.alertDialog = alertDialog;
		}


		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				// Forces the soft keyboard to show once the name field gains focus.
				alertDialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		}	
		
	}
	
	/**
	 * 自定义确认框
	 * 
	 */
	class CustomExitPromptOkCancel extends PromptOkCancel{
		
		int state;
		public CustomExitPromptOkCancel(Context mContext) {
			super(mContext);
		}
		@Override
		protected void onOk() {
			// Uses the groupId stored by the swipe-menu handler.
			new ChatRemoveGroupUserTask().execute();
		}
	}
	
	/**
	 * 重命名会话组对话框确定点击事件
	 */
	private class ChatModifyDisGroupSureOnClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The new name is also kept in discussGroupName; the rename uses the groupId of the
			// swiped row.
			discussGroupName = createNameEditText.getText().toString();
			new ChatRenameUserGroupTask().execute(discussGroupName);
		}
		
	}
	
	/**
	 * 自定义菜单
	 */
	private class CustomSwipeMenuCreator implements SwipeMenuCreator {

		@Override
		public void create(SwipeMenu menu, int position) {
			// Items are added in order rename, then exit, giving indices 0 and 1, which the menu
			// click handler switches on.
			SwipeMenuItem renameItem = new SwipeMenuItem(ChatGroupUserActivity.this);
			renameItem.setTitle(getResources().getString(R.string.chatRenameGroup));
			renameItem.setBgColor(getResources().getColor(R.color.sideslip_bg_grey));
			renameItem.setTitleColor(Color.WHITE);
			// FONT_BIG gets title size 17; every other value gets 15.
			if(App.FONT_SIZE_INDEX==App.FONT_BIG){
				renameItem.setTitleSize(17);
			}else{
				renameItem.setTitleSize(15);
			}
			// Both items are 70dp wide, converted to pixels for the current screen.
			renameItem.setWidth(Util.dp2px(ChatGroupUserActivity.this, 70));
			menu.addMenuItem(renameItem);
			
			SwipeMenuItem exitItem = new SwipeMenuItem(ChatGroupUserActivity.this);
			exitItem.setBackground(R.drawable.chat_back);
			exitItem.setTitle(getResources().getString(R.string.chatExitGroup));
			exitItem.setBgColor(getResources().getColor(R.color.sideslip_bg_red));
			exitItem.setTitleColor(Color.WHITE);
			if(App.FONT_SIZE_INDEX==App.FONT_BIG){
				exitItem.setTitleSize(17);
			}else{
				exitItem.setTitleSize(15);
			}
			exitItem.setWidth(Util.dp2px(ChatGroupUserActivity.this, 70));
			menu.addMenuItem(exitItem);
		}
		
	}
	
	/**
	 * 自定义菜单点击事件
	 *
	 */
	private class ChatDisGroupOnMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {

		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			// groupId is stored before either action, since the dialog and prompt finish
			// asynchronously and the tasks read the field.
			groupId = listGroupData.get(position).getGroupId();
			switch (index) {
			case 0:
				// The rename dialog reuses the create title string and is prefilled with the row's
				// current name.
				createOrModifyDiscussGroup(getResources().getString(R.string.chatCreateDiscussGroup), new ChatModifyDisGroupSureOnClickListener(),listGroupData.get(position).getGroupName());
				return true;
			case 1:
				chatPromptAlert(getResources()
						.getString(R.string.commonAlert),
						getResources().getString(R.string.chatExitDisGroup),
						new ChatExitDisGroupOnClickListener());
				return true;
			default:
				return false;
			}
		}
		
	}
	
	/**
	 * 修改会话组名称
	 */
	private class ChatRenameUserGroupTask extends
			AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return getChatManager().renameUserGroup(groupId,
					params[0]);
		}

		@Override
		protected void onPostExecute(String str) {
			super.onPostExecute(str);
			if (str != null) {
				refreshDisGroupList();
				
			}
		}
	}
	
	/**
	 * 离开会话组对话框确定点击事件
	 */
	private class ChatExitDisGroupOnClickListener implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Removes the current user (App.USER_ID) from the stored groupId.
			new ChatRemoveGroupUserTask().execute();
			dialog.dismiss();
		}
		
	}
	
	/**
	 * 离开会话组
	 */
	private class ChatRemoveGroupUserTask extends
			AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// A non-null result counts as success.
			return getChatManager().removeGroupUser(App.USER_ID,
					groupId);
		}

		@Override
		protected void onPostExecute(String str) {
			super.onPostExecute(str);
			if (str != null) {
				// On success the list is reloaded, so the left group drops out of the rows.
				refreshDisGroupList();
			}
		}
	}
	
}
