/*
 * Hosts a web form, shown in a WebView, for creating or editing a cooperative trace application,
 * and sends or saves it through TraceManager. Sending starts with a postscript dialog and saving
 * starts from the bottom menu; both call the page's getFormDataForCoorapte script and start a
 * 3-second timeout. When the page raises the alert "SUCCESSED", getTableData runs four scripts
 * that call back into the @JavascriptInterface setters, and each setter sets its own flag.
 * DealWithTableDataTask waits for all four flags and then shows a confirm prompt, whose onOk runs
 * SaveTraceTask, SendTraceTask, or SaveQuickFlowChartTask followed by SendTraceTask. The activity
 * also manages the attachment list and a handler grid whose last entry is an "add" placeholder,
 * and it splits touch scrolling between the outer scroll view and the web view.
 */
package com.oa8000.android.trace.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.AttachmentDetailAct;
import com.oa8000.android.common.activity.NewActForAttachments;
import com.oa8000.android.common.activity.UploadDocCenterFileListAct;
import com.oa8000.android.common.adapter.PopuJarCommonAdapter;
import com.oa8000.android.common.manager.FileOperationManager;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.view.AttachListView;
import com.oa8000.android.common.view.BounceScrollView;
import com.oa8000.android.common.view.ScrollMonitorWebView;
import com.oa8000.android.menu.model.MainBottomModel;
import com.oa8000.android.message.view.ReadRecordView;
import com.oa8000.android.more.view.MoreOperationView;
import com.oa8000.android.popmenu.PopuJar;
import com.oa8000.android.selection.activity.SelectPeopleFirstActivity;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.selection.model.SelectionRightsModel;
import com.oa8000.android.trace.adapter.TraceProcessGridViewAdapter;
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.android.trace.model.TraceCooperateModel;
import com.oa8000.android.trace.model.TraceModel;
import com.oa8000.android.trace.model.TraceNodeModel;
import com.oa8000.android.trace.model.TraceResultModel;
import com.oa8000.android.trace.model.TraceTemplateModel;
import com.oa8000.android.trace.view.MoreOperateViewForTrace;
import com.oa8000.android.trace.view.TraceBottomMenuView;
import com.oa8000.android.trace.view.UploadAttachmentsViewForTrace;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SpinnerProgressTask;
import com.oa8000.android.util.Util;
import com.oa8000.android.util.WebviewUtil;
import com.oa8000.androidphone_8.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协同流程创建
 *
 */
