/*
 * Binds ContactModel rows into contact_list_item views for a ListView, with selection, follow
 * marker, department tag and rounded head photo. It differs from the plain list adapter in its
 * department mode: rows whose id is "deptOption" get no head photo or selection mark, and only the
 * row at index deptNum shows the header container, with its text hidden. In pinyin mode a header
 * shows wherever a row's pinyin key differs from the previous row's. setData and setDeptNum must
 * be called before the list draws. Selection is kept in an internal list that getView mirrors into
 * each model's check flag.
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

public class ContactNewDeptAdapter extends BaseAdapter implements
		SectionIndexer {

	/**
	 * Rows in display order; pinyin headers compare each row with the one above, so the list must
	 * be sorted by key.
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
	 * Selected contacts; membership uses ContactModel's equals and is mirrored into check flags in
	 * getView.
	 */
	private List<ContactModel> selectedModel = new ArrayList<ContactModel>();

	/**
	 * Folder of cached head photos named by contact id plus ".jpg".
	 */
	private String imagePath = Environment.getExternalStorageDirectory()
			+ "/" + App.APP_DIR_NAME + "/" + App.BASE_KEY + "/headImage";

	/** 是否按照部门分组显示 */
	private boolean deptSortFlg;

	/**
	 * Index of the one row that gets the header container in department mode; 0 means no header
	 * row at all.
	 */
	private int deptNum;

	/**
	 * Maps contact id to department name for the department tag.
	 */
	private SharedPreferences deptSp;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public ContactNewDeptAdapter(Context context) {

		this.context = context;

		deptSp = context.getSharedPreferences("DEPT", Context.MODE_PRIVATE);
	}

	/**
	 * 初始化数据
	 * 
	 * @param contactModelList
	 * @param sorfFlg
	 */
	public void setData(List<ContactModel> contactModelList, boolean sorfFlg) {

		this.contactModelList = contactModelList;

		/** 是否按照部门分组显示 */
		this.deptSortFlg = sorfFlg;

	}

	public void setDeptNum(int deptNum) {

		// Read only in getView, so the list must be redrawn for a new value to show.
		this.deptNum = deptNum;

	}

	public void selectAll() {
		// Adds only models not already selected, so repeated calls keep one entry each.
		for (ContactModel model : contactModelList) {
			if (!selectedModel.contains(model)) {
				selectedModel.add(model);
			}
		}
	}

	public void selectCancel() {
		selectedModel.clear();
	}

	public List<ContactModel> getSelectModels() {
		// Live list; caller changes alter the selection.
		return selectedModel;
	}

	public void addSelect(ContactModel contactModel) {

		// No contains check here, so a model can be added twice.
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
		// Used on the next getView of each row.
		this.showFlg = showFlg;
		this.allSelectedFlg = allSelectedFlg;
		this.isLongFlg = isLongFlg;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		/** 获取联系人model */
		ContactModel contactModel = contactModelList.get(position);

		// Inflate and cache child views on first use; a recycled view brings its ViewHolder back
		// in the tag.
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
		// Reset first because a recycled view may have had the photo hidden by a "deptOption" row.
		viewHolder.imageViewHead.setVisibility(View.VISIBLE);

		if (deptSortFlg) {

			if ("deptOption".equals(contactModel.getId())) {
				viewHolder.imageViewHead.setVisibility(View.GONE);
			} else {
				viewHolder.imageViewHead.setVisibility(View.VISIBLE);

			}

			// With deptNum 3, only row 3 shows the header container; deptNum 0 shows none, even at
			// row 0.
			if (deptNum == position && deptNum != 0) {
				viewHolder.contactTitleLayout.setVisibility(View.VISIBLE);
				viewHolder.textViewCatalog.setVisibility(View.GONE);
			} else {
				viewHolder.contactTitleLayout.setVisibility(View.GONE);
				viewHolder.textViewCatalog.setVisibility(View.GONE);
			}
		} else {

			/** 获取拼音分组字符 */
			String catalog = contactModel.getmPy();

			// Left null at row 0, so the equals test below fails and the first row always gets a
			// header.
			String lastCatalog = null;
			if (position > 0) {
				lastCatalog = contactModelList.get(position - 1).getmPy();
			}

			// For keys A, A, B the header shows at rows 0 and 2.
			if (catalog.equals(lastCatalog)) {

				viewHolder.contactTitleLayout.setVisibility(View.GONE);
				viewHolder.textViewCatalog.setVisibility(View.GONE);

			} else {
				viewHolder.contactTitleLayout.setVisibility(View.VISIBLE);
				viewHolder.textViewCatalog.setVisibility(View.VISIBLE);
				viewHolder.textViewCatalog.setText(catalog);
			}
		}

		if (contactModel.isConcernFlg()) {
			viewHolder.concernState.setVisibility(View.VISIBLE);
			viewHolder.concernState.setImageResource(R.drawable.concern);
		} else {
			viewHolder.concernState.setVisibility(View.GONE);
		}

		// When the long-press flag is off, the selection column keeps the state of the recycled
		// view.
		if (isLongFlg) {

			if (showFlg) {

				// "deptOption" rows never show a selection mark, even while the column is shown
				// for others.
				if ("deptOption".equals(contactModel.getId())) {
					viewHolder.rightRelativeLayout.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.rightRelativeLayout.setVisibility(View.VISIBLE);
					viewHolder.rightRelativeLayout.animate().x(
							Util.dip2px(context, 5));
				}
			} else {
				// Slides the column to 30dp and hides it.
				viewHolder.rightRelativeLayout.animate().x(
						Util.dip2px(context, 30));
				viewHolder.rightRelativeLayout.setVisibility(View.INVISIBLE);
			}
		}

		// Rows get the tick drawable and check flag true only while in the selection list.
		if (selectedModel.contains(contactModel)) {
			viewHolder.selectedState.setBackgroundResource(R.drawable.yes);
			contactModel.setCheckFlg(true);
		} else {
			viewHolder.selectedState
					.setBackgroundResource(R.drawable.radio_no_select);
			contactModel.setCheckFlg(false);
		}

		// A missing id yields "", so the tag is hidden; the literal text "null" is hidden too.
		String catalogDept = deptSp.getString(contactModel.getId(), "");
		/** 显示部门名称 */
		if (catalogDept != null && !catalogDept.equals("null")
				&& !catalogDept.equals("")) {
			viewHolder.tvDept.setVisibility(View.VISIBLE);
			viewHolder.tvDept.setText("[" + catalogDept + "]");
		} else {
			viewHolder.tvDept.setVisibility(View.GONE);
		}
		viewHolder.textViewName.setText(contactModel.getName());
		String imgName = contactModel.getId() + ".jpg";
		// Decoded on every bind; falls back to the bundled default image if the file is missing or
		// unreadable.
		Bitmap m = BitmapFactory.decodeFile(imagePath + "/" + imgName);
		if (m == null) {
			m = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.default_user_image);
		}
		/** 设置圆角 */
		Bitmap bm = BitmapUtil.getRoundedCornerBitmap(m);
		// Shows the rounded copy made from the decoded bitmap.
		viewHolder.imageViewHead.setImageBitmap(bm);
		return convertView;
	}

	public int getPositionForSection(int section) {

		// Returns the first row whose uppercased pinyin key starts with the section character;
		// null or empty keys are skipped.
		for (int i = 0; i < contactModelList.size(); i++) {

			/** 获取拼音分组字符 */
			String l = contactModelList.get(i).getmPy();
			if (l != null && !"".equals(l)) {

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
		 * Header container, shown or hidden together with the catalog text.
		 */
		private LinearLayout contactTitleLayout;
		public ImageView concernState;
	}

}
