/*
 * Shows an editable approval form page in a WebView and sends or saves it through a JavaScript
 * bridge and background requests to TraceManager. After load, the page's Base64 button config
 * arrives in getWindowButtonFlg, which builds the menu and enables the send button. Send or save
 * asks the page to validate. A SUCCESSED alert makes getTableData pull the main, list and title
 * data through the bridge, and GetTraceFlgHandler then asks for confirmation before a task calls
 * the server. A server request for next approvers opens a picker. Its result, in onActivityResult,
 * picks the save task, and success closes with RESULT_OK.
 */
package com.oa8000.android.trace.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.AttachmentDetailAct;
import com.oa8000.android.common.activity.NewAct;
import com.oa8000.android.common.activity.NewActForAttachments;
import com.oa8000.android.common.activity.UploadDocCenterFileListAct;
import com.oa8000.android.common.manager.FileOperationManager;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.view.AttachListView;
import com.oa8000.android.common.view.BounceScrollView;
import com.oa8000.android.common.view.ScrollMonitorWebView;
import com.oa8000.android.menu.model.MainBottomModel;
import com.oa8000.android.more.view.MoreOperationView;
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.android.trace.model.TraceEditModel;
import com.oa8000.android.trace.model.TraceFreeStepModel;
import com.oa8000.android.trace.model.TraceInstanceRoleModel;
import com.oa8000.android.trace.model.TraceModel;
import com.oa8000.android.trace.model.TraceResultModel;
import com.oa8000.android.trace.model.TraceUserRoleModel;
import com.oa8000.android.trace.view.MoreOperateViewForTrace;
import com.oa8000.android.trace.view.TraceBottomMenuView;
import com.oa8000.android.trace.view.UploadAttachmentsViewForTrace;
import com.oa8000.android.util.Base64;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SpinnerProgressTask;
import com.oa8000.android.util.Util;
import com.oa8000.android.util.WebviewUtil;
import com.oa8000.androidphone_8.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TraceEditApprovalActivity extends NewActForAttachments implements View.OnClickListener,AttachListView.AttachInterface,MoreOperateViewForTrace.MoreOperationForTraceDispatchInterface,FileOperationManager.FileOperationInterface,MoreOperationView.OnDismissListener,UploadAttachmentsViewForTrace.AttachmentWithdrawViewInterface, AttachListView.CreateDeleteNoticeInterface {

	/**
	 * Targets returned by TraceManager.sendTrace in TraceFreeStepModel.getTarget(). SendTraceTask
	 * maps each one to the picker that collects the next step. The finished case is compared as
	 * the literal OK.
	 */
	public static final String TARGET_CON = "CON";
	public static final String TARGET_STEP = "STEP";
	public static final String TARGET_USER = "USER";
	public static final String TARGET_ROLE = "SELECTROLE";
	public static final String TARGET_CREATER_ROLE = "SELECTROLEFORCREATER";
	public static final String TARGET_FREE = "FREE";
	
	private RelativeLayout relativeLayout;
	private TextView coverTextView;
	private TraceBottomMenuView mainBottomMenuView;
	private BounceScrollView scrollView;
	private LinearLayout attachmentLinearLayout;
	private LinearLayout attachmentDetailLayout;
	/**
	 * Attachments shown and sent with the form. It starts from the intent's trace and is the same
	 * list handed to AttachListView in init, so its size reflects files added there.
	 */
	private List<AttachFileModel> attachFileModelList = new ArrayList<AttachFileModel>();
	private TextView backDisLayout;
	private ScrollMonitorWebView traceFormWebView;
	private String formUrl;
	/**
	 * Stays true until getWindowButtonFlg parses the button config once. While it is true, every
	 * onPageFinished re-runs the role lookup and the button query.
	 */
	private boolean isFirstFlg = true;
	public MoreOperateViewForTrace moreOperateViewForTrace;
	private String traceInstanceIndexId;
	private String traceTitle = ""; // 表单标题
	private String rightButtonText;
	private String attachmentIdList;
	private boolean isFreeStepFlg;
	private TraceFreeStepModel traceFreeStepModel;
	private String mainTableData;
	private String listTableData;
	/**
	 * Each of these three is set by its bridge callback when the page returns that piece of data,
	 * and GetTraceFlgHandler proceeds only when all three are true. getTableData and onResume
	 * clear them; onStop and finish set them.
	 */
	private boolean mainDataFlg;
	private boolean listDataFlg;
	private boolean traceTitleFlg;
	private boolean isScrollBottomFlg = true;
	private boolean isScrollTopFlg = true;
	private int downY;// 手指按下时候的坐标
	private int upY;// 手指移动时候的坐标
	/**
	 * Set once the bottom menu is built, and reset to false on each page load and on resume.
	 */
	private boolean getButtonFinishedFlg;
	/**
	 * Cleared at each send, save or role-reset request and set once all form data has arrived.
	 * TimerHandler checks it 3 seconds after the request.
	 */
	private boolean getTableDataSuccessedFlg;
	private GetButtonFinishedFlgHandler traceButtonHandler;
	private GetTraceFlgHandler traceHandler;
	private TimerHandler timerHandler;
	/**
	 * True once the page showed a non-SUCCESSED alert or confirmed a role reset. It suppresses
	 * both the confirm prompt and the timeout toast for the current request. Send and save clear
	 * it when they start.
	 */
	private boolean alertFlg;
	private LinearLayout fullScreenLayout;
	private LinearLayout loadTipLayout;
	private TextView fullScreenTextview;
	/**
	 * Chooses save over send in the confirm prompt text, in CustomPromptOkCancel.onOk and in
	 * SaveUserRoleForTraceTask.
	 */
	private boolean saveFlg;
	private TraceManager traceManager;
	private TextView roleSpinner;
	private TraceInstanceRoleModel traceInstanceRoleModel;
	private List<TraceUserRoleModel> roleList;
	/**
	 * Role id sent with the form. It is added to the main table JSON in getMainTableData and
	 * stored by the role tasks. An empty string means no role is chosen yet.
	 */
	private String realUserRole = "";
	private List<MainBottomModel> moreList;
	/**
	 * True when the server already fixed a role for this instance, which makes the spinner
	 * read-only.
	 */
	private boolean selectedRoleFlg;
	private RelativeLayout webviewLayout;
	private RelativeLayout insideLayout;
	private boolean fullScreenFlg;
	private TextView loadPercentTextView;
	/**
	 * Optional intent text handed to the page's traceInitAfterForPhone function once the buttons
	 * are ready.
	 */
	private String initDataStr=null;
	private boolean approveRecord=false;
	private String roleId;
	private String roleName;
	/**
	 * Set to ROLE while a role change waits for the page to confirm it with a SUCCESSED alert.
	 * onJsAlert then commits roleId and roleName and clears it.
	 */
	private String actionStr;
	/**
	 * Read from App.versionControlMap. When true, the page's submitButton and resetRoleParent
	 * functions are used; otherwise getFormData is used and role changes apply locally at once.
	 */
	private boolean isActionFlg;
	/**
	 * When true, the bottom menu is built with uploads hidden. It is derived from the uploadFlg
	 * parameter of formUrl.
	 */
	private boolean hideUploadFlag= false;
	private TraceEditModel traceEditModel;
	/**
	 * Set when attachments are added or a delete notice is raised. The title back button then goes
	 * through the inherited goBack flow instead of closing at once.
	 */
	private boolean isTipsFlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initLoadingView();
		setContentView(R.layout.trace_edit_approval);
		backDisLayout = (TextView)findViewById(R.id.bottom_back_dis_layout);
		isActionFlg = App.versionControlMap.get("traceActionFlg");
		traceButtonHandler = new GetButtonFinishedFlgHandler(this);
		traceHandler = new GetTraceFlgHandler(this);
		initData();
		init();
	}

	/**
	 * Builds the navigation bar, bottom menu, upload panel, attachment list and full-screen
	 * toggle, then starts the form load last.
	 */
	private void init() {
		super.initNavigation();
		setHideSoftAuto(true);
		moduleNameTextView.setText(R.string.traceEditApproval);
		// 后退键
		leftPartImageView.setVisibility(View.VISIBLE);
		leftPartImageView.setImageResource(R.drawable.left_back);
		leftPartLinearLayout.setOnClickListener(this);
		pullDownImageView.setVisibility(View.GONE);

		relativeLayout = (RelativeLayout)findViewById(R.id.trace_edit_layout);
		coverTextView = (TextView)findViewById(R.id.trans_bg);
		LinearLayout bottomBgLinearLayout = (LinearLayout)findViewById(R.id.bottom_bg_dis_layout);
		mainBottomMenuView = new TraceBottomMenuView(this, bottomBgLinearLayout, hideUploadFlag);
		uploadAttachmentsViewForTrace = new UploadAttachmentsViewForTrace(this, backDisLayout, relativeLayout, coverTextView,mainBottomMenuView);
		uploadAttachmentsViewForTrace.setNum(attachNumVoice, attachNumVideo, attachNumImag);
		uploadAttachmentsViewForTrace.setUploadFileFromDocCenter(new UploadFileFromDocCenterCallBack());
		uploadAttachmentsViewForTrace.setAttachmentWithdrawViewInterface(this);

		scrollView = (BounceScrollView)findViewById(R.id.trace_edit_srcoll);
		attachmentLinearLayout = (LinearLayout)findViewById(R.id.attachment_layout);
		attachmentDetailLayout = (LinearLayout)findViewById(R.id.trace_attach_id);
		attachmentMenuLayout = (LinearLayout)findViewById(R.id.attachment_fuction_layout);
		// A trace whose attachment list is null or empty leaves the attachment area hidden. A null
		// list is replaced so AttachListView always gets a list to add to.
		if(attachFileModelList != null && !attachFileModelList.isEmpty()){
			attachmentLinearLayout.setVisibility(View.VISIBLE);
			attachmentDetailLayout.setVisibility(View.VISIBLE);
		}else{
			attachFileModelList = new ArrayList<AttachFileModel>();
		}
		attachListView = new AttachListView(this,attachFileModelList,true,false,attachmentDetailLayout, false);
		attachListView.setAttachInterface(this);
		attachListView.setCreateDeleteNoticeInterface(this);
		
		LinearLayout webviewFullScreen = (LinearLayout)findViewById(R.id.webview_full_screen);
		webviewFullScreen.setOnClickListener(this);
		fullScreenLayout = (LinearLayout)findViewById(R.id.full_screen_layout);
		insideLayout = (RelativeLayout)findViewById(R.id.trace_webview_inside_layout);
		webviewLayout = (RelativeLayout)findViewById(R.id.trace_webview_layout);
		fullScreenTextview = (TextView)findViewById(R.id.full_screen_textview);
		initWebView();
		
		
	}
	/**
	 * Called only when the instance offers more than one role. The spinner shows the name of the
	 * role whose id equals realUserRole, and keeps its text if none matches. When the server fixed
	 * the role, the arrow is hidden and no click listener is set, so the role cannot be changed
	 * here.
	 */
	private void initRoleSpinner() {
		LinearLayout roleSelectLayout = (LinearLayout)findViewById(R.id.role_select_layout);
		roleSelectLayout.setVisibility(View.VISIBLE);
		TextView setDefaultTextView = (TextView)findViewById(R.id.set_default);
		setDefaultTextView.setOnClickListener(this);
		LinearLayout arrowLayout = (LinearLayout)findViewById(R.id.role_onclick_layout);
		roleSpinner = (TextView)findViewById(R.id.spinner);
		LinearLayout selectLayout = (LinearLayout)findViewById(R.id.spinner_layout);
		
		if(realUserRole!=null && !realUserRole.equals("")){
			for(TraceUserRoleModel traceUserRoleModel : roleList){
				if(traceUserRoleModel.getRoleId().equals(realUserRole)){
					roleSpinner.setText(traceUserRoleModel.getRoleName());
				}
			}
		}
		if(selectedRoleFlg){
			arrowLayout.setVisibility(View.INVISIBLE);
		}else{
			arrowLayout.setVisibility(View.VISIBLE);
			selectLayout.setOnClickListener(this);
		}
	}

	/**
	 * Reads the launch extras. formUrl must be present, since it is used right away.
	 */
	private void initData() {
		timerHandler = new TimerHandler(this);
		formUrl = getIntent().getStringExtra("formUrl");
		// Everything after the marker is compared with YES. So ...&uploadFlg=YES keeps uploads
		// (flag false) and ...&uploadFlg=NO hides them. A URL without the marker keeps the default
		// false.
		if(formUrl.contains("&uploadFlg=")){
			hideUploadFlag = "YES".equals(formUrl.split("&uploadFlg=", -1)[1]) ? false : true;
		}
		traceInstanceIndexId = getIntent().getStringExtra("traceInstanceIndexId");
		approveRecord = getIntent().getBooleanExtra("approveRecord", false);
		TraceModel trace = (TraceModel)getIntent().getSerializableExtra("trace");
		initDataStr = getIntent().getStringExtra("initDataStr");
		if(trace != null){
			attachFileModelList = trace.getAttachments();
		}
	}

	private void initWebView() {
		traceFormWebView = (ScrollMonitorWebView)findViewById(R.id.trace_webview);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		WebSettings.ZoomDensity densityDpi = WebSettings.ZoomDensity.MEDIUM; 
		
		// Zoom density by screen dpi: 120 or less gives CLOSE, 121 to 239 gives MEDIUM, and 240
		// and up gives FAR.
		if(dm.densityDpi<=120){ 
		densityDpi = WebSettings.ZoomDensity.CLOSE; 
		} else if(dm.densityDpi>120 && dm.densityDpi<240){ 
			densityDpi = WebSettings.ZoomDensity.MEDIUM; 
		}else { 
			densityDpi = WebSettings.ZoomDensity.FAR; 
		}
		int width = Util.getActiveWidth(this, true);
		// Integer math that gives 40 at a 720-pixel active width. For width 1080: 1080*80=86400,
		// /2=43200, /720=60, so the initial scale is 60.
		int changeScale= width*80/2/720;
		traceFormWebView.getSettings().setDefaultZoom(densityDpi);
		traceFormWebView.getSettings().setBuiltInZoomControls(true);
		traceFormWebView.getSettings().setSupportZoom(true);
		traceFormWebView.getSettings().setJavaScriptEnabled(true);
		traceFormWebView.getSettings().setUseWideViewPort(true);
		traceFormWebView.setInitialScale(changeScale);
		traceFormWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		loadTipLayout = (LinearLayout)findViewById(R.id.layout_load_tip);
		loadPercentTextView = (TextView)findViewById(R.id.txt_web_view_loading);
		traceFormWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		traceFormWebView.setWebChromeClient(new TraceWebChromeClient());
		traceFormWebView.setWebViewClient(new TraceWebViewClient());
		// Exposes this activity to page scripts as window.android. The page calls
		// getWindowButtonFlg, getMainTableData, getListTableData and getTraceTitleData through it.
		traceFormWebView.addJavascriptInterface(this, "android");
		
		// App.randomCode may hold several parts separated by colons, and only the first is sent as
		// mobileToken; abc:def sends mobileToken=abc. An empty split result, as for a string of
		// only colons, loads without a token.
		String[] randromCodeStr = null;
		if(App.randomCode != null && !"".equals(App.randomCode)){
			randromCodeStr = App.randomCode.split(":");
		}
		if(randromCodeStr != null && randromCodeStr.length != 0){
			// Both branches append parameters with &, so formUrl is expected to already carry a
			// query string.
			traceFormWebView.loadUrl(App.BASE_DOMAIN + "/" + formUrl + "&showButtonFlg=0"+"&mobileToken="+randromCodeStr[0]);
		}else{
			traceFormWebView.loadUrl(App.BASE_DOMAIN + "/" + formUrl + "&showButtonFlg=0");
		}
		traceFormWebView.setOnCustomScroolChangeListener(new webViewScroolChangeListener());
		traceFormWebView.getSettings().setDisplayZoomControls(false);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_part_layout:
			// After attachment changes, the inherited goBack runs with a callback that closes
			// without a result. Otherwise the screen closes at once.
			if(isTipsFlg){
				setClickGoBackInterface(new ClickGoBackInterfaceImp());
				goBack(this);
			}else{
				doBack(false);
			}
			break;
		case R.id.spinner_layout:
			enterSelectInatanceRoleAct();
			break;
		case R.id.set_default:
			setDefaultRole();
			break;
		case R.id.right_part:
			sendTraceApply();
			break;
		case R.id.webview_full_screen:
			toFullScreenOrInside();
			break;
		default:
			break;
		}
	}
	/**
	 * Moves the same webviewLayout between the inline and full-screen containers and swaps the
	 * toggle icon. The view is removed from its current parent before addView, because Android
	 * refuses to add a view that already has a parent.
	 */
	private void toFullScreenOrInside() {
		if(fullScreenFlg){
			fullScreenFlg = false;
			fullScreenLayout.removeView(webviewLayout);
			fullScreenLayout.setVisibility(View.GONE);
			insideLayout.addView(webviewLayout);
			fullScreenTextview.setBackgroundResource(R.drawable.full_screen);
		}else{
			fullScreenFlg = true;
			insideLayout.removeView(webviewLayout);
			fullScreenLayout.setVisibility(View.VISIBLE);
			fullScreenLayout.addView(webviewLayout);
			fullScreenTextview.setBackgroundResource(R.drawable.cancel_full_screen);
		}
	}
	/**
	 * Opens the instance role picker with the current role model, using request code 1 like every
	 * picker here. onActivityResult tells results apart by activityType, not by request code.
	 */
	private void enterSelectInatanceRoleAct() {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putSerializable("setting", traceInstanceRoleModel);
		intent.putExtra("bundle", b);
		intent.setClass(this, TraceInstanceSelectRoleActivity.class);
		startActivityForResult(intent, 1);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	/**
	 * Asks for confirmation using the role name currently shown. Only on OK does
	 * SaveDefaultRoleTask store realUserRole as the default.
	 */
	private void setDefaultRole(){
		CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(this, true);
		customPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.traceSureToSet) + roleSpinner.getText().toString() + getResources().getString(R.string.traceSetToDefaultRole));
	}
	/**
	 * Only a finished send or save passes true, so the caller sees RESULT_OK only after the server
	 * accepted it. Back navigation passes false.
	 */
	private void doBack(boolean finishFlg){
		if(finishFlg){
			setResult(RESULT_OK);
		}
		finish();
	}
	@Override
	public void onBackPressed() {
		if(fullScreenFlg){
			fullScreenFlg = false;
			fullScreenLayout.removeView(webviewLayout);
			fullScreenLayout.setVisibility(View.GONE);
			insideLayout.addView(webviewLayout);
			fullScreenTextview.setBackgroundResource(R.drawable.full_screen);
		}else{
			finish();
		}
	}
	/**
	 * Starts a send: it snapshots the attachments as JSON, resets the per-request flags and asks
	 * the page to validate. The page answers through onJsAlert. If neither data nor an alert
	 * arrives within 3 seconds, TimerHandler shows an error toast. isFreeStepFlg follows the
	 * freeTraceSend entry of the button config and later sends the confirm to person selection
	 * instead of SendTraceTask.
	 */
	private void sendTraceApply(){
		hideSoftInputFromWindow();
		attachmentIdList = Util.getFileJSONArrayString(attachFileModelList);
		alertFlg = false;
		isFreeStepFlg = false;
		saveFlg = false;
		if(traceEditModel.isFreeTraceSendFlg()){
			isFreeStepFlg = true;
		}
		if(isActionFlg){
			traceFormWebView.loadUrl(String.format("javascript:submitButton('SEND')"));
		}else{
			traceFormWebView.loadUrl(String.format("javascript:getFormData()"));
		}
		getTableDataSuccessedFlg = false;
		timerHandler.sendEmptyMessageDelayed(1,3000);
	}
	@Override
	public void moreOperation(MainBottomModel mainBottomModel) {
		isFreeStepFlg = false;
		saveFlg = false;
		hideSoftInputFromWindow();
		mainBottomMenuView.withdrawView();
		if (mainBottomModel.getTitle().equals(getResources().getString(R.string.traceSend))) {
			sendTraceApply();
		}else if (mainBottomModel.getTitle().equals(getResources().getString(R.string.traceSave))) {
			// Mirrors sendTraceApply but sets saveFlg, so the confirm text and onOk choose
			// SaveTraceTask. isFreeStepFlg stays false on this path.
			saveFlg = true;
			attachmentIdList = Util.getFileJSONArrayString(attachFileModelList);
			alertFlg = false;
			if(isActionFlg){
				traceFormWebView.loadUrl(String.format("javascript:submitButton('SAVE')"));
			}else{
				traceFormWebView.loadUrl(String.format("javascript:getFormData()"));
			}
			getTableDataSuccessedFlg = false;
			timerHandler.sendEmptyMessageDelayed(1,3000);
		} else if (mainBottomModel.getTitle().equals(getResources().getString(R.string.traceEditProcess))) {	//流程查看
			Intent intent = new Intent(this, TraceProcessViewActivity.class);
			intent.putExtra("traceInstanceIndexId", traceInstanceIndexId);
			startActivity(intent);
		} else if (mainBottomModel.getTitle().equals(getResources().getString(R.string.traceApproveRecord))) {	//审批意见查看
			Intent intent = new Intent(this, TraceHistoryRecordActivity.class);
			intent.putExtra("traceInstanceIndexId", traceInstanceIndexId);
			startActivity(intent);
		}
	}
	
	/**
	 * Called from the bridge thread in getWindowButtonFlg. Builds a menu of Send, Save and process
	 * view, plus approval history when the approveRecord extra was true; the right button text is
	 * Send. Setting getButtonFinishedFlg marks the menu as ready.
	 */
	private void setCreateApplyButtonShow() {
		moreList = new ArrayList<MainBottomModel>();
		rightButtonText = getResources().getString(R.string.traceSend);
		MainBottomModel mainBottomModel = new MainBottomModel(getResources().getString(R.string.traceSend), R.drawable.trace_agree);
		moreList.add(mainBottomModel);
		MainBottomModel mainBottomModel1 = new MainBottomModel(getResources().getString(R.string.traceSave), R.drawable.trace_save);
		moreList.add(mainBottomModel1);
		MainBottomModel mainBottomModel2 = new MainBottomModel(getResources().getString(R.string.traceEditProcess), R.drawable.trace_process_view);
		moreList.add(mainBottomModel2);
		if (approveRecord) {
			MainBottomModel mainBottomModel3 = new MainBottomModel(getResources().getString(R.string.traceApproveRecord), R.drawable.trace_detail_view_history);
			moreList.add(mainBottomModel3);
		}

		moreOperateViewForTrace = new MoreOperateViewForTrace(this, moreList, traceInstanceIndexId, attachFileModelList,
				mainBottomMenuView);
		moreOperateViewForTrace.setMoreOperationDispatchInterface(this);
		getButtonFinishedFlg = true;
	}
	/**
	 * Synchronized lazy creation, because background tasks call it from worker threads. All of
	 * them share the one TraceManager.
	 */
	public synchronized TraceManager getTraceManager() {
		if (traceManager == null) {
			traceManager = new TraceManager(this);
		}

		return traceManager;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && (data!=null && data.getExtras()!=null) && !"SelectionActivity".equals(data.getExtras().getString("activityType"))) {
			Bundle b = data.getBundleExtra("bundle");
			if (b != null) {
				traceFreeStepModel = (TraceFreeStepModel) b.getSerializable("traceFreeStepModel");
			}
			if ("TracePathSelect".equals(data.getExtras().getString("activityType"))) { //路径选择
				
			}else if ("TraceFreeStepSetting".equals(data.getExtras().getString("activityType"))) {	//自由选择到人设置界面
				String nextApproverId = data.getStringExtra("nextApproverId");
				String isAndMode = data.getStringExtra("isAndMode");
				SaveTraceMindByFreeTask traceFreeTask = new SaveTraceMindByFreeTask(this,
						R.string.commonWait, R.string.commonWait);
				traceFreeTask.execute(nextApproverId, isAndMode);
			}else if ("TraceSpecified".equals(data.getExtras().getString("activityType"))) {	//指定审批者
				String userIdList = data.getStringExtra("selectionIdStr");
				String nextStepStr = "";
				// nextStepStr falls back to an empty string when there is no stored model or step
				// map.
				if (traceFreeStepModel != null && traceFreeStepModel.getNextStepMap() != null) {
					nextStepStr = traceFreeStepModel.getNextStepMap();
				}
				SaveTraceMindByUserTask traceFromAllTask = new SaveTraceMindByUserTask(this,
						R.string.commonWait, R.string.commonWait);
				traceFromAllTask.execute(userIdList, nextStepStr);
			}else if ("TraceFromAll".equals(data.getExtras().getString("activityType"))) {	//模式选择人员
				String userIdList = data.getStringExtra("selectionIdStr");
				String nextStepStr = "";
				if (traceFreeStepModel != null && traceFreeStepModel.getNextStepMap() != null) {
					nextStepStr = traceFreeStepModel.getNextStepMap();
				}
				// isFreeStepFlg, set by sendTraceApply from the freeTraceSend config, sends the
				// picked people to the free-order send. Otherwise they are saved as the next
				// approvers.
				if (isFreeStepFlg) {
					SendTraceByFreeOrderTask traceOrderTask = new SendTraceByFreeOrderTask(this,
							R.string.commonWait, R.string.commonWait);
					traceOrderTask.execute(userIdList);
				} else {
					SaveTraceMindByUserTask traceFromAllTask = new SaveTraceMindByUserTask(this,
							R.string.commonWait, R.string.commonWait);
					traceFromAllTask.execute(userIdList, nextStepStr);
				}
			}else if ("TraceComplicating".equals(data.getExtras().getString("activityType"))) {	//复合选择后
				String selectedSteps = data.getStringExtra("selectedSteps");
				SaveTraceMindByCONTask traceComplicationTask = new SaveTraceMindByCONTask(this,
						R.string.commonWait, R.string.commonWait);
				traceComplicationTask.execute(selectedSteps);
			}else if ("TraceBranchCommon".equals(data.getExtras().getString("activityType"))) {	//根据分支选择人员
				String selectTraceStep = data.getStringExtra("selectTraceStep");
				String userIdList = data.getStringExtra("userIdList");
				SaveTraceMindByStepTask saveTraceMindByStepTask = new SaveTraceMindByStepTask(this, R.string.commonWait, R.string.commonWait);
				saveTraceMindByStepTask.execute(selectTraceStep, userIdList);
			}else if ("TraceRoleSelect".equals(data.getExtras().getString("activityType"))) {	//选择角色后
				String roleId = data.getStringExtra("roleId");
				SaveTraceMindByRoleTask TraceRoleSpinnerProgressTask = new SaveTraceMindByRoleTask(this, R.string.commonWait, R.string.commonWait);
				TraceRoleSpinnerProgressTask.execute(roleId);
			}else if("TraceInstanceRoleSelect".equals(data.getExtras().getString("activityType"))){
				// With isActionFlg, the role is kept pending in roleId and roleName. onJsAlert
				// applies it to realUserRole and the spinner once the page replies SUCCESSED, and
				// the 3-second timer reports a missing reply. Otherwise the role applies at once.
				roleId = data.getStringExtra("roleId");
				roleName = data.getStringExtra("roleName");
				if(isActionFlg){
					actionStr = "ROLE";
					traceFormWebView.loadUrl(String.format("javascript:resetRoleParent(" + toJsStringLiteral(roleId) + ")"));
					getTableDataSuccessedFlg = false;
					timerHandler.sendEmptyMessageDelayed(1,3000);
				}else{
					roleSpinner.setText(roleName);
					realUserRole = roleId;
				}
				
			}
		}
	}
	/**
	 * Most enter*Act helpers first store the attachments' JSON in the model, then pass it to the
	 * picker in a bundle: under param, or under setting for enterSelectRoleAct. All use request
	 * code 1.
	 */
	private void enterFreeStepSettingAct(TraceFreeStepModel setting){
		Intent intent = new Intent();
		Bundle b = new Bundle();
		setting.setAttachFiles(Util.getFileJSONArrayString(attachFileModelList));
		b.putSerializable("param", setting);
		intent.putExtra("bundle", b);
		intent.setClass(this, TraceFreeStepSettingCommonActivity.class);
		startActivityForResult(intent, 1);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	private void enterBranchAct(TraceFreeStepModel setting) {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		setting.setAttachFiles(Util.getFileJSONArrayString(attachFileModelList));
		b.putSerializable("param", setting);
		intent.putExtra("bundle", b);
		intent.setClass(this, TraceBranchCommonActivity.class);
		startActivityForResult(intent, 1);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	/**
	 * enterFreeOrderAct and enterFromAllAct pass no model. The free-order one only adds
	 * isNoOrderFlg=true, the same launch as choosePeopleOnClick.
	 */
	private void enterFreeOrderAct(TraceFreeStepModel setting) {
		Intent intent = new Intent();
		intent.putExtra("isNoOrderFlg", true);
		intent.setClass(this, TraceFromAllCommonActivity.class);
		startActivityForResult(intent, 1);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	private void enterFromAllAct(TraceFreeStepModel setting) {
		Intent intent = new Intent();
		intent.setClass(this, TraceFromAllCommonActivity.class);
		startActivityForResult(intent, 1);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	private void enterSpecifiedApproversAct(TraceFreeStepModel setting) {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		setting.setAttachFiles(Util.getFileJSONArrayString(attachFileModelList));
		b.putSerializable("param", setting);
		intent.putExtra("bundle", b);
		intent.setClass(this, TraceSpecifiedCommonActivity.class);
		startActivityForResult(intent, 1);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	private void enterComplicatingAct(TraceFreeStepModel setting) {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		setting.setAttachFiles(Util.getFileJSONArrayString(attachFileModelList));
		b.putSerializable("param", setting);
		intent.putExtra("bundle", b);
		intent.setClass(this, TraceComplicatingCommonActivity.class);
		startActivityForResult(intent, 1);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	private void enterSelectRoleAct(TraceFreeStepModel setting) {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		setting.setAttachFiles(Util.getFileJSONArrayString(attachFileModelList));
		b.putSerializable("setting", setting);
		intent.putExtra("bundle", b);
		intent.setClass(this, TraceRoleSelectCommonActivity.class);
		startActivityForResult(intent, 1);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	private class ClickGoBackInterfaceImp implements NewAct.ClickGoBackInterface{

		@Override
		public void goBack() {
			doBack(false);
		}
		
	}
	@Override
	public void onStop() {
		super.onStop();
		getButtonFinishedFlg = true;
		mainDataFlg=true;
		listDataFlg=true;
		traceTitleFlg=true;
	}
	public class TraceWebViewClient extends WebViewClient{
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			getButtonFinishedFlg = false;
			if(isFirstFlg){
				new GetUserRoleListTask().execute();
				//获取按钮flg
				traceFormWebView.loadUrl("javascript:window.android.getWindowButtonFlg(document.getElementById('jurisdiction').value);");
			}
		}
		
		
	}
	/**
	 * Clears the three data flags, then asks the page for the values of its mainTableData,
	 * listTableData and traceTitle elements. Each value comes back through its own bridge method,
	 * in any order.
	 */
	private void getTableData() {
		mainDataFlg=false;
		listDataFlg=false;
		traceTitleFlg=false;
		traceFormWebView.loadUrl("javascript:window.android.getMainTableData(document.getElementById('mainTableData').value);");
		traceFormWebView.loadUrl("javascript:window.android.getListTableData(document.getElementById('listTableData').value);");
		traceFormWebView.loadUrl("javascript:window.android.getTraceTitleData(document.getElementById('traceTitle').value);");
	}
	@JavascriptInterface
	public void getMainTableData(String mainTableData){
		mainDataFlg=true;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(mainTableData);
			jsonObject.put("realUserRole", realUserRole);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jsonObject!= null){
			this.mainTableData = jsonObject.toString();
			System.out.println("this.mainTableData===1===="+this.mainTableData);
		}else{
			System.out.println("this.mainTableData===22===="+mainTableData);
			this.mainTableData = mainTableData;
		}
		Message message = Message.obtain();
		message.what = 1;
		traceHandler.sendMessage(message);
	}
	@JavascriptInterface
	public void getListTableData(String listTableData){
		listDataFlg=true;
		this.listTableData = listTableData;
		Message message = Message.obtain();
		message.what = 1;
		traceHandler.sendMessage(message);
	}
	
	@JavascriptInterface
	public void getTraceTitleData(String traceTitle){
		traceTitleFlg=true;
		this.traceTitle = traceTitle;
		Message message = Message.obtain();
		message.what = 1;
		traceHandler.sendMessage(message);
	}
	/**
	 * Receives the message posted 3 seconds after a send, save or role-reset request. The error
	 * toast appears only if the form data never completed and no page alert was shown in the
	 * meantime.
	 */
	private class TimerHandler extends Handler {
		WeakReference<Activity> mActivityReference;

		public TimerHandler(Activity activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}

		public void handleMessage(Message msg) {
			if (!getTableDataSuccessedFlg && !alertFlg) {
				Toast.makeText(TraceEditApprovalActivity.this, R.string.traceOperateErr, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Runs on the UI thread once per data callback, so up to three checks arrive per request.
	 */
	private class GetTraceFlgHandler extends Handler {
		WeakReference<Activity> mActivityReference;

		public GetTraceFlgHandler(Activity activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}

		public void handleMessage(Message msg) {
			if(msg.what == 1){
				// All three flags must be set. All three are cleared so that later queued
				// messages find them false and do not show the prompt again.
				if (mainDataFlg&&listDataFlg&&traceTitleFlg) {
					mainDataFlg=false;
					listDataFlg=false;
					traceTitleFlg=false;
					getTableDataSuccessedFlg = true;
					// A page alert already shown for this request suppresses the confirm.
					// Otherwise OK in the prompt runs CustomPromptOkCancel.onOk.
					if(!alertFlg){
						CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(TraceEditApprovalActivity.this);
						if(saveFlg){
							customPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.commonSureToSave));
						}else{
							customPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.commonSureToSend));
						}
					}
				}
			}
		}
	}
	/**
	 * Handles the message posted from getWindowButtonFlg, so the right button is shown and wired
	 * on the UI thread. If initDataStr was passed in, it is then handed to the page's
	 * traceInitAfterForPhone as an escaped string literal.
	 */
	private class GetButtonFinishedFlgHandler extends Handler {
		WeakReference<Activity> mActivityReference;

		public GetButtonFinishedFlgHandler(Activity activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}

		public void handleMessage(Message msg) {
			if(msg.what == 1){
				if (rightPartTextView != null) {
					rightPartTextView.setOnClickListener(TraceEditApprovalActivity.this);
					rightPartTextView.setVisibility(View.VISIBLE);
					rightPartTextView.setText(rightButtonText);
					if(initDataStr != null){
						traceFormWebView.loadUrl(String.format("javascript:traceInitAfterForPhone(" + toJsStringLiteral(initDataStr) + ")"));
					}
				}
			}
		}
	}
	private static String toJsStringLiteral(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length() + 2);
		sb.append('\'');
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		sb.append('\'');
		return sb.toString();
	}
	/**
	 * Used in place of a send when the config has freeTraceSend. It opens the people picker with
	 * isNoOrderFlg=true, and the TraceFromAll result goes to SendTraceByFreeOrderTask because
	 * isFreeStepFlg is set.
	 */
	private void choosePeopleOnClick(){
		Intent intent = new Intent();
		intent.putExtra("isNoOrderFlg", true);
		intent.setClass(this, TraceFromAllCommonActivity.class);
		startActivityForResult(intent, 1);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	@Override
	protected void getExListEditContent(Intent data) {
		
	}
	
	@JavascriptInterface
	public void getWindowButtonFlg(String buttonStr){
		try {
			String buttonJsonStr = new String(Base64.decode(buttonStr));
			JSONObject jsObj = new JSONObject(buttonJsonStr);
			traceEditModel = new TraceEditModel();
			//显示流程路径的js方法中文名字，如果为空则 不显示，如果有值则显示
			String showPathJsMethodStr = Util.getJasonValue(jsObj, "showPath", "");
			if(!showPathJsMethodStr.equals("")){
				traceEditModel.setShowPathFlg(true);
				traceEditModel.setShowPathJsMethod(showPathJsMethodStr);
			}
			//自由节点发起按钮
			String freeTraceSendJsMethodStr = Util.getJasonValue(jsObj, "freeTraceSend", "");
			if(!freeTraceSendJsMethodStr.equals("")){
				traceEditModel.setFreeTraceSendFlg(true);
				traceEditModel.setFreeTraceSendJsMethod(freeTraceSendJsMethodStr);
			}
			//自由节点保存按钮
			String freeTraceSaveJsMethodStr = Util.getJasonValue(jsObj, "freeTraceSave", "");
			if(!freeTraceSaveJsMethodStr.equals("")){
				traceEditModel.setFreeTraceSaveFlg(true);
				traceEditModel.setFreeTraceSaveJsMethod(freeTraceSaveJsMethodStr);
			}
			//设定自由节点按钮
			String setFreeTraceJsMethodStr = Util.getJasonValue(jsObj, "setFreeTrace", "");
			if(!setFreeTraceJsMethodStr.equals("")){
				traceEditModel.setSetFreeTraceFlg(true);
				traceEditModel.setSetFreeTraceJsMethod(setFreeTraceJsMethodStr);
			}
			//发送按钮
			String sendJsMethodStr = Util.getJasonValue(jsObj, "send", "");
			if(!sendJsMethodStr.equals("")){
				traceEditModel.setSendFlg(true);
				traceEditModel.setSendJsMethod(sendJsMethodStr);
			}
			//保存按钮
			String saveJsMethodStr = Util.getJasonValue(jsObj, "save", "");
			if(!saveJsMethodStr.equals("")){
				traceEditModel.setSaveFlg(true);
				traceEditModel.setSaveJsMethod(saveJsMethodStr);
			}
			
			// traceEditModel is already assigned at this point, before the right button that leads
			// to sendTraceApply is enabled.
			setCreateApplyButtonShow();
			Message message = Message.obtain();
			message.what = 1;
			traceButtonHandler.sendMessage(message);
			// Cleared only after success, so a failed parse is retried on the next page load.
			isFirstFlg = false;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private class SetDataAfterJsTask extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			while (!getButtonFinishedFlg) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (rightPartTextView != null) {
				rightPartTextView.setOnClickListener(TraceEditApprovalActivity.this);
				rightPartTextView.setVisibility(View.VISIBLE);
				rightPartTextView.setText(rightButtonText);
				if(initDataStr != null){
					traceFormWebView.loadUrl(String.format("javascript:traceInitAfterForPhone(" + toJsStringLiteral(initDataStr) + ")"));
				}
			}
		}
	
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		traceFormWebView.setOnTouchListener(new TraceTouchListener());
		return super.dispatchTouchEvent(ev);
	}
	private class TraceTouchListener implements
			android.view.View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				downY = (int) event.getY();
				v.getParent().requestDisallowInterceptTouchEvent(true);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.getParent().requestDisallowInterceptTouchEvent(false);
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				upY = (int) event.getY();
				if ((isScrollBottomFlg && downY > upY)
						|| isScrollTopFlg && downY < upY) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
				} else {
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			return false;
		}
	}

	class ExecuteScrollDownRunnable implements Runnable {
		@Override
		public void run() {
			scrollView.fullScroll(BounceScrollView.FOCUS_DOWN);
		}
	}
	/**
	 * Posted rather than run directly, so the scroll happens after the current message, once the
	 * attachment area just made visible has been laid out.
	 */
	private void executeScrollDown() {
		new Handler().post(new ExecuteScrollDownRunnable());
	}
	
	@Override
	public void afterRemove() {
		if(attachFileModelList == null || attachFileModelList.size() == 0){
			attachmentLinearLayout.setVisibility(View.GONE);
		}
		
	}
	@Override
	public void afterUploadImageOrAudio(List<AttachFileModel> files) {
		if(files != null && !files.isEmpty()){
			isTipsFlg = true;
			attachListView.addFilesUpload(files);
		}
		if (attachFileModelList.size() > 0) {
			attachmentLinearLayout.setVisibility(View.VISIBLE);
			executeScrollDown();
		}
	}
	/**
	 * Recomputes the edge flags on each WebView scroll. Content height times scale gives the drawn
	 * height: 2000*1.5=3000, and an 800-pixel view at scrollY 2200 also reaches 3000, within the
	 * 1-pixel margin, so bottom is true. A scrollY of zero means top. Both flags start true before
	 * any scroll.
	 */
	private class webViewScroolChangeListener implements ScrollMonitorWebView.ScrollInterface{

		@Override
		public void onSChanged(int l, int t, int oldl, int oldt) {
			isScrollBottomFlg = false;
			isScrollTopFlg = false;
			float webViewContentHeight = traceFormWebView.getContentHeight() * traceFormWebView.getScale();// webview的高度
			float webViewCurrentHeight =traceFormWebView.getHeight() + traceFormWebView.getScrollY();// 当前webview的高度
			if ((webViewContentHeight - webViewCurrentHeight) <= 1.0) {
				isScrollBottomFlg = true;
			}
			if (traceFormWebView.getScrollY() == 0) {
				isScrollTopFlg = true;
			}
		}
	}

	@Override
	public void checkAttachFileView(AttachmentDetailAct attachmentDetailAct,
			String fileName, String localPath) {
		
	}
	
	@Override
	public void checkAttachFileView(String fileName,String localPath,boolean edit) {
		
	}

	
	@Override
	public void fuctionOnClickDetail(String msg) {
		
	}
	private class DealWithTableDataTask extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			while (!(mainDataFlg&&listDataFlg&&traceTitleFlg)) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			getTableDataSuccessedFlg = true;
			if(!alertFlg){
				CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(TraceEditApprovalActivity.this);
				if(saveFlg){
					customPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.commonSureToSave));
				}else{
					customPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.commonSureToSend));
				}
			}
		}
	
	}
	/**
	 * Sends the form and attachments; the returned target picks the next step. OK shows the
	 * message and closes with RESULT_OK. FREE, SELECTROLE or SELECTROLEFORCREATER, STEP and CON
	 * open their pickers. USER opens the free-order picker when the model says free order;
	 * otherwise it opens the from-all picker for mode above 1 and the specified-approver picker
	 * for mode 1 or less. A null result changes nothing.
	 */
	private class SendTraceTask extends SpinnerProgressTask<String, TraceFreeStepModel>{
		public SendTraceTask(Context context, int message, int title) {
			super(context, message, title);
		}

		@Override
		protected TraceFreeStepModel doInBackground(String... params) {
			return getTraceManager().sendTrace(traceInstanceIndexId, attachmentIdList, mainTableData, listTableData, traceTitle);
		}

		@Override
		protected void onPostExecute(TraceFreeStepModel result) {
			super.onPostExecute(result);
			if (result != null) {
				traceFreeStepModel = result;
				if (result.getTarget().equals("OK")) {
					CommToast.show(TraceEditApprovalActivity.this, result.getMessage());
					doBack(true);
				}else if (result.getTarget().equals(TARGET_FREE)) {
					enterFreeStepSettingAct(result);
				}else if (TARGET_CREATER_ROLE.equals(result.getTarget()) || TARGET_ROLE.equals(result.getTarget())) {	//选择角色群组
					enterSelectRoleAct(result);
				}else if (result.getTarget().equals(TARGET_STEP)) {	//根据分支选择人员
					enterBranchAct(result);
				}else if (result.getTarget().equals(TARGET_USER)){	//用户选择
					if (traceFreeStepModel.isFreeOrderFlg()) {
						enterFreeOrderAct(traceFreeStepModel);
					}else {
						if (result.getMode() > 1) {
							enterFromAllAct(result);
						}else {
							enterSpecifiedApproversAct(result);
						}
					}
				}else if(result.getTarget().equals(TARGET_CON)){	//复合
					enterComplicatingAct(result);
				}
			}
		}
		
	}

	/**
	 * Sends with the people picked in free-order mode (params[0]). Any non-null result is shown
	 * and closes the screen with RESULT_OK.
	 */
	private class SendTraceByFreeOrderTask extends SpinnerProgressTask<String, TraceFreeStepModel>{
		public SendTraceByFreeOrderTask(Context context, int message, int title) {
			super(context, message, title);
		}

		@Override
		protected TraceFreeStepModel doInBackground(String... params) {
			return getTraceManager().sendTraceByFreeOrder(traceInstanceIndexId, params[0], attachmentIdList, mainTableData,
					listTableData, traceTitle);
		}

		@Override
		protected void onPostExecute(TraceFreeStepModel result) {
			super.onPostExecute(result);
			if (result != null) {
				CommToast.show(TraceEditApprovalActivity.this, result.getMessage());
				doBack(true);
			} 
		}
		
	}
	/**
	 * Saves the free-step settings; params are the next approver id and the and-mode value from
	 * the free-step picker.
	 */
	private class SaveTraceMindByFreeTask extends SpinnerProgressTask<String, TraceResultModel>{
		public SaveTraceMindByFreeTask(Context context, int message, int title) {
			super(context, message, title);
		}
		@Override
		protected TraceResultModel doInBackground(String... params) {
			return getTraceManager().saveTraceMindByFree(traceInstanceIndexId, "", "", params[0], attachmentIdList, params[1], mainTableData,
					listTableData, traceTitle);
		}

		/**
		 * Same result handling as the other SaveTraceMindBy tasks. A null result shows a generic
		 * error; otherwise the server text is shown, and the screen closes with RESULT_OK only
		 * when the error flag is false.
		 */
		@Override
		protected void onPostExecute(TraceResultModel result) {
			super.onPostExecute(result);
			if (result == null) {
				CommToast.show(TraceEditApprovalActivity.this, R.string.traceOperateErr);
			}else {
				CommToast.show(TraceEditApprovalActivity.this, result.getResultInfo());
				if (!result.isErrorFlag()) {
					doBack(true);
				}
			}
		}
		
	}
	
	/**
	 * params are the picked user ids and the next-step map from the stored model, which is empty
	 * when absent.
	 */
	private class SaveTraceMindByUserTask extends SpinnerProgressTask<String, TraceResultModel>{
		public SaveTraceMindByUserTask(Context context, int message, int title) {
			super(context, message, title);
		}

		@Override
		protected TraceResultModel doInBackground(String... params) {
			return getTraceManager().saveTraceMindByUser(traceInstanceIndexId, "", params[0], attachmentIdList, mainTableData,
					listTableData, traceTitle, params[1]);
		}

		@Override
		protected void onPostExecute(TraceResultModel result) {
			super.onPostExecute(result);
			if (result == null) {
				CommToast.show(TraceEditApprovalActivity.this, R.string.traceOperateErr);
			}else {
				CommToast.show(TraceEditApprovalActivity.this, result.getResultInfo());
				if (!result.isErrorFlag()) {
					doBack(true);
				}
			}
		}
		
	}
	/**
	 * params are the chosen branch step and the user ids for that step.
	 */
	private class SaveTraceMindByStepTask extends SpinnerProgressTask<String, TraceResultModel>{
		public SaveTraceMindByStepTask(Context context, int message, int title) {
			super(context, message, title);
		}

		@Override
		protected TraceResultModel doInBackground(String... params) {
			return getTraceManager().saveTraceMindByStep(traceInstanceIndexId, "", params[0], params[1], attachmentIdList, mainTableData,
					listTableData, traceTitle);
		}

		@Override
		protected void onPostExecute(TraceResultModel result) {
			super.onPostExecute(result);
			if (result == null) {
				CommToast.show(TraceEditApprovalActivity.this, R.string.traceOperateErr);
			}else {
				CommToast.show(TraceEditApprovalActivity.this, result.getResultInfo());
				if (!result.isErrorFlag()) {
					doBack(true);
				}
			}
		}
		
	}
	/**
	 * Uses the saveTraceMindByStep overload without a user list, passing the steps picked in the
	 * composite picker.
	 */
	private class SaveTraceMindByCONTask extends SpinnerProgressTask<String, TraceResultModel>{
		public SaveTraceMindByCONTask(Context context, int message, int title) {
			super(context, message, title);
		}

		@Override
		protected TraceResultModel doInBackground(String... params) {
			return getTraceManager().saveTraceMindByStep(traceInstanceIndexId, "", params[0], attachmentIdList, mainTableData,
					listTableData, traceTitle);
		}

		@Override
		protected void onPostExecute(TraceResultModel result) {
			super.onPostExecute(result);
			if (result == null) {
				CommToast.show(TraceEditApprovalActivity.this, R.string.traceOperateErr);
			}else {
				CommToast.show(TraceEditApprovalActivity.this, result.getResultInfo());
				if (!result.isErrorFlag()) {
					doBack(true);
				}
			}
		}
		
	}
	
	/**
	 * Saves with the role picked after a role target. The last argument is an empty string here,
	 * where the other save calls pass traceTitle.
	 */
	private class SaveTraceMindByRoleTask extends SpinnerProgressTask<String, TraceResultModel>{

		public SaveTraceMindByRoleTask(Context context, int message, int title) {
			super(context, message, title);
		}

		@Override
		protected TraceResultModel doInBackground(String... params) {
			return getTraceManager().saveTraceMindByRole(traceInstanceIndexId,"",params[0],attachmentIdList,mainTableData,listTableData,"");
		}

		@Override
		protected void onPostExecute(TraceResultModel result) {
			super.onPostExecute(result);
			if(result == null){
				CommToast.show(TraceEditApprovalActivity.this, R.string.traceOperateErr);
			}else{
				CommToast.show(TraceEditApprovalActivity.this, result.getResultInfo());
				if (!result.isErrorFlag()) {
					doBack(true);
				}
			}
		}
		
	}
	/**
	 * Plain save after the Save confirm. Attachments are serialized with the inherited
	 * getUpFileJSON instead of the attachmentIdList snapshot. Only the reply OK shows success and
	 * closes; any other reply leaves the screen open with no message.
	 */
	private class SaveTraceTask extends SpinnerProgressTask<String, String>{
		public SaveTraceTask(Context context, int message, int title) {
			super(context, message, title);
		}

		@Override
		protected String doInBackground(String... arg0) {
			return getTraceManager().saveTrace(traceInstanceIndexId, "", getUpFileJSON(attachFileModelList), mainTableData, listTableData, traceTitle);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result != null && result.equals("OK")){
				CommToast.show(TraceEditApprovalActivity.this, R.string.commonSaveSuccess);
				doBack(true);
			}
		}
		
	}
	/**
	 * Stores realUserRole for this instance, then continues like CustomPromptOkCancel.onOk: save,
	 * the free-order people picker, or send. A null or false reply shows a role-save failure toast
	 * instead.
	 */
	private class SaveUserRoleForTraceTask extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			return getTraceManager().saveUserRoleForTrace(traceInstanceIndexId,realUserRole,"");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result != null && !result.equals("false")){
				if(saveFlg){
					new SaveTraceTask(TraceEditApprovalActivity.this,R.string.commonWait,R.string.commonWait).execute();
				}else if(isFreeStepFlg){
					choosePeopleOnClick();
				}else{
					new SendTraceTask(TraceEditApprovalActivity.this,R.string.commonWait,R.string.commonWait).execute();
				}
			}else{
				Toast.makeText(TraceEditApprovalActivity.this, R.string.traceSaveRoleFaile, Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	@Override
	public void onDismiss() {
		
	}
	
	@Override
	public void attachmentWithdrawView() {
		mainBottomMenuView.withdrawView();
	}
	
	/**
	 * Loads the user's roles for this instance on each page load while isFirstFlg is true. A
	 * server-selected role wins and locks the spinner; otherwise a default role is used. With more
	 * than one role the spinner is shown, and with exactly one and nothing chosen that role
	 * becomes realUserRole. A null result leaves realUserRole unchanged.
	 */
	private class GetUserRoleListTask extends AsyncTask<String, String, TraceInstanceRoleModel>{

		@Override
		protected TraceInstanceRoleModel doInBackground(String... params) {
			return getTraceManager().getUserRoleList(traceInstanceIndexId,"");
		}

		@Override
		protected void onPostExecute(TraceInstanceRoleModel result) {
			super.onPostExecute(result);
			if(result != null){
				traceInstanceRoleModel = result;
				roleList = traceInstanceRoleModel.getRoleList();
				if(!traceInstanceRoleModel.getSelectedRole().equals("")){
					realUserRole = traceInstanceRoleModel.getSelectedRole();
					selectedRoleFlg = true;
				}else if(!traceInstanceRoleModel.getDefaultRole().equals("")){
					realUserRole = traceInstanceRoleModel.getDefaultRole();
				}
				if(roleList != null && roleList.size() > 1){
					initRoleSpinner();
				}else if(roleList != null && !roleList.isEmpty() && realUserRole.equals("")){
					realUserRole = roleList.get(0).getRoleId();
				}
			}
		}
		
	}
	@Override
	public void createDeleteNotice() {
		isTipsFlg = true;
	}
	
	/**
	 * Stores realUserRole as the user's default role; a null or false reply counts as failure.
	 */
	private class SaveDefaultRoleTask extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			return getTraceManager().saveDefaultRole(traceInstanceRoleModel.getRealUserId(),realUserRole);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result != null && !result.equals("false")){
				Toast.makeText(TraceEditApprovalActivity.this, R.string.traceSetSuccess, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(TraceEditApprovalActivity.this, R.string.traceSetFaile, Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	/**
	 * Adds files picked from the document center, with the same steps as afterUploadImageOrAudio.
	 */
	private class UploadFileFromDocCenterCallBack implements UploadDocCenterFileListAct.UploadFileFromDocCenter{

		@Override
		public void uploadFileFromDocCenter(String uploadFileNameAryJArrayString) {
			List<AttachFileModel> files = Util.getFileListByJSONStr(uploadFileNameAryJArrayString);
			if(files != null && !files.isEmpty()){
				isTipsFlg = true;
				attachListView.addFilesUpload(files);
			}
			if (attachFileModelList.size() > 0) {
				attachmentLinearLayout.setVisibility(View.VISIBLE);
				executeScrollDown();
			}
		}
		
	}
	/**
	 * Called before send and save and on Enter. Hides the keyboard when one is active for the
	 * focused window, then clears focus.
	 */
	private void hideSoftInputFromWindow() {  
    	  InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
            if(imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && imm.isActive()) {  
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);  
            }   
            if(getCurrentFocus() != null) {
                getCurrentFocus().clearFocus();  
            }
    }
	
    @Override  
	public boolean dispatchKeyEvent(KeyEvent event) {  
		boolean handled = false;  
		if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {  
			hideSoftInputFromWindow();   
			handled = true;  
		} else {  
		  	handled = super.dispatchKeyEvent(event);  
		}  
		return handled;  
    }
    @Override
	public void finish() {
		super.finish();
		mainDataFlg=true;
		listDataFlg=true;
		traceTitleFlg=true;
		getButtonFinishedFlg=true;
		// 清空Webview缓存
		WebviewUtil webviewUtil = new WebviewUtil(this);
		webviewUtil.clearWebViewCache();
		if(traceFormWebView!=null){
			traceFormWebView.removeAllViews();
			traceFormWebView.destroy();
		}
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    	getButtonFinishedFlg = false;
    	mainDataFlg=false;
		listDataFlg=false;
		traceTitleFlg=false;
    }

	/**
	 * Confirmation dialog with two uses. With setDefaultRoleFlg it saves the default role.
	 * Otherwise it carries on the pending action: SaveTraceTask when saving, the free-order people
	 * picker when isFreeStepFlg is set, else SendTraceTask.
	 */
	class CustomPromptOkCancel extends PromptOkCancel {
		
		private boolean setDefaultRoleFlg;
		
		public CustomPromptOkCancel(Context context) {
			super(context);
		}
		public CustomPromptOkCancel(Context context,boolean setDefaultRoleFlg) {
			super(context);
			this.setDefaultRoleFlg = setDefaultRoleFlg;
		}

		@Override
		protected void onOk() {
			if(setDefaultRoleFlg){
				new SaveDefaultRoleTask().execute();
			}else{
				if(saveFlg){
					new SaveTraceTask(TraceEditApprovalActivity.this,R.string.commonWait,R.string.commonWait).execute();
				}else if(isFreeStepFlg){
					choosePeopleOnClick();
				}else{
					new SendTraceTask(TraceEditApprovalActivity.this,R.string.commonWait,R.string.commonWait).execute();
				}
			}
		
		}
	}
	private class TraceWebChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// layout布局出现（包括占屏百分比）
			loadPercentTextView.setText(getResources().getString(R.string.commonTraceViewLoading) + newProgress + "%");
			loadTipLayout.setVisibility(View.VISIBLE);
			if (newProgress == 100) {
				// layout布局消失
				loadTipLayout.setVisibility(View.GONE);
			}
		}
		@Override
		public boolean onJsAlert(WebView view, String url, String message,final JsResult result) {
			if(message.equals("SUCCESSED")){
				if("ROLE".equals(actionStr)){
					roleSpinner.setText(roleName);
					realUserRole = roleId;
					actionStr = "";
					alertFlg = true;
				}else{
					getTableData();
				}
				result.confirm();
			}else{
				alertFlg = true;
				AlertDialog.Builder builder = new AlertDialog.Builder(TraceEditApprovalActivity.this);
				builder.setTitle(R.string.commonAlert);
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						});
				builder.setCancelable(false);
				builder.create();
				builder.show();
			}
			return true;
		}
	}
}
