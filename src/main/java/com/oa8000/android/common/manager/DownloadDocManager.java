/*
 * Starts viewing a document as soon as it is given one. Web-viewable documents download at once,
 * voice "amr" documents play when the voice flag is set, and anything else asks the user to
 * confirm first. Each constructor that takes a DocModel calls executeDownload immediately. The
 * ones that take only an activity wait until setArgument supplies the document. The work is handed
 * to one lazily created FileOperationManager bound to the activity, which must implement its
 * FileOperationInterface, plus a lazily created FileManager.
 */
package com.oa8000.android.common.manager;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.oa8000.android.doc.model.DocModel;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

public class DownloadDocManager implements View.OnClickListener, View.OnTouchListener {

    private DocModel doc;// 要下载的文件信息
    private ImageView imageView;// 要对其可能正在播放的图标
    private FileOperationManager fileOperation;// 文件操作
    private FileManager fileManager;
    private Activity activity;
    private String downLoadSavePath;
    /**
     * Passed to FileOperationManager only when that object is first created, so it has to be set
     * before getFileOperation runs, as the constructor taking it does.
     */
    private int isCompressed;
    /**
     * Chooses the FileOperationManager constructor used by getFileOperationDoc.
     */
    private boolean docFlag;

    public DownloadDocManager(Activity activity, DocModel doc, String downLoadSavePath) {
        this.doc = doc;
        this.activity = activity;
        this.downLoadSavePath = downLoadSavePath;
        getFileOperation();
        executeDownload();
    }

    public DownloadDocManager(Activity activity, DocModel doc, ImageView imageView, String downLoadSavePath) {
        this.activity = activity;
        this.doc = doc;
        this.imageView = imageView;
        this.downLoadSavePath = downLoadSavePath;
        getFileOperation();
        executeDownload();
    }

    public DownloadDocManager(Activity activity, DocModel doc, ImageView imageView, String downLoadSavePath, int isCompressed) {
        this.activity = activity;
        this.doc = doc;
        this.imageView = imageView;
        this.downLoadSavePath = downLoadSavePath;
        this.isCompressed = isCompressed;
        getFileOperation();
        executeDownload();
    }

    /**
     * When true, names ending in "amr" are played as audio instead of going through the prompt.
     */
    private boolean isVoiceFlg;

    public DownloadDocManager(Activity activity, DocModel doc, ImageView imageView, String downLoadSavePath, boolean isVoiceFlg) {
        this.activity = activity;
        this.doc = doc;
        this.imageView = imageView;
        this.downLoadSavePath = downLoadSavePath;
        this.isVoiceFlg = isVoiceFlg;
        getFileOperation();
        executeDownload();
    }

    /**
     * Builds the file operation through getFileOperationDoc while isCompressed is still 0, and
     * starts nothing. setArgument triggers the download later.
     */
    public DownloadDocManager(Activity activity, boolean docFlag) {
        this.activity = activity;
        this.docFlag = docFlag;
        getFileOperationDoc();
    }

    public DownloadDocManager(Activity activity) {
        this.activity = activity;
        getFileOperation();
    }

    /**
     * Keeps the existing FileOperationManager, so isCompressed and docFlag stay as they were at
     * construction. The download flow then runs immediately.
     */
    public void setArgument(DocModel doc, ImageView imageView, String downLoadSavePath, boolean isVoiceFlg) {
        this.doc = doc;
        this.imageView = imageView;
        this.downLoadSavePath = downLoadSavePath;
        this.isVoiceFlg = isVoiceFlg;
        executeDownload();
    }

    /**
     * Whichever getter runs first decides the kind of FileOperationManager; later calls to either
     * getter return that same object.
     */
    public synchronized FileOperationManager getFileOperationDoc() {
        if (fileOperation == null) {
            fileOperation = new FileOperationManager(activity, isCompressed, docFlag);
            fileOperation.setFileOperationInterface((FileOperationManager.FileOperationInterface) activity);
        }
        return fileOperation;
    }

    public synchronized FileOperationManager getFileOperation() {
        if (fileOperation == null) {
            fileOperation = new FileOperationManager(activity, isCompressed);
            fileOperation.setFileOperationInterface((FileOperationManager.FileOperationInterface) activity);
        }
        return fileOperation;
    }

    private synchronized FileManager getFileManager() {
        if (fileManager == null) {
            fileManager = new FileManager();
        }
        return fileManager;
    }

    private void prepareDownloadAttach(DocModel doc, String downLoadSavePath) {
        fileOperation.download(activity, doc, downLoadSavePath, getFileManager());
    }

    class CustomPromptOkCancel extends PromptOkCancel {

        public CustomPromptOkCancel(Context context) {
            super(context);
        }

        @Override
        protected void onOk() {
            prepareDownloadAttach(doc, downLoadSavePath);
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks act only for voice documents; every other case was already handled when
        // executeDownload ran.
        if (isVoiceFlg && doc != null && doc.getName().endsWith("amr")) {
            fileOperation.downloadForAudio(activity, doc, imageView, downLoadSavePath, getFileManager());
            return;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves touch events unconsumed, so they go on to other handling such as
        // clicks.
        return false;
    }

    public void executeDownload() {

        // The web-view check runs first, so if it also accepts an amr voice document, that
        // document is downloaded rather than played.
        if (Util.checkDocForWebView(doc)) {
            FileOperationManager.executeStop();
            // 停止所有的动画
            fileOperation.stopAnimation(fileOperation.getLastPlayImageView());
            prepareDownloadAttach(doc, downLoadSavePath);
        } else if (isVoiceFlg && doc.getName().endsWith("amr")) {
            // Unlike the other branches, playback is not stopped here before downloadForAudio
            // runs.
            fileOperation.downloadForAudio(activity, doc, imageView, downLoadSavePath, getFileManager());
        } else {
            FileOperationManager.executeStop();
            // 停止所有的动画
            fileOperation.stopAnimation(fileOperation.getLastPlayImageView());

            CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(activity);
            // Endings are checked without a dot, so "backup.zip" and "backupzip" both get the
            // archive wording. Only the message differs, since onOk downloads either way.
            if (doc.getName().toLowerCase().endsWith("rar") || doc.getName().toLowerCase().endsWith("zip")) {
                customPromptOkCancel.show(R.string.commonAlert, activity.getResources().getString(R.string.commonSureToCheckZipFile));
            } else {
                customPromptOkCancel.show(R.string.commonAlert, activity.getResources().getString(R.string.commonSureToCheckFile));
            }
        }
    }

}
