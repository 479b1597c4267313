/*
 * Records an assessment score and comment for the task whose id comes from the intent. The comment
 * field cannot be typed in directly: tapping it opens NewContentActivity, and the text that comes
 * back is copied into the field. Save reads both fields on the UI thread, sends them through
 * TaskManager on a background thread, and on "success" returns RESULT_OK with returnFlag echoed
 * back; on any other result it shows a toast and stays open.
 */
package com.oa8000.android.task.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.android.common.activity.NewContentActivity;
import com.oa8000.android.task.manager.TaskManager;
import com.oa8000.androidphone_8.R;

/**
 * <pre> 测试 </pre>
 * 
 */
public class TaskCheckActivity extends BaseAct implements OnClickListener{

    private TaskManager taskManager;
    
    private EditText checkScore;
    
    private EditText checkViewContent;
    
    private String taskId;
    
    /**
     * Taken from the intent and returned unchanged on success, so the caller can tell which action
     * finished.
     */
    private String returnFlag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setShowHeadImage(false);
		setContentView(R.layout.task_check);
		
		init();
	}
	
	/**
	 * 初始化
	 */
	@SuppressLint("NewApi")
	private void init() {

		// 导航条	
		navigationRelativeLayout = (RelativeLayout) findViewById(R.id.navigation);
		moduleNameTextView = (TextView) findViewById(R.id.module_name);
		moduleNameTextView.setText(R.string.taskTaskTest);
		pullDownImageView = (ImageView) findViewById(R.id.pull_down);
		pullDownImageView.setVisibility(View.GONE);
		leftPartImageView = (ImageView) findViewById(R.id.left_part_img);
		leftPartImageView.setVisibility(View.VISIBLE);
		leftPartImageView.setImageResource(R.drawable.left_back);
		leftPartLinearLayout = (LinearLayout) findViewById(R.id.left_part_layout);
		leftPartLinearLayout.setOnClickListener(this);
		rightPartTextView = (TextView) findViewById(R.id.right_part);
		rightPartTextView.setVisibility(View.VISIBLE);
		rightPartTextView.setText(R.string.commonSave);
		rightPartTextView.setOnClickListener(this);
		
		checkScore = (EditText)findViewById(R.id.check_score);
		checkViewContent = (EditText)findViewById(R.id.check_view_content);
		checkViewContent.setOnClickListener(this);
		
		// The extras must be present, because both values are read from them without a check.
		Bundle bundle = getIntent().getExtras();
		taskId = bundle.getString("taskId");
		returnFlag = bundle.getString("returnFlag");
		
		// Not focusable, so a tap reaches onClick and opens the full editor instead of the soft
		// keyboard.
		checkViewContent.setFocusableInTouchMode(false);  
		checkViewContent.setFocusable(false);  
	}
	

	/** 
     *获取taskManager的对象
     * @return
     */
    public synchronized TaskManager getTaskManager() {
		if (taskManager == null) {
			taskManager = new TaskManager(this);
		}
		return taskManager;
	}
	
	/**
	 * <pre> 返回 </pre>
	 */
	private void doBack() {
		finish();
	}
	
	/**
	 * Saves straight away with no confirmation step.
	 */
	private void goBack(){
		saveTaskCheckTask saveTaskCheckTask = new saveTaskCheckTask();
		saveTaskCheckTask.execute();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_part_layout:
			doBack();
			break;
		case R.id.right_part:
			goBack();
			break;
		case R.id.check_view_content:
			Intent intent = new Intent(this,NewContentActivity.class);
			intent.putExtra("title",getResources().getString(R.string.taskTestViews));
			intent.putExtra("content",checkViewContent.getText().toString());
			// Request code 1; the result is recognised by its activityType extra, not by this
			// code.
			startActivityForResult(intent, 1);
			break;
		default:
				break;
		}
		
	}
	
	/**
	 * <pre> 跳转完毕返回Activity</pre>
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode,data);
		
		// Only a result that NewContentActivity marks with its activityType replaces the comment
		// text.
		if(resultCode == RESULT_OK && "NewContentActivity".equals(data.getExtras().getString("activityType"))){
			String opinion = data.getStringExtra("content");
			//修改备注数据
			checkViewContent.setText(opinion);
		}
	}
	
	/**
	 *考核评价
	 */
	class saveTaskCheckTask extends AsyncTask<Integer, String, String>{

		private String content;

		private String score;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Both fields are read here on the UI thread, because doInBackground runs on a worker
			// thread and must not touch views.
			content = checkViewContent.getText().toString();
			score = checkScore.getText().toString();
		}

		@Override
		protected String doInBackground(Integer... params) {
			// The score is sent as the raw typed text, and the blocking network call runs here off
			// the UI thread.
			return getTaskManager().saveTaskAssessment(content, score, taskId, "");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result is treated as a failure, the same as any text other than "success".
			if(result != null && result.equals("success")){
				
				Toast.makeText(TaskCheckActivity.this, R.string.taskSubmitSuccess, Toast.LENGTH_SHORT).show();
				
				Intent intent = new Intent();
				
				intent.putExtra("returnFlag",returnFlag);
				
				setResult(RESULT_OK, intent);
				
				finish();
			}else{
				Toast.makeText(TaskCheckActivity.this, R.string.taskSubmitFail, Toast.LENGTH_SHORT).show();
			}
		}
		
	}

}
