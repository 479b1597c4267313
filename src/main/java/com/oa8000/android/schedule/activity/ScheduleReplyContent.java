/*
 * Edits the text of a schedule entry on its own screen. The caller passes the current text in the
 * "content" extra and a tag in "returnFlag". Saving hands the edited text back as "replyContent",
 * with the same tag, under RESULT_OK. Saving empty text shows an alert instead. Leaving with
 * changed, non-empty text asks for confirmation, and confirming closes the screen without a
 * result.
 */
package com.oa8000.android.schedule.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.androidphone_8.R;

/**
 * 日程安排编辑内容类。
 */
public class ScheduleReplyContent extends BaseAct implements View.OnClickListener{
	
	/**
	 * 提示。
	 * */
	private AlertDialog.Builder dialog;
	
	/**
	 * 填写内容。
	 * */
	private EditText replyCreateContent;
	
	/**
     * 返回值。
     */
    private String returnFlag = "";
    
    /***
     * 日程内容。
     */
    private String content = "";
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setShowHeadImage(false);
		setContentView(R.layout.schedule_edit_content);
		
		init();
	}

	/** 初始化。 */
	private void init(){
		// 得到页面头元素。
        navigationRelativeLayout = (RelativeLayout)findViewById(R.id.navigation);
        moduleNameTextView = (TextView) findViewById(R.id.module_name);
        moduleNameTextView.setText(R.string.scheduleContent);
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
		replyCreateContent = (EditText)findViewById(R.id.reply_content_content);
		
        Intent intent = getIntent();
        // returnFlag is kept only to be echoed back unchanged in goBack.
        returnFlag = intent.getStringExtra("returnFlag");
        // doBack later calls equals on content, so this extra is expected to be present.
        content = intent.getStringExtra("content");
        //得到内容并显示
  		replyCreateContent.setText(content);
        
        if("schedule_view".equals(returnFlag)){
        	moduleNameTextView.setText(R.string.scheduleContent);
        }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.left_part_layout:
			doBack();
			break;
		case R.id.right_part:
			saveReply();
			break;
		}
	}
	
	/**
	 * 保存内容
	 */
	private void saveReply(){
		// The check trims whitespace, so text made only of spaces counts as empty. The alert's
		// button uses DialogOnClick(0), which matches neither branch and only dismisses it,
		// leaving the editor open.
		if("".equals(replyCreateContent.getText().toString().trim())){
			dialog = new AlertDialog.Builder(this);
			dialog.setTitle(R.string.commonAlert);
			dialog.setMessage(R.string.commonEditContent).create();
			dialog.setPositiveButton(R.string.commonSure, new DialogOnClick(0));
			dialog.show();
		}else{
			goBack();
		}
	}
	
	/**
	 * 返回
	 */
	private void doBack(){
		// Confirmation is asked only when the trimmed text is non-empty and differs from the
		// original content; a cleared or unchanged field closes at once without a result.
		if (!"".equals(replyCreateContent.getText().toString().trim()) && !content.equals(replyCreateContent.getText().toString().trim())) {
			CustomFileSavePromptOkCancel customPromptOkCancel = new CustomFileSavePromptOkCancel(this);
			customPromptOkCancel.show(R.string.commonAlert,getResources().getString(R.string.commonIfCancelOperate));
		} else{
			finish();
		}
	}
	
	/**
	 * 回退内容。
	 */
	private void goBack(){
		Intent intent = new Intent();
        // The untrimmed text is returned, even though the emptiness check in saveReply trims it.
        intent.putExtra("replyContent", replyCreateContent.getText().toString());
        intent.putExtra("returnFlag", returnFlag);
        setResult(RESULT_OK, intent);
        finish();
	}
	
	/**
	 * 提示框按钮点击处理。
	 *
	 */
	class DialogOnClick implements DialogInterface.OnClickListener{

		/**
		 * 值。
		 */
		int flg = -1;
		/**
		 * 构造。
		 * @param flg 值。
		 */
		public DialogOnClick(int flg){
			this.flg = flg;
		}
		@Override
	    public void onClick(DialogInterface dialog,int which){
			// flg 1 closes with RESULT_OK and an empty intent, flg 2 closes without a result, and
			// any other value only dismisses the dialog.
			if(flg == 1){
				Intent intent = new Intent();
	            setResult(RESULT_OK, intent);
	            finish();
			}else if(flg == 2){
				finish();
			}
			dialog.dismiss();
		}
	}
	
	/**
	 * 提示框类
	 *
	 */
	class CustomFileSavePromptOkCancel extends PromptOkCancel{
		int state;
		public CustomFileSavePromptOkCancel(Context context) {
			super(context);
		}
				
		@Override
		protected void onOk() {
			// Confirming discards the edits: the activity finishes without setting a result.
			finish();
		}
	}
}
