/*
 * Collects files for upload into one directory and saves them there. The directory id, list
 * category and displayed path come from the launching intent's extras. Files arrive either from
 * the attachment menu through afterUploadImageOrAudio or from the document center through
 * UploadFileFromDocCenterCallBack. Each new file is added to attachListView, sets isTipsFlg,
 * reveals the attachment area and scrolls it into view. Saving runs in sequence: goBack checks
 * that something was chosen, checkSameNameFileTask asks the server about name clashes, and
 * SaveFileStorageTask stores the files with a replace flag of 0 or 1. A "success" reply sets
 * RESULT_OK and closes the screen.
 */
package com.oa8000.android.doc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.common.activity.NewAct;
import com.oa8000.android.common.activity.NewActForAttachments;
import com.oa8000.android.common.activity.UploadDocCenterFileListAct;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.view.AttachListView;
import com.oa8000.android.doc.manager.DocManager;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.UploadAttachmentsView;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 功能描述：档案上传文件界面
 */

public class DocFileUploadActivity extends NewActForAttachments implements View.OnClickListener, AttachListView.AttachInterface, View.OnTouchListener, AttachListView.CreateDeleteNoticeInterface {

    //当前目录id
    private String parentId = "";

    //档案所属模块文档列表类别
    public int listCategory = 1;

    //返回弹出层
    private TextView backDisLayout;

    /*附件部分*/
    private RelativeLayout relativeLayout;
    private TextView coverTextView;
    private LinearLayout docFileAttachment;
    //附件显示区域布局
    private LinearLayout attachmentDetailLayout;
    //存放附件对象的集合
    private List<AttachFileModel> attachFileModelList;
    //附件列表区域上层布局
    private LinearLayout attachmentLinearLayout;
    //附件操作按钮
    private LinearLayout attachmentPosition;

    /**
     * Scrolled to its bottom by ExecuteScrollDownRunnable whenever attachments are added.
     */
    private ScrollView scrollView;

    //是否改变标志
    private boolean isTipsFlg = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setShowHeadImage(false);

        setContentView(R.layout.doc_file_upload);

        backDisLayout = (TextView) findViewById(R.id.bottom_back_dis_layout);

