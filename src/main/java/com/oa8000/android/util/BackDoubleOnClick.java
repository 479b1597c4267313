/*
 * Turns a double press of Back into a logout prompt: the first press arms a flag that a
 * main-thread Handler clears 2000 ms later, and a second press inside that window opens an
 * OK/Cancel dialog. Confirming either logs out on the server in an AsyncTask or, with no network
 * or no base URL, goes straight to LoginActivity. Both paths then call App exit.
 */
package com.oa8000.android.util;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.login.activity.LoginActivity;
import com.oa8000.android.setting.manager.SettingManager;
import com.oa8000.androidphone_8.R;

public class BackDoubleOnClick {
	/**
	 * Set by the first Back press and cleared either by onBackTimeRunnable or by the second press.
	 * The Handler runs on the main looper, so the flag is only touched on the UI thread.
	 */
	private boolean isOnKeyBacking;
	private final Activity mActivity;
	private SettingManager settingManager;

	private Toast mBackToast;
	private Handler mHandler;
	private Runnable onBackTimeRunnable = new Runnable() {
		@Override
		public void run() {
			isOnKeyBacking = false;
		}
	};

	public BackDoubleOnClick(Activity activity) {
		this.mActivity = activity;
		mHandler = new Handler(Looper.getMainLooper());
	}

	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		if (keyCoder == KeyEvent.KEYCODE_BACK) {
			// The pending reset is removed before logging out so that a stale timer never clears
			// the flag later. Both branches return true, so Back never reaches the activity's
			// default handling.
			if (isOnKeyBacking) {
				mHandler.removeCallbacks(onBackTimeRunnable);
				logout();
				isOnKeyBacking = false;
				return true;
			} else {
				isOnKeyBacking = true;
				int delayTime = 2000;
				mHandler.postDelayed(onBackTimeRunnable, delayTime);
				return true;
			}
		}
		return false;
	}

	/**
	 * 退出登录
	 */
	public void logout() {
		new LogoutPromptOkCancel().show(R.string.commonAlert, R.string.settingLogoutMsg);
	}

	class LogoutPromptOkCancel extends PromptOkCancel {
		public LogoutPromptOkCancel() {
			super(mActivity);
		}

		@Override
		protected void onOk() {
			App.isStopImgFlg = true;
			// 判断网络是否可用
			if (Util.checkNetworkConnect(mActivity) && !"".equals(App.BASE_URL) && App.BASE_URL != null) {
				// 注销功能
				new LogoutUITask().execute();
			} else {
				Intent loginIntent = new Intent(mActivity, LoginActivity.class);
				mActivity.startActivity(loginIntent);
				mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				// 完全退出应用程序
				App.getApp().exit(false);
			}
			((App) mActivity.getApplication()).getChatGetMessageThread().stop();
			App.isKickOff = false;
			App.LOGIN = false;
			((App) mActivity.getApplication()).setMessageNull();
		}

	}

	/**
	 * 注销线程
	 *
	 */
	private class LogoutUITask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Created on the worker thread the first time it is needed, then reused by later runs.
			if (settingManager == null) {
				settingManager = new SettingManager(mActivity);
			}
			String message = settingManager.logout();
			return message;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// 是否打断日程调用标志
			App.isInteruptScheduleFlg = true;

			// 跳转到登录画面
			Intent loginIntent = new Intent(mActivity, LoginActivity.class);
			mActivity.startActivity(loginIntent);
			mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			// 完全退出应用程序
			App.getApp().exit(false);
		}
	}

}
