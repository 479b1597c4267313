/*
 * Supplies the grid cells for the location photos held by HrWorkMainActivity. Each cell decodes
 * its photo from the model's file path with Util.fitSizeImg. Its delete area hands the cell's
 * position back to the activity's afterDeletePhoto. setData only swaps the list reference and does
 * not call notifyDataSetChanged.
 */
package com.oa8000.android.hrwork.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oa8000.android.hrwork.activity.HrWorkMainActivity;
import com.oa8000.android.hrwork.model.HrLocationPhotoModel;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：位置拍照Adapter
 */
public class HrWorkLocationPhotoAdapter extends BaseAdapter{
    private List<HrLocationPhotoModel> photoModelList = new ArrayList<HrLocationPhotoModel>();
    private HrWorkMainActivity activity ;

    public HrWorkLocationPhotoAdapter(List<HrLocationPhotoModel> photoModelList, HrWorkMainActivity activity) {
        this.photoModelList = photoModelList;
        this.activity = activity;
    }

    public void setData(List<HrLocationPhotoModel> photoModelList){
        this.photoModelList = photoModelList;
    }
    @Override
    public int getCount() {
        return photoModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return photoModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        if(convertView == null){
            viewholder = new ViewHolder();
            //加载布局
            convertView = View.inflate(activity, R.layout.hr_photo_gridview_item,null);
            viewholder.imageView = (ImageView)convertView.findViewById(R.id.hr_location_photo);
            viewholder.deleteLayout = (LinearLayout)convertView.findViewById(R.id.delete_layout);
            convertView.setTag(viewholder);
        }else{
            viewholder = (ViewHolder)convertView.getTag();
        }
        HrLocationPhotoModel  hrLocationPhotoModel = photoModelList.get(position);
        String path = hrLocationPhotoModel.getPath();
        // The image is decoded again on each bind; nothing is cached between calls.
        Bitmap bitmap = Util.fitSizeImg(path);
        // Without a decoded bitmap the ImageView is cleared, so a recycled cell does not keep its
        // previous image.
        if(bitmap!=null){
            viewholder.imageView.setImageBitmap(bitmap);
        }else{
            viewholder.imageView.setImageDrawable(null);
        }
        // A new listener is attached on each bind, so a recycled cell reports the position it
        // shows now rather than the one it was first built for.
        viewholder.deleteLayout.setOnClickListener(new HrWorkLocationPhotoAdapterListOnclick(position));
        return convertView;
    }

    /**
     * 删除按钮点击事件
     */
    class HrWorkLocationPhotoAdapterListOnclick implements View.OnClickListener {

        private int position;


        /**
         * 删除按钮点击事件的构造方法
         * @param position      位置下标
         */
        public HrWorkLocationPhotoAdapterListOnclick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Removing the photo and refreshing the grid are left to the activity. This listener
            // passes only the index.
            activity.afterDeletePhoto(position);
        }
    }
    /**
     * 内部类:用来缓存列表控件的引用
     */
    private class ViewHolder {
        private ImageView imageView ;
        private LinearLayout deleteLayout;
    }

}
