/*
 * One item of the bottom/popup menu, in one of three forms: a title with an icon resource
 * (optionally marked as an agree-type button), a message-center module, or a document-center
 * module. Each constructor fills only its own form's fields; the other fields stay null, 0 or
 * false, so callers check which model is non-null.
 */
package com.oa8000.android.menu.model;

import java.io.Serializable;

import com.oa8000.android.doc.model.DocCenterModel;
import com.oa8000.android.message.model.MessageItemModel;

/**
 * 菜单项（标题、图标，或消息中心/文件中心模块）
 */
public class MainBottomModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;

	private int imageId;

	/** 同意类按钮（保密流程时先执行js） */
	private boolean agreeButtonFlg;

	private MessageItemModel msgItemModel;

	private DocCenterModel docItemModel;

	/**
	 * An icon item; agreeButtonFlg stays false.
	 */
	public MainBottomModel(String title, int imageId) {
		this.title = title;
		this.imageId = imageId;
	}

	/**
	 * Agree-type buttons are those that, in confidential flows, must run JavaScript before acting.
	 */
	public MainBottomModel(String title, int imageId, boolean agreeButtonFlg) {
		this(title, imageId);
		this.agreeButtonFlg = agreeButtonFlg;
	}

	/**
	 * A message-module item has no icon: imageId stays 0 and docItemModel stays null.
	 */
	public MainBottomModel(String title, MessageItemModel msgItemModel) {
		this.title = title;
		this.msgItemModel = msgItemModel;
	}

	/**
	 * A document-module item has no icon: imageId stays 0 and msgItemModel stays null.
	 */
	public MainBottomModel(String title, DocCenterModel docItemModel) {
		this.title = title;
		this.docItemModel = docItemModel;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getImageId() {
		return imageId;
	}

	public boolean isAgreeButtonFlg() {
		return agreeButtonFlg;
	}

	public MessageItemModel getMsgItemModel() {
		return msgItemModel;
	}

	public DocCenterModel getDocItemModel() {
		return docItemModel;
	}
}
