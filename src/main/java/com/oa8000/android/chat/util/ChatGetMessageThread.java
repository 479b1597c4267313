package com.oa8000.android.chat.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import com.oa8000.android.App;
import com.oa8000.android.chat.activity.ChatMainActivity;
import com.oa8000.android.chat.interfacee.ChatRecieveMsgInterface;
import com.oa8000.android.chat.model.ChatMessageItemModel;
import com.oa8000.android.chat.model.ChatNewItemModel;
import com.oa8000.android.util.Base64;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取推送消息的后台线程类
 */
public class ChatGetMessageThread {
    // 默认显示的内容 [图片] 和 [音频]
    private static final String DEFAULT_IMG_CONTENT = "[图片]";
    private static final String DEFAULT_VOICE_CONTENT = "[音频]";

    private int Notification_ID_BASE = 110;
    // 上下文
    private Context mContext;
    // 消息线程
    private GetMessageThread recieveThread;
    // 线程是否运行
    private boolean isGetMessage = false;

    // 接收 Handler.ChatRecieveMsgInterface
    private HashMap<String, ChatRecieveMsgInterface> registers = new HashMap<String, ChatRecieveMsgInterface>();

    private MessageDB mDB = null;
    private String chatGroupId = "";
    private String chatPersonId = "";

    // 创建时间的日期格式
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    // ChatNew ID
    private String mainId = "MainUncheckNumber";

    //从服务器返回的聊天信息ID列表, 用"__"连接
    private String receivedIdList ="";
    //发送人ID列表, 用"_"连接
    private String senderIdList ="";

    /**
     * 消息获取线程
     *
     */
    class GetMessageThread extends Thread {
        public boolean isRunning = true;

