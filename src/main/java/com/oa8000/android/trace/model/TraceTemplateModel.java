/*
 * A serializable trace template carrying its id, name, category id and name, and a flag marking it
 * as the first template in its category, which a list can use to decide where to show a category
 * heading.
 */
package com.oa8000.android.trace.model;

import java.io.Serializable;

/**
 * A trace template (form) that a user can apply with, and its category.
 */
public class TraceTemplateModel implements Serializable {
	private static final long serialVersionUID = 1L;
	// 模板id
	private String templateId;
	// 模板名称
	private String templateName;
	// 分类id
	private String categoryId;
	// 分类名称
	private String categoryName;
	// 分类中的第一个
	private boolean first;

	public TraceTemplateModel() {
	}

	/**
	 * This constructor sets only the id, name and category name; categoryId stays null and first
	 * stays false until their setters are called.
	 */
	public TraceTemplateModel(String templateId, String templateName, String categoryName) {
		this.templateId = templateId;
		this.templateName = templateName;
		this.categoryName = categoryName;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	/**
	 * Nothing here derives this flag; the code building the list must set it on exactly the entry
	 * that opens each category.
	 */
	public void setFirst(boolean first) {
		this.first = first;
	}

	public boolean isFirst() {
		return first;
	}
}
