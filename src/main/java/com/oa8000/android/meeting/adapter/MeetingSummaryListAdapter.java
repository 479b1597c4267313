/*
 * Binds meeting summary models to list rows, showing topic, record time, recorder name, department
 * and a rounded avatar, plus selection, concern, send and attachment markers. The caller supplies
 * rows with setData, sets the checkbox mode with controlShowFlg and may switch recorder details to
 * a contact JSON array with setRefreshList before the list redraws. The selection is kept in
 * selectedModel, apart from the rows. getView copies each row's membership in that selection into
 * the model's check flag. realizeChildDetail then reads the flag to post a message to the
 * MeetingShowList handler.
 */
package com.oa8000.android.meeting.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa8000.android.meeting.activity.MeetingShowList;
import com.oa8000.android.meeting.model.MeetingSummaryModel;
import com.oa8000.android.util.BitmapUtil;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议纪要适配器
 */
public class MeetingSummaryListAdapter extends BaseAdapter {

    /** 上下文 */
    private Context context;

    /** 纪要列表数据 */
    private List<MeetingSummaryModel> meetingSummaryList = new ArrayList<MeetingSummaryModel>();

    /** 显示checkBox图标 */
    protected boolean showFlg;

    /** 是否为长按显示状态 */
    protected boolean isLongFlg = false;

    /** 是否刷新列表 */
    private boolean isRefreshFlg = false;

    // 联系人信息串
    private String contactInfo;

    /** 是否全选 */
    protected boolean allSelectedFlg;

    /** 当前选中的项目 */
    private List<MeetingSummaryModel> selectedModel = new ArrayList<MeetingSummaryModel>();

    /** 会议展示界面 */
    private MeetingShowList meetingShowList;

    /**
     * Passed to Util.jumpContact together with the recorder id when an avatar is tapped.
     */
    private Activity activity;

    /**
     * 初始化上下文参数，用来加载item的view
     * 
     * @param context 上下文环境
     * @param meetingShowList 会议展示界面
     */
    public MeetingSummaryListAdapter(Context context, MeetingShowList meetingShowList, Activity activity) {
        this.context = context;
        this.meetingShowList = meetingShowList;
        this.activity = activity;
    }

    /**
     * Keeps the caller's list reference and does not redraw. Earlier selections stay in
     * selectedModel and show as checked only if the new list holds an equal model.
     */
    public void setData(List<MeetingSummaryModel> meetingSummaryList) {
        this.meetingSummaryList = meetingSummaryList;
    }


    /**
     * 全选
     */
    public void selectAll() {
        // Replaces the selection with every current item.
        selectedModel.clear();
        selectedModel.addAll(meetingSummaryList);
    }

    /**
     * 全取消
     */
    public void selectCancel() {
        // Like selectAll, this only changes the selection list; rows show the change on their next
        // getView.
        selectedModel.clear();
    }

    /**
     * 获取已选中的纪要
     * 
     * @return List<MeetingSummaryModel> 已选中的纪要
     */
    public List<MeetingSummaryModel> getSelectModels() {
        // Returns the live selection list, so changes the caller makes to it alter what getView
        // marks as checked.
        return selectedModel;
    }

    /**
     * 设置列表是否刷新
     * 
     * @param isRefreshFlg 刷新标志
     * @param contactInfo 联系人信息串
     */
    public void setRefreshList(boolean isRefreshFlg, String contactInfo) {

        // When true, getView takes recorder name, department and photo from contactInfo instead of
        // the model's own fields.
        this.isRefreshFlg = isRefreshFlg;
        this.contactInfo = contactInfo;
        
    }
    
    /**
     * 控制checkBox是否显示
     * 
     * @param showFlg 显示标志
     * @param allSelectedFlg 全选标志
     * @param isLongFlg 是否长按
     */
    public void controlShowFlg(boolean showFlg, boolean allSelectedFlg, boolean isLongFlg) {
        // showFlg only has an effect while isLongFlg is true; otherwise getView leaves the
        // right-hand layout as it is.
        this.showFlg = showFlg;
        this.allSelectedFlg = allSelectedFlg;
        this.isLongFlg = isLongFlg;
    }

    @Override
    public int getCount() {
        return meetingSummaryList.size();
    }

