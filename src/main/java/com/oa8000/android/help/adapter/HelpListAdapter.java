/*
 * Shows help questions as a list with one text row per string. getView reuses a recycled row and
 * keeps its TextView as the row's tag, so the row is not searched again.
 */
package com.oa8000.android.help.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oa8000.androidphone_8.R;

import java.util.List;

/**
 * 帮助问题列表
 */
public class HelpListAdapter extends BaseAdapter {

	private Context context;
	private List<String> issueList;

	public HelpListAdapter(Context context, List<String> issueList) {
		this.context = context;
		this.issueList = issueList;
	}

	@Override
	public int getCount() {
		return issueList.size();
	}

	@Override
	public Object getItem(int position) {
		return issueList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.help_list_view, null);
			// The tag holds the TextView itself rather than a holder object, and the cast when
			// binding below depends on it.
			convertView.setTag(convertView.findViewById(R.id.help_issue));
		}
		((TextView) convertView.getTag()).setText(issueList.get(position));
		return convertView;
	}
}