        init();
    }

    /**
     * 初始化数据
     */
    private void init() {
        navigationRelativeLayout = (RelativeLayout) findViewById(R.id.navigation);
        moduleNameTextView = (TextView) findViewById(R.id.module_name);
        moduleNameTextView.setText(R.string.documentUploadFile);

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

        relativeLayout = (RelativeLayout) findViewById(R.id.doc_file_property_layout);
        coverTextView = (TextView) findViewById(R.id.cover_layout);

        uploadAttachmentsView = new UploadAttachmentsView(this, coverTextView, relativeLayout, coverTextView);
        uploadAttachmentsView.setFuctionOnClickInterface(this);
        uploadAttachmentsView.setNum(attachNumVoice, attachNumVideo, attachNumImag);
        uploadAttachmentsView.changeImagOnClick(false);
        uploadAttachmentsView.setUploadFileFromDocCenter(new UploadFileFromDocCenterCallBack());

        //附件图层
        docFileAttachment = (LinearLayout) findViewById(R.id.doc_file_attachment);
        //附件操作按钮
        attachmentPosition = (LinearLayout) findViewById(R.id.attachment_position);

        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so callers must supply
        // currentDirId, listCategory and filePath; a missing listCategory reads as 0.
        parentId = bundle.getString("currentDirId");
        listCategory = bundle.getInt("listCategory");
        TextView currentPath = (TextView) findViewById(R.id.current_path);
        currentPath.setText(bundle.getString("filePath"));

        scrollView = (ScrollView) findViewById(R.id.doc_file_property_srcoll);

        //附件信息布局容器
        attachmentLinearLayout = (LinearLayout) findViewById(R.id.attachment_layout);

        //当前界面显示附件集合
        attachmentDetailLayout = (LinearLayout) findViewById(R.id.task_attach_id);
        // This list is given to AttachListView and later read by afterRemove, the size checks and
        // getUpFileJSON, so the field should keep pointing at this same instance.
        attachFileModelList = new ArrayList<AttachFileModel>();
        attachListView = new AttachListView(this, attachFileModelList, true, false, attachmentDetailLayout, false);
        attachListView.setAttachInterface(this);
        attachListView.setCreateDeleteNoticeInterface(this);

        /*附件添加菜单布局*/
        attachmentMenuLayout = (LinearLayout) findViewById(R.id.attachment_fuction_layout);

        testUploadHeight();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the base class; results for attachment pickers are handled there.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so normal view handling continues.
        return false;
    }

    @Override
    public void fuctionOnClickDetail(String tag) {
    }

    @Override
    public void afterRemove() {
        // Hides the attachment area once the last file is removed; the null check guards a
        // callback arriving before init has built the list.
        if(attachFileModelList==null || attachFileModelList.size()==0) {
            attachmentLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void getExListEditContent(Intent data) {

    }

    /**
     * 重写基类点击回调事件, 进行页面点击操作
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_part_layout:
                // isTipsFlg becomes true once files are added or a delete notice arrives; only
                // then is the base class's goBack used, with a callback that finishes through
                // doBack. Otherwise the screen closes at once.
                if (isTipsFlg) {
                    setClickGoBackInterface(new ClickGoBackInterfaceImp());
                    goBack(this);
                } else {
                    doBack();
                }
                break;
            case R.id.right_part:
                // The Save button calls the private no-argument goBack, the upload path, not the
                // base goBack(this) used for back navigation.
                goBack();
                break;
            default:
                break;
        }
    }

    /**
     * 创建回调借口用于重写基类方法
     */
    private class ClickGoBackInterfaceImp implements NewAct.ClickGoBackInterface {
        @Override
        public void goBack() {
            doBack();
        }
    }

    /**
     * 结束当前界面
     */
    private void doBack() {
        // Prints the current upload JSON to standard output before finishing.
        System.out.println("getUpFileJSON()"+getUpFileJSON());
        finish();
    }

    /**
     * 创建类使用接口返回所选文件
     */
    private class UploadFileFromDocCenterCallBack implements UploadDocCenterFileListAct.UploadFileFromDocCenter {
        @Override
        public void uploadFileFromDocCenter(String uploadFileNameAryJArrayString) {
            //解析所选文件列表
            List<AttachFileModel> attachFileModelList = Util.getFileListByJSONStr(uploadFileNameAryJArrayString);
            //文件不为空直接上传显示
            if (attachFileModelList != null && !attachFileModelList.isEmpty()) {
                //有效填写时任有效
                isTipsFlg = true;
                attachListView.addFilesUpload(attachFileModelList);
            }

            // Tests the field rather than the parsed selection, so the area stays visible whenever
            // any attachment exists, even if this selection was empty.
            if (DocFileUploadActivity.this.attachFileModelList.size() > 0) {
                attachmentLinearLayout.setVisibility(View.VISIBLE);
                executeScrollDown();
            }
        }
    }

    /**
     * 保存前检查是否已选择文件
     */
    private void goBack() {
        // The string "[]" is treated as an empty selection: the user gets a toast and no request
        // is sent.
        if ("[]".equals(getUpFileJSON())) {
            CommToast.show(DocFileUploadActivity.this, R.string.documentPleaseUploadFile);
        } else {
            new checkSameNameFileTask().execute();
        }
    }

    /**
     * 创建访问数据的异步类,检查是否有重名文件
     */
    class checkSameNameFileTask extends AsyncTask<Integer, String, String> {

        @Override
        protected String doInBackground(Integer... params) {

            DocManager docManager = new DocManager();
            // Runs on a background thread. The result string is interpreted in onPostExecute,
            // where only "false" means no name clash.
            String result = docManager.checkSameNameFile(getUpFileJSON(), parentId, "");

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            //没有重名文件时直接保存
            if ("false".equals(result)) {
                //进行保存
                new SaveFileStorageTask(0).execute();
            } else {
                //创建提示框
                new AlertDialog.Builder(DocFileUploadActivity.this).setTitle(R.string.documentFileInfoCover).
                        setMessage(R.string.documentSameFile).setPositiveButton(R.string.documentConfirmSure, new DialogConformListener()).
                        setNegativeButton(R.string.documentConfirmCancel, new DiaLogCancelListener()).show();
            }
        }

    }


    /**
     * 创建提示框确认类
     */
    class DialogConformListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // Confirming the dialog saves with replaceFlg 1.
            new SaveFileStorageTask(1).execute();

        }
    }

    /**
     * 创建提示框取消类
     */
    class DiaLogCancelListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // Cancelling does not abort the upload; it still saves, with replaceFlg 0.
            new SaveFileStorageTask(0).execute();

        }
    }

    /**
     * 类：保存上传文件到文件夹
     */
    class SaveFileStorageTask extends AsyncTask<Integer, String, String> {

        /**
         * The initial 1 is always replaced by the constructor argument; the callers in this class
         * pass only 0 or 1.
         */
        private Integer replaceFlg = 1;

        public SaveFileStorageTask(Integer replaceFlg) {
            this.replaceFlg = replaceFlg;
        }

        @Override
        protected String doInBackground(Integer... params) {
            String resultString = "";
            DocManager docManager = new DocManager();
            // The upload JSON is built here on the background thread from the current list, so
            // changes made before execution starts are included. The fixed 0 and the empty string
            // are passed unchanged.
            resultString = docManager.saveFileStorage(getUpFileJSON(), parentId, 0, replaceFlg, listCategory, "");
            return resultString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Only the exact reply "success" counts. Any other value, including null, shows the
            // failure toast and keeps the screen open so the user can retry.
            if ("success".equals(result)) {
                Toast.makeText(DocFileUploadActivity.this, DocFileUploadActivity.this.getResources().getString(R.string.documentUploadFileSuccess), Toast.LENGTH_SHORT).show();
                // RESULT_OK with no data tells the launching screen that files were stored.
                setResult(Activity.RESULT_OK, null);
                finish();
            } else {
                Toast.makeText(DocFileUploadActivity.this, DocFileUploadActivity.this.getResources().getString(R.string.documentUploadFileFail), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 获取选择上传文件列表的JSONString
     *
     * @return 选择文件列表的JSONString
     */
    private String getUpFileJSON() {
        // Serialises the whole current attachment list, so every check and save sees what is
        // listed at the moment of the call.
        String upFile = Util.getFileJSONArrayString(attachFileModelList);
        return upFile;
    }


    @Override
    public void afterUploadImageOrAudio(List<AttachFileModel> attachFileModelList) {
        // Mirrors the document-center callback for files picked from the attachment menu: it marks
        // the form changed, adds the files and reveals the list.
        if (attachFileModelList != null && !attachFileModelList.isEmpty()) {
            //有效填写时任有效
            isTipsFlg = true;
            attachListView.addFilesUpload(attachFileModelList);
        }

        if (this.attachFileModelList.size() > 0) {
            attachmentLinearLayout.setVisibility(View.VISIBLE);
            executeScrollDown();
        }
    }


    /**
     * 滚动到页面底部
     */
    private void executeScrollDown() {
        // The Handler binds to the calling thread's looper; both callers are UI callbacks. Posting
        // defers the scroll until the current callback returns, so newly added rows can be laid
        // out before scrolling to the bottom.
        Handler mainHandler = new Handler();
        mainHandler.post(new DocFileUploadActivity.ExecuteScrollDownRunnable());
    }

    class ExecuteScrollDownRunnable implements Runnable {

        @Override
        public void run() {
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }

    /**
     * 删除附件时标记为已修改
     */
    @Override
    public void createDeleteNotice() {
        //有附件时任为有效填写
        isTipsFlg = true;
    }
}
