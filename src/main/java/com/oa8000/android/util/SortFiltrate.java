/*
 * Drives a bar of dropdown panels above a list: sort, filter, a two-level category picker and an
 * optional system-message picker. Each title tap goes through onClick to a toggle method that
 * opens its panel, pushes every other panel off-screen, clears the other open flags and tells the
 * host through titleOnClick. Filter rows come from FiltrateListAdapter, which calls back here to
 * open a people picker or a PopuJar list; the chosen values are written back into the row that
 * asked. On confirm or on a system-message pick, the adapter's SearchModel list goes through
 * changeJson, and the JSON text reaches the host through its callback. The constructors bind views
 * from a given view or from the activity, then execOperation wires listeners and adapters, so
 * classifyFlg, systemMsgFlg and the lists must be set before initLayout runs.
 */
package com.oa8000.android.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.common.adapter.PopuJarCommonAdapter;
import com.oa8000.android.message.model.SearchModel;
import com.oa8000.android.popmenu.PopuItem;
import com.oa8000.android.popmenu.PopuJar;
import com.oa8000.android.selection.activity.SelectPeopleFirstActivity;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.selection.model.SelectionRightsModel;
import com.oa8000.android.sort.adapter.ChildCategoryListAdapter;
import com.oa8000.android.sort.adapter.FiltrateListAdapter;
import com.oa8000.android.sort.adapter.ParentCategoryListAdapter;
import com.oa8000.android.sort.adapter.SortListAdapter;
import com.oa8000.android.sort.adapter.SystemListAdapter;
import com.oa8000.android.sort.model.ClassifyModel;
import com.oa8000.android.sort.model.FiltrateAdapterModel;
import com.oa8000.android.sort.model.FiltrateModel;
import com.oa8000.android.sort.model.FiltratePassModel;
import com.oa8000.android.sort.model.SortModel;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表的下拉排序、筛选、分类
 */
public class SortFiltrate extends PopupWindows implements View.OnClickListener, PopupWindow.OnDismissListener, FiltrateListAdapter.SenderOnClickInterface, FiltrateListAdapter.OPenPoPuOnClickInterface, PopuJar.OnPopuItemClickListener, PopuJar.PopuJarOnDismissListener{

    /**
     * Host screen, used for view lookups, colours, the display height that hides panels, and for
     * starting the people picker.
     */
    private Activity activity;

    private LinearLayout sortLayout;
    private LinearLayout filtrateLayout;
    private LinearLayout filScrollLayout;
    private LinearLayout titleLayout;
    private LinearLayout sortTitleLayout;
    private LinearLayout filtrateTitleLayout;
    private LinearLayout systemMsgTitleLayout;
    private LinearLayout classifyTitleLayout;
    private LinearLayout systemMsgLayout;
    private LinearLayout classifyLayout;
    private LinearLayout loadingLayout;
    private TextView sortTitleTextView;
    private TextView systemMsgTitleTextView;
    private TextView filtrateTitleTextView;
    private TextView classifyTitleTextView;
    private ImageView sortImageView;
    private ImageView filtrateImageView;
    private ImageView systemSendImageView;
    private ImageView classifyImageView;
    private ClassifyOnItemClickInterface classifyOnItemClickInterface;
    private SystemMsgOnItemClickInterface systemMsgOnItemClickInterface;
    private SortOnItemClickInterface sortOnItemClickInterface;
    private TextView coverTextView;
    private TextView resetTextView;
    private TextView sureTextView;
    private ListView sortListView;
    private ListView systemMsgListView;
    private ListView classifyParentListView;
    /**
     * Latest list of search conditions taken from the filter adapter. It is replaced on each
     * confirm and on each system-message pick, then serialised into searchModelString.
     */
    public List<SearchModel> jsonListBack =new ArrayList<>();//filterListAdapter返回值
    /**
     * JSON text of jsonListBack built by changeJson. The reset and sure callbacks receive it, and
     * so does the system-message callback.
     */
    private String searchModelString = "";
    /**
     * Titles shown in the PopuJar, kept index for index with popuItems. It is cleared and rebuilt
     * on every openPopuOnclick and read by position in onItemClick.
     */
    private List<String> themeList = new ArrayList<>();
    private List<PopuItem> popuItems;//三级下拉列表
    /**
     * Items ticked in the last multi-select popup. They are put back into popuItems when that
     * popup opens again.
     */
    private List<PopuItem> selectPopuItems = new ArrayList<>();
    public ClassifyModel parentClassifyModel;
    public ClassifyModel childClassifyModel;
    /**
     * True once a final category is chosen, either a parent with no children or any child. While
     * false, reopening the category panel clears every check and empties the child list.
     */
    private boolean saveCheckStateFlg;
    private ListView classifyChildListView;
    private PopuJarCommonAdapter popuJarAdapter;
    private PopuJar popuJar;
    /**
     * Ids from the last popup choice. In multi-select mode they are joined with ';', and they are
     * null after the popup reports position -1.
     */
    private String popuSelectIdStr;
    private String popuSelectNameStr;
    private GetPopuSelectIdInterface popuSelectIdInterface;
    /**
     * Every filter row with its holder, handed over by the adapter in setFiltrateModel.
     * onItemClick scans it to blank linked popup rows.
     */
    private List<FiltrateAdapterModel> filtrateViewHolderList = new ArrayList<>();
    /**
     * Row whose popup is open. setPopuSelection writes the picked names and ids into it.
     */
    private FiltrateListAdapter.PopuViewHolder popuViewHolder;
    /**
     * Row whose people picker was launched. setSelection writes the picked people into it.
     */
    private FiltrateListAdapter.TextViewHolder textViewHolder;
    private SelectionRightsModel selectRights;
    private List<SelectionPeopleModel> choosePerList;
    private List<SelectionPeopleModel> selectedList;
    private String selectionNameStr;
    private String selectionIdStr;

    private boolean isTransparent;
    private View view = null; //弹出的对象
    /**
     * Measured once by AnimOnGlobalLayoutListener after the title bar's first layout pass.
     */
    private int titleHeight; //标题高度
    /**
     * Measured once by AnimOnGlobalLayoutListener after the filter panel's first layout pass.
     */
    private int filtrateHeight; //筛选条件高度
    private boolean isSortFlg; //记录排序的状态
    private boolean isFiltrateflg; //记录是否筛选状态
    private boolean isClassifyFlg; //记录是否分类状态
    private boolean isSystemFlg; //记录是否系统消息状态
    /**
     * Makes the category title visible and clickable. It is read by execOperation, so it only
     * takes effect when set before initLayout, as the constructors do.
     */
    private boolean classifyFlg;
    private boolean systemMsgFlg;
    private FiltrateModel filtrateModel; //当前筛选条件
    private TitleOnClickInterface titleOnClickInterface;
    private FiltrateResetAndSureInterface filtrateResetAndSureInterface;
    private NoFiltratePermissionInterface noFiltratePermissionInterface;
    private List<SortModel> sortList;
    public SortListAdapter sortListAdapter;
    private ListView filtrateListView;
    private OnDismissListener mDismissListener;
    private FiltrateListAdapter filtrateListAdapter;
    private List<SortModel> systemSendList = new ArrayList<>();
    public SystemListAdapter systemListAdapter;
    private List<ClassifyModel> classifyModelList;//分类目录
    private ParentCategoryListAdapter parentCategoryListAdapter;
    private ChildCategoryListAdapter childCategoryListAdapter;
    private List<FiltrateModel> filtrateList; //筛选内容list

    private boolean batchOperationFlg;//当前是否是批量操作，批量操作时筛选排序不可用

    /**
     * The index constants match the order in which execOperation adds rows to systemSendList: 0
     * all, 1 system only, 2 non-system only.
     */
    private static final int SYS_MSG_INDEX = 1;
    private static final int NOT_SYS_MSG_INDEX = 2;
    private static final int ALL_MSG_INDEX = 0;

