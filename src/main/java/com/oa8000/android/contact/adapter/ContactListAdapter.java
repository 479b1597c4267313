/*
 * Binds a list of ContactModel rows into contact_list_item views for a ListView, with a group
 * header above each row that starts a new group, a department tag, a follow marker, a selection
 * mark and a rounded head photo. Grouping is by the department name stored in the "DEPT"
 * SharedPreferences under each contact id when setData is given true, and otherwise by each
 * model's pinyin key. Callers must call setData before the list asks for rows. Selection lives in
 * an internal list changed through selectAll, selectCancel and addSelect, and getView copies it
 * onto each model's check flag. controlShowFlg sets the flags that decide whether the selection
 * column slides in.
 */
package com.oa8000.android.contact.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.contact.model.ContactModel;
import com.oa8000.android.util.BitmapUtil;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表适配器
 * 
 */
public class ContactListAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Rows in display order; group headers depend on each row's neighbour, so the list must
	 * already be sorted by the grouping key.
	 */
	private List<ContactModel> contactModelList;

	private Context context;

	/** 标识变量 */
	public int currentPosition = -1;

	/** 长按标识 */
	protected boolean isLongFlg = false;

	/** 是否全选标识 */
	protected boolean allSelectedFlg;

	/** 显示选择按钮标识 */
	protected boolean showFlg;

	/** 是否执行了刷新标识 */
	private boolean isRefreshFlg = false;

	private String contactInfo;

	/**
	 * Selected contacts; membership tests use ContactModel's equals, and getView mirrors
	 * membership into each model's check flag.
	 */
	private List<ContactModel> selectedModel = new ArrayList<ContactModel>();

	/**
	 * Folder of cached head photos; each photo is named by contact id plus ".jpg".
	 */
	private String imagePath = Environment.getExternalStorageDirectory()
			+ "/" + App.APP_DIR_NAME + "/" + App.BASE_KEY + "/headImage";

	/** 是否按照部门分组显示 */
	private boolean deptSortFlg;

	/**
	 * Maps contact id to department name; used for the department tag and for grouping headers.
	 */
	private SharedPreferences deptSp;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public ContactListAdapter(Context context) {

		this.context = context;

		/** 获取部门Sp */
		deptSp = context.getSharedPreferences("DEPT", Context.MODE_PRIVATE);

	}

	/**
	 * 初始化数据
	 * 
	 * @param contactModelList
	 * @param sorfFlg 
	 */
	public void setData(List<ContactModel> contactModelList, boolean sorfFlg) {

		// Only the reference is kept, so later changes the caller makes to this list show up on
		// the next redraw.
		this.contactModelList = contactModelList;
		
		/** 是否按照部门分组显示 */
		this.deptSortFlg = sorfFlg;

	}

	public void selectAll() {
		// Skips models already selected, so calling this twice leaves no duplicates.
		for (ContactModel model : contactModelList) {
			if (!selectedModel.contains(model)) {
				selectedModel.add(model);
			}
		}
	}

	public void selectCancel() {
		// Clears selection only; check flags on the models change on their next getView.
		selectedModel.clear();
	}

	public List<ContactModel> getSelectModels() {
		// Returns the live list, so changes by the caller alter the adapter's selection.
		return selectedModel;
	}

	public void addSelect(ContactModel contactModel) {
		// Unlike selectAll, adds without a contains check, so the same model can be added twice.
		selectedModel.add(contactModel);
	}

	public int getCount() {
		return contactModelList.size();
	}

	public Object getItem(int position) {
		return contactModelList.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * 刷新适配器
	 * 
	 * @param isRefreshFlg
	 */
	public void setRefreshList(boolean isRefreshFlg, String contactInfo) {

		this.isRefreshFlg = isRefreshFlg;

		this.contactInfo = contactInfo;

	}

	/**
	 * 控制操作视图的显示
	 * 
	 * @param showFlg
	 *            是否显示选择按钮
	 * @param allSelectedFlg
	 *            是否全选
	 * @param isLongFlg
	 *            是否长按
	 */
	public void controlShowFlg(boolean showFlg, boolean allSelectedFlg,
			boolean isLongFlg) {
		// These flags are read only in getView, so they take effect on the next redraw of each
		// row.
		this.showFlg = showFlg;
		this.allSelectedFlg = allSelectedFlg;
		this.isLongFlg = isLongFlg;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		/** 获取联系人model */
		ContactModel contactModel = contactModelList.get(position);

		// A new view is inflated and its child views cached in a ViewHolder tag; a recycled view
		// reuses the tag, so every visible part must be set again below.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.contact_list_item, null);

			viewHolder = new ViewHolder();

			viewHolder.textViewCatalog = (TextView) convertView
					.findViewById(R.id.contactitem_catalog);

			viewHolder.imageViewHead = (ImageView) convertView
					.findViewById(R.id.contact_photo);

			viewHolder.textViewName = (TextView) convertView
					.findViewById(R.id.contact_name);

			viewHolder.tvDept = (TextView) convertView
					.findViewById(R.id.contact_dept);

			viewHolder.selectedState = (TextView) convertView
					.findViewById(R.id.selected_state);

			viewHolder.rightRelativeLayout = (LinearLayout) convertView
					.findViewById(R.id.selected_state_layout);

			viewHolder.contactTitleLayout = (LinearLayout) convertView
					.findViewById(R.id.contact_title_layout);

			viewHolder.concernState = (ImageView) convertView
					.findViewById(R.id.concern);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		/** 通讯录显示，根据部门显示 */
		String catalogDept = deptSp.getString(contactModel.getId(), "");
		
		// A header shows on the first row and on any row whose group key differs from the previous
		// row's; for departments A, A, B, headers appear at rows 0 and 2.
		if (deptSortFlg) {
			
			
			if (position == 0) {
				viewHolder.contactTitleLayout.setVisibility(View.VISIBLE);
				viewHolder.textViewCatalog.setVisibility(View.VISIBLE);
				viewHolder.textViewCatalog.setText(catalogDept);
			} else {
				// A missing id yields "", so contacts with no department form one untitled group.
				String last = deptSp.getString(contactModelList.get(position - 1)
						.getId(), "");
				if (last != null && last.equals(catalogDept)) {
					viewHolder.contactTitleLayout.setVisibility(View.GONE);
					viewHolder.textViewCatalog.setVisibility(View.GONE);
				} else {
					viewHolder.contactTitleLayout.setVisibility(View.VISIBLE);
					viewHolder.textViewCatalog.setVisibility(View.VISIBLE);
					viewHolder.textViewCatalog.setText(catalogDept);
				}
			}
		} else {
			/** 获取拼音分组字符 */
			String catalog = contactModel.getmPy();

			if (position == 0) {
				viewHolder.contactTitleLayout.setVisibility(View.VISIBLE);
				viewHolder.textViewCatalog.setVisibility(View.VISIBLE);
				viewHolder.textViewCatalog.setText(catalog);
			} else {
				String lastCatalog = contactModelList.get(position - 1).getmPy();
				if (catalog.equals(lastCatalog)) {
					viewHolder.contactTitleLayout.setVisibility(View.GONE);
					viewHolder.textViewCatalog.setVisibility(View.GONE);
				} else {
					viewHolder.contactTitleLayout.setVisibility(View.VISIBLE);
					viewHolder.textViewCatalog.setVisibility(View.VISIBLE);
					viewHolder.textViewCatalog.setText(catalog);
				}
			}
		}
		if (contactModel.isConcernFlg()) {
			viewHolder.concernState.setVisibility(View.VISIBLE);
			viewHolder.concernState.setImageResource(R.drawable.concern);
		} else {
			viewHolder.concernState.setVisibility(View.GONE);
		}

		// When the long-press flag is off, the selection column keeps whatever state the recycled
		// view had.
		if (isLongFlg) {

			if (showFlg) {
				viewHolder.rightRelativeLayout.setVisibility(View.VISIBLE);
				// Slides the selection column to 5dp when shown, or to 30dp and hides it
				// otherwise.
				viewHolder.rightRelativeLayout.animate().x(
						Util.dip2px(context, 5));
			} else {
				viewHolder.rightRelativeLayout.animate().x(
						Util.dip2px(context, 30));
				viewHolder.rightRelativeLayout.setVisibility(View.INVISIBLE);
			}
		}

		if (selectedModel.contains(contactModel)) {
			viewHolder.selectedState.setBackgroundResource(R.drawable.yes);
			contactModel.setCheckFlg(true);
		} else {
			viewHolder.selectedState
					.setBackgroundResource(R.drawable.radio_no_select);
			contactModel.setCheckFlg(false);
		}

		/** 显示部门名称 */
		if (catalogDept != null && !catalogDept.equals("null") && !catalogDept.equals("")) {
			// Tag is hidden when the stored name is empty or the literal text "null".
			viewHolder.tvDept.setVisibility(View.VISIBLE);
			viewHolder.tvDept.setText("[" + catalogDept + "]");
		} else {
			viewHolder.tvDept.setVisibility(View.GONE);
		}
		
		viewHolder.textViewName.setText(contactModel.getName());
		String imgName = contactModel.getId() + ".jpg";
		// Decoded from file on each bind; a null result (no file or unreadable) falls back to the
		// bundled default image.
		Bitmap m = BitmapFactory.decodeFile(imagePath + "/" + imgName);
		if (m == null) {
			m = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.default_user_image);
		}

		/** 设置圆角 */
		Bitmap bm = BitmapUtil.getRoundedCornerBitmap(m);
		// The rounded copy is what is shown, not the decoded original.
		viewHolder.imageViewHead.setImageBitmap(bm);
		return convertView;
	}

	public int getPositionForSection(int section) {

		// Linear scan returning the first row whose pinyin key, uppercased, starts with the
		// section character; section 'B' (66) matches a key "b…".
		for (int i = 0; i < contactModelList.size(); i++) {

			/** 获取拼音分组字符 */
			String l = contactModelList.get(i).getmPy();
			if (l != null && !"".equals(l)) {

				// Null or empty keys are skipped above so charAt(0) cannot fail.
				char firstChar = l.toUpperCase().charAt(0);

				if (firstChar == section) {
					return i;
				}
			}
		}

		// -1 when no row starts with that letter.
		return -1;
	}

	public int getSectionForPosition(int position) {

		// Every position maps to section 0.
		return 0;
	}

	public Object[] getSections() {

		// No section objects are supplied.
		return null;
	}

	/**
	 * 内部类,辅助优化ListView
	 * <p>
	 * Title: ViewHolder
	 * </p>
	 * 
	 */
	private class ViewHolder {

		private TextView textViewCatalog;
		private TextView textViewName;
		private TextView tvDept;
		private ImageView imageViewHead;
		public TextView selectedState;
		private LinearLayout rightRelativeLayout;
		/**
		 * Header container; hidden together with textViewCatalog for rows that continue a group.
		 */
		private LinearLayout contactTitleLayout;
		public ImageView concernState;
	}
}
