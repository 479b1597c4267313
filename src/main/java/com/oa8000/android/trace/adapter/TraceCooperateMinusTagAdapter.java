/*
 * Adapter for a popup list of PopuItem rows, each showing an optional icon, a title and a mark.
 * Which mark a row gets depends only on that item's isSelected value.
 */
package com.oa8000.android.trace.adapter;

import android.content.Context;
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

/**
 * 减签共用适配器
 * 
 */

public class TraceCooperateMinusTagAdapter extends BaseAdapter {

    private List<PopuItem> PopuItems = new ArrayList<PopuItem>();
    private Context context;
    private boolean showSelect;// 记录是否显示复选框
    private int selectPosition;

    public TraceCooperateMinusTagAdapter(Context context, List<PopuItem> PopuItems) {
        this.context = context;
        this.PopuItems = PopuItems;
    }

    public void setShowSelectFlg(boolean f) {
        this.showSelect = f;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public int getCount() {
        return PopuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return PopuItems.get(position);
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    /**
     * This only swaps the reference; the list redraws after the caller calls notifyDataSetChanged.
     */
    public void setData(List<PopuItem> PopuItems) {
        this.PopuItems = PopuItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Row views are inflated once and their children cached in the tag, so everything below is
        // set again on each bind to clear a previous item's state.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(this.context, R.layout.popu_jar_common_item, null);
            viewHolder.selectedSignLayout = (LinearLayout) convertView.findViewById(R.id.selected_sign_layout);
            viewHolder.selectedSignTextView = (ImageView) convertView.findViewById(R.id.selected_sign);
            viewHolder.selectedTitleTextView = (TextView) convertView.findViewById(R.id.selected_name);
            viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.icon_img);
            viewHolder.iconLayout = (LinearLayout) convertView.findViewById(R.id.icon_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.selectedSignLayout.setVisibility(View.VISIBLE);
        PopuItem popuItem = this.PopuItems.get(position);
        // With GONE, a row whose item has no drawable gives the icon area no space.
        if (popuItem.getIcon() != null) {
            viewHolder.iconLayout.setVisibility(View.VISIBLE);
            viewHolder.iconImageView.setImageDrawable(popuItem.getIcon());
        } else {
            viewHolder.iconLayout.setVisibility(View.GONE);
        }
        // The mark is set on every bind, selected items getting the yes image and others the empty
        // radio image, so a recycled row never keeps an old mark.
        if (popuItem.isSelected()) {
            viewHolder.selectedSignTextView.setImageResource(R.drawable.yes);
        } else {
            viewHolder.selectedSignTextView.setImageResource(R.drawable.radio_no_select);
        }
        // With a null title, the text view is cleared.
        if (popuItem.getTitle() != null) {
            viewHolder.selectedTitleTextView.setText(popuItem.getTitle());
        } else {
            viewHolder.selectedTitleTextView.setText("");
        }
        return convertView;
    }

    /**
     * Caches a row's child views and is stored in the row's tag.
     */
    public class ViewHolder {
        private LinearLayout selectedSignLayout;

        private ImageView selectedSignTextView;

        private TextView selectedTitleTextView;

        private ImageView iconImageView;

        private LinearLayout iconLayout;
    }

}
