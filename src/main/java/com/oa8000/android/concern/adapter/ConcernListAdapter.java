/*
 * Shows the user's followed items as list rows, each with an icon chosen by the item's module
 * category, a title and a time label. getView reuses recycled row views through a ViewHolder
 * stored in the view's tag, so the layout is inflated and its views are looked up only once per
 * row view. The time label comes from getShowTime, which turns the item's millisecond string into
 * a date string, then into a clock time for today or a weekday name for other dates that
 * OaPubDateManager places in the current week.
 */
package com.oa8000.android.concern.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oa8000.android.concern.model.ConcernModel;
import com.oa8000.android.util.OaPubDateManager;
import com.oa8000.androidphone_8.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 关注列表Adapter
 */
public class ConcernListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is held by reference and read directly by getCount, getItem and getView, so a null
     * list throws on getCount.
     */
    private List<ConcernModel> concernModelList;

    public ConcernListAdapter(Context context, List<ConcernModel> concernModelList) {
        this.context = context;
        this.concernModelList = concernModelList;
    }

    // 重置数据
    public void setData(List<ConcernModel> concernModelList) {
        // Swaps only the list reference; the list view shows the new rows only after
        // notifyDataSetChanged, which this method does not call.
        this.concernModelList = concernModelList;
    }

    @Override
    public int getCount() {
        return concernModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return concernModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the id cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so a row is inflated and its
        // child views are cached in a new holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.concern_list_item, null);

            viewHolder.photoImageView = (ImageView) convertView.findViewById(R.id.head_portrait);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.content_title);
            viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.related_time);
            // Storing the holder in the tag lets the else branch get the same child views back
            // from a recycled row without calling findViewById again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ConcernModel concernModel = concernModelList.get(position);

        // Compared with constant-first equals, so a null category falls through to the last branch
        // instead of throwing.
        String linkModuleMenuType = concernModel.getLinkModuleMenuType();
        // 联系人
        if ("contact".equals(linkModuleMenuType)) {
            viewHolder.photoImageView.setImageResource(R.drawable.new_home_contact);
            // 工作日志
        } else if ("diary".equals(linkModuleMenuType)) {
            viewHolder.photoImageView.setImageResource(R.drawable.new_home_diary);
            // 会议管理
        } else if ("meeting".equals(linkModuleMenuType)) {
            viewHolder.photoImageView.setImageResource(R.drawable.new_home_meeting);
            // 微聊
        } else if ("msg".equals(linkModuleMenuType)) {
            viewHolder.photoImageView.setImageResource(R.drawable.new_home_msg);
            // 任务
        } else if ("task".equals(linkModuleMenuType)) {
            viewHolder.photoImageView.setImageResource(R.drawable.new_home_task);
            // 行文中心
        } else if ("trace".equals(linkModuleMenuType)) {
            viewHolder.photoImageView.setImageResource(R.drawable.new_home_trace);
            // 会议纪要
        } else if ("meetingSummary".equals(linkModuleMenuType)) {
            viewHolder.photoImageView.setImageResource(R.drawable.concern_meeting_summary);
            // 日程中心
        } else if ("calendar".equals(linkModuleMenuType)) {
            viewHolder.photoImageView.setImageResource(R.drawable.new_home_schedule);
            // 报表中心
        } else if ("report".equals(linkModuleMenuType)) {
            viewHolder.photoImageView.setImageResource(R.drawable.new_home_report);
            // 收文
        } else if ("receiveDoc".equals(linkModuleMenuType)) {
            viewHolder.photoImageView.setImageResource(R.drawable.new_home_receive);
            // 发文
        } else if ("sendDoc".equals(linkModuleMenuType)) {
            viewHolder.photoImageView.setImageResource(R.drawable.new_home_send);
        } else {
            // Clears the icon so that a recycled row does not keep the icon of the item it last
            // showed when this item's category is not listed.
            viewHolder.photoImageView.setImageDrawable(null);
        }

        viewHolder.titleTextView.setText(concernModel.getTitle());
        // getTime holds epoch milliseconds as text (see getShowTime); a non-numeric or null value
        // makes Long.parseLong throw and the row fails to render.
        viewHolder.timeTextView.setText(getShowTime(concernModel.getTime()));
        return convertView;
    }

    private class ViewHolder {
        private ImageView photoImageView;
        private TextView titleTextView;
        private TextView timeTextView;
    }

    // 获取需要显示的时间
    private String getShowTime(String longTime) {
        OaPubDateManager mng = new OaPubDateManager();
        // The same millisecond value is parsed again below for today's items; both parses throw
        // NumberFormatException on text that is not a whole number.
        String ymdStr = mng.formatMillis(Long.parseLong(longTime));
        boolean isThisWeekFlg = mng.compareDataIncludeYesterday(ymdStr);
        // 在本周内（包含昨天）
        if (isThisWeekFlg) {
            String formatToday = mng.getTodayFormat();
            // 是今天
            if (ymdStr.equals(formatToday)) {
                Date d = new Date(Long.parseLong(longTime));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String showtime = sdf.format(d);
                // "yyyy-MM-dd HH:mm" is 16 characters, and indices 10 to 15 are the space after
                // the date plus "HH:mm", so the label is a space followed by the five-character
                // clock time.
                ymdStr = showtime.substring(10, 16);
            } else {
                // 显示星期
                ymdStr = mng.getWeekofDate(ymdStr);
            }
        }
        // Dates outside the week window keep the string that formatMillis produced.
        return ymdStr;
    }

}
