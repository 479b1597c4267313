/*
 * Shows a confirmation dialog from a custom layout and routes its button clicks to subclass hooks.
 * Every show overload resolves resource ids to strings and fills in commonSure and commonCancel as
 * default labels, then calls show(String, String, int, int). Subclasses must implement onOk and
 * may override onCancel and onDismiss. Each show call replaces the stored dialog, so onClick
 * always acts on the most recently built one.
 */
package com.oa8000.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.oa8000.androidphone_8.R;

public abstract class PromptOkCancel implements View.OnClickListener {

	private AlertDialog dialog;
	private Context mContext;

	/**
	 * @param context
	 */
	public PromptOkCancel(Context context) {
		mContext = context;
	}

	class CancelDialogOnclickListener implements DialogInterface.OnCancelListener {

		public void onCancel(DialogInterface dialog) {
			onDismiss();
		}

	}

	/**
	 * 参数为资源文件
	 * @param titleId
	 * @param msgId
	 * @param okId button文字
	 * @param cancelId button文字
	 */
	public void show(int titleId, int msgId, int okId, int cancelId) {
		show(mContext.getString(titleId), mContext.getString(msgId), okId,	cancelId);
	}

	/**
	 * 参数为资源文件
	 * @param titleId
	 * @param msgId
	 */
	public void show(int titleId, int msgId) {
		show(mContext.getString(titleId), mContext.getString(msgId),
				R.string.commonSure, R.string.commonCancel);
	}
	
	/**
	 * 参数为资源文件
	 * @param title
	 * @param msgId
	 */
	public void show(String title, int msgId) {
		show(title, mContext.getString(msgId), R.string.commonSure, R.string.commonCancel);
	}

	/**
	 * 参数为自定义string
	 * @param title
	 * @param message
	 */
	public void show(String title, String message) {
		show(title, message, R.string.commonSure, R.string.commonCancel);
	}
	
	/**
	 * 参数为资源文件
	 * @param title
	 * @param message
	 */
	public void show(int title, String message) {
		show(mContext.getString(title), message, R.string.commonSure, R.string.commonCancel);
	}

	/**
	 * 参数为自定义string
	 * @param title
	 * @param message
	 * @param okId
	 * @param cancelId
	 */
	public void show(String title, String message, int okId, int cancelId) {
		// okId and cancelId are string resource ids for the button labels. Because the dialog is
		// not cancelable, the back key and outside taps do not close it; only its buttons do. An
		// exception from show is printed and swallowed.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title);

		View view = View.inflate(mContext, R.layout.prompt_ok_cancel, null);
		TextView btnOK = (TextView) view.findViewById(R.id.btn_dialog_ok);
		TextView btnCancel = (TextView) view.findViewById(R.id.btn_dialog_cancel);
		TextView tv = (TextView) view.findViewById(R.id.txt_dialog_message);

		builder.setView(view);
		builder.setCancelable(false);

		tv.setText(message);
		btnOK.setText(okId);
		btnCancel.setText(cancelId);

		this.dialog = builder.create();

		this.dialog.setOnCancelListener(new CancelDialogOnclickListener());
		btnOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		if (!this.dialog.isShowing()) {
			try {
				this.dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * One-button variant that uses the prompt_ok layout; its single button leads to onOk.
	 */
	public void showOkButton(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title);

		View view = View.inflate(mContext, R.layout.prompt_ok, null);
		TextView btnOK = (TextView) view.findViewById(R.id.dialog_ok);
		TextView tv = (TextView) view.findViewById(R.id.txt_dialog_msg);

		builder.setView(view);
		builder.setCancelable(false);

		tv.setText(msg);
		this.dialog = builder.create();
		this.dialog.setOnCancelListener(new CancelDialogOnclickListener());

		btnOK.setOnClickListener(this);
		if (!this.dialog.isShowing()) {

			this.dialog.show();
		}
	}

	/**
	 * 对话框被取消时回调。
	 */
	protected void onDismiss() {

	}

	/**
	 * Each button first cancels the dialog, which fires CancelDialogOnclickListener and so the
	 * onDismiss hook, then calls onOk or onCancel. dialog_ok from the one-button layout acts like
	 * btn_dialog_ok, and other ids are ignored.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_dialog_ok:
			this.dialog.cancel();
			onOk();
			break;
		case R.id.btn_dialog_cancel:
			this.dialog.cancel();
			onCancel();
			break;
		case R.id.dialog_ok:
			this.dialog.cancel();
			onOk();
			break;
		default:
			;
		}
	}

	protected void onCancel() {

	}

	protected abstract void onOk();

}
