package com.oa8000.android.trace.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oa8000.android.trace.model.TraceNodeModel;
import com.oa8000.androidphone_8.R;

import java.util.List;

/**
 * 保密操作类型列表: one row per action node, showing its title.
 */
public class TraceSecretOperateAdapter extends BaseAdapter {

	private List<TraceNodeModel> listNodes;

	private Context mContext;

	public TraceSecretOperateAdapter(Context context, List<TraceNodeModel> listNodes) {
		this.listNodes = listNodes;
		mContext = context;
	}

	@Override
	public int getCount() {
		return listNodes == null ? 0 : listNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return listNodes.get(position);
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
			convertView = View.inflate(mContext, R.layout.fragment_trace_role_select_item, null);
			vh.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.txtName.setText(listNodes.get(position).getActionTitle());
		return convertView;
	}

	private class ViewHolder {
		TextView txtName;
	}
}