    /**
     * Row last picked in the system-message dropdown, starting at 0 (all). sureOnClick branches on
     * it, and sureOnClick sets it back to 0 when a sender condition is present.
     */
    private int systemMsgIndex;
    private String canNotCauseChangeIndex;

    /**
     * 构建函数
     * 适用于全部带有筛选的共通
     */
    public SortFiltrate(View view, List<SortModel> sortList, Activity activity, List<FiltrateModel> filtrateList) {
        // Finds views inside the given view. That lookup skips the system-message views, so those
        // fields stay null here and the null checks in sortOnClick, filtrateOnClick and
        // hideSystemSend cover it. No category list is passed, so category adapters wait for
        // setClassifyModelList.
        super(activity);
        this.view = view;
        this.sortList = sortList;
        this.activity = activity;
        this.filtrateList = filtrateList;
        initLayout();
        changeColor();
    }

    /**
     * 新建一个without filtrateList empty
     *
     * @param sortList
     * @param activity
     */
    public SortFiltrate(List<SortModel> sortList, Activity activity) {
        // Has no filter list, so changeColor is not called and a tap on the filter title goes to
        // noFiltratePermission instead of opening a panel.
        super(activity);
        this.sortList = sortList;
        this.activity = activity;
        initLayout(activity);
    }

    /**
     * 新建一个without classifyModelList empty
     *
     * @param sortList
     * @param activity
     */
    public SortFiltrate(List<SortModel> sortList, Activity activity, List<FiltrateModel> filtrateList) {
        // Finds views in the activity itself, including the system-message views that the
        // view-based lookup skips.
        super(activity);
        this.sortList = sortList;
        this.activity = activity;
        this.filtrateList = filtrateList;
        initLayout(activity);
        changeColor();
    }

    /**
     * 分类修改默认按照分类列表显示
     *
     * @param sortList
     * @param activity
     * @param filtrateList 筛选frgment数据源
     * @param classifyModelList 分类数据源
     */
    public SortFiltrate(List<SortModel> sortList, Activity activity, List<FiltrateModel> filtrateList,
                        List<ClassifyModel> classifyModelList) {
        // The category list is assigned before initLayout, so execOperation builds the parent and
        // child adapters at once instead of waiting for setClassifyModelList.
        super(activity);
        this.sortList = sortList;
        this.activity = activity;
        this.filtrateList = filtrateList;
        this.classifyModelList = classifyModelList;
        initLayout(activity);
        changeColor();
    }

    /**
     * 是否有分类目录的筛选（分类：新分类  ...）
     */
    public SortFiltrate(List<SortModel> sortList, Activity activity, List<FiltrateModel> filtrateList, boolean classifyFlg) {
        // classifyFlg is assigned before initLayout so that execOperation shows the category title
        // and hooks up its click.
        super(activity);
        this.sortList = sortList;
        this.activity = activity;
        this.filtrateList = filtrateList;
        this.classifyFlg = classifyFlg;
        initLayout(activity);
        changeColor();
    }

    /**
     * 是否有分类目录的筛选  系统消息的下拉框（分类：新分类  ...）（消息：系统消息）
     * 选择系统消息显示系统消息的筛选条件
     * 点击其他的模块隐藏系统消息布局及筛选条件
     */
    public SortFiltrate(List<SortModel> sortList, Activity activity, List<FiltrateModel> filtrateList, boolean classifyFlg, boolean systemMsgFlg) {
        // Both flags are assigned before initLayout. The system-message dropdown is filled with
        // its three rows only in this constructor path.
        super(activity);
        this.sortList = sortList;
        this.activity = activity;
        this.filtrateList = filtrateList;
        this.classifyFlg = classifyFlg;
        this.systemMsgFlg = systemMsgFlg;
        initLayout(activity);
        changeColor();
    }

    /**
     * Shows the loading view while category data is fetched. setClassifyModelList hides it again.
     */
    public void setClassifyModelListRefresh() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only stores the flag, because execOperation has already run. The title and rows are not
     * added by this call; the flag now only decides whether an outside tap also hides the
     * system-message panel.
     */
    public void setSytemMsgShow(boolean systemMsgFlg) {
        this.systemMsgFlg = systemMsgFlg;
    }

    /**
     * Installs category data that arrived after construction. A null or empty list only hides the
     * loading view and leaves the earlier adapters as they were. The child rows are restored only
     * when a child was already chosen (childClassifyModel set), so a fresh load shows no second
     * level until a parent is tapped.
     */
    public void setClassifyModelList(List<ClassifyModel> classifyModelList, List<ClassifyModel> childClassifyModelList) {
        this.classifyModelList = classifyModelList;
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        if (classifyModelList != null && !classifyModelList.isEmpty()) {
            parentCategoryListAdapter = new ParentCategoryListAdapter(activity, classifyModelList);
            classifyParentListView.setAdapter(parentCategoryListAdapter);
            classifyParentListView.setOnItemClickListener(new ClassifyParentListOnItemClickListener());
            childCategoryListAdapter = new ChildCategoryListAdapter(activity);
            if (childClassifyModelList != null && childClassifyModel != null) {
                childCategoryListAdapter.setData(childClassifyModelList);
            }
            classifyChildListView.setAdapter(childCategoryListAdapter);
            classifyChildListView.setOnItemClickListener(new ClassifyChildListOnItemClickListener());
        }
    }

    /**
     * Swaps in a new filter list and reruns the filter part of setup. A null or empty list leaves
     * the previous adapter bound, then changeColor turns the filter title grey.
     */
    public void modifyFiltrateList(List<FiltrateModel> filtrateList) {
        this.filtrateList = filtrateList;
        filtrateExecOperation();
        changeColor();
    }

    /**
     * Colours the filter and sort titles blue when their list has entries and grey when it is null
     * or empty. The category title is left as it is.
     */
    private void changeColor() {
        if (filtrateList != null && !filtrateList.isEmpty()) {
            filtrateTitleTextView.setTextColor(activity.getResources().getColor(R.color.sort_blue));
            filtrateImageView.setImageResource(R.drawable.sort_blue);
        } else {
            filtrateTitleTextView.setTextColor(activity.getResources().getColor(R.color.divider_color));
            filtrateImageView.setImageResource(R.drawable.sort_grey);
        }
        if (sortList != null && !sortList.isEmpty()) {
            sortTitleTextView.setTextColor(activity.getResources().getColor(R.color.sort_blue));
            sortImageView.setImageResource(R.drawable.sort_blue);
        } else {
            sortTitleTextView.setTextColor(activity.getResources().getColor(R.color.divider_color));
            sortImageView.setImageResource(R.drawable.sort_grey);
        }
    }

    /**
     * Batch mode greys the sort, filter and category titles, and onClick then ignores sort and
     * filter taps. Leaving batch mode turns a title blue only when its list has entries; the
     * category title always turns blue. An empty list keeps the grey from batch mode.
     */
    public void setSortFiltrateInvalid(boolean batchOperationFlg) {
        this.batchOperationFlg = batchOperationFlg;
        if (batchOperationFlg) {
            filtrateTitleTextView.setTextColor(activity.getResources().getColor(R.color.divider_color));
            filtrateImageView.setImageResource(R.drawable.sort_grey);
            sortTitleTextView.setTextColor(activity.getResources().getColor(R.color.divider_color));
            sortImageView.setImageResource(R.drawable.sort_grey);
            classifyTitleTextView.setTextColor(activity.getResources().getColor(R.color.divider_color));
            classifyImageView.setImageResource(R.drawable.sort_grey);
        } else {
            if (filtrateList != null && !filtrateList.isEmpty()) {
                filtrateTitleTextView.setTextColor(activity.getResources().getColor(R.color.sort_blue));
                filtrateImageView.setImageResource(R.drawable.sort_blue);
            }
            if (sortList != null && !sortList.isEmpty()) {
                sortTitleTextView.setTextColor(activity.getResources().getColor(R.color.sort_blue));
                sortImageView.setImageResource(R.drawable.sort_blue);
            }
            classifyTitleTextView.setTextColor(activity.getResources().getColor(R.color.sort_blue));
            classifyImageView.setImageResource(R.drawable.sort_blue);
        }
    }

