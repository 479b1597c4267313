/*
 * Binds a list of chat messages to ListView rows. For each row it first decides whether the
 * message was sent by App.USER_ID or received, then whether it holds a map location, an image, a
 * voice clip or text. Each row reuses one ViewHolder: all optional views are hidden first, then
 * only the ones the message needs are shown. Received images and voice files that are not yet on
 * disk are queued from getView into producer lists, as are one-to-one sent messages waiting for a
 * receipt. Two background threads drain those lists every 100 ms and report back through
 * chatTalkActivity.handler messages. Map rows draw an HTML map in a WebView, screenshot it five
 * seconds after loading and save it, so later bindings show a picture; holderList keeps every
 * holder so clearWebView can destroy their WebViews at exit.
 */
package com.oa8000.android.chat.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.chat.activity.ChatImageActivity;
import com.oa8000.android.chat.activity.ChatLocInfoActivity;
import com.oa8000.android.chat.activity.ChatTalkActivity;
import com.oa8000.android.chat.model.ChatMessageItemModel;
import com.oa8000.android.chat.util.ChatUtil;
import com.oa8000.android.contact.activity.ContactDetailActivity;
import com.oa8000.android.contact.activity.ContactShowList;
import com.oa8000.android.util.BitmapUtil;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.OaPubDateManager;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天对话listView的adapter适配器
 *
 */
public class ChatListAdapter extends BaseAdapter {
    /**
     * 长按菜单的标志 false表示可以弹出长按对话框 true表示长按对话框正在显示
     */
    public static boolean onLongClick = false;
    /**
     * Worker that drains urlProducer. addDownLoadImageVoice replaces it with a new instance
     * whenever it is still null or has finished with downStop set to true.
     */
    private DownLoadImgOrVoiceThread downLoadImgOrVoiceThread;
    /**
     * 存放请求ui信息的集全(下载图片和语音)生产者
     */
    private List urlProducer;
    /**
     * 存放请求ui信息的集全(下载图片和语音)消费者
     */
    private List urlCustomer;
    /**
     * 存放请求ui信息的集全(更新按语音读取状态)生产者
     */
    private List urlProducerReceiverState;
    /**
     * 存放请求ui信息的集全(按语音读取状态)消费者
     */
    private List urlCustomerReceiverState;
    private boolean downImg = false;
    /**
     * 聊天对话框数据集
     */
    private List<ChatMessageItemModel> list;
    /**
     * Refers to the same object as activity, held as a Context for inflating rows, reading string
     * resources, and showing toasts and dialogs.
     */
    private Context mContext;
    /**
     * 存放未读取的消息(聊天对话的状态从未读到已读) key值messageId 值为当条消息的实体
     */
    public HashMap<String, ChatMessageItemModel> stateMap;
    /**
     * ChatTalkActivity实例
     */
    private ChatTalkActivity chatTalkActivity;
    /**
     * 更新语音读取状态(声纹)
     */
    private ThreadReceiverState threadReceiverState;
    /**
     * ThreadReceiverState sets this to true when both receipt lists are empty, which ends its loop
     * on the next check. addReplaceState clears it again before starting a fresh thread; the field
     * is public, so code outside this class can also set it.
     */
    public boolean stop;
    /**
     * 图片路径
     */
    private String imagePath = Environment.getExternalStorageDirectory()
            + "/" + App.APP_DIR_NAME + "/" + App.BASE_KEY + "/headImage";
    /**
     * 影射缩略图的比例
     */
    private float scale;
    /**
     * 当前屏幕的宽度
     */
    private int currentWidth;
    /**
     * Plays the same role as stop, but for DownLoadImgOrVoiceThread and addDownLoadImageVoice.
     */
    public boolean downStop;
    /**
     * 是否是组
     */
    private boolean isGroup;
    /**
     * 记录holder
     */
    private List<ViewHolder> holderList;
    /**
     * 聊天时间的日期处理
     */
    private OaPubDateManager oaPubDateManager;
    /**
     * Used to start activities that return a result (location details, contact details); mContext
     * points at the same object.
     */
    private Activity activity;

    /**
     * Creates the empty queues and holder list, then sets scale to the active screen width divided
     * by chatTalkActivity.normWidth. For example, 1080 / 720 gives 1.5; voice bar widths, the
     * received-row right margin, the image bounds and the corner rounding are all multiplied by
     * it. The message list is kept by reference, so changes the activity makes to it appear once
     * the adapter is notified.
     */
    @SuppressWarnings("unchecked")
    public ChatListAdapter(List<ChatMessageItemModel> list, Activity activity,
                           ChatTalkActivity chatTalkActivity) {
        stateMap = new HashMap<String, ChatMessageItemModel>();
        urlProducer = new ArrayList<ChatMessageItemModel>();
        urlCustomer = new ArrayList<ChatMessageItemModel>();
        urlProducerReceiverState = new ArrayList<ChatMessageItemModel>();
        urlCustomerReceiverState = new ArrayList<ChatMessageItemModel>();
        holderList = new ArrayList<ViewHolder>();
        this.list = list;
        this.activity = activity;
        this.mContext = activity;
        this.chatTalkActivity = chatTalkActivity;
        currentWidth = Util.getActiveWidth(activity, true);
        // The float cast keeps the fractional part: integer arithmetic would turn 1080 / 720 into
        // 1 and leave every scaled size at its reference value.
        scale = (float) currentWidth / chatTalkActivity.normWidth;
    }

    @Override
    public int getCount() {
        // The row count follows the backing list directly, so the list passed to the constructor
        // must not be null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids shift whenever messages are inserted or
        // removed above a row.
        return position;
    }

    /**
     * Builds or recycles one row. A new row inflates the layout, looks up every view once and tags
     * the view with a ViewHolder; a recycled row reads that holder back from the tag. Because
     * holders are reused, initConfigData must run before any branch, otherwise views shown for the
     * previous message would stay visible. The holder then records the message and position, so
     * listeners and worker threads can read which message it currently shows.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext,
                    R.layout.fragment_chat_talk_list_item, null);
            viewHolder = new ViewHolder();
            // 记录holder,退出时销毁其中的WebView
            holderList.add(viewHolder);
            viewHolder.datetime = (TextView) convertView
                    .findViewById(R.id.datetime);
            viewHolder.chatUserIconOther = (ImageView) convertView
                    .findViewById(R.id.chat_user_icon_other);
            viewHolder.chatUserIcon = (ImageView) convertView
                    .findViewById(R.id.chat_user_icon);
            viewHolder.chatUserNameOther = (TextView) convertView
                    .findViewById(R.id.chat_user_name_other);
            viewHolder.chatUserName = (TextView) convertView
                    .findViewById(R.id.chat_user_name);
            viewHolder.chatContentOther = (TextView) convertView
                    .findViewById(R.id.chat_content_other);
            viewHolder.chatContent = (TextView) convertView
                    .findViewById(R.id.chat_content);
            viewHolder.chatImageOther = (ImageView) convertView
                    .findViewById(R.id.chat_image_other);
            viewHolder.chatImage = (ImageView) convertView
                    .findViewById(R.id.chat_image);
            viewHolder.chatVoiceTimeOrStateOther = (TextView) convertView
                    .findViewById(R.id.chat_voice_time_other);
            viewHolder.chatVoiceTime = (TextView) convertView
                    .findViewById(R.id.chat_voice_time);
            viewHolder.chatState = (TextView) convertView
                    .findViewById(R.id.chat_state);
            viewHolder.linerlayoutOther = (LinearLayout) convertView
                    .findViewById(R.id.linearLayout_other);
            viewHolder.linerlayoutMy = (LinearLayout) convertView
                    .findViewById(R.id.linearLayout_my);
            viewHolder.relativeLayoutMy = (RelativeLayout) convertView
                    .findViewById(R.id.relativeLayout_my);
            viewHolder.relativeLayoutOther = (RelativeLayout) convertView
                    .findViewById(R.id.relativeLayout_other);
            viewHolder.chatVoiceLongOther = (TextView) convertView
                    .findViewById(R.id.chat_voice_long_other);
            viewHolder.chatVoiceLong = (TextView) convertView
                    .findViewById(R.id.chat_voice_long);
            viewHolder.chatVoiceOtherUnclick = (TextView) convertView
                    .findViewById(R.id.chat_voice_unclick);
            viewHolder.chatOtherMapWebView = (WebView) convertView
                    .findViewById(R.id.chat_web_view_other);
            viewHolder.chatMyMapWebView = (WebView) convertView
                    .findViewById(R.id.chat_web_view_my);
            viewHolder.chatMyLocTextView = (TextView) convertView
                    .findViewById(R.id.relative_my_loc);
            viewHolder.chatOtherLocTextView = (TextView) convertView
                    .findViewById(R.id.relative_other_loc);
            viewHolder.myMapImageView = (ImageView) convertView
                    .findViewById(R.id.my_map_show_img);
            viewHolder.otherMapImageView = (ImageView) convertView
                    .findViewById(R.id.other_map_img);
            viewHolder.myMapTextView = (TextView) convertView
                    .findViewById(R.id.cover_web_view_my);
            viewHolder.otherMapTextView = (TextView) convertView
                    .findViewById(R.id.cover_web_view_other);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 将ListView的显示内容置为初始化
        initConfigData(viewHolder);

        final ChatMessageItemModel message = list.get(position);
        // 将消息存入viewholder对象中，这样在发送失败重新发送时，能获取到当前索引项的ChatMessageItemModel对象
        viewHolder.message = message;
        // Stored because the download thread rebuilds long-press listeners from the holder's
        // position and message, not from the arguments of this call.
        viewHolder.position = position;
        // 显示日期和时间
        showDateTime(position, viewHolder, message);

        // 是群组
        if (!"".equals(message.getGroupId()) && message.getGroupId() != null) {
            // Nothing in this class ever sets isGroup back to false. It therefore reflects whether
            // any message bound so far carried a non-empty group id, and all later rows take the
            // group branches for read state.
            isGroup = true;
        }

        // A message counts as sent when its sender equals App.USER_ID, so getSender() must not be
        // null; every other sender gets the received layout.
        if (message.getSender().equals(App.USER_ID)) { // 发出去的消息的操作
            sendMessageConfig(position, viewHolder, message);
        } else {// 收的消息的操作
            receiveMessageConfig(position, viewHolder, message);
        }

        return convertView;
    }

    /**
     * 将ListView的显示内容置为初始化
     *
     * @param viewHolder
     */
    private void initConfigData(ViewHolder viewHolder) {
        // Every optional view is set to GONE so each branch below only turns on what it needs. A
        // view left out of this list would keep whatever visibility the recycled row had for its
        // previous message.
        viewHolder.datetime.setVisibility(View.GONE);
        viewHolder.chatUserIconOther.setVisibility(View.GONE);
        viewHolder.chatUserIcon.setVisibility(View.GONE);
        viewHolder.chatUserNameOther.setVisibility(View.GONE);
        viewHolder.chatUserName.setVisibility(View.GONE);
        viewHolder.chatContentOther.setVisibility(View.GONE);
        viewHolder.chatContent.setVisibility(View.GONE);
        viewHolder.chatImageOther.setVisibility(View.GONE);
        viewHolder.chatImage.setVisibility(View.GONE);
        viewHolder.chatVoiceTimeOrStateOther.setVisibility(View.GONE);
        viewHolder.chatVoiceTime.setVisibility(View.GONE);
        viewHolder.chatState.setVisibility(View.GONE);
        viewHolder.linerlayoutOther.setVisibility(View.GONE);
        viewHolder.linerlayoutMy.setVisibility(View.GONE);
        viewHolder.chatVoiceLongOther.setVisibility(View.GONE);
        viewHolder.chatVoiceLong.setVisibility(View.GONE);
        viewHolder.chatVoiceOtherUnclick.setVisibility(View.GONE);
        viewHolder.chatOtherMapWebView.setVisibility(View.GONE);
        viewHolder.chatMyMapWebView.setVisibility(View.GONE);
        viewHolder.chatMyLocTextView.setVisibility(View.GONE);
        viewHolder.chatOtherLocTextView.setVisibility(View.GONE);
        viewHolder.myMapImageView.setVisibility(View.GONE);
        viewHolder.otherMapImageView.setVisibility(View.GONE);
        viewHolder.myMapTextView.setVisibility(View.GONE);
        viewHolder.otherMapTextView.setVisibility(View.GONE);
    }

