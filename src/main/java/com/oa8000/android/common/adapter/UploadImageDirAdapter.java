/*
 * Shows a list of image folders, one row per ImageModel. Each row has a thumbnail decoded from the
 * folder's first image, the folder name and the image count. Rows are recycled through a
 * ViewHolder stored in the view tag, and every getView call decodes the thumbnail from disk again.
 */
package com.oa8000.android.common.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oa8000.android.common.model.ImageModel;
import com.oa8000.androidphone_8.R;

import java.util.List;

/**
 * 上传图片时选择目录的列表：每行为目录的第一张图片、目录名和图片数
 *
 */
public class UploadImageDirAdapter extends BaseAdapter {
    private Context mContext;
    private List<ImageModel> mDatas;

    public UploadImageDirAdapter(Context context, List<ImageModel> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows; getItem and getView still expect a non-null list whenever
        // rows exist.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.upload_image_dir_item, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.id_dir_item_image);
            holder.name = (TextView) convertView.findViewById(R.id.id_dir_item_name);
            holder.count = (TextView) convertView.findViewById(R.id.id_dir_item_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageModel imageModel = mDatas.get(position);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of the width and height, one sixteenth of the pixels: a 4000x3000
        // photo becomes 1000x750.
        options.inSampleSize = 4;
        holder.image.setImageBitmap(BitmapFactory.decodeFile(imageModel.getFirstImagePath(), options));
        holder.name.setText(imageModel.getName());
        holder.count.setText(String.valueOf(imageModel.getCount()));
        return convertView;
    }

    /**
     * Caches the three child views, found once per inflated row, so reused rows skip findViewById.
     */
    private class ViewHolder {
        ImageView image;
        TextView name;
        TextView count;
    }
}
