package com.oa8000.android.message.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.android.common.activity.ListViewAct;
import com.oa8000.android.common.adapter.NavigationListAdapter;
import com.oa8000.android.common.model.ObjectModel;
import com.oa8000.android.common.util.PermissionManagerUtil;
import com.oa8000.android.common.view.PullToRefreshNormalListViewForCommView;
import com.oa8000.android.doc.activity.DocRotateAndStore;
import com.oa8000.android.homepage.manager.HomePageManager;
import com.oa8000.android.meeting.activity.MeetingCreateActivity;
import com.oa8000.android.meeting.activity.MeetingDetailActivity;
import com.oa8000.android.menu.view.MainBottomMenuView;
import com.oa8000.android.message.adapter.MessageListAdapter;
import com.oa8000.android.message.manager.MessageManager;
import com.oa8000.android.message.model.MessageItemModel;
import com.oa8000.android.message.model.MsgInfoModel;
import com.oa8000.android.message.model.SearchModel;
import com.oa8000.android.model.BottomModel;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.selection.model.SelectionRightsModel;
import com.oa8000.android.sort.model.FiltrateModel;
import com.oa8000.android.sort.model.FiltratePassModel;
import com.oa8000.android.sort.model.SortModel;
import com.oa8000.android.trace.activity.TraceCooperateDetailActivity;
import com.oa8000.android.trace.activity.TraceDetailActivity;
import com.oa8000.android.trace.activity.TraceRecheckPsActivity;
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.android.tracecloud.activity.TraceCloudNewWaitActivity;
import com.oa8000.android.util.BottomMenu;
import com.oa8000.android.util.FunctionIdUtil;
import com.oa8000.android.util.OaPubDateManager;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.SortFiltrate;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 讯息列表activity.
 *
 */
