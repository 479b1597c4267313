/*
 * Adapts a list of TaskClassOrParentModel entries for a list view. Each row shows the entry's
 * class name or parent name, as chosen by the constructor flag, and the row whose position matches
 * selectItem is highlighted. Row views are reused through a ViewHolder kept in the view tag.
 * setData and setSelectItem only store values, so the caller must refresh the list afterwards.
 */
package com.oa8000.android.task.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oa8000.android.task.model.TaskClassOrParentModel;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 任务类型或父任务列表适配器
 * 
 * 
 */
public class OrderTaskClassifyListAdapter extends BaseAdapter
{
    /**
     * 类型list
     */
    private List<TaskClassOrParentModel> orderTaskClassifyList = new ArrayList<TaskClassOrParentModel>();

    private Context context;
    
    private boolean isClass = true;

    /**
     * -1 matches no position, so no row is highlighted until setSelectItem is called.
     */
    private int selectItem = -1;

    
    public void setSelectItem(int selectItem)
    {
        this.selectItem = selectItem;
    }

    
    /**
     * 
     * 构造方法
     * 
     * @param context
     *            上下文
     * @param list
     *            数据集合
     * @param isClass 类型（类型或父任务）
     */
    public OrderTaskClassifyListAdapter(Context context, List<TaskClassOrParentModel> list, boolean isClass)
    {
        this.context = context;
        // Keeps the caller's list itself, so later changes to it appear on the next refresh.
        this.orderTaskClassifyList = list;
        this.isClass = isClass;
    }

    @Override
    public int getCount()
    {
        return orderTaskClassifyList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return orderTaskClassifyList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0.
        return 0;
    }

    public void setData(List<TaskClassOrParentModel> list){
        this.orderTaskClassifyList = list;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TaskClassOrParentModel taskClassModel = orderTaskClassifyList.get(position);
        ViewHolder viewHolder;
        if (convertView == null)
        {
        	convertView = View.inflate(context, R.layout.task_class_parent_task_list, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.task_class_item_name);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.link_img);
            convertView.setTag(viewHolder);

        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // The flag is fixed at construction, so a single adapter always shows the same name field.
        if (isClass)
        {
            viewHolder.textView.setText(taskClassModel.getClassName());
        }
        else
        {
            viewHolder.textView.setText(taskClassModel.getParentName());
        }
        
        if (position == selectItem)
        {
            // Both branches set the colour because a reused row would otherwise keep the highlight
            // of the row it showed before.
            convertView.setBackgroundColor(context.getResources().getColor(R.color.pop_item_bg));
        }
        else
        {
            convertView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        }
        
        return convertView;
    }

    /**
     * 
     * 内部类
     * 
     * 
     */
    class ViewHolder
    {
        TextView textView;

        ImageView imageView;
        
    }
}
