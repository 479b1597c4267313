/*
 * Binds a list of task models to recycled row views on the sub-task screen and passes row taps
 * back to the owning activity as handler messages. The constructor puts two handlers into the
 * activity's fields, and the sub-task, receive and check-state paths later send messages through
 * them. The selection is a list of models that getView checks to draw each row's mark and to set
 * that model's check flag, which realizeChildDetail turns into a message code. Flags set by
 * controlShowFlg and setRefreshList change the row layout and the source of the department and
 * avatar, and take effect the next time rows are bound.
 */
package com.oa8000.android.task.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.common.model.ObjectModel;
import com.oa8000.android.task.activity.TaskSubTaskActivity;
import com.oa8000.android.task.manager.TaskManager;
import com.oa8000.android.task.model.TaskListModel;
import com.oa8000.android.task.view.CycleView;
import com.oa8000.android.util.BitmapUtil;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 共通显示列表适配器
 */
public class TaskSubListAdapter extends BaseAdapter {
	/**
	 * Read only when isLongFlg is true: true slides the selection column into view and blocks
	 * avatar taps, false hides that column.
	 */
	protected boolean showFlg;
	protected boolean allSelectedFlg;
	protected ObjectModel objectModelChild;
	private int selectedPosition = -1; // 选中的位置
	private boolean isRefreshFlg = false;// 列表加载头像flg，默认不读取头像
	private String contactInfo;
	protected boolean isLongFlg = false;
	/**
	 * 页面的activity
	 */
	private Context mContext;
	/**
	 * 页面显示数据的model
	 */
	private List<TaskListModel> listData;
	/**
	 * Membership is tested with List.contains, so it depends on TaskListModel equality; getView
	 * reads this list on every bind.
	 */
	private List<TaskListModel> selectedModel = new ArrayList<TaskListModel>();
	private TaskManager taskManager;
	private TaskSubTaskActivity taskShowList;
	private Activity activity;
	private int frameWidth;
	private boolean firstFlg = false;
	/**
	 * While true, tapping a row's sub-task area sends no message.
	 */
	private boolean subTaskClick = false;
	/**
	 * While true, tapping the receive circle sends no message.
	 */
	private boolean receiveClick = false;

	/**
	 * <pre>
	 * 构造函数
	 * </pre>
	 * 
	 * @param mContext
	 * @param listData
	 * @param taskShowList
	 * @param taskShowListHandler
	 */
	public TaskSubListAdapter(Context mContext, List<TaskListModel> listData,
			TaskSubTaskActivity taskShowList,
			TaskSubTaskActivity.TaskSubShowListHandler taskShowListHandler,
			Activity activity, int frameWidth,
			TaskSubTaskActivity.TaskSubReceiveHandler taskShowReceiveHandler) {
		// The handlers are written into the activity's public fields here, so the activity must
		// not reassign them if the adapter's messages are to reach these handlers.
		this.mContext = mContext;
		this.listData = listData;
		this.taskManager = new TaskManager(mContext);
		this.taskShowList = taskShowList;
		this.taskShowList.taskShowListHandler = taskShowListHandler;
		this.activity = activity;
		this.frameWidth = frameWidth;
		this.taskShowList.taskShowReceiveHandler = taskShowReceiveHandler;
	}

	/**
	 * Sets the long-press mode alongside the show and all-selected flags; isLongFlg must be true
	 * for showFlg to affect the layout in getView.
	 */
	public void controlShowFlg(boolean showFlg, boolean allSelectedFlg,
			boolean isLongFlg) {
		controlShowFlg(showFlg, allSelectedFlg);
		this.isLongFlg = isLongFlg;
		this.firstFlg = true;
	}

	public void setSubTaskClick(boolean subTaskClick) {
		this.subTaskClick = subTaskClick;
	}
	public void setReceiveClick(boolean receiveClick) {
		this.receiveClick = receiveClick;
	}
	public void selectAll() {
		// Adds the models not already selected. Call selectCancel to empty the selection.
		for (TaskListModel model : this.listData) {
			if (!this.selectedModel.contains(model)) {
				this.selectedModel.add(model);
			}
		}
	}

