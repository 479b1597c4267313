/*
 * Builds a paged grid of six upload actions: local file, document center, gallery, camera, voice
 * recording and video recording. Picking one starts the matching activity for a result, or opens
 * the document-center popup. The grid is built only after a background task started by the
 * constructor finishes. Its onPostExecute then runs initData on the UI thread, which fills
 * dataList, builds one GridView per page into the ViewPager, and sets up page dots. Item taps act
 * only when the TraceBottomMenuView passed in is null or has its attachment panel open. Counts
 * from setNum and the isImageFlg switch change the file names used and whether gallery and camera
 * taps are delegated.
 */
package com.oa8000.android.trace.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.RecordActivity;
import com.oa8000.android.common.activity.RecordVideoActivity;
import com.oa8000.android.common.activity.UploadDocCenterFileListAct;
import com.oa8000.android.common.activity.UploadFileListAct;
import com.oa8000.android.common.activity.UploadImageAttachments;
import com.oa8000.android.doc.model.DocCenterModel;
import com.oa8000.android.hrwork.manager.HrWorkManager;
import com.oa8000.android.menu.adapter.MainBottomViewPagerAdapter;
import com.oa8000.android.menu.model.MainBottomModel;
import com.oa8000.android.trace.adapter.TraceGridItermAdapter;
import com.oa8000.android.util.PopupWindows;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

public class UploadAttachmentsViewForTrace extends PopupWindows {

    private Activity activity;

    /**
     * Dimmed by setTransparentBackground and restored by setResumeBackground. Both do nothing when
     * this field is null.
     */
    public TextView linearBackLayout;

    private TextView coverTextView;

    private TraceBottomMenuView traceBottomMenuView;

    private ViewGroup outerMostLayout;
    /**
     * Static, so one list is shared by every instance.
     */
    public static List<DocCenterModel> docCenterModules;

    private ViewPager viewPager;         //存放网格的ViewPager容器
    private List<View> viewList;         //存储网格的List
    private int screenCount;             //网格界面的数量
    private List<MainBottomModel> dataList; //总的数据集合

    /**
     * Filled only when there are at least two pages, so it stays null with the six fixed items.
     */
    private ImageView[] dots;            //小圆点集合
    private int currentIndex;            //当前小圆点

    /**
     * Built once per instance from external storage, then App.APP_DIR_NAME, App.BASE_KEY and
     * "camera", separated by slashes. Camera shots are written here.
     */
    private final String picPath = Environment.getExternalStorageDirectory() + "/" + App.APP_DIR_NAME + "/" + App.BASE_KEY + "/camera";
    /**
     * Request code the local-file picker is started with. The calling activity receives it back in
     * its activity-result callback.
     */
    private int REQUEST_CODE_ATTACH_LOCAL_FILE = 2;
    public static int REQUEST_CODE_ATTACH_DOC_CENTER_FILE = 11;
    public int listCategory = 1;

    private int attachNumImag, attachNumVideo, attachNumVoice;
    /**
     * When true, gallery and camera taps are passed to changeImageOnClickInterface as "image" or
     * "camera" instead of launching their activities.
     */
    private boolean isImageFlg; // 标示 底部选择中照片与图库中是否显示一个按钮

    private GridView functionLayout;//网格内容view

    /**
     * Page size used both for the page count and to turn a page-relative tap position into a list
     * index.
     */
    private int NUMBER_PER_SCREEN = 8; // 每个网格显示的数量

    private ChangeImageOnClickInterface changeImageOnClickInterface;
    private AttachmentWithdrawViewInterface attachmentWithdrawViewInterface;

    /**
     * Receives "image" or "camera" when isImageFlg is set.
     */
    public interface ChangeImageOnClickInterface {
        void changImageOnClick(String type);
    }

    /**
     * Called before an action runs, so the host can close the attachment panel.
     */
    public interface AttachmentWithdrawViewInterface {
        void attachmentWithdrawView();
    }

    /**
     * Handed to each document-center popup when it is created, so it must be set before the
     * document item is tapped.
     */
    private UploadDocCenterFileListAct.UploadFileFromDocCenter uploadFileFromDocCenter;

    /**
     * Stores the views and the bottom menu, then starts ShortUITask. The grid appears only after
     * that task completes.
     */
    public UploadAttachmentsViewForTrace(Activity activity, TextView linearBackLayout, ViewGroup outerMostLayout, TextView coverTextView, TraceBottomMenuView traceBottomMenuView) {
        super(activity);
        this.activity = activity;
        this.linearBackLayout = linearBackLayout;
        this.outerMostLayout = outerMostLayout;
        this.coverTextView = coverTextView;
        this.traceBottomMenuView = traceBottomMenuView;
        // The task runs HrWorkManager.getAttendanceRank off the UI thread, and initData runs after
        // it.
        new ShortUITask().execute(new String[][]{});
    }

