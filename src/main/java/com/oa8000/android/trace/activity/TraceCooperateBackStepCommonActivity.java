/*
 * Shows a workflow chart in a WebView so the user can pick the step a cooperative process is sent
 * back to, and returns that step plus a continue/stop choice to the caller. onCreate starts an
 * AsyncTask that asks TraceManager for a page path off the main thread. onPostExecute prefixes
 * App.BASE_DOMAIN, and only then is the WebView set up and loaded. The page reports a picked node
 * through a JavaScript alert, which TraceWebChromeClient intercepts and parses. A dialog then
 * collects the mode, and its positive button sets the result and finishes.
 */
package com.oa8000.android.trace.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.NewAct;
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.android.trace.model.TraceNodeModel;
import com.oa8000.android.util.Util;
import com.oa8000.android.util.WebviewUtil;
import com.oa8000.androidphone_8.R;

/**
 * 
 * @ClassName: TraceCooperateBackStepCommonActivity
 * @Description: 协作回退 通用 逻辑
 * 
 */
public class TraceCooperateBackStepCommonActivity extends NewAct {
    /** 是否继续的索引号 **/
    private static final int CONTINUE_INDEX = 0;
    /**
     * These constants are also the values returned as "backType": 0 for continue and 1 for stop.
     */
    private static final int STOP_INDEX = 1;
    /** 审批帐号标识 **/
    private String backId;
    /** 审批步骤显示名称 **/
    private String backName;
    /** 流程处理方式 **/
    private int processIndex = CONTINUE_INDEX;

    /** 流程图的网络路径 **/
    private String processUrl = "";

    /** 流程ID **/
    private String traceInstanceIndexId;

    /**
     * Stays null until the chart task finishes, because initWebView runs from onPostExecute.
     */
    private WebView traceProcessWebView;
    private TraceManager traceManager;
    private TraceNodeModel traceNodeModel;

