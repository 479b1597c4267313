/*
 * Browses one document center category as a folder tree, with search, sorting, multi-select resave
 * and delete, and swipe actions for rename, properties and file log. Start-up loads the category
 * list first, and only then wires the views and loads the root folder. Each folder load runs as a
 * chain of async tasks: display path, then contents, then the user's rights on that folder.
 * searchList is the list bound to the adapter and docsList mirrors each load. A synthetic "..."
 * row with id "root" leads back up. Two stacks of parent ids, one for normal browsing and one
 * inside search results, drive that back navigation, and SearchCount tracks how deep the user is
 * inside results.
 */
package com.oa8000.android.doc.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.AttachmentDetailAct;
import com.oa8000.android.common.activity.ListViewAct;
import com.oa8000.android.common.adapter.NavigationListAdapter;
import com.oa8000.android.common.interfacee.ChildRefreshListInterface;
import com.oa8000.android.common.manager.DownloadDocManager;
import com.oa8000.android.common.manager.FileOperationManager;
import com.oa8000.android.common.model.ObjectModel;
import com.oa8000.android.doc.adapter.DocCategoryAdapter;
import com.oa8000.android.doc.manager.DocManager;
import com.oa8000.android.doc.model.DocCenterModel;
import com.oa8000.android.doc.model.DocModel;
import com.oa8000.android.meeting.activity.MeetingDetailActivity;
import com.oa8000.android.meeting.manager.MeetingManager;
import com.oa8000.android.menu.view.MainBottomMenuView;
import com.oa8000.android.message.activity.MessageDetailActivity;
import com.oa8000.android.model.BottomModel;
import com.oa8000.android.selection.model.SelectionRightsModel;
import com.oa8000.android.sort.model.FiltrateModel;
import com.oa8000.android.sort.model.FiltratePassModel;
import com.oa8000.android.sort.model.SortModel;
import com.oa8000.android.swipemenulistview.SwipeMenu;
import com.oa8000.android.swipemenulistview.SwipeMenuCreator;
import com.oa8000.android.swipemenulistview.SwipeMenuItem;
import com.oa8000.android.swipemenulistview.SwipeMenuLayout;
import com.oa8000.android.swipemenulistview.SwipeMenuListView;
import com.oa8000.android.trace.activity.TraceCooperateDetailActivity;
import com.oa8000.android.trace.activity.TraceDetailActivity;
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.android.tracecloud.activity.TraceCloudNewWaitActivity;
import com.oa8000.android.util.BottomMenu;
import com.oa8000.android.util.OaPubDateManager;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.SortFiltrate;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 公共文档主菜单
 *
 */
public class DocCategoryListActivity extends ListViewAct implements
		View.OnClickListener, ChildRefreshListInterface,
		SortFiltrate.SortOnItemClickInterface,
