/*
 * Feeds a list view that shows prebuilt detail layouts at the top and, below them, one row per
 * read record with photo, name, department, time and HTML content. The count places the
 * detailLayout entries first, so a record's index is its position minus detailLayout.size().
 * Record text is first shown with up to 99 lines. A posted GetLineCount task then measures it and
 * folds anything past four lines behind a show/hide toggle, which ContentItemOnclick handles.
 */
package com.oa8000.android.trace.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.common.model.ReplyInforModel;
import com.oa8000.android.trace.model.TraceRecordListModel;
import com.oa8000.android.util.BitmapUtil;
import com.oa8000.androidphone_8.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TraceUnderTakeInfoAdapter extends BaseAdapter {
	

	private boolean isShowContentFlay;

	private List<TraceRecordListModel> recordList;
	
	private Activity activity;
	
	private List<LinearLayout> detailLayout;

	public TraceUnderTakeInfoAdapter() {
		super();
	}
	
	public TraceUnderTakeInfoAdapter(Activity activity,List<LinearLayout> detailLayout,
			List<TraceRecordListModel> recordList) {
		this.activity = activity;
		this.detailLayout = detailLayout;
		this.recordList = recordList;
	}

	@Override
	public int getCount() {
		// With records present the count adds both lists, e.g. 2 detail layouts and 5 records give
		// 7; with a null or empty record list only the detail layouts count.
		if(recordList!=null&&!recordList.isEmpty()){
			return recordList.size()+detailLayout.size();
		}else{
			return detailLayout.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 
	 * @param position
	 *            表示回复信息的索引(用于表示何种类型)
	 */
	@Override
	public int getItemViewType(int position) {
		// Only positions 0 and 1 are header rows, which fits a detailLayout of two entries; every
		// later position uses the record layout.
		if (position == 0||position==1)
			return 0;
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types let ListView recycle header containers and record rows separately, so a
		// convertView always matches the layout of its type.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int type = getItemViewType(position);
		if (type == 0) {
			
			TopViewHolder topviewholder ;
			if (convertView == null) { //判断convertView是否为空
				topviewholder = new TopViewHolder();
				convertView = View.inflate(activity, R.layout.detail_empty_item, null);
				topviewholder.toplayout = (LinearLayout)convertView.findViewById(R.id.detail_empty_item_layout);
				//绑定控件
				
				convertView.setTag(topviewholder);

			} else {
				topviewholder = (TopViewHolder) convertView.getTag();
				
			}
			//setValue
			if (topviewholder.toplayout.getChildCount()>0)
			{
				//如果里面已经包含了一些view 清掉
				topviewholder.toplayout.removeAllViews();
			}
			// A View can have only one parent, and addView throws IllegalStateException if it
			// already has one. So the prebuilt layout is first detached from the container that
			// showed it before, whose parent is cast to LinearLayout.
			if(detailLayout.get(position).getParent()!=null){
				LinearLayout parentView = (LinearLayout)detailLayout.get(position).getParent();
				parentView.removeView(detailLayout.get(position));
			}
			// The same detail layout instance is reused instead of inflated, so it moves between
			// containers as rows recycle.
			topviewholder.toplayout.addView(detailLayout.get(position));
			
		} else if (type ==1){
			if(recordList!=null&&!recordList.isEmpty()){
				ViewHolder viewholder;
				if (convertView == null) { //判断convertView是否为空
					viewholder = new ViewHolder();
					convertView = View.inflate(activity, R.layout.trace_read_record_item, null);
					//绑定控件
					viewholder.photo = (ImageView) convertView.findViewById(R.id.reply_photo);
					viewholder.name = (TextView) convertView.findViewById(R.id.reply_name);
					viewholder.department = (TextView) convertView.findViewById(R.id.reply_dept);
					viewholder.time = (TextView)convertView.findViewById(R.id.reply_time);
					viewholder.content = (TextView)convertView.findViewById(R.id.reply_content);
					viewholder.showContent = (TextView)convertView.findViewById(R.id.reply_show_content);
					viewholder.selectedState = (TextView)convertView.findViewById(R.id.selected_state);
					viewholder.attachList = (ListView)convertView.findViewById(R.id.reply_attach_list);
					convertView.setTag(viewholder);
				} else {
					viewholder = (ViewHolder) convertView.getTag();
				}
				//setValue
				TraceRecordListModel traceRecordListModel = recordList.get(position-detailLayout.size());
				// The record index skips the header rows, e.g. with two detail layouts position 2
				// reads record 0.
				viewholder.name.setText(traceRecordListModel.getReadName());
				// The department shows as " [dept]" only when non-empty; otherwise it is cleared
				// so a recycled row does not keep earlier text.
				if(traceRecordListModel.getReadDept()!=null&&!"".equals(traceRecordListModel.getReadDept())){
					viewholder.department.setText(" ["+traceRecordListModel.getReadDept()+"]");
				}else{
					viewholder.department.setText("");
				}
				// A missing or unreadable photo file decodes to null and is replaced by the
				// default user image before rounding.
				Bitmap bitmap = BitmapFactory.decodeFile(traceRecordListModel.getReadPhotoUrl());
				if(bitmap == null){
					bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_user_image);
				}
				Bitmap output = BitmapUtil.getRoundedCornerBitmap(bitmap);
				viewholder.photo.setImageBitmap(output);
				viewholder.time.setText(traceRecordListModel.getReadTime());
				//内容超过4行
				viewholder.content.setText(Html.fromHtml(traceRecordListModel.getOriginalContent()));
				// The limit is raised first so the full line count can be measured. getLineCount
				// has a value only after layout, which is why the check runs in a posted task.
				viewholder.content.setMaxLines(99);
				viewholder.content.post(new GetLineCount(viewholder));
			}
			
		}
		
		return convertView;
		}
	
	/**
	 * 日期格式转换
	 */
	private String formatReplyDate(String time) {

		String replyDate = "";
		// time holds epoch milliseconds; a non-numeric string makes Long.parseLong throw
		// NumberFormatException.
		long replyTime = Long.parseLong(time);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c = Calendar.getInstance();
		long nowTime = c.getTimeInMillis();

		if (replyTime > (nowTime - 24 * 60 * 60 * 1000)) {

			// Within the last hour the text shows whole minutes, e.g. 125000 ms ago gives "2";
			// zero minutes or a future time falls back to the one-minute text.
			if (replyTime > (nowTime - 60 * 60 * 1000)) {
				String strTime = Long.toString((nowTime - replyTime) / 60000);
				long timeExceed = nowTime - replyTime;

				if (timeExceed >= 0 && !strTime.equals("0")) {
					replyDate = strTime+activity.getResources().getString(R.string.diaryInMinutes);
				} else {
					replyDate = activity.getResources().getString(R.string.diaryOneMinute);
				}
			} else {
				// Between one and 24 hours, whole hours are kept by truncation, e.g. 3.5 hours
				// gives "3".
				String strTime = Long.toString((nowTime - replyTime)
						/ (60 * 60 * 1000));
				replyDate = strTime+activity.getResources().getString(R.string.diaryInHours);
			}

		} else {
			// Older times keep characters 5 to 9 of "yyyy-MM-dd HH:mm:ss", which is the "MM-dd"
			// part.
			replyDate = sdf.format(new Date(replyTime)).substring(5, 10);
		}
		return replyDate;
	}

	// 行数获取
	private class GetLineCount implements Runnable {

		private ViewHolder viewholder;

		public GetLineCount(ViewHolder viewholder) {
			this.viewholder = viewholder;
		}

		@Override
		public void run() {
			int contentline = viewholder.content.getLineCount();
			// Exactly four lines need no toggle. More than four are clamped to four with an end
			// ellipsis and a show toggle, and fewer lines hide the toggle.
			if (contentline >= 4) {

				if (contentline == 4) {
					viewholder.content.setMaxLines(4);
					viewholder.showContent.setVisibility(View.GONE);
				} else {// 收起
					viewholder.content.setMaxLines(4);
					viewholder.content.setEllipsize(TextUtils.TruncateAt.END);
					viewholder.showContent.setVisibility(View.VISIBLE);
					// Each measuring pass attaches a fresh listener whose flag starts false, so
					// the row starts collapsed whenever it is bound again.
					viewholder.showContent.setOnClickListener(new ContentItemOnclick("content",
									viewholder));
					viewholder.showContent.setText(R.string.diaryShowContent);
				}
			} else {
				viewholder.showContent.setVisibility(View.GONE);
			}
		}

	}

	class ContentItemOnclick implements View.OnClickListener {

		private String operateType;

		private ViewHolder viewholder;

		private ReplyInforModel replyInforModel;

		private boolean isShowContentFlay;

		public ContentItemOnclick(String operateType, ViewHolder viewholder) {
			this.operateType = operateType;
			this.viewholder = viewholder;
		}

		public ContentItemOnclick(String operateType,
				ReplyInforModel replyInforModel) {
			this.operateType = operateType;
			this.replyInforModel = replyInforModel;
		}

		@Override
		public void onClick(View v) {
			// Only the "content" operation type acts on a click; any other type does nothing.
			if ("content".equals(operateType)) {
				showOrHideContent();
			}
		}

		/**
		 * isShowContentFlay belongs to this listener, so each row that has a toggle keeps its own
		 * expanded/collapsed state.
		 */
		private void showOrHideContent() {
			if (!isShowContentFlay) {
				viewholder.content.setMaxLines(99);
				viewholder.content.setEllipsize(null);
				viewholder.showContent.setText(R.string.diaryHideContent);
				isShowContentFlay = true;
			} else {
				viewholder.content.setMaxLines(4);
				viewholder.content.setEllipsize(TextUtils.TruncateAt.END);
				viewholder.showContent.setText(R.string.diaryShowContent);
				isShowContentFlay = false;
			}
		}
	}
	
	/**
	 * Holds the empty container that a detail layout is placed into for header rows.
	 */
	private class TopViewHolder {
		private LinearLayout toplayout;
	}

	/**
	 * Caches a record row's views in its tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		private ImageView photo;
		private TextView name;
		private TextView content;
		private TextView showContent;
		private LinearLayout editLayout;
		private TextView department;
		public TextView selectedState;
		private ListView attachList;
		private TextView date;
		private TextView update;
		private TextView time;
		private LinearLayout hiddenRefer;
		private TextView referContent;
		private TextView reference;
	}
}
