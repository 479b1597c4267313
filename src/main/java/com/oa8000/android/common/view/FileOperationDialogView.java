/*
 * Shows a titled dialog that lists file operations from FileOperationDialogAdapter and turns a tap
 * into a call on an abstract hook. show must run first, because it creates the dialog that
 * onItemClick cancels. Tapping a row cancels the dialog, which reaches onDismiss through the
 * cancel listener. Row 0 then calls onDownload and row 1 calls onCheck, while other rows only
 * close the dialog.
 */
package com.oa8000.android.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.oa8000.android.common.adapter.FileOperationDialogAdapter;
import com.oa8000.androidphone_8.R;

/**
 * 文件操作对话框
 */
public abstract class FileOperationDialogView implements
		AdapterView.OnItemClickListener, DialogInterface.OnCancelListener {
	/** 操作上下文 */
	private Context mContext;
	/** 弹出框 */
	private AlertDialog dialog;
	/** 文件名称 */
	private String fileName;

	public FileOperationDialogView(Context context) {
		mContext = context;
	}

	/**
	 * fileName is passed to the adapter in show; the one-argument constructor leaves it null.
	 */
	public FileOperationDialogView(Context context, String fileName) {
		mContext = context;
		this.fileName = fileName;
	}

	/** 显示列表窗口 */
	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.commonOperation);
		View view = View.inflate(mContext, R.layout.dialog_files, null);
		ListView lv = (ListView) view.findViewById(R.id.lv_dialog);
		FileOperationDialogAdapter fileOperationDialogAdapter = new FileOperationDialogAdapter(
				mContext, fileName);
		lv.setAdapter(fileOperationDialogAdapter);
		builder.setView(view);
		// Each call builds a new dialog and replaces the stored one, so onItemClick cancels the
		// most recently shown dialog.
		dialog = builder.create();
		lv.setOnItemClickListener(this);
		dialog.setOnCancelListener(this);
		dialog.show();
	}

	/** 子类实现窗口操作监听 */
	protected void onDismiss() {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Runs whenever the dialog is cancelled, including by the cancel in onItemClick, so
		// subclasses get one close hook for every way the dialog ends.
		onDismiss();
	}

	protected abstract void onDownload();

	protected abstract void onCheck();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击任意条目后关闭弹出框
		dialog.cancel();

		// Position 0 is download and position 1 is check; any other position has no action beyond
		// the cancel above.
		switch (position) {
		case 0:
			// 下载
			onDownload();
			break;
		case 1:
			onCheck();
			break;
		}
	}
}