SortFiltrate.TitleOnClickInterface,FileOperationManager.FileOperationInterface, DocRotateSureDialog.RotateOnClickInterface {

	/**
	 * Created lazily by getDownloadDocManager and reused for every file download or open.
	 */
	private DownloadDocManager downloadDocManager;
	private String downloadPath;

	/**
	 * 列表基础
	 */
	protected SwipeMenuListView listViewDoc;

	/**
	 * 文档管理类
	 */
	private DocManager docManager;

	/**
	 * 文档数据
	 */
	private List<DocModel> docsList = new ArrayList<DocModel>();
	/**
	 * Names of the document center categories, added by RefreshDataTask in the order the server
	 * returns them, so index i here matches docCenterModules.get(i) and entry i of the navigation
	 * drop-down.
	 */
	private List<String> CenteritemsList;
	/**
	 * The adapter is built on this exact list instance, so every load, search, sort and delete
	 * clears and refills it in place rather than assigning a new list.
	 */
	private List<DocModel> searchList = new ArrayList<DocModel>();
	/**
	 * Supplies the formatted dates for the quick-filter shortcuts. initData must create it before
	 * initFiltrateData reads it.
	 */
	private OaPubDateManager oaPubDateManager;
	// 筛选数据
	private FiltrateModel filtrateModel;
	/**
	 * Filter fields built by initFiltrateData and handed to SortFiltrate together with sortList.
	 */
	private List<FiltrateModel> filtrateList;
	private List<SortModel> sortList;

	/** 当前的目录ID */
	private String currentDirId;
	/**
	 * Root folder id of the current category, set by RetrieveDocsTask when it loads the top level.
	 * It stands in for currentDirId wherever a parent id is needed while currentDirId is null.
	 */
	private String currentRootId;
	private String currentSearchDirId;

	/**
	 * Create/upload chooser built by initMethodSave. It is dismissed before acting on a choice and
	 * again when a result comes back.
	 */
	private DocRotateSureDialog docRotateSureDialog;
	private TextView currentPath;
	/**
	 * Text view showing filePath for the current folder.
	 */
	private LinearLayout currentPathLayout;
	/**
	 * Created on the main thread in onCreate, so the scroll it performs runs on the UI thread
	 * after getDirPathTask sets the path text.
	 */
	private Handler currentPathHandler;
	private HorizontalScrollView currentPathLayoutScrollView;

	/**
	 * Edit field of the rename dialog built most recently. The confirm listener, the clear button
	 * and the delayed keyboard task all read this shared field.
	 */
	private EditText createNameEditText;
	private AlertDialog.Builder renameDialog;

	/**
	 * The five rights fields hold the strings the server returned for the current folder, copied
	 * by GetDirRankTask. Only the exact value "true" grants a right, so null before the first load
	 * or any other value counts as denied.
	 */
	private String newDirFlg;
	private String renameFlg;
	private String updateFlg;
	private String uploadFlg;
	private String deleteFlg;

	/** 目录权限适配器 */
	private DocCategoryAdapter docCategoryAdapter;
	private LinearLayout docListLayout;
	/** 当前选中的菜单 */
	public int listCategory = 1;

	/** 当前目录关联的JSON */
	private String currentJSONStrForDir;
	/**
	 * Folder info fetched by getDirInfoTask. getUserAryFromUserIdListTask reads it when building
	 * the create-folder screen.
	 */
	private DocModel currDirModel;
	/**
	 * Row picked from a swipe menu. The rename tasks, the rename confirm listener and the property
	 * screens all act on it, so it must be set before any of them runs.
	 */
	private DocModel operationModel;
	/**
	 * Parent folder ids pushed by clickItem on entering a folder during normal browsing and popped
	 * when the "..." row is tapped. A null entry means the top level. The first search also pushes
	 * the pre-search folder here so clearing the filter can return to it.
	 */
	private Stack<String> prevDirIdStack = new Stack<String>();

	/**
	 * MODE decides what clickFile does on a file tap: open it in normal mode, or toggle its
	 * selection in attach mode.
	 */
	public enum OpMode {
		/** 正常显示模式，文档为可查看或操作(转存等) */
		MODE_NORMAL(1),
		/** 关联附件模式，为 "关联附件" 显示,只查看文档，点击文档后选中模式 */
		MODE_ATTACH(3);

		/**
		 * Each constant stores its number in value, 1 for normal and 3 for attach.
		 */
		private OpMode(int aValue) {
			this.value = aValue;
		}

		public int value;
	}

	/** 当前操作模式 */
	public OpMode MODE = OpMode.MODE_NORMAL;

	/**
	 * Bottom menu view attached to bottomBgLinearLayout, which initData clones from the default
	 * bottom layout.
	 */
	private MainBottomMenuView mainBottomMenuView;
	private LinearLayout bottomBgLinearLayout;

	/**
	 * True means the next tap on the select-all text selects every row. selectAll flips it, and
	 * each long press resets it to true.
	 */
	private boolean isAllSelectedFlg = true;

	/** 列表的OnItem点击事件 */
	private ListViewDocCategoryOnItemClickListener itemClickListener = new ListViewDocCategoryOnItemClickListener();

	/**
	 * Rebuilt by initBottomData whenever rights load, and rebuilt with an empty item list after a
	 * search so result lists offer no bulk actions.
	 */
	public BottomMenu bottomMenu;
	private List<BottomModel> bottomList = new ArrayList<BottomModel>();
	protected List<ObjectModel> parentList = new ArrayList<ObjectModel>();
	private boolean isConcernFlg = true;
	/**
	 * Display path of the current folder from getDirPathTask, "/" at the top level. It is stamped
	 * onto every loaded row and passed to the upload, create and property screens.
	 */
	private String filePath;
	/**
	 * Number of folders the user has entered from a search result list. 0 means the result list
	 * itself is showing, 1 means one folder inside it, and so on.
	 */
	private int SearchCount = 0;
	private String selectionIdStr;
	private String selectionNameStr;
	/**
	 * True while a filter search is active. It routes folder pushes to prevSearchDirIdStack and
	 * makes rename and update screens use each row's own path.
	 */
	private boolean searchFlag = false;
	/**
	 * Last filter query. It is run again when the user backs out of the first folder opened from
	 * the results.
	 */
	private String searchModelString = "";

	private int getUsersNameFlg = 0;

	/**
	 * False from the start of each retrieveDocs until GetDirRankTask stores fresh rights. The
	 * create button does nothing while it is false, so the chooser never opens with the previous
	 * folder's rights.
	 */
	private boolean rankFlg = false;

	protected LinearLayout listNoContentImg;

	private LinearLayout coverLayout;
	private TextView coverTextView;
	private ImageView rightPartShareImg;

	/**
	 * dirList and fileList are scratch lists that sortDirAndFile refills on each call.
	 */
	private List<DocModel> dirList = new ArrayList<DocModel>();
	private List<DocModel> fileList = new ArrayList<DocModel>();
	/**
	 * Last chosen sort, reapplied after every load and search. The initial "timeDesc" matches
	 * neither title branch in sortDirAndFile, so until the user picks a sort, loads only group
	 * folders before files and keep server order within each group.
	 */
	private String sortState = "timeDesc";

	private RelativeLayout relativeLayout;

	/**
	 * True while multi-select is active. Item taps then toggle selection instead of opening rows.
	 */
	private boolean longClick = false;

	/**
	 * Like prevDirIdStack, but for folders entered from search results. Each push there goes with
	 * a SearchCount increment.
	 */
	private Stack<String> prevSearchDirIdStack = new Stack<String>();

	/**
	 * True until the first search pushes the pre-search folder onto prevDirIdStack. Clearing the
	 * filter or switching category sets it back to true.
	 */
	private boolean firstDirIdStack = true;

	/**
	 * Index of the chosen category in the navigation drop-down, passed to the archive browser.
	 */
	private int currCenterItem;

	/**
	 * Kept as a field because searchFileAndDirTask detaches it from the list and GetDirRankTask
	 * attaches it again.
	 */
	private MsgOnItemListener itemLongClickListener = new MsgOnItemListener(
			this);
	/**
	 * Copy of the selection taken by getFileAndDir. After a resave reports that items moved,
	 * exactly these rows are removed from searchList, even though the adapter selection was
	 * cleared meanwhile.
	 */
	private List<DocModel> recordModelList = new ArrayList<DocModel>();

	/**
	 * Static and set by RefreshDataTask. handleNavMenu and initCheckTitle index it by position,
	 * relying on the same order as CenteritemsList.
	 */
	public static List<DocCenterModel> docCenterModules;

	/**
	 * 传递到详细页面的实体
	 */
	public static DocModel passToDetailModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only the category list is fetched here. Views are wired in initData, which runs from
		// RefreshDataTask.onPostExecute, so nothing below the loading view is usable until that
		// task succeeds.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doc_list);
		super.initLoadingView();
		// Must exist before getDirPathTask posts to it.
		currentPathHandler = new currentPath();

		// Created before RefreshDataTask starts, because its onPostExecute adds the category names
		// here.
		CenteritemsList = new ArrayList<String>();

		((new RefreshDataTask())).execute();

	}

	@Override
	protected void onDestroy() {
		// Leaving the screen removes the local Documents download folder under the app's external
		// storage directory, so downloaded copies do not outlive the screen. deleteDirectory just
		// returns false when the folder is absent.
		super.onDestroy();
		String downLoadSavePath = Environment.getExternalStorageDirectory()
				+ "/" + App.APP_DIR_NAME + "/" + App.BASE_KEY + "/" + "Documents";
		deleteDirectory(downLoadSavePath);
	}
	/**
	 * 数据调用方法
	 */
	private void initMethod() {
		// 加载数据
		initData();
		// 初始化筛选数据
		initFiltrateData();
		// 初始化排序数据
		initSortListData();
		// 当前目录文件移动
		initNavigationMove();
		// Order matters above: initData creates oaPubDateManager, which initFiltrateData reads,
		// and initFiltrateData builds filtrateList, which initSortListData hands to SortFiltrate.
		// initData already calls initCheckTitle once, and this second call rebuilds the navigation
		// list and adapter again.
		initCheckTitle();
	}

	/**
	 * 初始化
	 */
	private void initData() {

		/** 时间操作工具 */
		oaPubDateManager = new OaPubDateManager();
		// Registers this activity with ListViewAct as the receiver of child refresh calls.
		super.setChildRefreshList(this);
		// 标题栏布局
		navigationRelativeLayout = (RelativeLayout) findViewById(R.id.navigation);
		// 模块名称
		moduleNameTextView = (TextView) findViewById(R.id.module_name);
		// A bundle is present when the caller chose a category. It supplies listCategory and the
		// title. Without one, the first category name becomes the title and listCategory keeps its
		// default of 1.
		Bundle bundle = this.getIntent().getBundleExtra("bundle");

		if (bundle != null) {
			// Bundle.getInt returns 0 when the key is absent.
			this.listCategory = bundle.getInt("listCategory");
			moduleNameTextView.setText(bundle.getString("titleName"));
		} else {
			if (CenteritemsList.size() > 0) {
				moduleNameTextView.setText(CenteritemsList.get(0));
			}
		}

		coverTextView = (TextView) findViewById(R.id.trans_bg);
		// 取消布局
		rightPartImgLayout = (LinearLayout) findViewById(R.id.right_part_img_layout);
		// The top-right area opens the create/upload chooser through onClick, but only once rights
		// have loaded.
		rightPartImgLayout.setVisibility(View.VISIBLE);
		rightPartImgLayout.setOnClickListener(this);
		// 取消显示右上角的图标
		rightPartImageView = (ImageView) findViewById(R.id.right_part_img);
		rightPartImageView.setImageResource(R.drawable.common_create);
		// 取消显示右上角的文字
		rightPartTextView = (TextView) findViewById(R.id.right_part);
		rightPartTextView.setOnClickListener(this);
		// 模块下选择列表布局
		navMenuLinearLayout = (LinearLayout) findViewById(R.id.navigation_list_view_layout);
		pullDownImageView = (ImageView) findViewById(R.id.pull_down);
		navigationRelativeLayout
				.setOnClickListener(new NavigationOnClickListener());
		// 默认状态下底部菜单
		defBottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout_default);
		defBottomLinearLayout.setOnClickListener(this);
		// 改变状态下底部菜单
		changeBottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout_change);
		// 底部菜单移动效果
		testBottomHeight();
		changeBottomLinearLayout.setVisibility(View.GONE);
		changeBottomLinearLayout.setY(frameHeight);

		bottomBgLinearLayout = (LinearLayout) findViewById(R.id.bottom_bg_dis_layout);
		mainBottomMenuView = new MainBottomMenuView(this, bottomBgLinearLayout);
		// The default bottom bar layout is cloned into the main bottom menu view.
		mainBottomMenuView.execCloneLayot(defBottomLinearLayout);
		coverLayout = (LinearLayout) this.findViewById(R.id.cover_bottom_layout);
		
		// Share icon sized to 23 by 20 dp. retrieveDocs shows it only for category 6 and otherwise
		// hides it.
		rightPartShareImg = (ImageView) findViewById(R.id.right_part_update_img);
		ViewGroup.LayoutParams l = rightPartShareImg.getLayoutParams();
		l.width = Util.dip2px(this, 23f);
		l.height = Util.dip2px(this, 20f);
		rightPartShareImg.setLayoutParams(l);
		rightPartShareImg.setImageResource(R.drawable.doc_share);
		relativeLayout = (RelativeLayout)findViewById(R.id.doc_list_relativelayout);
		
		LinearLayout docMainContentLayout = (LinearLayout)findViewById(R.id.doc_main_content_layout);
		docMainContentLayout.setOnClickListener(this);

		// 当前界面中无内容时显示的图片
		listNoContentImg = (LinearLayout) findViewById(R.id.list_no_content);
		// 列表基础
		listViewDoc = (SwipeMenuListView) findViewById(R.id.doc_show_list);
		// 列表适配器
		docCategoryAdapter = new DocCategoryAdapter(this, searchList);
		// 绑定设置适配器
		listViewDoc.setAdapter(docCategoryAdapter);
		// Path text plus its horizontal scroller. Search mode hides this bar and lets each row
		// show its own path instead.
		currentPath = (TextView) findViewById(R.id.current_path);

		currentPathLayout = (LinearLayout) findViewById(R.id.current_layout);
		currentPathLayoutScrollView = (HorizontalScrollView) findViewById(R.id.LinearLayout02);
		// 去掉底部多余分割线
		listViewDoc.setFooterDividersEnabled(false);
		listViewDoc.setHeaderDividersEnabled(false);
		listViewDoc.setOnItemClickListener(itemClickListener);
		// Long press enters multi-select. searchFileAndDirTask removes this listener for result
		// lists, and GetDirRankTask restores it after each folder load.
		listViewDoc.setOnItemLongClickListener(itemLongClickListener);

		// Swipe menus are built per row by CustomSwipeMenuCreator, and
		// DocDisGroupOnMenuItemClickListener handles their taps.
		listViewDoc.setMenuCreator(new CustomSwipeMenuCreator());

		listViewDoc
				.setOnMenuItemClickListener(new DocDisGroupOnMenuItemClickListener());

		((TextView) findViewById(R.id.filtrate_title))
				.setText(R.string.documentQuery);
		// Passing null loads the root folder of listCategory.
		retrieveDocs(null);
		initCheckTitle();
		// The navigation drop-down starts parked 160 dp above its place with the arrow unrotated,
		// which matches isNavFlg being false.
		navMenuLinearLayout.setY(Util.dip2px(this, -160f));
		pullDownImageView.animate().rotation(0f);
		isNavFlg = false;

	}



	/**
	 * 文档主要数据读取线程调用
	 * 
	 * @param commonDirId
	 */
	private void retrieveDocs(String commonDirId) {
		// Starts the load chain for one folder: getDirPathTask sets the path, RetrieveDocsTask
		// fills the rows, and GetDirRankTask loads rights and hides the progress bar. Null means
		// the category root. Rights are marked stale first so the create button waits for the new
		// ones.
		rankFlg = false;
		docsList.clear();
		searchList.clear();
		// -1 clears the highlighted row from the previous folder.
		docCategoryAdapter.setSelectedPosition(-1);
		docCategoryAdapter.notifyDataSetChanged();
		progressLayout = (LinearLayout)findViewById(R.id.progress_bar_layout);
		if(progressLayout!=null){
			progressLayout.setVisibility(View.VISIBLE);
		}
		// Category 6 shows the share icon next to the create button, so the button area narrows to
		// 50 dp. Other categories hide the icon and use 70 dp.
		if (listCategory == 6) {
			rightPartShareImg.setVisibility(View.VISIBLE);
			rightPartShareImg.setOnClickListener(this);
			ViewGroup.LayoutParams lp = rightPartImgLayout.getLayoutParams();
			lp.width = Util.dip2px(this, 50f);
			rightPartImgLayout.setLayoutParams(lp);
		} else {
			rightPartShareImg.setVisibility(View.GONE);
			ViewGroup.LayoutParams lp = rightPartImgLayout.getLayoutParams();
			lp.width = Util.dip2px(this, 70f);
			rightPartImgLayout.setLayoutParams(lp);
		}

		// Set before the tasks start because they read currentDirId rather than taking a
		// parameter.
		currentDirId = commonDirId;

		// 刷新右上角操作环境
		((new getDirPathTask())).execute();
	}

	/**
	 * 列表中的OnItem点击事件
	 */
	class ListViewDocCategoryOnItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * In multi-select a tap toggles the row in the adapter selection, with a 400 ms double-tap
		 * guard and the "..." row ignored. Otherwise the first tap after a swipe menu opens only
		 * sets clickFlg, and a tap while the navigation drop-down is open only closes it. Any
		 * other tap opens the row. For example, with SearchCount 2 inside search results, tapping
		 * "..." pops prevSearchDirIdStack and drops SearchCount to 1.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// In multi-select a tap changes only the selection. Nothing is opened.
			if(longClick){
				if(!SingleClickSync.isFastDoubleClick(400)){
					DocModel doc = searchList.get(position);
					List<DocModel> listModel = docCategoryAdapter.getSelectModels();
					// The synthetic "..." row cannot be selected, so bulk actions never receive
					// the "root" id.
					if(doc.getType() == DocModel.FileType.TYPE_DIR && "root".equals(doc.getId()) && "...".equals(doc.getName())){
						
					}else{
						if(listModel.contains(doc)){
							listModel.remove(doc);
							doc.setCheckFlg(false);
						}else{
							listModel.add(doc);
							doc.setCheckFlg(true);
						}
					}
					docCategoryAdapter.notifyDataSetChanged();
				}
			}else{
				SwipeMenuLayout touchView = listViewDoc.getTouchView();
				
				// A tap that comes right after a swipe menu was opened is used up here and does
				// not open the row.
				if(touchView != null && listViewDoc.clickFlg == false){
					listViewDoc.clickFlg = true;
				}else if(isNavFlg == true){
					navMenuLinearLayout.animate().y(Util.dip2px(DocCategoryListActivity.this, -160f));
					pullDownImageView.animate().rotation(0f);
					isNavFlg = false;
				}else{
					docCategoryAdapter.controlShowFlg(false, false, false);
					// Guards against a negative position before indexing searchList.
					if (position < 0) {
						position = 0;
					}
					
					DocModel doc = searchList.get(position);
					// Tapping "..." from the first folder opened inside search results goes back
					// to the result list, whose rows come from many folders, so the shared path
					// bar is hidden and each row shows its own path.
					if(currentDirId!=null && position == 0 && (searchFlag==true && SearchCount == 1)){
						currentPathLayout.setVisibility(View.GONE);
						docCategoryAdapter.setShowCurrPath(true);
						docCategoryAdapter.notifyDataSetChanged();
					}else{
						currentPathLayout.setVisibility(View.VISIBLE);
						docCategoryAdapter.setShowCurrPath(false);
						docCategoryAdapter.notifyDataSetChanged();
					}
					
					// A file tapped directly in the search result list keeps the per-row path
					// display.
					if(doc.getType() == DocModel.FileType.TYPE_FILE && searchFlag==true && SearchCount == 0){
						currentPathLayout.setVisibility(View.GONE);
						docCategoryAdapter.setShowCurrPath(true);
						docCategoryAdapter.notifyDataSetChanged();
					}
					
					// Names ending in "amr" are handed to DownloadDocManager with its last flag
					// true instead of being opened, so such a row is not marked as selected.
					if (!doc.getName().endsWith("amr")){
						docCategoryAdapter.setSelectedPosition(position);
						docCategoryAdapter.notifyDataSetChanged();
					}
					
	
					
					// A null currentDirId means the top level, which has no "..." row, so every
					// position is a real entry.
					if (currentDirId != null) {
						if (position == 0) {
							// SearchCount 1 means the user is in the first folder opened from the
							// results. The search is run again, and SearchCount drops back to 0.
							if (searchFlag == true && SearchCount == 1) {
								progressLayout = (LinearLayout)findViewById(R.id.progress_bar_layout);
								if(progressLayout!=null){
									progressLayout.setVisibility(View.VISIBLE);
								}
								docsList.clear();
								searchList.clear();
								new searchFileAndDirTask().execute(searchModelString);
								SearchCount--;
							}else if(searchFlag==true && SearchCount == 0){
								clickItem(doc, view, position);
							} else if (searchFlag)  {
								// Deeper inside search results, the parent comes from the search
								// stack.
								retrieveDocs(prevSearchDirIdStack.pop());
								SearchCount--;
							} else {
								// Normal browsing goes back to the parent that clickItem pushed.
								retrieveDocs(prevDirIdStack.pop());
							}
						} else {
							clickItem(doc, view, position);
						}
					} else {
						clickItem(doc, view, position);
					}
				}
				
			}


		}

	}

	/**
	 * 文档相关数据的读取
	 * 
	 *
	 */
	private class RetrieveDocsTask extends AsyncTask<String, Void, List<DocModel>> {

		/**
		 * At the top level the root folder is resolved first. The reply is JSON whose "info" key
		 * holds the root id, for example {"info":"D1"} gives D1. A null, unparsable or keyless
		 * reply makes the task return null, which onPostExecute reports with a failure toast. The
		 * raw reply is also kept in currentJSONStrForDir.
		 */
		@Override
		protected List<DocModel> doInBackground(String... params) {

			String dirId = currentDirId;
			if (dirId == null) {
				String jsonInfoStr = getDocManager().getRootFolder(
						listCategory);

				currentJSONStrForDir = jsonInfoStr;
				if (jsonInfoStr == null)
					return null;
				try {
					JSONObject obj = new JSONObject(jsonInfoStr);
					dirId = obj.getString("info");
					currentRootId = dirId;
				} catch (Exception e) {
					dirId = null;
				}
				if (dirId == null) {
					return null;
				}
			}
			// docManager is used directly here. Before any folder load it has already been created
			// by RefreshDataTask or getDocManager.
			return docManager.folderAll(dirId);
		}

		@Override
		protected void onPostExecute(List<DocModel> result) {
			// On success every row is stamped with filePath, which getDirPathTask set earlier in
			// the chain. Below the top level the synthetic "..." row is added first. Both lists
			// get the same rows, searchList is regrouped by sortDirAndFile, and GetDirRankTask
			// runs next to load rights and hide the progress bar.
			super.onPostExecute(result);
			if (result != null) {
				for (DocModel m : result) {
					m.setCurrentPath(filePath);
				}
				
				if (currentDirId != null){
					// The click handler, sorters, long press and swipe menu all recognise the row
					// by id "root" with name "...", so both values must stay as set here.
					DocModel doc = new DocModel();
					doc.setId("root");
					doc.setName("...");
					doc.setType(DocModel.FileType.TYPE_DIR);
					docsList.add(doc);
					searchList.add(doc);
				}
		
				docsList.addAll(result);
				searchList.addAll(result);
				docListNoContentShowImg(searchList);
				sortDirAndFile(sortState);
				new GetDirRankTask().execute();
			} else {
				progressLayout = (LinearLayout)findViewById(R.id.progress_bar_layout);
				if (progressLayout != null) {
					progressLayout.setVisibility(View.GONE);
				}
				Toast.makeText(DocCategoryListActivity.this,
						getResources().getString(R.string.commonGetDataFailed),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 初始化排序筛选数据
	 */
	public void initFiltrateData() {

		// Each field takes a label, widget kind, query field key, data type and operator: name
		// uses "like", creator and last updater use "=", and the two date fields are ranges with
		// start and end keys.
		filtrateList = new ArrayList<FiltrateModel>();
		// 文档名称
		filtrateModel = new FiltrateModel(
				getResources().getString(R.string.documentName), "editText",
				"fileName", "String", "like");
		filtrateList.add(filtrateModel);
		// 文档创建人
		filtrateModel = new FiltrateModel(
				getResources().getString(R.string.documentCreateUser),
				"textView", "createUserId", "String", "=");
		filtrateList.add(filtrateModel);
		// 文档最后修改人
		filtrateModel = new FiltrateModel(
				getResources().getString(R.string.documentLastUpdateUser),
				"textView", "updateUserId", "String", "=");
		filtrateList.add(filtrateModel);
		// 文档最后修改时间
		filtrateModel = new FiltrateModel(
				getResources().getString(R.string.doucumentUpdateTime),
				"date", "Date", ">=", "updateTime_start", "updateTime_end",
				true);
		filtrateList.add(filtrateModel);
		// 文档创建时间
		filtrateModel = new FiltrateModel(
				getResources().getString(R.string.documentCteateTime), "date",
				"Date", ">=", "createTime_start", "createTime_end", true);
		filtrateList.add(filtrateModel);
		// 快捷筛选
		List<String> nameList = new ArrayList<String>();
		nameList.add(getResources().getString(R.string.sortSearchToday));
		nameList.add(getResources().getString(R.string.sortSearchLastWeek));
		nameList.add(getResources().getString(R.string.sortSearchLastMonth));

		// Start dates line up by index with nameList: today, seven days back through
		// returnDate(7), and returnMonth. Today's date is passed as the common end date.
		List<String> startDateList = new ArrayList<String>();
		startDateList.add(this.oaPubDateManager.getTodayFormat());
		startDateList.add(this.oaPubDateManager.returnDate(7));
		startDateList.add(this.oaPubDateManager.returnMonth());
		filtrateModel = new FiltrateModel(getResources().getString(
				R.string.sortSearchQuictFilter), "shortcut", 3, nameList,
				startDateList, oaPubDateManager.getTodayFormat());
		filtrateList.add(filtrateModel);

	}

	/**
	 * 初始化排序列表数据
	 */
	public void initSortListData() {

		// Only title descending and title ascending are offered. sortOnItemClick maps them to
		// local sorts.
		sortList = new ArrayList<SortModel>();

		sortModel = new SortModel(getResources()
				.getString(R.string.sortTitleDesc), false, "docTitle", "desc");
		sortList.add(sortModel);
		sortModel = new SortModel(
				getResources().getString(R.string.sortTitleAsc), false,
				"docTitle", "asc");
		sortList.add(sortModel);
		
		// SortFiltrate receives the sort and filter lists, dims docListLayout when open, and calls
		// back into sortOnItemClick, ResetAndSureOnClick and titleOnClick.
		sortFiltrate = new SortFiltrate(sortList, this, filtrateList);
		sortFiltrate.setIsTransparent(true, docListLayout);
		sortFiltrate.setSortOnItemClickInterface(this);
		sortFiltrate.setFiltrateResetAndSureInterface(new ResetAndSureOnClick());
		// 设置权限及参数
		SelectionRightsModel selectRights = new SelectionRightsModel(true,
				false, false, false);
		FiltratePassModel filtratePassModel = new FiltratePassModel(
				selectRights, null);
		sortFiltrate.receiveData(filtratePassModel);
		sortFiltrate.setTitleOnClickInterface(this);
	}
	
	public void initBottomData() {
		
		// Category 6 always offers resave and delete. Other categories offer each action only when
		// the matching right is "true". For example, updateFlg "true" with deleteFlg "false"
		// yields just the resave item.
		bottomList.clear();

		if(listCategory == 6){
			BottomModel bottomModel = new BottomModel(R.drawable.export_contact_bottom,
					getResources().getString(R.string.documentResave),"docUnloading");
			bottomList.add(bottomModel);
		} else {
			if ("true".equals(updateFlg)) {
				BottomModel bottomModel = new BottomModel(R.drawable.export_contact_bottom,
						getResources().getString(R.string.documentResave),"docUnloading");
				bottomList.add(bottomModel);
			}
		}
		
		if(listCategory == 6){			
			BottomModel bottomModel = new BottomModel(R.drawable.delete_bottom,
					getResources().getString(R.string.commonDelete),"docDelete");
			bottomList.add(bottomModel);	
		} else {
			if ("true".equals(deleteFlg)) {
				BottomModel bottomModel = new BottomModel(R.drawable.delete_bottom,
						getResources().getString(R.string.commonDelete),"docDelete");
				bottomList.add(bottomModel);	
			}
		}
		// The menu is rebuilt, rather than updated, each time rights arrive.
		bottomMenu = new BottomMenu(bottomList, this);
		bottomMenu.setBottomMenuDetailInterface(new TaskBottomMenuOnClick());
	}

	/**
	 * 底部菜单选择监听
	 * 
	 *
	 */
	private class TaskBottomMenuOnClick implements
			BottomMenu.BottomMenuDetailInterface {
		@Override
		public void bottomMenuDetailOnClick(View view, String mark) {
			// The selection arrives as ";"-joined id strings. When both the file and folder
			// strings are empty, only a toast asking the user to pick something is shown.
			HashMap<String, String> mapList = new HashMap<String, String>();
			getFileAndDir(mapList);

			String fileIdList = mapList.get("fileIdList");
			String dirIdList = mapList.get("dirIdList");
			String parentDirId = mapList.get("parentDirId");

			if ((fileIdList == null || "".equals(fileIdList))
					&& (dirIdList == null || "".equals(dirIdList))) {
				Toast.makeText(DocCategoryListActivity.this,
						getResources().getString(R.string.documentChooseFileOrDir),
						Toast.LENGTH_SHORT).show();
			} else {
				if (mark != null) {
					if (mark.equals("docUnloading")) {
						// Selection mode ends before the resave starts. This is fine because
						// getFileAndDir has already copied the selection into recordModelList.
						cancelItemLong();
						// BeforeRotateAndStoreClass and DocRotateAndStore refer to each other, so
						// the back-reference is set with a setter after both are built and before
						// the flow starts.
						BeforeRotateAndStoreClass beforeRotate = new BeforeRotateAndStoreClass(fileIdList,dirIdList);
						DocRotateAndStore docRotateAndStroe = new DocRotateAndStore(coverTextView,
								DocCategoryListActivity.this,relativeLayout,
								fileIdList, dirIdList,filePath,beforeRotate);
						beforeRotate.setDocRotateAndStroe(docRotateAndStroe);
						docRotateAndStroe
								.setAfterRotateAndStore(new AfterRotateAndStoreClass());
						docRotateAndStroe.startBeforeRotateMethod();
					} else if (mark.equals("docDelete")) {
						deleteInfo(fileIdList, dirIdList, parentDirId);
					}
				}
			}

		}

	}

	/**
	 * 转存操作后的回调方法
	 */
	public class AfterRotateAndStoreClass implements DocRotateAndStore.AfterRotateAndStore {
		@Override
		public void afterRotateAndStroe(boolean moveFlg) {
			// When moveFlg is true, the rows recorded at selection time are removed from the list.
			// Either way selection mode ends and the list redraws.
			if(moveFlg){
				for(int i=0;i<recordModelList.size();i++){
					searchList.remove(recordModelList.get(i));
				}
				cancelItemLong();
				docCategoryAdapter.setData(searchList);
				docCategoryAdapter.notifyDataSetChanged();
			}else{
				cancelItemLong();
				docCategoryAdapter.setData(searchList);
				docCategoryAdapter.notifyDataSetChanged();
			}
			
		}
	}
	
	/**
	 * Holds the id strings for one resave and, once wired, the DocRotateAndStore that waits for
	 * the target path.
	 */
	public class BeforeRotateAndStoreClass implements DocRotateAndStore.BeforeRotateAndStore {
		
		private String fileIdList;
		private String dirIdList;
		private DocRotateAndStore docRotateAndStroe;
		
		public BeforeRotateAndStoreClass(String fileIdList, String dirIdList){
			this.fileIdList = fileIdList;
			this.dirIdList = dirIdList;
		}
		
		public void setDocRotateAndStroe(DocRotateAndStore docRotateAndStroe){
			this.docRotateAndStroe = docRotateAndStroe;
		}
		
		@Override
		public void beforeRotateAndStroe() {
			(new GetMoveFilePath(fileIdList, dirIdList, docRotateAndStroe)).execute();
		}
	}

	/**
	 * 获取需要转存的文档路径
	 * 
	 *
	 */
	private class GetMoveFilePath extends AsyncTask<String, String, String> {

		private String fileIdList = "";
		private String dirIdList = "";
		private DocRotateAndStore docRotateAndStroe = null;

		public GetMoveFilePath(String fileIdList, String dirIdList, DocRotateAndStore docRotateAndStroe) {
			this.fileIdList = fileIdList;
			this.dirIdList = dirIdList;
			this.docRotateAndStroe = docRotateAndStroe;
		}

		@Override
		protected String doInBackground(String... params) {
			// At the top level the root id serves as the parent.
			String parentDirId = currentDirId;
			if (parentDirId == null) {
				parentDirId = currentRootId;
			}
			String moveFilePath = getDocManager().getMoveFilePath(parentDirId,"");
			
			return moveFilePath;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			String filePath = result;
			// The path, which may be null, is posted as Message.obj to DocRotateAndStore's
			// handler, and only when that handler exists.
			if(docRotateAndStroe != null && docRotateAndStroe.rotateAndStroeHandler != null){
				Message message = new Message();
				message.obj = filePath;
				docRotateAndStroe.rotateAndStroeHandler.sendMessage(message);
			}

		}

	}

	/**
	 * 获取文件夹权限
	 * 
	 *
	 */
	private class GetFolderRank extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			// Sends the rights for the rows in searchList. Only a "success" reply triggers a fresh
			// rights fetch. Any other non-null reply shows a failure toast, and a null reply does
			// nothing.
			if (docManager == null) {
				docManager = new DocManager();
			}

			String getRank = docManager.getFolderRank(searchList,
					"");
			return getRank;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.equals("success")) {
					(new GetDirRankTask()).execute();
				} else {
					Toast.makeText(
							DocCategoryListActivity.this,
							getResources().getString(R.string.commonGetDataFailed),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private class GetDirRankTask extends
			AsyncTask<Void, Void, HashMap<String, String>> {

		@Override
		protected HashMap<String, String> doInBackground(Void... params) {
			// Fetches the rights of the current folder, or of the root when at the top level.
			if (docManager == null) {
				docManager = new DocManager();
			}
			String parentDirId = currentDirId;
			if (parentDirId == null) {
				parentDirId = currentRootId;
			}

			HashMap<String, String> rankMap = docManager.getDirRank(
					parentDirId, "");

			return rankMap;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {

			super.onPostExecute(result);

			if (result != null) {
				HashMap<String, String> rankMap = result;
				
				// Each flag is copied onto every row so the adapter and the swipe menu can read
				// rights per row. All rows share the current folder's values.
				deleteFlg = rankMap.get("deleteFlg");
				uploadFlg = rankMap.get("uploadFlg");
				newDirFlg = rankMap.get("newDirFlg");
				renameFlg = rankMap.get("renameFlg");
				updateFlg = rankMap.get("updateFlg");

				// Rights are now current, so the create button may open its chooser.
				rankFlg = true;
				initBottomData();
				for(int i=0;i<searchList.size();i++){
					DocModel model = searchList.get(i);
					model.setDirUpdate("true".equals(updateFlg));
					model.setDirReName("true".equals(renameFlg));
					model.setDeleteFlg("true".equals(deleteFlg));
				}

				// Long press is attached again here, which undoes its removal by a previous
				// search.
				listViewDoc
				.setOnItemLongClickListener(itemLongClickListener);
				
				docCategoryAdapter.notifyDataSetChanged();
				progressLayout = (LinearLayout)findViewById(R.id.progress_bar_layout);
				if(progressLayout!=null){
					progressLayout.setVisibility(View.GONE);
				}
				
			}
		}
	}

	private class ResetAndSureOnClick implements
			SortFiltrate.FiltrateResetAndSureInterface {
		/**
		 * Only the confirm button runs a search. Reset and any other view fall to default and do
		 * nothing here.
		 */
		@Override
		public void resetAndSureOnClick(View v, String searchModel) {
			switch (v.getId()) {
			case R.id.filtrate_sure:
				filtrateSureOnClick(searchModel);
				break;

			default:
				break;
			}
		}
	}

    /**
     * 搜索按钮监听
     * 
     * @param searchModelString
     *            筛选条件
     */
    public void filtrateSureOnClick(String searchModelString) {
		// The first search of a session remembers the folder that was showing, so clearing the
		// filter can return to it.
		if (firstDirIdStack==true) {
			prevDirIdStack.push(currentDirId);
			firstDirIdStack = false;
		}
    	// A fresh search starts at the result list itself, depth 0.
    	SearchCount = 0;
        searchFlag = true;
        docCategoryAdapter.setShowCurrPath(true);
        sortFiltrate.hideFiltrate();

        this.searchModelString = searchModelString;
        progressLayout = (LinearLayout) findViewById(R.id.progress_bar_layout);
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        docsList.clear();
        searchList.clear();
        docCategoryAdapter.notifyDataSetChanged();
        // "[]" is an empty filter list. It leaves search mode, restores the header buttons and
        // path bar, and reloads the remembered folder, or the root if nothing was remembered.
        if ("[]".equals(searchModelString)) {
            rightPartImgLayout.setVisibility(View.VISIBLE);
            rightPartShareImg.setVisibility(View.VISIBLE);
            searchFlag = false;
            firstDirIdStack = true;
            currentPathLayout.setVisibility(View.VISIBLE);
    		docCategoryAdapter.setShowCurrPath(false);
    		docCategoryAdapter.notifyDataSetChanged();
            if (!prevDirIdStack.isEmpty()) {
               retrieveDocs(prevDirIdStack.pop());
            } else {
                retrieveDocs(null);
            }

        } else {
        	// INVISIBLE keeps the header layout in place while hiding create and share during a
        	// search.
        	rightPartImgLayout.setVisibility(View.INVISIBLE);
            rightPartShareImg.setVisibility(View.INVISIBLE);
            
            new searchFileAndDirTask().execute(searchModelString);
        }
    
    
    }
	

	
	private class searchFileAndDirTask extends AsyncTask<String, Void, List<DocModel>> {

		@Override
		protected List<DocModel> doInBackground(String... params) {
			// Searches the whole of listCategory with the JSON filter string.
			return docManager.searchFileAndDir(params[0], listCategory,"");
		}

		@Override
		protected void onPostExecute(List<DocModel> result) {
			super.onPostExecute(result);
			progressLayout = (LinearLayout)findViewById(R.id.progress_bar_layout);
			if (progressLayout != null) {
				progressLayout.setVisibility(View.GONE);
			}

			// Results hide the path bar and let each row show its own path. The bottom menu is
			// rebuilt with no items and long press is removed, so result lists have no bulk
			// actions. On a null result only the progress bar hides, and the list stays empty.
			if (result != null) {
				currentPathLayout.setVisibility(View.GONE);
	    		docCategoryAdapter.setShowCurrPath(true);
	    		docCategoryAdapter.notifyDataSetChanged();
				docsList.addAll(result);
				searchList.addAll(result);
				docListNoContentShowImg(searchList);
				sortDirAndFile(sortState);
				
				bottomList.clear();
				bottomMenu = new BottomMenu(bottomList, DocCategoryListActivity.this);
				bottomMenu.setBottomMenuDetailInterface(new TaskBottomMenuOnClick());
				listViewDoc.setOnItemLongClickListener(null);
				
				docCategoryAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * 下载文档的管理类
	 * 
	 * @return
	 */
	private synchronized DownloadDocManager getDownloadDocManager() {
		// Synchronized lazy creation, so every caller shares a single download manager.
		if (downloadDocManager == null) {
			downloadDocManager = new DownloadDocManager(this,true);
		}
		return downloadDocManager;
	}


	private synchronized DocManager getDocManager() {
		// Synchronized lazy creation, because doInBackground threads call this.
		if (docManager == null) {
			docManager = new DocManager();
		}
		return docManager;
	}

	public void getFileAndDir(HashMap<String,String> mapList) {
		// Splits the adapter selection by type into ";"-terminated id strings and records a copy
		// for later removal. For example, selecting folder A1 and files F1 and F2 gives dirIdList
		// "A1;", fileIdList "F1;F2;" and parentDirId set to the current or root id.
		List<DocModel> docModelList= docCategoryAdapter.getSelectModels();
		
		recordModelList.clear();
		recordModelList.addAll(docModelList);
		
		int listCount = docModelList.size();
		  
		String fileIdList = "";
		String dirIdList = "";
		
		String parentDirId = currentDirId;
		if (parentDirId == null) {
			parentDirId = currentRootId;
		}
		
		for(int i=0;i<listCount;i++){
			DocModel itemModel = docModelList.get(i);
			if(itemModel.getType()==DocModel.FileType.TYPE_DIR){
				dirIdList = dirIdList + itemModel.getId() + ";";
			}else{
				fileIdList = fileIdList + itemModel.getId() + ";";
			}
		}
		
		mapList.put("fileIdList", fileIdList);
		mapList.put("dirIdList", dirIdList);
		mapList.put("parentDirId", parentDirId);
	}
	
	
	
	/**
	 * 文档信息删除提示框
	 * 
	 * @param fileIdList
	 *            文件ID列表
	 * @param dirIdList
	 *            文件夹ID列表
	 * @param parentDirId
	 *            父目录ID
	 */
	public void deleteInfo(final String fileIdList, final String dirIdList, final String parentDirId) {
		(new DialogOnClick(fileIdList, dirIdList, parentDirId))
				.show(R.string.commonAlertMsg, R.string.commonSureToDelete);
	}

	/**
	 * Confirmation dialog. Only onOk starts the delete, passing the ids in the order
	 * deleteFileAndDir expects.
	 */
	class DialogOnClick extends PromptOkCancel {

		private String fileIdList = "";
		private String dirIdList = "";
		private String parentDirId = "";
		
		public DialogOnClick(String fileIdList, String dirIdList, String parentDirId) {
			super(DocCategoryListActivity.this);
			this.fileIdList = fileIdList;
			this.dirIdList = dirIdList;
			this.parentDirId = parentDirId;
		}

		@Override
		protected void onOk() {
			(new deleteFileAndDir()).execute(fileIdList,dirIdList,parentDirId);
		}
	}

	/**
	 * 删除文档异步方法
	 * 
	 *
	 */
	class deleteFileAndDir extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Makes sure docManager exists before it is used directly. The parameters are file
			// ids, folder ids and parent id, in that order.
			getDocManager();
			String success = docManager.deleteFileAndDir(params[0], params[1], params[2], "");
			return success;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null reply leaves selection mode, and the failure toast appears only while
			// App.info is null.
			if (result == null) {
				if (App.info == null)
					Toast.makeText(
							DocCategoryListActivity.this,
							getResources()
					.getString(R.string.commonDeleteFail),
							Toast.LENGTH_SHORT).show();
				
				cancelItemLong();
			} else {
				if (result != null && result.equals("success")) {
					Toast.makeText(DocCategoryListActivity.this,
							R.string.commonDeleteSuccess, Toast.LENGTH_SHORT)
					.show();
					// The selection is read before cancelItemLong clears it, so the deleted rows
					// can be removed from the list.
					List<DocModel> list = docCategoryAdapter.getSelectModels();
					for(int i=0;i<list.size();i++){
						searchList.remove(list.get(i));
					}
					
					cancelItemLong();
					docCategoryAdapter.setData(searchList);
					docCategoryAdapter.notifyDataSetChanged();
					
					docListNoContentShowImg(searchList);
					
				} else {
					cancelItemLong();
					Toast.makeText(DocCategoryListActivity.this,
							R.string.commonDeleteFail, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

	// 文档列表为空时显示的图片
	public void docListNoContentShowImg(List contactsList) {
		// Shows the empty-list image for an empty list and hides it otherwise.
		if (contactsList.size() == 0 && listNoContentImg != null) {
			listNoContentImg.setVisibility(View.VISIBLE);
		} else {
			listNoContentImg.setVisibility(View.GONE);
		}
	}

	// 显示加载进度
	public void refreshList() {
		// Only shows the progress bar. Nothing is reloaded here.
		progressLayout = (LinearLayout) findViewById(R.id.progress_bar_layout);
		if (progressLayout != null) {
			progressLayout.setVisibility(View.VISIBLE);
		}
	}
	

	/**
	 * Registered through setChildRefreshList, but this screen does nothing on child refresh calls.
	 */
	@Override
	public void childRefreshList(String contactInfo) {
		
	}

	
	@Override
	public void checkAttachFileView(AttachmentDetailAct attachmentDetailAct,
			String mAttachID, String contentId) {

	}

	@Override
	public void startInitButtomMenu(HashMap<String, ObjectModel> mapList,
			List<ObjectModel> objectModelList) {
	}

	@Override
	public void checkAttachFileView(String imgUrl, String filePath,
			boolean isNullFlg) {
	}
	
	@Override
	public void listParentCancelLongPress() {
		// Runs the base handling first, then leaves multi-select.
		super.listParentCancelLongPress();
		cancelItemLong();
	}
	
	
	@Override
	public void sortOnItemClick(SortModel sortModel) {
		
		// "docTitle" with "asc" or "desc" maps to a local title sort and is saved in sortState so
		// later loads reapply it. Any other pair leaves the order unchanged.
		String orderName = sortModel.getOrderName();
		String orderType = sortModel.getOrderType();
		if(orderName.equals("docTitle") && orderType.equals("asc")){
			sortDirAndFile("titleAsc");
			sortState = "titleAsc";
		}else if(orderName.equals("docTitle") && orderType.equals("desc")){
			sortDirAndFile("titleDesc");
			sortState = "titleDesc";
		}
		
		docCategoryAdapter.notifyDataSetChanged();
		
	}

	private void sortByTimeAsc(List<DocModel> sortList) {
		// Bubble sort by getTime, ascending. When the "..." row sits at index 0, the first pass
		// only notes it and later passes start at index 1, so it stays on top. For example, [...,
		// 5, 3] becomes [..., 3, 5].
		boolean hasPoint = false;
		for (int i = 0; i < sortList.size(); i++) {

			if ("...".equals(sortList.get(i).getName())
					&& "root".equals(sortList.get(i).getId())) {
				hasPoint = true;
				continue;
			}

			int start = 0;
			if(hasPoint){
				start = 1;
			}
			
			int sortListCount = sortList.size();
			
			for (int j = start; j < sortListCount - 1 - i + start; j++) {
				if (sortList.get(j).getTime() > sortList.get(j + 1).getTime()) {
					DocModel doc = sortList.get(j);
					sortList.set(j, sortList.get(j + 1));
					sortList.set(j + 1, doc);
				}
			}

		}
	}
	
	private void sortDirAndFile(String sortFlg){
		// Splits searchList into folders and files, keeping their order, sorts each group for a
		// title key, and writes folders back before files. For example, [f1, d1, f2] with
		// "timeDesc" becomes [d1, f1, f2].
		dirList.clear();
		fileList.clear();
		
		if(searchList != null && !searchList.isEmpty()){
			for(int i=0;i<searchList.size();i++){
				if(searchList.get(i).getType().equals(DocModel.FileType.TYPE_FILE)){
					fileList.add(searchList.get(i));
				}else{
					dirList.add(searchList.get(i));
				}
			}
		}

		if("titleAsc".equals(sortFlg)){
			sortByTitleAsc(dirList);
			sortByTitleAsc(fileList);
		}
		if("titleDesc".equals(sortFlg)){
			sortByTitleDesc(dirList);
			sortByTitleDesc(fileList);
		}
		
		searchList.clear();
		searchList.addAll(dirList);
		searchList.addAll(fileList);
	}
	

	private void sortByTimeDesc(List<DocModel> sortList) {
		// Bubble sort by getTime, descending, with the same handling of a "..." row at index 0 as
		// sortByTimeAsc. For example, [..., 3, 5] becomes [..., 5, 3].
		boolean hasPoint = false;
		
		for (int i = 0; i < sortList.size(); i++) {

			if ("...".equals(sortList.get(i).getName())
					&& "root".equals(sortList.get(i).getId())) {
				hasPoint = true;
				continue;
			}

			int start = 0;
			if(hasPoint){
				start = 1;
			}
			
			int sortListCount = sortList.size();
			
			for (int j = start; j < sortListCount - 1 - i + start; j++) {
				if (sortList.get(j).getTime() < sortList.get(j + 1).getTime()) {
					DocModel doc = sortList.get(j);
					sortList.set(j, sortList.get(j + 1));
					sortList.set(j + 1, doc);
				}
			}

		}
	}
	
	private void sortByTitleAsc(List<DocModel> sortList) {
		// Collections.sort is stable, so rows whose comparison returns 0 keep their relative
		// order.
		Collections.sort(sortList, new GetTitleSortAsc());
	}
	private void sortByTitleDesc(List<DocModel> sortList) {
		Collections.sort(sortList, new GetTitleSortDesc());
	}
	
	/**
	 * Compares names with String.compareTo, which orders by UTF-16 code unit and is
	 * case-sensitive, so "B.doc" sorts before "a.doc". Returns 1 when lhs is the "..." row and 0
	 * when rhs is.
	 */
	private class GetTitleSortAsc implements Comparator<DocModel> {
		@Override
		public int compare(DocModel lhs, DocModel rhs) {
			
			if("...".equals(lhs.getName()) && "root".equals(lhs.getId())){
				return 1;
			}else if("...".equals(rhs.getName()) && "root".equals(rhs.getId())){
				return 0;
			}else{
				return lhs.getName().compareTo(rhs.getName());
			}
		}
	}
	/**
	 * Reverses the name comparison, so "b.doc" comes before "a.doc". Returns 1 whenever rhs is the
	 * "..." row.
	 */
	private class GetTitleSortDesc implements Comparator<DocModel> {
		@Override
		public int compare(DocModel lhs, DocModel rhs) {
			
			if("...".equals(rhs.getName()) && "root".equals(rhs.getId())){
				return 1;
			}else {
				return rhs.getName().compareTo(lhs.getName());
			}
		}
	}
	
	@Override
	public void titleOnClick(boolean isModifyFlg) {
		// The cover layout is shown while the filter title reports a modification and hidden
		// otherwise.
		if(isModifyFlg){
			coverLayout.setVisibility(View.VISIBLE);
		}else{
			coverLayout.setVisibility(View.GONE);
		}
	}

	private void clickItem(DocModel doc,View view,int position){
		// Entering a folder stops FileOperationManager's current work and pushes the folder being
		// left onto the stack for the current mode. Inside search results this also deepens
		// SearchCount, which the "..." handling depends on.
		if (doc.getType() == DocModel.FileType.TYPE_DIR) {
			FileOperationManager.executeStop();
			if (searchFlag) {
				SearchCount ++;
				prevSearchDirIdStack.push(currentDirId);
			} else {
				prevDirIdStack.push(currentDirId);
			}
			// Keeps the folder's JSON before loading it.
			currentJSONStrForDir = doc.getJSONStrForDir();
			retrieveDocs(doc.getId());
		} else {
			(new CheckDataBeforeViewTask(doc, view, position)).execute();
		}
	}
	/**
	 * Asks the server whether the linked record may be viewed. Only the reply "success" opens the
	 * file, and any other reply does nothing.
	 */
	private class CheckDataBeforeViewTask extends
			AsyncTask<String, Void, String> {
		private DocModel doc;
		private View view;
		private int position;
		
		public CheckDataBeforeViewTask(DocModel doc,View view,int position){
			this.doc = doc;
			this.view = view;
			this.position = position;
		}
		

		@Override
		protected String doInBackground(String... params) {
			return docManager.checkDataBeforeView(doc.getTraceId(),doc.getLinkType(),"");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if ("success".equals(result)) {
				clickFile(doc, view, position);
			} 
		}

	}
	
	private void clickFile(DocModel doc,View view,int position){
		// In normal mode the handling is chosen in this order: archive by extension, then link
		// type, then the "amr" suffix, then a general download. In attach mode a tap toggles
		// selection instead.
		if (MODE == OpMode.MODE_NORMAL) {
			//查看
			if (doc.getName().toLowerCase().endsWith(".rar") || doc.getName().toLowerCase().endsWith(".zip")) {
				FileOperationManager.executeStop();
				(new FistOpenZipTask(doc.getId())).execute();
			}else{
				// 非查看模式 文档为可查看或操作(转存等)
				// linkType_trace
				if (doc.getLinkType().equals("trace")
						|| doc.getLinkType().equals("traceOnlyFile")) {
					FileOperationManager.executeStop();
					// Trace links whose id starts with "Msg" or "msg" open as messages, ids
					// starting with "MEETIN" open as meetings, and all others go through
					// GetTraceCooperateState to pick a trace screen.
					if (doc.getTraceId().startsWith("Msg") || doc.getTraceId().startsWith("msg")) {

						Intent msgDetail = new Intent(this,
								MessageDetailActivity.class);
						msgDetail.putExtra("msgId", doc.getTraceId());
						msgDetail.putExtra("isFromDocFlg", true);
						startActivity(msgDetail);
					} else if (doc.getTraceId().startsWith("MEETIN")) {
						Intent detailIntent = new Intent(this,
								MeetingDetailActivity.class);
						detailIntent
								.putExtra("meetingId", doc.getTraceId());
						detailIntent.putExtra("type", "trace");
						detailIntent.putExtra("isFromDocFlg", true);
						startActivity(detailIntent);
					} else {
						(new GetTraceCooperateState(doc.getTraceId(), doc
								.getName(), doc.getId())).execute();
					}
				} else if (doc.getLinkType().equals("msg")) {

					FileOperationManager.executeStop();
					Intent msgDetail = new Intent(this,
							MessageDetailActivity.class);
					msgDetail.putExtra("msgId", doc.getTraceId());
					msgDetail.putExtra("isFromDocFlg", true);
					startActivity(msgDetail);
				} else if (doc.getLinkType().equals("meetingSummary")) {
					FileOperationManager.executeStop();
					(new GetMeetingIdBySummaryId(doc.getTraceId())).execute();
				} else if (doc.getName()
						.endsWith("amr")) {
					String docId = doc.getId();
					String downLoadSavePath = Util.getDownLoadSavePath("Documents", docId);
					ImageView imageView = (ImageView) view
							.findViewById(R.id.img_dcca_icon);
					getDownloadDocManager().setArgument(doc, imageView,
							downLoadSavePath, true);
				
				} else {
					// 点击查看按钮时取消自滑
					FileOperationManager.executeStop();
					String id = doc.getId();
					// Each file downloads to its own path under "Documents", keyed by its id.
					// onDestroy deletes that folder.
					String downLoadSavePath = Util.getDownLoadSavePath("Documents", id);

					ImageView imageView = (ImageView) view
							.findViewById(R.id.img_dcca_icon);
					
					getDownloadDocManager().setArgument(doc, imageView,
							downLoadSavePath,false);
					
					
				}
			}
		} else if (MODE == OpMode.MODE_ATTACH) {
			FileOperationManager.executeStop();
			// Only files can become selected. Tapping an already selected row, file or folder,
			// clears it. Yellow marks a selected row.
			if (doc.isIsSelected()) {
				doc.setIsSelected(false);
				view.setBackgroundColor(Color.TRANSPARENT);
			} else {
				// 只有文件可以被选中,文件夹不需要
				if (doc.getType() == DocModel.FileType.TYPE_FILE) {
					doc.setIsSelected(true);
					view.setBackgroundColor(Color.YELLOW);
				}
			}
		}
	}
	/**
	 * 删除本地文件
	 * 
	 * @param sPath
	 *            本地全路径
	 */
	 @Override
	 public boolean deleteFile(String sPath) {
	  // Deletes one local file by full path. Returns true after calling delete on an existing
	  // regular file, and false for a directory or a missing path.
	  boolean flag = false;
	  File file = new File(sPath);
	  // 路径为文件且不为空则进行删除
	  if (file.isFile() && file.exists()) {
	   file.delete();
	   flag = true;
	  }
	  return flag;
	 }
	 
	 /** 
	     * 删除目录（文件夹）以及目录下的文件 
	     * @param   sPath 被删除目录的文件路径 
	     * @return  目录删除成功返回true，否则返回false 
	     */ 
	    public boolean deleteDirectory(String sPath) { 
	        //如果sPath不以文件分隔符结尾，自动添加文件分隔符 
	        if (!sPath.endsWith(File.separator)) { 
	            // The separator is appended so that, for example, "a/b" becomes "a/b/".
	            sPath = sPath + File.separator; 
	        } 
	        File dirFile = new File(sPath); 
	        //如果dir对应的文件不存在，或者不是一个目录，则退出 
	        if (!dirFile.exists() || !dirFile.isDirectory()) { 
	            // A missing path or a plain file returns false without deleting anything.
	            return false; 
	        } 
	        boolean flag = true; 
	        //删除文件夹下的所有文件(包括子目录) 
	        File[] files = dirFile.listFiles(); 
	        // Files go through deleteFile and subfolders recurse. The loop stops at the first
	        // failure and the directory itself is then kept.
	        for (int i = 0; i < files.length; i++) { 
	            //删除子文件 
	            if (files[i].isFile()) { 
	                flag = deleteFile(files[i].getAbsolutePath()); 
	                if (!flag) { 
	                    break; 
	                } 
	            } //删除子目录 
	            else { 
	                flag = deleteDirectory(files[i].getAbsolutePath()); 
	                if (!flag) { 
	                    break; 
	                } 
	            } 
	        } 
	        if (!flag) { 
	            return false; 
	        } 
	        //删除当前目录 
	        if (dirFile.delete()) { 
	            return true; 
	        } else { 
	            return false; 
	        } 
	    } 
	
	private class FistOpenZipTask extends
		AsyncTask<String, Void, List<DocModel>> {
	
		String dirId = null;
		
		public FistOpenZipTask(String dirId){
			this.dirId = dirId;
		}
	
		@Override
		protected List<DocModel> doInBackground(String... params) {
	
			if (null != dirId) {
				// Fetches the archive's entry list by file id. A null id or a null reply opens
				// nothing.
				List<DocModel> list = getDocManager().getZipRarContent(dirId);
				return list;
			} else {
				return null;
			}
		}
	
		@Override
		protected void onPostExecute(List<DocModel> result) {
			super.onPostExecute(result);
			if (null != result) {
	
				Intent item = new Intent(DocCategoryListActivity.this,
						DocRarZipCatrgoryActivity.class);
				
				Bundle bundle = new Bundle();
				bundle.putString("docId", dirId);
				bundle.putInt(
						"listCategory", listCategory);
				bundle.putInt("currCenterItem", currCenterItem);
				item.putExtra("bundle", bundle);
				// Opened with request code 1, so an OK result makes onActivityResult reload the
				// current folder.
				startActivityForResult(item, 1);
			}
		}
	
	}

	private class GetTraceCooperateState extends
			AsyncTask<String, Void, String> {
		private String traceInstanceIndexId = "";
		private String traceName = "";
		private String fileId = "";

		public GetTraceCooperateState(String traceInstanceIndexId,
				String traceName, String fileId) {
			this.traceInstanceIndexId = traceInstanceIndexId;
			this.traceName = traceName;
			this.fileId = fileId;
		}

		@Override
		protected String doInBackground(String... params) {

			// Asks the server for the trace's coordination type.
			TraceManager traceManager = new TraceManager();
			String coordType = traceManager
					.checkInstanceIndexCoordType(traceInstanceIndexId);
			return coordType;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Intent traceDetailIntent = null;
			
			
			// "&" is checked first, then "true". For example, "true&x" opens
			// TraceCloudNewWaitActivity, "true" opens TraceCooperateDetailActivity, and anything
			// else opens TraceDetailActivity. All three receive fromWhere 9, the trace id and the
			// file id.
			if (result.contains("&")) {
				traceDetailIntent = new Intent(DocCategoryListActivity.this,
						TraceCloudNewWaitActivity.class);
				traceDetailIntent.putExtra("traceTitle", traceName);
			}else if(result.contains("true")){
				traceDetailIntent = new Intent(DocCategoryListActivity.this,
						TraceCooperateDetailActivity.class);
			} else {
				traceDetailIntent = new Intent(DocCategoryListActivity.this,
						TraceDetailActivity.class);
			}
			traceDetailIntent.putExtra("fromWhere", 9);
			traceDetailIntent.putExtra("traceInstanceIndexId",
					traceInstanceIndexId);
			traceDetailIntent.putExtra("fileId", fileId);
			DocCategoryListActivity.this.startActivity(traceDetailIntent);
		}
	}

	/**
	 * 根据纪要ID获取会议ID
	 * 
	 * 
	 *
	 */
	private class GetMeetingIdBySummaryId extends
			AsyncTask<String, String, String> {
		private String summaryId = "";

		public GetMeetingIdBySummaryId(String summaryId) {
			this.summaryId = summaryId;
		}

		@Override
		protected String doInBackground(String... params) {

			// Resolves the meeting behind a summary link. A null id opens nothing, and otherwise
			// the meeting detail opens with type "summary".
			MeetingManager meetingManager = new MeetingManager();
			String meetingId = meetingManager.getMeetingIdBySummaryId(
					summaryId, "");
			return meetingId;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				Intent detailIntent = new Intent(DocCategoryListActivity.this,
						MeetingDetailActivity.class);
				detailIntent.putExtra("meetingId", result);
				detailIntent.putExtra("type", "summary");
				detailIntent.putExtra("activityType", "ConcernListActivity");
				detailIntent.putExtra("isFromDocFlg", true);
				startActivity(detailIntent);
			}

		}
	}

	private class getDirPathTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... parames) {

			// At the top level there is no folder to ask about, so the path becomes "/".
			if (currentDirId == null)
				return null;

			return getDocManager().getDirPath(currentDirId, "");

		}

		@Override
		protected void onPostExecute(String dirPath) {
			super.onPostExecute(dirPath);
			if (dirPath == null) {
				filePath = "/";
			} else {
				filePath = dirPath;
			}
			// The path is set before RetrieveDocsTask starts, because its rows are stamped with
			// filePath. The handler then scrolls the path bar to its end.
			currentPath.setText(filePath);
			currentPathHandler.sendEmptyMessage(1);
			(new RetrieveDocsTask()).execute();
		}

	}

	@Override
	public void rotateOnClick(View view) {
		// Handles a choice from the chooser dialog. Each branch dismisses the dialog first.
		switch (view.getId()) {
		case R.id.dir_create:
			if (docRotateSureDialog != null) {
				docRotateSureDialog.dismiss();
			}
			createDir();
			break;
		case R.id.file_upload:
			if (docRotateSureDialog != null) {
				docRotateSureDialog.dismiss();
			}
			Intent intent = new Intent(this, DocFileUploadActivity.class);
			Bundle bundle = new Bundle();
			// At the top level the upload goes into the root folder. Request code 1 makes an OK
			// result reload the folder.
			if (currentDirId == null) {
				bundle.putString("currentDirId", currentRootId);
			} else {
				bundle.putString("currentDirId", currentDirId);
			}
			bundle.putInt("listCategory", listCategory);
			bundle.putString("filePath", filePath);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 创建文件夹
	 */
	private void createDir() {
		// Inside a folder, the folder's info and then its user names are fetched before the create
		// screen opens. At the top level, category 6 opens DocPersonFileDirCreateActivity straight
		// away with the root id, and other categories fetch the root folder's info instead.
		if (currentDirId != null) {
			(new getDirInfoTask(currentDirId)).execute();

		} else {
			if (listCategory == 6) {
				Intent intent = new Intent(this,DocPersonFileDirCreateActivity.class);
				intent.putExtra("sourceFlag", "create");
				if (currentDirId == null) {
					intent.putExtra("currentDirId", currentRootId);
				} else {
					intent.putExtra("currentDirId", currentDirId);
				}
				intent.putExtra("listCategory", listCategory);
				startActivityForResult(intent, 1);
			} else {
				(new getDirInfoTask(currentRootId)).execute();
			}
		}
	}

	/**
	 * 取currentDictId的关联信息
	 * 
	 *
	 */
	private class getDirInfoTask extends AsyncTask<String, String, DocModel> {

		/**
		 * Folder whose info is fetched. On a non-null result it is stored in currDirModel and the
		 * "create" user-name lookup runs next.
		 */
		String commonDirId;

		public getDirInfoTask(String commonDirId) {
			this.commonDirId = commonDirId;
		}

		@Override
		protected DocModel doInBackground(String... params) {

			return getDocManager().getDirInfo(commonDirId, "");
		}

		@Override
		protected void onPostExecute(DocModel result) {
			super.onPostExecute(result);
			if (result != null) {
				currDirModel = result;
				(new getUserAryFromUserIdListTask(commonDirId, "create")).execute();
			}
		}
	}

	/**
	 * 从getDirInfo 取到的 userIDList 查到 userNameList
	 */
	private class getUserAryFromUserIdListTask extends
			AsyncTask<String, String, HashMap<String, String>> {
		/**
		 * sourceFlg "update" edits operationModel from its swipe menu, and "create" builds a new
		 * folder under the current one from currDirModel. Both add the user-name lists fetched
		 * here under keys like "allRightUserNameList". A null result opens nothing.
		 */
		String commonDirId;
		String sourceFlg;

		public getUserAryFromUserIdListTask(String commonDirId, String sourceFlg) {
			this.commonDirId = commonDirId;
			this.sourceFlg = sourceFlg;
		}

		@Override
		protected HashMap<String, String> doInBackground(String... params) {

			return getDocManager().getDirUserNameList(commonDirId, "");
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			super.onPostExecute(result);
			if (result != null) {
				HashMap<String, String> userNameMap = result;
				Intent intent = null;
				if ("update".equals(sourceFlg)) {
					// For category 6, DocPersonFileDirCreateActivity receives only the description
					// plus the shared extras below. The other categories receive the full rights
					// lists for DocDirCreateActivity.
					if (listCategory == 6) {
						intent = new Intent(DocCategoryListActivity.this,
								DocPersonFileDirCreateActivity.class);
						intent.putExtra("updateFlg", true);
						intent.putExtra("sourceFlag", "update");
						intent.putExtra("description", operationModel.getDescription());
					} else {
						intent = new Intent(DocCategoryListActivity.this,
								DocDirCreateActivity.class);
						intent.putExtra("updateFlg", operationModel.isDirUpdate());
						intent.putExtra("deleteFlg", operationModel.isDeleteFlg());
						intent.putExtra("sourceFlag", "update");
						intent.putExtra("allStuffList", operationModel.getAllStuffList());
						intent.putExtra("downRight", operationModel.getDownRight());
						intent.putExtra("hasFileCodeFlg",
								operationModel.getHasFileCodeFlg());
						intent.putExtra("modifyTrig", operationModel.getModifyTrig());
						intent.putExtra("personnelStuffList",
								operationModel.getPersonnelStuffList());
						intent.putExtra("allRightUserNameList",
								userNameMap.get("allRightUserNameList"));
						intent.putExtra("personnelRightUserNameList",
								userNameMap.get("personnelRightUserNameList"));
					}
					intent.putExtra("fileName", operationModel.getName());
					// In search mode rows come from many folders, so the row's own path is sent
					// instead of filePath.
					if(searchFlag == true){
						intent.putExtra("filePath", operationModel.getCurrentPath());
					}else{
						intent.putExtra("filePath", filePath);
					}
					
					intent.putExtra("keyWords", operationModel.getKeyWords());
					intent.putExtra("updateStuffList",
							operationModel.getUpdateStuffList());
					intent.putExtra("shareStuffList",
							operationModel.getShareStuffList());
					intent.putExtra("updateRightUserNameList",
							userNameMap.get("updateRightUserNameList"));
					intent.putExtra("shareRightUserNameList",
							userNameMap.get("shareRightUserNameList"));
					intent.putExtra("commonDirId", operationModel.getId());
					if (currentDirId == null) {
						intent.putExtra("currentDirId", currentRootId);
					} else {
						intent.putExtra("currentDirId", currentDirId);
					}
					intent.putExtra("listCategory", listCategory);
				} else if ("create".equals(sourceFlg)) {
					if (listCategory == 6) {
						intent = new Intent(DocCategoryListActivity.this,
								DocPersonFileDirCreateActivity.class);
						intent.putExtra("sourceFlag", "create");
						intent.putExtra("updateStuffList",
								currDirModel.getUpdateStuffList());
						intent.putExtra("shareStuffList",
								currDirModel.getShareStuffList());
					} else {
						intent = new Intent(DocCategoryListActivity.this,
								DocDirCreateActivity.class);
						intent.putExtra("sourceFlag", "create");
						intent.putExtra("allStuffList",
								currDirModel.getAllStuffList());
						intent.putExtra("updateStuffList",
								currDirModel.getUpdateStuffList());
						intent.putExtra("shareStuffList",
								currDirModel.getShareStuffList());
						intent.putExtra("downRight", currDirModel.getDownRight());
						intent.putExtra("hasFileCodeFlg",
								currDirModel.getHasFileCodeFlg());
						intent.putExtra("allRightUserNameList",
								userNameMap.get("allRightUserNameList"));
						intent.putExtra("updateRightUserNameList",
								userNameMap.get("updateRightUserNameList"));
						intent.putExtra("shareRightUserNameList",
								userNameMap.get("shareRightUserNameList"));
						intent.putExtra("modifyTrig", currDirModel.getModifyTrig());
						intent.putExtra("personnelStuffList",
								currDirModel.getPersonnelStuffList());
						intent.putExtra("personnelRightUserNameList",
								userNameMap.get("personnelRightUserNameList"));
					}
					if (currentDirId == null) {
						intent.putExtra("currentDirId", currentRootId);
					} else {
						intent.putExtra("currentDirId", currentDirId);
					}
					intent.putExtra("listCategory", listCategory);

				}
				// Request code 1 makes an OK result reload the current folder.
				startActivityForResult(intent, 1);

			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 102 with no data calls reload whatever the result code.
		if(data == null && requestCode == 102){
			reload();
		}
		
		if (resultCode == RESULT_OK) {
			if (requestCode == 102) {
				if (data != null) {
					// With the "refresh" extra set, a new bottom menu view is cloned from the
					// default layout and withdrawn. Otherwise the existing one is withdrawn.
					boolean flag = data.getBooleanExtra("refresh", false);
					if (flag) {
						MainBottomMenuView mainBottomMenuView = new MainBottomMenuView(
								this, bottomBgLinearLayout);
						mainBottomMenuView.execCloneLayot(defBottomLinearLayout);
						mainBottomMenuView.witdrawView();
					}else{
						mainBottomMenuView.witdrawView();
					}
				}
			}else{
				if(docRotateSureDialog != null){
					docRotateSureDialog.dismiss();
				}
				
				String fileId = "";
				// Local variable that shadows the rights field of the same name. It defaults to
				// true.
				boolean updateFlg = true;
				if ( data != null) {
					fileId = data.getStringExtra("fileId");
					updateFlg = data.getBooleanExtra("update", true);
				}

				// The folder reloads when no result data came back, or when the "update" extra is
				// true, which is also its default. For example, fileId "F9" with update false only
				// redraws the rows. A missing "fileId" extra gives null rather than "", so the
				// reload then depends on "update" alone.
				if ("".equals(fileId) || updateFlg) {
					progressLayout = (LinearLayout) findViewById(R.id.progress_bar_layout);
					if (progressLayout != null) {
						progressLayout.setVisibility(View.VISIBLE);
					}
					retrieveDocs(currentDirId);
				} else {
					docCategoryAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * navigation筛选
	 */
	@Override
	public void handleNavMenu(int pos) {

		// Switching category clears both navigation stacks and all search state, restores the
		// header and path bar, resets the filters, and loads the new category's root. The type
		// comes from docCenterModules at the same index as the tapped drop-down entry.
		prevDirIdStack.clear();
		prevSearchDirIdStack.clear();
		firstDirIdStack = true;
		SearchCount = 0;
		searchFlag = false;
		rightPartImgLayout.setVisibility(View.VISIBLE);
		currentPathLayout.setVisibility(View.VISIBLE);
		docCategoryAdapter.setShowCurrPath(false);
		docCategoryAdapter.notifyDataSetChanged();
		docCategoryAdapter.setShowCurrPath(false);
		DocCenterModel centerModel = docCenterModules.get(pos);
		listCategory = centerModel.getType();
		currCenterItem = pos;
		progressLayout = (LinearLayout) findViewById(R.id.progress_bar_layout);
		if (progressLayout != null) {
			progressLayout.setVisibility(View.VISIBLE);
		}

		if (sortFiltrate != null) {
			sortFiltrate.exeReset();
		}
		retrieveDocs(null);
	}

	public void initNavigationMove() {
		// 标题栏信息初始化
		navigationLayout = (RelativeLayout) findViewById(R.id.navigation_unmove_layout);
		// 移动布局
		navigationMoveLayout = (LinearLayout) findViewById(R.id.navigation_move_layout);
		// 左文字
		leftPartMoveTextView = (TextView) findViewById(R.id.left_part_move);
		// 显示的标题
		modelMoveTextView = (TextView) findViewById(R.id.module_name_move);
		// 右文字
		rightPartMoveTextView = (TextView) findViewById(R.id.right_part_move);
		// Registers the sliding title bar with the base class. Its left text leaves multi-select
		// and its right text toggles select-all, both through onClick.
		super.setNavigationMoveLayout(this);

		// 添加监听
		leftPartMoveTextView.setOnClickListener(this);
		rightPartMoveTextView.setOnClickListener(this);
	}

	public void cancelItemLong() {
		// Leaving multi-select also re-enables sort and filter, slides the title bar and bottom
		// menu back, and clears the adapter selection.
		longClick = false;
		sortFiltrate.setSortFiltrateInvalid(longClick);
		// 恢复title
		navigationUpMove(this);
		// 恢复底部菜单
		bottomMenuDownMove(this);

		// 取消选择
		docCategoryAdapter.selectCancel();
		docCategoryAdapter.controlShowFlg(false, false, true);
		docCategoryAdapter.notifyDataSetChanged();

		listViewDoc.setLongFlg(false);

	}

	public void selectAll() {

		// Alternates between selecting every row and clearing the selection, swapping the label
		// between "cancel select all" and "select all".
		if (isAllSelectedFlg) {
			docCategoryAdapter.controlShowFlg(true, true, true);
			docCategoryAdapter.selectAll();
			docCategoryAdapter.notifyDataSetChanged();
			rightPartMoveTextView.setText(getResources().getString(
					R.string.commonCancelSectAll));
			isAllSelectedFlg = false;
		} else {
			docCategoryAdapter.controlShowFlg(true, false, true);
			docCategoryAdapter.selectCancel();
			docCategoryAdapter.notifyDataSetChanged();
			rightPartMoveTextView.setText(getResources().getString(
					R.string.commonSectAll));
			isAllSelectedFlg = true;
		}
	}
	@Override
	public void onClick(View v) {

		// The base class handles the click first. The create button then opens its chooser only
		// once rankFlg shows fresh rights.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.doc_show_list:
			if(isNavFlg == true){
				navMenuLinearLayout.animate().y(Util.dip2px(DocCategoryListActivity.this, -160f));
				pullDownImageView.animate().rotation(0f);
				isNavFlg = false;
			}
			break;
		case R.id.right_part_update_img:
			Intent intentb = new Intent(DocCategoryListActivity.this,
					DocShareUser.class);
			startActivity(intentb);
			break;
		case R.id.right_part_img_layout:
			if(rankFlg){
				initMethodSave();
			}
			break;

		case R.id.left_part_move:
			cancelItemLong();
			break;

		case R.id.right_part_move:
			selectAll();
			break;
		}

	}

	private void initMethodSave() {

			// Category 6 always offers both create folder and upload. Other categories offer each
			// option only when its right is "true". For example, newDirFlg "true" with uploadFlg
			// null offers only create folder. An empty list shows the no-rights toast instead.
			ArrayList<Integer> clickLayoutList = new ArrayList<Integer>();
			if (listCategory == 6) {
				clickLayoutList.add(R.id.dir_create);
				clickLayoutList.add(R.id.file_upload);
			} else {
				if ("true".equals(newDirFlg)) {
					clickLayoutList.add(R.id.dir_create);
				}
				if ("true".equals(uploadFlg)) {
					clickLayoutList.add(R.id.file_upload);
				}
			}
			if (clickLayoutList.isEmpty()) {
				Toast.makeText(this, R.string.documentNoRank, Toast.LENGTH_SHORT)
						.show();
			} else {
				docRotateSureDialog = new DocRotateSureDialog(this, R.style.dialog,
						R.layout.doc_create_pop, clickLayoutList);
				docRotateSureDialog.getWindow().setGravity(Gravity.CENTER);
				docRotateSureDialog.setCanceledOnTouchOutside(true);
				docRotateSureDialog.show();
				// The listener is attached after show. That works because no choice can be tapped
				// before this line runs.
				docRotateSureDialog.setRotateOnClickInterface(this);
			}
	}

	@Override
	protected void getExListEditContent(Intent data) {

		// Receives the user picked in the selection screen and writes the name and id into the
		// filter.
		selectionIdStr = data.getStringExtra("selectionIdStr");
		selectionNameStr = data.getStringExtra("selectionNameStr");
		sortFiltrate.setSelection(selectionNameStr, selectionIdStr);
	}
	// 当前路径滚动到末尾
	private class currentPath extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);

			// Scrolls to the right edge of the path row, so the deepest folder name stays visible.
			currentPathLayoutScrollView.smoothScrollTo(currentPathLayoutScrollView.getChildAt(0).getRight(),
					0);
		}
	}
	
	class DelayTime extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer thread and asks the input method to show the keyboard for the
			// rename field.
			InputMethodManager inputManager = (InputMethodManager) 
					createNameEditText.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(createNameEditText, 0);
		}
	}
	
	private void createOrModifyDiscussGroup(String title,
			DialogInterface.OnClickListener sureButtonOnClickListener, String name) {

		// Builds the rename dialog with the current name filled in and a clear button. Focus is
		// requested right away, and the keyboard is asked for 100 ms later. The anonymous task
		// cancels its Timer after running so the timer thread ends.
		RelativeLayout rename_dialog = (RelativeLayout) View.inflate(
				DocCategoryListActivity.this, R.layout.rename_dialog, null);

		createNameEditText = (EditText) rename_dialog
				.findViewById(R.id.rename_dialog_text);

		createNameEditText.setText(name);

		TextView deleteImg = (TextView) rename_dialog.findViewById(R.id.deleteText);

		deleteImg.setOnClickListener(new DeleteRenameTitle());

		renameDialog = new AlertDialog.Builder(this);
		renameDialog
				.setTitle(title)
				.setView(rename_dialog)
				.setPositiveButton(
						getResources().getString(R.string.commonSure),
						sureButtonOnClickListener)
				.setNegativeButton(
						getResources().getString(R.string.commonCancel),
						new ChatCreateDisGroupCancelOnClickListener()).show();

		createNameEditText.setFocusable(true);
		createNameEditText.setFocusableInTouchMode(true);
		createNameEditText.requestFocus();
		final Timer timer = new Timer(); 
	    timer.schedule(new DelayTime() {
	    	@Override
	    	public void run() {
	    		super.run();
	    		timer.cancel();
	    	}
	    }, 100); 
	}

	/**
	 * Standard AlertDialog buttons dismiss the dialog on their own, so this explicit dismiss adds
	 * nothing else.
	 */
	private class ChatCreateDisGroupCancelOnClickListener implements
			DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	private class ChatModifyDisGroupSureOnClickListener implements
			DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// An empty name only shows a toast, and the dialog closes anyway. Otherwise
			// operationModel's type picks a folder or file rename.
			String discussGroupName = createNameEditText.getText().toString();
			if (discussGroupName == null || discussGroupName.isEmpty()
					|| discussGroupName.equals("")) {
				Toast.makeText(
						DocCategoryListActivity.this,
						getResources().getString(R.string.documentNameNotNull),
						Toast.LENGTH_SHORT).show();
			} else {

				// 进度条等待
				if (progressLayout != null) {
					progressLayout.setVisibility(View.VISIBLE);
				}
				if (operationModel.getType() == DocModel.FileType.TYPE_DIR) {
					(new renameCommonDirTask(discussGroupName)).execute();
				} else {
					(new renameFileStorageTask(discussGroupName)).execute();
				}
			}
		}

	}

	/**
	 * 文档文件重命名
	 * 
	 */
	private class renameFileStorageTask extends
			AsyncTask<String, String, String> {
		/**
		 * Name sent to the server. On "success" the row object is renamed in place and redrawn, so
		 * the list is not reloaded.
		 */
		String newName = "";

		public renameFileStorageTask(String newName) {
			this.newName = newName;
		}

		@Override
		protected String doInBackground(String... params) {
			return getDocManager()
					.renameFileStorage(operationModel.getId(), newName, "");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// 进度条等待隐藏
			if (progressLayout != null) {
				progressLayout.setVisibility(View.GONE);
			}
			if (result == null) {
				Toast.makeText(
						DocCategoryListActivity.this,
						getResources().getString(R.string.commonOperationFail),
						Toast.LENGTH_SHORT).show();
			} else if ("success".equals(result)) {
				Toast.makeText(
						DocCategoryListActivity.this,
						getResources().getString(R.string.commonOperationSuccess),
						Toast.LENGTH_SHORT).show();
				operationModel.setName(newName);
				docCategoryAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * 文档文件夹重命名
	 * 
	 *
	 */
	private class renameCommonDirTask extends
			AsyncTask<String, String, String> {
		/**
		 * Same flow as the file rename, but renaming a folder by operationModel's id.
		 */
		String newName = "";

		public renameCommonDirTask(String newName) {
			this.newName = newName;
		}

		@Override
		protected String doInBackground(String... params) {

			return getDocManager()
					.renameCommonDir(operationModel.getId(), newName, "");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// 进度条等待隐藏
			if (progressLayout != null) {
				progressLayout.setVisibility(View.GONE);
			}
			if (result == null) {
				Toast.makeText(
						DocCategoryListActivity.this,
						getResources().getString(R.string.commonOperationFail),
						Toast.LENGTH_SHORT).show();
			} else if ("success".equals(result)) {
				Toast.makeText(
						DocCategoryListActivity.this,
						getResources().getString(R.string.commonOperationSuccess),
						Toast.LENGTH_SHORT).show();
				operationModel.setName(newName);
				docCategoryAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * 清空重命名输入框
	 *
	 */
	private class DeleteRenameTitle implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Clears the rename field that the dialog's clear button belongs to.
			createNameEditText.setText("");
		}
	}

	private class DocDisGroupOnMenuItemClickListener implements
			SwipeMenuListView.OnMenuItemClickListener {

		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			boolean ret = false;
			// The position indexes searchList, the list bound to the adapter, so the model matches
			// the swiped row.
			operationModel = searchList.get(position);

			SwipeMenuLayout touchView = listViewDoc.getTouchView();
			// The open swipe menu is closed before the chosen action runs.
			touchView.closeMenu();
			
			// Index 0 is rename, index 1 the properties of the file or folder and index 2 the file
			// log, which exists only for files outside category 6. Category 6 renames without
			// checking isDirReName.
			switch (index) {
			case 0:

				if (operationModel.getType() == DocModel.FileType.TYPE_FILE) {
					if(listCategory == 6){					
						createOrModifyDiscussGroup(getResources().getString(
										R.string.documentNewName),
								new ChatModifyDisGroupSureOnClickListener(),
								operationModel.getName());
					}else {
						// isDirReName was copied onto every row from the current folder's
						// renameFlg by GetDirRankTask.
						if (operationModel.isDirReName()) {
							createOrModifyDiscussGroup(
									getResources().getString(R.string.documentNewName),
									new ChatModifyDisGroupSureOnClickListener(),
									operationModel.getName());
						} else {
							Toast.makeText(
									DocCategoryListActivity.this,
									getResources().getString(R.string.documentNotRenameFileRank),
									Toast.LENGTH_SHORT).show();
						}
					}
				} else if (operationModel.getType() == DocModel.FileType.TYPE_DIR) {
					if(listCategory == 6){					
						createOrModifyDiscussGroup(getResources().getString(
										R.string.documentNewName),
								new ChatModifyDisGroupSureOnClickListener(),
								operationModel.getName());
					}else{
						
					
					if (operationModel.isDirReName()) {
						createOrModifyDiscussGroup(
								getResources().getString(R.string.documentNewName),
								new ChatModifyDisGroupSureOnClickListener(),
								operationModel.getName());
					} else {
						Toast.makeText(
								DocCategoryListActivity.this,
								getResources().getString(R.string.documentNotRenameDirRank),
								Toast.LENGTH_SHORT).show();
					}
					}
				}

				// ret is true for the three handled indices and false for any other index.
				ret = true;
				break;
			case 1:
				// The properties screens read and update the row through passToDetailModel.
				passToDetailModel = operationModel;
				if (operationModel.getType() == DocModel.FileType.TYPE_FILE) {
					Intent propertyIntent = new Intent(DocCategoryListActivity.this,
							DocPropertyActivity.class);
					// Category 6 always allows editing properties. Other categories use the row's
					// update right.
					propertyIntent.putExtra("updateFlg", listCategory == 6 || operationModel.isDirUpdate());
					propertyIntent.putExtra("fileName", operationModel.getName());
					propertyIntent.putExtra("fileId", operationModel.getId());
					// At the top level the root id serves as the parent.
					propertyIntent.putExtra("parentId", currentDirId == null ? currentRootId : currentDirId);
					propertyIntent.putExtra("fileType", operationModel.getLinkType());
					propertyIntent.putExtra("filePath", operationModel.getCurrentPath());
					propertyIntent.putExtra("keyWords", operationModel.getKeyWords());
					// Request code 1: onActivityResult reloads the folder after a re-upload and
					// otherwise redraws the row, which the screen updated through passToDetailModel.
					startActivityForResult(propertyIntent, 1);
				} else {
					(new getUserAryFromUserIdListTask(operationModel.getId(), "update")).execute();
				}
				ret = true;
				break;
			case 2:
				Intent intent = new Intent(DocCategoryListActivity.this,
						DocLogList.class);
				Bundle bundle = new Bundle();
				bundle.putString("fileId", operationModel.getId());
				intent.putExtras(bundle);
				startActivity(intent);
				ret = true;
				break;
			}
			return ret;
		}
	}

	private class CustomSwipeMenuCreator implements SwipeMenuCreator {

		@Override
		public void create(SwipeMenu menu, int pos) {

			// The "..." row gets no swipe items. Every other row gets rename and properties, and
			// files outside category 6 also get a file log. The order of addMenuItem calls fixes
			// the index values that DocDisGroupOnMenuItemClickListener switches on.
			DocModel swipeMenuModel = searchList.get(pos);

			menu.clear();

			// Only the id is checked here, unlike the name-and-id check used elsewhere.
			if(!"root".equals(swipeMenuModel.getId())){
				// create "重命名" item
				SwipeMenuItem renameItem = new SwipeMenuItem(
						DocCategoryListActivity.this);
				
				renameItem.setTitle(getResources()
						.getString(R.string.documentRename));
				renameItem.setBgColor(getResources().getColor(R.color.sideslip_bg_yellow));
				renameItem.setTitleColor(Color.WHITE);
				// FONT_BIG uses title size 17, otherwise 15. Each item is 70 dp wide.
				if (App.FONT_SIZE_INDEX == App.FONT_BIG) {
					renameItem.setTitleSize(17);
				} else {
					renameItem.setTitleSize(15);
				}
				renameItem.setWidth(Util.dip2px(DocCategoryListActivity.this, 70));
				menu.addMenuItem(renameItem);

				// create "文件属性" / "文件夹属性" item
				SwipeMenuItem propertyItem = new SwipeMenuItem(
						DocCategoryListActivity.this);
				propertyItem.setTitle(getResources().getString(
						swipeMenuModel.getType() == DocModel.FileType.TYPE_FILE
								? R.string.documentFileProperty : R.string.documentDirProperty));
				propertyItem.setBgColor(getResources().getColor(R.color.sideslip_bg_grey));
				propertyItem.setTitleColor(Color.WHITE);
				if (App.FONT_SIZE_INDEX == App.FONT_BIG) {
					propertyItem.setTitleSize(17);
				} else {
					propertyItem.setTitleSize(15);
				}
				propertyItem.setWidth(Util.dip2px(DocCategoryListActivity.this, 70));
				menu.addMenuItem(propertyItem);
	
				if(listCategory != 6){
					if (swipeMenuModel.getType() == DocModel.FileType.TYPE_FILE) {
						// create "文件日志" item
						SwipeMenuItem attributeItemFileLog = new SwipeMenuItem(
								DocCategoryListActivity.this);
						attributeItemFileLog.setTitle(getResources().getString(
								R.string.documentFileLog));
						attributeItemFileLog.setBgColor(getResources().getColor(R.color.sideslip_bg_red));
						attributeItemFileLog.setTitleColor(Color.WHITE);
						if (App.FONT_SIZE_INDEX == App.FONT_BIG) {
							attributeItemFileLog.setTitleSize(17);
						} else {
							attributeItemFileLog.setTitleSize(15);
						}
						attributeItemFileLog.setWidth(Util.dip2px(
								DocCategoryListActivity.this, 70));
						menu.addMenuItem(attributeItemFileLog);
					}
				}
			
				
			}
		}

	}

	public class MsgOnItemListener implements AdapterView.OnItemLongClickListener {

		private Context context = null;

		// 构造函数
		public MsgOnItemListener(Context context) {
			this.context = context;
		}

		// 响应longOnItem事件方法
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			// Multi-select starts only when some real row exists. For example, a list holding just
			// the "..." row is ignored, while ["...", f1] starts selection mode.
			if (!searchList.isEmpty() && (searchList.size() != 1 || !"root".equals(searchList.get(0).getId()))) {
				
				longClick = true;
			
				if(rightPartMoveTextView!=null){
					rightPartMoveTextView.setText(getResources().getString(
						R.string.commonSectAll));
				}
				isAllSelectedFlg = true;
				sortFiltrate.setSortFiltrateInvalid(longClick);
				navigationDownMove(context);

				changeBottomLinearLayout.setVisibility(View.VISIBLE);
				// 底部菜单滑出(初始化图标和显示字)
				bottomMenuUpMove(context);

				docCategoryAdapter.controlShowFlg(true, false, true);

				listViewDoc.setLongFlg(true);
				
				docCategoryAdapter.notifyDataSetChanged();
				
			}
			// Returning true consumes the long press, so the same touch does not also fire a
			// click.
			return true;
		}

	}
	
    private void initCheckTitle() {
    	navMenuLinearLayout = (LinearLayout) findViewById(R.id.navigation_list_view_layout);
    	
    	navigationRelativeLayout.setOnClickListener(new NavigationOnClickListener());
    	// Each category name becomes a drop-down entry, with the first marked selected by default.
    	navigationList = new ArrayList<SortModel>(); 
    	navigationList.clear();
    	int selectedIndex = 0;
    	if (CenteritemsList != null && !CenteritemsList.isEmpty()) {
    		int count = CenteritemsList.size();
    		for (int i = 0; i < count; i++)  {
    			if (i == 0) {
    				sortModel = new SortModel(CenteritemsList.get(i), true);
    			} else {
        			sortModel = new SortModel(CenteritemsList.get(i), false);
    			}
    			navigationList.add(sortModel);
    		}
    	}
		Bundle bundle = this.getIntent().getBundleExtra("bundle");
    	
    	// When a category was passed in, the entry whose docCenterModules type equals listCategory
    	// is marked instead and scrolled into view. This relies on docCenterModules and
    	// navigationList having the same order.
    	if(bundle != null){
    		for(int i=0;i<navigationList.size();i++){
    			navigationList.get(i).setSelectedFlg(false);
    			if(docCenterModules.get(i).getType() == listCategory) {
    				navigationList.get(i).setSelectedFlg(true);
    				selectedIndex = i;
    			}
    		}
    	}
    	navigationListView = (ListView) findViewById(R.id.navigation_list_view);
    	navigationListAdapter = new NavigationListAdapter(this,navigationList);
    	navigationListView.setAdapter(navigationListAdapter);
    	navigationListAdapter.notifyDataSetChanged();
    	navigationListView.setSelection(selectedIndex);
    	navigationListView.setOnItemClickListener(new NavListOnItemClickListner());
        
    }
    
    
    
    private class RefreshDataTask extends AsyncTask<Void, Void, List<DocCenterModel>> {

		@Override
		protected List<DocCenterModel> doInBackground(Void... params) {
			// Creates docManager here, before initMethod starts any folder load.
			if(docManager == null){
				docManager = new DocManager();
			}
			List<DocCenterModel> modules = docManager.getDocumentCenterList();
			return modules;
		}

		@Override
		protected void onPostExecute(List<DocCenterModel> result) {
			super.onPostExecute(result);
			// On success the static module list and the names are stored and docListLayout is
			// looked up before initMethod, which needs both. A null result never calls initMethod,
			// and the screen stays on its loading view.
			if (result != null) {
				docCenterModules = result;
				for (DocCenterModel module : result) {
					CenteritemsList.add(module.getName());
				}
				docListLayout = (LinearLayout)findViewById(R.id.doc_list_layout);
				
				initMethod();
			}

		}

	}

}
