/*
 * Splits one list of menu models into fixed-size pages and shows a single page in a grid, with a
 * title and an icon in each cell. The page is fixed at construction by screenNo. Counts, items,
 * ids and views all resolve a page-local position to screenNo * NUMBER_PER_SCREEN + position in
 * the shared list. A new adapter is needed to show a different page.
 */
package com.oa8000.android.menu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.menu.model.MainBottomModel;
import com.oa8000.androidphone_8.R;

import java.util.List;

public class MainGridItemAdapter extends BaseAdapter {
	private List<MainBottomModel> gridItemList;
	private Context context;
	private int itemHeight;
	private int screenCount;
	private int screenNo;
	
	private int NUMBER_PER_SCREEN;
	
	public MainGridItemAdapter(List<MainBottomModel> gridItemList, Context context,
			int itemHeight, int screenCount, int screenNo,int NUMBER_PER_SCREEN) {
		super();
		this.gridItemList = gridItemList;
		this.context = context;
		this.itemHeight = itemHeight;
		this.screenCount = screenCount;
		this.screenNo = screenNo;
		this.NUMBER_PER_SCREEN=NUMBER_PER_SCREEN;
	}

	/**
	 * A full page shows NUMBER_PER_SCREEN cells, and only the last page can be shorter. For
	 * example, 10 items at 8 per page with screenCount 2 give 8 on page 0 and 2 on page 1. 16
	 * items give 8 and 8, because the remainder is zero. NUMBER_PER_SCREEN must be positive, or
	 * the modulo throws.
	 */
	@Override
	public int getCount() {
		return (screenNo == screenCount - 1 && gridItemList.size()%NUMBER_PER_SCREEN!= 0) ? gridItemList.size()%NUMBER_PER_SCREEN:
			NUMBER_PER_SCREEN;
	}

	@Override
	public Object getItem(int position) {
		return gridItemList.get(screenNo * NUMBER_PER_SCREEN + position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the item's index in the whole list, so ids stay distinct across pages rather
		// than restarting at zero on each one.
		return screenNo * NUMBER_PER_SCREEN + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are inflated only when the grid has none to recycle, and the holder stored as the
		// tag saves repeated findViewById calls on reuse.
		if (convertView == null) {

			convertView = View.inflate(context, R.layout.grid_item, null);
			
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView)convertView.findViewById(R.id.ItemText);
			viewHolder.image = (ImageView)convertView.findViewById(R.id.ItemImage);
			viewHolder.layout=(RelativeLayout) convertView.findViewById(R.id.MyGridItem);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		
		viewHolder.title.setText(gridItemList.get(screenNo * NUMBER_PER_SCREEN + position).getTitle());
		// The icon comes from the model's image id as a background resource, and it is reset on
		// every bind so a recycled cell never keeps another item's icon.
		viewHolder.image.setBackgroundResource(gridItemList.get(screenNo * NUMBER_PER_SCREEN + position).getImageId());
		
		return convertView;
	}

	class ViewHolder {
		public TextView title;
		public ImageView image;
		public RelativeLayout layout;
		
	}


}
