/*
 * Binds a list of MsgInfoModel messages into recycled list rows and keeps the user's
 * multi-selection in selectedModel. Callers supply data through setData, slide the row selection
 * column in or out with controlShowFlg, and pick the avatar source with setRefreshList: either the
 * contactInfo JSON, matched by sender id, or the model's own department and image path. Each bind
 * writes the selection back into the model's check flag, and realizeChildDetail later reads that
 * flag to encode check, concern and star state into a Message for the MessageShowList handler.
 * compareDate shortens each date to an hour, a weekday label or a slice of the date text.
 */
package com.oa8000.android.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa8000.android.message.activity.MessageShowList;
import com.oa8000.android.message.model.MsgInfoModel;
import com.oa8000.android.util.BitmapUtil;
import com.oa8000.android.util.OaPubDateManager;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息适配器
 */
public class MessageListAdapter extends BaseAdapter {
    /**
     * setData replaces this list as a whole; it starts empty, so getCount is 0 before any data
     * arrives.
     */
    private List<MsgInfoModel> messageList = new ArrayList<MsgInfoModel>();
    protected boolean showFlg;
    protected boolean allSelectedFlg;
    private Context mContext;
    private MessageShowList messageShowList;
    /**
     * getView touches the selection column only when this is true; showFlg then decides whether
     * the column slides in or out.
     */
    protected boolean isLongFlg = false;
    /**
     * Only the value 1 enables the unread title color; any other value shows the normal title
     * color.
     */
    private int receiveFlg;
    private boolean isRefreshFlg = false;
    /**
     * contains checks membership through MsgInfoModel.equals, and setData does not clear this
     * list, so selections stay until selectCancel.
     */
    private List<MsgInfoModel> selectedModel;
    private String contactInfo;
    private Activity activity;

    public MessageListAdapter(Context context, MessageShowList messageShowList, int receiveFlg, Activity activity) {
        this.selectedModel = new ArrayList<MsgInfoModel>();
        mContext = context;
        this.messageShowList = messageShowList;
        this.receiveFlg = receiveFlg;
        this.activity = activity;
    }

    /**
     * Swaps the list reference without notifying the ListView, so notifyDataSetChanged has to
     * follow before rows redraw.
     */
    public void setData(List<MsgInfoModel> messageshowlist, int receiveFlg) {
        this.messageList = messageshowlist;
        this.receiveFlg = receiveFlg;
    }

    /**
     * 全选
     */
    public void selectAll() {
        // Adds only messages that are not already selected.
        for (MsgInfoModel model : messageList) {
            // Skipping entries already present keeps each message in the list at most once, so
            // repeated calls do not grow it.
            if (!selectedModel.contains(model)) {
                selectedModel.add(model);
            }
        }
    }

    /**
     * 取消全选
     */
    public void selectCancel() {
        selectedModel.clear();
    }

    /**
     * 获取选中的消息
     *
     * @return List<MsgInfoModel>
     */
    public List<MsgInfoModel> getSelectModels() {
        return selectedModel;
    }

    /**
     * With flag true, getView parses contactInfo for every row to find the sender's department and
     * avatar path; with false it uses the fields on the model.
     */
    public void setRefreshList(boolean flag, String contactInfo) {
        this.isRefreshFlg = flag;
        this.contactInfo = contactInfo;
    }

