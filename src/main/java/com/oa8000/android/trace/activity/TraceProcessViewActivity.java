/*
 * Shows the steps of one trace instance by loading a server page into a WebView. init sets up the
 * navigation bar, reads "traceInstanceIndexId" from the intent and calls initWebView. initWebView
 * sizes the page and builds the page URL from App.BASE_DOMAIN, that id and the login session id,
 * then loads it. The loading view set up in onCreate is hidden by traceWebViewClient when a page
 * finishes loading. Leaving through finish clears the WebView cache and destroys the WebView.
 */
package com.oa8000.android.trace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.DetailAct;
import com.oa8000.android.util.Util;
import com.oa8000.android.util.WebviewUtil;
import com.oa8000.androidphone_8.R;

/**
 * 
 * 描述：流程环节步骤查看
 */
public class TraceProcessViewActivity extends DetailAct implements View.OnClickListener {

    private String processUrl = "";
    private WebView traceProcessWebView;

    private String traceInstanceIndexId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trace_process_view);
        super.initLoadingView();

        init();
    }

    /**
     * 方法描述：初始化导航和数据
     * 
     */
    private void init() {
        super.initNavigation();
        moduleNameTextView.setText(R.string.traceProcessAndStep);

        //返回事件：
        leftPartImageView.setVisibility(View.VISIBLE);
        leftPartImageView.setImageResource(R.drawable.left_back);
        leftPartLinearLayout.setOnClickListener(this);
        pullDownImageView.setVisibility(View.GONE);

        traceInstanceIndexId = getIntent().getStringExtra("traceInstanceIndexId");

        initWebView();
    }

    /**
     * 初始化WebView
     * 
     */
    private void initWebView() {
        traceProcessWebView = (WebView) this.findViewById(R.id.trace_webview);

        //计算webView默认显示比例
        int scaleNum = getResources().getDisplayMetrics().densityDpi; // 得到当前手机的分辨率
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        // Density buckets: 120 dpi or less uses CLOSE, 121 to 239 uses MEDIUM, and 240 or more
        // uses FAR; for example, 160 dpi gives MEDIUM and 320 dpi gives FAR.
        if (scaleNum <= 120) {
            zoomDensity = WebSettings.ZoomDensity.CLOSE;
        } else if (scaleNum > 120 && scaleNum < 240) {
            zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        } else {
            zoomDensity = WebSettings.ZoomDensity.FAR;
        }
        int zoomResult = Util.getActiveWidth(this, true);

        // Integer maths runs left to right: a width of 720 gives 720*80=57600, then /2=28800, then
        // /720=40 percent; a width of 1080 gives 60.
        int scaleInt = zoomResult * 80 / 2 / 720;//WebView初始化比例

        traceProcessWebView.getSettings().setDefaultZoom(zoomDensity);
        traceProcessWebView.getSettings().setBuiltInZoomControls(true);//多点触碰 显示放大,缩小
        traceProcessWebView.getSettings().setSupportZoom(true);

        traceProcessWebView.getSettings().setUseWideViewPort(true);//适应屏幕宽度
        traceProcessWebView.setInitialScale(scaleInt);// WebView初始化比例
        traceProcessWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        traceProcessWebView.setWebChromeClient(new TraceWebChromeClient());
        traceProcessWebView.setWebViewClient(new traceWebViewClient());

        traceProcessWebView.getSettings().setBlockNetworkImage(false);//解决图片不显示　
        traceProcessWebView.getSettings().setLoadWithOverviewMode(true);
        traceProcessWebView.getSettings().setJavaScriptEnabled(true);

        traceProcessWebView.getSettings().setDisplayZoomControls(false);

        // Replacing + keeps it from being read as a space once the session id is placed in the
        // query string.
        String userInfo = App.LOGIN_S_ID.replace("+", "@;");

        processUrl =
            App.BASE_DOMAIN + "/OAapp/jsp/trace/httrace0202.jsp?traceInstanceIndexId=" + traceInstanceIndexId
                + "&userInfo=" + userInfo + "&traceFlg=true&viewFlg=false";

        String[] randromCodeStr = null;
        // Only the part of App.randomCode before its first colon is sent, as mobileToken; for
        // example, "ab:cd" adds mobileToken=ab.
        if ((App.randomCode != null) && !"".equals(App.randomCode)) {
            randromCodeStr = App.randomCode.split(":");
        }
        // The length test matters because split drops trailing empty strings: a randomCode of ":"
        // yields an empty array, and the URL then loads without a token.
        if ((randromCodeStr != null) && (randromCodeStr.length != 0)) {
            traceProcessWebView.loadUrl(processUrl + "&mobileToken=" + randromCodeStr[0]);
        } else {
            traceProcessWebView.loadUrl(processUrl);
        }
    }

    @Override
    protected void getEditContent(Intent data) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.left_part_layout:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Because finish is overridden, the cache clean-up and the WebView destroy run on every
        // call to finish, including the back button in the navigation bar.
        super.finish();

        new WebviewUtil(TraceProcessViewActivity.this).clearWebViewCache();
        if (traceProcessWebView != null) {
            traceProcessWebView.removeAllViews();
            traceProcessWebView.destroy();

        }

    }

    /**
     * 
     * 描述：跳转页面等 事件监听 Chrome
     */
    private class TraceWebChromeClient extends WebChromeClient {

        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

    }

    /**
     * 
     * 描述：跳转页面等 事件监听 webview
     */
    public class traceWebViewClient extends WebViewClient {

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link the page follows loads into this same WebView; returning true tells the
            // WebView that the load was handled here.
            view.loadUrl(url);
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs for each finished page and hides the loading view that onCreate set up through
            // initLoadingView.
            hideLoading();
        }
    }
}
