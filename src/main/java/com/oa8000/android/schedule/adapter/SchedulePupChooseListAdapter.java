/*
 * Shows a list of strings as rows of a popup chooser, one text per row, reusing inflated rows
 * through a holder kept in the view tag. The list is held by reference and can be swapped with
 * setData, which does not notify the view by itself.
 */
package com.oa8000.android.schedule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出框适配器
 */
public class SchedulePupChooseListAdapter extends BaseAdapter {

	private List<String> pupChooseList = new ArrayList<String>();//弹出框列表数据
	private Context context;//上下文
	
	/**
	 * The list must not be null, since getCount and getView read it directly.
	 */
	public SchedulePupChooseListAdapter(Context context,List<String> list){
		this.context = context;
		pupChooseList = list;
	}
	
	@Override
	public int getCount() {
		return pupChooseList.size();
	}

	@Override
	public Object getItem(int position) {
		return pupChooseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setData(List<String> list) {
		pupChooseList = list;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		String titleName = pupChooseList.get(position);
		ViewHolder viewHolder;
		// Inflates and caches the row's views only when no recycled view is passed in.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.schedule_pup_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) convertView.findViewById(R.id.schedule_choose_item_name);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.link_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.textView.setText(titleName);
		return convertView;
	}
	
	/**
	 * 小类，临时存储模块部件
	 */
	class ViewHolder{
		TextView textView;
		ImageView imageView;
	}
	
}
