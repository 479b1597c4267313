package com.oa8000.android.trace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * One step (path) of a trace: a path to choose when applying, a branch to send to, a step to go
 * back to, or, in the approval record, a step with its header and handling entries. It travels
 * between screens as a Parcelable (path lists) and inside a serialized TraceFreeStepModel; the
 * parcel carries everything but the record's header and details.
 */
public class TraceStepModel implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;
	// 步骤或路径id
	private String pathId;
	// 步骤或路径名称
	private String pathTitle;
	// 步骤序号
	private int stepId;
	// 预设人员id列表
	private String userIdList;
	// 是否需要选择人员
	private boolean needSelUserFlag;
	// 是否选中
	private boolean selected;
	// 审批记录步骤头
	private TraceStepHeaderModel header;
	// 审批记录步骤明细
	private List<TraceStepDetailModel> details;

	public TraceStepModel() {
	}

	private TraceStepModel(Parcel in) {
		pathId = in.readString();
		pathTitle = in.readString();
		stepId = in.readInt();
		userIdList = in.readString();
		needSelUserFlag = in.readInt() == 1;
		selected = in.readInt() == 1;
	}

	public static final Creator<TraceStepModel> CREATOR = new Creator<TraceStepModel>() {
		@Override
		public TraceStepModel createFromParcel(Parcel in) {
			return new TraceStepModel(in);
		}

		@Override
		public TraceStepModel[] newArray(int size) {
			return new TraceStepModel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pathId);
		dest.writeString(pathTitle);
		dest.writeInt(stepId);
		dest.writeString(userIdList);
		dest.writeInt(needSelUserFlag ? 1 : 0);
		dest.writeInt(selected ? 1 : 0);
	}

	public String getPathId() {
		return pathId;
	}

	public void setPathId(String pathId) {
		this.pathId = pathId;
	}

	public String getPathTitle() {
		return pathTitle;
	}

	public void setPathTitle(String pathTitle) {
		this.pathTitle = pathTitle;
	}

	public int getStepId() {
		return stepId;
	}

	public void setStepId(int stepId) {
		this.stepId = stepId;
	}

	public String getUserIdList() {
		return userIdList;
	}

	public void setUserIdList(String userIdList) {
		this.userIdList = userIdList;
	}

	public boolean isNeedSelUserFlag() {
		return needSelUserFlag;
	}

	public void setNeedSelUserFlag(boolean needSelUserFlag) {
		this.needSelUserFlag = needSelUserFlag;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public TraceStepHeaderModel getHeader() {
		return header;
	}

	public void setHeader(TraceStepHeaderModel header) {
		this.header = header;
	}

	public List<TraceStepDetailModel> getDetails() {
		return details;
	}

	public void setDetails(List<TraceStepDetailModel> details) {
		this.details = details;
	}
}
