/*
 * Runs a task-delay screen in one of two modes, chosen by the "showFlag" extra. In "task_delay"
 * the user picks a new end date, enters a reason and attaches files, then submits a delay request.
 * In "delay_examine" an existing request is loaded in the background and its reason, date and
 * attachments are shown read-only. That request is then approved with flag 1 from the save button
 * or rejected with flag 0 from the more-operations menu. Reason and opinion text are edited in
 * NewContentActivity and return through onActivityResult. Each server call goes through a lazily
 * built TaskManager inside an AsyncTask, and a "success" reply finishes the screen with RESULT_OK.
 */
package com.oa8000.android.task.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.AttachmentDetailAct;
import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.android.common.activity.NewActForAttachments;
import com.oa8000.android.common.activity.NewContentActivity;
import com.oa8000.android.common.activity.UploadDocCenterFileListAct;
import com.oa8000.android.common.manager.FileOperationManager;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.view.AttachListView;
import com.oa8000.android.common.view.BounceScrollView;
import com.oa8000.android.menu.model.MainBottomModel;
import com.oa8000.android.more.view.CustomFloatingView;
import com.oa8000.android.more.view.MoreOperationView;
import com.oa8000.android.task.manager.TaskManager;
import com.oa8000.android.task.model.TaskDelayModel;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.DateTimePickDialogUtil;
import com.oa8000.android.util.UploadAttachmentsView;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 延期申请界面.
 */