public class MessageShowList extends ListViewAct implements android.view.View.OnClickListener,
						SortFiltrate.SortOnItemClickInterface, SortFiltrate.TitleOnClickInterface,PermissionManagerUtil.StartInitBottomMenuInterface,SortFiltrate.SystemMsgOnItemClickInterface{
	
	/**
	 * 返回模块名 module name.
	 */
	public static String MSG_MODULE_NAME;
	
	/**
	 * 返回模块类型 module tpe.
	 */
	public static int MSG_MODULE_TYPE;
	
	/**
	 * 第一个legend的 Id.
	 */
	private static final int MY_APPLY_INDEX = 1;
	
	/**
	 * 第二个legend的 Id.
	 */
	private static final int WAIT_TRACE_INDEX = 2;
	
	/**
	 * 第三个legend的 Id.
	 */
	private static final int ALREADY_TRACE_INDEX = 3;
	
	/**
	 * 第四个legend的 Id.
	 */
	private static final int WAIT_READ_INDEX = 4;	
	
	/**
	 * 系统消息查询的版本控制key.
	 */
	private static final String SYS_SEND_QUERY_INDEX = "systemSendQueryFlg";
	
	/**
	 * activity显示的讯息列表.
	 */
	private List<MsgInfoModel> messageList;
		
	/**
	 * 装载布局文件的linearLayout.
	 */
	private LinearLayout msgListLayout;
	
	/**
	 * 是否显示 区别 已收和已发 两个按钮的 标志.
	 */
	public static boolean isReadSendFlag;
	
	/**
	 * 收件箱默认选择.
	 */
	public static boolean isReadReceiveFlag;
	
	/**
	 * 所有是否选中的标志位.
	 */
	private boolean isAllSelectedFlg = true;
	
	/**
	 * 底部菜单中展现的内容.
	 */
	private List<BottomModel> bottomList = new ArrayList<BottomModel>();
	
	/**
	 * 是否更多的标志.
	 */
	private boolean isMoreFlg = false;
	
	/**
	 * 显示取消关注和删除和取消星标的标志.
	 */
	private boolean isConcernFlg = true;
	
	/**
	 * 是否收藏.
	 */
	private boolean isCollectFlg;
	
	/**
	 * 是取消星标还是星标的标志FLG.
	 */
	private boolean isStarFlg = true;
	
	/**
	 * 点击名称排序.
	 */
	private String orderName = "sendDate";
	
	/**
	 * 排序规则  升序还是降序.
	 */
	private String orderType = "desc";
	
	/**
	 * 状态 已收还是已发.
	 */
	private String msgState = "0";
	
	/**
	 * 查询参数的 封装对象.
	 */
	private String searchModelString = "";
	
	/**
	 * 选中列表数据的id.
	 */
	private String recodeId;
	
	/**
	 * 选中列表数据的名称.
	 */
	private String recodeName;
	
	/**
	 * 新建讯息 跳转的 requestCode.
	 */
	private int saveForResult = 1;
	
	/**
	 * 当前页码.
	 */
	private int pageNum = 1;
	
	/**
	 * 总共页数.
	 */
	private int totalPage = 0;
	
	/**
	 * 功能权限ID.
	 */
	private String functionId;
	
	/**
	 * 消息列表 与 消息详细界面 交互 返回数据 标志.
	 */
	private int detailForResult = 2;
	
	/**
	 * 批处理功能用的选中数据.
	 */
	private List<MsgInfoModel> recordModelList = new ArrayList<MsgInfoModel>();
	
	/**
	 * 判断是已发还是已收.
	 */
	private int receiveFlg;
	
	/**
	 * 排序列表.
	 */
	private List<SortModel> sortList;
	
	/**
	 * 筛选器实体类.
	 */
	private FiltrateModel filtrateModel;
	
	/**
	 * 筛选器集合.
	 */
	private List<FiltrateModel> filtrateList;
	
	/**
	 * 日期专用 工具类.
	 */
	private OaPubDateManager oaPubDateManager;
	
	/**
	 * 判断分页加载动作标志.
	 */
	private boolean pagingFlag;
	
	/**
	 * 底部菜单栏(包括浮层等操作).
	 */
	public BottomMenu bottomMenu;
	
	/**
	 * 底部 更多 后面的 背景 遮盖 布局.
	 */
	private LinearLayout bottomBgLinearLayout;
	
	/**
	 * 底部主菜单视图.
	 */
	private MainBottomMenuView mainBottomMenuView;
	
	/**
	 * 讯息列表适配器.
	 */
	protected MessageListAdapter messageListAdapter;
	
	/**
	 * 开启线程用的 handler对象.
	 */
	public MessageShowListHandler messageShowListHandler;
	
	/**
	 * 整个 列表 的相对布局.
	 */
	private RelativeLayout relativeLayout;

	/**
	 * 是否为自定义模块.
	 */
	private boolean isDefinedFlg;

	/**
	 * 自定义模块 传过来的 rank map.
	 */
	private HashMap<String,String> defineRankMap = new HashMap<String,String>();

	/**
	 * 删除 功能 权限.
	 */
	private boolean isDeleteFlg;
	
	/**
	 * 传递数据到详细页面.
	 */
	public static MsgInfoModel passToDetailModel;
	
	/**
	 * 底部展开布局的测量高度(更多 展开收起时 用).
	 */
	private int controlHeight;

	/**
	 * 传入的moduleItem.
	 */
	private MessageItemModel msgItemModel;
	
	/**
	 * 是否正在下拉刷新.
	 */
	private boolean isRefreshingFlg;

	/**
	 * 判断批处理标志.
	 */
	private boolean batchFlg;
	
	/**
	 * 是否只看未读.
	 */
	private boolean isUndoFlg;
	
	/**
	 * 筛选选中人员的id.
	 */
	private String selectionIdStr;
	
	/**
	 * 筛选选中人员的名称.
	 */
	private String selectionNameStr;
	
	/**
	 * Text view handed to DocRotateAndStore, together with relativeLayout, when a message is
	 * transferred to a trace.
	 */
	private TextView coverTextView;
	/**
	 * Cover layout that titleOnClick shows while the sort or filter title is being modified and
	 * hides again otherwise.
	 */
	private LinearLayout coverLayout;
	
	//流程manager对象.
	private TraceManager traceManager = null;
	
	/**
	 * 是否是转发至流程的标志.
	 */
	private boolean isTransferFlg;
	/**
	 * Link id of the trace being opened; GetTraceState stores it, and GetNeedCheckFlgTask and
	 * specialSkipAct read it.
	 */
	private String recheckLinkId;
	/**
	 * State string returned by getJumpToPageForAttention; specialSkipAct maps WAIT, FINISH and ME
	 * to a waitFlg.
	 */
	private String recheckWaitFlg;

	/**
	 * Whether the trace opens in the cooperate detail screen; it is copied out of GetTraceState so
	 * the value survives the round trip through the recheck screen and onActivityResult.
	 */
	private boolean recheckCooperateFlg;
	
	/**
	 * Whether the trace opens in TraceCloudNewWaitActivity; in specialSkipAct it outranks
	 * recheckCooperateFlg.
	 */
	private boolean recheckH5Flg;
	
	/**
	 * Title of the last tapped message, which specialSkipAct passes on as traceTitle.
	 */
	private String recordTile;
	
	/**
	 * Index in messageList of the last tapped row (the list position minus the header);
	 * hideSystemSendMsg and MarkReadTask remove the row at this index.
	 */
	private int recodePos;
	
	/**
	 * Request code for TraceRecheckPsActivity; when it returns RESULT_OK with data,
	 * onActivityResult continues to specialSkipAct.
	 */
	private int recheckRequestCode = 101;
	
	/**
	 * Model of the last tapped row; specialSkipAct reads its link type and title.
	 */
	private MsgInfoModel msgInfoCurrentModel = null;
	
    /**
     * 消息handler对象.
     *
     */
    public class MessageShowListHandler extends Handler {
        /**
         * 弱引用.
         */
        WeakReference<Activity> mActivityReference;

        /**
         * @param activity activity对象
         */
        public MessageShowListHandler(Activity activity) {
            // Only a weak reference to the activity is kept, while handleMessage works directly on
            // the outer instance's fields.
            mActivityReference = new WeakReference<Activity> (activity);
        }
        
        @Override
        public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only arg1 is read. Case 1 restores the star title while isStarFlg is still true,
			// case 2 restores it unconditionally, and case 3 switches to the cancel-star title and
			// clears isStarFlg. Each case acts only for the received list, because only there is
			// the star action the first bottom entry, which index 0 addresses.
			switch (msg.arg1) {
			case 1:
				if (receiveFlg == 1 && isStarFlg){
					bottomMenu.changeShowMenu(0, getResources().getString(R.string.msgStar));
					isStarFlg = true;
				}
				break;
			case 2:
				if (receiveFlg == 1){
					bottomMenu.changeShowMenu(0, getResources().getString(R.string.msgStar));
					isStarFlg = true;
				}
				break;
			case 3:
				if (receiveFlg == 1){
					bottomMenu.changeShowMenu(0, getResources().getString(R.string.msgCancelStar));
					isStarFlg = false;
				}
				break;
			default:
				break;
			}
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init only starts the rank lookup; apart from the loading view, all views are wired
		// later, when the first list load returns.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_list);
		//初始化loding 界面
		super.initLoadingView();
		init();
	}
	
	private void init(){
		Intent intent = getIntent();
		//获取传递过来的bundle
		Bundle b = intent.getBundleExtra("bundle");
		isUndoFlg = intent.getBooleanExtra("isUndoFlg", false);
		String fromWhere = intent.getStringExtra("fromWhere");		
		// A launch from a push message takes the module name from the short message string
		// resource instead of the value left in the static field.
		if(fromWhere != null && fromWhere.equals("FROM_PUSH_MESSAGE")){
			MSG_MODULE_NAME = getResources().getString(R.string.msgShort);
		}
		
		// With isUndoFlg the first query already filters to unread messages: one SearchModel
		// (unreadFlg int = 1) becomes the JSON in searchModelString, and initFiltrateData
		// preselects the matching choice.
		if(isUndoFlg){
			List<SearchModel> jsonList = new ArrayList<SearchModel>();
			SearchModel searchModel = new SearchModel("unreadFlg", "int", 1, "=");
			jsonList.add(searchModel);
			searchModelString = SortFiltrate.changeJson(jsonList);
		}
		
		// Priority order: an explicit receiveFlg string in the bundle, then the module item's read
		// rights, and without any bundle the static flags left by an earlier instance.
		if (b != null){
			String receiveFlgStr = b.getString("receiveFlg");
			msgItemModel = (MessageItemModel) b.getSerializable("MsgModuleItem");
			// Example: receiveFlg "1" gives the received list with msgState "0"; any other number,
			// such as "0", gives the sent list with msgState "1". A non-numeric string makes
			// Integer.valueOf throw.
			if (receiveFlgStr != null && !"".equals(receiveFlgStr.trim())){
				receiveFlg = Integer.valueOf(receiveFlgStr);	
				if (receiveFlg == 1){
					msgState = "0";
				}else {
					msgState = "1";
				}
			}else {
				if (msgItemModel != null){
					MSG_MODULE_TYPE = Integer.valueOf(msgItemModel.getModuleType());
					MSG_MODULE_NAME = msgItemModel.getModuleName();
					isReadSendFlag = msgItemModel.isReadSendFlag();
					isReadReceiveFlag = msgItemModel.isReadReceiveFlag();
					
					// Receive rights win when both exist; with neither, receiveFlg -1 marks a
					// module that has no readable list.
					if (!isReadSendFlag && !isReadReceiveFlag){
						//既没有发也没有收的权限
						receiveFlg = -1;
					}else if (isReadReceiveFlag){
						receiveFlg = 1;
						msgState = "0";
					}else {
						receiveFlg = 0;
						msgState = "1";
					}	
				}
			}
		}else {
			// Static fields outlive the instance, so this branch reuses whatever read flags the
			// last bundle set.
			if (isReadReceiveFlag){
				receiveFlg = 1;
				msgState = "0";
			}else {
				receiveFlg = 0;
				msgState = "1";
			}
		}
		
		// Module types above 10 are custom modules whose rights arrive from the server as a string
		// map; lower types resolve function ids through attr resources named after the type.
		if (MSG_MODULE_TYPE > 10) {
			//表示是自定义的模块
			isDefinedFlg = true;
			new GetMsgRankByUserDefinedTask().execute();
		} else {
			isDefinedFlg = false;
			//获取actionId .
			int menuFunctionId = getResources().getIdentifier("msgMsg_"+MSG_MODULE_TYPE, "attr", "com.oa8000.androidphone_8");
			functionId = FunctionIdUtil.getFuctionId(menuFunctionId, MessageShowList.this);
			if (!isReadSendFlag && !isReadReceiveFlag){
				int rankId = getResources().getIdentifier("msg_menu_"+MSG_MODULE_TYPE+"_new", "attr", "com.oa8000.androidphone_8");
				permissionManagerUtil.getRankFlgMap(FunctionIdUtil.getFuctionId(rankId, MessageShowList.this));	
			} else if (receiveFlg == 1) {
			    int rankId = getResources().getIdentifier("msg_"+MSG_MODULE_TYPE+"_receive_all", "attr", "com.oa8000.androidphone_8");
			    permissionManagerUtil.getRankFlgMap(FunctionIdUtil.getFuctionId(rankId, MessageShowList.this)+ ";");
			} else {		
			    int rankId = getResources().getIdentifier("msg_"+MSG_MODULE_TYPE+"_send_all", "attr", "com.oa8000.androidphone_8");
			    permissionManagerUtil.getRankFlgMap(FunctionIdUtil.getFuctionId(rankId, MessageShowList.this)+ ";");
			}
		}
	}
	
	public void initNavigationMove() {
		// Binds the batch-mode header: its left text cancels batch mode and its right text toggles
		// select-all, both dispatched through onClick. This runs last in the first-load setup.
		navigationLayout = (RelativeLayout) findViewById(R.id.navigation_unmove_layout);
		navigationMoveLayout = (LinearLayout) findViewById(R.id.navigation_move_layout);
		leftPartMoveTextView = (TextView) findViewById(R.id.left_part_move);
		modelMoveTextView = (TextView) findViewById(R.id.module_name_move);
		rightPartMoveTextView = (TextView) findViewById(R.id.right_part_move);

		super.setNavigationMoveLayout(this);
		
		leftPartMoveTextView.setOnClickListener(this);
		rightPartMoveTextView.setOnClickListener(this);
	}
	
	private void initData(){
		// Runs once, from the first-load callback or from onlyCreatePermission. It creates
		// messageList, the handler and, unless receiveFlg is -1, the adapter and list listeners,
		// so every later list method depends on it having run.
		messageList = new ArrayList<MsgInfoModel>();
		messageShowListHandler = new MessageShowListHandler(MessageShowList.this);
		
		navigationRelativeLayout = (RelativeLayout) findViewById(R.id.navigation);
		moduleNameTextView = (TextView) findViewById(R.id.module_name);
		// Example: on the received side the title is the received prefix followed by
		// MSG_MODULE_NAME; with -1 the module name stands alone.
		if (receiveFlg == -1){
			//既没有发也没有收
			moduleNameTextView.setText(MSG_MODULE_NAME);
		}else if (receiveFlg == 1){
			moduleNameTextView.setText(getResources().getString(R.string.msgHasReceive) + MSG_MODULE_NAME);			
		}else {
			moduleNameTextView.setText(getResources().getString(R.string.msgHasSend) + MSG_MODULE_NAME);
		}
		
		rightPartImgLayout = (LinearLayout) findViewById(R.id.right_part_img_layout);
		rightPartImageView = (ImageView) findViewById(R.id.right_part_img);
		// The create button appears only when the custom map holds allowUploadFlg "true" or the
		// rank for the module's new-message function id is set; otherwise it is gone and
		// createOnClick cannot be reached.
		if (isDefinedFlg) {
			//自定义权限
			if ("true".equals(defineRankMap.get("allowUploadFlg"))) {
				rightPartImgLayout.setVisibility(View.VISIBLE);
				rightPartImgLayout.setOnClickListener(this);
				rightPartImageView.setImageResource(R.drawable.common_create);			
			} else {
				rightPartImgLayout.setVisibility(View.GONE);		
			}			
		} else {
			int id = getResources().getIdentifier("msg_menu_"+MSG_MODULE_TYPE+"_new", "attr", "com.oa8000.androidphone_8");
			if (rankFlgMap.get(FunctionIdUtil.getFuctionId(id, MessageShowList.this)) != null && rankFlgMap.get(FunctionIdUtil.getFuctionId(id, MessageShowList.this)).isRankFlg()){
				rightPartImgLayout.setVisibility(View.VISIBLE);
				rightPartImgLayout.setOnClickListener(this);
				rightPartImageView.setImageResource(R.drawable.common_create);
			}else {
				rightPartImgLayout.setVisibility(View.GONE);
			}
		}
		
		navMenuLinearLayout = (LinearLayout) findViewById(R.id.navigation_list_view_layout);
		
		navigationRelativeLayout.setOnClickListener(new NavigationOnClickListener());
		
		pullDownImageView = (ImageView) findViewById(R.id.pull_down);
		//底部按钮
		defBottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout_default);
		changeBottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout_change);
		// testBottomHeight runs first; the batch bar is then hidden and placed at y = frameHeight
		// until a long press brings it in.
		testBottomHeight();
		changeBottomLinearLayout.setVisibility(View.GONE);
		changeBottomLinearLayout.setY(frameHeight);
		
		// The bar is measured with unspecified specs because it is gone and has no laid-out
		// height; controlHeight then drives the more toggle in MsgBottomMenuOnClick.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		changeBottomLinearLayout.measure(widthSpec, heightSpec);
		controlHeight = changeBottomLinearLayout.getMeasuredHeight();
		
		bottomBgLinearLayout = (LinearLayout) findViewById(R.id.bottom_bg_dis_layout);
		mainBottomMenuView = new MainBottomMenuView(this, bottomBgLinearLayout);
		mainBottomMenuView.execCloneLayot(defBottomLinearLayout);
		
		coverLayout = (LinearLayout) findViewById(R.id.cover_bottom_layout);

		//列表无内容时显示的控件
		listNoContentImg = (LinearLayout) findViewById(R.id.list_no_content);
		
		relativeLayout = (RelativeLayout) findViewById(R.id.message_list_boder_reletivelayout);
		coverTextView = (TextView) findViewById(R.id.cover_layout);

		listView = (PullToRefreshNormalListViewForCommView) findViewById(R.id.message_show_list);
		// With receiveFlg -1 no adapter or listener is attached, so messageListAdapter stays null
		// and only the empty-content image shows.
		if (receiveFlg == -1){
			//显示 没有内容 图片
			listNoContentImg.setVisibility(View.VISIBLE);
		}else {
			listView.setOnItemLongClickListener(new MsgOnItemListener(this));
			listView.setOnItemClickListener(new MessageItemOnclick());
			listView.setOnRefreshListener(new ListViewOnRefresh());
			listView.setOnScrollListener(new ListViewScrollListener());
			messageListAdapter = new MessageListAdapter(this,this,receiveFlg,this);
			listView.setFooterDividersEnabled(false);
			listView.setHeaderDividersEnabled(false);
			listView.setAdapter(messageListAdapter);
		}
	}
	
	private void initCheckTitle(){
		// The dropdown gets one entry per readable list, received first, so that handleNavMenu can
		// treat position 0 as received. With a single entry the arrow and dropdown are hidden and
		// the title stays fixed.
		navigationList = new ArrayList<SortModel>();
		navigationList.clear();
		if (isReadReceiveFlag){
			sortModel = new SortModel(getResources().getString(R.string.msgHasReceive) + MSG_MODULE_NAME, true);
			navigationList.add(sortModel);
		}

		if (isReadSendFlag){
			sortModel = new SortModel(getResources().getString(R.string.msgHasSend) + MSG_MODULE_NAME, false);
			navigationList.add(sortModel);
		}
		
		if (navigationList.size() > 1) {
			navMenuLinearLayout.setVisibility(View.VISIBLE);
			navigationListView = (ListView) findViewById(R.id.navigation_list_view);
			navigationListAdapter = new NavigationListAdapter(this,navigationList);
			navigationListView.setAdapter(navigationListAdapter);
			navigationListAdapter.notifyDataSetChanged();	
			navigationListView.setOnItemClickListener(new NavListOnItemClickListner());				
		} else {
			pullDownImageView.setVisibility(View.GONE);
			navMenuLinearLayout.setVisibility(View.GONE);
		}
	}
	
	public void initBottomData() {
		// Appends to bottomList and then builds a new BottomMenu from it, so callers clear
		// bottomList before rebuilding. On the received side the star entry goes in first, which
		// lets changeShowMenu(0, ...) retitle it. Delete and transfer rights come from
		// defineRankMap keys for custom modules and from attr-resolved rank flags otherwise, and
		// delete is appended after everything else.
		if (receiveFlg == 1){
			BottomModel bottomModel = new BottomModel();
			bottomModel.setImgId(R.drawable.star_sign);
			bottomModel.setTitle(getResources().getString(R.string.msgStar));
			bottomModel.setMark("save_star");
			bottomList.add(bottomModel);
		}
		
		if (receiveFlg == 1){
			BottomModel bottomModel = new BottomModel();
			bottomModel.setImgId(R.drawable.readed_bottom);
			bottomModel.setTitle(getResources().getString(R.string.msgHasRead));
			bottomModel.setMark("readed_sign");
			bottomList.add(bottomModel);
		}
		
		int id;
		if (isDefinedFlg) {
			//自定义
			String s;
			if (receiveFlg == 1){
				s = "receiveDeleteFlg";
			} else {
				s = "sendDeleteFlg";
			}
			// Custom modules key the delete right by list side, receiveDeleteFlg or sendDeleteFlg;
			// only the exact string "true" grants it.
			isDeleteFlg = "true".equals(defineRankMap.get(s));
		} else {
			if (receiveFlg == 1){
				id = getResources().getIdentifier("msg_"+MSG_MODULE_TYPE+"_receive_delete", "attr", "com.oa8000.androidphone_8");
			} else {
				id = getResources().getIdentifier("msg_"+MSG_MODULE_TYPE+"_send_delete", "attr", "com.oa8000.androidphone_8");
			}
			// A missing rank entry leaves isDeleteFlg unchanged.
			if (rankFlgMap.get(FunctionIdUtil.getFuctionId(id, MessageShowList.this)) != null){
				isDeleteFlg = rankFlgMap.get(FunctionIdUtil.getFuctionId(id, MessageShowList.this)).isRankFlg();
			} 
		}
		
		// Transfer to trace is offered for custom modules when receiveSaveToFlg is "true", and for
		// standard modules only on the received side with the saveTo rank set.
		if (isDefinedFlg) {
			isTransferFlg = "true".equals(defineRankMap.get("receiveSaveToFlg"));
			if (isTransferFlg){
				//显示转发流程
				BottomModel bottomModel = new BottomModel(R.drawable.export_contact_bottom, getResources().getString(R.string.traceTransfer), "traceTransfer");
				bottomList.add(bottomModel);
			}
		} else {
			if (receiveFlg == 1){
				id = getResources().getIdentifier("msg_"+MSG_MODULE_TYPE+"_receive_saveTo", "attr", "com.oa8000.androidphone_8");
			
				if (rankFlgMap.get(FunctionIdUtil.getFuctionId(id, MessageShowList.this)) != null){
					isTransferFlg = rankFlgMap.get(FunctionIdUtil.getFuctionId(id, MessageShowList.this)).isRankFlg();
					if (isTransferFlg) {
						BottomModel bottomModel = new BottomModel(R.drawable.export_contact_bottom, getResources().getString(R.string.traceTransfer), "traceTransfer");
						bottomList.add(bottomModel);						
					}		
				} 
			}			
		}

		if (isDeleteFlg){
			BottomModel bottomModel = new BottomModel();
			bottomModel.setImgId(R.drawable.delete_bottom);
			bottomModel.setTitle(getResources().getString(R.string.commonDelete));
			bottomModel.setMark("delete");
			bottomList.add(bottomModel);
		}
		
		bottomMenu = new BottomMenu(bottomList,this);	
		bottomMenu.setBottomMenuDetailInterface(new MsgBottomMenuOnClick());
	}
	
	public void initSortListData() {
		// Must run after initFiltrateData and after msgListLayout is found, since the SortFiltrate
		// takes filtrateList and is made transparent over msgListLayout. The first option (newest
		// sendDate first) is preselected and matches the default orderName and orderType.
		sortList = new ArrayList<SortModel>();
		sortModel = new SortModel(getResources().getString(R.string.sortTimeDesc), true, "sendDate", "desc");
		sortList.add(sortModel);
		sortModel = new SortModel(getResources().getString(R.string.sortTitleDesc), false, "msgTitle", "desc");
		sortList.add(sortModel);
		sortModel = new SortModel(getResources().getString(R.string.sortTitleAsc), false, "msgTitle", "asc");
		sortList.add(sortModel);
		
		// The system-message query variant is built only for module type 1 on the received side
		// when the systemSendQueryFlg version entry is true; the null check keeps a missing entry
		// from being unboxed.
		if (MSG_MODULE_TYPE == 1 && receiveFlg == 1 && App.versionControlMap.get(SYS_SEND_QUERY_INDEX) != null && App.versionControlMap.get(SYS_SEND_QUERY_INDEX)) {
			sortFiltrate = new SortFiltrate(sortList, MessageShowList.this,filtrateList,false,true);
		} else {
			sortFiltrate = new SortFiltrate(sortList, MessageShowList.this,filtrateList);
		}
		
		sortFiltrate.setSystemMsgOnItemClickInterface(MessageShowList.this);
		sortFiltrate.setIsTransparent(true,msgListLayout);
		sortFiltrate.setSortOnItemClickInterface(this);
		sortFiltrate.setOnDismissListener(new MsgOnDismissListner());
		sortFiltrate.setFiltrateResetAndSureInterface(new ResetAndSureOnClick());
		
		SelectionRightsModel selectRights = new SelectionRightsModel(true, false, false, false);
		FiltratePassModel filtratePassModel = new FiltratePassModel(selectRights, null);
		sortFiltrate.receiveData(filtratePassModel);
		sortFiltrate.setTitleOnClickInterface(MessageShowList.this);
	}
	
	public void initFiltrateData() {
		// Rebuilt on every switch between received and sent, because the sender field exists only
		// for received messages. oaPubDateManager must be set first for the quick date filters.
		filtrateList = new ArrayList<FiltrateModel>();	
		filtrateModel = new FiltrateModel(getResources().getString(R.string.msgTopicUnSign), "editText", "msgTitle", "String", "like");
		filtrateList.add(filtrateModel);
		
		if (receiveFlg == 1){
			filtrateModel = new FiltrateModel(getResources().getString(R.string.msgSenderUnSign), "textView", "sender", "String", "like");
			filtrateList.add(filtrateModel);
		}

		filtrateModel = new FiltrateModel(getResources().getString(R.string.msgReceiveTime), "date", "Date", ">=", "sendDate_start", "sendDate_end", true);
		filtrateList.add(filtrateModel);

		List<Integer> modelVauleIntList = new ArrayList<Integer>();
		modelVauleIntList.add(0);
		modelVauleIntList.add(1);
		List<String> readNameList = new ArrayList<String>();
		readNameList.add(getResources().getString(R.string.commonAll));
		readNameList.add(getResources().getString(R.string.msgUnread));
		// Choice index 1 (unread) is preselected when the list was opened unread-only, so the
		// filter popup matches the searchModelString set in init.
		if (isUndoFlg) {
			filtrateModel = new FiltrateModel(getResources().getString(R.string.msgState), "choice", readNameList, "unreadFlg", "int", "=", modelVauleIntList, 1);		
		} else {
			filtrateModel = new FiltrateModel(getResources().getString(R.string.msgState), "choice", readNameList, "unreadFlg", "int", "=", modelVauleIntList, 0);		
		}
		filtrateList.add(filtrateModel);
		
		List<String> nameList = new ArrayList<String>();
		nameList.add(getResources().getString(R.string.sortSearchLastThreeDays));
		nameList.add(getResources().getString(R.string.sortSearchLastTwoWeek));
		nameList.add(getResources().getString(R.string.sortSearchLastMonth));
		List<String> startDateList = new ArrayList<String>();
		// The three quick ranges share today's date as their end; their start dates come from
		// returnDate(2), returnDate(14) and returnMonth, in the same order as the three names.
		startDateList.add(oaPubDateManager.returnDate(2));
		startDateList.add(oaPubDateManager.returnDate(14));
		startDateList.add(oaPubDateManager.returnMonth());
		filtrateModel = new FiltrateModel(getResources().getString(R.string.sortSearchQuictFilter), "shortcut", 3, nameList, startDateList, oaPubDateManager.getTodayFormat());
		filtrateList.add(filtrateModel);			
		
	}
	
	/**
	 * 讯息manager对象.
	 */
	private MessageManager messageManager;
	
	/**
	 * 获取msgManager对象.
	 * @return msgManager对象
	 */
    public synchronized MessageManager getMessageManager() {
        // Creates one MessageManager on first use. The method is synchronized because background
        // tasks and UI code both call it, and the page count read after a load comes from the same
        // instance that ran getMsgList.
        if (messageManager == null) {
        	messageManager = new MessageManager(this);
        }
        return messageManager;
    }
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// super.onClick runs first; then the create button, batch cancel and select-all are
		// dispatched by view id.
		switch (v.getId()) {
		case R.id.right_part_img_layout:
			createOnClick();
			break;
		case R.id.left_part_move:
			//取消移动头部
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
	 * 是否可以点击 菜单 标识.
	 */
	private boolean isCreateFlg;
	
	/**
	 * 发布功能 的 点击事件.
	 */
	private void createOnClick() {
		// isCreateFlg keeps a second tap from opening another create screen; onActivityResult
		// clears it whatever the result.
		if (!isCreateFlg) {
			isCreateFlg = true;
			Bundle b = new Bundle();
			b.putInt("ModuleType", MSG_MODULE_TYPE);
			b.putString("ModuleName", MSG_MODULE_NAME);
			b.putBoolean("isMessageTrace", false);
			Intent intent = new Intent(MessageShowList.this, MessageCreateActivity.class);
			intent.putExtra("bundle", b);
			startActivityForResult(intent, saveForResult);
		}
	}

	public void filtrateSureOnClick(String searchModelString) {
		//调用 隐藏 方法
		sortFiltrate.hideFiltrate();
		//刷新listView适配器
		this.searchModelString = searchModelString;
		clearAndResetList();
	}
	
	private void clearAndResetList() {
		// Restarts from page 1: the list and adapter are emptied, the finished tip and footer are
		// removed, and the reload replaces rather than appends because pagingFlag is not set.
		// Callers set searchModelString, msgState and the order fields before calling.
		pageNum = 1;
		messageList.clear();
		messageListAdapter.setData(messageList,receiveFlg);
		messageListAdapter.notifyDataSetChanged();
		mLoadingTip.setVisibility(View.GONE);
		if (listView.getFooterViewsCount() != 0) {
			listView.removeFooterView(mLoadingLayout);
		}
		showLoading();
		new MessageShowListTask().execute(new String[]{msgState,searchModelString,orderName,orderType,"1"});
	}

	/**
	 * 刷新List.
	 */
	public void refreshList(){
		// pageNum is not reset here, so callers set it to 1 before a full reload; otherwise the
		// current page is fetched and replaces the whole list.
		showLoading();
		new MessageShowListTask().execute(new String[]{msgState,searchModelString,orderName,orderType,"0"});
	}
	
	/**
	 * 点击取消长按事件.
	 */
	public void cancelItemLong() {
		// Leaves batch mode. It clears the adapter selection, moves the header and bottom bar
		// back, re-enables sort and filter, and restores the finished tip on the last page. Batch
		// actions call it after copying the selection into recodeId and recordModelList, because
		// the selection is cleared here.
		messageListAdapter.selectCancel();
		//导航和底部复位
		navigationUpMove(this);
		bottomMenuDownMove(this);
		//修改标志位
		batchFlg = false;
		
		if (pageNum == totalPage) {
			mLoadingTip.setVisibility(View.VISIBLE);
		}
		
		sortFiltrate.setSortFiltrateInvalid(batchFlg);	
		
		messageListAdapter.controlShowFlg(false,false, true);
		messageListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 点击全选事件.
	 */
	public void selectAll() {
		// isAllSelectedFlg true means the next tap selects everything. After selecting, the star
		// entry shows cancel-star if any selected received message is starred and star otherwise,
		// so save_star then acts in the right direction.
		if (isAllSelectedFlg){
			//未选中状态
			messageListAdapter.controlShowFlg(true,true, true);
			messageListAdapter.selectAll();
			messageListAdapter.notifyDataSetChanged();
			rightPartMoveTextView.setText(getResources().getString(R.string.commonCancelSectAll));
			isAllSelectedFlg = false;
			
			//对取消关注和星标等 进行判断
			List<MsgInfoModel> listModel = messageListAdapter.getSelectModels();
			boolean concernFlg = false;
			boolean startFlg = false;
			for (MsgInfoModel m : listModel){
				if (receiveFlg == 1){
					if (m.getIsStarFlg().equals("true")){
						bottomMenu.changeShowMenu(0, getResources().getString(R.string.msgCancelStar));
						isStarFlg = false;
						startFlg = true;
					}
				}
				
				if (concernFlg && startFlg){
					break;
				}
			}
			
			if (!startFlg) {
				bottomMenu.changeShowMenu(0, getResources().getString(R.string.msgStar));
				isStarFlg = true;
			}
		}else {
			//选中状态
			messageListAdapter.controlShowFlg(true, false, true);
			messageListAdapter.selectCancel();
			messageListAdapter.notifyDataSetChanged();
			rightPartMoveTextView.setText(getResources().getString(R.string.commonSectAll));
			isAllSelectedFlg = true;
			
			isConcernFlg = true;
			if (receiveFlg == 1){
				bottomMenu.changeShowMenu(0, getResources().getString(R.string.msgStar));
				isStarFlg = true;
			}
		}
	}
	
	/**
	 * 获取选中的List.
	 */
	public void getSelectedList(){
		//清空list中的数据
		recodeId = "";
		recodeName = "";
		recordModelList.clear();
		List<MsgInfoModel> selectModels = messageListAdapter.getSelectModels();
		// Example: selected ids 7 and 9 titled A and B give recodeId "7;9;" and recodeName "A;B;".
		// recordModelList keeps the models so the task callbacks can update those rows.
		for (int i = 0; i < selectModels.size(); i++){
			recodeId += selectModels.get(i).getId() + ";";
			recodeName += selectModels.get(i).getTitle() + ";";
			recordModelList.add(selectModels.get(i));
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		// Reset on every return so the create button works again.
		isCreateFlg = false;
		
		// Without data only request 102 acts, by reloading; any other return without data changes
		// nothing.
		if(data == null){
			if(requestCode == 102){
				reload();
			}
			
			return;
		}
		if (resultCode == RESULT_OK) {
			// Only a create screen that returns newRefresh reloads page 1, and only when a list
			// exists.
			if (requestCode == saveForResult) {
				pageNum = 1;
				if ("newRefresh".equals(data.getStringExtra("returnFlag"))){
					if (receiveFlg != -1){
						refreshList();
					}	
				}
			}else if (requestCode == detailForResult) {
				boolean checkMsgFlg = data.getBooleanExtra("checkMsgFlg", false);
				// A deleted message is removed using passToDetailModel, the model stored when its
				// row was tapped. On the last page the finished tip is then updated with the new
				// count.
				if (data != null && data.getStringExtra("returnFlag") != null && data.getStringExtra("returnFlag").equals("delete")) {
					//删除刷新数据
					MsgInfoModel listMsgInfoModel = passToDetailModel;
					if (messageList.contains(listMsgInfoModel)){
						messageList.remove(listMsgInfoModel);
					}
					messageListAdapter.setData(messageList,receiveFlg);
					messageListAdapter.notifyDataSetChanged();
					if (pageNum == totalPage) {
						listView.setFooterDividersEnabled(true);
						mLoadingTip.setVisibility(View.VISIBLE);
						mLoadingTip.setText(String.format(getString(R.string.commmonLoadingCompleted), messageList.size()));
					}
				} else if (data != null && data.getBooleanExtra("isTranspondListFlg", false)) {
					// A forward reported by the detail screen reloads the list from page 1.
					if (receiveFlg != -1){
						pageNum = 1;
						refreshList();
					}	
				} else {
					//回来刷新界面
					hideSystemSendMsg(passToDetailModel, recodePos, checkMsgFlg);
				}
			} else if (requestCode == 102) {
				// Request 102 with refresh and head reloads the activity; refresh without head
				// builds a new bottom menu view and withdraws it; no refresh withdraws the
				// existing one.
				boolean flag = data.getBooleanExtra("refresh", false);
                boolean isHeadFlg = data.getBooleanExtra("head", false);

				if (flag) {
					if (!isHeadFlg) {
						MainBottomMenuView mainBottomMenuView = new MainBottomMenuView(this, bottomBgLinearLayout);
						mainBottomMenuView.execCloneLayot(defBottomLinearLayout);
						mainBottomMenuView.witdrawView();
					} else {
                        reload();
					}
					
				}else{
					mainBottomMenuView.witdrawView();
				}
				
			} else if (requestCode == recheckRequestCode) {
				// Returning from the recheck screen continues to the trace detail, using the state
				// that GetTraceState stored.
				specialSkipAct();
			}
		}
	}
	
	/**
	 * 关注FLAG.
	 */
	public void setAttention() {
		//清空list中的数据
		recodeId = "";
		recodeName = "";
		boolean systemMessageFlg = false;
		String reocdeAttachFlg="";
		recordModelList.clear();
		
		List<MsgInfoModel> selectModels = messageListAdapter.getSelectModels();
		// System messages and messages already followed are skipped. For each kept message
		// reocdeAttachFlg gets "1;" or "0;", in the same order as recodeId. Example: kept ids 7
		// (with attachment) and 9 give "7;9;" and "1;0;".
		for (int i = 0; i < selectModels.size(); i++){
			if (selectModels.get(i).isSystemSend()) {
				systemMessageFlg = true; 
			}
			
			if (selectModels.get(i).getIsConcernFlg().equals("false") && selectModels.get(i).isSystemSend() != true){
				recodeId += selectModels.get(i).getId() + ";";
				recodeName += selectModels.get(i).getTitle() + ";";
				if(selectModels.get(i).hasAttach()){
					reocdeAttachFlg += "1"+";";
				}else{
					reocdeAttachFlg += "0"+";";
				}
				
				recordModelList.add(selectModels.get(i));
			}
		}
		
		
		// When nothing was kept, the toast tells whether selecting only system messages was the
		// reason.
		if (recodeId == null || recodeId.isEmpty()){
			if (systemMessageFlg) {
				Toast.makeText(MessageShowList.this, getResources().getString(R.string.msgSectSysOperateData), Toast.LENGTH_SHORT).show();	
			} else {
				Toast.makeText(MessageShowList.this, getResources().getString(R.string.commonSectOperateData), Toast.LENGTH_SHORT).show();		
			}
		}else {
			// Batch mode is left before the task starts; recordModelList stays filled for
			// setAttentionParent to mark.
			cancelItemLong();
			
			new BaseAct.SetAttentionTask("getMsgTitle",recodeId,"HiDbMsgMsg",MSG_MODULE_TYPE + "",MSG_MODULE_NAME,reocdeAttachFlg).execute(new String[]{functionId,"msg","msgCenter"});
		}
	}
	
	/**
	 * 重写父类情形下关注的方法.
	 */
	@Override
	public void setAttentionParent() {
		// After the parent's handling, each collected model still present in messageList gets
		// concern flag "true" and the adapter is refreshed.
		super.setAttentionParent();
		for (int i = 0; i < recordModelList.size(); i++){
			int index = messageList.indexOf(recordModelList.get(i));
			if (index != -1) {
				messageList.get(index).setIsConcernFlg("true");
			}
		}
		messageListAdapter.setData(messageList,receiveFlg);
		messageListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void cancelAttentionParent() {
		// Mirror of setAttentionParent: collected models still listed get concern flag "false".
		super.cancelAttentionParent();
		for (int i = 0; i < recordModelList.size(); i++){
			int index = messageList.indexOf(recordModelList.get(i));
			if (index != -1) {
				messageList.get(index).setIsConcernFlg("false");
			}
		}	
		messageListAdapter.setData(messageList,receiveFlg);
		messageListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 取消关注list.
	 */
	public void cancelAttention() {
		//清空list中的数据
		recodeId = "";
		recodeName = "";
		recordModelList.clear();
		List<MsgInfoModel> selectModels = messageListAdapter.getSelectModels();
		// Only selected messages that are currently followed are collected; a selection with none
		// of them only shows a toast.
		for (int i = 0; i < selectModels.size(); i++) {
			if (selectModels.get(i).getIsConcernFlg().equals("true")) {
				recodeId += selectModels.get(i).getId() + ";";
				recodeName += selectModels.get(i).getTitle() + ";";
				recordModelList.add(selectModels.get(i));
			}
		}
		
		if (recodeId == null || recodeId.isEmpty()) {
			Toast.makeText(MessageShowList.this, getResources().getString(R.string.commonSectOperateData), Toast.LENGTH_SHORT).show();
		} else {
			cancelItemLong();
			new BaseAct.CancelAttentionTask(recodeId).execute();
		}
	}
	
	/**
	 * 删除信息List.
	 */
	public void deleteInfo(){
		// Deletion goes through a confirm dialog; the ids gathered here are used when OK is
		// pressed.
		getSelectedList();
		if (recodeId == null || recodeId.isEmpty()){
			Toast.makeText(MessageShowList.this, getResources().getString(R.string.commonSectOperateData), Toast.LENGTH_SHORT).show();		
		}else {
			new DialogOnClick().show(R.string.commonAlertMsg,R.string.commonSureToDelete);
		}
	}
	
	class DialogOnClick extends PromptOkCancel {
		
		public DialogOnClick(){
			super(MessageShowList.this);
		}
		
		@Override
		protected void onOk() {
			// OK leaves batch mode and then deletes the ids collected by getSelectedList.
			cancelItemLong();
			new DeleteInfoTask().execute(recodeId);
		}

	}
	
	/**
	 * 设置已读List.
	 */
	public void setReaded(){
		// Every selected message is sent, system ones included; SetReadedTask then decides per
		// model whether its row is removed or marked.
		getSelectedList();
		if (recodeId == null || recodeId.isEmpty()){
			Toast.makeText(MessageShowList.this, getResources().getString(R.string.commonSectOperateData), Toast.LENGTH_SHORT).show();		
		}else {
			cancelItemLong();
			new SetReadedTask().execute(recodeId);
		}
	}
	
	/**
	 * 设置收藏.
	 */
	private void setCollection(){
		//清空list中的数据
		recodeId = "";
		recodeName = "";
		boolean systemMessageFlg = false;
		recordModelList.clear();
		List<MsgInfoModel> selectModels = messageListAdapter.getSelectModels();
		// System messages cannot be archived and are left out; if only they were selected, the
		// system-specific toast shows.
		for (int i = 0; i < selectModels.size(); i++) {
			if (selectModels.get(i).isSystemSend() != true) {
				recodeId += selectModels.get(i).getId() + ";";
				recodeName += selectModels.get(i).getTitle() + ";";
				recordModelList.add(selectModels.get(i));
			} else {
				systemMessageFlg = true;
			}
		}
		
		if (recodeId == null || recodeId.isEmpty()){
			if (systemMessageFlg) {
				Toast.makeText(MessageShowList.this, getResources().getString(R.string.msgSectSysOperateData), Toast.LENGTH_SHORT).show();	
			} else {
				Toast.makeText(MessageShowList.this, getResources().getString(R.string.commonSectOperateData), Toast.LENGTH_SHORT).show();		
			}
		}else {
			cancelItemLong();
			new SetCollectionTask().execute(recodeId);
		}
	}
	
	/**
	 * 收藏信息.
	 */
	private class SetCollectionTask extends AsyncTask<String,String,String>{
		
		@Override
		protected String doInBackground(String... params) {
			// receiveFlg goes as a string: "1" for received, "0" for sent.
			return getMessageManager().archiveMsg(params[0],MSG_MODULE_TYPE,receiveFlg+"");
		}
		
	    @Override
	    protected void onPostExecute(String result) {
	        super.onPostExecute(result);
	        // A null result counts as failure; the failure toast appears only when App.info is
	        // null.
	        if (result == null){
	        	if (App.info == null){
	        		Toast.makeText(MessageShowList.this, getResources().getString(R.string.msgCollectFail), Toast.LENGTH_SHORT).show();
	        	}
	        }else {
	        	Toast.makeText(MessageShowList.this, getResources().getString(R.string.msgCollectSuccess), Toast.LENGTH_SHORT).show();
	        	// Archived messages leave the visible list, and the last-page tip is then
	        	// recomputed.
	        	for (int i = 0; i < recordModelList.size(); i++){
		   			 messageList.remove(recordModelList.get(i));
	        	}
	        	messageListAdapter.setData(messageList,receiveFlg);
				messageListAdapter.notifyDataSetChanged();
				refreshListSize();
			}
	    }
	}
	
	/**
	 * 保存星信息.
	 */
	public void saveStarMsg(){
		//清空list中的数据
		recodeId = "";
		recodeName = "";
		boolean systemMessageFlg = false;
		recordModelList.clear();
		List<MsgInfoModel> selectModels = messageListAdapter.getSelectModels();
		// Only unstarred, non-system messages are collected for starring.
		for (int i = 0; i < selectModels.size(); i++){
			if (selectModels.get(i).isSystemSend()) {
				systemMessageFlg = true;
			}
			
			if (selectModels.get(i).getIsStarFlg().equals("false") && !selectModels.get(i).isSystemSend()){
				recodeId += selectModels.get(i).getId() + ";";
				recodeName += selectModels.get(i).getTitle() + ";";
				recordModelList.add(selectModels.get(i));
			}
		}
		
		if (recodeId == null || recodeId.isEmpty()){
			if (systemMessageFlg) {
				Toast.makeText(MessageShowList.this, getResources().getString(R.string.msgSectSysOperateData), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MessageShowList.this, getResources().getString(R.string.commonSectOperateData), Toast.LENGTH_SHORT).show();		
			}
		}else {
			cancelItemLong();
			new SaveStarMsgTask().execute(recodeId);
		}
	}
	
	/**
	 * 星信息存API.
	 */
	private class SaveStarMsgTask extends AsyncTask<String,String,String>{
		
		@Override
		protected String doInBackground(String... params) {
			return getMessageManager().saveStarMsg(params[0]);
		}
		
	    @Override
	    protected void onPostExecute(String result) {
	        super.onPostExecute(result);
	        if (result == null){
	        	if (App.info == null){
	        		Toast.makeText(MessageShowList.this, getResources().getString(R.string.msgStarFail), Toast.LENGTH_SHORT).show();
	        	}
	        }else {
	        	Toast.makeText(MessageShowList.this, getResources().getString(R.string.msgStarSuccess), Toast.LENGTH_SHORT).show();	
	        	// Starred rows are patched in place instead of reloaded; models no longer in
	        	// messageList are skipped.
	        	for (int i = 0; i < recordModelList.size(); i++){
	        		if (messageList.indexOf(recordModelList.get(i)) != -1) {
	        			messageList.get(messageList.indexOf(recordModelList.get(i))).setIsStarFlg("true");
	        		}
	        	}
	        	messageListAdapter.setData(messageList,receiveFlg);
				messageListAdapter.notifyDataSetChanged();
			}
	    }
	}
	
	/**
	 * 取消星等操作.
	 */
	public void cancelStarMsg(){
		//清空list中的数据
		recodeId = "";
		recodeName = "";
		recordModelList.clear();
		List<MsgInfoModel> selectModels = messageListAdapter.getSelectModels();
		// Only starred messages are collected; system messages are not filtered out here.
		for (int i = 0; i < selectModels.size(); i++){
			if (selectModels.get(i).getIsStarFlg().equals("true")){
				recodeId += selectModels.get(i).getId() + ";";
				recodeName += selectModels.get(i).getTitle() + ";";
				recordModelList.add(selectModels.get(i));
			}
		}
		
		if (recodeId == null || recodeId.isEmpty()){
			Toast.makeText(MessageShowList.this, getResources().getString(R.string.commonSectOperateData), Toast.LENGTH_SHORT).show();		
		}else {
			cancelItemLong();
			new CancelStarMsgTask().execute(recodeId);
		}
	}
	
	/**
	 * 取消星APItask.
	 */
	private class CancelStarMsgTask extends AsyncTask<String,String,String>{
		
		@Override
		protected String doInBackground(String... params) {
			return getMessageManager().cancelStarMsg(params[0]);
		}
		
	    @Override
	    protected void onPostExecute(String result) {
	        super.onPostExecute(result);
	        if (result == null){
	        	if (App.info == null){
	        		Toast.makeText(MessageShowList.this, getResources().getString(R.string.msgCancelStarFail), Toast.LENGTH_SHORT).show();
	        	}
	        }else {
	        	Toast.makeText(MessageShowList.this, getResources().getString(R.string.msgCancelStarSuccess), Toast.LENGTH_SHORT).show();
	        	// Unstarred rows are patched in place; models no longer listed are skipped.
	        	for (int i = 0; i < recordModelList.size(); i++){
	        		int index = messageList.indexOf(recordModelList.get(i));
	        		if (index != -1) {
	        			messageList.get(index).setIsStarFlg("false");
	        		}
	            }
	        	messageListAdapter.setData(messageList,receiveFlg);
				messageListAdapter.notifyDataSetChanged();
			}
	    }
	}
	
	/**
	 * 讯息转发至流程.
	 */
	private void startTraceTransfer(){
		//清空list中的数据
		recodeId = "";
		recodeName = "";
		recordModelList.clear();
		boolean systemMessageFlg = false;
		List<MsgInfoModel> selectModels = messageListAdapter.getSelectModels();
		// recodeId and recodeName are overwritten, so they hold only the last non-system pick,
		// with no separator, while recordModelList gathers every non-system pick. More than one
		// pick is refused with a toast. Example: picking a system message and message 7 transfers
		// message 7 alone.
		for (int i = 0; i < selectModels.size(); i++){
			if (selectModels.get(i).isSystemSend()) {
				systemMessageFlg = true;
				continue;
			}
			recodeName = selectModels.get(i).getTitle();
			recodeId = selectModels.get(i).getId();
			recordModelList.add(selectModels.get(i));
		}
		
		if (recodeId == null || recodeId.isEmpty()){
			if (systemMessageFlg) {
				Toast.makeText(MessageShowList.this, getResources().getString(R.string.msgSectSysOperateData), Toast.LENGTH_SHORT).show();		
			} else {
				Toast.makeText(MessageShowList.this, getResources().getString(R.string.commonSectOperateData), Toast.LENGTH_SHORT).show();	
			}
		}else if (recordModelList.size() > 1){
			Toast.makeText(MessageShowList.this, getResources().getString(R.string.traceSelectOnlyOne), Toast.LENGTH_SHORT).show();
		}else {
			cancelItemLong();
			
			MsgInfoModel msgInfoModel = recordModelList.get(0);
			//执行文档转换
			DocRotateAndStore docRotateAndStroe = new DocRotateAndStore(coverTextView, MessageShowList.this,relativeLayout,msgInfoModel.getTitle(),"msg",msgInfoModel.getId(),true);
			docRotateAndStroe.setAttachmentFlg(true);
			docRotateAndStroe.setAfterRotateAndStore(new AfterRotateAndStoreClass());
		}
	}
	
	/**
	 * 文档转化完后的接口实现.
	 *
	 */
	private class AfterRotateAndStoreClass implements DocRotateAndStore.AfterRotateAndStore {

		@Override
		public void afterRotateAndStroe(boolean moveFlg) {
			// moveFlg false leaves the list untouched.
			if (moveFlg) {
				pageNum = 1;
				refreshList();
			}
			
		}

		
		
	}
	
	/**
	 * 还原列表大小并且显示或隐藏 结束标志.
	 */
	private void refreshListSize(){
		// Acts only on the last page: the tip is filled with messageList.size(), for example 18
		// after two of 20 rows were removed, and is hidden once the list is empty.
		if (pageNum == totalPage) {
			//有数据时 显示 结束标志
			if (messageList.size() != 0){
				listView.setFooterDividersEnabled(true);
				mLoadingTip.setVisibility(View.VISIBLE);
				mLoadingTip.setText(String.format(getString(R.string.commmonLoadingCompleted), messageList.size()));
			}else {
				mLoadingTip.setVisibility(View.GONE);
			}	
		}	
	}

	@Override
	public void sortOnItemClick(SortModel sortModel) {
		// The new order applies from page 1: the list is emptied and the footer removed before
		// refreshList replaces the contents.
		orderName = sortModel.getOrderName();
		orderType = sortModel.getOrderType();
		//重新请求数据
		pageNum = 1;
		messageList.clear();
		messageListAdapter.setData(messageList,receiveFlg);
		messageListAdapter.notifyDataSetChanged();
		mLoadingTip.setVisibility(View.GONE);
		if (listView.getFooterViewsCount() != 0) {
			listView.removeFooterView(mLoadingLayout);
		}
		refreshList();
	}
	
	@Override
	public void systemMsgOnItemClick(String searchModelString) {
		// Choosing a system-message query clears the selected people and replaces the whole filter
		// with the given string.
		sortFiltrate.setSelectedList(null);
		this.searchModelString = searchModelString;
		clearAndResetList();
	}

	/**
	 * 导航菜单list的独立点击实现方法.
	 */
	@Override
	public void handleNavMenu (int pos) {
		// Position 0 is the received list and any other position the sent list, matching the entry
		// order in initCheckTitle.
		if (pos == 0){
			msgState = "0";
			receiveFlg = 1;
		}else {
			msgState = "1";
			receiveFlg = 0;
		}	
	
		//重新 加载 底部 filtrate sort 数据
		bottomList.clear();
		// The bottom menu and filters differ by side (star, read and sender exist only for
		// received), so they are rebuilt here, and the old filter and people selection are dropped
		// before page 1 reloads.
		initBottomData();
		initFiltrateData();
		sortFiltrate.modifyFiltrateList(filtrateList);
		sortFiltrate.setSelectedList(null);
		searchModelString = "";
		if (MSG_MODULE_TYPE == 1 && receiveFlg == 1 && App.versionControlMap.get(SYS_SEND_QUERY_INDEX) != null && App.versionControlMap.get(SYS_SEND_QUERY_INDEX)) {
			sortFiltrate.setSytemMsgShow(true);	
		} else {
			sortFiltrate.setSytemMsgShow(false);
		}
		
		clearAndResetList();
	}
	
	/**
	 * 列表分页加载下一页.
	 */
	public void refresh() {
		// Does nothing on the last page. Example: on page 2 of 5 it requests page 3 with
		// pagingFlag set, so the task appends; a failed load gives the page number back in
		// endFailedLoad.
		if (pageNum < totalPage) {
			pageNum++;
			pagingFlag = true;
			super.setRefreshChange();
			new MessageShowListTask().execute(new String[]{msgState,searchModelString,orderName,orderType});
		}
	}
	
	/**
	 * 是已发 或已收的底部的按钮.
	 */
	private class MsgBottomMenuOnClick implements BottomMenu.BottomMenuDetailInterface{

		@Override
		public void bottomMenuDetailOnClick(View v, String mark) {
			// Fast double taps and entries without a mark are ignored.
			if(SingleClickSync.isFastDoubleClick() || mark == null){
				return;
			}
			
			if(mark.equals("delete")){
				deleteInfo();
			}else if(mark.equals("readed_sign")){
				setReaded();
			}else if (mark.equals("collection")){
				setCollection();	
			}else if (mark.equals("more")){
				// The more entry toggles the change bar between half and full controlHeight above
				// its place; for example, controlHeight 240 gives translationY -120 or -240.
				if (isMoreFlg){
					changeBottomLinearLayout.animate().translationY(-controlHeight / 2);
					isMoreFlg= false;
				}else {
					changeBottomLinearLayout.animate().translationY(-controlHeight);
					isMoreFlg= true;
				}
			}else if (mark.equals("save_star")) {
				// The same entry stars or unstars depending on isStarFlg, which the selection
				// handlers keep in step with the entry's title.
				if (isStarFlg){
					saveStarMsg();			
				}else {
					cancelStarMsg();	
				}
			}else if(mark.equals("traceTransfer")){
				startTraceTransfer();
			}
		}
	}
	
	/**
	 * 隐藏系统消息中已存入 删除掉 的 模块.
	 * @param msgInfoModel 消息实体类
	 * @param position 点击位置
	 * @param checkMsgFlg 详细页面是否已查看
	 */
	private void hideSystemSendMsg(MsgInfoModel msgInfoModel, int position, boolean checkMsgFlg) {
		// A system message not yet checked in detail is either handed to MarkReadTask, which
		// removes its row, when system messages are deleted once read, or is only marked read
		// locally.
		if (msgInfoModel.isSystemSend() && !checkMsgFlg) {
			//是系统消息的话 另外处理
			if (getMessageManager().isSysDelete()) {
				//调用接口 标记已读
				new MarkReadTask().execute(new String[]{msgInfoModel.getId()});				
			} else {
				msgInfoModel.setReadFlag(true);
				messageListAdapter.setData(messageList,receiveFlg);			
				messageListAdapter.notifyDataSetChanged();
			}
		} else if(msgInfoModel.isSystemSend() && getMessageManager().isSysDelete()){
			msgInfoModel.setReadFlag(true);
			messageList.remove(recodePos);
			messageListAdapter.setData(messageList,receiveFlg);
			messageListAdapter.notifyDataSetChanged();
			refreshListSize();
		} else {
			msgInfoModel.setReadFlag(true);
			messageListAdapter.setData(messageList,receiveFlg);
			messageListAdapter.notifyDataSetChanged();
			refreshListSize();
		}
	}
	
	/**
	 * 根据长按 控制 子控件的 实现.
	 * @param msgInfoModel 消息的实体类
	 * @param listModel 返回的集合消息
	 */
	public void realizeChildDetail(MsgInfoModel msgInfoModel,List<MsgInfoModel> listModel) {
		
		// arg1 tells the handler how to title the star entry: 3 when the tapped message became
		// checked and is starred, 1 when it became checked and is not starred, 2 when it was
		// unchecked and no remaining selection is starred. An unchecked tap that leaves a starred
		// selection keeps arg1 at 0, which the handler ignores.
		Message message = Message.obtain();
		if (msgInfoModel.isCheckFlg() && msgInfoModel.getIsConcernFlg().equals("true")){
			message.what = 3;
		}else if(msgInfoModel.isCheckFlg() && msgInfoModel.getIsConcernFlg().equals("false")){
			message.what = 1;
		}
		
		if (msgInfoModel.isCheckFlg() && msgInfoModel.getIsStarFlg().equals("true")){
			message.arg1 = 3;
		}else if (msgInfoModel.isCheckFlg() && msgInfoModel.getIsStarFlg().equals("false")){
			message.arg1 = 1;
		}else if(!msgInfoModel.isCheckFlg()){
			boolean concernFlg = false;
			boolean starFlg = false;
			for (MsgInfoModel m : listModel){
				if (m.getIsConcernFlg().equals("true")){
					concernFlg = true;
				}
				
				if(m.getIsStarFlg().equals("true")){
					starFlg = true;
				}
			}
			
			if (!concernFlg){
				message.what = 2;
			}
			
			if (!starFlg){
				message.arg1 = 2;
			}	
		}
		
		messageShowListHandler.sendMessage(message);
	}

	/**
	 * 设置转场动画.
	 */
	@Override
	public void startActivity (Intent intent) {
		// Adds the slide transition to startActivity(Intent) calls; the startActivityForResult
		// calls in this class do not pass through this override.
		super.startActivity(intent);
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
	}

	@Override
	protected void getExListEditContent(Intent data) {
		// Receives a people selection. The filter gets a one-person list only when both the name
		// and id strings are non-empty; otherwise it gets null, which clears the selection.
		selectionIdStr = data.getStringExtra("selectionIdStr");
		selectionNameStr = data.getStringExtra("selectionNameStr");
		sortFiltrate.setSelection(selectionNameStr, selectionIdStr);
		List<SelectionPeopleModel> selectedList = null;
		if (selectionNameStr != null && selectionIdStr != null && selectionNameStr.length() != 0 && selectionIdStr.length() != 0) {
			selectedList = new ArrayList<SelectionPeopleModel>();
			SelectionPeopleModel sp = new SelectionPeopleModel(selectionNameStr, selectionIdStr);
			selectedList.add(sp);
		}
		sortFiltrate.setSelectedList(selectedList);
	}

	@Override
	public void titleOnClick(boolean isModifyFlg) {
		// The cover shows while the sort or filter title is in modify mode.
		if (isModifyFlg){
			coverLayout.setVisibility(View.VISIBLE);
		}else {
			coverLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void startInitButtomMenu(HashMap<String, ObjectModel> rankFlgMap,List<ObjectModel> menuList) {
        // The rank map must be stored before the first load, because initData and initBottomData
        // read rankFlgMap in that load's callback.
        this.rankFlgMap = rankFlgMap;
		if (receiveFlg != -1){
			new InitMessageShowListTask().execute(new String[]{msgState,searchModelString,orderName,orderType});
		} else {
			//只有一个新建权限的特殊处理
			onlyCreatePermission();
		}		
	}

	private class InitMessageShowListTask extends AsyncTask<String,String,List<MsgInfoModel>>{

		@Override
		protected List<MsgInfoModel> doInBackground(String... params) {	
			// Requests page pageNum with msgState, filter string, order name and order type taken
			// from params; the last argument is empty.
			return getMessageManager().getMsgList(MSG_MODULE_TYPE+"", params[0], pageNum+"",params[1],params[2],params[3], "");
		}
				
	    @Override
	    protected void onPostExecute(List<MsgInfoModel> result) {
	        super.onPostExecute(result);
	        
	        // Setup order matters: msgListLayout and oaPubDateManager before the filters, the
	        // filters before the SortFiltrate that takes them, and initData before the title
	        // dropdown and bottom menu that use its views.
	        msgListLayout = (LinearLayout) findViewById(R.id.msg_list_layout);
			oaPubDateManager = new OaPubDateManager();
			initFiltrateData();
			initSortListData();
			
	        initData();
	        initCheckTitle();
	        initBottomData();
	        initNavigationMove();
	        
	        //初始化 底部
	        if (initBottomFlg){
	        	initBottomFlg = false;
				addFooterView();		
			}

	        // A null result leaves the list as it was and undoes a paged or pulled load.
	        if(result == null){	 
				listView.removeFooterView(mLoadingLayout);  
				endFailedLoad();
			}else {
				// An empty page drops the loading footer; a non-empty one puts it back if it is
				// missing.
				if(result.size() == 0){
					listView.removeFooterView(mLoadingLayout);
				}else if(listView.getFooterViewsCount() == 0 ){
					listView.addFooterView(mLoadingLayout);
				}
				
				hideLoading();
	            if (mLoadingPrg != null) {
	            	mLoadingPrg.setVisibility(View.GONE);
	            }
				
	            //判断下拉刷新后的状态
				if (isRefreshingFlg) {
					isRefreshingFlg = false;
				}
				
				if (!pagingFlag){
					messageList.clear();
				}else {
					//	数据加载完成
					pagingFlag = false;
				}
				
				// totalPage is read from the manager after each load. Example: after pages 1 to 3
				// of 3 holding 20, 20 and 5 rows, pageNum equals totalPage and the tip gets 45.
				totalPage = getMessageManager().getListPageCount();
				messageList.addAll(result);
				listNoContentShowImg(messageList);
				messageListAdapter.setData(messageList,receiveFlg);
				messageListAdapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				if (pageNum == totalPage) {
					listView.setFooterDividersEnabled(true);
					mLoadingTip.setVisibility(View.VISIBLE);
					mLoadingTip.setText(String.format(getString(R.string.commmonLoadingCompleted), messageList.size()));
				}
			}	        	        
	    }
	}
	
	/**
	 * 监听器的实体类.
	 */
	class ListViewOnRefresh implements PullToRefreshNormalListViewForCommView.OnRefreshListener{
		@Override
		public void onRefresh() {
			// A pull during another refresh or in batch mode is closed at once instead of
			// reloading.
			if (!isRefreshingFlg && !batchFlg){
				isRefreshingFlg = true;
				pageNum = 1;
				refreshList();
			}else {
				listView.onRefreshComplete();
			}
		}
	}
	
	/**
	 * 长按监听器的实体类.
	 */
	 public class MsgOnItemListener implements AdapterView.OnItemLongClickListener{
		 
		 private Context context;
		 
		 public MsgOnItemListener(Context context){
			 this.context = context;
		 }
		 
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			// Batch mode starts only when the bottom menu has actions; returning true keeps the
			// long press from also firing a click.
			if (bottomList != null && bottomList.size() > 0) {
				
				 rightPartMoveTextView.setText(getResources().getString(R.string.commonSectAll));
				 isAllSelectedFlg = true;
				 
				 navigationDownMove(context);
				 //底部出来
				 changeBottomLinearLayout.setVisibility(View.VISIBLE);
				 bottomMenuUpMove(context);		
				 
				//修改标志位
				batchFlg = true;
		 		sortFiltrate.setSortFiltrateInvalid(batchFlg);
				 
				messageListAdapter.controlShowFlg(true,false, true);
				isConcernFlg = true;
				messageListAdapter.notifyDataSetChanged();
				
				// The finished tip stays hidden during batch mode; cancelItemLong restores it on
				// the last page.
				mLoadingTip.setVisibility(View.GONE);
			
			}
			
			return true;
		}
		 
	 }

	/**
	 * 列表滚动实现.
	 *
	 */
	class ListViewScrollListener implements AbsListView.OnScrollListener {
		/**
		 * Saved first-visible index and visible count from the last end-of-list check; lastRows
		 * arms a page load for when scrolling stops.
		 */
		private int lastSavedFirst = -1;
		private int lastSavedVisible = -1;
		private boolean lastRows = false;
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The next page loads only after scrolling stops at the end, and never in batch mode.
			if (scrollState == SCROLL_STATE_IDLE && lastRows && !batchFlg){
				refresh();
				lastRows = false;
			} 
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The end is reached when the list is longer than the screen and the last item is
			// visible; for example, first index 13 plus 8 visible equals 21 items. A growing first
			// index with fewer visible rows only updates the saved values; a new first index, or
			// any end reach on page 1, arms the load.
			if (visibleItemCount < totalItemCount && firstVisibleItem + visibleItemCount == totalItemCount){
				if (firstVisibleItem > lastSavedFirst && visibleItemCount < lastSavedVisible){
					lastSavedFirst = firstVisibleItem;
					lastSavedVisible = visibleItemCount;
				} else if (firstVisibleItem != lastSavedFirst || pageNum == 1) {
					lastSavedFirst = firstVisibleItem;
					lastSavedVisible = visibleItemCount;
					lastRows = true;		
				}
			}
		}
	}
	
	/**
	 * 批量 删除 任务线程.
	 *
	 */
	private class DeleteInfoTask extends AsyncTask<String,String,String> {

        @Override
        protected String doInBackground(String... params) {
			// The sent list passes true to deleteMsgList; the received side passes false.
			boolean flg = false;
			if (receiveFlg == 0){
				//已发的情况
				flg = true;
			}
			return getMessageManager().deleteMsgList(params[0], flg);
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null){
            	if (App.info == null){
            		Toast.makeText(MessageShowList.this, getResources().getString(R.string.commonDeleteFail), Toast.LENGTH_SHORT).show();
            	}
            }else {
            	Toast.makeText(MessageShowList.this, getResources().getString(R.string.commonDeleteSuccess), Toast.LENGTH_SHORT).show();
            	// Deleted models leave the visible list, and the last-page tip is recomputed.
            	for (int i = 0; i < recordModelList.size(); i++){
		   			 messageList.remove(recordModelList.get(i));
	        	}
				messageListAdapter.setData(messageList,receiveFlg);
				messageListAdapter.notifyDataSetChanged();
				refreshListSize();
			}
        }
    }
	
	/**
	 * 批量设置已读线程.
	 *
	 */
	private class SetReadedTask extends AsyncTask<String,String,String> {

        @Override
        protected String doInBackground(String... params) {	
        	return getMessageManager().setReadFlg(params[0]);
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null){
            	if (App.info == null){
            		Toast.makeText(MessageShowList.this, getResources().getString(R.string.msgMarkReadFail), Toast.LENGTH_SHORT).show();
            	}
            }else {
            	Toast.makeText(MessageShowList.this, getResources().getString(R.string.msgMarkReadSuccess), Toast.LENGTH_SHORT).show();
            	for (int i = 0; i < recordModelList.size(); i++){
            		// System messages that are deleted once read disappear from the list; others
            		// get their read flag set if they are still listed.
            		if (recordModelList.get(i).isSystemSend() && getMessageManager().isSysDelete()) {
            			messageList.remove(recordModelList.get(i));
            		} else {
            			if(messageList.indexOf(recordModelList.get(i)) != -1) {
	        				messageList.get(messageList.indexOf(recordModelList.get(i))).setReadFlag(true);
	        			}	
            		}
	        	}
	        	messageListAdapter.setData(messageList,receiveFlg);
				messageListAdapter.notifyDataSetChanged();
				refreshListSize();
			}
        }
    }
	
	/**
	 * @Title:getMsgRankByUserDefined
	 * @Description:自定义模块 调用API
	 */
	private class GetMsgRankByUserDefinedTask extends AsyncTask<String, String, HashMap<String,String>>{

		@Override
		protected HashMap<String,String> doInBackground(String... params) {
			return getMessageManager().getMsgRankByUserDefined(MSG_MODULE_TYPE+"");
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			super.onPostExecute(result);
			// defineRankMap is replaced by the server map before the first load reads it; from
			// here the flow matches startInitButtomMenu.
			defineRankMap = result;
			if (receiveFlg != -1){
				new InitMessageShowListTask().execute(new String[]{msgState,searchModelString,orderName,orderType});
			} else {
				//只有一个新建权限的特殊处理
				onlyCreatePermission();
			}				
		}
	}

	/**
	 * 特殊处理 只有创建权限.
	 */
	private void onlyCreatePermission() {
		// Setup for a module with no readable list: SortFiltrate gets null lists, and initData
		// shows the empty image plus the create button if allowed. No sort, filter, bottom menu or
		// batch header is built.
		msgListLayout = (LinearLayout) findViewById(R.id.msg_list_layout);
		oaPubDateManager = new OaPubDateManager();
		//直接空出对象
		sortFiltrate = new SortFiltrate(null, MessageShowList.this,null);
		//初始化页面数据 显示
		initData();
		//隐藏显示 选项头部
		pullDownImageView.setVisibility(View.GONE);
		
		hideLoading();
        if (mLoadingPrg != null) {
        	mLoadingPrg.setVisibility(View.GONE);
        }
	}
	/**
	 * @Title:GetTraceState
	 * @Description:获取流程状态
	 */
	private class GetTraceState extends AsyncTask<String, Void, String> {

		/**
		 * Values of the tapped message, copied into the recheck fields once the state lookup
		 * succeeds.
		 */
		private boolean isCooperateFlg;
		private String linkId;
		private boolean h5Flg;

		public GetTraceState(boolean isCooperateFlg, String linkId, boolean h5Flg) {
			this.isCooperateFlg = isCooperateFlg;
			this.linkId = linkId;
			this.h5Flg = h5Flg;
		}

		@Override
		protected String doInBackground(String... params) {
			// A fresh TraceManager asks where the trace link should open; a null result ends the
			// chain with no message.
			return new TraceManager().getJumpToPageForAttention(linkId,"");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideLoading();
			// Results go into the recheck fields because the next step may pass through another
			// activity before specialSkipAct reads them.
			if (result != null) {
				recheckCooperateFlg = isCooperateFlg;
				recheckH5Flg = h5Flg;
				recheckLinkId = linkId;
				recheckWaitFlg = result;
				// With the version7_5ForPhone entry true, the recheck need is fetched first;
				// otherwise the trace opens at once.
				if (App.versionControlMap.get("version7_5ForPhone")) {
					new GetNeedCheckFlgTask().execute();
				} else {
					specialSkipAct();
				}
				
			}
		}
	}
	
	/**
	 * @Title:GetNeedCheckFlgTask
	 * @Description:获取流程是否可以复核
	 */
	private class GetNeedCheckFlgTask extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			return getHomePageManager().getNeedCheckFlg(recheckLinkId);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// YES opens the recheck screen under recheckRequestCode and continues in
			// onActivityResult; any other answer opens the trace directly; null shows an error
			// toast.
			if (result != null) {
				if ("YES".equals(result)) {
					Intent intent = new Intent();
                    intent.setClass(MessageShowList.this, TraceRecheckPsActivity.class);
                    intent.putExtra("id", recheckLinkId);
                    startActivityForResult(intent, recheckRequestCode);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} else {
					specialSkipAct();
				}
			} else {
				Toast.makeText(MessageShowList.this, R.string.traceOperateErr, Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	/**
	 * @Title:getHomePageManager
	 * @Description:获取homePageManager对象
	 * @return homePageManager对象
	 */
	public synchronized HomePageManager getHomePageManager() {
		// Created once on first use, like getMessageManager.
		if (homePageManager == null) {
			homePageManager = new HomePageManager(MessageShowList.this);
		}
		return homePageManager;
	}
	
	private HomePageManager homePageManager;
	/**
	 * H5 takes precedence over cooperate, which takes precedence over the plain trace detail.
	 * WAIT, FINISH and ME each set the matching waitFlg; any other state sends fromWhere 9 instead.
	 */
	private void specialSkipAct () {
		Intent intent;
		if (recheckH5Flg) {
			intent = new Intent(MessageShowList.this, TraceCloudNewWaitActivity.class);
		} else if (recheckCooperateFlg) {
			intent = new Intent(MessageShowList.this, TraceCooperateDetailActivity.class);
		} else {
			intent = new Intent(MessageShowList.this, TraceDetailActivity.class);
		}		
		// The result returns under detailForResult, so coming back from a trace is handled like
		// coming back from message detail.
		intent.putExtra("traceTitle", recordTile);
		intent.putExtra("traceInstanceIndexId", recheckLinkId);
		intent.putExtra("fromMessage", true);

		if ("WAIT".equals(recheckWaitFlg)) {
			intent.putExtra("waitFlg", WAIT_TRACE_INDEX);
		} else if ("FINISH".equals(recheckWaitFlg)) {
			intent.putExtra("waitFlg", ALREADY_TRACE_INDEX);
		} else if ("ME".equals(recheckWaitFlg)) {
			intent.putExtra("waitFlg", MY_APPLY_INDEX);
		} else {
			intent.putExtra("fromWhere", 9);
		}
		
		// mstTraceTitle carries the message title only for msgTraceView messages and is empty for
		// all others.
		if (msgInfoCurrentModel != null && "msgTraceView".equalsIgnoreCase(msgInfoCurrentModel.getLinkType())) {
			intent.putExtra("mstTraceTitle", msgInfoCurrentModel.getTitle());
		} else {
			intent.putExtra("mstTraceTitle", "");
		}		
		startActivityForResult(intent, detailForResult);
	}
	
	/**
	 * Ends a list request that came back null: a page request gives its page number back and a
	 * pull refresh is closed.
	 */
	private void endFailedLoad() {
		// Example: a failed request for page 3 sets pageNum back to 2, so the next end-of-list
		// scroll asks for page 3 again.
		if (pagingFlag) {
			pagingFlag = false;
			pageNum--;
		}
		if (isRefreshingFlg) {
			isRefreshingFlg = false;
			hideLoading();
			listView.onRefreshComplete();
		}
	}
	
	private class MessageShowListTask extends AsyncTask<String,String,List<MsgInfoModel>>{

		@Override
		protected List<MsgInfoModel> doInBackground(String... params) {
			// Same request as InitMessageShowListTask, reading the shared pageNum when the task
			// runs.
			return getMessageManager().getMsgList(MSG_MODULE_TYPE+"" , params[0], pageNum+"",params[1],params[2],params[3], "");
		}
				
		@Override
	    protected void onPostExecute(List<MsgInfoModel> result) {
	        super.onPostExecute(result);
	        if(result == null){	 
				listView.removeFooterView(mLoadingLayout);  
				endFailedLoad();
			}else {
				if(result.size() == 0){
					listView.removeFooterView(mLoadingLayout);
				}else if(listView.getFooterViewsCount() == 0 ){
					listView.addFooterView(mLoadingLayout);
				}
				
				hideLoading();
	            if (mLoadingPrg != null) {
	            	mLoadingPrg.setVisibility(View.GONE);
	            }
				
	            //判断下拉刷新后的状态
				if (isRefreshingFlg) {
					isRefreshingFlg = false;
				}
				
				// A paging result is appended and clears pagingFlag; any other result replaces the
				// list.
				if (!pagingFlag){
					messageList.clear();
				}else {
					//	数据加载完成
					pagingFlag = false;
				}
				
				totalPage = getMessageManager().getListPageCount();
				messageList.addAll(result);
				listNoContentShowImg(messageList);
				messageListAdapter.setData(messageList,receiveFlg);
				messageListAdapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				if (pageNum == totalPage) {
					listView.setFooterDividersEnabled(true);
					mLoadingTip.setVisibility(View.VISIBLE);
					mLoadingTip.setText(String.format(getString(R.string.commmonLoadingCompleted), messageList.size()));
				}
			}	   
		}
	}
	
	private class MarkReadTask extends AsyncTask<String,String,String>{
		
		/**
		 * Empty unless set to msgTraceView, which turns a successful read into opening the linked
		 * trace.
		 */
		private String traceFromFlg = "";
		
		private MsgInfoModel msgInfoModel;
		
		public void setTraceFromFlg(String traceFromFlgs) {
			this.traceFromFlg = traceFromFlgs;
		}
		
		public void setMsgInfoModel(MsgInfoModel msgInfoModels) {
			this.msgInfoModel = msgInfoModels;
		}
		
        @Override
        protected String doInBackground(String... params) {	
        	// Fetching the message info is the call used here to mark the message read.
        	return getMessageManager().getMsgInfo(params[0],App.BASE_URL,"");
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null){
            	// msgTraceView opens the trace with waitFlg 1; otherwise the row at recodePos is
            	// removed, as for a system message deleted once read.
            	if ("msgTraceView".equalsIgnoreCase(traceFromFlg)) {
            		gotoTrace(msgInfoModel.getTraceMark(), msgInfoModel.getLinkId(), 1,msgInfoModel.isCooperateFlg(),msgInfoModel.isHasPhoneFormFlg());
            	} else {
            		messageList.remove(recodePos);
	        		messageListAdapter.setData(messageList,receiveFlg);
					messageListAdapter.notifyDataSetChanged();
					refreshListSize();
            	}
			}
        }
    }
	
	/**
	 * 列表项点击事件.
	 *
	 */
	private class MessageItemOnclick implements AdapterView.OnItemClickListener{

		/**
		 * List positions count the pull header, so row i sits at position i + 1 and is
		 * messageList.get(position - 1). With 20 rows the footer sits at position 21, which the
		 * size check ignores.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			//头部从零开始...
			if (position <= messageList.size()) {
				//点击
				if(!batchFlg){
					
					//当导航展开的时候执行的事件
					if (isNavFlg){
						// While the title dropdown is open, a tap only closes it, moving it up 160
						// dp and turning the arrow back.
						navMenuLinearLayout.animate().y(Util.dip2px(MessageShowList.this,-160));
						pullDownImageView.animate().rotation(0);
						
						isNavFlg = false;
					}else {
						MsgInfoModel msgInfoModel = messageList.get(position - 1);
						// The tapped model and its index are kept for onActivityResult,
						// hideSystemSendMsg and specialSkipAct.
						msgInfoCurrentModel = msgInfoModel;
						recordTile = msgInfoModel.getTitle();
						recodePos = position - 1;
						passToDetailModel = msgInfoModel;

						//头部占一个 所以减掉1
						if (!"".equals(msgInfoModel.getLinkType()) && !"".equals(msgInfoModel.getLinkId())) {
							if ("traceWait".equalsIgnoreCase(msgInfoModel.getLinkType())) {
								// traceWait links: Msg ids open the message entity in
								// MessageCreateActivity, Meet ids open the meeting entity, and
								// other ids go on to the trace-mark check.
								if (msgInfoModel.getLinkId().startsWith("Msg") || msgInfoModel.getLinkId().startsWith("msg")) {
									//新版跳转到 讯息entity detail
									Bundle b = new Bundle();
									b.putString("msgId", msgInfoModel.getLinkId());
									b.putSerializable("MsgModuleItem", msgItemModel);
									b.putBoolean("isMessageTrace", true);
									Intent intent = new Intent(MessageShowList.this, MessageCreateActivity.class);
									intent.putExtra("bundle", b);
									startActivityForResult(intent, detailForResult);
								} else if (msgInfoModel.getLinkId().startsWith("Meet") || msgInfoModel.getLinkId().startsWith("meet") || msgInfoModel.getLinkId().startsWith("MEET")) {
									//新版跳转到会议entity detail
									Intent intent = new Intent(MessageShowList.this, MeetingCreateActivity.class);
									intent.putExtra("meetingId", msgInfoModel.getLinkId());
									intent.putExtra("type", "trace");
									startActivityForResult(intent, detailForResult);
								}else {
									int traceMark = msgInfoModel.getTraceMark();
									// Trace marks 0 to 2 on a "Trace" id go through gotoTrace with
									// WAIT_TRACE_INDEX. Anything else falls back to message detail.
									if ((traceMark == 0 || traceMark == 1 || 
										traceMark == 2) && msgInfoModel.getLinkId().startsWith("Trace"))  { 
											//需要参与的流程是等待 已处理 管理的流程 调用共用方法
											gotoTrace(traceMark, msgInfoModel.getLinkId(),WAIT_TRACE_INDEX,msgInfoModel.isCooperateFlg(),msgInfoModel.isHasPhoneFormFlg());
									} else {
										Intent intent = new Intent(MessageShowList.this, MessageDetailActivity.class);
										intent.putExtra("msgId", msgInfoModel.getId());
										intent.putExtra("linkType", msgInfoModel.getLinkType());
										intent.putExtra("functionId", functionId);
										intent.putExtra("msgModuleName", MSG_MODULE_NAME);
										intent.putExtra("receiveFlg", receiveFlg);
										intent.putExtra("isDeleteFlg", isDeleteFlg);
										intent.putExtra("isCollectFlg", isCollectFlg);
										intent.putExtra("isTransferFlg", isTransferFlg);
										startActivityForResult(intent, detailForResult);
									}
								}
		 					} else if ("traceHandout".equals(msgInfoModel.getLinkType())) {
		 						//进入流程待办界面详情
		 						Intent intent = new Intent(MessageShowList.this, TraceDetailActivity.class);
		 						// traceHandout opens the trace detail as a to-read item.
		 						intent.putExtra("traceInstanceIndexId", msgInfoModel.getLinkId());
		 						intent.putExtra("concernFlg", msgInfoModel.getIsConcernFlg());
		 						intent.putExtra("waitFlg", WAIT_READ_INDEX);
		 						startActivityForResult(intent, detailForResult);
		 					} else if ("traceMe".equals(msgInfoModel.getLinkType())) {
		 						//我参与的流程
		 						if (msgInfoModel.getLinkId().startsWith("Msg") || msgInfoModel.getLinkId().startsWith("msg")) {
		 							// traceMe links that point to a message or a meeting open
		 							// message detail; other ids go to gotoTrace as my
		 							// applications.
		 							Intent intent = new Intent(MessageShowList.this, MessageDetailActivity.class);
									intent.putExtra("msgId", msgInfoModel.getId());
									intent.putExtra("linkType", msgInfoModel.getLinkType());
									intent.putExtra("functionId", functionId);
									intent.putExtra("msgModuleName", MSG_MODULE_NAME);
									intent.putExtra("receiveFlg", receiveFlg);
									intent.putExtra("isDeleteFlg", isDeleteFlg);
									intent.putExtra("isCollectFlg", isCollectFlg);
									intent.putExtra("isTransferFlg", isTransferFlg);
									startActivityForResult(intent, detailForResult);
		 						} else if (msgInfoModel.getLinkId().startsWith("Meet") || msgInfoModel.getLinkId().startsWith("meet") || msgInfoModel.getLinkId().startsWith("MEET")) {
		 							Intent intent = new Intent(MessageShowList.this, MessageDetailActivity.class);
									intent.putExtra("msgId", msgInfoModel.getId());
									intent.putExtra("linkType", msgInfoModel.getLinkType());
									intent.putExtra("functionId", functionId);
									intent.putExtra("msgModuleName", MSG_MODULE_NAME);
									intent.putExtra("receiveFlg", receiveFlg);
									intent.putExtra("isDeleteFlg", isDeleteFlg);
									intent.putExtra("isCollectFlg", isCollectFlg);
									intent.putExtra("isTransferFlg", isTransferFlg);
									startActivityForResult(intent, detailForResult);
								} else {
									gotoTrace(msgInfoModel.getTraceMark(), msgInfoModel.getLinkId(),MY_APPLY_INDEX,msgInfoModel.isCooperateFlg(),msgInfoModel.isHasPhoneFormFlg());
								}
		 					} else if ("MEETING".equals(msgInfoModel.getLinkType())) {
		 						//会议详情
		 						Intent intent = new Intent(MessageShowList.this, MeetingDetailActivity.class);
						    	// Meeting links open meeting detail with a fixed function id.
						    	intent.putExtra("fromMessage", true);
						    	intent.putExtra("meetingId", msgInfoModel.getLinkId());
						    	intent.putExtra("functionId", "FUNC20001809");
						    	startActivityForResult(intent, detailForResult);
		 					} else if("IMSG".equalsIgnoreCase(msgInfoModel.getLinkType())) {
		 						Bundle b = new Bundle();
								b.putString("msgId", msgInfoModel.getId());
								Intent intent = new Intent(MessageShowList.this, MessageCreateActivity.class);
								b.putBoolean("isMessageTrace", true);
								intent.putExtra("bundle", b);
								startActivityForResult(intent, detailForResult);
		 					} else if("msgTraceView".equalsIgnoreCase(msgInfoModel.getLinkType())) {
		 						//选中系统消息，进入系统消息查看流程模式
		 						MarkReadTask readTask = new MarkReadTask();
		 						// msgTraceView first marks the message read; the trace opens only
		 						// when that call returns a result.
		 						readTask.setTraceFromFlg("msgTraceView");
		 						readTask.setMsgInfoModel(msgInfoModel);
		 						readTask.execute(new String[]{msgInfoModel.getId()});
		                    } else {
								Intent intent = new Intent(MessageShowList.this, MessageDetailActivity.class);
								intent.putExtra("msgId", msgInfoModel.getId());
								intent.putExtra("linkType", msgInfoModel.getLinkType());
								intent.putExtra("functionId", functionId);
								intent.putExtra("msgModuleName", MSG_MODULE_NAME);
								intent.putExtra("receiveFlg", receiveFlg);
								intent.putExtra("isDeleteFlg", isDeleteFlg);
								intent.putExtra("isCollectFlg", isCollectFlg);
								intent.putExtra("isTransferFlg", isTransferFlg);
								startActivityForResult(intent, detailForResult);
		 					}
						} else {
							// Messages whose link type or link id is empty open plain message
							// detail.
							Intent intent = new Intent(MessageShowList.this, MessageDetailActivity.class);
							intent.putExtra("msgId", msgInfoModel.getId());
							intent.putExtra("linkType", msgInfoModel.getLinkType());
							intent.putExtra("functionId", functionId);
							intent.putExtra("msgModuleName", MSG_MODULE_NAME);
							intent.putExtra("receiveFlg", receiveFlg);
							intent.putExtra("isDeleteFlg", isDeleteFlg);
							intent.putExtra("isCollectFlg", isCollectFlg);
							intent.putExtra("isTransferFlg", isTransferFlg);
							startActivityForResult(intent, detailForResult);
						}
					}
				
				}else {
					// In batch mode a tap toggles the message in or out of the selection and then
					// updates the star entry's title.
					MsgInfoModel msgInfoModel = messageList.get(position - 1);
					List<MsgInfoModel> listModel = messageListAdapter.getSelectModels();
					if (listModel.contains(msgInfoModel)){
						listModel.remove(msgInfoModel);
						msgInfoModel.setCheckFlg(false);
					}else {
						listModel.add(msgInfoModel);
						msgInfoModel.setCheckFlg(true);
					}
					messageListAdapter.notifyDataSetChanged();
					realizeChildDetail(msgInfoModel, listModel);
				}			
			}
		}
	}
	
	private class DialogDismissOnClickListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();			
		}  
		
	}
	
	private class MsgOnDismissListner implements PopupWindow.OnDismissListener{

		@Override
		public void onDismiss() {
						
		}	
	}
	
	private class ResetAndSureOnClick implements SortFiltrate.FiltrateResetAndSureInterface {
		@Override
		public void resetAndSureOnClick(View v, String searchModelString) {
			// Reset only clears the selected people here; sure applies the filter string and
			// reloads page 1.
			switch (v.getId()) {
			case R.id.filtrate_reset:
				sortFiltrate.setSelectedList(null);
				break;
			case R.id.filtrate_sure:
				filtrateSureOnClick(searchModelString);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void listParentCancelLongPress(){
		// A long-press cancel from the parent also leaves batch mode here.
		super.listParentCancelLongPress();
		cancelItemLong();
	}
	
	public void gotoTrace(int traceMark, String linkId, int waitFlg,boolean cooperateFlg,boolean h5Flg) {
		// Only Trace ids are looked up; any other id shows the commonNotApproveFinish dialog,
		// which cannot be cancelled and closes only through its OK button.
		if (traceManager == null) {
			traceManager = new TraceManager();
		}
		if (linkId.startsWith(("Trace"))) {
			new GetTraceState(cooperateFlg,linkId,h5Flg).execute();
		} else {
			new AlertDialog.Builder(this)
							.setCancelable(false)
							.setMessage(getResources().getString(R.string.commonNotApproveFinish))
							.setPositiveButton(R.string.commonSure,new DialogDismissOnClickListener()).show();
		}
	}
}
