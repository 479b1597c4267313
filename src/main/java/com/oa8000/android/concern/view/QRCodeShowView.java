/*
 * Shows an image in a centered popup over a dimmed screen, and closes it when the image area is
 * tapped. One constructor inflates a layout with a resource image plus instruction text; the other
 * two inflate an image-only layout from a Drawable or a Bitmap. Each constructor registers the
 * popup as its own dismiss listener and sets the inherited root view as content. show() darkens
 * the background, and onDismiss restores it.
 */
package com.oa8000.android.concern.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oa8000.android.util.BitmapUtil;
import com.oa8000.android.util.PopupWindows;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

public class QRCodeShowView extends PopupWindows  implements PopupWindow.OnDismissListener ,View.OnClickListener{
	/**
	 * 布局加载器
	 */
	private LayoutInflater mInflater;
	/**
	 * 提示信息
	 */
	private String instructionStr;
	/**
	 * 图片资源Id
	 */
	private int srcId;
	
	/**
	 * 二维码图片
	 */
	private Bitmap bitmap;
	/**
	 * drawable
	 */
	private Drawable drawable;
	private Activity activity;
	
	
	/**
	 * The Activity is kept so the inflater service can be looked up and its background dimmed and
	 * restored.
	 */
	public QRCodeShowView (Context context, Activity activity,String instructionStr,int srcId) {
		super(context);
		this.activity = activity;
		this.instructionStr = instructionStr;
		this.srcId = srcId;
		setOnDismissListener(this);
		initData();
	}
	
	/**
	 * The context is cast to Activity, so passing any other kind of Context throws
	 * ClassCastException.
	 */
	public QRCodeShowView (Context context, Drawable drawable) {
		super(context);
		this.activity = (Activity) context;
		this.drawable = drawable;
		setOnDismissListener(this);
		initImageData();
	}
	public QRCodeShowView (Context context, Bitmap bitmap) {
		super(context);
		this.activity = (Activity) context;
		this.bitmap = bitmap;
		setOnDismissListener(this);
		initImageData();
	}
	
	/**
	 * 初始化
	 */
	private void initData() {
		
		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootView = (ViewGroup) mInflater.inflate(R.layout.person_qr_code_show_view, null);
		
		LinearLayout layout = (LinearLayout) mRootView.findViewById(R.id.qr_layout);
		layout.setOnClickListener(this);
		
		ImageView qrImg = (ImageView) mRootView.findViewById(R.id.qr_img);
		qrImg.setImageResource(srcId);
		
		TextView qrText = (TextView) mRootView.findViewById(R.id.qr_textview);
		qrText.setText(instructionStr);
		
		super.setContentView(mRootView);
	}
	
	/**
	 * 初始化图片
	 */
	private void initImageData() {
		
		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootView = (ViewGroup) mInflater.inflate(R.layout.hr_image_view, null);
		ImageView qrImg = (ImageView) mRootView.findViewById(R.id.qr_img);
		LinearLayout layout = (LinearLayout) mRootView.findViewById(R.id.qr_layout);
		layout.setOnClickListener(this);
		// With the Bitmap constructor the drawable field is null, and with the Drawable
		// constructor bitmap is null, so the null test picks whichever one was given.
		if (bitmap == null) {
			qrImg.setImageDrawable(drawable);
		} else {
			// The bitmap is passed to BitmapUtil.getBitmap with 300dp converted to pixels for both
			// sides, and the field is replaced with the result.
			bitmap = BitmapUtil.getBitmap(bitmap, Util.dip2px(activity, 300), Util.dip2px(activity, 300));
			qrImg.setImageBitmap(bitmap);
		}
		
		
		super.setContentView(mRootView);
	}
	
	/**
	 * The window is centered over the anchor's window at offset 0,0, and the dimming is applied
	 * after it appears.
	 */
	public void show(View anchor) {
		preShow();
		mWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		setTransparent(activity);
	}
	
	/**
	 * 半透明背景
	 */
	@Override
	public void setTransparent(Activity activity){
		// Only one of the inherited linearLayout or relativeLayout is darkened, and linearLayout
		// wins when both exist. The text view, when present, is darkened as well, all to black at
		// 80% opacity.
		if (linearLayout!=null) {
			linearLayout.setBackgroundColor(Color.BLACK);
			linearLayout.setAlpha(0.8f);
		}else if(relativeLayout!=null){
			relativeLayout.setBackgroundColor(Color.BLACK);
			relativeLayout.setAlpha(0.8f);
		}
		if (textView==null) {
		}else {
			textView.setBackgroundColor(Color.BLACK);
			textView.setAlpha(0.8f);
		}
	}
	
	@Override
	public void onDismiss() {
		setBackgroundResume(activity);
	}

	@Override
	public void onClick(View v) {
		// Only taps on the qr_layout container close the popup; onDismiss is called directly
		// before dismiss so the background is restored.
		switch (v.getId()) {
			case R.id.qr_layout:
				onDismiss();
				dismiss();
				break;

		default:
			break;
		}
	}

}
