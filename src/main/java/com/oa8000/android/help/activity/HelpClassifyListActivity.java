/*
 * Shows the help questions for one category chosen on the main help screen, and opens the detail
 * page for the question that is tapped. onCreate builds the list. initData then reads the "sign"
 * extra, stores it as classifyTag and fills issueList from string resources through one of six
 * init*List methods. When a row is tapped, the listener uses classifyTag to pick a clickHelp*
 * method, which turns the row position into clickTag; it then sends tag, detail and title to
 * HelpDetailActivity. The order of strings in each init*List method must match the position cases
 * in its clickHelp* method, or a row opens the wrong page.
 */
package com.oa8000.android.help.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.oa8000.android.help.adapter.HelpListAdapter;
import com.oa8000.android.slide.util.SwipeBackActivity;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

public class HelpClassifyListActivity extends SwipeBackActivity implements View.OnClickListener{

	private HelpListAdapter helpListAdapter;
	
	/**
	 * Shared with the adapter created in initLayout. The init*List methods clear and refill this
	 * same instance, so the adapter must be notified after each refill.
	 */
	private List<String> issueList = new ArrayList<String>();
	
	//类别
	private String classifyTag;
	
	//点击 模块标识 
	private String clickTag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_calssify_list);
		initLayout();
		
	}
	
	private void initLayout(){
		
		initNavigation();
		pullDownImageView.setVisibility(View.GONE);
		leftPartImageView.setVisibility(View.VISIBLE);
		leftPartImageView.setImageResource(R.drawable.left_back);
		leftPartLinearLayout.setOnClickListener(this);
		
		ListView issueListView = (ListView)findViewById(R.id.help_classify_list);
		// The adapter is built while issueList is still empty; initData fills the list afterwards
		// and calls notifyDataSetChanged.
		helpListAdapter = new HelpListAdapter(this,issueList);
		issueListView.setAdapter(helpListAdapter);
		issueListView.setOnItemClickListener(new HelpIssueOnItemClickListener());
		
		initData();
	}
	
	private void initData(){
		
		Intent intent = getIntent();
		String titleStr = intent.getStringExtra("title");
		moduleNameTextView.setText(titleStr);
		
		// Defaults to 0 when the extra is missing, so an Intent without "sign" shows the create
		// questions. Values 0 to 5 follow the grid order of HelpMainListActivity; any other value
		// leaves classifyTag null and the list empty.
		int distinguishSign = intent.getIntExtra("sign", 0);
		switch ( distinguishSign ) {
         case 0:
        	 classifyTag = "create";
        	 initCreateList();
             break;
         case 1:
        	 classifyTag = "view";
        	 initViewList();
             break;
         case 2:
        	 classifyTag = "list";
        	 initList();
              break;
         case 3:
        	 classifyTag = "user";
        	 initUserList();
             break;
         case 4:
        	 classifyTag = "attachment";
        	 initAttachmentList();
             break;
         case 5:
        	 classifyTag = "other";
        	 initOtherList();
            break;
         default:
             break;
     }
		
		// Needed because issueList was filled after the adapter was attached in initLayout.
		helpListAdapter.notifyDataSetChanged();
	}

	/**
	 * <p>Title: initCreateList</p>
	 * <p>Description: 新建相关提问</p>
	 */
	private void initCreateList(){
		
		// Clearing first keeps a repeated call from appending the same questions twice.
		issueList.clear();
		
		issueList.add(getResources().getString(R.string.createTrace));
		issueList.add(getResources().getString(R.string.createTask));
		issueList.add(getResources().getString(R.string.createMeeting));
		issueList.add(getResources().getString(R.string.createMeetingWithTrace));
		issueList.add(getResources().getString(R.string.msgCenterRank));
	
	}
	
	/**
	 * <p>Title: initViewList</p>
	 * <p>Description: 查看相关提问</p>
	 */
	private void initViewList(){
		
		issueList.clear();
		
		issueList.add(getResources().getString(R.string.operateTrace));
		issueList.add(getResources().getString(R.string.traceHandWritten));
		issueList.add(getResources().getString(R.string.taskDetailFunction));
		issueList.add(getResources().getString(R.string.meetingDetailFunction));
		issueList.add(getResources().getString(R.string.checkOnAttendance));
		issueList.add(getResources().getString(R.string.attendanceList));
		issueList.add(getResources().getString(R.string.contactDetail));
	}
	
	/**
	 * <p>Title: initList</p>
	 * <p>Description: 列表相关提问    </p>
	 */
	private void initList(){
		
		issueList.clear();
		
		issueList.add(getResources().getString(R.string.traceList));
		issueList.add(getResources().getString(R.string.taskList));
		issueList.add(getResources().getString(R.string.viewConcern));
		issueList.add(getResources().getString(R.string.operateUndoList));
		issueList.add(getResources().getString(R.string.listHideFunction));
		issueList.add(getResources().getString(R.string.listFilterFunction));
		issueList.add(getResources().getString(R.string.listSortFunction));
	}
	
	private void initUserList(){
		
		issueList.clear();
		
		issueList.add(getResources().getString(R.string.selectUserInfo));
		issueList.add(getResources().getString(R.string.selectUserClassify));
	}
	
	private void initAttachmentList(){
		
		issueList.clear();
		
		issueList.add(getResources().getString(R.string.uploadAttachment));
		issueList.add(getResources().getString(R.string.viewAttachment));
	}
	
	private void initOtherList(){
		
		issueList.clear();
		
		issueList.add(getResources().getString(R.string.documentShare));
		issueList.add(getResources().getString(R.string.chatLocate));
	}
	
	@Override
	public void onClick(View v) {
		// The base class sees the click first; only the back layout is handled here, by closing
		// the screen.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_part_layout:
			finish();
			break;

		default:
			break;
		}
	}
	
	
	
	
	/**
	 * Positions 0 to 4 follow the order of initCreateList. A position with no case leaves clickTag
	 * as it was after the previous tap.
	 */
	private void clickHelpCreate(int position){
		
		switch (position) {
		case 0:
			clickTag = "createTrace";
			break;
		case 1:
			clickTag = "createTask";
			break;
		case 2:
			clickTag = "createMeeting";
			break;
		case 3:
			clickTag = "createMeetingByTrace";
			break;
		case 4:
			clickTag = "msgPermission";
			break;
		
		}
	}
	
	/**
	 * Positions 0 to 6 follow initViewList. For example, position 2 (the task detail question)
	 * yields "taskView", which HelpDetailActivity turns into the task_detail page.
	 */
	private void clickHelpView(int position){
		
		switch (position) {
		case 0:
			clickTag = "doTrace";
			break;
		case 1:
			clickTag = "doHandwritten";
			break;
		case 2:
			clickTag = "taskView";
			break;
		case 3:
			clickTag = "meetingView";
			break;
		case 4:
			clickTag = "doHr";
			break;
		case 5:
			clickTag = "hrView";
			break;
		case 6:
			clickTag = "contactView";
			break;
			
		}
	}
	
	/**
	 * Positions 0 to 6 follow initList, and each tag must equal a name that
	 * HelpDetailActivity.helpList compares against.
	 */
	private void clickHelpList(int position){
		
		switch (position) {
		case 0:
			clickTag = "traceList";
			break;
		case 1:
			clickTag = "taskList";
			break;
		case 2:
			clickTag = "doConcern";
			break;
		case 3:
			clickTag = "doUndoList";
			break;
		case 4:
			clickTag = "sideslip";
			break;
		case 5:
			clickTag = "filtrate";
			break;
		case 6:
			clickTag = "sort";
			break;
			
		}
		
	}
	
	private void clickHelpUser(int position){
		
		switch (position) {
		case 0:
			clickTag = "doUser";
			break;
		case 1:
			clickTag = "userClassify";
			break;
		}
	}
	
	private void clickHelpAttachment(int position){
		
		switch (position) {
		case 0:
			clickTag = "uploadAttachment";
			break;
		case 1:
			clickTag = "attachmentView";
			break;
		}
	}
	
	private void clickHelpOther(int position){
		
		switch (position) {
		case 0:
			clickTag = "docShare";
			break;
		case 1:
			clickTag = "chatShareLoc";
			break;
		}
	}
	
	/**
	 * Branches on the category string set once in initData rather than on the list contents, so
	 * classifyTag and issueList must describe the same category.
	 */
	private class HelpIssueOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			if("create".equals(classifyTag)){
				clickHelpCreate(position);
			}else if("view".equals(classifyTag)){
				clickHelpView(position);
			}else if("list".equals(classifyTag)){
				clickHelpList(position);
			}else if("user".equals(classifyTag)){
				clickHelpUser(position);
			}else if("attachment".equals(classifyTag)){
				clickHelpAttachment(position);
			}else if("other".equals(classifyTag)){
				clickHelpOther(position);
			}

			// The detail screen reads classifySign "classify" to take its category path, then uses
			// tag to choose the category and detail to choose the page. Example: sign 1 and
			// position 2 send tag "view", detail "taskView" and the taskDetailFunction string as
			// the title.
			Intent intent = new Intent(HelpClassifyListActivity.this,HelpDetailActivity.class);
			intent.putExtra("classifySign", "classify");
			intent.putExtra("tag", classifyTag);
			intent.putExtra("detail", clickTag);
			intent.putExtra("title", issueList.get(position));
			startActivity(intent);
			
			
		}

	}
	
}
