/*
 * Shows one meeting, or its summary when the "type" extra is "summary", as a two-page bouncing
 * list: the first page holds the meeting facts and attachments, and the second holds the summary
 * text and its attachments. Start-up first resolves the permission map, either from the intent or
 * through an asynchronous PermissionManagerUtil callback. It then builds the pages and loads the
 * meeting on a background task; the loaded model fills the views and, for most types, starts a
 * rank query whose completion builds the permission-filtered bottom menu. Menu taps start further
 * tasks or child screens, and their outcomes are written into list models shared through static
 * fields of MeetingShowList and ConcernListActivity, so those lists show the change. Closing the
 * screen returns a "returnFlag" result to the caller and hands the combined attachment list to a
 * cleanup task.
 */
package com.oa8000.android.meeting.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.AttachmentDetailAct;
import com.oa8000.android.common.activity.DetailAct;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.model.ObjectModel;
import com.oa8000.android.common.model.SerializableMap;
import com.oa8000.android.common.util.PermissionManagerUtil;
import com.oa8000.android.common.view.AttachListView;
import com.oa8000.android.common.view.BounceListView;
import com.oa8000.android.common.view.BounceScrollView;
import com.oa8000.android.common.view.DetailListView;
import com.oa8000.android.concern.activity.ConcernListActivity;
import com.oa8000.android.doc.activity.DocRotateAndStore;
import com.oa8000.android.meeting.manager.MeetingManager;
import com.oa8000.android.meeting.model.MeetingModel;
import com.oa8000.android.meeting.model.MeetingSummaryModel;
import com.oa8000.android.model.BottomModel;
import com.oa8000.android.util.BottomMenu;
import com.oa8000.android.util.FunctionIdUtil;
import com.oa8000.android.util.OaPubDateManager;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

/**
 * Serves as the click listener for the header and section toggles, the permission callback that
 * starts initialization, and the callback target for the circulation helper.
 */
