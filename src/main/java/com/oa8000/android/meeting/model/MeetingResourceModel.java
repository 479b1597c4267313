/*
 * Lets a meeting resource act directly as a popup-menu item: its id and name are stored as the
 * inherited PopuItem id and title.
 */
package com.oa8000.android.meeting.model;

import com.oa8000.android.popmenu.PopuItem;

/**
 * 会议资源（投影仪等）：ID与名称即弹出菜单项的ID与标题，选中状态为菜单项的选中。
 */
public class MeetingResourceModel extends PopuItem {

	private static final long serialVersionUID = 1L;

	public MeetingResourceModel() {
	}

	public MeetingResourceModel(String resourceId, String resourceName) {
		// PopuItem's constructor takes the title first and the id second, the reverse of this
		// constructor's order.
		super(resourceName, resourceId);
	}

	public String getResourceId() {
		return getId();
	}

	public void setResourceId(String resourceId) {
		setId(resourceId);
	}

	public String getResourceName() {
		return getTitle();
	}

	public void setResourceName(String resourceName) {
		setTitle(resourceName);
	}
}
