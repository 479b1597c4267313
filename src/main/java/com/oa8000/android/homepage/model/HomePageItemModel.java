/*
 * One home screen icon. Its drawable id, title, mark and order are fixed at construction, and its
 * type and pending count are set afterwards.
 */
package com.oa8000.android.homepage.model;

/**
 * 首页图标
 */
public class HomePageItemModel {

	private int imageId;

	private String title;

	/** 功能号（或自定义标记） */
	private String mark;

	/** 排列顺序 */
	private int order;

	/** 自定义项的类型或链接 */
	private String type;

	/** 待办数 */
	private String uoDoNum;

	/**
	 * type and the pending count start null until their setters are called. The grid adapter hides
	 * a null, empty or "0" count.
	 */
	public HomePageItemModel(int imageId, String title, String mark, int order) {
		this.imageId = imageId;
		this.title = title;
		this.mark = mark;
		this.order = order;
	}

	public int getImageId() {
		return imageId;
	}

	public String getTitle() {
		return title;
	}

	public String getMark() {
		return mark;
	}

	public int getOrder() {
		return order;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUoDoNum() {
		return uoDoNum;
	}

	public void setUoDoNum(String uoDoNum) {
		this.uoDoNum = uoDoNum;
	}
}
