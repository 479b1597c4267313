/*
 * Shows a list of HR work history records, one row per model: a 1-based number, time, user name,
 * operation, an optional memo and address, and up to five record pictures. Picture rows are built
 * by addContentView. It stores a row's picture layouts in layoutMap only when every picture
 * decoded. While refreshPicture is false, getView reuses those stored layouts instead of decoding
 * the images again. Tapping a picture opens ChatImageActivity with its file path, or shows a toast
 * when the path is empty.
 */
package com.oa8000.android.hrwork.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.chat.activity.ChatImageActivity;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.hrwork.model.HrWorkPersonModel;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述：历史记录ListAdapter
 */
public class HrWorkHistoryListAdapter extends BaseAdapter{
    /** 上下文 */
    private Context context;
    /** 历史数据集合*/
    private List<HrWorkPersonModel> data;
    /**
     * Maps a row position to the picture layouts built for it. getView reads it only while
     * refreshPicture is false.
     */
    private HashMap<Integer, List<LinearLayout>> layoutMap = new HashMap<Integer, List<LinearLayout>>();
    /**
     * Starts true, so by default every getView call decodes the row's pictures again and replaces
     * any stored entry for that position.
     */
    private boolean refreshPicture = true;

    /**
     * 构造方法
     * @param context
     * @param data
     */
    public HrWorkHistoryListAdapter(Context context,List<HrWorkPersonModel> data,TextView titleTextView){
        this.context = context;
        this.data =data;
    }

