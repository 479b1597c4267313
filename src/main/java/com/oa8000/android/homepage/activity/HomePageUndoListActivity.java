package com.oa8000.android.homepage.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.chat.activity.ChatMainActivity;
import com.oa8000.android.chat.activity.ChatTalkActivity;
import com.oa8000.android.chat.model.ChatNewItemModel;
import com.oa8000.android.chat.util.MessageDB;
import com.oa8000.android.common.activity.ListViewAct;
import com.oa8000.android.common.adapter.PopuJarCommonAdapter;
import com.oa8000.android.common.model.ObjectModel;
import com.oa8000.android.common.view.PullToRefreshNormalListViewForCommView;
import com.oa8000.android.doc.manager.DocManager;
import com.oa8000.android.homepage.adapter.UndoListAdapter;
import com.oa8000.android.homepage.manager.HomePageManager;
import com.oa8000.android.homepage.model.UndoItemModel;
import com.oa8000.android.meeting.activity.MeetingCreateActivity;
import com.oa8000.android.meeting.activity.MeetingDetailActivity;
import com.oa8000.android.meeting.activity.MeetingShowList;
import com.oa8000.android.menu.manager.MenuManager;
import com.oa8000.android.menu.model.MainBottomModel;
import com.oa8000.android.menu.view.MainBottomMenuView;
import com.oa8000.android.message.activity.MessageCreateActivity;
import com.oa8000.android.message.activity.MessageDetailActivity;
import com.oa8000.android.message.activity.MessageShowList;
import com.oa8000.android.message.manager.MessageManager;
import com.oa8000.android.message.model.MessageItemModel;
import com.oa8000.android.popmenu.PopuJar;
import com.oa8000.android.schedule.activity.ScheduleCreateActivity;
import com.oa8000.android.schedule.activity.ScheduleDetailActivity;
import com.oa8000.android.schedule.activity.ScheduleShowListActivity;
import com.oa8000.android.task.activity.TaskCreateActivity;
import com.oa8000.android.task.activity.TaskDetailActivity;
import com.oa8000.android.task.activity.TaskShowList;
import com.oa8000.android.trace.activity.TraceApplyCenterActivity;
import com.oa8000.android.trace.activity.TraceCooperateDetailActivity;
import com.oa8000.android.trace.activity.TraceDetailActivity;
import com.oa8000.android.trace.activity.TraceRecheckPsActivity;
import com.oa8000.android.trace.activity.TraceShowList;
import com.oa8000.android.tracecloud.activity.TraceCloudNewWaitActivity;
import com.oa8000.android.util.FunctionIdUtil;
import com.oa8000.androidphone_8.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * <pre>desc:待办、未读列表</pre>
 */
public class HomePageUndoListActivity extends ListViewAct implements View.OnClickListener, PopuJar.OnPopuItemClickListener, PopuJar.PopuJarOnDismissListener {
    //适配器
    private UndoListAdapter adapter;
    private HomePageManager homePageManager;
    //列表集合
    private List<UndoItemModel> undomodelList = new ArrayList<UndoItemModel>();
    //主菜单集合
    private List<MainBottomModel> mainList = new ArrayList<MainBottomModel>();
    private boolean isRefreshingFlg;
    private boolean isCreateFlg;
    private List<String> themeList = new ArrayList<String>();
    private MainBottomMenuView mainBottomMenuView;
    private TextView coverLayout;
    private LinearLayout bottomBgLinearLayout;
    /**
     * Request codes 99, 100, 101 and 102 are kept distinct because onActivityResult branches on
     * them.
     */
    private int detailRequestCode = 100;
    private int newRequestCode = 99;
    /**
     * Produces 23-character times such as "2020-01-02 03:04:05:678", which getChatUnRead cuts to
     * 16.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    public MessageDB mDB = null;
    private UndoItemModel undoItemModel;
    private MessageManager messageManager;
    private boolean checkShortMsgFlg;
    private String skipSign;
    private String recordId;
    private int recheckRequestCode = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page_undo_list_layout);
        super.initLoadingView();
        // The message database is taken before init, so that the chat lookup run after the list
        // loads can use it.
        mDB = ((App) getApplication()).getMessageDB();
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        moduleNameTextView = (TextView) findViewById(R.id.module_name);
        pullDownImageView = (ImageView) findViewById(R.id.pull_down);
        rightPartImgLayout = (LinearLayout) findViewById(R.id.right_part_img_layout);
        rightPartImageView = (ImageView) findViewById(R.id.right_part_img);

        // These conditions must match initThemeList, so the create button appears exactly when the
        // popup would have at least one entry.
        if (App.msgModule && App.msgCreateFlg || App.taskFlg && App.taskCreateFlg && App.taskModule || App.calendarFlg && App.calendarModule || App.trace01Flg && App.trace01Module && App.traceCreateFlg) {
            rightPartImgLayout.setVisibility(View.VISIBLE);
            rightPartImgLayout.setOnClickListener(this);
            rightPartImageView.setImageResource(R.drawable.common_create);
        } else {
            rightPartImgLayout.setVisibility(View.GONE);
        }
        moduleNameTextView.setText(R.string.menuUndoList);
        pullDownImageView.setVisibility(View.GONE);

        bottomBgLinearLayout = (LinearLayout) findViewById(R.id.bottom_bg_dis_layout);
        mainBottomMenuView = new MainBottomMenuView(this, bottomBgLinearLayout);
        listNoContentImg = (LinearLayout) findViewById(R.id.list_no_content);

        listView = (PullToRefreshNormalListViewForCommView) findViewById(R.id.home_page_undo_list);
        adapter = new UndoListAdapter(undomodelList, this, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new UndoListItemOnclick());
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        listView.setOnRefreshListener(new ListViewOnRefresh());

        coverLayout = (TextView) findViewById(R.id.cover_bg);
        //获取主菜单名称
        new GetMsgMainListTask().execute();
    }

    /**
     * 获取管理类.
     */
    public synchronized HomePageManager getHomePageManager() {
        if (homePageManager == null) {
            homePageManager = new HomePageManager(this);
        }
        return homePageManager;
    }

