/*
 * Abstract activity base that turns the results of album picks, camera shots, video and audio
 * recordings into uploads, and hands the resulting attachment models to the subclass through
 * afterUploadImageOrAudio. Local file picks already carry models and are passed on without an
 * upload. onActivityResult sets the shared flags isTakePhotoFlg, isImgOrAudioFlg and isVideo, then
 * either uploads at once (album) or shows a size confirmation dialog whose positive button calls
 * uploadImg. SpinnearProTask reads the file in the background and sends it to the file manager, in
 * chunks for images or in one call for audio and video, then on the UI thread parses the reply,
 * bumps the per-type counters and calls the subclass. The flags are read when a task finishes, not
 * when it starts, so they reflect the latest activity result.
 */
package com.oa8000.android.common.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.oa8000.android.App;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.view.AttachListView;
import com.oa8000.android.more.view.CustomFloatingView;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.SpinnerProgressTask;
import com.oa8000.android.util.UploadAttachmentsView;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

/**
 * 用于上传附件(相册、相机、拍照、录制、自定义的照片、本地文件)
 *
 */
public abstract class NewActForAttachmentsNormal extends NewActNormal implements UploadAttachmentsView.FuctionOnClickInterface {

    /**
     * Upload type codes passed to uploadImg and showAlertDialogForUpload; they only choose the
     * progress message.
     */
    private static final int VIDEO_INDEX = 3;//录像的action
    private static final int AUDIO_INDEX = 2;//音频
    private static final int PICTURE_INDEX = 1;//图片
    /**
     * 上传附件的linearLayout
     */
    protected LinearLayout attachmentMenuLayout;

    /**
     * Pixel height of attachmentMenuLayout, recorded by AnimOnGlobalLayoutListener; it stays 0
     * until testUploadHeight has run and a layout pass has finished, and then the "more" toggle
     * moves the menu by 0.
     */
    private int attachmentHeight;

    /**
     * True while the attachment menu is shifted up; each "more" tap in fuctionOnClick flips it.
     */
    private boolean isUpFlg;

    protected CustomFloatingView moreOperationTextView;

    /**
     * 上传附件的listView
     */
    protected AttachListView attachListView;

    /**
     * 是否为拍照
     */
    protected boolean isTakePhotoFlg;

    /**
     * 是否为视频
     */
    protected boolean isVideo;
    /**
     * 判断是音频还是图片
     */
    protected boolean isImgOrAudioFlg;

    /**
     * 添加附件数(录音)
     */
    protected int attachNumVoice = 1;
    /**
     * 添加附件数(录像)
     */
    protected int attachNumVideo = 1;
    /**
     * 添加附件数(照片)
     */
    protected int attachNumImag = 1;

    protected UploadAttachmentsView uploadAttachmentsView;

    /**
     * Name of the scaled image copy under shortImgPath; set in doSingleUpload and read again after
     * the upload to delete that copy.
     */
    private String shortImgName;

    /**
     * 录像上传路径
     */
    private final String vedioPath = Environment.getExternalStorageDirectory() + "/" + App.APP_DIR_NAME + "/" + App.BASE_KEY + "/vedio";

    /**
     * Camera output directory; the TAKE_PHOTO branch rebuilds the photo path from it, the
     * picture-file string and attachNumImag.
     */
    protected final String picPath = Environment.getExternalStorageDirectory() + "/" + App.APP_DIR_NAME + "/" + App.BASE_KEY + "/camera";

    private String shortImgPath = Environment.getExternalStorageDirectory() + "/" + App.APP_DIR_NAME + "/" + App.BASE_KEY + "shortimg/";

    /**
     * Request code for the local file picker, whose result carries ready attachment models under
     * "attachments".
     */
    public static final int REQUEST_CODE_ATTACH_LOCAL_FILE = 0x02;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 上传图像，语音及视频
     *
     * @param imgOrAudio for true:上传图片，false:上传其他(语音以及视频)
     * @param upLoadType 上传文件的类型，其中1：图片，2：语音，3：视频
     */
    public void uploadImg(String url, boolean imgOrAudio, long fileSize, int upLoadType) {
        // Maps the type code to a message, e.g. 3 gives the video-uploading text; any other code
        // leaves 0 as the message resource.
        int imageOrAudio = 0;
        if (upLoadType == PICTURE_INDEX) {
            imageOrAudio = R.string.commonImgUpLoading;
        } else if (upLoadType == AUDIO_INDEX) {
            imageOrAudio = R.string.commonAudioUploading;
        } else if (upLoadType == VIDEO_INDEX) {
            imageOrAudio = R.string.commonVedioUploading;
        }
        SpinnearProTask spinTask = new SpinnearProTask(this, imageOrAudio, R.string.commonWait);
        spinTask.url = url;
        spinTask.imgOrAudio = imgOrAudio;
        spinTask.fileSize = fileSize;
        spinTask.execute();
    }

