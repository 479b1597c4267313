/*
 * Shows a paged, pull-to-refreshable list of diary entries, switching between the user's own
 * diaries and other people's, with filtering, batch selection, follow/unfollow and deletion. Setup
 * begins once startInitButtomMenu receives the rank map: initData builds the views and starts
 * GetCheckOtherDiaryFlgTask, which adds the my/others navigation when allowed and then runs the
 * first DiaryShowListTask. List pages are fetched by DiaryShowListTask, which reads the shared
 * fields searchModelString, checkFlg and currentPageNum, and replaces or appends to diaryModelList
 * depending on pagingFlag. A long press enters batch mode (batchFlg), where taps toggle selection,
 * paging and pull-to-refresh are held off, and the bottom menu acts on the selection through
 * recodeId and recordModelList. Results from the create and detail screens come back through
 * onActivityResult, which patches or reloads the list.
 */
package com.oa8000.android.diary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.android.common.activity.ListViewAct;
import com.oa8000.android.common.interfacee.ChildRefreshListInterface;
import com.oa8000.android.common.model.ObjectModel;
import com.oa8000.android.common.view.PullToRefreshNormalListViewForCommView;
import com.oa8000.android.diary.adapter.DiaryListAdapter;
import com.oa8000.android.diary.manager.DiaryManager;
import com.oa8000.android.diary.model.DiaryItemModel;
import com.oa8000.android.menu.view.MainBottomMenuView;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 日志显示
 */
public class DiaryShowList extends ListViewAct implements View.OnClickListener, ChildRefreshListInterface, SortFiltrate.TitleOnClickInterface {
    //底部
    private List<BottomModel> bottomList = new ArrayList<BottomModel>();

    /**
     * Snapshot of the items a batch action applies to, filled by getSelectedList, setAttention or
     * cancelAttention. It is a separate list from the adapter's selection, which cancelItemLong
     * clears, so the follow callbacks and the delete task can still update or remove these entries
     * afterward.
     */
    private List<DiaryItemModel> recordModelList = new ArrayList<DiaryItemModel>();
    /**
     * Backing list shown by the adapter; it is created in initData, so code that touches it must
     * run after startInitButtomMenu. DiaryShowListTask replaces or appends to it, and deletes take
     * entries out with List.remove, which matches by equals.
     */
    private List<DiaryItemModel> diaryModelList;
    /**
     * The values 0 and 1 also match the positions of the two navigation entries built in
     * initCheckTitle, which handleNavMenu compares against, and checkFlg is passed as is to
     * getDiaryList.
     */
    private static int CHECK_MYSELF = 0;  //自己查询标识
    private static int CHECK_OTHERS = 1;  //其他人查询标识
    //查询自己的日志还是别人的
    private int checkFlg = CHECK_MYSELF;

    //标记list是否分页
    private boolean pagingFlag;
    //当前页
    private int currentPageNum = 1;

    protected DiaryListAdapter diaryListAdapter;
    //下拉刷新标记
    private boolean isRefreshingFlg = false;

    //总页数
    private int totalPage = 0;

    /**
     * Receives the selection-state messages that realizeDiaryBottom sends after each change of
     * selection.
     */
    public DiaryShowListHandler diaryShowListHandler;

    //底部菜单类
    public BottomMenu bottomMenu;
    private MainBottomMenuView mainBottomMenuView;

    //筛选权限流程选单
    protected List<SelectionPeopleModel> choosePerList;

    //关注标识
    private boolean isConcernFlg = true;
    //是否全选的标识
    private boolean isAllSelectedFlg = true;
    //按条件查询名称
    private String searchModelString = "";

    private FiltrateModel filtrateModel;

    /**
     * Passed to the detail screen and to the follow task as this module's function id.
     */
    private String functionId = "FUNCdiary01002";

    private LinearLayout diaryListLayout;

    /**
     * Static hand-off: the item click stores the opened entry here so onActivityResult can remove
     * that same entry when the detail screen reports a delete.
     */
    public static DiaryItemModel passToDetailModel;

    private LinearLayout coverLayout;

    /**
     * Request codes for the detail (2) and create (1) screens; onActivityResult also handles the
     * literal request code 102 on its own path.
     */
    private int detailForResult = 2;
    private int saveForResult = 1;

    //创建标识
    private boolean isCreateFlg;

    //批量操作标识
    private boolean batchFlg;

    /**
     * Filled with a trailing ';' after each id, e.g. two entries with ids a and b give "a;b;"; an
     * empty string means nothing qualified and every caller then shows the select-data prompt.
     */
    private String recodeId;//记录删除和选择的ID
    private String recodeName;//记录选中记录的名称

    private DiaryManager diaryManager;

    private List<FiltrateModel> filtrateList;

    private OaPubDateManager oaPubDateManager;

    private LinearLayout bottomBgLinearLayout;

