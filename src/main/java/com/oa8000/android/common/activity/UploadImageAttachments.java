/*
 * Lets the user pick local JPEG and PNG images and returns their paths to the calling activity.
 * getImages starts a background MediaStore scan that groups images by parent folder and remembers
 * the folder with the most images. The scan then posts to mHandler, which on the UI thread shows
 * the first 30 files of that folder and builds the folder popup. Scrolling to the bottom pages in
 * 30 more files at a time through refush, and picking a folder in the popup replaces the grid
 * through selected. The save button joins the adapter's selection with ';' and returns it with
 * result code 100001.
 */
package com.oa8000.android.common.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.common.adapter.UploadImageFileAdapter;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.model.ImageModel;
import com.oa8000.android.common.view.AttachListView;
import com.oa8000.androidphone_8.R;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 功能：上传相片。
 */
public class UploadImageAttachments extends NewActForAttachments implements View.OnClickListener, AttachListView.AttachInterface, View.OnTouchListener, ImageDirPopWindow.OnImageDirSelected {

    /**
     * 文件夹路径集合
     */
    private HashSet<String> mDirPaths = new HashSet<>();
    /**
     * 图片总数
     */
    private int totalCount = 0;
    /**
     * 选择底部文件夹的控件消息方式
     */
    private TextView mChooseDir;
    /**
     * 选择底部文件夹的控件消息数
     */
    private TextView mImageCount;
    /**
     * 选择底部文件夹的弹出菜单的内容
     */
    private List<ImageModel> imageModels = new ArrayList<>();
    /**
     * 主页内容区域的列表
     */
    private GridView mGirdView;
    /**
     * 主页滚动视图
     */
    private ScrollView MainGridViewScroll;
    /**
     * 主页内容区域选择的每个项的图片处理对象
     */
    private UploadImageFileAdapter uploadImageAdapter ;
    /**
     * 每个文件夹最大的图片数量
     */
    private int mPicsSize;
    /**
     * 图片数量最多的文件夹
     */
    private File mImgDir;
    /**
     * 显示图片数量最多的文件夹中的前30张图片
     */
    private void showData()
    {
        // mImgDir stays null when the scan found no image with a parent folder, so the grid is
        // left without an adapter and only a toast is shown.
        if (mImgDir == null)
        {
            Toast.makeText(getApplicationContext(), R.string.commonUploadImageNoImage, Toast.LENGTH_SHORT).show();
            return;
        }
        // This lists the image files in the folder through the image filter. Unlike selected(), the
        // grid here is paged from this list.
        mImgs = Arrays.asList(mImgDir.list(new ImageFileNameFilter()));
        // countCurr marks the end of the loaded window in mImgs; refush moves it forward by 30
        // each time.
        countCurr = 30;
        // A folder with fewer than 30 files is loaded whole, e.g. 20 files adds indices 0..19
        // while countCurr stays 30; otherwise only indices 0..29 are copied.
        if( mImgs.size()<countCurr){
            for (int i = 0; i < mImgs.size(); i++)
            {
                String img = mImgs.get(i);
                mImgsCurr.add(img);
            }
            uploadImageAdapter = new UploadImageFileAdapter(getApplicationContext(), mImgsCurr, mImgDir.getAbsolutePath(), singleSelectFlg);
        } else {
            for (int i = 0; i < countCurr; i++)
            {
                String img = mImgs.get(i);
                mImgsCurr.add(img);
            }
            uploadImageAdapter = new UploadImageFileAdapter(getApplicationContext(), mImgsCurr, mImgDir.getAbsolutePath(), singleSelectFlg);
        }
        // The adapter wraps mImgsCurr itself, so later additions by refush appear after
        // notifyDataSetChanged without a new adapter.
        mGirdView.setAdapter(uploadImageAdapter);
    }

    /**
     * 主页区域列表的图片数据
     */
    private List<String> mImgs;
    /**
     * Exclusive upper index into mImgs of the files already copied into mImgsCurr, until refush
     * pushes it past the list size.
     */
    private int countCurr;
    /**
     * Appends the next page of up to 30 files from mImgs to mImgsCurr and redraws the grid;
     * AutoLoadListener calls it after a second idle stop at the bottom.
     */
    public void refush(){
        countCurr += 30;
        // When the new bound passes the end, copying stops at mImgs.size(). With 45 files,
        // countCurr goes 30 to 60 and indices 30..44 are added; a later call raises it to 90 and
        // the loop from 60 adds nothing.
        if(countCurr > mImgs.size()){
            for (int i = countCurr-30; i < mImgs.size(); i++)
            {
                String img = mImgs.get(i);
                mImgsCurr.add(img);
            }
        } else {
            for (int i = countCurr-30; i < countCurr; i++)
            {
                String img = mImgs.get(i);
                mImgsCurr.add(img);
            }
        }
        uploadImageAdapter.notifyDataSetChanged();
    }
    /**
     * 手机高度
     */
    private int mScreenHeight;
    /**
     * 弹出窗口
     */
    private ImageDirPopWindow mImageDirPopupWindow;
    /**
     * 加载进度条
     */
    private ProgressDialog mProgressDialog;
    /**
     * 列表区域
     */
    private LinearLayout mBottomLy;
    /**
     * 灰色背景
     */
    private TextView coverTextView;
    /**
     * 上传图片隐藏域
     */
    private LinearLayout uploadImageHidden;
    /**
     * 判断是否单选
     */
    private boolean singleSelectFlg;

