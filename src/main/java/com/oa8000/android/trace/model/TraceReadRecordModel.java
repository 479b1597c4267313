package com.oa8000.android.trace.model;

import java.io.Serializable;
import java.util.List;

/**
 * Distribution (read) or undertake record of a trace: who received it, who has not read it, and
 * one row per reader or undertaker.
 */
public class TraceReadRecordModel implements Serializable {
	private static final long serialVersionUID = 1L;
	// 流程标题
	private String title;
	// 分发给
	private String handOutToPerson;
	// 未阅人员
	private String unReadPerson;
	// 是否显示未阅人员
	private boolean showNoReadFlg;
	// 全部承办人
	private String allUnderTakePerson;
	// 记录列表
	private List<TraceRecordListModel> recordList;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHandOutToPerson() {
		return handOutToPerson;
	}

	public void setHandOutToPerson(String handOutToPerson) {
		this.handOutToPerson = handOutToPerson;
	}

	public String getUnReadPerson() {
		return unReadPerson;
	}

	public void setUnReadPerson(String unReadPerson) {
		this.unReadPerson = unReadPerson;
	}

	public boolean isShowNoReadFlg() {
		return showNoReadFlg;
	}

	public void setShowNoReadFlg(boolean showNoReadFlg) {
		this.showNoReadFlg = showNoReadFlg;
	}

	public String getAllUnderTakePerson() {
		return allUnderTakePerson;
	}

	public void setAllUnderTakePerson(String allUnderTakePerson) {
		this.allUnderTakePerson = allUnderTakePerson;
	}

	public List<TraceRecordListModel> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<TraceRecordListModel> recordList) {
		this.recordList = recordList;
	}
}
