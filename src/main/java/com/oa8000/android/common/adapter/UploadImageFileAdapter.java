/*
 * Shows the images of one folder as thumbnails and keeps the chosen images in a static list of
 * full paths that every instance shares. Tapping a thumbnail adds or removes its path; in
 * single-select mode the list is cleared first. It then calls notifyDataSetChanged so every
 * visible cell redraws its mark and dimming from the list.
 */
package com.oa8000.android.common.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.oa8000.androidphone_8.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 上传图片时一个目录中的图片：点击一张图片选中或取消（单选时只保留一张）
 *
 */
public class UploadImageFileAdapter extends BaseAdapter {
    /**
     * 选中的图片的完整路径；切换目录后仍保留，由画面在结束时清除
     */
    public static List<String> mSelectedImage = new LinkedList<String>();
    private Context mContext;
    /**
     * Holds file names only; getView rebuilds full paths by joining each name with mDirPath.
     */
    private List<String> mDatas;
    private String mDirPath;
    private boolean singleSelectFlg;

    /**
     * @param datas 图片文件名
     * @param dirPath 所在目录
     * @param singleSelectFlg 是否单选
     */
    public UploadImageFileAdapter(Context context, List<String> datas, String dirPath, boolean singleSelectFlg) {
        mContext = context;
        mDatas = datas;
        mDirPath = dirPath;
        this.singleSelectFlg = singleSelectFlg;
    }

    @Override
    public int getCount() {
        return mDatas.size();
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
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.upload_image_item, null);
        }
        final ImageView image = (ImageView) convertView.findViewById(R.id.id_item_image);
        final ImageView select = (ImageView) convertView.findViewById(R.id.id_item_select);
        // Example: dirPath "/sdcard/DCIM" and name "a.jpg" give "/sdcard/DCIM/a.jpg", which is the
        // key stored in mSelectedImage.
        final String path = mDirPath + "/" + mDatas.get(position);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        image.setImageBitmap(BitmapFactory.decodeFile(path, options));
        showSelected(image, select, mSelectedImage.contains(path));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedImage.contains(path)) {
                    mSelectedImage.remove(path);
                } else {
                    if (singleSelectFlg) {
                        // Clearing before adding keeps at most one path in single-select mode,
                        // even if the earlier one was chosen in another folder.
                        mSelectedImage.clear();
                    }
                    mSelectedImage.add(path);
                }
                // Redraws all rows, which is how a previously selected cell loses its mark in
                // single-select mode.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private void showSelected(ImageView image, ImageView select, boolean selected) {
        select.setImageResource(selected ? R.drawable.upload_image_selected : R.drawable.upload_image_unselected);
        // Selected thumbnails are drawn at 60 percent opacity.
        image.setAlpha(selected ? 0.6f : 1f);
    }
}
