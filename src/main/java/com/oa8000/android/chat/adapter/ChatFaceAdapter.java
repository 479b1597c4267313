/*
 * Supplies one page of a paged emoji grid: each instance shows a 21-item slice of the shared items
 * list starting at index screenNo * 21, and the last page shows only the remainder. Every cell
 * gets its item's drawable, one shared 30dp-square LayoutParams object, and a click listener
 * holding the absolute index and the key at that same index in keys, which it passes to
 * ChatTalkActivity.addFaceForEditText. items and keys are read with the same index, so they must
 * line up entry for entry.
 */
package com.oa8000.android.chat.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oa8000.android.chat.activity.ChatTalkActivity;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情grid适配器
 * 
 */
public class ChatFaceAdapter extends BaseAdapter {

	/** 发表界面 */
	private ChatTalkActivity chatTalkActivity;

	/** 屏幕逻辑分辨率 */
	private int normWidth = 720;

	/** 每一屏显示的条数(3 * 7) */
	public int NUMBER_PER_SCREEN = 21;
	/** 屏数 */
	private int screenCount;
	/** 当前屏数 */
	private int screenNo;
	/** 表情宽度 */
	private int faceItemWidth;
	/** 表情项布局 */
	private LinearLayout.LayoutParams layoutParam;
	/** dataItem */
	private ArrayList<ChatTalkActivity.DataItem> items;
	/** 键的列表 */
	private List<String> keys;

	private Activity activity;

	private LayoutInflater inflater;

	private class ViewHolder {
		/** 图片 */
		public ImageView faceImageView;
		/** 图片BUTTON */
		public LinearLayout faceImageLayout;
	}

	public ChatFaceAdapter(Activity activity, ChatTalkActivity chatTalkActivity,
			int faceItemWidth, int screenNo, int screenCount,
			ArrayList<ChatTalkActivity.DataItem> items, List<String> keys) {
		inflater = LayoutInflater.from(activity);
		this.chatTalkActivity = chatTalkActivity;
		this.faceItemWidth = faceItemWidth;
		this.screenNo = screenNo;
		this.screenCount = screenCount;
		this.items = items;
		this.keys = keys;
		this.activity = activity;
		int widthAndHeight = 30;
		int widthAndHeightAdp = Util.dp2px(activity, widthAndHeight);
		int width = widthAndHeightAdp;
		int height = widthAndHeightAdp;

		layoutParam = new LinearLayout.LayoutParams(width, height);

		// Ratio of the active width to 720: for example, 1080 / 720 = 1.5 gives 12dp top and
		// bottom margins, while 480 / 720 ≈ 0.67 falls back to the fixed 5/7 pixel margins.
		float dpi = (float) (1.0 * Util.getActiveWidth(activity, true) / normWidth);
		if (dpi >= 1) {
			// 标签距上下左右的距离
			layoutParam.setMargins(0, Util.dp2px(activity, 12), 0,
					Util.dp2px(activity, 12));
		} else {
			// 标签距上下左右的距离
			layoutParam.setMargins(5, 7, 5, 7);
		}
	}

	@Override
	public int getCount() {
		// Full pages show 21 items, and only the last page (screenNo == screenCount - 1) shows the
		// remainder: 50 items give 21, 21, 8, while 42 items leave a remainder of 0 and so show a
		// full 21 on the last page.
		return screenNo == screenCount - 1
				&& items.size() % NUMBER_PER_SCREEN != 0 ? items.size()
				% NUMBER_PER_SCREEN : NUMBER_PER_SCREEN;
	}

	@Override
	public ChatTalkActivity.DataItem getItem(int position) {
		// Maps the page-local position to the absolute index; for example, page 1, position 3
		// reads items[24].
		return items.get(screenNo * NUMBER_PER_SCREEN + position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.labelicon, null);
			viewHolder.faceImageView = (ImageView) convertView
					.findViewById(R.id.imageview);
			viewHolder.faceImageLayout = (LinearLayout) convertView
					.findViewById(R.id.faceimage_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.faceImageView.setImageDrawable(getItem(position).drawable);
		viewHolder.faceImageView.setMinimumHeight(70);
		viewHolder.faceImageView.setMinimumWidth(70);
		viewHolder.faceImageView.setLayoutParams(layoutParam);
		// The listener is built with the absolute index, not the page-local position, so keys is
		// read at the same entry as the drawable.
		FaceOnclickListener myOnclickListener = getFaceOnclickListener(screenNo
				* NUMBER_PER_SCREEN + position);
		viewHolder.faceImageView.setOnClickListener(myOnclickListener);
		return convertView;

	}

	/**
	 * 获取FaceOnclickListener
	 * 
	 * @param position
	 *            position
	 * @return MyOnclickListener
	 */
	private FaceOnclickListener getFaceOnclickListener(int position) {
		FaceOnclickListener myOnclickListener = new FaceOnclickListener();
		myOnclickListener.position = position;
		myOnclickListener.key = keys.get(position);
		return myOnclickListener;
	}

	/**
	 * 表情图片监听
	 * 
	 * 
	 */
	public class FaceOnclickListener implements View.OnClickListener {
		/** 位置 */
		int position;
		/** 键 */
		String key;

		@Override
		public void onClick(View v) {
			chatTalkActivity.addFaceForEditText(position, key);
		}

	}
}
