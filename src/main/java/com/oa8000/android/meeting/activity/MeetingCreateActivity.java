package com.oa8000.android.meeting.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.AttachmentDetailAct;
import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.android.common.activity.NewAct;
import com.oa8000.android.common.activity.NewActForAttachments;
import com.oa8000.android.common.activity.NewContentActivity;
import com.oa8000.android.common.activity.UploadDocCenterFileListAct;
import com.oa8000.android.common.adapter.PopuJarCommonAdapter;
import com.oa8000.android.common.interfacee.FlowBackDataInterface;
import com.oa8000.android.common.manager.FileOperationManager;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.view.AttachListView;
import com.oa8000.android.common.view.BounceScrollView;
import com.oa8000.android.common.view.ShowPopContent;
import com.oa8000.android.meeting.adapter.OrderMeetingListAdapter;
import com.oa8000.android.meeting.manager.MeetingManager;
import com.oa8000.android.meeting.model.MeetingModel;
import com.oa8000.android.meeting.model.MeetingResourceModel;
import com.oa8000.android.meeting.model.MeetingRoomModel;
import com.oa8000.android.menu.model.MainBottomModel;
import com.oa8000.android.model.CategoryModel;
import com.oa8000.android.more.view.CustomFloatingView;
import com.oa8000.android.more.view.MoreOperationView;
import com.oa8000.android.popmenu.PopuItem;
import com.oa8000.android.popmenu.PopuJar;
import com.oa8000.android.selection.activity.SelectPeopleFirstActivity;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.selection.model.SelectionRightsModel;
import com.oa8000.android.trace.activity.TraceInstanceSelectRoleActivity;
import com.oa8000.android.trace.activity.TracePathSelectCommonActivity;
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.android.trace.model.TraceFreeStepModel;
import com.oa8000.android.trace.model.TraceInstanceRoleModel;
import com.oa8000.android.trace.model.TraceModel;
import com.oa8000.android.trace.model.TraceResultModel;
import com.oa8000.android.trace.model.TraceStepModel;
import com.oa8000.android.trace.model.TraceUserRoleModel;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.DateTimePickDialogUtil;
import com.oa8000.android.util.OaPubDateManager;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.SpinnerProgressTask;
import com.oa8000.android.util.UploadAttachmentsView;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议新建
 */
