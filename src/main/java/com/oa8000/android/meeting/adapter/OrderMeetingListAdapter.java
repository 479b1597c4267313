/*
 * Fills booking list rows with a meeting's topic, room name and start time, reusing inflated rows
 * through a ViewHolder. Rows come from the list given to the constructor or to setData, and
 * getView always reads the current list.
 */
package com.oa8000.android.meeting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oa8000.android.meeting.model.MeetingModel;
import com.oa8000.androidphone_8.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 预约会议列表适配器
 */
public class OrderMeetingListAdapter extends BaseAdapter {
    
    /** orderMeetingList 预约会议列表 */
    private List<MeetingModel> orderMeetingList = new ArrayList<MeetingModel>();
    
    private Context context;
    
    public OrderMeetingListAdapter(Context context, List<MeetingModel> orderMeetingList) {
        
        this.context = context;
        // Stores the caller's list reference, so later changes to that list show up on the next
        // redraw.
        this.orderMeetingList = orderMeetingList;
        
    }

    @Override
    public int getCount() {
        return orderMeetingList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderMeetingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }
    
    public void setData(List<MeetingModel> orderMeetingList) {
        
        // Replaces the reference only; the caller must trigger a redraw for new rows to appear.
        this.orderMeetingList = orderMeetingList;
        
    }
    
    public class ViewHolder {
        
        // 会议题目
        private TextView selectedTitleTextView;
        
        // 会议室
        private TextView meetingRoom;
        
        // 开始时间
        private TextView startTime;
        

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ViewHolder viewHolder;

        // Rows are inflated only when none can be recycled; reused rows get their holder back from
        // the tag.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.meeting_order_theme_item, null);

            // 会议题目
            viewHolder.selectedTitleTextView = (TextView) convertView.findViewById(R.id.topic);
            // 会议室
            viewHolder.meetingRoom = (TextView) convertView.findViewById(R.id.meeting_room);
            // 开始时间
            viewHolder.startTime = (TextView) convertView.findViewById(R.id.time);
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MeetingModel meetingModel = orderMeetingList.get(position);
        
        viewHolder.selectedTitleTextView.setText(meetingModel.getMeetingTopic());
        viewHolder.meetingRoom.setText(meetingModel.getMeetingRoomName());
        // The start time is a millisecond string shown as "MM-dd HH:mm"; null gives empty text.
        viewHolder.startTime.setText(formatDateToYMD(meetingModel.getStartTime()));
        
        return convertView;
        
    }

    /**
     * 日期格式转换（毫秒数-->MM-dd HH:mm）
     * @param time 转换前的毫秒数
     * @return String 转换后的日期
     */
    private String formatDateToYMD(String time) {

        String dateTime = "";

        if (time != null) {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // The full text "yyyy-MM-dd HH:mm:ss" is 19 chars, and substring(5, 16) drops the year
            // and seconds. A non-numeric time throws NumberFormatException.
            dateTime = sdf.format(new Date(Long.parseLong(time))).substring(5, 16);

        }

        return dateTime;
    }

}
