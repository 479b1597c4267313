/*
 * Reads a string attribute from a theme style chosen by App.SERVER_FLG: FunctionServer7 when it
 * equals SERVER_7, otherwise FunctionServer6. Each call forces that style onto the context's
 * theme, and the TypedArray is recycled once the value is read.
 */
package com.oa8000.android.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

import com.oa8000.android.App;
import com.oa8000.androidphone_8.R;

public class FunctionIdUtil {
	/**
	 * 加载样式文件，获取FunctionId
	 */
	public static String getFuctionId(int stringAttr, Context context) {
		TypedValue typedValue = new TypedValue();
		if (App.SERVER_FLG != null && App.SERVER_FLG.equals(App.SERVER_7)) {
			context.getTheme().applyStyle(R.style.FunctionServer7, true);
		} else {
			context.getTheme().applyStyle(R.style.FunctionServer6, true);
		}
		int[] attribute = new int[] { stringAttr };
		TypedArray array = context.obtainStyledAttributes(typedValue.resourceId, attribute);
		String functionId = array.getString(0);
		array.recycle();
		return functionId;
	}

}
