/*
 * Wires the attachment panel of the hosting activity. The constructor finds two rows of five
 * buttons in the activity's content view and registers itself as their click listener. onClick
 * routes each id to one of these: a screen started for a result, the camera, a document-center
 * picker, or a callback set by the caller. Counts passed through setNum become the suffix of
 * generated file names, and isImageFlg redirects image and camera clicks to a callback.
 * onlyUploadTheme swaps in a cover layout whose two buttons report through their own callback. A
 * document-center list hands the chosen category to the picker and slides the panel off screen by
 * the stored screen height.
 */
package com.oa8000.android.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.RecordActivity;
import com.oa8000.android.common.activity.RecordVideoActivity;
import com.oa8000.android.common.activity.UploadDocCenterFileListAct;
import com.oa8000.android.common.activity.UploadFileListAct;
import com.oa8000.android.common.activity.UploadImageAttachments;
import com.oa8000.android.common.adapter.UploadDocCenterFileAdapter;
import com.oa8000.android.doc.manager.DocManager;
import com.oa8000.android.doc.model.DocCenterModel;
import com.oa8000.android.doc.model.DocModel;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * View显示类
 *
 */
public class UploadAttachmentsView implements View.OnClickListener {

    /**
     * Screen height in pixels, read once in initData. The panel is moved to this y so it sits just
     * below the visible screen.
     */
    private int height;
    // 最外层布局
    private ViewGroup outerMostLayout;
    // 本地上传
    private int REQUEST_CODE_ATTACH_LOCAL_FILE = 2;
    // 文档中心上传附件
    public static int REQUEST_CODE_ATTACH_DOC_CENTER_FILE = 11;
    // 文档中心层收起标识
    private boolean isUpFlag = true;
    // 背景遮罩
    public TextView linearBackLayout;
    // 文档中心布局
    private LinearLayout docCenterLinearLayout;
    // 左右滑动布局
    private LinearLayout docCenterMenuLayout;
    // 文档中心列表
    public static List<DocCenterModel> docCenterModules;
    // listview数据
    private List<DocModel> docsList = new ArrayList<DocModel>();
    // 标签
    public int listCategory = 1;
    // 视频PATH
    private final String vedioPath = Environment
            .getExternalStorageDirectory()
            + "/"
            + App.APP_DIR_NAME
            + "/"
            + App.BASE_KEY
            + "/vedio";
    // 照片PATH
    private final String picPath = Environment
            .getExternalStorageDirectory()
            + "/"
            + App.APP_DIR_NAME
            + "/"
            + App.BASE_KEY
            + "/camera";
    //语音文件个数
    private int attachNumVoice;
    //视频文件个数
    private int attachNumVideo;
    //拍照文件个数
    private int attachNumImag;
    //fuction点击事件接口类
    private FuctionOnClickInterface fuctionOnClickInterface;
    //图片点击事件接口类
    private ChangeImageOnClickInterface changeImageOnClickInterface;
    //主题上传图片事件接口
    private OnlyUploadThemeImgInterface onlyUploadThemeImgInterface;
    //图片区别图标
    private boolean isImageFlg;
    //点击文档中心事件回调接口
    private UploadDocCenterFileListAct.UploadFileFromDocCenter uploadFileFromDocCenter;
    //上下文
    private Activity activity;

    /**
     * @param activity
     * @param linearBackLayout 背景
     *                         <p/>
     *                         整个页面布局
     */
    public UploadAttachmentsView(Activity activity, TextView linearBackLayout, ViewGroup outerMostLayout
            , TextView coverTextView) {
        // All four views are stored before initData runs. The activity's content view must already
        // contain the looked-up ids; otherwise findViewById returns null and the first setTag or
        // setOnClickListener call throws.
        this.activity = activity;
        this.linearBackLayout = linearBackLayout;
        this.outerMostLayout = outerMostLayout;
        this.coverTextView = coverTextView;
        // 初始化页面数据
        initData();
    }