	public void selectCancel() {
		this.selectedModel.clear();
	}

	public List<TaskListModel> getSelectModels() {
		return this.selectedModel;
	}

	/**
	 * Unlike selectAll, this adds no duplicate check, so the same model can be added twice;
	 * selectCancel clears every copy.
	 */
	public void addSelect(TaskListModel taskModel) {
		this.selectedModel.add(taskModel);
	}

	/**
	 * <pre>
	 * 更新适配器数据
	 * </pre>
	 */
	public void setData(List<TaskListModel> listData) {
		// Only the reference is replaced; selected models from the old list stay selected until
		// selectCancel runs.
		this.listData = listData;
	}

	/**
	 * <pre>
	 * 取得总件数
	 * </pre>
	 * 
	 * @return int 共通显示区域项目个数
	 */
	@Override
	public int getCount() {
		// listData must be non-null, because getCount and getView read it directly.
		return listData.size();
	}

	/**
	 * <pre>
	 * 取得对应项目的内容
	 * </pre>
	 * 
	 * @return Object 共通显示区域项目对应内容
	 */
	@Override
	public Object getItem(int position) {
		// getView reads rows from listData by position, so this method and getItemId are not used
		// to look them up.
		return null;
	}

	/**
	 * <pre>
	 * 获得adapter执行页面的itemID
	 * </pre>
	 * 
	 * @return long 执行页面itemID
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 设置要选中的item
	 * 
	 * @param position
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	/**
	 * 刷新列表，加载头像
	 */
	public void setRefreshList(boolean isRefreshFlg, String contactInfo) {
		// contactInfo is expected to be a JSON array text; when isRefreshFlg is true, getView
		// takes the department and avatar from it instead of from the model.
		this.isRefreshFlg = isRefreshFlg;
		this.contactInfo = contactInfo;
	}

