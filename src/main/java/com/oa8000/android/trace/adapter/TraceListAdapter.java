/*
 * Binds trace records (TraceModel) to list rows. Each row shows the title, the applicant's name,
 * department and rounded avatar, a date, and icons for concern, attachment, importance and state.
 * The caller configures the adapter through setters (data, module name, contact info and display
 * flags), and getView reads them on each bind. Selection is kept in a separate list of models and
 * copied into each model's check flag when its row is bound. With isRefreshFlg set, applicant
 * details come from the contactInfo JSON instead of the model. Clicking the avatar opens the
 * applicant's contact through Util.jumpContact.
 */
package com.oa8000.android.trace.adapter;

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

import com.oa8000.android.trace.model.TraceModel;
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

public class TraceListAdapter extends BaseAdapter {

	/**
	 * State codes compared with getTraceState() in getView's switch, which picks an icon for each
	 * code.
	 */
	private static final int TRACE_INIT = -999;
	
	private static final int TRACE_NOSEND = -1;

	private static final int TRACE_CANCEL = -2;

	private static final int TRACE_BACKTOSTART = -3;

	private static final int TRACE_DOING = 1;

	private static final int TRACE_DONE_PASS = 2;

	private static final int TRACE_DONE_NO_PASS = 3;

	private static final int TRACE_RECORD = 5;

	/**
	 * Starts empty so getCount returns 0 before setData is called; setData replaces the list by
	 * reference.
	 */
	private List<TraceModel> traceModelList = new ArrayList<TraceModel>();

	/**
	 * Set by controlShowFlg and read in getView only while isLongFlg is true, where it shows or
	 * hides the right-hand layout.
	 */
	protected boolean showFlg;

	protected boolean allSelectedFlg;

	private Context context;

	protected boolean isLongFlg = false;

	/**
	 * When set, the state icon shows read or unread and takes precedence over the trace-state
	 * icon.
	 */
	private boolean showReadStateFlg;

	private boolean traceStateShowFlg;

	/**
	 * When true, getView takes the applicant's name, department and photo from contactInfo instead
	 * of from the model.
	 */
	private boolean isRefreshFlg = false;

	private String contactInfo;

	/**
	 * Selected models. contains uses TraceModel.equals, and setData does not clear this list, so
	 * selections carry over to new data.
	 */
	private List<TraceModel> selectedModel = new ArrayList<TraceModel>();

	/**
	 * Only "waitRead" switches the date to year-month-day; any other value shows month, day and
	 * time.
	 */
	private String moduleName = "waitTrace";

	private Activity activity;

