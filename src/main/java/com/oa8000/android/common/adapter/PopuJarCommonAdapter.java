/*
 * Adapts pop-up menu rows from either a list of title strings or, when that list is null, a list
 * of PopuItem entries. Rows are inflated from popu_jar_common_item and reused through a ViewHolder
 * in the row tag. In single-select mode only the title is shown and the selection sign is hidden.
 * In multi-select mode each row also draws its PopuItem's icon, check image and title.
 * setSelectPosition and setShowSelectFlg together decide which row gets the highlight background,
 * and neither they nor setData notify the list view, so the caller must trigger the refresh.
 */
package com.oa8000.android.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa8000.android.popmenu.PopuItem;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

public class PopuJarCommonAdapter extends BaseAdapter {

    private Context context;
    private List<String> titleList = new ArrayList<String>();
    private boolean isSingleSelect = true;
    /**
     * Defaults to 0, so once showSelect is on, the first row is highlighted until another position
     * is set.
     */
    private int selectPosition;
    private boolean showSelect;

    /**
     * The two- and three-argument constructors store null here, which works only while titleList
     * is non-null and isSingleSelect is true.
     */
    private List<PopuItem> PopuItems = new ArrayList<PopuItem>();

    public PopuJarCommonAdapter(Context context, List<String> titleList) {
        this(context, titleList, true);
    }

    public PopuJarCommonAdapter(Context context, List<String> titleList, boolean isSingleSelect) {
        this(context, titleList, isSingleSelect, null);
    }

    public PopuJarCommonAdapter(Context context, List<String> titleList, boolean isSingleSelect, List<PopuItem> PopuItems) {

        super();
        this.context = context;
        this.titleList = titleList;
        this.isSingleSelect = isSingleSelect;
        this.PopuItems  = PopuItems;
    }
    
    public PopuJarCommonAdapter(Context context, List<String> titleList, boolean isSingleSelect,List<PopuItem> PopuItems,boolean showSelect){
    	super();
    	this.context = context;
    	this.titleList = titleList;
    	this.isSingleSelect = isSingleSelect;
    	this.showSelect = showSelect;
    	this.PopuItems  = PopuItems;
    }
    
    public void setShowSelectFlg(boolean showSelect){
    	this.showSelect = showSelect;
    	
    }
    
    public void setSelectPosition(int position){
    	this.selectPosition = position;
    	
    }

    @Override
    public int getCount() {
        // titleList takes priority, and PopuItems decides the count only when titleList is null;
        // for example, 3 titles and 5 PopuItems give 3 rows.
        return titleList == null ? PopuItems.size() : titleList.size();
    }

    @Override
    public Object getItem(int position) {
        return titleList == null ? PopuItems.get(position) : titleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    public void setData(List<PopuItem> PopuItems){
        this.PopuItems  = PopuItems;
    }

    /**
     * Replaces both sources; passing a null titleList switches getCount and getItem over to
     * PopuItems.
     */
    public void setData(List<PopuItem> PopuItems,List<String> titleList){
        this.PopuItems  = PopuItems;
        this.titleList = titleList;
    }
    
    public class ViewHolder{
        
        private LinearLayout selectedSignLayout;
        
        private ImageView selectedSignTextView;
        
        private TextView selectedTitleTextView;
        
        private ImageView iconImageView;

        private LinearLayout iconLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            
            convertView = View.inflate(context, R.layout.popu_jar_common_item, null);

            viewHolder.selectedSignLayout =(LinearLayout) convertView.findViewById(R.id.selected_sign_layout);
            viewHolder.selectedSignTextView = (ImageView) convertView.findViewById(R.id.selected_sign);
            viewHolder.selectedTitleTextView = (TextView) convertView.findViewById(R.id.selected_name);
            viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.icon_img);
            viewHolder.iconLayout = (LinearLayout) convertView.findViewById(R.id.icon_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // In multi-select mode, a non-null PopuItem title overwrites this text further down.
        if (titleList != null) {
            viewHolder.selectedTitleTextView.setText(titleList.get(position));
        }
        // The highlight needs both the chosen position and showSelect, and the else branch clears
        // the background so a recycled row loses an earlier highlight.
        if (position == selectPosition&&showSelect) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.pop_item_bg));
		}else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
        if (!isSingleSelect) {
            viewHolder.selectedSignLayout.setVisibility(View.VISIBLE);
            // Indexed by the same position as the row count, so in this mode PopuItems must be at
            // least as long as titleList when titleList is set.
            PopuItem popuItem = PopuItems.get(position);
            if(popuItem.getIcon()!=null){
                viewHolder.iconLayout.setVisibility(View.VISIBLE);
                viewHolder.iconImageView.setImageDrawable(popuItem.getIcon());
            }
            else{
                viewHolder.iconLayout.setVisibility(View.GONE);
            }
            if(popuItem.isSelected()){
                viewHolder.selectedSignTextView.setImageResource(R.drawable.yes);
            }
            else{
                viewHolder.selectedSignTextView.setImageResource(R.drawable.radio_no_select);
            }

            // A null title leaves the text already set from titleList in place.
            if(popuItem.getTitle()!=null){
                viewHolder.selectedTitleTextView.setText(popuItem.getTitle());
            }
        }
        else {
            viewHolder.selectedSignLayout.setVisibility(View.GONE);
        }

        return convertView;
    }
}
