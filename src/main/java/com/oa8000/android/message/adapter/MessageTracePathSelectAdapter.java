/*
 * Lists the flow paths a user can pick from when a message or similar item starts a workflow,
 * showing each path's title in one row. Rows are inflated once and then reused through a
 * ViewHolder kept in the view's tag.
 */
package com.oa8000.android.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oa8000.android.trace.model.TraceStepModel;
import com.oa8000.androidphone_8.R;

import java.util.List;

/**
 * 发送消息（或会议等）启动流程时可选的流程路径，每行显示一条路径的标题。
 */
public class MessageTracePathSelectAdapter extends BaseAdapter {

    private Context mContext;
    private List<TraceStepModel> mData;

    public MessageTracePathSelectAdapter(Context context, List<TraceStepModel> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list rather than failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this indexes mData directly, so it relies on a non-null list and a
        // valid position.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // A new row is inflated only when there is no recycled view; a recycled row keeps its
        // holder in the tag, which skips findViewById.
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = View.inflate(mContext, R.layout.fragment_trace_path_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_trace_path_title);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // The title is set on every call, because a reused row still shows its previous path.
        holder.title.setText(mData.get(position).getPathTitle());
        return convertView;
    }

    /**
     * Caches the title TextView of one row.
     */
    private class ItemHolder {
        private TextView title;
    }
}
