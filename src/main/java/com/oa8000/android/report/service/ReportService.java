/*
 * Wraps each report-center server operation in one method. Each method calls the inherited
 * getSoapResponse with the operation name, the flag true and named parameters, and returns the
 * JSON reply. Every method catches any exception, prints it and returns null, so callers see a
 * failed call and an absent reply alike. ReportManager then decides success from the reply's type
 * field.
 */
package com.oa8000.android.report.service;

import com.oa8000.android.service.BaseService;
import com.oa8000.android.service.model.ServiceDataObjectModel;

import org.json.JSONObject;

/**
 * 功能说明：报表中心的Soap服务类
 */
public class ReportService extends BaseService {

	// 报表目录内容（下级目录和报表）
	public JSONObject getFileReportContent(String commonDirId, String otherData) {
		JSONObject jsonObject = null;
		try {
			// Each ServiceDataObjectModel pairs a parameter name with its value, and the pairs are
			// sent in the order listed.
			jsonObject = super.getSoapResponse("getFileReportContent", true, new ServiceDataObjectModel("commonDirId", commonDirId),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	// 当前目录下报表的删除、修改权限
	public JSONObject getFileReportRank(String commonDirId, String otherData) {
		JSONObject jsonObject = null;
		try {
			jsonObject = super.getSoapResponse("getFileReportRank", true, new ServiceDataObjectModel("commonDirId", commonDirId),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	// 各文件夹的权限
	public JSONObject getFolderRank(String folderIds, String otherData) {
		JSONObject jsonObject = null;
		try {
			// The extra-data parameter is named otherdata in lowercase here, unlike every other
			// method in this class, which uses otherData.
			jsonObject = super.getSoapResponse("getFolderRank", true, new ServiceDataObjectModel("folderIds", folderIds),
					new ServiceDataObjectModel("otherdata", otherData));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	// 重命名文件夹
	public JSONObject renameCommonDir(String commonDirId, String newName, String otherData) {
		JSONObject jsonObject = null;
		try {
			jsonObject = super.getSoapResponse("renameCommonDir", true, new ServiceDataObjectModel("commonDirId", commonDirId),
					new ServiceDataObjectModel("newName", newName), new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	// 重命名报表
	public JSONObject renameFileReport(String fileReportId, String newName, String otherData) {
		JSONObject jsonObject = null;
		try {
			jsonObject = super.getSoapResponse("renameFileReport", true, new ServiceDataObjectModel("fileReportId", fileReportId),
					new ServiceDataObjectModel("newName", newName), new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	// 移动(moveFlg 1)或复制(moveFlg 0)报表
	public JSONObject moveReport(String fileReportId, String commonDirId, int moveFlg, String otherData) {
		JSONObject jsonObject = null;
		try {
			// The int moveFlg is passed without conversion; it is the only non-String value this
			// class sends.
			jsonObject = super.getSoapResponse("moveReport", true, new ServiceDataObjectModel("fileReportId", fileReportId),
					new ServiceDataObjectModel("commonDirId", commonDirId), new ServiceDataObjectModel("moveFlg", moveFlg),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	// 删除目录和报表
	public JSONObject deleteReportAndDir(String commonDirIdList, String fileReportIdList, String parentDirId, String otherData) {
		JSONObject jsonObject = null;
		try {
			// Both ID lists travel as single strings, so their separator format is whatever the
			// caller built.
			jsonObject = super.getSoapResponse("deleteReportAndDir", true, new ServiceDataObjectModel("commonDirIdList", commonDirIdList),
					new ServiceDataObjectModel("fileReportIdList", fileReportIdList), new ServiceDataObjectModel("parentDirId",
							parentDirId), new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	// 检索报表
	public JSONObject searchFileReport(String searchModelList, String otherData) {
		JSONObject jsonObject = null;
		try {
			// searchModelList is forwarded as one string, so the caller builds the whole search
			// condition text.
			jsonObject = super.getSoapResponse("searchFileReport", true, new ServiceDataObjectModel("searchModelList", searchModelList),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	// 报表的查看地址
	public JSONObject getFileReportUrl(String fileReportId, String otherData) {
		JSONObject jsonObject = null;
		try {
			// ReportManager reads the viewing path from the info field of this reply.
			jsonObject = super.getSoapResponse("getFileReportUrl", true, new ServiceDataObjectModel("fileReportId", fileReportId),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}
}
