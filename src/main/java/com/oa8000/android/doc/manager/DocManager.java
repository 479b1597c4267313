/*
 * Wraps DocService calls for the document center and turns each JSONObject reply into models,
 * lists, maps or status strings. Most replies are read as an envelope: a "type" field, where "1"
 * means success, and an "info" field that is either a plain value or JSON text that is parsed
 * again here. Failures come back as return values rather than exceptions: an empty list, null, or
 * a string such as "success" or "confirm", with each method choosing its own mix. The only state
 * kept between calls is docTotalPage, which getFileOperationLog sets and getDocToltalPage reads,
 * so the log must be fetched before the page count is read. getFolderRank writes rank flags back
 * into DocModel objects, such as those built by folderAll or searchFileAndDir.
 */
package com.oa8000.android.doc.manager;

import android.content.Context;
import android.util.Log;

import com.oa8000.android.App;
import com.oa8000.android.common.manager.BaseManager;
import com.oa8000.android.contact.model.ContactModel;
import com.oa8000.android.doc.model.DocCenterModel;
import com.oa8000.android.doc.model.DocLogModel;
import com.oa8000.android.doc.model.DocModel;
import com.oa8000.android.doc.service.DocService;
import com.oa8000.android.exception.OaSocketTimeoutException;
import com.oa8000.android.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文档管理中心
 */
public class DocManager extends BaseManager {


    /**
     * 文档服务
     */
    private DocService docService;


    /**
     * Both constructors create the DocService. The private field starts null and nothing else
     * assigns it, so this check is always true here, and every later method's docService != null
     * guard passes.
     */
    public DocManager() {
        if (docService == null) {
            docService = new DocService();
        }
    }

    /**
     * Does the same as the no-argument constructor, but first stores the context in the mContext
     * field inherited from BaseManager.
     */
    public DocManager(Context context) {
        super.mContext = context;
        if (docService == null) {
            docService = new DocService();
        }
    }

    /**
     * Total page count of the operation log, set only by getFileOperationLog from the reply's
     * pageCount. It stays 0 until that method reaches the pageCount step, and it is not reset when
     * a later call returns early.
     */
    private int docTotalPage;

    /**
     * 获取文档总页数
     */
    public int getDocToltalPage() {
        // Returns whatever the most recent getFileOperationLog stored, so it is only meaningful
        // after that call.
        return docTotalPage;
    }

    /**
     * 获取文档主页列表
     */
    public List<DocCenterModel> getDocumentCenterList() {
        // LinkedList keeps the server order. The result is an empty list when the service gives no
        // reply, and null when any entry fails to parse, so callers can tell the two cases apart.
        List<DocCenterModel> docCenterModules = new LinkedList<DocCenterModel>();
        if (docService != null) {
            JSONObject result = docService.getDocumentCenterList();
            System.out.println("getDocumentCenterList===" + result);
            JSONObject jo = result;
            if (jo == null) {
                return docCenterModules;
            }
            try {
                // info must be a JSON array. A failed cast, or a missing type, name or rootId key,
                // lands in the catch below and discards every entry read so far.
                JSONArray moduleList = (JSONArray) jo.get("info");
                int moduleCount = moduleList.length();
                for (int index = 0; index < moduleCount; index++) {
                    JSONObject moduleObject = moduleList.getJSONObject(index);
                    DocCenterModel docCenterModule = new DocCenterModel(moduleObject.getInt("type"), moduleObject.getString("name"));
                    docCenterModule.setRootId(moduleObject.getString("rootId"));
                    // Repeated modules are skipped, as decided by DocCenterModel's equality. The
                    // first occurrence and its rootId are the ones kept.
                    if (!docCenterModules.contains(docCenterModule)) {
                        docCenterModules.add(docCenterModule);
                    }
                }
            } catch (Exception e) {
                docCenterModules = null;
            }
        }
        return docCenterModules;
    }

    /**
     * 获取文档节点
     */
    public String getRootFolder(int type) {
        JSONObject result = null;
        System.out.println("type===" + type);
        if (docService != null) {
            // The type value is passed straight to the service, and the reply is only logged,
            // never parsed.
            result = docService.getRootFolder(type);
            System.out.println("getRootFolder===" + result);
            try {
                App.Logger.e("HTOA DEBUG TAG:HTOA DEBUG TAG:", "getRootFolder:" + result);
            } catch (Exception e) {
                result = null;
            }
        }
        // Returns the raw reply as text. When the reply is null, string concatenation turns it
        // into the four-character text "null", not a Java null.
        return result + "";
    }

