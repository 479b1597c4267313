/*
 * Lists the path names of a single TraceModel, one text row per entry. The row count comes from
 * the path id array, and each row's title comes from the name array at the same position. The name
 * array must therefore be at least as long as the id array.
 */
package com.oa8000.android.trace.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oa8000.android.trace.model.TraceModel;
import com.oa8000.androidphone_8.R;

public class TracePathForApplyAdapter extends BaseAdapter {

	private TraceModel mData;
	private Context mContext;

	public TracePathForApplyAdapter(Context context,TraceModel data){
		mData = data;
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null model or a null id array throws NullPointerException here.
		return mData.getTracePathId().length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;

		if(convertView == null) {
			holder = new ItemHolder();
			convertView = View.inflate(mContext, R.layout.fragment_trace_path_item, null);
			holder.mTitle = (TextView) convertView.findViewById(R.id.tv_trace_path_title);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		// Indexed by row position, which runs up to the id array's length taken in getCount.
		String title = mData.getTracePathName()[position];
		holder.mTitle.setText(title);
		return convertView;
	}

	private class ItemHolder {
		public TextView mTitle;
	}
}
