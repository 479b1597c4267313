/*
 * Acts as the process-wide application object. At startup it captures the application context,
 * starts push messaging, reads the device ID, sends standard error to a log file on external
 * storage and starts the head-portrait watcher. Many static fields act as shared session, server
 * and setting state that other code reads and writes, and two static tables map file extensions to
 * attachment icons. Activities are tracked in two groups through addActivity and removeActivity;
 * retainActivity trims each group to its three newest entries and exit finishes every tracked one.
 * The message and rank databases and the chat message thread are built on first request and then
 * reused.
 */
package com.oa8000.android;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.widget.PopupWindow;

import cn.jpush.android.api.JPushInterface;

import com.oa8000.android.chat.util.ChatGetMessageThread;
import com.oa8000.android.chat.util.MessageDB;
import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.android.common.util.HeadPortraitWatcher;
import com.oa8000.android.menu.model.MainBottomModel;
import com.oa8000.android.sort.adapter.FiltrateListAdapter;
import com.oa8000.android.util.RankDB;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class App extends MultiDexApplication {

	/** 应用context */
	private static Context context;

    public static final String LINK_TYPE_MSG_TRACE_VIEW = "msgTraceView";

	/** 设备ID */
	public static String DEVICE_ID = null;

	/** 请求域名 */
	public static String BASE_DOMAIN;
	/** 请求地址 */
	public static String BASE_URL;

	/** 程序目录 */
	public static String APP_DIR_NAME = "协同OA系统";

    /** 登录账号ID */
    public static String LOGIN_S_ID = null;
    /** 用户ID */
    public static String USER_ID = null;
    /** 用户部门 */
    public static String USER_DEPT = null;
    /** 用户部门ID */
    public static String USER_DEPT_ID = null;
    /** 更新通讯录 */
    public static boolean updateContactFlag = true;

    /** 判断是否登录 **/
    public static boolean LOGIN;
    /** 用户名 */
    public static String USER_NAME;
    /** 用户密码 */
    public static String USER_PW;

    /**
     * 免密登录随机码
     */
    public static String randomCode = "";

	/** 文件分段大小 */
	public static final int DEFAULT_FILE_SEGMENT_SIZE = 0x80000;
	/** 默认客户端IP */
	public static final String DEFAULT_CLIENT_IP = "192.168.1.1";
	/** 附件默认图标 */
	public static final int FILE_DEFAULT_IMG = R.drawable.attachment_default;
	public static final int FILE_DEFAULT_IMG_S = R.drawable.attachment_default_s;
	/** 文件后缀 */
	public static final String FILE_SUFFIX = "dat";
	public static final String KEY_ATTACHMENTS = "attachments";
	/** 超链type类型 */
	public static final String LINK_TYPE_MESSAGE_TRACE = "IMSG";
	public static final String LINK_TYPE_TRACE_M = "traceWait";
	public static final String LINK_TYPE_TRACEREAD_M = "traceHandout";
	public static final String LINK_TYPE_MEETING_M = "MEETING";
	public static final String LINK_TYPE_MY_TRACE = "traceMe";
	public static final int TRACE = 0;
	public static String info = null;
	public static String broadAct = "broadAct";
	public static int GOTO_TYPE = 0;
	public static Activity chatTalkAct = null;
	/** 标识服务端版本 */
	public static String SERVER_FLG;

	/** 是否自动注册 */
	public static String autoRegistrationFlg;

	public static boolean fileReport;

	public static boolean isMultilevelChat;

	public static String LINK_ID;
	/**
	 * The integer link-type codes run from 1 to 5; nothing here maps them to the string link-type
	 * constants above.
	 */
	public static final int LINK_TYPE_MSG = 0x1;
	public static final int LINK_TYPE_TRACE = 0x2;
	public static final int LINK_TYPE_TRACEREAD = 0x3;
    public static final int LINK_TYPE_MEETING = 0x4;
    public static final int LINK_TYPE_CHAT = 0x5;
	/** 字体大小 大 */
	public static final int FONT_BIG = 0x1;
	/** 字体大小 小 */
	public static final int FONT_SMALL = 0x0;
	/**
	 * Meant to hold FONT_BIG or FONT_SMALL; as an unassigned static int it starts at 0, which
	 * equals FONT_SMALL.
	 */
	public static int FONT_SIZE_INDEX;
	/** 皮肤 */
	public static final int SKIN_BLUE = 0;
	public static final int SKIN_GREY = 1;
	/**
	 * Meant to hold SKIN_BLUE or SKIN_GREY; it starts at 0, which equals SKIN_BLUE.
	 */
	public static int SKIN_INDEX;
	public static int THEME_INDEX;
	public static String BASE_KEY;

    /* API */
    public static String API_KEY;
    /**
     * 语言
     */
    public static String LANGUAGE;
    /**
     * 语言
     */
    public static String LANGUAGE_CURRENT = "";
    /**
     * The three counters start at 0 until other code assigns them.
     */
    public static int todayNum, lastWeekNum, yesterdayNum;
    public static boolean chatFlg;
    public static final String ALL_USER = ";;";
    public final static int CC_COMPANY = 2;

    /***
     * 系统版本
     */
    public static String systemVerson;

    /**
     * Keys are lowercase extensions without the dot. HashMap lookups are case-sensitive, so "PDF"
     * finds nothing, and a null result means no icon is registered for that extension.
     */
    public static Map<String, Integer> fileTypeImageMap = new HashMap<String, Integer>();

    static {
        fileTypeImageMap.put("xls", R.drawable.attachment_excel_s);
        fileTypeImageMap.put("xlsx", R.drawable.attachment_excel_s);
        fileTypeImageMap.put("pdf", R.drawable.attachment_pdf_s);
        fileTypeImageMap.put("ppt", R.drawable.attachment_ppt_s);
        fileTypeImageMap.put("txt", R.drawable.attachment_txt_s);
        fileTypeImageMap.put("doc", R.drawable.attachment_word_s);
        fileTypeImageMap.put("docx", R.drawable.attachment_word_s);

        fileTypeImageMap.put("zip", R.drawable.attachment_zip_s);
        fileTypeImageMap.put("bmp", R.drawable.attachment_jpeg_s);
        fileTypeImageMap.put("chm", R.drawable.attachment_chm_s);
        fileTypeImageMap.put("csv", R.drawable.attachment_csv_s);
        fileTypeImageMap.put("jpg", R.drawable.attachment_jpeg_s);
        fileTypeImageMap.put("jpeg", R.drawable.attachment_jpeg_s);
        fileTypeImageMap.put("mdb", R.drawable.attachment_mdb);
        fileTypeImageMap.put("media", R.drawable.attachment_media);

        fileTypeImageMap.put("mp3", R.drawable.attachment_mp3);
        fileTypeImageMap.put("mp4", R.drawable.attachment_mp4);
        fileTypeImageMap.put("mov", R.drawable.attachment_mp4);

        fileTypeImageMap.put("pdf", R.drawable.attachment_pdf_s);
        fileTypeImageMap.put("png", R.drawable.attachment_jpeg_s);
        fileTypeImageMap.put("pps", R.drawable.attachment_ppt_s);

        fileTypeImageMap.put("rar", R.drawable.attachment_zip_s);
        fileTypeImageMap.put("rtf", R.drawable.attachment_word_s);
        fileTypeImageMap.put("sql", R.drawable.attachment_sql_s);
        fileTypeImageMap.put("sys", R.drawable.attachment_sys);
        fileTypeImageMap.put("vsd", R.drawable.attachment_vsd_s);
        // The amr key maps to an audio-play drawable rather than an attachment drawable.
        fileTypeImageMap.put("amr", R.drawable.audio_play_caf2);
        fileTypeImageMap.put("ini", R.drawable.attachment_sys);
        fileTypeImageMap.put("html", R.drawable.attachment_html);
    }

    /**
     * Second extension table with mostly the same keys, but some values differ: bmp maps to
     * attachment_bmp_s here and to attachment_jpeg_s in fileTypeImageMap, and amr and media also
     * use other drawables. mdb, mp3, pps and rtf are absent here, and raq exists only here, so one
     * extension can give a different icon, or none, depending on the map consulted.
     */
    public static Map<String, Integer> fileTypeSmallImageMap = new HashMap<String, Integer>();

    static {

        fileTypeSmallImageMap.put("xls", R.drawable.attachment_excel_s);
        fileTypeSmallImageMap.put("xlsx", R.drawable.attachment_excel_s);
        fileTypeSmallImageMap.put("pdf", R.drawable.attachment_pdf_s);
        fileTypeSmallImageMap.put("ppt", R.drawable.attachment_ppt_s);
        fileTypeSmallImageMap.put("txt", R.drawable.attachment_txt_s);
        fileTypeSmallImageMap.put("doc", R.drawable.attachment_word_s);
        fileTypeSmallImageMap.put("docx", R.drawable.attachment_word_s);
        fileTypeSmallImageMap.put("zip", R.drawable.attachment_zip_s);
        fileTypeSmallImageMap.put("bmp", R.drawable.attachment_bmp_s);
        fileTypeSmallImageMap.put("chm", R.drawable.attachment_chm_s);
        fileTypeSmallImageMap.put("csv", R.drawable.attachment_csv_s);
        fileTypeSmallImageMap.put("jpg", R.drawable.attachment_jpeg_s);
        fileTypeSmallImageMap.put("png", R.drawable.attachment_jpeg_s);
        fileTypeSmallImageMap.put("jpeg", R.drawable.attachment_jpeg_s);
        fileTypeSmallImageMap.put("media", R.drawable.attachment_media_s);
        fileTypeSmallImageMap.put("pdf", R.drawable.attachment_pdf_s);
        fileTypeSmallImageMap.put("rar", R.drawable.attachment_zip_s);
        fileTypeSmallImageMap.put("sql", R.drawable.attachment_sql_s);
        fileTypeSmallImageMap.put("vsd", R.drawable.attachment_vsd_s);
        fileTypeSmallImageMap.put("raq", R.drawable.attachment_zip_s);
        fileTypeSmallImageMap.put("amr", R.drawable.audio_play_doc_caf2);
        fileTypeSmallImageMap.put("mp4", R.drawable.attachment_mp4);
        fileTypeSmallImageMap.put("mov", R.drawable.attachment_mp4);
        fileTypeSmallImageMap.put("sys", R.drawable.attachment_sys);
        fileTypeSmallImageMap.put("ini", R.drawable.attachment_sys);
        fileTypeSmallImageMap.put("html", R.drawable.attachment_html);

    }

    /**
     * Every module and feature switch starts as true, so each feature counts as enabled until
     * other code clears its flag.
     */
    public static PopupWindow popWindow;
    public static boolean trace03Module = true;
    public static boolean trace04Module = true;
    public static boolean reportModule = true;
    public static boolean diaryFlg = true;
    public static boolean diaryModule = true;
    public static boolean chatModule = true;
    public static boolean taskModule = true;
    public static boolean fileModule = true;
    public static boolean trace01Flg = true;
    public static boolean trace01Module = true;
    public static boolean attendanceModule = true;
    public static boolean calendarFlg = true;
    public static boolean calendarModule = true;
    public static boolean msgModule = true;
    public static boolean addressModule = true;
    public static boolean webModule = true;
    public static boolean meetingFlg = true;
    public static boolean meetingModule = true;
    public static boolean taskCreateFlg = true;
    public static boolean msgCreateFlg = true;
    public static boolean traceCreateFlg = true;
    public static boolean trace001Flg = true;
    public static boolean trace002Flg = true;
    public static boolean trace003Flg = true;
    public static boolean trace004Flg = true;
    public static boolean attendanceFlag = true;
    public static boolean addressFlg = true;
    /**
     * 判断是否是群聊，进行群聊
     */
    public static boolean isGroupFlag;
    /**
     * 推送新消息，分组声音开关
     */
    public static boolean isChatPushGroupBeep;
    /**
     * 推送新消息，声音开关
     */
    public static boolean isChatPushBeep;
    /**
     * 推送新消息，推送开关
     */
    public static boolean isChatPush;
    /**
     * 接收客户端消息，接收开关
     */
    public static boolean isAcceptChatFromClientFlg;
    /**
     * 接收wap消息，接收开关
     */
    public static boolean isAcceptChatFromWapFlg;
    /**
     * Of these four push settings, only pushSwitch starts as an empty string; the other three
     * start null.
     */
    public static String nightPush, pushSwitch = "", settingPushStartTime,
            settingPushEndTime;
    public static String workStartTime = "";
    public static String workEndTime = "";
    public static boolean showTrace03, showTrace04;
    public static boolean isKickOff;

    public static boolean isStopImgFlg;
    /**
     * 是否记录定位，发送给服务端
     */
    public static boolean sendLocationToServerFlg;
    public static boolean isAutoSettingFlg;
    /**
     * 是否返回到首页
     */
    public static boolean returnMainDesk;

    public static boolean taskFlg;

    public static boolean AUTO_LOGIN;
    /**
     * Each of these keys holds its own field name as text. Because they are not final, an
     * assignment anywhere would change the key for every reader.
     */
    public static String MsgId = "msgId";
    public static String scheduleId = "scheduleId";
    public static String traceId = "traceId", docId = "docId",
            contactId = "contactId";
    public static String meetingId = "meetingId", chatId = "chatId",
            diaryId = "diaryId";
    public static String incomeId = "incomeId", dispatchId = "dispatchId";
    public static String reportId = "reportId";
    public static String webId = "webId";
    public static String taskId = "taskId";
    public static String checkId = "checkId";
    // 打开语音，打开照片的标识
    public static int chatVoiceFlg = 0;

    /**
     * 推送ID
     */
    public static String JPUSH_ID;

    public static boolean isLoadHeadFlg = true;

    public static int traceMark;
    /**
     * 类型
     */
    public final static int SENDDOC = 0x1;
    public final static int RECEIVEDOC = 0x2;
    public final static int DOC_KNOWLEDGE = 0x1;
    public final static int DOC_DOWNLOAD = 0x2;
    public final static int DOC_JOURNAL = 0x3;
    public final static int DOC_RULE = 0x4;
    public final static int DOC_PERSONAL = 0x6;

    public static boolean downloadBigPhotoFlg = true;
    public static long rawContactId;
    public static HeadPortraitWatcher headPortraitWatcher;

    /**
     * Stays null until other code assigns it, so readers must check for null.
     */
    public static HashMap<String, MainBottomModel> shortcutMap = null;

    public static Activity recordLastAct = null;

    public static String SERVER_6 = "6";
    public static String SERVER_7 = "7";

    // 是否中断计划的标识
    public static boolean isInteruptScheduleFlg = false;

    /**
     * Starts empty; version switches are only present once other code puts them in.
     */
    public static Map<String, Boolean> versionControlMap = new HashMap<String, Boolean>();

    /**
     * 任务筛选adapter
     */
    public static FiltrateListAdapter filtrateListAdapter;
    /**
     * 判断是否要获取通讯录
     */
    public static boolean isGetContactFlg = false;

    /**
     * Null until assigned elsewhere.
     */
    public static List<String> htmlModule;

    /**
     * Activity 管理
     */
    private List<Activity> activitys = null;
    /**
     * Holds activities whose simple class name contains "List", in insertion order, so index 0 is
     * the oldest. retainActivity relies on that order. The unnumbered activitys list above is only
     * a scratch union rebuilt by removeActivity and exit.
     */
    private List<Activity> listActivitys = null;
    /**
     * Holds all other tracked activities, also oldest first.
     */
    private List<Activity> otherActivitys = null;

    /**
     * Set in onCreate, so getApp returns null before onCreate has run.
     */
    private static App app;
    public static BaseAct baseAct;
    /**
     * Set by rememberAct. retainActivity drops this activity from tracking but never finishes it.
     */
    private Activity currentAct;

    @Override
    public void onCreate() {
        super.onCreate();
        // The context must be stored before registerListener runs, because the watcher is built
        // from this static field.
        context = getApplicationContext();
        //开启JPush调试模式
        JPushInterface.setDebugMode(true);
        //极光推送初始化
        JPushInterface.init(this);
        app = this;
        // 获取设备ID
        DEVICE_ID = Util.getDeviceId(this);
        // Runs before the activity lists exist. A failure to open the log file is caught, so
        // startup continues.
        setErrorFile();
        registerListener();
        // The lists are created last, so addActivity, removeActivity and the other list methods
        // work only after onCreate has finished.
        activitys = new LinkedList<Activity>();
        listActivitys = new LinkedList<Activity>();
        otherActivitys = new LinkedList<Activity>();
    }

    /**
     * 启动头像监听
     */
    public void registerListener() {
        // Each call builds and starts a new watcher and stores it in the static field that other
        // code reads.
        headPortraitWatcher = new HeadPortraitWatcher(context);
        headPortraitWatcher.start();
    }

    public static Context getAppContext() {
        return context;
    }

    /**
     * Static and synchronized on the App class; it returns whatever onCreate stored.
     */
    public static synchronized App getApp() {
        return app;
    }

    private RankDB rankDB;

    private MessageDB messageDB;

    private ChatGetMessageThread chatGetMessageThread;

    /**
     * Creates the database on the first call and returns the same instance afterwards.
     * Synchronizing on this App means two threads calling at once build only one instance.
     */
    public synchronized RankDB getRankDB() {
        if (rankDB == null) {
            rankDB = new RankDB(this);
        }
        return rankDB;
    }

    /**
     * Same lazy pattern as getRankDB. After setMessageNull, the next call builds a new MessageDB.
     */
    public synchronized MessageDB getMessageDB() {
        if (messageDB == null) {
            messageDB = new MessageDB(this);
        }
        return messageDB;
    }

    /**
     * Only constructs the object on first use; nothing in this method starts it.
     */
    public synchronized ChatGetMessageThread getChatGetMessageThread() {
        if (chatGetMessageThread == null) {
            chatGetMessageThread = new ChatGetMessageThread();
        }
        return chatGetMessageThread;
    }

    /**
     * 置空消息数据库，下次获取时重新创建
     */
    public void setMessageNull() {
        // Only the reference is dropped, outside the lock used by getMessageDB; the old instance
        // is not touched here.
        if (messageDB != null) {
            messageDB = null;
        }
    }

    /**
     * 创建程序目录，并将错误输出重定向到日志文件
     */
    private void setErrorFile() {
        // Creates the app folder first so the log file's parent exists. File.mkdir creates only
        // the last path element.
        makeRootDirectory(Environment.getExternalStorageDirectory() + "/"
                + App.APP_DIR_NAME);
        File file = null;
        file = new File(Environment.getExternalStorageDirectory() + "/"
                + App.APP_DIR_NAME + "/htoaError.log");
        PrintStream ps = null;
        try {
            // PrintStream(File) creates the file or truncates an existing one, so each process
            // start begins a new log. If opening fails, the stack trace goes to the previous
            // stderr and System.err stays unchanged.
            ps = new PrintStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (ps != null) {
            // From here on, everything written to System.err, including printStackTrace output,
            // goes to htoaError.log.
            System.setErr(ps);
        }
    }

    /**
     * 创建一存放目录
     *
     * @param filePath
     */
    private void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            // An existing directory is left alone. Any exception is swallowed, so a failed mkdir
            // shows up only when the PrintStream cannot open the file.
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 设置访问地址
     *
     * @param protocol 协议
     * @param address  地址
     */
    public static void setBaseUrl(String protocol, String address) {
        BASE_DOMAIN = protocol + address;
        BASE_URL = BASE_DOMAIN + "/OAapp/WebObjects/OAapp.woa/ws/";

    }

    public void addActivity(Activity activity) {
        // Grouping depends only on the simple class name: a class named FooListAct goes to
        // listActivitys, while FooAct goes to otherActivitys.
        if (activity.getClass().getSimpleName().contains("List")) {
            if (listActivitys != null && listActivitys.size() > 0) {
                // Duplicates are skipped, so adding an activity again keeps its original position
                // and age for retainActivity.
                if (!listActivitys.contains(activity)) {
                    listActivitys.add(activity);
                }
            } else {
                listActivitys.add(activity);
            }
        } else {
            if (otherActivitys != null && otherActivitys.size() > 0) {
                if (!otherActivitys.contains(activity)) {
                    otherActivitys.add(activity);
                }
            } else {
                otherActivitys.add(activity);
            }
        }
    }

    public void removeActivity(Activity activity) {
        // Removing from both lists is harmless when the activity is in only one. activitys is then
        // rebuilt as the list activities followed by the other activities.
        listActivitys.remove(activity);
        otherActivitys.remove(activity);
        activitys.clear();
        activitys.addAll(listActivitys);
        activitys.addAll(otherActivitys);
        if (activitys != null && activitys.size() > 0) {
            if (activitys.contains(activity))
                activitys.remove(activity);
        }
    }

    /**
     * 清除掉集合中多余的acitvity，只保留最近的三个列表页面和三个其他类型页面
     */
    public void retainActivity() {
        List<Activity> deleteList = new ArrayList<Activity>();
        List<Activity> deleteOtherList = new ArrayList<Activity>();

        // With five list activities the loop runs for i = 0 and 1, selecting the two oldest and
        // keeping indices 2 to 4. With three or fewer, nothing is selected.
        if (listActivitys != null && listActivitys.size() > 3) {
            for (int i = 0; i < listActivitys.size() - 3; i++) {
                Activity activity = listActivitys.get(i);
                deleteList.add(activity);
            }
        }
        // Selected activities leave tracking before they are finished. An entry equal to
        // currentAct leaves the list too but stays open.
        listActivitys.removeAll(deleteList);
        for (Activity activity : deleteList) {
            if (!activity.equals(currentAct)) {
                activity.finish();
            }
        }
        // The same rule applies to the other group: only its three newest entries stay tracked.
        if (otherActivitys != null && otherActivitys.size() > 3) {
            for (int i = 0; i < otherActivitys.size() - 3; i++) {
                Activity activity = otherActivitys.get(i);
                deleteOtherList.add(activity);
            }
        }
        otherActivitys.removeAll(deleteOtherList);
        for (Activity activity : deleteOtherList) {
            if (!activity.equals(currentAct)) {
                activity.finish();
            }
        }
    }

    /**
     * 存储当前activity
     *
     * @param currentAct
     */
    public void rememberAct(Activity currentAct) {
        // Stores only a reference. In this class it is read only by retainActivity, to spare that
        // activity from finish.
        this.currentAct = currentAct;
    }

    /***
     * 获取集合中acitvity 的数量
     *
     * @return int
     */
    public int getActivityCount() {
        // Counts both tracked groups directly, so the result does not depend on the scratch list
        // activitys being up to date.
        return listActivitys.size() + otherActivitys.size();
    }

    /**
     * 退出方法
     *
     * @param exitFlag true：退出应用 false：只关闭所有页面
     */
    public void exit(boolean exitFlag) {
        // Rebuilds the union with list activities first. Iterating from the end then finishes the
        // newest other activities first and the oldest list activity last.
        activitys.clear();
        activitys.addAll(listActivitys);
        activitys.addAll(otherActivitys);
        if (activitys != null && activitys.size() > 0) {
            for (int i = activitys.size() - 1; i >= 0; i--) {
                Activity activity = activitys.get(i);
                activity.finish();
            }
        }
        // Only the scratch list is cleared here; listActivitys and otherActivitys still hold the
        // finished activities until removeActivity is called for each.
        activitys.clear();
        if (exitFlag) {
            // Ends the whole process with status 0. With false, the process and all static fields
            // stay alive.
            System.exit(0);
        }
    }


    public static class Logger {

        public static void e(String tag, String msg) {
        }

        public static void e(String tag, String msg, Throwable throwable) {
        }
    }

    /**
     * Both prefixes include the "://" separator, so either can be passed to setBaseUrl as the
     * protocol and joined directly to a host.
     */
    public static final String HTTP_PREFIX = "http://";

    public static final String HTTPS_PREFIX = "https://";
    public static final String DEBUG_TAG = "HTOA DEBUG TAG:";
    public static final String COM_MARK = "*";

    /**
     * A final constant, so it cannot be switched while the app runs.
     */
    public static final boolean DEBUG_MODE = false;

}
