/*
 * Lists reply attachments, one row per AttachFileModel, showing an icon chosen from the file name,
 * the name and the size. Each getView builds a save path from the module type, module id and the
 * file's storage id. It then sets a new DownloadAttachmentManager as the row's click listener,
 * handing it the row's icon and title views. Rows are reused through a ViewHolder in the tag, and
 * the listener is replaced on every bind.
 */
package com.oa8000.android.common.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oa8000.android.common.manager.DownloadAttachmentManager;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.List;

/**
 * 回复附件列表适配器
 */
public class ReplyAttachListAdapter extends BaseAdapter {

	/**
	 * Overwritten for every row bound; it only carries the path from the Util call to that row's
	 * listener.
	 */
	private String downLoadSavePath;
	private List<AttachFileModel> attachFileList;
	private Activity activity;
	private String moduleType;
	private String modleId;

	/**
	 * Leaves every field null, and nothing in this class sets them afterwards.
	 */
	public ReplyAttachListAdapter(){
		
	}
	
	/**
	 * moduleType and modleId stay null with this constructor and reach Util.getDownLoadSavePath as
	 * null.
	 */
	public ReplyAttachListAdapter(List<AttachFileModel> attachFileList,
			Activity activity) {

		this.attachFileList = attachFileList;
		this.activity = activity;
	}
	
	public ReplyAttachListAdapter(List<AttachFileModel> attachFileList,
			Activity activity, String moduleType, String modleId) {
		this.attachFileList = attachFileList;
		this.activity = activity;
		this.moduleType = moduleType;
		this.modleId = modleId;
	}

	@Override
	public int getCount() {
		return attachFileList.size();
	}

	@Override
	public Object getItem(int position) {
		return attachFileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = View.inflate(activity,
					R.layout.reply_attach_list_item, null);
			viewholder.photo = (ImageView) convertView
					.findViewById(R.id.reply_attach_icon);
			viewholder.title = (TextView) convertView
					.findViewById(R.id.reply_attach_name);
			viewholder.size = (TextView) convertView
					.findViewById(R.id.reply_attach_size);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		AttachFileModel attachFileModel = attachFileList.get(position);
		viewholder.photo.setImageResource(Util.getImageByFileName(attachFileModel
				.getFileName()));
		viewholder.title.setText(attachFileModel.getFileName());
		viewholder.size.setText(attachFileModel.getSize());
        downLoadSavePath = Util.getDownLoadSavePath(moduleType, modleId, attachFileModel.getFileStorageId());
		// A fresh listener per bind ties the click to the attachment now shown; otherwise a
		// recycled row would keep the previous item's listener.
		DownloadAttachmentManager listener = new DownloadAttachmentManager(
                activity, attachFileModel, viewholder.photo, downLoadSavePath,viewholder.title);
		convertView.setOnClickListener(listener);
		return convertView;
	}

	private class ViewHolder {

		private ImageView photo;
		private TextView title;
		private TextView size;
	}

}
