/*
 * Adapter for the report list of folders and report files that keeps a multi-selection in
 * selectedModel and slides a selection marker in and out. controlShowFlg sets the mode flags that
 * getView reads. In long-press mode, showFlg slides each row's right area 25dp left to reveal the
 * marker, skipping the "..."/"root" entry, and otherwise slides it back. getView decides the
 * marker image by membership in selectedModel and writes the result into each model's checkFlg, so
 * checkFlg matches the selection only for rows that have been bound. selectAll, selectCancel,
 * addSelect and controlShowFlg only change state; the list shows it after notifyDataSetChanged.
 */
package com.oa8000.android.report.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa8000.android.doc.model.DocModel;
import com.oa8000.android.report.activity.ReportListActivity;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 报表列表的适配器
 * 
 * 
 */
public class ReportListAdapter extends BaseAdapter {

	/**
	 * When isLongFlg is on, showFlg decides in getView whether the marker area slides in or back.
	 */
	protected boolean isLongFlg;
	protected boolean showFlg;
	protected boolean allSelectedFlg;

	/** 选中的数据 */
	private List<DocModel> selectedModel = new ArrayList<DocModel>();

	/** 上下文 */
	private Context mContext;

	/** 报表列表数据 */
	private List<DocModel> docModelList;
	private ReportListActivity.ReportHandler handler;

	/** 宽度 */
	private int frameWidth;

	/** 是否仅仅是浏览 */
	private boolean isViewFlg;

	/**
	 * 全选操作
	 */
	public void selectAll() {
		// Adds every item that is not already selected.
		for (DocModel docModel : docModelList) {
			// contains, and so DocModel.equals, skips entries already selected. With 3 items and 1
			// selected, 2 are added.
			if (!selectedModel.contains(docModel)) {
				selectedModel.add(docModel);
			}
		}
	}

	/**
	 * 取消所有
	 */
	public void selectCancel() {
		// Clearing does not reset each model's checkFlg; getView does that on the next bind.
		selectedModel.clear();
	}

	/**
	 * 获取已经选择的doc
	 * 
	 * @return doc集合
	 */
	public List<DocModel> getSelectModels() {
		// The caller gets the live list, not a copy, so changes made through it change the
		// adapter's selection.
		return selectedModel;
	}

	/**
	 * 添加选中的
	 * 
	 * @param docModel
	 *            doc
	 */
	public void addSelect(DocModel docModel) {
		// Unlike selectAll, this does not check for duplicates, so adding the same doc twice
		// stores it twice.
		selectedModel.add(docModel);
	}

	/**
	 * 构造方法
	 * 
	 * @param mContext
	 *            上下文
	 * @param docModelList
	 *            报表集合
	 * @param handler
	 *            报表handler
	 */
	public ReportListAdapter(Context mContext, List<DocModel> docModelList,
			ReportListActivity.ReportHandler handler, int frameWidth, boolean isViewFlg) {
		// The list is kept as the same object; getCount and getView read it directly.
		this.mContext = mContext;
		this.docModelList = docModelList;
		this.handler = handler;
		this.frameWidth = frameWidth;
		this.isViewFlg = isViewFlg;
	}

