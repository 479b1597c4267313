package com.oa8000.android.trace.model;

import java.io.Serializable;

/**
 * Result of a trace operation: whether the server reported an error, its text and, for a view
 * page, the full URL.
 */
public class TraceResultModel implements Serializable {
	private static final long serialVersionUID = 1L;
	// 错误标识
	private boolean errorFlag;
	// 返回信息
	private String resultInfo;
	// 完整地址
	private String resultUrl;

	public boolean isErrorFlag() {
		return errorFlag;
	}

	public void setErrorFlag(boolean errorFlag) {
		this.errorFlag = errorFlag;
	}

	public String getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(String resultInfo) {
		this.resultInfo = resultInfo;
	}

	public String getResultUrl() {
		return resultUrl;
	}

	public void setResultUrl(String resultUrl) {
		this.resultUrl = resultUrl;
	}
}
