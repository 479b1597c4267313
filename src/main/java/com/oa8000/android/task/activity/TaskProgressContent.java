/*
 * Lets the user edit a task's progress as text and hands the result back to the calling screen.
 * onCreate lays out the view, and init fills the field from the "taskProgress" extra. onClick then
 * sends the back control to doBack and the save control to saveReply. saveReply rejects blank
 * text, then goBack parses and range-checks the value and returns it with setResult before
 * finishing. The extras written back depend on the "taskSubmitProgress" flag read at start, and
 * doBack asks for confirmation only when the text differs from the starting value.
 */
package com.oa8000.android.task.activity;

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

import com.oa8000.android.common.activity.NewActForAttachments;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.androidphone_8.R;

import java.util.List;

public class TaskProgressContent extends NewActForAttachments implements
		View.OnClickListener {

	private String returnFlag = "";
	private AlertDialog.Builder dialog;
	private EditText replyCreateContent;
	private String progressString = "";
	private boolean taskSubmitProgress = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setShowHeadImage(false);
		setContentView(R.layout.task_progress_edit_content);
		init();
	}

	private void init() {

		navigationRelativeLayout = (RelativeLayout) findViewById(R.id.navigation);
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
		replyCreateContent = (EditText) findViewById(R.id.reply_content_content);
		Intent intent = getIntent();
		// returnFlag is passed through unchanged in both result layouts built by goBack.
		returnFlag = intent.getStringExtra("returnFlag");
		progressString = intent.getStringExtra("taskProgress");
		// Defaults to false when the caller sends no flag, which selects the "replyContent" result
		// layout.
		taskSubmitProgress = intent.getBooleanExtra("taskSubmitProgress",false);
		replyCreateContent.setText(progressString);
		// Needs the "taskProgress" extra, since its length puts the cursor at the end of the
		// prefilled text.
		replyCreateContent.setSelection(progressString.length());
		moduleNameTextView.setText(R.string.taskSubmitProgress);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_part_layout:
			doBack();
			break;
		case R.id.right_part:
			saveReply();
			break;
		}
	}

	private void saveReply() {
		// Blank or whitespace-only text shows an alert and keeps the user on this screen.
		if ("".equals(replyCreateContent.getText().toString().trim())) {
			dialog = new AlertDialog.Builder(this);
			dialog.setTitle(R.string.commonAlert);
			dialog.setMessage(R.string.commonEditContent).create();
			dialog.setPositiveButton(R.string.commonSure, new DialogOnClick(0));
			dialog.show();
			return;
		} 
		goBack();
	}

	/**
	 * Button handler whose code decides the outcome: 1 returns RESULT_OK and finishes, 2 finishes
	 * without a result, and any other value, such as the 0 used here, only dismisses the dialog.
	 */
	class DialogOnClick implements DialogInterface.OnClickListener {
		int flg = -1;

		public DialogOnClick(int flg) {
			this.flg = flg;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (flg == 1) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			} else if (flg == 2) {
				finish();
			}
			dialog.dismiss();
		}
	}

	/**
	 * 
	 * 放弃编辑确认框
	 * 
	 * 
	 */
	class CustomFileSavePromptOkCancel extends PromptOkCancel {
		int state;

		public CustomFileSavePromptOkCancel(Context context) {
			super(context);
		}

		@Override
		protected void onOk() {
			finish();
		};

	}

	private void doBack() {
		// The prompt appears only for non-blank text that, once trimmed, differs from the starting
		// value; for example a start of "40" and the text " 40 " finish at once.
		if (!"".equals(replyCreateContent.getText().toString().trim())
				&& !progressString.equals(replyCreateContent.getText()
						.toString().trim())) {
			CustomFileSavePromptOkCancel customPromptOkCancel = new CustomFileSavePromptOkCancel(
					this);
			customPromptOkCancel.show(R.string.commonAlert, getResources()
					.getString(R.string.commonIfCancelOperate));
		} else {
			finish();
		}
	}

	private void goBack() {
		String taskProgress = replyCreateContent.getText().toString().trim();
		int progressNum;
		try {
			// The result is rebuilt from the parsed number, so the text "085" is returned as "85".
			progressNum = Integer.parseInt(taskProgress);
		} catch (NumberFormatException e) {
			// Text that is not a whole number gets the same prompt as a value above 100.
			progressNum = Integer.MAX_VALUE;
		}
		// Only values above 100 and non-numeric text are held back here; any other parsed value is
		// returned.
		if (progressNum > 100) {
			dialog = new AlertDialog.Builder(this);
			dialog.setTitle(R.string.commonAlert);
			dialog.setMessage(R.string.taskEditProgress).create();
			dialog.setPositiveButton(R.string.commonSure, new DialogOnClick(0));
			dialog.show();
			return;
		} else {
			Intent intent = new Intent();
			// Both layouts carry the same number and returnFlag. Only the key for the number
			// differs: "taskProgress" with an activity type, or "replyContent".
			if (taskSubmitProgress) {
				intent.putExtra("activityType", "ReplyCreateActivity");
				intent.putExtra("returnFlag", returnFlag);
				intent.putExtra("taskProgress", progressNum + "");
				setResult(RESULT_OK, intent);
				finish();
			} else {
				intent.putExtra("replyContent", progressNum + "");
				intent.putExtra("returnFlag", returnFlag);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	/**
	 * Required by the parent class; does nothing on this screen.
	 */
	@Override
	public void fuctionOnClickDetail(String optFlag) {

	}

	@Override
	public void afterUploadImageOrAudio(List<AttachFileModel> attachFileModels) {

	}

	@Override
	protected void getExListEditContent(Intent data) {
		
	}
	
}
