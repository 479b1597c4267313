/*
 * Edits a trace process flowchart that runs as a web page inside a WebView. A background task asks
 * the TraceManager for the page path, joins it to App.BASE_DOMAIN and loads it. The page reports
 * back through JavaScript alerts, which onJsAlert URL-decodes and dealNodeMessage routes: a JSON
 * array of k/v pairs fills traceNodeModel and opens the node property screen, "Ok" asks for a
 * fixed-process title, "FINISH" may add a first node from intent extras, and any other text is a
 * node point that opens the operation menu. Menu choices either start the people selector or call
 * functions in the page's addFrame iframe through javascript: URLs, with text passed through
 * escapeJs. traceNodeModel, nodeOperateStyle and selectOrderProcessFlg carry state from the menu,
 * through the selector screens, to the later script call.
 */
package com.oa8000.android.trace.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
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
import com.oa8000.android.common.activity.NewActForAttachmentsNormal;
import com.oa8000.android.common.adapter.PopuJarCommonAdapter;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.popmenu.PopuJar;
import com.oa8000.android.selection.activity.SelectPeopleFirstActivity;
import com.oa8000.android.selection.model.SelectionRightsModel;
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.android.trace.model.TraceNodeModel;
import com.oa8000.android.trace.model.TraceTemplateModel;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.Util;
import com.oa8000.android.util.WebviewUtil;
import com.oa8000.androidphone_8.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the navigation bar and the two process buttons, and for item clicks and
 * dismissal of the popup menu.
 */
public class TraceCooperateEditProcess extends NewActForAttachmentsNormal implements PopuJar.OnPopuItemClickListener,PopuJar.PopuJarOnDismissListener {
	
	/**
	 * The popup is anchored to this container, which is made visible before each show.
	 */
	private RelativeLayout relativeLayout;

	private WebView traceProcessWebView;
	
	/**弹出软键盘用定时器*/
	private Timer keyboardTimer;
	
	/**
	 * Empty until OpenEditTraceFlowChartTraceTask finishes; initWebView loads it, so the WebView
	 * is configured only after that fetch.
	 */
	private String processUrl ="";

	private PopuJar mPopu = null;  //弹出主菜单

	/**
	 * True when the page reports point "0". It limits the menu to the add option, and newNode then
	 * turns countersign off.
	 */
	private boolean isFirstNodeFlg;
	
	/**
	 * Set when the page sends "FINISH" and again in finish().
	 */
	private boolean finishFlg;
	
	private TextView coverTextView;
	
	/**
	 * Keeps a second popup from opening while one is shown; it is cleared on dismissal and on item
	 * click.
	 */
	private boolean popuFlg;
	
	/**
	 * The node being worked on. Its point comes from a page message, and its other fields come
	 * from a k/v message or from the property screen result. A point message replaces it with a
	 * fresh instance.
	 */
	private TraceNodeModel traceNodeModel;
	
	private String traceInstanceIndexId;
	
	private String orderProcessTitle = "";
	
	private AlertDialog.Builder orderProcessTitleDialog;
	 
	private EditText orderProcessTitleEditText;
	
	/**
	 * Picks the menu to build: the fixed-process list when true, node operations when false.
	 * onItemClick reads the clicked position the same way.
	 */
	private boolean selectOrderProcessFlg;
	
	//节点操作类型：0：添加，1：节点属性，2：替换，3：删除
    private int nodeOperateStyle;
	
	/**
	 * These four values are positions in the node operation menu, so the order of entries in
	 * showPopMenu must match them.
	 */
	private static final int ADD_NODE_INDEX = 0;
	
	private static final int EDIT_NODE_RANK_INDEX = 1;
	
	private static final int REPLACE_NODE_INDEX = 2;
	
	private static final int DELETE_NODE_INDEX = 3;
	
