/*
 * One serializable row of a read or undertake list, giving the person's id, name, department,
 * photo URL, time and written content, all as Strings with getters and setters and no checks.
 */
package com.oa8000.android.trace.model;

import java.io.Serializable;

/**
 * One row of a read or undertake record: the person, when, and what they wrote.
 */
public class TraceRecordListModel implements Serializable {
	private static final long serialVersionUID = 1L;
	// 人员id
	private String readUserID;
	// 姓名
	private String readName;
	// 部门
	private String readDept;
	// 头像
	private String readPhotoUrl;
	// 时间
	private String readTime;
	// 内容
	private String originalContent;

	public String getReadUserID() {
		return readUserID;
	}

	public void setReadUserID(String readUserID) {
		this.readUserID = readUserID;
	}

	public String getReadName() {
		return readName;
	}

	public void setReadName(String readName) {
		this.readName = readName;
	}

	public String getReadDept() {
		return readDept;
	}

	public void setReadDept(String readDept) {
		this.readDept = readDept;
	}

	/**
	 * This is only the address of the photo; fetching and decoding the image is left to callers.
	 */
	public String getReadPhotoUrl() {
		return readPhotoUrl;
	}

	public void setReadPhotoUrl(String readPhotoUrl) {
		this.readPhotoUrl = readPhotoUrl;
	}

	public String getReadTime() {
		return readTime;
	}

	public void setReadTime(String readTime) {
		this.readTime = readTime;
	}

	/**
	 * The written text is returned exactly as stored, with no trimming or decoding.
	 */
	public String getOriginalContent() {
		return originalContent;
	}

	public void setOriginalContent(String originalContent) {
		this.originalContent = originalContent;
	}
}
