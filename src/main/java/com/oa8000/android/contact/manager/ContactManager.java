/*
 * Turns ContactService replies into ContactModel objects and lists, and saves downloaded contact
 * photos to disk. Most readers treat a reply as successful only when its "type" is "1" and then
 * parse its "info" as JSON; getAddressDetail and getAddressListByDeptId skip that check. When a
 * JSON error occurs it is printed, and the method returns whatever it has built so far, or null if
 * it had not started building. getAddressListByDeptId also stores the root name, department count
 * and person list in fields that the later getters read, so those getters reflect only the most
 * recent call.
 */
package com.oa8000.android.contact.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.oa8000.android.App;
import com.oa8000.android.common.manager.BaseManager;
import com.oa8000.android.common.manager.FileManager;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.model.ObjectModel;
import com.oa8000.android.contact.model.ContactModel;
import com.oa8000.android.contact.service.ContactService;
import com.oa8000.android.meeting.model.MeetingModel;
import com.oa8000.android.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录：把 ContactService 返回的 JSON 转为 ContactModel。
 * 取人员列表时把各人员的部门名称存入 "DEPT"（人员ID → 部门名称），列表按部门分组显示时使用。
 */
public class ContactManager extends BaseManager {
    /**
     * Created by the constructor; every method checks it for null before use.
     */
    private ContactService contactService;

    /** 最近一次按部门取得的根部门名称 */
    private String rootName = "";
    /** 最近一次按部门取得的列表中部门的个数（部门排在人员之前） */
    private int deptNum;
    /** 最近一次按部门取得的列表中的人员 */
    private List<ContactModel> personList;

    public ContactManager() {
        // Fields start as null, so this check always passes and each manager gets its own
        // ContactService.
        if (contactService == null) {
            contactService = new ContactService();
        }
    }

    public ContactManager(Context mContext) {
        this();
        // mContext comes from BaseManager and only this constructor sets it; getAddressList writes
        // the DEPT preferences only when it is set.
        this.mContext = mContext;
    }

