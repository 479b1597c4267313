/*
 * Holds, for each of six form buttons, a flag saying whether it is shown and the name of the
 * JavaScript method it runs. Each flag and its method name are set separately, so a shown button
 * can still have a null method until both are set. The class is Serializable so it can travel
 * inside an Intent.
 */
package com.oa8000.android.trace.model;

import java.io.Serializable;

/**
 * Which buttons the edit form page offers, and the JavaScript method of each. The form page
 * reports them through getWindowButtonFlg.
 */
public class TraceEditModel implements Serializable {
	/**
	 * With a fixed version id, deserializing does not depend on a computed one.
	 */
	private static final long serialVersionUID = 1L;
	// 显示路径按钮
	private boolean showPathFlg;
	private String showPathJsMethod;
	// 自由流程发送按钮
	private boolean freeTraceSendFlg;
	private String freeTraceSendJsMethod;
	// 自由流程保存按钮
	private boolean freeTraceSaveFlg;
	private String freeTraceSaveJsMethod;
	// 设置自由流程按钮
	private boolean setFreeTraceFlg;
	private String setFreeTraceJsMethod;
	// 发送按钮
	private boolean sendFlg;
	private String sendJsMethod;
	// 保存按钮
	private boolean saveFlg;
	private String saveJsMethod;

	public void setShowPathFlg(boolean showPathFlg) {
		this.showPathFlg = showPathFlg;
	}

	public void setShowPathJsMethod(String showPathJsMethod) {
		this.showPathJsMethod = showPathJsMethod;
	}

	/**
	 * Callers use this to decide whether the free-trace send button is offered.
	 */
	public boolean isFreeTraceSendFlg() {
		return freeTraceSendFlg;
	}

	public void setFreeTraceSendFlg(boolean freeTraceSendFlg) {
		this.freeTraceSendFlg = freeTraceSendFlg;
	}

	public void setFreeTraceSendJsMethod(String freeTraceSendJsMethod) {
		this.freeTraceSendJsMethod = freeTraceSendJsMethod;
	}

	public void setFreeTraceSaveFlg(boolean freeTraceSaveFlg) {
		this.freeTraceSaveFlg = freeTraceSaveFlg;
	}

	public void setFreeTraceSaveJsMethod(String freeTraceSaveJsMethod) {
		this.freeTraceSaveJsMethod = freeTraceSaveJsMethod;
	}

	public void setSetFreeTraceFlg(boolean setFreeTraceFlg) {
		this.setFreeTraceFlg = setFreeTraceFlg;
	}

	public void setSetFreeTraceJsMethod(String setFreeTraceJsMethod) {
		this.setFreeTraceJsMethod = setFreeTraceJsMethod;
	}

	public void setSendFlg(boolean sendFlg) {
		this.sendFlg = sendFlg;
	}

	public void setSendJsMethod(String sendJsMethod) {
		this.sendJsMethod = sendJsMethod;
	}

	public void setSaveFlg(boolean saveFlg) {
		this.saveFlg = saveFlg;
	}

	public void setSaveJsMethod(String saveJsMethod) {
		this.saveJsMethod = saveJsMethod;
	}
}
