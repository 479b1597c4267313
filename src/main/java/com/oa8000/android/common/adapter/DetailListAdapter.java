/*
 * Feeds a ListView for a detail page: the caller's prebuilt LinearLayout blocks fill the first
 * rows, then one row per reply follows. getItemViewType picks a layout for each position from
 * modelType, and getView inflates or reuses a holder for that type and fills it with avatar, name,
 * department, time, quoted and body text, attachments and a selection marker. Long bodies are
 * measured after layout by a posted GetLineCount, which collapses them to four lines and wires a
 * show/hide toggle handled by ContentItemOnclick. Reply and edit clicks open ReplyCreateActivity
 * for a result, and controlShowFlg switches per-reply selection on or off.
 */
package com.oa8000.android.common.adapter;

import android.app.Activity;
import android.content.Intent;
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

import com.oa8000.android.App;
import com.oa8000.android.common.activity.ReplyCreateActivity;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.model.ReplyInforModel;
import com.oa8000.android.util.BitmapUtil;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 详情进程Adapter
 */
public class DetailListAdapter extends BaseAdapter {
	/**
	 * Rows are laid out as all detailLayout views first, then one row per reply. Each row's expanded
	 * or collapsed state is read from its own content view.
	 */
	private boolean isShowContentFlay = false;
	/**
	 * When true, getView shows reply times relative to now through formatReplyDate; when false,
	 * the raw reply time string is shown. The five-argument constructor keeps the default of true.
	 */
	private boolean isFormateFlag = true;
	/**
	 * May be null or empty, in which case only the detailLayout rows are counted.
	 */
	private List<ReplyInforModel> replyInforList;
	/**
	 * Must not be null: getCount, getItemViewType and the reply index arithmetic in getView all
	 * read its size.
	 */
	private List<LinearLayout> detailLayout;
	private Activity activity;
	/**
	 * 标识信息类别
	 */
	private String modelType;

	/**
	 * Passed to ReplyCreateActivity as an extra and to each ReplyAttachListAdapter.
	 */
	private String indexId;

	/**
	 * When true, reply rows written by App.USER_ID show a tappable selection marker; when false,
	 * binding a reply also clears its check flag.
	 */
	protected boolean showFlg;

	public DetailListAdapter() {
	}

	/**
	 * DetailListAdapter构造函数
	 * 
	 * @param replyInforList
	 *            进程回复信息对象
	 * @param activity
	 *            当前画面对象
	 * @param modelType
	 *            模块类型
	 * @param indexId
	 *            标识符
	 * @param detailLayout
	 *            顶层布局对象
	 */
	public DetailListAdapter(List<ReplyInforModel> replyInforList, Activity activity, String modelType, String indexId,
			List<LinearLayout> detailLayout) {
		this.detailLayout = detailLayout;
		this.replyInforList = replyInforList;
		this.activity = activity;
		this.modelType = modelType;
		this.indexId = indexId;
	}

	/**
	 * DetailListAdapter构造函数
	 * 
	 * @param replyInforList
	 *            进程回复信息对象
	 * @param activity
	 *            当前画面对象
	 * @param modelType
	 *            模块类型
	 * @param indexId
	 *            标识符
	 * @param detailLayout
	 *            顶层布局对象
	 * @param isFormateFlag
	 *            时间格式化标识
	 */
	public DetailListAdapter(List<ReplyInforModel> replyInforList, Activity activity, String modelType, String indexId,
			List<LinearLayout> detailLayout, boolean isFormateFlag) {
		this.detailLayout = detailLayout;
		this.replyInforList = replyInforList;
		this.activity = activity;
		this.modelType = modelType;
		this.indexId = indexId;
		this.isFormateFlag = isFormateFlag;
	}

