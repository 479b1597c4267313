/*
 * Lets the person handling a trace write a result report, attach files and save it. On creation it
 * reads "traceId" and "type" from the intent. For "update" it fills the text and attachment list
 * from a serialized TraceUndertakeModel; otherwise it opens the NewContentActivity editor at once.
 * Edited text from that editor, and files added through the upload view or the document center, go
 * into the shared attachFileModelList and set isTipsFlg, which changes how the back button
 * behaves. Saving turns the list into JSON and runs one of two AsyncTasks, chosen by type; a "1"
 * result closes the screen.
 */
package com.oa8000.android.trace.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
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
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.android.trace.model.TraceUndertakeModel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.UploadAttachmentsView;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟踪——承办人——填写承办结果
 */
public class TraceUndertakeReportApply extends NewActForAttachments implements View.OnClickListener, AttachListView.AttachInterface,
        AttachListView.CreateDeleteNoticeInterface {
    /**
     * 附件数组
     */
    private List<AttachFileModel> attachFileModelList;
    /**
     * 附件区域，包含显示附件外层布局
     */
    private LinearLayout attachmentLinearLayout;
    /**
     * 显示附件内层布局
     */
    private LinearLayout attachmentDetailLayout;
    /**
     * 跟踪主键
     */
    private String traceId;
    /**
     * 跟踪管理类
     */
    private TraceManager traceManager;
    /**
     * 内容
     */
    private EditText contentEditText;
    /**
     * 附件JSON数据
     */
    private String attachArray = "";
    /**
     * 整个布局
     */
    private BounceScrollView scrollView;
    /**
     * 整个布局
     */
    private RelativeLayout relativeLayout;
    /**
     * 背景变灰
     */
    private TextView backDisLayout;

    /**
     * 跳转方式
     */
    private String skipType = "create";

    //是否已编辑内容或附件的标识
    private boolean isTipsFlg;

    /**
     * 创建时执行的方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trace_undertake_report_apply);
        // The layout must be set before initData runs, because initData looks up every view with
        // findViewById.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //初始化标题栏
        super.initNavigation();
        //获取跟踪主键
        traceId = getIntent().getStringExtra("traceId");
        // This replaces the "create" default with the intent extra, so a missing extra leaves
        // skipType null, and null takes the create branch below.
        skipType = getIntent().getStringExtra("type");
        //中间画面标题
        moduleNameTextView.setText(getResources().getString(R.string.traceUndertakeResultReport));
        //去掉下拉按钮
        pullDownImageView.setVisibility(View.GONE);
        //设置返回按钮监听
        leftPartLinearLayout.setOnClickListener(this);
        //左侧图标显示
        leftPartImageView.setVisibility(View.VISIBLE);
        //左侧图标为返回按钮
        leftPartImageView.setImageResource(R.drawable.left_arrow_white);
        //右侧保存
        rightPartTextView.setText(getResources().getString(R.string.commonSave));
        //设置保存监听
        rightPartTextView.setOnClickListener(this);
        //保存按钮显示
        rightPartTextView.setVisibility(View.VISIBLE);
        //内容
        contentEditText = (EditText) findViewById(R.id.content_detail);
        //编辑内容
        contentEditText.setOnClickListener(this);
        //整个布局
        scrollView = (BounceScrollView) findViewById(R.id.diary_create_srcoll);
        //父布局
        scrollView = (BounceScrollView) findViewById(R.id.diary_create_srcoll);
        //相对布局
        relativeLayout = (RelativeLayout) findViewById(R.id.diary_create_layout);
        //遮盖
        backDisLayout = (TextView) findViewById(R.id.bottom_back_dis_layout);
        //透明背景
        TextView transTextView = (TextView) findViewById(R.id.trans_bg);
        //生成各种动作监听
        uploadAttachmentsView = new UploadAttachmentsView(this, backDisLayout, relativeLayout, transTextView);
        //设置功能监听
        uploadAttachmentsView.setFuctionOnClickInterface(this);
        //设置附件数量
        uploadAttachmentsView.setNum(attachNumVoice, attachNumVideo, attachNumImag);
        //更改图片图标显示
        uploadAttachmentsView.changeImagOnClick(false);
        //设置文件从知识柜中获取
        uploadAttachmentsView.setUploadFileFromDocCenter(new UploadFileFromDocCenterCallBack());
        //附件区域，包含附件内容区域
        attachmentLinearLayout = (LinearLayout) findViewById(R.id.attachment_layout);
        //附件内容区域
        attachmentDetailLayout = (LinearLayout) findViewById(R.id.diary_attach_id);
        //附件数组初始化，防止空指针
        attachFileModelList = new ArrayList<AttachFileModel>();
        //附件菜单区域
        attachmentMenuLayout = (LinearLayout) findViewById(R.id.attachment_fuction_layout);
        // Both branches build the AttachListView over the same attachFileModelList; update fills
        // that list first, so existing attachments are shown.
        if ("update".equals(skipType)) {
            getTraceContent();

        } else {
            //附件初始化
            attachListView = new AttachListView(this, attachFileModelList, true, false, attachmentDetailLayout, false);
            //设置附件删除回调监听
            attachListView.setAttachInterface(this);
            //设置附件创建回调监听
            attachListView.setCreateDeleteNoticeInterface(this);
            //跳到编辑页面
            startEditContent();
        }
    }

    /**
     * 修改时，显示已有的内容和附件
     */
    private void getTraceContent() {
        // Update mode needs a "traceModel" extra; if it is absent, model is null and the next line
        // throws a NullPointerException.
        TraceUndertakeModel model = (TraceUndertakeModel) getIntent().getSerializableExtra("traceModel");
        contentEditText.setText(model.getTraceContent());
        // Existing attachments go into the list that is later given to AttachListView, so later
        // adds and removals work on the same list.
        attachFileModelList.addAll(model.getListAttach());
        // The attachment area starts hidden in the layout, so it is shown only when the saved
        // report already has files.
        if (!attachFileModelList.isEmpty()) {
            attachmentLinearLayout.setVisibility(View.VISIBLE);
            attachmentDetailLayout.setVisibility(View.VISIBLE);
        }
        //附件初始化
        attachListView = new AttachListView(this, attachFileModelList, true, false, attachmentDetailLayout, false);
        //设置附件删除回调监听
        attachListView.setAttachInterface(this);
        //设置附件创建回调监听
        attachListView.setCreateDeleteNoticeInterface(this);
    }

    /**
     * 编辑页面
     */
    private void startEditContent() {
        // The diaryFlg extra and the current text are passed so the editor starts from what is
        // already typed; on reopen that is the earlier edit.
        Intent intent = new Intent(this, NewContentActivity.class);
        intent.putExtra("diaryFlg", true);
        //头部名称
        intent.putExtra("title", getResources().getString(R.string.diaryContent));
        //内容
        intent.putExtra("content", contentEditText.getText().toString());
        // Request code 101 is not checked on return; onActivityResult matches the "activityType"
        // extra instead.
        startActivityForResult(intent, 101);
    }

    /**
     * 保存
     */
    private void saveOnClick() {
        //获取附件内容
        attachArray = getUpFileJSON(attachFileModelList);
        //获取内容
        String content = contentEditText.getText().toString();
        // attachArray is set above before either task starts, because doInBackground reads that
        // field rather than a parameter.
        if ("update".equals(skipType)) {
            new ModifyUnderTakeReport().execute(traceId, content);
        } else {
            new SaveUnderTakeReport().execute(traceId, content);
        }
    }

    /**
     * 返回监听
     */
    public void returnOnClick() {
        //关闭当前activity
        finish();
    }

    /**
     * 触发监听
     *
     * @param view 页面组件
     */
    @Override
    public void onClick(View view) {
        // Clicks arriving within 1000 ms of the previous one are ignored, so a double tap on save
        // cannot start two save tasks.
        if (!SingleClickSync.isFastDoubleClick(1000)) {
            //判断组件id,进入相对应功能
            switch (view.getId()) {
                //返回
                case R.id.left_part_layout:
                    // When content or attachments have changed, going back is sent through the
                    // inherited goBack with a callback that finally calls returnOnClick; otherwise
                    // the screen closes at once.
                    if (isTipsFlg) {
                        setClickGoBackInterface(new ClickGoBackInterfaceImp());
                        goBack(this);
                    } else {
                        //返回事件
                        returnOnClick();
                    }
                    break;
                //编辑内容
                case R.id.content_detail:
                    startEditContent();
                    break;
                //保存
                case R.id.right_part:
                    saveOnClick();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Left empty; this screen takes its text from onActivityResult instead.
     */
    @Override
    protected void getExListEditContent(Intent data) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call runs first, so the base attachment class can handle its own results
        // before the editor result is checked.
        super.onActivityResult(requestCode, resultCode, data);
        //从内容编辑页面返回时，获取编辑后的内容
        if (resultCode == RESULT_OK) {
            // Only results tagged with an "activityType" extra are looked at, and only
            // NewContentActivity results change the text.
            if (data != null && data.getExtras() != null && data.getExtras().getString("activityType") != null) {
                if ("NewContentActivity".equals(data.getExtras().getString("activityType"))) {
                    // The edited flag is set on any OK return from the editor, even if the text is
                    // the same.
                    isTipsFlg = true;

                    String conetent = data.getStringExtra("content");
                    contentEditText.setText(conetent);
                }
            }
        }
    }

    /**
     * Left empty; no extra action is needed when an attachment function is picked.
     */
    @Override
    public void fuctionOnClickDetail(String type) {

    }

    /**
     * 执行选择，拍照，图片，音频内容，之后的内容
     *
     * @param files 文件内容
     */
    @Override
    public void afterUploadImageOrAudio(List<AttachFileModel> files) {
        // A null or empty selection changes nothing and leaves the edited flag as it was.
        if (files != null && !files.isEmpty()) {
            isTipsFlg = true;
            attachListView.addFilesUpload(files);
        }
        // This checks the shared list, not files, so the area also stays shown when earlier
        // attachments exist.
        if (attachFileModelList.size() > 0) {
            //附件显示
            attachmentLinearLayout.setVisibility(View.VISIBLE);
            //内容显示，滚动到下方
            executeScrollDown();
        }
    }

    /**
     * 内容删除后，无附件时，附件区域不显示
     */
    @Override
    public void afterRemove() {
        // Only the outer area is hidden; the inner detail layout keeps its visibility for the next
        // add.
        if (attachFileModelList == null || attachFileModelList.size() == 0) {
            //附件区域不显示
            attachmentLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void createDeleteNotice() {
        // Creating or deleting an attachment counts as an edit for the back-button check.
        isTipsFlg = true;
    }

    /**
     * 从附件列表滚动到底部
     */
    private void executeScrollDown() {
        //投递到主线程,滚动到底部
        Handler mHandler = new Handler();
        // Posting delays the scroll until the current main-thread message finishes, so attachment
        // views just added are part of the height scrolled to.
        mHandler.post(new ExecuteScrollDownRunnable());
    }

    /**
     * Receives files picked from the document center as a JSON array string and handles them like
     * afterUploadImageOrAudio.
     */
    private class UploadFileFromDocCenterCallBack implements UploadDocCenterFileListAct.UploadFileFromDocCenter {
        @Override
        public void uploadFileFromDocCenter(String uploadFileNameAryJArrayString) {
            //获取文件集合
            List<AttachFileModel> files = Util.getFileListByJSONStr(uploadFileNameAryJArrayString);
            if (files != null && !files.isEmpty()) {
                //设置标识
                isTipsFlg = true;
                //显示附件
                attachListView.addFilesUpload(files);
            }
            if (attachFileModelList.size() > 0) {
                //显示附件区域
                attachmentLinearLayout.setVisibility(View.VISIBLE);
                //内容显示，滚动到下方
                executeScrollDown();
            }
        }
    }

    class ExecuteScrollDownRunnable implements java.lang.Runnable {
        @Override
        public void run() {
            // Scrolls the BounceScrollView to its end so the newest attachment can be seen.
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }

    /**
     * 获取跟踪业务层
     *
     * @return 业务层实现
     */
    public synchronized TraceManager getTraceManager() {
        // Created lazily on first use; the method is synchronized because it is called from the
        // AsyncTask worker threads.
        if (traceManager == null) {
            traceManager = new TraceManager(this);
        }
        return traceManager;
    }

    /**
     * 保存承办结果
     */
    private class SaveUnderTakeReport extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // params holds traceId then content, matching the order passed in saveOnClick; "0" is
            // always sent as the fourth argument on create.
            return getTraceManager().saveUnderTakeReport(params[0], params[1], attachArray, "0");
        }

        @Override
        protected void onPostExecute(String resultFlg) {
            super.onPostExecute(resultFlg);
            // Only "1" counts as success; any other value, null included, shows an error and keeps
            // the screen open so the user can try again.
            if ("1".equals(resultFlg)) {
                //提示保存成功
                Toast.makeText(TraceUndertakeReportApply.this, R.string.traceSendSuccess, Toast.LENGTH_SHORT).show();
                //结束当前activity
                finish();
            } else {
                //保存失败 提示信息
                Toast.makeText(TraceUndertakeReportApply.this, R.string.traceOperateErr, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Saves changes to an existing report; unlike the create task it sends no fourth argument.
     */
    private class ModifyUnderTakeReport extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            return getTraceManager().modifyUnderTakeReport(params[0], params[1], attachArray);
        }

        @Override
        protected void onPostExecute(String resultFlg) {
            super.onPostExecute(resultFlg);
            if ("1".equals(resultFlg)) {
                // The caller gets RESULT_OK with activityType "TraceUndertakeReportApply" so it
                // can tell this result apart; the create path sets no result.
                Intent intent = new Intent();
                intent.putExtra("activityType", "TraceUndertakeReportApply");
                setResult(RESULT_OK, intent);
                //返回
                finish();
            } else {
                //保存失败 提示信息
                Toast.makeText(TraceUndertakeReportApply.this, R.string.traceOperateErr, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Passed to goBack when content has changed; its goBack simply closes the screen through
     * returnOnClick.
     */
    private class ClickGoBackInterfaceImp implements NewAct.ClickGoBackInterface {
        @Override
        public void goBack() {
            returnOnClick();
        }
    }
}