	public TraceListAdapter(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public void selectAll() {
		// Adds only models not already selected. selectCancel empties the selection.
		for (TraceModel model : traceModelList) {
			if (!selectedModel.contains(model)) {
				selectedModel.add(model);
			}
		}
	}

	public void selectCancel() {
		selectedModel.clear();
	}

	/**
	 * Returns the live list, so changes made by the caller alter which rows show as selected.
	 */
	public List<TraceModel> getSelectModels() {
		return selectedModel;
	}

	/**
	 * @MethodName public void setData(List<TraceModel> traceModelList)
	 * @Function 设置数据
	 */
	public void setData(List<TraceModel> traceModelList) {
		this.traceModelList = traceModelList;
	}

	/**
	 * @MethodName public void setRefreshList(boolean isRefreshFlg, String contactInfo)
	 * @Function 设置刷新列表
	 */
	public void setRefreshList(boolean isRefreshFlg, String contactInfo) {
		// Both values are read on the next bind; contactInfo is only used while isRefreshFlg is
		// true.
		this.isRefreshFlg = isRefreshFlg;
		this.contactInfo = contactInfo;
	}

	/**
	 * isLongFlg decides whether getView touches the right-hand layout at all, and showFlg then
	 * decides whether that layout is shown.
	 */
	public void controlShowFlg(boolean showFlg, boolean allSelectedFlg,
			boolean isLongFlg) {
		this.showFlg = showFlg;
		this.allSelectedFlg = allSelectedFlg;
		this.isLongFlg = isLongFlg;
	}

	public void setShowReadStateFlg(boolean showReadStateFlg) {
		this.showReadStateFlg = showReadStateFlg;
	}

	public void setStateShowFlg(boolean traceStateShowFlg) {
		this.traceStateShowFlg = traceStateShowFlg;
	}

	@Override
	public int getCount() {
		return traceModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return traceModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		// A fresh row inflates trace_list_item and caches its child views in a ViewHolder tag.
		// Recycled rows reuse that holder, so each view's state below must be reset for the new
		// position.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = View.inflate(context, R.layout.trace_list_item, null);
			viewholder.headPortrait = (ImageView) convertView
					.findViewById(R.id.recorder_photo);
			viewholder.contentTitle = (TextView) convertView
					.findViewById(R.id.content_title);
			viewholder.relatedDept = (TextView) convertView
					.findViewById(R.id.related_dept);
			viewholder.relatedPeople = (TextView) convertView
					.findViewById(R.id.related_person);
			viewholder.relatedTime = (TextView) convertView
					.findViewById(R.id.related_time);
			viewholder.selectedState = (TextView) convertView
					.findViewById(R.id.selected_state);
			viewholder.concernState = (ImageView) convertView
					.findViewById(R.id.concern);
			viewholder.attachState = (ImageView) convertView
					.findViewById(R.id.attach);
			viewholder.traceState = (ImageView) convertView
					.findViewById(R.id.trace_state);
			viewholder.traceImportant = (ImageView) convertView
					.findViewById(R.id.trace_import);
			viewholder.rightRelativeLayout = (LinearLayout)convertView.findViewById(R.id.right_sign_layout);
			
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		TraceModel traceModel = traceModelList.get(position);
		// A new listener on each bind ties the click to this row's model. Clickable is reset
		// because selection mode may have turned it off for a recycled row.
		viewholder.headPortrait
				.setOnClickListener(new SelectedNameOnClickListener(traceModel));
		viewholder.headPortrait.setClickable(true);
		// In selection mode the avatar stops opening contacts, and the right layout is shown and
		// animated to x = 5 dp; otherwise it is animated to x = 30 dp and hidden. When isLongFlg
		// is false, the layout keeps whatever state the recycled view had.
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
		// The model's check flag follows the selection list and is rewritten on every bind.
		if (selectedModel.contains(traceModel)) {
			viewholder.selectedState.setBackgroundResource(R.drawable.yes);
			traceModel.setCheckFlg(true);
		} else {
			viewholder.selectedState
					.setBackgroundResource(R.drawable.radio_no_select);
			traceModel.setCheckFlg(false);
		}

		// Visibility is set in both branches because a recycled row may still show the previous
		// record's icon.
		if (traceModel.isConcernFlg()) {
			viewholder.concernState.setVisibility(View.VISIBLE);
			viewholder.concernState.setImageResource(R.drawable.concern);
		} else {
			viewholder.concernState.setVisibility(View.GONE);
		}

		int traceState = traceModel.getTraceState();
		// Codes other than the listed ones pass through the switch without changing the icon.
		if (traceStateShowFlg) {
			switch (traceState) {
			case TRACE_NOSEND:
				viewholder.traceState.setVisibility(View.VISIBLE);
				viewholder.traceState.setImageResource(R.drawable.not_send);
				break;
			case TRACE_CANCEL:// 撤销
				viewholder.traceState.setVisibility(View.VISIBLE);
				viewholder.traceState.setImageResource(R.drawable.trace_undo);
				break;
			case TRACE_BACKTOSTART:// 退回申请人
				viewholder.traceState.setVisibility(View.VISIBLE);
				viewholder.traceState
						.setImageResource(R.drawable.back_to_proposer);
				break;
			case TRACE_DOING:
				viewholder.traceState.setVisibility(View.VISIBLE);
				viewholder.traceState.setImageResource(R.drawable.trace_ing);
				break;
			case TRACE_DONE_NO_PASS:
				viewholder.traceState.setVisibility(View.VISIBLE);
				viewholder.traceState.setImageResource(R.drawable.meeting_deny);
				break;
			case TRACE_DONE_PASS:
				viewholder.traceState.setVisibility(View.VISIBLE);
				viewholder.traceState.setImageResource(R.drawable.trace_finish);
				break;
			case TRACE_RECORD:
				viewholder.traceState.setVisibility(View.VISIBLE);
				viewholder.traceState.setImageResource(R.drawable.saved);
				break;
			case TRACE_INIT:
				viewholder.traceState.setVisibility(View.GONE); 
				break;
			}
		}
		// Runs after the state switch, so when both flags are set, the read-state icon replaces
		// the trace-state icon.
		if (showReadStateFlg) {// 设置已读状态
			if (traceModel.isHasRead()) {
				viewholder.traceState.setVisibility(View.VISIBLE);
				viewholder.traceState.setImageResource(R.drawable.has_send);
			} else {
				viewholder.traceState.setVisibility(View.VISIBLE);
				viewholder.traceState.setImageResource(R.drawable.not_send);
			}
		}

		// This is the final visibility decision. If either flag is set the icon ends up visible,
		// except for the initial state when only the state icon is enabled.
		if (!traceStateShowFlg && !showReadStateFlg) {
			viewholder.traceState.setVisibility(View.GONE);
		} else if (showReadStateFlg || traceState != TRACE_INIT) {
			viewholder.traceState.setVisibility(View.VISIBLE);
		}

		if (traceModel.isAttachmentsFlg()) {
			viewholder.attachState.setVisibility(View.VISIBLE);
			viewholder.attachState.setImageResource(R.drawable.list_attachment);
		} else {
			viewholder.attachState.setVisibility(View.GONE);
		}

		// 如果是0 则为一般，1为重要，2为紧急
		if ("0".equals(traceModel.getTraceImportant())) {
			// Any value other than "1" or "2", including null, hides the icon.
			viewholder.traceImportant.setVisibility(View.GONE);
		} else if ("1".equals(traceModel.getTraceImportant())) {
			viewholder.traceImportant.setVisibility(View.VISIBLE);
			viewholder.traceImportant
					.setImageResource(R.drawable.task_important);
		} else if ("2".equals(traceModel.getTraceImportant())) {
			viewholder.traceImportant.setVisibility(View.VISIBLE);
			viewholder.traceImportant.setImageResource(R.drawable.trace_urgent);
		} else {
			viewholder.traceImportant.setVisibility(View.GONE);
		}

		viewholder.contentTitle.setText(traceModel.getTitle());
		String AppTime;
		// "waitRead" shows yyyy-MM-dd, for example "2014-10-10"; other modules show characters 5
		// to 15 of "yyyy-MM-dd HH:mm:ss", for example "10-10 10:20".
		if ("waitRead".equals(moduleName)) {
			AppTime = formatToYMD(traceModel.getAppDate());
		} else {
			AppTime = formatDateToYMD(traceModel.getAppDate());
		}
		viewholder.relatedTime.setText(AppTime);
		// Stays null until a photo path decodes; the default image fills in below.
		Bitmap bitmap = null;
		if (isRefreshFlg) {
			// contactInfo must be a JSON array of objects with id, dept, name and imagePath. A row
			// takes its values from the object whose id equals getAppUser(). If no id matches,
			// the department is hidden and the name comes from the model.
			viewholder.relatedDept.setVisibility(View.GONE);
			viewholder.relatedPeople.setText(traceModel.getAppUserName());
			if (contactInfo != null && !"".equals(contactInfo)) {
				JSONArray jaPhone;
				try {
					jaPhone = new JSONArray(contactInfo);
					for (int i = 0; i < jaPhone.length(); i++) {
						JSONObject joTemp = jaPhone.getJSONObject(i);
						String id = Util.getJasonValue(joTemp, "id", "");
						if (id.equals(traceModel.getAppUser())) {
							// The department is shown in brackets only when it is not null, not
							// the text "null" and not empty. The loop has no break, so if several
							// entries share the id, the last one wins.
							if (Util.getJasonValue(joTemp, "dept", "") != null
									&& !Util.getJasonValue(joTemp, "dept", "")
											.equals("null")
									&& !Util.getJasonValue(joTemp, "dept", "")
											.equals("")) {
								viewholder.relatedDept
										.setVisibility(View.VISIBLE);
								viewholder.relatedDept.setText("["
										+ Util.getJasonValue(joTemp, "dept", "")
										+ "]");
							} else {
								viewholder.relatedDept.setVisibility(View.GONE);
							}

							viewholder.relatedPeople.setText(Util
									.getJasonValue(joTemp, "name", ""));
							bitmap = BitmapFactory.decodeFile(Util
									.getJasonValue(joTemp, "imagePath", ""));
						}
					}
				} catch (JSONException e) {
					// Malformed JSON is only logged. The row keeps the name and department set
					// above and gets the default avatar.
					e.printStackTrace();

				}
			}

		} else {
			// Same department rule as for the JSON entry: null, "null" or an empty string hides
			// it.
			if (traceModel.getAppUserDept() != null
					&& !traceModel.getAppUserDept().equals("null")
					&& !traceModel.getAppUserDept().equals("")) {
				viewholder.relatedDept.setVisibility(View.VISIBLE);
				viewholder.relatedDept.setText("["
						+ traceModel.getAppUserDept() + "]");
			} else {
				viewholder.relatedDept.setVisibility(View.GONE);
			}

			viewholder.relatedPeople.setText(traceModel.getAppUserName());
			bitmap = BitmapFactory.decodeFile(traceModel.getAppUserPhotoUrl());
		}

		// The fallback image ensures the rounded-corner step always receives a bitmap.
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.default_user_image);
		}
		bitmap = BitmapUtil.getRoundedCornerBitmap(bitmap);
		viewholder.headPortrait.setImageBitmap(bitmap);