    /**
     * 上传拍照或相册图片
     *
     * @param imgOrAudio 为true，是上传图片
     */
    public void uploadImg(String url, boolean imgOrAudio, boolean sendOldImageFlg) {
        // Album overload: fileSize stays 0, which the image branch never reads, and
        // sendOldImageFlg true makes the task send a downscaled copy instead of the file itself.
        int imageOrAudio = R.string.commonImgUpLoading;
        SpinnearProTask spinTask = new SpinnearProTask(this, imageOrAudio, R.string.commonWait);

        spinTask.url = url;
        spinTask.imgOrAudio = imgOrAudio;
        spinTask.sendOldImageFlg = sendOldImageFlg;
        spinTask.execute();
    }

    /**
     * 自定义AsnycTask
     */
    class SpinnearProTask extends SpinnerProgressTask<Void, String> {

        /**
         * Local path of the file to send; it is also passed to the server as the path argument,
         * even when a scaled copy is read.
         */
        String url;
        /**
         * 上传图片时，对文件进行压缩
         */
        boolean sendOldImageFlg;
        /**
         * true上传图片orfalse上传音频
         */
        boolean imgOrAudio;
        /**
         * 上传文件的大小
         */
        long fileSize;

        public SpinnearProTask(Context context, int messageResourcId, int titleResourceId) {
            super(context, messageResourcId, titleResourceId);
        }

        @Override
        protected String doInBackground(Void... params) {
            String imgStr = null;
            // Any exception from doSingleUpload is dropped here and turns into null, which
            // onPostExecute reports as an upload failure.
            try {
                imgStr = doSingleUpload();
            } catch (Exception e) {
            }
            return imgStr;
        }

        /**
         * 附件的上传
         *
         * @return 上传之后的返回值，上传失败则返回为null
         * @throws IOException
         */
        private String doSingleUpload() throws IOException {
            String imgStr = null;
            int nRead;
            // Image chunks land in this buffer; each pass sends the first nRead bytes, with nRead
            // passed as the length.
            byte[] data = new byte[App.DEFAULT_FILE_SEGMENT_SIZE];

            String path = url;
            FileInputStream fis;
            if (sendOldImageFlg) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                // The first decode only reads dimensions; the second, with inSampleSize 2, halves
                // width and height, e.g. 4000x3000 becomes 2000x1500.
                options.inJustDecodeBounds = true;
                Bitmap bitmap = BitmapFactory.decodeFile(url, options);
                // 缩放因子
                int scale = 2;
                options.inSampleSize = scale;
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(url, options);

                // The copy keeps the source name, e.g. "/dir/a.jpg" gives "a.jpg".
                int position = url.lastIndexOf("/");
                shortImgName = url.substring(position + 1, url.length());

                // The copy is a JPEG at quality 50, and the stream opened next reads that copy
                // rather than the original.
                saveBitmap2file(bitmap, shortImgPath + shortImgName);

                fis = new FileInputStream(shortImgPath + shortImgName);
            } else {
                fis = new FileInputStream(path);
            }

