/*
 * Binds a list of step categories to rows that each show only the category title, reusing inflated
 * rows through a holder kept in the view tag.
 */
package com.oa8000.android.trace.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oa8000.android.trace.model.TraceStepCategoryItemModel;
import com.oa8000.androidphone_8.R;

import java.util.List;

public class TraceStepItemAdapter extends BaseAdapter {
	private List<TraceStepCategoryItemModel> mCategoryItems = null;

	private Context mContext;

	public TraceStepItemAdapter(Context act, List<TraceStepCategoryItemModel> items) {
		mCategoryItems = items;
		mContext = act;
	}

	public int getCount() {
		return mCategoryItems.size();
	}

	public Object getItem(int position) {
		return mCategoryItems.get(position);
	}

	public long getItemId(int position) {
		// The row index doubles as the item id, so an item's id changes if items before it are
		// added or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TraceStepCategoryItemHolder holder;
		// A new row is inflated once and its title view cached in the tag; recycled rows skip
		// findViewById.
		if (convertView == null) {
			holder = new TraceStepCategoryItemHolder();
			convertView = View.inflate(mContext, R.layout.fragment_trace_step_list_item, null);
			holder.mTitle = (TextView) convertView.findViewById(R.id.trace_step_title);
			convertView.setTag(holder);
		} else {
			holder = (TraceStepCategoryItemHolder) convertView.getTag();
		}
		TraceStepCategoryItemModel item = mCategoryItems.get(position);

		holder.mTitle.setText(item.getmTitle());

		return convertView;
	}

	private class TraceStepCategoryItemHolder {
		public TextView mTitle;
	}
}
