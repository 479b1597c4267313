/*
 * Wraps the remote operations of the messaging service behind one Java method each. Every method
 * packs its arguments into named ServiceDataObjectModel pairs in the order written and passes
 * them, with a remote operation name and a boolean, to the inherited getSoapResponse. It then
 * returns the JSONObject that call produces. Any exception is printed and swallowed, so a failed
 * call reaches the caller as null. The class declares no fields of its own, so nothing here links
 * one call to the next. The ordering of calls is left to the callers.
 */
package com.oa8000.android.message.service;

import com.oa8000.android.App;
import com.oa8000.android.service.BaseService;
import com.oa8000.android.service.model.ServiceDataObjectModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能说明：消息管理的Soap服务类
 */
public class MessageService extends BaseService {

	// 获取消息列表
	public JSONObject getMsgList(String msgType, String msgCategoryType, String pageNum, String searchModel, String orderName, String orderType,
			String otherData) {
		// Stays null unless getSoapResponse returns normally, so a null result means either the
		// call threw or the base method returned null; callers of every method here have to handle
		// null.
		JSONObject jsonObject = null;
		try {
			// All seven listing arguments are strings, so paging and sorting values such as
			// pageNum must already be text when passed in.
			jsonObject = super.getSoapResponse("getMsgList", true, new ServiceDataObjectModel("msgType", msgType), new ServiceDataObjectModel(
					"msgCategoryType", msgCategoryType), new ServiceDataObjectModel("pageNum", pageNum), new ServiceDataObjectModel("searchModel",
					searchModel), new ServiceDataObjectModel("orderName", orderName), new ServiceDataObjectModel("orderType", orderType),
					new ServiceDataObjectModel("otherData", otherData));

		} catch (Exception ex) {
			// Any exception raised inside getSoapResponse, whether from the network or from
			// parsing, is only printed here and is never rethrown.
			ex.printStackTrace();
		}
		return jsonObject;
	}