	/**
	 * Filled by FetchTraceFlowchartIndexTraceTask; entry i is the template shown at menu position
	 * i.
	 */
	List<TraceTemplateModel> traceTemplateModelList = new ArrayList<TraceTemplateModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trace_process_edit);
		// The loading view set up here stays until onPageFinished hides it.
		super.initLoadingView();
		init();
	}

	/**
	 * 页面基础属性初始化
	 * 
	 */
	private void init() {
		super.initNavigation();
		leftPartImageView.setVisibility(View.VISIBLE);
		leftPartImageView.setImageResource(R.drawable.left_back);
		leftPartLinearLayout.setOnClickListener(this);
		pullDownImageView.setVisibility(View.GONE);
		// Null if the extra is missing; it is passed as is to openEditTraceFlowChart.
		traceInstanceIndexId = getIntent().getStringExtra("traceInstanceIndexId");
		relativeLayout = (RelativeLayout) findViewById(R.id.trace_process_edit_layout);
		coverTextView = (TextView)findViewById(R.id.trans_bg);
		moduleNameTextView.setText(R.string.traceCooperateProcessEdit);
		
		LinearLayout traceSelectOrderProcessLayout = (LinearLayout) findViewById(R.id.trace_select_order_process);
		traceSelectOrderProcessLayout.setOnClickListener(this);
		LinearLayout traceSaveToOrderProcessLayout = (LinearLayout) findViewById(R.id.trace_save_to_order_process);
		traceSaveToOrderProcessLayout.setOnClickListener(this);
		
		// The WebView is not touched here; the task's onPostExecute calls initWebView once the
		// page path is known.
		new OpenEditTraceFlowChartTraceTask().execute();
	}
	
	/**
	 * 初始化webview
	 */
	private void initWebView(){
		traceProcessWebView = (WebView) findViewById(R.id.trace_webview);
		// 获取手机密度 dpi
		int dpi = getResources().getDisplayMetrics().densityDpi;
		WebSettings.ZoomDensity zoom = WebSettings.ZoomDensity.MEDIUM;
		// Zoom follows screen density: 120 dpi or less is CLOSE, 121 to 239 is MEDIUM (for example
		// 160), and 240 or more is FAR (for example 320). The MEDIUM set above is only the
		// starting value.
		if (dpi <= 120) {
			zoom = WebSettings.ZoomDensity.CLOSE;
		} else if (dpi > 120 && dpi < 240) {
			zoom = WebSettings.ZoomDensity.MEDIUM;
		} else {
			zoom = WebSettings.ZoomDensity.FAR;
		}
		int iconWidth = Util.getActiveWidth(this, true);
		// Integer arithmetic, used as a percent scale: a width of 720 gives 720*80/2/720 = 40, and
		// 1080 gives 60.
		int flagZoom = iconWidth * 80 / 2 /720 ; //此数字为公式 80/缩放倍数
		traceProcessWebView.getSettings().setDefaultZoom(zoom);
		traceProcessWebView.getSettings().setBuiltInZoomControls(true);
		traceProcessWebView.getSettings().setSupportZoom(true);
		traceProcessWebView.getSettings().setUseWideViewPort(true);
		traceProcessWebView.setInitialScale(flagZoom);
		traceProcessWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		traceProcessWebView.setWebChromeClient(new TraceWebChromeClient());
		traceProcessWebView.setWebViewClient(new TraceWebViewClient());
		traceProcessWebView.getSettings().setBlockNetworkImage(false); //显示图片
		traceProcessWebView.getSettings().setLoadWithOverviewMode(true);
		// JavaScript must be on, because every node operation is a javascript: URL and every page
		// reply arrives as an alert.
		traceProcessWebView.getSettings().setJavaScriptEnabled(true);
		traceProcessWebView.getSettings().setDisplayZoomControls(false);
		traceProcessWebView.loadUrl(processUrl);
		
		// A model must exist before the first k/v message, because dealNodeMessage writes into it.
		traceNodeModel = new TraceNodeModel();
	}
	
	/**
	 * Returning true after loading the URL here keeps every navigation inside this WebView.
	 */
	public class TraceWebViewClient extends WebViewClient {
		//打开网页时不调用系统浏览器， 而是在本WebView中显示
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The confirm button is wired and shown only once a page has finished loading.
			// Repeated finishes only set the same state again.
			TraceCooperateEditProcess.this.hideLoading();
			rightPartTextView.setOnClickListener(TraceCooperateEditProcess.this);
			rightPartTextView.setVisibility(View.VISIBLE);
			rightPartTextView.setText(R.string.commonSure);
		}
	}
	
	private class TraceWebChromeClient extends WebChromeClient{
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			System.out.println("message==="+message);
			// Confirming at once closes the alert before the message is handled. If decoding
			// fails, msg stays "" and dealNodeMessage ignores it.
			result.confirm();
			String msg = "";
			try {
				msg = URLDecoder.decode(message, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			dealNodeMessage(msg);
			return true;
		}
	}
	
	/**
	 * 处理页面传回来的消息
	 * @param msg
	 */
	private void dealNodeMessage(String msg){
		// Routing by content. For example, [{"k":"name","v":"A"}] sets actionTitle to "A" and
		// opens the property screen. "0" starts a first-node menu, and "5" starts a full menu for
		// point "5". Keys not listed are skipped.
		if(msg != null && !msg.equals("")){
			if(msg.startsWith("[")){
				try {
					JSONArray msgArray = new JSONArray(msg); 
					for(int i=0, j=msgArray.length(); i<j; i++){
						JSONObject msgObj = msgArray.getJSONObject(i);
						String key = Util.getJasonValue(msgObj, "k", "");
						String value = Util.getJasonValue(msgObj, "v", "");
						if(key != null && !key.equals("")){
							if("name".equals(key)){
								traceNodeModel.setActionTitle(value);
							}else if("traceLimit".equals(key)){
								traceNodeModel.setNodeItemValue(value);
							}else if("traceLimitType".equals(key)){
								traceNodeModel.setNodeItemUnite(value);
							}else if("awokeBefore".equals(key)){
								traceNodeModel.setNodifyTimeValue(value);
							}else if("awokeBeforeType".equals(key)){
								traceNodeModel.setNodifyTimeUnite(value);
							}else if("traceActionId".equals(key)){
								traceNodeModel.setActionType(value);
							}
						} 
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even after a JSON error, so the property screen gets whatever fields were
				// parsed before it.
				toNodePropertyActivity();
			}else if("Ok".equals(msg)){
				editOrderProcessTitle();
			}else if("NO".equals(msg)){
				Toast.makeText(this, R.string.traceEditProcessFirst, Toast.LENGTH_SHORT).show();
			}else if("FINISH".equals(msg)){
				finishFlg = true;
				loadFastProcess();
			}else{
				// Any text not matched above is taken as a node point, and a new model drops the
				// previous node's fields.
				traceNodeModel = new TraceNodeModel();
				if(msg.equals("0")){
					isFirstNodeFlg = true;
				}else{
					isFirstNodeFlg = false;
				}
				traceNodeModel.setPoint(msg);
				// Cleared so that onItemClick treats the next click as a node operation, not a
				// template choice.
				selectOrderProcessFlg = false;
				showPopMenu(isFirstNodeFlg);
			}
		}
	}
	
	/**
	 * 加载快速编辑流程
	 */
	private void loadFastProcess(){
		boolean fastEditProcessFlg = getIntent().getBooleanExtra("fastEditProcessFlg", false);
		String personIds = getIntent().getStringExtra("personIds");
		// Runs only when fastEditProcessFlg is true and personIds is neither empty nor just ";".
		// The ids are then added as a type 0 node at point "0", passed exactly as received.
		if(fastEditProcessFlg && personIds!=null && !personIds.equals("") && !personIds.equals(";")){
			traceNodeModel.setPoint("0");
			loadNewNodeJs(personIds,0);
		}
	}
	
	/**
	 * 打开节点属性编辑页面
	 */
	private void toNodePropertyActivity(){
		Intent intent = new Intent(this,TraceCooperateNodePropertyActivity.class);
		intent.putExtra("traceNodeModel", traceNodeModel);
		// onActivityResult tells results apart by the activityType extra, not by this request
		// code.
		startActivityForResult(intent, 1);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * 显示弹出框
	 * 
	 */
	private void showPopMenu(boolean isFirstNode) {
		isFirstNodeFlg = isFirstNode;
		List<String> themeList = new ArrayList<String>();
		// If a popup is already open, the call only updates isFirstNodeFlg.
		if(!popuFlg){
			popuFlg = true;
			if(selectOrderProcessFlg){
				PopuJarCommonAdapter popuJarCommonAdapter = new PopuJarCommonAdapter(this, themeList);
				// Template names are added in list order, so a position in the menu indexes
				// traceTemplateModelList directly.
				for(TraceTemplateModel traceTemplateModel:traceTemplateModelList){
					themeList.add(traceTemplateModel.getTemplateName());
				}
				mPopu = new PopuJar(this,getWindow(),popuJarCommonAdapter,true,getResources().getString(R.string.traceSelectOrderProcessTitle),false,false);
			}else{
				// A first node offers only Add; other nodes get four entries in the order ADD,
				// property, replace, delete.
				if(isFirstNode){
					themeList.add(getResources().getString(R.string.traceCooperateAddNode));
				}else{
					themeList.add(getResources().getString(R.string.traceCooperateAddNode));
					themeList.add(getResources().getString(R.string.traceCooperateNodeProperty));
					themeList.add(getResources().getString(R.string.traceCooperateReplaceNode));
					themeList.add(getResources().getString(R.string.traceCooperateDeleteNode));
				}
				PopuJarCommonAdapter popuJarCommonAdapter = new PopuJarCommonAdapter(this, themeList);
				mPopu = new PopuJar(this,getWindow(),popuJarCommonAdapter,true,getResources().getString(R.string.traceCooperateNodeOperate),false,false);
			}
			relativeLayout.setVisibility(View.VISIBLE);
			mPopu.setIsTransparent(coverTextView);
			mPopu.setOnPopuItemClickListener(this);
			mPopu.setOnDismissListener(this);  
			mPopu.show(relativeLayout);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results with extras count. Results tagged SelectionActivity are skipped
		// here, and a property result replaces traceNodeModel and is pushed to the page.
		if(Activity.RESULT_OK==resultCode && null != data && null != data.getExtras()){
			if(! "SelectionActivity".equals(data.getExtras().getString("activityType"))){
				if("TraceCooperateNodeProperty".equals(data.getExtras().getString("activityType"))){
					traceNodeModel = (TraceNodeModel) data.getExtras().getSerializable("traceNodeModel");
					loadNodePropertyJs();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.left_part_layout:
            // Back leaves without setting a result.
            finish();
            break;
        case R.id.right_part:
        	// Nothing is saved yet; saveEditProcess only asks for confirmation.
        	saveEditProcess();
            break;
        case R.id.trace_select_order_process:
        	showOrderProcessList();
        	break;
        case R.id.trace_save_to_order_process:
        	saveOrderProcess();
        	break;
		default:
			break;
		}

	}
	
	/**
	 * 显示固定流程列表
	 */
	private void showOrderProcessList(){
		new FetchTraceFlowchartIndexTraceTask().execute();
	}
	
	/**
	 * 将流程保存为固定流程
	 */
	private void saveOrderProcess(){
		// Calls openSaveToTitle inside the addFrame iframe; nothing is sent from the app at this
		// step.
		traceProcessWebView.loadUrl( "javascript:document.getElementById('addFrame').contentWindow.openSaveToTitle();");
	}
	
	/**
	 * 保存编辑后的流程
	 */
	private void saveEditProcess(){
		CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(this);
		customPromptOkCancel.show(R.string.commonAlert, getResources().getString(R.string.traceSureToSelectSeniorProgress));
	}
	
	private void save(){
		// finish() destroys the WebView, so the result is set and the activity finishes only once
		// the page has run the save script.
		traceProcessWebView.evaluateJavascript( "document.getElementById('addFrame').contentWindow.saveFLowchart();", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
				Intent intent = new Intent();
				intent.putExtra("activityType", TraceCooperateEditProcess.this.getClass().getSimpleName());
				intent.putExtra("sureFlg", true );
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}
	
	@Override
	public void finish() {
		// This cleanup also runs when save() finishes the activity. The keyboard timer is
		// cancelled and the WebView is destroyed after its cache is cleared.
		super.finish();
		finishFlg = true;
		// 清除webview缓存
		new WebviewUtil(this).clearWebViewCache();
		if (keyboardTimer != null) {
			keyboardTimer.cancel();
		}
		if(traceProcessWebView != null){
			traceProcessWebView.removeAllViews();
			traceProcessWebView.destroy();
		}
	}
	
	@Override
	public void afterUploadImageOrAudio(List<AttachFileModel> attList) {
		
	}

	@Override
	public void fuctionOnClickDetail(String departmentId) {
		
	}

	/**
	 * 处理人员选择结果，添加或替换节点
	 * 
	 */
	@Override
	protected void getExListEditContent(Intent intent) {
		// nodeOperateStyle, set by the last menu click, decides the action. For an add, "u1;u2"
		// becomes ";u1;u2;". A replace passes the ids unchanged. An empty or null name does
		// nothing.
		String selectionIdStr = intent.getStringExtra("selectionIdStr");
		String selectionNameStr = intent.getStringExtra("selectionNameStr");
		// Defaults to 0 when the selector does not send addNodeType.
		int addNodeType = intent.getIntExtra("addNodeType", 0);
		
		if(selectionNameStr != null && !"".equals(selectionNameStr)){ 
			if(nodeOperateStyle == ADD_NODE_INDEX){
				if(!selectionIdStr.endsWith(";")){
					selectionIdStr += ";";
				}
				loadNewNodeJs(";"+selectionIdStr,addNodeType);
			}else if(nodeOperateStyle == REPLACE_NODE_INDEX){
				loadReplaceNodeJs(selectionIdStr);
			}
		}
	}
	
	@Override
	public void popuJarOnDismiss() {
		popuFlg = false;
	}
	
	@Override
	public void onItemClick(PopuJar source, int pos, int actionId) {
		// Cleared here as well as in popuJarOnDismiss, so a new popup can open after a click.
		popuFlg = false;
		mPopu.dismiss();
		if(selectOrderProcessFlg){
			// In template mode the position indexes the fetched list, whose order matches the menu
			// names.
			changePreDefinePath(traceTemplateModelList.get(pos).getTemplateId());
		}else{
			// Kept so that getExListEditContent knows, after the selector returns, whether to add
			// or to replace.
			nodeOperateStyle = pos;
			switch (nodeOperateStyle) {
			case ADD_NODE_INDEX:
				newNode();
				break;
			case EDIT_NODE_RANK_INDEX:
				setNodeProperty();
				break;
			case REPLACE_NODE_INDEX:
				replaceNode();
				break;
			case DELETE_NODE_INDEX:
				loadDeleteNodeJs();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 从固定流程中选择流程
	 * @param traceInstanceIndexIdId
	 */
	private void changePreDefinePath(String traceInstanceIndexIdId){
		traceProcessWebView.loadUrl( "javascript:document.getElementById('addFrame').contentWindow.changePreDefinePath('"+escapeJs(traceInstanceIndexIdId)+"');");
	}
	
	/**
	 * 设置节点属性
	 */
	private void setNodeProperty(){
		traceProcessWebView.loadUrl( "javascript:document.getElementById('addFrame').contentWindow.openAttrWindow('"+escapeJs(traceNodeModel.getPoint())+"');");
	}
	/**
	 * 添加新节点
	 */
	private void newNode(){
		SelectionRightsModel selectRights = new SelectionRightsModel(false, true, true, false, true, true, false);
		selectRights.setConcurrentFlg(true);
		selectRights.setOrderFlg(true);
		selectRights.setPostSelectPersonFlg(true);
		// Countersign is offered only when the new node does not go at the first point.
		if(isFirstNodeFlg){
			selectRights.setCounterSignFlg(false);
		}else{
			selectRights.setCounterSignFlg(true);
		}
		Intent intent = new Intent(this, SelectPeopleFirstActivity.class);
		intent.putExtra("selectRights", selectRights);
		// Adding and replacing both use request code 0. getExListEditContent tells them apart by
		// nodeOperateStyle.
		startActivityForResult(intent, 0);
	}
	
	/**
	 * 替换节点
	 */
	private void replaceNode(){
		SelectionRightsModel selectRights = new SelectionRightsModel(true, true, true, false, true);
		Intent intent = new Intent(this, SelectPeopleFirstActivity.class);
		intent.putExtra("selectRights", selectRights);
		startActivityForResult(intent, 0);
	}
	
	/**
	 * 添加新节点
	 */
	private void loadNewNodeJs(String userId,int addNodeType){ 
		// Arguments go in the order: add type, point, user ids, then '0'. The type is an int, so
		// it is not escaped.
		traceProcessWebView.loadUrl( "javascript:document.getElementById('addFrame').contentWindow.saveChartWindow('"+addNodeType+"','"+escapeJs(traceNodeModel.getPoint())+"','"+escapeJs(userId)+"','0');");
	}
	
	/**
	 * 替换节点
	 * @param userId
	 */
	private void loadReplaceNodeJs(String userId){
		traceProcessWebView.loadUrl( "javascript:document.getElementById('addFrame').contentWindow.saveRepalceChart('"+escapeJs(traceNodeModel.getPoint())+"','0','"+escapeJs(userId)+"');");
	}
	
	/**
	 * 删除某个节点
	 */
	private void loadDeleteNodeJs(){
		// Deletes at the point from the last point message; no selector or confirmation is
		// involved.
		traceProcessWebView.loadUrl( "javascript:document.getElementById('addFrame').contentWindow.delChartWindow('"+escapeJs(traceNodeModel.getPoint())+"');");
	}
	
	/**
	 * 某个节点属性改变
	 */
	private void loadNodePropertyJs(){
		// The argument order must match saveAttr in the page: point, title, action type, limit
		// value and unit, then reminder value and unit.
		traceProcessWebView.loadUrl( "javascript:document.getElementById('addFrame').contentWindow.saveAttr('"+escapeJs(traceNodeModel.getPoint())+"','"+escapeJs(traceNodeModel.getActionTitle())+"','"+escapeJs(traceNodeModel.getActionType())+"','"+escapeJs(traceNodeModel.getNodeItemValue())+"','"+escapeJs(traceNodeModel.getNodeItemUnite())+"','"+escapeJs(traceNodeModel.getNodifyTimeValue())+"','"+escapeJs(traceNodeModel.getNodifyTimeUnite())+"');");
	}
	
	// 转义用户输入，使其可安全放入单引号JS字符串
	private static String escapeJs(String text){
		if(text == null){
			return null;
		}
		// Backslashes are escaped first so that the escapes added after them are not doubled. For
		// example, a'b\c becomes a\'b\\c. A null value reaches the script as the word null inside
		// quotes.
		return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}
	
	/**
	 * 编辑固定流程的标题
	 */
	private void editOrderProcessTitle() {
		// Builds and shows the title dialog, then asks for the keyboard after a delay; any earlier
		// timer is cancelled first.
		RelativeLayout renameLayout = (RelativeLayout) View.inflate(this, R.layout.tracemind_dialog,null);
		orderProcessTitleEditText = (EditText) renameLayout.findViewById(R.id.tracemind_dialog_text);
		orderProcessTitleDialog = new AlertDialog.Builder(this);
		orderProcessTitleDialog
				.setTitle(R.string.traceEditOrderProcessTitle)  
				.setView(renameLayout)
				.setPositiveButton(getResources().getString(R.string.commonSure), new EditTraceMindOnClickListener())
				.setNegativeButton(getResources().getString(R.string.commonCancel), null).show();

		orderProcessTitleEditText.setFocusable(true);

		orderProcessTitleEditText.setFocusableInTouchMode(true);

		orderProcessTitleEditText.requestFocus();
		if (keyboardTimer != null) {
			keyboardTimer.cancel();
		}
		keyboardTimer = new Timer();
		// The 100 ms delay gives the dialog time to show before the keyboard is requested.
		keyboardTimer.schedule(new DelayTime(), 100);
	}
	
	// 编辑固定流程标题时点击确定按钮的响应
	private class EditTraceMindOnClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The keyboard is hidden first; the title is then kept in orderProcessTitle and sent
			// to the page with the current user id.
			hideSoftInputFromWindow();
			orderProcessTitle = orderProcessTitleEditText.getText().toString();
			saveToPath(orderProcessTitle);
		}
	}
	
	/**
	 * 保存到路径
	 * @param pathTitle
	 */
	private void saveToPath(String pathTitle){
		traceProcessWebView.loadUrl( "javascript:document.getElementById('addFrame').contentWindow.saveToPath('"+escapeJs(pathTitle)+"','"+App.USER_ID+"');");
	}
	
	class DelayTime extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's thread, not the main thread, and opens the keyboard for the
			// title field.
			InputMethodManager inputManager = (InputMethodManager) orderProcessTitleEditText
					.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(orderProcessTitleEditText, 0);
		}

	}
	
	private class OpenEditTraceFlowChartTraceTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Returns a path relative to the domain. If it is null, onPostExecute builds a URL
			// that ends in "/null".
			return getTraceManager().openEditTraceFlowChart(traceInstanceIndexId);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			processUrl = App.BASE_DOMAIN +"/"+ result;
			System.out.println("processUrl=="+processUrl);
			initWebView();
		}

	}
	
	private class FetchTraceFlowchartIndexTraceTask extends AsyncTask<String, String, List<TraceTemplateModel>> {

		@Override
		protected List<TraceTemplateModel> doInBackground(String... params) {
			return getTraceManager().fetchTraceFlowchartIndex();
		}

		@Override
		protected void onPostExecute(List<TraceTemplateModel> result) {
			super.onPostExecute(result);
			// A null result is ignored without a message. An empty list shows a toast, and
			// otherwise the list is replaced and the menu opens in template mode.
			if(result != null){
				if(result.isEmpty()){
					Toast.makeText(TraceCooperateEditProcess.this, R.string.traceCooperateNotHasOrderProcess, Toast.LENGTH_SHORT).show();
				}else{
					traceTemplateModelList.clear();
					traceTemplateModelList.addAll(result);
					selectOrderProcessFlg = true;
					showPopMenu(false);
				}
			}
		}

	}
	
	/**
	 * 快速编辑流程
	 * 
	 *
	 */
	private class FastProcessTask extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			while(!finishFlg){
				
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loadFastProcess();
		}
		
	}
	
	/**
	 * 隐藏系统键盘
	 */
	private void hideSoftInputFromWindow(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when there is a focused view with a window token and the
		// input method is active; focus is then cleared either way.
		if ( imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
			}
		}
		if(getCurrentFocus() != null){
			getCurrentFocus().clearFocus();
		}
	}
	
	/**
	 * 获取TraceManager<br>    
	 */
	public synchronized TraceManager getTraceManager() {
		// Created lazily on first use. The method is synchronized because the background tasks
		// call it from worker threads.
		if (traceManager == null) {
			traceManager = new TraceManager(this);
		}
		return traceManager;
	}
	
	private TraceManager traceManager;
	
	class CustomPromptOkCancel extends PromptOkCancel {

		public CustomPromptOkCancel(Context context) {
			super(context);
		}

		@Override
		protected void onOk() {
			// Saving only happens after the user confirms the prompt. The result is set and the
			// activity finishes once the page has run the JavaScript save call.
			save();
		}
	}
	
}
