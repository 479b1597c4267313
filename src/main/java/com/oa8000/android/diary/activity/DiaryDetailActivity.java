/*
 * Shows one diary entry with its attachments and a paged list of replies, and lets the user reply,
 * edit or delete the entry, delete selected replies, and follow or unfollow it. onCreate builds
 * the header views and starts DiaryDetailTask, which loads the entry, rebuilds the bottom menu and
 * then chains DiaryDetailContentTask for reply page 1. Scrolling to the end of the list fetches
 * later pages through refresh(). Every server call runs in an AsyncTask through one lazily created
 * DiaryManager, and the onPostExecute handlers update the shared fields diaryItemModel,
 * replyInforList, currentPageNum and totalPage on the main thread. Reply-delete mode is a flag set
 * by deleteReplyInfo and cleared by cancelToDeleteDiaryDetail; it shows checkboxes, slides in a
 * Cancel/Sure navigation bar and blocks paging.
 */
package com.oa8000.android.diary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.android.common.activity.DetailAct;
import com.oa8000.android.common.adapter.AttachListAdapter;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.model.ReplyInforModel;
import com.oa8000.android.common.view.AttachListView;
import com.oa8000.android.common.view.BounceListView;
import com.oa8000.android.common.view.BounceScrollView;
import com.oa8000.android.common.view.DetailListView;
import com.oa8000.android.concern.activity.ConcernListActivity;
import com.oa8000.android.diary.manager.DiaryManager;
import com.oa8000.android.diary.model.DiaryItemModel;
import com.oa8000.android.model.BottomModel;
import com.oa8000.android.model.ReplyMenuModel;
import com.oa8000.android.model.SwitchMenuModel;
import com.oa8000.android.util.BottomMenu;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.SwitchFunctionBar;
import com.oa8000.androidphone_8.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Title: DiaryDetailActivity
 * Description: 日志详情
 */

public class DiaryDetailActivity extends DetailAct implements View.OnClickListener, SwitchFunctionBar.ReplyOnClickListener {

    /**
     * 日志详情文本
     */
    private TextView diaryDateTextView;
    /**
     * Its line count decides whether the content scroll view may take over touch scrolling; see
     * ScrollViewOntouchLisitener.
     */
    private TextView diaryContentTextView;
    private TextView attachNumTextView;

    /**
     * 弹出菜单
     */
    public BottomMenu bottomMenu;
    /**
     * Null until the first DiaryDetailTask succeeds; doBack checks it, and setAttention and
     * editDiary read from it.
     */
    private DiaryItemModel diaryItemModel;

    /**
     * Holds the inflated top part at index 0 and the reply title bar at index 1; DetailListView
     * receives it, and the scroll listener passes size() - 1 as the title bar's index.
     */
    private List<LinearLayout> detailLayout = new ArrayList<LinearLayout>();

    private LinearLayout attachlayout;
    private RelativeLayout attachTitleLayout;

    /**
     * 回复标题栏
     */
    private SwitchFunctionBar switchFunctionList;

    /**
     * 总页码
     */
    private int totalPage = 0;

    /**
     * 当前页码数
     */
    private int currentPageNum = 1;
    /**
     * 日志回复列表
     */

    private List<ReplyInforModel> replyInforList = new ArrayList<ReplyInforModel>();


    /**
     * True while reply checkboxes are shown; refresh() refuses to load more pages while it is set.
     */
    private boolean isDeleteReplyFlg;

    /**
     * Rebuilt from scratch by initBottomData on every detail load, so repeated loads never stack
     * duplicate entries.
     */
    private List<BottomModel> bottomList = new ArrayList<BottomModel>();
    /**
     * 判断作者是否与所登陆账户一致
     */
    private boolean checkSelfFlg;
    /**
     * 日志id
     */
    private String diaryId;
    /**
     * 功能Id
     */
    private String functionId;
    /**
     * 判断是否关注
     */
    private boolean isAttentionFlg = false;
    /**
     * 本页面是否已取消关注
     */
    private boolean concernCancelledFlg = false;
    /**
     * listview
     */
    private DetailListView detailListView;

    /**
     * listview
     */
    private BounceListView diaryDetailListView;

    /**
     * 日志管理类
     */
    private DiaryManager diaryManager;

    private ImageView showOrHideImage;
    /**
     * False means the next tap on the attachment title expands the list; showOrHideAttach flips
     * it.
     */
    private boolean attachShowFlag;
    private ListView attachListView;

    /**
     * 判断是新建和还是执行更新操作
     */
    private String operateType = "";
    /**
     * 编辑页面的编辑内容
     */
    private String editContent;
    /**
     * 编辑页面返回的附件（未处理的字符串）
     */
    private String replyAttachmentStr;
    /**
     * 选中的回复id
     */
    private String recodeId;
    /**
     * 刷新tag标记
     */
    private String REFRESH_FLAG = "refresh";

    /**
     * 跳转列表对象model
     */
    private DiaryItemModel listDiaryModel;

