/*
 * Shows one help page in a WebView. initLayout wires the navigation bar and starts
 * GetHelpSourceTask, which gets a source path through HelpManager off the main thread; initData
 * runs only when that path is non-null. initData reads the Intent extras sent by either the hot
 * list or a category list. It resolves detailTag to an HTML file name through helpHot, or through
 * helpTag and the help* category methods, and then loads the page. The title is set only in
 * initData, so a null result leaves the screen with no title and no page.
 */
package com.oa8000.android.help.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.help.manager.HelpManager;
import com.oa8000.android.slide.util.SwipeBackActivity;
import com.oa8000.androidphone_8.R;

public class HelpDetailActivity extends SwipeBackActivity implements View.OnClickListener{

	//webView
	private WebView webView;
	
	//帮助管理类
	private HelpManager helpManager;
	
	//html文件名
	private String htmlName;
	
	//热点tag
	private String detailTag;
	
	/**
	 * Path segment returned by the help source task; it is set just before initData uses it.
	 */
	private String webUrl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_detail_view);
		initLayout();
		
	}
	
	private void initLayout(){
		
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
    	
    	webView = (WebView)findViewById(R.id.webview);
    	
    	// The URL cannot be built until webUrl arrives, so initData is started from onPostExecute
    	// rather than here.
    	new GetHelpSourceTask().execute();
	}

	
	private void initData(){
		
		Intent intent  = getIntent();
		String classifySign = intent.getStringExtra("classifySign");
		String helpTag = intent.getStringExtra("tag");
		detailTag = intent.getStringExtra("detail");
		String title = intent.getStringExtra("title");
		moduleNameTextView.setText(title);
		
		// "hot" comes from HelpMainListActivity, which sends no "tag" extra, so the hot path looks
		// only at detailTag. "classify" comes from HelpClassifyListActivity and also needs
		// helpTag.
		if("hot".equals(classifySign)){
			helpHot();
		}else if("classify".equals(classifySign)){
			helpTag(helpTag);
		}
		// webUrl and htmlName are joined with no separator, so any slash between them must be part
		// of webUrl. Example: tag "view" and detail "taskView" give BASE_DOMAIN + "/" + webUrl +
		// "task_detail.html".
		webView.loadUrl(App.BASE_DOMAIN+"/"+webUrl+htmlName+".html");
	}
	
	/**
	 * Covers the five tags that HelpMainListActivity.helpHotIssue produces, and maps them to the
	 * same files the category methods use for those tags.
	 */
	private void helpHot(){
		
		if("createTrace".equals(detailTag)){
			htmlName = "trace_apply";
		}else if("doTrace".equals(detailTag)){
			htmlName = "trace_detail";
		}else if("doHr".equals(detailTag)){
			htmlName = "hr_work_main";
		}else if("doConcern".equals(detailTag)){
			htmlName = "concern";
		}else if("doUndoList".equals(detailTag)){
			htmlName = "undoList";
		}
	}
	
	/**
	 * Dispatches on the category string sent as "tag". An unknown category leaves htmlName unset,
	 * and so do unknown detail tags inside each help* method.
	 */
	private void helpTag(String helpTag){
		
		if("create".equals(helpTag)){
			helpCreate();
		}else if("view".equals(helpTag)){
			helpView();
		}else if("list".equals(helpTag)){
			helpList();
		}else if("user".equals(helpTag)){
			helpUser();
		}else if("attachment".equals(helpTag)){
			helpAttachment();
		}else if("other".equals(helpTag)){
			helpOther();
		}
	}
	
	private void helpCreate(){
		
		if("createTrace".equals(detailTag)){
			htmlName = "trace_apply";
		}else if("createTask".equals(detailTag)){
			htmlName = "task_new";
		}else if("createMeeting".equals(detailTag)){
			htmlName = "meetingNew";
		}else if("createMeetingByTrace".equals(detailTag)){
			htmlName = "meetingTrace";
		}else if("msgPermission".equals(detailTag)){
			htmlName = "msg_permission";
		}
	}
	
	private void helpView(){
		
		if("doTrace".equals(detailTag)){
			htmlName = "trace_detail";
		}else if("doHandwritten".equals(detailTag)){
			htmlName = "trace_sign";
		}else if("taskView".equals(detailTag)){
			htmlName = "task_detail";
		}else if("meetingView".equals(detailTag)){
			htmlName = "meeting_detail";
		}else if("doHr".equals(detailTag)){
			htmlName = "hr_work_main";
		}else if("hrView".equals(detailTag)){
			htmlName = "hr_work_history";
		}else if("contactView".equals(detailTag)){
			htmlName = "contact_detail";
		}
	}
	
	private void helpList(){
		
		if("traceList".equals(detailTag)){
			htmlName = "trace_list";
		}else if("taskList".equals(detailTag)){
			htmlName = "task_list";
		}else if("doConcern".equals(detailTag)){
			htmlName = "concern";
		}else if("doUndoList".equals(detailTag)){
			htmlName = "undoList";
		}else if("sideslip".equals(detailTag)){
			htmlName = "has_scroll_list";
		}else if("filtrate".equals(detailTag)){
			htmlName = "filtrate";
		}else if("sort".equals(detailTag)){
			htmlName = "sort";
		}
	}
	
	private void helpUser(){
		
		if("doUser".equals(detailTag)){
			htmlName = "user_total";
		}else if("userClassify".equals(detailTag)){
			htmlName = "user_classify";
		}
	}
	
	private void helpAttachment(){
		
		if("uploadAttachment".equals(detailTag)){
			htmlName = "upload_attachment";
		}else if("attachmentView".equals(detailTag)){
			htmlName = "attachment_view";
		}
	}
	
	private void helpOther(){
		
		if("docShare".equals(detailTag)){
			htmlName = "doc_dir_share";
		}else if("chatShareLoc".equals(detailTag)){
			htmlName = "chat_share_loc";
		}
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
	
  //帮助管理类
    public synchronized HelpManager getHelpManager() {
		// Created on first use. The method is synchronized, so the first creation is serialized
		// with any other caller; GetHelpSourceTask calls it from its background thread.
		if (helpManager == null) {
			helpManager = new HelpManager();
		}
		return helpManager;
	}
    
    private class GetHelpSourceTask extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... arg0) {
			
			// Runs off the main thread; the returned string becomes webUrl in onPostExecute.
			return getHelpManager().getHelpSource();
		}
		
		 @Override
	    protected void onPostExecute(String o) {
			 super.onPostExecute(o);

			if (o != null) {
				webUrl = o;
				initData();
			}

		}
    	
    }
    
}