    /**
     * 显示日期和时间
     *
     * @param position      索引
     * @param viewHolder    holder
     * @param messageObject 消息实体类
     */
    @SuppressWarnings("deprecation")
    private void showDateTime(int position, ViewHolder viewHolder,
                              ChatMessageItemModel messageObject) {
        // The first row never shows a time label: initConfigData has already hidden it and nothing
        // below runs for position 0.
        if (position != 0) {
            // Both timestamps stay 0 when createTime is null or fails to parse. With no previous
            // time, timelast is 0 and any real current time exceeds the gap, so the label shows.
            // With no current time, the difference is negative and the label stays hidden.
            long nowTime = 0;
            long timelast = 0;
            Date newDate2 = null;
            // The pattern must match the createTime strings exactly; anything else makes parse
            // throw, which is printed and leaves the times at 0.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                if (list.get(position - 1).getCreateTime() != null)
                {
                    Date newDate1 = sdf.parse(list.get(position - 1)
                            .getCreateTime());
                    timelast = newDate1.getTime();
                }

                if (messageObject.getCreateTime() != null) {
                    newDate2 = sdf.parse(messageObject.getCreateTime());
                    nowTime = newDate2.getTime();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // 与上一条消息相隔超过5分钟则显示时间
            if (nowTime - timelast > 300000) {
                // Example: a previous message at 10:00:00 and this one at 10:06:00 differ by
                // 360000 ms, which is above 300000, so the label appears. At 10:04:00 the gap is
                // 240000 ms and the label stays hidden. The text below is set in both cases.
                viewHolder.datetime.setVisibility(View.VISIBLE);
            }
            // 转换聊天时间
            oaPubDateManager = new OaPubDateManager(messageObject.getChatTime());

            // The shown text comes from chatTime through OaPubDateManager, while the same-day and
            // seven-day checks below use newDate2, which was parsed from createTime.
            Date showDate = oaPubDateManager.currentDate();


            // The format depends on age. The same day as now shows HH:mm; within seven days (per
            // Util.checkDayTimeInSeven) shows the weekday name; anything older shows yyyy-MM-dd
            // HH:mm. newDate2 is null here when createTime was null or could not be parsed.
            if (Util.checkSameDayTime(new Date(), newDate2)) {
                viewHolder.datetime
                        .setText(Util.convertDateToStr(showDate, "HH:mm"));
            } else {
                boolean inSevenDays = Util.checkDayTimeInSeven(newDate2,
                        new Date());
                if (inSevenDays) {
                    viewHolder.datetime.setText(Util.getWeekName(showDate));
                } else {
                    viewHolder.datetime.setText(Util.convertDateToStr(
                            showDate, "yyyy-MM-dd HH:mm"));
                }
            }
        }
    }

    /**
     * 发出去消息的配置
     *
     * @param position      索引
     * @param viewHolder    holder
     * @param messageObject 消息实体
     */
    private void sendMessageConfig(int position, ViewHolder viewHolder,
                                   ChatMessageItemModel messageObject) {

        // This is the shared setup for every sent row: own avatar, avatar click, resend marker and
        // receipt polling. After that, exactly one content branch is chosen, tested in the order
        // map, image, voice, text.
        setImage(viewHolder, App.USER_ID);

        viewHolder.linerlayoutMy.setVisibility(View.VISIBLE);
        viewHolder.chatUserIcon.setVisibility(View.VISIBLE);

        // 点击头像跳转到发送人的资料详情界面
        viewHolder.chatUserIcon
                .setOnClickListener(new ChatUserSkipToContactOnClickListener(
                        App.USER_ID));

        // 点击发送图片为发送失败的状态
        viewHolder.chatState.setBackgroundResource(R.drawable.chat_chat_unsend);
        // 为重新发送绑定监听器
        viewHolder.chatState
                .setOnClickListener(new SendFailImageOnclick(viewHolder));

        // 只有human的联系人才会收到对方已经读取的消息状态
        if (!isGroup) {
            // Only one-to-one chats are queued for receipt polling, and only while the receiver
            // state is "1" or "2". ThreadReceiverState keeps resending a queued holder's message
            // id until the map returned by the activity contains that id.
            if ("1".equals(messageObject.getReceiverState())) {
                addReceiverState(viewHolder);
            }

            if ("2".equals(messageObject.getReceiverState())) {
                addReceiverState(viewHolder);
            }
        }

        // INVISIBLE rather than GONE, so the own name still reserves its space in the layout
        // without being drawn.
        viewHolder.chatUserName.setVisibility(View.INVISIBLE);
        viewHolder.chatUserName.setText(messageObject.getSenderName());

        // 数据库中存放的地图位置信息
        if (messageObject.getChatLatitude() != null
                && !"".equals(messageObject.getChatLatitude())
                && messageObject.getReserve2() != null
                && !"".equals(messageObject.getReserve2())
                && messageObject.getType().equals("4")) {
            // The map test comes first because savePic writes an imgPath onto map messages;
            // testing the image first would show them as plain pictures. getType() is only read
            // when both coordinate strings are non-empty, so it must be non-null in that case.
            sendMessageConfigForMap(position, viewHolder, messageObject);
        } else if (messageObject.getImgPath() != null
                && !"".equals(messageObject.getImgPath())) {
            // Any non-empty imgPath on a non-map message is shown as a picture, even when a voice
            // path is also set.
            sendMessageConfigForImage(position, viewHolder, messageObject);
        } else if (messageObject.getVoicePath() != null
                && !"".equals(messageObject.getVoicePath())) {
            sendMessageConfigForAudio(position, viewHolder, messageObject);
        } else {
            // Text is the fallback when none of the map, image or voice fields are filled.
            sendMessageConfigForText(position, viewHolder, messageObject);
        }
    }

    /**
     * 发出去的消息为图片
     *
     * @param position
     * @param viewHolder
     * @param messageObject
     */
    private void sendMessageConfigForImage(int position, ViewHolder viewHolder,
                                           ChatMessageItemModel messageObject) {
        // The local file is decoded synchronously during getView. If decodeFile returns null it is
        // retried up to 101 more times (j runs from 0 to 100). If it is still null, no bitmap,
        // click listener, read state or long-press menu is set for this binding.
        viewHolder.chatContent.setVisibility(View.GONE);
        viewHolder.chatImage.setVisibility(View.VISIBLE);
        Bitmap bitmap = BitmapFactory.decodeFile(messageObject.getImgPath());
        int j = 0;
        while (bitmap == null && j <= 100) {
            bitmap = BitmapFactory.decodeFile(messageObject.getImgPath());
            j++;
        }
        if (bitmap != null) {
            // Crops extreme strips, fits the image into countWidth() and rounds its corners; see
            // changeImageFactory.
            bitmap = changeImageFactory(bitmap);
            viewHolder.chatImage.setImageBitmap(bitmap);
            LinearLayout.LayoutParams imageLinearLayoutParams3 = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // A fixed 2-pixel right margin, not multiplied by scale.
            imageLinearLayoutParams3.setMargins(0, 0, 2, 0);
            viewHolder.chatImage.setLayoutParams(imageLinearLayoutParams3);
            // 绑定监听器图片点击事件
            viewHolder.chatImage.setOnClickListener(new messageImageOnclick(
                    messageObject));
            // In one-to-one chats the status text is refreshed on every binding, and state "5"
            // also reveals the resend marker. In groups, both happen only for state "5".
            if (!isGroup) {
                setReadState(viewHolder, messageObject);
                if ("5".equals(messageObject.getReceiverState())) {
                    viewHolder.chatState.setVisibility(View.VISIBLE);
                }
            } else {
                if (isGroup && "5".equals(messageObject.getReceiverState())) {
                    viewHolder.chatState.setVisibility(View.VISIBLE);
                    setReadState(viewHolder, messageObject);
                }
            }
            // 绑定监听器,点击弹出复制语音删除拍照等相关操作菜单
            viewHolder.chatImage.setOnLongClickListener(new messageOnLongClick(
                    messageObject, position));
        }
    }

    /**
     * 发送地图中的图片
     *
     * @param position
     * @param viewHolder
     * @param messageObject
     */
    private void sendMessageConfigForMapImage(int position,
                                              ViewHolder viewHolder, ChatMessageItemModel messageObject) {
        // Mirrors the sent-image path but targets myMapImageView. It shows the saved map
        // screenshot at its decoded size, without passing it through changeImageFactory.
        viewHolder.chatContent.setVisibility(View.GONE);
        viewHolder.myMapImageView.setVisibility(View.VISIBLE);
        Bitmap bitmap = BitmapFactory.decodeFile(messageObject.getImgPath());
        int j = 0;
        while (bitmap == null && j <= 100) {
            bitmap = BitmapFactory.decodeFile(messageObject.getImgPath());
            j++;
        }
        if (bitmap != null) {
            viewHolder.myMapImageView.setImageBitmap(bitmap);
            LinearLayout.LayoutParams imageLinearLayoutParams3 = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            imageLinearLayoutParams3.setMargins(0, 0, 2, 0);
            viewHolder.myMapImageView.setLayoutParams(imageLinearLayoutParams3);
            // 绑定监听器图片点击事件
            viewHolder.myMapImageView.setOnClickListener(new messageImageOnclick(messageObject));
            if (!isGroup) {
                setReadState(viewHolder, messageObject);
                if ("5".equals(messageObject.getReceiverState())) {
                    viewHolder.chatState.setVisibility(View.VISIBLE);
                }
            } else {
                if (isGroup && "5".equals(messageObject.getReceiverState())) {
                    viewHolder.chatState.setVisibility(View.VISIBLE);
                    setReadState(viewHolder, messageObject);
                }
            }
            // 绑定监听器,点击弹出复制语音删除拍照等相关操作菜单
            viewHolder.myMapImageView.setOnLongClickListener(new messageOnLongClick(
                    messageObject, position));
        }
    }

    /**
     * 发出去的消息为语音
     *
     * @param position
     * @param viewHolder
     * @param messageObject
     */
    @SuppressWarnings("WrongConstant")
    private void sendMessageConfigForAudio(int position, ViewHolder viewHolder,
                                           final ChatMessageItemModel messageObject) {
        // A sent voice row reuses chatImage to hold the speaker icon instead of a picture.
        viewHolder.chatImage.setVisibility(View.VISIBLE);
        viewHolder.chatImage.setImageResource(R.drawable.chat_chat_my_voice3);

        // 语音条的宽度随语音时长变化
        float width = (80.0F * scale)
                + (Integer.parseInt(messageObject.getVoiceLength())
                * 200 * scale)
                / 60.0F;

        // The bar width grows linearly with voiceLength in seconds: a base of 80·scale plus
        // 200·scale per minute. Example at scale 1.5 with a 30-second clip: 120 + 30·200·1.5/60 =
        // 120 + 150 = 270 px. voiceLength must parse as an integer, otherwise parseInt throws
        // NumberFormatException out of getView.
        LinearLayout.LayoutParams voiceLinearLayoutParams2 = new LinearLayout.LayoutParams(
                (int) width, LayoutParams.WRAP_CONTENT);
        viewHolder.chatVoiceLong.setLayoutParams(voiceLinearLayoutParams2);
        viewHolder.chatVoiceLong.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams imageLinearLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageLinearLayoutParams.setMargins(0, 0, 0, 0);
        // relativeLayoutMy gets fresh zero-margin parameters on every voice binding.
        viewHolder.relativeLayoutMy.setLayoutParams(imageLinearLayoutParams);
        LinearLayout.LayoutParams imageLinearLayoutParams3 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A 20-pixel gap to the right of the speaker icon, not scaled.
        imageLinearLayoutParams3.setMargins(0, 0, 20, 0);
        viewHolder.chatImage.setLayoutParams(imageLinearLayoutParams3);
        // Both the bar and the icon start playback through their own VoiceOnclickListener, built
        // from the same holder and message.
        viewHolder.chatVoiceLong
                .setOnClickListener(new VoiceOnclickListener(viewHolder,
                        messageObject));
        viewHolder.chatImage.setOnClickListener(new VoiceOnclickListener(
                viewHolder, messageObject));

        // State "5" shows only the resend marker. Otherwise one-to-one rows get their status text
        // from setReadState, and group rows get the plain length, so 12 becomes 12".
        if (!isGroup) {
            if ("5".equals(messageObject.getReceiverState())) {
                viewHolder.chatState.setVisibility(View.VISIBLE);
            } else {
                setReadState(viewHolder, messageObject);
                viewHolder.chatVoiceTime.setVisibility(View.VISIBLE);
            }
        } else {
            if (isGroup && "5".equals(messageObject.getReceiverState())) {
                viewHolder.chatState.setVisibility(View.VISIBLE);
            } else {
                viewHolder.chatVoiceTime.setText(messageObject.getVoiceLength()
                        + "\"");
                viewHolder.chatVoiceTime.setVisibility(View.VISIBLE);
            }
        }
        // 绑定监听器,点击弹出复制语音删除拍照等相关操作菜单
        viewHolder.chatVoiceLong.setOnLongClickListener(new messageOnLongClick(
                messageObject, position));
        viewHolder.chatImage.setOnLongClickListener(new messageOnLongClick(
                messageObject, position));
    }

    /**
     * 发送地图的信息
     *
     * @param position
     * @param viewHolder
     * @param messageObject
     * @return void
     */
    private void sendMessageConfigForMap(int position, ViewHolder viewHolder,
                                         final ChatMessageItemModel messageObject) {
        // The read state is set before choosing between the saved image and the live WebView, so
        // both variants get it; sendMessageConfigForMapImage then repeats the same logic when its
        // decode succeeds.
        viewHolder.chatContent.setVisibility(View.GONE);
        // 只有human的联系人才会收到对方已经读取的消息状态
        if (!isGroup) {
            setReadState(viewHolder, messageObject);
            if ("5".equals(messageObject.getReceiverState())) {
                viewHolder.chatState.setVisibility(View.VISIBLE);
            }
        } else {
            if (isGroup && "5".equals(messageObject.getReceiverState())) {
                viewHolder.chatState.setVisibility(View.VISIBLE);
                setReadState(viewHolder, messageObject);
            }
        }
        // 判断是图片信息还是WebView信息
        if (messageObject.getImgPath() != null && !messageObject.getImgPath().equals("")) {
            // A non-empty imgPath, such as the one savePic writes after a WebView load, makes the
            // static image replace the WebView.
            sendMessageConfigForMapImage(position, viewHolder, messageObject);
        } else {
            // 定位信息显示范围的WebView
            viewHolder.chatMyMapWebView.setVisibility(View.VISIBLE);
            // myMapTextView is shown over the map; the click and long-press listeners at the end
            // of this method are bound to it, not to the WebView.
            viewHolder.myMapTextView.setVisibility(View.VISIBLE);
            // 设置加载速度
            // 19及以上版本直接加载图片,否则在页面加载完成后再加载图片
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                viewHolder.chatMyMapWebView.getSettings().setLoadsImagesAutomatically(true);
            } else {
                // Below API 19, images stay off until ChatWebViewClient.onPageFinished turns them
                // back on.
                viewHolder.chatMyMapWebView.getSettings().setLoadsImagesAutomatically(false);
            }
            // JavaScript is needed because the page builds the map in script and then calls
            // window.form.send.
            viewHolder.chatMyMapWebView.getSettings().setJavaScriptEnabled(true);
            // The argument is a zoom percentage applied to the page content when it first loads.
            viewHolder.chatMyMapWebView.setInitialScale(270);
            viewHolder.chatMyMapWebView.setWebViewClient(new ChatWebViewClient());
            // When loading reaches 100 percent, this client schedules the screenshot that turns
            // the map into a saved image. longLan is the reserve2 and chatLatitude strings joined
            // with no separator.
            viewHolder.chatMyMapWebView.setWebChromeClient(new ChatWebChromeClient(
                    viewHolder.chatMyMapWebView, messageObject.getReserve2() + messageObject.getChatLatitude(), messageObject
                    .getMessageId(), messageObject));

            // 数据库中存放的地图位置信息
            // 经度
            double longitude = Double.parseDouble(messageObject.getReserve2());
            // 纬度
            double latitude = Double.parseDouble(messageObject.getChatLatitude());
            // Longitude comes from reserve2 and latitude from chatLatitude; both must parse as
            // doubles. They are inserted as LngLat(longitude, latitude) for both the map centre
            // and the marker at zoom 15, with drag and zoom turned off. The last script hands the
            // map container's HTML to the bridge registered as form.
            String dataMarker = "<html><head><meta http-equiv=\"Content-Type\" " +
                    "content=\"text/html; charset=utf-8\"><title>自定义点标记图标</title>" +
                    " <style type=\"text/css\">body{margin:0;height:100%;width:100%;" +
                    "position:absolute;}#mapContainer{position: absolute;top:0;left: " +
                    "0;right:0;bottom:0;}</style></head><body><div id=\"mapContainer\">" +
                    "</div><script type=\"text/javascript\" " +
                    "src=\"https://webapi.amap.com/maps?v=1.3&key=YOUR_AMAP_KEY\"></script>" +
                    "<script type=\"text/javascript\">var map = new AMap.Map(\"mapContainer\",{resizeEnable: " +
                    "false,dragEnable: false,zoomEnable: false,view: new AMap.View2D({center:new " +
                    "AMap.LngLat(" + longitude + "," +
                    latitude + "),zoom:15})});var marker = new AMap.Marker({ bubble:true," +
                    "position:new AMap.LngLat(" + longitude + "," + latitude + ")}); " +
                    "marker.setMap(map); </script> <script type=\"text/javascript\"> " +
                    "window.form.send(document.getElementById('mapContainer').innerHTML" +
                    ");</script></body></html>";

            //定位信息显示范围的WebView 进行加载
            viewHolder.chatMyMapWebView.loadDataWithBaseURL(null, dataMarker, "text/html", "utf-8", null);
            // The name "form" must match window.form in the page above. LoadHtml.send only reacts
            // when the HTML it receives is empty.
            viewHolder.chatMyMapWebView.addJavascriptInterface(new LoadHtml(), "form");
        }

        // The address text is shown under the map whether the saved image or the WebView is used.
        viewHolder.chatMyLocTextView.setVisibility(View.VISIBLE);
        viewHolder.chatMyLocTextView.setText(messageObject.getMessage());

        //点击图片区域可以获取地图详细信息
        viewHolder.myMapTextView.setOnClickListener(new MessageImageLayoutOnClickListener(
                messageObject));
        // 绑定监听器,点击弹出复制语音删除拍照等相关操作菜单
        viewHolder.myMapTextView.setOnLongClickListener(new messageOnLongClick(
                messageObject, position));
    }

