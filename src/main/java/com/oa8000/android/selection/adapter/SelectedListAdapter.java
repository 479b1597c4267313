/*
 * Shows the people, departments or posts already chosen, one row each with a delete sign and a
 * label, reusing rows through a holder kept in the view tag. The list is kept by reference, so the
 * caller's additions and removals appear once the view is notified.
 */
package com.oa8000.android.selection.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.androidphone_8.R;

import java.util.List;

/**
 * 已经选择的部门或者人
 */
public class SelectedListAdapter extends BaseAdapter {

	/** 上下文 */
	private Context context;
	/** 已经选择的部门或者人 */
	private List<SelectionPeopleModel> selectedList;

	public SelectedListAdapter(Context context, List<SelectionPeopleModel> selectedList) {
		this.context = context;
		this.selectedList = selectedList;
	}

	@Override
	public int getCount() {
		return selectedList.size();
	}

	@Override
	public Object getItem(int position) {
		return selectedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectionPeopleModel selectionModel = selectedList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.selected_list_item, null);
			viewHolder.selectedSignTextView = (ImageView) convertView.findViewById(R.id.selected_sign);
			viewHolder.selectedNameTextView = (TextView) convertView.findViewById(R.id.selected_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every row shows the same delete sign, whatever kind of entry it holds.
		viewHolder.selectedSignTextView.setImageResource(R.drawable.delete_sign);
		// The label is picked in order: a user id wins over a department name, which wins over a
		// post name. A user id of exactly ";;" shows the all-users string instead of a name.
		if (null != selectionModel.getUserId()) {
			if (selectionModel.getUserId().equals(";;")) {
				viewHolder.selectedNameTextView.setText(context.getResources().getString(R.string.sectUserAll));
			} else {
				viewHolder.selectedNameTextView.setText(selectionModel.getUserName());
			}
		} else if (null != selectionModel.getDeptName()) {
			viewHolder.selectedNameTextView.setText(selectionModel.getDeptName());
		} else if (null != selectionModel.getPostName()) {
			viewHolder.selectedNameTextView.setText(selectionModel.getPostName());
		}
		return convertView;
	}

	public class ViewHolder {
		private ImageView selectedSignTextView;
		private TextView selectedNameTextView;
	}
}
