/*
 * Lists string resource ids as the dialog's options. Save to local is always at position 0, and
 * view is added at position 1 only when a file name is given.
 */
package com.oa8000.android.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oa8000.androidphone_8.R;

/**
 * 文件操作对话框（FileOperationDialogView）的选项：0 保存到本地，1 查看（有文件名时）
 *
 */
public class FileOperationDialogAdapter extends BaseAdapter {
    private Context mContext;
    private int[] items;

    public FileOperationDialogAdapter(Context context, String fileName) {
        mContext = context;
        if (fileName == null) {
            items = new int[]{R.string.commonSaveToLocal};
        } else {
            items = new int[]{R.string.commonSaveToLocal, R.string.commonView};
        }
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the string resource id boxed as an Integer, not the text.
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, android.R.layout.simple_list_item_1, null);
        }
        ((TextView) convertView).setText(items[position]);
        return convertView;
    }
}
