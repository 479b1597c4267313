/*
 * Downloads attachments and documents to external storage segment by segment, then either shows
 * them in an in-app view, hands them to an external opener, or plays them as audio clips with an
 * animated icon. The public download methods check that storage is mounted and has room, reuse a
 * file already on disk, and otherwise start a FileOperationSpinnerTraceTask. That task pulls byte
 * ranges from a FileManager or TraceManager and appends each range through genFile or
 * genFileForAudio. When it finishes, onPostExecute calls onPostDownload or onPlay. Playback state
 * (player, animation, last icon, audio focus helper) is static, so a single clip plays at a time
 * across all instances.
 */
package com.oa8000.android.common.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.widget.ImageView;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.AttachmentDetailAct;
import com.oa8000.android.common.activity.CompressedAttachmentActivity;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.doc.model.DocModel;
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.android.common.util.AudioManagerUtil;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.ProgressTask;
import com.oa8000.android.util.SpinnerProgressTask;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

/**
 * 文件操作Manager
 *
 */

public class FileOperationManager {
    /**
     * Starts the detail activities and builds the audio focus helper; it stays null when the
     * no-arg constructor is used.
     */
    private Activity activity;
    /**
     * Icon of the clip started most recently, shared by all instances; onPlay compares the tapped
     * icon with it to tell "tap the same clip again" from "switch to another clip".
     */
    private static ImageView lastPlayImageView;
    /**
     * Root for downloaded files, formed as external storage root, then the app directory name,
     * then the base key, ending in a slash; callers append a relative save path and then a file
     * name.
     */
    private String nomalPath = Environment
        .getExternalStorageDirectory()
        + "/"
        + App.APP_DIR_NAME
        + "/" + App.BASE_KEY + "/";

    /**
     * Root for audio clips, built from the same parts as nomalPath, so both resolve to the same
     * directory; the two are kept separate only in the code paths that use them.
     */
    private String audioPath = Environment
        .getExternalStorageDirectory()
        + "/"
        + App.APP_DIR_NAME
        + "/" + App.BASE_KEY + "/";

    /**
     * Animation on the currently playing icon; doPlay sets it, and executeStop, stopAnimation and
     * the completion listener stop it.
     */
    private static AnimationDrawable animationDrawable;
    /** 是否还在播放音频 */
    public static boolean playState = false;
    /** 播放器 */
    public static MediaPlayer mediaPlayer;
    /**
     * Audio focus helper, created lazily on the first onPlay and then reused by every instance.
     */
    private static AudioManagerUtil audioManagerUtil;
    /**
     * Receiver for the in-app view callback; it must be set before checkAfterDownloadForWebView
     * reaches the AttachmentDetailAct path, which dereferences it.
     */
    private FileOperationInterface fileOperationInterface;
    /** attachment的Activity  **/
    public AttachmentDetailAct attachmentDetailAct;
    /**
     * Set only by download(DocModel, ...); once true it stays true for this instance.
     */
    private boolean fromDocCenter;
    /**是否是公共附件显示*/
    private int isCompressed;
    /** 文档中心标志位  */
    private boolean docFlag;

    /**
     * Leaves activity null, so this instance cannot start view activities or create the audio
     * focus helper.
     */
    public FileOperationManager() {}

    public FileOperationManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * <p>Description:构造方法 <p>
     * @param activity
     * @param isCompressed 公共附件判断
     */
    public FileOperationManager(Activity activity, int isCompressed) {
        // isCompressed equal to 1 later routes viewable files to CompressedAttachmentActivity, and
        // any other value routes them to AttachmentDetailAct.
        this.activity = activity;
        this.isCompressed = isCompressed;

    }

    /**
     * <p>Description: <p>
     * @param activity
     * @param isCompressed
     * @param docFlag
     */
    public FileOperationManager(Activity activity, int isCompressed, boolean docFlag) {
        this.activity = activity;
        // docFlag selects the document-style play and stop drawables in doPlay and stopAnimation.
        this.docFlag = docFlag;
        this.isCompressed = isCompressed;
    }

    /**
     * 设置文件操作监听类
     * @param fileOperationInterface
     */
    public void setFileOperationInterface(FileOperationInterface fileOperationInterface) {
        this.fileOperationInterface = fileOperationInterface;
    }

