package com.oa8000.android.trace.model;

import java.io.Serializable;

/**
 * Header line of a step in the approval record.
 */
public class TraceStepHeaderModel implements Serializable {
	private static final long serialVersionUID = 1L;
	// 步骤名称
	private String stepName;

	public String getStepName() {
		return stepName;
	}

	public void setStepName(String stepName) {
		this.stepName = stepName;
	}
}
