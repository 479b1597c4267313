/*
 * Handles clicks for one attachment view. Each click is filtered, then the attachment is played as
 * audio, downloaded at once, opened as an archive listing, or downloaded after the user confirms a
 * prompt. The transfer and playback are handed to a FileOperationManager built for the activity.
 * The activity is cast to FileOperationManager.FileOperationInterface, so it must implement that
 * interface. A FileManager is created lazily and passed along. Archives are first listed off the
 * UI thread with an AsyncTask before the listing screen starts.
 */
package com.oa8000.android.common.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.doc.activity.DocRarZipCatrgoryActivity;
import com.oa8000.android.doc.manager.DocManager;
import com.oa8000.android.doc.model.DocModel;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.List;

public class DownloadAttachmentManager implements View.OnClickListener {

    private AttachFileModel file;// 要下载的文件信息
    private ImageView imageView;// 要对其可能正在播放的图标
    private FileOperationManager fileOperation;// 文件操作
    private FileManager fileManager;
    private Activity activity;
    private String downLoadSavePath;
    private View view;

    public DownloadAttachmentManager(Activity activity, AttachFileModel newFile, String downLoadSavePath) {
        file = newFile;
        this.activity = activity;
        this.downLoadSavePath = downLoadSavePath;
        getFileOperation();
    }

    public DownloadAttachmentManager(Activity activity, AttachFileModel newFile, ImageView imageView, String downLoadSavePath) {
        this.activity = activity;
        file = newFile;
        this.imageView = imageView;
        this.downLoadSavePath = downLoadSavePath;
        getFileOperation();

    }

    public DownloadAttachmentManager(Activity activity, AttachFileModel newFile, ImageView imageView, String downLoadSavePath, View view) {
        this.activity = activity;
        file = newFile;
        this.imageView = imageView;
        this.downLoadSavePath = downLoadSavePath;
        this.view = view;
        getFileOperation();

    }

    /**
     * Called from every constructor, so fileOperation is set before onClick uses it directly. The
     * cast throws ClassCastException if the activity does not implement the callback interface.
     */
    private synchronized FileOperationManager getFileOperation() {
        if (fileOperation == null) {
            fileOperation = new FileOperationManager(activity);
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

    @Override
    public void onClick(View v) {
        // Clicks within 500 ms of the previous one are dropped, so one tap cannot start two
        // downloads.
        if (SingleClickSync.isFastDoubleClick(500)) {
            return;
        }

        // A save path ending in "//" and an empty storage id both show the same toast and stop.
        if (downLoadSavePath.trim().endsWith("//")) {
            CommToast.show(activity, R.string.commonAttachmentIsNew);
            return;
        }
        if (file == null) {
            return;
        }
        if (file.getFileStorageId().equals("")) {
            CommToast.show(activity, R.string.commonAttachmentIsNew);
            return;
        }
        // Audio returns before the stop calls below, leaving playback to downloadForAudio, which
        // gets the image view for its animation.
        if (file.getFileName().endsWith("amr")) {
            fileOperation.downloadForAudio(activity, file, imageView, downLoadSavePath, getFileManager());
            return;
        }

        // Any running playback and its icon animation are stopped before another file is opened.
        FileOperationManager.executeStop();
        // 停止所有的动画
        fileOperation.stopAnimation(fileOperation.getLastPlayImageView());
        if (Util.checkAttachForWebView(file)) {
            prepareDownloadAttach(file, downLoadSavePath);
        } else if (file.getFileName().toLowerCase().endsWith(".rar") || file.getFileName().toLowerCase().endsWith(".zip")) {
            new FistOpenZipTask(file.getFileStorageId()).execute();
        } else {
            CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(activity);
            if (file.getFileName().toLowerCase().endsWith("rar") || file.getFileName().toLowerCase().endsWith("zip")) {
                customPromptOkCancel.show(R.string.commonAlert, activity.getResources().getString(R.string.commonSureToCheckZipFile));
            } else {
                customPromptOkCancel.show(R.string.commonAlert, activity.getResources().getString(R.string.commonSureToCheckFile));
            }
        }

    }

    private void prepareDownloadAttach(AttachFileModel file, String downLoadSavePath) {
        fileOperation.download(activity, file, downLoadSavePath, getFileManager());
    }

    /**
     * Confirming the prompt starts the same download used for web-viewable files, with the outer
     * file and path.
     */
    class CustomPromptOkCancel extends PromptOkCancel {

        public CustomPromptOkCancel(Context context) {
            super(context);
        }

        @Override
        protected void onOk() {
            prepareDownloadAttach(file, downLoadSavePath);
        }
    }

    /**
     * Fetches the archive listing in doInBackground, then starts DocRarZipCatrgoryActivity on the
     * UI thread with request code 1.
     */
    private class FistOpenZipTask extends AsyncTask<String, Void, List<DocModel>> {

        String dirId = null;

        public FistOpenZipTask(String dirId) {
            super();
            this.dirId = dirId;
        }

        @Override
        protected List<DocModel> doInBackground(String... params) {
            List<DocModel> modelList = null;
            if (dirId != null) {
                modelList = new DocManager().getZipRarContent(dirId);
            }
            return modelList;
        }

        @Override
        protected void onPostExecute(List<DocModel> result) {
            super.onPostExecute(result);
            // A null listing opens nothing, and so does a null storage id. The listing itself is
            // not passed on, only the id under "docId" inside the "bundle" extra.
            if (result != null) {
                Intent intent = new Intent(activity, DocRarZipCatrgoryActivity.class);
                Bundle args1 = new Bundle();
                args1.putString("docId", dirId);
                intent.putExtra("bundle", args1);
                activity.startActivityForResult(intent, 1);
            }
        }
    }

}
