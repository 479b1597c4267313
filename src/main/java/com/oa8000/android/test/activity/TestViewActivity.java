/*
 * Shows a web page in a WebView, with a banner that reports load progress in percent. onCreate
 * sets the layout, then initData reads the intent extras, binds the navigation views, sets zoom
 * from the screen metrics and installs the progress client. init then picks the title and URL,
 * either from the extras or from the App.htmlModule entry chosen by modelCount. The left button,
 * the system back key and backToLastActivity all lead to doBack, which may reopen the activity
 * stored in App.recordLastAct.
 */
package com.oa8000.android.test.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.DetailAct;
import com.oa8000.androidphone_8.R;

/**
 * 文件功能描述：网页模块显示
 */
public class TestViewActivity extends DetailAct implements View.OnClickListener {

    /**
     * 功能描述:加载进度提示控件
     */
    private LinearLayout loadTipLayout;

    /**
     * 功能描述:web显示控件
     */
    private WebView mWebView;

    /**
     * 功能描述:网页显示文本
     */
    private TextView tv;

    /**
     * 功能描述:单选模块标识
     */
    private int modelCount;

    /**
     * 功能描述:单选模块目录
     */
    private String singleUrl;

    /**
     * 功能描述:单选模块标题
     */
    private String testTitle;

    /**
     * 屏幕宽度
     */
    private int width;

    /**
     * 功能描述:创建Activity
     *
     * @param savedInstanceState 存储的数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initData, because every findViewById call there depends on
        // it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_view);
        initData();
    }

    /**
     * 功能描述:初始化数据
     */
    private void initData() {
        // The extras read below are a precondition: getExtras() returns null when the launching
        // intent has none, so the intent must carry at least modelCount.
        super.initNavigation();
        //动态模块标识
        modelCount = this.getIntent().getExtras().getInt("modelCount");
        //单选模块目录
        singleUrl = this.getIntent().getStringExtra("singleUrl");
        //单选模块标题
        testTitle = this.getIntent().getStringExtra("testTitle");
        mWebView = (WebView) findViewById(R.id.web_view);
        //右侧下拉img
        pullDownImageView = (ImageView) findViewById(R.id.pull_down);
        pullDownImageView.setVisibility(View.GONE);
        //左侧img
        leftPartImageView = (ImageView) findViewById(R.id.left_part_img);
        leftPartImageView.setVisibility(View.VISIBLE);
        leftPartImageView.setImageResource(R.drawable.left_back);
        //左侧img为返回键
        leftPartLinearLayout = (LinearLayout) findViewById(R.id.left_part_layout);
        leftPartLinearLayout.setOnClickListener(this);
        //加载进度提示条
        loadTipLayout = (LinearLayout) findViewById(R.id.layout_load_tip);
        //置顶显示
        loadTipLayout.bringToFront();
        tv = (TextView) findViewById(R.id.txt_web_view_loading);
        // Width is taken in physical pixels from the default display and feeds only the initial
        // scale computed below.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        // For example, a 213 dpi screen is above DENSITY_LOW and below DENSITY_HIGH (240), so it
        // gets MEDIUM, while 320 dpi falls to FAR.
        int screenDensity = getResources().getDisplayMetrics().densityDpi;
        //默认进行缩放密度设置
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        //根据屏幕分辨率判断显示密度（缩放密度）
        if (screenDensity <= DisplayMetrics.DENSITY_LOW) {
            //ldpi: 120及以下
            zoomDensity = WebSettings.ZoomDensity.CLOSE;
        } else if (screenDensity > DisplayMetrics.DENSITY_LOW && screenDensity < DisplayMetrics.DENSITY_HIGH) {
            //mdpi: 160
            zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        } else {
            //hdpi:240及以上
            zoomDensity = WebSettings.ZoomDensity.FAR;
        }
        // The initial scale is a percentage proportional to screen width, with 720 px mapping to
        // 80. A 1080 px screen gives 120 and a 480 px screen gives 38400 / 720 = 53, because
        // integer division truncates.
        int changeScale = (width * 80) / 720;
        //初始化设置
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setDefaultZoom(zoomDensity);
        mWebView.getSettings().setJavaScriptEnabled(true);
        //设置缩放比例
        mWebView.setInitialScale(changeScale);

        // Forces a software layer, so this WebView draws without hardware acceleration.
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        //设置webView加载进度条
        mWebView.setWebChromeClient(new TestWebChromeClient());

        // init needs mWebView, tv and loadTipLayout, so it runs only after they are bound above.
        init();
    }

    /**
     * 功能描述:初始化
     */
    public void init() {

        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        hideLoading();
        // The value 1111 selects single-page mode, where the title and the path relative to
        // App.BASE_DOMAIN both come from the intent extras.
        if (modelCount == 1111) {
            moduleNameTextView.setText(testTitle);
            mWebView.loadUrl(App.BASE_DOMAIN + "/" + singleUrl);
        } else {
            // The module entry holds "title_path". For example, "Report_page/a.html" gives the
            // title "Report" and loads BASE_DOMAIN + "/page/a.html".
            String currentInfo[] = App.htmlModule.get(modelCount).split("_");
            moduleNameTextView.setText(currentInfo[0]);
            // An entry with no underscore sets only the title, and no page is loaded.
            if (currentInfo.length > 1) {
                String url = currentInfo[1];
                if (url != null) {
                    mWebView.loadUrl(App.BASE_DOMAIN + "/" + url);
                }
            }
        }
    }

    /**
     * 功能描述:点击事件
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        // Only the left back layout is handled; any other id is ignored.
        switch (v.getId()) {
            //返回
            case R.id.left_part_layout:
                doBack();
                break;
            default:
                break;
        }
    }


    /**
     * 功能描述: 后退实现
     */
    @Override
    public void onBackPressed() {
        doBack();
    }

    /**
     * 功能描述:后退实现
     */
    private void doBack() {
        // With no recorded activity, only the back animation runs.
        if (App.recordLastAct == null) {
            doBackAnim();
        } else {
            // The static field is cleared before startActivity, so a later back press does not
            // reopen the same activity again.
            Intent intent1 = new Intent(this, App.recordLastAct.getClass());
            App.recordLastAct = null;
            startActivity(intent1);
            doBackAnim();
        }
    }

    /**
     * 功能描述:返回
     */
    @Override
    public void backToLastActivity() {
        // The superclass behaviour runs first, then the same back path as the button and the back
        // key.
        super.backToLastActivity();
        doBack();
    }

    /**
     * 自定义WebChromeClient
     */
    class TestWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Rewritten on every progress callback. At 45 the text is the loading string followed
            // by "45%".
            tv.setText(getString(R.string.commonTraceViewLoading) + newProgress + "%");
            if (newProgress == 100) {
                // Once progress reaches 100 the banner is hidden, and nothing in this class shows
                // it again.
                loadTipLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 功能描述：没用
     */
    @Override
    protected void getEditContent(Intent data) {

    }

}
