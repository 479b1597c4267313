/*
 * Lets the user replace the people in one role of a task and submit the change, with changeFlag 0,
 * 1 or 2 selecting the duty, monitor or reference role. On create it reads the task model and flag
 * from the intent, seeds receiverIdStr/receiverNameStr from the task's current holders and loads
 * the candidate list in the background. The pick area opens the people picker only after that load
 * finishes. Picks return through onActivityResult, replace the receiver strings and are redrawn as
 * name chips sized to the row width. Save asks for confirmation, posts the ids and reason text,
 * and on "success" returns changeFlag and receiverIdStr to the caller.
 */
package com.oa8000.android.task.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.common.activity.NewContentActivity;
import com.oa8000.android.selection.activity.SelectPeopleFirstActivity;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.selection.model.SelectionRightsModel;
import com.oa8000.android.slide.util.SwipeBackActivity;
import com.oa8000.android.task.manager.TaskManager;
import com.oa8000.android.task.model.TaskListModel;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre> 更改任务人员 </pre>
 */
public class TaskChangePersonActivity extends SwipeBackActivity implements OnClickListener{

	private Intent intent ;
	
	private List<SelectionPeopleModel> choosePerList;//可选人员范围
	
	private LinearLayout selectLayout;//选择人员布局
	
	private int receiverWidth;//选择人员布局宽度
	
	private LinearLayout selectLinearLayout;//选择人员布局
	
	private TextView taskProgress;
	
	private TextView taskChangeName;
	
	private String receiverNameStr;//接收人(转交人)名称字符串,格式:人员名称1;人员名称2;人员名称3…
	
	private String receiverIdStr;//接收人(转交人)ID字符串,格式:人员ID1;人员ID2;人员ID3…
	
	private String selectionNameStr;//返回审批或经办人名称的字符串
	
	private String selectionIdStr;//返回审批或经办人ID的字符串
	
	/**
	 * Pixel size of one dip, set in init; every chip size, padding and margin is a multiple of it.
	 */
	private int item;
	
	private String currentName;
	
	private LinearLayout linearLayout;
	
	private int textWidth;
	
	private TextView textView;
	
	/**
	 * Role codes compared against changeFlag; the three candidate-list tasks and the save logic
	 * branch on them.
	 */
	private final int getDutyPeople = 0;
	
	private final int getMinitorPeople = 1;
	
	private final int getReferencePeople = 2;
	
	/**
	 * Once set to false by paintTextView, computeAmount draws no further names. computeAmount
	 * sets it back to true before each redraw.
	 */
	private boolean isContinueFlg = true;
	
	private EditText taskChangeContent;
	
	private TaskListModel taskModel; 
	
	/**
	 * Role code read from the intent; after a successful duty-role save it is overwritten with 3
	 * before being returned.
	 */
	private Integer changeFlag;
	
	private TaskManager taskManager;
	
	private String taskId;
	
	/**
	 * Stays false until a candidate-list task has finished, and onClick ignores taps on the pick
	 * area until then.
	 */
	private Boolean choosePerListFlag = false;
	
	/**
	 * Makes the task's existing names draw only once, on the first window focus change, when
	 * selectLayout has a real width.
	 */
	private boolean isInit=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setShowHeadImage(false);
		setContentView(R.layout.task_change_person);
		
