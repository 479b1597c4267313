/*
 * Shows one attachment whose location comes from the launching intent's "url" extra, inside an
 * AttachmentWebView with zoom settings picked from screen density and frame height. Locations
 * ending in "txt" are read from disk by read(), decoded by getString() and shown as plain text;
 * anything else is loaded as a URL. A single touch on the web view calls back
 * exeSingleTouchEvent(), which flips a semi-transparent navigation bar between visible and
 * invisible. The back key and both return controls end the activity through doBack().
 */
package com.oa8000.android.common.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.common.view.AttachmentWebView;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.androidphone_8.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class AttachmentDetailAct extends BaseAct implements View.OnClickListener, AttachmentWebView.TouchEvent {
    //这个类用于 查看附件时的页面 图片 文档 pdf 视频 音频等

    //webView 用于显示
    private AttachmentWebView webView;

    /**
     * Set once in init() and used to choose the text path or the URL path.
     */
    private String url;

    //是否导航菜单显示
    private boolean isNavigationShow;

    /**
     * Navigation overlay; it starts invisible, which matches isNavigationShow starting false.
     */
    private RelativeLayout relativeLayout;

    private TextView previewText;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.attach_detail_view);

        init();
    }

    //初始化
    private void init() {
        url = getIntent().getStringExtra("url");

        // Only logs disk and network use on the main thread, and read() opens files on this
        // thread, so text attachments produce log entries rather than a crash.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());

        //基础框 用于显示
        webView = (AttachmentWebView) findViewById(R.id.div_main);

        relativeLayout = (RelativeLayout) findViewById(R.id.navigation);
        relativeLayout.setAlpha(0.6f);
        relativeLayout.bringToFront();
        relativeLayout.setVisibility(View.INVISIBLE);

        previewText = (TextView) findViewById(R.id.tv_navigation_second);

        ImageView reView = (ImageView) findViewById(R.id.img_return);
        reView.setOnClickListener(this);

        LinearLayout returnLayout = (LinearLayout) findViewById(R.id.return_layout);
        returnLayout.setOnClickListener(this);

        previewText.setText(R.string.commonView);

        int screenDensity = getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        // Below or at 120 dpi zoom is CLOSE, 121 to 239 is MEDIUM, and 240 or more is FAR.
        if (screenDensity <= 120) {
            zoomDensity = WebSettings.ZoomDensity.CLOSE;
        } else if (screenDensity > 120 && screenDensity < 240) {
            zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        } else {
            zoomDensity = WebSettings.ZoomDensity.FAR;
        }

        int changeScale = 1;
        // frameHeight is inherited; at 1080 or more the page is fitted by overview mode, otherwise
        // it starts at scale 1 in a single column.
        if (frameHeight >= 1080) {
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
        } else {
            webView.setInitialScale(changeScale);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setUseWideViewPort(true);
        }

        webView.getSettings().setDefaultZoom(zoomDensity);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);

        webView.setTouchEvent(this);

        // The test is on "txt" without a dot, while read() checks ".txt", so a name like "notetxt"
        // is read as "notetxt.txt".
        if (url.endsWith("txt")) {
            String content = "";
            try {
                content = read(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If reading fails, content stays empty and a blank plain-text page is shown.
            webView.loadDataWithBaseURL(null, content, "text/plain", "UTF-8", null);

        } else {
            //加载附件链接
            webView.loadUrl(url);
        }

    }

    protected void doBack () {
        finish();
    }

    //读取TXT
    public String read(String fileName) throws Exception {
        // The suffix is added before trimming, so the trimmed path always ends in ".txt".
        if (!fileName.endsWith(".txt")) {
            fileName += ".txt";
        }
        // The first seven characters are dropped from names longer than seven; a five-character
        // "a.txt" is kept whole.
        if (fileName != null && fileName.length() > 7) {
            fileName = fileName.substring(7, fileName.length());
        }
        String res = "";
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(fileName);
            // Open or read errors are only printed, so the caller gets "" instead of an exception.
            res = getString(fin);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    /*
    * 将一个InputStream中的所有字符转换成一个字符串
    */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            // Bytes are always decoded as GBK, whatever the file's own encoding.
            inputStreamReader = new InputStreamReader(inputStream, "GBK");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                // readLine() strips line endings, so each line is rejoined with a single "\n" and
                // the text always ends with one.
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    @Override
    public void onBackPressed() {
        doBack();
    }

    @Override
    public void onClick(View v) {
        // Taps that SingleClickSync reports as a fast double click are ignored, so one tap cannot
        // call finish() twice.
        if (!SingleClickSync.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.return_layout:
                case R.id.img_return:
                    doBack();
                    break;
                default:
                    break;
            }
        }
    }


    private void showFullScreenNavagationLayout() {
        // The flag is kept in step with the visibility, so each single touch toggles the bar.
        if (isNavigationShow) {
            relativeLayout.setVisibility(View.INVISIBLE);
            isNavigationShow = false;
        } else {
            relativeLayout.setVisibility(View.VISIBLE);
            isNavigationShow = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void exeSingleTouchEvent() {
        showFullScreenNavagationLayout();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each configuration change hands orientation back to the sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

}
