/*
 * Shows one report page in an AttachmentWebView, loaded from App.BASE_DOMAIN plus the "url" intent
 * extra, under a translucent navigation bar that a single tap shows or hides. initData does all of
 * the setup: it binds the views, loads the page, hides the bar, derives the zoom settings from
 * screen width and density, and wires the tap callback, back button, title and web client.
 * onConfigurationChanged runs initData again, so the page reloads and the bar is hidden each time.
 * The toggle reads isNavigationShow rather than the view, so the flag and the bar's visibility
 * must always change together.
 */
package com.oa8000.android.report.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.android.common.view.AttachmentWebView;
import com.oa8000.androidphone_8.R;

/**
 * 报表详情
 * 
 */
public class ReportDetailActivity extends BaseAct implements AttachmentWebView.TouchEvent,
		View.OnClickListener {

	/** 复杂报表的地址 */
	private String url;

	/** 复杂报表的表格控件 */
	private AttachmentWebView reportView;

	/** 控制导航是否显示 */
	private boolean isNavigationShow;

	/** 导航布局 */
	private RelativeLayout relativeLayout;

	/** 预览字样 */
	@SuppressWarnings("unused")
	private TextView previewText;

	/** 宽度 */
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_detail);
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 绑定控件
		reportView = (AttachmentWebView) findViewById(R.id.div_main);
		// 取得报表的服务器地址
		url = getIntent().getStringExtra("url");
		// Violations of disk reads, disk writes and network use on this thread are only logged,
		// not turned into crashes.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		StrictMode.setThreadPolicy(policy);
		// 加载报表
		if (url != null) {
			// The extra is a path relative to BASE_DOMAIN, joined with one "/". With no extra,
			// nothing loads but the rest of the setup still runs.
			reportView.loadUrl(App.BASE_DOMAIN + "/" + url);
		}
		// 绑定导航
		relativeLayout = (RelativeLayout) findViewById(R.id.navigation);
		// At 60% opacity and raised to the front, the bar overlays the web view instead of pushing
		// it down.
		relativeLayout.setAlpha(0.6f);
		relativeLayout.bringToFront();
		// 导航初始化隐藏
		relativeLayout.setVisibility(View.INVISIBLE);
		// Hidden view and false flag must start in step, or the first tap would leave the bar
		// hidden.
		isNavigationShow = false;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		// 取得屏幕密度
		int density = getResources().getDisplayMetrics().densityDpi;
		// 设置默认单位
		WebSettings.ZoomDensity densityS = WebSettings.ZoomDensity.MEDIUM;
		// 定义缩放比
		int temScale;
		// Density buckets: up to 120 dpi gives CLOSE, 121 to 239 gives MEDIUM, 240 and up gives
		// FAR; for example 160 gives MEDIUM and 320 gives FAR.
		if (density <= 120) {
			densityS = WebSettings.ZoomDensity.CLOSE;
		} else if (density > 120 && density < 240) {
			densityS = WebSettings.ZoomDensity.MEDIUM;
		} else {
			densityS = WebSettings.ZoomDensity.FAR;
		}
		// Integer scale of 80 percent per 720 pixels of width: 720 px gives 80, 1080 px gives 120,
		// and 480 px gives 38400 / 720 = 53.
		temScale = width * 80 / 720;
		// 让网页的伸缩按钮显示
		reportView.getSettings().setBuiltInZoomControls(true);
		reportView.getSettings().setSupportZoom(true);
		// 设置默认单位
		reportView.getSettings().setDefaultZoom(densityS);
		// 设置当WebView加载内容时，缩放的比例
		reportView.setInitialScale(temScale);
		// 支持javascript
		reportView.getSettings().setJavaScriptEnabled(true);
		// Overview mode zooms out so the page's full width fits when it first shows.
		reportView.getSettings().setLoadWithOverviewMode(true);
		// 不使用硬件加速，改用软件渲染
		reportView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// Taps on the web view come back through exeSingleTouchEvent, which toggles the bar.
		reportView.setTouchEvent(this);
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.img_return_layout);
		backLayout.setOnClickListener(this);
		TextView titleTextView = (TextView) findViewById(R.id.tv_navigation_second);
		titleTextView.setText(getResources().getString(R.string.reportCheck));
		reportView.setWebViewClient(new ReportWebViewClient());

	}

	/**
	 * Returning false lets the WebView itself follow links inside the report, instead of handing
	 * them to another app.
	 */
	private class ReportWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}

	}

	/**
	 * 控制全屏时的导航布局，设置为可隐藏的导航
	 */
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
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Full re-setup: the page reloads and the bar goes back to hidden, whatever its state was.
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设置当前页面支持的横竖屏属性
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// reportView is null only if initData never ran. Child views are removed before destroy.
		if (reportView != null) {
			reportView.removeAllViews();
			reportView.destroy();
		}

	}

	@Override
	public void finish() {
		// The decor view's children are removed before finishing.
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.removeAllViews();
		super.finish();
	}

	@Override
	public void exeSingleTouchEvent() {
		// 单点触摸预览界面
		showFullScreenNavagationLayout();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_return_layout:
			this.doBackAnim();
			break;
		}
	}

}
