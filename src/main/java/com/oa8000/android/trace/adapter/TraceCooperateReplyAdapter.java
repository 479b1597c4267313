/*
 * Shows replies as list rows with an avatar, a name, a relative or short date, HTML content folded
 * to four lines with a show/hide link, and a nested list of sub-replies when there are any. A row
 * also shows a bracketed remark when one is set, and an edit link when the list type is "mind".
 * After each bind a GetLineCount task is posted to the content view; it measures the laid-out text
 * and decides whether to fold it. ContentItemOnclick then toggles that fold for its row or, from
 * the edit link, opens TraceReplyCreateActivity for a result with the reply and the adapter's
 * wait-select person list attached.
 */
package com.oa8000.android.trace.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.common.model.ReplyInforModel;
import com.oa8000.android.trace.activity.TraceReplyCreateActivity;
import com.oa8000.android.trace.model.TraceUserRoleModel;
import com.oa8000.android.util.BitmapUtil;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 协作跟复选回复列表
 * 
 */
public class TraceCooperateReplyAdapter extends BaseAdapter {
    /**
     * Written by showOrHideContent with the state of whichever row was toggled last; all rows
     * share this one field.
     */
    private boolean isShowContentFlay;
    private List<ReplyInforModel> replyInforList;
    private Activity activity;
    private String listTypeIndex;
    /**
     * The constructor replaces this initial empty list with the caller's list.
     */
    private List<TraceUserRoleModel>waitSelectPersonList=new ArrayList<TraceUserRoleModel>();
    /**
     * The list type value for which rows show the edit link.
     */
    private final static String REPLY_INDEX="mind";

    /**
     * 构造函数
     * 
     * @param replyInforList
     *            数据集
     */
    public TraceCooperateReplyAdapter(List<ReplyInforModel> replyInforList, Activity activity,String listTypeIndex,List<TraceUserRoleModel>waitSelectPersonList) {
        this.replyInforList = replyInforList;
        this.activity = activity;
        this.listTypeIndex=listTypeIndex;
        this.waitSelectPersonList=waitSelectPersonList;
    }

    /**
     * 修改数据集
     * 
     * @param replyInforList
     *            数据集
     */
    public void setData(List<ReplyInforModel> replyInforList,String listTypeIndex) {
        // This only swaps the data; the caller must call notifyDataSetChanged for the list to
        // redraw.
        this.replyInforList = replyInforList;
        this.listTypeIndex=listTypeIndex;
    }

