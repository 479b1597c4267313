/*
 * Composes new messages, replies to or forwards existing ones, and lets a user act on a message
 * that is routed through an approval trace. onCreate picks a layout and starts GetMsgConfigTask;
 * initData runs only once the config map rankMap arrives, because most view choices read its
 * flags. CreateMsgTask or GetCreateMessageTrace loads an existing message and applies it through
 * refreshData. Sending goes straight through SendMsgTask or, once a trace path is chosen, through
 * GetNextStep. Trace screens report back to onActivityResult, which dispatches on the
 * "activityType" extra to a task that calls MessageManager; successful paths end in doBack.
 */
package com.oa8000.android.message.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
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
import com.oa8000.android.common.activity.UploadImageAttachments;
import com.oa8000.android.common.interfacee.FlowBackDataInterface;
import com.oa8000.android.common.manager.FileOperationManager;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.view.AttachListView;
import com.oa8000.android.common.view.BounceScrollView;
import com.oa8000.android.common.view.ScrollMonitorWebView;
import com.oa8000.android.common.view.ShowPopContent;
import com.oa8000.android.menu.model.MainBottomModel;
import com.oa8000.android.message.manager.MessageManager;
import com.oa8000.android.message.model.MsgInfoModel;
import com.oa8000.android.more.view.CustomFloatingView;
import com.oa8000.android.more.view.MoreOperationView;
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
import com.oa8000.android.util.OaBaseTools;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SpinnerProgressTask;
import com.oa8000.android.util.UploadAttachmentsView;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息创建、回复等操作
 */
