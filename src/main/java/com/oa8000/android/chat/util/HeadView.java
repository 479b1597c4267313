/*
 * Turns a row of footer layouts into a single-selection tab bar. Each layout gets a listener
 * holding its index and its matching icon. A click resets the previously selected icon to its
 * plain drawable and gives the clicked one its highlighted drawable. A HeadOnclickListener, if
 * set, is called before the reset and again after it.
 */
package com.oa8000.android.chat.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oa8000.androidphone_8.R;

import java.util.List;

/**
 * 讨论组界面底部图标
 * 
 * 
 */
public class HeadView extends View {
	private List<LinearLayout> listItem;
	private List<ImageView> footerImageList;
	/**
	 * Starts at 99, which matches no icon position, so no tab counts as selected until a click
	 * reaches the highlight step.
	 */
	private int selectedPos = 99;
	private ImageView selectView;
	private Context context;
	/** 自定义的onClick事件 **/
	private HeadOnclickListener myOnclickListener;

	public HeadView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 初始化界面图标
	 * 
	 * @param context
	 * @param listItem
	 * @param footerImageList
	 */
	public HeadView(Context context, List<LinearLayout> listItem,
			List<ImageView> footerImageList) {
		this(context);
		this.listItem = listItem;
		this.footerImageList = footerImageList;
		// Listeners are attached at once, so both lists must already be set and footerImageList
		// needs an icon for every index of listItem.
		result();
	}

	/**
	 * 初始化点击事件
	 */
	public void result() {

		for (int i = 0; i < this.listItem.size(); i++) {
			MyListener listener = new MyListener();
			listener.position = i;
			listener.txtView = listItem.get(i);
			listener.imageView = footerImageList.get(i);

			listItem.get(i).setOnClickListener(listener);
		}

	}

	/**
	 * 判定点击事件
	 * 
	 * @param i
	 * @param clickTV
	 * @param img
	 */
	public void initClickTextView(int i, LinearLayout clickTV, ImageView img) {
		// Simulates a click on tab i using the given layout and icon; an index outside 0..size-1
		// does nothing.
		for (int s = 0; s < this.listItem.size(); s++) {
			if (i == s) {
				MyListener listener = new MyListener();
				listener.txtView = clickTV;
				listener.position = i;
				listener.imageView = img;
				listener.onClick(clickTV);
			}
		}
	}

	/**
	 * 接口 里面有两个方法
	 * 
	 */
	public interface HeadOnclickListener {
		public void BeforeOnclick(View v, int position);

		public void AfterOnclick(View v, int position);
	}

	/**
	 * 这个方法用来设置监听器
	 * 
	 * @param listener
	 */
	public void setHeadOnclickListener(HeadOnclickListener listener) {
		this.myOnclickListener = listener;
	}

	/**
	 * 自己定义点击事件
	 * 
	 * 
	 */
	public class MyListener implements OnClickListener {

		int position;
		LinearLayout txtView;
		public ImageView imageView;

		@Override
		public void onClick(View v) {

			if (myOnclickListener != null) {
				myOnclickListener.BeforeOnclick(v, position);
			}

			// 下面是默认的操作， 将选中的菜单项，进行切换
			if (selectView != null) {

				if (selectedPos == 0) {
					selectView.setImageResource(R.drawable.chat_msg);
				} else if (selectedPos == 1) {
					selectView.setImageResource(R.drawable.contact);
				} else if (selectedPos == 2) {
					selectView.setImageResource(R.drawable.chat_setting);
				}
			}

			// 在用户自定义的操作之后为当前点击的选项换上选中图标
			if (myOnclickListener != null) {
				myOnclickListener.AfterOnclick(v, position);
				// 菜单项点击后切换
				selectView = imageView;

				selectedPos = position;
				if (selectedPos == 0) {

					imageView.setImageResource(R.drawable.chat_msged);
				} else if (selectedPos == 1) {
					imageView.setImageResource(R.drawable.chat_contacted);
				} else if (selectedPos == 2) {
					imageView.setImageResource(R.drawable.chat_settinged);
				}

			}

		}

	}

}
