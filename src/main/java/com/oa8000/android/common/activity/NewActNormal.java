package com.oa8000.android.common.activity;

import com.oa8000.android.common.manager.FileManager;

/**
 * Base for the "new" screens that do not close by a swipe (NewAct is the swipe-back one). It holds
 * a FileManager that is created on first use.
 */
public class NewActNormal extends BaseAct {
	/**
	 * 文件管理器
	 */
	protected FileManager fileManager;

	/**
	 * @Title: getFileManager
	 * @Description: 获取文件管理器
	 * @return FileManager
	 */
	public synchronized FileManager getFileManager() {
		if (fileManager == null) {
			fileManager = new FileManager();
		}
		return fileManager;
	}
}
