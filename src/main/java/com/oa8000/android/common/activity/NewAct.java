/*
 * Base activity that lazily supplies one FileManager per instance and asks the user to confirm
 * before going back. goBack only shows an OK/Cancel prompt. The OK path alone reaches the callback
 * stored by setClickGoBackInterface, so that callback must be set before the user confirms.
 */
package com.oa8000.android.common.activity;

import android.app.Activity;
import android.content.Context;

import com.oa8000.android.common.manager.FileManager;
import com.oa8000.android.slide.util.SwipeBackActivity;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.androidphone_8.R;

public class NewAct extends SwipeBackActivity {
	/**
	 * 文件管理器
	 */
	protected FileManager fileManager;
	/**
	 * 点击返回回调接口
	 */
	protected ClickGoBackInterface goBackInterface;

	/**
	 * @Title: getFileManager 
	 * @Description: 获取文件管理器 
	 * @return FileManager  
	 */
	public synchronized FileManager getFileManager() {
		// The method is synchronized around this null check, so concurrent callers share one
		// instance instead of each creating their own.
		if (fileManager == null) {
			fileManager = new FileManager();
		}
		return fileManager;
	}

	/**
	 * @Title: goBack 
	 * @Description: 返回 
	 * @param activity
	 * @return void  
	 */
	public void goBack(Activity activity) {
		String commonPromptSelectionAlert = activity.getResources().getString(R.string.commonBackOperate);
		PromptOkCancel promptOkCancel;
		promptOkCancel = new CustomPromptReturnOkCancel(activity);
		promptOkCancel.show(R.string.commonAlert, commonPromptSelectionAlert);
	}

	/**
	 * @setClickGoBackInterface
	 * @Description 设置点击返回事件
	 * @param goBackInterface
	 * @return void
	 */
	public void setClickGoBackInterface(ClickGoBackInterface goBackInterface) {
		this.goBackInterface = goBackInterface;

	}

	/**
	 * 点击返回回调接口
	 */
	public interface ClickGoBackInterface {
		public void goBack();
	}

	/**
	 * 系统框-返回-选择-是-否
	 */
	class CustomPromptReturnOkCancel extends PromptOkCancel {

		public CustomPromptReturnOkCancel(Context context) {
			super(context);
		}

		@Override
		protected void onOk() {
			// With no callback registered, confirming the prompt does nothing and the activity
			// stays where it is.
			if (goBackInterface != null) {
				goBackInterface.goBack();
			}
		}

	}

}
