/*
 * Fills a list of trace records, each row showing a title, user name, date and rounded avatar.
 * Normally the avatar comes from the record's own photo path. After setRefreshList(true, json), it
 * is looked up instead in a JSON array of contacts, matched by id. Whenever no bitmap can be
 * obtained, the default user image is used, so every row shows some avatar.
 */
package com.oa8000.android.trace.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oa8000.android.trace.model.TraceModel;
import com.oa8000.android.util.BitmapUtil;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TraceRevertRecordAdapter extends BaseAdapter {
	
	private List<TraceModel> traceRelayList = new ArrayList<TraceModel>();
	private Context context;
	private boolean isRefreshFlg = false;
	private String contactInfo;
	
	
	public TraceRevertRecordAdapter(Context context,List<TraceModel> traceRelayList) {
		this.context = context;
		this.traceRelayList = traceRelayList;
	}

	/**
	 * Only the list reference is swapped; ListView shows the new rows after notifyDataSetChanged
	 * is called.
	 */
	public void setData(List<TraceModel> traceRelayList){
		this.traceRelayList = traceRelayList;
	}
	
	/**
	 * The string is read as a JSON array of objects with "id" and "imagePath" keys, and it is
	 * parsed again for every row drawn.
	 */
	public void setRefreshList(boolean refreshFlg,String sharedpreference){
		this.isRefreshFlg = refreshFlg;
		this.contactInfo = sharedpreference;
	}
	
	@Override
	public int getCount() {
		return traceRelayList.size();
	}

	@Override
	public Object getItem(int position) {
		return traceRelayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the adapter offers no distinct item ids.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.trace_revert_record_item, null);
			viewholder.contentTitle = (TextView)convertView.findViewById(R.id.content_title);
			viewholder.relatedPeople = (TextView)convertView.findViewById(R.id.related_person);
			viewholder.relatedTime = (TextView)convertView.findViewById(R.id.related_time);
			viewholder.headPortrait = (ImageView)convertView.findViewById(R.id.recorder_photo);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		TraceModel traceModel = traceRelayList.get(position);
		viewholder.contentTitle.setText(traceModel.getTitle());
		viewholder.relatedPeople.setText(traceModel.getAppUserName());
		viewholder.relatedTime.setText(traceModel.getAppDate());
		Bitmap bitmap = null;
		if(isRefreshFlg){
			// Null or empty contact data leaves bitmap null, so the default image is used below.
			if(contactInfo==null||"".equals(contactInfo)){
		
			}else{
				try {
					JSONArray jaPhone = new JSONArray(contactInfo);
					// Each entry whose id equals the record id has its image decoded. If several
					// entries match, the last one wins, and an unreadable path gives a null
					// bitmap.
					for(int index = 0;index< jaPhone.length();index++){
						
						JSONObject joTemp;
						
							joTemp = jaPhone.getJSONObject(index);
						
						String id = Util.getJasonValue(joTemp, "id", "");
						if(id.equals(traceModel.getId())){
							bitmap = BitmapFactory.decodeFile(Util.getJasonValue(joTemp, "imagePath", ""));
						}
					}
				} catch (JSONException e) {
					// Malformed JSON ends the scan; the row keeps any bitmap found before the
					// error, otherwise it gets the default.
					e.printStackTrace();
				}
			}
		}else{
			bitmap = BitmapFactory.decodeFile(traceModel.getAppUserPhotoUrl());
		}
		// Both lookup paths can yield null (no match, or an unreadable file), and this fallback
		// ensures getRoundedCornerBitmap always gets a real bitmap.
		if(bitmap == null){
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_user_image);
		}
		Bitmap output = BitmapUtil.getRoundedCornerBitmap(bitmap);
		viewholder.headPortrait.setImageBitmap(output);
		return convertView;
	}
				
	public class ViewHolder {

		public TextView contentTitle ;
	    public TextView relatedPeople ;
	    public TextView relatedTime; 
	    public ImageView headPortrait ;
		 
	}
}
