/*
 * Shows one of three contact directories (company, public or personal) as a pull-to-refresh list
 * with swipe actions and a letter side bar. From each row the user can call, text or email the
 * contact, open its details, create a contact, or long-press into a batch mode that exports or
 * deletes the selected rows. Start-up is a chain: onCreate asks for rank flags,
 * startInitButtomMenu builds the views, GetAddressMenuRankListTask loads which directories are
 * allowed, GetAddressListNameTask loads their titles and picks the first allowed one, and
 * GetContactList fills the list. contactModelList is the shared data that the adapter, the scroll
 * header, the click handlers and the tasks all read. After each change it is either sorted by
 * pinyin or grouped by department and handed back to the adapter. category decides what is fetched
 * and modelType decides menus and function ids, and every place that switches directory sets both.
 */
package com.oa8000.android.contact.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Contacts;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.android.common.activity.ListViewAct;
import com.oa8000.android.common.interfacee.ChildRefreshListInterface;
import com.oa8000.android.common.model.ObjectModel;
import com.oa8000.android.common.model.SerializableMap;
import com.oa8000.android.common.view.PullToRefreshNormalListViewForCommView;
import com.oa8000.android.contact.adapter.ContactListAdapter;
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

/**
 * 通讯录展现页面
 */
public class ContactShowList extends ListViewAct implements View.OnClickListener,
		ChildRefreshListInterface,SortFiltrate.SortOnItemClickInterface,SortFiltrate.TitleOnClickInterface{
	/*公司通讯录标识*/
    public static int COMPANY_INDEX = 2;
    /*公共通讯录标识*/
    public static  int PUBLIC_INDEX = 0;
	/*个人通讯录标识*/
    public static  int PERSONAL_INDEX = 1;
    
    /*弹出框标识-拨打电话*/
    private static int CALL = 1;
    /*弹出框标识-发短信*/
    private static int SEND_MSG = 2;
    /*弹出框标识-发邮件*/
    private static int SEND_EMAIL = 3;
    /*批量管理标识*/
    private boolean batchoperateFlg;
    /*阴影图层*/
    private LinearLayout bottomBgLinearLayout;
    /*批量管理控制层以及菜单*/
    public BottomMenu bottomMenu;
    /*页面消息处理*/
    public ContactShowListHandler contactShowListHandler;
    /*遮盖层*/
    private LinearLayout coverLayout;
    /*底部菜单层*/
    private MainBottomMenuView mainBottomMenuView;
    /*当前通讯录类型*/
    private int modelType;
    /*关注标识*/
    private boolean isConcernFlg = true;
    /*新建标识*/
    private boolean isCreateFlg;
    /*部门排序标识*/
    private boolean isDeptSortFlg;
    /*下啦刷新控件*/
	private SwipeMenuRefreshListView listView;
	/*筛选条件集合*/
	private List<FiltrateModel> filtrateList;
	/*通讯录数据管理*/
	private ContactManager contactManager;
	/*字母显示控件*/
	private TextView dialogTextView;
	/*通讯录接口列表*/
	private List<ContactModel> contactModelList = new ArrayList<ContactModel>();
	
	/*筛选条件字符串*/
	private String searchModelList = "";
	//通讯录类型
	private int category = COMPANY_INDEX;
	/*查询实体*/
    private FiltrateModel filtrateModel;
   
    /*下啦刷新识别*/
    private boolean isRefreshingFlg;
    /*通讯录适配器*/
    private ContactListAdapter contactListAdapter;
    /*所有选择*/
    private boolean isAllSelectedFlg = true;
    /*操作记录存储*/
    private List<ContactModel> recordModelList = new ArrayList<ContactModel>();
    /*选中记录ID*/
	private String recordId;
	/*选中记录名称*/
	private String recordName;
    /*通讯录拖动条*/
    private SideBar indexBar;
    /*telephonyManager*/
    private TelephonyManager telephonyManager;
    
    /**
     * Static hand-off to the detail screen: set just before ContactDetailActivity starts, then
     * read in onActivityResult when the detail screen reports "delete", so that exact object can
     * be removed from contactModelList.
     */
    public static ContactModel passToDetailModel;
    
    /*删除标识符*/
    private int deleteContactInfoIndex = 1;
    /*无内容提示布局*/
    protected LinearLayout listNoContentImg;
    
    /*公司联系人功能码*/
    private String companyContactFunctionId = "FUNCAddress01001";
    /*公共联系人功能码*/
    private String publicContactFunctionId = "FUNCAddress01002";
    /*个人联系人功能码*/
    private String personalContactFunctionId = "FUNCAddress01003";
    /*标题*/
    private TextView title;

    /*弹出邮箱选择*/
    private List<SwipeItemModel> emailList = new ArrayList<SwipeItemModel>();
    /*电话弹框列表*/
    private List<SwipeItemModel> phoneList = new ArrayList<SwipeItemModel>();
    /*详情页请求码*/
    private int detailForResult = 2;
    /*新建页请求码*/
    private int saveForResult = 1;
    /*抬头布局*/
	private LinearLayout titleLayout;
	/*部门缓存*/
	private SharedPreferences deptSp;
	/*联系人*/
	private LinearLayout contactListLayout;
	/*导航标题*/
	private List<String> titleList = new ArrayList<String>();
	/*通讯录权限*/
	private Map<String, Boolean> rankMapObj = null;
	/*窗口管理*/
	private WindowManager mWindowManager;
	
	/**
	 * 创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only the layout is set here; view wiring in init() waits for startInitButtomMenu, the
		// one caller of init, because initBottomData needs rankFlgMap.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_list);
		
        // Requests rank flags for the contact module's function id, which is resolved from a theme
        // attribute rather than hard-coded.
        permissionManagerUtil
        .getRankFlgMap(FunctionIdUtil.getFuctionId(R.attr.contactFunctionId, this));
	}
	/**
	 * 初始化
	 */
	private void init(){
		// Loading view comes first so showLoading and hideLoading, which the tasks started later
		// call, have something to toggle.
		super.initLoadingView();
		// The "DEPT" preferences map a contact id to a department name; sortDept groups by it and
		// the floating scroll header shows it in department mode, with "" for ids not stored.
		deptSp = getSharedPreferences("DEPT", Context.MODE_PRIVATE);
		contactListLayout = (LinearLayout) findViewById(R.id.contact_list_layout);
		// A fresh list object that the adapter receives below; later code either fills this same
		// object or replaces the field and calls setData again.
		contactModelList = new ArrayList<ContactModel>();
        // The handler holds the activity only weakly; realizeContactBottom posts its menu-state
        // messages here.
        contactShowListHandler = new ContactShowListHandler(this);
        // Registers this activity as the ChildRefreshListInterface, so childRefreshList can be
        // called on it.
        setChildRefreshList(this);
        telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
 		
        navigationRelativeLayout = (RelativeLayout) findViewById(R.id.navigation);
        super.initNavigation();
        
        /*导航栏图标-新建*/
        this.rightPartImgLayout.setOnClickListener(this);
        // The small right icon starts a new contact and the big right icon toggles
        // department/pinyin order; both go through onClick, and only one of them is shown per
        // directory.
        this.rightPartImageView.setImageResource(R.drawable.common_create);
        /*导航栏图标-部门排序*/
        this.rightPartBigImgLayout.setOnClickListener(this);
        rightPartBigImg.setImageResource(R.drawable.contact_sort_dept);
        this.navMenuLinearLayout = (LinearLayout) findViewById(R.id.navigation_list_view_layout);
        this.navigationRelativeLayout.setOnClickListener(new ListViewAct.NavigationOnClickListener());
        
        /*菜单默认底部图标*/
		defBottomLinearLayout = (LinearLayout) this.findViewById(R.id.bottom_menu_layout_default);
		/*菜单替换状态图标*/
		changeBottomLinearLayout = (LinearLayout) this.findViewById(R.id.bottom_menu_layout_change);
		// Runs before the setY call below, which reads frameHeight.
		testBottomHeight();
        /*初始化菜单层，首先将底部菜单层放到屏幕最下方*/
        changeBottomLinearLayout.setVisibility(View.GONE);
        changeBottomLinearLayout.setY(frameHeight);
        /*底部菜单阴影层*/
        bottomBgLinearLayout = (LinearLayout) this.findViewById(R.id.bottom_bg_dis_layout);
        /*底部菜单层初始化*/
        mainBottomMenuView = new MainBottomMenuView(this,bottomBgLinearLayout);
        // The main bottom menu is built over the default bottom layout, with the shadow layer
        // passed in.
        mainBottomMenuView.execCloneLayot(defBottomLinearLayout);
        
        // Cover layer shown while the filter title is open, see titleOnClick.
        coverLayout = (LinearLayout) findViewById(R.id.cover_bottom_layout);
        
        // Empty-state layout, shown by GetContactList and DeleteContactDetail when the list has no
        // rows.
        listNoContentImg = (LinearLayout) findViewById(R.id.list_no_content);
        
        listView = (SwipeMenuRefreshListView) findViewById(R.id.contact_show_list);
        // Single tap opens details, or toggles selection in batch mode; see ContactItemOnclick.
        listView.setOnItemClickListener(new ContactItemOnclick());
        contactListAdapter = new ContactListAdapter(this);
        listView.setFooterDividersEnabled(false);  
        listView.setHeaderDividersEnabled(false);
        // Long press enters batch mode and returns true, so the same press does not also count as
        // a tap.
        listView.setOnItemLongClickListener(new ContactOnItemListener(this));
        // Pull-to-refresh goes through ListViewOnRefresh, which ignores pulls while a refresh is
        // running or batch mode is on.
        listView.setOnRefreshListener(new ListViewOnRefresh());
        // Each row gets three swipe buttons (phone, message, email); the click listener on the
        // next line maps their indexes 0 to 2 to the same actions.
        listView.setMenuCreator(new CustomSwipeMenuCreator());
        listView.setOnMenuItemClickListener(new ContactListOnMenuItemClickListener());
        // Keeps the floating title over the list in step with the first visible row.
        listView.setOnScrollListener(new ContactListViewOnScrollListener());
        // isDeptSortFlg is still false here, so the adapter starts in pinyin mode with the side
        // bar in use.
        contactListAdapter.setData(contactModelList,isDeptSortFlg);
        listView.setAdapter(contactListAdapter);
        
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		title = (TextView) findViewById(R.id.title);
		
        indexBar = (SideBar) findViewById(R.id.sideBar);
		/*动态设置侧边划动栏的高度*/
		int screenHeight = Util.getActiveHeight(this,true)
				- Util.dip2px(this,Util.getActiveHeight(this,true)/27 + 180);
		// The side bar height is the active height minus a dp amount converted by Util.dip2px; for
		// an active height of 1080 the dp value is 1080/27 + 180, with integer division giving 40
		// + 180 = 220.
		indexBar.setItemHeight(screenHeight);
		// The adapter acts as the section indexer, so tapping a letter on the bar scrolls listView
		// to that letter's rows.
		indexBar.setSectionIndexter(contactListAdapter,true);
		indexBar.setListView(listView);
		indexBar.setScale(Util.getActiveHeight(this,true));
		// A letter bubble inflated with no parent, kept invisible until the side bar shows it.
		dialogTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
		dialogTextView.setVisibility(View.INVISIBLE);
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The bubble is added straight to the window as not focusable and not touchable, so it
		// never takes input from the list underneath; onDestroy removes it again.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		mWindowManager.addView(dialogTextView, lp);
		indexBar.setTextView(dialogTextView);
		indexBar.postInvalidate();
		
        // Company is only the starting directory; GetAddressListNameTask replaces it with the
        // first directory the rights allow.
        category = COMPANY_INDEX;
        modelType = COMPANY_INDEX;

        // The field defaults are overwritten with ids resolved from theme attributes; setAttention
        // and the detail intent use these resolved values.
        companyContactFunctionId = FunctionIdUtil.getFuctionId(R.attr.contactCompanyContact, this);
        
        publicContactFunctionId = FunctionIdUtil.getFuctionId(R.attr.contactPublicContact, this);
        
        personalContactFunctionId = FunctionIdUtil.getFuctionId(R.attr.contactPersonContact, this);
        
	}
	/**
	 * 初始化筛选条件
	 */
	public void initFiltrateData(){
        // Rebuilt from scratch each time the directory changes, so modelType must already be set;
        // handleNavMenu sets it before calling this.
        filtrateList = new ArrayList<FiltrateModel>();
        // Every directory filters on the user name with a "like" match.
        filtrateModel = new FiltrateModel(getResources().getString(R.string.contactPerson),
        		"editText", "userName", "String", "like");
        filtrateList.add(filtrateModel);
        
        // The second filter depends on the directory: company uses a text view with an exact "="
        // match on deptId, while public and personal use free text with "like" on deptId, labelled
        // as a company name.
        if(modelType == COMPANY_INDEX){
        	filtrateModel = new FiltrateModel(getResources().getString(R.string.contactSortDept),
            		"textView", "deptId", "String", "=");
            filtrateList.add(filtrateModel);
        }else if(modelType == PUBLIC_INDEX){
        	filtrateModel = new FiltrateModel(getResources().getString(R.string.contactNewCompany),
            		"editText", "deptId", "String", "like");
            filtrateList.add(filtrateModel);
        }else if(modelType == PERSONAL_INDEX){
        	filtrateModel = new FiltrateModel(getResources().getString(R.string.contactNewCompany),
            		"editText", "deptId", "String", "like");
            filtrateList.add(filtrateModel);
        }
	    
	}
	/**
	 * 初始化排序筛选
	 */
	public void initSortListData() {
        /*排序筛选*/
        sortFiltrate = new SortFiltrate(null, this, filtrateList);
        // The filter panel is drawn transparently over contactListLayout, so init must have looked
        // that layout up first.
        sortFiltrate.setIsTransparent(true,contactListLayout);
        /*排序监听接口*/
        sortFiltrate.setSortOnItemClickInterface(this);
        /*筛选点击监听*/
        sortFiltrate.setFiltrateResetAndSureInterface(new ResetAndSureOnClick());
        /*控制人员选择选框样式和筛选样式*/
        SelectionRightsModel selectRights = new SelectionRightsModel(true, false, true, 
    			false, false,false,true);
        FiltratePassModel filtratePassModel = new FiltratePassModel(selectRights,null);
        // Passes the people-picker rights to the filter; picker results come back through
        // getExListEditContent.
        sortFiltrate.receiveData(filtratePassModel);
        sortFiltrate.setTitleOnClickInterface(this);
    }
	/**
	 * 初始化导航
	 */
	private void initCheckTitle(){
		// Rebuilds the directory drop-down; the position of each entry decides how handleNavMenu
		// maps a tap back to a directory.
		this.navMenuLinearLayout = (LinearLayout) findViewById(R.id.navigation_list_view_layout);
		this.navigationRelativeLayout.setOnClickListener(new ListViewAct.NavigationOnClickListener());
		navigationList = new ArrayList<SortModel>();
		navigationList.clear();
		// Server titles are used only when exactly three arrived, in the order company, public,
		// personal; otherwise the resource strings are used.
		if(titleList != null && titleList.size() == 3){
			// Each directory is listed only if its function id is mapped to true. With rights for
			// public and personal only, the menu is [public, personal], so position 0 means
			// public.
			if(rankMapObj != null){
				if(rankMapObj.get("FUNCAddress01001") != null && rankMapObj.get("FUNCAddress01001")){
					sortModel = new SortModel(titleList.get(0), true);
					navigationList.add(sortModel);
				}
				if(rankMapObj.get("FUNCAddress01002") != null && rankMapObj.get("FUNCAddress01002")){
					sortModel = new SortModel(titleList.get(1), false);
					navigationList.add(sortModel);
				}
				if(rankMapObj.get("FUNCAddress01003") != null && rankMapObj.get("FUNCAddress01003")){
					sortModel = new SortModel(titleList.get(2), false);
					navigationList.add(sortModel);
				}
			}else{
				// With no rights map all three directories are listed. The true flag always goes
				// to the company entry.
				sortModel = new SortModel(titleList.get(0), true);
		        navigationList.add(sortModel);
		        sortModel = new SortModel(titleList.get(1), false);
		        navigationList.add(sortModel);
		        sortModel = new SortModel(titleList.get(2), false);
		        navigationList.add(sortModel);
			}
		}else{
			if(rankMapObj != null){
				if(rankMapObj.get("FUNCAddress01001") != null && rankMapObj.get("FUNCAddress01001")){
					sortModel = new SortModel(getResources().getString(R.string.contactCompany), true);
					navigationList.add(sortModel);
				}
				if(rankMapObj.get("FUNCAddress01002") != null && rankMapObj.get("FUNCAddress01002")){
					sortModel = new SortModel(getResources().getString(R.string.contactPublic), false);
					navigationList.add(sortModel);
				}
				if(rankMapObj.get("FUNCAddress01003") != null && rankMapObj.get("FUNCAddress01003")){
					sortModel = new SortModel(getResources().getString(R.string.contactPersonal), false);
					navigationList.add(sortModel);
				}
			}else{
				sortModel = new SortModel(getResources().getString(R.string.contactCompany), true);
		        navigationList.add(sortModel);
		        sortModel = new SortModel(getResources().getString(R.string.contactPublic), false);
		        navigationList.add(sortModel);
		        sortModel = new SortModel(getResources().getString(R.string.contactPersonal), false);
		        navigationList.add(sortModel);
			}
		}
        // Hands navigationList to the base class to build the drop-down.
        super.beginInitData();
        
	}
	
	/**
	 * 销毁
	 */
	@Override
    protected void onDestroy() {
    	// Super runs first; the bubble is removed only if init added it, which is why both
    	// references are null-checked.
    	super.onDestroy();
    	if (mWindowManager != null && dialogTextView != null) {
    		mWindowManager.removeView(dialogTextView);
    	}
    	/*清空接口列表并处理垃圾回收*/
    	contactModelList = new ArrayList<ContactModel>();
    	// The list field is replaced and the garbage collector requested during teardown.
    	System.gc();
    }
    
    /**
	 * 数据移动控制初始化
	 */
	public void initNavigationMove(){
		/*导航栏装载布局初始化*/
		navigationLayout = (RelativeLayout) findViewById(R.id.navigation_unmove_layout);
		// Views of the batch-mode top bar, which replaces the normal navigation when a long press
		// starts batch mode.
		navigationMoveLayout = (LinearLayout) findViewById(R.id.navigation_move_layout);
		leftPartMoveTextView = (TextView) findViewById(R.id.left_part_move);
		modelMoveTextView = (TextView) findViewById(R.id.module_name_move);
		rightPartMoveTextView = (TextView) findViewById(R.id.right_part_move);
		super.setNavigationMoveLayout(this);
		
		// Left text leaves batch mode (cancelItemLong) and right text toggles select-all
		// (selectAll), both routed through onClick.
		leftPartMoveTextView.setOnClickListener(this);
		rightPartMoveTextView.setOnClickListener(this);
	}
	
	/**
	 * 初始化底部菜单
	 */
	public void initBottomData(){
        // Batch menu items depend on directory and rights. Export is offered in all three
        // directories when its rank flag is set, delete only in public and personal. Example:
        // public with both flags gives [export, delete], while company gives at most [export].
        // Each get is null-checked before isRankFlg is read, so a missing id just omits the item.
        List<BottomModel> bottomList = new ArrayList<BottomModel>();
        BottomModel bottomModel = null;
        
        /*公司导出*/
        if(modelType == COMPANY_INDEX && rankFlgMap.get(FunctionIdUtil.getFuctionId(
        		R.attr.contactCompanyContactExport, ContactShowList.this)) != null 
        		&& rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.contactCompanyContactExport,
				ContactShowList.this)).isRankFlg()){
        	// The mark "export" or "delete" is what ContactBottomMenuOnClick switches on.
        	bottomModel = new BottomModel(R.drawable.export_bottom,
        			getResources().getString(R.string.contactExport), "export");
            bottomList.add(bottomModel);
        }
        /*公共导出*/
        if(modelType == PUBLIC_INDEX && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.contactPublicContactExport,
        		ContactShowList.this)) != null && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.contactPublicContactExport,
				ContactShowList.this)).isRankFlg()){
        	bottomModel = new BottomModel(R.drawable.export_bottom,
        			getResources().getString(R.string.contactExport), "export");
            bottomList.add(bottomModel);
        }
        /*个人导出*/
        if(modelType == PERSONAL_INDEX && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.contactPersonContactExport,
        		ContactShowList.this)) != null && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.contactPersonContactExport,
				ContactShowList.this)).isRankFlg()){
        	bottomModel = new BottomModel(R.drawable.export_bottom,
        			getResources().getString(R.string.contactExport), "export");
            bottomList.add(bottomModel);
        }
        /*公共删除*/
        if(modelType == PUBLIC_INDEX && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.contactPublicContactDelete,
        		ContactShowList.this)) != null && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.contactPublicContactDelete,
				ContactShowList.this)).isRankFlg()){
        	bottomModel = new BottomModel(R.drawable.delete_bottom,
        			getResources().getString(R.string.commonDelete), "delete");
        	bottomList.add(bottomModel);
        }
        /*个人删除*/
        if(modelType == PERSONAL_INDEX && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.contactPersonContactDelete,
        		ContactShowList.this)) != null && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.contactPersonContactDelete,
				ContactShowList.this)).isRankFlg()){
        	bottomModel = new BottomModel(R.drawable.delete_bottom,
        			getResources().getString(R.string.commonDelete), "delete");
        	bottomList.add(bottomModel);
        }
        
        // A new BottomMenu is created on every directory change, replacing the previous one.
        bottomMenu = new BottomMenu(bottomList, this);
        bottomMenu.setBottomMenuDetailInterface(new ContactBottomMenuOnClick());
        
    }
	
	/**
	 * 搜索控制
	 * 
	 * @param isModifyFlg
	 *            是否显示遮盖层
	 */
	@Override
	public void titleOnClick(boolean isModifyFlg){
		// The cover sits under the filter panel while the title is expanded and is hidden when it
		// closes.
		if(isModifyFlg){
			coverLayout.setVisibility(View.VISIBLE);
		}else{
			coverLayout.setVisibility(View.GONE);
		}		
	}
	
	/**
	 * pos is an index into navigationList, whose entries depend on rights, so each position is
	 * mapped back by checking the same rights in the order company, public, personal.
	 */
	@Override
	public void handleNavMenu(int pos){
		showLoading();
		// The search string is cleared so the new directory loads unfiltered.
		searchModelList = "";
		// Position 0 is the first allowed directory in the order company, public, personal.
		if(pos == 0){
			if(rankMapObj.get("FUNCAddress01001") != null && rankMapObj.get("FUNCAddress01001")){
				category = COMPANY_INDEX;
				modelType = COMPANY_INDEX;
			}else if(rankMapObj.get("FUNCAddress01002") != null && rankMapObj.get("FUNCAddress01002")){
				category = PUBLIC_INDEX;
				modelType = PUBLIC_INDEX;
			}else if(rankMapObj.get("FUNCAddress01003") != null && rankMapObj.get("FUNCAddress01003")){
				category = PERSONAL_INDEX;
				modelType = PERSONAL_INDEX;
			}
		}else if(pos == 1){
			// Position 1 is the second allowed directory: public if company and public are both
			// allowed, personal if company is allowed but public is not, and personal if company
			// is absent and public is present. If neither company nor public is allowed, category
			// and modelType stay as they were.
			if(rankMapObj.get("FUNCAddress01001") != null && rankMapObj.get("FUNCAddress01001")){
				if(rankMapObj.get("FUNCAddress01002") != null && rankMapObj.get("FUNCAddress01002")){
					category = PUBLIC_INDEX;
					modelType = PUBLIC_INDEX;
				}else{
					category = PERSONAL_INDEX;
					modelType = PERSONAL_INDEX;
				}
			}else{
				if(rankMapObj.get("FUNCAddress01002") != null && rankMapObj.get("FUNCAddress01002")){
					category = PERSONAL_INDEX;
					modelType = PERSONAL_INDEX;
				}
			}
		}else if(pos == 2){
			// Position 2 exists only when all three directories are listed, so it is always
			// personal.
			category = PERSONAL_INDEX;
			modelType = PERSONAL_INDEX;
		}
		// The fetch starts before the filters and menu are rebuilt; it reads category and
		// searchModelList, which are already set above.
		new GetContactList().execute();
		// Filters, sort panel and batch menu are rebuilt for the new modelType.
		initFiltrateData();
   	 	initSortListData();
   	 	initBottomData();
		// Public and personal show the create icon when their "new" right is on. Company shows the
		// order toggle, whose icon names the mode a tap switches to: pinyin while in department
		// mode, department otherwise. Any other case hides both icons.
		if((modelType==PERSONAL_INDEX&&rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.contactPersonContactNew,
   				ContactShowList.this)).isRankFlg()) || (modelType == PUBLIC_INDEX&&rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.contactPublicContactNew,
   						ContactShowList.this)).isRankFlg())){
			rightPartImgLayout.setVisibility(View.VISIBLE);
			rightPartBigImgLayout.setVisibility(View.GONE);
		}else if(modelType == COMPANY_INDEX){
			rightPartImgLayout.setVisibility(View.GONE);
			rightPartBigImgLayout.setVisibility(View.VISIBLE);
			if(isDeptSortFlg){
				rightPartBigImg.setImageResource(R.drawable.contact_sort_py);
			}else{
				rightPartBigImg.setImageResource(R.drawable.contact_sort_dept);
			}
			
		}else{
			rightPartImgLayout.setVisibility(View.GONE);
			rightPartBigImgLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 排序项点击
	 */
	@Override
	public void sortOnItemClick(SortModel sortModel) {
		
	}
	
	/**
	 * 子页面刷新列表
	 */
	@Override
	public void childRefreshList(String contactInfo){
		// A child screen reports a change as a string; the adapter is told to refresh with it and
		// the rows are redrawn.
		contactListAdapter.setRefreshList(true,contactInfo);
		contactListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 监听控制块实现
	 */
	@Override
	public void onClick(View v) {
		// Super handles the shared navigation clicks first.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_part_img_layout:
			newContact();
			break;
		case R.id.right_part_big_img_layout:
			// The order toggle only works in the company directory, the only one with department
			// data.
			if(modelType == COMPANY_INDEX){
				switchDeptPyList();
			}
			break;
		case R.id.left_part_move:
			cancelItemLong();
			break;
		case R.id.right_part_move:
			selectAll();
			break;
		default:
			break;
		}
		
	}
	/**
	 * 切换部门/拼音列表
	 */
	private void switchDeptPyList(){
		// Toggles between pinyin order with the letter bar and department grouping without it,
		// rebinding the adapter in both cases.
		if(isDeptSortFlg){
			isDeptSortFlg = false;
			indexBar.setVisibility(View.VISIBLE);
			rightPartBigImg.setImageResource(R.drawable.contact_sort_dept);
			// Sorted in place, so the adapter's list object stays the same.
			Collections.sort(contactModelList, new PinyinComparator());
			contactListAdapter.setData(contactModelList,isDeptSortFlg);
			listView.setAdapter(contactListAdapter);
			contactListAdapter.notifyDataSetChanged();
		}else{
			// In department mode the letter bar is hidden because rows are no longer in letter
			// order.
			isDeptSortFlg = true;
			indexBar.setVisibility(View.INVISIBLE);
			rightPartBigImg.setImageResource(R.drawable.contact_sort_py);
			// sortDept returns a new list, so the field is reassigned before being passed to the
			// adapter.
			contactModelList = sortDept(contactModelList);
			contactListAdapter.setData(contactModelList,isDeptSortFlg);
			listView.setAdapter(contactListAdapter);
			contactListAdapter.notifyDataSetChanged();
		}
		// The drop-down is rebuilt after the mode change.
		initCheckTitle();
	}
	
	/**
	 * 部门排序
	 */
	private List<ContactModel> sortDept(List<ContactModel> contactModelList){
		// Groups contacts by the department name stored under their id in deptSp; contacts with no
		// stored name share the "" group.
		Map<String, List<ContactModel>> contactMap = new HashMap<String, List<ContactModel>>();
		for(ContactModel contactModel : contactModelList){
			// Inside a group the input order is kept. Example: A in X, B in Y, C in X gives X:[A,
			// C] and Y:[B].
			List<ContactModel> list = contactMap.get(deptSp.getString(contactModel.getId(), ""));
			 if (list == null){
				 list = new ArrayList<ContactModel>();
				 contactMap.put(deptSp.getString(contactModel.getId(), ""), list);
			 }
			 list.add(contactModel);
		}
		List<ContactModel> sortList = new ArrayList<ContactModel>();
		// Groups come out in HashMap iteration order, which is unspecified and not alphabetical,
		// so the example can give [A, C, B] or [B, A, C].
		for (Map.Entry<String, List<ContactModel>> entry : contactMap.entrySet()) {
		   sortList.addAll(entry.getValue());
		}
		// A new list is returned and the input list is left unchanged.
		return sortList;
	}
	
	/**
	 * 新建联系人详情
	 */
	private void newContact(){
		// isCreateFlg blocks a second launch from a double tap; onActivityResult clears it on any
		// result, including cancel.
		if(!isCreateFlg){
			isCreateFlg = true;
			Intent intent = new Intent(this, ContactCreateActivity.class);
	        // The create screen is told which directory the new contact belongs to; its result
	        // arrives under saveForResult.
	        intent.putExtra("operateType", "create");
	        intent.putExtra("modelType", modelType);
	        startActivityForResult(intent, saveForResult);
		}
	}
	/**
	 * 取消长按批量操作状态
	 */
	public void cancelItemLong() {
		
		// Leaves batch mode: the navigation moves back up and the batch bottom menu moves down.
		navigationUpMove(this);
    	bottomMenuDownMove(this);
		
		batchoperateFlg = false;
		// Setting isAllSelectedFlg to false makes selectAll take its deselect branch. That branch
		// clears the selection, resets the text to "select all", flips the flag back to true so
		// the next tap selects everything, and refreshes the bottom menu.
		isAllSelectedFlg = false;
		selectAll();
		// Swiping and the filter panel are re-enabled once batchoperateFlg is false.
		listView.setLongFlg(batchoperateFlg);
		sortFiltrate.setSortFiltrateInvalid(batchoperateFlg);
		contactListAdapter.selectCancel();
		// The adapter goes back to its display flags for normal mode; ContactOnItemListener sets
		// the batch-mode flags (true, false, true).
		contactListAdapter.controlShowFlg(false, false, true);
		contactListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 全选操作
	 */
	public void selectAll() {
		// A toggle. The flag starts true, so the first tap selects every row and changes the label
		// to "cancel select all"; the next tap clears the selection.
		if(isAllSelectedFlg){
			contactListAdapter.controlShowFlg(true, true, true);
			contactListAdapter.selectAll();
			contactListAdapter.notifyDataSetChanged();
			rightPartMoveTextView.setText(getResources().getString(R.string.commonCancelSectAll));
			isAllSelectedFlg = false;
		}else{
			contactListAdapter.controlShowFlg(true, false, true);
			contactListAdapter.selectCancel();
			contactListAdapter.notifyDataSetChanged();
			rightPartMoveTextView.setText(getResources().getString(R.string.commonSectAll));
			isAllSelectedFlg = true;
		}
		// The selection changed, so the bottom menu state is recalculated.
		realizeContactBottom();
	}
	
	/**
	 * 刷新列表
	 */
	public void refreshList() {
		// A pull-triggered refresh leaves batch mode before reloading.
		showLoading();
		if(isRefreshingFlg){
			cancelItemLong();
		}
		// Reload uses the current category and searchModelList.
		new GetContactList().execute();
	}
	
	/**
	 * 发送邮件操作
	 * 
	 * @param contactModel
	 *            通讯录数据模型
	 */
	private void sendEmail(ContactModel contactModel){
		// The three addresses are read in order business, personal, other; each getter must return
		// non-null because trim is called on it.
		String email1 = contactModel.getmBussinessEmail();
		String email2 = contactModel.getEmail();
		String email3 = contactModel.getOthersEmail();
		// emailList is a field because the dialog's click handler reads it later by index; it is
		// rebuilt on each call.
		emailList.clear();
		// Blank or whitespace-only addresses are skipped, so the list holds 0 to 3 entries in the
		// order above.
		if(email1.trim().length() > 0){
			SwipeItemModel swipeItemModel = new SwipeItemModel(getString(R.string.contactCompanyEmail), 
					email1);
			emailList.add(swipeItemModel);
		}
		if(email2.trim().length() > 0){
			SwipeItemModel swipeItemModel = new SwipeItemModel(getString(R.string.contactPersonEmail),
					email2);
			emailList.add(swipeItemModel);
		}
		if(email3.trim().length() > 0){
			SwipeItemModel swipeItemModel = new SwipeItemModel(getString(R.string.contactOtherEmail), 
					email3);
			emailList.add(swipeItemModel);
		}
		// With two or three addresses a chooser shows "label：address" rows; the tapped index is
		// the same index in emailList.
		if(emailList.size() == 3){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.contactSendEmail);
			builder.setItems(new String[]{
					emailList.get(0).getTitle() + "：" + emailList.get(0).getValue(),
					emailList.get(1).getTitle() + "：" + emailList.get(1).getValue(),
					emailList.get(2).getTitle() + "：" + emailList.get(2).getValue()}
					,new AlertOnclick(SEND_EMAIL));
			// Cancel uses type 99, which matches none of the action types in AlertOnclick, so it
			// only dismisses.
			builder.setNegativeButton(R.string.commonCancel, new AlertOnclick(99));
			builder.show();
		}else if(emailList.size() == 2){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.contactSendEmail);
			builder.setItems(new String[]{
					emailList.get(0).getTitle() + "：" + emailList.get(0).getValue(),
					emailList.get(1).getTitle() + "：" + emailList.get(1).getValue()}
					,new AlertOnclick(SEND_EMAIL));
			builder.setNegativeButton(R.string.commonCancel, new AlertOnclick(99));
			builder.show();
			
		}else if(emailList.size() == 1){
			// With a single address, the same if-chain that built the list finds it again and mail
			// is sent with no dialog.
			if(email1.trim().length() > 0){
				Util.sendEmail(email1, this);
			}else if(email2.trim().length() > 0){
				Util.sendEmail(email2, this);
			}else if(email3.trim().length() > 0){
				Util.sendEmail(email3, this);
			}
		}else{
			// No address at all: only a toast.
			Toast.makeText(this, R.string.contactNotHaveEmail,Toast.LENGTH_SHORT).show();
		}
	}
	
	 /* 打电话或发短信操作
	 * 
	 * @param contactModel
	 *            通讯录数据模型
	 * @param type
	 *             type=1拨打电话
	 *             type=2发短信          
	 */
	private void callOrSendMsg(ContactModel contactModel,int type){
		// Mobile, home, business and other numbers, in that order; type is CALL (1) or SEND_MSG
		// (2) and chooses both the dialog title and the action.
		String phone1 = contactModel.getPhone();
		String phone2 = contactModel.getHomePhone();
		String phone3 = contactModel.getBizPhone();
		String phone4 = contactModel.getOthersPhone();
		// phoneList is read by AlertOnclick after the dialog closes, so it must not change while
		// the dialog is open.
		phoneList.clear();
		if(phone1.trim().length() > 0){
			SwipeItemModel swipeItemModel = new SwipeItemModel(getString(R.string.contactMobileTel), 
					phone1);
			phoneList.add(swipeItemModel);
		}
		if(phone2.trim().length() > 0){
			SwipeItemModel swipeItemModel = new SwipeItemModel(getString(R.string.contactPersonalTel),
					phone2);
			phoneList.add(swipeItemModel);
		}
		if(phone3.trim().length() > 0){
			SwipeItemModel swipeItemModel = new SwipeItemModel(getString(R.string.contactOfficeTel), 
					phone3);
			phoneList.add(swipeItemModel);
		}
		if(phone4.trim().length() > 0){
			SwipeItemModel swipeItemModel = new SwipeItemModel(getString(R.string.contactOtherTel), 
					phone4);
			phoneList.add(swipeItemModel);
		}
		// Two to four numbers build a chooser of "label：number" rows. Example: mobile and business
		// set gives rows [mobile, business], and tapping index 1 dials the business number.
		if(phoneList.size() == 4){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			if(type == SEND_MSG){
				builder.setTitle(R.string.contactSendMsg);
			}else{
				builder.setTitle(R.string.contactCall);
			}
			builder.setItems(new String[]{
					phoneList.get(0).getTitle() + "：" + phoneList.get(0).getValue(),
					phoneList.get(1).getTitle() + "：" + phoneList.get(1).getValue(),
					phoneList.get(2).getTitle() + "：" + phoneList.get(2).getValue(),
					phoneList.get(3).getTitle() + "：" + phoneList.get(3).getValue()}
			,new AlertOnclick(type));
			// Type 99 falls through every branch of AlertOnclick, so cancel only dismisses.
			builder.setNegativeButton(R.string.commonCancel, new AlertOnclick(99));
			builder.show();
		}else if(phoneList.size() == 3){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			if(type == SEND_MSG){
				builder.setTitle(R.string.contactSendMsg);
			}else{
				builder.setTitle(R.string.contactCall);
			}
			builder.setItems(new String[]{
					phoneList.get(0).getTitle() + "：" + phoneList.get(0).getValue(),
					phoneList.get(1).getTitle() + "：" + phoneList.get(1).getValue(),
					phoneList.get(2).getTitle() + "：" + phoneList.get(2).getValue()}
			,new AlertOnclick(type));
			builder.setNegativeButton(R.string.commonCancel, new AlertOnclick(99));
			builder.show();
		}else if(phoneList.size() == 2){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			if(type == SEND_MSG){
				builder.setTitle(R.string.contactSendMsg);
			}else{
				builder.setTitle(R.string.contactCall);
			}
			builder.setItems(new String[]{
					phoneList.get(0).getTitle() + "：" + phoneList.get(0).getValue(),
					phoneList.get(1).getTitle() + "：" + phoneList.get(1).getValue()}
			,new AlertOnclick(type));
			builder.setNegativeButton(R.string.commonCancel, new AlertOnclick(99));
			builder.show();
		}else if(phoneList.size() == 1){
			// A single number skips the dialog and calls or texts directly.
			if(phone1.trim().length() > 0){
				if(type == SEND_MSG){
					Util.sendMessage(phone1, telephonyManager, this);
				}else{
					Util.call(phone1, telephonyManager, this);
				}
			}else if(phone2.trim().length() > 0){
				if(type == SEND_MSG){
					Util.sendMessage(phone2, telephonyManager, this);
				}else{
					Util.call(phone2, telephonyManager, this);
				}
			}else if(phone3.trim().length() > 0){
				if(type == SEND_MSG){
					Util.sendMessage(phone3, telephonyManager, this);
				}else{
					Util.call(phone3, telephonyManager, this);
				}
			}else if(phone4.trim().length() > 0){
				if(type == SEND_MSG){
					Util.sendMessage(phone4, telephonyManager, this);
				}else{
					Util.call(phone4, telephonyManager, this);
				}
			}
		}else{
			// No numbers: only a toast.
			Toast.makeText(this, R.string.contactNotHavePhone,Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 重写方返回值处理
	 * 
	 * @param requestCode
	 *            该Activity启动方的标识
	 * @param resultCode
	 *            该Activity的返回代码
	 * @param data
	 *            意图对象，需要传递的内容
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// isCreateFlg is cleared for every result, so the create icon works again even when
		// creation was cancelled.
		super.onActivityResult(requestCode, resultCode, data);
		isCreateFlg = false;
		// With no result data only request code 102 does anything, and it reloads.
		if(data == null){
			if(requestCode == 102){
				reload();
			}
		}else{
			// After creation the list reloads only if the create screen set refreshFlg.
			if(requestCode == saveForResult){
				boolean refreshFlg = data.getBooleanExtra("refreshFlg", false);
				if(refreshFlg){
					refreshList();
				}
			}else if(requestCode == detailForResult){
				// The detail screen must always send returnFlag, because equals is called on it
				// directly.
				String returnFlag = data.getStringExtra("returnFlag");
				if(returnFlag.equals("delete")){
					// The deleted contact is the object stored in passToDetailModel on tap; remove
					// relies on ContactModel equality.
					ContactModel contactModel = passToDetailModel;
					if(contactModelList.contains(contactModel)){
						contactModelList.remove(contactModel);
					}
					if(isDeptSortFlg && modelType == COMPANY_INDEX){
						contactModelList = sortDept(contactModelList);
						contactListAdapter.setData(contactModelList,true);
						indexBar.setVisibility(View.INVISIBLE);
					}else{
						Collections.sort(contactModelList, new PinyinComparator());
						contactListAdapter.setData(contactModelList,false);
						indexBar.setVisibility(View.VISIBLE);
					}
					contactListAdapter.notifyDataSetChanged();
				}else{
					// Any other return still re-sorts and rebinds, so edits from the detail screen
					// reach the rows in the current order.
					if(isDeptSortFlg && modelType == COMPANY_INDEX){
						contactModelList = sortDept(contactModelList);
						contactListAdapter.setData(contactModelList,true);
						indexBar.setVisibility(View.INVISIBLE);
					}else{
						Collections.sort(contactModelList, new PinyinComparator());
						contactListAdapter.setData(contactModelList,false);
						indexBar.setVisibility(View.VISIBLE);
					}
					contactListAdapter.notifyDataSetChanged();
				}
			}else if (requestCode == 102) {
				// For 102, refresh without "head" rebuilds the bottom menu view, refresh with
				// "head" reloads, and no refresh withdraws the existing menu view.
				boolean refresh = data.getBooleanExtra("refresh", false);
				boolean isHeadFlg = data.getBooleanExtra("head",false);
				if(refresh){
					if(!isHeadFlg){
						MainBottomMenuView mainBottomMenuView = new MainBottomMenuView(this,bottomBgLinearLayout);
						mainBottomMenuView.execCloneLayot(defBottomLinearLayout);
						mainBottomMenuView.witdrawView();						
					}else{
						reload();
					}
				}else{
					mainBottomMenuView.witdrawView();
				}
			}
		}
	    
	}
	
	/**
	 * 设置关注
	 */
	public void setAttention(){
		// Collects only the selected contacts not yet followed. Example: A (not followed), B
		// (followed), C (not followed) gives recordId "idA;idC;", names "nameA;nameC;", flags
		// "0;0;".
		recordId = "";
		recordName = "";
		// One "0;" per collected id, so this string lines up with recordId entry by entry.
		String reocdeAttachFlg = "";
		recordModelList.clear();
		List<ContactModel> selectModels = contactListAdapter.getSelectModels();
		for (int i = 0; i < selectModels.size(); i++) {
			if(!selectModels.get(i).isConcernFlg()){
				recordId = recordId + selectModels.get(i).getId() + ";";
				recordName = recordName + selectModels.get(i).getName() + ";";
				reocdeAttachFlg += "0;";
				recordModelList.add(selectModels.get(i)); 
			}
		}
		// If every selected row is already followed, or nothing is selected, only a toast is
		// shown.
		if(!recordId.equals("") && !recordModelList.isEmpty()){
			String functionId = null;
			// The function id follows the current directory; an unknown modelType leaves it null.
			if(modelType == COMPANY_INDEX){
				functionId = companyContactFunctionId;
			}else if(modelType == PUBLIC_INDEX){
				functionId = publicContactFunctionId;
			}else if(modelType == PERSONAL_INDEX){
				functionId = personalContactFunctionId;
			}
			// Sends ids, the modelType as a string and the flags to the base-class follow task.
			new BaseAct.SetAttentionTask("getPersonnelName", recordId, "HiDbHrAddressListDetail", modelType + "",
	                "",reocdeAttachFlg).execute(functionId,"contact","addressCenter");
		}else{
			Toast.makeText(this, this.getResources().getString(R.string.commonSectOperateData), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 1：父类方法
	 * 2：对被选中的items状态修改为已关注状态
	 * 3：刷新数据列表
	 * 4：退出批量操作状态
	 */
	@Override
	public void setAttentionParent(){
		// Marks the contacts sent in setAttention as followed locally, so no reload is needed.
		super.setAttentionParent();
		for(int i = 0; i < recordModelList.size(); i++){
			recordModelList.get(i).setConcernFlg(true);
		}
		// Selection is cleared before rebinding, and cancelItemLong then leaves batch mode.
		contactListAdapter.selectCancel();
		if(isDeptSortFlg && modelType == COMPANY_INDEX){
			contactListAdapter.setData(contactModelList, true);
			indexBar.setVisibility(View.INVISIBLE);
		}else{
			contactListAdapter.setData(contactModelList, false);
			indexBar.setVisibility(View.VISIBLE);
		}
		cancelItemLong();
	}
	
	/**
	 * 取消关注
	 */
	public void cancelAttention(){
		// Mirror of setAttention: only selected contacts already followed are collected; names are
		// not built here.
		recordId = "";
		recordModelList.clear();
		List<ContactModel> selectModels = contactListAdapter.getSelectModels();
		for (int i = 0; i < selectModels.size(); i++) {
			if(selectModels.get(i).isConcernFlg()){
				recordId = recordId + selectModels.get(i).getId() + ";";
				recordModelList.add(selectModels.get(i)); 
			}
		}
		/*判断是否选中了数据*/
		if(recordId.equals("")){
			// Nothing selected, or none of the selected is followed: only a toast.
			Toast.makeText(this, this.getResources().getString(R.string.commonSectOperateData), Toast.LENGTH_SHORT).show();
		}else{
			// On completion the base task flow leads to cancelAttentionParent, which clears the
			// flags locally.
			new BaseAct.CancelAttentionTask(recordId).execute();
		}
	}
	
	/**
	 * 1：父类方法
	 * 2：对被选中的items状态修改为取消关注状态
	 * 3：刷新数据列表
	 * 4：退出批量操作状态
	 */
	@Override
	public void cancelAttentionParent(){
		// The follow flag is cleared on exactly the objects collected in cancelAttention.
		super.cancelAttentionParent();
		for(int i = 0; i < recordModelList.size(); i++){
			recordModelList.get(i).setConcernFlg(false);
		}
		contactListAdapter.selectCancel();
		if(isDeptSortFlg && modelType == COMPANY_INDEX){
			contactListAdapter.setData(contactModelList, true);
			indexBar.setVisibility(View.INVISIBLE);
		}else{
			contactListAdapter.setData(contactModelList, false);
			indexBar.setVisibility(View.VISIBLE);
		}
		cancelItemLong();
	}
	
	/**
	 * 删除联系人
	 */
	private void deleteContact(){
		// Every selected contact is collected regardless of follow state.
		recordId = "";
		recordModelList.clear();
		List<ContactModel> selectModels = contactListAdapter.getSelectModels();
		for (int i = 0; i < selectModels.size(); i++) {
			// Ids are joined with ";" and the model references are kept in recordModelList, a list
			// separate from the adapter's selection.
			recordId = recordId + selectModels.get(i).getId() + ";";
			recordModelList.add(selectModels.get(i)); 
		}
		/*判断是否选中了数据*/
		if(recordId.equals("") || recordModelList.isEmpty()){
			Toast.makeText(this, getResources().getString(R.string.commonSectOperateData),Toast.LENGTH_SHORT).show();
		}else{
			// Selection and batch mode are cleared before the confirm dialog; recordId and
			// recordModelList keep the ids for the delete task and the local removal on success.
			contactListAdapter.selectCancel();
    		cancelItemLong();
            // On OK the prompt starts DeleteContactDetail with recordId as it stands at that
            // moment.
            CustomDeletePromptOkCancel customPromptOkCancel =
            		new CustomDeletePromptOkCancel(this);
            customPromptOkCancel.show(R.string.commonAlert,
            		getResources().getString(R.string.commonSureToDelete));
		}
	}
	
	/**
	 * 导出联系人
	 */
	private void exportContact(){
		// Same collection as deleteContact; the ids are sent to fetch full details for export.
		recordId = "";
		recordModelList.clear();
		List<ContactModel> selectModels = contactListAdapter.getSelectModels();
		for (int i = 0; i < selectModels.size(); i++) {
			recordId = recordId + selectModels.get(i).getId() + ";";
			recordModelList.add(selectModels.get(i)); 
		}
		/*判断是否选中了数据*/
		if(recordId.equals("") || recordModelList.isEmpty()){
			Toast.makeText(this, getResources().getString(R.string.commonSectOperateData),Toast.LENGTH_SHORT).show();
		}else{
			// Batch mode ends before the fetch, and GetContactDetailList then asks for
			// confirmation.
			cancelItemLong();
			new GetContactDetailList().execute(recordId);
		}
	}
	
	// 获取实例
	public synchronized ContactManager getContactManager() {
		
		// Created lazily; synchronized because getContactManager is called from the tasks'
		// doInBackground threads as well as the UI thread.
		if (contactManager == null) {
			contactManager = new ContactManager(this);
		}
		return contactManager;
	}
	/**
	 * 筛选确定响应方法
	 * 
	 * @param searchModelString
	 *            过滤字符串
	 */
	public void filtrateSureOnClick(String searchModelString){
		// The filter panel closes before the reload starts.
		sortFiltrate.hideFiltrate();
		// Stored in a field because GetContactList reads it when it runs.
		searchModelList = searchModelString;
		// Rows are cleared at once and the letter bar hidden, so old results are not shown while
		// the filtered fetch runs.
		contactModelList.clear();
		contactListAdapter.setData(contactModelList,true);
		contactListAdapter.notifyDataSetChanged();
		indexBar.setVisibility(View.INVISIBLE);
		showLoading();
		// onPostExecute restores the correct order and letter-bar visibility.
		new GetContactList().execute();
	}
	
	/**
	 * 处理人员选择的返回结果
	 */
	@Override
	protected void getExListEditContent(Intent data) {
		// The people picker returns names and ids as two strings; both go to the filter panel
		// unchanged.
		String selectionIdStr = data.getStringExtra("selectionIdStr");
		String selectionNameStr = data.getStringExtra("selectionNameStr");
		sortFiltrate.setSelection(selectionNameStr, selectionIdStr);
		List<SelectionPeopleModel> selectedList = null;
		// A single SelectionPeopleModel holds the whole strings, and only when both are non-empty;
		// otherwise a null list clears the panel's selection.
		if(selectionNameStr != null && selectionIdStr != null && selectionNameStr.length() != 0 && selectionIdStr.length() != 0){
			selectedList = new ArrayList<SelectionPeopleModel>();
			SelectionPeopleModel sp = new SelectionPeopleModel(selectionNameStr, selectionIdStr);
			selectedList.add(sp);
		}
		sortFiltrate.setSelectedList(selectedList);
	}
	/**
	 * 初始化底部菜单的分为两个菜单出现
	 * 1：选中的全部都为未关注状态
	 * 2：选中的 存在已经关注或未关注
	 */
	public void realizeContactBottom(){
		/*首先遍历已选中的数据，判断是否含有已关注的关注*/
		boolean hasConcernItemFlg = false;
		/*获取所有选中的数据*/
		List<ContactModel> selectModels = contactListAdapter.getSelectModels();
		// Stops at the first selected row that is followed.
		for(int i = 0; i < selectModels.size(); i++){
			if(selectModels.get(i).isConcernFlg()){
				hasConcernItemFlg = true;
				break;
			}
		}
		/*handler中创建消息*/
		Message message = Message.obtain();
		/*根据有没有已关注着存在对handler中参数进行赋值*/
		if(hasConcernItemFlg){
			/*传递已关注封装菜单项*/
			message.what = 0;
		}else{
			// Message 0 means at least one selected row is followed, 2 means none are; an empty
			// selection also gives 2.
			message.what = 2;
		}
		// The message goes to contactShowListHandler, whose handleMessage only calls super.
		contactShowListHandler.sendMessage(message);
	}

	/**
	 * Called with the rank flags; rankFlgMap is stored first because initBottomData reads it, and
	 * init must run before the filter and menu setup because they use views it looks up.
	 */
	@Override
	public void startInitButtomMenu(HashMap<String, ObjectModel> rankFlgMap, 
			List<ObjectModel> menuList){
		this.rankFlgMap = rankFlgMap;
		/*初始化导航栏*/
        init();
        /*初始化查询筛选*/
   	 	initFiltrateData();
   	 	/*初始化筛选*/
   	 	initSortListData();
   	 	/*初始化菜单*/
   	 	initBottomData();
   	 	/*初始化数据操作导航栏*/
        initNavigationMove();
        // Starts the async chain rights, then titles, then list; each step starts the next in
        // onPostExecute.
        new GetAddressMenuRankListTask().execute();
		
	}

	@Override
	public void listParentCancelLongPress() {
		// Base-class cancel of a long press also leaves this screen's batch mode.
		super.listParentCancelLongPress();
		cancelItemLong();
	}
	
	/**
	 * Fetches the list of directory menu rights in the background.
	 */
	private class GetAddressMenuRankListTask extends AsyncTask<String, String, List<ObjectModel>> {
		@Override
		protected List<ObjectModel> doInBackground(String... params) {
			// The manager is called with an empty string argument.
			return getContactManager().getAddressMenuRankList("");
		}

		@Override
		protected void onPostExecute(List<ObjectModel> result) {
			super.onPostExecute(result);
			// Raw map from function id to true; rankMapObj is later read as Boolean.
			Map mapObj = new HashMap();
			// Each returned function id becomes an allowed directory; a non-null empty result
			// allows none.
			if (result != null) {
				for (int i = 0; i < result.size(); i++) {
					ObjectModel model = result.get(i);
					mapObj.put(model.getFunctionId(), true);
				}
			}else{
				// A null result allows all three directories.
				mapObj.put("FUNCAddress01001", true);
				mapObj.put("FUNCAddress01002", true);
				mapObj.put("FUNCAddress01003", true);
			}
			// Set before the titles task starts, because its onPostExecute reads rankMapObj.
			rankMapObj = mapObj;
			new GetAddressListNameTask().execute();
		}
	}
	
	/**
	 * Fetches directory display names, then picks and loads the first allowed directory.
	 */
	private class GetAddressListNameTask extends AsyncTask<String, String, Map<String, String>> {
		@Override
		protected Map<String, String> doInBackground(String... params) {
			// The manager is called with argument 0.
			return getContactManager().getAddressListName(0);
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			super.onPostExecute(result);
			// titleList is appended to, never cleared; initCheckTitle uses it only when it holds
			// exactly three names.
			if(result == null){
				titleList.add(getResources().getString(R.string.contactCompany));
				titleList.add(getResources().getString(R.string.contactPublic));
				titleList.add(getResources().getString(R.string.contactPersonal));
			}else{
				if(result.size() == 3){
					// The keys "2", "0", "1" match COMPANY_INDEX, PUBLIC_INDEX and PERSONAL_INDEX,
					// so titleList is ordered company, public, personal like the defaults.
					titleList.add(result.get("2"));
					titleList.add(result.get("0"));
					titleList.add(result.get("1"));
				}else{
					titleList.add(getResources().getString(R.string.contactCompany));
					titleList.add(getResources().getString(R.string.contactPublic));
					titleList.add(getResources().getString(R.string.contactPersonal));
				}
			}
			// The drop-down is built from the titles and rights before a directory is chosen.
			initCheckTitle();
			// The first allowed directory in the order company, public, personal becomes current,
			// with its title in the header; if none is allowed, the company choice from init
			// stays.
			if(rankMapObj.get("FUNCAddress01001") != null && rankMapObj.get("FUNCAddress01001")){
				category = COMPANY_INDEX;
				modelType = COMPANY_INDEX;
				moduleNameTextView.setText(titleList.get(0));
			}else if(rankMapObj.get("FUNCAddress01002") != null && rankMapObj.get("FUNCAddress01002")){
				category = PUBLIC_INDEX;
				modelType = PUBLIC_INDEX;
				moduleNameTextView.setText(titleList.get(1));
			}else if(rankMapObj.get("FUNCAddress01003") != null && rankMapObj.get("FUNCAddress01003")){
				category = PERSONAL_INDEX;
				modelType = PERSONAL_INDEX;
				moduleNameTextView.setText(titleList.get(2));
			}
			// First list load, using the directory chosen above.
			new GetContactList().execute();
			// Same icon rules as in handleNavMenu: a create icon where the "new" right allows, the
			// order toggle for company.
			if((modelType==PERSONAL_INDEX&&rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.contactPersonContactNew,
	   				ContactShowList.this)).isRankFlg()) || (modelType == PUBLIC_INDEX&&rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.contactPublicContactNew,
							ContactShowList.this)).isRankFlg())){
				rightPartImgLayout.setVisibility(View.VISIBLE);
				rightPartBigImgLayout.setVisibility(View.GONE);
			}else if(modelType == COMPANY_INDEX){
				rightPartImgLayout.setVisibility(View.GONE);
				rightPartBigImgLayout.setVisibility(View.VISIBLE);
				if(isDeptSortFlg){
					rightPartBigImg.setImageResource(R.drawable.contact_sort_py);
				}else{
					rightPartBigImg.setImageResource(R.drawable.contact_sort_dept);
				}
				
			}else{
				rightPartImgLayout.setVisibility(View.GONE);
				rightPartBigImgLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 页面消息处理
	 */
	public class ContactShowListHandler extends Handler {
		/**
		 * 引用控制
		 */
		WeakReference<Activity> mActivityReference;

		/**
		 * Only a WeakReference is kept, so queued messages do not keep a finished activity in
		 * memory.
		 */
		public ContactShowListHandler(Activity activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}

		/**
		 * @param msg
		 *            消息流
		 */
		@Override
		public void handleMessage(Message msg) {
			// Messages from realizeContactBottom arrive here and are passed to super.
			super.handleMessage(msg);
			
		}
	}
	
	/**
	 * 左滑项卡片
	 */
	private class SwipeItemModel {
		/**
		 * 项目名称
		 */
		private String title;
		/**
		 * 项目详情
		 */
		private String value;

		/**
		 * A label and value pair; the chooser dialogs show "title：value" and act on the value.
		 */
		public SwipeItemModel(String title,String value) {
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
	
	/**
	 * 弹窗点击控制
	 */
	class DialogOnClick implements DialogInterface.OnClickListener {
		/**
		 * 弹窗标识字段
		 */
		int flg = -1;
		/**
		 * flg is compared with deleteContactInfoIndex (1) in onClick.
		 */
		public DialogOnClick(int flg) {
			this.flg = flg;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the delete flag starts a request, using the ids in recordId.
			if (flg == deleteContactInfoIndex) {
				/*请求删除联系人*/
				new DeleteContactDetail().execute(recordId);
			}
			// The dialog is dismissed for every flag.
			dialog.dismiss();
		}
	}


	/**
     * 通讯录列表滑动监控
     */
    private class ContactListViewOnScrollListener implements AbsListView.OnScrollListener {
    	
    	/**
    	 * Starts at -1 so the first scroll to a non-zero row always updates the header.
    	 */
    	private int lastFirstVisibleItem = -1;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Nothing is updated while the list is empty; the last index is still recorded.
			if(contactModelList != null && !contactModelList.isEmpty()){
				// At the top the rows' own headers are visible, so the floating one is hidden.
				if(firstVisibleItem==0){
					titleLayout.setVisibility(View.GONE);
				}
				// Work is done only when the first visible row changes, not on every pixel of
				// scroll.
				if(firstVisibleItem!=0 && firstVisibleItem!=lastFirstVisibleItem){
					// Index is firstVisibleItem - 1 because position 0 is the list header.
					// Example: first visible 5 reads contactModelList.get(4).
					ContactModel contactModel = contactModelList.get(firstVisibleItem-1);
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)titleLayout.getLayoutParams();
					// The top margin is reset to 0 before showing the header.
					params.topMargin=0;
					titleLayout.setVisibility(View.VISIBLE);
					titleLayout.setLayoutParams(params);
					String deptName = deptSp.getString(contactModel.getId(), "");
					// In company department mode the header shows the department name from deptSp,
					// otherwise the contact's pinyin value.
					if(isDeptSortFlg && modelType == COMPANY_INDEX){
						title.setText(String.valueOf(deptName));
					}else{
						title.setText(String.valueOf(contactModel.getmPy()));
					}
				}
			}
			lastFirstVisibleItem=firstVisibleItem;
		}
    }
    
    /**
     * Item单击
     */
    private class ContactItemOnclick implements AdapterView.OnItemClickListener {

		@SuppressWarnings("deprecation")
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Position 0 is the pull-to-refresh header, so data index is position - 1 and
			// positions up to size are accepted.
			if (position <= contactModelList.size()) { // 这里的position=0的时候是ListView的头部
				if(!batchoperateFlg){
					// Outside batch mode a tap is first used to settle swipe or drop-down state
					// before it opens anything.
					SwipeMenuLayout touchView = listView.getTouchView();
					// While a row's swipe menu is touched and clickFlg is false, the tap only sets
					// clickFlg and opens nothing.
					if(touchView != null && !listView.clickFlg){
						listView.clickFlg = true;
					}else{
						/*如果列表处于展开状态或者触碰状态则关闭展开*/
						if (isNavFlg) {
							// An open directory drop-down is slid up 160 dp out of view and its
							// arrow rotated back; that tap opens nothing.
							navMenuLinearLayout.animate().y(Util.dip2px(ContactShowList.this,-160));
							pullDownImageView.animate().rotation(0);
							isNavFlg = false;
						} else {
							// Taps within 1000 ms of the previous one are ignored, so one detail
							// screen opens per tap burst.
							if (!SingleClickSync.isFastDoubleClick(1000)){
								ContactModel contactModel = contactModelList.get(position - 1);
								Intent intent = new Intent(ContactShowList.this, ContactDetailActivity.class);
								intent.putExtra("type", modelType);
								intent.putExtra("contactUserId", contactModel.getId());
						        // rankFlgMap is wrapped in SerializableMap so it can travel in the
						        // Intent to the detail screen.
						        SerializableMap tmpmap = new SerializableMap();  
						        tmpmap.setMap(rankFlgMap);
						        intent.putExtra("rankFlgMap", tmpmap);
						        String functionId = null;
						        // Remembered so onActivityResult can remove it if the detail
						        // screen reports a delete.
						        passToDetailModel = contactModel;
						        if(modelType == COMPANY_INDEX){
									functionId = companyContactFunctionId;
								}else if(modelType == PUBLIC_INDEX){
									functionId = publicContactFunctionId;
								}else if(modelType == PERSONAL_INDEX){
									functionId = personalContactFunctionId;
								}
						        intent.putExtra("functionId", functionId);
						        // Result comes back under detailForResult (2).
						        startActivityForResult(intent, detailForResult);
							}
						}
					}
				}else{
					// In batch mode a tap toggles the row in the list returned by getSelectModels
					// and sets its check flag to match.
					List<ContactModel> listModel = contactListAdapter.getSelectModels();
					ContactModel contactModel = contactModelList.get(position - 1);
					/*根据当前的位置从数据源中拿选择数据模型*/
					if(listModel.contains(contactModel)){
						/*当前选择contactModel为存在状态，则移除并修改状态*/
						listModel.remove(contactModel);
						// Example: tapping a checked row removes it and unchecks it; tapping it
						// again adds it back and checks it.
						contactModel.setCheckFlg(false);
					}else{/*当前选择的contactModel不在状态中*/
						listModel.add(contactModel);
						contactModel.setCheckFlg(true);
					}
					// The row is redrawn and the bottom menu state recomputed, since the selection
					// may now contain followed rows.
					contactListAdapter.notifyDataSetChanged();
					/*根据当前可见列表中是否存在关注内容对底部栏进行替换*/
					realizeContactBottom();
				}
			}
		}
    }
    
    /**
     * 批量管理底部菜单点击事件
     */
    private class ContactBottomMenuOnClick implements BottomMenu.BottomMenuDetailInterface {

		@Override
		public void bottomMenuDetailOnClick(View v, String mark) {
			// Fast repeat taps are dropped so export or delete does not run twice.
			if(SingleClickSync.isFastDoubleClick()){
				return;
			}
			if(mark == null){
				return;
			}
			// Marks come from initBottomData; any other or null mark is ignored.
			if(mark.equals("export")){
				exportContact();
			}else if(mark.equals("delete")){
				deleteContact();
			}
		}
    }
    

    /**
     * Item长按
     */
    public class ContactOnItemListener implements AdapterView.OnItemLongClickListener {

    	private Context context;
    	
    	/**
    	 * The context is used only for the navigation and bottom-menu move animations.
    	 */
    	public ContactOnItemListener(Context context){
    		this.context = context;
    	}
    	
		@SuppressWarnings("deprecation")
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The pressed row is not selected automatically; batch mode starts with an empty
			// selection.
			navigationDownMove(context);
			
			// While batchoperateFlg is true, taps toggle selection, pull-to-refresh is ignored and
			// the filter panel is disabled.
			batchoperateFlg = true;
			listView.setLongFlg(batchoperateFlg);
			contactListAdapter.controlShowFlg(true, false, true);
			contactListAdapter.notifyDataSetChanged();
			sortFiltrate.setSortFiltrateInvalid(batchoperateFlg);
			// The batch bottom layer is made visible before it moves up, since init left it GONE.
			changeBottomLinearLayout.setVisibility(View.VISIBLE);
			
			bottomMenuUpMove(context);
			/*返回TRUE，终止其他监听*/
			return true;
		}
    }

    /**
     * 筛选监听
     */
    private class ResetAndSureOnClick implements SortFiltrate.FiltrateResetAndSureInterface {
        @Override
        public void resetAndSureOnClick(View v,String searchModelString) {
            // Reset clears only the selected people in the panel; the list is not reloaded.
            switch (v.getId()) {
                case R.id.filtrate_reset:
                    sortFiltrate.setSelectedList(null);
                    break;
                case R.id.filtrate_sure:
                	// Confirm applies the filter and reloads.
                	filtrateSureOnClick(searchModelString);
                    break;
                default:
                    break;
            }
        }
    }
    

	/**
	 * 删除联系人
	 */
	private class DeleteContactDetail extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Deletes all ids in the ";"-joined string in one request; an empty second argument is
			// passed.
			return getContactManager().deleteAddressDetail(params[0],"");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result means failure; its toast appears only when App.info is null.
			if (result == null) {
				if (App.info == null) {
					Toast.makeText(ContactShowList.this, 
							getResources().getString(R.string.commonDeleteFail),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ContactShowList.this, 
						getResources().getString(R.string.commonDeleteSuccess),
						Toast.LENGTH_SHORT).show();
				// On success the contacts collected in deleteContact are removed locally instead
				// of reloading.
				for(int i = 0; i < recordModelList.size(); i++){
					contactModelList.remove(recordModelList.get(i));
				}
				// Empty-state view is shown when the last row is gone.
				if (contactModelList.size() == 0 && listNoContentImg != null) {
					listNoContentImg.setVisibility(View.VISIBLE);
				} else {
					listNoContentImg.setVisibility(View.GONE);
				}
				// Removal keeps the existing order, so the list is rebound without sorting.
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
     * 导出联系人
     */
	class ExportSpinnerProgressTask extends SpinnerProgressTask<String, String> {
		/**
		 * Set in the background and read in onPostExecute, because doInBackground always returns
		 * null.
		 */
		private boolean insertSuccessFlg;
		
		private List<ContactModel> contactList;
		
		/**
		 * message and title are resource ids for the progress spinner; contactList is the full
		 * detail list to write.
		 */
		public ExportSpinnerProgressTask(Context context, int message,
				int title,List<ContactModel> contactList) {
			super(context, message, title);
			this.contactList = contactList;
		}

		@Override
		protected String doInBackground(String... params) {
			// Writes the contacts with Util.insert, and its boolean result decides which message
			// follows.
			insertSuccessFlg = Util.insert(contactList,ContactShowList.this);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Success asks whether to open the exported contacts; failure shows a long toast.
			if(insertSuccessFlg){
				ContactViewPromptOkCancel customPromptOkCancel = new ContactViewPromptOkCancel(ContactShowList.this);
				customPromptOkCancel.show(
						R.string.contactExportSuccess, R.string.contactViewExportContact);
			}else{
				Toast.makeText(ContactShowList.this, 
						getResources().getString(R.string.contactExportFailed),
						Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
     * 确认查看导出联系人提示框
     */
    class ContactViewPromptOkCancel extends PromptOkCancel {
        public ContactViewPromptOkCancel(Context context) {
            super(context);
        }
        @Override
        protected void onOk() {
        	 // On OK, the system contacts list is opened with ACTION_VIEW.
        	 Intent intent = new Intent();
             intent.setAction(Intent.ACTION_VIEW);
             // Uses the Contacts.People content URI from the older contacts provider API.
             intent.setData(Contacts.People.CONTENT_URI);
             startActivity(intent);
        }
    }
    
    /**
     * 确认导出联系人提示框
     */
    class CustomPromptOkCancel extends PromptOkCancel {
    	private List<ContactModel> contactList;
		/**
		 * Holds the detail list until the user confirms the export.
		 */
		public CustomPromptOkCancel(Context context,List<ContactModel> contactList) {
            super(context);
            this.contactList = contactList;
        }
        @Override
        protected void onOk() {
        	// Export runs only after OK, with a spinner shown while rows are written.
        	ExportSpinnerProgressTask traceSpinnerProgressTask = new ExportSpinnerProgressTask(
        			ContactShowList.this, R.string.commonWait, R.string.commonWait,
        			contactList);
			traceSpinnerProgressTask.execute();
        }
    }
	

	/**
	 * 获取导出通讯录详情
	 */
	private class GetContactDetailList extends AsyncTask<String, String, List<ContactModel>> {

		@Override
		protected List<ContactModel> doInBackground(String... params) {
			// Loads full details for the ";"-joined ids from exportContact.
			return getContactManager().getAddressDetailInfo(params[0],"");
		}

		@Override
		protected void onPostExecute(List<ContactModel> result) {
			super.onPostExecute(result);
			// The loading view is hidden; on a null result nothing else happens and no export is
			// offered.
			hideLoading();
			if (result != null) {
				// This local list shadows the field of the same name; it is a separate copy handed
				// to the confirm dialog.
				List<ContactModel> contactModelList = new ArrayList<ContactModel>();
				contactModelList.addAll(result);
				 CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(ContactShowList.this,contactModelList);
		         customPromptOkCancel.show(R.string.commonAlert,
		        		 getResources().getString(R.string.contactExportToLocalContact));
			}
		}
	}
	
	/**
	 * 获取通讯录列表
	 */
	private class GetContactList extends AsyncTask<String, String, List<ContactModel>> {

		@Override
		protected List<ContactModel> doInBackground(String... params) {
			// Runs with whatever category and searchModelList hold when the task executes.
			return getContactManager().getAddressList(category,searchModelList,"");
		}

		@Override
		protected void onPostExecute(List<ContactModel> result) {
			super.onPostExecute(result);
            hideLoading();
			// A null result leaves the current rows as they are and only stops the refresh
			// indicator.
			if (result != null) {
				// The result is copied into the current list object rather than replacing it.
				contactModelList.clear();
				contactModelList.addAll(result);
				// Clearing the flag lets the next pull-to-refresh start a new load.
				if(isRefreshingFlg){
			        isRefreshingFlg = false;
				}
				// The empty-state view follows the result size.
				if (contactModelList.size() == 0 && listNoContentImg != null) {
					listNoContentImg.setVisibility(View.VISIBLE);
				} else {
					listNoContentImg.setVisibility(View.GONE);
				}
				// Department grouping applies only to company in department mode; any other case
				// sorts by pinyin and shows the letter bar.
				if(isDeptSortFlg && modelType == COMPANY_INDEX){
					contactModelList = sortDept(contactModelList);
					contactListAdapter.setData(contactModelList,true);
					indexBar.setVisibility(View.INVISIBLE);
				}else{
					Collections.sort(contactModelList, new PinyinComparator());
					contactListAdapter.setData(contactModelList,false);
					indexBar.setVisibility(View.VISIBLE);
				}
				// The adapter is set again after setData, in addition to the notify below.
				listView.setAdapter(contactListAdapter);
				contactListAdapter.notifyDataSetChanged();
				// Stops the pull-to-refresh indicator in both the success and null paths.
				listView.onRefreshComplete();
			} else {
				// On failure the flag is still cleared so pull-to-refresh keeps working.
				isRefreshingFlg = false;
				listView.onRefreshComplete();
			}
		}
	}
	
	

    /**
     * 通讯录删除的提示框
     */
    class CustomDeletePromptOkCancel extends PromptOkCancel {
    	int state;

        /**
         * Confirm prompt built by deleteContact.
         */
        public CustomDeletePromptOkCancel(Context context) {
            super(context);
        }

        @Override
        protected void onOk() {
        	// recordId is read when OK is pressed and still holds the ids deleteContact collected.
        	new DeleteContactDetail().execute(recordId);
        }
    }
	
	/**
	 * 下拉刷新监听
	 */
    class ListViewOnRefresh implements PullToRefreshNormalListViewForCommView.OnRefreshListener{

		@Override
		public void onRefresh() {
			// A pull counts only when no refresh is running and batch mode is off; isRefreshingFlg
			// is set first so refreshList leaves batch mode and repeat pulls are ignored.
			if(!isRefreshingFlg && !batchoperateFlg){
				isRefreshingFlg = true;
				refreshList();
			}else{
				// Rejected pulls still complete, so the indicator does not keep spinning.
				listView.onRefreshComplete();
			}
		}
		
	}
    
    /**
     * 警告框点击事件
     */
    class AlertOnclick implements DialogInterface.OnClickListener{
    	private int type;
    	
    	/**
    	 * type is SEND_EMAIL (3), SEND_MSG (2), CALL (1) or 99 for a cancel button.
    	 */
    	public AlertOnclick(int type){
    		this.type = type;
    	}
    	
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which indexes emailList or phoneList as filled by the method that opened the dialog.
			if(type == SEND_EMAIL){
				Util.sendEmail(emailList.get(which).getValue(), ContactShowList.this);
			}else if(type == SEND_MSG){
				Util.sendMessage(phoneList.get(which).getValue(), telephonyManager, ContactShowList.this);
			}else if(type == CALL){
				Util.call(phoneList.get(which).getValue(), telephonyManager, ContactShowList.this);
			}
			// Every button, cancel included, ends by dismissing the dialog.
			dialog.dismiss();
		}
    } 
    /**
     * 侧滑监听实现
     */
	private class ContactListOnMenuItemClickListener implements
			SwipeMenuRefreshListView.OnMenuItemClickListener {
		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			// true reports the swipe button as handled; indexes other than 0 to 2 return false.
			boolean flg = true;
			// Looks up the contact at the swipe position in contactModelList.
			ContactModel contactModel = contactModelList.get(position);
			switch (index) {
			case 0:
				/* 电话 */
				callOrSendMsg(contactModel,CALL);
				break;
			case 1:
				/* 信息 */
				callOrSendMsg(contactModel,SEND_MSG);
				break;
			case 2:
				/* 邮箱 */
				sendEmail(contactModel);
				break;
			// Only three buttons are created, so other indexes are not acted on.
			default:
				flg = false;
				break;
			}
			return flg;
		}
	}
	
	/**
     * 侧滑菜单创建
     */
	private class CustomSwipeMenuCreator implements SwipeMenuCreator {

		@Override
		public void create(SwipeMenu menu,int index) {
			// Existing items are cleared first, so calling create again does not pile up buttons.
			menu.getMenuItems().clear();
			// First button (index 0): phone, grey background, 70 dp wide by 65 dp high.
			SwipeMenuItem modifyItem = new SwipeMenuItem(ContactShowList.this);
			modifyItem.setChildFlg(true);
			modifyItem.setBackground(R.color.contact_letter_blue);
			modifyItem.setTitle(getResources().getString(R.string.contactPhone));
			modifyItem.setBgColor(getResources().getColor(R.color.sideslip_bg_grey));
			modifyItem.setTitleColor(Color.WHITE);
			// The width goes through Util.dp2px and the height through Util.dip2px.
			modifyItem.setWidth(Util.dp2px(ContactShowList.this, 70));
			modifyItem.setHeight(Util.dip2px(ContactShowList.this, 65));
			// Titles are 17 for the big font and 15 otherwise.
			if(App.FONT_SIZE_INDEX == App.FONT_BIG){
				modifyItem.setTitleSize(17);
			}else{
				modifyItem.setTitleSize(15);
			}
			menu.addMenuItem(modifyItem);
			// Second button (index 1): message, yellow background, the same size as the phone
			// button.
			SwipeMenuItem msgItem = new SwipeMenuItem(ContactShowList.this);
			msgItem.setChildFlg(true);
			msgItem.setBackground(R.color.contact_letter_blue);
			msgItem.setWidth(Util.dp2px(ContactShowList.this, 70));
			msgItem.setHeight(Util.dip2px(ContactShowList.this, 65));
			msgItem.setTitle(getResources().getString(R.string.contactMsg));
			msgItem.setBgColor(getResources().getColor(R.color.sideslip_bg_yellow));
			msgItem.setTitleColor(Color.WHITE);
			if(App.FONT_SIZE_INDEX == App.FONT_BIG){
				msgItem.setTitleSize(17);
			}else{
				msgItem.setTitleSize(15);
			}
			menu.addMenuItem(msgItem);
			// Third button (index 2): email, red background.
			SwipeMenuItem emailItem = new SwipeMenuItem(ContactShowList.this);
			emailItem.setChildFlg(true);
			emailItem.setBackground(R.color.contact_letter_blue);
			// The email button is 65 dp wide, narrower than the other two at 70 dp.
			emailItem.setWidth(Util.dp2px(ContactShowList.this, 65));
			emailItem.setHeight(Util.dip2px(ContactShowList.this, 65));
			emailItem.setTitle(getResources().getString(R.string.contactEmail));
			emailItem.setBgColor(getResources().getColor(R.color.sideslip_bg_red));
			emailItem.setTitleColor(Color.WHITE);
			if(App.FONT_SIZE_INDEX == App.FONT_BIG){
				emailItem.setTitleSize(17);
			}else{
				emailItem.setTitleSize(15);
			}
			menu.addMenuItem(emailItem);
		}
	}
	
	
}