    private TextView selectedStepTextView;
    /** 选择回退方式的dialog */
    private AlertDialog.Builder postscriptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trace_cooperate_back_layout);
        super.initLoadingView();
        init();

    }

    /** 起始数据设定 */
    private void init() {
        super.initNavigation();

        moduleNameTextView.setText(R.string.traceBack);
        leftPartImageView.setVisibility(View.VISIBLE);
        leftPartImageView.setImageResource(R.drawable.left_back);
        leftPartLinearLayout.setOnClickListener(this);

        pullDownImageView.setVisibility(View.GONE);

        // 初始画面数据
        traceInstanceIndexId = getIntent().getStringExtra("traceInstanceIndexId");
        // The process id comes from the launching intent, and the task loads the chart URL for it.
        new OpenEditTraceFlowChartTraceTask().execute();
    }

    private void initWebView() {
        traceProcessWebView = (WebView) findViewById(R.id.trace_webview);

        // 处理当请求数据在屏幕上的自适应
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Zoom is chosen by screen density: up to 120 dpi gives CLOSE, 121 to 239 gives MEDIUM,
        // and 240 and above gives FAR.
        ZoomDensity zoomDensity = ZoomDensity.MEDIUM;
        if (dm.densityDpi <= 120) {
            zoomDensity = ZoomDensity.CLOSE;
        } else if (dm.densityDpi > 120 && dm.densityDpi < 240) {
            zoomDensity = ZoomDensity.MEDIUM;
        } else {
            zoomDensity = ZoomDensity.FAR;
        }

        int webViewWidth = Util.getActiveWidth(this, true);
        // The initial scale percent comes from integer math. A 720 px active width gives 720*80/2
        // = 28800, then 28800/720 = 40. Widths below 18 give 0, which WebView treats as its
        // default scale.
        int changePercent = webViewWidth * 80 / 2;
        int changeScale = changePercent / 720;

        traceProcessWebView.getSettings().setDefaultZoom(zoomDensity);
        // 设置是否支持缩放控件
        traceProcessWebView.getSettings().setBuiltInZoomControls(true);
        // 设置支持缩放
        traceProcessWebView.getSettings().setSupportZoom(true);

        // 使用宽视口
        traceProcessWebView.getSettings().setUseWideViewPort(true);
        traceProcessWebView.setInitialScale(changeScale);
        // 禁用硬件加速器
        traceProcessWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // 处理加载进度和JS弹窗
        traceProcessWebView.setWebChromeClient(new TraceWebChromeClient());
        // 允许加载网络图片
        traceProcessWebView.getSettings().setBlockNetworkImage(false);
        traceProcessWebView.getSettings().setLoadWithOverviewMode(true);
        // JavaScript must be on, because the chart reports the picked node through alert().
        traceProcessWebView.getSettings().setJavaScriptEnabled(true);
        // 是否显示缩放按钮，默认true
        traceProcessWebView.getSettings().setDisplayZoomControls(false);
        // 访问路径
        traceProcessWebView.loadUrl(processUrl);

    }

    /**
     * 解析流程图返回的 "回退步骤标识@步骤名称"，并弹出回退方式选择
     * 
     * @param traceNodeModel
     */
    private void toSelectTypeActivity(String traceNodeModel) {

        // The alert text must be "id@name" with exactly one '@'. For example, "n1@Review" sets
        // backId to "n1" and backName to "Review". Text with no '@' or with more than one is
        // ignored, and no dialog opens.
        String[] idAndNames = traceNodeModel.split("@");

        if (idAndNames == null || idAndNames.length != 2) {
            return;
        }

        // 审批步骤标示
        backId = idAndNames[0];
        // 审批步骤名字
        backName = idAndNames[1];

        selectType();

    }

    /**
     * 回退方式选择对话框
     */
    private void selectType() {
        // 回退方式对话框
        RelativeLayout renameLayout = (RelativeLayout) View.inflate(this, R.layout.trace_coperate_back_select_type, null);
        // 审批步骤名字
        selectedStepTextView = (TextView) renameLayout.findViewById(R.id.trace_select_step);
        selectedStepTextView.setText(backName);

        postscriptDialog = new AlertDialog.Builder(this);

        // The dialog is shown first, and the radio listeners are attached afterwards. Those radio
        // clicks are routed to this activity's onClick.
        postscriptDialog.setTitle(R.string.commonAlert).setView(renameLayout).setPositiveButton(getResources().getString(R.string.commonSure), new EditTraceMindOnClickListener()).setNegativeButton(getResources().getString(R.string.commonCancel), null).show();

        // 流程处理方式,默认设置
        processIndex = CONTINUE_INDEX;
        // 流程处理方式布局可见性
        LinearLayout layout = (LinearLayout) renameLayout.findViewById(R.id.trace_process);
        layout.setVisibility(View.VISIBLE);

        RadioButton continueButton = (RadioButton) renameLayout.findViewById(R.id.trace_continue);
        continueButton.setOnClickListener(this);

        RadioButton stopButton = (RadioButton) renameLayout.findViewById(R.id.trace_stop);
        stopButton.setOnClickListener(this);

    }

    /**
     * Handles the navigation back button as well as the radio buttons inside the mode dialog,
     * whose listener is this activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_part_layout:
            finish();
            break;

        // 流程处理方式，继续
        case R.id.trace_continue:
            processIndex = CONTINUE_INDEX;
            break;
        // 流程处理方式，停止
        case R.id.trace_stop:
            processIndex = STOP_INDEX;
            break;

        default:
            break;
        }
    }

    @Override
    public void finish() {
        // WebView cleanup runs after super.finish(). The null check covers leaving the screen
        // before the chart task has created the view.
        super.finish();

        WebviewUtil webviewUtil = new WebviewUtil(this);
        // 清空WebView的缓存
        webviewUtil.clearWebViewCache();

        // 清空WEbView的内容
        if (traceProcessWebView != null) {
            traceProcessWebView.removeAllViews();
            traceProcessWebView.destroy();
        }

    }

    /** 对边框进行设定 */
    private void setNodeProperty() {
        // 主要是这里的写法，Web端JS有定义此方法
        traceProcessWebView.loadUrl("javascript:openAttrWindow('" + traceNodeModel.getPoint() + "');");
    }

    /** 懒加载TraceManager */
    public synchronized TraceManager getTraceManager() {
        // Creation is lazy and synchronized because doInBackground calls this method from a worker
        // thread.
        if (traceManager == null) {
            traceManager = new TraceManager(this);
        }

        return traceManager;
    }

    /** 加载 资源 */
    private class OpenEditTraceFlowChartTraceTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Returns a path relative to the server root, which onPostExecute turns into the chart
            // URL.
            return getTraceManager().openBackForCood(traceInstanceIndexId);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            processUrl = App.BASE_DOMAIN + "/" + result;

            System.out.println("processUrl==" + processUrl);

            initWebView();

        }

    }

    /** 设定 相关 选项结束 */
    private class EditTraceMindOnClickListener implements android.content.DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // 数据回传
            Intent intent = new Intent();
            intent.putExtra("backId", backId);
            // backType is processIndex as text: "0" for continue or "1" for stop. It comes from
            // the last radio click since the dialog opened, with continue as the default.
            intent.putExtra("backType", processIndex + "");
            intent.putExtra("activityType", "TraceBackStep");

            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        }

    }

    /**
     * WebViewClient:处理各种通知和请求事件的 WebChromeClient: WebChromeClient处理JavaScript的对话框、网站图标
     */
    private class TraceWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Hides the loading view set up in onCreate once the page reports 100 percent
            // progress.
            if (newProgress == 100) {
                hideLoading();
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            // Confirming closes the JS alert without showing a native dialog, and returning true
            // tells WebView the alert was handled. The message itself is used as the node data.
            result.confirm();

            toSelectTypeActivity(message);

            return true;
        }

    }

}
