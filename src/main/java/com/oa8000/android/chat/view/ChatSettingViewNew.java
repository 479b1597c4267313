/*
 * Binds the chat settings rows inside contentLayoutSetting: initData finds each row, sets its
 * title, paints its switch from static App flags and registers this object as its click listener.
 * onClick routes each row id to a toggle or a clear action. Five of the six toggles flip an App
 * flag, repaint the switch and start a SaveChatSetting thread; that thread sends five flags
 * through a lazily created ChatManager under a lock on this object and posts the result to
 * HandleSaveSetting. Clear actions confirm through PromptOkCancel, delete from MessageDB, notify
 * the optional ChatSettingClearDataInterface and show a result dialog that HideAlertDialog
 * dismisses later.
 */
package com.oa8000.android.chat.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.chat.manager.ChatManager;
import com.oa8000.android.chat.util.MessageDB;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.androidphone_8.R;

import java.lang.ref.WeakReference;

/**
 * 聊天设置页面
 */
public class ChatSettingViewNew implements View.OnClickListener{
	/** 当前用户activity */
	private Activity activity;
	/** 接收聊天消息是否有推送 图片信息 */
	private ImageView receivePushImageView;
	/** 接收聊天铃声声音  */
	private TextView receiveRingTextView;
	/** 接收手机聊天消息  */
	private TextView receivePhoneTextView;
	/** 接收群聊消息是否有推送 文本信息 */
	private TextView receiveGroupTextView;
	/** 接收桌面版消息 文本 */
	private TextView receiveAssistantTextView;
	/** 通知组消息，是否显示 */
	private boolean isShowPushGroup = App.isChatPushBeep;
	/** 耳机模式 */
	private TextView earPhoneTextView;
	
	/**
	 * Holds the most recent dialog built from dialogBuilder, and autoHideDialog queues that
	 * instance for dismissal. dialogBuilder is one shared builder, so each new dialog inherits any
	 * setting an earlier caller left on it.
	 */
	private Dialog alertDialog;
	private AlertDialog.Builder dialogBuilder;
	private LinearLayout contentLayoutSetting;
	/**
	 * Never set in the constructor; getChatManager creates it on first use by a save thread.
	 */
	private ChatManager chatManager;
	private MessageDB messageDB;
	/**
	 * 推送消息标识符分割线
	 */
	private TextView groupPartingLineTextView;
	/**
	 * 推送组内消息
	 */
	private LinearLayout groupMsgLayout;
	
	/**
	 * Both Handlers are built here, before initData wires any click. Handler's no-argument
	 * constructor binds to the calling thread's Looper, so this must run on a thread with a
	 * Looper, normally the UI thread. contentLayoutSetting must contain every row id that initData
	 * looks up, or a null view ends in a NullPointerException.
	 */
	public ChatSettingViewNew(Activity activity, LinearLayout contentLayoutSetting){
			this.activity = activity;
			this.contentLayoutSetting = contentLayoutSetting;
			handler = new HandleSaveSetting(activity);
			hideAlertDialog = new HideAlertDialog(activity);
			initData();
	}
	
