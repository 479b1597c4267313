/*
 * Binds meeting room models to list rows showing the room name, an allowed-scope label, and the
 * room creator's name, department and rounded avatar, with a selection list for long-press
 * multi-select. The owning screen sets data, mode flags and downloaded contact JSON through
 * setters, then redraws. getView reads those fields on each bind and writes each model's check
 * flag from selection membership. Creator details come from the model until setRefreshList
 * supplies contact JSON; after that they come from the entry whose id matches the room creator id.
 * Tapping an avatar opens that creator's contact.
 */
package com.oa8000.android.meeting.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa8000.android.meeting.model.MeetingRoomModel;
import com.oa8000.android.util.BitmapUtil;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议室List适配器<br/>
 * 子项目：会议室管理
 */
public class MeetingRoomListAdapter extends BaseAdapter {
	/** 会议室List */
	private List<MeetingRoomModel> meetingRoomList = new ArrayList<MeetingRoomModel>();
	/** 上下文 */
	private Context context;
	/** 长按标志 */
	protected boolean isLongFlg = false;
	/** 显示隐藏标志 */
	protected boolean showFlg;
	/** 全选中标志 */
	protected boolean allSelectedFlg;
	/** 标记通讯录是否全文下载完 */
	private boolean isRefreshFlg = false;
	/** 选中数据项 */
	private List<MeetingRoomModel> selectedModel = new ArrayList<MeetingRoomModel>();
	/** 接触信息 */
	private String contactInfo;
	/**
	 * Activity handed to Util.jumpContact on avatar taps.
	 */
	private Activity activity;

	/**
	 * 会议室有参构造器
	 * 
	 * @param context
	 *            上下文
	 */
	public MeetingRoomListAdapter(Context context, Activity activity) {
		// The context is used to inflate rows, convert dp to pixels and load the default avatar.
		this.context = context;
		this.activity = activity;
	}

	/**
	 * 设置会议室数据<br/>
	 * 设置List数据
	 * 
	 * @param meetingRoomList
	 *            会议室List
	 */
	public void setData(List<MeetingRoomModel> meetingRoomList) {
		// Stored by reference without notifying; selections are kept separately and survive a new
		// list.
		this.meetingRoomList = meetingRoomList;
	}

	/**
	 * 全选<br/>
	 * 控制全选
	 */
	public void selectAll() {
		// Replaces the selection with every current item.
		selectedModel.clear();
		selectedModel.addAll(meetingRoomList);
	}

	/**
	 * 取消长按状态<br/>
	 * 清空选中
	 */
	public void selectCancel() {
		// Clears the selection only; rows show as unchecked after the next redraw.
		selectedModel.clear();
	}

	/**
	 * 返回所有选中项<br/>
	 * 获取选中List
	 * 
	 * @return List<MeetingRoomModel> 选中的会议室
	 */
	public List<MeetingRoomModel> getSelectModels() {
		// Returns the live list, so changes made by the caller affect which rows are drawn as
		// checked.
		return selectedModel;
	}

	/**
	 * 是否刷新列表<br/>
	 * 当通讯录下载完成刷新列表
	 * 
	 * @param isRefreshFlg
	 *            是否刷新列表标志
	 * @param contactInfo
	 *            联系人信息
	 */
	public void setRefreshList(boolean isRefreshFlg, String contactInfo) {
		// Enables the contact-JSON branch of getView; a null or empty string then leaves the
		// department hidden and the name blank.
		this.isRefreshFlg = isRefreshFlg;
		this.contactInfo = contactInfo;
	}

	/**
	 * 设置显示隐藏<br/>
	 * 显示长按状态
	 * 
	 * @param showFlg
	 *            显示隐藏标志
	 * @param allSelectedFlg
	 *            全选中标志
	 * @param isLongFlg
	 *            长按标志
	 */
	public void controlShowFlg(boolean showFlg, boolean allSelectedFlg, boolean isLongFlg) {
		// Only stored here; getView applies showFlg only while isLongFlg is true.
		this.showFlg = showFlg;
		this.allSelectedFlg = allSelectedFlg;
		this.isLongFlg = isLongFlg;
	}