    @Override
    public int getCount() {
        return replyInforList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        getItemViewType(position);
        ViewHolder viewholder;
        if (convertView == null) {
            viewholder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.trace_reply_list_item, null);
            viewholder.photo = (ImageView) convertView.findViewById(R.id.reply_photo);
            viewholder.name = (TextView) convertView.findViewById(R.id.reply_name);
            viewholder.department = (TextView) convertView.findViewById(R.id.reply_dept);
            viewholder.time = (TextView) convertView.findViewById(R.id.reply_time);
            viewholder.content = (TextView) convertView.findViewById(R.id.reply_content);
            viewholder.reference = (LinearLayout) convertView.findViewById(R.id.reply_reference_layout);
            viewholder.showContent = (TextView) convertView.findViewById(R.id.reply_show_content);
            viewholder.subReplyLayout=(LinearLayout) convertView.findViewById(R.id.sub_reply_layout);
            viewholder.attachList = (ListView) convertView.findViewById(R.id.sub_reply_list);

            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        ReplyInforModel replyInforModel = replyInforList.get(position);
        viewholder.name.setText(replyInforModel.getReplyName());
        // The photo URL is decoded as a local file path; when that gives no bitmap, the bundled
        // default avatar is used, so the rounding step always gets an image.
        Bitmap bitmap = BitmapFactory.decodeFile(replyInforModel.getReplyPhotoUrl());
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_user_image);
        }
        Bitmap output = BitmapUtil.getRoundedCornerBitmap(bitmap);
        viewholder.photo.setImageBitmap(output);
        // The reply time must be a millisecond number in text form, since formatReplyDate parses
        // it with Long.parseLong.
        String time = formatReplyDate(replyInforModel.getReplyTime());
        viewholder.time.setText(time);
        
        viewholder.content.setText(Html.fromHtml(replyInforModel.getOriginalContent()));
        // Reset to 99 before measuring, so a recycled row that was capped at four lines reports
        // its real line count.
        viewholder.content.setMaxLines(99);
        // Posted to the view's queue so it runs after layout, when getLineCount reflects the new
        // text.
        viewholder.content.post(new GetLineCount(viewholder));
        /** 列表项中显示子回复 */
        List<ReplyInforModel>subReplyModelList=replyInforModel.getSubReplyModelList();
            //有子回复才显示
            if (subReplyModelList==null||subReplyModelList.isEmpty()) {
                viewholder.subReplyLayout.setVisibility(View.GONE);
            }else{
                viewholder.subReplyLayout.setVisibility(View.VISIBLE);
                viewholder.attachList.setAdapter(new TraceCooperateSubReplyAdapter(subReplyModelList, activity));
                Util.setListViewHeightBasedOnChildren(viewholder.attachList);
            }
        
        //修改、转回复中加载回复点击事件
        if (listTypeIndex != null && REPLY_INDEX.equals(listTypeIndex)) {
            viewholder.reference.setVisibility(View.VISIBLE);
            viewholder.reference.setOnClickListener(new ContentItemOnclick("update",replyInforModel));
        }else{
            viewholder.reference.setVisibility(View.INVISIBLE);
        }
        
        // A null or empty remark hides the label; a remark x is shown as " [x]".
        if (replyInforModel.getRemarkState()==null||"".equals(replyInforModel.getRemarkState())) {
            viewholder.department.setVisibility(View.GONE);
        }else{
            viewholder.department.setVisibility(View.VISIBLE);
            viewholder.department.setText(" ["+replyInforModel.getRemarkState()+"]");
        }
        return convertView;
    }
    
   public List<ReplyInforModel> getReplyInforList(){
       return replyInforList;
   }

    /**
     * viewholder类
     * 
     */
    private class ViewHolder {
        private ImageView photo;
        private TextView name;
        private TextView department;
        private TextView time;
        private TextView date;
        private TextView content;
        private TextView showContent;
        private LinearLayout reference;
        private ListView attachList;
        private LinearLayout subReplyLayout;
    }
    

    /**
     * Within the last hour the result is whole minutes, so 30 seconds ago or a future time gives
     * the one-minute text and 25 minutes ago gives "25" plus the minutes text. Within the last day
     * it is whole hours, so 90 minutes ago gives "1" plus the hours text. Anything older is cut
     * from "yyyy-MM-dd HH:mm:ss" to its MM-dd part.
     */
    private String formatReplyDate(String replyTime) {
        long replyTime1 = Long.parseLong(replyTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        long nowTime = c.getTimeInMillis();
        String s;
        if (replyTime1 > nowTime - 24 * 60 * 60 * 1000) {
            if (replyTime1 > nowTime - 60 * 60 * 1000) {

                String minus = Long.toString((nowTime - replyTime1) / (60 * 1000));
                if (((nowTime - replyTime1) < 0) || minus.equals("0")) {
                    s = activity.getResources().getString(R.string.diaryOneMinute);
                } else {
                    s = minus + activity.getResources().getString(R.string.diaryInMinutes);
                }
            } else {
                String hours = Long.toString((nowTime - replyTime1) / (60 * 60 * 1000));
                s = hours + activity.getResources().getString(R.string.diaryInHours);
            }
        } else {
            s = sdf.format(new Date(replyTime1)).substring(5, 10);
        }

        return s;
    }

    /**
     * Formats the time as "yyyy-MM-dd HH:mm:ss" and splits it into a "date" entry, the first ten
     * characters, and a "time" entry in HH:mm form.
     */
    private Map formatReplyDateToDateTime(String replyTime) {
        long replyTime1 = Long.parseLong(replyTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        long nowTime = c.getTimeInMillis();
        Map<String, String> map = new HashMap<String, String>();
        String times = sdf.format(new Date(replyTime1));
        map.put("date", times.substring(0, 10));
        map.put("time", times.substring(11, 16));
        return map;
    }
    

    /**
     * Decides after layout whether a row's content is folded.
     */
    private class GetLineCount implements Runnable {

        private ViewHolder viewholder;
        public GetLineCount(ViewHolder viewholder) {
            this.viewholder = viewholder;
        }

        @Override
        public void run() {
            int contentline = viewholder.content.getLineCount();
            // Exactly four lines are capped with no link. More than four are cut to four with an
            // end ellipsis and the show-content link. Fewer than four hide the link.
            if (contentline >= 4) {
                if (contentline == 4) {
                    viewholder.content.setMaxLines(4);
                    viewholder.showContent.setVisibility(View.GONE);
                } else {
                    viewholder.content.setMaxLines(4);
                    viewholder.content.setEllipsize(TextUtils.TruncateAt.END);
                    viewholder.showContent.setVisibility(View.VISIBLE);
                    viewholder.showContent.setOnClickListener(new ContentItemOnclick("content",viewholder));
                    viewholder.showContent.setText(R.string.diaryShowContent);
                }
            } else {
                viewholder.showContent.setVisibility(View.GONE);
            }

        }

    }
    
    
    /**
     * 按钮点击事件方法
     * 
     */
    class ContentItemOnclick implements View.OnClickListener {

        /**
         * Each instance uses one of the two constructors. A "content" listener carries a row
         * holder and toggles folding; an "update" listener carries a reply and opens the editor.
         * The other field stays null.
         */
        private ViewHolder viewholder;
        private String operateType;
        private ReplyInforModel replyInforModel;

        public ContentItemOnclick(String operateType, ViewHolder viewholder) {
            this.operateType = operateType;
            this.viewholder = viewholder;

        }
        
        public ContentItemOnclick(String operateType, ReplyInforModel replyInforModel) {
            this.operateType = operateType;
            this.replyInforModel = replyInforModel;
        }

        @Override
        public void onClick(View v) {
            // A "reference" type is handled the same way as "update".
            if ("content".equals(operateType)) {
                showOrHideContent();
            } else if ("reference".equals(operateType) || "update".equals(operateType) ) {
                startReply();
            }

        }

        /**
         * 回复
         * 
         */
        private void startReply() {
            // 跳转到回复页面
            Intent intent = new Intent(activity, TraceReplyCreateActivity.class);

            // The adapter's wait-select list is set on the shared reply model before it is put in
            // the intent, so the reply screen receives both together.
            replyInforModel.setWaitSelectPersonList(waitSelectPersonList);
            intent.putExtra("replyInforModel", replyInforModel);
            
            // The request code 01 is 1, and the activity's onActivityResult receives the result
            // under that code.
            activity.startActivityForResult(intent, 01);
        }

        /**
         * 显示或隐藏内容
         * 
         */
        private void showOrHideContent() {

            // The state is read from this row's own ellipsize, so each row's toggle works on its
            // own value.
            if (viewholder.content.getEllipsize() != null) {
                // Expanding removes the four-line cap and the ellipsis and switches the link to
                // the hide text; collapsing puts the cap, ellipsis and show text back.
                viewholder.content.setMaxLines(99);
                viewholder.content.setEllipsize(null);
                viewholder.showContent.setText(R.string.diaryHideContent);
                isShowContentFlay = true;
            } else {
                viewholder.content.setMaxLines(4);
                viewholder.content.setEllipsize(TextUtils.TruncateAt.END);
                viewholder.showContent.setText(R.string.diaryShowContent);
                isShowContentFlay = false;
            }
        }
    }
    
}
