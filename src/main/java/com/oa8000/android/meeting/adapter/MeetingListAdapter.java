/*
 * Binds meeting models to list rows showing topic, host, start time, state icons and a rounded
 * host avatar, and keeps a selection list for a long-press multi-select mode. The owning screen
 * pushes data and mode through setData, controlShowFlg and setRefreshList, then redraws, and
 * getView reads those fields on each bind. getView also writes each model's check flag from
 * selection membership. realizeChildDetail later reads that flag to send a code to the
 * MeetingShowList handler, so a row must have been bound before its flag means anything. Host
 * department and avatar come from the model, or from contact JSON matched on host id once that
 * JSON is supplied.
 */
package com.oa8000.android.meeting.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa8000.android.meeting.activity.MeetingShowList;
import com.oa8000.android.meeting.model.MeetingModel;
import com.oa8000.android.util.BitmapUtil;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议List适配器<br/>
 * 子项目：会议管理
 */
public class MeetingListAdapter extends BaseAdapter {
	/** 0 订阅 */
	private static final int STATE_ORDING = 0;
	/** 1 待出席 */
	private static final int STATE_WAITE_HOLD = 1;
	/** 2 回退 */
	private static final int STATE_CANCEL = 2;
	/** 3 否决 */
	private static final int STATE_DENY = 3;
	/** 4 已截止 */
	private static final int STATE_END = 4;
	/** 5 未成功 */
	private static final int STATE_NOPASS = 5;
	/** 会议 List */
	private List<MeetingModel> meetingModelList = new ArrayList<MeetingModel>();
	/** 上下文 */
	private Context context;
	/** 长按标志 */
	protected boolean isLongFlg = false;
	/** 显示隐藏标志 */
	protected boolean showFlg;
	/** 会议列表界面 */
	private MeetingShowList meetingShowList;
	/** 全选中标志 */
	protected boolean allSelectedFlg;
	/** 标记通讯录是否全文下载完 */
	private boolean isRefreshFlg = false;
	/** 选中数据项 */
	private List<MeetingModel> selectedModel = new ArrayList<MeetingModel>();
	/** 接触信息 */
	private String contactInfo;
	/**
	 * Activity handed to Util.jumpContact when a host avatar is tapped.
	 */
	private Activity activity;

	/**
	 * 会议有参构造器
	 * 
	 * @param mContext
	 *            上下文
	 * @param meetingShowList
	 *            会议列表界面
	 */
	public MeetingListAdapter(Context mContext, MeetingShowList meetingShowList, Activity activity) {
		// Keeps the context for inflating rows and loading resources, and the list screen whose
		// handler realizeChildDetail posts to.
		this.context = mContext;
		this.meetingShowList = meetingShowList;
		this.activity = activity;
	}

	/**
	 * 设置会议数据<br/>
	 * 设置List数据
	 * 
	 * @param meetingModelList
	 */
	public void setData(List<MeetingModel> meetingModelList) {
		// Stores the caller's list by reference without notifying, so the caller must call
		// notifyDataSetChanged. Selections are kept separately, so setting a new list does not
		// clear them.
		this.meetingModelList = meetingModelList;
	}

