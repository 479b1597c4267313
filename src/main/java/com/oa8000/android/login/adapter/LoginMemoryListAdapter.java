/*
 * Backs a list of remembered login strings, with one row per entry showing the text and a delete
 * area. getView reuses row views by keeping a Holder in each view's tag, and binds a fresh click
 * listener on every call. A click on a row's delete area passes the adapter's listFlg and that
 * row's string to the registered LoginDeleteInterface.
 */
package com.oa8000.android.login.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa8000.androidphone_8.R;

import java.util.List;

public class LoginMemoryListAdapter extends BaseAdapter{
	
	/**
	 * Caches a row's child views so findViewById runs only when a row is first inflated.
	 */
	public class Holder {        
		/**内容*/
		public TextView contentTextView;
		/**删除按钮*/
		public LinearLayout deleteLayout;
	}
	
	//数据list
	private List<String> loginMemoryList;
	
	private Context context;
	
	/**
	 * Optional, so delete clicks do nothing while it is unset.
	 */
	private LoginDeleteInterface loginDeleteInterface;
	
	//登录区分
	private String listFlg;

	/**
	 * listFlg is handed back unchanged on each delete, which lets one callback tell which list the
	 * string came from.
	 */
	public LoginMemoryListAdapter(List<String> loginMemoryList, Context context, String listFlg) {
		super();
		this.loginMemoryList = loginMemoryList;
		this.context = context;
		this.listFlg = listFlg;

	}

	@Override
	public int getCount() {
		return loginMemoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return loginMemoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids follow list order rather than staying with an entry.
		return position;
	}

	/**
	 * Swaps only the list reference without notifying observers, so getCount and getView read the
	 * new list at the next redraw.
	 */
	public void setDataList(List<String> loginMemoryList) {
		this.loginMemoryList = loginMemoryList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// 取得集合中当前位置的数据
		final String content = loginMemoryList.get(position);
		// 定义一个布局集合
		final Holder holder;
		

		// A null convertView means no recycled row exists, so a new row is inflated and tagged
		// with its Holder.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context,R.layout.login_memory_list_iten, null);

			holder.contentTextView = (TextView) convertView.findViewById(R.id.content_text);
			holder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.delete_layout);
			// 为convertView设置标签
			convertView.setTag(holder);
		} else {
			// 取出convertView的标签
			holder = (Holder) convertView.getTag();
		}
		

		holder.contentTextView.setText(content);
		
		// The listener is replaced on each bind, so a recycled row deletes the string it now
		// shows.
		holder.deleteLayout.setOnClickListener(new LoginDeleteDataOnClickListener(content));

		// 将视图返回
		return convertView;
	}
	
	/**
	 * 登录数据删除监听
	 *
	 */
	private class LoginDeleteDataOnClickListener implements View.OnClickListener{
		
		/**内容*/
		private String content;
		
		public LoginDeleteDataOnClickListener(String content) {
			this.content = content;
		}

		@Override
		public void onClick(View v) {
			if (loginDeleteInterface != null) {
				loginDeleteInterface.loginDelete(listFlg,content);
			}
		}
		
	}
	
	public void setLoginDeleteInterface(
			LoginDeleteInterface loginDeleteInterface) {
		this.loginDeleteInterface = loginDeleteInterface;
	}


	/***
	 * 数据删除监听
	 * 
	 * 
	 */
	public interface LoginDeleteInterface {
		/**
		 * 
		 * 数据删除
		 * 
		 * @param listFlag listFlag
		 * @param delContent delContent			
		 */
		void loginDelete( String listFlag,String delContent);
	}
}