		init();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean isBack = false;
        // A first back press closes without saving; repeated key events from a held key go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	doBack();
			isBack = true;
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }
        return isBack;
    }
	
	/**
	 * 初始化
	 */
	@SuppressLint("NewApi")
	private void init() {

		// Converts 1 dip to pixels, so chips keep the same physical size on any screen density.
		item = Util.dip2px(this, 1);
		
		// 导航条	
		navigationRelativeLayout = (RelativeLayout) findViewById(R.id.navigation);
		moduleNameTextView = (TextView) findViewById(R.id.module_name);
		pullDownImageView = (ImageView) findViewById(R.id.pull_down);
		pullDownImageView.setVisibility(View.GONE);
		leftPartImageView = (ImageView) findViewById(R.id.left_part_img);
		leftPartImageView.setVisibility(View.VISIBLE);
		leftPartImageView.setImageResource(R.drawable.left_back);
		leftPartLinearLayout = (LinearLayout) findViewById(R.id.left_part_layout);
		leftPartLinearLayout.setOnClickListener(this);
		rightPartTextView = (TextView) findViewById(R.id.right_part);
		rightPartTextView.setVisibility(View.VISIBLE);
		rightPartTextView.setText(R.string.commonSave);
		rightPartTextView.setOnClickListener(this);
		
		selectLayout = (LinearLayout) findViewById(R.id.change_people);
		selectLinearLayout = (LinearLayout)findViewById(R.id.select_layout);
		selectLinearLayout.setOnClickListener(this);

		taskProgress = (TextView)findViewById(R.id.task_progress);
		
		taskChangeContent = (EditText)findViewById(R.id.task_cause_content);
		taskChangeContent.setOnClickListener(this);
		taskChangeName = (TextView)findViewById(R.id.task_change_name);
		// Extras must be present; taskModel must be read before getChoosePerList, which reads the
		// current role holders from it.
		Bundle bundle = getIntent().getExtras();
		taskModel = (TaskListModel)bundle.getSerializable("taskModel");
		// Bundle.getInt returns 0 when the key is missing, which selects the duty role.
		changeFlag = bundle.getInt("changeFlag");
		getChoosePerList(changeFlag);
		taskId = bundle.getString("taskId");
		taskProgress.setText(bundle.getString("progress")+"%");
		taskChangeName.setText(bundle.getString("name"));
		moduleNameTextView.setText(bundle.getString("title"));
	}
	

	/**
	 * <pre> 跳转完毕返回Activity</pre>
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode,data);
		// Applies the reason text that NewContentActivity returns, identified by its activityType
		// extra rather than by the request code.
		if(resultCode == RESULT_OK && data != null && data.getExtras() != null && "NewContentActivity".equals(data.getExtras().getString("activityType"))){
			String opinion = data.getStringExtra("content");
			//修改备注数据
			taskChangeContent.setText(opinion);
		}
		//获取选择列表的列表值
		if(data != null && data.getExtras() != null && data.getExtras().getString("activityType") != null && "SelectionActivity".equals(data.getExtras().getString("activityType"))){
			// Picker results replace the receiver strings and redraw the chips; the selection
			// extras are then removed from this Intent.
			getExListEditContent(data);
			//移除之前的数据
			data.removeExtra("selectionIdStr");
			data.removeExtra("selectionNameStr");
		}
	}
	
	/**
	 * 限制可选人员范围
	 * @param changeFlag
	 */
	protected void getChoosePerList(int changeFlag){
		// Created once; the load tasks clear and refill it in place, so the same list object is
		// later passed to the picker.
		if(choosePerList == null){
			choosePerList = new ArrayList<SelectionPeopleModel>();
		}
		switch(changeFlag){
		case getDutyPeople:
			receiverNameStr = taskModel.getResponsiblePerson();
			receiverIdStr = taskModel.getResponsiblePersonId();
			TaskPerformerListTask task = new TaskPerformerListTask();
			task.execute();
			break;
		case getMinitorPeople:
			receiverIdStr = taskModel.getMonitorUserId();
			receiverNameStr = taskModel.getMonitorUser();
			// The literal "无" is treated as no holder, so no chip is drawn and personOnClick
			// passes no preselection.
			if("无".equals(receiverNameStr)){
				receiverNameStr = "";
			}
			TaskMonitorListTask task2 = new TaskMonitorListTask();
			task2.execute();
			break;
		case getReferencePeople:
			receiverIdStr = taskModel.getReferenceUserId();
			receiverNameStr = taskModel.getReferenceUser();
			if("无".equals(receiverNameStr)){
				receiverNameStr = "";
			}
			TaskReferenceListTask task3 = new TaskReferenceListTask();
			task3.execute();
			break;
		}
	}
	
	/**
	 * 目标可选人员
	 *
	 */
	class TaskPerformerListTask extends AsyncTask<String, String, List<SelectionPeopleModel>>{

		@Override
		protected List<SelectionPeopleModel> doInBackground(String... params) {
			getTaskManager();
			return taskManager.getTaskPerformerList("");
		}

		@Override
		protected void onPostExecute(List<SelectionPeopleModel> result) {
			super.onPostExecute(result);
			choosePerList.clear();
			if(result != null && result.size() > 0){
				choosePerList.addAll(result);
			}
			choosePerListFlag = true;
		}
		
	}
	
	/**
	 *协作人可选列表
	 *
	 */
	class TaskMonitorListTask extends AsyncTask<String, String, List<SelectionPeopleModel>>{

		@Override
		protected List<SelectionPeopleModel> doInBackground(String... params) {
			getTaskManager();
			return taskManager.getTaskMonitorList("");
		}
		
		@Override
		protected void onPostExecute(List<SelectionPeopleModel> result) {
			super.onPostExecute(result);
			choosePerList.clear();
			if(result != null && result.size() > 0){
				choosePerList.addAll(result);
			}
			choosePerListFlag = true;
		}
	}
	
	/**
	 * 参与人可选列表
	 *
	 */
	class TaskReferenceListTask extends AsyncTask<String, String, List<SelectionPeopleModel>>{

		@Override
		protected List<SelectionPeopleModel> doInBackground(String... params) {
			getTaskManager();
			return taskManager.getTaskReferenceList("");
		}
		
		@Override
		protected void onPostExecute(List<SelectionPeopleModel> result) {
			super.onPostExecute(result);
			choosePerList.clear();
			if(result != null && result.size() > 0){
				choosePerList.addAll(result);
			}
			choosePerListFlag = true;
		}
	}
	
	/**
	 * select返回列表项的值
	 */
	protected void getExListEditContent(Intent data){
		// Copies the picker's id and name strings, which divideSelection then turns into the
		// receiver values and chips.
		selectionIdStr = "";
		selectionNameStr = "";
		selectionIdStr = data.getStringExtra("selectionIdStr");
		selectionNameStr = data.getStringExtra("selectionNameStr");
		divideSelection();
	}
	
	/**
	 *把选择人员赋值给相关参数
	 */
	private void divideSelection() {
		//赋值接收人ID
		receiverIdStr = selectionIdStr;
		receiverNameStr = selectionNameStr;
		linearLayout = selectLayout;
		computeAmount(linearLayout);
	}
	
	/**
	 *计算数量
	 * @param layout 
	 */
	private void computeAmount(LinearLayout layout){
		
		// Starts a fresh row: old chips go, drawing is enabled again, and the width budget is
		// reset to the layout's current width.
		layout.removeAllViews();
		isContinueFlg = true;
		receiverWidth = layout.getWidth();
		
		// Names are split on ';' and empty parts are skipped, so "A;;B" draws only A and B.
		String [] nameStr = selectionNameStr.split(";");
		for(int i=0;i<nameStr.length;i++){
			if(isContinueFlg){
				currentName = nameStr[i];
				if(!"".equals(currentName)){
					paintTextView(layout);
				}
			}
		}
		
	}
	
	/**
	 *绘制单个文本框
	 */
	private void paintTextView(LinearLayout layout){
		
		LinearLayout.LayoutParams layoutParams;
		textView = new TextView(this);
		textView.setBackgroundResource(R.drawable.color_line_blue_people);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item*13);
		textView.setPadding(item*5, item*5, item*5, item*5);
		// Chip width is the measured text width plus 10 dip, which is the 5 dip left and right
		// padding.
		textWidth = (int) textView.getPaint().measureText(currentName) + item*10;
		// receiverWidth is the width still free and textWidth is the width of this chip, its
		// name and padding. While free space exceeds that width, a chip wraps its name.
		// Otherwise a single "..." chip fills the free width and drawing stops.
		if(receiverWidth>textWidth){
			// Example with item 3 and a 300 px row: a 100 px name makes a 130 px chip, which fits
			// and leaves 300-130-15 = 155 px. A 150 px name then makes a 180 px chip, which does
			// not fit, so a 155 px "..." chip ends the row.
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, item*25);
		}else{
			currentName = "...";
			layoutParams = new LinearLayout.LayoutParams(receiverWidth, item*25);
			isContinueFlg = false;
		}
		textView.setText(currentName);
		layoutParams.setMargins(0, 0, item*5, 0);
		textView.setLayoutParams(layoutParams);
		
		//设置文本框布局变化侦听事件
		textView.addOnLayoutChangeListener(new TextViewOnLayoutChangeListener());
		
		layout.addView(textView);
		// Subtracts the chip and its 5 dip right margin; after a "..." chip the budget can go
		// negative, but drawing has already stopped.
		receiverWidth = receiverWidth - textWidth - item*5;
	}
	
	
	/**
	 * 绘制时获取文本框总宽度
	 *
	 */
	private class TextViewOnLayoutChangeListener implements OnLayoutChangeListener{

		@Override
		public void onLayoutChange(View v, int left, int top, int right,
				int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			textWidth = v.getWidth();
		}
	}
	
	/** 
     *获取taskManager的对象
     * @return
     */
    public synchronized TaskManager getTaskManager() {
		if (taskManager == null) {
			taskManager = new TaskManager(this);
		}
		return taskManager;
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_part_layout:
			doBack();
			break;
		case R.id.right_part:
			goBack();
			break;
		case R.id.select_layout:
			
			if(choosePerListFlag){
				personOnClick();
			}
			
			break;
		case R.id.task_cause_content:
			Intent intent1 = new Intent(this,NewContentActivity.class);
			intent1.putExtra("title",getResources().getString(R.string.taskChangeReason));
			intent1.putExtra("content",taskChangeContent.getText().toString());
			// Opens the reason editor with the current text; its result is matched by activityType
			// in onActivityResult.
			startActivityForResult(intent1, 1);
		default:
				break;
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

        // Refreshes the width budget on every focus change, because the layout has no width until
        // it has been measured.
        receiverWidth = selectLayout.getWidth();
        
        if(isInit){
        	// computeAmount reads names from selectionNameStr, so the task's current holders are
        	// copied there first.
        	selectionNameStr = receiverNameStr;
        	computeAmount(selectLayout);
        	isInit = false;
        }
	}
	
	
	
	/**
	 * Builds the preselection from the current receiver strings and opens the picker with request
	 * code 0, passing the role's rights and the loaded candidate list.
	 */
	public void personOnClick(){
		// 创建意图对象
		intent = new Intent();
		List<SelectionPeopleModel> selectedList = null;
		if (receiverIdStr != null && receiverNameStr != null
				&& !"".equals(receiverIdStr) && !"".equals(receiverNameStr)) {
			// An id string of ";;" together with the all-users label means everyone is selected,
			// so it is sent as a single combined entry.
			if (receiverIdStr.equals(";;")
					&& receiverNameStr.equals(getResources().getString(
							R.string.sectUserAll))) {// 选中全部人员
				selectedList = new ArrayList<SelectionPeopleModel>();
				SelectionPeopleModel sp = new SelectionPeopleModel(receiverNameStr,
						receiverIdStr);

				selectedList.add(sp);
			} else {
				selectedList = new ArrayList<SelectionPeopleModel>();
				String[] nameStr = receiverNameStr.split(";");

				// Drops a leading ';' so ids line up with names by index: ";id1;id2" with "A;B"
				// gives id1 for A and id2 for B.
				if (receiverIdStr != null && receiverIdStr.startsWith(";")) {
					receiverIdStr = receiverIdStr.substring(1);
				}

				String[] idStr = null;
				idStr = receiverIdStr.split(";");

				// Pairs names and ids by position, so the id string must have at least as many
				// parts as the name string.
				for (int i = 0; i < nameStr.length; i++) {
					SelectionPeopleModel sp = new SelectionPeopleModel(
							nameStr[i], idStr[i]);

					selectedList.add(sp);
				}
			}
		}
		
		SelectionRightsModel selectRights;
		// The duty role gets one set of picker rights, and the other roles get all four flags
		// false.
		if(changeFlag == getDutyPeople){
			selectRights = new SelectionRightsModel(true, true, true, false);
		}else{
			selectRights = new SelectionRightsModel(false, false, false, false);
		}
		intent.setClass(this, SelectPeopleFirstActivity.class);
		intent.putExtra("selectRights", selectRights);

		if(selectedList != null && selectedList.size() != 0){
			intent.putParcelableArrayListExtra("selectedList",
					(ArrayList<? extends Parcelable>) selectedList);
		}
		// The candidate list is always sent, even when the load returned nothing and the list is
		// empty.
		intent.putParcelableArrayListExtra("choosePerList",
				(ArrayList<? extends Parcelable>) choosePerList);
		this.startActivityForResult(intent, 0);
	}
	
	/**
	 * <pre> 返回 </pre>
	 */
	private void doBack() {
		finish();
	}
	
	/**
	 * Saving asks for confirmation; the dialog message is the confirm text followed by the screen
	 * title.
	 */
	private void goBack(){
		CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(this);

		customPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.commmonSureToDoThis)+moduleNameTextView.getText().toString());
	}
	
	class CustomPromptOkCancel extends PromptOkCancel{

		int state;
		
		public CustomPromptOkCancel(Context context) {
			super(context);
		}

		@Override
		protected void onOk() {
			// Confirming starts the save, passing the reason text as the task's only parameter.
			SaveChangeUserTask task = new SaveChangeUserTask();
			task.execute(taskChangeContent.getText().toString());
		}
		
	}
	
	/**
	 *提交更改任务人员
	 */
	class SaveChangeUserTask extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			// 取第一个责任人ID
			if(changeFlag == getDutyPeople){
				String saveDutyIdStr;
				if(receiverIdStr.indexOf(";") == -1){
					//如果不包含有";"即系转任单个责任人，把receiverIdStr直接赋值给saveDutyIdStr
					saveDutyIdStr = receiverIdStr;
				}else{
					//操作多个责任人取出第一个责任人
					saveDutyIdStr = receiverIdStr.substring(0, receiverIdStr.indexOf(";"));
				}
				receiverIdStr = saveDutyIdStr;
			}
			return getTaskManager().changeUserList(taskId, receiverIdStr, changeFlag, "", params[0], "");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// Only an exact "success" closes the screen; any other result, including null, shows
			// the failure toast and keeps the screen open.
			if("success".equals(result)){ 
				Toast.makeText(TaskChangePersonActivity.this, getResources().getString(R.string.taskSubmitSuccess), Toast.LENGTH_SHORT).show();
				
				Intent intent = new Intent();
				
				if(changeFlag == getDutyPeople){
					// The duty role is reported back as 3 instead of 0; the other role codes are
					// returned unchanged.
					changeFlag = 3;
				}
				
				intent.putExtra("changeFlag", changeFlag);
				intent.putExtra("receiverIdStr", receiverIdStr);
				
				setResult(RESULT_OK, intent);
				
				finish();
			}else{
				Toast.makeText(TaskChangePersonActivity.this, getResources().getString(R.string.taskSubmitFail), Toast.LENGTH_SHORT).show();
			}
		}	
	}
}
