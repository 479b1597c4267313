/*
 * Shows the page named by the intent's "url" extra in an AttachmentWebView with JavaScript and
 * zoom enabled. A single tap on the page toggles a translucent navigation bar. The return button
 * and the close layout both finish the activity.
 */
package com.oa8000.android.common.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.common.view.AttachmentWebView;
import com.oa8000.android.slide.util.SwipeBackActivity;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.androidphone_8.R;

/**
 * 压缩文件内容打开操作
 *
 */
public class CompressedAttachmentActivity extends SwipeBackActivity implements View.OnClickListener, AttachmentWebView.TouchEvent {

    private AttachmentWebView wvHtmlContent;
    private boolean isNavigationShow;
    private RelativeLayout rlNavagation;
    private TextView btnReturn;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup is skipped when the saved state holds a "quit" string; otherwise the layout is set
        // and init runs.
        if (savedInstanceState == null || savedInstanceState.getString("quit") == null) {
            setContentView(R.layout.compressed_file_main);

            init();
        }
    }

    public void init() {

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // 获取视图
        rlNavagation = (RelativeLayout) findViewById(R.id.navigation);
        // 60 % opacity so the page stays visible beneath the bar.
        rlNavagation.setAlpha((float) 0.6);

        // Draws the bar above the web view, which it overlaps.
        rlNavagation.bringToFront();
        rlNavagation.setVisibility(View.INVISIBLE);
        // Must stay in step with the bar's visibility because showFullScreenNavagationLayout
        // toggles based on this flag.
        isNavigationShow = false;

        // 返回按钮
        btnReturn = (TextView) findViewById(R.id.btn_return);
        btnReturn.setOnClickListener(CompressedAttachmentActivity.this);

        LinearLayout btnCloseLayout = (LinearLayout) findViewById(R.id.btn_close_layout);
        btnCloseLayout.setOnClickListener(CompressedAttachmentActivity.this);

        wvHtmlContent = (AttachmentWebView) findViewById(R.id.wv_html_content);
        wvHtmlContent.setTouchEvent(this);
        wvHtmlContent.getSettings().setJavaScriptEnabled(true);


        WebSettings webSettings = wvHtmlContent.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        // The url comes only from the intent, so a missing extra passes null to loadUrl.
        wvHtmlContent.loadUrl(url);
    }

    private void showFullScreenNavagationLayout() {
        if (isNavigationShow) {
            rlNavagation.setVisibility(View.INVISIBLE);
            isNavigationShow = false;
        } else {
            rlNavagation.setVisibility(View.VISIBLE);
            isNavigationShow = true;
        }
    }

    @Override
    public void onClick(View view) {
        if(SingleClickSync.isFastDoubleClick()) {
            return;
        }
        // Both controls close the screen; other ids are ignored.
        switch (view.getId()) {
            case R.id.btn_return:
            case R.id.btn_close_layout:
                finish();
                break;
        }

    }

    @Override
    public void exeSingleTouchEvent() {
        // Called by AttachmentWebView for a single tap.
        showFullScreenNavagationLayout();
    }

    protected void onResume() {
        super.onResume();
        // Rotation follows the device sensor from every resume onward.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-running init reloads the url from the intent and hides the bar again.
        init();
    }
}
