/*
 * Shows the login form, fills it from saved preferences, checks the input and runs the login
 * request on a background AsyncTask. On success it writes the session into several preference
 * files: "loginFile" for the last login, "configFile" for App fields, "memoryFile" for remembered
 * servers and user names, and one file per server address for passwords. It then registers the
 * push id, loads the skin and font settings, opens the home page and starts the location-flag and
 * calendar fetches. Remembered servers feed a popup list, and deleting an entry removes it from
 * the list, the saved set and its password file. Callbacks and tasks share state through fields
 * such as isSaveHttpsFlg, isSavePwFlg and isQueryFlg, and through App static fields.
 */
package com.oa8000.android.login.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.android.common.layout.ResizeLinearLayout;
import com.oa8000.android.common.manager.UpdateManager;
import com.oa8000.android.homepage.activity.HomePageNewActivity;
import com.oa8000.android.login.adapter.LoginMemoryListAdapter;
import com.oa8000.android.login.manager.LoginManager;
import com.oa8000.android.popmenu.PopuJar;
import com.oa8000.android.schedule.manager.ScheduleManager;
import com.oa8000.android.schedule.util.DBOpenHandler;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.PreferenceUtil;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 登录界面
 */
public class LoginActivity extends BaseAct implements View.OnClickListener, LoginMemoryListAdapter.LoginDeleteInterface {
	/** 服务器地址 */
	private EditText httpServerEditText;
	/** 用户名 */
	private EditText userNameEditText;
	/** 密码 */
	private EditText passwordEditText;
	/**
	 * Toggle views for the two checkboxes; each background switches between login_on and login_off
	 * and mirrors isSaveHttpsFlg or isSavePwFlg.
	 */
	private TextView rememberHttpsImageView;
	private TextView rememberPwImageView;

	/** 是否保存https */
	private boolean isSaveHttpsFlg = false;
	/** 是否保存密码 */
	private boolean isSavePwFlg = false;

	private Button loginBtn;
	/** 登录管理类 */
	private LoginManager loginManager;
	/** 是否第一次登录 */
	private boolean isFirstIn;
	/** 记录登录数据 */
	private SharedPreferences sharePreferences;
	/** 修改密码返回进入登陆页面 */
	private boolean isModifyPs;
	/** 等待进度条 */
	private LinearLayout waitLinearLayout;
	private InputMethodManager imm;
	/** 软键盘布局调整 */
	private ResizeLinearLayout loginLayout;
	/** 保存数据编辑器 */
	private SharedPreferences.Editor sharedata;
	/** 监听登录等待取消状态 */
	private LoginActivityShortUITask loginActivityShortUITask = null;
	/** 软键盘点击事件监听 */
	private LoginKeyboardOnTouchListener loginKeyboardOnTouchListener;
	/** 更新 */
	private UpdateManager updateManager = new UpdateManager(this);

	/** 记住IP地址 **/
	private LoginMemoryListAdapter ipListAdapter;

	private List<Map<String, String>> recodeUserList = new ArrayList<Map<String, String>>();
	private Map<String, List<Map<String, String>>> recodeIpToUserDataMap;
	/**
	 * Server addresses shown in the popup. They are filled from "ipSet" by saveIpAndNameSet and
	 * shrunk by loginDelete, and ipListAdapter holds this same list.
	 */
	private List<String> ipDataList = new ArrayList<String>();
	/**
	 * "memoryFile" holds the "ipSet" string set plus one entry per server mapping its address to
	 * the last user name.
	 */
	private SharedPreferences memoryIpSp;
	/**
	 * Per-server file named by the address with everything up to the last "//" removed; it maps
	 * user name to password.
	 */
	private SharedPreferences memoryPsSp;
	private SharedPreferences.Editor memoryIpEditor;

	/**
	 * While true, saveIpAndNameSet only reads saved servers into ipDataList and savePs writes
	 * nothing. It is set to false after a successful login with the password remembered.
	 */
	private boolean isQueryFlg = true;

