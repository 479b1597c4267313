/*
 * Shows one meeting room's details and its bookings for a chosen day, and lets a permitted user
 * delete the room. On creation it reads the room id and permission map from the launching intent,
 * builds a header view, and starts a background task that loads the room. When that load succeeds,
 * it fills the header and starts a second task that loads the day's occupancy into the list, with
 * the header handed to the adapter as extra views. The date label, the previous and next buttons
 * and a date picker all update the shared pickDateymdStr and reload occupancy for it. Deleting
 * goes through a confirm prompt and a background delete, and leaving through doBack returns a
 * result whose returnFlag is either refresh or delete.
 */
package com.oa8000.android.meeting.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.DetailAct;
import com.oa8000.android.common.model.ObjectModel;
import com.oa8000.android.common.model.SerializableMap;
import com.oa8000.android.meeting.adapter.MeetingRoomDetailAdapter;
import com.oa8000.android.meeting.manager.MeetingManager;
import com.oa8000.android.meeting.model.MeetingModel;
import com.oa8000.android.meeting.model.MeetingRoomModel;
import com.oa8000.android.model.BottomModel;
import com.oa8000.android.util.BottomMenu;
import com.oa8000.android.util.DateTimePickDialogUtil;
import com.oa8000.android.util.OaPubDateManager;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会议室详情的页面
 */
