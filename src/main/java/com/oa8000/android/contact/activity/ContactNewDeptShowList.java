/*
 * Drives the contact list screen for three address books: company, public and personal. Setup
 * waits for rank flags to reach startInitButtomMenu, which builds the views, filter and bottom
 * menu, then chains GetAddressMenuRankListTask into GetAddressListNameTask to pick the allowed
 * books and the one shown first. Contacts load either as a flat pinyin-sorted list with a side
 * index (GetContactList) or, toggled only in the company book, as a department tree walked through
 * a horizontal breadcrumb (GetAddressListByDeptIdTask). Both loaders read the shared fields
 * category and searchModelList and refill contactModelList, which the adapter, swipe menu, scroll
 * header and click handlers all index into. A long press enters batch mode, where taps toggle
 * selection and the bottom menu exports or deletes the selected contacts, first gathered into
 * recordId and recordModelList.
 */
package com.oa8000.android.contact.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Contacts;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.ListViewAct;
import com.oa8000.android.common.interfacee.ChildRefreshListInterface;
import com.oa8000.android.common.model.ObjectModel;
import com.oa8000.android.common.model.SerializableMap;
import com.oa8000.android.common.view.PullToRefreshNormalListViewForCommView;
import com.oa8000.android.contact.adapter.ContactNewDeptAdapter;
import com.oa8000.android.contact.manager.ContactManager;
import com.oa8000.android.contact.model.ContactModel;
import com.oa8000.android.menu.view.MainBottomMenuView;
import com.oa8000.android.model.BottomModel;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.selection.model.SelectionRightsModel;
import com.oa8000.android.sort.model.FiltrateModel;
import com.oa8000.android.sort.model.FiltratePassModel;
import com.oa8000.android.sort.model.SortModel;
import com.oa8000.android.swipemenulistview.SwipeMenu;
import com.oa8000.android.swipemenulistview.SwipeMenuCreator;
import com.oa8000.android.swipemenulistview.SwipeMenuItem;
import com.oa8000.android.swipemenulistview.SwipeMenuLayout;
import com.oa8000.android.swipemenulistview.SwipeMenuRefreshListView;
import com.oa8000.android.util.BottomMenu;
import com.oa8000.android.util.FunctionIdUtil;
import com.oa8000.android.util.PinyinComparator;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SideBar;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.SortFiltrate;
import com.oa8000.android.util.SpinnerProgressTask;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新版的通讯录首页
 * 
 */
