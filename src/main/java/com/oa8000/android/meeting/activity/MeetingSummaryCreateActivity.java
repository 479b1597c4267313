/*
 * Builds the screen where a user creates or edits a meeting summary: topic, start and end time,
 * meeting room, host department, attendees, summary receivers, body text and attachments. initData
 * wires every view and, unless the screen was opened to create from the list, fills the form from
 * a MeetingModel extra. Person and department pickers return through getExListEditContent, which
 * uses isLableFlg to decide which field the selection belongs to and then redraws that field's
 * name tags within the measured row width. The send button shows a confirmation dialog, then
 * SaveMeetingSummaryTask posts the form through MeetingManager and doBack returns a result to the
 * caller. isTipsFlg records unsaved edits so the left arrow can ask before leaving.
 */
package com.oa8000.android.meeting.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.NewAct;
import com.oa8000.android.common.activity.NewActForAttachments;
import com.oa8000.android.common.activity.NewContentActivity;
import com.oa8000.android.common.activity.UploadDocCenterFileListAct;
import com.oa8000.android.common.adapter.PopuJarCommonAdapter;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.view.AttachListView;
import com.oa8000.android.common.view.BounceScrollView;
import com.oa8000.android.meeting.manager.MeetingManager;
import com.oa8000.android.meeting.model.MeetingModel;
import com.oa8000.android.meeting.model.MeetingRoomModel;
import com.oa8000.android.popmenu.PopuItem;
import com.oa8000.android.popmenu.PopuJar;
import com.oa8000.android.selection.activity.SelectPeopleFirstActivity;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.selection.model.SelectionRightsModel;
import com.oa8000.android.util.DateTimePickDialogUtil;
import com.oa8000.android.util.OaPubDateManager;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.UploadAttachmentsView;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MeetingSummaryCreateActivity extends NewActForAttachments implements View.OnClickListener, View.OnTouchListener,
		AttachListView.AttachInterface, PopuJar.OnPopuItemClickListener, PopuJar.PopuJarOnDismissListener,
		PopuJar.PopuJarOnRefreshListener, AttachListView.CreateDeleteNoticeInterface{

	/**
	 * Window in milliseconds inside which a repeated tap on a time field is ignored; onClick has
	 * already applied its own 500 ms check before the pickers run.
	 */
	private static final int DOUBLE_CLICK_UNACCEPT_MILL_SEC = 1000;
	
	/**
	 * 滚动区
	 */
	private BounceScrollView scrollView;

	/**
	 * 主题
	 */
	private EditText themeEditText;
	/**
	 * 开始时间
	 */
	private TextView startTimeTextView;

	/**
	 * 结束时间
	 */
	private TextView endTimeTextView;

	/**
	 * 半透明层
	 */
	private TextView coverTextView;

	/**
	 * Bottom mask view that is passed to UploadAttachmentsView together with the root layout and
	 * the cover layer.
	 */
	private TextView backDisLayout;

	/**
	 * Root layout of the screen; it is the anchor for the meeting room popup and is also handed to
	 * the attachment upload view.
	 */
	private RelativeLayout relativeLayout;

	/**
	 * 重点是否展开
	 */
	private boolean keyShowFlg;

	/**
	 * 重点展开标识
	 */
	private TextView keyShowOrHide;

	/**
	 * 类型
	 */
	private String type;

	/**
	 * Format of both time fields, which always hold 16 characters, "yyyy-MM-dd HH:mm"; the save
	 * code slices characters 0–9 as the date and 11–15 as the time.
	 */
	private SimpleDateFormat simpleDateFormatMin = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Used only to compute the default end time, by adding two hours with addHour(2).
	 */
	private OaPubDateManager opdm;

	/**
	 * 列表
	 */
	private List<MeetingRoomModel> meetingRoomModelList = new ArrayList<MeetingRoomModel>();

	/**
	 * Room names shown in the popup. The list is rebuilt from meetingRoomModelList on every show
	 * and every page load, so index i always refers to the same room in both lists.
	 */
	private List<String> themeList = new ArrayList<String>();

	/**
	 * 会议室页码
	 */
	private int roomPageNum = 1;

	/**
	 * 会议室总页数
	 */
	private int roomTotalNum = 1;

	/**
	 * popu弹出List
	 */
	private PopuJar mPopu = null;

	/**
	 * 会议室名称
	 */
	private String meetingRoomName = "";

	/**
	 * 会议室id
	 */
	private String meetingRoomId = "";

	/**
	 * 主办部门区
	 */
	private LinearLayout hostDeptLayout;

	/**
	 * 主办部门id
	 */
	private String hostDeptIdStr = App.USER_DEPT_ID;

	/**
	 * 主办部门name
	 */
	private String hostDeptNameStr = App.USER_DEPT;

	/**
	 * 人员选择
	 */
	private Intent intent;

	/**
	 * 选择id
	 */
	private String selectionIdStr;

	/**
	 * 选择name
	 */
	private String selectionNameStr = "";

	/**
	 * 参会人id
	 */
	private String conventioneerIdStr = "";

	/**
	 * 参会人name
	 */
	private String conventioneerNameStr = "";

	/**
	 * 总结人name
	 */
	private String summaryPersonNameStr = App.USER_NAME;
	
	/**
	 * 主办部门detail
	 */
	private LinearLayout hostDeptDetailLayout;
	
	/**
	 * 会议总结的接收人
	 */
	private String recieverIdStr;
	
	/**
	 * Semicolon-separated names that run in parallel to recieverIdStr. Both stay null until the
	 * receiver picker returns, because edit mode does not load receivers from the model.
	 */
	private String recieverNameStr;
	
	//附件显示布局
	private LinearLayout attachmentDetailLayout;

	//显示控制
	private boolean personShowFlg;

	//人员展开标识
	private TextView personShowOrHide;

	//人员展开区
	private LinearLayout conventioneerLayout;

	/**
	 * 参会人员显示区
	 */
	private LinearLayout conventioneerDetialLayout;

	/**
	 * Holds the summary person's name tag, which is drawn once from App.USER_NAME when the layout
	 * is first measured.
	 */
	private LinearLayout summaryPersonDetailLayout;

	/**
	 * True until the first global layout pass has drawn the initial tags; it stops that drawing
	 * from running again.
	 */
	private boolean isInit = true;

	/**
	 * Row that holds the summary person. It is shown and hidden together with the attendee row.
	 */
	private LinearLayout summaryPersonLayout;

	/**
	 * Tag container for receivers. It is also clickable and opens the receiver picker.
	 */
	private LinearLayout recieverDetailLayout;

	//附件最外侧的layout
	private LinearLayout attachmentLinearLayout;

	/**
	 * Attachment list handed to attachListView. The upload and removal callbacks check its size to
	 * decide whether to show the attachment area, so it must stay the same object that the current
	 * AttachListView was built with.
	 */
	private List<AttachFileModel> attachFileModelList;
	// 内容
	private EditText contentEditText;
	// 点击弹出popuList
	private boolean popuFlg;
	// 会议信息
	private MeetingModel meetingModel;

	/**
	 * Container that the next computeAmount call redraws. divideSelection and the initial layout
	 * pass point it at the attendee, receiver, summary person or host department container.
	 */
	private LinearLayout linearLayout;

	/**
	 * Set by each picker launch so that the next redraw resets the remaining width to the full row
	 * width before it places any tags.
	 */
	private boolean isInitWidthFlg;

	/**
	 * Field the pending picker result belongs to: 0 attendees, 1 summary receivers, 2 host
	 * department. All three pickers use request code 0, so this flag is the only thing that tells
	 * their results apart.
	 */
	private int isLableFlg;

	/**
	 * Pixel size of 1 dip, used as the unit for tag text size, padding, margin and height. For
	 * example, if it is 2, tags get 26 px text and a 50 px height.
	 */
	private int item;

	/**
	 * Text of the tag currently being painted. It is replaced with "..." when the row has no room
	 * left.
	 */
	private String str;

	/**
	 * Remaining width of the tag row in pixels. It starts at the measured container width and is
	 * reduced in TextViewOnLayoutChangeListener after each tag is laid out.
	 */
	private int conventioneeWidth;

	private TextView textView;

	/**
	 * Width of the most recently laid out tag. paintTextView compares it with the remaining width
	 * to decide whether the next tag fits.
	 */
	private int textWidth;

	/**
	 * Cleared once a "..." tag has been drawn, so computeAmount skips the remaining names; it is
	 * reset when isInitWidthFlg is set.
	 */
	private boolean isContinueFlg = true;

	/**
	 * Full measured width of the attendee container. It is kept so that a redraw of any tag row
	 * can start again from a full row.
	 */
	private int recordeconventioneer;

	/**
	 * Room models passed to the popup adapter when paging. It is created empty in showPopMenu, so
	 * a page load can only run after the popup has been shown once.
	 */
	private List<PopuItem> PopuItems;

	/**
	 * Marks the form as changed. When it is set, the left arrow goes through the goBack
	 * confirmation instead of leaving straight away.
	 */
	private boolean isTipsFlg;

	/**
	 * While this is true, tag layout changes do not reduce the remaining width. cancelFocus sets
	 * it on every accepted click and computeAmount clears it before it draws.
	 */
	private boolean isRedrawFlg;
	
	//打开关闭activity
	private String activityType;
	
	//提交按钮 保存 发送
	private int finishFlg;
	
	//总结的id
	private String meetingSummaryId = "";
	
	/**
	 * Passed to saveMeetingSummary and used to pick the toast: 0 shows the save message, any other
	 * value the send message. Only DialogOnClick changes it.
	 */
	private int sendFlg = 1;
	
	//附件列表
	private String attachmentList = "";
	
	// 下拉列表
	private PopuJarCommonAdapter adapter;
	
	/**
	 * True while a following page of rooms is loading, so the result is appended to the popup
	 * instead of replacing the list.
	 */
	private boolean isPage;

	//会议id
	private String meetingId = "";

	/**
	 * Resets App.filtrateListAdapter to null before building the screen. opdm must exist before
	 * initData, because initData uses it to compute the default end time.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meeting_summary_create_layout);
		opdm = new OaPubDateManager();
		App.filtrateListAdapter = null;
		initData();
	}

	/**
	 * 初始化
	 */
	public void initData() {
		// Both extras are read here and later compared with equals without a null check, so the
		// caller must supply "type" and "activityType". "change" selects the edit title and loads
		// the summary id.
		type = getIntent().getStringExtra("type");
		
		activityType = getIntent().getStringExtra("activityType");
		
		// item is the base size unit for all tags drawn later, so it must be set before any layout
		// callback fires.
		item = Util.dip2px(MeetingSummaryCreateActivity.this, 1);
		
		/* 标题和右上角操作按钮 */
		this.moduleNameTextView = (TextView) findViewById(R.id.module_name);
		this.pullDownImageView = (ImageView) findViewById(R.id.pull_down);
		this.pullDownImageView.setVisibility(View.GONE);
		this.leftPartLinearLayout = (LinearLayout) findViewById(R.id.left_part_layout);
		this.leftPartLinearLayout.setOnClickListener(this);
		this.leftPartImageView = (ImageView) findViewById(R.id.left_part_img);
		this.leftPartImageView.setVisibility(View.VISIBLE);
		this.leftPartImageView.setImageResource(R.drawable.left_arrow_white);
		this.leftPartTextView = (TextView) findViewById(R.id.left_part);
		this.rightPartTextView = (TextView) findViewById(R.id.right_part);
		this.rightPartTextView.setText(getResources().getString(R.string.meetingSend));
		this.rightPartTextView.setOnClickListener(this);
		this.rightPartTextView.setVisibility(View.VISIBLE);
		// Only "change" shows the update title; any other type, including a missing one, shows the
		// new-summary title.
		if (type != null && type.equals("change")) {
			this.moduleNameTextView.setText(getResources().getString(R.string.meetingUpdateSummaryTitle));
		} else {
			this.moduleNameTextView.setText(getResources().getString(R.string.meetingNewSummary));
		}

		// 根布局
		relativeLayout = (RelativeLayout) findViewById(R.id.meeting_create_layout);
		/**
		 *  底部遮罩层
		 */
		backDisLayout = (TextView) findViewById(R.id.bottom_back_dis_layout);
		/**
		 * 半透明层
		 */
		coverTextView = (TextView) findViewById(R.id.cover_layout);

		// 照相 摄像 录音
		uploadAttachmentsView = new UploadAttachmentsView(this, backDisLayout, relativeLayout, coverTextView);
		// This activity receives the upload callbacks, and the attachment counters inherited from
		// the superclass are handed to the view. Files picked from the document center come back
		// through UploadFileFromDocCenterCallBack.
		uploadAttachmentsView.setFuctionOnClickInterface(this);
		uploadAttachmentsView.setNum(this.attachNumVoice, this.attachNumVideo, this.attachNumImag);
		uploadAttachmentsView.changeImagOnClick(false);
		uploadAttachmentsView.setUploadFileFromDocCenter(new UploadFileFromDocCenterCallBack());

		/* 主题 */
		themeEditText = (EditText) findViewById(R.id.theme_detail);
		// Typing marks the form as changed. The touch listener gives the topic field back the
		// focusability that cancelFocus removes on every click.
		themeEditText.addTextChangedListener(new EditChangeWatcher());
		themeEditText.setOnTouchListener(this);

		// 开始时间和结束时间
		Date date = new Date();
		// The start defaults to now and the end to opdm.addHour(2); both pass through
		// getDefaultTime and are formatted to minutes. Edit mode later overwrites both fields from
		// the model.
		Date endDate = opdm.addHour(2);
		String startTime = simpleDateFormatMin.format(OaPubDateManager.getDefaultTime(date));
		String endTime = simpleDateFormatMin.format(OaPubDateManager.getDefaultTime(endDate));
		
		startTimeTextView = (TextView) findViewById(R.id.start_time_detail);
		startTimeTextView.setOnClickListener(this);
		startTimeTextView.setText(startTime);
		endTimeTextView = (TextView) findViewById(R.id.end_time_detail);
		endTimeTextView.setOnClickListener(this);
		endTimeTextView.setText(endTime);
		
		// 重点展开区隐藏标志
		keyShowOrHide = (TextView) findViewById(R.id.room_rotate_sign);
		// 会议室
		LinearLayout roomTitleLayout = (LinearLayout) findViewById(R.id.room_title_layout);
		// Both the room section header and the room value are click targets: the header toggles
		// the host department area, and the value opens the room popup.
		roomTitleLayout.setOnClickListener(this);
		roomTextView = (TextView) findViewById(R.id.room_detail);
		roomTextView.setOnClickListener(this);

		//主办部门
		hostDeptLayout = (LinearLayout) findViewById(R.id.host_dept_layout);
		hostDeptDetailLayout = (LinearLayout) findViewById(R.id.host_dept_detail);
		hostDeptDetailLayout.setOnClickListener(this);
		
		//总结接收人
		
		/* 人员展开区 */
		// 人员展开区隐藏标识
		LinearLayout recieverTitleLayout = (LinearLayout) findViewById(R.id.send_title_layout);
		recieverTitleLayout.setOnClickListener(this);
		personShowOrHide = (TextView) findViewById(R.id.send_rotate_sign);
		recieverDetailLayout = (LinearLayout) findViewById(R.id.send);
		recieverDetailLayout.setOnClickListener(this);
		
		// 人员展开区
		conventioneerLayout = (LinearLayout) findViewById(R.id.conventioneer_layout);
		//参会人
		conventioneerDetialLayout = (LinearLayout) findViewById(R.id.conventioneer);
		LinearLayout conventioneerChooseLayout = (LinearLayout) findViewById(R.id.conventioneer_choose_layout);
		conventioneerChooseLayout.setOnClickListener(this);
		// The attendee container has no width until it is laid out, so the first global layout
		// callback measures it and then draws the initial tags.
		ViewTreeObserver VTO = conventioneerDetialLayout.getViewTreeObserver();
		VTO.addOnGlobalLayoutListener(new LayoutOnGlobalLayoutListener());
		//总结人
		summaryPersonLayout = (LinearLayout) findViewById(R.id.summary_person_layout);
		summaryPersonDetailLayout = (LinearLayout) findViewById(R.id.summary_person);
		summaryPersonDetailLayout.setOnClickListener(this);

		//内容
		contentEditText = (EditText) findViewById(R.id.content_detail);
		contentEditText.setOnClickListener(this);
		//下滚动屏
		scrollView = (BounceScrollView) findViewById(R.id.meeting_create_srcoll);
		//附件显示区的layout
		attachmentLinearLayout = (LinearLayout) findViewById(R.id.attachment_layout);
		//附件详细展示区
		attachmentDetailLayout = (LinearLayout) findViewById(R.id.meeting_attach_id);
		// 附件List为空
		attachFileModelList = new ArrayList<AttachFileModel>();
		// 附件显示列表
		attachListView = new AttachListView(this, attachFileModelList, true, false, attachmentDetailLayout, false);
		// The attachment view reports removals through afterRemove and deletions through
		// createDeleteNotice, which marks the form as changed.
		attachListView.setAttachInterface(this);
		attachListView.setCreateDeleteNoticeInterface(this);
		
		//附件的layout
		attachmentMenuLayout = (LinearLayout) findViewById(R.id.attachment_fuction_layout);
		testUploadHeight();
		//初始化数据 判断是新建还是修改或者详情
		if (type.equals("create") && activityType.equals("list")) {
			// Only creating from the list starts with an empty form and finishFlg 0. Every other
			// combination loads the meeting model, sets finishFlg 1, and passes that value to
			// saveMeetingSummary.
			finishFlg = 0;
		} else {
			initSummaryDataFromDetail();
			finishFlg = 1;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (data != null && data.getExtras() != null) {
				// 是从new 界面返回
				if ("NewContentActivity".equals(data.getExtras().getString("activityType"))) {
					// Results are recognised by the "activityType" extra rather than by request
					// code. Any other result is left to the superclass call above.
					isTipsFlg = true;
					// 内容
					String content = data.getStringExtra("content");
					this.contentEditText.setText(content);
				} 
			}
		}

	}

	/**
	 * 从meetingModel中取值赋给各个view
	 */
	private void initSummaryDataFromDetail() {
		//拿传过来的参数
		meetingModel = (MeetingModel) getIntent().getSerializableExtra("meetingModel");
		//会议id
		meetingId = meetingModel.getMeetingId();
		//总结id
		if ("change".equals(type)) {
			// Requires the "meetingModel" extra. The summary id is taken only in change mode;
			// otherwise it stays "".
			meetingSummaryId = meetingModel.getMeetingSummaryId();
		}

		
		//主题
		themeEditText.setText(meetingModel.getMeetingTopic());
		
		//开始时间 结束时间
		startTimeTextView.setText(meetingModel.getStartTime().substring(0, 16));
		// Model times are cut to their first 16 characters so they match the minute format the
		// save code slices, which means the model strings must be at least 16 characters long.
		endTimeTextView.setText(meetingModel.getEndTime().substring(0, 16));
		
		//会议室的name和id
		meetingRoomName = meetingModel.getMeetingRoomName();
		meetingRoomId = meetingModel.getMeetingRoomId();
		//会议室
		roomTextView.setText(meetingRoomName);
		
		//内容
		contentEditText.setText(meetingModel.getMeetingSummary());
		
		//主办部门 id和name
		hostDeptIdStr = meetingModel.getMeetingHostDeptId();
		// Attendee and host department values are stored here, and the first global layout pass
		// turns them into tags.
		hostDeptNameStr = meetingModel.getMeetingHostDept();
		
		//参加人的id和name
		conventioneerIdStr = meetingModel.getUserIdList();
		conventioneerNameStr = meetingModel.getUserList();
		
		//附件的list
		attachFileModelList = meetingModel.getSummaryAttachList();
		if(attachFileModelList==null){
			attachFileModelList = new ArrayList<AttachFileModel>();
		}
		// The list from the model replaces the empty one, so a new AttachListView is built around
		// it. This keeps the list checked by the upload and removal callbacks the same as the one
		// the view shows.
		attachListView = new AttachListView(this, attachFileModelList, true, false, this.attachmentDetailLayout, false);
		attachListView.setAttachInterface(this);
		attachListView.setCreateDeleteNoticeInterface(this);
		if(!attachFileModelList.isEmpty()){
			this.attachmentLinearLayout.setVisibility(View.VISIBLE);
			this.attachmentDetailLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 正常的点击事件后调用 注销TEXT的光标
	 */
	public void cancelFocus() {
		// Runs on every accepted click. It takes focus away from the topic field until onTouch
		// gives it back, and it stops tag layout changes from reducing the remaining width.
		isRedrawFlg = true;
		this.themeEditText.setFocusableInTouchMode(false);
		this.themeEditText.setFocusable(false);
	}

	@Override
	public void onClick(View v) {
		// Taps within 500 ms of the previous one are dropped before any handling.
		if (SingleClickSync.isFastDoubleClick(500)) {
			return;
		}
		cancelFocus();
		switch (v.getId()) {
		// With unsaved changes, goBack asks first and its confirmation calls
		// ClickGoBackInterfaceImp, which leads to doBack(false). Without changes, the screen
		// closes directly.
		case R.id.left_part_layout:
			if (isTipsFlg) {
				setClickGoBackInterface(new ClickGoBackInterfaceImp());
				goBack(MeetingSummaryCreateActivity.this);
			} else {
				doBack(false);
			}
			break;
			
		case R.id.content_detail:
			startEditContent();
			break;
			
			//选择时间
		case R.id.start_time_detail:
			isTipsFlg = true;
			pickStartTime();
			break;
		case R.id.end_time_detail:
			isTipsFlg = true;
			pickEndTime();
			break;
			
		// The room header toggles the host department area, not the room list.
		case R.id.room_title_layout:
			isTipsFlg = true;
			showOrHideKeyContent();
			break;
		//会议室的选择
		case R.id.room_detail:
			selectMeetingRoom();
			break;
		case R.id.host_dept_detail:
			selectHostDept();
			break;
		case R.id.conventioneer_choose_layout:
			selectConventioneer();
			break;
		case R.id.right_part:
			sendOnClick();
			break;
		case R.id.send_title_layout:
			showOrHidePerson();
			break;
		case R.id.send:
			selectSummaryReciever();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the full-screen content editor with the current text. The edited text returns through
	 * onActivityResult and is recognised by its "activityType" extra.
	 */
	private void startEditContent() {
		//内容编辑界面
		Intent intent = new Intent(this, NewContentActivity.class);
		intent.putExtra("title", getResources().getString(R.string.meetingSummaryContent));
		intent.putExtra("content", contentEditText.getText().toString());
		startActivityForResult(intent, 1);
	}
	
	/**
	 * The attachment list is serialised here, at confirmation time, and SaveMeetingSummaryTask
	 * sends this string.
	 */
	private void sendOnClick() {
		//附件转json串
		attachmentList=Util.getFileJSONArrayString(attachFileModelList);
		//弹出确认提示
		CustomPromptOkCancel promptOkCancel = new CustomPromptOkCancel(this);	
		promptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.commonSureToSend));
	}

	
	/**
	 * 返回判断
	 * @param isRefresh
	 */
	private void doBack(boolean isRefresh) {
		// When opened from a detail screen, the result intent carries the meeting id, the incoming
		// rankFlgMap and returnFlag "change". meetingModel is always loaded on that path, because
		// only create-from-list skips loading it. Other callers get an empty intent, or returnFlag
		// "newRefresh" after a successful save. Both branches return RESULT_OK.
		if (activityType != null && activityType.endsWith("detail")) {
			// 会议详细跳过来的
			Intent it = new Intent(MeetingSummaryCreateActivity.this, MeetingDetailActivity.class);
			it.putExtra("meetingId", meetingModel.getMeetingId());
			it.putExtra("type", "meeting");
			it.putExtra("rankFlgMap", getIntent().getSerializableExtra("rankFlgMap"));
			it.putExtra("returnFlag", "change");
			setResult(RESULT_OK, it);
			MeetingSummaryCreateActivity.this.finish();
		} else {
			Intent mIntent = new Intent();
			if (isRefresh) {
				mIntent.putExtra("returnFlag", "newRefresh");
			} 
			setResult(RESULT_OK, mIntent);
			MeetingSummaryCreateActivity.this.finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The hardware back key closes without the unsaved-changes prompt that the left arrow
		// shows.
		doBack(false);
	}

	@Override
	public void backToLastActivity() {
		super.backToLastActivity();
	}

	// 选择截止时间
	private void pickEndTime() {
		// The picker opens with the current end text. The field's tag is set to false here, while
		// pickStartTime sets it to true.
		if (SingleClickSync.isFastDoubleClick(DOUBLE_CLICK_UNACCEPT_MILL_SEC)) {
			return;
		}
		DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(MeetingSummaryCreateActivity.this, this.endTimeTextView.getText().toString());
		this.endTimeTextView.setTag(false);
		dateTimePickDialogUtil.dateTimeInitPicKDialog(endTimeTextView, DateTimePickDialogUtil.TYPE_DATE_TIME);
	}

	// 选择开始时间
	private void pickStartTime() {
		if (SingleClickSync.isFastDoubleClick(DOUBLE_CLICK_UNACCEPT_MILL_SEC)) {
			return;
		}
		DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(MeetingSummaryCreateActivity.this, this.startTimeTextView.getText().toString());
		this.startTimeTextView.setTag(true);
		dateTimePickDialogUtil.dateTimeInitPicKDialog(startTimeTextView, DateTimePickDialogUtil.TYPE_DATE_TIME);
	}

	/**
	 * 显示或隐藏主办部门
	 */
	private void showOrHideKeyContent() {
		// Each call flips keyShowFlg: it rotates the arrow to 180 and shows the host department
		// row, or rotates it back to 0 and hides the row.
		if (!keyShowFlg) {
			//展开
			keyShowOrHide.animate().rotation(180);
			hostDeptLayout.setVisibility(View.VISIBLE);
			keyShowFlg = true;
		} else {
			// 收缩
			keyShowOrHide.animate().rotation(0);
			hostDeptLayout.setVisibility(View.GONE);
			keyShowFlg = false;
		}
	}

	/**
	 * 选择会议室
	 */
	private void selectMeetingRoom() {
		// popuFlg blocks a second popup while one is open or loading. Popup dismissal, choosing an
		// item, or a failed or empty load clears it. Rooms already loaded are reused; otherwise
		// loading restarts at page 1.
		if (!popuFlg) {
			popuFlg = true;
			if (meetingRoomModelList != null && !meetingRoomModelList.isEmpty()) {
				showPopMenu();
			} else {
				roomPageNum = 1;
				showLoading();
				new MeetingRoomShowListTask().execute();
			}
		}
	}

	/**
	 * 选择主办单位
	 */
	private void selectHostDept() {
		// Only the first host department is kept. For example, ids "a;b" with names "X;Y" become
		// "a" and "X" before being preselected. The names string must have at least as many parts
		// as the ids string.
		isInitWidthFlg = true;
		isLableFlg = 2;
		//初始化
		intent = new Intent();
		List<SelectionPeopleModel> selectedList = null;
		if (hostDeptIdStr != null && !hostDeptIdStr.equals("")) {
			String[] ids = hostDeptIdStr.split(";");
			String[] names = hostDeptNameStr.split(";");
			//如果有多个取第一个
			if (ids.length > 1) {
				hostDeptIdStr = ids[0];
				hostDeptNameStr = names[0];
			}
			//转换list
			selectedList = new ArrayList<SelectionPeopleModel>();
			SelectionPeopleModel sp = new SelectionPeopleModel(hostDeptNameStr, hostDeptIdStr);
			selectedList.add(sp);
		}
		//单选的人员控件
		SelectionRightsModel selectRights = new SelectionRightsModel(true, false, true, false, false, false,true);
		intent.setClass(this, SelectPeopleFirstActivity.class);
		intent.putExtra("selectRights", selectRights);
		if (null != selectedList && selectedList.size() != 0) {
			intent.putParcelableArrayListExtra("selectedList", (ArrayList) selectedList);
		}
		startActivityForResult(intent, 0);
	}

	/**
	 * 人员区 显示或隐藏
	 */
	private void showOrHidePerson() {
		// Attendee and summary person rows always change visibility together, and the arrow
		// rotates as it does for the host department toggle.
		if (!personShowFlg) {
			personShowOrHide.animate().rotation(180);
			conventioneerLayout.setVisibility(View.VISIBLE);
			summaryPersonLayout.setVisibility(View.VISIBLE);
			personShowFlg = true;
		} else {
			// 收缩
			personShowOrHide.animate().rotation(0);
			conventioneerLayout.setVisibility(View.GONE);
			summaryPersonLayout.setVisibility(View.GONE);
			personShowFlg = false;
		}
	}

	/**
	 * 参会人
	 */
	private void selectConventioneer() {
		//初始化 重画
		isInitWidthFlg = true;
		// The "all users" choice is stored as id ";;" with the sectUserAll name and is passed as
		// one entry. Otherwise names and ids are paired by index, so "A;B" with "u1;u2" gives
		// (A,u1) and (B,u2); the ids string needs at least as many parts as the names string.
		isLableFlg = 0;
		intent = new Intent();
		List<SelectionPeopleModel> selectedList = null;
		if (!conventioneerIdStr.equals("") && !conventioneerNameStr.equals("")) {
			if (conventioneerIdStr.equals(";;") && conventioneerNameStr.equals(getResources().getString(R.string.sectUserAll))) {
				//制定的是全部
				selectedList = new ArrayList<SelectionPeopleModel>();
				SelectionPeopleModel sp = new SelectionPeopleModel(conventioneerNameStr, conventioneerIdStr);
				selectedList.add(sp);
			} else {
				//普通的转换list
				selectedList = new ArrayList<SelectionPeopleModel>();
				String[] nameStr = conventioneerNameStr.split(";");
				String[] idStr = conventioneerIdStr.split(";");
				for (int i = 0; i < nameStr.length; i++) {
					SelectionPeopleModel sp = new SelectionPeopleModel(nameStr[i], idStr[i]);
					selectedList.add(sp);
				}
			}
		}
		SelectionRightsModel selectRights = new SelectionRightsModel(false, true, true, true, true, true,false);
		selectRights.setPostSelectPersonFlg(true);
		intent.setClass(this, SelectPeopleFirstActivity.class);
		intent.putExtra("selectRights", selectRights);
		if (null != selectedList && selectedList.size() != 0) {
			intent.putParcelableArrayListExtra("selectedList", (ArrayList) selectedList);
		}
		startActivityForResult(intent, 0);
	}

	/**
	 * 会议总结接收人选择
	 */
	private void selectSummaryReciever() {
		//初始化 重画
		isInitWidthFlg = true;
		// Same pairing as the attendee picker. The null check is needed here because the receiver
		// fields start as null rather than "".
		isLableFlg = 1;
		intent = new Intent();
		List<SelectionPeopleModel> selectedList = null;
		if (recieverIdStr != null && recieverNameStr != null ) {
			if (recieverIdStr.equals(";;") && recieverNameStr.equals(getResources().getString(R.string.sectUserAll))) {
				//制定的是全部
				selectedList = new ArrayList<SelectionPeopleModel>();
				SelectionPeopleModel sp = new SelectionPeopleModel(recieverNameStr, recieverIdStr);
				selectedList.add(sp);
			} else {
				//普通的转换list
				selectedList = new ArrayList<SelectionPeopleModel>();
				String[] nameStr = recieverNameStr.split(";");
				String[] idStr = recieverIdStr.split(";");
				for (int i = 0; i < nameStr.length; i++) {
					SelectionPeopleModel sp = new SelectionPeopleModel(nameStr[i], idStr[i]);
					selectedList.add(sp);
				}
			}
		}
		SelectionRightsModel selectRights = new SelectionRightsModel(false, true, true, true, true, true,false);
		selectRights.setPostSelectPersonFlg(true);
		intent.setClass(this, SelectPeopleFirstActivity.class);
		intent.putExtra("selectRights", selectRights);
		if (null != selectedList && selectedList.size() != 0) {
			intent.putParcelableArrayListExtra("selectedList", (ArrayList) selectedList);
		}
		startActivityForResult(intent, 0);
	}

	/**
	 * 选择返回
	 */
	@Override
	protected void getExListEditContent(Intent data) {
		// Receives the picker result. The returned strings replace any previous selection before
		// divideSelection routes them by isLableFlg.
		selectionIdStr = "";
		selectionNameStr = "";
		selectionIdStr = data.getStringExtra("selectionIdStr");
		selectionNameStr = data.getStringExtra("selectionNameStr");
		// 转换
		divideSelection();
	}

	/**
	 * string分割
	 */
	private void divideSelection() {
		// Any returned selection marks the form as changed. For the host department, only the
		// first id and name are kept, matching the single preselected entry.
		isTipsFlg = true;
		if(isLableFlg == 0){
			//参会人
			conventioneerIdStr = selectionIdStr;
			conventioneerNameStr= selectionNameStr;
			linearLayout = conventioneerDetialLayout;
		}else if(isLableFlg == 1){
			//会议总结接收人的
			recieverIdStr = selectionIdStr;
			recieverNameStr = selectionNameStr;
			linearLayout = recieverDetailLayout;
		}else if(isLableFlg == 2){
			//主办部门只留一个
			String[] ids = selectionIdStr.split(";");
			String[] names = selectionNameStr.split(";");
			selectionIdStr = ids[0];
			selectionNameStr = names[0];
			hostDeptIdStr = selectionIdStr;
			hostDeptNameStr = selectionNameStr;
			linearLayout = hostDeptDetailLayout;
		}
		//标签重画
		computeAmount(linearLayout);
	}
	/**
	 * 重画
	 * @param linearLayout 重画的linearlayout
	 */
	private void computeAmount(LinearLayout linearLayout) {
		//初始化宽度
		if (isInitWidthFlg) {
			// computeAmount reads the names from selectionNameStr, not from the container
			// argument, so callers must set that field first. After a picker launch, the width
			// restarts from the full attendee row width for whichever container is being drawn.
			// Empty names are skipped, so "A;;B" draws A and B.
			conventioneeWidth = recordeconventioneer;
			isContinueFlg = true;
			isInitWidthFlg = false;
		}
		isRedrawFlg = false;
		linearLayout.removeAllViews();
		String[] nameStr = selectionNameStr.split(";");
		for (int i = 0; i < nameStr.length; i++) {
			//整行已经放满暂停循环
			if (isContinueFlg) {
				str = nameStr[i];
				//str为空时不画
				if (!"".equals(str)) {
					paintTextView(linearLayout);
				}
			}
		}
	}
	
	/**
	 * 画标签
	 * @param linearLayout  重画的linearlayout
	 */
	private void paintTextView(LinearLayout linearLayout) {
		// The fit test uses the previous tag's measured width, because this tag has not been laid
		// out yet. For example, with 300 px left and a last tag of 80 px the tag wraps its
		// content; with 60 px left it becomes a 60 px "..." tag and drawing stops.
		textView = new TextView(this);
		textView.setBackgroundResource(R.drawable.color_line_blue_people);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,item*13);
		textView.setPadding(item*5, item*5, item*5, item*5);
		LinearLayout.LayoutParams params;
		//当前剩余宽度大于文字宽度 画文字
		if (conventioneeWidth > textWidth) {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, item*25);
		} else {
			//剩余宽度小于文字宽度 加入…
			str="...";
			params = new LinearLayout.LayoutParams(conventioneeWidth, item*25);
			isContinueFlg = false;
		}
		textView.setText(str);
		params.setMargins(0, 0, item*5, 0);
		textView.setLayoutParams(params);
		textView.addOnLayoutChangeListener(new TextViewOnLayoutChangeListener());
		linearLayout.addView(textView);
	}

	/**
	 * 记录标签宽度 计算剩余宽度
	 * 
	 * @ClassName: TextViewOnLayoutChangeListener
	 */
	private class TextViewOnLayoutChangeListener implements View.OnLayoutChangeListener {
		/**
		 * Subtracts each laid-out tag's width plus its 5-dip right margin. For example, with 300
		 * px left, an 80 px tag and item 2, 210 px remain. Nothing is subtracted while isRedrawFlg
		 * is true.
		 */
		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			if (!isRedrawFlg) {
				textWidth = v.getWidth();
				conventioneeWidth = conventioneeWidth - textWidth - item*5;
				isRedrawFlg = false;
			}
		}
	}

	/**
	 * 获取view宽度 并初始化标签
	 * 
	 * @ClassName: LayoutOnGlobalLayoutListener
	 */
	private class LayoutOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		/**
		 * The listener removes itself on its first call, records the attendee width twice (as
		 * remaining and as full width), and then draws the attendee, summary person and host
		 * department tags. The three sections are hidden only after that, so they were visible
		 * when measured and drawn.
		 */
		@Override
		public void onGlobalLayout() {
			conventioneerDetialLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			conventioneeWidth = conventioneerDetialLayout.getWidth();
			recordeconventioneer = conventioneerDetialLayout.getWidth();
			//初始化标签
			if (isInit) {		
				  selectionNameStr = conventioneerNameStr;
				  linearLayout = conventioneerDetialLayout;
				  computeAmount(linearLayout);

				  selectionNameStr = summaryPersonNameStr;
			      linearLayout = summaryPersonDetailLayout;
				  computeAmount(linearLayout);

				  selectionNameStr = hostDeptNameStr;
			      linearLayout = hostDeptDetailLayout;
				  computeAmount(linearLayout);
					
				  hostDeptLayout.setVisibility(View.GONE);
				  conventioneerLayout.setVisibility(View.GONE);
				  summaryPersonLayout.setVisibility(View.GONE);
				  isInit = false;
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the EditText still handles the touch normally after regaining focus.
		if (v.getId()== R.id.theme_detail) {
			//主题的输入处理				
			this.themeEditText.setFocusableInTouchMode(true);
			this.themeEditText.setFocusable(true);
			themeEditText.requestFocus();
		}
		return false;
	}

	/**
	 * 执行滑动
	 */
	private void executeScrollDown() {
		// Posting the scroll lets it run after the current message, once the newly added
		// attachment views can be part of the layout.
		Handler handler = new Handler();
		handler.post(new ExecuteScrollDownRunnable());
	}

	/**
	 * 执行滚动
	 * 
	 * @ClassName: ExecuteScrollDownRunnable
	 * 
	 */
	class ExecuteScrollDownRunnable implements Runnable {

		@Override
		public void run() {
			// Scrolls to the bottom, where the attachment area sits.
			scrollView.fullScroll(ScrollView.FOCUS_DOWN);
		}
	}

	/**
	 * 上传附件成功后回调
	 */
	@Override
	public void afterUploadImageOrAudio(List<AttachFileModel> attachModelList) {

		// New uploads are added through attachListView. The size check below reads
		// attachFileModelList, the list that view was built with, to reveal the attachment area
		// and scroll to it.
		if (attachModelList != null && !attachModelList.isEmpty()) {
			isTipsFlg = true;
			// 增加到列表显示
			attachListView.addFilesUpload(attachModelList);
		}

		if (attachFileModelList.size() > 0) {
			this.attachmentLinearLayout.setVisibility(View.VISIBLE);
			// 滚动到底部
			executeScrollDown();
		}
	}

	@Override
	public void fuctionOnClickDetail(String activityName) {

	}

	@Override
	public void afterRemove() {
		// Hides the attachment area once the last attachment has been removed.
		if (attachFileModelList == null || attachFileModelList.size() == 0) {
			this.attachmentLinearLayout.setVisibility(View.GONE);
		}
	}
	

	/**
	 * 显示列表
	 */
	private void showPopMenu() {
		// Finds the index of the room whose id equals meetingRoomId so the popup opens with it
		// scrolled to and marked; if no room matches, the index stays -1 and nothing is
		// preselected. PopuItems is replaced with an empty list here for later page loads.
		themeList.clear();
		PopuItems = new ArrayList<PopuItem>();
		//当前textview的选择current_
		int current_ = -1;
		for (int i = 0; i < meetingRoomModelList.size(); i++) {
			MeetingRoomModel meetingRoomModel = meetingRoomModelList.get(i);
			if (meetingRoomModel != null && meetingRoomId != null && meetingRoomModel.getMeetingRoomId().equals(meetingRoomId)) {
				//id相等 赋值
				current_ = i;
			}
			themeList.add(meetingRoomModel.getMeetingRoomName());
		}
		adapter = new PopuJarCommonAdapter(this, themeList);
		mPopu = new PopuJar(this, getWindow(), adapter, true, getResources().getString(R.string.meetingSectMeetingRoom), false, false);
		if (current_ != -1) {
			mPopu.setListViewSelection(current_);
		}
		adapter.setShowSelectFlg(true);
		adapter.setSelectPosition(current_);
		mPopu.setIsTransparent(coverTextView);
		mPopu.setOnPopuItemClickListener(this);
		mPopu.setOnDismissListener(this);
		mPopu.setOnRefreshListener(this);
		mPopu.show(relativeLayout);

	}
	
	/**
     * 获取会议管理类
     * 
     * @return 会议管理类
     */
    public synchronized MeetingManager getMeetingManager() {
        // Created lazily on first use. The room task's onPostExecute reads the field directly,
        // which works because its doInBackground has already created the manager through this
        // method.
        if (meetingManager == null) {
            meetingManager = new MeetingManager(MeetingSummaryCreateActivity.this);
        }
        return meetingManager;
    }

	private MeetingManager meetingManager;

	/**
	 * 会议室名称
	 */
	private TextView roomTextView;
	

	@Override
	public void popuJarOnRefresh() {
		// Loads the next page only while more remain. For example, page 2 of 3 loads page 3, and
		// page 3 of 3 does nothing.
		if (roomPageNum < roomTotalNum) {
			// 页码累加
			roomPageNum++;
			isPage = true;
			new MeetingRoomShowListTask().execute();
		}
	}

	@Override
	public void popuJarOnDismiss() {
		// Clearing the flag lets the next tap on the room field open the popup again.
		popuFlg = false;
	}

	@Override
	public void onItemClick(PopuJar source, int pos, int actionId) {
		// pos indexes meetingRoomModelList directly, because the popup names were built from it in
		// the same order.
		isTipsFlg = true;
		popuFlg = false;
		MeetingRoomModel selectedRoom = meetingRoomModelList.get(pos);
		roomTextView.setText(selectedRoom.getMeetingRoomName());
		this.meetingRoomName = selectedRoom.getMeetingRoomName();
		this.meetingRoomId = selectedRoom.getMeetingRoomId();
	}
	
	
	private class EditChangeWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// setText in edit mode also reaches this callback, so a loaded summary starts out
			// marked as changed.
			isTipsFlg = true;
		}

	}
	
	/**
	 * 发送自定义按钮
	 * @ClassName: CustomPromptOkCancel
	 */
	class CustomPromptOkCancel extends PromptOkCancel {

		/**
		 * Confirmation dialog for the send button. Confirming starts the save with the current
		 * sendFlg.
		 */
		public CustomPromptOkCancel(Context context) {
			super(context);
		}

		/**
		 * Each time field is split by position. For "yyyy-MM-dd HH:mm", substring(0,10) gives the
		 * date and substring(11,16) gives the hour and minute, so both fields must hold at least
		 * 16 characters.
		 */
		@Override
		protected void onOk() {  
			// 提交数据
			String startDate = startTimeTextView.getText().toString().trim().substring(0, 10);
			String startTime = startTimeTextView.getText().toString().trim().substring(11, 16);
			String endDate = endTimeTextView.getText().toString().trim().substring(0, 10);
			String endTime = endTimeTextView.getText().toString().trim().substring(11, 16);

			// 提交数据
			new SaveMeetingSummaryTask().execute(startDate, startTime, endDate, endTime);
		}
	}
	
	  /**
     * 对话框按钮事件（发送 保存）
     * @ClassName: DialogOnClick
     */
    class DialogOnClick implements DialogInterface.OnClickListener{
    	
    	/**
    	 * flg 0 sets sendFlg to 0 and flg 1 sets it to 1; any other value leaves sendFlg
    	 * unchanged. The dialog is dismissed before the times are split and the save starts.
    	 */
    	int flg = -1;
    	
    	public DialogOnClick(int flg) {
			this.flg = flg;
			
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {	
          if (flg == 0) {
        	  sendFlg = 0;
		}else if (flg == 1) {
			  sendFlg = 1;	
		}
          dialog.dismiss();
          	String startDate = startTimeTextView.getText().toString().trim().substring(0, 10);
			String startTime = startTimeTextView.getText().toString().trim().substring(11, 16);
			String endDate = endTimeTextView.getText().toString().trim().substring(0, 10);
			String endTime = endTimeTextView.getText().toString().trim().substring(11, 16);
			
			// 提交数据
			new SaveMeetingSummaryTask().execute(startDate, startTime, endDate, endTime);

		}
    	
    }
    
    /**
     * 获取会议室列表
     * @ClassName: MeetingRoomShowListTask
     */
	private class MeetingRoomShowListTask extends AsyncTask<String, String, List<MeetingRoomModel>> {

		/**
		 * Fetches page roomPageNum, passing "roomName" and "desc" to the manager, off the main
		 * thread.
		 */
		@Override
		protected List<MeetingRoomModel> doInBackground(String... params) {
			return getMeetingManager().getMeetingRoomList("roomName", "desc", roomPageNum,"");
		}

		@Override
		protected void onPostExecute(List<MeetingRoomModel> result) {
			// A null result only clears popuFlg. Otherwise the total page count is refreshed. A
			// paging load appends the rooms and rebuilds the names and PopuItems for the open
			// adapter. A first load replaces the list and then either shows the popup or, when the
			// list is empty, shows a toast and clears popuFlg.
			super.onPostExecute(result);
			hideLoading();
			if (result!=null) {
				roomTotalNum = meetingManager.getRoomPageCount();
				if (isPage) {
					isPage = false;
					meetingRoomModelList.addAll(result);
					themeList.clear();
					PopuItems.clear();
					for (int i1 = 0; i1 < meetingRoomModelList.size(); i1++) {
						themeList.add(meetingRoomModelList.get(i1).getMeetingRoomName());	
						PopuItems.add(meetingRoomModelList.get(i1));
					}
					adapter.setData(PopuItems, themeList);	
					adapter.notifyDataSetChanged();
				} else {
					meetingRoomModelList.clear();
					meetingRoomModelList.addAll(result);
					if (meetingRoomModelList.isEmpty()) {
						popuFlg = false;
						Toast.makeText(MeetingSummaryCreateActivity.this, R.string.meetingRoomNotExist, Toast.LENGTH_SHORT).show();
						return;
					} else {
						showPopMenu();
					}
				}
			}else{
				popuFlg = false;
			}
		}
	}

	
	 /**
    * 点击发送
    * @ClassName: SaveMeetingSummaryTask
    */
   private class SaveMeetingSummaryTask extends AsyncTask<String, String, String> {
       
	   /**
	    * All form fields are read when the background work runs, not when the dialog was
	    * confirmed. Receivers may still be null if the receiver picker was never used.
	    */
	   @Override
       protected String doInBackground(String... params) {
           return getMeetingManager().saveMeetingSummary(meetingSummaryId, themeEditText.getText().toString(), hostDeptIdStr,
                   meetingRoomName, conventioneerIdStr, params[0], params[1], params[2], params[3], contentEditText
                           .getText().toString(), recieverIdStr, attachmentList, sendFlg, finishFlg, meetingId, "");
       }

       @Override
       protected void onPostExecute(String result) {
           super.onPostExecute(result);
          // Only a non-null result shows a toast and closes the screen with doBack(true);
          // otherwise the screen stays open with its data.
          if (result != null) {
    	if (sendFlg == 0) {
    		Toast.makeText(MeetingSummaryCreateActivity.this, getResources().getString(R.string.commonSaveSuccess), Toast.LENGTH_LONG).show();
    	}else{
    		Toast.makeText(MeetingSummaryCreateActivity.this, getResources().getString(R.string.commonSendSuccess), Toast.LENGTH_LONG).show();
    	}
         doBack(true);
          }
       }
   }
   
   /**
    * 返回确认后的回调
    * @ClassName: ClickGoBackInterfaceImp
    */
   private class ClickGoBackInterfaceImp implements NewAct.ClickGoBackInterface {
	/**
	 * Called after the user confirms leaving with unsaved changes; it closes without asking the
	 * caller to refresh.
	 */
	@Override
	public void goBack() {
		    doBack(false);
		}
	}

	/**
	 * 从文档中心选择文件后回调
	 */
	private class UploadFileFromDocCenterCallBack implements UploadDocCenterFileListAct.UploadFileFromDocCenter {

		/**
		 * The document center returns a JSON array string, which is parsed into attachment models
		 * and then added and revealed the same way as direct uploads.
		 */
		@Override
		public void uploadFileFromDocCenter(String uploadFileNameAryJArrayString) {
			List<AttachFileModel> attachModelList = null;
			attachModelList = Util.getFileListByJSONStr(uploadFileNameAryJArrayString);
			if (attachModelList != null && !attachModelList.isEmpty()) {
				isTipsFlg = true;
				// 增加到列表显示
				attachListView.addFilesUpload(attachModelList);
			}
			if (attachFileModelList.size() > 0) {
				MeetingSummaryCreateActivity.this.attachmentLinearLayout.setVisibility(View.VISIBLE);
				// 滚动到底部
				executeScrollDown();
			}
		}
	}
	
	@Override
	public void createDeleteNotice() {
		isTipsFlg = true;
	}

 
}
