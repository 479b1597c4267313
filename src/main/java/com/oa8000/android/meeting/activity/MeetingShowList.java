/*
 * Shows the meeting module's home screen in one pull-to-refresh list view that switches between
 * meetings (four navigation tabs that differ only in searchType), meeting summaries and meeting
 * rooms. moduleName ("meeting", "summary" or "meetingRoom") decides which adapter, listeners,
 * filter items, sort options and bottom menu are active, and where every click, refresh and dialog
 * result is routed. Setup starts in startInitButtomMenu, which receives the rank map; entries in
 * that map gate the create button and each bottom-menu action. Each list loads pages through one
 * lazily built MeetingManager in its own AsyncTask, replacing rows for page 1 and appending when a
 * paging flag is set. Long press enters batch mode, where taps toggle selection and bottom-menu
 * actions collect the selected ids, confirm in a dialog, then run a task whose success updates the
 * local rows in place.
 */
package com.oa8000.android.meeting.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.AttachmentDetailAct;
import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.android.common.activity.ListViewAct;
import com.oa8000.android.common.interfacee.ChildRefreshListInterface;
import com.oa8000.android.common.model.ObjectModel;
import com.oa8000.android.common.model.SerializableMap;
import com.oa8000.android.common.view.PullToRefreshNormalListViewForCommView;
import com.oa8000.android.doc.activity.DocRotateAndStore;
import com.oa8000.android.meeting.adapter.MeetingListAdapter;
import com.oa8000.android.meeting.adapter.MeetingRoomListAdapter;
import com.oa8000.android.meeting.adapter.MeetingSummaryListAdapter;
import com.oa8000.android.meeting.manager.MeetingManager;
import com.oa8000.android.meeting.model.MeetingModel;
import com.oa8000.android.meeting.model.MeetingRoomModel;
import com.oa8000.android.meeting.model.MeetingSummaryModel;
import com.oa8000.android.menu.view.MainBottomMenuView;
import com.oa8000.android.message.model.SearchModel;
import com.oa8000.android.model.BottomModel;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.selection.model.SelectionRightsModel;
import com.oa8000.android.sort.model.FiltrateModel;
import com.oa8000.android.sort.model.FiltratePassModel;
import com.oa8000.android.sort.model.SortModel;
import com.oa8000.android.util.BottomMenu;
import com.oa8000.android.util.FunctionIdUtil;
import com.oa8000.android.util.OaPubDateManager;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.SortFiltrate;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

/**
 * 会议首页列表
 */
public class MeetingShowList extends ListViewAct implements View.OnClickListener, ChildRefreshListInterface, SortFiltrate.SortOnItemClickInterface, SortFiltrate.TitleOnClickInterface {
    
    /**
     * Selects the active list and is compared against "meeting", "summary" or "meetingRoom"
     * throughout. handleNavMenu is the only method that assigns it, and it rebuilds the list
     * view's adapter, listeners, filter, bottom menu and sort options whenever the value changes.
     */
    private String moduleName = "meeting";
    
    /**
     * Replaced by initBottomData, initSummaryBottomData or initRoomBottomData on each module
     * switch, so it always holds the menu built for the module chosen most recently.
     */
    public BottomMenu bottomMenu = new BottomMenu();

    /**
     * Assigned a fresh list once more in initData; after that it is only cleared, filled and
     * trimmed in place, so every setData call hands the adapter this same list object.
     */
    private List<MeetingModel> meetingModelList = new ArrayList<MeetingModel>(); // 会议消息List
    /** 清单界面列表model */
    public static MeetingModel passToDetailMeetingModel;
    
    /**
     * Static holders for the summary or room row last opened in a detail screen. When that screen
     * returns "delete", onActivityResult removes this same object from the local list instead of
     * reloading.
     */
    public static MeetingSummaryModel passToDetailMeetingSummaryModel;
    public static MeetingRoomModel passToDetailMeetingRoomModel;
    
    /**
     * Holds the JSON filter for the meeting list. initData and handleNavMenu reset it to the
     * searchState condition alone, and filtrateSureOnClick replaces it with the string the filter
     * panel builds.
     */
    private String searchModelString = ""; // 筛选的查询条件
    /**
     * Holds the models picked by the last batch action. It outlives the cleared selection so that
     * the task's onPostExecute can mark or remove these same objects after the server answers.
     */
    private List<MeetingModel> recordModelList = new ArrayList<MeetingModel>(); // 选中的对象，用来删除，设置提醒等操作
    /**
     * Toggle for the select-all button: true means the next tap selects every row, false means it
     * clears them. cancelItemLong forces it to false before calling selectAll, which leaves it
     * true again.
     */
    private boolean isAllSelectedFlg = true; // 判断是全选还是全取消
    /**
     * Passed to the meeting list query. handleNavMenu sets -1 for tab 0, 2 for tab 1, 1 for tab 2
     * and 0 for tab 3.
     */
    private int searchType = -1; // 查询类型
    /**
     * Holds one of the STATE_ constants. It starts at STATE_ALL, and initData switches it to
     * STATE_WAITE_HOLD when the screen opens from the to-do entry.
     */
    private int searchState = STATE_ALL; // 查询状态
    /**
     * orderName and orderType are replaced by sortOnItemClick while the meeting module is active,
     * and they are read by each MeetingShowListTask.
     */
    private String orderName = "startTime"; // 排序列名，默认会议开始日期
    private String orderType = "desc"; // 排序类别，默认降序
    private boolean isConcernFlg = true; // 判断是否可以设置关注，取消关注
    /**
     * The 1-based page the next MeetingShowListTask requests. Refresh, filter, sort and tab
     * changes reset it to 1, and a failed next-page load steps it back by one.
     */
    private int meetingPageNum = 1; // 页码数
    /**
     * Read from the manager after each successful meeting load. Paging stops once meetingPageNum
     * reaches it, and equality shows the "loading completed" tip.
     */
    private int meetingTotalPage; // 总页数
    /**
     * This flag is shared by the meeting and summary lists. It is set before a next-page load and
     * cleared when a list task appends or a list load fails.
     */
    private boolean pagingFlag; // 判断是否翻页
    /**
     * Read from the "isUndoFlg" intent extra in initData. It sets the starting searchState and
     * chooses which state filter item initFiltrateData builds.
     */
    private boolean isUndoFlg; // 是否从待办跳转过来
    protected MeetingListAdapter meetingListAdapter;
    private LinearLayout meetingListLayout;
    private MeetingManager meetingManager;
    /**
     * A semicolon-terminated id list, such as "a;b;" for rows with ids a and b. Every batch action
     * rebuilds it, and the dialog's OK passes its value at that moment as the task's only
     * parameter.
     */
    private String recodeId; // 被选中的Id
    private String recodeName; // 被选中的Name
    private MainBottomMenuView mainBottomMenuView;
    /**
     * Blocks a second create screen from opening. newMeeting and newMeetingSummary set it, and the
     * first line of onActivityResult clears it for any result.
     */
    private boolean isCreateFlg; // 判断是否发起新建
    /**
     * Receives the message that realizeMeetingBottom and realizeMeetingSummaryBottom post after
     * each selection change.
     */
    public MeetingShowListHandler meetingShowListHandler;
    /**
     * True while meeting batch mode is on. It blocks paging and pull-to-refresh, stops taps from
     * opening details, and turns taps into selection toggles.
     */
    private boolean meetingBatchFlg ; // 是否是批量操作标志
    /**
     * This flag is shared by all three lists. A pull-to-refresh sets it, and whichever list task
     * completes next, with data or without, clears it.
     */
    private boolean isRefreshingFlg ; // 判断是否正在下拉刷新列表
    /**
     * coverTextView and relativeLayout are handed to DocRotateAndStore by startTraceTransfer.
     */
    private TextView coverTextView;
    private RelativeLayout relativeLayout;
    /**
     * These defaults are overwritten in initData by ids that FunctionIdUtil resolves from theme
     * attributes. myMeetingFunctionId goes with meeting attention requests and with every detail
     * intent.
     */
    private String myMeetingFunctionId = "FUNC20001809";
    private String meetingSummaryFunctionId = "FUNCMeeting01001";
    private LinearLayout bottomBgLinearLayout;
    private LinearLayout coverLayout;
    /**
     * Filled from the selection result in getExListEditContent and passed on to SortFiltrate.
     */
    private String selectionIdStr;
    private String selectionNameStr;
    
    /**
     * Summary state mirrors the meeting fields: its own adapter, rows, recorded batch models,
     * sort, filter string, page counters and batch flag. It shares pagingFlag and isRefreshingFlg
     * with the meeting list.
     */
    private MeetingSummaryListAdapter meetingSummaryListAdapter;
    private List<MeetingSummaryModel> meetingSummaryModelList = new ArrayList<MeetingSummaryModel>(); // 会议纪要消息List
    private List<MeetingSummaryModel> recordSummaryModelList = new ArrayList<MeetingSummaryModel>();
    private String summaryOrderName = "createTime";
    private String summaryOrderType = "desc";
    private String summarySearchModelString = "";
    private int summaryPageNum = 1;
    private int summaryTotalPage;
    private boolean summaryBatchFlg;
    private boolean isAllSummarySelectedFlg = true;
    
    /**
     * Room state has its own paging flag, roomPagingFlag, and no filter string; its rank-free
     * bottom menu is built in initRoomBottomData.
     */
    private MeetingRoomListAdapter meetingRoomListAdapter;
    private List<MeetingRoomModel> meetingRoomModelList = new ArrayList<MeetingRoomModel>();
    private List<MeetingRoomModel> recordRoomModelList = new ArrayList<MeetingRoomModel>();
    private String roomOrderName = "roomName";
    private String roomOrderType = "desc";
    private int roomPageNum = 1;
    private int roomTotalPage;
    private boolean roomPagingFlag;
    private boolean meetingRoomBatchFlg;
    private boolean isAllRoomSelectedFlg = true;
    
    /**
     * Tab positions in navigationList, which initCheckTitle fills in exactly this order.
     * handleNavMenu compares its pos argument against these values.
     */
    private int myMeetingIndex = 0;
    private int meetingIAttendIndex = 1;
    private int meetingIInitiateIndex = 2;
    private int meetingIScheduledIndex = 3;
    private int meetingSummaryIndex = 4;
    private int meetingRoomIndex = 5;
    
    /**
     * Codes passed to CustomPromptOkCancel. onOk maps each code to the task it starts; for
     * example, 2 starts DeleteSummaryListTask(0) and 3 starts DeleteSummaryListTask(1).
     */
    private int dialogDeleteMeetingRoomIndex = 1;
    private int dialogDeleteMeetingSummaryIndex = 2;
    private int dialogDeleteMeetingAndSummaryIndex = 3;
    private int dialogEndMeetingIndex = 4;
    private int dialogCancelMeetingIndex = 5;
    private int dialogDeleteMeetingIndex = 6;
    
    /**
     * Request codes: 2 for detail screens and 1 for create screens. onActivityResult branches on
     * them and also on request code 102.
     */
    private int detailForResult = 2;
    private int saveForResult = 1;
    /**
     * Meeting state values. They are used in the searchState filter condition and in the state
     * choice values, and are written locally after finish and cancel tasks succeed.
     */
    private static final int STATE_ALL = -1;
    private static final int STATE_ORDING = 0;
    private static final int STATE_WAITE_HOLD = 1;
    private static final int STATE_CANCEL = 2;
    private static final int STATE_DENY = 3;
    private static final int STATE_END = 4;
    private static final int STATE_NOPASS = 5;
    
    /**
     * Rebuilt by the active module's filter init method and handed to SortFiltrate in
     * initSortListData, so it must be built before that call.
     */
    private List<FiltrateModel> filtrateList;
    private FiltrateModel filtrateModel;
    
