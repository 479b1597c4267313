/*
 * Hosts the chat module's three swipeable pages (conversation list, contacts and settings) in a
 * ViewPager whose page index 0, 1, 2 matches the footer tabs. Conversations live in chatNewMap. It
 * is loaded from the app's MessageDB or replaced wholesale by the shared ChatGetMessageThread, and
 * resetListView copies its values into the sorted listData that the chat list view draws. Footer
 * taps arrive through AfterOnclick and swipes through ViewPageChangeListener. Opening a
 * conversation clears its unread count in memory and in the database before ChatTalkActivity is
 * started for a result. The activity registers with the message thread under "chatMain" in
 * onCreate and unregisters in onDestroy.
 */
package com.oa8000.android.chat.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oa8000.android.App;
import com.oa8000.android.chat.adapter.ChatChatAdapter;
import com.oa8000.android.chat.interfacee.ChatRecieveMsgInterface;
import com.oa8000.android.chat.interfacee.ChatUserAdapterInterface;
import com.oa8000.android.chat.manager.ChatManager;
import com.oa8000.android.chat.model.ChatNewItemModel;
import com.oa8000.android.chat.util.ChatGetMessageThread;
import com.oa8000.android.chat.util.HeadView;
import com.oa8000.android.chat.util.MessageDB;
import com.oa8000.android.chat.view.ChatChatListView;
import com.oa8000.android.chat.view.ChatSettingViewNew;
import com.oa8000.android.chat.view.ChatUserListView;
import com.oa8000.android.chat.view.ChatUserListViewByNewDept;
import com.oa8000.android.chat.view.ChatUserListViewParent;
import com.oa8000.android.chat.view.ChatViewPagerAdapter;
import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.android.contact.manager.ContactManager;
import com.oa8000.android.homepage.activity.HomePageNewActivity;
import com.oa8000.androidphone_8.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天、联系人列表界面
 */
