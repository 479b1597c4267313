/*
 * Shows a list of document category names, one text row each, using the task-class list item
 * layout. getView sets only the row text; the link image is looked up and held in the ViewHolder
 * but left as the layout defines it.
 */
package com.oa8000.android.doc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 文档更新提醒适配器</p>
 */
public class DocUpdateRemindAdapter extends BaseAdapter {

    private List<String> docUpdateReminClassifyList = new ArrayList<String>();

    private Context context;


    /**
     * 构造函数.
     *
     * @param context 上下文对象
     * @param docUpdateReminClassifyList 文档分类数组
     */
    public DocUpdateRemindAdapter(Context context,
            List<String> docUpdateReminClassifyList) {
        this.context = context;
        // Keeps the caller's list reference, not a copy, so getCount and getView read whatever
        // that list holds at the time.
        this.docUpdateReminClassifyList = docUpdateReminClassifyList;

    }

    /**
     * 获得数量.
     *
     * @return 列表大小
     */
    @Override
    public int getCount() {
        return docUpdateReminClassifyList.size();
    }

    /**
     * 获得项目.
     *
     * @param position 位置
     * @return 对应位置的分类名
     */
    @Override
    public Object getItem(int position) {
        return docUpdateReminClassifyList.get(position);
    }

    /**
     *
     * 获得id.
     *
     * @param position 位置
     *
     * @return 0
     */
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart; positions must be used instead.
        return 0;
    }

    /**
     * 设置数组.
     *
     * @param docUpdateReminClassifyList 文档更新类型数组
     */
    public void setData(List<String> docUpdateReminClassifyList) {
        // Only swaps the reference; the caller must call notifyDataSetChanged so the list redraws
        // with the new names.
        this.docUpdateReminClassifyList = docUpdateReminClassifyList;
    }

    /**
     * 获得视图.
     *
     * @param position 位置
     * @param convertView 显示视图
     * @param parent 父类视图组
     *
     * @return 显示视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The layout is inflated and its views looked up only for a new row; recycled rows reuse
        // the ViewHolder stored in the tag.
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.task_class_parent_task_list, null);

            viewHolder = new ViewHolder();

            // 文档类别名
            viewHolder.textView = (TextView) convertView
                    .findViewById(R.id.task_class_item_name);

            // 父类列表链接
            viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.link_img);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null list entry passes null to setText, and the row then shows empty text.
        String str = docUpdateReminClassifyList.get(position);

        viewHolder.textView.setText(str);

        return convertView;
    }

    /**
     * view holder.
     */
    class ViewHolder {
        TextView textView;
        ImageView imageView;
    }
}
