/*
 * Describes one node of a two-level classification: a name, a count kept as a string, optional
 * child nodes, two link type strings and a checked flag. The six-argument constructor sets every
 * field except checkFlg, which starts false. parentName has no setter, so it is fixed at
 * construction.
 */
package com.oa8000.android.sort.model;

import java.util.List;

/**
 * 分类项（父分类或子分类）
 */
public class ClassifyModel {

	private String name;

	/** 该分类的条数 */
	private String count;

	/** 子分类 */
	private List<ClassifyModel> subClassifyList;

	private String linkModuleMenuType;

	private String linkModuleType;

	/** 父分类名（子分类"全部"项用） */
	private String parentName;

	/**
	 * Selection state, false by default and changed only through setCheckFlg.
	 */
	private boolean checkFlg;

	/**
	 * Leaves every field unset, so getters return null and isCheckFlg returns false until setters
	 * run. parentName stays null because it has no setter.
	 */
	public ClassifyModel() {
	}

	public ClassifyModel(String name, String count, List<ClassifyModel> subClassifyList, String linkModuleMenuType,
			String linkModuleType, String parentName) {
		this.name = name;
		this.count = count;
		// The list is stored by reference, so later changes made by the caller show through
		// getSubClassifyList.
		this.subClassifyList = subClassifyList;
		this.linkModuleMenuType = linkModuleMenuType;
		this.linkModuleType = linkModuleType;
		this.parentName = parentName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<ClassifyModel> getSubClassifyList() {
		return subClassifyList;
	}

	public void setSubClassifyList(List<ClassifyModel> subClassifyList) {
		this.subClassifyList = subClassifyList;
	}

	public String getLinkModuleMenuType() {
		return linkModuleMenuType;
	}

	public void setLinkModuleMenuType(String linkModuleMenuType) {
		this.linkModuleMenuType = linkModuleMenuType;
	}

	public String getLinkModuleType() {
		return linkModuleType;
	}

	public void setLinkModuleType(String linkModuleType) {
		this.linkModuleType = linkModuleType;
	}

	public String getParentName() {
		return parentName;
	}

	public boolean isCheckFlg() {
		return checkFlg;
	}

	public void setCheckFlg(boolean checkFlg) {
		this.checkFlg = checkFlg;
	}
}
