/*
 * Lists document-center entries in a ListView: folders show a folder icon and their name, files
 * show an icon picked by Util from the name, the name followed by the size, and a selection
 * marker. Each row reuses a ViewHolder, and the marker's state comes from the model's selected
 * flag.
 */
package com.oa8000.android.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oa8000.android.doc.model.DocModel;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.List;

/**
 * 文件夹List
 * 
 */
public class DocCenterFileListAdapter extends BaseAdapter {

	private Context mContext;
	private List<DocModel> mAttachments;


	public DocCenterFileListAdapter(List<DocModel> attachments, Context context) {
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
		// Returns the position itself, not the DocModel.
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
			vh.selectDoc = (ImageView) convertView.findViewById(R.id.select_doc);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Reset on every bind because a recycled row may carry another entry's marker; folders
		// keep it hidden.
		vh.selectDoc.setImageResource(R.drawable.radio_no_select);
		vh.selectDoc.setVisibility(View.GONE);
		DocModel attachment = mAttachments.get(position);
		DocModel.FileType type = attachment.getType();
		if (type == DocModel.FileType.TYPE_DIR) {
			vh.ivFile.setBackgroundResource(R.drawable.folder);
			vh.tvFileName.setText(attachment.getName());

		} else {
			vh.selectDoc.setVisibility(View.VISIBLE);
			vh.ivFile
					.setBackgroundResource(Util.getImageByFileName(attachment
							.getName()));

			// The size is appended directly after the name with no separator.
			vh.tvFileName.setText(attachment.getName()
					+ mAttachments.get(position).getSize());
		}
		// A selected folder gets the yes image, but its marker stays hidden.
		if (attachment.isSelected()) {
			vh.selectDoc.setImageResource(R.drawable.yes);
		}
		return convertView;

	}

	private class ViewHolder {

		public ImageView ivFile;
		public TextView tvFileName;
		public ImageView selectDoc;
	}

}