    /********************************************加载布局************************************************/
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.meeting_list);
        super.initLoadingView();
        
        // Requests the rank map for the meeting function id. The views and lists are set up later
        // in startInitButtomMenu, which receives that map as its argument.
        permissionManagerUtil.getRankFlgMap(FunctionIdUtil.getFuctionId(R.attr.meetingFunctionId, this));
    }
    /********************************************代码逻辑************************************************/
    
    /**
     * 初始化数据
     */
    private void initData() {
        // Overwrites the field defaults with the ids resolved from theme attributes.
        myMeetingFunctionId = FunctionIdUtil.getFuctionId(R.attr.meetingMyMeeting, this);
        meetingSummaryFunctionId = FunctionIdUtil.getFuctionId(R.attr.meetingMeetingSummary, this);
        
        meetingModelList = new ArrayList<MeetingModel>();
        // The handler must exist before any selection change, because realizeMeetingBottom posts
        // to it without a null check.
        meetingShowListHandler = new MeetingShowListHandler(this);
        // Registers this activity so that childRefreshList receives the base class's refresh
        // calls.
        setChildRefreshList(this);

        meetingListLayout = (LinearLayout) findViewById(R.id.meeting_list_layout);
        super.initNavigation();

        //加载布局
        navigationRelativeLayout = (RelativeLayout) findViewById(R.id.navigation);
        // The title starts at the "my meeting" label, matching tab 0. The create button shown here
        // is hidden and re-gated by permission on every handleNavMenu call.
        moduleNameTextView.setText(R.string.meetingMyMeeting);
        rightPartImgLayout.setVisibility(View.VISIBLE);
        rightPartImgLayout.setOnClickListener(this);
        rightPartImageView.setImageResource(R.drawable.common_create);

        coverTextView = (TextView) findViewById(R.id.trans_bg);
        
        // There are two bottom bars: the default one, and the change bar used in batch mode.
        this.defBottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout_default);
        this.changeBottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout_change);

        testBottomHeight();
        
        // The batch bar starts hidden and offset by frameHeight. Long press makes it visible and
        // calls bottomMenuUpMove, and leaving batch mode calls bottomMenuDownMove.
        changeBottomLinearLayout.setVisibility(View.GONE);
        changeBottomLinearLayout.setY(frameHeight);
        bottomBgLinearLayout = (LinearLayout) findViewById(R.id.bottom_bg_dis_layout);
        // MainBottomMenuView works on bottomBgLinearLayout and clones the default bar's layout
        // into it.
        mainBottomMenuView = new MainBottomMenuView(this, bottomBgLinearLayout);
        mainBottomMenuView.execCloneLayot(defBottomLinearLayout);
        
        coverLayout = (LinearLayout) findViewById(R.id.cover_bottom_layout);
        relativeLayout = (RelativeLayout) findViewById(R.id.meeting_list_border_layout);

        listNoContentImg = (LinearLayout) findViewById(R.id.list_no_content);

        // 获取组件
        listView = (PullToRefreshNormalListViewForCommView) findViewById(R.id.meeting_show_list);
        
        // 加载列表内容
        listView.setOnItemLongClickListener(new MeetingOnItemListener(this));
        listView.setOnItemClickListener(new MeetingItemOnclick());
        meetingListAdapter = new MeetingListAdapter(this, this, this);
        listView.setAdapter(meetingListAdapter);

        listView.setOnRefreshListener(new ListViewOnRefresh());
        listView.setOnScrollListener(new MeetingListViewScrollListener());
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        
        // When opened from the to-do entry, the list starts filtered to STATE_WAITE_HOLD.
        isUndoFlg = getIntent().getBooleanExtra("isUndoFlg", false);
        
        if(isUndoFlg){
            searchState = STATE_WAITE_HOLD;
        }
        // The initial query always carries the searchState condition; it is STATE_ALL
        // unless it was set above.
        List<SearchModel> jsonList = new ArrayList<SearchModel>();
        SearchModel SearchModel = new SearchModel("searchState", "int", searchState, "=");
        jsonList.add(SearchModel);
        searchModelString = SortFiltrate.changeJson(jsonList);
        
        // First meeting load: page 1, searchType -1 and startTime desc order. pagingFlag is false,
        // so the result replaces the rows.
        new MeetingShowListTask().execute();
    }
    
    /**
     * 初始化会议列表
     */
    private void initMeetingList() {
        // Binds a fresh MeetingListAdapter. handleNavMenu then resets the page, clears
        // meetingModelList and hands it to the adapter before loading.
        listView.setOnItemLongClickListener(new MeetingOnItemListener(this));
        listView.setOnItemClickListener(new MeetingItemOnclick());
        meetingListAdapter = new MeetingListAdapter(this, this, this);
        listView.setAdapter(meetingListAdapter);
        
        listView.setOnRefreshListener(new ListViewOnRefresh());
        listView.setOnScrollListener(new MeetingListViewScrollListener());
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
    }
    
    
    /**
     * 初始化会议纪要列表
     */
    private void initMeetingSummaryList() {
        // 加载列表内容
        listView.setOnItemLongClickListener(new MeetingSummaryOnItemListener(this));
        meetingSummaryListAdapter = new MeetingSummaryListAdapter(this, this, this);
        listView.setAdapter(meetingSummaryListAdapter);
        
        listView.setOnRefreshListener(new SummaryListViewOnRefresh());
        listView.setOnItemClickListener(new MeetingSummaryItemOnclick());
        listView.setOnScrollListener(new SummaryListViewScrollListener());
        listView.setVisibility(View.VISIBLE);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
    }
    
    /**
     * 初始化会议室列表
     */
    private void initMeetingRoomList() {
        // Room setup sets no long-press listener here; initRoomBottomData sets or clears it
        // afterwards, depending on whether its menu has items.
        meetingRoomListAdapter = new MeetingRoomListAdapter(this, this);
        listView.setAdapter(meetingRoomListAdapter);
        
        listView.setOnRefreshListener(new RoomListViewOnRefresh());
        listView.setOnItemClickListener(new MeetingRoomItemOnclick());
        listView.setOnScrollListener(new RoomListViewScrollListener());
        listView.setVisibility(View.VISIBLE);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
    }

    /**
     * 初始化标题栏
     */
    private void initCheckTitle() {
        // Tapping the navigation bar opens the tab menu. The six entries below fix the tab
        // positions 0 to 5 that the index fields and handleNavMenu use.
        navMenuLinearLayout = (LinearLayout) findViewById(R.id.navigation_list_view_layout);
        navigationRelativeLayout.setOnClickListener(new ListViewAct.NavigationOnClickListener());

        navigationList = new ArrayList<SortModel>();
        navigationList.clear();
        sortModel = new SortModel(getResources().getString(R.string.meetingMyMeeting), true);
        navigationList.add(sortModel);
        sortModel = new SortModel(getResources().getString(R.string.meetingParticipateMeeting), false, true);
        navigationList.add(sortModel);
        sortModel = new SortModel(getResources().getString(R.string.meetingStartMeeting), false, true);
        navigationList.add(sortModel);
        sortModel = new SortModel(getResources().getString(R.string.meetingBookMeeting), false, true);
        navigationList.add(sortModel);
        sortModel = new SortModel(getResources().getString(R.string.meetingTitleSummary), false);
        navigationList.add(sortModel);
        sortModel = new SortModel(getResources().getString(R.string.meetingRoom), false);
        navigationList.add(sortModel);
        
        // Hands the finished navigation list to the base class.
        super.beginInitData();
    }
    
    /**
     * Builds sort options for the active module. Meetings and summaries share four: createTime and
     * meetingTopic, each desc and asc, with the first built with true. Rooms get roomName desc and
     * asc. Any other moduleName leaves the list empty.
     */
    public void initSortListData() {
        List<SortModel> sortList = new ArrayList<SortModel>();
        if (moduleName.equals("meeting") || moduleName.equals("summary")) {
            sortList.clear();
            sortModel = new SortModel(getResources().getString(R.string.sortTimeDesc), true, "createTime", "desc");
            sortList.add(sortModel);
            sortModel = new SortModel(getResources().getString(R.string.sortTimeAsc), false, "createTime", "asc");
            sortList.add(sortModel);
            sortModel = new SortModel(getResources().getString(R.string.sortTitleDesc), false, "meetingTopic", "desc");
            sortList.add(sortModel);
            sortModel = new SortModel(getResources().getString(R.string.sortTitleAsc), false, "meetingTopic", "asc");
            sortList.add(sortModel);
        } else if (moduleName.equals("meetingRoom")) {
            sortList.clear();
            sortModel = new SortModel(getResources().getString(R.string.meetingNameDesc), true, "roomName", "desc");
            sortList.add(sortModel);
            sortModel = new SortModel(getResources().getString(R.string.meetingNameAsc), false, "roomName", "asc");
            sortList.add(sortModel);
        }
        

        // A new SortFiltrate replaces the previous module's instance. It receives the current
        // filtrateList, so the module's filter init method must run first.
        sortFiltrate = new SortFiltrate(sortList, this, filtrateList);
        SelectionRightsModel selectionRightsModel = new SelectionRightsModel(true, false, true, false, false, false, true);
        FiltratePassModel filtratePassModel = new FiltratePassModel(selectionRightsModel, null);
        sortFiltrate.receiveData(filtratePassModel);
        sortFiltrate.setIsTransparent(true,meetingListLayout);
        sortFiltrate.setSortOnItemClickInterface(this);
        sortFiltrate.setFiltrateResetAndSureInterface(new ResetAndSureOnClick());
        sortFiltrate.setTitleOnClickInterface(this);
    }
    
    /**
     * 加载底部相应数据
     */
    public void initBottomData() {
        // Adds a button only when rankFlgMap has an entry for that function id and its isRankFlg()
        // is true. With neither permission, the meeting bottom menu is empty.
        List<BottomModel> bottomList = new ArrayList<BottomModel>();
        BottomModel bottomModel = null;
        if (rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.meetingMyMeetingCancel, this)) != null && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.meetingMyMeetingCancel, this)).isRankFlg()) {
            // The marks "cancel" and "end" are the strings that MeetingBottomMenuOnClick
            // dispatches on.
            bottomModel = new BottomModel(R.drawable.cancel_bottom, getResources().getString(R.string.commonCancel), "cancel");
            bottomList.add(bottomModel);
        }
        if (rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.meetingMeetingManagerEnd, this)) != null && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.meetingMeetingManagerEnd, this)).isRankFlg()) {
            bottomModel = new BottomModel(R.drawable.cancel_bottom, getResources().getString(R.string.meetingFinish), "end");
            bottomList.add(bottomModel);
        }
        bottomMenu = new BottomMenu(bottomList, this);
        bottomMenu.setBottomMenuDetailInterface(new MeetingBottomMenuOnClick());
    }
    
    public void initFiltrateData() {

        // The meeting filter panel gets a topic text (like), a start date (>=, searchTime_start),
        // a state choice and a quick shortcut.
        filtrateList = new ArrayList<FiltrateModel>();
        
        filtrateModel = new FiltrateModel(getResources().getString(R.string.meetingSortTopic), "editText", "meetingTopic", "String", "like");
        filtrateList.add(filtrateModel);
        
        filtrateModel = new FiltrateModel(getResources().getString(R.string.meetingStartDate), "date", "Date", ">=", "searchTime_start", "", false);
        filtrateList.add(filtrateModel);
        
        
        // The value order is STATE_ALL, then the other STATE_ constants from 0 to 5.
        List<Integer> stateModelVauleIntList = new ArrayList<Integer>();
        stateModelVauleIntList.add(STATE_ALL);
        stateModelVauleIntList.add(STATE_ORDING);
        stateModelVauleIntList.add(STATE_WAITE_HOLD);
        stateModelVauleIntList.add(STATE_CANCEL);
        stateModelVauleIntList.add(STATE_DENY);
        stateModelVauleIntList.add(STATE_END);
        stateModelVauleIntList.add(STATE_NOPASS);

        // Display labels for the state choice, starting with the "all" label.
        List<String> stateNameList = new ArrayList<String>();
        stateNameList.add(getResources().getString(R.string.commonAll));
        stateNameList.add(getResources().getString(R.string.stateBook));
        stateNameList.add(getResources().getString(R.string.stateToStart));
        stateNameList.add(getResources().getString(R.string.stateCanceled));
        stateNameList.add(getResources().getString(R.string.stateRejected));
        stateNameList.add(getResources().getString(R.string.stateFinished));
        
        // For the to-do entry, the state choice starts preselected at index 2 of the value list.
        // The value there is STATE_WAITE_HOLD, matching the searchState set in initData.
        if (isUndoFlg) {
            filtrateModel = new FiltrateModel(getResources().getString(R.string.meetingState), "choice", stateNameList, "searchState", "int", "=", stateModelVauleIntList, 2);
        } else {
            filtrateModel = new FiltrateModel(getResources().getString(R.string.meetingState), "choice", stateNameList, "searchState", "int", "=", stateModelVauleIntList);
        }
        filtrateList.add(filtrateModel);
        
        // Shortcut labels for today and tomorrow, matched by position to the dates that
        // OaPubDateManager formats.
        List<String> nameList = new ArrayList<String>();
        nameList.add(getResources().getString(R.string.sortSearchToday));
        nameList.add(getResources().getString(R.string.sortSearchTommorrow));

        List<String> startDateList = new ArrayList<String>();
        OaPubDateManager oaPubDateManager = new OaPubDateManager();
        startDateList.add(oaPubDateManager.getTodayFormat());
        startDateList.add(oaPubDateManager.getDateOfTomorrowFormat());
        
        filtrateModel = new FiltrateModel(getResources().getString(R.string.sortSearchQuictFilter), "shortcut", 2, nameList, startDateList, "");
        filtrateList.add(filtrateModel);
    }
    
    //初始化导航栏拉动
    public void initNavigationMove() {
        // Finds the batch-mode bar that navigationDownMove brings in on long press. Its left view
        // leaves batch mode and its right view toggles select-all; both are routed by module in
        // onClick.
        navigationLayout = (RelativeLayout) findViewById(R.id.navigation_unmove_layout);
        navigationMoveLayout = (LinearLayout) findViewById(R.id.navigation_move_layout);
        leftPartMoveTextView = (TextView) findViewById(R.id.left_part_move);
        modelMoveTextView = (TextView) findViewById(R.id.module_name_move);
        rightPartMoveTextView = (TextView) findViewById(R.id.right_part_move);

        super.setNavigationMoveLayout(this);
        leftPartMoveTextView.setOnClickListener(this);
        rightPartMoveTextView.setOnClickListener(this);
    }
    
    @Override
    public void handleNavMenu(int pos) {
        // Handles a tab choice, pos 0 to 5. The loading view shows at once, even when the chosen
        // tab only hides it again.
        showLoading();
        super.setRefreshChange();
        // Every tab change resets the meeting filter to the state condition alone and clears the
        // summary filter. The create button is hidden here and shown again only if the chosen
        // module's "new" permission is granted.
        List<SearchModel> jsonList = new ArrayList<SearchModel>();
        SearchModel SearchModel = new SearchModel("searchState", "int", searchState, "=");
        jsonList.add(SearchModel);
        searchModelString = SortFiltrate.changeJson(jsonList);
        summarySearchModelString = "";
        rightPartImgLayout.setVisibility(View.GONE);
        // The four meeting tabs share one module. The list view is reconfigured only when coming
        // from another module, but the rows are always cleared and reloaded with the tab's
        // searchType; for example, pos 1 gives searchType 2.
        if (pos == myMeetingIndex || pos == meetingIAttendIndex || pos == meetingIInitiateIndex || pos ==meetingIScheduledIndex) {
            if (!moduleName.equals("meeting")) {
                moduleName = "meeting";
                initMeetingList();
                initFiltrateData();
                initBottomData();
                initSortListData();
            }
            
            if (rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.meetingMyMeetingNew, this)) != null && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.meetingMyMeetingNew, this)).isRankFlg()) {
                rightPartImgLayout.setVisibility(View.VISIBLE);
            }
            
            if (pos == myMeetingIndex) {
                searchType = -1;
            } else if (pos == meetingIAttendIndex) {
                searchType = 2;
            } else if (pos == meetingIInitiateIndex) {
                searchType = 1;
            } else if (pos == meetingIScheduledIndex) {
                searchType = 0;
            }
            
            meetingPageNum = 1;
            meetingModelList.clear();
            meetingListAdapter.setData(meetingModelList);
            meetingListAdapter.notifyDataSetChanged();
            
            // 判断是否有footer
            if (listView.getFooterViewsCount() != 0) {
                listView.removeFooterView(mLoadingLayout);
            }
            
            showLoading();
            // 加载列表内容
            new MeetingShowListTask().execute();
        } else if (pos == meetingSummaryIndex) {
            // Choosing the summary or room tab while it is already showing keeps the current rows
            // and hides the loading view; the summary tab also shows the create button again where
            // permitted. The meeting tabs always reload.
            if (moduleName.equals("summary")) {
                if (rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.meetingMeetingSummaryNew, this)) != null && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.meetingMeetingSummaryNew, this)).isRankFlg()) {
                    rightPartImgLayout.setVisibility(View.VISIBLE);
                }
                hideLoading();
            } else {
                // Switching to summaries rebuilds filter, bottom menu and sort in that order.
                // initSortListData reads both moduleName and the new filtrateList.
                moduleName = "summary";
                initMeetingSummaryList();
                initSummaryFiltrateData();
                initSummaryBottomData();
                initSortListData();
                
                if (rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.meetingMeetingSummaryNew, this)) != null && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.meetingMeetingSummaryNew, this)).isRankFlg()) {
                    rightPartImgLayout.setVisibility(View.VISIBLE);
                }
                
                // The summary list restarts at page 1 with no rows, so a stale page count or
                // footer from an earlier visit does not carry over.
                summaryPageNum = 1;
                meetingSummaryModelList.clear();
                meetingSummaryListAdapter.setData(meetingSummaryModelList);
                meetingSummaryListAdapter.notifyDataSetChanged();
                
                // 判断是否有footer
                if (listView.getFooterViewsCount() != 0) {
                    listView.removeFooterView(mLoadingLayout);
                }
                
                showLoading();
                // 加载列表内容
                new MeetingSummaryShowListTask().execute();
            }
        } else if (pos == meetingRoomIndex) {
            // Re-choosing the room tab keeps the loaded rooms and only hides the loading view.
            if (moduleName.equals("meetingRoom")) {
                hideLoading();
            } else {
                moduleName = "meetingRoom";
                // The room module rebuilds list view, filter, bottom menu and sort, then loads
                // page 1 from an empty list.
                initMeetingRoomList();

                initRoomFiltrateData();
                initRoomBottomData();
                initSortListData();
                
                roomPageNum = 1;
                meetingRoomModelList.clear();
                meetingRoomListAdapter.setData(meetingRoomModelList);
                meetingRoomListAdapter.notifyDataSetChanged();
                
                // 判断是否有footer
                if (listView.getFooterViewsCount() != 0) {
                    listView.removeFooterView(mLoadingLayout);
                }
                
                showLoading();
                // 加载列表内容
                new MeetingRoomShowListTask().execute();
            }
        }
    }
    
    /**
     * Passes contactInfo to the active module's adapter through setRefreshList(true, ...) and
     * redraws it. Any exception is printed and swallowed.
     */
    public void childRefreshList(String contactInfo) {
        try {
            if (moduleName.equals("meeting")) {
                meetingListAdapter.setRefreshList(true, contactInfo);
                meetingListAdapter.notifyDataSetChanged();
            } else if (moduleName.equals("summary")) {
                meetingSummaryListAdapter.setRefreshList(true, contactInfo);
                meetingSummaryListAdapter.notifyDataSetChanged();
            } else if (moduleName.equals("meetingRoom")) {
                meetingRoomListAdapter.setRefreshList(true, contactInfo);
                meetingRoomListAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    @Override
    public void onClick(View v) {
        // The base class handles shared clicks first. The view id is then routed by module; the
        // room module has no create branch, so the create button does nothing there.
        super.onClick(v);
        if (moduleName.equals("meeting")) {
            switch (v.getId()) {
            case R.id.right_part_img_layout:
                    newMeeting();
                break;
            case R.id.left_part_move:
                    cancelItemLong();
                break;
            case R.id.right_part_move:
                    selectAll();
                break;
                
            default:
                break;
            }
        } else if (moduleName.equals("summary")) {
            switch (v.getId()) {
            case R.id.right_part_img_layout:
                    newMeetingSummary();
                break;
            case R.id.left_part_move:
                    cancelSummaryItemLong();
                break;
            case R.id.right_part_move:
                    selectAllSummary();
                break;
                
            default:
                break;
            }
            
        } else if (moduleName.equals("meetingRoom")) {
            switch (v.getId()) {
            case R.id.left_part_move:
                    cancelRoomItemLong();
                break;
            case R.id.right_part_move:
                    selectAllRoom();
                break;
                
            default:
                break;
            }
        }
    }
    
    /**
     * 新建会议操作处理
     */
    private void newMeeting() {
        // isCreateFlg blocks repeat taps until onActivityResult clears it. The create screen
        // answers with request code saveForResult (1).
        if (!isCreateFlg) {
            // 防止多点击的处理
            isCreateFlg = true;
            Intent intent = new Intent(MeetingShowList.this, MeetingCreateActivity.class);
            startActivityForResult(intent, saveForResult);
        }
    }
    
    /**
     * 新建会议纪要操作处理
     */
    private void newMeetingSummary() {
        if (!isCreateFlg) {
            // 防止多点击的处理
            isCreateFlg = true;
            Intent intent = new Intent(MeetingShowList.this, MeetingSummaryCreateActivity.class);
            // Extras mark the summary create screen as opened from the list and in create mode.
            intent.putExtra("activityType", "list");
            intent.putExtra("type", "create");
            startActivityForResult(intent, saveForResult);
        }
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // isCreateFlg is cleared for every result, including a cancelled one, so the create button
        // works again.
        super.onActivityResult(requestCode, resultCode, data);
        isCreateFlg = false;
        // Without data, only request code 102 acts, by calling the base reload(); all other
        // data-less results are ignored.
        if(data == null){
            if (requestCode == 102) {
                
                reload();
            }
            return ;
        }
        // Only results with data and RESULT_OK reach the branches below.
        if (resultCode == RESULT_OK) {
            if (requestCode == saveForResult) { // 新建会议或者会议纪要返回
                // After a save, meetings reload page 1 only when the "isListRefreshFlg" extra is
                // true. Summaries reload page 1 whenever returnFlag is "newRefresh", and the room
                // module ignores the result.
                if (resultCode == RESULT_OK && data.getStringExtra("returnFlag") != null && data.getStringExtra("returnFlag").equals("newRefresh")) {
                    if (moduleName.equals("meeting") && data.getBooleanExtra("isListRefreshFlg", false)) {
                        meetingPageNum = 1;
                        refreshList(false);
                    } else if (moduleName.equals("summary")) {
                        summaryPageNum = 1;
                        refreshSummaryList();
                    }
                    
                }
                
            } else if(requestCode == detailForResult) { // 详情页面返回
                // A "delete" result removes the row opened earlier, found through the static
                // passToDetail field and equals, without a reload. Other results just rebind the
                // same list so that changed model fields redraw.
                if (data.getStringExtra("returnFlag").equals("delete")) {
                    if (moduleName.equals("meeting")) {
                        MeetingModel meetingModel = passToDetailMeetingModel;
                        if(meetingModelList.contains(meetingModel)) {
                            // 本地移除
                            meetingModelList.remove(meetingModel);
                        }

                        meetingListAdapter.setData(meetingModelList);
                        meetingListAdapter.notifyDataSetChanged();
                        
                        // On the last page the tip is rewritten with the new count; for example,
                        // 23 loaded rows minus the deleted one shows 22.
                        if (meetingPageNum == meetingTotalPage) {
                            listView.setFooterDividersEnabled(true);
                            mLoadingTip.setVisibility(View.VISIBLE);
                            mLoadingTip.setText(String.format(getString(R.string.commmonLoadingCompleted), meetingModelList.size()));
                        }
                    } else if (moduleName.equals("summary")) {
                        MeetingSummaryModel meetingSummaryModel = passToDetailMeetingSummaryModel;
                        if(meetingSummaryModelList.contains(meetingSummaryModel)) {
                            // 本地移除
                            meetingSummaryModelList.remove(meetingSummaryModel);
                        }
                        meetingSummaryListAdapter.setData(meetingSummaryModelList);
                        meetingSummaryListAdapter.notifyDataSetChanged();
                        
                        if (summaryPageNum == summaryTotalPage) {
                            listView.setFooterDividersEnabled(true);
                            mLoadingTip.setVisibility(View.VISIBLE);
                            mLoadingTip.setText(String.format(getString(R.string.commmonLoadingCompleted), meetingSummaryModelList.size()));
                        }
                    } else if (moduleName.equals("meetingRoom")) {
                        MeetingRoomModel meetingRoomModel = passToDetailMeetingRoomModel;
                        if(meetingRoomModelList.contains(meetingRoomModel)) {
                            // 本地移除
                            meetingRoomModelList.remove(meetingRoomModel);
                        }
                        // Room deletion only rebinds the trimmed list; the room branch does not
                        // rewrite the "loading completed" tip.
                        meetingRoomListAdapter.setData(meetingRoomModelList);
                        meetingRoomListAdapter.notifyDataSetChanged();
                    }
                    
                } else {
                    if (moduleName.equals("meeting")) {
                        meetingListAdapter.setData(meetingModelList);
                        meetingListAdapter.notifyDataSetChanged();
                    } else if (moduleName.equals("summary")) {
                        meetingSummaryListAdapter.setData(meetingSummaryModelList);
                        meetingSummaryListAdapter.notifyDataSetChanged();
                    } else if (moduleName.equals("meetingRoom")) {
                        meetingRoomListAdapter.setData(meetingRoomModelList);
                        meetingRoomListAdapter.notifyDataSetChanged();
                    }
                }
            } else if(requestCode == 102){
                // For request code 102, "refresh" without "head" builds a new MainBottomMenuView
                // from the default bar and withdraws it. "refresh" with "head" reloads. No refresh
                // withdraws the existing view.
                boolean flag = data.getBooleanExtra("refresh", false);
                boolean isHeadFlg = data.getBooleanExtra("head", false);
                if(flag){
                    if(!isHeadFlg){
                        MainBottomMenuView mainBottomMenuView = new MainBottomMenuView(MeetingShowList.this, bottomBgLinearLayout);
                        mainBottomMenuView.execCloneLayot(defBottomLinearLayout);
                        mainBottomMenuView.witdrawView();
                    } else {
                        reload();
                    }
                } else {
                    this.mainBottomMenuView.witdrawView();
                }
            }
            
        }
    }
    
    /**
     * 取消列表项的选择状态
     */
    public void cancelItemLong() {
            // Leaves meeting batch mode. It clears the selection, moves the navigation and bottom
            // bars back, shows the loading footer, re-enables sort and filter, and calls
            // controlShowFlg(false, false, true) where long press used (true, false, true).
            meetingListAdapter.selectCancel();
        navigationUpMove(this);
        bottomMenuDownMove(this);
        
        // 设置按压状态
        meetingBatchFlg = false;
        mLoadingLayout.setVisibility(View.VISIBLE);
        // 设置全选按钮状态
        isAllSelectedFlg = false;
        selectAll();
        
        sortFiltrate.setSortFiltrateInvalid(meetingBatchFlg);
        // 重新设置按压隐藏显示状态
        meetingListAdapter.controlShowFlg(false, false, true);
        meetingListAdapter.notifyDataSetChanged();
    }
    
    /**
     * 全选全取消操作
     */
    public void selectAll() {
        // Toggles between selecting every row and clearing them, relabels the right-hand button to
        // match, and flips isAllSelectedFlg for the next tap.
        if (isAllSelectedFlg) {
            // 设置是全选状态
                meetingListAdapter.controlShowFlg(true, true, true);
                meetingListAdapter.selectAll();
                meetingListAdapter.notifyDataSetChanged();
            
            // 重新设置一些控件的显示状态
            rightPartMoveTextView.setText(getResources().getString(R.string.commonCancelSectAll));
            isAllSelectedFlg = false;
        } else {
                meetingListAdapter.controlShowFlg(true, false, true);
                meetingListAdapter.selectCancel();
                meetingListAdapter.notifyDataSetChanged();
            rightPartMoveTextView.setText(getResources().getString(R.string.commonSectAll));
            isAllSelectedFlg = true;
        }
        // The bottom-menu state is recomputed after either branch, because the followed or
        // unfollowed mix of the selection has changed.
        realizeMeetingBottom();
    }
    
    /**
     * 刷新列表
     */
    public void refreshList(boolean isExpandFlg) {
        // 加载列表内容
        showLoading();
        // Reloads page 1 with the current filter, sort and tab. pagingFlag is left unset, so the
        // result replaces the rows.
        meetingPageNum = 1;
        new MeetingShowListTask().execute();
    }
    
    
    /**
     * 筛选确定点击事件
     */
    public void filtrateSureOnClick(String searchModelString) {
        // Hides the panel, stores the new filter and empties the rows at once, so old rows never
        // show under the new filter while page 1 loads.
        sortFiltrate.hideFiltrate();
        
        this.searchModelString = searchModelString;
        meetingPageNum = 1;
        meetingModelList.clear();
        meetingListAdapter.setData(meetingModelList);
        meetingListAdapter.notifyDataSetChanged();
        
        // 判断是否有footer
        if (listView.getFooterViewsCount() != 0) {
            listView.removeFooterView(mLoadingLayout);
        }
        
        showLoading();
        //加载列表内容
        new MeetingShowListTask().execute();
    }
    
    /**
     * 操作选择中的会议index
     * @param operateIndex 操作编号
     * @param stringId 提示文字的资源id
     */
    private void operateCheckedMeetingModel(int operateIndex, int stringId) {
        // Collects the ids of all selected meetings; for example, ids a and b give "a;b;". An
        // empty selection shows a toast and stays in batch mode. Otherwise batch mode ends before
        // the dialog, and recordModelList keeps the models for the task's result.
        recodeId = "";
        recordModelList.clear();
        List<MeetingModel> selectModels = meetingListAdapter.getSelectModels();     // 获取选中的数据
        for (int i = 0; i < selectModels.size(); i++) {
            recodeId = recodeId + selectModels.get(i).getMeetingId() + ";";
            recordModelList.add(selectModels.get(i));
        }
        if (recodeId.equals("") || recordModelList.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.commonSectOperateData), Toast.LENGTH_SHORT).show();
        }else{
            cancelItemLong();
            CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(this, operateIndex);
            customPromptOkCancel.show(R.string.commonAlert, getResources().getString(stringId));
        }
    }
    
    /**
     * 取消会议Index
     */
    public void cancelMeeting() {
        // Dialog code 5 makes CustomPromptOkCancel start CancelMeetingIndexTask.
        this.operateCheckedMeetingModel(dialogCancelMeetingIndex, R.string.meetingSureToCancel);
    }
    
    /**
     * 结束会议Index
     */
    public void endMeeting() {
        // Dialog code 4 makes CustomPromptOkCancel start FinishMeetingIndexTask.
        this.operateCheckedMeetingModel(dialogEndMeetingIndex, R.string.meetingSureToFinish);
    }
    
    /**
     * 删除会议Index
     */
    public void deleteMeeting() {
        // Dialog code 6 makes CustomPromptOkCancel start DeleteMeetingIndexTask.
        this.operateCheckedMeetingModel(dialogDeleteMeetingIndex, R.string.commonSureToDelete);
    }
    
    /**
     * 设置关注操作
     */
    public void setAttention() {
        // Only selected rows not yet followed (getIsConcernFlg() not "true") are sent, as parallel
        // semicolon lists of ids, topics and attachment flags. For example, row A with attachments
        // and row B without give "A;B;" and "1;0;".
        recodeId = "";
        recodeName = "";
        String reocdeAttachFlg = "";
        recordModelList.clear();
        List<MeetingModel> selectModels = meetingListAdapter.getSelectModels();     // 获取选中的数据
        for (int i = 0; i < selectModels.size(); i++) {
            if (!selectModels.get(i).getIsConcernFlg().equals("true")) {
                recodeId = recodeId + selectModels.get(i).getMeetingId() + ";";
                recodeName = recodeName + selectModels.get(i).getMeetingTopic() + ";";
                recordModelList.add(selectModels.get(i));
                if (selectModels.get(i).isAttachmentsSign()) {
                    reocdeAttachFlg = reocdeAttachFlg + "1;";
                } else {
                    reocdeAttachFlg = reocdeAttachFlg + "0;";
                }
                recordModelList.add(selectModels.get(i));
            }
        }
        
        // Nothing to send, because every selected row is already followed or none is selected,
        // shows the prompt toast and stays in batch mode.
        if (recodeId.equals("") || recordModelList.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.commonSectOperateData), Toast.LENGTH_SHORT).show();
        } else {
            cancelItemLong();
            // The request carries the id string and attachment flag string built above, and
            // executes with the meeting function id.
            BaseAct.SetAttentionTask setAttentionTask = new BaseAct.SetAttentionTask("getMeetingTopic", recodeId, "HiDbMeetingIndex", "", "", reocdeAttachFlg);
            setAttentionTask.execute(myMeetingFunctionId, "meeting", "workMeeting");
        }
    }
    
    @Override
    public void setAttentionParent() {
        // The base hook runs first. The active module's rows are then marked followed, batch mode
        // ends and the adapter redraws.
        super.setAttentionParent();
        if (moduleName.equals("meeting")) {
            // Recorded models no longer in meetingModelList when the request completes are skipped.
            for (int i = 0; i < recordModelList.size(); i++) {
                recordModelList.get(i).setIsConcernFlg("true");
                int index = meetingModelList.indexOf(recordModelList.get(i));
                if (index >= 0) {
                    meetingModelList.get(index).setIsConcernFlg("true");
                }
            }
            cancelItemLong();
            meetingListAdapter.setData(meetingModelList);

            meetingListAdapter.notifyDataSetChanged();
        } else if (moduleName.equals("summary")) {
            // The same applies to summaries no longer in meetingSummaryModelList.
            for (int i = 0; i < recordSummaryModelList.size(); i++) {
                int index = meetingSummaryModelList.indexOf(recordSummaryModelList.get(i));
                if (index >= 0) {
                    meetingSummaryModelList.get(index).setConcernFlg(true);
                }
            }
            cancelSummaryItemLong();
            meetingSummaryListAdapter.setData(meetingSummaryModelList);

            meetingSummaryListAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void cancelAttentionParent() {
        // Mirrors setAttentionParent: after the base hook, recorded rows and their matching list
        // entries are marked unfollowed, then batch mode ends.
        super.cancelAttentionParent();
        if (moduleName.equals("meeting")) {
            for (int i = 0; i < recordModelList.size(); i++) {
                recordModelList.get(i).setIsConcernFlg("false");
                int index = meetingModelList.indexOf(recordModelList.get(i));
                if (index >= 0) {
                    meetingModelList.get(index).setIsConcernFlg("false");
                }
            }
            cancelItemLong();
            meetingListAdapter.setData(meetingModelList);

            meetingListAdapter.notifyDataSetChanged();
        } else if (moduleName.equals("summary")) {
            for (int i = 0; i < recordSummaryModelList.size(); i++) {
                int index = meetingSummaryModelList.indexOf(recordSummaryModelList.get(i));
                if (index >= 0) {
                    meetingSummaryModelList.get(index).setConcernFlg(false);
                }
            }
            cancelSummaryItemLong();
            meetingSummaryListAdapter.setData(meetingSummaryModelList);

            meetingSummaryListAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 取消关注操作
     */
    public void cancelAttention() {
        // Only selected rows already followed are sent. Unlike setAttention, batch mode is not
        // left before the request.
        recodeId = "";
        recordModelList.clear();
        List<MeetingModel> selectModels = meetingListAdapter.getSelectModels();     // 获取选中的数据
        for (int i = 0; i < selectModels.size(); i++) {
            if (selectModels.get(i).getIsConcernFlg().equals("true")) {
                recodeId = recodeId + selectModels.get(i).getMeetingId() + ";";
                recordModelList.add(selectModels.get(i));
            }
        }
        
        if (recodeId.equals("") || recordModelList.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.commonSectOperateData), Toast.LENGTH_SHORT).show();
        } else {
            BaseAct.CancelAttentionTask attentionTask = new BaseAct.CancelAttentionTask(recodeId);
            attentionTask.execute();
        }
    }
    
    /**
     * 实例化manager
     * @return MeetingManager
     */
    public synchronized MeetingManager getMeetingManager() {
        // Synchronized because it is called both from the doInBackground of several tasks and from
        // the UI thread. Lazy creation gives one shared manager, whose page counts the tasks read
        // after each fetch.
        if (meetingManager == null) {
            meetingManager = new MeetingManager(this);
        }
        return meetingManager;
    }
    
    @Override
    public void sortOnItemClick(SortModel sortModel) {
        // Stores the chosen order for the active module only and reloads that module's page 1. The
        // other modules keep their own order fields.
        if (moduleName.equals("meeting")) {
            orderName = sortModel.getOrderName();
            orderType = sortModel.getOrderType();
            meetingPageNum = 1;
            refreshList(true);
        } else if (moduleName.equals("summary")) {
            summaryOrderName = sortModel.getOrderName();
            summaryOrderType = sortModel.getOrderType();
            summaryPageNum = 1;
            refreshSummaryList();
        } else if (moduleName.equals("meetingRoom")) {
            roomOrderName = sortModel.getOrderName();
            roomOrderType = sortModel.getOrderType();
            roomPageNum = 1;
            refreshRoomList();
        }
        
    }
    
    /**
     * 自定义Handler
     */
    public class MeetingShowListHandler extends Handler {
        /**
         * Holds the activity only weakly; handleMessage passes every message to the base Handler.
         */
        WeakReference<Activity> mActivityReference;
        
        public MeetingShowListHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    
    /**
     * 改变底部菜单显示状态
     */
    public void realizeMeetingBottom() {
        // Posts what = 0 when any selected row is followed, and what = 2 otherwise. For example,
        // three selected rows with one followed post 0.
        boolean hasConcernItemFlg = false;
        List<MeetingModel> selectModels = meetingListAdapter.getSelectModels();
        for (int i = 0; i < selectModels.size(); i++) {
            if (selectModels.get(i).getIsConcernFlg().equals("true")) {
               hasConcernItemFlg = true;
               break;
            }
            
        }
        Message message = Message.obtain();
        if (hasConcernItemFlg) {
            message.what = 0;
        } else {
            message.what = 2;
        }
        meetingShowListHandler.sendMessage(message);
    }

    /**
     * 改变会议纪要底部菜单显示状态
     */
    public void realizeMeetingSummaryBottom() {
        // Same rule for summaries, based on isConcernFlg().
        boolean hasConcernItemFlg = false;
        for (MeetingSummaryModel meetingSummaryModel : meetingSummaryListAdapter.getSelectModels()) {
            if (meetingSummaryModel.isConcernFlg()) {
                hasConcernItemFlg = true;
                break;
            }
        }
        Message message = Message.obtain();
        message.what = hasConcernItemFlg ? 0 : 2;
        meetingShowListHandler.sendMessage(message);
    }
    
    /**
     * 会议列表滑动到底部时翻页加载
     */
    private void meetingListRfresh() {
        // Loads the next page only while meetingPageNum is below meetingTotalPage and batch mode
        // is off. For example, page 2 of 3 requests page 3, and pagingFlag makes the task append
        // it.
        if (!(meetingPageNum >= meetingTotalPage) && !meetingBatchFlg) {
            meetingPageNum++;
            pagingFlag = true;
            super.setRefreshChange();
            new MeetingShowListTask().execute();
        }
    }

    
    /********************************************类方法************************************************/
    /** 会议列表滚动监听，滑动到底部时翻页 */
    class MeetingListViewScrollListener implements AbsListView.OnScrollListener {
        
        /**
         * Remembers where the bottom was last reached, so repeated scroll callbacks at the same
         * position arm paging only once.
         */
        private int lastSavedFirst = -1;
        private int lastSavedVisible = -1;
        private boolean lastRows = false;
        
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Paging fires only after scrolling stops with the trigger armed, and the trigger is
            // disarmed right after.
            if (scrollState == SCROLL_STATE_IDLE && lastRows) {
                meetingListRfresh();
                lastRows = false;
            }
        }
        
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            // Only lists longer than the screen page. The bottom counts as reached when first +
            // visible == total; for example, 14 + 8 == 22.
            if (visibleItemCount < totalItemCount) {
                // Reaching the bottom further down with fewer rows visible than last time only
                // records the position; for example, saved 14/8 and now 15/7 arms nothing.
                // Otherwise paging arms when the first index changed or the list is still on page
                // 1.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // 表示滑动到最后一个view
                    if (firstVisibleItem > lastSavedFirst
                            && visibleItemCount < lastSavedVisible) {
                        lastSavedFirst = firstVisibleItem;
                        lastSavedVisible = visibleItemCount;
                    } else if (firstVisibleItem != lastSavedFirst || meetingPageNum == 1) {
                        lastSavedFirst = firstVisibleItem;
                        lastSavedVisible = visibleItemCount;
                        lastRows = true;
                    }
                }
            }
        }
    }
    
    /**
     * 列表长按监听器
     */
    public class MeetingOnItemListener implements AdapterView.OnItemLongClickListener {
        private Context context;

        public MeetingOnItemListener(Context context) {
            this.context = context;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                int position, long id) {
            // Enters meeting batch mode. It hides the loading footer, disables sort and filter,
            // brings in the batch bars and calls controlShowFlg(true, false, true). The
            // long-pressed row itself is not selected, and returning true consumes the press so no
            // item click follows.
            meetingBatchFlg = true;
            mLoadingLayout.setVisibility(View.GONE);
            // 长按监听
            sortFiltrate.setSortFiltrateInvalid(meetingBatchFlg);
            navigationDownMove(context);
            changeBottomLinearLayout.setVisibility(View.VISIBLE);
            bottomMenuUpMove(context);
            meetingListAdapter.controlShowFlg(true, false, true);
            meetingListAdapter.notifyDataSetChanged();
            return true;
        }
    }
    
    /** 刷新会议列表 */
    class ListViewOnRefresh implements PullToRefreshNormalListViewForCommView.OnRefreshListener {
        
        @Override
        public void onRefresh() {
           // Ignored while a refresh is running or batch mode is on, and the spinner closes
           // straight away. Otherwise page 1 reloads, and the next list task to complete clears
           // isRefreshingFlg.
           if (!isRefreshingFlg && !meetingBatchFlg) {
               isRefreshingFlg = true;
               meetingPageNum = 1;
               refreshList(true);
           } else {
               listView.onRefreshComplete();
           }
        }
    }
    
    /************************会议列表项单击事件监听****************************/
    
    private class MeetingItemOnclick implements AdapterView.OnItemClickListener {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id){
            // Outside batch mode, a tap opens the detail screen, except that a tap while the
            // navigation menu is open only closes that menu.
            if (!meetingBatchFlg) {
                if (isNavFlg) {
                    // The menu slides to -160dp and the arrow rotates back. The tap is consumed
                    // without opening anything.
                    navMenuLinearLayout.animate().y(Util.dip2px(MeetingShowList.this, -160));
                    pullDownImageView.animate().rotation(0);
                    isNavFlg = false;
                    return;
                }
                
                // A tap rejected by SingleClickSync.isFastDoubleClick(1000) is dropped.
                if (SingleClickSync.isFastDoubleClick(1000)) {
                    return;
                }
                // 判断正常片
                if (position <= meetingModelList.size()) {
                    MeetingModel meetingModel = meetingModelList.get(position-1);
                    // The model is kept statically so that a "delete" answer from the detail
                    // screen can remove this same object.
                    passToDetailMeetingModel = meetingModel;
                    Intent intent = new Intent(MeetingShowList.this, MeetingDetailActivity.class);
                    intent.putExtra("meetingId", meetingModel.getMeetingId());
                    intent.putExtra("type", moduleName);
                    // The rank map is wrapped in SerializableMap so that it can travel as an
                    // intent extra.
                    SerializableMap tmpmap=new SerializableMap(); 
                    tmpmap.setMap(rankFlgMap);
                    intent.putExtra("rankFlgMap", tmpmap);
                    intent.putExtra("functionId", myMeetingFunctionId);
                    startActivityForResult(intent, detailForResult);
                }
            } else {
                // In batch mode, a tap adds the model to or removes it from the list that
                // getSelectModels returns, sets its check flag, then recomputes the bottom-menu
                // state.
                if (position <= meetingModelList.size()) {
                    MeetingModel meetingModel = meetingModelList.get(position-1);
                    List<MeetingModel> listModel = meetingListAdapter.getSelectModels();     // 获取选中的数据
                    if (listModel.contains(meetingModel)) {
                        listModel.remove(meetingModel);
                        meetingModel.setCheckFlg(false);
                    } else {
                        listModel.add(meetingModel);
                        meetingModel.setCheckFlg(true);
                    }
                    meetingListAdapter.notifyDataSetChanged();
                    realizeMeetingBottom();
                }
            }
        }
    }
    
    /**
     * 筛选的重置确定点击事件
     */
    private class ResetAndSureOnClick implements SortFiltrate.FiltrateResetAndSureInterface {
        @Override
        public void resetAndSureOnClick(View v,
                String searchModelString) {
            // Reset clears the panel's selected list, and Sure applies the filter to the active
            // module. The room module ignores both.
            if (moduleName.equals("meeting")) {
                switch (v.getId()) {
                case R.id.filtrate_reset:
                        sortFiltrate.setSelectedList(null);
                    break;
                case R.id.filtrate_sure:
                        filtrateSureOnClick(searchModelString);
                    break;
                default:
                    break;
                }
            } else if (moduleName.equals("summary")) {
                switch (v.getId()) {
                case R.id.filtrate_reset:
                        sortFiltrate.setSelectedList(null);
                    break;
                case R.id.filtrate_sure:
                        filtrateSummarySureOnClick(searchModelString);
                    break;
                default:
                    break;
                }
            }
            
        }
    }
    
    /**
     * 点击底部菜单时进行监听
     */
    private class MeetingBottomMenuOnClick implements BottomMenu.BottomMenuDetailInterface {
        @Override
        public void bottomMenuDetailOnClick(View v, String mark) {
            // Taps accepted by the double-click guard are dispatched by mark; a null mark or an
            // unknown mark does nothing.
            if(!SingleClickSync.isFastDoubleClick()){
                if (mark != null) {
                    if (mark.equals("cancel")) {
                        cancelMeeting();
                    }else if (mark.equals("end")) {
                        endMeeting();
                    }else if (mark.equals("delete")) {
                        deleteMeeting();
                    }
                }
            }
        }
    }
    class CustomPromptOkCancel extends PromptOkCancel{
        /**
         * The dialog code chosen by the caller; the default -1 matches no branch in onOk.
         */
        int flg = -1;

        public CustomPromptOkCancel(Context context,int flg) {
            super(context);
            this.flg = flg;
        }
        @Override
        protected void onOk() {
            // Each task receives recodeId as it stands when OK is pressed.
            if(flg == dialogDeleteMeetingRoomIndex){
                new DeleteMeetingRoomListTask().execute(recodeId);
            } else if(flg == dialogDeleteMeetingSummaryIndex){
                new DeleteSummaryListTask(0).execute(recodeId);
            } else if(flg == dialogDeleteMeetingAndSummaryIndex){
                new DeleteSummaryListTask(1).execute(recodeId);
            } else if(flg == dialogEndMeetingIndex){
                new FinishMeetingIndexTask().execute(recodeId);
            } else if(flg == dialogCancelMeetingIndex){
                new CancelMeetingIndexTask().execute(recodeId);
            } else if(flg == dialogDeleteMeetingIndex){
                new DeleteMeetingIndexTask().execute(recodeId);
            }
        }
    }
    
    /**
     * 删除会议Index
     */
    private class DeleteMeetingIndexTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
                return getMeetingManager().deleteMeeting(params[0],"");
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result counts as failure, and the failure toast shows only when App.info is
            // null. On success, the recorded models are removed by equals, batch mode ends and the
            // list redraws.
            if (result == null) {
                if (App.info == null) {
                    Toast.makeText(MeetingShowList.this, getResources().getString(R.string.commonDeleteFail), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(MeetingShowList.this, getResources().getString(R.string.commonDeleteSuccess), Toast.LENGTH_SHORT).show();
                
                for (int i = 0; i < recordModelList.size(); i++) {
                    meetingModelList.remove(recordModelList.get(i));
                }
                cancelItemLong();
                
                meetingListAdapter.setData(meetingModelList);
                meetingListAdapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * 结束会议
     */
    private class FinishMeetingIndexTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
                return getMeetingManager().finishMeeting(params[0],"");
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                if (App.info == null) {
                    Toast.makeText(MeetingShowList.this, getResources().getString(R.string.meetingFinishFaile), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(MeetingShowList.this, getResources().getString(R.string.meetingFinishSuccess), Toast.LENGTH_SHORT).show();
                for (int i = 0; i < recordModelList.size(); i++) {
                    // Marks each recorded model with STATE_END (4). Rows sharing these objects
                    // show the new state after the rebind.
                    recordModelList.get(i).setMeetingState(STATE_END);
                }
                cancelItemLong();
                
                meetingListAdapter.setData(meetingModelList);
                meetingListAdapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * 取消会议
     */
    private class CancelMeetingIndexTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
                return getMeetingManager().cancelMeetingIndex(params[0],"");
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                if (App.info == null) {
                    Toast.makeText(MeetingShowList.this, getResources().getString(R.string.meetingCancelFaile), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(MeetingShowList.this, getResources().getString(R.string.meetingCancelSuccess), Toast.LENGTH_SHORT).show();
                
                for (int i = 0; i < recordModelList.size(); i++) {
                    // STATE_END - 1 evaluates to 3, the value written to each recorded model.
                    recordModelList.get(i).setMeetingState(STATE_END-1);
                }
                cancelItemLong();
                
                meetingListAdapter.setData(meetingModelList);
                meetingListAdapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * 会议列表AsyncTask
     */
    private class MeetingShowListTask extends AsyncTask<String, String, List<MeetingModel>> {
        @Override
        protected List<MeetingModel> doInBackground(String... params) {
            // Runs in the background and reads the filter, searchType, order and page fields as
            // they stand when it runs, not when execute was called.
            return getMeetingManager().getMeetingIndexList(searchModelString, searchType, orderName, orderType, meetingPageNum, "");
        }

        @Override
        protected void onPostExecute(List<MeetingModel> result) {
            super.onPostExecute(result);
            hideLoading();
            // The first completed load adds the footer view through the base class and clears the
            // base flag so that it happens once.
            if(initBottomFlg){
                initBottomFlg = false;
                addFooterView();
            }
            // A null result leaves meetingModelList and the page count as they were, and ends any
            // pull-to-refresh.
            if (result == null) {   //服务器无返回值
                listView.removeFooterView(mLoadingLayout);
                isRefreshingFlg = false;
                listView.onRefreshComplete();
                if (pagingFlag) {
                    pagingFlag = false;
                    meetingPageNum--;
                }
            } else {
                // An empty page removes the loading footer. A non-empty page adds it back only
                // when the list has no footer.
                if (result.size() == 0) {   //没有更多数据 
                    listView.removeFooterView(mLoadingLayout);
                } else {
                    if (listView.getFooterViewsCount() == 0) {
                        listView.addFooterView(mLoadingLayout);
                    }
                }
                if (mLoadingPrg != null) {
                    mLoadingPrg.setVisibility(View.GONE);
                }

                if (pagingFlag) {   //翻页追加数据
                    pagingFlag = false;
                    meetingModelList.addAll(result);
                } else {
                    // Every load that is not a next-page load replaces the rows, including
                    // refresh, filter, sort and tab changes.
                    meetingModelList.clear();
                    meetingModelList.addAll(result);
                }
                if (isRefreshingFlg) {
                    isRefreshingFlg = false;
                }
                
                // The total is read from the manager after the fetch. It bounds meetingListRfresh
                // and decides whether the tip below shows.
                meetingTotalPage = getMeetingManager().getMeetingPageCount();
                listNoContentShowImg(meetingModelList);
                // 适配器绑定数据
                meetingListAdapter.setData(meetingModelList);
                meetingListAdapter.notifyDataSetChanged();
                // 刷新完成 ListView复位
                listView.onRefreshComplete();
                
                // On the last page the tip shows the loaded row count; for example, page 3 of 3
                // holding 47 rows formats 47 into the string.
                if (meetingPageNum == meetingTotalPage) {
                    listView.setFooterDividersEnabled(true);
                    mLoadingTip.setVisibility(View.VISIBLE);
                    mLoadingTip.setText(String.format(getString(R.string.commmonLoadingCompleted), meetingModelList.size()));
                }
            }
        }
    }

    /********************************************会议Summary列表************************************************/

    class SummaryListViewOnRefresh implements PullToRefreshNormalListViewForCommView.OnRefreshListener {
        
        @Override
        public void onRefresh() {
            // Same gate as the meeting refresh, except that it uses summaryBatchFlg and reloads
            // summaries.
            if (!isRefreshingFlg && !summaryBatchFlg) {
                isRefreshingFlg = true;
                summaryPageNum = 1;
                refreshSummaryList();
            } else {
                listView.onRefreshComplete();
            }
        }
    }
    
    /** 会议纪要列表滚动监听，滑动到底部时翻页 */
    class SummaryListViewScrollListener implements AbsListView.OnScrollListener {
        
        /**
         * Same arming rules as the meeting scroll listener, checked against summaryPageNum and
         * triggering summaryListRefresh.
         */
        private int lastSavedFirst = -1;
        private int lastSavedVisible = -1;
        private boolean lastRows = false;
        
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE && lastRows) {
                summaryListRefresh();
                lastRows = false;
            }
        }
        
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            if (visibleItemCount < totalItemCount) {
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // 表示滑动到最后一个view
                    if (firstVisibleItem > lastSavedFirst
                            && visibleItemCount < lastSavedVisible) {
                        lastSavedFirst = firstVisibleItem;
                        lastSavedVisible = visibleItemCount;
                    } else if (firstVisibleItem != lastSavedFirst || summaryPageNum == 1) {
                        lastSavedFirst = firstVisibleItem;
                        lastSavedVisible = visibleItemCount;
                        lastRows = true;
                    }
                }
            }
        }
    }
    
    /**
     * 会议纪要列表项单击事件监听
     */
    private class MeetingSummaryItemOnclick implements AdapterView.OnItemClickListener {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id){

            // The bounds check runs before the mode check. The row comes from the adapter's
            // getItem(position - 1) rather than from the model list.
            if (position <= meetingSummaryModelList.size()) {
                if (!summaryBatchFlg) {
                    if (isNavFlg) {
                        navMenuLinearLayout.animate().y(Util.dip2px(MeetingShowList.this, -160));
                        pullDownImageView.animate().rotation(0);
                        isNavFlg = false;
                        return;
                    }
                    
                    if (SingleClickSync.isFastDoubleClick(1000)) {
                        return;
                    }
                    // 判断正常片
                        MeetingSummaryModel MeetingSummaryModel = (MeetingSummaryModel) meetingSummaryListAdapter.getItem(position-1);
                        passToDetailMeetingSummaryModel = MeetingSummaryModel;
                        Intent intent = new Intent(MeetingShowList.this, MeetingDetailActivity.class);
                        // A summary opens the same MeetingDetailActivity, keyed by its meetingId
                        // with type "summary", and returns under detailForResult.
                        intent.putExtra("meetingId", MeetingSummaryModel.getMeetingId());
                        intent.putExtra("type", moduleName);
                        SerializableMap tmpmap=new SerializableMap(); 
                        tmpmap.setMap(rankFlgMap);
                        intent.putExtra("rankFlgMap", tmpmap);
                        intent.putExtra("functionId", myMeetingFunctionId);
                        startActivityForResult(intent, detailForResult);
                } else {
                    // Batch mode toggles the summary in the adapter's selected list, flips its
                    // check flag and recomputes the bottom-menu state.
                    MeetingSummaryModel MeetingSummaryModel = (MeetingSummaryModel) meetingSummaryListAdapter.getItem(position-1);
                    List<MeetingSummaryModel> listModel = meetingSummaryListAdapter.getSelectModels();     // 获取选中的数据
                    if (listModel.contains(MeetingSummaryModel)) {
                        listModel.remove(MeetingSummaryModel);
                        MeetingSummaryModel.setCheckFlg(false);
                    } else {
                        listModel.add(MeetingSummaryModel);
                        MeetingSummaryModel.setCheckFlg(true);
                    }
                    meetingSummaryListAdapter.notifyDataSetChanged();
                    realizeMeetingSummaryBottom();
                }
            }
        }
    }
    
    
    /**
     * 初始化会议纪要列表筛选项
     */
    public void initSummaryFiltrateData() {
        
        // The summary filter panel gets a topic text (like) and a department item bound to
        // deptIdList with "=".
        filtrateList = new ArrayList<FiltrateModel>();
        
        filtrateModel = new FiltrateModel(getResources().getString(R.string.meetingSortTopic), "editText", "meetingTopic", String.class.getSimpleName(), "like");
        filtrateList.add(filtrateModel);
        
        filtrateModel = new FiltrateModel(getResources().getString(R.string.meetingSortHeldDept), "textView", "deptIdList", String.class.getSimpleName(), "=");
        filtrateList.add(filtrateModel);

        
        List<Integer> modelVauleIntList = new ArrayList<Integer>();
        modelVauleIntList.add(0);
        modelVauleIntList.add(1);
    }
    
    /**
     * 加载底部相应数据
     */
    public void initSummaryBottomData() {
        // Delete, export and transfer each appear only when their rank entry exists and
        // isRankFlg() is true; their marks match MeetingSummaryBottomMenuOnClick.
        List<BottomModel> bottomList = new ArrayList<BottomModel>();
        BottomModel bottomModel = null;

        if (rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.meetingMeetingSummaryDelete, this)) != null && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.meetingMeetingSummaryDelete, this)).isRankFlg()) {
            bottomModel = new BottomModel(R.drawable.delete_bottom, getResources().getString(R.string.commonDelete), "delete");
            bottomList.add(bottomModel);
        }
        
        if (rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.meetingMeetingSummaryExport, this)) != null && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.meetingMeetingSummaryExport, this)).isRankFlg()) {
                bottomModel = new BottomModel(R.drawable.export_bottom,  getResources().getString(R.string.commomExport), "export");
                bottomList.add(bottomModel);
        }
        
        if (rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.meetingMeetingSummaryMoveSave, this)) != null && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.meetingMeetingSummaryMoveSave, this)).isRankFlg()) {
                bottomModel = new BottomModel( R.drawable.export_contact_bottom, getResources().getString(R.string.traceTransfer), "transfer");
                bottomList.add(bottomModel);
        }
        bottomMenu = new BottomMenu(bottomList, this);
        bottomMenu.setBottomMenuDetailInterface(new MeetingSummaryBottomMenuOnClick());
    }
    
    /**
     * 会议纪要列表滑动到底部时翻页加载
     */
    public void summaryListRefresh() {
        // Same bounds as meeting paging, checked against summaryPageNum and summaryBatchFlg. It
        // sets the shared pagingFlag so that the summary task appends.
        if (!(summaryPageNum >= summaryTotalPage) && !summaryBatchFlg) {
            summaryPageNum++;
            pagingFlag = true;
            super.setRefreshChange();
            new MeetingSummaryShowListTask().execute();
        }
    }
    
    /**
     * 刷新会议纪要列表
     */
    public void refreshSummaryList() {
        // 加载列表内容
        showLoading();
        // Reloads summary page 1 with the current filter and order; the result replaces the rows.
        summaryPageNum = 1;
        new MeetingSummaryShowListTask().execute();
    }
    
    /**
     * 取消会议纪要列表项的选择状态
     */
    public void cancelSummaryItemLong() {
            // Leaves summary batch mode. The select-all flag is set to false before
            // selectAllSummary, which turns it back to true and clears the selection.
            meetingSummaryListAdapter.selectCancel();
        navigationUpMove(this);
        bottomMenuDownMove(this);
        
        // 设置按压状态
        summaryBatchFlg = false;
        mLoadingLayout.setVisibility(View.VISIBLE);
        // 设置全选按钮状态
        isAllSummarySelectedFlg = false;
        selectAllSummary();
        
        sortFiltrate.setSortFiltrateInvalid(summaryBatchFlg);
        // 重新设置按压隐藏显示状态
        meetingSummaryListAdapter.controlShowFlg(false, false, true);
        meetingSummaryListAdapter.notifyDataSetChanged();
    }
    
    /**
     * 全选全取消操作
     */
    public void selectAllSummary() {
        // Toggles selecting all or clearing summaries, relabels the button and refreshes the
        // bottom-menu state.
        if (isAllSummarySelectedFlg) {
            // 设置是全选状态
                meetingSummaryListAdapter.controlShowFlg(true, true, true);
                meetingSummaryListAdapter.selectAll();
                meetingSummaryListAdapter.notifyDataSetChanged();
            
            // 重新设置一些控件的显示状态
            rightPartMoveTextView.setText(getResources().getString(R.string.commonCancelSectAll));
            isAllSummarySelectedFlg = false;
        } else {
                meetingSummaryListAdapter.controlShowFlg(true, false, true);
                meetingSummaryListAdapter.selectCancel();
                meetingSummaryListAdapter.notifyDataSetChanged();
            rightPartMoveTextView.setText(getResources().getString(R.string.commonSectAll));
            isAllSummarySelectedFlg = true;
        }
        realizeMeetingSummaryBottom();
    }
    
    /**
     * 筛选确定点击事件
     */
    public void filtrateSummarySureOnClick(String searchModelString) {
        // Stores the new summary filter and clears rows before page 1 loads, like
        // filtrateSureOnClick does for meetings.
        sortFiltrate.hideFiltrate();
        
        summarySearchModelString = searchModelString;
        summaryPageNum = 1;
        meetingSummaryModelList.clear();
        meetingSummaryListAdapter.setData(meetingSummaryModelList);
        meetingSummaryListAdapter.notifyDataSetChanged();
        
        // 判断是否有footer
        if (listView.getFooterViewsCount() != 0) {
            listView.removeFooterView(mLoadingLayout);
        }
        
        showLoading();
        //加载列表内容
        new MeetingSummaryShowListTask().execute();
    }
    
    /**
     * 设置关注操作
     */
    public void setSummaryAttention() {
        // Like setAttention, but uses summary ids and isHasAttachment(), and sends with the
        // summary function id. Batch mode is not left here.
        recodeId = "";
        recodeName = "";
        String reocdeAttachFlg = "";
        recordSummaryModelList.clear();
        List<MeetingSummaryModel> selectModels = meetingSummaryListAdapter.getSelectModels();     // 获取选中的数据
        for (int i = 0; i < selectModels.size(); i++) {
            if (!selectModels.get(i).isConcernFlg()) {
                recodeId = recodeId + selectModels.get(i).getMeetingSummaryId() + ";";
                recodeName = recodeName + selectModels.get(i).getMeetingTopic() + ";";
                if (selectModels.get(i).isHasAttachment()) {
                    reocdeAttachFlg = reocdeAttachFlg + "1;";
                } else {
                    reocdeAttachFlg = reocdeAttachFlg + "0;";
                }
                
                recordSummaryModelList.add(selectModels.get(i));
            }
        }
        
        if (recodeId.equals("") || recordSummaryModelList.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.commonSectOperateData), Toast.LENGTH_SHORT).show();
        } else {
            BaseAct.SetAttentionTask setAttentionTask = new BaseAct.SetAttentionTask("getMeetingTopic", recodeId, "HiDbMeetingSummary", "", "", reocdeAttachFlg);
            setAttentionTask.execute(meetingSummaryFunctionId, "meetingSummary", "workMeeting");
        }
    }
    
    /**
     * 取消关注操作
     */
    public void cancelSummaryAttention() {
        // Only followed summaries are sent, and only an empty id string triggers the prompt toast.
        recodeId = "";
        recordSummaryModelList.clear();
        List<MeetingSummaryModel> selectModels = meetingSummaryListAdapter.getSelectModels();     // 获取选中的数据
        for (int i = 0; i < selectModels.size(); i++) {
            if (selectModels.get(i).isConcernFlg()) {
                recodeId = recodeId + selectModels.get(i).getMeetingSummaryId() + ";";
                recordSummaryModelList.add(selectModels.get(i));
            }
        }
        
        if (recodeId.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.commonSectOperateData), Toast.LENGTH_SHORT).show();
        } else {
            BaseAct.CancelAttentionTask attentionTask = new BaseAct.CancelAttentionTask(recodeId);
            attentionTask.execute();
        }
    }
    
    /**
     * 删除会议纪要和会议
     * @param deleteMeetingFlg  dialogDeleteMeetingSummaryIndex：删除会议纪要   dialogDeleteMeetingAndSummaryIndex：删除会议和会议纪要
     */
    public void deleteSummaryAndMeeting(int deleteMeetingFlg) {
        // Collects every selected summary id. Code 2 confirms deleting summaries (task flag 0) and
        // code 3 confirms deleting their meetings too (task flag 1). Any other code shows no
        // dialog, though batch mode still ends.
        recodeId = "";
        List<MeetingSummaryModel> selectModels = meetingSummaryListAdapter.getSelectModels();
        recordSummaryModelList.clear();
        for (int i = 0; i < selectModels.size(); i++) {
            recodeId = recodeId + selectModels.get(i).getMeetingSummaryId() + ";";
            recordSummaryModelList.add(selectModels.get(i));
        }
        if (recodeId.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.commonSectOperateData), Toast.LENGTH_SHORT).show();
        }else{
            cancelSummaryItemLong();
            if (deleteMeetingFlg == dialogDeleteMeetingSummaryIndex) {
                CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(MeetingShowList.this, dialogDeleteMeetingSummaryIndex);
                customPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.commonSureToDelete));
            } else if (deleteMeetingFlg == dialogDeleteMeetingAndSummaryIndex) {
                CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(MeetingShowList.this, dialogDeleteMeetingAndSummaryIndex);
                customPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.commonSureToDelete));
            }
        }
    }
    
    /**
     * 转存操作
     */
    private void startTraceTransfer(){
        // Uses its own local list, so the field recordSummaryModelList is untouched. Exactly one
        // selection is required: none shows one toast and two or more show another.
        List<MeetingSummaryModel> recordSummaryModelList = new ArrayList<MeetingSummaryModel>();
        recodeId = "";
        List<MeetingSummaryModel> selectModels = meetingSummaryListAdapter.getSelectModels();     // 获取选中的数据
        for (int i = 0; i < selectModels.size(); i++) {
            recodeId = recodeId + selectModels.get(i).getMeetingSummaryId() + ";";
            recordSummaryModelList.add(selectModels.get(i));
        }
        if (recodeId.equals("") || recordSummaryModelList.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.commonSectOperateData), Toast.LENGTH_SHORT).show();
        } else if (recordSummaryModelList.size() > 1) {
            Toast.makeText(this, getResources().getString(R.string.traceSelectOnlyOne), Toast.LENGTH_SHORT).show();
        } else {
            cancelSummaryItemLong();
            MeetingSummaryModel meetingSummaryModel = recordSummaryModelList.get(0);
            // Starts the rotate-and-store flow for the single summary, with its topic,
            // "meetingSummary" and its id, with attachments included.
            DocRotateAndStore docRotateAndStroe = new DocRotateAndStore(coverTextView, this, relativeLayout, meetingSummaryModel.getMeetingTopic(), "meetingSummary", meetingSummaryModel.getMeetingSummaryId(), true);
            docRotateAndStroe.setAttachmentFlg(true);
            docRotateAndStroe.setAfterRotateAndStore(new AfterRotateAndStoreClass());
            
        }
        
    }
    
    private class AfterRotateAndStoreClass implements DocRotateAndStore.AfterRotateAndStore {
        @Override
        public void afterRotateAndStroe(boolean moveFlg) {
                // Reloads summary page 1 after the flow ends, whatever moveFlg reports.
                refreshSummaryList();
        }
        
    }
    
    /**
     * 点击底部菜单时进行监听
     */
    private class MeetingSummaryBottomMenuOnClick implements BottomMenu.BottomMenuDetailInterface {
        @Override
        public void bottomMenuDetailOnClick(View v, String mark) {
            // Taps rejected by the double-click guard are ignored before any mark is checked.
            if (SingleClickSync.isFastDoubleClick()) {
                return;
            }
            if (mark != null) {
                if (mark.equals("delete")) {
                    deleteSummaryAndMeeting(dialogDeleteMeetingSummaryIndex);
                } else if (mark.equals("deleteMeeting")) {
                    deleteSummaryAndMeeting(dialogDeleteMeetingAndSummaryIndex);
                } else if (mark.equals("export")) {
                    exportSummary();
                } else if (mark.equals("transfer")) {
                    startTraceTransfer();
                }
            }
        }
    }

    /**
     * 列表长按监听器
     */
    public class MeetingSummaryOnItemListener implements AdapterView.OnItemLongClickListener {
        private Context context;

        public MeetingSummaryOnItemListener(Context context) {
            this.context = context;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                int position, long id) {
            // Enters summary batch mode with the same steps as the meeting long press, using
            // summaryBatchFlg and the summary adapter.
            navigationDownMove(context);
            summaryBatchFlg = true;
            mLoadingLayout.setVisibility(View.GONE);
            // 长按监听
            sortFiltrate.setSortFiltrateInvalid(summaryBatchFlg);
            changeBottomLinearLayout.setVisibility(View.VISIBLE);
            bottomMenuUpMove(context);
            meetingSummaryListAdapter.controlShowFlg(true, false, true);
            meetingSummaryListAdapter.notifyDataSetChanged();
            return true;
        }
    }
    
    /**
     * 导出AsyncTask
     */
    private class ExportSummaryTask extends AsyncTask<String, String , String>{

        /**
         * Field initializers run when the task is created, which is when OK is pressed. The file
         * name is the summary title, a 12-digit yyyyMMddHHmm stamp and ".xls", saved under
         * external storage / APP_DIR_NAME / BASE_KEY /.
         */
        private SimpleDateFormat simpleDateFormatMin = new SimpleDateFormat("yyyyMMddHHmm");
        String nowTime = simpleDateFormatMin.format(new Date());
        String name = getResources().getString(R.string.meetingTitleSummary) + nowTime + ".xls";
        private String nomalPath = Environment.getExternalStorageDirectory() + "/" + App.APP_DIR_NAME + "/" + App.BASE_KEY + "/";
        
        @Override
        protected String doInBackground(String... params) {

            // Null bytes make genFile return false, and an IOException leaves result false. The
            // outcome goes back as the string "true" or "false".
            byte[] b = getMeetingManager().getExportSummary(params[0],"");
            boolean result = false;
            try {
                result = genFile(b, name, b == null ? 0 : b.length, nomalPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String resultStr = result+"";
            return resultStr;
        }
        
        @Override 
        protected void onPostExecute(String result) { 
            super.onPostExecute(result);
            if(result != null){
                // On success, the toast shows the full path. The .xls file is converted to HTML
                // beside it, and the result opens in AttachmentDetailAct.
                if(result.equals("true")){
                    Toast.makeText(MeetingShowList.this, getResources().getString(R.string.meetingExportSuccessTo) + nomalPath + name, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MeetingShowList.this, AttachmentDetailAct.class);
                    String path = nomalPath + name;
                    // Swaps the text after the last dot; for example, ".../Summary.xls" becomes
                    // ".../Summary.html".
                    String newPath = path.substring(0, path.lastIndexOf(".")) + ".html";
                    String url = null;
                    try {
                        url = Util.convertExcelToHtml(path, newPath);
                    } catch (TransformerException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                    // If the conversion throws, url stays null and the viewer is not opened.
                    if (url != null) {
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(MeetingShowList.this, getResources().getString(R.string.meetingExportFailed), Toast.LENGTH_SHORT).show();    
                }
            } 
        } 
    }
    
    /**
     * 导出Yes No执行方法
     */
    class ExportSummaryPromptOkCancel extends PromptOkCancel{

        public ExportSummaryPromptOkCancel(Context context) {
            super(context);
        }
        @Override
        protected void onOk() {
            // Exports the ids in recodeId as they stand when OK is pressed.
            new ExportSummaryTask().execute(recodeId);
        }
    }
    
    /**
     * 导出方法
     */
    public void exportSummary(){
        // Collects every selected summary id. An empty selection shows a toast; otherwise batch
        // mode ends and the export dialog opens.
        recodeId = "";
        List<MeetingSummaryModel> selectModels = meetingSummaryListAdapter.getSelectModels();     // 获取选中的数据
        for (int i = 0; i < selectModels.size(); i++) {
                recodeId = recodeId + selectModels.get(i).getMeetingSummaryId() + ";";
            }
        if(recodeId.equals("")){
            
            Toast.makeText(this, getResources().getString(R.string.commonSectOperateData), Toast.LENGTH_SHORT).show();
        }else{
            cancelSummaryItemLong();
            ExportSummaryPromptOkCancel exportSummaryPromptOkCancel = new ExportSummaryPromptOkCancel(MeetingShowList.this);
            exportSummaryPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.meetingSureToExportSummary));
        }
    }
    /**
     * 保存文件
     * @param b 流
     * @param name 文件名
     * @param readLength 字节长度
     * @param downLoadSavePath 保存路径
     * @return 是否保存成功
     * @throws IOException
     */
    public boolean genFile(byte[] b, String name,int readLength , String downLoadSavePath) throws IOException {
        // Null bytes return false without touching the disk. Otherwise the directory is created if
        // missing, and the first readLength bytes are written.
        if (b == null) {
            return false;
        }
        
        File file;
        File fileDir = new File(downLoadSavePath);
        if (!fileDir.exists()){
            fileDir.mkdirs();
        }
        
        file = new File(downLoadSavePath, name);
        FileOutputStream fileOutputStream = null;
        boolean result = false;
        try {
            
            // The stream opens in overwrite mode, so any existing file of the same name is
            // replaced.
            fileOutputStream = new FileOutputStream(file, false);
            fileOutputStream.write(b, 0, readLength);
            result = true;
            
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
            // A file still empty after closing counts as failure, even when the write itself
            // succeeded, as with a zero-length array.
            if (file.length() == 0) {
                result = false;
            }
        }
        return result;
    }
    
    /**
     * 会议纪要列表AsyncTask
     */
    private class MeetingSummaryShowListTask extends AsyncTask<String, String, List<MeetingSummaryModel>> {
        @Override
        protected List<MeetingSummaryModel> doInBackground(String... params) {
            return getMeetingManager().getMeetingSummaryList(summarySearchModelString, summaryPageNum, summaryOrderName, summaryOrderType, "");
        }

        @Override
        protected void onPostExecute(List<MeetingSummaryModel> result) {
            super.onPostExecute(result);
            hideLoading();
            // A failed next-page load steps the page back before the null branch runs. pagingFlag
            // is the same flag the meeting task uses.
            if (result == null && pagingFlag) {
                pagingFlag = false;
                summaryPageNum--;
            }
            
            if (result == null) {   //服务器无返回值
                listView.removeFooterView(mLoadingLayout);
                isRefreshingFlg = false;
                listView.onRefreshComplete();
            } else {
                if (result.size() == 0) {   //没有更多数据 
                    listView.removeFooterView(mLoadingLayout);
                } else {
                    if (listView.getFooterViewsCount() == 0) {
                        listView.addFooterView(mLoadingLayout);
                    }
                }

                if (mLoadingPrg != null) {
                    mLoadingPrg.setVisibility(View.GONE);
                }

                if (pagingFlag) {   //翻页追加数据
                    pagingFlag = false;
                    meetingSummaryModelList.addAll(result);
                } else {
                    meetingSummaryModelList.clear();
                    meetingSummaryModelList.addAll(result);
                }
                
                if (isRefreshingFlg) {
                    isRefreshingFlg = false;
                }
                
                // The total is read from the manager after the fetch; it bounds summaryListRefresh
                // and the tip check below.
                summaryTotalPage = getMeetingManager().getSummaryPageCount();
                listNoContentShowImg(meetingSummaryModelList);
                
                // 适配器绑定数据
                meetingSummaryListAdapter.setData(meetingSummaryModelList);
                meetingSummaryListAdapter.notifyDataSetChanged();
                // 刷新完成 ListView复位
                listView.onRefreshComplete();
                
                if (summaryPageNum == summaryTotalPage) {
                    listView.setFooterDividersEnabled(true);
                    mLoadingTip.setVisibility(View.VISIBLE);
                    mLoadingTip.setText(String.format(getString(R.string.commmonLoadingCompleted), meetingSummaryModelList.size()));
                }
            }
        }
    }
    
    private class DeleteSummaryListTask extends AsyncTask<String, String, String> {
        private int deleteMeetingFlg;
        public DeleteSummaryListTask(int deleteMeetingFlg) {
            this.deleteMeetingFlg = deleteMeetingFlg;
        }
        
        @Override
        protected String doInBackground(String... params) {
                // deleteMeetingFlg is 0 or 1, as chosen through the dialog code.
                return getMeetingManager().deleteSummaryList(params[0], deleteMeetingFlg, "");
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                if (App.info == null) {
                    Toast.makeText(MeetingShowList.this, getResources().getString(R.string.commonDeleteFail), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(MeetingShowList.this, getResources().getString(R.string.commonDeleteSuccess), Toast.LENGTH_SHORT).show();
                
                for (int i = 0; i < recordSummaryModelList.size(); i++) {
                    meetingSummaryModelList.remove(recordSummaryModelList.get(i));
                }
                // No reload follows a delete, so the empty-list image is toggled here directly.
                if (meetingSummaryModelList.size() == 0 && listNoContentImg != null) {
                    listNoContentImg.setVisibility(View.VISIBLE);
                } else {
                    listNoContentImg.setVisibility(View.GONE);
                }
                cancelItemLong();
                
                meetingSummaryListAdapter.setData(meetingSummaryModelList);
                meetingSummaryListAdapter.notifyDataSetChanged();
                
                // On the last page the tip is rewritten with the count remaining after the delete.
                if (summaryPageNum == summaryTotalPage) {
                    listView.setFooterDividersEnabled(true);
                    mLoadingTip.setVisibility(View.VISIBLE);
                    mLoadingTip.setText(String.format(getString(R.string.commmonLoadingCompleted), meetingSummaryModelList.size()));
                }
            }
        }
    }
    
    /********************************************会议室列表************************************************/
    /**
     * 会议室列表项单击事件监听
     */
    private class MeetingRoomItemOnclick implements AdapterView.OnItemClickListener {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id){

            // The room is taken from the adapter before the mode check, so both branches use the
            // same model.
            if (position <= meetingRoomModelList.size()) {
                MeetingRoomModel MeetingRoomModel = (MeetingRoomModel) meetingRoomListAdapter.getItem(position-1);
                if (!meetingRoomBatchFlg) {
                    if (isNavFlg) {
                        navMenuLinearLayout.animate().y(Util.dip2px(MeetingShowList.this, -160));
                        pullDownImageView.animate().rotation(0);
                        isNavFlg = false;
                        return;
                    }
                    
                    if (SingleClickSync.isFastDoubleClick(1000)) {
                        return;
                    }
                    // 判断正常片
                    passToDetailMeetingRoomModel = MeetingRoomModel;
                    Intent intent = new Intent(MeetingShowList.this, MeetingRoomDetailActivity.class);
                    intent.putExtra("roomId", MeetingRoomModel.getMeetingRoomId());
                    SerializableMap tmpmap=new SerializableMap(); 
                    tmpmap.setMap(rankFlgMap);
                    intent.putExtra("rankFlgMap", tmpmap);
                    startActivityForResult(intent, detailForResult);
                } else {
                    // 判断选中状态
                    List<MeetingRoomModel> listModel = meetingRoomListAdapter.getSelectModels();     // 获取选中的数据
                    // In batch mode the tap toggles selection; rooms have no bottom-menu state to
                    // recompute.
                    if (listModel.contains(MeetingRoomModel)) {
                        listModel.remove(MeetingRoomModel);
                        MeetingRoomModel.setCheckFlg(false);
                    } else {
                        listModel.add(MeetingRoomModel);
                        MeetingRoomModel.setCheckFlg(true);
                    }
                    meetingRoomListAdapter.notifyDataSetChanged();
                }
            }
        }
    }
    
    /**
     * 列表长按监听器
     */
    public class MeetingRoomOnItemListener implements AdapterView.OnItemLongClickListener {
        private Context context;

        public MeetingRoomOnItemListener(Context context) {
            this.context = context;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                int position, long id) {
            
            // Enters room batch mode with the same steps as the other long presses, using
            // meetingRoomBatchFlg.
            navigationDownMove(context);
            
            changeBottomLinearLayout.setVisibility(View.VISIBLE);
            bottomMenuUpMove(context);
            
            meetingRoomBatchFlg = true;
            mLoadingLayout.setVisibility(View.GONE);
            // 长按监听
            sortFiltrate.setSortFiltrateInvalid(meetingRoomBatchFlg);
            meetingRoomListAdapter.controlShowFlg(true, false, true);
            meetingRoomListAdapter.notifyDataSetChanged();
            return true;
        }
    }
    
    /**
     * 初始化会议室列表筛选项
     */
    public void initRoomFiltrateData() {
        
        // Rooms have no filter items, so SortFiltrate gets an empty list.
        filtrateList = new ArrayList<FiltrateModel>();
        
    }
    
    /**
     * 加载底部相应数据
     */
    public void initRoomBottomData() {
        // Builds the room bottom menu, whose only handled mark is "delete".
        List<BottomModel> bottomList = new ArrayList<BottomModel>();

        bottomMenu = new BottomMenu(bottomList, this);
        bottomMenu.setBottomMenuDetailInterface(new MeetingRoomBottomMenuOnClick());
        
        // Long press is enabled only when the menu has items. The list built here is empty, so the
        // listener is cleared.
        if (!bottomList.isEmpty()) {
            listView.setOnItemLongClickListener(new MeetingRoomOnItemListener(this));
        } else {
            listView.setOnItemLongClickListener(null);
        }
    }
    
    /**
     * 刷新会议室列表
     */
    public void refreshRoomList() {
        // 加载列表内容
        showLoading();
        roomPageNum = 1;
        new MeetingRoomShowListTask().execute();
    }
    
    /**
     * 会议室列表滑动到底部时翻页加载
     */
    public void roomListRefresh() {
        // Room paging uses its own roomPagingFlag, so it never depends on the flag shared by
        // meetings and summaries.
        if (!(roomPageNum >= roomTotalPage) && !meetingRoomBatchFlg) {
            roomPageNum++;
            roomPagingFlag = true;
            super.setRefreshChange();
            new MeetingRoomShowListTask().execute();
        }
    }
    
    /**
     * 取消会议室列表项的选择状态
     */
    public void cancelRoomItemLong() {
            // Leaves room batch mode. Unlike the meeting and summary versions, it does not reset
            // isAllRoomSelectedFlg.
            meetingRoomListAdapter.selectCancel();
        navigationUpMove(this);
        bottomMenuDownMove(this);
        
        // 设置按压状态
        meetingRoomBatchFlg = false;
        mLoadingLayout.setVisibility(View.VISIBLE);
        sortFiltrate.setSortFiltrateInvalid(meetingRoomBatchFlg);
        // 重新设置按压隐藏显示状态
        meetingRoomListAdapter.controlShowFlg(false, false, true);
        meetingRoomListAdapter.notifyDataSetChanged();
    }
    
    /**
     * 全选全取消操作
     */
    public void selectAllRoom() {
        // Toggles selecting all or clearing rooms and relabels the button. No bottom-menu state is
        // posted.
        if (isAllRoomSelectedFlg) {
            // 设置是全选状态
                meetingRoomListAdapter.controlShowFlg(true, true, true);
                meetingRoomListAdapter.selectAll();
                meetingRoomListAdapter.notifyDataSetChanged();
            // 重新设置一些控件的显示状态
            rightPartMoveTextView.setText(getResources().getString(R.string.commonCancelSectAll));
            isAllRoomSelectedFlg = false;
        } else {
                meetingRoomListAdapter.controlShowFlg(true, false, true);
                meetingRoomListAdapter.selectCancel();
                meetingRoomListAdapter.notifyDataSetChanged();
            rightPartMoveTextView.setText(getResources().getString(R.string.commonSectAll));
            isAllRoomSelectedFlg = true;
        }
    }
    
    /**
     * 删除会议室
     */
    public void deleteMeetingRoom() {
        // Collects the selected room ids. The toast shows when no id was collected or when the
        // room list itself is empty.
        recodeId = "";
        recordRoomModelList.clear();
        List<MeetingRoomModel> selectModels = meetingRoomListAdapter.getSelectModels();
        for (int i = 0; i < selectModels.size(); i++) {
            recodeId = recodeId + selectModels.get(i).getMeetingRoomId() + ";";
            recordRoomModelList.add(selectModels.get(i));
        }
        
        if (recodeId.equals("") || meetingRoomModelList.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.commonSectOperateData), Toast.LENGTH_SHORT).show();
        } else {
            cancelRoomItemLong();
            CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(MeetingShowList.this, dialogDeleteMeetingRoomIndex);
            customPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.commonSureToDelete));
        }
    }
    
    /**
     * 删除AsyncTask
     */
    private class DeleteMeetingRoomListTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
                return getMeetingManager().deleteMeetingRoomList(params[0], "");
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result counts as failure, and the toast shows only when App.info is null.
            // Success removes the recorded rooms by equals and redraws.
            if (result == null) {
                if (App.info == null) {
                    Toast.makeText(MeetingShowList.this, getResources().getString(R.string.commonDeleteFail), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(MeetingShowList.this, getResources().getString(R.string.commonDeleteSuccess), Toast.LENGTH_SHORT).show();
                
                for (int i = 0; i < recordRoomModelList.size(); i++) {
                    meetingRoomModelList.remove(recordRoomModelList.get(i));
                }
                
                cancelItemLong();
                
                meetingRoomListAdapter.setData(meetingRoomModelList);
                meetingRoomListAdapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * 选择处理扩展方法
     */
    @Override
    protected void getExListEditContent(Intent data) {
        // Reads the selection result and shows it in the filter panel.
        selectionIdStr = data.getStringExtra("selectionIdStr");
        selectionNameStr = data.getStringExtra("selectionNameStr");
        
        sortFiltrate.setSelection(selectionNameStr, selectionIdStr);
        List<SelectionPeopleModel> selectedList = null;
        // A selected entry is built only when both strings are non-null and non-empty; otherwise
        // null is passed, which leaves no selection.
        if (selectionNameStr != null && selectionIdStr != null && selectionNameStr.length() != 0 && selectionIdStr.length() !=0 ) {
            selectedList = new ArrayList<SelectionPeopleModel>();
            SelectionPeopleModel sp = new SelectionPeopleModel(selectionNameStr, selectionIdStr);
            selectedList.add(sp);
        }
        sortFiltrate.setSelectedList(selectedList);

    }
    /**
     * 左上角标题未修改处理事件
     * @param isModifyFlg boolean
     */
    @Override
    public void titleOnClick(boolean isModifyFlg) {
        // The cover layout is shown while isModifyFlg is true and hidden otherwise.
        if(isModifyFlg){
            coverLayout.setVisibility(View.VISIBLE);
        } else {
            coverLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 点击底部菜单时进行监听
     */
    private class MeetingRoomBottomMenuOnClick implements BottomMenu.BottomMenuDetailInterface {
        @Override
        public void bottomMenuDetailOnClick(View v, String mark) {
            // Only the "delete" mark is handled; a null mark or an unknown mark does nothing.
            if (mark != null) {
                if (mark.equals("delete")) {
                    deleteMeetingRoom();
                }
            }
        }
    }
    
    /**
     * 会议室列表AsyncTask
     */
    private class MeetingRoomShowListTask extends AsyncTask<String, String, List<MeetingRoomModel>> {
        @Override
        protected List<MeetingRoomModel> doInBackground(String... params) {
            // Room queries carry no filter, only order and page.
            return getMeetingManager().getMeetingRoomList(roomOrderName, roomOrderType, roomPageNum, "");
        }

        @Override
        protected void onPostExecute(List<MeetingRoomModel> result) {
            super.onPostExecute(result);
            hideLoading();
            
            if (result == null) {   //服务器无返回值
                listView.removeFooterView(mLoadingLayout);
                isRefreshingFlg = false;
                listView.onRefreshComplete();
                // A failed next-page room load steps roomPageNum back so that the same page is
                // requested again.
                if (roomPagingFlag) {
                    roomPagingFlag = false;
                    roomPageNum--;
                }
            } else {
                if (result.size() == 0) {   //没有更多数据 
                    listView.removeFooterView(mLoadingLayout);
                } else {
                    if (listView.getFooterViewsCount() == 0) {
                        listView.addFooterView(mLoadingLayout);
                    }
                }

                if (mLoadingPrg != null) {
                    mLoadingPrg.setVisibility(View.GONE);
                }

                // roomPagingFlag decides between appending and replacing, and it is cleared once
                // used.
                if (roomPagingFlag) {   //翻页追加数据
                    roomPagingFlag = false;
                    meetingRoomModelList.addAll(result);
                } else {
                    meetingRoomModelList.clear();
                    meetingRoomModelList.addAll(result);
                }
                
                if (isRefreshingFlg) {
                    isRefreshingFlg = false;
                }
                
                // The total is read from the manager after the fetch; it bounds roomListRefresh
                // and the tip check below.
                roomTotalPage = getMeetingManager().getRoomPageCount();
                listNoContentShowImg(meetingRoomModelList);
                // 适配器绑定数据
                meetingRoomListAdapter.setData(meetingRoomModelList);
                meetingRoomListAdapter.notifyDataSetChanged();
                // 刷新完成 ListView复位
                listView.onRefreshComplete();
                
                if (roomPageNum == roomTotalPage) {
                    listView.setFooterDividersEnabled(true);
                    mLoadingTip.setVisibility(View.VISIBLE);
                    mLoadingTip.setText(String.format(getString(R.string.commmonLoadingCompleted), meetingRoomModelList.size()));
                }
            }
        }
    }
    
    /** 会议室列表滚动监听，滑动到底部时翻页 */
    class RoomListViewScrollListener implements AbsListView.OnScrollListener {
        
        /**
         * Same arming rules as the other scroll listeners, checked against roomPageNum and
         * triggering roomListRefresh.
         */
        private int lastSavedFirst = -1;
        private int lastSavedVisible = -1;
        private boolean lastRows = false;
        
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE && lastRows) {
                roomListRefresh();
                lastRows = false;
            }
        }
        
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            if (visibleItemCount < totalItemCount) {
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // 表示滑动到最后一个view
                    if (firstVisibleItem > lastSavedFirst
                            && visibleItemCount < lastSavedVisible) {
                        lastSavedFirst = firstVisibleItem;
                        lastSavedVisible = visibleItemCount;
                    } else if (firstVisibleItem != lastSavedFirst || roomPageNum == 1) {
                        lastSavedFirst = firstVisibleItem;
                        lastSavedVisible = visibleItemCount;
                        lastRows = true;
                    }
                }
            }
        }
    }
    
    /** 刷新会议室列表 */
    class RoomListViewOnRefresh implements PullToRefreshNormalListViewForCommView.OnRefreshListener {
        
        @Override
        public void onRefresh() {
           // Ignored while a refresh is running or room batch mode is on; otherwise room page 1
           // reloads.
           if (!isRefreshingFlg && !meetingRoomBatchFlg) {
               isRefreshingFlg = true;
               roomPageNum = 1;
               refreshRoomList();
           } else {
               listView.onRefreshComplete();
           }
        }
    }
    
    @Override
    public void startInitButtomMenu(HashMap<String, ObjectModel> rankFlgMap, List<ObjectModel> menuList) {
        // Stores the rank map, then initializes in an order the code depends on. initData builds
        // the views, adapter and isUndoFlg; filter items must exist before initSortListData
        // creates SortFiltrate; initCheckTitle comes last and hands the navigation list to the
        // base class.
        this.rankFlgMap = rankFlgMap;
        initData();
        initBottomData();
        initFiltrateData();
        initSortListData();
        initNavigationMove();
        initCheckTitle();
    }
    
    
}