    /**
     * The counts become name suffixes. With numImagFile 3, the photo name is the commonPictureFile
     * text plus "3.jpeg"; voice and video names get their count with no extension. The parameters
     * come in the order voice, video, image.
     */
    public void setNum(int numVoiceFile, int numVideoFile, int numImagFile) {
        //拍照文件个数
        attachNumImag = numImagFile;
        //视频文件个数
        attachNumVideo = numVideoFile;
        //语音文件个数
        attachNumVoice = numVoiceFile;
    }

    /**
     * true makes the image and camera buttons report "image" or "camera" to
     * ChangeImageOnClickInterface instead of opening the picker or camera.
     */
    public void changeImagOnClick(boolean bolimage) {
        isImageFlg = bolimage;
    }

    /**
     * 只显示上传主题界面
     */
    public void onlyUploadTheme() {
        // The theme buttons only respond after this call, since it is the only path that registers
        // their listeners.
        initDataForTheme();
    }

    /**
     * 初始化页面数据
     */
    private void initData() {
        // **********************************************************
        // 第一行
        // **********************************************************
        LinearLayout uploadLocalLayout = (LinearLayout) activity
                .findViewById(R.id.fir_first_img_layout);
        LinearLayout uploadDocLayout = (LinearLayout) activity
                .findViewById(R.id.fir_second_img_layout);
        LinearLayout uploadImgLayout = (LinearLayout) activity
                .findViewById(R.id.fir_third_img_layout);
        LinearLayout uploadCameraLayout = (LinearLayout) activity
                .findViewById(R.id.fir_forth_img_layout);
        LinearLayout fuctionLayout = (LinearLayout) activity
                .findViewById(R.id.fir_fifth_img_layout);
        // Tags identify the generic buttons to FuctionOnClickInterface. This one reports "more",
        // and the last three buttons of the second row report customOne, customTwo and
        // customThree.
        fuctionLayout.setTag("more");
        uploadLocalLayout.setOnClickListener(this);
        uploadDocLayout.setOnClickListener(this);
        uploadImgLayout.setOnClickListener(this);
        uploadCameraLayout.setOnClickListener(this);
        fuctionLayout.setOnClickListener(this);

        // **********************************************************
        // 第二行
        // **********************************************************
        LinearLayout uploadVoiceLayout = (LinearLayout) activity
                .findViewById(R.id.sec_first_img_layout);
        LinearLayout uploadVideoLayout = (LinearLayout) activity
                .findViewById(R.id.sec_second_img_layout);
        LinearLayout uploadLayoutOne = (LinearLayout) activity
                .findViewById(R.id.sec_third_img_layout);
        uploadLayoutOne.setTag("customOne");
        LinearLayout uploadLayoutTwo = (LinearLayout) activity
                .findViewById(R.id.sec_forth_img_layout);
        uploadLayoutTwo.setTag("customTwo");
        LinearLayout uploadLayoutThree = (LinearLayout) activity
                .findViewById(R.id.sec_fifth_img_layout);
        uploadLayoutThree.setTag("customThree");
        uploadVoiceLayout.setOnClickListener(this);
        uploadVideoLayout.setOnClickListener(this);
        uploadLayoutOne.setOnClickListener(this);
        uploadLayoutTwo.setOnClickListener(this);
        uploadLayoutThree.setOnClickListener(this);

        //*************************************************
        // 文档上传中心
        // 左右层
        docCenterLinearLayout = (LinearLayout) activity
                .findViewById(R.id.doc_center_upload_menu_layout);
        // 获取界面像素高度
        DisplayMetrics metric = new DisplayMetrics();
        // The height is read only once, so a later change in display size does not update the
        // off-screen offset.
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(metric);
        height = metric.heightPixels; // 屏幕高度（像素）
        //*************************************************
        // 上传界面
        docCenterMenuLayout = (LinearLayout) activity
                .findViewById(R.id.doc_center_bg_layout);

    }