    @Override
    public Object getItem(int position) {
        return meetingSummaryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    /**
     * Caches the views of one inflated row so findViewById runs only once per row.
     */
    public class ViewHolder {
        
        // 头像
        public ImageView headPortrait;
        
        // 主题
        public TextView contentTitle;

        // 部门
        public TextView relatedDept;

        // 记录人
        public TextView relatedPeople;

        // 记录时间
        public TextView relatedTime;

        // 选择状态
        public TextView selectedState;

        // 关注状态
        public ImageView concernState;

        // 发送状态
        public ImageView sendState;

        // 附件状态
        public ImageView attachState;
        
        // 右侧选择和关注栏
        private LinearLayout rightRelativeLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;

        // A null convertView means no row can be recycled, so a new one is inflated and its holder
        // stored as the tag.
        if (convertView == null) {
            viewholder = new ViewHolder();
            convertView = View.inflate(context, R.layout.meeting_summary_list_item, null);

            viewholder.headPortrait = (ImageView) convertView.findViewById(R.id.recorder_photo);
            viewholder.contentTitle = (TextView) convertView.findViewById(R.id.content_title);
            viewholder.relatedDept = (TextView) convertView.findViewById(R.id.related_dept);
            viewholder.relatedPeople = (TextView) convertView.findViewById(R.id.related_person);
            viewholder.relatedTime = (TextView) convertView.findViewById(R.id.related_time);
            viewholder.selectedState = (TextView) convertView.findViewById(R.id.selected_state);
            viewholder.concernState = (ImageView) convertView.findViewById(R.id.concern);
            viewholder.attachState = (ImageView) convertView.findViewById(R.id.attach);
            viewholder.sendState = (ImageView) convertView.findViewById(R.id.send_state);
            viewholder.rightRelativeLayout = (LinearLayout) convertView.findViewById(R.id.right_sign_layout);

            
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        
        final MeetingSummaryModel meetingSummaryModel = meetingSummaryList.get(position);
        
        // 如果是长按显示列表，则移动时间后开始显示选择框
        viewholder.headPortrait.setOnClickListener(new SelectedNameOnClickListener(meetingSummaryModel));
        // A recycled row may have had clicks turned off in checkbox mode, so clickability is reset
        // before the mode check.
        viewholder.headPortrait.setClickable(true);
        if (isLongFlg) {
            if (showFlg) {
                viewholder.headPortrait.setClickable(false);
                viewholder.rightRelativeLayout.setVisibility(View.VISIBLE);
                // The column slides to 5dp when shown; the hide branch slides it to 30dp and then
                // removes it from the layout.
                viewholder.rightRelativeLayout.animate().x(Util.dip2px(context, 5.0F));
            } else {
                viewholder.rightRelativeLayout.animate().x(Util.dip2px(context, 30.0F));
                viewholder.rightRelativeLayout.setVisibility(View.GONE);
            }
        }

        // 展示选中状态
        if (selectedModel.contains(meetingSummaryModel)) {
            // contains relies on MeetingSummaryModel.equals. The check flag written here is the
            // state that realizeChildDetail later reads.
            viewholder.selectedState.setBackgroundResource(R.drawable.yes);
            meetingSummaryModel.setCheckFlg(true);
        } else {
            viewholder.selectedState.setBackgroundResource(R.drawable.radio_no_select);
            meetingSummaryModel.setCheckFlg(false);
        }
         
        if (meetingSummaryModel.isConcernFlg()) {

            viewholder.concernState.setVisibility(View.VISIBLE);
            viewholder.concernState.setImageResource(R.drawable.concern);
        } else {
            viewholder.concernState.setVisibility(View.GONE);
        }

        // 发送状态
        if (meetingSummaryModel.getSendState().equals("true")) {
        	
        	// Only the exact string "true" counts as sent; any other value shows the not-sent
        	// icon.
        	viewholder.sendState.setImageResource(R.drawable.has_send);
        } else {
        	viewholder.sendState.setImageResource(R.drawable.not_send);
        }
        // 附件
        if (meetingSummaryModel.isHasAttachment()) {

            viewholder.attachState.setVisibility(View.VISIBLE);
            viewholder.attachState.setImageResource(R.drawable.list_attachment);
            
        } else {
            
            viewholder.attachState.setVisibility(View.GONE);

        }

        viewholder.contentTitle.setText(meetingSummaryModel.getMeetingTopic());
        // The record time is a millisecond string shown as month, day, hour and minute; null gives
        // empty text.
        String summaryRecordTime = formatDateToYMD(meetingSummaryModel.getSummaryRecordTime());
        viewholder.relatedTime.setText(summaryRecordTime);
        
        // 头像bitmap
        Bitmap bitmap = null;
        
        // In refresh mode the recorder is looked up by id in the contactInfo JSON array. If no
        // entry matches, contactInfo is empty or the JSON does not parse, the department is
        // hidden and the name left empty. The default picture is then used.
        if (isRefreshFlg) {
            // Cleared first so a recycled row does not keep the previous recorder's details when
            // nothing matches.
            viewholder.relatedDept.setVisibility(View.GONE);
            viewholder.relatedPeople.setText("");
            // 刷新联系人表
            if (contactInfo != null && !"".equals(contactInfo)) {
                JSONArray jaPhone;
                try {
                    jaPhone = new JSONArray(contactInfo);
                    // The loop does not stop at a match, so if several entries share the id the
                    // last one wins.
                    for (int i = 0; i < jaPhone.length(); i++) {
                        JSONObject joTemp = jaPhone.getJSONObject(i);
                        String id = Util.getJasonValue(joTemp, "id", "");
                        if (id.equals(meetingSummaryModel.getSummaryRecorderId())) {
                            // A department counts as absent when it is null, empty or the literal
                            // text "null".
                            if (Util.getJasonValue(joTemp, "dept", "") == null
                                    || Util.getJasonValue(joTemp, "dept", "").equals("null")
                                    || Util.getJasonValue(joTemp, "dept", "").equals("")) {

                                viewholder.relatedDept.setVisibility(View.GONE);

                            } else {
                                viewholder.relatedDept.setVisibility(View.VISIBLE);
                                viewholder.relatedDept.setText("[" + Util.getJasonValue(joTemp, "dept", "") + "]");
                            }
                            viewholder.relatedPeople.setText(Util.getJasonValue(joTemp, "name", ""));
                            // decodeFile gives null for a missing or unreadable path, which leads
                            // to the default picture below.
                            bitmap = BitmapFactory.decodeFile(Util.getJasonValue(joTemp, "imagePath", ""));
                        }

                    }
                } catch (JSONException e) {

                    // Details set by entries read before the failing one stay on the row.
                    e.printStackTrace();
                }

            }

        } else {
            
            // Same absent-department rule as for contact entries: null, empty or the text "null".
            if (meetingSummaryModel.getSummaryRecorderDept() == null
                    || meetingSummaryModel.getSummaryRecorderDept().equals("null")
                    || meetingSummaryModel.getSummaryRecorderDept().equals("")) {

                viewholder.relatedDept.setVisibility(View.GONE);

            } else {
                viewholder.relatedDept.setVisibility(View.VISIBLE);
                
                viewholder.relatedDept.setText("[" + meetingSummaryModel.getSummaryRecorderDept() + "]");
            }
            viewholder.relatedPeople.setText(meetingSummaryModel.getSummaryRecorderName());
            bitmap = BitmapFactory.decodeFile(meetingSummaryModel.getRecorderPhotoUrl());
        }

        if (bitmap == null) {

            // Used whenever neither source gave a decodable image.
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_user_image);
        }

        // The bitmap is decoded and rounded again on every bind, including recycled rows.
        Bitmap output = BitmapUtil.getRoundedCornerBitmap(bitmap);
        viewholder.headPortrait.setImageBitmap(output);

        return convertView;
    }

    /**
     * 日期格式转换（毫秒数-->MM-dd HH:mm）
     */
    private String formatDateToYMD(String time) {

        // Formats as "yyyy-MM-dd HH:mm:ss" (19 chars) in the default time zone. substring(5, 16)
        // keeps indices 5 to 15, the 11 chars "MM-dd HH:mm". A non-numeric time throws
        // NumberFormatException.
        String dateTime = "";

        if (time != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            dateTime = sdf.format(new Date(Long.parseLong(time))).substring(5, 16);
        }

        return dateTime;
    }


    /**
     * 头像点击监听，跳转到记录人的联系人页面
     * 
     */
    private class SelectedNameOnClickListener implements View.OnClickListener {

        // 当前纪要信息
        private MeetingSummaryModel meetingSummaryModel;

        public SelectedNameOnClickListener(MeetingSummaryModel meetingSummaryModel) {
            this.meetingSummaryModel = meetingSummaryModel;
        }

        @Override
        public void onClick(View v) {
            // Uses the recorder id held by this listener, fixed when getView bound the row.
            Util.jumpContact(activity, meetingSummaryModel.getSummaryRecorderId());
        }
    }
    
    /**
     * 根据纪要的选中和关注状态向会议展示界面发送消息
     * 
     * @param meetingSummaryModel 选择的纪要信息
     */
    public void realizeChildDetail(MeetingSummaryModel meetingSummaryModel) {

        // what is 0 for checked and concerned, 1 for checked and not concerned, and 2 for
        // unchecked. arg1 is set to 2 only when unchecked and otherwise stays 0 from obtain.
        Message message = Message.obtain();
        if (meetingSummaryModel.isCheckFlg() && meetingSummaryModel.isConcernFlg()) {
            message.what = 0;
        } else if (meetingSummaryModel.isCheckFlg() && !meetingSummaryModel.isConcernFlg()) {
            message.what = 1;
        } else if (!meetingSummaryModel.isCheckFlg()) {
            message.what = 2;
        }

        if (!meetingSummaryModel.isCheckFlg()) {
            message.arg1 = 2;
        }

        // Sent to MeetingShowList's public handler, which decides what each code means.
        meetingShowList.meetingShowListHandler.sendMessage(message);
    }
}
