/*
 * Shows chat images in a ViewPager, one zoomable PhotoView per path in listPath, decoded from the
 * file each time the page is created. A single tap on an image sends message 1 to the activity's
 * handler when the navigation bar passed to setRelativeLayout is visible, and 0 otherwise. Live
 * pages are tracked by position in viewMap, filled in instantiateItem and cleared in destroyItem,
 * and getViewMap returns that same map rather than a snapshot.
 */
package com.oa8000.android.chat.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.oa8000.android.chat.activity.ChatImageActivity;
import com.oa8000.android.common.photoview.PhotoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天大图浏览的适配器：每页一个可缩放的图片，单击图片显示或隐藏导航条
 */
public class ViewPageAdapter extends PagerAdapter {

	private Context mContext;
	private ChatImageActivity activity;
	private RelativeLayout relativeLayout;
	private List<String> listPath = new ArrayList<String>();
	/** 已创建的页面（位置 → PhotoView） */
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();

	public ViewPageAdapter(Context mContext, ChatImageActivity activity) {
		this.mContext = mContext;
		this.activity = activity;
	}

	/**
	 * 导航条（单击图片时切换显示）
	 */
	public void setRelativeLayout(RelativeLayout relativeLayout) {
		this.relativeLayout = relativeLayout;
	}

	/**
	 * 更换图片路径列表
	 */
	public void change(List<String> listPath) {
		this.listPath = listPath;
		notifyDataSetChanged();
	}

	public Map<Integer, View> getViewMap() {
		return viewMap;
	}

	@Override
	public int getCount() {
		return listPath.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(mContext);
		photoView.setImageBitmap(BitmapFactory.decodeFile(listPath.get(position)));
		final GestureDetector tapDetector = new GestureDetector(mContext,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						// 0 显示导航条，1 隐藏
						int what = relativeLayout != null && relativeLayout.getVisibility() == View.VISIBLE ? 1 : 0;
						activity.handler.sendEmptyMessage(what);
						return true;
					}
				});
		photoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				tapDetector.onTouchEvent(event);
				// Returning false lets the PhotoView still handle the touch itself, so zoom and
				// drag keep working while the detector only watches for taps.
				return false;
			}
		});
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Keyed by position so the activity can find the page now shown; destroyItem removes the
		// entry again.
		viewMap.put(position, photoView);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		viewMap.remove(position);
	}
}
