/*
 * Builds a paged grid of home-screen module shortcuts from the global module flags in App, shows
 * it in a ViewPager with page dots, and routes each tap to the matching screen. Each constructor
 * stores the overlay layouts and then calls initData, which fills dataList, builds one grid page
 * per eight items and then marks the dots; each step needs the result of the one before. A tap
 * goes through ItemClickListener to getModelList, which mostly starts an activity and finishes the
 * current one. For the message and document centers it instead runs an AsyncTask whose result
 * fills mainList and opens a DetailMenuView over a dimmed background layer. controlBgInterface is
 * told to hide the header tabs while an overlay is open and to show them again when it closes.
 */
package com.oa8000.android.menu.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.chat.activity.ChatMainActivity;
import com.oa8000.android.contact.activity.ContactNewDeptShowList;
import com.oa8000.android.contact.activity.ContactShowList;
import com.oa8000.android.diary.activity.DiaryShowList;
import com.oa8000.android.doc.manager.DocManager;
import com.oa8000.android.doc.model.DocCenterModel;
import com.oa8000.android.homepage.activity.HomePageUndoListActivity;
import com.oa8000.android.hrwork.activity.HrWorkMainActivity;
import com.oa8000.android.hrwork.manager.HrWorkManager;
import com.oa8000.android.main.manager.MainManager;
import com.oa8000.android.meeting.activity.MeetingShowList;
import com.oa8000.android.menu.adapter.MainBottomViewPagerAdapter;
import com.oa8000.android.menu.adapter.MainGridItemAdapter;
import com.oa8000.android.menu.manager.MenuManager;
import com.oa8000.android.menu.model.MainBottomModel;
import com.oa8000.android.message.model.MessageItemModel;
import com.oa8000.android.report.activity.ReportListActivity;
import com.oa8000.android.scan.activity.MipcaActivityCapture;
import com.oa8000.android.schedule.activity.ScheduleShowListActivity;
import com.oa8000.android.setting.activity.SettingActivity;
import com.oa8000.android.task.activity.TaskShowList;
import com.oa8000.android.test.activity.TestViewActivity;
import com.oa8000.android.trace.activity.TraceShowList;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.PopupWindows;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 中间菜单栏展示
 */
public class MainUpMenuView extends PopupWindows implements DetailMenuView.ResumeUpMenuBgInterface {

	private List<View> viewList;// 用来装每一屏的GridView
	private ViewPager viewPager;
	private GridView functionLayout;
	/**
	 * Items per page; used both to count pages and, in ItemClickListener, to turn a page-local
	 * position back into a dataList index, and it is also passed to MainGridItemAdapter, so all
	 * three must agree.
	 */
	private int NUMBER_PER_SCREEN = 8; // 每一屏显示的个数
	private List<MainBottomModel> dataList;
	private Activity activity;
	/**
	 * Ceiling of dataList.size() / NUMBER_PER_SCREEN, set in addViewPager.
	 */
	private int screenCount; // 总共有几屏
	/**
	 * Filled with existing children of the dot_layout view rather than new views; entries stay
	 * null when that layout is missing.
	 */
	private ImageView[] dots; // 那些表示页数的点
	private MenuManager menuManager;// 获取菜单数据
	/**
	 * May be null; every use below checks it first.
	 */
	private ControlBgInterface controlBgInterface; // 遮罩层
	private LinearLayout classBgLayout;
	private LinearLayout bottomBgLinearLayout;
	/**
	 * 展示详细菜单图层
	 */
	private LinearLayout detailMenuRelativeLayout;
	/**
	 * 带进展示详细菜单Gridview的数据
	 */
	private List<MainBottomModel> mainList = new ArrayList<MainBottomModel>();

	/**
	 * view
	 */
	private View view = null;

	/**
	 * 考勤参数：0：没有权限 1：IP地址未通过 2：有权限及ip地址通过
	 */
	private String attendanceRank;

	/**
	 * HR考勤管理类
	 */
	private HrWorkManager hrWorkManager;

	/**
	 * 当前页码
	 */
	private int currentIndex;

	/**
	 * 进度球
	 */
	private ProgressBar progressBar;

