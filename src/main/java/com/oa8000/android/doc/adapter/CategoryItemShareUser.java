package com.oa8000.android.doc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oa8000.android.contact.model.ContactModel;
import com.oa8000.androidphone_8.R;

import java.util.List;

/**
 * 分享给我的人员. Rows of the users who share folders with the current user, one name each. The
 * list is held, not copied, so rows the screen adds show after notifyDataSetChanged.
 */
public class CategoryItemShareUser extends BaseAdapter {

    private Context mContext;

    private List<ContactModel> items;

    public CategoryItemShareUser(Context context, List<ContactModel> items) {
        this.mContext = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.doc_share_user_item, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.share_user_name);
        name.setText(items.get(position).getName());
        return convertView;
    }
}