    /**
     * Writes people chosen in SelectPeopleFirstActivity into the row saved by senderOnclick. It
     * needs filtrateListAdapter, which exists only when a non-empty filter list was given.
     */
    public void setSelection(String selectionNameStr, String selectionIdStr) {
        this.selectionNameStr = selectionNameStr;
        this.selectionIdStr = selectionIdStr;
        filtrateListAdapter.setSelection(selectionNameStr, selectionIdStr, textViewHolder);
    }

    /**
     * Writes popup choices into the row saved through setFiltrateModel. onItemClick calls it after
     * each PopuJar pick.
     */
    public void setPopuSelection(String popuSelectNameStr, String popuSelectIdStr) {
        this.popuSelectNameStr = popuSelectNameStr;
        this.popuSelectIdStr = popuSelectIdStr;
        filtrateListAdapter.setPopuSelection(popuSelectNameStr, popuSelectIdStr, popuViewHolder);
    }

    /**
     * Looks up the panel views under the host view and then wires them in execOperation. It does
     * not look up the system-message views.
     */
    public void initLayout() {
        titleLayout = (LinearLayout) view.findViewById(R.id.sort_filtrate_title);
        sortTitleLayout = (LinearLayout) view.findViewById(R.id.sort_title_layout);
        filtrateTitleLayout = (LinearLayout) view.findViewById(R.id.filtrate_title_layout);
        classifyTitleLayout = (LinearLayout) view.findViewById(R.id.classify_title_layout);
        classifyLayout = (LinearLayout) view.findViewById(R.id.classify_layout);
        classifyTitleTextView = (TextView) view.findViewById(R.id.classify_title);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
        classifyImageView= (ImageView) view.findViewById(R.id.classify_img);
        classifyParentListView = (ListView) view.findViewById(R.id.parent_category_list);
        classifyChildListView = (ListView) view.findViewById(R.id.child_category_list);
        sortLayout = (LinearLayout) view.findViewById(R.id.sort_layout);
        sortTitleTextView= (TextView) view.findViewById(R.id.sort_title);
        sortImageView= (ImageView) view.findViewById(R.id.sort_img);
        filtrateLayout = (LinearLayout) view.findViewById(R.id.filtrate_layout);
        filtrateTitleTextView = (TextView) view.findViewById(R.id.filtrate_title);
        filtrateImageView= (ImageView) view.findViewById(R.id.filtrate_img);
        resetTextView = (TextView) view.findViewById(R.id.filtrate_reset);
        sureTextView = (TextView) view.findViewById(R.id.filtrate_sure);
        sortListView = (ListView) view.findViewById(R.id.sort_list_view);
        filtrateListView = (ListView) view.findViewById(R.id.filtrate_list_view);
        coverTextView  = (TextView) view.findViewById(R.id.cover_textview);
        execOperation();
    }

    /**
     * Same lookup as above, but against the activity, and it also binds the system-message layout,
     * title, arrow and list.
     */
    public void initLayout(Activity activity) {
        titleLayout = (LinearLayout) activity.findViewById(R.id.sort_filtrate_title);
        sortTitleLayout = (LinearLayout) activity.findViewById(R.id.sort_title_layout);
        filtrateTitleLayout = (LinearLayout) activity.findViewById(R.id.filtrate_title_layout);
        classifyTitleLayout = (LinearLayout) activity.findViewById(R.id.classify_title_layout);
        classifyLayout = (LinearLayout) activity.findViewById(R.id.classify_layout);
        classifyTitleTextView = (TextView) activity.findViewById(R.id.classify_title);
        loadingLayout = (LinearLayout) activity.findViewById(R.id.loading_layout);
        classifyImageView= (ImageView) activity.findViewById(R.id.classify_img);
        classifyParentListView = (ListView) activity.findViewById(R.id.parent_category_list);
        classifyChildListView = (ListView) activity.findViewById(R.id.child_category_list);
        sortLayout = (LinearLayout) activity.findViewById(R.id.sort_layout);
        sortTitleTextView= (TextView) activity.findViewById(R.id.sort_title);
        sortImageView= (ImageView) activity.findViewById(R.id.sort_img);
        filtrateLayout = (LinearLayout) activity.findViewById(R.id.filtrate_layout);
        filtrateTitleTextView = (TextView) activity.findViewById(R.id.filtrate_title);
        filtrateImageView= (ImageView) activity.findViewById(R.id.filtrate_img);
        resetTextView = (TextView) activity.findViewById(R.id.filtrate_reset);
        sureTextView = (TextView) activity.findViewById(R.id.filtrate_sure);
        systemMsgLayout = (LinearLayout) activity.findViewById(R.id.system_send_layout);
        systemSendImageView = (ImageView) activity.findViewById(R.id.system_msg_img);
        systemMsgTitleLayout = (LinearLayout) activity.findViewById(R.id.system_msg_title_layout);
        systemMsgTitleTextView = (TextView) activity.findViewById(R.id.system_msg_title);
        sortListView = (ListView) activity.findViewById(R.id.sort_list_view);
        filtrateListView = (ListView) activity.findViewById(R.id.filtrate_list_view);
        systemMsgListView = (ListView) activity.findViewById(R.id.system_send_list_view);
        coverTextView  = (TextView) activity.findViewById(R.id.cover_textview);
        execOperation();
    }

    /**
     * Wires click listeners and adapters and parks the filter and category panels off-screen. It
     * runs once from each constructor and reads classifyFlg, systemMsgFlg and the lists as they
     * stand at that moment.
     */
    private void execOperation() {
        //计算过渡动画需要的高度
        ViewTreeObserver partOneVo = filtrateLayout.getViewTreeObserver();
        // Each listener removes itself after its first layout callback, so each height is recorded
        // once.
        AnimOnGlobalLayoutListener listener = new AnimOnGlobalLayoutListener("filtrate", filtrateLayout);
        partOneVo.addOnGlobalLayoutListener(listener);

        ViewTreeObserver partTwoVo = titleLayout.getViewTreeObserver();
        AnimOnGlobalLayoutListener listener1 = new AnimOnGlobalLayoutListener("title", titleLayout);
        partTwoVo.addOnGlobalLayoutListener(listener1);

        filtrateLayout.setVisibility(View.VISIBLE);
        // Shifting the panel up by the full display height keeps it VISIBLE but off-screen. The
        // toggle methods show it by setting translationY back to 0, and hide it by shifting it up
        // by the same amount.
        filtrateLayout.setTranslationY(-(activity.getWindowManager().getDefaultDisplay().getHeight()));

        classifyLayout.setVisibility(View.VISIBLE);
        classifyLayout.setTranslationY(-(activity.getWindowManager().getDefaultDisplay().getHeight()));

        if (classifyFlg) {
            classifyTitleLayout.setVisibility(View.VISIBLE);
            classifyTitleLayout.setOnClickListener(this);
        }

        // systemMsgFlg, like classifyFlg, must be assigned before initLayout runs. Only then does
        // the system-message title show, and its dropdown get the all, system and non-system rows.
        if (systemMsgFlg) {
            systemMsgTitleLayout.setVisibility(View.VISIBLE);
            systemMsgTitleLayout.setOnClickListener(this);
            // Rows are added in the order the index constants expect, with "all" preselected.
            // Reordering them would change what sureOnClick and SystemSendOnItemClickListener
            // send.
            systemSendList.add(new SortModel(activity.getString(R.string.commonAll), true));
            systemSendList.add(new SortModel(activity.getString(R.string.msgSystemMsgText), false));
            systemSendList.add(new SortModel(activity.getString(R.string.msgNotSystemMsgText), false));
            systemListAdapter = new SystemListAdapter(activity, systemSendList);
            systemMsgListView.setAdapter(systemListAdapter);
            systemMsgListView.setOnItemClickListener(new SystemSendOnItemClickListener());
        }

        //排序和筛选的点击事件
        sortTitleLayout.setOnClickListener(this);
        filtrateTitleLayout.setOnClickListener(this);

        // Adapters are built here only when the list has entries; otherwise setClassifyModelList
        // builds them once the data arrives.
        if (classifyModelList != null && !classifyModelList.isEmpty()) {
            parentCategoryListAdapter = new ParentCategoryListAdapter(activity, classifyModelList);
            classifyParentListView.setAdapter(parentCategoryListAdapter);
            classifyParentListView.setOnItemClickListener(new ClassifyParentListOnItemClickListener());
            childCategoryListAdapter = new ChildCategoryListAdapter(activity);
            classifyChildListView.setAdapter(childCategoryListAdapter);
            classifyChildListView.setOnItemClickListener(new ClassifyChildListOnItemClickListener());
        }

        // The sort title starts with the first option's name, whatever option is flagged as
        // selected.
        if (sortList != null && sortList.size() != 0) {
            sortTitleTextView.setText(sortList.get(0).getSortName());
        }
        resetTextView.setOnClickListener(this);
        sureTextView.setOnClickListener(this);
        //排序列表适配
        if (sortList != null && !sortList.isEmpty()) {
            sortListAdapter = new SortListAdapter(activity, sortList);
            sortListView.setAdapter(sortListAdapter);
            sortListView.setOnItemClickListener(new SortOnItemClickListener());
        }

        //筛选列表适配
        if (filtrateList != null && !filtrateList.isEmpty()) {
            // The adapter is also published as App.filtrateListAdapter, and this object registers
            // as both its sender-tap and popup-tap callback.
            filtrateListAdapter = new FiltrateListAdapter(activity, filtrateList);
            App.filtrateListAdapter = filtrateListAdapter;
            filtrateListAdapter.setSenderOnClickInterface(this);
            filtrateListAdapter.setOPenPoPuOnClickInterface(this);
            filtrateListView.setAdapter(filtrateListAdapter);
        }
    }

