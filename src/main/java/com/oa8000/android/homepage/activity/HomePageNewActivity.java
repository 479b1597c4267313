/*
 * Builds the home screen as a grid of module tiles, paged through a ViewPager with a dot
 * indicator, and turns each tap into a launch of the matching module screen. Nothing is laid out
 * until PermissionManagerUtil calls startInitButtomMenu. That callback stores the permission map,
 * fetches the portal items in the background, sorts them by order, and then builds the pages. It
 * may also load contacts; a worker thread then downloads head images, builds a JSON contact list,
 * saves it and sends a broadcast. Separately, a hidden WebView posts App.randomCode to a login
 * page when it differs from the code saved in the "traceLogin" preferences.
 */
package com.oa8000.android.homepage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oa8000.android.App;
import com.oa8000.android.chat.activity.ChatMainActivity;
import com.oa8000.android.chat.adapter.FacePagerAdapter;
import com.oa8000.android.common.activity.MainAct;
import com.oa8000.android.common.model.ObjectModel;
import com.oa8000.android.common.util.PermissionManagerUtil;
import com.oa8000.android.concern.activity.ConcernListActivity;
import com.oa8000.android.contact.activity.ContactNewDeptShowList;
import com.oa8000.android.contact.activity.ContactShowList;
import com.oa8000.android.contact.manager.ContactManager;
import com.oa8000.android.contact.model.ContactModel;
import com.oa8000.android.diary.activity.DiaryShowList;
import com.oa8000.android.doc.activity.DocCategoryListActivity;
import com.oa8000.android.homepage.adapter.HomePageNewAdapter;
import com.oa8000.android.homepage.manager.HomePageManager;
import com.oa8000.android.homepage.model.HomePageItemModel;
import com.oa8000.android.hrwork.activity.HrWorkMainActivity;
import com.oa8000.android.hrwork.manager.HrWorkManager;
import com.oa8000.android.main.manager.MainManager;
import com.oa8000.android.meeting.activity.MeetingShowList;
import com.oa8000.android.menu.view.MainBottomMenuView;
import com.oa8000.android.message.activity.MessageShowList;
import com.oa8000.android.message.manager.MessageManager;
import com.oa8000.android.message.model.MessageItemModel;
import com.oa8000.android.report.activity.ReportListActivity;
import com.oa8000.android.scan.activity.MipcaActivityCapture;
import com.oa8000.android.schedule.activity.ScheduleShowListActivity;
import com.oa8000.android.setting.activity.SettingActivity;
import com.oa8000.android.task.activity.TaskShowList;
import com.oa8000.android.test.activity.TestViewActivity;
import com.oa8000.android.trace.activity.TraceApplyCenterActivity;
import com.oa8000.android.trace.activity.TraceShowList;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.FunctionIdUtil;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * oa新首页
 */
public class HomePageNewActivity extends MainAct implements PermissionManagerUtil.StartInitBottomMenuInterface {

    /**
     * Container handed to MainBottomMenuView; set in initBottomMenu and reused in onActivityResult
     * when the menu is rebuilt.
     */
    private LinearLayout bottomBgLinearLayout;

    /**
     * Tiles per page; used both to count pages and to map a (page, position) tap back to an index
     * in dataList.
     */
    private int NUMBER_PER_SCREEN = 16;// 默认每页显示16个

    /**
     * Page whose dot is shown as focused; setCurrentDot keeps it in step with the ViewPager.
     */
    private int currentIndex;// 当前页面

    /**
     * Page count, the ceiling of dataList.size() / NUMBER_PER_SCREEN, computed in
     * initMoreViewPager.
     */
    private int screenCount;// 页数

    private ViewPager moreViewPager;

    /**
     * Reassigned for every page built, so after addViewPager it refers to the last page's grid.
     */
    private GridView moreGridView;

    /**
     * Likewise reassigned per page; holds the layout inflated for the last page.
     */
    private View moreView;

    /**
     * Portal items sorted ascending by getOrder; every page adapter and click listener indexes
     * into this single list.
     */
    private List<HomePageItemModel> dataList = new ArrayList<HomePageItemModel>();

    /**
     * One GridView per page, in page order; its size also sets how many dots are made.
     */
    private List<View> viewList;

    /**
     * One indicator per page; with zero or one page the array is created but never filled.
     */
    private ImageView[] dots;

    private HomePageManager homePageManager;

    /**
     * Permission flags keyed by function id, replaced wholesale in startInitButtomMenu; the
     * built-in message branches read send and receive flags from it.
     */
    protected HashMap<String, ObjectModel> rankFlgMap = new HashMap<String, ObjectModel>();

    //获取消息Manager
    private MessageManager messageManager;

    //消息Model
    private MessageItemModel messageItemModel;

    //考勤排班
    private HrWorkManager hrWorkManager;
    /**
     * Written by GetAttendanceRank on the worker thread and read back in its onPostExecute.
     */
    private String attendanceRank;