	/**
	 * 全选<br/>
	 * 控制全选
	 */
	public void selectAll() {
		// Replaces the selection with every current item.
		selectedModel.clear();
		selectedModel.addAll(meetingModelList);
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
	 * @return List<MeetingModel> 选中项
	 */
	public List<MeetingModel> getSelectModels() {
		// Returns the live selection list, not a copy, so changes made by the caller alter which
		// rows getView marks as checked.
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
		// When the flag is true and contactInfo is a non-empty JSON array string, getView takes
		// host department and avatar from it instead of from the model.
		this.isRefreshFlg = isRefreshFlg;
		this.contactInfo = contactInfo;
	}

	/**
	 * 设置显示状态<br/>
	 * 显示长按状态
	 * 
	 * @param showFlg
	 *            显示标志
	 * @param allSelectedFlg
	 *            全选中
	 * @param isLongFlg
	 *            长按状态
	 */
	public void controlShowFlg(boolean showFlg, boolean allSelectedFlg, boolean isLongFlg) {
		// Only stored here; getView applies showFlg, and only while isLongFlg is true.
		this.showFlg = showFlg;
		this.allSelectedFlg = allSelectedFlg;
		this.isLongFlg = isLongFlg;

	}

	@Override
	public int getCount() {
		return meetingModelList.size();
	}

	@Override
	public Object getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside the current list.
		return meetingModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// First use inflates the row and caches its child views in a ViewHolder tag. Recycled rows
		// reuse that holder, so every view touched below must be reset on each bind.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = View.inflate(context, R.layout.meeting_list_item, null);
			viewholder.contentTitle = (TextView) convertView.findViewById(R.id.content_title);
			viewholder.headPortrait = (ImageView) convertView.findViewById(R.id.recorder_photo);
			viewholder.relatedDept = (TextView) convertView.findViewById(R.id.related_dept);
			viewholder.relatedPeople = (TextView) convertView.findViewById(R.id.related_person);
			viewholder.relatedTime = (TextView) convertView.findViewById(R.id.related_time);
			viewholder.summaryState = (ImageView) convertView.findViewById(R.id.summary);
			viewholder.selectedState = (TextView) convertView.findViewById(R.id.selected_state);
			viewholder.concernState = (ImageView) convertView.findViewById(R.id.concern);
			viewholder.attachState = (ImageView) convertView.findViewById(R.id.attach);
			viewholder.traceState = (ImageView) convertView.findViewById(R.id.trace_state);
			viewholder.rightRelativeLayout = (LinearLayout) convertView.findViewById(R.id.right_sign_layout);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		MeetingModel meetingModel = meetingModelList.get(position);
		viewholder.contentTitle.setText(Html.fromHtml(meetingModel.getMeetingTopic()));
		// A null host name or the literal string "null" shows as blank.
		if (meetingModel.getHostName() == null || meetingModel.getHostName().equals("null")) {
			viewholder.relatedPeople.setText("");
		} else {
			viewholder.relatedPeople.setText(meetingModel.getHostName());
		}
		// A new listener is made on each bind and captures this row's model, so a recycled view
		// opens the right host.
		viewholder.headPortrait.setOnClickListener(new SelectedOnClickListener(meetingModel));
		viewholder.headPortrait.setClickable(true);
		// With showFlg set, the right-side layout shows and slides to x = 5 dp while the avatar
		// stops taking taps; otherwise it slides to 30 dp and is hidden. When isLongFlg is false,
		// neither branch runs and the layout keeps its current state.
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
		// Membership uses the list's equals check, and the result is written back as the model's
		// check flag, which realizeChildDetail reads.
		if (selectedModel.contains(meetingModel)) {
			viewholder.selectedState.setBackgroundResource(R.drawable.yes);
			meetingModel.setCheckFlg(true);
		} else {
			viewholder.selectedState.setBackgroundResource(R.drawable.radio_no_select);
			meetingModel.setCheckFlg(false);
		}
		int traceState = meetingModel.getMeetingState();

		// States 0 to 5 each show their own icon; any other value falls to default and changes
		// nothing.
		switch (traceState) {
		// 订阅
		case STATE_ORDING:
			viewholder.traceState.setVisibility(View.VISIBLE);
			viewholder.traceState.setImageResource(R.drawable.meeting_order);
			break;
		// 待出席
		case STATE_WAITE_HOLD:
			viewholder.traceState.setVisibility(View.VISIBLE);
			viewholder.traceState.setImageResource(R.drawable.meeting_wait);
			break;
		// 已截止
		case STATE_END:
			viewholder.traceState.setVisibility(View.VISIBLE);
			viewholder.traceState.setImageResource(R.drawable.meeting_finish);
			break;
		// 否决
		case STATE_DENY:
			viewholder.traceState.setVisibility(View.VISIBLE);
			viewholder.traceState.setImageResource(R.drawable.meeting_deny);
			break;
		// 未成功
		case STATE_NOPASS:
			viewholder.traceState.setVisibility(View.VISIBLE);
			viewholder.traceState.setImageResource(R.drawable.meeting_not);
			break;
		// 已退回
		case STATE_CANCEL:
			viewholder.traceState.setVisibility(View.VISIBLE);
			viewholder.traceState.setImageResource(R.drawable.meeting_back);
			break;

		default:
			break;
		}

		// The concern flag is a string compared with "true"; any other value hides the icon.
		if (meetingModel.getIsConcernFlg().equals("true")) {
			viewholder.concernState.setVisibility(View.VISIBLE);
			viewholder.concernState.setImageResource(R.drawable.concern);
		} else {
			viewholder.concernState.setVisibility(View.GONE);
		}

		if (meetingModel.isSummaryFlg()) {
			viewholder.summaryState.setVisibility(View.VISIBLE);
			viewholder.summaryState.setImageResource(R.drawable.meeting_summary);
		} else {
			viewholder.summaryState.setVisibility(View.GONE);
		}
		if (meetingModel.isAttachmentsSign()) {
			viewholder.attachState.setVisibility(View.VISIBLE);
		} else {
			viewholder.attachState.setVisibility(View.GONE);
		}

		String startTime = meetingModel.getStartTime();
		// Start time is epoch milliseconds held as a string; see formatDateToYMD.
		viewholder.relatedTime.setText(formatDateToYMD(startTime));
		Bitmap bitmap = null;
		// The department is hidden first and shown only when a non-empty value is found below;
		// bitmap stays null unless a photo decodes.
		viewholder.relatedDept.setVisibility(View.GONE);
		// Without a host name no lookup is done, and the default avatar is used.
		if (meetingModel.getHostName() == null || meetingModel.getHostName().equals("null")) {

		} else if (isRefreshFlg) {
			if (contactInfo == null || "".equals(contactInfo)) {

			} else {
				JSONArray jaPhone;
				try {
					jaPhone = new JSONArray(contactInfo);
					// Scans every entry with no early exit, so if several entries match the host
					// id, the last match wins. A JSONException stops the scan and keeps whatever
					// was set so far.
					for (int index = 0; index < jaPhone.length(); index++) {
						JSONObject joTemp = jaPhone.getJSONObject(index);
						String id = Util.getJasonValue(joTemp, "id", "");
						if (id.equals(meetingModel.getHostId())) {

							if (Util.getJasonValue(joTemp, "dept", "") == null
									|| Util.getJasonValue(joTemp, "dept", "").equals("null")
									|| Util.getJasonValue(joTemp, "dept", "").equals("")) {
								viewholder.relatedDept.setVisibility(View.GONE);
							} else {
								viewholder.relatedDept.setVisibility(View.VISIBLE);
								viewholder.relatedDept.setText("[" + Util.getJasonValue(joTemp, "dept", "") + "]");
							}

							// decodeFile returns null for an empty or unreadable path, which leads
							// to the default image below.
							bitmap = BitmapFactory.decodeFile(Util.getJasonValue(joTemp, "imagePath", ""));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		} else {
			// Without contact JSON, the model's own host department and photo path are used, with
			// the same null, "null" or empty rule for the department.
			if (meetingModel.getHostDept() == null || meetingModel.getHostDept().equals("null")
					|| meetingModel.getHostDept().equals("")) {
				viewholder.relatedDept.setVisibility(View.GONE);
			} else {
				viewholder.relatedDept.setVisibility(View.VISIBLE);
				viewholder.relatedDept.setText("[" + meetingModel.getHostDept() + "]");
			}
			bitmap = BitmapFactory.decodeFile(meetingModel.getHostPhotoUrl());
		}
		// Falls back to the bundled default user image so every row gets an avatar.
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_user_image);
		}
		// BitmapUtil rounds the corners before the avatar is shown.
		Bitmap output = BitmapUtil.getRoundedCornerBitmap(bitmap);

		viewholder.headPortrait.setImageBitmap(output);
		return convertView;
	}

	/**
	 * Opens the host's contact entry by passing the captured host id to Util.jumpContact.
	 */
	private class SelectedOnClickListener implements View.OnClickListener {

		private MeetingModel meetingModel;

		public SelectedOnClickListener(MeetingModel meetingModel) {
			this.meetingModel = meetingModel;
		}

		@Override
		public void onClick(View v) {
			Util.jumpContact(activity, meetingModel.getHostId());
		}

	}

	/**
	 * 格式化日期<br/>
	 * 格式化会议时间
	 * 
	 * @param time
	 *            时间
	 * @return String 日期
	 */
	private String formatDateToYMD(String time) {
		// A null time gives an empty string.
		String s = "";
		if (time != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Formats in the device's default time zone. The pattern yields 19 characters, and
			// substring(5, 16) keeps indexes 5 to 15, "MM-dd HH:mm", which drops the year and the
			// seconds. A non-numeric string makes Long.parseLong throw NumberFormatException.
			s = sdf.format(new Date(Long.parseLong(time))).substring(5, 16);
		}
		return s;
	}

	/**
	 * 判断会议状态<br/>
	 * 根据不同状态遍历子项
	 * 
	 * @param meetingModel
	 *            会议Model
	 */
	public void realizeChildDetail(MeetingModel meetingModel) {
		// Codes: checked with concern "true" gives what 0, and checked with "false" gives 1.
		// Unchecked gives what 2, and arg1 is also set to 2. A checked model with any other
		// concern value keeps the what that Message.obtain gave it. The check flag is the one
		// getView last wrote.
		Message msg = Message.obtain();
		if (meetingModel.isCheckFlg() && meetingModel.getIsConcernFlg().equals("true")) {
			msg.what = 0;
		} else if (meetingModel.isCheckFlg() && meetingModel.getIsConcernFlg().equals("false")) {
			msg.what = 1;
		} else if (!meetingModel.isCheckFlg()) {
			msg.what = 2;
		}
		if (!meetingModel.isCheckFlg()) {
			msg.arg1 = 2;
		}
		meetingShowList.meetingShowListHandler.sendMessage(msg);
	}

	/**
	 * Cached child views of one row, stored as the row view's tag.
	 */
	public class ViewHolder {
		/** 主题 */
		public TextView contentTitle;

		/** 头像 */
		public ImageView headPortrait;

		/** 部门 */
		public TextView relatedDept;

		/** 主持人 */
		public TextView relatedPeople;

		/** 时间 */
		public TextView relatedTime;

		/** 选中状态 */
		public TextView selectedState;

		/** 附件 */
		public ImageView attachState;

		/** 会议状态 */
		public ImageView traceState;

		/** 关注 */
		public ImageView concernState;

		/** 总结 */
		public ImageView summaryState;

		/** 右侧标识layout */
		private LinearLayout rightRelativeLayout;
	}

}
