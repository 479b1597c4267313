/*
 * Shows group members as rows of name and rounded avatar, with each row's views cached in a
 * ViewHolder kept in the view tag. The avatar source depends on state set by setRefreshList. With
 * the flag on, contactInfo is parsed as a JSON array, the member's id is matched against each
 * object's id, and the matching imagePath is decoded. With the flag off, the member's own image
 * path is decoded. If no bitmap results, the default user image is used, and the bitmap is then
 * rounded by BitmapUtil.
 */
package com.oa8000.android.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa8000.android.contact.model.ContactModel;
import com.oa8000.android.util.BitmapUtil;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *群组Adapter
 *
 */
public class ChatGroupListAdapter extends BaseAdapter {
	private Context mContext;
	private List<ContactModel> dataList ;
	private boolean isRefreshFlg = false;
	private String contactInfo;
	
	public ChatGroupListAdapter(Context mContext,List<ContactModel> dataList){
		this.mContext = mContext;
		this.dataList = dataList;
	}
	/**
	 * The flag and JSON string apply to every row bound after this call.
	 */
	public void setRefreshList(boolean isRefreshFlg,String contactInfo){
		this.isRefreshFlg = isRefreshFlg;
		this.contactInfo = contactInfo;
	}
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactModel contactModel = dataList.get(position);
		ViewHolder holder;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_group_user_item,null);
			holder = new ViewHolder();
			holder.userImage = (ImageView)convertView.findViewById(R.id.chat_item_image);
			holder.userName = (TextView)convertView.findViewById(R.id.chat_item_name);
			holder.imageLayout = (LinearLayout)convertView.findViewById(R.id.chat_image_layout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.userImage.setImageResource(R.drawable.chat_group_headimg);
		holder.userName.setText(contactModel.getName());
		Bitmap bitmap = null;
		// With the flag on, a member missing from contactInfo gets the default avatar even if its
		// own image path is set.
		if(isRefreshFlg){
			if(contactInfo !=null&&!"".equals(contactInfo)){
				try {
					JSONArray jaPhone = new JSONArray(contactInfo);
					// The loop does not stop at a match, so if an id appears more than once, the
					// last matching entry's image wins.
					for(int index=0;index<jaPhone.length();index++){
						JSONObject joTemp = jaPhone.getJSONObject(index);
						String id = Util.getJasonValue(joTemp, "id", "");
						if(id.equals(contactModel.getId())){
							String strTempImagePath = Util.getJasonValue(joTemp, "imagePath", "");
							bitmap = BitmapFactory.decodeFile(strTempImagePath);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else{
			bitmap = BitmapFactory.decodeFile(contactModel.getImagePath());
		}
		
		if(bitmap==null){
			//默认头像
			bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_user_image);
		}
		Bitmap mBitmap = BitmapUtil.getRoundedCornerBitmap(bitmap);
		holder.userImage.setImageBitmap(mBitmap);
		holder.imageLayout.setOnClickListener(new ChatGroupImagOnClickListener());
		return convertView;
	}
	
	public class ViewHolder{
		/**群组用户头像*/
		public ImageView userImage;
		/**群组用户名称*/
		public TextView userName;
		/**头像布局*/
		public LinearLayout imageLayout;
		
	}
	
	private class ChatGroupImagOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
		}
		
	}
}
