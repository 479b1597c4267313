/*
 * Lets the user pick people, departments or roles and returns the picks to
 * SelectPeopleFirstActivity through setResult. initData reads the intent extras and an optional
 * SelectionRightsModel, then opens one of three panels: people, departments or roles. Each panel
 * is filled either from a passed-in candidate list or by an AsyncTask that calls a lazily created
 * SelectionManager. Loaded entries that match the preselected list are dropped, people are sorted
 * with PinyinComparator, and picks are kept as check flags on the model objects or in
 * checkedPeopleList. The type field records whether a department or role panel has been drilled
 * into, which drives the back button and the slide-back animations.
 */
package com.oa8000.android.selection.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.selection.adapter.SelectDeptAdapter;
import com.oa8000.android.selection.adapter.SelectPostAdapter;
import com.oa8000.android.selection.adapter.SelectionBaseAdapter;
import com.oa8000.android.selection.adapter.WaitSelectedAdapter;
import com.oa8000.android.selection.manager.SelectionManager;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.selection.model.SelectionRightsModel;
import com.oa8000.android.slide.util.SwipeBackActivity;
import com.oa8000.android.util.PinyinComparator;
import com.oa8000.android.util.SideBar;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the click handler for its own views and as the callback for the department adapter
 * (drill in, sign) and the role adapter (drill in).
 */
