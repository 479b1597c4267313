/*
 * Shows a document-center file's properties (name, keywords, path) and, in editable mode, lets the
 * user change them or attach a replacement upload before saving through DocManager. Initial values
 * come from the launching Intent's extras, and the boolean extra updateFlg decides between a
 * read-only view and an editable one with a save action. Name edits, keyword edits, attachment
 * additions and delete notices set isTipsFlg, which makes the back action ask before discarding.
 * Saving runs editFileStorageTask in the background: a "confirm" reply opens an overwrite dialog
 * that resends the request, and "success" returns RESULT_OK with fileId and the re-upload flag.
 * Attachments are kept in one list handed to AttachListView, and getUpFileJSON serializes that
 * list for every server call.
 */
package com.oa8000.android.doc.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.common.activity.NewActForAttachments;
import com.oa8000.android.common.activity.NewContentActivity;
import com.oa8000.android.common.activity.UploadDocCenterFileListAct;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.view.AttachListView;
import com.oa8000.android.common.view.BounceScrollView;
import com.oa8000.android.doc.manager.DocManager;
import com.oa8000.android.doc.model.DocModel;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.UploadAttachmentsView;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档中心属性修改界面Activity
 */
public class DocPropertyActivity extends NewActForAttachments implements View.OnClickListener, AttachListView.AttachInterface, View.OnTouchListener, AttachListView.CreateDeleteNoticeInterface {
    // 附件容器Layout
    private LinearLayout attachmentLinearLayout;
    // 附件容器滚动层
    private BounceScrollView scrollView;
    // 上传附件一览
    private List<AttachFileModel> attachFileModelList;
    // 文档中心Manager
    private DocManager docManager;
    // 文档文件基本信息
    private DocModel listMsgInfoModel;
    // 文件ID
    private String fileId = "";
    // 父文件夹ID
    private String parentId = "";
    // 重新上传
    private boolean reUploadFlg = false;
    // 上层Layout
    private RelativeLayout relativeLayout;
    // 后退灰色Layout
    private TextView backDisLayout;
    // 提示标志
    private boolean isTipsFlg;
    // 文件名称Layout
    private LinearLayout fileNameLayout;
    // 重新上传Layout
    private LinearLayout reuploadLayout;
    // 上传附件菜单一览Layout
    private LinearLayout docFileAttachment;
    // 文件名称
    private EditText fileName;
    // 关键字
    private EditText docFileKeywordsContent;
    // 文件类型
    private String fileType;
    // 可编辑标志
    private boolean updateFlg;
    // 附件容器Layout
    private LinearLayout attachmentPosition;
    // 附件外层容器Layout
    private LinearLayout attachmentDetailLayout;