    public void controlShowFlg(boolean showFlg, boolean allSelectedFlg, boolean isLongFlg) {
        this.showFlg = showFlg;
        this.allSelectedFlg = allSelectedFlg;
        this.isLongFlg = isLongFlg;
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so listeners have to use the position rather than the id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewgroup) {
        ViewHolder viewholder;
        // Holder reuse: the row layout is inflated and its views looked up only once, and later
        // binds fetch them from the tag. Because rows are reused, most properties below are set in
        // both branches so that values from the previously shown message do not remain.
        if (convertView == null) {
            viewholder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.message_show_list_item_child, null);
            viewholder.contentTitle = (TextView) convertView.findViewById(R.id.content_title);
            viewholder.headPortrait = (ImageView) convertView.findViewById(R.id.head_portrait);
            viewholder.relatedDept = (TextView) convertView.findViewById(R.id.related_dept);
            viewholder.relatedPeople = (TextView) convertView.findViewById(R.id.related_person);
            viewholder.relatedTime = (TextView) convertView.findViewById(R.id.related_time);
            viewholder.selectedState = (TextView) convertView.findViewById(R.id.selected_state);
            viewholder.concernState = (ImageView) convertView.findViewById(R.id.concern);
            viewholder.attachState = (ImageView) convertView.findViewById(R.id.attach);
            viewholder.starState = (ImageView) convertView.findViewById(R.id.star);
            viewholder.rightRelativeLayout = (LinearLayout) convertView.findViewById(R.id.right_sign_layout);
            viewholder.detailContent = (LinearLayout) convertView.findViewById(R.id.detail_content);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        //获取数据
        MsgInfoModel msgInfoModel = messageList.get(position);
        //未读标记
        if (receiveFlg == 1 && !msgInfoModel.isReadFlag()) {
            viewholder.contentTitle.setTextColor(mContext.getResources().getColor(R.color.unread_red));
        } else {
            viewholder.contentTitle.setTextColor(mContext.getResources().getColor(R.color.black_Title));
        }
        //设置标题
        viewholder.contentTitle.setText(Html.fromHtml(msgInfoModel.getTitle()));
        //设置发信人
        viewholder.relatedPeople.setText(msgInfoModel.getSender());
        // A new listener is attached on every bind so the tap always targets the message now
        // shown; clickable is reset here and switched off only while the selection column is
        // showing.
        viewholder.headPortrait.setOnClickListener(new SelectedNameOnClickListener(msgInfoModel));
        viewholder.headPortrait.setClickable(true);
        if (isLongFlg) {
            //逻辑判断更新list数据
            if (showFlg) {
                viewholder.headPortrait.setClickable(false);
                viewholder.rightRelativeLayout.setVisibility(View.VISIBLE);
                // The column slides to 5 dp when shown and to 30 dp before it is hidden;
                // Util.dip2px converts these to pixels.
                viewholder.rightRelativeLayout.animate().x(Util.dip2px(mContext, 5));
            } else {
                viewholder.rightRelativeLayout.animate().x(Util.dip2px(mContext, 30));
                viewholder.rightRelativeLayout.setVisibility(View.GONE);
            }
        }
        // The result is also stored in the model's check flag, which is what realizeChildDetail
        // reads later.
        if (selectedModel.contains(msgInfoModel)) {
            viewholder.selectedState.setBackgroundResource(R.drawable.yes);
            msgInfoModel.setCheckFlg(true);
        } else {
            viewholder.selectedState.setBackgroundResource(R.drawable.radio_no_select);
            msgInfoModel.setCheckFlg(false);
        }
        //设置关心标记
        if (msgInfoModel.getIsConcernFlg().equals("true")) {
            viewholder.concernState.setVisibility(View.VISIBLE);
            viewholder.concernState.setImageResource(R.drawable.concern);
        } else {
            viewholder.concernState.setVisibility(View.GONE);
        }
        //设置星级标记
        if (msgInfoModel.getIsStarFlg().equals("true")) {
            viewholder.starState.setVisibility(View.VISIBLE);
            viewholder.starState.setImageResource(R.drawable.star_img);
        } else {
            viewholder.starState.setVisibility(View.GONE);
        }
        //设置附件标记
        if (msgInfoModel.hasAttach()) {
            viewholder.attachState.setVisibility(View.VISIBLE);
            viewholder.attachState.setImageResource(R.drawable.list_attachment);
        } else {
            viewholder.attachState.setVisibility(View.GONE);
        }
        //设置接收消息时间
        String showTime = compareDate(msgInfoModel);
        viewholder.relatedTime.setText(showTime);
        //系统消息查询
        if (msgInfoModel.getSenderId().equals("SYSMSGSEND")) {
            viewholder.relatedDept.setVisibility(View.GONE);
        } else {
            viewholder.relatedDept.setVisibility(View.VISIBLE);
        }
        viewholder.relatedDept.setText("");
        //设置发信人头像
        Bitmap bitmap = null;
        if (isRefreshFlg) {
            if (contactInfo != null && !"".equals(contactInfo)) {
                try {
                    JSONArray jaPhone = new JSONArray(contactInfo);
                    JSONObject joTemp;
                    String id;
                    String dept, imagePath;
                    // Scans every contact entry; when several entries share the sender id, the
                    // last match wins for both department and image. A department equal to the
                    // text "null", or empty, is skipped.
                    for (int i = 0; i < jaPhone.length(); i++) {
                        joTemp = jaPhone.getJSONObject(i);
                        id = Util.getJasonValue(joTemp, "id", "");

                        if (id.equals(msgInfoModel.getSenderId())) {
                            dept = Util.getJasonValue(joTemp, "dept", "");
                            if (!dept.equals("null") && !dept.isEmpty()) {
                                viewholder.relatedDept.setText("[" + dept + "]");
                            }

                            imagePath = Util.getJasonValue(joTemp, "imagePath", "");
                            // decodeFile returns null when the path is missing or cannot be
                            // decoded, and the code then falls through to the default avatar
                            // below.
                            bitmap = BitmapFactory.decodeFile(imagePath);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (msgInfoModel.getSenderDept() != null && (!msgInfoModel.getSenderDept().isEmpty())) {
                viewholder.relatedDept.setText("[" + msgInfoModel.getSenderDept() + "]");
            }

            bitmap = BitmapFactory.decodeFile(msgInfoModel.getHeadPortraitUrl());
        }

        // Makes sure a non-null bitmap reaches the corner rounding, whichever source was tried.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_user_image);
        }

        bitmap = BitmapUtil.getRoundedCornerBitmap(bitmap);
        viewholder.headPortrait.setImageBitmap(bitmap);

        return convertView;
    }

    /**
     * 发信人 点击事件
     */
    private class SelectedNameOnClickListener implements View.OnClickListener {
        private MsgInfoModel msgInfoModel;

        public SelectedNameOnClickListener(MsgInfoModel msgInfoModel) {
            this.msgInfoModel = msgInfoModel;
        }

        @Override
        public void onClick(View v) {
            // System messages have no contact to open, so a tap on them is ignored.
            if ("SYSMSGSEND".equals(msgInfoModel.getSenderId())) {
                return;
            }

            Util.jumpContact(activity, msgInfoModel.getSenderId());
        }
    }

    /**
     * 日期比较
     *
     * @param model 消息列表Model
     * @return date 发送日期需要转换的日期
     */
    public String compareDate(MsgInfoModel model) {
        // Hyphens are stripped from the send date before comparing, so the match succeeds only
        // when getToday returns the same hyphen-free form; a match returns just the send hour.
        // Otherwise the original date goes to compareDataIncludeYesterday: true gives a weekday
        // label, and false gives the characters at index 5 to 9, which for yyyy-MM-dd text is the
        // MM-dd part. That last branch needs a date at least 10 characters long.
        OaPubDateManager oaPubDateManager = new OaPubDateManager();//日期格式化转换类
        String todayFmt = oaPubDateManager.getToday();//当前日期
        String sendTimeFmt = model.getDate();//发送日期
        sendTimeFmt = sendTimeFmt.replaceAll("-", "");

        if (sendTimeFmt.equals(todayFmt)) {
            return model.getSendTimeHour();
        }

        sendTimeFmt = model.getDate();

        if (oaPubDateManager.compareDataIncludeYesterday(sendTimeFmt)) {
            return oaPubDateManager.getWeekofDate(model.getDate());
        } else {
            return model.getDate().substring(5, 10);
        }
    }

    // 查看子View的详细内容
    public void realizeChildDetail(MsgInfoModel model) {
        // what encodes concern and arg1 encodes star: 0 for checked with "true", 1 for checked
        // with "false", 2 for unchecked. A checked message whose flag is some other string keeps
        // the 0 that obtain leaves in the field. Example: checked, concern "false" and star "true"
        // give what 1 and arg1 0.
        Message message = Message.obtain();

        if (model.isCheckFlg() && model.getIsConcernFlg().equals("true")) {
            message.what = 0;
        } else if (model.isCheckFlg() && model.getIsConcernFlg().equals("false")) {
            message.what = 1;
        } else if (!model.isCheckFlg()) {
            message.what = 2;
        }

        if (model.isCheckFlg() && model.getIsStarFlg().equals("true")) {
            message.arg1 = 0;
        } else if (model.isCheckFlg() && model.getIsStarFlg().equals("false")) {
            message.arg1 = 1;
        } else if (!model.isCheckFlg()) {
            message.arg1 = 2;
        }

        messageShowList.messageShowListHandler.sendMessage(message);
    }

    /**
     * item布局
     */
    public class ViewHolder {
        public TextView contentTitle;
        public ImageView headPortrait;
        public TextView relatedPeople;
        public TextView relatedDept;
        public TextView relatedTime;
        public TextView selectedState;
        public ImageView concernState;
        public ImageView attachState;
        public ImageView starState;
        public ImageView summaryState;
        private LinearLayout rightRelativeLayout;
        private LinearLayout detailContent;
    }
}
