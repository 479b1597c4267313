/*
 * Screen for writing a new diary entry or editing an existing one, chosen by the "type" extra
 * ("create" or "update"). The text is edited in a separate NewContentActivity, which opens as soon
 * as the screen starts and again on each tap of the content field; the edited text comes back
 * through onActivityResult. Attachments from uploads or the document center are kept in
 * attachFileModelList, and saving turns them into a JSON string before a background task calls
 * DiaryManager. isTipsFlg records any change to the date, content or attachments, and the back
 * arrow uses it to decide between going back through goBack() and closing at once.
 */
package com.oa8000.android.diary.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.common.activity.NewAct;
import com.oa8000.android.common.activity.NewActForAttachments;
import com.oa8000.android.common.activity.NewContentActivity;
import com.oa8000.android.common.activity.UploadDocCenterFileListAct;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.view.AttachListView;
import com.oa8000.android.common.view.BounceScrollView;
import com.oa8000.android.diary.manager.DiaryManager;
import com.oa8000.android.diary.model.DiaryItemModel;
import com.oa8000.android.util.DateTimePickDialogUtil;
import com.oa8000.android.util.OaPubDateManager;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.UploadAttachmentsView;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日志新建和修改画面.
 * 
 */
public class DiaryCreateActivity extends NewActForAttachments implements
		View.OnClickListener, AttachListView.AttachInterface, AttachListView.AttachThemeInterface,
		AttachListView.CreateDeleteNoticeInterface {

	/** 操作类型 */
	private String type;
	/** 取消时的显示位置 */
	private TextView backDisLayout;
	/** 日期文本框 */
	private TextView dateTextView;
	/** 内容文本框 */
	private EditText contentEditText;
	/** 日期处理 */
	private OaPubDateManager oaPubDateManager;
	/** 附件上传json数据 */
	private String attachArray = "";
	/** 日志ID */
	private String diaryId;
	/** 消息框 */
	private AlertDialog.Builder dialog;
	/** 附件布局 */
	private LinearLayout attachmentLinearLayout;
	/** 附件滚动 */
	private BounceScrollView scrollView;
	/** 返回结果用intent */
	private Intent intent;
	/** 附件显示list */
	private List<AttachFileModel> attachFileModelList;
	/** 整体布局 */
	private RelativeLayout relativeLayout;
	/** 附件显示layout */
	private LinearLayout attachmentDetailLayout;
	/** 是否需要弹出处理提示用flg */
	private boolean isTipsFlg;

	/**
	 * The date manager must exist before initData, because the create branch reads today's date
	 * from it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		oaPubDateManager = new OaPubDateManager();
		setContentView(R.layout.diary_create_layout);

		backDisLayout = (TextView) findViewById(R.id.bottom_back_dis_layout);
		// initData depends on backDisLayout already being set, because UploadAttachmentsView
		// receives it in its constructor.
		initData();
	}

	private void initData() {
		// 获取操作类型
		type = getIntent().getStringExtra("type");
		// The caller must supply "type". Only "create" and "update" set a title and build
		// attachListView; any other value runs neither branch.
		moduleNameTextView = (TextView) findViewById(R.id.module_name);
		pullDownImageView = (ImageView) findViewById(R.id.pull_down);
		pullDownImageView.setVisibility(View.GONE);
		leftPartLinearLayout = (LinearLayout) findViewById(R.id.left_part_layout);
		leftPartLinearLayout.setOnClickListener(this);
		leftPartImageView = (ImageView) findViewById(R.id.left_part_img);
		leftPartImageView.setVisibility(View.VISIBLE);
		leftPartImageView.setImageResource(R.drawable.left_arrow_white);
		leftPartTextView = (TextView) findViewById(R.id.left_part);
		rightPartTextView = (TextView) findViewById(R.id.right_part);
		rightPartTextView.setText(getResources()
				.getString(R.string.commonSure));
		rightPartTextView.setOnClickListener(this);
		rightPartTextView.setVisibility(View.VISIBLE);
		// 日期文本框
		dateTextView = (TextView) findViewById(R.id.time_detail);
		// 内容文本框
		contentEditText = (EditText) findViewById(R.id.content_detail);
		contentEditText.setOnClickListener(this);

		// 滚动信息栏
		scrollView = (BounceScrollView) findViewById(R.id.diary_create_srcoll);
		// 整体布局
		relativeLayout = (RelativeLayout) findViewById(R.id.diary_create_layout);

		// 图片等上传用设置
		TextView coverTextView = (TextView) findViewById(R.id.trans_bg);
		// 图片等上传用视图
		uploadAttachmentsView = new UploadAttachmentsView(this, backDisLayout,
				relativeLayout, coverTextView);
		// 按钮回调处理设置
		uploadAttachmentsView.setFuctionOnClickInterface(this);
		uploadAttachmentsView.setNum(attachNumVoice, attachNumVideo,
				attachNumImag);
		uploadAttachmentsView.changeImagOnClick(false);

		// 从【文档中心】上传附件
		uploadAttachmentsView
				.setUploadFileFromDocCenter(new UploadFileFromDocCenterCallBack());

		// 附件显示内容
		attachmentLinearLayout = (LinearLayout) findViewById(R.id.attachment_layout);
		attachmentDetailLayout = (LinearLayout) findViewById(R.id.diary_attach_id);

		// 附件list
		attachFileModelList = new ArrayList<AttachFileModel>();

		attachmentMenuLayout = (LinearLayout) findViewById(R.id.attachment_fuction_layout);

		// 新建日志
		if (type.equals("create")) {
			// In create mode the date starts as today and is the only mode where tapping the date
			// opens the picker.
			moduleNameTextView.setText(getResources().getString(
					R.string.diaryNewDiary));
			dateTextView.setText(oaPubDateManager.getTodayFormat());
			dateTextView.setOnClickListener(this);

			// The list passed here is the same one later read by saveOnClick, afterRemove and the
			// upload callbacks.
			attachListView = new AttachListView(DiaryCreateActivity.this,
					attachFileModelList, true, false, attachmentDetailLayout,
					false);
			attachListView.setAttachInterface(this);
			attachListView.setCreateDeleteNoticeInterface(this);
			// 修改日志
		} else if (type.equals("update")) {
			moduleNameTextView.setText(getResources().getString(
					R.string.diaryUpdateDiary));
			// In update mode the date gets no click listener, so it stays at the stored value, and
			// the update save does not send a date at all.
			initUpdateInfo();
		}

		testUploadHeight();
		//打开即出输入框
		startEditContent();
	}

	private void initUpdateInfo() {
		// 传入日志model
		DiaryItemModel diaryModel = (DiaryItemModel) getIntent()
				.getSerializableExtra("diaryModel");
		// The caller must pass a DiaryItemModel under "diaryModel". Its id is kept so the update
		// save can target the same entry.
		diaryId = diaryModel.getDiaryId();
		dateTextView.setText(diaryModel.getDiaryDate());
		contentEditText.setText(diaryModel.getDiaryContent());
		// Existing attachments are loaded into the working list, so a save serializes them
		// together with any new ones.
		attachFileModelList.addAll(diaryModel.getListAttach());
		if(!attachFileModelList.isEmpty()){
			attachmentLinearLayout.setVisibility(View.VISIBLE);
			attachmentDetailLayout.setVisibility(View.VISIBLE);
		}
		attachListView = new AttachListView(DiaryCreateActivity.this,
				attachFileModelList, true, false, attachmentDetailLayout,false);
		attachListView.setAttachInterface(this);
		attachListView.setCreateDeleteNoticeInterface(this);
	}

	@Override
	public void onClick(View view) {
		// 处理快速点击 设定时间段（1000ms内控件只能点击一次）
		if (!SingleClickSync.isFastDoubleClick(1000)) {
			
			// Clicks within 1000 ms of the previous one are ignored, so a quick double tap on the
			// confirm button cannot start two saves.
			switch (view.getId()) {
			case R.id.left_part_layout:
				// isTipsFlg is true once the user has changed the date, content or attachments. In
				// that case the callback is set before goBack is called, and it ends in
				// returnOnClick; otherwise the screen closes at once.
				if (isTipsFlg) {
					// 控制弹出处理中确认弹出框
					setClickGoBackInterface(new ClickGoBackInterfaceImp());
					goBack(this);
				} else {
					returnOnClick();
				}
				break;
			// 保存
			case R.id.right_part:
				saveOnClick();
				break;
			// 时间
			case R.id.time_detail:
				datePickClick(dateTextView);
				break;
			// 文本内容
			case R.id.content_detail:
				startEditContent();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 打开编辑内容.
	 * 
	 */
	private void startEditContent() {
		// The result code 101 is not checked on return. onActivityResult tells this result apart
		// by its "activityType" extra instead.
		Intent intent = new Intent(DiaryCreateActivity.this,
				NewContentActivity.class);
		intent.putExtra("diaryFlg", true);
		
		intent.putExtra("title", getResources()
				.getString(R.string.diaryContent));
		// The current text is sent so the editor opens with what has been written so far.
		intent.putExtra("content", contentEditText.getText().toString());
		startActivityForResult(intent, 101);
	}
	
	
	private class ClickGoBackInterfaceImp implements NewAct.ClickGoBackInterface {

		public void goBack() {
			returnOnClick();
		}
	}

	/**
	 * 时间区间选择.
	 * 
	 * @param v
	 *            控件
	 */
	private void datePickClick(TextView v) {
		// The entry counts as changed as soon as the picker opens, even if the user then leaves
		// the date as it was.
		isTipsFlg = true;
		DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(
				DiaryCreateActivity.this, v.getText().toString());
		// The picker writes the chosen date straight into the TextView it is given, and the create
		// save later reads that text.
		dateTimePickDialogUtil.dateTimeInitPicKDialog(v, 1);
	}

	/**
	 * 返回事件.
	 * 
	 */
	public void returnOnClick() {
		// refreshFlg false tells the caller that nothing was saved and there is nothing to reload.
		intent = new Intent();
		intent.putExtra("refreshFlg", false);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 覆盖手机返回键事件.
	 * 
	 */
	public void backToLastActivity() {
		super.backToLastActivity();
		// After the base class handles the back key, the same "no refresh" result is returned as
		// for the back arrow.
		returnOnClick();
	}

	/**
	 * 保存调用日志.
	 * 
	 */
	private void saveOnClick() {

		// Trimming rejects content made only of whitespace: "   " becomes "", so the alert is
		// shown and nothing is saved.
		if ("".equals(contentEditText.getText().toString().trim())) {
			dialog = new AlertDialog.Builder(this);
			dialog.setTitle(R.string.commonAlertMsg);
			dialog.setMessage(R.string.commonEditContent).create();
			// Flag 0 only closes the alert and leaves the user on the screen; only flag 1 would
			// also finish the activity.
			dialog.setPositiveButton(R.string.commonSure, new DialogOnClick(0));
			dialog.show();
		} else {
			// The JSON is built on the UI thread before either task starts, so the background code
			// reads a finished string from the attachArray field.
			attachArray = getUpFileJSON(attachFileModelList);
			// 新建保存
			if (type.equals("create")) {
				new SaveDialyTask().execute();
				// 修改提示
			} else if (type.equals("update")) {
				// Updating asks for confirmation first; the save runs only from onOk.
				CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(
						this);
				customPromptOkCancel.show(R.string.commonAlert,
						getResources().getString(R.string.diarySureToUpdate));
			}
		}
	}

	/**
	 * 修改确认提示.
	 * 
	 */
	class CustomPromptOkCancel extends PromptOkCancel {
		int state;

		public CustomPromptOkCancel(Context context) {
			super(context);
		}

		/**
		 * 保存按钮
		 * 
		 */
		protected void onOk() {
			// Confirming starts the update save. attachArray has already been filled by
			// saveOnClick.
			new SaveUpdateDialyTask().execute();
		}
	}

	/**
	 * 修改保存
	 * 
	 */
	class SaveUpdateDialyTask extends AsyncTask<String, String, String> {

		protected String doInBackground(String... str) {
			DiaryManager diaryManager = new DiaryManager();
			// The update sends the id, content and attachment JSON, with an empty string as the
			// last argument.
			return diaryManager.saveDiaryIndex(diaryId,
					contentEditText.getText().toString(), attachArray, "");
		}

		protected void onPostExecute(String str) {
			super.onPostExecute(str);
			// Only the exact result "success" shows the toast and closes the screen. A null or any
			// other result leaves the screen open and shows nothing.
			if (str != null && "success".equals(str)) {
				Toast.makeText(DiaryCreateActivity.this,
						getResources().getString(R.string.commonSaveSuccess),
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				// After an update the caller receives the activity name and diaryId instead of
				// refreshFlg, which tells it which entry changed.
				intent.putExtra("activityType", "DiaryCreateActivity");
				intent.putExtra("diaryId", diaryId);
				setResult(RESULT_OK, intent);
				finish();
			}
		}

	}

	/**
	 * 新建保存.
	 * 
	 */
	class SaveDialyTask extends AsyncTask<String, String, String> {

		protected String doInBackground(String... str) {
			// A new entry is sent as a map with the keys memo, diaryDate and attachment, where
			// diaryDate is the text shown in the date field.
			Map<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("memo", contentEditText.getText().toString());
			dataMap.put("diaryDate", dateTextView.getText().toString());
			dataMap.put("attachment", attachArray);
			DiaryManager diaryManager = new DiaryManager();
			return diaryManager.saveDiaryIndex(dataMap);
		}

		protected void onPostExecute(String str) {
			super.onPostExecute(str);
			if (str != null && "success".equals(str)) {
				Toast.makeText(DiaryCreateActivity.this,
						getResources().getString(R.string.commonSaveSuccess),
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				// refreshFlg true asks the caller to reload its list so the new entry appears.
				intent.putExtra("refreshFlg", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		}

	}

	/**
	 * 保存dialog 点击处理.
	 * 
	 */
	class DialogOnClick implements DialogInterface.OnClickListener {
		int flg = -1;

		public DialogOnClick(int flg) {
			this.flg = flg;
		}

		public void onClick(DialogInterface dialog, int which) {
			// Flag 1 returns RESULT_OK with no extras and closes the screen. Every flag then
			// dismisses the dialog.
			if (flg == 1) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
			dialog.dismiss();
		}
	}

	// 内容编辑返回处理
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit or a missing Intent leaves the current content as it was.
		if (resultCode == RESULT_OK&& data!=null) {
			if (data.getExtras() != null && data.getExtras().getString("activityType") != null) {
				if ("NewContentActivity".equals(data.getExtras()
						.getString("activityType"))) {
					 // Text returned from the editor marks the entry as changed, even if it equals
					 // the previous text.
					 isTipsFlg = true;
					// 获取传回来的文本信息并显示
					String content = data.getStringExtra("content");
					
					contentEditText.setText(content);
				} 
			}
		}
	}

	@Override
	public void fuctionOnClickDetail(String fuctionKey) {

	}

	@Override
	public void afterUploadImageOrAudio(List<AttachFileModel> listFile) {
		// A null or empty upload result adds nothing and does not mark the entry as changed.
		if(listFile!=null&&!listFile.isEmpty()){
			isTipsFlg = true;
			attachListView.addFilesUpload(listFile);
		}
		// 增加图片、音频后滚轮探底
		if (attachFileModelList.size() > 0) {
			attachmentLinearLayout.setVisibility(View.VISIBLE);
			executeScrollDown();
		}

	}

	/**
	 * 滚轮底部处理.
	 * 
	 */
	private void executeScrollDown() {
		// Posting defers the scroll until after the current UI work, by which time newly added
		// attachment views can be laid out and the bottom includes them.
		Handler mHandler = new Handler();
		Runnable mRunnable = new ExecuteScrollDownRunnable();
		mHandler.post(mRunnable);
	}

	class ExecuteScrollDownRunnable implements Runnable {
		public void run() {
			scrollView.fullScroll(View.FOCUS_DOWN);
		}
	}

	@Override
	public void afterRemove() {
		// The attachment section is hidden only when the last attachment has been removed.
		if (attachFileModelList == null || attachFileModelList.size() == 0) {
			attachmentLinearLayout.setVisibility(View.GONE);
		}
	}


	@Override
	public void afterRemoveThemeImage() {

	}

	@Override
	protected void getExListEditContent(Intent data) {
	}
	
	@Override
	public void createDeleteNotice() {
		// Deleting an attachment counts as a change, so the back arrow then goes through goBack
		// instead of closing at once.
		isTipsFlg = true;
	}
	/**
	 * 从文档中心获取文件并添加到上传列表.
	 * 
	 */
	private class UploadFileFromDocCenterCallBack implements
			UploadDocCenterFileListAct.UploadFileFromDocCenter {

		@Override
		public void uploadFileFromDocCenter(String files) {
			// The document center returns its selection as a JSON string, which is parsed into
			// attachment models. A null or empty parse result adds nothing.
			List<AttachFileModel> listFile = Util.getFileListByJSONStr(files);
			// 添加集合类型不为空的情况下
			if (listFile != null && !listFile.isEmpty()) {
				isTipsFlg = true;
				attachListView.addFilesUpload(listFile);
			}
			// 增加附件后滚轮探底
			if (attachFileModelList.size() > 0) {
				attachmentLinearLayout.setVisibility(View.VISIBLE);
				executeScrollDown();
			}
		}
	}
}