	@Override
	public int getCount() {
		return meetingRoomList.size();
	}

	@Override
	public Object getItem(int position) {
		// Throws IndexOutOfBoundsException when the position is outside the list.
		return meetingRoomList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// First use inflates the row and caches its child views in a ViewHolder tag. Recycled rows
		// reuse it, so each bind must reset every view it touches.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = View.inflate(context, R.layout.meeting_room_list_item, null);
			viewholder.headPortrait = (ImageView) convertView.findViewById(R.id.recorder_photo);
			viewholder.contentTitle = (TextView) convertView.findViewById(R.id.content_title);
			viewholder.relatedDept = (TextView) convertView.findViewById(R.id.related_dept);
			viewholder.relatedPeople = (TextView) convertView.findViewById(R.id.related_person);
			viewholder.relatedTime = (TextView) convertView.findViewById(R.id.related_time);
			viewholder.selectedState = (TextView) convertView.findViewById(R.id.selected_state);
			viewholder.sendState = (ImageView) convertView.findViewById(R.id.send_state);
			viewholder.rightRelativeLayout = (LinearLayout) convertView.findViewById(R.id.right_sign_layout);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		MeetingRoomModel meetingRoomModel = meetingRoomList.get(position);
		// A new listener on each bind makes the recycled row open this room's creator.
		viewholder.headPortrait.setOnClickListener(new SelectedNameOnClickListener(meetingRoomModel));
		viewholder.headPortrait.setClickable(true);
		// With showFlg set, the right-side layout shows and slides to x = 5 dp while the avatar
		// ignores taps; otherwise it slides to 30 dp and hides. With isLongFlg false, neither
		// branch runs.
		if (isLongFlg) {
			if (showFlg) {
				viewholder.headPortrait.setClickable(false);
				viewholder.rightRelativeLayout.setVisibility(View.VISIBLE);
				viewholder.rightRelativeLayout.animate().x(Util.dip2px(context, 5));
			} else {
				viewholder.rightRelativeLayout.animate().x(Util.dip2px(context, 30));
				viewholder.rightRelativeLayout.setVisibility(View.GONE);
			}
		}

		// Membership follows the list's equals check, and the result is written back as the
		// model's check flag.
		if (selectedModel.contains(meetingRoomModel)) {
			viewholder.selectedState.setBackgroundResource(R.drawable.yes);
			meetingRoomModel.setCheckFlg(true);
		} else {
			viewholder.selectedState.setBackgroundResource(R.drawable.radio_no_select);
			meetingRoomModel.setCheckFlg(false);
		}
		viewholder.contentTitle.setText(meetingRoomModel.getMeetingRoomName());
		// 可用范围 1表示全体会议室 2表示公司会议室 3表示部门会议室 4表示指定人会议室
		int allowedScope = meetingRoomModel.getAllowedScope();

		// Scope 0 clears the label; values above 4 match no branch and leave the text the recycled
		// row had.
		if (allowedScope == 0) {
			viewholder.relatedTime.setText("");
		} else if (allowedScope == 1) {
			viewholder.relatedTime.setText(R.string.meetingAll);
		} else if (allowedScope == 2) {
			viewholder.relatedTime.setText(R.string.meetingComponay);
		} else if (allowedScope == 3) {
			viewholder.relatedTime.setText(R.string.meetingDept);
		} else if (allowedScope == 4) {
			viewholder.relatedTime.setText(R.string.meetingSelectedUser);
		}
		// Stays null unless a creator photo decodes; null selects the default image below.
		Bitmap bitmap = null;
		// Once the contact list is downloaded, the creator's department, name and avatar come from
		// that JSON, matched on roomCreaterId. The JSON is parsed again for every bound row.
		// Without a match the department is hidden, the name is cleared, and the avatar falls back
		// to the default.
		if (isRefreshFlg) {
			viewholder.relatedDept.setVisibility(View.GONE);
			viewholder.relatedPeople.setText("");
			if (contactInfo == null || "".equals(contactInfo)) {

			} else {

				JSONArray jaPhone;
				try {
					jaPhone = new JSONArray(contactInfo);
					// No early exit: if several entries match, the values of the last match stay.
					// A JSONException stops parsing and keeps the cleared state.
					for (int index = 0; index < jaPhone.length(); index++) {
						JSONObject joTemp = jaPhone.getJSONObject(index);
						String id = Util.getJasonValue(joTemp, "id", "");
						if (id.equals(meetingRoomModel.getRoomCreaterId())) {

							if (Util.getJasonValue(joTemp, "dept", "") == null
									|| Util.getJasonValue(joTemp, "dept", "").equals("null")
									|| Util.getJasonValue(joTemp, "dept", "").equals("")) {
								viewholder.relatedDept.setVisibility(View.GONE);
							} else {
								viewholder.relatedDept.setVisibility(View.VISIBLE);
								viewholder.relatedDept.setText("[" + Util.getJasonValue(joTemp, "dept", "") + "]");
							}

							viewholder.relatedPeople.setText(Util.getJasonValue(joTemp, "name", ""));
							// decodeFile gives null for an empty or unreadable path, which leads
							// to the default avatar.
							bitmap = BitmapFactory.decodeFile(Util.getJasonValue(joTemp, "imagePath", ""));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		} else {
			// Without contact JSON, the model's creator fields are used; a null, "null" or empty
			// department hides the label.
			if (meetingRoomModel.getRoomCreaterDept() == null || meetingRoomModel.getRoomCreaterDept().equals("null")
					|| meetingRoomModel.getRoomCreaterDept().equals("")) {
				viewholder.relatedDept.setVisibility(View.GONE);
			} else {
				viewholder.relatedDept.setVisibility(View.VISIBLE);
				viewholder.relatedDept.setText("[" + meetingRoomModel.getRoomCreaterDept() + "]");
			}
			viewholder.relatedPeople.setText(meetingRoomModel.getRoomCreaterName());
			bitmap = BitmapFactory.decodeFile(meetingRoomModel.getRoomCreaterPhotoUrl());
		}
		if (bitmap == null) {
			// The bundled default image gives every row an avatar.
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_user_image);
		}
		// BitmapUtil rounds the corners before the avatar is shown.
		Bitmap output = BitmapUtil.getRoundedCornerBitmap(bitmap);
		viewholder.headPortrait.setImageBitmap(output);
		return convertView;
	}

	/**
	 * 查看联系人信息点击事件<br/>
	 * 点击后查看联系人的信息
	 * 
	 */
	private class SelectedNameOnClickListener implements View.OnClickListener {

		private MeetingRoomModel meetingRoomModel;

		public SelectedNameOnClickListener(MeetingRoomModel meetingRoomModel) {
			this.meetingRoomModel = meetingRoomModel;
		}

		@Override
		public void onClick(View v) {
			// Opens the contact for the creator id captured at bind time.
			Util.jumpContact(activity, meetingRoomModel.getRoomCreaterId());
		}

	}

	/**
	 * Cached child views of one room row, stored as the row view's tag.
	 */
	public class ViewHolder {
		/** 主题 */
		public TextView contentTitle;
		/**头像*/
		public ImageView headPortrait;
		/** 相关部门 */
		public TextView relatedDept;
		/** 相关人员 */
		public TextView relatedPeople;
		/**时间*/
		public TextView relatedTime;
		/** 选中状态 */
		public TextView selectedState;
		/** 发送状态 */
		public ImageView sendState;
		/** 关注 */
		public ImageView concernState;
		/** 附件 */
		public ImageView attachState;
		/** 右侧标识layout */
		private LinearLayout rightRelativeLayout;
	}
}