    /**
     * 发送的内容为文本信息
     *
     * @param position
     * @param viewHolder
     * @param messageObject
     */
    private void sendMessageConfigForText(int position, ViewHolder viewHolder,
                                          ChatMessageItemModel messageObject) {
        // The text passes through three ChatUtil filters in turn (e-mail, phone number, face), and
        // the resulting list becomes the tag of chatContent. getURLContent then receives the raw
        // message text for rendering.
        viewHolder.chatContent.setVisibility(View.VISIBLE);
        viewHolder.chatContent.setId(1);
        List textContent = ChatUtil.checkEmail(messageObject
                .getMessage());
        textContent = ChatUtil.checkPhoneNumber(textContent);
        textContent = ChatUtil.checkFace(textContent);
        viewHolder.chatContent.setTag(textContent);
        ChatUtil.getURLContent(viewHolder.chatContent, mContext,
                chatTalkActivity, messageObject.getMessage());
        // 绑定监听器,点击弹出复制语音删除拍照等相关操作菜单
        viewHolder.chatContent
                .setOnLongClickListener(new messageOnLongClick(messageObject,
                        position));

        // 只有human的联系人才会收到对方已经读取的消息状态
        if (!isGroup) {
            setReadState(viewHolder, messageObject);
            if ("5".equals(messageObject.getReceiverState())) {
                viewHolder.chatState.setVisibility(View.VISIBLE);
            }
        } else {
            if (isGroup && "5".equals(messageObject.getReceiverState())) {
                viewHolder.chatState.setVisibility(View.VISIBLE);
                setReadState(viewHolder, messageObject);
            } else {
                // In groups the status area is INVISIBLE unless the state is "5", so it keeps its
                // space without showing anything.
                viewHolder.chatVoiceTime.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 收到的消息配置
     *
     * @param position
     * @param viewHolder
     * @param messageObject
     */
    private void receiveMessageConfig(int position, ViewHolder viewHolder,
                                      ChatMessageItemModel messageObject) {
        // Received rows get a right margin of 100·scale, which is 150 px at scale 1.5. The same
        // params object is passed to the audio branch, which zeroes that margin.
        LinearLayout.LayoutParams imageLinearLayoutParams3 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageLinearLayoutParams3.setMargins(0, 0, (int) (100 * scale), 0);
        viewHolder.relativeLayoutOther.setLayoutParams(imageLinearLayoutParams3);
        viewHolder.linerlayoutOther.setVisibility(View.VISIBLE);
        viewHolder.relativeLayoutOther.setVisibility(View.VISIBLE);
        viewHolder.chatUserNameOther.setVisibility(View.VISIBLE);
        viewHolder.chatUserIconOther.setVisibility(View.VISIBLE);

        // Loads the sender's avatar file; setImage chooses chatUserIconOther because this sender
        // differs from App.USER_ID.
        setImage(viewHolder, (messageObject.getSender()));

        viewHolder.chatUserIconOther
                .setOnClickListener(new ChatUserSkipToContactOnClickListener(
                        messageObject.getSender()));

        viewHolder.chatUserNameOther.setVisibility(View.VISIBLE);
        viewHolder.chatUserNameOther.setText(messageObject.getSenderName());

        // 数据库中存放的地图位置信息
        if (messageObject.getChatLatitude() != null
                && !"".equals(messageObject.getChatLatitude())
                && messageObject.getReserve2() != null
                && !"".equals(messageObject.getReserve2())
                && messageObject.getType().equals("4")) {
            // Uses the same dispatch order as sent rows: map, then image, then voice, then text.
            receiveMessageConfigForMap(position, viewHolder, messageObject);
        } else if (messageObject.getImgPath() != null
                && !"".equals(messageObject.getImgPath())) {
            receiveMessageConfigForImage(position, viewHolder, messageObject);
        } else if (messageObject.getVoicePath() != null
                && !"".equals(messageObject.getVoicePath())) {
            receiveMessageConfigForAudio(position, viewHolder, messageObject,
                    imageLinearLayoutParams3);
        } else {
            receiveMessageConfigForText(position, viewHolder, messageObject);
        }
    }

    /**
     * 收到的消息内容为图片
     *
     * @param position
     * @param viewHolder
     * @param messageObject
     */
    private void receiveMessageConfigForImage(int position,
                                              ViewHolder viewHolder, ChatMessageItemModel messageObject) {
        viewHolder.chatContentOther.setVisibility(View.GONE);

        // The old bitmap is cleared first because the recycled row may still hold another
        // message's picture.
        viewHolder.chatImageOther.setImageBitmap(null);
        Bitmap bitmap = BitmapFactory.decodeFile(messageObject
                .getImgPath());

        // A null decode means the file is not on disk yet or cannot be decoded. The holder is
        // queued for download, and for this binding the image stays hidden as initConfigData left
        // it.
        if (bitmap == null) {
            addDownLoadImageVoice(viewHolder);
        } else {
            viewHolder.chatImageOther.setVisibility(View.VISIBLE);

            bitmap = changeImageFactory(bitmap);

            viewHolder.chatImageOther.setImageBitmap(bitmap);

            // 绑定监听器图片点击事件
            viewHolder.chatImageOther
                    .setOnClickListener(new messageImageOnclick(messageObject));

            // 绑定监听器,点击弹出复制语音删除拍照等相关操作菜单
            viewHolder.chatImageOther
                    .setOnLongClickListener(new messageOnLongClick(
                            messageObject, position));

            // 只有human的联系人才会接受语音状态的回执
            if (!isGroup) {
                // In one-to-one chats, received items that are unread ("0") and have no voice path
                // go to chatTalkActivity.addReadState. In groups, the message is marked "1" both
                // in memory and in the database on every binding.
                if (messageObject.getReadState() != null
                        && messageObject.getReadState().equals("0") && messageObject.getVoicePath() == null) {
                    chatTalkActivity.addReadState(messageObject);
                }
            } else {
                messageObject.setReadState("1");
                // 将聊天记录的读取状态置为已读
                updateReadState(messageObject);
            }
        }
        // Runs whether or not the decode succeeded, resetting the image margins to zero.
        LinearLayout.LayoutParams imageLinearLayoutParams3 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageLinearLayoutParams3.setMargins(0, 0, 0, 0);
        viewHolder.chatImageOther.setLayoutParams(imageLinearLayoutParams3);
    }

    /**
     * 接收地图中的图片
     *
     * @param position
     * @param viewHolder
     * @param messageObject
     */
    private void receiveMessageConfigForMapImage(int position,
                                                 ViewHolder viewHolder, ChatMessageItemModel messageObject) {
        viewHolder.chatContentOther.setVisibility(View.GONE);

        // Cleared for the same recycling reason as in receiveMessageConfigForImage; unlike that
        // method, the screenshot is shown at its decoded size without changeImageFactory.
        viewHolder.otherMapImageView.setImageBitmap(null);
        Bitmap bitmap = BitmapFactory.decodeFile(messageObject.getImgPath());

        if (bitmap == null) {
            addDownLoadImageVoice(viewHolder);
        } else {
            viewHolder.otherMapImageView.setVisibility(View.VISIBLE);
            viewHolder.otherMapImageView.setImageBitmap(bitmap);
            // 绑定监听器图片点击事件
            viewHolder.otherMapImageView.setOnClickListener(new messageImageOnclick(messageObject));
            // 绑定监听器,点击弹出复制语音删除拍照等相关操作菜单
            viewHolder.otherMapImageView.setOnLongClickListener(new messageOnLongClick(messageObject, position));
            // 只有human的联系人才会接受语音状态的回执
            if (!isGroup) {
                if (messageObject.getReadState() != null
                        && messageObject.getReadState().equals("0") && messageObject.getVoicePath() == null) {
                    chatTalkActivity.addReadState(messageObject);
                }
            } else {
                messageObject.setReadState("1");
                // 将聊天记录的读取状态置为已读
                updateReadState(messageObject);
            }
        }
        LinearLayout.LayoutParams imageLinearLayoutParams3 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageLinearLayoutParams3.setMargins(0, 0, 0, 0);
        viewHolder.otherMapImageView.setLayoutParams(imageLinearLayoutParams3);
    }

    /**
     * 收到的消息内容为语音
     *
     * @param position
     * @param viewHolder
     * @param messageObject
     * @param imageLinearLayoutParams3
     */
    private void receiveMessageConfigForAudio(int position,
                                              ViewHolder viewHolder, ChatMessageItemModel messageObject,
                                              LinearLayout.LayoutParams imageLinearLayoutParams3) {
        // Reuses the caller's params, so for voice rows the 100·scale right margin set in
        // receiveMessageConfig is replaced with zero.
        imageLinearLayoutParams3.setMargins(0, 0, 0, 0);
        viewHolder.relativeLayoutOther.setLayoutParams(imageLinearLayoutParams3);
        viewHolder.chatVoiceTimeOrStateOther.setVisibility(View.VISIBLE);
        viewHolder.chatImageOther.setVisibility(View.VISIBLE);
        viewHolder.chatImageOther.setImageResource(R.drawable.chat_chat_other_voice3);

        // Received bars use 240 per minute instead of 200 and round the base up. Example at scale
        // 1.5 with 30 seconds: ceil(120) = 120, plus (int)(30·240·1.5/60) = 180, giving 300 px.
        int widthAdd = (int) Math.ceil(80.0F * scale);
        int widthChange = (int) (Integer.parseInt(messageObject.getVoiceLength()) * 240 * scale / 60.0F);

        int width = widthAdd + widthChange;
        LinearLayout.LayoutParams voiceLinearLayoutParams = new LinearLayout.LayoutParams(
                width, LayoutParams.WRAP_CONTENT);
        viewHolder.chatVoiceLongOther.setLayoutParams(voiceLinearLayoutParams);
        viewHolder.chatVoiceLongOther.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams imageLinearLayoutParams4 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageLinearLayoutParams4.setMargins(20, 0, 0, 0);
        viewHolder.chatImageOther.setLayoutParams(imageLinearLayoutParams4);
        viewHolder.chatImageOther.setVisibility(View.VISIBLE);
        // Shows the unplayed marker when the read state is "0". getReadState() is dereferenced
        // directly here, so it must not be null.
        if (messageObject.getReadState().equals("0")) {
            viewHolder.chatVoiceOtherUnclick.setVisibility(View.VISIBLE);
        }

        // 绑定监听器,点击
        viewHolder.chatImageOther.setOnClickListener(new VoiceOnclickListener(
                viewHolder, messageObject));

        viewHolder.chatVoiceLongOther
                .setOnClickListener(new VoiceOnclickListener(viewHolder,
                        messageObject));

        // 绑定监听器,点击弹出复制语音删除拍照等相关操作菜单
        viewHolder.chatVoiceLongOther
                .setOnLongClickListener(new messageOnLongClick(messageObject,
                        position));
        viewHolder.chatImageOther
                .setOnLongClickListener(new messageOnLongClick(messageObject,
                        position));

        // A missing voice file queues the holder for download. The listeners above are still
        // bound, and VoiceOnclickListener shows a downloading toast until the file exists.
        File tempFile = new File(messageObject.getVoicePath());
        if (!tempFile.exists()) {
            addDownLoadImageVoice(viewHolder);
        }
        viewHolder.chatVoiceTimeOrStateOther.setText(messageObject
                .getVoiceLength() + "\"");
    }

    /**
     * 收到的消息内容为地图信息
     *
     * @param position
     * @param viewHolder
     * @param messageObject
     */
    private void receiveMessageConfigForMap(int position,
                                            ViewHolder viewHolder, ChatMessageItemModel messageObject) {
        viewHolder.chatContentOther.setVisibility(View.GONE);
        // 判断是图片信息还是WebView信息
        if (messageObject.getImgPath() != null && !messageObject.getImgPath().equals("")) {
            // As for sent maps, a non-empty imgPath switches from the live WebView to the saved
            // screenshot.
            receiveMessageConfigForMapImage(position, viewHolder, messageObject);
        } else {
            // 地图定位范围信息显示的WebView
            viewHolder.chatOtherMapWebView.setVisibility(View.VISIBLE);
            viewHolder.otherMapTextView.setVisibility(View.VISIBLE);
            // 设置加载速度
            // 19及以上版本直接加载图片,否则关闭自动加载图片
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                viewHolder.chatOtherMapWebView.getSettings().setLoadsImagesAutomatically(true);
            } else {
                viewHolder.chatOtherMapWebView.getSettings().setLoadsImagesAutomatically(false);
            }
            viewHolder.chatOtherMapWebView.getSettings().setJavaScriptEnabled(true);
            viewHolder.chatOtherMapWebView.setInitialScale(270);
            viewHolder.chatOtherMapWebView.setWebViewClient(new ChatWebViewClient());
            // Schedules the same screenshot as for sent maps, so a received map is also saved
            // locally and shown as an image on later bindings.
            viewHolder.chatOtherMapWebView
                    .setWebChromeClient(new ChatWebChromeClient(
                            viewHolder.chatOtherMapWebView, messageObject
                            .getReserve2()
                            + messageObject.getChatLatitude(),
                            messageObject.getMessageId(), messageObject));


            // 数据库中存放的地图位置信息
            // 经度
            double longitude = Double.parseDouble(messageObject.getReserve2());
            // 纬度
            double latitude = Double.parseDouble(messageObject.getChatLatitude());

            // The coordinates are parsed and inserted exactly as in sendMessageConfigForMap:
            // reserve2 as longitude, chatLatitude as latitude.
            String dataMarker = "<html><head><meta http-equiv=\"Content-Type\" " +
                    "content=\"text/html; charset=utf-8\"><title>自定义点标记图标</title>" +
                    " <style type=\"text/css\">body{margin:0;height:100%;width:100%;" +
                    "position:absolute;}#mapContainer{position: absolute;top:0;left: " +
                    "0;right:0;bottom:0;}</style></head><body><div id=\"mapContainer\">" +
                    "</div><script type=\"text/javascript\" " +
                    "src=\"https://webapi.amap.com/maps?v=1.3&key=YOUR_AMAP_KEY\"></script>" +
                    "<script type=\"text/javascript\">var map = new AMap.Map(\"mapContainer\",{resizeEnable: " +
                    "false,dragEnable: false,zoomEnable: false,view: new AMap.View2D({center:new " +
                    "AMap.LngLat(" + longitude + "," +
                    latitude + "),zoom:15})});var marker = new AMap.Marker({ bubble:true," +
                    "position:new AMap.LngLat(" + longitude + "," + latitude + ")}); " +
                    "marker.setMap(map); </script> <script type=\"text/javascript\"> " +
                    "window.form.send(document.getElementById('mapContainer').innerHTML" +
                    ");</script></body></html>";

            //加载定位信息,以html的方式
            viewHolder.chatOtherMapWebView.loadDataWithBaseURL(null, dataMarker, "text/html", "utf-8", null);
            viewHolder.chatOtherMapWebView.addJavascriptInterface(new LoadHtml(), "form");
        }

        // 只有human的联系人才会接受语音状态的回执
        if (!isGroup) {
            // Read-state handling runs for both the image and the WebView variants. For the image
            // variant, the same step has already run inside receiveMessageConfigForMapImage when
            // its decode succeeded.
            if (messageObject.getReadState() != null
                    && messageObject.getReadState().equals("0") && messageObject.getVoicePath() == null) {
                chatTalkActivity.addReadState(messageObject);
            }
        } else {
            messageObject.setReadState("1");
            // 将聊天记录的读取状态置为已读
            updateReadState(messageObject);
        }

        viewHolder.chatOtherLocTextView.setVisibility(View.VISIBLE);
        viewHolder.chatOtherLocTextView.setText(messageObject.getMessage());

        // 点击地图范围之内的区域可以查看地图详细信息
        viewHolder.otherMapTextView
                .setOnClickListener(new MessageImageLayoutOnClickListener(
                        messageObject));
        // 绑定监听器,点击弹出复制语音删除拍照等相关操作菜单
        viewHolder.otherMapTextView
                .setOnLongClickListener(new messageOnLongClick(messageObject,
                        position));
    }

    /**
     * 收到的消息内容为文本内容
     *
     * @param position
     * @param viewHolder
     * @param messageObject
     */
    private void receiveMessageConfigForText(int position,
                                             ViewHolder viewHolder, ChatMessageItemModel messageObject) {
        // 只有human的联系人才会接受语音状态的回执
        if (!isGroup) {
            // The read state is handled before the text is rendered, following the same one-to-one
            // and group rules as the other receive branches.
            if (messageObject.getReadState() != null
                    && messageObject.getReadState().equals("0") && messageObject.getVoicePath() == null) {
                chatTalkActivity.addReadState(messageObject);
            }
        } else {
            messageObject.setReadState("1");
            // 将聊天记录的读取状态置为已读
            updateReadState(messageObject);
        }
        // Uses the same filtering and rendering as sent text, applied to chatContentOther.
        viewHolder.chatContentOther.setVisibility(View.VISIBLE);
        viewHolder.chatContentOther.setId(1);
        List textContent = ChatUtil.checkEmail(messageObject
                .getMessage());
        textContent = ChatUtil.checkPhoneNumber(textContent);
        textContent = ChatUtil.checkFace(textContent);
        viewHolder.chatContentOther.setTag(textContent);
        ChatUtil.getURLContent(viewHolder.chatContentOther, mContext,
                chatTalkActivity, messageObject.getMessage());
        viewHolder.chatContentOther.setOnLongClickListener(new messageOnLongClick(
                messageObject, position));
    }

    /**
     * 将聊天记录的读取状态置为已读
     *
     * @param messageObject
     */
    private void updateReadState(ChatMessageItemModel messageObject) {
        // Builds the update clause from the current read state, for example "read_state=1", and
        // applies it to the record with this message id through the activity's database helper.
        chatTalkActivity.getChatTalkmDB().updateMsg(
                "read_state=" + messageObject.getReadState(),
                messageObject.getMessageId());
    }

    /**
     * 设置user icon的图片
     *
     * @param viewHolder
     * @param userId
     */
    private void setImage(ViewHolder viewHolder, String userId) {
        // Avatars are cached as <imagePath>/<userId>.jpg, and the bundled default image is used
        // when no file exists. Which ImageView receives the image depends only on whether userId
        // equals App.USER_ID.
        File file = new File(imagePath + "/" + userId + ".jpg");
        if (!file.exists()) {
            if (userId.equals(App.USER_ID)) {
                viewHolder.chatUserIcon
                        .setImageResource(R.drawable.default_user_image);
            } else {
                viewHolder.chatUserIconOther
                        .setImageResource(R.drawable.default_user_image);
            }
        } else {
            // The avatar is decoded at full size on each binding; a file that exists but fails to
            // decode leaves the icon with a null bitmap.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath + "/" + userId
                    + ".jpg");
            if (userId.equals(App.USER_ID)) {
                viewHolder.chatUserIcon.setImageBitmap(bitmap);
            } else {
                viewHolder.chatUserIconOther.setImageBitmap(bitmap);
            }
        }
    }

    // ********************************以下代码重复发送*******************************************************************

    /**
     * 重新发送消息
     */
    private void sendAgain(ViewHolder viewHolder) {
        // Only asks for confirmation. The resend itself happens in
        // ChatListAdapterCustomDialog.onOk, which posts SEND_AGAIN to the activity's handler.
        ChatListAdapterCustomDialog customDialog = new ChatListAdapterCustomDialog(
                mContext, viewHolder);
        customDialog
                .show(R.string.commonAlert,
                        mContext.getResources().getString(
                                R.string.chatResendMessage));
    }

    // ********************************以下代码为图像处理代码*******************************************************************

    /**
     * 计算图片显示的宽度
     *
     * @return
     */
    private int countWidth() {
        // The bound for chat images is 250 at the reference width, scaled and truncated; at scale
        // 1.5 it is 375 px.
        return (int) (scale * 250.0F);
    }

    /**
     * bitmap的二次处理方法
     *
     * @param bitmap
     * @return
     */
    public Bitmap changeImageFactory(Bitmap bitmap) {

        // Works in four steps: crop extreme strips, shrink into a square of countWidth(), enlarge
        // tiny images to 95, then round the corners with the screen scale. src_width and
        // src_height track only the crop step.
        int src_width = bitmap.getWidth();
        int src_height = bitmap.getHeight();

        int maxWidthAndHeight = countWidth();

        // 截取图片
        if (src_width > src_height) {
            // 宽是高的4倍以上,截取长方形
            while (src_width > src_height
                    && src_width / src_height >= 4) {
                // Each pass keeps the left half. Example 2000×400: 2000/400 = 5, which is at least
                // 4, so the image becomes 1000×400; then 1000/400 = 2 in integer division and the
                // loop ends. The vertical case keeps the top half in the same way.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, src_width / 2,
                        src_height);
                src_width = src_width / 2;
            }
        } else if (src_height > src_width) {
            // 高是宽的4倍以上,截取长方形
            while (src_height > src_width
                    && src_height / src_width >= 4) {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, src_width,
                        src_height / 2);
                src_height = src_height / 2;
            }
        }