	private void initData(){
		/**
		 *  警告提示框
		 */
		dialogBuilder = new AlertDialog.Builder(activity);
		// Used only by the two clear confirmations below.
		messageDB = ((App)activity.getApplication()).getMessageDB();
		/**
		 * 聊天消息是否推送
		 */
		LinearLayout receivePushImgLayout = (LinearLayout) contentLayoutSetting.findViewById(R.id.receive_chat_push_img_layout);
		receivePushImgLayout.setOnClickListener(this);
		TextView receivePushTitleTextView = (TextView)contentLayoutSetting.findViewById(R.id.receive_chat_push_title);
		receivePushTitleTextView.setText(activity.getResources().getString(R.string.chatIsChatPush));
		receivePushImageView = (ImageView) contentLayoutSetting.findViewById(R.id.receive_chat_push_img);
		// Every switch row follows one rule: a false flag shows off_green and a true flag shows
		// on_green. The toggle methods repaint with the same expression after flipping.
		receivePushImageView.setImageResource((!App.isChatPush) ?R.drawable.off_green:R.drawable.on_green);
		
		/**
		 * 聊天消息铃声 是否有提示
		 */
		LinearLayout receiveRingImgLayout = (LinearLayout) contentLayoutSetting.findViewById(R.id.receive_chat_ring_img_layout);
		receiveRingImgLayout.setOnClickListener(this);
		TextView receiveRingTitleTextView = (TextView)contentLayoutSetting.findViewById(R.id.receive_chat_ring_title);
		receiveRingTitleTextView.setText(activity.getResources().getString(R.string.chatIsChatPushBeep));
		receiveRingTextView = (TextView) contentLayoutSetting.findViewById(R.id.receive_chat_ring_img);
		receiveRingTextView.setBackgroundResource((!App.isChatPushBeep) ?R.drawable.off_green:R.drawable.on_green);
		
		/**
		 * 通知组内消息
		 */
		groupMsgLayout = (LinearLayout) contentLayoutSetting.findViewById(R.id.group_msg_layout);
		groupPartingLineTextView = (TextView) contentLayoutSetting.findViewById(R.id.group_parting_line);
		LinearLayout receiveGroupLayout = (LinearLayout) contentLayoutSetting.findViewById(R.id.group_msg_img_layout);
		receiveGroupLayout.setOnClickListener(this);
		TextView receiveGroupTitleTextView = (TextView) contentLayoutSetting.findViewById(R.id.group_msg_title);
		receiveGroupTitleTextView.setText(activity.getResources().getString(R.string.chatIsPushGroupBeep));
		receiveGroupTextView = (TextView) contentLayoutSetting.findViewById(R.id.group_msg_img);
		receiveGroupTextView.setBackgroundResource((!App.isChatPushGroupBeep) ?R.drawable.off_green:R.drawable.on_green);
		// The group-message row and its divider are shown only while the ring flag is on.
		// isShowPushGroup was copied from App.isChatPushBeep when this object was created, and
		// remindRing keeps the two in step afterwards.
		if(isShowPushGroup){
			groupMsgLayout.setVisibility(View.VISIBLE);
			groupPartingLineTextView.setVisibility(View.VISIBLE);
		}else{
			groupMsgLayout.setVisibility(View.GONE);
			groupPartingLineTextView.setVisibility(View.GONE);
		}
		
		/**
		 * 接收桌面版消息
		 */
		LinearLayout receiveAssistantLayout = (LinearLayout) contentLayoutSetting.findViewById(R.id.receive_assistant_msg_img_layout);
		receiveAssistantLayout.setOnClickListener(this);
		TextView receiveAssistantTitleTextView = (TextView) contentLayoutSetting.findViewById(R.id.receive_assistant_msg_title);
		receiveAssistantTitleTextView.setText(activity.getResources().getString(R.string.chatIsAcceptMsgFromWapFlg));
		receiveAssistantTextView = (TextView) contentLayoutSetting.findViewById(R.id.receive_assistant_msg_img);
		// This row follows App.isAcceptChatFromClientFlg, the flag receiveAssistantMsg flips. The
		// phone row below follows App.isAcceptChatFromWapFlg, the flag receivePhoneMsg flips.
		receiveAssistantTextView.setBackgroundResource((!App.isAcceptChatFromClientFlg) ?R.drawable.off_green:R.drawable.on_green);
		/**
		 * 接收手机版消息
		 */
		LinearLayout receivePhoneLayout = (LinearLayout) contentLayoutSetting.findViewById(R.id.receive_phone_img_layout);
		receivePhoneLayout.setOnClickListener(this);
		TextView receivePhoneTitleTextView = (TextView) contentLayoutSetting.findViewById(R.id.receive_phone_msg_title);
		receivePhoneTitleTextView.setText(activity.getResources().getString(R.string.chatIsAcceptMsgFromClientFlg));
		receivePhoneTextView = (TextView) contentLayoutSetting.findViewById(R.id.receive_phone_img);
		receivePhoneTextView.setBackgroundResource((!App.isAcceptChatFromWapFlg) ?R.drawable.off_green:R.drawable.on_green);
		
		/**
		 * 耳机模式
		 */
		LinearLayout earPhoneLayout = (LinearLayout) contentLayoutSetting.findViewById(R.id.earphone_model_img_layout);
		earPhoneLayout.setOnClickListener(this);
		TextView earPhoneTitleTextView = (TextView) contentLayoutSetting.findViewById(R.id.earphone_model_title);
		earPhoneTitleTextView.setText(activity.getResources().getString(R.string.chatEarphoneModel));
		earPhoneTextView = (TextView) contentLayoutSetting.findViewById(R.id.earphone_model_img);
		// chatVoiceFlg is read as 1 = on and 0 = off; any other value leaves the drawable the
		// layout defines.
		if(App.chatVoiceFlg ==1){
			earPhoneTextView.setBackgroundResource(R.drawable.on_green);
		}else if (App.chatVoiceFlg ==0) {
			earPhoneTextView.setBackgroundResource(R.drawable.off_green);
		}
		
		/***
		 * 清除本地缓存聊天数据
		 */
		LinearLayout clearLocalChatLayout = (LinearLayout) contentLayoutSetting.findViewById(R.id.clear_local_chat_layout);
		clearLocalChatLayout.setOnClickListener(this);
		TextView clearLocalChatTitleTextView = (TextView) contentLayoutSetting.findViewById(R.id.clear_local_chat_title);
		clearLocalChatTitleTextView.setText(activity.getResources().getString(R.string.chatClearNativeData));
		
		/**
		 * 清除本地缓存会话列表信息
		 */
		LinearLayout clearSessionLayout = (LinearLayout)contentLayoutSetting.findViewById(R.id.clear_session_layout);
		clearSessionLayout.setOnClickListener(this);
		TextView clearSessionTitleLayout = (TextView) contentLayoutSetting.findViewById(R.id.clear_session_title);
		clearSessionTitleLayout.setText(activity.getResources().getString(R.string.chatClearSessionList));
		
	}
	
