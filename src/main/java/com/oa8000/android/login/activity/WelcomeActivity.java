/*
 * A splash screen that waits three seconds on a background thread and then either opens
 * LoginActivity or, when auto-login was saved and the network is up, logs in again with the stored
 * credentials. doLogin builds the base URL and device id and hands the credentials to
 * WelcomePageActivityShortUITask. On success that task saves the config, loads display settings
 * and opens the home page. It then applies the saved language and signals WelcomePageHanlder,
 * which sets up push notifications and sends the registration id. Finally the location-flag and
 * offline-calendar tasks start, and each of these tasks shares one lazily created LoginManager.
 */
package com.oa8000.android.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.android.homepage.activity.HomePageNewActivity;
import com.oa8000.android.login.manager.LoginManager;
import com.oa8000.android.schedule.manager.ScheduleManager;
import com.oa8000.android.schedule.util.DBOpenHandler;
import com.oa8000.android.util.PreferenceUtil;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class WelcomeActivity extends BaseAct {

    /**
     * Opened on "loginFile" in onCreate. doLogin reads the server, user, password and device id
     * from it, so onCreate must have run first.
     */
    private SharedPreferences sharePreferences;
    /**
     * Read once in onCreate from "passCheckStr" (default false). The runnable uses it to choose
     * between the login screen and auto-login, and doLogin copies it into App.AUTO_LOGIN.
     */
    private boolean isAutoFlg;

    /**
     * Shared by the login, registration-id and location tasks. It is created on first use rather
     * than in onCreate.
     */
    private LoginManager loginManager;

    private LinearLayout welcomeLayout;

    /**
     * Built in onCreate on the UI thread, so its messages are handled on the main looper even
     * though they are sent after the login finishes.
     */
    private WelcomePageHanlder welcomePageHanlder;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.welcome_layout );

        welcomeLayout = (LinearLayout) findViewById( R.id.welcome_bg );
        welcomeLayout.setBackgroundDrawable( getResources().getDrawable( R.drawable.welcom_layout ) );

        // 取得存放读取数据的sharePreferences
        sharePreferences = getSharedPreferences( "loginFile", Context.MODE_PRIVATE );
        // 取得是否自动登录
        isAutoFlg = sharePreferences.getBoolean( "passCheckStr", false );

        welcomePageHanlder = new WelcomePageHanlder( this );

        App.isGetContactFlg = true;

        // The wait and the routing decision run off the main thread so the splash layout stays on
        // screen meanwhile.
        new Thread( new WelcomePageActivityRunnable() ).start();
    }

    /**
     * 自动登录
     */
    private void doLogin() {
        // 取得服务器地址
        String httpServer = sharePreferences.getString( "httpServerStr", "" ).toString().trim();
        if ( httpServer.contains( "http://" ) ) {
            httpServer = httpServer.replace( "http://", "" );
            App.setBaseUrl( "http://", httpServer );
        } else if ( httpServer.contains( "https://" ) ) {
            httpServer = httpServer.replace( "https://", "" );
            App.setBaseUrl( "https://", httpServer );
        } else {
            // No scheme stored: the "httpsCheckStr" flag picks https, otherwise http is the
            // default.
            if ( sharePreferences.getBoolean( "httpsCheckStr", false ) ) {
                App.setBaseUrl( "https://", httpServer );
            } else {
                App.setBaseUrl( "http://", httpServer );
            }
        }
        // 取得用户名
        String userId = sharePreferences.getString( "cardNumStr", "" ).toString().trim();
        // 取得口令
        String pwd = sharePreferences.getString( "passwordStr", "" );

        // 获取DeviceId
        String deviceId = sharePreferences.getString( "DeviceId", "" );
        // With no stored id, the id comes from Util.getDeviceId, or from getAndroidId when that is
        // null, with the literal "123" appended. The computed id is only placed in App.DEVICE_ID
        // here, not written back to preferences.
        if ( deviceId.length() == 0 ) {
            if ( Util.getDeviceId( this ) == null ) {
                deviceId = Util.getAndroidId( this ) + "123";
            } else {
                deviceId = Util.getDeviceId( this ) + "123";
            }
            App.DEVICE_ID = deviceId;
        } else {
            App.DEVICE_ID = deviceId;
        }

        if ( isAutoFlg ) {
            App.AUTO_LOGIN = true;
        } else {
            App.AUTO_LOGIN = false;
        }
        // 登录
        WelcomePageActivityShortUITask shortUI = new WelcomePageActivityShortUITask();
        // Argument order must match doInBackground: index 0 user, 1 password, 2 server.
        shortUI.execute( userId, pwd, httpServer );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ( welcomeLayout != null ) {
            welcomeLayout.setBackgroundDrawable( null );
        }
    }

    private void setStyleCustom() {
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder( this,
                R.layout.customer_notitfication_layout, R.id.cus_icon, R.id.cus_title, R.id.cus_text );
        builder.layoutIconDrawable = R.drawable.ic_launcher;
        builder.developerArg0 = "developerArg2";
        JPushInterface.setPushNotificationBuilder( 2, builder );
    }

    /**
     * 取得数据处理层Get
     * 
     * @return LoginManager
     */
    private synchronized LoginManager getLoginManager() {
        // Synchronized so callers on the UI thread and on AsyncTask threads end up with one
        // instance.
        if ( null == loginManager ) {
            loginManager = new LoginManager();
        }
        return loginManager;
    }

    /**
     * Runs getWapLogin off the UI thread. A null result means the login failed and leads to
     * LoginActivity, while a non-null result continues the post-login sequence in onPostExecute.
     */
    class WelcomePageActivityShortUITask extends AsyncTask<String, String, String> {

        String id;
        String pwd;
        String url;

        /**
         * Logs in on a background thread
         */
        @Override
        protected String doInBackground( String... params ) {

            // Expects exactly three params. Fewer would throw outside the try block below, so that
            // error is not caught here.
            id = params[0];
            pwd = params[1];
            url = params[2];

            String login;
            try {
                App.isStopImgFlg = false;
                login = getLoginManager().getWapLogin( id, pwd );
            } catch (Exception e) {
                // On an exception the login screen is opened and the activity finished right here.
                // The null returned next then reaches onPostExecute, whose isFinishing check keeps
                // a second LoginActivity from opening.
                Intent intent = new Intent( WelcomeActivity.this, LoginActivity.class );
                intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                getApplicationContext().startActivity( intent );
                overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out );
                WelcomeActivity.this.finish();
                login = null;
            }

            return login;
        }

        /**
         * Called after execute
         */
        @Override
        protected void onPostExecute( String s ) {
            super.onPostExecute( s );
            if ( s == null ) {
                // Reaching past this check means getWapLogin returned null without throwing, so
                // the login screen still has to be opened.
                if ( WelcomeActivity.this.isFinishing() ) {
                    return;
                }
                Intent intent = new Intent( WelcomeActivity.this, LoginActivity.class );
                intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                getApplicationContext().startActivity( intent );
                overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out );
                WelcomeActivity.this.finish();
                return;
            }
            try {
                // Any exception in this block, including from isGroup or saveConfig, sends the
                // user to the login screen instead of the home page.
                App.isGroupFlag = getLoginManager().isGroup();
                // Runs after the login so it persists the App values as they stand once login has
                // completed.
                saveConfig();
                SharedPreferences seetingConfig = getSharedPreferences( "settingFile", Context.MODE_PRIVATE );
                // The settings file defaults are blue skin, small font and head images on.
                App.SKIN_INDEX = seetingConfig.getInt( "App.SKIN_INDEX", App.SKIN_BLUE );
                App.FONT_SIZE_INDEX = seetingConfig.getInt( "App.FONT_SIZE_INDEX", App.FONT_SMALL );
                App.isLoadHeadFlg = seetingConfig.getBoolean( "App.isLoadHeadFlg", true );
                Intent intent = new Intent( WelcomeActivity.this, HomePageNewActivity.class );
                startActivityAnim( intent );
                dealWithLanguage();

                // The handler ignores the message code. It only sets the push notification builder
                // and starts the registration-id upload on the main thread.
                welcomePageHanlder.sendEmptyMessage( 0 );
                // The location-flag task only runs when a user id is known.
                if ( App.USER_ID != null ) {
                    startGetSendLocationToServerFlgTask();
                }

                startGetCalendarDataTask();

                WelcomeActivity.this.finish();

            } catch (Exception e) {
                Intent intent = new Intent( WelcomeActivity.this, LoginActivity.class );
                intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                getApplicationContext().startActivity( intent );
                overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out );
                WelcomeActivity.this.finish();
            }
        }
    }

    /**
     * 线程
     */
    class WelcomePageActivityRunnable implements Runnable {

        @Override
        public void run() {
            try {
                // 等待3秒钟
                Thread.sleep( 3000 );
                // 判断是否自动登录
                if ( !isAutoFlg ) {
                    Intent intent = new Intent( WelcomeActivity.this, LoginActivity.class );
                    intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                    getApplicationContext().startActivity( intent );
                    overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out );
                    WelcomeActivity.this.finish();
                } else {

                    // 判断网络是否连接
                    if ( Util.checkNetworkConnect( WelcomeActivity.this ) ) {
                        doLogin();
                    } else {
                        Intent intent = new Intent( WelcomeActivity.this, LoginActivity.class );
                        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                        getApplicationContext().startActivity( intent );
                        overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out );
                        WelcomeActivity.this.finish();
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the message sent by onPostExecute after a successful login and does the push setup
     * on the UI thread.
     */
    private class WelcomePageHanlder extends Handler {
        WeakReference<Activity> mActivityReference;

        public WelcomePageHanlder( Activity activity ) {
            this.mActivityReference = new WeakReference<Activity>( activity );
        }

        @Override
        public void handleMessage( Message msg ) {
            super.handleMessage( msg );
            // The notification builder is registered under id 2 before the registration id is
            // uploaded.
            setStyleCustom();

            // The registration id is read when the message is handled and passed as parameter 0.
            new UpdateRegistrationIdTask().execute( JPushInterface.getRegistrationID( WelcomeActivity.this ) );
        }
    }

    private class UpdateRegistrationIdTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground( String... params ) {
            // An exception leaves the result null. This task has no onPostExecute, so the result
            // is not used either way.
            String result = null;
            try {
                result = getLoginManager().updateBaiduId( params[0] );
            } catch (Exception e) {
            }
            return result;
        }
    }

    public void startGetCalendarDataTask() {
        if ( DBOpenHandler.mInstance != null ) {
            DBOpenHandler.mInstance = null;
        }

        GetCalendarDataTask getCalendarThread = new GetCalendarDataTask();
        // Priority 3 is below Thread.NORM_PRIORITY (5), so the calendar download competes less
        // with UI work.
        getCalendarThread.setPriority( 3 );
        getCalendarThread.start();
    }

    /**
     * 线程获取离线日程
     */
    public class GetCalendarDataTask extends Thread {

        @Override
        public void run() {
            ScheduleManager offlineCalendarData = new ScheduleManager();
            offlineCalendarData.getCalendarData( WelcomeActivity.this, false, null );
        }
    }

    public void startGetSendLocationToServerFlgTask() {
        GetSendLocationToServerFlgTask task = new GetSendLocationToServerFlgTask();
        task.execute();
    }

    public class GetSendLocationToServerFlgTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground( String... params ) {
            // Creates the shared manager directly if no earlier step has done so.
            if ( loginManager == null ) {
                loginManager = new LoginManager();
            }
            return loginManager.getSendLocationToServerFlg( "" );
        }

        /**
         * Runs on the UI thread after getSendLocationToServerFlg returns. The returned string is
         * not stored; instead the prior "locationInfoFile" entries are cleared and replaced with
         * whatever flag and work times App holds at that moment.
         */
        protected void onPostExecute( String result ) {
            super.onPostExecute( result );

            SharedPreferences locationFile = App.baseAct.getSharedPreferences( "locationInfoFile", Context.MODE_PRIVATE );
            SharedPreferences.Editor locationEditor = locationFile.edit();
            locationEditor.clear();
            locationEditor.putBoolean( "App.sendLocationToServerFlg", App.sendLocationToServerFlg );
            locationEditor.putString( "App.workStartTime", App.workStartTime );
            locationEditor.putString( "App.workEndTime", App.workEndTime );
            locationEditor.commit();
        }

    }

    private void dealWithLanguage() {
        // App.LANGUAGE receives the country code of the current configuration. The "language"
        // preference defaults to the system language and is then applied and saved by
        // switchLanguage.
        App.LANGUAGE = getResources().getConfiguration().locale.getCountry();
        PreferenceUtil.init( this );
        String lan = Locale.getDefault().getLanguage();
        App.LANGUAGE_CURRENT = PreferenceUtil.getString( "language", lan );
        switchLanguage( App.LANGUAGE_CURRENT );
    }

    /**
     * 设置语言
     * 
     * @param language
     */
    protected void switchLanguage( String language ) {
        // 设置应用语言类型
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Prefix matching is case-sensitive: "zh_tw" gives traditional Chinese, "zh_TW" or "zh"
        // give simplified, "ja" gives Japan, and anything unmatched such as "fr" falls back to
        // simplified Chinese.
        if ( language.startsWith( "en" ) ) {
            config.locale = Locale.US;
        } else if ( language.startsWith( "zh" ) ) {
            if ( language.endsWith( "hk" ) || language.endsWith( "tw" ) ) {
                config.locale = Locale.TRADITIONAL_CHINESE;
            } else {
                config.locale = Locale.SIMPLIFIED_CHINESE;
            }
        } else if ( language.startsWith( "ja" ) ) {
            config.locale = Locale.JAPAN;
        } else if ( language.startsWith( "ko" ) ) {
            config.locale = Locale.KOREA;
        } else {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        }
        // Changes the activity's Resources in place. The raw language string is then stored
        // unchanged, so "fr" stays saved as "fr" even though simplified Chinese is shown.
        resources.updateConfiguration( config, dm );
        PreferenceUtil.commitString( "language", language );
    }

    /**
     * 系统设置保存
     */
    private void saveConfig() {
        // clear() drops every earlier key so only the values below remain. commit() writes them
        // synchronously before the home page flow continues.
        SharedPreferences spConfig = getSharedPreferences( "configFile", Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = spConfig.edit();
        editor.clear();

        editor.putString( "App.USER_ID", App.USER_ID );
        editor.putString( "App.USER_NAME", App.USER_NAME );
        editor.putString( "App.USER_PW", App.USER_PW );
        editor.putString( "App.LOGIN_S_ID", App.LOGIN_S_ID );
        editor.putString( "App.API_KEY", App.API_KEY );

        editor.putBoolean( "App.showTrace03", App.showTrace03 );
        editor.putBoolean( "App.showTrace04", App.showTrace04 );
        editor.putBoolean( "App.fileReport", App.fileReport );
        editor.putString( "App.BASE_URL", App.BASE_URL );
        editor.putString( "App.BASE_DOMAIN", App.BASE_DOMAIN );
        editor.putString( "App.BASE_KEY", App.BASE_KEY );
        editor.putBoolean( "App.AUTO_LOGIN", App.AUTO_LOGIN );

        editor.commit();
    }

    @Override
    public void onBackPressed() {
        // Back does not simply close the splash. It asks for confirmation, and OK finishes this
        // activity and calls the app's exit with true.
        new LoginActivityPromptOKCancel( this ).show( R.string.commonAlert, R.string.sureToLoginOut );
    }

    class LoginActivityPromptOKCancel extends PromptOkCancel {

        public LoginActivityPromptOKCancel( Context context ) {
            super( context );

        }

        @Override
        protected void onOk() {
            WelcomeActivity.this.finish();
            App.getApp().exit( true );
        }
    }
}