public class MeetingRoomDetailActivity extends DetailAct implements
        View.OnClickListener, DateTimePickDialogUtil.DateTimePickSureClickInterface {
    public BottomMenu bottomMenu;
    /**
     * Date helper that gives today's string and steps a date by one day in either direction.
     */
    private OaPubDateManager oaPubDateManager = new OaPubDateManager();
    private MeetingManager meetingManager;
    private ListView meetingRoomDetailListView;
    /**
     * Header views passed to the adapter; only the inflated top part is added, once, in
     * initMeetingRoomDetailTopPart.
     */
    private List<LinearLayout> detailLayout = new ArrayList<LinearLayout>();
    private TextView roomNameTextView;
    private TextView roonManagerTextView;
    private TextView roomCapacityTextView;
    private TextView allowUsersTextView;
    private TextView roomMemoTextView;
    private TextView roomDescTextView;
    private TextView datePicKTxtView;
    private View marginBottomView;
    private LinearLayout detailInfoLayout;
    /**
     * Tracks whether the extra-info block is expanded; it starts false, so the first tap on its
     * title shows the block.
     */
    private boolean detailInfoShowFlag;
    private ImageView detailInfoShowOrHideImage;
    // 会议室id
    private String meetingRoomId = "";
    // 默认选择今天
    private String pickDateymdStr = oaPubDateManager.getTodayFormat();
    private LinearLayout lastdaylayout;
    private LinearLayout forwardlayout;
    // 会议室实体类
    private MeetingRoomModel meetingRoomModel;
    // 会议室占用信息列表
    private List<MeetingModel> meetingModelList;
    // 会议室占用信息adapter
    private MeetingRoomDetailAdapter meetingRoomDetailAdapter;

    /**
     * Permission flags keyed by function code, replaced in init by the map from the intent; an
     * action is offered only when its key has a true rank flag.
     */
    protected Map<String, ObjectModel> rankFlgMap = new HashMap<String, ObjectModel>();

    /**
     * Mark of the delete bottom-menu item, and the returnFlag value sent back after a successful
     * delete.
     */
    private String DELETE_FLAG = "delete";

    /**
     * returnFlag value for every other exit; doBack also forces it while the loading view is
     * visible.
     */
    private String REFRESH_FLAG = "refresh";

    /**
     * True while the room name is expanded to several lines; tapping the name toggles it.
     */
    private boolean showTitleFlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_room_detail);
        // 初期化旋转圆
        super.initLoadingView();
        // init must run first, because initBottomData reads rankFlgMap, marginBottomView and
        // changeBottomLinearLayout, and init assigns all three.
        init();

        initBottomData();

    }

    /**
     * 初期化页面
     */
    private void init() {
        // 取得会议室id
        meetingRoomId = getIntent().getStringExtra("roomId");

        // The launching intent must carry a SerializableMap under rankFlgMap, or serMap is null
        // and the getMap call throws.
        SerializableMap serMap = (SerializableMap) getIntent().getSerializableExtra("rankFlgMap");
        rankFlgMap = serMap.getMap();
        // 标题栏
        navigationRelativeLayout = (RelativeLayout) this
                .findViewById(R.id.navigation);
        moduleNameTextView = (TextView) this.findViewById(R.id.module_name);
        // 设置标题
        moduleNameTextView.setText(R.string.meetingRoomView);
        pullDownImageView = (ImageView) this.findViewById(R.id.pull_down);
        pullDownImageView.setVisibility(View.GONE);
        // 左上角
        leftPartImageView = (ImageView) this.findViewById(R.id.left_part_img);
        leftPartImageView.setVisibility(View.VISIBLE);
        leftPartImageView.setImageResource(R.drawable.left_back);

        leftPartLinearLayout = (LinearLayout) this.findViewById(R.id.left_part_layout);
        leftPartLinearLayout.setOnClickListener(this);

        meetingRoomDetailListView = (ListView) this.findViewById(R.id.meeting_room_detail_listview);
        meetingRoomDetailListView.setOnScrollListener(new ListViewScrollListener());

        // 加载会议室详情头部信息
        initMeetingRoomDetailTopPart();

        changeBottomLinearLayout = (LinearLayout) this
                .findViewById(R.id.bottom_menu_layout_change);
        testBottomHeight();

        // Places the bottom menu at frameHeight, which testBottomHeight in the parent class sets;
        // initBottomData moves it again only when the menu has items.
        changeBottomLinearLayout.setY(frameHeight);
        marginBottomView = findViewById(R.id.bottom_menu_margin_layout);

        // 取得会议室详情，主要是会议室的基本信息
        new MeetingRoomDetailTask().execute();
    }


    /**
     * Builds the bottom menu entries from the permission map and shows the menu area only when at
     * least one entry exists.
     */
    public void initBottomData() {
        List<BottomModel> bottomList = new ArrayList<BottomModel>();
        // The delete entry appears only when the code is present and its rank flag is true; a
        // missing key and a false flag both leave the list empty.
        if (rankFlgMap.get("FUNCMeeting01004004") != null && rankFlgMap.get("FUNCMeeting01004004").isRankFlg()) {
            BottomModel bottomModel = new BottomModel(R.drawable.delete_bottom,
                    getResources().getString(R.string.commonDelete), DELETE_FLAG);
            bottomList.add(bottomModel);
        }

        bottomMenu = new BottomMenu(bottomList, this);
        bottomMenu.setBottomMenuDetailInterface(new MeetingRoomBottomMenuOnClick());
        // 当bottomList的内容为空时，不现实最下部的菜单，避免出现空白的菜单框
        if (!bottomList.isEmpty()) {
            marginBottomView.setVisibility(View.VISIBLE);
            changeBottomLinearLayout.animate().translationY(bottomHeight / 2);
        }
    }

    /**
     * 初期化 会议室详情 头部信息
     */
    private void initMeetingRoomDetailTopPart() {
        // Inflated with no parent and stored in detailLayout, so it reaches the screen through the
        // adapter rather than through the activity layout.
        LinearLayout roomTopPart = (LinearLayout) View.inflate(this, R.layout.meeting_room_detail_top_part, null);

        roomNameTextView = (TextView) roomTopPart.findViewById(R.id.meeting_room_name);
        roomNameTextView.setOnClickListener(this);

        roonManagerTextView = (TextView) roomTopPart.findViewById(R.id.room_manager);

        roomCapacityTextView = (TextView) roomTopPart.findViewById(R.id.room_capacity);
        RelativeLayout detailInfoTitle = (RelativeLayout) roomTopPart.findViewById(R.id.detail_info_title_layout);
        detailInfoTitle.setOnClickListener(this);

        detailInfoLayout = (LinearLayout) roomTopPart.findViewById(R.id.detail_info_list_layout);
        detailInfoShowOrHideImage = (ImageView) roomTopPart.findViewById(R.id.detail_info_show_or_hide);

        allowUsersTextView = (TextView) roomTopPart.findViewById(R.id.allow_users);
        roomDescTextView = (TextView) roomTopPart.findViewById(R.id.room_desc);
        roomMemoTextView = (TextView) roomTopPart.findViewById(R.id.room_memo);


        datePicKTxtView = (TextView) roomTopPart
                .findViewById(R.id.taking_list_title);
        // The label starts on today's date, the default held in pickDateymdStr.
        datePicKTxtView.setText(pickDateymdStr);
        datePicKTxtView.setOnClickListener(this);
        lastdaylayout = (LinearLayout) roomTopPart
                .findViewById(R.id.taking_back);
        lastdaylayout.setOnClickListener(this);
        forwardlayout = (LinearLayout) roomTopPart
                .findViewById(R.id.taking_forward);
        forwardlayout.setOnClickListener(this);

        detailLayout.add(roomTopPart);
    }

    /**
     * 填写会议室详情
     */
    private void setMeetingRoomData() {
        // Runs only after MeetingRoomDetailTask returns a non-null model, so meetingRoomModel is
        // set by the time it is read here.
        roomNameTextView.setText(meetingRoomModel.getMeetingRoomName());

        roonManagerTextView.setText(meetingRoomModel.getRoomManagerName());

        roomCapacityTextView.setText(meetingRoomModel.getRoomAccommodateNum());

        // 取得会议室允许使用的范围
        int allowUsersFlg = meetingRoomModel.getAllowedScope();
        // Scope codes 1 to 4 select the meetingAll, meetingComponay, meetingDept and
        // meetingSelectedUser strings, and 0 clears the text; any other value leaves the text as
        // it was.
        if (allowUsersFlg == 0) {
            allowUsersTextView.setText("");
        } else if (allowUsersFlg == 1) {
            allowUsersTextView.setText(R.string.meetingAll);
        } else if (allowUsersFlg == 2) {
            allowUsersTextView.setText(R.string.meetingComponay);
        } else if (allowUsersFlg == 3) {
            allowUsersTextView.setText(R.string.meetingDept);
        } else if (allowUsersFlg == 4) {
            allowUsersTextView.setText(R.string.meetingSelectedUser);
        }

        roomMemoTextView.setText(meetingRoomModel.getRoomInstructions());

        roomDescTextView.setText(meetingRoomModel.getRoomResourceListStr());
    }

    /**
     * 初期化列表
     */
    private void initetailListView() {
        // The adapter is created once, together with the header views; later loads only swap its
        // data and notify it, so the header is kept.
        if (meetingRoomDetailAdapter == null) {
            meetingRoomDetailAdapter = new MeetingRoomDetailAdapter(detailLayout,
                    this, meetingModelList);
        } else {
            meetingRoomDetailAdapter.setData(meetingModelList);
            meetingRoomDetailAdapter.notifyDataSetChanged();
        }

        // Attached again after every load, whether the adapter was just created or only updated.
        meetingRoomDetailListView.setAdapter(meetingRoomDetailAdapter);

    }


    /**
     * 单一点击事件的触发函数
     */
    @Override
    public void onClick(View v) {
        // A tap that comes too soon after the previous one is ignored, so a double tap cannot
        // start the same action twice.
        if (!SingleClickSync.isFastDoubleClick()) {

            switch (v.getId()) {
                case R.id.left_part_layout:
                    doBack(REFRESH_FLAG);
                    break;
                case R.id.detail_info_title_layout:
                    showOrHideDetailInfo();
                    break;
                case R.id.meeting_room_name:
                    showOrHideDetailTitle();
                    break;
                // 日期控件
                case R.id.taking_list_title:
                    dateOnClick(datePicKTxtView);
                    break;
                // 往前推的点击事件
                case R.id.taking_forward:
                    dateForward();
                    break;
                case R.id.taking_back:
                    dateBack();
                    break;
            }
        }
    }

    /**
     * Toggles the room name between a multi-line, wrap-content layout and a single line at a fixed
     * height.
     */
    private void showOrHideDetailTitle() {
        if (!showTitleFlg) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            roomNameTextView.setLayoutParams(layoutParams);
            roomNameTextView.setSingleLine(false);
            showTitleFlg = true;
        } else {
            // The collapsed height is 50dp, converted to pixels for this screen.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(this, 50));
            roomNameTextView.setLayoutParams(layoutParams);
            roomNameTextView.setSingleLine(true);
            showTitleFlg = false;
        }
    }

    private void dateForward() {
        // pickDateymdStr must be year, month and day joined by hyphens; the Date constructor takes
        // the year minus 1900 and a zero-based month, so a month part of 1 becomes 0.
        String[] s = pickDateymdStr.split("-");
        Date date = new Date(Integer.parseInt(s[0]) - 1900, Integer.parseInt(s[1]) - 1, Integer.parseInt(s[2]));
        // Steps one day ahead, shows the new date, then reloads occupancy for that date.
        pickDateymdStr = oaPubDateManager.getDateAfter(date, 1);
        datePicKTxtView.setText(pickDateymdStr);
        new GetMeetingRoomTakingInfoTask().execute(pickDateymdStr);
    }

    private void dateBack() {
        String[] s = pickDateymdStr.split("-");
        Date date = new Date(Integer.parseInt(s[0]) - 1900, Integer.parseInt(s[1]) - 1, Integer.parseInt(s[2]));
        // Same as dateForward, but steps one day back with getDateBefore.
        pickDateymdStr = oaPubDateManager.getDateBefore(date, 1);
        datePicKTxtView.setText(pickDateymdStr);
        new GetMeetingRoomTakingInfoTask().execute(pickDateymdStr);
    }

    /**
     * 选择日期的点击事件
     */
    private void dateOnClick(View v) {
        // Copies the label into the field before the picker opens, so the picker starts on the
        // date shown on screen.
        pickDateymdStr = datePicKTxtView.getText().toString();
        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                this, pickDateymdStr);
        dateTimePicKDialog
                .setDateTimePickSureClickInterface(MeetingRoomDetailActivity.this);
        // The picker is given the label, and dateTimePickSureClick later reads the chosen date
        // back from that same label.
        dateTimePicKDialog.dateTimeInitPicKDialog(datePicKTxtView, DateTimePickDialogUtil.TYPE_DATE);
    }

    /**
     * Toggles the extra-info block and turns the arrow 180 degrees to match its state.
     */
    private void showOrHideDetailInfo() {
        if (!detailInfoShowFlag) {
            detailInfoLayout.setVisibility(View.VISIBLE);

            detailInfoShowOrHideImage.animate().rotation(180);
            detailInfoShowFlag = true;
        } else {
            detailInfoLayout.setVisibility(View.GONE);
            detailInfoShowOrHideImage.animate().rotation(0);
            detailInfoShowFlag = false;
        }

    }

    /**
     * Left empty, because this page takes in no edit result.
     */
    @Override
    protected void getEditContent(Intent data) {

    }

    /**
     * 选择日期 确认事件
     */
    @Override
    public void dateTimePickSureClick() {
        // Takes the picked date from the label, not from the dialog, then reloads occupancy for
        // it.
        pickDateymdStr = (String) datePicKTxtView.getText();
        new GetMeetingRoomTakingInfoTask().execute(pickDateymdStr);
    }

    /**
     * 返回到上一页时进行数据的刷新处理
     *
     * @param returnFlag
     *            表示从那个页面返回的标志
     */
    private void doBack(String returnFlag) {
        // While the loading view is visible, refresh is returned whatever flag was passed; for
        // example, doBack(DELETE_FLAG) during loading still reports refresh. Otherwise the given
        // flag is returned as is.
        Intent intent = new Intent();
        if (progressLayout.getVisibility() == View.VISIBLE) {
            intent.putExtra("returnFlag", REFRESH_FLAG);
        } else {
            intent.putExtra("returnFlag", returnFlag);
        }
        // The result code is always RESULT_OK, so the caller tells the cases apart by the
        // returnFlag extra.
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        doBack(REFRESH_FLAG);
    }

    @Override
    public void backToLastActivity() {
        super.backToLastActivity();
        doBack(REFRESH_FLAG);
    }

    /**
     * Only opens the confirm prompt; the delete itself starts in the prompt's onOk.
     */
    public void deleteMeetingRoom() {
        CustomDeletePromptOkCancel customPromptOkCancel = new CustomDeletePromptOkCancel(this);
        customPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.commonSureToDelete));
    }

    /**
     * Created on first use. It is synchronized because the tasks below call it from background
     * threads, and without the lock two tasks could each build a manager.
     */
    public synchronized MeetingManager getMeetingManager() {
        if (meetingManager == null) {
            meetingManager = new MeetingManager(this);
        }
        return meetingManager;
    }

    /**
     * 取得会议室信息并显示会议室详情
     */
    private class MeetingRoomDetailTask extends AsyncTask<String, String, MeetingRoomModel> {
        @Override
        protected MeetingRoomModel doInBackground(String... param) {
            //获取会议室信息
            return getMeetingManager().getMeetingRoomInfo(meetingRoomId, "");
        }

        /**
         * 获取界面显示
         */
        @Override
        protected void onPostExecute(MeetingRoomModel meetingRoomModel) {
            super.onPostExecute(meetingRoomModel);

            // The loading view is hidden whether or not the room load worked.
            hideLoading();
            if (mLoadingPrg != null) {
                mLoadingPrg.setVisibility(View.INVISIBLE);
            }

            // On a null result the header stays empty and no occupancy load is started.
            if (meetingRoomModel != null) { //成功后处理事件
                MeetingRoomDetailActivity.this.meetingRoomModel = meetingRoomModel;

                // Loads occupancy for today, the date the header label starts on.
                new GetMeetingRoomTakingInfoTask().execute(oaPubDateManager.getTodayFormat());

                setMeetingRoomData();
            }


        }
    }

    /**
     * 取得会议室指定日期的占用信息
     */
    private class GetMeetingRoomTakingInfoTask extends AsyncTask<String, String, List<MeetingModel>> {

        @Override
        protected List<MeetingModel> doInBackground(String... param) {
            // param[0] is the date string, either pickDateymdStr or today's format.
            return getMeetingManager().getMeetingRoomTakingInfo(meetingRoomId, param[0], "");
        }

        @Override
        protected void onPostExecute(List<MeetingModel> meetingModelList) {
            super.onPostExecute(meetingModelList);
            // The result replaces the outer list before the adapter is refreshed with it.
            MeetingRoomDetailActivity.this.meetingModelList = meetingModelList;
            initetailListView();

        }
    }

    /**
     * 底部菜单的点击事件监听
     */
    private class MeetingRoomBottomMenuOnClick implements
            BottomMenu.BottomMenuDetailInterface {
        @Override
        public void bottomMenuDetailOnClick(View v, String mark) {
            // A null mark is ignored, and only DELETE_FLAG leads to an action.
            if (mark != null) {
                if (mark.equals(DELETE_FLAG)) {
                    // Loading is shown once the confirm prompt is accepted, so cancelling it
                    // leaves the page usable.
                    deleteMeetingRoom();
                }
            }
        }
    }

    /**
     * Dialog button handler that starts the delete when built with flg 1; it dismisses the dialog
     * for any flg.
     */
    class DialogOnClick implements DialogInterface.OnClickListener {
        int flg = -1;

        public DialogOnClick(int flg) {
            this.flg = flg;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (flg == 1) {
                //执行删除会议室的操作，要联网更新
                new DeleteMeetingRoomListTask().execute(meetingRoomId);
            }

            dialog.dismiss();
        }

    }

    /**
     * Delete confirmation prompt; only onOk is overridden, so cancelling does nothing.
     */
    class CustomDeletePromptOkCancel extends PromptOkCancel {
        int state;

        public CustomDeletePromptOkCancel(Context ctx) {
            super(ctx);
        }

        @Override
        protected void onOk() {
            // Showing loading first also means that any doBack before the delete finishes reports
            // refresh.
            showLoading();
            // 执行删除会议室的操作，要联网更新
            new DeleteMeetingRoomListTask().execute(meetingRoomId);
        }
    }

    /**
     * 删除会议室
     */
    private class DeleteMeetingRoomListTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... param) {
            // onPostExecute treats a null return as failure and any non-null string as success.
            return getMeetingManager().deleteMeetingRoomList(param[0], "");
        }

        @Override
        protected void onPostExecute(String delCon) {
            super.onPostExecute(delCon);

            if (delCon == null) {
                hideLoading();
                // The failure toast appears only when App.info is null.
                if (App.info == null) {
                    Toast.makeText(
                            MeetingRoomDetailActivity.this,
                            getResources().getString(R.string.commonDeleteFail),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                hideLoading();
                Toast.makeText(
                        MeetingRoomDetailActivity.this,
                        getResources()
                                .getString(R.string.commonDeleteSuccess),
                        Toast.LENGTH_SHORT).show();
                // hideLoading has already run, so doBack sends delete back instead of replacing it
                // with refresh.
                doBack(DELETE_FLAG);
            }

        }

    }

    /**
     * Watches for the list reaching its last row. It records the first and visible counts whenever
     * the end is on screen, sets lastRows in most of those cases, and clears lastRows once
     * scrolling stops.
     */
    class ListViewScrollListener implements AbsListView.OnScrollListener {
        private int lastSavedFirst = -1;
        private int lastSavedVisible = -1;
        private boolean lastRows = false;

        public void onScrollStateChanged(AbsListView view,
                                         int scrollState) {
            // Going idle clears lastRows.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (lastRows) {
                    lastRows = false;
                }
            }
        }

        public void onScroll(AbsListView view,
                             int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // Only lists longer than the screen count; when every row fits, nothing is recorded.
            if (visibleItemCount < totalItemCount) {
                // True when the last row is visible; for example, first 5, visible 3 and total 8
                // give 5 + 3 = 8.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // If the window moved down while fewer rows fit than last time, only the
                    // position is stored; any other case at the end also sets lastRows.
                    if (firstVisibleItem > lastSavedFirst
                            && visibleItemCount < lastSavedVisible) {
                        lastSavedFirst = firstVisibleItem;
                        lastSavedVisible = visibleItemCount;
                    } else {
                        lastSavedFirst = firstVisibleItem;
                        lastSavedVisible = visibleItemCount;
                        lastRows = true;
                    }
                }
            }
        }

    }


}