    /**
     * 方法：设置数据
     * @param data  数据
     */
    public void setData(List<HrWorkPersonModel> data) {
        // layoutMap is keyed by position, so it is cleared here; pictures built for the earlier
        // data must not be reused for the new data.
        layoutMap.clear();
        this.data = data;
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * Pass false to let later getView calls reuse the layouts stored in layoutMap. Pass true to
     * make them decode the pictures again.
     */
    public void setRefreshPicture(boolean refreshPicture){
        this.refreshPicture = refreshPicture;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            //加载布局
            convertView = View.inflate(context, R.layout.hr_work_history_list_item,null);

            viewHolder.num = (TextView) convertView.findViewById(R.id.hr_num);
            viewHolder.time = (TextView)convertView.findViewById(R.id.hr_history_time);
            viewHolder.memo = (TextView)convertView.findViewById(R.id.hr_history_memo);
            viewHolder.memoLayout = (LinearLayout)convertView.findViewById(R.id.hr_history_memo_layout);
            viewHolder.address = (TextView)convertView.findViewById(R.id.hr_history_address);
            viewHolder.addressLayout = (LinearLayout)convertView.findViewById(R.id.hr_history_address_layout);
            viewHolder.name = (TextView)convertView.findViewById(R.id.hr_history_name);
            viewHolder.type = (TextView)convertView.findViewById(R.id.hr_history_type);
            viewHolder.recordPicLayout = (LinearLayout)convertView.findViewById(R.id.hr_history_image_layout);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        //历史数据
        HrWorkPersonModel hrWorkPersonModel =data.get(position);
        // Position 0 is shown as 1.
        viewHolder.num.setText(position+1+"");
        viewHolder.time.setText(hrWorkPersonModel.getLocationTime());
        String memoStr = hrWorkPersonModel.getLocationMemo();
        // A null memo is not equal to "", so it also makes the memo layout visible, with empty
        // text.
        if(!"".equals(memoStr)){
            viewHolder.memoLayout.setVisibility(View.VISIBLE);
            viewHolder.memo.setText(memoStr);
        }else{
            viewHolder.memoLayout.setVisibility(View.GONE);
        }
        String addressStr = hrWorkPersonModel.getLocationAddress();
        if(!"".equals(addressStr)){
            viewHolder.addressLayout.setVisibility(View.VISIBLE);
            viewHolder.address.setText(addressStr);
        }else{
            viewHolder.addressLayout.setVisibility(View.GONE);
        }
        viewHolder.name.setText(hrWorkPersonModel.getUserName());
        viewHolder.type.setText(hrWorkPersonModel.getLocationOperation());
        // A recycled row view may still hold the previous row's pictures, so the container is
        // emptied before any are added.
        viewHolder.recordPicLayout.removeAllViews();
        if(refreshPicture){
            //添加内容布局个数
            addContentView(hrWorkPersonModel, viewHolder,position);
        }else{
            if(layoutMap == null||layoutMap.get(position) == null){
                addContentView(hrWorkPersonModel, viewHolder,position);
            }else{
                List<LinearLayout> listLayout = layoutMap.get(position);
                for(int i=0;i<listLayout.size();i++){
                    LinearLayout layout = listLayout.get(i);
                    // A view can have only one parent, and addView fails on a child that already
                    // has one. A stored layout may still sit in the container of the row view it
                    // was last shown in, so it is detached first.
                    ViewParent viewParent = layout.getParent();
                    if(viewParent!=null){
                        ((LinearLayout)viewParent).removeView(layout);
                    }
                    viewHolder.recordPicLayout.addView(layout);
                }
            }
        }

        return convertView;
    }

    /**
     * 方法：添加内容布局初始化数据
     * @param hrWorkPersonModel 数据
     */
    private synchronized void addContentView(HrWorkPersonModel hrWorkPersonModel,ViewHolder viewholder,int position){

        //循环添加图片
        List<AttachFileModel> listRecordPic = hrWorkPersonModel.getRecordPicList();
        List<LinearLayout> listLayout = new ArrayList<LinearLayout>();
        // The i<=4 bound limits each row to the first five pictures.
        for (int i = 0; i < listRecordPic.size()&&i<=4; i++) {
            AttachFileModel attachFileModel = listRecordPic.get(i);
            //加载布局
            LinearLayout contentLayout = (LinearLayout) View.inflate(context, R.layout.hr_work_record_pic_layout,null);
            ImageView imag =(ImageView)contentLayout.findViewById(R.id.hr_img);
            String url = attachFileModel.getFilePath();
            // A picture with no path still gets an empty cell and a click listener, but it is not
            // collected into listLayout.
            if(url!=null&&!url.equals("")){

                Bitmap bitmap = Util.fitSizeImg(url);

                // Only pictures that decoded are collected for reuse.
                if(bitmap!=null){
                    imag.setImageBitmap(bitmap);
                    listLayout.add(contentLayout);
                }
            }

            //添加点击事件
            contentLayout.setOnClickListener(new OnImageClickListener(url));
            viewholder.recordPicLayout.addView(contentLayout);
        }

        // A row is stored only when every picture decoded. With seven pictures, at most five are
        // built, so 5 != 7 and that row is rebuilt on every call. The same happens with three
        // pictures when one fails to decode.
        if(listLayout.size()==listRecordPic.size()){
            layoutMap.put(position, listLayout);
        }

    }


    /**
     * 图片点击事件的内部类
     */
    private class OnImageClickListener implements View.OnClickListener {

        private String url;

        public OnImageClickListener(String url){
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            // The url comes from the picture's model when the cell was built. A null or empty url
            // shows the loading toast instead of opening the viewer.
            if(url!=null&&!url.equals("")){
                //点击图片的事件
                Intent intent = new Intent();
                intent.setClass(context, ChatImageActivity.class);
                intent.putExtra("filePath", url);
                intent.putExtra("fromHrFlg",true);
                context.startActivity(intent);
            }else{
                Toast.makeText(context,R.string.hrworkLoadingImg,Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * 内部类:用来缓存列表控件的引用
     */
    private class ViewHolder {
        /** 编号*/
        private TextView num;
        /** 时间*/
        private TextView time;
        /** 说明*/
        private TextView memo;
        /** 说明布局*/
        private LinearLayout memoLayout;
        /** 地点*/
        private TextView address;
        /** 地点布局*/
        private LinearLayout addressLayout;
        /** 名称*/
        private TextView name;
        /** 类型*/
        private TextView type;
        /** 图片*/
        private LinearLayout recordPicLayout;

    }

}
