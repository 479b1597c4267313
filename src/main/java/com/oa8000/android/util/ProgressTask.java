/*
 * Runs background work behind a modal ProgressDialog that is built in the constructor, shown in
 * onPreExecute and dismissed in onPostExecute. Its Cancel button dismisses the dialog, cancels the
 * task with interruption and stops HTTP through DataAccessSoap. If a listener was set, it also
 * lets that listener delete a partly downloaded file. The Progress type parameter is not passed
 * on; the superclass progress type is fixed to Integer.
 */
package com.oa8000.android.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.WindowManager.LayoutParams;

import com.oa8000.android.service.DataAccessSoap;
import com.oa8000.androidphone_8.R;

/**
 * 带遮罩的异步任务
 * 
 */
public abstract class ProgressTask<Params, Progress, Result> extends
		AsyncTask<Params, Integer, Result> implements DialogInterface.OnDismissListener,
		DialogInterface.OnClickListener {
	/**
	 * 进度条
	 */
	protected ProgressDialog progressDialog;
	/**
	 * 消息
	 */
	protected String progressMessage;
	/**
	 * 标题
	 */
	protected int progressTitle;

	protected Context context;

	private DeleteDownloadFileListener deleteDownloadFileListener;

	/**
	 * @param context
	 * @param progressStyle
	 *            进度条样式
	 * @param progressMessage
	 *            仅进度条样式可用,提示信息.
	 * @param progressTitle
	 *            标题
	 */
	public ProgressTask(Context context, int progressStyle,
			String progressMessage, int progressTitle) {
		this.context = context;
		this.progressMessage = progressMessage;
		this.progressTitle = progressTitle;

		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(progressStyle);
		progressDialog.setMessage(progressMessage);

		// The window is set to 350dp wide and as tall as its parent.
		progressDialog.getWindow().setLayout(Util.dip2px(context, 350.0F), LayoutParams.MATCH_PARENT);

		// A title id of 0 or less means no title.
		if (progressTitle > 0) {
			progressDialog.setTitle(progressTitle);
		}

		progressDialog.setButton(context.getResources().getString(R.string.commonCancel),this);
		// OnDismiss监听
		progressDialog.setOnDismissListener(this);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		progressDialog.show();

	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);

		// A cancelled AsyncTask skips onPostExecute, so the Cancel path dismisses the dialog
		// itself in onClick.
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}

	protected void onDismiss() {

	};

	public void onDismiss(DialogInterface dialog) {
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * Handles the Cancel button: closes the dialog, then cancel(true) interrupts the worker
	 * thread, then the HTTP request is stopped and the listener, if any, removes the downloaded
	 * file.
	 */
	public void onClick(DialogInterface dialog, int which) {
		onDismiss(dialog);
		cancel(true);
		// 关闭线程中的http
		DataAccessSoap.stopHttp();
		// 删除取消下载的文件
		if (deleteDownloadFileListener != null) {
			deleteDownloadFileListener.deleteDownloadFile();
		}
	}

	/**
	 * 删除下载文件监听器
	 * 
	 * @param deleteDownloadFileListener
	 */
	public void setDeleteDownloadFileListener(
            ProgressTask.DeleteDownloadFileListener deleteDownloadFileListener) {
		// Optional; while it is unset, cancelling does no file cleanup.
		this.deleteDownloadFileListener = deleteDownloadFileListener;
	}

	/**
	 * 删除下载文件
	 */
	public interface DeleteDownloadFileListener {

		/**
		 * 删除下载文件
		 */
		public void deleteDownloadFile();

	}

}
