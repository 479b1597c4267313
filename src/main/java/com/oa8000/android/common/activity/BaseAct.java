/*
 * Base activity with behaviour shared by subclasses. onCreate registers the activity with App,
 * applies the stored theme, starts a HomeWatcher and records the screen size. onStart reloads the
 * saved login config and forces a re-login when the session is blank. onResume restarts the shared
 * chat polling thread, and the home, lock and phone-call callbacks pause it. Background code sends
 * failures to the UI thread through TimeOutHandler, whose message code picks a toast or a dialog.
 * Subclasses reuse the navigation, loading, bottom-menu and attention-task helpers, but must first
 * assign the layout fields those helpers read.
 */
package com.oa8000.android.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;

import com.oa8000.android.App;
import com.oa8000.android.chat.util.ChatGetMessageThread;
import com.oa8000.android.chat.util.HomeWatcher;
import com.oa8000.android.common.interfacee.ChildRefreshListInterface;
import com.oa8000.android.common.interfacee.ReceiveInfoInterface;
import com.oa8000.android.common.manager.BaseManager;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.exception.OaSocketTimeoutException;
import com.oa8000.android.login.activity.WelcomeActivity;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.ThemePreferenceHelper;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

/**
 * 
 * activity父类
 * 
 */
public class BaseAct extends InstrumentedActivity implements View.OnClickListener,ReceiveInfoInterface,HomeWatcher.OnHomePressedListener {

    /**
     * 屏幕宽度
     */
    protected int frameWidth;
    /**
     * 屏幕高度
     */

    protected int frameHeight;
    /**
     * Height in pixels of changeBottomLinearLayout. It stays 0 until the listener from
     * testBottomHeight runs after the first layout pass, so the bottom-menu moves shift nothing
     * before then.
     */
    protected int bottomHeight;
    /**
     * 导航左边的返回图片
     */
    protected ImageView leftPartImageView;
    /**
     * 导航左边的字体
     */
    protected TextView leftPartTextView;
    /**
     * 导航右边的文字
     */
    protected TextView rightPartTextView;
    /**
     * 导航右边的小的图片
     */
    protected ImageView rightPartImageView;
    /**
     * 导航标题
     */
    protected TextView moduleNameTextView;
    /**
     * 下拉图标
     */
    protected ImageView pullDownImageView;

    /**
     * 导航
     */
    protected RelativeLayout navigationLayout;
    /**
     * Assigned by subclasses; nothing in this class reads or sets it.
     */
    protected RelativeLayout navigationRelativeLayout;
    /**
     * 移动效果的导航
     */
    protected LinearLayout navigationMoveLayout;
    /**
     * 左边点击部分
     */
    protected LinearLayout leftPartLinearLayout;

    /**
     * 左边移动导航文字
     */
    protected TextView leftPartMoveTextView;
    /**
     * 中间移动导航文字
     */
    protected TextView modelMoveTextView;
    /**
     * 右边移动导航文字
     */
    protected TextView rightPartMoveTextView;

    /**
     * 右边添加图片
     */
    protected ImageView rightPartAddImageView;
    /**
     * 右边添加图片
     */
    protected LinearLayout rightPartAddImageLayout;
    /**
     * 右边小图片布局
     */
    protected LinearLayout rightPartImgLayout;
    /**
     * 右边大图片
     */
    protected ImageView rightPartBigImg;
    /**
     * 右边大图片布局
     */
    protected LinearLayout rightPartBigImgLayout;
    /**
     *底部菜单
     */
    protected LinearLayout changeBottomLinearLayout;
    /**
     * 默认底部菜单
     */
    protected LinearLayout defBottomLinearLayout;
    /**
     * 导航下拉菜单
     */
    protected LinearLayout navMenuLinearLayout;

    /**
     * Created lazily and only through the synchronized getBaseManager, because AsyncTask
     * background threads may ask for it at the same time.
     */
    private BaseManager baseManager;
    /**
     * Shared with the App object. This activity only pauses, restarts or stops it and never
     * creates it.
     */
    private ChatGetMessageThread chatGetMessageThread; // 聊天管理线程;
    private HomeWatcher homeWatcher;