	/**
	 * 获取显示区域的每一项的View 该方法首先判断是否存在View 对象 存在View时，无需重复绘制View 否则绘制View
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		String imageUrl;
		final TaskListModel taskModule = listData.get(position);
		// A new row is inflated and its child views are cached in a ViewHolder tag, so recycled
		// rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.task_show_list_item,
					null);
			viewHolder = new ViewHolder();

			viewHolder.headPortrait = (ImageView) convertView
					.findViewById(R.id.head_portrait);
			viewHolder.taskTitle = (TextView) convertView
					.findViewById(R.id.content_title);
			viewHolder.taskResponsibleName = (TextView) convertView
					.findViewById(R.id.related_person);

			viewHolder.rightRelativeLayout = (LinearLayout) convertView
					.findViewById(R.id.right_sign_layout);

			viewHolder.starState = (ImageView) convertView
					.findViewById(R.id.star);
			viewHolder.concernState = (ImageView) convertView
					.findViewById(R.id.concern);
			viewHolder.selectedState = (ImageView) convertView
					.findViewById(R.id.selected_state);
			viewHolder.relatedDept = (TextView) convertView
					.findViewById(R.id.related_dept);
			viewHolder.taskState = (TextView) convertView
					.findViewById(R.id.related_time);
			viewHolder.taskImportant = (ImageView) convertView
					.findViewById(R.id.task_import);

			viewHolder.taskSubTaskLayout = (RelativeLayout) convertView
					.findViewById(R.id.task_sub_task_layout);
			viewHolder.atachmentsSign = (TextView) convertView
					.findViewById(R.id.attachments_sign);
			viewHolder.detailContent = (LinearLayout) convertView
					.findViewById(R.id.detail_content);
			viewHolder.taskStateBackground = (LinearLayout) convertView
					.findViewById(R.id.task_state_background);
			viewHolder.progressCircle=(CycleView) convertView.findViewById(R.id.roundProgressBar2);

			convertView.setTag(viewHolder);
			// firstFlg records whether the last bound row was freshly inflated (true) or recycled
			// (false).
			this.firstFlg = true;
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			this.firstFlg = false;
		}

		// Hidden first so a recycled row does not keep the sub-task area from an earlier task; it
		// is shown again below only for sub-tasks.
		viewHolder.taskSubTaskLayout.setVisibility(View.GONE);

		// 任务标题赋值
		viewHolder.taskTitle.setText(taskModule.getTaskTitle());
		// 负责人赋值
		viewHolder.taskResponsibleName.setText(taskModule
				.getResponsiblePerson());
		viewHolder.taskState.setText(taskModule.getTaskState());

		// 点击头像进入联系人
		viewHolder.headPortrait
				.setOnClickListener(new SelectedNameOnClickListener(viewHolder,
						taskModule, position));

		// Reset on each bind because the long-press branch below can disable it on a recycled row.
		viewHolder.headPortrait.setClickable(true);
		if (this.isLongFlg) {
			// Selection mode: the right-side column animates to x = 5dp and the avatar stops
			// taking taps.
			if (this.showFlg) {
				viewHolder.headPortrait.setClickable(false);
				viewHolder.rightRelativeLayout.setVisibility(View.VISIBLE);
				viewHolder.rightRelativeLayout.animate().x(
						Util.dip2px(mContext, 5));
			} else {
				// Leaving selection mode: both branches slide the column to 30dp; the second also
				// clears a leftover image before the column is hidden.
				if (viewHolder.selectedState.getDrawable() == null) {
					viewHolder.rightRelativeLayout.animate().x(
							Util.dip2px(mContext, 30));
				} else {
					viewHolder.rightRelativeLayout.animate().x(
							Util.dip2px(mContext, 30));
					viewHolder.selectedState.setImageDrawable(null);
				}
				viewHolder.rightRelativeLayout.setVisibility(View.GONE);
			}
		}

		// The model's check flag is kept in step with the selection list so realizeChildDetail
		// later reads the same state the row shows.
		if (this.selectedModel.contains(taskModule)) {
			viewHolder.selectedState
					.setBackgroundResource(R.drawable.yes);
			taskModule.setCheckFlg(true);
		} else {
			viewHolder.selectedState
					.setBackgroundResource(R.drawable.radio_no_select);
			taskModule.setCheckFlg(false);
		}
		// 任务重要度赋值
		if ("1".equals(taskModule.getTaskImportant())) {
			viewHolder.taskImportant.setImageResource(R.drawable.task_important);
		} else if ("0".equals(taskModule.getTaskImportant())) {
			viewHolder.taskImportant
					.setImageResource(R.drawable.task_nomal_important);
		}

		// 子任务
		if (taskModule.isSubTask()) {
			viewHolder.taskSubTaskLayout.setVisibility(View.VISIBLE);
			viewHolder.taskSubTaskLayout
					.setOnClickListener(new TaskSubTaskOnClickListener(
							taskModule, position));
		}
		// 附件
		if (taskModule.isAttachmentsSign()) {
			viewHolder.atachmentsSign.setVisibility(View.VISIBLE);
			viewHolder.atachmentsSign
					.setBackgroundResource(R.drawable.list_attachment);
		} else {
			viewHolder.atachmentsSign.setVisibility(View.GONE);
		}

		// The concern icon appears only for the exact string "true"; any other value, including
		// null, hides it.
		if ("true".equals(taskModule.getIsConcernFlg())) {
			// 关注
			viewHolder.concernState.setVisibility(View.VISIBLE);
			viewHolder.concernState.setImageResource(R.drawable.concern);
		} else {
			viewHolder.concernState.setVisibility(View.GONE);
		}

		// 进行中
		if ("1".equals(taskModule.getColorFlg())) {
			viewHolder.taskStateBackground
					.setBackgroundResource(R.drawable.task_show_list_back_going);
			
		}
		// 延期
		else if ("2".equals(taskModule.getColorFlg())) {
			viewHolder.taskStateBackground
					.setBackgroundResource(R.drawable.task_show_list_state_back_timeout);
		}
		// 确认完成，已归档
		else if ("3".equals(taskModule.getColorFlg())) {
			viewHolder.taskStateBackground
					.setBackgroundResource(R.drawable.task_show_list_state_back_finish);
		}
		// 关注,已完成，未确认
		else {
			viewHolder.taskStateBackground
					.setBackgroundResource(R.drawable.task_show_list_back);
		}
		
		viewHolder.progressCircle.setContext(mContext);
		
		// A task waiting to be received shows the receive label at 0 progress, and its circle tap
		// sends the model to the receive handler.
		if(taskModule.isReceiveRank()){
			viewHolder.progressCircle.setShowStr(mContext.getResources().getString(R.string.taskListReceive));
			viewHolder.progressCircle.setProgress(0);
			// A new listener is created for each bind and its model is set afterwards, so the
			// circle always refers to the task now in the row.
			CircleProgressClickListener circleListener=new CircleProgressClickListener();
			circleListener.taskCricleModule=taskModule;
		    viewHolder.progressCircle.setOnClickListener(circleListener);
		}else{
			viewHolder.progressCircle.setShowStr("");
			// The progress text must contain '%' with an integer before it; for "45%", indexOf
			// gives 2, substring(0, 2) is "45", and the circle shows 45.
			String pro=taskModule.getTaskProgress();
		    viewHolder.progressCircle.setProgress(Integer.parseInt(pro.substring(0,pro.indexOf("%"))));
		    // Clears any receive listener left from the earlier use of a recycled row.
		    viewHolder.progressCircle.setOnClickListener(null);
		}

		Bitmap bitmap = null;

		// In refresh mode the contact JSON array is parsed again for every bound row. It is
		// matched on the creator id, and a later match overwrites an earlier one. With no match,
		// or on a parse error, the default department text and the default avatar are
		// used.
		if (this.isRefreshFlg) {
			viewHolder.relatedDept.setText("["
					+ mContext.getResources().getString(R.string.taskDept) + "]");
			// A null or empty contact string keeps the default department label and leaves bitmap
			// null, so the default avatar is used below.
			if (this.contactInfo != null && !"".equals(this.contactInfo)) {
				try {
					JSONArray jaPhone = new JSONArray(this.contactInfo);
					for (int k = 0; k < jaPhone.length(); k++) {
						JSONObject joTemp = jaPhone.getJSONObject(k);
						String id = Util.getJasonValue(joTemp, "id", "");
						if (id.equals(taskModule.getTaskCreaterId())) {
							String deptStr = Util.getJasonValue(joTemp, "dept",
									"");
							if (deptStr == null || "".equals(deptStr)) {
								deptStr = mContext.getResources().getString(
										R.string.taskDept);
							}
							viewHolder.relatedDept.setText("[" + deptStr + "]");
							imageUrl = Util.getJasonValue(joTemp, "imagePath",
									"");
							bitmap = BitmapFactory.decodeFile(imageUrl);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {

			// 创建人部门
			String deptStr = taskModule.getCreaterDept();
			// An empty department falls back to the default label, so "[...]" always has text
			// inside the brackets.
			if (deptStr == null || "".equals(deptStr)) {
				deptStr = mContext.getResources().getString(R.string.taskDept);
			}
			viewHolder.relatedDept.setText("[" + deptStr + "]");
			bitmap = BitmapFactory
					.decodeFile(taskModule.getHeadPortraitUrl());// 头像
		}
		// 用户没有设置头像或未下载文件加载默认头像
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.default_user_image);
		}
		// The rounded copy is what the row shows; the source bitmap is only used as the input
		// here.
		Bitmap output = BitmapUtil.getRoundedCornerBitmap(bitmap);
		viewHolder.headPortrait.setImageBitmap(output);

		

		return convertView;
	}

	/**
	 * <pre>
	 * 控制共通列表头框及勾选显示相关的设定
	 * </pre>
	 * 
	 * @param showFlg
	 *            勾选框和列表头框显示控制
	 * @param allSelectedFlg
	 *            全部选中标志位
	 */
	public void controlShowFlg(boolean showFlg, boolean allSelectedFlg) {
		// Only stores the flags; rows change when the list is next redrawn.
		this.showFlg = showFlg;
		this.allSelectedFlg = allSelectedFlg;
	}

