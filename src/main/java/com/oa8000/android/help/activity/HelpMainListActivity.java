/*
 * Main help screen, with a list of five frequently asked questions and a grid of six help
 * categories. initHelpData fills both data lists from resources before initData binds them to
 * their views. One listener class serves both views, told apart by the string it is built with. A
 * tapped question goes straight to HelpDetailActivity with classifySign "hot" and a tag from
 * helpHotIssue; a tapped category opens HelpClassifyListActivity with its grid position as "sign".
 * The order of items added here is what both other screens rely on.
 */
package com.oa8000.android.help.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.help.adapter.HelpListAdapter;
import com.oa8000.android.help.adapter.HelpMoreViewAdapter;
import com.oa8000.android.help.model.HelpMoreViewModel;
import com.oa8000.android.slide.util.SwipeBackActivity;
import com.oa8000.android.swipemenulistview.SwipeMenuListView;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

public class HelpMainListActivity extends SwipeBackActivity implements View.OnClickListener{

	//热点Item集合
	private List<String> helpList = new ArrayList<String>();
	
	//热点Item适配器
	private HelpListAdapter helpListAdapter;
	
	//热点列表
	protected SwipeMenuListView listViewHelp;
	
	//更多界面网格
	private GridView moreGridView;
	
	//界面信息
	private List<HelpMoreViewModel> dataList = new ArrayList<HelpMoreViewModel>();
	
	//点击 模块标识 
	private String hotTag;
	
	//点击事件
	private HelpOnItemClickListener itemClickListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_list);
		// Must run before initData, which wraps helpList and dataList in adapters.
		initHelpData(); 
		initData();
	}
	
	private void initHelpData(){
		
		// Order matters: the item at position i here must match case i in helpHotIssue, and its
		// tag must be one that HelpDetailActivity.helpHot handles.
		helpList.add(getResources().getString(R.string.createTrace));
		helpList.add(getResources().getString(R.string.operateTrace));
		helpList.add(getResources().getString(R.string.checkOnAttendance));
		helpList.add(getResources().getString(R.string.viewConcern));
		helpList.add(getResources().getString(R.string.operateUndoList));

		// The grid position 0 to 5 is sent as the "sign" extra and must match the switch in
		// HelpClassifyListActivity.initData: create, view, list, user, attachment, other.
		dataList.add(new HelpMoreViewModel(R.drawable.help_create,getResources().getString(R.string.helpNew)));
		dataList.add(new HelpMoreViewModel(R.drawable.help_view,getResources().getString(R.string.helpDetail)));
		dataList.add(new HelpMoreViewModel(R.drawable.help_list,getResources().getString(R.string.helpList)));
		dataList.add(new HelpMoreViewModel(R.drawable.help_user,getResources().getString(R.string.helpSelectUser)));
		dataList.add(new HelpMoreViewModel(R.drawable.help_attr,getResources().getString(R.string.helpAttachment)));
		dataList.add(new HelpMoreViewModel(R.drawable.help_other,getResources().getString(R.string.helpOther)));
	}
	
	
	
	private void initData(){
		
		navigationRelativeLayout = (RelativeLayout)findViewById(R.id.navigation);
		leftPartTextView = (TextView)findViewById(R.id.left_part);
    	moduleNameTextView = (TextView)findViewById(R.id.module_name);
    	rightPartImgLayout = (LinearLayout)findViewById(R.id.right_part_img_layout);
    	rightPartImgLayout.setVisibility(View.GONE);
    	leftPartTextView.setOnClickListener(this);
    	navMenuLinearLayout = (LinearLayout)findViewById(R.id.navigation_list_view_layout);
    	pullDownImageView = (ImageView)findViewById(R.id.pull_down);
    	pullDownImageView.setVisibility(View.GONE);
    	leftPartImageView = (ImageView)findViewById(R.id.left_part_img);
    	leftPartImageView.setImageResource(R.drawable.left_back);
    	leftPartLinearLayout = (LinearLayout)findViewById(R.id.left_part_layout);
    	leftPartImageView.setVisibility(View.VISIBLE);
    	leftPartLinearLayout.setOnClickListener(this);
    	
    	listViewHelp = (SwipeMenuListView)findViewById(R.id.doc_show_list);
        helpListAdapter = new HelpListAdapter(this, helpList);
        listViewHelp.setAdapter(helpListAdapter);
        moduleNameTextView.setText(getResources().getString(R.string.helpTitle));
        //设置脚线不可见
        listViewHelp.setFooterDividersEnabled(false);
        //设置头线不可见
        listViewHelp.setHeaderDividersEnabled(false);
     // 步骤1. 创建List列表事件
        itemClickListener = new HelpOnItemClickListener("list");
        // 步骤2. 设置List列表点击事件
        listViewHelp.setOnItemClickListener(itemClickListener);
        
        //根据屏幕高度计算gridView每列高度
        int gridItemHeight = Util.getActiveHeight(this, true) / 12;
        
        moreGridView = (GridView)findViewById(R.id.more_grid_view);
        // gridItemHeight is one twelfth of Util.getActiveHeight; for example, 1200 pixels gives
        // rows of 100.
        HelpMoreViewAdapter adapter = new HelpMoreViewAdapter(dataList, this, gridItemHeight,6);
        moreGridView.setAdapter(adapter);
        // 步骤1. 创建Grid列表事件
        itemClickListener = new HelpOnItemClickListener("grid");
        // 步骤2. 设置Grid列表点击事件
        moreGridView.setOnItemClickListener(itemClickListener);
        adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.left_part_layout:
			finish();
			break;

		default:
			break;
		}
		
		
	}
	
	
	
	/**
	 * Maps a row of helpList to the tag that HelpDetailActivity.helpHot understands. Positions
	 * beyond 4 leave hotTag as it was after the last tap.
	 */
	private void helpHotIssue(int item){
		
		switch (item) {
		case 0:
			hotTag = "createTrace";
			break;
		case 1:
			hotTag = "doTrace";
			break;
		case 2:
			hotTag = "doHr";
			break;
		case 3:
			hotTag = "doConcern";
			break;
		case 4:
			hotTag = "doUndoList";
			break;
			
		}
		
		
	}
	
    /**
     * distinguishSign must be "list" or "grid". Any other value makes clicks do nothing, and a
     * null value makes the equals call throw.
     */
    class HelpOnItemClickListener implements AdapterView.OnItemClickListener {

    	//列表识别
    	private String distinguishSign;
    	
    	public HelpOnItemClickListener(String string) {
			this.distinguishSign = string;
		}
    	
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
			if(distinguishSign.equals("list")){
				helpHotIssue(position);
				Intent intent = new Intent(HelpMainListActivity.this,HelpDetailActivity.class);
				intent.putExtra("title", helpList.get(position));
				// No "tag" extra is sent because the hot path in HelpDetailActivity does not read
				// it.
				intent.putExtra("classifySign", "hot");
				intent.putExtra("detail", hotTag);
				startActivity(intent);
			}else if(distinguishSign.equals("grid")){
				//更多菜单的点击事件
				Intent intent = new Intent(HelpMainListActivity.this,HelpClassifyListActivity.class);
				intent.putExtra("title", dataList.get(position).getTitle());
				intent.putExtra("sign", position);
				startActivity(intent);
			}
			

		}

	}
	
}