    /**
     * Receives contact info forwarded by receiveInfo. While it is null, incoming info is dropped.
     */
    private ChildRefreshListInterface childRefreshListInterface;
    protected String contactInfo;

    protected ProgressBar mPbLoading;
    protected LinearLayout progressLayout;
    protected LinearLayout clickRefreshLayout;
    //无内容时显示图片
    protected LinearLayout listNoContentImg;

    /**
     * Carries error reports from worker threads to the main thread. It is created in onCreate, so
     * alertTimeout must not be called before then.
     */
    private TimeOutHandler timeoutHandler;
    /**
     * Reused for connect-fail messages so that repeated failures update one toast instead of
     * stacking new ones.
     */
    private Toast toast;

    protected boolean isBroadFlg = false;

    /**
     * Read in both onStart and onDestroy. Set it before onStart and leave it unchanged so that
     * registration with headPortraitWatcher and removal stay paired.
     */
    protected boolean showHeadImage = true;
    /**
     * Package-private switch checked by dispatchTouchEvent. It defaults to true, so the keyboard
     * hides on outside taps unless setHideSoftAuto(false) is called.
     */
    boolean hideSoftAuto = true;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Makes this instance the app-wide current activity. onResume sets it again because
        // another activity may have replaced it meanwhile.
        App.baseAct = this;

        // Runs before any other setup so the activity is tracked by App even if a later step
        // throws.
        addActivity();
        // 在需要处理UI的activity中设置
        timeoutHandler = new TimeOutHandler(this);

        // A fresh start takes the theme from preferences. A recreation takes the value saved in
        // onSaveInstanceState under "theme", so the activity keeps the theme it had.
        if (savedInstanceState == null) {
            App.THEME_INDEX = ThemePreferenceHelper.getTheme(this);
        } else {
            App.THEME_INDEX = savedInstanceState.getInt("theme");
        }
        // Applied before any subclass calls setContentView, so layouts inflated afterwards use
        // this theme.
        setTheme(App.THEME_INDEX);

        // The thread belongs to App and is shared by every activity; onResume and executeOnPause
        // control it.
        chatGetMessageThread = ((App)getApplication()).getChatGetMessageThread();

        // 创建监听类对象
        homeWatcher = new HomeWatcher(this);
        // 设置监听
        homeWatcher.startWatch();
        // 注册回调函数
        homeWatcher.setOnHomePressedListener(this);

