/*
 * Describes one filter row whose meaning depends on type. Each constructor fills only the fields
 * that kind of row uses and leaves the rest null, false or 0. The choice and popup constructors
 * chain to the basic five-field constructor. The date and shortcut constructors set their fields
 * directly, so date rows have no modelType and shortcut rows have no dbName or searchMode. There
 * are no setters, so only the lists a row holds can change after construction.
 */
package com.oa8000.android.sort.model;

import java.util.List;

import com.oa8000.android.popmenu.PopuItem;

/**
 * 筛选条件（一行）：editText、textView、date、choice、popuTextView、shortcut
 */
public class FiltrateModel {

	/** 显示名 */
	private String name;

	/** 行类型 */
	private String type;

	/** 查询字段 */
	private String dbName;

	/** 字段类型 */
	private String modelType;

	/** 比较方式 */
	private String searchMode;

	/** 日期：开始字段 */
	private String startTime;

	/** 日期：结束字段 */
	private String endTime;

	/** 日期：是否为区间 */
	private boolean styleFlg;

	/** 选择项名 */
	private List<String> choiceNameList;

	/** 选择项值 */
	private List<Integer> modelVauleIntList;

	/** 初始选中项 */
	private int selectPos;

	/** 快捷项数 */
	private int shortcutCount;

	/** 快捷项名 */
	private List<String> nameList;

	/** 快捷项开始日期 */
	private List<String> startDateList;

	/** 快捷项结束日期 */
	private String endDate;

	/** 下拉：单选 */
	private boolean singleSelectflg;

	/** 下拉：选中后清空联动的下拉项 */
	private boolean linkageFlg;

	/** 下拉项 */
	private List<PopuItem> popuItems;

	/** 本行标记 */
	private String viewHolderMark;

	/** 联动行的标记 */
	private List<String> viewHolderMarkList;

	/** editText、textView */
	public FiltrateModel(String name, String type, String dbName, String modelType, String searchMode) {
		this.name = name;
		this.type = type;
		this.dbName = dbName;
		this.modelType = modelType;
		this.searchMode = searchMode;
	}

	/** date */
	public FiltrateModel(String name, String type, String dbName, String searchMode, String startTime,
			String endTime, boolean styleFlg) {
		// The argument order differs from the basic form: searchMode comes fourth and no modelType
		// is taken, so getModelType returns null for date rows.
		this.name = name;
		this.type = type;
		this.dbName = dbName;
		this.searchMode = searchMode;
		this.startTime = startTime;
		this.endTime = endTime;
		this.styleFlg = styleFlg;
	}

	/** choice */
	public FiltrateModel(String name, String type, List<String> choiceNameList, String dbName, String modelType,
			String searchMode, List<Integer> modelVauleIntList) {
		// Reuses the basic constructor, so choice rows carry dbName, modelType and searchMode.
		// selectPos stays 0, the first option.
		this(name, type, dbName, modelType, searchMode);
		this.choiceNameList = choiceNameList;
		this.modelVauleIntList = modelVauleIntList;
	}

	/** choice（指定选中项） */
	public FiltrateModel(String name, String type, List<String> choiceNameList, String dbName, String modelType,
			String searchMode, List<Integer> modelVauleIntList, int selectPos) {
		// Chains through the choice constructor, then replaces the default selection of 0.
		this(name, type, choiceNameList, dbName, modelType, searchMode, modelVauleIntList);
		this.selectPos = selectPos;
	}

	/** shortcut */
	public FiltrateModel(String name, String type, int shortcutCount, List<String> nameList,
			List<String> startDateList, String endDate) {
		// Shortcut rows set only name, type and the shortcut fields; dbName, modelType and
		// searchMode stay null.
		this.name = name;
		this.type = type;
		// shortcutCount is stored separately from the lists and is not checked against their
		// sizes.
		this.shortcutCount = shortcutCount;
		this.nameList = nameList;
		this.startDateList = startDateList;
		this.endDate = endDate;
	}

	/** popuTextView */
	public FiltrateModel(String name, String type, String dbName, String modelType, String searchMode,
			boolean singleSelectflg, boolean linkageFlg, List<PopuItem> popuItems, String viewHolderMark,
			List<String> viewHolderMarkList) {
		// Per the field notes, this row's mark identifies it, and the mark list names the rows
		// that are cleared on selection when linkageFlg is true.
		this(name, type, dbName, modelType, searchMode);
		this.singleSelectflg = singleSelectflg;
		this.linkageFlg = linkageFlg;
		this.popuItems = popuItems;
		this.viewHolderMark = viewHolderMark;
		this.viewHolderMarkList = viewHolderMarkList;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getDbName() {
		return dbName;
	}

	public String getModelType() {
		return modelType;
	}

	public String getSearchMode() {
		return searchMode;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public boolean isStyleFlg() {
		return styleFlg;
	}

	public List<String> getChoiceNameList() {
		return choiceNameList;
	}

	public List<Integer> getModelVauleIntList() {
		return modelVauleIntList;
	}

	/**
	 * 0 unless the eight-argument choice constructor set it.
	 */
	public int getSelectPos() {
		return selectPos;
	}

	/**
	 * 0 for every kind of row except shortcut.
	 */
	public int getShortcutCount() {
		return shortcutCount;
	}

	public List<String> getNameList() {
		return nameList;
	}

	public List<String> getStartDateList() {
		return startDateList;
	}

	public String getEndDate() {
		return endDate;
	}

	/**
	 * false for every kind of row except popuTextView.
	 */
	public boolean isSingleSelectflg() {
		return singleSelectflg;
	}

	public boolean isLinkageFlg() {
		return linkageFlg;
	}

	public List<PopuItem> getPopuItems() {
		return popuItems;
	}

	public String getViewHolderMark() {
		return viewHolderMark;
	}

	public List<String> getViewHolderMarkList() {
		return viewHolderMarkList;
	}
}