    /**
     * 描述：初始化
     */
    private void initData() {
        // The ViewPager and the dot layout are taken from the activity's layout, not from a view
        // owned by this class.
        viewPager = (ViewPager) activity.findViewById(R.id.view_pager);
        //初始化网格数据
        initDataList();
        //设置ViewPager数据
        addViewPager();
        //设置小圆点
        initDots();
    }

    /**
     * 描述：初始化网格数据
     */
    private void initDataList() {
        // The order of the entries matters: ItemClickListener maps indices 0 to 5 onto actions in
        // exactly this order.
        dataList = new ArrayList<MainBottomModel>();
        MainBottomModel mainBottomModel = new MainBottomModel(activity.getResources().getString(R.string.commonUploadLocal), R.drawable.trace_upload_local);
        dataList.add(mainBottomModel);
        MainBottomModel mainBottomModel2 = new MainBottomModel(activity.getResources().getString(R.string.commonUploadDoc), R.drawable.trace_upload_doc);
        dataList.add(mainBottomModel2);
        MainBottomModel mainBottomModel4 = new MainBottomModel(activity.getResources().getString(R.string.commonUploadPicture), R.drawable.trace_upload_img);
        dataList.add(mainBottomModel4);
        MainBottomModel mainBottomModel5 = new MainBottomModel(activity.getResources().getString(R.string.commonUploadPhoto), R.drawable.trace_upload_camera);
        dataList.add(mainBottomModel5);
        MainBottomModel mainBottomModel6 = new MainBottomModel(activity.getResources().getString(R.string.commonUploadVoice), R.drawable.trace_upload_voice);
        dataList.add(mainBottomModel6);
        MainBottomModel mainBottomModel7 = new MainBottomModel(activity.getResources().getString(R.string.commonUploadLocalVideo), R.drawable.trace_upload_video);
        dataList.add(mainBottomModel7);
    }

    /**
     * 添加ViewPager
     */
    public void addViewPager() {
        // Ceiling division. With 6 items and 8 per page, 6 % 8 is 6, not 0, so screenCount is 6 /
        // 8 + 1 = 1 page. With 16 items it would be exactly 2.
        screenCount = (dataList.size() % NUMBER_PER_SCREEN == 0) ? (dataList.size() / NUMBER_PER_SCREEN) : ((dataList.size() / NUMBER_PER_SCREEN) + 1);//计算出有多少页
        /*
         * 每一个View代表一个GridView 将GridView添加到List集合中去，最后传给MainBottomViewPagerAdapter适配器进行
		 * 显示
		 */
        viewList = new ArrayList<View>();
        // Each page gets its own GridView and its own listener that knows the page index.
        for (int i = 0; i < screenCount; i++) {
            viewList.add(getPagerViewItem(i));
        }
        //绑定适配器
        viewPager.setAdapter(new MainBottomViewPagerAdapter(viewList));
    }

    /**
     * 生成一页网格
     *
     * @param index:看是第几页
     * @return 返回一个GridView对象
     */
    public View getPagerViewItem(int index) {
        // Each call overwrites functionLayout, so it holds only the last page built.
        functionLayout = (GridView) View.inflate(activity, R.layout.main_grid_view, null);
        GridView gridView = (GridView) functionLayout.findViewById(R.id.main_grid_view);
        // Each row's height is the value from Util.getActiveHeight divided by 12, using integer
        // division.
        int itemHeight = Util.getActiveHeight(activity, true) / 12;
        //设置GridView的Adapter
        TraceGridItermAdapter adapter = new TraceGridItermAdapter(dataList, activity, itemHeight, screenCount, index, NUMBER_PER_SCREEN);
        // The adapter gets the whole list together with the page index and page size, so it can
        // work out which items belong to this page.
        gridView.setAdapter(adapter);
        //给GridView添加item的点击事件
        gridView.setOnItemClickListener(new ItemClickListener(index));
        adapter.notifyDataSetChanged();
        return gridView;
    }

    /**
     * 设置小圆点
     */
    public void initDots() {
        // Existing child ImageViews of dot_layout are reused by index, so that layout needs at
        // least as many children as there are pages.
        LinearLayout dotLinearLayout = (LinearLayout) activity.findViewById(R.id.dot_layout);
        // With a single page, no dots are shown and no page-change listener is registered.
        if (viewList.size() >= 2) {
            dots = new ImageView[viewList.size()];

            //循环设置小圆点
            for (int i = 0; i < viewList.size(); i++) {
                if (null != dotLinearLayout) {
                    // If dot_layout is missing, the array entries stay null, and the null check
                    // below skips highlighting.
                    dots[i] = (ImageView) dotLinearLayout.getChildAt(i);
                    dots[i].setVisibility(View.VISIBLE);
                    dots[i].setBackgroundResource(R.drawable.dot_normal);
                }
            }
            currentIndex = 0;
            if (dots[currentIndex] != null) {
                dots[currentIndex].setBackgroundResource(R.drawable.dot_focused);
            }
            //给ViewPager添加滑动事件
            viewPager.setOnPageChangeListener(new MainBottomOnPageChangeListener());
        }
    }

