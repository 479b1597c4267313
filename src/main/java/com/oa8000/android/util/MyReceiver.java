/*
 * Handles JPush broadcasts and routes an opened notification to the screen it points at. onReceive
 * only logs every action except notification-opened, which passes the custom JSON payload to
 * clickModule. clickModule asks the server to delete the system message, then dispatches on
 * linkType to a goto method. Each goto method first calls checkDoLogin: when logged out it opens
 * WelcomeActivity and parks the type and id in App's static fields. Otherwise an exe method starts
 * the detail activity in a new task, sometimes only after a background password check or
 * trace-state lookup.
 */
package com.oa8000.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.oa8000.android.App;
import com.oa8000.android.chat.activity.ChatMainActivity;
import com.oa8000.android.chat.activity.ChatTalkActivity;
import com.oa8000.android.homepage.manager.HomePageManager;
import com.oa8000.android.login.activity.WelcomeActivity;
import com.oa8000.android.meeting.activity.MeetingDetailActivity;
import com.oa8000.android.message.activity.MessageDetailActivity;
import com.oa8000.android.message.manager.MessageManager;
import com.oa8000.android.trace.activity.TraceCooperateDetailActivity;
import com.oa8000.android.trace.activity.TraceDetailActivity;
import com.oa8000.android.trace.activity.TraceRecheckPsForPushActivity;
import com.oa8000.android.trace.activity.TraceShowList;
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.android.tracecloud.activity.TraceCloudNewWaitActivity;
import com.oa8000.androidphone_8.R;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	/* 待办的index */
	private static final int WAIT_TRACE_INDEX = 2;

	/* 待阅的index */
	private static final int WAIT_READ_INDEX = 4;

	/**
	 * The extras bundle is read and walked by printBundle twice for logging before the action is
	 * examined.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
		System.out.println("MyReceiver111111 : " + printBundle(bundle));
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			// EXTRA_EXTRA holds the custom JSON payload; clickModule does nothing when it is null.
			String customContentString = bundle.getString(JPushInterface.EXTRA_EXTRA);
			clickModule(customContentString, context);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Defaults to false when the extra is absent, so a missing flag is logged as
			// disconnected.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// Each extra is read with the getter matching its type: the notification id as int,
			// the connection flag as boolean, the custom payload as JSON, and anything else as a
			// string.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					// Each top-level payload key becomes its own line under the extra's key. For
					// example, {"linkId":"7","linkType":"1"} appends two lines in iterator order.
					// An empty payload or one that fails to parse adds no lines.
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * Missing fields come back as "" because that is the default passed to Util.getJasonValue. A
	 * malformed payload is printed as a JSONException and nothing opens.
	 */
	private void clickModule(String customContentString, Context context) {
		System.out.println("customContentString.... : " + customContentString);
		if (customContentString != null) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);

				String linkType = Util.getJasonValue(customJson, "linkType", "");

				String linkId = Util.getJasonValue(customJson, "linkId", "");

				String cooperateFlg = Util.getJasonValue(customJson, "traceFlag", "");

				String hasPhoneForm = Util.getJasonValue(customJson, "hasPhoneForm", "");

				System.out.println("JPushInterface linkType--->" + linkType);
				System.out.println("JPushInterface linkId--->" + linkId);
				// The delete request goes out for every parsed payload before the dispatch, even
				// when linkType is empty. Its arguments are passed as linkId, then linkType.
				new DelMsgSystemMsgTask().execute(linkId, linkType);
				// A numeric link type other than the five cases below does nothing.
				if (!"".equals(linkType)) {
					int type = Integer.valueOf(linkType);
					switch (type) {
					case App.LINK_TYPE_MSG:
						gotoViewMsg(linkId, context);
						break;
					case App.LINK_TYPE_TRACE:
						gotoTrace(linkId, context, cooperateFlg, hasPhoneForm);
						break;
					case App.LINK_TYPE_TRACEREAD:
						gotoTraceWaitRead(linkId, context, cooperateFlg, hasPhoneForm);
						break;
					case App.LINK_TYPE_MEETING:
						gotoMeeting(linkId, context);
						break;
					case App.LINK_TYPE_CHAT:
						gotoChatTalk(linkId, context);
						break;
					default:
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true when logged out, after calling App.getApp().exit(false), opening
	 * WelcomeActivity and storing type and linkId in App.GOTO_TYPE and App.LINK_ID; callers then
	 * stop. Returns false when logged in. FLAG_ACTIVITY_NEW_TASK is needed because the context may
	 * be a receiver's rather than an activity's.
	 */
	private static boolean checkDoLogin(String linkId, Context context, int type) {
		if (!App.LOGIN) {
			App.getApp().exit(false);
			Intent intent = new Intent(context, WelcomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			App.GOTO_TYPE = type;
			App.LINK_ID = linkId;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * With the version7_5ForPhone flag on, opening waits for GetNeedCheckFlgTask with diffSign
	 * "msg", which may demand a password recheck. Otherwise exeGotoViewMsg opens the message
	 * directly.
	 */
	public static void gotoViewMsg(String linkId, Context context) {
		if (!checkDoLogin(linkId, context, App.LINK_TYPE_MSG)) {
			App.getApp().retainActivity();
			if (App.versionControlMap.get("version7_5ForPhone")) {
				new GetNeedCheckFlgTask(context, linkId, "", "", "msg").execute();
			} else {
				exeGotoViewMsg(linkId, context);
			}
		}
	}

	/**
	 * Performs no login or password check and marks the launch with fromWhere = FROM_PUSH_MESSAGE.
	 */
	public static void exeGotoViewMsg(String linkId, Context context) {
		Intent largeMessageIntent = new Intent(context, MessageDetailActivity.class);
		largeMessageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		largeMessageIntent.putExtra("fromWhere", MessageDetailActivity.FROM_PUSH_MESSAGE);
		largeMessageIntent.putExtra("msgId", linkId);
		context.startActivity(largeMessageIntent);
	}

	/**
	 * Unlike the message and to-read paths, retainActivity and the version check happen inside
	 * exeGotoTrace, so a direct call to exeGotoTrace still performs them.
	 */
	public void gotoTrace(String linkId, Context context, String isCooperateFlg, String hasPhoneForm) {
		if (!checkDoLogin(linkId, context, App.LINK_TYPE_TRACE)) {
			exeGotoTrace(linkId, context, isCooperateFlg, hasPhoneForm);
		}
	}

	/**
	 * With the flag off, GetTraceState fetches the trace state at once. With it on,
	 * GetNeedCheckFlgTask ("wait") runs first and only hands over to GetTraceState when no
	 * password check is needed.
	 */
	public static void exeGotoTrace(String linkId, Context context, String isCooperateFlg, String hasPhoneForm) {
		App.getApp().retainActivity();
		if (App.versionControlMap.get("version7_5ForPhone")) {
			new GetNeedCheckFlgTask(context, linkId, isCooperateFlg, hasPhoneForm, "wait").execute();
		} else {
			new GetTraceState(isCooperateFlg, linkId, context, hasPhoneForm).execute();
		}
	}

	public static void gotoTraceWaitRead(String linkId, Context context, String isCooperateFlg, String hasPhoneForm) {
		if (!checkDoLogin(linkId, context, App.LINK_TYPE_TRACEREAD)) {
			App.getApp().retainActivity();
			if (App.versionControlMap.get("version7_5ForPhone")) {
				new GetNeedCheckFlgTask(context, linkId, isCooperateFlg, hasPhoneForm, "read").execute();
			} else {
				exeGotoTraceWaitRead(linkId, context, isCooperateFlg, hasPhoneForm);
			}
		}
	}

	/**
	 * Target priority: hasPhoneForm "true" wins over traceFlag "true", and anything else,
	 * including "" from a missing field, opens TraceDetailActivity. Only the phone-form screen
	 * gets a title.
	 */
	public static void exeGotoTraceWaitRead(String linkId, Context context, String isCooperateFlg, String hasPhoneForm) {
		Intent intent;
		if ("true".equals(hasPhoneForm)) {
			intent = new Intent(context, TraceCloudNewWaitActivity.class);
			intent.putExtra("traceTitle", context.getResources().getString(R.string.traceWaitrRead));
		} else if ("true".equals(isCooperateFlg)) {
			intent = new Intent(context, TraceCooperateDetailActivity.class);
		} else {
			intent = new Intent(context, TraceDetailActivity.class);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("traceInstanceIndexId", linkId);
		intent.putExtra("functionId", "FUNCTrace100014q");
		// This is the to-read list. GetTraceState uses the pending, finished or own-application
		// list instead.
		intent.putExtra("waitFlg", WAIT_READ_INDEX);
		intent.putExtra("fromPush", true);
		context.startActivity(intent);
	}

	public static void gotoMeeting(String linkId, Context context) {
		if (!checkDoLogin(linkId, context, App.LINK_TYPE_MEETING)) {
			exeGotoMeeting(linkId, context);
		}
	}

	/**
	 * No server round trip here, unlike the trace and message paths.
	 */
	public static void exeGotoMeeting(String linkId, Context context) {
		App.getApp().retainActivity();
		Intent intent = new Intent(context, MeetingDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("meetingId", linkId);
		intent.putExtra("functionId", "FUNC20001809");
		intent.putExtra("fromPush", true);
		context.startActivity(intent);
	}

	public static void gotoChatTalk(String linkId, Context context) {
		if (!checkDoLogin(linkId, context, App.LINK_TYPE_CHAT)) {
			exeGotoChatTalk(context);
		}
	}

	/**
	 * No link id is taken, so the chat list opens rather than a specific conversation. A
	 * ChatTalkActivity still held in App.chatTalkAct runs its back handling, is unregistered and
	 * is finished first.
	 */
	public static void exeGotoChatTalk(Context context) {
		App.getApp().retainActivity();
		if (App.chatTalkAct != null) {
			((ChatTalkActivity) App.chatTalkAct).chatTalkDoBack();
			((ChatTalkActivity) App.chatTalkAct).removeRegister();
			App.chatTalkAct.finish();
		}
		Intent intent = new Intent(context, ChatMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private MessageManager messageManager;

	/**
	 * Lazily creates one MessageManager per receiver instance. Being synchronized, it also covers
	 * DelMsgSystemMsgTask calling it from its worker thread.
	 */
	public synchronized MessageManager getMessageManager() {
		if (messageManager == null) {
			messageManager = new MessageManager();
		}
		return messageManager;
	}

	/**
	 * A fire-and-forget server call whose result is ignored. As an inner class it reaches
	 * getMessageManager of the receiver that started it.
	 */
	private class DelMsgSystemMsgTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// 通知服务端删除系统消息
			String params0 = params[0];
			String params1 = params[1];
			return getMessageManager().delMsgSystemMsg(params0, params1, "");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		}

	}

	/**
	 * Asks the server whether a pushed item needs a password recheck, then continues on the main
	 * thread. diffSign picks the continuation: "wait" leads to a pending trace and "msg" to a
	 * message. Any other value, such as "read", leads to the to-read path.
	 */
	private static class GetNeedCheckFlgTask extends AsyncTask<String, String, String> {
		private Context context;
		private String traceId;
		private String isCooperateFlg;
		private String hasPhoneForm;
		private String diffSign;

		public GetNeedCheckFlgTask(Context context, String traceId, String isCooperateFlg, String hasPhoneForm, String diffSign) {
			this.context = context;
			this.traceId = traceId;
			this.isCooperateFlg = isCooperateFlg;
			this.hasPhoneForm = hasPhoneForm;
			this.diffSign = diffSign;
		}

		@Override
		protected String doInBackground(String... params) {
			return new HomePageManager(context).getNeedCheckFlg(traceId);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result shows only an error toast. "YES" sends every kind of item, messages
			// included, to TraceRecheckPsForPushActivity with all four values. Any other answer
			// continues without a check.
			if (result != null) {
				if ("YES".equals(result)) {
					// 需要验证密码，跳转到验证页面
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(context, TraceRecheckPsForPushActivity.class);
					intent.putExtra("id", traceId);
					intent.putExtra("isCooperateFlg", isCooperateFlg);
					intent.putExtra("hasPhoneForm", hasPhoneForm);
					intent.putExtra("diffSign", diffSign);
					context.startActivity(intent);
				} else {
					if ("wait".equals(diffSign)) {
						new GetTraceState(isCooperateFlg, traceId, context, hasPhoneForm).execute();
					} else if ("msg".equals(diffSign)) {
						exeGotoViewMsg(traceId, context);
					} else {
						exeGotoTraceWaitRead(traceId, context, isCooperateFlg, hasPhoneForm);
					}
				}
			} else {
				Toast.makeText(context, R.string.traceOperateErr, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Looks up which list a pushed trace belongs to and opens it with the matching title and list
	 * index. The target activity follows the same hasPhoneForm-then-traceFlag priority as
	 * exeGotoTraceWaitRead.
	 */
	private static class GetTraceState extends AsyncTask<String, Void, String> {

		private String isCooperateFlg;

		private String linkId;

		private Context context;

		private String hasPhoneForm;

		public GetTraceState(String isCooperateFlg, String linkId, Context context, String hasPhoneForm) {
			this.isCooperateFlg = isCooperateFlg;
			this.linkId = linkId;
			this.context = context;
			this.hasPhoneForm = hasPhoneForm;
		}

		@Override
		protected String doInBackground(String... params) {

			return new TraceManager().getJumpToPageForAttention(linkId, "");

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null state opens nothing.
			if (result != null) {
				Intent intent;
				if ("true".equals(hasPhoneForm)) {
					intent = new Intent(context, TraceCloudNewWaitActivity.class);
				} else if ("true".equals(isCooperateFlg)) {
					intent = new Intent(context, TraceCooperateDetailActivity.class);
				} else {
					intent = new Intent(context, TraceDetailActivity.class);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("traceInstanceIndexId", linkId);
				intent.putExtra("fromPush", true);
				// "WAIT" uses WAIT_TRACE_INDEX, while "FINISH" and "ME" use TraceShowList indexes.
				// Any other state gets the pending title and fromWhere 9 instead of a waitFlg.
				if ("WAIT".equals(result)) {
					intent.putExtra("traceTitle", context.getResources().getString(R.string.traceWaitApprove));
					intent.putExtra("waitFlg", WAIT_TRACE_INDEX);
				} else if ("FINISH".equals(result)) {
					intent.putExtra("traceTitle", context.getResources().getString(R.string.traceAlreadyApprove));
					intent.putExtra("waitFlg", TraceShowList.ALREADY_TRACE_INDEX);
				} else if ("ME".equals(result)) {
					intent.putExtra("traceTitle", context.getResources().getString(R.string.traceMyApply));
					intent.putExtra("waitFlg", TraceShowList.MY_APPLY_INDEX);
				} else {
					intent.putExtra("traceTitle", context.getResources().getString(R.string.traceWaitApprove));
					intent.putExtra("fromWhere", 9);
				}
				intent.putExtra("functionId", "FUNCTrace1000111");
				context.startActivity(intent);
			}
		}

	}

}
