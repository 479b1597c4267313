/*
 * Wraps MessageService calls for the message module. Most public methods send one request, then
 * turn the JSON reply into MsgInfoModel, TraceFreeStepModel, TraceResultModel, plain maps or a
 * "success" string. The reply's "info" field holds either nested JSON text or an object. List,
 * detail, reader and reply calls build display models and add department and avatar data from
 * BaseManager's contact lookup. The trace methods move a workflow message on to its next step, and
 * two private parsers share the reply layout of KEY, nextStepList, USERS and roleList. getMsgList
 * sets the page count and sysPermission, and getMsgRankByUserDefined sets sendFlg and receiveFlg,
 * so their getters reflect only the latest such call.
 */
package com.oa8000.android.message.manager;

import android.content.Context;

import com.oa8000.android.App;
import com.oa8000.android.common.manager.BaseManager;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.exception.OaSocketTimeoutException;
import com.oa8000.android.message.model.MessageItemModel;
import com.oa8000.android.message.model.MsgInfoModel;
import com.oa8000.android.message.model.MsgReadRecordModel;
import com.oa8000.android.message.service.MessageService;
import com.oa8000.android.trace.model.TraceFreeStepModel;
import com.oa8000.android.trace.model.TraceModel;
import com.oa8000.android.trace.model.TraceResultModel;
import com.oa8000.android.trace.model.TraceStepModel;
import com.oa8000.android.trace.model.TraceUserRoleModel;
import com.oa8000.android.util.OaBaseTools;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one MessageService for its whole life. Callers that can reach the traceHasFinished
 * resource text must use the Context constructor, because those paths call getResources on the
 * inherited mContext.
 */
public class MessageManager extends BaseManager {
    /**
     * 消息服务类
     */
    private MessageService messageService;

    /**
     * Holds the nodelsys value from the last getMsgList reply. It starts empty, so isSysDelete
     * reports true before any list has been loaded.
     */
    private String sysPermission = "";

    /**
     * Creates the service here, and no other method assigns it, so the messageService null checks
     * in the other methods pass for every instance built through these constructors.
     */
    public MessageManager() {
        // 构造函数中进行初始化
        if (messageService == null) {
            messageService = new MessageService();
        }
    }

    /**
     * Chains to the no-arg constructor first so the service exists, then keeps the Context that
     * the trace-result parsers use for resource strings.
     */
    public MessageManager(Context mContext) {
        this();
        this.mContext = mContext;
    }

    /**
     * Gives true for an empty value (no list loaded yet) or for "0", the default getMsgList stores
     * when nodelsys is absent. Any other text, such as "1", gives false.
     */
    public boolean isSysDelete() {
        return "".equals(sysPermission) || "0".equals(sysPermission);
    }

