/*
 * Lists shared-location candidates as rows of place name and address, with a check mark shown only
 * for entries whose isCheckFlg is set. The selection lives in the models, so changing the flags
 * and redrawing the list moves the mark.
 */
package com.oa8000.android.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oa8000.android.chat.model.ChatLocShareModel;
import com.oa8000.androidphone_8.R;

import java.util.List;

/**
 * 分享位置第二个tab的Adapter
 */
public class ChatShareLocAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the count and rows follow later changes to the caller's list.
	 */
	private List<ChatLocShareModel> chatLocList;
	private Context mContext;
	
	public ChatShareLocAdapter(List<ChatLocShareModel> chatLocList, Context mContext) {
		this.chatLocList = chatLocList;
		this.mContext = mContext;
	}
	
	@Override
	public int getCount() {
		return chatLocList.size();
	}

	@Override
	public Object getItem(int position) {
		return chatLocList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// For a position past the end of the list, the row is not bound and convertView is
		// returned as passed in.
		if (chatLocList.size() > position) {
			ChatLocShareModel poi = chatLocList.get(position);
			ViewHolder holder;
			
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_share_loc_item, null);
				holder.locAddTextView = (TextView) convertView.findViewById(R.id.loc_add);
				holder.locNameTextView = (TextView) convertView.findViewById(R.id.loc_name);
				holder.selectedImageView = (ImageView) convertView.findViewById(R.id.selected_info);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.locNameTextView.setText(poi.getTitle());
			holder.locAddTextView.setText(poi.getAddString());
			// Both branches are needed because recycled rows keep the visibility left by their
			// previous entry.
			if(poi.isCheckFlg()) {
				holder.selectedImageView.setVisibility(View.VISIBLE);
			} else {
				holder.selectedImageView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	
	/**
	 * ViewHolder
	 *
	 */
	public class ViewHolder {
		/** 所在地 */
		private TextView locAddTextView;
		/** 位置名称 */
		private TextView locNameTextView;
		/** 选中 */
		private ImageView selectedImageView;
	}
	
}
