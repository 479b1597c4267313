/*
 * Turns JSON replies from the diary service into models and status strings for the diary screens.
 * Each call goes to DiaryService, and a reply counts as successful only when its "type" is "1".
 * The "info" payload is then parsed: it is a JSON string for lists, details and the permission
 * flag, and a JSON array for the menu. JSON errors are logged, and whatever was built up to that
 * point is returned. The two list calls fill in contact data per row and record the total page
 * count in fields that the page-count getters read, so those getters only make sense after the
 * matching list call. Write calls return "success" or "1" on success and null otherwise.
 */
package com.oa8000.android.diary.manager;

import android.content.Context;
import android.text.Html;

import com.oa8000.android.App;
import com.oa8000.android.chat.manager.ChatManager;
import com.oa8000.android.common.manager.BaseManager;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.model.ObjectModel;
import com.oa8000.android.common.model.ReplyInforModel;
import com.oa8000.android.contact.model.ContactModel;
import com.oa8000.android.diary.model.DiaryItemModel;
import com.oa8000.android.diary.service.DiaryService;
import com.oa8000.android.meeting.model.MeetingModel;
import com.oa8000.android.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiaryManager extends BaseManager {
    private DiaryService diaryService;
    private Map<String, Integer> numMap = new HashMap<String, Integer>();
    /**
     * Written by getDiaryList and read by getDiaryToltalPage. It keeps the last value parsed and
     * stays 0 until a list call succeeds.
     */
    private int diaryTotalPage;
    /**
     * Written by getDiaryDetailContent and read by getReplyToltalPage, following the same
     * last-value rule.
     */
    private int ReplyTotalPage;

    public DiaryManager() {
        // The field has no initializer, so this check always passes. The service therefore always
        // exists after either constructor, and the diaryService != null guards below always pass.
        if (diaryService == null) {
            diaryService = new DiaryService();
        }
    }

    public DiaryManager(Context context) {
        // mContext is inherited; the no-argument constructor leaves it unset.
        mContext = context;
        if (diaryService == null) {
            diaryService = new DiaryService();
        }
    }

    /**
     * 获取日志列表
     *
     * @param searchModelList
     * @param checkOtherFlg
     * @param pageNum
     * @param orderName
     * @param orderType
     * @param otherData
     * @return
     */
    public List<DiaryItemModel> getDiaryList(String searchModelList, Integer checkOtherFlg, Integer pageNum, String orderName, String orderType, String otherData) {
        List<DiaryItemModel> diaryModelList = new ArrayList<DiaryItemModel>();
        if (diaryService != null) {
            JSONObject result = diaryService.getDiaryList(searchModelList, checkOtherFlg, pageNum, orderName, orderType, otherData);
            String infoString = "";
            // A null reply or any type other than "1" returns an empty list, and no page count is
            // recorded.
            if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
                infoString = Util.getJasonValue(result, "info", "");
                try {
                    JSONObject detailInfo = new JSONObject(infoString);
                    // parseInt throws NumberFormatException when pageCount is missing or not
                    // numeric. That exception is not a JSONException, so it is not caught here.
                    diaryTotalPage = Integer.parseInt(Util.getJasonValue(detailInfo, "pageCount", ""));
                    JSONArray ary = detailInfo.getJSONArray("PageList");
                    int _count = ary.length();
                    for (int i = 0; i < _count; i++) {
                        // Each element is turned back into text and parsed again as its own
                        // JSONObject.
                        JSONObject _jso = new JSONObject(ary.get(i).toString());
                        DiaryItemModel info = new DiaryItemModel();
                        info.setDiaryId(Util.getJasonValue(_jso, "diaryIndexId", ""));
                        String memo = Util.getJasonValue(_jso, "memo", "");
                        info.setDiaryContent(memo);
                        // The list preview keeps at most the first 10 characters of the raw memo,
                        // HTML included. For example, a 25-character memo keeps characters 0 to 9,
                        // and an 8-character memo is kept whole.
                        if(memo.length()>10){
                            info.setDiaryContentForList(memo.substring(0,10));
                        }else{
                            info.setDiaryContentForList(memo);
                        }
                        String dateString = Util.getJasonValue(_jso, "diaryDate", "");
                        // diaryDate is itself a JSON object whose "time" field holds epoch
                        // milliseconds, and formatDateToYMD reduces that to yyyy-MM-dd.
                        JSONObject dateObj = new JSONObject(dateString);
                        String time = Util.getJasonValue(dateObj, "time", "");
                        String times = formatDateToYMD(time);
                        info.setDiaryDate(times);
                        info.setDiaryCreaterId(Util.getJasonValue(_jso, "createUserId", ""));

                        String _attach = Util.getJasonValue(_jso, "attachmentFlg", "");
                        // Only the exact text "false" means no attachment. Any other value, an
                        // empty one included, marks the entry as having one.
                        info.setmHasAttach(!"false".equals(_attach));
                        info.setIsConcernFlg(Util.getJasonValue(_jso, "concernFlg", ""));
                        //调用基类中的方法获取用户头像和部门
                        Map<String, String> contactMap = super.exeGetContactInfo(info.getDiaryCreaterId());
                        info.setCreaterDept(contactMap.get("dept"));
                        info.setHeadPortraitUrl(contactMap.get("imagePath"));
                        info.setDiaryCreaterName(contactMap.get("name"));
                        diaryModelList.add(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        return diaryModelList;
    }

    /**
     * @return 获取Map(日志各状态的总数)
     */
    public Map<String, Integer> getNumMap() {
        return numMap;
    }

    /**
     * @param otherData
     * @return
     * @description: 用于查看其他人日志的权限
     */
    public String getCheckOtherDiaryFlg(String otherData) {
        String checkOtherDiaryFlg = "";
        JSONObject result = null;
        // The otherData argument is not forwarded; an empty string is always sent.
        result = diaryService.getCheckOtherDiaryFlg("");
        String infoString = "";
        // On failure or a JSON error the result is an empty string, never null.
        if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
            infoString = Util.getJasonValue(result, "info", "");
            try {
                JSONObject jsonObj = new JSONObject(infoString);
                checkOtherDiaryFlg = Util.getJasonValue(jsonObj, "checkOtherDiaryFlg", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return checkOtherDiaryFlg;
    }

    /**
     * 保存日志
     *
     * @param dataMap
     * @return
     */
    public String saveDiaryIndex(Map<String, String> dataMap) {
        String resultStr = null;
        if (diaryService != null) {
            JSONObject result = null;
            // The map is passed to the service unchanged. This overload creates an entry, and the
            // one below updates an existing entry by its id.
            result = diaryService.saveDiaryIndex(dataMap);
            if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
                resultStr = "success";
            }
        }
        return resultStr;
    }

    /**
     * 更新日志
     *
     * @param diaryIndexId
     * @param memo
     * @param attachmentList
     * @param otherData
     * @return
     */
    public String saveDiaryIndex(String diaryIndexId, String memo, String attachmentList, String otherData) {
        String resultStr = null;
        if (diaryService != null) {
            // A success reply yields "success"; anything else, including a null reply, yields
            // null.
            JSONObject result = diaryService.saveDiaryIndex(diaryIndexId, memo, attachmentList, otherData);
            if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
                resultStr = "success";
            }
        }
        return resultStr;
    }

    /**
     * 回复日志
     *
     * @param dataMap
     * @return
     */
    public String saveDiaryDetail(Map<String, String> dataMap) {
        String resultStr = null;
        if (diaryService != null) {
            // Posts a reply to a diary using the same success rule as the save calls.
            JSONObject result = diaryService.saveDiaryDetail(dataMap);
            if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
                resultStr = "success";
            }
        }
        return resultStr;
    }

    /**
     * @param diaryId
     * @param pageNum
     * @param otherData
     * @return 回复日志详细内容列表
     */

    public List<ReplyInforModel> getDiaryDetailContent(String diaryId, int pageNum, String otherData) {
        List<ReplyInforModel> replyInforList = new ArrayList<ReplyInforModel>();
        if (diaryService != null) {
            JSONObject result = null;
            result = diaryService.getDiaryDetailContent(diaryId, pageNum, otherData);
            String type = Util.getJasonValue(result, "type", "");
            if (type.equals("1")) {
                String info = Util.getJasonValue(result, "info", "");
                if (!info.equals("")) {
                    try {
                        JSONObject infoObj = new JSONObject(info);
                        // As with the diary list, a missing or non-numeric pageCount throws
                        // NumberFormatException, which escapes this catch block.
                        ReplyTotalPage = Integer.parseInt(Util.getJasonValue(infoObj, "pageCount", ""));
                        String list = Util.getJasonValue(infoObj, "list", "");
                        if (!list.equals("")) {
                            JSONArray replyArray = new JSONArray(list);
                            Map<String, ContactModel> diaryContactMap = new HashMap<String, ContactModel>();
                            // The contact directory is fetched once per call and then looked up by
                            // user id for each reply, which avoids a separate fetch per row.
                            ChatManager chatManager = new ChatManager();
                            diaryContactMap = chatManager.fetchChatAddressDetail(2);

                            for (int i = 0; i < replyArray.length(); i++) {
                                JSONObject replyObj = replyArray.getJSONObject(i);
                                // 获取每条日志的id值
                                ReplyInforModel replyInforModel = new ReplyInforModel();
                                String replyInfoId = Util.getJasonValue(replyObj, "diaryDetailId", "");
                                replyInforModel.setReplyInforID(replyInfoId);
                                // 获取原始内容
                                String content = Util.getJasonValue(replyObj, "content", "");
                                replyInforModel.setOriginalContent(content);

                                // 拆分引用前、引用、引用后的内容
                                int beforeQuoteIndex,afterQuoteIndex;
                                // When a quote block is found, the content is cut into three
                                // parts: before the quote [0, b), the quote [b, a) and after it
                                // [a, end). For example, with b = 3 and a = 20 on a 25-character
                                // reply, the parts are characters 0–2, 3–19 and 20–24. When b is
                                // 0, no before part is set. When no quote is found, only the
                                // original content is stored.
                                if ((beforeQuoteIndex=Util.getBeforeQuoteDivFromHtml(content)) != -1) {

                                    if(beforeQuoteIndex!=0){
                                        String beforeReferContent = content.substring(0, beforeQuoteIndex);
                                        replyInforModel.setBeforeReferContent(beforeReferContent);
                                    }

                                    afterQuoteIndex=Util.getAfterQuoteDivFromHtml(content);
                                    // substring needs b ≤ a ≤ length; otherwise it throws
                                    // StringIndexOutOfBoundsException, which this block does not
                                    // catch.
                                    String referenceContent = content.substring(beforeQuoteIndex, afterQuoteIndex);
                                    replyInforModel.setReferenceContent(referenceContent);

                                    String aftereReferContent = content.substring(afterQuoteIndex, content.length());
                                    replyInforModel.setAftereReferContent(aftereReferContent);
                                }



                                // 获取回复日志的人员ID
                                String CreateUserID = Util.getJasonValue(replyObj, "createUserId", "");
                                replyInforModel.setReplyUserID(CreateUserID);
                                // 获取创建时间
                                String dateString = Util.getJasonValue(replyObj, "createTime", "");
                                JSONObject dateObj = new JSONObject(dateString);
                                String time = Util.getJasonValue(dateObj, "time", "");
                                // Reply times are kept as the raw millisecond string, unlike diary
                                // dates, which are formatted to yyyy-MM-dd.
                                replyInforModel.setReplyTime(time);
                                // 获取附件
                                String attachment = Util.getJasonValue(replyObj, "attachmentJsa", "");
                                // The attachment list is only set when the field is non-empty;
                                // otherwise it keeps the model's default.
                                if (!attachment.equals("")) {
                                    List<AttachFileModel> attachList = Util.getFileListByJSONStr(attachment);
                                    replyInforModel.setAttachFileList(attachList);
                                }

                                //调用基类中的方法获取用户头像
                                Map<String, String> contactMap = super.exeGetContactInfo(replyInforModel.getReplyUserID());
                                replyInforModel.setReplyPhotoUrl(contactMap.get("imagePath"));

                                //获取联系人信息
                                ContactModel contaceModel = diaryContactMap.get(replyInforModel.getReplyUserID());
                                // A replier who is not in the directory keeps the model's default
                                // department and name.
                                if (contaceModel != null){
                                    replyInforModel.setReplyDept(contaceModel.getDep());
                                    replyInforModel.setReplyName(contaceModel.getName());
                                }
                                replyInforList.add(replyInforModel);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


        }
        return replyInforList;
    }

    /**
     * @return 回复日志列表的总页数
     */
    public int getReplyToltalPage() {
        return this.ReplyTotalPage;
    }

    /**
     * @return 日志动态列表的总页数
     */
    public int getDiaryToltalPage() {
        return this.diaryTotalPage;
    }

    /**
     * @param diaryIndexId
     * @param otherData
     * @return 获取日志的具体内容
     */
    public DiaryItemModel getDiaryDetail(String diaryIndexId, String otherData) {
        // Returns null when the reply is not successful. When it is successful but info is empty,
        // a model with default field values is returned.
        DiaryItemModel diaryItemModel = null;
        if (diaryService != null) {
            JSONObject result = null;
            result = diaryService.getDiaryDetail(diaryIndexId, otherData);
            String type = Util.getJasonValue(result, "type", "");
            if (type.equals("1")) {
                diaryItemModel = new DiaryItemModel();
                String info = Util.getJasonValue(result, "info", "");
                if (!info.equals("")) {
                    try {
                        JSONObject jsonBject = new JSONObject(info);
                        diaryItemModel.setDiaryCreaterId(Util.getJasonValue(jsonBject, "creatUserId", ""));
                        String dateString = Util.getJasonValue(jsonBject, "diaryDate", "");
                        JSONObject dateObj = new JSONObject(dateString);
                        String time = Util.getJasonValue(dateObj, "time", "");
                        String times = formatDateToYMD(time);
                        diaryItemModel.setDiaryDate(times);
                        String content = Util.getJasonValue(jsonBject, "content", "");
                        // Detail content is stored as plain text here, whereas the list keeps the
                        // raw memo and the adapter strips the HTML when it binds the row.
                        diaryItemModel.setDiaryContent(Html.fromHtml(content).toString());
                        String concenFlg = Util.getJasonValue(jsonBject, "concernFlg", "");
                        // The concern flag is normalised to exactly "true" or "false", which the
                        // adapter's checks expect.
                        if (concenFlg.equals("true")) {
                            diaryItemModel.setIsConcernFlg("true");
                        } else {
                            diaryItemModel.setIsConcernFlg("false");
                        }
                        String attachment = Util.getJasonValue(jsonBject, "attachment", "");
                        List<AttachFileModel> list = Util.getFileListByJSONStr(attachment);
                        diaryItemModel.setListAttach(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return diaryItemModel;
    }

    /**
     * 格式化时间
     */
    private String formatDateToYMD(String time){
        String s;
        if(time != null){
            // The timestamp is formatted in the device's default time zone, and the first 10
            // characters, the yyyy-MM-dd part, are kept; the adapter later cuts these to MM-dd
            // with subSequence(5, 10). Only null yields an empty string, because an empty or
            // non-numeric time makes parseLong throw NumberFormatException.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            s =sdf.format(new Date(Long.parseLong(time))).substring(0,10);
        }else {
            s ="";
        }
        return s;
    }
    /**
     * 删除回复
     *
     * @param diaryIndexId
     * @param diaryDetailIdList
     * @param otherData
     * @return
     */
    public String deleteDiaryDetailList(String diaryIndexId, String diaryDetailIdList, String otherData) {
        String resultString = null;
        if (diaryService != null) {
            JSONObject result = null;
            // otherData is ignored and an empty string is sent instead.
            result = diaryService.deleteDiaryDetailList(diaryIndexId, diaryDetailIdList, "");
            if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
                // Deletes report success as "1" rather than "success", so callers have to check
                // for that exact string.
                resultString = "1";
            }

        }
        return resultString;
    }

    /**
     * @param diaryDetailId
     * @param diaryContent
     * @param otherData
     * @return 编辑回复日志
     */
    public String updateDiaryDetail(String diaryDetailId, String diaryContent, String otherData) {
        String resultString = null;
        if (diaryService != null) {
            JSONObject result = null;
            // Edits an existing reply by its detail id, using the same success rule as the save
            // calls.
            result = diaryService.updateDiaryDetail(diaryDetailId, diaryContent, otherData);
            if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
                resultString = "success";
            }

        }
        return resultString;
    }

    /**
     * 删除日志
     *
     * @param diaryIndexIdList
     * @param otherData
     * @return
     */
    public String deleteDiaryIndexList(String diaryIndexIdList, String otherData) {
        String resultString = null;
        if (diaryService != null) {
            JSONObject result = null;
            // As with reply deletion, otherData is replaced by an empty string and success is
            // reported as "1".
            result = diaryService.deleteDiaryIndexList(diaryIndexIdList, "");
            if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
                resultString = "1";
            }
        }

        return resultString;
    }

    /**
     * 日志目录列表(手机端主目录)
     *
     * @param otherData
     * @return
     */
    public List<ObjectModel> getDiaryMenuRankList(String otherData) {
        List<ObjectModel> diaryMenuList = new ArrayList<ObjectModel>();
        if (diaryService != null) {
            JSONObject result = null;
            result = diaryService.getDiaryMenuRankList(otherData);
            // The whole reply is printed to standard output on every call.
            System.out.println("getDiaryMenuRankList result" + result);
            if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
                try {
                    // Here info is read directly as a JSON array rather than as a string to be
                    // parsed again.
                    JSONArray infoArray = result.getJSONArray("info");
                    for (int i = 0; i < infoArray.length(); i++) {
                        JSONObject json = new JSONObject(infoArray.get(i).toString());
                        ObjectModel objectModel = new MeetingModel();//相当于父类，可用任何子类实体化
                        objectModel.setFunctionId(Util.getJasonValue(json, "functionId", ""));// 设置菜单ID
                        objectModel.setParentId(Util.getJasonValue(json, "parentId", ""));// 设置父菜单ID
                        objectModel.setModuleId(Util.getJasonValue(json, "moduleId", ""));// 功能分组ID
                        // Every menu entry gets App.meetingId as its module type, so code that
                        // branches on module type treats these entries under that id.
                        objectModel.setModuleTypeId(App.meetingId);// 模块类型标识
                        objectModel.setNameCn(Util.getJasonValue(json, "name", ""));// 中文名称
                        objectModel.setNameEn(Util.getJasonValue(json, "nameEn", ""));// 英文名称
                        objectModel.setNameKn(Util.getJasonValue(json, "nameKn", ""));// 韩文名称
                        objectModel.setNameJp(Util.getJasonValue(json, "nameJp", ""));// 日文名称
                        objectModel.setNameTw(Util.getJasonValue(json, "nameTw", ""));// 繁体名称
                        diaryMenuList.add(objectModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        return diaryMenuList;
    }

}
