/*
 * Adapts a list of ClassifyModel entries for a first-level category list. Each row shows its name
 * and a capped count, a marker when the entry has subcategories, and a highlight when it is
 * checked. The list comes from the constructor or from setData. getView reuses row views through a
 * ViewHolder kept in the view tag and rewrites every field on each call, so recycled rows don't
 * keep old state.
 */
package com.oa8000.android.sort.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oa8000.android.sort.model.ClassifyModel;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/*********************************
 * 分类一级列表ADAPTER
 *********************************/
public class ParentCategoryListAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    private Context mcontext;

    /**
     * listview数据
     */
    private List<ClassifyModel> classifyList = new ArrayList<ClassifyModel>();

    /**
     * 分类一级列表ADAPTER 构造函数
     */
    public ParentCategoryListAdapter(final Context mcontext, final List<ClassifyModel> classifyList) {
        this.mcontext = mcontext;
        this.classifyList = classifyList;
    }

    public void setData(final List<ClassifyModel> classifyList) {
        // Swaps the list reference only; the caller must call notifyDataSetChanged for the list to
        // redraw.
        this.classifyList = classifyList;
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(mcontext, R.layout.classify_parent_category_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.parent_category_name);
            viewHolder.count = (TextView) convertView.findViewById(R.id.parent_category_number);
            viewHolder.hasChild = (ImageView) convertView.findViewById(R.id.has_child_img);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ClassifyModel classifyModel = classifyList.get(position);
        // Reset to GONE first because the view may be recycled; the marker then shows whenever
        // getSubClassifyList is non-null, including when that list is empty.
        viewHolder.hasChild.setVisibility(View.GONE);
        if (classifyModel.getSubClassifyList() != null) {
            viewHolder.hasChild.setVisibility(View.VISIBLE);
        }

        // A checked row gets both a different background and green text; an unchecked row gets a
        // white background and grey text.
        if (classifyModel.isCheckFlg() == true) {
            convertView.setBackgroundColor(mcontext.getResources().getColor(R.color.attch_bg));
            viewHolder.name.setTextColor(mcontext.getResources().getColor(R.color.classify_list_green));
        } else {
            convertView.setBackgroundColor(mcontext.getResources().getColor(R.color.white_color));
            viewHolder.name.setTextColor(mcontext.getResources().getColor(R.color.classify_grey_content));
        }
        // Same cap as the child list: parseInt throws on non-numeric text, and any count of 1000
        // or more shows as 999, so 2300 becomes 999 and 7 stays 7.
        int count = Integer.parseInt(classifyModel.getCount());
        if (count < 1000) {
            viewHolder.count.setText(count + "");
        } else {
            viewHolder.count.setText("999");
        }

        viewHolder.name.setText(classifyModel.getName());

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
         * 分类是否有子分类
         */
        private ImageView hasChild;

    }

}
