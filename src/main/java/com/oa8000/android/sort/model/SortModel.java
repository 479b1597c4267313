/*
 * Holds one entry of a sort dropdown: its label and selected state, plus either the field and
 * direction to sort by or a subtitle flag, depending on the constructor used. Only the selected
 * state can change after construction.
 */
package com.oa8000.android.sort.model;

/**
 * 排序项（下拉标题列表的一项）
 */
public class SortModel {

	/** 显示名 */
	private String sortName;

	/** 是否选中 */
	private boolean selectedFlg;

	/** 排序字段 */
	private String orderName;

	/** 排序方式 asc/desc */
	private String orderType;

	/** 是否显示副标题 */
	private boolean subtitleFlg;

	public SortModel(String sortName, boolean selectedFlg) {
		this.sortName = sortName;
		this.selectedFlg = selectedFlg;
	}

	public SortModel(String sortName, boolean selectedFlg, String orderName, String orderType) {
		// Entries built this way leave subtitleFlg false.
		this(sortName, selectedFlg);
		this.orderName = orderName;
		this.orderType = orderType;
	}

	public SortModel(String sortName, boolean selectedFlg, boolean subtitleFlg) {
		// Entries built this way have a null orderName and orderType.
		this(sortName, selectedFlg);
		this.subtitleFlg = subtitleFlg;
	}

	public String getSortName() {
		return sortName;
	}

	public boolean isSelectedFlg() {
		return selectedFlg;
	}

	public void setSelectedFlg(boolean selectedFlg) {
		this.selectedFlg = selectedFlg;
	}

	public String getOrderName() {
		return orderName;
	}

	public String getOrderType() {
		return orderType;
	}

	public boolean isSubtitleFlg() {
		return subtitleFlg;
	}
}
