/*
 * Turns the JSON replies of a HomePageService into the lists behind the phone home page: pending
 * work items, portal icons, message-module summaries and a check flag. Each public method makes
 * one service call, checks fields such as "type" and "info", and builds model objects from them.
 * getPortalForPhone sends every portal entry through createModel, which matches the entry's mark
 * against function ids and App flags to pick an icon and label, or to drop the entry. Parse errors
 * are caught inside each method, so callers get null, an empty list or a partly filled list
 * instead of an exception.
 */
package com.oa8000.android.homepage.manager;

import android.content.Context;

import com.oa8000.android.App;
import com.oa8000.android.chat.model.ChatNewItemModel;
import com.oa8000.android.chat.util.MessageDB;
import com.oa8000.android.common.manager.BaseManager;
import com.oa8000.android.homepage.model.HomePageItemModel;
import com.oa8000.android.homepage.model.UndoItemModel;
import com.oa8000.android.homepage.service.HomePageService;
import com.oa8000.android.message.manager.MessageManager;
import com.oa8000.android.message.model.MessageItemModel;
import com.oa8000.android.util.FunctionIdUtil;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one service per manager and uses the context stored by the constructor for function-id
 * lookups, resource strings and the local chat database, so the constructor must run before any
 * method.
 */
public class HomePageManager extends BaseManager {

    /**
     * Set in the constructor, so the null checks in the public methods only guard against a later
     * reassignment.
     */
    private HomePageService homePageService;

    public HomePageManager(Context context) {
        if (homePageService == null) {
            homePageService = new HomePageService();
        }
        // mContext is not declared here, so it is inherited from BaseManager; createModel reads it
        // for every function-id match and resource string.
        mContext = context;
    }

