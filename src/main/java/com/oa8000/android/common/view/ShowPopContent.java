/*
 * Shows a title and a body text in a wrap-content popup inflated from show_pop_content, and can
 * hide a mask view passed in by the activity. The constructor inflates the layout and wires the
 * back layout click; callers set text with setPopContent and show the window themselves.
 */
package com.oa8000.android.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oa8000.androidphone_8.R;

/**
 * 显示标题和内容的PopupWindow <br>
 * <b>使用说明：</b><br>
 * 	如果activity存在蒙版，可以通过传入bg控制蒙版的隐藏<br>
 */
public class ShowPopContent extends PopupWindow{
	
	private Context mContext;
	private LinearLayout back_layout;
	
	private View mMenuView;
	public TextView pop_title, pop_content;
	
	public TextView bg = null;
	
	// 构造方法
	public ShowPopContent(final Activity context,TextView bg) {
		super(context);
		mContext = context;
		this.bg = bg;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent; the popup's width and height come from the WRAP_CONTENT
		// settings below.
		mMenuView = inflater.inflate(R.layout.show_pop_content, null);
		
		back_layout = (LinearLayout) mMenuView.findViewById(R.id.back_layout);
		pop_title = (TextView) mMenuView.findViewById(R.id.show_popu_title);
		pop_content = (TextView) mMenuView.findViewById(R.id.show_pop_text);
		back_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 // Only this click calls bgHide, so a dismiss by outside touch or the back key
				 // leaves the mask visible.
				 dismiss();
				 bgHide();
			}
		});
		
		//设置弹出窗口的View
		this.setOutsideTouchable(true);
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		//点返回键有效果
		ColorDrawable dw = new ColorDrawable(00000000);
		this.setBackgroundDrawable(dw);
	}
	
	/**
	 * popupWindow隐藏时候隐藏蒙版
	 */
	public void bgHide(){
		// bg is null when the activity has no mask; there is nothing to hide then.
		if (bg != null) {
			bg.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置pop中的内容
	 * @param title 标题
	 * @param content 内容
	 */
	public void setPopContent(String title,String content){
		// Either argument goes straight to setText; the window is not shown here.
		pop_title.setText(title);
		pop_content.setText(content);
	}
	
	
}
