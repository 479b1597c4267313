/*
 * Adapter for the list of people to choose from. Each row shows a check mark or an empty radio
 * image and the person's name. Rows are recycled through a ViewHolder. getPositionForSection lets
 * a letter index jump to the first person whose pinyin starts with that letter.
 */
package com.oa8000.android.selection.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.androidphone_8.R;

import java.util.List;

/**
 * 待选人员列表：每行显示勾选标记与人名
 */
public class WaitSelectedAdapter extends SelectionBaseAdapter implements SectionIndexer {

	private Context context;

	public WaitSelectedAdapter(Context context, List<SelectionPeopleModel> waitList) {
		this.context = context;
		// The list must not be null, because getCount and getView call it directly.
		list = waitList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs are not stable when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates a row and looks up its views only when there is no recycled view; otherwise the
		// holder stored in the tag is reused.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.selected_list_item, null);
			viewHolder.selectedSignImageView = (ImageView) convertView.findViewById(R.id.selected_sign);
			viewHolder.selectedNameTextView = (TextView) convertView.findViewById(R.id.selected_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SelectionPeopleModel selectionModel = list.get(position);
		// Both states set an image because a recycled row may still show the previous person's
		// mark.
		if (selectionModel.isCheckFlg()) {
			viewHolder.selectedSignImageView.setImageResource(R.drawable.yes);
		} else {
			viewHolder.selectedSignImageView.setImageResource(R.drawable.radio_no_select);
		}
		viewHolder.selectedNameTextView.setText(selectionModel.getUserName());
		return convertView;
	}

	/**
	 * 拼音首字母与section（字母的字符码）相同的第一行；没有时为 -1
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			String py = list.get(i).getmPy();
			// Compares the upper-cased first letter with the section as a character code. For
			// example, section 66 matches mPy "bai", since B is 66. Empty or null pinyin is
			// skipped.
			if (py != null && !"".equals(py) && py.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position maps to section 0, and getSections below returns null.
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Caches the two child views of a row so that getView does not search for them again on each
	 * bind.
	 */
	private class ViewHolder {
		private ImageView selectedSignImageView;
		private TextView selectedNameTextView;
	}
}