	/**
	 * 展示详细菜单图层
	 *
	 * @param activity
	 * @param classBgLayout
	 */
	public MainUpMenuView(Activity activity, LinearLayout classBgLayout, LinearLayout bottomBgLinearLayout,
			LinearLayout detailMenuRelativeLayout) {
		// viewPager is looked up in the activity layout, and initData runs last because it needs
		// viewPager and bottomBgLinearLayout already set; progressBar stays null in this variant,
		// which the message and file branches check for.
		super(activity);
		this.activity = activity;
		this.classBgLayout = classBgLayout;
		this.bottomBgLinearLayout = bottomBgLinearLayout;
		this.detailMenuRelativeLayout = detailMenuRelativeLayout;
		this.viewPager = (ViewPager) activity.findViewById(R.id.view_pager);
		initData(activity);
	}

	/**
	 * 展示详细菜单图层
	 *
	 * @param activity
	 * @param classBgLayout
	 * @param progressBar
	 */
	public MainUpMenuView(Activity activity, LinearLayout classBgLayout, LinearLayout bottomBgLinearLayout,
			LinearLayout detailMenuRelativeLayout, ProgressBar progressBar) {
		super(activity);
		this.activity = activity;
		this.classBgLayout = classBgLayout;
		this.bottomBgLinearLayout = bottomBgLinearLayout;
		this.detailMenuRelativeLayout = detailMenuRelativeLayout;
		this.viewPager = (ViewPager) activity.findViewById(R.id.view_pager);
		// Shown by the message and file center branches while their list loads, and hidden again
		// when a non-null result arrives.
		this.progressBar = progressBar;
		initData(activity);
	}

	/**
	 * 展示详细菜单图层
	 *
	 * @param view
	 * @param activity
	 * @param classBgLayout
	 */
	public MainUpMenuView(View view, Activity activity, LinearLayout classBgLayout,
			LinearLayout bottomBgLinearLayout, LinearLayout detailMenuRelativeLayout) {
		super(activity);
		// With a non-null view, viewPager is searched inside that view, and showDetaiMenu later
		// uses the view-based DetailMenuView constructor.
		this.view = view;
		this.activity = activity;
		this.classBgLayout = classBgLayout;
		this.bottomBgLinearLayout = bottomBgLinearLayout;
		this.detailMenuRelativeLayout = detailMenuRelativeLayout;
		this.viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		initData(activity);
	}

	/**
	 * 展示详细菜单图层
	 *
	 * @param view
	 * @param activity
	 * @param classBgLayout
	 * @param progressBar
	 */
	public MainUpMenuView(View view, Activity activity, LinearLayout classBgLayout,
			LinearLayout bottomBgLinearLayout, LinearLayout detailMenuRelativeLayout, ProgressBar progressBar) {
		super(activity);
		this.view = view;
		this.activity = activity;
		this.classBgLayout = classBgLayout;
		this.bottomBgLinearLayout = bottomBgLinearLayout;
		this.detailMenuRelativeLayout = detailMenuRelativeLayout;
		this.viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		this.progressBar = progressBar;
		initData(activity);
	}

	/**
	 *
	 * 初始化数据
	 *
	 * @return void
	 */
	public void initData(Activity activity) {
		// Order matters: addViewPager sizes pages from dataList, and initDots sizes the dot array
		// from the viewList that addViewPager builds.
		initDataList(); // 初始化数据
		addViewPager();
		initDots();

		// 大背景遮罩图层监听
		if (bottomBgLinearLayout != null) {
			// Any touch on the dim overlay closes the detail layer; skipped when no overlay was
			// passed in.
			bottomBgLinearLayout.setOnTouchListener(new BottoMBgOnTouchListener());
		}

	}

