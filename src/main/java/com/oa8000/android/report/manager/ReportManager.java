/*
 * Turns ReportService replies into app models for the report center. Folder and report listings
 * become DocModel lists, permission replies become flag maps, and rename, move and delete replies
 * become "success" or null. A reply counts as successful only when its type field is the text "1";
 * anything else, including a null reply from the service, yields null. Listing and search share
 * getReportList, which also records the current and parent folder IDs in the value map, so callers
 * should read getValue() right after a successful listing or search.
 */
package com.oa8000.android.report.manager;

import com.oa8000.android.common.manager.BaseManager;
import com.oa8000.android.doc.model.DocModel;
import com.oa8000.android.report.service.ReportService;
import com.oa8000.android.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报表中心：把 ReportService 返回的 JSON 转为目录和报表（DocModel）。
 * 取目录内容和检索时，把当前目录ID（currentDirId）和上级目录ID（parentDirId）留在 getValue() 里。
 */
public class ReportManager extends BaseManager {
    private ReportService reportService;

    /**
     * 最近一次取目录内容或检索时的 currentDirId、parentDirId
     */
    private Map<String, Object> value = new HashMap<String, Object>();

    public ReportManager() {
        if (reportService == null) {
            reportService = new ReportService();
        }
    }

    public Map<String, Object> getValue() {
        return value;
    }

    /**
     * 取得目录下的文件夹和报表（文件夹在前），commonDirId 为 null 时取最上层
     *
     * @return 列表，失败时为 null
     */
    public List<DocModel> getFileReportContent(String commonDirId) {
        if (reportService == null) {
            return null;
        }
        // The empty second argument fills the service's otherData parameter; every call below
        // passes it the same way.
        JSONObject result = reportService.getFileReportContent(commonDirId, "");
        return getReportList(result);
    }

    /**
     * 检索报表
     *
     * @return 列表，失败时为 null
     */
    public List<DocModel> searchFileReport(String searchModelList) {
        if (reportService == null) {
            return null;
        }
        JSONObject result = reportService.searchFileReport(searchModelList, "");
        return getReportList(result);
    }

    /**
     * info: {currentDirId, parentDirId, DIR:[{commonDirId, dispName, dirQuota, createTime:{time}}],
     * FILE:[{fileReportId, topic, url, concernFlg, createTime:{time}}]}
     */
    private List<DocModel> getReportList(JSONObject result) {
        List<DocModel> docs = null;
        if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
            try {
                JSONObject info = new JSONObject(Util.getJasonValue(result, "info", ""));
                // The IDs are stored before the DIR and FILE arrays are parsed, so a parse error
                // in those arrays still updates them even though the method returns null.
                value.put("currentDirId", Util.getJasonValue(info, "currentDirId", ""));
                value.put("parentDirId", Util.getJasonValue(info, "parentDirId", ""));
                docs = new ArrayList<DocModel>();
                // A missing DIR or FILE key defaults to an empty array, so a folder without
                // subfolders or without reports still yields a list, possibly an empty one.
                JSONArray dirArray = new JSONArray(Util.getJasonValue(info, "DIR", "[]"));
                for (int i = 0; i < dirArray.length(); i++) {
                    JSONObject dirJson = dirArray.getJSONObject(i);
                    DocModel doc = new DocModel();
                    doc.setId(Util.getJasonValue(dirJson, "commonDirId", ""));
                    doc.setName(Util.getJasonValue(dirJson, "dispName", ""));
                    doc.setIsShareDir(Util.getJasonValue(dirJson, "dirQuota", ""));
                    doc.setTime(getTime(dirJson));
                    // All folders are added before any report, so the returned list always has
                    // folders first.
                    doc.setType(DocModel.FileType.TYPE_DIR);
                    docs.add(doc);
                }
                JSONArray fileArray = new JSONArray(Util.getJasonValue(info, "FILE", "[]"));
                for (int i = 0; i < fileArray.length(); i++) {
                    JSONObject fileJson = fileArray.getJSONObject(i);
                    DocModel doc = new DocModel();
                    doc.setId(Util.getJasonValue(fileJson, "fileReportId", ""));
                    doc.setName(Util.getJasonValue(fileJson, "topic", ""));
                    doc.setUrl(Util.getJasonValue(fileJson, "url", ""));
                    // Only the exact text "true" marks a report as followed; an absent or other
                    // value counts as false.
                    doc.setConcernFlg("true".equals(Util.getJasonValue(fileJson, "concernFlg", "false")));
                    doc.setTime(getTime(fileJson));
                    doc.setType(DocModel.FileType.TYPE_FILE);
                    docs.add(doc);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                docs = null;
            }
        }
        return docs;
    }