public class MessageCreateActivity extends NewActForAttachments implements View.OnClickListener, View.OnTouchListener,
        AttachListView.AttachInterface, UploadAttachmentsView.ChangeImageOnClickInterface,
        AttachListView.AttachThemeInterface, FlowBackDataInterface, MoreOperationView.ButtonOnClickInterface,
        MoreOperationView.CloseOnClickInterface, MoreOperationView.OnDismissListener,
        MoreOperationView.MoreOperationDispatchInterface, UploadAttachmentsView.OnlyUploadThemeImgInterface,
        FileOperationManager.FileOperationInterface, AttachListView.CreateDeleteNoticeInterface {

    /**
     * 创建
     */
    public static final int OPERATION_CREATE = -1;

    /**
     * 回复
     */
    public static final int OPERATION_REPLY = 1;

    /**
     * 回复所有
     */
    public static final int OPERATION_REPLY_ALL = 1;

    /**
     * 转发
     */
    public static final int OPERATION_FW = 2;

    /**
     * 发送给通讯录
     */
    public static final int OPERATION_SEND_TO_CONTACT = 3;

    /**
     * 同意
     */
    public static final int STATE_AGREE = 0;
    /**
     * 不同意
     */
    public static final int STATE_DISAGREE = 1;
    /**
     * 查看 阅前即焚
     */
    public static final int STATE_READ = 2;
    /**
     * 校对 签发
     */
    public static final int STATE_PROOF = 3;
    /**
     * 发布 会签
     */
    public static final int STATE_FINISH = 7;

    /**
     * 标题文本编辑框
     */
    private EditText themeEditText;

    /**
     * 内容文本编辑框
     */
    private EditText contentEditText;

    /**
     * 内容选项的滚动条
     */
    private BounceScrollView messageContentScrollView;

    /**
     * 内容编辑选项的滚动条
     */
    private BounceScrollView messageEditContentScrollView;

    /**
     * 内容的滚动的布局
     */
    private LinearLayout messageContentScrollLayout;

    /**
     * 创建、回复模块名
     */
    private String msgModelName;

    /**
     * 附件数量
     */
    private TextView attachNumTextView;

    /**
     * 显示隐藏附件的标题框
     */
    private RelativeLayout attachTitleLayout;

    /**
     * 显示隐藏附件的箭头图片
     */
    private ImageView showOrHideImage;

    /**
     * 附件列表ListView
     */
    private ListView showAttachListView;

    /**
     * 跟踪消息返回的数据
     */
    private HashMap<String, Object> dataMap;

    /**
     * 跟踪消息的附件列表
     */
    private List<AttachFileModel> attachFileList = new ArrayList<AttachFileModel>();

    /**
     * 消息的跟踪（需要跟踪：true，不需要跟踪：false）
     */
    private boolean isMessageTrace;

    /**
     * 消息配置信息
     */
    private HashMap<String, String> rankMap;

    /**
     * 业务逻辑处理类
     */
    private MessageManager messageManager;

    /**
     * 整体滚动布局
     */
    private ScrollView scrollView;

    /**
     * 原文显示的WebView
     */
    private ScrollMonitorWebView msgContentWebView;

    /**
     * 密送人布局
     */
    private LinearLayout bccLayout;

    /**
     * 密送人显示区域
     */
    private LinearLayout bccLinearLayout;

    /**
     * 抄送人布局
     */
    private LinearLayout copyLayout;

    /**
     * 抄送人显示区域
     */
    private LinearLayout ccLinearLayout;

    /**
     * 密送人名字串
     */
    private String bccNameStr;

    /**
     * 收件人名字串
     */
    private String receiverNameStr;

    /**
     * 抄送人名字串
     */
    private String ccNameStr;

    /**
     * 收件人ID串
     */
    private String receiverIdStr = "";

    /**
     * 收件人选择布局
     */
    private LinearLayout receiverLayout;

    /**
     * 密送人ID串
     */
    private String bccIdStr = "";

    /**
     * 抄送人ID串
     */
    private String ccIdStr = "";

    /**
     * 选择人员返回的名字串
     */
    private String selectionNameStr;

    /**
     * 选择人员返回的ID串
     */
    private String selectionIdStr;

    /**
     * 主题图片列表布局
     */
    private LinearLayout messageThemeImageAttachId;

    /**
     * 标题框（图片）
     */
    private LinearLayout msgThemeTitleLayout;

    /**
     * 收件人标题布局
     */
    private LinearLayout receiverTitleLayout;

    /**
     * 展开、收起标志
     */
    private TextView receiverSignTextView;

    /**
     * 人员名字显示的TextView
     */
    private TextView textView;

    /**
     * 收件人显示区域
     */
    private LinearLayout receiverLinearLayout;

    /**
     * 判断是否展开标志
     */
    private boolean isExpandFlg;

    /**
     * 附件布局
     */
    private LinearLayout attachlayout;

    /**
     * 用来辅助将DP转换px.
     */
    private int item;

    /**
     * 内容是否有变更，返回时是否需要提示
     */
    private boolean isTipsFlg;

    /**
     * 当前绘制的人员名字
     */
    private String str;

    /**
     * 人员显示区域的剩余宽度
     */
    private int receiverWidth;

    /**
     * 收件人显示区域的初始宽度
     */
    private int recodeReceiver;

    /**
     * 转发、回复的LinearLayout
     */
    private LinearLayout revertContentLayout;

    /**
     * 是否继续绘制人员名字
     */
    private boolean isContinueFlg = true;

    /**
     * 用来判断 收件、抄送、密送
     */
    private int isLableFlg;

    /**
     * 选择人员用的Intent
     */
    private Intent intent;

    /**
     * 消息的ID
     */
    private String mMsgId;

    /**
     * 人员名字TextView宽度
     */
    private int textWidth;

    /**
     * 添加动作List
     */
    private List<MainBottomModel> moreList;

    /**
     * 更多的View
     */
    private MoreOperationView moreOperationView;

    /**
     * 消息信息
     */
    private MsgInfoModel info;

    /**
     * 当前选择人员的显示区域
     */
    private LinearLayout linearLayout;

    /**
     * 获取整体布局
     */
    private RelativeLayout msgCreateLRelativeLayout;

    /**
     * 流程信息
     */
    private TraceModel trace;

    /**
     * 用来做透明图层用
     */
    private TextView transLayout;

    /**
     * 用来做具体处理用trace的具体信息
     */
    private TraceFreeStepModel traceFreeStepModel;

    /**
     * 流程处理用的消息ID
     */
    private String infoId;

    /**
     * 流程实例ID
     */
    private String traceInstanceIndexId;

    /**
     * 流程路线ID
     */
    private String tracePathId;

    /**
     * 角色列表
     */
    private List<TraceUserRoleModel> roleList;

    /**
     * 流程角色信息
     */
    private TraceInstanceRoleModel traceInstanceRoleModel;

    /**
     * 角色ID
     */
    private String roleId;

    /**
     * 角色名
     */
    private String roleName;

    /**
     * 角色选择的spinner显示TextView
     */
    private TextView roleSpinner;

    /**
     * 底部的透明层
     */
    private TextView backDisLayout;

    /**
     * 是否设置过默认角色
     */
    private boolean selectedRoleFlg;

    /**
     * 是否是HTML
     */
    private boolean htmlFlag;

    /**
     * 是否已进入流程路线选择
     */
    private boolean isPathFlg;
    /**
     * 是否刷新list list页面判断
     */
    private boolean isListRefreshFlg;
    /**
     * 是否展示附件
     */
    private boolean attachShowFlag;

    /**
     * 按钮点击是否是移动down对应up
     */
    private boolean isMoveFlg;

    /**
     * 是否第一次加载
     */
    private boolean isFirstFlg = true;

    /**
     * 是否滚到顶部
     */
    private boolean isScrollTopFlg = true;

    /**
     * 是否滚到底部
     */
    private boolean isScrollBottomFlg = true;

    /**
     * 是否是word文档
     */
    private boolean wordFlg = false;

    /**
     * 收件人
     */
    TextView receiverPerson = null;

    /**
     * 抄送人
     */
    TextView ccPerson = null;

    /**
     * 密送人
     */
    TextView bccPerson = null;

    /**
     * 实际用户角色
     */
    private String realUserRole = "";

    /**
     * 当前图片临时路径
     */
    private final String picPath = Environment.getExternalStorageDirectory() + "/" + App.APP_DIR_NAME + "/"
            + App.BASE_KEY + "/camera";

    /**
     * 主题图片文件
     */
    private ArrayList<AttachFileModel> themeFiles = new ArrayList<AttachFileModel>();

    /**
     * 重要程度
     */
    private int important = 0;

    /**
     * 回复状态
     */
    private int needReply = 0;

    /**
     * 附件对象:路径,文件名称，Table id
     */
    private List<AttachFileModel> attachFileModelList;

    /**
     * 附件布局
     */
    private LinearLayout attachmentLinearLayout;

    /**
     * 附件详细布局
     */
    private LinearLayout attachmentDetailLayout;

    /**
     * 是否上传主题图片
     */
    private boolean isThemeImage;

    /**
     * picture切换的dialog
     */
    private LinearLayout changeImageLayout;

    /**
     * 取消切换
     */
    private LinearLayout cancelLayout;


    /**
     * 具体切换文字信息
     */
    private TextView uploadThemeTextView;

    /**
     * 具体切换文字信息
     */
    private TextView uploadAttachTextView;

    /**
     * 主题图片列表
     */
    private AttachListView themeAttachListView;

    /**
     * 主题图片的ListView
     */
    private ListView listView;

    /**
     * 主题图片布局
     */
    private LinearLayout uploadPicAttachLayout;

    /**
     * 消息模块类型
     */
    private int msgModelType = 1;

    /**
     * 发送方式
     */
    private int mOperation = OPERATION_CREATE;

    /**
     * 消息收件人人员信息
     */
    private List<SelectionPeopleModel> checkListForReceiver = new ArrayList<SelectionPeopleModel>();

    /**
     * 消息抄送人人员信息
     */
    private List<SelectionPeopleModel> checkListForCc = new ArrayList<SelectionPeopleModel>();

    /**
     * 消息秘送人人员信息
     */
    private List<SelectionPeopleModel> checkListForBcc = new ArrayList<SelectionPeopleModel>();

    /**
     * 删除标识
     */
    private String DELETE_FLAG = "delete";

    /**
     * 刷新list
     */
    private String REFRESH_FLAG = "refresh";

    /**
     * 是否是回复、转发
     */
    private boolean isReplyFlag = false;
    /** 原文页面地址 */
    private String contentUrl = "";

    /**
     * Posted by executeScrollDown through a new Handler, so the scroll runs on a later turn of the
     * main thread's message queue rather than inside the callback that has just made an attachment
     * section visible.
     */
    class ExecuteScrollDownRunnable implements Runnable {
        @Override
        public void run() {
            // fullScroll with FOCUS_DOWN moves the outer form to its bottom edge, which brings the
            // newly shown attachment or theme-image section into view.
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }


    /**
     * 上传档案中心附件(Start)
     */
    private class UploadFileFromDocCenterCallBack implements UploadDocCenterFileListAct.UploadFileFromDocCenter {
        /**
         * UploadAttachmentsView calls this, after initData registers it, with a JSON array string
         * of files picked from the document center. Util.getFileListByJSONStr turns that string
         * into models. A null or empty parse adds nothing and leaves isTipsFlg unchanged.
         */
        @Override
        public void uploadFileFromDocCenter(String uploadFileNameAryJArrayString) {
            List<AttachFileModel> files = Util.getFileListByJSONStr(uploadFileNameAryJArrayString);
            if (files != null && !files.isEmpty()) {
                isTipsFlg = true;
                attachListView.addFilesUpload(files);
            }
            // The check reads attachFileModelList, the list handed to attachListView in initData.
            // The section is therefore revealed whenever that list holds entries, including
            // entries added before this call.
            if (attachFileModelList.size() > 0) {
                attachmentLinearLayout.setVisibility(View.VISIBLE);
                executeScrollDown();
            }
        }
    }

    /**
     * 上传档案中心附件(End)
     */

    /**
     * 销毁Activity
     */
    @Override
    protected void onDestroy() {
        // attachFileList is reassigned only in refreshData for trace messages, where it becomes
        // the message's own attachments. On every other screen it stays the empty list created
        // with the field, so no cleanup task starts.
        super.onDestroy();
        if (attachFileList != null && !attachFileList.isEmpty()) {
            // 删除缓存
            new BaseAct.DeleteCatcheFileTask(attachFileList).execute();
        }

    }

    /**
     * 初始化界面
     *
     * @param savedInstanceState
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The trace flag is read from the "bundle" extra before init runs, because the layout has
        // to be chosen before any findViewById call. init later reads the same value again.
        isMessageTrace = getIntent().getBundleExtra("bundle").getBoolean("isMessageTrace", false);
        if (isMessageTrace) {
            // 需要跟踪的消息
            setContentView(R.layout.message_trace_layout);
        } else {
            setContentView(R.layout.message_create_layout);
        }
        // backDisLayout is looked up here because initData passes it to the UploadAttachmentsView
        // constructor.
        backDisLayout = (TextView) findViewById(R.id.bottom_back_dis_layout);
        super.initLoadingView();
        init();
        // No other view is bound until GetMsgConfigTask delivers rankMap and calls initData. When
        // that task yields null, initData is not called.
        new GetMsgConfigTask().execute();
    }

    /**
     * 初始化界面数据
     */
    public void initData() {
        /*
         * 获取1dp对应的px
         */
        item = Util.dip2px(this, 1);

        // transLayout is the dimming layer handed to the person popup, the more-operations view,
        // UploadAttachmentsView and the trace attachment list.
        transLayout = (TextView) findViewById(R.id.trans_bg);

        // The title-bar fields are inherited. The pull-down arrow is hidden, and the right-hand
        // text starts as the send label; the trace path replaces that label with an agree label.
        moduleNameTextView = (TextView) findViewById(R.id.module_name);
        pullDownImageView = (ImageView) findViewById(R.id.pull_down);
        pullDownImageView.setVisibility(View.GONE);

        leftPartLinearLayout = (LinearLayout) findViewById(R.id.left_part_layout);
        leftPartLinearLayout.setOnClickListener(this);
        leftPartImageView = (ImageView) findViewById(R.id.left_part_img);
        leftPartImageView.setVisibility(View.VISIBLE);
        leftPartImageView.setImageResource(R.drawable.left_arrow_white);
        leftPartTextView = (TextView) findViewById(R.id.left_part);

        rightPartTextView = (TextView) findViewById(R.id.right_part);
        rightPartTextView.setText(getResources().getString(R.string.msgSend));
        // Tapping the right-hand text runs sendOnClick through onClick. In trace mode,
        // GetCreateMessageTrace may replace this listener with
        // MessageCreateFragmentAgreeBtnOnClickListener.
        rightPartTextView.setOnClickListener(this);
        rightPartTextView.setVisibility(View.VISIBLE);

        LinearLayout themeLayout = (LinearLayout) findViewById(R.id.theme_layout);
        themeEditText = (EditText) findViewById(R.id.theme_detail);

        // EditChangeWatcher sets isTipsFlg on every title change, including programmatic setText
        // calls. For that reason the create branch below clears the flag right after it fills in
        // the default title.
        themeEditText.addTextChangedListener(new EditChangeWatcher());
        /*
		 * 是否需要标题
		 */
        if (rankMap.get("needTitleFlg").equals("1")) {
            // rankMap must contain "needTitleFlg". The title row is shown only for "1", and only
            // then does a touch on the title go through onTouch to make it focusable. For any
            // other value the row is hidden, and sendMsgMethod and otherData build the title from
            // the content instead.
            themeLayout.setVisibility(View.VISIBLE);
            themeEditText.setOnTouchListener(this);
        } else {
            themeLayout.setVisibility(View.GONE);
        }
        /*
		 * 消息的跟踪处理（标题不可编辑）
		 */
        if (isMessageTrace) {
            // Trace messages keep the title from the server. The field is made unfocusable and its
            // touch listener removed, so onTouch cannot make it editable again.
            themeEditText.setFocusableInTouchMode(false);
            themeEditText.setFocusable(false);
            themeEditText.setOnTouchListener(null);

            // In the trace layout, recipients are plain text views. Tapping one opens
            // showPersonContentPop with the full list read from info, and info is set only when
            // GetCreateMessageTrace succeeds.
            receiverTitleLayout = (LinearLayout) findViewById(R.id.receiver_title_layout);
            receiverTitleLayout.setOnClickListener(this);
            receiverSignTextView = (TextView) findViewById(R.id.receiver_rotate_sign);
            copyLayout = (LinearLayout) findViewById(R.id.cc_layout);
            bccLayout = (LinearLayout) findViewById(R.id.bcc_layout);
            receiverPerson = (TextView) findViewById(R.id.receiver_person);
            receiverPerson.setOnClickListener(this);
            ccPerson = (TextView) findViewById(R.id.cc_person);
            ccPerson.setOnClickListener(this);
            bccPerson = (TextView) findViewById(R.id.bcc_person);
            bccPerson.setOnClickListener(this);

            // 附件
            attachlayout = (LinearLayout) findViewById(R.id.attach_layout);
            // 附件title
            attachTitleLayout = (RelativeLayout) findViewById(R.id.attach_title_layout);
            // 附件数量
            attachNumTextView = (TextView) findViewById(R.id.attach_num);
            // 附件展开、收起图标
            showOrHideImage = (ImageView) findViewById(R.id.attach_show_or_hide);
            // 附件
            showAttachListView = (ListView) findViewById(R.id.attach_list);
        } else {
			/*
			 * 接收人信息处理
			 */
            receiverLinearLayout = (LinearLayout) findViewById(R.id.receiver);
            // In compose mode, each recipient row opens the people picker. receiverLinearLayout,
            // ccLinearLayout and bccLinearLayout hold the name chips that computeAmount draws.
            receiverLayout = (LinearLayout) findViewById(R.id.receiver_choose_layout);
            receiverLayout.setOnClickListener(this);
            receiverTitleLayout = (LinearLayout) findViewById(R.id.receiver_title_layout);
            receiverTitleLayout.setOnClickListener(this);
            receiverSignTextView = (TextView) findViewById(R.id.receiver_rotate_sign);
            // The usable width of the receiver row is known only after the first layout pass, so
            // LayoutOnGlobalLayoutListener captures it at that point. Until it fires,
            // receiverWidth and recodeReceiver are 0.
            ViewTreeObserver partOneVo = receiverLinearLayout.getViewTreeObserver();
            partOneVo.addOnGlobalLayoutListener(new LayoutOnGlobalLayoutListener());
			/*
			 * 抄送人信息
			 */
            copyLayout = (LinearLayout) findViewById(R.id.cc_layout);
            ccLinearLayout = (LinearLayout) findViewById(R.id.cc);
            // Tapping the cc or bcc row opens the picker with isLableFlg set to 1 or 2.
            // receiverTitleOnClick shows or hides these rows according to ccMarkFlg and
            // bccMarkFlg.
            copyLayout.setOnClickListener(this);
			/*
			 * 密送人信息
			 */
            bccLayout = (LinearLayout) findViewById(R.id.bcc_layout);
            bccLinearLayout = (LinearLayout) findViewById(R.id.bcc);
            bccLayout.setOnClickListener(this);
        }
		/*
		 * 内容处理
		 */
        messageEditContentScrollView = (BounceScrollView) findViewById(R.id.message_edit_content_scroll_view);
        // A tap on the content field opens NewContentActivity through startEditContent instead of
        // editing in place, and the text comes back through onActivityResult. The touch listener
        // only stops the surrounding scroll view from taking over the gesture.
        contentEditText = (EditText) findViewById(R.id.content_detail);
        contentEditText.setOnClickListener(this);
        contentEditText.setOnTouchListener(new ContentOnTouchListener());


        scrollView = (ScrollView) findViewById(R.id.msg_create_srcoll);

        messageContentScrollLayout = (LinearLayout) findViewById(R.id.message_content_scroll_layout);
        // msgContentWebView shows the original message for forwards and trace messages. It is
        // loaded only in refreshData or in GetCreateMessageTrace.
        msgContentWebView = (ScrollMonitorWebView) findViewById(R.id.message_content_webview);
        // 根据屏幕密度设置缩放
        int screenDensity = getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity zoomDensity;
        // The default zoom follows screen density: 120 dpi or less uses CLOSE, 121 to 239 uses
        // MEDIUM, and 240 or more uses FAR. A 160 dpi device therefore gets MEDIUM and a 320 dpi
        // device gets FAR.
        if (screenDensity <= 120) {
            zoomDensity = WebSettings.ZoomDensity.CLOSE;
        } else if (screenDensity > 120 && screenDensity < 240) {
            zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        } else {
            zoomDensity = WebSettings.ZoomDensity.FAR;
        }

        // An initial scale of 100 sets the starting zoom of the page to 100 percent.
        int changeScale = 100;
        msgContentWebView.getSettings().setDefaultZoom(zoomDensity);
        // 设置内置的缩放控件
        msgContentWebView.getSettings().setBuiltInZoomControls(true);
        // 设置支持缩放
        msgContentWebView.getSettings().setSupportZoom(true);
        // 设置浏览器参数
        msgContentWebView.getSettings().setJavaScriptEnabled(true);
        msgContentWebView.getSettings().setUseWideViewPort(true);
        msgContentWebView.requestFocus();
        msgContentWebView.getSettings().setDefaultTextEncodingName("utf-8");
        msgContentWebView.setInitialScale(changeScale);
        // With LOAD_NO_CACHE, every load of contentUrl is fetched again instead of being served
        // from the WebView cache.
        msgContentWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        msgContentWebView.getSettings().setUseWideViewPort(true);
        msgContentWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        msgContentWebView.getSettings().setLoadWithOverviewMode(true);
        // 使用软件渲染
        msgContentWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        msgContentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 不阻止网络图片加载
        msgContentWebView.getSettings().setBlockNetworkImage(false);
        // addJavascriptInterface exposes this activity to scripts on the loaded page under the
        // name "android".
        msgContentWebView.addJavascriptInterface(this, "android");

        // 监听滚动位置
        msgContentWebView.setOnCustomScroolChangeListener(new webViewScroolChangeListener());

        msgContentWebView.getSettings().setDisplayZoomControls(false);
        // WebViewOnTouchListener asks the parent not to intercept touches, so vertical drags
        // inside the page scroll the page rather than the outer ScrollView.
        msgContentWebView.setOnTouchListener(new WebViewOnTouchListener());

        ListView attachListView1 = (ListView) findViewById(R.id.attachment_list_small);
        attachmentLinearLayout = (LinearLayout) findViewById(R.id.attachment_layout);
        attachmentDetailLayout = (LinearLayout) findViewById(R.id.msg_attach_id);

        // attachFileModelList is created here and handed to attachListView. Uploads, removals, the
        // attachment-required check in sendOnClick and every request body built with getUpFileJSON
        // all read this one list, so it stays null until initData has run.
        attachFileModelList = new ArrayList<AttachFileModel>();


        // The two constructor calls differ only in the fourth argument, which follows
        // isMessageTrace. attachListView itself is an inherited field.
        if (isMessageTrace) {
            attachListView = new AttachListView(this, attachFileModelList, true, true, attachmentDetailLayout, false,
                    attachListView1);
        } else {
            attachListView = new AttachListView(this, attachFileModelList, true, false, attachmentDetailLayout, false,
                    attachListView1);
        }
        // Registering this activity lets AttachListView call back into it; createDeleteNotice, for
        // example, marks the form as changed.
        attachListView.setAttachInterface(this);
        attachListView.setCreateDeleteNoticeInterface(this);

        attachmentMenuLayout = (LinearLayout) findViewById(R.id.attachment_fuction_layout);

        // changeImageLayout is the chooser that changImageOnClick shows, offering theme-image or
        // attachment-image upload. The third row only closes it.
        changeImageLayout = (LinearLayout) findViewById(R.id.change_image_layout);
        cancelLayout = (LinearLayout) findViewById(R.id.third_layout);
        cancelLayout.setOnClickListener(this);
        uploadThemeTextView = (TextView) findViewById(R.id.first_text);
        uploadAttachTextView = (TextView) findViewById(R.id.second_text);

        // listView and messageThemeImageAttachId display the theme images, which are backed by
        // themeFiles. setIsThemeImage marks this list so it is kept apart from the ordinary
        // attachment list.
        listView = (ListView) findViewById(R.id._small);
        listView.setHeaderDividersEnabled(true);
        // 主题图片
        messageThemeImageAttachId = (LinearLayout) findViewById(R.id.theme_pic_id);
        msgThemeTitleLayout = (LinearLayout) findViewById(R.id.theme_title_layout);
        if (isMessageTrace) {
            themeAttachListView = new AttachListView(this, themeFiles, true, true, messageThemeImageAttachId, false,
                    listView);
        } else {
            themeAttachListView = new AttachListView(this, themeFiles, true, false, messageThemeImageAttachId, false,
                    listView);
        }
        themeAttachListView.setAttachThemeInterface(this);
        uploadPicAttachLayout = (LinearLayout) findViewById(R.id.theme_pic_layout);
        // 标记为主题图片列表
        themeAttachListView.setIsThemeImage(true);

        msgCreateLRelativeLayout = (RelativeLayout) findViewById(R.id.msg_create_layout);

        // UploadAttachmentsView owns the upload menu. It receives the overlays and the root
        // layout, the document-center callback, the function, theme-only and change-image
        // callbacks, and the voice, video and image counters.
        uploadAttachmentsView = new UploadAttachmentsView(this, backDisLayout, msgCreateLRelativeLayout, transLayout);
        // 设置档案中心回调接口
        uploadAttachmentsView.setUploadFileFromDocCenter(new UploadFileFromDocCenterCallBack());
        uploadAttachmentsView.setFuctionOnClickInterface(this);
        uploadAttachmentsView.setOnlyUploadThemeImgInterface(this);
        uploadAttachmentsView.setNum(attachNumVoice, attachNumVideo, attachNumImag);
        uploadAttachmentsView.setChangeImageOnClickInterface(this);

        testUploadHeight();

        /*
		 * 初始化显示
		 */
        if (rankMap.get("attachmentViewMarkFlg").equals("1")) {
            // Menu visibility follows rankMap. attachmentViewMarkFlg "1" shows the full menu.
            // Failing that, pictureMarkFlg "1" shows a menu limited to theme images through
            // onlyUploadTheme. In every other case the menu is hidden, so the flags "0" and "1"
            // give the theme-only menu.
            attachmentMenuLayout.setVisibility(View.VISIBLE);
        } else if (rankMap.get("pictureMarkFlg").equals("1")) {
            attachmentMenuLayout.setVisibility(View.VISIBLE);
            uploadAttachmentsView.onlyUploadTheme();
        } else {
            attachmentMenuLayout.setVisibility(View.GONE);
        }

        // The floating more button can be dragged. MoveOnTouchListener sets isMoveFlg once a drag
        // passes its threshold, and onClick then ignores the click that ends the drag.
        moreOperationTextView = (CustomFloatingView) findViewById(R.id.more_operation_layout);
        moreOperationTextView.setOnTouchListener(new MoveOnTouchListener());
        moreOperationTextView.setOnClickListener(this);

        // 无内容的处理
        listNoContentImg = (LinearLayout) findViewById(R.id.view_no_content);
        testUploadHeight();

        // 根据操作进行分发
        if (mOperation == OPERATION_CREATE && !isMessageTrace) {
            // There are three paths. A new non-trace message is ready at once and hides the loader
            // here. A trace message is fetched by GetCreateMessageTrace. Any other operation value
            // (reply, forward or send-to-contact) loads the source message through CreateMsgTask.
            // The last two paths hide the loader in their own onPostExecute.
            moduleNameTextView.setText(getResources().getString(R.string.msgCreate) + msgModelName);
            // setText fires EditChangeWatcher, which sets isTipsFlg, so the next line clears the
            // flag again. A fresh form holding only the default title therefore does not prompt on
            // back.
            themeEditText.setText(R.string.msgNoTitle);
            isTipsFlg = false;
            // changeImagOnClick is told whether theme images are enabled. The reply path makes the
            // same call after its message has loaded.
            if (rankMap.get("pictureMarkFlg").equals("1")) {
                uploadAttachmentsView.changeImagOnClick(true);
            } else {
                uploadAttachmentsView.changeImagOnClick(false);
            }
            hideLoading();
        } else if (isMessageTrace) {
            // The right button gets the agree label, and the upload menu is hidden for trace
            // messages.
            rightPartTextView.setText(getResources().getString(R.string.traceAgree));
            moduleNameTextView.setText(R.string.msgViewTrace);
            attachmentMenuLayout.setVisibility(View.GONE);

            GetCreateMessageTrace getCreateMessageTrace = new GetCreateMessageTrace();
            getCreateMessageTrace.execute();
        } else { // 判断是否是word文档
            // For a Word-document message, the content title row and the content editor are
            // hidden.
            if (wordFlg) {
                LinearLayout contentTitleTotalLayout = (LinearLayout) findViewById(R.id.content_title_total_layout);
                contentTitleTotalLayout.setVisibility(View.GONE);
                messageEditContentScrollView.setVisibility(View.GONE);
            }

            // isReplyFlag makes startEditContent add the "skipFlg" extra with the value "msg".
            isReplyFlag = true;
            CreateMsgTask createTask = new CreateMsgTask();
            createTask.execute();
        }

        // When neither cc nor bcc is enabled, the expand arrow on the receiver title is hidden.
        // Tapping the title still runs receiverTitleOnClick.
        if (!rankMap.get("ccMarkFlg").equals("1") && !rankMap.get("bccMarkFlg").equals("1")) {
            if (receiverSignTextView != null) {
                receiverSignTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化参数
     */
    private void init() {
        // Each value falls back to a default when its extra is missing: the short message label
        // for the module name, module type 1, OPERATION_CREATE, and false for the flags.
        // contentUrl has no default and becomes null when absent. When the whole bundle is
        // missing, every field keeps its initial value.
        Bundle b = getIntent().getBundleExtra("bundle");
        if (b != null) {
            mMsgId = b.getString("msgId");
            msgModelName = b.getString("ModuleName", getResources().getString(R.string.msgShort));
            msgModelType = b.getInt("ModuleType", 1);
            mOperation = b.getInt("operation", OPERATION_CREATE);
            isMessageTrace = b.getBoolean("isMessageTrace", false);
            htmlFlag = b.getBoolean("htmlFlag", false);
            contentUrl = b.getString("contentUrl");
            wordFlg = b.getBoolean("wordFlg", false);
        }
    }

    /**
     * 消息业务处理对象
     */
    public synchronized MessageManager getMessageManager() {
        // Creates a single MessageManager lazily. The method is synchronized because the
        // background halves of several tasks and the UI thread all call it; without the lock, two
        // threads could each create an instance.
        if (messageManager == null) {
            messageManager = new MessageManager(this);
        }
        return messageManager;
    }

    /**
     * 点击事件分发
     */
    @Override
    public void onClick(View v) {
        // super.onClick runs first for ids the base class handles. The switch then covers this
        // screen's own views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.attach_title_layout: // 显示隐藏详细附件
                showOrHideAttach();
                break;
            case R.id.left_part_layout:
                // With unsaved changes, the click goes through the inherited goBack with
                // ClickGoBackInterfaceImp, whose goBack finishes through doBack. Without changes,
                // the screen closes at once with the refresh flag.
                if (isTipsFlg) {
                    setClickGoBackInterface(new ClickGoBackInterfaceImp());
                    goBack(MessageCreateActivity.this);
                } else {
                    doBack(REFRESH_FLAG);
                }
                break;
            case R.id.content_detail: // 编辑内容
                startEditContent();
                break;
            case R.id.spinner_layout: // 切换角色
                enterSelectInatanceRoleAct();
                break;
            case R.id.set_default: // 设置默认角色
                setDefaultRole();
                break;
            case R.id.more_operation_layout:
                // isMoveFlg is true when the touch that produced this click was a drag, so
                // dragging the floating button does not open the menu.
                if (!isMoveFlg) {
                    moreOperation();
                }
                break;
            case R.id.right_part:
                sendOnClick();
                break;
            case R.id.receiver_title_layout: // 展开或收起抄送、密送
                // Expanding or collapsing the cc and bcc rows counts as a change, so back asks for
                // confirmation afterwards.
                isTipsFlg = true;
                receiverTitleOnClick();
                break;
            case R.id.receiver_choose_layout:// 选择联系人
                receiveOnClick();
                break;
            case R.id.cc_layout:// 选择联系人
                ccOnClick();
                break;
            case R.id.bcc_layout:// 选择联系人
                bccOnClick();
                break;
            case R.id.third_layout:
                changeImageLayout.setVisibility(View.GONE);
                break;
            case R.id.receiver_person:
                // These three views get click listeners only in the trace layout. They read info,
                // which GetCreateMessageTrace assigns.
                showPersonContentPop(getResources().getString(R.string.msgReceiverTitle), info.getReceiver());
                break;
            case R.id.cc_person:
                showPersonContentPop(getResources().getString(R.string.msgCcTitle), info.getCc());
                break;
            case R.id.bcc_person:
                showPersonContentPop(getResources().getString(R.string.msgBccTitle), info.getBcc());
                break;
            default:
                break;
        }
    }

    /**
     * 显示或者隐藏 附件详细
     */
    private void showOrHideAttach() {
        // attachShowFlag mirrors the list's visibility. The arrow rotates to 180 degrees when the
        // list opens and back to 0 when it closes. refreshData wires the title row to this method
        // only for trace messages that have attachments.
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
     * 显示人员内容弹出框
     *
     * @param title
     * @param content
     */
    private void showPersonContentPop(String title, String content) {
        // The popup is centred on the root layout, with transLayout shown behind it as a black
        // layer at 60 percent opacity. Tapping the layer hides only the layer; dismissing the
        // popup also hides it.
        final ShowPopContent popContent = new ShowPopContent(this, transLayout);
        popContent.setPopContent(title, content);
        popContent.showAtLocation((View) findViewById(R.id.msg_create_layout), Gravity.CENTER, 0, 0);

        if (transLayout != null) {
            transLayout.setVisibility(View.VISIBLE);
            transLayout.setBackgroundColor(Color.BLACK);
            transLayout.setAlpha(0.6f);
            transLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transLayout.setVisibility(View.GONE);
                }
            });
        }
        popContent.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                transLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 进入内容编辑
     */
    private void startEditContent() {
        // The current text is passed to NewContentActivity, which returns its result with
        // activityType "NewContentActivity". Request code 1 is also used by the role picker, so
        // onActivityResult tells the two apart by activityType rather than by request code.
        Intent intent = new Intent(this, NewContentActivity.class);
        intent.putExtra("title", getResources().getString(R.string.msgContent));
        intent.putExtra("content", contentEditText.getText().toString());
        if (isReplyFlag) {
            intent.putExtra("skipFlg", "msg");
        }
        startActivityForResult(intent, 1);
    }

    /**
     * 显示更多操作
     */
    private void moreOperation() {
        // The callbacks are set again on every show, so the view always reports buttons, dismissal
        // and menu dispatch to this activity. The floating button is made fully transparent while
        // the menu is open, and onDismiss restores it. moreOperationView exists only after
        // setPopMenuData or GetNextStep has created it.
        moreOperationView.setButtonOnClickInterface(this);
        moreOperationView.setOnDismissListener(this);
        moreOperationView.setMoreOperationDispatchInterface(this);
        moreOperationView.setIsTransparent(transLayout);
        moreOperationView.show(msgCreateLRelativeLayout);

        moreOperationTextView.setAlpha(0.0f);
    }

    /**
     * PopupWindow的隐藏事件
     */
    @Override
    public void onDismiss() {
        // When the menu closes, the view is handed this activity through setBackgroundResume, and
        // alpha 1 brings the floating button back.
        moreOperationView.setBackgroundResume(this);
        moreOperationTextView.setAlpha(1.0f);
    }

    /**
     * 更多操作的分发事件
     */
    @Override
    public void moreOperation(MainBottomModel mainBottomModel) {
        // setPopMenuData puts an entry titled with the right button's text at the top of the menu.
        // Choosing that entry matches here and asks for the agree confirmation, just like tapping
        // the button. MoreOperationView handles every other entry, and onDismiss is called
        // directly to restore the floating button.
        if (mainBottomModel.getTitle().equals(rightPartTextView.getText().toString())) {
            clickBtn(STATE_AGREE, rightPartTextView.getText().toString());
            onDismiss();
        } else {
            moreOperationView.moreOperation(mainBottomModel);
            onDismiss();
        }
    }

    /**
     * 选用普通发送的操作
     */
    private void sendMsgMethod() {
        String contentStr = contentEditText.getText().toString();
        String title;
        // With a title row, the typed title is used. Without one, the first 20 characters of the
        // content become the title: 35 characters give the first 20, and 12 characters give the
        // whole text. Empty content is refused with a toast only in the title-less case.
        // SendMsgTask does not read the two parameters; it rebuilds title and content through
        // otherData, which applies the same rule.
        if (rankMap.get("needTitleFlg").equals("1")) {
            // 需要标题时取标题，否则取内容前20字符为标题
            title = themeEditText.getText().toString();
        } else {
            if (contentStr.length() > 20) {
                title = contentStr.substring(0, 20);
            } else {
                if (contentStr.length() == 0) {
                    CommToast.show(this, R.string.msgPleaseFillInContent, 3000);
                    return;
                }
                title = contentStr;
            }
        }
        SendMsgTask sendMsg = new SendMsgTask();
        sendMsg.execute(title, contentStr);
    }

    /**
     * 发送事件操作
     */
    private void sendOnClick() {
        // A blank or whitespace-only receiver id string blocks sending and shows a toast.
        if (receiverIdStr == null || receiverIdStr.trim().equals("")) {
            CommToast.show(this, R.string.msgPleaseFillInReceiver);
        } else {
            // 判断上传附件
            if (rankMap.get("attachmentUploadMark").equals("1") && mOperation != OPERATION_REPLY
                    && mOperation != OPERATION_REPLY_ALL && attachFileModelList.size() == 0) {
                // When attachmentUploadMark is "1", an attachment is required unless the operation
                // value is 1, the value both reply constants share. An empty attachFileModelList
                // stops the send here.
                CommToast.show(this, R.string.commonUploadAttachment);
            } else {
                // Id strings go to the server wrapped in semicolons, so "a;b" becomes ";a;b;". The
                // all-users value ";;" is left as it is. Cc and bcc are wrapped only when
                // non-empty, so an empty one stays "". The fields are rewritten in place and keep
                // the wrapped form afterwards.
                if (!receiverIdStr.equals(";;")) {
                    receiverIdStr = ";" + receiverIdStr + ";";
                }
                // 处理密送、抄送
                if (bccIdStr != null && !bccIdStr.equals("")) {
                    if (!bccIdStr.equals(";;")) {
                        bccIdStr = ";" + bccIdStr + ";";
                    }
                }
                if (ccIdStr != null && !ccIdStr.equals("")) {
                    if (!ccIdStr.equals(";;")) {
                        ccIdStr = ";" + ccIdStr + ";";
                    }
                }
                // 有流程路线时走流程，否则直接发送
                if (tracePathId != null) {
                    // tracePathId is set only when the path chooser returns "tracePathChoose". In
                    // that case GetNextStep asks the server for the next step using the path and
                    // the trimmed title; otherwise the message is sent directly.
                    GetNextStep task = new GetNextStep();
                    task.execute(new String[]{tracePathId, themeEditText.getText().toString().trim()});
                } else {
                    sendMsgMethod();
                }
            }
        }
    }

    /**
     * 标题有关收件、抄送、密送展开与收缩
     */
    private void receiverTitleOnClick() {
        // isExpandFlg records whether the optional rows are open. Opening shows each row only if
        // its config flag is "1", so a disabled row stays hidden even when the rows are expanded.
        if (isExpandFlg) {
            receiverSignTextView.animate().rotation(0);
            copyLayout.setVisibility(View.GONE);
            bccLayout.setVisibility(View.GONE);
            isExpandFlg = false;
        } else {
            receiverSignTextView.animate().rotation(180);
            if (rankMap.get("ccMarkFlg").equals("1")) {
                copyLayout.setVisibility(View.VISIBLE);
            } else {
                copyLayout.setVisibility(View.GONE);
            }
            if (rankMap.get("bccMarkFlg").equals("1")) {
                bccLayout.setVisibility(View.VISIBLE);
            } else {
                bccLayout.setVisibility(View.GONE);
            }
            isExpandFlg = true;
        }
    }

    /**
     * 抄送的加人的声明处理
     */
    public void ccOnClick() {
        // Before the picker opens, the width budget is reset to the width captured at first layout
        // and isContinueFlg is re-enabled, so the redrawn chips start from a full row. Focus is
        // removed from both editors, and isLableFlg 1 tells divideSelection to store the result as
        // cc.
        receiverWidth = recodeReceiver;
        isContinueFlg = true;
        cancelFocus();
        isLableFlg = 1;
        intent = new Intent();

        List<SelectionPeopleModel> selectedList = null;
        // The current selection is turned back into models so the picker opens preselected. The
        // all-users case (id ";;" with a name containing the all-users label) becomes one entry.
        // Otherwise names and ids are split on ";" and paired by index. For example, names ";A;B;"
        // and ids ";1;2;" split into ["", "A", "B"] and ["", "1", "2"]; the blank first pair is
        // skipped, leaving (A, 1) and (B, 2).
        if (ccNameStr != null && !ccNameStr.equals("") && ccIdStr != null && !ccIdStr.equals("")) {
            if ((ccIdStr.equals(";;") && ccNameStr.contains(getResources().getString(R.string.sectUserAll)))) {
                selectedList = new ArrayList<SelectionPeopleModel>();
                SelectionPeopleModel sp = new SelectionPeopleModel(getResources()
                        .getString(R.string.sectUserAll), ccIdStr);
                selectedList.add(sp);
            } else {
                selectedList = new ArrayList<SelectionPeopleModel>();
                String[] nameStr = ccNameStr.split(";");
                String[] idStr = ccIdStr.split(";");
                for (int i = 0; i < nameStr.length; i++) {
                    if (!nameStr[i].trim().equals("") && !idStr[i].trim().equals("")) {
                        SelectionPeopleModel sp = new SelectionPeopleModel(nameStr[i], idStr[i]);
                        selectedList.add(sp);
                    }
                }
            }
        }

        // All three rows start the picker with request code 0. getExListEditContent reads its
        // selectionIdStr and selectionNameStr extras and relies on isLableFlg to route them.
        SelectionRightsModel selectRights = new SelectionRightsModel(false, true, true, true);

        intent.setClass(this, SelectPeopleFirstActivity.class);
        intent.putExtra("selectRights", selectRights);

        // The list extra is added only when something is preselected. An empty selection opens the
        // picker without "selectedList".
        if (selectedList != null && selectedList.size() != 0) {
            intent.putParcelableArrayListExtra("selectedList", (ArrayList<? extends Parcelable>) selectedList);
        }
        startActivityForResult(intent, 0);
    }

    /**
     * 密送的加人的声明处理
     */
    public void bccOnClick() {
        // Follows the same steps as ccOnClick but sets isLableFlg to 2, so the result is stored as
        // bcc. The nested checks require both the id string and the name string to be non-null and
        // non-empty before the preselection is rebuilt.
        receiverWidth = recodeReceiver;
        isContinueFlg = true;
        cancelFocus();
        isLableFlg = 2;
        intent = new Intent();

        List<SelectionPeopleModel> selectedList = null;
        if (bccIdStr != null && bccNameStr != null) {
            if (!bccIdStr.equals("") && !bccNameStr.equals("")) {
                if ((bccIdStr.equals(";;") && bccNameStr.contains(getResources().getString(R.string.sectUserAll)))) {
                    selectedList = new ArrayList<SelectionPeopleModel>();
                    SelectionPeopleModel sp = new SelectionPeopleModel(getResources()
                            .getString(R.string.sectUserAll), bccIdStr);
                    selectedList.add(sp);
                } else {
                    selectedList = new ArrayList<SelectionPeopleModel>();
                    String[] nameStr = bccNameStr.split(";");
                    String[] idStr = bccIdStr.split(";");
                    for (int i = 0; i < nameStr.length; i++) {
                        if (!nameStr[i].trim().equals("") && !idStr[i].trim().equals("")) {
                            SelectionPeopleModel sp = new SelectionPeopleModel(nameStr[i], idStr[i]);
                            selectedList.add(sp);
                        }
                    }
                }
            }
        }
        SelectionRightsModel selectRights = new SelectionRightsModel(false, true, true, true);
        intent.setClass(this, SelectPeopleFirstActivity.class);
        intent.putExtra("selectRights", selectRights);

        if (selectedList != null && selectedList.size() != 0) {
            intent.putParcelableArrayListExtra("selectedList", (ArrayList<? extends Parcelable>) selectedList);
        }
        startActivityForResult(intent, 0);
    }

    /**
     * 接收方加人的声明处理
     */
    public void receiveOnClick() {
        // Follows the same steps as the cc and bcc handlers but sets isLableFlg to 0, so the
        // picker result replaces the receiver id and name strings and redraws the receiver row.
        isContinueFlg = true;
        receiverWidth = recodeReceiver;
        cancelFocus();
        isLableFlg = 0;
        intent = new Intent();
        List<SelectionPeopleModel> selectedList = null;

        if (receiverIdStr != null && !receiverIdStr.equals("") && receiverNameStr != null && !receiverNameStr.equals("")) {
            if ((receiverIdStr.equals(";;") && receiverNameStr.contains(getResources().getString(
                    R.string.sectUserAll)))) {
                selectedList = new ArrayList<SelectionPeopleModel>();
                SelectionPeopleModel sp = new SelectionPeopleModel(getResources().getString(R.string.sectUserAll),
                        receiverIdStr);
                selectedList.add(sp);
            } else {
                selectedList = new ArrayList<SelectionPeopleModel>();
                String[] nameStr = receiverNameStr.split(";");
                String[] idStr = receiverIdStr.split(";");
                for (int i = 0; i < nameStr.length; i++) {
                    if (!nameStr[i].trim().equals("") && !idStr[i].trim().equals("")) {
                        SelectionPeopleModel sp = new SelectionPeopleModel(nameStr[i], idStr[i]);
                        selectedList.add(sp);
                    }
                }
            }
        }
        SelectionRightsModel selectRights = new SelectionRightsModel(false, true, true, true);
        intent.setClass(this, SelectPeopleFirstActivity.class);
        intent.putExtra("selectRights", selectRights);

        if (selectedList != null && selectedList.size() != 0) {
            intent.putParcelableArrayListExtra("selectedList", (ArrayList<? extends Parcelable>) selectedList);
        }
        startActivityForResult(intent, 0);
    }

    /**
     * 标题选中后放弃输入
     */
    public void cancelFocus() {
        // Both editors stay unfocusable until onTouch receives a touch on one of them and
        // re-enables focus.
        themeEditText.setFocusableInTouchMode(false);
        themeEditText.setFocusable(false);
        contentEditText.setFocusableInTouchMode(false);
        contentEditText.setFocusable(false);
    }

    /**
     * 对应View 的重新关联
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results that carry extras are handled. Every branch keys on the
        // "activityType" extra rather than on requestCode, because several launches share request
        // codes.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null && data.getExtras() != null) {

                // The edited content replaces the field and marks the form as changed.
                if ("NewContentActivity".equals(data.getExtras().getString("activityType"))) {
                    isTipsFlg = true;
                    String content = data.getStringExtra("content");
                    contentEditText.setText(content);
                }

                // 流程路线选择返回
                if ("tracePathChoose".equals(data.getExtras().getString("activityType"))) {
                    // A chosen path clears isPathFlg, so GetTracePathFlg may launch the chooser
                    // again. It also stores tracePathId for sendOnClick and fetches the trace
                    // instance id, which in turn loads the user's roles.
                    isPathFlg = false;
                    tracePathId = data.getStringExtra("tracePathId");
                    // 获取流程实例ID
                    new GetTraceInstanceIndexIdForMsgTask().execute();
                }

                // A PathCommon result only clears isPathFlg.
                if ("PathCommon".equals(data.getExtras().getString("activityType"))) {
                    isPathFlg = false;
                }

                // 非选择人员返回时处理流程
                if (!"SelectionActivity".equals(data.getExtras().getString("activityType"))) {
                    // 得到model
                    Bundle b = data.getBundleExtra("bundle");
                    // Every result except the people picker reaches this block, including the
                    // content-editor and path-chooser results handled above. traceFreeStepModel is
                    // replaced only when the result carries a bundle; otherwise the previous model
                    // is kept. infoId comes from that model and, for trace messages, is replaced
                    // by the message id.
                    if (b != null) {
                        traceFreeStepModel = (TraceFreeStepModel) b.getSerializable("traceFreeStepModel");
                    }
                    if (traceFreeStepModel != null) {
                        infoId = traceFreeStepModel.getId();
                    }

                    if (isMessageTrace) {
                        infoId = info.getId();
                    }

                    // 分支处理
                    if ("TraceBranchCommon".equals(data.getExtras().getString("activityType"))) {
                        // A branch result carries the chosen step and optional user ids, which
                        // executeTraceBranch wraps into the request.
                        String selectTraceStep = data.getStringExtra("selectTraceStep");
                        String userIdList = data.getStringExtra("userIdList");
                        executeTraceBranch(selectTraceStep, userIdList);
                    } else if ("TracePathSelect".equals(data.getExtras().getString("activityType"))) {
                        // 流程路线选择
                        isListRefreshFlg = true;
                        // After a path selection, the list is flagged for refresh and the screen
                        // closes.
                        doBack(REFRESH_FLAG);
                    } else if ("TraceFreeStepSetting".equals(data.getExtras().getString("activityType"))) {
                        if (App.SERVER_FLG.equals(App.SERVER_7)) {
                            // For free steps, the extras depend on the server. With SERVER_7 the
                            // task receives the next approver and isAndMode; otherwise it receives
                            // the next approver and traceActionId.
                            // TraceFreeStepSpinnerProgressTask places these values in different
                            // argument positions.
                            String nextApproverId = data.getStringExtra("nextApproverId");
                            String isAndMode = data.getStringExtra("isAndMode");
                            TraceFreeStepSpinnerProgressTask task = new TraceFreeStepSpinnerProgressTask(this,
                                    R.string.commonWait, R.string.commonWait);
                            task.execute(
                                    new String[]{nextApproverId, isAndMode});
                        } else {
                            String traceActionId = data.getStringExtra("traceActionId");
                            String nextApproverId = data.getStringExtra("nextApproverId");
                            TraceFreeStepSpinnerProgressTask task = new TraceFreeStepSpinnerProgressTask(this,
                                    R.string.commonWait, R.string.commonWait);
                            task.execute(
                                    new String[]{nextApproverId, traceActionId});
                        }
                    } else if ("TraceFromAll".equals(data.getExtras().getString("activityType"))) { // 取数id、下一步骤
                        // From-all and specified results return user ids under "selectionIdStr".
                        // The next-step map comes from the last traceFreeStepModel, or is "" when
                        // there is none.
                        String userIdList = data.getStringExtra("selectionIdStr");
                        String nextStepStr = "";
                        if (traceFreeStepModel != null && traceFreeStepModel.getNextStepMap() != null) {
                            nextStepStr = traceFreeStepModel.getNextStepMap();
                        }
                        executeTraceFromAll(userIdList, nextStepStr);
                    } else if ("TraceSpecified".equals(data.getExtras().getString("activityType"))) { // 取数id、下一步骤
                        String userIdList = data.getStringExtra("selectionIdStr");
                        String nextStepStr = "";
                        if (traceFreeStepModel != null && traceFreeStepModel.getNextStepMap() != null) {
                            nextStepStr = traceFreeStepModel.getNextStepMap();
                        }
                        executeTraceSpecified(userIdList, nextStepStr);
                    } else if ("TraceRoleSelect".equals(data.getExtras().getString("activityType"))) { // 返回选择角色
                        // This local roleId shadows the field and is only passed on to
                        // executeTraceRoleSelect.
                        String roleId = data.getStringExtra("roleId");
                        executeTraceRoleSelect(roleId);
                    } else if ("TraceComplicating".equals(data.getExtras().getString("activityType"))) {// 叠加步骤选择
                        String selectedSteps = data.getStringExtra("selectedSteps");
                        executeTraceComplicating(selectedSteps);
                    } else if ("TraceBackStep".equals(data.getExtras().getString("activityType"))) { // 退回
                        String backId = data.getStringExtra("backId");
                        // The step chosen for sending back is passed to BackStepTask as its only
                        // parameter.
                        BackStepTask backStepTask = new BackStepTask();
                        backStepTask.execute(backId);
                    } else if ("TracePathSelectOK".equals(data.getExtras().getString("activityType"))) {
                        if (traceFreeStepModel != null) {
                            Toast.makeText(this, traceFreeStepModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        isListRefreshFlg = true;
                        doBack(REFRESH_FLAG);
                    } else if (traceFreeStepModel != null && "FINISH".equals(traceFreeStepModel.getTarget())) { // 直接返回结束
                        // Branch order matters here. This test comes before the add-tag and
                        // role-switch branches, so a kept model whose target is "FINISH" also ends
                        // the screen for those two results.
                        if (traceFreeStepModel != null) {
                            Toast.makeText(this, traceFreeStepModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        isListRefreshFlg = true;
                        doBack(REFRESH_FLAG);
                    } else if ("TraceAddTagCommon".equals(data.getExtras().getString("activityType"))) { // 加签
                        // Add-tag results carry the added user ids, a category and a method, which
                        // are passed to AddTagSpinnerProgressTask in that order.
                        AddTagSpinnerProgressTask spinnerProgressTask = new AddTagSpinnerProgressTask(
                                MessageCreateActivity.this, R.string.commonWait, R.string.commonWait);
                        spinnerProgressTask.execute(
                                new String[]{data.getStringExtra("addUserIdList"), data.getStringExtra("jqCategory"),
                                        data.getStringExtra("addTraceMethod")
                                });
                    } else if ("TraceInstanceRoleSelect".equals(data.getExtras().getString("activityType"))) {// 切换角色返回
                        // roleSpinner exists only after initRoleSpinner, which runs when the user
                        // has more than one role. realUserRole is updated so the next otherData
                        // call sends the new role.
                        roleId = data.getStringExtra("roleId");
                        roleName = data.getStringExtra("roleName");
                        roleSpinner.setText(roleName);
                        realUserRole = roleId;
                    }
                }
            }
        }
    }

    /**
     * 分配选择的人员
     */
    private void divideSelection() {
        // Any picker result marks the form as changed. isLableFlg, set by the row handler that
        // opened the picker, decides which id and name fields are replaced and which chip row is
        // redrawn.
        isTipsFlg = true;
        // 选不同的LinearLayout
        if (isLableFlg == 0) {
            receiverIdStr = selectionIdStr;
            receiverNameStr = selectionNameStr;
            linearLayout = receiverLinearLayout;
        } else if (isLableFlg == 1) {
            ccIdStr = selectionIdStr;
            ccNameStr = selectionNameStr;
            linearLayout = ccLinearLayout;
        } else if (isLableFlg == 2) {
            bccIdStr = selectionIdStr;
            bccNameStr = selectionNameStr;
            linearLayout = bccLinearLayout;
        }
        computeAmount(linearLayout, selectionNameStr);
    }

    /**
     * WebView触摸时禁止父布局拦截
     */
    private class WebViewOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // requestFocus moves focus to the content layout, and
            // requestDisallowInterceptTouchEvent(true) on its parent stops the outer ScrollView
            // from taking over the gesture. Returning false leaves the touch for the WebView
            // itself.
            messageContentScrollLayout.requestFocus();// 获取焦点
            messageContentScrollLayout.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    }

    /**
     * 内容选项滚动控制
     */
    private class ContentOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Uses the same pattern for the content editor's scroll view: the parent is told not
            // to intercept, and returning false lets the editor still handle the tap.
            messageEditContentScrollView.requestFocus();// 获取焦点
            messageEditContentScrollView.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    }

    /**
     * 标题、内容触摸时获取焦点
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Whichever editor was touched becomes focusable again after cancelFocus. Returning false
        // lets the touch continue on to the editor.
        if (v.getId() == R.id.theme_detail) {
            themeEditText.setFocusableInTouchMode(true);
            themeEditText.setFocusable(true);
            themeEditText.requestFocus();
        }
        if (v.getId() == R.id.content_detail) {
            contentEditText.setFocusableInTouchMode(true);
            contentEditText.setFocusable(true);
            contentEditText.requestFocus();
        }
        return false;
    }

    /**
     * 上传图片或音频后回调
     *
     * @param files
     */
    @Override
    public void afterUploadImageOrAudio(List<AttachFileModel> files) {
        // isThemeImage, set by whichever upload control was used, decides whether the files join
        // the attachments or the theme images.
        if (!isThemeImage) {
            // 上传后合并List
            if (files != null && !files.isEmpty()) {
                isTipsFlg = true;
                attachListView.addFilesUpload(files);
            }
            if (attachFileModelList.size() > 0) {
                attachmentLinearLayout.setVisibility(View.VISIBLE);
                executeScrollDown();
            }
        } else {
            if (files != null && !files.isEmpty()) {
                // Only one theme image is kept. The first upload adds to the list. A later upload
                // replaces entry 0 in the view, and themeFiles drops its old first entry and
                // appends the new files, so [old] with files [new] ends as [new]. Only the first
                // upload sets isTipsFlg.
                if (themeFiles.isEmpty()) {
                    isTipsFlg = true;
                    themeAttachListView.addFilesUpload(files);
                } else {
                    // 替换已有的主题图片
                    themeAttachListView.replaceUpload(0, files.get(0));
                    themeFiles.remove(0);
                    themeFiles.addAll(files);
                }
            }
            if (themeFiles.size() > 0) {
                uploadPicAttachLayout.setVisibility(View.VISIBLE);
                executeScrollDown();
            }
        }
    }

    /**
     * 滚动到底部
     */
    private void executeScrollDown() {
        new Handler().post(new ExecuteScrollDownRunnable());
    }

    @Override
    public void fuctionOnClickDetail(String tag) {
    }

    /**
     * 判断WebView是否滚动到顶部或底部
     */
    private class webViewScroolChangeListener implements ScrollMonitorWebView.ScrollInterface {
        @Override
        public void onSChanged(int l, int t, int oldl, int oldt) {
            // Both flags are cleared first and then set again from the current position. Content
            // height is in page units, so it is multiplied by the scale: 1000 units at scale 1.5
            // give 1500 pixels. With a 600-pixel view scrolled to 898, the visible bottom is at
            // 1498, within the 2-pixel tolerance, so the page counts as being at the bottom.
            isScrollBottomFlg = false;
            isScrollTopFlg = false;
            // webview内容的高度
            float webViewContentHeight = msgContentWebView.getContentHeight() * msgContentWebView.getScale();
            // webview当前可见的底部位置
            float webViewCurrentHeight = msgContentWebView.getHeight() + msgContentWebView.getScrollY();
            if ((webViewContentHeight - webViewCurrentHeight) <= 2) {
                // 已处于底端
                isScrollBottomFlg = true;
            }
            if (msgContentWebView.getScrollY() == 0) {
                // 已经处于顶端
                isScrollTopFlg = true;
            }
        }
    }

    /**
     * 返回数据
     */
    @Override
    protected void getExListEditContent(Intent data) {
        // Both fields are cleared before being read, so an earlier selection is never mixed into
        // this one. The extras replace the fields even when they are null.
        selectionIdStr = "";
        selectionNameStr = "";
        selectionIdStr = data.getStringExtra("selectionIdStr");
        selectionNameStr = data.getStringExtra("selectionNameStr");
        /*
		 * 分配选择的人员
		 */
        divideSelection();
    }

    /**
     * 附件删除后回调
     */
    @Override
    public void afterRemove() {
        // Hides the attachment section once the list is empty or missing.
        if (attachFileModelList == null || attachFileModelList.size() == 0) {
            attachmentLinearLayout.setVisibility(View.GONE);
        }
    }

    private class LayoutOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // The listener removes itself so that only the first layout is measured. receiverWidth
            // is the running budget that the chip layout listener reduces, while recodeReceiver
            // keeps the original width so the picker handlers can reset from it.
            receiverLinearLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            // 记录收件人显示区域宽度
            receiverWidth = receiverLinearLayout.getWidth();
            recodeReceiver = receiverLinearLayout.getWidth();
        }
    }

    /**
     * 绘制人员名字
     */
    private void computeAmount(LinearLayout linearLayout, String nameString) {
        // Existing chips are removed, names are split on ";", and blank names are skipped. Drawing
        // stops as soon as isContinueFlg turns false, which paintTextView does when the row is
        // full. Neither the budget nor isContinueFlg is reset here, so successive calls (such as
        // refreshData's calls for receiver, cc and bcc) share whatever remains.
        linearLayout.removeAllViews();
        String[] nameStr = nameString.split(";");
        for (int i = 0; i < nameStr.length; i++) {
            if (isContinueFlg) {
                str = nameStr[i];
                if (!str.trim().equals("")) {
                    paintTextView(linearLayout);
                }
            }
        }
    }

    /**
     * 添加一个人员名字TextView
     */
    private void paintTextView(LinearLayout linearLayout) {
        // Sizes are given in dp multiplied by item, the pixel size of 1 dp: text 13 dp, padding 5
        // dp, height 25 dp and right margin 5 dp. With item 3, a chip is 75 pixels high.
        textView = new TextView(this);
        textView.setBackgroundResource(R.drawable.color_line_blue_people);
        textView.setGravity(Gravity.CENTER);
        // 字号按px设置，值由dp换算
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13 * item);
        textView.setPadding(5 * item, 5 * item, 5 * item, 5 * item);

        LinearLayout.LayoutParams params;
        // 剩余宽度不足时显示省略号
        if (receiverWidth > textWidth) {
            // A chip fits when the remaining width exceeds textWidth, the width of the chip laid
            // out last. Otherwise an ellipsis chip fills the remaining width and isContinueFlg
            // stops any further names. No layout runs during a single computeAmount loop, so the
            // comparison sees the values left by earlier layouts.
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 25 * item);
        } else {
            str = "...";
            params = new LinearLayout.LayoutParams(receiverWidth, 25 * item);
            isContinueFlg = false;
        }
        textView.setText(str);
        params.setMargins(0, 0, 5 * item, 0);
        textView.setLayoutParams(params);
        textView.addOnLayoutChangeListener(new TextViewOnLayoutChangeListener());

        linearLayout.addView(textView);
    }

    /**
     * TextView数据变化后重新计算剩余空间大小
     */
    private class TextViewOnLayoutChangeListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                   int oldRight, int oldBottom) {
            // After each chip is laid out, its width plus the 5 dp margin is subtracted from the
            // budget. With 600 pixels left, a 150-pixel chip and item 3, the budget becomes 600 -
            // 150 - 15 = 435.
            textWidth = v.getWidth();
            // 剩余宽度减去TextView宽度和边距
            receiverWidth = receiverWidth - textWidth - 5 * item;
        }
    }

    /**
     * 切换图片上传方式
     */
    @Override
    public void changImageOnClick(String type) {
        // The chooser shows the same two labels for gallery and camera. The type string is carried
        // into both listeners, which start the matching source. Any other type leaves the chooser
        // hidden but still rewires both listeners.
        if (type.equals("image")) {
            changeImageLayout.setVisibility(View.VISIBLE);
            uploadThemeTextView.setText(getResources().getString(R.string.msgNewsPicUpload));
            uploadAttachTextView.setText(getResources().getString(R.string.msgAttachmentImgUpload));
        } else if (type.equals("camera")) {
            changeImageLayout.setVisibility(View.VISIBLE);
            uploadThemeTextView.setText(getResources().getString(R.string.msgNewsPicUpload));
            uploadAttachTextView.setText(getResources().getString(R.string.msgAttachmentImgUpload));
        }
        uploadThemeTextView.setOnClickListener(new UploadThemeOnClickListener(type));
        uploadAttachTextView.setOnClickListener(new UploadAttachOnClickListener(type));
    }

    /**
     * 上传附件图片的点击处理
     */
    private class UploadAttachOnClickListener implements View.OnClickListener {
        private String type;

        public UploadAttachOnClickListener(String type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // isThemeImage false sends the result to the attachment list in
            // afterUploadImageOrAudio. Gallery picks start UploadImageAttachments with
            // Util.PICK_PHOTO_CODE. Camera shots are written under picPath with a name made of a
            // fixed prefix, the image counter and ".jpeg".
            isThemeImage = false;
            if (type.equals("image")) {
                Intent intent = new Intent();
                intent.setClass(MessageCreateActivity.this, UploadImageAttachments.class);
                startActivityForResult(intent, Util.PICK_PHOTO_CODE);
            } else if (type.equals("camera")) {
                Util.takePhoto(MessageCreateActivity.this, picPath, "图片文件" + attachNumImag + ".jpeg");
            }
            changeImageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 上传主题图片的点击处理
     */
    private class UploadThemeOnClickListener implements View.OnClickListener {
        private String type;

        public UploadThemeOnClickListener(String type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // Works like the attachment listener, but sets isThemeImage to true and limits gallery
            // picks to one image through "singleSelectFlg".
            isThemeImage = true;
            if (type.equals("image")) {
                Intent intent = new Intent();
                intent.putExtra("singleSelectFlg", true);
                intent.setClass(MessageCreateActivity.this, UploadImageAttachments.class);
                startActivityForResult(intent, Util.PICK_PHOTO_CODE);
            } else if (type.equals("camera")) {
                Util.takePhoto(MessageCreateActivity.this, picPath, "图片文件" + attachNumImag + ".jpeg");
            }
            changeImageLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 添加图片
     */
    @Override
    public void onlyUploadThemeImg(String type) {
        // Used when the menu is limited to theme images. It starts the same sources as
        // UploadThemeOnClickListener but has no chooser to close.
        isThemeImage = true;
        if (type.equals("image")) {
            Intent intent = new Intent();
            intent.putExtra("singleSelectFlg", true);
            intent.setClass(MessageCreateActivity.this, UploadImageAttachments.class);
            startActivityForResult(intent, Util.PICK_PHOTO_CODE);
        } else if (type.equals("camera")) {
            Util.takePhoto(MessageCreateActivity.this, picPath, "图片文件" + attachNumImag + ".jpeg");
        }
    }

    /*
     * 以下为发送异步提交的处理
     */

    /**
     * 获取图片的List
     */
    private String getPicAttchmentAry() {
        // Serialises themeFiles into the JSON array string sent as the picture list with every
        // send and trace request.
        String picAttchmentAry = Util.getFileJSONArrayString(themeFiles);
        return picAttchmentAry;
    }

    /**
     * 消息中的一些内容信息
     */
    private String otherData() {
        return otherData(null);
    }

    /**
     * 消息中的一些内容信息
     */
    private String otherData(String tracePathIndexId) {
        // Builds the message body for every send and trace request, so it reflects the form at the
        // moment of the call. The title follows the same rule as sendMsgMethod but without the
        // empty check, and the content is Base64-encoded through OaBaseTools. Importance comes
        // from the loaded message or defaults to 0. When a value such as infoId or
        // traceInstanceIndexId is null, JSONObject.put removes the key instead of writing null.
        JSONObject otherdata = new JSONObject();
        String contentStr = contentEditText.getText().toString();
        String title;
        if (rankMap.get("needTitleFlg").equals("1")) {
            // 需要标题时取标题，否则取内容前20字符为标题
            title = themeEditText.getText().toString();
        } else {
            if (contentStr.length() > 20) {
                title = contentStr.substring(0, 20);
            } else {
                title = contentStr;
            }
        }
        try {
            otherdata.put("receiver", receiverIdStr);
            otherdata.put("cc", ccIdStr);
            otherdata.put("bcc", bccIdStr);
            otherdata.put("msgTitle", title);

            otherdata.put("msgContent", OaBaseTools.encodeBase64StringForCS(contentStr));
            if (info != null) {
                otherdata.put("importance", info.getImportant());
                otherdata.put("needReply", needReply);
            } else {
                otherdata.put("importance", 0);
                otherdata.put("needReply", 0);
            }
            otherdata.put("commentary", 0);
            if (tracePathIndexId != null)
                otherdata.put("tracePathIndexId", tracePathIndexId);
            otherdata.put("msgId", infoId);
            otherdata.put("oldMsgId", mMsgId);
            otherdata.put("traceInstanceIndexId", traceInstanceIndexId);
            otherdata.put("realUserRole", realUserRole);
            otherdata.put("htmlFlag", htmlFlag);
            // The create value -1 is replaced by 0 in the field itself, not only in the JSON.
            // After the first call, which GetTracePathFlg may make before any send, mOperation
            // reads 0 for the rest of the screen's life.
            if (mOperation == OPERATION_CREATE) {
                mOperation = OPERATION_CREATE + 1;
            }
            otherdata.put("operationType", mOperation);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return otherdata.toString();
    }

    /**
     * 根据消息信息刷新界面
     */
    private void refreshData() {
        // Applies a loaded message to the form, and does nothing when info is null.
        if (info != null) {
            // 设置标题
            if (mOperation == OPERATION_REPLY) {
                // REPLY and REPLY_ALL share the value 1, so this first branch handles both. A
                // forward also shows the original page from the contentUrl launch extra.
                moduleNameTextView.setText(getResources().getString(R.string.msgReplay)
                        + MessageShowList.MSG_MODULE_NAME);
            } else if (mOperation == OPERATION_REPLY_ALL) {
                moduleNameTextView.setText(getResources().getString(R.string.msgReplay)
                        + MessageShowList.MSG_MODULE_NAME);
            } else if (mOperation == OPERATION_FW) {
                moduleNameTextView.setText(getResources().getString(R.string.msgRevert)
                        + MessageShowList.MSG_MODULE_NAME);
                // 显示原文
                revertContentLayout = (LinearLayout) findViewById(R.id.revert_content_layout);
                revertContentLayout.setVisibility(View.VISIBLE);
                msgContentWebView.loadUrl(contentUrl);
            }

            // 设置消息模块类型
            if (!isMessageTrace) {
                // For non-trace messages the module type is taken from MessageShowList, replacing
                // the launch extra for later requests.
                msgModelType = MessageShowList.MSG_MODULE_TYPE;
            }
            // Filling in the title fires EditChangeWatcher, so a loaded reply or forward counts as
            // changed from the start.
            themeEditText.setText(info.getTitle());

            // 处理收件人信息，转换成带分号的格式
            if (isMessageTrace) {
                receiverPerson.setText(info.getReceiver());
            } else {
                computeAmount(receiverLinearLayout, info.getReceiver());
            }
            // setIdStrData wraps ids in semicolons. An empty id list becomes ";" and is then
            // cleared to "", so sendOnClick still rejects a message with no receiver.
            // receiverNameStr is wrapped the same way but is not cleared.
            receiverIdStr = setIdStrData(info.getReceiverId());
            if (receiverIdStr.trim().equals(";")) {
                receiverIdStr = "";
            }
            receiverNameStr = setIdStrData(info.getReceiver());

            // 处理抄送人信息
            if (!(info.getCc() == null || info.getCc().equals(""))) {
                // Cc and bcc are handled only when their names are present; otherwise their id
                // strings keep their earlier values.
                if (isMessageTrace) {
                    ccPerson.setText(info.getCc());
                } else {
                    computeAmount(ccLinearLayout, info.getCc());
                }
                ccIdStr = setIdStrData(info.getCcId());
            }

            // 处理密送人信息
            if (!(info.getBcc() == null || info.getBcc().equals(""))) {
                if (isMessageTrace) {
                    bccPerson.setText(info.getBcc());
                } else {
                    computeAmount(bccLinearLayout, info.getBcc());
                }
                bccIdStr = setIdStrData(info.getBccId());
            }

            // 处理附件文件
            List<AttachFileModel> list = info.getAttachments();
            // The message's existing attachments and theme images are added through the same views
            // the user edits.
            if (list != null) {
                attachListView.addFilesUpload(list);
            }
            // 是否有主题图片存在
            List<AttachFileModel> piclist = info.getPicImageList();
            if (piclist != null) {
                themeAttachListView.addFilesUpload(piclist);
            }

            /*
			 * 处理消息跟踪中附件处理
			 */
            if (isMessageTrace) {
                // For trace messages, attachFileList becomes the message's attachments, which
                // onDestroy later removes from the cache. A separate list is built in the
                // collapsible section, and its header shows the attachment label with the count
                // and unit in full-width parentheses.
                attachFileList = info.getAttachments();
                if (attachFileList != null && !attachFileList.isEmpty()) {
                    attachlayout.setVisibility(View.VISIBLE);
                    attachTitleLayout.setOnClickListener(this);
                    int attachNum = attachFileList.size();
                    attachNumTextView.setText(getResources().getString(R.string.commonAttachment) + "（" + attachNum
                            + getResources().getString(R.string.commonNum) + "）");

                    new AttachListView(this, attachFileList, false, true, attachlayout, showAttachListView,
                            msgCreateLRelativeLayout, transLayout);
                } else {
                    attachlayout.setVisibility(View.GONE);
                }
            } else {
                // In compose mode, any attachment or theme-image section that already has entries
                // is revealed.
                checkAttachLayoutShowHide();
            }

            // 处理收件人集合
            checkListForReceiver.addAll(convertToUserMap(info.getReceiverId(), info.getReceiver()));
            // 处理抄送人集合
            checkListForCc.addAll(convertToUserMap(info.getCcId(), info.getCc()));
            // 处理密送人集合
            checkListForBcc.addAll(convertToUserMap(info.getBccId(), info.getBcc()));

        }
    }

    /**
     * 检查附件是否需要展示出来
     */
    private void checkAttachLayoutShowHide() {
        // Sections are only ever revealed here, never hidden. An empty list leaves its section's
        // visibility unchanged.
        if (!attachFileModelList.isEmpty()) {
            attachmentDetailLayout.setVisibility(View.VISIBLE);
            attachmentLinearLayout.setVisibility(View.VISIBLE);
        }
        if (!themeFiles.isEmpty()) {
            messageThemeImageAttachId.setVisibility(View.VISIBLE);
            uploadPicAttachLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 拼写收件人数据集合
     */
    private List<SelectionPeopleModel> convertToUserMap(String userIdList, String userNameList) {
        // Returns an empty list for a null or empty id string. The all-users value ";;" and ids
        // ending in "*" become a single entry holding the raw strings. Otherwise both strings are
        // wrapped, split on ";" and paired by index: ids "1;2" and names "A;B" give [(1, A), (2,
        // B)] once the leading blank pair is skipped. The loop runs over the number of names.
        List<SelectionPeopleModel> userList = new ArrayList<SelectionPeopleModel>();
        if (userIdList != null && !"".equals(userIdList)) {
            if (!";;".equals(userIdList) && !userIdList.endsWith("*")) {
                String s = setIdStrData(userIdList);
                String s1 = setNameStrData(userNameList);
                String[] idAry = s.split(";");
                String[] nameAry = s1.split(";");
                int count = nameAry.length;
                for (int i = 0; i < count; i++) {
                    SelectionPeopleModel userItem = new SelectionPeopleModel();
                    if (idAry[i] == null || "".equals(idAry[i].trim())) {
                        continue;
                    }
                    userItem.setUserId(idAry[i]);
                    userItem.setUserName(nameAry[i]);
                    userList.add(userItem);
                }
            } else {
                SelectionPeopleModel userItem = new SelectionPeopleModel();
                userItem.setUserId(userIdList);
                userItem.setUserName(userNameList);
                userList.add(userItem);
            }
        }
        return userList;
    }

    /**
     * IdStr数据处理格式为以;开头
     */
    private String setIdStrData(String userIdList) {
        // Adds a missing leading or trailing semicolon: "a;b" becomes ";a;b;", ";a" becomes ";a;",
        // and "" becomes ";".
        if (!userIdList.startsWith(";")) {
            userIdList = ";" + userIdList;
        }
        if (!userIdList.endsWith(";")) {
            userIdList = userIdList + ";";
        }
        return userIdList;
    }

    /**
     * setNameStrData数据处理格式为以;开头
     */
    private String setNameStrData(String userNameList) {
        // Applies the same wrapping as setIdStrData to a list of names.
        if (!userNameList.startsWith(";")) {
            userNameList = ";" + userNameList;
        }
        if (!userNameList.endsWith(";")) {
            userNameList = userNameList + ";";
        }
        return userNameList;
    }

    /**
     * 主题图片删除后回调
     */
    @Override
    public void afterRemoveThemeImage() {
        // Hides the theme-image section once no theme image is left.
        if (themeFiles == null || themeFiles.size() == 0) {
            uploadPicAttachLayout.setVisibility(View.GONE);
        }
    }

    public void afterSelectMessageTracePath(TraceStepModel traceStep) {
    }

    private void doBack(String returnFlag) {
        // Every exit through this method returns RESULT_OK with the given flag, the refresh flag
        // that successful trace actions set, and checkMsgFlg true, then finishes.
        Intent intent = new Intent();
        intent.putExtra("returnFlag", returnFlag);
        intent.putExtra("isListRefreshFlg", isListRefreshFlg);
        intent.putExtra("checkMsgFlg", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Unlike the back arrow in the title bar, the system back key closes the screen without
        // the unsaved-changes prompt.
        doBack(REFRESH_FLAG);
    }

    @Override
    public void backToLastActivity() {
        // Closes with the refresh flag after the inherited handling has run.
        super.backToLastActivity();
        doBack(REFRESH_FLAG);
    }

    /**
     * <p>
     * 说明:当查询下一个节点返回结果为TRACE_BRANCH时调用，表示需要临时选择
     * </p>
     *
     * @param selectTraceStep (String):分支ID
     * @param userIdList      (String):下一步用户列表
     */
    public void executeTraceBranch(String selectTraceStep, String userIdList) {
        // 选择分支条件流程步骤选择、执行
        JSONArray jsonAry = new JSONArray();
        // The branch request is a JSON array holding one object: the chosen step id and the user
        // ids. The ids gain a leading semicolon and, if missing, a trailing one, so "u1;u2" and
        // "u1;u2;" both become ";u1;u2;". Null ids are sent as "".
        JSONObject jo1 = new JSONObject();
        try {
            jo1.put("tracePathDetailId", selectTraceStep);
            if (userIdList != null) {
                if (userIdList.endsWith(";")) {
                    jo1.put("userIdList", ";" + userIdList);
                } else {
                    jo1.put("userIdList", ";" + userIdList + ";");
                }
            } else {
                jo1.put("userIdList", "");
            }
            jsonAry.put(jo1);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String selectTraceSteps = jsonAry.toString();

        TraceBranchSpinnerProgressTask task = new TraceBranchSpinnerProgressTask(this, R.string.commonWait,
                R.string.commonWait);
        task.execute(new String[]{selectTraceSteps});
    }

    private class TraceBranchSpinnerProgressTask extends SpinnerProgressTask<String, TraceResultModel> {

        public TraceBranchSpinnerProgressTask(Context context, int message, int title) {
            super(context, message, title);

        }

        @Override
        protected TraceResultModel doInBackground(String... params) {
            // Every trace task sends the same leading payload: the attachment JSON from the
            // inherited getUpFileJSON, the theme images, the module type as text, otherData and
            // traceInstanceIndexId, followed by the arguments specific to that step.
            return getMessageManager().sendMsgForTraceBySelectStep(getUpFileJSON(attachFileModelList),
                    getPicAttchmentAry(), msgModelType + "", otherData(), traceInstanceIndexId, params[0], "");
        }

        @Override
        protected void onPostExecute(TraceResultModel result) {
            super.onPostExecute(result);
            // A null result shows nothing here, whereas the sibling trace tasks show
            // traceOperateErr. A result without the error flag marks the list for refresh and
            // closes the screen.
            if (result != null) {
                CommToast.show(MessageCreateActivity.this, result.getResultInfo());
                if (!result.isErrorFlag()) {
                    isListRefreshFlg = true;
                    doBack(REFRESH_FLAG);
                }
            }
        }
    }

    /**
     * <p>
     * 说明:当查询下一个节点返回结果为TRACE_FROM_ALL时调用，跟踪意见框意见输入完成后将调用。
     * </p>
     *
     * @param userIdList  (String):用户id
     * @param nextStepMap (String):下一步骤
     */
    public void executeTraceFromAll(String userIdList, String nextStepMap) {
        // Passes the selected user ids and the next-step map, in that order, to the from-all task.
        TraceFromAllSpinnerProgressTask task = new TraceFromAllSpinnerProgressTask(this, R.string.commonWait,
                R.string.commonWait);
        task.execute(new String[]{userIdList, nextStepMap});

    }

    private class TraceFromAllSpinnerProgressTask extends SpinnerProgressTask<String, TraceResultModel> {

        public TraceFromAllSpinnerProgressTask(Context context, int message, int title) {

            super(context, message, title);

        }

        @Override
        protected TraceResultModel doInBackground(String... params) {
            // From-all and specified requests both call sendMsgForTraceBySelectUser with the user
            // ids, "" and the next-step map. Only the result type that triggers them differs.
            return getMessageManager().sendMsgForTraceBySelectUser(getUpFileJSON(attachFileModelList),
                    getPicAttchmentAry(), msgModelType + "", otherData(), traceInstanceIndexId, params[0], "", params[1]);
        }

        @Override
        protected void onPostExecute(TraceResultModel result) {
            super.onPostExecute(result);
            // A null result shows traceOperateErr. Otherwise the server's message is shown, and
            // only a result without the error flag marks the list for refresh and closes the
            // screen.
            if (result == null) {
                CommToast.show(MessageCreateActivity.this, R.string.traceOperateErr);
            } else {
                CommToast.show(MessageCreateActivity.this, result.getResultInfo());
                if (!result.isErrorFlag()) {
                    isListRefreshFlg = true;
                    doBack(REFRESH_FLAG);
                }
            }
        }
    }

    /**
     * <p>
     * 说明:当查询下一个节点返回结果为TRACE_SPECIFIED时调用，跟踪意见框意见输入完成后将调用。
     * </p>
     *
     * @param selectedUserList (String)：选择的人员
     * @param nextStepMap      (String)：下一步骤
     */
    public void executeTraceSpecified(String selectedUserList, String nextStepMap) {
        // Passes the selected users and the next-step map to the specified-user task.
        TraceSpecifiedSpinnerProgressTask task = new TraceSpecifiedSpinnerProgressTask(this, R.string.commonWait,
                R.string.commonWait);
        task.execute(new String[]{selectedUserList, nextStepMap});
    }

    private class TraceSpecifiedSpinnerProgressTask extends SpinnerProgressTask<String, TraceResultModel> {

        public TraceSpecifiedSpinnerProgressTask(Context context, int message, int title) {

            super(context, message, title);

        }

        @Override
        protected TraceResultModel doInBackground(String... params) {
            return getMessageManager().sendMsgForTraceBySelectUser(getUpFileJSON(attachFileModelList),
                    getPicAttchmentAry(), msgModelType + "", otherData(), traceInstanceIndexId, params[0], "",
                    params[1]);
        }

        @Override
        protected void onPostExecute(TraceResultModel result) {
            super.onPostExecute(result);
            if (result == null) {
                CommToast.show(MessageCreateActivity.this, R.string.traceOperateErr);
            } else {
                CommToast.show(MessageCreateActivity.this, result.getResultInfo());
                if (!result.isErrorFlag()) {
                    isListRefreshFlg = true;
                    doBack(REFRESH_FLAG);
                }
            }
        }
    }

    /**
     * <p>
     * 说明:当查询下一个节点返回结果为TRACE_ROLE时调用
     * </p>
     *
     * @param roleId (String)：角色id
     */
    public void executeTraceRoleSelect(String roleId) {
        // Passes the role returned by the role screen to the role-select task.
        TraceRoleSelectSpinnerProgressTask task = new TraceRoleSelectSpinnerProgressTask(this, R.string.commonWait,
                R.string.commonWait);
        task.execute(new String[]{roleId});

    }

    private class TraceRoleSelectSpinnerProgressTask extends SpinnerProgressTask<String, TraceResultModel> {

        public TraceRoleSelectSpinnerProgressTask(Context context, int message, int title) {

            super(context, message, title);

        }

        @Override
        protected TraceResultModel doInBackground(String... params) {
            // The chosen role id follows the instance id in the request.
            return getMessageManager().sendMsgForTraceBySelectRole(getUpFileJSON(attachFileModelList),
                    getPicAttchmentAry(), msgModelType + "", otherData(), traceInstanceIndexId, params[0], "");
        }

        @Override
        protected void onPostExecute(TraceResultModel result) {
            super.onPostExecute(result);
            if (result == null) {
                CommToast.show(MessageCreateActivity.this, R.string.traceOperateErr);
            } else {
                CommToast.show(MessageCreateActivity.this, result.getResultInfo());
                if (!result.isErrorFlag()) {
                    isListRefreshFlg = true;
                    doBack(REFRESH_FLAG);
                }
            }
        }
    }

    /**
     * <p>
     * 说明:当查询下一个节点返回结果为TRACE_COMPOSITE时调用，
     * </p>
     *
     * @param selectedSteps (String)：取得叠加的步骤
     */
    public void executeTraceComplicating(String selectedSteps) {
        // Passes the chosen composite steps string to the composite task.
        TraceComplicatingSpinnerProgressTask task = new TraceComplicatingSpinnerProgressTask(this,
                R.string.commonWait, R.string.commonWait);
        task.execute(new String[]{selectedSteps});
    }

    private class TraceComplicatingSpinnerProgressTask extends SpinnerProgressTask<String, TraceResultModel> {

        public TraceComplicatingSpinnerProgressTask(Context context, int message, int title) {

            super(context, message, title);

        }

        @Override
        protected TraceResultModel doInBackground(String... params) {
            // Composite steps reuse the select-step call and pass the chosen steps string in place
            // of a single branch.
            return getMessageManager().sendMsgForTraceBySelectStep(getUpFileJSON(attachFileModelList),
                    getPicAttchmentAry(), msgModelType + "", otherData(), traceInstanceIndexId, params[0], "");
        }

        @Override
        protected void onPostExecute(TraceResultModel result) {
            super.onPostExecute(result);
            if (result == null) {
                CommToast.show(MessageCreateActivity.this, R.string.traceOperateErr);
            } else {
                CommToast.show(MessageCreateActivity.this, result.getResultInfo());
                if (!result.isErrorFlag()) {
                    isListRefreshFlg = true;
                    doBack(REFRESH_FLAG);
                }
            }
        }
    }

    /**
     * 跳转数据返回 数据
     */
    @Override
    public void flowBackData(Bundle b) {
        // Only bundles whose exType is "data" are handled, and their step is passed to
        // afterSelectMessageTracePath.
        if ("data".equals(b.getString("exType"))) {
            TraceStepModel traceStep = (TraceStepModel) b.getSerializable("traceStep");
            afterSelectMessageTracePath(traceStep);
        }
    }

    private class BackStepTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String selStepId = params[0];
            return getMessageManager().sendMsgForTraceByBackStep(getUpFileJSON(attachFileModelList),
                    getPicAttchmentAry(), msgModelType + "", otherData(), traceInstanceIndexId, selStepId, "");

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                // The server answers with a string. "success;Returned" shows "Returned" and closes
                // with a refresh. A plain "success" closes without a toast, and any other text is
                // shown as the error. A null answer is ignored.
                if (result.startsWith("success")) {
                    String[] s = result.split(";");
                    if (s.length > 1)
                        CommToast.show(MessageCreateActivity.this, s[1]);
                    isListRefreshFlg = true;
                    doBack(REFRESH_FLAG);
                } else
                    CommToast.show(MessageCreateActivity.this, result);
            }
        }
    }

    private class GetNextStep extends AsyncTask<String, String, TraceFreeStepModel> {
        @Override
        protected TraceFreeStepModel doInBackground(String... params) {
            // The trace type is the module type plus 100 (so 1 becomes 101), the same value
            // GetTracePathFlg uses. The two page-name strings are passed through unchanged.
            TraceManager manager = new TraceManager(MessageCreateActivity.this);
            return manager.getNextStepForMsg(params[0], msgModelType + 100, params[1], "msg",
                    "HtMsg0104",
                    "HtMsg0111", getUpFileJSON(attachFileModelList), getPicAttchmentAry(), msgModelType + "",
                    otherData(), "");
        }

        @Override
        protected void onPostExecute(TraceFreeStepModel result) {
            super.onPostExecute(result);
            if (result != null) {
                String target = result.getTarget();
                System.out.println("target=============" + target);
                System.out.println("result=============" + result.toString());
                // For a composed message no menu view exists yet, so one is created with an empty
                // menu to give exDetailDispatch an instance. The server's target then decides how
                // the result is dispatched.
                if (moreOperationView == null) {
                    // 初始化更多的View
                    moreOperationView = new MoreOperationView(MessageCreateActivity.this, new ArrayList<MainBottomModel>(), "", attachFileModelList);
                    moreOperationView.setCloseOnClickInterface(MessageCreateActivity.this);
                }
                if (moreOperationView != null && target != null) {
                    moreOperationView.exDetailDispatch(target, result, attachFileModelList);
                }
            }
        }
    }


    /**
     * 自由流程处理
     */
    private class TraceFreeStepSpinnerProgressTask extends SpinnerProgressTask<String, TraceResultModel> {

        public TraceFreeStepSpinnerProgressTask(Context context, int message, int title) {
            super(context, message, title);
        }

        @Override
        protected TraceResultModel doInBackground(String... params) {
            // 不同服务器版本的参数不同
            if (App.SERVER_FLG.equals(App.SERVER_7)) {
                return getMessageManager().sendMsgForTraceBySelectFree(getUpFileJSON(attachFileModelList),
                        getPicAttchmentAry(), msgModelType + "", otherData(), traceInstanceIndexId, params[0],
                        params[1], "");

            } else {
                return getMessageManager().sendMsgForTraceBySelectFree(getUpFileJSON(attachFileModelList),
                        getPicAttchmentAry(), msgModelType + "", otherData(), traceInstanceIndexId, "", params[0],
                        params[1], "");
            }
        }

        @Override
        protected void onPostExecute(TraceResultModel result) {
            super.onPostExecute(result);
            if (result == null) {
                CommToast.show(MessageCreateActivity.this, R.string.traceOperateErr);
            } else {
                CommToast.show(MessageCreateActivity.this, result.getResultInfo());
                if (!result.isErrorFlag()) {
                    isListRefreshFlg = true;
                    doBack(REFRESH_FLAG);
                }
            }
        }
    }

    /**
     * 加签需求处理的类
     */
    private class AddTagSpinnerProgressTask extends SpinnerProgressTask<String, TraceResultModel> {


        public AddTagSpinnerProgressTask(Context context, int message, int title) {
            super(context, message, title);
        }

        @Override
        protected TraceResultModel doInBackground(String... params) {
            // Uses info.getType() rather than msgModelType, so a trace message must already be
            // loaded. The params are the added user ids, the category and the method, in the order
            // onActivityResult supplies them.
            return getMessageManager().sendMsgForTraceByAddPerson(getUpFileJSON(attachFileModelList),
                    getPicAttchmentAry(), info.getType() + "", otherData(), traceInstanceIndexId, params[0], params[1],
                    params[2], "");

        }

        @Override
        protected void onPostExecute(TraceResultModel result) {
            super.onPostExecute(result);
            // Both error and success show the server's text, but only success marks the list for
            // refresh and closes the screen.
            if (result == null) {
                CommToast.show(MessageCreateActivity.this, R.string.traceOperateErr);
            } else if (result.isErrorFlag()) {
                CommToast.show(MessageCreateActivity.this, result.getResultInfo());
            } else {
                CommToast.show(MessageCreateActivity.this, result.getResultInfo());
                isListRefreshFlg = true;
                doBack(REFRESH_FLAG);
            }
        }
    }

    /**
     * 弹出自定义的提示框
     */
    class CustomPromptRoleOkCancel extends PromptOkCancel {

        /**
         * Each constructor sets one mode. The int constructor leaves setDefaultRoleFlg false, so
         * onOk saves the trace opinion for that state. The boolean constructor leaves state at 0
         * and, when passed true, makes onOk save the default role instead.
         */
        int state;

        private boolean setDefaultRoleFlg;

        public CustomPromptRoleOkCancel(Context context, int state) {
            super(context);
            this.state = state;
        }

        public CustomPromptRoleOkCancel(Context context, boolean setDefaultRoleFlg) {
            super(context);
            this.setDefaultRoleFlg = setDefaultRoleFlg;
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
     * 存储消息跟踪信息(意见内容)
     *
     * @param state 跟踪状态
     */
    private void saveTraceMind(int state) {
        // state is written into the task after construction and before execute, because the
        // constructor only takes the dialog texts.
        MessageTraceSpinnerProgressTask traceSpinnerProgressTask = new MessageTraceSpinnerProgressTask(this, R.string.commonWait, R.string.commonWait);
        traceSpinnerProgressTask.state = state;
        traceSpinnerProgressTask.execute();
    }

    class MessageTraceSpinnerProgressTask extends SpinnerProgressTask<Void, TraceFreeStepModel> {

        int state;

        String returnStr = null;

        public MessageTraceSpinnerProgressTask(Context context, int message, int title) {
            super(context, message, title);
        }

        @Override
        protected TraceFreeStepModel doInBackground(Void... params) {


            // STATE_FINISH (7) uses the finish call. Every other state goes through the save call
            // as text, so disagree is sent as "1".
            return state == STATE_FINISH ? getMessageManager().sendMsgForTraceByActFinish(getUpFileJSON(attachFileModelList),
                    getPicAttchmentAry(), info.getType() + "", otherData(), traceInstanceIndexId, "")
                    : getMessageManager().sendMsgForTraceBySaveTrace(getUpFileJSON(attachFileModelList),
                    getPicAttchmentAry(), info.getType() + "", state + "", otherData(), traceInstanceIndexId, "");
        }

        @Override
        protected void onPostExecute(TraceFreeStepModel result) {
            super.onPostExecute(result);
            // On success, the result becomes traceFreeStepModel, which later onActivityResult
            // branches read. For agree, read, proof and finish, the target is dispatched to
            // MoreOperationView when both exist; otherwise the message is shown and the screen
            // closes with a refresh. Disagree closes with the delete flag and does not set
            // isListRefreshFlg.
            if (result != null) {
                if (result.isErrorFlg()) {
                    CommToast.show(MessageCreateActivity.this, result.getMessage());
                } else {
                    //成功
                    String target = result.getTarget();
                    traceFreeStepModel = result;
                    if (state == STATE_AGREE || state == STATE_READ || state == STATE_PROOF || state == STATE_FINISH) {
                        if (moreOperationView != null && target != null) {
                            moreOperationView.exDetailDispatch(target, result, attachFileModelList);
                        } else {
                            CommToast.show(MessageCreateActivity.this, result.getMessage());
                            isListRefreshFlg = true;
                            doBack(REFRESH_FLAG);
                        }
                    } else if (state == STATE_DISAGREE) {
                        // 不同意直接结束处理
                        CommToast.show(MessageCreateActivity.this, result.getMessage());
                        doBack(DELETE_FLAG);
                    }
                }
            }
        }
    }

    /**
     * 获取跟踪消息内容
     */
    private class GetCreateMessageTrace extends AsyncTask<String, String, HashMap<String, Object>> {
        @Override
        protected HashMap<String, Object> doInBackground(String... params) {
            // The returned map carries "message", "trace", "yesButtonShow" and "noButtonShow", all
            // of which are read below.
            return getMessageManager().getTraceMsgTypeContent(mMsgId);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            // Order matters here: dataMap and trace must be set before setPopMenuData reads them,
            // and refreshData runs before the button label is set. A null result shows the
            // no-content view and binds nothing else.
            hideLoading();
            if (result != null) {
                listNoContentImg.setVisibility(View.GONE);
                dataMap = result;
                info = (MsgInfoModel) result.get("message");
                trace = (TraceModel) result.get("trace");

                // 刷新界面数据
                refreshData();

                // When agreeing is allowed, the label comes from yesButtonShow and falls back to
                // the agree string. The button's listener is replaced, so a tap asks for
                // confirmation instead of running sendOnClick.
                if (trace.isAgreeFlg()) {
                    rightPartTextView.setText(getResources().getString(R.string.traceAgree));

                    String agreeStr = (String) dataMap.get("yesButtonShow");
                    if (agreeStr == null || "".equals(agreeStr)) {
                        // 未设置时取默认的
                        agreeStr = getString(R.string.traceAgree);
                    }
                    rightPartTextView.setText(agreeStr);
                    rightPartTextView.setOnClickListener(new MessageCreateFragmentAgreeBtnOnClickListener());
                }

                // The original page address is the app's base domain joined with the message's
                // page address. The trace instance id read just below is passed to every trace
                // request.
                contentUrl = App.BASE_DOMAIN + info.getJspAddress();
                System.out.println("contentUrl=====" + contentUrl);

                // 获取流程实例ID
                traceInstanceIndexId = info.getTraceInstanceIndexId();

                TextView showTraceContentTitle = (TextView) findViewById(R.id.revert_content_layout_text);
                showTraceContentTitle.setText(getResources().getString(R.string.msgTraceContent));
                // 初始化原文加载
                revertContentLayout = (LinearLayout) findViewById(R.id.revert_content_layout);
                revertContentLayout.setVisibility(View.VISIBLE);
                msgContentWebView.loadUrl(contentUrl);

                // 获取角色信息和用户信息
                new GetUserRoleListTask().execute();

                // 设置更多操作菜单
                setPopMenuData();

            } else {
                listNoContentImg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取回复、转发的消息内容
     */
    private class CreateMsgTask extends AsyncTask<String, String, MsgInfoModel> {
        @Override
        protected MsgInfoModel doInBackground(String... params) {
            // The operation is sent as text, so a forward is sent as "2".
            return getMessageManager().replyMsg(mMsgId, mOperation + "");
        }

        @Override
        protected void onPostExecute(MsgInfoModel result) {
            super.onPostExecute(result);
            hideLoading();
            // A null result shows msgError for 3000 ms and leaves the form unfilled.
            if (result == null) {
                CommToast.show(MessageCreateActivity.this, R.string.msgError, 3000);
            }
            if (result != null) {
                info = result;
                if ("1".equals(rankMap.get("pictureMarkFlg"))) {
                    uploadAttachmentsView.changeImagOnClick(true);
                } else {
                    uploadAttachmentsView.changeImagOnClick(false);
                }
                refreshData();
            }
        }
    }

    /**
     * 发送消息
     */
    private class SendMsgTask extends AsyncTask<String, String, HashMap<String, Object>> {
        @Override
        protected HashMap<String, Object> doInBackground(String... params) {
            // The execute parameters are not read. The request is built from the current form
            // through getUpFileJSON, getPicAttchmentAry and otherData.
            return getMessageManager().sendMsg(msgModelType, getUpFileJSON(attachFileModelList),
                    getPicAttchmentAry(), otherData());
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> resultMap) {
            super.onPostExecute(resultMap);
            // A null result shows msgError only while App.info is null. On success the screen
            // closes with returnFlag "newRefresh" plus the two extra flags for the caller.
            if (resultMap == null) {
                if (App.info == null) {
                    CommToast.show(MessageCreateActivity.this, R.string.msgError, 3000);
                }
            } else {
                CommToast.show(MessageCreateActivity.this, R.string.msgSuccess, 3000);
                Intent intent = new Intent();
                intent.putExtra("returnFlag", "newRefresh");
                intent.putExtra("FaseNewRefresh", true);
                intent.putExtra("transpondFlg", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * 同意按钮点击
     */
    class MessageCreateFragmentAgreeBtnOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Asks for confirmation using the button's current label, then runs saveTraceMind with
            // STATE_AGREE.
            clickBtn(STATE_AGREE, rightPartTextView.getText().toString());
        }
    }

    /**
     * 弹出自定义的提示框
     */
    class CustomPromptOkCancel extends PromptOkCancel {

        int state;

        public CustomPromptOkCancel(Context context, int state) {
            super(MessageCreateActivity.this);
            this.state = state;
        }

        @Override
        protected void onOk() {
            // Confirming runs saveTraceMind with the state given at construction.
            saveTraceMind(state);
        }
    }

    /**
     * 设置更多操作菜单的按钮
     */
    private void setPopMenuData() {
        // Menu entries are added in a fixed order: disagree, add-before and add-after, back, then
        // finish. If any were added, an entry titled with the right button's text goes first so
        // moreOperation can route it to agree; disagree plus finish therefore yields [agree label,
        // disagree, finish]. The view and the floating button are set up only when the list is
        // non-empty.
        moreList = new ArrayList<>();

        // 弹出框按钮显示名称获取
        String disagreeText = (String) dataMap.get("noButtonShow");
        if (trace.isSecretFlg()) {
        }
        if (trace.isDisagreeFlg()) {
            if (disagreeText == null || "".equals(disagreeText.trim())) {
                disagreeText = getString(R.string.traceDisagree);
            }
            // 不同意
            MainBottomModel disagree = new MainBottomModel(getResources().getString(R.string.traceDisagree), R.drawable.disagree);
            moreList.add(disagree);
        }
        if (trace.isAddTagFlg()) {
            // 前加签
            MainBottomModel addBefore = new MainBottomModel(getResources().getString(R.string.traceAddPersonBefore), R.drawable.sign_before);
            moreList.add(addBefore);
            // 后加签
            MainBottomModel addAfter = new MainBottomModel(getResources().getString(R.string.traceAddPersonAfter), R.drawable.sign_after);
            moreList.add(addAfter);
        }

        if (trace.isLastStepFlg()) {
            // 退回
            MainBottomModel other = new MainBottomModel(getResources().getString(R.string.traceBack), R.drawable.refund);
            moreList.add(other);
        }
        if (trace.isOverFlg()) {
            // 结束流程
            MainBottomModel traceOver = new MainBottomModel(getResources().getString(R.string.traceFinish), R.drawable.trace_finish_detial);
            moreList.add(traceOver);
        }

        if (moreList.size() > 0) {
            MainBottomModel traceOver = new MainBottomModel(rightPartTextView.getText().toString(), R.drawable.trace_finish_detial);
            moreList.add(0, traceOver);
        }

        // 有操作时显示更多按钮
        if (moreList.size() > 0) {
            moreOperationTextView.setVisibility(View.VISIBLE);
            moreOperationView = new MoreOperationView(this, moreList, info.getId(), attachFileModelList);
            moreOperationView.setCloseOnClickInterface(this);
        }

    }

    /**
     * 确认弹出框
     *
     * @param state 状态
     */
    private void clickBtn(int state, String showMsg) {
        // Both overloads show the same confirmation: the commmonSureToDoThis text followed by a
        // label. Confirming saves the trace opinion for the given state.
        CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(this, state);
        customPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.commmonSureToDoThis)
                + showMsg);
    }

    /**
     * 弹出框消息提示
     *
     * @param showMsgId 提示文字ID
     */
    private void clickBtn(int state, int showMsgId) {
        CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(this, state);
        customPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.commmonSureToDoThis)
                + getResources().getString(showMsgId));
    }

    @Override
    public void buttonOnClick(int state, int showMsgId) {
        // MoreOperationView reports a menu button here with its state and label resource.
        clickBtn(state, showMsgId);
    }

    @Override
    public void setCloseOnClick() {
        // Closing from the menu marks the list for refresh and finishes the screen.
        isListRefreshFlg = true;
        doBack(REFRESH_FLAG);
    }

    @Override
    public void checkAttachFileView(AttachmentDetailAct attachmentDetailAct, String url, String path) {

    }

    @Override
    public void checkAttachFileView(String url, String path, boolean update) {

    }

    /**
     * 附件删除通知
     */
    @Override
    public void createDeleteNotice() {
        // Deleting an attachment marks the form as changed.
        isTipsFlg = true;
    }

    /*
     * 角色切换相关
     */

    /**
     * 获取选择角色所有信息
     */
    private class GetUserRoleListTask extends AsyncTask<String, String, TraceInstanceRoleModel> {
        @Override
        protected TraceInstanceRoleModel doInBackground(String... params) {
            // Fetches the user's roles for the current trace instance, so it runs only once
            // traceInstanceIndexId is known.
            return new TraceManager(MessageCreateActivity.this).getUserRoleList(traceInstanceIndexId, "");
        }

        @Override
        protected void onPostExecute(TraceInstanceRoleModel result) {
            super.onPostExecute(result);
            if (result != null) {
                traceInstanceRoleModel = result;
                roleList = traceInstanceRoleModel.getRoleList();

                // The role sent with requests is chosen in this order: a saved selected role, then
                // the default role, then the first role in the list. Selected "" and default "r2"
                // give r2; both empty with roles [r1, r3] give r1. A saved selected role also
                // locks the spinner. The switcher appears only when there are two or more roles.
                if (!traceInstanceRoleModel.getSelectedRole().equals("")) { // 此人已经被设置过默认角色
                    realUserRole = traceInstanceRoleModel.getSelectedRole();
                    selectedRoleFlg = true;
                } else if (!traceInstanceRoleModel.getDefaultRole().equals("")) {
                    realUserRole = traceInstanceRoleModel.getDefaultRole();
                }

                if (roleList != null && !roleList.isEmpty()) {
                    if (realUserRole.equals("")) {
                        realUserRole = roleList.get(0).getRoleId();
                    }
                }

                // 多于一个角色时显示角色切换
                if (roleList != null && roleList.size() > 1) {
                    // 初始化角色切换
                    initRoleSpinner();
                }
            }
        }
    }

    /**
     * 切换角色
     */
    private void initRoleSpinner() {
        // The spinner shows the name of the role that matches realUserRole. With a saved selected
        // role, the arrow is hidden and the selector gets no click listener, so the role cannot be
        // switched. The set-default action is wired in either case.
        LinearLayout roleSelectLayout = (LinearLayout) findViewById(R.id.role_select_layout);
        roleSelectLayout.setVisibility(View.VISIBLE);
        TextView setDefaultTextView = (TextView) findViewById(R.id.set_default);
        setDefaultTextView.setOnClickListener(this);
        LinearLayout arrowLayout = (LinearLayout) findViewById(R.id.role_onclick_layout);
        roleSpinner = (TextView) findViewById(R.id.spinner);
        LinearLayout selectLayout = (LinearLayout) findViewById(R.id.spinner_layout);

        // 初始化显示的角色
        if (realUserRole != null && !realUserRole.equals("")) {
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
            // 未设置默认角色时可切换角色
            selectLayout.setOnClickListener(this);
        }
    }

    /**
     * 弹框确认设置为默认角色
     */
    private void setDefaultRole() {
        // The confirmation text names the role currently shown in the spinner. Confirming saves
        // realUserRole as the default role.
        CustomPromptRoleOkCancel customPromptOkCancel = new CustomPromptRoleOkCancel(this, true);
        customPromptOkCancel
                .show(R.string.commonAlert, getResources().getString(R.string.traceSureToSet) + roleSpinner.getText().toString()
                        + getResources().getString(R.string.traceSetToDefaultRole));
    }

    /**
     * 进入角色切换界面
     */
    private void enterSelectInatanceRoleAct() {
        // The whole role model is passed to the role screen under "setting". Its result comes back
        // as "TraceInstanceRoleSelect" with the new role id and name.
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putSerializable("setting", traceInstanceRoleModel);
        intent.putExtra("bundle", b);
        intent.setClass(MessageCreateActivity.this, TraceInstanceSelectRoleActivity.class);
        startActivityForResult(intent, 1);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 保存用户默认角色异步处理类
     */
    private class SaveDefaultRoleTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // Any non-null answer other than "false" counts as success.
            return new TraceManager(MessageCreateActivity.this).saveDefaultRole(traceInstanceRoleModel.getRealUserId(), realUserRole);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null && !result.equals("false")) {
                Toast.makeText(MessageCreateActivity.this, R.string.traceSetSuccess, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MessageCreateActivity.this, R.string.traceSetFaile, Toast.LENGTH_SHORT).show();
            }

        }
    }

    private class GetMsgConfigTask extends AsyncTask<String, String, HashMap<String, String>> {
        @Override
        protected HashMap<String, String> doInBackground(String... params) {
            // Config is requested for the current module type. initData and later handlers read
            // its keys with get(...).equals, so every flag they use must be present in the map.
            return getMessageManager().getMsgConfig(msgModelType + "");
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);
            if (result != null) {
                // rankMap is assigned before initData because initData reads it. Afterwards, for a
                // non-trace message whose operation value is not 1 (create, forward or
                // send-to-contact), GetTracePathFlg checks whether a trace path must be chosen.
                rankMap = result;
                initData();

                // 非跟踪、非回复时判断是否需要选择流程路线
                if (!isMessageTrace && mOperation != OPERATION_REPLY && mOperation != OPERATION_REPLY_ALL) {
                    GetTracePathFlg doAction = new GetTracePathFlg(msgModelType + 100);
                    doAction.execute();
                }
            }
        }
    }

    /**
     * 标题变化监听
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
            // Any edit to the title marks the form as changed.
            isTipsFlg = true;
        }
    }

    /**
     * 获取流程实例ID
     */
    private class GetTraceInstanceIndexIdForMsgTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // Resolves the instance id for the chosen path. A null answer leaves
            // traceInstanceIndexId unchanged and skips the role lookup.
            TraceManager manager = new TraceManager(MessageCreateActivity.this);
            return manager.getTraceInstanceIndexIdForMsg(tracePathId);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                traceInstanceIndexId = result;
                // 获取角色信息和用户信息
                new GetUserRoleListTask().execute();
            }

        }
    }

    /**
     * 更多按钮的拖动处理
     */
    private class MoveOnTouchListener implements View.OnTouchListener {

        private int downX;

        private int upX;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only horizontal movement counts. A down event at x 100 followed by a move to 103 is
            // still a tap; a move to 110 becomes a drag, which autoMouse follows and which sets
            // isMoveFlg. Returning false lets the click still fire, and onClick drops it when
            // isMoveFlg is set.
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
     * 获取流程路线，判断是否需要进入流程路线选择
     */
    protected class GetTracePathFlg extends AsyncTask<String, String, List<TraceStepModel>> {

        private int traceType;

        public GetTracePathFlg(int traceType) {
            this.traceType = traceType;
        }

        @Override
        protected List<TraceStepModel> doInBackground(String... params) {
            // getBaseManager comes from the base class. The trace type is the module type plus
            // 100.
            return getBaseManager().getTracePathFlg(traceType);
        }

        @Override
        protected void onPostExecute(List<TraceStepModel> result) {
            super.onPostExecute(result);
            // A null list shows msgError only while App.info is null. A non-empty list opens the
            // path chooser once: isPathFlg blocks a second launch until a "tracePathChoose" or
            // "PathCommon" result clears it. The chooser receives the attachments, the theme
            // images, the module type and the otherData body, uses request code 101, and hides its
            // back button.
            if (result == null) {
                if (App.info == null) {
                    CommToast.show(MessageCreateActivity.this, R.string.msgError, 3000);
                }
            } else {
                if (result.size() != 0 && !isPathFlg) {
                    // 有流程路线时进入路线选择
                    isPathFlg = true;
                    Intent intent = new Intent();
                    intent.setClass(MessageCreateActivity.this, TracePathSelectCommonActivity.class);
                    intent.putParcelableArrayListExtra("listData", (ArrayList<? extends Parcelable>) result);
                    intent.putParcelableArrayListExtra("attachFileModelList", (ArrayList<? extends Parcelable>) attachFileModelList);
                    intent.putExtra("traceType", traceType); // 流程接口交互参数
                    intent.putExtra("traceTitle", themeEditText.getText().toString().trim()); // 流程标题
                    intent.putExtra("classType", "msg"); // 流程接口交互参数
                    intent.putExtra("pageName1", "HtMsg0104"); // 方法接口1
                    intent.putExtra("pageName2", "HtMsg0111");
                    intent.putExtra("attachmentAry", getUpFileJSON(attachFileModelList));
                    intent.putExtra("picAttchmentAry", getPicAttchmentAry()); // 图片信息
                    intent.putExtra("msgType", msgModelType + ""); // 消息类型
                    intent.putExtra("backBtnHiddenFlg", true); // 屏蔽返回按键
                    intent.putExtra("msgJson", otherData()); // 消息数据
                    startActivityForResult(intent, 101);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        }
    }

    /**
     * 返回确认后的处理
     */
    private class ClickGoBackInterfaceImp implements NewAct.ClickGoBackInterface {
        @Override
        public void goBack() {
            // Runs after the user confirms leaving and closes the screen with the refresh flag.
            doBack(REFRESH_FLAG);
        }
    }
}
