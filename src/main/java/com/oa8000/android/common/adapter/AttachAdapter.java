/*
 * Renders attachment rows in a big or small layout, fixed by bigFlag, and fills each row with a
 * file-type icon, the name and the size. When editFlag is set, each row shows a delete control.
 * Tapping it checks the file's delete permission and opens a confirm dialog, whose OK path calls
 * back into the owning AttachListView. When viewFlag is set and the file has a storage id, tapping
 * the row hands the file to DownloadAttachmentManager. The adapter keeps the caller's list object,
 * so it shows whatever that list holds at the next refresh.
 */
package com.oa8000.android.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.common.manager.DownloadAttachmentManager;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.view.AttachListView;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.List;

/**
 * 附件List适配器
 */
public class AttachAdapter extends BaseAdapter {

	// 上下文
	private Activity activity;
	// 附件List
	private List<AttachFileModel> list;
	// 附件List视图
	private AttachListView attachListView;
	// 文件下载保存路径
	private String downLoadSavePath;
	// 可编辑标志
	private boolean editFlag;
	// 可浏览标志
	private boolean viewFlag;
	// 列表标志
	private boolean bigFlag;

	/**
	 * Used only by the small layout: it picks the attachment_list_small_item_2 layout and shows
	 * the image_line divider instead of the text_line divider.
	 */
	private boolean showImageLine;

	/**
	 * Leaves list null, and getCount and getView dereference it, so an adapter built this way must
	 * not be bound to a list view.
	 */
	public AttachAdapter() {

	}

	/**
	 * 构造函数
	 * 
	 * @param attachListView
	 *            、activity；
	 * @param list
	 *            、attachLines；
	 */
	public AttachAdapter(AttachListView attachListView, Activity activity, List<AttachFileModel> list, boolean bigFlag, boolean editFlag, boolean viewFlag,
			boolean showImageLine) {
		// Every flag is fixed for the adapter's life, so the layout chosen at inflate time always
		// matches a recycled convertView.
		this.attachListView = attachListView;
		this.activity = activity;
		this.list = list;
		this.bigFlag = bigFlag;
		this.editFlag = editFlag;
		this.viewFlag = viewFlag;
		this.showImageLine = showImageLine;
	}

	/**
	 * 当附加文件数量
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * 得到选中附件
	 */
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * 得到选中附件的ID
	 */
	@Override
	public long getItemId(int position) {
		// The id is just the position, so after a removal the rows that follow get new ids.
		return position;
	}

