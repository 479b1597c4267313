/*
 * Splits one list of menu models into fixed-size pages and gives a grid view only the slice for a
 * single page, showing each cell's title. Each adapter instance is bound to one page by screenNo.
 * Every position it receives is shifted by screenNo * NUMBER_PER_SCREEN into the full list.
 */
package com.oa8000.android.menu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oa8000.android.menu.model.MainBottomModel;
import com.oa8000.androidphone_8.R;

import java.util.List;

public class DetailMenuAdapter extends BaseAdapter {
	private List<MainBottomModel> gridItemList;
	private Context context;
	private int itemHeight;
	private int screenCount;
	private int screenNo;
	
	private int NUMBER_PER_SCREEN;
	
	public DetailMenuAdapter(List<MainBottomModel> gridItemList, Context context,  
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
	 * Every page but the last has NUMBER_PER_SCREEN cells, and the last page has only the
	 * remainder. For example, 10 items at 4 per page give 4, 4 and 2. NUMBER_PER_SCREEN must be
	 * positive, or the modulo throws.
	 */
	@Override
	public int getCount() {
		return (screenNo == screenCount - 1 && gridItemList.size()%NUMBER_PER_SCREEN!= 0) ? gridItemList.size()%NUMBER_PER_SCREEN:
			NUMBER_PER_SCREEN;
	}

	@Override
	public Object getItem(int position) {
		// Maps the page-local position to its index in the full list, so position 1 on page 2 with
		// 4 per page gives index 9.
		return gridItemList.get(screenNo * NUMBER_PER_SCREEN + position);
	}

	@Override
	public long getItemId(int position) {
		return screenNo * NUMBER_PER_SCREEN + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled cell already carries its ViewHolder as its tag, so the text view is looked up
		// only once per inflated cell.
		if (convertView == null) {

			convertView = View.inflate(context, R.layout.detail_grid_item, null);
			
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView)convertView.findViewById(R.id.grid_item);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.title.setText(gridItemList.get(screenNo * NUMBER_PER_SCREEN + position).getTitle());
		return convertView;
	}

	class ViewHolder {
		public TextView title;
	}


}