    /**
     * 选择原图布局
     */
    private LinearLayout chooseOldImageLayout;
    /**
     * 选择原图
     */
    private TextView chooseOldImage;
    /**
     * Starts true and flips on each tap of the original-image row; its value goes back to the
     * caller as the "sendOldImageFlg" extra.
     */
    private boolean sendOldImageFlg = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below. singleSelectFlg is read before
        // getImages because showData passes it to every adapter, and the click listener is
        // attached after initView has assigned mBottomLy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_image_layout);
        coverTextView = (TextView) findViewById(R.id.cover_layout);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        mScreenHeight = outMetrics.heightPixels;
        singleSelectFlg = getIntent().getBooleanExtra("singleSelectFlg", false);
        initView();
        getImages();
        mBottomLy.setOnClickListener(new ShowAllImageOnClickListener());
        chooseOldImageLayout.setOnClickListener(this);
    }
    private void initView()
    {
        mGirdView = (GridView) findViewById(R.id.id_gridView);
        mGirdView.setOnScrollListener(new AutoLoadListener());
        mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
        mImageCount = (TextView) findViewById(R.id.id_total_count);
        mBottomLy = (LinearLayout) findViewById(R.id.id_bottom_ly);
        chooseOldImageLayout = (LinearLayout) findViewById(R.id.choose_old_image_layout);
        chooseOldImage = (TextView) findViewById(R.id.upload_old_image);

        navigationRelativeLayout = (RelativeLayout) findViewById(R.id.navigation);

        moduleNameTextView = (TextView) findViewById(R.id.module_name);
        moduleNameTextView.setText(R.string.commonUploadPicture);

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

        uploadImageHidden = (LinearLayout) findViewById(R.id.upload_image_hidden);
    }
    private void getImages()
    {
        // Without mounted external storage no scan runs, so mImageDirPopupWindow is never built
        // and the folder button does nothing.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            Toast.makeText(this, R.string.commonUploadImageNoStore, Toast.LENGTH_SHORT).show();
            return;
        }
        uploadImageHidden.setVisibility(View.VISIBLE);
        // The MediaStore query and folder listings run off the UI thread, and results come back
        // through mHandler.
        new Thread(new GetImageThread()).start();
    }
    class GetImageThread implements Runnable{

        @Override
        public void run() {
            String firstImage = null;
            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver mContentResolver = UploadImageAttachments.this.getContentResolver();
            // Selects rows whose MIME type is image/jpeg or image/png, ordered by DATE_MODIFIED
            // ascending.
            Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
            Log.e("TAG", mCursor.getCount() + "");
            while (mCursor.moveToNext())
            {
                //获取图片的路径
                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                Log.e("TAG", path);
                if(firstImage == null){
                    firstImage = path;
                }
                //获取该图片的父路径名
                File parentFile = new File(path).getParentFile();
                if (parentFile == null){
                    continue;
                }

                // Only the first image seen in each folder creates an ImageModel, and that image
                // becomes the folder's cover path; mDirPaths skips every later row from the same
                // folder.
                String dirPath = parentFile.getAbsolutePath();
                //利用一个HashSet防止多次扫描同一个文件夹
                if (mDirPaths.contains(dirPath))
                {
                    continue;
                }else
                {
                    mDirPaths.add(dirPath);

                }
                //初始化ImageModel

                ImageModel imageModel = new ImageModel();
                imageModel.setDir(dirPath);
                imageModel.setFirstImagePath(path);
                // The count comes from listing the folder on disk through ImageFileNameFilter, not
                // from the cursor, so it counts every file with a matching extension. A null
                // listing counts as 0.
                int picSize = parentFile.list(new ImageFileNameFilter()) == null ? 0
                        : parentFile.list(new ImageFileNameFilter()).length;
                totalCount += picSize;

                imageModel.setCount(picSize);
                imageModels.add(imageModel);
                // Strict comparison keeps the earliest folder on a tie, e.g. two folders of 12
                // images each leave mImgDir at the first one scanned.
                if (picSize > mPicsSize)
                {
                    mPicsSize = picSize;
                    mImgDir = parentFile;
                }
            }
            mCursor.close();
            // The folder set is only needed for de-duplication during this scan and is dropped
            // once the cursor is done.
            mDirPaths = null;
            // handleMessage does not check msg.what, so any message to this handler runs showData
            // and builds the popup.
            mHandler.sendEmptyMessage(0x0110);
        }
    }
    /**
     * Created in a field initializer while the activity is constructed on the main thread, so the
     * handler runs on the main looper and may touch views.
     */
    private Handler mHandler = new ImageCheckOverHandler(this);
    class ImageCheckOverHandler extends Handler {

        WeakReference<Activity> mActivityReference;

        public ImageCheckOverHandler(Activity activity) {
            mActivityReference= new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Hides the loading panel that getImages made visible, then fills the grid before
            // creating the popup from the finished imageModels list.
            uploadImageHidden.setVisibility(View.GONE);
            showData();
            // 为View绑定数据
            initListDirPopupWindw();
        }
    }
    /**
     * Visible page of file names backing the adapter built in showData; it grows in steps of 30
     * through refush.
     */
    private List<String> mImgsCurr = new ArrayList<>();
    /**
     * 初始化展示文件夹的popupWindw
     */
    private void initListDirPopupWindw()
    {
        // Popup height is 70% of the screen height, e.g. 1920 px gives 1344 px, at full width.
        mImageDirPopupWindow = new ImageDirPopWindow(LayoutInflater.from(getApplicationContext()).inflate(R.layout.upload_image_dir_list, null), ViewGroup.LayoutParams.MATCH_PARENT,

                (int) (mScreenHeight * 0.7), imageModels);

        mImageDirPopupWindow.setOnDismissListener(new ImageDirOnDismissListener());

        // 设置选择文件夹的回调
        mImageDirPopupWindow.setOnImageDirSelected(this);
    }
    class ShowAllImageOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // The popup exists only after the scan's handler message, so taps before then, or when
            // storage was unavailable, are ignored.
            if (mImageDirPopupWindow == null) {
                return;
            }
            mImageDirPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
            mImageDirPopupWindow.showAsDropDown(mBottomLy, 0, 0);
            // 设置背景颜色变暗
            coverTextView.setVisibility(View.VISIBLE);
            coverTextView.setAlpha(0.5f);
        }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves every touch event unconsumed.
        return false;
    }

    /**
     * 滚动条监听
     */
    class AutoLoadListener implements AbsListView.OnScrollListener{

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch(scrollState){
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // Paging needs two idle stops on the last item. The first stop records the
                    // position and screen y and shows a toast. A second stop at the same position
                    // and y calls refush.
                    if(view.getLastVisiblePosition() == (view.getCount() - 1)){ //如果滑动到了最下面,进行刷新
                        //判断是否到底
                        View v = view.getChildAt(view.getChildCount() - 1);
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);//获取在整个屏幕内的绝对坐标
                        int y = location[1];
                        // Both the position and the y coordinate must differ from the recorded
                        // values to count as a first stop; any mixed case falls through to the
                        // reset below.
                        if (view.getLastVisiblePosition() != getLastVisiblePosition && lastVisiblePositionY != y) {
                            if(mImgs.size()>countCurr){
                                //第一次翻到底
                                Toast.makeText(view.getContext(), getResources().getString(R.string.commonImageUploadLoading), 200).show();

                                //记录当前值
                                getLastVisiblePosition = view.getLastVisiblePosition();
                                lastVisiblePositionY = y;
                                // Breaking here leaves the switch before the reset, so the
                                // recorded position and y survive until the next idle event.
                                break;
                            }else{
                                //已全部加载
                                Toast.makeText(view.getContext(), getResources().getString(R.string.commonImageUploadLoadingOver), 500).show();
                                break;
                            }
                        } else if (view.getLastVisiblePosition() == getLastVisiblePosition && lastVisiblePositionY == y) {
                            // After refush the code falls through to the reset, so loading another
                            // page again needs a fresh pair of stops.
                            refush();
                        }
                    }
                    // Reached when the list is not at its last item, after a refush, or on a mixed
                    // match, which clears the stored stop.
                    getLastVisiblePosition = 0;
                    lastVisiblePositionY = 0;
                    break;
                case SCROLL_STATE_FLING:
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
        //上次最后一条可见的视图在adapter的位置
        private int getLastVisiblePosition = 0;
        private int lastVisiblePositionY = 0;

    }

    public void afterRemove() {
    }

    @Override
    public void fuctionOnClickDetail(String functionName) {

    }

    /**
     * 图片后缀名的过滤器
     */
    class ImageFileNameFilter implements
            FilenameFilter {
        @Override
        public boolean accept(File dir, String filename) {
            // Lower-casing makes the check case-insensitive, e.g. "IMG_1.JPEG" passes while
            // "a.gif" does not.
            filename = filename.toLowerCase();
            return filename.endsWith(".jpg") || filename.endsWith(".png")
                    || filename.endsWith(".jpeg");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_part_layout:
                // Clearing the adapter's selection on back keeps it from carrying into a later
                // screen that reads the same set.
                if (uploadImageAdapter != null) {
                    uploadImageAdapter.mSelectedImage.clear();
                }
                finish();
                break;
            case R.id.right_part:
                // With no adapter (no images found) the save button still returns an empty path
                // string.
                String path = "";
                if (uploadImageAdapter != null)
                {
                    // An empty selection shows a toast and keeps the screen open instead of
                    // returning.
                    if (uploadImageAdapter.mSelectedImage != null && uploadImageAdapter.mSelectedImage.size() == 0) {
                        Toast.makeText(UploadImageAttachments.this, R.string.commonAttachmentToChoose, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    List<String> hasSelectedImage = new ArrayList<>();
                    // The selection is copied before the adapter's set is cleared, so the join
                    // below uses the copy.
                    hasSelectedImage.addAll(uploadImageAdapter.mSelectedImage);
                    uploadImageAdapter.mSelectedImage.clear();

                    if (hasSelectedImage != null && !hasSelectedImage.isEmpty())
                    {
                        for (int i = 0; i < hasSelectedImage.size(); i++)
                        {
                            // Each path gets a trailing ';', e.g. /a/1.jpg and /a/2.jpg give
                            // "/a/1.jpg;/a/2.jpg;".
                            path = path + hasSelectedImage.get(i) + ";";
                        }
                    }
                    hasSelectedImage.clear();
                }
                Intent intent = this.getIntent();
                intent.putExtra("path", path);
                intent.putExtra("sendOldImageFlg", sendOldImageFlg);
                // The caller's own intent is returned with the added extras under result code
                // 100001.
                this.setResult(100001, intent);
                finish();
                break;
            case R.id.choose_old_image_layout:
                chooseSendOldImage();
                break;
            default:
                break;
        }
    }

    private void chooseSendOldImage() {
        // From the initial true, the first tap shows the selected drawable and sets the flag to
        // false; the next tap restores the unselected drawable and true.
        if (sendOldImageFlg) {
            chooseOldImage.setBackgroundResource(R.drawable.upload_image_selected);
            sendOldImageFlg = sendOldImageFlg ? false : true;
        } else {
            chooseOldImage.setBackgroundResource(R.drawable.upload_image_unselected);
            sendOldImageFlg = sendOldImageFlg ? false : true;
        }
    }

    @Override
    public void afterUploadImageOrAudio(List<AttachFileModel> upList) {
    }

    @Override
    protected void getExListEditContent(Intent dataStr) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here; repeated key events go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (uploadImageAdapter != null) {
                uploadImageAdapter.mSelectedImage.clear();
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void selected(ImageModel floder) {

        // Unlike showData, the whole folder listing is handed to the adapter without the 30-file
        // paging, and mImgsCurr and countCurr are left as they were.
        mImgDir = new File(floder.getDir());
        // A null listing, e.g. an unreadable folder, becomes an empty grid instead of failing in
        // Arrays.asList.
        if(mImgDir.list( new ImageFileNameFilter()) != null){
            mImgs = Arrays.asList(mImgDir.list( new ImageFileNameFilter()));
        } else {
            mImgs = new ArrayList<>();
        }

        uploadImageAdapter = new UploadImageFileAdapter(getApplicationContext(), mImgs, mImgDir.getAbsolutePath(), singleSelectFlg);
        mGirdView.setAdapter(uploadImageAdapter);
        mChooseDir.setText(floder.getName());
        // Dismissing fires ImageDirOnDismissListener, which removes the dimmed cover.
        mImageDirPopupWindow.dismiss();
    }
    /**
     * 弹出窗消失的监听类
     */
    private class ImageDirOnDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss()
        {

            // 恢复背景
            coverTextView.setVisibility(View.GONE);
            // Restores full opacity on the cover so it is ready to be dimmed again the next time
            // the popup opens.
            coverTextView.setAlpha(1.0f);
        }
    }
}