        // 压缩图片
        if (src_width >= maxWidthAndHeight || src_height >= maxWidthAndHeight) {
            // If either side is at or above the bound, the bitmap goes to BitmapUtil.getBitmap
            // with countWidth() as both limits. At scale 1.5, the 1000×400 crop exceeds 375 and is
            // resized.
            bitmap = BitmapUtil.getBitmap(bitmap, maxWidthAndHeight,
                    maxWidthAndHeight);
        }

        // 过小的图片放大到最小尺寸
        int dstWidth = 95;
        // This test uses the cropped dimensions from before any resize above. A side of 95 px or
        // less, as in 80×300, sends the bitmap to getBitmap with 95 as both limits.
        if (src_width <= dstWidth || src_height <= dstWidth) {
            bitmap = BitmapUtil.getBitmap(bitmap, dstWidth, dstWidth);
        }

        // The corner rounding is scaled by the same screen factor as the sizes above.
        bitmap = BitmapUtil.getRoundedCornerBitmap(bitmap, scale);

        return bitmap;
    }

    // ********************************以下代码为语音处理代码*******************************************************************

    /**
     * 语音时间的计算
     *
     * @param viewHolder
     */
    public void setReadState(ViewHolder viewHolder,
                             ChatMessageItemModel messageObject) {
        // The background and text are cleared first because the holder may still show a previous
        // message's status.
        viewHolder.chatVoiceTime.setBackgroundDrawable(null);
        viewHolder.chatVoiceTime.setText("");
        // With a voice length, states "0", "1", "2" and "4" all show the length in seconds
        // followed by a double quote, so 15 gives 15". State "3" and any other value leave the
        // cleared text empty.
        if (messageObject.getVoiceLength() != null) {
            // 未上传语音文件
            if ("0".equals(messageObject.getReceiverState())) {
                viewHolder.chatVoiceTime.setText(messageObject.getVoiceLength()
                        + "\"");
            }
            // 上传中语音文件
            if ("1".equals(messageObject.getReceiverState())) {
                viewHolder.chatVoiceTime.setText(messageObject.getVoiceLength()
                        + "\"");
            }

            // 上传完成语音文件
            if ("2".equals(messageObject.getReceiverState())) {
                viewHolder.chatVoiceTime.setText(messageObject.getVoiceLength()
                        + "\"");
            }

            if ("4".equals(messageObject.getReceiverState())) {
                viewHolder.chatVoiceTime.setText(messageObject.getVoiceLength()
                        + "\"");
            }

        } else {
            // 未上传语音文件
            if ("0".equals(messageObject.getReceiverState())) {
                // Without a voice length, only state "0" changes anything, by hiding the status
                // view; every other state leaves it cleared.
                viewHolder.chatVoiceTime.setVisibility(View.GONE);
            }
            // 上传中语音文件
            if ("1".equals(messageObject.getReceiverState())) {
            }
            // 上传完成语音文件
            if ("2".equals(messageObject.getReceiverState())) {
            }

            // 上传失败语音文件
            if ("3".equals(messageObject.getReceiverState())) {
            }

            // 已读语音文件
            if ("4".equals(messageObject.getReceiverState())) {
            }
        }

    }

    /**
     * 将需要下载的图片或是语音的holder实例储存在一个list中，之后启动线程对这些实例逐一做下载处理
     *
     * @param viewHolder
     */
    public void addDownLoadImageVoice(ViewHolder viewHolder) {
        // The add and the thread's swap into urlCustomer both lock urlProducer, so each holder
        // lands in either the current batch or the next one.
        synchronized (urlProducer) {
            urlProducer.add(viewHolder);
        }
        // A new thread starts only when none exists yet or the previous one has set downStop after
        // emptying both lists. Otherwise the running thread picks the holder up at its next swap,
        // within about 100 ms.
        if (urlProducer.size() > 0
                && (downLoadImgOrVoiceThread == null || downStop)) {
            // 启动下载线程
            downLoadImgOrVoiceThread = new DownLoadImgOrVoiceThread();
            downStop = false;
            downLoadImgOrVoiceThread.start();
        }
    }

    /**
     * 对需要更新接收人状态的消息在一个list中管理，并启动线程逐一对这些消息做处理
     *
     * @param viewHolder
     */
    public void addReceiverState(ViewHolder viewHolder) {
        // Uses the same lock as the swap in ThreadReceiverState, so the holder joins either this
        // round's batch or the next.
        synchronized (urlProducerReceiverState) {
            urlProducerReceiverState.add(viewHolder);
        }
        // Restarts the receipt thread only when none exists or the last one has set stop. A
        // running thread takes the new holder on its next 100 ms cycle.
        if (urlProducerReceiverState.size() > 0
                && (threadReceiverState == null || stop)) {
            // 启动更新接收人状态的线程

            threadReceiverState = new ThreadReceiverState();

            stop = false;

            threadReceiverState.start();
        }
    }

    /**
     * 下载线程
     *
     *
     */
    /** Writes what the url answers into the file, closing both streams. */
    private void download(URL m, File tempFile) throws IOException {
        // Copies the response in 1024-byte chunks until read returns -1. The output file is opened
        // before the connection, so a failed connection leaves it empty. The nested finally blocks
        // close the input and then the output even when an exception is thrown.
        FileOutputStream fos = new FileOutputStream(tempFile);
        try {
            InputStream in = m.openStream();
            try {
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = in.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
            } finally {
                in.close();
            }
        } finally {
            fos.close();
        }
    }

    /**
     * Consumer for urlProducer. Every 100 ms it moves all queued holders into urlCustomer under
     * the lock, then fetches each one's file from App.BASE_DOMAIN plus its download path. It ends
     * once both lists are empty, and each holder gets one attempt per queueing.
     */
    public class DownLoadImgOrVoiceThread extends Thread {

        @Override
        public void run() {
            // downStop为true时停止线程
            while (true) {
                // Checked at the top, so a thread that set downStop at the end of its previous
                // pass exits here.
                if (downStop) {
                    break;
                }
                try {
                    // Polling interval; holders queued during the sleep are taken by the swap that
                    // follows.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                synchronized (urlProducer) {
                    urlCustomer.addAll(urlProducer);
                    urlProducer.clear();
                }
                // Holders are processed one at a time in queue order. An exception for one holder
                // is printed, and the loop continues with the next.
                for (int i = 0; i < urlCustomer.size(); i++) {
                    ViewHolder viewHolder = (ViewHolder) urlCustomer.get(i);
                    // The message is read from the holder at processing time, so it is whichever
                    // message the holder was last bound to at that moment.
                    ChatMessageItemModel messageObject = viewHolder.message;
                    try {
                        // Without external storage the holder is skipped. Because urlCustomer is
                        // cleared after the pass, it is dropped until getView queues it again.
                        boolean exitSDCard = ChatUtil.checkSDCard();
                        if (!exitSDCard) {
                            continue;
                        }

                        // 语音文件
                        if (messageObject.getVoicePath() != null
                                && !"".equals(messageObject.getVoicePath())) {

                            // Voice files: the directory part of voicePath (up to the last '/') is
                            // created if needed, then the file is written at voicePath itself.
                            // Example: .../voice/a.amr gives the directory .../voice and the name
                            // /a.amr, which File joins back into .../voice/a.amr.
                            URL m = new URL(App.BASE_DOMAIN
                                    + messageObject.getDownLoadPath());

                            File dirPath = new File(messageObject.getVoicePath().substring(0, messageObject.getVoicePath().lastIndexOf("/")));
                            if (!dirPath.exists()) {
                                dirPath.mkdirs();
                            }

                            File tempFile = new File(dirPath.getPath(), messageObject.getVoicePath()
                                    .substring(messageObject.getVoicePath().lastIndexOf("/")));
                            // createNewFile does nothing when the file already exists, and the
                            // FileOutputStream in download truncates it before writing.
                            tempFile.createNewFile();
                            // 分段下载语音
                            download(m, tempFile);
                            // 绑定监听器,点击
                            viewHolder.chatVoiceLongOther
                                    .setOnClickListener(new VoiceOnclickListener(viewHolder,
                                            messageObject));

                            // After the download, the listeners are bound again, reading the
                            // message and position from the holder.
                            if (viewHolder.chatImageOther != null) {
                                viewHolder.chatImageOther
                                        .setOnClickListener(new VoiceOnclickListener(viewHolder,
                                                messageObject));
                            }

                            // 绑定监听器,点击弹出复制语音删除拍照等相关操作菜单
                            viewHolder.chatVoiceLongOther
                                    .setOnLongClickListener(new messageOnLongClick(
                                            viewHolder.message, viewHolder.position));
                            if (viewHolder.chatImageOther != null) {
                                viewHolder.chatImageOther
                                        .setOnLongClickListener(new messageOnLongClick(
                                                viewHolder.message,
                                                viewHolder.position));
                            }
                        }
                        // 处理图片
                        else {
                            // Images follow the same directory and file steps using imgPath. The
                            // file is then decoded and resized on this thread, and the result is
                            // stored in viewHolder.bmp.
                            URL m = new URL(App.BASE_DOMAIN
                                    + messageObject.getDownLoadPath());

                            File dirPath = new File(messageObject.getImgPath().substring(0, messageObject.getImgPath().lastIndexOf("/")));
                            if (!dirPath.exists()) {
                                dirPath.mkdirs();
                            }

                            File tempFile = new File(dirPath.getPath(),
                                    messageObject.getImgPath().substring(messageObject.getImgPath().lastIndexOf("/")));
                            tempFile.createNewFile();
                            download(m, tempFile);

                            Bitmap newBitmap = BitmapFactory
                                    .decodeFile(viewHolder.message.getImgPath());

                            // changeImageFactory needs a non-null bitmap. A file that cannot be
                            // decoded throws here and is caught below, so no UPDATE_IMAGE is
                            // posted for it.
                            newBitmap = changeImageFactory(newBitmap);
                            viewHolder.bmp = null;
                            viewHolder.bmp = newBitmap;

                            // 地图类型
                            if (messageObject.getChatLatitude() != null
                                    && !"".equals(messageObject.getChatLatitude())
                                    && messageObject.getReserve2() != null
                                    && !"".equals(messageObject.getReserve2())
                                    && messageObject.getType().equals("4")) {

                                // Map images and ordinary images carry their long-press menus on
                                // different views.
                                viewHolder.otherMapImageView.setOnLongClickListener(new messageOnLongClick(viewHolder.message, viewHolder.position));

                            } else {
                                // 绑定监听器,点击弹出复制语音删除拍照等相关操作菜单
                                viewHolder.chatImageOther
                                        .setOnLongClickListener(new messageOnLongClick(viewHolder.message, viewHolder.position));
                            }
                            // Visible changes are left to the activity's handler, which runs on
                            // the thread that owns it; the holder is passed as the payload.
                            Message msg = chatTalkActivity.handler
                                    .obtainMessage();
                            msg.what = chatTalkActivity.UPDATE_IMAGE;
                            msg.obj = viewHolder;
                            chatTalkActivity.handler.sendMessage(msg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Cleared after every pass, so holders whose download failed are not retried by
                // this thread.
                urlCustomer.clear();
                synchronized (urlProducer) {
                    // downStop is set only when nothing new was queued during the pass; the check
                    // runs under the same lock as addDownLoadImageVoice's add.
                    if (urlProducer.size() == 0 && urlCustomer.size() == 0) {
                        downStop = true;
                    }
                }
            }
        }
    }

    /**
     * 处理消息的已读状态
     *
     *
     */
    public class ThreadReceiverState extends Thread {
        /**
         * Every 100 ms it moves queued holders into urlCustomerReceiverState and rebuilds stateMap
         * from all pending holders, keyed by message id. It then asks chatTalkActivity to report
         * them, and the returned map gives a state per message id. All of this runs on this worker
         * thread, not the UI thread.
         */
        @Override
        public void run() {
            // stop为true时停止线程
            while (true) {
                if (stop) {
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                synchronized (urlProducerReceiverState) {
                    urlCustomerReceiverState.addAll(urlProducerReceiverState);
                    urlProducerReceiverState.clear();
                }

                // 删除临时的待发送消息
                stateMap.clear();

                // 将待处理的消息放入stateMap
                for (int i = 0; i < urlCustomerReceiverState.size(); i++) {
                    ViewHolder nowviewHolder = (ViewHolder) urlCustomerReceiverState
                            .get(i);
                    // message为消息实体
                    ChatMessageItemModel message = nowviewHolder.message;
                    // Holders that share a message id collapse into one map entry; stateMap is
                    // public and is rebuilt from scratch every round.
                    stateMap.put(message.getMessageId(), message);
                }

                // The whole pending set is sent every round. A null or empty result leaves every
                // holder queued for the next round, so the thread keeps running until it gets
                // answers.
                HashMap map = chatTalkActivity.sendReceiverStateForServiceAndGetReadMessageMap(stateMap);

                if (map != null && map.size() > 0) {
                    // 处理列表中的对象
                    for (int i = 0; i < urlCustomerReceiverState.size(); i++) {
                        ViewHolder nowviewHolder = (ViewHolder) urlCustomerReceiverState
                                .get(i);
                        ChatMessageItemModel message = nowviewHolder.message;

                        if (map.get(message.getMessageId()) != null) {
                            // "4" posts HEAR and "3" posts READED, each with the holder. Any other
                            // value posts nothing but still removes the holder below.
                            if (map.get(message.getMessageId()).equals("4")) {
                                Message msg = chatTalkActivity.handler.obtainMessage();
                                msg.what = chatTalkActivity.HEAR;
                                msg.obj = nowviewHolder;
                                chatTalkActivity.handler.sendMessage(msg);
                            }
                            if (map.get(message.getMessageId()).equals("3")) {
                                Message msg = chatTalkActivity.handler.obtainMessage();
                                msg.what = chatTalkActivity.READED;
                                msg.obj = nowviewHolder;
                                chatTalkActivity.handler.sendMessage(msg);
                            }

                            // Holders removed here are finished; any holder still in the list is
                            // sent again in the next round.
                            urlCustomerReceiverState.remove(i);
                        }
                    }
                }

                synchronized (urlProducerReceiverState) {
                    // The thread stops only when both the producer and the consumer lists are
                    // empty.
                    if (urlProducerReceiverState.size() == 0
                            && urlCustomerReceiverState.size() == 0) {
                        stop = true;
                    }
                }
            }
        }
    }

    /**
     * onLongClick的处理事件
     *
     */
    public class messageOnLongClick implements View.OnLongClickListener {
        /**
         * 消息实体
         */
        ChatMessageItemModel message;
        /**
         * 索引
         */
        int position;
        /**
         * 要显示的名字
         */
        String[] selectContent;

        /**
         * The menu items are fixed at construction: copy and delete when the message has text,
         * otherwise delete alone. LongClickDialogListener translates the chosen index.
         */
        @SuppressWarnings("unchecked")
        public messageOnLongClick(ChatMessageItemModel message, int position) {
            this.message = message;
            this.position = position;
            if (message.getMessage() != null
                    && !"".equals(message.getMessage())) {
                selectContent = new String[]{
                        ChatListAdapter.this.mContext.getResources().getString(
                                R.string.chatReplication),
                        ChatListAdapter.this.mContext.getResources().getString(
                                R.string.commonDelete)};
            } else {
                selectContent = new String[]{ChatListAdapter.this.mContext
                        .getResources().getString(R.string.commonDelete)};
            }
        }

        @Override
        public boolean onLongClick(View v) {
            String senderName = message.getSenderName();
            // Set to true before the dialog opens. LongClickDialogListener resets it when either a
            // menu item or the cancel button is chosen.
            onLongClick = true;

            AlertDialog.Builder alert = new AlertDialog.Builder(
                    ChatListAdapter.this.mContext);
            alert.setTitle(senderName);
            // The items and the cancel button use the same listener class, told apart by the
            // clickCanel flag.
            alert.setItems(selectContent, new LongClickDialogListener(false,
                    message, position));
            alert.setNegativeButton(ChatListAdapter.this.mContext
                            .getResources().getString(R.string.commonCancel),
                    new LongClickDialogListener(true, message, position));
            alert.create();
            alert.show();
            // Returning true consumes the long press, so no ordinary click fires after it.
            return true;
        }
    }

    /**
     * onLongClick dialog的事件
     *
     *
     */
    @SuppressWarnings("unchecked")
    class LongClickDialogListener implements DialogInterface.OnClickListener {
        // 为true是取消false是选择里面的菜单
        boolean clickCanel;
        ChatMessageItemModel message;
        int position;

        public LongClickDialogListener(boolean clickCanel,
                                       ChatMessageItemModel message, int position) {
            this.clickCanel = clickCanel;
            this.message = message;
            this.position = position;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // 说明点击了选择里面的内容
            if (!clickCanel) {
                // The handler receives the message as obj, the action as arg1 (0 = copy, 1 =
                // delete) and the row position as arg2.
                Message msg = chatTalkActivity.handler.obtainMessage();
                msg.what = chatTalkActivity.SELECT_CONTENT_MENU;
                msg.obj = message;
                // 此消息有文本信息有复制菜单选项
                if (message.getMessage() != null
                        && !"".equals(message.getMessage())) {
                    // With text, the list is [copy, delete], so which already equals the action
                    // index. A delete-only list has delete at index 0, so the else branch forces
                    // arg1 to 1 to match the two-item numbering.
                    msg.arg1 = which;
                }
                // 此消息为纯语音文件只有删除选项
                else {
                    // 删除菜单选项1 在数组中
                    msg.arg1 = 1;
                }
                msg.arg2 = position;
                chatTalkActivity.handler.sendMessage(msg);
                dialog.dismiss();
                onLongClick = false;
            } else {
                // Cancel only resets the flag; nothing is sent to the handler.
                onLongClick = false;
            }
        }
    }

    /**
     * onclick的处理事件
     *
     *
     */
    public class messageImageOnclick implements View.OnClickListener {
        ChatMessageItemModel message;

        public messageImageOnclick(ChatMessageItemModel message) {
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            // When isFastDoubleClick() returns true the tap is ignored, so a quick repeat does not
            // open a second screen.
            if (!SingleClickSync.isFastDoubleClick()) {
                Intent intent = new Intent();
                // Map messages open ChatLocInfoActivity with the parsed coordinates and the
                // address text. Every other message opens ChatImageActivity with the chat partner
                // id, the group id and the image path.
                if (message.getChatLatitude() != null
                        && !"".equals(message.getChatLatitude())
                        && message.getReserve2() != null
                        && !"".equals(message.getReserve2())
                        && message.getType().equals("4")) {
                    intent.setClass(mContext, ChatLocInfoActivity.class);
                    intent.putExtra("sendLongitude",
                            Double.parseDouble(message.getReserve2()));
                    intent.putExtra("sendLatitude",
                            Double.parseDouble(message.getChatLatitude()));
                    intent.putExtra("sendAdd", message.getMessage());

                    activity.startActivityForResult(intent, Activity.RESULT_OK);
                } else {
                    intent.setClass(mContext, ChatImageActivity.class);
                    intent.putExtra("chatPersonId",
                            chatTalkActivity.getChatPersonId());
                    intent.putExtra("groupId", chatTalkActivity.getGroupId());
                    intent.putExtra("filePath", message.getImgPath());
                    mContext.startActivity(intent);
                }
            }
        }
    }

    /**
     * 播放监听器
     *
     */
    public class VoiceOnclickListener implements View.OnClickListener {
        private ViewHolder viewHolder;
        private ChatMessageItemModel messageItem;
        File tempFile;

        public VoiceOnclickListener(ViewHolder viewHolder,
                                    ChatMessageItemModel messageItem) {
            this.viewHolder = viewHolder;
            this.messageItem = messageItem;
            // The File is built once from voicePath, but its existence is checked at each click.
            // If the download finishes later, the same listener then starts playback.
            tempFile = new File(messageItem.getVoicePath());
        }

        @Override
        public void onClick(View v) {
            if (tempFile.exists()) {
                // Playback is handed to chatForAudioVoice. The unplayed marker is hidden right
                // away, and HIDE_VOICE_UNCLICK is also posted with the holder.
                chatTalkActivity.chatForAudioVoice.onPlay(messageItem, viewHolder);
                viewHolder.chatVoiceOtherUnclick.setVisibility(View.GONE);
                Message msg = chatTalkActivity.handler.obtainMessage();
                msg.what = chatTalkActivity.HIDE_VOICE_UNCLICK;
                msg.obj = viewHolder;
                chatTalkActivity.handler.sendMessage(msg);
            }
            // 语音文件不存在,仍在下载中
            else {
                // Own and received messages get the same downloading toast.
                if (!messageItem.getSender().equals(App.USER_ID)) {
                    CommToast.show(
                            mContext,
                            mContext.getResources().getString(
                                    R.string.chatVoiceDownloadingCantPlay), 1);
                } else {
                    CommToast.show(
                            mContext,
                            mContext.getResources().getString(
                                    R.string.chatVoiceDownloadingCantPlay), 1);
                }
            }
        }
    }

    /**
     * Bound to the chatState resend marker of every sent row; a tap opens the confirmation dialog.
     */
    private class SendFailImageOnclick implements View.OnClickListener {
        /**
         * holder实体
         */
        ViewHolder viewHolder;

        public SendFailImageOnclick(ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            sendAgain(viewHolder);
        }
    }

    /**
     * Confirmation dialog for resending. It keeps the holder, so onOk reads whatever message the
     * holder shows when OK is pressed.
     */
    private class ChatListAdapterCustomDialog extends PromptOkCancel {

        private ViewHolder viewHolder;

        public ChatListAdapterCustomDialog(Context mContext,
                                           ViewHolder viewHolder) {
            super(mContext);
            this.viewHolder = viewHolder;
        }

        @Override
        protected void onOk() {
            // 重新发送消息
            Message msg = chatTalkActivity.handler.obtainMessage();
            msg.what = chatTalkActivity.SEND_AGAIN;
            msg.obj = viewHolder.message;
            chatTalkActivity.handler.sendMessage(msg);
            // The resend marker is hidden at once; it reappears only if a later binding sees state
            // "5" again.
            viewHolder.chatState.setVisibility(View.GONE);
        }
    }

    /**
     * 显示具体地址点击监听器
     */
    private class MessageImageLayoutOnClickListener implements View.OnClickListener {
        private ChatMessageItemModel message;

        private MessageImageLayoutOnClickListener(ChatMessageItemModel message) {
            this.message = message;
        }

        @Override
        public void onClick(View v) {

            // Bound to the map cover views. reserve2 and chatLatitude must parse as doubles, as
            // they did when the map was drawn.
            if (!SingleClickSync.isFastDoubleClick()) {
                Intent intent = new Intent();

                intent.setClass(mContext, ChatLocInfoActivity.class);
                intent.putExtra("sendLongitude",
                        Double.parseDouble(message.getReserve2()));
                intent.putExtra("sendLatitude",
                        Double.parseDouble(message.getChatLatitude()));
                intent.putExtra("sendAdd", message.getMessage());
                activity.startActivityForResult(intent, Activity.RESULT_OK);
            }
        }
    }

    /**
     * One instance per inflated row. It holds the row's views plus the message, position and
     * downloaded bitmap of the last binding, and worker threads and handler messages carry it as
     * the row reference. Views named with Other or other belong to received rows, my/My and plain
     * names belong to sent rows, and datetime is shared.
     */
    public class ViewHolder {

        public ImageView chatUserIcon; // 个人头像

        public ImageView chatImage; // 图片消息

        public TextView datetime; // 时间

        public TextView chatUserName; // 姓名

        public TextView chatContent; // 消息内容

        public TextView chatVoiceTime; // 语音时长

        public TextView chatVoiceLong; // 语音时长背影

        public TextView chatState; // 消息被接受的状态

        public ChatMessageItemModel message; // 消息实体

        public LinearLayout linerlayoutMy; // 语音布局

        public RelativeLayout relativeLayoutMy;

        public RelativeLayout relativeLayoutOther;

        public int position; // 索引

        public ImageView chatUserIconOther; // 个人头像(反向)

        public ImageView chatImageOther; // 图片消息(反向)

        public TextView chatUserNameOther; // 姓名(反向)

        public TextView chatContentOther; // 消息内容(反向)

        public TextView chatVoiceTimeOrStateOther; // 语音时长(反向)

        public LinearLayout linerlayoutOther; // 语音布局(反向)

        public TextView chatVoiceLongOther; // 语音时长背影(反向)

        public TextView chatVoiceOtherUnclick; // 语音未读标记(反向)

        // 自己发送的地图加载WebView
        public WebView chatMyMapWebView;

        // 其他发送的地图加载WebView
        public WebView chatOtherMapWebView;

        // 自己发送的地理定位的具体地址
        public TextView chatMyLocTextView;

        // 其他发送的地理定位的具体地址
        public TextView chatOtherLocTextView;

        // 自己发送的地图截图图标的ImageView
        public ImageView myMapImageView;

        // 其他发送的地图截图图标的ImageView
        public ImageView otherMapImageView;

        // 自己发送的地图的覆盖层
        public TextView myMapTextView;

        // 其他发送的地图的覆盖层
        public TextView otherMapTextView;

        // 图片的bitmap对象
        public Bitmap bmp;

    }

    /**
     * 添加用户头像跳转到详细资料
     *
     */
    private class ChatUserSkipToContactOnClickListener implements
            View.OnClickListener {

        private String userId;

        public ChatUserSkipToContactOnClickListener(String userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            // Opens ContactDetailActivity for the tapped avatar's user with request code 1. The
            // function id and the company list index are passed as fixed values.
            if (!SingleClickSync.isFastDoubleClick()) {
                Intent intent = new Intent(activity,
                        ContactDetailActivity.class);

                String functionId = "FUNCAddress01001";

                int modelType = ContactShowList.COMPANY_INDEX;
                intent.putExtra("activityType", "ConcernListActivity");
                intent.putExtra("type", modelType);
                intent.putExtra("contactUserId", userId);
                intent.putExtra("functionId", functionId);
                intent.putExtra("chatTalk", "chatTalk");
                activity.startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * 分享地理位置
     *
     */
    protected final class LoadHtml {

        /**
         * Called from the page script with the map container's HTML; an empty string is treated as
         * a failed map load and reported with a toast.
         */
        @JavascriptInterface
        public void send(final String html) {
            if ("".equals(html)) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.chatSendLocFail),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 收到webview加载完成后的消息
     *
     */
    private class ChatWebChromeClient extends WebChromeClient {

        private WebView webView;

        private String longLan;

        private String id;

        private ChatMessageItemModel message;

        public ChatWebChromeClient(WebView webView, String longLan, String id,
                                   ChatMessageItemModel message) {
            this.webView = webView;
            this.longLan = longLan;
            this.id = id;
            this.message = message;
        }

        @Override
        public void onProgressChanged(final WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 percent the screenshot is scheduled 5000 ms later on the activity's handler,
            // so the capture happens after the page's scripts have had five seconds to draw the
            // map.
            if (newProgress == 100) {
                chatTalkActivity.handler
                        .postDelayed(new ChatDelayRunnable(webView, longLan, id,
                                message), 5000);
            }
        }
    }

    /**
     * 页面加载完成后开启图片加载
     *
     */
    private class ChatWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Pairs with the setting for API levels below 19 in the map branches: images are
            // switched on once the page has finished loading.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
        }
    }

    private void savePic(Bitmap b, String longLan, String id,
                         ChatMessageItemModel message) {
        // Writes the screenshot as PNG (the quality argument has no effect for PNG) to
        // shareLoc/map_<id>.jpg under the app folder. It then sets imgPath on the message and
        // posts UPDATE_IMG_PATH, so later bindings of the map row use that file.
        if (b != null) {
            String path = Environment.getExternalStorageDirectory()
                    + "/" + App.APP_DIR_NAME + "/"
                    + App.BASE_KEY + "/shareLoc/" + "map_"
                    + id + ".jpg";
            File dirPath = new File(Environment.getExternalStorageDirectory()
                    + "/" + App.APP_DIR_NAME + "/" + App.BASE_KEY + "/shareLoc");
            if (!dirPath.exists()) {
                dirPath.mkdirs();
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(path);
                b.compress(Bitmap.CompressFormat.PNG, 90, fos);
                try {
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // If the file cannot be opened, nothing is posted and imgPath stays unchanged, so
                // the next binding loads the WebView again.
                return;
            }

            Message msg = chatTalkActivity.handler.obtainMessage();
            msg.what = chatTalkActivity.UPDATE_IMG_PATH;
            message.setImgPath(path);
            msg.obj = message;
            chatTalkActivity.handler.sendMessage(msg);
        }
    }

    private Bitmap takeScreenShot(WebView view) {
        // Captures what the WebView currently draws through its drawing cache; the returned bitmap
        // is created before destroyDrawingCache releases the cache.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();
        Bitmap b = Bitmap.createBitmap(b1);
        view.destroyDrawingCache();
        return b;
    }

    /**
     * WebView延迟执行对象
     *
     *
     */
    private class ChatDelayRunnable implements Runnable {
        private WebView webView;

        private String longLan;

        private String id;

        private ChatMessageItemModel message;

        public ChatDelayRunnable(WebView webView, String longLan, String id,
                                 ChatMessageItemModel message) {
            this.webView = webView;
            this.longLan = longLan;
            this.id = id;
            this.message = message;
        }

        @Override
        public void run() {
            // Runs on the activity's handler five seconds after the page reached 100 percent, and
            // saves whatever the WebView shows at that moment.
            Bitmap bitMap = takeScreenShot(webView);
            // 调用savePic将生成的Bitmap对象保存
            savePic(bitMap, longLan, id, message);
        }
    }

    /**
     * 退出的时候销毁webView
     */
    public void clearWebView() {
        // Destroys both WebViews of every holder ever created. A WebView must not be used after
        // destroy(), so this belongs only where the list is going away for good.
        for (ViewHolder viewHolder : holderList) {
            if (viewHolder.chatOtherMapWebView != null) {
                viewHolder.chatOtherMapWebView.removeAllViews();
                viewHolder.chatOtherMapWebView.destroy();
            }
            if (viewHolder.chatMyMapWebView != null) {
                viewHolder.chatMyMapWebView.removeAllViews();
                viewHolder.chatMyMapWebView.destroy();
            }
        }
    }
}
