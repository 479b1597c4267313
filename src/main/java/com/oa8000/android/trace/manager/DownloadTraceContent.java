/*
 * Starts a trace attachment download as soon as an instance is constructed. It lazily builds a
 * FileOperationManager wired to the activity. It then either passes the file straight to
 * FileOperationManager.downloadTraceContent or first asks the user to confirm through an OK/Cancel
 * prompt, downloading only when OK is chosen.
 */
package com.oa8000.android.trace.manager;

import android.app.Activity;
import android.content.Context;

import com.oa8000.android.common.manager.FileOperationManager;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

public class DownloadTraceContent {
	private AttachFileModel file;

	private Activity activity;

	private FileOperationManager fileOperation;

	private TraceManager traceManager;

	private String traceInstanceIndexId;

	private String downLoadSavePath;

	public DownloadTraceContent(Activity activity, AttachFileModel file, String traceInstanceIndexId, String downLoadSavePath, TraceManager traceManager) {
		this.file = file;
		this.activity = activity;
		this.downLoadSavePath = downLoadSavePath;
		this.traceManager = traceManager;
		this.traceInstanceIndexId = traceInstanceIndexId;
		// Must run before executeDownload, since prepareDownloadAttach reads the fileOperation
		// field directly rather than through this getter.
		getFileOperation();
		executeDownload();
	}

	/**
	 * 获取FileOPeration
	 * @return FileOPeration
	 */
	private synchronized FileOperationManager getFileOperation() {
		if (fileOperation == null) {
			fileOperation = new FileOperationManager(activity);
			// The activity is cast to FileOperationManager.FileOperationInterface, so an activity
			// that does not implement it makes construction fail with ClassCastException.
			fileOperation.setFileOperationInterface((FileOperationManager.FileOperationInterface) activity);
		}
		return fileOperation;
	}

	private void executeDownload() {
		if (Util.checkAttachForWebView(file)) {
			prepareDownloadAttach();
		} else {
			CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(activity);
			// Names ending in rar or zip, in any letter case, get the archive-specific
			// confirmation text; every other name gets the general one.
			if (file.getFileName().toLowerCase().endsWith("rar") || file.getFileName().toLowerCase().endsWith("zip")) {
				customPromptOkCancel.show(R.string.commonAlert, activity.getResources().getString(R.string.commonSureToCheckZipFile));
			} else {
				customPromptOkCancel.show(R.string.commonAlert, activity.getResources().getString(R.string.commonSureToCheckFile));
			}
		}
	}

	private void prepareDownloadAttach() {
		fileOperation.downloadTraceContent(activity, file, traceInstanceIndexId, downLoadSavePath,traceManager);
	}

	class CustomPromptOkCancel extends PromptOkCancel {
		public CustomPromptOkCancel(Context context) {
			super(context);
		}

		@Override
		protected void onOk() {
			prepareDownloadAttach();
		}
	}

}