        @Override
        public void run() {
            while (isRunning) {
                try {
                    // 连续多次取不到数据后加大轮询间隔
                    if (count <= 9){
                        // The poll interval is 500 ms until count passes 9, then 60 s. count rises
                        // only on a null response and is reset only when a non-empty batch reaches
                        // setMessageData, so after ten null replies it stays at 60 s until data
                        // arrives again.
                        sleep(500);
                    }else{
                        sleep(60000);
                    }

                    // The flag is read again here, so a pause during the sleep skips the request
                    // for this pass.
                    getMessageFromService(isRunning);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    private GetMessageThread buildThread() {
        recieveThread = new GetMessageThread();
        return recieveThread;
    }
    public void setMessageDb(MessageDB db) {
        mDB = db;
    }
    public void setContext(Context context) {
        mContext = context;
    }
    /**
     * 开启线程
     */
    public void start() {
        // Only the first start() launches a thread. isGetMessage stays true until stop(), and no
        // thread starts while App.isKickOff is set.
        if (!isGetMessage && !App.isKickOff) {
            isGetMessage = true;
            System.out.println("开启？。。");
            doStart();
        }
    }

    /**
     * 向自己的注册列表中, 追加 ChatRecieveMsgInterface对象
     *
     * @param key
     * @param obj
     */
    public synchronized void registerObj(String key, ChatRecieveMsgInterface obj) {
        System.out.println("chatMain registerObj : " + obj);
        System.out.println("chatMain key : " + registers.get(key));
        // The first object registered under a key wins. A later one with the same key is ignored
        // until remove(key).
        if (obj != null && registers.get(key) == null) {
            registers.put(key, obj);
        }
    }

    /**
     * 在 注册列表中 移除key值相关的 Interface对象
     *
     * @param key
     */
    public synchronized void remove(String key) {
        System.out.println("chatMain registerObj remove! " + key);
        if (key != null && registers.get(key) != null) {
            registers.remove(key);
        }
    }

    /**
     * 重启线程
     */
    public void restart() {
        // This only takes effect after pause(): the thread flag is cleared but isGetMessage is
        // still true. After stop() it does nothing.
        if (recieveThread != null && !recieveThread.isRunning && isGetMessage
                && !App.isKickOff) {
            doStart();
        }
    }

    /**
     * 线程启动
     */
    private void doStart() {
        recieveThread = buildThread();
        recieveThread.start();
    }

    /**
     * 暂停
     */
    public void pause() {
        // pause keeps isGetMessage true so restart() can resume. stop clears it so only start()
        // can.
        if (recieveThread != null && recieveThread.isRunning && isGetMessage) {
            recieveThread.isRunning = false;
            doStop();
        }
    }

    /**
     * 停止
     */
    public void stop() {
        System.out.println("停止了。。。。。");
        if (recieveThread != null && recieveThread.isRunning && isGetMessage) {
            isGetMessage = false;
            doStop();
        }
        isGetMessage = false;
    }

    /**
     * 停止线程
     */
    private void doStop() {
        // The loop ends after its current sleep and request finish. It is not interrupted.
        recieveThread.isRunning = false;
        // The logout request runs on its own thread so the caller's thread makes no network call.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 服务器请求
                noticeServiceLogout("kickChat");
            }
        }).start();
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    public void setChatPersonId(String chatPersonId) {
        this.chatPersonId = chatPersonId;
    }

    /**
     * 获取消息记录放入 Sqlite中
     *
     * @param jsonResult
     */
    private void setMessageData(JSONArray jsonResult, boolean isGroup) {
    		// This resets the polling back-off field. The local count below shadows it within this
    		// method.
    		count = 0;
        	String receivedIdListTemp ="";
        	String senderIdListTemp ="";
            try {
                ChatMessageItemModel msg = null;

                int count = jsonResult.length();

                for (int i = 0; i < count; i++) {
                    JSONObject jFamily = jsonResult.getJSONObject(i);
                    msg = new ChatMessageItemModel();

                    Date date = new Date();

                    // 消息类型
                    String type = Util.getJasonValue(jFamily, "type", "");

                    String chatMessage = Util.getJasonValue(jFamily, "content", "");
                    if (chatMessage != null && !chatMessage.equals("")) {
                        chatMessage = new String(Base64.decode(chatMessage));
                    }

                    // 发送人
                    String chatSender = Util.getJasonValue(jFamily, "sender", "");
                    // 所有发送人用"_"连接
                    if ("".equals(senderIdListTemp)){
                    	// Sender ids are joined with "_", e.g. "a" then "b" gives "a_b". Every row
                    	// is added, including rows already stored.
                    	senderIdListTemp = chatSender;
                    }else{
                    	senderIdListTemp +="_" +chatSender;
                    }

                    // 发送人姓名
                    String chatSenderName = Util.getJasonValue(jFamily, "senderName", "");

                    // 图片 下载路径
                    String imgDownLoadPath = Util.getJasonValue(jFamily, "imageDownloadPath", "");

                    // 声音 下载路径
                    String voiceDownLoadPath = Util.getJasonValue(jFamily, "voiceDownloadPath", "");

                    // 文件 下载路径
                    String fileDownLoadPath = Util.getJasonValue(jFamily, "fileDownloadPath", "");

                    // 文件 下载路径 如果是文件 用Base64 解码
                    if (fileDownLoadPath != null && !fileDownLoadPath.equals("")) {
                        // A file row's text is replaced by a notice plus BASE_DOMAIN and the
                        // decoded path.
                        fileDownLoadPath = new String(Base64.decode(fileDownLoadPath));
                        chatMessage = "从OA助手发来的文件：" + App.BASE_DOMAIN + fileDownLoadPath;
                    }
                    // 发送时间
                    String chatTime = Util.getJasonValue(jFamily, "sendTime", "");

                    // 声音 长度
                    String chatVoiceLength = Util.getJasonValue(jFamily, "voiceLength", "");

                    // ID
                    String chatClientId = Util.getJasonValue(jFamily, "clientId", "");
                    // 所有消息ID用"__"连接
                    if ("".equals(receivedIdListTemp)){
                    	// Client ids are joined with "__", e.g. "7" then "8" gives "7__8". The
                    	// result is sent back as receivedIdList on the next poll.
                    	receivedIdListTemp  = chatClientId;
                    }else{
                    	receivedIdListTemp  += "__" +chatClientId;
                    }
                    // 聊天群组ID
                    String chatGroupId = Util.getJasonValue(jFamily, "groupId", "");

                    //群组名称
                    String groupName = Util.getJasonValue(jFamily, "groupName","");
                    // 图片/声音的存放目录ID
                    String messageId = "";

                    // 单人聊天使用发送人ID, 群聊使用群组ID
                    if (chatGroupId == null || "".equals(chatGroupId)) {
                        messageId = chatSender;
                    } else {
                        messageId = chatGroupId;
                    }

                    // 根据CleintId ,如果数据库不存在改记录才保存
                    boolean flg = mDB.hasChatMessage(chatClientId);
                    if (!flg) {
                        // 消息ID
                        msg.setMessageId(MessageDB.gainedNo());
                        // 文字消息
                        msg.setType("0");

                        // 有图片下载路径
                        if (!"".equals(imgDownLoadPath)) {
                            msg.setDownLoadPath(imgDownLoadPath);
                            msg.setFinishDownLoad(false);

                            // This needs a "." after the last "/". For example, "/f/123.jpg" gives
                            // "/123" and then "<dir>/123.jpg".
                            String addition = imgDownLoadPath.substring(imgDownLoadPath.lastIndexOf("/"),
                                    imgDownLoadPath.indexOf("."));
                            msg.setImgPath(ChatUtil.getImageOrVoicPath(messageId) + addition + ".jpg");
                            // 图片消息
                            msg.setType("1");
                        }

                        // 有声音下载路径
                        if (!"".equals(voiceDownLoadPath)) {
                            // When both paths are present, the voice path and type "2" override
                            // the image ones.
                            msg.setDownLoadPath(voiceDownLoadPath);
                            msg.setFinishDownLoad(false);

                            String addition = voiceDownLoadPath.substring(voiceDownLoadPath.lastIndexOf("/"),
                                    voiceDownLoadPath.indexOf("."));
                            msg.setVoicePath(ChatUtil.getImageOrVoicPath(messageId) + addition + ".amr");
                            msg.setVoiceLength(chatVoiceLength);
                            // 语音消息
                            msg.setType("2");
                        }
                        //如果该消息为坐标消息
                        if (type.equals("4")) {
                            //设置解析消息
                            chatMessage = Util.decodeBase64String(Util.getJasonValue(jFamily, "location", ""));
                            //设置经纬度
                            String longAndLan = Util.getJasonValue(jFamily, "longAndLan", "");
                            //对经纬度的string进行解析
                            String[] longAndLans = longAndLan.split(";");
                            //如果经纬度解析数组不为空并且经纬度解析数组长度符合标准
                            if(longAndLans != null && longAndLans.length == 2){
                                //将经纬度取出放入的设置的实体类中
                                msg.setReserve2(longAndLans[0]);	//经度
                                msg.setChatLatitude(longAndLans[1]);	//纬度
                            }
                            // A location row keeps the server's type "4" and overrides any image
                            // or voice type set above.
                            msg.setType(type);

                        }
                        // 对接Sqlite ,将服务器中发来的消息，填充进 MessageModel
                        msg.setClientId(chatClientId);
                        msg.setSender(chatSender);
                        msg.setReceiver(App.USER_ID);
                        msg.setGroupId(chatGroupId);
                        msg.setReserve1(groupName);
                        msg.setReadState("0");
                        msg.setSenderName(chatSenderName);
                        msg.setMessage(chatMessage);
                        msg.setReceiverName(App.USER_NAME);

                        msg.setChatTime(chatTime);

                        // 生成日期
                        long currentRec = date.getTime();
                        date = new Date(currentRec);
                        msg.setCreateTime(df.format(date));

                        // type： 0 单人 1：群
                        int typeFlg = "".equals(chatGroupId) ? 0 : 1;
                        // key: USER_ID : targetID : typeFlg : groupName
                        String key = typeFlg == 0 ?
                                App.USER_ID + ":" + chatSender + ":" + typeFlg
                                :App.USER_ID + ":" + chatGroupId + ":" + typeFlg +":"+groupName;
                        // 从chatChatMap中取出获取该发送者的记录
                        List<ChatMessageItemModel> chatMessageList = null;
                        if (chatChatMap.get(key) != null) {
                            chatMessageList = chatChatMap.get(key);
                        } else {
                            chatMessageList = new ArrayList<ChatMessageItemModel>();
                            chatChatMap.put(key, chatMessageList);
                        }
                        // 将消息体追加入List
                        chatMessageList.add(msg);
                        // 将消息记录保存入数据库
                        if(type.equals("4")){
                            // Location messages are stored through saveMsgForMap, everything else
                            // through saveMsg.
                            mDB.saveMsgForMap(msg);
                        }else{
                            mDB.saveMsg(msg);
                        }

                        // 如果是群组消息 则该变量为true
                        isGroup = chatGroupId != null && !"".equals(chatGroupId) ? true : false;


                    }
                }

                // 设置了声音 并且 声音设置项 为true  声音提示
                if (App.isChatPushBeep){
                    // 群组消息　并且该群消息提示项设置为true
                    if (!isGroup || (isGroup && App.isChatPushGroupBeep)){
                        // This runs once per batch, whether or not any row was new. It uses msg
                        // from the last row. chat_new plays when that row belongs to the open
                        // group or the open single chat, chat_new_unchecked otherwise.
                        if (!"".equals(chatGroupId) && chatGroupId.equals(msg.getGroupId())) {
                            if ("".equals(chatPersonId) || !chatPersonId.equals(msg.getSender())) {
                                checkNotify();
                            } else {
                                uncheckNotify();
                            }
                        } else if (!"".equals(chatPersonId) && chatPersonId.equals(msg.getSender())
                                && "".equals(msg.getGroupId())) {
                            checkNotify();
                        } else {
                            uncheckNotify();
                        }
                    }

                }

                // The id lists are replaced only after the whole batch parses. On a JSON or IO
                // error the previous lists are kept.
                receivedIdList = receivedIdListTemp;
                senderIdList = senderIdListTemp;
            } catch (JSONException e) {
                e.printStackTrace();
                // 取数据失败
            } catch (IOException e) {
                e.printStackTrace();
                // 取数据失败
            }
    }

    private ChatMessageBackgroundThreadInterface myInterface;

    /**
     * 在Activity中注册.
     *
     * @param chatMessageBackgroundThreadInterface
     */
    public void setChatMessageBackgroundThreadInterface(ChatMessageBackgroundThreadInterface chatMessageBackgroundThreadInterface) {
        myInterface = chatMessageBackgroundThreadInterface;
    }

    /**
     * 在后台线程执行完毕后可执行的回调方法.
     */
    public interface ChatMessageBackgroundThreadInterface {
        public void executeChangeMainUncheckNum(int uncheckNum);
    }

    public int count = 0;
    /**
     * 获取批量发回的Message数据，并且从服务端拿回消息.
     *
     * @param isRunning
     */
    public void getMessageFromService(boolean isRunning) {
        try {
            // Each poll opens a new connection.
            URL inwardURL = new URL(App.BASE_DOMAIN + "/OAapp/HtClientServlet2");
            HttpConnect httpHelper = new HttpConnect(inwardURL, "POST", "UTF-8");
            httpHelper.setChatGetMessageThread(this);

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("command", "getChat");
            params.put("sender", ";;");
            params.put("receiver", App.USER_ID);
            params.put("groupId", "");
            params.put("receivedIdList", receivedIdList);
            params.put("senderIdList", senderIdList);
            if (App.DEVICE_ID == null) {
                // A null device id is sent as "".
                App.DEVICE_ID = "";
            }
            // 设备ID
            params.put("macAddr", App.DEVICE_ID);

            if (isRunning) {
                httpHelper.request(params);

                // When the service is not found, nothing below runs: count, the id lists and the
                // maps all stay as they are.
                if (!httpHelper.checkServiceNotFoundError()) {
                    // 获得响应
                    JSONArray jsonResult = null;
                    try {
                        jsonResult = httpHelper.responseByArray();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The connection is closed whether or not the body parsed.
                        httpHelper.closeConnection();
                    }
                    // Only a null result counts as a miss. An empty array leaves count unchanged.
                    if (jsonResult == null) {
                    	count ++;
                    }

                    if (jsonResult != null && jsonResult.length() > 0) {
                    	// 数据
                        boolean isGroup = false;

                        setMessageData(jsonResult, isGroup);
                    }else{
                    	// After an empty or failed read, the next poll sends empty id lists.
                    	receivedIdList = "";
                    	senderIdList = "";
                    }


                    /**
                     * 修改主页面未读消息数
                     */
                    int changeNum = 0;
                    // This runs even when nothing arrived. With an empty chatChatMap it returns 0.
                    changeNum = setChatNewData(changeNum);

                    /**
                     * 修改主页面的未读消息数.
                     */
                    if (myInterface != null) {
                        // The value is 0 whenever a receiver is registered or nothing new arrived.
                        myInterface.executeChangeMainUncheckNum(changeNum);
                    }

                    // 发送到Handler Objects
                    sendMessageForChatObject();
                    // The maps are cleared only after dispatch. sendMessageForChatObject put
                    // copies of these maps in the bundle, so clearing them here leaves the
                    // bundle's maps intact.
                    chatChatMap.clear();
                    chatNewMap.clear();
                } else {
                    httpHelper.closeConnection();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private HashMap<String, ChatNewItemModel> chatNewMap = new HashMap<String, ChatNewItemModel>();
    // 返回的消息列表数据存于此集合
    private HashMap<String, List<ChatMessageItemModel>> chatChatMap = new HashMap<String, List<ChatMessageItemModel>>();

    /**
     * 修改主页面的未读消息数.
     * @param changeNum
     * @return  未读消息总数.
     */
    private int setChatNewData(int changeNum) {
        // 读取当前SQLite数据库中，存在的聊天信息
        chatNewMap = (HashMap<String, ChatNewItemModel>) mDB.getChatNewMap(App.USER_ID, "");

        // 该集合的KeySet
        Set<String> keySet = chatChatMap.keySet();

        // 遍历得到每个消息
        Iterator<String> keyIterator = keySet.iterator();
        // 返回的主页面唯一标识位的 未读消息总数
        int totalNum = 0;

        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            List<ChatMessageItemModel> models = chatChatMap.get(key);
            String[] forKey = key.split(":");
            // This is the last row in server order for this conversation. It supplies the preview
            // text and times.
            ChatMessageItemModel itemModel = models.get(models.size() - 1); // 获得收到的最后一条消息

            // 如果chatNewMap中已经存在该key
            // 修改chatNewMap信息
            if (chatNewMap.containsKey(key)) {

                ChatNewItemModel updateChatItem = chatNewMap.get(key); // 更新TChatNew的Map表
                // 未读消息累加
                int uncheckNum = Integer.parseInt(updateChatItem.getUncheckNum()) + models.size();

                // The total counts every new message, including those of the open conversation.
                totalNum += models.size();

                System.out.println("循环线程单人ID。。。'" + chatPersonId);
                System.out.println("循环线程群ID。。。'" + chatGroupId);

                // The open conversation's unread count is reset to 0. If a single chat and a group
                // are both open, only the single chat resets and the group keeps accumulating.
                if (chatPersonId.equals(forKey[1]) && !"".equals(chatPersonId)
                        || chatGroupId.equals(forKey[1]) && !"".equals(chatGroupId)) {
                    // 在同时进入单人聊天界面 和 群组界面 的情况下  人群都不为空的情况下
                    if (!"".equals(chatPersonId) && !"".equals(chatGroupId) && chatPersonId.equals(forKey[1])){
                        updateChatItem.setUncheckNum("0");
                    }else if (!"".equals(chatPersonId) && !"".equals(chatGroupId) && chatGroupId.equals(forKey[1])){
                        updateChatItem.setUncheckNum(uncheckNum + "");
                    }else{
                        updateChatItem.setUncheckNum("0");
                    }
                } else {
                    updateChatItem.setUncheckNum(uncheckNum + "");
                }

                updateChatItem.setUserId(forKey[0]);

                // 如果不是群聊天
                if ("0".equals(forKey[2])) {
                    // For single chats the key part is the sender. For groups the sender comes
                    // from the last message and the key holds the group id and name.
                    updateChatItem.setSenderId(forKey[1]);
                    updateChatItem.setSenderName(itemModel.getSenderName());
                } else { // 群聊天设置群ID 和 群名称
                    updateChatItem.setSenderId(itemModel.getSender());
                    updateChatItem.setSenderName(itemModel.getSenderName());
                    updateChatItem.setGroupId(forKey[1]);
                    updateChatItem.setGroupName(forKey[3]);
                }

                // 设置消息文本
                if(itemModel.getChatLatitude() != null && !"".equals(itemModel.getChatLatitude())
                        && itemModel.getReserve2() != null &&!"".equals(itemModel.getReserve2()) &&
                        itemModel.getType().equals("4")){
                    // The preview priority is location, then image, then voice, then plain text.
                    updateChatItem.setContent("[" + mContext.getResources().getString(R.string.chatLocation) + "]");
                } else if (itemModel.getImgPath() != null && !"".equals(itemModel.getImgPath())) { // 如果是图片 替换默认[图片]
                    updateChatItem.setContent("[" + mContext.getResources().getString(R.string.chatSelectPhoto) + "]");
                } else if (itemModel.getVoicePath() != null && !"".equals(itemModel.getVoicePath())) { // 如果是声音 替换默认[音频]
                    updateChatItem.setContent("[" + mContext.getResources().getString(R.string.chatAudio) + "]");
                } else {
                    updateChatItem.setContent(itemModel.getMessage());
                }

                updateChatItem.setSendTime(itemModel.getChatTime());
                updateChatItem.setCreateTime(itemModel.getCreateTime());
                // UpdateTime
                updateChatItem.setUpdateTime(itemModel.getCreateTime());

                // 更新相对应的Map表
                mDB.updateChatNew(updateChatItem);

            } else {
                // 如果chatNewMap中不存在该key，
                // 需要加入记录.
                ChatNewItemModel addNewItem = new ChatNewItemModel(); // TChatNew的Map表
                // key :USER_ID + perId
                addNewItem.setId(forKey[0] + forKey[1]);
                // isGroup
                addNewItem.setTypeFlg(forKey[2]);

                // 新数量
                totalNum += models.size();
                addNewItem.setUncheckNum(models.size() + ""); // 设置未读消息数量

                addNewItem.setUserId(forKey[0]);

                if ("0".equals(forKey[2])) { // 如果不是群聊天
                    addNewItem.setSenderId(forKey[1]);
                    addNewItem.setSenderName(itemModel.getSenderName());
                } else { // 群聊天设置群ID 和 群名称
                    addNewItem.setSenderId(itemModel.getSender());
                    addNewItem.setSenderName(itemModel.getSenderName());
                    addNewItem.setGroupId(forKey[1]);
                    addNewItem.setGroupName(forKey[3]);
                }

                // 设置消息文本
                if(itemModel.getChatLatitude() != null && !"".equals(itemModel.getChatLatitude())
                        && itemModel.getReserve2() != null &&!"".equals(itemModel.getReserve2()) &&
                        itemModel.getType().equals("4")){
                    addNewItem.setContent("[" + mContext.getResources().getString(R.string.chatLocation) + "]");
                } else if (itemModel.getImgPath() != null && !"".equals(itemModel.getImgPath())) { // 如果是图片 替换默认[图片]
                    addNewItem.setContent("[" + mContext.getResources().getString(R.string.chatSelectPhoto) + "]");
                } else if (itemModel.getVoicePath() != null && !"".equals(itemModel.getVoicePath())) { // 如果是声音 替换默认[音频]
                    addNewItem.setContent("[" + mContext.getResources().getString(R.string.chatAudio) + "]");
                } else {
                    addNewItem.setContent(itemModel.getMessage());
                }

                addNewItem.setSendTime(itemModel.getChatTime());
                addNewItem.setCreateTime(itemModel.getCreateTime());
                // UpdateTime
                addNewItem.setUpdateTime(itemModel.getCreateTime());

                //后台handler发送至相应的Acitity页面的handler用.
                mDB.saveChatNew(addNewItem);
                // The new row is added so the bundle sent to receivers includes it.
                chatNewMap.put(key, addNewItem);
            }

            //没有注册任何handler时 累加主页面未读消息数
            if (registers != null && registers.size() == 0){
                ChatNewItemModel item = mDB.getMainUncheckChatNewById(mainId);
                if (item != null) {
                    int uncheckNum = Integer.parseInt(item.getUncheckNum()) + models.size();
                    changeNum = uncheckNum;
                    item.setUncheckNum(uncheckNum + "");
                    mDB.updateChatNew(item);
                } else {
                    item = new ChatNewItemModel();
                    item.setId(mainId);
                    item.setUncheckNum(models.size() + ""); // 新的则赋值
                    changeNum = models.size();
                    mDB.saveChatNew(item);
                }
            };
        }

        return changeNum;
    }

    /**
     * 声音提示.
     */
    private void uncheckNotify() {
        Notification bNF = new Notification();
        bNF.sound = Uri.parse("android.resource://" + mContext.getPackageName()
                + "/" + R.raw.chat_new_unchecked);
        NotificationManager notificationManager = (NotificationManager) mContext
                .getSystemService(mContext.NOTIFICATION_SERVICE);
        // Both sounds use Notification_ID_BASE, so each notification replaces the previous one.
        notificationManager.notify(Notification_ID_BASE, bNF);
    }

    /**
     * 发送消息至聊天
     */
    private void sendMessageForChatObject() {
        // One Message with a bundle of map copies is shared by every receiver. Receivers are
        // called on the polling thread.
        Message msg = Message.obtain();
        msg.what = 0;

        Bundle b = new Bundle();
        HashMap<String, ChatNewItemModel> chatNewCopy = new HashMap<String, ChatNewItemModel>(
                chatNewMap);
        HashMap<String, List<ChatMessageItemModel>> chatChatCopy = new HashMap<String, List<ChatMessageItemModel>>(
                chatChatMap);

        // 传入整个集合
        b.putSerializable("chatChat", chatChatCopy);
        b.putSerializable("chatNew", chatNewCopy);
        msg.setData(b);

        Iterator<Map.Entry<String, ChatRecieveMsgInterface>> iter;
        synchronized (this) {
            iter = new HashMap<String, ChatRecieveMsgInterface>(registers)
                    .entrySet().iterator();
        }
        while (iter.hasNext()) {
            Map.Entry<String, ChatRecieveMsgInterface> entry = iter.next();
            System.out.println("ChatRecieveMsgInterface getValue ; "
                    + entry.getValue());
            entry.getValue().handlerRecieveMsg(msg);
        }
    }

    /**
     * 消息提示.
     */
    private void checkNotify() {
        Notification bNF = new Notification();
        bNF.sound = Uri.parse("android.resource://" + mContext.getPackageName()
                + "/" + R.raw.chat_new);
        NotificationManager notificationManager = (NotificationManager) mContext
                .getSystemService(mContext.NOTIFICATION_SERVICE);
        notificationManager.notify(Notification_ID_BASE, bNF);
    }

    /**
     * service用 注销应用后 系统告知服务器 (targetId = ;;)
     *
     */
    public void noticeServiceLogout(String commandMethod){
        HttpConnect httpHelper = null;

        try {
            // 通知服务器该用户退出
            URL inwardURL = new URL(App.BASE_DOMAIN + "/OAapp/HtClientServlet5");
            httpHelper = new HttpConnect(inwardURL, "POST", "UTF-8");

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sender", ";;");
            params.put("receiver", App.USER_ID);
            params.put("groupId", "");
            params.put("command", commandMethod);

            System.out.println("踢出方法与状态。。。");
            httpHelper.request(params);
            System.out.println("this is request 7。。");
            JSONObject job = httpHelper.responseByObject();
            System.out.println("job。。。" + job);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection is closed even when the request or response fails.
            httpHelper.closeConnection();
        }

    }

    /**
     * 用于其他页面中（非注册的全局页面）获取到当前注册过的页面的实例对象.
     * @param key
     * @return ChatMainActivity实例对象.
     */
    public synchronized ChatMainActivity getChatMainListFragment(String key) {
        ChatMainActivity chatMainListFragment = null;
        if (registers != null && registers.containsKey(key)) {
            // Whatever is registered under this key must be a ChatMainActivity, or the cast
            // throws.
            chatMainListFragment = (ChatMainActivity) registers.get(key);
        }
        return chatMainListFragment;
    }
}
