/*
 * Lists pending and unread entries, one row per UndoItemModel, showing module name, count, title,
 * sender, time and avatar. setData can swap in a new list. Tapping a row's title passes that row's
 * item to the owning activity. Rows are recycled through a ViewHolder tag, so every field is
 * rewritten on each bind.
 */
package com.oa8000.android.homepage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oa8000.android.homepage.activity.HomePageUndoListActivity;
import com.oa8000.android.homepage.model.UndoItemModel;
import com.oa8000.androidphone_8.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 待办、未读列表Adapter：行点击打开模块列表，主题点击打开该项
 */
public class UndoListAdapter extends BaseAdapter {

	private List<UndoItemModel> undoList;
	private Context context;
	private HomePageUndoListActivity activity;

	public UndoListAdapter(List<UndoItemModel> undoList, Context context, HomePageUndoListActivity activity) {
		this.undoList = undoList;
		this.context = context;
		this.activity = activity;
	}

	/**
	 * Only replaces the reference; the caller must call notifyDataSetChanged for the list view to
	 * redraw.
	 */
	public void setData(List<UndoItemModel> undoList) {
		this.undoList = undoList;
	}

	@Override
	public int getCount() {
		return undoList.size();
	}

	@Override
	public Object getItem(int position) {
		return undoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.home_page_undo_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.photoImageView = (ImageView) convertView.findViewById(R.id.head_portrait);
			viewHolder.moduleNameTextView = (TextView) convertView.findViewById(R.id.module_title);
			viewHolder.undoNumTextView = (TextView) convertView.findViewById(R.id.undo_num);
			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.undo_msg_title);
			viewHolder.personTextView = (TextView) convertView.findViewById(R.id.person_name);
			viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.related_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final UndoItemModel undoItemModel = undoList.get(position);
		viewHolder.moduleNameTextView.setText(undoItemModel.getModuleName());
		viewHolder.undoNumTextView.setText(undoItemModel.getUndoNum());
		viewHolder.titleTextView.setText(undoItemModel.getTitle());
		viewHolder.personTextView.setText(undoItemModel.getPersonName());
		viewHolder.timeTextView.setText(getShowTime(undoItemModel.getTime()));
		Bitmap bitmap = null;
		// photoUrl is decoded as a local file path. decodeFile returns null for a file it cannot
		// read or decode, which falls through to the default avatar.
		if (undoItemModel.getPhotoUrl() != null && !"".equals(undoItemModel.getPhotoUrl())) {
			bitmap = BitmapFactory.decodeFile(undoItemModel.getPhotoUrl());
		}
		if (bitmap != null) {
			viewHolder.photoImageView.setImageBitmap(bitmap);
		} else {
			viewHolder.photoImageView.setImageResource(R.drawable.default_user_image);
		}
		// 主题点击打开该项
		viewHolder.titleTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.contentTitleClick(undoItemModel);
			}
		});
		return convertView;
	}

	/**
	 * 服务器的时间为毫秒数，聊天的时间已是文字
	 */
	private String getShowTime(String time) {
		// Only all-digit strings are read as epoch milliseconds. Text such as a chat time, an
		// empty string (which doesn't match \d+) and null are returned unchanged.
		if (time != null && time.matches("\\d+")) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(time)));
		}
		return time;
	}

	private class ViewHolder {
		private ImageView photoImageView;
		private TextView moduleNameTextView;
		private TextView undoNumTextView;
		private TextView titleTextView;
		private TextView personTextView;
		private TextView timeTextView;
	}
}
