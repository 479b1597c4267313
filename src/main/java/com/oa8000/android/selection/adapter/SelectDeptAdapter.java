/*
 * Lists departments for picking people by department. Each row has a check sign and a name:
 * tapping the sign flips the department's check flag and adds it to or removes it from the shared
 * checked list, while tapping the name passes the department id to the registered
 * DeptOnClickInterface. Flags in the rights model hide the sign or turn off name clicks.
 * getPositionForSection lets an index bar jump to the first department whose mPy value starts with
 * a given letter. The rights model, checked list, activity and click interface must all be set
 * before rows are drawn or tapped.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 根据部门选人，加载部门数据的适配器
 */
public class SelectDeptAdapter extends SelectionBaseAdapter implements SectionIndexer {

	/** 上下文 */
	private Context context;

	/** 保存已经选择的部门或者人 */
	private List<SelectionPeopleModel> checkedPeopleList;
	/** 人员选择权限 */
	private SelectionRightsModel selectRights;

	public SelectDeptAdapter(List<SelectionPeopleModel> selectedDeptList, Context context) {
		list = selectedDeptList;
		this.context = context;
	}

	/**
	 * The only constructor that sets selectRights and checkedPeopleList, which getView and the
	 * sign click both read.
	 */
	public SelectDeptAdapter(List<SelectionPeopleModel> selectedDeptList, Context context,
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

	private List<ViewHolder> viewHolderList = new ArrayList<ViewHolder>();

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
		viewHolderList.clear();
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.selected_list_item, null);
			viewHolder.selectedSignTextView = (ImageView) convertView.findViewById(R.id.selected_sign);
			viewHolder.selectedNameTextView = (TextView) convertView.findViewById(R.id.selected_name);
			viewHolder.selectedSignedLayout = (LinearLayout) convertView.findViewById(R.id.selected_sign_layout);
			convertView.setTag(viewHolder);
			viewHolderList.add(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// When isDeptSelectPersonFlg is true the sign area is hidden, so no department can be
		// checked from this row.
		if (selectRights.isDeptSelectPersonFlg()) {
			viewHolder.selectedSignedLayout.setVisibility(View.GONE);
		} else {
			viewHolder.selectedSignedLayout.setVisibility(View.VISIBLE);
			if (selectionModel.isCheckFlg()) {
				viewHolder.selectedSignTextView.setImageResource(R.drawable.yes);
			} else {
				viewHolder.selectedSignTextView.setImageResource(R.drawable.radio_no_select);
			}
			// A new listener per bind captures this position's model and holder, so a recycled row
			// never toggles the entry it showed before.
			viewHolder.selectedSignedLayout.setOnClickListener(new SelectedSignOnClickListener(selectionModel,
					viewHolder));
		}

		viewHolder.selectedNameTextView.setText(selectionModel.getDeptName());

		// A null listener clears one left on a recycled row.
		if (selectRights.isDeptSelectDeptFlg()) {
			viewHolder.selectedNameTextView.setOnClickListener(null);
		} else {
			/**
			 * 点击部门名称时回调部门点击接口
			 */
			viewHolder.selectedNameTextView.setOnClickListener(new SelectionDeptOnClickListener(selectionModel
					.getDeptId()));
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
			activity.refreshDeptData();
			// Flips the flag and keeps checkedPeopleList free of duplicates: removal only if
			// present, adding only if absent. The icon is updated through the held holder
			// directly, without redrawing the list.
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

	private class SelectionDeptOnClickListener implements View.OnClickListener {

		private String deptId;

		public SelectionDeptOnClickListener(String deptId) {
			this.deptId = deptId;
		}

		@Override
		public void onClick(View v) {
			// Requires setDeptOnClickInterface to have been called before any name is tapped.
			deptOnClickInterface.deptOnClick(deptId);
		}
	}

	private DeptOnClickInterface deptOnClickInterface;

	public void setDeptOnClickInterface(DeptOnClickInterface deptOnClickInterface) {
		this.deptOnClickInterface = deptOnClickInterface;
	}

	public interface DeptOnClickInterface {

		void deptOnClick(String deptId);

	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// Rows with null or empty mPy are skipped. The first letter is upper-cased and compared by
		// char code, so section 'B' (66) matches "beijing" at its index; -1 means no row starts
		// with that letter.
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
		private TextView selectedNameTextView;
		private LinearLayout selectedSignedLayout;
	}

	private DeptSignOnClickInterface deptSignOnClickInterface;

	public void setDeptSignOnClickInterface(DeptSignOnClickInterface deptSignOnClickInterface) {
		this.deptSignOnClickInterface = deptSignOnClickInterface;
	}

	public interface DeptSignOnClickInterface {

		void deptSignOnClick(SelectionPeopleModel selectionModel);

	}
}