public class ContactNewDeptShowList extends ListViewAct implements
		View.OnClickListener, ChildRefreshListInterface,
		SortFiltrate.SortOnItemClickInterface, SortFiltrate.TitleOnClickInterface {

	/** 传给详细画面的联系人 */
	public static ContactModel passToDetailModel;
	/** 联系人主列表展示handler */
	public ContactShowListHandler contactShowListHandler;
	/**
	 * Pull-to-refresh list with swipe menus. The item click and scroll listeners read
	 * contactModelList at position minus one, while the swipe menu creator and menu click listener
	 * use the position unchanged.
	 */
	private SwipeMenuRefreshListView listView;
	/**
	 * Letter header shown above the list. The scroll listener fills title with the pinyin of the
	 * contact just above the first visible row, and hides it at the top or in department view.
	 */
	private LinearLayout titleLayout;
	private TextView title;
	/**
	 * Side index bar bound to the adapter. It is INVISIBLE in department view and VISIBLE in the
	 * pinyin view.
	 */
	private SideBar indexBar;
	/**
	 * Floating letter bubble driven by indexBar. It is added straight to the WindowManager in init
	 * and must be removed in onDestroy, or the window keeps a view of a finished activity.
	 */
	private TextView dialogTextView;
	private WindowManager mWindowManager;
	/** 联系人安照首字母展示 */
	private ContactNewDeptAdapter contactListAdapter;
	/** 联系人Model集合 */
	private List<ContactModel> contactModelList = new ArrayList<ContactModel>();
	/** 是否关注flg */
	private boolean isConcernFlg = true;
	/** 搜索编辑框的模糊查询 */
	private String searchModelList = "";
	/** 2是系统的 */
	public static int COMPANY_INDEX = 2;
	/** 0是公共的 */
	public static int PUBLIC_INDEX = 0;
	/** 1是个人的 */
	public static int PERSONAL_INDEX = 1;
	/** 通讯录的类别 0是公共的，1是个人的，2是系统的 */
	private int category = COMPANY_INDEX;
	/** 当前通讯录类别 */
	private int modelType;
	/** 全选flg */
	private boolean isAllSelectedFlg = true;
	/** 体现层联系人列表 */
	private List<ContactModel> recordModelList = new ArrayList<ContactModel>();
	/** 删除联系人详细信息标示 */
	private int deleteContactInfoIndex = 1;
	/** 企业企业通讯录功能ID */
	private String companyContactFunctionId = "FUNCAddress01001";
	/** 企业公共通讯录功能ID */
	private String publicContactFunctionId = "FUNCAddress01002";
	/** 企业个人通讯录功能ID */
	private String personalContactFunctionId = "FUNCAddress01003";
	/** 打电话 */
	private static int CALL = 1;
	/** 发信息 */
	private static int SEND_MSG = 2;
	/** 发邮件 */
	private static int SEND_EMAIL = 3;
	/** 邮箱列表 */
	private List<SwipeItemModel> emailList = new ArrayList<SwipeItemModel>();
	/** 电话列表 */
	private List<SwipeItemModel> phoneList = new ArrayList<SwipeItemModel>();
	/**
	 * Passed to Util.call and Util.sendMessage for every phone action, whether from a picker
	 * dialog or the single-number shortcut.
	 */
	private TelephonyManager telephonyManager;

	/** 详细信息返回值标识 */
	private int detailForResult = 2;
	/** 新建返回值标识 */
	private int saveForResult = 1;
	/** 通讯录功能名称集合 */
	private List<String> titleList = new ArrayList<String>();

	/**
	 * Holds the department breadcrumb. It is visible only while isDeptSortFlg is set.
	 */
	private HorizontalScrollView horizontalScrollView;
	/**
	 * Container into which paintTextView appends one arrow ImageView and one label TextView per
	 * department entered.
	 */
	private LinearLayout deptSrollLayout;
	/**
	 * Root crumb. Its text is replaced by the manager's root name whenever a ROOT load returns
	 * rows, and its listener uses pos 0, which drops every deeper crumb.
	 */
	private TextView firstDeptTextView;
	/**
	 * Department whose members are listed. It is "ROOT" at the top of department view and "" in
	 * pinyin view. composeSearchStr writes it, and filtrateSureOnClick appends it as a deptId
	 * condition.
	 */
	private String currentDeptId = "ROOT";
	/**
	 * textViewList, imageViewList and horizontalDeptList run in parallel, so entry i of each
	 * describes the same crumb. Crumb i's listener carries pos i+1, because paintTextView receives
	 * the department list size after the add.
	 */
	private List<TextView> textViewList;
	private List<ImageView> imageViewList;
	private List<ContactModel> horizontalDeptList;
	/**
	 * Pixel size of 1 dp. paintTextView multiplies it for the arrow size, padding, margin and text
	 * size; if it is 3, the arrow is 30 px square.
	 */
	private int item;

	/**
	 * Set when a department-view filter holds more than a lone concern=0 condition. While set,
	 * pull-to-refresh is refused and filtrateSureOnClick uses
	 * GetAddressListByDeptIdForFiltrateTask.
	 */
	private boolean isDeptFiltrate = false;
	/** 筛选类 */
	private FiltrateModel filtrateModel;
	/** 筛选集合 */
	private List<FiltrateModel> filtrateList;

	/** 批量操作flg */
	private boolean batchoperateFlg;
	/**
	 * Background area handed to MainBottomMenuView, both at init and when onActivityResult
	 * rebuilds the menu for request 102.
	 */
	private LinearLayout bottomBgLinearLayout;
	/**
	 * Rebuilt by initBottomData each time the current book changes, so its items always match
	 * modelType.
	 */
	public BottomMenu bottomMenu;
	/**
	 * Region that sortFiltrate dims when its panel is open, as set in initSortListData.
	 */
	private LinearLayout contactListLayout;
	/**
	 * Created lazily by getContactManager and shared by every background task.
	 */
	private ContactManager contactManager;
	/**
	 * Overlay shown by titleOnClick while the filter title is expanded.
	 */
	private LinearLayout coverLayout;
	/**
	 * Blocks a second create screen from starting until onActivityResult clears the flag on any
	 * result.
	 */
	private boolean isCreateFlg;
	/** 按部门展示flg */
	private boolean isDeptSortFlg;
	/**
	 * Set by a pull-to-refresh and cleared by each loader's onPostExecute. While set, refreshList
	 * also leaves batch mode, and a further pull just completes at once.
	 */
	private boolean isRefreshingFlg;
	/**
	 * Guards the normal item-click path against re-entry. It is set before branching on the row
	 * type and cleared in both the contact branch and the department branch.
	 */
	private boolean isTwiceFlg;
	/** 无内容的提示图片 */
	protected LinearLayout listNoContentImg;
	/**
	 * Bottom menu view from init, whose witdrawView is called when request 102 returns without a
	 * refresh.
	 */
	private MainBottomMenuView mainBottomMenuView;
	/**
	 * Semicolon-joined names of the contacts gathered by setAttention, built in the same order as
	 * recordId.
	 */
	private String recordName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_list);
		// onCreate only sets the layout and requests the rank flags for the contact function. The
		// rest of the setup runs in startInitButtomMenu, which receives those flags.
		permissionManagerUtil.getRankFlgMap(FunctionIdUtil.getFuctionId(
				R.attr.contactFunctionId, this));
	}

	/**
	 * 初始化部门
	 */
	private void initNewDeptLayout() {
		deptSrollLayout = (LinearLayout) findViewById(R.id.dept_sroll_layout);
		firstDeptTextView = (TextView) findViewById(R.id.first_dept);
		// The root crumb gets pos 0. Clicking it removes every appended crumb and reloads from
		// ROOT.
		firstDeptTextView.setOnClickListener(new TextViewOnClickListener(0,
				firstDeptTextView));
		// Converts 1 dp once. The other sizes here are multiples of it, not separate conversions.
		item = Util.dip2px(ContactNewDeptShowList.this, 1);
		textViewList = new ArrayList<TextView>();
		imageViewList = new ArrayList<ImageView>();
		horizontalDeptList = new ArrayList<ContactModel>();
	}

	/**
	 * 初始化
	 */
	private void init() {
		super.initLoadingView();
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.dept_sroll);
		initNewDeptLayout();
		contactListLayout = (LinearLayout) findViewById(R.id.contact_list_layout);
		contactModelList = new ArrayList<ContactModel>();
		// Receives the what codes that realizeContactBottom sends after each selection change.
		contactShowListHandler = new ContactShowListHandler(this);
		// Registers this activity for childRefreshList callbacks, which forward a refresh request
		// to the adapter.
		setChildRefreshList(ContactNewDeptShowList.this);
		telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		navigationRelativeLayout = (RelativeLayout) findViewById(R.id.navigation);
		// Runs before the right-hand navigation images and layouts are configured below.
		super.initNavigation();
		rightPartImgLayout.setOnClickListener(this);
		// The small right button starts newContact. The big one toggles between department and
		// pinyin views, and handleNavMenu decides which of the two is visible.
		rightPartImageView.setImageResource(R.drawable.common_create);

		rightPartBigImgLayout.setOnClickListener(this);
		rightPartBigImg.setImageResource(R.drawable.contact_sort_dept);

		navMenuLinearLayout = (LinearLayout) findViewById(R.id.navigation_list_view_layout);
		navigationRelativeLayout
				.setOnClickListener(new NavigationOnClickListener());
		defBottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout_default);
		changeBottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout_change);
		// testBottomHeight runs before frameHeight is used to park the batch bottom bar. The bar
		// stays hidden at y = frameHeight until the long-press handler shows it and calls
		// bottomMenuUpMove.
		testBottomHeight();
		changeBottomLinearLayout.setVisibility(View.GONE);
		changeBottomLinearLayout.setY(frameHeight);
		bottomBgLinearLayout = (LinearLayout) findViewById(R.id.bottom_bg_dis_layout);
		mainBottomMenuView = new MainBottomMenuView(this, bottomBgLinearLayout);
		// Clones the default bottom layout into the background area for the main bottom menu view.
		mainBottomMenuView.execCloneLayot(defBottomLinearLayout);

		coverLayout = (LinearLayout) findViewById(R.id.cover_bottom_layout);

		// 无内容的提示图片
		listNoContentImg = (LinearLayout) findViewById(R.id.list_no_content);
		listView = (SwipeMenuRefreshListView) findViewById(R.id.contact_show_list);
		listView.setOnItemClickListener(new ContactItemOnclick());
		// The adapter is bound to the same contactModelList instance that every loader later
		// clears and refills.
		contactListAdapter = new ContactNewDeptAdapter(this);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		// Long press enters batch mode; see ContactOnItemListener.
		listView.setOnItemLongClickListener(new ContactOnItemListener(this));
		listView.setOnRefreshListener(new ListViewOnRefresh());
		listView.setMenuCreator(new CustomSwipeMenuCreator());
		listView.setOnMenuItemClickListener(new ContactListOnMenuItemClickListener());
		listView.setOnScrollListener(new ContactListViewOnScrollListener());
		// Starts in pinyin mode, since isDeptSortFlg is still false here.
		contactListAdapter.setData(contactModelList,isDeptSortFlg);
		listView.setAdapter(contactListAdapter);
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		title = (TextView) findViewById(R.id.title);
		indexBar = (SideBar) findViewById(R.id.sideBar);
		// Side bar row height is the active height minus a dp margin that scales with it. For an
		// active height of 1080, 1080 / 27 = 40 in integer division, plus 180 gives 220 dp, which
		// dip2px converts before it is subtracted.
		int height = Util.getActiveHeight(ContactNewDeptShowList.this, true)
				- Util.dip2px(ContactNewDeptShowList.this,
						Util.getActiveHeight(ContactNewDeptShowList.this, true)
								/ 27 + 180);
		indexBar.setItemHeight(height);
		indexBar.setSectionIndexter(contactListAdapter, true);
		indexBar.setListView(listView);
		indexBar.setScale(Util.getActiveHeight(ContactNewDeptShowList.this,
				true));
		// The bubble is inflated without a parent because it lives in its own window, not in the
		// activity layout.
		dialogTextView = (TextView) LayoutInflater.from(this).inflate(
				R.layout.list_position, null);
		dialogTextView.setVisibility(View.INVISIBLE);
		mWindowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// The window is not focusable and not touchable, so touches pass through to the list while
		// the bubble shows the current letter.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		// This view stays attached to the window manager for the life of the activity and is
		// removed in onDestroy.
		mWindowManager.addView(dialogTextView, lp);
		indexBar.setTextView(dialogTextView);
		indexBar.postInvalidate();
		// 默认显示类别(系统)
		category = COMPANY_INDEX;
		// The company book is the default. GetAddressListNameTask later switches to the first book
		// that rankMapObj allows.
		modelType = COMPANY_INDEX;
		// Replaces the literal function IDs from the field initializers with the values
		// FunctionIdUtil reads from theme attributes. These are then passed to the attention task
		// and the detail screen.
		companyContactFunctionId = FunctionIdUtil.getFuctionId(
		R.attr.contactCompanyContact, this);
		publicContactFunctionId = FunctionIdUtil.getFuctionId(
				R.attr.contactPublicContact, this);
		personalContactFunctionId = FunctionIdUtil.getFuctionId(
				R.attr.contactPersonContact, this);
	}

	/**
	 * Builds the filter field list. The person-name field is always present. A department field is
	 * added only in pinyin view: for the company book it is a textView matched with "=", for the
	 * public and personal books an editText matched with "like".
	 */
	public void initFiltrateData() {
		filtrateList = new ArrayList<FiltrateModel>();
		filtrateModel = new FiltrateModel(getResources().getString(
				R.string.contactPerson), "editText",
				"userName", "String",
				"like");
		filtrateList.add(filtrateModel);
		// Department view gets no department field, because the breadcrumb fixes the department
		// and filtrateSureOnClick appends the deptId condition itself.
		if (!isDeptSortFlg) {
			if (modelType == COMPANY_INDEX) {
				filtrateModel = new FiltrateModel(getResources().getString(
						R.string.contactSortDept),
						"textView", "deptId",
						"String",
						"=");
				filtrateList.add(filtrateModel);
			} else if (modelType == PUBLIC_INDEX) {
				filtrateModel = new FiltrateModel(getResources().getString(
						R.string.contactNewCompany),
						"editText", "deptId",
						"String",
						"like");
				filtrateList.add(filtrateModel);
			} else if (modelType == PERSONAL_INDEX) {
				filtrateModel = new FiltrateModel(getResources().getString(
						R.string.contactNewCompany),
						"editText", "deptId",
						"String",
						"like");
				filtrateList.add(filtrateModel);
			}
		}
	}

	public void initSortListData() {
		// Makes a new SortFiltrate on each call, so handleNavMenu gets a fresh filter panel for
		// the new book with the fields from initFiltrateData.
		sortFiltrate = new SortFiltrate(null, this, filtrateList);
		// 设置筛选Layout显示区域半透明显示，筛选区域除外
		sortFiltrate.setIsTransparent(true, contactListLayout);
		sortFiltrate
				.setSortOnItemClickInterface(ContactNewDeptShowList.this);
		sortFiltrate
				.setFiltrateResetAndSureInterface(new ResetAndSureOnClick());
		// Rights flags for the filter's selection picker, passed on unchanged through
		// FiltratePassModel.
		SelectionRightsModel selectRights = new SelectionRightsModel(true,
				false, true, false, false,false,true);
		FiltratePassModel filtratePassModel = new FiltratePassModel(
				selectRights, null);
		sortFiltrate.receiveData(filtratePassModel);
		sortFiltrate.setTitleOnClickInterface(ContactNewDeptShowList.this);
	}

	/**
	 * 初始化头部
	 */
	private void initCheckTitle() {
		// Rebuilds navigationList from scratch. It holds one entry per allowed book, always in the
		// order company, public, personal, and only the company entry is created with the flag
		// true.
		navMenuLinearLayout = (LinearLayout) findViewById(R.id.navigation_list_view_layout);
		navigationRelativeLayout
				.setOnClickListener(new NavigationOnClickListener());
		navigationList = new ArrayList<SortModel>();
		navigationList.clear();
		// Uses the three server names when GetAddressListNameTask filled titleList with exactly
		// three entries, and the local string resources otherwise.
		if (titleList != null && titleList.size() == 3) {
			// A null rankMapObj means no rank data yet, so all three books are listed.
			if (rankMapObj != null) {
				if (rankMapObj.get("FUNCAddress01001") != null
						&& rankMapObj.get("FUNCAddress01001")) {
					// 系统
					sortModel = new SortModel(titleList.get(0), true);
					navigationList.add(sortModel);
				}
				if (rankMapObj.get("FUNCAddress01002") != null
						&& rankMapObj.get("FUNCAddress01002")) {
					// 公共
					sortModel = new SortModel(titleList.get(1), false);
					navigationList.add(sortModel);
				}
				if (rankMapObj.get("FUNCAddress01003") != null
						&& rankMapObj.get("FUNCAddress01003")) {
					sortModel = new SortModel(titleList.get(2), false);
					navigationList.add(sortModel);
				}

			} else {
				// 系统
				sortModel = new SortModel(titleList.get(0), true);
				navigationList.add(sortModel);
				// 公共
				sortModel = new SortModel(titleList.get(1), false);
				navigationList.add(sortModel);
				// 个人
				sortModel = new SortModel(titleList.get(2), false);
				navigationList.add(sortModel);
			}
		} else {
			if (rankMapObj != null) {
				if (rankMapObj.get("FUNCAddress01001") != null
						&& rankMapObj.get("FUNCAddress01001")) {
					// 系统
					sortModel = new SortModel(this.getResources().getString(
							R.string.contactCompany), true);
					navigationList.add(sortModel);
				}
				if (rankMapObj.get("FUNCAddress01002") != null
						&& rankMapObj.get("FUNCAddress01002")) {
					// 公共
					sortModel = new SortModel(this.getResources().getString(
							R.string.contactPublic), false);
					navigationList.add(sortModel);
				}
				if (rankMapObj.get("FUNCAddress01003") != null
						&& rankMapObj.get("FUNCAddress01003")) {
					sortModel = new SortModel(this.getResources().getString(
							R.string.contactPersonal), false);
					navigationList.add(sortModel);
				}
			} else {
				// 系统
				sortModel = new SortModel(this.getResources().getString(
						R.string.contactCompany), true);
				navigationList.add(sortModel);
				// 公共
				sortModel = new SortModel(this.getResources().getString(
						R.string.contactPublic), false);
				navigationList.add(sortModel);
				// 个人
				sortModel = new SortModel(this.getResources().getString(
						R.string.contactPersonal), false);
				navigationList.add(sortModel);
			}
		}
		// Hands the finished navigationList to the base class.
		super.beginInitData();

	}

	/**
	 * 初始化标题
	 */
	public void initNavigationMove() {
		// Binds the batch-mode header. Its left label cancels batch mode and its right label
		// toggles select-all, both routed through onClick.
		navigationLayout = (RelativeLayout) findViewById(R.id.navigation_unmove_layout);
		navigationMoveLayout = (LinearLayout) findViewById(R.id.navigation_move_layout);
		leftPartMoveTextView = (TextView) findViewById(R.id.left_part_move);
		modelMoveTextView = (TextView) findViewById(R.id.module_name_move);
		rightPartMoveTextView = (TextView) findViewById(R.id.right_part_move);
		super.setNavigationMoveLayout(this);
		leftPartMoveTextView.setOnClickListener(this);
		rightPartMoveTextView.setOnClickListener(this);
	}

	/**
	 * 底部菜单初始化
	 */
	public void initBottomData() {
		// Export is offered for each book whose export rank flag is set. Delete is offered only
		// for the public and personal books. For example, a personal book with both flags gives
		// Export then Delete; the company book gives at most Export.
		List<BottomModel> bottomList = new ArrayList<BottomModel>();
		// 底部导出功能
		if (modelType == COMPANY_INDEX
				&& rankFlgMap.get(FunctionIdUtil.getFuctionId(
						R.attr.contactCompanyContactExport, this)) != null
				&& rankFlgMap.get(
						FunctionIdUtil.getFuctionId(
								R.attr.contactCompanyContactExport, this))
						.isRankFlg()) {
			BottomModel bottomModel = new BottomModel(R.drawable.export_bottom,
					this.getResources().getString(R.string.contactExport),
					"export");
			bottomList.add(bottomModel);
		}
		if (modelType == PUBLIC_INDEX
				&& rankFlgMap.get(FunctionIdUtil.getFuctionId(
						R.attr.contactPublicContactExport, this)) != null
				&& rankFlgMap.get(
						FunctionIdUtil.getFuctionId(
								R.attr.contactPublicContactExport, this))
						.isRankFlg()) {
			BottomModel bottomModel = new BottomModel(R.drawable.export_bottom,
					this.getResources().getString(R.string.contactExport),
					"export");
			bottomList.add(bottomModel);
		}
		if (modelType == PERSONAL_INDEX
				&& rankFlgMap.get(FunctionIdUtil.getFuctionId(
						R.attr.contactPersonContactExport, this)) != null
				&& rankFlgMap
						.get(FunctionIdUtil.getFuctionId(
								R.attr.contactPersonContactExport, this))
						.isRankFlg()) {
			BottomModel bottomModel = new BottomModel(R.drawable.export_bottom,
					this.getResources().getString(R.string.contactExport),
					"export");
			bottomList.add(bottomModel);
		}

		// 底部删除功能
		if (modelType == PUBLIC_INDEX
				&& rankFlgMap.get(FunctionIdUtil.getFuctionId(
						R.attr.contactPublicContactDelete, this)) != null
				&& rankFlgMap.get(
						FunctionIdUtil.getFuctionId(
								R.attr.contactPublicContactDelete, this))
						.isRankFlg()) {
			BottomModel bottomModel = new BottomModel(R.drawable.delete_bottom,
					this.getResources().getString(R.string.commonDelete),
					"delete");
			bottomList.add(bottomModel);
		}
		if (modelType == PERSONAL_INDEX
				&& rankFlgMap.get(FunctionIdUtil.getFuctionId(
						R.attr.contactPersonContactDelete, this)) != null
				&& rankFlgMap
						.get(FunctionIdUtil.getFuctionId(
								R.attr.contactPersonContactDelete, this))
						.isRankFlg()) {
			BottomModel bottomModel = new BottomModel(R.drawable.delete_bottom,
					this.getResources().getString(R.string.commonDelete),
					"delete");
			bottomList.add(bottomModel);
		}
		// The marks "export" and "delete" given above are the ones ContactBottomMenuOnClick
		// matches.
		bottomMenu = new BottomMenu(bottomList, this);
		bottomMenu
				.setBottomMenuDetailInterface(new ContactBottomMenuOnClick());
	}

	/**
	 * 底部菜单点击事件类
	 */
	private class ContactBottomMenuOnClick implements BottomMenu.BottomMenuDetailInterface {

		@Override
		public void bottomMenuDetailOnClick(View v, String mark) {
			// Fast repeated taps are dropped, so one tap cannot start two export or delete flows.
			if (!SingleClickSync.isFastDoubleClick() && mark != null) {

				if (mark.equals("export")) {
					// 批量导出
					exportContact();
				} else if (mark.equals("delete")) {
					// 批量删除
					deleteContact();
				}

			}
		}
	}

	/**
	 * Appends an arrow and then a label for the department just entered. Earlier labels turn blue,
	 * as links back up the tree, and the new one is black as the current level. pos becomes the
	 * label's click position.
	 */
	private void paintTextView(String name, int pos) {
		ImageView imageView = new ImageView(this);
		imageView.setImageDrawable(getResources().getDrawable(
				R.drawable.row_right));
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				item * 10, item * 10);
		imageView.setLayoutParams(params1);
		// The arrow is 10 dp square, built from item.
		deptSrollLayout.addView(imageView);
		imageViewList.add(imageView);

		for (TextView t : textViewList) {
			t.setTextColor(getResources().getColor(R.color.sort_blue));
		}

		TextView textView = new TextView(this);
		textView.setGravity(Gravity.CENTER);

		// The unit is pixels, so the text is 13dp converted through item.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item * 13);
		textView.setPadding(item * 5, item * 5, item * 5, item * 5);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// A 5 dp right margin separates the label from the next arrow.
		params.setMargins(0, 0, item * 5, 0);
		textView.setLayoutParams(params);
		textView.setText(name);
		textView.setTextColor(getResources().getColor(R.color.black_color));
		textView.setOnClickListener(new TextViewOnClickListener(pos, textView));
		deptSrollLayout.addView(textView);
		textViewList.add(textView);
		// Scrolls so the newest crumb is in view.
		executeScrollDown();
	}

	class ExecuteScrollDownRunnable implements Runnable {

		@Override
		public void run() {
			// Moves the scroll view one step toward its right edge, where paintTextView just
			// appended the newest crumb.
			horizontalScrollView.arrowScroll(HorizontalScrollView.FOCUS_RIGHT);
		}
	}

	/**
	 * Posted instead of run at once, so the scroll happens after the newly added views have been
	 * laid out.
	 */
	private void executeScrollDown() {
		// 滚动到底
		new Handler().post(new ExecuteScrollDownRunnable());
	}

	/**
	 * Handles a click on a crumb. pos is how many department crumbs stay, 0 meaning only the root.
	 */
	private class TextViewOnClickListener implements View.OnClickListener {

		private int pos;
		private TextView selectedTextView;

		public TextViewOnClickListener(int pos, TextView selectedTextView) {
			this.pos = pos;
			this.selectedTextView = selectedTextView;
		}

		@Override
		public void onClick(View v) {
			showLoading();
			selectedTextView.setTextColor(getResources().getColor(
					R.color.black_color));
			// Views are collected first and removed from the lists after the loop, so indexes stay
			// valid while iterating.
			List<TextView> recordText = new ArrayList<TextView>();
			List<ImageView> recordImg = new ArrayList<ImageView>();
			// Removes crumbs at index pos and beyond. With crumbs A, B, C (pos 1, 2, 3), clicking
			// B removes only C at index 2. The department list then shrinks to [A, B], and B's
			// department is loaded via get(pos - 1).
			int coutnt1 = textViewList.size();
			for (int i = pos; i < coutnt1; i++) {
				TextView t = textViewList.get(i);
				deptSrollLayout.removeView(t);
				recordText.add(t);
				ImageView g = imageViewList.get(i);
				deptSrollLayout.removeView(g);
				recordImg.add(g);
			}
			for (TextView t : recordText) {
				textViewList.remove(t);
			}
			for (ImageView t : recordImg) {
				imageViewList.remove(t);
			}
			int count = horizontalDeptList.size();
			for (int i = pos; i < count; i++) {
				// Removes at the same index count-pos times, which drops every entry from pos to
				// the end.
				horizontalDeptList.remove(pos);
			}
			if (pos != 0) {
				searchModelList = composeSearchStr(horizontalDeptList
						.get(pos - 1).getDeptId());
			} else {
				// At the root the search is rebuilt for "ROOT"; composeSearchStr also stores it in
				// currentDeptId.
				currentDeptId = "ROOT";
				searchModelList = composeSearchStr(currentDeptId);
			}
			// Clears an active department filter so the reload shows the plain department
			// contents.
			if (isDeptFiltrate) {
				sortFiltrate.exeReset();
			}
			new GetAddressListByDeptIdTask().execute();
		}
	}

	@Override
	public void titleOnClick(boolean isModifyFlg) {
		// 整个Layout下拉以后显示透明层
		if (isModifyFlg) {
			coverLayout.setVisibility(View.VISIBLE);
		} else {
			coverLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void handleNavMenu(int pos) {
		showLoading();
		// Changing book always returns to the pinyin view with no search and no current
		// department.
		searchModelList = "";
		currentDeptId = "";
		isDeptSortFlg = false;
		if (pos == 0) {
			// 系统
			if (rankMapObj.get("FUNCAddress01001") != null
					&& rankMapObj.get("FUNCAddress01001")) {
				category = COMPANY_INDEX;
				modelType = COMPANY_INDEX;
			}
			else if (rankMapObj.get("FUNCAddress01002") != null && rankMapObj.get("FUNCAddress01002")) {
				// 公共
				category = PUBLIC_INDEX;
				modelType = PUBLIC_INDEX;
			} else if (rankMapObj.get("FUNCAddress01003") != null
					&& rankMapObj.get("FUNCAddress01003")) {
				// 个人
				category = PERSONAL_INDEX;
				modelType = PERSONAL_INDEX;
			}
		} else if (pos == 1) {
			// 判断是否有系统
			if (rankMapObj.get("FUNCAddress01001") != null
					&& rankMapObj.get("FUNCAddress01001")) {
				// 第二项 如果有公共就是公共如果没有公共就是个人
				if (rankMapObj.get("FUNCAddress01002") != null
						&& rankMapObj.get("FUNCAddress01002")) {
					// 公共
					category = PUBLIC_INDEX;
					modelType = PUBLIC_INDEX;
				} else {
					// 个人
					category = PERSONAL_INDEX;
					modelType = PERSONAL_INDEX;
				}
			} else {
				// 没有系统 有公共时第二项是个人
				if (rankMapObj.get("FUNCAddress01002") != null
						&& rankMapObj.get("FUNCAddress01002")) {
					// 个人
					category = PERSONAL_INDEX;
					modelType = PERSONAL_INDEX;
				}
			}
		} else if (pos == 2) {
			// 个人
			category = PERSONAL_INDEX;
			modelType = PERSONAL_INDEX;
		}
		// The load starts before the filter and bottom menu are rebuilt; both use the new
		// modelType set above.
		new GetContactList().execute();
		initFiltrateData();
		initSortListData();
		// 根据不同的类别显示不同的底部功能选项
		initBottomData();
		// The create button appears only for the personal or public book with its create rank flag
		// set. The company book shows the view toggle instead, with the department icon because
		// isDeptSortFlg was just cleared.
		if ((modelType == PERSONAL_INDEX
				&& rankFlgMap.get(
						FunctionIdUtil.getFuctionId(
								R.attr.contactPersonContactNew, this))
						.isRankFlg())
				|| (modelType == PUBLIC_INDEX
						&& rankFlgMap.get(
								FunctionIdUtil.getFuctionId(
										R.attr.contactPublicContactNew, this))
								.isRankFlg())) {
			// 有新建按钮
			rightPartImgLayout.setVisibility(View.VISIBLE);
			rightPartBigImgLayout.setVisibility(View.GONE);
		} else if (modelType == COMPANY_INDEX) {
			rightPartImgLayout.setVisibility(View.GONE);
			rightPartBigImgLayout.setVisibility(View.VISIBLE);
			if (isDeptSortFlg) {
				rightPartBigImg.setImageResource(R.drawable.contact_sort_py);
			} else {
				rightPartBigImg.setImageResource(R.drawable.contact_sort_dept);
			}
		} else {
			rightPartImgLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void sortOnItemClick(SortModel sortModel) {
	}

	@Override
	public void childRefreshList(String isRefreshList) {
		// Passes the refresh request string on to the adapter and redraws.
		contactListAdapter.setRefreshList(true,isRefreshList);
		contactListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_part_img_layout:
			// 新建
			newContact();
			break;
		case R.id.right_part_big_img_layout:
			// The department toggle works only in the company book.
			if (modelType == COMPANY_INDEX) {
				switchDeptPyList();
			}
			break;
		case R.id.left_part_move:
			cancelItemLong();
			break;
		case R.id.right_part_move:
			// 全选操作
			selectAll();
			break;
		default:
			break;
		}
	}

	/**
	 * Toggles between the pinyin list and the department tree. Both branches start a load right
	 * away and clear any department filter.
	 */
	private void switchDeptPyList() {
		showLoading();
		if (isDeptSortFlg) {
			isDeptSortFlg = false;
			isDeptFiltrate = false;
			indexBar.setVisibility(View.VISIBLE);
			horizontalScrollView.setVisibility(View.GONE);
			rightPartBigImg.setImageResource(R.drawable.contact_sort_dept);
			currentDeptId = "";
			searchModelList = "";
			new GetContactList().execute();
		} else {
			isDeptSortFlg = true;
			isDeptFiltrate = false;
			indexBar.setVisibility(View.INVISIBLE);
			rightPartBigImg.setImageResource(R.drawable.contact_sort_py);
			horizontalScrollView.setVisibility(View.VISIBLE);
			// Entering department view always starts at the root: all crumbs are removed and the
			// three parallel lists emptied.
			for (TextView t : textViewList) {
				deptSrollLayout.removeView(t);
			}
			for (ImageView t : imageViewList) {
				deptSrollLayout.removeView(t);
			}
			horizontalDeptList.clear();
			textViewList.clear();
			imageViewList.clear();
			currentDeptId = "ROOT";
			searchModelList = composeSearchStr(currentDeptId);
			new GetAddressListByDeptIdTask().execute();
		}
		// The filter fields are rebuilt for the new view, since a department field exists only in
		// pinyin view. The navigation title is rebuilt too.
		initFiltrateData();
		sortFiltrate.modifyFiltrateList(filtrateList);
		initCheckTitle();
	}

	/**
	 * Also sets currentDeptId as a side effect. For "ROOT" it returns a one-element array: an
	 * object with dbName deptId, modelType String, modelValue ROOT, searchMode "=" and encodeFlg
	 * "0" (key order may vary).
	 */
	private String composeSearchStr(String deptId) {
		currentDeptId = deptId;
		JSONArray j = new JSONArray();
		JSONObject o = new JSONObject();
		try {
			o.put("dbName", "deptId");
			o.put("modelType", "String");
			o.put("modelValue", currentDeptId);
			o.put("searchMode", "=");
			o.put("encodeFlg", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		j.put(o);
		return j.toString();
	}

	/**
	 * 发送邮件
	 * 
	 * @param contactModel
	 */
	private void sendEmail(ContactModel contactModel) {
		// Gathers the non-blank business, personal and other emails in that order. Two or three
		// open a picker, one is sent directly, and none shows a toast.
		String email1 = contactModel.getmBussinessEmail();
		String email2 = contactModel.getEmail();
		String email3 = contactModel.getOthersEmail();
		emailList.clear();
		if (email1.trim().length() > 0) {
			SwipeItemModel swipeItemModel = new SwipeItemModel(
					getString(R.string.contactCompanyEmail), email1);
			emailList.add(swipeItemModel);
		}
		if (email2.trim().length() > 0) {
			SwipeItemModel swipeItemModel = new SwipeItemModel(
					getString(R.string.contactPersonEmail), email2);
			emailList.add(swipeItemModel);
		}
		if (email3.trim().length() > 0) {
			SwipeItemModel swipeItemModel = new SwipeItemModel(
					getString(R.string.contactOtherEmail), email3);
			emailList.add(swipeItemModel);
		}

		// Item order in the picker matches emailList, so AlertOnclick can use the tapped index
		// straight into that list.
		if (emailList.size() == 3) {// 有三个邮箱
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.contactSendEmail);
			builder.setItems(new String[] {
					emailList.get(0).getTitle()
							+ "："
							+ emailList.get(0).getValue(),
					emailList.get(1).getTitle()
							+ "："
							+ emailList.get(1).getValue(),
					emailList.get(2).getTitle()
							+ "："
							+ emailList.get(2).getValue() },
					new AlertOnclick(SEND_EMAIL));
			// Type 99 matches no action in AlertOnclick, so Cancel only dismisses the dialog.
			builder.setNegativeButton(R.string.commonCancel, new AlertOnclick(
					99));
			builder.show();

		} else if (emailList.size() == 2) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.contactSendEmail);
			builder.setItems(new String[] { emailList.get(0).getTitle() + "："
					+ emailList.get(0).getValue(),
					emailList.get(1).getTitle() + "："
							+ emailList.get(1).getValue() },
					new AlertOnclick(SEND_EMAIL));
			builder.setNegativeButton(R.string.commonCancel, new AlertOnclick(
					99));
			builder.show();

		} else if (emailList.size() == 1) {
			// With exactly one email, the checks run in the same order the list was filled, so the
			// first non-blank address is the one collected.
			if (email1.trim().length() > 0) {
				Util.sendEmail(email1, ContactNewDeptShowList.this);
			} else if (email2.trim().length() > 0) {
				Util.sendEmail(email2, ContactNewDeptShowList.this);
			} else if (email3.trim().length() > 0) {
				Util.sendEmail(email3, ContactNewDeptShowList.this);
			}

		} else {
			Toast.makeText(ContactNewDeptShowList.this,
					R.string.contactNotHaveEmail, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 打电话或发信息
	 * 
	 * @param contactModel
	 * @param type
	 */
	private void callOrSendMsg(ContactModel contactModel, int type) {
		// Gathers the non-blank mobile, home, business and other phones in that order. Two to four
		// open a picker titled for calling or messaging, one is acted on directly, and none shows
		// a toast.
		String phone1 = contactModel.getPhone();
		String phone2 = contactModel.getHomePhone();
		String phone3 = contactModel.getBizPhone();
		String phone4 = contactModel.getOthersPhone();
		phoneList.clear();
		// 添加电话
		if (phone1.trim().length() > 0) {
			SwipeItemModel swipeItemModel = new SwipeItemModel(
					getString(R.string.contactMobileTel), phone1);
			phoneList.add(swipeItemModel);
		}
		if (phone2.trim().length() > 0) {
			SwipeItemModel swipeItemModel = new SwipeItemModel(
					getString(R.string.contactPersonalTel), phone2);
			phoneList.add(swipeItemModel);
		}
		if (phone3.trim().length() > 0) {
			SwipeItemModel swipeItemModel = new SwipeItemModel(
					getString(R.string.contactOfficeTel), phone3);
			phoneList.add(swipeItemModel);
		}
		if (phone4.trim().length() > 0) {
			SwipeItemModel swipeItemModel = new SwipeItemModel(
					getString(R.string.contactOtherTel), phone4);
			phoneList.add(swipeItemModel);
		}
		// 对话框
		if (phoneList.size() == 4) {// 有四个电话
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			if (type == SEND_MSG) {
				builder.setTitle(R.string.contactSendMsg);
			} else {
				builder.setTitle(R.string.contactCall);
			}
			builder.setItems(new String[] {
					phoneList.get(0).getTitle()
							+ "："
							+ phoneList.get(0).getValue(),
					phoneList.get(1).getTitle()
							+ "："
							+ phoneList.get(1).getValue(),
					phoneList.get(2).getTitle()
							+ "："
							+ phoneList.get(2).getValue(),
					phoneList.get(3).getTitle()
							+ "："
							+ phoneList.get(3).getValue() },
					new AlertOnclick(type));
			builder.setNegativeButton(R.string.commonCancel, new AlertOnclick(
					99));
			builder.show();

		} else if (phoneList.size() == 3) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			if (type == SEND_MSG) {
				builder.setTitle(R.string.contactSendMsg);
			} else {
				builder.setTitle(R.string.contactCall);
			}
			builder.setItems(new String[] {
					phoneList.get(0).getTitle()
							+ "："
							+ phoneList.get(0).getValue(),
					phoneList.get(1).getTitle()
							+ "："
							+ phoneList.get(1).getValue(),
					phoneList.get(2).getTitle()
							+ "："
							+ phoneList.get(2).getValue() },
					new AlertOnclick(type));
			builder.setNegativeButton(R.string.commonCancel, new AlertOnclick(
					99));
			builder.show();

		} else if (phoneList.size() == 2) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			if (type == SEND_MSG) {
				builder.setTitle(R.string.contactSendMsg);
			} else {
				builder.setTitle(R.string.contactCall);
			}
			builder.setItems(new String[] { phoneList.get(0).getTitle() + "："
					+ phoneList.get(0).getValue(),
					phoneList.get(1).getTitle() + "："
							+ phoneList.get(1).getValue() },
					new AlertOnclick(type));
			builder.setNegativeButton(R.string.commonCancel, new AlertOnclick(
					99));
			builder.show();
		} else if (phoneList.size() == 1) {
			// Single-number case: the first non-blank phone, in collection order, is called or
			// messaged according to type.
			if (phone1.trim().length() > 0) {
				if (type == SEND_MSG) {
					Util.sendMessage(phone1, telephonyManager,
							ContactNewDeptShowList.this);
				} else {
					Util.call(phone1, telephonyManager,
							ContactNewDeptShowList.this);
				}
			} else if (phone2.trim().length() > 0) {
				if (type == SEND_MSG) {
					Util.sendMessage(phone2, telephonyManager,
							ContactNewDeptShowList.this);
				} else {
					Util.call(phone2, telephonyManager,
							ContactNewDeptShowList.this);
				}
			} else if (phone3.trim().length() > 0) {
				if (type == SEND_MSG) {
					Util.sendMessage(phone3, telephonyManager,
							ContactNewDeptShowList.this);
				} else {
					Util.call(phone3, telephonyManager,
							ContactNewDeptShowList.this);
				}
			} else if (phone4.trim().length() > 0) {
				if (type == SEND_MSG) {
					Util.sendMessage(phone4, telephonyManager,
							ContactNewDeptShowList.this);
				} else {
					Util.call(phone4, telephonyManager,
							ContactNewDeptShowList.this);
				}
			}

		} else {
			Toast.makeText(ContactNewDeptShowList.this,
					R.string.contactNotHavePhone, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 对话框中的事件监听类
	 * 
	 */
	class AlertOnclick implements DialogInterface.OnClickListener {

		/**
		 * SEND_EMAIL reads emailList, while SEND_MSG and CALL read phoneList. Any other value,
		 * such as 99 for Cancel, only dismisses.
		 */
		private int type;

		public AlertOnclick(int type) {
			this.type = type;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (type == SEND_EMAIL) {
				Util.sendEmail(emailList.get(which).getValue(),
						ContactNewDeptShowList.this);
			} else if (type == SEND_MSG) {
				Util.sendMessage(phoneList.get(which).getValue(),
						telephonyManager, ContactNewDeptShowList.this);
			} else if (type == CALL) {
				Util.call(phoneList.get(which).getValue(), telephonyManager,
						ContactNewDeptShowList.this);
			}
			// Dismisses after any choice, including the cancel type.
			dialog.dismiss();
		}

	};

	/**
	 * 发送MSG和打电话封装类
	 * 
	 */
	private class SwipeItemModel {
		/**
		 * Label shown in the picker, such as the localized "mobile" text, paired with the address
		 * or number to act on.
		 */
		private String title;
		private String value;

		public SwipeItemModel(String title, String value) {
			this.title = title;
			this.value = value;
		}

		public String getTitle() {
			return title;
		}

		public String getValue() {
			return value;
		}
	}

	/*
	 * 新建功能
	 */
	private void newContact() {
		// The flag stays set until onActivityResult runs, so repeated taps open the create screen
		// only once.
		if (!isCreateFlg) {
			isCreateFlg = true;
			Intent intent = new Intent(ContactNewDeptShowList.this,
					ContactCreateActivity.class);
			intent.putExtra("operateType", "create");
			// The create screen gets the current book type so the contact is saved there.
			intent.putExtra("modelType", modelType);
			startActivityForResult(intent, saveForResult);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning screen re-enables the create button.
		isCreateFlg = false;
		if (data == null) {
			// Request 102 returning without data triggers reload.
			if (requestCode == 102) {
				// 操作重新登录
				reload();
			}
		} else if (requestCode == saveForResult) {
			if (data.getBooleanExtra("refreshFlg", false)) {
				// 刷新数据
				refreshList();
			}
		} else if (requestCode == detailForResult) {
			// After the detail screen deleted a contact, the row is removed locally from
			// passToDetailModel without a server reload. The adapter is then rebound for the
			// current view.
			if (data.getStringExtra("returnFlag").equals("delete")) {
				ContactModel contactModel = passToDetailModel;
				if (contactModelList.contains(contactModel)) {
					contactModelList.remove(contactModel);
				}
				if(isDeptSortFlg && modelType == COMPANY_INDEX){
					indexBar.setVisibility(View.INVISIBLE);
					horizontalScrollView.setVisibility(View.VISIBLE);
					contactListAdapter.setData(contactModelList,true);
					contactListAdapter.setDeptNum(getContactManager().getdeptNum());
					listView.setAdapter(contactListAdapter);
				}else{
					horizontalScrollView.setVisibility(View.GONE);
					indexBar.setVisibility(View.VISIBLE);
					// The pinyin view is re-sorted before rebinding so the side index stays in
					// order.
					Collections.sort(contactModelList, new PinyinComparator());
					contactListAdapter.setData(contactModelList,false);
				}
				contactListAdapter.notifyDataSetChanged();
			} else {
				// 刷新数据
				if(isDeptSortFlg && modelType == COMPANY_INDEX){
					horizontalScrollView.setVisibility(View.VISIBLE);
					indexBar.setVisibility(View.INVISIBLE);
					new GetAddressListByDeptIdTask().execute();
				}else{
					horizontalScrollView.setVisibility(View.GONE);
					indexBar.setVisibility(View.VISIBLE);
					new GetContactList().execute();
				}
			}
		} else if (requestCode == 102) {
			// For request 102 with data, refresh together with head calls reload, refresh without
			// head rebuilds the bottom menu, and no refresh just withdraws the existing one.
			boolean flag = data.getBooleanExtra("refresh", false);
			boolean isHeadFlg = data.getBooleanExtra("head", false);
			if (flag) {
				if (!isHeadFlg) {
					MainBottomMenuView mainBottomMenuView = new MainBottomMenuView(
							ContactNewDeptShowList.this, bottomBgLinearLayout);
					mainBottomMenuView.execCloneLayot(defBottomLinearLayout);
					mainBottomMenuView.witdrawView();
				} else {
					reload();
				}
			} else {
				mainBottomMenuView.witdrawView();
			}
		}
	}

	/**
	 * 侧滑菜单创建类
	 * 
	 */
	private class CustomSwipeMenuCreator implements SwipeMenuCreator {
		@Override
		public void create(SwipeMenu menu, int index) {
			// Department rows carry the id "deptOption" and get no swipe items. Contact rows get
			// Call, Message and Email in that order, which onMenuItemClick maps to indexes 0, 1
			// and 2.
			if(!"deptOption".equals(contactModelList.get(index).getId())){
				menu.getMenuItems().clear();
				SwipeMenuItem modifyItem = new SwipeMenuItem(
						ContactNewDeptShowList.this);
				modifyItem.setChildFlg(true);
				modifyItem.setBackground(R.color.contact_letter_blue);
				modifyItem.setTitle(getResources().getString(
						R.string.contactPhone));
				modifyItem.setBgColor(getResources().getColor(
						R.color.sideslip_bg_grey));
				modifyItem.setTitleColor(Color.WHITE);
				// Call and message are 70 dp wide and email 65 dp; all three are 65 dp tall.
				modifyItem.setWidth(Util.dp2px(ContactNewDeptShowList.this, 70));
				modifyItem.setHeight(Util.dip2px(ContactNewDeptShowList.this, 65));
	
				// The big font uses the larger swipe title size, 17 instead of 15.
				if (App.FONT_SIZE_INDEX == App.FONT_BIG) {
					modifyItem.setTitleSize(17);
				} else {
					modifyItem.setTitleSize(15);
				}
	
				menu.addMenuItem(modifyItem);
	
				SwipeMenuItem msgItem = new SwipeMenuItem(
						ContactNewDeptShowList.this);
				msgItem.setChildFlg(true);
				msgItem.setBackground(R.color.contact_letter_blue);
				msgItem.setWidth(Util.dp2px(ContactNewDeptShowList.this, 70));
				msgItem.setHeight(Util.dip2px(ContactNewDeptShowList.this, 65));
				msgItem.setTitle(getResources().getString(R.string.contactMsg));
				msgItem.setBgColor(getResources().getColor(
						R.color.sideslip_bg_yellow));
				msgItem.setTitleColor(Color.WHITE);
				if (App.FONT_SIZE_INDEX == App.FONT_BIG) {
					msgItem.setTitleSize(17);
				} else {
					msgItem.setTitleSize(15);
				}
	
				menu.addMenuItem(msgItem);
	
				SwipeMenuItem emailItem = new SwipeMenuItem(
						ContactNewDeptShowList.this);
				emailItem.setChildFlg(true);
				emailItem.setBackground(R.color.contact_letter_blue);
				emailItem.setWidth(Util.dp2px(ContactNewDeptShowList.this, 65));
				emailItem.setHeight(Util.dip2px(ContactNewDeptShowList.this, 65));
				emailItem.setTitle(getResources().getString(R.string.contactEmail));
				emailItem.setBgColor(getResources().getColor(R.color.sideslip_bg_red));
				emailItem.setTitleColor(Color.WHITE);
				if (App.FONT_SIZE_INDEX == App.FONT_BIG) {
					emailItem.setTitleSize(17);
				} else {
					emailItem.setTitleSize(15);
				}
				menu.addMenuItem(emailItem);
			}
		}
	}

	/**
	 * 侧滑菜单点击监听类
	 * 
	 */
	private class ContactListOnMenuItemClickListener implements
			com.oa8000.android.swipemenulistview.SwipeMenuRefreshListView.OnMenuItemClickListener {

		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			// Reads the contact at position, without the minus-one offset the item click listener
			// uses.
			ContactModel contactModel = contactModelList.get(position);
			switch (index) {
			case 0:
				// 拔打电话
				callOrSendMsg(contactModel, CALL);
				break;
			case 1:
				// 发送短信
				callOrSendMsg(contactModel, SEND_MSG);
				break;
			case 2:
				// 发送邮件
				sendEmail(contactModel);
				break;
			default:
				return false;
			}
			return true;
		}
	}

	/**
	 * 关注方案
	 */
	private String recordId;

	/**
	 * 关注
	 */
	public void setAttention() {
		// Collects only the selected contacts not yet followed, and marks each with "0;". For A
		// (id a1) and B (id b2) unfollowed, recordId is "a1;b2;" and the flag string "0;0;".
		// Followed contacts are skipped, so selecting only followed ones shows the "select data"
		// toast.
		recordId = "";
		recordName = "";
		String reocdeAttachFlg = "";
		recordModelList.clear();
		List<ContactModel> selectModels = contactListAdapter.getSelectModels();
		for (int i = 0; i < selectModels.size(); i++) {
			if (!selectModels.get(i).isConcernFlg()) {
				recordId += selectModels.get(i).getId() + ";";
				recordName += selectModels.get(i).getName() + ";";
				reocdeAttachFlg += "0" + ";";
				recordModelList.add(selectModels.get(i));
			}
		}
		String functionId = null;
		if (recordId.equals("") || recordModelList.isEmpty()) {
			Toast.makeText(this,
					getResources().getString(R.string.commonSectOperateData),
					Toast.LENGTH_SHORT).show();
		} else {
			// The function ID sent with the request matches the current book.
			if (modelType == COMPANY_INDEX) {
				functionId = companyContactFunctionId;
			} else if (modelType == PUBLIC_INDEX) {
				functionId = publicContactFunctionId;
			} else if (modelType == PERSONAL_INDEX) {
				functionId = personalContactFunctionId;
			}
			new SetAttentionTask("getPersonnelName", recordId,
					"HiDbHrAddressListDetail", modelType + "", "",
					reocdeAttachFlg).execute(functionId, "contact",
					"addressCenter");
		}
	}

	/**
	 * 关注成功后数据刷新
	 */
	@Override
	public void setAttentionParent() {
		// After a successful follow, the contacts sent are marked followed locally, the selection
		// is cleared, the adapter is rebound for the current view, and batch mode ends.
		super.setAttentionParent();
		for (int i = 0; i < recordModelList.size(); i++) {
			recordModelList.get(i).setConcernFlg(true);
		}
		contactListAdapter.selectCancel();
		if(isDeptSortFlg && modelType == COMPANY_INDEX){
			contactListAdapter.setData(contactModelList,true);
			indexBar.setVisibility(View.INVISIBLE);
		}else{
			contactListAdapter.setData(contactModelList,false);
			indexBar.setVisibility(View.VISIBLE);
		}
		cancelItemLong();
	}

	/**
	 * 取消关注方案
	 */
	public void cancelAttention() {
		// Mirrors setAttention for followed contacts. Only recordId is sent, and recordModelList
		// keeps the models so cancelAttentionParent can clear their flag.
		recordId = "";
		recordModelList.clear();
		List<ContactModel> selectModels = contactListAdapter.getSelectModels();
		for (int i = 0; i < selectModels.size(); i++) {
			if (selectModels.get(i).isConcernFlg()) {
				recordId += selectModels.get(i).getId() + ";";
				recordModelList.add(selectModels.get(i));
			}
		}
		if (recordId.equals("")) {
			Toast.makeText(this,
					getResources().getString(R.string.commonSectOperateData),
					Toast.LENGTH_SHORT).show();
		} else {
			new CancelAttentionTask(recordId).execute();
		}
	}

	/**
	 * 取消关注后执行操作
	 */
	@Override
	public void cancelAttentionParent() {
		// Clears the followed flag on the models just sent, then rebinds and leaves batch mode
		// like setAttentionParent.
		super.cancelAttentionParent();
		for (int i = 0; i < recordModelList.size(); i++) {
			recordModelList.get(i).setConcernFlg(false);
		}
		contactListAdapter.selectCancel();
		if(isDeptSortFlg && modelType == COMPANY_INDEX){
			contactListAdapter.setData(contactModelList,true);
			indexBar.setVisibility(View.INVISIBLE);
		}else{
			contactListAdapter.setData(contactModelList,false);
			indexBar.setVisibility(View.VISIBLE);
		}
		cancelItemLong();
	}

	/**
	 * 删除联系人方案
	 */
	private void deleteContact() {
		// Takes every selected contact. The selection and batch mode are cleared before the
		// confirm dialog, but recordId and recordModelList are kept for DeleteContactDetail, which
		// removes those models after success.
		recordId = "";
		recordModelList.clear();
		List<ContactModel> selectModels = contactListAdapter.getSelectModels();
		for (int i = 0; i < selectModels.size(); i++) {
			recordId += selectModels.get(i).getId() + ";";
			recordModelList.add(selectModels.get(i));
		}
		if (recordId.equals("") || recordModelList.isEmpty()) {
			Toast.makeText(this,
					getResources().getString(R.string.commonSectOperateData),
					Toast.LENGTH_SHORT).show();
		} else {
			contactListAdapter.selectCancel();
			cancelItemLong();
			// 弹出对话框
			CustomDeletePromptOkCancel customPromptOkCancel = new CustomDeletePromptOkCancel(
					ContactNewDeptShowList.this);
			customPromptOkCancel.show(R.string.commonAlert, this.getResources()
					.getString(R.string.commonSureToDelete));
		}
	}

	/**
	 * 导出联系人方案
	 */
	private void exportContact() {
		// Fetches full details for the selected IDs. GetContactDetailList then asks before writing
		// them into the device contacts.
		recordId = "";
		recordModelList.clear();
		List<ContactModel> selectModels = contactListAdapter.getSelectModels();
		for (int i = 0; i < selectModels.size(); i++) {
			recordId += selectModels.get(i).getId() + ";";
			recordModelList.add(selectModels.get(i));
		}
		if (recordId.equals("") || recordModelList.isEmpty()) {
			Toast.makeText(this,
					getResources().getString(R.string.commonSectOperateData),
					Toast.LENGTH_SHORT).show();
		} else {
			// 弹出对话框
			cancelItemLong();
			// recordId is the semicolon-joined ID string the detail query receives as params[0].
			new GetContactDetailList().execute(recordId);
		}
	}

	/**
	 * 弹出框类
	 */
	class CustomPromptOkCancel extends PromptOkCancel {
		private List<ContactModel> contactList;

		/**
		 * Holds the fetched details until the user confirms the export.
		 */
		public CustomPromptOkCancel(Context context,
				List<ContactModel> contactList) {
			super(context);
			this.contactList = contactList;
		}

		@Override
		protected void onOk() {
			// 导入联系人
			ExportSpinnerProgressTask traceSpinnerProgressTask = new ExportSpinnerProgressTask(
					ContactNewDeptShowList.this, R.string.commonWait,
					R.string.commonWait, contactList);
			// The insert runs in a progress task so the list of contacts is written off the main
			// thread.
			traceSpinnerProgressTask.execute();
		}
	}

	/**
	 * 删除确认弹出框类
	 */
	class CustomDeletePromptOkCancel extends PromptOkCancel {
		/**
		 * The confirm dialog for delete. On OK it starts DeleteContactDetail with the recordId
		 * that deleteContact gathered.
		 */
		int state;

		public CustomDeletePromptOkCancel(Context context) {
			super(context);
		}

		@Override
		protected void onOk() {
			new DeleteContactDetail().execute(recordId);
		}
	}

	/**
	 * 进度条
	 * 
	 */
	class ExportSpinnerProgressTask extends SpinnerProgressTask<String, String> {

		private List<ContactModel> contactList;
		private boolean insertSuccessFlg;

		public ExportSpinnerProgressTask(Context context, int message, int title, List<ContactModel> contactList) {
			super(context, message, title);
			this.contactList = contactList;
		}

		@Override
		protected String doInBackground(String... params) {
			// Records the result in a field because doInBackground returns nothing; onPostExecute
			// reads the field.
			insertSuccessFlg = Util.insert(contactList, ContactNewDeptShowList.this);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// On success a second dialog offers to open the device contacts; on failure a long
			// toast is shown.
			if (insertSuccessFlg) {
				// 导入成功弹出框
				ContactViewPromptOkCancel customPromptOkCancel = new ContactViewPromptOkCancel(
						ContactNewDeptShowList.this);
				customPromptOkCancel.show(R.string.contactExportSuccess,
						R.string.contactViewExportContact);
			} else {
				Toast.makeText(
						ContactNewDeptShowList.this,
						getResources().getString(R.string.contactExportFailed),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 查看导入的联系人判断框
	 * 
	 */
	class ContactViewPromptOkCancel extends PromptOkCancel {

		public ContactViewPromptOkCancel(Context context) {
			super(context);
		}

		@Override
		protected void onOk() {
			Intent ti = new Intent();
			ti.setAction(Intent.ACTION_VIEW);
			// Opens the device contacts app through the Contacts.People content URI.
			ti.setData(Contacts.People.CONTENT_URI);
			startActivity(ti);
		}
	}

	private class ContactListViewOnScrollListener implements AbsListView.OnScrollListener {

		/**
		 * Starts at -1 so the first scroll with a non-zero first row always updates the header.
		 */
		private int lastFirstVisibleItem = -1;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (contactModelList != null && !contactModelList.isEmpty()) {
				// At the top of the list the letter header is hidden.
				if (firstVisibleItem == 0) {
					titleLayout.setVisibility(View.GONE);

				}
				if (firstVisibleItem != 0) {
					// The header is updated only when the first visible row changes, not on every
					// scroll callback.
					if (firstVisibleItem != lastFirstVisibleItem) {
						// Reads the contact at firstVisibleItem - 1, the same offset the item
						// click listener uses.
						ContactModel ContactModel1 = contactModelList
								.get(firstVisibleItem - 1);
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
								.getLayoutParams();
						// Resets the header's top margin to 0 before showing it.
						params.topMargin = 0;
						titleLayout.setVisibility(View.VISIBLE);
						titleLayout.setLayoutParams(params);
						// Department view shows no letter header.
						if (isDeptSortFlg && modelType == COMPANY_INDEX) {
							titleLayout.setVisibility(View.GONE);
						} else {
							title.setText(String.valueOf(ContactModel1.getmPy()));
						}
					}
				}
			}
			lastFirstVisibleItem = firstVisibleItem;
		}
	}

	/**
	 * 联系人列表Handler
	 * 
	 */
	public class ContactShowListHandler extends Handler {

		/**
		 * Holds the activity weakly, so queued messages do not keep a finished activity in memory.
		 */
		WeakReference<Activity> mActivityReference;

		public ContactShowListHandler(Activity activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}

	/**
	 * 列表条目点击事件类
	 * 
	 */
	private class ContactItemOnclick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position - 1 is read below, so positions up to the list size are accepted.
			if (position <= contactModelList.size()) {
				if (!batchoperateFlg) {
					SwipeMenuLayout touchView = listView.getTouchView();
					// While a swipe row is touched and clickFlg is clear, the tap only sets
					// clickFlg and opens nothing.
					if (touchView != null && !listView.clickFlg) {
						listView.clickFlg = true;
					} else if (isNavFlg) {
						// 收起导航菜单
						navMenuLinearLayout.animate().y(
								Util.dip2px(ContactNewDeptShowList.this, -160f));
						pullDownImageView.animate().rotation(0f);
						isNavFlg = false;
					} else if (!isTwiceFlg) {
						isTwiceFlg = true;
						ContactModel contactModel = contactModelList
								.get(position - 1);
						if (!"deptOption".equals(contactModel.getId())) {
							// 进入联系人详细
							isTwiceFlg = false;
							Intent intent = new Intent(
									ContactNewDeptShowList.this,
									ContactDetailActivity.class);
							intent.putExtra("type", modelType);
							intent.putExtra("contactUserId",
									contactModel.getId());
							// rankFlgMap is wrapped in SerializableMap so it can travel as an
							// intent extra.
							SerializableMap tmpmap = new SerializableMap();
							tmpmap.setMap(rankFlgMap);
							intent.putExtra("rankFlgMap", tmpmap);
							String functionId = null;
							// Kept static so onActivityResult can remove this same model if the
							// detail screen reports a delete.
							passToDetailModel = contactModel;
							if (modelType == COMPANY_INDEX) {
								functionId = companyContactFunctionId;
							} else if (modelType == PUBLIC_INDEX) {
								functionId = publicContactFunctionId;
							} else if (modelType == PERSONAL_INDEX) {
								functionId = personalContactFunctionId;
							}
							intent.putExtra("functionId", functionId);
							startActivityForResult(intent, detailForResult);
						} else {
							// 进入下级部门
							showLoading();
							firstDeptTextView.setTextColor(getResources()
									.getColor(R.color.sort_blue));
							horizontalDeptList.add(contactModel);
							paintTextView(contactModel.getName(),
									horizontalDeptList.size());
							searchModelList = composeSearchStr(contactModel
									.getDeptId());
							isTwiceFlg = false;
							new GetAddressListByDeptIdTask().execute();
						}
					}
				} else {
					// 批量操作时切换选中状态
					List<ContactModel> listModel = contactListAdapter
							.getSelectModels();
					ContactModel contactModel = contactModelList
							.get(position - 1);
					if (listModel.contains(contactModel)) {
						listModel.remove(contactModel);
						contactModel.setCheckFlg(false);
					} else {
						listModel.add(contactModel);
						contactModel.setCheckFlg(true);
					}
					contactListAdapter.notifyDataSetChanged();
					realizeContactBottom();
				}
			}
		}
	}

	/**
	 * 联系人列表数据获取异步处理
	 * 
	 */
	private class GetContactList extends
			AsyncTask<String, String, List<ContactModel>> {

		@Override
		protected List<ContactModel> doInBackground(String... params) {
			// Flat-list load for the current book, filtered by searchModelList.
			return getContactManager().getAddressList(category,
					searchModelList, "");
		}

		@Override
		protected void onPostExecute(List<ContactModel> result) {
			super.onPostExecute(result);
			hideLoading();
			if (isRefreshingFlg) {
				isRefreshingFlg = false;
			}
			// A null result keeps the previous rows and only ends the refresh animation.
			if (result != null) {
				contactModelList.clear();
				contactModelList.addAll(result);
				if (contactModelList.size() == 0 && listNoContentImg != null) {
					listNoContentImg.setVisibility(View.VISIBLE);
				} else {
					listNoContentImg.setVisibility(View.GONE);
				}
				horizontalScrollView.setVisibility(View.GONE);
				// Sorted by pinyin before binding, so the side index and letter header follow that
				// order.
				Collections.sort(contactModelList, new PinyinComparator());
				contactListAdapter.setData(contactModelList,false);
				indexBar.setVisibility(View.VISIBLE);
				listView.setAdapter(contactListAdapter);
				contactListAdapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			} else {
				listView.onRefreshComplete();
			}
		}
	}

	/**
	 * 根据部门获取通讯录列表异步线程
	 * 
	 */
	private class GetAddressListByDeptIdTask extends
			AsyncTask<String, String, List<ContactModel>> {

		@Override
		protected List<ContactModel> doInBackground(String... params) {
			// Department-tree load for the department encoded in searchModelList.
			return getContactManager().getAddressListByDeptId(category,
					searchModelList);
		}

		@Override
		protected void onPostExecute(List<ContactModel> result) {
			super.onPostExecute(result);
			hideLoading();
			if (isRefreshingFlg) {
				isRefreshingFlg = false;
			}
			// An empty or missing result clears contactModelList; an empty one also shows the
			// no-content image.
			if (result != null && result.size() > 0) {
				// Only a root load renames the first crumb, using the name the manager returns.
				if ("ROOT".equals(currentDeptId)) {
					firstDeptTextView.setText(getContactManager().returnRootName());
				}
				listNoContentImg.setVisibility(View.GONE);
				contactModelList.clear();
				contactModelList.addAll(result);
				contactListAdapter.setData(contactModelList,isDeptSortFlg);
				// The manager's getdeptNum value goes to the adapter along with the rows.
				contactListAdapter.setDeptNum(getContactManager().getdeptNum());
				listView.setAdapter(contactListAdapter);
				contactListAdapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			} else {
				// A null result clears the rows without showing the no-content image.
				if (result != null) {
					listNoContentImg.setVisibility(View.VISIBLE);
				}
				contactModelList.clear();
				contactListAdapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			}
		}
	}

	/**
	 * 按部门筛选时获取通讯录列表异步线程
	 * 
	 */
	private class GetAddressListByDeptIdForFiltrateTask extends
			AsyncTask<String, String, List<ContactModel>> {

		@Override
		protected List<ContactModel> doInBackground(String... params) {
			return getContactManager().getAddressListByDeptId(category,
					searchModelList);
		}

		@Override
		protected void onPostExecute(List<ContactModel> result) {
			super.onPostExecute(result);
			// The rows shown come from returnPersonList on the manager, read after the fetch, not
			// from the task's own result.
			List<ContactModel> list = getContactManager().returnPersonList();
			hideLoading();
			if (isRefreshingFlg) {
				isRefreshingFlg = false;
			}
			if (list != null && list.size() > 0) {
				listNoContentImg.setVisibility(View.GONE);
				contactModelList.clear();
				contactModelList.addAll(list);
				contactListAdapter.setData(contactModelList,isDeptSortFlg);
				// deptNum is set to -1 for filtered results.
				contactListAdapter.setDeptNum(-1);
				listView.setAdapter(contactListAdapter);
				contactListAdapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			} else if (list != null && list.size() == 0) {
				// An empty filtered result shows the no-content image; the rows were already
				// cleared by filtrateSureOnClick.
				listNoContentImg.setVisibility(View.VISIBLE);
			}
		}
	}

	private class ResetAndSureOnClick implements SortFiltrate.FiltrateResetAndSureInterface {

		@Override
		public void resetAndSureOnClick(View v, String searchModelString) {
			// Reset clears the picker selection; Sure runs the query with the filter's JSON search
			// string.
			switch (v.getId()) {
			case R.id.filtrate_reset:
				// 重置
				sortFiltrate.setSelectedList(null);
				break;
			case R.id.filtrate_sure:
				// 确定
				filtrateSureOnClick(searchModelString);
				break;
			}
		}
	}

	/**
	 * 弹出框
	 * 
	 */
	private class GetContactDetailList extends
			AsyncTask<String, String, List<ContactModel>> {
		@Override
		protected List<ContactModel> doInBackground(String... params) {
			// params[0] is the semicolon-joined ID string; the second argument is passed as "".
			return getContactManager().getAddressDetailInfo(params[0], "");
		}

		@Override
		protected void onPostExecute(List<ContactModel> result) {
			super.onPostExecute(result);
			hideLoading();
			if (result != null) {
				// A separate list is handed to the confirm dialog, leaving the activity's
				// contactModelList untouched.
				List<ContactModel> contactModelList = new ArrayList<ContactModel>();
				contactModelList.addAll(result);
				CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(
						ContactNewDeptShowList.this, contactModelList);
				customPromptOkCancel.show(R.string.commonAlert,
						getResources()
								.getString(R.string.contactExportToLocalContact));
			}

		}
	}

	/**
	 * 删除联系人详细信息
	 * 
	 */
	private class DeleteContactDetail extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// The server result is non-null on success; onPostExecute relies on that.
			return getContactManager().deleteAddressDetail(params[0], "");

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result shows the failure toast only when App.info is null; otherwise no toast
			// is shown here.
			if (result == null) {
				if (App.info == null) {
					Toast.makeText(
							ContactNewDeptShowList.this,
							getResources().getString(R.string.commonDeleteFail),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// 删除成功
				Toast.makeText(
						ContactNewDeptShowList.this,
						ContactNewDeptShowList.this.getResources().getString(
								R.string.commonDeleteSuccess),
						Toast.LENGTH_SHORT).show();
				// 删除联系人集合中的数据，刷数据
				for (int i = 0; i < recordModelList.size(); i++) {
					// Removes the models gathered by deleteContact, which stay in recordModelList
					// even though the selection was cleared.
					contactModelList.remove(recordModelList.get(i));
				}
				// 刷新界面
				// 当联系人列表中的条目为0时，显示空白界面
				if (contactModelList.size() == 0 && listNoContentImg != null) {
					listNoContentImg.setVisibility(View.VISIBLE);
				} else {
					listNoContentImg.setVisibility(View.GONE);
				}
				if(isDeptSortFlg && modelType == COMPANY_INDEX){
					contactListAdapter.setData(contactModelList,true);
					indexBar.setVisibility(View.INVISIBLE);
				}else{
					contactListAdapter.setData(contactModelList,false);
					indexBar.setVisibility(View.VISIBLE);
				}
				contactListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 长按实现类
	 * 
	 */
	public class ContactOnItemListener implements AdapterView.OnItemLongClickListener {

		private Context context;

		public ContactOnItemListener(Context context) {
			this.context = context;
		}

		/**
		 * Enters batch mode no matter which row was pressed; the pressed row is not selected by
		 * this. Checkboxes are shown with nothing selected, the filter is disabled, and the bottom
		 * bar slides up.
		 */
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// 头部下移
			navigationDownMove(context);
			// 标准当前状态为批量操作
			batchoperateFlg = true;
			// 显示全选checkBox
			listView.setLongFlg(true);
			// 更新adapter数据
			contactListAdapter.controlShowFlg(true, false, true);
			contactListAdapter.notifyDataSetChanged();
			// 设置筛选处于不可操作状态
			sortFiltrate.setSortFiltrateInvalid(batchoperateFlg);
			// 显示底部菜单
			changeBottomLinearLayout.setVisibility(View.VISIBLE);
			bottomMenuUpMove(context);
			return true;
		}
	}

	/**
	 * 取消长按
	 */
	public void cancelItemLong() {
		// 头部上移
		navigationUpMove(this);
		// 底部菜单下移
		bottomMenuDownMove(this);
		// 标准当前状态为非批量处理
		batchoperateFlg = false;
		// Setting isAllSelectedFlg false makes selectAll take its clearing branch. That branch
		// unselects everything, sets the label to "select all" and flips the flag back to true,
		// ready for the next batch session.
		isAllSelectedFlg = false;
		selectAll();
		// 取消全选按钮
		listView.setLongFlg(false);
		// 设置筛选可以用
		sortFiltrate.setSortFiltrateInvalid(batchoperateFlg);
		// 设置状态，解除已选择状态
		contactListAdapter.selectCancel();
		// 隐藏选择框
		contactListAdapter.controlShowFlg(false, false, true);
		contactListAdapter.notifyDataSetChanged();
	}

	/**
	 * 全选操作
	 */
	public void selectAll() {
		// Alternates between selecting every row and clearing the selection, swapping the header
		// label to match. Both paths then refresh the bottom-menu state.
		if (isAllSelectedFlg) {
			contactListAdapter.controlShowFlg(true, true, true);
			contactListAdapter.selectAll();
			contactListAdapter.notifyDataSetChanged();
			rightPartMoveTextView.setText(this.getResources().getString(
					R.string.commonCancelSectAll));
			isAllSelectedFlg = false;
		} else {
			contactListAdapter.controlShowFlg(true, false, true);
			contactListAdapter.selectCancel();
			contactListAdapter.notifyDataSetChanged();
			rightPartMoveTextView.setText(this.getResources().getString(
					R.string.commonSectAll));
			isAllSelectedFlg = true;
		}
		realizeContactBottom();
	}

	class ListViewOnRefresh implements PullToRefreshNormalListViewForCommView.OnRefreshListener {
		@Override
		public void onRefresh() {
			// A pull is refused while a refresh is running, in batch mode, or under a department
			// filter; the pull header just closes.
			if (!isRefreshingFlg && !batchoperateFlg && !isDeptFiltrate) {
				isRefreshingFlg = true;
				refreshList();
			} else {
				listView.onRefreshComplete();
			}
		}
	}
	
	/**
	 * 刷新数据
	 */
	public void refreshList() {
		showLoading();
		// Batch mode is left only on the pull-to-refresh path, where isRefreshingFlg is set.
		if (isRefreshingFlg) {
			cancelItemLong();
		}
		if (isDeptSortFlg) {
			new GetAddressListByDeptIdTask().execute();
		} else {
			new GetContactList().execute();
		}
	}
	
	/**
	 * 筛选确定后按条件查询
	 */
	public void filtrateSureOnClick(String searchModelString){
		sortFiltrate.hideFiltrate();
		searchModelList = searchModelString;
		// In department view the filter conditions get a deptId condition for currentDeptId
		// appended. A lone concernFlg=0 condition counts as no filter, so the plain department
		// loader runs with both conditions.
		if(isDeptSortFlg){
			try {
				JSONArray infoArray = new JSONArray(searchModelList);
				isDeptFiltrate = true;
				if(infoArray.length() == 1){
					JSONObject obj = new JSONObject(infoArray.get(0).toString());
					if("concernFlg".equals(Util.getJasonValue(obj, "dbName", ""))
							&& "0".equals(Util.getJasonValue(obj, "modelValue", ""))){
						isDeptFiltrate = false;
					}
				}
				 JSONObject o = new JSONObject();
				 o.put("dbName", "deptId");
				 o.put("modelType", "String");
				 o.put("modelValue", currentDeptId);
				 o.put("searchMode", "=");
				 o.put("encodeFlg", "0");
				 infoArray.put(o);
				 searchModelList = infoArray.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Rows are cleared and the index bar hidden until the chosen loader rebinds;
		// GetContactList shows the bar again in pinyin view.
		contactModelList.clear();
		contactListAdapter.setData(contactModelList,true);
		contactListAdapter.notifyDataSetChanged();
		indexBar.setVisibility(View.INVISIBLE);
		showLoading();
		if(isDeptSortFlg){
			if(isDeptFiltrate){
				new GetAddressListByDeptIdForFiltrateTask().execute();
			}else{
				new GetAddressListByDeptIdTask().execute();
			}
		}else{
			new GetContactList().execute();
		}
	}
	
	/**
	 * 获取体现层联系人管理类
	 * 
	 * @return
	 */
	public synchronized ContactManager getContactManager() {
		// Synchronized because it is called both from background doInBackground methods and from
		// the main thread, so only one manager is created.
		if (contactManager == null) {
			contactManager = new ContactManager(this);
		}
		return contactManager;
	}

	/**
	 * 里层权限操作集合
	 */
	private Map<String, Boolean> rankMapObj = null;

	class DialogOnClick implements DialogInterface.OnClickListener {
		int flg = -1;

		public DialogOnClick(int flg) {
			this.flg = flg;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the delete flag (deleteContactInfoIndex, 1) starts the delete with recordId;
			// any flag dismisses.
			if (flg == deleteContactInfoIndex) {
				new DeleteContactDetail().execute(recordId);
			}
			dialog.dismiss();
		}
	}

	@Override
	protected void getExListEditContent(Intent data) {
		// Takes the picker's result back into the filter. When both the name and ID strings are
		// non-empty, they become one SelectionPeopleModel; otherwise the selection is cleared with
		// null.
		String selectionIdStr = data.getStringExtra("selectionIdStr");
		String selectionNameStr = data.getStringExtra("selectionNameStr");
		sortFiltrate.setSelection(selectionNameStr, selectionIdStr);
		List<SelectionPeopleModel> selectedList = null;
		if (selectionNameStr != null && selectionIdStr != null
				&& selectionNameStr.length() != 0
				&& selectionIdStr.length() != 0) {
			selectedList = new ArrayList<SelectionPeopleModel>();
			SelectionPeopleModel sp = new SelectionPeopleModel(
					selectionNameStr, selectionIdStr);
			selectedList.add(sp);
		}
		sortFiltrate.setSelectedList(selectedList);
	}

	/**
	 * 处理底部操作
	 */
	public void realizeContactBottom() {
		// what is 0 if any selected contact is followed, and 2 otherwise. It is sent to
		// contactShowListHandler after every selection change.
		boolean hasConcernItemFlg = false;
		// 判断已选择的联系人中是否有关注联系人
		List<ContactModel> selectModels = contactListAdapter
				.getSelectModels();
		for (int i = 0; i < selectModels.size(); i++) {
			if (selectModels.get(i).isConcernFlg()) {
				hasConcernItemFlg = true;
				break;
			}
		}
		Message message = Message.obtain();
		if (hasConcernItemFlg) {
			message.what = 0;
		} else {
			message.what = 2;
		}
		contactShowListHandler.sendMessage(message);
	}

	/**
	 * 功能菜单获取回调
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void startInitButtomMenu(HashMap<String, ObjectModel> rankFlgMap,
			List<ObjectModel> menuList) {
		// rankFlgMap is stored before init because initBottomData reads it. init runs before
		// initSortListData, which needs contactListLayout.
		this.rankFlgMap = rankFlgMap;
		init();
		initFiltrateData();
		initSortListData();
		// 根据不同的类别显示不同的底部功能选项
		initBottomData();
		// 初始化标题
		initNavigationMove();
		// Starts the chain that loads book permissions, then book names, then the first contact
		// list.
		new GetAddressMenuRankListTask().execute();
	}
	
	/**
	 * 获取通讯录权限
	 * 
	 */
	private class GetAddressMenuRankListTask extends
			AsyncTask<String, String, List<ObjectModel>> {

		@SuppressWarnings("deprecation")
		@Override
		protected List<ObjectModel> doInBackground(String... params) {
			return getContactManager().getAddressMenuRankList("");
		}

		@Override
		protected void onPostExecute(List<ObjectModel> result) {
			super.onPostExecute(result);
			// Every function ID returned is marked allowed. A null result allows all three books.
			Map<String, Boolean> rankMapObj = new HashMap<String, Boolean>();
			System.out.println("22");
			if (result != null) {
				for (int i = 0; i < result.size(); i++) {
					ObjectModel model = result.get(i);
					rankMapObj.put(model.getFunctionId(), true);
				}
			} else {
				rankMapObj.put("FUNCAddress01001", true);
				rankMapObj.put("FUNCAddress01002", true);
				rankMapObj.put("FUNCAddress01003", true);
			}
			// Published before the name task starts, since that task and initCheckTitle read it.
			ContactNewDeptShowList.this.rankMapObj = rankMapObj;
			new GetAddressListNameTask().execute();
		}
	}

	/**
	 * 根据通讯录权限请求系统编码及系统名称 通讯录权限编码及名称集合
	 * 
	 * 
	 */
	private class GetAddressListNameTask extends
			AsyncTask<String, String, Map<String, String>> {

		@Override
		protected Map<String, String> doInBackground(String... params) {
			// Asks the manager for the book names, passing 0.
			return getContactManager().getAddressListName(0);
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			super.onPostExecute(result);
			if (result == null) {
				titleList.add(ContactNewDeptShowList.this.getResources()
						.getString(R.string.contactCompany));
				titleList.add(ContactNewDeptShowList.this.getResources()
						.getString(R.string.contactPublic));
				titleList.add(ContactNewDeptShowList.this.getResources()
						.getString(R.string.contactPersonal));
			} else {
				// The server map is keyed "2", "0", "1" (company, public, personal, matching the
				// INDEX constants) and is reordered to that order.
				// {"0":"Public","1":"Mine","2":"Company"} gives [Company, Public, Mine]. Any other
				// size falls back to the resources.
				if (result.size() == 3) {
					titleList.add(result.get("2"));
					titleList.add(result.get("0"));
					titleList.add(result.get("1"));
				} else {
					titleList.add(ContactNewDeptShowList.this.getResources()
							.getString(R.string.contactCompany));
					titleList.add(ContactNewDeptShowList.this.getResources()
							.getString(R.string.contactPublic));
					titleList.add(ContactNewDeptShowList.this.getResources()
							.getString(R.string.contactPersonal));
				}
			}

			initCheckTitle();
			// The first allowed book, in the order company, public, personal, becomes current and
			// its name becomes the title.
			if (rankMapObj.get("FUNCAddress01001") != null
					&& rankMapObj.get("FUNCAddress01001")) {
				category = COMPANY_INDEX;
				modelType = COMPANY_INDEX;
				moduleNameTextView.setText(titleList.get(0));
			}
			else if (rankMapObj.get("FUNCAddress01002") != null && rankMapObj.get("FUNCAddress01002")) {
				// 公共
				category = PUBLIC_INDEX;
				modelType = PUBLIC_INDEX;
				moduleNameTextView.setText(titleList.get(1));
			} else if (rankMapObj.get("FUNCAddress01003") != null
					&& rankMapObj.get("FUNCAddress01003")) {
				// 个人
				category = PERSONAL_INDEX;
				modelType = PERSONAL_INDEX;
				moduleNameTextView.setText(titleList.get(2));
			}
			new GetContactList().execute();
			// Same button rule as handleNavMenu: create for public or personal with a create flag,
			// the view toggle for company.
			if ((modelType == PERSONAL_INDEX && rankFlgMap.get(
							FunctionIdUtil.getFuctionId(
									R.attr.contactPersonContactNew, ContactNewDeptShowList.this))
							.isRankFlg())
					|| (modelType == PUBLIC_INDEX && rankFlgMap.get(
							FunctionIdUtil.getFuctionId(
									R.attr.contactPublicContactNew, ContactNewDeptShowList.this))
							.isRankFlg())) {
				rightPartImgLayout.setVisibility(View.VISIBLE);
				rightPartBigImgLayout.setVisibility(View.GONE);
			} else if (modelType == COMPANY_INDEX) {
				rightPartImgLayout.setVisibility(View.GONE);
				rightPartBigImgLayout.setVisibility(View.VISIBLE);
				if (isDeptSortFlg) {
					rightPartBigImg.setImageResource(R.drawable.contact_sort_py);
				} else {
					rightPartBigImg.setImageResource(R.drawable.contact_sort_dept);
				}
			} else {
				rightPartImgLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void listParentCancelLongPress() {
		// 取消长按按钮
		super.listParentCancelLongPress();
		// Leaving long press in the parent also leaves this screen's batch mode.
		cancelItemLong();
	}

	@Override
	protected void onDestroy() {
		// The null check covers an activity that never reached init; the bubble window is removed
		// before super.onDestroy.
		if (mWindowManager != null && dialogTextView != null) {
			mWindowManager.removeView(dialogTextView);
		}
		super.onDestroy();
	}
}
