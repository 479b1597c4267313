package com.oa8000.android.trace.model;

import java.io.Serializable;

/**
 * One step a trace can be sent back to, as listed on the step-back screen.
 */
public class TraceStepCategoryItemModel implements Serializable {
	private static final long serialVersionUID = 1L;
	// 步骤名称
	private String mTitle;
	// 步骤id
	private String mId;

	public TraceStepCategoryItemModel(String title, String id) {
		this.mTitle = title;
		this.mId = id;
	}

	public String getmTitle() {
		return mTitle;
	}

	public String getmId() {
		return mId;
	}
}
