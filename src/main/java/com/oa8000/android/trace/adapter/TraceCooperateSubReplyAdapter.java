/*
 * Shows the sub-replies of a cooperation entry as list rows, each with the replier's name, a
 * rounded avatar, a relative or short reply time and the reply text rendered from HTML. The
 * constructor casts the given activity to TraceCooperatePostscriptAndReplyActivity, which is also
 * where clicks are sent. Binding a row first limits the text to two lines and then posts a
 * GetLineCount task to the text view. When that task runs after layout, it either collapses long
 * text to one ellipsized line and shows a "show content" link wired to the activity's
 * showReplyContent, or hides that link.
 */
package com.oa8000.android.trace.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oa8000.android.common.model.ReplyInforModel;
import com.oa8000.android.trace.activity.TraceCooperatePostscriptAndReplyActivity;
import com.oa8000.android.util.BitmapUtil;
import com.oa8000.androidphone_8.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @FileName TraceCooperateSubReplyAdapter.java
 * @Function 子回复列表adapter的设置
 */
public class TraceCooperateSubReplyAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Held by reference, not copied; getCount and getView read it directly, and getReplyInforList
     * returns this same object.
     */
    private List<ReplyInforModel> replyInforList;
    /**
     * The same object as activity, cast once here so the click listener can call showReplyContent
     * on it.
     */
    private TraceCooperatePostscriptAndReplyActivity traceCooperatePostscriptAndReplyActivity;

    /**
     * @param replyInforList 列表数据
     * @param activity       activity
     * @MethodName public TraceCooperateSubReplyAdapter(List<ReplyInforModel> replyInforList,
     * Activity activity)
     * @Function 构造函数
     */
    public TraceCooperateSubReplyAdapter(List<ReplyInforModel> replyInforList, Activity activity) {
        this.replyInforList = replyInforList;
        this.activity = activity;
        // Throws ClassCastException if activity is not a TraceCooperatePostscriptAndReplyActivity,
        // so only that activity can build this adapter.
        this.traceCooperatePostscriptAndReplyActivity = (TraceCooperatePostscriptAndReplyActivity) activity;
    }

    /**
     * @return int 列表条数
     * @MethodName public int getCount()
     * @Function 取得列表条数
     */
    @Override
    public int getCount() {
        return replyInforList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so a caller that needs a row's model uses getReplyInforList().get(position)
        // instead.
        return null;
    }

    /**
     * @return long 列表项id
     * @MethodName public long getItemId(int position)
     * @Function 取得列表项id
     */
    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * @param position
     * @param convertView View(each list item)
     * @param parent
     * @return View(each list item)
     * @MethodName public View getView(int position, View convertView, ViewGroup parent)
     * @Function 给每条列表设置View
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        int type = getItemViewType(position);
        // A fresh row inflates trace_sub_reply_item and caches its child views in a ViewHolder
        // stored as the view's tag. A recycled row reuses that holder, so every field below must
        // be set again for the new position.
        if (convertView == null) {
            viewholder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.trace_sub_reply_item, null);
            viewholder.photo = (ImageView) convertView.findViewById(R.id.reply_photo);
            viewholder.name = (TextView) convertView.findViewById(R.id.reply_name);
            viewholder.department = (TextView) convertView.findViewById(R.id.reply_dept);
            viewholder.time = (TextView) convertView.findViewById(R.id.reply_time);
            viewholder.content = (TextView) convertView.findViewById(R.id.reply_content);
            viewholder.showContent = (TextView) convertView.findViewById(R.id.reply_show_content);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        ReplyInforModel replyInforModel = replyInforList.get(position);
        // Clears the model's check flag each time this row is bound.
        replyInforModel.setCheckFlg(false);
        viewholder.name.setText(replyInforModel.getReplyName());
        //隐藏部门
        viewholder.department.setVisibility(View.GONE);

        // When the photo path can't be decoded, the bundled default image is used, so the
        // rounded-corner step always gets a bitmap.
        Bitmap bitmap = BitmapFactory.decodeFile(replyInforModel.getReplyPhotoUrl());
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_user_image);
        }
        bitmap = BitmapUtil.getRoundedCornerBitmap(bitmap);
        viewholder.photo.setImageBitmap(bitmap);
        // formatReplyDate parses the time as epoch milliseconds; a time that is not a number
        // throws NumberFormatException out of getView.
        String time = formatReplyDate(replyInforModel.getReplyTime());//处理时间
        viewholder.time.setText(time);
        // Null content is set to an empty string so a recycled row doesn't keep the previous
        // reply's text.
        if (replyInforModel.getOriginalContent() != null) {
            viewholder.content.setText(Html.fromHtml(replyInforModel.getOriginalContent()));
        } else {
            viewholder.content.setText("");
        }
        // Reset to two lines because GetLineCount may have cut a recycled row to one; the line
        // count checked after layout is measured against this limit.
        viewholder.content.setMaxLines(2);

        // The line count is only known after layout, so the check is posted to run later on the UI
        // thread instead of being made here.
        viewholder.content.post(new GetLineCount(viewholder, replyInforModel));
        return convertView;
    }

    public List<ReplyInforModel> getReplyInforList() {
        return replyInforList;
    }

    /**
     * @param replyTime 回复时间
     * @return
     * @MethodName private String formatReplyDate(String replyTime)
     * @Function 处理回复时间格式
     */
    private String formatReplyDate(String replyTime) {

        // Builds a relative label. Under one minute, or a future time, gives the one-minute
        // string; under one hour gives whole minutes; under 24 hours gives whole hours; anything
        // older gives month and day. For example, 150000 ms ago gives "2" plus diaryInMinutes, and
        // 5400000 ms ago gives "1" plus diaryInHours.
        long replyTime1 = Long.parseLong(replyTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        long nowTime = c.getTimeInMillis();

        String s;
        // 24 * 3600 * 1000 is 86400000, which still fits in an int before it is widened for the
        // comparison.
        if (replyTime1 > nowTime - 24 * 3600 * 1000) {
            if (replyTime1 > nowTime - 60 * 60 * 1000) {
                String minutes = Long.toString((nowTime - replyTime1) / (60 * 1000));
                // A future reply makes the difference negative, so minutes would read like "-3";
                // this check shows the one-minute string instead.
                if (nowTime - replyTime1 < 0 || minutes.equals("0")) {
                    s = activity.getResources().getString(R.string.diaryOneMinute);
                } else {
                    s = minutes + activity.getResources().getString(R.string.diaryInMinutes);
                }
            } else {
                String hours = Long.toString((nowTime - replyTime1) / (60 * 60 * 1000));
                s = hours + activity.getResources().getString(R.string.diaryInHours);
            }
        } else {
            // Characters 5 to 9 of "yyyy-MM-dd HH:mm:ss" are "MM-dd"; for example, "2014-10-10
            // 10:20:00" gives "10-10".
            s = sdf.format(new Date(replyTime1)).substring(5, 10);
        }
        return s;
    }

    /**
     * @param replyTime 回复时间
     * @return
     * @MethodName private Map formatReplyDateToDateTime(String replyTime)
     * @Function 处理回复时间格式 获取时间
     */
    private Map formatReplyDateToDateTime(String replyTime) {

        // Splits the formatted time into a date (characters 0 to 9, "yyyy-MM-dd") and a time
        // (characters 11 to 15, "HH:mm").
        long rTime = Long.parseLong(replyTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        long nowTime = c.getTimeInMillis();

        Map<String, String> map = new HashMap<String, String>();
        //{"date":"2014-10-10","time":"10:20"};
        String timeString = sdf.format(new Date(rTime));
        map.put("date", timeString.substring(0, 10));
        map.put("time", timeString.substring(11, 16));
        return map;
    }

    /**
     * @ClassName ContentItemOnclick
     * @Function 点击事件
     */
    class ContentItemOnclick implements View.OnClickListener {
        /**
         * The model bound to the row when the listener was made; a click hands it to the activity.
         */
        private ReplyInforModel replyInforModel;

        public ContentItemOnclick(ReplyInforModel replyInforModel) {
            this.replyInforModel = replyInforModel;
        }

        @Override
        public void onClick(View v) {
            traceCooperatePostscriptAndReplyActivity.showReplyContent(replyInforModel);
        }
    }

    /**
     * Runs after the content view has been laid out, so getLineCount reflects the text that
     * getView set.
     */
    private class GetLineCount implements Runnable{
		private ViewHolder viewholder;
		private ReplyInforModel replyInforModel;
		public GetLineCount(ViewHolder viewholder,ReplyInforModel replyInforModel){
			this.viewholder = viewholder;
			this.replyInforModel = replyInforModel;
		}
		@Override
		public void run() {
			// Two or more lines means the text is cut to one line ending in an ellipsis, and the
			// link to the full content is shown with a listener for this row's model.
			if(viewholder.content.getLineCount() >= 2){
				viewholder.content.setMaxLines(1);
				viewholder.content.setEllipsize(TextUtils.TruncateAt.END);
				viewholder.showContent.setVisibility(View.VISIBLE);
				viewholder.showContent.setOnClickListener(new ContentItemOnclick(replyInforModel));
			}else{
				// Hides a link that an earlier use of this recycled row may have left visible.
				viewholder.showContent.setVisibility(View.GONE);
			}
		}
    }

    /**
     * @ClassName ViewHolder
     * @Function 列表内控件及布局
     */
    private class ViewHolder {
        private ImageView photo;                //头像
        private TextView name;                    //回复名称
        private TextView department;            //部门
        private TextView date;                    //日期
        private TextView time;                    //时间
        private TextView content;                //回复内容
        private TextView showContent;            //查看全部内容

    }
}