    /**
     * Reruns only the filter and category part of execOperation for modifyFiltrateList. It skips
     * the sort list, does not add the system-message rows again (so systemSendList gets no
     * duplicates) and does not move panels off-screen again. The two new layout listeners record
     * the heights again on the next layout pass.
     */
    private void filtrateExecOperation() {
        //计算过渡动画需要的高度
        ViewTreeObserver partOneVo = filtrateLayout.getViewTreeObserver();
        AnimOnGlobalLayoutListener listener = new AnimOnGlobalLayoutListener("filtrate", filtrateLayout);
        partOneVo.addOnGlobalLayoutListener(listener);

        ViewTreeObserver partTwoVo = titleLayout.getViewTreeObserver();
        AnimOnGlobalLayoutListener listener1 = new AnimOnGlobalLayoutListener("title", titleLayout);
        partTwoVo.addOnGlobalLayoutListener(listener1);

        if (classifyFlg) {
            classifyTitleLayout.setVisibility(View.VISIBLE);
            classifyTitleLayout.setOnClickListener(this);
        }
        //筛选的点击事件
        filtrateTitleLayout.setOnClickListener(this);
        if (classifyModelList != null && !classifyModelList.isEmpty()) {
            parentCategoryListAdapter = new ParentCategoryListAdapter(activity, classifyModelList);
            classifyParentListView.setAdapter(parentCategoryListAdapter);
            classifyParentListView.setOnItemClickListener(new ClassifyParentListOnItemClickListener());
            childCategoryListAdapter = new ChildCategoryListAdapter(activity);
            classifyChildListView.setAdapter(childCategoryListAdapter);
            classifyChildListView.setOnItemClickListener(new ClassifyChildListOnItemClickListener());
        }
        resetTextView.setOnClickListener(this);
        sureTextView.setOnClickListener(this);

        //筛选列表适配
        if (filtrateList != null && !filtrateList.isEmpty()) {
            filtrateListAdapter = new FiltrateListAdapter(activity, filtrateList);
            App.filtrateListAdapter = filtrateListAdapter;
            filtrateListAdapter.setSenderOnClickInterface(this);
            filtrateListAdapter.setOPenPoPuOnClickInterface(this);
            filtrateListView.setAdapter(filtrateListAdapter);
        }
    }

    /**
     * 是否有背景变透明
     *
     * @param isTransparent
     */
    public void setIsTransparent(boolean isTransparent, LinearLayout layout) {
        this.isTransparent = isTransparent;
        this.linearLayout = layout;
        linearLayout.setOnClickListener(new HideLayoutOnClickListener());
    }

    /**
     * RelativeLayout variant, stored in the inherited relativeLayout field. Both kinds can be
     * registered, and each is shown or hidden when non-null.
     */
    public void setIsTransparent(boolean isTransparent, RelativeLayout layout) {
        this.isTransparent = isTransparent;
        this.relativeLayout = layout;
        relativeLayout.setOnClickListener(new HideLayoutOnClickListener());
    }

