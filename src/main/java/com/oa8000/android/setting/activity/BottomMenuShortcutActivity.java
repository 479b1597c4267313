/*
 * Settings screen for arranging the bottom-menu shortcuts. initModuleList builds dataList from the
 * modules enabled by App flags, then moves the titles saved in the "shortcut" preferences to the
 * front. The same list is handed to a DragAdapter on a DragGridView. Saving clears those
 * preferences, writes addFlg plus one image id and title per entry in the list's current order,
 * and leaves with the back animation. The back button leaves without writing anything.
 */
package com.oa8000.android.setting.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.android.draggridview.DragGridView;
import com.oa8000.android.menu.model.MainBottomModel;
import com.oa8000.android.setting.adapter.DragAdapter;
import com.oa8000.androidphone_8.R;

import java.util.LinkedList;

public class BottomMenuShortcutActivity extends BaseAct implements View.OnClickListener {

	private DragGridView dragGridView;

	/**
	 * Backs both the grid adapter and the saved preferences; its order at save time is the order
	 * that gets persisted.
	 */
	private LinkedList<MainBottomModel> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bottom_menu_shortcut_layout);
		initData();
	}

	private void initData() {
		super.initNavigation();
		pullDownImageView.setVisibility(View.GONE);
		moduleNameTextView.setText(getResources().getString(R.string.settingBottomMenuSet));
		leftPartImageView.setVisibility(View.VISIBLE);
		leftPartImageView.setImageDrawable(getResources().getDrawable(R.drawable.left_arrow_white));
		leftPartLinearLayout.setOnClickListener(this);

		rightPartTextView.setVisibility(View.VISIBLE);
		rightPartTextView.setText(getResources().getString(R.string.commonSave));
		rightPartTextView.setOnClickListener(this);

		TextView selectedTitle = (TextView) findViewById(R.id.selected_menu_title);
		selectedTitle.setText(getResources().getString(R.string.settingSelected));

		dragGridView = (DragGridView) findViewById(R.id.selected_grid_view);

		// dataList is null until initModuleList assigns it, so this call must come before the
		// adapter is created.
		initModuleList();

		DragAdapter mDragAdapter = new DragAdapter(this, dataList);

		dragGridView.setAdapter(mDragAdapter);
	}

	/**
	 * 底部菜单快捷栏目添加
	 */
	private void initModuleList() {
		dataList = new LinkedList<MainBottomModel>();
		SharedPreferences sharePreferences;
		String firstTitle = "";
		String secondTitle = "";
		String thirdTitle = "";
		// 载入底部菜单快捷栏目
		sharePreferences = getSharedPreferences("shortcut", Context.MODE_PRIVATE);
		// addFlg is written only by execFinish, so before the first save no titles are read back
		// and every savedTitles slot stays null.
		boolean addFlg = sharePreferences.getBoolean("addFlg", false);
		// Only the first three saved entries are read back; those still enabled are moved to the
		// head of the list in saved order once every enabled module has been added.
		// The three titles stay empty, so no module is filtered out.
		String[] savedTitles = new String[3];
		if (addFlg) {
			savedTitles[0] = sharePreferences.getString("title_0", "");
			savedTitles[1] = sharePreferences.getString("title_1", "");
			savedTitles[2] = sharePreferences.getString("title_2", "");
		}

		String title;
		// 轨迹查看
		if (App.trace01Module && App.trace01Flg) {
			title = getResources().getString(R.string.menuTraceCenter);
			if (!title.equals(firstTitle) && !title.equals(secondTitle) && !title.equals(thirdTitle)) {
				dataList.add(new MainBottomModel(title, R.drawable.bottom_trace));
			}
		}
		// 定位考勤
		if (App.attendanceModule && App.attendanceFlag) {
			title = getResources().getString(R.string.menuLocateAttendance);
			if (!title.equals(firstTitle) && !title.equals(secondTitle) && !title.equals(thirdTitle)) {
				dataList.add(new MainBottomModel(title, R.drawable.bottom_checking));
			}
		}
		// 消息中心
		if (App.msgModule) {
			title = getResources().getString(R.string.menuMsgCenter);
			if (!title.equals(firstTitle) && !title.equals(secondTitle) && !title.equals(thirdTitle)) {
				dataList.add(new MainBottomModel(title, R.drawable.bottom_msg));
			}
		}
		// 会议管理
		if (App.meetingModule && App.meetingFlg) {
			title = getResources().getString(R.string.menuMeeting);
			if (!title.equals(firstTitle) && !title.equals(secondTitle) && !title.equals(thirdTitle)) {
				dataList.add(new MainBottomModel(title, R.drawable.bottom_meeting));
			}
		}
		// 任务管理
		if (App.taskFlg && App.taskModule) {
			title = getResources().getString(R.string.menuTaskManage);
			if (!title.equals(firstTitle) && !title.equals(secondTitle) && !title.equals(thirdTitle)) {
				dataList.add(new MainBottomModel(title, R.drawable.bottom_task));
			}
		}
		// 文件发送
		if (App.showTrace04 && App.trace04Module) {
			title = getResources().getString(R.string.menuTraceSend);
			if (!title.equals(firstTitle) && !title.equals(secondTitle) && !title.equals(thirdTitle)) {
				dataList.add(new MainBottomModel(title, R.drawable.bottom_send_doc));
			}
		}
		// 文件签收
		if (App.showTrace03 && App.trace03Module) {
			title = getResources().getString(R.string.menuTraceReceive);
			if (!title.equals(firstTitle) && !title.equals(secondTitle) && !title.equals(thirdTitle)) {
				dataList.add(new MainBottomModel(title, R.drawable.bottom_receive_doc));
			}
		}
		// 通讯录
		if (App.addressModule && App.addressFlg) {
			title = getResources().getString(R.string.menuContact);
			if (!title.equals(firstTitle) && !title.equals(secondTitle) && !title.equals(thirdTitle)) {
				dataList.add(new MainBottomModel(title, R.drawable.bottom_contact));
			}
		}
		// 即时讨论
		if (App.chatFlg && App.chatModule) {
			title = getResources().getString(R.string.menuChat);
			if (!title.equals(firstTitle) && !title.equals(secondTitle) && !title.equals(thirdTitle)) {
				dataList.add(new MainBottomModel(title, R.drawable.bottom_chat));
			}
		}
		// 文件管理
		if (App.fileModule) {
			title = getResources().getString(R.string.menuFileCenter);
			if (!title.equals(firstTitle) && !title.equals(secondTitle) && !title.equals(thirdTitle)) {
				dataList.add(new MainBottomModel(title, R.drawable.bottom_doc));
			}
		}
		// 日程管理
		if (App.calendarModule && App.calendarFlg) {
			title = getResources().getString(R.string.menuCalendarManage);
			if (!title.equals(firstTitle) && !title.equals(secondTitle) && !title.equals(thirdTitle)) {
				dataList.add(new MainBottomModel(title, R.drawable.bottom_schedule));
			}
		}
		// 工作日志
		if (App.diaryFlg && App.diaryModule) {
			title = getResources().getString(R.string.menuWorkDiary);
			if (!title.equals(firstTitle) && !title.equals(secondTitle) && !title.equals(thirdTitle)) {
				dataList.add(new MainBottomModel(title, R.drawable.bottom_diary));
			}
		}
		// 工作报告
		if (App.fileReport && App.reportModule) {
			title = getResources().getString(R.string.menuReportCenter);
			if (!title.equals(firstTitle) && !title.equals(secondTitle) && !title.equals(thirdTitle)) {
				dataList.add(new MainBottomModel(title, R.drawable.bottom_report));
			}
		}
		// 网页版登录
		if (App.webModule) {
			title = getResources().getString(R.string.menuLoginWEB);
			if (!title.equals(firstTitle) && !title.equals(secondTitle) && !title.equals(thirdTitle)) {
				dataList.add(new MainBottomModel(title, R.drawable.bottom_web));
			}
		}
		// 已保存的栏目按保存顺序移到最前
		for (int i = savedTitles.length - 1; i >= 0; i--) {
			if (savedTitles[i] != null) {
				moveToFront(savedTitles[i]);
			}
		}
	}

	/**
	 * Only the first model whose title matches is moved.
	 */
	private void moveToFront(String title) {
		for (MainBottomModel model : dataList) {
			if (title.equals(model.getTitle())) {
				dataList.remove(model);
				dataList.addFirst(model);
				// Returning right after changing the list means the for-each iterator is never
				// advanced over the modified LinkedList.
				return;
			}
		}
	}

	private void execFinish() {
		SharedPreferences shortcutSp = getSharedPreferences("shortcut",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shortcutSp.edit();
		// clear() removes every earlier key first, so entries beyond the new list length do not
		// linger from an older, longer save.
		editor.clear();
		// This flag makes initModuleList read the saved titles back on the next visit.
		editor.putBoolean("addFlg", true);
		// Keys run from id_0/title_0 up to one less than the list size; initModuleList reads back
		// only title_0 to title_2.
		for (int n = 0; n < dataList.size(); n++) {
			editor.putInt("id_" + n, dataList.get(n).getImageId());
			editor.putString("title_" + n, dataList.get(n).getTitle());
		}
		// commit writes synchronously, so the data is stored before the toast and the exit
		// animation.
		editor.commit();
		Toast.makeText(this, getResources().getString(R.string.commonSaveSuccess), Toast.LENGTH_SHORT).show();
		// 退出动画
		doBackAnim();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 左按钮
			case R.id.left_part_layout:
				// Leaving this way discards any reordering, because nothing is written to the
				// preferences.
				finish();
				break;
			// 保存
			case R.id.right_part:
				execFinish();
				break;
			default:
				break;
		}

	}

}
