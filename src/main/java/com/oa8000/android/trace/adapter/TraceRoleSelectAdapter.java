/*
 * Feeds a ListView with rows that show one text each, reusing row views through a ViewHolder
 * stored in the view's tag. The row text comes from getName, which here casts each item to
 * TraceUserRoleModel. Because the list is typed List<?>, subclasses can hold other item types and
 * override getName to pick their text.
 */
package com.oa8000.android.trace.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oa8000.android.trace.model.TraceUserRoleModel;
import com.oa8000.androidphone_8.R;

import java.util.List;

/**
 * 岗位选择列表: one row per role, showing its name. TraceSecretOperateAdapter shows other items
 * in the same rows through {@link #getName}.
 */
public class TraceRoleSelectAdapter extends BaseAdapter {

	private List<?> roleList;

	private Context mContext;

	public TraceRoleSelectAdapter(Context context, List<?> roleList) {
		this.roleList = roleList;
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return roleList == null ? 0 : roleList.size();
	}

	@Override
	public Object getItem(int position) {
		return roleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A new row is inflated only when there is no recycled view to reuse.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.fragment_trace_role_select_item, null);
			vh.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The text is set on every call because a recycled row still shows its old text.
		vh.txtName.setText(getName(position));
		return convertView;
	}

	/** 行的文字 */
	protected String getName(int position) {
		// Unless a subclass overrides this method, every item must be a TraceUserRoleModel or the
		// cast fails.
		return ((TraceUserRoleModel) roleList.get(position)).getRoleName();
	}

	private class ViewHolder {
		TextView txtName;
	}
}
