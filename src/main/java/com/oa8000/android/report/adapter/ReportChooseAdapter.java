/*
 * Lists DocModel entries to choose a report from, each row showing an icon, the name and a
 * selection marker whose image follows the model's checkFlg. Taps on a row's marker area go, by
 * position, to a SelectOnClickInterface given through setSelectOnClickInterface. The adapter never
 * changes checkFlg itself, so the listener must update the models and refresh the list. Rows are
 * recycled through a ViewHolder stored as the view's tag.
 */
package com.oa8000.android.report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa8000.android.doc.model.DocModel;
import com.oa8000.androidphone_8.R;

import java.util.List;

/**
 * 报表选择adapter
 * 
 * 
 */
public class ReportChooseAdapter extends BaseAdapter {

	private Context mContext;

	/** 报表选择数据 */
	private List<DocModel> dataList;

	/** 选中点击事件 */
	private SelectOnClickInterface selectOnClickInterface;

	/**
	 * The caller's list is kept as the same object; getCount and getView read it directly, so it
	 * must not be null.
	 */
	public ReportChooseAdapter(Context mContext, List<DocModel> dataList) {
		this.mContext = mContext;
		this.dataList = dataList;
	}

	/** 获取总数量 */
	@Override
	public int getCount() {

		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is just the position, so it changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DocModel doc = dataList.get(position);
		ViewHolder holder;
		// A fresh row is inflated only when no recycled one is passed in; its holder goes into the
		// tag so later reuse skips the lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.report_choose_list_item, null);
			holder = new ViewHolder();
			holder.iconImageView = (ImageView) convertView
					.findViewById(R.id.report_choose_icon);
			holder.titleTextView = (TextView) convertView
					.findViewById(R.id.report_choose_title);
			holder.selectedLayout = (LinearLayout) convertView
					.findViewById(R.id.report_selected_layout);
			holder.selectedImageView = (ImageView) convertView
					.findViewById(R.id.report_selected_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only directory entries set the icon and title here. An isShareDir of "1" picks the
		// shared-folder icon; any other value, null included, picks the plain folder.
		if (doc.getType() == DocModel.FileType.TYPE_DIR) {
			if (!"1".equals(doc.getIsShareDir())) {
				holder.iconImageView.setImageResource(R.drawable.folder_s);
				holder.titleTextView.setText(doc.getName());
			} else if ("1".equals(doc.getIsShareDir())) {
				holder.iconImageView
						.setImageResource(R.drawable.attachment_share_folder_s);
				holder.titleTextView.setText(doc.getName());
			}
		}
		// The parent-link entry, id "root" with name "...", hides its selection area so it cannot
		// be chosen; getId() must not return null.
		if (doc.getId().equals("root") && doc.getName().equals("...")) {
			holder.selectedLayout.setVisibility(View.GONE);
		} else {
			holder.selectedLayout.setVisibility(View.VISIBLE);
		}
		// 选中
		if (doc.isCheckFlg()) {
			// A checked model shows the yes image, and an unchecked one shows radio_no_select.
			holder.selectedImageView.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.yes));
		} else {
			holder.selectedImageView.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.radio_no_select));
		}
		// A new listener is made on every bind, so a recycled row reports its current position,
		// not the one it was first built for.
		holder.selectedLayout.setOnClickListener(new SelectOnClickListener(
				position));
		return convertView;
	}

	/** viewHolder存放控件 */
	private class ViewHolder {

		/** 图标 */
		private ImageView iconImageView;

		/** 标题 */
		private TextView titleTextView;

		/** 选中布局 */
		private LinearLayout selectedLayout;

		/** 选中图片 */
		private ImageView selectedImageView;
	}

	/** 选中动作实现 */
	private class SelectOnClickListener implements View.OnClickListener {
		int position;

		public SelectOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// When no interface has been set, taps on the marker are ignored.
			if (selectOnClickInterface != null) {
				selectOnClickInterface.selectOnClick(position);
			}
		}
	}

	public void setSelectOnClickInterface(
			SelectOnClickInterface selectOnClickInterface) {
		this.selectOnClickInterface = selectOnClickInterface;
	}

	/** 到activity得点击动作 */
	public interface SelectOnClickInterface {
		/** 选中项的点击 */
		void selectOnClick(int position);
	}

}