            FileInputStream fisAudio = null;
            Intent intent = getIntent();
            // The "currentFiles" extra of the starting Intent goes with every image chunk.
            String currentFileJSONStr = intent.getStringExtra("currentFiles");
            // Empty for the first chunk; after each successful reply it holds that reply's
            // writeToPath for the next chunk.
            String writeToPath = "";
            //有一个上传失败，全部上传失败。
            try {
                //不确定大小  没有上传完毕 暂时分批上传
                while (!isCancelled() && (nRead = fis.read(data)) != -1) {
                    // The cancel check runs before every read, so a cancelled task stops sending
                    // further chunks; if nothing was sent, imgStr stays null, the parse below
                    // throws and the method returns null.
                    if (imgOrAudio) {
                        imgStr = getFileManager().uploadFile(data, "dat", currentFileJSONStr, path, writeToPath, nRead);
                    } else {

                        // For audio and video the outer read only proves the file is not empty;
                        // the whole file is then read again from a fresh stream into a buffer of
                        // fileSize bytes and sent in one call.
                        byte[] dataAudio;
                        dataAudio = new byte[(int) fileSize];
                        fisAudio = new FileInputStream(path);
                        nRead = fisAudio.read(dataAudio);
                        if (nRead == -1) {
                            break;
                        }
                        // E.g. "/x/rec1.amr" gives suffix "amr" and name "rec1".
                        String fileSuffix = path.substring(path.lastIndexOf(".") + 1);
                        String fileName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                        imgStr = getFileManager().uploadFileForAudio(dataAudio, fileSuffix, fileName, "");

                    }

                    // A null reply or the literal text "null" ends the upload with null; the
                    // finally block still closes the streams.
                    if ((imgStr != null) && (!imgStr.equals("null"))) {
                        // 记录服务器返回的写入路径，供下一批续传
                        JSONObject jsonObjectForTempPath = new JSONObject(imgStr);
                        writeToPath = Util.getJasonValue(jsonObjectForTempPath, "writeToPath", "");
                    } else {
                        return null;
                    }
                    // Audio and video go up whole in one call, so the loop ends here.
                    if (!imgOrAudio) {
                        break;
                    }
                }
                // 上传完毕，取服务器返回的文件名
                JSONObject jsonObjectForFileName = new JSONObject(imgStr);
                // If the last reply has a non-empty uploadFileNameAry, that value is returned;
                // otherwise the whole JSON of the last reply is returned.
                if (!"".equals(Util.getJasonValue(jsonObjectForFileName, "uploadFileNameAry", ""))) {
                    imgStr = Util.getJasonValue(jsonObjectForFileName, "uploadFileNameAry", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                imgStr = null;
            } finally {
                // fis is always assigned before the try, so it can be closed unconditionally here;
                // closing in finally releases both streams on errors too.
                fis.close();
                if (fisAudio != null) {
                    fisAudio.close();
                }
            }
            // The scaled copy is removed once this point is reached, whether the last reply was
            // parsed or the catch ran.
            if (sendOldImageFlg) {

                File file = new File(shortImgPath + shortImgName);
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            }
            return imgStr;
        }

        @Override
        protected void onPostExecute(String imgStr) {
            super.onPostExecute(imgStr);
            List<AttachFileModel> attachList = null;
            // Null covers both failed and empty uploads; the toast stays for 3000 ms and the
            // subclass is not called.
            if (imgStr == null) {
                CommToast.show(NewActForAttachmentsNormal.this, R.string.commonAttachUploadFailure, 3000);
            } else {
                // Images use the plain JSON parser, audio and video the base64-decoding one; only
                // camera photos raise attachNumImag, so album picks leave the next camera file
                // number unchanged.
                if (isImgOrAudioFlg) {
                    attachList = Util.getFileListByJSONStr(imgStr);
                    if (isTakePhotoFlg) {
                        attachNumImag++;
                    }
                } else {
                    attachList = Util.getFileListByJSONObjectForDecodeBase64String(imgStr);
                    if (isVideo) {
                        attachNumVideo++;
                    } else {
                        attachNumVoice++;
                    }
                }
                if (uploadAttachmentsView != null) {
                    // All three counters are pushed together, so the view always gets the current
                    // value of each.
                    uploadAttachmentsView.setNum(attachNumVoice, attachNumVideo, attachNumImag);
                }
                //调用上传图片后的处理方法
                afterUploadImageOrAudio(attachList);
            }
        }
    }

    /**
     * 图片上传之后的处理
     */
    public abstract void afterUploadImageOrAudio(List<AttachFileModel> attachList);

    /**
     * 布局完成后记录附件菜单的高度
     */
    private class AnimOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * The listener removes itself, so each testUploadHeight call records the height once.
         */
        @Override
        public void onGlobalLayout() {
            //移除globalLayout事件，避免重复回调
            attachmentMenuLayout.getViewTreeObserver().removeGlobalOnLayoutListener(
                    this);
            attachmentHeight = attachmentMenuLayout.getHeight();
        }
    }

