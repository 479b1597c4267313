/*
 * Shows the user's followed items in a paged, pull-to-refresh list with sort, filter and category
 * choices, and opens the matching detail screen for each item's type. onCreate only sets the
 * layout and requests rank flags; the startInitButtomMenu override stores those flags and calls
 * init, which builds the views and starts the first GetConcernListTask. That first result builds
 * the filter and sort panels and loads the category list. Sort, category and filter callbacks
 * reset paging and reload. A click stores the item's type, ids and model in fields, then opens its
 * detail screen, sometimes after one or two server checks run as AsyncTasks. onActivityResult uses
 * those same fields to remove the item, reload the list or just redraw it.
 */
package com.oa8000.android.concern.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.ListViewAct;
import com.oa8000.android.common.model.ObjectModel;
import com.oa8000.android.common.view.PullToRefreshNormalListViewForCommView;
import com.oa8000.android.concern.adapter.ConcernListAdapter;
import com.oa8000.android.concern.manager.ConcernManager;
import com.oa8000.android.concern.model.ConcernModel;
import com.oa8000.android.contact.activity.ContactDetailActivity;
import com.oa8000.android.contact.activity.ContactShowList;
import com.oa8000.android.diary.activity.DiaryDetailActivity;
import com.oa8000.android.homepage.manager.HomePageManager;
import com.oa8000.android.meeting.activity.MeetingCreateActivity;
import com.oa8000.android.meeting.activity.MeetingDetailActivity;
import com.oa8000.android.meeting.manager.MeetingManager;
import com.oa8000.android.menu.view.MainBottomMenuView;
import com.oa8000.android.message.activity.MessageCreateActivity;
import com.oa8000.android.message.activity.MessageDetailActivity;
import com.oa8000.android.message.activity.MessageShowList;
import com.oa8000.android.report.activity.ReportDetailActivity;
import com.oa8000.android.report.manager.ReportManager;
import com.oa8000.android.schedule.activity.ScheduleDetailActivity;
import com.oa8000.android.sort.model.ClassifyModel;
import com.oa8000.android.sort.model.FiltrateModel;
import com.oa8000.android.sort.model.SortModel;
import com.oa8000.android.task.activity.TaskDetailActivity;
import com.oa8000.android.trace.activity.TraceCooperateDetailActivity;
import com.oa8000.android.trace.activity.TraceDetailActivity;
import com.oa8000.android.trace.activity.TraceRecheckPsActivity;
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.android.util.FunctionIdUtil;
import com.oa8000.android.util.OaPubDateManager;
import com.oa8000.android.util.SortFiltrate;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <pre>
 * 名称:关注列表
 * 功能:关注列表展现
 * </pre>
 */