		return convertView;
	}

	/**
	 * @param time
	 * @return
	 * @MethodName private String formatDateToYMD(String time)
	 * @Function 处理时间格式
	 */
	private String formatDateToYMD(String time) {
		// A null time gives an empty string; any other value must be epoch milliseconds, or
		// parseLong throws NumberFormatException.
		String s = "";
		if (time != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			s = sdf.format(new Date(Long.parseLong(time))).substring(5, 16);
		}
		return s;
	}

	/**
	 * Same null rule as formatDateToYMD, but keeps the year and drops the time of day.
	 */
	private String formatToYMD(String time) {
		String s = "";
		if (time != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			s = sdf.format(new Date(Long.parseLong(time)));
		}
		return s;
	}

	/**
	 * 
	 * @Function 头像点击事件
	 */
	private class SelectedNameOnClickListener implements View.OnClickListener {
		private TraceModel traceModel;

		public SelectedNameOnClickListener(TraceModel traceModel) {
			this.traceModel = traceModel;
		}

		@Override
		public void onClick(View v) {
			// Opens the contact for the applicant id of the model bound when this listener was
			// made.
			Util.jumpContact(activity, traceModel.getAppUser());
		}
	}

	/**
	 * 
	 * 控件
	 */
	public class ViewHolder {

		public ImageView headPortrait; // 照片
		public TextView contentTitle; // 标题
		public TextView relatedDept; // 所属部门
		public TextView relatedPeople; // 相关人员
		public TextView relatedTime; // 相关时间
		public TextView selectedState; // 选择状态
		public ImageView concernState; // 关注状态
		public ImageView traceState; // 跟踪状态
		public ImageView attachState; // 附件状态
		public ImageView traceImportant; // 重要状态
		private LinearLayout rightRelativeLayout;// 最右边的布局
	}

}