	@Override
	public int getCount() {

		return docModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return docModelList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * 控制显示
	 * 
	 * @param showFlg
	 *            显示
	 * @param allSelectedFlg
	 *            全选
	 * @param isLongFlg
	 *            长按
	 */
	public void controlShowFlg(boolean showFlg, boolean allSelectedFlg, boolean isLongFlg) {
		// The new flags take effect only when rows are bound again.
		this.showFlg = showFlg;
		this.allSelectedFlg=allSelectedFlg;
		this.isLongFlg=isLongFlg;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DocModel doc = docModelList.get(position);
		Holder holder;
		// Views are looked up once per inflated row and kept in a Holder tag for reuse.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.report_list_item,
					null);
			/** 图标 */
			holder.iconImagView = (ImageView) convertView
					.findViewById(R.id.report_img);
			/** 标题 */
			holder.titleTextView = (TextView) convertView
					.findViewById(R.id.report_title);
			/** 关注 */
			holder.concernTextView = (TextView) convertView
					.findViewById(R.id.report_concern);
			/** 右边区域 */
			holder.rightLayout = (LinearLayout) convertView
					.findViewById(R.id.right_sign_layout);
			/** 选中时的状态 */
			holder.selectedState = (ImageView) convertView
					.findViewById(R.id.selected_state);
			/** 关注布局 */
			holder.concernLayout = (LinearLayout) convertView
					.findViewById(R.id.report_concern_layout);
			/** 列表项的主要布局 */
			holder.reportListItem = (LinearLayout) convertView
					.findViewById(R.id.report_list_item);
			/** 选择状态布局 */
			holder.selectStateLayout = (LinearLayout) convertView
					.findViewById(R.id.selected_state_layout);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();

		}
		// Folders get the shared or plain folder icon by isShareDir "1"; any other type gets the
		// report icon. Every branch sets the title.
		if (doc.getType() == DocModel.FileType.TYPE_DIR) {
			if (!"1".equals(doc.getIsShareDir())) {
				holder.iconImagView.setImageResource(R.drawable.folder_s);
				holder.titleTextView.setText(doc.getName());
			} else if ("1".equals(doc.getIsShareDir())) {
				holder.iconImagView
						.setImageResource(R.drawable.attachment_share_folder_s);
				holder.titleTextView.setText(
						doc.getName());
			}
		}else{
			holder.iconImagView.setImageResource(R.drawable.attachment_raq_s);
			holder.titleTextView
			.setText(doc.getName());
		}
		// Only in long-press mode. With showFlg, every row except "..."/"root" slides left by 25dp
		// and the parent link stays at 0. Without it, rows slide back to 0 and any image drawable
		// on the marker is cleared.
		if (isLongFlg) {
			if (showFlg) {
				// getName() is called first, so every model needs a non-null name here.
				if (doc.getName().equals("...") && doc.getId().equals("root")) {
					holder.rightLayout.animate().translationX(0);
				}else{
					holder.selectedState
					.setBackgroundResource(R.drawable.radio_no_select);
					holder.rightLayout.animate().translationX(
							Util.dp2px(mContext, -25)); 
				}
			} else {
				if (holder.selectedState.getDrawable() == null) {
					holder.rightLayout.animate().translationX(0);
				} else {
					holder.rightLayout.animate().translationX(0); 
					holder.selectedState.setImageDrawable(null);
				}
			}
		}
		// This background replaces any set above. Membership in selectedModel is also copied into
		// checkFlg, so selection read from the models only covers rows bound so far.
		if (selectedModel.contains(doc)) {
			holder.selectedState.setBackgroundResource(R.drawable.yes);
			doc.setCheckFlg(true);
		} else {
			holder.selectedState.setBackgroundResource(R.drawable.radio_no_select);
			doc.setCheckFlg(false);
		}
		// 关注
		if (doc.isConcernFlg()) {
			// The concern badge and its surrounding layout are shown or removed together, so a
			// hidden badge leaves no empty space.
			holder.concernTextView.setVisibility(View.VISIBLE);
			holder.concernLayout.setVisibility(View.VISIBLE);
			holder.concernTextView.setBackgroundDrawable(mContext
					.getResources().getDrawable(R.drawable.concern));
		} else {
			holder.concernTextView.setVisibility(View.GONE);
			holder.concernLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	/** 内部类的控件对象 */
	public class Holder {

		/** 图标 */
		private ImageView iconImagView;

		/** 标题 */
		private TextView titleTextView;

		/** 关注标签 */
		private TextView concernTextView;

		/** web视图 */
		@SuppressWarnings("unused")
		private WebView webView;

		/** 报表的时间图标 */
		@SuppressWarnings("unused")
		private ImageView reportClockImageView;

		/** 右边的标识布局 */
		private LinearLayout rightLayout;

		/** 选中状态 */
		private ImageView selectedState;

		/** 关注布局，方便控制关注区域的隐藏 */
		private LinearLayout concernLayout;

		/** 报表列表项 */
		@SuppressWarnings("unused")
		private LinearLayout reportListItem;

		/** 选择状态布局 */
		@SuppressWarnings("unused")
		private LinearLayout selectStateLayout;

	}

}
