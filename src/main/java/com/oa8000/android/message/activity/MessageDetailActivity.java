/*
 * Shows the detail screen for one message. A per-type display configuration is fetched first and
 * used to build the header, attachment and read-record sections. The message and its read records
 * are then loaded by a chain of AsyncTasks, running GetMsgConfigTask, init, MessageDetailTask,
 * MessageViewGetModuleItemTask and MsgViewListTask, each started from the previous task's
 * onPostExecute so that rankMap and msgInfoModel are set before any code reads them. The body is a
 * server page loaded into a WebView, and bottom-menu actions either open the compose screen or run
 * background calls through the shared MessageManager. Leaving the screen hands flags back to the
 * caller through doBack.
 */
package com.oa8000.android.message.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.AttachmentDetailAct;
import com.oa8000.android.common.activity.DetailAct;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.view.AttachListView;
import com.oa8000.android.common.view.BounceListView;
import com.oa8000.android.common.view.BounceScrollView;
import com.oa8000.android.common.view.DetailListView;
import com.oa8000.android.common.view.ScrollMonitorWebView;
import com.oa8000.android.doc.activity.DocRotateAndStore;
import com.oa8000.android.message.adapter.ReadRecordListAdapter;
import com.oa8000.android.message.manager.MessageManager;
import com.oa8000.android.message.model.MessageItemModel;
import com.oa8000.android.message.model.MsgInfoModel;
import com.oa8000.android.message.model.MsgReadRecordModel;
import com.oa8000.android.message.view.ReadRecordView;
import com.oa8000.android.model.BottomModel;
import com.oa8000.android.util.BottomMenu;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.XMLReader;

/**
 * 消息详情
 */
public class MessageDetailActivity extends DetailAct implements View.OnClickListener {
    /**
     * Built in initBottomData from bottomList. The star and concern callbacks relabel entry 0
     * through changeShowMenu, which matches the star entry whenever receiveFlg is 1, because star
     * is then added first.
     */
    public BottomMenu bottomMenu;
    /**
     * Message id read from the intent extra "msgId". It is the key for every server call made from
     * this screen.
     */
    private String msgId;
    private String functionId;
    /**
     * One of the FROM_* constants below. It decides what the back arrow does and whether module
     * data from the server overwrites the list screen's statics.
     */
    private int fromWhere = 0;
    private TextView titleTextView, senderTextView, timeTextView;
    private LinearLayout msgContentLayout;
    private ScrollMonitorWebView msgContentWebView;
    private TextView messageContentTextView, msgContentFooterTextView;
    private TextView receiverTextView, ccTextView;
    private MessageManager messageManager;
    private LinearLayout detailInfoLayout;
    private TextView detailShowOrHide;
    private RelativeLayout relativeLayout;
    private List<BottomModel> bottomList = new ArrayList<BottomModel>();
    /**
     * Copied from the loaded model in MessageDetailTask before initBottomData runs, so they are
     * set by the time they decide whether the reply and forward entries are added.
     */
    private boolean replyFlag;
    private boolean revertFlag;
    /**
     * Spanned result of parsing a one-image HTML string with HeadGetter. The parse is used for the
     * image fetch it triggers, which fills themeDrawable.
     */
    private CharSequence headText;
    /**
     * Display configuration from GetMsgConfigTask. The keys "needTitleFlg", "ccMarkFlg" and
     * "pictureMarkFlg" are compared with "1". It is null until that task succeeds, which is why
     * init waits for it.
     */
    private HashMap<String, String> rankMap;
    private HeadGetter headGetter;
    private TextView coverTextView;
    /**
     * Header image decoded by HeadGetter. It is reset to null before each fetch because HeadGetter
     * only decodes while it is null.
     */
    private Bitmap headBitmap = null;
    /**
     * Sections handed to DetailListView, in this order: index 0 is the top part, 1 the
     * attachments, 2 the read-record title bar and 3 the read-record list. setMsgViewData removes
     * entries by index, so the order must not change.
     */
    private List<LinearLayout> detailLayout = new ArrayList<LinearLayout>();
    private LinearLayout attachlayout;
    private RelativeLayout attachTitleLayout;
    private TextView attachNumTextView;
    private ListView attachListView;
    private ImageView showOrHideImage;
    private BounceScrollView messageContentScrollView;
    /**
     * Replaced by the model's attachments in setMsgData. onDestroy uses it to delete the cached
     * copies of those files.
     */
    private List<AttachFileModel> attachFileList = new ArrayList<AttachFileModel>();
    /**
     * Read records. It starts empty and stays empty if the server returns null, which leads
     * setMsgViewData to drop the two read-record sections.
     */
    private List<MsgReadRecordModel> messageViewList = new ArrayList<MsgReadRecordModel>();
    private boolean isConcernFlg;
    private boolean isStarFlg;
    private BounceListView messageDetailListView;
    private DetailListView detailListView;
    /**
     * Set to true by the list touch handler once the list has stopped scrolling after a finger
     * lift.
     */
    private boolean isStopScrollFlg;
    /**
     * Set by MsgTagHandler when it meets an img tag in parsed HTML content.
     */
    private boolean contentDrawableFlg;
    /**
     * Request code used for every compose-screen launch. onActivityResult only reacts to results
     * carrying this code.
     */
    private int saveForResult = 0x01;
    /**
     * Possible values of fromWhere, read from the intent extra of the same name.
     */
    public final static int FROM_MSG_SHOW_LIST = 0x00;

    public final static int FROM_PUSH_MESSAGE = 0x01;

    public final static int FROM_UNDO_LIST = 0x02;//从待办列表进入

    private static String MSG_MODULE_NAME;

    /**
     * Two holders for the read-record title bar. hoverReplyTitleBar moves the bar into the top
     * holder to pin it, and back into the in-list holder.
     */
    private LinearLayout readRecordLocationTop, readRecordLocationMid;
    private RelativeLayout readRecordTitleBar;
    private LinearLayout readRecordLayoutTitleBar;
    private View marginBottomView;
    /**
     * Whether the bottom menu is currently slid fully open by the "more" entry.
     */
    private boolean isMoreFlg = false;
    /**
     * Sent back as returnFlag after a successful delete or archive. REFRESH_FLAG is sent on every
     * other exit.
     */
    private String DELETE_FLAG = "delete";

    private String REFRESH_FLAG = "refresh";

    private ReadRecordView readRecordList;
    private LinearLayout readRecordListLayout;

    /**
     * Image sources collected in fetch order by the content ImageGetter. MsgTagHandler pairs its
     * n-th closing img tag with entry n.
     */
    private List<String> urlList = new ArrayList<String>();
    /**
     * Full page address of the body. It is passed to the forward screen.
     */
    private String contentUrl = "";
    /**
     * Updated on every WebView scroll to record whether the body is at its top or bottom edge.
     */
    private boolean isScrollTopFlg = true;
    private boolean isScrollBottomFlg = true;

    /**
     * Makes the WebView height be fixed only on the first finished page load, not again on later
     * navigations inside it.
     */
    private boolean isFirstFlg = true;

    /**
     * Scaled header drawable set by HeadGetter on the background thread, then shown in
     * themeImgView by setMsgData.
     */
    private Drawable themeDrawable;
    private LinearLayout themeImgLayout;
    private ImageView themeImgView;
    private boolean detailInfoShowFlag;
    private boolean attachShowFlag;
    private boolean showTitleFlg;
    private boolean isTranspondListFlg;

