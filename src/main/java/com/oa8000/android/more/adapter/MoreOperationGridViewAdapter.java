/*
 * Supplies one page of a paged grid of menu items. Every page's adapter holds the same full list
 * and shows only the slice that starts at screenNo times NUMBER_PER_SCREEN. The count trims the
 * last page to the remainder, and each cell takes its title and icon from the model at the mapped
 * index.
 */
package com.oa8000.android.more.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oa8000.android.menu.model.MainBottomModel;
import com.oa8000.androidphone_8.R;

import java.util.List;

/**
 * 更多操作方法适配器
 *
 */
public class MoreOperationGridViewAdapter extends BaseAdapter {

    private List<MainBottomModel> gridItemList;
    private Context context;
    private int screenCount;
    /**
     * Zero-based index of the page this adapter fills; with screenCount it decides whether this is
     * the short last page.
     */
    private int screenNo;
    private int NUMBER_PER_SCREEN;

    public MoreOperationGridViewAdapter(List<MainBottomModel> gridItemList, Context context, int screenCount, int screenNo,
            int NUMBER_PER_SCREEN) {
        this.gridItemList = gridItemList;
        this.context = context;
        this.screenCount = screenCount;
        this.screenNo = screenNo;
        this.NUMBER_PER_SCREEN = NUMBER_PER_SCREEN;
    }

    @Override
    public int getCount() {
        // Only the last page can be short, and only when the list doesn't divide evenly: 20 items
        // at 9 per page give page 2 of 3 a count of 20 % 9 = 2, while 18 items give a full 9 on
        // the last page.
        return screenNo == (screenCount - 1) && (gridItemList.size() % NUMBER_PER_SCREEN != 0) ? gridItemList.size() % NUMBER_PER_SCREEN
                : NUMBER_PER_SCREEN;
    }

    @Override
    public Object getItem(int position) {
        // Maps a page-local position to the shared list, e.g. page 1, position 4 reads item 1 * 9
        // + 4 = 13.
        return gridItemList.get(screenNo * NUMBER_PER_SCREEN + position);
    }

    @Override
    public long getItemId(int position) {
        return screenNo * NUMBER_PER_SCREEN + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // A recycled view keeps its holder in its tag, so the two findViewById lookups run once
        // per inflated cell, not on every bind.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.more_operation_grid_view_item, null);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.more_oper_title);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.more_operation_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.titleTextView.setText(gridItemList.get(screenNo * NUMBER_PER_SCREEN + position).getTitle());
        viewHolder.imageView
                .setImageResource(gridItemList.get(screenNo * NUMBER_PER_SCREEN + position).getImageId());
        return convertView;
    }

    class ViewHolder {
        public ImageView imageView;
        public TextView titleTextView;
    }
}