	/**
	 * <pre>
	 * 根据勾选及关注状态通知列表页面
	 * </pre>
	 */
	public void realizeChildDetail(ObjectModel objectModelChild) {
		// The argument must be a TaskListModel or this cast throws. Codes: 0 = checked and
		// concerned, 1 = checked and not concerned, 2 = not checked.
		TaskListModel msgInfoModel = (TaskListModel) objectModelChild;
		Message message = Message.obtain();
		if (msgInfoModel.isCheckFlg()
				&& msgInfoModel.getIsConcernFlg().equals("true")) {
			message.what = 0;
		} else if (msgInfoModel.isCheckFlg()
				&& msgInfoModel.getIsConcernFlg().equals("false")) {
			message.what = 1;
		} else if (!msgInfoModel.isCheckFlg()) {
			message.what = 2;
		}
		
		// Goes through the handler that the constructor placed on the activity.
		this.taskShowList.taskShowListHandler.sendMessage(message);
	}

	/**
	 * 信息列表视图对象类
	 */
	class ViewHolder {
		/**
		 * 分开线
		 */
		public LinearLayout taskListLayout;
		/**
		 * 负责人头像
		 */
		public ImageView headPortrait;
		/**
		 * 表题
		 */
		public TextView taskTitle;
		/**
		 * 任务负责人
		 */
		public TextView taskResponsibleName;
		/**
		 * 任务发起时间
		 */
		public TextView taskTime;
		/**
		 * 部门
		 */
		public TextView relatedDept;
		/**
		 * 消息收藏状态
		 */
		public ImageView starState;
		/**
		 * 关注状态
		 */
		public ImageView concernState;
		/**
		 * 重要度
		 */
		public ImageView taskImportant;
		public ImageView selectedState;
		private LinearLayout taskStateBackground;
		/**
		 * 任务状态
		 */
		public TextView taskState;
		private CycleView progressCircle;
		/**
		 * The column that getView slides into view and hides when selection mode is toggled in
		 * long-press mode.
		 */
		private LinearLayout rightRelativeLayout;
		private TextView progress;
		private LinearLayout detailContent;
		public RelativeLayout taskSubTaskLayout;
		public TextView atachmentsSign;
	}