    /**
     * 获取管理类.
     */
    public synchronized MessageManager getMessageManager() {
        if (messageManager == null) {
            messageManager = new MessageManager(this);
        }
        return messageManager;
    }

    /**
     * 聊天未读
     */
    private synchronized void getChatUnRead() {
        List<ChatNewItemModel> listChatNew = mDB.getChatNewUnRead(App.USER_ID);

        int unChekNum = 0;
        String title;
        for (ChatNewItemModel chatNewMessage : listChatNew) {
            // Sums the unread counts of all conversations. Every uncheckNum must be an integer
            // string. Three conversations with 2, 0 and 5 unread give one row whose undo number is
            // "7".
            unChekNum += Integer.parseInt(chatNewMessage.getUncheckNum());
        }

        if (listChatNew != null && listChatNew.size() > 0) {
            // Only the first conversation supplies the title, sender, group and time. All others
            // contribute only to the count.
            ChatNewItemModel chatNewMessage = listChatNew.get(0);
            title = chatNewMessage.getContent();

            final UndoItemModel undoItemModel = new UndoItemModel();
            undoItemModel.setTitle(title);

            undoItemModel.setPersonId(chatNewMessage.getSenderId());
            undoItemModel.setPersonName(chatNewMessage.getSenderName());
            // The first 16 characters of "yyyy-MM-dd HH:mm:ss:SSS" keep "yyyy-MM-dd HH:mm" and
            // drop the seconds and milliseconds. createTime must be at least 16 characters long.
            undoItemModel.setTime(chatNewMessage.getCreateTime().substring(0, 16));

            undoItemModel.setGroupId(chatNewMessage.getGroupId());
            undoItemModel.setGroupName(chatNewMessage.getGroupName());

            undoItemModel.setUndoNum(unChekNum + "");
            undoItemModel.setModuleName(getResources().getString(R.string.menuChat));
            undoItemModel.setModuleType("chat");

            undoItemModel.setPhotoUrl(getHomePageManager().exeGetContactInfo(undoItemModel.getPersonId()).get("imagePath"));
            // The single chat row goes after the server rows, so it always appears last in the
            // list.
            undomodelList.add(undoItemModel);
        }

        //根据数据的多少来判断是否显示无数据背景界面
        listNoContentShowImg(undomodelList);
    }

