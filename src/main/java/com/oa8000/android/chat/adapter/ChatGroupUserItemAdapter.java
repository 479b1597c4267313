/*
 * Shows chat groups as rows of group name and avatar, using the same lookup as the member list.
 * With the refresh flag set by setRefreshList, the group id is matched against the id fields of
 * the contactInfo JSON array and that entry's imagePath is decoded; otherwise the group's own
 * image path is used. A missing bitmap falls back to the group head image, shown unrounded.
 * setData only swaps the list reference, which is read on the next getCount or getView call.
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
import android.widget.TextView;

import com.oa8000.android.chat.model.ChatNewItemModel;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *群组Item Adapter
 *
 */
public class ChatGroupUserItemAdapter extends BaseAdapter {
	private Context mContext;
	private List<ChatNewItemModel> listGroupData ;
	private boolean isRefreshFlg = false;
	private String contactInfo;
	
	public ChatGroupUserItemAdapter(Context mContext,List<ChatNewItemModel> listGroupData){
		this.mContext = mContext;
		this.listGroupData = listGroupData;
	}
	public void setData(List<ChatNewItemModel> listGroupData){
		this.listGroupData = listGroupData;
	}
	@Override
	public int getCount() {
		return listGroupData.size();
	}

	@Override
	public Object getItem(int position) {
		return listGroupData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public void setRefreshList(boolean isRefreshFlg,String contactInfo){
		this.isRefreshFlg = isRefreshFlg;
		this.contactInfo = contactInfo;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatNewItemModel chatNewItemModel = listGroupData.get(position);
		ViewHolder holder;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_group_user_item,null);
			holder = new ViewHolder();
			holder.userImage = (ImageView)convertView.findViewById(R.id.chat_item_image);
			holder.userName = (TextView)convertView.findViewById(R.id.chat_item_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// The placeholder is set before decoding, so a recycled row shows the default group image
		// rather than the previous group's avatar if no bitmap is applied below.
		holder.userImage.setImageResource(R.drawable.chat_group_defalut);
		holder.userName.setText(chatNewItemModel.getGroupName());
		Bitmap bitmap = null;
		if(isRefreshFlg){
			if(contactInfo !=null&&!"".equals(contactInfo)){
				try {
					JSONArray jaPhone = new JSONArray(contactInfo);
					for(int index=0;index<jaPhone.length();index++){
						JSONObject joTemp = jaPhone.getJSONObject(index);
						String id = Util.getJasonValue(joTemp, "id", "");
						// Matching continues past the first hit, so the last entry with this group
						// id decides the image.
						if(id.equals(chatNewItemModel.getGroupId())){
							String strTempImagePath = Util.getJasonValue(joTemp, "imagePath", "");
							bitmap = BitmapFactory.decodeFile(strTempImagePath);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else{
			bitmap = BitmapFactory.decodeFile(chatNewItemModel.getImagePath());
		}
		
		if(bitmap==null){
			//群组头像
			bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.chat_group_headimg);
		}
		// decodeResource can itself return null, in which case the placeholder set above stays.
		if(bitmap!=null){
			holder.userImage.setImageBitmap(bitmap);
		}
		return convertView;
	}
	
	public class ViewHolder{
		/**群组用户头像*/
		public ImageView userImage;
		/**群组用户名称*/
		public TextView userName;
	}
	
}