	/**
	 * Last copy of "ipSet" read from memoryFile.
	 */
	private Set<String> ipSet = null;

	/**
	 * Addresses deleted from the popup in this session; they are removed from the set again when
	 * saveIpAndNameSet next writes.
	 */
	private List<String> ipDeleteList = new ArrayList<String>();

	/**
	 * scrollView and scrollViewInner are measured by ScrollBottom to scroll the form to its
	 * bottom.
	 */
	private ScrollView scrollView;

	private RelativeLayout scrollViewInner;

	/**
	 * Passed to the popup through setIsTransparent.
	 */
	private TextView coverTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which Android requires before
		// content is added.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		// 键盘弹出调整大小
		getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.login);
		App.isGetContactFlg = true;

		// Stores the device configuration's country code, which is separate from the language code
		// chosen below.
		App.LANGUAGE = getResources().getConfiguration().locale.getCountry();

		loginKeyboardOnTouchListener = new LoginKeyboardOnTouchListener();
		PreferenceUtil.init(this);
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();
		// Traditional Chinese regions map to "zh-hk" so that switchLanguage picks traditional
		// Chinese; for example zh_TW gives "zh-hk" and zh_CN stays "zh".
		if ("zh".equals(language) && ("HK".equals(country) || "TW".equals(country))) {
			language = "zh-hk";
		}
		// A language saved earlier under "language" takes priority over the device default.
		App.LANGUAGE_CURRENT = PreferenceUtil.getString("language", language);
		// android设备当前语言如果不是简体中文、繁体中文、日文、韩文、英文，就确定为简体中文
		switchLanguage(App.LANGUAGE_CURRENT);
		// Registers the push notification style before the views are built.
		setStyleCustom();
		initView();
	}

	/**
	 * 切换语言
	 * 
	 * @param language
	 */
	protected void switchLanguage(String language) {
		// 设置应用语言类型
		Resources resources = getResources();
		// The live Configuration object is changed in place and then applied by
		// updateConfiguration.
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();

		// Matching is by prefix: "en…" gives US English, "zh-hk" or "zh…tw" gives traditional
		// Chinese, "zh" gives simplified, "ja" and "ko" give Japanese and Korean, and any other
		// code such as "fr" falls back to simplified Chinese.
		if (language.startsWith("en")) {
			config.locale = Locale.US;
		} else if (language.startsWith("zh")) {
			if (language.endsWith("hk") || language.endsWith("tw")) {
				config.locale = Locale.TRADITIONAL_CHINESE;
			} else {
				config.locale = Locale.SIMPLIFIED_CHINESE;
			}
		} else if (language.startsWith("ja")) {
			config.locale = Locale.JAPAN;
		} else if (language.startsWith("ko")) {
			config.locale = Locale.KOREA;
		} else {
			config.locale = Locale.SIMPLIFIED_CHINESE;
		}

		// The incoming string is saved rather than the resolved locale, so "fr" is stored as "fr"
		// and resolved the same way on the next start.
		resources.updateConfiguration(config, dm);
		// 保存应用语言类型
		PreferenceUtil.commitString("language", language);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// All three input fields share one touch listener that scrolls the form to the bottom when
		// the keyboard opens.
		loginLayout = (ResizeLinearLayout) findViewById(R.id.login_layout);
		waitLinearLayout = (LinearLayout) findViewById(R.id.ll_login_waiting);

		passwordEditText = (EditText) findViewById(R.id.et_oaPwd);
		passwordEditText.setOnTouchListener(loginKeyboardOnTouchListener);
		httpServerEditText = (EditText) findViewById(R.id.et_oaServer);
		httpServerEditText.setOnTouchListener(loginKeyboardOnTouchListener);
		userNameEditText = (EditText) findViewById(R.id.et_oaNum);
		userNameEditText.setOnTouchListener(loginKeyboardOnTouchListener);
		loginBtn = (Button) findViewById(R.id.btn_login);

		loginBtn.setOnClickListener(this);

		LinearLayout ipOnClickLayout = (LinearLayout) findViewById(R.id.ip_onclick_layout);
		ipOnClickLayout.setOnClickListener(this);

		// The adapter shows ipDataList under the "ip" flag and reports deletions back to
		// loginDelete.
		ipListAdapter = new LoginMemoryListAdapter(ipDataList, this, "ip");
		ipListAdapter.setLoginDeleteInterface(this);

		// "loginFile" keeps the data of the last successful login.
		sharePreferences = getSharedPreferences("loginFile", MODE_PRIVATE);

		httpServerEditText.setText(sharePreferences.getString("httpServerStr", ""));
		userNameEditText.setText(sharePreferences.getString("cardNumStr", ""));

		memoryIpSp = getSharedPreferences("memoryFile", MODE_PRIVATE);
		memoryIpEditor = memoryIpSp.edit();

		// Must run after memoryIpSp and memoryIpEditor are set. Because isQueryFlg is still true,
		// it only loads the saved server set into ipDataList.
		saveIpAndNameSet(sharePreferences.getString("httpServerStr", ""));

		rememberHttpsImageView = (TextView) findViewById(R.id.remember_https);
		rememberPwImageView = (TextView) findViewById(R.id.remember_password);
		rememberHttpsImageView.setOnClickListener(new RememberHttpsOnClickListener());
		rememberPwImageView.setOnClickListener(new RememberPWOnClickListener());
		// 从修改密码activity返回到登录页面
		isModifyPs = getIntent().getBooleanExtra("modifyPs", false);
		// 从SharedPreferences得到密码checkbox的值
		final boolean passCheckBol = sharePreferences.getBoolean("passCheckStr", false);
		// When the screen comes back from a password change, the remember-password box stays
		// unchecked and the password field stays empty.
		if (!isModifyPs && passCheckBol) {
			rememberPwImageView.setBackgroundResource(R.drawable.login_on);
			isSavePwFlg = true;
		}
		if (sharePreferences.getBoolean("httpsCheckStr", false)) {
			rememberHttpsImageView.setBackgroundResource(R.drawable.login_on);
			isSaveHttpsFlg = true;
		}
		// 得到手机高宽以便于设置
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int heightPixels = dm.heightPixels;
		// Falls back to the Android id when no device id is available; the same suffix is appended
		// in both branches.
		if (Util.getDeviceId(this) == null) {
			App.DEVICE_ID = Util.getAndroidId(this) + "123";
		} else {
			App.DEVICE_ID = Util.getDeviceId(this) + "123";
		}

		if (!isModifyPs && passCheckBol) {
			passwordEditText.setText(sharePreferences.getString("passwordStr", ""));
		}
		// 获取当前版本号

		TextView verson = (TextView) findViewById(R.id.verson);
		String version = getVersionName();
		verson.setText(getResources().getString(R.string.versionNum) + version);
		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		scrollViewInner = (RelativeLayout) findViewById(R.id.scroll_view_inner);
		coverTextView = (TextView) findViewById(R.id.cover_layout);
	}

	/**
	 * 获得版本号
	 * 
	 * @return versionName
	 */
	private String getVersionName() {
		// Returns "" when the package info cannot be found.
		PackageManager packageManager = getPackageManager();
		String version = "";
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 检测网络连接
	 * 
	 * @return true网络已经连接，false网络没有连接
	 */
	protected boolean checkNet() {
		// Returns false at once and does not wait for the dialog. Both dialog buttons finish the
		// activity; OK first opens the wireless settings.
		boolean isNetConnected = true;
		if (!Util.checkNetworkConnect(this)) {
			isNetConnected = false;
			new PromptOkCancel(this) {
				// 弹出设置页面
				@Override
				protected void onOk() {
					LoginActivity.this.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
					LoginActivity.this.finish();
				}

				@Override
				protected void onCancel() {
					LoginActivity.this.finish();
				}
			}.show(R.string.commonAlert, R.string.commonSetNet);
		}
		return isNetConnected;
	}

	/**
	 * Runs updateManager.checkUpdate on a background thread.
	 */
	public class CheckUpdateTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			updateManager.checkUpdate();
			return null;
		}

	}

	@Override
	public void onClick(View v) {
		// Ignores clicks that SingleClickSync reports as a fast double click.
		if (!SingleClickSync.isFastDoubleClick()) {

			switch (v.getId()) {

			case R.id.ip_onclick_layout:
				createIpPop();
				break;
			case R.id.btn_login:
				// Fields are checked in order: server, then user, then password. The first empty
				// one shows its toast and stops. Only when all three are filled does the code
				// prepare the folder, check the network and call doLogin.
				if (httpServerEditText.getText().length() == 0) {
					CommToast.show(this, R.string.pleaseInputIP, 3000);
				} else if (userNameEditText.getText().length() == 0) {
					CommToast.show(this, R.string.pleaseInputUser, 3000);
				} else if (passwordEditText.getText().length() == 0) {
					CommToast.show(this, R.string.pleaseInputPs, 3000);
				} else {
					// 检测sdcard
					prepareDownloadFolder();
					// 账户信息输入完毕，检测网络，检测完毕请求登录
					boolean netIsConnected = checkNet();
					if (netIsConnected) {
						doLogin();
					}
				}
				break;
			}
		}
	}

	/**
	 * Does nothing unless external storage is mounted. It creates the App.APP_DIR_NAME directory,
	 * and if a plain file already has that name it deletes the file and creates the directory; the
	 * results of mkdir and delete are not checked.
	 */
	private void prepareDownloadFolder() {

		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		File file = new File(Environment.getExternalStorageDirectory(), App.APP_DIR_NAME);
		if (!file.exists()) {
			file.mkdir();
			App.Logger.e("HTOA DEBUG TAG:", "mkdir_success");
		} else {
			if (!file.isDirectory()) {
				file.delete();
				file.mkdir();
				App.Logger.e("HTOA DEBUG TAG:", "mkdir_success");
			}
		}
	}

	/**
	 * 执行登录
	 */
	private void doLogin() {
		String url = httpServerEditText.getText().toString().trim();
		// 以http://开头
		if (url.contains("http://")) {
			url = url.replace("http://", "");
			App.setBaseUrl("http://", url);
		}
		// 以https://开头
		else if (url.contains("https://")) {
			url = url.replace("https://", "");
			App.setBaseUrl("https://", url);
		}
		// 检查checkbox状态
		else if (isSaveHttpsFlg) {
			App.setBaseUrl("https://", url);
		} else {
			App.setBaseUrl("http://", url);
		}

		// Auto login follows the remember-password checkbox.
		if(isSavePwFlg) {
			App.AUTO_LOGIN = true;
		} else {
			App.AUTO_LOGIN = false;
		}
		
		// The waiting overlay is raised above the form and stays visible until onPostExecute hides
		// it on failure or the activity finishes on success.
		waitLinearLayout.bringToFront();
		waitLinearLayout.setVisibility(View.VISIBLE);
		String id = userNameEditText.getText().toString().trim();
		String pwd = passwordEditText.getText().toString().trim();
		loginActivityShortUITask = new LoginActivityShortUITask();
		// 执行登陆
		loginActivityShortUITask.execute(id, pwd, url);
	}

	/**
	 * 得到登录管理类的对象
	 * 
	 * @return loginManager 登录管理类
	 */
	private synchronized LoginManager getLoginManager() {
		// Created lazily; synchronized because LoginActivityShortUITask and
		// UpdateRegistrationIdTask call it from background threads.
		if (loginManager == null) {
			loginManager = new LoginManager();
		}
		return loginManager;
	}

	public void startGetSendLocationToServerFlgTask() {
		new GetSendLocationToServerFlgTask().execute();
	}

	public class GetSendLocationToServerFlgTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			if (loginManager == null) {
				loginManager = new LoginManager();
			}
			// onPostExecute stores App.sendLocationToServerFlg, workStartTime and workEndTime
			// rather than this result.
			String result = loginManager.getSendLocationToServerFlg("");
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Clearing first leaves only these three keys in "locationInfoFile".
			SharedPreferences locationFile = App.baseAct.getSharedPreferences("locationInfoFile", MODE_PRIVATE);
			SharedPreferences.Editor editor = locationFile.edit();
			editor.clear();
			editor.putBoolean("App.sendLocationToServerFlg", App.sendLocationToServerFlg);
			editor.putString("App.workStartTime", App.workStartTime);
			editor.putString("App.workEndTime", App.workEndTime);
			editor.commit();
		}
	}

	/**
	 * 登录短事务
	 */
	private class LoginActivityShortUITask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			String id = params[0];
			String pwd = params[1];
			App.isStopImgFlg = false;
			// Returns the login result string that onPostExecute branches on.
			return getLoginManager().getWapLogin(id, pwd);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			App.Logger.e("HTOA DEBUG TAG:", "cancel");
			// Nothing happens if the task was cancelled. Otherwise null only hides the overlay, ""
			// hides it and shows failedToLogin, CONNECT_WEB_SERVICE_FAILURE hides it and shows
			// that text, and any other value counts as success.
			if (!isCancelled()) {
				if (result == null) {
					waitLinearLayout.setVisibility(View.INVISIBLE);
				} else {
					if ("".equals(result)) {
						waitLinearLayout.setVisibility(View.INVISIBLE);
						CommToast.show(LoginActivity.this, R.string.failedToLogin, 3000);
					} else {
						if (LoginManager.CONNECT_WEB_SERVICE_FAILURE.equals(result)) {
							waitLinearLayout.setVisibility(View.INVISIBLE);
							CommToast.show(LoginActivity.this, result);

						} else {
							// 更新Registration Id
							new UpdateRegistrationIdTask().execute(JPushInterface.getRegistrationID(LoginActivity.this));

							// Values are read again untrimmed, so they are stored exactly as
							// typed.
							String httpServerStr = httpServerEditText.getText().toString();
							String cardNumStr = userNameEditText.getText().toString();
							String passwordStr = passwordEditText.getText().toString();
							final boolean httpsCheckBol = isSaveHttpsFlg;
							final boolean passCheckBol = isSavePwFlg;
							// isQueryFlg must be set to false before both calls: saveIpAndNameSet
							// then writes this server and user name into memoryFile, and savePs
							// writes the password into the server's own file.
							if (passCheckBol) {
								isQueryFlg = false;
								saveIpAndNameSet(httpServerStr);
								savePs(httpServerStr, cardNumStr, passwordStr);
							}

							// clear() drops all earlier keys, so after commit the file holds only
							// the keys written below.
							sharedata = sharePreferences.edit();
							sharedata.clear();
							sharedata.putString("httpServerStr", httpServerStr);
							sharedata.putString("cardNumStr", cardNumStr);
							// 因为Boolean默认是false，所以判断是否为true，否则不添加
							if (httpsCheckBol) {
								sharedata.putBoolean("httpsCheckStr", httpsCheckBol);
							}
							sharedata.putString("DeviceId", App.DEVICE_ID);
							if (passCheckBol) {
								sharedata.putString("passwordStr", passwordStr);
							}

							sharedata.putBoolean("passCheckStr", passCheckBol);

							// 同步到Config的SharedPreferences中
							saveConfig();

							// Reads the stored value, not the pending edit, so this gives true on
							// the first successful login and false afterwards.
							isFirstIn = sharePreferences.getBoolean("isFirstIn", true);
							sharedata.putBoolean("isFirstIn", false);
							sharedata.commit();

							// Skin, font size and head-image settings are restored from
							// "settingFile", with defaults when absent.
							SharedPreferences seetingConfig = getSharedPreferences("settingFile", MODE_PRIVATE);
							// 初始化皮肤索引
							App.SKIN_INDEX = seetingConfig.getInt("App.SKIN_INDEX", App.SKIN_BLUE);
							// 初始化读取字体索引
							App.FONT_SIZE_INDEX = seetingConfig.getInt("App.FONT_SIZE_INDEX", App.FONT_SMALL);
							// 初始化头像图片是否读取设定
							App.isLoadHeadFlg = seetingConfig.getBoolean("App.isLoadHeadFlg", true);

							// The home page starts and this activity finishes before the follow-up
							// tasks are launched.
							Intent intent = new Intent(LoginActivity.this, HomePageNewActivity.class);
							startActivityAnim(intent);
							finish();

							// 登录后立即获取进行位置汇报后台
							if (App.USER_ID != null) {
								startGetSendLocationToServerFlgTask();
							}
							startGetCalendarDataTask();
						}
					}
				}
			}
		}
	}

	/**
	 * Clears "configFile" and rewrites it from App fields. The password is stored only when it is
	 * remembered, and the "App.BAIDU_ID" key holds App.JPUSH_ID.
	 */
	private void saveConfig() {

		SharedPreferences spConfig = this.getSharedPreferences("configFile", MODE_PRIVATE);
		SharedPreferences.Editor editor = spConfig.edit();

		editor.clear();
		editor.putString("App.USER_ID", App.USER_ID);
		editor.putString("App.USER_NAME", App.USER_NAME);
		if (isSavePwFlg) {
			editor.putString("App.USER_PW", App.USER_PW);
		}
		editor.putString("App.LOGIN_S_ID", App.LOGIN_S_ID);
		editor.putString("App.BAIDU_ID", App.JPUSH_ID);
		editor.putString("App.API_KEY", App.API_KEY);
		editor.putBoolean("App.showTrace03", App.showTrace03);
		editor.putBoolean("App.showTrace04", App.showTrace04);
		editor.putBoolean("App.fileReport", App.fileReport);
		editor.putString("App.BASE_URL", App.BASE_URL);
		editor.putString("App.BASE_DOMAIN", App.BASE_DOMAIN);
		editor.putString("App.BASE_KEY", App.BASE_KEY);
		editor.putBoolean("App.AUTO_LOGIN", App.AUTO_LOGIN);
		editor.commit();
	}

	@Override
	public void onBackPressed() {
		// Back does not close the screen directly; it asks for confirmation first.
		new LoginActivityPromptOKCancel(this).show(R.string.commonAlert, R.string.sureToLoginOut);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Push is resumed every time the activity comes to the foreground.
		JPushInterface.resumePush(getApplicationContext());
	}

	/**
	 * Fetches calendar data on a plain thread using this activity as context.
	 */
	public class GetCalendarDataTask extends Thread {
		@Override
		public void run() {
			new ScheduleManager().getCalendarData(LoginActivity.this, false, null);
		}
	}

	class LoginActivityPromptOKCancel extends PromptOkCancel {

		public LoginActivityPromptOKCancel(Context context) {
			super(context);
		}

		@Override
		protected void onOk() {
			// Confirming stops push, finishes the activity and exits the application.
			JPushInterface.stopPush(LoginActivity.this);
			LoginActivity.this.finish();
			App.getApp().exit(true);
		}
	}

	class RememberHttpsOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Each click flips the flag and its on/off background together.
			if (!isSaveHttpsFlg) {
				rememberHttpsImageView.setBackgroundResource(R.drawable.login_on);
				isSaveHttpsFlg = true;
			} else {
				rememberHttpsImageView.setBackgroundResource(R.drawable.login_off);
				isSaveHttpsFlg = false;
			}
		}
	}

	class RememberPWOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (!isSavePwFlg) {
				rememberPwImageView.setBackgroundResource(R.drawable.login_on);
				isSavePwFlg = true;
			} else {
				rememberPwImageView.setBackgroundResource(R.drawable.login_off);
				isSavePwFlg = false;
			}
		}
	}

	class LoginKeyboardOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 滚动到最底层
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				new ScrollBottom(scrollView, scrollViewInner).execute();
			}
			return false;
		}
	}

	class ScrollBottom extends AsyncTask<Void, Void, String> {
		public View scroll;
		public View inner;

		public ScrollBottom(View scroll, View inner) {
			this.inner = inner;
			this.scroll = scroll;
		}

		@Override
		protected String doInBackground(Void... params) {
			// 休息300ms等待布局刷新完毕
			try {
				// The 300 ms wait lets the SOFT_INPUT_ADJUST_RESIZE relayout finish before the
				// heights are measured.
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (scroll != null && inner != null) {
				// For example, an inner height of 900 and a scroll height of 600 scrolls to 300;
				// an inner height of 500 gives -100, which is clamped to 0.
				int offset = inner.getMeasuredHeight() - scroll.getHeight();
				if (offset < 0) {
					offset = 0;
				}
				scroll.scrollTo(0, offset);
			}
		}
	}

	/**
	 * MemoryListView点击事件
	 * 
	 */
	private class LoginMemoryListOnItemClickListener implements PopuJar.OnPopuItemClickListener, PopuJar.PopuJarOnDismissListener {

		/**
		 * Chooses which list the click applies to; only "ip" is handled.
		 */
		private String flg;

		/**
		 * 构造方法，初始化内部参数
		 * 
		 * @param flg
		 *            区分判断下拉列表的类型
		 */
		public LoginMemoryListOnItemClickListener(String flg) {

			this.flg = flg;
		}

		@Override
		public void popuJarOnDismiss() {

		}

		@Override
		public void onItemClick(PopuJar source, int pos, int actionId) {

			if (flg.equals("ip")) {
				String ip = ipDataList.get(pos);
				String name = memoryIpSp.getString(ip, "");
				httpServerEditText.setText(ip);
				userNameEditText.setText(memoryIpSp.getString(ip, ""));
				if (ip.contains("//")) {
					ip = ip.substring(ip.lastIndexOf("//") + 2);
				}
				memoryPsSp = getSharedPreferences(ip, MODE_PRIVATE);
				passwordEditText.setText(memoryPsSp.getString(name, ""));
			}
		}
	}

	// 保存用户名、IP
	private void saveIpAndNameSet(String ip) {
		// In read mode it appends each saved address to ipDataList and refreshes the adapter. In
		// write mode it removes this session's deleted addresses and their user entries, adds ip
		// when it is non-empty, and stores the set plus the mapping from ip to the current user
		// name.
		ipSet = memoryIpSp.getStringSet("ipSet", null);
		if (isQueryFlg && ipSet != null) {
			Iterator<String> ipIt = ipSet.iterator();
			while (ipIt.hasNext()) {
				String s = ipIt.next();
				if (s.equals("") && !s.isEmpty()) {
					continue;
				}
				ipDataList.add(s);
			}
			ipListAdapter.setDataList(ipDataList);
			ipListAdapter.notifyDataSetChanged();
		} else {
			if (memoryIpEditor != null) {
				if (ipSet == null) {
					ipSet = new HashSet<String>();
				}
				if (!ipDeleteList.isEmpty() || ipDeleteList.size() != 0) {
					for (String s : ipDeleteList) {
						if (ipSet.contains(s)) {
							ipSet.remove(s);
							memoryIpEditor.remove(s);
						}
					}
				}
				if (!ip.isEmpty() || !ip.equals("")) {
					ipSet.add(ip);
				}
				memoryIpEditor.putStringSet("ipSet", ipSet);
				memoryIpEditor.putString(ip, userNameEditText.getText().toString());
			}
			memoryIpEditor.commit();
		}
	}

	// 保存密码
	private void savePs(String ip, String name, String ps) {
		// The file name keeps only the text after the last "//", the same rule used by the popup
		// click and by loginDelete. The password is written only when isQueryFlg is false.
		if (ip.contains("//")) {
			ip = ip.substring(ip.lastIndexOf("//") + 2);
		}
		memoryPsSp = getSharedPreferences(ip, MODE_PRIVATE);
		SharedPreferences.Editor editor = memoryPsSp.edit();
		if (!isQueryFlg) {
			editor.putString(name, ps);
			editor.commit();
		}
	}

	@Override
	public void loginDelete(String listFlg, String content) {
		// Removes the address from the list on screen, records it in ipDeleteList, rewrites
		// "ipSet" without it, drops its user-name entry and empties its password file.
		if (listFlg.equals("ip")) {
			if (ipDataList.contains(content)) {
				ipDataList.remove(content);
			}
			ipListAdapter.notifyDataSetChanged();
			ipDeleteList.add(content);
			// Edits a copy of the stored set and puts that copy back.
			Set<String> savedIps = new HashSet<String>(memoryIpSp.getStringSet("ipSet", new HashSet<String>()));
			savedIps.remove(content);
			memoryIpEditor.putStringSet("ipSet", savedIps);
			memoryIpEditor.remove(content);
			memoryIpEditor.commit();
			// 密码文件名与savePs一致，不含协议前缀
			String psFileName = content.contains("//") ? content.substring(content.lastIndexOf("//") + 2) : content;
			SharedPreferences p = getSharedPreferences(psFileName, MODE_PRIVATE);
			// 清空密码
			p.edit().clear().commit();
		}
	}

	// IPPop
	private void createIpPop() {

		// The popup opens only when more than one server is remembered; with zero or one, a click
		// does nothing.
		if (ipDataList != null && ipDataList.size() > 1) {
			PopuJar mPopu = new PopuJar(this, getWindow(), ipListAdapter, true, this.getResources().getString(R.string.loginSelectIp));
			mPopu.setIsTransparent(coverTextView);
			mPopu.setOnPopuItemClickListener(new LoginMemoryListOnItemClickListener("ip"));
			mPopu.setOnDismissListener(new LoginMemoryListOnItemClickListener("ip"));
			mPopu.show(loginLayout);			
		}
	}

	/**
	 * 启动获取日程信息
	 */
	public void startGetCalendarDataTask() {
		// Resets the shared DBOpenHandler.mInstance to null before the calendar thread starts.
		if (DBOpenHandler.mInstance != null) {
			DBOpenHandler.mInstance = null;
		}
		GetCalendarDataTask getCalendarThread = new GetCalendarDataTask();
		// Priority 3 is below Thread.NORM_PRIORITY, which is 5.
		getCalendarThread.setPriority(3);
		getCalendarThread.start();
	}

	/**
	 * Registers a custom notification layout and icon with JPush under builder id 2.
	 */
	private void setStyleCustom() {
		// 指定定制的 Notification Layout
		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(this, R.layout.customer_notitfication_layout, R.id.cus_icon, R.id.cus_title,
				R.id.cus_text);

		// 指定下拉状态栏时显示的通知图标
		builder.layoutIconDrawable = R.drawable.ic_launcher;
		builder.developerArg0 = "developerArg2";
		// 以编号2注册该通知样式
		JPushInterface.setPushNotificationBuilder(2, builder);
	}

	private class UpdateRegistrationIdTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String s = null;
			try {
				// App.JPUSH_ID is set before the server call. Any exception is swallowed, and the
				// task then returns null.
				App.JPUSH_ID = params[0];
				s = getLoginManager().updateBaiduId(params[0]);
			} catch (Exception e) {
			}
			return s;
		}

	}

}
