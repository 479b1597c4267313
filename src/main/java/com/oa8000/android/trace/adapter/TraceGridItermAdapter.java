/*
 * Shows one screen of a paged icon grid. The full item list is split into pages of
 * NUMBER_PER_SCREEN items, and this adapter serves page screenNo by mapping row position p to list
 * index screenNo * NUMBER_PER_SCREEN + p. Each row shows the item's title and uses its image id as
 * the image's background.
 */
package com.oa8000.android.trace.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.menu.model.MainBottomModel;
import com.oa8000.androidphone_8.R;

import java.util.List;

public class TraceGridItermAdapter extends BaseAdapter {
    private List<MainBottomModel> gridItemList;
    private Context context;
    private int NUMBER_PER_SCREEN;
    private int itemHeight;
    private int screenCount;
    private int screenNo;

    public TraceGridItermAdapter(List<MainBottomModel> gridItemList,
                                 Context context, int itemHeight, int screenCount, int screenNo, int NUMBER_PER_SCREEN) {
        this.gridItemList = gridItemList;
        this.context = context;
        this.itemHeight = itemHeight;
        this.screenCount = screenCount;
        this.screenNo = screenNo;
        this.NUMBER_PER_SCREEN = NUMBER_PER_SCREEN;
    }

    @Override
    public int getCount() {
        // Full pages report NUMBER_PER_SCREEN, and only the last page reports the remainder. With
        // 10 items, 4 per screen and 3 screens, pages 0 and 1 show 4 rows, and page 2 shows 10 % 4
        // = 2 rows (indices 8 and 9). With 8 items, the last page shows the full 4. A
        // NUMBER_PER_SCREEN of zero throws ArithmeticException here.
        if (screenNo == screenCount - 1
                && gridItemList.size() % NUMBER_PER_SCREEN != 0)
            return gridItemList.size() % NUMBER_PER_SCREEN;
        else
            return NUMBER_PER_SCREEN;

    }

    @Override
    public Object getItem(int position) {
        // Uses the same absolute index as getView, so screenCount must match the real number of
        // pages. A page beyond the data would report a full count, and get would throw
        // IndexOutOfBoundsException.
        return gridItemList.get(screenNo * NUMBER_PER_SCREEN + position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's index in the whole list, not its index within this page.
        return screenNo * NUMBER_PER_SCREEN + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.trace_grid_item, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView
                    .findViewById(R.id.ItemText);
            viewHolder.image = (ImageView) convertView
                    .findViewById(R.id.ItemImage);
            viewHolder.layout = (RelativeLayout) convertView
                    .findViewById(R.id.MyGridItem);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = ((ViewHolder) convertView.getTag());
        }
        viewHolder.title.setText(gridItemList.get(
                screenNo * NUMBER_PER_SCREEN + position).getTitle());
        viewHolder.image.setBackgroundResource(gridItemList.get(
                screenNo * NUMBER_PER_SCREEN + position).getImageId());
        return convertView;
    }

    class ViewHolder {
        public TextView title;
        public ImageView image;
        public RelativeLayout layout;
    }

}
