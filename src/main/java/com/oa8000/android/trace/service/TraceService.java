/*
 * Sends trace-handling requests to a remote SOAP service and returns the replies. Each public
 * method wraps its arguments in ServiceDataObjectModel name/value pairs and calls one named server
 * operation through a helper inherited from BaseService. Most methods use getSoapResponse and
 * return a JSONObject. A few use getSoapResponseByString for a plain String, and one uses
 * getSoapResponseBybyte for raw bytes. The class declares no fields of its own. Every method
 * catches Exception, prints the stack trace and returns null, so a null result means the request
 * threw before a reply was assigned.
 */
package com.oa8000.android.trace.service;

import com.oa8000.android.service.BaseService;
import com.oa8000.android.service.model.ServiceDataObjectModel;

import org.json.JSONObject;

/**
 * Relies on three inherited helpers: getSoapResponse, getSoapResponseByString and
 * getSoapResponseBybyte. Each call passes an operation name, the flag true and a variable-length
 * list of named parameters. The operation name is a plain string, so a misspelling compiles and
 * only fails at run time on the server side.
 */
public class TraceService extends BaseService {
	/**
	 * Calls the server operation getTraceActionList, not one named after this method. It sends
	 * traceMark and an otherData fixed to the empty string.
	 */
	public JSONObject getTraceActionDict(String traceInstanceIndexId, String traceMark) {
		// Starts as null so that, when the call below throws, the catch block falls through to a
		// return with no reply assigned.
		JSONObject resJSON = null;
		try {
			// Calling through super binds to BaseService's implementation of getSoapResponse, even
			// if a subclass of TraceService overrides that method.
			resJSON = super.getSoapResponse("getTraceActionList", true,
					new ServiceDataObjectModel("traceMark", traceMark),
					new ServiceDataObjectModel("otherData", ""));
		} catch (Exception e) {
			// The exception is only printed, not rethrown, so the caller's sole sign of failure is
			// the null left in resJSON.
			e.printStackTrace();
		}
		return resJSON;
	}
	/**
	 * Reaches getUserAryFromUserIdList and sends nextTraceUserList under the key selectedIdList.
	 * The list is forwarded as one string and is not split or checked here.
	 */
	public JSONObject getUserAry(String nextTraceUserList) {
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("getUserAryFromUserIdList", true,
					new ServiceDataObjectModel("selectedIdList", nextTraceUserList),
					new ServiceDataObjectModel("otherData", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	/**
	 * This single-argument overload shares the name backStep but calls
	 * findBackStepsByTraceInstanceIndexId. The three- and seven-argument overloads further down
	 * call the operation named backStep itself.
	 */
	public JSONObject backStep(String traceInstanceIndexId) {
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("findBackStepsByTraceInstanceIndexId", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("otherData", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	/**
	 * traceType is unboxed with intValue() while the argument list is being built, and that
	 * happens inside the try. A null traceType therefore throws NullPointerException before any
	 * request is made; the exception is printed and null is returned.
	 */
	public JSONObject getNextStep(String tracePathIndexId, Integer traceType, String traceTitle, String classType, 
			String pageName1, String pageName2) {
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("getNextStep", true,
					new ServiceDataObjectModel("tracePathIndexId", tracePathIndexId),
					new ServiceDataObjectModel("traceType", traceType.intValue()),
					new ServiceDataObjectModel("traceTitle", traceTitle),
					new ServiceDataObjectModel("classType", classType),
					new ServiceDataObjectModel("pageName1", pageName1),
					new ServiceDataObjectModel("pageName2", pageName2),
					new ServiceDataObjectModel("otherData", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	/**
	 * Sends a single key, otherData, taken from the caller rather than fixed to the empty string.
	 */
	public JSONObject getTraceMenuRankList(String otherData) {
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("getTraceMenuRankList", true,
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	/**
	 * First of five list queries: wait, finish, handout, my and handle. All five send the same six
	 * keys in the same order, and only the operation name differs. pageNum and traceMark are
	 * unboxed to int, so a null in either ends the call early with a printed NullPointerException
	 * and a null result.
	 */
	public JSONObject getTraceWaitTraceList(String searchModelList, Integer pageNum, String orderName
			, String orderType, Integer traceMark
			, String otherData) {
		JSONObject resJSON = null;
		try {
			// For example, pageNum 2 and traceMark 0 go out as the ints 2 and 0, next to the
			// string keys searchModelList, orderName, orderType and otherData.
			resJSON = super.getSoapResponse("getTraceWaitTraceList", true,
					new ServiceDataObjectModel("searchModelList", searchModelList),
					new ServiceDataObjectModel("pageNum", pageNum.intValue()),
					new ServiceDataObjectModel("orderName", orderName),
					//升序降序
					new ServiceDataObjectModel("orderType", orderType),
					new ServiceDataObjectModel("traceMark", traceMark.intValue()),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	/**
	 * Same request shape as getTraceWaitTraceList, sent to getTraceFinishTraceList. Each of the
	 * five list methods builds its own argument list, so adding a key to one of them leaves the
	 * other four unchanged.
	 */
	public JSONObject getTraceFinishTraceList(String searchModelList, Integer pageNum, String orderName
			, String orderType, Integer traceMark
			, String otherData) {
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("getTraceFinishTraceList", true,
					new ServiceDataObjectModel("searchModelList", searchModelList),
					new ServiceDataObjectModel("pageNum", pageNum.intValue()),
					new ServiceDataObjectModel("orderName", orderName),
					//升序降序
					new ServiceDataObjectModel("orderType", orderType),
					new ServiceDataObjectModel("traceMark", traceMark.intValue()),
				
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	/**
	 * Handout-list variant of the shared six-key request, sent to getTraceHandoutTraceList. The
	 * nullable Integer parameters behave as in the wait-list query.
	 */
	public JSONObject getTraceHandoutTraceList(String searchModelList, Integer pageNum, String orderName
			, String orderType, Integer traceMark
			, String otherData) {
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("getTraceHandoutTraceList", true,
					new ServiceDataObjectModel("searchModelList", searchModelList),
					new ServiceDataObjectModel("pageNum", pageNum.intValue()),
					new ServiceDataObjectModel("orderName", orderName),
					//升序降序
					new ServiceDataObjectModel("orderType", orderType),
					new ServiceDataObjectModel("traceMark", traceMark.intValue()),
				
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	/**
	 * Sends the shared six-key list request to getTraceMyTraceList. orderType is forwarded as
	 * whatever string the caller supplies.
	 */
	public JSONObject getTraceMyTraceList(String searchModelList, Integer pageNum, String orderName
			, String orderType, Integer traceMark
			, String otherData) {
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("getTraceMyTraceList", true,
					new ServiceDataObjectModel("searchModelList", searchModelList),
					new ServiceDataObjectModel("pageNum", pageNum.intValue()),
					new ServiceDataObjectModel("orderName", orderName),
					//升序降序
					new ServiceDataObjectModel("orderType", orderType),
					new ServiceDataObjectModel("traceMark", traceMark.intValue()),
				
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	/**
	 * Last of the five list queries, sent to getTraceHandleTraceList with the same six keys and
	 * the same int unboxing of pageNum and traceMark.
	 */
	public JSONObject getTraceHandleTraceList(String searchModelList, Integer pageNum, String orderName
			, String orderType, Integer traceMark
			, String otherData) {
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("getTraceHandleTraceList", true,
					new ServiceDataObjectModel("searchModelList", searchModelList),
					new ServiceDataObjectModel("pageNum", pageNum.intValue()),
					new ServiceDataObjectModel("orderName", orderName),
					//升序降序
					new ServiceDataObjectModel("orderType", orderType),
					new ServiceDataObjectModel("traceMark", traceMark.intValue()),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	/**
	 * traceMark is unboxed before the call, so null ends the method without a request.
	 * getTraceTemplateCategoryListForCooperate further down sends the same two keys to a different
	 * operation.
	 */
	public JSONObject getTraceTemplateCategoryList(Integer traceMark, String otherData) {
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("getTraceTemplateCategoryList", true,
					new ServiceDataObjectModel("traceMark", traceMark.intValue()),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	/**
	 * traceInstanceIndexIdList is forwarded as one string. It is not parsed, split or counted
	 * here, so its format is whatever the caller and the server agree on.
	 */
	public JSONObject traceNextAll(String traceInstanceIndexIdList, String otherData) {
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("traceNextAll", true,
					new ServiceDataObjectModel("traceInstanceIndexIdList", traceInstanceIndexIdList),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	/**
	 * Sends one instance id plus an empty otherData to getTraceButtonShow.
	 * getTraceButtonShowForCoord further down builds the same two-key request for its own
	 * operation.
	 */
	public JSONObject getTraceButtonShow(String traceInstanceIndexId) {
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("getTraceButtonShow", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("otherData", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	/**
	 * Sends the template dictionary id and the path id with otherData fixed to the empty string.
	 * openCreateAgentTraceForPhone adds searchedAgentPerson to this same shape.
	 */
	public JSONObject openCreateTraceForPhone(String traceTemplateDictId, String tracePathId) {
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("openCreateTraceForPhone", true,
					new ServiceDataObjectModel("traceTemplateDictId", traceTemplateDictId),
					new ServiceDataObjectModel("tracePathId", tracePathId),
					new ServiceDataObjectModel("otherData", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	/**
	 * Adds searchedAgentPerson between tracePathId and otherData. Apart from that and the
	 * operation name openCreateAgentTraceForPhone, the request matches openCreateTraceForPhone.
	 */
	public JSONObject openCreateAgentTraceForPhone(String traceTemplateDictId,
			String tracePathId,String searchedAgentPerson) {
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("openCreateAgentTraceForPhone", true,
					new ServiceDataObjectModel("traceTemplateDictId", traceTemplateDictId),
					new ServiceDataObjectModel("tracePathId", tracePathId),
					new ServiceDataObjectModel("searchedAgentPerson", searchedAgentPerson),
					new ServiceDataObjectModel("otherData", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	//获取流程正文文件
	public JSONObject getTraceContentFile(String traceInstanceIndexId) {
		// Sends only traceInstanceIndexId and no otherData key, unlike most requests in this
		// class.
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("getTraceContentFile", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	/**
	 * Reaches the operation openViewTraceForPhone, so the method name does not match the server
	 * operation. Both the instance id and the caller's otherData are forwarded.
	 */
	public JSONObject openTraceTemplate(String traceInstanceIndexId,
			String otherData) {
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("openViewTraceForPhone", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	/**
	 * Behaves like the two-argument showTraceView called with an empty otherData. Both overloads
	 * reach the same showTraceView operation.
	 */
	public JSONObject showTraceView(String traceInstanceIndexId) {
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("showTraceView", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("otherData", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	/**
	 * Same operation and keys as the one-argument form, but the caller's otherData is forwarded
	 * instead of the empty string.
	 */
	public JSONObject showTraceView(String traceInstanceIndexId, String otherData) {
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("showTraceView", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	/**
	 * Uses getSoapResponseBybyte, so the reply is a raw byte array rather than JSON. fileFullPath,
	 * filePointer and getLength are sent as three named parameters, with no otherData.
	 */
	public byte[] getContentFilePath(String fileFullPath,int filePointer,int getLength) {
		byte[] resJSON = null;
		try {
			resJSON = super.getSoapResponseBybyte("getContentFilePath",true,
					new ServiceDataObjectModel("fileFullPath", fileFullPath), new ServiceDataObjectModel("filePointer", filePointer),
					new ServiceDataObjectModel("getLength", getLength));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null when the call throws, so callers must check for null before reading the
		// array's length.
		return resJSON;
	}
	
	//保存办理意见
	public JSONObject saveTraceMind(String traceInstanceIndexId, String state,
			String traceMind, String jsonAryFile,
			String otherData) {
		// The five-argument form sends jsonAryFile under the key attachmentAry and includes no
		// form data. The seven-argument overload below adds mainTableData and listTableData to the
		// same saveTraceMind operation.
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("saveTraceMind", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("state", state),
					new ServiceDataObjectModel("traceMind", traceMind),
					new ServiceDataObjectModel("attachmentAry", jsonAryFile),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	//保存办理意见及表单数据
	public JSONObject saveTraceMind(String traceInstanceIndexId, String state,
			String traceMind, String jsonAryFile, String mainTableData,
			String listTableData, String otherData) {
		// The key order matches the five-argument form, with mainTableData and listTableData
		// inserted between attachmentAry and otherData.
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("saveTraceMind", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("state", state),
					new ServiceDataObjectModel("traceMind", traceMind),
					new ServiceDataObjectModel("attachmentAry", jsonAryFile),
					new ServiceDataObjectModel("mainTableData", mainTableData),
					new ServiceDataObjectModel("listTableData", listTableData),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	//退回到指定步骤
	public JSONObject backStep(String traceInstanceIndexId, String stepId,
			String traceMind) {
		// stepId is sent under the key orderId. otherData, fixed to the empty string, comes before
		// traceMind in the parameter list.
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("backStep", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("orderId", stepId),
					new ServiceDataObjectModel("otherData", ""),
					new ServiceDataObjectModel("traceMind", traceMind));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	//流程加签
	public JSONObject actSaveAddBtn(String traceInstanceIndexId, String userIdList,
			String mSelectedCategory, String mSelectedMethod,
			String traceMind, String fileAry) {
		// Reaches the saveTraceAdd operation. userIdList maps to addUserIdList, mSelectedCategory
		// to jqCategory and mSelectedMethod to addTraceMethod. The saveTraceAdd method further
		// down sends these keys plus mainTableData and listTableData.
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("saveTraceAdd", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("addUserIdList", userIdList),
					new ServiceDataObjectModel("jqCategory", mSelectedCategory),
					new ServiceDataObjectModel("addTraceMethod", mSelectedMethod),
					new ServiceDataObjectModel("traceMind", traceMind),
					new ServiceDataObjectModel("fileAry", fileAry),
					new ServiceDataObjectModel("otherData", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	/**
	 * Sends the same two-key request as getTraceButtonShow, an instance id and an empty otherData,
	 * but to recordShow.
	 */
	public JSONObject recordShow(String traceInstanceIndexId) {
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("recordShow", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("otherData", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	
	/**
	 * This overload sends the chosen users under the key userIdList. The eight-argument overload
	 * sends its users under selectUserId, so the key the server receives depends on which overload
	 * the caller picks. nextStepMap is the last parameter in both.
	 */
	public JSONObject saveTraceMindByUser(String traceInstanceIndexId,
			String traceMind, String userIdList,
			String attachmentAry, String nextStepMap) {
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("saveTraceMindByUser", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("traceMind", traceMind),
					new ServiceDataObjectModel("userIdList", userIdList),
					new ServiceDataObjectModel("attachmentAry", attachmentAry),
					new ServiceDataObjectModel("otherData", ""),
					new ServiceDataObjectModel("nextStepMap", nextStepMap));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	/**
	 * Calls saveTraceMindByRole without table data. The saveTraceMindByRole method further down
	 * sends the same keys plus mainTableData and listTableData.
	 */
	public JSONObject actSelectRoleBtn(String traceInstanceIndexId,
			String traceMind, String roleId,
			String attachmentAry) {
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("saveTraceMindByRole", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("traceMind", traceMind),
					new ServiceDataObjectModel("roleId", roleId),
					new ServiceDataObjectModel("attachmentAry", attachmentAry),
					new ServiceDataObjectModel("otherData", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	/**
	 * This overload carries traceActionDictId and sends no otherData key. The seven-argument
	 * overload drops traceActionDictId and adds table data and otherData. Every parameter is a
	 * String, so swapping userIdList and traceMind still compiles and silently sends each under
	 * the other's key.
	 */
	public JSONObject saveTraceMindBySecret(
			String traceInstanceIndexId,String traceActionDictId,  String userIdList,
			String traceMind,  String attachmentList) {
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("saveTraceMindBySecret", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("traceActionDictId", traceActionDictId),
					new ServiceDataObjectModel("userIdList", userIdList),
					new ServiceDataObjectModel("traceMind", traceMind),
					new ServiceDataObjectModel("attachmentList", attachmentList));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	/**
	 * Goes to saveTraceMindByHand, the same operation as the seven-argument saveTraceMindByHand
	 * method, but without the table-data keys.
	 */
	public JSONObject actHandOut(String traceInstanceIndexId, String handoutUserList,
			String traceMind, String attachmentAry) {
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("saveTraceMindByHand", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("handoutUserList", handoutUserList),
					new ServiceDataObjectModel("traceMind", traceMind),
					new ServiceDataObjectModel("attachmentAry", attachmentAry),
					new ServiceDataObjectModel("otherData", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	/**
	 * Sends the instance id under the key traceIndexId rather than traceInstanceIndexId, with
	 * otherData fixed empty.
	 */
	public JSONObject getTraceHandoutId(String traceInstanceIndexId) {
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("getTraceHandoutId", true,
					new ServiceDataObjectModel("traceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("otherData", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	/**
	 * Keyed by traceHandoutId rather than an instance id. The text goes under mindStr, and
	 * otherData is fixed to the empty string.
	 */
	public JSONObject saveHandoutMind(String traceHandoutId, String mindStr) {
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("saveHandoutMind", true,
					new ServiceDataObjectModel("traceHandoutId", traceHandoutId),
					new ServiceDataObjectModel("mindStr", mindStr),
					new ServiceDataObjectModel("otherData", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	//发送短信
	public JSONObject traceDoSendMsg(String traceInstanceIndexId, String otherData) {
		// Sends the instance id to the traceDoSendMsg operation and returns its JSON reply.
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("traceDoSendMsg", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("otherData", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	/**
	 * Both id lists are forwarded unchanged as single strings, together with the caller's
	 * otherData.
	 */
	public JSONObject relayTraceList(String traceIdList, String relayUserIdList,
			String otherData) {
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("relayTraceList", true,
					new ServiceDataObjectModel("traceIdList", traceIdList),
					new ServiceDataObjectModel("relayUserIdList", relayUserIdList),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	/**
	 * traceMark is unboxed inside the try, so a null value becomes a caught NullPointerException
	 * and a null return before any request.
	 */
	public JSONObject getTraceAgentJurisdiction(Integer traceMark, String otherData) {
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("getTraceAgentJurisdiction", true,
					new ServiceDataObjectModel("traceMark", traceMark.intValue()),
					new ServiceDataObjectModel("otherData", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	/**
	 * Sends agentUserId alongside the unboxed traceMark. The same early null return applies when
	 * traceMark is null.
	 */
	public JSONObject getAgentTemplateList(Integer traceMark,String agentUserId, String otherData) {
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("getAgentTemplateList", true,
					new ServiceDataObjectModel("traceMark", traceMark.intValue()),
					new ServiceDataObjectModel("agentUserId", agentUserId),
					new ServiceDataObjectModel("otherData", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	/**
	 * type is forwarded as a string under the key type, next to an empty otherData.
	 */
	public JSONObject getReceiptDispatchMenuRankList(String type, String otherData) {
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("getReceiptDispatchMenuRankList", true,
					new ServiceDataObjectModel("type", type),
					new ServiceDataObjectModel("otherData", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	/**
	 * Sends attachments and both table-data strings for one instance. sendTraceByFreeOrder below
	 * adds selectedUsers between the id and the attachments.
	 */
	public JSONObject sendTrace(String traceInstanceIndexId, String attachmentAry, String mainTableData,
			String listTableData, String otherData) {
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("sendTrace", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("attachmentAry", attachmentAry),
					new ServiceDataObjectModel("mainTableData", mainTableData),
					new ServiceDataObjectModel("listTableData", listTableData),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	/**
	 * Same keys as sendTrace, with selectedUsers inserted second, sent to sendTraceByFreeOrder.
	 */
	public JSONObject sendTraceByFreeOrder(String traceInstanceIndexId, String selectedUsers,
			String attachmentAry, String mainTableData, String listTableData, String otherData) {
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("sendTraceByFreeOrder", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("selectedUsers", selectedUsers),
					new ServiceDataObjectModel("attachmentAry", attachmentAry),
					new ServiceDataObjectModel("mainTableData", mainTableData),
					new ServiceDataObjectModel("listTableData", listTableData),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}

	/**
	 * isAndMode is a String, not a boolean, so whatever text the caller builds is sent as is. The
	 * six-argument overload sends userId and traceActionDictId in place of traceUserId, isAndMode
	 * and the table data.
	 */
	public JSONObject saveTraceMindByFree(String traceInstanceIndexId, String traceMind,
			String pathTitle, String traceUserId, String attachmentAry, String isAndMode,
			String mainTableData, String listTableData, String otherData) {
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("saveTraceMindByFree", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("traceMind", traceMind),
					new ServiceDataObjectModel("pathTitle", pathTitle),
					new ServiceDataObjectModel("traceUserId", traceUserId),
					new ServiceDataObjectModel("attachmentAry", attachmentAry),
					new ServiceDataObjectModel("isAndMode", isAndMode),
					new ServiceDataObjectModel("mainTableData", mainTableData),
					new ServiceDataObjectModel("listTableData", listTableData),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	/**
	 * Both saveTraceMindByFree overloads reach the same operation. This one uses the keys userId
	 * and traceActionDictId and fixes otherData to the empty string.
	 */
	public JSONObject saveTraceMindByFree(String traceInstanceIndexId, String traceMind,
			String pathTitle, String userId, String traceActionDictId, String attachmentAry) {
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("saveTraceMindByFree", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("traceMind", traceMind),
					new ServiceDataObjectModel("pathTitle", pathTitle),
					new ServiceDataObjectModel("userId", userId),
					new ServiceDataObjectModel("traceActionDictId", traceActionDictId),
					new ServiceDataObjectModel("attachmentAry", attachmentAry),
					new ServiceDataObjectModel("otherData", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	// 按角色办理
	public JSONObject saveTraceMindByRole(String traceInstanceIndexId, String traceMind,
			String roleId, String attachmentAry, String mainTableData, String listTableData,
			String otherData) {
		// Counterpart of actSelectRoleBtn. It sends the same role-based keys plus mainTableData
		// and listTableData to saveTraceMindByRole.
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("saveTraceMindByRole", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("traceMind", traceMind),
					new ServiceDataObjectModel("roleId", roleId),
					new ServiceDataObjectModel("attachmentAry", attachmentAry),
					new ServiceDataObjectModel("mainTableData", mainTableData),
					new ServiceDataObjectModel("listTableData", listTableData),
					new ServiceDataObjectModel("otherData", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	// 按步骤办理
	public JSONObject saveTraceMindByStep(String traceInstanceIndexId, String traceMind,
			String selectedSteps, String attachmentAry, String mainTableData
			,String listTableData, String otherData) {
		// selectedSteps goes out under the same key as in the four-argument overload, where the
		// parameter is named jsonArySelectedSteps. The server sees identical key names from both
		// overloads.
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("saveTraceMindByStep", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("traceMind", traceMind),
					new ServiceDataObjectModel("selectedSteps", selectedSteps),
					new ServiceDataObjectModel("attachmentAry", attachmentAry),
					new ServiceDataObjectModel("mainTableData", mainTableData),
					new ServiceDataObjectModel("listTableData", listTableData),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	public JSONObject saveTraceMindByStep(String traceInstanceIndexId, String traceMind,
			String jsonArySelectedSteps, String attachmentAry) {
		// The short form: no table data, and otherData fixed to the empty string.
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("saveTraceMindByStep", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("traceMind", traceMind),
					new ServiceDataObjectModel("selectedSteps", jsonArySelectedSteps),
					new ServiceDataObjectModel("attachmentAry", attachmentAry),
					new ServiceDataObjectModel("otherData", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	//流程办理
	public JSONObject saveTraceMindByUser(String traceInstanceIndexId, String traceMind,
			String selectUserId, String attachmentAry, String mainTableData, String listTableData,
			String otherData, String nextStepMap) {
		// Sends the chosen users under selectUserId and forwards the caller's otherData.
		// nextStepMap stays the final key, as in the five-argument overload.
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("saveTraceMindByUser", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("traceMind", traceMind),
					new ServiceDataObjectModel("selectUserId", selectUserId),
					new ServiceDataObjectModel("attachmentAry", attachmentAry),
					new ServiceDataObjectModel("mainTableData", mainTableData),
					new ServiceDataObjectModel("listTableData", listTableData),
					new ServiceDataObjectModel("otherData", otherData),
					new ServiceDataObjectModel("nextStepMap", nextStepMap));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	//从当前步骤退回
	public JSONObject backStep(String traceInstanceIndexId, String orderId, String traceMind, String attachmentAry,
			String mainTableData, String listTableData,String otherData) {
		// Seven-argument overload of backStep. It adds attachments and table data to a request for
		// the backStep operation.
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("backStep", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("selectUserId", orderId),
					new ServiceDataObjectModel("traceMind", traceMind),
					new ServiceDataObjectModel("attachmentAry", attachmentAry),
					new ServiceDataObjectModel("mainTableData", mainTableData),
					new ServiceDataObjectModel("listTableData", listTableData),
					new ServiceDataObjectModel("otherData", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	//转交
	public JSONObject saveTraceMindByHand(String traceInstanceIndexId, String handoutUserList, String traceMind, String attachmentAry,
			String mainTableData, String listTableData,String otherData) {
		// Same operation as actHandOut, extended with mainTableData, listTableData and the
		// caller's otherData.
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("saveTraceMindByHand", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("handoutUserList", handoutUserList),
					new ServiceDataObjectModel("traceMind", traceMind),
					new ServiceDataObjectModel("attachmentAry", attachmentAry),
					new ServiceDataObjectModel("mainTableData", mainTableData),
					new ServiceDataObjectModel("listTableData", listTableData),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	//转交
	public JSONObject handout(String traceInstanceIndexId, String handoutUserList, String otherData) {
		// Sends the instance id and the handout user list to the handout operation, which is
		// separate from saveTraceMindByHand.
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("handout", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("handoutUserList", handoutUserList),
					new ServiceDataObjectModel("otherData", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}

	//保密
	public JSONObject saveTraceMindBySecret(String traceInstanceIndexId, String userIdList, String traceMind,
			 String attachmentList, String mainTableData,String listTableData,String otherData) {
		// Uses the key attachmentList rather than the attachmentAry used by most other requests,
		// and it carries no traceActionDictId.
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("saveTraceMindBySecret", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("userIdList", userIdList),
					new ServiceDataObjectModel("traceMind", traceMind),
					new ServiceDataObjectModel("attachmentList", attachmentList),
					new ServiceDataObjectModel("mainTableData", mainTableData),
					new ServiceDataObjectModel("listTableData", listTableData),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}

	//加签
	public JSONObject saveTraceAdd(String traceInstanceIndexId, String addUserIdList, String jqCategory,
			String addTraceMethod, String traceMind, String fileAry,
			String mainTableData, String listTableData, String otherData) {
		// Same key mapping as actSaveAddBtn, here taking the server-side key names directly as
		// parameter names and adding the table data and the caller's otherData.
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("saveTraceAdd", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("addUserIdList", addUserIdList),
					new ServiceDataObjectModel("jqCategory", jqCategory),
					new ServiceDataObjectModel("addTraceMethod", addTraceMethod),
					new ServiceDataObjectModel("traceMind", traceMind),
					new ServiceDataObjectModel("fileAry", fileAry),
					new ServiceDataObjectModel("mainTableData", mainTableData),
					new ServiceDataObjectModel("listTableData", listTableData),
					new ServiceDataObjectModel("otherData",otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	//流程结束
	public JSONObject actFinishForPhone(String traceInstanceIndexId, String traceMind, String attachmentAry,
			String mainTableData, String listTableData, String otherData) {
		// Full form with table data and the caller's otherData. The three-argument overload below
		// sends only the id, the mind text and the attachments.
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("actFinishForPhone", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("traceMind", traceMind),
					new ServiceDataObjectModel("attachmentAry", attachmentAry),
					new ServiceDataObjectModel("mainTableData", mainTableData),
					new ServiceDataObjectModel("listTableData", listTableData),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	public JSONObject actFinishForPhone(String traceInstanceIndexId, String traceMind, String jsonAryFile) {
		// jsonAryFile is sent under attachmentAry, and otherData is fixed to the empty string.
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("actFinishForPhone", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("traceMind", traceMind),
					new ServiceDataObjectModel("attachmentAry", jsonAryFile),
					new ServiceDataObjectModel("otherData", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	public JSONObject saveTrace(String traceInstanceIndexId, String traceMind, String attachmentAry,
			String mainTableData, String listTableData, String otherData) {
		// Sends the same six keys as actFinishForPhone's full form, but to the saveTrace
		// operation.
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("saveTrace", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("traceMind", traceMind),
					new ServiceDataObjectModel("attachmentAry", attachmentAry),
					new ServiceDataObjectModel("mainTableData", mainTableData),
					new ServiceDataObjectModel("listTableData", listTableData),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	//获取下一步（消息）
	public JSONObject getNextStepForMsg(String tracePathIndexId, Integer traceType,String traceTitle,  String classType,
			String pageName1, String pageName2, String attachmentAry, String picAttchmentAry, 
			String type, String otherData, String otherData2) {
		// Extends the getNextStep request with attachmentAry, picAttchmentAry and type. traceType
		// is unboxed the same way, so null ends the call before any request.
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("getNextStepForMsg", true,
					new ServiceDataObjectModel("tracePathIndexId", tracePathIndexId),
					new ServiceDataObjectModel("traceType", traceType.intValue()),
					new ServiceDataObjectModel("traceTitle", traceTitle),
					new ServiceDataObjectModel("classType", classType),
					new ServiceDataObjectModel("pageName1", pageName1),
					new ServiceDataObjectModel("pageName2", pageName2),
					new ServiceDataObjectModel("attachmentAry", attachmentAry),
					new ServiceDataObjectModel("picAttchmentAry", picAttchmentAry),
					new ServiceDataObjectModel("type", type),
					new ServiceDataObjectModel("otherData", otherData),
					new ServiceDataObjectModel("otherData2", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	//会议办理---下一步
	public JSONObject getNextStepForMeeting(String tracePathIndexId, Integer traceType,String traceTitle,  String classType,
			String pageName1, String pageName2, String meetingJson, String otherData) {
		// Carries the same leading six keys as getNextStep, then meetingJson and the caller's
		// otherData. meetingJson is forwarded as one string and is not parsed here.
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("getNextStepForMeeting", true,
					new ServiceDataObjectModel("tracePathIndexId", tracePathIndexId),
					new ServiceDataObjectModel("traceType", traceType.intValue()),
					new ServiceDataObjectModel("traceTitle", traceTitle),
					new ServiceDataObjectModel("classType", classType),
					new ServiceDataObjectModel("pageName1", pageName1),
					new ServiceDataObjectModel("pageName2", pageName2),
					new ServiceDataObjectModel("meetingJson", meetingJson),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	//关注---下一步
	public JSONObject getJumpToPageForAttention(String traceInstanceIndexId, String otherData) {
		// Sends the instance id and the caller's otherData to getJumpToPageForAttention.
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("getJumpToPageForAttention", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	// 切换角色
	public String saveUserRoleForTrace(String traceInstanceIndexId, String realUserRole, String otherData) {
		// Uses getSoapResponseByString, so the reply comes back as a plain String and any JSON
		// parsing is left to the caller.
		String resJSON = null;
		try {
			resJSON = super.getSoapResponseByString("saveUserRoleForTrace", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("realUserRole", realUserRole),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	// 办结页面保存前显示数据
	public JSONObject openFinishTraceForPhone(String traceInstanceIndexId) {
		// Sends only traceInstanceIndexId, with no otherData key.
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("openFinishTraceForPhone", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	
	// 获取用户角色列表
	public JSONObject getUserRoleList(String traceInstanceIndexId, String otherData) {
		// Sends only traceInstanceIndexId, and the otherData parameter is not part of the request.
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("getUserRoleList", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId)
					);
		} catch(OutOfMemoryError e){
			// OutOfMemoryError is an Error, not an Exception, so without this separate catch it
			// would escape the method. Here it is printed and null is returned, as for any other
			// failure.
			e.printStackTrace();	
		}catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	//保存记忆的角色
		public String saveDefaultRole(String userId, String roleId) {
			// Returns the raw String reply. The user id and role id are the only parameters, with
			// no otherData key.
			String resJSON = null;
			try {
				resJSON = super.getSoapResponseByString("saveDefaultRole", true,
						new ServiceDataObjectModel("userId", userId),
						new ServiceDataObjectModel("roleId", roleId));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resJSON;
		}
		
		//根据临时文件名获取文件存储
		public JSONObject getFileStorageByTempFileName(String tempFileName, String otherData) {
			// Sends the temporary file name and the caller's otherData, and returns the JSON reply
			// from getFileStorageByTempFileName.
			JSONObject resJSON = null;
			try {
				resJSON = super.getSoapResponse("getFileStorageByTempFileName", true,
						new ServiceDataObjectModel("tempFileName", tempFileName),
						new ServiceDataObjectModel("otherData", otherData));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resJSON;
		}
	//从最近几步退回
		public JSONObject cancelStep(String traceInstanceIndexId, String traceMind, String mainTableData,
				String listTableData) {
			// Sends the mind text and table data but no attachments and no otherData.
			// cancelStepForCoord further down sends the same four keys to its own operation.
			JSONObject resJSON = null;
			try {
				resJSON = super.getSoapResponse("cancelStep", true,
						new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
						new ServiceDataObjectModel("traceMind", traceMind),
						new ServiceDataObjectModel("mainTableData", mainTableData),
						new ServiceDataObjectModel("listTableData", listTableData));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resJSON;
		}
		
		//阅览
		public JSONObject getReadHistoryShow(String traceInstanceIndexId, String otherData) {
			// Sends the instance id and the caller's otherData to getReadHistoryShow.
			JSONObject resJSON = null;
			try {
				resJSON = super.getSoapResponse("getReadHistoryShow", true,
						new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
						new ServiceDataObjectModel("otherData", otherData));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resJSON;
		}
		
		//已办
		public JSONObject getHandleHistoryShow(String traceInstanceIndexId, String otherData) {
			// Same two-key request as getReadHistoryShow, sent to getHandleHistoryShow.
			JSONObject resJSON = null;
			try {
				resJSON = super.getSoapResponse("getHandleHistoryShow", true,
						new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
						new ServiceDataObjectModel("otherData", otherData));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resJSON;
		}
		
	//办理多个
	public JSONObject saveTraceMindByHandle(String traceInstanceIndexId, String traceMind
			, String attachmentAry, String mainTableData
			,String listTableData, String otherData, String handlerUserList
			,String viewUserList) {
		// handlerUserList and viewUserList come after otherData at the end of the request. The
		// six-argument overload drops the table data but keeps this trailing order.
		JSONObject resJSON = null;
		try {
			resJSON = super.getSoapResponse("saveTraceMindByHandle", true,
					new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
					new ServiceDataObjectModel("traceMind", traceMind),
					new ServiceDataObjectModel("attachmentAry", attachmentAry),
					new ServiceDataObjectModel("mainTableData", mainTableData),
					new ServiceDataObjectModel("listTableData", listTableData),
					new ServiceDataObjectModel("otherData", otherData),
					new ServiceDataObjectModel("handlerUserList", handlerUserList),
					new ServiceDataObjectModel("viewUserList", viewUserList));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	//办理多个
		public JSONObject saveTraceMindByHandle(String traceInstanceIndexId, String traceMind
				, String attachmentAry,String otherData, String handlerUserList, String viewUserList) {
			// Same trailing handler and viewer lists as the eight-argument form, without
			// mainTableData and listTableData.
			JSONObject resJSON = null;
			try {
				resJSON = super.getSoapResponse("saveTraceMindByHandle", true,
						new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
						new ServiceDataObjectModel("traceMind", traceMind),
						new ServiceDataObjectModel("attachmentAry", attachmentAry),
						new ServiceDataObjectModel("otherData", otherData),
						new ServiceDataObjectModel("handlerUserList", handlerUserList),
						new ServiceDataObjectModel("viewUserList", viewUserList));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resJSON;
		}
		
		//承办
		public JSONObject saveTraceMindByUndertake(String traceInstanceIndexId, String traceMind
				, String attachmentAry, String mainTableData
				,String listTableData, String otherData, String handlerUserList
				, String handleMemo) {
			// Builds the same key list as saveTraceMindByHandle's eight-argument form and sends it
			// to saveTraceMindByUndertake.
			JSONObject resJSON = null;
			try {
				resJSON = super.getSoapResponse("saveTraceMindByUndertake", true,
						new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
						new ServiceDataObjectModel("traceMind", traceMind),
						new ServiceDataObjectModel("attachmentAry", attachmentAry),
						new ServiceDataObjectModel("mainTableData", mainTableData),
						new ServiceDataObjectModel("listTableData", listTableData),
						new ServiceDataObjectModel("otherData", otherData),
						new ServiceDataObjectModel("handlerUserList", handlerUserList),
						new ServiceDataObjectModel("viewUserList", handleMemo));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resJSON;
		}
		
		//承办
		public JSONObject saveTraceMindByUndertake(String traceInstanceIndexId, String traceMind
				, String attachmentAry,String otherData, String handlerUserList, String handleMemo) {
			// Matches the six-argument saveTraceMindByHandle key list, sent to
			// saveTraceMindByUndertake.
			JSONObject resJSON = null;
			try {
				resJSON = super.getSoapResponse("saveTraceMindByUndertake", true,
						new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
						new ServiceDataObjectModel("traceMind", traceMind),
						new ServiceDataObjectModel("attachmentAry", attachmentAry),
						new ServiceDataObjectModel("otherData", otherData),
						new ServiceDataObjectModel("handlerUserList", handlerUserList),
						new ServiceDataObjectModel("viewUserList", handleMemo));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resJSON;
		}
		
		//党委协同-----创建
		public JSONObject openCreateTraceForPhoneForCood() {
			JSONObject resJSON = null;
			try {
				// No ServiceDataObjectModel is passed, so the request carries only the operation
				// name and the flag.
				resJSON = super.getSoapResponse("openCreateTraceForPhoneForCood", true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resJSON;
		}
		//编辑工作流程图
		public JSONObject openEditTraceFlowChart(String traceInstanceIndexId) {
			// Sends only the instance id to openEditTraceFlowChart.
			JSONObject resJSON = null;
			try {
				resJSON = super.getSoapResponse("openEditTraceFlowChart", true, 
						new ServiceDataObjectModel("traceInstanceIndexId",traceInstanceIndexId));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resJSON;
		}
		
		// 协同流程模板分类列表
		public JSONObject getTraceTemplateCategoryListForCooperate(Integer traceMark, String
				otherData) {
			// traceMark is unboxed before the call, so a null value ends the method early with a
			// null result.
			JSONObject resJSON = null;
			try {
				resJSON = super.getSoapResponse("getTraceTemplateCategoryListForCooperate", true, 
						new ServiceDataObjectModel("traceMark", traceMark.intValue()),
						new ServiceDataObjectModel("otherData", otherData));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resJSON;
		}
		
		// 协同流程：根据模板打开创建页面
				public JSONObject openCreateTraceForPhoneForCoodOther(String traceTemplateDictId) {
					// Sends only the template dictionary id and no path id, unlike
					// openCreateTraceForPhone.
					JSONObject resJSON = null;
					try {
						resJSON = super.getSoapResponse("openCreateTraceForPhoneForCoodOther", true, 
								new ServiceDataObjectModel("traceTemplateDictId",traceTemplateDictId));
								
					} catch (Exception e) {
						e.printStackTrace();
					}
					return resJSON;
				}
				
				//点击发送按钮---协同流程
				public JSONObject sendTraceForCooperate(String traceInstanceIndexId, String attachmentAry, 
					String mainTableData, String listTableData, String otherData, String relayFlg, String editFlowFlg, String editAttFlg, String archiveFlg, 
					String archiveContent, String limitedTime, String postscript) {
					// The flags relayFlg, editFlowFlg, editAttFlg and archiveFlg are plain Strings
					// sent as given, as are archiveContent, limitedTime and postscript. All twelve
					// parameters share one type, so a swapped argument compiles silently and
					// callers must keep the exact order.
					JSONObject resJSON = null;
					try {
						resJSON = super.getSoapResponse("sendTraceForCooperate", true,
								new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
								new ServiceDataObjectModel("attachmentAry", attachmentAry),
								new ServiceDataObjectModel("mainTableData", mainTableData),
								new ServiceDataObjectModel("listTableData", listTableData),
								new ServiceDataObjectModel("otherData", otherData),
								new ServiceDataObjectModel("relayFlg", relayFlg),
								new ServiceDataObjectModel("editFlowFlg", editFlowFlg),
								new ServiceDataObjectModel("editAttFlg", editAttFlg),
								new ServiceDataObjectModel("archiveFlg", archiveFlg),
								new ServiceDataObjectModel("archiveContent", archiveContent),
								new ServiceDataObjectModel("limitedTime", limitedTime),
								new ServiceDataObjectModel("postscript", postscript));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return resJSON;
				}
				
				//点击保存按钮---协同流程
				public JSONObject saveTraceForCooperate(String traceInstanceIndexId, String attachmentAry, 
					String mainTableData, String listTableData, String relayFlg, String editFlowFlg, String editAttFlg, String archiveFlg, 
					String archiveContent, String limitedTime) {
					// Same keys as sendTraceForCooperate minus otherData and postscript, taken
					// from ten String parameters in the same relative order.
					JSONObject resJSON = null;
					try {
						resJSON = super.getSoapResponse("saveTraceForCooperate", true,
								new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
								new ServiceDataObjectModel("attachmentAry", attachmentAry),
								new ServiceDataObjectModel("mainTableData", mainTableData),
								new ServiceDataObjectModel("listTableData", listTableData),
								new ServiceDataObjectModel("relayFlg", relayFlg),
								new ServiceDataObjectModel("editFlowFlg", editFlowFlg),
								new ServiceDataObjectModel("editAttFlg", editAttFlg),
								new ServiceDataObjectModel("archiveFlg", archiveFlg),
								new ServiceDataObjectModel("archiveContent", archiveContent),
								new ServiceDataObjectModel("limitedTime", limitedTime));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return resJSON;
				}
				
				
				//党委协同按钮控制
				public JSONObject getTraceButtonShowForCoord(String traceInstanceIndexId) {
					// Sends the instance id plus an empty otherData to getTraceButtonShowForCoord.
					JSONObject resJSON = null;
					try {
						resJSON = super.getSoapResponse("getTraceButtonShowForCoord", true,
								new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
								new ServiceDataObjectModel("otherData", ""));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return resJSON;
				}
				
				
				//创建流程:交办
				public JSONObject createTraceInstanceIndexForTransmit(String userList, String transmitPostscript, String traceInstantIndexId) {
					// The source instance id is the last parameter and is sent under the key
					// traceInstantIndexId, after userList and transmitPostscript.
					JSONObject resJSON = null;
					try {
						resJSON = super.getSoapResponse("createTraceInstanceIndexForTransmit", true,
								new ServiceDataObjectModel("userList", userList),
								new ServiceDataObjectModel("transmitPostscript", transmitPostscript),
								new ServiceDataObjectModel("traceInstantIndexId", traceInstantIndexId));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return resJSON;
				}
				
				//获取办理历史或转阅
				public JSONObject getAllPostscriptAndMind(String traceInstantIndexId, String listType) {
					// listType is forwarded unchanged, and this method does not interpret it.
					JSONObject resJSON = null;
					try {
						resJSON = super.getSoapResponse("getAllPostscriptAndMind", true,
								new ServiceDataObjectModel("traceInstantIndexId", traceInstantIndexId),
								new ServiceDataObjectModel("listType", listType));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return resJSON;
				}
				
				//党委协同下一步
				public JSONObject saveTraceMindForCoord(String traceInstanceIndexId, String state, String traceMind,
					 String attachmentAry, String mainTableData, String listTableData, String otherData) {
					// Sends state in addition to the mind text and table data. saveTraceForCoord
					// below sends the same keys without state.
					JSONObject resJSON = null;
					try {
						resJSON = super.getSoapResponse("saveTraceMindForCoord", true,
								new ServiceDataObjectModel("traceInstantIndexId", traceInstanceIndexId),
								new ServiceDataObjectModel("state", state),
								new ServiceDataObjectModel("traceMind", traceMind),
								new ServiceDataObjectModel("attachmentAry", attachmentAry),
								new ServiceDataObjectModel("mainTableData", mainTableData),
								new ServiceDataObjectModel("listTableData", listTableData),
								new ServiceDataObjectModel("otherData", otherData));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return resJSON;
				}
				
				//党委协同保存
				public JSONObject saveTraceForCoord(String traceInstanceIndexId, String traceMind,
					 String attachmentAry, String mainTableData, String listTableData, String otherData) {
					// Sends the instance id under traceInstantIndexId, followed by the mind text,
					// attachments, table data and the caller's otherData.
					JSONObject resJSON = null;
					try {
						resJSON = super.getSoapResponse("saveTraceForCoord", true,
								new ServiceDataObjectModel("traceInstantIndexId", traceInstanceIndexId),
								new ServiceDataObjectModel("traceMind", traceMind),
								new ServiceDataObjectModel("attachmentAry", attachmentAry),
								new ServiceDataObjectModel("mainTableData", mainTableData),
								new ServiceDataObjectModel("listTableData", listTableData),
								new ServiceDataObjectModel("otherData", otherData));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return resJSON;
				}
				
				
				//党委协同栏目退回------返回列表
				public JSONObject openBackForCood(String traceInstanceIndexId) {
					// Sends a single key, traceInstantIndexId, to openBackForCood.
					JSONObject resJSON = null;
					try {
						resJSON = super.getSoapResponse("openBackForCood", true,
								new ServiceDataObjectModel("traceInstantIndexId", traceInstanceIndexId));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return resJSON;
				}
				
				
				//党委协同栏目退回----点击时----
				public JSONObject backStepForCoord(String traceInstanceIndexId, String backToStepId, 
						  String backType, String traceMind, String otherData) {
					// backToStepId and backType are both Strings sent as given, between the
					// instance id and the mind text.
					JSONObject resJSON = null;
					try {
						resJSON = super.getSoapResponse("backStepForCoord", true,
								new ServiceDataObjectModel("traceInstantIndexId", traceInstanceIndexId),
								new ServiceDataObjectModel("backToStepId", backToStepId),
								new ServiceDataObjectModel("backType", backType),
								new ServiceDataObjectModel("traceMind", traceMind),
								new ServiceDataObjectModel("otherData", otherData));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return resJSON;
				}
				
				//保存附言
				public JSONObject savePostscript(String traceInstanceIndexId, String memo, String otherData) {
					// memo carries the text. It is sent with the instance id under
					// traceInstantIndexId and the caller's otherData.
					JSONObject resJSON = null;
					try {
						resJSON = super.getSoapResponse("savePostscript", true,
								new ServiceDataObjectModel("traceInstantIndexId", traceInstanceIndexId),
								new ServiceDataObjectModel("memo", memo),
								new ServiceDataObjectModel("otherData", otherData));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return resJSON;
				}
				
				//党委协同---获取允许回复的人
				public String getAllowReplyPersons(String traceInstanceIndexId, String otherData) {
					// Returns the raw String reply from getAllowReplyPersons, or null if the call
					// throws.
					String resJSON = null;
					try {
						resJSON = super.getSoapResponseByString("getAllowReplyPersons", true,
								new ServiceDataObjectModel("traceInstantIndexId", traceInstanceIndexId),
								new ServiceDataObjectModel("otherData", otherData));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return resJSON;
				}
				
				//党委协同----回复
				public JSONObject saveMindReply(String traceInstanceIndexId, String detailId, String replyContent, int sendFlag,
						 String sendUsers, String otherData) {
					// sendFlag is a primitive int, so unlike the Integer parameters elsewhere it
					// cannot be null and needs no unboxing.
					JSONObject resJSON = null;
					try {
						resJSON = super.getSoapResponse("saveMindReply", true,
								new ServiceDataObjectModel("traceInstantIndexId", traceInstanceIndexId),
								new ServiceDataObjectModel("detailId", detailId),
								new ServiceDataObjectModel("replyContent", replyContent),
								new ServiceDataObjectModel("sendFlag", sendFlag),
								new ServiceDataObjectModel("sendUsers", sendUsers),
								new ServiceDataObjectModel("otherData", otherData));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return resJSON;
				}
				
				//党委协同办结页面
				public JSONObject openFinishTraceForPhoneForCoord(String traceInstanceIndexId) {
					// Sends only the instance id, under traceInstantIndexId.
					JSONObject resJSON = null;
					try {
						resJSON = super.getSoapResponse("openFinishTraceForPhoneForCoord", true,
								new ServiceDataObjectModel("traceInstantIndexId", traceInstanceIndexId));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return resJSON;
				}
				
				//党委协同查看页面
				public JSONObject openViewTraceForPhoneForCoord(String traceInstanceIndexId) {
					// Sends only the instance id, under traceInstantIndexId, to
					// openViewTraceForPhoneForCoord.
					JSONObject resJSON = null;
					try {
						resJSON = super.getSoapResponse("openViewTraceForPhoneForCoord", true,
								new ServiceDataObjectModel("traceInstantIndexId", traceInstanceIndexId));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return resJSON;
				}
				
				//党委协同从该步骤回退
				public JSONObject cancelStepForCoord(String traceInstanceIndexId, String traceMind,
						 String mainTableData, String listTableData) {
					// Sends the instance id under the key traceInstanceIndexId, followed by the
					// mind text and both table-data strings.
					JSONObject resJSON = null;
					try {
						resJSON = super.getSoapResponse("cancelStepForCoord", true,
								new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
								new ServiceDataObjectModel("traceMind", traceMind),
								new ServiceDataObjectModel("mainTableData", mainTableData),
								new ServiceDataObjectModel("listTableData", listTableData));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return resJSON;
				}
				
				//检查流程的协同类型
				public String checkInstanceIndexCoordType(String traceInstanceIndexId) {
					// Returns the String reply as received. Callers compare or parse it
					// themselves.
					String resJSON = null;
					try {
						resJSON = super.getSoapResponseByString("checkInstanceIndexCoordType", true,
								new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return resJSON;
				}
				
				//创建新流程时获取流程图索引
				public String fetchTraceFlowchartIndex() {
					// Takes no arguments and sends only an empty otherData. The String reply is
					// returned as is.
					String resJSON = null;
					try {
						resJSON = super.getSoapResponseByString("fetchTraceFlowchartIndex", true,
								new ServiceDataObjectModel("otherData", ""));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return resJSON;
				}
				
				//保存快速流程图
				public String saveQuickFlowChart(String traceInstanceIndexId, String userIdList, String otherData) {
					// userIdList is forwarded as one string, and the String reply is returned
					// without parsing.
					String resJSON = null;
					try {
						resJSON = super.getSoapResponseByString("saveQuickFlowChart", true,
								new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
								new ServiceDataObjectModel("userIdList", userIdList),
								new ServiceDataObjectModel("otherData", otherData));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return resJSON;
				}
				
				//转为正式流程
				public String convertFormalFlowChart(String traceInstanceIndexId, String otherData) {
					// Sends the instance id and the caller's otherData, and returns the raw String
					// reply.
					String resJSON = null;
					try {
						resJSON = super.getSoapResponseByString("convertFormalFlowChart", true,
								new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
								new ServiceDataObjectModel("otherData", otherData));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return resJSON;
				}
				
				//临时文件转存到文件存储
				public JSONObject tempFileToFileStorage(String attachmentAry, String moduleName, String otherData) {
					// Sends the attachment list, moduleName and the caller's otherData, and
					// returns the JSON reply from tempFileToFileStorage.
					JSONObject resJSON = null;
					try {
						resJSON = super.getSoapResponse("tempFileToFileStorage", true,
								new ServiceDataObjectModel("attachmentAry", attachmentAry),
								new ServiceDataObjectModel("moduleName", moduleName),
								new ServiceDataObjectModel("otherData", otherData));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return resJSON;
				}
				
				
				// 加办
		public JSONObject addTraceDetailBQForPhone(String traceInstanceIndexId, String userIdList) {
				// The instance id goes out under the key traceIndexId, together with userIdList
				// and no otherData.
				JSONObject resJSON = null;
				try {
					resJSON = super.getSoapResponse("addTraceDetailBQForPhone", true,
							new ServiceDataObjectModel("traceIndexId", traceInstanceIndexId),
							new ServiceDataObjectModel("userIdList", userIdList));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return resJSON;
		}
		
		//退回
		public JSONObject backTraceForPhone(String traceIndexId) {
			// Sends the id under traceIndexId with an empty otherData.
			JSONObject resJSON = null;
			try {
				resJSON = super.getSoapResponse("backTraceForPhone", true,
						new ServiceDataObjectModel("traceIndexId", traceIndexId),
						new ServiceDataObjectModel("otherData", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resJSON;
		}
		
		//密码验证
		public JSONObject checkLoginPassword(String traceId, String userPutPassword) {
			// traceId is sent under the key traceInstanceIndexId. The password string is passed as
			// given, without trimming or any other change.
			JSONObject resJSON = null;
			try {
				resJSON = super.getSoapResponse("checkLoginPassword", true,
						new ServiceDataObjectModel("traceInstanceIndexId", traceId),
						new ServiceDataObjectModel("userPutPassword", userPutPassword),
						new ServiceDataObjectModel("otherData", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resJSON;
		}
		
		//获取述职信息的标志
		public JSONObject getUnderTakeReportMark(String traceIndexId) {
			// Sends only traceIndexId to getUnderTakeReportMark.
			JSONObject resJSON = null;
			try {
				resJSON = super.getSoapResponse("getUnderTakeReportMark", true,
						new ServiceDataObjectModel("traceIndexId", traceIndexId));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resJSON;
		}
		
		
		//保存述职报告
		public JSONObject saveUnderTakeReport(String traceIndexId, 
				String content, String attachmentAry,
				String flag) {
			// flag is a String forwarded as given, after the content and the attachment list.
			JSONObject resJSON = null;
			try {
				resJSON = super.getSoapResponse("saveUnderTakeReport", true,
						new ServiceDataObjectModel("traceIndexId", traceIndexId),
						new ServiceDataObjectModel("content", content),
						new ServiceDataObjectModel("attachmentAry", attachmentAry),								
						new ServiceDataObjectModel("flag", flag));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resJSON;
		}
		
		//述职报告列表
		public JSONObject getUnderTakeReportList(String traceIndexId, int pageNumber) {
			// pageNumber is an int turned into a String with "" + pageNumber, so page 3 travels as
			// the text "3". The other paging calls here send pageNum as an int instead.
			JSONObject resJSON = null;
			try {
				resJSON = super.getSoapResponse("getUnderTakeReportList", true,
						new ServiceDataObjectModel("traceIndexId", traceIndexId),
						new ServiceDataObjectModel("pageNumber", "" + pageNumber));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resJSON;
		}
		
		//修改述职报告
		public JSONObject modifyUnderTakeReport(String traceIndexId, String content, String attachmentAry) {
			// Sends the report content and attachments under traceIndexId, with no flag and no
			// otherData.
			JSONObject resJSON = null;
			try {
				resJSON = super.getSoapResponse("modifyUnderTakeReport", true,
						new ServiceDataObjectModel("traceIndexId", traceIndexId),
						new ServiceDataObjectModel("content", content),
						new ServiceDataObjectModel("attachmentAry", attachmentAry));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resJSON;
		}
		
		//转阅列表
		public JSONObject getRelayTraceList(String indexId, String searchModelList, Integer pageNum) {
			// pageNum is unboxed with intValue(), so a null page number ends the call before any
			// request.
			JSONObject resJSON = null;
			try {
				resJSON = super.getSoapResponse("getRelayTraceList", true,
						new ServiceDataObjectModel("indexId", indexId),
						new ServiceDataObjectModel("searchModelList", searchModelList),
						new ServiceDataObjectModel("pageNum", pageNum.intValue()),
						new ServiceDataObjectModel("otherData",""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resJSON;
		}
		
		//收回转阅
		public JSONObject actCallBackRelayData(String detailId) {
			// Sends detailId with an empty otherData to actCallBackRelayData.
			JSONObject resJSON = null;
			try {
				resJSON = super.getSoapResponse("actCallBackRelayData", true,
						new ServiceDataObjectModel("detailId", detailId),
						new ServiceDataObjectModel("otherData",""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resJSON;
		}
		
		//退回到上一步
		public JSONObject actBackToLast(String traceIndexId, String traceMind, String fileListStr
				, String mainTableData, String listTableData) {
			// Attachments go under the key fileListStr here, with the instance id under
			// traceIndexId.
			JSONObject resJSON = null;
			try {
				resJSON = super.getSoapResponse("actBackToLast", true,
						new ServiceDataObjectModel("traceIndexId", traceIndexId),
						new ServiceDataObjectModel("traceMind", traceMind),
						new ServiceDataObjectModel("fileListStr", fileListStr),
						new ServiceDataObjectModel("mainTableData", mainTableData),
						new ServiceDataObjectModel("listTableData", listTableData));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resJSON;
		}
		
		//归档
		public JSONObject openTracePageForArchive(String traceIndexId, String otherData) {
			// Sends traceIndexId and the caller's otherData to openTracePageForArchive.
			JSONObject resJSON = null;
			try {
				resJSON = super.getSoapResponse("openTracePageForArchive", true,
						new ServiceDataObjectModel("traceIndexId", traceIndexId),
						new ServiceDataObjectModel("otherData", otherData));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resJSON;
		}
		public JSONObject saveTraceMindForNoSignTrace(String traceInstanceIndexId, String state, String traceMind, 
				String jsonAryFile, String mainTableData, String listTableData, String otherData) {
			// Same seven keys as the seven-argument saveTraceMind, with jsonAryFile again sent
			// under attachmentAry, but to saveTraceMindForNoSignTrace.
			JSONObject resJSON = null;
			try {
				resJSON = super.getSoapResponse("saveTraceMindForNoSignTrace", true,
						new ServiceDataObjectModel("traceInstanceIndexId", traceInstanceIndexId),
						new ServiceDataObjectModel("state", state),
						new ServiceDataObjectModel("traceMind", traceMind),
						new ServiceDataObjectModel("attachmentAry", jsonAryFile),
						new ServiceDataObjectModel("mainTableData", mainTableData),
						new ServiceDataObjectModel("listTableData", listTableData),
						new ServiceDataObjectModel("otherData", otherData));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resJSON;
		}
		
		public JSONObject saveTraceForPhone(String traceIndexId, String mainTableData, String listTableData
				, String fileAryStr) {
			// Attachments go under fileAryStr here, not attachmentAry, and otherData is fixed to
			// the empty string.
			JSONObject resJSON = null;
			try {
				resJSON = super.getSoapResponse("saveTraceForPhone", true,
						new ServiceDataObjectModel("traceIndexId", traceIndexId),
						new ServiceDataObjectModel("mainTableData", mainTableData),
						new ServiceDataObjectModel("listTableData", listTableData),
						new ServiceDataObjectModel("fileAryStr", fileAryStr),
						new ServiceDataObjectModel("otherData", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resJSON;
		}
		
		//短信
		public JSONObject getTraceInstanceIndexIdForMsg(String tracePathId) {
			// The path id is sent under the key pathId, and it is the only parameter.
			JSONObject resJSON = null;
			try {
				resJSON = super.getSoapResponse("getTraceInstanceIndexIdForMsg", true,
						new ServiceDataObjectModel("pathId", tracePathId)
						);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resJSON;
		}
		
		//会议
		public JSONObject getTraceInstanceIndexIdForMeeting(String tracePathId) {
			// Same single pathId request as getTraceInstanceIndexIdForMsg, sent to
			// getTraceInstanceIndexIdForMeeting.
			JSONObject resJSON = null;
			try {
				resJSON = super.getSoapResponse("getTraceInstanceIndexIdForMeeting", true,
						new ServiceDataObjectModel("pathId", tracePathId)
						);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resJSON;
		}
}