    /**
     * The list screen's model for this message, read from a static. Star and concern changes are
     * written into it so the list can show them without reloading. It may be null.
     */
    private MsgInfoModel listMsgInfoModel;
    private boolean isTraceFlg;
    private MsgInfoModel msgInfoModel;
    private boolean isTransferFlg;
    private boolean isDeleteFlg;
    /**
     * Defaults to 1. Star, reply and transfer entries are only offered when it is 1, and a value
     * of 0 turns on the flag passed to deleteMsgList.
     */
    private int receiveFlg;
    private boolean isFromDocFlg;
    private boolean isCollectFlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The loading view must exist before any task calls showLoading or hideLoading. Everything
        // else is set up only after the configuration arrives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_detail);
        coverTextView = (TextView) findViewById(R.id.trans_bg);
        super.initLoadingView();

        // May be null. GetMsgConfigTask then falls back to the type "2".
        listMsgInfoModel = MessageShowList.passToDetailModel;
        new GetMsgConfigTask().execute();
    }

    /**
     * Reads the intent extras, wires the navigation bar, builds the four sections, then starts the
     * message fetch. It needs rankMap to be non-null, because initMessageDetailTopPart reads it.
     */
    private void init() {
        msgId = getIntent().getStringExtra("msgId");
        isTraceFlg = getIntent().getBooleanExtra("isMessageTrace", false);
        functionId = getIntent().getStringExtra("functionId");
        fromWhere = getIntent().getIntExtra("fromWhere", MessageDetailActivity.FROM_MSG_SHOW_LIST);
        isFromDocFlg = getIntent().getBooleanExtra("isFromDocFlg", false);//是否是从公文跳转过来查看
        receiveFlg = getIntent().getIntExtra("receiveFlg", 1);
        isDeleteFlg = getIntent().getBooleanExtra("isDeleteFlg", false);
        isCollectFlg = getIntent().getBooleanExtra("isCollectFlg", false);
        isTransferFlg = getIntent().getBooleanExtra("isTransferFlg", false);
        navigationRelativeLayout = (RelativeLayout) findViewById(R.id.navigation);
        moduleNameTextView = (TextView) findViewById(R.id.module_name);
        pullDownImageView = (ImageView) findViewById(R.id.pull_down);
        // Hides the pull-down arrow and shows a back arrow whose click is handled in onClick under
        // left_part_layout.
        pullDownImageView.setVisibility(View.GONE);
        leftPartImageView = (ImageView) findViewById(R.id.left_part_img);
        leftPartImageView.setVisibility(View.VISIBLE);
        leftPartImageView.setImageResource(R.drawable.left_back);
        leftPartLinearLayout = (LinearLayout) findViewById(R.id.left_part_layout);
        leftPartLinearLayout.setOnClickListener(this);

        relativeLayout = (RelativeLayout) findViewById(R.id.message_detail_layout);

        messageDetailListView = (BounceListView) findViewById(R.id.message_detail_listview);
        // The sections must exist before MessageDetailTask fills them and before the list
        // listeners can react to them.
        initMessageDetailTopPart();

        messageDetailListView.setOnTouchListener(new ScrollViewOntouchLisitener());
        messageDetailListView.setOnScrollListener(new ListViewScrollListener());
        changeBottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout_change);
        changeBottomLinearLayout.setVisibility(View.VISIBLE);
        // The bottom menu is placed at frameHeight once testBottomHeight has run. initBottomData
        // later slides it by half of bottomHeight if it has entries.
        testBottomHeight();
        changeBottomLinearLayout.setY(frameHeight);
        marginBottomView = findViewById(R.id.bottom_menu_margin_layout);
        readRecordLocationTop = (LinearLayout) findViewById(R.id.read_record_location_top);
        listNoContentImg = (LinearLayout) findViewById(R.id.view_no_content);
        new MessageDetailTask().execute();
    }

    /**
     * Inflates the header, the attachment block, the read-record title bar and the read-record
     * list, and appends them to detailLayout in that order. It also keeps references to the views
     * that later steps fill.
     */
    private void initMessageDetailTopPart() {
        LinearLayout messageDetailTopPart = (LinearLayout) View.inflate(this, R.layout.message_detail_top_part, null);
        //控制标题是否显示
        LinearLayout titleLayout = (LinearLayout) messageDetailTopPart.findViewById(R.id.message_title_layout);
        titleTextView = (TextView) messageDetailTopPart.findViewById(R.id.message_title);
        titleTextView.setOnClickListener(this);
        // The title row is shown only when the configuration value is "1". Otherwise it is removed
        // from layout with GONE.
        if (rankMap.get("needTitleFlg").equals("1")) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
        LinearLayout senderLayout = (LinearLayout) messageDetailTopPart.findViewById(R.id.sender_layout);
        senderLayout.setOnClickListener(this);
        senderTextView = (TextView) messageDetailTopPart.findViewById(R.id.message_sender);
        timeTextView = (TextView) messageDetailTopPart.findViewById(R.id.message_time);
        detailInfoLayout = (LinearLayout) messageDetailTopPart.findViewById(R.id.detail_info_layout);
        detailShowOrHide = (TextView) messageDetailTopPart.findViewById(R.id.rotate_sign);
        receiverTextView = (TextView) messageDetailTopPart.findViewById(R.id.message_receiver);
        LinearLayout ccLayout = (LinearLayout) messageDetailTopPart.findViewById(R.id.message_cc_layout);
        ccTextView = (TextView) messageDetailTopPart.findViewById(R.id.message_cc);
        View ccDivider = messageDetailTopPart.findViewById(R.id.message_cc_divider);
        // Hiding the CC row also hides its divider, so no empty separator is left behind.
        if (rankMap.get("ccMarkFlg").equals("1")) {
            ccLayout.setVisibility(View.VISIBLE);
        } else {
            ccLayout.setVisibility(View.GONE);
            ccDivider.setVisibility(View.GONE);
        }

        msgContentLayout = (LinearLayout) messageDetailTopPart.findViewById(R.id.msg_content_layout);
        msgContentLayout.setOnTouchListener(new ScrollViewOntouchLisitener());
        messageContentTextView = (TextView) messageDetailTopPart.findViewById(R.id.message_content);

        //正文内容
        msgContentWebView = (ScrollMonitorWebView) messageDetailTopPart.findViewById(R.id.message_content_webview);

        msgContentWebView.setOnTouchListener(new WebViewOnTouchListener());
        msgContentWebView.setWebViewClient(new TraceWebViewClient());

        // Zoom is picked from screen density. For example, 120 dpi (DENSITY_LOW) gives CLOSE, 160
        // dpi gives MEDIUM, and 240 dpi (DENSITY_HIGH) or above gives FAR.
        int screenDensity = getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        if (screenDensity <= DisplayMetrics.DENSITY_LOW) {
            zoomDensity = WebSettings.ZoomDensity.CLOSE;
        } else if (screenDensity < DisplayMetrics.DENSITY_HIGH) {
            zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        } else {
            zoomDensity = WebSettings.ZoomDensity.FAR;
        }

        // Initial scale in percent, so the page starts at 100% before the overview settings apply.
        int changeScale = 100;

        msgContentWebView.getSettings().setDefaultZoom(zoomDensity);
        msgContentWebView.getSettings().setBuiltInZoomControls(true);
        msgContentWebView.getSettings().setSupportZoom(true);
        // The server page needs JavaScript. Pages may also open windows, which is allowed further
        // down.
        msgContentWebView.getSettings().setJavaScriptEnabled(true);
        msgContentWebView.getSettings().setUseWideViewPort(true);// 这个很关键
        msgContentWebView.requestFocus();
        msgContentWebView.getSettings().setDefaultTextEncodingName("utf-8");
        msgContentWebView.setInitialScale(changeScale);
        // LOAD_NO_CACHE makes each opening fetch the body afresh from the server.
        msgContentWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        msgContentWebView.getSettings().setUseWideViewPort(true);
        msgContentWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        msgContentWebView.getSettings().setLoadWithOverviewMode(true);
        msgContentWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        msgContentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        msgContentWebView.getSettings().setBlockNetworkImage(false);
        // Feeds webViewScroolChangeListener, which keeps isScrollTopFlg and isScrollBottomFlg up
        // to date.
        msgContentWebView.setOnCustomScroolChangeListener(new webViewScroolChangeListener());

        msgContentWebView.getSettings().setDisplayZoomControls(false);

        msgContentFooterTextView = (TextView) messageDetailTopPart.findViewById(R.id.message_content_footer);
        themeImgLayout = (LinearLayout) messageDetailTopPart.findViewById(R.id.img_news_layout);
        themeImgView = (ImageView) messageDetailTopPart.findViewById(R.id.img_news_view);
        themeImgView.setOnClickListener(this);

        // Index 0 of detailLayout.
        detailLayout.add(messageDetailTopPart);

        LinearLayout attachmentlayout = (LinearLayout) View.inflate(this, R.layout.message_detail_attach_list, null);
        attachlayout = (LinearLayout) attachmentlayout.findViewById(R.id.attach_layout);
        attachTitleLayout = (RelativeLayout) attachmentlayout.findViewById(R.id.attach_title_layout);
        attachNumTextView = (TextView) attachmentlayout.findViewById(R.id.attach_num);
        showOrHideImage = (ImageView) attachmentlayout.findViewById(R.id.attach_show_or_hide);
        attachListView = (ListView) attachmentlayout.findViewById(R.id.attach_list);
        // Index 1 of detailLayout. It is also the row that showOrHideAttach scrolls to.
        detailLayout.add(attachmentlayout);
        readRecordLayoutTitleBar = (LinearLayout) View.inflate(this, R.layout.read_record_titlebar, null);
        readRecordTitleBar = (RelativeLayout) readRecordLayoutTitleBar.findViewById(R.id.read_record_title_bar);
        readRecordLocationMid = (LinearLayout) readRecordLayoutTitleBar.findViewById(R.id.read_record_location_mid);
        // Index 2 of detailLayout. hoverReplyTitleBar moves the bar it holds.
        detailLayout.add(readRecordLayoutTitleBar);
        readRecordListLayout = (LinearLayout) View.inflate(this, R.layout.read_record_list, null);
        readRecordList = (ReadRecordView) readRecordListLayout.findViewById(R.id.read_record_gridView);
        // Index 3 of detailLayout. It is removed together with index 2 when there are no read
        // records.
        detailLayout.add(readRecordListLayout);
    }

    /**
     * Adds entries in a fixed order: star, reply, reply all, forward, transfer, delete. For
     * example, receiveFlg 1 with replyFlag true, revertFlag false, isTransferFlg false and
     * isDeleteFlg true gives star, reply, reply all and delete.
     */
    public void initBottomData() {
        if (receiveFlg == 1) {
            if (!isStarFlg) {
                BottomModel bottomModel = new BottomModel(R.drawable.star_sign, this.getResources().getString(R.string.msgStar), "save_star");
                bottomList.add(bottomModel);
            } else {
                // The same mark "save_star" serves both labels. The click handler reads isStarFlg
                // to decide between starring and unstarring.
                BottomModel bottomModel = new BottomModel(R.drawable.star_sign, this.getResources().getString(R.string.msgCancelStar), "save_star");
                bottomList.add(bottomModel);
            }
        }
        if (receiveFlg == 1 && replyFlag) {
            BottomModel bottomModel = new BottomModel(R.drawable.reply_bottom, this.getResources().getString(R.string.msgReplay), "msgReplay");
            bottomList.add(bottomModel);

            BottomModel bottomModel1 = new BottomModel(R.drawable.replyall_bottom, this.getResources().getString(R.string.msgReplayAll), "msgReplayAll");
            bottomList.add(bottomModel1);
        }

        if (revertFlag) {
            BottomModel bottomModel = new BottomModel(R.drawable.revert_bottom, this.getResources().getString(R.string.msgRevert), "msgRevert");
            bottomList.add(bottomModel);
        }
        if (receiveFlg == 1 && isTransferFlg) {
            BottomModel bottomModel = new BottomModel(R.drawable.export_contact_bottom, this.getResources().getString(R.string.traceTransfer), "traceTransfer");
            bottomList.add(bottomModel);
        }
        if (isDeleteFlg) {
            BottomModel bottomModel = new BottomModel(R.drawable.delete_bottom, this.getResources().getString(R.string.commonDelete), "delete");
            bottomList.add(bottomModel);
        }
        // The menu is built even when it has no entries. The spacer and the slide-in only happen
        // when there is at least one entry.
        bottomMenu = new BottomMenu(bottomList, this);
        bottomMenu.setBottomMenuDetailInterface(new MsgBottomMenuOnClick());
        if (!bottomList.isEmpty()) {
            marginBottomView.setVisibility(View.VISIBLE);
            // Half of bottomHeight, using integer division, so for example 121 px gives 60.
            changeBottomLinearLayout.animate().translationY(bottomHeight / 2);
        }
    }

    /**
     * 设置页面标题
     */
    private void setPageTitle() {
        // Writes the module type and name into statics that the reply, forward, archive and
        // attention calls read later.
        MessageShowList.MSG_MODULE_TYPE = msgInfoModel.getType();
        MessageShowList.MSG_MODULE_NAME = msgInfoModel.getModuleName();
        if (isTraceFlg) {
            moduleNameTextView.setText(R.string.msgViewTrace);
        } else {
            if (MessageShowList.MSG_MODULE_NAME != null) {
                // With a module name, the title is the "view" prefix plus that name. Without one,
                // it is the prefix plus the short message label.
                moduleNameTextView.setText(getResources().getString(R.string.msgView) + MessageShowList.MSG_MODULE_NAME);
            } else {
                moduleNameTextView.setText(getResources().getString(R.string.msgView) + getResources().getString(R.string.msgShort));
            }
        }
    }

    /**
     * 设置消息数据
     */
    private void setMsgData() {
        titleTextView.setText(msgInfoModel.getTitle());
        senderTextView.setText(msgInfoModel.getSender());
        timeTextView.setText(msgInfoModel.getTime());
        receiverTextView.setText(msgInfoModel.getReceiver());
        ccTextView.setText(msgInfoModel.getCc());
        messageContentTextView.setClickable(true);
        messageContentTextView.setMovementMethod(new MsgLinkMovementMethod());
        // The header image appears only when the configuration allows pictures and the model has a
        // non-empty image address. The drawable itself was prepared in MessageDetailTask.
        if (rankMap.get("pictureMarkFlg").equals("1")) {
            if (msgInfoModel.getImgUrl() != null && !msgInfoModel.getImgUrl().equals("")) {
                themeImgLayout.setVisibility(View.VISIBLE);
                this.themeImgView.setImageDrawable(themeDrawable);
            }
        }

        attachFileList = msgInfoModel.getAttachments();
        if (attachFileList != null && !attachFileList.isEmpty()) {
            attachlayout.setVisibility(View.VISIBLE);
            attachTitleLayout.setOnClickListener(this);
            int attachNum = attachFileList.size();
            // For 3 attachments the label reads the attachment text, then "（3", the count unit and
            // "）".
            attachNumTextView.setText(getResources().getString(R.string.commonAttachment) + "（" + attachNum + getResources().getString(R.string.commonNum) + "）");
            // The AttachListView is created only for its work on the views passed in. No reference
            // to it is kept.
            new AttachListView(this, attachFileList, false, true, attachlayout, attachListView, relativeLayout, coverTextView);
        } else {
            attachlayout.setVisibility(View.GONE);
        }
        new MyHandler(this);
        msgInfoModel.getContent();

        //jsp地址的直接展示
        msgContentWebView.setVisibility(View.VISIBLE);
        // The body is the server page at BASE_DOMAIN plus the model's JSP address. The same string
        // is kept in contentUrl for forwarding.
        msgContentWebView.loadUrl(App.BASE_DOMAIN + msgInfoModel.getJspAddress());

        contentUrl = App.BASE_DOMAIN + msgInfoModel.getJspAddress();
        System.out.println("contentUrl=====" + App.BASE_DOMAIN + msgInfoModel.getJspAddress());
    }

    /**
     * 设置查看记录的数据
     */
    private void setMsgViewData() {
        // 判断是否有消息查看记录，如果有则添加
        if (messageViewList != null && !messageViewList.isEmpty()) {
            ReadRecordListAdapter msgViewListAdapter = new ReadRecordListAdapter(messageViewList, this);
            readRecordList.setAdapter(msgViewListAdapter);
        } else {
            //不可查看，移除布局
            detailLayout.remove(3);
            detailLayout.remove(2);
        }
        // Runs in both branches, so the list view is built with whichever sections remain.
        initetailListView();
    }

    /**
     * Creates the DetailListView on the first call over detailLayout. Any later call only asks it
     * to refresh.
     */
    private void initetailListView() {
        if (detailListView == null) {
            detailListView = new DetailListView(detailLayout, this, null, "1", msgId, messageDetailListView);
        } else {
            detailListView.nodifyDataChange(null);
        }
    }

    /**
     * While the loading view is still visible, REFRESH_FLAG is returned whatever flag the caller
     * passed, so a delete or archive still in progress is never reported as done.
     */
    private void doBack(String returnFlag) {
        Intent intent = new Intent();
        if (progressLayout.getVisibility() == View.VISIBLE) {
            intent.putExtra("returnFlag", REFRESH_FLAG);
        } else {
            intent.putExtra("returnFlag", returnFlag);
        }
        // Reported only once the message has loaded. Before that, isConcernFlg is still false.
        if (msgInfoModel != null && !isConcernFlg) {
            intent.putExtra("cancelConcernFlg", true);
        }
        //返回时判断已读消息最新的状态
        intent.putExtra("checkMsgFlg", true);
        // Set by onActivityResult when a compose screen reports that the message was forwarded.
        intent.putExtra("isTranspondListFlg", isTranspondListFlg);
        setResult(RESULT_OK, intent);
        finish();//结束自身
    }

    @Override
    public void onBackPressed() {
        doBack(REFRESH_FLAG);
    }

    @Override
    public void backToLastActivity() {
        super.backToLastActivity();
        doBack(REFRESH_FLAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cached attachment files are removed in the background, and only when the message had
        // attachments.
        if (attachFileList != null && !attachFileList.isEmpty()) {
            new DeleteCatcheFileTask(attachFileList).execute();
        }
    }

    @Override
    public void onClick(View v) {
        // The parent handles its own views first. Only this screen's ids are dispatched here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.attach_title_layout:
                showOrHideAttach();
                break;
            case R.id.left_part_layout:
                //从消息推送跳转过来的处理方式
                if (fromWhere == FROM_PUSH_MESSAGE) {
                    // When entered from a push notification and no other activity is counted, the
                    // list screen is started first so that back does not leave the app empty. Its
                    // fromWhere extra is the string "FROM_PUSH_MESSAGE", not the int constant. In
                    // the push case the activity finishes without setting a result.
                    if (App.getApp().getActivityCount() == 0) {
                        Intent intent = new Intent(this, MessageShowList.class);
                        intent.putExtra("functionId", functionId);
                        intent.putExtra("fromWhere", "FROM_PUSH_MESSAGE");
                        startActivity(intent);
                        this.overridePendingTransition(R.anim.return_back_in, R.anim.return_back_out);
                    }
                    finish();
                } else {
                    doBack(REFRESH_FLAG);
                }
                break;
            case R.id.message_title:
                showOrHideDetailTitle();
                break;
            case R.id.sender_layout:
                shoWOrHideDetailInfo();
                break;
            case R.id.img_news_view:
                // Opens the header image full size, using the model's image address.
                Intent intent = new Intent(this, MessageImageViewActivity.class);
                String imgUrl = msgInfoModel.getImgUrl();
                intent.putExtra("url", imgUrl);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the title between fully wrapped and a single line in a fixed 50 dp row. showTitleFlg
     * records which state is showing.
     */
    private void showOrHideDetailTitle() {
        if (!showTitleFlg) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleTextView.setLayoutParams(layoutParams);
            titleTextView.setSingleLine(false);
            showTitleFlg = true;
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(this, 50));
            titleTextView.setLayoutParams(layoutParams);
            titleTextView.setSingleLine(true);
            showTitleFlg = false;
        }
    }

    /**
     * Shows or hides the receiver and CC block and turns the arrow 180 degrees to match.
     */
    private void shoWOrHideDetailInfo() {
        if (!detailInfoShowFlag) {
            detailInfoLayout.setVisibility(View.VISIBLE);
            detailShowOrHide.animate().rotation(180);
            detailInfoShowFlag = true;
        } else {
            detailInfoLayout.setVisibility(View.GONE);
            detailShowOrHide.animate().rotation(0);
            detailInfoShowFlag = false;
        }
    }

    /**
     * 展开或收缩附件列表
     */
    private void showOrHideAttach() {
        if (!attachShowFlag) {
            attachListView.setVisibility(View.VISIBLE);
            showOrHideImage.animate().rotation(180);
            attachShowFlag = true;
            // Row 1 is the attachment section, so expanding the list also scrolls it to the top of
            // the screen.
            messageDetailListView.setSelection(1);
        } else {
            attachListView.setVisibility(View.GONE);
            showOrHideImage.animate().rotation(0);
            attachShowFlag = false;
        }
    }

    /**
     * 删除数据
     */
    private void deleteInfo() {
        // Nothing is deleted until the user confirms in DialogOnClick.
        new DialogOnClick().show(R.string.commonAlertMsg, R.string.commonSureToDelete);
    }

    class DialogOnClick extends PromptOkCancel {
        public DialogOnClick() {
            super(MessageDetailActivity.this);
        }

        @Override
        protected void onOk() {
            // Loading stays visible until DeleteInfoTask finishes, which also makes doBack report
            // REFRESH_FLAG if the user leaves early.
            showLoading();
            new DeleteInfoTask().execute(msgId);
        }
    }

    private class DeleteInfoTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // True only for messages opened with receiveFlg 0. The value is passed to
            // deleteMsgList together with the id.
            boolean flg = false;
            if (receiveFlg == 0) {
                flg = true;
            }
            String statue;
            statue = getMessageManager().deleteMsgList(params[0], flg);
            return statue;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The failure toast appears only when App.info is null. The loading view is hidden
            // in both cases.
            if (result == null) {
                hideLoading();
                if (App.info == null) {
                    Toast.makeText(MessageDetailActivity.this, getResources()
                            .getString(R.string.commonDeleteFail), Toast.LENGTH_SHORT).show();
                }
            } else {
                hideLoading();
                Toast.makeText(MessageDetailActivity.this, getResources().getString(R.string.commonDeleteSuccess), Toast.LENGTH_SHORT).show();

                // A non-null result counts as success. The screen closes and tells the caller to
                // treat the message as removed.
                doBack(DELETE_FLAG);
            }
        }
    }

    private class MsgBottomMenuOnClick implements BottomMenu.BottomMenuDetailInterface {
        @Override
        public void bottomMenuDetailOnClick(View v, String mark) {
            // Rapid double taps and null marks are ignored, so a second tap cannot start a
            // duplicate server call.
            if (!SingleClickSync.isFastDoubleClick() && mark != null) {
                if (mark.equals("delete")) {
                    deleteInfo();
                } else if (mark.equals("attention")) {

                    // Loading is hidden again by setAttentionParent or cancelAttentionParent,
                    // which are the callbacks for the concern tasks.
                    showLoading();

                    if (!isConcernFlg) {
                        setAttention();
                    } else {
                        cancelAttention();
                    }
                } else if (mark.equals("more")) {
                    // Toggles the menu between half slid, at bottomHeight/2, and fully open, at 0.
                    if (isMoreFlg) {
                    	changeBottomLinearLayout.animate().translationY(bottomHeight/2);
                        isMoreFlg = false;
                    } else {
                    	changeBottomLinearLayout.animate().translationY(0);
                        isMoreFlg = true;
                    }

                } else if (mark.equals("msgReplay")) {
                    messageReply();
                } else if (mark.equals("msgReplayAll")) {
                    // The user's id is looked for as a substring of the BCC id string with
                    // indexOf. If the user was a BCC recipient, a confirmation dialog appears
                    // before reply all.
                    if (msgInfoModel.getBccId() != null && msgInfoModel.getBccId() != "" && msgInfoModel.getBccId().indexOf(App.USER_ID) >= 0) {
                        new BccReplyAllOnClick().show(R.string.commonAlertMsg, R.string.msgBccReplayAllAlertTitle);
                    } else {
                        messageReplyAll();
                    }
                } else if (mark.equals("msgRevert")) {
                    messageRevert();
                } else if (mark.equals("collection")) {
                    showLoading();
                    setCollection();
                } else if (mark.equals("save_star")) {
                    showLoading();
                    // isStarFlg decides the direction. Each task updates it and relabels entry 0
                    // only on success.
                    if (!isStarFlg) {
                        saveStarMsg();
                    } else {
                        cancelStarMsg();
                    }
                } else if (mark.equals("traceTransfer")) {
                	startTraceTransfer();
                }
            }

        }

    }

    /**
     * 关注信息
     */
    public void setAttention() {
        // Sends "1" when the message has attachments and "0" otherwise, together with the message
        // id, module type and name, and fixed table and module keys.
        String Attachflag = "0";
        if (msgInfoModel.hasAttach()) {
            Attachflag = "1";
        }
        new SetAttentionTask("getMsgTitle", msgId, "HiDbMsgMsg", MessageShowList.MSG_MODULE_TYPE + "", MessageShowList.MSG_MODULE_NAME, Attachflag).execute(functionId, "msg", "msgCenter");
    }

    /**
     * 取消关注
     */
    public void cancelAttention() {
        new CancelAttentionTask(msgId).execute();
    }

    /**
     * 关注父界面设置
     */
    @Override
    public void setAttentionParent() {
        super.setAttentionParent();
        hideLoading();
        isConcernFlg = true;
        bottomMenu.changeShowMenu(0, getResources().getString(R.string.commonCancelConcern));
        if (listMsgInfoModel != null) {
            listMsgInfoModel.setIsConcernFlg("true");
        }
    }

    /**
     * 取消关注父界面设置
     */
    @Override
    public void cancelAttentionParent() {
        super.cancelAttentionParent();
        hideLoading();
        if (listMsgInfoModel != null) {
            listMsgInfoModel.setIsConcernFlg("false");
        }
        isConcernFlg = false;
        bottomMenu.changeShowMenu(0, getResources().getString(R.string.commonConcern));
    }

    /**
     * 消息回复
     */
    private void messageReply() {
        // Starts the compose screen in reply mode with this message id, the module type and
        // whether the body is HTML. The result comes back to onActivityResult under saveForResult.
        Bundle b = new Bundle();
        b.putString("msgId", msgId);
        b.putBoolean("isMessageTrace", false);
        b.putInt("operation", MessageCreateActivity.OPERATION_REPLY);
        b.putInt("ModuleType", MessageShowList.MSG_MODULE_TYPE);
        b.putBoolean("htmlFlag", msgInfoModel.isHtmlFlag());
        Intent intent = new Intent(this, MessageCreateActivity.class);
        intent.putExtra("bundle", b);
        startActivityForResult(intent, saveForResult);
    }

    /**
     * 消息回复全部
     */
    private void messageReplyAll() {
        // Same as messageReply but in reply-all mode.
        Bundle b = new Bundle();
        b.putString("msgId", msgId);
        b.putBoolean("isMessageTrace", false);
        b.putInt("operation", MessageCreateActivity.OPERATION_REPLY_ALL);
        b.putInt("ModuleType", MessageShowList.MSG_MODULE_TYPE);
        b.putBoolean("htmlFlag", msgInfoModel.isHtmlFlag());
        Intent intent = new Intent(this, MessageCreateActivity.class);
        intent.putExtra("bundle", b);
        startActivityForResult(intent, saveForResult);
    }

    /**
     * 消息转发
     */
    private void messageRevert() {
        // Forward mode additionally passes the body page address and the model's wordFlg so the
        // compose screen can include the original content.
        Bundle b = new Bundle();
        b.putString("msgId", msgId);
        b.putBoolean("isMessageTrace", false);
        b.putInt("operation", MessageCreateActivity.OPERATION_FW);
        b.putInt("ModuleType", MessageShowList.MSG_MODULE_TYPE);
        b.putBoolean("htmlFlag", msgInfoModel.isHtmlFlag());
        b.putString("contentUrl", contentUrl);
        b.putBoolean("wordFlg", msgInfoModel.isWordFlg());

        Intent intent = new Intent(this, MessageCreateActivity.class);
        intent.putExtra("bundle", b);
        startActivityForResult(intent, saveForResult);
    }

    /**
     * Last step of the load chain. It fetches read records, ends the loading state, and builds or
     * refreshes the section list.
     */
    private class MsgViewListTask extends AsyncTask<String, String, List<MsgReadRecordModel>> {
        @Override
        protected List<MsgReadRecordModel> doInBackground(String... params) {
            return getMessageManager().getMsgViewList(msgId, "");
        }

        @Override
        protected void onPostExecute(List<MsgReadRecordModel> result) {
            super.onPostExecute(result);
            hideLoading();
            if (mLoadingPrg != null) {
                mLoadingPrg.setVisibility(View.INVISIBLE);
            }
            // On a null result the previous list is kept, which is empty on first load, so
            // setMsgViewData drops the read-record sections.
            if (result != null) {
                messageViewList = result;
            }
            setMsgViewData();
        }
    }

    class MessageViewGetModuleItemTask extends AsyncTask<String, String, MessageItemModel> {
        @Override
        protected MessageItemModel doInBackground(String... params) {
            // For push entries there is no list screen that set the module statics, so they are
            // taken from the loaded message before the module item is fetched.
            if (fromWhere == FROM_PUSH_MESSAGE) {
                MessageShowList.MSG_MODULE_NAME = msgInfoModel.getModuleName();
                MessageShowList.MSG_MODULE_TYPE = msgInfoModel.getType();
            }
            return getMessageManager().getMsgModuleItem(msgInfoModel.getType());
        }

        @Override
        protected void onPostExecute(MessageItemModel result) {
            super.onPostExecute(result);
            // Read-receipt flags and functionId are refreshed from the server only for push and
            // to-do entries. The read-record fetch below runs in every case, even when result is
            // null.
            if (result != null && (fromWhere == FROM_PUSH_MESSAGE || fromWhere == FROM_UNDO_LIST)) {
                MessageShowList.isReadReceiveFlag = result.isReadReceiveFlag();
                MessageShowList.isReadSendFlag = result.isReadSendFlag();
                functionId = result.getFunctionId();
            }
            new MsgViewListTask().execute();
        }
    }

    private class MessageDetailTask extends AsyncTask<String, String, MsgInfoModel> {
        @Override
        protected MsgInfoModel doInBackground(String... params) {
            // The model is assigned on the background thread and again in onPostExecute.
            msgInfoModel = getMessageManager().getMsgInfo(msgId, App.BASE_DOMAIN, 0, "");
            if (msgInfoModel != null) {
                // The header image is fetched here, off the UI thread: parsing the image tag calls
                // HeadGetter, which downloads and scales the picture into themeDrawable before
                // setMsgData shows it.
                if (rankMap.get("pictureMarkFlg").equals("1") && msgInfoModel.getImgUrl() != null && !msgInfoModel.getImgUrl().equals("")) {
                    headBitmap = null;
                    headGetter = new HeadGetter();
                    String imgUrl = msgInfoModel.getImgUrl();
                    String imgHtml = "<img src='" + imgUrl + "'>";
                    headText = Html.fromHtml(imgHtml, headGetter, null);
                }
            }
            return msgInfoModel;
        }

        @Override
        protected void onPostExecute(MsgInfoModel result) {
            super.onPostExecute(result);
            // On a null model the no-content view is shown and the chain stops, so no menu or read
            // records are loaded.
            if (result == null) {
                hideLoading();
                listNoContentImg.setVisibility(View.VISIBLE);
            } else {
                listNoContentImg.setVisibility(View.GONE);
                msgInfoModel = result;
                msgContentFooterTextView.setVisibility(View.VISIBLE);
                msgInfoModel.getContent();
                setPageTitle();
                setMsgData();
                replyFlag = msgInfoModel.isReplyFlg();
                revertFlag = msgInfoModel.isRevertFlg();
                // The star state arrives as the string "true" or another value, and is mapped to a
                // boolean here.
                if (msgInfoModel.getIsStarFlg().equals("true")) {
                    isStarFlg = true;
                } else {
                    isStarFlg = false;
                }
                isConcernFlg = msgInfoModel.isConcernFlg();
                //系统发送或从公文进入的消息不显示底部菜单
                if (msgInfoModel.isSystemSend() || isFromDocFlg) {
                    changeBottomLinearLayout.setVisibility(View.GONE);
                    marginBottomView.setVisibility(View.GONE);
                } else {
                    initBottomData();
                }
                // Continues the chain. Module data and then read records load only after the
                // message itself.
                new MessageViewGetModuleItemTask().execute();
            }
        }
    }

    /**
     * Tracks when the list's last row comes into view. lastRows becomes true on a newly reached
     * bottom and is cleared when scrolling goes idle.
     */
    class ListViewScrollListener implements AbsListView.OnScrollListener {
        private int lastSavedFirst = -1;
        private int lastSavedVisible = -1;
        private boolean lastRows = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (lastRows) {
                    lastRows = false;
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            hoverReplyTitleBar(firstVisibleItem);
            if (visibleItemCount < totalItemCount) {
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (firstVisibleItem > lastSavedFirst && visibleItemCount < lastSavedVisible) {
                        lastSavedFirst = firstVisibleItem;
                        lastSavedVisible = visibleItemCount;
                    } else if (firstVisibleItem != lastSavedFirst) {
                        lastSavedFirst = firstVisibleItem;
                        lastSavedVisible = visibleItemCount;
                        lastRows = true;
                    }
                }
            }
        }

        /**
         * With all four sections present the threshold is 4 - 3 = 1. Once row 2, the title bar
         * row, or a later row is first visible, the bar moves to the top holder and stays pinned.
         * Otherwise it goes back to its row. The parent checks stop the bar being added while it
         * still has a parent.
         */
        public void hoverReplyTitleBar(int firstVisibleItem) {
            if (messageViewList != null && !messageViewList.isEmpty()) {
                if (firstVisibleItem > detailLayout.size() - 3) {
                    if (readRecordTitleBar.getParent() != readRecordLocationTop) {
                        readRecordLocationMid.removeView(readRecordTitleBar);
                        readRecordLocationMid.setVisibility(View.GONE);
                        readRecordLocationTop.setVisibility(View.VISIBLE);
                        readRecordLocationTop.addView(readRecordTitleBar);
                    }
                } else {
                    if (readRecordTitleBar.getParent() != readRecordLocationMid) {
                        readRecordLocationTop.removeView(readRecordTitleBar);
                        readRecordLocationTop.setVisibility(View.GONE);
                        readRecordLocationMid.setVisibility(View.VISIBLE);
                        readRecordLocationMid.addView(readRecordTitleBar);
                    }
                }
            }
        }
    }

    //标星消息
    private class SaveStarMsgTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            return getMessageManager().saveStarMsg(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                hideLoading();
                if (App.info == null) {
                    Toast.makeText(MessageDetailActivity.this, getResources().getString(R.string.msgStarFail), Toast.LENGTH_SHORT).show();
                }
            } else {
                hideLoading();
                // The list screen's model is updated too, so the list shows the new star state
                // without reloading.
                if (listMsgInfoModel != null) {
                    listMsgInfoModel.setIsStarFlg("true");
                }
                Toast.makeText(MessageDetailActivity.this, getResources().getString(R.string.msgStarSuccess), Toast.LENGTH_SHORT).show();
                isStarFlg = true;
                bottomMenu.changeShowMenu(0, getResources().getString(R.string.msgCancelStar));
            }
        }
    }

    //取消标星消息
    private class CancelStarMsgTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            return getMessageManager().cancelStarMsg(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                hideLoading();
                if (App.info == null) {
                    Toast.makeText(MessageDetailActivity.this, getResources().getString(R.string.msgCancelStarFail), Toast.LENGTH_SHORT).show();
                }
            } else {
                hideLoading();
                if (listMsgInfoModel != null) {
                    listMsgInfoModel.setIsStarFlg("false");
                }
                Toast.makeText(MessageDetailActivity.this, getResources().getString(R.string.msgCancelStarSuccess), Toast.LENGTH_SHORT).show();
                bottomMenu.changeShowMenu(0, getResources().getString(R.string.msgStar));
                isStarFlg = false;
            }
        }
    }

    /**
     * 列表抬手后持续检测滚动，停止时记录状态
     */
    class ScrollViewOntouchLisitener implements View.OnTouchListener {
        /**
         * Scroll position seen at the previous check, used to detect when the list has stopped.
         */
        private int lastY = 0;
        /**
         * Message code this listener uses to recognise its own delayed messages.
         */
        private int touchEventId = -9983761;
        Handler handler = new MessageHandler();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {

                if (v.getId() == R.id.message_content) {
                    if (isStopScrollFlg && messageContentTextView.getLineCount() <= 10 && contentDrawableFlg) {
                    }
                } else if (v.getId() == R.id.message_detail_listview) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // After a finger lift over the list, the scroll position is polled every 5
                        // ms.
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                    }
                }
            }
            // Returning false leaves normal touch handling to the view itself.
            return false;
        }

        private void handleStop(Object view) {
            isStopScrollFlg = true;
        }

        private class MessageHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                View scroller = (View) msg.obj;

                if (msg.what == touchEventId) {
                    // An unchanged position between two polls means the list has stopped.
                    // Otherwise it polls again 5 ms later with the new position.
                    if (lastY == scroller.getScrollY()) {
                        // this is sufficient for a ListView
                        handleStop(scroller);
                    } else {
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 5);
                        lastY = scroller.getScrollY();
                    }
                }
            }
        }
    }

    /**
     * Image getter for the header image. It is called from Html.fromHtml on the background thread
     * in MessageDetailTask.
     */
    class HeadGetter implements Html.ImageGetter {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            try {
                URL url = new URL(source);
                // Decodes only while headBitmap is null. Otherwise drawable stays null and the
                // method returns null.
                if (headBitmap == null) {
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    // First pass reads only the size, so choosing the sample size costs no pixel
                    // memory.
                    o.inJustDecodeBounds = true;
                    InputStream boundsStream = url.openStream();
                    try {
                        BitmapFactory.decodeStream(boundsStream, null, o);
                    } finally {
                        boundsStream.close();
                    }

                    //获取采样率
                    int scale = 1;
                    int width = 400;
                    int height = 400;
                    int widthTmp = o.outWidth;
                    int heightTmp = o.outHeight;
                    // Doubles the sample size while halving again would keep both sides at least
                    // 400. For 1600x1200: at scale 1 the halves are 800 and 600, so the scale
                    // becomes 2; at scale 2 they are 400 and 300, and 300 < 400 stops it, giving 2
                    // and an 800x600 bitmap.
                    while (true) {
                        if (widthTmp / scale / 2 < width || heightTmp / scale / 2 < height) {
                            break;
                        }
                        scale *= 2;
                    }
                    //设置采样率
                    BitmapFactory.Options o2 = new BitmapFactory.Options();
                    o2.inSampleSize = scale;
                    // The stream is opened a second time because the bounds pass used up the first
                    // one.
                    InputStream imageStream = url.openStream();
                    try {
                        headBitmap = BitmapFactory.decodeStream(imageStream, null, o2);
                    } finally {
                        imageStream.close();
                    }
                    // The bitmap is wrapped in an ImageView only to get a Drawable back from it.
                    ImageView iv = new ImageView(getApplicationContext());
                    iv.setImageBitmap(headBitmap);
                    drawable = iv.getDrawable();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            if (drawable == null) {
                return null;
            }
            int drawWidth;
            int drawHeight;
            int screenWidth = Util.getActiveWidth(MessageDetailActivity.this, true);
            // Images wider than screen width minus 20 are scaled to that width, keeping their
            // proportions. With a screen of 1080 the limit is 1060, so 1200x900 becomes 1060x795,
            // while 800x600 keeps its size.
            if (drawable.getIntrinsicWidth() > (screenWidth - 20)) {
                drawWidth = (screenWidth - 20);
                drawHeight = (drawable.getIntrinsicHeight() * (screenWidth - 20))
                        / drawable.getIntrinsicWidth();
            } else {
                drawWidth = drawable.getIntrinsicWidth();
                drawHeight = drawable.getIntrinsicHeight();
            }
            drawable.setBounds(0, 0, drawWidth, drawHeight);
            // Kept so setMsgData can show it in themeImgView on the UI thread.
            themeDrawable = drawable;
            return drawable;
        }
    }

    /**
     * Confirmation shown to BCC recipients before reply all. OK goes straight to messageReplyAll.
     */
    class BccReplyAllOnClick extends PromptOkCancel {
        public BccReplyAllOnClick() {
            super(MessageDetailActivity.this);
        }

        @Override
        protected void onOk() {
            messageReplyAll();
        }
    }

    @Override
    protected void getEditContent(Intent data) {
    }

    private void startTraceTransfer() {
        // Opens the transfer flow for this message, using the overlay view and root layout for its
        // UI and passing the title, the "msg" kind and the id.
        DocRotateAndStore docRotateAndStroe = new DocRotateAndStore(coverTextView, this, relativeLayout, msgInfoModel.getTitle(), "msg", msgId, true);
        docRotateAndStroe.setAttachmentFlg(true);
        docRotateAndStroe.setAfterRotateAndStore(new AfterRotateAndStoreClass());
    }

    /**
     * 传阅后的回调
     */
    private class AfterRotateAndStoreClass implements DocRotateAndStore.AfterRotateAndStore {

        @Override
        public void afterRotateAndStroe(boolean moveFlg) {
        }
    }

    /**
     * Archives the message under the current module type and receiveFlg. On success it closes the
     * screen with DELETE_FLAG, the same as a delete.
     */
    private class SetCollectionTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String statue;
            statue = getMessageManager().archiveMsg(params[0], MessageShowList.MSG_MODULE_TYPE, receiveFlg + "");
            return statue;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                hideLoading();
                if (App.info == null) {
                    Toast.makeText(MessageDetailActivity.this, getResources().getString(R.string.msgCollectFail), Toast.LENGTH_SHORT).show();
                }
            } else {
                hideLoading();
                Toast.makeText(MessageDetailActivity.this, getResources().getString(R.string.msgCollectSuccess), Toast.LENGTH_SHORT).show();
                doBack(DELETE_FLAG);
            }
        }
    }

    private void setCollection() {
        new SetCollectionTask().execute(msgId);
    }

    public void saveStarMsg() {
        new SaveStarMsgTask().execute(msgId);
    }

    public void cancelStarMsg() {
        new CancelStarMsgTask().execute(msgId);
    }

    /**
     * Created lazily on first use. The method is synchronized because tasks call it from
     * background threads, and this way only one instance is ever made.
     */
    public synchronized MessageManager getMessageManager() {
        if (messageManager == null) {
            messageManager = new MessageManager(this);
        }
        return messageManager;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from compose screens launched with saveForResult that come back with
        // RESULT_OK are used. They record whether the message was forwarded, for doBack.
        if (data != null && requestCode == saveForResult) {
            if (resultCode == RESULT_OK) {
                isTranspondListFlg = data.getBooleanExtra("transpondFlg", false);
            }
        }
    }

    /**
     * Message code that makes MyHandler put parsed content into the body text view.
     */
    private static final int HTML_SIGN = 0x101;

    /**
     * Puts parsed text on the UI thread. HTML_SIGN and 3 set the body text, and 2 shows and sets
     * the footer. The activity is held weakly.
     */
    private class MyHandler extends Handler {

        WeakReference<MessageDetailActivity> mActivity;

        public MyHandler(MessageDetailActivity activity) {
            mActivity = new WeakReference<MessageDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MessageDetailActivity theActivity = mActivity.get();
            if (msg.what == HTML_SIGN) {
                theActivity.messageContentTextView.setText((CharSequence) msg.obj);
            } else if (msg.what == 2) {
                theActivity.msgContentFooterTextView.setVisibility(View.VISIBLE);
                theActivity.msgContentFooterTextView.setText((CharSequence) msg.obj);
            } else if (msg.what == 3) {
                theActivity.messageContentTextView.setText((CharSequence) msg.obj);
                MyHandler myHandler = new MyHandler(MessageDetailActivity.this);
                // On code 3 the content is split at "</table>" and the part after the first table
                // is parsed on a worker thread, which posts back with code 2. For "A</table>B"
                // that part is "B".
                String[] arr2 = msgInfoModel.getContent().split("</table>");
                Thread t = new MsgContentImgThread(myHandler, arr2[1], 2);
                t.start();
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Parses HTML content on its own thread, because its ImageGetter opens network streams, then
     * posts the result with the given code through the handler.
     */
    private class MsgContentImgThread extends Thread {
        private MyHandler myHandler;
        private String msgContent;
        private int whatSign;

        public MsgContentImgThread(MyHandler handler, String msgContent, int what) {
            myHandler = handler;
            this.msgContent = msgContent;
            whatSign = what;
        }

        @Override
        public void run() {
            super.run();
            if (msgInfoModel.isHtmlFlag()) {
                CharSequence test;
                Message msg = Message.obtain();
                Html.ImageGetter imageGetter = new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        Drawable drawable = null;
                        Bitmap headBitmap;
                        try {
                            URL url = new URL(source);
                            // Sources are recorded in fetch order so that MsgTagHandler can pair
                            // them with img tags by position.
                            urlList.add(source);

                            BitmapFactory.Options o = new BitmapFactory.Options();
                            o.inJustDecodeBounds = true;
                            BitmapFactory.decodeStream(url.openStream(), null, o);

                            //获取采样率
                            int scale = 1;
                            int width = 400;
                            int height = 400;
                            int widthTmp = o.outWidth;
                            int heightTmp = o.outHeight;
                            while (true) {
                                // Same sample-size rule as HeadGetter: keep doubling while both
                                // halved sides stay at least 400.
                                if (widthTmp / scale / 2 < width || heightTmp / scale / 2 < height) {
                                    break;
                                }
                                scale *= 2;
                            }
                            //设置采样率
                            BitmapFactory.Options o2 = new BitmapFactory.Options();
                            o2.inSampleSize = scale;
                            headBitmap = BitmapFactory.decodeStream(url.openStream(), null, o2);
                            ImageView iv = new ImageView(getApplicationContext());
                            iv.setImageBitmap(headBitmap);
                            drawable = iv.getDrawable();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (drawable != null) {
                            int drawWidth;
                            int drawHeight;
                            int screenWidth = Util.getActiveWidth(MessageDetailActivity.this, true);
                            // Same width cap as HeadGetter, screen width minus 20, with the height
                            // scaled in proportion.
                            if (drawable.getIntrinsicWidth() > (screenWidth - 20)) {
                                drawWidth = (screenWidth - 20);
                                drawHeight = (drawable.getIntrinsicHeight() * (screenWidth - 20))
                                        / drawable.getIntrinsicWidth();
                            } else {
                                drawWidth = drawable.getIntrinsicWidth();
                                drawHeight = drawable.getIntrinsicHeight();
                            }
                            drawable.setBounds(0, 0, drawWidth, drawHeight);
                            return drawable;
                        }
                        return drawable;
                    }
                };

                // Images are fetched by the getter and img tags are passed to MsgTagHandler during
                // this single parse. The result goes back with the code given to the constructor.
                test = Html.fromHtml(msgContent, imageGetter, new MsgTagHandler());
                msg.what = whatSign;
                msg.obj = test;
                myHandler.sendMessage(msg);
            } else {
                messageContentTextView.setText(msgContent);
            }
        }
    }

    /**
     * For each img element it records the text range between the opening and closing tag. It makes
     * the n-th range clickable with the n-th recorded url, and count only advances when such a url
     * exists.
     */
    private class MsgTagHandler implements Html.TagHandler {
        private int sIndex = 0;
        private int eIndex = 0;
        private int count = 0;

        @Override
        public void handleTag(boolean opening, String tag, Editable output,
                              XMLReader xmlReader) {
            if (tag.toLowerCase().equals("img")) {
                contentDrawableFlg = true;
                if (opening) {
                    // 开始标签
                    sIndex = output.length();
                } else {
                    // 结束标签
                    eIndex = output.length();
                    if (urlList.size() != 0 && (urlList.size() > count)) {
                        output.setSpan(new MsgSpan(urlList.get(count)), sIndex,
                                eIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        count++;
                    }
                }
            }
        }

        /**
         * Clicking a tagged image opens the attachment viewer with that image's url.
         */
        private class MsgSpan extends ClickableSpan implements View.OnClickListener {

            private String url;

            public MsgSpan(String url) {
                this.url = url;
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(MessageDetailActivity.this, AttachmentDetailAct.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }

        }
    }

    private class WebViewOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Stops the parent list from taking over drags that start on the WebView, so the page
            // itself scrolls. It returns false so the WebView still gets the event.
            msgContentLayout.requestFocus();
            msgContentLayout.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    }

    private class MsgLinkMovementMethod extends LinkMovementMethod {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            if (messageContentTextView.getLineCount() <= 10 && contentDrawableFlg) {

            }
            // Always defers to LinkMovementMethod, which is what makes MsgSpan clicks in the body
            // text work.
            return super.onTouchEvent(widget, buffer, event);
        }
    }

    private class webViewScroolChangeListener implements ScrollMonitorWebView.ScrollInterface {
        @Override
        public void onSChanged(int l, int t, int oldl, int oldt) {
            isScrollBottomFlg = false;
            isScrollTopFlg = false;
            // The content height is scaled by zoom before comparing. Example: content 1000 at
            // scale 1.5 is 1500, and a view height of 540 plus scrollY 960 is 1500, so the
            // difference is 0 and the bottom flag is set.
            float webViewContentHeight = msgContentWebView.getContentHeight() * msgContentWebView.getScale();
            float webViewCurrentHeight = msgContentWebView.getHeight() + msgContentWebView.getScrollY();
            // A tolerance of 2 px absorbs rounding from the float scale.
            if ((webViewContentHeight - webViewCurrentHeight) <= 2) {
                isScrollBottomFlg = true;
            }
            if (msgContentWebView.getScrollY() == 0) {
                isScrollTopFlg = true;
            }
        }

    }

    public class TraceWebViewClient extends WebViewClient {//内嵌浏览器
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            msgContentWebView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Only after the first page load, the WebView gets full width and a fixed 180 dp
            // height, converted with dip2px.
            if (isFirstFlg) {
                isFirstFlg = false;
                Integer webHeight = Util.dip2px(MessageDetailActivity.this, 180);
                System.out.println("webHeight=========" + webHeight);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) msgContentWebView.getLayoutParams();
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                //设置显示高度
                params.height = webHeight;
                msgContentWebView.setLayoutParams(params);
            }
        }
    }

    /**
     * Logs load progress and confirms JavaScript alerts at once, without showing a dialog.
     */
    private class TraceWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            App.Logger.e("HTOA DEBUG TAG:", "progress:" + newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            result.confirm();
            return true;
        }
    }

    /**
     * First step of the load chain. It fetches the display configuration for the list model's
     * type, or for type "2" when there is no list model.
     */
    private class GetMsgConfigTask extends AsyncTask<String, String, HashMap<String, String>> {
        @Override
        protected HashMap<String, String> doInBackground(String... params) {
            String type = "2";
            if (listMsgInfoModel != null) {
                type = listMsgInfoModel.getType() + "";
            }
            return getMessageManager().getMsgConfig(type);
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);
            // If the result is null, init is never called, so the screen stays on its loading view
            // with no sections or message.
            if (result != null) {
                rankMap = result;
                init();
            }
        }
    }
}
