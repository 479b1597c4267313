/*
 * Lists who read a message, one row per MsgReadRecordModel, with department, name, read time and a
 * rounded avatar. getView reuses rows through a holder and formats each time with
 * formatReadRecordDate. The avatar is decoded from the reader's photo path on every bind, and the
 * default user image is used when decoding returns null.
 */
package com.oa8000.android.message.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oa8000.android.message.model.MsgReadRecordModel;
import com.oa8000.android.util.BitmapUtil;
import com.oa8000.androidphone_8.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReadRecordListAdapter extends BaseAdapter {
    private List<MsgReadRecordModel> messageViewList;
    private Activity activity;

    public ReadRecordListAdapter(List<MsgReadRecordModel> messageViewList, Activity activity){
        this.messageViewList = messageViewList;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return messageViewList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageViewList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        if (convertView == null){
            viewholder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.read_record_item, null);
            viewholder.department = (TextView) convertView.findViewById(R.id.reader_dept);
            viewholder.photo = (ImageView) convertView.findViewById(R.id.reader_photo);
            viewholder.name = (TextView) convertView.findViewById(R.id.reader_name);
            viewholder.time = (TextView) convertView.findViewById(R.id.read_time);
            convertView.setTag(viewholder);
        }else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        MsgReadRecordModel msgReadRecordModel = messageViewList.get(position);
        viewholder.department.setText(msgReadRecordModel.getReaderDept());
        viewholder.name.setText(msgReadRecordModel.getReaderName());
        String timeStr = msgReadRecordModel.getReadTime();
        timeStr = formatReadRecordDate(timeStr);
        viewholder.time.setText(timeStr);

        // Decoding runs on every bind, including when a recycled row scrolls back into view.
        Bitmap bitmap = BitmapFactory.decodeFile(msgReadRecordModel.getReaderPhotoUrl());
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_user_image);
        }

        bitmap = BitmapUtil.getRoundedCornerBitmap(bitmap);
        viewholder.photo.setImageBitmap(bitmap);

        return convertView;
    }
    private String formatReadRecordDate(String timeStr){
        // Builds today's yyyy-MM-dd text from the current time and compares it with the first 10
        // characters of the read time. On the same day it returns everything from index 10 on,
        // which for yyyy-MM-dd HH:mm:ss input is the space plus HH:mm:ss; on any other day it
        // returns the 10-character date part. timeStr must be non-null and at least 10 characters
        // long.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        long nowTime = c.getTimeInMillis();
        String times = sdf.format(new Date(nowTime)).substring(0, 10);
        String readTime = timeStr.substring(0, 10);
        if (times.equals(readTime)){
            readTime = timeStr.substring(10,timeStr.length());
        }
        return readTime;
    }
    private class ViewHolder{
        private TextView department;
        private TextView name;
        private TextView time;
        private ImageView photo;
    }
}
