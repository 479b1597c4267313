/*
 * Supplies one page of the home icon grid. The full item list is cut into pages of
 * NUMBER_PER_SCREEN items, and this adapter shows page screenNo of screenCount. Each position maps
 * to the list index screenNo * NUMBER_PER_SCREEN + position. Each cell shows an icon, a title and
 * a pending-count badge.
 */
package com.oa8000.android.homepage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oa8000.android.homepage.model.HomePageItemModel;
import com.oa8000.androidphone_8.R;

import java.util.List;

/**
 * 首页图标表格（分页），每格显示图标、名称与待办数
 */
public class HomePageNewAdapter extends BaseAdapter {
	private List<HomePageItemModel> gridItemList;
	private Context context;
	private int itemHeight;
	private int screenCount;
	private int screenNo;

	/**
	 * Page size. It must be non-zero, because getCount takes the list size modulo this value.
	 */
	private int NUMBER_PER_SCREEN;

	public HomePageNewAdapter(List<HomePageItemModel> gridItemList, Context context, int itemHeight, int screenCount,
			int screenNo, int NUMBER_PER_SCREEN) {
		super();
		this.gridItemList = gridItemList;
		this.context = context;
		this.itemHeight = itemHeight;
		this.screenCount = screenCount;
		this.screenNo = screenNo;
		this.NUMBER_PER_SCREEN = NUMBER_PER_SCREEN;
	}

	@Override
	public int getCount() {
		// Only the last page can be short. With 23 items, 10 per page and 3 pages, page 2 shows 23
		// % 10 = 3 cells. A full last page, such as 20 items, falls through to 10.
		return (screenNo == screenCount - 1 && gridItemList.size() % NUMBER_PER_SCREEN != 0) ? gridItemList.size()
				% NUMBER_PER_SCREEN : NUMBER_PER_SCREEN;
	}

	@Override
	public Object getItem(int position) {
		// Converts the position on the page to a list index; on page 1 with 10 per page, position
		// 4 is item 14.
		return gridItemList.get(screenNo * NUMBER_PER_SCREEN + position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the list index, so ids stay distinct across pages.
		return screenNo * NUMBER_PER_SCREEN + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.home_page_new_item, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.ItemText);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.ItemImage);
			viewHolder.undoNum = (TextView) convertView.findViewById(R.id.un_do_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HomePageItemModel item = gridItemList.get(screenNo * NUMBER_PER_SCREEN + position);
		viewHolder.title.setText(item.getTitle());
		viewHolder.image.setImageResource(item.getImageId());
		// 待办数为空或0时不显示
		String num = item.getUoDoNum();
		// The badge is hidden explicitly so that a recycled cell doesn't keep the count of the
		// item it showed before.
		if (num == null || "".equals(num) || "0".equals(num)) {
			viewHolder.undoNum.setVisibility(View.GONE);
		} else {
			viewHolder.undoNum.setVisibility(View.VISIBLE);
			viewHolder.undoNum.setText(num);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView title;
		public ImageView image;
		public TextView undoNum;
	}
}