    private void itemClickAction(UndoItemModel undoItemModel) {
        // The clicked item is kept in a field because specialSkipAct, gotoTrace, msgTitleClick and
        // onActivityResult read it later, after async tasks or returning screens.
        this.undoItemModel = undoItemModel;
        final String undoId = undoItemModel.getId();
        //聊天
        if ("chat".equals(undoItemModel.getModuleType())) {
            openChatTalk(undoItemModel);
        } else if (undoItemModel.getModuleType().startsWith("msg")) {//短消息
            // Strips the three-letter "msg" prefix, so "msg3" gives 3. Any non-numeric rest makes
            // parseInt throw NumberFormatException.
            String linkModelType = undoItemModel.getModuleType().substring(3);
            // MSG_MODULE_TYPE and MSG_MODULE_NAME are static fields, so they must be set before
            // the message screens that read them are started.
            MessageShowList.MSG_MODULE_TYPE = Integer.parseInt(linkModelType);
            if (MessageShowList.MSG_MODULE_TYPE == 1) {
                MessageShowList.MSG_MODULE_NAME = getResources().getString(R.string.msgShort);
                //短消息
                msgTitleClick(undoItemModel);
            } else {
                if (MessageShowList.MSG_MODULE_TYPE == 2) {
                    //公告
                    MessageShowList.MSG_MODULE_NAME = getResources().getString(R.string.msgNotice);
                } else if (MessageShowList.MSG_MODULE_TYPE == 3) {
                    //新闻
                    MessageShowList.MSG_MODULE_NAME = getResources().getString(R.string.msgNews);
                } else if (MessageShowList.MSG_MODULE_TYPE == 4) {
                    //组织通告
                    MessageShowList.MSG_MODULE_NAME = getResources().getString(R.string.msgAnnounce);
                } else if (MessageShowList.MSG_MODULE_TYPE == 5) {
                    //图片新闻
                    MessageShowList.MSG_MODULE_NAME = getResources().getString(R.string.msgImgNews);
                } else if (MessageShowList.MSG_MODULE_TYPE == 6) {
                    //文件
                    MessageShowList.MSG_MODULE_NAME = getResources().getString(R.string.msgFile);
                } else if (MessageShowList.MSG_MODULE_TYPE == 7) {
                    //头条新闻
                    MessageShowList.MSG_MODULE_NAME = getResources().getString(R.string.msgHeadlineNews);
                } else {
                    //自定义
                    MessageShowList.MSG_MODULE_NAME = getResources().getString(R.string.msgCustomModle);
                }
                Intent intent = new Intent(HomePageUndoListActivity.this, MessageDetailActivity.class);
                intent.putExtra("msgId", undoId);
                intent.putExtra("fromWhere", MessageDetailActivity.FROM_UNDO_LIST);
                startActivityForResult(intent, detailRequestCode);
            }
        } else if ("task".equals(undoItemModel.getModuleType())) {//任务
            Intent intent = new Intent(HomePageUndoListActivity.this, TaskDetailActivity.class);
            intent.putExtra("taskId", undoId);
            String functionId = FunctionIdUtil.getFuctionId(R.attr.taskCenter, HomePageUndoListActivity.this);
            intent.putExtra("functionId", functionId);
            startActivityForResult(intent, detailRequestCode);
        } else if ("meeting".equals(undoItemModel.getModuleType())) {//会议
            Intent intent = new Intent(HomePageUndoListActivity.this, MeetingDetailActivity.class);
            intent.putExtra("meetingId", undoId);
            intent.putExtra("type", "meeting");
            intent.putExtra("activityType", "ConcernListActivity");
            String functionId = FunctionIdUtil.getFuctionId(R.attr.meetingMyMeeting, HomePageUndoListActivity.this);
            intent.putExtra("functionId", functionId);
            startActivityForResult(intent, detailRequestCode);
        } else if ("calendar".equals(undoItemModel.getModuleType())) {//日程
            // A calendar entry that points to a meeting opens that meeting, whose id is in
            // parameters. It uses startActivity, so returning does not refresh the list.
            if ("meeting".equals(undoItemModel.getPageId())) {
                Intent intent = new Intent(HomePageUndoListActivity.this,MeetingDetailActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("meetingId", undoItemModel.getParameters());
                intent.putExtra("type", "meeting");
                intent.putExtra("activityType", "ConcernListActivity");
                intent.putExtra("functionId", "");
                intent.putExtra("isFromDocFlg", true);
                intent.putExtras(mBundle);
                startActivity(intent);
            } else {
                Intent intent = new Intent(HomePageUndoListActivity.this, ScheduleDetailActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("calendarDetailId", undoId);
                mBundle.putString("concernFlg", "true");
                mBundle.putString("calendarChildId", "");
                intent.putExtras(mBundle);
                startActivityForResult(intent, detailRequestCode);
            }
        } else if (undoItemModel.getModuleType().startsWith("trace") && !undoItemModel.getModuleType().startsWith("traceHandout")) {
            if ("trace0".equals(undoItemModel.getModuleType())) {
                //待处理待阅
                int traceMark = undoItemModel.getTraceMark();
                // Marks 101 to 199 open the linked message flow, and 203 opens the linked meeting.
                // Every other mark opens the trace as a pending item.
                if (traceMark > 100 && traceMark < 200) {
                    Bundle b = new Bundle();
                    b.putString("msgId", undoId);
                    b.putBoolean("isMessageTrace", true);
                    Intent intent = new Intent(HomePageUndoListActivity.this, MessageCreateActivity.class);
                    intent.putExtra("bundle", b);
                    startActivityForResult(intent, detailRequestCode);
                } else if (traceMark == 203) {
                    Intent intent = new Intent(HomePageUndoListActivity.this, MeetingCreateActivity.class);
                    intent.putExtra("meetingId", undoId);
                    intent.putExtra("type", "trace");
                    startActivityForResult(intent, detailRequestCode);
                } else {
                    // App.traceMark is a static value read by the trace screens, so it is reset
                    // before they start.
                    App.traceMark = 0;
                    Intent intent;
                    if (undoItemModel.isHasPhoneFormFlg()) {
                        intent = new Intent(HomePageUndoListActivity.this, TraceCloudNewWaitActivity.class);
                    } else {
                        intent = new Intent(HomePageUndoListActivity.this, TraceDetailActivity.class);
                    }
                    intent.putExtra("traceInstanceIndexId", undoId);
                    intent.putExtra("traceTitle", undoItemModel.getTitle());
                    // traceState -1 together with WAIT_TRACE_INDEX marks a pending item, while
                    // to-read items below use WAIT_READ_INDEX.
                    intent.putExtra("traceState", -1);
                    //获取待处理文件功能functionId
                    String functionId = FunctionIdUtil.getFuctionId(R.attr.traceWaitTrace, HomePageUndoListActivity.this);
                    intent.putExtra("functionId", functionId);
                    intent.putExtra("waitFlg", TraceShowList.WAIT_TRACE_INDEX);
                    startActivityForResult(intent, detailRequestCode);
                }
            } else if ("trace10".equals(undoItemModel.getModuleType())) {//协同
                // Cooperate traces open the H5 screen with cooperateH5 set, or the cooperate
                // detail screen otherwise.
                App.traceMark = 0;
                Intent intent;
                if (undoItemModel.isHasPhoneFormFlg()) {
                    intent = new Intent(HomePageUndoListActivity.this, TraceCloudNewWaitActivity.class);
                    intent.putExtra("cooperateH5", true);
                } else {
                    intent = new Intent(HomePageUndoListActivity.this, TraceCooperateDetailActivity.class);
                }
                intent.putExtra("traceInstanceIndexId", undoId);
                intent.putExtra("traceTitle", undoItemModel.getTitle());
                intent.putExtra("traceState", -1);
                //获取待处理文件功能functionId
                String functionId = FunctionIdUtil.getFuctionId(R.attr.traceWaitTrace, HomePageUndoListActivity.this);
                intent.putExtra("functionId", functionId);
                intent.putExtra("waitFlg", TraceShowList.WAIT_TRACE_INDEX);
                startActivityForResult(intent, detailRequestCode);
            } else if ("trace2".equals(undoItemModel.getModuleType())) {
                //接收类型文件 待处理文件弹出验证
                skipSign = "undoReceive";
                recordId = undoId;
                //判断如果启用了7_5APP端版本验证
                if (App.versionControlMap.get("version7_5ForPhone")) {
                    new GetNeedCheckFlgTask().execute();
                } else {
                    specialSkipAct();
                }
            } else {
                if (App.versionControlMap.get("version7_5ForPhone")) {
                    skipSign = "undoSend";
                    recordId = undoId;
                    //发送类型文件 待处理文件弹出验证
                    new GetNeedCheckFlgTask().execute();
                } else {
                    specialSkipAct();
                }
            }
        } else if ("traceHandout".equals(undoItemModel.getModuleType().subSequence(0, undoItemModel.getModuleType().length() - 1))) {
            if ("traceHandout0".equals(undoItemModel.getModuleType())) {//待阅
                App.traceMark = 0;
                Intent intent;
                if (undoItemModel.isHasPhoneFormFlg()) {
                    intent = new Intent(HomePageUndoListActivity.this, TraceCloudNewWaitActivity.class);
                } else {
                    intent = new Intent(HomePageUndoListActivity.this, TraceDetailActivity.class);
                }
                intent.putExtra("traceInstanceIndexId", undoId);
                intent.putExtra("traceTitle", undoItemModel.getTitle());
                String functionId = FunctionIdUtil.getFuctionId(R.attr.traceWaitRead, HomePageUndoListActivity.this);
                intent.putExtra("functionId", functionId);
                intent.putExtra("waitFlg", TraceShowList.WAIT_READ_INDEX);
                intent.putExtra("traceHandoutId", undoItemModel.getTraceHandoutId());
                startActivityForResult(intent, detailRequestCode);
            } else if ("traceHandout2".equals(undoItemModel.getModuleType())) {
                //接收类型文件 待阅文件弹出验证
                skipSign = "unreadReceive";
                recordId = undoId;
                //判断如果启用了7_5APP端版本验证
                if (App.versionControlMap.get("version7_5ForPhone")) {
                    new GetNeedCheckFlgTask().execute();
                } else {
                    specialSkipAct();
                }
            } else {
                skipSign = "unreadSend";
                recordId = undoId;
                //待阅弹出验证
                if (App.versionControlMap.get("version7_5ForPhone")) {
                    new GetNeedCheckFlgTask().execute();
                } else {
                    specialSkipAct();
                }
            }
        }
    }

    //点击主题的事件
    public void contentTitleClick(UndoItemModel undoItemModel) {
        CheckDataBeforeViewTask checkDataBeforeView = new CheckDataBeforeViewTask(undoItemModel);
        checkDataBeforeView.execute();
    }

    private class CheckDataBeforeViewTask extends AsyncTask<String, Void, String> {
        private UndoItemModel undoItemModel;

        public CheckDataBeforeViewTask(UndoItemModel undoItemModel) {
            this.undoItemModel = undoItemModel;
        }

        @Override
        protected String doInBackground(String... params) {
            // The item opens only when the server answers "success". Any other answer leaves the
            // screen as it is.
            return new DocManager().checkDataBeforeView(undoItemModel.getLinkId(), undoItemModel.getLinkType(), "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if ("success".equals(result)) {
                itemClickAction(undoItemModel);
            }
        }
    }

    //按收发文类型跳转到流程详细界面
    private void specialSkipAct() {
        // functionId stays empty if skipSign matches none of the four cases below.
        String functionId = "";
        Intent intent;
        if (undoItemModel.isHasPhoneFormFlg()) {
            intent = new Intent(HomePageUndoListActivity.this, TraceCloudNewWaitActivity.class);
        } else {
            intent = new Intent(HomePageUndoListActivity.this, TraceDetailActivity.class);
        }
        intent.putExtra("traceInstanceIndexId", recordId);
        intent.putExtra("traceTitle", undoItemModel.getTitle());
        // Pending (undo) variants send traceState -1 with WAIT_TRACE_INDEX. To-read (unread)
        // variants send the handout id with WAIT_READ_INDEX. Receive sets traceMark 2 and send sets 1.
        if ("undoReceive".equals(skipSign)) {
            App.traceMark = 2;
            intent.putExtra("traceState", -1);
            functionId = FunctionIdUtil.getFuctionId(R.attr.traceWaitDoRecieveDoc, HomePageUndoListActivity.this);
            intent.putExtra("waitFlg", TraceShowList.WAIT_TRACE_INDEX);
        } else if ("undoSend".equals(skipSign)) {
            App.traceMark = 1;
            intent.putExtra("traceState", -1);
            functionId = FunctionIdUtil.getFuctionId(R.attr.traceWaitDoSendDoc, HomePageUndoListActivity.this);
            intent.putExtra("waitFlg", TraceShowList.WAIT_TRACE_INDEX);
        } else if ("unreadReceive".equals(skipSign)) {
            App.traceMark = 2;
            functionId = FunctionIdUtil.getFuctionId(R.attr.traceWaitReadRecieveDoc, HomePageUndoListActivity.this);
            intent.putExtra("traceHandoutId", undoItemModel.getTraceHandoutId());
            intent.putExtra("waitFlg", TraceShowList.WAIT_READ_INDEX);
        } else if ("unreadSend".equals(skipSign)) {
            App.traceMark = 1;
            functionId = FunctionIdUtil.getFuctionId(R.attr.traceWaitReadSendDoc, HomePageUndoListActivity.this);
            intent.putExtra("traceHandoutId", undoItemModel.getTraceHandoutId());
            intent.putExtra("waitFlg", TraceShowList.WAIT_READ_INDEX);
        }
        intent.putExtra("functionId", functionId);
        startActivityForResult(intent, detailRequestCode);
    }

    /**
     * 转到聊天内容界面
     *
     * @param undoItemModel undoItemModel
     */
    private void openChatTalk(UndoItemModel undoItemModel) {
        ChatNewItemModel chatNewItem = createChatNewItemModel(undoItemModel);
        chatNewItem.setUncheckNum("0");
        // Both create time and update time are set to now, in the millisecond format of df.
        setUpdateTime(chatNewItem);
        // The conversation is marked read in the local database before the chat opens, so its
        // unread count is zero on return.
        mDB.updateChatNew(" uncheck_num ='0'", chatNewItem.getId());
        App.isMultilevelChat = false;
        Intent intent = new Intent();
        intent.setClass(HomePageUndoListActivity.this, ChatTalkActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("chatNewItem", chatNewItem);
        b.putBoolean("isDeptStateFlg", false);
        intent.putExtra("bundle", b);
        startActivityForResult(intent, detailRequestCode);
    }

    public void chatListRead(ChatNewItemModel chatNewItem) {
        chatNewItem.setUncheckNum("0");
        mDB.updateChatNew(" uncheck_num ='0'", chatNewItem.getId());
    }

    private void setUpdateTime(ChatNewItemModel chatNewItem) {
        Date date = new Date();
        chatNewItem.setCreateTime(df.format(date));
        chatNewItem.setUpdateTime(df.format(date));
    }

    /**
     * 根据待办项的群组和发送人信息生成chatNewItem
     *
     * @param undoItemModel undoItemModel
     * @return 生成的chatNewItem
     */
    private ChatNewItemModel createChatNewItemModel(UndoItemModel undoItemModel) {
        ChatNewItemModel chatNewItemModel = new ChatNewItemModel();
        chatNewItemModel.setGroupId(undoItemModel.getGroupId());
        chatNewItemModel.setGroupName(undoItemModel.getGroupName());

        chatNewItemModel.setSenderId(undoItemModel.getPersonId());
        chatNewItemModel.setSenderName(undoItemModel.getPersonName());

        if (null != chatNewItemModel.getGroupId() && !"".equals(chatNewItemModel.getGroupId())) {
            // The conversation id is the user id joined to the group id, or to the sender id when
            // there is no group. For example, user "u1" and group "g7" give "u1g7".
            chatNewItemModel.setId(App.USER_ID + chatNewItemModel.getGroupId());
        } else {
            chatNewItemModel.setId(App.USER_ID + chatNewItemModel.getSenderId());
        }
        return chatNewItemModel;
    }

    private void msgTitleClick(UndoItemModel msgInfoModel) {
        // Marks that a short message was opened. onActivityResult uses it to mark system messages
        // read, and GetAllUndoListTask clears it when a reload finishes.
        checkShortMsgFlg = true;
        // This reads the field set in itemClickAction, which is the same object as msgInfoModel on
        // this path.
        String linkId = undoItemModel.getLinkId();
        // An empty link type or link id means the message links to nothing, so the plain message
        // detail opens.
        if ("".equals(msgInfoModel.getLinkType()) || "".equals(linkId)) {
            Intent intent = new Intent(HomePageUndoListActivity.this, MessageDetailActivity.class);
            intent.putExtra("msgId", msgInfoModel.getId());
            intent.putExtra("fromWhere", MessageDetailActivity.FROM_UNDO_LIST);
            startActivityForResult(intent, detailRequestCode);
        } else {
            if ("traceWait".equalsIgnoreCase(msgInfoModel.getLinkType())) {
                if ((linkId.startsWith("Msg") || linkId.startsWith("msg"))) {
                    // 短消息关联
                    Bundle b = new Bundle();
                    b.putString("msgId", linkId);
                    b.putBoolean("isMessageTrace", true);
                    Intent intent = new Intent(HomePageUndoListActivity.this, MessageCreateActivity.class);
                    intent.putExtra("bundle", b);
                    startActivityForResult(intent, detailRequestCode);
                } else if ((linkId.startsWith("Meet") || linkId.startsWith("meet")) || linkId.startsWith("MEET")) {
                    // 会议关联
                    Intent intent = new Intent(HomePageUndoListActivity.this, MeetingCreateActivity.class);
                    intent.putExtra("meetingId", linkId);
                    intent.putExtra("type", "trace");
                    startActivityForResult(intent, detailRequestCode);
                } else {
                    int traceMark = msgInfoModel.getTraceMark();
                    // Only trace marks 0, 1 and 2 open a trace. Any other mark falls back to the
                    // message detail.
                    if (traceMark == 0 || traceMark == 1 || traceMark == 2) {
                        gotoTrace(msgInfoModel.getTraceMark(), linkId, TraceShowList.WAIT_TRACE_INDEX, msgInfoModel.isCooperateFlg(), msgInfoModel.isHasPhoneFormFlg());
                    } else {
                        Intent intent = new Intent(HomePageUndoListActivity.this, MessageDetailActivity.class);
                        intent.putExtra("msgId", msgInfoModel.getId());
                        intent.putExtra("fromWhere", MessageDetailActivity.FROM_UNDO_LIST);
                        startActivityForResult(intent, detailRequestCode);
                    }
                }
            } else if ("traceHandout".equals(msgInfoModel.getLinkType())) {
                // 待阅关联
                gotoTrace(msgInfoModel.getTraceMark(), linkId, TraceShowList.WAIT_READ_INDEX, false, msgInfoModel.isHasPhoneFormFlg());
            } else if ("traceMe".equals(msgInfoModel.getLinkType())) {
                if ((linkId.startsWith("Msg") || linkId.startsWith("msg"))) {
                    // 短消息关联
                    Intent intent = new Intent(HomePageUndoListActivity.this, MessageDetailActivity.class);
                    intent.putExtra("msgId", msgInfoModel.getId());
                    intent.putExtra("fromWhere", MessageDetailActivity.FROM_UNDO_LIST);
                    startActivityForResult(intent, detailRequestCode);
                } else if ((linkId.startsWith("Meet") || linkId.startsWith("meet")) || linkId.startsWith("MEET")) {
                    // 会议关联
                    Intent intent = new Intent(HomePageUndoListActivity.this, MessageDetailActivity.class);
                    intent.putExtra("msgId", msgInfoModel.getId());
                    intent.putExtra("fromWhere", MessageDetailActivity.FROM_UNDO_LIST);
                    startActivityForResult(intent, detailRequestCode);
                } else {
                    // 办理关联
                    gotoTrace(msgInfoModel.getTraceMark(), linkId, TraceShowList.MY_APPLY_INDEX, msgInfoModel.isCooperateFlg(), msgInfoModel.isHasPhoneFormFlg());
                }
            } else if ("MEETING".equals(msgInfoModel.getLinkType())) {
                // 会议关联
                Intent intent = new Intent(HomePageUndoListActivity.this, MeetingDetailActivity.class);
                intent.putExtra("meetingId", linkId);
                intent.putExtra("type", "meeting");
                intent.putExtra("activityType", "ConcernListActivity");
                String functionId = FunctionIdUtil.getFuctionId(R.attr.meetingFunctionId, HomePageUndoListActivity.this);
                intent.putExtra("functionId", functionId);
                startActivityForResult(intent, detailRequestCode);
            } else if ("IMSG".equalsIgnoreCase(msgInfoModel.getLinkType())) {
                Bundle b = new Bundle();
                b.putString("msgId", msgInfoModel.getId());
                b.putBoolean("isMessageTrace", true);
                Intent intent = new Intent(HomePageUndoListActivity.this, MessageCreateActivity.class);
                intent.putExtra("bundle", b);
                startActivityForResult(intent, detailRequestCode);
            } else {
                Intent intent = new Intent(HomePageUndoListActivity.this, MessageDetailActivity.class);
                intent.putExtra("msgId", msgInfoModel.getId());
                intent.putExtra("fromWhere", MessageDetailActivity.FROM_UNDO_LIST);
                startActivityForResult(intent, detailRequestCode);
            }
        }
    }

    public void gotoTrace(int traceMark, String linkId, int waitFlg, boolean cooperateFlg, boolean isH5Flg) {
        App.traceMark = traceMark;
        Intent intent;
        // An H5 phone form takes precedence over a cooperate trace, which takes precedence over
        // the standard detail screen.
        if (isH5Flg) {
            intent = new Intent(HomePageUndoListActivity.this, TraceCloudNewWaitActivity.class);
        } else if (cooperateFlg) {
            intent = new Intent(HomePageUndoListActivity.this, TraceCooperateDetailActivity.class);
        } else {
            intent = new Intent(HomePageUndoListActivity.this, TraceDetailActivity.class);
        }
        new Intent(HomePageUndoListActivity.this, TraceDetailActivity.class);
        intent.putExtra("waitFlg", waitFlg);
        // The title comes from the clicked item kept in the field, not from the parameters.
        intent.putExtra("traceTitle", undoItemModel.getTitle());
        intent.putExtra("traceInstanceIndexId", linkId);
        intent.putExtra("fromMessage", true);
        startActivityForResult(intent, detailRequestCode);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right_part_img_layout:
                fastNew();
                break;
            default:
                break;
        }
    }

    /**
     * 快速新建
     */
    private void fastNew() {
        // Stops a second popup from opening while one is shown. The flag is cleared on item click
        // and on dismiss.
        if (!isCreateFlg) {
            isCreateFlg = true;
            // The theme list is built once, on first use, from the App flags at that time.
            if (themeList.isEmpty()) {
                initThemeList();
            }
            PopuJarCommonAdapter adapter = new PopuJarCommonAdapter(this, themeList);
            PopuJar mPopu = new PopuJar(this, getWindow(), adapter, true, getResources().getString(R.string.menuFastNew));
            mPopu.setIsTransparent(coverLayout);
            mPopu.setOnPopuItemClickListener(this);
            mPopu.setOnDismissListener(this);
            mPopu.show(coverLayout);

        }
    }

    private void initThemeList() {
        if (App.msgModule && App.msgCreateFlg) {
            themeList.add(getResources().getString(R.string.msgShort));
        }
        if (App.taskFlg && App.taskCreateFlg && App.taskModule) {
            themeList.add(getResources().getString(R.string.menuTask));
        }
        if (App.calendarFlg && App.calendarModule) {
            themeList.add(getResources().getString(R.string.menuCalendar));
        }
        if (App.trace01Flg && App.trace01Module && App.traceCreateFlg) {
            themeList.add(getResources().getString(R.string.menuTrace));
        }
    }

    @Override
    public void onItemClick(PopuJar source, int pos, int actionId) {
        isCreateFlg = false;
        // Entries are matched by their displayed titles, so the four titles must be distinct.
        String title = themeList.get(pos);
        if (title.equals(getResources().getString(R.string.msgShort))) {

            Bundle b = new Bundle();
            b.putBoolean("isMessageTrace", false);
            Intent intent = new Intent(HomePageUndoListActivity.this, MessageCreateActivity.class);
            intent.putExtra("bundle", b);
            startActivityForResult(intent, newRequestCode);
        } else if (title.equals(getResources().getString(R.string.menuTask))) {
            Intent intent = new Intent(HomePageUndoListActivity.this, TaskCreateActivity.class);
            intent.putExtra("taskShowFlag", "create");
            startActivityForResult(intent, newRequestCode);
        } else if (title.equals(getResources().getString(R.string.menuCalendar))) {
            Intent intent = new Intent(HomePageUndoListActivity.this, ScheduleCreateActivity.class);
            intent.putExtra("newFlg", "0");
            startActivityForResult(intent, newRequestCode);
        } else if (title.equals(getResources().getString(R.string.menuTrace))) {
            App.traceMark = 0;
            App.recordLastAct = HomePageUndoListActivity.this;
            Intent intent = new Intent(HomePageUndoListActivity.this, TraceApplyCenterActivity.class);
            intent.putExtra("type", "self");
            startActivityForResult(intent, newRequestCode);
        }
    }

    @Override
    public void popuJarOnDismiss() {
        isCreateFlg = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data is ignored, except for request code 102, which reloads.
        if (data == null) {
            if (requestCode == 102) {
                reload();
            }
        } else {
            // Screens must return RESULT_OK with an Intent for the list to refresh. Request codes
            // 100 and 1 both fall through to the final branch.
            if (resultCode == RESULT_OK) {
                if (requestCode == 102) {
                    boolean flag = data.getBooleanExtra("refresh", false);
                    if (flag) {
                        MainBottomMenuView mainBottomMenuView = new MainBottomMenuView(HomePageUndoListActivity.this, bottomBgLinearLayout);
                        mainBottomMenuView.witdrawView();
                    } else {
                        this.mainBottomMenuView.witdrawView();
                    }
                } else if (requestCode == newRequestCode) {
                    // Create screens trigger a reload only when they return "FaseNewRefresh" set
                    // to true.
                    if (data.getBooleanExtra("FaseNewRefresh", false)) {
                        showLoading();
                        new GetAllUndoListTask().execute();
                    }
                } else if (requestCode == recheckRequestCode) {
                    // The recheck passed, so the document chosen earlier through skipSign and
                    // recordId is opened now.
                    specialSkipAct();
                } else {
                    showLoading();
                    boolean checkMsgFlg = data.getBooleanExtra("checkMsgFlg", false);
                    //系统发送的短消息未查看时先标记为已读，再刷新列表
                    if (!checkMsgFlg && checkShortMsgFlg && undoItemModel.getPersonId().equals("SYSMSGSEND")) {
                        new MarkReadTask().execute(undoItemModel.getId());
                    } else {
                        new GetAllUndoListTask().execute();
                    }
                }
            }
        }
    }

    private class GetNeedCheckFlgTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            return getHomePageManager().getNeedCheckFlg(HomePageUndoListActivity.this.recordId);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null reply means the check failed, so only a toast is shown. "YES" requires the
            // password recheck first, and any other reply opens the document directly.
            if (result != null) {
                if ("YES".equals(result)) {
                    Intent intent = new Intent();
                    intent.setClass(HomePageUndoListActivity.this, TraceRecheckPsActivity.class);
                    intent.putExtra("id", HomePageUndoListActivity.this.recordId);
                    // The recheck result comes back under recheckRequestCode. Only a RESULT_OK
                    // reply with data then calls specialSkipAct.
                    startActivityForResult(intent, recheckRequestCode);
                    HomePageUndoListActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    specialSkipAct();
                }
            } else {
                Toast.makeText(HomePageUndoListActivity.this, R.string.traceOperateErr, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*
    * 标记短消息为已读，之后执行 GetAllUndoListTask
    * */

    private class MarkReadTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // The fetch is used only to mark the message read. Its result is ignored.
            return getMessageManager().getMsgInfo(strings[0], App.BASE_URL, "");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The list reloads whether or not the mark-read call succeeded.
            new GetAllUndoListTask().execute();
        }
    }

    private class UndoListItemOnclick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            App.getApp().rememberAct(HomePageUndoListActivity.this);
            App.getApp().retainActivity();
            // The list view's positions run one ahead of undomodelList indices, so position 3
            // reads index 2. The upper bound allows the last item, where position equals size.
            if (position <= undomodelList.size()) {
                UndoItemModel undoItemModel = undomodelList.get(position - 1);
                //主题点击事件
                Intent intent = new Intent();
                if ("chat".equals(undoItemModel.getModuleType())) {
                    App.recordLastAct = HomePageUndoListActivity.this;
                    intent.setClass(HomePageUndoListActivity.this, ChatMainActivity.class);
                    // Request code 1 lands in the final branch of onActivityResult, so a RESULT_OK
                    // reply with data reloads the list.
                    startActivityForResult(intent, 1);
                    HomePageUndoListActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else if (undoItemModel.getModuleType().startsWith("msg")) {
                    for (MainBottomModel mainBottomModel : mainList) {
                        // Menu entries match by suffix: "msg2" matches an entry whose type is "2".
                        // The loop does not stop at the first match, so every matching readable
                        // entry starts an activity.
                        if (!undoItemModel.getModuleType().endsWith(mainBottomModel.getMsgItemModel().getModuleType())) {
                            continue;
                        }
                        MessageItemModel item = mainBottomModel.getMsgItemModel();
                        if (item.isReadReceiveFlag() || item.isReadSendFlag()) {
                            Bundle b = new Bundle();
                            b.putSerializable("MsgModuleItem", item);
                            intent.putExtra("bundle", b);
                            intent.putExtra("functionId", item.getFunctionId());
                            intent.putExtra("isUndoFlg", true);
                            intent.setClass(HomePageUndoListActivity.this, MessageShowList.class);
                            startActivity(intent);
                            HomePageUndoListActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    }
                } else if ("task".equals(undoItemModel.getModuleType())) {
                    intent.setClass(HomePageUndoListActivity.this, TaskShowList.class);
                    intent.putExtra("isUndoFlg", true);
                    startActivity(intent);
                    // This screen is closed after opening the task, meeting or calendar list, so
                    // the user does not return here.
                    HomePageUndoListActivity.this.finish();
                } else if ("meeting".equals(undoItemModel.getModuleType())) {
                    intent.setClass(HomePageUndoListActivity.this, MeetingShowList.class);
                    intent.putExtra("isUndoFlg", true);
                    startActivity(intent);
                    HomePageUndoListActivity.this.finish();
                } else if ("calendar".equals(undoItemModel.getModuleType())) {
                    intent.setClass(HomePageUndoListActivity.this, ScheduleShowListActivity.class);
                    startActivity(intent);
                    HomePageUndoListActivity.this.finish();
                } else if (undoItemModel.getModuleType().startsWith("trace") && !undoItemModel.getModuleType().startsWith("traceHandout")) {
                    if ("trace0".equals(undoItemModel.getModuleType())) {
                        App.traceMark = 0;
                    } else if ("trace2".equals(undoItemModel.getModuleType())) {
                        App.traceMark = 2;
                    } else {
                        App.traceMark = 1;
                    }
                    intent.setClass(HomePageUndoListActivity.this, TraceShowList.class);
                    startActivityForResult(intent, 1);
                } else if ("traceHandout".equals(undoItemModel.getModuleType().subSequence(0, undoItemModel.getModuleType().length() - 1))) {
                    if ("traceHandout0".equals(undoItemModel.getModuleType())) {
                        App.traceMark = 0;
                    } else if ("traceHandout2".equals(undoItemModel.getModuleType())) {
                        App.traceMark = 2;
                    } else {
                        App.traceMark = 1;
                    }
                    intent.setClass(HomePageUndoListActivity.this, TraceShowList.class);
                    intent.putExtra("isUndoFlg", true);
                    intent.putExtra("traceType", "waitRead");
                    startActivityForResult(intent, 1);
                }
            }
        }
    }

    /*
    * 获取所有主菜单功能及短消息
    * */

    private class GetMsgMainListTask extends AsyncTask<String, String, List<MessageItemModel>> {
        @Override
        protected List<MessageItemModel> doInBackground(String... params) {
            return new MenuManager().getMainMessageList();
        }

        @Override
        protected void onPostExecute(List<MessageItemModel> result) {
            super.onPostExecute(result);
            // The menu list is needed to match message rows on click. The undo list loads even
            // when the menu list is null.
            if (null != result) {
                mainList.clear();
                for (int i = 0; i < result.size(); i++) {
                    mainList.add(new MainBottomModel(result.get(i).getModuleName(), result.get(i)));
                }
            }
            //初始化数据
            new GetAllUndoListTask().execute();
        }
    }

    /*
    * 获取所有待办列表
    * */
    private class GetAllUndoListTask extends AsyncTask<String, String, List<UndoItemModel>> {
        @Override
        protected List<UndoItemModel> doInBackground(String... params) {
            return getHomePageManager().getAllUndoList("");
        }

        @Override
        protected void onPostExecute(List<UndoItemModel> result) {
            checkShortMsgFlg = false;
            super.onPostExecute(result);
            // On a null result the old rows and the loading view stay, and the pull refresh ends so
            // a later pull can load again.
            if (null != result) {
                hideLoading();
                undomodelList.clear();

                // Clearing the flag lets the next pull start a new load.
                if (isRefreshingFlg) {
                    isRefreshingFlg = false;
                }

                undomodelList.addAll(result);
                // Chat is added after the server rows so the chat row comes last, and the
                // empty-view check counts both.
                getChatUnRead();
                adapter.setData(undomodelList);
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
            } else {
                isRefreshingFlg = false;
                listView.onRefreshComplete();
            }
        }
    }

    class ListViewOnRefresh implements PullToRefreshNormalListViewForCommView.OnRefreshListener {

        @Override
        public void onRefresh() {
            // A pull while a load is running only ends the pull animation and starts no second
            // load.
            if (isRefreshingFlg) {
                listView.onRefreshComplete();
            } else {
                isRefreshingFlg = true;
                showLoading();
                new GetAllUndoListTask().execute();
            }
        }
    }

    @Override
    public void startInitButtomMenu(HashMap<String, ObjectModel> rankFlgMap, List<ObjectModel> menuList) {

    }

    @Override
    protected void getExListEditContent(Intent data) {

    }

    @Override
    public void handleNavMenu(int pos) {

    }

}