	// 消息内容
	public JSONObject getMsgInfo(String msgId, String link, Integer senderFlg, String otherData) {
		JSONObject jsonObject = null;
		try {
			// senderFlg is unboxed with intValue() inside the try, so a null Integer raises a
			// NullPointerException that the catch absorbs, and the method returns null without
			// sending anything.
			jsonObject = super.getSoapResponse("getMsgInfo", true, new ServiceDataObjectModel("msgId", msgId), new ServiceDataObjectModel("link",
					link), new ServiceDataObjectModel("senderFlg", senderFlg.intValue()), new ServiceDataObjectModel("otherData", otherData));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	// 消息查看列表
	public JSONObject getMsgViewList(String msgId, String otherData) {
		JSONObject jsonObject = null;
		try {
			// This is the only request in the class that passes false as the second argument of
			// getSoapResponse; every other method passes true.
			jsonObject = super.getSoapResponse("getMsgViewList", false, new ServiceDataObjectModel("msgId", msgId), new ServiceDataObjectModel(
					"otherData", otherData));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
        // Sits after the try, so it prints on both paths: the result on success, or null when the
        // call failed.
        System.out.println("service getMsgViewList result"+jsonObject);
		return jsonObject;
	}

	/**
	 * 消息归档
	 */
	public JSONObject archiveMsg(String msgIdList, int msgType, String otherData) {
		JSONObject jsonObject = null;
		try {
			// msgType goes out as an int here, while getMsgList takes it as a string; msgIdList is
			// one string holding all ids, so archiving several messages is a single request.
			jsonObject = super.getSoapResponse("archiveMsg", true, new ServiceDataObjectModel("msgIdList", msgIdList), new ServiceDataObjectModel(
					"msgType", msgType), new ServiceDataObjectModel("otherData", otherData));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 设置消息为已读
	 */
	public JSONObject setReadFlg(String msgIdList, String otherData) {
		JSONObject jsonObject = null;
		try {
			// Builds the same two-parameter shape as saveStarMsg and cancelStarMsg, and only the
			// operation name tells them apart, so a wrong name here would silently invoke another
			// action.
			jsonObject = super.getSoapResponse("setReadFlg", true, new ServiceDataObjectModel("msgIdList", msgIdList), new ServiceDataObjectModel(
					"otherData", otherData));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 删除消息
	 */
	public JSONObject deleteMsgList(String msgIdList, boolean senderFlg, String otherData) {
		JSONObject jsonObject = null;
		try {
			// senderFlg is a primitive boolean here, so unlike the Integer in the four-argument
			// getMsgInfo it cannot be null.
			jsonObject = super.getSoapResponse("deleteMsgList", true, new ServiceDataObjectModel("msgIdList", msgIdList),
					new ServiceDataObjectModel("senderFlg", senderFlg), new ServiceDataObjectModel("otherData", otherData));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 保存收藏消息
	 */
	public JSONObject saveStarMsg(String msgIdList, String otherData) {
		JSONObject jsonObject = null;
		try {
			jsonObject = super.getSoapResponse("saveStarMsg", true, new ServiceDataObjectModel("msgIdList", msgIdList), new ServiceDataObjectModel(
					"otherData", otherData));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 取消星标
	 */
	public JSONObject cancelStarMsg(String msgIdList, String otherData) {
		JSONObject jsonObject = null;
		try {
			jsonObject = super.getSoapResponse("cancelStarMsg", true, new ServiceDataObjectModel("msgIdList", msgIdList), new ServiceDataObjectModel(
					"otherData", otherData));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 手机端消息回复
	 */
	public JSONObject sendMsgForPhone(boolean sendFlg, String upFile, String picAttchmentAry, int type, String otherData) {
		JSONObject jsonObject = null;
		try {
			// The Java parameter upFile is sent under the key attachmentAry, not upFile; the
			// server only ever sees the key name.
			jsonObject = super.getSoapResponse("sendMsgForPhone", true, new ServiceDataObjectModel("sendFlg", sendFlg), new ServiceDataObjectModel(
					"attachmentAry", upFile), new ServiceDataObjectModel("picAttchmentAry", picAttchmentAry),
					new ServiceDataObjectModel("type", type), new ServiceDataObjectModel("otherData", otherData));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 发送消息
	 */
	public JSONObject sendMsg(boolean sendFlg, String upFile, String picAttchmentAry, int type, String otherData) {
		JSONObject jsonObject = null;
		try {
			// Builds exactly the same five parameters as sendMsgForPhone, including upFile sent as
			// attachmentAry; only the operation name sendMsg differs, so an edit to one list
			// usually belongs in both.
			jsonObject = super.getSoapResponse("sendMsg", true, new ServiceDataObjectModel("sendFlg", sendFlg), new ServiceDataObjectModel(
					"attachmentAry", upFile), new ServiceDataObjectModel("picAttchmentAry", picAttchmentAry),
					new ServiceDataObjectModel("type", type), new ServiceDataObjectModel("otherData", otherData));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 弹出步骤选择框的方式进行流程监控
	 */
	public JSONObject sendMsgForTraceBySelectStep(String attachmentAry, String picAttchmentAry, String type, String otherData, String msgId,
			String selectedSteps, String otherData2) {
		JSONObject jsonObject = null;
		try {
			// The trace calls share a prefix of attachmentAry, picAttchmentAry, type, otherData
			// and msgId. They end with otherData2, a value separate from the first otherData, and
			// the action-specific value, here selectedSteps, sits between msgId and otherData2.
			jsonObject = super.getSoapResponse("sendMsgForTraceBySelectStep", true, new ServiceDataObjectModel("attachmentAry", attachmentAry),
					new ServiceDataObjectModel("picAttchmentAry", picAttchmentAry), new ServiceDataObjectModel("type", type), new ServiceDataObjectModel(
							"otherData", otherData), new ServiceDataObjectModel("msgId", msgId), new ServiceDataObjectModel("selectedSteps",
							selectedSteps), new ServiceDataObjectModel("otherData2", otherData2));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	// 转自由授权
	public JSONObject sendMsgForTraceBySelectFree(String attachmentAry, String picAttchmentAry, String type, String otherData, String msgId,
			String traceUserId, String isAndMode, String otherData2) {
		JSONObject jsonObject = null;
		try {
			// This eight-string overload and the nine-string one below both call
			// sendMsgForTraceBySelectFree. This one sends traceUserId and isAndMode but no
			// pathTitle or traceActionDictId. Java chooses between them only by argument count.
			jsonObject = super.getSoapResponse("sendMsgForTraceBySelectFree", true, new ServiceDataObjectModel("attachmentAry", attachmentAry),
					new ServiceDataObjectModel("picAttchmentAry", picAttchmentAry), new ServiceDataObjectModel("type", type), new ServiceDataObjectModel(
							"otherData", otherData), new ServiceDataObjectModel("msgId", msgId), new ServiceDataObjectModel("traceUserId",
							traceUserId), new ServiceDataObjectModel("isAndMode", isAndMode), new ServiceDataObjectModel("otherData2", otherData2));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 转自由授权
	 */
	public JSONObject sendMsgForTraceBySelectFree(String attachmentAry, String picAttchmentAry, String type, String otherData, String msgId,
			String pathTitle, String traceUserId, String traceActionDictId, String otherData2) {
		JSONObject jsonObject = null;
		try {
			// The nine-string overload adds pathTitle and traceActionDictId and drops isAndMode,
			// so the same remote operation receives a different parameter set depending on which
			// overload was called.
			jsonObject = super.getSoapResponse("sendMsgForTraceBySelectFree", true, new ServiceDataObjectModel("attachmentAry", attachmentAry),
					new ServiceDataObjectModel("picAttchmentAry", picAttchmentAry), new ServiceDataObjectModel("type", type), new ServiceDataObjectModel(
							"otherData", otherData), new ServiceDataObjectModel("msgId", msgId), new ServiceDataObjectModel("pathTitle", pathTitle),
					new ServiceDataObjectModel("traceUserId", traceUserId), new ServiceDataObjectModel("traceActionDictId", traceActionDictId),
					new ServiceDataObjectModel("otherData2", otherData2));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 弹出人员选择框的方式进行流程监控
	 */
	public JSONObject sendMsgForTraceBySelectUser(String attachmentAry, String picAttchmentAry, String type, String otherData, String msgId,
			String selectUserId, String otherData2, String nextStepMap) {
		JSONObject jsonObject = null;
		try {
			// nextStepMap goes last, after otherData2, and only as a plain string, so any map has
			// to be serialized by the caller before it reaches here.
			jsonObject = super.getSoapResponse("sendMsgForTraceBySelectUser", true, new ServiceDataObjectModel("attachmentAry", attachmentAry),
					new ServiceDataObjectModel("picAttchmentAry", picAttchmentAry), new ServiceDataObjectModel("type", type), new ServiceDataObjectModel(
							"otherData", otherData), new ServiceDataObjectModel("msgId", msgId), new ServiceDataObjectModel("selectUserId",
							selectUserId), new ServiceDataObjectModel("otherData2", otherData2), new ServiceDataObjectModel("nextStepMap",
							nextStepMap));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 弹出组织角色选择框的方式进行流程监控
	 */
	public JSONObject sendMsgForTraceBySelectRole(String attachmentAry, String picAttchmentAry, String type, String otherData, String msgId,
			String roleId, String otherData2) {
		JSONObject jsonObject = null;
		try {
			// Same shape as sendMsgForTraceBySelectStep, with roleId in the slot that
			// selectedSteps fills there.
			jsonObject = super.getSoapResponse("sendMsgForTraceBySelectRole", true, new ServiceDataObjectModel("attachmentAry", attachmentAry),
					new ServiceDataObjectModel("picAttchmentAry", picAttchmentAry), new ServiceDataObjectModel("type", type), new ServiceDataObjectModel(
							"otherData", otherData), new ServiceDataObjectModel("msgId", msgId), new ServiceDataObjectModel("roleId", roleId),
					new ServiceDataObjectModel("otherData2", otherData2));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 显示消息内容
	 */
	public JSONObject getMsgInfo(String msgId, boolean senderFlg) {
		// Builds otherData itself rather than taking it from the caller; for senderFlg true it is
		// sent as the text {"SenderFlg":true}.
		JSONObject otherData = new JSONObject();
		try {
			// JSONException is checked, so the catch is required. If it ever fired, the empty
			// object {} would still be sent.
			otherData.put("SenderFlg", senderFlg);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		JSONObject jsonObject = null;
		try {
			// Calls getMsgInfoWithAttachmentDetail, not getMsgInfo, and always sends
			// App.BASE_DOMAIN as link, so a caller of this overload cannot choose the link value.
			jsonObject = super.getSoapResponse("getMsgInfoWithAttachmentDetail", true, new ServiceDataObjectModel("msgId", msgId),
					new ServiceDataObjectModel("link", App.BASE_DOMAIN), new ServiceDataObjectModel("otherData", otherData.toString()));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 查询流程信息
	 */

	public JSONObject getTraceMsgTypeContent(String msgId) {
		JSONObject jsonObject = null;
		try {
			// otherData is sent as an empty string rather than left out; getMainMessageList,
			// getMsgConfig and getMsgRankByUserDefined do the same.
			jsonObject = super.getSoapResponse("getTraceMsgTypeContent", true, new ServiceDataObjectModel("msgId", msgId),
					new ServiceDataObjectModel("otherData", ""));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 一般消息回复
	 */
	public JSONObject replyMsg(String msgId, String type, String otherData) {
		JSONObject jsonObject = null;
		try {
			// type is a string here, whereas sendMsg and sendMsgForPhone take it as an int.
			jsonObject = super.getSoapResponse("replyMsg", true, new ServiceDataObjectModel("msgId", msgId),
					new ServiceDataObjectModel("type", type), new ServiceDataObjectModel("otherData", otherData));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	// **********************************************************事务办理回调办理*****************************************************************
	/**
	 * 进行直接完成流程监控操作
	 */
	public JSONObject sendMsgForTraceByActFinish(String attachmentAry, String picAttchmentAry, String type, String otherData, String msgId,
			String otherData2) {
		JSONObject jsonObject = null;
		try {
			// No action-specific value sits between msgId and otherData2, unlike most trace calls;
			// sendMsgForTraceBySendTraceToFinished has this same six-parameter shape.
			jsonObject = super.getSoapResponse("sendMsgForTraceByActFinish", true, new ServiceDataObjectModel("attachmentAry", attachmentAry),
					new ServiceDataObjectModel("picAttchmentAry", picAttchmentAry), new ServiceDataObjectModel("type", type), new ServiceDataObjectModel(
							"otherData", otherData), new ServiceDataObjectModel("msgId", msgId), new ServiceDataObjectModel("otherData2", otherData2));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 点击保存按钮方式进行流程监控操作
	 */
	public JSONObject sendMsgForTraceBySaveTrace(String attachmentAry, String picAttchmentAry, String type, String otherData, String msgId,
			String state, String otherData2) {
		JSONObject jsonObject = null;
		try {
			// state is passed through as an opaque string between msgId and otherData2; its
			// accepted values are decided by the remote side, not checked here.
			jsonObject = super.getSoapResponse("sendMsgForTraceBySaveTrace", true, new ServiceDataObjectModel("attachmentAry", attachmentAry),
					new ServiceDataObjectModel("picAttchmentAry", picAttchmentAry), new ServiceDataObjectModel("type", type), new ServiceDataObjectModel(
							"otherData", otherData), new ServiceDataObjectModel("msgId", msgId), new ServiceDataObjectModel("state", state),
					new ServiceDataObjectModel("otherData2", otherData2));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 点击退回某个步骤
	 */
	public JSONObject sendMsgForTraceByBackStep(String attachmentAry, String picAttchmentAry, String type, String otherData, String msgId,
			String orderId, String otherData2) {
		JSONObject jsonObject = null;
		try {
			// orderId is the only value that picks the step to return to, and it travels as a
			// string with no check that it is present.
			jsonObject = super.getSoapResponse("sendMsgForTraceByBackStep", true, new ServiceDataObjectModel("attachmentAry", attachmentAry),
					new ServiceDataObjectModel("picAttchmentAry", picAttchmentAry), new ServiceDataObjectModel("type", type), new ServiceDataObjectModel(
							"otherData", otherData), new ServiceDataObjectModel("msgId", msgId), new ServiceDataObjectModel("orderId", orderId),
					new ServiceDataObjectModel("otherData2", otherData2));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 强制流程终结，直接进入结果步骤
	 */
	public JSONObject sendMsgForTraceBySendTraceToFinished(String attachmentAry, String picAttchmentAry, String type, String otherData, String msgId,
			String otherData2) {
		JSONObject jsonObject = null;
		try {
			jsonObject = super.getSoapResponse("sendMsgForTraceBySendTraceToFinished", true, new ServiceDataObjectModel("attachmentAry", attachmentAry),
					new ServiceDataObjectModel("picAttchmentAry", picAttchmentAry), new ServiceDataObjectModel("type", type), new ServiceDataObjectModel(
							"otherData", otherData), new ServiceDataObjectModel("msgId", msgId), new ServiceDataObjectModel("otherData2", otherData2));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 流程加签
	 */
	public JSONObject sendMsgForTraceByAddPerson(String attachmentAry, String picAttchmentAry, String type, String otherData, String msgId,
			String addUserIdList, String jqCategory, String addTraceMethod, String otherData2) {
		JSONObject jsonObject = null;
		try {
			// Three values sit between msgId and otherData2, in the order addUserIdList,
			// jqCategory, addTraceMethod. addUserIdList is a single string, so several users are
			// added in one request.
			jsonObject = super.getSoapResponse("sendMsgForTraceByAddPerson", true, new ServiceDataObjectModel("attachmentAry", attachmentAry),
					new ServiceDataObjectModel("picAttchmentAry", picAttchmentAry), new ServiceDataObjectModel("type", type), new ServiceDataObjectModel(
							"otherData", otherData), new ServiceDataObjectModel("msgId", msgId), new ServiceDataObjectModel("addUserIdList",
							addUserIdList), new ServiceDataObjectModel("jqCategory", jqCategory), new ServiceDataObjectModel("addTraceMethod",
							addTraceMethod), new ServiceDataObjectModel("otherData2", otherData2));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	// 获取消息模块列表
	public JSONObject getMainMessageList() {
		JSONObject jsonObject = null;
		try {
			// The Java method name differs from the remote operation it calls, getMsgModuleList,
			// so the operation name is what ties this method to the server side.
			jsonObject = super.getSoapResponse("getMsgModuleList", true, new ServiceDataObjectModel("otherData", ""));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	// =========================统一消息==============================
	// 消息内容
	public JSONObject getMsgInfo(String msgId, String link, String senderFlg) {
		JSONObject jsonObject = null;
		try {
			// Unlike the four-argument overload, this one sends no senderFlg parameter; the string
			// passed as senderFlg is sent as the otherData value instead. With three arguments,
			// only this overload matches.
			jsonObject = super.getSoapResponse("getMsgInfo", true, new ServiceDataObjectModel("msgId", msgId), new ServiceDataObjectModel("link",
					link), new ServiceDataObjectModel("otherData", senderFlg));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 获取相应的模块配置
	 * 
	 * @param msgTyp
	 *            消息类型
	 */
	public JSONObject getMsgConfig(String msgTyp) {
		JSONObject jsonObject = null;
		try {
			// The key is spelled msgTyp, as is the parameter; the remote call receives exactly
			// that spelling.
			jsonObject = super.getSoapResponse("getMsgConfig", true, new ServiceDataObjectModel("msgTyp", msgTyp), new ServiceDataObjectModel(
					"otherData", ""));
			// Prints only on success because it is inside the try, unlike getMsgViewList, which
			// prints after its try on both paths.
			System.out.println("getMsgConfig : " + jsonObject);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 获取相应的模块的级别（紧急、重要等）
	 * 
	 * @param msgTyp
	 *            消息类型
	 */
	public JSONObject getMsgRankByUserDefined(String msgTyp) {
		JSONObject jsonObject = null;
		try {
			// Uses the same msgTyp key and empty otherData as getMsgConfig, differing only in the
			// operation name.
			jsonObject = super.getSoapResponse("getMsgRankByUserDefined", true, new ServiceDataObjectModel("msgTyp", msgTyp),
					new ServiceDataObjectModel("otherData", ""));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 删除一般消息
	 */
	public JSONObject delMsgSystemMsg(String linkId, String linkType, String otherData) {
		JSONObject jsonObject = null;
		try {
			// Identifies what to delete by the linkId and linkType pair instead of the msgIdList
			// that deleteMsgList sends.
			jsonObject = super.getSoapResponse("delMsgSystemMsg", true, new ServiceDataObjectModel("linkId", linkId), new ServiceDataObjectModel(
					"linkType", linkType), new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}
}
