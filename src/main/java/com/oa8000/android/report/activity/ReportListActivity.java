/*
 * Shows the report center as a list of folders and reports, lets the user move through folders,
 * search, sort, rename, copy, move, delete and mark reports as followed. Nothing is built in
 * onCreate beyond asking for permission flags; startInitButtomMenu then builds the views, the
 * filter and sort panel, and starts the first load. Each load runs a chain of background tasks:
 * RetrieveDocsTask or SearchFileReportTask fills docModelList, GetFileReportRank splits it into a
 * folder list and a report list, GetFolderRankTask may follow, and the sort named by sortState
 * rebuilds docModelList with folders first. The adapter shares docModelList, so every change to it
 * must be followed by notifyDataSetChanged. Inside a folder, a synthetic row named "..." with id
 * "root" sits at position 0 and acts as the way back, using stacks of earlier directory ids.
 */
package com.oa8000.android.report.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.ListViewAct;
import com.oa8000.android.common.model.ObjectModel;
import com.oa8000.android.doc.model.DocModel;
import com.oa8000.android.menu.view.MainBottomMenuView;
import com.oa8000.android.model.BottomModel;
import com.oa8000.android.popmenu.PopuJar;
import com.oa8000.android.report.adapter.ReportChooseAdapter;
import com.oa8000.android.report.adapter.ReportListAdapter;
import com.oa8000.android.report.manager.ReportManager;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.selection.model.SelectionRightsModel;
import com.oa8000.android.sort.model.FiltrateModel;
import com.oa8000.android.sort.model.FiltratePassModel;
import com.oa8000.android.sort.model.SortModel;
import com.oa8000.android.swipemenulistview.SwipeMenu;
import com.oa8000.android.swipemenulistview.SwipeMenuCreator;
import com.oa8000.android.swipemenulistview.SwipeMenuItem;
import com.oa8000.android.swipemenulistview.SwipeMenuLayout;
import com.oa8000.android.swipemenulistview.SwipeMenuListView;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives sort and title clicks and the no-query-permission callback from SortFiltrate, and
 * clicks on the two buttons of the multi-select navigation bar.
 */
public class ReportListActivity extends ListViewAct implements SortFiltrate.SortOnItemClickInterface, SortFiltrate.TitleOnClickInterface, View.OnClickListener, SortFiltrate.NoFiltratePermissionInterface{

    private RelativeLayout reportListRelativeLayout;//整体布局
    private ReportManager reportManager;        //Manager类
    private ReportListAdapter reportListAdapter;  //listview的adapter
    /**
     * Kept when a search is confirmed, so it can be sent again when the user backs out of the
     * first folder opened from the search results.
     */
    private String filtrateJsonStr;                  //筛选模块返回的字符串
    private ReportHandler handler;               //handler
    /**
     * Null means the top level. It is written on the background thread by RetrieveDocsTask, and
     * when it is non-null the list gets the "..." back row at position 0.
     */
    private String currentDirId;               //当前目录Id
    private String parentDirId;                //父目录Id
    /**
     * Taken from the manager's "currentDirId" value after a listing, and sent with delete and
     * permission requests.
     */
    private String currentParentId;           //当前父目录id
    private List<FiltrateModel> filtrateList;  //筛选项列表
    private List<SortModel> sortList;          //排序项列表
    private FiltrateModel filtrateModel;       //筛选项单个信息模型
    private LinearLayout bottomBgLinearLayout;   //底部菜单整体布局
    private TextView coverTextView;            //遮盖布局
    private LinearLayout reportListLayout;     //报表模块布局
    private EditText createNameEditText;       //对话框输入框
    /**
     * Directory shown in the copy or move popup; null means its top level, which is when no back
     * row is added there.
     */
    private String fileCurrentId;              //报表文件当前目录ID
    /**
     * Target used by the popup's confirm button when no folder in it is checked.
     */
    private String fileCurrentParentId;        //报表文件当前父目录ID
    private LinearLayout coverLayout;          //出现列表时遮盖布局
    private ReportChooseAdapter reportChooseAdapter;    //报表文件夹目录列表适配器
    /**
     * Row whose swipe menu was tapped last; the rename and move tasks act on it and its id.
     */
    private DocModel sideSlipDoc;                  //滑动菜单的model
    private  String sideSlipId;                    //滑动菜单的Id
    private LinearLayout listNoContentImg;     //列表无数据展示
    /**
     * Set from the "deleteFlg" entry of the folder permission map; the bottom delete item also
     * needs the module-level delete right.
     */
    private boolean deleteFlg;                //删除权限控制
    /**
     * Set from the "updateFlg" entry; copied into each report row and checked before rename, copy
     * or move of a report.
     */
    private boolean updateFlg;                //修改权限控制
    private boolean isFiltrateFlg;
    /**
     * True while the list is in long-press multi-select mode; item taps then toggle selection
     * instead of opening rows.
     */
    private boolean isLongFlg;                //长按状态标识
    private boolean isResetFlg;
    private MainBottomMenuView mainBottomMenuView;
    private LinearLayout reportProgressBarLayout;

    /**
     * Shared with ReportListAdapter by reference, so it is cleared and refilled in place and never
     * replaced.
     */
    private List<DocModel> docModelList = new ArrayList<DocModel>();//所有需要展示在列表中的数据

    /**
     * The default is overwritten in initData from FunctionIdUtil; it is later sent as the function
     * id for follow requests.
     */
    private String functionId = "FUNCfile01006";                  //模块总功能ID
    private SwipeMenuListView listView;

    /**
     * Each folder opened outside search pushes the id it came from; tapping the back row pops it
     * and reloads that folder.
     */
    private Stack<String> prevDirIdStack = new Stack<String>();   //保存所有上级目录的Id（点击back按钮后获取上一级的目录）
    private List<BottomModel> bottomList = new ArrayList<BottomModel>(); //底部菜单列表
    private BottomMenu bottomMenu;       //底部菜单类

    private String deleteId = "FUNCfile0400106";                       //底部菜单删除的功能ID
    private String checkReportId  = "FUNCfile0400102";                    //点击报表权限功能ID
    private String moveId = "FUNCfile0400101";                         //移动复制权限
    private String queryId = "FUNCfile0400107";                        //查询ID
    /**
     * Built by getSelectedList, for example "d1;d2" for two folders, with no trailing separator.
     */
    private String recodeDirId;                                 //选中的目录Id，以分号分隔
    private String recodeFileId;                                //选中的报表Id，以分号分隔
    /**
     * Models behind the last selection, delete or follow request, used to update rows locally once
     * the request succeeds.
     */
    private List<DocModel> recordModelList = new ArrayList<DocModel>();        //选中的列表model
    /**
     * True means the next tap on the right navigation button selects every row; false means it
     * clears the selection.
     */
    private boolean isAllSelectedFlg=true;                              //全选时所用的标志位
    /**
     * Holds only folder rows (plus the back row) for the copy and move popup, and is shared with
     * ReportChooseAdapter.
     */
    private List<DocModel> recodeFileList = new ArrayList<DocModel>();  //移动复制弹出框的数据列表
    private int DOWN_URL=1;
    private int SIGNLE_SURE =101;             //单选功能的标识
    /**
     * Same role as prevDirIdStack, but for navigation inside the copy and move popup.
     */
    private Stack<String> prevFileIdStack = new Stack<String>(); //保存所有上级目录的Id(报表移动 点击back按钮后获取上一级的目录)