    /**
     * 获取所有待办列表
     */
    public List<UndoItemModel> getAllUndoList(String otherData) {

        // Stays null unless the reply's type is "1", so callers must treat null as "no data or
        // request failed", which is not the same as an empty list.
        List<UndoItemModel> undoItemModelList = null;
        UndoItemModel undoItemModel;

        if (homePageService != null) {
            // The reply is expected to look like {type, info}, where info is itself a JSON string
            // holding an object with a "List" array, which is why it is parsed twice below.
            JSONObject result = homePageService.getAllUndoList(otherData);
            try {
                String type = Util.getJasonValue(result, "type", "");
                // Any other type, including the "" default for a missing field, skips parsing and
                // returns null.
                if (type.equals("1")) {

                    String res = Util.getJasonValue(result, "info", "");
                    JSONObject resObj = new JSONObject(res);
                    // If "List" is missing, the "" default makes the JSONArray constructor throw,
                    // which the catch absorbs, so the method returns an empty list created nowhere
                    // and stays null.
                    JSONArray undoArray = new JSONArray(Util.getJasonValue(resObj, "List", ""));

                    // Created before the loop, so an exception part way through returns the items
                    // already added rather than null; for example, if the third entry fails, the
                    // first two come back.
                    undoItemModelList = new ArrayList<UndoItemModel>();

                    for (int i = 0; i < undoArray.length(); i++) {

                        JSONObject obj = undoArray.getJSONObject(i);

                        undoItemModel = new UndoItemModel();

                        undoItemModel.setId(Util.getJasonValue(obj, "id", ""));
                        undoItemModel.setTitle(Util.getJasonValue(obj, "title", ""));
                        undoItemModel.setPersonId(Util.getJasonValue(obj, "createUserId", ""));
                        undoItemModel.setPersonName(Util.getJasonValue(obj, "createUserName", ""));
                        undoItemModel.setModuleType(Util.getJasonValue(obj, "moduleType", ""));
                        undoItemModel.setModuleName(Util.getJasonValue(obj, "moduleName", ""));
                        // Stored as text with "0" as default, so a missing count reads as zero
                        // rather than empty.
                        undoItemModel.setUndoNum(Util.getJasonValue(obj, "totalNum", "0"));
                        undoItemModel.setLinkType(Util.getJasonValue(obj, "linkType", ""));
                        undoItemModel.setLinkId(Util.getJasonValue(obj, "linkId", ""));
                        undoItemModel.setTraceHandoutId(Util.getJasonValue(obj, "traceHandoutId", ""));
                        // Only the exact lowercase string "true" sets the flag; "TRUE", "1" or a
                        // missing field all give false, because String.equals is case-sensitive.
                        undoItemModel.setHasPhoneFormFlg("true".equals(Util.getJasonValue(obj, "hasPhoneForm", "")) ? true : false);
                        // A non-numeric traceMark throws NumberFormatException, which ends the
                        // loop through the catch and keeps only the earlier items.
                        int traceMark = Integer.parseInt(Util.getJasonValue(obj, "traceMark", "0"));
                        undoItemModel.setTraceMark(traceMark);
                        undoItemModel.setCooperateFlg("true".equals(Util.getJasonValue(obj, "flag", "")) ? true : false);
                        undoItemModel.setPageId(Util.getJasonValue(obj, "pageId", ""));
                        undoItemModel.setParameters(Util.getJasonValue(obj, "parameters", ""));

                        String startTime = Util.getJasonValue(obj, "startTime", "");
                        // startTime must itself be a JSON object with a "time" field; when it is
                        // missing, the "" default cannot be parsed and the loop stops at this
                        // item.
                        JSONObject startTimeObj = new JSONObject(startTime);
                        String times = Util.getJasonValue(startTimeObj, "time", "");

                        undoItemModel.setTime(times);

                        // Photo lookup uses the creator id read above, so it depends on
                        // setPersonId having run first; each item makes its own lookup.
                        Map<String, String> contactMap = super.exeGetContactInfo(undoItemModel.getPersonId());

                        undoItemModel.setPhotoUrl(contactMap.get("imagePath"));

                        undoItemModelList.add(undoItemModel);
                    }

                }
            } catch (Exception e) {
                // Errors are only printed, never rethrown, so the caller cannot tell a failed
                // parse from a short list.
                e.printStackTrace();
            }
        }

        // Three outcomes: null (no service, wrong type, or failure before the list exists), a full
        // list, or a list cut short by an exception.
        return undoItemModelList;
    }

