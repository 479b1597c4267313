/*
 * Lets the user choose people, departments or posts and hands the choice back to the calling
 * screen as an activity result. The intent extras set which tabs show and may supply a preset
 * candidate list and an existing selection. Items ticked in a candidate list are first gathered in
 * checkedPeopleList, then merged into selectedList by executeAllComplete, and sureSelection joins
 * their ids and names into the result. The department and post tabs can drill down into a people
 * list; the type field records that level so executeReturn can slide back. Candidate lists load
 * through AsyncTasks that call a lazily created SelectionManager.
 */
package com.oa8000.android.selection.activity;

import android.app.Activity;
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.selection.adapter.SelectDeptAdapter;
import com.oa8000.android.selection.adapter.SelectPostAdapter;
import com.oa8000.android.selection.adapter.SelectedListAdapter;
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
 * Acts as the callback target for the department and post adapters: deptOnClick and postOnClick
 * drill into a people list, while deptSignOnClick ends the activity at once with the tapped item.
 */
public class SelectPeopleFirstActivity extends SwipeBackActivity implements View.OnClickListener, 
		SelectDeptAdapter.DeptOnClickInterface, SelectDeptAdapter.DeptSignOnClickInterface, SelectPostAdapter.SelectionByPostInterface {
	
	protected LinearLayout navigationLayout;
	private TextView navNameTextView;

	/**
	 * Holds the floating letter overlay, which is added in initData and removed in onDestroy.
	 */
	private WindowManager mWindowManager;

	private LinearLayout waitSelectPeople;

	private LinearLayout peopleLinearLayout;

	private LinearLayout deptLinearLayout;

	private LinearLayout postLinearLayout;

	private ImageView pullDownImageView;

	private ListView waitListView;

	private ListView deptListView;

	private ListView postListView;

	private WaitSelectedAdapter waitSelectedAdapter;

	private SelectDeptAdapter selectDeptAdapter;

	private SelectPostAdapter selectPostAdapter;

	private TextView selectedAllTextView;

	private TextView personalTextView;

	private TextView postTextView;

	private TextView deptTextView;

	private TextView allTextView;

	private SideBar indexBar;

	private TextView dialogTextView;

	/**
	 * Preset candidate people from the intent. When it is non-empty, the people tab is filled from
	 * it instead of the server, and the department, post and all tabs are turned off.
	 */
	private List<SelectionPeopleModel> choosePerList;

	/**
	 * A copy of the preset list taken in initData. initChoosePerData restores choosePerList from
	 * it before filtering out people who are already selected.
	 */
	private List<SelectionPeopleModel> recordchoosePerList;

	private EditText searchEditText;

	private boolean isSingleFlg;

	private boolean isDeptFlg;

	private boolean isPostFlg;

	private boolean isAllFlg;

	/**
	 * Tracks whether the select-all button is in its cancel state, so the next press knows whether
	 * to select everyone or uncheck everyone.
	 */
	private boolean isAllSelectedFlg;

	/**
	 * The result list that the selected view shows and sureSelection returns. initData replaces a
	 * missing extra with an empty list, so it is non-null from then on.
	 */
	private List<SelectionPeopleModel> selectedList;

	/**
	 * The candidate lists for the department, people and post panels. Adapters and search watchers
	 * keep these same instances, so the tasks clear and refill them in place and never reassign
	 * them.
	 */
	private List<SelectionPeopleModel> selectedDeptList;

	private List<SelectionPeopleModel> selectedStaffList;

	private List<SelectionPeopleModel> selectedPostList;

	private ListView selectionListView;

	private SelectedListAdapter selectedListAdapter;

	private TextView selectedCompleteTextView;

	private ImageView returnImageView;

	private LinearLayout hasSelectedLinearLayout;

	private int saveForResult = 1;
	
	private TextView sureTextView;

	private SelectionRightsModel selectRights;

	/**
	 * The node type returned with the result: 0 for the line button, 1 for the concurrency button
	 * and 3 for the counter-sign button.
	 */
	private int addNodeType = 0;

	/**
	 * The navigation level: 1 is a top-level panel, 2 is a people list opened from a department,
	 * and 3 is a people list opened from a post.
	 */
	private int type = 1;
	
	private LinearLayout returnLinearLayout;
	
	private TextView returnTextView;
	
	/**
	 * 选择人员
	 */
	private List<SelectionPeopleModel> checkedPeopleList = new ArrayList<SelectionPeopleModel>();
	
	/**
	 * 人员标识
	 */
	private boolean isPerFlg = true;
	
	/**
	 * 个人被选中标识
	 */
	private boolean personalClickFlg = false;
	
	/**
	 * 岗位被选中标识
	 */
	private boolean postClickFlg = false;
	
	/**
	 * 部门被选中标识
	 */
	private boolean deptClickFlg = false;
	
	/**
	 * 所有人被选中标识
	 */
	private boolean allClickFlg = false;
	
	/**
	 * 已选人员被选中标识
	 */
	private boolean hasSelectedClickFlg = false;
	
	/**
	 * 人员类型标分标识
	 */
	private String divideSign = "person";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wait_select_people_layout);
		mWindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		
		// Each of these extras may be missing. selectRights stays null, and initData then leaves
		// every tab flag at its default.
		selectRights = (SelectionRightsModel) getIntent().getSerializableExtra("selectRights");
		choosePerList = getIntent().getParcelableArrayListExtra("choosePerList");
		selectedList = getIntent().getParcelableArrayListExtra("selectedList");
		
		initData();
	}
	
	@Override
	protected void onDestroy() {
		// The overlay was attached straight to the window manager rather than to the layout, so it
		// has to be removed before the activity is destroyed.
		if (dialogTextView != null) {
			mWindowManager.removeView(dialogTextView);
		}
		super.onDestroy();
	}
	
	/**
	 * Binds the views, applies the rights flags, attaches the letter overlay and then picks the
	 * panel to open first. It must run after the extras are read, because every branch depends on
	 * them.
	 */
	private void initData() {
		if (selectedList == null) {
			selectedList = new ArrayList<SelectionPeopleModel>();
		}
		
		// 已选择列表layout
		hasSelectedLinearLayout = (LinearLayout)findViewById(R.id.selecred_list_layout);

		// 已选择人员列表
		selectionListView = (ListView)findViewById(R.id.selected_per_list);
		// The adapter wraps selectedList itself, so later clears and adds show up after a
		// notifyDataSetChanged call.
		selectedListAdapter = new SelectedListAdapter(this, selectedList);
		selectionListView.setAdapter(selectedListAdapter);
		selectedListAdapter.notifyDataSetChanged();
		selectionListView.setOnItemClickListener(new SelectedListOnItemClickListener());
		
		// 选人权限设置
		if (selectRights != null) {
			isSingleFlg = selectRights.isSingleFlg();
			isDeptFlg = selectRights.isDeptFlg();
			isPostFlg = selectRights.isPostFlg();
			isAllFlg = selectRights.isAllFlg();
			isPerFlg = selectRights.isPerFlg();
		}
		
		recordchoosePerList = new ArrayList<SelectionPeopleModel>();
		// A non-empty preset list limits the screen to the people tab, whatever the rights say.
		if (choosePerList != null && !choosePerList.isEmpty() && choosePerList.size() != 0) {
			isDeptFlg = false;
			isPostFlg = false;
			isAllFlg = false;
			recordchoosePerList.addAll(choosePerList);
		}
		
		System.out.println("init00000000   isAllFlg..... : " + isAllFlg);
		System.out.println("init00000000   isSingleFlg..... : " + isSingleFlg);
		System.out.println("init00000000   isDeptFlg..... : " + isDeptFlg);
		System.out.println("init00000000   isPostFlg..... : " + isPostFlg);
		System.out.println("init00000000   isPerFlg..... : " + isPerFlg);
		System.out.println("init00000000   choosePerList..... : " + choosePerList);

		selectedDeptList = new ArrayList<SelectionPeopleModel>();
		selectedStaffList = new ArrayList<SelectionPeopleModel>();
		selectedPostList = new ArrayList<SelectionPeopleModel>();

		// 导航栏
		navigationLayout = (LinearLayout) findViewById(R.id.select_per_nav);
		navNameTextView = (TextView) findViewById(R.id.module_name);

		waitSelectPeople = (LinearLayout)findViewById(R.id.wait_select_people);
		
		initLoadingView();

		pullDownImageView = (ImageView)findViewById(R.id.pull_down);
		pullDownImageView.setVisibility(View.GONE);

		// 返回上级按钮
		returnLinearLayout = (LinearLayout)findViewById(R.id.left_part_layout);
		returnLinearLayout.setOnClickListener(this);
		
		// 返回图片
		returnImageView = (ImageView)findViewById(R.id.left_part_img);
		returnImageView.setVisibility(View.VISIBLE);
		returnImageView.setImageResource(R.drawable.left_arrow_white);
		
		// 完成文字
		sureTextView = (TextView)findViewById(R.id.right_part);
		sureTextView.setText(getResources().getString(R.string.commonSectComplete));
		sureTextView.setOnClickListener(this);
		sureTextView.setGravity(Gravity.CENTER);
		
		// 全选按钮
		selectedAllTextView = (TextView)findViewById(R.id.left_part_selection);
		selectedAllTextView.setText(getResources().getString(R.string.commonSectAll));
		selectedAllTextView.setOnClickListener(this);
		
		// 已选择人员
		selectedCompleteTextView = (TextView)findViewById(R.id.all_complete);
		selectedCompleteTextView.setOnClickListener(this);

		personalTextView = (TextView)findViewById(R.id.personal);
		postTextView = (TextView)findViewById(R.id.post);
		deptTextView = (TextView)findViewById(R.id.dept);
		allTextView = (TextView)findViewById(R.id.all);
		
		indexBar = (SideBar)findViewById(R.id.sideBar);
		dialogTextView = (TextView)LayoutInflater.from(this).inflate(R.layout.list_position, null);
		dialogTextView.setVisibility(View.INVISIBLE);

		// The overlay is neither focusable nor touchable, so it only shows the current index
		// letter and never takes input away from the list beneath it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		mWindowManager.addView(dialogTextView, lp);
		
		searchEditText = (EditText)findViewById(R.id.searchInput);

		// A click listener is set only on tabs that are visible, so a hidden tab can never be
		// triggered.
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
		
		// The node-type radio buttons show only when the rights allow concurrency. Counter-sign
		// needs its own extra flag as well.
		if (selectRights != null && selectRights.isConcurrentFlg()) {

			LinearLayout nodeLayout = (LinearLayout)findViewById(R.id.trace_node_layout);
			nodeLayout.setVisibility(View.VISIBLE);
			
			RadioButton lineButton = (RadioButton)findViewById(R.id.node_line);
			lineButton.setOnClickListener(this);

			RadioButton concurrentButton = (RadioButton)findViewById(R.id.node_concurrency);
			concurrentButton.setOnClickListener(this);

			if (selectRights.isCounterSignFlg()) {
				RadioButton counterSignButton = (RadioButton)findViewById(R.id.node_counter_sign);
				counterSignButton.setVisibility(View.VISIBLE);
				counterSignButton.setOnClickListener(this);
			}

		}
		
		// Chooses the first panel. An existing selection opens the selected view. Rights that
		// allow only departments, with isDeptSelectDeptFlg set, open the department tab. Post-only
		// rights with isPostSelectPostFlg open the post tab. Every other case opens the people
		// tab.
		if (selectedList != null && !selectedList.isEmpty()) {
			showHasSelected();
		} else if (!isPerFlg && !isPostFlg && isDeptFlg && selectRights != null && selectRights.isDeptSelectDeptFlg()) {
			deptSelection();
		} else if (!isPerFlg && !isDeptFlg && isPostFlg && selectRights != null && selectRights.isPostSelectPostFlg()) {
			postSelection();
		} else {
			personalSelection();
		}
	}
	
	/**
	 * Joins the ids and names of selectedList into two strings. A single item gets no separator,
	 * so user "u1" gives "u1". Several items each end in ";", so users u1 and u2 give "u1;u2;".
	 * One model with a user id and a department id appends both.
	 */
	public void sureSelection() {
		
		Intent intent = new Intent();
		String selectionIdStr = "";
		String selectionNameStr = "";
		
		if (selectedList != null) {
			
			for (SelectionPeopleModel sp : selectedList) {
				
				if (selectedList.size() == 1) {
					if (sp.getUserId() != null) {
						selectionIdStr += sp.getUserId();
						selectionNameStr += sp.getUserName();
					}
					
					if (sp.getDeptId() != null) {
						selectionIdStr += sp.getDeptId();
						selectionNameStr += sp.getDeptName();
					}
					
					if (sp.getPostId() != null) {
						selectionIdStr += sp.getPostId();
						selectionNameStr += sp.getPostName();
					}
					
				} else {
					if (sp.getUserId() != null) {
						selectionIdStr += sp.getUserId() + ";";
						selectionNameStr += sp.getUserName() + ";";
					}
					
					if (sp.getDeptId() != null) {
						selectionIdStr += sp.getDeptId() + ";";
						selectionNameStr += sp.getDeptName() + ";";
					}
					
					if (sp.getPostId() != null) {
						selectionIdStr += sp.getPostId() + ";";
						selectionNameStr += sp.getPostName() + ";";
					}
				}
				
			}
			
		}
		
		// 传递selectAdapter
		if (App.filtrateListAdapter != null) {
			App.filtrateListAdapter.setTextView();
		}
		
		intent.putExtra("selectionIdStr", selectionIdStr);
		intent.putExtra("selectionNameStr", selectionNameStr);
		// Callers read the node type and the activityType marker from the result together with the
		// joined strings.
		intent.putExtra("addNodeType", addNodeType);
		intent.putExtra("activityType", "SelectionActivity");
		setResult(Activity.RESULT_OK, intent);
		this.finish();
	}
	
	/**
	 * Opens the people list for a department id when isDeptFlg is true, or for a post id when it
	 * is false. This parameter hides the field of the same name.
	 */
	public void initPersonData(String params, boolean isDeptFlg) {
		
		// This runs before type is reset to 1, so it can still slide a drilled-in panel back into
		// place.
		personalSelectionBack();
		
		type = 1;

		sureTextView.setVisibility(View.VISIBLE);

		if (peopleLinearLayout == null) {
			peopleLinearLayout = (LinearLayout)findViewById(R.id.wait_selected_list_layout);
		}
		
		peopleLinearLayout.setVisibility(View.VISIBLE);
		
		navNameTextView.setText(getResources().getString(R.string.sectUserSectUser));
		
		waitListView = (ListView)findViewById(R.id.wait_selected_per_list);
		waitListView.setOnItemClickListener(new WaitPeopleOnItemClickListener());
		
		waitSelectedAdapter = new WaitSelectedAdapter(this, 
				selectedStaffList);
		waitListView.setAdapter(waitSelectedAdapter);
		
		controlIndexBar(waitListView);
		
		searchEditText.addTextChangedListener(new SearchTextWatcher(selectedStaffList, waitSelectedAdapter));
		
		if (postLinearLayout != null) {
			postLinearLayout.setVisibility(View.GONE);
		}
		
		if (deptLinearLayout != null) {
			deptLinearLayout.setVisibility(View.GONE);
		}
		
		if (isDeptFlg) {
			new GetUserListByDeptTask().execute(params);
		} else{
			// The post task reads two parameters: an empty first value and the post id as the
			// second.
			new GetUserListByPostTask().execute("", params);
		}
		
	}
	
	/**
	 * Shows the department panel and loads the top-level departments. The empty argument asks
	 * getDeptList for the root list.
	 */
	public void initDeptData() {

		personalSelectionBack();
		
		type = 1;

		sureTextView.setVisibility(View.VISIBLE);
		
		if (deptLinearLayout == null) {
			deptLinearLayout = (LinearLayout)findViewById(R.id.dept_selected_list_layout);
		}
		
		deptLinearLayout.setVisibility(View.VISIBLE);
		
		navNameTextView.setText(getResources().getString(R.string.sectUserSectDept));
		
		// The adapter receives checkedPeopleList and selectRights, and it calls back into this
		// activity through the two department interfaces.
		selectDeptAdapter = new SelectDeptAdapter(selectedDeptList, this, selectRights, checkedPeopleList);
		selectDeptAdapter.setDeptOnClickInterface(this);
		selectDeptAdapter.setDeptSignOnClickInterface(this);
		selectDeptAdapter.setActivity(this);
		
		deptListView = (ListView)findViewById(R.id.dept_selected_per_list);
		deptListView.setAdapter(selectDeptAdapter);
		
		indexBar.setVisibility(View.GONE);
		
		searchEditText.addTextChangedListener(new SearchTextWatcher(selectedDeptList, selectDeptAdapter));
		
		if (peopleLinearLayout != null) {
			peopleLinearLayout.setVisibility(View.GONE);
		}
		
		if (postLinearLayout != null) {
			postLinearLayout.setVisibility(View.GONE);
		}
		
		new GetDeptListTask().execute("");
	}
	
	/**
	 * In single mode, clears every department tick so that a new one can stand alone. The list is
	 * re-notified once for each item.
	 */
	public void refreshDeptData() {
		
		if (isSingleFlg) {
			for (SelectionPeopleModel model : selectedDeptList) {
				model.setCheckFlg(false);
				selectDeptAdapter.notifyDataSetChanged();
			}
		}
		
	}
	
	/**
	 * Shows the post panel and loads every post through getRoleListTask. No parent id is needed.
	 */
	public void initPostData() {
		
		personalSelectionBack();
		
		type = 1;

		sureTextView.setVisibility(View.VISIBLE);
		
		if (postLinearLayout == null) {
			postLinearLayout = (LinearLayout)findViewById(R.id.post_selected_list_layout);
		}
		
		postLinearLayout.setVisibility(View.VISIBLE);
		
		navNameTextView.setText(getResources().getString(R.string.sectUserSectPost));
		
		selectPostAdapter = new SelectPostAdapter(selectedPostList, this, selectRights, checkedPeopleList);
		selectPostAdapter.setSelectionByPostInterface(this);
		selectPostAdapter.setActivity(SelectPeopleFirstActivity.this);
		
		postListView = (ListView)findViewById(R.id.post_selected_per_list);
		postListView.setAdapter(selectPostAdapter);
		
		indexBar.setVisibility(View.GONE);
		
		searchEditText.addTextChangedListener(new SearchTextWatcher(selectedPostList, selectPostAdapter));
		
		if (peopleLinearLayout != null) {
			peopleLinearLayout.setVisibility(View.GONE);
		}
		
		if (deptLinearLayout != null) {
			deptLinearLayout.setVisibility(View.GONE);
		}
		
		new getRoleListTask().execute();
		
	}
	
	/**
	 * The post version of refreshDeptData: in single mode it unticks every post.
	 */
	public void refreshPostData() {
		
		if (isSingleFlg) {
			for (SelectionPeopleModel model : selectedPostList) {
				model.setCheckFlg(false);
				selectPostAdapter.notifyDataSetChanged();
			}
		}
		
	}
	
	/**
	 * Fills the people panel from the preset list without a network call. The list is restored
	 * from the snapshot, every item is unticked, and any person whose user id is already in
	 * selectedList is dropped.
	 */
	public void initChoosePerData() {

		personalSelectionBack();
		
		type = 1;

		sureTextView.setVisibility(View.VISIBLE);
		
		if (peopleLinearLayout == null) {
			peopleLinearLayout = (LinearLayout)findViewById(R.id.wait_selected_list_layout);
		}
		
		// choosePerList is refilled from the snapshot, so people dropped on an earlier visit come
		// back before the filter below runs again.
		choosePerList.clear();
		choosePerList.addAll(recordchoosePerList);
		
		for (SelectionPeopleModel s : recordchoosePerList) {
			s.setCheckFlg(false);
		}
		
		peopleLinearLayout.setVisibility(View.VISIBLE);
		
		navNameTextView.setText(getResources().getString(R.string.sectUserSectUser));
		
		if(selectedList != null){
			for(int i = 0; i < selectedList.size(); i++){
				String userId = selectedList.get(i).getUserId();
				for(int j = 0; j < choosePerList.size(); j++){
					if(choosePerList.get(j).getUserId().equals(userId)){
						choosePerList.remove(j);
					}
				}
			}
		}
		selectedStaffList.clear();
		selectedStaffList.addAll(choosePerList);
		
		hideLoading();

		waitListView = (ListView)findViewById(R.id.wait_selected_per_list);
		waitListView.setOnItemClickListener(new WaitPeopleOnItemClickListener());

		waitSelectedAdapter = new WaitSelectedAdapter(this, 
				selectedStaffList);
		
		waitListView.setAdapter(waitSelectedAdapter);

		indexBar.setVisibility(View.GONE);

		if (postLinearLayout != null) {
			postLinearLayout.setVisibility(View.GONE);
		}

		if (deptLinearLayout != null) {
			deptLinearLayout.setVisibility(View.GONE);
		}

		searchEditText.addTextChangedListener(new SearchTextWatcher(selectedStaffList, waitSelectedAdapter));

	}

	/**
	 * Description:控制indexBar的显示
	 */
	public void controlIndexBar(ListView listView) {
		// Shows the index bar and sizes it from the active screen height. With a height of 1280,
		// integer division gives 1280/27 = 47; adding 145 gives 192 dp, which is converted to
		// pixels and subtracted from 1280.
		indexBar.setVisibility(View.VISIBLE);
		
		//计算indexbar的高度
		int screenHeight = Util.getActiveHeight(this, true)
				- Util.dip2px(this, Util.getActiveHeight(this, true)/27+145);
		
		indexBar.setItemHeight(screenHeight);
		indexBar.setListView(listView);
		indexBar.setScale(Util.getActiveHeight(this, true));
		indexBar.setTextView(dialogTextView);
		indexBar.postInvalidate();
	}
	
	/**
	 * Description:模糊搜索
	 */
	public void search(List<SelectionPeopleModel> currentList, SelectionBaseAdapter adapter) {
		
		if (searchEditText.getText().toString().trim().length() == 0) {
			// The current list is sorted in place here, which changes the order of the shared
			// candidate list itself and not just the view.
			Collections.sort(currentList, new PinyinComparator());
			adapter.setDataList(currentList);
			adapter.notifyDataSetChanged();
			
		} else {
			
			List<SelectionPeopleModel> list = new ArrayList<SelectionPeopleModel>();
			
			for (int i = 0; i < currentList.size(); i++) {
				
				if (currentList.get(i).getUserName() != null) {
					if (currentList.get(i).getUserName().contains(searchEditText.getText().toString().trim())) {
						list.add(currentList.get(i));
					}
				} else if (currentList.get(i).getDeptName() != null) {
					if (currentList.get(i).getDeptName().contains(searchEditText.getText().toString().trim())) {
						list.add(currentList.get(i));
					}
				} else if (currentList.get(i).getPostName() != null) {
					if (currentList.get(i).getPostName().contains(searchEditText.getText().toString().trim())) {
						list.add(currentList.get(i));
					}
				}
				
			}
			
			Collections.sort(list, new PinyinComparator());
			adapter.setDataList(list);
			adapter.notifyDataSetChanged();
		}
		
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.left_part_layout:
				executeReturn();
				break;
			case R.id.right_part:
				executeSureSelction();
				break;
			case R.id.left_part_selection:
				
				// 全选/清除
				if (selectedAllTextView.getText().equals(getResources().getString(R.string.commonClear))) {
					clearSelectedUser();
				} else {
					if (isAllSelectedFlg) {
						cancelAll();
						selectedAllTextView.setText(getResources().getString(R.string.commonSectAll));
						isAllSelectedFlg = false;
					} else {
						seletedAll();
						selectedAllTextView.setText(getResources().getString(R.string.commonCancel));
						isAllSelectedFlg = true;
					}
				}
				break;
			// Each radio button only records the node type. Nothing is sent until the result is
			// built.
			case R.id.node_line:
				addNodeType = 0;
				break;
			case R.id.node_concurrency:
				addNodeType = 1;
				break;
			case R.id.node_counter_sign:
				addNodeType = 3;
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
				showHasSelected();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Description 新加项初始化
	 */
	private void chooseInit() {
		// With a non-empty preset choice list only the person tab loads. An empty list is treated
		// as no preset list.
		if (choosePerList != null && !choosePerList.isEmpty()) {
			// Select-all is hidden in single mode, because only one item may be ticked at a time.
			if (!isSingleFlg) {
				selectedAllTextView.setVisibility(View.VISIBLE);
			} else {
				selectedAllTextView.setVisibility(View.INVISIBLE);
			}
			if (!choosePerList.isEmpty() && choosePerList.size() != 0) {
				personalTextView.setBackgroundResource(R.drawable.personal_cn_choose);
				personalClickFlg = true;
				initChoosePerData();
			}
		} else {
			// Without a preset list, divideSign decides which panel loads. Select-all is offered
			// only on the people panel.
			if ("person".equals(divideSign)) {
				if (!isSingleFlg) {
					selectedAllTextView.setVisibility(View.VISIBLE);
				} else {
					selectedAllTextView.setVisibility(View.INVISIBLE);
				}
				personalTextView.setBackgroundResource(R.drawable.personal_cn_choose);
				personalClickFlg = true;
				initPersonData("", true);
			} else {
				selectedAllTextView.setVisibility(View.GONE);
				if ("dept".equals(divideSign)) {
					deptTextView.setBackgroundResource(R.drawable.dept_cn_choose);
					deptClickFlg = true;
					initDeptData();
				} else if ("post".equals(divideSign)) {
					postTextView.setBackgroundResource(R.drawable.post_cn_choose);
					postClickFlg = true;
					initPostData();
				}
			}
		}
	}
	
	private void clearSelectedUser() {
		// Items are unticked before the list is cleared, so candidate lists that hold the same
		// objects show them as unticked too.
		for (SelectionPeopleModel model : selectedList) {
			model.setCheckFlg(false);
		}
		selectedList.clear();
		selectedListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Description 新加项点击返回时的视图状态
	 */
	private void personalSelectionBack() {
		
		// Slides a drilled-in department or post panel back to x = 0, undoing the -1200 offset set
		// in deptOnClick or postOnClick.
		if (type == 2 && deptLinearLayout != null) {
			deptLinearLayout.animate().setDuration(300);
			deptLinearLayout.animate().x(0).start();
		}
		
		if (type == 3 && postLinearLayout != null) {
			postLinearLayout.animate().setDuration(300);
			postLinearLayout.animate().x(0).start();
		}
	}
	
	/**
	 * Description 个人按钮点击
	 */
	private void personalSelection() {
		// The tab images are swapped only when this tab was not already active. The panel itself
		// is reloaded on every press.
		if (!personalClickFlg) {
			changeClickImg();
			personalTextView.setBackgroundResource(R.drawable.personal_cn_choose);
			selectedAllTextView.setText(getResources().getString(R.string.commonSectAll));
			personalClickFlg = true;
		}
		hasSelectedLinearLayout.setVisibility(View.INVISIBLE);
		divideSign = "person";
		chooseInit();
		waitSelectPeople.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Description 部门按钮点击
	 */
	public void deptSelection() {
		if (!deptClickFlg) {
			changeClickImg();
			deptTextView.setBackgroundResource(R.drawable.dept_cn_choose);
			deptClickFlg = true;
		}
		hasSelectedLinearLayout.setVisibility(View.INVISIBLE);
		divideSign = "dept";
		chooseInit();
		waitSelectPeople.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Description 岗位按钮点击
	 */
	public void postSelection() {
		if (!postClickFlg) {
			changeClickImg();
			postTextView.setBackgroundResource(R.drawable.post_cn_choose);
			postClickFlg = true;
		}
		hasSelectedLinearLayout.setVisibility(View.INVISIBLE);
		divideSign = "post";
		chooseInit();
		waitSelectPeople.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Description 所有人按钮点击
	 */
	public void allSelection() {
		// Choosing all people does not open a panel. It returns the all-people result at once.
		if (!allClickFlg) {
			changeClickImg();
			allTextView.setBackgroundResource(R.drawable.all_cn_choose);
			allClickFlg = true;
		}
		executeAllPersonComplete();
	}
	
	/**
	 * Description 更改按钮颜色
	 */
	public void changeClickImg() {
		// Resets every tab image and flag, so at most one tab is shown as active after the caller
		// marks its own.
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
		if (hasSelectedClickFlg) {
			selectedCompleteTextView.setBackgroundResource(R.drawable.unselect_person);
			hasSelectedClickFlg = false;
		}
	}
	
	
	/**
	 * 全选
	 */
	private void seletedAll() {

		// A person is added to checkedPeopleList only if not already ticked, so ticking everyone
		// twice adds no duplicates.
		for (SelectionPeopleModel model : selectedStaffList) {
			if (!model.isCheckFlg()) {
				checkedPeopleList.add(model);
			}
			model.setCheckFlg(true);
		}
		waitSelectedAdapter.notifyDataSetChanged();
	}

	/**
	 * 全部取消
	 */
	private void cancelAll() {
		
		// Unticks every person in the people panel and drops each one from checkedPeopleList.
		for (SelectionPeopleModel model : selectedStaffList) {
			model.setCheckFlg(false);
			checkedPeopleList.remove(model);
		}
		waitSelectedAdapter.notifyDataSetChanged();
	}

	/**
	 * 返回上级
	 */
	public void executeReturn() {
		// At level 1 this closes the screen. At level 2 or 3 it hides the people list, slides the
		// parent panel back and restores its title.
		selectedAllTextView.setVisibility(View.GONE);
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
	
	/**
	 * Description 已选
	 */
	public void showHasSelected() {
		// Opening the selected view first merges the pending ticks, so the list shows everything
		// chosen so far. The select-all button turns into Clear.
		if (!hasSelectedClickFlg) {
			changeClickImg();
			navNameTextView.setText(getResources().getString(R.string.sectUserSelectedUser));
			waitSelectPeople.setVisibility(View.INVISIBLE);
			executeAllComplete();
			
			selectedListAdapter.notifyDataSetChanged();
			hideLoading();
			hasSelectedLinearLayout.setVisibility(View.VISIBLE);
			selectedCompleteTextView.setBackgroundResource(R.drawable.select_person);
			sureTextView.setVisibility(View.VISIBLE);
			selectedAllTextView.setVisibility(View.VISIBLE);
			hasSelectedClickFlg = true;
			selectedAllTextView.setText(getResources().getString(R.string.commonClear));
		}
	}
	
	/**
	 * 完成
	 */
	public void executeSureSelction() {
		
		// When the selected view is open, its opening has already merged the ticks, so only the
		// result is built. Otherwise the ticks are merged first.
		if (hasSelectedClickFlg) {
			sureSelection();
		} else {
			executeAllComplete();
			sureSelection();
		}
		
	}
	
	/**
	 * 将勾选的结点并入已选列表
	 */
	private void executeAllComplete() {
		
		// In order mode checkedPeopleList already holds ticks in the order they were clicked, so
		// only the all-people entry is dropped. In other modes addSelectedList rebuilds the list
		// from the tick flags.
		if (selectRights != null && selectRights.isOrderFlg()) {
			if (selectedList != null && !selectedList.isEmpty() && selectedList.get(0) != null 
					&& selectedList.get(0).getUserId() != null && selectedList.get(0).getUserId().equals(";;")
					&& !checkedPeopleList.isEmpty()) {
				selectedList.clear();
			}
		} else {
			addSelectedList();
		}
		
		// In single mode the new check replaces the whole selection. An item that is already in
		// selectedList is not merged again.
		if (checkedPeopleList != null && checkedPeopleList.size() != 0) {
			// In single mode the new tick replaces everything chosen so far.
			if (isSingleFlg) {
				selectedList.clear();
			}
			for (SelectionPeopleModel model : checkedPeopleList) {
				boolean merged = false;
				for (SelectionPeopleModel s : selectedList) {
					// Matching is by object reference, so only the very same object counts as
					// already merged.
					if (s == model) {
						merged = true;
					}
				}
				if (!merged) {
					selectedList.add(model);
				}
			}
			// Pending ticks are cleared once they are merged, so a later merge cannot add them
			// again.
			checkedPeopleList.clear();
		}
		
	}

	/**
	 * Description 全部人员返回
	 */
	private void executeAllPersonComplete() {
		// Returns the ";;" id with the all-people label, or the group label when App.isGroupFlag
		// is set, and finishes without using selectedList.
		if (selectedList != null) {
			selectedList.clear();
		}
		Intent intent = new Intent();
		String selectionIdStr = ";;";
		String s = App.isGroupFlag ? getResources().getString(R.string.sectGroupPeople) : getResources().getString(R.string.sectUserAll);
		
		// 传递selectAdapter
		if (App.filtrateListAdapter != null) {
			App.filtrateListAdapter.setTextView();
		}
		
		intent.putExtra("selectionIdStr", selectionIdStr);
		intent.putExtra("selectionNameStr", s);
		intent.putExtra("addNodeType", addNodeType);
		intent.putExtra("activityType", "SelectionActivity");
		setResult(Activity.RESULT_OK, intent);
		this.finish();
	}
	
	/**
	 * 添加选中结点
	 */
	public void addSelectedList() {
		
		// Builds a new checkedPeopleList from the tick flags, reading the people, department and
		// post lists in that order.
		checkedPeopleList = new ArrayList<SelectionPeopleModel>();
		
		if (selectedStaffList != null && selectedStaffList.size() != 0) {
			for (int i = 0; i < selectedStaffList.size(); i++) {
				SelectionPeopleModel selectionModel = selectedStaffList.get(i);
				if (selectionModel.isCheckFlg()) {
					checkedPeopleList.add(selectionModel);
				}
			}
		}
		if (selectedDeptList != null && selectedDeptList.size() != 0) {
			for (int i = 0; i < selectedDeptList.size(); i++) {
				SelectionPeopleModel selectionModel = selectedDeptList.get(i);
				if (selectionModel.isCheckFlg()) {
					checkedPeopleList.add(selectionModel);
				}
			}
		}
		if (selectedPostList != null && selectedPostList.size() != 0) {
			for (int i = 0; i < selectedPostList.size(); i++) {
				SelectionPeopleModel selectionModel = selectedPostList.get(i);
				if (selectionModel.isCheckFlg()) {
					checkedPeopleList.add(selectionModel);
				}
			}
		}
		
		// An existing entry whose user id is ";;", the id used for the all-people result, is
		// removed once anything specific has been ticked.
		if (selectedList != null && !selectedList.isEmpty() && selectedList.get(0) != null 
				&& selectedList.get(0).getUserId() != null && selectedList.get(0).getUserId().equals(";;")
				&& !checkedPeopleList.isEmpty()) {
			selectedList.clear();
		}
		
	}
	
	/**
	 * 所选人员列表点击事件
	 */
	private class SelectedListOnItemClickListener implements AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Tapping a selected item unticks it and removes it, so it shows as unticked again in
			// any candidate list that holds it.
			selectedList.get(position).setCheckFlg(false);
			selectedList.remove(position);
			selectedListAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * 待选人员列表点击事件
	 */
	private class WaitPeopleOnItemClickListener implements AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// In single mode every earlier tick is cleared before the tapped person is toggled.
			if (isSingleFlg) {
				checkedPeopleList.clear();
				for (int i = 0; i < selectedStaffList.size(); i++) {
					selectedStaffList.get(i).setCheckFlg(false);
				}
			}
			
			// The item comes from the adapter, because a search may be showing a filtered subset
			// whose positions differ from selectedStaffList.
			SelectionPeopleModel selectionModel = (SelectionPeopleModel) waitSelectedAdapter.getItem(position);
			
			// Order mode records each tick in checkedPeopleList as it happens, keeping the click
			// order. Other modes only flip the flag, and addSelectedList collects the flags later.
			if (selectRights != null && selectRights.isOrderFlg()) {
				if (selectionModel.isCheckFlg()) {
					selectionModel.setCheckFlg(false);
					if (checkedPeopleList.contains(selectionModel)) {
						checkedPeopleList.remove(selectionModel);
					}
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

	@Override
	public void deptOnClick(String deptId) {
		if (!isSingleFlg) {
			selectedAllTextView.setText(getResources().getString(R.string.commonSectAll));
			selectedAllTextView.setVisibility(View.VISIBLE);
		}
		// Slides the department panel off screen and loads that department's people. type is set
		// to 2 after initPersonData, because initPersonData resets it to 1.
		deptLinearLayout.animate().setDuration(300);
		deptLinearLayout.animate().x(-1200).start();
		initPersonData(deptId, true);
		type = 2;
	}

	@Override
	public void deptSignOnClick(SelectionPeopleModel selectionModel) {
		// Ends the activity right away. The currently ticked items plus the tapped department are
		// returned under the checkedPeopleList extra.
		Intent intent = new Intent();
		intent.setClass(SelectPeopleFirstActivity.this, SelectPeopleFirstActivity.class);
		addSelectedList();
		checkedPeopleList.add(selectionModel);
		intent.putParcelableArrayListExtra("checkedPeopleList", (ArrayList<SelectionPeopleModel>)checkedPeopleList);
		setResult(Activity.RESULT_OK, intent);
		this.finish();
	}

	@Override
	public void postOnClick(SelectionPeopleModel selectionModel) {
		if (!isSingleFlg) {
			selectedAllTextView.setText(getResources().getString(R.string.commonSectAll));
			selectedAllTextView.setVisibility(View.VISIBLE);
		}
		// The post version of deptOnClick. It sets type to 3 after loading, because initPersonData
		// resets it.
		postLinearLayout.animate().setDuration(300);
		postLinearLayout.animate().x(-1200).start();
		initPersonData(selectionModel.getPostId(), false);
		type = 3;
	}
	
	/**
	 * 搜索监听类
	 */
	private class SearchTextWatcher implements TextWatcher {
		
		/** 适配器 */
		private SelectionBaseAdapter adapter;
		
		/** 当前列表 */
		private List<SelectionPeopleModel> currentList;
		
		/**
		 * Ties one candidate list to its adapter, so a query always filters the list the watcher
		 * was created for.
		 */
		public SearchTextWatcher(List<SelectionPeopleModel> currentList, SelectionBaseAdapter adapter) {
			this.adapter = adapter;
			this.currentList = currentList;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The search runs on every edit, including edits that empty the box, which restores
			// the full sorted list.
			search(currentList, adapter);
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}
	
	/**
	 * 通过岗位id查询人员列表互联网请求
	 */
	private class GetUserListByPostTask extends AsyncTask<String, String, List<SelectionPeopleModel>> {

		@Override
		protected List<SelectionPeopleModel> doInBackground(String... params) {
			// Runs on a worker thread. onPostExecute then applies the result on the UI thread.
			return getSelectionManager().getUserListByPostId(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(List<SelectionPeopleModel> result) {
			super.onPostExecute(result);
			
			// A null result leaves the panel and its loading state unchanged.
			if (result != null) {

				selectedStaffList.clear();
				
				// 不允许重复时，剔除已选人员
				if (selectRights != null && !selectRights.isRepeatFlg() && selectedList != null) {
					for(int i = 0; i < selectedList.size(); i++){
						String userId = selectedList.get(i).getUserId();
						for(int j = 0; j < result.size(); j++){
							if(result.get(j).getUserId().equals(userId)){
								result.remove(j);
							}
						}
					}
				}
				
				selectedStaffList.addAll(result);
				sortStaffName();
				
				waitSelectedAdapter.notifyDataSetChanged();
				
				peopleLinearLayout.setVisibility(View.VISIBLE);
				
				hideLoading();
			}
			
		}
		
	}
	
	/**
	 * 对人名进行排序
	 */
	private void sortStaffName(){
		// Sorts the people list in place with PinyinComparator. The adapter holds this same list.
		Collections.sort(selectedStaffList, new PinyinComparator());
	}
	
	/**
	 * 岗位列表互联网请求
	 */
	private class getRoleListTask extends AsyncTask<String, String, List<SelectionPeopleModel>> {

		@Override
		protected List<SelectionPeopleModel> doInBackground(String... params) {
			// Loads every post. The argument list is ignored.
			return getSelectionManager().getRoleList();
		}

		@Override
		protected void onPostExecute(List<SelectionPeopleModel> result) {
			super.onPostExecute(result);
			System.out.println("postLinearLayout : " + (postLinearLayout.getVisibility() == View.VISIBLE));
			if (result != null) {
				
				selectedPostList.clear();
				
				// 选中结点不为空，则剔除选中结点中的岗位
				if (selectedList != null) {
					// Removes posts whose id matches either the post id or the user id of a
					// selected item.
					for (int i = 0; i < selectedList.size(); i++) {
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
	 * 获取部门列表互联网请求
	 */
	private class GetDeptListTask extends AsyncTask<String, String, List<SelectionPeopleModel>> {

		@Override
		protected List<SelectionPeopleModel> doInBackground(String... params) {
			// Loads the departments under the given id. initDeptData passes an empty string.
			return getSelectionManager().getDeptList(params[0]);
		}

		@Override
		protected void onPostExecute(List<SelectionPeopleModel> result) {
			super.onPostExecute(result);
			
			if (result != null) {
				
				selectedDeptList.clear();
				
				// 选中结点不为空，则剔除选中结点中的部门
				if (selectedList != null) {
					// Removes departments whose id matches either the department id or the user id
					// of a selected item.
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
				
				selectedDeptList.addAll(result);
				
				hideLoading();
				
				selectDeptAdapter.notifyDataSetChanged();
			}
			
		}
		
	}
	
	/**
	 * 通过部门id查询人员列表互联网请求
	 */
	private class GetUserListByDeptTask extends AsyncTask<String, String, List<SelectionPeopleModel>> {

		@Override
		protected List<SelectionPeopleModel> doInBackground(String... params) {
			// Loads the people of the department id that initPersonData received.
			return getSelectionManager().getUserList(params[0]);
		}

		@Override
		protected void onPostExecute(List<SelectionPeopleModel> result) {
			super.onPostExecute(result);
			
			if (result != null) {

				selectedStaffList.clear();
				
				// 不允许重复时，剔除已选人员
				if (selectRights != null && !selectRights.isRepeatFlg() && selectedList != null) {
					for(int i = 0; i < selectedList.size(); i++){
						String userId = selectedList.get(i).getUserId();
						for(int j = 0; j < result.size(); j++){
							if(result.get(j).getUserId().equals(userId)){
								result.remove(j);
							}
						}
					}
				}
				
				selectedStaffList.addAll(result);
				sortStaffName();
				
				waitSelectedAdapter.notifyDataSetChanged();
				
				peopleLinearLayout.setVisibility(View.VISIBLE);
				
				hideLoading();
			}
			
		}

	}
	
	/**
	 * 获取选人管理类（延迟创建）
	 */
	private synchronized SelectionManager getSelectionManager(){
		// Creates the manager on first use. The method is synchronized because the tasks call it
		// from worker threads.
		if (selectionManager == null) {
			selectionManager = new SelectionManager(this);
		}
		return selectionManager;
	}
	
	/** 选人管理类 */
	private SelectionManager selectionManager;
	
}