    /**
     * Menu view created in initBottomMenu; onActivityResult redraws it.
     */
    private MainBottomMenuView mainBottomMenuView;

    private ContactManager contactManager;

    /**
     * Contacts gathered by GetContactInfoTask; the same list object is handed to
     * GetHeadPortraitThread.
     */
    private List<ContactModel> contactList = new ArrayList<ContactModel>();

    /**
     * Folder on external storage for head images; each contact's file is expected at
     * imagePath/<id>.jpg.
     */
    private String imagePath = Environment.getExternalStorageDirectory() + "/" + App.APP_DIR_NAME + "/" + App.BASE_KEY + "/headImage";

    private HomePageNewActivity.GetHeadPortraitThread getHeadPortraitThread;

    /**
     * "traceLogin" preferences; the only key written is "randromCode", the last code sent to the
     * login page.
     */
    private SharedPreferences sharePreferences;

    private SharedPreferences.Editor sharedata;

    /**
     * Assigned only when onCreate decides the code must be sent; otherwise it stays null.
     */
    private WebView loginWebView;

    /**
     * Code saved the last time; compared with App.randomCode in onCreate and again when the login
     * page finishes loading.
     */
    private String lastRandromCode;

    /**
     * Shown until portal data arrives; hidden only on a non-null result.
     */
    private LinearLayout loadingLinearLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page_new_layout);

        // The login page is loaded only when App.randomCode is non-empty and differs from the
        // saved code, so each new code is sent once.
        sharePreferences = getSharedPreferences("traceLogin", Context.MODE_PRIVATE);
        lastRandromCode = sharePreferences.getString("randromCode","");
        if(!"".equals(App.randomCode)&& !(lastRandromCode.equals(App.randomCode))) {
            loginWebView = (WebView) findViewById(R.id.webView_useless);
            WebSettings websettings = loginWebView.getSettings();
            // JavaScript must be on for the checkCode call in onPageFinished and for the page's
            // alerts to reach LoginWebChromeClient.
            websettings.setJavaScriptEnabled(true);
            WebChromeClient wvcc = new LoginWebChromeClient();
            loginWebView.setWebChromeClient(wvcc);
            loginWebView.setWebViewClient(new randromWebViewClient());
            String url = App.BASE_DOMAIN + "/OAapp/jsp/mobileLogin.jsp";
            loginWebView.loadUrl(url);
        }
        loadingLinearLayout = (LinearLayout)findViewById(R.id.loading_layout);
        // The grid, the portal fetch and the contact load all wait for this lookup, which reports
        // back through startInitButtomMenu.
        PermissionManagerUtil permissionMenu = new PermissionManagerUtil();
        permissionMenu.setStartInitBottomMenuInterface(this);
        permissionMenu.getRankFlgMap(FunctionIdUtil.getFuctionId(R.attr.allSendAndReceive, this));
    }


    /**
     * Must run before initMoreViewPager, which uses moreViewPager found here.
     */
    private void initBottomMenu() {
        bottomBgLinearLayout = (LinearLayout) findViewById(R.id.bottom_bg_dis_layout);
        mainBottomMenuView = new MainBottomMenuView(this, bottomBgLinearLayout);

        moreViewPager = (ViewPager) findViewById(R.id.more_view_pager);
    }

    private void initMoreViewPager() {
        // Rounds up: 20 items give 20 % 16 = 4, so 20 / 16 + 1 = 2 pages; 32 items give exactly 2;
        // an empty list gives 0 pages.
        screenCount = dataList.size() % NUMBER_PER_SCREEN == 0 ? dataList.size() / NUMBER_PER_SCREEN : (dataList.size() / NUMBER_PER_SCREEN) + 1;
        addViewPager();
        initDots();
    }

    /**
     * Builds every page up front and gives the list to FacePagerAdapter; screenCount must already
     * be set.
     */
    public void addViewPager() {
        viewList = new ArrayList<View>();
        for (int i = 0; i < screenCount; i++) {
            viewList.add(getPagerViewItem(i));
        }
        moreViewPager.setAdapter(new FacePagerAdapter(viewList));
    }

    /**
     * Inflates the page layout without attaching it and returns the GridView found inside it, not
     * the inflated root. The adapter receives the whole dataList together with the page number,
     * the page count and the per-page size.
     */
    public View getPagerViewItem(int itemNum) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup container = (ViewGroup) findViewById(R.id.more_grid_view);
        moreView = inflater.inflate(R.layout.homepage_grid_view, container, false);
        //每一格的高度
        int girdViewHeight = Util.getActiveHeight(this, true) / 8;
        moreGridView = (GridView) moreView.findViewById(R.id.more_grid_view);
        HomePageNewAdapter homePageAdapter = new HomePageNewAdapter(dataList, this,girdViewHeight,screenCount,itemNum,NUMBER_PER_SCREEN);
        moreGridView.setAdapter(homePageAdapter);
        // 点击图标事件
        moreGridView.setOnItemClickListener(new ItemClickListener(itemNum));
        homePageAdapter.notifyDataSetChanged();
        return moreGridView;
    }

    /**
     * With zero or one page it returns before adding any dot or page listener, so no indicator
     * appears and setCurrentDot is never called.
     */
    public void initDots() {
        LinearLayout mainPagerDotLayout = (LinearLayout) findViewById(R.id.home_page_dot_layout);
        // 形成小圆点
        dots = new ImageView[viewList.size()];
        if (dots.length==0 || dots.length==1) {
            return;
        }
        // Adds one view per page, then reads dots[i] back as child i of the layout, so the dots
        // must be the layout's first children.
        for (int i = 0; i < dots.length; i++) {
            drawDots(mainPagerDotLayout);
        }
        for (int i = 0; i < viewList.size(); i++) {
            dots[i] = (ImageView) mainPagerDotLayout.getChildAt(i);
            dots[i].setBackgroundResource(R.drawable.dot_normal);
        }
        // The first page starts as the focused dot.
        currentIndex = 0;
        dots[currentIndex].setBackgroundResource(R.drawable.dot_focused);
        moreViewPager.setOnPageChangeListener(new HomePagerOnPageChangeListener());
    }

    /**
     * width is 1 dp in pixels, so each dot is 8 dp square with a 20 dp left margin.
     */
    private void drawDots(LinearLayout dotLayout) {
        ImageView imageView = new ImageView(this);
        imageView.setClickable(true);
        imageView.setImageResource(R.drawable.dot_normal);
        int width = Util.dip2px(this, 1.0F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * 8, width * 8);
        params.setMargins(width * 20, 0, 0, 0);
        imageView.setLayoutParams(params);
        dotLayout.addView(imageView);
    }

    /**
     * Only page selection matters; scroll callbacks are left empty.
     */
    class HomePagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            setCurrentDot(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * Ignores positions outside the page range and repeat selections; otherwise it swaps the
     * focused drawable and records the new index.
     */
    private void setCurrentDot(int position) {
        if (position < 0 || position > viewList.size() - 1 || currentIndex == position) {
            return;
        }
        dots[position].setBackgroundResource(R.drawable.dot_focused);
        dots[currentIndex].setBackgroundResource(R.drawable.dot_normal);
        currentIndex = position;
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        private int screenNo;

        public ItemClickListener(int screenNo) {
            this.screenNo = screenNo;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Example: page 1, position 3 gives 1 * 16 + 3 = 19 in dataList.
            HomePageItemModel homePageItemModel = dataList.get(screenNo * NUMBER_PER_SCREEN + position);
            startActivityForModule(homePageItemModel.getMark(), homePageItemModel);
        }

    }

    /**
     * 显示模块
     *
     * @param mark 模块功能号
     */
    private void startActivityForModule(String mark, HomePageItemModel homePageItemModel) {
        // These two App calls run before the branches below, whichever mark matches.
        Intent intent = new Intent();
        App.getApp().rememberAct(this);
        App.getApp().retainActivity();
        // Marks are compared with function ids that FunctionIdUtil resolves from theme attributes,
        // and the first match wins. A mark that matches nothing launches nothing, though the fade
        // transition still runs.
        if (FunctionIdUtil.getFuctionId(R.attr.traceCreate, this).equals(mark)) {
            // App.traceMark is set per branch: 0 for ordinary trace items, 1 for send-document
            // items, 2 for receive-document items.
            App.traceMark = 0;
            App.recordLastAct = HomePageNewActivity.this;
            // Apply-center branches keep this activity on the stack (no finish) and record it in
            // App.recordLastAct.
            intent.setClass(HomePageNewActivity.this, TraceApplyCenterActivity.class);
            intent.putExtra("type", "self");
            startActivity(intent);
        } else if (FunctionIdUtil.getFuctionId(R.attr.traceWaitTrace, this).equals(mark)) {
            App.traceMark = 0;
            intent.setClass(HomePageNewActivity.this, TraceShowList.class);
            startActivity(intent);
            finish();
        } else if (FunctionIdUtil.getFuctionId(R.attr.traceAlreadyTrace, this).equals(mark)) {
            App.traceMark = 0;
            intent.setClass(HomePageNewActivity.this, TraceShowList.class);
            // "traceType" selects the list variant; it is omitted for the waiting-to-handle lists.
            intent.putExtra("traceType", "alreadyTrace");
            startActivity(intent);
            finish();
        } else if (FunctionIdUtil.getFuctionId(R.attr.traceWaitRead, this).equals(mark)) {
            App.traceMark = 0;
            intent.setClass(HomePageNewActivity.this, TraceShowList.class);
            intent.putExtra("traceType", "waitRead");
            startActivity(intent);
            finish();
        } else if (FunctionIdUtil.getFuctionId(R.attr.traceMyApply, this).equals(mark)) {
            App.traceMark = 0;
            intent.setClass(HomePageNewActivity.this, TraceShowList.class);
            intent.putExtra("traceType", "myApply");
            startActivity(intent);
            finish();
        }else if (FunctionIdUtil.getFuctionId(R.attr.msgMsg_1, this).equals(mark)) {
            // The six built-in message branches follow one pattern: module type "1" to "6", a name
            // from resources, and send and receive flags looked up in rankFlgMap under that
            // module's menu ids.
            messageItemModel = new MessageItemModel();
            messageItemModel.setModuleType("1");
            messageItemModel.setModuleName(getResources().getString(R.string.msgShort));
            String msgReceiveId = FunctionIdUtil.getFuctionId(R.attr.msg_menu_1_receive, this);
            String msgSendId = FunctionIdUtil.getFuctionId(R.attr.msg_menu_1_send, this);
            messageItemModel.setReadSendFlag(rankFlgMap.get(msgSendId).isRankFlg());
            messageItemModel.setReadReceiveFlag(rankFlgMap.get(msgReceiveId).isRankFlg());
            skipMsg(messageItemModel, intent);
        }else if (FunctionIdUtil.getFuctionId(R.attr.attendanceLoc, this).equals(mark)) {
            App.recordLastAct = HomePageNewActivity.this;
            // Attendance does not start a screen here; GetAttendanceRank first fetches the rank
            // and then opens HrWorkMainActivity.
            new GetAttendanceRank().execute(new String[][]{});
        }else if (FunctionIdUtil.getFuctionId(R.attr.scheduleManager, this).equals(mark)) {
            intent.setClass(HomePageNewActivity.this, ScheduleShowListActivity.class);
            startActivity(intent);
            finish();
        }else if (FunctionIdUtil.getFuctionId(R.attr.meetingMyMeeting, this).equals(mark)) {
            intent.setClass(HomePageNewActivity.this, MeetingShowList.class);
            startActivity(intent);
            finish();
        }else if (FunctionIdUtil.getFuctionId(R.attr.contactCompanyContact, this).equals(mark)) {
            // The "deptAddressFlg" entry picks between the two contact list screens.
            boolean isNewFlg = App.versionControlMap.get("deptAddressFlg");
            if (isNewFlg) {
                intent.setClass(HomePageNewActivity.this, ContactNewDeptShowList.class);
            } else {
                intent.setClass(HomePageNewActivity.this, ContactShowList.class);
            }
            startActivity(intent);
            finish();
        }else if (FunctionIdUtil.getFuctionId(R.attr.docKM, this).equals(mark)) {
            intent.setClass(HomePageNewActivity.this, DocCategoryListActivity.class);
            Bundle b = new Bundle();
            // Knowledge management uses listCategory 1; skipDoc is called with 2, 4, 6 and 3 for
            // the other document modules.
            b.putInt("listCategory", 1);
            b.putString("titleName", getResources().getString(R.string.documentKnowledgeManage));
            intent.putExtra("bundle", b);
            startActivity(intent);
            finish();
        }else if (FunctionIdUtil.getFuctionId(R.attr.traceWaitDoRecieveDoc, this).equals(mark)) { // 待办收文
            App.traceMark = 2;
            intent.setClass(HomePageNewActivity.this, TraceShowList.class);
            startActivity(intent);
            finish();
        }else if (FunctionIdUtil.getFuctionId(R.attr.traceWaitDoSendDoc, this).equals(mark)) { // 待办发文
            App.traceMark = 1;
            intent.setClass(HomePageNewActivity.this, TraceShowList.class);
            startActivity(intent);
            finish();
        }else if (FunctionIdUtil.getFuctionId(R.attr.taskCenter, this).equals(mark)) {
            // Replaces the intent created at the top with a new one aimed at TaskShowList.
            intent = new Intent(HomePageNewActivity.this, TaskShowList.class);
            startActivity(intent);
            finish();
        }else if ("chat".equals(mark)) {
            App.recordLastAct = HomePageNewActivity.this;
            intent.setClass(HomePageNewActivity.this, ChatMainActivity.class);
            startActivity(intent);
            finish();
        }else if(FunctionIdUtil.getFuctionId(R.attr.msgMsg_2, this).equals(mark)){
            messageItemModel = new MessageItemModel();
            messageItemModel.setModuleType("2");
            messageItemModel.setModuleName(getResources().getString(R.string.msgNotice));
            String msgReceiveId  =FunctionIdUtil.getFuctionId(R.attr.msg_menu_2_receive, this) ;
            String msgSendId =  FunctionIdUtil.getFuctionId(R.attr.msg_menu_2_send,this);
            messageItemModel.setReadSendFlag(rankFlgMap.get(msgSendId).isRankFlg());
            messageItemModel.setReadReceiveFlag(rankFlgMap.get(msgReceiveId).isRankFlg());
            skipMsg(messageItemModel, intent);
        }else if(FunctionIdUtil.getFuctionId(R.attr.msgMsg_3, this).equals(mark)) {
            messageItemModel = new MessageItemModel();
            messageItemModel.setModuleType("3");
            messageItemModel.setModuleName(getResources().getString(R.string.msgNews));
            String msgReceiveId = FunctionIdUtil.getFuctionId(R.attr.msg_menu_3_receive, this);
            String msgSendId = FunctionIdUtil.getFuctionId(R.attr.msg_menu_3_send,this);
            messageItemModel.setReadSendFlag(rankFlgMap.get(msgSendId).isRankFlg());
            messageItemModel.setReadReceiveFlag(rankFlgMap.get(msgReceiveId).isRankFlg());
            skipMsg(messageItemModel, intent);
        }else if(FunctionIdUtil.getFuctionId(R.attr.msgMsg_4, this).equals(mark)){
            messageItemModel = new MessageItemModel();
            messageItemModel.setModuleType("4");
            messageItemModel.setModuleName(getResources().getString(R.string.msgAnnounce));
            String msgReceiveId  =FunctionIdUtil.getFuctionId(R.attr.msg_menu_4_receive, this);
            String msgSendId =  FunctionIdUtil.getFuctionId(R.attr.msg_menu_4_send, this);
            messageItemModel.setReadSendFlag(rankFlgMap.get(msgSendId).isRankFlg());
            messageItemModel.setReadReceiveFlag(rankFlgMap.get(msgReceiveId).isRankFlg());
            skipMsg(messageItemModel, intent);
        }else if(FunctionIdUtil.getFuctionId(R.attr.msgMsg_5, this).equals(mark)){
            messageItemModel = new MessageItemModel();
            messageItemModel.setModuleType("5");
            messageItemModel.setModuleName(getResources().getString(R.string.msgImgNews));
            String msgReceiveId  =FunctionIdUtil.getFuctionId(R.attr.msg_menu_5_receive, this) ;
            String msgSendId =  FunctionIdUtil.getFuctionId(R.attr.msg_menu_5_send, this);
            messageItemModel.setReadSendFlag(rankFlgMap.get(msgSendId).isRankFlg());
            messageItemModel.setReadReceiveFlag(rankFlgMap.get(msgReceiveId).isRankFlg());
            skipMsg(messageItemModel, intent);
        }else if(FunctionIdUtil.getFuctionId(R.attr.msgMsg_6, this).equals(mark)) {
            messageItemModel = new MessageItemModel();
            messageItemModel.setModuleType("6");
            messageItemModel.setModuleName(getResources().getString(R.string.msgFile));
            String msgReceiveId = FunctionIdUtil.getFuctionId(R.attr.msg_menu_6_receive, this);
            String msgSendId = FunctionIdUtil.getFuctionId(R.attr.msg_menu_6_send, this);
            messageItemModel.setReadSendFlag(rankFlgMap.get(msgSendId).isRankFlg());
            messageItemModel.setReadReceiveFlag(rankFlgMap.get(msgReceiveId).isRankFlg());
            skipMsg(messageItemModel, intent);
        } else if (FunctionIdUtil.getFuctionId(R.attr.traceSend, this).equals(mark)) {
            App.traceMark = 1;
            App.recordLastAct = HomePageNewActivity.this;
            intent.setClass(HomePageNewActivity.this, TraceApplyCenterActivity.class);
            intent.putExtra("type", "self");
            startActivity(intent);
        }else if(FunctionIdUtil.getFuctionId(R.attr.traceAlreadySendDoc, this).equals(mark)){
            App.traceMark = 1;
            intent.setClass(HomePageNewActivity.this, TraceShowList.class);
            intent.putExtra("traceType", "alreadyTrace");
            startActivity(intent);
            finish();
        }else if(FunctionIdUtil.getFuctionId(R.attr.traceWaitReadSendDoc, this).equals(mark)){
            App.traceMark = 1;
            intent.setClass(HomePageNewActivity.this, TraceShowList.class);
            intent.putExtra("traceType", "waitRead");
            startActivity(intent);
            finish();
        }else if(FunctionIdUtil.getFuctionId(R.attr.traceMySendDoc, this).equals(mark)){
            App.traceMark = 1;
            intent.setClass(HomePageNewActivity.this, TraceShowList.class);
            intent.putExtra("traceType", "myApply");
            startActivity(intent);
            finish();
        }else if(FunctionIdUtil.getFuctionId(R.attr.traceAlreadyRecieveDoc, this).equals(mark)){
            App.traceMark = 2;
            intent.setClass(HomePageNewActivity.this, TraceShowList.class);
            intent.putExtra("traceType", "alreadyTrace");
            startActivity(intent);
            finish();
        }else if(FunctionIdUtil.getFuctionId(R.attr.traceWaitReadRecieveDoc, this).equals(mark)){
            App.traceMark = 2;
            intent.setClass(HomePageNewActivity.this, TraceShowList.class);
            intent.putExtra("traceType", "waitRead");
            startActivity(intent);
            finish();
        }else if(FunctionIdUtil.getFuctionId(R.attr.traceMyRecieveDoc, this).equals(mark)){
            App.traceMark = 2;
            intent.setClass(HomePageNewActivity.this, TraceShowList.class);
            intent.putExtra("traceType", "myApply");
            startActivity(intent);
            finish();
        }else if (FunctionIdUtil.getFuctionId(R.attr.traceRecieve, this).equals(mark)) {
            App.traceMark = 2;
            App.recordLastAct = HomePageNewActivity.this;
            intent.setClass(HomePageNewActivity.this, TraceApplyCenterActivity.class);
            intent.putExtra("type","self");
            startActivity(intent);
        }else if (FunctionIdUtil.getFuctionId(R.attr.diaryDiary,this).equals(mark)) {
            intent.setClass(HomePageNewActivity.this, DiaryShowList.class);
            startActivity(intent);
            finish();
        }else if(FunctionIdUtil.getFuctionId(R.attr.reportCenter,this).equals(mark)){
            intent.setClass(HomePageNewActivity.this, ReportListActivity.class);
            startActivity(intent);
            finish();
        }else if(FunctionIdUtil.getFuctionId(R.attr.docDownload, this).equals(mark)){
            skipDoc(getResources().getString(R.string.documentDownCenter),2,intent);
        } else if(FunctionIdUtil.getFuctionId(R.attr.docRules, this).equals(mark)){
            skipDoc(getResources().getString(R.string.documentRules),4,intent);
        } else if(FunctionIdUtil.getFuctionId(R.attr.docCabinet, this).equals(mark)){
            skipDoc(getResources().getString(R.string.documentCabinet),6,intent);
        } else if(FunctionIdUtil.getFuctionId(R.attr.docMagazine, this).equals(mark)){
            skipDoc(getResources().getString(R.string.documentMagazine),3,intent);
        } else if (mark.equals("phoneUndoList")) {//待办
            intent.setClass(HomePageNewActivity.this, HomePageUndoListActivity.class);
            startActivity(intent);
            finish();
        } else if (mark.equals("phoneConcern")) {//关注
            intent.setClass(HomePageNewActivity.this, ConcernListActivity.class);
            startActivity(intent);
            finish();
        } else if (mark.equals("phoneWeb")) {//web版
            // The web version needs a URL from the server first; ClientURLStrForPhoneTask opens
            // it.
            new ClientURLStrForPhoneTask().execute();
        } else if (mark.equals("phoneScan")) {//扫一扫
            intent = new Intent(HomePageNewActivity.this, MipcaActivityCapture.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 102 is the one onActivityResult handles.
            startActivityForResult(intent, 102);
        }else if(mark.equals("phoneSetting")){//设置
            intent.setClass(HomePageNewActivity.this, SettingActivity.class);
            startActivity(intent);
        }else if(mark.contains("msg_")){
            new GetMsgRankByUserDefinedTask(homePageItemModel.getType(), homePageItemModel.getTitle()).execute();
        } else if(mark.contains("file_")){
            // The item's type must be a decimal integer; any other value makes Integer.valueOf
            // throw NumberFormatException.
            skipDoc(homePageItemModel.getTitle(),Integer.valueOf(homePageItemModel.getType()),intent);
        } else if(mark.equals(FunctionIdUtil.getFuctionId(R.attr.editCooperate,HomePageNewActivity.this))) {
            intent = new Intent(HomePageNewActivity.this, TraceApplyCenterActivity.class);
            intent.putExtra("type","cooperate");
            startActivity(intent);
        }else if(mark.contains("html_")){
            // Opens TestViewActivity with modelCount 1111, the item's title and the item's type
            // passed as "singleUrl".
            intent.setClass(HomePageNewActivity.this,TestViewActivity.class);
            Bundle testBundle = new Bundle();
            testBundle.putInt("modelCount",1111);
            testBundle.putString("testTitle",homePageItemModel.getTitle());
            testBundle.putString("singleUrl",homePageItemModel.getType());
            intent.putExtras(testBundle);
            startActivity(intent);
        }
        // Applied after every tap, including marks that launched nothing.
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    /**
     * Handles only request 102. Without data it calls reload(). With RESULT_OK data, a true
     * "refresh" extra builds a new menu view on the same layout before redrawing; otherwise the
     * existing one is redrawn.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            if (requestCode == 102) {// 返回首页
                reload();
            }
        } else {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 102) {
                    boolean flag = data.getBooleanExtra("refresh", false);
                    if(flag){
                        // This local shadows the field, so the field keeps pointing at the earlier
                        // menu view.
                        MainBottomMenuView mainBottomMenuView = new MainBottomMenuView(this, bottomBgLinearLayout);
                        mainBottomMenuView.witdrawView();
                    }else {
                        mainBottomMenuView.witdrawView();
                    }
                }
            }
        }
    }

    /**
     * Lazy and synchronized, so the UI thread and background tasks share one instance.
     */
    public synchronized HomePageManager getHomePageManager() {
        if (homePageManager == null) {
            homePageManager = new HomePageManager(this);
        }
        return homePageManager;
    }

    public synchronized MessageManager getMessageManager() {
        if (messageManager == null) {
            messageManager = new MessageManager(this);
        }
        return messageManager;
    }

    /**
     * The map returned from the background call is not read; onPostExecute takes the send and
     * receive flags from the manager itself and passes them on through skipMsg.
     */
    private class GetMsgRankByUserDefinedTask extends AsyncTask<String, String, HashMap<String, String>> {

        private String type;
        private String name;

        public GetMsgRankByUserDefinedTask(String type, String name) {
            this.type = type;
            this.name = name;
        }

        @Override
        protected HashMap<String, String> doInBackground(String... params) {
            return getMessageManager().getMsgRankByUserDefined(type);
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);
            Intent intent = new Intent();
            messageItemModel = new MessageItemModel();
            messageItemModel.setModuleType(type);
            messageItemModel.setModuleName(name);
            messageItemModel.setReadSendFlag(getMessageManager().getSendFlg());
            messageItemModel.setReadReceiveFlag(getMessageManager().getReceiveFlg());
            skipMsg(messageItemModel, intent);
        }
    }

    /**
     * A null model starts nothing and leaves this activity open.
     */
    private void skipMsg(MessageItemModel messageItemModel, Intent intent) {
        if (null != messageItemModel) {
            Bundle b = new Bundle();
            b.putSerializable("MsgModuleItem", messageItemModel);
            intent.putExtra("bundle", b);
            intent.setClass(HomePageNewActivity.this, MessageShowList.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * The integer is the "listCategory" value in the bundle; the name is the screen title; this
     * activity then finishes.
     */
    private void skipDoc(String name,int result,Intent intent) {
        Bundle b = new Bundle();
        b.putInt("listCategory", result);
        b.putString("titleName", name);
        intent.putExtra("bundle", b);
        intent.setClass(HomePageNewActivity.this, DocCategoryListActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Back calls logout() instead of the default finish.
     */
    @Override
    public void onBackPressed() {
        logout();
    }

    /**
     * Permission callback: stores the flag map, starts the portal fetch, and loads contacts only
     * while App.isGetContactFlg is true.
     */
    @Override
    public void startInitButtomMenu(HashMap<String, ObjectModel> rankFlgMap, List<ObjectModel> menuList) {
        this.rankFlgMap = rankFlgMap;
        new GetPortalForPhoneTask().execute();
        if(App.isGetContactFlg){
            new GetContactInfoTask().execute();// 获取员工信息
        }

    }

    /**
     * Creates HrWorkManager lazily on the worker thread and opens HrWorkMainActivity with the
     * fetched rank, even if that rank is null.
     */
    private class GetAttendanceRank extends AsyncTask<String[], String[], String> {
        @Override
        protected String doInBackground(String[]... params) {
            if (null == hrWorkManager) {
                hrWorkManager = new HrWorkManager(HomePageNewActivity.this);
            }
            attendanceRank = hrWorkManager.getAttendanceRank();
            return attendanceRank;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Intent intent = new Intent();
            intent.setClass(HomePageNewActivity.this, HrWorkMainActivity.class);
            intent.putExtra("attendanceRank", attendanceRank);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 请求获取员工信息
     *
     */
    protected class GetContactInfoTask extends AsyncTask<String, String, HashMap<String, ContactModel>> {
        @Override
        protected HashMap<String, ContactModel> doInBackground(String... params) {
            // The contact map comes from ContactManager.getAddressDetail called with 2, this
            // activity and true.
            return getContactManager().getAddressDetail(2,HomePageNewActivity.this
                    , true);
        }

        @Override
        protected void onPostExecute(HashMap<String, ContactModel> result) {
            super.onPostExecute(result);
            //获取通讯录最新信息，先把标志位设为false
            App.updateContactFlag = false;
            // App.isGetContactFlg is cleared only on a non-null result; after a null result a
            // later permission callback fetches again.
            if (result != null) {
                contactList.addAll(result.values());
                getHeadPortraitThread = new HomePageNewActivity.GetHeadPortraitThread(contactList);
                getHeadPortraitThread.start();
                App.isGetContactFlg = false;
            }
        }
    }

    /**
     * Lazy and synchronized because both GetContactInfoTask and GetHeadPortraitThread call it off
     * the UI thread.
     */
    private synchronized ContactManager getContactManager() {
        if (null == contactManager) {
            contactManager = new ContactManager();
        }
        return contactManager;
    }

    /**
     * Runs off the UI thread over the list it was given. If the loop ends early because
     * App.isStopImgFlg is set or the network is down, nothing is saved and no broadcast is sent.
     */
    class GetHeadPortraitThread extends Thread {
        private List<ContactModel> contactList;

        public GetHeadPortraitThread(List<ContactModel> contactList) {
            this.contactList = contactList;
        }

        @Override
        public void run() {
            super.run();
            try {
                JSONObject obj = new JSONObject();
                JSONArray j = new JSONArray();
                JSONObject jo = null;
                for (int i = 0; i < contactList.size(); i++) {
                    if (App.isStopImgFlg) {
                        return;
                    }
                    if (!Util.checkNetworkConnect(HomePageNewActivity.this)) {
                        return;
                    }
                    // Images are fetched only when App.isLoadHeadFlg is set, but every entry still
                    // gets an imagePath whether or not its file exists.
                    if (App.isLoadHeadFlg) {
                        getContactManager().getImgStream(contactList.get(i).getId(), imagePath + "/");
                    }

                    jo = new JSONObject();
                    jo.put("id", contactList.get(i).getId());
                    jo.put("dept", contactList.get(i).getDep());
                    jo.put("deptId", contactList.get(i).getDeptId());
                    jo.put("name", contactList.get(i).getName());
                    jo.put("imagePath", imagePath + "/" + contactList.get(i).getId() + ".jpg");
                    j.put(jo);
                }
                obj.put("contactJsonList", j);
                int len = j.length();
                JSONObject joTemp;
                String id;
                // Second pass finds the signed-in user by App.USER_ID and copies that entry's dept
                // and deptId into App; if several entries match, the last one wins.
                for(int n = 0; n < len; n++){//查找当前用户信息
                    joTemp = j.getJSONObject(n);
                    id = Util.getJasonValue(joTemp, "id", "");
                    if(id.equals(App.USER_ID)){
                        App.USER_DEPT = Util.getJasonValue(joTemp, "dept", "");
                        App.USER_DEPT_ID = Util.getJasonValue(joTemp, "deptId", "");
                    }
                }

                // The array's JSON text is stored in contactJsonList before saveContactInfo is
                // called.
                contactJsonList = obj.getString("contactJsonList");
                saveContactInfo();
                // The broadcast uses the App.broadAct action and is sent only after the save.
                Intent mIntent = new Intent(App.broadAct);
                sendBroadcast(mIntent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Confirms each alert at once so the page is not left waiting. The message is then parsed as
     * JSON; type "0" clears App.randomCode, so onPageFinished will not send it. Returning true
     * suppresses the default dialog.
     */
    private class LoginWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            result.confirm();
            try {
                JSONObject msgObj = new JSONObject(message);
                String type = Util.getJasonValue(msgObj, "type", "");
                if ("0".equals(type)) {
                    App.randomCode = "";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * After the page loads it checks again whether the code still differs. If so, it passes the
     * code to the page's checkCode function and records it as the last code sent.
     */
    public class randromWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if(!"".equals(App.randomCode)&& !(lastRandromCode.equals(App.randomCode))){
                String randromCodeStr = App.randomCode;
                // pass the code as an escaped JS string literal
                loginWebView.loadUrl("javascript:checkCode(" + JSONObject.quote(randromCodeStr) + ");");
                sharedata = sharePreferences.edit();
                // clear() wipes every key in "traceLogin" before the new code is written.
                sharedata.clear();
                sharedata.putString("randromCode", randromCodeStr);
                // commit writes synchronously on the UI thread.
                sharedata.commit();
            }

        }

    }


    /**
     * 访问网络,获取首页的数据
     *
     */
    private class GetPortalForPhoneTask extends AsyncTask<String, String, List<HomePageItemModel>> {

        @Override
        protected List<HomePageItemModel> doInBackground(String... params) {
            return getHomePageManager().getPortalForPhone();
        }

        @Override
        protected void onPostExecute(List<HomePageItemModel> result) {
            super.onPostExecute(result);
            // On a null result the loading view stays visible and no menu or pages are built.
            if (result != null) {
                loadingLinearLayout.setVisibility(View.GONE);
                // Bubble sort, ascending by getOrder; items with equal order keep the server's
                // order. Example: orders 3, 1, 2 become 1, 2, 3.
                for (int i = 0; i < result.size(); i++) {// 冒泡算法排序
                    for (int j = 0; j < result.size() - 1 - i; j++) {
                        if (result.get(j).getOrder() > result.get(j + 1).getOrder()) {
                            HomePageItemModel h = result.get(j);
                            result.set(j, result.get(j + 1));
                            result.set(j + 1, h);
                        }
                    }
                }
                // Items are appended to dataList, which the page adapters and click listeners
                // read.
                dataList.addAll(result);
                // Order matters: initBottomMenu finds the ViewPager that initMoreViewPager fills.
                initBottomMenu();
                initMoreViewPager();// 加载更多页面的viewPage
            }
        }
    }

    /**
     * 获取客户版访问url
     */
    private class ClientURLStrForPhoneTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            return new MainManager().getClientURLStrForPhone();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                // A null path shows the "no URL" toast and starts nothing.
                CommToast.show(HomePageNewActivity.this, R.string.commonNoUrl);
            } else {

                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // The returned path is appended to App.BASE_DOMAIN and opened with ACTION_VIEW, so
                // whatever app handles that URI shows it.
                Uri content_url = Uri.parse(App.BASE_DOMAIN + result);
                intent.setData(content_url);
                startActivity(intent);
            }
        }
    }
}