	/**
	 * 消息推送开关
	 */
	private void pushSwitch(){
		// The flag is flipped and the image repainted on the UI thread before the save thread
		// starts, so that thread reads the new value.
		App.isChatPush = !App.isChatPush;
		receivePushImageView.setImageResource((!App.isChatPush) ?R.drawable.off_green:R.drawable.on_green);
		// Each toggle starts a new thread, and earlier ones are neither joined nor cancelled.
		// Quick repeated taps can therefore have several threads in flight, but saves run one at a
		// time and each sends all five flags as read when its turn comes.
		saveChatSettingThread = new Thread(new SaveChatSetting());
		saveChatSettingThread.start();
	}
	
	/**
	 *  聊天消息提示声音
	 */
	private void remindRing(){
		App.isChatPushBeep = !App.isChatPushBeep;
		receiveRingTextView.setBackgroundResource((!App.isChatPushBeep) ?R.drawable.off_green:R.drawable.on_green);
		
		/** 提示组内消息界面变化 */
		isShowPushGroup = App.isChatPushBeep;
		if(isShowPushGroup){
			groupMsgLayout.setVisibility(View.VISIBLE);
			groupPartingLineTextView.setVisibility(View.VISIBLE);
		}else{
			groupMsgLayout.setVisibility(View.GONE);
			groupPartingLineTextView.setVisibility(View.GONE);
		}
		saveChatSettingThread = new Thread(new SaveChatSetting());
		saveChatSettingThread.start();
	}

	/**
	 * 组内消息提示
	 */
	private void remindGroupMsg(){
		App.isChatPushGroupBeep = !App.isChatPushGroupBeep;
		receiveGroupTextView.setBackgroundResource((!App.isChatPushGroupBeep) ?R.drawable.off_green:R.drawable.on_green);
		saveChatSettingThread = new Thread(new SaveChatSetting());
		saveChatSettingThread.start();
	}
	
	/** 接收桌面版消息 */ 
	private void receiveAssistantMsg(){
		App.isAcceptChatFromClientFlg = !App.isAcceptChatFromClientFlg;
		receiveAssistantTextView.setBackgroundResource((!App.isAcceptChatFromClientFlg) ?R.drawable.off_green:R.drawable.on_green);
		saveChatSettingThread = new Thread(new SaveChatSetting());
		saveChatSettingThread.start();
	}
	
	/** 接收手机版消息 */
	private void receivePhoneMsg(){
		App.isAcceptChatFromWapFlg = !App.isAcceptChatFromWapFlg;
		receivePhoneTextView.setBackgroundResource((!App.isAcceptChatFromWapFlg) ?R.drawable.off_green:R.drawable.on_green);
		saveChatSettingThread = new Thread(new SaveChatSetting());
		saveChatSettingThread.start();
	}
	
