/*
 * Binds task list rows from TaskListModel entries and forwards row clicks to the task list screen
 * as handler messages. The constructor stores the two handlers on the TaskShowList instance, and
 * the click listeners later send through those fields. Selection is held as a list of models:
 * selectAll, addSelect and selectCancel change it. getView reads it to draw each check mark and to
 * set the model's checkFlg, which realizeChildDetail then reads. controlShowFlg drives long-press
 * mode, which slides a side panel in or out on each bind, and setRefreshList switches the
 * department and avatar source to a contact JSON array.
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
import com.oa8000.android.task.activity.TaskShowList;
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

public class TaskListAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	private Context mContext;

	/**
	 * 
	 * 列表显示的数据
	 * 
	 */
	private List<TaskListModel> listData;

	/**
	 * 当前选中的条目
	 */
	private int selectedPosition = -1;

	/**
	 * 向list加入的数据
	 */
	protected ObjectModel objectModelChild;

	/**
	 * 判断是否刷新
	 */
	private boolean isRefreshFlg = false;

	/**
	 * Read only in long-press mode: true shows the side panel, false hides it.
	 */
	protected boolean showFlg;

	protected boolean allSelectedFlg;

	private TaskManager taskManager;

	/**
	 * When false, getView leaves the side panel and its animation untouched.
	 */
	protected boolean isLongFlg = false;
	/**
	 * Membership in this list, not selectedPosition, decides the check mark drawn by getView.
	 */
	private List<TaskListModel> selectedModel = new ArrayList<TaskListModel>();
	private boolean firstFlg = false;;
	private TaskShowList taskShowList;
	private int frameWidth;
	private Activity activity;
	/**
	 * When true, sub-task clicks send no message.
	 */
	private boolean subTaskClick = false;
	/**
	 * When true, receive-circle clicks send no message.
	 */
	private boolean receiveClick = false;

	/**
	 * 
	 * 带参数的构造函数
	 * 
	 * @param mContext
	 *            上下文
	 * @param listData
	 *            listData数据
	 * @param taskShowList
	 *            任务列表页面
	 * @param taskShowListHandler
	 *            列表Handler
	 * @param activity
	 *            Activity
	 * @param width
	 *            屏幕宽度
	 * @param taskShowReceiveHandler
	 *            接收任务Handler
	 */
	public TaskListAdapter(Context mContext, List<TaskListModel> listData,
			TaskShowList taskShowList,
			TaskShowList.TaskShowListHandler taskShowListHandler,
			Activity activity, int width,
			TaskShowList.TaskReceiveHandler taskShowReceiveHandler) {
		this.mContext = mContext;
		this.listData = listData;
		taskManager = new TaskManager(mContext);
		this.taskShowList = taskShowList;
		// The handlers are written onto taskShowList, so every listener of this adapter sends
		// through whatever that object holds at click time.
		this.taskShowList.taskShowListHandler = taskShowListHandler;
		this.activity = activity;
		this.frameWidth = width;
		this.taskShowList.taskShowReceiveHandler = taskShowReceiveHandler;
	}

	/**
	 * 
	 * 对侧边栏的控制
	 * 
	 * @param showFlg
	 *            true：显示标志
	 * @param allSelectedFlg
	 *            true：全部选择
	 * @param isLongFlg
	 *            是否长按
	 */
	public void controlShowFlg(boolean showFlg, boolean allSelectedFlg,
			boolean isLongFlg) {
		// Sets the panel flags and the long-press mode together; the two-argument form leaves the
		// mode unchanged.
		controlShowFlg(showFlg, allSelectedFlg);
		this.isLongFlg = isLongFlg;
		this.firstFlg = true;
	}

	/**
	 * 
	 * 设置是否屏蔽子任务点击
	 * 
	 */
	public void setSubTaskClick(boolean subTaskClick) {
		this.subTaskClick = subTaskClick;
	}

	/**
	 * 
	 * 设置是否屏蔽接收任务点击
	 * 
	 */
	public void setReceiveClick(boolean receiveClick) {
		this.receiveClick = receiveClick;
	}

	/**
	 * 
	 * 全选
	 * 
	 */
	public void selectAll() {
		// Entries already in the selection are not added again. selectCancel removes all of them.
		for (TaskListModel model : listData) {
			if (!this.selectedModel.contains(model)) {
				this.selectedModel.add(model);
			}
		}
	}

	/**
	 * 
	 * 全不选
	 * 
	 */
	public void selectCancel() {
		this.selectedModel.clear();
	}

	/**
	 * 
	 * 获取选择的model
	 * 
	 * @return 选择的model
	 * 
	 */
	public List<TaskListModel> getSelectModels() {
		// Returns the adapter's own list, so changes made by the caller change the selection.
		return this.selectedModel;
	}

	/**
	 * 
	 * 添加选择的model
	 * 
	 * @param taskModule
	 *            params
	 * 
	 */
	public void addSelect(TaskListModel taskModule) {
		// Unlike selectAll, this adds without checking, so a model can be listed twice until
		// selectCancel.
		this.selectedModel.add(taskModule);
	}

	/**
	 * 
	 * 设置列表数据
	 * 
	 * @param listData
	 *            listData数据
	 * 
	 */
	public void setData(List<TaskListModel> listData) {
		// Only replaces the reference; the caller must refresh the list view.
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, so callers take row data from their own list rather than through this
		// method.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 
	 * 点击后当前选中的设置
	 * 
	 * @param position
	 *            当前选中
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	/**
	 * 
	 * 联动时刷新大图列表
	 * 
	 * @param refreshFlg
	 * @param contactJson
	 */
	public void setRefreshList(boolean refreshFlg, String contactJson) {
		// While refreshFlg is true, getView takes department and avatar from contactJson instead
		// of from the model.
		this.isRefreshFlg = refreshFlg;
		this.contactInfo = contactJson;
	}

	/**
	 * 
	 * 通讯录联动数据
	 * 
	 */
	private String contactInfo;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TaskListModel taskModule = this.listData.get(position);
		ViewHolder viewHolder;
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

			viewHolder.progressCircle = (CycleView) convertView
					.findViewById(R.id.roundProgressBar2);

			convertView.setTag(viewHolder);
			firstFlg = true;
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			firstFlg = false;
		}

		// Hidden on every bind because a reused row may still show it; it is shown again below
		// only for sub-tasks.
		viewHolder.taskSubTaskLayout.setVisibility(View.GONE);

		viewHolder.taskTitle.setText(taskModule.getTaskTitle());

		viewHolder.taskResponsibleName.setText(taskModule
				.getResponsiblePerson());
		viewHolder.taskState.setText(taskModule.getTaskState());

		// A new listener per bind captures the current model, so a reused row opens the right
		// contact.
		viewHolder.headPortrait
				.setOnClickListener(new SelectedNameOnClickListener(viewHolder,
						taskModule, position));

		// Reset before the long-press branch, which may disable it again for this row.
		viewHolder.headPortrait.setClickable(true);
		// 整体的显示与消失
		if (isLongFlg) {
			// Showing slides the panel to 5 dp and blocks avatar clicks. Hiding slides it to 30
			// dp, clears any selected drawable and hides the panel.
			if (showFlg) {
				viewHolder.headPortrait.setClickable(false);
				viewHolder.rightRelativeLayout.setVisibility(View.VISIBLE);
				viewHolder.rightRelativeLayout.animate().x(
						(Util.dip2px(mContext, 5)));

			} else {
				// 如果已有选中标志，需要将该标志去掉，然后走动画

				if (viewHolder.selectedState.getDrawable() == null) {
					viewHolder.rightRelativeLayout.animate().x(
							(Util.dip2px(mContext, 30)));

				} else {
					viewHolder.rightRelativeLayout.animate().x(
							(Util.dip2px(mContext, 30)));
					viewHolder.selectedState.setImageDrawable(null);
				}

				viewHolder.rightRelativeLayout.setVisibility(View.GONE);
			}

		}

		// The model's checkFlg is synced here, so realizeChildDetail sees the state as last drawn.
		if (selectedModel.contains(taskModule)) {
			viewHolder.selectedState.setBackgroundResource(R.drawable.yes);
			taskModule.setCheckFlg(true);

		} else {
			viewHolder.selectedState.setBackgroundResource(R.drawable.radio_no_select);
			taskModule.setCheckFlg(false);
		}

		// 任务重要性
		if ("1".equals(taskModule.getTaskImportant())) {
			viewHolder.taskImportant.setImageResource(R.drawable.task_important);
		} else if ("0".equals(taskModule.getTaskImportant())) {
			viewHolder.taskImportant
					.setImageResource(R.drawable.task_nomal_important);
		}

		// 子任务标志
		if (taskModule.isSubTask()) {
			viewHolder.taskSubTaskLayout.setVisibility(View.VISIBLE);
			viewHolder.taskSubTaskLayout
					.setOnClickListener(new TaskSubTaskOnClickListener(
							taskModule, position));
		}

		// 附件标志
		if (taskModule.isAttachmentsSign()) {
			viewHolder.atachmentsSign.setVisibility(View.VISIBLE);
			viewHolder.atachmentsSign
					.setBackgroundResource(R.drawable.list_attachment);
		} else {
			viewHolder.atachmentsSign.setVisibility(View.GONE);
		}

		// 关注标志
		if ("true".equals(taskModule.getIsConcernFlg())) {
			viewHolder.concernState.setVisibility(View.VISIBLE);
			viewHolder.concernState.setImageResource(R.drawable.concern);
		} else {
			viewHolder.concernState.setVisibility(View.GONE);
		}

		// 背景颜色标志
		if ("1".equals(taskModule.getColorFlg())) {
			viewHolder.taskStateBackground
					.setBackgroundResource(R.drawable.task_show_list_back_going);
		} else if ("2".equals(taskModule.getColorFlg())) {
			viewHolder.taskStateBackground
					.setBackgroundResource(R.drawable.task_show_list_state_back_timeout);
		} else if ("3".equals(taskModule.getColorFlg())) {
			viewHolder.taskStateBackground
					.setBackgroundResource(R.drawable.task_show_list_state_back_finish);
		} else {
			viewHolder.taskStateBackground
					.setBackgroundResource(R.drawable.task_show_list_back);
		}

		viewHolder.progressCircle.setContext(mContext);
		// Receive-rank tasks show a label with zero progress and take clicks. Other rows show
		// their percentage and have the listener cleared, so a reused row cannot send receive
		// messages.
		if (taskModule.isReceiveRank()) {
			viewHolder.progressCircle.setShowStr(mContext.getResources()
					.getString(R.string.taskListReceive));
			viewHolder.progressCircle.setProgress(0);
			CircleProgressClickListener circleListener = new CircleProgressClickListener();
			circleListener.taskCricleModule = taskModule;
			viewHolder.progressCircle.setOnClickListener(circleListener);

		} else {
			viewHolder.progressCircle.setShowStr("");
			String pro = taskModule.getTaskProgress();
			// getTaskProgress must hold an integer before a "%": "45%" gives the substring "45"
			// and progress 45.
			viewHolder.progressCircle.setProgress(Integer.parseInt(pro
					.substring(0, pro.indexOf("%"))));
			viewHolder.progressCircle.setOnClickListener(null);
		}

		Bitmap bitmap = null;
		// The department is cleared first, so a creator with no matching contact entry shows no
		// department and the default avatar.
		if (isRefreshFlg) {
			viewHolder.relatedDept.setText("");
			if (contactInfo != null && !"".equals(contactInfo)) {
				try {
					JSONArray jaPhone = new JSONArray(contactInfo);
					for (int i = 0; i < jaPhone.length(); i++) {
						JSONObject joTemp = jaPhone.getJSONObject(i);
						String id = Util.getJasonValue(joTemp, "id", "");
						// The loop does not stop at a match; with two entries for the same creator
						// id, the later one's department and image are used.
						if (id.equals(taskModule.getTaskCreaterId())) {
							String deptStr = Util.getJasonValue(joTemp, "dept",
									"");
							// A blank department falls back to the taskDept text, so the label
							// never shows empty brackets.
							if (deptStr == null || "".equals(deptStr)) {
								deptStr = mContext.getResources().getString(
										R.string.taskDept);
							}
							viewHolder.relatedDept.setText("[" + deptStr + "]");
							bitmap = BitmapFactory.decodeFile(Util.getJasonValue(joTemp, "imagePath",""));
						}
					}
				} catch (JSONException e) {
					// A parse error keeps whatever department and bitmap were set before it.
					e.printStackTrace();
				}
			}
		} else {
			String deptStr = taskModule.getCreaterDept();
			if (deptStr == null || "".equals(deptStr)) {
				deptStr = mContext.getResources().getString(R.string.taskDept);
			}
			viewHolder.relatedDept.setText("[" + deptStr + "]");
			bitmap = BitmapFactory.decodeFile(taskModule.getHeadPortraitUrl());
		}
		// decodeFile gives null for a missing or unreadable file, so such rows get the default
		// image.
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.default_user_image);
		}
		// Rounded corners are applied to whichever bitmap was chosen, the default one included.
		Bitmap output = BitmapUtil.getRoundedCornerBitmap(bitmap);
		viewHolder.headPortrait.setImageBitmap(output);

		return convertView;
	}

	/**
	 * 
	 * 当前选中时的监听事件
	 * 
	 */
	private class SelectedNameOnClickListener implements View.OnClickListener {
		private ViewHolder viewHolder;
		private TaskListModel objectModelChild;
		private int position;

		/**
		 * 
		 * 构造函数
		 * 
		 * @param viewHolder
		 *            holder
		 * @param objectModelChild
		 *            objectModelChild
		 * @param position
		 *            position
		 */
		public SelectedNameOnClickListener(ViewHolder viewHolder,
				TaskListModel objectModelChild, int position) {
			this.viewHolder = viewHolder;
			this.objectModelChild = objectModelChild;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// 点击头像跳转到联系人模块
			Util.jumpContact(activity,
					objectModelChild.getResponsiblePersonId());
		}
	}

	/**
	 * 
	 * 返回按下弹出侧边栏，对侧边栏的控制
	 * 
	 * @param showFlg
	 *            true：显示
	 * @param allSelectedFlg
	 *            true：全部选择
	 */
	public void controlShowFlg(boolean showFlg, boolean allSelectedFlg) {
		// Does not touch isLongFlg, so it changes the rows only once long-press mode is on.
		this.showFlg = showFlg;
		this.allSelectedFlg = allSelectedFlg;
	}

	/**
	 * 
	 * 实现点击列表中的子项后的详情
	 * 
	 * @param objectModelChild
	 *            objectModelChild
	 */
	public void realizeChildDetail(ObjectModel objectModelChild) {
		TaskListModel msgInfoModel = (TaskListModel) objectModelChild;
		Message message = Message.obtain();

		// Message codes: a checked model with concern flag "true" gives 0, a checked model with
		// "false" gives 1, and an unchecked model gives 2. A checked model whose flag is any other
		// non-null string keeps the default 0. For checked models the flag must be non-null, and
		// checkFlg reflects the model's last bind in getView.
		if (msgInfoModel.isCheckFlg()
				&& msgInfoModel.getIsConcernFlg().equals("true")) {
			message.what = 0;
		} else if (msgInfoModel.isCheckFlg()
				&& msgInfoModel.getIsConcernFlg().equals("false")) {
			message.what = 1;
		} else if (!msgInfoModel.isCheckFlg()) {
			message.what = 2;
		}
		taskShowList.taskShowListHandler.sendMessage(message);
	}

	/**
	 * 
	 * listView重用列表
	 * 
	 */
	class ViewHolder {
		/**
		 * Caches the row's views once on inflate; getView stores it as the row tag and reads it
		 * back for reused rows.
		 */
		public TextView relatedDept;
		public ImageView headPortrait;
		public TextView taskTitle;
		public TextView taskResponsibleName;
		public TextView taskTime;

		public TextView taskState;
		private LinearLayout rightRelativeLayout;
		public ImageView starState;
		public ImageView concernState;
		public ImageView selectedState;
		public ImageView taskImportant;
		public RelativeLayout taskSubTaskLayout;
		public TextView atachmentsSign;

		private LinearLayout detailContent;

		private LinearLayout taskStateBackground;

		public LinearLayout taskListLayout;

		private CycleView progressCircle;

		private TextView progress;

	}

	/**
	 * 
	 * 子任务详情点击监听
	 * 
	 * 
	 */
	class TaskSubTaskOnClickListener implements View.OnClickListener {
		private TaskListModel taskListModel;
		private int clickPosition;

		/**
		 * 
		 * 有参构造器
		 * 
		 * @param taskListModel
		 *            父任务
		 * @param clickPosition
		 *            点击的位置
		 */
		public TaskSubTaskOnClickListener(TaskListModel taskListModel,
				int clickPosition) {
			this.taskListModel = taskListModel;
			this.clickPosition = clickPosition;
		}

		@Override
		public void onClick(View v) {
			// The message carries the model and its row position, with what set to 3.
			if (!subTaskClick) {
				Message message = Message.obtain();
				message.what = 3;
				message.obj = taskListModel;
				message.arg1 = 99;
				message.arg2 = clickPosition;
				taskShowList.taskShowListHandler.sendMessage(message);
			}
		}

	};

	/**
	 * 
	 * 接受任务点击监听
	 * 
	 * 
	 */
	public class CircleProgressClickListener implements View.OnClickListener {
		/**
		 * Set by getView after construction to the model whose receive circle was tapped.
		 */
		TaskListModel taskCricleModule;

		@Override
		public void onClick(View v) {
			if (!receiveClick) {
				// No what code is set, so the receive handler gets only the model in obj.
				Message message = Message.obtain();
				message.obj = taskCricleModule;
				taskShowList.taskShowReceiveHandler.sendMessage(message);
			}

		}
	}

}
