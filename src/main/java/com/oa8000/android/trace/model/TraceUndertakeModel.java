package com.oa8000.android.trace.model;

import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.model.ReplyInforModel;
import java.io.Serializable;
import java.util.List;

/**
 * The undertake report of a trace: its content, date, author and attachments, the replies to it,
 * and the page count of the replies.
 */
public class TraceUndertakeModel implements Serializable {
	private static final long serialVersionUID = 1L;
	// 内容
	private String traceContent;
	// 日期
	private String traceDate;
	// 承办人
	private String traceUser;
	// 总页数
	private String totalPage;
	// 附件
	private List<AttachFileModel> listAttach;
	// 回复
	private List<ReplyInforModel> listUndertake;

	public String getTraceContent() {
		return traceContent;
	}

	public void setTraceContent(String traceContent) {
		this.traceContent = traceContent;
	}

	public String getTraceDate() {
		return traceDate;
	}

	public void setTraceDate(String traceDate) {
		this.traceDate = traceDate;
	}

	public void setTraceUser(String traceUser) {
		this.traceUser = traceUser;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	public List<AttachFileModel> getListAttach() {
		return listAttach;
	}

	public void setListAttach(List<AttachFileModel> listAttach) {
		this.listAttach = listAttach;
	}

	public List<ReplyInforModel> getListUndertake() {
		return listUndertake;
	}

	public void setListUndertake(List<ReplyInforModel> listUndertake) {
		this.listUndertake = listUndertake;
	}
}