public class SelectPeopleSecondActivity extends SwipeBackActivity implements View.OnClickListener,
        SelectDeptAdapter.DeptOnClickInterface, SelectDeptAdapter.DeptSignOnClickInterface,
        SelectPostAdapter.SelectionByPostInterface {

    /**
     * Candidate people from the "choosePerList" extra. When non-null it is always used instead of
     * loading people from the server, and entries already in selectedList are removed from it in
     * place.
     */
    private List<SelectionPeopleModel> choosePerList;

    /**
     * People chosen before this screen opened, from the "selectedList" extra. Each load filters
     * against it, and it is merged into the returned result unless single selection is on.
     */
    private List<SelectionPeopleModel> selectedList;

    private ListView waitListView;

    protected LinearLayout navigationLayout;

    private TextView navNameTextView;

    private ImageView pullDownImageView;

    /**
     * Created on first use by getSelectionManager; use that method rather than this field.
     */
    private SelectionManager selectionManager;

    private WaitSelectedAdapter waitSelectedAdapter;

    /**
     * Backing list of the people panel. It is cleared and refilled on each load rather than
     * replaced, because waitSelectedAdapter and the search watcher hold this same list.
     */
    private List<SelectionPeopleModel> selectedStaffList;

    /**
     * Floating letter popup that is added to the window in initData, handed to the index bar, and
     * removed in onDestroy.
     */
    private TextView dialogTextView;

    private SideBar indexBar;

    private WindowManager mWindowManager;

    private EditText searchEditText;

    private LinearLayout returnLinearLayout;

    private ImageView returnImageView;

    private LinearLayout peopleLinearLayout;

    /**
     * Starts from the "isAllFlg" extra, may be overwritten by selectRights, and is then set by the
     * people and department/role tabs so that chooseInit knows whether to load people.
     */
    private boolean isAllFlg;

    private boolean isDeptFlg;

    private boolean isPostFlg;


    /**
     * Single-selection mode: it hides the select-all button, clears other checks on each tap, and
     * skips merging selectedList into the result.
     */
    private boolean isSingleFlg;

    private TextView sureTextView;

    /**
     * Result list. In order mode items are appended in tap order by the people list; otherwise
     * addSelectedList rebuilds it from the check flags. The same instance is also passed to the
     * department and role adapters.
     */
    private List<SelectionPeopleModel> checkedPeopleList = new ArrayList<SelectionPeopleModel>();

    private TextView selectedAllTextView;

    private TextView selectedCompleteTextView;

    /**
     * Tracks the label of the select-all button: false shows "all", true shows "cancel".
     */
    private boolean isAllSelectedFlg;

    private LinearLayout deptLinearLayout;

    private LinearLayout postLinearLayout;

    private ListView deptListView;

    private ListView postListView;

    private TextView personalTextView;

    private TextView postTextView;

    private TextView deptTextView;

    private TextView allTextView;

    /**
     * Used only when there is no candidate list and isAllFlg is false: true opens departments,
     * false opens roles.
     */
    private boolean isChooseFlg;

    private SelectDeptAdapter selectDeptAdapter;

    private SelectPostAdapter selectPostAdapter;

    /**
     * Backing list of the department panel, refilled in place by GetDeptListTask.
     */
    private List<SelectionPeopleModel> selectedDeptList;

    /**
     * Backing list of the role panel, refilled in place by getRoleListTask.
     */
    private List<SelectionPeopleModel> selectedPostList;

    /**
     * The people tab is shown unless selectRights turns it off.
     */
    private boolean isPerFlg = true;

    /**
     * Tab highlight flags. changeClickImg clears all four before a tab sets its own, so after any
     * tab click only that tab is set.
     */
    private boolean personalClickFlg = false;

    private boolean postClickFlg = false;

    private boolean deptClickFlg = false;

    private boolean allClickFlg = false;

    /**
     * Navigation level: 0 before any panel opens, 1 at a top-level panel, 2 in the people of a
     * department, 3 in the people of a role. executeReturn and personalSelectionBack branch on it.
     */
    private int type;

    /**
     * Optional rights from the "selectRights" extra. When present it decides which tabs are
     * visible and controls order mode and duplicate filtering.
     */
    private SelectionRightsModel selectRights;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wait_select_people_layout);
        // The window manager must be fetched before initData, because initData adds the popup view
        // to it.
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        initData();
    }

    @Override
    protected void onDestroy() {
        // Removes the popup that initData added to the window, before the activity is torn down.
        mWindowManager.removeView(dialogTextView);
        super.onDestroy();
    }

    private void initData() {
        // The three backing lists are created before any adapter or task refers to them;
        // afterwards they are only cleared and refilled.
        selectedDeptList = new ArrayList<SelectionPeopleModel>();
        selectedStaffList = new ArrayList<SelectionPeopleModel>();
        selectedPostList = new ArrayList<SelectionPeopleModel>();
        navigationLayout = (LinearLayout) findViewById(R.id.select_per_nav);
        navNameTextView = (TextView) findViewById(R.id.module_name);
        // Every load path later calls hideLoading, either in a task's onPostExecute or directly
        // for the candidate list.
        initLoadingView();

        pullDownImageView = (ImageView) findViewById(R.id.pull_down);
        // This screen has no pull-down menu, so its arrow is hidden.
        pullDownImageView.setVisibility(View.GONE);

        returnLinearLayout = (LinearLayout) findViewById(R.id.left_part_layout);
        returnLinearLayout.setOnClickListener(this);
        returnImageView = (ImageView) findViewById(R.id.left_part_img);
        returnImageView.setVisibility(View.VISIBLE);
        returnImageView.setImageResource(R.drawable.left_arrow_white);

        sureTextView = (TextView) findViewById(R.id.right_part);
        sureTextView.setText(getResources().getString(R.string.commonSectComplete));
        sureTextView.setOnClickListener(this);
        sureTextView.setGravity(Gravity.CENTER);

        selectedAllTextView = (TextView) findViewById(R.id.left_part_selection);
        selectedAllTextView.setText(getResources().getString(R.string.commonSectAll));
        selectedAllTextView.setOnClickListener(this);

        selectedCompleteTextView = (TextView) findViewById(R.id.all_complete);
        selectedCompleteTextView.setOnClickListener(this);

        personalTextView = (TextView) findViewById(R.id.personal);
        postTextView = (TextView) findViewById(R.id.post);
        deptTextView = (TextView) findViewById(R.id.dept);
        allTextView = (TextView) findViewById(R.id.all);

        indexBar = (SideBar) findViewById(R.id.sideBar);
        // Inflated without a parent because it is attached to the window rather than to the
        // layout, and it stays invisible until the index bar shows it.
        dialogTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
        dialogTextView.setVisibility(View.INVISIBLE);

        // The popup is neither focusable nor touchable, so it never takes input from the list
        // under it; its translucent pixel format lets it draw over the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        mWindowManager.addView(dialogTextView, lp);
        searchEditText = (EditText) findViewById(R.id.searchInput);
        Intent intent = getIntent();
        //全公司员工
        isAllFlg = intent.getBooleanExtra("isAllFlg", false);
        isSingleFlg = intent.getBooleanExtra("isSingleFlg", false);
        selectedList = intent.getParcelableArrayListExtra("selectedList");
        choosePerList = getIntent().getParcelableArrayListExtra("choosePerList");
        selectRights = (SelectionRightsModel) getIntent().getSerializableExtra("selectRights");
        // Initial panel, in priority order: a non-null candidate list shows those people; else
        // isAllFlg loads all people; else isChooseFlg picks departments or roles. The matching tab
        // is highlighted, except in the candidate-list case.
        if (choosePerList != null) {
            if (!isSingleFlg) {
                selectedAllTextView.setVisibility(View.VISIBLE);
            }
            // initChoosePerData runs only for a non-empty candidate list.
            if (!choosePerList.isEmpty() && choosePerList.size() != 0) {
                //初始化人员数据
                initChoosePerData();
            }
        } else {
            if (isAllFlg) {
                if (!isSingleFlg) {
                    selectedAllTextView.setVisibility(View.VISIBLE);
                }
                personalTextView.setBackgroundResource(R.drawable.personal_cn_choose);
                personalClickFlg = true;
                //初始化人员数据
                initPersonData("", true);
            } else {
                selectedAllTextView.setVisibility(View.GONE);
                isChooseFlg = intent.getBooleanExtra("isChooseFlg", false);
                if (isChooseFlg) {
                    deptTextView.setBackgroundResource(R.drawable.dept_cn_choose);
                    deptClickFlg = true;
                    initDeptData();
                } else {
                    postTextView.setBackgroundResource(R.drawable.post_cn_choose);
                    postClickFlg = true;
                    initPostData();
                }

            }
        }
        //定义权限
        if (selectRights != null) {
            isSingleFlg = selectRights.isSingleFlg();
            isDeptFlg = selectRights.isDeptFlg();
            isPostFlg = selectRights.isPostFlg();
            isAllFlg = selectRights.isAllFlg();
            isPerFlg = selectRights.isPerFlg();
        }
        //有预选人员时，取消显示选择部门和角色
        if (choosePerList != null && !choosePerList.isEmpty() && choosePerList.size() != 0) {
            isDeptFlg = false;
            isPostFlg = false;
        }
        // A tab gets its click listener only when it is visible.
        if (isPerFlg) {
            personalTextView.setVisibility(View.VISIBLE);
            personalTextView.setOnClickListener(this);
        } else {
            personalTextView.setVisibility(View.GONE);
        }
        if (isDeptFlg) {
            deptTextView.setVisibility(View.VISIBLE);
            deptTextView.setOnClickListener(this);
        } else {
            deptTextView.setVisibility(View.GONE);
        }
        if (isPostFlg) {
            postTextView.setVisibility(View.VISIBLE);
            postTextView.setOnClickListener(this);
        } else {
            postTextView.setVisibility(View.GONE);
        }
        if (isAllFlg) {
            allTextView.setVisibility(View.VISIBLE);
            allTextView.setOnClickListener(this);
        } else {
            allTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化人员数据.
     * params传入部门ID或角色ID，isDeptFlg:控制取部门下的人还是角色下的人
     */
    public void initPersonData(String params, boolean isDeptFlg) {
        // Runs while type still holds the previous level. From level 2 or 3 it slides that panel
        // back; deptOnClick and postOnClick set the new level only after this method returns.
        personalSelectionBack();
        // Level reset here is overwritten to 2 or 3 by the drill-in callbacks once this method
        // returns.
        type = 1;
        sureTextView.setVisibility(View.VISIBLE);
        if (peopleLinearLayout == null) {
            peopleLinearLayout = (LinearLayout) findViewById(R.id.wait_selected_list_layout);
        }
        peopleLinearLayout.setVisibility(View.VISIBLE);
        navNameTextView.setText(getResources().getString(R.string.sectUserSectUser));
        waitListView = (ListView) findViewById(R.id.wait_selected_per_list);
        waitListView.setOnItemClickListener(new WaitPeopleOnItemClickListener());
        // The adapter is rebuilt on every call but is always bound to the same selectedStaffList
        // instance that the load task refills.
        waitSelectedAdapter = new WaitSelectedAdapter(this, selectedStaffList);
        waitListView.setAdapter(waitSelectedAdapter);
        // The letter index bar is shown only for server-loaded people, not for the candidate list
        // or the department and role panels.
        controlIndexBar(waitListView);
        // The watcher filters selectedStaffList through this adapter whenever the search text
        // changes.
        searchEditText.addTextChangedListener(new SearchTextWatcher(selectedStaffList, waitSelectedAdapter));
        if (postLinearLayout != null) {
            postLinearLayout.setVisibility(View.GONE);
        }
        if (deptLinearLayout != null) {
            deptLinearLayout.setVisibility(View.GONE);
        }
        // The parameter shadows the field of the same name. true queries users by department id;
        // false queries users by role, with an empty first argument and the role id second.
        if (isDeptFlg) {
            new GetUserListByDeptTask().execute(params);
        } else {
            new GetUserListByPostTask().execute("", params);
        }
    }

    /***
     * 初始化部门数据.
     */
    public void initDeptData() {
        personalSelectionBack();
        type = 1;
        sureTextView.setVisibility(View.VISIBLE);
        if (deptLinearLayout == null) {
            deptLinearLayout = (LinearLayout) findViewById(R.id.dept_selected_list_layout);
        }
        deptLinearLayout.setVisibility(View.VISIBLE);
        navNameTextView.setText(getResources().getString(R.string.sectUserSectDept));
        // The adapter gets the rights and the shared result list, and this activity handles both
        // its drill-in callback and its sign callback.
        selectDeptAdapter = new SelectDeptAdapter(selectedDeptList, this, selectRights, checkedPeopleList);
        selectDeptAdapter.setDeptOnClickInterface(this);
        selectDeptAdapter.setDeptSignOnClickInterface(this);
        deptListView = (ListView) findViewById(R.id.dept_selected_per_list);
        deptListView.setAdapter(selectDeptAdapter);
        // The department list has no letter index.
        indexBar.setVisibility(View.GONE);
        searchEditText.addTextChangedListener(new SearchTextWatcher(selectedDeptList, selectDeptAdapter));
        if (peopleLinearLayout != null) {
            peopleLinearLayout.setVisibility(View.GONE);
        }
        if (postLinearLayout != null) {
            postLinearLayout.setVisibility(View.GONE);
        }
        // Requests the department list with an empty argument; the result fills selectedDeptList
        // in onPostExecute.
        new GetDeptListTask().execute("");
    }

    /**
     * 单选时清除部门的选中状态.
     */
    public void refreshDeptData() {
        // Only single selection clears the department checks; multi-select leaves them as they
        // are.
        if (isSingleFlg) {
            for (SelectionPeopleModel selectionModel : selectedDeptList) {
                selectionModel.setCheckFlg(false);
                selectDeptAdapter.notifyDataSetChanged();
            }
        }
    }

    /***
     * 初始化角色数据.
     */
    public void initPostData() {
        personalSelectionBack();
        type = 1;
        sureTextView.setVisibility(View.VISIBLE);
        if (postLinearLayout == null) {
            postLinearLayout = (LinearLayout) findViewById(R.id.post_selected_list_layout);
        }
        postLinearLayout.setVisibility(View.VISIBLE);
        navNameTextView.setText(getResources().getString(R.string.sectUserSectPost));
        // The role adapter gets the same rights and shared result list; drilling into a role comes
        // back through postOnClick.
        selectPostAdapter = new SelectPostAdapter(selectedPostList, this, selectRights, checkedPeopleList);
        selectPostAdapter.setSelectionByPostInterface(this);
        postListView = (ListView) findViewById(R.id.post_selected_per_list);
        postListView.setAdapter(selectPostAdapter);
        indexBar.setVisibility(View.GONE);
        searchEditText.addTextChangedListener(new SearchTextWatcher(selectedPostList, selectPostAdapter));
        if (peopleLinearLayout != null) {
            peopleLinearLayout.setVisibility(View.GONE);
        }
        if (deptLinearLayout != null) {
            deptLinearLayout.setVisibility(View.GONE);
        }
        // Loads the role list without arguments; the result fills selectedPostList.
        new getRoleListTask().execute();
    }

    /**
     * 单选时清除角色的选中状态.
     */
    public void refreshPostData() {
        // Only single selection clears the role checks.
        if (isSingleFlg) {
            for (SelectionPeopleModel selectionModel : selectedPostList) {
                selectionModel.setCheckFlg(false);
                selectPostAdapter.notifyDataSetChanged();
            }
        }
    }

    /***
     * 用预选人员初始化人员数据.
     */
    public void initChoosePerData() {
        personalSelectionBack();
        type = 1;
        sureTextView.setVisibility(View.VISIBLE);
        if (peopleLinearLayout == null) {
            peopleLinearLayout = (LinearLayout) findViewById(R.id.wait_selected_list_layout);
        }
        peopleLinearLayout.setVisibility(View.VISIBLE);
        navNameTextView.setText(getResources().getString(R.string.sectUserSectUser));
        // Candidates whose user id matches any preselected entry are removed from choosePerList
        // itself, so repeat calls see the already-filtered list.
        if (selectedList != null) {
            //如果有重复，则过滤掉
            for (int i = 0; i < selectedList.size(); i++) {
                String userId = selectedList.get(i).getUserId();
                for (int j = 0; j < choosePerList.size(); j++) {
                    if (choosePerList.get(j).getUserId().equals(userId)) {
                        choosePerList.remove(j);
                    }
                }
            }
        }

        // Clears the list before adding the entries, so it can be called again from the personal
        // tab.
        selectedStaffList.clear();
        selectedStaffList.addAll(choosePerList);
        // Sorted before the adapter is built, so the first render is already in pinyin order.
        sortStaffName();
        // No task runs for this path, so the loading indicator is hidden here directly.
        hideLoading();
        waitListView = (ListView) findViewById(R.id.wait_selected_per_list);
        waitListView.setOnItemClickListener(new WaitPeopleOnItemClickListener());
        waitSelectedAdapter = new WaitSelectedAdapter(this, selectedStaffList);
        waitListView.setAdapter(waitSelectedAdapter);
        // The index bar stays hidden for the candidate list, unlike the server-loaded people
        // panel.
        indexBar.setVisibility(View.GONE);
        searchEditText.addTextChangedListener(new SearchTextWatcher(selectedStaffList, waitSelectedAdapter));
    }

    /**
     * 控制indexBar.
     */
    public void controlIndexBar(final ListView listView) {
        indexBar.setVisibility(View.VISIBLE);
        // The index height is the active height minus a dp margin of activeHeight/27 + 145
        // (integer division) converted to px. For example, a height of 1350 gives 1350/27 = 50, so
        // 195 dp is subtracted.
        int screenHeight = Util.getActiveHeight(this, true) - Util.dip2px(this, Util.getActiveHeight(this, true) / 27 + 145);
        indexBar.setItemHeight(screenHeight);
        indexBar.setListView(listView);
        indexBar.setScale(Util.getActiveHeight(this, true));
        indexBar.setTextView(dialogTextView);
        // Asks the bar to redraw, since its height, scale, list and popup have all just changed.
        indexBar.postInvalidate();
    }

    /**
     * Loads the department list off the UI thread and replaces selectedDeptList with it, minus
     * departments already preselected.
     */
    private class GetDeptListTask extends AsyncTask<String, String, List<SelectionPeopleModel>> {
        @Override
        protected List<SelectionPeopleModel> doInBackground(String... params) {
            // params[0] is the empty string passed by initDeptData.
            return getSelectionManager().getDeptList(params[0]);
        }

        @Override
        protected void onPostExecute(List<SelectionPeopleModel> result) {
            super.onPostExecute(result);
            // A null result leaves the existing list and the loading indicator as they are.
            if (result != null) {
                selectedDeptList.clear();
                if (selectedList != null) {
                    // A department is dropped when its id equals either the deptId or the userId
                    // of a preselected entry. This comparison assumes every loaded department has
                    // a non-null dept id.
                    for (int i = 0; i < selectedList.size(); i++) {
                        String deptId = selectedList.get(i).getDeptId();
                        String deptIdOther = selectedList.get(i).getUserId();
                        for (int j = 0; j < result.size(); j++) {
                            if (result.get(j).getDeptId().equals(deptId)) {
                                result.remove(j);
                            } else if (result.get(j).getDeptId().equals(deptIdOther)) {
                                result.remove(j);
                            }
                        }
                    }
                }
                // Added into the existing list so the adapter, which holds this list, sees the new
                // data.
                selectedDeptList.addAll(result);
                hideLoading();
                selectDeptAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 执行搜索功能.
     *
     * @param currentList 当前数组
     * @param adapter     adapter
     */
    public void search(List<SelectionPeopleModel> currentList, SelectionBaseAdapter adapter) {
        // An empty or whitespace-only query sorts the full backing list in place and shows all of
        // it.
        if (searchEditText.getText().toString().trim().length() == 0) {
            Collections.sort(currentList, new PinyinComparator());
            adapter.setDataList(currentList);
            adapter.notifyDataSetChanged();
        } else {
            // Matching is a case-sensitive substring test on one name per item: the user name if
            // present, else the department name, else the role name. For example, the query "Li"
            // matches user "Lily", while an item with no user name and department "Sales" does not
            // match.
            List<SelectionPeopleModel> list = new ArrayList<SelectionPeopleModel>();
            for (int i = 0; i < currentList.size(); i++) {
                //匹配用户名
                if (currentList.get(i).getUserName() != null) {
                    if (currentList.get(i).getUserName().contains(searchEditText.getText().toString().trim())) {
                        list.add(currentList.get(i));
                    }
                } else if (currentList.get(i).getDeptName() != null) { //匹配部门名
                    if (currentList.get(i).getDeptName().contains(searchEditText.getText().toString().trim())) {
                        list.add(currentList.get(i));
                    }
                } else if (currentList.get(i).getPostName() != null) { //匹配角色名
                    if (currentList.get(i).getPostName().contains(searchEditText.getText().toString().trim())) {
                        list.add(currentList.get(i));
                    }
                }
            }
            // Only the filtered copy is sorted and shown; the backing list keeps every item, so
            // clearing the query restores them all.
            Collections.sort(list, new PinyinComparator());
            adapter.setDataList(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads users by department id and replaces selectedStaffList with them, then shows the people
     * panel.
     */
    private class GetUserListByDeptTask extends AsyncTask<String, String, List<SelectionPeopleModel>> {
        @Override
        protected List<SelectionPeopleModel> doInBackground(final String... params) {
            return getSelectionManager().getUserList(params[0]);
        }

        @Override
        protected void onPostExecute(List<SelectionPeopleModel> result) {
            super.onPostExecute(result);
            if (result != null) {
                selectedStaffList.clear();
                // Here preselected users are filtered out only when rights exist and do not allow
                // repeats; with no rights every loaded user stays.
                if (selectRights != null && !selectRights.isRepeatFlg() && selectedList != null) {
                    for (int i = 0; i < selectedList.size(); i++) {
                        String userId = selectedList.get(i).getUserId();
                        for (int j = 0; j < result.size(); j++) {
                            if (result.get(j).getUserId().equals(userId)) {
                                result.remove(j);
                            }
                        }
                    }
                }
                selectedStaffList.addAll(result);
                sortStaffName();
                hideLoading();
                waitSelectedAdapter.notifyDataSetChanged();
                // The panel is made visible again once data arrives.
                peopleLinearLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Toggles the check of a tapped person and, in order mode, keeps checkedPeopleList in tap
     * order.
     */
    private class WaitPeopleOnItemClickListener implements AdapterView.OnItemClickListener  {
        @Override
        public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
            // Single mode clears every check and the result list first, so a tap always ends with
            // exactly the tapped person checked, even when that person was already checked.
            if (isSingleFlg) {
                for (int i = 0; i < selectedStaffList.size(); i++) {
                    selectedStaffList.get(i).setCheckFlg(false);
                }
                checkedPeopleList.clear();
            }
            // The item is taken from the adapter, not the backing list, because during a search
            // the adapter shows the filtered list and the position refers to it.
            final SelectionPeopleModel selectionModel = (SelectionPeopleModel) waitSelectedAdapter.getItem(position);
            if (selectRights != null && selectRights.isOrderFlg()) {
                if (selectionModel.isCheckFlg()) {
                    selectionModel.setCheckFlg(false);
                    checkedPeopleList.remove(selectionModel);
                } else {
                    selectionModel.setCheckFlg(true);
                    checkedPeopleList.add(selectionModel);
                }
            } else {
                if (selectionModel.isCheckFlg()) {
                    selectionModel.setCheckFlg(false);
                } else {
                    selectionModel.setCheckFlg(true);
                }
            }

            waitSelectedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Bound to one panel's backing list and adapter, and reruns search on every text change.
     */
    private class SearchTextWatcher implements TextWatcher {
        private SelectionBaseAdapter adapter;
        private List<SelectionPeopleModel> currentList;

        public SearchTextWatcher(List<SelectionPeopleModel> currentList, SelectionBaseAdapter adapter) {
            this.adapter = adapter;
            this.currentList = currentList;
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                      final int after) {

        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before,
                                  final int count) {
            search(currentList, adapter);
        }

        @Override
        public void afterTextChanged(final Editable s) {
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_part_layout:
                executeReturn();
                break;
            case R.id.right_part:
                executeSureSelction();
                break;
            case R.id.left_part_selection:
                // Toggles between select-all and cancel-all and swaps the button label to match.
                if (isAllSelectedFlg) {
                    cancelAll();
                    selectedAllTextView.setText(getResources().getString(R.string.commonSectAll));
                    isAllSelectedFlg = false;
                } else {
                    seletedAll();
                    selectedAllTextView.setText(getResources().getString(R.string.commonCancel));
                    isAllSelectedFlg = true;
                }
                break;
            case R.id.personal:
                personalSelection();
                break;
            case R.id.dept:
                deptSelection();
                break;
            case R.id.post:
                postSelection();
                break;
            case R.id.all:
                allSelection();
                break;
            case R.id.all_complete:
                executeAllComplete();
                break;
            default:
                break;
        }
    }

    /**
     * Reopens a panel from the current flags, mirroring the choice in initData but without
     * changing tab highlights. A non-null candidate list always wins, so the tab flags are ignored
     * in that case.
     */
    private void chooseInit() {
        if (choosePerList != null) {
            if (!isSingleFlg) {
                selectedAllTextView.setVisibility(View.VISIBLE);
            }
            if (!choosePerList.isEmpty() && choosePerList.size() != 0) {
                //初始化人员数据
                initChoosePerData();
            }
        } else {
            if (isAllFlg) {
                if (!isSingleFlg) {
                    selectedAllTextView.setVisibility(View.VISIBLE);
                }
                //初始化人员数据
                initPersonData("", true);
            } else {
                selectedAllTextView.setVisibility(View.GONE);
                if (isChooseFlg) {
                    initDeptData();
                } else {
                    initPostData();
                }
            }
        }
    }

    private void personalSelectionBack() {
        // Slides a department or role panel that was moved off-screen by a drill-in back to x = 0
        // over 300 ms.
        if (type == 2 && deptLinearLayout != null) {
            deptLinearLayout.animate().setDuration(300);
            deptLinearLayout.animate().x(0).start();
        }
        if (type == 3 && postLinearLayout != null) {
            postLinearLayout.animate().setDuration(300);
            postLinearLayout.animate().x(0).start();
        }
    }

    private void personalSelection() {
        if (!personalClickFlg) {
            changeClickImg();
            personalTextView.setBackgroundResource(R.drawable.personal_cn_choose);
            personalClickFlg = true;
        }
        // Forces chooseInit into the all-people branch, or the candidate list when one was given.
        isAllFlg = true;
        chooseInit();
    }

    public void deptSelection() {
        if (!deptClickFlg) {
            changeClickImg();
            deptTextView.setBackgroundResource(R.drawable.dept_cn_choose);
            deptClickFlg = true;
        }
        // Sets the flags so chooseInit takes the department branch, unless a candidate list
        // exists.
        isAllFlg = false;
        isChooseFlg = true;
        chooseInit();
    }

    public void postSelection() {

        if (!postClickFlg) {
            changeClickImg();
            postTextView.setBackgroundResource(R.drawable.post_cn_choose);
            postClickFlg = true;
        }
        // Sets the flags so chooseInit takes the role branch, unless a candidate list exists.
        isAllFlg = false;
        isChooseFlg = false;
        chooseInit();
    }

    public void allSelection() {
        if (!allClickFlg) {
            changeClickImg();
            allTextView.setBackgroundResource(R.drawable.all_cn_choose);
            allClickFlg = true;
        }
        // Returns at once with only the "allPersonSelect" marker and no checked list, leaving the
        // whole-company choice to the caller.
        Intent intent = new Intent();
        intent.setClass(SelectPeopleSecondActivity.this, SelectPeopleFirstActivity.class);
        intent.putExtra("allPersonSelect", "allPersonSelect");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Resets whichever tabs are highlighted to their normal images and clears their flags.
     */
    public void changeClickImg() {
        if (personalClickFlg) {
            personalTextView.setBackgroundResource(R.drawable.personal_cn);
            personalClickFlg = false;
        }
        if (postClickFlg) {
            postTextView.setBackgroundResource(R.drawable.post_cn);
            postClickFlg = false;
        }
        if (deptClickFlg) {
            deptTextView.setBackgroundResource(R.drawable.dept_cn);
            deptClickFlg = false;
        }
        if (allClickFlg) {
            allTextView.setBackgroundResource(R.drawable.all_cn);
            allClickFlg = false;
        }
    }

    private void seletedAll() {
        for (SelectionPeopleModel selectionModel : selectedStaffList) {
            // Only people not already checked are added, so pressing select-all twice adds no
            // duplicates to checkedPeopleList. The loop covers the whole backing list, not just
            // the search results.
            if (!selectionModel.isCheckFlg()) {
                checkedPeopleList.add(selectionModel);
            }
            selectionModel.setCheckFlg(true);
        }
        waitSelectedAdapter.notifyDataSetChanged();
    }

    private void cancelAll() {
        for (SelectionPeopleModel selectionModel : selectedStaffList) {
            selectionModel.setCheckFlg(false);
            // Removes each person from the result list as well, so order mode does not return
            // unchecked people.
            checkedPeopleList.remove(selectionModel);
        }
        waitSelectedAdapter.notifyDataSetChanged();
    }

    public void executeReturn() {
        // Select-all is hidden on every back press, including when the screen returns from a
        // drill-in to a department or role panel.
        selectedAllTextView.setVisibility(View.GONE);
        // At level 1 back closes the screen without a result. At level 2 or 3 it hides the people
        // panel, slides the parent panel back, restores its title and returns to level 1.
        if (type == 1) {
            finish();
        } else if (type == 2) {
            indexBar.setVisibility(View.GONE);
            peopleLinearLayout.setVisibility(View.GONE);
            deptLinearLayout.animate().setDuration(300);
            deptLinearLayout.animate().x(0).start();
            navNameTextView.setText(getResources().getString(R.string.sectUserSectDept));
            type = 1;
            if (deptLinearLayout != null) {
                deptLinearLayout.setVisibility(View.VISIBLE);
            }
        } else if (type == 3) {
            indexBar.setVisibility(View.GONE);
            peopleLinearLayout.setVisibility(View.GONE);
            postLinearLayout.animate().setDuration(300);
            postLinearLayout.animate().x(0).start();
            navNameTextView.setText(getResources().getString(R.string.sectUserSectPost));
            type = 1;
            if (postLinearLayout != null) {
                postLinearLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void executeSureSelction() {
        Intent intent = new Intent();
        intent.setClass(SelectPeopleSecondActivity.this, SelectPeopleFirstActivity.class);
        // In order mode checkedPeopleList already holds the taps in order. When the first
        // preselected entry's user id equals ";;" and something was checked, the preselected list
        // is cleared; otherwise, unless single mode is on, it is put in front of the new picks.
        if (selectRights != null && selectRights.isOrderFlg()) {
            if (selectedList != null) {
                if (!selectedList.isEmpty() && selectedList.get(0) != null) {
                    if (selectedList.get(0).getUserId() != null) {
                        if (selectedList.get(0).getUserId().equals(";;") && !checkedPeopleList.isEmpty()) {
                            selectedList.clear();
                        }
                    }
                }
                if (!isSingleFlg) {
                    checkedPeopleList.addAll(0, selectedList);
                }
            }
        } else {
            // Without order mode the result is rebuilt from the check flags of all three panels.
            addSelectedList();
        }
        // The raw ArrayList cast holds because checkedPeopleList is only ever assigned new
        // ArrayList instances.
        intent.putParcelableArrayListExtra("checkedPeopleList", (ArrayList) checkedPeopleList);
        setResult(RESULT_OK, intent);
        finish();
        // Uses a return animation; executeAllComplete builds the same result but sets no
        // animation.
        overridePendingTransition(R.anim.return_back_in, R.anim.return_back_out);
    }

    /**
     * Same result as executeSureSelction, plus the "onceComplete" marker so the caller can tell
     * the two confirm paths apart.
     */
    private void executeAllComplete() {
        Intent intent = new Intent();
        intent.setClass(SelectPeopleSecondActivity.this, SelectPeopleFirstActivity.class);
        if (selectRights != null && selectRights.isOrderFlg()) {
            if (selectedList != null) {
                if (!selectedList.isEmpty() && selectedList.get(0) != null) {
                    if (selectedList.get(0).getUserId() != null) {
                        if (selectedList.get(0).getUserId().equals(";;") && !checkedPeopleList.isEmpty()) {
                            selectedList.clear();
                        }
                    }
                }
                if (!isSingleFlg) {
                    checkedPeopleList.addAll(0, selectedList);
                }
            }
        } else {
            addSelectedList();
        }
        intent.putParcelableArrayListExtra("checkedPeopleList", (ArrayList) checkedPeopleList);
        intent.putExtra("onceComplete", "onceComplete");
        setResult(RESULT_OK, intent);
        finish();
    }

    public void addSelectedList() {
        // Starts a new list rather than clearing the old one, then adds checked people, then
        // checked departments, then checked roles, then the preselected entries. For example,
        // checked person A, checked department D and preselected P give [A, D, P].
        checkedPeopleList = new ArrayList<SelectionPeopleModel>();
        if (selectedStaffList != null) {
            for (int i = 0; i < selectedStaffList.size(); i++) {
                SelectionPeopleModel selectionModel = selectedStaffList.get(i);
                if (selectionModel.isCheckFlg()) {
                    checkedPeopleList.add(selectionModel);
                }
            }
        }
        if (selectedDeptList != null) {
            for (int i = 0; i < selectedDeptList.size(); i++) {
                SelectionPeopleModel selectionModel = selectedDeptList.get(i);
                if (selectionModel.isCheckFlg()) {
                    checkedPeopleList.add(selectionModel);
                }
            }
        }
        if (selectedPostList != null) {
            for (int i = 0; i < selectedPostList.size(); i++) {
                SelectionPeopleModel selectionModel = selectedPostList.get(i);
                if (selectionModel.isCheckFlg()) {
                    checkedPeopleList.add(selectionModel);
                }
            }
        }
        if (selectedList != null) {
            if (!selectedList.isEmpty() && selectedList.get(0) != null) {
                if (selectedList.get(0).getUserId() != null) {
                    // Same ";;" rule as in the confirm methods: the preselected entries are
                    // dropped when that first id is present and something new is checked.
                    if (selectedList.get(0).getUserId().equals(";;") && !checkedPeopleList.isEmpty()) {
                        selectedList.clear();
                    }
                }
            }
            if (!isSingleFlg) {
                // Outside order mode the preselected entries go at the end, not the front.
                checkedPeopleList.addAll(selectedList);
            }
        }
    }

    @Override
    public void deptOnClick(String deptId) {
        // Select-all applies to the people list that is about to open.
        if (!isSingleFlg) {
            selectedAllTextView.setVisibility(View.VISIBLE);
        }
        deptLinearLayout.animate().setDuration(300);
        // Slides the department panel 1200 px to the left so the people panel can show, then loads
        // that department's users. type is set to 2 only afterwards, because initPersonData resets
        // it to 1.
        deptLinearLayout.animate().x(-1200).start();
        initPersonData(deptId, true);
        type = 2;
    }

    @Override
    public void deptSignOnClick(SelectionPeopleModel selectionModel) {

        Intent intent = new Intent();
        intent.setClass(SelectPeopleSecondActivity.this, SelectPeopleFirstActivity.class);
        // Signing a department confirms immediately: the current checks are collected, the tapped
        // department is appended, and the screen closes with the result.
        addSelectedList();
        checkedPeopleList.add(selectionModel);
        intent.putParcelableArrayListExtra("checkedPeopleList", (ArrayList) checkedPeopleList);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    public void postOnClick(SelectionPeopleModel selectionModel) {
        if (!isSingleFlg) {
            selectedAllTextView.setVisibility(View.VISIBLE);
        }
        postLinearLayout.animate().setDuration(300);
        // Slides the role panel off to the left and loads users of that role through the role
        // query. type becomes 3 after initPersonData has reset it.
        postLinearLayout.animate().x(-1200).start();
        initPersonData(selectionModel.getPostId(), false);
        type = 3;
    }

    private void sortStaffName() {
        // Orders the people panel with PinyinComparator, the same comparator search uses.
        Collections.sort(selectedStaffList, new PinyinComparator());
    }

    /**
     * Synchronized because the load tasks call this from their doInBackground worker threads, and
     * two of them at once must not create two managers.
     */
    private synchronized SelectionManager getSelectionManager() {
        if (selectionManager == null) {
            selectionManager = new SelectionManager(this);
        }
        return selectionManager;
    }

    /**
     * Loads users of a role and replaces selectedStaffList with them, then shows the people panel.
     */
    private class GetUserListByPostTask extends AsyncTask<String, String, List<SelectionPeopleModel>> {
        @Override
        protected List<SelectionPeopleModel> doInBackground(final String... params) {
            // params[0] is the empty string and params[1] the role id, as passed by
            // initPersonData.
            return getSelectionManager().getUserListByPostId(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(List<SelectionPeopleModel> result) {
            super.onPostExecute(result);
            if (result != null) {
                selectedStaffList.clear();
                // Unlike the department-based task, this filter runs whenever a preselected list
                // exists, whatever the rights say.
                if (selectedList != null) {
                    //如果有重复，则过滤掉
                    for (int i = 0; i < selectedList.size(); i++) {
                        String userId = selectedList.get(i).getUserId();
                        for (int j = 0; j < result.size(); j++) {
                            if (result.get(j).getUserId().equals(userId)) {
                                result.remove(j);
                            }
                        }
                    }
                }
                selectedStaffList.addAll(result);
                sortStaffName();
                hideLoading();
                waitSelectedAdapter.notifyDataSetChanged();
                peopleLinearLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads the role list and replaces selectedPostList with it, minus roles already preselected.
     */
    private class getRoleListTask extends AsyncTask<String, String, List<SelectionPeopleModel>> {
        @Override
        protected List<SelectionPeopleModel> doInBackground(final String... params) {
            // Takes no parameters; the execute arguments are ignored.
            return getSelectionManager().getRoleList();
        }

        @Override
        protected void onPostExecute(List<SelectionPeopleModel> result) {
            super.onPostExecute(result);
            if (result != null) {
                selectedPostList.clear();
                if (selectedList != null) {
                    //如果有重复，则过滤掉
                    for (int i = 0; i < selectedList.size(); i++) {
                        // A role is dropped when its id equals either the postId or the userId of
                        // a preselected entry.
                        String postId = selectedList.get(i).getPostId();
                        String postIdOther = selectedList.get(i).getUserId();
                        for (int j = 0; j < result.size(); j++) {
                            if (result.get(j).getPostId().equals(postId)) {
                                result.remove(j);
                            } else if (result.get(j).getPostId().equals(postIdOther)) {
                                result.remove(j);
                            }
                        }
                    }
                }
                selectedPostList.addAll(result);
                hideLoading();
                selectPostAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Hides the people panel and slides the department panel back, without changing type or the
     * title.
     */
    private class DeptBackOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            peopleLinearLayout.setVisibility(View.GONE);
            deptLinearLayout.animate().setDuration(300);
            deptLinearLayout.animate().x(0).start();
        }
    }
}