    /**
     * attachmentMenuLayout must already be assigned before this is called.
     */
    protected void testUploadHeight() {
        ViewTreeObserver observer = attachmentMenuLayout.getViewTreeObserver();
        NewActForAttachmentsNormal.AnimOnGlobalLayoutListener l = new NewActForAttachmentsNormal.AnimOnGlobalLayoutListener();
        observer.addOnGlobalLayoutListener(l);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 调用父类的onActivityResult方法，使父类接收到数据的能力
        super.onActivityResult(requestCode, resultCode, data);

        // The local picker's models go straight to the subclass without upload; resultCode is not
        // checked, and a null Intent or missing extras does nothing.
        if (requestCode == REQUEST_CODE_ATTACH_LOCAL_FILE) {
            if (data != null) {
                if (data.getExtras() != null) {
                    List<AttachFileModel> attachFileModels = data
                            .getExtras().getParcelableArrayList("attachments");
                    afterUploadImageOrAudio(attachFileModels);
                }
            }
        } else if (requestCode == Util.PICK_PHOTO_CODE) { //相册
            //点击取消按钮或出现异常时，data都为null
            if (null != data && resultCode != RESULT_CANCELED) {
                isTakePhotoFlg = false;
                isImgOrAudioFlg = true;
                isVideo = false;
                // "path" may hold several paths joined by ';', e.g. "a.jpg;b.jpg" starts two
                // separate tasks, with no size dialog.
                String pathList = data.getStringExtra("path");
                boolean sendOldImageFlg = data.getBooleanExtra("sendOldImageFlg", false);
                if (null != pathList) {
                    String[] pathArray = pathList.split(";");
                    if (null != pathArray && pathArray.length > 0) {
                        for (int i = 0; i < pathArray.length; i++) {
                            String path = pathArray[i];
                            uploadImg(path, isImgOrAudioFlg, sendOldImageFlg);
                        }
                    }
                }
            }
        } else if (requestCode == Util.TAKE_PHOTO_CODE) { //拍照
            // With attachNumImag 3 this gives picPath + "/" + the picture-file string + "3.jpeg".
            String fullPath = picPath + "/" + getResources().getString(R.string.commonPictureFile) + attachNumImag + ".jpeg";
            File file = new File(fullPath);

            // The leftover file is removed so it does not stay under picPath.
            if (resultCode == RESULT_CANCELED) {
                // 删除文件
                if (file.exists()) {
                    file.delete();
                }
            } else {
                isTakePhotoFlg = true;
                isImgOrAudioFlg = true;
                isVideo = false;

                // file.length() is the size shown in the dialog; it is 0 if the file does not
                // exist.
                showAlertDialogForUpload(fullPath, isImgOrAudioFlg, file.length(), PICTURE_INDEX);
            }

        } else if (requestCode == RecordVideoActivity.VIDEO_UPLOAD) { //录像
            // Path and size come from static getters on RecordVideoActivity; this branch does not
            // check resultCode.
            String fullPath = RecordVideoActivity.getVideoPath();
            Long size = RecordVideoActivity.getVideoSize();

            isImgOrAudioFlg = false;
            isVideo = true;
            showAlertDialogForUpload(fullPath, isImgOrAudioFlg, size, VIDEO_INDEX);
        } else if (requestCode == 500) { //录音
            // Audio recording result: the AMR path and size come from RecordActivity's static
            // getters.
            isImgOrAudioFlg = false;
            isVideo = false;
            showAlertDialogForUpload(RecordActivity.getAmrPath(), isImgOrAudioFlg, RecordActivity
                    .getAmrSize(), AUDIO_INDEX);
        } else if (resultCode == RESULT_OK && null != data && null != data.getExtras() && "SelectionActivity".equals(data.getExtras().getString(
                "activityType"))) {
            // The subclass reads the selection first; the two selection extras are then removed
            // from this Intent so later reads of it don't see them.
            getExListEditContent(data);
            data.removeExtra("selectionIdStr");
            data.removeExtra("selectionNameStr");
        }
    }

    /**
     * 上传确认弹窗
     *
     * @param imgOrAudio 为true代表是添加图片，为false代表是添加录音或者视频
     * @param upLoadType 上传文件的类型，其中1：图片，2：语音，3：视频
     */
    public void showAlertDialogForUpload(String url, boolean imgOrAudio, long fileSize, int upLoadType) {
        // The negative button only dismisses; the positive one starts uploadImg with the same
        // path, size and type.
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle(R.string.commonAlert);
        ab.setMessage(this.getResources().getString(R.string.commonFileSizeIs) + getSize(fileSize) + this.getResources().getString(R.string.commonSureToContinue));
        ab.setPositiveButton(this.getResources().getString(R.string.commonContinue), new DialogListener(url, imgOrAudio, fileSize, true, upLoadType));
        ab.setNegativeButton(this.getResources().getString(R.string.commonCancel), new DialogListener(url, imgOrAudio, fileSize, false, upLoadType));
        ab.create();
        ab.show();
    }

