/*
 * Options for one selection screen: single or multiple choice, which kinds of entry can be picked,
 * how departments and posts behave, and extra flow-node choices. The chained constructors each add
 * one more flag on top of the shorter form. Flags that are not constructor arguments start false,
 * except perFlg, which starts true.
 */
package com.oa8000.android.selection.model;

import java.io.Serializable;

/**
 * 选人权限（选人画面可用的选项）
 */
public class SelectionRightsModel implements Serializable {

	/**
	 * Serializable, so the object can travel in an Intent or Bundle. A fixed version ID keeps it
	 * readable across builds as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** 单选 */
	private boolean singleFlg;

	/** 可选岗位 */
	private boolean postFlg;

	/** 可选部门 */
	private boolean deptFlg;

	/** 可选所有人 */
	private boolean allFlg;

	/** 可选人员 */
	private boolean perFlg = true;

	/** 部门只用来选其中的人员 */
	private boolean deptSelectPersonFlg;

	/** 部门只能整体选择 */
	private boolean deptSelectDeptFlg;

	/** 岗位只用来选其中的人员 */
	private boolean postSelectPersonFlg;

	/** 岗位只能整体选择 */
	private boolean postSelectPostFlg;

	/** 已选人员可重复出现在待选列表 */
	private boolean repeatFlg;

	/** 按点击顺序记录选择 */
	private boolean orderFlg;

	/** 显示串行/并行节点选项 */
	private boolean concurrentFlg;

	/** 显示会签节点选项 */
	private boolean counterSignFlg;

	/**
	 * Four-flag form. perFlg keeps its default of true, so people can be picked unless a longer
	 * constructor turns that off.
	 */
	public SelectionRightsModel(boolean singleFlg, boolean postFlg, boolean deptFlg, boolean allFlg) {
		this.singleFlg = singleFlg;
		this.postFlg = postFlg;
		this.deptFlg = deptFlg;
		this.allFlg = allFlg;
	}

	public SelectionRightsModel(boolean singleFlg, boolean postFlg, boolean deptFlg, boolean allFlg,
			boolean perFlg) {
		// Each longer constructor delegates to the one before it and then sets its extra flag, so
		// the defaults are applied in a single place.
		this(singleFlg, postFlg, deptFlg, allFlg);
		this.perFlg = perFlg;
	}

	public SelectionRightsModel(boolean singleFlg, boolean postFlg, boolean deptFlg, boolean allFlg,
			boolean perFlg, boolean deptSelectPersonFlg) {
		this(singleFlg, postFlg, deptFlg, allFlg, perFlg);
		this.deptSelectPersonFlg = deptSelectPersonFlg;
	}

	public SelectionRightsModel(boolean singleFlg, boolean postFlg, boolean deptFlg, boolean allFlg,
			boolean perFlg, boolean deptSelectPersonFlg, boolean deptSelectDeptFlg) {
		// The longest constructor sets seven flags. The post-selection, repeat, order, concurrent
		// and counter-sign options are not constructor parameters.
		this(singleFlg, postFlg, deptFlg, allFlg, perFlg, deptSelectPersonFlg);
		this.deptSelectDeptFlg = deptSelectDeptFlg;
	}

	public boolean isSingleFlg() {
		return singleFlg;
	}

	public boolean isPostFlg() {
		return postFlg;
	}

	public boolean isDeptFlg() {
		return deptFlg;
	}

	public boolean isAllFlg() {
		return allFlg;
	}

	public boolean isPerFlg() {
		return perFlg;
	}

	public boolean isDeptSelectPersonFlg() {
		return deptSelectPersonFlg;
	}

	public boolean isDeptSelectDeptFlg() {
		return deptSelectDeptFlg;
	}

	public boolean isPostSelectPersonFlg() {
		return postSelectPersonFlg;
	}

	/**
	 * Set after construction, because no constructor takes the post flags.
	 */
	public void setPostSelectPersonFlg(boolean postSelectPersonFlg) {
		this.postSelectPersonFlg = postSelectPersonFlg;
	}

	public boolean isPostSelectPostFlg() {
		return postSelectPostFlg;
	}

	public boolean isRepeatFlg() {
		return repeatFlg;
	}

	public boolean isOrderFlg() {
		return orderFlg;
	}

	/**
	 * Set after construction, like the concurrent and counter-sign flags below.
	 */
	public void setOrderFlg(boolean orderFlg) {
		this.orderFlg = orderFlg;
	}

	public boolean isConcurrentFlg() {
		return concurrentFlg;
	}

	public void setConcurrentFlg(boolean concurrentFlg) {
		this.concurrentFlg = concurrentFlg;
	}

	public boolean isCounterSignFlg() {
		return counterSignFlg;
	}

	public void setCounterSignFlg(boolean counterSignFlg) {
		this.counterSignFlg = counterSignFlg;
	}
}
