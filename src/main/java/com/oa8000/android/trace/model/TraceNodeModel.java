/*
 * Holds one workflow node as a plain serializable bean: its action dictionary id, title and
 * handling type, a time limit and an early-reminder time each paired with a separate unit string,
 * its point in the process chart, and its runtime state, receive and deal times and overdue flag.
 * Every property is a String, and all but dealMode have both a getter and a setter. Nothing is
 * parsed, validated or converted, so callers decide what each text means.
 */
package com.oa8000.android.trace.model;

import java.io.Serializable;

/**
 * One node (action) of a workflow: the action dictionary entry a step can take, and the node
 * properties shown and edited in the cooperate process chart.
 */
public class TraceNodeModel implements Serializable {
	/**
	 * The fixed serialVersionUID keeps existing serialized instances readable when fields change;
	 * changing it makes older serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	// 动作字典id
	private String traceActionDictId;
	// 节点名称
	private String actionTitle;
	// 处理方式
	private String actionType;
	// 处理时限
	private String nodeItemValue;
	// 处理时限单位
	private String nodeItemUnite;
	// 提前提醒时间
	private String nodifyTimeValue;
	// 提前提醒时间单位
	private String nodifyTimeUnite;
	// 流程图中的节点
	private String point;
	// 处理方式名称
	private String dealMode;
	// 状态
	private String state;
	// 动作
	private String rank;
	// 接收时间
	private String recieveTime;
	// 处理时间
	private String dealTime;
	// 处理时限
	private String dealItem;
	// 提前提醒
	private String beforeNodifyTime;
	// 是否超期
	private String overdueFlg;

	public String getTraceActionDictId() {
		return traceActionDictId;
	}

	public void setTraceActionDictId(String traceActionDictId) {
		this.traceActionDictId = traceActionDictId;
	}

	public String getActionTitle() {
		return actionTitle;
	}

	public void setActionTitle(String actionTitle) {
		this.actionTitle = actionTitle;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	/**
	 * The limit is plain text, and its unit lives apart in nodeItemUnite, so the two must always
	 * be read and written together.
	 */
	public String getNodeItemValue() {
		return nodeItemValue;
	}

	public void setNodeItemValue(String nodeItemValue) {
		this.nodeItemValue = nodeItemValue;
	}

	public String getNodeItemUnite() {
		return nodeItemUnite;
	}

	public void setNodeItemUnite(String nodeItemUnite) {
		this.nodeItemUnite = nodeItemUnite;
	}

	/**
	 * This pairs with nodifyTimeUnite in the same way as the time limit and its unit; no
	 * arithmetic is done on it here.
	 */
	public String getNodifyTimeValue() {
		return nodifyTimeValue;
	}

	public void setNodifyTimeValue(String nodifyTimeValue) {
		this.nodifyTimeValue = nodifyTimeValue;
	}

	public String getNodifyTimeUnite() {
		return nodifyTimeUnite;
	}

	public void setNodifyTimeUnite(String nodifyTimeUnite) {
		this.nodifyTimeUnite = nodifyTimeUnite;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	/**
	 * The class has no setter for dealMode, so this returns whatever deserialization put in the
	 * field, and null on a freshly constructed object.
	 */
	public String getDealMode() {
		return dealMode;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getRecieveTime() {
		return recieveTime;
	}

	public void setRecieveTime(String recieveTime) {
		this.recieveTime = recieveTime;
	}

	public String getDealTime() {
		return dealTime;
	}

	public void setDealTime(String dealTime) {
		this.dealTime = dealTime;
	}

	public String getDealItem() {
		return dealItem;
	}

	public void setDealItem(String dealItem) {
		this.dealItem = dealItem;
	}

	public String getBeforeNodifyTime() {
		return beforeNodifyTime;
	}

	public void setBeforeNodifyTime(String beforeNodifyTime) {
		this.beforeNodifyTime = beforeNodifyTime;
	}

	/**
	 * The overdue state is kept as a String, not a boolean, so callers compare its text
	 * themselves.
	 */
	public String getOverdueFlg() {
		return overdueFlg;
	}

	public void setOverdueFlg(String overdueFlg) {
		this.overdueFlg = overdueFlg;
	}
}
