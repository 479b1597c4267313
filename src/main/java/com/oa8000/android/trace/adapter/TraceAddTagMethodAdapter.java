/*
 * Binds a fixed array of strings to list rows, one text row per element with the right-hand image
 * switched on, and reports each row's position as its item id.
 */
package com.oa8000.android.trace.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oa8000.androidphone_8.R;

public class TraceAddTagMethodAdapter extends BaseAdapter {

	private String[] dataStr;

	private Context mContext;

	/**
	 * The array is kept as passed, not copied, so its length fixes getCount and a null array fails
	 * on the first count.
	 */
	public TraceAddTagMethodAdapter(Context context, String[] dataStr) {
		this.dataStr = dataStr;
		mContext = context;
	}

	@Override
	public int getCount() {
		return dataStr.length;
	}

	@Override
	public Object getItem(int position) {
		return dataStr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.fragment_trace_role_select_item, null);
			vh.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			// A plain tag is used, so the else branch can cast any view inflated here back to its
			// ViewHolder.
			convertView.setTag(vh);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.right_img);
			// This is set only when inflating, and recycled rows keep the image visible because no
			// path hides it again.
			imageView.setVisibility(View.VISIBLE);

		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.txtName.setText(dataStr[position]);
		return convertView;
	}

	private class ViewHolder {
		TextView txtName;

	}

}
