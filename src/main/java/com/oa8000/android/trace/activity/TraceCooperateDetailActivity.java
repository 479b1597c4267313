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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.AttachmentDetailAct;
import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.android.common.activity.NewActForAttachments;
import com.oa8000.android.common.activity.UploadDocCenterFileListAct;
import com.oa8000.android.common.manager.DownloadAttachmentManager;
import com.oa8000.android.common.manager.FileOperationManager;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.view.AttachListView;
import com.oa8000.android.common.view.BounceScrollView;
import com.oa8000.android.common.view.ScrollMonitorWebView;
import com.oa8000.android.menu.model.MainBottomModel;
import com.oa8000.android.message.view.ReadRecordView;
import com.oa8000.android.popmenu.PopuItem;
import com.oa8000.android.selection.activity.SelectPeopleFirstActivity;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.selection.model.SelectionRightsModel;
import com.oa8000.android.trace.adapter.TraceProcessGridViewAdapter;
import com.oa8000.android.trace.manager.DownloadTraceContent;
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.android.trace.model.TraceFreeStepModel;
import com.oa8000.android.trace.model.TraceModel;
import com.oa8000.android.trace.model.TraceNodeModel;
import com.oa8000.android.trace.model.TraceResultModel;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协办Activity.
 */
public class TraceCooperateDetailActivity extends NewActForAttachments implements View.OnClickListener, AttachListView.AttachInterface,
        MoreOperateViewForTrace.ButtonOnClickInterface, MoreOperateViewForTrace.CloseOnClickInterface,
        MoreOperateViewForTrace.MoreOperationForTraceDispatchInterface, FileOperationManager.FileOperationInterface,
        UploadAttachmentsViewForTrace.AttachmentWithdrawViewInterface, TraceBottomMenuView.EditProcessOnClickListener,
        TraceBottomMenuView.PostscriptAndReplyOnClickListener {

    /*
     * 不同意时终止流程
     */
    private static final int STOP_INDEX = 1;
    /*
     * 不同意时继续流程
     */
    private static final int CONTINUE_INDEX = 0;
    /*
     * 更多操作界面
     */
    public MoreOperateViewForTrace moreOperateViewForTrace;
    /*
     * 底部遮罩层
     */
    private TextView backDisLayout;
    /*
     * 自由流程设置
     */
    private TraceFreeStepModel mFreeStepSetting;
    /*
     * 根布局
     */
    private RelativeLayout relativeLayout;
    /*
     * 背景
     */
    private TextView transBgLayout;
    /*
     * 公文办理意见输入框
     */
    private EditText traceOpinionEditText;
    /*
     * 详情滚动视图
     */
    private BounceScrollView scrollView;
    /*
     * 附件区域布局
     */
    private LinearLayout attachmentLinearLayout;
    /*
     * 附件列表布局
     */
    private LinearLayout attachmentDetailLayout;
    /*
     * 附件ListView的数据
     */
    private List<AttachFileModel> attachFileModelList;
    /*
     * 底部菜单
     */
    private LinearLayout bottomMenuLayout;
    /*
     * 更多按钮的占位布局
     */
    private LinearLayout moreMenuReplaceLayout;
    /*
     * 附件按钮的占位布局
     */
    private LinearLayout attachmentReplaceLayout;
    /*
     * 更多操作界面的按钮数据
     */
    private List<MainBottomModel> moreList;
    /*
     * 头部右边按钮文字
     */
    private String rightButtonText;
    /*
     * 选择的哪种更多操作行为
     */
    private MainBottomModel mainBottomModel;
    /*
     * WebView所在布局
     */
    private RelativeLayout webviewLayout;
    /*
     * 阅读记录的查看类型
     */
    public static final int READ_RECORD_INDEX = 2;
    /*
     * 办理意见布局
     */
    private LinearLayout traceOpinionLayout;
    /*
     * 协办传过来的traceInstanceIndexId
     */
    private String traceInstanceIndexId;
    /*
     * 流程意见
     */
    private EditText postscriptEditText;
    /*
     * 保存流程意见对话框
     */
    private AlertDialog.Builder postscriptDialog;
    /*
     * 流程办理中
     */
    private static final int TRACE_DOING = 1;
    /**
     * The WebView's container, webviewLayout, is moved between insideLayout and fullScreenLayout
     * by toFullScreenOrInside and onBackPressed, and fullScreenTextview's icon shows which of the
     * two states is active.
     */
    private RelativeLayout insideLayout;
    private LinearLayout fullScreenLayout;
    private TextView fullScreenTextview;
    /*
     * 列表类型编号
     */
    private static final int WAIT_TRACE_INDEX = 2;
    /**
     * These are the values waitFlg can take from the launching intent. setTitleText picks the
     * title from them, and GetTraceDetailTask picks which server call supplies the form URL.
     */
    private static final int MY_UNDERTAKE_INDEX = 5;
    private static final int ALREADY_TRACE_INDEX = 3;
    private static final int WAIT_READ_INDEX = 4;
    /*
     * 功能Id
     */
    private String functionId;
    /*
     * webView加载界面
     */
    private ScrollMonitorWebView traceFormWebView;
    /**
     * Set only when the retreat action is chosen. After the page's next plain alert is
     * acknowledged on an already-approved item, this flag makes the screen return to the list.
     */
    private boolean clickBackFlg;
    /**
     * A path relative to App.BASE_DOMAIN; GetTraceDetailTask joins the two with "/" when loading
     * the form.
     */
    private String formUrl;
    /**
     * The opinion text sent with every save, cancel and back-step call. It is filled from the
     * opinion dialog or copied from the memo returned by the memo editor.
     */
    private String traceMind = "";
    private static final int MY_APPLY_INDEX = 1;
    /*
     * 承办信息的查看类型
     */
    public static final int UNDER_TAKE_INFO_INDEX = 1;
    /**
     * The memo last returned by TraceNewMemoActivity; it is passed back as the starting content
     * when the editor is opened again.
     */
    private String memo = "";
    /**
     * These state codes travel from the panel or dialog through clickBtn into
     * CustomPromptOkCancel. saveTraceMind sends the chosen code to the server as a decimal string,
     * and STATE_DISAGREE_CONTINUE replaces STATE_DISAGREE when the "continue" radio button is
     * selected.
     */
    public static final int STATE_AGREE = 0;
    public static final int STATE_DISAGREE = 1;
    public static final int STATE_READ = 2;
    public static final int STATE_PROOF = 3;
    public static final int STATE_SAVE = 4;
    public static final int STATE_DISTRIBUTE = 6;
    public static final int STATE_FINISH = 7;
    public static final int STATE_ADD = 8;
    public static final int STATE_DISAGREE_CONTINUE = -9;
    /**
     * Holds CONTINUE_INDEX or STOP_INDEX, set by the radio buttons in the disagree dialog.
     * editPostscript resets it to continue each time that dialog opens, so stopping must be chosen
     * explicitly.
     */
    private int processIndex = 0;
    /**
     * The key looked up in App.versionControlMap; fast path editing turns on only when this key
     * maps to Boolean true.
     */
    private static final String FAST_EDIT_PROCESS_INDEX = "fastEditProcessFlg";
    private boolean fastEditProcessFlg;
    /**
     * After the page is asked for form data, a TRACE_DOING message is posted with a 3000 ms delay.
     * If the data has not been collected by then, handleMessage shows an error toast.
     */
    private TimerHandler timerHandler;
    /**弹出软键盘用定时器*/
    private Timer keyboardTimer;
    public static final int STATE_UPLOAD = 9;
    /**
     * Cleared just before the page is asked for form data and set by DealWithTableDataTask once
     * both tables have arrived; TimerHandler reads it to decide whether to warn.
     */
    private boolean getTableDataSuccessedFlg;
    /**
     * The value passed as "returnFlag" to every doBack call in this class.
     */
    private String REFRESH_FLAG = "refresh";

    /**
     * The positive button of the opinion dialog. It copies the typed opinion into traceMind and
     * then asks for confirmation. For example, state STATE_DISAGREE leads to
     * clickBtn(STATE_DISAGREE, R.string.traceDisagree), and any state other than save or disagree
     * is confirmed as an agree labelled with the title-bar text.
     */
    private class EditTraceMindOnClickListener implements DialogInterface.OnClickListener {

        private int state;

        public EditTraceMindOnClickListener(int state) {
            this.state = state;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // This must run before clickBtn, because the save tasks started after confirmation
            // read traceMind.
            traceMind = postscriptEditText.getText().toString();
            if (state == STATE_SAVE) {
                clickBtn(STATE_SAVE, R.string.traceSave);
            } else {
                if (state == STATE_DISAGREE) {
                    clickBtn(STATE_DISAGREE, R.string.traceDisagree);
                } else {
                    // The agree label comes from the title bar, which may read the handout text
                    // rather than "agree".
                    clickBtn(STATE_AGREE, rightPartTextView.getText().toString());
                }
            }
        }
    }

    /**
     * Resolves a temporary file name to a stored file model off the UI thread, then starts the
     * download on the UI thread.
     */
    private class GetFileStorageTask extends AsyncTask<String, String, AttachFileModel> {

        @Override
        protected AttachFileModel doInBackground(String... params) {
            return getTraceManager().getFileStorageByTempFileName(params[0], "");
        }

        @Override
        protected void onPostExecute(AttachFileModel result) {
            super.onPostExecute(result);
            // The guard is reset whether or not the lookup succeeded, so the next tap on an
            // attachment is accepted again.
            attachmentClickFlg = false;
            if (result != null) {
                // The save path is keyed by the file's storage id; passing a throwaway View to
                // onClick is how the download manager is triggered.
                String downLoadSavePath = Util.getDownLoadSavePath("", "", result.getFileStorageId());
                DownloadAttachmentManager downloadAttachmentManager = new DownloadAttachmentManager(TraceCooperateDetailActivity.this,
                        result, null, downLoadSavePath, backDisLayout);
                downloadAttachmentManager.onClick(new View(TraceCooperateDetailActivity.this));
            }
        }
    }

    /**
     * Injects a script that gives every span in the form a click handler passing the span's id to
     * getAttachmentPath. onPageFinished calls it after each load, because each load replaces the
     * document and with it the handlers.
     */
    private void addDownLoadAttachmentClickListner() {
        traceFormWebView.loadUrl("javascript:(function(){" + "var objs = document.getElementsByTagName(\"span\"); "
                + "for(var i=0;i<objs.length;i++)  " + "{"
                + "    objs[i].onclick=function()  " + "      {  "
                + "          window.android.getAttachmentPath(this.id);" + "      }  " + "}" + "})()");
    }

    /**
     * True while a GetFileStorageTask is running; it keeps repeated taps from starting parallel
     * lookups.
     */
    private boolean attachmentClickFlg;

    /**
     * 获取点击附件的id后获取附件.
     *
     * @param attachmentPath attachmentPath
     */
    @JavascriptInterface
    public void getAttachmentPath(String attachmentPath) {
        // Called from the page through the "android" bridge. Only ids that start with "FILE" and
        // end with ".datspan" are accepted, and the last four characters are cut off before the
        // lookup. For example, "FILE_x.datspan" becomes "FILE_x.dat".
        if (!attachmentClickFlg
                && attachmentPath != null && attachmentPath.startsWith("FILE")
                && attachmentPath.endsWith(".datspan")) {
            attachmentClickFlg = true;
            new GetFileStorageTask().execute(attachmentPath.substring(0, attachmentPath.length() - 4));
        }
    }

    /**
     * Loops on a background thread until getButtonFinishedFlg is set, either by setTraceApproval
     * after the page reports its buttons or by finish. It then shows the title-bar button and the
     * attachment area on the UI thread.
     */
    private class SetDataAfterJsTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // getButtonFinishedFlg is volatile, so this background loop sees the write made on the
            // UI thread.
            while (!getButtonFinishedFlg) {
                // 等待表单返回按钮权限
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (rightPartTextView != null) {
                // The button is shown only when rightButtonText is non-empty. In the
                // already-approved flow, that happens only when the page reported HANDOUT.
                if (rightButtonText != null && !rightButtonText.equals("")) {
                    rightPartTextView.setOnClickListener(TraceCooperateDetailActivity.this);
                    rightPartTextView.setVisibility(View.VISIBLE);
                    rightPartTextView.setText(rightButtonText);
                }
                if (attachFileModelList != null && !attachFileModelList.isEmpty()) {
                    attachmentLinearLayout.setVisibility(View.VISIBLE);
                    attachmentDetailLayout.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * The request code used for most child screens; the node property screen opened from onJsAlert
     * uses 1 instead.
     */
    private int requestCode = 101;

    TraceProcessGridViewAdapter traceProcessGridViewAdapter;
    /**
     * True when the screen was opened from a push notification. Going back then starts the list
     * screen directly instead of returning a result.
     */
    private boolean fromPush;

    /**
     * Receives a JSON array string of files chosen in the document center and adds them to
     * attachListView. It then checks attachFileModelList, the list handed to the AttachListView
     * constructor, and if that list has entries it reveals the attachment area and scrolls to the
     * bottom.
     */
    private class UploadFileFromDocCenterCallBack implements UploadDocCenterFileListAct.UploadFileFromDocCenter {
        @Override
        public void uploadFileFromDocCenter(String uploadFileNameAryJArrayString) {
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

    /**
     * init must run before initData, because the detail task started by initData loads its URL
     * into the WebView that initWebView configures.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLoadingView();
        setContentView(R.layout.trace_cooperate_detail);
        backDisLayout = (TextView) findViewById(R.id.bottom_back_dis_layout);
        init();
        initData();
    }

    /**
     * Finds the views and wires the bottom menu, upload view, person grid and WebView. It also
     * splits App.randomCode, whose first part becomes the mobile token on the form URL.
     */
    private void init() {
        super.initNavigation();
        setHideSoftAuto(true);
        timerHandler = new TimerHandler(this);
        leftPartImageView.setVisibility(View.VISIBLE);
        leftPartImageView.setImageResource(R.drawable.left_back);
        leftPartLinearLayout.setOnClickListener(this);
        pullDownImageView.setVisibility(View.GONE);
        relativeLayout = (RelativeLayout) findViewById(R.id.trace_detail_layout);
        transBgLayout = (TextView) findViewById(R.id.trans_bg);
        traceOpinionLayout = (LinearLayout) findViewById(R.id.trace_opinion_layout);
        traceOpinionEditText = (EditText) findViewById(R.id.trace_opinion_edit_text);
        traceOpinionEditText.setOnClickListener(this);

        LinearLayout webviewFullScreen = (LinearLayout) findViewById(R.id.webview_full_screen);
        webviewFullScreen.setOnClickListener(this);

        scrollView = (BounceScrollView) findViewById(R.id.trace_detail_srcoll);
        attachmentLinearLayout = (LinearLayout) findViewById(R.id.attachment_layout);
        attachmentDetailLayout = (LinearLayout) findViewById(R.id.trace_attach_id);
        attachFileModelList = new ArrayList<AttachFileModel>();
        bottomMenuLayout = (LinearLayout) findViewById(R.id.cover_bottom_layout);
        attachmentMenuLayout = (LinearLayout) findViewById(R.id.trace_bottom_upload_attachment);
        attachmentMenuLayout.setVisibility(View.GONE);
        attachmentReplaceLayout = (LinearLayout) findViewById(R.id.trace_six_part);
        attachmentReplaceLayout.setVisibility(View.VISIBLE);
        moreMenuReplaceLayout = (LinearLayout) findViewById(R.id.trace_seven_part);
        LinearLayout bottomBgLinearLayout = (LinearLayout) findViewById(R.id.bottom_bg_dis_layout);
        // The bottom menu starts with the edit-process label, and this activity handles both its
        // edit-process and postscript callbacks.
        mainBottomMenuView = new TraceBottomMenuView(this, bottomBgLinearLayout, true, getResources().getString(
                R.string.traceEditProcess), true);
        mainBottomMenuView.setEditProcessOnClickListener(this);
        mainBottomMenuView.setPostscriptAndReplyOnClickListener(this);
        // The upload view shares the bottom overlay, root layout and background with this screen,
        // and reports uploads and withdrawals back through the callbacks registered below.
        uploadAttachmentsViewForTrace = new UploadAttachmentsViewForTrace(this, backDisLayout, relativeLayout,
                transBgLayout, mainBottomMenuView);
        uploadAttachmentsViewForTrace.setNum(attachNumVoice, attachNumVideo, attachNumImag);
        uploadAttachmentsViewForTrace.setUploadFileFromDocCenter(new UploadFileFromDocCenterCallBack());
        uploadAttachmentsViewForTrace.setAttachmentWithdrawViewInterface(this);
        fullScreenLayout = (LinearLayout) findViewById(R.id.full_screen_layout);
        insideLayout = (RelativeLayout) findViewById(R.id.trace_webview_inside_layout);
        webviewLayout = (RelativeLayout) findViewById(R.id.trace_webview_layout);
        fullScreenTextview = (TextView) findViewById(R.id.full_screen_textview);
        processShowList = (ReadRecordView) findViewById(R.id.trace_process_gridView);
        addSelectionPeopleModel = new SelectionPeopleModel();
        // The adapter shows processPersonList. showFastEditProcess and dealProcessPerson both
        // append addSelectionPeopleModel as the last entry, and that entry acts as the "add
        // person" cell.
        traceProcessGridViewAdapter = new TraceProcessGridViewAdapter(this, processPersonList, true);
        processShowList.setAdapter(traceProcessGridViewAdapter);
        processShowList.setOnItemClickListener(new ProcessOnItemClcikListener());
        TextView advancedSettingTextView = (TextView) findViewById(R.id.setting_advanced);
        advancedSettingTextView.setOnClickListener(this);
        // randromCodeStr stays null when no code is set; GetTraceDetailTask then loads the form
        // URL without a token.
        if (App.randomCode != null && !"".equals(App.randomCode)) {
            randromCodeStr = App.randomCode.split(":");
        }
        initWebView();

    }

    private ReadRecordView processShowList;
    private SelectionPeopleModel addSelectionPeopleModel;

    /**
     * ListView中流程条item点击事件.
     */
    private class ProcessOnItemClcikListener implements AdapterView.OnItemClickListener {
        /**
         * Tapping the last cell opens the people picker. Tapping any other cell removes that
         * person only when the cell lies after the trace's current position. For example, with the
         * current position at 2, tapping position 3 removes that person, while positions 0 to 2
         * stay.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == processPersonList.size() - 1) {
                SelectionRightsModel selectRights = new SelectionRightsModel(false, false, false, false, true);
                selectRights.setOrderFlg(true);
                Intent intent = new Intent();
                intent.setClass(TraceCooperateDetailActivity.this, SelectPeopleFirstActivity.class);
                intent.putExtra("selectRights", selectRights);
                startActivityForResult(intent, 0);
            } else {
                if (position > trace.getCurentPosition()) {
                    processPersonList.remove(position);
                    traceProcessGridViewAdapter.notifyDataSetChanged();
                }
            }

        }

    }

    private HashMap<String, Object> permissionsMap;

    /**
     * Fetches the button-permission map and then the form URL; which server call supplies the URL
     * depends on waitFlg. The map's "trace" entry becomes trace, and the whole map is kept in
     * permissionsMap so setButtonShow can use it after the page loads.
     */
    private class GetTraceDetailTask extends AsyncTask<Void, Void, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            String url = "";

            HashMap<String, Object> returnMap = getTraceManager().getTraceButtonShowForCoord(traceInstanceIndexId);

            if (waitFlg == ALREADY_TRACE_INDEX) {//查看
                url = getTraceManager().openFinishTraceForPhoneForCoord(traceInstanceIndexId);
            } else if (waitFlg == WAIT_TRACE_INDEX) {//审批
                TraceResultModel step = getTraceManager().showTraceView(traceInstanceIndexId);
                if (step != null) {
                    url = step.getResultInfo();
                }
            } else {// 其它
                url = getTraceManager().openViewTraceForPhoneForCoord(traceInstanceIndexId);
            }

            // When the permission map is null, the URL is dropped and onPostExecute shows the
            // failure toast instead of loading anything.
            if (returnMap != null) {
                returnMap.put("url", url);
            }

            return returnMap;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            if (result == null) {
                Toast.makeText(TraceCooperateDetailActivity.this, R.string.commonGetDataFailed, Toast.LENGTH_SHORT).show();
            } else {
                trace = (TraceModel) result.get("trace");
                permissionsMap = result;
                formUrl = (String) result.get("url");
                if (randromCodeStr == null || randromCodeStr.length == 0) {
                    // The form URL is always prefixed with App.BASE_DOMAIN and "/". The token
                    // parameter is added only when a random code was split in init.
                    traceFormWebView.loadUrl(App.BASE_DOMAIN + "/" + formUrl);
                } else {
                    traceFormWebView.loadUrl(App.BASE_DOMAIN + "/" + formUrl + "&mobileToken=" + randromCodeStr[0]);
                }
            }
        }

    }

    private String[] randromCodeStr = null;

    /**
     * 初始化WebView.
     */
    private void initWebView() {
        traceFormWebView = (ScrollMonitorWebView) findViewById(R.id.trace_webview);
        int screenDensity = getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;

        // 根据屏幕密度映射到：ldpi:120 mdpi:160 hdpi:240 xhdpi:320
        if (screenDensity <= 120) {
            zoomDensity = WebSettings.ZoomDensity.CLOSE;
        } else if (screenDensity > 120 && screenDensity < 240) {
            zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        } else {
            zoomDensity = WebSettings.ZoomDensity.FAR;
        }
        int width = Util.getActiveWidth(this, true);
        int changeScale = width * 80 / 2 / 720;
        traceFormWebView.getSettings().setDefaultZoom(zoomDensity);
        traceFormWebView.getSettings().setBuiltInZoomControls(true);
        traceFormWebView.getSettings().setSupportZoom(true);
        traceFormWebView.getSettings().setJavaScriptEnabled(true);
        traceFormWebView.getSettings().setUseWideViewPort(true);
        traceFormWebView.requestFocus();
        traceFormWebView.getSettings().setDefaultTextEncodingName("utf-8");
        traceFormWebView.setInitialScale(changeScale);
        traceFormWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        traceFormWebView.getSettings().setUseWideViewPort(true);
        traceFormWebView.getSettings().setLoadWithOverviewMode(true);

        //loading界面
        loadTipLayout = (LinearLayout) findViewById(R.id.layout_load_tip);
        loadPercentTextView = (TextView) findViewById(R.id.txt_web_view_loading);

        traceFormWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        traceFormWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        traceFormWebView.getSettings().setBlockNetworkImage(false);
        traceFormWebView.setWebChromeClient(new TraceWebChromeClient());
        // Exposes this activity to page scripts as window.android; only its @JavascriptInterface
        // methods can be called that way.
        traceFormWebView.addJavascriptInterface(this, "android");
        traceFormWebView.setWebViewClient(new TraceWebViewClient());
        // Tracks whether the page is scrolled to its top or bottom; TraceTouchListener reads this
        // to decide when the outer scroll view may take over a drag.
        traceFormWebView.setOnCustomScroolChangeListener(new webViewScroolChangeListener());
        traceFormWebView.getSettings().setDisplayZoomControls(false);
    }

    private int fromWhere = 0;
    private final int FROM_DOC_CENTER = 9;

    /**
     * Reads the launch extras. listTraceModel is the list row's model, taken from
     * TraceShowList.passToDetailModel, and its concern flag is updated when concern is toggled
     * here.
     */
    private void initData() {
        traceInstanceIndexId = getIntent().getStringExtra("traceInstanceIndexId");
        functionId = getIntent().getStringExtra("functionId");
        concernFlg = getIntent().getBooleanExtra("concernFlg", false);
        waitFlg = getIntent().getIntExtra("waitFlg", 0);
        fromWhere = getIntent().getIntExtra("fromWhere", 0);
        traceState = getIntent().getIntExtra("traceState", 0);
        fromPush = getIntent().getBooleanExtra("fromPush", false);
        listTraceModel = TraceShowList.passToDetailModel;
        setTitleText();

        new GetTraceDetailTask().execute();
    }

    /**
     * 头部title赋值.
     */
    private void setTitleText() {
        // A waitFlg of 0, the default when the extra is absent, matches no case, so the title is
        // left as it was.
        switch (waitFlg) {
            case MY_APPLY_INDEX:
                moduleNameTextView.setText(R.string.traceMyApply);
                break;
            case WAIT_TRACE_INDEX:
                moduleNameTextView.setText(R.string.traceWaitApprove);
                break;
            case ALREADY_TRACE_INDEX:
                moduleNameTextView.setText(R.string.traceAlreadyApprove);
                break;
            case WAIT_READ_INDEX:
                moduleNameTextView.setText(R.string.traceWaitrRead);
                break;
            case MY_UNDERTAKE_INDEX:
                moduleNameTextView.setText(R.string.traceMyUnderTake);
                break;
            default:
                break;
        }
    }

    /**
     * Runs once, from the first onPageFinished, with the stored permission map. The
     * pending-approval and my-apply cases build their panels here, while the already-approved
     * panel is built later from the page's own button list. Opening from the document center hides
     * the title-bar action and the first bottom-menu item.
     */
    private void setButtonShow(HashMap<String, Object> result) {
        if (waitFlg == WAIT_TRACE_INDEX) {//审批
            setTraceWaitButtonShow(result);
        } else if (waitFlg == MY_APPLY_INDEX) {
            setMyTraceApply(result);
        }

        if (attachListView != null) {
            attachListView.setDownloadPathData("Trace", traceInstanceIndexId);
        }
        bottomMenuLayout.setVisibility(View.VISIBLE);
        if (fromWhere == FROM_DOC_CENTER) {
            moduleNameTextView.setText(R.string.traceViewAppPage);
            rightPartTextView.setVisibility(View.INVISIBLE);
            moreMenuReplaceLayout.setVisibility(View.VISIBLE);
            if (mainBottomMenuView != null) {
                mainBottomMenuView.firstLinearLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.left_part_layout://返回
                // The push path resets App.traceMark before starting the list screen itself, since
                // no list activity is waiting for a result.
                if (fromPush) {
                    App.traceMark = 0;
                    Intent intent = new Intent(this, TraceShowList.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.return_back_in, R.anim.return_back_out);
                    finish();
                } else {
                    doBack(REFRESH_FLAG);
                }
                break;
            case R.id.right_part:
                clickAgreeButton();
                break;
            case R.id.webview_full_screen:
                toFullScreenOrInside();
                break;
            case R.id.trace_opinion_edit_text:
                startEditTraceOpinion();
                break;
            // These ids belong to the radio buttons in the disagree dialog; the choice is read
            // later when the confirmation's OK is pressed.
            case R.id.trace_continue:
                processIndex = CONTINUE_INDEX;
                break;
            case R.id.trace_stop:
                processIndex = STOP_INDEX;
                break;
            case R.id.setting_advanced:
                settinigProcessConfirmMethod();
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation before leaving fast path editing for the full (advanced) path editor.
     */
    private void settinigProcessConfirmMethod() {
        SettingConfirmProgressPromptOkCancel settingConfirmProgressPromptOkCancel = new SettingConfirmProgressPromptOkCancel(this);
        settingConfirmProgressPromptOkCancel.show(
                R.string.commonAlert,
                getResources().getString(R.string.traceSureToSelectSeniorProgress));
    }

    /**
     * 设置高级流程点击确定.
     */
    class SettingConfirmProgressPromptOkCancel extends PromptOkCancel {

        public SettingConfirmProgressPromptOkCancel(Context context) {
            super(context);
        }

        @Override
        protected void onOk() {
            advancedSettingProcess();
        }
    }

    /**
     * Acts only while fast editing is on. It sends the current person list to the page, switches
     * the menu label to "check content" and clears the trace's fast flag, so that
     * setTraceWaitButtonShow adds the add-sign, minus-sign and notify items to the rebuilt panel.
     * Finally it asks the server to convert the chart. Null is passed because the permission map
     * is not needed for the rebuild.
     */
    private void advancedSettingProcess() {
        if (fastEditProcessFlg) {
            fastEditProcessFlg = false;
            mainBottomMenuView.withdrawView();
            mainBottomMenuView.setfFastEditProcessFlg(fastEditProcessFlg);
            saveFastQuickFlowChart();
            setBottomButtonText();
            //流程图把高速编辑流程中的原来的流程数据变成之前的流程数据
            trace.setFastUpdatePathFlg(false);
            setTraceWaitButtonShow(null);
            new ConvertFormalFlowChartTask().execute();
        }
    }

    /**
     * Builds a string such as ";B;C;" from the people after the current position, leaving out the
     * trailing add cell. For example, with the current position at 0 and the list [A, B, C, add],
     * the size 4 is greater than 2, so i runs over 1 and 2. When nobody follows the current step,
     * the page receives just ";".
     */
    private void saveFastQuickFlowChart() {
        String personIds = ";";
        int currentPosition = trace.getCurentPosition();
        if (processPersonList != null && !processPersonList.isEmpty() && processPersonList.size() > currentPosition + 2) {
            for (int i = currentPosition + 1; i < processPersonList.size() - 1; i++) {
                SelectionPeopleModel selectionPeopleModel = processPersonList.get(i);
                personIds += selectionPeopleModel.getUserId() + ";";
            }
        }
        traceFormWebView.loadUrl("javascript:saveCurrentQuickFlowChart('" + personIds + "');");
    }

    private boolean showProcessFlg;

    /**
     * Toggles the page between the flow chart and the document content. showProcessFlg records
     * which one is visible, and the menu label names the other one.
     */
    @Override
    public void editProcess() {
        if (!showProcessFlg) {//显示流程
            traceFormWebView.loadUrl("javascript:openChartWindow();");
            showProcessFlg = true;
            mainBottomMenuView.switchProcessAndContent(getResources().getString(R.string.traceCheckDocContent));
        } else {//显示公文
            traceFormWebView.loadUrl("javascript:openContentWindow();");
            showProcessFlg = false;
            mainBottomMenuView.switchProcessAndContent(getResources().getString(R.string.traceEditProcess));
        }
    }

    /**
     * 意见与批示.
     */
    @Override
    public void checkPostscriptAndReply() {
        Intent intent = new Intent();
        intent.putExtra("traceInstanceIndexId", traceInstanceIndexId);
        intent.putExtra("isRevertFlg", trace.isRevertFormFlg());
        intent.putExtra("newPostscript", trace.isAddPostscriptFlg());
        intent.setClass(this, TraceCooperatePostscriptAndReplyActivity.class);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.base_slide_bottom_in, R.anim.base_slide_remain);
    }

    private boolean fullScreenFlg;
    private LinearLayout loadTipLayout;
    private TextView loadPercentTextView;

    /**
     * 全屏 OR 内部.
     */
    private void toFullScreenOrInside() {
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
     * 开始编辑意见.
     */
    private void startEditTraceOpinion() {
        Intent intent = new Intent(this, TraceNewMemoActivity.class);
        intent.putExtra("title", getResources().getString(R.string.traceAddMemo));
        intent.putExtra("content", memo);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 点击同意按钮.
     */
    private void clickAgreeButton() {
        moreOperationFlg = false;
        hideSoftInputFromWindow();
        traceFormWebView.loadUrl("javascript:getFormDataForCoorapte()");
        getTableDataSuccessedFlg = false;
        timerHandler.sendEmptyMessageDelayed(TRACE_DOING, 3000);
    }

    /**
     * Raw form table strings supplied by the page and sent unchanged with every save, cancel and
     * approve call. The two flags are volatile because the bridge thread writes them while
     * DealWithTableDataTask polls them on a background thread.
     */
    private String mainTableData = "";
    private String listTableData = "";
    private volatile boolean mainDataFlg, listDataFlg;

    /**
     * 表单Main表数据.
     *
     * @param ntableData ntableData
     */
    @JavascriptInterface
    public void getMainTableData(String ntableData) {
        this.mainTableData = ntableData;
        mainDataFlg = true;
    }

    /**
     * 表单List表数据.
     *
     * @param listTableData listTableData
     */
    @JavascriptInterface
    public void getListTableData(String listTableData) {
        this.listTableData = listTableData;
        listDataFlg = true;
    }

    /**
     * Ignores the message code and only checks getTableDataSuccessedFlg at the moment the delayed
     * message arrives.
     */
    private class TimerHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        public TimerHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (!getTableDataSuccessedFlg) {
                Toast.makeText(TraceCooperateDetailActivity.this, R.string.traceOperateErr, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs on the Timer's own thread 100 ms after the opinion dialog is shown and asks the input
     * method to show the keyboard for the opinion field.
     */
    class DelayTime extends TimerTask {

        @Override
        public void run() {
            //弹出输入法软键盘
            InputMethodManager inputManager =
                    (InputMethodManager) postscriptEditText.getContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(postscriptEditText, 0);
        }
    }

    /**
     * Loops on a background thread until both table callbacks have arrived. It then, on the UI
     * thread, marks the data as collected and either continues the selected panel action or opens
     * the agree opinion dialog.
     */
    private class DealWithTableDataTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            while (!mainDataFlg || !listDataFlg) {//一直进行等待页面取到表单中的数据
                //do nothing
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            getTableDataSuccessedFlg = true;
            if (moreOperationFlg) {//moreOperationFlg为更多操作界面调用的变量，默认是false
                expatchMoreOperation();
            } else {
                editPostscript(STATE_AGREE);
            }
        }
    }

    /**
     * Both flags are cleared before the scripts are injected, so values from an earlier round
     * cannot end the wait too early. Each script reads a hidden form element and hands its value
     * back through the bridge.
     */
    private void getTableData() {
        mainDataFlg = false;
        listDataFlg = false;
        //调用表单的js
        traceFormWebView.loadUrl("javascript:window.android.getMainTableData(document.getElementById('mainTableData').value);");
        traceFormWebView.loadUrl("javascript:window.android.getListTableData(document.getElementById('listTableData').value);");
        new DealWithTableDataTask().execute();
    }

    /**
     * 表单调用流程.
     */
    @JavascriptInterface
    public void getWindowButtonFlg(final String buttons) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTraceApproval(buttons);
            }
        });
    }

    private boolean moreOperationFlg;
    private boolean isListRefreshFlg;

    /**
     * 改变页面上的action命令,进行同意和不同意操作.
     */
    private void expatchMoreOperation() {
        moreOperationFlg = false;
        // Titles are matched against string resources. Save goes straight to confirmation
        // without asking for an opinion.
        if (mainBottomModel.getTitle().equals(getResources().getString(R.string.traceAgree))) {
            editPostscript(STATE_AGREE);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (mainBottomModel.getTitle().equals(getResources().getString(R.string.traceDisagree))) {
            editPostscript(STATE_DISAGREE);
        } else if (mainBottomModel.getTitle().equals(getResources().getString(R.string.traceSave))) {
            clickBtn(STATE_SAVE, R.string.traceSave);
        }
    }

    /**
     * 弹出窗口，进行编辑流程意见.
     *
     * @param state state
     */
    private void editPostscript(final int state) {
        if (fastEditProcessFlg) {
            saveFastQuickFlowChart();
            if (!showProcessFlg) {
                traceFormWebView.loadUrl("javascript:openContentWindow();");
            }
        }
        RelativeLayout renameLayout = (RelativeLayout) View.inflate(this, R.layout.trace_cooperate_mind_dialog, null);
        postscriptEditText = (EditText) renameLayout.findViewById(R.id.tracemind_dialog_text);
        //用AlertDialog弹出窗口
        postscriptDialog = new AlertDialog.Builder(this);
        postscriptDialog.setTitle(R.string.traceOpinion)
                .setView(renameLayout)
                .setPositiveButton(getResources().getString(R.string.commonSure),
                        new EditTraceMindOnClickListener(state))
                .setNegativeButton(getResources().getString(R.string.commonCancel), null)
                .show();

        postscriptEditText.setFocusable(true);
        postscriptEditText.setFocusableInTouchMode(true);
        postscriptEditText.requestFocus();
        if (state == STATE_DISAGREE) {
            processIndex = CONTINUE_INDEX;
            LinearLayout layout = (LinearLayout) renameLayout.findViewById(R.id.trace_process);
            layout.setVisibility(View.VISIBLE);
            RadioButton continueButton = (RadioButton) renameLayout.findViewById(R.id.trace_continue);
            continueButton.setOnClickListener(this);
            RadioButton stopButton = (RadioButton) renameLayout.findViewById(R.id.trace_stop);
            stopButton.setOnClickListener(this);
        }
        //延迟弹出软键盘
        if (keyboardTimer != null) {
            keyboardTimer.cancel();
        }
        keyboardTimer = new Timer();
        keyboardTimer.schedule(new DelayTime(), 100);
    }

    /**
     * 与服务器有数据交互的返回.
     *
     * @param returnFlag returnFlag
     */
    private void doBack(String returnFlag) {
        Intent intent = new Intent();
        intent.putExtra("returnFlag", returnFlag);
        if (isListRefreshFlg) {
            intent.putExtra("checkMsgFlg", true);
        }
        if (trace != null) {
            if (!concernFlg) {
                intent.putExtra("cancelConcernFlg", true);
            }
        }
        intent.putExtra("isListRefreshFlg", isListRefreshFlg);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (attachFileModelList != null && !attachFileModelList.isEmpty()) {
            new DeleteCatcheFileTask(attachFileModelList).execute();
        }
    }

    @Override
    public void onBackPressed() {
        if (fullScreenFlg) {
            fullScreenFlg = false;
            fullScreenLayout.removeView(webviewLayout);
            fullScreenLayout.setVisibility(View.GONE);
            insideLayout.addView(webviewLayout);
            fullScreenTextview.setBackgroundResource(R.drawable.full_screen);
        } else if (fromPush) {
            App.traceMark = 0;
            Intent intent = new Intent(this, TraceShowList.class);
            startActivity(intent);
            overridePendingTransition(R.anim.return_back_in, R.anim.return_back_out);
            finish();
        } else {
            doBack(REFRESH_FLAG);
        }
    }

    @Override
    public void backToLastActivity() {
        super.backToLastActivity();
        doBack(REFRESH_FLAG);
    }

    /**
     * 获取传递过来的数据.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null
                && !"SelectionActivity".equals(data.getExtras().getString("activityType"))) {
            if ("NewContentActivity".equals(data.getExtras().getString("activityType"))) {
                memo = data.getStringExtra("content");
                if (memo != null && !memo.equals("")) {
                    traceOpinionLayout.setVisibility(View.VISIBLE);
                    traceOpinionEditText.setText(memo);
                } else {
                    memo = "";
                    traceOpinionLayout.setVisibility(View.GONE);
                }
                traceMind = memo;
            }
            if ("TraceBackStep".equals(data.getExtras().getString("activityType"))) {
                String backId = data.getStringExtra("backId");
                String backType = data.getStringExtra("backType");
                new BackStepTask().execute(backId, backType);
            } else if ("TraceAddTagCommon".equals(data.getExtras().getString("activityType"))) {
                String actionStyle = data.getStringExtra("mSelectedNodeMethod");
                String lineStyle = data.getStringExtra("mSelectedProcessMode");
                String userStr = data.getStringExtra("addUserIdList");
                // Normalizes the ids to the ";a;b;" form the page expects: "a;b;" becomes ";a;b;",
                // and "a;b" becomes ";a;b;".
                if (userStr.endsWith(";")) {
                    userStr = ";" + userStr;
                } else {
                    userStr = ";" + userStr + ";";
                }
                traceFormWebView.loadUrl("javascript:saveAddPoint('" + actionStyle + "','" + lineStyle + "','" + userStr + "');");
                setBottomButtonText();
            } else if ("TraceHandout".equals(data.getExtras().getString("activityType"))) {
                // 分发的返回结果不做处理
            } else if ("TraceMinusTag".equals(data.getExtras().getString("activityType"))) {
                String nodeIdStr = data.getStringExtra("selectedSteps");
                traceFormWebView.loadUrl("javascript:saveSubChart('" + nodeIdStr + "');");
                setBottomButtonText();
            } else if ("TraceAddInfo".equals(data.getExtras().getString("activityType"))) {
                String lineStyle = data.getStringExtra("mSelectedProcessMode");
                String userStr = data.getStringExtra("addUserIdList");
                // Unlike the add-tag branch, only a leading ";" is added here, and the line style
                // comes straight from the result.
                traceFormWebView.loadUrl("javascript:saveChartWindow('" + lineStyle + "',';" + userStr + "');");
                setBottomButtonText();
            } else if ("TraceCooperateCounterSign".equals(data.getExtras().getString("activityType"))) {
                String userStr = data.getStringExtra("addUserIdList");
                // Countersign uses the same page function as notify, with a fixed line-style
                // argument.
                traceFormWebView.loadUrl("javascript:saveChartWindow('3',';" + userStr + "');");
                setBottomButtonText();
            }
        }

    }

    /**
     * Records that the chart is now visible, so the next editProcess call switches back to the
     * content.
     */
    private void setBottomButtonText() {
        showProcessFlg = true;
        mainBottomMenuView.switchProcessAndContent(getResources().getString(R.string.traceCheckDocContent));
    }

    /**
     * Selects the action by comparing the item's title with rightButtonText and then with string
     * resources, and the first match wins. In pending approval, rightButtonText is the agree text,
     * so an agree chosen from the panel reaches clickAgreeButton and its flag reset. Disagree and
     * save go through moreOperateLoadJs and keep moreOperationFlg true, so expatchMoreOperation
     * handles them once the data arrives.
     */
    @Override
    public void moreOperation(MainBottomModel mainBottomModel) {
        mainBottomMenuView.withdrawView();
        hideSoftInputFromWindow();
        this.mainBottomModel = mainBottomModel;
        // Set before dispatch so the data-collection chain knows the action came from the panel;
        // clickAgreeButton clears it again.
        moreOperationFlg = true;
        if (mainBottomModel.getTitle().equals(rightButtonText)) {
            clickAgreeButton();
        } else if (mainBottomModel.getTitle().equals(
                getResources().getString(R.string.traceApproveRecord))) {
            startApproveRecordActivity();
        } else if (mainBottomModel.getTitle().equals(
                getResources().getString(R.string.traceCheckDocContent))) {
            // The content download needs a document file on the trace; without one only a toast is
            // shown.
            if (trace.getDocFile() == null) {
                CommToast.show(this, R.string.traceNoTraceContent);
            } else {
                String downLoadSavePath = Util.getDownLoadSavePath("Trace", traceInstanceIndexId, "traceContent");
                new DownloadTraceContent(this, trace.getDocFile(), traceInstanceIndexId, downLoadSavePath, getTraceManager());
            }
        } else if (mainBottomModel.getTitle().equals(
                getResources().getString(R.string.traceAddMemo))) {
            startEditTraceOpinion();
        } else if (mainBottomModel.getTitle().equals(
                getResources().getString(R.string.traceRemind))) {
            new TraceDoSendMsgTask().execute();
        } else if (mainBottomModel.getTitle().equals(
                getResources().getString(R.string.traceRetreat))) {
            // The retreat request goes to the page. The flag makes the page's following plain
            // alert close this screen once it is acknowledged.
            clickBackFlg = true;
            traceFormWebView.loadUrl("javascript:submitButton('BACK');");
        } else if (mainBottomModel.getTitle().equals(
                getResources().getString(R.string.traceCancelApply))) {
            new CancelStepTask().execute();
        } else if (mainBottomModel.getTitle().equals(
                getResources().getString(R.string.traceReadRecord))) {
            Intent intent = new Intent(this, TraceUnderTakeInfoListActivity.class);
            intent.putExtra("traceInstanceIndexId", traceInstanceIndexId);
            intent.putExtra("checkType", READ_RECORD_INDEX);
            startActivity(intent);
        } else if (mainBottomModel.getTitle().equals(
                getResources().getString(R.string.traceUnderTakeInfo))) {
            Intent intent = new Intent(this, TraceUnderTakeInfoListActivity.class);
            intent.putExtra("traceInstanceIndexId", traceInstanceIndexId);
            intent.putExtra("checkType", UNDER_TAKE_INFO_INDEX);
            startActivity(intent);
        } else if (mainBottomModel.getTitle().equals(getResources().getString(R.string.traceAgree))) {
            moreOperateLoadJs();
        } else if (mainBottomModel.getTitle().equals(getResources().getString(R.string.traceBack))) {
            Intent intent = new Intent();
            intent.putExtra("traceInstanceIndexId", traceInstanceIndexId);
            intent.setClass(this, TraceCooperateBackStepCommonActivity.class);
            startActivityForResult(intent, requestCode);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (mainBottomModel.getTitle().equals(getResources().getString(R.string.traceDisagree))) {
            moreOperateLoadJs();
        } else if (mainBottomModel.getTitle().equals(getResources().getString(R.string.traceSave))) {
            moreOperateLoadJs();
        } else if (mainBottomModel.getTitle().equals(getResources().getString(R.string.traceAddTag))) {
            Intent intent = new Intent(this, TraceCooperateAddTagActivity.class);
            startActivityForResult(intent, requestCode);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (mainBottomModel.getTitle().equals(getResources().getString(R.string.traceRevert))) {
            Intent intent = new Intent(this, TraceCooperateRevertActivity.class);
            intent.putExtra("traceInstanceIndexId", traceInstanceIndexId);
            String jsonAry = Util.getFileJSONArrayString(attachFileModelList);
            intent.putExtra("attachmentAry", jsonAry);
            startActivityForResult(intent, requestCode);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (mainBottomModel.getTitle().equals(getResources().getString(R.string.traceCooperateNotify))) {
            Intent intent = new Intent(this, TraceCooperateAddInfoActivity.class);
            intent.putExtra("traceInstanceIndexId", traceInstanceIndexId);
            startActivityForResult(intent, requestCode);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        } else if (mainBottomModel.getTitle().equals(getResources().getString(R.string.traceCooperateCounterSign))) {
            Intent intent = new Intent(this, TraceCooperateCounterSignActivity.class);
            intent.putExtra("traceInstanceIndexId", traceInstanceIndexId);
            startActivityForResult(intent, requestCode);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        } else if (mainBottomModel.getTitle().equals(getResources().getString(R.string.traceCooperateMinusSign))) {
            traceFormWebView.loadUrl("javascript:subPoint();");
        }
    }

    /**
     * Does the same as clickAgreeButton but leaves moreOperationFlg set; moreOperation has already
     * hidden the keyboard.
     */
    private void moreOperateLoadJs() {
        traceFormWebView.loadUrl("javascript:getFormDataForCoorapte()");
        getTableDataSuccessedFlg = false;
        timerHandler.sendEmptyMessageDelayed(TRACE_DOING, 3000);
    }

    /**
     * The attachment flag is "1" when the trace has attachments and "0" otherwise. App.traceMark
     * values 2 and 1 select the receive-doc and send-doc keys; any other value selects the trace
     * keys.
     */
    public void setAttention(MainBottomModel mainBottomModel) {
        String attachflg = "0";
        if (trace.getAttachments() != null && !trace.getAttachments().isEmpty()) {
            attachflg = "1";
        }
        if (App.traceMark == 2) {
            new SetAttentionTask("getTraceTitle", traceInstanceIndexId, "HiDbTraceInstanceIndex", waitFlg + "", "", attachflg).execute(functionId, "receiveDoc", "receiveDocCenter");
        } else if (App.traceMark == 1) {
            new SetAttentionTask("getTraceTitle", traceInstanceIndexId, "HiDbTraceInstanceIndex", waitFlg + "", "", attachflg).execute(functionId, "sendDoc", "sendDocCenter");
        } else {
            new SetAttentionTask("getTraceTitle", traceInstanceIndexId, "HiDbTraceInstanceIndex", waitFlg + "", "", attachflg).execute(functionId, "trace", "traceCenter");
        }
    }

    public void cancelAttention(MainBottomModel mainBottomModel) {
        new CancelAttentionTask(traceInstanceIndexId).execute();
    }

    /**
     * After the base class has recorded the concern, the chosen panel item is renamed to "cancel
     * concern" and the pager is refreshed. This needs mainBottomModel, which moreOperation sets
     * when a panel item is chosen.
     */
    @Override
    public void setAttentionParent() {
        super.setAttentionParent();
        concernFlg = true;
        this.mainBottomModel.setTitle(getResources().getString(R.string.commonCancelConcern));
        moreOperateViewForTrace.viewPager.getAdapter().notifyDataSetChanged();
        if (listTraceModel != null) {
            listTraceModel.setConcernFlg(true);
        }
    }

    @Override
    public void cancelAttentionParent() {
        super.cancelAttentionParent();
        concernFlg = false;
        this.mainBottomModel.setTitle(getResources().getString(R.string.commonConcern));
        moreOperateViewForTrace.viewPager.getAdapter().notifyDataSetChanged();
        if (listTraceModel != null) {
            listTraceModel.setConcernFlg(false);
        }
    }

    /**
     * 跳转会签/协办审批记录页面.
     */
    private void startApproveRecordActivity() {
        Intent intent = new Intent(this, TraceHistoryRecordActivity.class);
        intent.putExtra("traceInstanceIndexId", traceInstanceIndexId);
        startActivity(intent);
    }

    /**
     * Every child screen started through this method gets the fade transition, including those
     * whose callers set their own.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * The panel's buttons go through the same confirmation path as the dialog buttons.
     */
    @Override
    public void buttonOnClick(int state, int showMsgId) {
        clickBtn(state, showMsgId);
    }

    /**
     * Sends the opinion and both table strings with the cancel request. A non-null result counts
     * as success and returns to a refreshed list; a null result leaves the screen open without a
     * message.
     */
    private class CancelStepTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return getTraceManager().cancelStepForCoord(traceInstanceIndexId, traceMind, mainTableData, listTableData);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                CommToast.show(TraceCooperateDetailActivity.this, R.string.traceCancelApplySuccessed);
                isListRefreshFlg = true;
                doBack(REFRESH_FLAG);
            }
        }
    }

    /**
     * Sends a reminder for this instance; the confirmation toast appears only when the server
     * returns a non-null result.
     */
    private class TraceDoSendMsgTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            return getTraceManager().traceDoSendMsg(traceInstanceIndexId, "");
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                CommToast.show(TraceCooperateDetailActivity.this, R.string.traceRemindInfoHasSend);
            }
        }

    }

    /**
     * 退回.
     */
    private class BackStepTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return getTraceManager().backStepForCoord(traceInstanceIndexId, params[0], params[1], traceMind, "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                CommToast.show(TraceCooperateDetailActivity.this, result);
                isListRefreshFlg = true;
                doBack(REFRESH_FLAG);
            }
        }
    }

    /**
     * 高级流程设置后转换为正式流程图.
     */
    private class ConvertFormalFlowChartTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            return getTraceManager().convertFormalFlowChart(traceInstanceIndexId, "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * 附件上传完的回调.
     */
    @Override
    public void afterUploadImageOrAudio(List<AttachFileModel> files) {
        if (files != null && !files.isEmpty()) {
            attachListView.addFilesUpload(files);
        }
        if (attachFileModelList.size() > 0) {
            attachmentLinearLayout.setVisibility(View.VISIBLE);
            executeScrollDown();
        }
    }

    /**
     * Posting defers the scroll until the new attachment rows have been laid out, so the scroll
     * reaches the real bottom.
     */
    private void executeScrollDown() {
        new Handler().post(new ExecuteScrollDownRunnable());
    }

    class ExecuteScrollDownRunnable implements Runnable {
        @Override
        public void run() {
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }

    @Override
    public void fuctionOnClickDetail(String tag) {

    }

    @Override
    protected void getExListEditContent(Intent data) {
        selectionIdStr = "";
        selectionNameStr = "";
        selectionIdStr = data.getStringExtra("selectionIdStr");
        selectionNameStr = data.getStringExtra("selectionNameStr");
        dealProcessPerson();
    }

    private String selectionIdStr;
    private String selectionNameStr = "";

    /**
     * Moves the add cell to the end again after appending the chosen people, pairing names and ids
     * by index and looking up each person's photo by id. For example, ids ";u1;u2" and names
     * ";A;B" lose their leading ";" and give the entries (A,u1) and (B,u2). The id string must
     * split into at least as many parts as the name string.
     */
    private void dealProcessPerson() {
        if (processPersonList.contains(addSelectionPeopleModel)) {
            processPersonList.remove(addSelectionPeopleModel);
        }
        if (!"".equals(selectionIdStr) && !"".equals(selectionIdStr) && !";".equals(selectionIdStr)) {
            if (selectionIdStr.startsWith(";")) {
                selectionIdStr = selectionIdStr.substring(1);
            }
            if (selectionNameStr.startsWith(";")) {
                selectionNameStr = selectionNameStr.substring(1);
            }
            String[] nameStr = selectionNameStr.split(";");
            String[] idStr = selectionIdStr.split(";");
            for (int i = 0; i < nameStr.length; i++) {
                SelectionPeopleModel sp = new SelectionPeopleModel(nameStr[i], idStr[i]);
                sp.setPhotoUrl(getTraceManager().exeGetContactInfo(idStr[i]).get("imagePath"));
                processPersonList.add(sp);
            }
        }
        processPersonList.add(addSelectionPeopleModel);
        traceProcessGridViewAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the attachment area once the last attachment has been removed.
     */
    @Override
    public void afterRemove() {
        if (attachFileModelList == null || attachFileModelList.size() == 0) {
            attachmentLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * On OK, save calls saveTrace, and disagree with continue selected is sent as
     * STATE_DISAGREE_CONTINUE. Every other state is sent as it is. For example, disagree with stop
     * selected has processIndex 1, so saveTraceMind(STATE_DISAGREE) runs.
     */
    class CustomPromptOkCancel extends PromptOkCancel {
        int state;

        public CustomPromptOkCancel(Context context, int state) {
            super(context);
            this.state = state;
        }

        @Override
        protected void onOk() {
            if (state == STATE_SAVE) {
                saveTrace();
            } else if (state == STATE_DISAGREE && processIndex == CONTINUE_INDEX) {
                saveTraceMind(STATE_DISAGREE_CONTINUE);
            } else {//否决,同意
                saveTraceMind(state);
            }
        }
    }

    private int traceState;

    /**
     * The prompt text is the "sure to do this" string followed by the action label, given either
     * as a resource id or, in the overload below, as literal text.
     */
    private void clickBtn(int state, int showMsgId) {
        CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(this, state);
        customPromptOkCancel.show(
                R.string.commonAlert,
                getResources().getString(R.string.commmonSureToDoThis) + getResources().getString(showMsgId));
    }

    private void clickBtn(int state, String showMsg) {
        CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(this, state);
        customPromptOkCancel.show(
                R.string.commonAlert,
                getResources().getString(R.string.commmonSureToDoThis) + showMsg);
    }

    /**
     * 保存公文.
     */
    private void saveTrace() {
        TraceSaveSpinnerProgressTask traceSpinnerProgressTask = new TraceSaveSpinnerProgressTask(
                TraceCooperateDetailActivity.this,
                R.string.commonWait,
                R.string.commonWait);

        traceSpinnerProgressTask.execute();
    }

    /**
     * 保存公文的任务.
     */
    class TraceSaveSpinnerProgressTask extends SpinnerProgressTask<Void, String> {

        public TraceSaveSpinnerProgressTask(Context context, int message, int title) {
            super(context, message, title);
        }

        @Override
        protected String doInBackground(Void... params) {
            String jsonAry = Util.getFileJSONArrayString(attachFileModelList);
            return getTraceManager().saveTraceForCoord(traceInstanceIndexId, traceMind, jsonAry, mainTableData, listTableData, "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                CommToast.show(TraceCooperateDetailActivity.this, R.string.traceOperateErr);
            } else {
                if ("OK".equals(result)) {
                    CommToast.show(TraceCooperateDetailActivity.this, getResources().getString(R.string.traceApprovallistSaveSuccess));
                    isListRefreshFlg = true;
                    doBack(REFRESH_FLAG);
                }
            }
        }

    }

    /**
     * state must be assigned before execute, as saveTraceMind does, because doInBackground sends
     * it. The server's message is always shown, and the screen closes only when the result carries
     * no error flag.
     */
    class TraceSpinnerProgressTask extends SpinnerProgressTask<Void, TraceResultModel> {
        int state;
        String returnStr = null;

        public TraceSpinnerProgressTask(Context context, int message, int title) {
            super(context, message, title);
        }

        @Override
        protected TraceResultModel doInBackground(Void... params) {
            String jsonAry = Util.getFileJSONArrayString(attachFileModelList);
            return getTraceManager().saveTraceMindForCoord(traceInstanceIndexId, "" + state, traceMind, jsonAry, mainTableData, listTableData, "");
        }

        @Override
        protected void onPostExecute(TraceResultModel result) {
            super.onPostExecute(result);
            if (result == null) {
                CommToast.show(TraceCooperateDetailActivity.this, R.string.traceOperateErr);
            } else {
                CommToast.show(TraceCooperateDetailActivity.this, result.getResultInfo());
                if (!result.isErrorFlag()) {
                    isListRefreshFlg = true;
                    doBack(REFRESH_FLAG);
                }
            }
        }

    }

    private void saveTraceMind(int state) {

        TraceSpinnerProgressTask traceSpinnerProgressTask = new TraceSpinnerProgressTask(
                TraceCooperateDetailActivity.this,
                R.string.commonWait,
                R.string.commonWait);
        traceSpinnerProgressTask.state = state;
        traceSpinnerProgressTask.execute();
    }

    /**
     *  待审批.
     */
    private void setTraceWaitButtonShow(HashMap<String, Object> dataMap) {
        moreList = new ArrayList<MainBottomModel>();

        String agreeStr = getResources().getString(R.string.traceAgree);
        MainBottomModel mainBottomModel = new MainBottomModel(agreeStr, R.drawable.trace_agree);
        moreList.add(mainBottomModel);
        rightButtonText = agreeStr;
        // Agree is also placed in the title bar, and rightButtonText lets moreOperation route the
        // panel's agree through clickAgreeButton.
        rightPartTextView.setText(agreeStr);
        rightPartTextView.setOnClickListener(this);
        rightPartTextView.setVisibility(View.VISIBLE);

        String disagreeText = "";//不同意按钮文字
        if (dataMap != null) {
            disagreeText = (String) dataMap.get("noButtonShow");
        }
        if (trace.isDisagreeFlg()) {
            if (disagreeText == null || "".equals(disagreeText.trim())) {
                disagreeText = getString(R.string.traceDisagree);
            }
            // The item's title is the disagree resource string, which moreOperation and
            // expatchMoreOperation compare titles against.
            mainBottomModel = new MainBottomModel(getResources().getString(R.string.traceDisagree), R.drawable.trace_trace_disagree);
            moreList.add(mainBottomModel);
        }
        if (trace.isLastStepFlg()) {
            mainBottomModel = new MainBottomModel(getResources().getString(R.string.traceBack), R.drawable.trace_refund);
            moreList.add(mainBottomModel);
        }
        if (trace.getDocFlag()) {
            mainBottomModel = new MainBottomModel(getResources().getString(R.string.traceCheckDocContent),
                    R.drawable.trace_detail_view_body);
            moreList.add(mainBottomModel);
        }
        mainBottomModel = new MainBottomModel(getResources().getString(R.string.traceApproveRecord),
                R.drawable.trace_detail_view_history);
        moreList.add(mainBottomModel);

        if (trace.isUploadFlg()) {
            attachmentMenuLayout.setVisibility(View.VISIBLE);
            attachmentReplaceLayout.setVisibility(View.GONE);
        }
        if (trace.isUpdatePathFlg() && !trace.isFastUpdatePathFlg()) {
            mainBottomModel = new MainBottomModel(getResources().getString(R.string.traceAddTag),
                    R.drawable.trace_sign_before);
            moreList.add(mainBottomModel);
            mainBottomModel = new MainBottomModel(getResources().getString(R.string.traceCooperateMinusSign),
                    R.drawable.trace_minus_sign);
            moreList.add(mainBottomModel);
            mainBottomModel = new MainBottomModel(getResources().getString(R.string.traceCooperateNotify),
                    R.drawable.trace_nodify);
            moreList.add(mainBottomModel);
        }
        if (trace.isRevertFlg()) {
            mainBottomModel = new MainBottomModel(getResources().getString(R.string.traceRevert),
                    R.drawable.trace_revert);
            moreList.add(mainBottomModel);
        }

        // The same list object is cleared and refilled, and it is the one passed to AttachListView
        // and MoreOperateViewForTrace below. Attachments come from the free-step setting's JSON
        // when that setting exists, otherwise from the trace.
        attachFileModelList.clear();
        if (mFreeStepSetting != null) {
            if (mFreeStepSetting.getAttachFiles() != null) {
                attachFileModelList.addAll(Util.getFileListByJSONStr(mFreeStepSetting.getAttachFiles()));
            }
        } else {
            if (trace.getAttachments() != null) {
                attachFileModelList.addAll(trace.getAttachments());
            }
            if (attachFileModelList != null && !attachFileModelList.isEmpty()) {
                attachmentLinearLayout.setVisibility(View.VISIBLE);
                attachmentDetailLayout.setVisibility(View.VISIBLE);
            }
        }
        if (fromWhere != FROM_DOC_CENTER) {
            attachListView = new AttachListView(this, attachFileModelList, true, true, attachmentDetailLayout, false);
            attachListView.setAttachInterface(this);
        } else {
            attachListView = new AttachListView(this, attachFileModelList, false, true, attachmentDetailLayout, false);
            attachmentMenuLayout.setVisibility(View.GONE);
            moreList.clear();
        }

        // Runs before the panel is built so that fast-edit mode is already set on the bottom menu.
        showFastEditProcess();
        // No panel object is created for an empty list, as in the document-center case where
        // moreList was just cleared.
        if (moreList.size() > 0) {
            moreOperateViewForTrace = new MoreOperateViewForTrace(this, moreList, traceInstanceIndexId,
                    attachFileModelList, mainBottomMenuView);
            moreOperateViewForTrace.setCloseOnClickInterface(this);
            moreOperateViewForTrace.setButtonOnClickInterface(this);
            moreOperateViewForTrace.setMoreOperationDispatchInterface(this);
        }
    }

    List<SelectionPeopleModel> processPersonList = new ArrayList<SelectionPeopleModel>();

    /**
     * Enabled only when the trace allows path updates, fast updating is on and the version map
     * enables the feature. The id string is split after its leading ";" is removed, and the loop
     * starts at index 1. For example, ";a;b;c;" gives ["a","b","c"], because Java's split drops
     * trailing empty parts, so only b and c are added, followed by the add cell.
     */
    private void showFastEditProcess() {
        if (trace.isUpdatePathFlg()) {
            if (trace.isFastUpdatePathFlg()) {
                if (App.versionControlMap.get(FAST_EDIT_PROCESS_INDEX) != null && App.versionControlMap.get(FAST_EDIT_PROCESS_INDEX)) {
                    fastEditProcessFlg = true;
                    mainBottomMenuView.setfFastEditProcessFlg(fastEditProcessFlg);
                    String personIds = trace.getFastUpdatePathPersonIds();
                    if (personIds != null && !personIds.equals("") && !personIds.equals(";")) {
                        if (processPersonList.contains(addSelectionPeopleModel)) {
                            processPersonList.remove(addSelectionPeopleModel);
                        }
                        if (personIds.startsWith(";")) {
                            personIds = personIds.substring(1);
                        }
                        String[] idStr = personIds.split(";");
                        for (int i = 1; i < idStr.length; i++) {
                            SelectionPeopleModel sp = new SelectionPeopleModel();
                            Map<String, String> contactMap = getTraceManager().exeGetContactInfo(idStr[i]);
                            sp.setUserId(idStr[i]);
                            sp.setUserName(contactMap.get("name"));
                            sp.setPhotoUrl(contactMap.get("imagePath"));
                            processPersonList.add(sp);
                        }
                        processPersonList.add(addSelectionPeopleModel);
                        traceProcessGridViewAdapter.setCurentPosition(trace.getCurentPosition());
                        traceProcessGridViewAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    private TraceModel listTraceModel;
    private boolean concernFlg;
    private int waitFlg; //列表类型，取值见各 *_INDEX 常量
    /**
     * Released by setTraceApproval and by finish; SetDataAfterJsTask's background loop waits on
     * it.
     */
    private volatile boolean getButtonFinishedFlg;

    /**
     * Created lazily. The method is synchronized because both background tasks and UI code call
     * it, so only one manager is ever created.
     */
    public synchronized TraceManager getTraceManager() {
        if (traceManager == null) {
            traceManager = new TraceManager(this);
        }
        return traceManager;
    }

    /**
     * 已审批公文按表单返回的权限设置按钮.
     *
     * @param result result
     */
    private void setTraceApproval(String result) {
        moreList = new ArrayList<MainBottomModel>();
        MainBottomModel mainBottomModel = null;
        String[] buttonList = result.split(";");
        for (String buttomStr : buttonList) {
            if (buttomStr.equals("HANDOUT")) {
                trace.setHandOutFlg(true);
                rightButtonText = getResources().getString(R.string.traceHandoutButton);
                mainBottomModel = new MainBottomModel(rightButtonText, R.drawable.trace_agree);
                moreList.add(mainBottomModel);
            } else if (buttomStr.equals("BACK")) {
                mainBottomModel = new MainBottomModel(getResources().getString(R.string.traceRetreat),
                        R.drawable.trace_withdrawal);
                moreList.add(mainBottomModel);
            }
        }

        mainBottomModel = new MainBottomModel(getResources().getString(R.string.traceApproveRecord),
                R.drawable.trace_detail_view_history);
        moreList.add(mainBottomModel);
        if (trace.isShowReadViewFlg()) {
            mainBottomModel = new MainBottomModel(getResources().getString(R.string.traceReadRecord),
                    R.drawable.trace_read_info);
            moreList.add(mainBottomModel);
        }

        attachFileModelList.clear();
        if (trace.getAttachments() != null) {
            attachFileModelList.addAll(trace.getAttachments());
        }
        if (attachFileModelList != null && !attachFileModelList.isEmpty() && !App.SERVER_FLG.equals(App.SERVER_7)) {
            attachmentLinearLayout.setVisibility(View.VISIBLE);
            attachmentDetailLayout.setVisibility(View.VISIBLE);
        }
        attachListView = new AttachListView(this, attachFileModelList, false, true, attachmentDetailLayout, false);
        if (moreList.size() > 0) {
            if (!App.SERVER_FLG.equals(App.SERVER_7)) {
            }
            moreOperateViewForTrace = new MoreOperateViewForTrace(this, moreList, traceInstanceIndexId,
                    attachFileModelList, mainBottomMenuView);
            moreOperateViewForTrace.setCloseOnClickInterface(this);
            moreOperateViewForTrace.setButtonOnClickInterface(this);
            moreOperateViewForTrace.setMoreOperationDispatchInterface(this);
        }
        // This must come last: it ends SetDataAfterJsTask's wait, which then shows the title-bar
        // button from rightButtonText.
        getButtonFinishedFlg = true;
    }

    /**
     * 我申请的.
     *
     * @param result 按钮提示
     */
    private void setMyTraceApply(HashMap<String, Object> result) {
        MainBottomModel mainBottomModel;
        moreList = new ArrayList<MainBottomModel>();
        mainBottomModel = new MainBottomModel(getResources().getString(R.string.traceApproveRecord),
                R.drawable.trace_detail_view_history);
        moreList.add(mainBottomModel);

        if (trace.isCancelFlg()) {
            mainBottomModel = new MainBottomModel(getResources().getString(R.string.traceCancelApply),
                    R.drawable.trace_revoke);
            moreList.add(mainBottomModel);
        }

        if (traceState == TRACE_DOING) {
            mainBottomModel = new MainBottomModel(getResources().getString(R.string.traceRemind),
                    R.drawable.trace_remind);
            moreList.add(mainBottomModel);
        }

        attachFileModelList.clear();
        if (trace.getAttachments() != null) {
            attachFileModelList.addAll(trace.getAttachments());
        }
        if (attachFileModelList != null && !attachFileModelList.isEmpty()) {
            new DeleteCatcheFileTask(attachFileModelList).execute();
            attachmentLinearLayout.setVisibility(View.VISIBLE);
            attachmentDetailLayout.setVisibility(View.VISIBLE);
        }
        attachListView = new AttachListView(this, attachFileModelList, false, true, attachmentDetailLayout, false);

        if (moreList.size() > 0) {
            moreOperateViewForTrace = new MoreOperateViewForTrace(this, moreList, traceInstanceIndexId,
                    attachFileModelList, mainBottomMenuView);
            moreOperateViewForTrace.setCloseOnClickInterface(this);
            moreOperateViewForTrace.setButtonOnClickInterface(this);
            moreOperateViewForTrace.setMoreOperationDispatchInterface(this);
        }

    }

    private TraceManager traceManager;
    private TraceModel trace;
    private TraceBottomMenuView mainBottomMenuView;

    @Override
    public void setCloseOnClick() {
        isListRefreshFlg = true;
        doBack(REFRESH_FLAG);
    }

    @Override
    public void checkAttachFileView(AttachmentDetailAct attachmentDetailAct,
                                    String url, String path) {

    }

    @Override
    public void checkAttachFileView(String url, String path, boolean update) {

    }

    /**
     * Enter is consumed in both its down and up events: it hides the keyboard and never reaches
     * the focused view, so text fields on this screen never receive it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            hideSoftInputFromWindow();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 隐藏软键盘.
     */
    private void hideSoftInputFromWindow() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null
                && getCurrentFocus().getWindowToken() != null) {
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        0);
            }
        }
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
    }

    @Override
    public void finish() {
        super.finish();
        getButtonFinishedFlg = true;
        new WebviewUtil(this).clearWebViewCache();
        if (keyboardTimer != null) {
            keyboardTimer.cancel();
        }
        if (traceFormWebView != null) {
            traceFormWebView.removeAllViews();
            traceFormWebView.destroy();
        }
    }

    /**
     * The page is at the bottom when its scaled content height minus the visible height plus
     * scrollY is at most 2 pixels. For example, content 1000 at scale 2 gives 2000, and height 800
     * plus scrollY 1199 gives 1999, so the difference of 1 counts as the bottom.
     */
    private class webViewScroolChangeListener implements ScrollMonitorWebView.ScrollInterface {
        @Override
        public void onSChanged(int l, int t, int oldl, int oldt) {
            isScrollBottomFlg = false;
            isScrollTopFlg = false;
            float webViewContentHeight = traceFormWebView.getContentHeight() * traceFormWebView.getScale();
            float webViewCurrentHeight = traceFormWebView.getHeight() + traceFormWebView.getScrollY();
            if ((webViewContentHeight - webViewCurrentHeight) <= 2) {
                isScrollBottomFlg = true;
            }
            if (traceFormWebView.getScrollY() == 0) {
                isScrollTopFlg = true;
            }
        }
    }

    /**
     * Both flags start true, so a drag before any scroll event lets the outer view take it.
     */
    private boolean isScrollBottomFlg = true;
    private boolean isScrollTopFlg = true;
    private int downY;
    private int upY;

    /**
     * Keeps the outer scroll view from stealing drags while the page can scroll. The parent may
     * intercept again when the page is at the bottom and the finger moves up (downY > upY), or at
     * the top and the finger moves down. Returning false leaves the touch for the WebView itself.
     */
    private class TraceTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downY = (int) event.getY();
                v.getParent().requestDisallowInterceptTouchEvent(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                upY = (int) event.getY();
                if ((isScrollBottomFlg && downY > upY) || (isScrollTopFlg && downY < upY)) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        traceFormWebView.setOnTouchListener(new TraceTouchListener());
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Each finished load re-injects the span click handlers. Only the first one builds the buttons
     * from the permission map. On an already-approved item it also asks the page for its
     * "jurisdiction" value through the bridge and starts the task that waits for the reply.
     */
    public class TraceWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            addDownLoadAttachmentClickListner();
            if (isFirstFlg) {
                isFirstFlg = false;
                setButtonShow(permissionsMap);
                if (waitFlg == ALREADY_TRACE_INDEX) {
                    getButtonFinishedFlg = false;
                    traceFormWebView.loadUrl("javascript:window.android.getWindowButtonFlg(document.getElementById('jurisdiction').value);");
                    new SetDataAfterJsTask().execute();
                }
            }
        }
    }

    /**
     * Makes sure the buttons are built only once, however many times the page finishes loading.
     */
    private boolean isFirstFlg = true;

    /**
     * Shows the loading percentage and hides the loading tip when progress reaches 100.
     */
    private class TraceWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            App.Logger.e("HTOA DEBUG TAG:", "progress:" + newProgress);
            loadPercentTextView.setText(getResources().getString(R.string.commonLoad) + newProgress + "%");
            if (newProgress == 100) {
                loadTipLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Page alerts are read as commands. "SUCCESSED" starts the table-data collection. "SUB" is
         * followed either by "null" for no later nodes or by "ids,names" as two ";"-separated
         * lists of equal length; for example, "SUBu1;u2,A;B" opens the minus-sign screen with
         * (A,u1) and (B,u2). Text starting with "[" is a JSON array of k/v pairs describing a
         * node. "FINISH" is confirmed silently, and any other text is shown in a dialog.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
            System.out.println("message==" + message);
            if (message.equals("SUCCESSED")) {
                getTableData();
                result.confirm();
            } else if (message.startsWith("SUB")) {
                result.confirm();
                String listStr = message.substring(3);
                if (listStr.equals("null")) {
                    Toast.makeText(TraceCooperateDetailActivity.this, R.string.traceSubsequentNodeNotExist, Toast.LENGTH_SHORT).show();
                } else {
                    String[] types = listStr.split(",");
                    if (types != null && types.length == 2) {
                        String idStr = types[0];
                        String nameStr = types[1];
                        if (idStr.endsWith(";")) {
                            idStr = idStr.substring(0, idStr.length());
                        }
                        String[] ids = idStr.split(";");
                        if (nameStr.endsWith(";")) {
                            nameStr = nameStr.substring(0, nameStr.length());
                        }
                        String[] names = nameStr.split(";");
                        if (ids != null && names != null && names.length == ids.length) {
                            List<PopuItem> popuItems = new ArrayList<PopuItem>();
                            // Each popup item pairs a name with the id at the same index; a
                            // mismatch in counts skips the screen entirely.
                            for (int i = 0; i < ids.length; i++) {
                                PopuItem popuItem = new PopuItem(names[i], ids[i]);
                                popuItems.add(popuItem);
                            }
                            TraceModel traceModel = new TraceModel();
                            traceModel.setPopuItems(popuItems);
                            Intent intent = new Intent(TraceCooperateDetailActivity.this, TraceCooperateMinusTagActivity.class);
                            intent.putExtra("traceModel", traceModel);
                            startActivityForResult(intent, requestCode);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    }
                }
            } else if (message.startsWith("[")) {
                result.confirm();
                TraceNodeModel traceNodeModel = new TraceNodeModel();
                try {
                    JSONArray msgArray = new JSONArray(message);
                    for (int i = 0; i < msgArray.length(); i++) {
                        JSONObject msgObj = msgArray.getJSONObject(i);
                        String key = Util.getJasonValue(msgObj, "k", "");
                        String value = Util.getJasonValue(msgObj, "v", "");
                        // Entries without a key are skipped, and unknown keys fall through every
                        // branch and are ignored.
                        if (key == null || key.equals("")) {
                            continue;
                        }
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
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The node screen opens even when parsing failed partway, showing whatever fields
                // were filled before the error.
                Intent intent = new Intent(TraceCooperateDetailActivity.this, TraceCooperateNodePropertyDetailActivity.class);
                intent.putExtra("traceNodeModel", traceNodeModel);
                startActivityForResult(intent, 1);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else if ("FINISH".equals(message)) {
                result.confirm();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(TraceCooperateDetailActivity.this);
                builder.setTitle(R.string.commonAlert);
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                                // Only a retreat started from an already-approved item closes the
                                // screen here; other messages just close the dialog.
                                if (waitFlg == ALREADY_TRACE_INDEX && clickBackFlg) {
                                    isListRefreshFlg = true;
                                    doBack(REFRESH_FLAG);
                                }
                            }
                        });
                // The dialog cannot be cancelled, so the only way out is OK, which always confirms
                // the alert and lets the page script resume.
                builder.setCancelable(false);
                builder.create();
                builder.show();
            }
            // Returning true tells the WebView the alert was handled, so it shows no dialog of its
            // own; each branch above confirms the JsResult itself.
            return true;
        }
    }

    @Override
    public void attachmentWithdrawView() {
        mainBottomMenuView.withdrawView();
    }
}
