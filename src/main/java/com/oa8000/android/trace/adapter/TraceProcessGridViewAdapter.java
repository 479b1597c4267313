/*
 * Renders a grid of process participants as round avatars with names, and ends it with a single
 * "add" cell. A participant cell shows the photo decoded from its photo path when that file loads.
 * Otherwise it shows a coloured oval with the user name written on it. When the adapter is built
 * with waitTraceFlg true, names are coloured by where they fall relative to the position given to
 * setCurentPosition, so that setter should be called before the grid is drawn or refreshed.
 */
package com.oa8000.android.trace.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.util.BitmapUtil;
import com.oa8000.androidphone_8.R;

import java.util.List;

public class TraceProcessGridViewAdapter extends BaseAdapter {

	private List<SelectionPeopleModel> mData; 

	private Context mContext;
	//用于流程监控中，判断节点当前办理位置，并标记颜色
	private int curentPosition;
	//判断是否进行参理中，如果是则显示色彩
	private boolean waitTraceFlg;

	private int[] backgroundResources;

	public TraceProcessGridViewAdapter(Context context,
									   List<SelectionPeopleModel> data, boolean waitTraceFlg) {
		mData = data;
		mContext = context;
		this.waitTraceFlg = waitTraceFlg;

//	    灰，黄，粉，绿，紫，蓝
		backgroundResources = new int[]{
				R.drawable.trace_process_oval_grey,
				R.drawable.trace_process_oval_yellow,
				R.drawable.trace_process_oval_pink,
				R.drawable.trace_process_oval_green,
				R.drawable.trace_process_oval_purple,
				R.drawable.trace_process_oval_blue};

	}
	
	/**
	 * The position starts at 0 until set. With waitTraceFlg, rows before it turn green, the row at
	 * it turns red and later rows turn black; the change appears only after the grid redraws, for
	 * example after notifyDataSetChanged.
	 */
	public void setCurentPosition(int position) {
		curentPosition = position;
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {

		return mData.get(position);

	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		
		if (convertView == null) {

			vh = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.trace_process_item, null);
			vh.photo = (TextView) convertView.findViewById(R.id.txt_photo);
			vh.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			vh.line = convertView.findViewById(R.id.process_line);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		
		
		// The last element of mData is never drawn as a person. It always becomes the add oval,
		// with its name and connecting line hidden, so that element only holds the place of that
		// cell.
		if (position == mData.size() - 1) {
			vh.photo.setBackgroundResource(R.drawable.trace_process_oval_add);
			vh.photo.setText("");

			vh.line.setVisibility(View.GONE);
			vh.txtName.setVisibility(View.GONE);
		} else {

			Bitmap bitmap = BitmapFactory.decodeFile(mData.get(position).getPhotoUrl());
			if (bitmap != null) {
				Bitmap output = BitmapUtil.getRoundedCornerBitmap(bitmap);
				BitmapDrawable bd = new BitmapDrawable(output);
				vh.photo.setBackgroundDrawable(bd);
				vh.photo.setText("");
			}else{
				// Colours cycle through the six backgrounds by position modulo 6, e.g. position 7
				// gives index 1, the second (yellow) oval.
				vh.photo.setBackgroundResource(backgroundResources[position%6]);
				vh.photo.setText(mData.get(position).getUserName());
			}
			String name = mData.get(position).getUserName();
			// In a Chinese locale a name longer than two characters keeps only its last two
			// characters, e.g. a four-character name shows its final two; a null name goes
			// straight to setText.
			if(App.LANGUAGE_CURRENT.startsWith("zh")&&name!=null&&name.length()>2){
				name = name.substring(name.length()-2);
				vh.txtName.setText(name);
			}else{
				vh.txtName.setText(name);
			}

			// Visibility is set again here because a recycled view may come from the add cell,
			// which hid both views.
			vh.txtName.setVisibility(View.VISIBLE);
			vh.line.setVisibility(View.VISIBLE);
			if(waitTraceFlg){
				if(position<curentPosition){
					vh.txtName.setTextColor(mContext.getResources().getColor(R.color.calendar_finish_green));
				}else if(position==curentPosition){
					vh.txtName.setTextColor(mContext.getResources().getColor(R.color.unread_red));
				}else{
					vh.txtName.setTextColor(mContext.getResources().getColor(R.color.black_Title));
				}
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView photo; // 头像

		TextView txtName;
		
		private View line;
	}

}