    /**
     * 获取通讯录全部人员
     *
     * @param showType 显示类型
     * @param context 保存结果的上下文
     * @param isUpdateAddress 是否从服务器重新取得（否则用上次存的结果）
     * @return 以人员ID为key的人员Map，失败时为 null
     */
    public HashMap<String, ContactModel> getAddressDetail(int showType, Context context, boolean isUpdateAddress) {
        HashMap<String, ContactModel> contactMap = null;
        if (contactService != null) {
            JSONObject result = contactService.fetchAddressDetail(showType, context, isUpdateAddress);
            if (result != null) {
                try {
                    // If getJasonValue yields the "" default, the JSONObject constructor throws
                    // JSONException and the method returns null.
                    JSONObject info = new JSONObject(Util.getJasonValue(result, "info", ""));
                    JSONArray ja = new JSONArray(Util.getJasonValue(info, "unDelete", "[]"));
                    // The map is created before the loop, so a bad element returns a map holding
                    // the contacts read up to that point.
                    contactMap = new HashMap<String, ContactModel>();
                    for (int i = 0; i < ja.length(); i++) {
                        ContactModel contact = getContactModel(ja.getJSONObject(i));
                        // Entries with the same ID overwrite earlier ones, so the last one is
                        // kept.
                        contactMap.put(contact.getId(), contact);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return contactMap;
    }

    /**
     * 同 getAddressDetail
     */
    public HashMap<String, ContactModel> fetchAddressDetail(int showType, Context context, boolean isUpdateAddress) {
        // Only delegates, so both names give the same result.
        return getAddressDetail(showType, context, isUpdateAddress);
    }

    /**
     * 通讯录目录权限：有权限的通讯录类别（功能ID）
     */
    public List<ObjectModel> getAddressMenuRankList(String otherData) {
        List<ObjectModel> menuList = null;
        if (contactService != null) {
            JSONObject result = contactService.getAddressMenuRankList(otherData);
            if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
                try {
                    JSONArray infoArray = new JSONArray(Util.getJasonValue(result, "info", "[]"));
                    menuList = new ArrayList<ObjectModel>();
                    for (int i = 0; i < infoArray.length(); i++) {
                        JSONObject json = infoArray.getJSONObject(i);
                        // Each entry carries only the functionId and the display name, which is
                        // stored in nameCn.
                        ObjectModel objectModel = new MeetingModel();
                        objectModel.setFunctionId(Util.getJasonValue(json, "functionId", ""));
                        objectModel.setNameCn(Util.getJasonValue(json, "name", ""));
                        menuList.add(objectModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return menuList;
    }

    /**
     * 各通讯录类别的名称
     *
     * @return key 为类别（"0" 公共、"1" 个人、"2" 公司），失败时为 null
     */
    public Map<String, String> getAddressListName(int category) {
        Map<String, String> nameMap = null;
        if (contactService != null) {
            JSONObject result = contactService.getAddressListName(category, "");
            if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
                try {
                    JSONObject info = new JSONObject(Util.getJasonValue(result, "info", ""));
                    nameMap = new HashMap<String, String>();
                    JSONArray names = info.names();
                    // names() returns null for an empty object, so an empty "info" gives an empty
                    // map.
                    for (int i = 0; names != null && i < names.length(); i++) {
                        // getString turns values that are not strings into text.
                        nameMap.put(names.getString(i), info.getString(names.getString(i)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return nameMap;
    }

    /**
     * 通讯录人员列表
     *
     * @param category 0:公共 1:个人 2:公司
     * @param searchModelList 检索条件
     * @return 人员列表，失败时为 null
     */
    public List<ContactModel> getAddressList(int category, String searchModelList, String otherData) {
        List<ContactModel> list = null;
        if (contactService != null) {
            JSONObject result = contactService.getAddressList(category, searchModelList, otherData);
            if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
                try {
                    JSONArray ja = new JSONArray(Util.getJasonValue(result, "info", "[]"));
                    list = new ArrayList<ContactModel>();
                    SharedPreferences.Editor deptEditor = null;
                    if (mContext != null) {
                        deptEditor = mContext.getSharedPreferences("DEPT", Context.MODE_PRIVATE).edit();
                    }
                    for (int i = 0; i < ja.length(); i++) {
                        ContactModel contact = getContactModel(ja.getJSONObject(i));
                        if (deptEditor != null) {
                            // Each person's department name is stored under the person's ID; IDs
                            // from earlier calls are not removed, and a repeated ID keeps the last
                            // value.
                            deptEditor.putString(contact.getId(), contact.getDep());
                        }
                        list.add(contact);
                    }
                    if (deptEditor != null) {
                        // Committed once after the loop, so if parsing fails partway through, no
                        // department names from this call are saved.
                        deptEditor.commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * 按部门获取通讯录：先是下级部门（ID为 "deptOption"），然后是本部门人员
     *
     * @return 部门和人员列表，失败时为 null
     */
    public List<ContactModel> getAddressListByDeptId(int category, String searchModelList) {
        List<ContactModel> list = null;
        if (contactService != null) {
            JSONObject result = contactService.getAddressListByDeptId(category, searchModelList, "");
            if (result != null) {
                try {
                    JSONObject info = new JSONObject(Util.getJasonValue(result, "info", ""));
                    // Set before the lists are parsed, so it changes even if parsing fails later.
                    rootName = Util.getJasonValue(info, "rootName", "");
                    list = new ArrayList<ContactModel>();
                    JSONArray deptAry = new JSONArray(Util.getJasonValue(info, "deptList", "[]"));
                    for (int i = 0; i < deptAry.length(); i++) {
                        JSONObject deptJson = deptAry.getJSONObject(i);
                        ContactModel dept = new ContactModel();
                        // Every department row has the ID "deptOption" and keeps its real ID in
                        // deptId; callers separate departments from people by checking the ID.
                        dept.setId("deptOption");
                        dept.setDeptId(Util.getJasonValue(deptJson, "deptId", ""));
                        dept.setName(Util.getJasonValue(deptJson, "deptName", ""));
                        list.add(dept);
                    }
                    // Example: 2 departments and 3 users give a list of 5 with deptNum 2, and the
                    // person at list position 3 is personList index 1. If the department array
                    // fails to parse, deptNum and personList keep their values from the previous
                    // call.
                    deptNum = deptAry.length();
                    personList = new ArrayList<ContactModel>();
                    JSONArray userAry = new JSONArray(Util.getJasonValue(info, "userList", "[]"));
                    for (int i = 0; i < userAry.length(); i++) {
                        personList.add(getContactModel(userAry.getJSONObject(i)));
                    }
                    // personList is a separate list that holds the same ContactModel objects, so
                    // changes to an object show in both lists, but adding to or removing from one
                    // does not affect the other.
                    list.addAll(personList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    public String returnRootName() {
        return rootName;
    }

    public int getdeptNum() {
        return deptNum;
    }

    /**
     * Null until getAddressListByDeptId has parsed a user list at least once.
     */
    public List<ContactModel> returnPersonList() {
        return personList;
    }

    /**
     * 人员的详细信息
     *
     * @param idList 以分号分隔的人员ID
     * @return 人员列表，失败时为 null
     */
    public List<ContactModel> getAddressDetailInfo(String idList, String otherData) {
        List<ContactModel> list = null;
        if (contactService != null) {
            JSONObject result = contactService.getAddressDetailInfo(idList, otherData);
            if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
                try {
                    JSONArray ja = new JSONArray(Util.getJasonValue(result, "info", "[]"));
                    list = new ArrayList<ContactModel>();
                    for (int i = 0; i < ja.length(); i++) {
                        list.add(getContactModel(ja.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * 删除联系人
     *
     * @return 成功时 "success"，失败时 null
     */
    public String deleteAddressDetail(String idList, String otherData) {
        String resultString = null;
        if (contactService != null) {
            JSONObject result = contactService.deleteAddressDetail(idList, otherData);
            if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
                // The reply body is not read; only the success flag decides the result.
                resultString = "success";
            }
        }
        return resultString;
    }

    /**
     * 新建或修改联系人
     *
     * @return 成功时 "success"，失败时 null
     */
    public String saveAddressListDetail(String addressListDetailId, String categoryId, String personnelName,
            String personnelAppellation, String personnelCompany, String personnelDeptment, String personalEmail,
            String businessEmail, String otherEmail, String personalTel, String businessTel, String personnelFax,
            String personnelMobile, String otherTel, String businessAddress, String businessPostcode, String personalAddress,
            String personalPostcode, String businessWeb, String personalWeb, String birthDay, String personnelMemo,
            int categoryNum, String otherData) {
        String resultString = null;
        if (contactService != null) {
            // Arguments are forwarded by position, so their order must match
            // ContactService.saveAddressListDetail exactly.
            JSONObject result = contactService.saveAddressListDetail(addressListDetailId, categoryId, personnelName,
                    personnelAppellation, personnelCompany, personnelDeptment, personalEmail, businessEmail, otherEmail,
                    personalTel, businessTel, personnelFax, personnelMobile, otherTel, businessAddress, businessPostcode,
                    personalAddress, personalPostcode, businessWeb, personalWeb, birthDay, personnelMemo, categoryNum, otherData);
            if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
                resultString = "success";
            }
        }
        return resultString;
    }

    /**
     * 联系人头像的附件信息
     *
     * @return 附件，没有头像或失败时为 null
     */
    public AttachFileModel getNormalAddressImageInfo(String contactId, String otherData) {
        AttachFileModel file = null;
        if (contactService != null) {
            JSONObject result = contactService.getNormalAddressImageInfo(contactId, otherData);
            if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
                List<AttachFileModel> files = Util.getFileListByJSONObject(Util.getJasonValue(result, "info", ""));
                if (!files.isEmpty()) {
                    // Only the first attachment is used; any others are ignored.
                    file = files.get(0);
                }
            }
        }
        return file;
    }

    /**
     * 下载联系人头像到程序目录下的 dirName 中
     *
     * @return 保存的文件路径，失败时为 null
     */
    public String doDownloadAddressImage(AttachFileModel file, String dirName) {
        // file must not be null; its exact size is cast to int, and a null download ends with null
        // before anything is written.
        byte[] content = new FileManager().downLoad(file.getFileStorageId(), 0, (int) file.getExactSize());
        if (content == null) {
            return null;
        }
        // BASE_KEY and dirName are joined without a separator, so dirName becomes part of that
        // folder's name unless it begins with "/".
        return saveFile(content, Environment.getExternalStorageDirectory() + "/" + App.APP_DIR_NAME + "/" + App.BASE_KEY + dirName,
                file.getFileName());
    }

    /**
     * 取得用户头像，存为 path + userId + ".jpg"
     *
     * @return 头像的字节，失败时为 null
     */
    public byte[] getImgStream(String userId, String path) {
        byte[] content = null;
        if (contactService != null) {
            content = contactService.getImgStream(userId);
            // A null or empty result is returned without writing a file, and a failed save does
            // not change the bytes returned.
            if (content != null && content.length > 0) {
                saveFile(content, path, userId + ".jpg");
            }
        }
        return content;
    }

    private String saveFile(byte[] content, String dirPath, String fileName) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // The result of mkdirs is not checked; if the folder cannot be created, opening the
            // stream fails and the method returns null.
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        try {
            // Overwrites any existing file with the same name.
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(content);
            } finally {
                // Runs even when write throws, so the stream is always closed.
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getPath();
    }

    /**
     * 人员 JSON 转为 ContactModel；mPy 为拼音的首字母（大写，非字母时为 "#"），作为列表的分组字符
     */
    public ContactModel getContactModel(JSONObject jo) {
        ContactModel contact = new ContactModel();
        // This ID is the key that getAddressDetail uses in its map and that getAddressList uses in
        // the DEPT preferences.
        contact.setId(Util.getJasonValue(jo, "addressListDetailId", ""));
        contact.setName(Util.getJasonValue(jo, "userName", ""));
        contact.setDep(Util.getJasonValue(jo, "deptName", ""));
        contact.setDeptId(Util.getJasonValue(jo, "deptId", ""));
        String py = Util.getJasonValue(jo, "personnelPy", "");
        // Example: "zhangsan" gives "Z", while "" or "123" gives "#". isLetter is also true for
        // CJK and other scripts, so a first character like that is kept as it is.
        if (py.length() > 0 && Character.isLetter(py.charAt(0))) {
            contact.setmPy(py.substring(0, 1).toUpperCase());
        } else {
            contact.setmPy("#");
        }
        contact.setPhone(Util.getJasonValue(jo, "personnelMobile", ""));
        contact.setHomePhone(Util.getJasonValue(jo, "personalTel", ""));
        contact.setBizPhone(Util.getJasonValue(jo, "businessTel", ""));
        contact.setOthersPhone(Util.getJasonValue(jo, "otherTel", ""));
        contact.setPersonalFox(Util.getJasonValue(jo, "personnelFax", ""));
        contact.setEmail(Util.getJasonValue(jo, "personalEmail", ""));
        contact.setmBussinessEmail(Util.getJasonValue(jo, "businessEmail", ""));
        contact.setOthersEmail(Util.getJasonValue(jo, "otherEmail", ""));
        contact.setPersonalCompany(Util.getJasonValue(jo, "personnelCompany", ""));
        contact.setAppellation(Util.getJasonValue(jo, "personnelAppellation", ""));
        contact.setAddress(Util.getJasonValue(jo, "personalAddress", ""));
        contact.setPersonalPostCode(Util.getJasonValue(jo, "personalPostcode", ""));
        contact.setWorkAddress(Util.getJasonValue(jo, "businessAddress", ""));
        contact.setBussinessPostCode(Util.getJasonValue(jo, "businessPostcode", ""));
        contact.setPersonalWeb(Util.getJasonValue(jo, "personalWeb", ""));
        contact.setBussinessWeb(Util.getJasonValue(jo, "businessWeb", ""));
        contact.setmBirthday(Util.getJasonValue(jo, "birthDay", ""));
        contact.setPersonalMemo(Util.getJasonValue(jo, "personnelMemo", ""));
        // Only the exact string "true" sets the flag; any other value, including "TRUE", leaves it
        // false.
        contact.setConcernFlg("true".equals(Util.getJasonValue(jo, "concernFlg", "false")));
        return contact;
    }
}
