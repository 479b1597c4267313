/*
 * Shows one workflow item's form page in a WebView and lets the page drive the activity through
 * JavaScript alert messages. On start, GetTraceUrlTask picks a page path on a background thread
 * from the intent extras and loads it under App.BASE_DOMAIN. TestWebChromeClient.onJsAlert turns
 * each alert into an action: it shows or hides the navigation bar, switches the back-arrow mode
 * held in checkStateFlag, starts a file picker or recorder, or starts a download. Picked files
 * come back through afterUploadImageOrAudio. isOutAttFlg decides whether they are injected
 * straight into the page or first converted by GetFileStorageTask and attached to the widget in
 * checkedId. The alert path sets checkedId, uploadPictureFlg and isOutAttFlg before the picker
 * opens, so that shared state must be in place when results return.
 */
package com.oa8000.android.tracecloud.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.AttachmentDetailAct;
import com.oa8000.android.common.activity.NewActForAttachmentsNormal;
import com.oa8000.android.common.activity.RecordActivity;
import com.oa8000.android.common.activity.RecordVideoActivity;
import com.oa8000.android.common.activity.UploadDocCenterFileListAct;
import com.oa8000.android.common.activity.UploadFileListAct;
import com.oa8000.android.common.activity.UploadImageAttachments;
import com.oa8000.android.common.adapter.PopuJarCommonAdapter;
import com.oa8000.android.common.manager.FileOperationManager;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.popmenu.PopuJar;
import com.oa8000.android.trace.activity.TraceShowList;
import com.oa8000.android.trace.manager.DownloadTraceContent;
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.android.trace.model.TraceResultModel;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:待办、已办、已阅、我发起的页面的Activity 。
 */
