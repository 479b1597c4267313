/*
 * Shows a meeting room's detail views followed by the meetings held in it, as one list with two
 * row types. Position 0 is a header row that hosts a detail layout built by the caller, and later
 * rows show a meeting's topic and start--end time. The caller owns the detail layouts, which are
 * moved into whichever header row is bound. Tapping a meeting row opens MeetingDetailActivity for
 * that meeting.
 */
package com.oa8000.android.meeting.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa8000.android.meeting.activity.MeetingDetailActivity;
import com.oa8000.android.meeting.model.MeetingModel;
import com.oa8000.androidphone_8.R;

import java.util.List;

/**
 * 会议室详情Adapter<br/>
 * 子项目：会议室管理模块
 */
public class MeetingRoomDetailAdapter extends BaseAdapter {

	/** 会议ITEM 的数据模型 */
	private List<MeetingModel> meetingModelList;
	/** 会议室明细的标签 */
	private List<LinearLayout> detailLayout;

	/**
	 * acitivity
	 */
	private Activity activity;

	/**
	 * 会议室Adapter<br/>
	 * 会议室构造器
	 * 
	 * @param detailLayout
	 *            会议室明细的标签
	 * @param activity
	 *            会议室Activity
	 * @param meetingModelList
	 *            会议ITEM的数据模型
	 */
	public MeetingRoomDetailAdapter(List<LinearLayout> detailLayout, Activity activity, List<MeetingModel> meetingModelList) {
		// Both lists are kept by reference; detailLayout must be non-null, since getCount and
		// getView use it without a check.
		this.detailLayout = detailLayout;
		this.activity = activity;
		this.meetingModelList = meetingModelList;
	}

	/**
	 * 设置列表<br/>
	 * 设置List
	 * 
	 * @param meetingModelList
	 *            会议ITEM的数据模型
	 */
	public void setData(List<MeetingModel> meetingModelList) {
		// Replaces the meeting list without notifying; the caller must redraw.
		this.meetingModelList = meetingModelList;
	}

	@Override
	public int getCount() {
		// 判断会议项是否为空
		if (meetingModelList != null && !meetingModelList.isEmpty()) {
			// Example: one detail layout and three meetings give 4 rows; with no meetings, only
			// the detail rows are counted.
			return meetingModelList.size() + detailLayout.size();
		} else {
			return detailLayout.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return meetingModelList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 0;
		// Only position 0 is type 0; every later position is type 1.
		if (position == 0) {
			type = 0;
		} else {
			type = 1;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Two types let the ListView recycle header and meeting rows separately, so a convertView
		// always carries the matching holder tag.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == 0) {
			TopViewHolder topviewholder;
			if (convertView == null) {
				topviewholder = new TopViewHolder();
				convertView = View.inflate(activity, R.layout.detail_empty_item, null);
				topviewholder.toplayout = (LinearLayout) convertView.findViewById(R.id.detail_empty_item_layout);
				convertView.setTag(topviewholder);
			} else {
				topviewholder = (TopViewHolder) convertView.getTag();
			}
			// 清空旧的子视图
			if (topviewholder.toplayout.getChildCount() > 0) {
				topviewholder.toplayout.removeAllViews();
			}
			// 避免重复添加
			if (detailLayout.get(position).getParent() != null) {
				// A view can have only one parent, and addView on a view still attached elsewhere
				// throws IllegalStateException, so the view is detached first. The cast assumes
				// that parent is a LinearLayout.
				LinearLayout parentView = (LinearLayout) detailLayout.get(position).getParent();
				parentView.removeView(detailLayout.get(position));
			}
			// 显示会议室明细
			topviewholder.toplayout.addView(detailLayout.get(position));
		} else if (type == 1) {
			// With no meetings, a type 1 row is not built and convertView is returned as given.
			if (meetingModelList != null && !meetingModelList.isEmpty()) {
				ViewHolder viewholder;
				if (convertView == null) {
					viewholder = new ViewHolder();
					convertView = View.inflate(activity, R.layout.meeting_room_taking_list_item, null);
					viewholder.topic = (TextView) convertView.findViewById(R.id.taking_topic);
					viewholder.time = (TextView) convertView.findViewById(R.id.taking_time);
					convertView.setTag(viewholder);
				} else {
					viewholder = (ViewHolder) convertView.getTag();
				}
				// The meeting index is position minus the number of detail layouts; with one
				// layout, position 1 maps to meeting 0.
				MeetingModel meetingModel = meetingModelList.get(position - detailLayout.size());
				viewholder.topic.setText(meetingModel.getMeetingTopic());
				viewholder.time.setText(meetingModel.getStartTime() + "--" + meetingModel.getEndTime());
				// A fresh listener on each bind ties the recycled row to this meeting.
				convertView.setOnClickListener(new MeetingTakingItemOnclick(meetingModel));
			}
		}
		return convertView;
	}

	private class TopViewHolder {

		/***
		 * 会议室明细
		 */
		private LinearLayout toplayout;

	}

	/**
	 * 进行中会议项布局
	 */
	private class ViewHolder {

		/***
		 * 进行的主题
		 */
		private TextView topic;
		/***
		 * 进行的时间
		 */
		private TextView time;

	}

	/**
	 * 进行中会议查看详细<br/>
	 * 进行中会议查看详细
	 */
	private class MeetingTakingItemOnclick implements View.OnClickListener {

		/**
		 * 会议数据对象
		 */
		private MeetingModel meetingModel;

		/**
		 * 构造参数
		 * 
		 * @param meetingModel
		 *            MeetingModel对象
		 */
		public MeetingTakingItemOnclick(MeetingModel meetingModel) {
			this.meetingModel = meetingModel;
		}

		/**
		 * 进行中会议的时间与主题点击事件
		 * 
		 * @param v
		 *            View
		 */
		@Override
		public void onClick(View v) {
			// Passes the meeting id plus two fixed string extras; those keys and values must match
			// what MeetingDetailActivity reads.
			Intent intent = new Intent(activity, MeetingDetailActivity.class);
			// 会议id
			intent.putExtra("meetingId", meetingModel.getMeetingId());
			// 会议类型
			intent.putExtra("type", "meeting");
			// 跳转类型
			intent.putExtra("activityType", "MeetingRoomDetail");
			// 跳转到会议详情界面
			activity.startActivity(intent);

		}
	}

}
