package com.oa8000.android.trace.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.AttachmentDetailAct;
import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.android.common.activity.NewAct;
import com.oa8000.android.common.activity.NewActForAttachments;
import com.oa8000.android.common.activity.UploadDocCenterFileListAct;
import com.oa8000.android.common.adapter.PopuJarCommonAdapter;
import com.oa8000.android.common.manager.DownloadAttachmentManager;
import com.oa8000.android.common.manager.FileOperationManager;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.view.AttachListView;
import com.oa8000.android.common.view.BounceScrollView;
import com.oa8000.android.common.view.ScrollMonitorWebView;
import com.oa8000.android.menu.model.MainBottomModel;
import com.oa8000.android.popmenu.PopuJar;
import com.oa8000.android.signature.activity.SignatureCommonActivity;
import com.oa8000.android.trace.manager.DownloadTraceContent;
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.android.trace.model.TraceFreeStepModel;
import com.oa8000.android.trace.model.TraceInstanceRoleModel;
import com.oa8000.android.trace.model.TraceModel;
import com.oa8000.android.trace.model.TraceResultModel;
import com.oa8000.android.trace.model.TraceStepModel;
import com.oa8000.android.trace.model.TraceUserRoleModel;
import com.oa8000.android.trace.view.MoreOperateViewForTrace;
import com.oa8000.android.trace.view.TraceBottomMenuView;
import com.oa8000.android.trace.view.UploadAttachmentsViewForTrace;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SpinnerProgressTask;
import com.oa8000.android.util.Util;
import com.oa8000.android.util.WebviewUtil;
import com.oa8000.androidphone_8.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流程详情。
 */
