package com.oa8000.android.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 带转圈遮罩的异步任务
 */
public abstract class SpinnerProgressTask<Params, Result> extends ProgressTask<Params, Integer, Result> {

    /**
     * @param context
     * @param message 提示信息
     * @param title   标题
     */
    public SpinnerProgressTask(Context context, int message, int title) {
        super(context, ProgressDialog.STYLE_SPINNER, context.getString(message), title);
    }
}