public class MeetingDetailActivity extends DetailAct implements View.OnClickListener,
        PermissionManagerUtil.StartInitBottomMenuInterface, DocRotateAndStore.AfterRotateAndStore {

    /**
     * Created on the first call to initetailListView over detailLayout; later loads only ask it to
     * refresh.
     */
    private DetailListView detailListView;

    private TextView titleTextView;
    private TextView placeTextView;
    private TextView startDateTextView;
    private TextView startTimeTextView;
    private TextView endDateTextView;
    private TextView endTimeTextView;

    private LinearLayout detailInfoLayout;
    private ImageView detailInfoShowOrHideImage;
    /**
     * False while the detail block is collapsed; showOrHideDetailInfo flips it together with the
     * layout visibility and the arrow rotation, so all three stay in step.
     */
    private boolean detailInfoShowFlag;

    private TextView hostTextView;
    private TextView conventioneerTextView;
    private TextView summaryPersonTextView;
    private TextView hostDeptTextView;
    private TextView resourcePreparationTextView;
    private TextView meetingContentTextView;

    private LinearLayout attachlayout;
    private RelativeLayout attachTitleLayout;
    private TextView attachNumTextView;
    private ImageView attachShowOrHideImage;
    /**
     * Same toggle rule as detailInfoShowFlag, for the meeting attachment list: false means hidden
     * with the arrow at 0 degrees.
     */
    private boolean attachShowFlag;
    private ListView attachListView;

    private LinearLayout meetingSummaryLayout;
    private TextView meetingSummaryTextView;

    private LinearLayout summaryAttachlayout;
    private RelativeLayout summaryAttachTitleLayout;
    private TextView summaryAttachNumTextView;
    private ImageView summaryAttachShowOrHideImage;
    /**
     * Toggle state for the summary attachment list, flipped only by showOrHideSummaryAttach.
     */
    private boolean summaryAttachShowFlag;
    private ListView summaryAttachListView;

    /**
     * Page order matters: index 0 is the meeting top part and index 1 is the summary part, and
     * initetailListView selects row 1 to open on the summary.
     */
    private List<LinearLayout> detailLayout = new ArrayList<LinearLayout>();

    private RelativeLayout relativeLayout;

    /**
     * Replaced by the model's list in setMeetingData, so it can become null when the model has no
     * list.
     */
    private List<AttachFileModel> attachFileList = new ArrayList<AttachFileModel>();
    private List<AttachFileModel> summaryAttachFileList = new ArrayList<AttachFileModel>();

    private TextView coverTextView;

    /**
     * "summary" switches the title, the menu set and the follow target to the summary; null or
     * "trace" ends the load path before the rank query, so no bottom menu is built.
     */
    private String type;
    //表示详情从哪里进来的 ConcernListActivity或者MeetingRoomDetail
    private String activityType;

    //会议ID
    private String meetingId;

    /**
     * Function id from the intent, sent when following a meeting; summaries use
     * meetingSummaryFunctionId instead.
     */
    private String functionId;

    //从push试图表示
    private boolean fromPush;

    /**
     * Recomputed on each load: true only when App.USER_ID equals the meeting's creator, and
     * required for the cancel menu item.
     */
    private boolean canCancelflg;

    /**
     * Decides whether an "attention" tap follows or unfollows; set by the follow and unfollow
     * callbacks.
     */
    private boolean isConcernFlg;
    private boolean concernCancelledFlg;//本页面是否已取消关注

    private MeetingManager meetingManager;

    /**
     * Null until the first successful MeetingDetailTask; setMeetingData, initBottomData and most
     * menu actions dereference it, so they may only run after a load.
     */
    private MeetingModel meetingModel;

    //获取权限参数
    private boolean canChangeFlg;

    /**
     * Assigned only in initBottomData on the summary branch when the model reports a summary;
     * summary follow, delete, export and transfer all send this id.
     */
    private String meetingSummaryId;

    /**
     * Row object shared through a static field of MeetingShowList; when listMeetingModel is also
     * set, MeetingDetailTask updates only listMeetingModel.
     */
    private MeetingSummaryModel listMeetingSummaryModel;

    /**
     * Row object from the meeting list; writing its topic, flags and state here changes what the
     * list shows after returning.
     */
    private MeetingModel listMeetingModel;

    /**
     * Outer list holding both pages; its touch listener starts the scroll-stop polling.
     */
    private BounceListView meetingDetailListView;

    /**
     * False means the title is fixed at 50dp on a single line; the first tap on the title expands
     * it.
     */
    private boolean showTitleFlg;

    private BounceScrollView meetingContentScrollView;
    private BounceScrollView meetingSummaryScrollView;
    /**
     * Set by the polling handler once the outer list's scroll offset stops changing; until then
     * the inner scroll views do not claim touches from the list.
     */
    private boolean isStopScrollFlg;

    public BottomMenu bottomMenu;

    /**
     * Rebuilt from scratch on each initBottomData call, which runs after a cancel as well as after
     * a load.
     */
    private List<BottomModel> bottomList = new ArrayList<BottomModel>();

    private View marginBottomView;

    /**
     * Maps function ids to permission entries; a menu item appears only when its entry exists and
     * isRankFlg returns true.
     */
    protected HashMap<String, ObjectModel> rankFlgMap = new HashMap<String, ObjectModel>();

    /**
     * Function id sent with summary follow requests in place of the intent's functionId.
     */
    private String meetingSummaryFunctionId = "FUNCMeeting01001";

    //会议纪要的权限
    private boolean isSummaryCreatorFlg;

    /**
     * When true, initBottomData hides the bottom menu and its margin, so no menu actions are
     * offered.
     */
    private boolean isFromDocFlg;

    /**
     * True when a waiting meeting's start time has already passed, which lets the new-summary item
     * appear before the meeting is marked ended.
     */
    private boolean isDoingState;

    /**
     * Opening from a message takes the path that fetches the permission map instead of reading it
     * from the intent.
     */
    private boolean fromMessage;

    /**
     * Dialog index meaning delete the summary only; it reaches DeleteSummaryListTask as 0.
     */
    private int dialogDeleteMeetingSummaryIndex = 0;

    /**
     * Dialog index meaning delete the meeting along with its summary; it reaches
     * DeleteSummaryListTask as 1.
     */
    private int dialogDeleteMeetingAndSummaryIndex = 1;

    /**
     * State codes compared with getMeetingState: WAITE_HOLD gates sending notices and cancelling,
     * ORDING and DENY block a new summary, and END is written to the list row once a waiting
     * meeting has a summary.
     */
    private static final int STATE_ORDING = 0;
    private static final int STATE_WAITE_HOLD = 1;
    private static final int STATE_DENY = 3;
    private static final int STATE_END = 4;

    /**
     * Returned under "returnFlag" after a successful delete, unless doBack sees the loading layout
     * still visible.
     */
    private String DELETE_FLAG = "delete";

    /**
     * Default "returnFlag" for back navigation and for any return while loading is shown.
     */
    private String REFRESH_FLAG = "refresh";

    /**
     * Tracks whether the bottom menu is slid fully up (true, offset 0) or half hidden (false,
     * offset bottomHeight / 2).
     */
    private boolean isMoreFlg = false;

    /**
     * Collects both attachment lists on every load and is handed to the cleanup task in onDestroy.
     */
    private List<AttachFileModel> attachList = new ArrayList<AttachFileModel>();
    /**
     * Copied from the model on each load: receiptFlag adds the receipt menu item, and receiptId is
     * passed to the receipt screen.
     */
    private Boolean receiptFlag = false;
    private String receiptId = "";

    /**
     * The layout must be set before any findViewById, and initLoadingView runs before initData
     * because the tasks started there later call hideLoading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_detail);
        coverTextView = (TextView) findViewById(R.id.trans_bg);
        super.initLoadingView();
        initData();

    }

    /**
     * Reads the intent and picks where the permission map comes from; either path ends in init().
     */
    private void initData() {
        changeBottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout_change);
        // frameHeight is read right after testBottomHeight, so the bottom menu container starts at
        // that offset until initBottomData animates it.
        testBottomHeight();
        changeBottomLinearLayout.setY(frameHeight);
        meetingId = getIntent().getStringExtra("meetingId");
        type = getIntent().getStringExtra("type");
        activityType = getIntent().getStringExtra("activityType");
        functionId = getIntent().getStringExtra("functionId");
        fromMessage = getIntent().getBooleanExtra("fromMessage", false);
        fromPush = getIntent().getBooleanExtra("fromPush", false);
        isFromDocFlg = getIntent().getBooleanExtra("isFromDocFlg", false);
        // Static hand-off from the list screen; the objects are shared, not copied, so later
        // setters here change the list rows directly.
        listMeetingModel = MeetingShowList.passToDetailMeetingModel;
        listMeetingSummaryModel = MeetingShowList.passToDetailMeetingSummaryModel;
        // For concern list, meeting room, message, document or push entry, the map is fetched
        // asynchronously and init() runs in startInitButtomMenu; for other entries it comes from
        // the intent.
        if ((activityType != null && (activityType.equals("ConcernListActivity") || activityType.equals("MeetingRoomDetail"))) || fromMessage || isFromDocFlg || fromPush) {
            PermissionManagerUtil permissionManagerUtil = new PermissionManagerUtil();
            permissionManagerUtil.getRankFlgMap(FunctionIdUtil.getFuctionId(R.attr.meetingFunctionId, this));
            permissionManagerUtil.setStartInitBottomMenuInterface(this);
        } else {
            // On this path the caller must supply a SerializableMap under "rankFlgMap";
            // map.getMap() is dereferenced with no null check.
            SerializableMap map = (SerializableMap) getIntent().getSerializableExtra("rankFlgMap");
            rankFlgMap = map.getMap();
            init();
        }
    }

    /**
     * @Description: 进行初始化操作
     */
    private void init() {
        // Runs once the permission map is known; the load task started at the end is the only
        // place meetingModel gets filled.
        navigationRelativeLayout = (RelativeLayout) findViewById(R.id.navigation);
        moduleNameTextView = (TextView) findViewById(R.id.module_name);
        pullDownImageView = (ImageView) findViewById(R.id.pull_down);
        pullDownImageView.setVisibility(View.GONE);
        leftPartImageView = (ImageView) findViewById(R.id.left_part_img);
        leftPartImageView.setVisibility(View.VISIBLE);
        leftPartImageView.setImageResource(R.drawable.left_back);
        leftPartLinearLayout = (LinearLayout) findViewById(R.id.left_part_layout);
        leftPartLinearLayout.setOnClickListener(this);
        // The summary type shows the summary title; any other or null type shows the meeting
        // title.
        if (type != null && type.equals("summary")) {
            moduleNameTextView.setText(R.string.meetingSummaryView);
        } else {
            moduleNameTextView.setText(R.string.meetingView);
        }
        relativeLayout = (RelativeLayout) findViewById(R.id.meeting_detail_layout);
        meetingDetailListView = (BounceListView) findViewById(R.id.meeting_detail_listview);
        // The list's listener polls after finger-up to detect when scrolling stops, and that
        // result lets the inner text areas claim later touches.
        meetingDetailListView.setOnTouchListener(new ScrollViewOntouchLisitener());
        marginBottomView = findViewById(R.id.bottom_menu_margin_layout);
        listNoContentImg = (LinearLayout) findViewById(R.id.view_no_content);
        // Both pages have to exist before the load task's onPostExecute writes into their views.
        initMeetingDetailTopPart();
        MeetingDetailTask meetingTask = new MeetingDetailTask();
        meetingTask.execute();
    }

    /**
     * @Description: 初始化会议内容
     */
    private void initMeetingDetailTopPart() {
        // Inflated without a parent so DetailListView can show it as a row; every view reference
        // below comes from this inflated tree.
        LinearLayout meetingDetailTopPart = (LinearLayout) View.inflate(this, R.layout.meeting_detail_top_part, null);
        titleTextView = (TextView) meetingDetailTopPart.findViewById(R.id.meeting_title);
        titleTextView.setOnClickListener(this);
        placeTextView = (TextView) meetingDetailTopPart.findViewById(R.id.meeting_place);
        startDateTextView = (TextView) meetingDetailTopPart.findViewById(R.id.meetimg_start_date);
        startTimeTextView = (TextView) meetingDetailTopPart.findViewById(R.id.meetimg_start_time);
        endDateTextView = (TextView) meetingDetailTopPart.findViewById(R.id.meetimg_end_date);
        endTimeTextView = (TextView) meetingDetailTopPart.findViewById(R.id.meetimg_end_time);
        RelativeLayout detailInfoTitle = (RelativeLayout) meetingDetailTopPart
                .findViewById(R.id.detail_info_title_layout);
        detailInfoTitle.setOnClickListener(this);
        detailInfoLayout = (LinearLayout) meetingDetailTopPart.findViewById(R.id.detail_info_list_layout);
        detailInfoShowOrHideImage = (ImageView) meetingDetailTopPart.findViewById(R.id.detail_info_show_or_hide);
        hostTextView = (TextView) meetingDetailTopPart.findViewById(R.id.meeting_host);
        conventioneerTextView = (TextView) meetingDetailTopPart.findViewById(R.id.meeting_conventioneer);
        summaryPersonTextView = (TextView) meetingDetailTopPart.findViewById(R.id.meeting_summary_person);
        hostDeptTextView = (TextView) meetingDetailTopPart.findViewById(R.id.meeting_host_dept);
        resourcePreparationTextView = (TextView) meetingDetailTopPart.findViewById(R.id.meeting_resource_preparation);
        meetingContentScrollView = (BounceScrollView) meetingDetailTopPart.findViewById(R.id.meeting_content_scroll_view);
        // Each view gets its own listener instance, so lastY and the polling handler are separate
        // per view.
        meetingContentScrollView.setOnTouchListener(new ScrollViewOntouchLisitener());
        meetingContentTextView = (TextView) meetingDetailTopPart.findViewById(R.id.meeting_content);
        meetingContentTextView.setOnTouchListener(new ScrollViewOntouchLisitener());
        attachlayout = (LinearLayout) meetingDetailTopPart.findViewById(R.id.attach_layout);
        attachTitleLayout = (RelativeLayout) meetingDetailTopPart.findViewById(R.id.attach_title_layout);
        attachNumTextView = (TextView) meetingDetailTopPart.findViewById(R.id.attach_num);
        attachShowOrHideImage = (ImageView) meetingDetailTopPart.findViewById(R.id.attach_show_or_hide);
        attachListView = (ListView) meetingDetailTopPart.findViewById(R.id.attach_list);
        detailLayout.add(meetingDetailTopPart);

        // Second page, holding the summary text and summary attachments; it is added after the top
        // part so it sits at index 1.
        LinearLayout meetingSummary = (LinearLayout) View.inflate(this, R.layout.meeting_summary, null);
        meetingSummaryLayout = (LinearLayout) meetingSummary.findViewById(R.id.meeting_summary_layout);
        meetingSummaryScrollView = (BounceScrollView) meetingSummary.findViewById(R.id.meeting_summary_scroll_view);
        meetingSummaryScrollView.setOnTouchListener(new ScrollViewOntouchLisitener());
        meetingSummaryTextView = (TextView) meetingSummary.findViewById(R.id.meeting_summary);
        meetingSummaryTextView.setOnTouchListener(new ScrollViewOntouchLisitener());
        summaryAttachlayout = (LinearLayout) meetingSummary.findViewById(R.id.summary_attach_layout);
        summaryAttachTitleLayout = (RelativeLayout) meetingSummary.findViewById(R.id.summary_attach_title_layout);
        summaryAttachNumTextView = (TextView) meetingSummary.findViewById(R.id.summary_attach_num);
        summaryAttachShowOrHideImage = (ImageView) meetingSummary.findViewById(R.id.summary_attach_show_or_hide);
        summaryAttachListView = (ListView) meetingSummary.findViewById(R.id.summary_attach_list);
        detailLayout.add(meetingSummary);
    }

    /**
     * @Description: 设置会议内容
     */
    private void setMeetingData() {
        // Fills both pages from meetingModel, derives the summary-creator and in-progress flags
        // used by initBottomData, and refreshes the list.
        titleTextView.setText(meetingModel.getMeetingTopic());
        placeTextView.setText(meetingModel.getMeetingRoomName());
        String startTime = meetingModel.getStartTime();
        String endTime = meetingModel.getEndTime();
        // Only 16-character values in the form "yyyy-MM-dd HH:mm" are split: substring(0, 10)
        // gives the date and substring(11, 16) the time, skipping the space. Any other length
        // leaves the fields unchanged.
        if (startTime != null && startTime.length() == 16) {
            startDateTextView.setText(startTime.substring(0, 10));
            startTimeTextView.setText(startTime.substring(11, 16));

        }
        if (endTime != null && endTime.length() == 16) {
            endDateTextView.setText(endTime.substring(0, 10));
            endTimeTextView.setText(endTime.substring(11, 16));

        }
        hostTextView.setText(meetingModel.getHostName());
        conventioneerTextView.setText(meetingModel.getUserList());
        summaryPersonTextView.setText(meetingModel.getSummaryUserList());
        String summaryUserIdList = meetingModel.getSummaryUserIdList();
        // ";;" is treated as "any user may write the summary" and grants the flag without checking
        // ids.
        if (summaryUserIdList != null && summaryUserIdList.equals(";;")) {
            isSummaryCreatorFlg = true;
        } else if (summaryUserIdList != null && !summaryUserIdList.equals("")) {
            // For example "u1;u2;" splits into "u1" and "u2", and the flag is set when either
            // equals App.USER_ID. An empty list or one without the current id leaves the flag as
            // it was.
            String[] idList = summaryUserIdList.split(";");
            for (String id : idList) {
                if (id.equals(App.USER_ID)) {
                    isSummaryCreatorFlg = true;
                    break;
                }
            }
        }
        int meetingState = meetingModel.getMeetingState();
        // Only a waiting meeting is checked: if its start time is earlier than now, compareTo
        // returns a negative value and isDoingState becomes true.
        if (meetingState == STATE_WAITE_HOLD) {
            Date startDate = OaPubDateManager.stringToDate(meetingModel.getStartTime());
            Date nowDate = new Date();
            int i = startDate.compareTo(nowDate);
            if (i < 0) {
                isDoingState = true;
            }
        }
        hostDeptTextView.setText(meetingModel.getMeetingHostDept());
        resourcePreparationTextView.setText(meetingModel.getResourcePreparationList());
        meetingContentTextView.setText(meetingModel.getMeetingRemark());
        attachFileList = meetingModel.getAttachments();
        if (attachFileList != null && !attachFileList.isEmpty()) {
            attachlayout.setVisibility(View.VISIBLE);
            attachTitleLayout.setOnClickListener(this);
            int attachNum = attachFileList.size();
            // The label reads the attachment word, then the count and unit inside full-width
            // parentheses, so three files give the word followed by "（3" plus the unit and "）".
            attachNumTextView.setText(getResources().getString(R.string.commonAttachment) + "（" + attachNum
                    + getResources().getString(R.string.commonNum) + "）");
            // The AttachListView instance is not stored; it receives the layout, list, root and
            // cover views it works with.
            new AttachListView(this, attachFileList, false, true, attachlayout, attachListView, relativeLayout,
                    coverTextView);
        } else {
            attachlayout.setVisibility(View.GONE);
        }
        String meetingSummary = meetingModel.getMeetingSummary();
        // A null or empty summary hides the whole summary block rather than showing empty text.
        if (meetingSummary != null && !meetingSummary.equals("")) {
            meetingSummaryLayout.setVisibility(View.VISIBLE);
            meetingSummaryTextView.setText(meetingSummary);
        } else {
            meetingSummaryLayout.setVisibility(View.GONE);
        }

        summaryAttachFileList = meetingModel.getSummaryAttachList();
        if (summaryAttachFileList != null && !summaryAttachFileList.isEmpty()) {
            summaryAttachlayout.setVisibility(View.VISIBLE);
            summaryAttachTitleLayout.setOnClickListener(this);
            int attachNum = summaryAttachFileList.size();
            summaryAttachNumTextView.setText(getResources().getString(R.string.meetingSummaryAttachment) + "（"
                    + attachNum + getResources().getString(R.string.commonNum) + "）");
            new AttachListView(this, summaryAttachFileList, false, true, summaryAttachlayout, summaryAttachListView,
                    relativeLayout, coverTextView);
        } else {
            summaryAttachlayout.setVisibility(View.GONE);
        }

        // Both lists are appended to attachList so onDestroy can pass every attachment of this
        // screen to the cleanup task.
        if (attachFileList != null && !attachFileList.isEmpty()) {
            attachList.addAll(attachFileList);
        }
        if (summaryAttachFileList != null && !summaryAttachFileList.isEmpty()) {
            attachList.addAll(summaryAttachFileList);
        }

        // Runs last so the list redraws with views that already hold the new data.
        initetailListView();
    }

    /**
     * @Description: 初始化底部menu
     */
    public void initBottomData() {
        // Builds the permission-filtered bottom menu; it runs after the rank query and again after
        // a cancel, and each call creates a new BottomMenu.
        if (isFromDocFlg) {
            changeBottomLinearLayout.setVisibility(View.GONE);
            marginBottomView.setVisibility(View.GONE);
        } else {
            bottomList.clear();
            if (type != null && type.equals("summary")) {
                // meetingSummaryId is set only here, so summary actions depend on this method
                // having run with a model that reports a summary.
                if (meetingModel.isSummaryFlg()) {
                    meetingSummaryId = meetingModel.getMeetingSummaryId();
                }
                // Every item follows the same rule: the permission entry must exist and isRankFlg
                // must be true, plus item-specific model conditions.
                if (rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.meetingMeetingSummaryUpdate, this)) != null
                        && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.meetingMeetingSummaryUpdate, this))
                        .isRankFlg()
                        && meetingModel.isSummaryFlg() && isSummaryCreatorFlg) {
                    BottomModel bottomModel = new BottomModel(R.drawable.update_bottom, getResources().getString(
                            R.string.meetingUpdateSummary), "update_summary");
                    bottomList.add(bottomModel);
                }
                if (rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.meetingMeetingSummaryDelete, this)) != null
                        && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.meetingMeetingSummaryDelete, this))
                        .isRankFlg()
                        && isSummaryCreatorFlg) {
                    BottomModel bottomModel = new BottomModel(R.drawable.delete_bottom, getResources().getString(
                            R.string.commonDelete), "delete");
                    bottomList.add(bottomModel);
                }
                if (rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.meetingMeetingSummaryExport, this)) != null
                        && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.meetingMeetingSummaryExport, this))
                        .isRankFlg()) {
                    BottomModel bottomModel = new BottomModel(R.drawable.export_bottom, getResources().getString(
                            R.string.commomExport), "export");
                    bottomList.add(bottomModel);
                }
                if (rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.meetingMeetingSummaryMoveSave, this)) != null
                        && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.meetingMeetingSummaryMoveSave, this))
                        .isRankFlg()) {
                    BottomModel bottomModel = new BottomModel(R.drawable.export_contact_bottom, getResources()
                            .getString(R.string.traceTransfer), "transfer");
                    bottomList.add(bottomModel);
                }

            } else {

                // Sending a notice is only offered while the meeting is waiting to be held.
                if (rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.meetingMyMeetingSendMsg, this)) != null
                        && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.meetingMyMeetingSendMsg, this))
                        .isRankFlg()
                        && meetingModel.getMeetingState() == STATE_WAITE_HOLD) {
                    BottomModel bottomModel = new BottomModel(R.drawable.collect_bottom, getResources().getString(
                            R.string.meetingSendNotice), "send_meeting_notice");
                    bottomList.add(bottomModel);
                }
                // Cancelling also needs the current user to be the creator (canCancelflg) and the
                // meeting to be waiting.
                if (rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.meetingMyMeetingCancel, this)) != null
                        && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.meetingMyMeetingCancel, this)).isRankFlg()
                        && canCancelflg && meetingModel.getMeetingState() == STATE_WAITE_HOLD) {
                    BottomModel bottomModel = new BottomModel(R.drawable.cancel_bottom, getResources().getString(
                            R.string.meetingCancel), "cancel");
                    bottomList.add(bottomModel);
                }
                // Example: a waiting meeting whose start time has passed (isDoingState true) or an
                // ended meeting shows "new summary" to a summary creator when no summary exists; a
                // waiting meeting whose start lies ahead, an ordering meeting or a denied one does
                // not.
                if (rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.meetingMyMeetingNewSummary, this)) != null
                        && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.meetingMyMeetingNewSummary, this))
                        .isRankFlg()
                        && !meetingModel.isSummaryFlg() && isSummaryCreatorFlg
                        && meetingModel.getMeetingState() != STATE_ORDING
                        && meetingModel.getMeetingState() != STATE_DENY
                        && (meetingModel.getMeetingState() != STATE_WAITE_HOLD || isDoingState)) {
                    BottomModel bottomModel = new BottomModel(R.drawable.new_bottom, getResources().getString(
                            R.string.meetingDetailNewSummary), "new_summary");
                    bottomList.add(bottomModel);
                }

                // Editing an existing summary reuses the new-summary permission key rather than a
                // separate update key.
                if (rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.meetingMyMeetingNewSummary, this)) != null
                        && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.meetingMyMeetingNewSummary, this))
                        .isRankFlg()
                        && meetingModel.isSummaryFlg() && isSummaryCreatorFlg) {
                    BottomModel bottomModel = new BottomModel(R.drawable.update_bottom, getResources().getString(
                            R.string.meetingUpdateSummary), "update_summary");
                    bottomList.add(bottomModel);
                }

                // Depends only on the receipt flag from the last load, not on any permission
                // entry.
                if (receiptFlag) {
                    BottomModel bottomModel = new BottomModel(R.drawable.reply_bottom, getResources().getString(
                            R.string.meetingReceipt), "meeting_receipt");
                    bottomList.add(bottomModel);
                }
            }

            // The menu is built even when empty, but only a non-empty list shows the margin and
            // slides the container to half of bottomHeight.
            bottomMenu = new BottomMenu(bottomList, this);
            bottomMenu.setBottomMenuDetailInterface(new MeetingBottomMenuOnClick());
            if (!bottomList.isEmpty()) {
                marginBottomView.setVisibility(View.VISIBLE);
                changeBottomLinearLayout.animate().translationY(bottomHeight / 2);
            }
        }

    }

    /**
     * @Description: 初始化listView
     */
    private void initetailListView() {
        // The first call builds the adapter with the two pages, key "meeting" and the meeting id;
        // reloads only refresh it, so the pages are not added twice.
        if (detailListView == null) {
            detailListView = new DetailListView(detailLayout, this, null, "meeting", // list
                    // 的
                    // key值
                    meetingId, meetingDetailListView);
        } else {
            detailListView.nodifyDataChange(null);
        }
        // Row 1 is the summary page, so the summary type opens scrolled to it.
        if (type != null && type.equals("summary")) {
            meetingDetailListView.setSelection(1);
        }
    }

    /**
     * @Description: 显示/隐藏附件列表
     */
    private void showOrHideAttach() {
        // Expanding first queues a scroll toward the bottom so the newly shown list comes into
        // view; collapsing does not scroll.
        if (!attachShowFlag) {
            executeScrollDown();
            attachListView.setVisibility(View.VISIBLE);
            attachShowOrHideImage.animate().rotation(180);
            attachShowFlag = true;
        } else {
            attachListView.setVisibility(View.GONE);
            attachShowOrHideImage.animate().rotation(0);
            attachShowFlag = false;
        }

    }

    /**
     * @Description: 显示/隐藏会议纪要附件列表
     */
    private void showOrHideSummaryAttach() {
        // Unlike the meeting attachment toggle, this queues the scroll on both expand and
        // collapse.
        executeScrollDown();
        if (!summaryAttachShowFlag) {
            summaryAttachListView.setVisibility(View.VISIBLE);
            summaryAttachShowOrHideImage.animate().rotation(180);
            summaryAttachShowFlag = true;
        } else {

            summaryAttachListView.setVisibility(View.GONE);
            summaryAttachShowOrHideImage.animate().rotation(0);
            summaryAttachShowFlag = false;
        }
    }

    /**
     * @Description: 显示/隐藏会议详情
     */
    private void showOrHideDetailInfo() {
        // Only visibility and arrow rotation change; no data is reloaded.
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
     * @Description: 返回操作
     */
    private void doBack(String returnFlag) {
        Intent intent = new Intent();
        // While the loading layout is visible, REFRESH_FLAG replaces whatever flag was passed,
        // including DELETE_FLAG.
        if (progressLayout.getVisibility() == View.VISIBLE) {
            intent.putExtra("returnFlag", REFRESH_FLAG);
        } else {
            intent.putExtra("returnFlag", returnFlag);
        }
        // Reports an unfollow only when the model was loaded and the unfollow happened on this
        // screen, so the caller can drop or update its row.
        if (meetingModel != null && concernCancelledFlg) {
            intent.putExtra("cancelConcernFlg", true);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup runs only when the screen gathered attachments during its lifetime.
        if (attachList != null && !attachList.isEmpty()) {
            new DeleteCatcheFileTask(attachList).execute();
        }
    }

    @Override
    public void onBackPressed() {
        // Opened from a push, back starts the meeting list explicitly with the return animation
        // and finishes, instead of setting a result; otherwise doBack reports a refresh.
        if (fromPush) {
            Intent intent = new Intent(this, MeetingShowList.class);
            startActivity(intent);
            overridePendingTransition(R.anim.return_back_in, R.anim.return_back_out);
            finish();
        } else {
            doBack(REFRESH_FLAG);
        }

    }

    /**
     * Header back: after the parent handling, it returns with a refresh flag like the system back
     * button, but without the push branch.
     */
    public void backToLastActivity() {
        super.backToLastActivity();
        doBack(REFRESH_FLAG);
    }

    private void showOrHideDetailTitle() {
        // Expanded mode wraps content across several lines; collapsed mode fixes the height at
        // 50dp converted to pixels with a single line.
        if (!showTitleFlg) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            titleTextView.setLayoutParams(layoutParams);
            titleTextView.setSingleLine(false);
            showTitleFlg = true;
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    Util.dip2px(this, 50));
            titleTextView.setLayoutParams(layoutParams);
            titleTextView.setSingleLine(true);
            showTitleFlg = false;
        }

    }

    //添加onclick方法
    @Override
    public void onClick(View v) {
        // The parent's handling runs first, then the ids this screen owns are dispatched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.attach_title_layout:
                showOrHideAttach();
                break;
            case R.id.left_part_layout:
                if (fromPush) {
                    Intent intent = new Intent(this, MeetingShowList.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.return_back_in, R.anim.return_back_out);
                    finish();
                } else {
                    doBack(REFRESH_FLAG);
                }
                break;
            case R.id.meeting_title:
                showOrHideDetailTitle();
                break;
            case R.id.detail_info_title_layout:
                showOrHideDetailInfo();
                break;
            case R.id.summary_attach_title_layout:
                showOrHideSummaryAttach();
                break;
            default:
                break;
        }
    }

    /**
     * @Description: 添加关注
     */
    public void setAttention() {
        // The attachment flag is "1" when there are attachments and "0" otherwise; the summary
        // case checks the summary list, the meeting case the model's attachment sign.
        String attachflg = "0";
        if (type != null && type.equals("summary")) {
            if (meetingModel.getSummaryAttachList() != null && !meetingModel.getSummaryAttachList().isEmpty()) {
                attachflg = "1";
            }
            // The summary case relies on meetingSummaryId, which initBottomData assigns, and sends
            // the fixed summary function id.
            new SetAttentionTask("getMeetingTopic", meetingSummaryId, "HiDbMeetingSummary", "", "", attachflg).execute(
                    meetingSummaryFunctionId, "meetingSummary", "workMeeting");
        } else {
            if (meetingModel.isAttachmentsSign()) {
                attachflg = "1";
            }
            new SetAttentionTask("getMeetingTopic", meetingId, "HiDbMeetingIndex", "", "", attachflg).execute(
                    functionId, "meeting", "workMeeting");
        }
    }

    public void cancelAttention() {
        // Unfollows the summary or the meeting according to type, using the same ids as
        // setAttention.
        if (type != null && type.equals("summary")) {
            new CancelAttentionTask(meetingSummaryId).execute();
        } else {
            new CancelAttentionTask(meetingId).execute();
        }

    }

    /**
     * @Description: 取消预定
     */
    private void cancelMeeting() {
        // The result is handled in CancelMeetingIndexTask, which also rebuilds the menu on
        // success.
        new CancelMeetingIndexTask().execute(meetingId);
    }

    /**
     * @Description: 推送消息
     */
    private void sendMeetingNotice() {
        // The server's reply string is shown as a toast when it is not null.
        new SendMeetingNoticeTask().execute(meetingId);
    }

    private void changeMeeting() {
        // Opens the edit screen with request code 1; onActivityResult reloads when it returns
        // "change".
        Intent intent = new Intent(this, MeetingCreateActivity.class);
        intent.putExtra("meetingModel", meetingModel);
        intent.putExtra("type", "change");
        SerializableMap tmpmap = new SerializableMap();
        tmpmap.setMap(rankFlgMap);
        intent.putExtra("rankFlgMap", tmpmap);
        startActivityForResult(intent, 1);
    }

    /**
     * Opens summary creation in "create" mode from the detail screen, passing the permission map
     * wrapped in a SerializableMap.
     */
    private void newSummary() {
        Intent intent = new Intent(this, MeetingSummaryCreateActivity.class);
        intent.putExtra("meetingModel", meetingModel);
        intent.putExtra("type", "create");
        intent.putExtra("activityType", "detail");
        SerializableMap tmpmap = new SerializableMap();
        tmpmap.setMap(rankFlgMap);
        intent.putExtra("rankFlgMap", tmpmap);
        startActivityForResult(intent, 1);
    }

    /**
     * Same target as newSummary but in "change" mode, for editing the existing summary.
     */
    private void updateSummary() {
        Intent intent = new Intent(this, MeetingSummaryCreateActivity.class);
        intent.putExtra("meetingModel", meetingModel);
        intent.putExtra("type", "change");
        intent.putExtra("activityType", "detail");
        SerializableMap tmpmap = new SerializableMap();
        tmpmap.setMap(rankFlgMap);
        intent.putExtra("rankFlgMap", tmpmap);
        startActivityForResult(intent, 1);

    }

    /**
     * 从修改页面返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is ignored: any child screen started here that returns RESULT_OK with
        // returnFlag "change" triggers a full reload.
        if (data != null) {
            if (resultCode == RESULT_OK && data != null && data.getStringExtra("returnFlag") != null
                    && data.getStringExtra("returnFlag").equals("change")) {
                MeetingDetailTask meetingTask = new MeetingDetailTask();
                meetingTask.execute();
            }
        }
    }

    /**
     * @Description: 滚动到底部
     */
    private void executeScrollDown() {
        // Posting defers the selection to a later turn of the UI message loop instead of running
        // it inside the click handler.
        Handler handler = new Handler();
        handler.post(new ExecuteScrollDownRunnable());
    }

    class ExecuteScrollDownRunnable implements Runnable {

        /**
         * Selects a row in the outer list to bring the bottom into view after a section expands.
         */
        public void run() {
            // select the the last row
            meetingDetailListView.setSelection(meetingDetailListView.getBottom());
        }
    }

    /**
     * Synchronized because background tasks call it from worker threads; it creates the manager
     * lazily and only once.
     */
    public synchronized MeetingManager getMeetingManager() {
        if (meetingManager == null) {
            this.meetingManager = new MeetingManager(this);
        }

        return meetingManager;
    }

    @Override
    protected void getEditContent(Intent data) {

    }

    @Override
    public void startInitButtomMenu(HashMap<String, ObjectModel> rankFlgMap, List<ObjectModel> menuList) {
        this.rankFlgMap = rankFlgMap;
        init();
    }

    private class SendMeetingNoticeTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // params[0] is the meeting id handed to execute by sendMeetingNotice.
            return getMeetingManager().sendMeetingMsg(params[0], "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (null != result) {
                Toast.makeText(MeetingDetailActivity.this, result, Toast.LENGTH_SHORT).show();
            }
        }

    }

    private class CancelMeetingIndexTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return getMeetingManager().cancelMeetingIndex(params[0], "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Null means failure, but the failure toast is shown only when App.info is null.
            if (null == result) {
                if (App.info == null) {
                    Toast.makeText(MeetingDetailActivity.this,
                            getResources().getString(R.string.meetingCancelFaile), Toast.LENGTH_SHORT).show();
                }
            } else {
                hideLoading();
                Toast.makeText(MeetingDetailActivity.this,
                        getResources().getString(R.string.meetingCancelSuccess), Toast.LENGTH_SHORT).show();
                // Marks both the list row and the detail model as denied, then rebuilds the menu;
                // because notice and cancel both require WAITE_HOLD, they drop out.
                if (listMeetingModel != null) {
                    listMeetingModel.setMeetingState(STATE_DENY);
                }
                meetingModel.setMeetingState(STATE_DENY);
                initBottomData();
            }
        }
    }

    /**
     * @ClassName: GetMeetingUpdateRankTask
     * @Description: 获取变更权限
     */
    private class GetMeetingUpdateRankTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // Reads the rank for the current meetingId field and ignores the execute arguments.
            return getMeetingManager().getMeetingUpdateRank(meetingId, "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Null or "error" leaves canChangeFlg unchanged; in every case the menu is then built.
            if (result == null || result.equals("error")) {
            } else {
                canChangeFlg = true;
            }
            initBottomData();
        }

    }

    private class MeetingDetailTask extends AsyncTask<String, String, MeetingModel> {

        @Override
        protected MeetingModel doInBackground(String... params) {
            // Loads the meeting by the current meetingId; the result is handled on the UI thread
            // in onPostExecute.
            return getMeetingManager().getMeetingInfo(meetingId, "");
        }

        @Override
        protected void onPostExecute(MeetingModel result) {
            super.onPostExecute(result);
            // Loading indicators are hidden before the result is checked, so they disappear on
            // failure too.
            hideLoading();
            if (mLoadingPrg != null) {
                mLoadingPrg.setVisibility(View.INVISIBLE);
            }
            // A null result shows the empty-content view and leaves meetingModel and the menu as
            // they were.
            if (result == null) {

                listNoContentImg.setVisibility(View.VISIBLE);
            } else {
                listNoContentImg.setVisibility(View.GONE);
                meetingModel = result;
                //更新左边表
                if (listMeetingModel != null) {
                    // An empty or null topic is not copied, so the row keeps its old title.
                    if (meetingModel.getMeetingTopic() != null && !meetingModel.getMeetingTopic().equals("")) {
                        listMeetingModel.setMeetingTopic(meetingModel.getMeetingTopic());
                    }
                    if (meetingModel.getAttachments() != null && !meetingModel.getAttachments().isEmpty()) {
                        listMeetingModel.setAttachmentsSign(true);
                    } else {
                        listMeetingModel.setAttachmentsSign(false);
                    }
                    if (meetingModel.isSummaryFlg()) {
                        listMeetingModel.setSummaryFlg(true);
                    } else {
                        listMeetingModel.setSummaryFlg(false);
                    }
                    //待召开的会议已有纪要时设为已结束
                    if (listMeetingModel.getMeetingState() == STATE_WAITE_HOLD && listMeetingModel.isSummaryFlg()) {
                        // Example: a row in WAITE_HOLD whose reloaded model now has a summary is
                        // moved to END, so the list shows it as ended.
                        listMeetingModel.setMeetingState(STATE_END);
                    }
                } else if (listMeetingSummaryModel != null) {
                    // Used only when there is no meeting row: the summary row receives the topic
                    // and whether the summary has attachments.
                    if (meetingModel.getMeetingTopic() != null && !meetingModel.getMeetingTopic().equals("")) {
                        listMeetingSummaryModel.setMeetingTopic(meetingModel.getMeetingTopic());
                    }
                    if (meetingModel.getSummaryAttachList() != null && !meetingModel.getSummaryAttachList().isEmpty()) {
                        listMeetingSummaryModel.setHasAttachment(true);
                    } else {
                        listMeetingSummaryModel.setHasAttachment(false);
                    }
                }
                //刷新关注首页
                if (ConcernListActivity.passToDetailConcernModel != null && meetingModel.getMeetingTopic() != null) {
                    // Keeps the shared concern-list row's title in step with the loaded topic.
                    ConcernListActivity.passToDetailConcernModel.setTitle(meetingModel.getMeetingTopic());
                }
                //只有创建人可以取消会议
                if (App.USER_ID != null && App.USER_ID.equals(meetingModel.getCreateUser())) {
                    // Recomputed on every load, so a reload after an edit re-evaluates who may
                    // cancel.
                    canCancelflg = true;
                } else {
                    canCancelflg = false;
                }
                // Copied before setMeetingData so initBottomData, reached later through the rank
                // task, sees the current receipt state.
                receiptFlag = meetingModel.getReceiptFlag();
                receiptId = meetingModel.getReceiptId();
                setMeetingData();
                // A null type or "trace" returns here, so the rank task and therefore
                // initBottomData never run for these entries.
                if (type == null || type.equals("trace")) {
                    return;
                }
                new GetMeetingUpdateRankTask().execute();
            }

        }
    }

    /**
     * @ClassName: ScrollViewOntouchLisitener
     * @Description: 处理内容滚动区与列表滚动的冲突
     */
    class ScrollViewOntouchLisitener implements View.OnTouchListener {

        /**
         * Last vertical scroll offset seen by the polling; equal consecutive readings mean the
         * list has stopped.
         */
        private int lastY = 0;
        /**
         * Message code tagging the polling messages; handleMessage acts only on messages that
         * carry it.
         */
        private int touchEventId = -9983761;
        /**
         * Created on the UI thread while views are set up, so its polling messages run there.
         */
        Handler handler = new MessageHandler(MeetingDetailActivity.this);

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only down, move and up are considered; the method always returns false, so the
            // touched view still handles the event normally.
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE
                    || event.getAction() == MotionEvent.ACTION_UP) {
                // After scrolling has stopped, content longer than 10 lines makes the scroll view
                // take focus and stop its parent from intercepting, so the text scrolls instead of
                // the list.
                if (v.getId() == R.id.meeting_content_scroll_view) {
                    if (isStopScrollFlg) {
                        if (meetingContentTextView.getLineCount() > 10) {
                            meetingContentScrollView.requestFocus();
                            meetingContentScrollView.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE
                        || event.getAction() == MotionEvent.ACTION_UP) {
                    // Same rule for the summary text: more than 10 lines after scrolling has
                    // stopped lets the summary scroll view keep the gesture.
                    if (v.getId() == R.id.meeting_summary_scroll_view) {
                        if (isStopScrollFlg) {
                            if (meetingSummaryTextView.getLineCount() > 10) {
                                meetingSummaryScrollView.requestFocus();
                                meetingSummaryScrollView.getParent().requestDisallowInterceptTouchEvent(true);
                            }
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Finger-up on the outer list starts polling its offset every 5 ms until
                        // two readings match.
                        if (v.getId() == R.id.meeting_detail_listview) {
                            // 抬起后轮询列表位置，判断滚动是否停止
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                        }
                    }

                }
            }
            return false;
        }

        /**
         * Marks the outer list as stopped; the view argument is not used.
         */
        private void handleStop(Object view) {
            isStopScrollFlg = true;
        }

        /**
         * Handler subclass that runs the scroll-stop polling; it reuses the enclosing listener's
         * lastY and handler fields.
         */
        private class MessageHandler extends Handler {

            WeakReference<Activity> mActivityReference;

            public MessageHandler(Activity activity) {
                mActivityReference = new WeakReference<Activity>(activity);
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.obj is the view passed with obtainMessage, here the outer list.
                View scroller = (View) msg.obj;
                if (msg.what == touchEventId) {
                    // Example: with lastY at 120 and a current offset of 120 the list is stopped;
                    // with 140 it re-polls in 5 ms and stores 140 for the next comparison.
                    if (lastY == scroller.getScrollY()) {
                        handleStop(scroller);
                    } else {
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 5);
                        lastY = scroller.getScrollY();
                    }
                }
            }

        }
    }

    private class MeetingBottomMenuOnClick implements BottomMenu.BottomMenuDetailInterface {

        @Override
        public void bottomMenuDetailOnClick(View v, String mark) {
            // Fast repeated taps are dropped, and a null mark does nothing; otherwise the mark
            // string set when the menu was built selects the action.
            if (!SingleClickSync.isFastDoubleClick() && mark != null) {
                if (mark.equals("cancel")) {
                    hideLoading();
                    cancelMeeting();
                } else if (mark.equals("attention")) {
                    hideLoading();
                    if (!isConcernFlg) {
                        if (type != null && type.equals("summary")) {
                            setSummaryAttention();
                        } else {
                            setAttention();
                        }

                    } else {
                        if (type != null && type.equals("summary")) {
                            cancelSummaryAttention();
                        } else {
                            cancelAttention();
                        }
                    }
                } else if (mark.equals("send_meeting_notice")) {
                    sendMeetingNotice();
                } else if (mark.equals("change")) {
                    changeMeeting();
                } else if ("new_summary".equals(mark)) {
                    newSummary();
                } else if ("update_summary".equals(mark)) {
                    updateSummary();
                } else if (mark.equals("delete")) {
                    deleteSummaryAndMeeting(dialogDeleteMeetingSummaryIndex);
                } else if (mark.equals("deleteMeeting")) {
                    deleteSummaryAndMeeting(dialogDeleteMeetingAndSummaryIndex);
                } else if (mark.equals("export")) {
                    exportSummary();
                } else if (mark.equals("transfer")) {
                    startTraceTransfer();
                } else if (mark.equals("more")) {
                    // "more" toggles between the half-hidden offset and fully shown, using the
                    // same bottomHeight / 2 value as initBottomData.
                    if (isMoreFlg) {
                        changeBottomLinearLayout.animate().translationY(bottomHeight / 2);
                        isMoreFlg = false;
                    } else {
                        changeBottomLinearLayout.animate().translationY(0);
                        isMoreFlg = true;
                    }
                } else if (mark.equals("meeting_receipt")) {
                    meetingReceipt();
                }
            }


        }

    }

    /**
     * @Description: 设置会议纪要关注
     */
    public void setSummaryAttention() {
        // The flag is "0;" when the summary has attachments and "1;" when it has none, with a
        // trailing separator.
        String reocdeAttachFlg = "";
        if (summaryAttachFileList != null && !summaryAttachFileList.isEmpty()) {
            reocdeAttachFlg = reocdeAttachFlg + "0;";
        } else {
            reocdeAttachFlg = reocdeAttachFlg + "1;";
        }
        // Follows by meetingSummaryId, so it relies on initBottomData having assigned that id.
        new SetAttentionTask("getMeetingTopic", meetingSummaryId, "HiDbMeetingSummary", "", "", reocdeAttachFlg)
                .execute(meetingSummaryFunctionId, "meetingSummary", "workMeeting");
    }

    /**
     * @Description: 取消会议纪要关注
     */
    public void cancelSummaryAttention() {
        // Uses meetingSummaryId like setSummaryAttention, so both address the same record.
        new CancelAttentionTask(meetingSummaryId).execute();
    }

    @Override
    public void setAttentionParent() {
        // Callback after a successful follow: the list row is marked followed, the summary row
        // through a boolean and the meeting row through the string "true".
        super.setAttentionParent();
        hideLoading();
        if (type != null && type.equals("summary")) {
            if (listMeetingSummaryModel != null) {
                listMeetingSummaryModel.setConcernFlg(true);
            }
        } else {
            if (listMeetingModel != null) {
                listMeetingModel.setIsConcernFlg("true");
            }
        }
        isConcernFlg = true;
        concernCancelledFlg = false;
        // Relabels the entry at position 0. isConcernFlg decides the next attention tap.
        bottomMenu.changeShowMenu(0, getResources().getString(R.string.commonCancelConcern));
    }

    @Override
    public void cancelAttentionParent() {
        // Callback after a successful unfollow; it mirrors setAttentionParent and sets
        // concernCancelledFlg so doBack reports the change.
        super.cancelAttentionParent();
        hideLoading();
        if (type != null && type.equals("summary")) {
            if (listMeetingSummaryModel != null) {

                listMeetingSummaryModel.setConcernFlg(false);
            }
        } else {
            if (listMeetingModel != null) {
                listMeetingModel.setIsConcernFlg("false");
            }

        }
        // These two flags drive the next attention tap and the cancelConcernFlg extra returned by
        // doBack.
        isConcernFlg = false;
        concernCancelledFlg = true;
        // Entry 0 goes back to the follow label, the reverse of setAttentionParent.
        bottomMenu.changeShowMenu(0, getResources().getString(R.string.commonConcern));
    }

    /**
     * @Description: 删除会议纪要或会议及纪要
     */
    public void deleteSummaryAndMeeting(int deleteMeetingFlg) {
        // Both choices show the same confirmation text; only the index stored in the prompt
        // decides what onOk deletes. Any other value shows nothing.
        if (deleteMeetingFlg == dialogDeleteMeetingSummaryIndex) {
            CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(MeetingDetailActivity.this,
                    dialogDeleteMeetingSummaryIndex);
            customPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.commonSureToDelete));
        } else if (deleteMeetingFlg == dialogDeleteMeetingAndSummaryIndex) {
            CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(MeetingDetailActivity.this,
                    dialogDeleteMeetingAndSummaryIndex);
            customPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.commonSureToDelete));
        }
    }

    private class DeleteSummaryListTask extends AsyncTask<String, String, String> {

        /**
         * 0 deletes the summary only and 1 deletes the meeting as well, matching the two dialog
         * indices.
         */
        private int deleteMeetingFlg;

        public DeleteSummaryListTask(int deleteMeetingFlg) {
            this.deleteMeetingFlg = deleteMeetingFlg;
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the summary id passed by the prompt or dialog handler.
            return getMeetingManager().deleteSummaryList(params[0], deleteMeetingFlg, "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideLoading();
            // Null means failure; the failure toast appears only when App.info is null, and the
            // screen stays open.
            if (null == result) {
                if (App.info == null) {
                    Toast.makeText(MeetingDetailActivity.this,
                            getResources().getString(R.string.commonDeleteFail), Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                hideLoading();
                Toast.makeText(MeetingDetailActivity.this, getResources().getString(R.string.commonDeleteSuccess),
                        Toast.LENGTH_SHORT).show();
                // On success the screen closes with DELETE_FLAG, which doBack replaces with
                // REFRESH_FLAG if the loading layout is still visible.
                doBack(DELETE_FLAG);

            }
        }

    }

    /**
     * @Description: 跳转到签收
     */
    private void meetingReceipt() {
        // The receipt screen reads both ids from a Bundle stored under "bundle", and it is started
        // with request code 1 like the edit screens.
        Bundle b = new Bundle();
        b.putString("receiptId", receiptId);
        b.putString("meetingId", meetingId);
        Intent intent = new Intent(this, MeetingReceiptActivity.class);
        intent.putExtra("bundle", b);
        startActivityForResult(intent, 1);
    }

    /**
     * @Description: 流转传阅
     */
    private void startTraceTransfer() {
        // Sets up circulation of the summary by its id and topic with attachments included; this
        // screen receives its callback, and the helper instance is not stored.
        DocRotateAndStore docRotateAndStroe = new DocRotateAndStore(coverTextView, MeetingDetailActivity.this,
                relativeLayout, meetingModel.getMeetingTopic(), "meetingSummary", meetingSummaryId, true);
        docRotateAndStroe.setAttachmentFlg(true);
        docRotateAndStroe.setAfterRotateAndStore(this);
    }

    /**
     * @Description: 导出操作
     */
    public void exportSummary() {
        // Built without an index, so flg stays -1 and onOk takes the export branch.
        CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(this);
        customPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.meetingSureToExportSummary));
    }

    class CustomPromptOkCancel extends PromptOkCancel {

        /**
         * -1 means export; 0 and 1 are the delete indices passed by deleteSummaryAndMeeting.
         */
        int flg = -1;

        public CustomPromptOkCancel(Context context) {
            super(context);
        }

        public CustomPromptOkCancel(Context context, int flg) {
            super(context);
            this.flg = flg;
        }

        @Override
        protected void onOk() {
            // Loading is shown before the task starts; each task hides it in onPostExecute.
            showLoading();
            if (flg == dialogDeleteMeetingSummaryIndex) {
                new DeleteSummaryListTask(0).execute(meetingSummaryId);
            } else if (flg == dialogDeleteMeetingAndSummaryIndex) {
                new DeleteSummaryListTask(1).execute(meetingSummaryId);
            } else {
                new ExportSummaryTask().execute(meetingSummaryId);
            }
        }
    }

    /**
     * @ClassName: ExportSummaryTask
     * @Description: 导出会议纪要
     */
    private class ExportSummaryTask extends AsyncTask<String, String, String> {
        /**
         * These fields are set when the task is created, so the file name carries the minute of
         * the tap, such as a prefix followed by 12 digits in yyyyMMddHHmm form and ".xls".
         */
        private SimpleDateFormat simpleDateFormatMin = new SimpleDateFormat("yyyyMMddHHmm");
        String nowTime = simpleDateFormatMin.format(new Date());
        /**
         * The directory is built from external storage, App.APP_DIR_NAME and App.BASE_KEY, each
         * followed by "/".
         */
        String name = getResources().getString(R.string.meetingTitleSummary) + nowTime + ".xls";
        // 导出文件的目录
        private String nomalPath = Environment.getExternalStorageDirectory() + "/" + App.APP_DIR_NAME + "/"
                + App.BASE_KEY + "/";

        @Override
        protected String doInBackground(String... strings) {
            // 获取流
            byte[] b = getMeetingManager().getExportSummary(strings[0], "");
            // Stays false when the bytes are null or writing fails; the returned string is "true"
            // or "false".
            boolean result = false;
            // 生成文件
            try {
                // When the download is null the length passed is 0 and genFile returns false
                // before touching the file system.
                result = genFile(b, name, b == null ? 0 : b.length, nomalPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Converted to a string because the task's result type is String.
            return result + "";
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideLoading();
            // Only "true" shows the path and opens the preview; "false" shows the export-failed
            // toast.
            if (result != null) {
                if (result.equals("true")) {
                    Toast.makeText(MeetingDetailActivity.this,
                            getResources().getString(R.string.meetingExportSuccessTo) + nomalPath + name,
                            Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MeetingDetailActivity.this, AttachmentDetailAct.class);
                    // lastIndexOf finds the final dot, so for ".../name.xls" only the extension
                    // becomes ".html", even when directory names contain dots.
                    String path = nomalPath + name;
                    // 新的路径
                    String newPath = path.substring(0, path.lastIndexOf(".")) + ".html";
                    String url = null;
                    try {
                        // Conversion errors are only printed; url then stays null and the preview
                        // is skipped after the success toast.
                        url = Util.convertExcelToHtml(path, newPath);
                    } catch (TransformerException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                    if (url != null) {
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(MeetingDetailActivity.this,
                            getResources().getString(R.string.meetingExportFailed), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Writes fileSize bytes from the start of FileByte to downLoadSavePath/name and reports
     * whether the file ended up non-empty; fileSize must not exceed the array length.
     */
    public boolean genFile(byte[] FileByte, String name, int fileSize, String downLoadSavePath) throws IOException {
        // A null array returns false before any directory or file is created.
        if (FileByte == null) {
            return false;
        }
        // 将byte数组写入文件
        File fileDir = new File(downLoadSavePath);
        // Missing parent directories are created first so opening the output stream does not fail
        // on a new path.
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        File file = new File(downLoadSavePath, name);
        FileOutputStream fos = null;
        try {
            // The file is opened in overwrite mode. With a minute-stamped name, a second export in
            // the same minute replaces the earlier file.
            fos = new FileOutputStream(file, false);
            // An empty array writes nothing, so the length check below returns false.
            fos.write(FileByte, 0, fileSize);
        } catch (FileNotFoundException e) {
            // An open failure returns false; other IOExceptions from write or close propagate to
            // the caller, which treats them as failure.
            e.printStackTrace();
            return false;
        } finally {
            // The stream is closed in finally, so it is released even when write throws.
            if (fos != null) {
                fos.close();
            }
        }

        // The length counts only the bytes just written.
        if (file.length() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Dialog button handler with the same delete dispatch as CustomPromptOkCancel, but without
     * showing loading first.
     */
    class DialogOnClick implements DialogInterface.OnClickListener {

        int flg = -1;

        public DialogOnClick(int flg) {
            this.flg = flg;

        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Index 0 deletes the summary only and index 1 deletes the meeting too; any other
            // value only dismisses.
            if (flg == dialogDeleteMeetingSummaryIndex) {
                new DeleteSummaryListTask(0).execute(meetingSummaryId);
            } else if (flg == dialogDeleteMeetingAndSummaryIndex) {
                new DeleteSummaryListTask(1).execute(meetingSummaryId);
            }
            // Dismisses after the task is started, whichever branch ran.
            dialog.dismiss();
        }

    }

    /**
     * Required by DocRotateAndStore.AfterRotateAndStore; the move flag is not acted on here.
     */
    @Override
    public void afterRotateAndStroe(boolean moveFlg) {

    }
}