    /**
       * <p>Description: 文档下载<p>
       * 
     * @param context
     * @param doc doc
     * @param downLoadSavePath 存储本地路径
     * @param fileManager Manager
     */
    public void download(Context context, DocModel doc, String downLoadSavePath, FileManager fileManager) {
        // Each check shows a toast and returns before any task starts, so a failed check leaves
        // nothing on disk.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            CommToast.show(context, R.string.commonNoSdcard);
            return;
        }
        // Uses the size the model reports; judgeSpace treats a size equal to the free space as not
        // enough.
        if (!judgeSpace(doc.getExactSize())) {
            CommToast.show(context, R.string.commonSdCardSpaceNotEnough);
            return;
        }
        // Records that the request came through the document path before either branch runs, so
        // the value is set whether or not a download happens.
        fromDocCenter = true;
        // Builds the target as nomalPath plus downLoadSavePath plus the document name, e.g. root +
        // "docs" and "a.txt"; if that file exists it is opened without fetching anything.
        File _file = new File(nomalPath + downLoadSavePath, doc.getName());
        if (_file.exists()) {

            // Rebuilds the same path as a string with an explicit slash between the save path and
            // the name.
            onPostDownload(context, nomalPath + downLoadSavePath + "/" + doc.getName());
        } else {
            doDownload(context, doc, downLoadSavePath, fileManager);
        }
    }

    /**
       * <p>Description: 下载trace附件<p>
       * 
     * @param context context
     * @param file AttachFileModel
     * @param traceInstanceIndexId ID
     * @param downLoadSavePath 存储本地路径
     * @param traceManager TraceManager
     */
    public void downloadTraceContent(Context context, AttachFileModel file, String traceInstanceIndexId,
        String downLoadSavePath, TraceManager traceManager) {
        // Checks only that storage is mounted; unlike the other download entry points it checks
        // neither free space nor an existing copy, so it always fetches again.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            CommToast.show(context, R.string.commonNoSdcard);
            return;
        }
        doDownloadTraceContent(context, file, traceInstanceIndexId, downLoadSavePath, traceManager);

    }

    /**
     * 附件下载
     * @param context context
     * @param file 附件信息
     * @param traceInstanceIndexId ID
     * @param downLoadSavePath 本地保存路径
     * @param traceManager TraceManager
     */
    public void doDownloadTraceContent(Context context, AttachFileModel file, String traceInstanceIndexId,
        String downLoadSavePath, TraceManager traceManager) {
        App.Logger.e("HTOA DEBUG TAG:download", "default segment size:524288");
        // The task reads from TraceManager because traceManager is set and fileManager is left
        // null.
        FileOperationSpinnerTraceTask traceTask = new FileOperationSpinnerTraceTask(context, file, downLoadSavePath);
        traceTask.traceManager = traceManager;
        traceTask.execute();

    }

    /**
       * <p>Description:协同下载<p>
       * 
     * @param context context
     * @param file file
     * @param downLoadSavePath downLoadSavePath
     * @param fileManager fileManager
     */
    public void download(Context context, AttachFileModel file, String downLoadSavePath, FileManager fileManager) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            CommToast.show(context, R.string.commonNoSdcard);
            return;
        }
        if (!judgeSpace(file.getExactSize())) {
            CommToast.show(context, R.string.commonSdCardSpaceNotEnough);
            return;
        }
        // An existing file with the attachment's name counts as complete and is opened directly; a
        // partial file left on disk would be treated the same way.
        File _file = new File(nomalPath + downLoadSavePath, file.getFileName());
        if (_file.exists()) {
            onPostDownload(context, nomalPath + downLoadSavePath + "/" + file.getFileName());
        } else {
            doDownload(context, file, downLoadSavePath, fileManager);
        }

    }

    /**
     * 附件下载
     * @param context context
     * @param file 附件信息
     * @param downLoadSavePath 本地保存路径
     * @param fileManager fileManager
     */
    public void doDownload(Context context, AttachFileModel file, String downLoadSavePath, FileManager fileManager) {
        // The attachment overload fetches by storage id through fileManager; no imageView is set,
        // so the result is opened rather than played.
        FileOperationSpinnerTraceTask fileTask = new FileOperationSpinnerTraceTask(context, file, downLoadSavePath);
        fileTask.fileManager = fileManager;
        fileTask.execute();
    }

    /**
      * 文件下载
      * @param context 上下文
      * @param doc DocModel
      * @param downLoadSavePath 本地保存路径
      * @param fileManager fileManager
      */
    public void doDownload(Context context, DocModel doc, String downLoadSavePath, FileManager fileManager) {
        FileOperationSpinnerTraceTask fileTask = new FileOperationSpinnerTraceTask(context, doc, downLoadSavePath);
        fileTask.fileManager = fileManager;
        fileTask.execute();
    }

    /**
       * <p>Description:文件下载<p>
       * 
     * @param context Context
     * @param doc DocModel
     * @param downLoadSavePath 本地保存路径
     * @param fileManager FileManager类
     * @param imageView ImageView
     */
    public void doDownload(Context context, DocModel doc, String downLoadSavePath,
            FileManager fileManager,
            ImageView imageView) {
        // Setting imageView makes onPostExecute play the finished file instead of opening it.
        FileOperationSpinnerTraceTask fileTask = new FileOperationSpinnerTraceTask(context, doc, downLoadSavePath);
        fileTask.fileManager = fileManager;
        fileTask.imageView = imageView;
        fileTask.execute();
    }

    /**
       * <p>Description: 文档语音下载<p>
       * 
     * @param context context
     * @param doc doc
     * @param imageView imageView
     * @param downLoadPath 下载路径
     * @param fileManager fileManager
     */
    public void downloadForAudio(Context context, DocModel doc, ImageView imageView, String downLoadPath,
        FileManager fileManager) {

        // Existence is checked before storage state, so a clip already on disk plays at once
        // without the mount and space checks.
        File _file = new File(audioPath + downLoadPath, doc.getName());
        if (_file.exists()) {
            this.onPlay(imageView, audioPath + downLoadPath + "/" + doc.getName());
        } else {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                CommToast.show(context, R.string.commonNoSdcard);
                return;
            }
            if (!judgeSpace(doc.getExactSize())) {
                CommToast.show(context, R.string.commonSdCardSpaceNotEnough);
                return;
            }
            doDownload(context, doc, downLoadPath, fileManager, imageView);
        }

    }

    /**
       * <p>Description:协同语音下载 <p>
       * 
     * @param context 上下文
     * @param file 文件
     * @param imageView 图片
     * @param downLoadPath 下载路径
     * @param fileManager Manager
     */
    public void downloadForAudio(Context context, AttachFileModel file, ImageView imageView, String downLoadPath,
        FileManager fileManager) {
        // Same flow as the document overload: play the cached clip, or check storage and space and
        // then download with the icon attached.
        File _file = new File(audioPath + downLoadPath, file.getFileName());
        if (_file.exists()) {
            this.onPlay(imageView, audioPath + downLoadPath + "/" + file.getFileName());
        } else {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                CommToast.show(context, R.string.commonNoSdcard);
                return;
            }
            if (!judgeSpace(file.getExactSize())) {
                CommToast.show(context, R.string.commonSdCardSpaceNotEnough);
                return;
            }
            doDownloadForAudio(context, file, imageView, downLoadPath, fileManager);
        }

    }

    /**
     * 附件下载
     * @param context 上下文
     * @param file 文件
     * @param imageView 图片
     * @param downLoadPath 本地保存路径
     * @param fileManager Manager
     */
    public void doDownloadForAudio(Context context, AttachFileModel file, ImageView imageView, String downLoadPath,
        FileManager fileManager) {
        App.Logger.e("HTOA DEBUG TAG:download", "default segment size:524288");
        FileOperationSpinnerTraceTask audioTask = new FileOperationSpinnerTraceTask(context, file, downLoadPath);
        audioTask.imageView = imageView;
        audioTask.fileManager = fileManager;
        audioTask.execute();
    }

    /**
     * 生成本地文件
     * @param bfile 输入数组
     * @param name 文件名
     * @param readLength 读取的长度
     * @param downLoadSavePath 路径
     * @return 是否生成成功
     * @throws java.io.IOException 异常
     */
    @SuppressWarnings("resource")
    public boolean genFile(byte[] bfile, String name, int readLength, String downLoadSavePath) throws IOException {
        // A null chunk fails at once, before any directory is created.
        if (bfile == null) {
            return false;
        }

        // mkdirs creates the whole relative save path under the root; its boolean result is not
        // checked, and a failure shows up when the output stream is opened.
        File fileDir = new File(nomalPath + downLoadSavePath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        File file = new File(nomalPath + downLoadSavePath, name);
        // Rejects names that resolve outside the save directory, such as a name containing "../",
        // so no file is written there.
        if (!isInsideDir(fileDir, file)) {
            return false;
        }
        FileOutputStream fos = null;

        try {
            // Opens in append mode because the task calls this method once per segment; chunks
            // must arrive in offset order, and any stale file must be deleted first, or the bytes
            // pile up.
            fos = new FileOutputStream(file, true);
            fos.write(bfile, 0, readLength);
            // After the write, an empty file means nothing usable was stored, which also covers a
            // readLength of zero on a new file.
            if (file.length() == 0) {
                return false;
            }

            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                fos.close();
            }
        }

        // Reached only when the file cannot be opened; an IOException from write or close
        // propagates to the caller.
        return false;
    }

    /**
     * <p>Description: 文档下载后切换页面<p>
     * 
     * @param context context
     * @param path path
     */
    public void onPostDownload(Context context, String path) {
        // Entry point after a download or a cache hit; it delegates to checkAfterDownload.
        checkAfterDownload(path, context);
    }

    /**
     * 检查视图
     * @param path
     * @param context
     */
    public void checkAfterDownload(String path, Context context) {
        // 按扩展名决定用页面显示还是直接打开
        File file = new File(path);
        String fileName = file.getName();
        // The extension is the text after the last dot, lowercased; a name with no dot gives index
        // -1 + 1 = 0, so the whole name is taken as the extension.
        String fileEnds = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        //获取手机的品牌信息
        String brand = Build.BRAND;
        System.out.println("=fileEnds====" + fileEnds);
        System.out.println("=fileEnds====" + "brand" + "===" + brand);
        // On brands whose name contains "cool", the in-app view handles only text-like types, and
        // images go to the external opener; on other devices images are shown in the app as well.
        if (brand != null && brand.contains("cool")) {
            if ("txt".equals(fileEnds) || fileEnds.equals("html") || fileEnds.equals("htm") || fileEnds.equals("ini")
                || fileEnds.equals("log") || fileEnds.equals("wps") || fileEnds.equals("property") || fileEnds
                    .equals("dat")) {
                checkAfterDownloadForWebView(context, path, fileEnds);
            } else {
                Util.openFile(path, context);
            }
        } else {
            if (fileEnds.equals("jpg") || fileEnds.equals("gif") || fileEnds.equals("png") || fileEnds.equals("jpeg")
                || fileEnds.equals("bmp") || "txt".equals(fileEnds) || fileEnds.equals("html") || fileEnds
                    .equals("htm") || fileEnds.equals("ini") || fileEnds.equals("log") || fileEnds.equals("wps")
                || fileEnds.equals("property") || fileEnds.equals("dat")) {
                checkAfterDownloadForWebView(context, path, fileEnds);
            } else {
                Util.openFile(path, context);
            }
        }

    }

    /**
     * checkAfterDownloadForWebView
     *@param context Context
     *@param path  地址
     *@param fileEnds  扩展名
     */
    private void checkAfterDownloadForWebView(Context context, String path,
            String fileEnds) {
        String url = null;
        String newPath = null;
        // Builds the conversion target by swapping the extension for ".html", e.g. "/x/report.xls"
        // becomes "/x/report.html".
        newPath = path.substring(0, path.lastIndexOf(".")) + ".html";
        try {
            if ("xls".equals(fileEnds)) {
                url = Util.convertExcelToHtml(path, newPath);
            } else {
                url = "file://" + path;
            }
        } catch (TransformerException e) {
            e.printStackTrace();
            Util.openFile(path, context);
        } catch (IOException e) {
            e.printStackTrace();
            Util.openFile(path, context);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            Util.openFile(path, context);
        }
        // With isCompressed equal to 1 the view receives only the URL; if no URL came out, the
        // file goes to the external opener.
        if (isCompressed == 1) {
            if (url != null) {
                Intent intent = new Intent();
                intent.setClass(activity, CompressedAttachmentActivity.class);
                intent.putExtra("url", url);
                activity.startActivity(intent);
            } else {
                Util.openFile(path, context);
            }
        } else {
            if (url != null) {
                // Outside the compressed mode a null URL does nothing here, and a non-null one
                // starts AttachmentDetailAct and also notifies fileOperationInterface with the URL
                // and local path.
                Intent intent = new Intent(activity, AttachmentDetailAct.class);
                intent.putExtra("url", url);
                activity.startActivity(intent);
                //文档中心入口
                if (!fromDocCenter) {
                    // Passes the attachmentDetailAct field as it stands; it is public and is only
                    // read in this class, never assigned.
                    fileOperationInterface.checkAttachFileView(attachmentDetailAct, url, path);
                } else {
                    fileOperationInterface.checkAttachFileView(attachmentDetailAct, url, path);
                }
            }
        }
    }

    /**
     * 生成语音文件
     * @param bfile
     * @param name
     * @throws java.io.IOException 异常
     */
    @SuppressWarnings("resource")
    public boolean genFileForAudio(byte[] bfile, String name, int readLength, String downLoadPath) throws IOException {
        // Audio counterpart of genFile: same null check, directory creation, containment check and
        // append-mode write, but rooted at audioPath.
        if (bfile == null) {
            return false;
        }

        File fileDir = new File(audioPath + downLoadPath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        File file = new File(audioPath + downLoadPath, name);
        if (!isInsideDir(fileDir, file)) {
            return false;
        }
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file, true);
            fos.write(bfile, 0, readLength);
            if (file.length() == 0) {
                return false;
            }

            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
        return false;
    }

    /**
       * <p>Description:删除文件工具<p>
       * 
     * @param fileName 文件名
     * @param downLoadSavePath 下载路径
     */
    public void deleteFile(String fileName, String downLoadSavePath) {
        File file;
        File dir;
        // An ".amr" name resolves under audioPath and any other name under nomalPath, matching
        // where the audio and file paths store them.
        if (fileName.endsWith(".amr")) {
            dir = new File(audioPath + downLoadSavePath);
            file = new File(audioPath + downLoadSavePath, fileName);
        } else {
            dir = new File(nomalPath + downLoadSavePath);
            file = new File(nomalPath + downLoadSavePath, fileName);
        }
        // The same containment check as the writers, so a crafted name cannot delete a file
        // outside the save directory.
        if (!isInsideDir(dir, file)) {
            return;
        }
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Compares canonical paths, which resolve "..", ".", and symbolic links, so the test uses the
     * real location rather than the text of the name. An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            // The trailing separator stops a sibling with a shared prefix from passing, e.g. dir
            // "/a/b" must not accept "/a/bc/f".
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 判断系统空间
     * @param fileLength long
     * @return 空间是否足够
     */
    public boolean judgeSpace(long fileLength) {
        long availableSize = getAvailaleSize();

        // Returns false when the file would use all the free space or more; e.g. 100 free bytes
        // and a 100-byte file gives false.
        if (fileLength >= availableSize) {
            return false;
        } else {
            return true;
        }
    }

    private long getAvailaleSize() {
        File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
        StatFs stat = new StatFs(path.getPath());
        // Free space is available blocks times block size, both on the external storage root, e.g.
        // 1000 blocks of 4096 bytes gives 4096000 bytes.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();

        return availableBlocks * blockSize;
    }

    /**
     * 文件操作监听类
     * 
     */
    public interface FileOperationInterface {
        /**
         * 检查附件视图对象
         */
        public void checkAttachFileView(AttachmentDetailAct attachmentDetailAct, String url, String path);

        /**
         * Variant that passes a boolean flag instead of an activity; implementers must provide
         * both methods.
         */
        public void checkAttachFileView(String url, String path, boolean doc);
    }

    /**
     * 文件加载异步方法
     * 
     */
    class FileOperationSpinnerTraceTask extends SpinnerProgressTask<Void, Boolean>
            implements ProgressTask.DeleteDownloadFileListener  {
        private AttachFileModel file;

        private DocModel doc;

        private String downLoadSavePath;

        /**
         * Name of a converted docx/xlsx output; when set, onPostExecute opens it instead of the
         * original name.
         */
        private String docxOrXlsxName = null;

        /**
         * Public fields set by the outer class after construction and before execute(); imageView
         * switches the end action to playback, and the managers choose the data source.
         */
        public ImageView imageView;
        public FileManager fileManager;
        public TraceManager traceManager;

        /**
          * <p>Description: 构造函数<p>
          * 
         * @param context 上下文
         * @param file 文件
         * @param downLoadSavePath 本地保存路径
         */
        public FileOperationSpinnerTraceTask(Context context, AttachFileModel file, String downLoadSavePath) {
            super(context, R.string.commonDownLoading, R.string.commonWait);
            this.downLoadSavePath = downLoadSavePath;
            this.file = file;
            // Registers this task as the delete listener on the progress task, so the partial file
            // is removed through deleteDownloadFile.
            setDeleteDownloadFileListener(this);
        }

        /**
          * <p>Description:更新构造函数 <p>
          * 
         * @param context 上下文
         * @param doc DocModel
         * @param downLoadSavePath 本地保存路径
         */
        public FileOperationSpinnerTraceTask(Context context, DocModel doc, String downLoadSavePath) {
            super(context, R.string.commonDownLoading, R.string.commonWait);
            this.downLoadSavePath = downLoadSavePath;
            this.doc = doc;
            setDeleteDownloadFileListener(this);
        }

        /**
         * Deletes by the attachment's name when an attachment was given, and otherwise by the
         * document's name, under the same save path.
         */
        @Override
        public void deleteDownloadFile() {
            if (file != null) {
                deleteFile(file.getFileName(), downLoadSavePath);
            } else {
                deleteFile(doc.getName(), downLoadSavePath);
            }
        }

        /**
         * 获取docx/xlsx转换后的文件路径
         */
        public String getDocxOrXlsxPath() {
            String fileName = null;
            String fileId = null;
            String docxOrXlsxPath = null;
            // Takes the name and id from the attachment if present, otherwise from the document;
            // only names ending in docx or xlsx are sent to fileManager.downloadByConvert, and all
            // others give null.
            if (file != null) {
                fileName = file.getFileName().toLowerCase();
                fileId = file.getFileStorageId();
            } else if (doc != null) {
                fileName = doc.getName().toLowerCase();
                fileId = doc.getId();
            }
            if (fileName.endsWith("docx") || fileName.endsWith("xlsx")) {
                docxOrXlsxPath = fileManager.downloadByConvert(fileId);
            }
            return docxOrXlsxPath;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean isDocOrXlsx = false;

            String docxOrXlsxPath = null;
            isDocOrXlsx = docxOrXlsxPath != null ? true : false;

            int fileLength = 0;
            if (file != null) {
                // The size is cast to int, so offsets and lengths below are int values.
                fileLength = (int) file.getExactSize();
            } else {
                fileLength = (int) doc.getExactSize();
            }

            boolean result = false;
            int readedLength = 0;
            int tempReadLength = fileLength;
            // Loops until the byte count reaches the size; a size of 0 skips the loop, so result
            // stays false and nothing is opened or played.
            while (readedLength != fileLength) {
                // 读取取消操作   判断是否可以取消
                if (!isCancelled()) {
                    byte[] fileContent = null;
                    int lengthToRead = 0;
                    // Each request reads a full segment or the remainder; e.g. with segment size S
                    // and a size of 2S+100 the reads are S, S, then 100 bytes at offsets 0, S and
                    // 2S.
                    if ((tempReadLength = fileLength - readedLength) < App.DEFAULT_FILE_SEGMENT_SIZE) {
                        lengthToRead = tempReadLength;
                    } else {
                        lengthToRead = App.DEFAULT_FILE_SEGMENT_SIZE;
                    }

                    // When a TraceManager is set, the chunk comes from the attachment URL; the
                    // fileManager branches below run afterwards and overwrite it only when
                    // fileManager is also set.
                    if (traceManager != null) {
                        fileContent = traceManager.getContentFilePath(file.getUrl(),
                            readedLength,
                            lengthToRead);
                    }

                    // An attachment is fetched by storage id, or from the converted path when
                    // isDocOrXlsx is set.
                    if (fileManager != null && file != null) {
                        if (!isDocOrXlsx) {
                            fileContent = fileManager.downLoad(file.getFileStorageId(), readedLength, lengthToRead);
                        } else {
                            fileContent = fileManager.getDownloadByteByPath(docxOrXlsxPath, readedLength, lengthToRead);
                        }

                    } else {
                        // A document with an id is fetched by id; one without an id is fetched by
                        // its current path joined with its name by "/".
                        if (fileManager != null && file == null) {
                            if (doc.getId() != null) {
                                if (!isDocOrXlsx) {
                                    fileContent = fileManager.downLoad(doc.getId(), readedLength, lengthToRead);
                                } else {
                                    fileContent =
                                            fileManager.getDownloadByteByPath(docxOrXlsxPath, readedLength,
                                                    lengthToRead);
                                }

                            } else {
                                fileContent =
                                        fileManager.downLoadByPath(doc.getCurrentPath() + "/" + doc.getName(),
                                            readedLength, lengthToRead);
                            }
                        }
                    }
                    // The offset advances before the null check, but a null chunk ends the task at
                    // once, so the advanced value is never used in that case.
                    readedLength += lengthToRead;
                    // A missing chunk removes whatever was appended so far, so a retry starts from
                    // an empty file instead of appending after partial data.
                    if (fileContent == null) {
                        deleteDownloadFile();
                        return false;
                    }
                    // Takes everything from the last "/" onward, leading slash included.
                    if (isDocOrXlsx) {
                        docxOrXlsxName = docxOrXlsxPath.substring(docxOrXlsxPath.lastIndexOf("/"));
                    }
                    try {
                        if (!isDocOrXlsx) {
                            if (file != null) {
                                result = genFile(fileContent, file.getFileName(), lengthToRead, downLoadSavePath);
                            } else {
                                if (doc != null) {
                                    result = genFile(fileContent, doc.getName(), lengthToRead, downLoadSavePath);
                                }
                            }
                        } else {
                            result = genFile(fileContent, docxOrXlsxName, lengthToRead, downLoadSavePath);

                        }
                    } catch (IOException e) {
                        result = false;
                    } catch (Exception e) {
                        result = false;
                    }
                    // A failed write also deletes the partial file, so no half-written file is
                    // later taken as a cached copy by the exists checks.
                    if (!result) {
                        deleteDownloadFile();
                        return false;
                    }

                } else {

                    // On cancellation the partial file is deleted and the loop ends; the value
                    // returned is whatever the last written chunk produced.
                    if (file != null) {
                        deleteFile(file.getFileName(), downLoadSavePath);
                    } else {
                        deleteFile(doc.getName(), downLoadSavePath);
                    }
                    break;
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Any result other than true, including null, ends here without opening or playing.
            if (!Boolean.TRUE.equals(result)) {
                return;
            }
            // After a successful download, the branch depends on whether imageView was set. A set imageView
            // means the download was an audio clip, so it is played rather than opened.
            if (imageView == null) {
                if (docxOrXlsxName != null) {
                    onPostDownload(context, nomalPath + downLoadSavePath + "/" + docxOrXlsxName);
                } else {
                    if (file != null) {
                        onPostDownload(context, nomalPath + downLoadSavePath + "/" + file.getFileName());
                    } else {
                        if (doc != null) {
                            onPostDownload(context, nomalPath + downLoadSavePath + "/" + doc.getName());
                        }
                    }
                }
            } else {
                if (file != null) {
                    onPlay(imageView, audioPath + downLoadSavePath + "/" + file.getFileName());
                } else {
                    if (doc != null) {
                        onPlay(imageView, audioPath + downLoadSavePath + "/" + doc.getName());
                    }
                }
            }
        }
    }

    /**
     * <p>Description:获取语音播放时的ImageView <p>
     * @return
     */
    public ImageView getLastPlayImageView() {
        // Static state, so it returns the icon last played by any instance.
        return lastPlayImageView;
    }

    /**
     * <p>Description: 停止播放<p>
     */
    public static void executeStop() {
        // Acts only when the player exists, reports playing, and playState is set; otherwise
        // nothing changes, including the icon.
        if (mediaPlayer != null && mediaPlayer.isPlaying() && playState) {
            mediaPlayer.stop();
            if (audioManagerUtil != null) {
                audioManagerUtil.abandonAudioFocus();
            }
            playState = false;

            // Stops the animation but leaves the animated drawable on the icon; stopAnimation is
            // the call that restores the static image.
            animationDrawable.stop();
        }
    }

    /**
     * <p>Description: 播放语音<p>
     * @param currentImageView
     * @param url
     */
    public synchronized void onPlay(ImageView currentImageView, String url) {
        //播放语音
        if (!playState) {
            // On the first play anywhere, the helper is built from this instance's activity and
            // then shared by later plays.
            if (audioManagerUtil == null) {
                audioManagerUtil = new AudioManagerUtil(activity);
            }
            audioManagerUtil.requestAudioFocus();
            //执行播放语音
            doPlay(currentImageView, url);
        } else {
            // A tap while a clip is active stops playback first; if the player already finished on
            // its own, only the flag is cleared.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                playState = false;
                // Focus is given up only when the same item was tapped again, compared by view
                // tag; when switching to another clip the focus is kept for the next clip.
                if (currentImageView.getTag() == lastPlayImageView.getTag()) {
                    audioManagerUtil.abandonAudioFocus();
                }

            } else {
                playState = false;
            }
            // A different icon stops the old animation and starts the new clip; the same icon only
            // stops, so a second tap on a playing clip pauses it.
            if (currentImageView.hashCode() != lastPlayImageView.hashCode()) {
                stopAnimation(lastPlayImageView);
                doPlay(currentImageView, url);
            } else {
                stopAnimation(currentImageView);
            }
        }
    }

    /**
       * <p>Description: 播放语音<p>
       * 
     * @param currentImageView ImageView
     * @param url url
     */
    public void doPlay(ImageView currentImageView, String url) {
        // Releases the previous player before making a new one, so only a single native player is
        // held at a time.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
            // Synchronous prepare on a local file path; an error skips the rest, leaving
            // playState, the animation and lastPlayImageView unchanged.
            mediaPlayer.prepare();
            mediaPlayer.start();
            playState = true;

            if (docFlag) {
                currentImageView.setImageResource(R.drawable.animation_audio_doc_play);
            } else {
                currentImageView.setImageResource(R.drawable.animation_audio_play);
            }

            // The drawables chosen above must be animation lists, because getDrawable is cast to
            // AnimationDrawable.
            animationDrawable = (AnimationDrawable) currentImageView.getDrawable();
            animationDrawable.start();

            // Recorded only after playback starts, so onPlay's same-or-different check compares
            // against the clip that is actually playing.
            lastPlayImageView = currentImageView;

            // Binds the completion handler to this icon, so a clip that ends by itself resets the
            // right image.
            mediaPlayer.setOnCompletionListener(new AudioCompletionListener(currentImageView));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>Description: 停止播放动画<p>
     * @param stopImageView
     */
    public void stopAnimation(ImageView stopImageView) {
        // Does nothing until some clip has played; otherwise it puts the static image matching
        // docFlag back on the given icon and stops the shared animation.
        if (animationDrawable != null) {
            if (docFlag) {
                stopImageView.setImageResource(R.drawable.audio_play_doc_caf2);
            } else {
                stopImageView.setImageResource(R.drawable.audio_play_caf2);
            }

            animationDrawable.stop();
        }
    }

    /**
    * <p>Title: 监听是否播放完成</p>
    *
    */
    class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
        ImageView currentImageView;

        public AudioCompletionListener(ImageView currentImageView) {
            this.currentImageView = currentImageView;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Acts only while playState is still set, so a clip stopped earlier by onPlay or
            // executeStop does not give up focus or reset the icon twice.
            if (playState) {
                playState = false;
                audioManagerUtil.abandonAudioFocus();
                stopAnimation(currentImageView);
            }
        }
    }
}
