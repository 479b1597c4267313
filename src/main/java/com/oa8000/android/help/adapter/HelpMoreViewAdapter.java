/*
 * Shows help categories as grid cells, each with an icon and a title. Every cell is given the same
 * fixed height, and only the first itemCount models are shown. Recycled cells keep a ViewHolder as
 * their tag, so only the image and text are rebound.
 */
package com.oa8000.android.help.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oa8000.android.help.model.HelpMoreViewModel;
import com.oa8000.androidphone_8.R;

import java.util.List;

/**
 * 帮助分类表格
 */
public class HelpMoreViewAdapter extends BaseAdapter {

	private List<HelpMoreViewModel> dataList;
	private Context context;
	/**
	 * Pixel height given to every cell through its layout params, so all cells are the same size
	 * whatever the item layout says.
	 */
	private int itemHeight;
	/** 显示的格数 */
	private int itemCount;

	public HelpMoreViewAdapter(List<HelpMoreViewModel> dataList, Context context, int itemHeight, int itemCount) {
		this.dataList = dataList;
		this.context = context;
		this.itemHeight = itemHeight;
		this.itemCount = itemCount;
	}

	@Override
	public int getCount() {
		// Caps the cell count. With itemCount 8 and 5 models it shows 5 cells; with 12 models it
		// shows 8, and models past itemCount never appear.
		return Math.min(itemCount, dataList.size());
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.help_mor_view_item, null);
			// A view inflated with a null parent has no layout params, so the height is set here;
			// AbsListView children need this params type.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.ItemImage);
			viewHolder.title = (TextView) convertView.findViewById(R.id.ItemText);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HelpMoreViewModel model = dataList.get(position);
		viewHolder.image.setImageResource(model.getImageId());
		viewHolder.title.setText(model.getTitle());
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView title;
	}
}