    /**
     * 创建Activity.
     *
     * @param savedInstanceState 前一个Activity状态
     */
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before init(), because every findViewById call there looks up
        // views of this layout.
        super.onCreate(savedInstanceState);
        // 不显示头像
        this.setShowHeadImage(false);
        // 设置显示的UI内容
        setContentView(R.layout.doc_file_property);
        backDisLayout = (TextView) findViewById(R.id.bottom_back_dis_layout);
        // 初始化界面
        init();
    }

    /**
     * 初始化界面
     */
    private void init() {
        // 页头Layout
        navigationRelativeLayout = (RelativeLayout) findViewById(R.id.navigation);
        // 模块显示名称TextView
        moduleNameTextView = (TextView) findViewById(R.id.module_name);
        // 设置模块显示名称
        moduleNameTextView.setText(R.string.documentFileProperty);
        // 设置图片容器内的图片初始化(不显示)
        pullDownImageView = (ImageView) findViewById(R.id.pull_down);
        pullDownImageView.setVisibility(View.GONE);
        // 左侧内容图片
        leftPartImageView = (ImageView) findViewById(R.id.left_part_img);
        leftPartImageView.setVisibility(View.VISIBLE);
        leftPartImageView.setImageResource(R.drawable.left_back);
        // 页头左侧Layout
        leftPartLinearLayout = (LinearLayout) findViewById(R.id.left_part_layout);
        // 设置页头左侧处理
        leftPartLinearLayout.setOnClickListener(this);
        // 页头右边文字
        rightPartTextView = (TextView) findViewById(R.id.right_part);
        rightPartTextView.setVisibility(View.VISIBLE);
        rightPartTextView.setText(R.string.commonSave);
        // 设置页头右边内容
        rightPartTextView.setOnClickListener(this);
        // 上层Layout
        relativeLayout = (RelativeLayout) findViewById(R.id.doc_file_property_layout);
        // 遮罩层
        TextView coverTextView = (TextView) findViewById(R.id.cover_layout);
        // The attachment picker is built around the cover view and the outer layout, and its
        // voice, video and image limits come from the inherited attachNum fields.
        uploadAttachmentsView = new UploadAttachmentsView(this, coverTextView, relativeLayout, coverTextView);
        uploadAttachmentsView.setFuctionOnClickInterface(this);
        // 设置语音/图片/视频的最大数
        uploadAttachmentsView.setNum(attachNumVoice, attachNumVideo, attachNumImag);
        uploadAttachmentsView.changeImagOnClick(false);
        // 从文档中心添加附件接口
        uploadAttachmentsView.setUploadFileFromDocCenter(new UploadFileFromDocCenterCallBack());
        docFileAttachment = (LinearLayout) findViewById(R.id.doc_file_attachment);
        reuploadLayout = (LinearLayout) findViewById(R.id.reupload_layout);
        // 设置【重新上传】点击事件
        reuploadLayout.setOnClickListener(this);
        fileNameLayout = (LinearLayout) findViewById(R.id.file_name_layout);
        docFileKeywordsContent = (EditText) findViewById(R.id.doc_file_property_keywords_content);
        attachmentPosition = (LinearLayout) findViewById(R.id.attachment_position);
        // 文件名称
        fileName = (EditText) findViewById(R.id.file_name);
        // Every change to the name text marks the screen as modified, so a later back press asks
        // for confirmation instead of closing at once.
        fileName.addTextChangedListener(new EditChangeWatcher());
        // The model is taken by reference from a static field of the list screen, so the name and
        // keyword updates after a successful save are written into that same object.
        listMsgInfoModel = DocCategoryListActivity.passToDetailModel;
        // getExtras() is used without a null check, so the launching Intent must carry extras;
        // getBoolean yields false when updateFlg is absent, which gives the read-only view.
        Bundle extras = getIntent().getExtras();
        // 可编辑标志
        updateFlg = extras.getBoolean("updateFlg");
        // Read-only mode hides save and re-upload and disables both fields; editable mode takes
        // focus on the name when it is touched and opens a separate editor when the keywords field
        // is clicked.
        if (updateFlg == false) {
            // 保存隐藏
            rightPartTextView.setVisibility(View.GONE);
            // 重新上传隐藏
            reuploadLayout.setVisibility(View.GONE);
            // 文件名称设置为不可操作
            fileName.setEnabled(false);
            // 文件关键字不可操作
            docFileKeywordsContent.setEnabled(false);
        } else {
            // 文件名称
            fileName.setOnTouchListener(this);
            // 文件关键字
            docFileKeywordsContent.setOnClickListener(this);
        }
        // 文件名称
        fileName.setText(extras.getString("fileName"));
        // 文件ID
        fileId = extras.getString("fileId");
        // 父文件夹ID
        parentId = extras.getString("parentId");
        // 文件类型
        fileType = extras.getString("fileType");
        TextView currentPath = (TextView) findViewById(R.id.current_path);
        currentPath.setText(extras.getString("filePath"));
        TextView view = (TextView) findViewById(R.id.reupload_file);
        docFileKeywordsContent.setText(extras.getString("keyWords"));
        // 有文件类型时隐藏重新上传
        if (!(fileType == null || "".equals(fileType))) {
            // Re-upload stays visible only when fileType is null or empty and the screen is
            // editable; for example, fileType "doc" hides it even when updateFlg is true.
            reuploadLayout.setVisibility(View.GONE);
        }

        // 滚动层
        scrollView = (BounceScrollView) findViewById(R.id.doc_file_property_srcoll);
        // 附件容器Layout
        attachmentLinearLayout = (LinearLayout) findViewById(R.id.attachment_layout);
        // 附件外层Layout
        attachmentDetailLayout = (LinearLayout) findViewById(R.id.task_attach_id);
        // This exact list instance is given to AttachListView and is also what getUpFileJSON
        // serializes and the size checks read, so the field must keep pointing at it.
        attachFileModelList = new ArrayList<>();
        // 附件一览
        attachListView = new AttachListView(this, attachFileModelList, true, false, attachmentDetailLayout, false);
        // 设置回调函数
        attachListView.setAttachInterface(this);
        // 设置回调函数
        attachListView.setCreateDeleteNoticeInterface(this);
    }

    /**
     * 获得上传附件文件的JSONArray字符串
     *
     * @return 上传附件文件的JSONArray字符串
     */
    private String getUpFileJSON() {
        // The save task calls this again on success, and a non-null, non-empty string there
        // decides whether the shared model's name and keywords are refreshed.
        String upFile = Util.getFileJSONArrayString(attachFileModelList);
        return upFile;
    }

    /**
     * 后退处理
     */
    private void doBack() {
        // Read-only screens close at once; editable ones prompt only when isTipsFlg records a
        // change, and that prompt's OK closes without saving.
        if (updateFlg == false) {
            finish();

        } else {
            if (isTipsFlg) {
                new CustomFilePromptOkCancel(this).show(R.string.commonAlertMsg, R.string.documentIfCancelOperate);

            } else {
                finish();
            }
        }
    }

    /**
     * 后退至上一个Activity(非Dialog).
     */
    public void backToLastActivity() {
        super.backToLastActivity();
    }

    /**
     * 保存确认处理
     */
    private void goBack() {
        // Confirming this prompt starts editFileStorageTask with flag 1 through
        // CustomFileSavePromptOkCancel.onOk.
        CustomFileSavePromptOkCancel customPromptOkCancel = new CustomFileSavePromptOkCancel(this);
        customPromptOkCancel.show(R.string.commonAlert, this.getResources().getString(R.string.commonSureToSave));
    }

    /**
     * 获得文档中心Manager.
     *
     * @return 文档中心Manager
     */
    public synchronized DocManager getDocManager() {
        // Created lazily on first use; the method is reached from AsyncTask background threads,
        // and the lock keeps concurrent first calls from each creating a manager.
        if (docManager == null) {
            docManager = new DocManager();
        }
        return docManager;
    }

    /**
     * 重写OnTouchListener接口的onTouch方法
     *
     * @param event 点击事件.
     */
    public boolean onTouch(View v, MotionEvent event) {
        // Touching the name makes it focusable in touch mode and requests focus so the editable
        // field can take input.
        if (v.getId() == R.id.file_name) {
            // 文件名称
            fileName.setFocusableInTouchMode(true);
            fileName.setFocusable(true);
            fileName.requestFocus();
        }
        // Returning false leaves the touch unconsumed, so the EditText still handles it normally.
        return false;
    }

    /**
     * 处理页面跳转传回数据方法
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; a result is recognised only by its activityType extra,
        // and the null checks guard each step of the extras lookup.
        if (resultCode == RESULT_OK && null != data && null != data.getExtras() && data.getExtras().getString("activityType") != null) {
            // 关键字编辑画面返回
            if ("NewContentActivity".equals(data.getExtras().getString("activityType"))) {
                // 提示修改文件标志
                isTipsFlg = true;
                // 取得关键字内容
                String opinion = data.getStringExtra("content");
                // Keywords arrive in the content extra and set isTipsFlg here, because the
                // keywords field has no TextWatcher of its own.
                docFileKeywordsContent.setText(opinion);
            }
        }
    }

    /**
     * 附件删除后的执行函数
     */
    public void afterRemove() {
        // 所有附件已经删除
        if (attachFileModelList == null || attachFileModelList.size() == 0) {
            //隐藏附件内容显示View
            attachmentLinearLayout.setVisibility(View.GONE);
        }
    }

    // 各种页面点击处理
    public void onClick(View v) {
        switch (v.getId()) {
            // 页头左侧：后退
            case R.id.left_part_layout:
                // 后退处理
                doBack();
                break;
            // 重新上传处理
            case R.id.reupload_layout:
                // 重新上传处理
                reUpLoadFile();
                break;
            // 关键字点击事件
            case R.id.doc_file_property_keywords_content:
                // 编辑关键字
                Intent intent = new Intent(this, NewContentActivity.class);
                // The editor receives a title and the current keywords; its reply is matched in
                // onActivityResult by activityType, not by the request code 1 used here.
                intent.putExtra("title", getResources().getString(R.string.documentFileKeyWord));
                intent.putExtra("content", docFileKeywordsContent.getText().toString());
                startActivityForResult(intent, 1);
                break;
            // 页头右侧：保存
            case R.id.right_part:
                // 保存确认处理
                goBack();
                break;
            default:
                break;
        }
    }

    /**
     * 重新上传处理
     */
    private void reUpLoadFile() {
        // Once set, reUploadFlg stays true for the rest of this screen and is returned to the
        // caller as the update extra after a successful save.
        reUploadFlg = true;
        // 隐藏文件名称
        fileNameLayout.setVisibility(View.GONE);
        // 隐藏重新上传菜单Layout
        reuploadLayout.setVisibility(View.GONE);
        // 显示上传附件选择界面
        docFileAttachment.setVisibility(View.VISIBLE);
        attachmentPosition.setVisibility(View.VISIBLE);
        // The inherited attachmentMenuLayout is looked up only now, after the picker is made
        // visible and just before the inherited testUploadHeight() runs.
        attachmentMenuLayout = (LinearLayout) findViewById(R.id.attachment_fuction_layout);
        // 已选择附件布局高度测试
        testUploadHeight();
    }

    /**
     * 添加录音或图片后处理
     */
    public void afterUploadImageOrAudio(List<AttachFileModel> files) {
        // Null or empty input adds nothing and leaves isTipsFlg unchanged, but the size check
        // below still runs, so an existing list is reshown and scrolled.
        if (files != null && !files.isEmpty()) {
            // 提示修改文件标志
            isTipsFlg = true;
            // 显示录制的音频、图片
            attachListView.addFilesUpload(files);
        }
        if (attachFileModelList.size() > 0) {
            // 显示附件
            attachmentLinearLayout.setVisibility(View.VISIBLE);
            // 滚动到底部
            executeScrollDown();
        }
    }

    /**
     * 点击下拉菜单项的回调处理函数
     */
    public void fuctionOnClickDetail(String tag) {
    }

    protected void getExListEditContent(Intent data) {
    }

    /**
     * 滚动到底部
     */
    private void executeScrollDown() {
        // 滚动到底部
        new Handler().post(new ExecuteScrollDownRunnable());
    }

    /**
     * 同名文件检查任务
     */
    class checkSameNameFileTask extends AsyncTask<Integer, String, String> {

        /**
         * Holds the flag given at construction; doInBackground ignores its varargs, and
         * onPostExecute forwards this field to editFileStorageTask.
         */
        private int converFlag = -1;


        public checkSameNameFileTask(int converFlag) {
            this.converFlag = converFlag;
        }

        /**
         * 开启操作
         */
        protected String doInBackground(Integer... converFlag) {
            // Checks the pending attachment JSON against the files under parentId; the empty third
            // argument is passed as is.
            return getDocManager().checkSameNameFile(getUpFileJSON(), parentId, "");
        }

        /**
         * 关闭操作
         *
         * @param result 处理结果
         */
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            // 无同名文件
            if ("false".equals(result)) {
                // Only the exact reply "false" counts as no duplicate and continues to the save;
                // any other reply, null included, shows the same-name toast and nothing is saved.
                new editFileStorageTask().execute(converFlag);
            } else {
                // 提示"有和该文件同名的文件"
                Toast.makeText(DocPropertyActivity.this, getResources().getString(R.string.documentSameFile), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * editFileStorage
     */
    class editFileStorageTask extends AsyncTask<Integer, String, String> {

        /**
         * 开启操作
         */
        protected String doInBackground(Integer... converFlag) {
            // converFlag[0] is read unconditionally, so every execute call must pass one Integer;
            // each call site in this class passes 1 or 0.
            return getDocManager().editFileStorage(fileId, fileName.getText().toString(), getUpFileJSON(), converFlag[0], docFileKeywordsContent.getText().toString(), "");
        }

        /**
         * 关闭操作
         *
         * @param result 处理结果
         */
        protected void onPostExecute(final String result) {
            // Three outcomes: "success" closes with a result, "confirm" asks about overwriting,
            // and any other reply, null included, does nothing and keeps the screen open.
            super.onPostExecute(result);
            // 成功
            if ("success".equals(result)) {
                Toast.makeText(DocPropertyActivity.this, getResources().getString(R.string.taskSubmitSuccess), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("fileId", fileId);
                // update carries reUploadFlg, so the caller learns whether the re-upload picker
                // was opened during this edit.
                intent.putExtra("update", reUploadFlg);
                //文件重新上传,文件名称更新
                if (getUpFileJSON() != null && !"".equals(getUpFileJSON())) {
                    // The shared list model is refreshed only when getUpFileJSON returns a
                    // non-null, non-empty string.
                    listMsgInfoModel.setName(fileName.getText().toString());
                    listMsgInfoModel.setKeyWords(docFileKeywordsContent.getText().toString());
                }
                setResult(RESULT_OK, intent);
                finish();

            } else if ("confirm".equals(result)) {
                // 有和该文件同名的文件
                new AlertDialog.Builder(DocPropertyActivity.this).setTitle(R.string.documentFileInfoCover).setMessage(R.string.documentSameFile).setPositiveButton(R.string.documentConfirmSure, new DialogConformListener()).setNegativeButton(R.string.commonCancel, new DiaLogCancelListener()).show();

            }
        }
    }

    /**
     * 同名文件名称处理类
     */
    class DialogConformListener implements DialogInterface.OnClickListener {

        /**
         * 单击处理
         *
         * @param dialog 对画框
         * @param which  安钮ID
         */
        public void onClick(DialogInterface dialog, int which) {
            // Overwrite confirmed, so the save is resent with flag 0 instead of 1; for example,
            // save prompt sends 1, the reply is "confirm", and this sends 0, and a second
            // "confirm" would show the dialog again.
            new editFileStorageTask().execute(0);
        }
    }

    /**
     * 同名文件名称处理类
     */
    class DiaLogCancelListener implements DialogInterface.OnClickListener {

        /**
         * 单击处理
         *
         * @param dialog 对画框
         * @param which  安钮ID
         */
        public void onClick(DialogInterface dialog, int which) {


        }
    }

    /**
     * 提示框点击处理类
     */
    class CustomFilePromptOkCancel extends PromptOkCancel {

        int state;

        /**
         * 提示框点击处理类构造函数
         *
         * @param context 环境
         */
        public CustomFilePromptOkCancel(Context context) {
            super(context);
        }

        /**
         * 点击安钮【是】的处理
         */
        protected void onOk() {
            // OK discards the edits and closes without calling setResult, so the caller receives
            // RESULT_CANCELED.
            finish();
        }
    }

    /**
     * 提示框点击处理类
     */
    class DialogOnClick implements DialogInterface.OnClickListener {

        int flg = -1;

        /**
         * 提示框点击处理类构造函数
         *
         * @param flg
         */
        public DialogOnClick(int flg) {
            this.flg = flg;
        }

        /**
         * 单击处理
         *
         * @param dialog 对画框
         * @param which  安钮ID
         */
        public void onClick(DialogInterface dialog, int which) {
            // Only flg 2 returns RESULT_OK with no data and closes the screen; every flg value
            // dismisses the dialog.
            if (flg == 2) {
                setResult(DocPropertyActivity.this.RESULT_OK, null);
                finish();
            }
            dialog.dismiss();

        }
    }

    /**
     * 提示框点击处理类
     */
    class CustomFileSavePromptOkCancel extends PromptOkCancel {

        int state;

        /**
         * 提示框点击处理类构造函数
         *
         * @param context 环境
         */
        public CustomFileSavePromptOkCancel(Context context) {
            super(context);
        }

        /**
         * 点击安钮【是】的处理
         */
        protected void onOk() {
            // Both branches start the same save with flag 1, so a re-upload and a plain property
            // edit send the same request shape, differing only in the attachment JSON.
            if (reUploadFlg) {
                new editFileStorageTask().execute(1);
            } else {
                new editFileStorageTask().execute(1);
            }
        }
    }

    /**
     * 文件名称变动监听器
     */
    private class EditChangeWatcher implements TextWatcher {
        /**
         * 文字变动处理
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * 文字变动前处理
         */
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * 文字变动后处理
         */
        public void afterTextChanged(Editable s) {
            // 提示修改文件标志
            isTipsFlg = true;
        }
    }

    /**
     * 从文档中心上传文件回调函数
     */
    private class UploadFileFromDocCenterCallBack implements UploadDocCenterFileListAct.UploadFileFromDocCenter {

        public void uploadFileFromDocCenter(String uploadFileNameAryJArrayString) {
            // The JSON array string of files picked in the document center is parsed into models;
            // a null or empty result adds nothing and leaves isTipsFlg unchanged.
            List<AttachFileModel> docCenterFileList = Util.getFileListByJSONStr(uploadFileNameAryJArrayString);
            if (docCenterFileList != null && !docCenterFileList.isEmpty()) {
                // 提示修改文档中心属性的文件标志
                isTipsFlg = true;
                attachListView.addFilesUpload(docCenterFileList);
            }
            // This check runs whether or not anything was added, so a list that already held files
            // is reshown and scrolled.
            if (attachFileModelList.size() > 0) {
                // 显示附件
                attachmentLinearLayout.setVisibility(View.VISIBLE);
                // 滚动到底部
                executeScrollDown();
            }
        }
    }

    /**
     * 滚动到底部Runnable
     */
    class ExecuteScrollDownRunnable implements Runnable {

        public void run() {
            // Posted through a Handler rather than called directly, so the scroll runs in a later
            // main-thread message, after the attachment views just added have had a chance to be
            // laid out.
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }

    /**
     * Registered on AttachListView through setCreateDeleteNoticeInterface; marking the screen as
     * modified makes a back press ask before discarding.
     */
    @Override
    public void createDeleteNotice() {
        // 提示"修改文档中心属性的文件标志"
        isTipsFlg = true;
    }

}
