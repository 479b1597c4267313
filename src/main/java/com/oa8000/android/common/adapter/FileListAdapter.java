/*
 * Lists local files and folders from LocalFileModel entries in a ListView. Folders show the large
 * folder icon and their name; files hide it and show a small icon picked by Util from the name,
 * the name followed by the size, and a selection marker. Each row reuses a ViewHolder, and the
 * marker's state comes from the model's selected flag.
 */
package com.oa8000.android.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oa8000.android.common.model.LocalFileModel;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.io.File;
import java.util.List;

/**
 * 文件夹List
 * 
 */
public class FileListAdapter extends BaseAdapter {

	private Context mContext;
	private List<LocalFileModel> mAttachments;
	

	public FileListAdapter(List<LocalFileModel>attachments,Context context) {
		this.mAttachments = attachments;
		
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// The list must not be null.
		return mAttachments.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the LocalFileModel.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.directory_list_item,
					null);
			vh.ivFile = (ImageView) convertView.findViewById(R.id.iv_dli);
			vh.tvFileName = (TextView) convertView.findViewById(R.id.tv_dli);
			vh.selectDoc = (ImageView) convertView
					.findViewById(R.id.select_doc);
			vh.fileImg = (ImageView) convertView
					.findViewById(R.id.iv_dli_file);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Reset on every bind because a recycled row may carry another entry's marker; folders
		// keep it hidden.
		vh.selectDoc.setImageResource(R.drawable.radio_no_select);
		vh.selectDoc.setVisibility(View.GONE);
		LocalFileModel attachment = mAttachments.get(position);
		File file = attachment.getFile();
		// isDirectory is false for a path that does not exist, so such an entry is shown as a
		// file.
		if(file.isDirectory()){
			vh.ivFile.setVisibility(View.VISIBLE);
			vh.fileImg.setVisibility(View.GONE);
			vh.ivFile.setBackgroundResource(R.drawable.folder);
			vh.tvFileName.setText(file.getName());
		} else {
			vh.selectDoc.setVisibility(View.VISIBLE);
			vh.ivFile.setVisibility(View.GONE);
			vh.fileImg.setVisibility(View.VISIBLE);
			vh.fileImg.setBackgroundResource(Util.getSmallImageByFileName(file
					.getName()));
			// The size is appended directly after the name with no separator.
			vh.tvFileName.setText(file.getName() + mAttachments.get(position).getSize());
		}
		// A selected folder gets the yes image, but its marker stays hidden.
		if (attachment.isSelected()) {
			vh.selectDoc.setImageResource(R.drawable.yes);
		}
		return convertView;

	}

	private class ViewHolder {

		public ImageView fileImg;
		public ImageView ivFile;
		public TextView tvFileName;
		public ImageView selectDoc;
	}

}
