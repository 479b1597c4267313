/*
 * One serializable handling entry of an approval step: the result, opinion, time and approver,
 * each held as text without any conversion.
 */
package com.oa8000.android.trace.model;

import java.io.Serializable;

/**
 * One handling entry of a step in the approval record.
 */
public class TraceStepDetailModel implements Serializable {
	private static final long serialVersionUID = 1L;
	// 办理结果
	private String result;
	// 意见
	private String opinion;
	// 办理时间
	private String approveTime;
	// 办理人
	private String approver;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	/**
	 * The time is an unparsed String, so ordering or formatting it is left to whoever reads it.
	 */
	public String getApproveTime() {
		return approveTime;
	}

	public void setApproveTime(String approveTime) {
		this.approveTime = approveTime;
	}

	public String getApprover() {
		return approver;
	}

	public void setApprover(String approver) {
		this.approver = approver;
	}
}