    //选择联系人
    private String selectionIdStr;
    private String selectionNameStr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diary_expandable_list);
        super.initLoadingView();
        // The rest of setup waits for the permission lookup below; initData runs only from
        // startInitButtomMenu, so the list views and adapter are not yet bound after onCreate.
        oaPubDateManager = new OaPubDateManager();
        //请求权限
        permissionManagerUtil.getRankFlgMap(FunctionIdUtil.getFuctionId(R.attr.diaryNew, this) + ";");
    }

    /**
     * 初始化方法
     */
    private void initData() {
        // 导航环境搭建
        super.initNavigation();
        diaryListLayout = (LinearLayout) findViewById(R.id.diary_list_layout);
        diaryModelList = new ArrayList<DiaryItemModel>();
        // Created on the UI thread, so messages it receives are handled on that thread's queue.
        diaryShowListHandler = new DiaryShowListHandler(this);
        oaPubDateManager = new OaPubDateManager();
        setChildRefreshList(this);
        navigationRelativeLayout = (RelativeLayout) findViewById(R.id.navigation);
        leftPartTextView.setOnClickListener(this);
        moduleNameTextView.setText(R.string.diaryMyDiary);
        rightPartImgLayout.setOnClickListener(this);
        rightPartImageView.setImageResource(R.drawable.common_create);
        pullDownImageView = (ImageView) findViewById(R.id.pull_down);
        pullDownImageView.setVisibility(View.GONE);
        navMenuLinearLayout = (LinearLayout) findViewById(R.id.navigation_list_view_layout);
        navigationRelativeLayout.setOnClickListener(new NavigationOnClickListener());
        // Shows the create button only when the diaryNew rank entry exists and its flag is set;
        // the null test comes first so a missing entry leaves the button as laid out instead of
        // throwing.
        if (rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.diaryNew, DiaryShowList.this)) != null &&
                rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.diaryNew, DiaryShowList.this)).isRankFlg()) {
            rightPartImgLayout.setVisibility(View.VISIBLE);
        }
        defBottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout_default);
        changeBottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout_change);
        //测试底部高度
        testBottomHeight();
        // The batch-operation bar starts hidden and offset vertically by frameHeight; a long press
        // makes it visible and bottomMenuUpMove moves it into place.
        changeBottomLinearLayout.setVisibility(View.GONE);
        changeBottomLinearLayout.setY(frameHeight);

        bottomBgLinearLayout = (LinearLayout) findViewById(R.id.bottom_bg_dis_layout);

        mainBottomMenuView = new MainBottomMenuView(this, bottomBgLinearLayout);
        mainBottomMenuView.execCloneLayot(defBottomLinearLayout);

        coverLayout = (LinearLayout) findViewById(R.id.cover_bottom_layout);

        listNoContentImg = (LinearLayout) findViewById(R.id.list_no_content);

        listView = (PullToRefreshNormalListViewForCommView) findViewById(R.id.diary_show_list);

        // Long press enters batch mode, a tap opens or toggles an entry, and scrolling to the end
        // of the list triggers the next page.
        listView.setOnItemLongClickListener(new DiaryOnItemListener(this));
        listView.setOnItemClickListener(new DiaryItemOnclick());
        listView.setOnScrollListener(new ListViewScrollListener());

        diaryListAdapter = new DiaryListAdapter(DiaryShowList.this, DiaryShowList.this, DiaryShowList.this);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        listView.setAdapter(diaryListAdapter);

        listView.setOnRefreshListener(new ListViewOnRefresh());
        // The first list load is not started here; this task starts DiaryShowListTask in
        // onPostExecute, after deciding whether the others' diaries switch is shown.
        new GetCheckOtherDiaryFlgTask().execute();
    }

    public void initSortListData() {
        // Rebuilds the filter panel on every call from the current filtrateList and choosePerList.
        // At first setup choosePerList is still null, because GetWorkRankUserListTask only starts
        // after the check task finishes; handleNavMenu rebuilds the panel later and picks up the
        // fetched list.
        sortFiltrate = new SortFiltrate(null, this, filtrateList);
        //设置选人权限
        SelectionRightsModel selectionRightsModel = new SelectionRightsModel(true, false, false, false);
        FiltratePassModel filtratePassModel = new FiltratePassModel(selectionRightsModel, choosePerList);
        sortFiltrate.receiveData(filtratePassModel);
        sortFiltrate.setIsTransparent(true, diaryListLayout);
        sortFiltrate.setFiltrateResetAndSureInterface(new ResetAndSureOnClick());
        sortFiltrate.setTitleOnClickInterface(this);
    }

    public void initFiltrateData() {
        // Builds the filter fields for the current checkFlg, so it must run after checkFlg is set;
        // at first setup checkFlg is CHECK_MYSELF and the creator filter is left out.
        filtrateList = new ArrayList<FiltrateModel>();
        //查看他人日志时可按创建人筛选
        if (checkFlg == CHECK_OTHERS) {
            filtrateModel = new FiltrateModel(getResources().getString(R.string.diaryCreator), "textView", "createUserId", "String", "like");
            filtrateList.add(filtrateModel);
        }
        filtrateModel = new FiltrateModel(getResources().getString(R.string.diaryDate), "date", "Date", ">=", "diaryDate_start", "diaryDate_end", true);
        filtrateList.add(filtrateModel);

        // The three quick-filter labels pair by index with the three start dates below, and all
        // three share today's date as the end date.
        List<String> nameList = new ArrayList<String>();//筛选按钮名称集合
        nameList.add(getResources().getString(R.string.sortSearchLastThreeDays));
        nameList.add(getResources().getString(R.string.sortSearchLastTwoWeek));
        nameList.add(getResources().getString(R.string.sortSearchLastMonth));

        List<String> startDateList = new ArrayList<String>();//筛选日期开始时间
        startDateList.add(oaPubDateManager.returnDate(2));
        startDateList.add(oaPubDateManager.returnDate(14));
        startDateList.add(oaPubDateManager.returnMonth());

        filtrateModel = new FiltrateModel(getResources().getString(R.string.sortSearchQuictFilter), "shortcut", 3, nameList, startDateList
                , oaPubDateManager.getTodayFormat());
        filtrateList.add(filtrateModel);
    }

    public void initBottomData() {
        // Cleared first because the list is rebuilt on each view switch; in others' mode it stays
        // empty, so no delete action is offered there.
        bottomList.clear();
        //查看自己的日志时才显示删除按钮
        if (checkFlg == CHECK_MYSELF) {
            BottomModel bottomModel = new BottomModel(R.drawable.delete_bottom, getResources().getString(R.string.commonDelete), "delete");
            bottomList.add(bottomModel);
        }
        bottomMenu = new BottomMenu(bottomList, this);
        bottomMenu.setBottomMenuDetailInterface(new DiaryBottomMenuOnClick());
    }

    private void initCheckTitle() {
        // Only called when viewing others' diaries is allowed; it shows the dropdown arrow and
        // installs two navigation entries, own diaries at index 0 preselected and others' at index
        // 1, matching the positions handleNavMenu receives.
        pullDownImageView.setVisibility(View.VISIBLE);
        navMenuLinearLayout = (LinearLayout) findViewById(R.id.navigation_list_view_layout);
        navigationRelativeLayout.setOnClickListener(new NavigationOnClickListener());

        navigationList = new ArrayList<SortModel>();
        navigationList.clear();
        sortModel = new SortModel(getResources().getString(R.string.diaryMyDiary), true);
        navigationList.add(sortModel);
        sortModel = new SortModel(getResources().getString(R.string.diaryOtherDiary), false);
        navigationList.add(sortModel);
        super.beginInitData();
    }

    /**
     * 初始化顶部导航栏下面的layout
     */
    public void initNavigationMove() {
        // Binds the bar that stands in for the navigation during batch mode; its left and right
        // texts go through onClick to cancelItemLong and selectAll.
        navigationLayout = (RelativeLayout) findViewById(R.id.navigation_unmove_layout);
        navigationMoveLayout = (LinearLayout) findViewById(R.id.navigation_move_layout);
        leftPartMoveTextView = (TextView) findViewById(R.id.left_part_move);
        modelMoveTextView = (TextView) findViewById(R.id.module_name_move);
        rightPartMoveTextView = (TextView) findViewById(R.id.right_part_move);
        super.setNavigationMoveLayout(this);
        leftPartMoveTextView.setOnClickListener(this);
        rightPartMoveTextView.setOnClickListener(this);
    }

    /**
     * 刷新列表
     */
    public void refreshList() {
        // Shows the loading view and fetches the page held in currentPageNum; callers set that
        // page, and pagingFlag for appends, before calling.
        showLoading();
        new DiaryShowListTask().execute();

    }

    /**
     * 筛选之后点击确定
     */
    public void filtrateSureOnClick(String searchModelStrTemp) {
        sortFiltrate.hideFiltrate();
        //按照条件查询前，将储存的条件查询的内容保存好
        searchModelString = searchModelStrTemp;
        // Restarts from page one so the new conditions apply to the whole list instead of being
        // appended to pages already loaded.
        clearAndResetList();

    }

    private void clearAndResetList() {
        // Empties the adapter at once so stale rows disappear while the page-one request runs, and
        // drops the footer, which DiaryShowListTask adds back when rows arrive.
        currentPageNum = 1;
        diaryModelList.clear();
        diaryListAdapter.setData(diaryModelList);
        diaryListAdapter.notifyDataSetChanged();
        if (listView.getFooterViewsCount() != 0) {
            listView.removeFooterView(mLoadingLayout);
        }
        refreshList();
    }

    /**
     * 取消批量选择
     */
    public void cancelItemLong() {
        diaryListAdapter.selectCancel();
        navigationUpMove(this);
        bottomMenuDownMove(this);
        batchFlg = false;
        // Restores the paging footer that the long press hid.
        mLoadingLayout.setVisibility(View.VISIBLE);
        // Forcing the flag to false makes selectAll take its deselect branch: it clears the
        // selection, sets the right text back to select-all and leaves isAllSelectedFlg true, so
        // the next batch session starts with nothing selected.
        isAllSelectedFlg = false;
        selectAll();
        sortFiltrate.setSortFiltrateInvalid(batchFlg);
        diaryListAdapter.controlShowFlg(false, false, true);
        diaryListAdapter.notifyDataSetChanged();
    }

    public void selectAll() {
        // Toggles on isAllSelectedFlg, which starts true: the first press selects every row and
        // flips it to false, the next press clears the selection and flips it back.
        if (isAllSelectedFlg) {

            diaryListAdapter.controlShowFlg(true, true, true);
            diaryListAdapter.selectAll();
            diaryListAdapter.notifyDataSetChanged();
            rightPartMoveTextView.setText(getResources().getString(R.string.commonCancelSectAll));
            isAllSelectedFlg = false;

        } else {
            diaryListAdapter.controlShowFlg(true, false, true);
            diaryListAdapter.selectCancel();
            diaryListAdapter.notifyDataSetChanged();
            rightPartMoveTextView.setText(getResources().getString(R.string.commonSectAll));
            isAllSelectedFlg = true;
        }
        // Either way the bottom menu is told whether any followed item is now selected.
        realizeDiaryBottom();
    }

    /**
     * 获得DiaryManager
     *
     * @return DiaryManager
     */
    public synchronized DiaryManager getDiaryManager() {
        // Synchronized because it is reached from doInBackground threads as well as the UI thread;
        // without it two first callers could each create their own manager.
        if (diaryManager == null) {
            diaryManager = new DiaryManager(this);
        }
        return diaryManager;
    }

    //0:自己的 1:其他人的
    @Override
    public void handleNavMenu(int pos) {
        // A view switch drops the previous search string, so filters chosen in one view are not
        // carried into the other.
        searchModelString = "";
        super.setRefreshChange();
        if (pos == CHECK_MYSELF) {
            checkFlg = CHECK_MYSELF;
            if (rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.diaryNew, DiaryShowList.this)) != null &&
                    rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.diaryNew, DiaryShowList.this)).isRankFlg()) {
                rightPartImgLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Others' diaries cannot be created from here, so the create button is hidden
            // regardless of rank.
            checkFlg = CHECK_OTHERS;
            rightPartImgLayout.setVisibility(View.GONE);
        }
        initBottomData();
        //初始化filtrateList时候需要checkFlg,所以在handleNavMenu方法中执行
        initFiltrateData();
        initSortListData();

        // Must come after the three init calls so the reload uses the new checkFlg and a cleared
        // search string, starting from page one.
        clearAndResetList();
    }

    @Override
    public void childRefreshList(String changeUserName) {
        try {
            // The changed user name is handed to the adapter for redrawing; any exception here is
            // printed and the list is left as it was.
            diaryListAdapter.setRefreshList(true, changeUserName);
            diaryListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录所选记录的Id和名称，用;分隔
     */
    public void getSelectedList() {
        // Rebuilds both strings from scratch on each call. Example: two selected entries with ids
        // 7 and 9 give recodeId "7;9;", and a 20-character content is cut to its first 14
        // characters in recodeName.
        recodeId = "";
        recodeName = "";
        recordModelList.clear();
        List<DiaryItemModel> selectModels = diaryListAdapter.getSelectModels();
        for (int i = 0; i < selectModels.size(); i++) {
            recodeId += selectModels.get(i).getDiaryId() + ";";
            String diaryContent = selectModels.get(i).getDiaryContent();
            if (diaryContent.length() > 15) {
                diaryContent = diaryContent.substring(0, 14);
            }
            recodeName += diaryContent + ";";
            recordModelList.add(selectModels.get(i));
        }

    }

    @Override
    public void setAttentionParent() {
        // After the base handling, marks the entries collected by setAttention as followed, leaves
        // batch mode and re-binds diaryModelList so the rows show the new state.
        super.setAttentionParent();
        for (int i = 0; i < recordModelList.size(); i++) {
            recordModelList.get(i).setIsConcernFlg("true");
        }
        cancelItemLong();
        diaryListAdapter.setData(diaryModelList);
        diaryListAdapter.notifyDataSetChanged();
    }

    public void setAttention() {
        recodeId = "";
        recodeName = "";
        // One digit per collected entry, in the same order as recodeId: 1 if it has attachments, 0
        // if not, e.g. "1;0;".
        String reocdeAttachFlg = "";
        recordModelList.clear();
        List<DiaryItemModel> selectModels = diaryListAdapter.getSelectModels();
        for (int i = 0; i < selectModels.size(); i++) {
            // Only entries not yet followed are collected; selecting only followed entries leaves
            // recodeId empty and shows the prompt instead of sending a request.
            if (selectModels.get(i).getIsConcernFlg().equals("false")) {
                recodeId += selectModels.get(i).getDiaryId() + ";";
                recodeName += selectModels.get(i).getDiaryContentForList() + ";";
                if (selectModels.get(i).isAttachmentsFlg()) {
                    reocdeAttachFlg += "1;";
                } else {
                    reocdeAttachFlg += "0;";
                }
                recordModelList.add(selectModels.get(i));
            }
        }

        if (recodeId == null || recodeId.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.commonSectOperateData), Toast.LENGTH_SHORT).show();
            return;
        }


        BaseAct.SetAttentionTask setAttentionTask = new BaseAct.SetAttentionTask("getMemo", recodeId, "HiDbDiaryIndex", "", "", reocdeAttachFlg);
        setAttentionTask.execute(functionId, "diary", "workDiaryCenter");
    }

    @Override
    public void cancelAttentionParent() {
        // Mirror of setAttentionParent: entries collected by cancelAttention are marked unfollowed
        // before batch mode ends and the list redraws.
        super.cancelAttentionParent();
        for (int i = 0; i < recordModelList.size(); i++) {
            recordModelList.get(i).setIsConcernFlg("false");
        }
        cancelItemLong();
        diaryListAdapter.setData(diaryModelList);
        diaryListAdapter.notifyDataSetChanged();
    }

    public void cancelAttention() {
        recodeId = "";
        recodeName = "";
        recordModelList.clear();
        List<DiaryItemModel> selectModels = diaryListAdapter.getSelectModels();
        for (int i = 0; i < selectModels.size(); i++) {
            // Only entries currently followed are collected, so unfollowed ones in the selection
            // are skipped.
            if (selectModels.get(i).getIsConcernFlg().equals("true")) {
                recodeId += selectModels.get(i).getDiaryId() + ";";
                recodeName += selectModels.get(i).getDiaryContentForList() + ";";
                recordModelList.add(selectModels.get(i));
            }
        }
        if (recodeId == null || recodeId.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.commonSectOperateData), Toast.LENGTH_SHORT).show();
            return;
        }

        // Batch mode ends before the request is sent; recordModelList was already filled, so
        // cancelAttentionParent can still reset those entries after the adapter's selection is
        // cleared.
        cancelItemLong();
        BaseAct.CancelAttentionTask cancelAttentionTask = new BaseAct.CancelAttentionTask(recodeId);
        cancelAttentionTask.execute();
    }

    private void deleteInfo() {

        // Fills recodeId and recordModelList from the selection; the confirmation dialog then
        // reads recodeId when OK is pressed, and the delete task later removes recordModelList
        // from the list.
        getSelectedList();
        if (recodeId == null || recodeId.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.commonSectOperateData), Toast.LENGTH_SHORT).show();
            return;
        }
        CustomDeletePromptOkCancel customPromptOkCancel = new CustomDeletePromptOkCancel(this);
        customPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.commonSureToDelete));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right_part_img_layout:
                newDiary();
                break;
            case R.id.left_part_move:
                // 点击取消
                cancelItemLong();
                break;
            case R.id.right_part_move:
                // 全选
                selectAll();
                break;
            default:
                break;
        }
    }

    /**
     * 打开新建日志界面
     */
    private void newDiary() {
        // isCreateFlg blocks a second create screen from a quick repeat tap until onActivityResult
        // resets it.
        if (!isCreateFlg) {
            isCreateFlg = true;
            Intent intent = new Intent(this, DiaryCreateActivity.class);
            intent.putExtra("type", "create");
            startActivityForResult(intent, saveForResult);
        }
    }

    class CustomDeletePromptOkCancel extends PromptOkCancel {
        int state;

        public CustomDeletePromptOkCancel(Context context) {
            super(context);
        }

        @Override
        protected void onOk() {
            // Sends the ids gathered by the last getSelectedList call, in their "a;b;" form.
            new DeleteDiaryIndexListTask().execute(recodeId);
        }

    }

    //从子界面返回执行方法
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reset on every result, whatever the request code, so the create button works again even
        // when the create screen returns without data.
        isCreateFlg = false;//重置创建按钮点击标识

        // With no data only request 102 is acted on; create and detail results that return no
        // Intent change nothing else.
        if (data == null) {
            if (requestCode == 102) {
                reload();
            }
        } else if (Activity.RESULT_OK == resultCode) {
            if (requestCode == saveForResult) {

                // refreshFlg defaults to true, so a result without that extra still reloads from
                // page one.
                if (data.getBooleanExtra("refreshFlg", true)) {
                    currentPageNum = 1;
                    refreshList();
                }

            } else if (requestCode == detailForResult) {
                // Expects the detail screen to put a returnFlag extra; a result without it would
                // throw here. On delete, the opened entry is taken out locally instead of fetching
                // the page again.
                if (data.getStringExtra("returnFlag").equals("delete")) {
                    DiaryItemModel diaryItemModel = passToDetailModel;
                    if (diaryModelList.contains(diaryItemModel)) {
                        diaryModelList.remove(diaryItemModel);
                    }
                    diaryListAdapter.setData(diaryModelList);
                    diaryListAdapter.notifyDataSetChanged();

                    // When the last page is already loaded, the completed tip is rewritten with
                    // the smaller count, e.g. 30 rows becoming 29.
                    if (currentPageNum == totalPage) {
                        listView.setFooterDividersEnabled(true);
                        mLoadingTip.setVisibility(View.VISIBLE);
                        mLoadingTip.setText(String.format(getString(
                                R.string.commmonLoadingCompleted), diaryModelList.size()));
                    }
                } else {
                    diaryListAdapter.setData(diaryModelList);
                    diaryListAdapter.notifyDataSetChanged();
                }

            } else if (requestCode == 102) {
                // refresh false only withdraws the existing bottom menu view; refresh true with
                // head false rebuilds a bottom menu from the default layout and withdraws that
                // one, and head true reloads.
                boolean flag = data.getBooleanExtra("refresh", false);
                boolean isHeadFlg = data.getBooleanExtra("head", false);
                if (flag) {
                    if (!isHeadFlg) {
                        MainBottomMenuView mainBottomMenuView = new MainBottomMenuView(this, bottomBgLinearLayout);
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
     * 加载下一页
     */
    public void refresh() {

        // Example: on page 2 of 3 this requests page 3 with pagingFlag set so the rows are
        // appended; on page 3 of 3, or in batch mode, nothing is requested.
        if (currentPageNum < totalPage && !batchFlg) {
            currentPageNum = currentPageNum + 1;
            pagingFlag = true;
            super.setRefreshChange();
            new DiaryShowListTask().execute();
        }

    }

    /**
     * 根据选中项的关注状态发送消息
     */
    public void realizeDiaryBottom() {
        // Stops at the first followed item. Example: selecting one followed and one unfollowed
        // entry sends what = 0; selecting none, or only unfollowed ones, sends 2.
        boolean hasConcernItemFlg = false;
        //遍历选中项，判断是否有已关注的项
        List<DiaryItemModel> selectModels = diaryListAdapter.getSelectModels();
        for (int i = 0; i < selectModels.size(); i++) {
            if (selectModels.get(i).getIsConcernFlg().equals("true")) {
                hasConcernItemFlg = true;
                break;
            }
        }
        Message message = Message.obtain();
        if (hasConcernItemFlg) {
            //选中项中有已关注的项
            message.what = 0;
        } else {
            message.what = 2;
        }
        diaryShowListHandler.sendMessage(message);


    }

    @Override
    public void startInitButtomMenu(HashMap<String, ObjectModel> rankFlgMap, List<ObjectModel> menuList) {
        // Setup runs in this order because initSortListData needs diaryListLayout from initData
        // and filtrateList from initFiltrateData; initFiltrateData and initBottomData both read
        // checkFlg, which is still CHECK_MYSELF here.
        this.rankFlgMap = rankFlgMap;
        initData();
        initFiltrateData();
        initSortListData();
        initNavigationMove();
        initBottomData();
    }

    /**
     * 选择联系人
     *
     * @param data
     */
    @Override
    protected void getExListEditContent(Intent data) {
        // The chosen name and id go to the panel as received; only when both are non-empty is a
        // one-person selection list built, otherwise the list is set to null, clearing any earlier
        // pick.
        selectionIdStr = data.getStringExtra("selectionIdStr");
        selectionNameStr = data.getStringExtra("selectionNameStr");

        sortFiltrate.setSelection(selectionNameStr, selectionIdStr);
        List<SelectionPeopleModel> selectedList = null;
        if (selectionNameStr == null || selectionIdStr == null || selectionNameStr.length() == 0 || selectionIdStr.length() == 0) {

        } else {
            selectedList = new ArrayList<SelectionPeopleModel>();
            SelectionPeopleModel sp = new SelectionPeopleModel(selectionNameStr, selectionIdStr);
            selectedList.add(sp);

        }
        sortFiltrate.setSelectedList(selectedList);


    }

    /**
     * 根据标题的点击状态显示或隐藏遮盖层
     */
    @Override
    public void titleOnClick(boolean isModifyFlg) {
        if (isModifyFlg) {
            coverLayout.setVisibility(View.VISIBLE);
        } else {
            coverLayout.setVisibility(View.GONE);
        }
    }

    public class DiaryShowListHandler extends Handler {

        /**
         * Holds the activity only through a WeakReference, so messages waiting in the queue do not
         * keep it reachable.
         */
        WeakReference<Activity> mActivityReference;

        public DiaryShowListHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * 列表长按事件
     */
    public class DiaryOnItemListener implements AdapterView.OnItemLongClickListener {
        private Context context;

        public DiaryOnItemListener(Context context) {
            this.context = context;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            //长按执行批量处理操作
            navigationDownMove(context);
            batchFlg = true;
            mLoadingLayout.setVisibility(View.GONE);
            sortFiltrate.setSortFiltrateInvalid(batchFlg);
            changeBottomLinearLayout.setVisibility(View.VISIBLE);
            bottomMenuUpMove(context);
            diaryListAdapter.controlShowFlg(true, false, true);
            diaryListAdapter.notifyDataSetChanged();
            // Returning true consumes the event, so the item click listener does not also fire for
            // this press.
            return true;
        }

    }

    //统一管理list滚动监听事件
    class ListViewScrollListener implements AbsListView.OnScrollListener {
        /**
         * 可视状态，第一次可视行数
         */
        private int lastSavedFirst = -1;
        /**
         * 可视状态，共显示行数
         */
        private int lastSavedVisible = -1;

        /**
         * 可视状态，记录是否到底部执行加载事件
         */
        private boolean lastRows = false;


        /**
         * The next page is requested only once scrolling stops, and only if onScroll marked that
         * the end was reached; the mark is cleared so one scroll loads at most one page.
         */
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                if (lastRows) {
                    refresh();
                    lastRows = false;
                }
            }
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // Skipped when all rows fit on screen, so a short list never triggers paging. Example:
            // first 17, visible 8, total 25 gives lastInScreen 25, the end of the list.
            if (visibleItemCount < totalItemCount) {
                int lastInScreen = firstVisibleItem + visibleItemCount;
                //最后一个可见item在屏幕中可见
                if (lastInScreen == totalItemCount) {
                    if (firstVisibleItem > lastSavedFirst && visibleItemCount < lastSavedVisible) {
                        //列表向上滑动，并且此次可視行数小于上次可视行数，说明是删除一行或多行，不重置变量，继续向上滑动
                        lastSavedFirst = firstVisibleItem;
                        lastSavedVisible = visibleItemCount;
                    } else
                        // 初次执行或者a:第一次可视行发生改变，说明列表向上滑动，并且遇到底 b:第一可视行没有变化，并且不是第一次执行滑动事件，排除界面只显示一屏的情况
                        if (firstVisibleItem != lastSavedFirst || currentPageNum == 1) {
                            lastSavedFirst = firstVisibleItem;
                            lastSavedVisible = visibleItemCount;
                            lastRows = true;
                        }
                }
            }
        }

    }

    /**
     * 下拉刷新事件
     */
    class ListViewOnRefresh implements PullToRefreshNormalListViewForCommView.OnRefreshListener {

        @Override
        public void onRefresh() {
            // A pull while a load is running or during batch mode is ended at once without a
            // request.
            if (isRefreshingFlg || batchFlg) {
                listView.onRefreshComplete();
            } else {
                //加载表示
                isRefreshingFlg = true;
                // 执行刷新事件
                currentPageNum = 1;
                refreshList();
            }
        }
    }

    private class ResetAndSureOnClick implements SortFiltrate.FiltrateResetAndSureInterface {

        @Override
        public void resetAndSureOnClick(View v, String searchModelStrTemp) {
            switch (v.getId()) {
                case R.id.filtrate_reset:
                    //清除条件筛选缓存list集合
                    sortFiltrate.setSelectedList(null);
                    break;
                case R.id.filtrate_sure:
                    filtrateSureOnClick(searchModelStrTemp);
                    break;
                default:
                    break;
            }
        }

    }

    private class DiaryItemOnclick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // List positions are one ahead of diaryModelList indexes, so position 3 maps to index
            // 2; positions past the last entry are ignored.
            if (position <= diaryModelList.size()) {
                // In batch mode a tap toggles the entry in the adapter's selection list and its
                // check flag, then refreshes the bottom menu state.
                if (batchFlg) {

                    DiaryItemModel diaryItemModel = diaryModelList.get(position - 1);
                    List<DiaryItemModel> listModel = diaryListAdapter.getSelectModels();
                    if (listModel.contains(diaryItemModel)) {
                        listModel.remove(diaryItemModel);
                        diaryItemModel.setCheckFlg(false);
                    } else {
                        listModel.add(diaryItemModel);
                        diaryItemModel.setCheckFlg(true);
                    }
                    diaryListAdapter.notifyDataSetChanged();
                    realizeDiaryBottom();
                } else if (isNavFlg) {
                    navMenuLinearLayout.animate().y(Util.dip2px(DiaryShowList.this, -160));
                    pullDownImageView.animate().rotation(0);
                    isNavFlg = false;
                } else {
                    //防止快点导航菜单时多次弹出内容界面
                    //防止重复进入内容界面一直回不来
                    if (SingleClickSync.isFastDoubleClick(1000)) {
                        return;
                    }
                    DiaryItemModel diaryItemModel = diaryModelList.get(position - 1);
                    passToDetailModel = diaryItemModel;
                    Intent intent = new Intent(DiaryShowList.this, DiaryDetailActivity.class);
                    intent.putExtra("diaryId", diaryItemModel.getDiaryId());
                    intent.putExtra("functionId", functionId);
                    // checkSelfFlg is only added for own diaries; for others' diaries the extra is
                    // absent.
                    if (checkFlg == CHECK_MYSELF) {
                        intent.putExtra("checkSelfFlg", true);
                    }
                    startActivityForResult(intent, detailForResult);
                }
            }

        }

    }

    private class DiaryBottomMenuOnClick implements BottomMenu.BottomMenuDetailInterface {

        @Override
        public void bottomMenuDetailOnClick(View v, String mark) {
            // Only the "delete" mark is handled, and it only exists in own-diaries mode.
            if (!SingleClickSync.isFastDoubleClick(1000)) {
                if (mark != null) {
                    if (mark.equals("delete")) {
                        //【删除】删除所有所选数据
                        deleteInfo();
                    }
                }
            }
        }
    }

    //获取日志列表
    private class DiaryShowListTask extends AsyncTask<String, String, List<DiaryItemModel>> {

        @Override
        protected List<DiaryItemModel> doInBackground(String... params) {
            // Runs off the UI thread but reads searchModelString, checkFlg and currentPageNum
            // directly, so those must be set before execute and left unchanged until
            // onPostExecute.
            return getDiaryManager().getDiaryList(searchModelString, checkFlg, currentPageNum, "", "", "");

        }

        /**
         * The footer is added once, on the first result. A null result removes the footer, undoes a
         * paged step, hides the loading view and ends the pull gesture; the list stays as it was. An
         * empty result removes the footer, and a non-empty one makes sure it is present.
         */
        @Override
        protected void onPostExecute(List<DiaryItemModel> selectionDiaryModels) {
            super.onPostExecute(selectionDiaryModels);
            if (initBottomFlg) {
                initBottomFlg = false;
                addFooterView();
            }
            if (selectionDiaryModels == null) {

                //关闭刷新加载页面
                listView.removeFooterView(mLoadingLayout);
                hideLoading();
                if (pagingFlag) {
                    pagingFlag = false;
                    // Example: a failed page 3 request puts currentPageNum back to 2, so the next
                    // scroll to the end asks for page 3 again.
                    currentPageNum--;
                }
                isRefreshingFlg = false;
                listView.onRefreshComplete();
            } else {
                if (selectionDiaryModels.size() == 0) {
                    listView.removeFooterView(mLoadingLayout);
                } else {
                    if (listView.getFooterViewsCount() == 0) {
                        listView.addFooterView(mLoadingLayout);
                    }
                }
                hideLoading();
                //去掉最初的加载动画
                if (null != mLoadingPrg) {
                    mLoadingPrg.setVisibility(View.GONE);
                }


                //如果是分页查询则在原list添加内容，否则删除原list+添加新内容
                if (pagingFlag) {
                    pagingFlag = false;
                    diaryModelList.addAll(selectionDiaryModels);
                } else {
                    diaryModelList.clear();
                    diaryModelList.addAll(selectionDiaryModels);
                }
                if (isRefreshingFlg) {
                    isRefreshingFlg = false;
                }
                // totalPage is read back from the manager after every load and gates refresh();
                // when the loaded page equals it, the tip below shows the total row count, e.g. 45
                // rows after page 3 of 3.
                totalPage = getDiaryManager().getDiaryToltalPage();

                listNoContentShowImg(diaryModelList);
                diaryListAdapter.setData(diaryModelList);
                diaryListAdapter.notifyDataSetChanged();
                listView.onRefreshComplete();
                if (currentPageNum == totalPage) {
                    listView.setFooterDividersEnabled(true);
                    mLoadingTip.setVisibility(View.VISIBLE);
                    mLoadingTip.setText(String.format(getString(
                            R.string.commmonLoadingCompleted), diaryModelList.size()));
                }
            }

        }
    }

    /**
     * 获取关注权限流程选单
     */
    protected class GetWorkRankUserListTask extends AsyncTask<String, String, List<SelectionPeopleModel>> {

        private int rankType;

        public GetWorkRankUserListTask(int rankType) {
            // rankType is passed straight to getWorkRankUserList; GetCheckOtherDiaryFlgTask starts
            // this task with 4.
            this.rankType = rankType;
        }

        @Override
        protected List<SelectionPeopleModel> doInBackground(String... params) {

            return getDiaryManager().getWorkRankUserList(rankType, "");
        }

        @Override
        protected void onPostExecute(List<SelectionPeopleModel> selectionPeopleList) {
            super.onPostExecute(selectionPeopleList);
            // A null result keeps the previous choosePerList.
            if (selectionPeopleList != null) {
                choosePerList = selectionPeopleList;
            }
        }

    }

    /**
     * 删除日志，把选中的日志删除
     */
    private class DeleteDiaryIndexListTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the ';'-joined id string taken from recodeId.
            return getDiaryManager().deleteDiaryIndexList(params[0], "");
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            if (result == null) {
                // On a null result the failure toast only shows when App.info is null; otherwise
                // the method returns with no message.
                if (App.info == null) {
                    Toast.makeText(DiaryShowList.this, getResources().getString(R.string.commonDeleteFail), Toast.LENGTH_SHORT).show();

                } else {
                    return;
                }

            } else {
                Toast.makeText(DiaryShowList.this, getResources().getString(R.string.commonDeleteSuccess), Toast.LENGTH_SHORT).show();
                //从列表中移除已删除的日志
                for (int i = 0; i < recordModelList.size(); i++) {
                    diaryModelList.remove(recordModelList.get(i));
                }
                if (diaryModelList.size() == 0 && listNoContentImg != null) {
                    listNoContentImg.setVisibility(View.VISIBLE);
                } else {
                    listNoContentImg.setVisibility(View.GONE);
                }
                // Batch mode ends only after a successful delete; after a failure the selection
                // stays in place for another try.
                cancelItemLong();
                diaryListAdapter.setData(diaryModelList);
                diaryListAdapter.notifyDataSetChanged();
                if (currentPageNum == totalPage) {
                    listView.setFooterDividersEnabled(true);
                    mLoadingTip.setVisibility(View.VISIBLE);
                    mLoadingTip.setText(String.format(getString(
                            R.string.commmonLoadingCompleted), diaryModelList.size()));
                }


            }
        }
    }

    private class GetCheckOtherDiaryFlgTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return getDiaryManager().getCheckOtherDiaryFlg("");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Expects a non-null result; only the exact string "true" enables the my/others switch
            // and loads the people list for the creator filter.
            if (result.equals("true")) {
                initCheckTitle();
                new GetWorkRankUserListTask(4).execute();
            } else {
                choosePerList = null;
            }
            // The first page loads in either case, with checkFlg still CHECK_MYSELF.
            new DiaryShowListTask().execute();
        }
    }


}