    /**
     * 获得手机首页信息
     */
    public List<HomePageItemModel> getPortalForPhone() {
        // Stays null unless the reply's type is "1" and its info array parses; entries that
        // createModel rejects are dropped, not stored as null.
        List<HomePageItemModel> homePageList = null;
        HomePageItemModel homePageItemModel;

        try {
            // There is no service null check here, unlike the other public methods; the service is
            // relied on being set by the constructor.
            JSONObject result = homePageService.getPortalForPhone();
            String type = Util.getJasonValue(result, "type", "");
            if (result != null) {
                // info is read as an array before type is checked, so a reply without an info
                // array throws here and returns null even when type is "1".
                JSONArray infoArray = result.getJSONArray("info");
                if (!"".equals(type) && "1".equals(type)) {
                    // Built before the loop, so an exception on a later entry returns the icons
                    // created so far.
                    homePageList = new ArrayList<HomePageItemModel>();
                    for (int i = 0; i < infoArray.length(); i++) {
                        String itemString = infoArray.get(i).toString();
                        JSONObject json = new JSONObject(itemString);
                        // Empty objects in the array are skipped without creating a model.
                        if (json.length() != 0) {
                            // portalNum must be an integer string; a missing value gives "",
                            // Integer.valueOf throws, and the loop ends with a partial list.
                            int order = Integer.valueOf(Util.getJasonValue(json, "portalNum", ""));
                            String mark = Util.getJasonValue(json, "portalName", "");
                            // The list keeps the array's order; portalNum is only passed into the
                            // model as its order value and is not used to sort here.
                            homePageItemModel = createModel(mark, order, json);
                            if (homePageItemModel != null) {
                                homePageList.add(homePageItemModel);
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exceptions from createModel, such as a non-numeric chat count, also land in this catch
        // and cut the list short.
        return homePageList;
    }

    /**
     * 创建图标信息
     */
    private HomePageItemModel createModel(String mark, int order, JSONObject json) {
        // Branch order matters. Exact function-id matches are tried first, then the substring
        // tests for "html_", "file_" and "msg_" in that order, so a mark containing several of
        // these takes the first branch that matches. The marks tested after them (editCooperate,
        // phoneScan, phoneWeb, phoneSetting, phoneUndoList) are reached only when they contain
        // none of those substrings. Returns null for an unknown mark, or when
        // a gated entry's flags are off.
        HomePageItemModel homePageItemModel = null;
        // Each branch compares the mark with the id that FunctionIdUtil returns for an attribute
        // and this context, so an id that no branch produces falls through to the substring tests.
        if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.traceCreate, mContext))) {
            // Trace entries need three App flags at once; if any is false the branch still
            // matches, so no later branch is tried and null is returned.
            if (App.trace01Module && App.trace01Flg && App.traceCreateFlg) {
                homePageItemModel = new HomePageItemModel(R.drawable.new_home_write_trace, mContext.getResources().getString(R.string.traceApproveApply), mark, order);
            }

        } else if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.traceAlreadyTrace, mContext))) {
            if (App.trace01Module && App.trace01Flg && App.trace002Flg) {
                homePageItemModel = new HomePageItemModel(R.drawable.new_home_by_trace, mContext.getResources().getString(R.string.traceAlreadyApprove), mark, order);
            }

        } else if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.traceWaitTrace, mContext))) {
            if (App.trace01Module && App.trace01Flg && App.trace001Flg) {
                homePageItemModel = new HomePageItemModel(R.drawable.new_home_wait_trace, mContext.getResources().getString(R.string.traceWaitApprove), mark, order);
                // Only the counting entries copy waitNum; when it is missing the badge text is ""
                // rather than "0".
                homePageItemModel.setUoDoNum(Util.getJasonValue(json, "waitNum", ""));
            }

        } else if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.traceWaitRead, mContext))) {
            if (App.trace01Module && App.trace01Flg && App.trace003Flg) {
                homePageItemModel = new HomePageItemModel(R.drawable.new_home_wait_read, mContext.getResources().getString(R.string.traceWaitrRead), mark, order);
                homePageItemModel.setUoDoNum(Util.getJasonValue(json, "waitNum", ""));
            }

        } else if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.traceMyApply, mContext))) {
            if (App.trace01Module && App.trace01Flg && App.trace004Flg) {
                homePageItemModel = new HomePageItemModel(R.drawable.new_home_my_apply, mContext.getResources().getString(R.string.traceMyApply), mark, order);
            }

        } else if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.msgMsg_1, mContext))) {
            if (App.msgModule) {
                homePageItemModel = new HomePageItemModel(R.drawable.new_home_msg_msg, mContext.getResources().getString(R.string.msgShort), mark, order);
                homePageItemModel.setUoDoNum(Util.getJasonValue(json, "waitNum", ""));
            }

        } else if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.attendanceLoc, mContext))) {
            if (App.attendanceModule && App.attendanceFlag) {
                homePageItemModel = new HomePageItemModel(R.drawable.new_home_loc, mContext.getResources().getString(R.string.menuLocateAttendance), mark, order);
            }

        } else if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.scheduleManager, mContext))) {
            if (App.calendarModule && App.calendarFlg) {
                homePageItemModel = new HomePageItemModel(R.drawable.new_home_schedule, mContext.getResources().getString(R.string.menuCalendar), mark, order);
                homePageItemModel.setUoDoNum(Util.getJasonValue(json, "waitNum", ""));
            }

        } else if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.meetingMyMeeting, mContext))) {
            if (App.meetingModule && App.meetingFlg) {
                homePageItemModel = new HomePageItemModel(R.drawable.new_home_meeting, mContext.getResources().getString(R.string.menuMeeting), mark, order);
                homePageItemModel.setUoDoNum(Util.getJasonValue(json, "waitNum", ""));
            }

        } else if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.traceWaitDoRecieveDoc, mContext))) {
            if (App.showTrace03 && App.trace03Module) {
                homePageItemModel = new HomePageItemModel(R.drawable.new_home_trace_receive, mContext.getResources().getString(R.string.traceWaitDoRecieveDoc), mark,
                        order);
                homePageItemModel.setUoDoNum(Util.getJasonValue(json, "waitNum", ""));
            }

        } else if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.contactCompanyContact, mContext))) {
            if (App.addressModule && App.addressFlg) {
                homePageItemModel = new HomePageItemModel(R.drawable.new_home_contact, mContext.getResources().getString(R.string.menuContact), mark, order);
            }

        } else if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.docKM, mContext))) {
            if (App.fileModule) {
                homePageItemModel = new HomePageItemModel(R.drawable.new_home_doc_km, mContext.getResources().getString(R.string.documentKnowledgeManage), mark, order);
            }

        } else if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.traceWaitDoSendDoc, mContext))) {
            if (App.showTrace04 && App.trace04Module) {
                homePageItemModel = new HomePageItemModel(R.drawable.new_home_trace_send, mContext.getResources().getString(R.string.traceWaitDoSendDoc), mark, order);
                homePageItemModel.setUoDoNum(Util.getJasonValue(json, "waitNum", ""));
            }

        } else if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.taskCenter, mContext))) {
            if (App.taskFlg && App.taskModule) {
                homePageItemModel = new HomePageItemModel(R.drawable.new_home_task, mContext.getResources().getString(R.string.menuTask), mark, order);
                homePageItemModel.setUoDoNum(Util.getJasonValue(json, "waitNum", ""));
            }
        } else if (mark.equals("chat")) {
            if (App.chatFlg && App.chatModule) {
                homePageItemModel = new HomePageItemModel(R.drawable.new_home_chat, mContext.getResources().getString(R.string.menuChat), mark, order);
                // Unlike the other entries, the chat badge is counted from the local message
                // database for App.USER_ID, not taken from the server reply.
                MessageDB mDB = new MessageDB(mContext);
                List<ChatNewItemModel> listChatNew = mDB.getChatNewUnRead(App.USER_ID);
                int unChekNum = 0;
                for (ChatNewItemModel chatNewMessage : listChatNew) {
                    // Adds each conversation's unchecked count; for counts "3" and "2" the badge
                    // becomes "5". A non-numeric count throws and ends getPortalForPhone's loop.
                    unChekNum += Integer.parseInt(chatNewMessage.getUncheckNum());
                }
                // Prefixing "" turns the int into the string the model's badge setter expects;
                // zero unread shows as "0".
                homePageItemModel.setUoDoNum("" + unChekNum);
            }

        } else if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.msgMsg_2, mContext))) {
            // This branch and the other entries without an App check are built whenever their mark
            // matches, whatever the module flags are.
            homePageItemModel = new HomePageItemModel(R.drawable.new_home_msg_notice, mContext.getResources().getString(R.string.msgNotice), mark, order);
            homePageItemModel.setUoDoNum(Util.getJasonValue(json, "waitNum", ""));

        } else if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.msgMsg_3, mContext))) {
            homePageItemModel = new HomePageItemModel(R.drawable.new_home_msg_news, mContext.getResources().getString(R.string.msgNews), mark, order);
            homePageItemModel.setUoDoNum(Util.getJasonValue(json, "waitNum", ""));

        } else if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.msgMsg_4, mContext))) {
            homePageItemModel = new HomePageItemModel(R.drawable.new_home_msg_announce, mContext.getResources().getString(R.string.msgAnnounce), mark, order);
            homePageItemModel.setUoDoNum(Util.getJasonValue(json, "waitNum", ""));

        } else if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.msgMsg_5, mContext))) {
            homePageItemModel = new HomePageItemModel(R.drawable.new_home_msg_imgnews, mContext.getResources().getString(R.string.msgImgNews), mark, order);
            homePageItemModel.setUoDoNum(Util.getJasonValue(json, "waitNum", ""));

        } else if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.msgMsg_6, mContext))) {
            homePageItemModel = new HomePageItemModel(R.drawable.new_home_msg_file, mContext.getResources().getString(R.string.msgFile), mark, order);
            homePageItemModel.setUoDoNum(Util.getJasonValue(json, "waitNum", ""));

        } else if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.traceSend, mContext))) {
            homePageItemModel = new HomePageItemModel(R.drawable.new_home_trace_creat_send, mContext.getResources().getString(R.string.traceCreateSendDoc), mark, order);

        } else if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.traceAlreadySendDoc, mContext))) {
            homePageItemModel = new HomePageItemModel(R.drawable.new_home_trace_by_send, mContext.getResources().getString(R.string.traceAlreadySendDoc), mark, order);

        } else if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.traceWaitReadSendDoc, mContext))) {
            homePageItemModel = new HomePageItemModel(R.drawable.new_home_trace_read_send, mContext.getResources().getString(R.string.traceWaitReadSendDoc), mark,
                    order);
            homePageItemModel.setUoDoNum(Util.getJasonValue(json, "waitNum", ""));

        } else if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.traceMySendDoc, mContext))) {
            // The map must hold this key: get returns a Boolean that is unboxed here, so a missing
            // key throws NullPointerException and the portal list stops at this entry. The key
            // only picks which label string is shown; the icon is the same.
            if(App.versionControlMap.get("version7_5ForPhone")){
                homePageItemModel = new HomePageItemModel(R.drawable.new_home_trace_my_send, mContext.getResources().getString(R.string.traceMySendDoc75), mark,
                        order);
            }else{
                homePageItemModel = new HomePageItemModel(R.drawable.new_home_trace_my_send, mContext.getResources().getString(R.string.traceMySendDoc), mark,
                        order);
            }


        } else if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.traceAlreadyRecieveDoc, mContext))) {
            homePageItemModel = new HomePageItemModel(R.drawable.new_home_trace_by_receive, mContext.getResources().getString(R.string.traceAlreadyRecieveDoc), mark,
                    order);

        } else if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.traceWaitReadRecieveDoc, mContext))) {
            homePageItemModel = new HomePageItemModel(R.drawable.new_home_trace_read_receive, mContext.getResources().getString(R.string.traceWaitReadRecieveDoc),
                    mark, order);
            homePageItemModel.setUoDoNum(Util.getJasonValue(json, "waitNum", ""));

        } else if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.traceMyRecieveDoc, mContext))) {
            homePageItemModel = new HomePageItemModel(R.drawable.new_home_trace_my_receive, mContext.getResources().getString(R.string.traceMyRecieveDoc), mark,
                    order);

        } else if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.traceRecieve, mContext))) {
            homePageItemModel = new HomePageItemModel(R.drawable.new_home_trace_create_receive, mContext.getResources().getString(R.string.traceCreateReceiveDoc),
                    mark, order);

        } else if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.diaryDiary, mContext))) {
            homePageItemModel = new HomePageItemModel(R.drawable.new_home_diary, mContext.getResources().getString(R.string.diaryMyDiary), mark, order);

        } else if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.reportCenter, mContext))) {
            homePageItemModel = new HomePageItemModel(R.drawable.new_home_report, mContext.getResources().getString(R.string.reportModuleName), mark, order);

        } else if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.docDownload, mContext))) {
            homePageItemModel = new HomePageItemModel(R.drawable.new_home_doc_download, mContext.getResources().getString(R.string.documentDownCenter), mark, order);

        } else if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.docRules, mContext))) {
            homePageItemModel = new HomePageItemModel(R.drawable.new_home_rules, mContext.getResources().getString(R.string.documentRules), mark, order);

        } else if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.docCabinet, mContext))) {
            homePageItemModel = new HomePageItemModel(R.drawable.new_home_cabinet, mContext.getResources().getString(R.string.documentCabinet), mark, order);

        } else if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.docMagazine, mContext))) {
            homePageItemModel = new HomePageItemModel(R.drawable.new_home_magazine, mContext.getResources().getString(R.string.documentMagazine), mark, order);

        } else if (mark.equals("phoneConcern")) {
            homePageItemModel = new HomePageItemModel(R.drawable.concern, mContext.getResources().getString(R.string.menuConcernList), mark, order);
        } else if (mark.contains("html_")) {
            // Custom HTML entries take their label from htmlName in the reply instead of a
            // resource string, and use a generic icon.
            homePageItemModel = new HomePageItemModel(R.drawable.new_home_self, Util.getJasonValue(json, "htmlName", ""), mark, order);
            // The type field holds the link here, while the file_ and msg_ branches store the
            // reply's own type value in it.
            homePageItemModel.setType(Util.getJasonValue(json, "htmlLink", ""));
            homePageItemModel.setUoDoNum(Util.getJasonValue(json, "waitNum", ""));

        } else if (mark.contains("file_")) {
            // Custom file entries show targetName as their label and have no badge count.
            homePageItemModel = new HomePageItemModel(R.drawable.new_home_doc_self, Util.getJasonValue(json, "targetName", ""), mark, order);
            homePageItemModel.setType(Util.getJasonValue(json, "type", ""));

        } else if (mark.contains("msg_")) {
            // Custom message entries show targetName and, unlike file entries, also carry waitNum
            // as a badge.
            homePageItemModel = new HomePageItemModel(R.drawable.new_home_msg_byself, Util.getJasonValue(json, "targetName", ""), mark, order);
            homePageItemModel.setUoDoNum(Util.getJasonValue(json, "waitNum", ""));
            homePageItemModel.setType(Util.getJasonValue(json, "type", ""));

        } else if (mark.equals(FunctionIdUtil.getFuctionId(R.attr.editCooperate, mContext))) {
            homePageItemModel = new HomePageItemModel(R.drawable.new_home_co, mContext.getResources().getString(R.string.traceCooperateApply), mark, order);

        } else if (mark.equals("phoneScan")) {
            homePageItemModel = new HomePageItemModel(R.drawable.new_home_scan, mContext.getResources().getString(R.string.menuScan), mark, order);

        } else if (mark.equals("phoneWeb")) {
            homePageItemModel = new HomePageItemModel(R.drawable.new_home_web, mContext.getResources().getString(R.string.menuLoginWEB), mark, order);

        } else if (mark.equals("phoneSetting")) {
            homePageItemModel = new HomePageItemModel(R.drawable.new_home_setting, mContext.getResources().getString(R.string.menuSetting), mark, order);

        } else if (mark.equals("phoneUndoList")) {
            homePageItemModel = new HomePageItemModel(R.drawable.new_home_undo, mContext.getResources().getString(R.string.menuUndoList), mark, order);
            homePageItemModel.setUoDoNum(Util.getJasonValue(json, "waitNum", ""));

        }
        // Null means "do not show": either no branch matched or the matching branch's flags were
        // off.
        return homePageItemModel;
    }

    /**
     * 获取首页信息
     */
    public List<MessageItemModel> getMainMessageList() {

        // Created up front, so this method never returns null; no service or an early failure
        // gives an empty list.
        List<MessageItemModel> msgModuleList = new ArrayList<MessageItemModel>();

        if (homePageService != null) {

            JSONObject result = homePageService.getMainMessageList();

            try {
                // A null reply, or one without an info object holding a "rank" array, throws here;
                // the catch then returns the empty list.
                JSONObject jso = result.getJSONObject("info");

                JSONArray jsa = jso.getJSONArray("rank");
                int count = jsa.length();

                for (int i = 0; i < count; i++) {
                    // Each rank entry becomes one MessageItemModel with its module name, count and
                    // type; the three flags start false for every entry.
                    JSONObject _jso = new JSONObject(jsa.get(i).toString());

                    String muduleName = Util.getJasonValue(_jso, "msgModuleName", "");
                    String msgNum = Util.getJasonValue(_jso, "msgNum", "");
                    String msgType = Util.getJasonValue(_jso, "msgType", "");
                    boolean readReceiveFlag = false;
                    boolean readSendFlag = false;
                    boolean sendFlag = false;

                    MessageItemModel item = new MessageItemModel(muduleName, msgNum);
                    item.setModuleType(msgType);

                    // typeAry is required; an entry without it throws and ends the loop, keeping
                    // only the earlier modules.
                    JSONArray _jsa = _jso.getJSONArray("typeAry");
                    for (int j = 0; j < _jsa.length(); j++) {

                        JSONObject __jso = new JSONObject(_jsa.get(j).toString());
                        String functionId = Util.getJasonValue(__jso, "FunctionId", "");

                        // The suffix says which kind of menu entry this is: "001" send, "002"
                        // read-send, "003" read-receive. An id can end in only one of them, so
                        // each typeAry entry sets at most one name and flag.
                        if (functionId.endsWith("001")) {
                            item.setSendName(Util.getJasonValue(__jso, "MenuName", ""));
                            // Each match overwrites the function id, so the item keeps the id of
                            // the last matching entry; for typeAry [X001, X003] the flags come out
                            // send true, read-send false, read-receive true, with function id
                            // X003.
                            item.setFunctionId(functionId);
                            sendFlag = true;
                        }

                        if (functionId.endsWith("002")) {
                            item.setSendModuleName(Util.getJasonValue(__jso, "MenuName", ""));
                            item.setFunctionId(functionId);
                            readSendFlag = true;
                        }

                        if (functionId.endsWith("003")) {
                            item.setReceiveModuleName(Util.getJasonValue(__jso, "MenuName", ""));
                            item.setFunctionId(functionId);
                            readReceiveFlag = true;
                        }

                    }

                    // Flags are set after the inner loop so that they reflect every entry in
                    // typeAry, not only the last one.
                    item.setReadReceiveFlag(readReceiveFlag);
                    item.setReadSendFlag(readSendFlag);
                    item.setSendFlag(sendFlag);
                    msgModuleList.add(item);
                }

                // Logged only when every module parsed; an exception skips this line and goes to
                // the catch.
                App.Logger.e("HTOA DEBUG TAG:", result.toString());
            } catch (Exception e) {
                e.printStackTrace();
                // The log tag uses MessageManager's class name even though the code runs in this
                // manager.
                App.Logger.e("HTOA DEBUG TAG:" + MessageManager.class.getSimpleName(), "getMainMsgList occured exception", e);
            }

        }

        // Holds one item per rank entry parsed before any failure, in reply order.
        return msgModuleList;
    }

    /**
     * 判断是否需要核对
     */
    public String getNeedCheckFlg(String indexId) {
        // Stays null when there is no service or the read below throws, so callers see three
        // cases: null, "" or the flag text.
        String res = null;
        if (homePageService != null) {
            JSONObject result = homePageService.getNeedCheckFlg(indexId);
            try {
                // Returns the info field as given, "" when it is missing; the type field is not
                // checked here, unlike the other methods.
                res = Util.getJasonValue(result, "info", "");
            } catch (Exception e) {
            }
        }
        // The value is passed through as a string, so the caller decides what text counts as
        // "needs checking".
        return res;
    }
}
