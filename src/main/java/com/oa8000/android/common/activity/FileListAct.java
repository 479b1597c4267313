/*
 * Lets the user browse external storage and save an attachment into the directory currently shown.
 * fill lists a directory into mLocalFiles and a new adapter and records it in mCurrentDir, which
 * item clicks, the back controls and download all read. download either copies a copy already in
 * the app's cache folder or starts FileListActSpinnerProgressTask, which fetches the file in
 * segments and appends each one to the target. The task always closes the screen when it ends,
 * while a copy closes it only on success; each success sets RESULT_OK.
 */
package com.oa8000.android.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.common.adapter.FileListAdapter;
import com.oa8000.android.common.manager.FileManager;
import com.oa8000.android.common.manager.FileOperationManager;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.model.LocalFileModel;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.FileUtil;
import com.oa8000.android.util.ProgressTask;
import com.oa8000.android.util.SpinnerProgressTask;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileListAct extends NewAct implements View.OnClickListener {

    /**
     * 模式枚举
     */
    public static enum Mode {
        /**
         * 非选择模式
         */
        MD_NON_SELECT(0),
        /**
         * 单选模式
         */
        MD_SINGLE_SELECT(1),
        /**
         * 多选模式
         */
        MD_MUTIPLE_SELECT(2);

        /**
         * Numeric code of each mode: 0, 1 and 2 in declaration order.
         */
        public int value;

        // 构造函数，枚举类型只能为私有
        private Mode(int aValue) {
            this.value = aValue;
        }
    }

    public static Mode MODE = Mode.MD_MUTIPLE_SELECT;

    /**
     * Directory being listed; it stays null when no writable card was found, which is why download
     * and onBackPressed check it.
     */
    private File mCurrentDir;

    /**
     * Sorted entries of mCurrentDir; ListView positions index straight into it, so it must stay in
     * step with the adapter set in fill.
     */
    private List<LocalFileModel> mLocalFiles;

    private FileListAdapter mFileListAdapter;

    private ListView mFileLv;

    private AttachFileModel attachFileModel;

    private TextView mCurrentDirEdt;

    private LinearLayout backLayout;
    /**
     * Root of the app's download cache on external storage; download and deleteDownloadFile append
     * the per-file subpath from Util.getDownLoadSavePath to it.
     */
    private String nomalPath = Environment.getExternalStorageDirectory() + "/" + App.APP_DIR_NAME + "/" + App.BASE_KEY
            + "/";
    private Handler currentPathHandler;
    private HorizontalScrollView currentPathLayoutScrollView;
    private TextView comTitleTextView;
    private ImageButton leftBackBt;
    private TextView rightSaveBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.directory_list);
        // Created on the main thread here, so the path scrolling it handles runs on the UI thread.
        currentPathHandler = new currentPath(this);
        mLocalFiles = new ArrayList<LocalFileModel>();
        initComponent();
        // Without writable storage nothing is listed, mCurrentDir stays null, and pressing save
        // later shows the no-card toast.
        if (!FileUtil.isSdCardWritable()) {
            CommToast.show(this, R.string.commonNoSdcard);
        } else {
            fill(Environment.getExternalStorageDirectory());
        }
    }

    private void initComponent() {
        // The attachment to save arrives as a Parcelable extra under "file"; download and the task
        // read its storage id, name and size.
        attachFileModel = ((AttachFileModel) getIntent().getParcelableExtra("file"));
        mFileLv = (ListView) findViewById(R.id.file_list);
        mFileLv.setOnItemClickListener(new FileLvOnItemClickListener());
        mCurrentDirEdt = (TextView) findViewById(R.id.current_path_edt);
        mCurrentDirEdt.setEnabled(false);
        currentPathLayoutScrollView = (HorizontalScrollView) findViewById(R.id.LinearLayout02);
        navigationRelativeLayout = (RelativeLayout) findViewById(R.id.navigation);
        moduleNameTextView = (TextView) findViewById(R.id.module_name);
        moduleNameTextView.setText(R.string.commonSaveToLocal);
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
        backLayout = (LinearLayout) findViewById(R.id.current_path_back);
        backLayout.setOnClickListener(this);
    }

    private void download() {
        // The cached copy lives at nomalPath plus this subpath plus the attachment's file name.
        String nomalDownLoadSavePath = Util.getDownLoadSavePath("", "", attachFileModel.getFileStorageId());
        File cacheDir = new File(nomalPath + nomalDownLoadSavePath);
        File _file = new File(cacheDir, attachFileModel.getFileName());
        if (mCurrentDir == null) {
            CommToast.show(this, R.string.commonNoSdcard);
            return;
        }
        String downLoadSavePath = mCurrentDir.getPath();
        // Both the cached path and the target path must stay inside their directories after
        // canonicalization; a file name whose "../" would escape either one stops the save with a
        // failure toast.
        if (!isInDirectory(cacheDir, _file)
                || !isInDirectory(mCurrentDir, new File(downLoadSavePath, attachFileModel.getFileName()))) {
            CommToast.show(this, R.string.commonDowmloadFailure, 3000);
            return;
        }
        // An existing cached copy is copied locally instead of downloaded again; the cache file
        // itself is left in place.
        if (_file.exists()) {
            copyFile(_file.getAbsolutePath(), downLoadSavePath + "/" + attachFileModel.getFileName());
        } else {
            FileListActSpinnerProgressTask fileListActSpinnerProgressTask = new FileListActSpinnerProgressTask(
                    FileListAct.this, attachFileModel, downLoadSavePath);
            fileListActSpinnerProgressTask.execute();
        }
    }

    /**
     * Canonical paths resolve "..", "." and links before the prefix test, and the appended
     * separator stops a sibling with a longer name from matching. With dir "/a/b", target
     * "/a/bc/x" fails the "/a/b/" prefix, and "/a/b/../c" resolves to "/a/c" and fails too. The
     * directory itself fails, and any IOException counts as outside.
     */
    private static boolean isInDirectory(File dir, File target) {
        try {
            String dirPath = dir.getCanonicalPath();
            if (!dirPath.endsWith(File.separator)) {
                dirPath += File.separator;
            }
            return target.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    public void copyFile(String oldPath, String newPath) {
        try {
            int byteread = 0;
            File oldfile = new File(oldPath);
            // A missing source does nothing at all: no toast, no result, and the screen stays
            // open.
            if (oldfile.exists()) { // 文件存在时
                FileInputStream inStream = new FileInputStream(oldPath); // 读入原文件
                FileOutputStream fs = null;
                try {
                    fs = new FileOutputStream(newPath);
                    byte[] buffer = new byte[1444];
                    // Each write uses the count just read, so the last short chunk is copied
                    // exactly; read returning -1 ends the loop.
                    while ((byteread = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, byteread);
                    }
                } finally {
                    // The nested finally still closes the output stream when closing the input
                    // throws.
                    try {
                        inStream.close();
                    } finally {
                        if (fs != null) {
                            fs.close();
                        }
                    }
                }
                // Success toast, RESULT_OK and finish run only after both streams are closed; any
                // exception skips them, shows the failure toast and leaves the screen open.
                CommToast.show(this, R.string.commonDowmloadSuccess, 3000);
                Intent intent = new Intent();
                FileListAct.this.setResult(RESULT_OK, intent);
                FileListAct.this.finish();
            }
        } catch (Exception e) {
            CommToast.show(this, R.string.commonDowmloadFailure, 3000);
            e.printStackTrace();

        }

    }

    private void fill(File f) {
        if (f != null) {
            // At the storage root the in-screen back row is hidden, since the browser does not go
            // above it.
            if ((Environment.getExternalStorageDirectory()).equals(f)) {
                backLayout.setVisibility(View.GONE);
            } else {
                backLayout.setVisibility(View.VISIBLE);
            }
            mCurrentDir = f;
            // For example "/storage/emulated/0" is displayed as ">storage>emulated>0".
            String mCurrentDirStr = mCurrentDir.getAbsolutePath().replace("/", ">");
            mCurrentDirEdt.setText(mCurrentDirStr);
            // The scroll is posted as a message, so it runs from the main queue after fill returns
            // rather than inside it.
            currentPathHandler.sendEmptyMessage(1);
            // 获取目录中所有文件
            File[] files = f.listFiles();
            mLocalFiles.clear();
            if (files != null) {
                for (File file : files) {
                    {
                        LocalFileModel attachment = new LocalFileModel();
                        attachment.setFile(file);
                        mLocalFiles.add(attachment);
                    }
                }
            }

            // The order comes from LocalFileModel's compareTo.
            Collections.sort(mLocalFiles);
            // Directory names are wrapped in brackets, for example "[DCIM]"; plain file names are
            // kept as they are.
            ArrayList<String> items = new ArrayList<String>();
            for (LocalFileModel att : mLocalFiles) {
                if (att.getFile().isDirectory()) {
                    items.add("[" + att.getFile().getName() + "]");
                } else {
                    items.add(att.getFile().getName());
                }
            }
            mFileListAdapter = new FileListAdapter(mLocalFiles, this);
            mFileLv.setAdapter(mFileListAdapter);
        }
    }

    @Override
    public void onBackPressed() {

        // At the storage root, or with no directory shown (no writable card), back closes the
        // screen; elsewhere it moves to the parent.
        if (mCurrentDir == null || (Environment.getExternalStorageDirectory()).equals(mCurrentDir)) {
            finish();
        } else if (mCurrentDir != null) {
            // Going up re-lists the parent; the root check above keeps this from climbing past the
            // storage root.
            fill(mCurrentDir.getParentFile());
        }
    }

    // 对文件的上下文选择窗口
    class FileLvOnCreateContextMenuListener implements View.OnCreateContextMenuListener {

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            // Only files get a menu: a header plus two items with ids 0 (download) and 1 (cancel);
            // a long press on a directory adds nothing.
            if (!mLocalFiles.get(info.position).getFile().isDirectory()) {
                menu.setHeaderTitle(R.string.commonFileDownload);
                String[] menuItems = { getString(R.string.commonDownloadStr), getString(R.string.commonCancel) };
                for (int i = 0; i < menuItems.length; i++) {
                    menu.add(0, i, 0, menuItems[i]);
                }
            }
        }

    }

    // 文件列表项列表的点击监听，如果文件是Directory就显示下一级，否则不进行操作
    class FileLvOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            LocalFileModel att = mLocalFiles.get(position);
            // Taps on plain files do nothing; a directory is opened by running fill on it.
            if (att.getFile().isDirectory()) {
                fill(att.getFile());
            }
        }

    }

    // 下载文件异步线程
    class FileListActSpinnerProgressTask extends SpinnerProgressTask<Void, Boolean> implements
            ProgressTask.DeleteDownloadFileListener {
        private String docxOrXlsxName = null;

        public FileManager fileManager;

        private FileOperationManager fileOperationManager;

        public ImageView imageView;
        private AttachFileModel file;
        private String downLoadSavePath;

        /**
         * The task registers itself as its own delete listener, so the progress task can call
         * deleteDownloadFile on it.
         */
        public FileListActSpinnerProgressTask(Context context, AttachFileModel file, String downLoadSavePath) {
            super(context, R.string.commonDownLoading, R.string.commonWait);
            this.downLoadSavePath = downLoadSavePath;
            this.file = file;
            fileManager = getFileManager();
            fileOperationManager = getFileOperation();
            this.setDeleteDownloadFileListener(this);
        }

        /**
         * Built on first use and reused; synchronized so concurrent first calls do not each create
         * one.
         */
        private synchronized FileOperationManager getFileOperation() {
            if (fileOperationManager == null) {
                fileOperationManager = new FileOperationManager();
            }
            return fileOperationManager;
        }

        private synchronized FileManager getFileManager() {

            if (fileManager == null) {
                fileManager = new FileManager();
            }
            return fileManager;
        }

        @Override
        public void deleteDownloadFile() {
            // Removes the cached copy of the attachment, not the file in the chosen directory, and
            // only when it is a regular file inside the cache folder.
            String nomalDownLoadSavePath = Util.getDownLoadSavePath("", "",
                    attachFileModel.getFileStorageId());
            File cacheDir = new File(nomalPath + nomalDownLoadSavePath);
            File _file = new File(cacheDir,
                    attachFileModel.getFileName());
            if (isInDirectory(cacheDir, _file) && _file.exists() && _file.isFile()) {
                _file.delete();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // 始终按文件内容分段下载
            boolean isDocOrXlsx = false;
            String docxOrXlsxPath = null;
            int fileLength = 0;
            if (file != null) {
                // The exact size drives the loop; with a size of 0 the loop never runs and the
                // task returns false.
                fileLength = (int) file.getExactSize();// 得到文件总共的大小
            }
            int offset = 0;// 分段读取的游标.

            boolean result = false;
            if (file != null) {
                // An existing target is deleted first because genFile appends, so old bytes would
                // otherwise stay in front of the new content.
                File target = new File(downLoadSavePath, file.getFileName());
                if (isInDirectory(new File(downLoadSavePath), target) && target.isFile()) {
                    target.delete();
                }
            }
            while (offset != fileLength) {
                if (!this.isCancelled()) {
                    // 每次只读取512K
                    int everyReadLength;
                    byte[] fileContent = null;
                    // 分段读取
                    if ((fileLength - offset) < App.DEFAULT_FILE_SEGMENT_SIZE) {
                        everyReadLength = fileLength - offset;
                    } else {
                        everyReadLength = App.DEFAULT_FILE_SEGMENT_SIZE;
                    }

                    // When fileManager or file is null, fileContent stays null and the loop stops
                    // below with false.
                    if (fileManager != null && file != null) {

                        if (!isDocOrXlsx) {
                            // 分段下载
                            fileContent = fileManager.downLoad(file.getFileStorageId(), offset,
                                    everyReadLength);
                        }
                        // doc、docx、xls、xlsx文件用的接口不同，读取的是链接
                        else {

                            fileContent = fileManager.getDownloadByteByPath(docxOrXlsxPath, offset,
                                    everyReadLength);
                        }

                    }

                    // The offset moves on by the length requested, not by the number of bytes
                    // returned.
                    offset = offset + everyReadLength;

                    // A null segment ends the download with false; the partly written target is
                    // left on disk.
                    if (fileContent == null) {
                        result = false;
                        break;
                    } else {
                        if (isDocOrXlsx) {
                            // 将路径中以“/”分隔，取最后一个值，即文件的名称.
                            docxOrXlsxName = docxOrXlsxPath.substring(docxOrXlsxPath.lastIndexOf("/"));
                        }
                        // A failed write stops the loop with false, as do null content and
                        // cancellation.
                        try {
                            // 取值的方式共分为2种
                            // 一，是根据文件的内容取出byte；二，是取出该文件的地址，然后进行二次读取，生成文件。
                            if (!isDocOrXlsx) {
                                // 第一种情况，直接根据byte生成文件。
                                if (file != null) {

                                    // everyReadLength is passed as the write length, so each
                                    // returned segment must hold at least that many bytes.
                                    result = genFile(fileContent, file.getFileName(), everyReadLength, downLoadSavePath);
                                }
                            } else {
                                // doc、docx、xls、xlsx文件，根据地址去生成文件。
                                result = genFile(fileContent, docxOrXlsxName, everyReadLength, downLoadSavePath);
                            }
                        } catch (IOException e) {
                            result = false;
                        } catch (Exception e) {
                            result = false;
                        }
                        // Any failed write ends the loop, so no later segments are fetched.
                        if (!result) {
                            break;
                        }
                    }
                } else {
                    // On cancellation the partly written target is deleted, provided its path
                    // stays inside the save directory, before the loop is left.
                    if (file != null && isInDirectory(new File(downLoadSavePath),
                            new File(downLoadSavePath, file.getFileName()))) {
                        fileOperationManager.deleteFile(file.getFileName(), downLoadSavePath);
                    }
                    break;
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Only success sets RESULT_OK; both outcomes show a toast and close the screen.
            if (result) {
                Intent intent = new Intent();
                FileListAct.this.setResult(RESULT_OK, intent);
                CommToast.show(FileListAct.this, R.string.commonDowmloadSuccess, 3000);
            } else {

                CommToast.show(FileListAct.this, R.string.commonDowmloadFailure, 3000);
            }
            FileListAct.this.finish();
        }

        /**
         * 生成缓存文件公用方法。
         *
         * @param bytes
         *            byte[]
         * @throws java.io.IOException
         */
        public boolean genFile(byte[] bytes, String fileName, int readLength, String downLoadSavePath) throws IOException {
            boolean isGenFileSuccess = true;

            if (bytes == null) {
                return false;
            }

            File fileDir = new File(downLoadSavePath);
            if (!fileDir.exists()) {
                // The save directory is created if missing before the file is opened.
                fileDir.mkdirs();
            }
            File file = new File(downLoadSavePath, fileName);
            if (!isInDirectory(fileDir, file)) {
                return false;
            }
            FileOutputStream fos = null;

            try {
                // Append mode is what joins the segments, written in offset order, into one file.
                fos = new FileOutputStream(file, true);

                fos.write(bytes, 0, readLength);

            } catch (FileNotFoundException e) {
                isGenFileSuccess = false;
                e.printStackTrace();
            } finally {
                fos.close();

                // A target that is still empty after the write counts as a failure even when
                // nothing was thrown.
                if (file.length() == 0) {
                    isGenFileSuccess = false;
                }
            }
            return isGenFileSuccess;

        }

    }

    @Override
    public void onClick(View v) {
        // The title's left area closes the screen, the path row's back control goes up one level
        // through onBackPressed, and the right-hand save text starts download.
        switch (v.getId()) {
            case R.id.left_part_layout:
                finish();
                break;
            case R.id.current_path_back:
                onBackPressed();
                break;
            case R.id.right_part:
                download();
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the path display scrolled to its right end so the deepest folder name stays in view;
     * the message's what value is not read.
     */
    private class currentPath extends Handler {

        WeakReference<Activity> mActivityReference;

        public currentPath(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 向右滚动到头
            currentPathLayoutScrollView.smoothScrollTo(currentPathLayoutScrollView.getChildAt(0).getRight(), 0);
        }
    }

}
