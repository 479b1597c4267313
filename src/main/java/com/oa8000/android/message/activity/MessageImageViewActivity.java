/*
 * Shows one image full screen in a zoomable PhotoView and lets a tap toggle a translucent
 * navigation bar that holds a back control. The image path comes from the launching intent's "url"
 * extra and is decoded once in init at the screen's pixel size, and onDestroy recycles that
 * bitmap. Touch-up events on the image flip the bar through isNavigationShow, and HHanler can also
 * show or hide the same bar when sent what 0 or 1. The back key, the return icon and its
 * surrounding layout all end the activity through doBack.
 */
package com.oa8000.android.message.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.android.common.photoview.PhotoView;
import com.oa8000.android.util.BitmapUtil;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.androidphone_8.R;

import java.lang.ref.WeakReference;

/**
 * 附件查看Activity
 */
public class MessageImageViewActivity extends BaseAct implements View.OnClickListener, View.OnTouchListener {

    /**
     * Created at the end of init, so it stays null until init has run; a message with what 0 shows
     * the navigation bar and 1 hides it.
     */
    public HHanler handler;
    private PhotoView photoView;
    private Bitmap bitmap;
    private TextView previewText;
    private RelativeLayout relativeLayout;
    /**
     * Holds the bar's visibility for the tap toggle; it starts false, which matches the INVISIBLE
     * state that init sets.
     */
    private boolean isNavigationShow;
    private int window_width;
    private int window_height;
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When restored state carries a "quit" string, neither the layout nor init runs, so every
        // view field stays null.
        if (savedInstanceState == null || savedInstanceState.getString("quit") == null) {
            setContentView(R.layout.message_img_main);
            init();
        }
    }

    /**
     * initial
     */
    public void init() {
        url = this.getIntent().getStringExtra("url");
        WindowManager window = getWindowManager();
        window_width = window.getDefaultDisplay().getWidth();
        window_height = window.getDefaultDisplay().getHeight();
        // From here on, disk reads, disk writes and network access on this thread are only written
        // to the log, so the bitmap load below would be logged rather than stopped.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
        photoView = (PhotoView) findViewById(R.id.div_main);
        // Receives the intent path and the screen width and height measured just above; the result
        // is kept in a field so that onDestroy can recycle it.
        bitmap = BitmapUtil.ReadBitmapById(MessageImageViewActivity.this, url, window_width, window_height);
        photoView.setImageBitmap(bitmap);
        relativeLayout = (RelativeLayout) findViewById(R.id.navigation);
        // The bar is drawn 60% opaque and above the photo, but stays hidden until the first tap.
        relativeLayout.setAlpha(0.6f);
        relativeLayout.bringToFront();
        relativeLayout.setVisibility(View.INVISIBLE);
        previewText = (TextView) findViewById(R.id.tv_navigation_second);
        ImageView reView = (ImageView) findViewById(R.id.img_return);
        reView.setOnClickListener(this);
        LinearLayout returnLayout = (LinearLayout) findViewById(R.id.return_layout);
        returnLayout.setOnClickListener(this);
        previewText.setText(R.string.commonPreview);
        handler = new HHanler(this);
        photoView.setOnTouchListener(this);
    }

    /**
     * 返回
     */
    protected void doBack() {
        finish();
    }

    /**
     * 按下返回键
     */
    @Override
    public void onBackPressed() {
        doBack();
    }

    public class HHanler extends Handler {
        WeakReference<Activity> mActivityReference;

        public HHanler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reads the outer activity's field directly; what values other than 0 and 1 are
            // ignored.
            if (msg.what == 0) {
                MessageImageViewActivity.this.relativeLayout.setVisibility(View.VISIBLE);
            } else if (msg.what == 1) {
                MessageImageViewActivity.this.relativeLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where init never ran, and the isRecycled check keeps the
        // bitmap from being recycled twice.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public void onClick(View view) {
        // Taps that SingleClickSync reports as a fast double click are dropped.
        if (!SingleClickSync.isFastDoubleClick()) {
            switch (view.getId()) {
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
        if (isNavigationShow) {
            relativeLayout.setVisibility(View.INVISIBLE);
            isNavigationShow = false;
        } else {
            relativeLayout.setVisibility(View.VISIBLE);
            isNavigationShow = true;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Toggles only when the gesture ends; returning false leaves the event unconsumed
        // so the view's own touch handling still runs.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            showFullScreenNavagationLayout();
        }
        return false;
    }
}
