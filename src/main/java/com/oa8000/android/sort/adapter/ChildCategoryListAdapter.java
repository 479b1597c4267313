/*
 * Adapts a list of ClassifyModel entries for a second-level category list, drawing each row with
 * its name, a capped count and a check marker. The list is swapped in through setData and read
 * back through getData. getView recycles row views through a ViewHolder stored as the view's tag.
 */
package com.oa8000.android.sort.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oa8000.android.sort.model.ClassifyModel;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/*********************************
 * 分类二级列表ADAPTER
 *********************************/
public class ChildCategoryListAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    private Context mcontext;

    /**
     * listview数据
     */
    private List<ClassifyModel> classifyList = new ArrayList<ClassifyModel>();

    public ChildCategoryListAdapter(final Context mcontext) {
        this.mcontext = mcontext;
    }

    public void setData(final List<ClassifyModel> classifyList) {
        // Replaces the list reference without calling notifyDataSetChanged, so the caller must do
        // that for the list to redraw; a null list would make getCount throw.
        this.classifyList = classifyList;
    }

    public List<ClassifyModel> getData() {

        // Returns the adapter's own list rather than a copy, so changes to it show up when rows
        // are next drawn.
        return classifyList;
    }

    @Override
    public int getCount() {

        return classifyList.size();
    }

    @Override
    public Object getItem(final int position) {

        return classifyList.get(position);
    }

    @Override
    public long getItemId(final int position) {

        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(mcontext, R.layout.classify_child_category_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.child_category_name);
            viewHolder.count = (TextView) convertView.findViewById(R.id.child_category_number);
            viewHolder.checked = (TextView) convertView.findViewById(R.id.check_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ClassifyModel classifyModel = classifyList.get(position);
        // getCount must hold a decimal integer or parseInt throws; values of 1000 and above are
        // shown as 999, so 42 shows as 42 and 1500 as 999.
        int count = Integer.parseInt(classifyModel.getCount());
        if (count < 1000) {
            viewHolder.count.setText(count + "");
        } else {
            viewHolder.count.setText("999");
        }

        viewHolder.name.setText(classifyModel.getName());
        // Both branches set colour and visibility, so a recycled row never keeps the previous
        // row's checked look.
        if (classifyModel.isCheckFlg() == true) {

            viewHolder.name.setTextColor(mcontext.getResources().getColor(R.color.classify_list_green));
            viewHolder.checked.setVisibility(View.VISIBLE);
        } else {
            viewHolder.name.setTextColor(mcontext.getResources().getColor(R.color.classify_grey_content));
            viewHolder.checked.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder {

        /**
         * 分类名称
         */
        private TextView name;

        /**
         * 分类数量
         */
        private TextView count;
        /**
         * 分类是否被选中
         */
        private TextView checked;
    }

}