	/**
	 *
	 * 构造菜单列表的dataList
	 *
	 * @return void
	 */
	public void initDataList() {
		// Rebuilt from scratch on each call; the add order below is the on-screen order. The undo
		// list, settings and scan items are always added, so the list never holds fewer than three
		// items.
		dataList = new ArrayList<MainBottomModel>();
		// 全局变量模块控制
		dataList.add(new MainBottomModel(activity.getResources().getString(R.string.menuUndoList),
				R.drawable.main_undo));

		// The message and file centers need only their module flag; most other entries need both a
		// module flag and a second flag.
		if (App.msgModule) {
			dataList.add(new MainBottomModel(activity.getResources().getString(R.string.menuMsgCenter),
					R.drawable.main_message));
		}
		if (App.calendarModule && App.calendarFlg) {
			dataList.add(new MainBottomModel(activity.getResources().getString(R.string.menuCalendarManage),
					R.drawable.main_calendar));
		}
		// 单据跟踪
		if (App.trace01Module && App.trace01Flg) {
			dataList.add(new MainBottomModel(activity.getResources().getString(R.string.menuTraceCenter),
					R.drawable.main_trace));
		}
		if (App.fileModule) {
			dataList.add(new MainBottomModel(activity.getResources().getString(R.string.menuFileCenter),
					R.drawable.main_file));
		}

		if (App.addressModule && App.addressFlg) {
			dataList.add(
					new MainBottomModel(activity.getResources().getString(R.string.menuContact), R.drawable.main_address));
		}

		if (App.meetingModule && App.meetingFlg) {
			dataList.add(
					new MainBottomModel(activity.getResources().getString(R.string.menuMeeting), R.drawable.main_meeting));
		}

		if (App.chatFlg && App.chatModule) {
			dataList.add(new MainBottomModel(activity.getResources().getString(R.string.menuChat), R.drawable.main_chat));
		}

		if (App.diaryFlg && App.diaryModule) {
			dataList.add(new MainBottomModel(activity.getResources().getString(R.string.menuWorkDiary),
					R.drawable.main_diary));
		}

		// 发文
		if (App.showTrace04 && App.trace04Module) {
			dataList.add(new MainBottomModel(activity.getResources().getString(R.string.menuTraceSend),
					R.drawable.main_send_doc));
		}

		// 收文
		if (App.showTrace03 && App.trace03Module) {
			dataList.add(new MainBottomModel(activity.getResources().getString(R.string.menuTraceReceive),
					R.drawable.main_receive_doc));
		}
		if (App.fileReport && App.reportModule) {
			dataList.add(new MainBottomModel(activity.getResources().getString(R.string.menuReportCenter),
					R.drawable.main_report));
		}
		// 任务管理
		if (App.taskFlg && App.taskModule) {
			dataList.add(new MainBottomModel(activity.getResources().getString(R.string.menuTaskManage),
					R.drawable.main_task));
		}
		// 考勤签到、签退界面是否显示（如果用户有权限，并且ip地址通过的话，才显示考勤）
		if (App.attendanceModule && App.attendanceFlag) {
			dataList.add(new MainBottomModel(activity.getResources().getString(R.string.menuLocateAttendance),
					R.drawable.main_clocking_in));
		}

		dataList.add(new MainBottomModel(activity.getResources().getString(R.string.menuSetting), R.drawable.main_setting));

		// 二维码图表
		dataList.add(new MainBottomModel(activity.getResources().getString(R.string.menuScan), R.drawable.main_scan));

		// Each web module entry is split on "_" and only its first piece becomes the title, which
		// getModelList's last branch matches again. Icons cycle by index: j=0 gives test3, 1 gives
		// test2, 2 gives test1, and 3 gives test3 again.
		if (App.htmlModule != null) {

			for (int j = 0; j < App.htmlModule.size(); j++) {
				// An entry without "_" yields a one-element array, so the whole entry becomes the
				// title.
				String[] modelName = App.htmlModule.get(j).split("_");
				int[] icon = { R.drawable.test3, R.drawable.test2, R.drawable.test1 };
				// 图标循环使用
				MainBottomModel mainGridItem = new MainBottomModel(modelName[0], icon[j % 3]);
				dataList.add(mainGridItem);
			}
		}
	}

	/**
	 *
	 * 得到MenuManager实例。
	 *
	 * @return MenuManager
	 */
	private synchronized MenuManager getMenuManager() {
		// Created lazily; synchronized because the first call can come from getMsgMainListTask's
		// worker thread.
		if (menuManager == null) {
			menuManager = new MenuManager();
		}

		return menuManager;
	}

	/**
	 *
	 * 将数据添加到ViewPager中
	 *
	 * @return void
	 */
	public void addViewPager() {
		// Example: 11 items give 11 % 8 = 3, so 11 / 8 + 1 = 2 pages; 16 items give exactly 16 / 8
		// = 2 pages.
		screenCount = dataList.size() % NUMBER_PER_SCREEN == 0 ? dataList.size() / NUMBER_PER_SCREEN
				: dataList.size() / NUMBER_PER_SCREEN + 1;
		viewList = new ArrayList<View>();

		for (int i = 0; i < screenCount; i++) {
			viewList.add(getPagerViewItem(i));
		}
		viewPager.setAdapter(new MainBottomViewPagerAdapter(viewList));
	}

