/*
 * A plain bean with one accessor pair per field and no logic of its own. All strings and lists
 * start null, the booleans false and mode 0 until they are set. Callers branch on target and then
 * read only the fields that target needs. isMoreRelationFlg is read through getIsMoreRelationFlg
 * and written through setIsMoreRelationFlg, unlike the is/set pairs of the other flags.
 */
package com.oa8000.android.trace.model;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of the server to a step submit or next-step request: what the user must do next
 * (target: STEP, USER, SELECTROLE, SELECTROLEFORCREATER, OK or alertMsg) and the data for it. It
 * also keeps the opinion and attachments so that the follow-up submit can send them again.
 */
public class TraceFreeStepModel implements Serializable {
	/**
	 * With a fixed version id, deserializing does not depend on a computed one.
	 */
	private static final long serialVersionUID = 1L;
	// 跟踪实体索引id
	private String id;
	// 下一步类型
	private String target;
	// 提示信息
	private String message;
	// 错误标识
	private boolean errorFlg;
	// 自由编排
	private boolean freeOrderFlg;
	// 会签方式
	private int mode;
	// 候选人员id
	private String nextTraceUserList;
	// 岗位列表
	private List<TraceUserRoleModel> roleList;
	// 分支步骤
	private List<TraceStepModel> tracePathDetailArray;
	// 附件json
	private String attachFiles;
	// 意见
	private String traceMind;
	// 下一步骤
	private String nextStepMap;
	// 结束后的跟踪实体索引id
	private String traceInstanceIndexId;
	// 只有一个关联表单
	private boolean singleRelationFlg;
	// 有多个关联表单
	private boolean isMoreRelationFlg;
	// 关联表单
	private List<TraceStepModel> relationList;
	// 关联表单初始数据
	private String initDataStr;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Compare this with the target names in the class comment; an unset target is null and matches
	 * none of them.
	 */
	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isErrorFlg() {
		return errorFlg;
	}

	public void setErrorFlg(boolean errorFlg) {
		this.errorFlg = errorFlg;
	}

	public boolean isFreeOrderFlg() {
		return freeOrderFlg;
	}

	public void setFreeOrderFlg(boolean freeOrderFlg) {
		this.freeOrderFlg = freeOrderFlg;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Stays 0 unless set, so 0 is also what an unset mode reads as.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getNextTraceUserList() {
		return nextTraceUserList;
	}

	public void setNextTraceUserList(String nextTraceUserList) {
		this.nextTraceUserList = nextTraceUserList;
	}

	/**
	 * May be null; TraceRoleSelectAdapter shows a null list as zero rows.
	 */
	public List<TraceUserRoleModel> getRoleList() {
		return roleList;
	}

	public void setRoleList(List<TraceUserRoleModel> roleList) {
		this.roleList = roleList;
	}

	/**
	 * May be null when the reply has no branch steps.
	 */
	public List<TraceStepModel> getTracePathDetailArray() {
		return tracePathDetailArray;
	}

	public void setTracePathDetailArray(List<TraceStepModel> tracePathDetailArray) {
		this.tracePathDetailArray = tracePathDetailArray;
	}

	public String getAttachFiles() {
		return attachFiles;
	}

	/**
	 * The attachments stay one JSON string here and are not parsed by this class.
	 */
	public void setAttachFiles(String attachFiles) {
		this.attachFiles = attachFiles;
	}

	public String getTraceMind() {
		return traceMind;
	}

	public void setTraceMind(String traceMind) {
		this.traceMind = traceMind;
	}

	public String getNextStepMap() {
		return nextStepMap;
	}

	public void setNextStepMap(String nextStepMap) {
		this.nextStepMap = nextStepMap;
	}

	public String getTraceInstanceIndexId() {
		return traceInstanceIndexId;
	}

	public void setTraceInstanceIndexId(String traceInstanceIndexId) {
		this.traceInstanceIndexId = traceInstanceIndexId;
	}

	public boolean isSingleRelationFlg() {
		return singleRelationFlg;
	}

	/**
	 * Set independently of isMoreRelationFlg; both flags may be false.
	 */
	public void setSingleRelationFlg(boolean singleRelationFlg) {
		this.singleRelationFlg = singleRelationFlg;
	}

	public void setIsMoreRelationFlg(boolean isMoreRelationFlg) {
		this.isMoreRelationFlg = isMoreRelationFlg;
	}

	public List<TraceStepModel> getRelationList() {
		return relationList;
	}

	public void setRelationList(List<TraceStepModel> relationList) {
		this.relationList = relationList;
	}

	public String getInitDataStr() {
		return initDataStr;
	}

	public void setInitDataStr(String initDataStr) {
		this.initDataStr = initDataStr;
	}

	/**
	 * Reads the flag set by setIsMoreRelationFlg; it has no is-prefixed getter.
	 */
	public boolean getIsMoreRelationFlg() {
		return isMoreRelationFlg;
	}
}
