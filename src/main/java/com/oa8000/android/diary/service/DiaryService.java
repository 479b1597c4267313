/*
 * Wraps the work-diary SOAP operations using the same pattern throughout: named
 * ServiceDataObjectModel parameters, a call to the inherited getSoapResponse, and null returned
 * after any exception is printed. The two saveDiaryIndex overloads call different operations: the
 * Map version creates a diary through "saveDiaryIndex", while the four-argument version calls
 * "updateDiaryIndex". Both Map-taking methods read fixed keys and always send otherData as "".
 */
package com.oa8000.android.diary.service;

import com.oa8000.android.service.BaseService;
import com.oa8000.android.service.model.ServiceDataObjectModel;

import java.util.Map;

import org.json.JSONObject;

/**
 * 功能说明：工作日志的Soap服务类
 */
public class DiaryService extends BaseService {

	// 获取日志列表（checkOtherFlg 0:自己的 1:其他人的）
	public JSONObject getDiaryList(String searchModelList, Integer checkOtherFlg, Integer pageNum, String orderName, String orderType,
			String otherData) {
		JSONObject jsonObject = null;
		try {
			// checkOtherFlg and pageNum are unboxed with intValue(). A null for either throws
			// NullPointerException inside the try block, so it is printed and the method returns
			// null instead of throwing.
			jsonObject = super.getSoapResponse("getDiaryList", true, new ServiceDataObjectModel("searchModelList", searchModelList),
					new ServiceDataObjectModel("checkOtherFlg", checkOtherFlg.intValue()), new ServiceDataObjectModel("pageNum",
							pageNum.intValue()), new ServiceDataObjectModel("orderName", orderName), new ServiceDataObjectModel(
							"orderType", orderType), new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	// 查看其他人日志的权限
	public JSONObject getCheckOtherDiaryFlg(String otherData) {
		JSONObject jsonObject = null;
		try {
			jsonObject = super.getSoapResponse("getCheckOtherDiaryFlg", true, new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	// 新建日志（memo、diaryDate、attachment）
	public JSONObject saveDiaryIndex(Map<String, String> dataMap) {
		JSONObject jsonObject = null;
		try {
			// The map keys read are "memo", "diaryDate" and "attachment". A missing key makes get
			// return null, and that null is what gets sent.
			jsonObject = super.getSoapResponse("saveDiaryIndex", true, new ServiceDataObjectModel("memo", dataMap.get("memo")),
					new ServiceDataObjectModel("diaryDate", dataMap.get("diaryDate")), new ServiceDataObjectModel("attachment",
							dataMap.get("attachment")), new ServiceDataObjectModel("otherData", ""));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	// 更新日志
	public JSONObject saveDiaryIndex(String diaryIndexId, String memo, String attachmentList, String otherData) {
		JSONObject jsonObject = null;
		try {
			// This overload shares a name with the create method but calls "updateDiaryIndex", and
			// it sends the attachments under "attachmentList" rather than "attachment".
			jsonObject = super.getSoapResponse("updateDiaryIndex", true, new ServiceDataObjectModel("diaryIndexId", diaryIndexId),
					new ServiceDataObjectModel("memo", memo), new ServiceDataObjectModel("attachmentList", attachmentList),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	// 回复日志（replyContent、diaryIndexId、attachStr）
	public JSONObject saveDiaryDetail(Map<String, String> dataMap) {
		JSONObject jsonObject = null;
		try {
			// The map key names differ from the parameter names: "replyContent" goes out as
			// "content" and "attachStr" as "attachmentList". Only diaryIndexId keeps its name.
			jsonObject = super.getSoapResponse("saveDiaryDetail", true, new ServiceDataObjectModel("diaryIndexId", dataMap.get("diaryIndexId")),
					new ServiceDataObjectModel("content", dataMap.get("replyContent")), new ServiceDataObjectModel("attachmentList",
							dataMap.get("attachStr")), new ServiceDataObjectModel("otherData", ""));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	// 日志回复列表
	public JSONObject getDiaryDetailContent(String diaryIndexId, int pageNum, String otherData) {
		JSONObject jsonObject = null;
		try {
			// pageNum is a primitive int here, so unlike getDiaryList there is no unboxing that
			// could throw.
			jsonObject = super.getSoapResponse("getDiaryDetailContent", true, new ServiceDataObjectModel("diaryIndexId", diaryIndexId),
					new ServiceDataObjectModel("pageNum", pageNum), new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	// 日志内容
	public JSONObject getDiaryDetail(String diaryIndexId, String otherData) {
		JSONObject jsonObject = null;
		try {
			jsonObject = super.getSoapResponse("getDiaryDetail", true, new ServiceDataObjectModel("diaryIndexId", diaryIndexId),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	// 删除日志回复
	public JSONObject deleteDiaryDetailList(String diaryIndexId, String diaryDetailIdList, String otherData) {
		JSONObject jsonObject = null;
		try {
			// The parent diary's id is sent together with the reply id list, so the server
			// receives both.
			jsonObject = super.getSoapResponse("deleteDiaryDetailList", true, new ServiceDataObjectModel("diaryIndexId", diaryIndexId),
					new ServiceDataObjectModel("diaryDetailIdList", diaryDetailIdList), new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	// 编辑日志回复
	public JSONObject updateDiaryDetail(String diaryDetailId, String content, String otherData) {
		JSONObject jsonObject = null;
		try {
			// The reply is identified by its own diaryDetailId alone; no diary id is sent.
			jsonObject = super.getSoapResponse("updateDiaryDetail", true, new ServiceDataObjectModel("diaryDetailId", diaryDetailId),
					new ServiceDataObjectModel("content", content), new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	// 删除日志
	public JSONObject deleteDiaryIndexList(String diaryIndexIdList, String otherData) {
		JSONObject jsonObject = null;
		try {
			jsonObject = super.getSoapResponse("deleteDiaryIndexList", true, new ServiceDataObjectModel("diaryIndexIdList", diaryIndexIdList),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	// 日志目录列表(手机端主目录)
	public JSONObject getDiaryMenuRankList(String otherData) {
		JSONObject jsonObject = null;
		try {
			jsonObject = super.getSoapResponse("getDiaryMenuRankList", true, new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}
}