	/**
	 *
	 * 设置ViewPager要显示的Item
	 *
	 * @param i
	 * @return View
	 */
	public View getPagerViewItem(int i) {
		// functionLayout is overwritten for each page, so after the loop it holds only the last
		// page's grid.
		functionLayout = (GridView) View.inflate(activity, R.layout.main_grid_view, null);
		GridView gridView = (GridView) functionLayout.findViewById(R.id.main_grid_view);
		// Each grid row is one twelfth of the height reported by Util.getActiveHeight.
		int itemHeight = Util.getActiveHeight(activity, true) / 12;
		// The adapter receives the whole dataList plus the page index and page size, so it selects
		// its own slice of the list.
		MainGridItemAdapter adapter = new MainGridItemAdapter(dataList, activity, itemHeight, screenCount, i,
				NUMBER_PER_SCREEN);
		gridView.setAdapter(adapter);
		// The page index is given to the listener so a tap position on this page can be mapped
		// back into dataList.
		gridView.setOnItemClickListener(new ItemClickListener(i));
		adapter.notifyDataSetChanged();
		return gridView;
	}

	/**
	 *
	 * 设置翻页小圆点
	 *
	 * @return void
	 */
	public void initDots() {
		// Looked up in the activity even when the constructor was given a separate view.
		LinearLayout dotLinearLayout = (LinearLayout) activity.findViewById(R.id.dot_layout);
		if (viewList.size() != 0) { // viewList.size()不等于０的时候进行操作
			dots = new ImageView[viewList.size()];
			for (int i = 0; i < viewList.size(); i++) {
				if (dotLinearLayout != null) {
					// Takes the i-th existing child, so dot_layout must hold at least one child
					// per page.
					dots[i] = (ImageView) dotLinearLayout.getChildAt(i);
					dots[i].setVisibility(View.VISIBLE);
					dots[i].setBackgroundResource(R.drawable.dot_normal);
				}
			}
			// The first page starts focused, matching the ViewPager's initial page.
			currentIndex = 0;
			if (dots[currentIndex] != null) {
				dots[currentIndex].setBackgroundResource(R.drawable.dot_focused); // 设置为选中状态
			}
			// The page listener is attached only when there is at least one page.
			viewPager.setOnPageChangeListener(new MainBottomOnPageChangeListener());
		}
	}

	/**
	 *
	 * 设置当前的小圆点的位置
	 *
	 * @param positon
	 * @return void
	 */
	private void setCurrentDot(int positon) {
		// Ignores positions outside the pages and repeat selections of the same page. Example:
		// moving from page 0 to page 1 focuses dots[1], resets dots[0] and sets currentIndex to 1.
		if (positon < 0 || positon > viewList.size() - 1 || currentIndex == positon) {
			return;
		}

		if (dots[positon] != null) {
			dots[positon].setBackgroundResource(R.drawable.dot_focused);
		}
		if (dots[currentIndex] != null) {
			dots[currentIndex].setBackgroundResource(R.drawable.dot_normal);
		}
		currentIndex = positon;
	}