    /**
     * 得到消息列表 取得消息列表
     *
     * @return 取得消息列表
     */
    public List<MsgInfoModel> getMsgList(String msgType, String msgCategoryType, String pageNum, String searchModel, String orderName, String orderType, String otherData) {
        // The result is never null: a missing service or reply gives an empty list, and a
        // JSONException partway through keeps the items already added.
        List<MsgInfoModel> infoModelList = new ArrayList<MsgInfoModel>();

        if (messageService != null) {
            // The reply's info must be JSON text holding pageCount, nodelsys and a PageList array.
            JSONObject result = messageService.getMsgList(msgType, msgCategoryType, pageNum, searchModel, orderName, orderType, "");

            if (result != null) {
                String infoString = Util.getJasonValue(result, "info", "");
                System.out.println("infoString============" + infoString);
                JSONObject detailInfo;
                try {
                    detailInfo = new JSONObject(infoString);
                    // pageCount defaults to "0". A non-numeric value makes parseInt throw
                    // NumberFormatException, which the JSONException catch does not handle, so it
                    // reaches the caller.
                    String pageCount = Util.getJasonValue(detailInfo, "pageCount", "0");
                    sysPermission = Util.getJasonValue(detailInfo, "nodelsys", "0");
                    this.listPageCount = Integer.parseInt(pageCount);

                    // getJSONArray throws JSONException when PageList is missing, which ends
                    // parsing with the empty list.
                    JSONArray ary = detailInfo.getJSONArray("PageList");
                    int count = ary.length();

                    for (int i = 0; i < count; i++) {
                        // Each element is parsed again from its text, so every element must be a
                        // JSON object.
                        JSONObject msgJson = new JSONObject(ary.get(i).toString());
                        MsgInfoModel info = new MsgInfoModel();
                        info.setId(Util.getJasonValue(msgJson, "MsgId", ""));
                        info.setTitle(Util.getJasonValue(msgJson, "MsgTitle", ""));
                        info.setStatus(Util.getJasonValue(msgJson, "MsgId", ""));
                        String sendDateTime = Util.getJasonValue(msgJson,
                            "Senddatetime", "");
                        // Senddatetime is split on spaces. "date time" fills both the date and the
                        // hour, while a value with no space becomes the date alone and leaves the
                        // hour unset.
                        String[] currentDate = sendDateTime.split(" ");

                        info.setDate(currentDate[0]);
                        if (currentDate.length >= 2) {
                            info.setSendTimeHour(currentDate[1]);
                        }
                        info.setLinkId(Util.getJasonValue(msgJson, "linkId", ""));
                        info.setLinkType(Util.getJasonValue(msgJson, "linkType", ""));
                        info.setSender(Util.getJasonValue(msgJson, "SenderName", ""));
                        info.setReceiver(Util.getJasonValue(msgJson, "ReceiverName", ""));
                        info.setSenderId(Util.getJasonValue(msgJson, "Sender", ""));
                        // MsgType defaults to "1". A non-numeric value throws
                        // NumberFormatException out of the method.
                        info.setType(Integer.valueOf(Util.getJasonValue(msgJson, "MsgType", "1")));
                        info.setContent(Util.getJasonValue(msgJson, "MsgId", ""));
                        Util.getJasonValue(msgJson, "AttachmenList", "");
                        String attachmentFlg = Util.getJasonValue(msgJson, "attachmentFlg", "false");
                        // Only the exact lowercase text "true" sets the attachment flag, so "TRUE"
                        // or "1" give false. readFlg, traceFlag and hasPhoneForm below follow the
                        // same rule.
                        info.setHasAttach("true".equals(attachmentFlg));
                        info.setIsConcernFlg(Util.getJasonValue(msgJson, "concernFlg", ""));
                        info.setIsStarFlg(Util.getJasonValue(msgJson, "starFlg", ""));

                        String systeMsgMark = Util.getJasonValue(msgJson, "SystemMsgMark", "");
                        // SystemMsgMark marks a system sender with "1", unlike the "true" text
                        // used by the other flags.
                        info.setSystemSend("1".equals(systeMsgMark));

                        String readFlgStr = Util.getJasonValue(msgJson, "readFlg", "");
                        info.setReadFlag("true".equals(readFlgStr));

                        // traceMark is kept as a number. A missing value gives 0, and non-numeric
                        // text throws NumberFormatException to the caller.
                        int traceMark = Integer.parseInt(Util.getJasonValue(msgJson, "traceMark", "0"));
                        info.setTraceMark(traceMark);

                        boolean traceFlag = "true".equals(Util.getJasonValue(msgJson, "traceFlag", ""));
                        info.setCooperateFlg(traceFlag);

                        info.setHasPhoneFormFlg("true".equals(Util.getJasonValue(msgJson, "hasPhoneForm", "")));

                        // Department and avatar are looked up per item by sender ID through
                        // BaseManager, so a page of n messages makes n lookups.
                        Map<String, String> contactMap = super.exeGetContactInfo(info.getSenderId());
                        info.setSenderDept(contactMap.get("dept"));
                        info.setHeadPortraitUrl(contactMap.get("imagePath"));

                        infoModelList.add(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return infoModelList;
    }

    /**
     * Page count from the last getMsgList that got past parseInt. A later call that fails before
     * that point leaves the earlier value.
     */
    private int listPageCount;

    public int getListPageCount() {
        return listPageCount;
    }

    /**
     * 得到消息列表根据ID
     *
     * @param msgId 消息ID
     * @return 消息列表数据
     */
    public MsgInfoModel getMsgInfo(String msgId, String link, Integer senderFlg, String otherData) {
        // Returns null unless the reply's type is "1". With type "1" a model is always returned:
        // an empty info leaves it blank, and a JSONException leaves it filled only up to the
        // failing field.
        MsgInfoModel msgInfoModel = null;

        if (messageService != null) {
            // senderFlg is an Integer in this overload, while the other getMsgInfo overloads take
            // a boolean or a String.
            JSONObject result = messageService.getMsgInfo(msgId, link, senderFlg, "");
            String type = Util.getJasonValue(result, "type", "");
            if (type.equals("1")) {
                msgInfoModel = new MsgInfoModel();
                // 标题
                String info = Util.getJasonValue(result, "info", "");
                if (!info.equals("")) {
                    JSONObject JsonBject = null;
                    try {
                        JsonBject = new JSONObject(info);
                        String titleString = Util.getJasonValue(JsonBject,
                            "MsgTitle", "");
                        msgInfoModel.setTitle(titleString);
                        // 消息模块名称
                        String moduleName = Util.getJasonValue(JsonBject, "msgModularName", "");
                        msgInfoModel.setModuleName(moduleName);
                        // 类型
                        String msgType = Util.getJasonValue(JsonBject, "MsgType", "");
                        // MsgType has no numeric default here. A missing or non-numeric value
                        // throws NumberFormatException, which the JSONException catch does not
                        // stop.
                        msgInfoModel.setType(Integer.parseInt(msgType));
                        // 发送人
                        String senderString = Util.getJasonValue(JsonBject, "SenderName", "");
                        msgInfoModel.setSender(senderString);
                        // 接收人
                        String receiverString = Util.getJasonValue(JsonBject, "ReceiverName", "");
                        msgInfoModel.setReceiver(receiverString);
                        // 抄送人
                        String cc = Util.getJasonValue(JsonBject, "CcName", "");
                        // The literal text "null", in any case and with spaces trimmed, is
                        // skipped, so the CC name stays unset. BCC below follows the same rule.
                        if (cc != null && !"null".equals(cc.toLowerCase().trim())) {
                            msgInfoModel.setCc(cc);
                        }
                        // 密送人
                        String bcc = Util.getJasonValue(JsonBject, "BccName", "");
                        if (bcc != null && !"null".equals(bcc.toLowerCase().trim())) {
                            msgInfoModel.setBcc(bcc);
                        }
                        String bccId = Util.getJasonValue(JsonBject, "Bcc", "");
                        msgInfoModel.setBccId(bccId);
                        // 日期
                        String timeString = Util.getJasonValue(JsonBject, "Senddatetime", "");
                        msgInfoModel.setTime(timeString);
                        // 内容
                        String contentString = Util.getJasonValue(JsonBject, "MsgContent", "");
                        msgInfoModel.setContent(contentString);
                        // 关注标识
                        String concernFlg = Util.getJasonValue(JsonBject, "concernFlg", "false");
                        // concernFlg, wordFlg, replyRank and revertRank default to "false" and
                        // become booleans by an exact "true" match. starFlg is stored as its raw
                        // text instead.
                        if (concernFlg.equals("true")) {
                            msgInfoModel.setConcernFlg(true);
                        } else {
                            msgInfoModel.setConcernFlg(false);
                        }
                        String wordFlg = Util.getJasonValue(JsonBject, "wordFlg", "false");
                        if (wordFlg.equals("true")) {
                            msgInfoModel.setWordFlg(true);
                        } else {
                            msgInfoModel.setWordFlg(false);
                        }
                        // 收藏标识
                        String starFlg = Util.getJasonValue(JsonBject, "starFlg", "false");
                        msgInfoModel.setIsStarFlg(starFlg);
                        // 回复标识
                        String replyRank = Util.getJasonValue(JsonBject, "replyRank", "false");
                        if (replyRank.equals("true")) {
                            msgInfoModel.setReplyFlg(true);
                        } else {
                            msgInfoModel.setReplyFlg(false);
                        }
                        // 转发标识
                        String revertRank = Util.getJasonValue(JsonBject,
                            "revertRank", "false");
                        if (revertRank.equals("true")) {
                            msgInfoModel.setRevertFlg(true);
                        } else {
                            msgInfoModel.setRevertFlg(false);
                        }

                        String SystemMsgMark = Util.getJasonValue(JsonBject, "SystemMsgMark", "0");
                        if (SystemMsgMark.equals("1")) {
                            msgInfoModel.setSystemSend(true);
                        } else {
                            msgInfoModel.setSystemSend(false);
                        }

                        // file列表
                        String attaches = Util.getJasonValue(JsonBject, "fileList", "");
                        // hasAttach follows the parsed fileList. It is true only when Util returns
                        // a non-empty list, so a null list also gives false.
                        List<AttachFileModel> files = Util.getFileListByJSONStr(attaches);
                        msgInfoModel.setHasAttach(files != null && !files.isEmpty());
                        msgInfoModel.setAttachments(files);

                        String imgUrl = Util.getJasonValue(JsonBject, "imgUrl", "");

                        msgInfoModel.setImgUrl(imgUrl);

                        String htmlMark = Util.getJasonValue(JsonBject, "HtmlMark", "");
                        // HtmlMark must be exactly "true" for the content to be flagged as HTML.
                        msgInfoModel.setHtmlFlag("true".equals(htmlMark));

                        String jspAddress = Util.getJasonValue(JsonBject, "JSPAddress", "");
                        msgInfoModel.setJspAddress(jspAddress);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return msgInfoModel;
    }


    /**
     * 得到消息阅读人
     *
     * @param msgId 消息ID
     * @return 消息阅读人
     */
    public List<MsgReadRecordModel> getMsgViewList(String msgId, String otherData) {
        // The list is empty when the service is missing, type is not "1", info is empty, or
        // parsing fails on the first element. A later failure keeps the readers already added.
        List<MsgReadRecordModel> messageViewList = new ArrayList<MsgReadRecordModel>();

        if (messageService != null) {
            JSONObject result = messageService.getMsgViewList(msgId, "");
            if (Util.getJasonValue(result, "type", "").equals("1")) {
                String info = Util.getJasonValue(result, "info", "");
                if (!info.equals("")) {
                    try {
                        // Here info is JSON array text, with one object per reader.
                        JSONArray jar = new JSONArray(info);
                        for (int i = 0; i < jar.length(); i++) {
                            JSONObject jobTemp = jar.getJSONObject(i);

                            MsgReadRecordModel msgReadRecordModel = new MsgReadRecordModel();

                            String nameStr = Util
                                .getJasonValue(jobTemp, "userName", "");
                            msgReadRecordModel.setReaderName(nameStr);

                            String userIdStr = Util.getJasonValue(jobTemp, "userId", "");
                            msgReadRecordModel.setReaderId(userIdStr);

                            // longReadTime is stored as raw text, without the date formatting used
                            // for message dates.
                            String timeStr = Util.getJasonValue(jobTemp, "longReadTime", "");
                            msgReadRecordModel.setReadTime(timeStr);

                            // Each reader triggers its own contact lookup for department and
                            // photo.
                            Map<String, String> contactMap = super.exeGetContactInfo(msgReadRecordModel.getReaderId());
                            msgReadRecordModel.setReaderDept(contactMap.get("dept"));
                            msgReadRecordModel.setReaderPhotoUrl(contactMap.get("imagePath"));

                            messageViewList.add(msgReadRecordModel);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return messageViewList;
    }

    /**
     * 列表中得到头像路径
     *
     * @param info
     */
    public void getContactInfo( MsgInfoModel info) {
        // The base call runs first so that the inherited contactInfo string is ready. It is then
        // read as a JSON array of contacts with id, dept and imagePath.
        super.getContactInfo();
        if (contactInfo != null && !"".equals(contactInfo)) {
            JSONArray jaPhone = null;
            try {
                jaPhone = new JSONArray(contactInfo);
                // The scan does not stop at a match, so if the same id appears twice, the last
                // matching entry's dept and image win.
                for (int index = 0; index < jaPhone.length(); index++) {
                    JSONObject joTemp = jaPhone.getJSONObject(index);
                    String id = Util.getJasonValue(joTemp, "id", "");
                    if (id.equals(info.getSenderId())) {
                        String dept = Util.getJasonValue(joTemp, "dept", "");
                        String imagePath = Util.getJasonValue(joTemp, "imagePath", "");
                        info.setSenderDept(dept);
                        info.setHeadPortraitUrl(imagePath);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 消息归档
     *
     * @param msgIdList 消息Id列表
     * @return 归档是否成功
     */
    public String archiveMsg(String msgIdList, int msgType, String otherData) {
        // Returns "success" for any non-null reply, whatever its type or info. null means the
        // service or the reply was missing.
        String resultString = null;

        if (messageService != null) {
            JSONObject result = messageService.archiveMsg(msgIdList, msgType, otherData);
            if (result != null) {
                resultString = "success";
            }
        }

        return resultString;
    }

    /**
     * 设为已读
     *
     * @param msgIdList 消息Id列表
     * @return 设置是否成功
     */
    public String setReadFlg(String msgIdList) {
        String resultString = null;

        if (messageService != null) {
            // Only the presence of a reply is checked, so any content inside the reply still
            // yields "success".
            JSONObject result = messageService.setReadFlg(msgIdList, "");
            if (result != null) {
                resultString = "success";
            }
        }

        return resultString;
    }

    /**
     * 删除消息
     *
     * @param msgIdList 消息ID列表
     * @return 删除是否成功
     */
    public String deleteMsgList(String msgIdList, boolean senderFlg) {
        String resultString = null;

        if (messageService != null) {
            // senderFlg is handed to the service unchanged, and the result again depends only on
            // whether a reply arrived.
            JSONObject result = messageService.deleteMsgList(msgIdList, senderFlg, "");

            if (result != null) {
                resultString = "success";
            }
        }

        return resultString;
    }

    /**
     * 添加星标
     *
     * @param msgIdList 消息Id
     * @return 设置是否成功
     */
    public String saveStarMsg(String msgIdList) {
        String resultString = null;

        if (messageService != null) {
            JSONObject result = messageService.saveStarMsg(msgIdList, "");

            if (result != null) {
                resultString = "success";
            }
        }

        return resultString;
    }

    /**
     * 取消星标
     *
     * @param msgIdList 消息Id
     * @return 取消星标是否成功
     */
    public String cancelStarMsg(String msgIdList) {
        String resultString = null;

        if (messageService != null) {
            JSONObject result = messageService.cancelStarMsg(msgIdList, "");

            if (result != null) {
                resultString = "success";
            }
        }

        return resultString;
    }

    /**
     * 发送信纸消息
     *
     * @return 发送信纸消息
     */
    public List<TraceStepModel> sendMsgForPhone(int type, String upFile,
        String title, String content, String receiver, String cc,
        String bcc, String picAttchmentAry, int importance, int needReply) {
        // Returns null when no reply arrives. Otherwise it returns a list that stays empty unless
        // the reply marks the message as a trace.
        List<TraceStepModel> listData = null;
        // Recipients, title and body travel to the service inside one JSON string built here, not
        // as separate arguments.
        JSONObject otherdata = new JSONObject();
        try {
            otherdata.put("receiver", receiver);
            otherdata.put("cc", cc);
            otherdata.put("bcc", bcc);
            otherdata.put("msgTitle", title);
            // 需要Base64编码
            otherdata.put("msgContent",
                OaBaseTools.encodeBase64StringForCS(content));
            otherdata.put("importance", importance);
            otherdata.put("needReply", needReply);
            // This path always sends commentary as 0 and passes importance and needReply through
            // as numbers.
            otherdata.put("commentary", 0);
        } catch (JSONException e1) {
            // A put failure is only printed, and the request still goes out with the fields added
            // so far.
            e1.printStackTrace();
        }

        if (messageService != null) {
            // Passes true, the file arguments, the type and the otherdata text to the service.
            // setSendMsgForPhoneResult then fills the list created just below.
            JSONObject result = messageService.sendMsgForPhone(true, upFile, picAttchmentAry, type, otherdata.toString());
            if (result != null) {
                listData = new ArrayList<TraceStepModel>();
                setSendMsgForPhoneResult(result, listData);
            }
        }

        return listData;
    }

    private void setSendMsgForPhoneResult(JSONObject job, List<TraceStepModel> listData) {
        // info must be JSON object text. An empty info leaves the list empty.
        String info = Util.getJasonValue(job, "info", "");

        JSONObject jobTempt;
        try {
            if (!"".equals(info)) {
                jobTempt = new JSONObject(info);
                String traceMark = Util.getJasonValue(jobTempt, "traceMark",
                    "false");
                // Trace paths are read only when traceMark is the text "true". Its default "false"
                // skips them.
                if (traceMark.equals("true")) {
                    String tracePathList = Util.getJasonValue(jobTempt,
                        "tracePathList", "");
                    // tracePathList is itself JSON array text. Each element gives one
                    // TraceStepModel with path ID and title, in reply order, and a parse error
                    // stops the loop but keeps the steps already added.
                    JSONArray jar = new JSONArray(tracePathList);
                    for (int i = 0; i < jar.length(); i++) {
                        JSONObject jsonObject = jar.getJSONObject(i);
                        TraceStepModel traceStep = new TraceStepModel();
                        String pathTitle = Util.getJasonValue(jsonObject,
                            "pathTitle", "");
                        String tracePathIndexId = Util.getJasonValue(
                            jsonObject, "tracePathIndexId", "");
                        traceStep.setPathId(tracePathIndexId);
                        traceStep.setPathTitle(pathTitle);
                        listData.add(traceStep);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送消息
     * 发送消息
     *
     * @return 发送消息
     */
    public HashMap<String, Object> sendMsg(int type, String upFile, String picAttchmentAry, String otherdata) {
        // Returns null when there is no reply. Otherwise it returns a map that holds
        // "traceFreeStepModel" and "infoModel" if parsing succeeds, and no entries if it fails.
        HashMap<String, Object> map = null;
        if (messageService != null) {
            JSONObject result = messageService.sendMsg(true, upFile, picAttchmentAry, type, otherdata);
            if (result != null) {
                map = new HashMap<String, Object>();
                setSendResultMapData(result, map, type);
            }
        }

        return map;
    }

    /**
     * Both map entries are put only at the end, so any JSONException, such as a missing info
     * object or MODE value, leaves the map empty rather than partly filled.
     */
    private void setSendResultMapData(JSONObject result, HashMap<String, Object> map, int type) {
        JSONObject jo = null;
        try {
            TraceFreeStepModel traceFreeStepModel = new TraceFreeStepModel();
            MsgInfoModel info = new MsgInfoModel();
            // Unlike the text-based parsers, this one needs info to be a JSON object inside the
            // reply.
            jo = result.getJSONObject("info");

            // 判断操作事务是否成功
            traceFreeStepModel.setErrorFlg(false);
            if (!traceFreeStepModel.isErrorFlg()) {
                // 下一步操作
                String key = Util.getJasonValue(jo, "KEY", "");
                // KEY names the next action and drives the dispatch below: STEP, OK, alertMsg,
                // USER, SELECTROLE or SELECTROLEFORCREATER. Any other value sets nothing further
                // beyond the branch steps.
                traceFreeStepModel.setTarget(key);

                // 消息ID
                info.setId(Util.getJasonValue(jo, "msgId", ""));
                // The message type comes from the caller's argument, not from the reply, and the
                // message ID from the reply's msgId.
                info.setType(type);
                String nextStepList = Util.getJasonValue(jo, "nextStepList", "");
                if (!"".equals(nextStepList)) {
                    JSONArray ja = new JSONArray(nextStepList);
                    List<TraceStepModel> branchSteps = new ArrayList<TraceStepModel>();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject joTemp = ja.getJSONObject(i);
                        TraceStepModel branchStep = new TraceStepModel();
                        branchStep.setPathTitle(Util.getJasonValue(joTemp, "pathTitle", ""));
                        branchStep.setPathId(Util.getJasonValue(joTemp, "tracePathDetailId", ""));
                        // SELECTUSER must be exactly "YES" for that branch to require choosing
                        // users.
                        branchStep.setNeedSelUserFlag("YES".equals(Util.getJasonValue(joTemp, "SELECTUSER", "")));

                        String userIdList = Util.getJasonValue(joTemp, "USERLIST", "");
                        // USERLIST text "null", in any case, becomes a real null, while an empty
                        // string stays empty.
                        if ("null".equals(userIdList.toLowerCase().trim())) {
                            userIdList = null;
                        }
                        branchStep.setUserIdList(userIdList);
                        // stepId is the element's position, so the first branch is 0, the second
                        // is 1, and so on.
                        branchStep.setStepId(i);
                        branchSteps.add(branchStep);
                    }
                    traceFreeStepModel.setTracePathDetailArray(branchSteps);
                }

                // 判断下一步操作目标
                if ("STEP".equals(key)) {

                } else if ("OK".equals(key)) {
                    // OK and alertMsg both copy alertMsg into the message. Here an empty alertMsg
                    // stays empty, with no resource fallback.
                    traceFreeStepModel.setMessage(Util.getJasonValue(jo, "alertMsg", ""));
                } else if ("alertMsg".equals(key)) {
                    traceFreeStepModel.setMessage(Util.getJasonValue(jo, "alertMsg", ""));
                } else if ("USER".equals(key)) {
                    // 自由接力
                    String freeOrderStr = Util.getJasonValue(jo, "FREEORDER", "NO");
                    if (freeOrderStr.equals("YES")) {
                        traceFreeStepModel.setFreeOrderFlg(true);
                    } else {
                        traceFreeStepModel.setFreeOrderFlg(false);
                    }

                    // MODE is read with getInt, so a missing or non-numeric MODE throws
                    // JSONException, and the map ends up empty.
                    traceFreeStepModel.setMode(jo.getInt("MODE"));

                    // USERS is kept as raw text for the caller to interpret.
                    traceFreeStepModel.setNextTraceUserList(Util.getJasonValue(jo, "USERS", ""));
                } else if ("SELECTROLEFORCREATER".equals(key) || "SELECTROLE".equals(key)){
                    // For the role keys, roleList must be present as an array. Each element gives
                    // a role ID and name, in reply order.
                    JSONArray roleAry = jo.getJSONArray("roleList");
                    List<TraceUserRoleModel> roleList = new ArrayList<TraceUserRoleModel>();
                    if (roleAry != null) {
                        int size = roleAry.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject roleObj = roleAry.getJSONObject(i);
                            TraceUserRoleModel role = new TraceUserRoleModel();
                            role.setRoleId(Util.getJasonValue(roleObj, "traceUserRoleId", ""));
                            role.setRoleName(Util.getJasonValue(roleObj, "roleName", ""));
                            roleList.add(role);
                        }
                    }
                    traceFreeStepModel.setRoleList(roleList);
                }
            }
            map.put("traceFreeStepModel", traceFreeStepModel);
            map.put("infoModel", info);
        } catch (JSONException e) {// 从一个 JSONObject 或 JSONArray 中获取数据时发生。
            e.printStackTrace();
        }
    }

    /**
     * 发送流程按选择下一步方式
     *
     * @param attachmentAry 文件URL列表
     * @param type          消息类型
     * @param otherData     其他参数
     * @param msgId         消息Id
     * @param selectedSteps 流程ID
     * @return 选择下一步是否成功
     */
    public TraceResultModel sendMsgForTraceBySelectStep(String attachmentAry, String picAttchmentAry, String type, String otherData, String msgId, String selectedSteps, String otherData2) {
        // Whenever the service exists, returns a model with the error flag false and the reply's
        // info copied as text.
        TraceResultModel traceResult = null;

        if (messageService != null) {
            JSONObject result = messageService.sendMsgForTraceBySelectStep(attachmentAry, picAttchmentAry, type, otherData, msgId, selectedSteps, otherData2);
            traceResult = new TraceResultModel();
            traceResult.setErrorFlag(false);
            traceResult.setResultInfo(Util.getJasonValue(result, "info", ""));
        }

        return traceResult;
    }

    /**
     * 发送流程按自由接力
     */
    public TraceResultModel sendMsgForTraceBySelectFree(String attachmentAry, String picAttchmentAry, String type, String otherData,
            String msgId, String traceUserId, String isAndMode, String otherData2) {
        TraceResultModel traceResult = null;

        if (messageService != null) {
            JSONObject result = messageService.sendMsgForTraceBySelectFree(attachmentAry, picAttchmentAry, type, otherData, msgId,
                traceUserId, isAndMode, otherData2);

            // A null reply still yields a model, but with its error flag and info left at their
            // defaults.
            traceResult = new TraceResultModel();
            if (result != null) {
                traceResult.setErrorFlag(false);
                traceResult.setResultInfo(Util.getJasonValue(result, "info", ""));
            }
        }

        return traceResult;
    }
    /**
     * Overload that takes pathTitle and traceActionDictId instead of isAndMode. It builds its
     * result the same way as sendMsgForTraceBySelectStep.
     */
    public TraceResultModel sendMsgForTraceBySelectFree(String attachmentAry, String picAttchmentAry, String type, String otherData,
            String msgId, String pathTitle, String traceUserId, String traceActionDictId, String otherData2) {
        TraceResultModel traceResult = null;

        if (messageService != null) {
            JSONObject result = messageService.sendMsgForTraceBySelectFree(
                    attachmentAry, picAttchmentAry, type, otherData,
                    msgId, pathTitle, traceUserId, traceActionDictId, otherData2);

            traceResult = new TraceResultModel();
            traceResult.setErrorFlag(false);
            traceResult.setResultInfo(Util.getJasonValue(result, "info", ""));
        }

        return traceResult;
    }

    /**
     * 发送流程按选择人员方式
     *
     * @param attachmentAry 文件URL列表
     * @param type          消息类型
     * @param otherData     其他参数
     * @param msgId         消息Id
     * @param selectUserId  选择人员Id
     * @return 选择人员是否成功
     */
    public TraceResultModel sendMsgForTraceBySelectUser(String attachmentAry, String picAttchmentAry, String type, String otherData,
        String msgId, String selectUserId, String otherData2, String nextStepMap) {
        TraceResultModel traceResult = null;

        if (messageService != null) {
            JSONObject result = messageService.sendMsgForTraceBySelectUser(
                attachmentAry, picAttchmentAry, type, otherData, msgId,
                selectUserId, otherData2, nextStepMap);
            // After the call, every argument is printed to standard output as a record of what was
            // sent.
            System.out.println("attachmentAry====" + attachmentAry);
            System.out.println("picAttchmentAry====" + picAttchmentAry);
            System.out.println("type====" + type);
            System.out.println("otherData====" + otherData);
            System.out.println("msgId====" + msgId);
            System.out.println("selectUserId====" + selectUserId);
            System.out.println("otherData2====" + otherData2);
            System.out.println("nextStepMap====" + nextStepMap);
            traceResult = new TraceResultModel();
            traceResult.setErrorFlag(false);
            traceResult.setResultInfo(Util.getJasonValue(result, "info", ""));
        }

        return traceResult;
    }

    /**
     * 发送流程按选择角色方式
     *
     * @param attachmentAry 文件URL列表
     * @param type          消息类型
     * @param otherData     其他参数
     * @param msgId         消息Id
     * @param roleId        角色Id
     * @return 选择角色是否成功
     */
    public TraceResultModel sendMsgForTraceBySelectRole(String attachmentAry, String picAttchmentAry, String type, String otherData,
        String msgId, String roleId, String otherData2) {
        TraceResultModel traceResult = null;

        if (messageService != null) {
            JSONObject result = messageService.sendMsgForTraceBySelectRole(
                attachmentAry, picAttchmentAry, type, otherData, msgId, roleId,
                otherData2);

            // The model carries only the error flag and the info text. The chosen roleId is not
            // echoed back.
            traceResult = new TraceResultModel();
            traceResult.setErrorFlag(false);
            traceResult.setResultInfo(Util.getJasonValue(result, "info", ""));
        }

        return traceResult;
    }

    /**
     * 根据消息ID查找消息
     *
     * @param msgId 消息ID
     * @return 消息信息
     */
    public MsgInfoModel getMsgInfo(String msgId, boolean senderFlg) {
        // Returns null when the service is missing, when type is "0", or when any exception
        // happens while reading the reply. Otherwise it returns a filled model.
        MsgInfoModel info = null;

        if (messageService != null) {
            JSONObject result = messageService.getMsgInfo(msgId, senderFlg);

            try {
                // Logging calls toString on the reply, so a missing reply throws here. The
                // exception is caught below and gives null.
                App.Logger.e("HTOA DEBUG TAG:findMsgByID",
                                "result:" + result.toString());
                JSONObject JsonBject = result;
                info = new MsgInfoModel();

                // type "0" marks an error. The error fields are set on a model that is then
                // dropped, so the caller gets only null.
                if ("0".equals(Util.getJasonValue(JsonBject, "type", ""))) {
                    info.setErrorFlag(true);
                    info.setErrorMsg(Util.getJasonValue(JsonBject, "info", ""));
                    info = null;
                } else {

                    // In this overload info is a JSON object in the reply, not nested text, and
                    // the model's ID comes from the msgId argument.
                    JSONObject jo = JsonBject.getJSONObject("info");

                    // id
                    info.setId(msgId);

                    // 标题
                    info.setTitle(Util.getJasonValue(jo, "MsgTitle", ""));

                    // 内容
                    info.setContent(Util.getJasonValue(jo, "MsgContent", ""));

                    // 日期
                    String sendDateTime = Util.getJasonValue(jo, "Senddatetime", "");
                    // Date and time are derived separately: getDateStr reformats Senddatetime, and
                    // getTimeStr takes the part after the first space.
                    info.setDate(getDateStr(sendDateTime));
                    // 时间
                    info.setTime(getTimeStr(sendDateTime));

                    info.setSystemFlg("true".equals(Util.getJasonValue(jo, "SystemFlg", "")));

                    String senderName = Util.getJasonValue(jo, "SenderName", "");
                    if (senderName != null && !"null".equals(senderName.toLowerCase().trim())) {
                        info.setSender(senderName);
                    }

                    info.setReceiver(Util.getJasonValue(jo, "ReceiverName", ""));

                    String systeMsgMark = Util.getJasonValue(jo, "SystemMsgMark", "");
                    info.setSystemSend("1".equals(systeMsgMark));

                    String htmlMark = Util.getJasonValue(jo, "HtmlMark", "");
                    info.setHtmlFlag("true".equals(htmlMark));

                    // 抄送人
                    String cc = Util.getJasonValue(jo, "CcName", "");
                    if (cc != null && !"null".equals(cc.toLowerCase().trim())) {
                        info.setCc(cc);
                    }

                    // 密送人
                    String bcc = Util.getJasonValue(jo, "BccName", "");
                    if (bcc != null && !"null".equals(bcc.toLowerCase().trim())) {
                        info.setBcc(bcc);
                    }

                    // 所属模块名称
                    info.setModuleName(Util.getJasonValue(jo, "msgModularName", ""));

                    // 消息类型
                    info.setType(Integer.valueOf(Util.getJasonValue(jo, "msgType", "1")));

                    // 附件
                    String attaches = Util.getJasonValue(jo, "AttachmenList", "");
                    // Attachments come from AttachmenList, and hasAttach is true only for a
                    // non-empty list.
                    List<AttachFileModel> files = Util.getFileListByJSONStr(attaches);
                    info.setHasAttach(files != null && !files.isEmpty());
                    info.setAttachments(files);

                    // 信笺图片
                    info.setImgUrl(Util.getJasonValue(jo, "imgUrl", ""));

                }

            } catch (Exception e) {
                // Every exception type lands here, including NumberFormatException from msgType.
                // Each is logged and turned into a null result.
                e.printStackTrace();
                info = null;
                App.Logger.e("HTOA DEBUG TAG:" + MessageManager.class.getSimpleName(),
                                "findMsgByID occured exception", e);
            }
        }

        return info;
    }

    /**
     * Shared parser for the pattern year-month-day hour:minute. parse reads from the start of the
     * text and ignores anything after the minutes, such as seconds.
     */
    private static SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Rebuilds the date without zero padding. Calendar counts months from 0, hence the added 1, so
     * month 03 and day 07 come out as 3 and 7. A parse failure returns null.
     */
    private static String getDateStr(String res) throws OaSocketTimeoutException {
        String dateStr = null;
        try {
            Date date = sf.parse(res);
            Calendar calender = Calendar.getInstance();
            calender.setTime(date);
            dateStr = calender.get(Calendar.YEAR) + "-" + (calender.get(Calendar.MONTH) + 1) + "-"
                            + calender.get(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * Returns the second space-separated token, for example "09:05" when the value is a date
     * followed by a space and "09:05". A value with no space, or null, is caught and gives null.
     */
    private static String getTimeStr(String res) {
        String dateStr = null;
        try {
            dateStr = res.split(" ")[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * 根据消息id获取流程信息
     *
     * @param msgId
     * @return
     */
    public HashMap<String, Object> getTraceMsgTypeContent(String msgId) {
        // Returns null without a reply. Otherwise it returns a map that may hold message,
        // yesButtonShow, noButtonShow and trace, depending on how far parsing gets.
        HashMap<String, Object> messageTraceMap = null;
        if (messageService != null) {
            JSONObject result = messageService.getTraceMsgTypeContent(msgId);
            if (result != null) {
                messageTraceMap = new HashMap<String, Object>();
                setTraceMsgContentMapData(result, messageTraceMap);
            }
        }
        return messageTraceMap;
    }

    /**
     * info must be JSON object text. A parse error before the message is stored leaves the map
     * empty.
     */
    private void setTraceMsgContentMapData(JSONObject json, HashMap<String, Object> messageTraceMap) {
        try {
            MsgInfoModel infoMessage = new MsgInfoModel();
            TraceModel trace = new TraceModel();
            String info = Util.getJasonValue(json, "info", "");
            JSONObject jsonInfo = new JSONObject(info);
            if (!"".equals(jsonInfo)) {
                String receiverNameStr = Util.getJasonValue(jsonInfo, "receiverNameStr", "");
                // Receiver, BCC and CC come in pairs: the ...NameStr fields go to the name
                // setters, and the plain fields go to the ID setters.
                infoMessage.setReceiver(receiverNameStr);
                String receiver = Util.getJasonValue(jsonInfo, "receiver", "");
                infoMessage.setReceiverId(receiver);

                String bccNameStr = Util.getJasonValue(jsonInfo, "bccNameStr", "");
                infoMessage.setBcc(bccNameStr);
                String bcc = Util.getJasonValue(jsonInfo, "bcc", "");
                infoMessage.setBccId(bcc);

                String ccNameStr = Util.getJasonValue(jsonInfo, "ccNameStr", "");
                infoMessage.setCc(ccNameStr);
                String ccId = Util.getJasonValue(jsonInfo, "cc", "");
                infoMessage.setCcId(ccId);

                String msgTitle = Util.getJasonValue(jsonInfo, "msgTitle", "");
                infoMessage.setTitle(msgTitle);

                String msgContent = Util.getJasonValue(jsonInfo, "msgContent", "");
                infoMessage.setContent(msgContent);

                String msgImportance = Util.getJasonValue(jsonInfo, "msgImportance", "");
                infoMessage.setImportant(msgImportance);

                // An empty msgType leaves the model's type untouched. A non-numeric one throws
                // NumberFormatException out of the method.
                String msgType = Util.getJasonValue(jsonInfo, "msgType", "");
                if (!"".equals(msgType)) {
                    infoMessage.setType(Integer.parseInt(msgType));
                }
                String msgIdd = Util.getJasonValue(jsonInfo, "msgId", "");
                infoMessage.setId(msgIdd);
                // jsp地址
                String JSPAddress = Util.getJasonValue(jsonInfo, "JSPAddress", "");
                infoMessage.setJspAddress(JSPAddress);

                // 事务消息实例索引ID
                String traceInstanceIndexId = Util.getJasonValue(jsonInfo, "traceInstanceIndexId", "");
                infoMessage.setTraceInstanceIndexId(traceInstanceIndexId);
                // The message goes into the map before attachments and buttons are parsed, so it
                // is present even if those later steps fail. Its attachment lists are then set on
                // the same object.
                messageTraceMap.put("message", infoMessage);


                String traceButton = Util.getJasonValue(jsonInfo, "traceButton", "");

                List<AttachFileModel> file = Util.getFileListByJSONStr(Util.getJasonValue(jsonInfo, "attachment", ""));
                infoMessage.setAttachments(file);

                // Pictures go through getFileListByJSONObject, while attachments use
                // getFileListByJSONStr.
                List<AttachFileModel> picList = Util.getFileListByJSONObject(Util
                    .getJasonValue(jsonInfo, "picImageAry", ""));
                infoMessage.setPicImageList(picList);

                // Button data is parsed only when traceButton is non-empty. Without it, the map
                // has no trace or button keys.
                if (!"".equals(traceButton)) {
                    JSONObject jsonTraceButton = new JSONObject(traceButton);

                    // yesButtonShow and noButtonShow are stored as raw strings in the map, apart
                    // from the TraceModel.
                    messageTraceMap.put("yesButtonShow", Util
                        .getJasonValue(jsonTraceButton, "yesButtonShow", ""));

                    messageTraceMap.put("noButtonShow", Util
                        .getJasonValue(jsonTraceButton, "noButtonShow", ""));

                    // 返回上一步标记
                    trace.setLastStepFlg("true".equals(Util.getJasonValue(jsonTraceButton, "backFlg", "")));

                    // 页面显示的标题
                    String traceTitle = Util.getJasonValue(jsonTraceButton, "traceTitle", "");
                    trace.setTitle(traceTitle);

                    // 不同意（反对）按钮
                    boolean disagreeFlg = "true".equals(Util.getJasonValue(jsonTraceButton, "noFlg", ""));

                    // 同意（支持）按钮
                    boolean yesFlg = "true".equals(Util.getJasonValue(jsonTraceButton, "yesFlg", ""));

                    // The agree button follows yesFlg, and the disagree button follows noFlg.
                    trace.setAgreeFlg(yesFlg);

                    trace.setDisagreeFlg(disagreeFlg);

                    // 加签按钮
                    trace.setAddTagFlg("true".equals(Util.getJasonValue(jsonTraceButton, "addFlg", "")));

                    // 附件上传按钮
                    trace.setUploadFlg("true".equals(Util.getJasonValue(jsonTraceButton, "attachmentFlg", "")));

                    // overFlg follows the same exact-"true" rule as the other button flags, with a
                    // missing key giving false.
                    trace.setOverFlg("true".equals(Util.getJasonValue(jsonTraceButton, "overFlg", "")));

                    // The trace carries its own attachment list, read from the button block's
                    // attachmentList, separate from the message's attachments.
                    List<AttachFileModel> files = Util.getFileListByJSONStr(Util.getJasonValue(jsonTraceButton,
                        "attachmentList", ""));
                    trace.setAttachments(files);

                    // trace is put only after all its fields are set, so a failure inside the
                    // button block leaves no trace entry.
                    messageTraceMap.put("trace", trace);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 回复消息
     *
     * @param msgId 消息ID
     * @return 回复用的消息信息
     */
    public MsgInfoModel replyMsg(String msgId, String type) {
        // Returns null when the service is missing. Otherwise it returns whatever setInfoModelData
        // produces, which is still null if the reply has no info object.
        MsgInfoModel info = null;
        if (messageService != null) {
            JSONObject result = messageService.replyMsg(msgId, type, "");
            info = setInfoModelData(result, info);
        }

        return info;
    }

    /**
     * The passed model is replaced, not filled. A new one is created only after info is read, so a
     * missing info returns the argument unchanged, and a later failure returns a partly filled
     * model.
     */
    private MsgInfoModel setInfoModelData(JSONObject result, MsgInfoModel info) {
        JSONObject jo = null;

        try {
            jo = result.getJSONObject("info");
            info = new MsgInfoModel();
            // 标题
            info.setTitle(Util.getJasonValue(jo, "MsgTitle", ""));

            // 内容
            info.setContent(Util.getJasonValue(jo, "MsgContent", ""));

            String senderName = Util.getJasonValue(jo, "SenderName", "");
            info.setSender(senderName);

            String receiver = Util.getJasonValue(jo, "Receiver", "");
            // Receiver ID and name are set together, and only when Receiver is not the text
            // "null". CC below pairs Cc with CcName the same way.
            if (receiver != null && !"null".equals(receiver.toLowerCase().trim())) {
                info.setReceiverId(receiver);
                info.setReceiver(Util.getJasonValue(jo, "ReceiverName", ""));
            }

            // 抄送人
            String cc = Util.getJasonValue(jo, "CcName", "");
            if (cc != null && !"null".equals(cc.toLowerCase().trim())) {
                info.setCc(cc);
                info.setCcId(Util.getJasonValue(jo, "Cc", ""));
            }

            String systeMsgMark = Util.getJasonValue(jo, "SystemMsgMark", "");
            info.setSystemSend("1".equals(systeMsgMark));

            // 附件
            String attaches = Util.getJasonValue(jo, "AttachmenList", "");
            List<AttachFileModel> files = Util.getFileListByJSONStr(attaches);
            info.setHasAttach(files != null && !files.isEmpty());
            info.setAttachments(files);

            // Reply pictures are read from pictureList, while the trace content parser reads
            // picImageAry.
            String picImageAry = Util.getJasonValue(jo, "pictureList", "");
            List<AttachFileModel> picFiles = Util.getFileListByJSONStr(picImageAry);
            info.setPicImageList(picFiles);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return info;
    }

    /**
     * 发送流程按结果方式
     *
     * @param attachmentAry 文件URL列表
     * @param type          消息类型
     * @param otherData     其他参数
     * @param msgId         消息Id
     * @return 选择下一步是否成功
     */
    public TraceFreeStepModel sendMsgForTraceByActFinish(String attachmentAry, String picAttchmentAry, String type, String otherData, String msgId, String otherData2) {

        // Returns null without a reply. An empty info counts as a finished trace and gets the
        // traceHasFinished resource text, which needs mContext.
        TraceFreeStepModel traceFreeStepModel = null;
        if (messageService != null) {
            JSONObject jsonObject = messageService.sendMsgForTraceByActFinish(attachmentAry, picAttchmentAry, type, otherData, msgId, otherData2);
            if (jsonObject != null) {
                String result = Util.getJasonValue(jsonObject, "info", "");
                traceFreeStepModel = new TraceFreeStepModel();
                if (result == null || result.equals("")) {
                    traceFreeStepModel.setMessage(mContext.getResources().getString(R.string.traceHasFinished));
                } else {
                    // A non-empty info is parsed by setTraceFreeStepModelData, which expects info
                    // to be a JSON object.
                    setTraceFreeStepModelData(jsonObject, traceFreeStepModel);
                }
            }
        }

        return traceFreeStepModel;
    }

    /**
     * 发送流程按保存方式
     *
     * @param attachmentAry 文件URL列表
     * @param type          消息类型
     * @param otherData     其他参数
     * @param msgId         消息Id
     * @return 保存消息是否成功
     */
    public TraceFreeStepModel sendMsgForTraceBySaveTrace(String attachmentAry, String picAttchmentAry, String type, String state, String otherData,String msgId, String otherData2) {

        TraceFreeStepModel traceFreeStepModel = null;
        if (messageService != null) {
            // state comes before otherData in this method's parameters but is passed to the
            // service after msgId, so callers follow this method's order.
            JSONObject result = messageService.sendMsgForTraceBySaveTrace(attachmentAry, picAttchmentAry, type, otherData, msgId, state, otherData2);
            if (result != null) {
                traceFreeStepModel = new TraceFreeStepModel();
                setTraceFreeStepModelData(result, traceFreeStepModel);
            }
        }

        return traceFreeStepModel;
    }

    /**
     * Fills the model in place, so a JSONException leaves the fields set before the failure.
     * mContext must be set whenever KEY is OK or alertMsg and alertMsg is empty.
     */
    private void setTraceFreeStepModelData(JSONObject result, TraceFreeStepModel traceFreeStepModel) {
        JSONObject jo = null;
        try {
            jo = result.getJSONObject("info");
            // 判断操作事务是否成功
            traceFreeStepModel.setErrorFlg(false);
            if (!traceFreeStepModel.isErrorFlg()) {
                // 下一步操作
                String key = Util.getJasonValue(jo, "KEY", "");
                traceFreeStepModel.setTarget(key);

                String nextStepList = Util.getJasonValue(jo, "nextStepList", "");
                if (!"".equals(nextStepList)) {
                    JSONArray ja = new JSONArray(nextStepList);
                    List<TraceStepModel> branchSteps = new ArrayList<TraceStepModel>();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject joTemp = ja.getJSONObject(i);
                        TraceStepModel branchStep = new TraceStepModel();
                        branchStep.setPathTitle(Util.getJasonValue(joTemp, "pathTitle", ""));
                        branchStep.setPathId(Util.getJasonValue(joTemp, "tracePathDetailId", ""));
                        branchStep.setNeedSelUserFlag("YES".equals(Util.getJasonValue(joTemp, "SELECTUSER", "")));
                        String userIdList = Util.getJasonValue(joTemp, "USERLIST", "");
                        if ("null".equals(userIdList.toLowerCase().trim())) {
                            userIdList = null;
                        }
                        branchStep.setUserIdList(userIdList);
                        branchStep.setStepId(i);
                        branchSteps.add(branchStep);
                    }
                    traceFreeStepModel.setTracePathDetailArray(branchSteps);
                }

                // nextStepMap is kept as raw text. sendMsgForTraceBySelectUser accepts such a
                // value as its last argument.
                String nextStepMap = Util.getJasonValue(jo, "nextStepMap", "");
                traceFreeStepModel.setNextStepMap(nextStepMap);

                // 判断下一步操作目标
                if ("STEP".equals(key)) {

                } else if ("OK".equals(key)) {
                    // For OK and alertMsg, an empty alertMsg falls back to the traceHasFinished
                    // resource text. Otherwise the server's alert is used as is.
                    String alertMsg = Util.getJasonValue(jo, "alertMsg", "");
                    if (alertMsg.equals("")) {
                        alertMsg = mContext.getResources().getString(R.string.traceHasFinished);
                        traceFreeStepModel.setMessage(alertMsg);
                    } else {
                        traceFreeStepModel.setMessage(Util.getJasonValue(jo, "alertMsg", ""));
                    }
                } else if ("alertMsg".equals(key)) {
                    String alertMsg = Util.getJasonValue(jo, "alertMsg", "");
                    if (alertMsg.equals("")) {
                        alertMsg = mContext.getResources().getString(R.string.traceHasFinished);
                        traceFreeStepModel.setMessage(alertMsg);
                    } else {
                        traceFreeStepModel.setMessage(Util.getJasonValue(jo, "alertMsg", ""));
                    }
                } else if ("USER".equals(key)) {
                    // 自由接力
                    String freeOrderStr = Util.getJasonValue(jo, "FREEORDER", "NO");
                    if (freeOrderStr.equals("YES")) {
                        traceFreeStepModel.setFreeOrderFlg(true);
                    } else {
                        traceFreeStepModel.setFreeOrderFlg(false);
                    }

                    // A missing MODE throws JSONException here, leaving the target, steps and
                    // free-order flag set but no mode or user list.
                    traceFreeStepModel.setMode(jo.getInt("MODE"));

                    traceFreeStepModel.setNextTraceUserList(Util.getJasonValue(jo,
                        "USERS", ""));
                } else if ("SELECTROLEFORCREATER".equals(key) || "SELECTROLE".equals(key)){
                    JSONArray roleAry = jo.getJSONArray("roleList");
                    List<TraceUserRoleModel> roleList = new ArrayList<TraceUserRoleModel>();
                    if (roleAry != null) {
                        int size = roleAry.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject roleObj = roleAry.getJSONObject(i);
                            TraceUserRoleModel role = new TraceUserRoleModel();
                            role.setRoleId(Util.getJasonValue(roleObj, "traceUserRoleId", ""));
                            role.setRoleName(Util.getJasonValue(roleObj, "roleName", ""));
                            roleList.add(role);
                        }
                    }
                    traceFreeStepModel.setRoleList(roleList);
                }
            }
        } catch (JSONException e) {// 从一个 JSONObject 或 JSONArray 中获取数据时发生。
            e.printStackTrace();
        }
    }

    /**
     * 发送流程按返回前一步方式
     *
     * @param attachmentAry 文件URL列表
     * @param type          消息类型
     * @param otherData     其他参数
     * @param msgId         消息Id
     * @param orderId       流程模式
     * @return 按返回前一步是否成功
     */
    public String sendMsgForTraceByBackStep(String attachmentAry, String picAttchmentAry, String type, String otherData, String msgId,
        String orderId, String otherData2) {

        // When the service gives a reply, this returns "success;" followed by "info", and null
        // otherwise. For example,
        // info "x" gives "success;x". The first ";" separates the marker, and info may itself
        // contain ";".
        String s = null;
        if (messageService != null) {
            JSONObject result = messageService.sendMsgForTraceByBackStep(
                attachmentAry, picAttchmentAry, type, otherData, msgId, orderId, otherData2);
            if (result != null) {
                s = "success" + ";"
                    + Util.getJasonValue(result, "info", "");
            }
        }
        return s;
    }

    /**
     * 事务结束
     *
     * @param attachmentAry 文件URL列表
     * @param type          消息类型
     * @param otherData     其他参数
     * @param msgId         消息Id
     * @return 结束事务是否成功
     */
    public String sendMsgForTraceBySendTraceToFinished(String attachmentAry, String picAttchmentAry, String type, String otherData,
        String msgId, String otherData2) {

        // Builds the same "success;" plus info text as the back-step call. null means the service
        // or the reply was missing.
        String s = null;

        if (messageService != null) {
            JSONObject result = messageService.sendMsgForTraceBySendTraceToFinished(attachmentAry, picAttchmentAry, type, otherData, msgId, otherData2);
            if (result == null) {
                s = null;
            } else {
                s = "success" + ";" + Util.getJasonValue(result, "info", "");
            }

        }

        return s;
    }

    /**
     * 发送流程按加签方式
     *
     * @param attachmentAry 文件URL列表
     * @param type          消息类型
     * @param otherData     其他参数
     * @param msgId         消息Id
     * @param addUserIdList 加签人员列表
     * @param otherData2    其他参数2
     * @return 加签结果
     */
    public TraceResultModel sendMsgForTraceByAddPerson(String attachmentAry, String picAttchmentAry, String type, String otherData,
        String msgId, String addUserIdList, String jqCategory, String addTraceMethod, String otherData2) {

        TraceResultModel traceResult = null;

        if (messageService != null) {
            JSONObject result = messageService.sendMsgForTraceByAddPerson(
                attachmentAry, picAttchmentAry, type, otherData, msgId,
                addUserIdList, jqCategory, addTraceMethod, otherData2);

            // A null reply still returns a model with default fields. jqCategory and
            // addTraceMethod reach the service unchanged.
            traceResult = new TraceResultModel();
            if (result != null) {
                traceResult.setErrorFlag(false);
                traceResult.setResultInfo(Util.getJasonValue(result, "info", ""));
            }
        }

        return traceResult;
    }

    /**
     * 得到消息首页中指定类型的模块
     *
     * @param msgType 消息类型
     * @return 消息模块
     */
    public MessageItemModel getMsgModuleItem(int msgType) {
        // Returns the item for the first rank entry whose msgType text matches the argument. It
        // returns null when none matches or on any exception.
        MessageItemModel item = null;
        if (messageService != null) {
            // The whole main message list is fetched and then searched locally for the one type.
            JSONObject result = messageService.getMainMessageList();
            JSONObject jso = result;
            try {
                JSONObject infoJson = jso.getJSONObject("info");
                JSONArray jsa = infoJson.getJSONArray("rank");
                int count = jsa.length();

                for (int i = 0; i < count; i++) {
                    JSONObject msgJson = new JSONObject(jsa.get(i).toString());

                    String muduleName = Util.getJasonValue(msgJson, "msgModuleName", "");
                    String msgNum = Util.getJasonValue(msgJson, "msgNum", "");
                    String type = Util.getJasonValue(msgJson, "msgType", "");

                    // Matching is by decimal text, so msgType 3 matches "3" but not "03".
                    if (! (msgType + "").equals(type)) {
                        continue;
                    }

                    boolean readSendFlag = false;
                    boolean readReceiveFlag = false;
                    boolean sendFlag = false;

                    item = new MessageItemModel(muduleName, msgNum);
                    item.setModuleType(type);

                    JSONArray typeArray = msgJson.getJSONArray("typeAry");
                    for (int j = 0; j < typeArray.length(); j++) {
                        JSONObject functionJson = new JSONObject(typeArray.get(j).toString());
                        String functionId = Util.getJasonValue(functionJson, "FunctionId", "");
                        // The FunctionId suffix decides the role: 001 sets the send name and flag,
                        // 002 the read-sent module, and 003 the read-received module. A later
                        // entry with the same suffix overwrites the earlier name.
                        if (functionId.endsWith("001")) {
                            item.setSendName(Util.getJasonValue(functionJson, "MenuName", ""));
                            sendFlag = true;
                        }

                        if (functionId.endsWith("002")) {
                            item.setSendModuleName(Util.getJasonValue(functionJson, "MenuName", ""));
                            item.setSendFunctionId(functionId);
                            readSendFlag = true;
                        }

                        if (functionId.endsWith("003")) {
                            item.setReceiveModuleName(Util.getJasonValue(functionJson, "MenuName", ""));
                            item.setReceiveFunctionid(functionId);
                            readReceiveFlag = true;
                        }
                    }
                    item.setReadReceiveFlag(readReceiveFlag);
                    item.setReadSendFlag(readSendFlag);
                    item.setSendFlag(sendFlag);

                    // Stops at the first match, so any later entries of the same type are ignored.
                    break;
                }
                // Logs the raw reply at error level even when the search succeeds.
                App.Logger.e("HTOA DEBUG TAG:", result.toString());
            } catch (Exception e) {
                e.printStackTrace();
                item = null;
                App.Logger.e("HTOA DEBUG TAG:" + MessageManager.class.getSimpleName(),
                                "getMainMsgList occured exception", e);
            }
        }

        return item;
    }

    /**
     * 获取消息信息
     *
     * @return 成功时为"success"，否则为null
     */
    public String getMsgInfo(String msgId, String link, String senderFlg) {
        // Returns "success" for any non-null reply. The reply content itself is not handed back.
        JSONObject result = null;
        String resultStr = null;
        if (messageService != null) {
            result = messageService.getMsgInfo(msgId, link, senderFlg);
        }
        if (result != null) {
            resultStr = "success";
        }

        return resultStr;
    }

    /**
     * 取得消息配置（标题、抄送人、密送人、附件等是否显示）。
     *
     * @return 消息配置
     */
    public HashMap<String, String> getMsgConfig(String msgTyp) {
        // Returns null without a reply. Otherwise it returns a map of six flag strings, each ""
        // when absent, and the map stays empty if info is not a JSON object.
        HashMap<String, String> rankMap = null;
        if (messageService != null) {
            JSONObject result = messageService.getMsgConfig(msgTyp);
            if (result != null) {
                rankMap = new HashMap<String, String>();
                JSONObject jo;
                try {
                    jo = result.getJSONObject("info");
                    rankMap.put("pictureMarkFlg", Util.getJasonValue(jo, "pictureMarkFlg", ""));
                    // 是否需要标题
                    rankMap.put("needTitleFlg", Util.getJasonValue(jo, "needTitleFlg", ""));
                    // 是否需要抄送人
                    rankMap.put("ccMarkFlg", Util.getJasonValue(jo, "ccMarkFlg", ""));
                    // 是否需要密送人
                    rankMap.put("bccMarkFlg", Util.getJasonValue(jo, "bccMarkFlg", ""));
                    // 是否显示本地附件
                    rankMap.put("attachmentViewMarkFlg", Util.getJasonValue(jo, "attachmentViewMarkFlg", ""));
                    // 是否显示上传附件
                    rankMap.put("attachmentUploadMark", Util.getJasonValue(jo, "attachmentUploadMark", ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        return rankMap;
    }

    /**
     * Set by getMsgRankByUserDefined to true when the reply's sendModule text is non-empty. It
     * keeps that value even when the rest of that call fails.
     */
    private boolean sendFlg = false;
    /**
     * Set the same way from receiveModule, before that module is parsed.
     */
    private boolean receiveFlg = false;

    /**
     * 按钮权限
     *
     * @param msgTyp 消息类型
     * @return 按钮权限集合
     */
    public HashMap<String, String> getMsgRankByUserDefined(String msgTyp) {
        // Returns null without a reply. Otherwise the map's keys are filled in order: the send
        // flags, then allowUploadFlg, then the receive flags.
        HashMap<String, String> rankMap = null;
        if (messageService != null) {
            JSONObject result = messageService.getMsgRankByUserDefined(msgTyp);
            if (result != null) {
                rankMap = new HashMap<String, String>();
                String infoString = Util.getJasonValue(result, "info", "");
                JSONObject jsonBject;
                try {
                    jsonBject = new JSONObject(infoString);
                    String sendModule = Util.getJasonValue(jsonBject, "sendModule", "");
                    if ("".equals(sendModule)) {
                        sendFlg = false;
                    } else {
                        sendFlg = true;
                    }
                    // This needs sendModule to be JSON object text when present. An empty value
                    // is read as an empty object, so the send flags come out as "".
                    JSONObject sendObject = sendFlg ? new JSONObject(sendModule) : new JSONObject();
                    // 全文检索
                    rankMap.put("sendSearchFlg", Util.getJasonValue(sendObject, "searchFlg", ""));
                    // 删除
                    rankMap.put("sendDeleteFlg", Util.getJasonValue(sendObject, "deleteFlg", ""));
                    // 转发
                    rankMap.put("sendForwardFlg", Util.getJasonValue(sendObject, "forwardFlg", ""));
                    // 收藏
                    rankMap.put("sendCollectFlg", Util.getJasonValue(sendObject, "collectFlg", ""));
                    String newModule = Util.getJasonValue(jsonBject, "newModule", "");
                    // newModule and receiveModule are parsed with no empty check, so each must be
                    // JSON object text. A failure stops here, and the map keeps only the keys
                    // already put, for example just the four send flags when newModule fails.
                    JSONObject newObject = new JSONObject(newModule);
                    rankMap.put("allowUploadFlg", Util.getJasonValue(newObject, "allowUploadFlg", ""));

                    String receiveModule = Util.getJasonValue(jsonBject, "receiveModule", "");
                    if ("".equals(receiveModule)) {
                        receiveFlg = false;
                    } else {
                        // receiveFlg is set before receiveModule is parsed, so it still reports
                        // the module's presence when that parse fails.
                        receiveFlg = true;
                    }
                    JSONObject receiveObject = new JSONObject(receiveModule);
                    rankMap.put("receiveDeleteFlg", Util.getJasonValue(receiveObject, "deleteFlg", ""));
                    rankMap.put("receiveReplayFlg", Util.getJasonValue(receiveObject, "replayFlg", ""));
                    rankMap.put("receiveForwardFlg", Util.getJasonValue(receiveObject, "forwardFlg", ""));
                    rankMap.put("receiveCollectFlg", Util.getJasonValue(receiveObject, "collectFlg", ""));
                    rankMap.put("receiveSearchFlg", Util.getJasonValue(receiveObject, "searchFlg", ""));
                    rankMap.put("receiveSaveToFlg", Util.getJasonValue(receiveObject, "saveToFlg", ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return rankMap;
    }

    /**
     * Reflects only the latest getMsgRankByUserDefined call, and is false before the first one.
     */
    public boolean getReceiveFlg() {
        return receiveFlg;
    }

    public boolean getSendFlg() {
        return sendFlg;
    }

    /**
     * 清空系统信息
     *
     * @return 清空系统信息结果
     */
    public String delMsgSystemMsg(String linkId, String linkType, String otherData) {
        // Returns "success" for any non-null reply to the clear request, and null when the service
        // or the reply is missing.
        String resultString = null;

        if (messageService != null) {
            JSONObject result = messageService.delMsgSystemMsg(linkId, linkType, otherData);
            if (result != null) {
                resultString = "success";
            }
        }

        return resultString;
    }

}