public class TraceCooperateApplyEditActivity extends NewActForAttachments implements View.OnClickListener, AttachListView.AttachInterface, MoreOperateViewForTrace.MoreOperationForTraceDispatchInterface,
                                                                                     FileOperationManager.FileOperationInterface, MoreOperationView.OnDismissListener, UploadAttachmentsViewForTrace.AttachmentWithdrawViewInterface, PopuJar.OnPopuItemClickListener, PopuJar.PopuJarOnDismissListener, TraceBottomMenuView.EditProcessOnClickListener, TraceBottomMenuView.PostscriptAndReplyOnClickListener {

    public static final String TARGET_CON = "CON";
    public static final String TARGET_CREATER_ROLE = "SELECTROLEFORCREATER";
    public static final String TARGET_FREE = "FREE";
    public static final String TARGET_ROLE = "SELECTROLE";
    public static final String TARGET_STEP = "STEP";
    public static final String TARGET_USER = "USER";

    /** 添加附件主视图布局区域 */
    private RelativeLayout relativeLayout;

    /**
     * 遮盖视图
     */
    private TextView coverTextView;

    /**
     * 安卓后退键挡板
     */
    private TextView backDisLayout;

    /**
     * 主菜单
     */
    private TraceBottomMenuView mainBottomMenuView;

    /**
     * 更多操作
     */
    public MoreOperateViewForTrace moreOperateViewForTrace;



    /**
     * 滚动视图
     */
    private BounceScrollView scrollView;

    /**
     * 附件布局
     */
    private LinearLayout attachmentLinearLayout;

    /**
     * 附件列表显示
     */
    private LinearLayout attachmentDetailLayout;
    /**附件数据列表*/
    private List<AttachFileModel> attachFileModelList = new ArrayList<AttachFileModel>();

    /**页面加载进度按钮视图布局*/
    private LinearLayout loadTipLayout;


    /**webView视图布局*/
    private LinearLayout fullScreenLayout;

    /**大小text显示*/
    private TextView fullScreenTextview;

    /**webView视图*/
    private RelativeLayout webviewLayout;

    /**布局*/
    private RelativeLayout insideLayout;


    /**加载进度文字*/
    private TextView loadPercentTextView;

    /**附件id列表*/
    private String attachmentIdList;

    /**列表信息*/
    private String listTableData;

    /**流程编号*/
    private String traceInstanceIndexId;

    /**我的流程model类*/
    private TraceModel trace;

    /**协同流程model类*/
    private TraceCooperateModel traceCooperateModel;

    /**流程标题**/
    private String traceTitle="";

    /**XForm动态表单视图*/
    private ScrollMonitorWebView traceFormWebView;

    /**表单是否已弹出过提示框*/
    private boolean alertFlg;

    /**urlLoad用*/
    private String formUrl;

    /**主表数据标志位*/
    private boolean mainDataFlg;

    /**列表数据标志位*/
    private boolean listDataFlg;

    /**办理期限标志位*/
    private boolean limitedTimeDataFlg;

    /**办理期限资源*/
    private String limitedTimeSelect;

    /**主表单数据*/
    private String mainTableData;

    /**全屏还是恢复表单标记*/
    private boolean fullScreenFlg;

    /**是否编辑已有流程标识*/
    private boolean updateFlg;

    /**是否是保存标志*/
    private boolean saveFlg;

    /**是否滚动到底部*/
    private boolean isScrollBottomFlg = true;

    /**是否滚动到顶部*/
    private boolean isScrollTopFlg = true;

    /**触屏Y轴坐标---最初位置*/
    private int downY;

    /**触屏Y轴坐标---移动位置*/
    private int upY;

    /**附言*/
    private String postscript = "";

    /**超时处理*/
    private TimerHandler timerHandler;

    /**判断表单是否已经取到数据*/
    private boolean getTableDataSuccessedFlg;

    /**附言内容*/
    private EditText postscriptEditText;

    /**附言弹框*/
    private AlertDialog.Builder postscriptDialog;

    /**弹出的pop*/
    private PopuJar mPopu = null;

    /**流程标题数据标志位*/
    private boolean traceTitleFlg;

    /**模板列表数据*/
    private List<TraceTemplateModel> templateModelList = new ArrayList<TraceTemplateModel>();

    /**禁止编辑流程标志*/
    private boolean canNotEditProcessFlg;

    /**保存时提交的办理期限内容*/
    private String saveLimitTime;

    /**流程经办人显示*/
    private ReadRecordView processShowList;

    /**人员选择id*/
    private String selectionIdStr;

    /**人员选择name*/
    private String selectionNameStr = "";

    /**添加人员标记*/
    private SelectionPeopleModel addSelectionPeopleModel;


    /**流程经办人集合*/
    List<SelectionPeopleModel> processPersonList = new ArrayList<SelectionPeopleModel>();


    /**
     * Binds processPersonList to the handler grid. The code keeps addSelectionPeopleModel as the
     * last entry, and the click listener and the id-building loops rely on that position.
     */
    TraceProcessGridViewAdapter traceProcessGridViewAdapter;

    /**
     * 更多操作
     */
    private List<MainBottomModel> moreList;

    /**是否正在显示流程图*/
    private boolean showProcessFlg;

    /**记录的办理期限*/
    private String recordLimitTime;

    /**是否快速编辑流程*/
    private boolean fastEditProcessFlg;

    /**流程管理*/
    private TraceManager traceManager;

    /**快速编辑流程控制标识*/
    private static final String FAST_EDIT_PROCESS_INDEX = "fastEditProcessFlg";

    /**弹出软键盘用定时器*/
    private Timer keyboardTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The loading view is set up before the layout is inflated, and the back-key cover is
        // looked up before initData runs.
        super.onCreate(savedInstanceState);
        super.initLoadingView();
        setContentView(R.layout.trace_edit_approval);
        backDisLayout = (TextView) findViewById(R.id.bottom_back_dis_layout);
        // initData must run before init, because init reads updateFlg, canNotEditProcessFlg and
        // fastEditProcessFlg and calls setters on traceCooperateModel, which initData creates.
        initData();
        super.initNavigation();
        pullDownImageView.setVisibility(View.GONE);
        init();
    }


    /**
     * 初始化自帶的leftPart和中间标题
     */
    private void init() {
        // Builds the title bar, bottom menu, attachment area and handler grid, then loads the
        // form; the bottom menu must exist before UploadAttachmentsViewForTrace, which takes it as
        // a constructor argument.
        setHideSoftAuto(true);
        this.moduleNameTextView.setText(R.string.traceEditCooperateApproval);
        leftPartImageView.setVisibility(View.VISIBLE);
        leftPartImageView.setImageResource(R.drawable.left_back);
        leftPartLinearLayout.setOnClickListener(this);
        relativeLayout = (RelativeLayout) findViewById(R.id.trace_edit_layout);
        coverTextView = (TextView) findViewById(R.id.trans_bg);
        LinearLayout bottomBgLinearLayout = (LinearLayout) findViewById(R.id.bottom_bg_dis_layout);
        // When process editing is forbidden, fast editing is switched off and the menu gets the
        // postscript-and-reply entry; otherwise the menu is built with the current
        // fastEditProcessFlg.
        if (canNotEditProcessFlg) {
            fastEditProcessFlg = false;
            mainBottomMenuView = new TraceBottomMenuView(this, bottomBgLinearLayout, true, getResources().getString(R.string.traceEditProcess), true, false);
            mainBottomMenuView.setPostscriptAndReplyOnClickListener(this);
        } else {
            mainBottomMenuView = new TraceBottomMenuView(this, bottomBgLinearLayout, true, getResources().getString(R.string.traceEditCooperateProcess),false, fastEditProcessFlg);
        }
        mainBottomMenuView.setEditProcessOnClickListener(this);
        uploadAttachmentsViewForTrace = new UploadAttachmentsViewForTrace(this, backDisLayout, relativeLayout, coverTextView, mainBottomMenuView);
        uploadAttachmentsViewForTrace.setNum(attachNumVoice, attachNumVideo, attachNumImag);
        // Files picked from the document centre come back through UploadFileFromDocCenterCallBack,
        // which adds them the same way as local uploads.
        uploadAttachmentsViewForTrace.setUploadFileFromDocCenter(new UploadFileFromDocCenterCallBack());
        uploadAttachmentsViewForTrace.setAttachmentWithdrawViewInterface(this);
        scrollView = (BounceScrollView) findViewById(R.id.trace_edit_srcoll);
        attachmentLinearLayout = (LinearLayout) findViewById(R.id.attachment_layout);
        attachmentDetailLayout = (LinearLayout)findViewById(R.id.trace_attach_id);
        attachmentMenuLayout = (LinearLayout) findViewById(R.id.attachment_fuction_layout);
        // initData may have replaced the list with trace.getAttachments(), which can be null; an
        // empty list is created so that AttachListView and the later size() checks have a list to
        // work on, and the attachment area is shown only when files already exist.
        if (attachFileModelList == null || attachFileModelList.isEmpty()) {
            attachFileModelList = new ArrayList<AttachFileModel>();
        } else {
            attachmentLinearLayout.setVisibility(View.VISIBLE);
            attachmentDetailLayout.setVisibility(View.VISIBLE);
        }
        attachListView = new AttachListView(this, attachFileModelList, true, false, attachmentDetailLayout,false);
        attachListView.setAttachInterface(this);
        LinearLayout webviewFullScreen = (LinearLayout) findViewById(R.id.webview_full_screen);
        webviewFullScreen.setOnClickListener(this);
        fullScreenLayout = (LinearLayout) findViewById(R.id.full_screen_layout);
        insideLayout = (RelativeLayout) findViewById(R.id.trace_webview_inside_layout);
        webviewLayout = (RelativeLayout) findViewById(R.id.trace_webview_layout);
        fullScreenTextview = (TextView)findViewById(R.id.full_screen_textview);
        processShowList = (ReadRecordView) findViewById(R.id.trace_process_gridView);

        // An empty SelectionPeopleModel serves as the "add" cell; tapping the last grid position
        // opens people selection instead of removing a person.
        addSelectionPeopleModel = new SelectionPeopleModel();
        processPersonList.add(addSelectionPeopleModel);
        traceProcessGridViewAdapter = new TraceProcessGridViewAdapter(this, processPersonList, false);
        processShowList.setAdapter(traceProcessGridViewAdapter);
        processShowList.setOnItemClickListener(new ProcessOnItemClcikListener());

        TextView advancedSettingTextView = (TextView) findViewById(R.id.setting_advanced);
        advancedSettingTextView.setOnClickListener(this);
        // Both branches store the instance id on the model and load the form; the edit branch
        // first turns fast editing off on the menu, and showFastEditProcess may turn it back on.
        if (!updateFlg) {
            traceCooperateModel.setTraceInstanceIndexId(traceInstanceIndexId);
            initWebView();
		} else {
            mainBottomMenuView.setfFastEditProcessFlg(false);
            traceCooperateModel.setTraceInstanceIndexId(traceInstanceIndexId);
            showFastEditProcess();
			initWebView();
		}
    }

    /**
     * 初始化数据
     */
    private void initData() {
        traceCooperateModel = new TraceCooperateModel();
        timerHandler = new TimerHandler(this);
        // All launch parameters come from the intent; missing booleans default to false.
        updateFlg = getIntent().getBooleanExtra("updateFlg",false);
        canNotEditProcessFlg = getIntent().getBooleanExtra("canNotEditProcessFlg",false);
        formUrl = getIntent().getStringExtra("formUrl");
        traceInstanceIndexId = getIntent().getStringExtra("traceInstanceIndexId");
        trace = (TraceModel) getIntent().getSerializableExtra("trace");
        String pathLimit = getIntent().getStringExtra("pathLimit");
        String transmit = getIntent().getStringExtra("transmit");
        String updatePath = getIntent().getStringExtra("updatePath");
        String updateAttachment = getIntent().getStringExtra("updateAttachment");
        // pathLimit is compared with the literal text "null"; an absent extra (Java null) also
        // passes this test, so the model then receives null.
        if (!"null".equals(pathLimit)) {
            traceCooperateModel.setProcessItemFlg(pathLimit);
        }
        // For transmit, updatePath and updateAttachment, only the value "1" enables the
        // permission; any other value leaves the model's default.
        if ("1".equals(transmit)) {
            traceCooperateModel.setAllowRevertFlg(true);
        }
        if ("1".equals(updatePath)) {
            traceCooperateModel.setAllowUpdateProcessFlg(true);
        }
        if ("1".equals(updateAttachment)) {
            traceCooperateModel.setAllowUpdateAttachmentFlg(true);
        }
        if (trace != null){
            attachFileModelList = trace.getAttachments();
        }
        // The entry is checked for null before it is unboxed, so a missing "fastEditProcessFlg"
        // key counts as false.
        if (App.versionControlMap.get(FAST_EDIT_PROCESS_INDEX) != null && App.versionControlMap.get(FAST_EDIT_PROCESS_INDEX)) {
            fastEditProcessFlg = true;
        } else {
            fastEditProcessFlg = false;
        }
    }

    /**
     * 显示快速编辑流程面板
     */
    private void showFastEditProcess() {
        // The quick-edit panel is filled only when the feature is enabled and the loaded trace
        // allows both path updates and fast path updates.
        if (fastEditProcessFlg && trace != null && trace.isUpdatePathFlg() && trace.isFastUpdatePathFlg()) {
            mainBottomMenuView.setfFastEditProcessFlg(true);
            String personIds = trace.getFastUpdatePathPersonIds();
            // personIds is ';'-separated. For example, ";u0;u1;u2;" loses its leading ';', splits
            // to [u0,u1,u2] (the trailing empty piece is dropped), and the loop adds u1 and u2.
            // The first id is skipped to match onOk, which writes the current user's id first.
            if (personIds != null && !personIds.equals("") && !personIds.equals(";")) {
                if (processPersonList.contains(addSelectionPeopleModel)) {
                    processPersonList.remove(addSelectionPeopleModel);
                }
                if (personIds.startsWith(";")){
                    personIds = personIds.substring(1);
                }
                String[] idStr = personIds.split(";");
                // 第一个id跳过，从第二个开始显示
                for (int i = 1; i < idStr.length; i++) {
                    SelectionPeopleModel sp = new SelectionPeopleModel();
                    // Contact details are looked up one id at a time on the calling thread; the
                    // returned map supplies "name" and "imagePath".
                    Map<String, String> contactMap = getTraceManager().exeGetContactInfo(idStr[i]);
                    sp.setUserId(idStr[i]);
                    sp.setUserName(contactMap.get("name"));
                    sp.setPhotoUrl(contactMap.get("imagePath"));
                    processPersonList.add(sp);
                }
                // The placeholder is appended again so that it stays last after the loaded
                // handlers.
                processPersonList.add(addSelectionPeopleModel);
                traceProcessGridViewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 初始化webView
     */
    private void initWebView() {
        // Can run more than once: OpenCreateTraceForPhoneForCoodOtherTraceTask calls it again
        // after switching template, and each call re-applies the settings and loads the current
        // formUrl.
        traceFormWebView = (ScrollMonitorWebView) findViewById(R.id.trace_webview);
        int screenDensity = getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        // Density buckets: 120 dpi or less uses CLOSE, 121–239 uses MEDIUM, and 240 or more uses
        // FAR.
        if (screenDensity <= 120) {
            zoomDensity = WebSettings.ZoomDensity.CLOSE;
        } else if (screenDensity > 120 && screenDensity < 240) {
            zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        } else {
            zoomDensity = WebSettings.ZoomDensity.FAR;
        }
        int width = Util.getActiveWidth(this, true);
        // Integer arithmetic gives the initial scale in percent: a width of 720 gives
        // 80*720=57600, /2=28800, /720=40; a width of 1080 gives 60.
        int changeScale = 80 * width/2/720;
        traceFormWebView.getSettings().setDefaultZoom(zoomDensity);
        traceFormWebView.getSettings().setBuiltInZoomControls(true);
        traceFormWebView.getSettings().setSupportZoom(true);
        traceFormWebView.getSettings().setJavaScriptEnabled(true);
        traceFormWebView.getSettings().setUseWideViewPort(true);
        traceFormWebView.setInitialScale(changeScale);//WebView默认缩放，没有这个会导致图片过大网页乱显示
        traceFormWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        loadTipLayout = (LinearLayout) findViewById(R.id.layout_load_tip);
        loadPercentTextView = (TextView) findViewById(R.id.txt_web_view_loading);
        // Software rendering is forced for this WebView only.
        traceFormWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        traceFormWebView.setWebChromeClient(new TraceWebChromeClient());
        traceFormWebView.setWebViewClient(new TraceWebViewClient());
        // Exposes this activity to page script as window.android; script can reach only the
        // methods marked @JavascriptInterface, such as the four table-data setters.
        traceFormWebView.addJavascriptInterface(this, "android");// 与js交互
        String[] randromCodeStr = null;
        // The token appended to the URL is the first ':'-separated part of App.randomCode; if the
        // code is empty, or splits to nothing (for example ":"), the form loads without a token.
        if(App.randomCode !=null && !"".equals(App.randomCode)){
            randromCodeStr= App.randomCode.split(":");
        }
        if (randromCodeStr == null || randromCodeStr.length == 0) {
            traceFormWebView.loadUrl(App.BASE_DOMAIN + "/" + formUrl);
        } else {
            traceFormWebView.loadUrl(App.BASE_DOMAIN + "/" + formUrl + "&mobileToken=" + randromCodeStr[0]);
        }
        System.out.println("url===="+App.BASE_DOMAIN + "/" + formUrl);
        // The scroll listener keeps isScrollTopFlg and isScrollBottomFlg current for
        // TraceTouchListener.
        traceFormWebView.setOnCustomScroolChangeListener(new webViewScroolChangeListener());
        traceFormWebView.getSettings().setDisplayZoomControls(false);
    }

    /**
     * 查看流程节点信息
     *
     */
    private void showNodeProperty(String message) {
        // The message is a JSON array of {"k":…,"v":…} pairs. Known keys fill the node model,
        // unknown or empty keys are ignored, and a parse error still opens the detail screen with
        // whatever was filled before the error.
        if (message.startsWith("[")) {
            TraceNodeModel traceNodeModel = new TraceNodeModel();
            try {
                JSONArray msgArray = new JSONArray(message);
                for (int i = 0; i < msgArray.length(); i++) {
                    JSONObject msgObj = msgArray.getJSONObject(i);
                    String key = Util.getJasonValue(msgObj, "k","");
                    String value = Util.getJasonValue(msgObj, "v","");
                    if (key != null && !key.equals("")) {
                        if ("name".equals(key)) {
                            traceNodeModel.setActionTitle(value);
                        } else if ("stateName".equals(key)) {
                            traceNodeModel.setState(value);
                        } else if ("traceActionId".equals(key)) {
                            traceNodeModel.setRank(value);
                        } else if ("startTime".equals(key)) {
                            traceNodeModel.setRecieveTime(value);
                        } else if ("endTime".equals(key)) {
                            traceNodeModel.setDealTime(value);
                        } else if ("traceLimit".equals(key)) {
                            traceNodeModel.setDealItem(value);
                        } else if ("awokeBefore".equals(key)) {
                            traceNodeModel.setBeforeNodifyTime(value);
                        } else if ("outDate".equals(key)) {
                            traceNodeModel.setOverdueFlg(value);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(this,TraceCooperateNodePropertyDetailActivity.class);
            intent.putExtra("traceNodeModel", traceNodeModel);
            // Request code 1 is shared with other screens, so onActivityResult tells results apart
            // by the "activityType" extra, not by the code.
            startActivityForResult(intent, 1);
            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        }
    }

    /**
     * 点击监听
     *
     * @param v
     */
    public void onClick(View v) {
        // The parent class handles the click first; the cases below cover only the views this
        // activity registers.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_part_layout:
                doBack(false);
                break;
            case R.id.right_part:
                // The right-hand "send" text is made clickable in setCreateApplyButtonShow once
                // the form has fully loaded.
                sendTraceApply();
                break;
            case R.id.webview_full_screen:
                toFullScreenOrInside();
                break;
            case R.id.setting_advanced:
                advancedSettingProcess();
                break;
            default:
                break;
        }
    }

    /**
     * 高级设置
     */
    private void advancedSettingProcess() {
        // Does nothing unless fast editing is enabled. The id string excludes the final
        // placeholder: [A,B,placeholder] gives ";A;B;". Unlike onOk, the current user's id is not
        // prepended.
        if (fastEditProcessFlg) {
            mainBottomMenuView.withdrawView();
            String personIds = ";";
            if (processPersonList == null || processPersonList.isEmpty()) {
                personIds = ";";
            } else {
                for (int i = 0; i < processPersonList.size() - 1; i++) {
                    SelectionPeopleModel selectionPeopleModel = processPersonList.get(i);
                    personIds += selectionPeopleModel.getUserId() + ";";
                }
            }
            Intent intent = new Intent(this, TraceCooperateEditProcess.class);
            intent.putExtra("traceInstanceIndexId", traceInstanceIndexId);
            intent.putExtra("fastEditProcessFlg", true);
            intent.putExtra("personIds", personIds);
            startActivityForResult(intent, 1);
        }
    }


    /**
     * 调整webview大小或还原
     */
    private void toFullScreenOrInside() {
        // Moves webviewLayout between the inline and full-screen containers. A view can have only
        // one parent, so removeView must come before addView, or addView throws.
        if (fullScreenFlg) {
            fullScreenFlg = false;
            fullScreenLayout.removeView(webviewLayout);
            fullScreenLayout.setVisibility(View.GONE);
            insideLayout.addView(webviewLayout);
            fullScreenTextview.setBackgroundResource(R.drawable.full_screen);
        } else {
            fullScreenFlg = true;
            insideLayout.removeView(webviewLayout);
            fullScreenLayout.setVisibility(View.VISIBLE);
            fullScreenLayout.addView(webviewLayout);
            fullScreenTextview.setBackgroundResource(R.drawable.cancel_full_screen);
        }
    }


    /**
     * 返回事件
     */
    private void doBack(boolean refreshFlg){
        // RESULT_OK is set only after a successful send or save, so the caller knows to refresh; a
        // plain back press finishes with no result.
        if(refreshFlg) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     *  手机返回按钮返回
     */
    @Override
    public void  onBackPressed(){
        // The back key leaves full-screen mode first, with the same steps as toFullScreenOrInside;
        // only a second press closes the screen.
        if (fullScreenFlg) {
            fullScreenFlg = false;
            fullScreenLayout.removeView(webviewLayout);
            fullScreenLayout.setVisibility(View.GONE);
            insideLayout.addView(webviewLayout);
            fullScreenTextview.setBackgroundResource(R.drawable.full_screen);
        } else {
            finish();
        }
    }

    /**
     * 发送协同申请单
     */
    private void sendTraceApply() {
        // Clearing saveFlg makes the later confirm prompt and onOk take the send path.
        saveFlg = false;
        editPostscript();
    }

    /**
     * 弹出附言内容编辑
     */
    private void editPostscript() {
        // The dialog is prefilled with the previous postscript. OK continues in
        // EditTraceMindOnClickListener and Cancel does nothing, so the postscript field is only
        // updated on OK.
        RelativeLayout renameLayout = (RelativeLayout) View.inflate(this, R.layout.tracemind_dialog, null);
        postscriptEditText = (EditText) renameLayout.findViewById(R.id.tracemind_dialog_text);
        postscriptEditText.setText(postscript);
        postscriptDialog = new AlertDialog.Builder(this);
    postscriptDialog.setTitle(R.string.traceAddMemo).setView(
            renameLayout).setPositiveButton(getResources().getString(R.string.commonSure),
            new EditTraceMindOnClickListener()).setNegativeButton(getResources().getString(R.string.commonCancel), null).show();
    postscriptEditText.setFocusable(true);
    postscriptEditText.setFocusableInTouchMode(true);
    postscriptEditText.requestFocus();
    //延时器（定时器）   这里不加入效果，EditText就是不能唤醒键盘
    if (keyboardTimer != null) {
        keyboardTimer.cancel();
    }
    keyboardTimer = new Timer();
    keyboardTimer.schedule(new DelayTime(), 100);
    }

    /**
     * 取得协同编辑流程数据
     */
    private void getFormDataForCoorapte() {
        // The local limitedTimeSelect hides the field of the same name. It defaults to "1"; when
        // the model has a processItemFlg, that value is sent instead and also kept in
        // recordLimitTime, which SaveTraceTask combines with the value the page returns.
        String limitedTimeSelect = "1";
        System.out.println("ceshi22222222 1111111 : " + traceCooperateModel.getProcessItemFlg());
        if (traceCooperateModel.getProcessItemFlg() != null) {
            limitedTimeSelect = traceCooperateModel.getProcessItemFlg();
            recordLimitTime = traceCooperateModel.getProcessItemFlg();
            System.out.println("ceshi111111111   getFormDataForCoorapte: " + traceCooperateModel.getProcessItem());
        }
        // The send or save flow continues only when the page raises the alert "SUCCESSED", which
        // onJsAlert handles by calling getTableData.
        traceFormWebView.loadUrl("javascript:getFormDataForCoorapte('"+limitedTimeSelect+"');");
    }

    /**
     * 更多操作实现回调
     *
     * @param model
     */
    @Override
    public void moreOperation(MainBottomModel model) {
        // Entries are matched by comparing their title with string resources, so titles must stay
        // identical to those used in setCreateApplyButtonShow.
        saveFlg = false;
        hideSoftInputFromWindow();
        mainBottomMenuView.withdrawView();
        if (model.getTitle().equals(getResources().getString(R.string.traceSend))) {
            sendTraceApply();
        } else if (model.getTitle().equals(getResources().getString(R.string.traceSave))) {
            // Save repeats the steps of EditTraceMindOnClickListener without asking for a
            // postscript, and the SaveTraceTask call does not take the postscript.
            saveFlg = true;
            attachmentIdList = Util.getFileJSONArrayString(attachFileModelList);
            alertFlg = false;
            getFormDataForCoorapte();
            getTableDataSuccessedFlg = false;
            // Message 1 reaches TimerHandler after 3000 ms and shows an error toast unless the
            // table data arrived or the page raised its own alert in the meantime.
            timerHandler.sendEmptyMessageDelayed(1, 3000);
        } else if (model.getTitle().equals(getResources().getString(R.string.traceCooperateOtherTemplate))) {
            new GetTraceTemplateList().execute();
        } else if (model.getTitle().equals(getResources().getString(R.string.traceCooperateSetting))) {
            // The settings screen edits a copy of the model, which onActivityResult installs when
            // the screen returns.
            Intent intent = new Intent(this, TraceCooperateEditSettingActivity.class);
            intent.putExtra("traceCooperateModel", traceCooperateModel);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * 查看编辑流程
     */
    @Override
    public void editProcess() {
        // In read-only mode the button toggles the page between its chart and content views
        // through script and swaps its label to match; otherwise it opens the process editor
        // without waiting for a result.
        if (canNotEditProcessFlg) {
            if (!showProcessFlg) {
                traceFormWebView.loadUrl("javascript:openChartWindow();");
                showProcessFlg = true;
                mainBottomMenuView.switchProcessAndContent(getResources().getString(R.string.traceCheckDocContent));
            } else {
                traceFormWebView.loadUrl("javascript:openContentWindow();");
                showProcessFlg = false;
                mainBottomMenuView.switchProcessAndContent(getResources().getString(R.string.traceEditProcess));
            }
        } else {
            Intent intent = new Intent(this, TraceCooperateEditProcess.class);
            intent.putExtra("traceInstanceIndexId", traceInstanceIndexId);
            intent.putExtra("canNotEditProcessFlg", canNotEditProcessFlg);
            startActivity(intent);
        }
    }

    /**设置创建流程按钮*/
    private void setCreateApplyButtonShow() {
        // Runs each time load progress reaches 100, so each page load rebuilds the menu entries
        // and the more-operations view and points it at the current instance id and attachment
        // list.
        moreList = new ArrayList<MainBottomModel>();
        MainBottomModel mainBottomModel = new MainBottomModel(getResources().getString(R.string.traceSend), R.drawable.trace_agree);
        moreList.add(mainBottomModel);
        MainBottomModel mainBottomModel1 = new MainBottomModel(getResources().getString(R.string.traceSave), R.drawable.trace_save);
        moreList.add(mainBottomModel1);
        MainBottomModel mainBottomModel2 = new MainBottomModel(getResources().getString(R.string.traceCooperateSetting), R.drawable.main_setting);
        moreList.add(mainBottomModel2);
        rightPartTextView.setOnClickListener(this);
        rightPartTextView.setVisibility(View.VISIBLE);
        rightPartTextView.setText(getResources().getString(R.string.traceSend));
        moreOperateViewForTrace = new MoreOperateViewForTrace(this, moreList, traceInstanceIndexId, attachFileModelList, mainBottomMenuView);
        moreOperateViewForTrace.setMoreOperationDispatchInterface(this);
    }

    /**
     * 显示pop菜单
     */
    private void showPopMenu() {
        // Names are added in list order so that the popup position matches the index into
        // templateModelList that onItemClick uses.
        List<String> themeList = new ArrayList<String>();
        for(int i =0; i < templateModelList.size(); i++) {
            themeList.add(templateModelList.get(i).getTemplateName());
        }
        PopuJarCommonAdapter popuJarCommonAdapter = new PopuJarCommonAdapter(this, themeList);
        mPopu = new PopuJar(this,getWindow(), popuJarCommonAdapter, true,getResources().getString(R.string.traceCooperateOtherTemplate), false, false);
        mPopu.setDisMissFlg(true);
        relativeLayout.setVisibility(View.VISIBLE);
        mPopu.setIsTransparent(coverTextView);
        mPopu.setOnPopuItemClickListener(this);
        mPopu.setOnDismissListener(this);
        mPopu.show(relativeLayout);
    }

    @Override
    public void popuJarOnDismiss() {

    }

    @Override
    public void onItemClick(PopuJar source,int pos, int actionId) {
        // The popup is closed before the list is checked; an empty list leaves the form unchanged,
        // otherwise the chosen template is opened as a new instance.
        mPopu.setBackgroundResume(this);
        mPopu.dismiss();
        if (templateModelList == null || templateModelList.isEmpty()) {
            return ;
        } else {
            TraceTemplateModel traceTemplateModel = templateModelList.get(pos);
            new OpenCreateTraceForPhoneForCoodOtherTraceTask().execute(traceTemplateModel.getTemplateId());
        }
    }


    /**
     * Created lazily; synchronized because it is called both from the UI thread and from AsyncTask
     * background threads.
     */
    public synchronized TraceManager getTraceManager() {
        if (traceManager == null) {
            traceManager = new TraceManager(this);
        }
        return traceManager;
    }

    /**
     * 结果回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results tagged "SelectionActivity" are left to the parent class. Settings results
        // replace the whole model, and a confirmed process edit turns fast editing off, so onOk
        // then sends without saving a quick flow chart.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            if (!"SelectionActivity".equals(data.getExtras().getString("activityType"))) {
                if ("TraceCooperateEditSettingActivity".equals(data.getExtras().getString("activityType"))) {
                    traceCooperateModel = (TraceCooperateModel) data.getSerializableExtra("traceCooperateModel");
                } else if ("TraceCooperateEditProcess".equals(data.getExtras().getString("activityType"))) {
                    boolean sureFlg = data.getBooleanExtra("sureFlg", false);
                    if (sureFlg) {
                        fastEditProcessFlg = false;
                        mainBottomMenuView.setfFastEditProcessFlg(false);
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        // Setting all four flags lets the waiting loop in DealWithTableDataTask end if it is still
        // running when the screen stops.
        super.onStop();
        mainDataFlg = true;
        listDataFlg = true;
        limitedTimeDataFlg = true;
        traceTitleFlg = true;
    }

    /**
     * 取得界面上的数据
     */
    private void getTableData() {
        // The flags are cleared before the four scripts run. Each script reads one hidden form
        // field (mainTableData, listTableData, limitedTime, traceTitle) and passes its value to
        // the matching setter, which sets that flag. The loadUrl calls return at once, so
        // DealWithTableDataTask waits for the callbacks.
        mainDataFlg = false;
        listDataFlg = false;
        limitedTimeDataFlg = false;
        traceTitleFlg = false;
        traceFormWebView.loadUrl("javascript:window.android.getMainTableData(document.getElementById('mainTableData').value);");
        traceFormWebView.loadUrl("javascript:window.android.getListTableData(document.getElementById('listTableData').value);");
        traceFormWebView.loadUrl("javascript:window.android.getLimitedTimeSelect(document.getElementById('limitedTime').value);");
        traceFormWebView.loadUrl("javascript:window.android.getTraceTitleData(document.getElementById('traceTitle').value);");
        new DealWithTableDataTask().execute();
    }

    /**
     * 取得办理期限数据
     * @param limitedTimeSelect 办理期限
     */
    @JavascriptInterface
    public void getLimitedTimeSelect(String limitedTimeSelect) {
        // Called by page script on the WebView's JavaScript thread, not the UI thread; it stores
        // the handling time limit and marks that part as received.
        limitedTimeDataFlg = true;
        this.limitedTimeSelect = limitedTimeSelect;
    }

    /**
     * 获取列表数据
     * @param listTableData 列表数据
     */
    @JavascriptInterface
    public void getListTableData(String listTableData) {
        // Called from page script on the JavaScript thread; it stores the list-table JSON and
        // marks that part as received.
        listDataFlg = true;
        this.listTableData = listTableData;
    }

    /**
     * 获取主表单数据
     * @param mainTableData 主表单数据
     */
    @JavascriptInterface
    public void getMainTableData(String mainTableData) {
        // Called from page script on the JavaScript thread; it stores the main-table data and
        // marks that part as received.
        mainDataFlg = true;
        this.mainTableData = mainTableData;
    }

    /**
     * 获取流程标题数据
     * @param traceTitle 流程标题数据
     */
    @JavascriptInterface
    public void getTraceTitleData(String traceTitle) {
        // Called from page script on the JavaScript thread; it stores the title that SendTraceTask
        // submits and marks that part as received.
        traceTitleFlg = true;
        this.traceTitle = traceTitle;
    }
    /**
     * 附言和回复
     */
    @Override
    public void checkPostscriptAndReply() {
        // Opens the postscript and reply screen for this instance in new-postscript mode with
        // reverting off; no result is expected.
        Intent intent = new Intent();
        intent.putExtra("traceInstanceIndexId",traceInstanceIndexId);
        intent.putExtra("isRevertFlg",false);
        intent.putExtra("newPostscript",true);
        intent.setClass(this,TraceCooperatePostscriptAndReplyActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.base_slide_bottom_in, R.anim.base_slide_remain);
    }


    @Override
    protected void getExListEditContent(Intent data) {
        // Invoked with the people-selection result; the parallel id and name strings are copied
        // and the grid is rebuilt from them.
        selectionIdStr = "";
        selectionNameStr = "";
        selectionIdStr = data.getStringExtra("selectionIdStr");
        selectionNameStr = data.getStringExtra("selectionNameStr");
        dealProcessPerson();
    }

    /**
     * 处理流程经办人显示
     */
    private void dealProcessPerson() {
        // Selected people are appended after those already listed, and the placeholder is moved to
        // the end. For example, ids ";a;b" and names ";n1;n2" lose their leading ';', split into
        // pairs (a,n1) and (b,n2), and each pair becomes one entry with its photo looked up. An
        // empty id string or ";" only restores the placeholder.
        if (processPersonList.contains(addSelectionPeopleModel)) {
            processPersonList.remove(addSelectionPeopleModel);
        }
        if (selectionIdStr.equals("") || selectionIdStr.equals("")||selectionIdStr.equals(";")){
            processPersonList.add(addSelectionPeopleModel);
            traceProcessGridViewAdapter.notifyDataSetChanged();
        } else {
            if (selectionIdStr.startsWith(";")){
                selectionIdStr = selectionIdStr.substring(1);
            }
            if (selectionNameStr.startsWith(";")){
                selectionNameStr = selectionNameStr.substring(1);
            }
            String[] nameStr = selectionNameStr.split(";");
            String[] idStr = selectionIdStr.split(";");
            // Ids and names are paired by index, and the loop count is the number of names.
            for (int i = 0; i < nameStr.length; i++) {
                SelectionPeopleModel sp = new SelectionPeopleModel(nameStr[i], idStr[i]);
                sp.setPhotoUrl(getTraceManager().exeGetContactInfo(idStr[i]).get("imagePath"));
                processPersonList.add(sp);
            }
            processPersonList.add(addSelectionPeopleModel);
            traceProcessGridViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 拦截scrollveiw和内部webview下滑事件冲突
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A new TraceTouchListener is attached on every touch event before normal dispatch, so the
        // web view has it in place before it receives the event.
        if(traceFormWebView!=null){
            traceFormWebView.setOnTouchListener(new TraceTouchListener());
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * 自动滚动到底部
     */
    private void executeScrollDown() {
        // Posting runs the scroll after the current layout pass, so newly added attachment rows
        // are included in the scroll height.
        Handler mHandler = new Handler();
        mHandler.post(new ExecuteScrollDownRunnable());
    }

    /**
     * 图片、语音、视频回调行为
     */
    @Override
    public void afterRemove() {
        // The attachment section is hidden once the last file is removed.
        if (attachFileModelList == null || attachFileModelList.size() == 0){
            attachmentLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 图片、语音、视频回调行为
     */
    @Override
    public void afterUploadImageOrAudio(List<AttachFileModel> files) {
        // New files go through attachListView; the section is shown and scrolled into view when
        // the list then holds any file.
        if (files != null && !files.isEmpty()) {
            attachListView.addFilesUpload(files);
        }
        if (attachFileModelList.size() > 0) {
            attachmentLinearLayout.setVisibility(View.VISIBLE);
            executeScrollDown();
        }
    }

    @Override
    public void fuctionOnClickDetail(String tag) {

    }

    @Override
    public void checkAttachFileView(AttachmentDetailAct attachmentDetail, final String id, final String filename) {

    }

    @Override
    public void checkAttachFileView(String id, String filename, boolean existFlag) {

    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInputFromWindow() {
        // The keyboard is hidden only when a focused view with a window token exists; focus is
        // then cleared so the keyboard doesn't come back on its own.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            if(inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
        if(getCurrentFocus()!=null){
            getCurrentFocus().clearFocus();
        }
    }

    /**
     * 回车键隐藏软键盘
     *
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every Enter key event in this window is consumed to hide the keyboard, so Enter never
        // reaches the focused view.
        boolean isConsumed;
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            hideSoftInputFromWindow();
            isConsumed = true;
        } else {
            isConsumed = super.dispatchKeyEvent(event);
        }
        return isConsumed;
    }

    /**
     * 清除webView缓存并销毁webView
     */
    @Override
    public void finish() {
        // Setting the flags ends any waiting DealWithTableDataTask loop; the keyboard timer is
        // stopped and the WebView's child views are removed before it is destroyed.
        super.finish();
        mainDataFlg = true;
        listDataFlg = true;
        traceTitleFlg = true;
        limitedTimeDataFlg = true;
        new WebviewUtil(this).clearWebViewCache();
        if (keyboardTimer != null) {
            keyboardTimer.cancel();
        }
        if (traceFormWebView != null) {
            traceFormWebView.removeAllViews();
            traceFormWebView.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the four data flags whenever the screen returns to the foreground, undoing what
        // onStop set.
        mainDataFlg = false;
        listDataFlg = false;
        traceTitleFlg = false;
        limitedTimeDataFlg = false;
    }



    /**监听更多菜单消失事件*/
    @Override
    public void onDismiss() {
    }

    @Override
    public void attachmentWithdrawView() {
        // Collapses the bottom menu when the attachment panel asks for it.
        mainBottomMenuView.withdrawView();
    }

    /**
     * 异步类
     * 发送流程
     */
    private class SendTraceTask extends SpinnerProgressTask<String, TraceResultModel> {

        /**
         * Shows a spinner while sending; the title and body both use the wait text.
         */
        public SendTraceTask(Context context, int body, int title) {
            super(context, body, title);
        }

        @Override
        protected TraceResultModel doInBackground(String... params) {
            // Parameters arrive in the order relay, edit flow, edit attachment, archive flag,
            // archive address, as built in onOk and SaveQuickFlowChartTask; the other values are
            // the fields filled by the postscript dialog and the JavaScript setters.
            return getTraceManager().sendTraceForCooperate(traceInstanceIndexId, attachmentIdList, mainTableData, listTableData, traceTitle, params[0], params[1], params[2], params[3], params[4],limitedTimeSelect, postscript);
        }

        @Override
        protected void onPostExecute(TraceResultModel result) {
            super.onPostExecute(result);
            // The server message is always shown; the screen closes with RESULT_OK only when no
            // error is flagged. A null result leaves the screen as it is.
            if (result != null) {//发送
                CommToast.show(TraceCooperateApplyEditActivity.this, result.getResultInfo());
                if (!result.isErrorFlag()) {
                    doBack(true);
                }
            }
        }
    }

    /**
     * 取得模板列表异步类
     */
    private class GetTraceTemplateList extends AsyncTask<String, String, List<TraceTemplateModel>> {
        @Override
        protected List<TraceTemplateModel> doInBackground(String... params) {
            // Fetches the cooperative templates for App.traceMark with an empty second argument.
            return getTraceManager().getTraceTemplateCategoryListForCooperate(App.traceMark,"");
        }

        @Override
        protected void onPostExecute(List<TraceTemplateModel> result) {
            super.onPostExecute(result);
            hideLoading();
            if (result != null) {
                // The old list is emptied and then replaced by the new list; a null result keeps
                // the old list, which is now empty, and shows no popup.
                templateModelList.clear();
                templateModelList = result;
                showPopMenu();
            }
        }
    }

    /**
     * 异步类
     * 取得其他模板流程内容
     */
    private class OpenCreateTraceForPhoneForCoodOtherTraceTask extends AsyncTask<String, String, TraceCooperateModel> {
        @Override
        protected TraceCooperateModel doInBackground(String... params) {
            // Creates a new instance from the chosen template id.
            return getTraceManager().openCreateTraceForPhoneForCoodOther(params[0]);
        }

        @Override
        protected void onPostExecute(TraceCooperateModel result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result != null) {
                    // The model, instance id and form URL are all switched to the new instance
                    // before the form reloads, so later saves and sends target it.
                    traceCooperateModel = result;
                    traceInstanceIndexId = result.getTraceInstanceIndexId();
                    formUrl = result.getUrl();
                    System.out.println("url==="+App.BASE_DOMAIN + "/" + formUrl);
                }
                initWebView();
            }
        }
    }

    /**
     * 异步类
     * 保存流程
     */
    private class SaveTraceTask extends SpinnerProgressTask<String, String> {

        public SaveTraceTask(Context context, int body, int title) {
            super(context, body, title);
        }

        @Override
        protected String doInBackground(String... params) {
            // The saved limit combines the page value and the recorded model value with ";&": for
            // example "3" and "2" give "3;&2". If the model had no limit, the second part is the
            // text "null".
            saveLimitTime = limitedTimeSelect + ";" + "&" + recordLimitTime;
            System.out.println("ceshi111111111   SaveTraceTask: " + saveLimitTime);
            // Unlike sending, saving submits neither the title nor the postscript.
            return getTraceManager().saveTraceForCooperate(traceInstanceIndexId, attachmentIdList, mainTableData, listTableData, params[0], params[1], params[2], params[3], params[4],saveLimitTime);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {//保存
                // Only the exact reply "OK" counts as success; any other reply closes nothing and
                // shows nothing.
                if (result.equals("OK")) {
                    CommToast.show(TraceCooperateApplyEditActivity.this, R.string.commonSaveSuccess);
                    doBack(true);
                }
            }
        }
    }

    /**
     * 异步类
     * 保存快速编辑的流程后发送流程
     */
    private class SaveQuickFlowChartTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Saves the ordered handler ids built in onOk as the quick flow chart for this
            // instance.
            return getTraceManager().saveQuickFlowChart(traceInstanceIndexId, params[0],"");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Any non-null reply counts as success. The same five flag parameters as in onOk are
            // then built, and the trace is sent.
            if (result != null) {
                String relayFlg = "0";
                if (traceCooperateModel.isAllowRevertFlg()) {
                    relayFlg = "1";
                }
                String editFlowFlg = "0";
                if (traceCooperateModel.isAllowUpdateProcessFlg()) {
                    editFlowFlg = "1";
                }
                String editAttFlg = "0";
                if (traceCooperateModel.isAllowUpdateAttachmentFlg()) {
                    editAttFlg = "1";
                }
                String archiveFlg = "0";
                if (traceCooperateModel.isFiledFlg()) {
                    archiveFlg = "1";
                }
                String archiveContent = null ;
                if (null != traceCooperateModel.getFiledAddressId()) {
                    archiveContent = traceCooperateModel.getFiledAddressId();
                }
                new SendTraceTask(TraceCooperateApplyEditActivity.this, R.string.commonWait, R.string.commonWait).execute(relayFlg, editFlowFlg, editAttFlg, archiveFlg, archiveContent);
            }
        }
    }

    /**
     * webView加载进度监听
     *
     */
    private class TraceWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The progress text and panel are shown on every update and hidden again at 100%, when
            // the send button and the more-operations menu are built.
            super.onProgressChanged(view, newProgress);
            loadPercentTextView.setText(getResources().getString(R.string.commonLoad) + newProgress + "%");
            loadTipLayout.setVisibility(View.VISIBLE);
            if (newProgress == 100) {
                setCreateApplyButtonShow();
                loadTipLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Returning true means the app handles every alert itself, so each branch must call
            // confirm on result, or the page script stays blocked. "SUCCESSED" starts data
            // collection, a '[' prefix is node data, and "FINISH" is only acknowledged.
            if (message.equals("SUCCESSED")) {
                getTableData();
                result.confirm();
            } else if (message.startsWith("[")) {
                showNodeProperty(message);
                result.confirm();
            } else if (message.equals("FINISH")){
                result.confirm();
            } else {
                // Any other text is a message from the page; alertFlg then stops both the timeout
                // toast and the confirm prompt for the current attempt.
                alertFlg = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(TraceCooperateApplyEditActivity.this);
                builder.setTitle(R.string.commonAlert);
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        result.confirm();
                    }
                });
                builder.setCancelable(false);
                builder.create();
                builder.show();
            }
            return true;
        }
    }

    public class TraceWebViewClient extends WebViewClient {
        /**
         * 页面加载结束被调用
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            // Setting a WebViewClient keeps link navigation inside this WebView rather than
            // handing it to a browser.
            super.onPageFinished(view, url);
        }
    }

    /**
     *点击 确定按钮的监听事件
     */
    private class EditTraceMindOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Captures the postscript and the attachment list as JSON, clears alertFlg for this
            // attempt, asks the page for its data and starts the 3-second timeout.
            hideSoftInputFromWindow();
            postscript = postscriptEditText.getText().toString();
            attachmentIdList = Util.getFileJSONArrayString(attachFileModelList);
            alertFlg = false;
            getFormDataForCoorapte();
            getTableDataSuccessedFlg = false;
            timerHandler.sendEmptyMessageDelayed(1, 3000);
        }

    }

    /**
     * 超时提示框
     *
     */
    private class TimerHandler extends Handler {
        /**
         * The handler is created in initData on the UI thread, so its messages are handled there.
         */
        WeakReference<Activity> mActivityReference;

        public TimerHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The toast appears only if neither the table data arrived nor the page raised an
            // alert within the delay.
            if(!getTableDataSuccessedFlg && !alertFlg) {
                Toast.makeText(TraceCooperateApplyEditActivity.this, R.string.traceOperateErr, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 自定义事件
     * Class Description: 控制webView事件和scrollview滚动事件的冲突
     *
     */
    private class TraceTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 按下
                downY = (int) event.getY();//获取点击位置Y轴坐标
                // On touch down the outer scroll view is told not to intercept, so drags go to the
                // web view first.
                v.getParent().requestDisallowInterceptTouchEvent(true);//通知父布局，不要拦截触屏事件
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);//释放，通知父布局，恢复拦截触屏事件
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                upY = (int) event.getY();//由于不断移动位置，获取到的Y是不断变化的
                // Control returns to the outer scroll view when the form is at its bottom and the
                // finger moves up (downY > upY), or at its top and the finger moves down. For
                // example, with downY 500, upY 420 and isScrollBottomFlg true, the page itself
                // scrolls.
                if ((isScrollBottomFlg && downY > upY) || (isScrollTopFlg && downY < upY)) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
            // Returning false lets the web view still handle every event itself.
            return false;
        }
    }

    /**
     * 自定义事件
     * Class Description: 监听webView滚动，记录是否滚动到顶部或底部
     *
     */
    private class webViewScroolChangeListener implements ScrollMonitorWebView.ScrollInterface {
        @Override
        public void onSChanged(int l, int t, int oldl, int oldt) {
            // Scaled content height is compared with the visible height plus the scroll offset.
            // For example, content 1000 at scale 2 gives 2000, and height 800 plus scrollY 1200
            // also gives 2000; the difference 0 is at most 1, so the form counts as at the bottom.
            isScrollBottomFlg = false;
            isScrollTopFlg = false;
            float webViewContentHeight = traceFormWebView.getContentHeight() * traceFormWebView.getScale();// webview的高度
            float webViewCurrentHeight = (traceFormWebView.getHeight() + traceFormWebView.getScrollY());// 当前webview的高度
            if ((webViewContentHeight - webViewCurrentHeight) <= 1)
                isScrollBottomFlg = true;
            if (traceFormWebView.getScrollY() == 0)
                isScrollTopFlg = true;
        }
    }

    /**
     * scrollview滚动
     * class description: scrollView自动滚到到底
     *
     */
    class ExecuteScrollDownRunnable implements Runnable {
        @Override
        public void run() {
            // Scrolls the outer scroll view to its end so the newly added attachments are visible.
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }

    /**
     * 处理标题，表单数据是否完成
     *
     */
    private class DealWithTableDataTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Spins on a worker thread until all four flags are set by the setters, or by onStop
            // or finish.
            while(true) {
                boolean ok = mainDataFlg && listDataFlg && limitedTimeDataFlg && traceTitleFlg;
                if(ok) {
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Marking success stops TimerHandler's toast; the prompt is skipped if the page
            // already showed an alert.
            getTableDataSuccessedFlg = true;
            if(!alertFlg) {
                CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(TraceCooperateApplyEditActivity.this);
                if (saveFlg) {
                    customPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.commonSureToSave));
                } else {
                    customPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.commonSureToSend));
                }
            }
        }
    }

    /**
     * 发送或保存时的确定框
     *
     */
    class CustomPromptOkCancel extends PromptOkCancel {

        public CustomPromptOkCancel(Context context) {
            super(context);
        }

        @Override
        protected void onOk() {
            // Each permission becomes "1" or "0", and archiveContent stays null when no archive
            // address is set.
            String relayFlg = "0";
            if (traceCooperateModel.isAllowRevertFlg()) {
                relayFlg = "1";
            }
            String editFlowFlg = "0";
            if (traceCooperateModel.isAllowUpdateProcessFlg()) {
                editFlowFlg = "1";
            }
            String editAttFlg = "0";
            if (traceCooperateModel.isAllowUpdateAttachmentFlg()) {
                editAttFlg = "1";
            }
            String archiveFlg = "0";
            if (traceCooperateModel.isFiledFlg()) {
                archiveFlg = "1";
            }
            String archiveContent = null ;
            if (null != traceCooperateModel.getFiledAddressId()) {
                archiveContent = traceCooperateModel.getFiledAddressId();
            }
            if (saveFlg) {
                new SaveTraceTask(TraceCooperateApplyEditActivity.this, R.string.commonWait, R.string.commonWait).execute(relayFlg, editFlowFlg, editAttFlg, archiveFlg, archiveContent);
            } else {
                // A plain send is used when fast editing is off or the grid holds only the
                // placeholder (size at most 1). Otherwise the handler order is saved first: user U
                // with [A,B,placeholder] gives ";U;A;B;", and SaveQuickFlowChartTask then sends.
                if (!fastEditProcessFlg || processPersonList == null || processPersonList.size() <= 1) {
                    new SendTraceTask(TraceCooperateApplyEditActivity.this, R.string.commonWait, R.string.commonWait).execute(relayFlg, editFlowFlg, editAttFlg, archiveFlg, archiveContent);
                } else {
                    String personIds = "";
                    if (processPersonList != null && !processPersonList.isEmpty()) {
                        personIds = ";" + App.USER_ID + ";";
                        for (int i = 0; i < processPersonList.size() - 1; i++) {
                            SelectionPeopleModel selectionPeopleModel = processPersonList.get(i);
                            personIds += selectionPeopleModel.getUserId() + ";";
                        }
                    }
                    new SaveQuickFlowChartTask().execute(personIds);
                }
            }
        }
    }

    /**
     * 延时弹出软键盘
     *
     */
    class DelayTime extends TimerTask {
        public void run() {
            // Runs on the Timer's own thread 100 ms after the dialog opens, once the dialog's
            // EditText has taken focus.
            InputMethodManager inputManager = (InputMethodManager) postscriptEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(postscriptEditText, 0);
        }
    }

    /**
     * grid图形点击事件
     *
     */
    private class ProcessOnItemClcikListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The last position is the placeholder and opens people selection with request code 0
            // and ordered selection; any other position removes that person immediately.
            if (position == processPersonList.size() - 1) {
                SelectionRightsModel selectRights = new SelectionRightsModel(false,false, false, false, true);
                selectRights.setOrderFlg(true);
                Intent intent = new Intent();
                intent.setClass(TraceCooperateApplyEditActivity.this, SelectPeopleFirstActivity.class);
                intent.putExtra("selectRights",selectRights);
                startActivityForResult(intent, 0);
            } else {
                processPersonList.remove(position);
                traceProcessGridViewAdapter.notifyDataSetChanged();
            }
        }
    }

    private class UploadFileFromDocCenterCallBack implements UploadDocCenterFileListAct.UploadFileFromDocCenter {
        @Override
        public void uploadFileFromDocCenter(String uploadFileNameAryJArrayString) {
            // The picked files arrive as a JSON array string and are parsed into models; they are
            // then added and shown the same way as in afterUploadImageOrAudio.
            List<AttachFileModel> files = Util.getFileListByJSONStr(uploadFileNameAryJArrayString);
            if (files != null && !files.isEmpty()) {
                attachListView.addFilesUpload(files);
            }
            if (attachFileModelList.size() > 0) {
                attachmentLinearLayout.setVisibility(View.VISIBLE);
                executeScrollDown();
            }
        }
    }

}