public class TraceDetailActivity extends NewActForAttachments implements
		View.OnClickListener, AttachListView.AttachInterface, MoreOperateViewForTrace.ButtonOnClickInterface,
		MoreOperateViewForTrace.CloseOnClickInterface, MoreOperateViewForTrace.MoreOperationForTraceDispatchInterface,
		FileOperationManager.FileOperationInterface, UploadAttachmentsViewForTrace.AttachmentWithdrawViewInterface,
		AttachListView.CreateDeleteNoticeInterface {
	
	private TextView transBgLayout;
	private TraceBottomMenuView mainBottomMenuView;
	private boolean isTipsFlg;
	private boolean isScrollBottomFlg = true;
	private boolean isScrollTopFlg = true;
	// 保存签章
	private String signImagePath = "";
	/**
	 * 签章回调值。
	 */
	private final int SIGNATURE_REQUEST_CODE = 20;
	// 是否有签章
	private boolean isShowSign;
	public MoreOperateViewForTrace moreOperateViewForTrace;
	// 保存流程当前状态
	private int traceState;
	private BounceScrollView scrollView;
	private LinearLayout attachmentLinearLayout;
	private List<AttachFileModel> attachFileModelList;
	private LinearLayout bottomMenuLayout;
	private int downY;
	private int upY;
	/**当前流程的实例Id*/
	private String traceInstanceIndexId;
	/**转阅Id*/
	private String traceHandoutId;
	private String functionId;
	// 待办流程取userRole用
	private List<TraceUserRoleModel> roleList;
	/**
	 * 所在列表类型。
	 */
	private int waitFlg;
	private LinearLayout traceOpinionLayout;
	private LinearLayout attachmentDetailLayout;
	private EditText traceOpinionEditText;
	private GetTraceFlgHandler traceHandler;
	private GetButtonFinishedFlgHandler traceButtonHandler;
	private TextView loadPercentTextView;
	private LinearLayout loadTipLayout;
	private final int FROM_DOC_CENTER = 9;
	private final static int MY_APPLY_INDEX = 1;
	public final static int UNDER_TAKE_INFO_INDEX = 1;
	public final static int READ_RECORD_INDEX = 2;
	private final static int WAIT_TRACE_INDEX = 2;
	private final static int ALREADY_TRACE_INDEX = 3;
	private final static int WAIT_READ_INDEX = 4;
	private final static int MY_UNDERTAKE_INDEX = 5;
	
	private int fromWhere = 0;
	private TextView backDisLayout;
	private List<MainBottomModel> moreList = new ArrayList<MainBottomModel>();
	private int requestCode = 101;
	public static final String TARGET_CON = "CON";// 正常流向
	public static final String TARGET_STEP = "STEP";// 选步骤
	public static final String TARGET_ROLE = "SELECTROLE";// 选角色
	public static final String TARGET_CREATER_ROLE = "SELECTROLEFORCREATER";// 创建者选角色
	public static final String TARGET_USER = "USER";// 选人员
	public static final String TARGET_FREE = "FREE";// free自由流程
	private TraceModel trace;

	private TraceFreeStepModel mFreeStepSetting;
	private TraceModel listTraceModel;


	private String mainTableData = "";
	private String listTableData = "";
	private MainBottomModel mainBottomModel;
	private boolean mainDataFlg;
	private boolean listDataFlg;
	private boolean traceMindFlg;
	private boolean traceTitleFlg;
	private boolean getButtonFinishedFlg;
	private String realUserRole = "";
	private String traceTitle = "";
	private boolean getTableDataSuccessedFlg;
	private boolean isExecuteFlg;
	private boolean isFirstFlg = true;
	private String traceMind = "";
	private String memo = "";
	private String rightButtonText;
	private String rightText = "";
	// 保存更多里面的所有权限
	private HashMap<String, Object> permissionsMap;
	// 是否更多操作
	private boolean moreOperationFlg;
	private String addTraceUserStr = "";
	private TraceInstanceRoleModel traceInstanceRoleModel;
	/**
	 * 表单地址。
	 */
	private String formUrl;
	
	// 判断是不是推送过来的数据
	private boolean fromPush;
	// 判断版本控制中actionFlag
	private boolean isActionFlg;
	private String[] randromCodeStr = null;
	public static final int STATE_AGREE = 0;
	public static final int STATE_DISAGREE = 1;
	public static final int STATE_READ = 2;
	public static final int STATE_PROOF = 3;
	public static final int STATE_SAVE = 4;
	public static final int STATE_DISTRIBUTE = 6;
	public static final int STATE_FINISH = 7;
	public static final int STATE_ADD = 8;
	public static final int STATE_UPLOAD = 9;
	private String actionStr;
	private int recheckRequestCode = 102;
	private String recordClickStr = "";
	/**全屏*/
	private boolean fullScreenFlg;
	private RelativeLayout webviewLayout;
	private boolean selectedRoleFlg;
	private TextView roleSpinner;
	private String roleName;
	/**
	 * 重置角色。
	 */
	private String roleId;
	private String initDataStr;
	private boolean attachmentClickFlg;
	private TextView fullScreenTextview;
	private LinearLayout fullScreenLayout;
	private RelativeLayout insideLayout;
	private String fileId;
	private RelativeLayout relativeLayout;
	private boolean concernFlg;
	private ScrollMonitorWebView traceFormWebView;
	private TraceManager traceManager;
	private boolean isListRefreshFlg;
	private String DELETE_FLAG = "delete";
	private String REFRESH_FLAG = "refresh";
	/**提交超时提示*/
	private TimerHandler timerHandler;

	class DialogListener implements DialogInterface.OnClickListener {

		boolean isYes;

		public DialogListener(boolean isYes) {
			this.isYes = isYes;
		}

		public void onClick(DialogInterface dialog, int which) {
			if (isYes) {
				getSignaturePath();
			}
			dialog.dismiss();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        super.initLoadingView();
		setContentView(R.layout.trace_detail);
		backDisLayout = (TextView) findViewById(R.id.bottom_back_dis_layout);
		isActionFlg = App.versionControlMap.get("traceActionFlg");
		init();
		initData();
	}

	private void init() {
		super.initNavigation();
		setHideSoftAuto(true);
		timerHandler = new TimerHandler(this);
		traceHandler = new GetTraceFlgHandler(this);
		traceButtonHandler = new GetButtonFinishedFlgHandler(this);
		leftPartImageView.setVisibility(View.VISIBLE);
		leftPartImageView.setImageResource(R.drawable.left_back);
		leftPartLinearLayout.setOnClickListener(this);
		pullDownImageView.setVisibility(View.GONE);
		rightPartAddImageView.setImageResource(R.drawable.trace_no_sign);
		rightPartAddImageLayout.setOnClickListener(this);
		relativeLayout = (RelativeLayout) findViewById(R.id.trace_detail_layout);
		transBgLayout = (TextView) findViewById(R.id.trans_bg);
		traceOpinionLayout = (LinearLayout) findViewById(R.id.trace_opinion_layout);
		traceOpinionEditText = (EditText) findViewById(R.id.trace_opinion_edit_text);
		traceOpinionEditText.setOnClickListener(this);
		LinearLayout webviewFullScreen = (LinearLayout) findViewById(R.id.webview_full_screen);
		webviewFullScreen.setOnClickListener(this);
		scrollView = (BounceScrollView) findViewById(R.id.trace_detail_srcoll);
		attachmentLinearLayout = (LinearLayout) findViewById(R.id.attachment_layout);
		attachmentDetailLayout = (LinearLayout) findViewById(R.id.trace_attach_id);
		attachFileModelList = new ArrayList<AttachFileModel>();
		bottomMenuLayout = (LinearLayout) findViewById(R.id.cover_bottom_layout);
		attachmentMenuLayout = (LinearLayout) findViewById(R.id.trace_bottom_upload_attachment);
		attachmentMenuLayout.setVisibility(View.GONE);
		LinearLayout bottomBgLinearLayout = (LinearLayout) findViewById(R.id.bottom_bg_dis_layout);
		mainBottomMenuView = new TraceBottomMenuView(this, bottomBgLinearLayout);
		uploadAttachmentsViewForTrace = new UploadAttachmentsViewForTrace(this, backDisLayout, relativeLayout, transBgLayout, mainBottomMenuView);
		uploadAttachmentsViewForTrace.setNum(attachNumVoice, attachNumVideo, attachNumImag);
		uploadAttachmentsViewForTrace.setUploadFileFromDocCenter(new UploadFileFromDocCenterCallBack());
		uploadAttachmentsViewForTrace.setAttachmentWithdrawViewInterface(this);
		fullScreenLayout = (LinearLayout)findViewById(R.id.full_screen_layout);
		insideLayout = (RelativeLayout)findViewById(R.id.trace_webview_inside_layout); 
		webviewLayout = (RelativeLayout) findViewById(R.id.trace_webview_layout);
		fullScreenTextview = (TextView) findViewById(R.id.full_screen_textview);
		if (App.randomCode != null && !"".equals(App.randomCode)) {
			randromCodeStr = App.randomCode.split(":");
		}
		initWebView();
	}

	private void initRoleSpinner() {
		LinearLayout roleSelectLayout = (LinearLayout) findViewById(R.id.role_select_layout);
		roleSelectLayout.setVisibility(View.VISIBLE);
		TextView setDefaultTextView = (TextView) findViewById(R.id.set_default);
		setDefaultTextView.setOnClickListener(this);
		LinearLayout arrowLayout = (LinearLayout) findViewById(R.id.role_onclick_layout);
		roleSpinner = (TextView) findViewById(R.id.spinner);
		LinearLayout selectLayout = (LinearLayout) findViewById(R.id.spinner_layout);
		if (realUserRole != null && !realUserRole.equals("")) {
			for (TraceUserRoleModel traceUserRoleModel : roleList) {
				if (traceUserRoleModel.getRoleId().equals(realUserRole)) {
					roleSpinner.setText(traceUserRoleModel.getRoleName());
				}
			}
		}
		if (selectedRoleFlg) {
			arrowLayout.setVisibility(View.INVISIBLE);
		} else {
			arrowLayout.setVisibility(View.VISIBLE);
			selectLayout.setOnClickListener(this);
		}
	}

	@SuppressWarnings("deprecation")
	private void initWebView() {

		traceFormWebView = (ScrollMonitorWebView) findViewById(R.id.trace_webview);
		// ----------防止缩放失真代码部分------------
		int screenDensity = getResources().getDisplayMetrics().densityDpi;
		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		if (screenDensity <= 120) {
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
		} else if (screenDensity < 240) {
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		} else {
			zoomDensity = WebSettings.ZoomDensity.FAR;
		}
		traceFormWebView.getSettings().setDefaultZoom(zoomDensity);
		traceFormWebView.getSettings().setBuiltInZoomControls(true);
		traceFormWebView.getSettings().setSupportZoom(true);
		traceFormWebView.getSettings().setJavaScriptEnabled(true);
		traceFormWebView.getSettings().setUseWideViewPort(true);
		traceFormWebView.requestFocus();
		// 防止乱码，设置编码
		traceFormWebView.getSettings().setDefaultTextEncodingName("utf-8");
		int changeScale = 1;
		traceFormWebView.setInitialScale(changeScale);
		traceFormWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		traceFormWebView.getSettings().setUseWideViewPort(true);
		traceFormWebView.getSettings().setLoadWithOverviewMode(true);
		loadTipLayout = (LinearLayout) findViewById(R.id.layout_load_tip);
		loadPercentTextView = (TextView) findViewById(R.id.txt_web_view_loading);

		traceFormWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		traceFormWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);
		// 设为false解析Html图片不显示问题
		traceFormWebView.getSettings().setBlockNetworkImage(false);
		traceFormWebView.setWebChromeClient(new TraceWebChromeClient());
		traceFormWebView.addJavascriptInterface(this, "android");
		traceFormWebView.setWebViewClient(new TraceWebViewClient());
		traceFormWebView.setOnCustomScroolChangeListener(new webViewScroolChangeListener());
		traceFormWebView.getSettings().setDisplayZoomControls(false);
	}

	private void initData() {
		traceInstanceIndexId = getIntent().getStringExtra(
				"traceInstanceIndexId");
		traceHandoutId = getIntent().getStringExtra("traceHandoutId");
		functionId = getIntent().getStringExtra("functionId");
		concernFlg = getIntent().getBooleanExtra("concernFlg", false);
		waitFlg = getIntent().getIntExtra("waitFlg", 0);
		fromWhere = getIntent().getIntExtra("fromWhere", 0);
		traceState = getIntent().getIntExtra("traceState", 0);
		fromPush = getIntent().getBooleanExtra("fromPush", false);
		fileId = getIntent().getStringExtra("fileId");
		listTraceModel = TraceShowList.passToDetailModel;
		setTitleText();
		String msgTraceTitle = getIntent().getStringExtra("mstTraceTitle");
		if (msgTraceTitle != null && !"".equalsIgnoreCase(msgTraceTitle)) {
			moduleNameTextView.setText(msgTraceTitle);
		}
		new GetTraceDetailTask().execute();
	}

	private void setTitleText() {
		if (App.traceMark == 2) {
			switch (waitFlg) {
			case MY_APPLY_INDEX:
				moduleNameTextView.setText(R.string.traceMyRecieveDoc);
				break;
			case WAIT_TRACE_INDEX:
				moduleNameTextView.setText(R.string.traceWaitDoRecieveDoc);
				break;
			case ALREADY_TRACE_INDEX:
				moduleNameTextView.setText(R.string.traceAlreadyRecieveDoc);
				break;
			case WAIT_READ_INDEX:
				moduleNameTextView.setText(R.string.traceWaitReadRecieveDoc);
				break;
			case MY_UNDERTAKE_INDEX:
				moduleNameTextView.setText(R.string.traceUnderTakeRecieveDoc);
				break;
			}
		} else if (App.traceMark == 1) {
			switch (waitFlg) {
			case MY_APPLY_INDEX:
				if (App.versionControlMap.get("version7_5ForPhone")) {
					moduleNameTextView.setText(R.string.traceMySendDoc75);
				} else {
					moduleNameTextView.setText(R.string.traceMySendDoc);
				}
				break;
			case WAIT_TRACE_INDEX:
				moduleNameTextView.setText(R.string.traceWaitDoSendDoc);
				break;
			case ALREADY_TRACE_INDEX:
				moduleNameTextView.setText(R.string.traceAlreadySendDoc);
				break;
			case WAIT_READ_INDEX:
				moduleNameTextView.setText(R.string.traceWaitReadSendDoc);
				break;
			case MY_UNDERTAKE_INDEX:
				moduleNameTextView.setText(R.string.traceUnderTakeSendDoc);
				break;
			}
		} else {
			switch (waitFlg) {
			case MY_APPLY_INDEX:
				moduleNameTextView.setText(R.string.traceMyApply);
				break;
			case WAIT_TRACE_INDEX:
				moduleNameTextView.setText(R.string.traceWaitApprove);
				break;
			case ALREADY_TRACE_INDEX:
				moduleNameTextView.setText(R.string.traceAlreadyApprove);
				break;
			case WAIT_READ_INDEX:
				moduleNameTextView.setText(R.string.traceWaitrRead);
				break;
			case MY_UNDERTAKE_INDEX:
				moduleNameTextView.setText(R.string.traceMyUnderTake);
				break;
			}
		}
	}

	private void afterAction() {
		getTableDataSuccessedFlg = true;
		if ("SENDTO".equals(actionStr)) {
			secret();
		} else if ("SAVE".equals(actionStr)) {
			clickBtn(STATE_SAVE, R.string.traceSave);
		} else if ("HANDOUT".equals(actionStr)) {
			traceHandout();
		} else if ("READ".equals(actionStr)) {
			clickBtn(STATE_READ, R.string.traceRead);
		} else if ("CHECKOVER".equals(actionStr)) {
			clickBtn(STATE_PROOF, R.string.traceCheckTrace);
		} else if ("YES_SEND".equals(actionStr)) {
			skipToUndertake();
		} else if ("YES_AGREE".equals(actionStr)) {
			clickBtn(STATE_AGREE,
					rightPartTextView.getText().toString());
		} else if ("CANCEL".equals(actionStr)) {
			new CancelStepTask().execute();
		} else if ("ADDTRACE".equals(actionStr)) {
			TraceTalkAboutTask talkAboutTask = new TraceTalkAboutTask(this, R.string.commonWait, R.string.commonWait);
			talkAboutTask.execute(addTraceUserStr);

		}

	}

	private void setButtonShow(HashMap<String, Object> result) {
		if (waitFlg == WAIT_TRACE_INDEX) {
			setTraceWaitButtonShow(result);
		} else if (waitFlg == ALREADY_TRACE_INDEX
				&& !App.SERVER_FLG.equals(App.SERVER_7)) {
			setTraceApproval("");
		} else if (waitFlg == WAIT_READ_INDEX) {
			setTraceWaitReadButtonShow(result);
		} else if (waitFlg == MY_APPLY_INDEX) {
			setMyTraceApply(result);
		} else if (waitFlg == MY_UNDERTAKE_INDEX) {
			setMyTraceUnderTake(result);
		}
		if (attachListView != null) {
			attachListView.setDownloadPathData("Trace", traceInstanceIndexId);
		}
		if (trace != null && waitFlg == WAIT_TRACE_INDEX) {
			if (trace.isSignFlg()) {
				rightPartAddImageLayout.setVisibility(View.VISIBLE);
			} else {
				rightPartAddImageLayout.setVisibility(View.GONE);
			}
		} else {
			rightPartAddImageLayout.setVisibility(View.GONE);
		}
        bottomMenuLayout.setVisibility(View.VISIBLE);
		if (fromWhere == FROM_DOC_CENTER) {
			String msgTraceTitle = getIntent().getStringExtra("mstTraceTitle");
			if (msgTraceTitle != null && !"".equalsIgnoreCase(msgTraceTitle)) {
				moduleNameTextView.setText(msgTraceTitle);
			} else {
				moduleNameTextView.setText(R.string.traceViewAppPage);
			}
			rightPartTextView.setVisibility(View.INVISIBLE);
			if(fileId != null && App.versionControlMap.get("version7_5ForPhone")){
				bottomMenuLayout.setVisibility(View.VISIBLE);
				mainBottomModel = new MainBottomModel(
						getResources()
								.getString(R.string.traceApproveRecord),
						R.drawable.trace_detail_view_history);
				if (moreList == null) {
					moreList = new ArrayList<MainBottomModel>();
				}
				moreList.add(mainBottomModel);
				if (trace.getDocFlag()) {
					mainBottomModel = new MainBottomModel(
							getResources().getString(
									R.string.traceCheckDocContent),
							R.drawable.trace_detail_view_body);
					moreList.add(mainBottomModel);
				}
				mainBottomModel = new MainBottomModel(
						getResources().getString(
								R.string.traceEditProcess),
						R.drawable.trace_process_view);
				moreList.add(mainBottomModel);
				moreOperateViewForTrace = new MoreOperateViewForTrace(this,
						moreList, traceInstanceIndexId, attachFileModelList, mainBottomMenuView);
				moreOperateViewForTrace
						.setCloseOnClickInterface(this);
				moreOperateViewForTrace
						.setButtonOnClickInterface(this);
				moreOperateViewForTrace
						.setMoreOperationDispatchInterface(this);
			}else{
				bottomMenuLayout.setVisibility(View.GONE);
			}
			if (trace.getAttachments() != null) {
				attachFileModelList.addAll(trace.getAttachments());
			}
			if (!attachFileModelList.isEmpty()) {
				attachmentLinearLayout.setVisibility(View.VISIBLE);
				attachmentDetailLayout.setVisibility(View.VISIBLE);
			}
			attachListView = new AttachListView(this, attachFileModelList, false,
					true, attachmentDetailLayout, false);
			attachmentMenuLayout.setVisibility(View.INVISIBLE);
		}
	}

	private void addDownLoadAttachmentClickListner() {
		traceFormWebView
				.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"span\"); for(var i=0;i<objs.length;i++)  {    objs[i].onclick=function()      {          window.android.getAttachmentPath(this.id);      }  }})()");
	}
	/**
	 * 点击表单中的附件时回调，下载该附件。
	 */
	@JavascriptInterface
	public void getAttachmentPath(String attachmentPath) {
		if (!attachmentClickFlg && attachmentPath != null && attachmentPath.startsWith("FILE") && attachmentPath.endsWith(".datspan")) {
			attachmentClickFlg = true;
			new GetFileStorageTask().execute(attachmentPath.substring(0, attachmentPath.length() - 4));
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_part_layout:
			if (waitFlg == WAIT_TRACE_INDEX) {
				if (isTipsFlg) {
					setClickGoBackInterface(new ClickGoBackInterfaceImp());
					goBack(this);
				} else {
					returnMethod();
				}
			} else {
				returnMethod();
			}
			break;
		case R.id.spinner_layout:
			enterSelectInatanceRoleAct();
			break;
		case R.id.set_default:
			setDefaultRole();
			break;
		case R.id.right_part:
			clickAgreeButton();
			break;
		case R.id.right_part_add_image_layout:
			SignClick();
			break;
		case R.id.webview_full_screen:
			toFullScreenOrInside();
			break;
		case R.id.trace_opinion_edit_text:
			startEditTraceOpinion();
			break;
		}
	}
	
	private void returnMethod() {
		if (fromPush) {
			if (App.getApp().getActivityCount() == 0) {
				App.traceMark = 0;
				Intent intent = new Intent(this, TraceShowList.class);
				startActivity(intent);
				overridePendingTransition(R.anim.return_back_in,
						R.anim.return_back_out);
			}
			finish();
		} else {
			doBack(REFRESH_FLAG);
		}
	}
	/**
	 * 全屏或还原。
	 */
	private void toFullScreenOrInside() {
		if (fullScreenFlg) {
			fullScreenFlg = false;
			fullScreenLayout.removeView(webviewLayout);
			fullScreenLayout.setVisibility(View.GONE);
			insideLayout.addView(webviewLayout);
			fullScreenTextview.setBackgroundResource(R.drawable.full_screen);
		} else {
			fullScreenFlg = true;
			insideLayout.removeView(webviewLayout);
			fullScreenLayout.setVisibility(View.VISIBLE);
			fullScreenLayout.addView(webviewLayout);
			fullScreenTextview.setBackgroundResource(R.drawable.cancel_full_screen);
		}
	}

	
	/**
	 * 选角色。
	 */
	private void enterSelectInatanceRoleAct() {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putSerializable("setting", traceInstanceRoleModel);
		intent.putExtra("bundle", b);
		intent.setClass(TraceDetailActivity.this,
				TraceInstanceSelectRoleActivity.class);
		startActivityForResult(intent, 1);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
	
	/**
	 * 设置默认角色。
	 */
	private void setDefaultRole() {
		CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(this, true);
		customPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.traceSureToSet) + roleSpinner.getText().toString() + getResources().getString(R.string.traceSetToDefaultRole));
	}
	
	/**
	 * 取消签章。
	 */
	private void SignClick() {
		if (isShowSign) {
			new SignPromptOkCancel(TraceDetailActivity.this).show(
					R.string.commonAlert, R.string.traceSureToCancelSign);
		}

	}

	/**
	 * 编辑流程意见。
	 */
	private void startEditTraceOpinion() {
		Intent intent = new Intent(this, TraceNewMemoActivity.class);
		intent.putExtra("title",
				getResources().getString(R.string.traceAddMemo));
		intent.putExtra("content", memo);
		startActivityForResult(intent, requestCode);
	}
	
	private boolean recheckPsMethod() {
		boolean recheckStartedFlg = false;
		if(App.versionControlMap.get("version7_5ForPhone") && App.traceMark == 0 && trace.isTraceSecretFlg()){
			Intent intent = new Intent();
			intent.setClass(TraceDetailActivity.this, TraceRecheckPsActivity.class);
			intent.putExtra("id", trace.getId());
			startActivityForResult(intent, recheckRequestCode);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			recheckStartedFlg = true;
		}
		return recheckStartedFlg;

	}
	
	private void recheckPsReturn() {
		isExecuteFlg = true;
		if (isActionFlg) {
			if (recordClickStr.equals(getResources().getString(R.string.traceCheckTrace))) {
				traceFormWebView.loadUrl("javascript:submitButton('CHECKOVER');");
			} else if (recordClickStr.equals(getResources().getString(R.string.traceRead))) {
				traceFormWebView.loadUrl("javascript:submitButton('READ');");
			} else if (recordClickStr.equals(getResources().getString(R.string.traceHandoutButton))) {
				traceFormWebView.loadUrl("javascript:submitButton('HANDOUT');");
			} else if (recordClickStr.equals(getResources().getString(R.string.traceAgree))) {
				traceFormWebView.loadUrl("javascript:submitButton('YES');");
			} else if (recordClickStr.equals(getResources().getString(R.string.traceSendTo))) {
				traceFormWebView.loadUrl("javascript:submitButton('YES');");
			} else if (mainBottomModel.getTitle().equals(trace.getTraceOverName())) {
				traceFormWebView.loadUrl("javascript:submitButton('FINISH');");
			} else {
				traceFormWebView.loadUrl("javascript:submitButton('NO');");
			}
		} else {
			traceFormWebView.loadUrl("javascript:getFormData()");
		}
		getTableDataSuccessedFlg = false;
		timerHandler.sendEmptyMessageDelayed(1, 3000);
	}

	@SuppressWarnings("deprecation")
	private void clickAgreeButton() {
		moreOperationFlg = false;
		hideSoftInputFromWindow();
		if (waitFlg == MY_UNDERTAKE_INDEX) {
			if (isActionFlg) {
				traceFormWebView
						.loadUrl("javascript:submitButton('YES');");
			} else {
				traceFormWebView.loadUrl("javascript:getFormData()");
			}
			isExecuteFlg = true;
			getTableDataSuccessedFlg = false;
			timerHandler.sendEmptyMessageDelayed(1, 3000);
		} else if (App.SERVER_FLG.equals(App.SERVER_7)
				&& waitFlg == WAIT_TRACE_INDEX) {
			if (getResources().getString(R.string.traceSecret)
					.equals(rightText)) {
				if (isActionFlg) {
					traceFormWebView.loadUrl("javascript:submitButton('SENDTO');");
					isExecuteFlg = true;
					actionStr = "SENDTO";
					getTableDataSuccessedFlg = false;
					timerHandler.sendEmptyMessageDelayed(1, 3000);
				} else {
					secret();
				}
			} else if (getResources().getString(R.string.traceSendTo).equals(
					rightText)) {
				recordClickStr = rightText;
				if (!recheckPsMethod()) {
					isExecuteFlg = true;
					if (isActionFlg) {
						traceFormWebView
								.loadUrl("javascript:submitButton('YES');");
					} else {
						traceFormWebView
								.loadUrl("javascript:getFormData()");
					}
					getTableDataSuccessedFlg = false;
					timerHandler.sendEmptyMessageDelayed(1, 3000);
				}
			} else if (rightPartTextView.getText().equals(
					getResources().getString(R.string.traceSave))) {
				isExecuteFlg = true;
				if (isActionFlg) {
					if (trace.isAddBeforeFlg()) {
						traceFormWebView
								.loadUrl("javascript:submitButton('ADDPATHIDEA');");
					} else if (trace.isAddAfterFlg()) {
						traceFormWebView
								.loadUrl("javascript:submitButton('ADDPATHIDEAAFTER');");
					} else {
						traceFormWebView
								.loadUrl("javascript:submitButton('SAVE');");
					}
				} else {
					traceFormWebView.loadUrl("javascript:getFormData()");
				}
				getTableDataSuccessedFlg = false;
				timerHandler.sendEmptyMessageDelayed(1, 3000);
			} else if (getResources().getString(R.string.traceCheckTrace)
					.equals(rightText)) {
				recordClickStr = rightText;
				if (!recheckPsMethod()) {
					isExecuteFlg = true;
					if (isActionFlg) {
						traceFormWebView
								.loadUrl("javascript:submitButton('CHECKOVER');");
					} else {
						traceFormWebView
								.loadUrl("javascript:getFormData()");
					}
					getTableDataSuccessedFlg = false;
					timerHandler.sendEmptyMessageDelayed(1, 3000);
				}
			} else if (getResources().getString(R.string.traceRead).equals(
					rightText)) {
				recordClickStr = rightText;
				if (!recheckPsMethod()) {
					isExecuteFlg = true;
					if (isActionFlg) {
						traceFormWebView
								.loadUrl("javascript:submitButton('READ');");
					} else {
						traceFormWebView
								.loadUrl("javascript:getFormData()");
					}
					getTableDataSuccessedFlg = false;
					timerHandler.sendEmptyMessageDelayed(1, 3000);
				}
			} else {
				isExecuteFlg = true;
				if (trace.isHandOutFlg()) {
					recordClickStr = getResources().getString(R.string.traceHandoutButton);
					if (recheckPsMethod()) {
						return;
					}
					traceFormWebView
							.loadUrl("javascript:submitButton('HANDOUT');");
				} else {
					recordClickStr = getResources().getString(R.string.traceAgree);
					if (recheckPsMethod()) {
						return;
					}
					if (isActionFlg) {
						traceFormWebView
								.loadUrl("javascript:submitButton('YES');");
					} else {
						traceFormWebView.loadUrl("javascript:getFormData()");
					}
				}
				getTableDataSuccessedFlg = false;
				timerHandler.sendEmptyMessageDelayed(1, 3000);
			}
		} else if (waitFlg == WAIT_READ_INDEX) {
			if (isActionFlg) {
				isExecuteFlg = false;
				actionStr = "SAVE";
				traceFormWebView
						.loadUrl("javascript:submitButton('SAVE');");
				getTableDataSuccessedFlg = false;
				timerHandler.sendEmptyMessageDelayed(1, 3000);
			} else {
				clickBtn(STATE_SAVE, R.string.traceSave);
			}
		} else if (waitFlg == MY_UNDERTAKE_INDEX) {
			Intent intent = new Intent(TraceDetailActivity.this,
					TraceUndertakeActivity.class);
			startActivityForResult(intent, requestCode);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		} else if (trace.isHandOutFlg()) {
			if (isActionFlg) {
				isExecuteFlg = false;
				actionStr = "HANDOUT";
				traceFormWebView
						.loadUrl("javascript:submitButton('HANDOUT');");
				getTableDataSuccessedFlg = false;
				timerHandler.sendEmptyMessageDelayed(1, 3000);
			} else {
				traceHandout();
			}
		} else if (rightPartTextView.getText().equals(
				getResources().getString(R.string.traceRead))) {
			if (isActionFlg) {
				isExecuteFlg = false;
				actionStr = "READ";
				traceFormWebView
						.loadUrl("javascript:submitButton('READ');");
				getTableDataSuccessedFlg = false;
				timerHandler.sendEmptyMessageDelayed(1, 3000);
			} else {
				clickBtn(STATE_READ, R.string.traceRead);
			}
		} else if (rightPartTextView.getText().equals(
				getResources().getString(R.string.traceCheckTrace))) {
			if (isActionFlg) {
				isExecuteFlg = false;
				actionStr = "CHECKOVER";
				traceFormWebView
						.loadUrl("javascript:submitButton('CHECKOVER');");
				getTableDataSuccessedFlg = false;
				timerHandler.sendEmptyMessageDelayed(1, 3000);
			} else {
				clickBtn(STATE_PROOF, R.string.traceCheckTrace);
			}

		} else if (rightPartTextView.getText().equals(
				getResources().getString(R.string.traceSecret))) {
			if (isActionFlg) {
				traceFormWebView.loadUrl("javascript:submitButton('SENDTO');");
				isExecuteFlg = false;
				actionStr = "SENDTO";
				getTableDataSuccessedFlg = false;
				timerHandler.sendEmptyMessageDelayed(1, 3000);
			} else {
				secret();
			}
		} else if (rightPartTextView.getText().equals(
				getResources().getString(R.string.traceSendTo))) {
			if (isActionFlg) {
				traceFormWebView.loadUrl("javascript:submitButton('YES');");
				isExecuteFlg = false;
				actionStr = "YES_SEND";
				getTableDataSuccessedFlg = false;
				timerHandler.sendEmptyMessageDelayed(1, 3000);
			} else {
				skipToUndertake();
			}
		} else {
			if (isActionFlg) {
				traceFormWebView.loadUrl("javascript:submitButton('YES');");
				isExecuteFlg = false;
				actionStr = "YES_AGREE";
				getTableDataSuccessedFlg = false;
				timerHandler.sendEmptyMessageDelayed(1, 3000);
			} else {
				clickBtn(STATE_AGREE,
						rightPartTextView.getText().toString());
			}

		}
	}
	
	private void getTableData() {
		mainDataFlg = false;
		listDataFlg = false;
		traceMindFlg = false;
		traceTitleFlg = false;
		traceFormWebView.loadUrl("javascript:window.android.getMainTableData(document.getElementById('mainTableData').value);");
		traceFormWebView.loadUrl("javascript:window.android.getListTableData(document.getElementById('listTableData').value);");
		traceFormWebView.loadUrl("javascript:window.android.getTraceMindData(document.getElementById('traceIdea').value);");
	}
	
	/**
	 * 获得基础data表数据。
	 */
	@JavascriptInterface
	public void getMainTableData(String mainTableData) {
		if(mainTableData.contains("\u0001")){
			mainTableData = String.valueOf(mainTableData.replaceAll("\u0001", ""));
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(mainTableData);
			jsonObject.put("realUserRole", realUserRole);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			this.mainTableData = jsonObject.toString();
			System.out.println("this.mainTableData===1===="
					+ this.mainTableData);
		} else {
			System.out.println("this.mainTableData===22====" + mainTableData);
			this.mainTableData = mainTableData;
		}
		mainDataFlg = true;
		Message message = Message.obtain();
		message.what = 1;
		traceHandler.sendMessage(message);
	}
	
	/**
	 * 获得数组data表数据。
	 */
	@JavascriptInterface
	public void getListTableData(String listTableData) {
		this.listTableData = listTableData;
		listDataFlg = true;
		System.out.println("getListTableData-------");
		Message message = Message.obtain();
		message.what = 1;
		traceHandler.sendMessage(message);
	}
	
	/**
	 * 获得流程意见。
	 */
	@JavascriptInterface
	public void getTraceMindData(String traceMindData) {
		traceMindFlg = true;
		if (traceMindData != null && !traceMindData.equals("")) {
			if (!memo.equals("")) {
				traceMind = traceMindData + ";#;" + memo;
			} else {
				traceMind = traceMindData;
			}

		} else {
			traceMind = memo;
		}
		System.out.println("getTraceMindData===========");
		Message message = Message.obtain();
		message.what = 1;
		traceHandler.sendMessage(message);
	}
	
	/**
	 * 获取流程标题
	 * @param traceTitle
	 */
	@JavascriptInterface
	public void getTraceTitleData(String traceTitle) {
		traceTitleFlg = true;
		this.traceTitle = traceTitle;
		Message message = Message.obtain();
		message.what = 1;
		System.out.println("getTraceTitleData----------------");
		traceHandler.sendMessage(message);
	}
	
	/**
	 * 获得流程控制表数据。
	 */
	@JavascriptInterface
	public void getWindowButtonFlg(final String buttonStr) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setTraceApproval(buttonStr);
			}
		});
		Message message = Message.obtain();
		message.what = 1;
		traceButtonHandler.sendMessage(message);
	}
	
	/**
	 * 更多按钮分发。
	 */
	private void expatchMoreOperation() {
		moreOperationFlg = false;
		// 为点击更多菜单设置比较需要的数据
		moreOperateViewForTrace.setPermissionsMap(permissionsMap);
		// 进行分发操作
		moreOperateViewForTrace.moreOperation(mainBottomModel);
		if (mainBottomModel.getTitle().equals(
				getResources().getString(R.string.traceAgree))) {
			clickBtn(STATE_AGREE,
					getResources().getString(R.string.traceAgree));
		} else if (mainBottomModel.getTitle().equals(
				getResources().getString(R.string.traceSave))) {
			clickBtn(STATE_SAVE, getResources()
					.getString(R.string.traceSave));
		} else if (mainBottomModel.getTitle().equals(
				getResources().getString(R.string.traceRead))) {
			clickBtn(STATE_READ, R.string.traceRead);
		} else if (mainBottomModel.getTitle().equals(
				getResources().getString(R.string.traceCheckTrace))) {
			clickBtn(STATE_PROOF, R.string.traceCheckTrace);
		} else if (mainBottomModel.getTitle().equals(
				getResources().getString(R.string.traceHandoutButton))) {
			traceHandout();
		} else if (mainBottomModel.getTitle().equals(
				getResources().getString(R.string.traceSendTo))) {
			skipToUndertake();
		} else if (mainBottomModel.getTitle().equals(
				getResources().getString(R.string.traceBackLast))) {
			new ActBackToLastTask().execute();
		} else if ("CANCEL".equals(actionStr)) {
			new CancelStepTask().execute();
		} else if (mainBottomModel.getTitle().equals(
				getResources().getString(R.string.traceNoSignSubmit))) {
			TraceNoSignSpinnerProgressTask traceSpinnerProgressTask = new TraceNoSignSpinnerProgressTask(this, R.string.commonWait, R.string.commonWait);
			traceSpinnerProgressTask.execute();
		} else if (mainBottomModel.getTitle().equals(
				getResources().getString(R.string.traceFinish))
				|| mainBottomModel
						.getTitle()
						.equals(getResources().getString(
								R.string.traceFinishTrace))) {
			saveTraceMind(STATE_FINISH);
		}
	}
	
	private void skipToUndertake() {
		Intent intent = new Intent(TraceDetailActivity.this,
				TraceUndertakeAndReadActivity.class);
		intent.putExtra("mainTableData", mainTableData);
		intent.putExtra("listTableData", listTableData);
		intent.putExtra("traceInstanceIndexId", traceInstanceIndexId);
		intent.putExtra("traceMind", traceMind);
		String jsonAry = Util.getFileJSONArrayString(attachFileModelList);
		intent.putExtra("attachmentAry", jsonAry);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);

	}
	
	private void doBack(String returnFlag) {
		Intent intent = new Intent();
		intent.putExtra("returnFlag", returnFlag);
		if(isListRefreshFlg){
			intent.putExtra("checkMsgFlg", true);
		}
		if(trace != null){
			if(!concernFlg){
				intent.putExtra("cancelConcernFlg", true);
			}
		}
		intent.putExtra("isListRefreshFlg", isListRefreshFlg);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (attachFileModelList != null && !attachFileModelList.isEmpty()) {
			new BaseAct.DeleteCatcheFileTask(attachFileModelList).execute();
		}
	}

	/**
	 * 回退键控制
	 */
	@Override
	public void onBackPressed() {
		if(fullScreenFlg) {
			fullScreenFlg = false;
			fullScreenLayout.removeView(webviewLayout);
			fullScreenLayout.setVisibility(View.GONE);
			insideLayout.addView(webviewLayout);
			fullScreenTextview.setBackgroundResource(R.drawable.full_screen);
		}else {
			if (fromPush) {
				App.traceMark = 0;
				Intent intent = new Intent(this, TraceShowList.class);
				startActivity(intent);
				overridePendingTransition(R.anim.return_back_in,
						R.anim.return_back_out);
				finish();
			} else {
				doBack(REFRESH_FLAG);
			}
		}
	}

	@Override
	public void backToLastActivity() {
		super.backToLastActivity();
		doBack(REFRESH_FLAG);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null
				&& data.getExtras() != null && !"SelectionActivity".equals(data.getExtras().getString("activityType"))) {
			if ("NewContentActivity".equals(data.getExtras().getString(
					"activityType"))) {
				memo = data.getStringExtra("content");
				if (memo != null && !memo.equals("")) {
					traceOpinionLayout.setVisibility(View.VISIBLE);
					traceOpinionEditText.setText(memo);
				} else {
					memo = "";
					traceOpinionLayout.setVisibility(View.GONE);
				}
				traceMind = memo;
			}
			// 接收签章的路径
			if (requestCode == SIGNATURE_REQUEST_CODE) {
				signImagePath = data.getStringExtra("signImagePath");
				rightPartAddImageView
						.setImageResource(R.drawable.trace_has_sign);
				isShowSign = true;
				if(signImagePath != null && !"".equals(signImagePath)){
					traceFormWebView.loadUrl("javascript:writeTraceForPhone('"
							+ signImagePath + "');");	
				}				
			} else if (requestCode == recheckRequestCode) {
				System.out.println("recheckRequestCode----------------------");
				recheckPsReturn();
			} else if ("TraceBranchCommon".equals(data.getExtras().getString(
					"activityType"))) {
				String selectTraceStep = data.getStringExtra("selectTraceStep");
				String userIdList = data.getStringExtra("userIdList");
				TraceBranceTask traceBranceTask = new TraceBranceTask(this,
						R.string.commonWait, R.string.commonWait);
				traceBranceTask.execute(selectTraceStep, userIdList);
			} else if ("TracePathSelect".equals(data.getExtras().getString(
					"activityType"))) {
				isListRefreshFlg = true;
				doBack(REFRESH_FLAG);
			} else if ("TraceFreeStepSetting".equals(data.getExtras()
					.getString("activityType"))) {
				if (App.SERVER_FLG.equals(App.SERVER_7)) {
					String nextApproverId = data.getStringExtra("nextApproverId");
					String isAndMode = data.getStringExtra("isAndMode");
					TraceFreeTask traceFreeTask = new TraceFreeTask(this,
							R.string.commonWait, R.string.commonWait);
					traceFreeTask.execute(nextApproverId, isAndMode);
				} else {
					String traceActionId = data.getStringExtra("traceActionId");
					String nextApproverId = data
							.getStringExtra("nextApproverId");
					TraceFreeTask traceFreeTask = new TraceFreeTask(this,
							R.string.commonWait, R.string.commonWait);
					traceFreeTask.execute(nextApproverId, traceActionId);
				}

			} else if ("TraceSpecified".equals(data.getExtras().getString(
					"activityType"))) {
				String userIdList = data.getStringExtra("selectionIdStr");
				String nextStepStr = "";
				if (mFreeStepSetting != null
						&& mFreeStepSetting.getNextStepMap() != null) {
					nextStepStr = mFreeStepSetting.getNextStepMap();
				}
				TraceFromAllTask traceFromAllTask = new TraceFromAllTask(this,
						R.string.commonWait, R.string.commonWait);
				traceFromAllTask.execute(userIdList, nextStepStr);
			} else if ("TraceComplicating".equals(data.getExtras().getString(
					"activityType"))) {
				String selectedSteps = data.getStringExtra("selectedSteps");
				TraceComplicationTask traceComplicationTask = new TraceComplicationTask(
						this, R.string.commonWait, R.string.commonWait);
				traceComplicationTask.execute(selectedSteps);
			} else if ("TraceFromAll".equals(data.getExtras().getString(
					"activityType"))) {
				String nextStepStr = "";
				if (mFreeStepSetting != null
						&& mFreeStepSetting.getNextStepMap() != null) {
					nextStepStr = mFreeStepSetting.getNextStepMap();
				}
				String userIdList = data.getStringExtra("selectionIdStr");
				TraceFromAllTask traceFromAllTask = new TraceFromAllTask(this,
						R.string.commonWait, R.string.commonWait);
				traceFromAllTask.execute(userIdList, nextStepStr);
			} else if ("TraceRoleSelect".equals(data.getExtras().getString(
					"activityType"))) {
				String roleId = data.getStringExtra("roleId");
				TraceRoleSpinnerProgressTask TraceRoleSpinnerProgressTask1 = new TraceRoleSpinnerProgressTask(
						this, R.string.commonWait, R.string.commonWait);
				TraceRoleSpinnerProgressTask1.execute(roleId);
			} else if ("TraceBackStep".equals(data.getExtras().getString(
					"activityType"))) {
				String backId = data.getStringExtra("backId");
				new BackStepTask().execute(backId);
			} else if ("TraceAddTagCommon".equals(data.getExtras().getString(
					"activityType"))) {
				TraceAddTagTask spinnerProgressTask = new TraceAddTagTask(this,
						R.string.commonWait, R.string.commonWait);
				spinnerProgressTask.execute(
						data.getStringExtra("addUserIdList"),
						data.getStringExtra("jqCategory"),
						data.getStringExtra("addTraceMethod"));
			} else if ("TraceHandout".equals(data.getExtras().getString(
					"activityType"))) {
				String readerId = data.getStringExtra("readerId");
				TraceHandoutTask TraceHandoutTask1 = new TraceHandoutTask(this,
						R.string.commonWait, R.string.commonWait);
				TraceHandoutTask1.execute(readerId);
			} else if ("TraceSecret".equals(data.getExtras().getString(
					"activityType"))) {
				String nodeId = data.getStringExtra("approveNode");
				String userId = data.getStringExtra("approverId");
				TraceSecretSpinnerProgressTask TraceSecretSpinnerProgressTask1 = new TraceSecretSpinnerProgressTask(
						this, R.string.commonWait, R.string.commonWait);
				TraceSecretSpinnerProgressTask1.execute(nodeId, userId);
			} else if ("TraceInstanceRoleSelect".equals(data.getExtras()
					.getString("activityType"))) {
				roleId = data.getStringExtra("roleId");
				roleName = data.getStringExtra("roleName");
				roleSpinner.setText(roleName);
				realUserRole = roleId;
				traceFormWebView.loadUrl(String.format("javascript:resetRoleParent('"+roleId+"')"));
			} else if ("TraceUndertakeActivity".equals(data.getExtras()
					.getString("activityType"))) {
				if (App.versionControlMap.get("version7_5ForPhone")) {
					TraceFreeStepModel recordResult = (TraceFreeStepModel) data.getSerializableExtra("result");
					if (recordResult != null) {
						execAgreeResult(recordResult);					
					} else {
						isListRefreshFlg = true;
						doBack(REFRESH_FLAG);
					}
				} else {
					isListRefreshFlg = true;
					doBack(REFRESH_FLAG);
				}
				
			} else if ("TraceCounterSignSelectPerson".equals(data.getExtras().getString(
					"activityType"))) {
				addTraceUserStr = data.getStringExtra("addUserIdList");
				traceFormWebView.loadUrl("javascript:submitButton('ADDTRACE');");
				isExecuteFlg = false;
				actionStr = "ADDTRACE";
				getTableDataSuccessedFlg = false;
				timerHandler.sendEmptyMessageDelayed(1, 3000);
			}
		}
	}

	@Override
	public void moreOperation(MainBottomModel mainBottomModel) {
		mainBottomMenuView.withdrawView();
		hideSoftInputFromWindow();
		this.mainBottomModel = mainBottomModel;
		moreOperationFlg = true;
		if (mainBottomModel.getTitle().equals(rightButtonText)) {
			clickAgreeButton();
		} else if (trace.isSecretFlg() && mainBottomModel.isAgreeButtonFlg()) {
			moreOperateLoadJs();
		} else if (mainBottomModel.getTitle().equals(
				getResources().getString(R.string.traceApproveRecord))) {
			startApproveRecordActivity();
		} else if (mainBottomModel.getTitle().equals(
				getResources().getString(R.string.traceCheckDocContent))) {
			if (trace.getDocFile() == null) {
				CommToast.show(this, R.string.traceNoTraceContent);
			} else {
				String downLoadSavePath = Util.getDownLoadSavePath("Trace",
						traceInstanceIndexId, "traceContent");
				new DownloadTraceContent(this, trace.getDocFile(),
						traceInstanceIndexId, downLoadSavePath,
						getTraceManager());
			}
		} else if (mainBottomModel.getTitle().equals(
				getResources().getString(R.string.traceSignature))) {
			if (signImagePath != null && !"".equals(signImagePath)) {
				showAlertDialog();
			} else {
				getSignaturePath();
			}
		} else if (mainBottomModel.getTitle().equals(
				getResources().getString(R.string.traceAddMemo))) {
			startEditTraceOpinion();
		} else if (mainBottomModel.getTitle().equals(
				getResources().getString(R.string.traceRemind))) {
			new TraceDoSendMsgTask().execute();
		} else if (mainBottomModel.getTitle().equals(
				getResources().getString(R.string.traceEditFormContent))) {
			new TraceEditUrlTask(traceInstanceIndexId).execute();
		} else if (mainBottomModel.getTitle().equals(
				getResources().getString(R.string.traceEditProcess))) {
			Intent intent = new Intent(this, TraceProcessViewActivity.class);
			intent.putExtra("traceInstanceIndexId", traceInstanceIndexId);
			startActivity(intent);
		} else if (mainBottomModel.getTitle().equals(
				getResources().getString(R.string.traceRetreat))) {
			boolean newBackVersionFlg = App.versionControlMap.get("backTraceForPhone");
			if (newBackVersionFlg) {
				new BackTraceForPhoneTask().execute(traceInstanceIndexId);
			} else {
				isExecuteFlg = true;
				traceFormWebView.loadUrl("javascript:submitButton('BACK');");
			}
		} else if (mainBottomModel.getTitle().equals(
				getResources().getString(R.string.traceCancelApply))) {
			if (isActionFlg) {
				traceFormWebView.loadUrl("javascript:submitButton('CANCEL');");
				isExecuteFlg = true;
				actionStr = "CANCEL";
				getTableDataSuccessedFlg = false;
				timerHandler.sendEmptyMessageDelayed(1, 3000);
			} else {
				new CancelStepTask().execute();
			}
		} else if (mainBottomModel.getTitle().equals(
				getResources().getString(R.string.traceReadRecord))) {
			Intent intent = new Intent(this,
					TraceUnderTakeInfoListActivity.class);
			intent.putExtra("traceInstanceIndexId", traceInstanceIndexId);
			intent.putExtra("checkType", READ_RECORD_INDEX);
			startActivity(intent);
		} else if (mainBottomModel.getTitle().equals(
				getResources().getString(R.string.traceUnderTakeInfo))) {
			Intent intent = new Intent(this,
					TraceUnderTakeInfoListActivity.class);
			intent.putExtra("traceInstanceIndexId", traceInstanceIndexId);
			intent.putExtra("checkType", UNDER_TAKE_INFO_INDEX);
			startActivity(intent);
		} else if (mainBottomModel.getTitle().equals(
				getResources().getString(R.string.traceUndertakeReport))) {
			new GetUnderTakeReportMark().execute(traceInstanceIndexId);
		} else {
			moreOperateLoadJs();
		}
	}

	private void moreOperateLoadJs() {
		if (!App.SERVER_FLG.equals(App.SERVER_7)) {
			expatchMoreOperation();
		} else {
			if (isActionFlg) {

				if (mainBottomModel.getTitle().equals(
						getResources().getString(R.string.traceAgree))) {
					traceFormWebView.loadUrl("javascript:submitButton('YES');");
				} else if (mainBottomModel.getTitle().equals(
						getResources().getString(R.string.traceSave))) {
					if (trace.isAddBeforeFlg()) {
						traceFormWebView
								.loadUrl("javascript:submitButton('ADDPATHIDEA');");
					} else if (trace.isAddAfterFlg()) {
						traceFormWebView
								.loadUrl("javascript:submitButton('ADDPATHIDEAAFTER');");
					} else {
						traceFormWebView
								.loadUrl("javascript:submitButton('SAVE');");
					}
				} else if (mainBottomModel.getTitle().equals(
						getResources().getString(R.string.traceRead))) {
					traceFormWebView
							.loadUrl("javascript:submitButton('READ');");
				} else if (mainBottomModel.getTitle().equals(
						getResources().getString(R.string.traceCheckTrace))) {
					traceFormWebView
							.loadUrl("javascript:submitButton('CHECKOVER');");
				} else if (mainBottomModel.getTitle().equals(
						getResources()
								.getString(R.string.traceHandoutButton))) {
					traceFormWebView
							.loadUrl("javascript:submitButton('HANDOUT');");
				} else if (mainBottomModel.getTitle().equals(
						getResources().getString(R.string.traceSendTo))) {
					traceFormWebView.loadUrl("javascript:submitButton('YES');");
				} else if (mainBottomModel.getTitle().equals(
						getResources().getString(R.string.traceDisagree))) {
					traceFormWebView.loadUrl("javascript:submitButton('NO');");
				} else if (mainBottomModel.getTitle().equals(
						getResources().getString(R.string.traceBack))) {
					traceFormWebView
							.loadUrl("javascript:submitButton('PHONEBACK');");
				} else if (mainBottomModel.getTitle().equals(
						getResources().getString(R.string.traceBackLast))) {
					traceFormWebView
							.loadUrl("javascript:submitButton('PHONEBACK');");
				} else if (mainBottomModel.getTitle()
						.equals(trace.getTraceOverName())) {
					if(recheckPsMethod()){
						return;
					}
					traceFormWebView
							.loadUrl("javascript:submitButton('FINISH');");
				} else if (mainBottomModel.getTitle().equals(
						getResources().getString(R.string.traceAddPersonBefore))
						|| mainBottomModel.getTitle().equals(
								getResources().getString(
										R.string.traceAddPersonAfter))) {
					traceFormWebView
							.loadUrl("javascript:submitButton('ADD');");
				} else if (mainBottomModel.getTitle().equals(
						getResources().getString(R.string.traceTalkAbout))) {
					Intent intent = new Intent(TraceDetailActivity.this,
							TraceCounterSignSelectPersonActivity.class);
					intent.putExtra("traceInstanceIndexId", traceInstanceIndexId);
					startActivityForResult(intent, requestCode);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					return;
				} else if (mainBottomModel
						.getTitle()
						.equals(getResources().getString(
								R.string.traceNoSignSubmit))) {
					traceFormWebView.loadUrl("javascript:submitButton('YESNOSIGN');");
				} else if (permissionsMap.get("noButtonShow") != null
						&& mainBottomModel.getTitle()
								.equals(permissionsMap
										.get("noButtonShow"))) {
							traceFormWebView.loadUrl("javascript:submitButton('NO');");
				} 
			} else {
				traceFormWebView.loadUrl("javascript:getFormData()");
			}
			isExecuteFlg = true;
			getTableDataSuccessedFlg = false;
			timerHandler.sendEmptyMessageDelayed(1, 3000);
		}
	}
	
	public void setAttention(MainBottomModel mainBottomModel) {
		String attachflg = "0";
		if (trace.getAttachments() != null && !trace.getAttachments().isEmpty()) {
			attachflg = "1";
		}
		if (App.traceMark == 2) {
			new BaseAct.SetAttentionTask("getTraceTitle", traceInstanceIndexId, "HiDbTraceInstanceIndex", waitFlg + "", "", attachflg)
			.execute(functionId, "receiveDoc", "receiveDocCenter");
		} else if (App.traceMark == 1) {
			new BaseAct.SetAttentionTask("getTraceTitle", traceInstanceIndexId, "HiDbTraceInstanceIndex", waitFlg + "", "", attachflg)
			.execute(functionId, "sendDoc", "sendDocCenter");
		} else {
			new BaseAct.SetAttentionTask("getTraceTitle", traceInstanceIndexId, "HiDbTraceInstanceIndex", waitFlg + "", "", attachflg)
			.execute(functionId, "trace", "traceCenter");
		}
	}

	public void cancelAttention(MainBottomModel mainBottomModel) {
		new BaseAct.CancelAttentionTask(traceInstanceIndexId).execute();
	}

	@Override
	public void setAttentionParent() {
		super.setAttentionParent();
		concernFlg = true;
		mainBottomModel.setTitle(getResources().getString(
				R.string.commonCancelConcern));
		moreOperateViewForTrace.viewPager.getAdapter().notifyDataSetChanged();
		if(listTraceModel != null){
			listTraceModel.setConcernFlg(true);
		}
		
	}

	@Override
	public void cancelAttentionParent() {
		super.cancelAttentionParent();
		concernFlg = false;
		mainBottomModel.setTitle(getResources().getString(
				R.string.commonConcern));
		moreOperateViewForTrace.viewPager.getAdapter().notifyDataSetChanged();
		if(listTraceModel != null){
			listTraceModel.setConcernFlg(false);
		}
	}
	
	private void startApproveRecordActivity() {
		Intent intent = new Intent(this, TraceHistoryRecordActivity.class);
		intent.putExtra("traceInstanceIndexId", traceInstanceIndexId);
		startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
	
	private void traceHandout() {
		Intent intent = new Intent();
		intent.setClass(TraceDetailActivity.this, TraceHandoutActivity.class);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
	
	private void secret() {
		TraceFreeStepModel setting = new TraceFreeStepModel();
		setting.setId(traceInstanceIndexId);
		setting.setAttachFiles(Util.getFileJSONArrayString(attachFileModelList));
		Intent intent = new Intent();
		intent.setClass(TraceDetailActivity.this, TraceSecretActivity.class);
		intent.putExtra("param", setting);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	private void showAlertDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getResources().getString(R.string.commonAlert));
		alert.setMessage(getResources().getString(R.string.traceSignNotice));
		alert.setPositiveButton(
				getResources().getString(R.string.commonContinue),
				new DialogListener(true));
		alert.setNegativeButton(
				getResources().getString(R.string.commonCancel),
				new DialogListener(false));
		alert.create();
		alert.show();
	}

	/**
	 * 获得签章。
	 */
	private void getSignaturePath() {
		Intent inten = new Intent(TraceDetailActivity.this,
				SignatureCommonActivity.class);
		startActivityForResult(inten, SIGNATURE_REQUEST_CODE);
	}

	@Override
	public void buttonOnClick(int state, int showMsgId) {
		clickBtn(state, showMsgId);
	}

	@Override
	public void afterUploadImageOrAudio(List<AttachFileModel> files) {
		if (files != null && !files.isEmpty()) {
			isTipsFlg = true;
			attachListView.addFilesUpload(files);
		}
		if (attachFileModelList.size() > 0) {
			attachmentLinearLayout.setVisibility(View.VISIBLE);
			executeScrollDown();
		}
	}

	private void executeScrollDown() {
		Handler mHandler = new Handler();
		mHandler.post(new ExecuteScrollDownRunnable());
	}
	
	class ExecuteScrollDownRunnable implements Runnable {

		@Override
		public void run() {
			scrollView.fullScroll(View.FOCUS_DOWN);
		}
	}

	@Override
	public void fuctionOnClickDetail(String tag) {

	}

	@Override
	protected void getExListEditContent(Intent data) {

	}

	@Override
	public void afterRemove() {
		if (attachFileModelList == null || attachFileModelList.size() == 0) {
			attachmentLinearLayout.setVisibility(View.GONE);
		}
	}



	class CustomPromptOkCancel extends PromptOkCancel {
		
		int state;

		private boolean setDefaultRoleFlg;

		public CustomPromptOkCancel(Context context, int state) {
			super(context);
			this.state = state;
		}
		
		public CustomPromptOkCancel(Context context, boolean setDefaultRoleFlg) {
			super(context);
			this.setDefaultRoleFlg = setDefaultRoleFlg;
		}

		protected void onOk() {
			if (setDefaultRoleFlg) {
				new SaveDefaultRoleTask().execute();
			} else {
				saveTraceMind(state);
			}
		}
	}

	class SignPromptOkCancel extends PromptOkCancel {

		public SignPromptOkCancel(Context context) {
			super(context);
		}

		@Override
		protected void onOk() {
			if (signImagePath != null && !"".equals(signImagePath)) {
				traceFormWebView.loadUrl(String.format("javascript:deleteSignForTrace()"));
			}
			rightPartAddImageView.setImageResource(R.drawable.trace_no_sign);
			isShowSign = false;
			signImagePath = "";
		}
	}

	private void clickBtn(int state, int showMsgId) {
		CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(this, state);
		customPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.commmonSureToDoThis) + getResources().getString(showMsgId));
	}

	private void clickBtn(int state, String showMsgId) {
		CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(this, state);
		customPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.commmonSureToDoThis) + showMsgId);
	}
	
	private void saveTraceMind(int state) {
		if (waitFlg == WAIT_TRACE_INDEX) {
			if (state==STATE_SAVE) {
				TraceSaveSpinnerProgressTask traceSpinnerProgressTask1 = new TraceSaveSpinnerProgressTask(this, R.string.commonWait, R.string.commonWait);
				traceSpinnerProgressTask1.execute();
			} else {
				TraceSpinnerProgressTask traceSpinnerProgressTask = new TraceSpinnerProgressTask(this, R.string.commonWait, R.string.commonWait);
				traceSpinnerProgressTask.state = state;
				traceSpinnerProgressTask.execute();
			}
		} else if (waitFlg == WAIT_READ_INDEX) {
			TraceWaitReadProgressTask traceWaitReadProgressTask = new TraceWaitReadProgressTask(this, R.string.commonWait, R.string.commonWait);
			traceWaitReadProgressTask.execute();
		}
	}

	private void setTraceWaitButtonShow(HashMap<String, Object> result) {
		// yesButtonShow为同意按钮的显示名称
		String agreeStr = (String) result.get("yesButtonShow");
		if (trace.isAgreeFlg() && (agreeStr == null || "".equals(agreeStr))) {
			agreeStr = getString(R.string.traceAgree);
			rightText = getString(R.string.traceAgree);
		}
		if (trace.isSecretFlg()) {
			MainBottomModel mainBottomModel = new MainBottomModel(agreeStr, R.drawable.trace_detail_secret);
			moreList.add(mainBottomModel);
			rightText = getString(R.string.traceSecret);
			if(trace.isCheckFlg()) {
				MainBottomModel mainBottomModel1 = new MainBottomModel(getResources().getString( R.string.traceCheckTrace), R.drawable.trace_agree, true);
				moreList.add(mainBottomModel1);
			} else if(trace.isHandOutFlg()) {
				MainBottomModel mainBottomModel1 = new MainBottomModel(getResources().getString( R.string.traceHandoutButton), R.drawable.trace_agree, true);
				moreList.add(mainBottomModel1);
			} else if(trace.isReadFlg()) {
				MainBottomModel mainBottomModel1 = new MainBottomModel(getResources().getString( R.string.traceRead), R.drawable.trace_agree, true);
				moreList.add(mainBottomModel1);
			} else if(trace.isSendToFlg()) {
				MainBottomModel mainBottomModel1 = new MainBottomModel(getResources().getString( R.string.traceSendTo), R.drawable.trace_agree, true);
				moreList.add(mainBottomModel1);
			} else {
				MainBottomModel mainBottomModel1 = new MainBottomModel(getResources().getString( R.string.traceAgree), R.drawable.trace_agree, true);
				moreList.add(mainBottomModel1);
			}
		} else if (trace.isSendToFlg()) {
			MainBottomModel mainBottomModel = new MainBottomModel(agreeStr, R.drawable.trace_agree);
			moreList.add(mainBottomModel);
			rightText = getResources().getString(R.string.traceSendTo);
		} else {
			MainBottomModel mainBottomModel = new MainBottomModel(agreeStr, R.drawable.trace_agree);
			moreList.add(mainBottomModel);
		}
		
		if(!trace.isSecretFlg()) {
			if(trace.isCheckFlg()) {
				rightText = getResources().getString(R.string.traceCheckTrace);
			} else if(trace.isHandOutFlg()) {
				rightText = getResources().getString(R.string.traceHandoutButton);
			} else if(trace.isReadFlg()) {
				rightText = getResources().getString(R.string.traceRead);
			} else if (trace.isSendToFlg()) {
				rightText = getResources().getString(R.string.traceSendTo);
			}
		}
		rightButtonText = agreeStr;
		rightPartTextView.setText(agreeStr);
		rightPartTextView.setOnClickListener(this);
		rightPartTextView.setVisibility(View.VISIBLE);
		// noButtonShow为不同意按钮的显示名称,未设置时使用默认名称
		String disagreeText = (String) result.get("noButtonShow");
		if (trace.isDisagreeFlg()) {
			if (disagreeText == null || "".equals(disagreeText.trim())) {
				disagreeText = getString(R.string.traceDisagree);
			}
			MainBottomModel mainBottomModel = new MainBottomModel(disagreeText, R.drawable.trace_trace_disagree);
			moreList.add(mainBottomModel);
		}
		
		if(trace.isTraceNoSignFlg()) {
			MainBottomModel mainBottomModel = new MainBottomModel(getResources().getString(R.string.traceNoSignSubmit), R.drawable.trace_nosign);
			moreList.add(mainBottomModel);
		}
		if(App.versionControlMap.get("version7_5ForPhone")) {
			MainBottomModel mainBottomModel = new MainBottomModel(getResources().getString(R.string.traceSave), R.drawable.trace_remark);
			moreList.add(mainBottomModel);
		}
		// 可以退回前一步
		if (trace.isLastStepFlg()) {
			MainBottomModel mainBottomModel = new MainBottomModel(
					getResources().getString(R.string.traceBack),
					R.drawable.trace_refund);
			moreList.add(mainBottomModel);
		}
		// 可以退回到最初
		if (trace.isTraceBackLastFlg()) {
			MainBottomModel mainBottomModel = new MainBottomModel(
					getResources().getString(R.string.traceBackLast),
					R.drawable.trace_refund);
			moreList.add(mainBottomModel);
		}
		// 可以结束流程
		if (trace.isOverFlg()) {
			MainBottomModel mainBottomModel = new MainBottomModel(
					trace.getTraceOverName(), R.drawable.trace_trace_finish_detail);
			moreList.add(mainBottomModel);
		}
		// 会签
		if (trace.isAddTagFlg()) {
			MainBottomModel mainBottomModel = new MainBottomModel(getResources()
					.getString(R.string.traceAddPersonBefore),R.drawable.trace_sign_before);
			moreList.add(mainBottomModel);
			MainBottomModel mainBottomModel1= new MainBottomModel(getResources()
					.getString(R.string.traceAddPersonAfter),R.drawable.trace_sign_after);
			moreList.add(mainBottomModel1);
		}
		// 可以征求意见
		if (trace.isTraceTalkAboutFlg()) {
			MainBottomModel mainBottomModel = new MainBottomModel(getResources()
					.getString(R.string.traceTalkAbout),R.drawable.trace_counter_sign);
			moreList.add(mainBottomModel);
		}
		// 按钮必须显示
		MainBottomModel mainBottomModel = new MainBottomModel(
				getResources().getString(R.string.traceApproveRecord),
				R.drawable.trace_detail_view_history);
		moreList.add(mainBottomModel);
		MainBottomModel mainBottomModel1 = new MainBottomModel(
				getResources().getString(R.string.traceEditProcess),
				R.drawable.trace_process_view);
		moreList.add(mainBottomModel1);
		// 承办情况
		if (trace.isShowHandleViewFlg()) {
			MainBottomModel mainBottomModel2 = new MainBottomModel(
					getResources().getString(R.string.traceUnderTakeInfo),
					R.drawable.trace_under_take_info);
			moreList.add(mainBottomModel2);
		}
		if (trace.getDocFlag()) {
			MainBottomModel mainBottomModel2 = new MainBottomModel(
					getResources().getString(R.string.traceCheckDocContent),
					R.drawable.trace_detail_view_body);
			moreList.add(mainBottomModel2);
		}
		// 显示附件上传
		if (trace.isUploadFlg()) {
			attachmentMenuLayout.setVisibility(View.VISIBLE);
		}
		if (!App.SERVER_FLG.equals(App.SERVER_7) && !trace.isHandOutFlg()) {
			MainBottomModel mainBottomModel2 = new MainBottomModel(
					getResources().getString(R.string.traceEditFormContent),
					R.drawable.trace_detail_update);
			moreList.add(mainBottomModel2);
		}
		if (trace.isSignFlg()) {
			MainBottomModel mainBottomModel2 = new MainBottomModel(getResources().getString(R.string.traceSignature), R.drawable.trace_detail_sign);
			moreList.add(mainBottomModel2);
		}
		MainBottomModel mainBottomModel2 = new MainBottomModel(getResources().getString(R.string.traceAddMemo), R.drawable.trace_remark);
		moreList.add(mainBottomModel2);
		attachFileModelList.clear();
		if (mFreeStepSetting != null) {
			if (mFreeStepSetting.getAttachFiles() != null) {
				attachFileModelList.addAll(Util.getFileListByJSONStr(mFreeStepSetting.getAttachFiles()));
			}
		} else {
			if (trace.getAttachments() != null) {
				attachFileModelList.addAll(trace.getAttachments());
			}
			if (!attachFileModelList.isEmpty()) {
				attachmentLinearLayout.setVisibility(View.VISIBLE);
				attachmentDetailLayout.setVisibility(View.VISIBLE);
			}
		}
		if (fromWhere != FROM_DOC_CENTER) {
			attachListView = new AttachListView(this, attachFileModelList, true,
					true, attachmentDetailLayout, false);
			attachListView.setCreateDeleteNoticeInterface(this);
			attachListView.setAttachInterface(this);
		} else {
			attachListView = new AttachListView(this, attachFileModelList, false,
					true, attachmentDetailLayout, false);
			attachmentMenuLayout.setVisibility(View.INVISIBLE);
			moreList.clear();
		}

		if (moreList.size() > 0) {
			moreOperateViewForTrace = new MoreOperateViewForTrace(this,
					moreList, traceInstanceIndexId, attachFileModelList, mainBottomMenuView);
			moreOperateViewForTrace.setCloseOnClickInterface(this);
			moreOperateViewForTrace.setButtonOnClickInterface(this);
			moreOperateViewForTrace.setMoreOperationDispatchInterface(this);
		}
	}

	/**
	 * 已处理
	 * 
	 * @param result
	 */
	private void setTraceApproval(String result) {
		String[] buttonList = result.split(";");
		for (String buttomStr : buttonList) {
			if (buttomStr.equals("HANDOUT")) {
				trace.setHandOutFlg(true);
				rightButtonText = getResources().getString(R.string.traceHandoutButton);
				MainBottomModel mainBottomModel = new MainBottomModel(rightButtonText, R.drawable.trace_agree);
				moreList.add(mainBottomModel);
			} else if (buttomStr.equals("EXISTFILE")) {
				MainBottomModel mainBottomModel2 = new MainBottomModel(
						getResources().getString(
								R.string.traceCheckDocContent),
						R.drawable.trace_detail_view_body);
				moreList.add(mainBottomModel2);
			} else if (buttomStr.equals("BACK")) {
				MainBottomModel mainBottomModel = new MainBottomModel(
						getResources().getString(R.string.traceRetreat),
						R.drawable.trace_withdrawal);
				moreList.add(mainBottomModel);
			}
		}
		if (App.SERVER_FLG.equals(App.SERVER_6)) {
			if (trace.getDocFlag()) {
				MainBottomModel mainBottomModel = new MainBottomModel(
						getResources().getString(
								R.string.traceCheckDocContent),
						R.drawable.trace_detail_view_body);
				moreList.add(mainBottomModel);
			}
		}
		MainBottomModel mainBottomModel = new MainBottomModel(getResources()
				.getString(R.string.traceApproveRecord),
				R.drawable.trace_detail_view_history);
		moreList.add(mainBottomModel);
		MainBottomModel mainBottomModel1 = new MainBottomModel(getResources()
				.getString(R.string.traceEditProcess),
				R.drawable.trace_process_view);
		moreList.add(mainBottomModel1);
		if (trace.isShowReadViewFlg()) {
			MainBottomModel mainBottomModel2 = new MainBottomModel(
					getResources().getString(R.string.traceReadRecord),
					R.drawable.trace_read_info);
			moreList.add(mainBottomModel2);
		}
		if (trace.isShowHandleViewFlg()) {
			MainBottomModel mainBottomModel2 = new MainBottomModel(
					getResources().getString(R.string.traceUnderTakeInfo),
					R.drawable.trace_under_take_info);
			moreList.add(mainBottomModel2);
		}
		attachFileModelList.clear();
		if (trace.getAttachments() != null) {
			attachFileModelList.addAll(trace.getAttachments());
		}
		if (!attachFileModelList.isEmpty() && !App.SERVER_FLG.equals(App.SERVER_7)) {
			attachmentLinearLayout.setVisibility(View.VISIBLE);
			attachmentDetailLayout.setVisibility(View.VISIBLE);
		}
		attachListView = new AttachListView(this, attachFileModelList, false,
				true, attachmentDetailLayout, false);
		if (moreList.size() > 0) {
			moreOperateViewForTrace = new MoreOperateViewForTrace(this,
					moreList, traceInstanceIndexId, attachFileModelList, mainBottomMenuView);
			moreOperateViewForTrace.setCloseOnClickInterface(this);
			moreOperateViewForTrace.setButtonOnClickInterface(this);
			moreOperateViewForTrace.setMoreOperationDispatchInterface(this);
		}
		getButtonFinishedFlg = true;
	}

	/**
	 * 待阅
	 * 
	 * @param result
	 */
	private void setTraceWaitReadButtonShow(HashMap<String, Object> result) {
		rightButtonText = getResources().getString(R.string.traceSave);
		rightPartTextView.setText(R.string.traceSave);
		rightPartTextView.setOnClickListener(this);
		rightPartTextView.setVisibility(View.VISIBLE);
		MainBottomModel mainBottomModel = new MainBottomModel(rightButtonText,
				R.drawable.trace_save);
		moreList.add(mainBottomModel);
		// 文档内容
		if (trace.getDocFlag()) {
			MainBottomModel mainBottomModel1 = new MainBottomModel(
					getResources()
							.getString(R.string.traceCheckDocContent),
					R.drawable.trace_detail_view_body);
			moreList.add(mainBottomModel1);
		}
		MainBottomModel mainBottomModel1 = new MainBottomModel(getResources()
				.getString(R.string.traceApproveRecord),
				R.drawable.trace_detail_view_history);
		moreList.add(mainBottomModel1);
		MainBottomModel mainBottomModel2 = new MainBottomModel(getResources()
				.getString(R.string.traceEditProcess),
				R.drawable.trace_process_view);
		moreList.add(mainBottomModel2);
		// 承办情况
		if (trace.isShowHandleViewFlg()) {
			MainBottomModel mainBottomModel3 = new MainBottomModel(
					getResources().getString(R.string.traceUnderTakeInfo),
					R.drawable.trace_under_take_info);
			moreList.add(mainBottomModel3);
		}
		MainBottomModel mainBottomModel3 = new MainBottomModel(getResources()
				.getString(R.string.traceAddMemo), R.drawable.trace_remark);
		moreList.add(mainBottomModel3);
		attachFileModelList.clear();
		if (trace.getAttachments() != null) {
			attachFileModelList.addAll(trace.getAttachments());
		}
		if (!attachFileModelList.isEmpty()) {
			attachmentLinearLayout.setVisibility(View.VISIBLE);
			attachmentDetailLayout.setVisibility(View.VISIBLE);
		}
		attachListView = new AttachListView(this, attachFileModelList, false,
				true, attachmentDetailLayout, false);
		if (moreList.size() > 0) {
			moreOperateViewForTrace = new MoreOperateViewForTrace(this,
					moreList, traceInstanceIndexId, attachFileModelList, mainBottomMenuView);
			moreOperateViewForTrace.setCloseOnClickInterface(this);
			moreOperateViewForTrace.setButtonOnClickInterface(this);
			moreOperateViewForTrace.setMoreOperationDispatchInterface(this);
		}
		new TraceWaitReadTask().execute();
	}

	/**
	 * 我的申请
	 * 
	 * @param result
	 */
	private void setMyTraceApply(HashMap<String, Object> result) {
		// 文档内容
		if (trace.getDocFlag()) {
			MainBottomModel mainBottomModel1 = new MainBottomModel(
					getResources()
							.getString(R.string.traceCheckDocContent),
					R.drawable.trace_detail_view_body);
			moreList.add(mainBottomModel1);
		}
		if (!trace.getHtmlFlag()) {
			MainBottomModel mainBottomModel4 = new MainBottomModel(
					getResources().getString(R.string.traceApproveRecord),
					R.drawable.trace_detail_view_history);
			moreList.add(mainBottomModel4);
		} else {
			if (App.SERVER_FLG.equals(App.SERVER_6)) {
				MainBottomModel mainBottomModel3 = new MainBottomModel(
						getResources().getString(R.string.traceEditFormContent),
						R.drawable.trace_detail_update);
				moreList.add(mainBottomModel3);
			}
		}
		MainBottomModel mainBottomModel5 = new MainBottomModel(getResources()
				.getString(R.string.traceEditProcess),
				R.drawable.trace_process_view);
		moreList.add(mainBottomModel5);
		// 承办情况
		if (trace.isShowHandleViewFlg()) {
			MainBottomModel mainBottomModel2 = new MainBottomModel(
					getResources().getString(R.string.traceUnderTakeInfo),
					R.drawable.trace_under_take_info);
			moreList.add(mainBottomModel2);
		}
		if (trace.isCancelFlg()) {
			MainBottomModel mainBottomModel2 = new MainBottomModel(getResources()
					.getString(R.string.traceCancelApply),
					R.drawable.trace_revoke);
			moreList.add(mainBottomModel2);
		}
		if (traceState == 1) {
			MainBottomModel mainBottomModel2 = new MainBottomModel(getResources()
					.getString(R.string.traceRemind),
					R.drawable.trace_remind);
			moreList.add(mainBottomModel2);
		}
		attachFileModelList.clear();
		if (trace.getAttachments() != null) {
			attachFileModelList.addAll(trace.getAttachments());
		}
		if (!attachFileModelList.isEmpty()) {
			new BaseAct.DeleteCatcheFileTask(attachFileModelList).execute();
			attachmentLinearLayout.setVisibility(View.VISIBLE);
			attachmentDetailLayout.setVisibility(View.VISIBLE);
		}
		attachListView = new AttachListView(this, attachFileModelList, false,
				true, attachmentDetailLayout, false);
		if (moreList.size() > 0) {
			moreOperateViewForTrace = new MoreOperateViewForTrace(this,
					moreList, traceInstanceIndexId, attachFileModelList, mainBottomMenuView);
			moreOperateViewForTrace.setCloseOnClickInterface(this);
			moreOperateViewForTrace.setButtonOnClickInterface(this);
			moreOperateViewForTrace.setMoreOperationDispatchInterface(this);
		}
	}

	/**
	 * 承办件
	 * 
	 * @param result
	 */
	private void setMyTraceUnderTake(HashMap<String, Object> result) {
		MainBottomModel mainBottomModel3 = new MainBottomModel(getResources()
				.getString(R.string.traceTodo), R.drawable.trace_agree);
		moreList.add(mainBottomModel3);
		rightButtonText = getResources().getString(R.string.traceTodo);
		rightPartTextView.setText(rightButtonText);
		rightPartTextView.setOnClickListener(this);
		rightPartTextView.setVisibility(View.VISIBLE);
		// 文档内容
		if (trace.getDocFlag()) {
			MainBottomModel mainBottomModel4 = new MainBottomModel(
					getResources()
							.getString(R.string.traceCheckDocContent),
					R.drawable.trace_detail_view_body);
			moreList.add(mainBottomModel4);
		}
		MainBottomModel mainBottomModel5 = new MainBottomModel(getResources()
				.getString(R.string.traceApproveRecord),
				R.drawable.trace_detail_view_history);
		moreList.add(mainBottomModel5);
		if (App.versionControlMap.get("version7_5ForPhone") 
				&& App.traceMark==2) {
			// 填写承办回执
			MainBottomModel mainBottomModel7 = new MainBottomModel(
					getResources().getString(R.string.traceUndertakeReport),
					R.drawable.trace_undertake_report);
			moreList.add(mainBottomModel7);
		}
		// 承办情况
		if (trace.isShowHandleViewFlg()) {
			MainBottomModel mainBottomModel6 = new MainBottomModel(
					getResources().getString(R.string.traceUnderTakeInfo),
					R.drawable.trace_under_take_info);
			moreList.add(mainBottomModel6);
		}
		attachFileModelList.clear();
		if (trace.getAttachments() != null) {
			attachFileModelList.addAll(trace.getAttachments());
		}
		if (!attachFileModelList.isEmpty()) {
			attachmentLinearLayout.setVisibility(View.VISIBLE);
			attachmentDetailLayout.setVisibility(View.VISIBLE);
		}
		attachListView = new AttachListView(this, attachFileModelList, false,
				true, attachmentDetailLayout, false);
		if (moreList.size() > 0) {
			moreOperateViewForTrace = new MoreOperateViewForTrace(this,
					moreList, traceInstanceIndexId, attachFileModelList, mainBottomMenuView);
			moreOperateViewForTrace.setCloseOnClickInterface(this);
			moreOperateViewForTrace.setButtonOnClickInterface(this);
			moreOperateViewForTrace.setMoreOperationDispatchInterface(this);
		}
	}

	public synchronized TraceManager getTraceManager() {
		if (traceManager == null) {
			traceManager = new TraceManager(this);
		}
		return traceManager;
	}

	/**
	 * 根据提交结果的流向类型继续处理
	 * 
	 * @param result
	 *            提交结果
	 */
	private void execAgreeResult(TraceFreeStepModel result) {
		String target = result.getTarget();
		mFreeStepSetting = result;
		if (moreOperateViewForTrace == null || target == null) {
			CommToast.show(this, result.getMessage());
			isListRefreshFlg = true;
			doBack(REFRESH_FLAG);
		} else {
			if (result.isSingleRelationFlg()) {
				initDataStr = result.getInitDataStr();
				new TraceEditUrlTask(true, result.getTraceInstanceIndexId()).execute();
			} else if (result.getIsMoreRelationFlg()) {
				initDataStr = result.getInitDataStr();
				setRelationPop(result.getRelationList());
			} else {
				moreOperateViewForTrace.exDetailDispatch(target, result, attachFileModelList);
			}
		}
	}
	
	/**设置配置弹出pop*/
	private void setRelationPop(List<TraceStepModel> relationSteps) {
		List<String> themeList = new ArrayList<String>();
		for (TraceStepModel t : relationSteps) {
			themeList.add(t.getPathTitle());
		}
		PopuJarCommonAdapter popuJarCommonAdapter = new PopuJarCommonAdapter(this, themeList);
		PopuJar mPopu = new PopuJar(this,
				getWindow(), popuJarCommonAdapter, true,
				getResources().getString(R.string.traceSelectApplyType),
				false, false);
		mPopu.setDisMissFlg(true);
		mPopu.setIsTransparent(transBgLayout);
		mPopu.setOnPopuItemClickListener(new PopMenuItemOnClickListener(relationSteps));
		mPopu.setOnDismissListener(new PopMenuItemOnClickListener(relationSteps));
		mPopu.show(relativeLayout);
	}

	private class PopMenuItemOnClickListener implements PopuJar.OnPopuItemClickListener,
			PopuJar.PopuJarOnDismissListener {
		
		private List<TraceStepModel> relationSteps;
		
		public PopMenuItemOnClickListener(List<TraceStepModel> relationSteps) {
			this.relationSteps = relationSteps;
		}

		@Override
		public void onItemClick(PopuJar source, int pos, int actionId) {
			new TraceDataTask().execute(relationSteps.get(pos).getUserIdList(), relationSteps.get(pos).getPathId());
		}

		@Override
		public void popuJarOnDismiss() {

		}
	
	}

	/**
	 * 重置步骤
	 * 
	 * @param setting
	 *            步骤设置
	 */
	private void enterFreeStepSettingAct(TraceFreeStepModel setting) {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		setting.setAttachFiles(Util.getFileJSONArrayString(attachFileModelList));
		b.putSerializable("param", setting);
		intent.putExtra("bundle", b);
		if (App.SERVER_FLG.equals(App.SERVER_7)) {
			intent.setClass(TraceDetailActivity.this,
					TraceFreeStepSettingCommonActivity.class);
		} else {
			intent.setClass(TraceDetailActivity.this,
					TraceFreeStepCommonActivityForOldVersion.class);
		}
		startActivityForResult(intent, requestCode);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/**
	 * 重置分支
	 * 
	 * @param setting
	 *            分支设置
	 */
	private void enterBranchAct(TraceFreeStepModel setting) {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		setting.setAttachFiles(Util.getFileJSONArrayString(attachFileModelList));
		b.putSerializable("param", setting);
		intent.putExtra("bundle", b);
		intent.setClass(TraceDetailActivity.this,
				TraceBranchCommonActivity.class);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
	
	@Override
	public void setCloseOnClick() {
		isListRefreshFlg = true;
		doBack(REFRESH_FLAG);
	}
	
	private class TraceTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				downY = (int) event.getY();
				v.getParent().requestDisallowInterceptTouchEvent(true);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.getParent().requestDisallowInterceptTouchEvent(false);
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				upY = (int) event.getY();
				if ((isScrollBottomFlg && downY > upY) || (isScrollTopFlg && downY < upY)) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
				} else {
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			return false;
		}
		
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		traceFormWebView.setOnTouchListener(new TraceTouchListener());
		return super.dispatchTouchEvent(ev);
	}

	private class ActBackToLastTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String attachArry = Util.getFileJSONArrayString(attachFileModelList); 
			String result = getTraceManager().actBackToLast(traceInstanceIndexId,	traceMind, attachArry, mainTableData, listTableData);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				CommToast.show(TraceDetailActivity.this, result);
				isListRefreshFlg = true;
				doBack(REFRESH_FLAG);
			}
		}
	}

	private class TraceDoSendMsgTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String result = getTraceManager().traceDoSendMsg(traceInstanceIndexId, "");
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				CommToast.show(TraceDetailActivity.this, R.string.traceRemindInfoHasSend);
			}
		}
	}

	private class BackTraceForPhoneTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = getTraceManager().backTraceForPhone(params[0]);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if ("success".equals(result)) {
				Toast.makeText(TraceDetailActivity.this, getResources().getString(R.string.traceBackSuccess), Toast.LENGTH_SHORT).show();
				isListRefreshFlg = true;
				doBack(REFRESH_FLAG);
				
			} else {
				Toast.makeText(TraceDetailActivity.this, getResources().getString(R.string.commonOperationFail), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class CancelStepTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return getTraceManager().cancelStep(traceInstanceIndexId, traceMind, mainTableData, listTableData);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				CommToast.show(TraceDetailActivity.this, R.string.traceCancelApplySuccessed);
				isListRefreshFlg = true;
				doBack(REFRESH_FLAG);
			}
		}
	}
	
	private class TraceUnderTakeUrlTask extends
			AsyncTask<Void, Void, TraceResultModel> {

		@Override
		protected TraceResultModel doInBackground(Void... params) {
			return getTraceManager().showTraceView(traceInstanceIndexId,
					"handle");
		}

		@Override
		protected void onPostExecute(TraceResultModel result) {
			if (result == null) {
				return;
			}
			if (result.isErrorFlag()) {
				CommToast.show(TraceDetailActivity.this, result.getResultInfo());
			} else {
				formUrl = result.getResultInfo();
				if (randromCodeStr == null || randromCodeStr.length == 0) {
					traceFormWebView.loadUrl(App.BASE_DOMAIN + "/" + formUrl);
				} else {
					traceFormWebView.loadUrl(App.BASE_DOMAIN + "/" + formUrl
							+ "&mobileToken=" + randromCodeStr[0]);
				}
			}
		}
	}

	private class SaveUserRoleForTraceTask extends
			SpinnerProgressTask<String, String> {

		public SaveUserRoleForTraceTask(Context context, int message, int title) {
			super(context, message, title);
		}

		@Override
		protected String doInBackground(String... params) {
			return getTraceManager().saveUserRoleForTrace(traceInstanceIndexId,
					realUserRole, "");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null || result.equals("false")) {
				Toast.makeText(TraceDetailActivity.this,
						R.string.traceSaveRoleFaile, Toast.LENGTH_SHORT).show();
			} else {
				if (moreOperationFlg) {
					expatchMoreOperation();
				} else if (trace.isHandOutFlg()) {
					traceHandout();
				} else if (rightPartTextView.getText().equals(
						getResources().getString(R.string.traceRead))) {
					clickBtn(STATE_READ, R.string.traceRead);
				} else if (rightPartTextView.getText().equals(
						getResources().getString(R.string.traceCheckTrace))) {
					clickBtn(STATE_PROOF,
							R.string.traceCheckTrace);
				} else if (rightPartTextView.getText().equals(
						getResources().getString(R.string.traceSendTo))) {
					skipToUndertake();
				} else {
					clickBtn(STATE_AGREE,
							rightPartTextView.getText().toString());
				}
			}
		}
	}

	class TraceRoleSpinnerProgressTask extends
			SpinnerProgressTask<String, TraceResultModel> {

		public TraceRoleSpinnerProgressTask(Context context, int message,
				int title) {
			super(context, message, title);
		}

		@Override
		protected TraceResultModel doInBackground(String... params) {
			return App.SERVER_FLG.equals(App.SERVER_7) ?
				getTraceManager().saveTraceMindByRole(traceInstanceIndexId, mFreeStepSetting.getTraceMind(), params[0], mFreeStepSetting.getAttachFiles(), mainTableData,listTableData, traceTitle)
				: getTraceManager().actSelectRoleBtn(mFreeStepSetting, params[0]);
		}

		@Override
		protected void onPostExecute(TraceResultModel result) {
			super.onPostExecute(result);
			if (result == null) {
				CommToast.show(TraceDetailActivity.this, R.string.traceOperateErr);
			} else {
				CommToast.show(TraceDetailActivity.this, result.getResultInfo());
				if (!result.isErrorFlag()) {
					isListRefreshFlg = true;
					doBack(REFRESH_FLAG);
				}
			}
		}
	}

	private class GetUnderTakeReportMark extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			return getTraceManager().getUnderTakeReportMark(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if("YES".equals(result)) {
				Intent intent = new Intent();
				intent.putExtra("traceId", traceInstanceIndexId);
				intent.putExtra("type", "create");
				intent.setClass(TraceDetailActivity.this, TraceUndertakeReportApply.class);
				startActivity(intent);
			}else if("NO".equals(result)) {
				Intent intent = new Intent();
				intent.putExtra("traceId", traceInstanceIndexId);
				intent.setClass(TraceDetailActivity.this, TraceUndertakeReportList.class);
				startActivity(intent);
			}
		}
	}
	
	class TraceComplicationTask extends
			SpinnerProgressTask<String, TraceResultModel> {

		public TraceComplicationTask(Context context, int message, int title) {
			super(context, message, title);
		}

		@Override
		protected TraceResultModel doInBackground(String... params) {
			return App.SERVER_FLG.equals(App.SERVER_7) ?
				getTraceManager().saveTraceMindByStep(traceInstanceIndexId, mFreeStepSetting.getTraceMind(), params[0], mFreeStepSetting.getAttachFiles(), mainTableData, listTableData, traceTitle)
				: getTraceManager().saveTraceMindByStep(mFreeStepSetting, params[0]);
		}

		@Override
		protected void onPostExecute(TraceResultModel result) {
			super.onPostExecute(result);
			if (result == null) {
				CommToast.show(TraceDetailActivity.this, R.string.traceOperateErr);
			} else {
				CommToast.show(TraceDetailActivity.this, result.getResultInfo());
				if (!result.isErrorFlag()) {
					isListRefreshFlg = true;
					doBack(REFRESH_FLAG);
				}
			}
		}
	}

	class TraceFreeTask extends
			SpinnerProgressTask<String, TraceResultModel> {

		public TraceFreeTask(Context context, int message, int title) {
			super(context, message, title);
		}

		@Override
		protected TraceResultModel doInBackground(String... params) {
			 return App.SERVER_FLG.equals(App.SERVER_7) ?
					 getTraceManager().saveTraceMindByFree(traceInstanceIndexId, mFreeStepSetting.getTraceMind(), "", params[0], mFreeStepSetting.getAttachFiles(), params[1], mainTableData, listTableData, traceTitle)
					 : getTraceManager().saveTraceMindByFree(traceInstanceIndexId, mFreeStepSetting.getTraceMind(), "", params[0], params[1], mFreeStepSetting.getAttachFiles());
		}

		@Override
		protected void onPostExecute(TraceResultModel result) {
			super.onPostExecute(result);
			if (result == null) {
				CommToast.show(TraceDetailActivity.this, R.string.traceOperateErr);
			} else {
				CommToast.show(TraceDetailActivity.this, result.getResultInfo());
				if (!result.isErrorFlag()) {
					isListRefreshFlg = true;
					doBack(REFRESH_FLAG);
				}
			}
		}
	}

	class TraceFromAllTask extends
			SpinnerProgressTask<String, TraceResultModel> {

		public TraceFromAllTask(Context context, int message, int title) {
			super(context, message, title);
		}

		@Override
		protected TraceResultModel doInBackground(String... params) {
			String jsonAry = Util.getFileJSONArrayString(attachFileModelList);
			mFreeStepSetting.setTraceMind(traceMind);
			 return App.SERVER_FLG.equals(App.SERVER_7) ?
					 getTraceManager().saveTraceMindByUser(traceInstanceIndexId, traceMind, params[0], jsonAry, mainTableData, listTableData, traceTitle, params[1])
					 : getTraceManager().saveTraceMindByUser(mFreeStepSetting, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(TraceResultModel result) {
			super.onPostExecute(result);
			if (result == null) {
				CommToast.show(TraceDetailActivity.this, R.string.traceOperateErr);
			} else {
				CommToast.show(TraceDetailActivity.this, result.getResultInfo());
				if (!result.isErrorFlag()) {
					isListRefreshFlg = true;
					doBack(REFRESH_FLAG);
				}
			}
		}
	}

	class TraceBranceTask extends
			SpinnerProgressTask<String, TraceResultModel> {

		public TraceBranceTask(Context context, int message, int title) {
			super(context, message, title);
		}

		@Override
		protected TraceResultModel doInBackground(String... params) {
			 return App.SERVER_FLG.equals(App.SERVER_7) ?
					 getTraceManager().saveTraceMindByStep(traceInstanceIndexId, mFreeStepSetting.getTraceMind(), params[0], params[1], mFreeStepSetting.getAttachFiles(), mainTableData, listTableData, traceTitle)
					 :getTraceManager().saveTraceMindByStep(mFreeStepSetting, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(TraceResultModel result) {
			super.onPostExecute(result);
			if (result == null) {
				CommToast.show(TraceDetailActivity.this, R.string.traceOperateErr);
			} else {
				CommToast.show(TraceDetailActivity.this, result.getResultInfo());
				isListRefreshFlg = true;
				doBack(REFRESH_FLAG);
			}
		}
	}
	
	
	class TraceTalkAboutTask extends
			SpinnerProgressTask<String, TraceResultModel> {

		String userIdList;
		
		public TraceTalkAboutTask(Context context, int message, int title) {
			super(context, message, title);
		}

		@Override
		protected TraceResultModel doInBackground(String... params) {
			 return getTraceManager().addTraceDetailBQForPhone(traceInstanceIndexId, params[0]);
		}

		@Override
		protected void onPostExecute(TraceResultModel result) {
			super.onPostExecute(result);
			if (result == null) {
				CommToast.show(TraceDetailActivity.this, R.string.traceOperateErr);
			} else {
				CommToast.show(TraceDetailActivity.this, result.getResultInfo());
				isListRefreshFlg = true;
				doBack(REFRESH_FLAG);
			}
		}
	}

	class TraceAddTagTask extends
			SpinnerProgressTask<String, TraceResultModel> {
		String userIdList;

		public TraceAddTagTask(Context context, int message, int title) {
			super(context, message, title);
		}

		@Override
		protected TraceResultModel doInBackground(String... params) {
			 return App.SERVER_FLG.equals(App.SERVER_7) ?
					 getTraceManager().saveTraceAdd(traceInstanceIndexId,params[0],params[1],params[2], traceMind, getUpFileJSON(attachFileModelList), mainTableData, listTableData, traceTitle)
					 : getTraceManager().actSaveAddBtn(traceInstanceIndexId,params[0],params[1],params[2], traceMind, getUpFileJSON(attachFileModelList));
		}

		@Override
		protected void onPostExecute(TraceResultModel result) {
			super.onPostExecute(result);
			if (result == null) {
				CommToast.show(TraceDetailActivity.this, R.string.traceOperateErr);
			} else if (result.isErrorFlag()) {
				CommToast.show(TraceDetailActivity.this, result.getResultInfo());
			} else {
				CommToast.show(TraceDetailActivity.this, result.getResultInfo());
				isListRefreshFlg = true;
				doBack(REFRESH_FLAG);
			}
		}
	}

	class TraceHandoutTask extends SpinnerProgressTask<String, TraceFreeStepModel> {

		public TraceHandoutTask(Context context, int message, int title) {
			super(context, message, title);
		}

		@Override
		protected TraceFreeStepModel doInBackground(String... params) {
			return App.SERVER_FLG.equals(App.SERVER_7) && waitFlg != ALREADY_TRACE_INDEX ?
					 getTraceManager().saveTraceMindByHand(traceInstanceIndexId, params[0], traceMind, getUpFileJSON(attachFileModelList), mainTableData, listTableData, traceTitle)
					 : App.SERVER_FLG.equals(App.SERVER_7) && waitFlg == ALREADY_TRACE_INDEX ? 
							 getTraceManager().handout(traceInstanceIndexId, params[0], "")
					 : getTraceManager().actHandOut(traceInstanceIndexId, traceMind, params[0], getUpFileJSON(attachFileModelList));
		}

		@Override
		protected void onPostExecute(TraceFreeStepModel result) {
			super.onPostExecute(result);
			if (result == null) {
				CommToast.show(TraceDetailActivity.this, R.string.traceOperateErr);
			} else if (result.getTarget().equals(TARGET_FREE)) {
				enterFreeStepSettingAct(result);
			} else if (result.getTarget().equals(TARGET_STEP)) {
				CommToast.show(TraceDetailActivity.this, R.string.traceHasHandout);
				enterBranchAct(result);
			} else {
				CommToast.show(TraceDetailActivity.this, result.getMessage());
				if (!result.isErrorFlg()) {
					if (waitFlg == WAIT_TRACE_INDEX) {
						doBack(DELETE_FLAG);
					} else {
						isListRefreshFlg = true;
						doBack(REFRESH_FLAG);
					}
				}
			}
		}
	}

	class TraceSecretSpinnerProgressTask extends SpinnerProgressTask<String, TraceResultModel> {

		public TraceSecretSpinnerProgressTask(Context context, int message, int title) {
			super(context, message, title);
		}

		@Override
		protected TraceResultModel doInBackground(String... params) {
			TraceFreeStepModel setting = new TraceFreeStepModel();
			setting.setId(traceInstanceIndexId);
			setting.setAttachFiles(Util.getFileJSONArrayString(attachFileModelList));
			return App.SERVER_FLG.equals(App.SERVER_7) ?
					getTraceManager().saveTraceMindBySecret(traceInstanceIndexId, params[1], traceMind, getUpFileJSON(attachFileModelList), mainTableData, listTableData, traceTitle)
					: getTraceManager().saveTraceMindBySecret(setting, params[0],params[1]);
		}

		@Override
		protected void onPostExecute(TraceResultModel result) {
			super.onPostExecute(result);
			if (result == null) {
				CommToast.show(TraceDetailActivity.this, R.string.traceOperateErr);
			} else {
				CommToast.show(TraceDetailActivity.this, result.getResultInfo());
				if (!result.isErrorFlag()) {
					doBack(DELETE_FLAG);
				}
			}
		}
	}

	class TraceNoSignSpinnerProgressTask extends SpinnerProgressTask<Void, TraceFreeStepModel> {

		public TraceNoSignSpinnerProgressTask(Context context, int message, int title) {
			super(context, message, title);
		}

		@Override
		protected TraceFreeStepModel doInBackground(Void... params) {
			return getTraceManager().saveTraceMindForNoSignTrace(traceInstanceIndexId, traceMind, attachFileModelList, mainTableData, listTableData, traceTitle);
		}

		@Override
		protected void onPostExecute(TraceFreeStepModel result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.isErrorFlg()) {
					CommToast.show(TraceDetailActivity.this, result.getMessage());
				} else {
					execAgreeResult(result);
				}
			}
		}
	}

	class TraceSpinnerProgressTask extends SpinnerProgressTask<Void, TraceFreeStepModel> {
		String returnStr = null;
		int state;

		public TraceSpinnerProgressTask(Context context, int message, int title) {
			super(context, message, title);
		}

		@Override
		protected TraceFreeStepModel doInBackground(Void... params) {
			String jsonAry = Util.getFileJSONArrayString(attachFileModelList);
			return state == STATE_FINISH ? App.SERVER_FLG.equals(App.SERVER_7) ?
					getTraceManager().actFinishForPhone(traceInstanceIndexId,traceMind, jsonAry, mainTableData, listTableData, traceTitle)
					: getTraceManager().actFinishForPhone(traceInstanceIndexId, traceMind, attachFileModelList)
									   : App.SERVER_FLG.equals(App.SERVER_7) ?
							 getTraceManager().saveTraceMind(state, traceInstanceIndexId, traceMind, attachFileModelList, mainTableData, listTableData, traceTitle)								   
							 :getTraceManager().saveTraceMind(state, traceInstanceIndexId, traceMind, attachFileModelList, signImagePath);
		}

		@Override
		protected void onPostExecute(TraceFreeStepModel result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.isErrorFlg()) {
					CommToast.show(TraceDetailActivity.this,result.getMessage());
				} else {
					String target = result.getTarget();// 流向类型
					mFreeStepSetting = result;
					if (state == STATE_AGREE
							|| state == STATE_READ
							|| state == STATE_PROOF
							|| state == STATE_FINISH) {
						if (moreOperateViewForTrace == null || target == null) {
							CommToast.show(TraceDetailActivity.this, result.getMessage());
							isListRefreshFlg = true;
							doBack(REFRESH_FLAG);
						} else {
							if (result.isSingleRelationFlg()) {
								initDataStr = result.getInitDataStr();
								new TraceEditUrlTask(true, result.getTraceInstanceIndexId()).execute();
							} else if (result.getIsMoreRelationFlg()) {
								initDataStr = result.getInitDataStr();
								setRelationPop(result.getRelationList());
							} else {
								moreOperateViewForTrace.exDetailDispatch(target, result, attachFileModelList);
							}
						}
					} else if (state == STATE_DISAGREE) {
						CommToast.show(TraceDetailActivity.this, result.getMessage());
						doBack(DELETE_FLAG);
					}
				}
			}
		}
	}

	class TraceSaveSpinnerProgressTask extends
			SpinnerProgressTask<Void, String> {

		public TraceSaveSpinnerProgressTask(Context context, int message,
				int title) {
			super(context, message, title);
		}

		@Override
		protected String doInBackground(Void... params) {
			String jsonAry = Util.getFileJSONArrayString(attachFileModelList);
			return getTraceManager().saveTraceForPhone(traceInstanceIndexId,
					mainTableData, listTableData, jsonAry);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null) {
				CommToast.show(TraceDetailActivity.this, R.string.traceOperateErr);
			} else {
				CommToast.show(TraceDetailActivity.this, result);
				isListRefreshFlg = true;
				doBack(REFRESH_FLAG);
			}
		}
	}

	class TraceWaitReadProgressTask extends SpinnerProgressTask<Void, String> {

		public TraceWaitReadProgressTask(Context context, int message, int title) {
			super(context, message, title);
		}

		@Override
		protected String doInBackground(Void... params) {
			return getTraceManager().saveHandoutMind(traceHandoutId, traceMind);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!"".equals(result)) {
				CommToast.show(TraceDetailActivity.this, result);
			} else {
				CommToast.show(TraceDetailActivity.this, getResources().getString(R.string.traceReadFinish));
				doBack(REFRESH_FLAG);
			}
		}
	}
	
	class TraceWaitReadTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return getTraceManager().saveHandoutMind(traceHandoutId, traceMind);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!"".equals(result)) {
				CommToast.show(TraceDetailActivity.this, result);
			} else if(listTraceModel != null){
				listTraceModel.setHasRead(true);
			}
		}
	}
	
	class TraceDataTask extends
	AsyncTask<String, String, TraceModel> {

		@Override
		protected TraceModel doInBackground(String... params) {
			return	getTraceManager().openCreateTraceForPhone(
					params[0], params[1]);
		}

		@Override
		protected void onPostExecute(TraceModel result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.getErrMsg() != null && !"".equals(result.getErrMsg())) {
					CommToast.show(TraceDetailActivity.this, result.getErrMsg());
				} else {
					new TraceEditUrlTask(true, result.getId()).execute();
				}
			}
		}
	}

	private class TraceEditUrlTask extends AsyncTask<Void, Void, TraceResultModel> {

		private boolean isRelationFlg = false;
		private String traceInstanceIndexId;

		public TraceEditUrlTask(String traceInstanceIndexId) {
			this.traceInstanceIndexId = traceInstanceIndexId;
		}
		
		public TraceEditUrlTask(boolean isRelationFlg, String traceInstanceIndexId) {
			this.isRelationFlg = isRelationFlg;
			this.traceInstanceIndexId = traceInstanceIndexId;
		}

		@Override
		protected TraceResultModel doInBackground(Void... params) {
			return getTraceManager().showTraceView(traceInstanceIndexId);
		}

		@Override
		protected void onPostExecute(TraceResultModel result) {
			if (result == null) {
				return;
			}
			if (result.isErrorFlag()) {
				CommToast.show(TraceDetailActivity.this, result.getResultInfo());
			} else {
				formUrl = result.getResultInfo();
				if (isRelationFlg) {
					Intent intent = new Intent(TraceDetailActivity.this,
							TraceEditApprovalActivity.class);
					intent.putExtra("formUrl", formUrl);
					intent.putExtra("traceInstanceIndexId", traceInstanceIndexId);
					intent.putExtra("initDataStr", initDataStr);
					startActivity(intent);
					intent.putExtra("isListRefreshFlg", true);
					setResult(RESULT_OK, intent);
					finish();
				} else if (App.SERVER_FLG.equals(App.SERVER_7)) {
					if (randromCodeStr == null || randromCodeStr.length == 0) {
						traceFormWebView.loadUrl(App.BASE_DOMAIN + "/" + formUrl + "&showButtonFlg=0");
					} else {
						traceFormWebView.loadUrl(App.BASE_DOMAIN + "/" + formUrl + "&showButtonFlg=0&mobileToken=" + randromCodeStr[0]);
					}
				} else {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(App.BASE_DOMAIN + "/" + formUrl);
					intent.setData(content_url);
					startActivity(intent);
				}
			}
		}
	}

	private class GetButtonFinishedFlgHandler extends Handler {
		WeakReference<Activity> mActivityReference;

		public GetButtonFinishedFlgHandler(Activity activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (rightPartTextView != null) {
					if (rightButtonText != null && !rightButtonText.equals("")) {
						rightPartTextView.setOnClickListener(TraceDetailActivity.this);
						rightPartTextView.setVisibility(View.VISIBLE);
						rightPartTextView.setText(rightButtonText);
					}
					if (!attachFileModelList.isEmpty()) {
						attachmentLinearLayout.setVisibility(View.VISIBLE);
						attachmentDetailLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	private class SetDataAfterJsTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// 等待按钮权限取得完成
			while (!getButtonFinishedFlg) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (rightPartTextView != null) {
				if (rightButtonText != null && !rightButtonText.equals("")) {
					rightPartTextView.setOnClickListener(TraceDetailActivity.this);
					rightPartTextView.setVisibility(View.VISIBLE);
					rightPartTextView.setText(rightButtonText);
				}
				if (!attachFileModelList.isEmpty()) {
					attachmentLinearLayout.setVisibility(View.VISIBLE);
					attachmentDetailLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private class TimerHandler extends Handler {
		WeakReference<Activity> mActivityReference;

		public TimerHandler(Activity activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (!getTableDataSuccessedFlg) {
				Toast.makeText(TraceDetailActivity.this, getResources().getString(R.string.commonOperationFail), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class GetTraceFlgHandler extends Handler {
		WeakReference<Activity> mActivityReference;

		public GetTraceFlgHandler(Activity activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (mainDataFlg && listDataFlg && traceMindFlg) {
					System.out.println("getTraceTitleData------waitFlg---------"
						+ waitFlg + "====moreOperationFlg====="
						+ moreOperationFlg);
					mainDataFlg = false;
					listDataFlg = false;
					traceMindFlg = false;
					traceTitleFlg = false;
					getTableDataSuccessedFlg = true;
					if (waitFlg == WAIT_TRACE_INDEX) {
						if (moreOperationFlg) {
							expatchMoreOperation();
						} else if (trace.isHandOutFlg()) {
							traceHandout();
						} else if (rightPartTextView.getText().equals(
								getResources()
										.getString(R.string.traceRead))) {
							clickBtn(STATE_READ, R.string.traceRead);
						} else if (rightPartTextView.getText().equals(
								getResources().getString(
										R.string.traceCheckTrace))) {
							clickBtn(STATE_PROOF,
									R.string.traceCheckTrace);
						} else if (rightPartTextView.getText().equals(
								getResources()
										.getString(R.string.traceSendTo))) {
							skipToUndertake();
						} else {
							if ("SENDTO".equals(actionStr)) {
								secret();
							} else {
								clickBtn(STATE_AGREE,
										rightPartTextView.getText().toString());
							}
						}
					} else if (waitFlg == MY_UNDERTAKE_INDEX) {
						Intent intent = new Intent(TraceDetailActivity.this,
								TraceUndertakeActivity.class);
						intent.putExtra("mainTableData", mainTableData);
						intent.putExtra("listTableData", listTableData);
						intent.putExtra("traceInstanceIndexId",
								traceInstanceIndexId);
						String jsonAry = Util
								.getFileJSONArrayString(attachFileModelList);
						intent.putExtra("attachmentAry", jsonAry);
						startActivityForResult(intent, requestCode);
						overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
					} else {
						expatchMoreOperation();
					}
				}
			}
		}
	}

	private class GetFileStorageTask extends
			AsyncTask<String, String, AttachFileModel> {

		@Override
		protected AttachFileModel doInBackground(String... params) {
			return getTraceManager().getFileStorageByTempFileName(params[0], "");
		}

		@Override
		protected void onPostExecute(AttachFileModel result) {
			super.onPostExecute(result);
			attachmentClickFlg = false;
			if (result != null) {
				String downLoadSavePath = Util.getDownLoadSavePath("", "", result.getFileStorageId());
				DownloadAttachmentManager downloadAttachmentManager = new DownloadAttachmentManager(
						TraceDetailActivity.this, result, null,	downLoadSavePath, backDisLayout);
				downloadAttachmentManager.onClick(new View(TraceDetailActivity.this));
			}
		}
	}

	private class BackStepTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String selStepId = params[0];
			String attachArry = Util.getFileJSONArrayString(attachFileModelList); 
			String result;
			if (App.SERVER_FLG.equals(App.SERVER_7)) {
				result = getTraceManager().backStep(traceInstanceIndexId,
						selStepId, traceMind, attachArry, mainTableData, listTableData, "");
			} else {
				result = getTraceManager().backStep(traceInstanceIndexId,
						selStepId, traceMind);
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				CommToast.show(TraceDetailActivity.this, result);
				isListRefreshFlg = true;
				doBack(REFRESH_FLAG);
			}
		}
	}
	
	private class GetUserRoleListTask extends AsyncTask<String, String, TraceInstanceRoleModel> {

		@Override
		protected TraceInstanceRoleModel doInBackground(String... params) {
			return getTraceManager().getUserRoleList(traceInstanceIndexId, "");
		}

		@Override
		protected void onPostExecute(TraceInstanceRoleModel result) {
			super.onPostExecute(result);
			if (result != null) {
				traceInstanceRoleModel = result;
				roleList = traceInstanceRoleModel.getRoleList();
				if (!traceInstanceRoleModel.getSelectedRole().equals("")) {
					realUserRole = traceInstanceRoleModel.getSelectedRole();
					selectedRoleFlg = true;
				} else if (!traceInstanceRoleModel.getDefaultRole().equals("")) {
					realUserRole = traceInstanceRoleModel.getDefaultRole();
				}
				if (roleList != null && ! roleList.isEmpty() && realUserRole.equals("")) {
					realUserRole = roleList.get(0).getRoleId();
				}
				if (roleList != null && roleList.size() > 1) {
					initRoleSpinner();
				}
			}
		} 
	}
	
	private class SaveDefaultRoleTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return getTraceManager().saveDefaultRole(traceInstanceRoleModel.getRealUserId(), realUserRole);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null || result.equals("false")) {
				Toast.makeText(TraceDetailActivity.this,
						R.string.traceSetFaile, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(TraceDetailActivity.this, R.string.traceSetSuccess, Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	private class GetTraceDetailTask extends
			AsyncTask<Void, Void, HashMap<String, Object>> {
	
		@Override
		protected HashMap<String, Object> doInBackground(Void... params) {
			String url;
			if (waitFlg == ALREADY_TRACE_INDEX && App.SERVER_FLG.equals(App.SERVER_7)) {
				 url = getTraceManager().openFinishTraceForPhone(traceInstanceIndexId);
			} else if (getIntent().getStringExtra("mstTraceTitle") != null
					&& !"".equalsIgnoreCase(getIntent().getStringExtra(
							"mstTraceTitle"))) {
				 url = getTraceManager().openTraceTemplate(traceInstanceIndexId, "viewOnly");
			} else if (waitFlg == WAIT_READ_INDEX) {
				 url = getTraceManager().openTraceTemplate(traceInstanceIndexId, "read");
			} else if (fromWhere == FROM_DOC_CENTER && App.versionControlMap.get("version7_5ForPhone")) {
				 url = getTraceManager().openTraceTemplate(traceInstanceIndexId, "fileId=" + fileId);
			} else {
				 url = getTraceManager().openTraceTemplate(traceInstanceIndexId, "");
			}
			
			HashMap<String, Object> returnMap = getTraceManager()
					.getTraceButtonShow(traceInstanceIndexId);
			if (waitFlg == WAIT_READ_INDEX
					&& (traceHandoutId == null || traceHandoutId.equals(""))) {
				TraceResultModel resultHandout = getTraceManager()
						.getTraceHandoutId(traceInstanceIndexId);
				if (resultHandout != null) {
					traceHandoutId = resultHandout.getResultInfo();
				}
			}
			if (returnMap != null) {
				returnMap.put("url", url);
			}
			return returnMap;
		}
	
		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			if (result == null) {
				Toast.makeText(TraceDetailActivity.this, R.string.commonGetDataFailed, Toast.LENGTH_SHORT).show();
			} else {
				trace = (TraceModel) result.get("trace");
				permissionsMap = result;
				if (trace != null && trace.getTitle() != null) {
				}
				if (waitFlg == WAIT_TRACE_INDEX && fromWhere != FROM_DOC_CENTER && App.SERVER_FLG.equals(App.SERVER_7)) {
					new TraceEditUrlTask(traceInstanceIndexId).execute();
				} else if (waitFlg == MY_UNDERTAKE_INDEX && App.SERVER_FLG.equals(App.SERVER_7)) {
					new TraceUnderTakeUrlTask().execute();
				} else {
					formUrl = (String) result.get("url");
					if (randromCodeStr == null || randromCodeStr.length == 0) {
						traceFormWebView.loadUrl(App.BASE_DOMAIN + "/" + formUrl);
					} else {
						traceFormWebView.loadUrl(App.BASE_DOMAIN + "/"+ formUrl + "&mobileToken=" + randromCodeStr[0]);
					}
				}
			}
		}
	}

	/**
	 * 表单页面加载完成回调
	 * 
	 */
	public class TraceWebViewClient extends WebViewClient {
	
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			addDownLoadAttachmentClickListner();
			if (isFirstFlg) {
				isFirstFlg = false;
				if (waitFlg == WAIT_TRACE_INDEX  && App.SERVER_FLG.equals(App.SERVER_7)) {
					new GetUserRoleListTask().execute();
				}
				setButtonShow(permissionsMap);
				if (waitFlg == ALREADY_TRACE_INDEX && App.SERVER_FLG.equals(App.SERVER_7)) {
					getButtonFinishedFlg = false;
					traceFormWebView.loadUrl("javascript:window.android.getWindowButtonFlg(document.getElementById('jurisdiction').value);");
				} 
			}
			
		}
	}

	private class webViewScroolChangeListener implements ScrollMonitorWebView.ScrollInterface {

		@Override
		public void onSChanged(int l, int t, int oldl, int oldt) {
			isScrollBottomFlg = false;
			isScrollTopFlg = false;
			float webViewContentHeight = traceFormWebView.getContentHeight()
					* traceFormWebView.getScale();
			float webViewCurrentHeight = (traceFormWebView.getHeight() + traceFormWebView
					.getScrollY());
			if ((webViewContentHeight - webViewCurrentHeight) <= 2) {
				isScrollBottomFlg = true;
			}
			if (traceFormWebView.getScrollY() == 0) {
				isScrollTopFlg = true;
			}
		}

	}

	/**
	 * 客户端支持JS警告、对话框
	 * 
	 */
	private class TraceWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			App.Logger.e("HTOA DEBUG TAG:", "progress:" + newProgress);
			loadPercentTextView.setText(getResources().getString(
					R.string.commonTraceViewLoading)
					+ newProgress + "%");
			if (newProgress == 100) {
				loadTipLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {

			result.confirm();
			System.out.println("message00000-------" + message);
			System.out.println("message00000----isExecuteFlg---"
					+ isExecuteFlg);
			if (message.startsWith("FAILEDMSG&&")) {
				String tips = message.split("&&")[1];
				AlertDialog.Builder builder = new AlertDialog.Builder(
						TraceDetailActivity.this);
				builder.setTitle(R.string.commonAlert);
				builder.setMessage(tips);
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						});
				builder.setCancelable(false);
				builder.create();
				builder.show();
			} else if (message.equals("SUCCESSED")) {
				if (isExecuteFlg) {
					getTableData();
				} else {
					afterAction();
				}
				result.confirm();

			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						TraceDetailActivity.this);
				builder.setTitle(R.string.commonAlert);
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
								if (App.SERVER_FLG.equals(App.SERVER_7)
										&& waitFlg == ALREADY_TRACE_INDEX) {
									isListRefreshFlg = true;
									doBack(REFRESH_FLAG);
								}
							}
						});
				builder.setCancelable(false);
				builder.create();
				builder.show();
			}
			return true;
		}
	}

	/**
	 * 从文档中心上传附件后的回调。
	 */
	private class UploadFileFromDocCenterCallBack implements UploadDocCenterFileListAct.UploadFileFromDocCenter {

		@Override
		public void uploadFileFromDocCenter(String uploadFileNameAryJArrayString) {

			List<AttachFileModel> files = Util.getFileListByJSONStr(uploadFileNameAryJArrayString);
			if (files != null && !files.isEmpty()) {
				isTipsFlg = true;
				attachListView.addFilesUpload(files);
			}
			if (attachFileModelList.size() > 0) {
				attachmentLinearLayout.setVisibility(View.VISIBLE);
				executeScrollDown();
			}
		}
	}

	private void hideSoftInputFromWindow() {
		InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		if (inputMethodManager != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			if (inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
		}
		if (getCurrentFocus() != null) {
			getCurrentFocus().clearFocus();
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			hideSoftInputFromWindow();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void finish() {
		super.finish();
		mainDataFlg = true;
		listDataFlg = true;
		traceMindFlg = true;
		traceTitleFlg = true;
		getButtonFinishedFlg = true;
		WebviewUtil webviewUtil = new WebviewUtil(this);
		webviewUtil.clearWebViewCache();
		if (traceFormWebView != null) {
			traceFormWebView.removeAllViews();
			traceFormWebView.destroy();
		}
		
	}

	@Override
	public void checkAttachFileView(AttachmentDetailAct attachmentDetail, String setInstContentUrl, String pathMode) {
	}

	@Override
	public void checkAttachFileView(String setInstContentUrl, String pathMode,boolean update) {
	}

	@Override
	public void attachmentWithdrawView() {
		mainBottomMenuView.withdrawView();
	}
	
	// 确认返回后的回调
	private class ClickGoBackInterfaceImp implements NewAct.ClickGoBackInterface{

		@Override
		public void goBack() {
			returnMethod();
			
		}
		
	}


	@Override
	public void createDeleteNotice() {
		isTipsFlg = true;
		
	}

}