    /**
     * Sent as returnFlag after the entry itself is deleted; REFRESH_FLAG is sent on the other
     * exits.
     */
    private String DELETE_FLAG = "delete";

    private BounceScrollView diaryContentScrollView;

    /**
     * Set once the reply list has stopped moving after a touch; nothing in this class sets it back
     * to false.
     */
    private boolean isStopScrollFlg = false;

    /**
     * Made visible by initBottomData once a bottom menu exists.
     */
    private View marginBottomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diary_detail);

        // The loading views are prepared before init() because init starts the first fetch, and
        // the fetch callbacks hide them again.
        super.initLoadingView();
        init();

        // Runs after init(), but the detail fetch started there delivers its result on the main
        // thread only after onCreate returns.
        initNavigationMove();
    }


    private RelativeLayout relativeLayout;
    /**
     * Passed with relativeLayout to AttachListView in setDiaryData.
     */
    private TextView coverTextView;

    /**
     * 初始化
     */
    private void init() {
        diaryId = this.getIntent().getStringExtra("diaryId");
        functionId = this.getIntent().getStringExtra("functionId");
        // May later be switched to true by DiaryDetailTask when the loaded creator id equals
        // App.USER_ID.
        checkSelfFlg = this.getIntent().getBooleanExtra("checkSelfFlg", false);
        // Static model shared with the list screen; the detail and follow callbacks write content,
        // attachment and concern state into it so that the list row matches after returning.
        listDiaryModel = DiaryShowList.passToDetailModel;


        moduleNameTextView = (TextView) findViewById(R.id.module_name);
        moduleNameTextView.setText(R.string.diaryViewDiaryDetail);
        pullDownImageView = (ImageView) findViewById(R.id.pull_down);
        // No pull-down menu on this screen.
        pullDownImageView.setVisibility(View.GONE);

        leftPartImageView = (ImageView) findViewById(R.id.left_part_img);
        leftPartImageView.setVisibility(View.VISIBLE);
        leftPartImageView.setImageResource(R.drawable.left_back);

        leftPartLinearLayout = (LinearLayout) findViewById(R.id.left_part_layout);
        // The back arrow ends in doBack(REFRESH_FLAG) through onClick.
        leftPartLinearLayout.setOnClickListener(this);


        coverTextView = (TextView) findViewById(R.id.trans_bg);
        relativeLayout = (RelativeLayout) findViewById(R.id.diary_detail_layout);


        diaryDetailListView = (BounceListView) findViewById(R.id.diary_detail_listview);
        // Header views and the switch bar must exist before the listeners below and before
        // DetailListView is built from detailLayout.
        initDiaryDetailTopPart();
        // 监听手指滑动事件
        diaryDetailListView.setOnTouchListener(new ScrollViewOntouchLisitener());
        // 监听滚动事件
        diaryDetailListView.setOnScrollListener(new ListViewScrollListener());

        // Footer from the parent class; setFooterContent and mLoadingTip later show the loading or
        // completed state.
        addFooterView(diaryDetailListView);

        changeBottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout_change);

        // testBottomHeight supplies frameHeight and bottomHeight; the menu container is placed at
        // frameHeight, and initBottomData later animates its translation.
        testBottomHeight();
        changeBottomLinearLayout.setY(frameHeight);
        marginBottomView = findViewById(R.id.bottom_menu_margin_layout);

        // First detail load; the reply pages are fetched only after it succeeds.
        new DiaryDetailTask().execute();
    }

    /**
     * 初始化
     */
    private void initDiaryDetailTopPart() {
        // Inflated without a parent because it becomes a row of the reply list through
        // detailLayout.
        LinearLayout diaryDetailTopPart = (LinearLayout) View
                .inflate(DiaryDetailActivity.this, R.layout.diary_detail_top_part,
                        null);
        diaryContentScrollView = (BounceScrollView) diaryDetailTopPart
                .findViewById(R.id.diary_content_scroll_view);

        // 监听手指滑动事件
        diaryContentScrollView.setOnTouchListener(new ScrollViewOntouchLisitener());

        diaryDateTextView = (TextView) diaryDetailTopPart
                .findViewById(R.id.diary_date);

        diaryContentTextView = (TextView) diaryDetailTopPart
                .findViewById(R.id.dairy_content);
        diaryContentTextView.setOnTouchListener(new ScrollViewOntouchLisitener());

        attachlayout = (LinearLayout) diaryDetailTopPart
                .findViewById(R.id.attach_layout);
        attachTitleLayout = (RelativeLayout) diaryDetailTopPart
                .findViewById(R.id.attach_title_layout);
        attachNumTextView = (TextView) diaryDetailTopPart
                .findViewById(R.id.attach_num);

        showOrHideImage = (ImageView) diaryDetailTopPart
                .findViewById(R.id.attach_show_or_hide);
        attachListView = (ListView) diaryDetailTopPart
                .findViewById(R.id.attach_list);

        // Index 0 of detailLayout.
        detailLayout.add(diaryDetailTopPart);

        // Adds the reply title bar as index 1.
        initSwitchMenuBar();
    }

    /**
     * 初始化回复切换栏
     */
    private void initSwitchMenuBar() {
        List<SwitchMenuModel> switchMenuList = new ArrayList<SwitchMenuModel>();
        SwitchMenuModel switchMenuModel = new SwitchMenuModel(getResources()
                .getString(R.string.diaryReplayList), "reply_list1");
        // The single tab's flag "reply_list1" is the only one DiarySwitchFunction reacts to.
        switchMenuList.add(switchMenuModel);

        ReplyMenuModel replyMenuModel = new ReplyMenuModel(getResources()
                .getString(R.string.diaryReplay), "create");

        switchFunctionList = new SwitchFunctionBar(switchMenuList,
                replyMenuModel, this, "diary");
        switchFunctionList
                .setSwitchFunctionInterface(new DiarySwitchFunction());
        // Tapping the reply button calls replyOnClick, which first leaves reply-delete mode.
        switchFunctionList.setReplyOnClickListener(this);
        detailLayout.add(switchFunctionList.replyLayoutTitleBar);
    }


    /**
     * 日志回复的底部菜单
     */
    public void initBottomData() {
        bottomList.clear();
        // Only the author gets "edit"; for the author the menu is edit, delete_reply, delete, and
        // for others it is delete_reply alone.
        if (checkSelfFlg) {
            BottomModel bottomModel = new BottomModel(R.drawable.update_bottom,
                    getResources().getString(R.string.diaryEdit), "edit");
            bottomList.add(bottomModel);
        }


        // Added for every user, so bottomList is never empty after this method.
        BottomModel bottomModel = new BottomModel(R.drawable.delete_bottom,
                getResources().getString(R.string.diaryDeleteReplay),
                "delete_reply");
        bottomList.add(bottomModel);

        if (checkSelfFlg) {
            BottomModel bottomModel1 = new BottomModel(R.drawable.delete_bottom,
                    getResources().getString(R.string.commonDelete), "delete");
            bottomList.add(bottomModel1);
        }


        // A new BottomMenu is created on each load, wired to DiaryBottomMenuOnClick.
        bottomMenu = new BottomMenu(bottomList, this);
        bottomMenu
                .setBottomMenuDetailInterface(new DiaryBottomMenuOnClick());

        // Because delete_reply is always present, this branch runs on every call and shifts the
        // menu container by half of bottomHeight.
        if (!bottomList.isEmpty()) {
            marginBottomView.setVisibility(View.VISIBLE);
            changeBottomLinearLayout.animate().translationY(bottomHeight / 2);
        }


    }

    /**
     * 弹出菜单底部点击事件
     */
    private class DiaryBottomMenuOnClick implements
            BottomMenu.BottomMenuDetailInterface {
        @Override
        public void bottomMenuDetailOnClick(View layout, String flag) {
            // Taps arriving too quickly after the previous one are ignored.
            if (!SingleClickSync.isFastDoubleClick()) {
                if (flag != null) {
                    if (flag.equals("delete")) {
                        deleteInfo();
                    } else if (flag.equals("edit")) {
                        // Reply-delete mode is closed before the editor opens so the screen is in
                        // normal mode when the edit result comes back.
                        cancelToDeleteDiaryDetail();
                        editDiary();
                    } else if (flag.equals("attention")) {
                        // The loading view stays up until setAttentionParent or
                        // cancelAttentionParent hides it.
                        showLoading();
                        if (!isAttentionFlg) {
                            setAttention();
                        } else {
                            cancelAttention();
                        }
                    } else if (flag.equals("delete_reply")) {
                        deleteReplyInfo();
                    }
                }
            }
        }

    }


    /**
     * 初始化可移动导航栏
     */
    public void initNavigationMove() {
        navigationLayout = (RelativeLayout) findViewById(R.id.navigation_unmove_layout);
        navigationMoveLayout = (LinearLayout) findViewById(R.id.navigation_move_layout);
        leftPartMoveTextView = (TextView) findViewById(R.id.left_part_move);
        modelMoveTextView = (TextView) findViewById(R.id.module_name_move);
        rightPartMoveTextView = (TextView) findViewById(R.id.right_part_move);

        // Fills the sliding bar with Cancel, the reply-delete title and Sure; it is shown only in
        // reply-delete mode.
        setNavigationMoveLayout(this);
        //设置导航条
        leftPartMoveTextView.setOnClickListener(this);
        rightPartMoveTextView.setOnClickListener(this);

    }


    /**
     * 设置导航内容
     *
     * @param context
     */
    @Override
    public void setNavigationMoveLayout(Context context) {
        leftPartMoveTextView.setText(context.getResources().getString(R.string.commonCancel));
        modelMoveTextView.setText(context.getResources().getString(R.string.diaryDeleteReplay));
        rightPartMoveTextView.setText(context.getResources().getString(R.string.commonSure));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // attachFileList is replaced by the loaded model's list in setDiaryData and may be null,
        // hence the check before the cached files are removed.
        if (attachFileList != null && !attachFileList.isEmpty()) {
            new BaseAct.DeleteCatcheFileTask(attachFileList).execute();
        }

    }

    /**
     * 附件列表
     */
    private List<AttachFileModel> attachFileList = new ArrayList<AttachFileModel>();




    /**
     * 获取日志管理类
     *
     * @return
     */
    public synchronized DiaryManager getDiaryManager() {
        // Called from doInBackground threads and from onPostExecute on the main thread; the
        // synchronized lazy init keeps it to a single manager.
        if (diaryManager == null) {
            diaryManager = new DiaryManager(this);
        }
        return diaryManager;
    }

    /**
     * 对日志内容赋值
     */
    private void setDiaryData() {
        diaryDateTextView.setText(diaryItemModel.getDiaryDate());
        diaryContentTextView.setText(diaryItemModel.getDiaryContent());

        // Replaces the empty initial list with the model's list, which onDestroy later uses for
        // cache cleanup.
        attachFileList = diaryItemModel.getListAttach();
        if (attachFileList != null && !attachFileList.isEmpty()) {
            attachlayout.setVisibility(View.VISIBLE);
            attachTitleLayout.setOnClickListener(this);
            int attachNum = attachFileList.size();
            // With 3 attachments the title becomes the attachment label, then "（3", the count unit
            // and "）".
            attachNumTextView.setText(getResources().getString(
                    R.string.commonAttachment)
                    + "（" + attachNum + getResources().getString(R.string.commonNum) + "）");
            // Built only for its effect on the passed views; the instance is not kept.
            new AttachListView(this, attachFileList,
                    false, true, attachlayout, this.attachListView, relativeLayout, coverTextView);
        } else {
            attachlayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置listview
     */
    private void setDiaryReplyData() {
        initetailListView();

    }


    /**
     * 详细日志内容
     */
    private void initetailListView() {
        // The adapter-backed list is created once; later loads only push the new reply list into
        // it.
        if (detailListView == null) {
            detailListView = new DetailListView(detailLayout, this, replyInforList, "diary", diaryId, diaryDetailListView);
        } else {
            detailListView.nodifyDataChange(replyInforList);
        }

        // "update" jumps to position 2, just past the two detailLayout entries; "create" or
        // "reference" jumps to size() + 1, e.g. 5 replies select position 6. The type is then
        // reset so later reloads do not jump again.
        if (operateType.equals("update")) {
            diaryDetailListView.setSelection(2);
            operateType = "";
        } else if (operateType.equals("create") || operateType.equals("reference")) {
            diaryDetailListView.setSelection(replyInforList.size() + 1);
            operateType = "";
        }
    }


    /**
     * 单击监听事件
     */
    @Override
    public void onClick(View v) {
        // Same double-tap guard as the bottom menu.
        if (!SingleClickSync.isFastDoubleClick()) {
            switch (v.getId()) {

                case R.id.attach_title_layout:
                    showOrHideAttach();
                    break;
                case R.id.left_part_layout:
                    doBack(REFRESH_FLAG);
                    break;
                case R.id.left_part_move:
                    // Cancel and Sure belong to the sliding bar shown in reply-delete mode.
                    cancelToDeleteDiaryDetail();
                    break;
                case R.id.right_part_move:
                    sureToDeleteDiaryDetail();
                    break;
            }
        }

    }

    /**
     * 切换回调接口
     */
    @Override
    public void replyOnClick() {
        // Opening the reply editor from the switch bar leaves reply-delete mode first.
        cancelToDeleteDiaryDetail();
    }


    /**
     * 取消删除回复
     */
    private void cancelToDeleteDiaryDetail() {
        // Undoes deleteReplyInfo: clears the flag, slides the bar back up, hides checkboxes and
        // clears AttachListAdapter.isNotifyFlg.
        isDeleteReplyFlg = false;
        navigationUpMove(this);
        detailListView.showSelectedStste(false);
        AttachListAdapter.isNotifyFlg = false;
    }


    /**
     * 返回处理方法
     */
    private void doBack(String returnFlag) {
        Intent intent = new Intent();
        // While the progress view is still visible the caller always gets REFRESH_FLAG, whatever
        // was requested; the delete task hides loading first, so DELETE_FLAG reaches the caller.
        if (progressLayout.getVisibility() == View.VISIBLE) {
            intent.putExtra("returnFlag", REFRESH_FLAG);
        } else {
            intent.putExtra("returnFlag", returnFlag);
        }
        // cancelConcernFlg is returned when a loaded diary was unfollowed on this screen.
        if (diaryItemModel != null && concernCancelledFlg) {
            intent.putExtra("cancelConcernFlg", true);
        }
        // Sets the result before finish() so the caller's onActivityResult receives it.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 按键处理(返回)
     */
    @Override
    public void onBackPressed() {
        doBack(REFRESH_FLAG);
    }

    @Override
    public void backToLastActivity() {
        super.backToLastActivity();
        // super runs first, then the screen closes through the common doBack path.
        doBack(REFRESH_FLAG);

    }


    /**
     * 删除回复
     */
    private void sureToDeleteDiaryDetail() {
        AttachListAdapter.isNotifyFlg = false;
        getSelectedList();
        // recodeId is "" when no reply is checked; the user is then asked to pick data and the
        // delete mode stays open.
        if (recodeId.equals("")) {
            Toast.makeText(
                    this,
                    getResources().getString(
                            R.string.commonSectOperateData),
                    Toast.LENGTH_SHORT).show();
        } else {
            navigationUpMove(this);
            // The first argument is unused; the task reads only params[1], the joined ids.
            new DeleteDiaryDetailListTask().execute("", recodeId);
        }
    }

    /**
     * 获取选中的id列表
     */
    private void getSelectedList() {
        // Builds a ";"-terminated id list, e.g. two checked replies give "a;b;".
        recodeId = "";
        // Takes the list from DetailListView because the checkbox state lives in its models.
        replyInforList = detailListView.getReplyInforList();
        for (int i = 0; i < replyInforList.size(); i++) {
            if (replyInforList.get(i).isCheckFlg()) {
                recodeId = recodeId + replyInforList.get(i).getReplyInforID() + ";";
            }
        }
    }

    /**
     * 回复或编辑日志页面返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry extras are handled.
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            if ("ReplyCreateActivity".equals(data.getExtras().getString(
                    "activityType"))) {
                // operateType, editContent and replyAttachmentStr are the values last stored by
                // getEditContent.
                if (operateType.equals("update")) {
                    String replyId = data.getStringExtra("replyId");

                    // The reply id comes from the result intent and the text and attachments from
                    // the stored edit content.
                    new UpdateDiaryDetailTask().execute(replyId, editContent,
                            replyAttachmentStr);
                } else {
                    new SaveDiaryReplyTask().execute(editContent,
                            replyAttachmentStr);
                }

            } else if ("DiaryCreateActivity".equals(data.getExtras().getString(
                    "activityType"))) {
                // Returning from editing the entry reloads it with the ids the editor sent back,
                // which also rebuilds the menu and reloads replies from page 1.
                functionId = data.getStringExtra("functionId");
                diaryId = data.getStringExtra("diaryId");
                new DiaryDetailTask().execute();
            }

        }
    }


    /**
     * 获取回复界面编辑的内容，添加或更新
     */
    @Override
    protected void getEditContent(Intent data) {

        // Drives both onActivityResult's update-versus-save choice and the scroll target in
        // initetailListView.
        operateType = data.getStringExtra("operateType");
        editContent = data.getStringExtra("replyContent");
        replyAttachmentStr = data.getStringExtra("attachArray");
    }


    /**
     * Reloads replies from page 1 after a save, update or delete; leaving reply-delete mode here
     * also resets isDeleteReplyFlg so paging works again.
     */
    public void reInitData() {
        cancelToDeleteDiaryDetail();
        if (replyInforList != null) {
            replyInforList.clear();
        }
        currentPageNum = 1;
        // A placeholder until the response's page count overwrites it in DiaryDetailContentTask.
        totalPage = 1;
        // The argument is ignored; the task reads currentPageNum when it runs.
        new DiaryDetailContentTask().execute(currentPageNum);
    }


    /**
     * listView滚动事件
     */
    class ListViewScrollListener implements AbsListView.OnScrollListener {

        private int lastSavedFirst = -1;
        private int lastSavedVisible = -1;
        /**
         * Set when the list reaches its last row and consumed on the next idle state.
         */
        private boolean lastRows = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Loading waits until scrolling has fully stopped at the bottom, so one fling triggers
            // at most one page request.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (lastRows) {
                    refresh();
                    lastRows = false;
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Lets the switch bar pin its title once the list scrolls past header index 1.
            switchFunctionList.hoverReplyTitleBar(firstVisibleItem,
                    detailLayout.size() - 1);

            // Only when the list overflows the screen and its last row is visible, e.g. first 10,
            // visible 5, total 15.
            if (visibleItemCount < totalItemCount
                    && (firstVisibleItem + visibleItemCount) == totalItemCount) {
                // A higher first row with fewer visible rows than last time, e.g. 9/6 then 10/5,
                // is recorded only; any other bottom state arms lastRows.
                if (firstVisibleItem > lastSavedFirst
                        && visibleItemCount < lastSavedVisible) {
                    // scrolled past
                    lastSavedFirst = firstVisibleItem;
                    lastSavedVisible = visibleItemCount;
                } else {
                    // scrolled to bottom
                    lastSavedFirst = firstVisibleItem;
                    lastSavedVisible = visibleItemCount;
                    lastRows = true;
                }
            }
        }
    }

    public void refresh() {
        // Pages load only while more remain and the reply checkboxes are hidden; e.g. page 1 of 3
        // requests page 2.
        if (currentPageNum < totalPage && !isDeleteReplyFlg) {
            setRefreshChange();
            // Incremented before the task starts because the task reads this field; a failed load
            // steps it back.
            currentPageNum = currentPageNum + 1;
            new DiaryDetailContentTask().execute(currentPageNum);
        }

    }

    /**
     * 展示或隐藏附件列表
     */
    private void showOrHideAttach() {
        if (!attachShowFlag) {
            attachListView.setVisibility(View.VISIBLE);
            // The arrow rotates to 180 degrees when expanded and back to 0 when collapsed.
            showOrHideImage.animate().rotation(180);
            attachShowFlag = true;
        } else {
            attachListView.setVisibility(View.GONE);
            showOrHideImage.animate().rotation(0);
            attachShowFlag = false;
        }
    }

    /**
     * 删除本条日志
     */
    private void deleteInfo() {
        CustomDeletePromptOkCancel customPromptOkCancel = new CustomDeletePromptOkCancel(this);
        customPromptOkCancel.show(R.string.commonAlert, getResources().getString(
                R.string.commonSureToDelete));
    }


    class CustomDeletePromptOkCancel extends PromptOkCancel {

        int state;

        public CustomDeletePromptOkCancel(Context context) {
            super(context);
        }

        @Override
        protected void onOk() {
            // Loading stays visible until DeleteDiaryIndexListTask finishes and hides it.
            showLoading();
            new DeleteDiaryIndexListTask().execute("");
        }

    }

    /**
     * 删除确认对话框按钮
     */
    class DialogOnClick implements DialogInterface.OnClickListener {
        int flg = -1;

        public DialogOnClick(int flg) {
            this.flg = flg;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Flag 1 starts deleting the entry; any other flag only closes the dialog.
            if (flg == 1) {
                new DeleteDiaryIndexListTask().execute("");
            } else if (flg == 2) {

            }
            dialog.dismiss();
        }
    }

    /**
     * 编辑本条日志
     */
    private void editDiary() {
        Intent intent = new Intent(this, DiaryCreateActivity.class);
        intent.putExtra("diaryModel", diaryItemModel);
        intent.putExtra("functionId", functionId);
        intent.putExtra("type", "update");
        // Request code 1; the editor's result is handled in the DiaryCreateActivity branch of
        // onActivityResult.
        startActivityForResult(intent, 1);
    }


    /**
     * 删除回复
     */
    private void deleteReplyInfo() {
        // Entering twice has no extra effect; the list jumps to position 2 and the Cancel/Sure bar
        // slides down.
        if (!isDeleteReplyFlg) {
            diaryDetailListView.setSelection(2);
            isDeleteReplyFlg = true;
            AttachListAdapter.isNotifyFlg = false;
            detailListView.showSelectedStste(true);
            navigationDownMove(this);
        }
    }


    /**
     * 设置团队关注
     */
    public void setAttention() {
        // "1" is sent when the entry has attachments, "0" otherwise.
        String Attachflag = "0";
        if (diaryItemModel.isAttachmentsFlg())
            Attachflag = "1";

        String diaryContent = diaryItemModel.getDiaryContent();
        String title = "";
        if (diaryContent.length() > 50) {
            title = diaryContent.substring(0, 49);
        } else {
            title = diaryContent;
        }
        // diaryId and the attachment flag go to the task constructor; functionId and the module
        // names are the execute arguments.
        new BaseAct.SetAttentionTask("getMemo", diaryId, "HiDbDiaryIndex", "", "", Attachflag).execute(functionId, "diary", "workDiaryCenter");
    }

    /**
     * 取消团队关注
     */
    public void cancelAttention() {
        new BaseAct.CancelAttentionTask(diaryId).execute();
    }

    /**
     * 关注回调
     */
    @Override
    public void setAttentionParent() {
        super.setAttentionParent();
        hideLoading();
        // concernCancelledFlg is cleared so that following again on this screen stops doBack from
        // reporting an unfollow.
        isAttentionFlg = true;
        concernCancelledFlg = false;
        // Relabels the menu entry at index 0 to the cancel-follow text.
        bottomMenu.changeShowMenu(0,
                getResources().getString(R.string.commonCancelConcern));
        if (listDiaryModel != null) {
            // The shared list model stores its concern state as the string "true" or "false".
            listDiaryModel.setIsConcernFlg("true");
        }
    }

    /**
     * 取消关注回调
     */
    @Override
    public void cancelAttentionParent() {
        super.cancelAttentionParent();
        hideLoading();
        if (listDiaryModel != null) {
            listDiaryModel.setIsConcernFlg("false");
        }
        isAttentionFlg = false;
        // Makes doBack add cancelConcernFlg for the caller.
        concernCancelledFlg = true;
        bottomMenu
                .changeShowMenu(
                        0,
                        DiaryDetailActivity.this
                                .getResources()
                                .getString(
                                        R.string.commonConcern));
    }

    /**
     * Title: DiarySwitchFunction
     * <p/>
     * Description:切换条回调
     */
    public class DiarySwitchFunction implements SwitchFunctionBar.SwitchFunctionInterface {
        @Override
        public void switchFunctionOnClick(View view, String flag) {
            if (flag != null) {
                if (flag.equals("reply_list1")) {
                    // Underlines tab 0, the only tab built in initSwitchMenuBar.
                    switchFunctionList.changeShowLine(0);
                }
            }
        }
    }


    /**
     * 触摸监听：列表停止滚动后允许日志内容区域内部滚动
     */
    class ScrollViewOntouchLisitener implements View.OnTouchListener {
        /**
         * Scroll position seen at the previous check; the list is treated as stopped once two
         * checks match.
         */
        private int lastY = 0;
        /**
         * Message code that handleMessage matches on.
         */
        private int touchEventId = -9983761;
        /**
         * Created while init runs on the main thread, so its messages are handled there.
         */
        Handler handler = new DiaryHandler(DiaryDetailActivity.this);

        /**
         * onTouch
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns false in every case, so the views still do their own scrolling and clicks.
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
                if (v.getId() == R.id.diary_content_scroll_view) {
                    // The content scroll view claims the gesture only after the list has stopped
                    // and the text is longer than 10 lines; the parent is then told not to
                    // intercept this gesture.
                    if (isStopScrollFlg && diaryContentTextView.getLineCount() > 10) {
                        diaryContentScrollView.requestFocus();
                        diaryContentScrollView.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP && v.getId() == R.id.diary_detail_listview) {
                    // On finger lift the list is polled every 5 ms until its scroll position
                    // settles.
                    Message msg = handler.obtainMessage(touchEventId, v);
                    handler.sendMessageDelayed(msg, 5);
                }
            }
            return false;
        }

        private void handleStop(Object obj) {
            isStopScrollFlg = true;
        }


        private class DiaryHandler extends Handler {
            WeakReference<Activity> mActivityReference;

            public DiaryHandler(Activity activity) {
                mActivityReference = new WeakReference<Activity>(activity);
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                View scroller = (View) msg.obj;
                if (msg.what == touchEventId) {
                    // E.g. scrollY readings 120, 140, 140 stop the polling on the third check; a
                    // differing reading re-posts the message and remembers the new value.
                    if (lastY == scroller.getScrollY()) {

                        handleStop(scroller);
                    } else {
                        handler.sendMessageDelayed(
                                handler.obtainMessage(touchEventId, scroller), 5);
                        lastY = scroller.getScrollY();
                    }
                }
            }
        }
    }

    /**
     * Title: SaveDiaryReplyTask
     * <p/>
     * Description:保存日志回复
     */
    class SaveDiaryReplyTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> dataMap = new HashMap<String, String>();

            // params[0] is the reply text and params[1] the raw attachment string from the reply
            // editor.
            dataMap.put("replyContent", params[0]);
            dataMap.put("diaryIndexId", diaryId);
            dataMap.put("attachStr", params[1]);
            return getDiaryManager().saveDiaryDetail(dataMap);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                // Only the exact string "success" counts; any other result leaves the screen
                // unchanged with no message.
                if ("success".equals(result)) {
                    Toast.makeText(
                            DiaryDetailActivity.this,
                            getResources().getString(
                                    R.string.commonSaveSuccess),
                            Toast.LENGTH_SHORT).show();
                    reInitData();
                }

            }
        }

    }

    /**
     * Title: UpdateDiaryDetailTask
     * <p/>
     * Description:更新日志回复任务
     */
    private class UpdateDiaryDetailTask extends
            AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            if (diaryManager == null) {

            }
            // Arguments are reply id, new text and attachment string, in the order given in
            // onActivityResult.
            return getDiaryManager().updateDiaryDetail(params[0], params[1],
                    params[2]);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                // As with saving, only "success" triggers the toast and the reload.
                if ("success".equals(result)) {
                    Toast.makeText(
                            DiaryDetailActivity.this,
                            getResources().getString(
                                    R.string.diaryUpdateSuccess),
                            Toast.LENGTH_SHORT).show();
                    reInitData();

                }

            }
        }

    }


    /**
     * Title: DeleteDiaryDetailListTask
     * <p/>
     * Description:删除日志回复
     */
    private class DeleteDiaryDetailListTask extends
            AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // params[1] holds the ";"-joined reply ids collected by getSelectedList.
            return getDiaryManager().deleteDiaryDetailList(diaryId,
                    params[1], "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                // This endpoint reports success as "1"; other results change nothing.
                if ("1".equals(result)) {
                    Toast.makeText(
                            DiaryDetailActivity.this,
                            getResources().getString(
                                    R.string.commonDeleteSuccess),
                            Toast.LENGTH_SHORT).show();
                    reInitData();
                }
            }
        }
    }


    /**
     * Title: DeleteDiaryIndexListTask
     * <p/>
     * Description:删除日志
     */
    private class DeleteDiaryIndexListTask extends
            AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return getDiaryManager().deleteDiaryIndexList(diaryId, "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Any null result is a failure; the failure toast appears only when App.info is null,
            // and the screen stays open.
            if (result == null) {
                hideLoading();
                if (App.info == null) {
                    Toast.makeText(
                            DiaryDetailActivity.this,
                            getResources().getString(
                                    R.string.commonDeleteFail), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Any non-null result counts as success and closes the screen with DELETE_FLAG.
                hideLoading();
                Toast.makeText(
                        DiaryDetailActivity.this,
                        getResources().getString(
                                R.string.commonDeleteSuccess), Toast.LENGTH_SHORT).show();
                doBack(DELETE_FLAG);
            }

        }
    }


    /**
     * Title: DiaryDetailTask
     * <p/>
     * Description:详细日志任务
     */
    private class DiaryDetailTask extends
            AsyncTask<String, String, DiaryItemModel> {

        @Override
        protected DiaryItemModel doInBackground(String... params) {
            return getDiaryManager().getDiaryDetail(diaryId, "");
        }

        @Override
        protected void onPostExecute(DiaryItemModel result) {
            super.onPostExecute(result);
            // On a null result nothing is updated and no reply load starts.
            if (result != null) {
                diaryItemModel = result;
                // The id is set from this screen's value after the fetch.
                diaryItemModel.setDiaryId(diaryId);
                if (listDiaryModel != null) {
                    // Empty content does not overwrite the list row's text, while the attachment
                    // flag is always synced.
                    if (diaryItemModel.getDiaryContent() != null && !diaryItemModel.getDiaryContent().equals(""))
                        listDiaryModel.setDiaryContent(diaryItemModel.getDiaryContent());
                    if (diaryItemModel.getListAttach() != null && !diaryItemModel.getListAttach().isEmpty()) {
                        listDiaryModel.setmHasAttach(true);
                    } else {
                        listDiaryModel.setmHasAttach(false);
                    }
                }

                // Lets the author see edit and delete even when the caller passed checkSelfFlg as
                // false; it is never lowered back here.
                if (diaryItemModel.getDiaryCreaterId() != null && diaryItemModel.getDiaryCreaterId().equals(
                        App.USER_ID)) {
                    checkSelfFlg = true;
                }
                // Keeps the title on the concern list's shared model in step with the loaded
                // content.
                if (ConcernListActivity.passToDetailConcernModel != null && diaryItemModel.getDiaryContent() != null) {
                    ConcernListActivity.passToDetailConcernModel.setTitle(diaryItemModel.getDiaryContent());
                }
                setDiaryData();
                // Must follow the checkSelfFlg check above, since the menu entries depend on it.
                initBottomData();
                currentPageNum = 1;
                // Page 1 is reloaded from an empty list so a reload after editing does not append
                // duplicates.
                replyInforList.clear();
                new DiaryDetailContentTask().execute();
            }
        }
    }

    /**
     * Title: DiaryDetailContentTask
     * <p/>
     * Description:日志详细内容
     */
    private class DiaryDetailContentTask extends
            AsyncTask<Integer, String, List<ReplyInforModel>> {

        @Override
        protected List<ReplyInforModel> doInBackground(Integer... params) {

            // Uses the currentPageNum field, not the execute arguments.
            return getDiaryManager().getDiaryDetailContent(diaryId,
                    currentPageNum, "");
        }

        @Override
        protected void onPostExecute(List<ReplyInforModel> result) {
            hideLoading();
            super.onPostExecute(result);
            if (result != null) {
                replyInforList.addAll(result);
                // The page count is read from the manager after this fetch has run.
                totalPage = getDiaryManager().getReplyToltalPage();
                // On the last page, e.g. page 3 of 3, or when there are no pages, the footer
                // switches to the completed text with the number of loaded replies.
                if (currentPageNum == totalPage || totalPage == 0) {
                    diaryDetailListView.setFooterDividersEnabled(true);
                    setFooterContent();
                    mLoadingTip.setText(String.format(
                            getString(R.string.commmonLoadingCompleted), replyInforList.size()));
                }
                setDiaryReplyData();
            } else {
                // A failed later page steps the counter back, e.g. page 3 fails and the next
                // refresh asks for page 3 again.
                if (currentPageNum > 1) {
                    currentPageNum--;
                }
                diaryDetailListView.setFooterDividersEnabled(true);
                setFooterContent();
                mLoadingTip.setText(String.format(
                        getString(R.string.commmonLoadingCompleted), "0"));
                // The list is still refreshed so a first failed load shows the headers with an
                // empty reply list.
                setDiaryReplyData();
            }
        }
    }

}