	@Override
	public int getCount() {
		if ((replyInforList != null) && !replyInforList.isEmpty()) {
			// Layout rows come first, then replies: with 3 layouts and 5 replies the count is 8,
			// positions 0 to 2 being layouts and 3 to 7 replies.
			return replyInforList.size() + detailLayout.size();
		} else {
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
	 * 加载布局控制器
	 */

	@Override
	public int getItemViewType(int position) {
		int type;
		// For diary, positions 0 and 1 are layout rows whatever detailLayout's size, and getView
		// then indexes detailLayout at those positions.
		if (modelType.equals("diary")) {
			if ((position == 0) || (position == 1)) {
				type = 0;
			} else {
				type = 1;
			}
		} else if (modelType.equals("taskFeedback")) {
			if (position < detailLayout.size()) {
				type = 0;
			} else {
				type = 1;
			}
		} else if (modelType.equals("taskChange")) {
			// taskChange and taskVisit share type 2, which binds the task_change_list_item layout.
			if (position < detailLayout.size()) {
				type = 0;
			} else {
				type = 2;
			}
		} else if (modelType.equals("taskVisit")) {
			if (position < detailLayout.size()) {
				type = 0;
			} else {
				type = 2;
			}
		} else if (modelType.equals("taskLoading")) {
			// taskLoading rows past the layouts use type 3, which only inflates
			// task_reply_loading.
			if (position < detailLayout.size()) {
				type = 0;
			} else {
				type = 3;
			}
		} else {
			if (position < detailLayout.size()) {
				type = 0;
			} else {
				type = 1;
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns (0 to 3), since the ListView keeps one
		// recycle pool per type and needs types below this count.
		return 4;// 需要加载4种布局
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		TopViewHolder topviewholder = null;
		ReplyInforModel replyInfor = null;
		int type = getItemViewType(position);
		if (type == 0) {
			if (convertView == null) {
				topviewholder = new TopViewHolder();
				convertView = View.inflate(activity, R.layout.detail_empty_item, null);
				topviewholder.toplayout = (LinearLayout) convertView.findViewById(R.id.detail_empty_item_layout);
				convertView.setTag(topviewholder);

			} else {
				topviewholder = (TopViewHolder) convertView.getTag();
			}
			// A recycled container may still hold the block of another position, so it is emptied
			// before this position's block is added.
			if (topviewholder.toplayout.getChildCount() > 0) {
				topviewholder.toplayout.removeAllViews();
			}
			// A view can have only one parent and addView throws IllegalStateException otherwise,
			// so the block is first detached from whatever container last showed it; the cast
			// assumes that container is a LinearLayout.
			if (detailLayout.get(position).getParent() != null) {
				LinearLayout parentView = (LinearLayout) detailLayout.get(position).getParent();
				parentView.removeView(detailLayout.get(position));
			}
			topviewholder.toplayout.addView(detailLayout.get(position));
		} else if (type == 1) {
			// Reply rows are only bound when replies exist; otherwise convertView is returned
			// unchanged.
			if ((replyInforList != null) && !replyInforList.isEmpty()) {
				if (convertView == null) {
					viewholder = new ViewHolder();
					convertView = View.inflate(activity, R.layout.reply_list_item, null);
					viewholder.photo = (ImageView) convertView.findViewById(R.id.reply_photo);
					viewholder.name = (TextView) convertView.findViewById(R.id.reply_name);
					viewholder.department = (TextView) convertView.findViewById(R.id.reply_dept);
					viewholder.time = (TextView) convertView.findViewById(R.id.reply_time);
					viewholder.content = (TextView) convertView.findViewById(R.id.reply_content);
					viewholder.referContent = (TextView) convertView.findViewById(R.id.reply_refer_textView);
					viewholder.reference = (TextView) convertView.findViewById(R.id.reply_reference);
					viewholder.update = (TextView) convertView.findViewById(R.id.reply_update);
					viewholder.editLayout = (LinearLayout) convertView.findViewById(R.id.reply_edit);
					viewholder.showContent = (TextView) convertView.findViewById(R.id.reply_show_content);
					// These parts are hidden only when the row is first inflated, so the setting
					// rides along with the recycled view rather than being reapplied on each bind.
					if (modelType.equals("taskFeedback")) {
						viewholder.hiddenRefer = (LinearLayout) convertView.findViewById(R.id.reply_reference_layout);
						viewholder.hiddenRefer.setVisibility(View.GONE);
						viewholder.editLayout.setVisibility(View.GONE);
						viewholder.showContent.setVisibility(View.GONE);
					}
					viewholder.selectedState = (TextView) convertView.findViewById(R.id.selected_state);
					viewholder.attachList = (ListView) convertView.findViewById(R.id.reply_attach_list);
					convertView.setTag(viewholder);
				} else {
					viewholder = (ViewHolder) convertView.getTag();
				}
				// Reply index is the position minus the layout rows: with 3 layouts, position 4
				// shows reply 1.
				replyInfor = replyInforList.get(position - detailLayout.size());

				// The listener is rebuilt on every bind because the holder is recycled and must
				// point at the reply now shown; the icon follows the reply's isCheckFlg.
				if (showFlg) {
					if (replyInfor.getReplyUserID().equals(App.USER_ID)) {
						viewholder.selectedState.setVisibility(View.VISIBLE);
						if (replyInfor.isCheckFlg) {
							viewholder.selectedState.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.yes));
						} else {
							viewholder.selectedState.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.radio_no_select));
						}
						viewholder.selectedState.setOnClickListener(new SelectedOnClickListener(viewholder, replyInfor));
					} else {
						viewholder.selectedState.setVisibility(View.GONE);
					}
				} else {
					viewholder.selectedState.setVisibility(View.GONE);
				}

				// Only replies that are bound while selection is off get cleared, so later
				// selection starts unchecked for them.
				if (!showFlg) {
					replyInfor.setCheckFlg(false);
				}

				
				viewholder.name.setText(replyInfor.getReplyName());
				// Department is shown in brackets after the name, or as empty text when null.
				viewholder.department.setText((replyInfor.getReplyDept() != null) ? " [" + replyInfor.getReplyDept() + "]" : "");
				// decodeFile returns null when the path can't be decoded, and the bundled default
				// avatar is used instead.
				Bitmap bitmap = BitmapFactory.decodeFile(replyInfor.getReplyPhotoUrl());
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_user_image);
				}

				// 将头像作成圆角
				Bitmap output = BitmapUtil.getRoundedCornerBitmap(bitmap);
				viewholder.photo.setImageBitmap(output);
				String time;
				if (isFormateFlag) {
					time = formatReplyDate(replyInfor.getReplyTime());
				} else {
					time = replyInfor.getReplyTime();
				}
				viewholder.time.setText(time);

				// A reply with a quote shows the referenced text plus its before-part as trimmed
				// plain text above, and the after-part as the body only when it renders to
				// non-empty text. Without a quote, the whole original content is the body.
				if ((replyInfor.getReferenceContent() != null) && !replyInfor.getReferenceContent().equals("")) {
					viewholder.referContent.setVisibility(View.VISIBLE);
					String beforeReferContent = replyInfor.getBeforeReferContent();
					beforeReferContent = (beforeReferContent == null) ? "" : beforeReferContent;
					String referContent = replyInfor.getReferenceContent() + beforeReferContent;
					viewholder.referContent.setText(Html.fromHtml(referContent).toString().trim());
					if ((Html.fromHtml(replyInfor.getAftereReferContent()) != null) && !Html.fromHtml(replyInfor.getAftereReferContent()).toString().equals("")) {
						viewholder.content.setVisibility(View.VISIBLE);
						viewholder.content.setText(Html.fromHtml(replyInfor.getAftereReferContent()));
					} else {
						viewholder.content.setVisibility(View.GONE);
					}
				} else {
					viewholder.referContent.setVisibility(View.GONE);
					viewholder.content.setVisibility(View.VISIBLE);
					if (replyInfor.getOriginalContent() != null) {
						viewholder.content.setText(Html.fromHtml(replyInfor.getOriginalContent()));
					} else {
						viewholder.content.setText("");
					}
				}
				// The line cap is lifted before posting so that, once laid out, getLineCount sees
				// the full text; GetLineCount then decides whether to clamp it to four lines.
				viewholder.content.setMaxLines(99);
				viewholder.content.post(new GetLineCount(viewholder));
				// 增加附件显示
				if (modelType.equals("taskFeedback")) {
					List<AttachFileModel> attachFileList = replyInfor.getAttachFileList();
					if ((attachFileList != null) && !attachFileList.isEmpty()) {
						viewholder.attachList.setVisibility(View.VISIBLE);
						viewholder.attachList.setAdapter(new ReplyAttachListAdapter(attachFileList, activity, modelType, indexId));
						// 动态设置ListView的高度
						Util.setListViewHeightBasedOnChildren(viewholder.attachList);
					} else {
						viewholder.attachList.setVisibility(View.GONE);
					}
				} // 设置引用和修改监听器
				// Quoting is offered on every reply; editing only on the user's own replies and
				// never for taskFeedback.
				viewholder.reference.setOnClickListener(new ContentItemOnclick("reference", replyInfor));
				if (replyInfor.getReplyUserID().equals(App.USER_ID) && !modelType.equals("taskFeedback")) {
					viewholder.editLayout.setVisibility(View.VISIBLE);
					viewholder.update.setOnClickListener(new ContentItemOnclick("update", replyInfor));
				} else {
					viewholder.editLayout.setVisibility(View.GONE);
				}
			}
		} else if (type == 2) {
			if ((replyInforList != null) && !replyInforList.isEmpty()) {
				if (convertView == null) {
					viewholder = new ViewHolder();
					convertView = View.inflate(activity, R.layout.task_change_list_item, null);
					viewholder.photo = (ImageView) convertView.findViewById(R.id.reply_photo);
					viewholder.name = (TextView) convertView.findViewById(R.id.change_name);
					viewholder.date = (TextView) convertView.findViewById(R.id.change_date);
					viewholder.time = (TextView) convertView.findViewById(R.id.change_time);
					viewholder.content = (TextView) convertView.findViewById(R.id.change_content);
					viewholder.department = (TextView) convertView.findViewById(R.id.change_dept);
					viewholder.showContent = (TextView) convertView.findViewById(R.id.reply_show_content);
					convertView.setTag(viewholder);
				} else {
					viewholder = (ViewHolder) convertView.getTag();
				}
				// Same index rule as type 1: position minus the number of layout rows.
				replyInfor = replyInforList.get(position - detailLayout.size());
				viewholder.name.setText(replyInfor.getReplyName());
				Bitmap bitmap = BitmapFactory.decodeFile(replyInfor.getReplyPhotoUrl());
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_user_image);
				}
				Bitmap output = BitmapUtil.getRoundedCornerBitmap(bitmap);
				viewholder.photo.setImageBitmap(output);
				// The map carries the reply time split into "date" (yyyy-MM-dd) and "time"
				// (HH:mm).
				Map timeMap = this.formatReplyDateToDateTime(replyInfor.getReplyTime());
				viewholder.time.setText((String) timeMap.get("time"));
				viewholder.date.setText((String) timeMap.get("date"));
				// taskVisit rows show no body, only the department after the name.
				if (modelType.equals("taskVisit")) {
					viewholder.content.setVisibility(View.GONE);
					viewholder.department.setVisibility(View.VISIBLE);
					if ((replyInfor.getReplyDept() != null) && !replyInfor.getReplyDept().equals("")) {
						viewholder.department.setText(" [" + replyInfor.getReplyDept() + "]");
					}
				}

				// taskChange rows show department and body, with the same four-line collapse as
				// reply rows.
				if (modelType.equals("taskChange")) {
					viewholder.department.setVisibility(View.VISIBLE);
					if ((replyInfor.getReplyDept() != null) && !replyInfor.getReplyDept().equals("")) {
						viewholder.department.setText(" [" + replyInfor.getReplyDept() + "]");
					}
					viewholder.content.setVisibility(View.VISIBLE);
					viewholder.content.setText(Html.fromHtml(replyInfor.getOriginalContent()));
					viewholder.content.setMaxLines(99);
					viewholder.content.post(new GetLineCount(viewholder));
				}
			}
		} else if (type == 3) {
			// Loading rows are inflated anew on every call and carry no holder.
			convertView = View.inflate(activity, R.layout.task_reply_loading, null);
		}

		return convertView;
	}

	/**
	 * Returns the list the adapter holds, so callers see the isCheckFlg values changed by
	 * selection clicks.
	 */
	public List<ReplyInforModel> getReplyInforList() {
		return replyInforList;
	}

	private class LoadingViewHolder {
	}

	/**
	 * Shared by types 1 and 2; fields whose views are not in the inflated layout stay null, such
	 * as date for type 1 or referContent for type 2.
	 */
	private class ViewHolder {
		private TextView date;
		private TextView name;
		private TextView time;
		private TextView department;
		private TextView content;
		private TextView showContent;
		private TextView referContent;
		private TextView reference;
		private TextView update;
		private ImageView photo;
		private LinearLayout hiddenRefer;
		private LinearLayout editLayout;
		private ListView attachList;
		public TextView selectedState;
	}

	private class TopViewHolder {
		private LinearLayout toplayout;
	}

	/**
	 * Runs from the content view's message queue after layout, when getLineCount reflects the real
	 * width. With 4 lines the text is capped and no toggle shows; with 6 it is capped to 4 with an
	 * end ellipsis and the show toggle appears; with 3 or fewer the toggle is hidden.
	 */
	private class GetLineCount implements Runnable {
		private ViewHolder viewholder;

		public GetLineCount(ViewHolder viewholder) {
			this.viewholder = viewholder;
		}

		public void run() {
			int contentline = viewholder.content.getLineCount();

			if (contentline >= 4) {
				if (contentline == 4) {
					viewholder.content.setMaxLines(4);
					viewholder.showContent.setVisibility(View.GONE);
				} else {
					viewholder.content.setMaxLines(4);
					viewholder.content.setEllipsize(TextUtils.TruncateAt.END);
					viewholder.showContent.setVisibility(View.VISIBLE);
					viewholder.showContent.setOnClickListener(new ContentItemOnclick("content", viewholder));
					viewholder.showContent.setText(R.string.diaryShowContent);
				}
			} else {
				viewholder.showContent.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Built with a holder for "content" (show/hide) or with a reply for "reference" and "update";
	 * the field the chosen constructor doesn't set stays null.
	 */
	class ContentItemOnclick implements View.OnClickListener {
		private ViewHolder viewholder;
		private ReplyInforModel replyInforModel;
		private String operateType;

		public ContentItemOnclick(String operateType, ViewHolder viewholder) {
			this.operateType = operateType;
			this.viewholder = viewholder;
		}

		public ContentItemOnclick(String operateType, ReplyInforModel replyInforModel) {
			this.operateType = operateType;
			this.replyInforModel = replyInforModel;
		}

		@Override
		public void onClick(View v) {
			if ("content".equals(operateType)) {
				showOrHideContent();
			} else if ("reference".equals(operateType) || "update".equals(operateType)) {
				startReply();
			}
		}

		/**
		 * The result returns to the host activity's onActivityResult with request code 1;
		 * operateType tells ReplyCreateActivity whether to quote or edit.
		 */
		private void startReply() {
			Intent intent = new Intent(activity, ReplyCreateActivity.class);
			intent.putExtra("modelType", modelType);
			intent.putExtra("replyInforModel", replyInforModel);
			intent.putExtra("operateType", operateType);
			intent.putExtra("indexId", indexId);
			activity.startActivityForResult(intent, 1);
		}

		/**
		 * 显示隐藏内容信息
		 */
		private void showOrHideContent() {
			// A non-null ellipsize marks a collapsed body, so the click expands it and swaps the
			// toggle label; otherwise it collapses back to four lines.
			if (viewholder.content.getEllipsize() != null) {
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
	 * replyTime must be epoch milliseconds as a decimal string, or parseLong throws
	 * NumberFormatException. Within a day the text is relative: 30 minutes ago gives "30" plus the
	 * minutes suffix, 90 minutes ago gives 5400000 / 3600000 = "1" plus the hours suffix. Older
	 * times give the MM-dd part of the formatted date.
	 */
	private String formatReplyDate(String replyTime) {
		long replyTime1 = Long.parseLong(replyTime);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c = Calendar.getInstance();
		long nowTime = c.getTimeInMillis();
		String s;
		if (replyTime1 > nowTime - 24 * 60 * 60 * 1000) {
			if (replyTime1 > nowTime - 60 * 60 * 1000) {
				// 日程建立信息时间跟当前时间相差分钟
				String minus = Long.toString((nowTime - replyTime1) / (60 * 1000));
				// A time in the future gives a negative difference, and under one minute gives
				// "0"; both show the one-minute text.
				if ((nowTime - replyTime1 < 0) || minus.equals("0")) {
					s = activity.getResources().getString(R.string.diaryOneMinute);
				} else {
					s = minus + activity.getResources().getString(R.string.diaryInMinutes);
				}
			} else {
				// 日程建立信息时间跟当前时间相差小时
				String hours = Long.toString((nowTime - replyTime1) / (60 * 60 * 1000));
				s = hours + activity.getResources().getString(R.string.diaryInHours);
			}
		} else {
			// 日程建立信息时间在一天以前，显示日期
			s = sdf.format(new Date(replyTime1)).substring(5, 10);
		}
		return s;
	}

	private Map formatReplyDateToDateTime(String replyTime) {
		long replyTime1 = Long.parseLong(replyTime);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c = Calendar.getInstance();
		c.getTimeInMillis();
		Map<String, String> map = new HashMap<String, String>();
		// Substrings 0 to 10 and 11 to 16 of yyyy-MM-dd HH:mm:ss are the date and the HH:mm time.
		String times = sdf.format(new Date(replyTime1));
		map.put("date", times.substring(0, 10));
		map.put("time", times.substring(11, 16));
		return map;
	}

	/**
	 * 控制选择复选框显示标志
	 * 
	 * @param showFlg
	 *            显示标志
	 */
	public void controlShowFlg(boolean showFlg) {
		// Only read in getView, so rows change as they are next bound.
		this.showFlg = showFlg;
	}

	public void setType(String type) {
		// modelType drives getItemViewType and the per-type binding in getView, so rows take the
		// new type's layout as they are next bound.
		this.modelType = type;
	}

	/**
	 * Flips the reply's check flag and swaps the marker icon in place, without rebinding the row.
	 */
	private class SelectedOnClickListener implements View.OnClickListener {

		private ViewHolder viewHolder;
		private ReplyInforModel replyInforModel;

		public SelectedOnClickListener(ViewHolder viewHolder, ReplyInforModel replyInforModel) {
			super();
			this.viewHolder = viewHolder;
			this.replyInforModel = replyInforModel;
		}

		@Override
		public void onClick(View v) {
			if (replyInforModel.isCheckFlg()) {
				viewHolder.selectedState.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.radio_no_select));
				replyInforModel.setCheckFlg(false);
			} else {
				viewHolder.selectedState.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.yes));
				replyInforModel.setCheckFlg(true);
			}
		}

	}

}