	/**
	 *  清除本地缓存聊天数据 
	 */
	private void clearLocalData(){
		// A new confirmation object is made per tap, and nothing is deleted until its onOk runs.
		ConfirmChatOnClickListener confirmChatOnClickListener = new ConfirmChatOnClickListener(activity);
		confirmChatOnClickListener.show(R.string.commonAlert, activity.getResources().getString(R.string.chatClearLocalChatRecord));
		
	}
	
	/** 清除本地会话列表信息 */
	private void clearSession(){
		ComfirmChatNewOnClickListener comfirmChatNewOnClickListener = new ComfirmChatNewOnClickListener(activity);
		comfirmChatNewOnClickListener.show(R.string.commonAlert, activity.getResources().getString(R.string.chatClearDialogList));
	}
	
	/**
	 * Any value other than 1, e.g. 0 or 2, becomes 1. Unlike the other toggles this starts no
	 * SaveChatSetting thread, so the server call never carries this flag.
	 */
	private void switchEarphoneModel(){
		if(App.chatVoiceFlg == 1){
			App.chatVoiceFlg = 0;
		}else{
			App.chatVoiceFlg = 1;
		}
		if(App.chatVoiceFlg ==1){
			earPhoneTextView.setBackgroundResource(R.drawable.on_green);
		}else if (App.chatVoiceFlg ==0) {
			earPhoneTextView.setBackgroundResource(R.drawable.off_green);
		}
	}
	
	/** 自动隐藏dialog框 */
	private void autoHideDialog(){
		// After 2 * 1000 = 2000 ms, HideAlertDialog dismisses the dialog alertDialog held when
		// this was called, even if a newer dialog has replaced it since.
		android.os.Message msg = new android.os.Message(); 
		msg.what = 1;
		msg.obj = alertDialog;
		hideAlertDialog.sendMessageDelayed(msg,2*1000);
	}

	@Override
	public void onClick(View v) {
		// Only the ids registered in initData arrive here; any other id falls to default and is
		// ignored.
		switch (v.getId()) {
		case R.id.receive_chat_push_img_layout:// 消息推送开关
			pushSwitch();
			break;
		case R.id.receive_chat_ring_img_layout://消息铃声开关
			remindRing();
			break;
		case R.id.group_msg_img_layout:
			remindGroupMsg();//推送组内消息
			break;
		case R.id.receive_assistant_msg_img_layout: // 接收桌面版消息
			receiveAssistantMsg();
			break;
		case R.id.receive_phone_img_layout: // 接收手机版消息
			receivePhoneMsg();
			break;
		case R.id.earphone_model_img_layout: //切换耳机模式
			switchEarphoneModel();
			break;
		case R.id.clear_local_chat_layout: //清理本地聊天数据
			clearLocalData();
			break;
		case R.id.clear_session_layout : //清理本地会话数据
			clearSession();
			break;
		default:
			break;
		}
	}

	
	/**
	 * 清除本地聊天消息时提示框 按钮事件 确定按钮
	 */
	class ConfirmChatOnClickListener extends PromptOkCancel{

		public ConfirmChatOnClickListener(Context mContext) {
			super(mContext);
		}

		@Override
		protected void onOk() {
			// Both deletes must succeed before the listener is told and the success dialog shown.
			// An exception from either delete or from the listener goes to the failure dialog,
			// possibly after messages were removed but sessions were not.
			try {
				//清除本地消息
				messageDB.deleteAllMsg();
				//清除本地会话列表消息
				messageDB.deleteAllChatNew();
				// The callback is optional and runs before the result dialog appears.
				if(chatSettingClearDataInterface!=null){
					chatSettingClearDataInterface.chatSettingClearData();
				}
				alertDialog = dialogBuilder
						.setCancelable(true)
						.setTitle(activity.getResources().getString(R.string.commonAlert)) 
						.setMessage(activity.getResources().getString(R.string.chatClearLocalInfoSuccess)).show();
				autoHideDialog();
			} catch (Exception e) {
				alertDialog = dialogBuilder
						.setCancelable(true)
						.setTitle(activity.getResources().getString(R.string.commonAlert)) 
						.setMessage(activity.getResources().getString(R.string.chatClearLocalInfoFail)).show();
				autoHideDialog();
			}
		}
		
	}
	
	/**
	 * 清除本地会话列表时提示框 按钮事件 确定按钮
	 */
	class ComfirmChatNewOnClickListener extends PromptOkCancel{

		public ComfirmChatNewOnClickListener(Context mContext) {
			super(mContext);
		}