    /**
     * createTime 为 {"time": 毫秒}，没有时为 0
     */
    private Long getTime(JSONObject json) throws JSONException {
        // For example, {"createTime":{"time":"1500"}} gives 1500, no createTime gives 0, and a
        // createTime without a time entry parses the default "0".
        String timeInfo = Util.getJasonValue(json, "createTime", "");
        if ("".equals(timeInfo)) {
            return 0L;
        }
        return Long.parseLong(Util.getJasonValue(new JSONObject(timeInfo), "time", "0"));
    }

    /**
     * 当前目录下报表的权限
     *
     * @return deleteFlg、updateFlg（"true"/"false"），失败时为 null
     */
    public Map<String, String> getFileReportRank(String commonDirId) {
        Map<String, String> rankMap = null;
        if (reportService != null) {
            JSONObject result = reportService.getFileReportRank(commonDirId, "");
            if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
                try {
                    JSONObject info = new JSONObject(Util.getJasonValue(result, "info", ""));
                    rankMap = new HashMap<String, String>();
                    // Missing flags default to "false", so a reply without them grants neither
                    // delete nor update.
                    rankMap.put("deleteFlg", Util.getJasonValue(info, "deleteFlg", "false"));
                    rankMap.put("updateFlg", Util.getJasonValue(info, "updateFlg", "false"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return rankMap;
    }

    /**
     * 取得各文件夹的修改权限，写回列表中的文件夹
     *
     * @param dirList   列表（只看其中的文件夹）
     * @param folderIds 以分号分隔的文件夹ID（"root" 为返回上级的行，不发送）
     * @return 成功时 "success"，失败时 null
     */
    public String getFolderRank(List<DocModel> dirList, String folderIds) {
        if (reportService == null) {
            return null;
        }
        // Removes every "root;" entry, so "root;a1;b2;" becomes "a1;b2;". A list holding only
        // "root;" becomes empty and returns success without any server call.
        String dirIdList = folderIds.replace("root;", "");
        if ("".equals(dirIdList)) {
            return "success";
        }
        JSONObject result = reportService.getFolderRank(dirIdList, "");
        if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
            try {
                JSONArray infoArray = new JSONArray(Util.getJasonValue(result, "info", "[]"));
                // Each rank entry is matched against every DocModel by ID. Items with no entry
                // keep their previous updateFlg, and updateFlg becomes true only for the exact
                // text "true".
                for (int i = 0; i < infoArray.length(); i++) {
                    JSONObject rankJson = infoArray.getJSONObject(i);
                    String dirId = Util.getJasonValue(rankJson, "dirId", "");
                    for (DocModel doc : dirList) {
                        if (dirId.equals(doc.getId())) {
                            doc.setUpdateFlg("true".equals(Util.getJasonValue(rankJson, "updateFlg", "")));
                        }
                    }
                }
                return "success";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 重命名文件夹
     *
     * @return 成功时 "success"，失败时 null
     */
    public String renameCommonDir(String commonDirId, String newName) {
        if (reportService == null) {
            return null;
        }
        return getSuccess(reportService.renameCommonDir(commonDirId, newName, ""));
    }

    /**
     * 重命名报表
     */
    public String renameFileReport(String fileReportId, String newName) {
        if (reportService == null) {
            return null;
        }
        return getSuccess(reportService.renameFileReport(fileReportId, newName, ""));
    }

    /**
     * 移动(moveFlg 1)或复制(moveFlg 0)报表到文件夹
     */
    public String moveReport(String fileReportId, String commonDirId, int moveFlg) {
        if (reportService == null) {
            return null;
        }
        return getSuccess(reportService.moveReport(fileReportId, commonDirId, moveFlg, ""));
    }

    /**
     * 删除文件夹和报表
     */
    public String deleteReportAndDir(String commonDirIdList, String fileReportIdList, String parentDirId) {
        if (reportService == null) {
            return null;
        }
        return getSuccess(reportService.deleteReportAndDir(commonDirIdList, fileReportIdList, parentDirId, ""));
    }

    /**
     * Provides the shared result check for the rename, move and delete calls, which need nothing
     * from the reply except its type.
     */
    private String getSuccess(JSONObject result) {
        if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
            return "success";
        }
        return null;
    }

    /**
     * 报表的查看地址（相对于服务器）
     *
     * @return 地址，失败时为 null
     */
    public String getFileReportUrl(String fileReportId) {
        String url = null;
        if (reportService != null) {
            JSONObject result = reportService.getFileReportUrl(fileReportId, "");
            if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
                // A successful reply without an info value still gives null here, because null is
                // the default.
                url = Util.getJasonValue(result, "info", null);
            }
        }
        return url;
    }
}
