/*
 * Fills a list of map apps, one row per ChatLocShareModel, showing its addString as the row name
 * and, only when isCheckFlg is true, a download label. Tapping that label passes the same
 * addString to the NavLoadOnClickInterface registered through setNavLoadOnClickInterface.
 */
package com.oa8000.android.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oa8000.android.chat.model.ChatLocShareModel;
import com.oa8000.androidphone_8.R;

import java.util.List;

/**
 * 选择导航地图的列表：每行一个地图应用（addString），未安装（checkFlg 为 true）时显示下载按钮
 */
public class ChatLocNavListAdapter extends BaseAdapter {

	private List<ChatLocShareModel> locNavList;
	private Context mContext;
	/**
	 * Optional and read at click time, so it may be set after rows are drawn; while it is null the
	 * download label does nothing.
	 */
	private NavLoadOnClickInterface navLoadOnClickInterface;

	public ChatLocNavListAdapter(List<ChatLocShareModel> locNavList, Context mContext) {
		this.locNavList = locNavList;
		this.mContext = mContext;
	}

	public void setNavLoadOnClickInterface(NavLoadOnClickInterface navLoadOnClickInterface) {
		this.navLoadOnClickInterface = navLoadOnClickInterface;
	}

	@Override
	public int getCount() {
		return locNavList.size();
	}

	@Override
	public Object getItem(int position) {
		return locNavList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an item's id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_loc_nav_list_item, null);
		}
		// Rows are recycled, so the label's visibility and its listener are set again on every
		// call; the new listener captures this row's model, not the one the view showed before.
		final ChatLocShareModel model = locNavList.get(position);
		TextView nameTextView = (TextView) convertView.findViewById(R.id.chat_nav_name);
		TextView loadTextView = (TextView) convertView.findViewById(R.id.chat_nav_load);
		nameTextView.setText(model.getAddString());
		if (model.isCheckFlg()) {
			loadTextView.setVisibility(View.VISIBLE);
			loadTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (navLoadOnClickInterface != null) {
						navLoadOnClickInterface.navLoadOnClick(model.getAddString());
					}
				}
			});
		} else {
			loadTextView.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 下载按钮的回调
	 */
	public interface NavLoadOnClickInterface {
		/**
		 * @param addStr 地图应用的名称
		 */
		void navLoadOnClick(String addStr);
	}
}
