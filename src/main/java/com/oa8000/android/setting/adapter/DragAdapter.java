/*
 * Binds a linked list of bottom-menu entries to a draggable grid. Each cell shows an entry's icon
 * and title, and cells in the first three positions get blue text. A drag calls reorderItems,
 * which moves the entry within the list shared with the caller and then refreshes the grid, so the
 * caller's list holds the new order.
 */
package com.oa8000.android.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oa8000.android.draggridview.DragGridView;
import com.oa8000.android.menu.model.MainBottomModel;
import com.oa8000.androidphone_8.R;

import java.util.LinkedList;

/**
 * 底部菜单快捷栏目：可拖动排序，前三项为底部菜单显示的项
 */
public class DragAdapter extends BaseAdapter implements DragGridView.DragGridAdapter {

	/** 底部菜单显示的项数 */
	private static final int SHORTCUT_COUNT = 3;

	/**
	 * Used to inflate cells and to resolve colors.
	 */
	private Context context;

	/**
	 * The caller's list itself, not a copy; reorderItems changes it in place.
	 */
	private LinkedList<MainBottomModel> dataList;

	public DragAdapter(Context context, LinkedList<MainBottomModel> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an item's id changes when it is moved.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Recycled cells keep their ViewHolder in the tag, which avoids repeated findViewById
		// calls.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.drag_grid_item, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.ItemImage);
			viewHolder.title = (TextView) convertView.findViewById(R.id.ItemText);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MainBottomModel model = dataList.get(position);
		viewHolder.image.setImageResource(model.getImageId());
		viewHolder.title.setText(model.getTitle());
		// 前三项（底部菜单）用蓝色文字
		viewHolder.title.setTextColor(context.getResources().getColor(
				position < SHORTCUT_COUNT ? R.color.sort_blue : R.color.sort_fil_grey));
		return convertView;
	}

	/**
	 * 把oldPosition的项移到newPosition
	 */
	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		// Removes and then inserts, so newPosition counts positions in the list without the moved
		// item. Moving from 0 to 2 in [A,B,C,D] gives [B,C,A,D].
		MainBottomModel model = dataList.remove(oldPosition);
		dataList.add(newPosition, model);
		// Rebinding recolors every cell, so an item moved into or out of the first three changes
		// color.
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView image;
		TextView title;
	}
}