    /**
     * ViewPager翻页监听
     */
    private class MainBottomOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Only registered when there are two or more pages.
            setCurrentDot(position);
        }
    }

    /**
     * item点击的监听事件
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Index of the page whose grid this listener is attached to.
         */
        private int screenNo;

        public ItemClickListener(int screenNo) {
            this.screenNo = screenNo;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Dismisses the popup, then calls onDismiss directly so the background is restored at
            // once.
            dismiss();
            onDismiss();
            // Taps are ignored while the bottom menu's attachment panel is closed. They are always
            // handled when no bottom menu was passed in.
            if (null==traceBottomMenuView || traceBottomMenuView.isAttachmentFlg) {
                // 选择按钮出现时点击功能按钮，按钮消失
                if (attachmentWithdrawViewInterface != null) {
                    attachmentWithdrawViewInterface.attachmentWithdrawView();
                }

                // Turns the page-relative position into a dataList index. For example, a tap at
                // position 3 on page 0 gives 0 * 8 + 3 = 3, which starts the camera.
                int listPosition = screenNo * NUMBER_PER_SCREEN + position;// item位置
                switch (listPosition) {
                    case 0:
                        //上传本地文件
                        uploadLocalFuction();
                        break;
                    case 1:
                        //上传文档中心
                        uploadDocFuction();
                        break;
                    case 2:
                        //上传图库
                        if (!isImageFlg) {
                            // Launches the gallery picker only when isImageFlg is false. Otherwise
                            // the listener decides what happens, and nothing happens if it is
                            // unset.
                            uploadImageFuction();
                        } else {
                            if (changeImageOnClickInterface != null) {
                                changeImageOnClickInterface.changImageOnClick("image");
                            }
                        }
                        break;
                    case 3:
                        //调用相机
                        if (!isImageFlg) {
                            // Same choice as case 2, but for the camera and the "camera" key.
                            uploadCameraFuction();
                        } else {
                            if (changeImageOnClickInterface != null) {
                                changeImageOnClickInterface.changImageOnClick("camera");
                            }
                        }
                        break;
                    case 4:
                        //上传录音
                        uploadVoiceFuction();
                        break;
                    case 5:
                        //上传视频录制
                        uploadVideoFuction();
                        break;
                    default:
                        break;
                }
            }

        }
    }

    /**
     * 描述：设置选中的tip的背景
     *
     * @param selectedPosition
     */
    private void setCurrentDot(int selectedPosition) {
        // Ignores positions outside the page list and re-selection of the current dot. Otherwise
        // it swaps the highlighted drawable and records the new index.
        if (selectedPosition < 0 || selectedPosition > viewList.size() - 1
                || currentIndex == selectedPosition) {
            return;
        }
        dots[selectedPosition].setBackgroundResource(R.drawable.dot_focused);
        dots[currentIndex].setBackgroundResource(R.drawable.more_view_dot_normal);

        currentIndex = selectedPosition;
    }

    /**
     * 设置录音、视频、图片附件数量
     *
     * @param attachNumVoice
     * @param attachNumVideo
     * @param attachNumImag
     */
    public void setNum(int attachNumVoice, int attachNumVideo, int attachNumImag) {
        // The parameter order is voice, video, image, which is not the order of the assignments.
        // Each count is appended to the matching file name.
        this.attachNumImag = attachNumImag;
        this.attachNumVideo = attachNumVideo;
        this.attachNumVoice = attachNumVoice;
    }

    /**
     * Toggles whether gallery and camera taps are delegated. It can be called at any time because
     * it is read on each tap.
     */
    public void changeImagOnClick(boolean isImageFlg) {
        this.isImageFlg = isImageFlg;
    }

    /**
     * 方法描述：上传附件——上传本地按钮，点击事件
     */
    private void uploadLocalFuction() {
        // Sets UploadFileListAct's static MODE to single selection before starting it, so the
        // picker opens in that mode.
        UploadFileListAct.MODE = UploadFileListAct.Mode.MD_SINGLE_SELECT;
        Intent intent = new Intent();
        intent.setClass(activity, UploadFileListAct.class);
        activity.startActivityForResult(intent, REQUEST_CODE_ATTACH_LOCAL_FILE);
    }

    /**
     * 方法描述：图标加文字点击事件  文档点击事件
     */
    private void uploadDocFuction() {
        // 以popupWindow显示文档中心界面
        if (outerMostLayout instanceof LinearLayout) {
            // Builds the document-center popup with the outer layout cast to its concrete type.
            // Any other ViewGroup type opens nothing.
            UploadDocCenterFileListAct uploadDocCenterFileListAct = new UploadDocCenterFileListAct(
                    coverTextView, activity, (LinearLayout) outerMostLayout);
            uploadDocCenterFileListAct.setUploadFileFromDocCenter(uploadFileFromDocCenter);
        } else if (outerMostLayout instanceof RelativeLayout) {
            UploadDocCenterFileListAct uploadDocCenterFileListAct = new UploadDocCenterFileListAct(
                    coverTextView, activity, (RelativeLayout) outerMostLayout);
            uploadDocCenterFileListAct.setUploadFileFromDocCenter(uploadFileFromDocCenter);
        }

    }

    @Override
    public void onDismiss() {
        // Overrides the inherited dismiss callback to restore the background.
        setBackgroundResume(activity);
    }

    public void setUploadFileFromDocCenter(UploadDocCenterFileListAct.UploadFileFromDocCenter uploadFileFromDocCenter) {
        this.uploadFileFromDocCenter = uploadFileFromDocCenter;
    }

    public void setTransparentBackground() {
        if (null != linearBackLayout) {
            // Dims with black at 40% opacity.
            linearBackLayout.setBackgroundColor(Color.BLACK);
            linearBackLayout.setAlpha(0.4f);
        }

    }

    public void setResumeBackground() {

        if (null != linearBackLayout) {
            // Undoes setTransparentBackground: transparent color and full opacity.
            linearBackLayout.setBackgroundColor(Color.TRANSPARENT);
            linearBackLayout.setAlpha(1f);
        }

    }

    /**
     * 方法描述：图标加文字点击事件  图库点击事件
     */
    private void uploadImageFuction() {
        // The result comes back to the activity with Util.PICK_PHOTO_CODE.
        Intent intent = new Intent();
        intent.setClass(activity, UploadImageAttachments.class);
        activity.startActivityForResult(intent, Util.PICK_PHOTO_CODE);
    }


    /**
     * 方法描述：图标加文字点击事件  相机点击事件
     */
    private void uploadCameraFuction() {
        // The file name is the picture-file string followed by attachNumImag. For example, a count
        // of 2 gives that prefix followed by "2.jpeg" inside picPath.
        Util.takePhoto(activity, picPath, activity.getResources().getString(R.string.commonPictureFile) + attachNumImag + ".jpeg");
    }


    /**
     * 方法描述：图标加文字点击事件  录音点击事件
     */
    private void uploadVoiceFuction() {
        Intent intent = new Intent();
        intent.setClass(activity, RecordActivity.class);
        // Passes the audio-file string plus attachNumVoice as the "fileName" extra and uses
        // request code 500.
        intent.putExtra("fileName", activity.getResources().getString(R.string.commonAudioFile) + attachNumVoice);
        activity.startActivityForResult(intent, 500);
    }

    /**
     * 方法描述：图标加文字点击事件  视频点击事件
     */
    private void uploadVideoFuction() {
        Intent intent = new Intent();
        intent.setClass(activity, RecordVideoActivity.class);
        intent.putExtra("fileName", activity.getResources().getString(R.string.commonVideoFile) + attachNumVideo);
        // Passes the video-file string plus attachNumVideo as "fileName". The result is identified
        // by RecordVideoActivity.VIDEO_UPLOAD.
        activity.startActivityForResult(intent, RecordVideoActivity.VIDEO_UPLOAD);
    }

    /**
     * 方法描述：初始化数据
     */
    private class ShortUITask extends AsyncTask<String[], String[], String> {


        @Override
        protected String doInBackground(String[]... params) {
            // Runs on a background thread. The returned string is handed to onPostExecute.
            HrWorkManager hrWorkManager = new HrWorkManager(activity);
            return hrWorkManager.getAttendanceRank();
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the UI thread, so initData can touch views here. Until then,
            // viewPager, viewList and dataList are still null.
            super.onPostExecute(result);
            // 在这里初始化界面内容
            initData();

        }
    }

    /**
     * 修改图片 管理监听事件
     *
     * @param changeImageOnClickInterface
     */
    public void setChangeImageOnClickInterface(ChangeImageOnClickInterface changeImageOnClickInterface) {
        // Only consulted when isImageFlg is true.
        this.changeImageOnClickInterface = changeImageOnClickInterface;
    }

    /**
     * 方法描述：设置监听事件，主要是item点击时三级入口消失
     */
    public void setAttachmentWithdrawViewInterface(AttachmentWithdrawViewInterface attachmentWithdrawViewInterface) {
        // Called on every handled item tap, before the action runs.
        this.attachmentWithdrawViewInterface = attachmentWithdrawViewInterface;
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