public class ChatMainActivity extends BaseAct implements View.OnClickListener,
        ChatChatAdapter.ChatchatAdapterInterface, ChatUserAdapterInterface, HeadView.HeadOnclickListener, ChatRecieveMsgInterface, ChatSettingViewNew.ChatSettingClearDataInterface {

    private int currentPosition = 0; // 构造时的参数为0
    /**
     * Tab shown before the latest footer tap; chatSettingClearData uses it to highlight that tab
     * again.
     */
    private int lastPosition = 0;

    /**
     * Held as the parent type so either contact list chosen in initSwitchView fits; execPartition
     * and AfterOnclick switch its grouping.
     */
    private ChatUserListViewParent chatUserListView;
    private ChatChatListView chatChatListView;
    private ChatSettingViewNew chatSettingViewNew;

    /**
     * Page views in pager order: chat at 0, contacts at 1, settings at 2.
     */
    private List<View> listViews;

    private ChatViewPagerAdapter chatViewPagerAdapter;

    private ViewPager viewPager;

    private HeadView headView;

    // 用来保存三个LinearLayout
    private List<LinearLayout> footerList;

    // 用来保存三个ImageView
    private List<ImageView> footerImageList;

    private LinearLayout userLayout;

    private ImageView userImageView;

    /**
     * Used by setUpdateTime for both create and update times, with milliseconds after a colon.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    // 通过Intent得出，判断分组后是否需要按部门排序的flg。
    private boolean isDeptStateFlg;

    // 判断按部门排序的flg发生了变化
    private boolean isDeptClickFlg;

    // 通讯录模块对象（数据库操作）
    private ContactManager contactManager;

    private ChatManager chatManager;

    /**
     * Request codes let onActivityResult tell a group screen result from a talk screen result.
     */
    private int groupRequestCode = 101;

    private int talkRequestCode = 102;

    /**
     * Set by each click callback before openChatTalkFragment, which uses it to choose between
     * editing the map entry in memory and reloading the map from the database.
     */
    private boolean fromUserList;

    private LinearLayout contentLayoutChat;

    private LinearLayout contentLayoutUser;

    private LinearLayout contentLayoutSetting;

    /**
     * The same list object is handed to ChatChatListView in initSwitchView, so resetListView
     * refills it in place instead of assigning a new list.
     */
    public List<ChatNewItemModel> listData = new ArrayList<ChatNewItemModel>();

    // 根据senderId，groupId作为map的key，ChatNewItemModel作为value。
    public Map<String, ChatNewItemModel> chatNewMap = new HashMap<String, ChatNewItemModel>();

    /**
     * Stays null if the app has no database; initData then shows an alert and getChatNewFromDB
     * skips loading.
     */
    public MessageDB mDB = null;

    public AlertDialog.Builder deleteSessionDialog;

    // 监听message变化的Thread
    public ChatGetMessageThread chatGetMessageThread;

    /**
     * Created in onCreate, so messages posted to it run resetListView on the main thread.
     */
    public HandleUpdateViewList hander;
    
    /**
     * Optional listener, told "clearData" after the settings page clears data.
     */
    public ChatMainNoticeInterface chatMainNoticeInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_main_layout);

        // initData must run first: it creates listViews and fetches mDB, which initSwitchView and
        // getChatNewFromDB use.
        initData();
        initSwitchView();

        // 获取本地数据。
        getChatNewFromDB();
        // Needs chatChatListView from initSwitchView; fills the list from the map just loaded.
        resetListView();
        // 获取Message对象.注册Message监听角色
        chatGetMessageThread = ((App) getApplication()).getChatGetMessageThread();
        // The message thread is shared app-wide. It gets this activity's database and context,
        // then this activity is registered under "chatMain", the key that onDestroy and
        // removeRegister remove.
        chatGetMessageThread.setMessageDb(mDB);
        chatGetMessageThread.setContext(ChatMainActivity.this);
        chatGetMessageThread.registerObj("chatMain", this);

        hander = new HandleUpdateViewList(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {

        super.initNavigation();

        // Passed to refreshDivideList so the contact list can show progress while regrouping.
        progressLayout = (LinearLayout) findViewById(R.id.progress_bar_layout);

        pullDownImageView.setVisibility(View.GONE);

        moduleNameTextView.setText(getResources().getString(R.string.chatChat));

        leftPartLinearLayout.setOnClickListener(this);

        leftPartImageView.setVisibility(View.VISIBLE);
        leftPartImageView.setImageResource(R.drawable.left_arrow_white);

        leftPartTextView.setText(getResources().getString(R.string.commonBack));

        rightPartBigImgLayout.setVisibility(View.GONE);
        rightPartBigImgLayout.setOnClickListener(this);

        // 通过Intent传递参数，按部门排序的flg为true，则表示按部门排序，否则按拼音排序
        Intent getIntent = getIntent();
        // Defaults to false, so pinyin grouping applies when the extra is absent.
        isDeptStateFlg = getIntent.getBooleanExtra("isDeptStateFlg", false);

        mDB = ((App) getApplication()).getMessageDB();
        // The dialog's only button just dismisses it; the activity keeps running with mDB null.
        if (mDB == null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setCancelable(false);
            alertDialog.setTitle(getResources().getString(R.string.commonAlertMsg));
            alertDialog.setMessage(getResources().getString(R.string.chatCreateChatDatebaseFailure));
            alertDialog.setPositiveButton(getResources().getString(R.string.commonSure), new AlertBuiderOnClick());
            alertDialog.show();
        }

        deleteSessionDialog = new AlertDialog.Builder(this);

        // 放联系人，聊天，设置页面的容器
        listViews = new ArrayList<View>();

    }

    /**
     * 初始化切换View
     */
    private void initSwitchView() {

        LinearLayout chatLayout;
        LinearLayout settingLayout;
        ImageView chatImageView;
        ImageView settingImageView;

        // 初始化3个已经转为View的fragment内容控件，使它们添加到放置View的容器数组中
        contentLayoutChat = (LinearLayout) View.inflate(ChatMainActivity.this, R.layout.fragment_chat_content_layout_chat, null);
        contentLayoutUser = (LinearLayout) View.inflate(ChatMainActivity.this, R.layout.fragment_chat_content_layout_user, null);
        contentLayoutSetting = (LinearLayout) View.inflate(ChatMainActivity.this, R.layout.fragment_chat_content_layout_setting, null);

        // Insertion order fixes the pager positions that the footer lists and AfterOnclick rely
        // on.
        listViews.add(contentLayoutChat);
        listViews.add(contentLayoutUser);
        listViews.add(contentLayoutSetting);

        // 初始化3个底部tag控件
        chatLayout = (LinearLayout) findViewById(R.id.chat_msg_layout);
        chatImageView = (ImageView) findViewById(R.id.chat_msg_img);

        userLayout = (LinearLayout) findViewById(R.id.chat_contact_layout);
        userImageView = (ImageView) findViewById(R.id.chat_contact_img);

        settingLayout = (LinearLayout) findViewById(R.id.chat_set_layout);
        settingImageView = (ImageView) findViewById(R.id.chat_set_img);

        // 初始化聊天列表contentLayoutChat视图
        chatChatListView = new ChatChatListView(contentLayoutChat,this,listData,this);;

        // 通过版本控制flg决定使用哪种联系人列表
        boolean isNewFlg = App.versionControlMap.get("deptAddressFlg");
        if (isNewFlg) {
            // 初始化联系人列表contentLayoutUser视图
            chatUserListView = new ChatUserListViewByNewDept(contentLayoutUser, ChatMainActivity.this, this,isDeptStateFlg);
        } else {
            // 初始化联系人列表contentLayoutUser视图
            chatUserListView = new ChatUserListView(contentLayoutUser, ChatMainActivity.this, this,isDeptStateFlg);
        }
        // 初始化设置界面contentLayoutSetting视图
        chatSettingViewNew = new ChatSettingViewNew(this,contentLayoutSetting);
        // 设置界面清除数据的回调事件。
        chatSettingViewNew.setChatSettingClearDataInterface(this);
        
        footerList = new ArrayList<LinearLayout>();
        footerImageList = new ArrayList<ImageView>();
        // Both footer lists must keep the order of listViews, because onPageSelected indexes them
        // with the pager position.
        footerList.add(chatLayout);
        footerList.add(userLayout);
        footerList.add(settingLayout);
        footerImageList.add(chatImageView);
        footerImageList.add(userImageView);
        footerImageList.add(settingImageView);

        headView = new HeadView(this, footerList, footerImageList);
        headView.setHeadOnclickListener(this);
        // Highlights the chat tab, since currentPosition starts at 0.
        headView.initClickTextView(currentPosition, chatLayout, chatImageView);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        chatViewPagerAdapter = new ChatViewPagerAdapter(listViews);
        viewPager.setAdapter(chatViewPagerAdapter);
        // Swipes are routed to ViewPageChangeListener to keep the footer in step.
        viewPager.setOnPageChangeListener(new ViewPageChangeListener());

    }

    /**
     * Replaces chatNewMap with the database's map for the current user, leaving the old map when
     * mDB is null. It is synchronized like resetListView and deleteDbMessage, so the map is not
     * swapped while being copied or edited.
     */
    public synchronized void getChatNewFromDB() {
        if (mDB == null) {
            return;
        }
        chatNewMap = mDB.getChatNewMap(App.USER_ID, "");
    }

    /**
     * 重置ChatChatListView的数据。
     */
    public synchronized void resetListView() {
        // Refreshes only while the chat page view is visible. The map values are copied into
        // listData and sorted by ChatNewItemModel's natural ordering, so the model must be
        // Comparable.
        if (contentLayoutChat.getVisibility() == View.VISIBLE && chatChatListView != null) {
            listData.clear();
            listData.addAll(chatNewMap.values());
            Collections.sort(listData);
            chatChatListView.refreshData();
        }
    }

    /**
     * 从chatNewMap中移除对应的会话。
     */
    private synchronized void deleteDbMessage(String senderId, String groupId) {
        // The key is the user id joined directly to senderId, or to groupId when senderId is null
        // or empty; for user "u1" and sender "s9" it is "u1s9". Removing an absent key leaves the
        // map as it was.
        String key;
        if (senderId != null && !"".equals(senderId)) {
            key = App.USER_ID + senderId;
        } else {
            key = App.USER_ID + groupId;
        }
        ChatNewItemModel chatNewItem = chatNewMap.get(key);
        chatNewMap.remove(key);
        
    }

    class AlertBuiderOnClick implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The alert only closes; no other action follows.
            dialog.dismiss();
        }
    }

    /**
     * 处理列表刷新的Handler
     */
    public class HandleUpdateViewList extends Handler {
        WeakReference<Activity> weakReference;

        public HandleUpdateViewList(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 0 is handled, the code handlerRecieveMsg posts.
            if (msg.what == 0) {
                resetListView();
            }
        }

    }

    /**
     * 监听器
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 右边功能按钮
            case R.id.right_part_big_img_layout:
                // Shows loading before the contact list regroups.
                showLoading();
                execPartition();
                break;
            // 点击左上方返回按钮事件
            case R.id.left_part_layout:
                doBack();
                break;
            default:
                break;
        }

    }

    /**
     * 返回按钮事件
     */
    private void doBack() {
        // 关闭通讯录页面的右边字母按钮。
        if (chatUserListView != null) {
            chatUserListView.removeView();
        }
        Intent intent;
        // If another activity stored itself in App.recordLastAct, a new instance of its class is
        // started and the field is cleared, so a later back goes to HomePageNewActivity.
        if (App.recordLastAct == null) {
            intent = new Intent(this, HomePageNewActivity.class);
        } else {
            intent = new Intent(this, App.recordLastAct.getClass());
            App.recordLastAct = null;
        }
        startActivity(intent);
        doBackAnim();
    }

    @Override
    public void onBackPressed() {
        // The back key takes the same path as the top-left button.
        doBack();
    }

    /**
     * 进行点击字母按钮后要进行的操作
     */
    private void execPartition() {

        // Each press switches away from the current grouping held in isDeptStateFlg. The
        // icon always shows the other mode, and both flags change together.
        if (isDeptStateFlg) {
            rightPartBigImg.setImageDrawable(getResources().getDrawable(R.drawable.contact_sort_dept));
            chatUserListView.refreshDivideList(false, progressLayout);
            isDeptStateFlg = false;
            isDeptClickFlg = false;
        } else {
            rightPartBigImg.setImageDrawable(getResources().getDrawable(R.drawable.contact_sort_py));
            chatUserListView.refreshDivideList(true, progressLayout);
            isDeptStateFlg = true;
            isDeptClickFlg = true;
        }
    }

    /**
     * ViewPage改变监听事件
     */
    class ViewPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // The selected position indexes both footer lists, so the highlight follows swipes.
            headView.initClickTextView(position, footerList.get(position), footerImageList.get(position));
        }

    }

    /**
     * Created lazily once per activity; synchronized so concurrent callers share one instance.
     */
    public synchronized ContactManager getContactManager() {
        if (contactManager == null) {
            contactManager = new ContactManager(this);
        }
        return contactManager;
    }

    public synchronized ChatManager getChatManager() {
        if (chatManager == null) {
            chatManager = new com.oa8000.android.chat.manager.ChatManager(this);
        }
        return chatManager;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the shared thread stops calling back into this destroyed activity.
        chatGetMessageThread.remove("chatMain");
    }

    /**
     * Same unregistration as onDestroy, for code that needs it earlier.
     */
    public void removeRegister() {
        chatGetMessageThread.remove("chatMain");
    }

    @Override
    public void clickItemFromChatChat(ChatNewItemModel chatNewItem) {
        // Chat list path: the item is already in chatNewMap, so openChatTalkFragment edits it in
        // memory.
        fromUserList = false;
        openChatTalkFragment(chatNewItem, 2);
    }

    @Override
    public void clickItemFromChatUser(View view, String type, ChatNewItemModel chatNewItem) {
        fromUserList = true;
        // Group and team types open ChatGroupUserActivity, whose result returns via
        // groupRequestCode. Any other type opens the talk screen directly with groupType 2.
        if ("group".equals(type) || "team".equals(type)) {
            Intent intent = new Intent(this, ChatGroupUserActivity.class);
            intent.putExtra("type", type);
            startActivityForResult(intent, groupRequestCode);
        } else {
            openChatTalkFragment(chatNewItem, 2);
        }

    }

    /**
     * 启动ChatTalk
     * 
     * @param chatNewItem
     */
    private void openChatTalkFragment(ChatNewItemModel chatNewItem, int groupType) {
        // The unread count is cleared on the model first, so the map entry and the bundle both
        // carry zero.
        chatNewItem.setUncheckNum("0");

        // From the chat list the time is stamped and the map entry replaced without a database
        // reload.
        if (!fromUserList) {
            setUpdateTime(chatNewItem);
            changeUncheckNum(chatNewItem);
        }

        // The database row, keyed by the model id, is cleared on both paths.
        mDB.updateChatNew(" uncheck_num ='0'", chatNewItem.getId());

        // From the contact list the whole map is reloaded from the database and the list redrawn,
        // instead of being edited in place.
        if (fromUserList) {
            getChatNewFromDB();
            resetListView();
        }
        App.isMultilevelChat = false;
        Intent intent = new Intent();
        intent.setClass(this, ChatTalkActivity.class);
        // The talk screen gets the model, groupType and current grouping flag in one bundle under
        // "bundle"; it may return a changed isDeptStateFlg to onActivityResult.
        Bundle bundle = new Bundle();
        bundle.putSerializable("chatNewItem", chatNewItem);
        bundle.putInt("groupType", groupType);
        bundle.putBoolean("isDeptStateFlg", isDeptStateFlg);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, talkRequestCode);
    }

    /**
     * Marks a conversation read without opening it: zero in the model and the database, then a
     * redraw, with no time stamp.
     */
    public void chatListRead(ChatNewItemModel chatNewItem) {

        chatNewItem.setUncheckNum("0");

        mDB.updateChatNew(" uncheck_num ='0'", chatNewItem.getId());
        resetListView();
    }

    /**
     * 设置时间
     * 
     * @param chatNewItem
     */
    private void setUpdateTime(ChatNewItemModel chatNewItem) {
        // One Date feeds both fields, so create and update times are equal.
        Date time = new Date();
        chatNewItem.setCreateTime(df.format(time));
        chatNewItem.setUpdateTime(df.format(time));

    }

    /**
     * 设置并改变未读字段
     * 
     * @param chatNewItem
     */
    private void changeUncheckNum(ChatNewItemModel chatNewItem) {
        String key;
        // For user "u1" and group "g5" named "Team" the key is "u1:g5:1:Team"; for sender "s9" it
        // is "u1:s9:0". The entry is replaced only if the key already exists, so nothing is added
        // here.
        if (chatNewItem.getGroupId() != null && !"".equals(chatNewItem.getGroupId())) {
            key = App.USER_ID + ":" + chatNewItem.getGroupId() + ":1:" + chatNewItem.getGroupName();
        } else {
            key = App.USER_ID + ":" + chatNewItem.getSenderId() + ":0";
        }
        if (chatNewMap.get(key) != null) {
            chatNewMap.put(key, chatNewItem);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == groupRequestCode && resultCode == RESULT_OK) {
            if (intent != null) {
                // "returnChatMain" moves the highlight to the contacts tab; "enterChatTalk" opens
                // the conversation chosen on the group screen, using the groupType it sent.
                if (intent.getStringExtra("judgeFlg").equals("returnChatMain")) {
                    currentPosition = 1;
                    headView.initClickTextView(currentPosition, userLayout, userImageView);
                } else if (intent.getStringExtra("judgeFlg").equals("enterChatTalk")) {
                    fromUserList = true;
                    Bundle bundle = intent.getBundleExtra("bundle");
                    ChatNewItemModel chatNewItem = (ChatNewItemModel) bundle.getSerializable("chatNewItem");
                    int groupType = bundle.getInt("groupType");
                    openChatTalkFragment(chatNewItem, groupType);
                }
            }

        } else if (requestCode == talkRequestCode && resultCode == RESULT_OK) {
            if (intent != null) {
                // Takes the grouping flag from the talk screen, false if absent, and redraws the
                // chat list.
                isDeptStateFlg = intent.getBooleanExtra("isDeptStateFlg", false);
                resetListView();
            }

        }
    }

    @Override
    public void BeforeOnclick(View view, int currentIndex) {

    }

    /**
     * 点击底部tag切换页面
     */
    @Override
    public void AfterOnclick(View view, int currentIndex) {
        // Records the previous tab before switching, for chatSettingClearData.
        lastPosition = currentPosition;
        switch (currentIndex) {
            case 0: // 聊天
                currentPosition = 0;
                rightPartBigImgLayout.setVisibility(View.GONE);
                // 设置ViewPage当前显示的页面
                if (viewPager != null) {
                    viewPager.setCurrentItem(currentPosition);
                }
                // 为页面设置状态
                if (contentLayoutChat != null) {
                    contentLayoutChat.refreshDrawableState();
                }

                // Entering the chat tab redraws the list from the current map.
                resetListView();
                break;
            case 1: // 联系人
                currentPosition = 1;
                // 显示右边字母按钮
                rightPartBigImgLayout.setVisibility(View.VISIBLE);
                // As in execPartition, the icon shows the mode not in use while the list is
                // grouped by the current flag.
                if (isDeptStateFlg) {
                    rightPartBigImg.setImageDrawable(getResources().getDrawable(R.drawable.contact_sort_py));
                    chatUserListView.refreshDivideList(true, progressLayout);
                } else {
                    rightPartBigImg.setImageDrawable(getResources().getDrawable(R.drawable.contact_sort_dept));
                    chatUserListView.refreshDivideList(false, progressLayout);
                }
                // 设置ViewPage当前显示的页面
                if (viewPager != null) {
                    viewPager.setCurrentItem(currentPosition);
                }
                // 为页面设置状态
                if (contentLayoutUser != null) {
                    contentLayoutUser.refreshDrawableState();
                }
                break;
            case 2: // 设置
                currentPosition = 2;
                rightPartBigImgLayout.setVisibility(View.GONE);
                // 设置ViewPage当前显示的页面
                if (viewPager != null) {
                    viewPager.setCurrentItem(currentPosition);
                }
                // 为页面设置状态
                if (contentLayoutSetting != null) {
                    contentLayoutSetting.refreshDrawableState();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 收到新消息后更新会话map并刷新列表。
     */
    @Override
    public void handlerRecieveMsg(Message msg) {
        System.out.println("chatMain handlerRecieveMsg");
        if (msg != null) {
            // The map in the message's "chatNew" extra replaces chatNewMap wholesale. The redraw
            // is posted to hander, so resetListView runs on the thread that created hander in
            // onCreate.
            chatNewMap = (Map<String, ChatNewItemModel>) msg.getData().getSerializable("chatNew");
            Message message = Message.obtain();
            message.what = 0;
            hander.sendMessage(message);
        }

    }
    
    @Override
    public void chatSettingClearData() {
        // Reloads the map after the settings page cleared data, then gives headView the footer
        // views of lastPosition so the previous tab is highlighted; the list itself is not redrawn
        // here.
        getChatNewFromDB();
        headView.initClickTextView(lastPosition, footerList.get(lastPosition), footerImageList.get(lastPosition));
        // The listener is optional and receives "clearData" as its single argument.
        if(chatMainNoticeInterface != null){
            chatMainNoticeInterface.sendNocitce("clearData");
        }
    }
    
    public void setChatMainNoticeInterface(ChatMainNoticeInterface chatMainNoticeInterface) {
        this.chatMainNoticeInterface = chatMainNoticeInterface;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the activity. On move the pager's ancestors are asked
        // not to intercept, and on release or cancel that request is lifted.
        switch (event.getAction()) {
            // 当手指离开屏幕时，viewpager恢复滑动事件
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                viewPager.requestDisallowInterceptTouchEvent(false);
                break;
            // 手指移动时，禁止viewpager滑动事件
            case MotionEvent.ACTION_MOVE:
                viewPager.requestDisallowInterceptTouchEvent(true);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Repeats the no-intercept request before every event is dispatched, so a release lifted
        // in onTouchEvent is set again by the next event.
        viewPager.requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
    
    /**
     * Lets outside code hear of events from this activity; the only notice sent here is
     * "clearData".
     */
    public interface ChatMainNoticeInterface{
        public void sendNocitce(final Object... params);
    }
}