        // Full display size in pixels, stored once; a later rotation does not update these fields.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        // 屏幕高度（像素）
        frameHeight = metric.heightPixels;
        // 屏幕宽度（像素）
        frameWidth = metric.widthPixels;
    }

    /**
     * 设置是否显示头像
     * @param showHeadImage
     */
    public void setShowHeadImage(boolean showHeadImage) {
        // Only takes effect if called before onStart, since that is where the flag decides
        // registration.
        this.showHeadImage = showHeadImage;
    }

    /**
     * 初始化通用导航
     */
    protected void initNavigation() {
        // Each lookup returns null when the current layout lacks that id, so subclasses whose
        // layout omits part of the bar get null fields.
        moduleNameTextView = (TextView) findViewById(R.id.module_name);
        pullDownImageView = (ImageView) findViewById(R.id.pull_down);
        leftPartLinearLayout = (LinearLayout) findViewById(R.id.left_part_layout);
        leftPartImageView = (ImageView) findViewById(R.id.left_part_img);
        leftPartTextView = (TextView) findViewById(R.id.left_part);
        rightPartTextView = (TextView) findViewById(R.id.right_part);
        rightPartImgLayout = (LinearLayout) findViewById(R.id.right_part_img_layout);
        rightPartImageView = (ImageView) findViewById(R.id.right_part_img);
        rightPartAddImageLayout = (LinearLayout) findViewById(R.id.right_part_add_image_layout);
        rightPartAddImageView = (ImageView) findViewById(R.id.right_part_add_img);
        rightPartBigImgLayout = (LinearLayout) findViewById(R.id.right_part_big_img_layout);
        rightPartBigImg = (ImageView) findViewById(R.id.right_part_big_img);
    }

    public void onStart() {
        super.onStart();
        // Registers with the shared head-portrait watcher and starts it. onDestroy undoes both
        // when the same flag is still true.
        if (showHeadImage) {
            App.headPortraitWatcher.addInterfaceList(this);
            App.headPortraitWatcher.start();
        }
        // Runs on every start, so returning to the app with cleared config sends the user back to
        // login.
        checkReLogin();
    }

    /**
     * 画面切换时使用淡入淡出效果
     * @param intent
     */
    protected void startActivityAnim(Intent intent) {
        // The fade animation must be set right after startActivity so it applies to this
        // transition.
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 返回
     */
    protected void doReturn() {

        finish();
    }

    /**
     * 返回带动画效果
     */
    protected void doBackAnim() {
        // Sets the back animation and then finishes the activity, so leaving plays
        // return_back_in/out.
        overridePendingTransition(R.anim.return_back_in, R.anim.return_back_out);
        finish();
    }

    public TimeOutHandler getTimeOutHandler() {
        return timeoutHandler;
    }

    /**
     * Code 2 makes the handler toast this text. Safe to call from any thread because sendMessage
     * queues the work on the handler's thread.
     */
    public void alertTimeout(String toastStr) {
        Message message = timeoutHandler.obtainMessage();
        message.what = 2;
        message.obj = toastStr;
        timeoutHandler.sendMessage(message);
    }

    /**
     * Code 0 makes the handler pick a message from the exception's status field.
     */
    public void alertTimeout(OaSocketTimeoutException e) {

        Message message = timeoutHandler.obtainMessage();
        message.what = 0;
        message.obj = e;
        timeoutHandler.sendMessage(message);

    }

    /**
     * Code 1 makes the handler open the "cannot receive messages" dialog from showToast.
     */
    public void alertTimeout() {

        Message message = timeoutHandler.obtainMessage();
        message.what = 1;
        timeoutHandler.sendMessage(message);

    }

    /**
     * 点击EditText外的区域，键盘收回
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only on finger-up. The event is always passed on to super afterwards, so normal
        // touch handling still happens.
        if (hideSoftAuto) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                View v = getCurrentFocus();
                if (isShouldHideInput(v, ev)) {
                    // isShouldHideInput is true only when the focused view is an EditText, so v is
                    // non-null here.
                    hideSoftInput(v.getWindowToken());
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 多个activity有editText时，键盘收回方法可用
     * @param token
     */
    private void hideSoftInput(IBinder token) {
        // A view that is not attached yet has a null token, and then nothing is done.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 是否自动收回键盘，true自动收回，false不自动收回
     * @param hideSoftAuto
     */
    public void setHideSoftAuto(boolean hideSoftAuto) {
        this.hideSoftAuto = hideSoftAuto;
    }

    /**
     * Compares the touch point with the focused EditText's rectangle in window coordinates.
     * Example: a field at left 10, top 100 that is 200 wide and 50 tall covers x 10–210 and y
     * 100–150. A touch at (50,120) keeps the keyboard, while (50,200) hides it. The checks are
     * strict, so a touch exactly on an edge counts as outside.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上
        return false;
    }

    /**
     * Dialog button handler that exits the app and opens WelcomeActivity.
     */
    class DialogClass implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // Passes false to App.exit; checkReLogin passes true for its re-login case.
            App.getApp().exit(false);

            Intent intent = new Intent(BaseAct.this, WelcomeActivity.class);
            // Needed because the activity is started from the application context, which is not an
            // activity and requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);

            BaseAct.this.finish();

            dialog.dismiss();
        }

    }

    /**
     * 显示不能接收消息提示框
     */
    public void showToast() {
        // A new PromptOkCancel is built on each call, so several calls show several dialogs.
        DialogOnclick dialogOnclick = new DialogOnclick();
        dialogOnclick.showOkButton(getResources().getString(R.string.commonAlert),
                getResources().getString(R.string.commonChatCanNotReceive));
    }

    /**
     * OK handler for the "cannot receive" prompt.
     */
    class DialogOnclick extends PromptOkCancel {

        public DialogOnclick() {
            super(BaseAct.this);
        }

        @Override
        protected void onOk() {
            // Stops the shared chat thread and marks the user as kicked off through the app-wide
            // flag.
            chatGetMessageThread.stop();
            App.isKickOff = true;
        }
    }

    protected void onResume() {
        super.onResume();

        // 当切换样式过的时候
        if (App.THEME_INDEX != ThemePreferenceHelper.getTheme(this)) {
            reload();
        }

        App.baseAct = BaseAct.this;


        // 重启获取消息线程
        chatGetMessageThread.restart();

    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by onCreate when the system recreates the activity.
        outState.putInt("theme", App.THEME_INDEX);
    }

    /**
     * Reloads the same activity again
     */
    protected void reload() {
        // Restarts with the same intent, so extras are kept. Because the restart is a fresh start,
        // onCreate reads the theme from preferences.
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Results are ignored here; a subclass must override this to use them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onDestroy() {
        super.onDestroy();

        // Stops the watcher started in onCreate.
        homeWatcher.stopWatch();
        if (showHeadImage) {
            App.headPortraitWatcher.stop();
            App.headPortraitWatcher.removeInterfaceList(this);
        }
    }

    //父类设置子的回调函数
    @Override
    public void receiveInfo(String contactInfo) {
        // Forwards only when a listener was set through setChildRefreshList.
        if(childRefreshListInterface!=null) {
            childRefreshListInterface.childRefreshList(contactInfo);
        }
    }
    //设置接口
    public void setChildRefreshList(ChildRefreshListInterface childRefreshListInterface) {
        this.childRefreshListInterface = childRefreshListInterface;
    }
    //底部菜单上移
    public void bottomMenuUpMove(Context context) {
        // changeBottomLinearLayout is never assigned in this class, so a subclass must set it
        // first. The translation is absolute: bottomHeight 101 moves the menu to -50 px (integer
        // division), and bottomMenuDownMove moves it to +50 px.
        changeBottomLinearLayout.setVisibility(View.VISIBLE);
        changeBottomLinearLayout.animate().translationY(-bottomHeight / 2);
    }

    //底部菜单下移
    public void bottomMenuDownMove(Context context) {
        // The default menu is optional here, but changeBottomLinearLayout is always required.
        if(defBottomLinearLayout != null) {
            defBottomLinearLayout.setVisibility(View.VISIBLE);
        }
        changeBottomLinearLayout.animate().translationY(bottomHeight/2);
    }

    protected void testBottomHeight() {
        // The height is still 0 before layout, so it is captured in a global layout listener.
        ViewTreeObserver bottomVo = changeBottomLinearLayout.getViewTreeObserver();
        /* 触发获得控件宽高方法(当控件加载完成后) */
        AnimOnGlobalLayoutListener listener = new AnimOnGlobalLayoutListener();

        /* 传递参数进获得宽高方法中进行赋值 */
        bottomVo.addOnGlobalLayoutListener(listener);
    }

    private class AnimOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // The listener removes itself first so the height is recorded from the first layout
            // only.
            changeBottomLinearLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            bottomHeight = changeBottomLinearLayout.getHeight();
        }
    }

    /**
     * 设置移动菜单的内容
     * @param context
     */
    public void setNavigationMoveLayout(Context context) {
        // The three move-bar text views must be assigned by a subclass before this call.
        leftPartMoveTextView.setText(context.getResources().getString(R.string.commonCancel));
        modelMoveTextView.setText(context.getResources().getString(R.string.commonBatchOperation));
        rightPartMoveTextView.setText(context.getResources().getString(R.string.commonSectAll));
    }
    /**
     * 批量处理时候右边上移
     * @param context
     */
    public void navigationUpMove(Context context) {
        navigationLayout.setVisibility(View.VISIBLE);
        // Slides the batch bar to y = -60 dp, converted to pixels by Util.dip2px.
        // navigationDownMove returns it to 0.
        navigationMoveLayout.animate().y(Util.dip2px(context, -60));
    }
    public void navigationDownMove(Context context) {
        navigationLayout.setVisibility(View.GONE);
        navigationMoveLayout.animate().y(Util.dip2px(context, 0));
    }

    /**
     * Home press, long press, lock and incoming calls all pause the chat thread in the same way.
     */
    public void onTellPhoneCallIn() {
        executeOnPause();
    }

    @Override
    public void onHomePressed() {
        executeOnPause();
    }

    @Override
    public void onHomeLongPressed() {
        executeOnPause();
    }

    public void onLockPressed() {
        executeOnPause();
    }

    /**
     * 根据String的名称取得string的id
     * @param name
     * @return
     */
    public int getString(String name){
        // Looks up the R.string field named by name. Example: "commonCancel" returns the id of
        // R.string.commonCancel, and an unknown name returns 0.
        Field f = null;
        int r = 0;
        try {
            f = R.string.class.getField(name);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return r;
        }
        try {
            // Static field, so a null instance is passed.
            r = f.getInt(null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * 编写了线程锁，防止多次调用的时候重复new 对象
     * @return
     */
    public synchronized BaseManager getBaseManager() {

        // Synchronized so that two background tasks calling this together still share one manager.
        if (baseManager == null) {
            baseManager = new BaseManager();
        }

        return baseManager;
    }

    /**
     * 超时错误处理器
     *
     */
    public class TimeOutHandler extends Handler {

        WeakReference<Activity> mActivityReference;

        public TimeOutHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Code 0 picks a message by exception status. Every branch checks isFinishing, so no
            // toast or dialog appears for a closing activity.
            if(msg.what == 0){
                OaSocketTimeoutException e = (OaSocketTimeoutException)msg.obj;

                switch (e.status) {
                    case OaSocketTimeoutException.CONNECT_TIMEOUT: {
                        // 连接超时
                        if(!isFinishing()) {
                            CommToast.show(BaseAct.this, getResources().getString(R.string.commonConnectTimeout), Toast.LENGTH_LONG);
                        }
                        break;
                    }
                    case OaSocketTimeoutException.SERVER_ERROR: {
                        // 连接服务器出错
                        if(!isFinishing()) {
                            CommToast.show(BaseAct.this, getResources().getString(R.string.commonConnectServerError), Toast.LENGTH_LONG);
                        }
                        break;
                    }
                    // Connection failures use the shared field toast, centred vertically, so
                    // repeated failures replace the text in one toast.
                    case OaSocketTimeoutException.CONNECT_FAIL: {
                        // 链接失败
                        if(!isFinishing()) {
                            if(toast==null) {
                                toast=Toast.makeText(BaseAct.this,
                                        getResources().getString(R.string.commonConnectFail),
                                        Toast.LENGTH_LONG);
                            } else {
                                toast.setText(getResources().getString(R.string.commonConnectFail));
                            }
                            // 设置toast在屏幕上的对齐方式
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

                            toast.show();
                        }
                        break;
                    }
                    // Status 3 shows the commonFailToRequestServer text.
                    case 3: {
                        // 请求出错
                        if(!isFinishing()) {
                            CommToast.show(BaseAct.this, getResources().getString(R.string.commonFailToRequestServer), Toast.LENGTH_LONG);
                        }
                        break;
                    }
                    // Status 4 shows the commonConnectStoped text.
                    case 4: {
                        // 链接已停止
                        if(!isFinishing()) {
                            CommToast.show(BaseAct.this, getResources().getString(R.string.commonConnectStoped), Toast.LENGTH_LONG);
                        }
                        break;
                    }
                    // Any other status falls back to the generic connect-fail text.
                    default: {
                        if(!isFinishing()) {
                            CommToast.show(BaseAct.this, getResources().getString(R.string.commonConnectFail), Toast.LENGTH_LONG);
                        }
                        break;
                    }
                }

            } else  if(msg.what == 1){
                if(!isFinishing()) {
                    showToast();
                }
            }else if(msg.what == 2){
                if(!isFinishing()) {
                    String content = (String) msg.obj;
                    CommToast.show(BaseAct.this, content, Toast.LENGTH_LONG);
                }
            }

        }
    }

    @Override
    public void onClick(View view) {
        // Filters rapid repeated taps. The base handler does nothing else, so subclasses must add
        // their own handling.
        if(SingleClickSync.isFastDoubleClick()) {
            return;
        }
    }

    /**
     * 关注成功后的回调，请在相应的activity中去实现
     */
    public void setAttentionParent() {
    }

    /**
     * 取消关注成功后的回调，请在相应的activity中去实现
     */
    public void cancelAttentionParent() {
    }
    
    /**
     * 点击关注操作
     */
    public class SetAttentionTask extends AsyncTask<String, String, String> {

        private String titleList;
        private String linkIdList;
        private String linkType;
        private String linkModuleType;
        private String linkModuleName;
        private String attachmentFlg;

        public SetAttentionTask(String titleList, String linkIdList, String linkType, String linkModuleType, String linkModuleName,String attachmentFlg) {
            this.titleList = titleList;
            this.linkIdList = linkIdList;
            this.linkType = linkType;
            this.linkModuleType = linkModuleType;
            this.linkModuleName = linkModuleName;
            this.attachmentFlg = attachmentFlg;
        }

        @Override
        protected String doInBackground(String... args) {
            // execute must pass at least three strings: args[0] fills the fifth argument of
            // createConcernList, and args[1] and args[2] fill the last two. Fewer arguments throw
            // in the background thread.
            return getBaseManager().createConcernList(titleList, linkIdList, linkType, linkModuleType, args[0], attachmentFlg, args[1], args[2]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result means failure, but the toast appears only when App.info is null. A
            // success calls the setAttentionParent hook for subclasses.
            if (result == null) {
            	if(App.info == null){
                    Toast.makeText(BaseAct.this, getResources().getString(R.string.commonConcernFail), Toast.LENGTH_SHORT).show();
            	}
            } else {
                Toast.makeText(BaseAct.this, getResources().getString(R.string.commonConcernSuccess), Toast.LENGTH_SHORT).show();
                setAttentionParent();
            }
        }
    }

    /**
     * 取消关注操作
     * 
     */
    public class CancelAttentionTask extends AsyncTask<String, String, String> {

        private String concernListId;

        public CancelAttentionTask(String concernListId) {
            this.concernListId = concernListId;
        }

        @Override
        protected String doInBackground(String... args) {
            // Deletes the concern entry by the id given to the constructor; no execute arguments
            // are read.
            return getBaseManager().deleteConcernListByLinkId(concernListId);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Same result handling as SetAttentionTask: a null result toasts only when App.info is
            // null, and a success calls cancelAttentionParent.
            if (result==null) {
            	if(App.info == null){
                    Toast.makeText(BaseAct.this, getResources().getString(R.string.commonCancelConcernFail), Toast.LENGTH_SHORT).show();
            	}
            } else {
                Toast.makeText(BaseAct.this, getResources().getString(R.string.commonCancelConcernSuccess), Toast.LENGTH_SHORT).show();
                cancelAttentionParent();
            }
        }
    }

    public class DeleteCatcheFileTask extends AsyncTask<String, String, String> { 


        private List<AttachFileModel> attachFileList;

        public DeleteCatcheFileTask(List<AttachFileModel> attachFileList) {
            this.attachFileList = attachFileList;  
        }

        @Override
        protected String doInBackground(String... args) { 
             // Runs deleteCacheFile off the main thread. The task's result is always null.
             deleteCacheFile(attachFileList);
             return null;
        }  
    }


    public void initLoadingView(){
        // progressLayout is null when the layout has no progress_bar_layout, and the other loading
        // helpers then do nothing.
        progressLayout = (LinearLayout)findViewById(R.id.progress_bar_layout);
        if(progressLayout!=null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
 

    }

    public void hideLoading(){
        if(progressLayout!=null) {
            // INVISIBLE keeps the space of the layout. The refresh prompt is hidden only when a
            // progress layout exists.
            progressLayout.setVisibility(View.INVISIBLE);
            if (clickRefreshLayout != null) {
                clickRefreshLayout.setVisibility(View.GONE);
            }
        }

    }

    public void showLoading(){
        if(progressLayout!=null) {
            progressLayout.setVisibility(View.VISIBLE);
        }

    }
    private void executeOnPause() {
        // Shared handler for the home, lock and call events; the chat thread is resumed in
        // onResume.
        System.out.println("进入到暂停。。");
        chatGetMessageThread.pause();

    }
    private void addActivity() {
    	// Compares simple class names, so LoginActivity and WelcomeActivity by those exact names
    	// are not tracked.
    	String className = this.getClass().getSimpleName();
        if (!"LoginActivity".equals(className) && !"WelcomeActivity".equals(className)) {
        	App.getApp().addActivity(this);
        }
        
    }
    
    /**
     * 返回true
     * 这样能节约系统开销，显示一个dialog就可以，而不是每个activity都弹出
     * @return
     */
    private boolean checkReLogin() {
    	// The login screens themselves never trigger a re-login.
    	String className = this.getClass().getSimpleName();
    	if ("LoginActivity".equals(className) || "WelcomeActivity".equals(className)) {
    		return false;
    	}
    	
    	getConfigUserData();

        // Values missing from preferences load as "", so a cleared config always exits to login.
        // SERVER_FLG is not reloaded above and keeps its in-memory value.
        if (App.LOGIN_S_ID == null || "".equals(App.LOGIN_S_ID.trim()) || App.SERVER_FLG == null) {
            // 再次登陆
        	App.getApp().exit(true);
        	return true;
        }
        
        return false;
    }
    
    private void getConfigUserData(){
    	SharedPreferences spConfig = getSharedPreferences("configFile", MODE_PRIVATE);

        // Overwrites the App statics from the private "configFile" preferences, using ""/false
        // when a key is absent.
        App.USER_ID = spConfig.getString("App.USER_ID", "");
        App.USER_NAME = spConfig.getString("App.USER_NAME", "");
        App.USER_PW = spConfig.getString("App.USER_PW", "");
        App.LOGIN_S_ID = spConfig.getString("App.LOGIN_S_ID", "");
        App.API_KEY = spConfig.getString("App.API_KEY", "");
        App.showTrace03 = spConfig.getBoolean("App.showTrace03", false);
        App.showTrace04 = spConfig.getBoolean("App.showTrace04", false);
        App.fileReport = spConfig.getBoolean("App.fileReport", false);
        App.BASE_URL = spConfig.getString("App.BASE_URL", "");
        App.BASE_DOMAIN = spConfig.getString("App.BASE_DOMAIN", "");
        App.BASE_KEY = spConfig.getString("App.BASE_KEY", "");
        App.AUTO_LOGIN = spConfig.getBoolean("App.AUTO_LOGIN", false);

        getSharedPreferences("CalendarData", MODE_PRIVATE);
    }


    // 附件缓存目录
    private String nomalPath = Environment.getExternalStorageDirectory() + "/" + App.APP_DIR_NAME+"/"+App.BASE_KEY+"/";
    /**
     * Built by the same expression as nomalPath, once when the instance is created. It therefore
     * uses App.BASE_KEY as it stands then, not a value reloaded later in onStart.
     */
    private String audioPath = Environment.getExternalStorageDirectory() + "/" + App.APP_DIR_NAME+"/"+App.BASE_KEY+"/";

    /**
     * 删除附件的缓存文件
     * @param attachFileModelList 附件列表
     */
    protected void deleteCacheFile(List<AttachFileModel> attachFileModelList) {


            // The list must be non-null. A name ending in "amr" goes under audioPath, every other
            // name under nomalPath. A file is deleted only if it exists and is a regular file, so
            // directories and missing files are skipped.
            for (AttachFileModel attachFileModel : attachFileModelList) {
                // The subdirectory comes from the attachment's storage id; the first two arguments
                // are always null here.
                String downLoadSavePath = Util.getDownLoadSavePath(null,null,attachFileModel.getFileStorageId());

                if (attachFileModel.getFileName().endsWith("amr")) {
                    File _file = new File(audioPath + downLoadSavePath,attachFileModel.getFileName());
                    if (_file.exists() && _file.isFile()) {
                        _file.delete();
                    }
                } else {
                    File _file = new File(nomalPath + downLoadSavePath,attachFileModel.getFileName());
                    if (_file.exists() && _file.isFile()) {
                        _file.delete();
                    }
                }


        }
    }
    //列表无内容显示图片
    public void listNoContentShowImg(List contentList){
        // The list must be non-null. An empty list shows the placeholder and any other size hides
        // it; nothing happens if the subclass set no placeholder view.
        if(contentList.size() == 0 && listNoContentImg!=null){
            listNoContentImg.setVisibility(View.VISIBLE);
        }else if(listNoContentImg!=null){
            listNoContentImg.setVisibility(View.GONE);
        }
    }

}
