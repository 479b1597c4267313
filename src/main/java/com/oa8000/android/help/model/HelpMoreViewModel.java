/*
 * Immutable pair of a drawable resource id and a title for one help category cell.
 */
package com.oa8000.android.help.model;

/**
 * 帮助分类（图标与名称）
 */
public class HelpMoreViewModel {

	private int imageId;

	private String title;

	public HelpMoreViewModel(int imageId, String title) {
		this.imageId = imageId;
		this.title = title;
	}

	public int getImageId() {
		return imageId;
	}

	public String getTitle() {
		return title;
	}
}