    /**
     * 调用隐藏筛选条件的接口，进行非筛选条件部分的点击处理等操作
     */
    private class HideLayoutOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            hideFiltrate();
            hideSort();
            if (classifyFlg) {
                hideClassify();
            }
            if (systemMsgFlg) {
                hideSystemSend();
            }
            if (titleOnClickInterface != null) {
                titleOnClickInterface.titleOnClick(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that SingleClickSync reports as repeated within 500 ms are dropped, so a double tap
        // cannot toggle a panel open and shut again.
        if (!SingleClickSync.isFastDoubleClick(500)){
            switch (v.getId()) {
                // The host receives searchModelString before exeReset runs, so it gets the last
                // confirmed conditions, not the cleared ones. exeReset does not change that
                // string.
                case R.id.filtrate_reset:
                    if (filtrateResetAndSureInterface != null) {
                        filtrateResetAndSureInterface.resetAndSureOnClick(v, searchModelString);
                    }
                    exeReset();
                    break;
                case R.id.filtrate_sure:
                    // sureOnClick runs before the callback so the host receives the JSON just
                    // built from the current filter rows.
                    sureOnClick();
                    if (filtrateResetAndSureInterface != null) {
                        filtrateResetAndSureInterface.resetAndSureOnClick(v, searchModelString);
                    }
                    break;
                // Category taps are not blocked in batch mode; only the sort and filter branches
                // check batchOperationFlg.
                case R.id.classify_title_layout:
                    classifyOnClick();
                    break;
                case R.id.sort_title_layout:
                    if (sortList != null && !sortList.isEmpty()) {
                        if (!batchOperationFlg) {
                            sortOnClick();
                        }
                    }
                    break;
                case R.id.filtrate_title_layout:
                    if (filtrateList != null && !filtrateList.isEmpty()) {
                        if (!batchOperationFlg) {
                            filtrateOnClick();
                        }
                    } else {
                        // A filter tap with no filter list reports missing permission to the host,
                        // but not during batch operation.
                        if (!batchOperationFlg && noFiltratePermissionInterface != null) {
                            noFiltratePermissionInterface.noFiltratePermission();
                        }
                    }
                    break;
                case R.id.system_msg_title_layout:
                    systemOnClick();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Toggles the system-message panel by its Y position: 40 dp shows it and -160 dp hides it.
     * Opening it also pushes the filter, category and sort panels away, resets their arrows and
     * flags, and shows the cover. Only a system-message title tap or navOnClick reaches it, and
     * both need systemMsgFlg, which guarantees the activity-bound views exist.
     */
    private void systemOnClick() {
        //1. 首先验证是否已显示出来
        if (isSystemFlg) {
            setBackgroundResume(activity);
            //2. 判断已显示 则隐藏，未显示 则显示出来
            systemMsgLayout.animate().y(Util.dip2px(activity, -160));
            systemSendImageView.animate().rotation(0);
            isSystemFlg = false;
            if (titleOnClickInterface != null) {
                titleOnClickInterface.titleOnClick(true);
            }
            if (linearLayout != null) {
                linearLayout.setVisibility(View.GONE);
            }
            if (relativeLayout != null) {
                relativeLayout.setVisibility(View.GONE);
            }
        } else {
            setTransparent(activity);
            systemSendImageView.animate().rotation(180);
            systemMsgLayout.animate().y(Util.dip2px(activity, 40));
            //其余全部隐藏
            filtrateLayout.setTranslationY(-(activity.getWindowManager().getDefaultDisplay().getHeight()));
            classifyLayout.setTranslationY(-(activity.getWindowManager().getDefaultDisplay().getHeight()));
            sortLayout.setY(Util.dip2px(activity, -200));
            sortImageView.animate().rotation(0);
            classifyImageView.animate().rotation(0);
            filtrateImageView.animate().rotation(0);
            isSortFlg = false;
            isFiltrateflg = false;
            isClassifyFlg = false;

            isSystemFlg = true;
            if (titleOnClickInterface != null) {
                titleOnClickInterface.titleOnClick(false);
            }
            if (linearLayout != null) {
                linearLayout.setVisibility(View.VISIBLE);
            }
            if (relativeLayout != null) {
                relativeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    //重置筛选条件
    public void exeReset() {
        if (filtrateListAdapter != null) {
            filtrateListAdapter.setReset();
        }
    }

    //确定筛选条件
    public void sureOnClick() {
        //添加系统消息的向服务器端传送数据的逻辑
        boolean senderQueryFlg = false;

        if (systemMsgIndex == SYS_MSG_INDEX) {//点击的系统消息的项
            jsonListBack = filtrateListAdapter.sureOnClick();
            // Any condition whose dbName is "sender" counts. Several such conditions still set the
            // flag only once.
            for (SearchModel model : jsonListBack) {
                if ("sender".equals(model.getDbName())) {
                    senderQueryFlg = true;
                }
            }
            // System messages and a sender query are not combined: with a sender condition, the
            // dropdown falls back to "all" and the full condition list from sureOnClick is used.
            // For example, a system row pick followed by choosing a sender and confirming sends
            // every condition and retitles the dropdown "all".
            if (senderQueryFlg) {//是否发件查询
                systemMsgIndex = ALL_MSG_INDEX;
                //移除下拉列表选中状态
                for (int i = 0; i < systemSendList.size(); i++) {
                    systemSendList.get(i).setSelectedFlg(false);
                }
                // systemMsgIndex is now ALL_MSG_INDEX (0), so this picks the first row, "all".
                SortModel sortModel = systemSendList.get(systemMsgIndex);
                sortModel.setSelectedFlg(true);
                systemMsgTitleTextView.setText(sortModel.getSortName());
                systemListAdapter.setListData(systemSendList);
                systemListAdapter.notifyDataSetChanged();
            } else {
                // With no sender condition, the system-only list from sysTitleOnClick replaces the
                // full list fetched above.
                jsonListBack = filtrateListAdapter.sysTitleOnClick();
            }
        } else if (systemMsgIndex == NOT_SYS_MSG_INDEX) {//点击的非系统消息的项
            jsonListBack = filtrateListAdapter.sureOnClick();
            // Example: conditions [status] become [status, systemMsg String "2" "="], so only
            // non-system messages match.
            SearchModel searchSysModel = new SearchModel("systemMsg", "String", "2", "=");
            jsonListBack.add(searchSysModel);
        } else {
            jsonListBack = filtrateListAdapter.sureOnClick();
        }
        // changeJson returns the JSON array text, which is what reaches the host through the
        // reset, sure and system-message callbacks.
        searchModelString = changeJson(jsonListBack);
        if (titleOnClickInterface != null) {
            titleOnClickInterface.titleOnClick(true);
        }
    }

    //分类目录的点击
    public void classifyOnClick() {
        if (isClassifyFlg) {
            setBackgroundResume(activity);
            classifyImageView.animate().rotation(0);
            classifyLayout.setTranslationY(-(activity.getWindowManager().getDefaultDisplay().getHeight()));
            isClassifyFlg = false;
            if (titleOnClickInterface != null) {
                titleOnClickInterface.titleOnClick(true);

            }
            if (linearLayout != null) {
                linearLayout.setVisibility(View.GONE);
            }
            if (relativeLayout != null) {
                relativeLayout.setVisibility(View.GONE);
            }
        } else {
            setTransparent(activity);
            classifyImageView.animate().rotation(180);
            classifyLayout.setTranslationY(0);
            sortLayout.setY(Util.dip2px(activity, -200));
            sortImageView.animate().rotation(0);
            filtrateImageView.animate().rotation(0);
            filtrateLayout.setTranslationY(-(activity.getWindowManager().getDefaultDisplay().getHeight()));

            isClassifyFlg = true;
            isFiltrateflg = false;
            isSortFlg = false;
            // parentCategoryListAdapter and childCategoryListAdapter exist whenever
            // classifyModelList is non-empty, because every path that assigns the list also builds
            // them.
            if (!saveCheckStateFlg) {//未选择一级分类列表时不能显示二级列表，防止刷新之前的二级分类
                   if (classifyModelList != null && !classifyModelList.isEmpty()) {
                        for (int i = 0; i < classifyModelList.size(); i++) {
                            classifyModelList.get(i).setCheckFlg(false);
                        }
                    parentCategoryListAdapter.setData(classifyModelList);
                    parentCategoryListAdapter.notifyDataSetChanged();
                    List<ClassifyModel> childClassifyList = new ArrayList<>();
                    childCategoryListAdapter.setData(childClassifyList);
                    childCategoryListAdapter.notifyDataSetChanged();
                    childClassifyModel = null;
                }
            }
            if (titleOnClickInterface != null) {
                titleOnClickInterface.titleOnClick(false);
            }
            if (linearLayout != null) {
                linearLayout.setVisibility(View.VISIBLE);
            }
            if (relativeLayout != null) {
                relativeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    //排序的点击
    public void sortOnClick() {
        sortTitleTextView.setTextColor(activity.getResources().getColor(R.color.sort_blue));
        sortImageView.setImageResource(R.drawable.sort_blue);
        if (isSortFlg) {
            setBackgroundResume(activity);
            sortLayout.animate().y(Util.dip2px(activity, -160));
            sortImageView.animate().rotation(0);
            isSortFlg = false;
            if (titleOnClickInterface != null) {
                titleOnClickInterface.titleOnClick(true);

            }
            if (linearLayout != null) {
                linearLayout.setVisibility(View.GONE);
            }
            if (relativeLayout != null) {
                relativeLayout.setVisibility(View.GONE);
            }
        } else {
            setTransparent(activity);
            sortImageView.animate().rotation(180);
            sortLayout.animate().y(Util.dip2px(activity, 40));
            filtrateLayout.setTranslationY(-(activity.getWindowManager().getDefaultDisplay().getHeight()));
            classifyLayout.setTranslationY(-(activity.getWindowManager().getDefaultDisplay().getHeight()));
            classifyImageView.animate().rotation(0);
            filtrateImageView.animate().rotation(0);
            if (systemMsgLayout != null) {
                systemMsgLayout.setY(Util.dip2px(activity, -200));
            }
            if (systemSendImageView != null) {
                systemSendImageView.animate().rotation(0);
            }
            isSortFlg = true;
            isFiltrateflg = false;
            isClassifyFlg = false;
            isSystemFlg = false;
            if (titleOnClickInterface != null) {
                titleOnClickInterface.titleOnClick(false);
            }
            if (linearLayout != null) {
                linearLayout.setVisibility(View.VISIBLE);
            }
            if (relativeLayout != null) {
                relativeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    //筛选的点击
    public void filtrateOnClick() {
        selectionIdStr = "";
        selectionNameStr = "";
        filtrateTitleTextView.setTextColor(activity.getResources().getColor(R.color.sort_blue));
        filtrateImageView.setImageResource(R.drawable.sort_blue);
        if (isFiltrateflg) {
            setBackgroundResume(activity);
            //筛选布局先改变
            filtrateImageView.animate().rotation(0);
            filtrateLayout.setTranslationY(-(activity.getWindowManager().getDefaultDisplay().getHeight()));
            if (titleOnClickInterface != null) {
                titleOnClickInterface.titleOnClick(true);

            }
            isFiltrateflg = false;
            if (relativeLayout != null) {
                relativeLayout.setVisibility(View.GONE);
            }
            if (linearLayout != null) {
                linearLayout.setVisibility(View.GONE);
            }
        } else {
            setTransparent(activity);
            filtrateImageView.animate().rotation(180);
            filtrateLayout.animate().translationY(0);
            sortLayout.setY(Util.dip2px(activity, -200));
            classifyLayout.setTranslationY(-(activity.getWindowManager().getDefaultDisplay().getHeight()));
            if (systemMsgLayout != null) {
                systemMsgLayout.setY(Util.dip2px(activity, -200));
            }
            if (systemSendImageView != null) {
                systemSendImageView.animate().rotation(0);
            }
            classifyImageView.animate().rotation(0);
            sortImageView.animate().rotation(0);
            isFiltrateflg = true;
            isSortFlg = false;
            isClassifyFlg = false;
            isSystemFlg = false;
            if (titleOnClickInterface != null) {
                titleOnClickInterface.titleOnClick(false);
            }
            if (linearLayout != null) {
                linearLayout.setVisibility(View.VISIBLE);
            }
            if (relativeLayout != null) {
                relativeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shared by every instance; changeJson overwrites it on each call and returns it.
     */
    private static String msgJsonString;

    /**
     * 将搜索条件list转换成json
     *
     * @param jsonList
     * @return
     */
    public static String changeJson(List<SearchModel> jsonList) {
        try {
            msgJsonString = "";
            JSONObject obj = new JSONObject();
            JSONArray j = new JSONArray();
            for (int i = 0; i < jsonList.size(); i++) {
                JSONObject o = new JSONObject();
                o.put("dbName", jsonList.get(i).getDbName());
                o.put("modelType", jsonList.get(i).getModelType());
                if(jsonList.get(i).getModelType().equals("int")){
                    o.put("modelValue", jsonList.get(i).getModelValueInt());
                } else {
                    o.put("modelValue", jsonList.get(i).getModelValue());
                }
                o.put("searchMode", jsonList.get(i).getSearchMode());
                o.put("encodeFlg", "0");
                j.put(o);
            }
            obj.put("msgJsonString", j);
            // getString on an array value returns the array's toString, so the result is the bare
            // JSON array text without the wrapper object.
            msgJsonString = obj.getString("msgJsonString");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msgJsonString;
    }

    /**
     * 隐藏筛选条件布局
     */
    public void hideFiltrate() {
        setBackgroundResume(activity);
        filtrateLayout.setTranslationY(-(activity.getWindowManager().getDefaultDisplay().getHeight()));
        isFiltrateflg = false;
        if (filtrateImageView != null) {
            filtrateImageView.animate().rotation(0);
        }
        if (relativeLayout != null) {
            relativeLayout.setVisibility(View.GONE);
        }
        if (linearLayout != null) {
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 排序隐藏
     */
    public void hideSort() {
        setBackgroundResume(activity);
        sortLayout.animate().y(Util.dip2px(activity, -160));
        isSortFlg = false;
        if (sortImageView != null) {
            sortImageView.animate().rotation(0);
        }
    }

    /**
     * 分类隐藏
     */
    public void hideClassify() {
        setBackgroundResume(activity);
        classifyLayout.setTranslationY(-(activity.getWindowManager().getDefaultDisplay().getHeight()));
        isClassifyFlg = false;
        if (classifyImageView != null) {
            classifyImageView.animate().rotation(0);
        }
    }

    /**
     * 系统消息隐藏
     */
    public void hideSystemSend() {
        setBackgroundResume(activity);
        if (systemMsgLayout != null) {
            systemMsgLayout.setTranslationY(-(activity.getWindowManager().getDefaultDisplay().getHeight()));
        }
        isSystemFlg = false;
        if (systemSendImageView != null) {
            systemSendImageView.animate().rotation(0);
        }
    }

    //模拟所有nav点击
    public void navOnClick() {
        isSortFlg = true;
        isFiltrateflg = true;
        isClassifyFlg = true;
        isSystemFlg = true;
        if (sortList != null && !sortList.isEmpty()) {
            sortOnClick();
        }
        if (filtrateList != null && !filtrateList.isEmpty()) {
            filtrateOnClick();
        }
        if (classifyModelList != null && !classifyModelList.isEmpty()) {
            classifyOnClick();
        } else {
            hideClassify();
        }
        if (systemSendList != null && !systemSendList.isEmpty()) {
            systemOnClick();
        }
    }

    @Override
    public void onDismiss() {
        if (mDismissListener != null) {
            setBackgroundResume(activity);
            mDismissListener.onDismiss();
        }
    }

    /**
     * Passing this picks the inherited overload that takes a PopupWindow.OnDismissListener, so
     * onDismiss above runs on dismissal and relays it to dismissListener.
     */
    public void setOnDismissListener(
            com.oa8000.android.util.SortFiltrate.OnDismissListener dismissListener) {
        setOnDismissListener(this);
        this.mDismissListener = dismissListener;
    }

    /**
     * 排序选择监听器
     */
    private class SortOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //移除下拉列表选中状态
            for (int i = 0; i < sortList.size(); i++) {
                sortList.get(i).setSelectedFlg(false);
            }
            SortModel sortModel = sortList.get(position);
            sortModel.setSelectedFlg(true);
            sortTitleTextView.setText(sortModel.getSortName());
            sortListAdapter.setListData(sortList);
            sortListAdapter.notifyDataSetChanged();
            setBackgroundResume(activity);
            sortLayout.animate().y(Util.dip2px(activity, -160));
            isSortFlg = false;
            if (sortOnItemClickInterface != null) {
                sortOnItemClickInterface.sortOnItemClick(sortModel);
            }
            if (titleOnClickInterface != null) {
                titleOnClickInterface.titleOnClick(true);
            }
            if (relativeLayout != null) {
                relativeLayout.setVisibility(View.GONE);
            }
            if (linearLayout != null) {
                linearLayout.setVisibility(View.GONE);
            }
            sortImageView.animate().rotation(0);
        }
    }

    /**
     * 一级分类选择监听器
     */
    private class ClassifyParentListOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reset on every parent tap, so choosing a parent and closing without a child clears
            // the checks on the next opening.
            saveCheckStateFlg = false;
            ClassifyModel classifyModel = classifyModelList.get(position);
            //移除下拉列表选中状态
            for (int i = 0; i < classifyModelList.size(); i++) {
                classifyModelList.get(i).setCheckFlg(false);
            }
            parentCategoryListAdapter.setData(classifyModelList);
            classifyModel.setCheckFlg(true);
            parentClassifyModel = classifyModel;
            parentCategoryListAdapter.notifyDataSetChanged();
            List<ClassifyModel> childClassifyList = classifyModel.getSubClassifyList();
            if (childClassifyList != null) {
                for (int i = 0; i < childClassifyList.size(); i++) {
                    childClassifyList.get(i).setCheckFlg(false);
                }
                childClassifyModel = null;
                childCategoryListAdapter.setData(childClassifyList);
                childCategoryListAdapter.notifyDataSetChanged();
            } else {
                // A leaf parent is a completed choice, so its check survives the next opening of
                // the panel.
                saveCheckStateFlg = true;
                List<ClassifyModel> childClassifyListEmpty = new ArrayList<>();
                childCategoryListAdapter.setData(childClassifyListEmpty);
                childCategoryListAdapter.notifyDataSetChanged();
                hideClassify();
                classifyTitleTextView.setText(classifyModel.getName());
                if (classifyOnItemClickInterface != null) {
                    classifyOnItemClickInterface.classifyOnItemClick(classifyModel);
                }
                if (titleOnClickInterface != null) {
                    titleOnClickInterface.titleOnClick(true);
                }
                if (relativeLayout != null) {
                    relativeLayout.setVisibility(View.GONE);
                }
                if (linearLayout != null) {
                    linearLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 二级分类选择监听器
     */
    private class ClassifyChildListOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            List<ClassifyModel> classifyList = childCategoryListAdapter.getData();
            ClassifyModel classifyModel = classifyList.get(position);
            //移除下拉列表选中状态
            for (int i = 0; i < classifyList.size(); i++) {
                classifyList.get(i).setCheckFlg(false);
            }
            classifyModel.setCheckFlg(true);
            childClassifyModel = classifyModel;
            childCategoryListAdapter.setData(classifyList);
            childCategoryListAdapter.notifyDataSetChanged();
            saveCheckStateFlg = true;
            if (position != 0) {
                classifyTitleTextView.setText(classifyModel.getName());
            } else {//第一项显示父分类名称
                // Only the displayed title changes for row 0; the host still receives that child's
                // model.
                classifyTitleTextView.setText(classifyModel.getParentName());
            }
            hideClassify();
            if (classifyOnItemClickInterface != null) {
                classifyOnItemClickInterface.classifyOnItemClick(classifyModel);
            }
            if (titleOnClickInterface != null) {
                titleOnClickInterface.titleOnClick(true);
            }
            if (relativeLayout != null) {
                relativeLayout.setVisibility(View.GONE);
            }
            if (linearLayout != null) {
                linearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks one of the three system-message rows, closes the panel, then builds and sends the
     * matching conditions right away, without the confirm button. The clear below is null-checked,
     * but the condition building needs a filter adapter to exist.
     */
    private class SystemSendOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //移除下拉列表选中状态
            for (int i = 0; i < systemSendList.size(); i++) {
                systemSendList.get(i).setSelectedFlg(false);
            }
            SortModel sortModel = systemSendList.get(position);
            sortModel.setSelectedFlg(true);
            systemMsgTitleTextView.setText(sortModel.getSortName());
            systemListAdapter.setListData(systemSendList);
            systemListAdapter.notifyDataSetChanged();
            setBackgroundResume(activity);
            systemMsgLayout.animate().y(Util.dip2px(activity, -160));
            isSystemFlg = false;
            if (titleOnClickInterface != null) {
                titleOnClickInterface.titleOnClick(true);
            }
            if (relativeLayout != null) {
                relativeLayout.setVisibility(View.GONE);
            }
            if (linearLayout != null) {
                linearLayout.setVisibility(View.GONE);
            }
            systemSendImageView.animate().rotation(0);

            //清空上一个选中的发件人条件
            if (filtrateListAdapter != null) {
                // Removes the previous sender choice so that a later sureOnClick with the system
                // row selected does not find a sender condition and fall back to "all".
                filtrateListAdapter.clearSelecTtextViewHolder();
            }
            // The row is kept so that a later confirm applies the same system-message rule to new
            // filter values.
            systemMsgIndex = position;
            if (position == ALL_MSG_INDEX) {//点击的全部消息
                jsonListBack = filtrateListAdapter.sureOnClick();
            } else if (position == SYS_MSG_INDEX) {//点击的系统消息
                jsonListBack = filtrateListAdapter.sysTitleOnClick();
            } else {//点击的非系统消息
                jsonListBack = filtrateListAdapter.sureOnClick();
                SearchModel searchSysModel = new SearchModel("systemMsg", "String", "2", "=");
                jsonListBack.add(searchSysModel);
            }

            searchModelString = changeJson(jsonListBack);

            if (systemMsgOnItemClickInterface != null) {
                systemMsgOnItemClickInterface.systemMsgOnItemClick(searchModelString);
            }

        }
    }

    /**
     * 隐藏监听接口
     */
    public interface OnDismissListener {
        /**
         * 隐藏对话框时回调
         */
        void onDismiss();
    }

    /**
     * 排序选择接口
     */
    public interface SortOnItemClickInterface {
        /**
         * 获取排序选择的sortModel
         */
        void sortOnItemClick(SortModel sortModel);
    }

    /**
     * 分层下拉选择接口
     */
    public interface ClassifyOnItemClickInterface {
        /**
         * 获取分层下拉选择的classifyModel
         */
        void classifyOnItemClick(ClassifyModel classifyModel);
    }

    /**
     * 下拉列表系统消息选择接口
     */
    public interface SystemMsgOnItemClickInterface {
        /**
         * Receives the JSON array text built from the conditions for the picked row.
         */
        void systemMsgOnItemClick(String searchModelString);
    }

    /**
     * 筛选页面的重置、确定接口
     *
     */
    public interface FiltrateResetAndSureInterface {
        /**
         * view is the reset or sure TextView, so the host can tell them apart by id. The string is
         * the last serialised conditions; for reset it was built before the rows were cleared.
         */
        void resetAndSureOnClick(View view, String searchModelString);
    }

    /**
     * Each registered callback is checked for null before use, so every setter is optional.
     */
    public void setSortOnItemClickInterface(SortOnItemClickInterface sortOnItemClickInterface) {
        this.sortOnItemClickInterface = sortOnItemClickInterface;
    }

    public void setClassifyOnItemClickInterface(ClassifyOnItemClickInterface classifyOnItemClickInterface) {
        this.classifyOnItemClickInterface = classifyOnItemClickInterface;
    }

    public void setFiltrateResetAndSureInterface(FiltrateResetAndSureInterface filtrateResetAndSureInterface) {
        this.filtrateResetAndSureInterface = filtrateResetAndSureInterface;
    }

    public void setSystemMsgOnItemClickInterface(SystemMsgOnItemClickInterface systemMsgOnItemClickInterface) {
        this.systemMsgOnItemClickInterface = systemMsgOnItemClickInterface;
    }

    /**
     * 记录筛选布局和标题布局高度的监听器
     */
    private class AnimOnGlobalLayoutListener implements
            ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * "filtrate" stores the measured height into filtrateHeight and "title" into titleHeight;
         * any other value records nothing.
         */
        private String flg;

        private View view;

        public AnimOnGlobalLayoutListener(String flg, View view) {
            this.flg = flg;
            this.view = view;
        }

        /**
         * The listener unregisters before reading the height, so only the first layout pass after
         * registration is measured.
         */
        @Override
        public void onGlobalLayout() {
            // 避免多次回调
            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            if (flg.equals("filtrate")) {
                filtrateHeight = view.getHeight();
            } else if (flg.equals("title")) {
                titleHeight = view.getHeight();
            }
        }
    }

    /**
     * Opens the people picker for a sender row, passing the rights and candidate list from
     * receiveData. People already in the row are rebuilt by pairing the ';'-split text with the
     * ';'-split ids by index: ids "u1;u2;" and text "n1;n2;" give two people, because split drops
     * the trailing empty part. An id string of "" or ";" passes no selected list. The result comes
     * back through the activity with request code 0.
     */
    @Override
    public void senderOnclick(FiltrateListAdapter.TextViewHolder textViewHolder) {
        this.textViewHolder = textViewHolder;
        Intent intent = new Intent();
        intent.setClass(activity, SelectPeopleFirstActivity.class);
        intent.putExtra("selectRights", selectRights);
        intent.putParcelableArrayListExtra("choosePerList", (ArrayList<? extends Parcelable>) choosePerList);

        List<SelectionPeopleModel> selectedList = null;
        if (textViewHolder.selectUserId != null && !textViewHolder.selectUserId.equals(";") && !textViewHolder.selectUserId.equals("")) {
            String[] idStr = textViewHolder.selectUserId.split(";");
            String[] nameStr = textViewHolder.textView.getText().toString().split(";");
            selectedList = new ArrayList<>();
            for (int i = 0; i < nameStr.length; i++) {
                SelectionPeopleModel sp = new SelectionPeopleModel(nameStr[i], idStr[i]);
                selectedList.add(sp);
            }
        }
        if (selectedList != null && selectedList.size() != 0) {
            intent.putParcelableArrayListExtra("selectedList", (ArrayList<? extends Parcelable>) selectedList);
        }

        activity.startActivityForResult(intent, 0);

    }

    /**
     * The adapter calls this before openPopuOnclick, which reads filtrateModel to know which row's
     * items and select mode to use.
     */
    @Override
    public void setFiltrateModel(FiltrateModel filtrateModel, FiltrateListAdapter.PopuViewHolder popuViewHolder,
                                 List<FiltrateAdapterModel> filtrateViewHolderList) {
        this.filtrateModel = filtrateModel;
        this.popuViewHolder = popuViewHolder;
        this.filtrateViewHolderList = filtrateViewHolderList;
    }

    /**
     * Fills themeList from the current row's popup items and shows a PopuJar under the filter
     * panel with the cover visible. Single-select mode preselects the item whose title equals the
     * row's current text. Multi-select mode first puts previously ticked items back into popuItems
     * at their old index when they are missing, so earlier choices stay visible.
     */
    @Override
    public void openPopuOnclick(FiltrateListAdapter.PopuViewHolder popuViewHolder) {
        //init themelist
        themeList.clear();
        popuItems = filtrateModel.getPopuItems();
        if (filtrateModel.isSingleSelectflg()) {
            // Stays -1 when no title matches; with duplicate titles, the last match wins.
            int selectPosition = -1;
            for (int i = 0; i < popuItems.size(); i++) {
                PopuItem popuItem = popuItems.get(i);
                if (popuViewHolder.popuTextView.getText() != null &&
                        popuViewHolder.popuTextView.getText().toString().equals(popuItem.getTitle())) {//下拉列表默认选中
                    selectPosition = i;
                }
                themeList.add(popuItem.getTitle());
            }
            popuJarAdapter = new PopuJarCommonAdapter(activity, themeList, true, null, true);
            popuJar = new PopuJar(activity, activity.getWindow(), popuJarAdapter, true, filtrateModel.getName(), true, false);
            if (selectPosition != -1) {
                popuJar.setListViewSelection(selectPosition);
            }
            popuJarAdapter.setSelectPosition(selectPosition);
        } else {
            for (int j = 0; j < selectPopuItems.size(); j++) {
                PopuItem popuItem1 = selectPopuItems.get(j);
                if (!popuItems.contains(popuItem1)) {
                    popuItems.add(j, popuItem1);
                }
            }
            //获得主題列表
            for (PopuItem popuItem : popuItems) {
                themeList.add(popuItem.getTitle());
            }
            popuJarAdapter = new PopuJarCommonAdapter(activity, themeList, false, popuItems);
            popuJar = new PopuJar(activity, activity.getWindow(), popuJarAdapter, popuItems, false, filtrateModel.getName(), true);

        }
        // The cover appears behind the popup and is handed to PopuJar. This object listens for
        // both the pick and the dismissal.
        coverTextView.setVisibility(View.VISIBLE);
        popuJar.setIsTransparent(coverTextView);
        popuJar.setOnPopuItemClickListener(this);
        popuJar.setOnDismissListener((PopuJar.PopuJarOnDismissListener) this);
        popuJar.show(filtrateLayout);
    }

    /**
     * Turns a popup pick into name and id strings for the current row. Position -1 clears it to an
     * empty name and a null id. Single select takes the title and id at pos. Multi select rereads
     * the popup's items and joins every ticked one with ';': with items 0 and 2 ticked, the name
     * becomes "t0;t2;". Rows linked to this one are then blanked so they cannot keep a choice that
     * no longer fits.
     */
    @Override
    public void onItemClick(PopuJar source, int pos, int actionId) {
        if (pos == -1) {
            popuSelectNameStr = "";
            popuSelectIdStr = null;
        } else {
            if (filtrateModel.isSingleSelectflg()) {
                popuSelectNameStr = popuItems.get(pos).getTitle();
                popuSelectIdStr = popuItems.get(pos).getId();
            } else {
                popuItems = popuJar.getPopuItems();
                popuSelectNameStr = "";
                popuSelectIdStr = "";
                selectPopuItems.clear();
                for (int i = 0; i < popuItems.size(); i++) {
                    PopuItem popuItem = popuItems.get(i);
                    if (popuItem.isSelected()) {
                        selectPopuItems.add(popuItem);
                        // The name comes from themeList at the same index, so it follows the title
                        // order built when the popup opened.
                        popuSelectNameStr += themeList.get(i) + ";";
                        popuSelectIdStr += popuItem.getId() + ";";
                    }
                }
            }
        }
        setPopuSelection(popuSelectNameStr, popuSelectIdStr);
        // Linkage runs only when the host registered GetPopuSelectIdInterface and the row is
        // flagged as linked. Only then are the new ids passed on and the dependent rows cleared.
        if (popuSelectIdInterface != null && filtrateModel.isLinkageFlg()) {
            popuSelectIdInterface.setPopuSelectId(popuSelectIdStr);
            List<String> viewHolderMarkList = filtrateModel.getViewHolderMarkList();
            for (int i = 0; i < filtrateViewHolderList.size(); i++) {
                FiltrateAdapterModel filtrateAdapterModel = filtrateViewHolderList.get(i);
                String viewHolderMark = filtrateAdapterModel.getFiltrateModel().getViewHolderMark();
                for (String childViewHolderMark : viewHolderMarkList) {
                    if (viewHolderMark != null && childViewHolderMark.equals(viewHolderMark)) {//清空联动的下拉项
                        // Any row named in viewHolderMarkList must be a popup row, since its
                        // holder is cast to PopuViewHolder.
                        FiltrateListAdapter.PopuViewHolder viewHolder = (FiltrateListAdapter.PopuViewHolder) filtrateAdapterModel.getObject();
                        viewHolder.popuTextView.setText("");
                    }
                }
            }
        }
    }

    @Override
    public void popuJarOnDismiss() {

    }

    /**
     * Replaces only the filter title's text; its colour is left to changeColor and the click
     * handlers.
     */
    public void modifyFiltrateName(String name) {
        filtrateTitleTextView.setText(name);
    }

    public interface GetPopuSelectIdInterface {
        void setPopuSelectId(String popuSelectId);
    }

    public void setGetPopuSelectIdInterface(GetPopuSelectIdInterface popuSelectIdInterface) {
        this.popuSelectIdInterface = popuSelectIdInterface;
    }

    public void setSelectedList(List<SelectionPeopleModel> selectedList) {
        this.selectedList = selectedList;
    }

    /**
     * selectRights is always replaced, even by null, but choosePerList changes only when a
     * non-null list arrives, so an earlier candidate list persists. Both are read by
     * senderOnclick.
     */
    public void receiveData(FiltratePassModel filtratePassModel) {
        selectRights = filtratePassModel.getSelectionRightsModel();
        if (filtratePassModel.getChoosePerList() != null) {
            choosePerList = filtratePassModel.getChoosePerList();
        }
    }

    public interface TitleOnClickInterface {
        /**
         * isHide is true when a panel has just closed and false when one has just opened.
         */
        void titleOnClick(boolean isHide);
    }

    public void setTitleOnClickInterface(TitleOnClickInterface titleOnClickInterface) {
        this.titleOnClickInterface = titleOnClickInterface;
    }

    public interface NoFiltratePermissionInterface {
        /**
         * Called when the filter title is tapped without any filter list, outside batch operation.
         */
        void noFiltratePermission();
    }

    public void setNoFiltratePermissionInterface(NoFiltratePermissionInterface noFiltratePermissionInterface) {
        this.noFiltratePermissionInterface = noFiltratePermissionInterface;
    }

}
