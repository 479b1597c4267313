package com.oa8000.android.trace.model;

import java.io.Serializable;
import java.util.List;

/**
 * A category of trace templates on the apply screen, with its templates and whether it is
 * expanded.
 */
public class TraceTemplateCategoryModel implements Serializable {
	private static final long serialVersionUID = 1L;
	// 分类id
	private String categoryId;
	// 分类名称
	private String categoryName;
	// 模板列表
	private List<TraceTemplateModel> templateList;
	// 是否展开
	private boolean showFlg;

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public List<TraceTemplateModel> getTemplateList() {
		return templateList;
	}

	public void setTemplateList(List<TraceTemplateModel> templateList) {
		this.templateList = templateList;
	}

	public boolean isShowFlg() {
		return showFlg;
	}

	public void setShowFlg(boolean showFlg) {
		this.showFlg = showFlg;
	}
}
