/*
 * Hosts the trace create/edit web form in a WebView and bridges it to the native attachment
 * pickers. init loads the form from App.BASE_DOMAIN plus formUrl. The page talks back in two ways:
 * through JavaScript alerts, which TestWebChromeClient handles as commands, and through the
 * getTitle method exposed as window.android. Native results go back to the page as javascript:
 * URLs. isOutAttFlg picks how picked files are delivered: inserted into the page directly, or
 * first sent to the server through GetFileStorageTask. checkStateFlag, also set from alerts,
 * decides what the nav back button does.
 */
package com.oa8000.android.tracecloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.NewActForAttachmentsNormal;
import com.oa8000.android.common.activity.RecordActivity;
import com.oa8000.android.common.activity.RecordVideoActivity;
import com.oa8000.android.common.activity.UploadDocCenterFileListAct;
import com.oa8000.android.common.activity.UploadFileListAct;
import com.oa8000.android.common.activity.UploadImageAttachments;
import com.oa8000.android.common.adapter.PopuJarCommonAdapter;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.popmenu.PopuJar;
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.android.trace.model.TraceModel;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TraceCloudNewEditActivity extends NewActForAttachmentsNormal
		implements View.OnClickListener {

	private Intent intent;
	
	private LinearLayout navLinearLayout;
	
	private TextView coverTextView;
	private RelativeLayout traceHtmlLayout;
	private RelativeLayout wholeRelativeLayout;
	private WebView mWebView;
	private TextView tv;
	/**
	 * Directory on external storage where camera photos from uploadCameraFuction are written.
	 */
	protected final String picPath = Environment
			.getExternalStorageDirectory()
			+ "/"
			+ App.APP_DIR_NAME
			+ "/"
			+ App.BASE_KEY + "/camera";
	
	/**
	 * True when the page asked for the upload through an UPLOAD_ATTACHMENT alert, so results go
	 * straight into the page. showUploadPopMenu sets it false, so results are converted by
	 * GetFileStorageTask.
	 */
	private boolean isOutAttFlg = true;
	private TraceCloudEditHandler traceHandler;
	private String formUrl;
	private String moduleName;
	/**
	 * Set by page alerts and read by onClick to choose between closing the file viewer, stepping
	 * back in the flow page, or finishing.
	 */
	private String checkStateFlag = "normal"; // attr / flow
	private TraceManager traceManager;
	/**
	 * Widget id taken from the page's category message. It is passed back in
	 * setUploadImgItem/setUploadAttachmentItem so the page knows which widget receives the file.
	 */
	private String checkedId;
	private String type;
	/**
	 * Chooses the two-item picture menu and single-file result, versus the five-item attachment
	 * menu.
	 */
	private boolean uploadPictureFlg;
	private int screenHeight; // 屏幕高度
	private int touchHeight; // 记录触摸触发的高度
	private int relativeHeight; // 屏幕底部到触摸点的距离
	/**
	 * Minimum layout shrink treated as the soft keyboard opening; computeHeight sets it to one
	 * third of the screen height.
	 */
	private int keyHeight = 0;

	/**
	 * Title reported by the page through getTitle, shown instead of moduleName when it is
	 * non-empty.
	 */
	private String recordTitle = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup is skipped when the restored state carries a "quit" string, so the activity then
		// shows no layout.
		if (savedInstanceState == null||savedInstanceState.getString("quit") == null) {
			setContentView(R.layout.trace_html_new_layout);
			
			// ADJUST_RESIZE makes the layout shrink when the keyboard opens, which is what
			// ActivityOnLayChangeListener detects.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// Order matters: initData fills formUrl, used by init, and computeHeight sets
			// keyHeight before the layout listener starts running.
			initData();
			computeHeight();
			init();
		}
	}

    private void init(){
    	traceHandler = new TraceCloudEditHandler();
    	
    	leftPartLinearLayout = (LinearLayout) findViewById(R.id.left_part_layout);
    	leftPartImageView = (ImageView) findViewById(R.id.left_part_img);
    	leftPartTextView = (TextView) findViewById(R.id.left_part);
    	
    	leftPartImageView.setVisibility(View.VISIBLE);
    	leftPartImageView.setImageResource(R.drawable.left_back);
    	leftPartLinearLayout.setOnClickListener(this);
    	coverTextView = (TextView) findViewById(R.id.trans_bg);
    	wholeRelativeLayout = (RelativeLayout) findViewById(R.id.trace_html_wait_layout);
    	moduleNameTextView = (TextView) findViewById(R.id.module_name);
    	navLinearLayout = (LinearLayout) findViewById(R.id.select_per_nav);
    	traceHtmlLayout = (RelativeLayout) findViewById(R.id.trace_html_wait_layout);
    	traceHtmlLayout.addOnLayoutChangeListener(new ActivityOnLayChangeListener());
    	mWebView = (WebView) findViewById(R.id.trace_web_view);
    	tv = (TextView) findViewById(R.id.txt_web_view_loading);
    	mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setUseWideViewPort(false);
		
		// The page reaches this activity as window.android; getTitle is the only method marked
		// @JavascriptInterface.
		mWebView.addJavascriptInterface(this,"android");
		mWebView.setWebChromeClient(new TestWebChromeClient());
		mWebView.setOnTouchListener(new WebViewOnTouchListener());
		
		hideLoading();
		// The mobile token is the part of App.randomCode before the first ':'; for example
		// "abc:123" sends mobileToken=abc. The parameters are appended with '&', so formUrl is
		// expected to already contain a query string.
		String[] randromCodeStr = null;
		if( !(App.randomCode == null || "".equals(App.randomCode))) {
			randromCodeStr = App.randomCode.split(":");
		}
		// split can return an empty array (for example for ":" alone), so the length is checked as
		// well as null.
		if (randromCodeStr == null || randromCodeStr.length == 0) {
			mWebView.loadUrl(App.BASE_DOMAIN + "/" + formUrl + "&showButtonFlg=0");
		} else {
			mWebView.loadUrl(App.BASE_DOMAIN + "/" + formUrl + "&showButtonFlg=0&mobileToken=" + randromCodeStr[0]);
		}

    }
    
    @JavascriptInterface
    public void getTitle(String typeTitle) {
    	Message msg = Message.obtain();
    	if ("".equals(typeTitle)) {
			msg.what = 2;
		} else {
			msg.what = 1;
			recordTitle = typeTitle;
		}
    	traceHandler.sendMessage(msg);
    }
    
	/**
	 * Asks for confirmation first; DialogListener.onOk finishes the activity.
	 */
	public void onBackPressed() {
		
		new DialogListener().show(R.string.commonAlert,R.string.traceSureExit);
	}
	
    /**
     * A serialized TraceModel's title takes precedence over the plain "title" extra.
     */
    private void initData() {
    	formUrl = getIntent().getStringExtra("formUrl");
		TraceModel trace = (TraceModel) getIntent().getSerializableExtra("trace");
		if (trace != null) {
			moduleName = trace.getTitle();
		} else {
			moduleName = getIntent().getStringExtra("title");
		}
    }
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_part_layout:
			// In the attr and flow states the nav back button is handed to the page instead of
			// closing the screen. Only in the normal state does it finish, without the
			// confirmation dialog used by onBackPressed.
			if("attr".equals(checkStateFlag)) {
				mWebView.loadUrl("javascript:clickToClose()");
			} else if ("flow".equals(checkStateFlag)) {
				mWebView.loadUrl("javascript:submitBack()");
				checkStateFlag = "normal";
			} else {
				finish();
			}
			
			break;
		
		default:
			break;
		}
	}
	
	private void uploadLocalFuction() {
		UploadFileListAct.MODE = UploadFileListAct.Mode.MD_SINGLE_SELECT;

		Intent intent = new Intent();
		intent.setClass(TraceCloudNewEditActivity.this, UploadFileListAct.class);
		// Request code 2 identifies the local-file pick in the result handling.
		startActivityForResult(intent, 2);
	}

	private void uploadDocFuction() {
		// The document-center picker is shown as an overlay on wholeRelativeLayout; its selection
		// comes back through UploadFileFromDocCenterCallBack rather than an activity result.
		UploadDocCenterFileListAct uploadDocCenterFileListAct = new UploadDocCenterFileListAct(
				coverTextView,TraceCloudNewEditActivity.this, wholeRelativeLayout);
		uploadDocCenterFileListAct
				.setUploadFileFromDocCenter(new UploadFileFromDocCenterCallBack());
	}
	
	private void uploadImageFuction(boolean singleSelectFlg) {
		Intent intentPhoto = new Intent();
		intentPhoto.setClass(TraceCloudNewEditActivity.this, UploadImageAttachments.class);
		intentPhoto.putExtra("singleSelectFlg", singleSelectFlg);
		startActivityForResult(intentPhoto, Util.PICK_PHOTO_CODE);
	}

	private void uploadCameraFuction() {
		// The photo file name is the localized picture prefix plus attachNumImag plus ".jpeg",
		// stored under picPath.
		Util.takePhoto(this, picPath, this.getResources().getString(R.string.commonPictureFile) + attachNumImag + ".jpeg");
	}
	
	private void uploadVideoFuction() {
		Intent intentVideo = new Intent();
		intentVideo.setClass(TraceCloudNewEditActivity.this, RecordVideoActivity.class);
		intentVideo.putExtra("fileName", this.getResources().getString(R.string.commonVideoFile) + attachNumVideo);
		startActivityForResult(intentVideo, RecordVideoActivity.VIDEO_UPLOAD);
	}
	
	private void uploadVoiceFuction() {
		Intent intentVoice = new Intent();
		intentVoice.setClass(TraceCloudNewEditActivity.this, RecordActivity.class);
		intentVoice.putExtra("fileName", this.getResources().getString(R.string.commonAudioFile) + attachNumVoice);
		// Request code 500 identifies a voice recording result.
		startActivityForResult(intentVoice, 500);
	}
	
	/**
	 * Puts picked files into the page. With isOutAttFlg set, each file's send-JSON is parsed and
	 * handed to addAttachmentToHtmlForPhone, and a file whose JSON fails to parse is skipped.
	 * Otherwise the whole list goes to GetFileStorageTask.
	 */
	public void afterUploadImageOrAudio(List<AttachFileModel> files) {
		if (files == null || files.isEmpty()) {
			return;
		}
		if (isOutAttFlg) {
			if (files == null || files.isEmpty()) {
				return;
			}

			for (int i = 0; i < files.size(); i++) {
				String strForSend = files.get(i).getJStrForSend();
				try {
					JSONObject sendObject = new JSONObject(strForSend);
					mWebView.loadUrl("javascript:addAttachmentToHtmlForPhone('ATTACHMENT_PHONE',"
							+ toJsString(strForSend)
							+ ","
							+ toJsString(sendObject.get("fileName"))
							+ ","
							+ toJsString(sendObject.get("fileLength"))
							+ ","
							+ toJsString(sendObject.get("fileType")) + ",true,true)");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		} else {
			new GetFileStorageTask(files).execute();
		}
	}
	private static String toJsString(Object value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder("'");
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isLetterOrDigit(c) || c == ' ' || c == '.' || c == '_' || c == '-') {
				sb.append(c);
			} else {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			}
		}
		return sb.append('\'').toString();
	}
	/**
	 * Created lazily. It is synchronized because GetFileStorageTask calls it from a background
	 * thread.
	 */
	public synchronized TraceManager getTraceManager() {
		if (traceManager == null) {
			traceManager = new TraceManager(this);
		}
		return traceManager;
	}
	/**
	 * Sends the picked files to the server as a JSON array under the "trace" module. It receives
	 * one JSONObject per file and reports each back to the page widget named by checkedId.
	 */
	private class GetFileStorageTask extends
			AsyncTask<String, String, List<JSONObject>> {
		private List<AttachFileModel> files;

		public GetFileStorageTask(List<AttachFileModel> files) {
			this.files = files;
		}

		@Override
		protected List<JSONObject> doInBackground(String... params) {
			return getTraceManager().tempFileToFileStorage(
					Util.getFileJSONArrayString(files), "trace", "");
		}

		@Override
		protected void onPostExecute(List<JSONObject> result) {
			super.onPostExecute(result);
			// A null or empty server result leaves the page unchanged.
			if (result == null || result.isEmpty()) {
				return;
			}
			// Picture mode reports only the first file and the first result.
			if (uploadPictureFlg) {
				mWebView.loadUrl("javascript:setUploadImgItem("
						+ toJsString(checkedId) + "," + toJsString(String.valueOf(result.get(0))) + ","
						+ toJsString(files.get(0).getFileName()) + "," + toJsString(files.get(0).getSize()) + ")");
			} else {
				// Pairs files.get(i) with result.get(i), so the result list must have at least as
				// many entries as there are files.
				for (int i = 0; i < files.size(); i++) {
					// The suffix is the text after the last '.'; "a.b.pdf" gives "pdf", and a name
					// without a dot gives the whole name, since lastIndexOf returns -1.
					int j = files.get(i).getFileName().lastIndexOf(".");
					String suffix = files.get(i).getFileName().substring(j + 1);
					mWebView.loadUrl("javascript:setUploadAttachmentItem("
							+ toJsString(checkedId) + "," + toJsString(String.valueOf(result.get(i)))
							+ "," + toJsString(files.get(i).getFileName()) + ","
							+ toJsString(files.get(i).getSize()) + "," + toJsString(suffix) + ")");
				}
			}
		}
	}
	@Override
	protected void getExListEditContent(Intent resultIntent) {
		
	}
	
	@Override
	public void fuctionOnClickDetail(String flg) {
		
	}
	
	/**
	 * Parses a page alert carrying category, value (itself a JSON string), widgetType and
	 * widgetId. List widgets take their id from widgetId and their type from value.showType, and
	 * open the menu only for type_image. Other widgets take id and type from value and open the
	 * menu for type_attachment or type_image. If value is not valid JSON, nothing happens.
	 */
	private void transformJs(String message) {
		try {
			JSONObject msgJon = new JSONObject(message);
			String categoryJso = Util.getJasonValue(msgJon, "category", "");
			String valueStr = Util.getJasonValue(msgJon, "value", "");
			JSONObject detailValue = new JSONObject(valueStr);
			String widgetType = Util.getJasonValue(msgJon, "widgetType", "");
			if ("list".equals(widgetType)) {
				checkedId = Util.getJasonValue(msgJon, "widgetId", "");
				type = Util.getJasonValue(detailValue, "showType", "");
				if("type_image".equals(categoryJso)) {
					aboutAttachment(type);
				}
			} else {
				checkedId = Util.getJasonValue(detailValue, "id", "");
				type = Util.getJasonValue(detailValue, "type", "");
				if("type_attachment".equals(categoryJso)) {
					aboutAttachment(type);
				} else if ("type_image".equals(categoryJso)) {
					aboutAttachment(type);
				} 
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * A type other than COMMAttachment or COMMImage keeps the previous uploadPictureFlg, but the
	 * menu is still shown.
	 */
	private void aboutAttachment (String type) {
		if ("COMMAttachment".equals(type)) {
			uploadPictureFlg = false;
		} else if ("COMMImage".equals(type)) {
			uploadPictureFlg = true;
		}
		showUploadPopMenu();
	}
	
	
	/** 从文档中心选择附件后的回调 */
	private class UploadFileFromDocCenterCallBack implements
			UploadDocCenterFileListAct.UploadFileFromDocCenter {
		@Override
		public void uploadFileFromDocCenter(String uploadFileNameAryJArrayString) {
			List<AttachFileModel> files = Util
					.getFileListByJSONStr(uploadFileNameAryJArrayString);
			if (files == null || files.isEmpty()) {
				return;
			}
			
			for (int i = 0; i < files.size(); i++) {
				String strForSend = files.get(i).getJStrForSend();
				try {
					JSONObject sendObject = new JSONObject(strForSend);
					mWebView.loadUrl("javascript:addAttachmentToHtmlForPhone('ATTACHMENT_PHONE',"
							+ toJsString(strForSend)
							+ ","
							+ toJsString(sendObject.get("fileName"))
							+ ","
							+ toJsString(sendObject.get("fileLength"))
							+ ","
							+ toJsString(sendObject.get("fileType")) + ",'',true,true)");		
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			
		}
	}
	
	private void showUploadPopMenu() {
		// Menu-driven uploads are answered through GetFileStorageTask and target checkedId, not
		// the page's general attachment area.
		isOutAttFlg = false;
		List<String> themeList = new ArrayList<String>();
		PopuJar mPopu;
		// The order in which items are added here fixes the pos values that
		// UploadPopOnClickListener.onItemClick switches on; the two must change together.
		if (uploadPictureFlg) {
			themeList.add(getResources().getString(R.string.commonUploadPicture));
			themeList.add(getResources().getString(R.string.commonUploadPhoto));
			PopuJarCommonAdapter adapter = new PopuJarCommonAdapter(
					TraceCloudNewEditActivity.this, themeList);
			mPopu = new PopuJar(this, getWindow(), adapter, true, getResources()
					.getString(R.string.commonUploadPicture), false, false);
		} else {
			themeList.add(getResources().getString(R.string.commonUploadLocal));
			themeList.add(getResources().getString(R.string.commonUploadPicture));
			themeList.add(getResources().getString(R.string.commonUploadPhoto));
			themeList.add(getResources().getString(R.string.commonUploadVoice));
			themeList.add(getResources().getString(R.string.commonUploadLocalVideo));
			PopuJarCommonAdapter adapter = new PopuJarCommonAdapter(
					TraceCloudNewEditActivity.this, themeList);
			mPopu = new PopuJar(this, getWindow(), adapter, true, getResources()
					.getString(R.string.commonUploadDoc), false, false);
		}
		mPopu.setIsTransparent(coverTextView);
		mPopu.setOnPopuItemClickListener(new UploadPopOnClickListener());
		mPopu.setOnDismissListener(new UploadPopOnClickListener());

		mPopu.show(wholeRelativeLayout); // show pop menu
	}
	private class UploadPopOnClickListener implements PopuJar.OnPopuItemClickListener,
			PopuJar.PopuJarOnDismissListener {
		@Override
		public void popuJarOnDismiss() {
		}

		@Override
		public void onItemClick(PopuJar source, int pos, int actionId) {
			if (uploadPictureFlg) {
				switch (pos) {
				case 0:
					uploadImageFuction(true);
					break;
				case 1:
					uploadCameraFuction();
					break;

				default:
					break;
				}
			} else {
				switch (pos) {
				case 0:
					uploadLocalFuction();
					break;
				case 1:
					uploadImageFuction(false);
					break;
				case 2:
					uploadCameraFuction();
					break;
				case 3:
					uploadVoiceFuction();
					break;
				case 4:
					uploadVideoFuction();
					break;
				default:
					break;
				}
			}
			
		}
	}
	
	/**
	 * For example, a 1920-pixel-tall display gives keyHeight 640.
	 */
	private void computeHeight() {
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		keyHeight = screenHeight / 3;
	}
	
	private class WebViewOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			touchHeight = (int) event.getY();
			relativeHeight = screenHeight - touchHeight;
			return false;
		}
		
	}

	/** 
	 * 监听布局大小变化
	 */
	private class ActivityOnLayChangeListener implements View.OnLayoutChangeListener {

		@Override
		public void onLayoutChange(View v, int left, int top, int right,
				int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {  
			//left--- right--- top bottom是当前变化后控件边界
			//oldTop oldBottom是之前控件边界
			//高度变小，oldBottom(之前控件底部高度)比现在变化后的bottom(底部现在的高度)大
			if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
				//向下滚动的长度
				
				int KBHeight = oldBottom - bottom;
				//relativeHeight 屏幕底部到触摸点的距离-键盘高度
				//105 提示框到顶部的高度
				int skipHeight = (KBHeight - relativeHeight + Util.dip2px(TraceCloudNewEditActivity.this, 105));
				// scrollTo is absolute, so the offset is applied from the top of the page, not
				// added to the current scroll.
				if(relativeHeight < KBHeight) {
					mWebView.scrollTo(0, skipHeight);
				}
			} else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
			}
			
		}
	}
	/**
	 * Confirmation shown by onBackPressed; only OK closes the activity.
	 */
	class DialogListener extends PromptOkCancel {

		public DialogListener() {
			super(TraceCloudNewEditActivity.this);
		}

		@Override
		protected void onOk() {
			finish();
		}
	}
	
	/**
	 * Runs on the main looper and sets the header from recordTitle (what 1) or moduleName (any
	 * other what).
	 */
	private class TraceCloudEditHandler extends Handler {
    	
    	@Override
		public void handleMessage(Message msg) {
    		if (msg.what == 1) {
    			moduleNameTextView.setText(recordTitle);
			}else{
				moduleNameTextView.setText(moduleName);
			}
    	}

    }
	private class TestWebChromeClient  extends WebChromeClient{
		/**
		 * Maps the source name in an UPLOAD_ATTACHMENT&& alert to the switch position in
		 * onJsAlert. The name must be one of these six keys.
		 */
		private Map<String, String> uploadAttachmentMap = new HashMap<String, String>(){
			{
				put("local", "0");
				put("doc", "1");
				put("picture", "2");
				put("photo", "3");
				put("video", "4");
				put("audio", "5");
			};
		};
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			result.confirm();
			System.out.println("onJsAlert====== " +  message);
			if("CLOSEANDREFRESH".equals(message)){
				Intent intent = new Intent();
				intent.putExtra("isListRefreshFlg", true);
				setResult(Activity.RESULT_OK, intent);

				finish();
			} else if("CLICKTOHIDENAV".equals(message) || "hiddenBack".equals(message)){
				navLinearLayout.setVisibility(View.GONE);
			} else if ("CLICKCLOSETOSHOWNAV".equals(message) || "showBack".equals(message)) {
				navLinearLayout.setVisibility(View.VISIBLE);
			} else if(message != null && message.startsWith("UPLOAD_ATTACHMENT&&")) { 
				// For example, "UPLOAD_ATTACHMENT&&photo" gives "photo", which maps to position 3
				// and opens the camera.
				String posStr = message.split("&&")[1];
				int pos = Integer.parseInt(uploadAttachmentMap.get(posStr));
				// Marks these results for direct insertion into the page, undoing a false left by
				// an earlier showUploadPopMenu.
				isOutAttFlg = true;
				switch (pos) {
				case 0:
					uploadLocalFuction();
					break;
				case 1:
					uploadDocFuction();
					break;
				case 2:
					uploadImageFuction(false);
					break;
				case 3:
					uploadCameraFuction();
					break;
				case 4:
					uploadVideoFuction();
					break;
				case 5:
					uploadVoiceFuction();
					break;
				}
			} else if("checkViewFile".equals(message)) {
				checkStateFlag = "attr";
			}  else if("closeViewFile".equals(message)) {
				checkStateFlag = "normal";
			} else if(message != null && message.contains("category")) {
				transformJs(message);
			}  else if ("UPDATERETURNFORTRACEPATH".equals(message)) {
				checkStateFlag = "flow";
			} else if ("resizePop".equals(message)) {
				
			}
			else{
				App.baseAct.alertTimeout(message);
			}
			return true;
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			 super.onProgressChanged(view, newProgress);
			 view.requestFocus(); //使浏览器获取焦点
			 tv.setText(getString(R.string.commonTraceViewLoading) + newProgress + "%");
			 if(newProgress == 100){
				 tv.setVisibility(View.GONE);
				 mWebView.loadUrl("javascript:window.android.getTitle(document.getElementById('traceTitle').value);");
			 }
		}
		
	}
}