	/**
	 * Dispatches by comparing the tapped title with localized string resources, so a web module
	 * whose title equals a built-in string reaches that built-in branch instead of the web branch.
	 */
	private void getModelList(String title) {
		Intent intent = new Intent();

		// Runs before any branch, including the ones that only start a background task.
		App.getApp().rememberAct(activity);
		// 将当前的activity在程序中保存着
		App.getApp().retainActivity();
		if (title.equals(activity.getResources().getString(R.string.menuUndoList))) {
			intent.setClass(activity, HomePageUndoListActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else if (title.equals(activity.getResources().getString(R.string.menuMsgCenter))) {
			// Shows the overlay as black at 60% opacity with the spinner and hides the header
			// before fetching; the early return skips the fade transition at the end.
			bottomBgLinearLayout.setVisibility(View.VISIBLE);

			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
			bottomBgLinearLayout.setBackgroundColor(0xFF000000);
			bottomBgLinearLayout.setAlpha((float) 0.6);
			// 隐藏头部菜单选项卡
			if (controlBgInterface != null) {
				controlBgInterface.controlBgShow(false);
			}
			new getMsgMainListTask().execute();
			return;
		} else if (title.equals(activity.getResources().getString(R.string.menuWorkDiary))) {
			intent.setClass(activity, DiaryShowList.class);
			activity.startActivity(intent);
			activity.finish();
		} else if (title.equals(activity.getResources().getString(R.string.menuMeeting))) {
			intent.setClass(activity, MeetingShowList.class);
			activity.startActivity(intent);
			activity.finish();
		}
		// 跳转到任务模块
		else if (title.equals(activity.getResources().getString(R.string.menuTaskManage))) {
			intent = new Intent(activity, TaskShowList.class);
			activity.startActivity(intent);
			activity.finish();
		}
		// 跳转到单据跟踪模块
		else if (title.equals(activity.getResources().getString(R.string.menuTraceCenter))) {
			// The trace center, send and receive branches open the same TraceShowList and differ
			// only in setting App.traceMark to 0, 1 or 2 first.
			App.traceMark = 0;
			intent.setClass(activity, TraceShowList.class);
			activity.startActivity(intent);
			activity.finish();
		} else if (title.equals(activity.getResources().getString(R.string.menuCalendarManage))) {
			intent.setClass(activity, ScheduleShowListActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
		// 地址薄
		else if (title.equals(activity.getResources().getString(R.string.menuContact))) {
			// Unboxes a Boolean from the map, so the "deptAddressFlg" key must be present.
			boolean isNewFlg = App.versionControlMap.get("deptAddressFlg");
			if (isNewFlg) {
				intent.setClass(activity, ContactNewDeptShowList.class);
			} else {
				intent.setClass(activity, ContactShowList.class);
			}
			activity.startActivity(intent);
			activity.finish();
		} else if (title.equals(activity.getResources().getString(R.string.menuChat))) {
			intent.setClass(activity, ChatMainActivity.class);
			App.recordLastAct = activity;
			activity.startActivity(intent);
			activity.finish();
		} else if (title.equals(activity.getResources().getString(R.string.menuFileCenter))) {
			// Same overlay setup as the message center, but with no early return, so the fade
			// transition below still runs.
			bottomBgLinearLayout.setVisibility(View.VISIBLE);

			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
			bottomBgLinearLayout.setBackgroundColor(0xFF000000);
			bottomBgLinearLayout.setAlpha((float) 0.6);
			// 隐藏头部菜单选项卡
			if (controlBgInterface != null) {
				controlBgInterface.controlBgShow(false);
			}
			new getDocMainListTask().execute();
		}
		// 考勤签到、签退
		else if (title.equals(activity.getResources().getString(R.string.menuLocateAttendance))) {
			// Navigation is decided later by ShortUITask from the attendance rank the server
			// returns.
			new ShortUITask().execute(new String[0][]);
		} else if (title.equals(activity.getResources().getString(R.string.menuReportCenter))) {
			intent.setClass(activity, ReportListActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else if (title.equals(activity.getResources().getString(R.string.menuTraceSend))) {
			App.traceMark = 1;
			intent.setClass(activity, TraceShowList.class);
			activity.startActivity(intent);
			activity.finish();
		} else if (title.equals(activity.getResources().getString(R.string.menuTraceReceive))) {
			App.traceMark = 2;
			intent.setClass(activity, TraceShowList.class);
			activity.startActivity(intent);
			activity.finish();
		} else if (title.equals(activity.getResources().getString(R.string.menuLoginWEB))) {
			// Opens a browser once the URL arrives; the return skips the transition because
			// nothing has been started yet.
			new ClientURLStrForPhoneTask().execute();
			return;
		} else if (title.equals(activity.getResources().getString(R.string.menuSetting))) {
			intent.setClass(activity, SettingActivity.class);
			// Settings and scan start for result with request code 102 and do not finish this
			// activity, so the result returns to the host.
			activity.startActivityForResult(intent, 102);
		} else if (title.equals(activity.getResources().getString(R.string.menuScan))) {
			// 打开二维码扫描界面
			intent = new Intent(activity, MipcaActivityCapture.class);
			// FLAG_ACTIVITY_CLEAR_TOP reuses an existing scan activity in the task and closes any
			// activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivityForResult(intent, 102);

		} else {
			// Searches every web module for the title and passes its index as "modelCount". If
			// several entries share a title, one activity is started for each match, all with
			// request code 1.
			App.recordLastAct = activity;
			for (int k = 0; k < App.htmlModule.size(); k++) {
				String[] modelName = App.htmlModule.get(k).split("_");
				if (title.equals(modelName[0])) {
					intent.setClass(activity, TestViewActivity.class);
					Bundle testBundle = new Bundle();
					testBundle.putInt("modelCount", k);

					intent.putExtras(testBundle);
					activity.startActivityForResult(intent, 1);
				}
			}
		}
		// Applies only to branches that do not return early.
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * 展开详细菜单
	 */
	private void showDetaiMenu(String flg) {
		// Calls made while the layer is already visible do nothing, although the caller has
		// already refilled mainList by then.
		if (detailMenuRelativeLayout.getVisibility() != View.VISIBLE) {
			detailMenuRelativeLayout.setVisibility(View.VISIBLE);

			DetailMenuView detailMenuView;
			if (view == null) {
				detailMenuView = new DetailMenuView(activity, mainList, classBgLayout, detailMenuRelativeLayout,
						bottomBgLinearLayout, flg);
			} else {
				detailMenuView = new DetailMenuView(view, activity, mainList, classBgLayout, detailMenuRelativeLayout,
						bottomBgLinearLayout, flg);
			}
			// Lets DetailMenuView call resumeUpMenuBg to bring the header tabs back when it
			// closes.
			detailMenuView.setResumeUpMenuBgInterface(this);
			detailMenuView.setSkipFlgStr(flg);
			// 显示大背景遮罩图层
			bottomBgLinearLayout.setVisibility(View.VISIBLE);
			// 隐藏头部菜单选项卡
			if (controlBgInterface != null) {
				controlBgInterface.controlBgShow(false);
			}
			// The inherited linearLayout field is pointed at the overlay before the inherited
			// setTransparent runs.
			linearLayout = bottomBgLinearLayout;
			setTransparent(activity);
		}
	}

	/**
	 * 公共设置
	 *
	 * @param controlBgInterface
	 */
	public void setControlBgInterface(ControlBgInterface controlBgInterface) {
		this.controlBgInterface = controlBgInterface;
	}

	/**
	 * Implemented by the host; callers pass false when an overlay opens and true when it closes.
	 */
	public interface ControlBgInterface {
		/**
		 * 控制背景
		 */
		public void controlBgShow(Boolean tag);
	}

	/**
	 * Reached through the callback registered in showDetaiMenu.
	 */
	@Override
	public void resumeUpMenuBg() {
		// 显示头部菜单选项卡
		if (controlBgInterface != null) {
			controlBgInterface.controlBgShow(true);
		}
	}

	/**
	 * Closes the detail layer and also hides classBgLayout, which BottoMBgOnTouchListener leaves
	 * alone; returning false lets the touch carry on to other handlers.
	 */
	private class DetailMenuLayoutOnTouch implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent arg1) {
			detailMenuRelativeLayout.setVisibility(View.GONE);
			classBgLayout.setVisibility(View.GONE);
			setBackgroundResume(activity);
			bottomBgLinearLayout.setVisibility(View.GONE);
			// 显示头部菜单选项卡
			if (controlBgInterface != null) {
				controlBgInterface.controlBgShow(true);
			}
			return false;
		}

	}

	/**
	 * Runs for any touch action on the overlay, not just a tap, and returns false so the event is
	 * not consumed.
	 */
	private class BottoMBgOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			detailMenuRelativeLayout.setVisibility(View.GONE);

			setBackgroundResume(activity);
			bottomBgLinearLayout.setVisibility(View.GONE);
			// 显示头部菜单选项卡
			if (controlBgInterface != null) {
				controlBgInterface.controlBgShow(true);
			}
			return false;
		}

	}

	/**
	 *
	 * 菜单项点击监听
	 *
	 */

	class ItemClickListener implements AdapterView.OnItemClickListener {
		private int screenNo;

		/**
		 * @param screenNo
		 */
		public ItemClickListener(int screenNo) {
			this.screenNo = screenNo;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 点击切换模块
			if (!SingleClickSync.isFastDoubleClick()) {
				// Example: position 3 on page 1 maps to dataList index 1 * 8 + 3 = 11.
				MainBottomModel mainBottomModel = dataList.get(screenNo * NUMBER_PER_SCREEN + position);
				getModelList(mainBottomModel.getTitle());
			}
		}
	}

	/*
	 *
	 * 设置页数
	 */
	private class MainBottomOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Only selection matters for the dots; scroll callbacks are left empty.
			setCurrentDot(arg0);
		}

	}

	// ===========================================菜单模块列表开始=================================================//
	/**
	 *
	 * 文档中心列表获取
	 *
	 *
	 */
	private class getDocMainListTask extends AsyncTask<Void, Void, List<DocCenterModel>> {

		@Override
		protected List<DocCenterModel> doInBackground(Void... params) {
			// Runs on a worker thread. On a null result onPostExecute does nothing, so the spinner
			// and overlay stay as getModelList left them.
			return new DocManager().getDocumentCenterList();

		}

		@Override
		protected void onPostExecute(List<DocCenterModel> result) {

			super.onPostExecute(result);

			if (result != null) {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				// Cleared and refilled in place because DetailMenuView receives this same list
				// object. With an empty result only a toast appears and no detail menu opens.
				mainList.clear();
				if (result.size() == 0) {
					Toast.makeText(activity, activity.getResources().getString(R.string.documentNoModuleRank),
							Toast.LENGTH_SHORT).show();
				} else {
					for (int i = 0; i < result.size(); i++) {
						// Each entry takes the document name as its title and carries the
						// DocCenterModel itself.
						mainList.add(new MainBottomModel(result.get(i).getName(), result.get(i)));
					}
					// The "doc" flag goes to DetailMenuView both through its constructor and
					// through setSkipFlgStr.
					showDetaiMenu("doc");
				}
			}

		}

	}

	/**
	 *
	 * 消息中心列表获取
	 *
	 *
	 */
	private class getMsgMainListTask extends AsyncTask<String, String, List<MessageItemModel>> {

		@Override
		protected List<MessageItemModel> doInBackground(String... params) {
			// Uses the lazily created MenuManager shared with other callers.
			return getMenuManager().getMainMessageList();
		}

		@Override
		protected void onPostExecute(List<MessageItemModel> result) {

			super.onPostExecute(result);

			if (result != null) {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				mainList.clear();
				if (result.size() == 0) {
					Toast.makeText(activity, activity.getResources().getString(R.string.msgNoModuleRank),
							Toast.LENGTH_SHORT).show();
				} else {
					for (int i = 0; i < result.size(); i++) {
						// Titles come from each message item's module name.
						mainList.add(new MainBottomModel(result.get(i).getModuleName(), result.get(i)));
					}
					// Same flow as the document task, but it passes the "msg" flag.
					showDetaiMenu("msg");
				}
			}

		}

	}

	// ===========================================菜单模块列表结束=================================================//

	// ================================考勤start======================================//
	/**
	 * 获取考勤工作层级
	 */
	private class ShortUITask extends AsyncTask<String[], String[], String> {

		@Override
		protected String doInBackground(String[]... params) {

			// Created once on the worker thread and reused for later attendance taps.
			if (hrWorkManager == null) {
				hrWorkManager = new HrWorkManager(activity);
			}
			// The result is kept in the field, which onPostExecute reads instead of its result
			// argument; both hold the same value.
			attendanceRank = hrWorkManager.getAttendanceRank();

			return attendanceRank;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Following the field's documented values, null shows an error, "0" means no
			// permission and "1" means the IP check failed. Any other value, such as "2", opens
			// HrWorkMainActivity with the rank as an extra.
			if (attendanceRank == null) {
				CommToast.show(activity, R.string.hrworkRankError, Toast.LENGTH_LONG);
			} else if ("0".equals(attendanceRank)) {
				CommToast.show(activity, R.string.hrworkNotHaveRank, Toast.LENGTH_LONG);
			} else if ("1".equals(attendanceRank)) {
				CommToast.show(activity, R.string.hrworkIpError, Toast.LENGTH_LONG);
			} else {

				// 将当前的activity在程序中保存着
				App.recordLastAct = activity;
				Intent intent = new Intent();
				intent.setClass(activity, HrWorkMainActivity.class);
				intent.putExtra("attendanceRank", attendanceRank);
					activity.startActivity(intent);
					activity.finish();
				
			}

		}

	}

	// ===================================考勤end=====================================//

	/**
	 *
	 * 获取连接外部服务器的路径
	 *
	 *
	 */
	private class ClientURLStrForPhoneTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			// Runs on a worker thread; a null path shows a toast instead of opening anything.
			return new MainManager().getClientURLStrForPhone();
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			if (result == null) {
				CommToast.show(activity, R.string.commonNoUrl);
			} else {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// The address is App.BASE_DOMAIN followed by the returned path, opened with
				// ACTION_VIEW while the current activity stays open.
				Uri content_url = Uri.parse(App.BASE_DOMAIN + result);
				intent.setData(content_url);
				activity.startActivity(intent);

			}

		}

	}
}