public class TaskDelayActivity extends NewActForAttachments implements View.OnClickListener,
        AttachListView.AttachInterface, MoreOperationView.MoreOperationDispatchInterface,
        MoreOperationView.OnDismissListener, FileOperationManager.FileOperationInterface {

    /** 任务操作Manager. */
    private TaskManager taskManager;

    /** 截止日期. */
    private TextView delayDate;

    /** 任务革新延期申请返回字符串. */
    private String returnFlag;

    /** 任务ID. */
    private String taskId;
    
    /** 任务延期申请ID. */
    private String taskPostponeId;

    /** 设置任务显示标识. */
    private String showFlag;
    
    /** 背景覆盖控件. */
    private TextView coverTextViewBg;
    
    /** 背景RelativeLayout. */
    private RelativeLayout relativeLayout;
    /**
     * 工具栏中的返回控件.
     */
    private TextView backDisLayout;

    /** SimpleDateFormat. */
    private SimpleDateFormat simpleDateFormatDay = new SimpleDateFormat("yyyy-MM-dd");

    /** 照片地址path. */
    private final String picPath = Environment.getExternalStorageDirectory() + "/" + App.APP_DIR_NAME + "/"
            + App.BASE_KEY + "/camera";

    /** 流程查看状态. */
    private boolean traceState = false;

    /** 更多操作view. */
    private MoreOperationView moreOperationView;

    /** 正文编辑. */
    private EditText taskCauseContent;

    /** 意见编辑. */
    private EditText taskAgreeContent;

    /** 转图片. */
    private ImageView changeImage;

    /** 转图片布局. */
    private LinearLayout changeImageLayout;

    /** 转图片homeLayout. */
    private LinearLayout changeImageLinearLayout;

    /** 延期审批Layout. */
    private LinearLayout delayExamineLayout;

    /** 延期审批内容Layout. */
    private LinearLayout delayExamineLayoutContent;

    /** 更多操作菜单数据源. */
    private List<MainBottomModel> moreList;

    /** 覆盖层. */
    private TextView coverTextView;
    
    /** AttachFileModel List  *. */
    private List<AttachFileModel> attachFileModelList;
    
    /** 附件布局View. */
    private LinearLayout attachmentLinearLayout;
    
    /** 滚动条View. */
    private BounceScrollView scrollView;

    /** 附件详情Layout. */
    private LinearLayout attachmentDetailLayout;

    /** 附件flag. */
    private boolean attachShowFlag;

    /** 附件detail. */
    private LinearLayout attachlayout;

    /** 附件标题View. */
    private RelativeLayout attachTitleLayout;

    /** 附件张数View. */
    private TextView attachNumTextView;

    /** 附件列表显示箭头ImageView. */
    private ImageView attachShowOrHideImage;

    /** 附件List. */
    private ListView attachListViewCheck;
    
    /** 任务延期model. */
    private TaskDelayModel taskDelayModel;
    
    /** 附件List. */
    private List<AttachFileModel> attachFileList = new ArrayList<AttachFileModel>();
    
    /** 原结束日期. */
    private String oldEndDate = "";
    

    /**
     * The layout must be set before init(), because init() looks up every view by id and would get
     * null otherwise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        super.setShowHeadImage(false);
        setContentView(R.layout.task_delay);
        backDisLayout = (TextView) findViewById(R.id.bottom_back_dis_layout);
        init();
    }

    /**
     * 初始化方法.
     */
    private void init() {
        // 标题
        navigationRelativeLayout = (RelativeLayout) findViewById(R.id.navigation);
        moduleNameTextView = (TextView) findViewById(R.id.module_name);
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
        coverTextViewBg = (TextView) findViewById(R.id.cover_layout);
        relativeLayout = (RelativeLayout) findViewById(R.id.task_create_layout);
        // The upload panel is handed the cover view and the root layout it draws over; the
        // attachment counters passed next are inherited from NewActForAttachments.
        uploadAttachmentsView = new UploadAttachmentsView(this, coverTextViewBg, relativeLayout, coverTextViewBg);
        uploadAttachmentsView.setFuctionOnClickInterface(this);
        uploadAttachmentsView.setNum(attachNumVoice, attachNumVideo, attachNumImag);
        uploadAttachmentsView.changeImagOnClick(false);
        // Files picked from the document center come back through this callback, which adds them
        // to the same attachment list as camera or audio uploads.
        uploadAttachmentsView.setUploadFileFromDocCenter(new UploadFileFromDocCenterCallBack());
        // 延期日期
        delayDate = (TextView) findViewById(R.id.date_edit);
        delayDate.setOnClickListener(this);
        
        
        // 延期理由
        taskCauseContent = (EditText) findViewById(R.id.task_cause_content);
        taskCauseContent.setOnClickListener(this);
        
       
        
        //延期审批
        delayExamineLayout = (LinearLayout) findViewById(R.id.task_agree);
        delayExamineLayoutContent = (LinearLayout) findViewById(R.id.task_agree_content_layout);
       
        
        // 更多操作
        moreOperationTextView = (CustomFloatingView) findViewById(R.id.more_operation_layout);
        moreOperationTextView.setOnClickListener(this);
        moreOperationTextView.setOnTouchListener(new MoveOnTouchListener());
        
        // Must run after moreOperationTextView is found, since it makes that button visible;
        // task_delay mode hides it again below.
        setTraceApproval();
        coverTextView = (TextView) findViewById(R.id.trans_bg);
        
        // The launching intent must carry extras, or getExtras() returns null and the following
        // reads fail; returnFlag is only echoed back after a successful delay submission.
        Bundle extras = getIntent().getExtras();
        returnFlag = extras.getString("returnFlag");
        taskId = extras.getString("taskId");
        showFlag =extras.getString("showFlag");
        
        // The two mode checks are separate ifs, so a showFlag matching neither value leaves both
        // branches skipped and the screen in its default layout.
        if ("task_delay".equals(showFlag)) {
            moreOperationTextView.setAttachFlg(true);
            delayExamineLayout.setVisibility(View.GONE);
            delayExamineLayoutContent.setVisibility(View.GONE);
            moduleNameTextView.setText(R.string.taskDelay);
            moreOperationTextView.setVisibility(View.GONE);
            oldEndDate =extras.getString("endTime");
            // The date field is seeded from the old end time, and the picker is opened at once on
            // that value so the user starts by choosing a date.
            delayDate.setText(getDelayInitDate(oldEndDate));
            delayDateOnClick(delayDate);
        } if ("delay_examine".equals(showFlag)) {
            moreOperationTextView.setAttachFlg(false);
            delayExamineLayout.setVisibility(View.VISIBLE);
            rightPartTextView.setText(R.string.traceAgree);
            moduleNameTextView.setText(R.string.taskDelayTrace);
            // In examine mode the applicant's reason is read-only: it cannot take focus and no
            // longer opens the text editor.
            taskCauseContent.setFocusable(false);
            taskCauseContent.setOnClickListener(null);
            
            taskAgreeContent = (EditText) findViewById(R.id.task_agree_content);
            taskAgreeContent.setOnClickListener(this);
            
            attachlayout = (LinearLayout) findViewById(R.id.attach_layout);
            attachTitleLayout = (RelativeLayout) findViewById(R.id.attach_title_layout);
            attachNumTextView = (TextView) findViewById(R.id.attach_num);
            attachShowOrHideImage = (ImageView) findViewById(R.id.attach_show_or_hide);
            attachListViewCheck = (ListView) findViewById(R.id.attach_list);
            attachTitleLayout.setOnClickListener(this);
            // Fetches the existing request; its onPostExecute fills the reason, date,
            // taskPostponeId and attachment list.
            new TaskGetDelayTask().execute();
        }

        scrollView = (BounceScrollView) findViewById(R.id.task_create_srcoll);
        
        attachmentLinearLayout = (LinearLayout) findViewById(R.id.attachment_layout);
        attachmentDetailLayout = (LinearLayout) findViewById(R.id.task_attach_id);
        attachFileModelList = new ArrayList<AttachFileModel>();
        attachListView = new AttachListView(this, attachFileModelList, true, false, attachmentDetailLayout, false);
        attachListView.setAttachInterface(this);
        attachmentMenuLayout = (LinearLayout) findViewById(R.id.attachment_fuction_layout);
        testUploadHeight();
        // Uploading is not offered while examining, so the attachment menu is hidden in that mode.
        if ("delay_examine".equals(showFlag)) {
            attachmentMenuLayout.setVisibility(View.GONE);
        }
        
        
    }
    /**
     * 获取当前结束时间之后一天的时间.
     * @param endTime 结束时间.
     * @return 设置的延期时间.
     */
    public String getDelayInitDate(String endTime) {
        // A null end time gives an empty string, which leaves the date field blank and later makes
        // goBack() ask the user to choose a date.
        if (endTime == null) {
            return "";
        }
        Date currentDate = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String currentDateString = formatter.format(currentDate);
        Date endDate;
        try {
            endDate = formatter.parse(endTime);
            // The parsed end date is at midnight while the current time carries the time of day.
            // So an end date of today counts as past and the result is today, while any later end
            // date is moved one day further.
            if (currentDate.getTime() <= endDate.getTime()) {
                // An end date two days ahead becomes three days ahead.
                long endsd = endDate.getTime() + DateUtils.DAY_IN_MILLIS;
                Date delayDate = new Date(endsd);
                currentDateString = formatter.format(delayDate);
            } 
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparsable end time also yields an empty string instead of today's date.
            currentDateString = "";
        }
        return currentDateString;
    }
    
    /**
     * 获取TaskManager.
     * 
     * @return TaskManager
     */
    public synchronized TaskManager getTaskManager() {
        // Built on first use; synchronized because the AsyncTasks call this from background
        // threads as well as the UI thread.
        if (taskManager == null) {
            taskManager = new TaskManager(this);
        }
        return taskManager;
    }
    /**
     * 选择时间.
     * @param v
     */
    private void delayDateOnClick(View v) {
        // 日期
        delayDate.setFocusable(false);
        delayDate.setFocusableInTouchMode(false);
        String end = delayDate.getText().toString();
        DateTimePickDialogUtil dateTimePickDialogUtil;
        // The picker opens on the field's current text, or on today's date in "yyyy-MM-dd" when
        // the field is empty; it writes its choice back into the passed view.
        if (!"".equals(end) && null != end) {
            dateTimePickDialogUtil = new DateTimePickDialogUtil(this, end);
        } else {
            dateTimePickDialogUtil = new DateTimePickDialogUtil(this, simpleDateFormatDay.format(new Date()));
        }
        dateTimePickDialogUtil.dateTimeInitPicKDialog((TextView) v, 1);
    }

    /**
     * 返回.
     */
    private void doBack() {
        // finish() without setResult, so the caller receives RESULT_CANCELED and no returnFlag.
        finish();
    }

    @Override
    public void backToLastActivity() {
        // The parent's handling runs first, then the screen closes the same way as the back
        // button.
        super.backToLastActivity();
        doBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // attachFileList starts empty and is only replaced by the examine-mode fetch, so cached
        // attachment files are deleted only when a request was loaded.
        if (attachFileList != null && !attachFileList.isEmpty()) {
            new BaseAct.DeleteCatcheFileTask(attachFileList).execute();
        }
    }
    
    /**
     * 保存.
     */
    private void goBack() {
            // Despite its name, this validates and submits according to the mode rather than
            // navigating back.
            if ("task_delay".equals(showFlag)) {
                String delayDateStr = delayDate.getText().toString();
                // An empty date, for example after an unparsable end time, blocks submission with
                // a prompt.
                if (delayDateStr == null || "".equals(delayDateStr)) {
                    CommToast.show(this, R.string.taskChooseDelayDate);
                    return;
                }
                //延期时间需晚于原结束时间（无原结束时间时为当前时间）
                try {
                    // Both values are midnight-based millis. With an old end date present,
                    // choosing that same day gives oldTime equal to delayTime and is rejected,
                    // while the next day passes. Without one, the current time is compared, so
                    // today is rejected and tomorrow passes.
                    Long delayTime = simpleDateFormatDay.parse(delayDateStr).getTime();
                    Long oldTime = System.currentTimeMillis();
                    if (oldEndDate != null && !"".equals(oldEndDate)) {
                        oldTime = simpleDateFormatDay.parse(oldEndDate).getTime();
                    } 
                    if (oldTime >= delayTime) {
                        CommToast.show(this, R.string.taskDelayDateNotUnderCurrenDate);
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Reason and date text are read here on the UI thread and passed as params[0] and
                // params[1].
                new SaveTaskDelayTask().execute(taskCauseContent.getText().toString(), delayDate.getText().toString());
                
            }
            if ("delay_examine".equals(showFlag)) {
                // The save button always approves; rejection sends 0 from the more-operations
                // menu.
                int agreeFlg = 1;
                new saveTraceDelayTask().execute(agreeFlg);
            }
    }
    /**
     * 展现或隐藏附件信息列表.
     */
    private void showOrHideAttach() {
        if (!attachShowFlag) {
            attachListViewCheck.setVisibility(View.VISIBLE);
            // The arrow turns 180 degrees when the list opens and back to 0 when it closes;
            // attachShowFlag keeps the two in step.
            attachShowOrHideImage.animate().rotation(180);
            attachShowFlag = true;
        } else {
            attachListViewCheck.setVisibility(View.GONE);
            attachShowOrHideImage.animate().rotation(0);
            attachShowFlag = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_part_layout:
            doBack();
            break;
        case R.id.right_part:
            goBack();
            break;
        case R.id.more_operation_layout:
            // A tap ending a drag of the floating button still arrives here, so isMoveFlg from the
            // touch listener suppresses the menu in that case.
            if (!isMoveFlg) {
                moreOperation();
            }
            break;
        case R.id.task_cause_content:
            Intent intent = new Intent(TaskDelayActivity.this, NewContentActivity.class);
            intent.putExtra("title", getResources().getString(R.string.taskDelayReason));
            intent.putExtra("content", taskCauseContent.getText().toString());
            // Both editor launches use request code 1; onActivityResult tells them apart by
            // showFlag instead.
            startActivityForResult(intent, 1);
            break;
        case R.id.date_edit:
            delayDateOnClick(v);
            break;
        case R.id.task_agree_content:
            Intent intentAgree= new Intent(TaskDelayActivity.this, NewContentActivity.class);
            intentAgree.putExtra("title", getResources().getString(R.string.taskDelayTrace));
            intentAgree.putExtra("content", taskAgreeContent.getText().toString());
            startActivityForResult(intentAgree, 1);
            break;
        
        case R.id.third_layout:
            changeImageLayout.setVisibility(View.GONE);
            break;
        case R.id.attach_title_layout:
            showOrHideAttach();
            break;
        default:
            break;
        }
    }
    
    /**
     * 更多操作. 
     */
    private void moreOperation() {
        /** 设置状态监听，用于恢复annotation显示. */
        moreOperationView.setOnDismissListener(this);
        /** 设置更多操作回调接口. */
        moreOperationView.setMoreOperationDispatchInterface(this);
        /** 设置覆盖层. */
        moreOperationView.setIsTransparent(coverTextView);
        // The menu is shown over the root layout, with coverTextView as its dimming layer.
        moreOperationView.show(relativeLayout);
        //显示. 并且通过透明度将按钮隐藏
        moreOperationTextView.setAlpha(0);
    }
    
    /**
     * 更多操作恢复.
     */
    @Override
    public void onDismiss() {
        // Called when the menu closes, so the covered background and the floating button come back
        // together.
        moreOperationView.setBackgroundResume(TaskDelayActivity.this);
        moreOperationTextView.setAlpha(1);
    }
    
    @Override
    public void moreOperation(MainBottomModel mainBottomModel) {
        moreOperationView.moreOperation(mainBottomModel);
        // The chosen item is matched by its title text, which is the same R.string.traceDisagree
        // used to build the menu, so the two stay in step.
        if (mainBottomModel.getTitle().equals(this.getResources().getString(R.string.traceDisagree))) {
            int disagreeFlg = 0;
            new saveTraceDelayTask().execute(disagreeFlg);
        }
    }

    /**
     * 设置延期审批更多操作按钮的菜单数据.
     */
    private void setTraceApproval() {
        // The menu holds a single reject item, so the size check below always passes and the menu
        // view is always created.
        moreList = new ArrayList<MainBottomModel>();
        MainBottomModel mainBottomModel = new MainBottomModel(this.getResources().getString(R.string.traceDisagree),
                R.drawable.disagree);
        moreList.add(mainBottomModel);

        if (moreList.size() > 0) {
            moreOperationTextView.setVisibility(View.VISIBLE);
            moreOperationView = new MoreOperationView(this, moreList, "", attachFileModelList);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results tagged as coming from NewContentActivity are applied; a cancelled
        // edit leaves the text unchanged.
        if (resultCode == RESULT_OK) {
            if (data != null && null != data.getExtras()) {
                if (data.getExtras().getString("activityType") != null
                        && "NewContentActivity".equals(data.getExtras().getString("activityType"))) {
                    //正文,和意见
                    String opinion = data.getStringExtra("content");
                    // In examine mode the returned text is the approver's opinion; otherwise it is
                    // the delay reason.
                    if ("delay_examine".equals(showFlag)) {
                        taskAgreeContent.setText(opinion);
                    } else {
                        taskCauseContent.setText(opinion);
                                }
                    
                }
            }
        }
    }

    /** 
     * 附件 回调. 
     * @see com.oa8000.android.common.view.AttachListView.AttachInterface#afterUploadImageOrAudio(java.util.List) 
     */
    @Override
    public void afterUploadImageOrAudio(List<AttachFileModel> files) {
        // Null or empty lists add nothing, but the visibility check below still runs on the
        // current attachment list.
        if (null != files && !files.isEmpty()) {
            attachListView.addFilesUpload(files);
        }
        // The size check reads attachFileModelList, the list given to attachListView in init().
        if (attachFileModelList.size() > 0) {
            // 显示拖动部分
            attachmentLinearLayout.setVisibility(View.VISIBLE);
            // 移动滚动条
            executeScrollDown();
        }
    }

    /** .
     * 附件 回调. 
     * @see com.oa8000.android.common.view.AttachListView.AttachInterface#afterRemove() 
     */
    @Override
    public void afterRemove() {
        // Hides the attachment area once the last file is removed, the reverse of the show in
        // afterUploadImageOrAudio.
        if (attachFileModelList == null || attachFileModelList.size() == 0) {
            attachmentLinearLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 从文档中心上传附件处理类.
     */
    private class UploadFileFromDocCenterCallBack implements UploadDocCenterFileListAct.UploadFileFromDocCenter {

        @Override
        public void uploadFileFromDocCenter(String uploadFileNameAryJArrayString) {
            // The document center returns the chosen files as a JSON array string, which Util
            // turns into attachment models.
            List<AttachFileModel> files = Util.getFileListByJSONStr(uploadFileNameAryJArrayString);
            if (null != files && !files.isEmpty()) {
                attachListView.addFilesUpload(files);
            }
            if (attachFileModelList.size() > 0) {
                // 显示拖动部分
                attachmentLinearLayout.setVisibility(View.VISIBLE);
                // 移动滚动条
                executeScrollDown();
            }
        }

    }

    /**
     * 向下拖动执行Runnable.
     */
    class ExecuteScrollDownRunnable implements Runnable {

        @Override
        public void run() {
                // Scrolls to the bottom so the newly shown attachment area is in view.
                scrollView.fullScroll(View.FOCUS_DOWN);
            }

    }

    /** 
     * 执行移动.
     */
    private void executeScrollDown() {
        // Posting defers the scroll until after the current message, so the attachment area just
        // made visible has been laid out and the bottom includes it.
        Handler scrollDown = new Handler();
        scrollDown.post(new ExecuteScrollDownRunnable());
    }

    /** 
     * fuctionOnClickDetail. 
     * @see com.oa8000.android.util.UploadAttachmentsView.FuctionOnClickInterface#fuctionOnClickDetail(java.lang.String) 
     */
    @Override
    public void fuctionOnClickDetail(String tag) {
        
    }

    /** 
     * getExListEditContent. 
     * @see com.oa8000.android.common.activity.NewActForAttachments#getExListEditContent(android.content.Intent) 
     */
    @Override
    protected void getExListEditContent(Intent data) {
        
    }

    /** 任务附件事件. */
    public class TaskRunAfterRotate implements AttachListView.RunAfterRotate {

        @Override
        public void runAfterRotate() {

        }

    }

    /** .
     * 附件. 
     * @see com.oa8000.android.common.manager.FileOperationManager.FileOperationInterface#checkAttachFileView(com.oa8000.android.common.activity.AttachmentDetailAct, java.lang.String, java.lang.String) 
     */
    @Override
    public void checkAttachFileView(AttachmentDetailAct attachmentDetailAct, String url, String path) {
        
    }

    /** .
     * 附件. 
     * @see com.oa8000.android.common.manager.FileOperationManager.FileOperationInterface#checkAttachFileView(java.lang.String, java.lang.String, boolean) 
     */
    @Override
    public void checkAttachFileView(String url, String path, boolean update) {
        
    }
    
    /**
     * 移动标识.
     */
    private boolean isMoveFlg;
    
    /**
     * moveOn事件.
     */
    private class MoveOnTouchListener implements View.OnTouchListener {
        
        /** downX. */
        private int downX;
        
        /** upX. */
        private int upX;
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only horizontal distance is tracked. DOWN records the start X, and MOVE drags the
            // button and marks a move once X differs by more than 5 pixels.
            if (event.getAction() != MotionEvent.ACTION_UP) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    upX = (int) event.getX();
                    if (upX - downX > 5 || downX - upX > 5) {
                        moreOperationTextView.autoMouse(event);
                        isMoveFlg = true;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isMoveFlg = false;
                    downX = (int) event.getX();
                }
            }
            // Returning false lets the click still be dispatched, which is why onClick must check
            // isMoveFlg.
            return false;
        }
    }
    
    /**
     * 取得任务延期信息.
     */
    class TaskGetDelayTask extends AsyncTask<String, String, TaskDelayModel> {

        @Override
        protected TaskDelayModel doInBackground(String... params) {
            // Loads the request for this task id; the empty second argument is passed as is.
            taskManager = getTaskManager();
            return taskManager.getTaskPostpone(taskId,"");
        }

        @Override
        protected void onPostExecute(TaskDelayModel result) {
            super.onPostExecute(result);

            // A null result leaves the form with the values set in init().
            if (!(null == result || "".equals(result))) {
                //取得任务信息
                taskDelayModel  = result;
                
                if (taskDelayModel != null) {
                    taskCauseContent.setText(taskDelayModel.getApplyContent());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    // The delay date arrives as epoch millis in string form and is shown as
                    // "yyyy-MM-dd"; non-numeric text would make parseLong throw.
                    String applyDate = sdf.format(Long.parseLong(taskDelayModel.getDelayDate()));
                    delayDate.setText(applyDate);
                    
                    // saveTraceDelayTask sends this id, so approving before this fetch completes
                    // sends a null id.
                    taskPostponeId = taskDelayModel.getTaskPostponeId();
                    
                    // 任务附件
                    attachFileList = taskDelayModel.getListAttach();
                    if (null != attachFileList && !attachFileList.isEmpty()) {
                        attachlayout.setVisibility(View.VISIBLE);
                        // 单机附件事件
                        attachTitleLayout.setOnClickListener(TaskDelayActivity.this);
                        int attachNum = attachFileList.size();
                        // With three files the label reads the attachment string, then "（", 3 and
                        // the count-unit string, then "）".
                        attachNumTextView.setText(getResources().getString(R.string.commonAttachment) + "（" + attachNum
                                + getResources().getString(R.string.commonNum) + "）");
                        // A second, read-only AttachListView renders the loaded files in the
                        // collapsible list toggled by attach_title_layout.
                        AttachListView attachListViewObj = new AttachListView(TaskDelayActivity.this, attachFileList, false, true,
                                attachlayout, attachListViewCheck, relativeLayout, coverTextView);
                        attachListViewObj.setRunAfterRotate(new TaskRunAfterRotate());
                    } else {
                        attachlayout.setVisibility(View.GONE);
                    }
                    
                    
                }
            }
        }
    }
    

    /**
     * 发送任务延期申请.
     * 
     */
    class SaveTaskDelayTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

                // Field text is read on the UI thread when the task is started; attachments are
                // read when it runs. The date is sent as the displayed "yyyy-MM-dd" text.
                return getTaskManager().applyDelayTask(taskId, params[0],
                        getUpFileJSON(attachFileModelList), params[1], "");
      
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only the exact string "success" counts; anything else, including null, shows the
            // failure toast and keeps the screen open.
            if ("success".equals(result)) {
                Toast.makeText(TaskDelayActivity.this, TaskDelayActivity.this.getResources().getString(R.string.taskSubmitSuccess),
                        Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                // The caller's own returnFlag is passed back, so it can tell which action
                // finished.
                intent.putExtra("returnFlag", returnFlag);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(TaskDelayActivity.this, TaskDelayActivity.this.getResources().getString(R.string.taskSubmitFail),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * 延期审批提交审批意见.
     * 
     */
    class saveTraceDelayTask extends AsyncTask<Integer, String, String> {

        private String agreeContent;

        private String date;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // View text is copied here on the UI thread because doInBackground must not touch
            // views.
            agreeContent = taskAgreeContent.getText().toString();
            date = delayDate.getText().toString();
        }

        @Override
        protected String doInBackground(Integer... agreeFlg) {
            // agreeFlg[0] is 1 for approve and 0 for reject; the current attachment list is sent
            // as JSON along with the displayed date.
            return getTaskManager().traceDelayTask(taskPostponeId, taskId, agreeContent, agreeFlg[0],
                    getUpFileJSON(attachFileModelList),date,"");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if ("success".equals(result)) {
                Toast.makeText(TaskDelayActivity.this, TaskDelayActivity.this.getResources().getString(R.string.taskSubmitSuccess),
                        Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                // Examine results always return "delayTrace" with changeFlag -1, whatever
                // returnFlag the caller supplied.
                intent.putExtra("returnFlag", "delayTrace");
                intent.putExtra("changeFlag", -1);
                setResult(RESULT_OK,intent);
                finish();
            } else {
                Toast.makeText(TaskDelayActivity.this, TaskDelayActivity.this.getResources().getString(R.string.taskSubmitFail),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
    
}
