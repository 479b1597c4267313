/*
 * Backs a list view with a caller-supplied list of SortModel entries, one row per entry, inflating
 * navigation_list_item rows and reusing them through a ViewHolder kept in each row's tag. getView
 * reads each entry's sort name, selected flag and subtitle flag, then shows or hides the check
 * image and the fill-up text to match.
 */
package com.oa8000.android.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oa8000.android.sort.model.SortModel;
import com.oa8000.androidphone_8.R;

import java.util.List;

public class NavigationListAdapter extends BaseAdapter {
	
    private  Context mContext;
    /**
     * Stored by plain assignment, so later changes the caller makes to this list are what getCount
     * and getView read.
     */
    private  List<SortModel> navigationList;

    public NavigationListAdapter(Context mContext, List<SortModel> navigationList) {
    	this.mContext = mContext;
    	this.navigationList = navigationList;
    }

    @Override
    public int getCount() {
        return navigationList.size();
    }

    public Object getItem(int position) {
        return  navigationList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	
        ViewHolder holder;
        SortModel sortModel = navigationList.get(position);
        // Only a newly inflated row looks up its child views; a recycled row already carries them
        // in its tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.navigation_list_item, null);
            holder = new ViewHolder();
            holder.navigationNameTextView = (TextView) convertView.findViewById(R.id.navigation_list_content);
            holder.selectedImageView = (ImageView) convertView.findViewById(R.id.navigation_choose);

            holder.fillUpTextView = (TextView) convertView.findViewById(R.id.fill_up);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.navigationNameTextView.setText(sortModel.getSortName());
        // Both branches set visibility, so a recycled row never keeps the previous entry's check
        // mark or fill-up text.
        if(sortModel.isSelectedFlg()){
        	
        	holder.selectedImageView.setVisibility(View.VISIBLE);
        }else{        
        	holder.selectedImageView.setVisibility(View.GONE);
        }
        if(sortModel.isSubtitleFlg()){
        	
        	holder.fillUpTextView.setVisibility(View.VISIBLE);
        }else{
			holder.fillUpTextView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     *  ViewHolder
     */
    public class ViewHolder 
    {
    	
        /** 导航内容 */
    	public TextView navigationNameTextView ;
		
    	/** 导航已选择 */
		public ImageView selectedImageView;

		public TextView fillUpTextView ;
    }
}