    /**
     * 取到文件大小
     */
    public String getSize(long lSize) {
        // Thresholds are binary: 500 gives "(500.0B)", 1536 gives "(1.5KB)", 3145728 gives
        // "(3.0MB)"; String.format uses the default locale, so the decimal mark may be a comma.
        double size = lSize;
        double str;
        String mSize = "";                //文件长度
        if (size >= 1024 * 1024) {
            str = size / (1024 * 1024);
            mSize = "(" + String.format("%.1f", str) + "MB)";
        } else if (size >= 1024) {
            str = size / (1024);
            mSize = "(" + String.format("%.1f", str) + "KB)";
        } else {
            str = size;
            mSize = "(" + String.format("%.1f", str) + "B)";
        }
        return mSize;
    }

    class DialogListener implements DialogInterface.OnClickListener {
        /**
         * Chooses between the two buttons: true uploads on click, false only dismisses.
         */
        boolean isYes;
        String url;

        boolean imgOrAudio;
        long fileSize;
        /**
         * 上传文件的类型，其中1：图片，2：语音，3：视频
         */
        private int upLoadType;

        public DialogListener(String url, boolean imgOrAudio, long fileSize, boolean isYes, int upLoadType) {
            this.isYes = isYes;
            this.url = url;
            this.imgOrAudio = imgOrAudio;
            this.fileSize = fileSize;
            this.upLoadType = upLoadType;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (isYes) {
                uploadImg(url, imgOrAudio, fileSize, upLoadType);
            }
            dialog.dismiss();
        }

    }

    /**
     * 保存bitmap到本地
     *
     * @param bitmap
     */
    static boolean saveBitmap2file(Bitmap bitmap, String fullPath) {
        // Writes a JPEG at quality 50 and returns the result of compress, or false when the file
        // cannot be created or opened.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 50;

        // E.g. "/sd/app/shortimg/a.jpg" splits into directory "/sd/app/shortimg" and name "a.jpg".
        int position = fullPath.lastIndexOf("/");
        String filePath = fullPath.substring(0, position);
        String fileName = fullPath.substring(position + 1, fullPath.length());

        File file = new File(fullPath);
        if (file.exists()) {
            file.delete();
        }

        File filePathDir = new File(filePath);
        if (!filePathDir.exists()) {
            filePathDir.mkdirs();
        }

        File picFile = new File(filePathDir, fileName);

        if (!picFile.exists()) {
            try {
                picFile.createNewFile();
            } catch (IOException e) {
                Log.e("TAG", "Exception: " + Log.getStackTraceString(e));
                e.printStackTrace();
                return false;
            }
        }

        FileOutputStream stream = null;
        try {
            // The stream opens in append mode, but any old file was deleted above, so writing
            // starts on an empty file.
            stream = new FileOutputStream(picFile, true);
        } catch (FileNotFoundException e1) {
            Log.e("TAG", "Exception: " + Log.getStackTraceString(e1));
            e1.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        try {
            return bitmap.compress(format, quality, stream);
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void fuctionOnClick(String tag) {
        // The soft keyboard is hidden first; for "more" the 100 ms pause runs on the calling
        // thread before the menu animates.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (imm.isActive() && getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                if (tag != null && tag.equals("more"))//当为更多按钮时，稍作停顿等待软键盘收起
                {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (tag != null && tag.equals("more")) {
            // Moving up shifts the menu by half its height, e.g. 400 px gives translationY -200,
            // and moves the floating view from 502 dp to 452 dp; moving down reverses both.
            if (isUpFlg) {
                attachmentMenuLayout.animate().translationY(0);
                if (moreOperationTextView != null) {
                    moreOperationTextView.animate().y(Util.dip2px(this, 502));
                }
                isUpFlg = false;
            } else {
                attachmentMenuLayout.animate().translationY(-attachmentHeight / 2);
                if (moreOperationTextView != null) {
                    moreOperationTextView.animate().y(Util.dip2px(this, 452));
                }
                isUpFlg = true;
            }
        }
        // Every tag reaches the subclass, including "more" and null, after any menu toggle.
        fuctionOnClickDetail(tag);

    }

    /**
     * Called at the end of each fuctionOnClick, after the keyboard is hidden and the menu toggled.
     */
    public abstract void fuctionOnClickDetail(String tag);


    /**
     * 上传json字符串的方法
     */
    protected String getUpFileJSON(List<AttachFileModel> models) {
        // Serializes the models into the JSON array string the upload form sends.
        String upFile = Util.getFileJSONArrayString(models);
        return upFile;
    }


    /**
     * 设置获取选框列表结果
     *
     * @param data
     */
    protected abstract void getExListEditContent(Intent data);
}
