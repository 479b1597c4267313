/*
 * Lists document-center entries, one row per DocModel, reusing rows through a Holder in the tag.
 * getView chooses the icon and title by the entry's type and share flag. Plain folders, shared
 * folders and root entries show only their name. Any other entry shows a file icon, its name with
 * the size appended, and a selection mark drawn from the model's own selected flag.
 * setCenterRootFlag shows or hides the right arrow on every row.
 */
package com.oa8000.android.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa8000.android.doc.model.DocModel;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.List;

public class UploadDocCenterFileAdapter extends BaseAdapter {

    private Context context;

    private List<DocModel> docModelList;
    /** 当前选中的POSITION */
    private int selectedPosition = -1;
    
    /**
     * True by default, so every row shows the right arrow until setCenterRootFlag(false) is
     * called.
     */
    private boolean centerRootFlg = true;

    public UploadDocCenterFileAdapter(Context context, List<DocModel> docs) {
        this.context = context;
        docModelList = docs;
    }
    
    public void setCenterRootFlag(boolean centerRootFlg) {
    	this.centerRootFlg = centerRootFlg;
    }

    public int getCount() {
    	int count = docModelList.size();
    	return count;
    }

    public Object getItem(int position) {
        // Returns the boxed position, not the DocModel at that position.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.upload_doc_center, null);
            holder.mIcon = (ImageView) convertView.findViewById(R.id.img_dcca_icon);
            holder.mTitle = (TextView) convertView.findViewById(R.id.tv_dcca_title);
            holder.rightArrow = (TextView) convertView.findViewById(R.id.control_choose_img);
            holder.selectDoc = (ImageView) convertView.findViewById(R.id.select_doc);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        
        // Reset first, so a recycled row starts unchecked and hidden; only the file branch below
        // shows the mark again.
        holder.selectDoc.setImageResource(R.drawable.radio_no_select);
        holder.selectDoc.setVisibility(View.GONE);
        DocModel doc = docModelList.get(position);
        
        if (centerRootFlg) {
        	holder.rightArrow.setVisibility(View.VISIBLE);
		} else {
			holder.rightArrow.setVisibility(View.GONE);
		}

        // Branch order matters: a directory whose share flag is "1" fails this test and falls to
        // the shared-folder branch, while a null type or any unlisted type reaches the file
        // branch.
        if ((null != doc.getType()) && (doc.getType() == DocModel.FileType.TYPE_DIR)
        		&&!("1".equals(doc.getIsShareDir()))) {
            holder.mIcon.setImageResource(R.drawable.folder_s);
            holder.mTitle.setText(doc.getName());
            
        } else if((null != doc.getType()) && (doc.getType()==DocModel.FileType.TYPE_ROOT)){
        	
        	holder.mIcon.setImageResource(R.drawable.doc_resaveorcopy);
        	holder.mTitle.setText(doc.getName());
        	
        }else if((null != doc.getType()) && doc.getType() == DocModel.FileType.TYPE_DIR 
        		&&("1".equals(doc.getIsShareDir()))){
        	
        	holder.mIcon.setImageResource(R.drawable.attachment_share_folder_s);
        	holder.mTitle.setText(doc.getName());
        	
        }else{
        	
        	holder.selectDoc.setVisibility(View.VISIBLE);
            holder.mIcon.setImageResource(Util.getSmallImageByFileName(doc.getName()));
            // The size is appended to the name with no separator between them.
            holder.mTitle.setText(doc.getName() + doc.getSize());
        }
        
        // This also runs for folder rows, but their mark stays hidden, so only file rows visibly
        // show the check.
        if (doc.isSelected()) {
        	
			holder.selectDoc.setImageResource(R.drawable.yes);
		}
        return convertView;
        
    }

    class Holder {
        public ImageView mIcon;
        public TextView mTitle;
        private LinearLayout rightRelativeLayout;
        public TextView rightArrow;
        public ImageView selectDoc;
    }

}