    /**
     * 获取文档管理中文件信息列表
     */
    public List<DocModel> folderAll(String commonDirId) {
        // Builds one flat list: every directory from info.DIR first, then every file from
        // info.FILE, each in reply order. An empty list means no reply arrived; null means some
        // entry failed to parse.
        List<DocModel> docs = new ArrayList<DocModel>();
        if (docService != null) {
            JSONObject result = docService.folderAll(commonDirId);
            try {
                JSONObject jo = result;
                System.out.println("folderAll===" + result);
                if (jo == null) {
                    return docs;
                }
                JSONObject fileObject = (JSONObject) jo.get("info");
                Log.d("fileObject", String.valueOf(fileObject));
                Log.d("DIRCLASS", String.valueOf(fileObject.getString("DIR").getClass()));
                // DIR is read with getString and parsed again. Android's getString turns a nested
                // array into its text, so this accepts both a real array and an array encoded as a
                // string.
                JSONArray jaDir = new JSONArray(fileObject.getString("DIR"));
                for (int index = 0; index < jaDir.length(); index++) {
                    JSONObject joTemp = jaDir.getJSONObject(index);
                    DocModel doc = new DocModel();
                    // commonDirId and dispName are required. getString throws when either is
                    // absent, which sends the whole call to the catch and returns null.
                    doc.setId(joTemp.getString("commonDirId"));
                    doc.setName(joTemp.getString("dispName"));
                    doc.setIsShareDir(Util.getJasonValue(joTemp, "dirQuota", ""));
                    doc.setKeyWords(Util.getJasonValue(joTemp, "keyWords", ""));
                    doc.setDescription(Util.getJasonValue(joTemp, "remarks", ""));
                    // createTime arrives as a nested JSON object whose time field holds epoch
                    // milliseconds as text. When the field or its time is empty, the model keeps
                    // 0. For example, {"time":"86400000"} gives 86400000.
                    long createTime = 0;
                    String timeInfo = Util.getJasonValue(joTemp, "createTime", "");
                    if (timeInfo != null && !"".equals(timeInfo)) {
                        JSONObject timeObj = new JSONObject(timeInfo);
                        String time = timeObj.getString("time");
                        if (time != null && !"".equals(time)) {
                            createTime = Long.parseLong(time);
                        }
                    }
                    doc.setTime(createTime);
                    // modifyTrig is set only when present, so otherwise the model keeps its own
                    // default. A non-numeric value throws NumberFormatException, and the call
                    // returns null.
                    String modifyTrig = Util.getJasonValue(joTemp, "modifyTrig", "");
                    if (modifyTrig != null && !"".equals(modifyTrig)) {
                        doc.setModifyTrig(Integer.parseInt(modifyTrig));
                    }
                    //获取内容更新人
                    String updateList = "";
                    // Merges the person list and the department list into one string. An empty
                    // person list yields the department list alone. The exact value ";;" is kept
                    // as is, and the department list is dropped. Otherwise the person list loses
                    // its last character and the department list is appended. For example, people
                    // "u1;;" and departments "d1;" give "u1;d1;".
                    String updatePeopleList = Util.getJasonValue(joTemp, "updateStuffList", "");
                    String updateDeptList = Util.getJasonValue(joTemp, "updateDeptList", "");
                    if ("".equals(updatePeopleList)) {
                        updateList = updateDeptList;
                    } else {
                        if (";;".equals(updatePeopleList)) {
                            updateList = updatePeopleList;
                        } else {
                            updateList = updatePeopleList.substring(0, updatePeopleList.length() - 1) + updateDeptList;
                        }
                    }
                    System.out.println("updateList===" + updateList);
                    doc.setUpdateStuffList(updateList);
                    // Only the exact text "1" grants the download right; any other value,
                    // including a missing key, stores 0.
                    String downRight = Util.getJasonValue(joTemp, "downRight", "");
                    if ("1".equals(downRight)) {
                        doc.setDownRight(1);
                    } else {
                        doc.setDownRight(0);
                    }
                    // Uses the same rule as downRight: only "1" sets the file-code flag to 1.
                    String hasFileCodeFlg = Util.getJasonValue(joTemp, "hasFileCodeFlg", "");
                    if ("1".equals(hasFileCodeFlg)) {
                        doc.setHasFileCodeFlg(1);
                    } else {
                        doc.setHasFileCodeFlg(0);
                    }
                    String personnelList = "";
                    // Applies the same merge rule as the update lists above, here to the personnel
                    // person and department lists.
                    String personnelPeopleList = Util.getJasonValue(joTemp, "personnelStuffList", "");
                    String personnelDeptList = Util.getJasonValue(joTemp, "personnelDeptList", "");
                    if ("".equals(personnelPeopleList)) {
                        personnelList = personnelDeptList;
                    } else {
                        if (";;".equals(personnelPeopleList)) {
                            personnelList = personnelPeopleList;
                        } else {
                            personnelList = personnelPeopleList.substring(0, personnelPeopleList.length() - 1) + personnelDeptList;
                        }
                    }
                    doc.setPersonnelStuffList(personnelList);
                    System.out.println("personnelList===" + personnelList);
                    String shareList = "";
                    // Applies the same merge rule to the share lists.
                    String sharePeopleList = Util.getJasonValue(joTemp, "shareStuffList", "");
                    String shareDeptList = Util.getJasonValue(joTemp, "shareDeptList", "");
                    if ("".equals(sharePeopleList)) {
                        shareList = shareDeptList;
                    } else {
                        if (";;".equals(sharePeopleList)) {
                            shareList = sharePeopleList;
                        } else {
                            shareList = sharePeopleList.substring(0, sharePeopleList.length() - 1) + shareDeptList;
                        }
                    }
                    System.out.println("shareList===" + shareList);
                    doc.setShareStuffList(shareList);
                    String allList = "";
                    // Applies the same merge rule to the allStuffList and allDeptList pair.
                    String allPeopleList = Util.getJasonValue(joTemp, "allStuffList", "");
                    String allDeptList = Util.getJasonValue(joTemp, "allDeptList", "");
                    if ("".equals(allPeopleList)) {
                        allList = allDeptList;
                    } else {
                        if (";;".equals(allPeopleList)) {
                            allList = allPeopleList;
                        } else {
                            allList = allPeopleList.substring(0, allPeopleList.length() - 1) + allDeptList;
                        }
                    }
                    System.out.println("allList===" + allList);
                    doc.setAllStuffList(allList);
                    doc.setType(DocModel.FileType.TYPE_DIR);
                    // Keeps the raw entry text on the model alongside the fields copied out above.
                    doc.setJSONStrForDir(joTemp.toString());
                    docs.add(doc);
                }
                // Files are added after all directories. fileStorageId, fileName, asize, linkType
                // and linkId are read with throwing getters, so if any of them is absent the whole
                // call returns null.
                JSONArray jaFiles = new JSONArray(fileObject.getString("FILE"));
                Log.d("FILECount", String.valueOf(jaFiles.length()));
                for (int index = 0; index < jaFiles.length(); index++) {
                    JSONObject joTemp = jaFiles.getJSONObject(index);
                    DocModel doc = new DocModel();
                    doc.setId(joTemp.getString("fileStorageId"));
                    doc.setName(joTemp.getString("fileName"));
                    long createTime = 0;
                    // Files use the key createdTime rather than the directories' createTime, with
                    // the same nested time format and the same 0 default.
                    String timeInfo = Util.getJasonValue(joTemp, "createdTime", "");
                    if (timeInfo != null && !"".equals(timeInfo)) {
                        JSONObject timeObj = new JSONObject(timeInfo);
                        String time = timeObj.getString("time");
                        if (time != null && !"".equals(time)) {
                            createTime = Long.parseLong(time);
                        }
                    }
                    doc.setTime(createTime);
                    doc.setSize(joTemp.getLong("asize"));
                    doc.setKeyWords(Util.getJasonValue(joTemp, "topic", ""));
                    doc.setType(DocModel.FileType.TYPE_FILE);
                    doc.setJSONStrForFile(joTemp.toString());
                    doc.setLinkType(joTemp.getString("linkType"));
                    // linkId is stored as the model's trace id, and linkType is stored unchanged.
                    doc.setTraceId(joTemp.getString("linkId"));
                    docs.add(doc);
                }
            } catch (Exception e) {
                docs = null;
            }
        }
        return docs;
    }

