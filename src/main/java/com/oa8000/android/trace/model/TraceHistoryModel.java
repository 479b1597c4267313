package com.oa8000.android.trace.model;

import com.oa8000.android.common.model.AttachFileModel;
import java.io.Serializable;
import java.util.List;

/**
 * 审批记录: the title, creator and start time of a trace, its steps with their opinions, and
 * all attachments of the trace and of its steps in one list.
 */
public class TraceHistoryModel implements Serializable {
	private static final long serialVersionUID = 1L;
	// 流程标题
	private String title;
	// 发起人
	private String tracerName;
	// 开始时间
	private String traceStartTime;
	// 附件
	private List<AttachFileModel> attachments;
	// 步骤
	private List<TraceStepModel> traceSteps;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTracerName() {
		return tracerName;
	}

	public void setTracerName(String tracerName) {
		this.tracerName = tracerName;
	}

	public String getTraceStartTime() {
		return traceStartTime;
	}

	public void setTraceStartTime(String traceStartTime) {
		this.traceStartTime = traceStartTime;
	}

	public List<AttachFileModel> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<AttachFileModel> attachments) {
		this.attachments = attachments;
	}

	public List<TraceStepModel> getTraceSteps() {
		return traceSteps;
	}

	public void setTraceSteps(List<TraceStepModel> traceSteps) {
		this.traceSteps = traceSteps;
	}
}