    /**
     * Report rows of the current listing; the sort methods order this list and append it after the
     * folders.
     */
    private List<DocModel> recodeReportSortList = new ArrayList<DocModel>();  //用于排序
    /**
     * Folder rows of the current listing, including the back row when present; they always come
     * before reports in docModelList.
     */
    private List<DocModel> recodeFileSortList = new ArrayList<DocModel>();  //用于排序
    private boolean isConcernFlg = true; // true代表所有都没有关注,false 代表有关注
    /**
     * One of "timeDesc", "timeAsc", "titleDesc" or "titleAsc"; reapplied after every load so a new
     * folder keeps the chosen order.
     */
    private String sortState = "timeDesc";  //排序方式
    /**
     * Controls what a tap on a report does in clickItem: normal mode opens it, attach mode toggles
     * its selection.
     */
    public enum OpMode {
        MODE_NORMAL(1),
        MODE_ATTACH(3);  //附件模式

        public int value;

        OpMode(int aValue) {
            value = aValue;
        }
    }
    public OpMode MODE = OpMode.MODE_NORMAL;
    /**
     * Decides whether the back row returns through prevSearchDirIdStack and searchCount or through
     * prevDirIdStack.
     */
    private boolean isSearchFlg; //筛选标识符，true为点击筛选确定后，否则为false
    private Stack<String> prevSearchDirIdStack = new Stack<String>();     //点击筛选后，保存上一组查询的当前目录Id
    /**
     * Number of folders opened since the last search. At 1, going back re-runs the stored search
     * instead of loading a folder.
     */
    private int searchCount = 0;  //统计筛选后点击的次数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_list);
        // Only the permission flags are requested here; views and data are set up once
        // startInitButtomMenu is called with the result.
        this.permissionManagerUtil.getRankFlgMap(FunctionIdUtil.getFuctionId(R.attr.reportFunctionId,this));
    }
    //初始化数据
    private void initData(){
        super.initLoadingView();
        super.initNavigation();
        pullDownImageView.setVisibility(View.GONE);
        moduleNameTextView.setText(getResources().getString(R.string.menuReportCenter));  //设置模块名称

        defBottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout_default);
        changeBottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout_change);

        testBottomHeight();

        changeBottomLinearLayout.setVisibility(View.GONE);
        // Moves the multi-select bottom bar below the frame, off screen, until a long press
        // animates it up.
        changeBottomLinearLayout.setY(frameHeight);
        coverTextView = (TextView) findViewById(R.id.cover_layout);
        reportListLayout = (LinearLayout)findViewById(R.id.rep_list_layout);
        reportListRelativeLayout = (RelativeLayout)findViewById(R.id.report_list_relative_layout);
        bottomBgLinearLayout = (LinearLayout) findViewById(R.id.bottom_bg_dis_layout);

        // 初始化菜单选项栏
        mainBottomMenuView = new MainBottomMenuView(ReportListActivity.this, bottomBgLinearLayout);
        // Copies the default bottom layout into the main menu view placed in bottomBgLinearLayout.
        mainBottomMenuView.execCloneLayot(defBottomLinearLayout);

        //遮盖布局
        coverLayout = (LinearLayout)findViewById(R.id.cover_bottom_layout);
        listNoContentImg = (LinearLayout)findViewById(R.id.list_no_content);

        listView = (SwipeMenuListView)findViewById(R.id.report_list);

        //进度条布局
        reportProgressBarLayout = (LinearLayout)findViewById(R.id.progress_bar_layout);

        handler = new ReportHandler(this);
        // checkReportId still holds its field default at this point; it is reassigned from
        // FunctionIdUtil further down in this method.
        reportListAdapter = new ReportListAdapter(this,docModelList,handler, this.frameWidth, rankFlgMap.get(checkReportId).isRankFlg());
        listView.setAdapter(reportListAdapter);
        listView.setOnItemClickListener(new ReportListOnItemClickLister());
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        listView.setOnItemLongClickListener(new ReportOnItemLongClickListener(this));
        listView.setMenuCreator(new CustomSwipeMenuCreator());
        listView.setOnMenuItemClickListener(new ReportListOnMenuItemClickListener());

        // The rights ids are read from theme attributes, replacing the field defaults before any
        // later permission check.
        functionId = FunctionIdUtil.getFuctionId(
                R.attr.reportCenter, this);
        // 删除功能ID获取
        deleteId = FunctionIdUtil.getFuctionId(R.attr.reportDelete, this);
        // 点击打开权限ID
        checkReportId = FunctionIdUtil.getFuctionId(R.attr.reportOpen, this);
        // 移动报表权限ID
        moveId = FunctionIdUtil.getFuctionId(R.attr.reportMove, this);
        // 查询权限ID
        queryId = FunctionIdUtil.getFuctionId(R.attr.reportSerch, this);

        // A null directory id loads the top level, so no back row is added.
        retrieveDocs(null);
    }

    //初始化底部菜单数据
    public void initBottomData(){
        bottomList.clear();
        if (rankFlgMap.get(deleteId).isRankFlg()&&deleteFlg) {
            bottomList.add(new BottomModel(R.drawable.delete_bottom, getResources().getString(R.string.commonDelete), "delete"));
        }
        bottomMenu = new BottomMenu(bottomList,this);
        bottomMenu.setBottomMenuDetailInterface(new ReportBottomMenuOnClick());
    }

    /**
     * Binds the navigation bar shown in multi-select mode; its left button leaves the mode and its
     * right button selects or clears all rows.
     */
    public void initNavigationMove(){
        navigationLayout= (RelativeLayout) findViewById(R.id.navigation_unmove_layout);
        navigationMoveLayout = (LinearLayout) findViewById(R.id.navigation_move_layout);
        leftPartMoveTextView = (TextView)findViewById(R.id.left_part_move);
        modelMoveTextView = (TextView)findViewById(R.id.module_name_move);
        rightPartMoveTextView = (TextView)findViewById(R.id.right_part_move);
        super.setNavigationMoveLayout(this);
        leftPartMoveTextView.setOnClickListener(this);
        rightPartMoveTextView.setOnClickListener(this);
    }

    // 初始化排序列表数据
    public void initSortListData() {
        sortList = new ArrayList<SortModel>();

        // sortModel is not declared in this class, so it comes from ListViewAct.
        sortModel = new SortModel(getResources().getString(R.string.sortTimeDesc), true, "reportStartTime", "desc");
        sortList.add(sortModel);
        sortModel = new SortModel(getResources().getString(R.string.sortTimeAsc), false, "reportStartTime", "asc");
        sortList.add(sortModel);
        sortModel = new SortModel(getResources().getString(R.string.sortTitleDesc), false, "reportTitle", "desc");
        sortList.add(sortModel);
        sortModel = new SortModel(getResources().getString(R.string.sortTitleAsc), false, "reportTitle", "asc");
        sortList.add(sortModel);

        sortFiltrate = new SortFiltrate(sortList,ReportListActivity.this,filtrateList);
        sortFiltrate.setIsTransparent(true, reportListLayout);
        sortFiltrate.setSortOnItemClickInterface(this);
        sortFiltrate.setFiltrateResetAndSureInterface(new ResetAndSureOnClick());

        // 选人添加对象
        SelectionRightsModel selectRights = new SelectionRightsModel(true,false,false,false);
        FiltratePassModel filtratePassModel = new FiltratePassModel(selectRights,null);
        sortFiltrate.receiveData(filtratePassModel);
        sortFiltrate.setTitleOnClickInterface(this);

        //设置筛选查询按钮的变换
        sortFiltrate.modifyFiltrateName(getResources().getString(R.string.commonQuery));

        // 设置无筛选权限的时候回调接口
        sortFiltrate.setNoFiltratePermissionInterface(this);
    }

    // 初始化筛选列表数据
    public void initFiltrateData() {

        filtrateList = new ArrayList<FiltrateModel>();

        filtrateModel = new FiltrateModel(getResources().getString(R.string.reportFileName),"editText","fileTopic","String","like"); //附件文件名
        filtrateList.add(filtrateModel);
        filtrateModel = new FiltrateModel(getResources().getString(R.string.reportCreator),"textView","createUserId","String","like");  //创建人
        filtrateList.add(filtrateModel);
        // A date range whose two bounds go out as "createTime_start" and "createTime_end".
        filtrateModel = new FiltrateModel(getResources().getString(R.string.reportCreateTime),"date","String",">=","createTime_start","createTime_end",true); //创建时间
        filtrateList.add(filtrateModel);

        OaPubDateManager oaPubDateManager = new OaPubDateManager();

        List<String> nameList = new ArrayList<String>();
        nameList.add(getResources().getString(R.string.sortSearchLastThreeDays));
        nameList.add(getResources().getString(R.string.sortSearchLastTwoWeek));
        nameList.add(getResources().getString(R.string.sortSearchLastMonth));

        // Parallel to nameList by index: each quick-filter label uses the start date at the same
        // position, and all of them end today.
        List<String> startDateList = new ArrayList<String>();
        startDateList.add(oaPubDateManager.returnDate(2));
        startDateList.add(oaPubDateManager.returnDate(14));
        startDateList.add(oaPubDateManager.returnMonth());

        // 最近3天，两周，一月
        filtrateModel = new FiltrateModel(getResources().getString(R.string.sortSearchQuictFilter),"shortcut",3, nameList,startDateList,oaPubDateManager.getTodayFormat());
        filtrateList.add(filtrateModel);
    }
    // 获取报表列表
    private void retrieveDocs(String commonDirId){
        reportProgressBarLayout.setVisibility(View.VISIBLE);

        docModelList.clear();

        // The directory id is passed as the first task argument and becomes currentDirId on the
        // background thread.
        new RetrieveDocsTask().execute(commonDirId);
    }
    // 进入文件列表获取列表时方法
    private void getFileList(String commnDirId){
        new GetFileListTask().execute(commnDirId);
    }

    /**
     * Synchronized and created lazily because the background tasks call it from worker threads.
     * They all share one manager, whose getValue map holds what the last request returned.
     */
    public synchronized ReportManager getReportManager() {
        if (reportManager == null) {
            reportManager = new ReportManager();
        }
        return reportManager;
    }
    /**
     * Request code 102 comes back from the screen switch. With no data the list reloads. With
     * "refresh" true a new bottom menu view is built and withdrawn; otherwise the existing one is
     * withdrawn.
     */
    public void onActivityResult(int requestCode,int resultCode,Intent data){

        super.onActivityResult(requestCode,resultCode,data);
        if(data==null){
            if(requestCode == 102){ //切换界面请求码
                this.reload();
            }
        }else{
            if(resultCode==RESULT_OK && requestCode == 102){ //切换界面请求码
                boolean flag = data.getBooleanExtra("refresh", false);
                if(flag){
                    MainBottomMenuView mainBottomMenuView = new MainBottomMenuView(ReportListActivity.this, bottomBgLinearLayout);
                    mainBottomMenuView.execCloneLayot(defBottomLinearLayout);
                    mainBottomMenuView.witdrawView();
                }else{
                    this.mainBottomMenuView.witdrawView();
                }

            }
        }
    }
    // 处理选人返回值
    protected void getExListEditContent(Intent data) {
        String selectionIdStr = data.getStringExtra(
                "selectionIdStr");
        String selectionNameStr = data
                .getStringExtra("selectionNameStr");
        sortFiltrate.setSelection(selectionNameStr, selectionIdStr);
        // 选人添加默认值
        List<SelectionPeopleModel> selectedList = null;
        if (selectionNameStr != null && selectionIdStr != null && selectionNameStr.length() !=0 && selectionIdStr.length() != 0) {
            selectedList = new ArrayList<SelectionPeopleModel>();

            SelectionPeopleModel sp = new SelectionPeopleModel(selectionNameStr, selectionIdStr);
            selectedList.add(sp);
        }
        sortFiltrate.setSelectedList(selectedList);
    }

    @Override
    public void handleNavMenu(int pos) {

    }

    /**
     * Shows the cover layout while the sort or filter panel is open and hides it when the panel
     * closes.
     */
    public void titleOnClick(boolean isModifyFlg){

        if(isModifyFlg == true){
            coverLayout.setVisibility(View.VISIBLE);
        }else{
            coverLayout.setVisibility(View.GONE);
        }

    }

    /*
     * 排序按钮点击
     * */
    public void sortOnItemClick(SortModel sortModel) {
        reportProgressBarLayout.setVisibility(View.VISIBLE);
        String orderName = sortModel.getOrderName();
        String orderType = sortModel.getOrderType();

        if(orderName.equals("reportStartTime") && orderType.equals("desc")){
            sortByTimeDesc();
            sortState = "timeDesc";
        }else if(orderName.equals("reportStartTime") && orderType.equals("asc")){
            sortByTimeAsc();
            sortState = "timeAsc";
        }else if(orderName.equals("reportTitle") && orderType.equals("asc")){
            sortByTitleAsc();
            sortState = "titleAsc";
        }else if(orderName.equals("reportTitle") && orderType.equals("desc")){
            sortByTitleDesc();
            sortState = "titleDesc";
        }
        reportProgressBarLayout.setVisibility(View.GONE);
    }

    /**
     * The filter result is a JSON array of conditions and only its first element is checked. An
     * empty array makes getJSONObject(0) throw; the exception is caught and only printed.
     */
    public void filtrateSureOnClick(String searchModelString) {

        sortFiltrate.hideFiltrate();

        try {
            JSONArray jsonArray = new JSONArray(searchModelString);
            JSONObject joTemp = jsonArray.getJSONObject(0);
            System.out.println("filtrateSureOnClick : "+joTemp+"......."+jsonArray.length());

            // 只有关注条件且值为0时，按无筛选重新加载列表
            if(jsonArray.length() == 1 && joTemp.getString("dbName").equals("concernFlg") && joTemp.getString("modelValue").equals("0")){
                retrieveDocs(null);
                isFiltrateFlg = false;
                isSearchFlg = false;
            }else{
                isSearchFlg = true;
                // Clears the rows and redraws at once, so old rows are not shown while the search
                // runs.
                docModelList.clear();
                reportListAdapter.notifyDataSetChanged();
                filtrateJsonStr = searchModelString;
                new SearchFileReportTask().execute(searchModelString);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // 按创建时间线排序算法（升序）
    private void sortByTimeAsc(){
        for(int i = 0;i < recodeFileSortList.size();i++){
            boolean hasPoint = false;
            // 返回上级目录项不参与本轮排序
            if(recodeFileSortList.get(i).getName().equals("...") && recodeFileSortList.get(i).getId().equals("root")){
                hasPoint = true;
            }
            for(int j = (hasPoint ? 1:0);j<recodeFileSortList.size()-1-i;j++){
                if(recodeFileSortList.get(j).getTime() > recodeFileSortList.get(j+1).getTime()){
                    DocModel doc = recodeFileSortList.get(j);
                    recodeFileSortList.set(j,recodeFileSortList.get(j+1));
                    recodeFileSortList.set(j+1,doc);
                }
            }
        }
        for(int i = 0;i < recodeReportSortList.size();i++){
            for(int j = 0;j<recodeReportSortList.size()-1-i;j++){
                if(recodeReportSortList.get(j).getTime() > recodeReportSortList.get(j+1).getTime()){
                    DocModel doc = recodeReportSortList.get(j);
                    recodeReportSortList.set(j,recodeReportSortList.get(j+1));
                    recodeReportSortList.set(j+1,doc);
                }
            }
        }
        // Rebuilds the shared list from the two sorted lists so folders stay before reports.
        docModelList.clear();
        docModelList.addAll(recodeFileSortList);
        docModelList.addAll(recodeReportSortList);
        reportListAdapter.notifyDataSetChanged();
    }
    // 按创建时间线排序算法（降序）
    private void sortByTimeDesc(){
        List<DocModel> currentList = new ArrayList<DocModel>();
        currentList.addAll(recodeFileSortList);
        recodeFileSortList.clear();
        for(int i = 0;i < currentList.size();i++){
            if(currentList.get(i).getName().equals("...") && currentList.get(i).getId().equals("root")){
                recodeFileSortList.add(currentList.get(i));
                // After removal the next row has moved into index i; i-- makes the loop look at
                // that index again.
                currentList.remove(i);
                i--;
                continue;
            }
            for(int j = 0;j<currentList.size()-1-i;j++){
                // A pair where either time is null is left in place instead of being compared.
                if(currentList.get(j).getTime() == null || currentList.get(j+1).getTime() == null){
                    continue;
                }
                if(currentList.get(j).getTime() < currentList.get(j+1).getTime()){
                    DocModel doc = currentList.get(j);
                    currentList.set(j,currentList.get(j+1));
                    currentList.set(j+1,doc);
                }
            }
        }
        recodeFileSortList.addAll(currentList);
        // Reports are bubble-sorted newest first, for example times 1, 9, 4 become 9, 4, 1.
        for(int i = 0;i < recodeReportSortList.size();i++){
            for(int j = 0;j<recodeReportSortList.size()-1-i;j++){
                if(recodeReportSortList.get(j).getTime() < recodeReportSortList.get(j+1).getTime()){
                    DocModel doc = recodeReportSortList.get(j);
                    recodeReportSortList.set(j,recodeReportSortList.get(j+1));
                    recodeReportSortList.set(j+1,doc);
                }
            }
        }
        docModelList.clear();
        docModelList.addAll(recodeFileSortList);
        docModelList.addAll(recodeReportSortList);
        reportListAdapter.notifyDataSetChanged();
    }
    // 按名称（升序）排序
    private void sortByTitleAsc(){
        Collections.sort(recodeFileSortList,new GetTitleSortAsc());
        Collections.sort(recodeReportSortList,new GetTitleSortAsc());
        docModelList.clear();
        docModelList.addAll(recodeFileSortList);
        docModelList.addAll(recodeReportSortList);
        reportListAdapter.notifyDataSetChanged();
    }
    // 按名称（降序）排序
    private void sortByTitleDesc(){
        Collections.sort(recodeFileSortList,new GetTitleSortDesc());
        Collections.sort(recodeReportSortList,new GetTitleSortDesc());
        docModelList.clear();
        docModelList.addAll(recodeFileSortList);
        docModelList.addAll(recodeReportSortList);
        reportListAdapter.notifyDataSetChanged();
    }
    // 报表名称排序（降序）
    private class GetTitleSortDesc implements Comparator<DocModel>{
        public int compare(DocModel old,DocModel now){
            return now.getName().equals("...") && now.getId().equals("root") ? 1 : now.getName().compareTo(old.getName());
        }
    }
    // 报表名称排序（升序）
    private class GetTitleSortAsc implements Comparator<DocModel>{
        public int compare(DocModel old,DocModel now){
            return old.getName().equals("...") && old.getId().equals("root") ? 1 : old.getName().compareTo(now.getName());
        }
    }
    /**
     * For a folder, the current id is pushed onto the search stack (counting it in searchCount) or
     * onto the normal stack, and the folder is loaded. For a report the action depends on MODE.
     */
    public void clickItem(DocModel doc){
        if (doc.getType() == DocModel.FileType.TYPE_DIR) {
            if(isSearchFlg){
                prevSearchDirIdStack.push(currentDirId);
                searchCount++;
            }else{
                prevDirIdStack.push(currentDirId);
            }
            retrieveDocs(doc.getId());
        } else {
            if (MODE == OpMode.MODE_NORMAL) { // 用于普通模式下后台交互
                // 过滤列表文档为压缩文档时
                if (doc.getName().endsWith(".rar")
                        || doc.getName().endsWith(".zip")) {
                    return;
                }
                // Without the open right, a short message is shown instead of the detail screen.
                if (rankFlgMap.get(checkReportId).isRankFlg()) {
                    Intent intent = new Intent();
                    intent.setClass(ReportListActivity.this,
                            ReportDetailActivity.class);
                    intent.putExtra("url", doc.getUrl());
                    startActivity(intent);
                } else {

                    Toast.makeText(
                            ReportListActivity.this,
                            getResources().getString(
                                    R.string.reportNoCheckPermission),
                            Toast.LENGTH_SHORT).show();
                }

            } else if (MODE == OpMode.MODE_ATTACH) {

                // In attach mode a selected row is always cleared, but only file rows can become
                // selected.
                if (doc.isIsSelected()) {
                    doc.setIsSelected(false);
                } else {
                    if (doc.getType() == DocModel.FileType.TYPE_FILE) {
                        doc.setIsSelected(true);
                    }
                }

            }
        }
    }
    // 点击删除报表
    public void reportDelete(){
        if(recodeDirId.equals("") && recodeFileId.equals("")){                //都为空，则没有任何记录数据，提示用户
            Toast.makeText(this, getResources().getString(R.string.commonSectOperateData), Toast.LENGTH_SHORT).show();
        }else{
            CustomDeletePromptOkCancel customPromptOkCancel = new CustomDeletePromptOkCancel(this);
            customPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.commonSureToDelete));
        }
    }
    class CustomDeletePromptOkCancel extends PromptOkCancel
    {
        int state;

        public CustomDeletePromptOkCancel(Context context)
        {
            super(context);
        }

        /**
         * Runs the delete request with the folder ids and the report ids as its two arguments.
         */
        protected void onOk()
        {
            new DeleteReportAndDirTask().execute(recodeDirId,recodeFileId);
        }
    }

    /**
     * Collects checked rows into two id strings and recordModelList. Example: reports r1, r2 and
     * folder d1 checked give recodeFileId "r1;r2" and recodeDirId "d1". A checked back row is
     * skipped and is not recorded either.
     */
    public void getSelectedList(){
        recodeDirId = "";
        recodeFileId = "";
        recordModelList.clear();
        for(int i = 0;i<docModelList.size();i++){
            if(docModelList.get(i).isCheckFlg()){
                if(docModelList.get(i).getType().equals(DocModel.FileType.TYPE_FILE)){
                    // The separator is added only after the first id, so the string has no leading
                    // or trailing ";".
                    if(recodeFileId.length() != 0 || !recodeFileId.isEmpty()){
                        recodeFileId +=";";
                    }
                    recodeFileId += docModelList.get(i).getId();
                }else {
                    if(docModelList.get(i).getId().equals("root") && docModelList.get(i).getName().equals("...")){
                        continue;
                    }
                    if(recodeDirId.length() != 0 || !recodeDirId.isEmpty()){
                        recodeDirId += ";";
                    }
                    recodeDirId += docModelList.get(i).getId();
                }
                recordModelList.add(docModelList.get(i));//添加选择的数据
            }
        }
    }
    // 底部菜单详情回调事件
    private class ReportBottomMenuOnClick implements BottomMenu.BottomMenuDetailInterface {
        @Override
        public void bottomMenuDetailOnClick(View v, String mark) {
            if (mark != null) {
                getSelectedList();
                if((recodeDirId == null || recodeDirId.isEmpty() || recodeDirId.equals("")) && (recodeFileId == null || recodeFileId.isEmpty() || recodeFileId.equals(""))){                //都为空，则没有任何记录数据，提示用户
                    Toast.makeText(ReportListActivity.this, getResources().getString(R.string.commonSectOperateData), Toast.LENGTH_SHORT).show();
                }else{
                    if (mark.equals("delete")) {
                        reportDelete();
                    }
                }
            }
        }
    }
    // 报表列表长按进入多选状态
    private class ReportOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
        private Context context;

        public ReportOnItemLongClickListener(Context context){
            this.context = context;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            isAllSelectedFlg=true;               //进入长按后将全选框设置成全选文字
            rightPartMoveTextView.setText(getResources().getString(R.string.commonSectAll));
            navigationDownMove(context);  //顶部导航菜单下移动画
            changeBottomLinearLayout.setVisibility(View.VISIBLE);
            bottomMenuUpMove(context);

            reportListAdapter.controlShowFlg(true, false,true);  //长按事件回调

            //设置长按flg
            listView.setLongFlg(true);
            isLongFlg = true;
            sortFiltrate.setSortFiltrateInvalid(isLongFlg);
            isConcernFlg = true;
            reportListAdapter.notifyDataSetChanged();
            return true;
        }
    }
    // 列表项点击事件
    class ReportListOnItemClickLister implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (isLongFlg == false) {
                // 判断手指是否滑出后在当前位置又点击了一下
                SwipeMenuLayout touchView = listView.getTouchView();
                if (touchView != null && listView.clickFlg == false) {
                    listView.clickFlg = true;
                } else {
                    DocModel doc = docModelList.get(position);

                    reportListAdapter.notifyDataSetChanged();

                    // Inside a folder, position 0 is the back row.
                    if(currentDirId != null){
                        if(position == 0){
                            if(isSearchFlg){
                                // searchCount 1 means the folder was opened straight from the
                                // results, so the stored search runs again. At 0 the list shows
                                // results, so row 0 is an ordinary item. Above 1 the previous
                                // folder id is popped.
                                if(searchCount == 1){
                                    new SearchFileReportTask().execute(filtrateJsonStr);
                                    searchCount = 0;
                                }else if(searchCount == 0){
                                    clickItem(doc);
                                }else{
                                    retrieveDocs(prevSearchDirIdStack.pop());
                                    searchCount --;
                                }
                            }else{
                                // Pops the parent id; at the first level below the top this is
                                // null, which loads the top level again.
                                retrieveDocs(prevDirIdStack.pop());
                            }
                        }else{
                            clickItem(doc);
                        }
                    }else{
                        clickItem(doc);
                    }
                }
            }else{

                // Ignores very fast repeated taps. The adapter's selection list and the row's
                // check flag are switched together so they stay in step.
                if(!SingleClickSync.isFastDoubleClick()){
                    DocModel doc = docModelList.get(position);
                    // 选中事件的回调
                    List<DocModel> listModel = reportListAdapter.getSelectModels();
                    if(listModel.contains(doc)){
                        listModel.remove(doc);
                        doc.setCheckFlg(false);
                    }else {
                        listModel.add(doc);
                        doc.setCheckFlg(true);
                    }

                    reportListAdapter.notifyDataSetChanged();

                    // Sends a message that depends on the row's new check state and its follow
                    // state.
                    realizeChildDetail(doc,listModel);
                }
            }
        }
    }

    /**
     * Builds the rename dialog. createNameEditText is a field so the clear button and the confirm
     * listener can read the same input.
     */
    private void reportRename(String title, DialogInterface.OnClickListener listener,String name){
        RelativeLayout renameLayout = (RelativeLayout)View.inflate(this, R.layout.rename_dialog, null);
        createNameEditText = (EditText)renameLayout.findViewById(R.id.rename_dialog_text);
        createNameEditText.setText(name);

        TextView deleteImg = (TextView)renameLayout.findViewById(R.id.deleteText);
        deleteImg.setOnClickListener(new DeleteRenameTitle());

        AlertDialog a = new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(renameLayout)
                .setPositiveButton(getResources().getString(R.string.commonSure), listener)
                .setNegativeButton(getResources().getString(R.string.commonCancel), new ReportDialogDismissOnCliickListener()).show();

        // When the input gains focus, the dialog window asks for the soft keyboard to stay
        // visible.
        createNameEditText.setOnFocusChangeListener(new InputOnFocusChangeListener(a));
    }
    // 文件重命名时点击输入框触发输入法
    private class InputOnFocusChangeListener implements View.OnFocusChangeListener{

        private AlertDialog alertDialog;

        public InputOnFocusChangeListener(AlertDialog alertDialog){
            this.alertDialog = alertDialog;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus)
            {
                alertDialog.getWindow().setSoftInputMode(
                        android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            }
        }
    }
    // 重命名时点击删除按钮事件
    private class DeleteRenameTitle implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            createNameEditText.setText("");
        }
    }
    // 重命名时对话框退出事件
    private class ReportDialogDismissOnCliickListener implements DialogInterface.OnClickListener{

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * An empty name shows a message and leaves the item unchanged. Otherwise the folder or report
     * rename task is chosen by the type of the swiped row.
     */
    private class ReportRenameOnClickListener  implements DialogInterface.OnClickListener{

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            String name = createNameEditText.getText().toString();
            if(name == null || name.isEmpty() || name.equals("")){
                Toast.makeText(ReportListActivity.this, getResources().getString(R.string.reportNameNotNull), Toast.LENGTH_SHORT).show();
            }else{
                if(sideSlipDoc.getType().equals(DocModel.FileType.TYPE_DIR)){      //重命名文件目录
                    new RenameCommonDirTask(name).execute(sideSlipId);
                }else {
                    new RenameFileReport(name).execute(sideSlipId);
                }
            }
        }
    }
    // 重命名文件夹
    private class RenameCommonDirTask extends AsyncTask<String,String,String>{

        private String name;

        public RenameCommonDirTask(String name){
            this.name = name;
        }

        @Override
        protected String doInBackground(String... params) {
            return getReportManager().renameCommonDir(params[0],name);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s != null){
                Toast.makeText(ReportListActivity.this, getResources().getString(R.string.commonOperationSuccess), Toast.LENGTH_SHORT).show();
                sideSlipDoc.setName(name);
                reportListAdapter.notifyDataSetChanged();
            }
        }
    }
    // 重命名文件
    private class RenameFileReport extends AsyncTask<String,String,String>{

        private String name;

        public RenameFileReport(String name){
            this.name = name;
        }

        @Override
        protected String doInBackground(String... params) {
            return getReportManager().renameFileReport(params[0],name);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s != null){
                Toast.makeText(ReportListActivity.this, getResources().getString(R.string.commonOperationSuccess), Toast.LENGTH_SHORT).show();
                sideSlipDoc.setName(name);
                reportListAdapter.notifyDataSetChanged();
            }
        }
    }
    // 报表移动复制
    private void reportMoveAndCopy(int moveFlg){

        reportChooseAdapter = new ReportChooseAdapter(this,recodeFileList);
        reportChooseAdapter.setSelectOnClickInterface(new FileListOnClickListener());

        getFileList(null);

        PopuJar mPopu = new PopuJar(this, getWindow(), reportChooseAdapter, true, getResources().getString(R.string.reportFileList), SIGNLE_SURE, false); //设置标识
        mPopu.setIsTransparent(coverTextView);
        mPopu.setOnPopuItemClickListener(new ReportPopMenuItemOnClickListener(recodeFileList,moveFlg));
        mPopu.setOnDismissListener( new ReportPopMenuItemOnClickListener(recodeFileList,moveFlg));
        mPopu.show(reportListRelativeLayout);
    }

    // 获取文件夹列表任务
    private class GetFileListTask extends AsyncTask<String,Void,List<DocModel>>{

        private List<DocModel> dataList = new ArrayList<DocModel>();

        @Override
        protected List<DocModel> doInBackground(String... params) {
            fileCurrentId = params[0];
            return getReportManager().getFileReportContent(fileCurrentId);
        }

        @Override
        protected void onPostExecute(List<DocModel> docs) {
            super.onPostExecute(docs);
            if(docs != null){
                // Read from the shared manager right after this listing, as the fallback target
                // for the confirm button.
                fileCurrentParentId = (String)getReportManager().getValue().get("currentDirId");

                dataList.clear();

                // Below the top level a back row is added first, so position 0 in the popup means
                // going up.
                if(fileCurrentId != null){
                    DocModel doc = new DocModel();
                    doc.setId("root");
                    doc.setName("...");
                    doc.setType(DocModel.FileType.TYPE_DIR);
                    dataList.add(doc);
                }

                dataList.addAll(docs);

                recodeFileList.clear();
                // Only folders are offered as targets; report rows from the listing are dropped.
                for(DocModel doc : dataList){
                    if(doc.getType().equals(DocModel.FileType.TYPE_DIR)){
                        recodeFileList.add(doc);
                    }
                }
                reportChooseAdapter.notifyDataSetChanged();

            }
        }
    }
    //点击文件夹时的回调事件
    private class FileListOnClickListener implements ReportChooseAdapter.SelectOnClickInterface{

        @Override
        public void selectOnClick(int position) {
            if(recodeFileList.get(position).isCheckFlg()){
                recodeFileList.get(position).setCheckFlg(false);
            }else{
                for(DocModel doc : recodeFileList){
                    doc.setCheckFlg(false);
                }
                recodeFileList.get(position).setCheckFlg(true);
            }
            reportChooseAdapter.notifyDataSetChanged();
        }
    }
    // 报表移动复制点击事件
    private class ReportPopMenuItemOnClickListener implements PopuJar.OnPopuItemClickListener, PopuJar.PopuJarOnDismissListener{
        private List<DocModel> recodeFileList;
        private int moveFlg;
        public ReportPopMenuItemOnClickListener(List<DocModel> recodeFileList , int moveFlg){
            this.recodeFileList = recodeFileList;
            this.moveFlg = moveFlg;
        }

        //加入消失监听器
        @Override
        public void popuJarOnDismiss() {
        }

        @Override
        public void onItemClick(PopuJar source, int pos, int actionId) {
            // The pair -1, -1 comes from the confirm button. The last checked folder is used;
            // since at most one can be checked, that is the chosen folder.
            if(pos == -1 && actionId == -1){ //点击“确定”按钮时执行移动或复制
                String recordId = null;
                for(DocModel doc : recodeFileList){
                    if(doc.isCheckFlg()){
                        recordId = doc.getId();
                    }
                }
                // With no folder checked, the item goes to the directory the manager reported for
                // the last popup listing.
                if(recordId == null){
                    recordId = fileCurrentParentId;
                }
                new MoveReportTask(sideSlipId,recordId,moveFlg).execute();
            }else{
                DocModel doc = recodeFileList.get(pos);

                // Inside a subfolder, position 0 is the back row, so its stacked parent is loaded.
                // At the top level, null is pushed so that going back later reloads the top level.
                if(fileCurrentId != null){
                    if(pos == 0){
                        getFileList(prevFileIdStack.pop());
                    }else{
                        prevFileIdStack.push(fileCurrentId);
                        getFileList(doc.getId());
                    }
                }else{
                    prevFileIdStack.push(fileCurrentId);
                    getFileList(doc.getId());
                }

            }
        }
    }
    //报表移动复制任务
    private class MoveReportTask extends AsyncTask<String,String,String>{

        private String fileReportId;
        private String commonDirId;
        private int moveFlg;

        public MoveReportTask(String fileReportId, String commonDirId, int moveFlg){
            this.fileReportId = fileReportId;
            this.commonDirId = commonDirId;
            this.moveFlg = moveFlg;
        }

        @Override
        protected String doInBackground(String... params) {
            return getReportManager().moveReport(fileReportId,commonDirId,moveFlg);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s != null){
                Toast.makeText(ReportListActivity.this, getResources().getString(R.string.commonOperationSuccess), Toast.LENGTH_SHORT).show();

                sortFiltrate.exeReset();
                retrieveDocs(currentDirId);
            }
        }
    }
    // 删除所有选中的报表内容
    private class DeleteReportAndDirTask extends AsyncTask<String,String,String>{

        @Override
        protected String doInBackground(String... params) {
            return getReportManager().deleteReportAndDir(params[0],params[1],currentParentId);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s != null){
                for(int i = 0;i< recordModelList.size();i++){
                    if(recordModelList.get(i).getId().equals("root") && recordModelList.get(i).getName().equals("...")){
                        continue;
                    }else if(docModelList.contains(recordModelList.get(i))){
                        docModelList.remove(recordModelList.get(i));
                        recodeReportSortList.remove(recordModelList.get(i));
                        recodeFileSortList.remove(recordModelList.get(i));
                    }
                }
                Toast.makeText(ReportListActivity.this, getResources().getString(R.string.commonOperationSuccess), Toast.LENGTH_SHORT).show();
                cancelItemLong();             //删除完成后退出长按模式
                reportListAdapter.notifyDataSetChanged();
            }
        }
    }
    // 列表内容刷新事件
    private class RetrieveDocsTask extends AsyncTask<String,Void,List<DocModel>>{

        @Override
        protected List<DocModel> doInBackground(String... params) {
            currentDirId = params[0];
            return getReportManager().getFileReportContent(currentDirId);
        }

        @Override
        protected void onPostExecute(List<DocModel> docs) {
            super.onPostExecute(docs);
            if(docs == null){
                reportProgressBarLayout.setVisibility(View.GONE);
            }else{
                if(currentDirId != null){
                    DocModel doc = new DocModel();
                    doc.setId("root");
                    doc.setName("...");
                    doc.setType(DocModel.FileType.TYPE_DIR);
                    // Time -1 keeps the back row at the head in the time sorts.
                    doc.setTime(-1L);
                    docModelList.add(doc);
                }
                if(docs.size()!=0){
                    docModelList.addAll(docs);
                    new GetFileReportRank().execute();
                }else{
                    // With no rows the later tasks are skipped, so the sort lists are reset and
                    // the progress bar is hidden here.
                    recodeReportSortList.clear();
                    recodeFileSortList.clear();
                    recodeFileSortList.addAll(docModelList);
                    reportProgressBarLayout.setVisibility(View.GONE);
                    reportListAdapter.notifyDataSetChanged();
                }

                if(docModelList.size() == 0 && listNoContentImg != null){
                    listNoContentImg.setVisibility(View.VISIBLE);
                }else{
                    listNoContentImg.setVisibility(View.GONE);
                }
            }
        }
    }
    // 获取文件权限，判断文件是否包含删除修改权限
    private class GetFileReportRank extends AsyncTask<String,String,Map<String,String>>{

        @Override
        protected Map<String, String> doInBackground(String... params) {
            parentDirId = (String) getReportManager().getValue().get("parentDirId");
            currentParentId = (String) getReportManager().getValue().get("currentDirId");
            return getReportManager().getFileReportRank(currentParentId);
        }

        @Override
        protected void onPostExecute(Map<String,String> map) {
            super.onPostExecute(map);
            if(map == null){
                reportProgressBarLayout.setVisibility(View.GONE);
            }else {
                deleteFlg = map.get("deleteFlg").equals("true");
                updateFlg = map.get("updateFlg").equals("true");

                recodeReportSortList.clear();
                recodeFileSortList.clear();
                // Collects folder ids with a trailing ";", for example "root;d1;d2;".
                String folderId = "";
                for(DocModel doc : docModelList){
                    if(!doc.getType().equals(DocModel.FileType.TYPE_DIR)){
                        doc.setUpdateFlg(updateFlg);
                        recodeReportSortList.add(doc);
                    }else{
                        recodeFileSortList.add(doc);
                        folderId += doc.getId() + ";";
                    }
                }
                // "root;" means the only folder row is the back row, so no folder rights are
                // needed and the sort runs at once. An empty string, as at the top level with no
                // folders, still goes through GetFolderRankTask.
                if(folderId.equals("root;")){
                    if(sortState.equals("timeDesc")){
                        sortByTimeDesc();
                    }else if(sortState.equals("timeAsc")){
                        sortByTimeAsc();
                    }else if(sortState.equals("titleDesc")){
                        sortByTitleDesc();
                    }else if(sortState.equals("titleAsc")){
                        sortByTitleAsc();
                    }
                    initBottomData();
                    reportProgressBarLayout.setVisibility(View.GONE);
                }else {
                    new GetFolderRankTask().execute(folderId);
                }
            }
        }
    }
    // 获取文件夹的rank值
    private class GetFolderRankTask  extends AsyncTask<String,String,String>{

        @Override
        protected String doInBackground(String... params) {
            return getReportManager().getFolderRank(recodeFileSortList,params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(sortState.equals("timeDesc")){
                sortByTimeDesc();
            }else if(sortState.equals("timeAsc")){
                sortByTimeAsc();
            }else if(sortState.equals("titleDesc")){
                sortByTitleDesc();
            }else if(sortState.equals("titleAsc")){
                sortByTitleAsc();
            }
            initBottomData();
            reportProgressBarLayout.setVisibility(View.GONE);
        }
    }
    // 退出长按和全选/取消全选的点击事件
    @Override
    public void onClick(View v){

        super.onClick(v);

        switch(v.getId()){
            case R.id.left_part_move:                     //退出移动状态
                cancelItemLong();
                break;  //返回
            case R.id.right_part_move:                     //全选状态交互
                selectAll();
                break;  //全选与取消全选
            default:
                break;
        }
    }
    // 临时退出长按状态
    public void cancelItemLong() {
        reportListAdapter.selectCancel();                                    //状态全部变为false
        navigationUpMove(this);                      //顶部导航菜单上移动画
        bottomMenuDownMove(this);
        reportListAdapter.controlShowFlg(false, false, true);

        reportListAdapter.notifyDataSetChanged();

        //取消长按flg
        listView.setLongFlg(false);
        isLongFlg = false;

        sortFiltrate.setSortFiltrateInvalid(isLongFlg);
    }
    // 全选/取消全选事件
    public void selectAll(){

        if(isAllSelectedFlg){
            reportListAdapter.selectAll();                                                       //状态全部变为true
            reportListAdapter.controlShowFlg(true, true, true);
            reportListAdapter.notifyDataSetChanged();
            rightPartMoveTextView.setText(getResources().getString(R.string.commonCancelSectAll));
            isAllSelectedFlg = false;

            List<DocModel> listModel = reportListAdapter.getSelectModels();
            for(DocModel d : listModel){
                if(d.isConcernFlg()){
                    bottomMenu.changeShowMenu(0, getResources().getString(R.string.commonCancelConcern));
                    isConcernFlg = false;
                    break;
                }
            }
        }else{
            reportListAdapter.selectCancel();
            reportListAdapter.controlShowFlg(true, false, true);
            reportListAdapter.notifyDataSetChanged();
            rightPartMoveTextView.setText(getResources().getString(R.string.commonSectAll));
            isAllSelectedFlg = true;
            isConcernFlg = true;
        }
    }

    /**
     * Runs the stored filter JSON on the server. Results get no back row and currentDirId is left
     * as it was. Non-empty results go through the same permission and sort steps as a folder
     * listing.
     */
    private class SearchFileReportTask extends  AsyncTask<String,String,List<DocModel>>{
        @Override
        protected List<DocModel> doInBackground(String... params) {

            return getReportManager().searchFileReport(params[0]);

        }

        @Override
        protected void onPostExecute(List<DocModel> docs) {
            super.onPostExecute(docs);

            if(docs == null){
                reportProgressBarLayout.setVisibility(View.GONE);
            }else{
                docModelList.clear();

                if(docs.size()!=0){
                    docModelList.addAll(docs);
                    new GetFileReportRank().execute();
                }else{
                    recodeReportSortList.clear();
                    recodeFileSortList.clear();
                    reportProgressBarLayout.setVisibility(View.GONE);
                    reportListAdapter.notifyDataSetChanged();
                }

                if (docModelList.size() == 0 && listNoContentImg != null) {
                    listNoContentImg.setVisibility(View.VISIBLE);
                }else{
                    listNoContentImg.setVisibility(View.GONE);
                }
            }
        }
    }
    /*
     * 设置关注逻辑
     */
    public void setAttention() {
        String recodeId = "";
        String recodeName = "";
        String reocdeAttachFlg = "";
        recordModelList.clear();
        List<DocModel> selectModels = reportListAdapter.getSelectModels();
        for(int i = 0 ; i< selectModels.size(); i ++){
            if(!selectModels.get(i).isConcernFlg() && !selectModels.get(i).getType().equals(DocModel.FileType.TYPE_DIR)){
                recodeId += selectModels.get(i).getId() + ";";
                recodeName += selectModels.get(i).getName() + ";";
                reocdeAttachFlg += "0;";
                recordModelList.add(selectModels.get(i));
            }
        }
        if (recodeId == null || recodeId.isEmpty() || recodeId.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.commonSectOperateData),
                    Toast.LENGTH_SHORT).show();
        } else {
            cancelItemLong();
            new SetAttentionTask("getTopic", recodeId, "HiDbFileReport", "", "", reocdeAttachFlg).execute(
                    functionId, "report", "reportCenter");
        }
    }
    /**
     * After the base class runs, each recorded row still present in the list is marked as followed
     * and the list is redrawn.
     */
    public void setAttentionParent(){
        super.setAttentionParent();
        for(int i = 0 ;i < recordModelList.size();i++){
            // Rows no longer in docModelList when the request completes are skipped.
            int index = docModelList.indexOf(recordModelList.get(i));
            if (index >= 0) {
                docModelList.get(index).setConcernFlg(true);
            }
        }
        reportListAdapter.notifyDataSetChanged();
    }
    /**
     * Clears the followed mark on recorded rows still in the list; rows removed meanwhile give
     * index -1 and are skipped.
     */
    public void cancelAttentionParent(){
        super.cancelAttentionParent();
        for(int i = 0 ;i < recordModelList.size();i++){
            int index = docModelList.indexOf(recordModelList.get(i));
            if (index >= 0) {
                docModelList.get(index).setConcernFlg(false);
            }
        }
        reportListAdapter.notifyDataSetChanged();
    }
    /*
     * 取消关注
     */
    public void cancelAttention() {
        String recodeId = "";
        recordModelList.clear();
        List<DocModel> selectModels = reportListAdapter.getSelectModels();
        for(int i = 0 ; i< selectModels.size(); i ++){
            if(selectModels.get(i).isConcernFlg() && !selectModels.get(i).getType().equals(DocModel.FileType.TYPE_DIR)) {
                recodeId += selectModels.get(i).getId() + ";";
                recordModelList.add(selectModels.get(i));
            }
        }
        if (recodeId == null || recodeId.isEmpty() || recodeId.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.commonSectOperateData),
                    Toast.LENGTH_SHORT).show();
        } else {
            cancelItemLong();
            new CancelAttentionTask(recodeId).execute();
        }
    }
    /*
     *异步回调处理类
     */
    public class ReportHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        public ReportHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }
    // 根据选中项及其关注状态发送对应消息
    public void realizeChildDetail(DocModel doc,List<DocModel> listModel) {
        Message message = Message.obtain();
        if (doc.isCheckFlg() && doc.isConcernFlg()) {
            message.what = 10;
        } else if (doc.isCheckFlg() && !doc.isConcernFlg()) {
            message.what = 11;
        } else if (!doc.isCheckFlg()) {
            boolean flg = false;
            for(DocModel d : listModel){
                if(d.isConcernFlg()){
                    flg = true;
                }
            }
            if (!flg) {
                message.what = 12;
            }
        }
        handler.sendMessage(message);
    }

    /**
     * Reset ends filter mode and clears the chosen creator. Confirm shows the progress bar before
     * the search starts.
     */
    private class ResetAndSureOnClick implements SortFiltrate.FiltrateResetAndSureInterface{
        @Override
        public void resetAndSureOnClick(View v, String searchModelString) {
            switch(v.getId()){
                case R.id.filtrate_reset:
                    isFiltrateFlg = false;
                    sortFiltrate.setSelectedList(null);
                    break;
                case R.id.filtrate_sure:
                    reportProgressBarLayout.setVisibility(View.VISIBLE);
                    isFiltrateFlg = true;
                    filtrateSureOnClick(searchModelString);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * The back row (id "root") gets no swipe items. Every other row gets rename at index 0, and
     * report rows also get copy at index 1. No item at index 2 is added here.
     */
    private class CustomSwipeMenuCreator implements SwipeMenuCreator{

        @Override
        public void create(SwipeMenu menu, int pos) {

            DocModel swipeMenuModel = docModelList.get(pos);

            menu.clear();
            if(!"root".equals(swipeMenuModel.getId())){
                SwipeMenuItem renameItem = new SwipeMenuItem(ReportListActivity.this);
                // set item title
                renameItem.setTitle(getResources().getString(R.string.reportRename));
                // set item background
                renameItem.setBgColor(getResources().getColor(R.color.sideslip_bg_grey));
                // set item title font color
                renameItem.setTitleColor(Color.WHITE);
                // set item title fontsize
                if(App.FONT_SIZE_INDEX == App.FONT_BIG){
                    // The big font gives size 17; all others give 15.
                    renameItem.setTitleSize(17);
                }else {
                    renameItem.setTitleSize(15);
                }
                // set item width
                renameItem.setWidth(Util.dip2px(ReportListActivity.this, 70));
                // add to menu
                menu.addMenuItem(renameItem);

                if(swipeMenuModel.getType() == DocModel.FileType.TYPE_FILE){
                    SwipeMenuItem copyItem = new SwipeMenuItem(ReportListActivity.this);
                    // set item title
                    copyItem.setTitle(getResources().getString(R.string.reportCopy));
                    // set item background
                    copyItem.setBgColor(getResources().getColor(R.color.sideslip_bg_yellow));
                    // set item title font color
                    copyItem.setTitleColor(Color.WHITE);
                    // set item title fontsize
                    if(App.FONT_SIZE_INDEX == App.FONT_BIG){
                        copyItem.setTitleSize(17);
                    }else {
                        copyItem.setTitleSize(15);
                    }
                    // set item width
                    copyItem.setWidth(Util.dip2px(ReportListActivity.this, 70));
                    // add to menu
                    menu.addMenuItem(copyItem);
                }
            }
        }
    }
    /**
     * Index 0 renames: a folder uses its own update flag and a report uses the folder's updateFlg.
     * Index 1 copies (moveFlg 0) and index 2 moves (moveFlg 1). Both need updateFlg and the
     * module's move right; other indexes return false.
     */
    private class ReportListOnMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener{

        @Override
        public boolean onMenuItemClick(int pos, SwipeMenu menu, int index) {
            sideSlipId = docModelList.get(pos).getId();
            sideSlipDoc = docModelList.get(pos);

            switch(index){
                case 0:
                    boolean isRenameFlg = false;
                    if(sideSlipDoc.getType() == DocModel.FileType.TYPE_DIR){
                        isRenameFlg = docModelList.get(pos).isUpdateFlg();
                    }else{
                        isRenameFlg = updateFlg;
                    }
                    if(!isRenameFlg){      //不允许修改的情况
                        Toast.makeText(ReportListActivity.this, getResources().getString(R.string.reportNotRename), Toast.LENGTH_SHORT).show();
                    }else{
                        reportRename(getResources().getString(R.string.reportRename),new ReportRenameOnClickListener(),docModelList.get(pos).getName());
                    }
                    break;
                case 2:
                    if(!updateFlg || !rankFlgMap.get(moveId).isRankFlg()){       //不允许移动的情况
                        Toast.makeText(ReportListActivity.this, getResources().getString(R.string.reportNotMove), Toast.LENGTH_SHORT).show();
                    }else{
                        reportMoveAndCopy(1);
                    }
                    break;
                case 1:
                    if(!updateFlg || !rankFlgMap.get(moveId).isRankFlg()){       //不允许复制的情况
                        Toast.makeText(ReportListActivity.this, getResources().getString(R.string.reportNotCopy), Toast.LENGTH_SHORT).show();
                    }else{
                        reportMoveAndCopy(0);
                    }
                    break;
                default:
                    return false;
            }

            return true;
        }
    }
    // 初始化获取权限成功后，初始化数据和底部菜单
    @Override
    public void startInitButtomMenu(HashMap<String, ObjectModel> rankFlgMap, List<ObjectModel> menuList) {

        this.rankFlgMap = rankFlgMap;
        this.initData();

        this.initNavigationMove();

        if (rankFlgMap.get(queryId) != null) {
            if (rankFlgMap.get(queryId).isRankFlg()) {
                this.initFiltrateData();
            }
            this.initSortListData();
        }

    }

    @Override
    public void listParentCancelLongPress() {
        super.listParentCancelLongPress();
        cancelItemLong();
    }

    @Override
    public void noFiltratePermission() {
        Toast.makeText(ReportListActivity.this, getResources().getString(R.string.reportNoQueryPermission), Toast.LENGTH_SHORT).show();
    }
}