public class ConcernListActivity extends ListViewAct implements
		SortFiltrate.SortOnItemClickInterface ,SortFiltrate.TitleOnClickInterface,SortFiltrate.ClassifyOnItemClickInterface {
    /**
     * Trace codes matched against the integer parsed from an item's linkModuleType and passed on
     * as the waitFlg extra; GetTraceState maps the server states WAIT, FINISH and ME back to these
     * same values.
     */
    private static final int ALREADY_TRACE_INDEX = 3;
    private static final int MY_APPLY_INDEX = 1;
    public static final int WAIT_TRACE_INDEX = 2;
	/**
	 * 关注列表Adapter
	 */
	private ConcernListAdapter adapter;
	/**
	 * The item last clicked; goToDetailActivity reads its fields and CheckConcernIndexExistsTask
	 * takes its concern list id.
	 */
	private ConcernModel concernModel;
	/**
	 * 存放关注信息的List集合
	 */
	private List<ConcernModel> concernModelList = new ArrayList<ConcernModel>();

    private LinearLayout concernListLayout; // 关注列表布局
    private LinearLayout bottomBgLinearLayout; //最外层布局，阴影
    /**
     * Made visible or hidden by titleOnClick according to the flag it receives.
     */
    private LinearLayout coverLayout; //遮蔽
    /**
     * 底部菜单视图
     */
    private MainBottomMenuView mainBottomMenuView;

    /**
     * Created lazily by getHomePageManager and used only by GetNeedCheckFlgTask.
     */
    private HomePageManager homePageManager;

    /**
     * Created lazily by getPersonalCenterManager. GetConcernListTask reads the page count from
     * this same instance right after a fetch, so list calls must go through that getter.
     */
    private ConcernManager personalCenterManager;

    /**
     * 搜索条件
     */
    private String searchModelString;

	/**
	 * 排序名
	 */
	private String orderName = "createTime";

	/**
	 * 排序方式
	 */
	private String orderType = "desc";

	/**
	 * Page指针
	 */
	private int currentPage = 1;

	//是否分页加载
	private boolean pagingFlag;

	//是否下拉刷新
	private boolean isRefreshingFlg;

	/**
	 * Page总数
	 */
	private int pageCount = 0;

	/**
	 * 进入详情页面类型
	 */
	private String viewType;

	/**
	 * 详情跳转linkId
	 */
	private String linkId;

	/**
	 * 关注list逻辑moduleType
	 */
	private String linkModuleType;

	/**
     * 关注list物理moduleType
     */
    private String linkModuleMenuType;

	/**
	 * 模块functionId
	 */
	private String functionId = null;

    /**
     * 公司通讯录地址functionId
     */
    private String companyContactFunctionId = "FUNCAddress01001";
    /**
     * 公共通讯录地址functionId
     */
    private String publicContactFunctionId = "FUNCAddress01002";
    /**
     * 个人通讯录地址functionId
     */
    private String personalContactFunctionId = "FUNCAddress01003";

    /**
     * 报建阅览权限functionId
     */
    private String checkReportId = "FUNCfile0400102";

    /**
     * Holds no value set in this class.
     */
    private String skipSign;

	/**
	 * 进入详情Activity For Result请求码
	 */
	private int detailForResult = 2;

    /**
     * 筛选数据类型list
     */
    private List<FiltrateModel> filtrateList;
    /**
     * 关注筛选条件
     */
    private FiltrateModel filtrateModel;


    /**
     * Set to the clicked item before each detail launch; refreshDeleteList removes this exact
     * object from the list when a detail screen reports a deletion. Being static, it is shared by
     * every instance of the activity.
     */
    public static ConcernModel passToDetailConcernModel;

    /**
     * 第一次进入标识
     */
    private boolean isFirstInFlg=  true;

	/**
	 * The list views are not built here but in init, which runs from startInitButtomMenu once the
	 * rank flag map arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.concern_list);
		super.initLoadingView();
		// Asks for rank flags under the report function id; the report branch of
		// goToDetailActivity later checks permission against this map.
		permissionManagerUtil.getRankFlgMap(FunctionIdUtil.getFuctionId(R.attr.reportFunctionId,this));
	}

	/**
	 * 初期化关注列表数据
	 */
	private void init(){
        // Every view lookup and listener below must happen before the first GetConcernListTask,
        // since its onPostExecute writes to the adapter, footer and list view.
        moduleNameTextView = (TextView)findViewById(R.id.module_name);
        pullDownImageView = (ImageView)findViewById(R.id.pull_down);
        leftPartLinearLayout = (LinearLayout)findViewById(R.id.left_part_layout);
        leftPartImageView = (ImageView)findViewById(R.id.left_part_img);
        concernListLayout = (LinearLayout)findViewById(R.id.concern_list_layout);
        moduleNameTextView.setText(R.string.menuConcernList);
        pullDownImageView.setVisibility(View.GONE);
        defBottomLinearLayout = (LinearLayout)findViewById(R.id.bottom_menu_layout_default);
        defBottomLinearLayout.setOnClickListener(this);
        changeBottomLinearLayout = (LinearLayout)findViewById(R.id.bottom_menu_layout_change);
        changeBottomLinearLayout.setVisibility(View.GONE);
        // The alternate bottom menu starts hidden and placed at frameHeight.
        changeBottomLinearLayout.setY(frameHeight);
        bottomBgLinearLayout = (LinearLayout)findViewById(R.id.bottom_bg_dis_layout);
        // The menu view clones the default bottom layout into the shadow layout; onActivityResult
        // withdraws it when a request 102 returns.
        mainBottomMenuView = new MainBottomMenuView(ConcernListActivity.this,bottomBgLinearLayout);
        mainBottomMenuView.execCloneLayot(defBottomLinearLayout);
        coverLayout = (LinearLayout)findViewById(R.id.cover_bottom_layout);
        listNoContentImg = (LinearLayout)findViewById(R.id.list_no_content);
		listView = (PullToRefreshNormalListViewForCommView) findViewById(R.id.concern_show_list);
		// The adapter shares concernModelList, yet every later change still calls setData and
		// notifyDataSetChanged before the list redraws.
		adapter = new ConcernListAdapter(ConcernListActivity.this, concernModelList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ConcernItemOnclick());
		listView.setOnScrollListener(new ListViewOnScrollListener());
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		// Pull-down, scroll-to-end and item clicks are the three ways the user drives reloads and
		// navigation from here.
		listView.setOnRefreshListener(new ConcernListActivity.ListViewOnRefresh());
        // Replaces the field's initial value with the id from FunctionIdUtil; this is the key
        // looked up in rankFlgMap for report items.
        checkReportId = FunctionIdUtil.getFuctionId(R.attr.reportOpen,this);

		// First load: page 1, sorted by createTime desc, with no filter or category.
		new GetConcernListTask().execute();

	}

    /**
     * 初期化筛选数据
     */
    public void initFiltrateData(){
        // Builds two filter entries that SortFiltrate shows: a keyword field matched with like on
        // title, and a quick date filter with three choices.
        filtrateList = new ArrayList<FiltrateModel>();
        //关键字筛选
        filtrateModel = new FiltrateModel(getResources().getString(R.string.sortConcernTheme), "editText", "title",
                "String", "like");
        filtrateList.add(filtrateModel);
        //快速筛选
        List<String> dateType = new ArrayList<String>();
        // Labels and values pair by position, so label 0 goes with returnDate(2), label 1 with
        // returnDate(14) and label 2 with returnMonth(); keep both lists in the same order.
        dateType.add(getResources().getString(R.string.sortSearchLastThreeDays));
        dateType.add(getResources().getString(R.string.sortSearchLastTwoWeek));
        dateType.add(getResources().getString(R.string.sortSearchLastMonth));
        List<String> modelList = new ArrayList<String>();
        OaPubDateManager oaPubDateManager = new OaPubDateManager();
        modelList.add(oaPubDateManager.returnDate(2));
        modelList.add(oaPubDateManager.returnDate(14));
        modelList.add(oaPubDateManager.returnMonth());
        // The count 3 matches the three labels and three values added above; today's date is
        // passed as well.
        filtrateModel = new FiltrateModel(getResources().getString(R.string.sortSearchQuictFilter), "shortcut", 3, dateType , modelList , oaPubDateManager.getTodayFormat());
        filtrateList.add(filtrateModel);
    }

    /**
     * 初期化排序数据
     */
    public void initSortListData(){
        // Four sort choices; only the first is marked selected, and it matches the default
        // orderName createTime and orderType desc, so the panel agrees with the first load.
        List<SortModel> sortList = new ArrayList<SortModel>();
        //按照创建时间降序
        sortModel = new SortModel(getResources().getString(R.string.sortTimeDesc), true, "createTime", "desc");
        sortList.add(sortModel);
        //按照创建时间升序
        sortModel = new SortModel(getResources().getString(R.string.sortTimeAsc), false, "createTime", "asc");
        sortList.add(sortModel);
        //按照关注主题降序
        sortModel = new SortModel(getResources().getString(R.string.sortTitleDesc), false, "title", "desc");
        sortList.add(sortModel);
        //按照关注主题升序
        sortModel = new SortModel(getResources().getString(R.string.sortTitleAsc), false, "title", "asc");
        sortList.add(sortModel);

        // SortFiltrate takes filtrateList, so initFiltrateData must run first; GetConcernListTask
        // calls them in that order.
        sortFiltrate = new SortFiltrate(sortList, this, filtrateList, true);
        sortFiltrate.setIsTransparent(true,concernListLayout);
        // This activity receives the sort, category and title callbacks; filter confirm goes to
        // ResetAndSureOnClick.
        sortFiltrate.setSortOnItemClickInterface(this);
        sortFiltrate.setClassifyOnItemClickInterface(this);
        sortFiltrate.setFiltrateResetAndSureInterface(new ConcernListActivity.ResetAndSureOnClick());
        sortFiltrate.setTitleOnClickInterface(this);
    }

    /**
     * 筛选点击查询
     *
     * @param searchModelString 筛选条件
     */
    public void filtrateSureOnClick(String searchModelString) {
        // The list and adapter are emptied at once so old rows vanish while the filtered page 1
        // loads; pagingFlag is false, so the result replaces the list.
        sortFiltrate.hideFiltrate();
        this.searchModelString = searchModelString;
        currentPage = 1;
        concernModelList.clear();
        adapter.setData(concernModelList);
        adapter.notifyDataSetChanged();
        // The loading footer is removed only if present; GetConcernListTask adds it back when the
        // new result is not empty.
        if (listView.getFooterViewsCount()!=0){
            listView.removeFooterView(mLoadingLayout);
        }
        showLoading();

        new GetConcernListTask().execute();
    }

    /**
     * 顶部点击事件
     */
    @Override
    public void titleOnClick(boolean isModifyFlg){
        // The cover is shown while the title panel reports a modify state and hidden otherwise.
        if (isModifyFlg){
            coverLayout.setVisibility(View.VISIBLE);
        } else {
            coverLayout.setVisibility(View.GONE);
        }
    }

	/**
	 * Navigation menu events need no handling on this screen.
	 */
	@Override
	public void handleNavMenu(int type) {
		// no thing
	}

	@Override
	public void sortOnItemClick(SortModel sortModel) {
		// The list is cleared but the adapter is not told; rows are redrawn when the reloaded page
		// 1 arrives.
		orderName = sortModel.getOrderName();
		orderType = sortModel.getOrderType() ;
        currentPage = 1;
        concernModelList.clear();
		refreshList();
	}

    @Override
    public void classifyOnItemClick(ClassifyModel classifyModel) {
        // Both types go straight to getConcernList as filters; they stay null until a category is
        // chosen.
        linkModuleMenuType = classifyModel.getLinkModuleMenuType();
        linkModuleType = classifyModel.getLinkModuleType();
        currentPage = 1;
        concernModelList.clear();
        refreshList();
    }

    /**
	 * 排序刷新List
	 */
	private void refreshList(){
		// Reloads whatever currentPage holds, so each caller sets it first; the loading view is
		// hidden again in GetConcernListTask.onPostExecute.
		showLoading();
		new GetConcernListTask().execute();
	}

	/**
	 * 刷新列表
	 */
	public void listRefresh(){
		// Loads the next page only while one remains. With currentPage 2 and pageCount 3, page 3
		// is fetched with pagingFlag set, so it is appended; with pageCount 0 before any fetch,
		// nothing happens.
		if(currentPage < pageCount){
			currentPage++;
			pagingFlag = true;
			super.setRefreshChange();
			new GetConcernListTask().execute();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without data, only request 102 is handled, by calling reload. With data and RESULT_OK,
		// detail results remove, reload or redraw according to viewType, and a 102 or recheck
		// result finishes the pending bottom menu or trace navigation.
		super.onActivityResult(requestCode, resultCode, data);
        if(data == null){
            if(requestCode == 102){
                reload();
            }
        } else {
            if (resultCode == RESULT_OK) {
                if (requestCode == detailForResult) {
                    // A cancelled follow removes the item without asking the server whether it
                    // still exists (refreshDeleteList with false).
                    if (data!=null&&data.getBooleanExtra("cancelConcernFlg", false)) {
                        refreshDeleteList(false);
                    } else if ("trace".equals(viewType)||"sendDoc".equals(viewType)||"receiveDoc".equals(viewType)) {
                        if (data.getBooleanExtra("isListRefreshFlg",false)||"delete".equals(data.getStringExtra("returnFlag"))){
                            refreshList();
                        }
                    } else if ("calendar".equals(viewType)) {
                        // A calendar detail reports deletion through its own flag; otherwise rows
                        // are just redrawn to pick up edits.
                        if (data.getBooleanExtra("concernDeleteFlg", false)) {
                            refreshDeleteList(true);
                        }else {
                            adapter.setData(concernModelList);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // All remaining types signal deletion with returnFlag set to delete.
                        String returnFlg = data.getStringExtra("returnFlag");
                        if("delete".equals(returnFlg)){
                            refreshDeleteList(true);
                        }else{
                            adapter.setData(concernModelList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }else if(requestCode == 102){
                    boolean flag = data.getBooleanExtra("refresh",false);
                    if (flag){
                        // A fresh menu view is built from the default layout and withdrawn when
                        // the caller asks for refresh; the field created in init stays unchanged.
                        MainBottomMenuView mainBottomMenuView = new MainBottomMenuView(ConcernListActivity.this,bottomBgLinearLayout);
                        mainBottomMenuView.execCloneLayot(defBottomLinearLayout);
                        mainBottomMenuView.witdrawView();
                    }else{
                        mainBottomMenuView.witdrawView();
                    }

                } else if(requestCode == recheckRequestCode){
                    // After the recheck screen returns OK, navigation continues with the saved
                    // recheckTraceFlg.
                    specialSkipAct();
                }
            }
        }
	}

	/**
	 * 刷新删除列表
	 * @param deleteFlg 删除标识(true：移除后检查关注是否仍存在)
	 */
	private void refreshDeleteList(boolean deleteFlg){
		// If the clicked item is in the list and deleteFlg is true, it is removed and
		// CheckConcernIndexExistsTask does the redraw and category reload after the server
		// answers. If deleteFlg is false, or the item is no longer in the list, the redraw and
		// reload happen here at once.
		ConcernModel tempConcernModel = passToDetailConcernModel;
		if (concernModelList.contains(tempConcernModel)){
			concernModelList.remove(tempConcernModel);
			if(deleteFlg){
                new CheckConcernIndexExistsTask().execute();
                return;
            }

		}
        adapter.setData(concernModelList);
        adapter.notifyDataSetChanged();
	    // On the last page the tip shows the loaded count, e.g. five rows with one removed gives a
	    // tip filled with 4.
	    if(currentPage == pageCount){
            listView.setFooterDividersEnabled(true);
            mLoadingTip.setVisibility(View.VISIBLE);
            mLoadingTip.setText(String.format(getString(R.string.commmonLoadingCompleted),concernModelList.size()));
        }
        showLoading();
        if (sortFiltrate!=null){
            // Category counts may change after a removal, so the classify list is refreshed and
            // the categories are fetched again; GetConcernParentCategoryList hides the loading
            // view.
            sortFiltrate.setClassifyModelListRefresh();
        }
        new GetConcernParentCategoryList().execute();
	}

	/**
	 * 关注列表ItemOnclick
	 *
	 */
	private class ConcernItemOnclick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position runs one ahead of the list index, as get uses position - 1, so the test
			// admits positions up to the list size.
			if (position <= concernModelList.size()) {
                concernModel = concernModelList.get(position - 1);
                goToDetailActivity();
			}
		}
	}

	/**
	 * Synchronized because doInBackground threads and the UI thread both call it, so only one
	 * manager, and so one page count, is kept.
	 */
	public synchronized ConcernManager getPersonalCenterManager() {
		if (personalCenterManager == null) {
			personalCenterManager = new ConcernManager(this);
		}
		return personalCenterManager;
	}

    /**
     * 根据类型，跳转详细Activity
     */
    private void goToDetailActivity(){
        // These fields hold the clicked item for the async tasks and onActivityResult, which run
        // after this method returns.
        viewType = concernModel.getLinkModuleMenuType();
        linkId = concernModel.getId();
        passToDetailConcernModel = concernModel;
        functionId = concernModel.getLinkModuleFunctionId();
        String linkModelType = concernModel.getLinkModuleType();
        // traceWaitFlg stays 0 when linkModuleType is null or empty; e.g. "2" parses to
        // WAIT_TRACE_INDEX.
        int traceWaitFlg = 0;
        if (linkModelType != null && !linkModelType.equals("")) {
            traceWaitFlg = Integer.parseInt(linkModelType);
        }
        if ("msg".equals(viewType)) {
            // Message items parse linkModuleType again and set the static module type and name on
            // MessageShowList; codes 1 to 7 each pick a name, and any other value picks the custom
            // module name.
            MessageShowList.MSG_MODULE_TYPE = Integer.parseInt(linkModelType);
            if (MessageShowList.MSG_MODULE_TYPE == 1) {
                MessageShowList.MSG_MODULE_NAME = getResources().getString(
                        R.string.msgShort);
            } else if (MessageShowList.MSG_MODULE_TYPE == 2) {
                MessageShowList.MSG_MODULE_NAME = getResources().getString(
                        R.string.msgNotice);
            } else if (MessageShowList.MSG_MODULE_TYPE == 3) {
                MessageShowList.MSG_MODULE_NAME = getResources().getString(
                        R.string.msgNews);
            } else if (MessageShowList.MSG_MODULE_TYPE == 4) {
                MessageShowList.MSG_MODULE_NAME = getResources().getString(
                        R.string.msgAnnounce);
            } else if (MessageShowList.MSG_MODULE_TYPE == 5) {
                MessageShowList.MSG_MODULE_NAME = getResources().getString(
                        R.string.msgImgNews);
            } else if (MessageShowList.MSG_MODULE_TYPE == 6) {
                MessageShowList.MSG_MODULE_NAME = getResources().getString(
                        R.string.msgFile);
            } else if (MessageShowList.MSG_MODULE_TYPE == 7) {
                MessageShowList.MSG_MODULE_NAME = getResources().getString(
                        R.string.msgHeadlineNews);
            } else {
                MessageShowList.MSG_MODULE_NAME = getResources().getString(
                        R.string.msgCustomModle);
            }
            Intent intent = new Intent(ConcernListActivity.this,
                    MessageDetailActivity.class);
            intent.putExtra("msgId", linkId);
            intent.putExtra("functionId", functionId);
            startActivityForResult(intent,
                    detailForResult);
        } else if ("calendar".equals(viewType)) {
            // Calendar details get their arguments in a Bundle, with concernFlg passed as the
            // string true and an empty child id.
            Intent intent = new Intent(ConcernListActivity.this,
                    ScheduleDetailActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("calendarDetailId", linkId);
            mBundle.putString("concernFlg", "true");
            mBundle.putString("calendarChildId", "");
            intent.putExtras(mBundle);

            startActivityForResult(intent,
                    detailForResult);
        } else if ("trace".equals(viewType)) {
            // 判断是否消息协同过来的
            if(linkId.startsWith("Msg") || linkId.startsWith("msg")){
                showLoading();
                new GetTraceState(false).execute();
            }else if(linkId.startsWith("MEETIN")){ //从会议协同过来的
                showLoading();
                new GetTraceState(false).execute();
            }else{
                // traceMark is 0 for plain traces; specialSkipAct sets 1 for sendDoc and 2 for
                // receiveDoc.
                App.traceMark = 0;
                Intent intent = new Intent(ConcernListActivity.this,
                        TraceDetailActivity.class);
                intent.putExtra("traceInstanceIndexId", linkId);
                intent.putExtra("concernFlg", true);
                intent.putExtra("traceState", -1);
                intent.putExtra("functionId", functionId);

                // The wait, done and my-apply codes first ask the server whether the instance is
                // cooperative. The loading view stays up until GetTraceCooperateState or
                // GetTraceState hides it.
                if (traceWaitFlg == WAIT_TRACE_INDEX || traceWaitFlg == ALREADY_TRACE_INDEX || traceWaitFlg == MY_APPLY_INDEX) {
                    showLoading();
                    // The intent built above is not used on this path; GetTraceCooperateState
                    // builds its own with the same extras.
                    new GetTraceCooperateState(traceWaitFlg).execute();
                } else {
                    intent.putExtra("waitFlg",
                            traceWaitFlg);
                    startActivityForResult(intent,
                            detailForResult);
                }

            }
        } else if("meeting".equals(viewType)||"meetingSummary".equals(viewType)){
            // Meeting items open directly; summary items first need the meeting id, which
            // GetMeetingIdBySummaryId looks up.
            if ("meeting".equals(viewType)) {
                Intent intent = new Intent(ConcernListActivity.this,
                        MeetingDetailActivity.class);
                intent.putExtra("meetingId", linkId);
                intent.putExtra("type", "meeting");
                intent.putExtra("activityType", "ConcernListActivity");
                intent.putExtra("functionId", functionId);
                startActivityForResult(intent,
                        detailForResult);
            }else{
                new GetMeetingIdBySummaryId(functionId,linkId).execute();
            }
        } else if ("contact".equals(viewType)) {
            Intent intent = new Intent(ConcernListActivity.this,
                    ContactDetailActivity.class);
            // modelTypeTemp stays -1 when functionId matches none of the three contact ids.
            int modelTypeTemp = -1;
            if (functionId.equals(companyContactFunctionId)) {
                modelTypeTemp = ContactShowList.COMPANY_INDEX;
            } else if (functionId.equals(publicContactFunctionId)) {
                modelTypeTemp = ContactShowList.PUBLIC_INDEX;
            } else if (functionId.equals(personalContactFunctionId)) {
                modelTypeTemp = ContactShowList.PERSONAL_INDEX;
            }
            intent.putExtra("activityType", "ConcernListActivity");
            intent.putExtra("type", modelTypeTemp);
            intent.putExtra("contactUserId", linkId);
            intent.putExtra("functionId", functionId);
            startActivityForResult(intent,
                    detailForResult);

        } else if ("diary".equals(viewType)) {
            Intent intent = new Intent(ConcernListActivity.this,
                    DiaryDetailActivity.class);
            intent.putExtra("diaryId", linkId);
            intent.putExtra("functionId", functionId);
            startActivityForResult(intent,
                    detailForResult);
        } else if ("report".equals(viewType)) {
            // With no rankFlgMap entry for checkReportId nothing happens; with an entry, the rank
            // flag decides between fetching the report URL and showing a no-permission toast.
            if (rankFlgMap != null && rankFlgMap.get(checkReportId) != null) {
                if (rankFlgMap.get(checkReportId).isRankFlg()) {
                    new ReportUrlGetTask().execute(linkId);
                } else {
                    Toast.makeText(this,
                            getResources().getString(R.string.reportNoCheckPermission), Toast.LENGTH_SHORT).show();
                }
            }
        } else if ("task".equals(viewType)) {
            Intent intent = new Intent(ConcernListActivity.this,
                    TaskDetailActivity.class);
            intent.putExtra("taskId", linkId);
            intent.putExtra("functionId", functionId);
            startActivityForResult(intent,
                    detailForResult);
        }else if("sendDoc".equals(viewType)){
            // The code is saved in a field because specialSkipAct may only run later, after the
            // recheck screen returns through onActivityResult.
            recheckTraceFlg = traceWaitFlg;
            // When this version flag is set, the server is asked whether a recheck is needed
            // before opening the document.
            if (App.versionControlMap.get("version7_5ForPhone")) {
                new GetNeedCheckFlgTask().execute();
            }else {
                specialSkipAct();
            }
        }else if("receiveDoc".equals(viewType)){
            recheckTraceFlg = traceWaitFlg;
            if (App.versionControlMap.get("version7_5ForPhone")) {
                new GetNeedCheckFlgTask().execute();
            }else {
                specialSkipAct();
            }
        }
    }

    private void specialSkipAct(){
        // Reached for sendDoc and receiveDoc items, either directly or after the recheck step.
        Intent intent = new Intent(ConcernListActivity.this,
                TraceDetailActivity.class);
        intent.putExtra("traceInstanceIndexId", linkId);
        intent.putExtra("concernFlg", true);
        intent.putExtra("traceState", -1);
        intent.putExtra("functionId", functionId);
        if("receiveDoc".equals(viewType)){
            App.traceMark = 2;
        }else if("sendDoc".equals(viewType)){
            App.traceMark = 1;
        }
        // The wait code asks the server for the current state instead of passing waitFlg on.
        // Other codes open the detail directly with that code.
        if(recheckTraceFlg == WAIT_TRACE_INDEX){
            // GetTraceState builds its own intent with the same extras, so the one prepared here
            // is only used on the else path.
            new GetTraceState(false).execute();
        }else {
            intent.putExtra("waitFlg",
                    recheckTraceFlg);
            startActivityForResult(intent, detailForResult);
        }
    }
	/**
	 * 取得关注信息
	 *
	 */
	private class GetConcernListTask extends AsyncTask<String, String, List<ConcernModel>> {

		@Override
		protected List<ConcernModel> doInBackground(String... params) {

			// Fields are read when the task runs, so the sort, category, filter and page set just
			// before execute all apply.
			return getPersonalCenterManager().getConcernList(
                    linkModuleMenuType,
                    linkModuleType,
                    searchModelString,
					currentPage,
					orderName,
					orderType,
					""
			);
		}

        @Override
		protected void onPostExecute(List<ConcernModel> result) {
			super.onPostExecute(result);
            // Runs once: the filter and sort panels are built from the first result, then the
            // category list is loaded to fill them.
            if (isFirstInFlg){
                isFirstInFlg = false;
                initFiltrateData();
                initSortListData();
                //初次进入,初始化筛选和排序
                showLoading();
                new GetConcernParentCategoryList().execute();
            }
			// initBottomFlg is consumed here so the footer is added only once.
			if(initBottomFlg){
				initBottomFlg = false;
				addFooterView();
			}
// A null result removes the footer, hides the loading view and ends the pull refresh. The list is
// left as it was.
if (result == null) {
    listView.removeFooterView(mLoadingLayout);
    if (pagingFlag) {
        // A failed next-page fetch steps currentPage back, so a later scroll retries the same
        // page.
        currentPage--;
    }
    pagingFlag = false;
    isRefreshingFlg = false;
    hideLoading();
    listView.onRefreshComplete();
} else {
    // An empty page drops the loading footer; a non-empty one adds it back if a filter confirm had
    // removed it.
    if (result.size() == 0) {
        listView.removeFooterView(mLoadingLayout);
    } else {
        if(listView.getFooterViewsCount() == 0){
            listView.addFooterView(mLoadingLayout);
        }
    }
    hideLoading();
    if (mLoadingPrg != null) {
        mLoadingPrg.setVisibility(View.GONE);
    }
    // A next-page result is appended; any other result replaces the list, as sort, filter,
    // category and pull refresh all reload from page 1.
    if (pagingFlag) {
        pagingFlag = false;
        concernModelList.addAll(result);
    } else {
        concernModelList.clear();
        concernModelList.addAll(result);
    }

    // Clearing this lets the next pull start a refresh again. It is also cleared on a null
    // result.
    if (isRefreshingFlg) {
        isRefreshingFlg = false;
    }

    // Read after every successful fetch so listRefresh knows whether another page remains.
    pageCount = getPersonalCenterManager()
            .getConcernListPageCount();
    listNoContentShowImg(concernModelList);
    adapter.setData(concernModelList);
    adapter.notifyDataSetChanged();
    listView.onRefreshComplete();
    // On the last page the tip shows the total, e.g. pageCount 3 with 25 rows loaded fills the tip
    // with 25.
    if(currentPage == pageCount){
        listView.setFooterDividersEnabled(true);
        mLoadingTip.setVisibility(View.VISIBLE);
        mLoadingTip.setText(String.format(getString(R.string.commmonLoadingCompleted),concernModelList.size()));
    }
}

        }
	}
	/**
	 * ListView Pull刷新事件
	 */
	class ListViewOnRefresh implements PullToRefreshNormalListViewForCommView.OnRefreshListener {
		@Override
		public void onRefresh() {
			// A pull while a refresh is running only ends the pull animation; otherwise page 1 is
			// reloaded and replaces the list.
			if (!isRefreshingFlg) {
				isRefreshingFlg = true;
				currentPage = 1;
				refreshList();
			} else {
				listView.onRefreshComplete();
			}
		}
	}

    /**
     * ListView无限加载
     */
    private class ListViewOnScrollListener implements AbsListView.OnScrollListener {
        /**
         * Remember the last bottom position seen, so reaching the end sets lastRows once and the
         * idle state then loads the next page.
         */
        private int lastSavedFirst = -1;
        private int lastSavedVisible = -1;
        private boolean lastRows = false;

        public void onScrollStateChanged(AbsListView view,int scrollState) {
            // Loading waits until scrolling stops at the end of the list, so a fling past the end
            // starts at most one fetch.
            if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
               lastRows){
                listRefresh();
                lastRows = false;
            }
        }

        public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
            // True only when the list is longer than the screen and its last row is visible.
            if(visibleItemCount < totalItemCount &&
                    firstVisibleItem + visibleItemCount == totalItemCount){
                // First time at the bottom: firstVisibleItem is above -1 but visibleItemCount is
                // not below -1, so the else branch saves the position and sets lastRows. E.g. 20
                // rows, 8 visible, first 12: 12 + 8 = 20, so (12, 8) is saved and page 2 loads on
                // idle.
                if(firstVisibleItem > lastSavedFirst &&
                        visibleItemCount < lastSavedVisible){
                    lastSavedFirst = firstVisibleItem;
                    lastSavedVisible = visibleItemCount;
                } else if(firstVisibleItem == lastSavedFirst && currentPage != 1){

                } else {
                    lastSavedFirst = firstVisibleItem;
                    lastSavedVisible = visibleItemCount;
                    lastRows = true;
                }
            }
        }
    }

    /**
     * Lazily created, like getPersonalCenterManager, and synchronized for the same reason.
     */
    public synchronized HomePageManager getHomePageManager() {
        if (homePageManager == null) {
            homePageManager = new HomePageManager(this);
        }
        return homePageManager;
    }

    /**
     * This screen has no extended list edit content to handle.
     */
    @Override
    protected void getExListEditContent(Intent intent) {

    }
    /**
      * 保存权限数据并初期化画面
      * @param rankFlgMap
      * @param menuList
      */
    @Override
    public void startInitButtomMenu(HashMap<String ,ObjectModel> rankFlgMap, List<ObjectModel> menuList) {
        // The map is stored before init so a click on a report item can check permission; init
        // then builds the views and starts the first load.
        this.rankFlgMap = rankFlgMap;
        init();
    }

    /**
     * 报建查阅
     */
    private class ReportUrlGetTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // The URL for linkId is fetched off the UI thread; a null result opens nothing.
            ReportManager reportManager = new ReportManager();
            return reportManager.getFileReportUrl(params[0]);
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                Intent intent = new Intent();
                intent.setClass(ConcernListActivity.this, ReportDetailActivity.class);
                intent.putExtra("url", result);
                startActivityAnim(intent);
            }

        }
    }

    protected class CheckConcernIndexExistsTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Asks about the clicked item's concern list id; onPostExecute tests only whether the
            // answer is null, not its text.
            return getPersonalCenterManager().checkConcernIndexExists(concernModel.getConcernListId(),"");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On a non-null answer this repeats the redraw, last-page tip and category reload of
            // refreshDeleteList; on null nothing is redrawn.
            if (result!=null){
                listNoContentShowImg(concernModelList);
                adapter.setData(concernModelList);
                adapter.notifyDataSetChanged();
                if(currentPage == pageCount){
                    listView.setFooterDividersEnabled(true);
                    mLoadingTip.setVisibility(View.VISIBLE);
                    mLoadingTip.setText(String.format(getString(R.string.commmonLoadingCompleted),concernModelList.size()));
                }
                showLoading();
                if (sortFiltrate!=null){
                    sortFiltrate.setClassifyModelListRefresh();
                }
                new GetConcernParentCategoryList().execute();
            }
        }
    }

    /**
     * 查询关注类别
     */
    private class GetConcernParentCategoryList extends AsyncTask<String, String, List<ClassifyModel>> {

        @Override
        protected List<ClassifyModel> doInBackground(String... params) {
            // Fetches the top-level follow categories with their sub-categories.
            return getPersonalCenterManager().getConcernParentCategoryList("");
        }

        @Override
        protected void onPostExecute(List<ClassifyModel> result) {
            // Hides the loading view shown by whichever step started this task.
            hideLoading();
            super.onPostExecute(result);
            // When sortFiltrate is still null the result is dropped; the first load builds
            // sortFiltrate before starting this task.
            if (sortFiltrate!=null){
                // Re-marks the previous choice in the new list: the first parent whose menu type
                // matches is checked, and if a child with the same module type exists it is
                // checked too and passed with its siblings. E.g. a matching parent with no
                // matching child breaks out and is passed with a null child list.
                if (sortFiltrate.parentClassifyModel!=null && result != null){
                    // 选中第一个匹配的父类别，子类别也匹配时一并选中
                    for (ClassifyModel parent : result){
                        if (parent.getLinkModuleMenuType().equals(sortFiltrate.parentClassifyModel.getLinkModuleMenuType())){
                            parent.setCheckFlg(true);
                            List<ClassifyModel> childList = parent.getSubClassifyList();
                            if (sortFiltrate.childClassifyModel!=null&&childList!=null&&!childList.isEmpty()){
                                for (ClassifyModel child : childList) {
                                    if (sortFiltrate.childClassifyModel.getLinkModuleType()
                                            .equals(child.getLinkModuleType())) {
                                        child.setCheckFlg(true);
                                        sortFiltrate.setClassifyModelList(result,childList);
                                        return;
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
                sortFiltrate.setClassifyModelList(result, null);
            }
        }
    }

    /**
     * 根据会议纪要的Id来获取会议的Id
     */
    private class GetMeetingIdBySummaryId extends AsyncTask<String, String, String> {
        /**
         * Held in the task because the activity's functionId field may change before onPostExecute
         * runs.
         */
        private String functionId;
        private String summaryId;
        public GetMeetingIdBySummaryId(String functionId, String summaryId) {
            this.functionId = functionId;
            this.summaryId = summaryId;
        }

        @Override
        protected String doInBackground(String... params) {
            // A null meeting id opens nothing.
            return new MeetingManager().getMeetingIdBySummaryId(summaryId, "");
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            if (result != null) {
                Intent intent = new Intent(ConcernListActivity.this,
                        MeetingDetailActivity.class);
                intent.putExtra("meetingId", result);
                intent.putExtra("type", "summary");
                intent.putExtra("activityType", "ConcernListActivity");
                intent.putExtra("functionId", functionId);
                startActivityForResult(intent,
                        detailForResult);
            }

        }
    }

    /**
     * 获取协同信息状态
     */
    private class GetTraceState extends AsyncTask<String, Void, String> {
        /**
         * When true, the trace opens in TraceCooperateDetailActivity instead of
         * TraceDetailActivity.
         */
        private boolean isCooperateFlg;
        public GetTraceState(boolean isCooperateFlg) {
            this.isCooperateFlg = isCooperateFlg;
        }

        @Override
        protected String doInBackground(String... params) {
            TraceManager traceManager = new TraceManager();
            // linkId is read from the activity when the task runs, not captured at construction.
            return traceManager.getJumpToPageForAttention(linkId, "");
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The loading view shown before this task, or before GetTraceCooperateState, is hidden
            // here even when the result is null.
            hideLoading();
            if (result != null) {
                // 判断是否消息协同过来的
                if(linkId.startsWith("Msg") || linkId.startsWith("msg")){

                    // A message trace still waiting opens the message create screen; any other
                    // state opens the message detail. Neither is started for a result, so
                    // onActivityResult does not refresh the list for them.
                    if("WAIT".equals(result)){
                        Bundle b = new Bundle();
                        b.putString("msgId", linkId);
                        b.putBoolean("isMessageTrace", true);
                        Intent intent = new Intent(ConcernListActivity.this,
                                MessageCreateActivity.class);
                        intent.putExtra("bundle", b);
                        startActivityAnim(intent);
                    }else{
                        Intent intent = new Intent(ConcernListActivity.this,
                                MessageDetailActivity.class);
                        intent.putExtra("msgId", linkId);
                        intent.putExtra("isFromDocFlg", true);
                        startActivityAnim(intent);
                    }
                }else if(linkId.startsWith("MEETIN")){
                    // Meeting traces follow the same rule: WAIT opens the meeting create screen,
                    // any other state the meeting detail.
                    if("WAIT".equals(result)){
                        Intent intent = new Intent(ConcernListActivity.this,
                                MeetingCreateActivity.class);
                        intent.putExtra("meetingId", linkId);
                        intent.putExtra("type", "trace");

                        startActivityAnim(intent);
                    }else{
                        Intent intent = new Intent(ConcernListActivity.this,
                                MeetingDetailActivity.class);
                        intent.putExtra("meetingId", linkId);
                        intent.putExtra("type", "trace");
                        intent.putExtra("isFromDocFlg", true);

                        startActivityAnim(intent);
                    }
                }else {
                    Intent intent;
                    if (isCooperateFlg) {
                        intent = new Intent(ConcernListActivity.this, TraceCooperateDetailActivity.class);
                    } else {
                        intent = new Intent(ConcernListActivity.this, TraceDetailActivity.class);
                    }
                    intent.putExtra("traceInstanceIndexId", linkId);
                    intent.putExtra("concernFlg", true);
                    intent.putExtra("traceState", -1);
                    intent.putExtra("functionId", functionId);

                    // Server states map to waitFlg codes. Any other state sends fromWhere 9
                    // instead.
                    if ("WAIT".equals(result)){
                        intent.putExtra("waitFlg", WAIT_TRACE_INDEX);
                    } else if ("FINISH".equals(result)) {
                        intent.putExtra("waitFlg", ALREADY_TRACE_INDEX);
                    } else if("ME".equals(result)) {
                        intent.putExtra("waitFlg", MY_APPLY_INDEX);
                    } else {
                        intent.putExtra("fromWhere", 9);
                    }
                    startActivityForResult(intent,
                            detailForResult);
                }
            }
        }
    }

    /**
     * 获取协同信息状态(协同)
     */
    private class GetTraceCooperateState extends AsyncTask<String, Void, String> {
        /**
         * The code parsed from the clicked item: WAIT_TRACE_INDEX, ALREADY_TRACE_INDEX or
         * MY_APPLY_INDEX.
         */
        private int waitFlg;
        public GetTraceCooperateState(int waitFlg) {
            this.waitFlg = waitFlg;
        }

        @Override
        protected String doInBackground(String... params) {
            TraceManager traceManager = new TraceManager();
            // The answer is compared with the string true; any other value, null included, counts
            // as not cooperative.
            return traceManager.checkInstanceIndexCoordType(linkId);
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // For the wait code, the cooperative flag is passed on and the server state picks the
            // final waitFlg. The my-apply and done codes open directly with their own code.
            if (waitFlg == WAIT_TRACE_INDEX) {
                if ("true".equals(result)) {
                    new GetTraceState(true).execute();
                } else {
                    new GetTraceState(false).execute();
                }
            } else {
                // The loading view is hidden here only on this path; on the wait path
                // GetTraceState hides it.
                hideLoading();
                Intent intent;
                if ("true".equals(result)) {
                    intent = new Intent(ConcernListActivity.this, TraceCooperateDetailActivity.class);
                } else {
                    intent = new Intent(ConcernListActivity.this, TraceDetailActivity.class);
                }
                intent.putExtra("traceInstanceIndexId", linkId);
                intent.putExtra("concernFlg", true);
                intent.putExtra("traceState", -1);
                intent.putExtra("functionId", functionId);
                intent.putExtra("waitFlg", waitFlg);
                startActivityForResult(intent,
                        detailForResult);
            }
        }
    }

    /**
     * 权限,确认是否需要再次验证.
     */
    private int recheckTraceFlg;
    /**
     * Kept apart from detailForResult 2 and request 102 so onActivityResult can tell the recheck
     * result from the others.
     */
    private int recheckRequestCode = 101;
    private class GetNeedCheckFlgTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Asks whether the document behind linkId needs a recheck before it can be opened.
            return getHomePageManager().getNeedCheckFlg(linkId);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result!=null){
                // YES opens the recheck screen for a result; specialSkipAct then runs from
                // onActivityResult. Any other non-null answer opens the document at once, and null
                // shows an error toast.
                if("YES".equals(result)){
                    Intent intent = new Intent();
                    intent.setClass(ConcernListActivity.this, TraceRecheckPsActivity.class);
                    intent.putExtra("id", linkId);
                    startActivityForResult(intent,recheckRequestCode);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }else{
                    specialSkipAct();
                }
            }else {
                Toast.makeText(ConcernListActivity.this,R.string.traceOperateErr,Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * 关注筛选排序确定/重置点击事件
     */
    private class ResetAndSureOnClick implements SortFiltrate.FiltrateResetAndSureInterface {

        @Override
        public void resetAndSureOnClick(View v, String searchModelString) {
            // Only the confirm button is handled; any other id, reset included, does nothing here.
            switch (v.getId()) {
                case R.id.filtrate_sure:
                    filtrateSureOnClick(searchModelString);
                    break;
                default:
                    break;
            }
        }
    }
}
