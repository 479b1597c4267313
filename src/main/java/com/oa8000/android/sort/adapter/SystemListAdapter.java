/*
 * Adapts a list of SortModel entries for the system-level sort list, using the same sort_item
 * layout as SortListAdapter. Each row shows the sort name, plus a visible marker and blue text
 * when isSelectedFlg is true. getView reuses row views through a ViewHolder held in the view tag.
 */
package com.oa8000.android.sort.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oa8000.android.sort.model.SortModel;
import com.oa8000.androidphone_8.R;

import java.util.List;

/*********************************
 * Title:SystemListAdapter.
 * Description: 用于系统级分类列表的适配器.
 ********************************/
public class SystemListAdapter extends BaseAdapter {

    /**
     * 系统分类列表数据.
     */
    private List<SortModel> sortList = null;

    /**
     * 上下文.
     */
    private Context mContext;

    /**
     * 事例化分类列表的信息.
     *
     * @param sortList . 数据的列表.
     * @param context  . 当前的上下文.
     */
    public SystemListAdapter(final Context context, final List<SortModel> sortList) {
        // Keeps the caller's list by reference; sortList stays null until it is assigned here or
        // by setListData, and a null list makes getCount throw.
        mContext = context;
        this.sortList = sortList;

    }

    @Override
    public int getCount() {
        return sortList.size();
    }

    @Override
    public Object getItem(final int position) {
        return sortList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Row ids are positions, so they shift when the list is replaced.
        return position;
    }

    public void setListData(final List<SortModel> sortList) {
        // The list view is not told of the change; the caller must call notifyDataSetChanged.
        this.sortList = sortList;
    }


    /**
     * .简化布局类.
     */
    public class ViewHolder {
        /**
         * 标题.
         */
        public TextView sortNameTextView;
        /**
         * 标示.
         */
        public ImageView selectedImageView;
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder viewHolder = null;
        SortModel sortModel = sortList.get(position);
        if (convertView == null) {
            //加载显示列表节点的布局文件.
            convertView = View.inflate(mContext, R.layout.sort_item, null);
            viewHolder = new ViewHolder();
            viewHolder.sortNameTextView = (TextView) convertView.findViewById(R.id.sort_name);//节点名称
            viewHolder.selectedImageView = (ImageView) convertView.findViewById(R.id.sort_sign); //节点标示
            convertView.setTag(viewHolder);
        } else {
            //获取TAG.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //加载数据.
        viewHolder.sortNameTextView.setText(sortModel.getSortName());
        // 根据选择类型选择图标是否显示
        if (sortModel.isSelectedFlg()) {
            // Icon and colour are set in both branches because a recycled row may carry the last
            // row's state; for example, an unselected row reusing a selected one gets its icon
            // hidden and its text turned grey again.
            viewHolder.selectedImageView.setVisibility(View.VISIBLE);
            viewHolder.sortNameTextView.setTextColor(mContext.getResources().getColor(R.color.sort_blue));
        } else {
            viewHolder.selectedImageView.setVisibility(View.GONE);
            viewHolder.sortNameTextView.setTextColor(mContext.getResources().getColor(R.color.sort_fil_grey));
        }
        return convertView;
    }
}
