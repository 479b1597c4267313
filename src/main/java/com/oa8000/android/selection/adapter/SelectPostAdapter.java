/*
 * Lists posts for picking people by post. Each row's sign toggles the post's check flag and its
 * place in the shared checked list, and tapping the name hands the whole post model to the
 * registered SelectionByPostInterface. With no rights model both the sign and the name click stay
 * enabled. getPositionForSection maps a letter to the first row whose mPy starts with it.
 */
package com.oa8000.android.selection.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.oa8000.android.selection.activity.SelectPeopleFirstActivity;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.selection.model.SelectionRightsModel;
import com.oa8000.androidphone_8.R;

import java.util.List;

/**
 * 根据岗位选人的适配器
 */
public class SelectPostAdapter extends SelectionBaseAdapter implements SectionIndexer {

	/** 上下文 */
	private Context context;

	/** 人员选择权限 */
	private SelectionRightsModel selectRights;

	/** 保存已经选择的部门或者人 */
	private List<SelectionPeopleModel> checkedPeopleList;

	/**
	 * This form leaves selectRights and checkedPeopleList null. getView treats a null selectRights
	 * as no rights set, but the check click reads checkedPeopleList, so it must be set before use.
	 */
	public SelectPostAdapter(List<SelectionPeopleModel> selectedDeptList, Context context) {
		list = selectedDeptList;
		this.context = context;
	}

	/**
	 * Sets the rights and the checked list that the sign click adds to and removes from.
	 */
	public SelectPostAdapter(List<SelectionPeopleModel> selectedDeptList, Context context,
			SelectionRightsModel selectRights, List<SelectionPeopleModel> checkedPeopleList) {
		list = selectedDeptList;
		this.context = context;
		this.selectRights = selectRights;
		this.checkedPeopleList = checkedPeopleList;
	}

	private SelectPeopleFirstActivity activity;

	public void setActivity(SelectPeopleFirstActivity activity) {
		this.activity = activity;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectionPeopleModel selectionModel = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.selected_list_item, null);
			viewHolder.selectedSignTextView = (ImageView) convertView.findViewById(R.id.selected_sign);
			viewHolder.selectedNameTextView = (TextView) convertView.findViewById(R.id.selected_name);
			viewHolder.selectedSignedLayout = (LinearLayout) convertView.findViewById(R.id.selected_sign_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A null selectRights counts as no restriction, so the sign stays visible.
		if (selectRights != null && selectRights.isPostSelectPersonFlg()) {
			viewHolder.selectedSignedLayout.setVisibility(View.GONE);
			// Drops any sign listener left on a recycled row, so a hidden sign keeps no link to an
			// earlier post.
			viewHolder.selectedSignedLayout.setOnClickListener(null);
		} else {
			viewHolder.selectedSignedLayout.setVisibility(View.VISIBLE);
			if (selectionModel.isCheckFlg()) {
				viewHolder.selectedSignTextView.setImageResource(R.drawable.yes);
			} else {
				viewHolder.selectedSignTextView.setImageResource(R.drawable.radio_no_select);
			}
			// Each bind makes a listener for this position's model and holder, replacing the
			// recycled row's listener.
			viewHolder.selectedSignedLayout.setOnClickListener(new SelectedSignOnClickListener(selectionModel,
					viewHolder));
		}
		viewHolder.selectedNameTextView.setText(selectionModel.getPostName());

		// With null rights the name stays clickable and passes the post model to the interface.
		if (selectRights != null && selectRights.isPostSelectPostFlg()) {
			viewHolder.selectedNameTextView.setOnClickListener(null);
		} else {
			viewHolder.selectedNameTextView.setOnClickListener(new SelectPostOnClickListener(selectionModel));
		}
		return convertView;
	}

	private class SelectedSignOnClickListener implements View.OnClickListener {

		private SelectionPeopleModel selectionModel;
		private ViewHolder viewHolder;

		public SelectedSignOnClickListener(SelectionPeopleModel selectionModel, ViewHolder viewHolder) {
			this.selectionModel = selectionModel;
			this.viewHolder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			// The activity must be set through setActivity before the first tap, since its
			// refreshPostData runs before the toggle.
			activity.refreshPostData();
			// Checked becomes unchecked and the reverse; the contains checks keep each model at
			// most once in checkedPeopleList. Example: tapping an unchecked post sets the flag,
			// appends it once and shows the yes icon.
			if (selectionModel.isCheckFlg()) {
				selectionModel.setCheckFlg(false);
				if (checkedPeopleList.contains(selectionModel)) {
					checkedPeopleList.remove(selectionModel);
				}
				viewHolder.selectedSignTextView.setImageResource(R.drawable.radio_no_select);
			} else {
				selectionModel.setCheckFlg(true);
				if (!checkedPeopleList.contains(selectionModel)) {
					checkedPeopleList.add(selectionModel);
				}
				viewHolder.selectedSignTextView.setImageResource(R.drawable.yes);
			}
		}
	}

	private class SelectPostOnClickListener implements View.OnClickListener {
		private SelectionPeopleModel selectionModel;

		public SelectPostOnClickListener(SelectionPeopleModel selectionModel) {
			this.selectionModel = selectionModel;
		}

		@Override
		public void onClick(View v) {
			// Needs setSelectionByPostInterface to have been called before a name is tapped.
			selectionByPostInterface.postOnClick(selectionModel);

		}
	}

	private SelectionByPostInterface selectionByPostInterface;

	public void setSelectionByPostInterface(SelectionByPostInterface selectionByPostInterface) {
		this.selectionByPostInterface = selectionByPostInterface;
	}

	public interface SelectionByPostInterface {

		void postOnClick(SelectionPeopleModel selectionModel);

	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// Skips rows with no mPy. Upper-casing lets section 'S' (83) match "sales"; returns the
		// first match or -1.
		for (int i = 0; i < list.size(); i++) {
			String l = list.get(i).getmPy();
			if (l == null || "".equals(l)) {

			} else {
				char firstChar = l.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
		}

		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	public class ViewHolder {
		private ImageView selectedSignTextView;
		private LinearLayout selectedSignedLayout;
		private TextView selectedNameTextView;
	}
}
