/*
 * Lets the user write a new reply, edit or quote an existing one, or enter task feedback with a
 * progress percentage, then hands the text and attachments back to the calling screen as an
 * activity result. init reads the intent extras and sets the title, the quoted text, the
 * attachment list and, for operate types starting with "taskCreate_", a progress label with a seek
 * bar. Save rejects blank text, and goBack builds the result intent. For task feedback below 100%
 * without taskProgressFlg, goBack first opens TaskProgressContent and the screen finishes later in
 * onActivityResult. attachFileModelList is handed to AttachListView, and its size after uploads or
 * removals decides whether the attachment area shows.
 */
package com.oa8000.android.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.oa8000.android.common.activity.UploadDocCenterFileListAct.UploadFileFromDocCenter;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.model.ReplyInforModel;
import com.oa8000.android.common.view.AttachListView;
import com.oa8000.android.common.view.AttachListView.AttachInterface;
import com.oa8000.android.doc.activity.DocRotateSureDialog;
import com.oa8000.android.task.activity.TaskProgressContent;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.UploadAttachmentsView;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own header, progress-area and input clicks, attachment callbacks from AttachListView
 * and rotate callbacks from DocRotateSureDialog, which it leaves empty.
 */
public class ReplyCreateActivity extends
		NewActForAttachments implements
		OnClickListener, AttachInterface, DocRotateSureDialog.RotateOnClickInterface {

	/**
	 * Dismissed and set to null by clicks on the progress area or on any view that falls to the
	 * default branch.
	 */
	private PopupWindow popup;

	/**
	 * Quoted HTML prefix that goBack puts in front of the typed text. In reference mode it is the
	 * built quote div; in update mode it is the reference content plus the before-reference
	 * content, and it stays null when there is no reference content.
	 */
	private String replayStr;
	
	// 回复信息对象(修改回复内容时用到)
	private ReplyInforModel replyInforModel;

	private ScrollView scrollView;

	private TextView description;

	// 封面
	private TextView coverTextView;

	private DocRotateSureDialog docRotateSureDialog;
	// 附件布局
	private LinearLayout attachmentLinearLayout;

	private LinearLayout attachmentDetailLayout;

	private String locationAddStr;

	// 操作类型
	private String operateType;
	
	//附件List集合
	private List<AttachFileModel> attachFileModelList;

	// 选中的附件Array
	private String attachArray = "";

	/**
	 * "taskStop" hides the upload bar and switches the title; the value is echoed back unchanged
	 * in the result.
	 */
	private String returnFlag="";
	
	/**
	 * Found only for "taskCreate_" operate types and null otherwise, which is why every use is
	 * null-checked.
	 */
	private SeekBar progressSeekBar = null;

	private boolean setBarFlg = false;

	//重用模块专用（回复区分日志和工作总结）
	private String modelType = "";
	
	/**
	 * Holds text of the form "N%"; goBack and the seek listener read the number back by cutting at
	 * the first '%'.
	 */
	private TextView showReplyProgress;
	
	/**
	 * When true, goBack returns the progress directly instead of asking for a completion reason
	 * first.
	 */
	private boolean taskProgressFlg = false;
	
	//隐藏进度条
	private RelativeLayout progressFlag;
	
	//内容为空时的提示框
	private AlertDialog.Builder dialog ;

	// 回复内容输入框
	private EditText replyCreateContent;
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView so the base class applies it to this layout.
		super.setShowHeadImage(false);
		setContentView(R.layout.reply_create);
		init();

	}


	private void init() {
		navigationRelativeLayout = (RelativeLayout)findViewById(R.id.navigation);
		// title
		moduleNameTextView = (TextView) findViewById(R.id.module_name);
		moduleNameTextView.setText(R.string.diaryReplayContent);

		// 下拉不可见
		pullDownImageView = (ImageView) findViewById(R.id.pull_down);
		pullDownImageView.setVisibility(View.GONE);
		// 返回
		leftPartImageView = (ImageView) findViewById(R.id.left_part_img);
		leftPartImageView.setVisibility(View.VISIBLE);
		leftPartImageView.setImageResource(R.drawable.left_back);
		leftPartLinearLayout = (LinearLayout) findViewById(R.id.left_part_layout);
		leftPartLinearLayout.setOnClickListener(this);

		// 保存
		rightPartTextView = (TextView) findViewById(R.id.right_part);
		rightPartTextView.setVisibility(View.VISIBLE);
		rightPartTextView.setText(R.string.commonSave);
		rightPartTextView.setOnClickListener(this);

		// 封面
		coverTextView = (TextView) findViewById(R.id.trans_bg);

		
		// 附件布局
		attachmentLinearLayout = (LinearLayout) findViewById(R.id.attachment_layout);
		attachmentDetailLayout = (LinearLayout) findViewById(R.id.reply_attach_id);
		
		// 附件功能布局
		attachmentMenuLayout = (LinearLayout) findViewById(R.id.attachment_fuction_layout);
		
		// 滚动to底部
		scrollView = (ScrollView) findViewById(R.id.reply_create_scrollview);

		// 回复内容
		replyCreateContent = (EditText) findViewById(R.id.reply_create_content);

		//hidden_progress  隐藏进度条
		progressFlag = (RelativeLayout) findViewById(R.id.hidden_progress);
		progressFlag.setOnClickListener(this);
		
		// 参照内容
		TextView referTextView =  (TextView) findViewById(R.id.refer_text_view);
		
		// 获取当前activity的Intent
		Bundle extras = getIntent().getExtras();
		// Without extras only the header is wired; the attachment list, upload view and
		// AttachListView are not created.
		if (extras != null) {
			// 操作类型
			operateType = extras.getString("operateType");
			// 回复对象
			replyInforModel = (ReplyInforModel) extras.getSerializable("replyInforModel");
			
			returnFlag = extras.getString("returnFlag");
			
			modelType = extras.getString("modelType");
			
			//说明是任务停止完成原因
			if("taskStop".equals(returnFlag)){
				moduleNameTextView.setText(R.string.taskTaskOverCause);
				LinearLayout uploadFileLayout = (LinearLayout) findViewById(R.id.bottom_attachmnt);
				uploadFileLayout.setVisibility(View.GONE);
			}

			
			//修改操作
			if ("update".equals(operateType)) {
				// Edit mode restores the saved attachments and splits the old text into a
				// read-only quoted part and an editable part.
				moduleNameTextView.setText(R.string.diaryEditReplay);
				//获取附件
				attachFileModelList = replyInforModel.getAttachFileList();
				
				if(replyInforModel.getReferenceContent()!=null&&!replyInforModel.getReferenceContent().equals("")){	
					referTextView.setVisibility(View.VISIBLE);

					String beforeReferContent = replyInforModel.getBeforeReferContent();
					
					// A literal "null" string from the model is treated the same as a missing
					// value.
					if(beforeReferContent==null||beforeReferContent.equals("null")){
						beforeReferContent = "";
					}

					replayStr = replyInforModel.getReferenceContent()+beforeReferContent;
	   				// The quote is shown as plain text, trimmed, with a trailing colon as a label.
	   				referTextView.setText(Html.fromHtml(replayStr).toString().trim()+":");
					replyCreateContent.setText(Html.fromHtml(replyInforModel.getAftereReferContent()));
					//设置光标默认是文本最后面
					replyCreateContent.setSelection(Html.fromHtml(replyInforModel.getAftereReferContent()).toString().length());

				}else{
					// 初始化回复内容
					replyCreateContent.setText(replyInforModel.getOriginalContent());
					//设置光标移动到最后面
					replyCreateContent.setSelection(replyInforModel.getOriginalContent().length());
				}
				
			} else if (operateType.equals("reference")) {
				
				referTextView.setVisibility(View.VISIBLE);
				
				// 引用回复
				moduleNameTextView.setText(R.string.diaryQuiteReplay);
				
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
				// replyTime is parsed as epoch milliseconds for the date. The reply name and the
				// stripped original text are HTML-escaped here because this string is sent back as
				// HTML.
				replayStr ="<div class =quote>"+getResources().getString(R.string.diaryQuite) +TextUtils.htmlEncode(replyInforModel.getReplyName())+
						getResources().getString(R.string.diaryAt)+sdf.format(Long.valueOf(Long.parseLong(replyInforModel.getReplyTime())))+
						getResources().getString(R.string.diaryOneSpeak)+"</br>"
						+TextUtils.htmlEncode(Html.fromHtml(replyInforModel.getOriginalContent()).toString())+"</br></div></br>";
				
				
				// Display-only label; it is not escaped because it goes into a TextView and not
				// into the returned HTML.
				String replyLabel = getResources().getString(R.string.diaryQuite)+replyInforModel.getReplyName()+
						getResources().getString(R.string.diaryAt)+sdf.format(Long.valueOf(Long.parseLong(replyInforModel.getReplyTime())))+
						getResources().getString(R.string.diaryOneSpeak)+":"+Html.fromHtml(replyInforModel.getOriginalContent());

				referTextView.setText(replyLabel);
				
			}else if(operateType.startsWith("taskCreate_")){
				
				//新建，关闭进度时用
				taskProgressFlg =  extras.getBoolean("taskProgressFlg");
				
				showReplyProgress = (TextView)findViewById(R.id.progress_operation_layout);
				
				progressSeekBar = (SeekBar) findViewById(R.id.task_seekBar);
				
				//operateType 的结构是 taskCreate_选中的进度
				String replyProgress = operateType.substring(operateType.indexOf("_")+1);
			
				showReplyProgress.setText(replyProgress+"%");
				try{
					//为100%不可进行点击进度，且颜色设置为灰色
					if(Integer.parseInt(replyProgress) == 100){

						//设置颜色
						showReplyProgress.setTextColor(getResources().getColor(R.color.msg_text_grey));
					}else{

						showReplyProgress.setOnClickListener(new ShowProgressDialogOnClick());
						//设置颜色
						showReplyProgress.setTextColor(getResources().getColor(R.color.save_green));
					}
				}catch(NumberFormatException e ){
					e.printStackTrace();
				}
				
				//点击输入框隐藏进度条
				replyCreateContent.setOnClickListener(this);
				
				//输入框布局铺满
				LinearLayout replayOutLayout = (LinearLayout) findViewById(R.id.replay_out_layout);
				// In task mode the input layout fills the parent with zero margins.
				RelativeLayout.LayoutParams linearParams =
					new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
					linearParams.setMargins(0, 0, 0, 0);
					replayOutLayout.setLayoutParams(linearParams);
				
				
				moduleNameTextView.setText(R.string.taskFeedbackContent);
				
			}
			// The list is always non-null after this point; a non-empty list, which only edit mode
			// supplies, shows the attachment area at once.
			if(attachFileModelList==null){
				attachFileModelList = new ArrayList<AttachFileModel>();
			}else if(!attachFileModelList.isEmpty()){

				attachmentLinearLayout.setVisibility(View.VISIBLE);
				attachmentDetailLayout.setVisibility(View.VISIBLE);
			}
			
			//判断重用模块并进行相关设置
			if("diary".equals(modelType)){
				
				//工作日志回复不显示附件选择功能
				attachmentMenuLayout.setVisibility(View.GONE);

			}

			TextView backDisLayout = (TextView) findViewById(R.id.bottom_back_dis_layout);
			

			// The upload helper gets the bottom layout, the progress area and the cover view, and
			// reports back through this activity's callbacks.
			uploadAttachmentsView = new UploadAttachmentsView(this, backDisLayout,
					progressFlag, coverTextView);

			uploadAttachmentsView.setFuctionOnClickInterface(this);
			// 设置数量
			uploadAttachmentsView.setNum(attachNumVoice,
					attachNumVideo, attachNumImag);
			uploadAttachmentsView.changeImagOnClick(false);
			
			//设置从文档中心上传文件内容的回调
			uploadAttachmentsView.setUploadFileFromDocCenter(new UploadFileFromDocCenterCallBack());

			// Built over attachFileModelList, so uploads added through attachListView are
			// reflected in the size checks below.
			attachListView = new AttachListView(this, attachFileModelList,true,
					false, attachmentDetailLayout, false);
			attachListView.setAttachInterface(this);

			testUploadHeight();

		}
	}
	
	 /*
	   * (non-Javadoc)
	   * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	   */
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 //判断seekBar可见则设置其不可见
		if(progressSeekBar!=null){
			progressSeekBar.setVisibility(View.GONE);

		}
		
	  return super.onKeyDown(keyCode, event);
	 }

	@Override
	public void onClick(View v) {
		// Header ids go to back and save; the progress area and every other view registered with
		// this listener close the popup and the seek bar.
		switch (v.getId()) {

			// 回退
			case R.id.left_part_layout:

				doBack();
				break;

			// 保存
			case R.id.right_part:

				saveReply();

				break;
			case R.id.hidden_progress:
				
				if (popup != null) {
					popup.dismiss();
					popup = null;
				}
				
				//点击非seekBar处隐藏进度条
				if(progressSeekBar!=null){
					progressSeekBar.setVisibility(View.GONE);

				}

				break;
				
			default:
				
				if (popup != null) {
					popup.dismiss();
					popup = null;
				}
				
				//点击非seekBar处隐藏进度条
				if(progressSeekBar!=null){
					progressSeekBar.setVisibility(View.GONE);

				}

				break;
		}
	}

	/**
	 * 保存
	 */
	private void saveReply() {
		// Whitespace-only text counts as empty; the alert uses DialogOnClick(0), which only
		// dismisses it.
		if("".equals(replyCreateContent.getText().toString().trim())){
			dialog = new AlertDialog.Builder(ReplyCreateActivity.this);
    		dialog.setTitle(R.string.commonAlert);
    		dialog.setMessage(R.string.commonEditContent).create();
    		dialog.setPositiveButton(R.string.commonSure, new DialogOnClick(0));
    		dialog.show();
		}else{
			goBack();
		}
	}
	

	/**
	 * 回退
	 */
	private void doBack() {
		// Non-empty text asks for confirmation first; either way the screen closes without setting
		// a result.
		if(!"".equals(replyCreateContent.getText().toString().trim())){
			CustomDoBackPromptOkCancel customPromptOkCancel = new CustomDoBackPromptOkCancel(
        			ReplyCreateActivity.this);
        	String message = getResources().getString(R.string.commonIfCancelOperate);
        	customPromptOkCancel.show(R.string.commonAlert, message);
		}else{
			finish();
		}
	}

	private void goBack() {

		// The attachments are serialized to a JSON array string and returned under "attachArray".
		attachArray = Util.getFileJSONArrayString(attachFileModelList);
		// 回至回复界面
		Intent data = new Intent();

		//如果是引用或者修改操作
		if (operateType.equals("reference")
				|| (operateType.equals("update") && replayStr != null)) {
			data.putExtra("replyContent", replayStr + replyCreateContent.getText().toString().trim());
		} else {
			data.putExtra("replyContent", replyCreateContent.getText().toString().trim());
		}

		// 附件
		data.putExtra("attachArray", "" + attachArray);

		// 操作类型
		data.putExtra("operateType", operateType);

		// 主界面名
		data.putExtra("activityType", "ReplyCreateActivity");
		
		data.putExtra("returnFlag", returnFlag);
		
		//说明是任务反馈才进行操作
		if(operateType.startsWith("taskCreate_")){
			
			//附件返回
			data.putParcelableArrayListExtra("attachFileModelList",(ArrayList<AttachFileModel>)attachFileModelList);
			
			
			//判断是否进行过设置进度操作，以及所选择的进度是100%，则不进入完成原因页面
			//判断是否是关闭进度
			if(!taskProgressFlg&&Integer.parseInt(showReplyProgress.getText().toString().substring(0, showReplyProgress.getText().toString().indexOf("%")))<100){
				//跳转至完成原因页面
				Intent intent = new Intent(this, TaskProgressContent.class);
				intent.putExtra("taskProgress",showReplyProgress.getText().toString().substring(0, showReplyProgress.getText().toString().indexOf("%")));
		    	startActivityForResult(intent, 1);
		    	return;
			}
			data.putExtra("taskProgress",showReplyProgress.getText().toString().substring(0, showReplyProgress.getText().toString().indexOf("%")));
			
		}
			
		// The reply id is returned only when a model came in through the extras.
		if(replyInforModel!=null){
			// 回复信息ID
			data.putExtra("replyId", replyInforModel.getReplyInforID());
		}

		this.setResult(Activity.RESULT_OK, data);
		
		finish();
	}
	
	/**
	 * 接收完成原因activity返回值
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (data != null) {
				if (data.getExtras() != null) {
					if (data.getExtras().getString("replyContent") != null) {
						
						//完成原因
						String taskProgress = data.getExtras().getString("replyContent");
					
						// 回至回复界面
						Intent intent = new Intent();

						intent.putExtra("replyContent", replyCreateContent.getText().toString().trim());

						// 附件
						intent.putExtra("attachArray", "" + attachArray);

						// 操作类型
						intent.putExtra("operateType", operateType);

						// 主界面名
						intent.putExtra("activityType", "ReplyCreateActivity");
						
						intent.putExtra("returnFlag", returnFlag);
						
						intent.putExtra("taskProgress",taskProgress);
						
						//附件返回
						intent.putParcelableArrayListExtra("attachFileModelList",(ArrayList<AttachFileModel>)attachFileModelList);
						this.setResult(Activity.RESULT_OK, intent);
						
						finish();
			
					}

				}

			}

		}
		
	}
	

	@Override
	protected void getExListEditContent(Intent data) {
		
	}

	/**
	 * 上传完附件后执行该方法，更新附件列表
	 */
	@Override
	public void afterUploadImageOrAudio(List<AttachFileModel> attachFileModelAddList) {

		// New uploads are added through the list view; the area is shown and scrolled only when
		// the shared list holds something.
		if(attachFileModelAddList!=null&&!attachFileModelAddList.isEmpty()){
		attachListView.addFilesUpload(attachFileModelAddList);

		}
		
		if(attachFileModelList.size()>0){
		attachmentLinearLayout.setVisibility(View.VISIBLE);
		executeScrollDown();
		}
	}
	
	/**滚动至底部
	 * 
	 */
	private void executeScrollDown(){
		//添加到线程队列，重新计算高度之后再执行
		new Handler().post(new ExecuteScrollDownRunnable());
	}
	
	/**
	 * 定义内部线程Runnable类
	 */
	class ExecuteScrollDownRunnable implements Runnable{
		@Override
		public void run() {
			scrollView.fullScroll(ScrollView.FOCUS_DOWN);
		}
	}
	
	/**文档编辑中心上传文件内容的回调函数
	 */
	private class UploadFileFromDocCenterCallBack implements UploadFileFromDocCenter{

		@Override
		public void uploadFileFromDocCenter(String uploadFileNameAryJArrayString) {
			
			// The document-centre picker returns a JSON array string, which is parsed into
			// attachment models and added like a normal upload.
			List<AttachFileModel> uploadFileModelList = Util.getFileListByJSONStr(uploadFileNameAryJArrayString);

			if(uploadFileModelList!=null&&!uploadFileModelList.isEmpty()){
			attachListView.addFilesUpload(uploadFileModelList);

			}
			
			if(attachFileModelList.size()>0){
			attachmentLinearLayout.setVisibility(View.VISIBLE);
			executeScrollDown();
			}
			
		}
		
	}
	
	@Override
	public void fuctionOnClickDetail(String json) {
		
	}

	@Override
	public void afterRemove() {
		// The attachment area is hidden once the last attachment is removed.
		if (attachFileModelList == null || attachFileModelList.size() == 0) {
			attachmentLinearLayout.setVisibility(View.GONE);

		}
		
	}
	
	/**
	 * 显示seekBar的点击事件
	 */
	class ShowProgressDialogOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			
			LayoutInflater inflater = getLayoutInflater();

			//绑定布局
			inflater.inflate(R.layout.task_seekbar, null);
			// Each tap hides the bar if it is shown and shows it if it is hidden.
			if (progressSeekBar.getVisibility() == View.VISIBLE) {
				progressSeekBar.setVisibility(View.GONE);
			} else {
				progressSeekBar.setVisibility(View.VISIBLE);
			}
			

			//切换进度条显示状态
			setBarFlg = !setBarFlg;

			// A new listener is set on each tap, and its constructor moves the bar to the value
			// currently in the label.
			progressSeekBar.setOnSeekBarChangeListener(new OnTaskSeekBarChangeListener());
		
		}
		
	}
	
	/**
	 * 设置进度整个过程
	 */
	class OnTaskSeekBarChangeListener implements OnSeekBarChangeListener {

		public OnTaskSeekBarChangeListener(){
			
			// Example: label "40%" gives "40" and the bar is set to 40; an empty number sets it to
			// 0.
			String startProgress = showReplyProgress.getText().toString().substring(0, showReplyProgress.getText().toString().indexOf("%"));
			
			if(progressSeekBar!=null){
				if(!"".equals(startProgress)){
					progressSeekBar.setProgress(Integer.parseInt(startProgress));
				}else{

					progressSeekBar.setProgress(0);
				}
			}
			
		
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// The label is rewritten on every change, so goBack and the next constructor read the
			// chosen value.
			showReplyProgress.setText(progress + "%");
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	}
	
	/**
	 * 提示框点击事件
	 */
	class DialogOnClick implements DialogInterface.OnClickListener{
		int flg = -1;
		public DialogOnClick(int flg){
			this.flg = flg;
		}
		public void onClick(DialogInterface dialog, int which) {
			
    		if(flg==1){
    			//回至前页,且参数
    			Intent intent = new Intent();
    			setResult(Activity.RESULT_OK,intent);
    			finish();
    		}else if(flg==2){
    			finish();
    		}
		
    		dialog.dismiss();
		}
    	
    } 
	
	/**
	 * 取消确定回退提示框
	 */
	class CustomDoBackPromptOkCancel extends PromptOkCancel {

		int state;
	
		public CustomDoBackPromptOkCancel(Context context) {
			super(context);
		}
	
		@Override
		protected void onOk() {
			// Confirming closes the screen without setting a result, so the caller sees no reply.
			ReplyCreateActivity.this.finish();
		}

	}


	@Override
	public void rotateOnClick(View v) {
		
	}
	
}