    /**
     * 改变主题界面
     */
    private void initDataForTheme() {
        //原来主题界面
        LinearLayout uploadAttachmentLayout = (LinearLayout) activity
                .findViewById(R.id.upload_first_layout);
        //改变后的主题界面
        LinearLayout uploadAttachmentCoverLayout = (LinearLayout) activity.
                findViewById(R.id.upload_first_layout_cover);
        //隐藏原来主题界面
        uploadAttachmentLayout.setVisibility(View.GONE);
        //显示改变后的主题界面
        uploadAttachmentCoverLayout.setVisibility(View.VISIBLE);
        // These ids belong to the cover layout made visible just above.
        LinearLayout uploadImgLayout = (LinearLayout) activity
                .findViewById(R.id.upload_img_layout);
        LinearLayout uploadCameraLayout = (LinearLayout) activity
                .findViewById(R.id.upload_camera_layout);
        uploadImgLayout.setOnClickListener(this);
        uploadCameraLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id. The custom second-row buttons share the tag path with the more
        // button.
        switch (v.getId()) {
            // 本地文件
            case R.id.fir_first_img_layout:
                uploadLocalFuction();
                break;
            // 文档中心文件
            case R.id.fir_second_img_layout:
                uploadDocFuction();
                break;
            // 上传图片
            case R.id.fir_third_img_layout:
                // isImageFlg decides between the built-in flow and the callback. With the flag on
                // and no callback, the click does nothing.
                if (!isImageFlg) {
                    uploadImageFuction();
                } else {
                    if (changeImageOnClickInterface != null) {
                        changeImageOnClickInterface.changImageOnClick("image");
                    }
                }
                break;
            // 拍照
            case R.id.fir_forth_img_layout:
                if (!isImageFlg) {
                    uploadCameraFuction();
                } else {
                    if (changeImageOnClickInterface != null) {
                        changeImageOnClickInterface.changImageOnClick("camera");
                    }
                }
                break;
            // 跳转到更多功能page
            case R.id.fir_fifth_img_layout:
                moreFuction((String) v.getTag());
                break;
            // *******************************************************
            // 主题上传图片
            // *******************************************************
            case R.id.upload_img_layout:
                if (onlyUploadThemeImgInterface != null) {
                    onlyUploadThemeImgInterface.onlyUploadThemeImg("image");
                }
                break;
            case R.id.upload_camera_layout:
                if (onlyUploadThemeImgInterface != null) {
                    onlyUploadThemeImgInterface.onlyUploadThemeImg("camera");
                }
                break;
            case R.id.sec_first_img_layout:
                uploadVoiceFuction();
                break;
            case R.id.sec_second_img_layout:
                uploadVideoFuction();
                break;
            case R.id.sec_third_img_layout:
            case R.id.sec_forth_img_layout:
            case R.id.sec_fifth_img_layout:
                moreFuction((String) v.getTag());
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到更多功能page
     *
     * @param funcationTag 方法识别标签
     */
    private void moreFuction(String funcationTag) {
        // With no listener set, the click is dropped.
        if (fuctionOnClickInterface != null) {
            fuctionOnClickInterface.fuctionOnClick(funcationTag);
        }
    }

    /**
     * 上传本地文件
     */
    private void uploadLocalFuction() {
        // 改为单选模式
        UploadFileListAct.MODE = UploadFileListAct.Mode.MD_SINGLE_SELECT;
        // The mode is a static field, so single select stays set for any later opening of that
        // screen from anywhere.
        Intent intent = new Intent();
        // 跳转本地文件接口
        intent.setClass(activity, UploadFileListAct.class);
        // Request code 2 lets the caller's onActivityResult tell the local-file result apart.
        activity.startActivityForResult(intent, REQUEST_CODE_ATTACH_LOCAL_FILE);
    }

    /**
     * 上传文档文件
     */
    private void uploadDocFuction() {
        // Only LinearLayout and RelativeLayout roots are handled; any other ViewGroup makes this
        // click a no-op. The picker is not kept here and receives the current callback at each
        // click, so the callback should be set beforehand.
        if (outerMostLayout instanceof LinearLayout) {
            UploadDocCenterFileListAct uploadDocCenterFileListAct = new UploadDocCenterFileListAct(coverTextView, activity, (LinearLayout) outerMostLayout);

            uploadDocCenterFileListAct.setUploadFileFromDocCenter(uploadFileFromDocCenter);
        } else if (outerMostLayout instanceof RelativeLayout) {
            UploadDocCenterFileListAct uploadDocCenterFileListAct = new UploadDocCenterFileListAct(coverTextView, activity, (RelativeLayout) outerMostLayout);
            uploadDocCenterFileListAct.setUploadFileFromDocCenter(uploadFileFromDocCenter);
        }

    }

    public void setUploadFileFromDocCenter(UploadDocCenterFileListAct.UploadFileFromDocCenter uploadFileFromDocCenter) {
        this.uploadFileFromDocCenter = uploadFileFromDocCenter;
    }

    /**
     * 设置透明背景
     */
    public void setTransparentBackground() {
        // Black at 0.4 alpha dims the content behind the panel. A null view is skipped.
        if (linearBackLayout != null) {
            // 设置背景为黑色
            linearBackLayout.setBackgroundColor(Color.BLACK);
            // 设置透明度为0.4 alpha更改透明度
            linearBackLayout.setAlpha(0.4f);
        }
    }

    /**
     * 恢复背景
     */
    public void setResumeBackground() {
        // Undoes setTransparentBackground by restoring a transparent colour and full alpha.
        if (linearBackLayout != null) {
            // 设置背景透明
            linearBackLayout.setBackgroundColor(Color.TRANSPARENT);
            // 恢复不透明
            linearBackLayout.setAlpha(1f);
        }
    }

    /**
     * 上传图片
     */
    private void uploadImageFuction() {
        //上传图片界面
        Intent intent = new Intent();
        intent.setClass(activity,
                UploadImageAttachments.class);
        // Util.PICK_PHOTO_CODE is the request code under which the caller receives the picked
        // images.
        activity.startActivityForResult(intent,
                Util.PICK_PHOTO_CODE);
    }

    /**
     * 拍照
     */
    private void uploadCameraFuction() {
        // The photo goes under picPath on external storage, named with the commonPictureFile text,
        // the image count and .jpeg.
        Util.takePhoto(activity, picPath, activity
                .getResources().getString(
                        R.string.commonPictureFile)
                + attachNumImag + ".jpeg");
    }

    /**
     * 上传声音
     */
    private void uploadVoiceFuction() {
        Intent intent = new Intent();
        intent.setClass(activity, RecordActivity.class);
        intent.putExtra("fileName",
                activity.getResources().getString(
                        R.string.commonAudioFile)
                        + attachNumVoice);
        // Request code 500 identifies the voice recording result. The file name is the
        // commonAudioFile text plus the voice count.
        activity.startActivityForResult(intent,
                500);
    }

    /**
     * 上传录像
     */
    private void uploadVideoFuction() {
        Intent intent = new Intent();
        intent.setClass(activity,
                RecordVideoActivity.class);
        intent.putExtra("fileName",
                activity.getResources().getString(
                        R.string.commonVideoFile)
                        + attachNumVideo);
        // The video result comes back under RecordVideoActivity.VIDEO_UPLOAD. Its name is built
        // the same way as the voice name, from commonVideoFile and the video count.
        activity.startActivityForResult(intent,
                RecordVideoActivity.VIDEO_UPLOAD);
    }

    /**
     * 功能点击事件
     */
    public interface FuctionOnClickInterface {
        /**
         * tag is one of "more", "customOne", "customTwo" or "customThree", as set in initData.
         */
        public void fuctionOnClick(String tag);
    }

    public void setFuctionOnClickInterface(FuctionOnClickInterface fuctionOnClickInterface) {
        this.fuctionOnClickInterface = fuctionOnClickInterface;
    }

    /**
     * 图片点击事件
     */
    public interface ChangeImageOnClickInterface {
        /**
         * tag is "image" or "camera", depending on which first-row button was pressed.
         */
        public void changImageOnClick(String tag);
    }

    /**
     * 主题上传图片事件
     */
    public interface OnlyUploadThemeImgInterface {
        /**
         * tag is "image" or "camera", from the buttons of the cover layout.
         */
        public void onlyUploadThemeImg(String tag);
    }

    public void setChangeImageOnClickInterface(ChangeImageOnClickInterface changeImageOnClickInterface) {
        this.changeImageOnClickInterface = changeImageOnClickInterface;
    }

    public void setOnlyUploadThemeImgInterface(OnlyUploadThemeImgInterface onlyUploadThemeImgInterface) {
        this.onlyUploadThemeImgInterface = onlyUploadThemeImgInterface;
    }

    /**
     * 获取主题数组
     * 获取文档中心文件列表
     */
    private class RefreshDataTask extends AsyncTask<Void, Void, List<DocCenterModel>> {

        /**
         * Runs off the UI thread; the list DocManager returns may be null.
         */
        @Override
        protected List<DocCenterModel> doInBackground(Void... params) {
            // 调取文档中心列表实现
            DocManager docManager = new DocManager();
            // 获取文档中列表
            List<DocCenterModel> docList = docManager
                    .getDocumentCenterList();
            return docList;
        }

        @Override
        protected void onPostExecute(List<DocCenterModel> result) {
            super.onPostExecute(result);
            // 判断数据是否为空
            if (result != null) {
                // A null result leaves the previous rows and adapter untouched. Otherwise docsList
                // is cleared first, so repeated refreshes do not duplicate rows.
                docsList.clear();
                // 获取全局文档集合
                docCenterModules = result;
                // model实体类
                for (DocCenterModel docCenterModel : result) {
                    // docCenterModules is static and replaced wholesale, so all instances see the
                    // latest list. Each entry becomes a root-type DocModel in the same order,
                    // which keeps list positions aligned with docCenterModules.
                    DocModel docModel = new DocModel();
                    docModel.setName(docCenterModel.getName());
                    docModel.setType(DocModel.FileType.TYPE_ROOT);
                    docsList.add(docModel);
                }
                // 初始化文件列表
                initDocCenterList();
            }

        }

    }

    /**
     * 初始化左层ListView
     */
    private void initDocCenterList() {
        // Item项ListView
        ListView centerListView = (ListView) activity
                .findViewById(R.id.doc_center_listview);
        // listview初始化适配器
        UploadDocCenterFileAdapter uploadDocCenterFileAdapter = new UploadDocCenterFileAdapter(
                activity, docsList);
        // 设置FileView
        centerListView.setAdapter(uploadDocCenterFileAdapter);
        // 设置FileItem监听事件
        centerListView
                .setOnItemClickListener(new CenterListOnItemClickListener());
    }


    /**
     * 左层ListView监听事件
     */
    public class CenterListOnItemClickListener implements
            AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // position indexes the static docCenterModules through the row order built in
            // onPostExecute. The entry's type becomes listCategory and is sent as the listCategory
            // extra with request code 11.
            DocCenterModel docCenterModel = docCenterModules.get(position);
            listCategory = docCenterModel.getType();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("listCategory", listCategory);
            intent.putExtras(bundle);
            intent.setClass(activity,
                    UploadDocCenterFileListAct.class);
            // Launching and collapsing happen together: after the picker starts, the mask is
            // hidden, the panel moves to y equal to the screen height, the dimming is undone and
            // isUpFlag returns to true.
            activity.startActivityForResult(intent,
                    REQUEST_CODE_ATTACH_DOC_CENTER_FILE);
            // 界面消失
            linearBackLayout.setVisibility(View.GONE);
            // 隐藏界面
            docCenterLinearLayout.setY(height);
            // 恢复透明
            setResumeBackground();
            isUpFlag = true;
        }
    }

    /**
     * Assigned in the constructor although declared here. It is handed to the document-center
     * picker as its cover view.
     */
    private TextView coverTextView;

    private class BgOnClickListener implements
            View.OnClickListener {

        /**
         * Runs the same collapse steps as the item click but starts no screen: tapping the
         * background hides the mask, moves the panel below the screen and restores the background.
         */
        @Override
        public void onClick(View arg0) {
            // 界面消失
            linearBackLayout.setVisibility(View.GONE);
            // 隐藏界面
            docCenterLinearLayout.setY(height);
            // 恢复透明
            setResumeBackground();
            isUpFlag = true;
        }
    }


}