	/**
	 * 头像点击事件
	 */
	private class SelectedNameOnClickListener implements View.OnClickListener {
		private ViewHolder viewHolder;
		private TaskListModel objectModelChild;
		private int position;

		/**
		 * Binds the tapped row's model so the contact screen opens for that row's responsible
		 * person.
		 */
		public SelectedNameOnClickListener(ViewHolder viewHolder,
				TaskListModel objectModelChild, int position) {
			this.viewHolder = viewHolder;
			this.objectModelChild = objectModelChild;
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			// 点击图像进入联系人
			Util.jumpContact(activity, objectModelChild.getResponsiblePersonId());
		}
	}
	
	
	
	/**
	 * Sends the tapped sub-task row to the activity handler with code 3, the model in obj, 99 in
	 * arg1 and the row position in arg2.
	 */
	class TaskSubTaskOnClickListener implements View.OnClickListener {
		private TaskListModel taskListModel;
		private int clickPosition;

		public TaskSubTaskOnClickListener(TaskListModel taskListModel,
				int position) {
			this.taskListModel = taskListModel;
			this.clickPosition = position;
		}

		@Override
		public void onClick(View arg0) {
			// Nothing is sent while setSubTaskClick(true) is in effect.
			if(!subTaskClick)
			{
				Message message = Message.obtain();
				message.what = 3;
				message.obj = this.taskListModel;
				message.arg1 = 99;
				message.arg2 = this.clickPosition;
				taskShowList.taskShowListHandler.sendMessage(message);
			}
		}

	}
	/**
	 * Attached only to tasks that show the receive label; taskCricleModule must be set before the
	 * first click, as getView does.
	 */
	public class CircleProgressClickListener implements View.OnClickListener {
		TaskListModel taskCricleModule;

		@Override
		public void onClick(View arg0) {
			// Nothing is sent while setReceiveClick(true) is in effect; otherwise the message
			// carries only the model, in obj.
			if(!receiveClick)
			{
				Message message = Message.obtain();
				message.obj = this.taskCricleModule;
				taskShowList.taskShowReceiveHandler.sendMessage(message);
			}
		}

	}
}