		@Override
		protected void onOk() {
			// Clears only the session list; stored messages stay.
			try {
				//清除本地会话列表消息
				messageDB.deleteAllChatNew();
				
				if(chatSettingClearDataInterface!=null){
					chatSettingClearDataInterface.chatSettingClearData();
				}
				
				alertDialog = dialogBuilder
						.setCancelable(true)
						.setTitle(activity.getResources().getString(R.string.commonAlert)) 
						.setMessage(activity.getResources().getString(R.string.chatClearDialogListSuccess)).show();
				autoHideDialog();
			} catch (Exception e) {
				alertDialog = dialogBuilder
						.setCancelable(true)
						.setTitle(activity.getResources().getString(R.string.commonAlert)) 
						.setMessage(activity.getResources().getString(R.string.chatClearDialogListFail)).show();
				autoHideDialog();
			}
			
		}
		
	}
	
	/**
	 * Cancels whichever dialog its button belongs to, which also fires that dialog's cancel
	 * listener if one is set.
	 */
	class CancelTipOnClickListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			dialogInterface.cancel();
		}
		
	}
	
	/**
	 * Overwritten by each toggle, so it refers only to the newest save thread.
	 */
	public Thread saveChatSettingThread;
	
	public class SaveChatSetting implements Runnable{

		@Override
		public void run() {
			// Obtained from the Message pool and sent whatever the result: what = 0 means saved,
			// what = 1 means failed.
			android.os.Message message = android.os.Message.obtain();
			/** 保存到服务器 */
			synchronized (ChatSettingViewNew.this) {
				// getChatManager synchronizes on the same monitor, so this nested call re-enters
				// it instead of blocking. Arguments go as push, ring, group ring, wap flag, client
				// flag, then an empty string.
				if(getChatManager().saveChatSetting(App.isChatPush, App.isChatPushBeep, App.isChatPushGroupBeep, App.isAcceptChatFromWapFlg, App.isAcceptChatFromClientFlg, "")){
					message.what = 0;
				}else{
					message.what = 1;
				}
			}
			// Posted outside the lock; HandleSaveSetting runs on the Looper it was built on, so
			// the dialog is shown there and not on this worker thread.
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Synchronized so concurrent save threads create at most one ChatManager.
	 */
	private synchronized ChatManager getChatManager(){
		if(chatManager == null){
			chatManager = new ChatManager();
		}
		return chatManager;
	}
	
	public class HandleSaveSetting extends Handler{
		
		WeakReference<Activity> mActivityReference; 

		public HandleSaveSetting(Activity activity){
			mActivityReference = new WeakReference<Activity>(activity);
		}
		
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Only failures are acted on; a success (what = 0) shows nothing.
			if(msg.what == 1){
				Activity current = mActivityReference.get();
				// The weak reference lets a finished activity be collected. If it is gone or
				// finishing, no dialog is shown, since showing one for a closing window can throw.
				if(current == null || current.isFinishing()){
					return;
				}
				//保存设置失败
				alertDialog = dialogBuilder
						.setCancelable(false)
						.setTitle(activity.getResources().getString(R.string.commonAlert)) 
						.setIcon(android.R.drawable.ic_dialog_info) 
						.setMessage(activity.getResources().getString(R.string.chatSaveSettingFailure)).show();
				autoHideDialog();
			}
		}
	}
	
	private class HideAlertDialog extends Handler {

		WeakReference<Activity> mActivityReference; 
		
		public HideAlertDialog (Activity activity){
			mActivityReference = new WeakReference<Activity>(activity);
		}
		
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Reached only through autoHideDialog, which always runs after alertDialog has
				// been assigned, so msg.obj holds the dialog it was queued for.
				((Dialog) msg.obj).dismiss();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 自定义handle
	 */
	private HandleSaveSetting handler;
	
	private HideAlertDialog hideAlertDialog;
	
	/**
	 * Lets the owner refresh its own views after a local clear; it is called only on the success
	 * path of either confirmation.
	 */
	public interface ChatSettingClearDataInterface{
		void chatSettingClearData();
	}
	
	public ChatSettingClearDataInterface chatSettingClearDataInterface;
	
	/**
	 * Null is allowed, since both onOk methods check before calling.
	 */
	public void setChatSettingClearDataInterface(ChatSettingClearDataInterface chatSettingClearDataInterface) {
		this.chatSettingClearDataInterface =  chatSettingClearDataInterface;
		
	}
}