	/**
	 * 为每个item创建view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 创建附件列表
		if (bigFlag) {
			return getBigView(position, convertView, parent);
		} else {
			return getSmallAttachView(position, convertView, parent);
		}
	}

	/**
	 * 创建小布局
	 * 
	 * @param position
	 *            、convertView、parent；
	 */
	private View getSmallAttachView(int position, View convertView, ViewGroup parent) {
		// 每个item布局
		if (convertView == null) {
			if (!showImageLine) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.attachment_list_small_item, null);
			} else {
				convertView = LayoutInflater.from(activity).inflate(R.layout.attachment_list_small_item_2, null);
			}
		}
		// 保存图片附件Model
		AttachFileModel file = list.get(position);

		// The delete listener is replaced on every bind, so a recycled row deletes its current
		// file, not the one it showed before.
		LinearLayout ltv = (LinearLayout) convertView.findViewById(R.id.attach_check_image);
		if (editFlag) {
			ltv.setVisibility(View.VISIBLE);
			// 添加附件删除Listener
			ltv.setOnClickListener(new AttachAdapterListOnclick(file));
		} else {
			ltv.setVisibility(View.GONE);
		}

		final ImageView imageView = (ImageView) convertView.findViewById(R.id.item1_image);
		imageView.setImageResource(Util.getImageByFileName(file.getFileName()));
		imageView.setTag(position);

		TextView tv = (TextView) convertView.findViewById(R.id.item1);
		tv.setText(file.getFileName());

		TextView tv1 = (TextView) convertView.findViewById(R.id.item1_size);
		tv1.setText(file.getSize());

		if (showImageLine) {
			ImageView imageLine = (ImageView) convertView.findViewById(R.id.image_line);
			imageLine.setVisibility(View.VISIBLE);
		} else {
			TextView tvHint = (TextView) convertView.findViewById(R.id.text_line);

			// Reset to GONE first so a recycled view that last showed a middle row does not keep
			// its divider. For 3 items, positions 0 and 1 show the divider and position 2 does
			// not.
			tvHint.setVisibility(View.GONE);
			if (position != list.size() - 1) {
				tvHint.setVisibility(View.VISIBLE);
			}
		}

		if (viewFlag && file.getFileStorageId() != null) {
			// In the small layout the save path is built with empty module and object ids, unlike
			// the big layout. The shared downLoadSavePath field is overwritten on each bind and
			// passed to the manager at that moment.
			downLoadSavePath = Util.getDownLoadSavePath("", "", file.getFileStorageId());
			convertView.setOnClickListener(new DownloadAttachmentManager(activity, file, imageView, downLoadSavePath, tv));
		} else {
			// Clearing the listener stops a recycled row from still opening the file it last
			// showed.
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}
		return convertView;
	}

	/**
	 * 创建大布局
	 * 
	 * @param position
	 *            、convertView、parent；
	 */
	private View getBigView(int position, View convertView, ViewGroup parent) {
		// 每个item布局
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.attachment_list_item, null);
		}
		// 保存图片附件Model
		AttachFileModel file = list.get(position);

		LinearLayout ltv = (LinearLayout) convertView.findViewById(R.id.attach_check_image);
		if (editFlag) {
			ltv.setVisibility(View.VISIBLE);
			// 添加附件删除Listener
			ltv.setOnClickListener(new AttachAdapterListOnclick(file));
		}

		final ImageView imageView = (ImageView) convertView.findViewById(R.id.item1_image);
		imageView.setImageResource(Util.getImageByFileName(file.getFileName()));
		imageView.setTag(position);

		TextView tv = (TextView) convertView.findViewById(R.id.item1);
		tv.setText(file.getFileName());
		// Bold names appear only in the big layout.
		Util.setTextBold(tv);

		TextView tv1 = (TextView) convertView.findViewById(R.id.item1_size);
		tv1.setText(file.getSize());

		// 可浏览标志
		if (viewFlag && file.getFileStorageId() != null) {
			// The path comes from attachListView's moduleName and fileObjectId, so the big layout
			// needs a non-null attachListView whenever a row is viewable.
			downLoadSavePath = Util.getDownLoadSavePath(attachListView.moduleName, attachListView.fileObjectId, file.getFileStorageId());
			convertView.setOnClickListener(new DownloadAttachmentManager(activity, file, imageView, downLoadSavePath, tv));
		} else {
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}
		return convertView;
	}

	/**
	 * 附加List OnClick
	 */
	class AttachAdapterListOnclick implements View.OnClickListener {

		// 文件
		private AttachFileModel file;

		/**
		 * Leaves file null, and onClick dereferences it.
		 */
		public AttachAdapterListOnclick() {

		}

		public AttachAdapterListOnclick(AttachFileModel file) {
			this.file = file;
		}

		@Override
		public void onClick(View v) {
			// 判断是否可删除
			if (!file.isCanDeleteFlg()) {
				Toast.makeText(activity, R.string.commonNoDeleltePower, Toast.LENGTH_SHORT).show();
			} else {
				// 创建对话框
				CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(activity, file);
				customPromptOkCancel.show(R.string.commonAlert, activity.getResources().getString(R.string.commonSureToDelete));
			}
		}
	}

	/**
	 * 对话框Ok事件
	 * 
	 */
	class CustomPromptOkCancel extends PromptOkCancel {

		private AttachFileModel file;

		public CustomPromptOkCancel(Context context, AttachFileModel file) {
			super(context);
			this.file = file;
		}

		/**
		 * 点击OK按钮，则删除该item
		 */
		@Override
		protected void onOk() {
			// Runs in order: the file is removed first, then the deletion is announced, and the
			// height is recomputed last, after the list has shrunk.
			attachListView.removeUpload(file);
			attachListView.noticeDetele();
			attachListView.setHeightBaseOnChildrenForUpdownLoad();
		}
	}

}