    /**
     * 获取内容压缩文件的内容
     */
    public List<DocModel> getZipRarContent(String fileId) {
        // Lists one level of an archive's contents. It returns null when the reply is missing,
        // when type is not "1", or when parsing fails before the loop. Otherwise it returns a
        // list, which may be empty.
        List<DocModel> list = null;
        if (docService != null) {
            JSONObject result = docService.getZipRarContent(fileId);
            System.out.println("getZipRarContent===" + result);
            JSONObject jso = result;
            try {
                // A null reply throws NullPointerException here, and the catch turns that into a
                // null result. info is read before type is checked, so a reply without info also
                // yields null.
                String type = jso.getString("type");
                String jsoStr = jso.getString("info");
                if (!type.equals("1")) {
                    return null;
                }
                JSONObject js = new JSONObject(jsoStr);
                // info is JSON text holding fileInfoList, an array given as text, and currentPath,
                // which every entry of this level shares.
                String jsoStr2 = js.getString("fileInfoList");
                String currentPath = Util.getJasonValue(js, "currentPath", "");
                JSONArray jar = new JSONArray(jsoStr2);
                // The list is allocated before the loop. A failure on entry n therefore returns
                // the first n entries, while a failure before this point returns null.
                list = new ArrayList<DocModel>();
                for (int i = 0; i < jar.length(); i++) {
                    DocModel doc = new DocModel();
                    JSONObject joTemp = jar.getJSONObject(i);
                    // An entry is a directory when isFile is "false" or absent, and a file for any
                    // other value. Directories keep their filePath as the URL.
                    String isFile = Util.getJasonValue(joTemp, "isFile", "false");
                    if ("false".equals(isFile)) {
                        doc.setType(DocModel.FileType.TYPE_DIR);
                        doc.setUrl(Util.getJasonValue(joTemp, "filePath", ""));
                    } else {
                        doc.setType(DocModel.FileType.TYPE_FILE);
                        if (!"".equals(Util.getJasonValue(joTemp, "fileSize", ""))) {
                            // A size is set only when fileSize is non-empty. A non-numeric size
                            // throws, and the method then returns the entries built so far.
                            doc.setSize(Long.parseLong(Util.getJasonValue(joTemp, "fileSize", "")));
                        }
                    }
                    doc.setName(Util.getJasonValue(joTemp, "fileName", ""));
                    // downloadPath is stored as the model's dir path for both directories and
                    // files.
                    doc.setDirPath(Util.getJasonValue(joTemp, "downloadPath", ""));
                    doc.setCurrentPath(currentPath);
                    list.add(doc);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 获取内容压缩文件的内容
     */
    public List<DocModel> getRarZipContentByPath(String filePath, String relativePath) {
        // Parses the same layout as getZipRarContent, but for a path inside an archive, and the
        // reply's type is not checked. Only a null reply or a parse failure before the list exists
        // leads to null.
        List<DocModel> list = null;
        if (docService != null) {
            JSONObject result = docService.getRarZipContentByPath(filePath, relativePath);
            JSONObject jso = result;
            try {
                String jsoStr = jso.getString("info");
                JSONObject js = new JSONObject(jsoStr);
                String jsoStr2 = js.getString("fileInfoList");
                String currentPath = Util.getJasonValue(js, "currentPath", "");
                JSONArray jar = new JSONArray(jsoStr2);
                // As in getZipRarContent, the list exists before the loop, so a failure midway
                // returns the entries already added.
                list = new ArrayList<DocModel>();
                for (int i = 0; i < jar.length(); i++) {
                    DocModel doc = new DocModel();
                    // Every entry of the level gets the same currentPath, read once from info.
                    doc.setCurrentPath(currentPath);
                    JSONObject joTemp = jar.getJSONObject(i);

                    String isFile = Util.getJasonValue(joTemp, "isFile", "false");
                    if ("false".equals(isFile)) {
                        doc.setType(DocModel.FileType.TYPE_DIR);
                        doc.setUrl(Util.getJasonValue(joTemp, "filePath", ""));
                    } else {
                        doc.setType(DocModel.FileType.TYPE_FILE);
                        if (!"".equals(Util.getJasonValue(joTemp, "fileSize", ""))) {
                            doc.setSize(Long.parseLong(Util.getJasonValue(joTemp, "fileSize", "")));
                        }
                    }
                    doc.setName(Util.getJasonValue(joTemp, "fileName", ""));
                    doc.setDirPath(Util.getJasonValue(joTemp, "downloadPath", ""));

                    list.add(doc);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /***
     * 获取公共文件夹"分享给我"的联系人节点
     */
    public List<ContactModel> getShareFolderUserAry() {
        // Returns one ContactModel per info entry, with only id and name filled. A null reply, or
        // a failure on any entry, resets the result to null, so no partial list escapes.
        List<ContactModel> contacts = null;
        if (docService != null) {
            JSONObject result = docService.getShareFolderUserAry();
            JSONObject jo = result;
            try {
                String li = jo.getString("info");
                JSONArray ja = new JSONArray(li);
                contacts = new ArrayList<ContactModel>();

                for (int index = 0; index < ja.length(); index++) {
                    JSONObject joTemp = ja.getJSONObject(index);
                    ContactModel contact = new ContactModel();
                    contact.setId(joTemp.getString("userId"));
                    contact.setName(joTemp.getString("userName"));
                    contacts.add(contact);
                }
            } catch (Exception e) {
                e.printStackTrace();
                contacts = null;
            }
        }
        return contacts;
    }

    /**
     * 获取公共文件夹分享给我列表
     */
    public List<DocModel> fetchFolderByShareMeWithOwnerId(String userId) {
        // Unlike folderAll, a null reply is not checked first. It throws inside the try, and the
        // method returns null rather than the empty list created here.
        List<DocModel> docs = new ArrayList<DocModel>();
        if (docService != null) {
            JSONObject result = docService.fetchFolderByShareMeWithOwnerId(userId);
            JSONObject j;
            try {
                j = result;
                String re = j.getString("info");
                JSONArray jaDir = new JSONArray(re);
                for (int index = 0; index < jaDir.length(); index++) {
                    JSONObject joTemp = jaDir.getJSONObject(index);
                    DocModel doc = new DocModel();
                    // Each shared folder becomes a directory model with only dirId and dirName
                    // set.
                    doc.setId(joTemp.getString("dirId"));
                    doc.setName(joTemp.getString("dirName"));
                    doc.setType(DocModel.FileType.TYPE_DIR);
                    docs.add(doc);
                }
            } catch (Exception e) {
                e.printStackTrace();
                docs = null;
            }
        }
        return docs;
    }

    /**
     * 搜索文档管理文件信息列表
     */
    public List<DocModel> searchFileAndDir(String searchModelList, int moduleName, String otherData) {
        // Parses search results like folderAll, but from dirList and fileList. Each entry also
        // gets a path and rank flags taken from the parallel arrays pathList and rankList.
        List<DocModel> docs = new ArrayList<DocModel>();
        // count indexes pathList and rankListCount indexes rankList. Both run across directories
        // first and then files, so both arrays must list entries in that order. For example, 2
        // directories and 3 files use indices 0 and 1 for the directories and 2, 3, 4 for the
        // files.
        int count = 0;
        int rankListCount = 0;
        if (docService != null) {
            JSONObject result = docService.searchFileAndDir(searchModelList, moduleName, otherData);
            System.out.println("searchFileAndDir===" + result);
            try {
                JSONObject jo = result;
                System.out.println("folderAll===" + result);
                // A null reply gives an empty list. A pathList or rankList shorter than the
                // entries throws on lookup, and the whole result becomes null.
                if (jo == null) {
                    return docs;
                }
                JSONObject fileObject = (JSONObject) jo.get("info");
                Log.d("fileObject", String.valueOf(fileObject));
                Log.d("DIRCLASS", String.valueOf(fileObject.getString("dirList").getClass()));
                // pathList and rankList are parsed before any entry, so a missing array makes the
                // call return null even when there are no matches.
                JSONArray path = new JSONArray(fileObject.getString("pathList"));
                JSONArray rankList = new JSONArray(fileObject.getString("rankList"));

                JSONArray jaDir = new JSONArray(fileObject.getString("dirList"));
                for (int index = 0; index < jaDir.length(); index++) {
                    JSONObject joTemp = jaDir.getJSONObject(index);
                    JSONObject rankTemp = rankList.getJSONObject(rankListCount++);
                    DocModel doc = new DocModel();
                    doc.setId(joTemp.getString("commonDirId"));
                    doc.setName(joTemp.getString("dispName"));
                    long createTime = 0;
                    String timeInfo = Util.getJasonValue(joTemp, "createTime", "");
                    if (timeInfo != null && !"".equals(timeInfo)) {
                        JSONObject timeObj = new JSONObject(timeInfo);
                        String time = timeObj.getString("time");
                        if (time != null && !"".equals(time)) {
                            createTime = Long.parseLong(time);
                        }
                    }
                    doc.setTime(createTime);
                    doc.setIsShareDir(Util.getJasonValue(joTemp, "dirQuota", ""));
                    doc.setKeyWords(Util.getJasonValue(joTemp, "keyWords", ""));
                    doc.setDescription(Util.getJasonValue(joTemp, "remarks", ""));
                    String modifyTrig = Util.getJasonValue(joTemp, "modifyTrig", "");
                    if (modifyTrig != null && !"".equals(modifyTrig)) {
                        doc.setModifyTrig(Integer.parseInt(modifyTrig));
                    }
                    String updateList = "";
                    String updatePeopleList = Util.getJasonValue(joTemp, "updateStuffList", "");
                    String updateDeptList = Util.getJasonValue(joTemp, "updateDeptList", "");
                    if ("".equals(updatePeopleList)) {
                        updateList = updateDeptList;
                    } else {
                        if (";;".equals(updatePeopleList)) {
                            updateList = updatePeopleList;
                        } else {
                            updateList = updatePeopleList.substring(0, updatePeopleList.length() - 1) + updateDeptList;
                        }
                    }
                    doc.setUpdateStuffList(updateList);
                    String downRight = Util.getJasonValue(joTemp, "downRight", "");
                    if ("1".equals(downRight)) {
                        doc.setDownRight(1);
                    } else {
                        doc.setDownRight(0);
                    }
                    String hasFileCodeFlg = Util.getJasonValue(joTemp, "hasFileCodeFlg", "");
                    if ("1".equals(hasFileCodeFlg)) {
                        doc.setHasFileCodeFlg(1);
                    } else {
                        doc.setHasFileCodeFlg(0);
                    }
                    String personnelList = "";
                    String personnelPeopleList = Util.getJasonValue(joTemp, "personnelStuffList", "");
                    String personnelDeptList = Util.getJasonValue(joTemp, "personnelDeptList", "");
                    if ("".equals(personnelPeopleList)) {
                        personnelList = personnelDeptList;
                    } else {
                        if (";;".equals(personnelPeopleList)) {
                            personnelList = personnelPeopleList;
                        } else {
                            personnelList = personnelPeopleList.substring(0, personnelPeopleList.length() - 1) + personnelDeptList;
                        }
                    }
                    doc.setPersonnelStuffList(personnelList);
                    String shareList = "";
                    String sharePeopleList = Util.getJasonValue(joTemp, "shareStuffList", "");
                    String shareDeptList = Util.getJasonValue(joTemp, "shareDeptList", "");
                    if ("".equals(sharePeopleList)) {
                        shareList = shareDeptList;
                    } else {
                        if (";;".equals(sharePeopleList)) {
                            shareList = sharePeopleList;
                        } else {
                            shareList = sharePeopleList.substring(0, sharePeopleList.length() - 1) + shareDeptList;
                        }
                    }
                    doc.setShareStuffList(shareList);
                    String allList = "";
                    String allPeopleList = Util.getJasonValue(joTemp, "allStuffList", "");
                    String allDeptList = Util.getJasonValue(joTemp, "allDeptList", "");
                    if ("".equals(allPeopleList)) {
                        allList = allDeptList;
                    } else {
                        if (";;".equals(allPeopleList)) {
                            allList = allPeopleList;
                        } else {
                            allList = allPeopleList.substring(0, allPeopleList.length() - 1) + allDeptList;
                        }
                    }
                    doc.setAllStuffList(allList);
                    doc.setType(DocModel.FileType.TYPE_DIR);
                    doc.setJSONStrForDir(joTemp.toString());
                    // path.get returns Object, so each pathList element must be a JSON string.
                    // Anything else throws ClassCastException, and the result becomes null.
                    doc.setCurrentPath((String) path.get(count++));
                    // Rename and update rights are true only for the exact text "true". The file
                    // loop below uses the same setters, so files carry these flags too.
                    String reNameFlg = Util.getJasonValue(rankTemp, "renameFlg", "");
                    doc.setDirReName("true".equals(reNameFlg));
                    String updateFlg = Util.getJasonValue(rankTemp, "updateFlg", "");
                    doc.setDirUpdate("true".equals(updateFlg));
                    docs.add(doc);
                }
                JSONArray jaFiles = new JSONArray(fileObject.getString("fileList"));
                Log.d("FILECount", String.valueOf(jaFiles.length()));
                for (int index = 0; index < jaFiles.length(); index++) {
                    JSONObject joTemp = jaFiles.getJSONObject(index);
                    DocModel doc = new DocModel();
                    doc.setId(joTemp.getString("fileStorageId"));
                    doc.setName(joTemp.getString("fileName"));
                    long createTime = 0;
                    String timeInfo = Util.getJasonValue(joTemp, "createdTime", "");
                    if (timeInfo != null && !"".equals(timeInfo)) {
                        JSONObject timeObj = new JSONObject(timeInfo);
                        String time = timeObj.getString("time");
                        if (time != null && !"".equals(time)) {
                            createTime = Long.parseLong(time);
                        }
                    }
                    doc.setTime(createTime);
                    doc.setSize(joTemp.getLong("asize"));
                    doc.setType(DocModel.FileType.TYPE_FILE);
                    doc.setKeyWords(Util.getJasonValue(joTemp, "topic", ""));
                    doc.setJSONStrForFile(joTemp.toString());
                    doc.setLinkType(joTemp.getString("linkType"));
                    doc.setTraceId(joTemp.getString("linkId"));
                    // For files the path is read before the rank entry, the reverse of the
                    // directory loop, but both counters still advance once per entry.
                    doc.setCurrentPath((String) path.get(count++));
                    JSONObject rankTemp = rankList.getJSONObject(rankListCount++);
                    String reNameFlg = Util.getJasonValue(rankTemp, "renameFlg", "");
                    doc.setDirReName("true".equals(reNameFlg));
                    String updateFlg = Util.getJasonValue(rankTemp, "updateFlg", "");
                    doc.setDirUpdate("true".equals(updateFlg));
                    docs.add(doc);
                }
            } catch (Exception e) {
                docs = null;
            }
        }
        return docs;
    }


    /***
     * 删除文档节点
     */
    public String deleteFileAndDir(String fileIdList, String dirIdList, String parentDirId, String otherData) {
        // Returns "success" only when the reply's type is "1". Any other type, a null reply or an
        // exception gives null.
        try {
            if (docService != null) {
                JSONObject result = docService.deleteFileAndDir(fileIdList, dirIdList, parentDirId, otherData);
                JSONObject jsobject = result;
                if (Util.getJasonValue(jsobject, "type", "").equals("1")) {
                    return "success";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * 文件改名
     */
    public String renameFileStorage(String fileStorageId, String newName, String otherData) {
        // Only checks that a reply arrived. Any non-null reply counts as "success" whatever its
        // type field says, and no try block surrounds the service call.
        String result = null;
        if (docService != null) {
            JSONObject jo = docService.renameFileStorage(fileStorageId, newName, otherData);
            if (jo != null) {
                result = "success";
            }
        }
        return result;
    }

    /***
     * 文件夹改名
     */
    public String renameCommonDir(String commonDirId, String newName, String otherData) {
        // Uses the same rule as renameFileStorage: any non-null reply means "success".
        String result = null;
        if (docService != null) {
            JSONObject jo = docService.renameCommonDir(commonDirId, newName, otherData);
            if (jo != null) {
                result = "success";
            }
        }
        return result;
    }

    /***
     * 获取文件夹路径
     */
    public String getDirPath(String commonDirId, String otherData) {
        // Returns the info text when type is "1" and null otherwise. A null reply, or a missing
        // type or info key, throws inside the try and also yields null.
        if (docService != null) {
            JSONObject result = docService.getDirPath(commonDirId, otherData);
            System.out.println("getDirPath===" + result);
            JSONObject jso = result;
            try {
                String type = jso.getString("type");
                String string = jso.getString("info");
                if (type.equals("1")) {
                    return string;
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 编辑文件夹
     */
    public String editCommonDir(String commonDirId, Integer moduleName, String parentId, String dispName, String keyWords, String accessRight, String updateRight, String allRight, Integer downRight, Integer printRight, Integer fileCodeChecked, Integer modifyTrig, String personnelRight, Integer updateChildFoldersFlg, String otherData) {
        // Has three outcomes: "success" for type "1", the server's info text for type "0", and
        // null for anything else or on an exception. Because type "0" also returns text, a
        // non-null result does not mean success; compare it with "success".
        try {
            if (docService != null) {
                JSONObject result = docService.editCommonDir(commonDirId, moduleName, parentId, dispName, keyWords, accessRight, updateRight, allRight, downRight, printRight, fileCodeChecked, modifyTrig, personnelRight, updateChildFoldersFlg, otherData);
                System.out.println("editCommonDir=" + result);
                JSONObject json = result;
                String type = Util.getJasonValue(json, "type", "");
                if (type.equals("1")) {
                    return "success";
                } else if (type.equals("0")) {
                    return Util.getJasonValue(json, "info", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * 文件覆盖上传
     */
    public String editFileStorage(String fileStorageId, String newFileName, String attachmentStr, Integer confirmFlg, String topic, String otherData) {
        // For type "1", the result is "confirm" when info is exactly "confirm", and "success" for
        // any other info. Other types and exceptions give null.
        try {
            if (docService != null) {
                JSONObject result = docService.editFileStorage(fileStorageId, newFileName, attachmentStr, confirmFlg, topic, otherData);
                JSONObject job = result;
                if (Util.getJasonValue(job, "type", "").equals("1")) {
                    String info = Util.getJasonValue(job, "info", "");
                    return "confirm".equals(info) ? "confirm" : "success";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * 验证文件有没有同名文件
     */
    public String checkSameNameFile(String attachmentStr, String parentId, String otherData) {
        // Returns the info text for type "1", which can be empty, and null otherwise. The meaning
        // of that text is left to the caller.
        try {
            if (docService != null) {
                JSONObject result = docService.checkSameNameFile(attachmentStr, parentId, otherData);
                System.out.println("attachmentStr==" + attachmentStr);
                System.out.println("checkSameNameFile-result==" + result);
                JSONObject job = result;
                if (Util.getJasonValue(job, "type", "").equals("1")) {
                    return Util.getJasonValue(job, "info", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * 查询特定文件夹的用户名列表
     */
    public HashMap<String, String> getDirUserNameList(String commonDirId, String otherData) {
        // The map is returned only for type "1", and then holds exactly four keys, each filled
        // with what Util.getJasonValue gives for that key. Every other path returns null, never
        // this map empty.
        HashMap<String, String> userNameMap = new HashMap<String, String>();
        if (docService != null) {
            JSONObject result = docService.getDirUserNameList(commonDirId, otherData);
            JSONObject jasonStr = result;
            try {
                if (Util.getJasonValue(jasonStr, "type", "").equals("1")) {
                    String info = Util.getJasonValue(jasonStr, "info", "");
                    JSONObject infoStr = new JSONObject(info);
                    String allRightUserNameList = Util.getJasonValue(infoStr, "allRightUserNameList", "");
                    String updateRightUserNameList = Util.getJasonValue(infoStr, "updateRightUserNameList", "");
                    String shareRightUserNameList = Util.getJasonValue(infoStr, "shareRightUserNameList", "");
                    String personnelRightUserNameList = Util.getJasonValue(infoStr, "personnelRightUserNameList", "");
                    userNameMap.put("allRightUserNameList", allRightUserNameList);
                    userNameMap.put("updateRightUserNameList", updateRightUserNameList);
                    userNameMap.put("shareRightUserNameList", shareRightUserNameList);
                    userNameMap.put("personnelRightUserNameList", personnelRightUserNameList);
                    return userNameMap;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /***
     * 查询文件夹信息
     */
    public DocModel getDirInfo(String dirId, String otherData) {
        // Returns a model only when type is "1", with the permission lists and flags filled but
        // not id or name; otherwise it returns null. The lists use the same merge rule as
        // folderAll.
        DocModel model = new DocModel();
        if (docService != null) {
            JSONObject result = docService.getDirInfo(dirId, otherData);
            System.out.println("result121212====" + result);
            try {
                JSONObject jasonStr = result;
                String type = Util.getJasonValue(jasonStr, "type", "");
                if (type.equals("1")) {
                    String info = Util.getJasonValue(jasonStr, "info", "");
                    // info is JSON text parsed into its own object. A parse failure here, or in
                    // any later step, makes the method return null.
                    JSONObject infoStr = new JSONObject(info);

                    String updateList = "";
                    String updatePeopleList = Util.getJasonValue(infoStr, "updateStuffList", "");
                    String updateDeptList = Util.getJasonValue(infoStr, "updateDeptList", "");
                    if ("".equals(updatePeopleList)) {
                        updateList = updateDeptList;
                    } else {
                        if (";;".equals(updatePeopleList)) {
                            updateList = updatePeopleList;
                        } else {
                            updateList = updatePeopleList.substring(0, updatePeopleList.length() - 1) + updateDeptList;
                        }
                    }
                    model.setUpdateStuffList(updateList);

                    String personnelList = "";
                    String personnelPeopleList = Util.getJasonValue(infoStr, "personnelStuffList", "");
                    String personnelDeptList = Util.getJasonValue(infoStr, "personnelDeptList", "");
                    if ("".equals(personnelPeopleList)) {
                        personnelList = personnelDeptList;
                    } else {
                        if (";;".equals(personnelPeopleList)) {
                            personnelList = personnelPeopleList;
                        } else {
                            personnelList = personnelPeopleList.substring(0, personnelPeopleList.length() - 1) + personnelDeptList;
                        }
                    }
                    model.setPersonnelStuffList(personnelList);

                    String allList = "";
                    String allPeopleList = Util.getJasonValue(infoStr, "allStuffList", "");
                    String allDeptList = Util.getJasonValue(infoStr, "allDeptList", "");
                    if ("".equals(allPeopleList)) {
                        allList = allDeptList;
                    } else {
                        if (";;".equals(allPeopleList)) {
                            allList = allPeopleList;
                        } else {
                            allList = allPeopleList.substring(0, allPeopleList.length() - 1) + allDeptList;
                        }
                    }
                    model.setAllStuffList(allList);

                    //禁止下载文件
                    String downRight = Util.getJasonValue(infoStr, "downRight", "");
                    // modifyTrig is parsed only when present. A non-numeric value throws, and the
                    // method returns null.
                    String modifyTrig = Util.getJasonValue(infoStr, "modifyTrig", "");
                    if (modifyTrig != null && !"".equals(modifyTrig)) {
                        int trigNum = Integer.parseInt(modifyTrig);
                        model.setModifyTrig(trigNum);
                    }
                    if ("1".equals(downRight)) {
                        model.setDownRight(1);//true
                    } else {
                        model.setDownRight(0);//false
                    }

                    String shareList = "";
                    String sharePeopleList = Util.getJasonValue(infoStr, "shareStuffList", "");
                    String shareDeptList = Util.getJasonValue(infoStr, "shareDeptList", "");
                    if ("".equals(sharePeopleList)) {
                        shareList = shareDeptList;
                    } else {
                        if (";;".equals(sharePeopleList)) {
                            shareList = sharePeopleList;
                        } else {
                            shareList = sharePeopleList.substring(0, sharePeopleList.length() - 1) + shareDeptList;
                        }
                    }
                    model.setShareStuffList(shareList);
                    //加密文件
                    String hasFileCodeFlg = Util.getJasonValue(infoStr, "hasFileCodeFlg", "");
                    if ("1".equals(hasFileCodeFlg)) {
                        model.setHasFileCodeFlg(1);//true
                    } else {
                        model.setHasFileCodeFlg(0);//false
                    }
                    return model;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /***
     * 移动文件
     */
    public String moveFile(Integer moveFlg, String baseCommonDirId, String fileIdList, String commonDirIdList, Integer confirmType, Integer moduleName, String filePath, String otherData) throws OaSocketTimeoutException {
        // For type "1", maps info to "confirm" or "success" the same way editFileStorage does.
        // Other types, a null reply or any exception inside the try give null.
        try {
            if (docService != null) {
                JSONObject result = docService.moveFile(moveFlg, baseCommonDirId, fileIdList, commonDirIdList, confirmType, moduleName, filePath, otherData);
                JSONObject jsobject = result;
                if (Util.getJasonValue(jsobject, "type", "").equals("1")) {
                    String info = Util.getJasonValue(jsobject, "info", "");
                    return "confirm".equals(info) ? "confirm" : "success";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 移动其他模块文件到文档管理
     */
    public String moveOtherModuleFile(String fileName, String linkType, String linkId, String baseCommonDirId, Integer confirmType, Integer moduleName, String otherData) {
        // Returns "success" only for type "1". Unlike moveFile, an info of "confirm" is not passed
        // up separately.
        try {
            if (docService != null) {
                JSONObject result = docService.moveOtherModuleFile(fileName, linkType, linkId, baseCommonDirId, confirmType, moduleName, otherData);
                JSONObject jsobject = result;
                if (Util.getJasonValue(jsobject, "type", "").equals("1")) {
                    return "success";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /***
     * 获取移动文件夹目录
     */
    public String getMoveFilePath(String parentDirId, String otherData) {
        // Uses the same envelope handling as getDirPath: info text for type "1", and null for
        // other types or a null or incomplete reply.
        if (docService != null) {
            JSONObject result = docService.getMoveFilePath(parentDirId, otherData);
            System.out.println("getMoveFilePath===" + result);
            JSONObject jso = result;
            try {
                String type = jso.getString("type");
                String string = jso.getString("info");
                if (type.equals("1")) {
                    return string;
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /***
     * 正常的文件上传建立值
     */
    public String saveFileStorage(String attachmentStr, String parentId, Integer reUploadFlg, Integer replaceFlg, Integer moduleName, String otherData) {
        // Returns "success" only for type "1". reUploadFlg and replaceFlg go to the service
        // unchanged.
        try {
            if (docService != null) {
                JSONObject result = docService.saveFileStorage(attachmentStr, parentId, reUploadFlg, replaceFlg, moduleName, otherData);
                System.out.println("saveFileStorage===" + result);
                JSONObject job = result;
                if (Util.getJasonValue(job, "type", "").equals("1")) {
                    return "success";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取上传文件路径
     */
    public String getUploadFilePath(String downloadPath, String otherData) {
        // Reads type and info through Util.getJasonValue instead of getString. It returns info
        // only when type is exactly "1", and null in every other case.
        if (docService != null) {
            JSONObject result = docService.getUploadFilePath(downloadPath, otherData);
            System.out.println("getUploadFilePath===" + result);
            try {
                String type = Util.getJasonValue(result, "type", "");
                String jasonValue = Util.getJasonValue(result, "info", "");
                if ("1".equals(type)) {
                    return jasonValue;
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }


    /***
     * 获得权限
     */
    public HashMap<String, String> getDirRank(String dirId, String otherData) {
        // For type "1" with non-empty info, returns a map of seven flags keyed by their JSON
        // names. The values stay as the server's text, so callers compare them as strings. Any
        // other case, a null reply included, returns null.
        HashMap<String, String> dirRankMap = new HashMap<String, String>();
        if (docService != null) {
            JSONObject result = docService.getDirRank(dirId, otherData);
            System.out.println("getDirRank===" + result);
            System.out.println("getDirRank==dirId===" + dirId);
            JSONObject jo = result;
            if (jo != null) {
                try {
                    String type = Util.getJasonValue(jo, "type", "");
                    String info = Util.getJasonValue(jo, "info", "");
                    if ("1".equals(type) && !"".equals(info)) {
                        JSONObject infoObj = new JSONObject(info);
                        String uploadFlg = Util.getJasonValue(infoObj, "uploadFlg", "");
                        dirRankMap.put("uploadFlg", uploadFlg);
                        String newDirFlg = Util.getJasonValue(infoObj, "newDirFlg", "");
                        dirRankMap.put("newDirFlg", newDirFlg);
                        String deleteFlg = Util.getJasonValue(infoObj, "deleteFlg", "");
                        dirRankMap.put("deleteFlg", deleteFlg);
                        String renameFlg = Util.getJasonValue(infoObj, "renameFlg", "");
                        dirRankMap.put("renameFlg", renameFlg);
                        String newFileFlg = Util.getJasonValue(infoObj, "newFileFlg", "");
                        dirRankMap.put("newFileFlg", newFileFlg);
                        String downloadFlg = Util.getJasonValue(infoObj, "downloadFlg", "");
                        dirRankMap.put("downloadFlg", downloadFlg);
                        String updateFlg = Util.getJasonValue(infoObj, "updateFlg", "");
                        dirRankMap.put("updateFlg", updateFlg);
                        return dirRankMap;
                    }
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }


    /**
     * 查看文件记录
     */
    public List<DocLogModel> getFileOperationLog(String[] operateType, String fileId, Integer pageNum, String otherdata) {
        // The result is an empty list, not null, when the reply is null or its type is not "1".
        List<DocLogModel> docLogModelList = new ArrayList<DocLogModel>();

        if (docService != null) {
            JSONObject result = docService.getFileOperationLog(fileId, pageNum, otherdata);
            System.out.println("getFileOperationLog====" + result);
            if (result == null || !"1".equals(Util.getJasonValue(result, "type", ""))) {
                return docLogModelList;
            }

            String infoString = Util.getJasonValue(result, "info", "");
            try {
                JSONObject detailInfo = new JSONObject(infoString);
                // pageCount is stored before the log list is read, so the total updates even if a
                // later entry fails. A blank or non-numeric pageCount throws
                // NumberFormatException, which the JSONException catch below does not handle.
                docTotalPage = Integer.parseInt(Util.getJasonValue(detailInfo, "pageCount", ""));

                JSONArray ary = detailInfo.getJSONArray("logList");

                int count = ary.length();
                for (int i = 0; i < count; i++) {
                    // Each element is copied through its text form into a fresh JSONObject before
                    // its fields are read.
                    JSONObject _jso = new JSONObject(ary.get(i).toString());
                    DocLogModel info = new DocLogModel();
                    String logOperaterContent = Util.getJasonValue(_jso, "operateMemo", "");
                    // When operateMemo is empty, the operation type name is used as the log
                    // content instead.
                    if ("".equals(logOperaterContent)) {
                        String operateTypeName = Util.getJasonValue(_jso, "operateTypeName", "");
                        logOperaterContent = operateTypeName;
                    }
                    info.setLogOperaterContent(logOperaterContent);

                    String operateTime = Util.getJasonValue(_jso, "operateTime", "");
                    // operateTime is a nested JSON object whose time field holds epoch
                    // milliseconds as text. formatDateToYMD reduces it to minute precision.
                    JSONObject dateObj = new JSONObject(operateTime);

                    String time = Util.getJasonValue(dateObj,"time","");
                    String times = formatDateToYMD(time);
                    info.setLogOperateDate(times);
                    info.setLogOperateUserId(Util.getJasonValue(_jso, "operateUserId", ""));
                    // User details come from the inherited exeGetContactInfo and are read by the
                    // keys dept, imagePath and name, so that call must return a non-null map.
                    Map<String, String> contactMap = super.exeGetContactInfo(info.getLogOperateUserId());
                    info.setLogOperateUserDept(contactMap.get("dept"));
                    info.setHeadPortraitUrl(contactMap.get("imagePath"));
                    info.setLogOperateUserName(contactMap.get("name"));
                    docLogModelList.add(info);
                }
            } catch (JSONException e) {
                // Only JSONException is caught here, and entries added before the failure stay in
                // the returned list.
                e.printStackTrace();
            }

        }
        return docLogModelList;
    }

    /**
     * Formats epoch milliseconds in the device's default time zone as yyyy-MM-dd HH:mm:ss, then
     * keeps the first 16 characters, which drops the seconds and leaves yyyy-MM-dd HH:mm. A null
     * time gives an empty string, and a non-numeric one throws NumberFormatException.
     */
    private String formatDateToYMD(String time) {

        String s = "";
        SimpleDateFormat sdf = null;
        if (time != null) {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            s = sdf.format(new Date(Long.parseLong(time))).substring(0,16);
        }

        return s;
    }

    /**
     * 获取所有文件夹的权限
     */
    public String getFolderRank(List<DocModel> searchList, String otherData) {
        // Asks for the rename and update rights of every directory in searchList in a single call,
        // except an entry whose id is "root", and writes them back into those same DocModel
        // objects. Files are skipped.
        HashMap<String, DocModel> idMap = new HashMap<String, DocModel>();
        if (docService != null) {
            String dirIdList = "";
            for (int i = 0; i < searchList.size(); i++) {
                if (searchList.get(i).getType() == DocModel.FileType.TYPE_DIR && !"root".equals(searchList.get(i).getId())) {
                    // Ids are joined with a trailing semicolon, so ids a and b give "a;b;". A
                    // repeated id appears twice in the string, but the map keeps only the last
                    // model with that id, so only that model is updated.
                    dirIdList += searchList.get(i).getId() + ";";
                    idMap.put(searchList.get(i).getId(), searchList.get(i));
                }
            }
            // With no directories to ask about, the service call is skipped, and the result is
            // still "success".
            if ("".equals(dirIdList)) {
                return "success";
            }
            JSONObject result = docService.getFolderRank(dirIdList, otherData);
            System.out.println("getFolderRank===" + result);
            System.out.println("getFolderRank==dirId===" + dirIdList);
            JSONObject jo = result;
            if (jo != null) {
                try {
                    String type = Util.getJasonValue(jo, "type", "");
                    String info = Util.getJasonValue(jo, "info", "");
                    if ("1".equals(type) && !"".equals(info)) {
                        JSONArray infoArr = new JSONArray(info);
                        for (int i = 0; i < infoArr.length(); i++) {
                            JSONObject infoObj = infoArr.getJSONObject(i);
                            String dirId = Util.getJasonValue(infoObj, "dirId", "");
                            String renameFlg = Util.getJasonValue(infoObj, "renameFlg", "");
                            String updateFlg = Util.getJasonValue(infoObj, "updateFlg", "");
                            // Rank entries for ids not in the request map are ignored. Models with
                            // no rank entry keep their earlier flags.
                            DocModel rankModel = idMap.get(dirId);
                            if (rankModel != null) {
                                rankModel.setDirReName("true".equals(renameFlg));
                                rankModel.setDirUpdate("true".equals(updateFlg));
                            }
                        }
                        // Returns "success" once type is "1" and info is non-empty, even if info
                        // lists no directories. A null reply, another type or a parse failure
                        // returns null, possibly after some models were already updated.
                        return "success";
                    }
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }


    /**
     * 通用预览校验
     */
    public String checkDataBeforeView(String linkId, String linkType, String otherData) {
        // For type "1", returns the info text, with "success" given to Util.getJasonValue as the
        // fallback. Other types, a null reply or an exception give null.
        try {
            if (docService != null) {
                JSONObject result = docService.checkDataBeforeView(linkId, linkType, otherData);
                JSONObject job = result;
                if (Util.getJasonValue(job, "type", "").equals("1")) {
                    return (Util.getJasonValue(job, "info", "success"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