public class TraceCloudNewWaitActivity extends NewActForAttachmentsNormal implements
        FileOperationManager.FileOperationInterface {
    /**
     * Set by aboutAttachment. When true, the upload menu has two picture items and
     * GetFileStorageTask fills an image widget with the first file only. When false, the menu has
     * five attachment items and every file is sent as an attachment item.
     */
    private boolean uploadPictureFlg;
    /**
     * Id of the form widget that asked for the upload. It comes from widgetId for list widgets and
     * from value.id otherwise, and it is passed as the first argument to the page's setUpload…
     * callbacks.
     */
    private String checkedId;
    private String type;
    /**
     * Read from the intent. It keys every TraceManager call and the download save paths.
     */
    private String traceInstanceIndexId;
    /**
     * Hidden or shown by the CLICKTOHIDENAV/hiddenBack and CLICKCLOSETOSHOWNAV/showBack alerts.
     */
    private LinearLayout navLinearLayout;
    private TraceManager traceManager;
    private Intent intent;
    private WebView mWebView;
    private RelativeLayout wholeRelativeLayout;
    private RelativeLayout traceHtmlLayout;
    /**
     * Passed to the popup menu and the document-center picker as their transparent cover view.
     */
    private TextView coverTextView;
    private TextView tv;
    private List<AttachFileModel> attachFileModelList;
    /**
     * When true, close() finishes directly instead of returning a result to a list screen.
     */
    private boolean fromPush;
    /**
     * screenHeight feeds keyHeight. relativeHeight is screenHeight minus the y of the last WebView
     * touch, and it is used to size the scroll when the keyboard opens.
     */
    private int screenHeight;
    private int relativeHeight;
    private int touchHeight;
    /*
     * 页面类型，对应各列表的索引
     */
    private int waitFlg;
    /**
     * 待办
     */
    private static final int WAIT_TRACE_INDEX = 2;
    /**
     * 我的申请
     */
    private static final int MY_APPLY_INDEX = 1;
    /**
     * 已办
     */
    private static final int ALREADY_TRACE_INDEX = 3;
    /**
     * 已阅
     */
    private static final int WAIT_READ_INDEX = 4;
    /**
     * 我的协办
     */
    private static final int MY_UNDERTAKE_INDEX = 5;
    /*
     * 我发起的处理底部显示栏
     */
    private int MY_APPLY_CHECK_COO = 6;
    /**
     * Read from the intent. FROM_DOC_CENTER (9) selects the archive page in GetTraceUrlTask and
     * keeps waiting items off showTraceViewNew.
     */
    private int fromWhere = 0;
    private final int FROM_DOC_CENTER = 9;
    /**
     * Sent back as returnFlag in doBack when the screen was not opened from a push.
     */
    private String REFRESH_FLAG = "refresh";
    /**
     * True when an upload was started by an UPLOAD_ATTACHMENT alert. False after
     * showUploadPopMenu. afterUploadImageOrAudio checks it to choose between direct injection and
     * GetFileStorageTask.
     */
    private boolean isOutAttFlg = true; // 是否为页面外部附件上传
    /**
     * Holds "normal", "attr" (a page attachment viewer is open) or "flow" (the flow-path page is
     * open). onClick reads it to decide what the back arrow does.
     */
    private String checkStateFlag = "normal";
    /**
     * Relative page path with a query string. It is set in doInBackground and read again in
     * onPostExecute.
     */
    private String formUrl;// 表单url
    /**
     * One third of the screen height. A layout shrink larger than this is treated as the soft
     * keyboard opening. For example, on a 1920-pixel screen that is 640.
     */
    private int keyHeight = 0;
    private boolean cooperateH5 = false;
    private String fileId;

    /**
     * computeHeight runs before init, so keyHeight is set before the layout listener can fire.
     * init runs before initData because initData writes into moduleNameTextView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trace_html_new_layout);
        computeHeight();
        init();
        initData();
    }

    /**
     * Binds the title-bar views declared by the parent class, then sets up the WebView.
     * traceHtmlLayout and wholeRelativeLayout are looked up by the same id, so they are the same
     * view.
     */
    private void init() {
        attachFileModelList = new ArrayList<AttachFileModel>();
        leftPartLinearLayout = (LinearLayout) findViewById(R.id.left_part_layout);
        leftPartImageView = (ImageView) findViewById(R.id.left_part_img);
        leftPartTextView = (TextView) findViewById(R.id.left_part);
        moduleNameTextView = (TextView) findViewById(R.id.module_name);
        mWebView = (WebView) findViewById(R.id.trace_web_view);
        leftPartImageView.setVisibility(View.VISIBLE);
        leftPartImageView.setImageResource(R.drawable.left_back);
        leftPartLinearLayout.setOnClickListener(this);
        navLinearLayout = (LinearLayout) findViewById(R.id.select_per_nav);
        traceHtmlLayout = (RelativeLayout) findViewById(R.id.trace_html_wait_layout);
        // Detects the soft keyboard by watching the root layout's bottom edge change.
        traceHtmlLayout.addOnLayoutChangeListener(new ActivityOnLayChangeListener());
        tv = (TextView) findViewById(R.id.txt_web_view_loading);
        coverTextView = (TextView) findViewById(R.id.trans_bg);
        wholeRelativeLayout = (RelativeLayout) findViewById(R.id.trace_html_wait_layout);
        // On Android versions before API 17, every public method of an object registered as a
        // JavaScript interface is reachable from page scripts. Older WebViews add this one by
        // themselves, so it is removed.
        if (Build.VERSION.SDK_INT < 17) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        // JavaScript is needed in both directions: the page reports through alert(), and the
        // activity calls page functions through javascript: URLs.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The form is fetched from the network every time instead of from cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setUseWideViewPort(false);
        mWebView.setWebChromeClient(new TestWebChromeClient());
        // The listener only records where the user touched. It returns false, so the WebView still
        // handles the touch.
        mWebView.setOnTouchListener(new WebViewOnTouchListener());
    }

    private void computeHeight() {
        // Display.getHeight gives the full display height in pixels. keyHeight is derived from it
        // once, at creation.
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = screenHeight / 3;
    }

    /**
     * The back arrow depends on checkStateFlag. In "attr" it only asks the page to close its
     * viewer, and the flag stays "attr" until the page sends closeViewFile. In "flow" it calls
     * submitBack and resets the flag here. Otherwise it closes the screen.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_part_layout:
                if ("attr".equals(checkStateFlag)) {
                    mWebView.loadUrl("javascript:clickToClose()");
                } else if ("flow".equals(checkStateFlag)) {
                    mWebView.loadUrl("javascript:submitBack()");
                    checkStateFlag = "normal";
                } else {
                    close();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Confirmation dialog whose OK button goes through close(), so a push-opened screen still
     * restores the list.
     */
    class DialogListener extends PromptOkCancel {
        public DialogListener() {
            super(TraceCloudNewWaitActivity.this);
        }

        @Override
        protected void onOk() {
            close();
        }
    }

    /**
     * The hardware back key always asks for confirmation and ignores checkStateFlag, unlike the
     * back arrow.
     */
    @Override
    public void onBackPressed() {
        new DialogListener().show(R.string.commonAlert, R.string.traceSureExit);
    }

    /**
     * 关闭页面，非推送进入时返回并刷新列表
     */
    private void close() {
        // When opened from a push and the app's activity count is 0, the trace list is started
        // with traceMark reset to 0 before finishing.
        if (fromPush) {
            if (App.getApp().getActivityCount() == 0) {
                App.traceMark = 0;
                Intent intent = new Intent(this, TraceShowList.class);
                startActivity(intent);
                overridePendingTransition(R.anim.return_back_in,
                                          R.anim.return_back_out);
            }
            finish();
        } else {

            // Otherwise the caller receives RESULT_OK with the refresh flag.
            doBack(REFRESH_FLAG);
        }
    }

    /**
     * The result tells the caller to refresh its list: returnFlag, checkMsgFlg false and
     * isListRefreshFlg true.
     */
    private void doBack(String returnFlag) {
        Intent intent = new Intent();
        intent.putExtra("returnFlag", returnFlag);
        intent.putExtra("checkMsgFlg", false);
        intent.putExtra("isListRefreshFlg", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 将值转换为可直接拼入javascript:语句的字符串字面量
     */
    private static String toJsString(Object value) {
        return JSONObject.quote(String.valueOf(value))
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * 点击pdf执行的方法
     */
    private void execPdf(String message) {
        // The message has the form downloadPdf&&<json>. Only the text between the first and second
        // && is parsed.
        String pdfInfo = message.split("&&")[1];
        AttachFileModel file = new AttachFileModel();
        try {
            JSONObject dataJson = new JSONObject(pdfInfo);
            file.setFileName(Util.getJasonValue(dataJson, "fileName", ""));
            file.setUrl(Util.getJasonValue(dataJson, "fullPath", ""));
            String fileSize = Util.getJasonValue(dataJson, "fileSize", "");
            // Size is set only when the key is present and non-empty. A non-numeric size throws,
            // and the catch below ends the attempt without any message.
            if (dataJson.has("fileSize") && !"".equals(fileSize)) {
                file.setSize(Long.valueOf(fileSize));
            }
            // The PDF gets its own save path, keyed by "tracePdfId", separate from the
            // "traceContent" path in GetAttachmentFileTask.
            String downLoadSavePath = Util.getDownLoadSavePath("Trace", traceInstanceIndexId, "tracePdfId");
            new DownloadTraceContent(this, file, traceInstanceIndexId, downLoadSavePath, getTraceManager());
        } catch (Exception e) {

        }
    }

    private void initData() {
        // Missing extras default to 0 for waitFlg and fromWhere. Those values match no index, so
        // GetTraceUrlTask takes its final branch.
        traceInstanceIndexId = getIntent().getStringExtra("traceInstanceIndexId");
        waitFlg = getIntent().getIntExtra("waitFlg", 0);
        fromWhere = getIntent().getIntExtra("fromWhere", 0);
        fromPush = getIntent().getBooleanExtra("fromPush", false);
        String tracrTitle = getIntent().getStringExtra("traceTitle");
        cooperateH5 = getIntent().getBooleanExtra("cooperateH5", false);
        fileId = getIntent().getStringExtra("fileId");
        moduleNameTextView.setText(tracrTitle);
        new GetTraceUrlTask().execute();
    }

    /**
     * Created lazily on first use. It is synchronized because both background doInBackground
     * methods and main-thread code call it.
     */
    public synchronized TraceManager getTraceManager() {
        if (traceManager == null) {
            traceManager = new TraceManager(TraceCloudNewWaitActivity.this);
        }
        return traceManager;
    }

    /**
     * Fetches the page path off the main thread, then loads it in the WebView on the main thread.
     */
    private class GetTraceUrlTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... param) {
            // Branch order matters. Archive viewing from the document center wins unless
            // cooperateH5 is set.
            if (App.versionControlMap.get("version7_5ForPhone") && fromWhere == FROM_DOC_CENTER && !cooperateH5) {
                formUrl = getTraceManager().openTracePageForArchive(traceInstanceIndexId, ("fileId=" + fileId));
                return formUrl;
            } else if (cooperateH5) {
                if (waitFlg == ALREADY_TRACE_INDEX) {
                    formUrl = getTraceManager().openFinishTraceForPhoneForCoord(traceInstanceIndexId);
                } else if (waitFlg == WAIT_TRACE_INDEX) {
                    // Cooperation-mode waiting items take the path from the returned model. If the
                    // model is null, formUrl keeps its prior value, and on first load nothing is
                    // shown.
                    TraceResultModel step = getTraceManager().showTraceView(
                            traceInstanceIndexId);
                    if (step != null) {
                        formUrl = step.getResultInfo();
                    }
                } else {
                    formUrl = getTraceManager().openViewTraceForPhoneForCoord(traceInstanceIndexId);
                }
            } else if (waitFlg == ALREADY_TRACE_INDEX && App.SERVER_FLG.equals(App.SERVER_7)) {
                formUrl = getTraceManager().openFinishTraceForPhone(traceInstanceIndexId);
            } else if (waitFlg == WAIT_READ_INDEX) {
                formUrl = getTraceManager().openTraceTemplate(traceInstanceIndexId, "read");
            } else if (waitFlg == WAIT_TRACE_INDEX && fromWhere != FROM_DOC_CENTER && App.SERVER_FLG.equals(App.SERVER_7)) {
                formUrl = getTraceManager().showTraceViewNew(traceInstanceIndexId);
            } else if (waitFlg == MY_UNDERTAKE_INDEX && App.SERVER_FLG.equals(App.SERVER_7)) {
                formUrl = getTraceManager().showTraceViewNew(traceInstanceIndexId, "handle");
            } else {
                // Covers MY_APPLY_INDEX and any other flag, loading the template with an empty
                // mode.
                formUrl = getTraceManager().openTraceTemplate(traceInstanceIndexId, "");
            }
            return formUrl;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null path leaves the loading text on screen and loads nothing.
            if (result != null) {

                hideLoading();
                // Only the part of App.randomCode before the first ':' is sent as mobileToken. For
                // example, "abc:123" sends abc. A code made only of colons splits to length 0 and
                // is sent with no token.
                String[] randromCodeStr = null;
                if (App.randomCode != null && !"".equals(App.randomCode)) {
                    randromCodeStr = App.randomCode.split(":");
                }
                if (randromCodeStr == null || randromCodeStr.length == 0) {
                    // Parameters are appended with &, so formUrl is expected to already carry a
                    // query string.
                    mWebView.loadUrl(App.BASE_DOMAIN + "/" + formUrl + "&showButtonFlg=0");
                } else {
                    mWebView.loadUrl(App.BASE_DOMAIN + "/" + formUrl + "&showButtonFlg=0&mobileToken=" + randromCodeStr[0]);
                }
            }
        }

    }

    /**
     * 上传本地文件
     */
    private void uploadLocalFuction() {
        // The list screen reads the static MODE, so it must be set before launch. Request code 2
        // identifies this result.
        UploadFileListAct.MODE = UploadFileListAct.Mode.MD_SINGLE_SELECT;
        Intent intent = new Intent();
        intent.setClass(TraceCloudNewWaitActivity.this, UploadFileListAct.class);
        startActivityForResult(intent, 2);
    }

    /**
     * 上传文档中心文件
     */
    private void uploadDocFuction() {
        // The document-center picker is not started with an activity result. Its selection arrives
        // through UploadFileFromDocCenterCallBack.
        UploadDocCenterFileListAct uploadDocCenterFileListAct = new UploadDocCenterFileListAct(coverTextView, this, wholeRelativeLayout);
        uploadDocCenterFileListAct.setUploadFileFromDocCenter(new UploadFileFromDocCenterCallBack());
    }

    /**
     * 上传图片 是否是单选
     * @param singleSelectFlg
     */
    private void uploadImageFuction(boolean singleSelectFlg) {
        // singleSelectFlg is true for image widgets and false for attachments and page-started
        // uploads.
        Intent intent = new Intent();
        intent.setClass(TraceCloudNewWaitActivity.this, UploadImageAttachments.class);
        intent.putExtra("singleSelectFlg", singleSelectFlg);
        startActivityForResult(intent, Util.PICK_PHOTO_CODE);
    }

    /**
     * 拍照
     */
    private void uploadCameraFuction() {
        // picPath and the attachNumImag counter come from the parent class. The counter makes each
        // photo's file name distinct.
        Util.takePhoto(this, picPath, getResources().getString(R.string.commonPictureFile) + attachNumImag + ".jpeg");
    }

    /**
     * 上传视频
     */
    private void uploadVideoFuction() {
        // Records a video whose name is built from the string resource plus the attachNumVideo
        // counter, returning under VIDEO_UPLOAD.
        Intent intent = new Intent();
        intent.setClass(TraceCloudNewWaitActivity.this, RecordVideoActivity.class);
        intent.putExtra("fileName", getResources().getString(R.string.commonVideoFile) + attachNumVideo);
        startActivityForResult(intent, RecordVideoActivity.VIDEO_UPLOAD);
    }

    /**
     * 录制音频
     */
    private void uploadVoiceFuction() {
        // Records audio named with the attachNumVoice counter, returning under request code 500.
        Intent intent = new Intent();
        intent.setClass(TraceCloudNewWaitActivity.this, RecordActivity.class);
        intent.putExtra("fileName", getResources().getString(R.string.commonAudioFile) + attachNumVoice);
        startActivityForResult(intent, 500);
    }

    @Override
    public void checkAttachFileView(AttachmentDetailAct attachmentDetailAct,
                                    String url, String path) {

    }

    /**
     * An empty or null list does nothing. For page-started uploads, each file's send JSON is
     * parsed and passed to the page with its name, length and type. Otherwise the files are first
     * moved to storage.
     */
    @Override
    public void afterUploadImageOrAudio(List<AttachFileModel> attaFileModelList) {
        if (attaFileModelList == null || attaFileModelList.isEmpty()) {
            return;
        }
        if (isOutAttFlg) {
            if (attaFileModelList != null && !attaFileModelList.isEmpty()) {
                for (int i = 0; i < attaFileModelList.size(); i++) {
                    String strForSend = attaFileModelList.get(i).getJStrForSend();
                    try {
                        JSONObject sendObject = new JSONObject(strForSend);
                        // Every value goes through toJsString so it reaches the page as a string
                        // literal. The two trailing true literals are passed as given.
                        mWebView.loadUrl("javascript:addAttachmentToHtmlForPhone('ATTACHMENT_PHONE',"
                                                + toJsString(strForSend) + "," + toJsString(sendObject.get("fileName")) + ","
                                                + toJsString(sendObject.get("fileLength")) + "," + toJsString(sendObject.get("fileType")) + ",true,true)");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            new GetFileStorageTask(attaFileModelList).execute();
        }
    }

    /**
     * Moves temp uploads into permanent storage for the "trace" module. The result list is matched
     * to files by position.
     */
    private class GetFileStorageTask extends AsyncTask<String, String, List<JSONObject>> {
        private List<AttachFileModel> files;

        public GetFileStorageTask(List<AttachFileModel> files) {
            this.files = files;
        }

        @Override
        protected List<JSONObject> doInBackground(String... params) {

            return getTraceManager().tempFileToFileStorage(Util.getFileJSONArrayString(files), "trace", "");
        }

        @Override
        protected void onPostExecute(List<JSONObject> result) {
            super.onPostExecute(result);
            if (result == null || result.isEmpty()) {
                return;
            }

            // An image widget takes only the first file and its first storage result.
            if (uploadPictureFlg) {
                mWebView.loadUrl("javascript:setUploadImgItem("
                                         + toJsString(checkedId) + "," + toJsString(String.valueOf(result.get(0))) + "," + toJsString(files.get(0).getFileName()) + ","
                                         + toJsString(files.get(0).getSize()) + ")");
            } else {
                for (int i = 0; i < files.size(); i++) {
                    // The suffix is everything after the last dot. For example, "report.pdf" gives
                    // "pdf". With no dot, j is -1 and the whole name is used.
                    int j = files.get(i).getFileName().lastIndexOf(".");
                    String suffix = files.get(i).getFileName().substring(j + 1);
                    mWebView.loadUrl("javascript:setUploadAttachmentItem("
                                             + toJsString(checkedId) + "," + toJsString(String.valueOf(result.get(i))) + "," + toJsString(files.get(i).getFileName()) + ","
                                             + toJsString(files.get(i).getSize()) + "," + toJsString(suffix) + ")");
                }
            }
        }
    }

    @Override
    public void fuctionOnClickDetail(String jsonStr) {

    }

    @Override
    public void checkAttachFileView(String url, String path, boolean update) {

    }

    @Override
    protected void getExListEditContent(Intent intent) {

    }

    /**
     * 转换js传递的数据
     */
    private void transformJs(String message) {
        // Expects category, widgetType, widgetId and a value field that is itself a JSON string.
        // If value is not valid JSON, a JSONException skips everything.
        try {
            JSONObject msgJon = new JSONObject(message);
            String categoryJso = Util.getJasonValue(msgJon, "category", "");
            String valueStr = Util.getJasonValue(msgJon, "value", "");
            JSONObject detailValue = new JSONObject(valueStr);
            String widgetType = Util.getJasonValue(msgJon, "widgetType", "");
            // For list widgets, the id comes from widgetId and the type from showType, and only
            // type_image opens the menu. For other widgets, both the id and the type come from
            // value, and attachment or image opens it.
            if ("list".equals(widgetType)) {// 列表
                checkedId = Util.getJasonValue(msgJon, "widgetId", "");
                type = Util.getJasonValue(detailValue, "showType", "");
                if ("type_image".equals(categoryJso)) {
                    aboutAttachment(type);
                }
            } else {
                checkedId = Util.getJasonValue(detailValue, "id", "");
                type = Util.getJasonValue(detailValue, "type", "");
                if ("type_attachment".equals(categoryJso)) {
                    aboutAttachment(type);
                } else if ("type_image".equals(categoryJso)) {
                    aboutAttachment(type);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A type other than COMMAttachment or COMMImage leaves uploadPictureFlg as it was, and the
     * menu still opens.
     */
    private void aboutAttachment(String type) {
        if ("COMMAttachment".equals(type)) {
            uploadPictureFlg = false;
        } else if ("COMMImage".equals(type)) {
            uploadPictureFlg = true;
        }
        showUploadPopMenu();
    }

    /**
     * Clearing isOutAttFlg routes the coming results through GetFileStorageTask into the widget
     * named by checkedId. The item order added here must match the positions handled in
     * onItemClick.
     */
    private void showUploadPopMenu() {
        isOutAttFlg = false;
        List<String> themeList = new ArrayList<String>();
        PopuJar mPopu;
        if (uploadPictureFlg) {
            themeList.add(getResources().getString(R.string.commonUploadPicture));
            themeList.add(getResources().getString(R.string.commonUploadPhoto));
            PopuJarCommonAdapter adapter = new PopuJarCommonAdapter(this, themeList);
            mPopu = new PopuJar(this, getWindow(), adapter, true, getResources().getString(R.string.commonUploadPicture), false, false);

        } else {
            themeList.add(getResources().getString(R.string.commonUploadLocal));
            themeList.add(getResources().getString(R.string.commonUploadPicture));
            themeList.add(getResources().getString(R.string.commonUploadPhoto));
            themeList.add(getResources().getString(R.string.commonUploadVoice));
            themeList.add(getResources().getString(R.string.commonUploadLocalVideo));
            PopuJarCommonAdapter adapter = new PopuJarCommonAdapter(this, themeList);
            mPopu = new PopuJar(this, getWindow(), adapter, true, getResources().getString(R.string.commonUploadDoc), false, false);
        }
        mPopu.setIsTransparent(coverTextView);
        mPopu.setOnPopuItemClickListener(new UploadPopOnClickListener());
        // The same listener class handles dismissal, which does nothing, so checkedId and the
        // flags stay set.
        mPopu.setOnDismissListener(new UploadPopOnClickListener());
        mPopu.show(wholeRelativeLayout);
    }

    /**
     * pop菜单的 item点击事件
     */
    private class UploadPopOnClickListener implements PopuJar.OnPopuItemClickListener, PopuJar.PopuJarOnDismissListener {

        @Override
        public void popuJarOnDismiss() {

        }

        @Override
        public void onItemClick(PopuJar source, int pos, int actionId) {

            // Positions follow the menu built in showUploadPopMenu: two items for pictures, five
            // for attachments.
            if (uploadPictureFlg) {
                //上传图片时只有上传图片和拍照功能
                switch (pos) {
                // 上传图片
                    case 0:
                        uploadImageFuction(true);
                        break;
                    // 拍照
                    case 1:
                        uploadCameraFuction();
                        break;
                    default:
                        break;
                }
            } else {
                //上传附件
                switch (pos) {
                // 本地文件
                    case 0:
                        uploadLocalFuction();
                        break;
                    // 上传图片
                    case 1:
                        uploadImageFuction(false);
                        break;
                    // 拍照
                    case 2:
                        uploadCameraFuction();
                        break;
                    // 录制音频
                    case 3:
                        uploadVoiceFuction();
                        break;
                    // 录制视频
                    case 4:
                        uploadVideoFuction();
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * 从文档中心上传文件
     */
    private class UploadFileFromDocCenterCallBack implements
            UploadDocCenterFileListAct.UploadFileFromDocCenter {

        @Override
        public void uploadFileFromDocCenter(String uploadFileNameAryJArrayString) {
            // Document-center files go straight into the page the same way as page-started
            // uploads, without GetFileStorageTask.
            List<AttachFileModel> attaFileModelList = Util.getFileListByJSONStr(uploadFileNameAryJArrayString);
            if (attaFileModelList != null && !attaFileModelList.isEmpty()) {
                for (int i = 0; i < attaFileModelList.size(); i++) {
                    String strForSend = attaFileModelList.get(i).getJStrForSend();
                    try {
                        JSONObject sendObject = new JSONObject(strForSend);
                        mWebView.loadUrl("javascript:addAttachmentToHtmlForPhone('ATTACHMENT_PHONE',"
                                                 + toJsString(strForSend) + "," + toJsString(sendObject.get("fileName")) + ","
                                                 + toJsString(sendObject.get("fileLength")) + "," + toJsString(sendObject.get("fileType")) + ",true,true)");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 下载trace内容
     */
    private class GetAttachmentFileTask extends AsyncTask<Void, Void, AttachFileModel> {
        /**
         * Started by a SHOWDOCFILE alert. A null file shows the no-content toast. Otherwise the
         * file is handed to DownloadTraceContent with its own save path.
         */
        @Override
        protected AttachFileModel doInBackground(Void... param) {
            return getTraceManager().getTraceContentFile(traceInstanceIndexId);
        }

        @Override
        protected void onPostExecute(AttachFileModel result) {
            if (result == null) {
                CommToast.show(TraceCloudNewWaitActivity.this, R.string.traceNoTraceContent);
            } else {
                String downLoadSavePath = Util.getDownLoadSavePath("Trace", traceInstanceIndexId, "traceContent");
                new DownloadTraceContent(TraceCloudNewWaitActivity.this, result, traceInstanceIndexId, downLoadSavePath, getTraceManager());
            }
        }
    }

    private class TestWebChromeClient extends WebChromeClient {
        /**
         * Maps the keyword after UPLOAD_ATTACHMENT&& to a switch position. An unknown keyword
         * yields null, which Integer.parseInt rejects with a NumberFormatException.
         */
        private Map<String, String> uploadAttachmentMap = new HashMap<String, String>() {
            {
                put("local", "0");
                put("doc", "1");
                put("picture", "2");
                put("photo", "3");
                put("video", "4");
                put("audio", "5");
            }

        };

        /**
         * result.confirm() lets the page's alert() return, and returning true suppresses the
         * system dialog. Checks run in order: a message containing "category" that was not matched
         * earlier goes to transformJs, even if it also starts with downloadPdf&&.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            System.out.println("onJsAlert ------- " + message);
            result.confirm();
            // 关闭界面
            if ("CLOSEANDREFRESH".equals(message)) {
                close();
            } else if ("CLICKTOHIDENAV".equals(message) || "hiddenBack".equals(message)) {
                navLinearLayout.setVisibility(View.GONE);
            } else if ("CLICKCLOSETOSHOWNAV".equals(message) || "showBack".equals(message)) {
                navLinearLayout.setVisibility(View.VISIBLE);
            } else if (message != null && message.startsWith("UPLOAD_ATTACHMENT&&")) {// 改变上传附件和图片的点击事件
                // Example: "UPLOAD_ATTACHMENT&&picture" gives "picture", then "2", then
                // uploadImageFuction(false).
                String posStr = message.split("&&")[1];
                int pos = Integer.parseInt(uploadAttachmentMap.get(posStr));
                // Page-started uploads are injected straight back into the page by
                // afterUploadImageOrAudio.
                isOutAttFlg = true;
                switch (pos) {
                    case 0:
                        uploadLocalFuction();
                        break;
                    case 1:
                        uploadDocFuction();
                        break;
                    case 2:
                        uploadImageFuction(false);
                        break;
                    case 3:
                        uploadCameraFuction();
                        break;
                    case 4:
                        uploadVideoFuction();
                        break;
                    case 5:
                        uploadVoiceFuction();
                        break;
                    default:
                        break;
                }
            } else if (message != null && message.startsWith("SHOWDOCFILE")) {// 下载trace内容
                new GetAttachmentFileTask().execute();
            } else if ("checkViewFile".equals(message)) {// 查看附件
                checkStateFlag = "attr";
            } else if ("closeViewFile".equals(message)) {// 关闭查看附件
                checkStateFlag = "normal";
            } else if (message != null && message.contains("category")) {// 上传图片或者列表 改变点击事件
                transformJs(message);
            } else if ("UPDATERETURNFORTRACEPATH".equals(message)) {// 进入流程路径页面
                // The back arrow now calls submitBack instead of closing the screen.
                checkStateFlag = "flow";
            } else if ("resizePop".equals(message)) {// 不处理

            } else if (message != null && message.startsWith("downloadPdf&&")) {//PDF下载
                execPdf(message);
            } else {
                // Any message not matched above is passed to App.baseAct.alertTimeout.
                App.baseAct.alertTimeout(message);
            }
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Focus is requested on every progress step. The loading label shows the percentage
            // and is hidden once it reaches 100.
            view.requestFocus();
            tv.setText(getString(R.string.commonTraceViewLoading) + newProgress + "%");
            if (newProgress == 100) {
                tv.setVisibility(View.GONE);
            }
        }
    }

    private class WebViewOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The y is relative to the WebView, but it is subtracted from the full screen height.
            touchHeight = (int) event.getY();
            relativeHeight = screenHeight - touchHeight;
            return false;
        }
    }

    /**
     * activity布局变化监听器
     */
    private class ActivityOnLayChangeListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right,
                                   int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // 控件第一次布局不用处理
            if (oldBottom == 0 || bottom == 0) {
                return;
            }

            // bottom比oldBottom小,说明键盘弹起
            if (oldBottom - bottom > keyHeight) {
                // Example: screenHeight 1920 (keyHeight 640), oldBottom 1800, bottom 1000.
                // KBHeight is 800. A touch at 1500 gives relativeHeight 420, and 105dp at density
                // 3 is 315, so skipHeight is 800 - 420 + 315 = 695.
                int KBHeight = oldBottom - bottom;
                int skipHeight = KBHeight - relativeHeight + Util.dip2px(TraceCloudNewWaitActivity.this, 105.0F);
                // scrollTo sets an absolute position, so any earlier scroll offset of the WebView
                // is replaced.
                mWebView.scrollTo(0, skipHeight);
            }
            // bottom 比oldBottom大,说明键盘收起
            else if (bottom - oldBottom > keyHeight) {

            }
        }
    }

}
