/*
 * Settings screen that reads the current user's preferences from static fields on App, shows them
 * as rows, and writes changes back to those fields. Each change is then either stored in local
 * preference files or sent to the server through SettingClientUpdataData. Avatar changes run in
 * order: pick or take a photo, onActivityResult, a size-confirm dialog,
 * SettingActivityUploadImageTask, then GetImgStreamTask to fetch the avatar again. Clearing local
 * data runs ClearData, then GetContactInfoTask, then GetHeadPortraitThread, which rebuilds the
 * cached contact JSON. Language, skin and font share one popup, driven by popuType and themeList;
 * language and skin changes end in a logout and re-entry.
 */
package com.oa8000.android.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.NewActForAttachments;
import com.oa8000.android.common.adapter.PopuJarCommonAdapter;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.contact.manager.ContactManager;
import com.oa8000.android.contact.model.ContactModel;
import com.oa8000.android.help.activity.HelpMainListActivity;
import com.oa8000.android.login.activity.LoginActivity;
import com.oa8000.android.login.activity.WelcomeActivity;
import com.oa8000.android.login.model.LanguageItemModel;
import com.oa8000.android.popmenu.PopuJar;
import com.oa8000.android.setting.manager.SettingManager;
import com.oa8000.android.util.BitmapUtil;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.FileUtil;
import com.oa8000.android.util.PreferenceUtil;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.SpinnerProgressTask;
import com.oa8000.android.util.ThemePreferenceHelper;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class SettingActivity extends NewActForAttachments implements View.OnClickListener,
		PopuJar.OnPopuItemClickListener, PopuJar.PopuJarOnDismissListener {
	/**
	 * Mirrors whether App.pushSwitch is "1". initPushSetting sets it and dealPushSetting flips it,
	 * so a tap knows which way to toggle.
	 */
	private boolean isPushFlg;
	/**
	 * Tells the single NumberPicker listener whether the picker is editing the start hour (true)
	 * or the end hour (false). pushBeginTime and pushEndTime set it before the picker is shown.
	 */
	private boolean isBeginTimeFlg;
	private TextView settingLayout;
	private ImageView pushSwitchImageView;
	private ImageView nightSwitchImageView;
	private ImageView downLoadSwitchImageView;
	private ImageView headImageView;
	private RelativeLayout nightPushLinearLayout;
	private TextView userNameTextView;
	private SettingManager settingManager;
	private TextView beginTimeTextView;
	private TextView endTimeTextView;
	private LinearLayout numberPickerLayout;
	private NumberPicker numberPicker;
	private RelativeLayout timeSettingLayout;
	private TextView changeSkinTextView;
	private TextView changeFontTextView;
	private LinearLayout uploadImgBgLayout;
	/**
	 * Chooses where LogoutUITask goes after the server logout: WelcomeActivity when true (set by
	 * the language/skin prompt), LoginActivity when false (set by the logout prompt).
	 */
	private boolean isWelcomeFlg;
	/**
	 * True when the image came from the camera. GetImgStreamTask deletes the uploaded file only in
	 * that case.
	 */
	private boolean isTakePhoto;
	/**
	 * Local path of the image picked from the album. It is set only in the album branch of
	 * onActivityResult and used by afterUploadImageOrAudio.
	 */
	private String imgPath;
	private TextView changeLanguageTextView;
	private boolean isHomeFlg;
	private  List<LanguageItemModel> languageList;
	private PopuJarCommonAdapter adapter;
	
	private ContactManager contactManager;
	private String contactJsonList;
	
	/**
	 * Sent back as the "head" extra by doBack. Becomes true once an uploaded avatar has been
	 * fetched again, so the caller can tell the avatar changed.
	 */
	private boolean isHeadFlg;
	
	/**
	 * Directory under external storage where getImgStream stores avatars. GetHeadPortraitThread
	 * records each contact's file as <id>.jpg inside it.
	 */
	private String imagePath =  Environment.getExternalStorageDirectory()+"/"+ App.APP_DIR_NAME+"/"+App.BASE_KEY+"/headImage";
	private GetHeadPortraitThread getHeadPortraitThread;
	private ScrollView scrollView;
	private List<ContactModel> contactList = new ArrayList<ContactModel>();
	
	
	/**
	 * Start hour of the push window as an int from 0 to 23. The default is replaced in initData
	 * from App.settingPushStartTime, then updated by the picker listener and read by savePushTime.
	 */
	private int initBeginTime = 8;

	/**
	 * End hour of the push window, kept the same way as initBeginTime. savePushTime accepts the
	 * pair only when this is strictly greater than the start.
	 */
	private int initEndTime = 17;
	
	/**
	 * Language codes are matched by prefix, and "zh-hk" also starts with "zh". So the Chinese
	 * branches test for an "hk" or "tw" suffix inside the "zh" case.
	 */
	private static final String SIMPLIFIED_CHINESE_INDEX = "zh";
	private static final String TRADITIONAL_CHINESE_INDEX = "zh-hk";
	private static final String US_INDEX = "en";
	private static final String KOREA_INDEX = "ko";
	private static final String JAPAN_INDEX = "ja";
	/**
	 * Holds one of SELECT_LANGUAGE, SELECT_SKIN or SELECT_FONT. showPopMenu uses it to build the
	 * list, and onItemClick uses it to read the tapped position.
	 */
	private int popuType;
	private static int SELECT_LANGUAGE = 1;
	private static int SELECT_SKIN = 2;
	private static int SELECT_FONT = 3;
	
	/**
	 * Labels for the popup. The list is cleared and refilled on each showPopMenu call, so entries
	 * never pile up across openings.
	 */
	private List<String> themeList = new ArrayList<String>();
	
	private PopuJar mPopu = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		// All view lookup and state loading happens once, here, after the layout is inflated.
		initData();
		
	}

	/*
	 * 初始化数据
	 */
	private void initData() {
		super.initNavigation();
		settingLayout = (TextView) this.findViewById(R.id.setting_layout);
		// Inherited progress overlay. The logout and language/skin prompts show it and
		// LogoutUITask hides it.
		progressLayout =(LinearLayout) this.findViewById(R.id.progress_bar_layout);
		pullDownImageView.setVisibility(View.GONE);
		moduleNameTextView.setText(this.getResources().getString(R.string.settingTitle));
		leftPartImageView.setVisibility(View.VISIBLE);
		leftPartImageView.setImageDrawable(getResources().getDrawable(R.drawable.left_arrow_white));
		leftPartLinearLayout.setOnClickListener(this);
		
		scrollView = (ScrollView) findViewById(R.id.setting_scroll_view);
		//用户头像
		headImageView = (ImageView)findViewById(R.id.user_img);
		//用户姓名
		userNameTextView = (TextView)findViewById(R.id.user_name);
		userNameTextView.setText(App.USER_NAME);
		RelativeLayout userInfoLayout = (RelativeLayout) findViewById(R.id.user_info_layout);
		userInfoLayout.setOnClickListener(this);
		//接收推送消息
		TextView pushTextView = (TextView) findViewById(R.id.push_switch_title);
		pushTextView.setText(this.getResources().getString(R.string.settingReceivePush));
		LinearLayout pushLayout = (LinearLayout) findViewById(R.id.push_switch_img_layout);
		pushLayout.setOnClickListener(this);
		pushSwitchImageView = (ImageView) findViewById(R.id.push_switch_img);
		//夜间推送
		nightPushLinearLayout = (RelativeLayout) findViewById(R.id.push_night_switch_layout);
		TextView nightPushTextView = (TextView) findViewById(R.id.push_night_switch_title);
		nightPushTextView.setText(this.getResources().getString(R.string.setttingNightPush));
		LinearLayout nightPushLayout = (LinearLayout) findViewById(R.id.push_night_switch_img_layout);
		nightPushLayout.setOnClickListener(this);
		nightSwitchImageView = (ImageView)findViewById(R.id.push_night_switch_img);
		
		timeSettingLayout = (RelativeLayout) findViewById(R.id.push_time_layout);
		//设置时间
		TextView timePushTextView = (TextView)findViewById(R.id.push_time);
		timePushTextView.setText(this.getResources().getString(R.string.settingTimeSet));
		//开始时间
		beginTimeTextView = (TextView)findViewById(R.id.push_begin_time);
		// App.settingPushStartTime is a two-digit hour string, as savePushTime writes it. A
		// leading zero is dropped by keeping only the second character, e.g. "08" becomes "8" and
		// then 8, while "17" parses to 17.
		beginTimeTextView.setText(App.settingPushStartTime+":00");
		beginTimeTextView.setOnClickListener(this);
		if(App.settingPushStartTime.startsWith("0")){
			initBeginTime = Integer.parseInt(App.settingPushStartTime.substring(1,2));
		}else{
			initBeginTime = Integer.parseInt(App.settingPushStartTime);
		}
		//结束时间
		endTimeTextView = (TextView)findViewById(R.id.push_end_time);
		endTimeTextView.setText(App.settingPushEndTime+":00");
		endTimeTextView.setOnClickListener(this);
		// Same parsing for the end hour, e.g. "09" gives 9. A one-character value starting with
		// "0" would make substring(1,2) fail, so the string must stay zero-padded to two digits.
		if(App.settingPushEndTime.startsWith("0")){
			initEndTime = Integer.parseInt(App.settingPushEndTime.substring(1,2));
		}else{
			initEndTime = Integer.parseInt(App.settingPushEndTime);
		}
		//底部菜单
		TextView bottomMenuTextView = (TextView) findViewById(R.id.bottom_menu_setting);
		bottomMenuTextView.setText(this.getResources().getString(R.string.settingBottomMenuSet));
		RelativeLayout bottomMenuLayout = (RelativeLayout) findViewById(R.id.bottom_menu_setting_layout);
		bottomMenuLayout.setOnClickListener(this);
		LinearLayout modifyPassWordLayout = (LinearLayout) findViewById(R.id.modify_pass_word_layout);
		modifyPassWordLayout.setVisibility(View.VISIBLE);
		//修改密码
		RelativeLayout modifyPsLayout = (RelativeLayout) findViewById(R.id.modify_ps_layout);
		modifyPsLayout.setOnClickListener(this);
		TextView modifyPsTextView = (TextView) findViewById(R.id.modify_ps);
		modifyPsTextView.setText(this.getResources().getString(R.string.settingModifyPs));
		
		//下载大头像
		TextView downLoadHeadTextView = (TextView)findViewById(R.id.down_load_head);
		downLoadHeadTextView.setText(this.getResources().getString(R.string.settingDownLoadHead));
		LinearLayout downLoadHeadLayout = (LinearLayout) findViewById(R.id.down_load_switch_layout);
		downLoadHeadLayout.setOnClickListener(this);
		downLoadSwitchImageView = (ImageView) findViewById(R.id.down_load_switch);
		// The switch image reflects App.isLoadHeadFlg, which downLoadHeadImg toggles and stores in
		// "settingFile".
		if(!App.isLoadHeadFlg){
			downLoadSwitchImageView.setImageDrawable(getResources().getDrawable(R.drawable.off_green));
		}else{
			downLoadSwitchImageView.setImageDrawable(getResources().getDrawable(R.drawable.on_green));
		}
		//国际化
		RelativeLayout languageLayout = (RelativeLayout) findViewById(R.id.change_language_layout);
		languageLayout.setOnClickListener(this);
		changeLanguageTextView = (TextView)findViewById(R.id.change_language_text);
		// Sets the language label and also fills languageList. showPopMenu and onItemClick depend
		// on that list being built here.
		initLanguage();
		//换肤
		RelativeLayout changeSkinLayout = (RelativeLayout) findViewById(R.id.change_skin_layout);
		changeSkinLayout.setOnClickListener(this);
		TextView changeSkinTitleTextView = (TextView)findViewById(R.id.change_skin);
		changeSkinTitleTextView.setText(this.getResources().getString(R.string.settingChangeSkin));
		changeSkinTextView = (TextView)findViewById(R.id.change_skin_text);
		// Only the grey skin gets its own label; any other SKIN_INDEX is shown as blue.
		if(App.SKIN_INDEX == App.SKIN_GREY){
			changeSkinTextView.setText(R.string.settingSkinGrey);
		}else{
			changeSkinTextView.setText(R.string.settingSkinBlue);
		}
		//字体大小
		RelativeLayout changeFontLayout = (RelativeLayout) findViewById(R.id.change_font_layout);
		changeFontLayout.setOnClickListener(this);
		TextView changeFontTitleTextView = (TextView)findViewById(R.id.change_font);
		changeFontTitleTextView.setText(this.getResources().getString(R.string.settingChangeFont));
		changeFontTextView = (TextView)findViewById(R.id.change_font_text);
		if(App.FONT_SIZE_INDEX == App.FONT_BIG){
			changeFontTextView.setText(R.string.settingFontBig);
		}else{
			changeFontTextView.setText(R.string.settingFontSmall);
		}
		//清除缓存
		TextView clearLocalTextView = (TextView) findViewById(R.id.clear_local);
		clearLocalTextView.setText(this.getResources().getString(R.string.settingClearLocal));
		LinearLayout clearLocalDataLayout = (LinearLayout) findViewById(R.id.clear_local_layout);
		clearLocalDataLayout.setOnClickListener(this);
		
		//关于
		TextView aboutTextView = (TextView) findViewById(R.id.about_info);
		aboutTextView.setText(this.getResources().getString(R.string.settingAboutTitle));
		RelativeLayout aboutLayout = (RelativeLayout) findViewById(R.id.about_info_layout);
		aboutLayout.setOnClickListener(this);
		
		TextView helpTextView = (TextView) findViewById(R.id.help_info);
		helpTextView.setText(this.getResources().getString(R.string.helpTitle));
		RelativeLayout helpLayout = (RelativeLayout) findViewById(R.id.help_layout);
		helpLayout.setOnClickListener(this);
		
		//退出
		TextView logoutTextView = (TextView) findViewById(R.id.log_out);
		logoutTextView.setText(this.getResources().getString(R.string.settingLogout));
		LinearLayout logoutLayout = (LinearLayout) findViewById(R.id.log_out_layout);
		logoutLayout.setOnClickListener(this);
		
		//头像上传
		uploadImgBgLayout = (LinearLayout) findViewById(R.id.upload_image_layout);
		LinearLayout photographLayout = (LinearLayout) findViewById(R.id.first_layout);
		photographLayout.setOnClickListener(this);
		TextView photographTextView = (TextView) findViewById(R.id.first_text);
		photographTextView.setText(this.getResources().getString(R.string.settingPhotograph));
		LinearLayout albumLayout = (LinearLayout) findViewById(R.id.second_layout);
		albumLayout.setOnClickListener(this);
		TextView albumTextView = (TextView) findViewById(R.id.second_text);
		albumTextView.setText(this.getResources().getString(R.string.settingAlbum));
		LinearLayout cancelLayout = (LinearLayout) findViewById(R.id.third_layout);
		cancelLayout.setOnClickListener(this);
		
		//NumberPicker期间的黑背景
		TextView numberBgTextView = (TextView)findViewById(R.id.number_picker_bg);
		numberBgTextView.setOnClickListener(this);
		
		//NumberPicker
		numberPickerLayout = (LinearLayout) findViewById(R.id.number_picker_layout);
		numberPicker = (NumberPicker)findViewById(R.id.number_picker);
		// One listener serves both the start and end pickers; isBeginTimeFlg tells them apart.
		numberPicker.setOnValueChangedListener(new SettingNumberPickerValueChange());
		// These two calls run last because they use headImageView, the switch images and the
		// layouts found above.
		setUserInfo();
		
		initPushSetting();
	}

	private void initLanguage() {
		// Initialised here so that switchLanguage can later store the chosen language through
		// PreferenceUtil.commitString.
		PreferenceUtil.init(SettingActivity.this);
		// Maps the stored code to a display label by prefix. "zh-hk" and "zh-tw" get the
		// traditional label, and any unknown code falls back to the simplified-Chinese label. For
		// example, "ko-KR" starts with "ko" and shows the Korean label.
		if(App.LANGUAGE_CURRENT.startsWith(US_INDEX)){
			changeLanguageTextView.setText("English");
		}else if(App.LANGUAGE_CURRENT.startsWith(SIMPLIFIED_CHINESE_INDEX)){
			if(App.LANGUAGE_CURRENT.endsWith("hk")||App.LANGUAGE_CURRENT.endsWith("tw")){
				changeLanguageTextView.setText("中文繁體");
			}else{
				changeLanguageTextView.setText("中文简体");
			}
		}else if(App.LANGUAGE_CURRENT.startsWith(JAPAN_INDEX)){
			changeLanguageTextView.setText("日本語");
		}else if(App.LANGUAGE_CURRENT.startsWith(KOREA_INDEX)){
			changeLanguageTextView.setText("한국어");
		}else{
			changeLanguageTextView.setText("中文简体");
		}
		initLanguageList();
	}

	/**
	 * 设置用户信息
	 */
	private void setUserInfo(){
		
		// getUserInfo returns a local avatar path. A null, empty, or "null"-ending path means
		// there is no avatar, so the bundled default image is used.
		String path = getSettingManager().getUserInfo(App.USER_ID);
		Bitmap bitmap;
		if(path == null || "".equals(path)||path.endsWith("null")){
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_user_image);
		}else{
			bitmap = BitmapFactory.decodeFile(path);
		}
		// decodeFile returns null for a missing or unreadable file; in that case the image view
		// keeps whatever it already shows.
		if(bitmap != null){
			Bitmap output = null;
			output = BitmapUtil.getRoundedCornerBitmap(bitmap);
			headImageView.setImageBitmap(output);
		}
	}

	/**
	 * 推送相关配置
	 */
	private void initPushSetting() {
		// "1" means push is on and any other value means off. App.pushSwitch must not be null here
		// because equals is called on it.
		if(App.pushSwitch.equals("1")){
			pushSwitchImageView.setImageResource(R.drawable.on_green);
			nightPushLinearLayout.setVisibility(View.VISIBLE);
			pushTimeSetting();
			isPushFlg = true;
		}else{
			pushSwitchImageView.setImageResource(R.drawable.off_green);
			nightPushLinearLayout.setVisibility(View.GONE);
			timeSettingLayout.setVisibility(View.GONE);
			isPushFlg = false;
		}
	}

	/**
	 * 设置推送
	 */
	private void dealPushSetting() {
		// Turning push off hides both the night-push row and the time-window row. Turning it on
		// shows the night row and lets pushTimeSetting decide on the time row.
		if(isPushFlg){
			pushSwitchImageView.setImageResource(R.drawable.off_green);
			nightPushLinearLayout.setVisibility(View.GONE);
			timeSettingLayout.setVisibility(View.GONE);
			App.pushSwitch = "0";
			isPushFlg = false;
		}else{
			pushSwitchImageView.setImageResource(R.drawable.on_green);
			nightPushLinearLayout.setVisibility(View.VISIBLE);
			pushTimeSetting();
			App.pushSwitch = "1";
			isPushFlg = true;

		}
		// Every toggle sends the full push setup (switch, window, night flag) to the server in the
		// background. The task's result is not checked.
		new SettingClientUpdataData().execute();
	}

	/**
	 * 设置时间
	 */
	private void pushTimeSetting() {
		// When night push is "1" the time window does not apply, so its row is hidden; otherwise
		// the start/end row is shown.
		if("1".equals(App.nightPush)){
			nightSwitchImageView.setImageResource(R.drawable.on_green);
			timeSettingLayout.setVisibility(View.GONE);
		}else{
			nightSwitchImageView.setImageResource(R.drawable.off_green);
			timeSettingLayout.setVisibility(View.VISIBLE);
		}

	}
	/**
	 * 是否清除数据
	 */
	private void clearLocalDataDialog(){
		DialogListener mDialogListener = new DialogListener();
		mDialogListener.show(R.string.commonAlert, R.string.settingClearPrompt);
	}

	/**
	 * 拍照
	 */
	private void takePicture() {
		// The photo is saved as picPath/<settingPictureFile><attachNumImag>.jpeg. onActivityResult
		// rebuilds the same name to find the file, so attachNumImag must not change in between.
		Util.takePhotoPre(this, picPath,
				getResources().getString(R.string.settingPictureFile) + attachNumImag + ".jpeg");
		Intent intent1 = new Intent();
		// Sets this activity's own pending result; it has no effect on the camera activity being
		// launched.
		setResult(RESULT_OK, intent1);
	}

	/**
	 * 从相册选择
	 */
	private void uploadAlbum() {
		Util.pickPhoto(this);
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		// isFastDoubleClick drops a second tap that comes too soon, so a double tap cannot, for
		// example, start two uploads or two toggles.
		if(!SingleClickSync.isFastDoubleClick()){
			switch (view.getId()) {
			case R.id.left_part_layout:
				doBack();
				break;
			case R.id.user_info_layout:
				uploadImgBgLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.first_layout:
				//拍照
				takePicture();
				break;
			case R.id.second_layout:
				//相册
				uploadAlbum();
				break;
			case R.id.third_layout:
				//取消
				uploadImgBgLayout.setVisibility(View.GONE);
				break;
			case R.id.push_switch_img_layout:
				//推送
				dealPushSetting();
				break;
			case R.id.push_night_switch_img_layout:
				//夜间推送
				dealNightPush();
				break;
			case R.id.push_begin_time:
				//推送开始时间
				pushBeginTime();
				break;
			case R.id.push_end_time:
				//推送结束时间
				pushEndTime();
				break;
			case R.id.bottom_menu_setting_layout:
				//底部菜单设置
				Intent intent2 = new Intent(this, BottomMenuShortcutActivity.class);
				// Request code 1 is used for the child screens. onActivityResult handles only the
				// photo request codes, so their results are ignored here.
				this.startActivityForResult(intent2, 1);
				break;
			case R.id.modify_ps_layout:
				//修改密码
				updatePassWord();
				break;
			case R.id.down_load_switch_layout:
				//下载大头像
				downLoadHeadImg();
				break;
			case R.id.change_skin_layout:
				//换肤
				changeSkin();
				break;
			case R.id.change_font_layout:
				//字体大小
				changeFontSize();
				break;
			case R.id.change_language_layout:
				//选择语言
				selectLanguage();
				break;
			case R.id.clear_local_layout:
				//清空数据
				clearLocalDataDialog();
				break;
			case  R.id.about_info_layout:
				Intent intent = new Intent(this, AboutActivity.class);
				this.startActivityForResult(intent, 1);
				break;
			case R.id.help_layout:
				Intent helpIntent = new Intent(this, HelpMainListActivity.class);
				this.startActivityForResult(helpIntent, 1);
				break;
			case R.id.log_out_layout:
				//注销
				logout();
				break;
			case R.id.number_picker_bg:
				//NumberPicker背景
				cancelNumberPicker();
				break;
			default:
				break;
			}
		}
	}

	private void dealNightPush() {
		// Mirrors dealPushSetting. Night push "1" hides the time-window row, and each toggle
		// pushes the new setup to the server.
		if("1".equals(App.nightPush)){
			nightSwitchImageView.setImageResource(R.drawable.off_green);
			timeSettingLayout.setVisibility(View.VISIBLE);
			App.nightPush = "0";
		}else{
			nightSwitchImageView.setImageResource(R.drawable.on_green);
			timeSettingLayout.setVisibility(View.GONE);
			App.nightPush = "1";
		}
		new SettingClientUpdataData().execute();

	}

	/**
	 * 点击背景，消失框
	 */
	private void cancelNumberPicker() {
		// Closing the picker commits the window. savePushTime still rejects a window whose end is
		// not after its start.
		numberPickerLayout.setVisibility(View.GONE);
		savePushTime();
	}

	/**
	 * 换肤
	 */
	private void changeSkin() {
		popuType = SELECT_SKIN;
		showPopMenu();
	}

	/**
	 * 调整字体大小
	 */
	private void changeFontSize() {
		popuType = SELECT_FONT;
		showPopMenu();
	}

	/**
	 * 换密码
	 */
	private void updatePassWord() {
		// The password screen opens only after the server confirms the user's right, which happens
		// asynchronously in GetRankFlgTask.
		new GetRankFlgTask().execute();
	}

	/**
	 * 返回事件
	 */
	private void doBack() {
		// "refresh" is always true. "head" tells the caller whether the avatar was replaced during
		// this visit.
		Intent intent = new Intent();
		intent.putExtra("refresh", true);
		intent.putExtra("head", isHeadFlg);
		this.setResult(RESULT_OK, intent);
		finish();
	}
	/**
	 * 手机返回事件（使用back键返回）
	 */
	@Override
	public void backToLastActivity() {
		super.backToLastActivity();
		// Both the navigation back action and the hardware back key end in doBack, so the result
		// extras are always set before finishing.
		doBack();
	}
	/**
	 * 返回键
	 */
	@Override
	public void onBackPressed() {	
		doBack();
	}
	
	/**
	 * 选择语言
	 */
	private void selectLanguage() {
		popuType = SELECT_LANGUAGE;
		showPopMenu();
	}
	
	/**
	 * 从选择面板返回数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 相册传回的值 */
		if (requestCode == Util.PICK_PHOTO_CODE) {
			// data is null when the album picker is cancelled, so nothing happens. Otherwise the
			// URI is resolved to a file path and its byte length is shown in the confirm dialog.
			if(data!=null){
				isTakePhoto = false;
				/** 从图库中选择文件 */
				imgPath = Util.getPicturePath(data.getData(), this);
				File file = new File(imgPath);
				showAlertDialogForUpload(imgPath,file.length());
				uploadImgBgLayout.setVisibility(View.GONE);
				
			}
		} else {
			// The camera returns no usable data, so success is judged by whether the expected file
			// now exists at the rebuilt path.
			if (requestCode == Util.TAKE_PHOTO_CODE) {
				isTakePhoto = true;
				String fileName = getResources().getString(R.string.settingPictureFile) + attachNumImag + ".jpeg";
				String fullPath = picPath + "/" + fileName;
				
				File file = new File(fullPath);
				if(file.exists()){
					showAlertDialogForUpload(fullPath,file.length());
				}
				// The choice panel is hidden even if no photo was taken.
				uploadImgBgLayout.setVisibility(View.GONE);
			}
		}
	}

	public void showAlertDialogForUpload(String url,long fileSize) {
		UpLoadDialogListener upLoadDialogListener = new UpLoadDialogListener(
				url);
		// The message is built as a prefix, the formatted size and a suffix; e.g. 204800 bytes
		// goes through getSize before being joined. Pressing Continue calls uploadImg with this
		// path.
		upLoadDialogListener.show(getResources().getString(R.string.commonAlert), getResources().getString(R.string.commonFileSizeIs)+getSize(fileSize)+getResources().getString(R.string.commonSureToContinue), R.string.commonContinue, R.string.commonCancel); 
	
	}

	/**
	 * 上传图片
	 * 
	 * @param fullPath
	 */
	public void uploadImg(String fullPath) {
		
		// Shows a spinner dialog with the uploading message while the file at fullPath is sent.
		new SettingActivityUploadImageTask(SettingActivity.this,
				R.string.commonImgUpLoading, R.string.commonWait).execute(
				fullPath);
	}
	/**
	 * getSettingManager() 用户设置操作
	 */
	public synchronized SettingManager getSettingManager() {
		// Created lazily and synchronized because it is reached both from the UI thread and from
		// background tasks and GetHeadPortraitThread.
		if (settingManager == null) {
			settingManager = new SettingManager(this);
		}
		return settingManager;
	}
	/**
	 * getContactManager() 获取联系人模块管理类
	 */
	private synchronized ContactManager getContactManager() {
		// Lazily created on first use and synchronized for the same reason as getSettingManager.
		if (contactManager == null) {
			contactManager = new ContactManager();
		}
		return contactManager;
		
	}

	/**
	 * 上传成功后重新获取头像
	 */
	private class GetImgStreamTask extends AsyncTask<String, String, byte[]> {
		String url;

		public GetImgStreamTask(String url) {
			this.url = url;
		}

		@Override
		protected byte[] doInBackground(String... arg0) {
			// Downloads the current user's avatar into imagePath. The returned bytes only act as a
			// success signal; the image shown is decoded from the local file that was uploaded.
			return getContactManager().getImgStream(App.USER_ID, imagePath + "/");
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			// These flags are set even when the download returned null, so the caller still sees
			// the avatar as changed.
			App.downloadBigPhotoFlg = true;
			isHeadFlg = true;
			if (result != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true;
				options.inJustDecodeBounds = true;
				// A sample size of 2 halves each dimension, e.g. a 1200x900 photo decodes to
				// 600x450, which keeps memory use down.
				options.inSampleSize = 2;
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(url, options);
				if (bitmap != null) {
					Bitmap output = BitmapUtil.getRoundedCornerBitmap(bitmap);
					headImageView.setImageBitmap(output);
				}
				//拍照的临时文件上传后删除
				if (isTakePhoto) {
					File file = new File(url);
					if (file.exists()) {
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * 上传头像到服务器
	 * 
	 */

	class SettingActivityUploadImageTask extends
			SpinnerProgressTask<String, String> {
		public String url;

		public SettingActivityUploadImageTask(Context context,
				int dialogMessageID, int dialogTitleID) {
			super(context, dialogMessageID, dialogTitleID);
		}

		@Override
		protected String doInBackground(String... params) {

			byte[] buffer = null;
			// The path is kept in a field so onPostExecute can pass it to GetImgStreamTask.
			url = params[0];
			File f = new File(url);
			// The whole file is read into one array sized to its length, which limits the upload
			// to files that fit in an int-sized array.
			buffer = new byte[(int) f.length()];
			try {
				FileInputStream fis = new FileInputStream(url);
				// A read returning -1 (e.g. an empty file) returns null, so onPostExecute skips
				// the re-download.
				if (fis.read(buffer) == -1) {
					return null;
				}
				fis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return getSettingManager().uploadUserImage(buffer);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Only this exact reply string from uploadUserImage counts as success and triggers
			// fetching the avatar again.
			if ("sucess".equals(result)) {
				new GetImgStreamTask(url).execute();

			}
		}
	}

	@Override
	public void afterUploadImageOrAudio(List<AttachFileModel> attachList) {
		// Deletes the file at imgPath if it still exists, whichever source the image came from.
		if(isTakePhoto){
			File file = new File(imgPath);
			if(file.exists()){
				file.delete();
			}
		}else{
			File file = new File(imgPath);
			if(file.exists()){
				file.delete();
			}
		}
	}

	@Override
	protected void getExListEditContent(Intent data) {

	}

	private class LogoutUITask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			// Runs the server logout off the UI thread. The exit and the next screen follow in
			// onPostExecute.
			return getSettingManager().logout();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressLayout.setVisibility(View.GONE);
			// App.getApp().exit(false) runs before the next activity is started; isWelcomeFlg
			// picks the welcome screen or the login screen.
			App.isInteruptScheduleFlg = true;
			App.getApp().exit(false);
			if (isWelcomeFlg) {
				startActivityAnim(new Intent(SettingActivity.this,
						WelcomeActivity.class));
			} else {
				startActivityAnim(new Intent(SettingActivity.this,
						LoginActivity.class));
			}
		}
	}

	/**
	 * 清空本地数据的异步任务
	 * 
	 */
	class ClearData extends SpinnerProgressTask<Void, String> {

		public ClearData(Context context, int message, int title) {
			super(context, message, title);
		}

		@Override
		protected String doInBackground(Void... params) {
			// clearLocalData does disk and preference work, so it runs in the background behind
			// the spinner.
			return clearLocalData();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result.equals("success")){
				CommToast.show(SettingActivity.this, SettingActivity.this.getResources().getString(R.string.settingClearFinish));
			}
			// Forcing updateContactFlag makes the following fetchAddressDetail reload contacts,
			// since the cached contact data was just wiped.
			App.updateContactFlag = true;
			new GetContactInfoTask().execute();
		}
	}
	

	/**
	 * 本地存储的数据置为空
	 */
	private String clearLocalData() {
		// Deletes the app's data directory for this BASE_KEY and clears the "SP", "Calendar" and
		// "contactInfo" preference files. "settingFile" is left alone, so skin, font and
		// avatar-download choices survive.
		FileUtil.clearLocalData(Environment.getExternalStorageDirectory()+"/"+ App.APP_DIR_NAME+"/"+App.BASE_KEY);
		SharedPreferences sharedPreferences = getSharedPreferences("SP", Context.MODE_PRIVATE);
		SharedPreferences.Editor localEditor = sharedPreferences.edit();
		localEditor.clear();
		localEditor.commit();
		
		SharedPreferences calendar = getSharedPreferences("Calendar", MODE_PRIVATE);
		calendar.edit().clear().commit();
		
		SharedPreferences mSharedPreferences = SettingActivity.this.getSharedPreferences("contactInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.clear();
		mEditor.commit();
		// Always reports "success"; ClearData shows its toast only for this value.
		return "success";
	}
	
	/**
	 * 清空本地数据的确认框
	 * 
	 */
	class DialogListener extends PromptOkCancel {

		public DialogListener() {
			super(SettingActivity.this);
		}

		@Override
		protected void onOk() {
			// Confirming starts the clear with a progress dialog; cancelling does nothing.
			new ClearData(SettingActivity.this,
					R.string.settingClearing,
					R.string.commonWait).execute();
		}
	}

	/**
	 * 本机获取选择联系人中的信息 -- 异步任务
	 * 
	 * 
	 */
	private class GetContactInfoTask extends
			AsyncTask<String, String, HashMap<String, ContactModel>> {
		@Override
		protected HashMap<String, ContactModel> doInBackground(String... params) {
			// Fetches the contact map with updateContactFlag passed through; when ClearData set
			// it, the data is reloaded.
			HashMap<String, ContactModel> map = getContactManager()
					.fetchAddressDetail(2, SettingActivity.this,
							App.updateContactFlag);
			return map;
		}

		@Override
		protected void onPostExecute(HashMap<String, ContactModel> result) {
			super.onPostExecute(result);
			// Reset as soon as the fetch returns, so later fetches can use cached data again.
			App.updateContactFlag = false;
			if (result != null) {
				// Copies the map's values into a new list, which is handed to a separate thread to
				// build the JSON cache.
				contactList = new ArrayList<ContactModel>(result.values());
				getHeadPortraitThread = new GetHeadPortraitThread(contactList);
				getHeadPortraitThread.start();
			}
		}
	} 

	/**
	 * 保存联系人数据
	 */
	public void saveContactInfo() {
		// Clears the file before writing, so "contactInfo" ends up holding only the
		// "contactJsonList" key. It is called from GetHeadPortraitThread, not from the UI thread.
		SharedPreferences spConfig = getSharedPreferences("contactInfo",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spConfig.edit();
		editor.clear();
		editor.putString("contactJsonList", contactJsonList);
		editor.commit(); 
	}

	/**
	 * 下载大头像
	 */
	private void downLoadHeadImg() {
		// Flips the global flag and saves it in "settingFile" under the literal key
		// "App.isLoadHeadFlg", where it persists across clear-data.
		if(App.isLoadHeadFlg){
			downLoadSwitchImageView.setImageDrawable(getResources().getDrawable(R.drawable.off_green));
			App.isLoadHeadFlg = false;
		}else{
			downLoadSwitchImageView.setImageDrawable(getResources().getDrawable(R.drawable.on_green));
			App.isLoadHeadFlg = true;
		}
		SharedPreferences spConfig = getSharedPreferences("settingFile",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spConfig.edit();
		editor.putBoolean("App.isLoadHeadFlg", App.isLoadHeadFlg);
		editor.commit();
	}
	
	class GetHeadPortraitThread extends Thread{

		private List<ContactModel> contactList;

		public GetHeadPortraitThread(List<ContactModel> contactList) {
			super();
			this.contactList = contactList;
		}
		
		@Override
		public void run(){
			// Runs on its own thread because each avatar download, when enabled, blocks for every
			// contact in turn.
			super.run();
			try {
				JSONObject obj = new JSONObject();
				JSONArray j = new JSONArray();
				for (int i = 0; i < contactList.size(); i++) {
					if(App.isLoadHeadFlg){
						// Avatars are downloaded only when the big-avatar switch is on. The JSON
						// entry below still points to <id>.jpg either way, e.g. id "u1" becomes
						// imagePath/u1.jpg.
						getContactManager().getImgStream(contactList.get(i).getId(), imagePath+"/");
					}
					JSONObject o = new JSONObject();
					o.put("id", contactList.get(i).getId());
					o.put("dept", contactList.get(i).getDep());
					o.put("deptId", contactList.get(i).getDeptId());
					o.put("name", contactList.get(i).getName());
					o.put("imagePath", imagePath+"/"+contactList.get(i).getId()+".jpg");
					j.put(o);
				}
				obj.put("contactJsonList", j); 
				// Second pass over the built array finds the current user's entry and copies its
				// department name and id into App.USER_DEPT and App.USER_DEPT_ID.
				for (int index = 0; index < j.length(); index++) {
					JSONObject joTemp = j.getJSONObject(index);
					String id = Util.getJasonValue(joTemp, "id", "");
					if(id.equals(App.USER_ID)){
						App.USER_DEPT = Util.getJasonValue(joTemp, "dept", "");
						App.USER_DEPT_ID = Util.getJasonValue(joTemp, "deptId", "");
					}
				}
				// The array is stored as text under "contactJsonList", then a broadcast on
				// App.broadAct signals that the contact cache is rebuilt. A JSONException skips
				// both.
				contactJsonList = obj.getString("contactJsonList");
				saveContactInfo();
				Intent mIntent = new Intent(App.broadAct);
				sendBroadcast(mIntent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
	}

	/**
	 * 注销登陆
	 */
	public void logout() {

		new LogoutPromptOkCancel().show(R.string.commonAlert,
				R.string.settingLogoutMsg);
	}
	class LogoutPromptOkCancel extends PromptOkCancel {
		public LogoutPromptOkCancel() {
			super(SettingActivity.this);
		}

		@Override
		protected void onOk() {
			// With network access and a non-empty BASE_URL, the server logout runs asynchronously.
			// Otherwise the app exits locally and opens the login screen at once.
			App.isStopImgFlg = true;
			progressLayout.setVisibility(View.VISIBLE);
			if (Util.checkNetworkConnect(SettingActivity.this)
					&& !"".equals(App.BASE_URL) && App.BASE_URL != null) {
				isWelcomeFlg =false;
				new LogoutUITask().execute();
			} else {
				progressLayout.setVisibility(View.GONE);
				startActivityAnim(new Intent(SettingActivity.this,
						LoginActivity.class));
				App.getApp().exit(false);
			}

			((App) getApplication()).getChatGetMessageThread().stop();
			App.isKickOff = false;
			App.LOGIN = false;
			App.downloadBigPhotoFlg = true;
			((App) getApplication()).setMessageNull();
		}
	}

	/**
	 * 设置开始时间
	 */
	private void pushBeginTime(){
		isBeginTimeFlg = true;
		// Builds 24 labels "00:00" to "23:00". The range stops at initEndTime, so the start cannot
		// pass the current end; e.g. an end of 17 allows 00:00 to 17:00.
		String[] v = new String[24];
		for(int i=0;i<24;i++){
			if(i<10){
				v[i] = "0"+String.valueOf(i)+":00";
			}else{
				v[i] = String.valueOf(i)+":00";
			}
		}
		numberPicker.setDisplayedValues(v);
		numberPicker.invalidate();
		numberPicker.setMaxValue(initEndTime);
		numberPicker.setMinValue(0);
		numberPicker.setValue(initBeginTime);
		numberPickerLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置结束时间
	 */
	private void pushEndTime(){
		isBeginTimeFlg = false;
		// Picker index 0 stands for hour initBeginTime. The loop shifts i up to the hour to build
		// the label, then shifts it back; e.g. a start of 8 gives 16 labels, "08:00" to "23:00".
		String[] v = new String[24-initBeginTime];
		for(int i=0;i<(24 - initBeginTime);i++){
			i = i + initBeginTime;
			if(i<10){
				v[i - initBeginTime] = "0"+String.valueOf(i)+":00";
			}else{
				v[i - initBeginTime] = String.valueOf(i)+":00";
			}
			i = i - initBeginTime;
		}
		// The old labels are cleared before the range changes, so the picker never pairs the new
		// range with labels sized for a different start hour.
		numberPicker.setDisplayedValues(null);
		numberPicker.setMaxValue(24-initBeginTime-1);
		numberPicker.setDisplayedValues(v);
		numberPicker.invalidate();
		numberPicker.setMinValue(0);
		numberPicker.setMaxValue(24-initBeginTime-1);
		// Converts the stored end hour into a picker index, e.g. an end of 17 with a start of 8
		// selects index 9.
		numberPicker.setValue(initEndTime - initBeginTime);
		numberPickerLayout.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * 保存推送时间
	 */
	public void savePushTime(){
		// Saves only when end is after start, zero-padding single digits, e.g. 8 becomes "08". On
		// failure a toast is shown; the App strings keep their old values even though the labels
		// show the picked hours.
		if(initEndTime > initBeginTime){
			if(initBeginTime < 10){
				App.settingPushStartTime = "0"+initBeginTime;
			}else {
				App.settingPushStartTime = String.valueOf(initBeginTime);
			}
			if(initEndTime < 10){
				App.settingPushEndTime ="0"+initEndTime;
			}else{
				App.settingPushEndTime = String.valueOf(initEndTime);
			}
			new SettingClientUpdataData().execute();
		}else{
			Toast.makeText(SettingActivity.this, R.string.settingStartTimeMustEarly, Toast.LENGTH_LONG).show();
		}

	}
	
	private class SettingNumberPickerValueChange implements NumberPicker.OnValueChangeListener{
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			
			String s;
			// In start mode newVal is the hour itself. In end mode it is an offset from the start,
			// e.g. a start of 8 and newVal 9 give 17, shown as "17:00".
			if(isBeginTimeFlg){
				if(newVal < 10){
					s = "0"+newVal+":00";
				}else{
					s = newVal+":00";
				}
				beginTimeTextView.setText(s);
				initBeginTime = newVal;
			}else{
				int endTime = newVal + initBeginTime;
				if(endTime < 10){
					s = "0"+endTime+":00";
				}else{
					s = endTime+":00";
				}
				endTimeTextView.setText(s);
				initEndTime = initBeginTime + newVal;
			}
		}
	}



	/**
	 * 更新服务器上面消息推送的时间
	 */
	public class SettingClientUpdataData extends AsyncTask<String, String, String>{


		@Override
		protected String doInBackground(String... arg0) {
			// Sends the push switch, window and night flag together; the four empty strings fill
			// the other parameters. The returned flag is not used.
			String flg = getSettingManager().updateClientSetup(App.pushSwitch, App.settingPushStartTime, App.settingPushEndTime,"","" ,"","",App.nightPush);
			return flg;
		}


	}
	
	public class GetRankFlgTask extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... arg0) {
			// Asks the server whether the user holds the right named by this fixed code before the
			// password screen is allowed.
			return getSettingManager().getRankFlg("FUNCHr0101702");
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only the reply "true" opens the password screen, with a slide-in animation; any
			// other reply shows a no-permission toast.
			if(result.equals("true")){
				Intent intent = new Intent(SettingActivity.this, SettingModifyPsActivity.class);
				SettingActivity.this.startActivity(intent);
				SettingActivity.this.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
			}else{
				Toast.makeText(SettingActivity.this, R.string.settingNoPsRank, Toast.LENGTH_SHORT).show();
			}
		};
	}

	@Override
	public void fuctionOnClickDetail(String info) {
	}
	
	class UpLoadDialogListener extends PromptOkCancel {
		
		String url;
		public UpLoadDialogListener(String url) {
			super(SettingActivity.this);
			this.url = url;
		}

		@Override
		protected void onOk() {
			uploadImg(url);
				
		}
	}
	
	
	@Override
	public void popuJarOnDismiss() {
	}
	
	/**
	 * 展示选择菜单
	 */
	private void showPopMenu() {
		// Positions in the list must match onItemClick. Language entries follow languageList
		// order, skin is blue then grey, and font is small then big.
		themeList.clear();
		if(popuType == SELECT_LANGUAGE){
			for(LanguageItemModel languageItemModel : languageList){
				themeList.add(languageItemModel.getName());
			}
			adapter = new PopuJarCommonAdapter(this, themeList);
			mPopu = new PopuJar(this, getWindow(), adapter, true,
					getResources().getString(R.string.settingLanguageSelect));
		}else if(popuType == SELECT_SKIN){
			themeList.add(getResources().getString(R.string.settingSkinBlue));
			themeList.add(getResources().getString(R.string.settingSkinGrey));
			adapter = new PopuJarCommonAdapter(this, themeList);
			mPopu = new PopuJar(this, getWindow(), adapter, true,
					getResources().getString(R.string.settingChangeSkin));
		}else if(popuType == SELECT_FONT){
			themeList.add(getResources().getString(R.string.settingFontSmall));
			themeList.add(getResources().getString(R.string.settingFontBig));
			adapter = new PopuJarCommonAdapter(this, themeList);
			mPopu = new PopuJar(this, getWindow(), adapter, true,
					getResources().getString(R.string.settingChangeFont));
		}
		// The popup is anchored to settingLayout, which is also used as the transparent backdrop.
		mPopu.setIsTransparent(settingLayout);
		mPopu.setOnPopuItemClickListener(this);
		mPopu.setOnDismissListener(this);
		mPopu.show(settingLayout);
		
	}

	/**
	 * 展示选择的内容
	 */
	@Override
	public void onItemClick(PopuJar source, int pos, int actionId) {
		if(popuType == SELECT_LANGUAGE){
			// pos indexes languageList directly, so the popup must have been built from that list.
			// switchLanguage then normalises App.LANGUAGE_CURRENT to one of the five codes.
			LanguageItemModel languageItemModel = languageList.get(pos);
			App.LANGUAGE_CURRENT = languageItemModel.getValue();
			switchLanguage(App.LANGUAGE_CURRENT);
			promptDialog(languageItemModel.getName(),getResources().getString(R.string.settingSureLanguage));
		}else if(popuType == SELECT_SKIN){
			String skinStr = null;
			// The theme comes from skin times font size, giving four styles; e.g. a big font and
			// pos 1 select grey and AppThemeBigFontGrey.
			if(App.FONT_SIZE_INDEX ==App.FONT_BIG){
				if(pos == 0){
					App.SKIN_INDEX = App.SKIN_BLUE;
					skinStr = getResources().getString(R.string.settingSkinBlue);
					App.THEME_INDEX = R.style.AppThemeBigFontBlue;
				}else{
					App.SKIN_INDEX = App.SKIN_GREY;
					skinStr = getResources().getString(R.string.settingSkinGrey);
					App.THEME_INDEX = R.style.AppThemeBigFontGrey;
				}
			}else{
				if(pos == 0){
					App.SKIN_INDEX = App.SKIN_BLUE;
					skinStr = getResources().getString(R.string.settingSkinBlue);
					App.THEME_INDEX = R.style.AppThemeBlue;
				}else{
					App.SKIN_INDEX = App.SKIN_GREY;
					skinStr = getResources().getString(R.string.settingSkinGrey);
					App.THEME_INDEX = R.style.AppThemeGrey;
				}
			}
			saveConfig("App.SKIN_INDEX",App.SKIN_INDEX);
			ThemePreferenceHelper.setTheme(this, App.THEME_INDEX);
			// The skin takes effect through the prompt, which logs out and re-enters through the
			// welcome screen, so the skin label here is not updated.
			promptDialog(skinStr,getResources().getString(R.string.settingSureSkin));
		}else if(popuType == SELECT_FONT){
			// Font size keeps the current skin when picking the style. It applies at once through
			// reload() without a re-login prompt.
			if(App.SKIN_INDEX ==App.SKIN_GREY){
				if(pos == 0){
					App.FONT_SIZE_INDEX = App.FONT_SMALL;
					changeFontTextView.setText(R.string.settingFontSmall);
					App.THEME_INDEX = R.style.AppThemeGrey;
				}else{
					App.FONT_SIZE_INDEX = App.FONT_BIG;
					changeFontTextView.setText(R.string.settingFontBig);
					App.THEME_INDEX = R.style.AppThemeBigFontGrey;
				}
			}else{
				if(pos == 0){
					App.FONT_SIZE_INDEX = App.FONT_SMALL;
					changeFontTextView.setText(R.string.settingFontSmall);
					App.THEME_INDEX = R.style.AppThemeBlue;
				}else{
					App.FONT_SIZE_INDEX = App.FONT_BIG;
					changeFontTextView.setText(R.string.settingFontBig);
					App.THEME_INDEX = R.style.AppThemeBigFontBlue;
				}
			}
			saveConfig("App.FONT_SIZE_INDEX",App.FONT_SIZE_INDEX);
			ThemePreferenceHelper.setTheme(this, App.THEME_INDEX);
			reload();
		}
	}
	
	/**
	 * 展示选择切换的提示框
	 */
	private void promptDialog(String  changeTitle,String changeStr){
		// Shows the chosen language or skin name with a confirm message; confirming restarts the
		// session.
		PromptDialog promptDialog = new PromptDialog(this);
		promptDialog.show(changeTitle, changeStr);
	}
	
	private class PromptDialog extends PromptOkCancel{

		public PromptDialog(Context mContext) {
			super(mContext);
		}

		@Override
		protected void onOk() {
			// Same steps as the logout confirmation, except the destination is WelcomeActivity and
			// isWelcomeFlg is true.
			App.isStopImgFlg = true;
			progressLayout.setVisibility(View.VISIBLE);
			if (Util.checkNetworkConnect(SettingActivity.this)
					&& !"".equals(App.BASE_URL) && App.BASE_URL != null) {
				isWelcomeFlg =true;
				new LogoutUITask().execute();
			} else {
				progressLayout.setVisibility(View.GONE);
				startActivityAnim(new Intent(SettingActivity.this,
						WelcomeActivity.class));
				App.getApp().exit(false);
			}

			((App) getApplication()).getChatGetMessageThread().stop();
			App.isKickOff = false;
			App.LOGIN = false;
			App.downloadBigPhotoFlg = true;
			((App) getApplication()).setMessageNull();
		}
		
	}
	private void initLanguageList() {
		// Order is simplified Chinese, traditional Chinese, English, Korean, Japanese. The popup
		// positions depend on this order.
		languageList = new ArrayList<LanguageItemModel>();
		LanguageItemModel languageItemModel = new LanguageItemModel(SIMPLIFIED_CHINESE_INDEX, "中文简体",
				R.drawable.language_zh, SIMPLIFIED_CHINESE_INDEX);
		languageList.add(languageItemModel);
		LanguageItemModel languageItemModel1 = new LanguageItemModel(TRADITIONAL_CHINESE_INDEX, "中文繁體",
				R.drawable.language_zh_hk, TRADITIONAL_CHINESE_INDEX);
		languageList.add(languageItemModel1);
		LanguageItemModel languageItemModel2 = new LanguageItemModel(US_INDEX, "English",
				R.drawable.language_en, US_INDEX);
		languageList.add(languageItemModel2);
		LanguageItemModel languageItemModel3 = new LanguageItemModel(KOREA_INDEX, "한국어",
				R.drawable.language_ko, KOREA_INDEX);
		languageList.add(languageItemModel3);
		LanguageItemModel languageItemModel4 = new LanguageItemModel(JAPAN_INDEX, "日本語",
				R.drawable.language_jp, JAPAN_INDEX);
		languageList.add(languageItemModel4);
	}
	protected void switchLanguage(String language) {
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// Maps the code prefix to a Locale and normalises App.LANGUAGE_CURRENT; e.g. "zh-tw"
		// becomes TRADITIONAL_CHINESE and "zh-hk". Unknown codes fall back to simplified Chinese.
		if (language.startsWith(US_INDEX)) {
			config.locale = Locale.US;
			App.LANGUAGE_CURRENT = US_INDEX;
		} else if (language.startsWith(SIMPLIFIED_CHINESE_INDEX)) {
			if (language.endsWith("hk")||language.endsWith("tw")) {
				config.locale = Locale.TRADITIONAL_CHINESE;
				App.LANGUAGE_CURRENT = TRADITIONAL_CHINESE_INDEX;
			} else {
				config.locale = Locale.SIMPLIFIED_CHINESE;
				App.LANGUAGE_CURRENT = SIMPLIFIED_CHINESE_INDEX;
			}
		}else if(language.startsWith(JAPAN_INDEX)){
			config.locale = Locale.JAPAN;
			App.LANGUAGE_CURRENT = JAPAN_INDEX;
		}else if(language.startsWith(KOREA_INDEX)){
			config.locale = Locale.KOREA;
			App.LANGUAGE_CURRENT = KOREA_INDEX;
		} else {
			config.locale = Locale.SIMPLIFIED_CHINESE;
			App.LANGUAGE_CURRENT = SIMPLIFIED_CHINESE_INDEX;
		}
		
		// Applies the locale to this Resources instance, then stores the code passed in, not the
		// normalised one, under "language".
		resources.updateConfiguration(config, dm);
		PreferenceUtil.commitString("language", language);
	}

	/**
	 * Stores one int in "settingFile", the same file that holds the avatar-download flag and the
	 * skin and font indexes.
	 */
	private void saveConfig(String key,int value) {
		SharedPreferences spConfig = getSharedPreferences("settingFile",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spConfig.edit();
		editor.putInt(key, value);

		editor.commit();
	}
}