public class MeetingCreateActivity extends NewActForAttachments implements View.OnClickListener,
        View.OnTouchListener, AttachListView.AttachInterface,
        PopuJar.OnPopuItemClickListener, PopuJar.PopuJarOnDismissListener,
        PopuJar.PopuJarOnRefreshListener, FlowBackDataInterface,
        MoreOperationView.ButtonOnClickInterface, MoreOperationView.CloseOnClickInterface,
        MoreOperationView.OnDismissListener, MoreOperationView.MoreOperationDispatchInterface,
        FileOperationManager.FileOperationInterface, AttachListView.CreateDeleteNoticeInterface {
    /**
     * 审批通过流程按钮
     */
    public static final int STATE_AGREE = 0;
    /**
     * 审批不通过流程按钮
     */
    public static final int STATE_DISAGREE = 1;
    /**
     * 流程办理完成
     */
    public static final int STATE_FINISH = 7;
    /**
     * Items behind the open popup. showPopMenu rebuilds it for each popup, and the paging tasks
     * rebuild it when a new page arrives. For resources it holds the MeetingResourceModel objects
     * whose selected flags onItemClick reads back.
     */
    private List<PopuItem> PopuItems;
    /**
     * 时间格式设定
     */
    private SimpleDateFormat simpleDateFormatMin = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * 开始时间
     */
    private TextView startTimeTextView;
    /**
     * 结束时间
     */
    private TextView endTimeTextView;
    /**
     * 承办部门、会议类别、会议资源布局
     */
    private LinearLayout hostDeptLayout, meetingTypeLayout, resourcePreparationLayout;

    /**
     * 会议主题
     */
    private EditText themeEditText;
    /**
     * 会议正文
     */
    private EditText contentEditText;

    /**
     * 会议中所选的人员用
     */
    private LinearLayout conventioneerDetialLayout;
    /**
     * 主持人，汇总人布局
     */
    private LinearLayout hostLayout, summaryPersonLayout;
    /**
     * 承办部门详细布局、主持人详细布局、汇总人详细布局
     */
    private LinearLayout hostDeptDetailLayout,  hostDetailLayout, summaryPersonDetailLayout;
    /**
     * 参会人员，主持人，汇总人文本框
     */
    TextView hostDeptDetailPerson = null, resourcePreparationPerson = null, conventioneerPerson = null, hostPerson = null, summaryPersonPerson = null, roomDetailPerson = null,
            meetingTypeDetailPerson = null;
    /**
     * 参会人员是否显示标志
     */
    private boolean personShowFlg;
    /**
     * 参会人员展开箭头
     */
    private TextView personShowOrHide;
    /**
     * 会议所在室文本框，会议类型文本框
     */
    private TextView roomTextView, meetingTypeTextView;
    /**
     * 会议所在室展开箭头
     */
    private TextView keyShowOrHide;

    /**
     * 会议所在室，承办部门，会议类型，会议资料是否显示标志
     */
    private boolean keyShowFlg;
    /**
     * 会议资源详细布局
     */
    private LinearLayout resourceDtailLayout;

    /**
     * 预约会议列表
     */
    private List<MeetingModel> orderMeetingList = new ArrayList<>();
    /**
     * 会议类型
     */
    private List<CategoryModel> categoryModelList = new ArrayList<>();
    /**
     * 会议室
     */
    private List<MeetingRoomModel> meetingRoomModelList = new ArrayList<>();
    /**
     * 会议资源
     */
    private List<MeetingResourceModel> meetingResourceModelList = new ArrayList<>();
    /**
     * 预约会议adapter
     */
    private OrderMeetingListAdapter themeAdapter;
    /**
     * 会议类型、会议室、会议资源adapter
     */
    private PopuJarCommonAdapter adapter;
    /**
     * popu显示内容集
     */
    private List<String> themeList = new ArrayList<>();
    /**
     * 当前页
     */
    private int roomPageNum = 1;
    /**
     * 最大页数
     */
    private int roomTotalNum = 1;
    /**
     * 当前页
     */
    private int orderPageNum = 1, orderTotalNum = 1;
    /**
     * 当前页
     */
    private int resourcePageNum = 1;
    /**
     * 最大页数
     */
    private int resourceTotalNum = 1;

    /**
     * 调用PopuJar弹出式对话框
     */
    private PopuJar mPopu = null;

    /**
     * 取得选中的id
     */
    private String resourceIdStr = "";
    /**
     * 取得选中的NAME
     */
    private String resourceNameStr = "";
    /**
     * 取得选中的类型
     */
    private String categoryId = "";
    /**
     * 取得选中的room_id
     */
    private String meetingRoomId = "";
    /**
     * 取得选中的预约会议的id
     */
    private String meetingReserveId = "";
    /**
     * 文件信息集合
     */
    private List<AttachFileModel> attachFileModelList;
    /**
     * 附件布局
     */
    private LinearLayout attachmentDetailLayout;
    /**
     * 追加删除附件
     */
    private String attachmentIdList = "";

    /**
     * 选择画面用Intent
     */
    private Intent intent;
    /**
     * 可选择的人员（与会人员）
     */
    private List<SelectionPeopleModel> choosePerList = new ArrayList<>();

    /**
     * 取得已选择的用户id
     */
    private String conventioneerIdStr = "", conventioneerNameStr = "";
    /**
     * 取得已选择的用户主持人id
     */
    private String hostIdStr = App.USER_ID, hostNameStr = App.USER_NAME;
    /**
     * 取得已选择的用户汇总人id
     */
    private String summaryPersonIdStr = App.USER_ID + ";", summaryPersonNameStr = App.USER_NAME + ";";
    /**
     * 取得已选择的承办部门Id
     */
    private String hostDeptIdStr = App.USER_DEPT_ID, hostDeptNameStr = App.USER_DEPT;
    /**
     * 选择人返回值
     */
    private String selectionIdStr, selectionNameStr = "";
    /**
     * 显示已选择用户的宽度
     */
    private int conventioneerDetialWidth;
    /**
     * 显示获取到的内容的类型,及是否为重新加载或者添加内容
     */
    private int isLableFlg;
    /**
     * 全部选择人编码
     */
    private int selectUsersIndex = 0;
    /**
     * 主持人编码
     */
    private int selectHostIndex = 1;
    /**
     * 汇总人编码
     */
    private int selectSummaryPersonIndex = 2;
    /**
     * 承办部门
     */
    private int selectHostDeptIndex = 3;

    /**
     * 是否继续(判断显示空间是否还存在，存在为真)
     */
    private boolean isContinueFlg = true;
    /**
     * 显示获取到的内容
     */
    private TextView textView;
    /**
     * 当前绘制的布局
     */
    private LinearLayout linearLayout;
    /**
     * 指定要循环的Item
     */
    private int item;
    /**
     * 获取文本框的宽度
     */
    private int textWidth;
    /**
     * 设定名字的具体名称
     */
    private String nameText;
    /**
     * 标识从哪里进来的，新建跟草稿区别
     */
    private String type;
    /**
     * 判定是否已经初始化了会议中的数据
     */
    private boolean isInit = true;
    /**
     * 是否重新初始化显示宽度
     */
    private boolean isInitWidthFlg;
    /**
     * 是否重绘标志
     */
    private boolean isRedrawFlg;
    /**
     * Tells showPopMenu which list to build, and tells onItemClick and popuJarOnRefresh how to
     * read a pick. The values are "theme", "type", "meetingRoom" and "resource", and each is set
     * just before showPopMenu runs.
     */
    private String style;
    /**
     * 记录参会人员布局的初始宽度
     */
    private int recodeconventioneer;
    /**
     * 获取到的会议数据(草稿,已驳回用)
     */
    private MeetingModel meetingModel;
    /**
     * 附件
     */
    private RelativeLayout attachTitleLayout;
    /**
     * 附件数量文本框
     */
    private TextView attachNumTextView;
    /**
     * 附件是否显示
     */
    private boolean attachShowFlag;
    /**
     * 显示or隐藏箭头
     */
    private ImageView showOrHideImage;

    /**
     * Guard against opening a second popup or starting a second list fetch while one is open or
     * loading. The select methods set it; it is cleared on dismiss, on an item click, and when a
     * fetch returns null or an empty first page.
     */
    private boolean popuFlg;

    /**
     * Read-only attachment list used only in review mode. showOrHideAttach toggles it when the
     * attachment title is tapped.
     */
    private ListView showAttachListView;
    /**
     * Date helper; initData uses it to put the default end time two hours after now.
     */
    private OaPubDateManager opdm;
    /**
     * Created lazily by getMeetingManager. The list tasks read page counts from this field
     * directly in onPostExecute, which works because their doInBackground has already called
     * getMeetingManager.
     */
    private MeetingManager meetingManager;
    /**
     * True while a next-page fetch runs. The list tasks then append to the cached list and refresh
     * the open popup instead of replacing the list and opening a new popup. Room, resource and
     * reservation paging all share this one flag.
     */
    private boolean isPage;
    /**
     * Snapshot of the form built by getMeetingModelJSONArrayString. The flow tasks send this
     * value, not the live fields, so every path that starts one rebuilds it first.
     */
    private String meetingJson;

    /**
     * 模糊背景层
     */
    private RelativeLayout relativeLayout;
    /**
     * 返回前确认提示信息
     */
    private boolean isTipsFlg;
    /**
     * List数据是否操作过
     */
    private boolean isListRefreshFlg;
    /**
     * 附件显示布局
     */
    private LinearLayout attachlayout;

    /**
     * Dim overlay placed behind popups; showPersonContentPop turns it into a 60% black layer and
     * the other popups receive it through setIsTransparent.
     */
    private TextView coverTextView;

    /**
     * Empty for a new meeting. It is set from the intent model in change mode or from the
     * "meetingId" extra in review mode, and is sent with every save and date check so the server
     * can tell an edit from a new record.
     */
    private String meetingId = "";

    /**
     * Editable attachment section. It becomes visible once the list has entries and afterRemove
     * hides it again when the list empties.
     */
    private LinearLayout attachmentLinearLayout;
    /**
     * Passed to UploadAttachmentsView together with the root layout and overlay.
     */
    private TextView backDisLayout;
    /**
     * Menu of extra flow actions. setPopMenuData builds it in review mode, and GetNextStep builds
     * it with an empty menu if it is still missing. moreOperation() uses it without creating it,
     * so that method expects it to exist already.
     */
    private MoreOperationView moreOperationView;
    /**
     * Set while the floating more button is being dragged more than 5 pixels, so the click that
     * ends a drag does not also open the menu.
     */
    private boolean isMoveFlg;

    //草稿(已驳回 类型)
    private TraceModel trace;
    /**
     * Flow instance that the flow tasks act on. It comes from the loaded meeting in review mode or
     * from GetTraceInstanceIndexIdForMeetingTask after a path is chosen, and it is also written
     * into the meeting JSON.
     */
    private String traceInstanceIndexId;
    /**
     * Menu entries handed to moreOperationView; setPopMenuData fills it.
     */
    private List<MainBottomModel> moreList;
    /**
     * Raw map returned by GetCreateMeetingTrace; it is kept so setPopMenuData can read the
     * server's button labels.
     */
    private HashMap<String, Object> dataMap;
    /**
     * 画面滚动
     */
    private BounceScrollView scrollView;
    /**
     * Flow path picked in the path chooser. Once it is set, sendOnClick asks for the next flow
     * step instead of running the plain date check and save.
     */
    private String tracePathId;
    /**
     * Last step result, either from the server or from a bundle returned by a flow screen.
     * onActivityResult reads its target and next-step map to decide what to do next.
     */
    private TraceFreeStepModel traceFreeStepModel;
    /**
     * Label of the acting role. It is only looked up in initRoleSpinner, so it stays null unless
     * the server returned more than one role.
     */
    private TextView roleSpinner;
    /**
     * True when the server already fixed the role for this instance; initRoleSpinner then hides
     * the arrow and attaches no click listener.
     */
    private boolean selectedRoleFlg;
    /**
     * Roles the user may act as, from GetUserRoleListTask; a list of more than one role makes the
     * role row appear.
     */
    private List<TraceUserRoleModel> roleList;
    /**
     * Role settings for the instance; they are passed to the role chooser, and their real user id
     * is used when saving a default role.
     */
    private TraceInstanceRoleModel traceInstanceRoleModel;
    /**
     * Role id returned by the role chooser.
     */
    private String roleId;
    /**
     * Role name returned by the role chooser; it is shown in roleSpinner.
     */
    private String roleName;
    /**
     * Role sent as "realUserRole" in the meeting JSON. GetUserRoleListTask picks it in this order:
     * the server-selected role, then the default role, then the first listed role; the role
     * chooser can replace it later.
     */
    private String realUserRole = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout must be set and the loading view prepared before initData
        // looks up views and may call hideLoading.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_create_layout);
        super.initLoadingView();
        backDisLayout = (TextView) findViewById(R.id.bottom_back_dis_layout);
        // Resets the app-wide filtrateListAdapter to null before this screen builds anything.
        App.filtrateListAdapter = null;
        opdm = new OaPubDateManager();
        initData();
    }

    /**
     * Binds every view and picks the mode from the "type" extra; only "change" and "trace" are
     * special, and null or any other value means a new meeting. The title, which listeners stay
     * active and which background loads start all follow from that choice.
     */
    public void initData() {
        type = getIntent().getStringExtra("type");
        // Pixel size of one density-independent pixel as Util.dip2px reports it. paintTextView
        // scales every tag dimension from it, so if it returns 3 a tag gets 39 px text, 15 px
        // padding and a 75 px height.
        item = Util.dip2px(this, 1);
        moduleNameTextView = findViewById(R.id.module_name);
        if (type != null && type.equals("change")) {
            moduleNameTextView.setText(getResources().getString(R.string.meetingUpdateMeeting));
        } else if (type != null && type.equals("trace")) {
            moduleNameTextView.setText(getResources().getString(R.string.meetingTrace));
        } else {
            moduleNameTextView.setText(getResources().getString(R.string.meetingNewMeeting));
        }
        pullDownImageView = findViewById(R.id.pull_down);
        pullDownImageView.setVisibility(View.GONE);
        leftPartLinearLayout = findViewById(R.id.left_part_layout);
        leftPartLinearLayout.setOnClickListener(this);
        leftPartImageView = findViewById(R.id.left_part_img);
        leftPartImageView.setVisibility(View.VISIBLE);
        leftPartImageView.setImageResource(R.drawable.left_arrow_white);
        leftPartTextView = findViewById(R.id.left_part);
        rightPartTextView = findViewById(R.id.right_part);
        rightPartTextView.setText(getResources().getString(R.string.meetingSend));
        rightPartTextView.setOnClickListener(this);
        rightPartTextView.setVisibility(View.VISIBLE);
        relativeLayout = findViewById(R.id.meeting_create_layout);
        coverTextView = (TextView) findViewById(R.id.trans_bg);
        uploadAttachmentsView = new UploadAttachmentsView(this,backDisLayout, relativeLayout, coverTextView);
        uploadAttachmentsView.setFuctionOnClickInterface(this);
        uploadAttachmentsView.setNum(attachNumVoice, attachNumVideo, attachNumImag);
        uploadAttachmentsView.changeImagOnClick(false);
        uploadAttachmentsView.setUploadFileFromDocCenter(new UploadFileFromDocCenterCallBack());
        themeEditText = (EditText) findViewById(R.id.theme_detail);
        themeEditText.addTextChangedListener(new EditChangeWatcher());
        themeEditText.setOnTouchListener(this);
        LinearLayout fromOrderTextView = findViewById(R.id.from_order);
        fromOrderTextView.setOnClickListener(this);

        Date date = new Date();
        // The end default is built from a time two hours ahead, so a fresh form always proposes a
        // two-hour slot.
        Date defaultBackDate = opdm.addHour(2);

        // Both defaults pass through OaPubDateManager.getDefaultTime and are formatted as
        // "yyyy-MM-dd HH:mm". sendOnClick later parses that same pattern and cuts it by character
        // position.
        String startDefault = simpleDateFormatMin.format(OaPubDateManager.getDefaultTime(date));
        String endDefault = simpleDateFormatMin.format(OaPubDateManager.getDefaultTime(defaultBackDate));
        startTimeTextView = findViewById(R.id.start_time_detail);
        startTimeTextView.setOnClickListener(this);
        startTimeTextView.setText(startDefault);
        endTimeTextView = findViewById(R.id.end_time_detail);
        endTimeTextView.setOnClickListener(this);
        endTimeTextView.setText(endDefault);

        LinearLayout roomTitleLayout = findViewById(R.id.room_title_layout);
        roomTitleLayout.setOnClickListener(this);
        roomTextView = findViewById(R.id.room_detail);
        roomTextView.setOnClickListener(this);
        keyShowOrHide = findViewById(R.id.room_rotate_sign);
        hostDeptLayout = findViewById(R.id.host_dept_layout);
        hostDeptDetailLayout = findViewById(R.id.host_dept_detail);
        hostDeptDetailLayout.setOnClickListener(this);
        meetingTypeLayout = findViewById(R.id.meeting_type_layout);
        meetingTypeTextView = findViewById(R.id.meeting_type_detail);
        meetingTypeTextView.setOnClickListener(this);
        resourcePreparationLayout = findViewById(R.id.resource_preparation_layout);
        resourceDtailLayout = findViewById(R.id.resource_preparation);
        resourceDtailLayout.setOnClickListener(this);

        LinearLayout conventioneerTitleLayout = findViewById(R.id.conventioneer_title_layout);
        conventioneerTitleLayout.setOnClickListener(this);
        conventioneerDetialLayout = findViewById(R.id.conventioneer);
        personShowOrHide = findViewById(R.id.conventioneer_rotate_sign);
        LinearLayout conventioneerTitleChooseLayout = findViewById(R.id.conventioneer_choose_layout);
        conventioneerTitleChooseLayout.setOnClickListener(this);

        // Waits for the attendee row to be laid out, because its width is the budget paintTextView
        // uses to decide when to stop drawing tags and switch to "...".
        ViewTreeObserver partOneVo = conventioneerDetialLayout.getViewTreeObserver();
        partOneVo.addOnGlobalLayoutListener(new LayoutOnGlobalLayoutListener());

        hostLayout = findViewById(R.id.host_layout);
        hostDetailLayout = findViewById(R.id.host);
        hostDetailLayout.setOnClickListener(this);
        summaryPersonLayout = findViewById(R.id.summary_person_layout);
        summaryPersonDetailLayout = findViewById(R.id.summary_person);
        summaryPersonDetailLayout.setOnClickListener(this);

        contentEditText = (EditText) findViewById(R.id.content_detail);
        contentEditText.setOnClickListener(this);
        scrollView = (BounceScrollView)findViewById(R.id.meeting_create_srcoll);
        attachmentLinearLayout = findViewById(R.id.attachment_layout);
        attachmentDetailLayout = findViewById(R.id.meeting_attach_id);
        attachFileModelList = new ArrayList<>();
        // Starts editable with an empty list; refreshMeetingDate swaps in a list built over the
        // loaded attachments in change mode.
        attachListView = new AttachListView(this, attachFileModelList,true,false,attachmentDetailLayout,false);
        attachListView.setAttachInterface(this);
        attachListView.setCreateDeleteNoticeInterface(this);
        attachmentMenuLayout = findViewById(R.id.attachment_fuction_layout);
        moreOperationTextView = (CustomFloatingView) findViewById(R.id.more_operation_layout);
        // The drag listener sets isMoveFlg, which onClick checks before opening the menu.
        moreOperationTextView.setOnTouchListener(new MoveOnTouchListener());
        moreOperationTextView.setOnClickListener(this);
        listNoContentImg = (LinearLayout)findViewById(R.id.view_no_content);
        //用来调整上传布局的高度
        testUploadHeight();

        // 从草稿、已驳回跳转过来
        if (type != null && type.equals("change")) {
            // Fills the form from the "meetingModel" extra; meetingModel must be present in the
            // intent for this mode.
            refreshMeetingDate();
            // 从选择类型画面跳转过来
        } else if (type != null && type.equals("trace")){
            // Review mode locks the form. Editors are disabled, picker listeners and arrow icons
            // are removed, and each editable row is swapped for a plain text view that only opens
            // a popup with its full text.
            themeEditText.setEnabled(false);
            fromOrderTextView.setVisibility(View.GONE);
            fromOrderTextView.setOnClickListener(null);
            startTimeTextView.setOnClickListener(null);
            ImageView start_time_img = (ImageView) findViewById(R.id.start_time_img);
            start_time_img.setVisibility(View.GONE);
            endTimeTextView.setOnClickListener(null);
            ImageView end_time_img = (ImageView) findViewById(R.id.end_time_img);
            end_time_img.setVisibility(View.GONE);
            roomTextView.setVisibility(View.GONE);
            roomDetailPerson = (TextView) findViewById(R.id.room_detail_person);
            roomDetailPerson.setOnClickListener(this);
            roomDetailPerson.setVisibility(View.VISIBLE);
            ImageView room_detail_img = (ImageView) findViewById(R.id.room_detail_img);
            room_detail_img.setVisibility(View.GONE);
            hostDeptDetailLayout.setVisibility(View.GONE);
            hostDeptDetailPerson = (TextView) findViewById(R.id.host_dept_detail_person);
            hostDeptDetailPerson.setOnClickListener(this);
            hostDeptDetailPerson.setVisibility(View.VISIBLE);
            ImageView host_dept_detail_img = (ImageView) findViewById(R.id.host_dept_detail_img);
            host_dept_detail_img.setVisibility(View.GONE);
            meetingTypeTextView.setOnClickListener(null);
            meetingTypeTextView.setVisibility(View.GONE);
            meetingTypeDetailPerson = (TextView) findViewById(R.id.meeting_type_detail_person);
            meetingTypeDetailPerson.setOnClickListener(this);
            meetingTypeDetailPerson.setVisibility(View.VISIBLE);
            ImageView meeting_type_detail_img = (ImageView) findViewById(R.id.meeting_type_detail_img);
            meeting_type_detail_img.setVisibility(View.GONE);
            resourceDtailLayout.setVisibility(View.GONE);
            resourcePreparationPerson = (TextView) findViewById(R.id.resource_preparation_person);
            resourcePreparationPerson.setOnClickListener(this);
            resourcePreparationPerson.setVisibility(View.VISIBLE);
            ImageView resource_preparation_img = (ImageView) findViewById(R.id.resource_preparation_img);
            resource_preparation_img.setVisibility(View.GONE);
            conventioneerDetialLayout.setVisibility(View.GONE);
            conventioneerPerson = (TextView) findViewById(R.id.conventioneer_person);
            conventioneerPerson.setOnClickListener(this);
            conventioneerPerson.setVisibility(View.VISIBLE);
            conventioneerTitleChooseLayout.setOnClickListener(null);
            ImageView conventioneer_img = (ImageView) findViewById(R.id.conventioneer_img);
            conventioneer_img.setVisibility(View.GONE);
            hostDetailLayout.setVisibility(View.GONE);
            hostPerson = (TextView) findViewById(R.id.host_person);
            hostPerson.setOnClickListener(this);
            hostPerson.setVisibility(View.VISIBLE);
            ImageView host_img = (ImageView) findViewById(R.id.host_img);
            host_img.setVisibility(View.GONE);
            summaryPersonDetailLayout.setVisibility(View.GONE);
            summaryPersonPerson = (TextView) findViewById(R.id.summary_person_person);
            summaryPersonPerson.setOnClickListener(this);
            summaryPersonPerson.setVisibility(View.VISIBLE);
            ImageView summary_person_img = (ImageView) findViewById(R.id.summary_person_img);
            summary_person_img.setVisibility(View.GONE);
            contentEditText.setOnClickListener(null);
            contentEditText.setEnabled(false);
            attachmentMenuLayout.setVisibility(View.GONE);
            attachlayout = (LinearLayout) findViewById(R.id.attach_layout);
            attachTitleLayout = (RelativeLayout)findViewById(R.id.attach_title_layout);
            attachNumTextView = (TextView)findViewById(R.id.attach_num);
            showOrHideImage = (ImageView)findViewById(R.id.attach_show_or_hide);
            showAttachListView = (ListView)findViewById(R.id.attach_list);
            // The send label is cleared; GetCreateMeetingTrace sets the agree label later if the
            // flow allows that action.
            rightPartTextView.setText("");
            meetingId = getIntent().getStringExtra("meetingId");
            // Fields are filled only after this task returns the meeting, so the loading view
            // stays up until refreshMeetingDate hides it.
            GetCreateMeetingTrace task = new GetCreateMeetingTrace();
            task.execute();
        } else {
            // A new meeting has nothing to load, so the loading view is dismissed at once.
            hideLoading();
        }
        // Review mode already belongs to a flow instance, so only new and edited meetings ask for
        // a flow path.
        if(type == null || !type.equals("trace") ) {
            GetMeetingTracePath getMeetingTracePath = new GetMeetingTracePath();
            getMeetingTracePath.execute();
        }

    }

    /**
     * Copies meetingModel into the fields and the id/name strings. Change mode first reads the
     * model from the intent; review mode relies on GetCreateMeetingTrace having set meetingModel
     * already. It then branches into read-only labels or an editable attachment list.
     */
    private void refreshMeetingDate(){
        if (type.equals("change")){
            meetingModel  = (MeetingModel) getIntent().getSerializableExtra("meetingModel");
            meetingId = meetingModel.getMeetingId();

        }
        themeEditText.setText(meetingModel.getMeetingTopic());
        // Keeps the first 16 characters, which is the "yyyy-MM-dd HH:mm" part of a longer
        // timestamp; a value with seconds loses them. The server strings must be at least 16
        // characters long.
        startTimeTextView.setText(meetingModel.getStartTime().substring(0,16));
        endTimeTextView.setText(meetingModel.getEndTime().substring(0,16));
        roomTextView.setText(meetingModel.getMeetingRoomName());
        meetingRoomId = meetingModel.getMeetingRoomId();
        contentEditText.setText(meetingModel.getMeetingRemark());
        hostDeptIdStr = meetingModel.getMeetingHostDeptId();
        hostDeptNameStr = meetingModel.getMeetingHostDept();
        categoryId = meetingModel.getMeetingTypeId();
        meetingTypeTextView.setText(meetingModel.getMeetingTypeName());
        resourceIdStr = meetingModel.getResourcePreparationIdList();
        resourceNameStr = meetingModel.getResourcePreparationList();
        conventioneerIdStr = meetingModel.getUserIdList();
        conventioneerNameStr = meetingModel.getUserList();
        // Drops one leading ";" from the stored id list, so ";u1;u2;" becomes "u1;u2;". The value
        // ";;" is kept as is, because the pickers treat it, together with the all-users name, as
        // an all-users selection.
        if(conventioneerIdStr != null && !conventioneerIdStr.equals(";;")){
            if(conventioneerIdStr.startsWith(";")){
                conventioneerIdStr = conventioneerIdStr.substring(1);
            }
        }
        hostIdStr = meetingModel.getHostId();
        hostNameStr = meetingModel.getHostName();
        summaryPersonIdStr = meetingModel.getSummaryUserIdList();
        summaryPersonNameStr = meetingModel.getSummaryUserList();
        if(summaryPersonIdStr != null && !summaryPersonIdStr.equals(";;")){
            if(summaryPersonIdStr.startsWith(";")){
                summaryPersonIdStr = summaryPersonIdStr.substring(1);
            }
        }
        // The editable branch below builds attachListView over this same list, so adds and removes
        // made there also change what is serialized and later deleted from the cache.
        attachFileModelList = meetingModel.getAttachments();

        // In review mode the values go into the plain labels, attachments appear in a collapsible
        // read-only list, and setData draws the tag rows and collapses the secondary rows.
        if (type != null && type.equals("trace")) {
            hostDeptDetailPerson.setText(hostDeptNameStr);
            resourcePreparationPerson.setText(resourceNameStr);
            conventioneerPerson.setText(conventioneerNameStr);
            hostPerson.setText(hostNameStr);
            summaryPersonPerson.setText(summaryPersonNameStr);
            roomDetailPerson.setText(meetingModel.getMeetingRoomName());
            meetingTypeDetailPerson.setText(meetingModel.getMeetingTypeName());
            if (null != attachFileModelList && !attachFileModelList.isEmpty()) {
                attachlayout.setVisibility(View.VISIBLE);
                attachTitleLayout.setOnClickListener(this);
                int attachNum = attachFileModelList.size();
                // The header shows the attachment count, for example three files give the
                // attachment label followed by "（3" plus the count unit and "）".
                attachNumTextView.setText(getResources().getString(R.string.commonAttachment) + "（" + attachNum + getResources().getString(R.string.commonNum) + "）");
                // Constructed only for what its constructor does with the given views; no
                // reference is kept.
                new AttachListView(this, attachFileModelList, false, true, attachlayout,showAttachListView,relativeLayout,coverTextView);
            } else {
                attachlayout.setVisibility(View.GONE);
            }
            setData();
        } else {
            //附件
            if (null == attachFileModelList) {
                // The model may carry no attachment list, so an empty one is made before the
                // editable view is built over it.
                attachFileModelList = new ArrayList<>();
            }
            attachListView = new AttachListView(this, attachFileModelList,true,true,attachmentDetailLayout,false);
            attachListView.setAttachInterface(this);
            attachListView.setCreateDeleteNoticeInterface(this);
            if (!attachFileModelList.isEmpty()) {
                attachmentLinearLayout.setVisibility(View.VISIBLE);
                attachmentDetailLayout.setVisibility(View.VISIBLE);
            }
        }
        // Runs in both branches, so the loading view closes once the fields are filled.
        hideLoading();
    }

    /**
     * 撤销焦点
     */
    public void cancelFocus() {
        isRedrawFlg = true;
        themeEditText.setFocusableInTouchMode(false);
        themeEditText.setFocusable(false);
        contentEditText.setFocusableInTouchMode(false);
        contentEditText.setFocusable(false);
    }

    @Override
    public void onClick(View v) {
        // 防止双击事件
        if (!SingleClickSync.isFastDoubleClick(500)) {
            // 收回光标
            cancelFocus();
            switch (v.getId()) {
                //附件
                case R.id.attach_title_layout:
                    showOrHideAttach();
                    break;

                // 左上部分返回按钮
                case R.id.left_part_layout:
                    // isTipsFlg records that something was edited. In that case the exit goes
                    // through the base goBack with a callback that ends in doBack; without edits
                    // the screen closes directly.
                    if (isTipsFlg){
                        this.setClickGoBackInterface(new ClickGoBackInterfaceImp());
                        goBack(this);
                    } else {
                        doBack(REFRESH_FLAG);
                    }

                    break;
                // 正文编辑按钮
                case R.id.content_detail:
                    // 弹到会议正文填写画面
                    startEditContent();
                    break;
                //角色选择角色
                case R.id.spinner_layout:
                    enterSelectInatanceRoleAct();
                    break;
                //设为默认角色
                case R.id.set_default:
                    setDefaultRole();
                    break;
                // 从预约会议选择回填
                case R.id.from_order:
                    chooseTheme();
                    break;
                // 时间段选择
                case R.id.start_time_detail:
                    // Opening either time picker counts as an edit for the exit check.
                    isTipsFlg = true;
                    pickStartTime();
                    break;
                case R.id.end_time_detail:
                    isTipsFlg = true;
                    pickEndTime();
                    break;
                // 收缩由会议所在室组成的文本框
                case R.id.room_title_layout:
                    isTipsFlg = true;
                    showOrHideKeyContent();
                    break;
                // 选择所在室
                case R.id.room_detail:
                    selectMeetingRoom();
                    break;
                // The review-mode label cases open a popup with the full text, since the row may
                // be cut short.
                case R.id.room_detail_person:
                    showPersonContentPop(getResources().getString(R.string.meetingRoom), meetingModel.getMeetingRoomName());
                    break;
                case R.id.host_dept_detail:
                    selectHostDept();
                    break;
                case R.id.host_dept_detail_person:
                    showPersonContentPop(getResources().getString(R.string.meetingSortHeldDept), hostDeptNameStr);
                    break;
                case R.id.meeting_type_detail:
                    selectMeetingType();
                    break;
                case R.id.meeting_type_detail_person:
                    showPersonContentPop(getResources().getString(R.string.meetingTypeTitle),meetingModel.getMeetingTypeName());
                    break;
                // 会议资源选择
                case R.id.resource_preparation:
                    selectResource();
                    break;
                case R.id.resource_preparation_person:
                    showPersonContentPop(getResources().getString(R.string.meetingResourcePre),resourceNameStr);
                    break;
                // 收缩由主持人,汇总人组成的文本框
                case R.id.conventioneer_title_layout:
                    showOrHidePerson();
                    break;

                case R.id.conventioneer_choose_layout:
                    selectConventioneer();
                    break;
                // 与会人内容显示
                case R.id.conventioneer_person:
                    showPersonContentPop(getResources().getString(R.string.meetingAttendanceNo),conventioneerNameStr);
                    break;
                case R.id.host:
                    selectHost();
                    break;
                case R.id.host_person:
                    showPersonContentPop(getResources().getString(R.string.meetingHostPerson),hostNameStr);
                    break;
                case R.id.summary_person:
                    selectSummaryPerson();
                    break;
                case R.id.summary_person_person:
                    showPersonContentPop(getResources().getString(R.string.meetingSummaryUserTitle),summaryPersonNameStr);
                    break;
                case R.id.more_operation_layout:
                    // The touch listener sets isMoveFlg when the button was dragged, and the click
                    // that ends the drag is then ignored.
                    if (!isMoveFlg) {
                        moreOperation();
                    }
                    break;
                case R.id.right_part:
                    sendOnClick();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 附件显示 隐藏
     */
    private void showOrHideAttach() {

            // 附件显示设定
            if (!attachShowFlag) {
                showAttachListView.setVisibility(View.VISIBLE);
                showOrHideImage.animate().rotation(180);
                attachShowFlag = true;
            } else {
                showAttachListView.setVisibility(View.GONE);
                showOrHideImage.animate().rotation(0);
                attachShowFlag = false;
            }
    }

    /**
     * Shows a popup with a title and the full text, centered over the root layout. The overlay is
     * dimmed to 60% black; tapping the overlay hides it, and dismissing the popup hides it as
     * well.
     */
    private void showPersonContentPop(String title, String content) {
        ShowPopContent showPopContent = new ShowPopContent(this,coverTextView);
        showPopContent.setPopContent(title, content);
        showPopContent.showAtLocation( (View) findViewById(R.id.meeting_create_layout), Gravity.CENTER, 0, 0);
        if (null != coverTextView) {
            coverTextView.setVisibility(View.VISIBLE);
            coverTextView.setBackgroundColor(Color.BLACK);
            coverTextView.setAlpha(0.6f);
            coverTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    coverTextView.setVisibility(View.GONE);
                }
            });
        }

        showPopContent.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                coverTextView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 会议正文编辑画面
     */
    private void startEditContent() {
        Intent intent = new Intent(this, NewContentActivity.class);
        intent.putExtra("title", getResources().getString(R.string.meetingContent));
        intent.putExtra("content", contentEditText.getText().toString());
        startActivityForResult(intent, 1);
    }

    /**
     * 更多操作菜单
     */
    private void moreOperation() {
        moreOperationView.setButtonOnClickInterface(this);
        moreOperationView.setOnDismissListener(this);
        moreOperationView.setMoreOperationDispatchInterface(this);
        moreOperationView.setIsTransparent(coverTextView);
        moreOperationView.show(relativeLayout);
        moreOperationTextView.setAlpha(0);
    }

    @Override
    public void onDismiss() {
        moreOperationView.setBackgroundResume(this);
        moreOperationTextView.setAlpha(1);
    }

    /**
     * Rebuilds the JSON and attachment snapshots first, since whichever action follows sends them.
     * An entry whose title equals the right-button label is the agree entry that setPopMenuData
     * put first, so it goes through the same confirmation as the button itself.
     */
    @Override
    public void moreOperation(MainBottomModel mainBottomModel) {
        meetingJson = getMeetingModelJSONArrayString();
        attachmentIdList = Util.getFileJSONArrayString(attachFileModelList);
        if (mainBottomModel.getTitle().equals(rightPartTextView.getText().toString())) {
            clickBtn(STATE_AGREE, rightPartTextView.getText().toString());
            onDismiss();
        } else {
            moreOperationView.moreOperation(mainBottomModel);
            onDismiss();
        }

    }

    /**
     * 发送会议
     */
    private void sendOnClick() {
        //空验证
        if ("".equals(themeEditText.getText().toString().trim())) {
            Toast.makeText(this, R.string.meetingInputTopic, Toast.LENGTH_SHORT).show();
        } else if ("".equals(roomTextView.getText().toString().trim())) {
            Toast.makeText(this, R.string.meetingPleaseSectMeetingRoom, Toast.LENGTH_SHORT).show();
        } else if ("".equals(conventioneerIdStr)) {
            Toast.makeText(this, R.string.meetingSectAttendance, Toast.LENGTH_SHORT).show();
        } else {
            Date startDate = null, endDate = null, nowDate = null;
            try {
                nowDate = new Date();
                startDate = simpleDateFormatMin.parse(startTimeTextView.getText().toString());
                endDate = simpleDateFormatMin.parse(endTimeTextView.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (startDate.getTime() - endDate.getTime() > 0) {
                Toast.makeText(this, R.string.meetingStartTimeCannotMoreThanEndTime, Toast.LENGTH_SHORT).show();
            } else if (nowDate.getTime() - startDate.getTime() > 0) {
                Toast.makeText(this, R.string.meetingStartTimeShouldMoreThanNow, Toast.LENGTH_SHORT).show();
            } else {
                meetingJson = getMeetingModelJSONArrayString();
                attachmentIdList = Util.getFileJSONArrayString(attachFileModelList);
                // Cuts text in the "yyyy-MM-dd HH:mm" format into a date of characters 0 to 9 and
                // a time of characters 11 to 15; the blank at index 10 is skipped. The substring
                // calls need the full 16-character form.
                String startTimeDate = startTimeTextView.getText().toString().trim().substring(0, 10);
                String startTimeHour = startTimeTextView.getText().toString().trim().substring(11, 16);
                String endTimeDate = endTimeTextView.getText().toString().trim().substring(0, 10);
                String endTimeHour = endTimeTextView.getText().toString().trim().substring(11, 16);
                String otherData = makeUpOtherData(startTimeHour,endTimeHour);
                // 已选择草稿路径
                if (tracePathId != null) {
                    GetNextStep getNextStep = new GetNextStep();
                    getNextStep.execute(tracePathId,themeEditText.getText().toString().trim());
                } else {
                    new CheckMeetingDatetask(startTimeDate, startTimeHour, endTimeDate, endTimeHour, otherData).execute();
                }
            }
        }
    }

    /**
     * Wraps the ids, topic, remark and the two HH:mm times into a one-element JSON array string
     * for the date check. A null department id is replaced with "" here and stays "" in the field
     * afterwards.
     */
    private String makeUpOtherData(String startTimeHour,String endTimeHour){
        JSONArray jsonAry = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("attachmentIdList",attachmentIdList);
            jsonObject.put("meetingReserveId",meetingReserveId);
            jsonObject.put("topic",themeEditText.getText().toString());
            jsonObject.put("meetingRoomId",meetingRoomId);
            if (null==hostDeptIdStr) {
                hostDeptIdStr = "";
            }
            jsonObject.put("deptId",hostDeptIdStr);
            jsonObject.put("categoryId",categoryId);
            jsonObject.put("resourceIdList",resourceIdStr);
            jsonObject.put("loggerId",summaryPersonIdStr);
            jsonObject.put("meetingRemark",contentEditText.getText().toString());
            jsonObject.put("startTime",startTimeHour);
            jsonObject.put("endTime",endTimeHour);
            jsonAry.put(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAry.toString();

    }

    /**
     * 预约会议功能
     */
    private void chooseTheme() {
        if (!popuFlg) {
            popuFlg = true;
            if (orderMeetingList == null || orderMeetingList.isEmpty()) {
                orderPageNum = 1;
                showLoading();
                new MeetingReserveListTask().execute();
            } else {
                style = "theme";
                showPopMenu();
            }
        }

    }


    /**
     * Return to the previous page
     */
    private void doBack(String returnFlag) {
        Intent intent = new Intent();
        intent.putExtra("returnFlag", returnFlag);
        intent.putExtra("isListRefreshFlg", isListRefreshFlg);
        if (isListRefreshFlg) {
            intent.putExtra("checkMsgFlg", true);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes straight to doBack, without the change confirmation used by the top-left
        // button.
        doBack(REFRESH_FLAG);
    }

    @Override
    public void backToLastActivity() {
        super.backToLastActivity();
        doBack(REFRESH_FLAG);
    }

    /**
     * 会议结束时间选择器
     */
    private void pickEndTime() {
        // 防止双击事件
        if (!SingleClickSync.isFastDoubleClick(1000)) {
            cancelFocus();
            DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(this, endTimeTextView.getText().toString());
            endTimeTextView.setTag(false);
            dateTimePickDialogUtil.dateTimeInitPicKDialog(endTimeTextView, DateTimePickDialogUtil.TYPE_DATE_TIME);
        }
    }

    /**
     * 会议开始时间选择器
     */
    private void pickStartTime() {
        // 防止双击事件
        if (!SingleClickSync.isFastDoubleClick(1000)) {
            DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(this, startTimeTextView.getText().toString());
            startTimeTextView.setTag(true);
            dateTimePickDialogUtil.dateTimeInitPicKDialog(startTimeTextView, DateTimePickDialogUtil.TYPE_DATE_TIME);
        }
    }

    /**
     * 由会议所在室组成的文本框点击后 显示or隐藏
     */
    private void showOrHideKeyContent() {
        if (!keyShowFlg) {
            keyShowOrHide.animate().rotation(180);
            hostDeptLayout.setVisibility(View.VISIBLE);
            meetingTypeLayout.setVisibility(View.VISIBLE);
            resourcePreparationLayout.setVisibility(View.VISIBLE);
            keyShowFlg = true;
        } else {
            keyShowOrHide.animate().rotation(0);
            hostDeptLayout.setVisibility(View.GONE);
            meetingTypeLayout.setVisibility(View.GONE);
            resourcePreparationLayout.setVisibility(View.GONE);
            keyShowFlg = false;
        }
    }

    /**
     * 选择会议所在室
     */
    private void selectMeetingRoom() {
        if (!popuFlg) {
            popuFlg = true;
            if (meetingRoomModelList == null || meetingRoomModelList.isEmpty()) {
                roomPageNum = 1;
                showLoading();
                new MeetingRoomShowListTask().execute();
            } else {
                style = "meetingRoom";
                showPopMenu();
            }
        }
    }

    /**
     * 选择承办部门
     */
    private void selectHostDept() {
        isInitWidthFlg = true;
        isLableFlg = selectHostDeptIndex;
        intent = new Intent();
        List<SelectionPeopleModel> selectedList = null;
        // Preselection is skipped when either string is null or the id is just ";".
        if (hostDeptIdStr != null && hostDeptNameStr != null && !hostDeptIdStr.equals(";")) {
            String[] ids = hostDeptIdStr.split(";");
            String[] names = hostDeptNameStr.split(";");
            if (ids.length > 1) {
                hostDeptIdStr = ids[0];
                hostDeptNameStr = names[0];
            }
            selectedList = new ArrayList<SelectionPeopleModel>();
            SelectionPeopleModel sp = new SelectionPeopleModel(hostDeptNameStr, hostDeptIdStr);
            selectedList.add(sp);
        }
        SelectionRightsModel selectRights = new SelectionRightsModel(true, false, true, false, false, false, true);
        intent.setClass(this, SelectPeopleFirstActivity.class);
        intent.putExtra("selectRights", selectRights);
        if (null != selectedList && selectedList.size() != 0) {
            intent.putParcelableArrayListExtra("selectedList", (ArrayList<? extends Parcelable>) selectedList);
        }
        startActivityForResult(intent, 0);
    }

    /**
     * 会议类别选择
     */
    private void selectMeetingType() {
        if (!popuFlg) {
            popuFlg = true;
            if (categoryModelList == null || categoryModelList.isEmpty()) {
                showLoading();
                new GetCategoryList().execute();
            } else {
                style = "type";
                showPopMenu();
            }
        }

    }

    /**
     * Resources are multi-select. isInitWidthFlg is set so the tag row is redrawn from the full
     * width after the pick.
     */
    private void selectResource() {
        if (!popuFlg) {
            isInitWidthFlg = true;
            popuFlg = true;
            if (meetingResourceModelList == null || meetingResourceModelList.isEmpty()) {
                resourcePageNum = 1;
                showLoading();
                new GetMeetingResourceListTask().execute();
            } else {
                style = "resource";
                showPopMenu();
            }
        }

    }

    /**
     * 由主持人,汇总人构成的布局点击后 显示or隐藏
     */
    private void showOrHidePerson() {
        if (!personShowFlg) {
           personShowOrHide.animate().rotation(180);
            hostLayout.setVisibility(View.VISIBLE);
            summaryPersonLayout.setVisibility(View.VISIBLE);
            personShowFlg = true;
        } else {
            personShowOrHide.animate().rotation(0);
            hostLayout.setVisibility(View.GONE);
            summaryPersonLayout.setVisibility(View.GONE);
            personShowFlg = false;
        }
    }

    /**
     * 选择与会人
     */
    private void selectConventioneer() {

        isInitWidthFlg = true;
        cancelFocus();
        isLableFlg = selectUsersIndex;
        intent = new Intent();
        List<SelectionPeopleModel> selectedList = null;
        if (!conventioneerIdStr.equals("")
                && !conventioneerNameStr.equals("")
                && !conventioneerIdStr.equals(";")) {// 已选择的部分
            // ";;" together with the all-users name is passed as one preselected entry instead of
            // being split.
            if (conventioneerIdStr.equals(";;") && conventioneerNameStr.equals(getResources().getString(R.string.sectUserAll))) {
                selectedList = new ArrayList<SelectionPeopleModel>();
                SelectionPeopleModel sp = new SelectionPeopleModel(conventioneerNameStr, conventioneerIdStr);
                selectedList.add(sp);
            } else {
                selectedList = new ArrayList<SelectionPeopleModel>();

                if (conventioneerIdStr.startsWith(";")) {
                    conventioneerIdStr = conventioneerIdStr.substring(1);
                }
                if (conventioneerNameStr.startsWith(";")) {
                    conventioneerNameStr = conventioneerNameStr.substring(1);

                }
                // Names and ids are paired by index, so both lists must hold the same number of
                // entries. split drops the trailing empty piece, so "u1;u2;" gives two entries.
                String[] nameStr = conventioneerNameStr.split(";");
                String[] idStr = conventioneerIdStr.split(";");
                for (int i = 0; i < nameStr.length; i++) {
                    SelectionPeopleModel sp = new SelectionPeopleModel(nameStr[i], idStr[i]);
                    selectedList.add(sp);
                }
            }
        }
        SelectionRightsModel selectRights = new SelectionRightsModel(false, true, true, false, true, true, false);
        selectRights.setPostSelectPersonFlg(true);
        intent.setClass(this, SelectPeopleFirstActivity.class);
        intent.putExtra("selectRights", selectRights);
        if (null != selectedList && selectedList.size() != 0) {
            intent.putParcelableArrayListExtra("selectedList", (ArrayList<? extends Parcelable>) selectedList);
        }
        startActivityForResult(intent, 0);
    }

    /**
     * 选择主持人
     */
    private void selectHost() {
        isInitWidthFlg = true;
        cancelFocus();
        isLableFlg = selectHostIndex;
        intent = new Intent();
        List<SelectionPeopleModel> selectedList = null;
        if (hostIdStr != null && hostNameStr != null && !hostIdStr.equals("") && !hostIdStr.equals(";")) {// 已选择的部分
            if (hostIdStr.equals(";;") && hostNameStr.equals(getResources().getString(R.string.sectUserAll))) {
                selectedList = new ArrayList<SelectionPeopleModel>();
                SelectionPeopleModel sp = new SelectionPeopleModel(hostNameStr, hostIdStr);
                selectedList.add(sp);
            } else {
                if (hostNameStr.startsWith(";")) {
                    hostNameStr = hostNameStr.substring(1);
                }
                if (hostIdStr.startsWith(";")) {
                    hostIdStr = hostIdStr.substring(1);
                }
                selectedList = new ArrayList<SelectionPeopleModel>();
                String[] nameStr = hostNameStr.split(";");
                String[] idStr = hostIdStr.split(";");
                for (int i = 0; i < nameStr.length; i++) {
                    SelectionPeopleModel sp = new SelectionPeopleModel(nameStr[i], idStr[i]);
                    selectedList.add(sp);
                }
            }

        }
        SelectionRightsModel selectRights = new SelectionRightsModel(true, false, false, false, true);
        intent.setClass(this, SelectPeopleFirstActivity.class);
        intent.putExtra("selectRights", selectRights);
        if (conventioneerIdStr != null && !conventioneerIdStr.equals("") && !conventioneerIdStr.equals(";")) {
            choosePerList.clear();
            // With the all-users selection a null candidate list is passed, so the picker gets no
            // attendee list to choose from.
            if (conventioneerIdStr.equals(";;") && conventioneerNameStr.equals(getResources().getString(R.string.sectUserAll))) {
                intent.putParcelableArrayListExtra("choosePerList", null);
            } else {
                if (conventioneerIdStr.startsWith(";")) {
                    conventioneerIdStr = conventioneerIdStr.substring(1);
                }
                if (conventioneerNameStr.startsWith(";")) {
                    conventioneerNameStr = conventioneerNameStr.substring(1);
                }
                String ids[] = conventioneerIdStr.split(";");
                String names[] = conventioneerNameStr.split(";");
                // 校验是否存在自己
                boolean isSelfSelectFlg = false;
                // The current user is added in front when missing; for example, attendees "u2;u3"
                // with current user u1 give the candidates u1, u2, u3.
                for (int i = 0; i < ids.length; i++) {
                    if (ids[i].equals(App.USER_ID)) {
                        isSelfSelectFlg = true;
                        break;
                    }
                }
                if (!isSelfSelectFlg) {
                    SelectionPeopleModel selectionPeopleModel = new SelectionPeopleModel(App.USER_NAME, App.USER_ID);
                    choosePerList.add(selectionPeopleModel);
                }

                for (int i = 0; i < ids.length; i++) {
                    SelectionPeopleModel selectionPeopleModel = new SelectionPeopleModel(names[i], ids[i]);
                    choosePerList.add(selectionPeopleModel);
                }
                intent.putParcelableArrayListExtra("choosePerList", (ArrayList<? extends Parcelable>) choosePerList);
            }

            if (null != selectedList && selectedList.size() != 0) {
                intent.putParcelableArrayListExtra("selectedList", (ArrayList<? extends Parcelable>) selectedList);
            }
            startActivityForResult(intent, 0);
        } else {
            Toast.makeText(this, R.string.meetingPleaseChooseAttendanceFirst, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 汇总人选择
     */
    private void selectSummaryPerson() {
        isInitWidthFlg = true;
        cancelFocus();
        isLableFlg = selectSummaryPersonIndex;
        intent = new Intent();
        List<SelectionPeopleModel> selectedList = null;
        if (summaryPersonIdStr != null && !summaryPersonIdStr.equals(";") && !summaryPersonIdStr.equals("")) {
            // 已选择的部分
            if (summaryPersonIdStr.equals(";;") && summaryPersonNameStr.equals(getResources().getString(R.string.sectUserAll))) {
                selectedList = new ArrayList<SelectionPeopleModel>();
                SelectionPeopleModel sp = new SelectionPeopleModel(summaryPersonNameStr, summaryPersonIdStr);
                selectedList.add(sp);
            } else {
                selectedList = new ArrayList<SelectionPeopleModel>();

                if (summaryPersonNameStr.startsWith(";")) {
                    summaryPersonNameStr = summaryPersonNameStr.substring(1);
                }
                if (summaryPersonIdStr.startsWith(";")) {
                    summaryPersonIdStr = summaryPersonIdStr.substring(1);
                }
                String[] nameStr = summaryPersonNameStr.split(";");
                String[] idStr = summaryPersonIdStr.split(";");
                for (int i = 0; i < nameStr.length; i++) {
                    SelectionPeopleModel sp = new SelectionPeopleModel(nameStr[i], idStr[i]);
                    selectedList.add(sp);
                }
            }
        }
        SelectionRightsModel selectRights = new SelectionRightsModel(false, false, false, false, true);
        intent.setClass(this, SelectPeopleFirstActivity.class);
        intent.putExtra("selectRights", selectRights);
        if (conventioneerIdStr != null && !conventioneerIdStr.equals("") && !conventioneerIdStr.equals(";")) {
            choosePerList.clear();
            if (conventioneerIdStr.equals(";;") && conventioneerNameStr.equals(getResources().getString(R.string.sectUserAll))) {
                intent.putParcelableArrayListExtra("choosePerList", null);
            } else {
                if (conventioneerIdStr.startsWith(";")) {
                    conventioneerIdStr = conventioneerIdStr.substring(1);
                }
                if (conventioneerNameStr.startsWith(";")) {
                    conventioneerNameStr = conventioneerNameStr.substring(1);
                }
                String ids[] = conventioneerIdStr.split(";");
                String names[] = conventioneerNameStr.split(";");
                // 校验是否存在自己
                boolean isSelfSelectFlg = false;
                for (int i = 0; i < ids.length; i++) {
                    if (ids[i].equals(App.USER_ID)) {
                        isSelfSelectFlg = true;
                        break;
                    }
                }
                if (!isSelfSelectFlg) {
                    SelectionPeopleModel selectionPeopleModel = new SelectionPeopleModel(App.USER_NAME, App.USER_ID);
                    choosePerList.add(selectionPeopleModel);
                }
                for (int i = 0; i < ids.length; i++) {
                    SelectionPeopleModel selectionPeopleModel = new SelectionPeopleModel(names[i], ids[i]);
                    choosePerList.add(selectionPeopleModel);
                }
                intent.putParcelableArrayListExtra("choosePerList", (ArrayList<? extends Parcelable>) choosePerList);
            }

            if (null != selectedList && selectedList.size() != 0) {
                intent.putParcelableArrayListExtra("selectedList", (ArrayList<? extends Parcelable>) selectedList);
            }
            startActivityForResult(intent, 0);
        } else {
            Toast.makeText(this, R.string.meetingPleaseChooseAttendanceFirst, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the picker's answer. The edit is marked for the exit prompt, the raw id and name
     * strings are read, and divideSelection stores them according to which picker was opened.
     */
    @Override
    protected void getExListEditContent(Intent data) {
        isTipsFlg = true;
        selectionIdStr = "";
        selectionNameStr = "";
        selectionIdStr = data.getStringExtra("selectionIdStr");
        selectionNameStr = data.getStringExtra("selectionNameStr");
        divideSelection();
    }

    /**
     * 收纳返回的数据
     */
    private void divideSelection() {
        if (isLableFlg == selectUsersIndex) {
            conventioneerIdStr = selectionIdStr;
            conventioneerNameStr = selectionNameStr;
            linearLayout = conventioneerDetialLayout;
            // Draws the attendees before the current user is added, so only the summary row shows
            // the added user.
            computeAmount(linearLayout);
            //设定自动加上本人
            String[] ids = selectionIdStr.split(";");
            boolean isSelfSelectFlg = false;
            for (int i = 0; i < ids.length; i++) {
                if (ids[i].equals(App.USER_ID)) {
                    isSelfSelectFlg = true;
                    break;
                }
            }
            // Example: with picked ids "u2;u3;" and current user u1, the summary ids become
            // "u1;u2;u3;". Nothing is added when u1 was already picked or the value is the
            // all-users ";;".
            if (!isSelfSelectFlg && !conventioneerIdStr.equals(";;")) {
                selectionIdStr = App.USER_ID + ";" + selectionIdStr;
                selectionNameStr = App.USER_NAME + ";" + selectionNameStr;
            }
            //与会人同时汇总人
            summaryPersonIdStr = selectionIdStr;
            summaryPersonNameStr = selectionNameStr;
            linearLayout = summaryPersonDetailLayout;
        } else if (isLableFlg == selectHostIndex) {
            String ids[] = selectionIdStr.split(";");
            String names[] = selectionNameStr.split(";");
            //设定主持人
            selectionIdStr = ids[0];
            selectionNameStr = names[0];
            hostIdStr = selectionIdStr;
            hostNameStr = selectionNameStr;
            linearLayout = hostDetailLayout;

        } else if (isLableFlg == selectSummaryPersonIndex) {
            summaryPersonIdStr = selectionIdStr;
            summaryPersonNameStr = selectionNameStr;
            linearLayout = summaryPersonDetailLayout;
        } else if (isLableFlg == selectHostDeptIndex) {
            String ids[] = selectionIdStr.split(";");
            String names[] = selectionNameStr.split(";");
            //设定承办部门
            selectionIdStr = ids[0];
            selectionNameStr = names[0];
            hostDeptIdStr = selectionIdStr;
            hostDeptNameStr = selectionNameStr;
            linearLayout = hostDeptDetailLayout;
        }
        // Draws whichever row linearLayout points to now. For attendees that is the summary row,
        // which is drawn from the extended names.
        computeAmount(linearLayout);
    }

    /**
     * 向界面上绘制数据
     */
    private void computeAmount(LinearLayout linearLayout) {
        if (isInitWidthFlg) {
            // 显示getConventioneerDetialWidth设定
            conventioneerDetialWidth = recodeconventioneer;
            isContinueFlg = true;
            isInitWidthFlg = false;
        }
        // Lets TextViewOnLayoutChangeListener subtract each new tag's width once it is laid out.
        isRedrawFlg = false;
        // 清除已有内容
        linearLayout.removeAllViews();
        // 判定选择名是否为空
        if (null != selectionNameStr) {
            // 将选择的内容，切割过来
            String nameStr[] = selectionNameStr.split(";");
            // 循环绘制选择人员显示
            for (int i = 0; i < nameStr.length; i++) {
                if (isContinueFlg) {
                    // 名字，一次一人，进行绘制
                    nameText = nameStr[i];
                    // 判定空
                    if (!"".equals(nameText)) {
                        // 字框绘制
                        paintTextView(linearLayout);
                    }
                }
            }
        }
    }

    /**
     * 文本框绘制
     */
    private void paintTextView(LinearLayout linearLayout) {
        // 实例化绘制的TextView
        textView = new TextView(this);
        // 蓝线背景设定
        textView.setBackgroundResource(R.drawable.color_line_blue_people);
        // 居中设置
        textView.setGravity(Gravity.CENTER);
        // 文字大小
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item * 13);
        // 文字距离
        textView.setPadding(item * 5, item * 5, item * 5, item * 5);
        // LayoutParams 保存名字绘制
        LinearLayout.LayoutParams params;
        // 更改宽度设置
        if (conventioneerDetialWidth > textWidth) {
            // 将框，与名字设定
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, item * 25);
        } else {
            // 剩余空间无法设定加大，设定成"..."
            nameText = "...";
            // 将框，与名字设定
            params = new LinearLayout.LayoutParams(conventioneerDetialWidth, item * 25);
            // 结束绘制
            isContinueFlg = false;
        }
        // 加入绘制名字
        textView.setText(nameText);
        // 空白距离,设定左，上，右，下
        params.setMargins(0, 0, item * 5, 0);
        // 给TextView设定参数
        textView.setLayoutParams(params);
        // 绘制范围
        textView.addOnLayoutChangeListener(new TextViewOnLayoutChangeListener());
        // 绘制View
        linearLayout.addView(textView);
    }

    /**
     * 将数据重新推送预想的画面上
     */
    private void setData() {
        // 与会人员
        selectionNameStr = conventioneerNameStr;
        linearLayout = conventioneerDetialLayout;
        computeAmount(linearLayout);
        // 主持人
        selectionNameStr = hostNameStr;
        linearLayout = hostDetailLayout;
        computeAmount(linearLayout);
        // 汇总人
        selectionNameStr = summaryPersonNameStr;
        linearLayout = summaryPersonDetailLayout;
        computeAmount(linearLayout);
        // 承办部门选择
        selectionNameStr = hostDeptNameStr;
        linearLayout = hostDeptDetailLayout;
        computeAmount(linearLayout);
        // 会议资源
        selectionNameStr = resourceNameStr;
        linearLayout = resourceDtailLayout;
        computeAmount(linearLayout);
        hostDeptLayout.setVisibility(View.GONE);
        hostLayout.setVisibility(View.GONE);
        summaryPersonLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the list for the current style and opens the popup over the root layout. The type and
     * room lists mark the current selection and scroll to it, using -1 when nothing matches. The
     * resource list passes its models as PopuItems, so their selected flags act as checkboxes.
     */
    private void showPopMenu() {
        themeList.clear();
        PopuItems = new ArrayList<>();
        if (style.equals("theme")) {
            themeAdapter = new OrderMeetingListAdapter(this, orderMeetingList);
            mPopu = new PopuJar(this, getWindow(), themeAdapter, true, getResources().getString(R.string.meetingSectTopic), false, false);
        } else if (style.equals("type")) {
            int selectPosition = -1;
            for (int i = 0; i < categoryModelList.size(); i++) {
                CategoryModel categoryModel = categoryModelList.get(i);
                // When several categories share the id, the last match wins, because the loop does
                // not break.
                if (categoryModel.getId().equals(categoryId)) {
                    selectPosition = i;
                }
                themeList.add(categoryModel.getName());
            }
            adapter = new PopuJarCommonAdapter(this, themeList);
            mPopu = new PopuJar(this, getWindow(), adapter, true,
                    getResources().getString(R.string.meetingSectMeetingType), true, false);
            if (selectPosition != -1) {
                mPopu.setListViewSelection(selectPosition);
            }
            adapter.setShowSelectFlg(true);
            adapter.setSelectPosition(selectPosition);
        } else if (style.equals("meetingRoom")) {
            int selectPosition = -1;
            for (int i = 0; i < meetingRoomModelList.size(); i++) {
                MeetingRoomModel meetingRoomModel = meetingRoomModelList.get(i);
                if (meetingRoomModel != null) {
                    if (meetingRoomModel.getMeetingRoomId().equals(meetingRoomId)) {
                        selectPosition = i;
                    }
                }
                themeList.add(meetingRoomModel.getMeetingRoomName());
            }

            adapter = new PopuJarCommonAdapter(this, themeList);
            mPopu = new PopuJar(this, getWindow(),  adapter, true,
                    getResources().getString(R.string.meetingSectMeetingRoom), false, false);
            if (selectPosition != -1) {
                mPopu.setListViewSelection(selectPosition);
            }
            adapter.setShowSelectFlg(true);
            adapter.setSelectPosition(selectPosition);
        } else if (style.equals("resource")) {

            // A resource is marked when its id appears in resourceIdStr. Every other mark is
            // cleared first.
            String ids[] = resourceIdStr.split(";");
            for (MeetingResourceModel meetingResourceModel : meetingResourceModelList) {
                themeList.add(meetingResourceModel.getResourceName());
                meetingResourceModel.setSelected(false);
                //选中的部分
                for (int j = 0; j < ids.length; j++) {
                    if (meetingResourceModel.getResourceId().equals(ids[j])) {
                        meetingResourceModel.setSelected(true);
                    }
                }
                PopuItems.add(meetingResourceModel);
            }

            adapter = new PopuJarCommonAdapter(this, themeList, false, PopuItems);
            mPopu = new PopuJar(this, getWindow(), adapter, PopuItems, false,
                    getResources().getString(R.string.meetingSectRoomResource), false, false);
        }

        // Wiring shared by all four popups: overlay, item click, dismiss, and the pull-to-refresh
        // that loads the next page.
        mPopu.setIsTransparent(coverTextView);
        mPopu.setOnPopuItemClickListener(this);
        mPopu.setOnDismissListener(this);
        mPopu.setOnRefreshListener(this);
        mPopu.show(relativeLayout);
    }

    /**
     * 返回
     */
    private void responseDoBack(String returnFlag) {
        if (type != null && type.equals("change")){
            Intent intent = new Intent(this,MeetingDetailActivity.class);
            intent.putExtra("meetingId", meetingModel.getMeetingId());
            intent.putExtra("type","meeting");
            intent.putExtra("rankFlgMap",getIntent().getSerializableExtra("rankFlgMap"));
            intent.putExtra("returnFlag","change");
            setResult(RESULT_OK, intent);
            finish();
        }  else {
            doBack("newRefresh");
        }
    }

    /**
     * Handles every child screen's answer, but only when it reports RESULT_OK, and tells them
     * apart by the activityType extra rather than by request code. The JSON snapshot is rebuilt
     * first, so any flow task started below sends the current fields.
     */
    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        if (resCode == RESULT_OK) {
            meetingJson = getMeetingModelJSONArrayString();
            if (null != data && null != data.getExtras()) {
                //正文编辑画面返回
                if ("NewContentActivity".equals(data.getExtras().getString("activityType"))) {
                    //数据已经更新正文
                    isTipsFlg = true;

                    String content = data.getStringExtra("content");
                    contentEditText.setText(content);
                }
                // 选择草稿路径
                if ("tracePathChoose".equals(data.getExtras().getString("activityType"))) {
                    // 草稿选择中选择的草稿路径ID
                    tracePathId = data.getStringExtra("tracePathId");
                    GetTraceInstanceIndexIdForMeetingTask getTraceInstanceIndexIdForMeetingTask = new GetTraceInstanceIndexIdForMeetingTask();
                    getTraceInstanceIndexIdForMeetingTask.execute();
                }
                // 选择人画面以外返回后的处理
                if (!"SelectionActivity".equals(data.getExtras().getString("activityType"))) {

                    String target = null;
                    Bundle bundle = data.getBundleExtra("bundle");
                    if (null != bundle) {
                        traceFreeStepModel = (TraceFreeStepModel) bundle.getSerializable("traceFreeStepModel");
                        traceFreeStepModel.getId();
                        target = traceFreeStepModel.getTarget();
                    }
                    if (null != type && type.equals("trace")) {
                        String meetingId = this.meetingId;
                    }
                    if (null != target && "OK".equals(target)) {
                        if (null != traceFreeStepModel) {
                            Toast.makeText(this, traceFreeStepModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        isListRefreshFlg = true;
                        responseDoBack(REFRESH_FLAG);
                    } else if (null != target && "FINISH".equals(target)) {
                        if (null != traceFreeStepModel) {
                            Toast.makeText(this, traceFreeStepModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        isListRefreshFlg = true;
                        responseDoBack(REFRESH_FLAG);
                    } else {
                        if ("TraceBranchCommon".equals(data.getExtras().getString("activityType"))) {
                            String selectTraceStep = data.getStringExtra("selectTraceStep");
                            String userIdList = data.getStringExtra("userIdList");
                            executeTraceBranch(traceInstanceIndexId, selectTraceStep, userIdList);
                        } else if ("TracePathSelect".equals(data.getExtras().getString("activityType"))) {
                            isListRefreshFlg = true;
                            responseDoBack(REFRESH_FLAG);
                        } else if ( "TraceFreeStepSetting".equals(data.getExtras().getString("activityType"))  ) {
                            // 指定步骤弹框时的具体操作
                            if (App.SERVER_FLG.equals(App.SERVER_7)) {
                                // 下一步骤审批人ID
                                String nextApproverId = data.getStringExtra("nextApproverId");
                                // 是否会签
                                String isAndMode = data.getStringExtra("isAndMode");
                                TraceFreeStepSpinnerProgressTask traceFreeStepSpinnerProgressTask = new TraceFreeStepSpinnerProgressTask(this, R.string.commonWait, R.string.commonWait);
                                traceFreeStepSpinnerProgressTask.execute(traceInstanceIndexId, nextApproverId, isAndMode);
                            } else {
                                // 审批动作ID
                                String traceActionId = data.getStringExtra("traceActionId");
                                // 下一步骤审批人ID
                                String nextApproverId = data.getStringExtra("nextApproverId");
                                TraceFreeStepSpinnerProgressTask traceFreeStepSpinnerProgressTask = new TraceFreeStepSpinnerProgressTask(this, R.string.commonWait, R.string.commonWait);
                                traceFreeStepSpinnerProgressTask.execute(traceInstanceIndexId, nextApproverId, traceActionId);

                            }

                        } else if ("TraceFromAll".equals(data.getExtras().getString("activityType"))) {
                            String userIdList = data.getStringExtra("selectionIdStr");
                            String nextStepId = "";
                            // The step id comes from the last step result's next-step map and
                            // falls back to "".
                            if (traceFreeStepModel != null && traceFreeStepModel.getNextStepMap() != null) {
                                nextStepId = traceFreeStepModel.getNextStepMap();
                            }
                            executeTraceFromAll(traceInstanceIndexId, userIdList, nextStepId);
                        } else if ("TraceSpecified".equals(data.getExtras().getString("activityType"))) {
                            String userIdList = data.getStringExtra("selectionIdStr");
                            String nextStepId = "";
                            if (traceFreeStepModel != null && traceFreeStepModel.getNextStepMap() != null) {
                                nextStepId = traceFreeStepModel.getNextStepMap();
                            }
                            executeTraceSpecified(traceInstanceIndexId, userIdList, nextStepId);
                        } else if ("TraceRoleSelect".equals(data.getExtras().getString("activityType"))) {
                            String roleId = data.getStringExtra("roleId");
                            executeTraceRoleSelect(traceInstanceIndexId, roleId);
                        } else if ("TraceComplicating".equals(data.getExtras().getString("activityType"))) {
                            String selectedSteps = data.getStringExtra("selectedSteps");
                            executeTraceComplicating(traceInstanceIndexId, selectedSteps);
                        } else if ("TraceBackStep".equals(data.getExtras().getString("activityType"))) {
                            String backId = data.getStringExtra("backId");
                            BackStepTask backStepTask = new BackStepTask();
                            backStepTask.execute(traceInstanceIndexId, backId);
                        } else if ("TraceInstanceRoleSelect".equals(data.getExtras().getString("activityType"))) {

                            // 获取角色
                            roleId = data.getStringExtra("roleId");
                            roleName = data.getStringExtra("roleName");
                            roleSpinner.setText(roleName);
                            realUserRole = roleId;
                        }
                    }
                }
            }
        }
    }

    /**
     * @return the MeetingManager
     */
    public synchronized MeetingManager getMeetingManager() {
        if (meetingManager == null) {
            meetingManager = new MeetingManager(this);
        }
        return meetingManager;
    }

    /**
     * 删除附件之后调用
     */
    @Override
    public void afterRemove() {
        if (attachFileModelList == null || attachFileModelList.size() == 0) {
            attachmentLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only the topic editor regains focus on touch, undoing cancelFocus. Returning false lets the
     * editor's own touch handling continue, so the cursor and keyboard still work.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.theme_detail:
                themeEditText.setFocusableInTouchMode(true);
                themeEditText.setFocusable(true);
                themeEditText.requestFocus();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 上传附件完成后执行
     * @param files 上传的文件或录音
     */
    @Override
    public void afterUploadImageOrAudio(List<AttachFileModel> files) {
        if (files != null && !files.isEmpty()) {
            //数据已经更新 显示是否保存数据
            isTipsFlg = true;
            attachListView.addFilesUpload(files);
        }
        if (attachFileModelList.size()>0) {
            attachmentLinearLayout.setVisibility(View.VISIBLE);
            executeScrollDown();
        }
    }

    /**
     * 执行滚动
     */
    private void executeScrollDown() {
        // Posting delays the scroll until the current layout pass has placed the new rows.
        new Handler().post(new ExecuteScrollDownRunnable());
    }

    @Override
    public void fuctionOnClickDetail(String tag) {
    }

    /**
     * Any dismissal, including one without a pick, allows the next popup to open.
     */
    @Override
    public void popuJarOnDismiss() {
        popuFlg = false;
    }

    /**
     * Applies a popup pick according to style and marks the form as edited. For a reservation pick
     * the time fields are epoch-millisecond strings that are reformatted to "yyyy-MM-dd HH:mm";
     * its attendees go through divideSelection and its resources are redrawn. For resources the id
     * and name strings are rebuilt from the selected flags, so picking two resources gives
     * "r1;r2;".
     */
    @Override
    public void onItemClick(PopuJar source, int pos, int actionId) {
        // 数据已经更新 显示是否保存数据
        isTipsFlg = true;
        popuFlg = false;
        if (style.equals("theme")) {
            MeetingModel meetingModel = orderMeetingList.get(pos);
            themeEditText.setText(meetingModel.getMeetingTopic());
            meetingReserveId = meetingModel.getMeetingId();
            startTimeTextView.setText(simpleDateFormatMin.format(new Date(Long.parseLong(meetingModel.getStartTime()))));
            endTimeTextView.setText(simpleDateFormatMin.format(new Date(Long.parseLong(meetingModel.getEndTime()))));
            meetingRoomId = meetingModel.getMeetingRoomId();
            roomTextView.setText(meetingModel.getMeetingRoomName());
            //会议参加人
            isLableFlg = selectUsersIndex;
            selectionIdStr = meetingModel.getUserIdList();
            selectionNameStr = meetingModel.getUserList();
            divideSelection();

            //会议资源
            resourceIdStr = meetingModel.getResourcePreparationIdList();
            resourceNameStr = meetingModel.getResourcePreparationList();
            selectionNameStr = resourceNameStr;
            linearLayout = resourceDtailLayout;
            computeAmount(linearLayout);
        } else if (style.equals("type")) {
            // The type popup can report position -1, which clears the type.
            if (pos == -1) {
                meetingTypeTextView.setText("");
                categoryId = "";
            } else {
                CategoryModel categoryModel = categoryModelList.get(pos);
                meetingTypeTextView.setText(categoryModel.getName());
                categoryId = categoryModel.getId();
            }
        } else if (style.equals("meetingRoom")) {
            MeetingRoomModel meetingRoomModel = meetingRoomModelList.get(pos);
            roomTextView.setText(meetingRoomModel.getMeetingRoomName());
            meetingRoomId = meetingRoomModel.getMeetingRoomId();
        } else if (style.equals("resource")) {
            PopuItems = mPopu.getPopuItems();
            resourceIdStr = "";
            resourceNameStr = "";
            for (int i = 0; i < PopuItems.size(); i++) {
                MeetingResourceModel meetingResourceModel = (MeetingResourceModel) PopuItems.get(i);
                if (meetingResourceModel.isSelected()) {
                    resourceIdStr += meetingResourceModel.getResourceId() + ";";
                    resourceNameStr += meetingResourceModel.getResourceName() + ";";
                }
            }
            selectionNameStr = resourceNameStr;
            linearLayout = resourceDtailLayout;
            computeAmount(linearLayout);
        }
    }

    /**
     * Called when the popup asks for more items; the next page is fetched only while the current
     * page is below the total. Meeting types have no paging.
     */
    @Override
    public void popuJarOnRefresh() {
        if (style.equals("theme")) {
            if (orderPageNum < orderTotalNum) {
                orderPageNum += 1;
                isPage = true;
                new MeetingReserveListTask().execute();
            }

        }else if(style.equals("meetingRoom")){
            if(roomPageNum < roomTotalNum){
                roomPageNum += 1;
                isPage = true;
                new MeetingRoomShowListTask().execute();
            }
        }else  if (style.equals("resource")) {
            if (resourcePageNum < resourceTotalNum) {
                resourcePageNum += 1;
                isPage = true;
                new GetMeetingResourceListTask().execute();
            }
        }
    }

    /**
     * 得到MeetingModel JSON字符串结构
     *
     * @return MeetingModel JSON字符串结构
     */
    public String getMeetingModelJSONArrayString() {
        // 定义JSONObject
        JSONObject obj = new JSONObject();
        try {
            obj.put("meetingId", meetingId);
            obj.put("meetingName", categoryId);
            obj.put("meetingTopic", themeEditText.getText());
            obj.put("meetingRemark", contentEditText.getText());
            obj.put("meetingRoomId", meetingRoomId);
            obj.put("meetingAddress", roomTextView.getText());
            obj.put("compereId", hostIdStr);
            if (conventioneerIdStr == null || conventioneerIdStr.equals(";") || conventioneerIdStr.equals("") || conventioneerIdStr.equals(";;")) {
                obj.put("userList", conventioneerIdStr);
            } else {
                if (conventioneerIdStr.endsWith(";")) {
                    obj.put("userList", ";" + conventioneerIdStr);
                } else {
                    obj.put("userList", ";" + conventioneerIdStr + ";");
                }
            }
            if (summaryPersonIdStr == null || summaryPersonIdStr.equals(";") || summaryPersonIdStr.equals("") || summaryPersonIdStr.equals(";;")) {
                obj.put("summaryUserList", summaryPersonIdStr);
            } else {
                if (summaryPersonIdStr.endsWith(";")) {
                    obj.put("summaryUserList", ";" + summaryPersonIdStr);
                } else {
                    obj.put("summaryUserList", ";" + summaryPersonIdStr + ";");
                }
            }
            obj.put("startTime", startTimeTextView.getText());
            obj.put("endTime", endTimeTextView.getText());
            obj.put("resourcePreparation", resourceIdStr);
            obj.put("companyId","");
            obj.put("deptId",hostDeptIdStr);
            obj.put("createUserId", App.USER_ID);
            // Review mode sends sendFlg false; new and edited meetings send true.
            if (type != null && type.equals("trace")) {
                obj.put("sendFlg", false);
            } else {
                obj.put("sendFlg", true);
            }
            // The attachment array is written only when files exist.
            if (!(null == attachFileModelList || attachFileModelList.isEmpty())) {
                // JSONArry格式
                JSONArray attachmentArray = Util.getFileJSONArray(attachFileModelList);
                // 放入JSONObject中
                obj.put("attachmentList", attachmentArray);
            }
            // org.json drops a key whose value is null, so "traceInstanceIndexId" is left out
            // until an instance id is known.
            obj.put("traceInstanceIndexId",traceInstanceIndexId);
            obj.put("realUserRole",realUserRole);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * The menu's close action returns to the caller with a refresh.
     */
    @Override
    public void setCloseOnClick() {
        isListRefreshFlg = true;
        responseDoBack(REFRESH_FLAG);
    }

    @Override
    public void buttonOnClick(int state, int showMsgId) {
        clickBtn(state, showMsgId);
    }

    @Override
    public void flowBackData(Bundle b) {
    }

    /**
     * Both overloads show a confirmation made of a fixed prefix and the action name; choosing OK
     * runs saveTraceMind with the given state.
     */
    private void clickBtn(int state, int showMsgId) {
        CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(this, state);
        customPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.commmonSureToDoThis) + getResources().getString(showMsgId));
    }

    private void clickBtn(int state, String showMsg) {
        CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(this, state);
        customPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.commmonSureToDoThis) + showMsg);
    }

    /**
     * Confirmation for a flow action; it always builds its dialog on this activity and passes its
     * state on to saveTraceMind when OK is pressed.
     */
    class CustomPromptOkCancel extends PromptOkCancel {

        int state;

        public CustomPromptOkCancel(Context context, int state) {
            super(MeetingCreateActivity.this);
            this.state = state;
        }

        @Override
        protected void onOk() {
            saveTraceMind(state);
        }

    }

    /**
     * Sends the flow action in the background with the current meetingJson.
     */
    private void saveTraceMind(int state) {

        MeetingTraceSpinnerProgressTask traceSpinnerProgressTask = new MeetingTraceSpinnerProgressTask(this, R.string.commonWait, R.string.commonWait);
        traceSpinnerProgressTask.state = state;
        traceSpinnerProgressTask.execute();
    }

    class MeetingTraceSpinnerProgressTask extends SpinnerProgressTask<Void, TraceFreeStepModel> {

        int state;
        String returnStr = null;

        public MeetingTraceSpinnerProgressTask(Context context, int message, int title) {
            super(context, message, title);
        }

        @Override
        protected TraceFreeStepModel doInBackground(Void... params) {
            // STATE_FINISH uses the finish call. Any other state is sent as its
            // number: "0" for agree, "1" for disagree.
            if (state == STATE_FINISH) {
                return getMeetingManager().sendMeetingForTraceByActFinish(traceInstanceIndexId, meetingJson, "");
            } else {
                return getMeetingManager().sendMeetingForTraceBySaveTrace(traceInstanceIndexId, meetingJson, state + "", "");
            }
        }

        /**
         * A null result does nothing, and an error result shows its message. Agree and finish hand
         * the target to moreOperationView when both exist; otherwise they show the message and
         * return with a refresh. Disagree shows the message and returns with DELETE_FLAG.
         */
        @Override
        protected void onPostExecute(TraceFreeStepModel result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.isErrorFlg()) {
                    CommToast.show(MeetingCreateActivity.this, result.getMessage());
                } else {
                    traceFreeStepModel = result;
                    String target = result.getTarget();
                    if (state == STATE_AGREE || state == STATE_FINISH) {
                        if (moreOperationView != null && target != null) {
                            moreOperationView.exDetailDispatch(target, result, attachFileModelList);
                        } else {
                            CommToast.show(MeetingCreateActivity.this, result.getMessage());
                            isListRefreshFlg = true;
                            responseDoBack(REFRESH_FLAG);
                        }

                    } else if (state == STATE_DISAGREE) {
                        CommToast.show(MeetingCreateActivity.this, result.getMessage());
                        doBack(DELETE_FLAG);
                    }
                }
            }
        }
    }

    /**
     * Values sent to the caller as returnFlag.
     */
    private String DELETE_FLAG = "delete";
    private String REFRESH_FLAG = "refresh";

    /**
     * Sends a return to an earlier step. params[0] is the instance id and params[1] the target
     * step id.
     */
    private class BackStepTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return getMeetingManager().sendMeetingForTraceByBackStep(params[0], meetingJson, params[1], "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                // A result starting with "success" means the step went back; the text after the
                // first ";" is shown if present, so "success;Returned" shows "Returned". Any other
                // text is shown as the error.
                if (result.startsWith("success")) {
                    String resultArr[] = result.split(";");
                    if (resultArr.length > 1) {
                        CommToast.show(MeetingCreateActivity.this, resultArr[1]);
                    }
                    isListRefreshFlg = true;
                    responseDoBack(REFRESH_FLAG);
                } else {
                    CommToast.show(MeetingCreateActivity.this, result);
                }
            }
        }
    }
    /**
     * Sends a free-step choice with the parameters (instance id, approver id, countersign mode or
     * action id). The SERVER_7 overload takes five arguments; the other takes six, with an empty
     * string in the third place.
     */
    private class TraceFreeStepSpinnerProgressTask extends SpinnerProgressTask<String, TraceResultModel> {
        public TraceFreeStepSpinnerProgressTask(Context context, int message, int title) {
            super(context, message, title);
        }

        @Override
        protected TraceResultModel doInBackground(String... params) {
            if (App.SERVER_FLG.equals(App.SERVER_7)) {
                return getMeetingManager().sendMeetingForTraceBySelectFree(params[0], meetingJson, params[1], params[2], "");
            } else {
                return getMeetingManager().sendMeetingForTraceBySelectFree(params[0], meetingJson, "", params[1], params[2], "");
            }
        }

        /**
         * A null result gets the generic error toast. Otherwise the server's info is shown, and
         * the screen closes only when no error flag is set.
         */
        @Override
        protected void onPostExecute(TraceResultModel traceResultModel) {
            super.onPostExecute(traceResultModel);
            if (traceResultModel == null) {
                CommToast.show(MeetingCreateActivity.this, R.string.traceOperateErr);
            } else {
                CommToast.show(MeetingCreateActivity.this, traceResultModel.getResultInfo());
                if (!traceResultModel.isErrorFlag()) {
                    isListRefreshFlg = true;
                    responseDoBack(REFRESH_FLAG);
                }
            }
        }
    }

    /**
     * 作用：复杂选中分支后数据的具体操作
     *
     * @param traceInstanceIndexId 草稿实例ID
     * @param selectTraceSteps     选中的各个步骤的信息
     */
    public void executeTraceComplicating(String traceInstanceIndexId, String selectTraceSteps) {
        TraceComplicatingSpinnerProgressTask traceComplicatingSpinnerProgressTask = new TraceComplicatingSpinnerProgressTask(this, R.string.commonWait, R.string.commonWait);
        traceComplicatingSpinnerProgressTask.execute(traceInstanceIndexId, selectTraceSteps);

    }

    private class TraceComplicatingSpinnerProgressTask extends SpinnerProgressTask<String, TraceResultModel> {
        public TraceComplicatingSpinnerProgressTask(Context context, int message, int title) {
            super(context, message, title);
        }

        @Override
        protected TraceResultModel doInBackground(String... params) {
            return getMeetingManager().sendMeetingForTraceBySelectStep(params[0], meetingJson, params[1], "");
        }

        @Override
        protected void onPostExecute(TraceResultModel traceResultModel) {
            super.onPostExecute(traceResultModel);
            if (traceResultModel == null) {
                CommToast.show(MeetingCreateActivity.this, R.string.traceOperateErr);
            } else {
                CommToast.show(MeetingCreateActivity.this, traceResultModel.getResultInfo());
                if (!traceResultModel.isErrorFlag()) {
                    isListRefreshFlg = true;
                    responseDoBack(REFRESH_FLAG);
                }
            }
        }
    }

    /**
     * 选择角色审批
     *
     * @param traceInstanceIndexId 草稿实例ID
     * @param roleId               角色id
     */
    public void executeTraceRoleSelect(String traceInstanceIndexId, String roleId) {
        TraceRoleSelectSpinnerProgressTask traceRoleSelectSpinnerProgressTask = new TraceRoleSelectSpinnerProgressTask(this, R.string.commonWait, R.string.commonWait);
        traceRoleSelectSpinnerProgressTask.execute(traceInstanceIndexId, roleId);

    }

    private class TraceRoleSelectSpinnerProgressTask extends SpinnerProgressTask<String, TraceResultModel> {
        public TraceRoleSelectSpinnerProgressTask(Context context, int message, int title) {
            super(context, message, title);
        }

        @Override
        protected TraceResultModel doInBackground(String... params) {
            return getMeetingManager().sendMeetingForTraceBySelectRole(params[0], meetingJson, params[1], "");
        }

        @Override
        protected void onPostExecute(TraceResultModel traceResultModel) {
            super.onPostExecute(traceResultModel);
            if (traceResultModel == null) {
                CommToast.show(MeetingCreateActivity.this, R.string.traceOperateErr);
            } else {
                CommToast.show(MeetingCreateActivity.this, traceResultModel.getResultInfo());
                if (!traceResultModel.isErrorFlag()) {
                    isListRefreshFlg = true;
                    responseDoBack(REFRESH_FLAG);
                }
            }
        }
    }


    /**
     * Unlike the other flow entry points, this one passes meetingJson as a task parameter, so the
     * value is taken when execute is called, not when the background work runs.
     */
    public void executeTraceSpecified(String traceInstanceIndexId, String otherStepUserId, String nextStepId) {
        TraceSpecifiedSpinnerProgressTask traceSpecifiedSpinnerProgressTask = new TraceSpecifiedSpinnerProgressTask(this, R.string.commonWait, R.string.commonWait);
        traceSpecifiedSpinnerProgressTask.execute(traceInstanceIndexId, meetingJson, otherStepUserId, nextStepId);

    }

    private class TraceSpecifiedSpinnerProgressTask extends SpinnerProgressTask<String, TraceResultModel> {
        public TraceSpecifiedSpinnerProgressTask(Context context, int message, int title) {
            super(context, message, title);
        }

        @Override
        protected TraceResultModel doInBackground(String... params) {
            return getMeetingManager().sendMeetingForTraceBySelectUser(params[0], params[1], params[2], "", params[3]);
        }

        @Override
        protected void onPostExecute(TraceResultModel traceResultModel) {
            super.onPostExecute(traceResultModel);
            if (traceResultModel == null) {
                CommToast.show(MeetingCreateActivity.this, R.string.traceOperateErr);
            } else {
                CommToast.show(MeetingCreateActivity.this, traceResultModel.getResultInfo());
                if (!traceResultModel.isErrorFlag()) {
                    isListRefreshFlg = true;
                    responseDoBack(REFRESH_FLAG);
                }
            }
        }
    }

    /**
     * Sends users picked from the full directory for the next step; meetingJson is read inside
     * doInBackground.
     */
    public void executeTraceFromAll(String traceInstanceIndexId, String otherStepUserId, String nextStepId) {
        TraceFromAllSpinnerProgressTask traceFromAllSpinnerProgressTask = new TraceFromAllSpinnerProgressTask(this, R.string.commonWait, R.string.commonWait);
        traceFromAllSpinnerProgressTask.execute(traceInstanceIndexId, otherStepUserId, nextStepId);

    }

    private class TraceFromAllSpinnerProgressTask extends SpinnerProgressTask<String, TraceResultModel> {
        public TraceFromAllSpinnerProgressTask(Context context, int message, int title) {
            super(context, message, title);
        }

        @Override
        protected TraceResultModel doInBackground(String... params) {
            return getMeetingManager().sendMeetingForTraceBySelectUser(params[0], meetingJson, params[1], "", params[2]);

        }

        @Override
        protected void onPostExecute(TraceResultModel traceResultModel) {
            super.onPostExecute(traceResultModel);
            if (traceResultModel == null) {
                CommToast.show(MeetingCreateActivity.this, R.string.traceOperateErr);
            } else {
                CommToast.show(MeetingCreateActivity.this, traceResultModel.getResultInfo());
                if (!traceResultModel.isErrorFlag()) {
                    isListRefreshFlg = true;
                    responseDoBack(REFRESH_FLAG);
                }
            }
        }
    }

    /**
     * 会议自由分支操作
     *
     * @param traceInstanceIndexId index id
     * @param nextTraceStepId      下一状态信息
     */
    public void executeTraceBranch(String traceInstanceIndexId, String nextTraceStepId, String userIdList) {

        JSONArray jsonAry = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tracePathDetailId", nextTraceStepId);
            if (null != userIdList) {
                if (userIdList.endsWith(";")) {
                    jsonObject.put("userIdList", ";" + userIdList);
                } else {
                    jsonObject.put("userIdList", ";" + userIdList + ";");
                }
            } else {
                jsonObject.put("userIdList", "");
            }
            jsonAry.put(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String selectTraceSteps = jsonAry.toString();

        TraceBranchSpinnerProgressTask traceBranchSpinnerProgressTask = new TraceBranchSpinnerProgressTask(this, R.string.commonWait, R.string.commonWait);
        traceBranchSpinnerProgressTask.execute(traceInstanceIndexId, selectTraceSteps);
    }

    private class TraceBranchSpinnerProgressTask extends SpinnerProgressTask<String, TraceResultModel> {
        public TraceBranchSpinnerProgressTask(Context context, int message, int title) {
            super(context, message, title);
        }

        @Override
        protected TraceResultModel doInBackground(String... params) {
            return getMeetingManager().sendMeetingForTraceBySelectStep(params[0], meetingJson, params[1], "");
        }

        @Override
        protected void onPostExecute(TraceResultModel traceResultModel) {
            super.onPostExecute(traceResultModel);
            // A null result shows nothing here, unlike the other step tasks.
            if (traceResultModel != null) {
                CommToast.show(MeetingCreateActivity.this, traceResultModel.getResultInfo());
                if (!traceResultModel.isErrorFlag()) {
                    isListRefreshFlg = true;
                    responseDoBack(REFRESH_FLAG);
                }
            }
        }
    }

    /**
     * 滚动到画面底部
     */
    class ExecuteScrollDownRunnable implements Runnable {

        @Override
        public void run() {
            // Scrolls to the bottom, where the attachment section sits.
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }

    /**
     * 会议室获取
     */
    private class MeetingRoomShowListTask extends AsyncTask<String, String, List<MeetingRoomModel>> {

        @Override
        protected List<MeetingRoomModel> doInBackground(String... string) {

            return getMeetingManager().getMeetingRoomList("roomName", "desc", roomPageNum, "");
        }

        @Override
        protected void onPostExecute(List<MeetingRoomModel> result) {
            super.onPostExecute(result);
            hideLoading();
            // On failure the guard is released so the user can try again.
            if (result == null) {
                popuFlg = false;
            } else {
                roomTotalNum = meetingManager.getRoomPageCount();
                if (isPage) {
                    isPage = false;
                    meetingRoomModelList.addAll(result);
                    themeList.clear();
                    PopuItems.clear();
                    for (int i = 0; i< meetingRoomModelList.size() ; i++) {
                        themeList.add(meetingRoomModelList.get(i).getMeetingRoomName());
                        PopuItems.add(meetingRoomModelList.get(i));
                    }
                    adapter.setData(PopuItems,themeList);
                    adapter.notifyDataSetChanged();
                } else {
                    meetingRoomModelList.clear();
                    meetingRoomModelList.addAll(result);
                    if (meetingRoomModelList.isEmpty()) {
                        popuFlg = false;
                        Toast.makeText(MeetingCreateActivity.this, R.string.meetingRoomNotExist, Toast.LENGTH_SHORT).show();
                    } else {
                        style = "meetingRoom";
                        showPopMenu();
                    }
                }
            }
        }
    }

    /**
     * 会议类型获取
     */
    private class GetCategoryList extends AsyncTask<String, String, List<CategoryModel>> {
        @Override
        protected List<CategoryModel> doInBackground(String... params) {
            return getMeetingManager().getCategoryList("meetingType", "");
        }

        @Override
        protected void onPostExecute(List<CategoryModel> result) {
            super.onPostExecute(result);
            hideLoading();
            if (result == null) {
                popuFlg = false;
            } else {
                categoryModelList.clear();
                categoryModelList.addAll(result);
                if (categoryModelList.isEmpty()) {
                    popuFlg = false;
                    Toast.makeText(MeetingCreateActivity.this, R.string.meetingMeetingTypeNotExist, Toast.LENGTH_SHORT).show();
                } else {
                    style = "type";
                    showPopMenu();
                }
            }
        }
    }

    /**
     * 预约会议列表
     */
    private class MeetingReserveListTask extends AsyncTask<String, String, List<MeetingModel>> {

        @Override
        protected List<MeetingModel> doInBackground(String... string) {

            return getMeetingManager().getMeetingReserveList(orderPageNum, "");
        }

        @Override
        protected void onPostExecute(List<MeetingModel> result) {

            super.onPostExecute(result);
            hideLoading();
            if (result == null) {
                popuFlg = false;
            } else {
                orderTotalNum = meetingManager.getOrderPageCount();
                if (isPage) {
                    isPage = false;
                    orderMeetingList.addAll(result);
                    themeAdapter.setData(orderMeetingList);
                    themeAdapter.notifyDataSetChanged();
                } else {
                    orderMeetingList.clear();
                    orderMeetingList.addAll(result);
                    if (orderMeetingList.isEmpty()) {
                        popuFlg = false;
                        Toast.makeText(MeetingCreateActivity.this, R.string.meetingOrderMeetingNotExist, Toast.LENGTH_SHORT).show();
                    } else {
                        style = "theme";
                        showPopMenu();
                    }
                }
            }
        }
    }

    /**
     * Saves the meeting. Its parameters are start date, start time, end date and end time;
     * everything else is read from the fields while the task runs. A non-null result shows success
     * and returns with a refresh, and a null result shows nothing.
     */
    private class SendMeetingIndextask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {

            return getMeetingManager().sendMeetingIndex(meetingId, attachmentIdList, strings[0], strings[1], strings[2],
                    strings[3], meetingReserveId, themeEditText.getText().toString(), meetingRoomId, hostDeptIdStr,
                    categoryId, resourceIdStr, conventioneerIdStr, hostIdStr, summaryPersonIdStr, contentEditText.getText().toString(), "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                Toast.makeText(MeetingCreateActivity.this, getResources().getString(R.string.commonSaveSuccess), Toast.LENGTH_LONG).show();
                isListRefreshFlg = true;
                responseDoBack(REFRESH_FLAG);
            }
        }
    }

    /**
     * Checks the slot on the server, sending the full start and end texts. The parts stored in the
     * constructor are used for the save that follows; the no-argument constructor leaves them
     * null.
     */
    private class CheckMeetingDatetask extends AsyncTask<String, String, String> {
        private String startDate;
        private String startTime;
        private String endDate;
        private String endTime;
        private String otherData;

        public CheckMeetingDatetask() {
        }

        public CheckMeetingDatetask(String startDate, String startTime, String endDate, String endTime, String otherData) {
            this.startDate = startDate;
            this.startTime = startTime;
            this.endDate = endDate;
            this.endTime = endTime;
            this.otherData = otherData;
        }

        @Override
        protected String doInBackground(String... strings) {

            return getMeetingManager().checkMeetingDate(startTimeTextView.getText().toString(), endTimeTextView.getText().toString(), meetingId, conventioneerIdStr, hostIdStr, otherData);
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            if (result != null) {
                // An edit is saved without asking. For a new meeting, "Choose" leads to the resend
                // confirmation that reuses the stored parts, and any other non-null answer leads
                // to the normal send confirmation.
                if (type != null && type.equals("change")) {
                    new SendMeetingIndextask().execute(startDate, startTime, endDate, endTime);
                } else {
                    if ("Choose".equals(result)) {
                        ReSendPromptOkCancel reSendPromptOkCancel = new ReSendPromptOkCancel(MeetingCreateActivity.this, startDate, startTime, endDate, endTime);
                        reSendPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.commonSureToResend));
                    } else {
                        SendPromptOkCancel sendPromptOkCancel = new SendPromptOkCancel(MeetingCreateActivity.this);
                        sendPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.commonSureToSend));
                    }

                }
            }
        }
    }

    /**
     * On OK the date and time parts are cut again from the current field text, with the same
     * character positions as sendOnClick.
     */
    class SendPromptOkCancel extends PromptOkCancel {

        public SendPromptOkCancel(Context context) {
            super(context);
        }

        @Override
        protected void onOk() {
            String startDate = startTimeTextView.getText().toString().trim().substring(0, 10);
            String startTime = startTimeTextView.getText().toString().trim().substring(11, 16);
            String endDate = endTimeTextView.getText().toString().trim().substring(0, 10);
            String endTime = endTimeTextView.getText().toString().trim().substring(11, 16);
            new SendMeetingIndextask().execute(startDate, startTime, endDate, endTime);
        }
    }

    /**
     * On OK it saves with the date and time parts captured when the check ran.
     */
    class ReSendPromptOkCancel extends PromptOkCancel {

        private String startDate;
        private String startTime;
        private String endDate;
        private String endTime;

        public ReSendPromptOkCancel(Context context, String startDate, String startTime, String endDate, String endTime) {
            super(context);
            this.startDate = startDate;
            this.startTime = startTime;
            this.endDate = endDate;
            this.endTime = endTime;
        }

        @Override
        protected void onOk() {
            new SendMeetingIndextask().execute(startDate, startTime, endDate, endTime);
        }
    }

    /**
     * 会议资源获取
     */

    private class GetMeetingResourceListTask extends AsyncTask<String, String, List<MeetingResourceModel>> {

        @Override
        protected List<MeetingResourceModel> doInBackground(String... params) {
            return getMeetingManager().getMeetingResourceList(resourcePageNum, "");
        }

        @Override
        protected void onPostExecute(List<MeetingResourceModel> result) {
            super.onPostExecute(result);
            hideLoading();
            if (result == null) {
                popuFlg = false;
            } else {
                resourceTotalNum = meetingManager.getResourcePageCount();
                if (isPage) {
                    isPage = false;
                    meetingResourceModelList.addAll(result);
                    themeList.clear();
                    PopuItems.clear();
                    for (int i = 0; i < meetingResourceModelList.size(); i++) {
                        themeList.add(meetingResourceModelList.get(i).getResourceName());
                        PopuItems.add(meetingResourceModelList.get(i));
                    }
                    adapter.setData(PopuItems, themeList);
                    adapter.notifyDataSetChanged();
                } else {
                    meetingResourceModelList.clear();
                    meetingResourceModelList.addAll(result);
                    if (meetingResourceModelList.isEmpty()) {
                        popuFlg = false;
                        Toast.makeText(MeetingCreateActivity.this, R.string.meetingResourceNotExist, Toast.LENGTH_SHORT).show();
                    } else {
                        style = "resource";
                        showPopMenu();
                    }
                }
            }
        }
    }

    /**
     * 获取草稿路径
     */
    private class GetMeetingTracePath extends AsyncTask<String, String, List<TraceStepModel>> {

        @Override
        protected List<TraceStepModel> doInBackground(String... params) {
            return getMeetingManager().getTracePathFlg(203);
        }

        @Override
        protected void onPostExecute(List<TraceStepModel> result) {
            super.onPostExecute(result);
            if (result == null) {
                // 错误的显示
                CommToast.show(MeetingCreateActivity.this, R.string.commonSendfailed, 3000);
            } else if (result.size() != 0){
                Intent intent = new Intent();
                intent.setClass(MeetingCreateActivity.this, TracePathSelectCommonActivity.class);
                intent.putParcelableArrayListExtra("listData", (ArrayList<? extends Parcelable>) result);
                intent.putParcelableArrayListExtra("attachFileModelList", (ArrayList<? extends Parcelable>) attachFileModelList);
                intent.putExtra("traceType", 203);
                intent.putExtra("traceTitle", themeEditText.getText().toString().trim());
                intent.putExtra("classType", "MEETING");
                intent.putExtra("pageName1", "HtMeeting0101");
                intent.putExtra("pageName2", "HtMeeting0101");
                intent.putExtra("meetingJson", meetingJson);
                startActivityForResult(intent, 101);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            }
        }
    }

    /* 对话框按钮点击 */
    class DialogOnClick implements DialogInterface.OnClickListener {
        int flg = -1;

        public DialogOnClick(int flg) {
            this.flg = flg;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (flg == 1) {
            }
            dialog.dismiss();
        }
    }

    @Override
    public void checkAttachFileView(AttachmentDetailAct attachmentDetailAct, String urlStr, String path) {
    }

    @Override
    public void checkAttachFileView(String urlStr, String path, boolean isFileExistsFlg) {
    }

    /**
     * Confirmation with two uses: the boolean constructor saves the default role, and the int
     * constructor runs a flow action with that state.
     */
    class CustomPromptRoleOkCancel extends PromptOkCancel {

        int state;
        private boolean setDefaultRoleFlg;

        public CustomPromptRoleOkCancel(Context context, int state) {
            super(context);
            this.state = state;
        }

        public CustomPromptRoleOkCancel(Context context, boolean set) {
            super(context);
            this.setDefaultRoleFlg = set;
        }

        @Override
        protected void onOk() {
            if (setDefaultRoleFlg) {
                new SaveDefaultRoleTask().execute();
            } else {
                saveTraceMind(state);
            }
        }

    }

    /**
     * Saves realUserRole as the default role for the instance's real user. Success is any non-null
     * result other than "false".
     */
    private class SaveDefaultRoleTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {

            return new TraceManager(MeetingCreateActivity.this).saveDefaultRole(traceInstanceRoleModel.getRealUserId(), realUserRole);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null && !result.equals("false")) {
                Toast.makeText(MeetingCreateActivity.this, R.string.traceSetSuccess, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MeetingCreateActivity.this, R.string.traceSetFaile, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A deleted attachment counts as an edit for the exit prompt.
     */
    @Override
    public void createDeleteNotice() {
        isTipsFlg = true;
    }

    /**
     * 会议附件监听上传完成后的时候验证是否有附件显示
     */
    private class UploadFileFromDocCenterCallBack implements UploadDocCenterFileListAct.UploadFileFromDocCenter {

        @Override
        public void uploadFileFromDocCenter(String uploadFileNameAryJArrayString) {

            // 文件格式转化
            List<AttachFileModel> files = Util.getFileListByJSONStr(uploadFileNameAryJArrayString);
            // 附件列表
            if (null != files && !files.isEmpty()) {
                // 数据已经更新 显示是否保存数据
                isTipsFlg = true;
                // 追加附件信息到显示List
                attachListView.addFilesUpload(files);
            }
            // 附件判定显示
            if (attachFileModelList.size() > 0) {
                attachmentLinearLayout.setVisibility(View.VISIBLE);
                executeScrollDown();
            }
        }
    }

    /**
     * 主题内容变更监听
     */
    private class EditChangeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 数据已经更新 显示是否保存数据
            isTipsFlg = true;
        }
    }

    /**
     * 获取 已选择选中 的宽度
     */
    private class LayoutOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            conventioneerDetialLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            conventioneerDetialWidth = conventioneerDetialLayout.getWidth();
            recodeconventioneer = conventioneerDetialLayout.getWidth();
            //数据显示于界面上
            if (isInit) {
                setData();
                isInit = false;
            }
        }
    }

    /**
     * After a tag is laid out, its width becomes textWidth, and the width plus the 5-unit margin
     * is taken from the budget. Example: a 600 px budget, a 150 px tag and item 3 leave 435 px.
     * Nothing is subtracted while cancelFocus has set isRedrawFlg.
     */
    private class TextViewOnLayoutChangeListener implements View.OnLayoutChangeListener {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (!isRedrawFlg) {
                //获取单独一个名字的长度
                textWidth = v.getWidth();
                //计算剩余空间大小
                conventioneerDetialWidth = conventioneerDetialWidth - textWidth - item*5;
                isRedrawFlg = false;
            }
        }
    }

    /**
     * 触摸拖动更多操作按钮
     */
    private class MoveOnTouchListener implements View.OnTouchListener {
        private int downX;
        private int upX;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() != MotionEvent.ACTION_UP) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    upX = (int) event.getX();
                    if (upX - downX > 5 || downX - upX > 5) {
                        moreOperationTextView.autoMouse(event);
                        isMoveFlg = true;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isMoveFlg = false;
                    downX = (int) event.getX();
                }
            }
            return false;
        }
    }

    /**
     * Loads the meeting under review and its flow state from a map with the keys "meeting" and
     * "trace". A null map shows the empty-content view. Otherwise it fills the fields, enables
     * agree when allowed, stores the instance id, loads roles, and builds the action menu when
     * flow state exists.
     */
    private class GetCreateMeetingTrace extends AsyncTask<String, String, HashMap<String,Object>> {

        @Override
        protected HashMap<String,Object> doInBackground(String... params) {
            return getMeetingManager().getTraceMeetingTypeContent(meetingId);
        }

        @Override
        protected void onPostExecute(HashMap<String,Object> map) {
            super.onPostExecute(map);
            if (map != null){
                listNoContentImg.setVisibility(View.GONE);
                dataMap = map;
                meetingModel = (MeetingModel) map.get("meeting");
                trace = (TraceModel) map.get("trace");
                refreshMeetingDate();
                // 草稿审核通过流程
                if (null != trace && trace.isAgreeFlg()) {
                    rightPartTextView.setText(getResources().getString(R.string.traceAgree));
                    String yesStr = (String) dataMap.get("yesButtonShow");
                    if (yesStr == null || "".equals(yesStr)) {
                        yesStr = getString(R.string.traceAgree);
                    }
                    rightPartTextView.setText(yesStr);
                    rightPartTextView.setOnClickListener(new MeetingCreateFragmentAgreeBtnOnClickListener());
                }

                traceInstanceIndexId = meetingModel.getTraceInstanceIndexId();
                new GetUserRoleListTask().execute();
                if (null != trace) {
                    setPopMenuData();
                }
            } else {
                listNoContentImg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 同意按钮点击事件
     */
    class MeetingCreateFragmentAgreeBtnOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            meetingJson = getMeetingModelJSONArrayString();
            attachmentIdList = Util.getFileJSONArrayString(attachFileModelList);
            clickBtn(STATE_AGREE, rightPartTextView.getText().toString());
        }
    }

    /**
     * The first entry reuses the right-button label, which is how moreOperation(MainBottomModel)
     * recognizes it as agree. Disagree, back and finish entries follow when the flow flags allow
     * them. The list is never empty, so the button and the menu are always created.
     */
    private void setPopMenuData() {

        moreList = new ArrayList<MainBottomModel>();

        MainBottomModel mainBottomModel = new MainBottomModel(rightPartTextView.getText().toString(), R.drawable.trace_finish_detial);
        moreList.add(mainBottomModel);

        String disAgreeStr = (String) dataMap.get("noButtonShow");
        // 审核不通过
        if (trace.isDisagreeFlg()) {
            if (disAgreeStr == null || "".equals(disAgreeStr.trim())) {
                disAgreeStr = getString(R.string.traceDisagree);
            }
            MainBottomModel mainBottomModel1 = new MainBottomModel(getResources().getString(R.string.traceDisagree), R.drawable.disagree);
            moreList.add(mainBottomModel1);
        }

        if (trace.isLastStepFlg()) {
            MainBottomModel mainBottomModel2 = new MainBottomModel(getResources().getString(R.string.traceBack), R.drawable.refund);
            moreList.add(mainBottomModel2);
        }

        if (trace.isOverFlg()) {
            MainBottomModel mainBottomModel3 = new MainBottomModel(getResources().getString(R.string.traceFinish), R.drawable.trace_finish_detial);
            moreList.add(mainBottomModel3);
        }

        if (moreList.size() > 0) {
            moreOperationTextView.setVisibility(View.VISIBLE);
            moreOperationView = new MoreOperationView(this, moreList, meetingId, attachFileModelList);
            moreOperationView.setCloseOnClickInterface(this);
        }
    }

    /**
     * Opens the role chooser with the current role settings and request code 1; its answer is
     * recognized by activityType "TraceInstanceRoleSelect".
     */
    private void enterSelectInatanceRoleAct() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("setting", traceInstanceRoleModel);
        intent.putExtra("bundle", bundle);
        intent.setClass(MeetingCreateActivity.this, TraceInstanceSelectRoleActivity.class);
        startActivityForResult(intent, 1);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 设为默认角色
     */
    private void setDefaultRole() {
        CustomPromptRoleOkCancel customPromptOkCancel = new CustomPromptRoleOkCancel(this, true);
        customPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.traceSureToSet) + roleSpinner.getText().toString() + getResources().getString(R.string.traceSetToDefaultRole));
    }

    /**
     * Loads the roles the user may act as in this instance and resolves realUserRole from the
     * selected role, then the default role, then the first role. The selected and default role
     * strings must be non-null. The role row appears only when there is more than one role.
     */
    private class GetUserRoleListTask extends AsyncTask<String, String, TraceInstanceRoleModel> {

        @Override
        protected TraceInstanceRoleModel doInBackground(String... strings) {

            return new TraceManager(MeetingCreateActivity.this).getUserRoleList(traceInstanceIndexId, "");
        }

        @Override
        protected void onPostExecute(TraceInstanceRoleModel traceInstanceRoleModel1) {
            super.onPostExecute(traceInstanceRoleModel1);
            if (traceInstanceRoleModel1 != null) {
                traceInstanceRoleModel = traceInstanceRoleModel1;
                roleList = traceInstanceRoleModel.getRoleList();
                if (!traceInstanceRoleModel.getSelectedRole().equals("")) {
                    realUserRole = traceInstanceRoleModel.getSelectedRole();
                    selectedRoleFlg = true;
                } else if (!traceInstanceRoleModel.getDefaultRole().equals("")) {
                    realUserRole = traceInstanceRoleModel.getDefaultRole();
                }
                if (null != roleList && !roleList.isEmpty() && realUserRole.equals("")) {
                    realUserRole = roleList.get(0).getRoleId();
                }
                if (null != roleList && roleList.size() > 1) {
                    initRoleSpinner();
                }
            }
        }
    }

    /**
     * Shows the role row and sets its label to the role matching realUserRole. The chooser opens
     * only when the server has not fixed the role.
     */
    private void initRoleSpinner() {
        LinearLayout roleSelectLayout = (LinearLayout) findViewById(R.id.role_select_layout);
        roleSelectLayout.setVisibility(View.VISIBLE);
        TextView setDefaultTextView = (TextView) findViewById(R.id.set_default);
        setDefaultTextView.setOnClickListener(this);
        LinearLayout arrowLayout = (LinearLayout) findViewById(R.id.role_onclick_layout);
        roleSpinner = (TextView) findViewById(R.id.spinner);
        LinearLayout spinnerLayout = (LinearLayout) findViewById(R.id.spinner_layout);
        if (null != realUserRole && !realUserRole.equals("")) {
            for (TraceUserRoleModel traceUserRoleModel : roleList) {
                if (traceUserRoleModel.getRoleId().equals(realUserRole)) {
                    roleSpinner.setText(traceUserRoleModel.getRoleName());
                }
            }
        }
        if (selectedRoleFlg) {
            arrowLayout.setVisibility(View.INVISIBLE);
        } else {
            arrowLayout.setVisibility(View.VISIBLE);
            spinnerLayout.setOnClickListener(this);
        }

    }

    /**
     * 返回上一个画面
     */
    private class ClickGoBackInterfaceImp implements NewAct.ClickGoBackInterface {

        @Override
        public void goBack() {
            doBack(REFRESH_FLAG);
        }
    }

    /**
     * Turns the picked flow path into an instance id, then loads the user's roles for that
     * instance.
     */
    private class GetTraceInstanceIndexIdForMeetingTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return new TraceManager(MeetingCreateActivity.this).getTraceInstanceIndexIdForMeeting(tracePathId);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (null != result) {
                traceInstanceIndexId = result;
                new GetUserRoleListTask().execute();
            }

        }
    }

    /**
     * 销毁时删除缓存的附件文件
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nothing is deleted when no attachments were added.
        if (attachFileModelList != null && !attachFileModelList.isEmpty()){
            new BaseAct.DeleteCatcheFileTask(attachFileModelList).execute();
        }
    }

    /**
     * Asks for the next flow step with the path id and the title, using the same flow type and
     * page names as GetMeetingTracePath. A null result shows an error toast for 3000 ms. Otherwise
     * the target is dispatched through moreOperationView, which is created with an empty menu if
     * it does not exist yet.
     */
    private class GetNextStep extends AsyncTask<String,String,TraceFreeStepModel> {

        @Override
        protected TraceFreeStepModel doInBackground(String... params) {
            return new TraceManager(MeetingCreateActivity.this).getNextStepForMeeting(params[0], 203,params[1],"MEETING", "HtMeeting0101", "HtMeeting0101", meetingJson,"");

        }

        @Override
        protected void onPostExecute(TraceFreeStepModel result)    {
            super.onPostExecute(result);
            if (result == null) {
                CommToast.show(MeetingCreateActivity.this,R.string.traceSendError, 3000);
            } else {
                String target = result.getTarget();
                System.out.println("target=============" + target);
                System.out.println("result=============" + result.toString());
                if (moreOperationView == null) {
                    moreOperationView = new MoreOperationView(MeetingCreateActivity.this, new ArrayList<MainBottomModel>(), "", attachFileModelList);
                    moreOperationView.setCloseOnClickInterface(MeetingCreateActivity.this);
                }
                if (moreOperationView != null && target != null) {
                    moreOperationView.exDetailDispatch(target, result,attachFileModelList);
                }
            }
        }

    }
}
