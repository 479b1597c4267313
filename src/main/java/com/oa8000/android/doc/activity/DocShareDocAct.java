/*
 * Lists the documents another contact has shared with the user and lets the user browse, open,
 * rename, re-store and delete them. onCreate reads the contact from the "share_contact" extra, and
 * ShortUITask loads that owner's shared folders into searchList, the list the adapter draws.
 * Opening a folder pushes the current id on prevDirIdStack and runs RetrieveDocsTask, which
 * prepends a "..." back row and then chains GetDirRankTask to put permission flags on every row.
 * Files open as archives, as linked message, meeting or trace screens, or as downloads. Swipe
 * rename and the bottom menu act on searchList and on the adapter's selection.
 */
package com.oa8000.android.doc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.AttachmentDetailAct;
import com.oa8000.android.common.interfacee.ChildRefreshListInterface;
import com.oa8000.android.common.manager.DownloadDocManager;
import com.oa8000.android.common.manager.FileOperationManager;
import com.oa8000.android.common.model.ObjectModel;
import com.oa8000.android.contact.model.ContactModel;
import com.oa8000.android.doc.adapter.DocCategoryAdapter;
import com.oa8000.android.doc.manager.DocManager;
import com.oa8000.android.doc.model.DocCenterModel;
import com.oa8000.android.doc.model.DocModel;
import com.oa8000.android.meeting.activity.MeetingDetailActivity;
import com.oa8000.android.meeting.manager.MeetingManager;
import com.oa8000.android.menu.view.MainBottomMenuView;
import com.oa8000.android.message.activity.MessageDetailActivity;
import com.oa8000.android.model.BottomModel;
import com.oa8000.android.slide.util.SwipeBackActivity;
import com.oa8000.android.sort.model.FiltrateModel;
import com.oa8000.android.sort.model.SortModel;
import com.oa8000.android.swipemenulistview.SwipeMenu;
import com.oa8000.android.swipemenulistview.SwipeMenuCreator;
import com.oa8000.android.swipemenulistview.SwipeMenuItem;
import com.oa8000.android.swipemenulistview.SwipeMenuLayout;
import com.oa8000.android.swipemenulistview.SwipeMenuListView;
import com.oa8000.android.trace.activity.TraceCooperateDetailActivity;
import com.oa8000.android.trace.activity.TraceDetailActivity;
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.android.util.BottomMenu;
import com.oa8000.android.util.OaPubDateManager;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SortFiltrate;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 共享文档列表
 */
public class DocShareDocAct extends SwipeBackActivity implements View.OnClickListener, ChildRefreshListInterface,
        SortFiltrate.SortOnItemClickInterface, SortFiltrate.TitleOnClickInterface,
        FileOperationManager.FileOperationInterface {

    public static List<DocCenterModel> docCenterModules;

    public static DocModel passToDetailModel;
    /**
     * 父列表
     */
    protected List<ObjectModel> parentList = new ArrayList<ObjectModel>();
    /**
     * 底部菜单集合
     */
    private List<BottomModel> bottomList = new ArrayList<BottomModel>();
    /**
     * 关注标志
     */
    private boolean isConcernFlg = true;

    private String searchModelString = "";
    /**
     * 文档列表
     */
    private List<DocModel> docsList = new ArrayList<DocModel>();

    /**
     * 文档列表
     */
    private List<DocModel> searchList = new ArrayList<DocModel>();

    /**
     * 列表类型
     */
    public int listCategory = 6;
    /**
     * 文档列表适配器
     */
    private DocCategoryAdapter docCategoryAdapter;
    /**
     * 存放打开过的目录列表
     */
    private Stack<String> prevDirIdStack = new Stack<String>();

    /**
     * 该变量表示运行该文件时所处的是正常还是多选状态
     */
    public OpMode MODE = OpMode.MODE_NORMAL;
    /**
     * 是否全选
     */
    private boolean isAllSelectedFlg = true;
    /**
     * 文档ListView点击事件监听
     */
    private ListViewDocCategoryOnItemClickListener itemClickListener = new ListViewDocCategoryOnItemClickListener();
    /**
     * 搜索计数
     */
    private int SearchCount = 0;
    /**
     * 搜索标志
     */
    private boolean searchFlag = false;
    /**
     * 查找用户名标志
     */
    private int getUsersNameFlg = 0;
    /**
     * 权限
     */
    private boolean rankFlg = false;

    /**
     * 目录集合
     */
    private List<DocModel> dirList = new ArrayList<DocModel>();
    /**
     * 文件集合
     */
    private List<DocModel> fileList = new ArrayList<DocModel>();
    /**
     * 排序标志
     */
    private String sortState = "timeDesc";

    /**
     * Set by the long-press listener and cleared by cancelItemLong. Each time it changes, the new
     * value is passed to sortFiltrate.setSortFiltrateInvalid.
     */
    private boolean longClick = false;

    private List<SortModel> sortList;
    /**
     * Rebuilt by initFiltrateData. filtrateModel is only a scratch reference, reused for each
     * entry before that entry is added.
     */
    private List<FiltrateModel> filtrateList;
    private FiltrateModel filtrateModel;

    /**
     * Row last picked from the swipe menu. The rename dialog, both rename tasks and the "update"
     * branch of getUserAryFromUserIdListTask all read it, so it must be set before any of them
     * runs.
     */
    private DocModel operationModel;

    /**
     * Handed to DocRotateAndStore, together with coverTextView, when selected items are re-stored.
     */
    private RelativeLayout relativeLayout;
    private String selectionIdStr;
    private String selectionNameStr;

    /**
     * Permission flags from GetDirRankTask, kept as strings; only the exact value "true" counts as
     * granted. All five stay null until the first rank query for a folder returns.
     */
    private String deleteFlg;
    private String uploadFlg;
    private String newDirFlg;
    private String renameFlg;
    private String updateFlg;
    /**
     * Owner whose shared documents are shown. It is read from the launching intent in onCreate and
     * reused whenever navigation returns to the shared root.
     */
    private ContactModel mContact;
    /**
     * Id of the folder on screen, or null at the shared root. retrieveDocs, the back-row check in
     * the click listener, and the rank, path and selection code all use that null to tell the root
     * apart.
     */
    private String currentDirId;
    private Stack<String> prevSearchDirIdStack = new Stack<String>();
    private boolean firstDirIdStack = true;
    /**
     * 当前路径String
     */
    private String currentPathStr = "";

    /**
     * Shows currentPathStr or the server path from getDirPathTask; after each change, a message to
     * currentPathHandler scrolls the bar to its end.
     */
    private TextView currentPath;

    private SortFiltrate sortFiltrate;
    /**
     * 当前目录JSON字符串
     */
    private String currentJSONStrForDir;

    /**
     * Fallback parent id wherever currentDirId is null; used by the selection, rank, move-path and
     * folder-editor code.
     */
    private String currentRootId;

    /**
     * Created on first use, either by getDocManager or by the rank tasks, and shared by the tasks
     * that go through it. RetrieveDocsTask and ShortUITask build their own DocManager instead.
     */
    private DocManager docManager;

    private AlertDialog.Builder renameDialog;

    /**
     * Text field of the rename dialog shown most recently; each call to createOrModifyDiscussGroup
     * replaces it. The sure listener, the clear button and DelayTime all read this field rather
     * than a captured view.
     */
    private EditText createNameEditText;

    public BottomMenu bottomMenu;

    private OaPubDateManager oaPubDateManager;

    private List<String> CenteritemsList;

    private int currCenterItem;

    private ImageView rightPartShareImg;

    // 当前路径滚动视图
    private HorizontalScrollView currentPathLayoutScrollView;
    private LinearLayout currentPathLayout;
    private LinearLayout bottomBgLinearLayout;
    /**
     * 底部菜单事件
     */
    private MainBottomMenuView mainBottomMenuView;
    /**
     * 列表显示文档
     */
    private LinearLayout docListLayout;

    /**
     * Path text from getDirPathTask, or "/" when there is none. It is sent as the "filePath" extra
     * when getUserAryFromUserIdListTask opens the folder editor in update mode.
     */
    private String filePath;

    /**
     * Local download target, computed from the document id in clickItem just before the row is
     * handed to the download manager.
     */
    private  String downloadPath;

    private DownloadDocManager downloadDocManager;

    /**
     * Dismissed in onActivityResult, if one was shown, when a request other than 102 returns OK.
     */
    private DocRotateSureDialog docRotateSureDialog;
    /**
     * 各类图标操作屏幕变黑覆盖图层
     */
    private LinearLayout coverLayout;

    /**
     * Folder details fetched by getDirInfoTask. The "create" branch of
     * getUserAryFromUserIdListTask copies its permission lists, so that fetch must finish first.
     */
    private DocModel currDirModel;

    private TextView coverTextView;
    /**
     * Handler on the main thread; posting to it runs the path-bar scroll as a later message
     * instead of inline after setText.
     */
    private Handler currentPathHandler;
    private String currentSearchDirId;


    protected LinearLayout listNoContentImg;

    /**
     * Swipe-capable list bound to docCategoryAdapter, which is built over searchList.
     */
    protected SwipeMenuListView listViewDoc;


    /**
     * 初始化事件
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doc_share_file_list);

        // 实现父类的方法
        super.initLoadingView();
        // Must exist before the first row click, because the folder and back-row paths post to it.
        currentPathHandler=new currentPath(this);
        Intent intent = getIntent();
        // The contact extra is required: its name builds the initial path and its id drives every
        // return to the shared root, so a missing extra throws a NullPointerException on the next
        // line.
        mContact = (ContactModel) intent.getSerializableExtra("share_contact");

        // The path starts as "/<owner name>/". Folder names are appended with a trailing slash as
        // the user drills down, for example "/owner/a/".
        currentPathStr ="/"+mContact.getName()+"/";
        docListLayout = (LinearLayout) findViewById(R.id.doc_list_layout);
        initMethod();
        // Loads the shared root directly through ShortUITask; both lists are still empty at this
        // point, so nothing needs clearing.
        retrieveDocs(mContact);
                   }

    /**
     * Starts ShortUITask with the owner id. Its results are appended to searchList, so any later
     * caller must clear the list first, as retrieveDocs(String) does.
     */
    private void retrieveDocs(ContactModel contact) {
        new ShortUITask().execute(contact.getId());

    }

    /**
     * 将所有要调用的控件初始化放入到该方法中
     */
    private void initMethod() {
        initData();
    }

    /**
     * 控件初始化
     */
    private void initData() {
        oaPubDateManager = new OaPubDateManager();
        setChildRefreshList(this);

        // navigationRelativeLayout, moduleNameTextView, the left and right parts, the bottom
        // layouts and frameHeight are not declared here and so are inherited from the base
        // activity.
        navigationRelativeLayout = (RelativeLayout) findViewById(R.id.navigation);

        moduleNameTextView = (TextView) findViewById(R.id.module_name);
        moduleNameTextView.setText(getResources().getString(R.string.sharedFile));
        coverTextView = (TextView) findViewById(R.id.trans_bg);

        rightPartImgLayout = (LinearLayout) findViewById(R.id.right_part_img_layout);
        rightPartImgLayout.setVisibility(View.VISIBLE);
        rightPartImgLayout.setOnClickListener(this);

        rightPartTextView = (TextView) findViewById(R.id.right_part);
        rightPartTextView.setOnClickListener(this);

        navMenuLinearLayout = (LinearLayout) findViewById(R.id.navigation_list_view_layout);

        pullDownImageView = (ImageView) findViewById(R.id.pull_down);
        pullDownImageView.setVisibility(View.GONE);

        leftPartImageView = (ImageView) findViewById(R.id.left_part_img);
        leftPartImageView.setVisibility(View.VISIBLE);
        leftPartImageView.setImageResource(R.drawable.left_back);

        leftPartLinearLayout = (LinearLayout) findViewById(R.id.left_part_layout);
        leftPartLinearLayout.setVisibility(View.VISIBLE);

        leftPartLinearLayout.setOnClickListener(this);

        defBottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout_default);
        defBottomLinearLayout.setOnClickListener(this);

        changeBottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout_change);
        testBottomHeight();
        changeBottomLinearLayout.setVisibility(View.GONE);
        // The change bar is hidden and moved down by frameHeight; the long-press listener makes it
        // visible and calls bottomMenuUpMove to bring it back.
        changeBottomLinearLayout.setY(frameHeight);
        // 给点击事件到灰色背景层
        bottomBgLinearLayout = (LinearLayout) findViewById(R.id.bottom_bg_dis_layout);
        // MainBottomMenuView gets the grey background layer and a clone of the default bar.
        // onActivityResult calls witdrawView on it when request 102 returns OK.
        mainBottomMenuView = new MainBottomMenuView(this, bottomBgLinearLayout);
        mainBottomMenuView.execCloneLayot(defBottomLinearLayout);

        coverLayout= (LinearLayout) findViewById(R.id.cover_bottom_layout);

        rightPartShareImg = (ImageView) findViewById(R.id.right_part_update_img);
        // Sizes the share icon to 20dp square, converted to pixels for the screen density.
        ViewGroup.LayoutParams Imgparams = rightPartShareImg.getLayoutParams();
        Imgparams.width = Util.dip2px(this, 20.0F);
        Imgparams.height = Util.dip2px(this, 20.0F);
        rightPartShareImg.setLayoutParams(Imgparams);
        rightPartShareImg.setImageResource(R.drawable.doc_share);

        relativeLayout = (RelativeLayout) findViewById(R.id.doc_list_relativelayout);

        LinearLayout docMainContentLayout = (LinearLayout) findViewById(R.id.doc_main_content_layout);
        docMainContentLayout.setOnClickListener(this);

        listNoContentImg = (LinearLayout) findViewById(R.id.list_no_content);

        listViewDoc = (SwipeMenuListView) findViewById(R.id.doc_show_list);
        // The adapter is built over searchList; code elsewhere changes searchList and then calls
        // notifyDataSetChanged to redraw.
        docCategoryAdapter = new DocCategoryAdapter(this, searchList);
        listViewDoc.setAdapter(docCategoryAdapter);

        currentPath = (TextView) findViewById(R.id.current_path);
        currentPathLayout=(LinearLayout)findViewById(R.id.current_layout);
        currentPathLayoutScrollView = (HorizontalScrollView) findViewById(R.id.LinearLayout02);

        listViewDoc.setFooterDividersEnabled(false);
        listViewDoc.setHeaderDividersEnabled(false);

        listViewDoc.setOnItemClickListener(itemClickListener);

        // Swipe menus are built per row by CustomSwipeMenuCreator. Taps on their items go to
        // DocDisGroupOnMenuItemClickListener, which handles only the rename item.
        listViewDoc.setMenuCreator(new CustomSwipeMenuCreator());
        listViewDoc.setOnMenuItemClickListener(new DocDisGroupOnMenuItemClickListener());
           }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked independently of resultCode, so any return from request 102 that carries no data
        // reloads.
        if (null == data){
            if (requestCode == 102) {
                reload();
            }
        }
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 102) {
                if (data != null) {
                    // When "refresh" is true, a fresh MainBottomMenuView is cloned from the
                    // default bar and withdrawn; otherwise the existing field instance is
                    // withdrawn. The local variable shadows the field, which is left unchanged.
                    boolean flag = data.getBooleanExtra("refresh", false);
                    if (flag) {
                        MainBottomMenuView mainBottomMenuView = new MainBottomMenuView(this,bottomBgLinearLayout);
                        mainBottomMenuView.execCloneLayot(defBottomLinearLayout);
                        mainBottomMenuView.witdrawView();
                    } else {
                        mainBottomMenuView.witdrawView();
                    }

                }
            } else {
                if (docRotateSureDialog != null) {
                    docRotateSureDialog.dismiss();
                }

                // With no intent data, the defaults lead to the reload branch: fileId "" and
                // update true. Example: fileId "f1" with update false only redraws; fileId "f1"
                // with update true reloads the folder. This updateFlg is a local and does not
                // touch the permission field.
                String fileId = "";
                boolean updateFlg = true;
                if(data != null) {
                    fileId = data.getStringExtra("fileId");
                    updateFlg = data.getBooleanExtra("update", true);
                }

                if(!"".equals(fileId) && !updateFlg) {
                    docCategoryAdapter.notifyDataSetChanged();
                }else{
                    progressLayout = (LinearLayout) findViewById(R.id.progress_bar_layout);
                    if (progressLayout != null) {
                        progressLayout.setVisibility(View.VISIBLE);
                    }
                    // Reloads the folder on screen; a null id, meaning the shared root, goes back
                    // through ShortUITask.
                    retrieveDocs(currentDirId);
                }
            }
        }
    }
    /**
     * 显示重命名对话框
     * @param title 对话框标题
     * @param drl1 为点击确定后的相关操作
     * @param discussName 输入框的初始内容
     */
    private void createOrModifyDiscussGroup(String title,
                                            android.content.DialogInterface.OnClickListener drl1, String discussName) {

        // Builds a new dialog view on each call and repoints createNameEditText to its text field,
        // so the listeners act on the newest dialog.
        RelativeLayout renameLayout = (RelativeLayout) View.inflate(this,
                R.layout.rename_dialog, null);
        createNameEditText = (EditText) renameLayout
                .findViewById(R.id.rename_dialog_text);
        createNameEditText.setText(discussName);
        TextView deleteImg = (TextView) renameLayout
                .findViewById(R.id.deleteText);
        deleteImg.setOnClickListener(new DeleteRenameTitle());

        // renameDialog keeps the builder. show() both creates and displays the dialog, and the
        // cancel listener only dismisses it.
        renameDialog = new AlertDialog.Builder(this);
        renameDialog
                .setTitle(title)
                .setView(renameLayout)
                .setPositiveButton(getResources().getString(R.string.commonSure), drl1)
                .setNegativeButton(getResources().getString(R.string.commonCancel),
                        new ChatCreateDisGroupCancelOnClickListener()).show();

        // Focus is requested right after show(). The keyboard itself is requested 100 ms later by
        // DelayTime on the Timer's thread; the Timer is handed to the task so the task can cancel
        // it.
        createNameEditText.setFocusable(true);
        createNameEditText.setFocusableInTouchMode(true);
        createNameEditText.requestFocus();

        Timer timer = new Timer();
        timer.schedule(new DelayTime(timer), 100);
            }

    /**
     * 延时弹出软键盘
     */
     class DelayTime extends TimerTask {

        private final Timer timer;

        DelayTime(Timer timer) {
            this.timer = timer;
        }

        @Override
        public void run() {
            // Cancelling first ends the Timer after this single run. The keyboard request then
            // targets the edit text of the latest dialog.
            timer.cancel();
            InputMethodManager inputManager = (InputMethodManager) createNameEditText.getContext()
                    .getSystemService(INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(createNameEditText, 0);
        }

    }
    private class ChatCreateDisGroupCancelOnClickListener implements
            android.content.DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }

    }

    /**
     * 重命名对话框确定按钮：名称为空时给出提示，否则执行重命名
     */
    private class ChatModifyDisGroupSureOnClickListener implements
            android.content.DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only an empty name is rejected; a name made of spaces passes and is sent as is. The
            // rename targets operationModel, which the swipe listener set before the dialog
            // opened.
            String discussGroupName = createNameEditText.getText().toString();

            if (null != discussGroupName && !discussGroupName.isEmpty() && !discussGroupName.equals("")) {
                new renameFileStorageTask(discussGroupName).execute();
            } else {
                Toast.makeText(DocShareDocAct.this, getResources().getString(R.string.documentNameNotNull),
                        Toast.LENGTH_SHORT).show();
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
            createNameEditText.setText("");
        }

    }

    /**
     * 根据条件获取文档列表数据
     *
     * @param commonDirId 文档公共目录ID
     */
    private void retrieveDocs(String commonDirId) {

        // currentDirId is set first so the rank, path and selection code see the new folder.
        // rankFlg stays false until GetDirRankTask returns.
        currentDirId = commonDirId;
        rankFlg = false;
        // Both lists are cleared because both load tasks append to them. The highlighted position
        // is reset to -1 and the adapter notified, so the old rows vanish while loading.
        docsList.clear();
        searchList.clear();
        docCategoryAdapter.setSelectedPosition(-1);
        docCategoryAdapter.notifyDataSetChanged();
        progressLayout = (LinearLayout) findViewById(R.id.progress_bar_layout);
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        // null and "root" both mean the shared top level: "root" is the id given to the "..." back
        // row, and null is what prevDirIdStack holds for the top. Either one restarts ShortUITask
        // for mContact; any other id lists that folder's contents.
        if(commonDirId != null && !"root".equals(commonDirId)){
            // 查询传入目录下的文件目录
            new RetrieveDocsTask().execute(commonDirId);
        }else{
            retrieveDocs(mContact);
        }
    }

    /**
     * 初始化筛选条件数据方法，将筛选的类型分别如：名称，内容，创建人员等以及排序的类型分别添加到筛选条件数据中
     */
    public void initFiltrateData() {

        // Creates a new list on each call: two "like" text filters on file name and topic, two "="
        // filters on createUserId and updateUserId, two date-range filters with start and end
        // keys, then one quick filter.
        filtrateList = new ArrayList<FiltrateModel>();
        filtrateModel = new FiltrateModel(getResources().getString(R.string.documentName), "editText",
                "fileName", "String", "like");
        filtrateList.add(filtrateModel);
        filtrateModel = new FiltrateModel(getResources().getString(R.string.documentKeyWord), "editText",
                "fileTopic", "String", "like");
        filtrateList.add(filtrateModel);
        filtrateModel = new FiltrateModel(getResources().getString(R.string.documentCreateUser), "textView",
                "createUserId", "String", "=");
        filtrateList.add(filtrateModel);
        filtrateModel = new FiltrateModel(getResources().getString(R.string.documentLastUpdateUser), "textView",
                "updateUserId", "String", "=");
        filtrateList.add(filtrateModel);
        filtrateModel = new FiltrateModel(getResources().getString(R.string.documentCteateTime), "date", "Date",
                ">=", "createTime_start", "createTime_end", true);
        filtrateList.add(filtrateModel);
        filtrateModel = new FiltrateModel(getResources().getString(R.string.doucumentUpdateTime), "date", "Date",
                ">=", "updateTime_start", "updateTime_end", true);
        filtrateList.add(filtrateModel);
        // The three quick filters pair names with start dates by index: today, the date from
        // returnDate(7), and returnMonth(). The count 3 passed below matches these lists.
        List<String> nameList = new ArrayList<String>();
        nameList.add(getResources().getString(R.string.sortSearchToday));
        nameList.add(getResources().getString(R.string.sortSearchLastWeek));
        nameList.add(getResources().getString(R.string.sortSearchLastMonth));
        List<String> startDateList = new ArrayList<String>();
        startDateList.add(oaPubDateManager.getTodayFormat());
        startDateList.add(oaPubDateManager.returnDate(7));
        startDateList.add(oaPubDateManager.returnMonth());
        filtrateModel = new FiltrateModel(getResources().getString(R.string.sortSearchQuictFilter), "shortcut", 3,
                nameList, startDateList, "");
        filtrateList.add(filtrateModel);
            }

    /**
     * 初始化底部操作按钮数据
     */
    public void initBottomData() {

        // Rebuilt from the permission strings on each call: the re-store button needs updateFlg
        // "true" and delete needs deleteFlg "true". Before GetDirRankTask has run both are null,
        // so the menu gets no buttons. The marks "docUnloading" and "docDelete" are what
        // TaskBottomMenuOnClick switches on.
        bottomList.clear();
        if ("true".equals(updateFlg)) {
            BottomModel bottomModel;
            bottomModel = new BottomModel(R.drawable.attention_bottom, getResources()
                    .getString(R.string.documentResave), "docUnloading");
            bottomList.add(bottomModel);
        }
        if ("true".equals(deleteFlg)) {
            BottomModel bottomModel;
            bottomModel = new BottomModel(R.drawable.delete_bottom, getResources()
                    .getString(R.string.commonDelete), "docDelete");
            bottomList.add(bottomModel);
        }
        bottomMenu = new BottomMenu(bottomList, this);
        bottomMenu.setBottomMenuDetailInterface(new TaskBottomMenuOnClick());
    }

    /**
     * 实现删除操作
     *
     * @param fileIdList   文件ID集合
     * @param dirIdList    目录ID集合
     * @param parentDirId  父目录ID
     */
    public void deleteInfo(String fileIdList, String dirIdList,
                           String parentDirId) {

        // Only asks for confirmation. The delete runs in DialogOnClick.onOk, so cancelling sends
        // nothing to the server.
        new DialogOnClick(fileIdList, dirIdList, parentDirId).show(R.string.commonAlertMsg,
                R.string.commonSureToDelete);
    }

     /**
      * Confirmation dialog that holds the three id strings until the user answers. onOk passes
      * them in the order deleteFileAndDir reads them: files, folders, parent.
      */
     class DialogOnClick extends PromptOkCancel {

        private String fileIdList = "";
        private String dirIdList = "";
        private String parentDirId = "";

        public DialogOnClick(String fileIdList, String dirIdList,
                             String parentDirId) {
            super(DocShareDocAct.this);
            this.fileIdList = fileIdList;
            this.dirIdList = dirIdList;
            this.parentDirId = parentDirId;
        }

        @Override
        protected void onOk() {

            new deleteFileAndDir().execute(fileIdList, dirIdList, parentDirId);
        }

    }

    /**
     * 得到需要操作的目录和文件
     *
     * @param mapList
     */
    public void getFileAndDir(final HashMap<String, String> mapList) {

        // Reads the adapter's selection and splits it by type into two semicolon-terminated id
        // strings. Example: folder d1 and files f1 and f2 give dirIdList "d1;" and fileIdList
        // "f1;f2;". An empty selection leaves both as "", which TaskBottomMenuOnClick treats as
        // nothing chosen.
        List<DocModel> selectModels = docCategoryAdapter.getSelectModels();
        int listCount = selectModels.size();
        String fileIdList = "";
        String dirIdList = "";
        // The parent is the folder on screen, or currentRootId at the shared root, where
        // currentDirId is null.
        String parentDirId = currentDirId;
        if (parentDirId == null) {
            parentDirId = currentRootId;
        }

        DocModel itemModel;
        for (int i = 0; i < listCount; i++) {
            itemModel = selectModels.get(i);
            if (itemModel.getType() == DocModel.FileType.TYPE_DIR) {
                dirIdList = dirIdList + itemModel.getId() + ";";
            } else {
                fileIdList = fileIdList + itemModel.getId() + ";";
            }
        }
        // Results are written into the caller's map under fileIdList, dirIdList and parentDirId
        // rather than returned.
        mapList.put("fileIdList", fileIdList);
        mapList.put("dirIdList", dirIdList);
        mapList.put("parentDirId", parentDirId);
    }

    /**
     * Synchronized because background tasks call it from worker threads; without the lock, two of
     * them could each create their own DocManager.
     */
    private synchronized DocManager getDocManager() {

        if (null == docManager) {
            docManager = new DocManager();
        }
        return docManager;
    }

    /**
     *  list 为空时显示图片
     * @param contentList
     */
    public void  docListNoContentShowImg(List contentList){
        // Shows the empty placeholder when the list has no rows and hides it otherwise. Callers
        // pass searchList after filling it.
        if ((contentList.size() == 0)&&(null != listNoContentImg)) {
            listNoContentImg.setVisibility(View.VISIBLE);
        } else {
            listNoContentImg.setVisibility(View.GONE);
        }
    }
    /**
     *   接口方法
     */
    @Override
    public void titleOnClick(boolean isModifyFlg) {
        // Part of SortFiltrate.TitleOnClickInterface. While the title panel is being modified, the
        // dark cover is shown and the navigation bar is made clickable; otherwise both are undone.
        if (isModifyFlg){
            coverLayout.setVisibility(View.VISIBLE);
            navigationRelativeLayout.setClickable(true);
        }else{
            coverLayout.setVisibility(View.GONE);
            navigationRelativeLayout.setClickable(false);
        }

    }
    /**
     * 文档列表ListView点击事件监听
     *
     */
    class ListViewDocCategoryOnItemClickListener implements
            AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // If a swipe row is being touched and clickFlg is false, this tap only sets
            // listViewDoc.clickFlg and opens nothing. Otherwise the tap is handled below.
            SwipeMenuLayout touchView=listViewDoc.getTouchView();

            if (touchView != null&&!listViewDoc.clickFlg) {
                listViewDoc.clickFlg=true;
            }else {
                docCategoryAdapter.controlShowFlg(false,false,false);


                // A negative position is clamped to 0 before searchList is indexed.
                if (position < 0) {
                    position = 0;
                }

                DocModel doc = searchList.get(position);
                currentPathLayout.setVisibility(View.VISIBLE);
                // Rows whose name ends in "amr" are not highlighted; every other tapped row
                // becomes the selected position.
                if(!doc.getName().endsWith("amr")) {
                    docCategoryAdapter.setSelectedPosition(position);
                    docCategoryAdapter.notifyDataSetChanged();
                }

                // Position 0 counts as the "..." row only inside a folder reached by drilling
                // down: the previous id is then popped and the path loses its last segment. At the
                // shared root, or with an empty history, row 0 is an ordinary item.
                if (currentDirId != null && !prevDirIdStack.isEmpty()) {
                    if (position == 0) {
                        retrieveDocs(prevDirIdStack.pop());
                        // Trims one folder from the path in two steps. "/owner/a/b/" first loses
                        // its trailing slash to give "/owner/a/b", then everything after the last
                        // slash is cut, leaving "/owner/a/".
                        currentPathStr = currentPathStr.substring(0,
                                currentPathStr.lastIndexOf("/"));
                        currentPathStr = currentPathStr.substring(0,
                                currentPathStr.lastIndexOf("/") + 1);
                        currentPath.setText(currentPathStr);
                        currentPathHandler.sendEmptyMessage(1);
                    } else {
                        clickItem(doc, view, position);
                    }
                } else {
                    clickItem(doc, view, position);
                }
            }
        }
    }

    /**
     * Any message, whatever its what value, scrolls the path bar to the right edge of its first
     * child, so the end of the path stays in view.
     */
    private class currentPath extends Handler{
        WeakReference<Activity> mActivityReference;

        public currentPath(Activity activity) {
            mActivityReference= new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            currentPathLayoutScrollView.smoothScrollTo(currentPathLayoutScrollView.getChildAt(0).getRight(), 0);
        }
    }

    /**
     * 条目点击操作
     *
     * @param doc
     * @param view
     * @param position
     */
    private void clickItem(DocModel doc, View view,
                           int position) {

        // A folder pushes the current id, which is null at the shared root, before loading, so the
        // back row can restore it. The folder name is appended to the path, and its JSON is kept
        // in currentJSONStrForDir.
        if (doc.getType() == DocModel.FileType.TYPE_DIR) {

            prevDirIdStack.push(currentDirId);
            currentPathStr = currentPathStr + doc.getName() + "/";
            currentPath.setText(currentPathStr);
            currentPathHandler.sendEmptyMessage(1);
            currentJSONStrForDir = doc.getJSONStrForDir();
            retrieveDocs(doc.getId());

        } else {
            // In normal mode a file is routed by checks in this order: a .rar or .zip name (any
            // case) opens the archive screen; then linkType "trace", "msg" and "meetingSummary"
            // open linked records; anything else is downloaded.
            if (MODE == OpMode.MODE_NORMAL) {
                if (doc.getName().toLowerCase().endsWith(".rar")
                        || doc.getName().toLowerCase().endsWith(".zip")) {

                    new FistOpenZipTask(doc.getId()).execute();
                } else if (doc.getLinkType().equals("trace")) {
                    // Trace ids starting with "Msg" or "msg" open a message and ids starting with
                    // "MEETIN" open a meeting. All others first ask the server whether the trace
                    // is cooperative, and the answer picks the detail screen.
                    if (doc.getTraceId().startsWith("Msg")
                            || doc.getTraceId().startsWith("msg")) {

                        Intent intent = new Intent(DocShareDocAct.this,
                                MessageDetailActivity.class);
                        intent.putExtra("msgId", doc.getTraceId());
                        intent.putExtra("isFromDocFlg", true);
                        startActivity(intent);
                    } else if (doc.getTraceId().startsWith("MEETIN")) {
                        Intent intent = new Intent(DocShareDocAct.this,
                                MeetingDetailActivity.class);
                        intent.putExtra("meetingId", doc.getTraceId());
                        intent.putExtra("type", "trace");
                        intent.putExtra("isFromDocFlg", true);
                        startActivity(intent);
                    } else {
                        new GetTraceCooperateState(doc.getTraceId())
                                .execute();
                    }

                } else if (doc.getLinkType().equals("msg")) {

                    Intent intent = new Intent(DocShareDocAct.this,
                            MessageDetailActivity.class);
                    intent.putExtra("msgId", doc.getTraceId());
                    intent.putExtra("isFromDocFlg", true);
                    // Opened for result with request code 1, so an OK return reloads the folder
                    // through onActivityResult, unless a fileId comes back with update false.
                    startActivityForResult(intent, 1);

                } else if (doc.getLinkType().equals("meetingSummary")) {
                    GetMeetingIdBySummaryId mettingDetail = new GetMeetingIdBySummaryId(
                            doc.getTraceId());
                    mettingDetail.execute();
                } else {
                    //动态设置创建要下载到的SD下的目录
                    if(doc.getName().endsWith("amr")){
                        // Both branches compute the same path under "Documents" from the document
                        // id. Whether the name ends in "amr" only changes the flag passed to the
                        // download manager, along with the row's icon view.
                        downloadPath= Util.getDownLoadSavePath("Documents",doc.getId());
                    }else{
                        downloadPath= Util.getDownLoadSavePath("Documents",doc.getId());
                    }

                    ImageView imageView = (ImageView)view.findViewById(R.id.img_dcca_icon);
                    getDownloadDocManager().setArgument(doc,imageView,downloadPath,doc.getName().endsWith("amr")?true:false);

                }

            } else if (MODE == OpMode.MODE_ATTACH) {

                // Attach mode toggles the tapped row: any selected row is cleared to a transparent
                // background, but only plain files can be selected and turned yellow.
                if (doc.isIsSelected()) {
                    doc.setIsSelected(false);
                    view.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    if (doc.getType() == DocModel.FileType.TYPE_FILE) {
                        doc.setIsSelected(true);
                        view.setBackgroundColor(Color.YELLOW);
                    }
                }
            }

        }

    }
    /**
     * 下载操作
     *
     * @return
     */
    private synchronized DownloadDocManager getDownloadDocManager() {
        // Created once per activity and reused for every download started from clickItem.
        if (null == downloadDocManager) {
            downloadDocManager = new DownloadDocManager(DocShareDocAct.this, true);
        }
        return downloadDocManager;
    }
    /**
     * 根据会议纪要ID获取会议ID并跳转到会议详细
     *
     */
    private class GetMeetingIdBySummaryId extends
            AsyncTask<String, String, String> {
        private String summaryId;

        public GetMeetingIdBySummaryId(String summaryId) {
            this.summaryId = summaryId;
        }

        @Override
        protected String doInBackground(String... params) {
            // Resolves the meeting that owns the given summary id.
            return new MeetingManager().getMeetingIdBySummaryId(summaryId, "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null meeting id opens nothing.
            if (result != null) {
                // 跳转到细节页面
                Intent in = new Intent(DocShareDocAct.this, MeetingDetailActivity.class);
                // Opened for result with request code 1 and flagged as a summary coming from the
                // document list.
                in.putExtra("meetingId", result);
                in.putExtra("type", "summary");
                in.putExtra("activityType", "ConcernListActivity");
                in.putExtra("isFromDocFlg", true);
                startActivityForResult(in, 1);
            }
        }
    }

    /**
     * 该异步方法能够显示文档列表信息
     *
     */
    private class RetrieveDocsTask extends
            AsyncTask<String, Void, List<DocModel>> {

        @Override
        protected List<DocModel> doInBackground(String... params) {
            String fromWhere = null;
            fromWhere = params[0];
            // currentDirId is set again, from the worker thread, to the same id retrieveDocs
            // already stored.
            currentDirId = params[0];
            return new DocManager().folderAll(currentDirId);
        }

        @Override
        protected void onPostExecute(List<DocModel> result) {
            super.onPostExecute(result);
            // A null result adds nothing and leaves the cleared list on screen.
            if (result != null) {
                // Whenever currentDirId is non-null, as it is after retrieveDocs, the "..." row
                // with id "root" is added ahead of the folder contents, so it sits at position 0
                // for the back click.
                if (null != currentDirId) {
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
                docCategoryAdapter.notifyDataSetChanged();
                // Permission flags are loaded only after the rows exist, because GetDirRankTask
                // writes them onto every row of searchList and then hides the progress bar.
                new GetDirRankTask().execute();
            }
        }
    }

    /**
     * 该类主要完在界面初始化结果处理
     *
     */
    public class ShortUITask extends AsyncTask<String,Void,List<DocModel>> {

        @Override
        protected List<DocModel> doInBackground(String... params) {
            String id = params[0];

            // Asks the server for the folders this owner shares with the user; the resulting list
            // has no back row.
            return  new DocManager().fetchFolderByShareMeWithOwnerId(id);
        }

        @Override
        protected void onPostExecute(List<DocModel> models) {
            super.onPostExecute(models);
            // A null result leaves the progress bar showing. On success the path text is reset,
            // the rows are appended and the placeholder is updated. No rank query follows, so
            // rename and update flags are not set on these rows here.
            if ( null != models){
                currentPath.setText(currentPathStr);

                searchList.addAll(models);

                docListNoContentShowImg(searchList);
                docCategoryAdapter.notifyDataSetChanged();
                if(null != progressLayout){
                    progressLayout.setVisibility(View.GONE);
                }

            }

        }
    }
    /**
     * 第一次打开zip压缩文件
     *
     */
    private class FistOpenZipTask extends
            AsyncTask<String, Void, List<DocModel>> {
        String dirId = null;

        public FistOpenZipTask(String dirId) {
            this.dirId = dirId;
        }

        @Override
        protected List<DocModel> doInBackground(String... params) {
            // A null file id skips the request and returns null, which opens nothing.
            List<DocModel> dirList = null;
            if (dirId != null) {
                dirList = getDocManager().getZipRarContent(dirId);
            }
            return dirList;
        }

        @Override
        protected void onPostExecute(List<DocModel> result) {
            super.onPostExecute(result);
            if (null != result) {
                // The archive screen gets the file id under "docId", plus listCategory and
                // currCenterItem, wrapped in a Bundle under "bundle". It is opened with request
                // code 1.
                Intent intent = new Intent(DocShareDocAct.this, DocRarZipCatrgoryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("docId", dirId);
                bundle.putInt("listCategory", listCategory);
                bundle.putInt("currCenterItem", currCenterItem);
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, 1);
            }
        }
    }


    @Override
    public void checkAttachFileView(AttachmentDetailAct attachmentDetailAct, String id, String name) {

    }

    /**
     * 取消本层长按操作
     */
    public void cancelItemLong() {
        // Leaves selection mode: the flag is cleared and passed to sortFiltrate, the navigation
        // bar moves up and the bottom bar down, and the adapter drops its selection and hides the
        // check controls.
        longClick = false;
        sortFiltrate.setSortFiltrateInvalid(longClick);
        // 上移
        navigationUpMove(this);

        // 下移
        bottomMenuDownMove(this);

        docCategoryAdapter.selectCancel();
        docCategoryAdapter.controlShowFlg(false, false, true);
        docCategoryAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新列表
     */
    public void refreshList() {

        // Only makes the progress bar visible.
        progressLayout = (LinearLayout) findViewById(R.id.progress_bar_layout);
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Long-press handler that enters selection mode, the reverse of cancelItemLong. Returning true
     * consumes the press, so no item click follows it.
     */
    public class MsgOnItemListener implements AdapterView.OnItemLongClickListener {
        private Context context;

        public MsgOnItemListener(Context context) {
            this.context = context;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {

            longClick = true;
            sortFiltrate.setSortFiltrateInvalid(longClick);
            navigationDownMove(context);

            // The change bar was hidden and moved down in initData; it is made visible before it
            // slides up.
            changeBottomLinearLayout.setVisibility(View.VISIBLE);
            bottomMenuUpMove(context);
            // 显示条目的选择状态
            docCategoryAdapter.controlShowFlg(true, false, true);
            docCategoryAdapter.notifyDataSetChanged();

            return true;
        }
    }



    /**
     * 全选
     */
    public void selectAll() {
        // isAllSelectedFlg true means the next press selects all. Each press flips the flag and
        // swaps the button text: the first press selects every row and shows cancel-all, the
        // second clears them and shows select-all.
        if (isAllSelectedFlg == true) {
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
    public void onClick(View view) {
        // The base class handles its views first; here only the back button is handled, and it
        // closes the screen.
        super.onClick(view);
        switch (view.getId()){
            case  R.id.left_part_layout:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 获取目录权限，成功后再读取当前目录权限
     *
     */
    private class GetFolderRank extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // Creates docManager directly if needed, rather than through getDocManager.
            if (docManager == null) {
                docManager = new DocManager();
            }
            return docManager.getFolderRank(searchList, "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A "success" answer chains GetDirRankTask; any other non-null answer shows a failure
            // toast, and null shows nothing.
            if (result != null) {
                if ("success".equals(result)) {
                    new GetDirRankTask().execute();
                } else {
                    Toast.makeText(DocShareDocAct.this,
                            getResources().getString(R.string.commonGetDataFailed),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 获取当前目录的操作权限
     *
     */
    private class GetDirRankTask extends
            AsyncTask<Void, Void, HashMap<String, String>> {
        @Override
        protected HashMap<String, String> doInBackground(Void... params) {
            if (docManager == null) {
                docManager = new DocManager();
            }
            // Ranks are read for the folder on screen, or for currentRootId at the shared root.
            String parentDirId = currentDirId;
            if (parentDirId == null) {
                parentDirId = currentRootId;
            }
            return docManager.getDirRank(parentDirId, "");
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);
            if (result != null) {
                HashMap<String, String> rankMap = result;
                // A missing key gives null, which is unequal to "true" and so counts as not
                // granted.
                deleteFlg = rankMap.get("deleteFlg");
                uploadFlg = rankMap.get("uploadFlg");
                newDirFlg = rankMap.get("newDirFlg");
                renameFlg = rankMap.get("renameFlg");
                updateFlg = rankMap.get("updateFlg");

                // Marks that the flags now match this folder; retrieveDocs resets it to false.
                rankFlg = true;

                DocModel docModel;
                // Every row, the "..." row included, gets the folder's update and rename rights.
                // The rename swipe item checks isDirReName.
                for (int i = 0; i < searchList.size(); i++) {
                    docModel = searchList.get(i);
                    docModel.setDirUpdate("true".equals(updateFlg) ? true
                            : false);
                    docModel.setDirReName("true".equals(renameFlg) ? true
                            : false);
                }
                docCategoryAdapter.notifyDataSetChanged();
                // For folder listings the progress bar is hidden here, so a null rank result
                // leaves it visible.
                progressLayout = (LinearLayout) findViewById(R.id.progress_bar_layout);
                if (null != progressLayout) {
                    progressLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 该类主要完成了查询移动文件路径显示操作
     *
     */
    private class GetMoveFilePath extends
            AsyncTask<String, String, String> {
        private String fileIdList;
        private String dirIdList;

        public GetMoveFilePath(String fileIdList, String dirIdList) {
            this.fileIdList = fileIdList;
            this.dirIdList = dirIdList;
        }

        @Override
        protected String doInBackground(String... params) {
            String parentDirId = currentDirId;
            if (parentDirId == null) {
                parentDirId = currentRootId;
            }

            // Fetches the path of the current folder, which becomes the starting path of the
            // re-store step.
            return getDocManager().getMoveFilePath(parentDirId, "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // DocRotateAndStore receives the selected ids and this path; its callback,
            // AfterRotateAndStoreClass, then updates the list.
            String filePath = result;
            // 重存
            DocRotateAndStore docRotateAndStroe = new DocRotateAndStore(coverTextView, DocShareDocAct.this,
                    relativeLayout, fileIdList, dirIdList, filePath, null);
            docRotateAndStroe
                    .setAfterRotateAndStore(new AfterRotateAndStoreClass());
        }
    }

    public class AfterRotateAndStoreClass implements DocRotateAndStore.AfterRotateAndStore {

        @Override
        public void afterRotateAndStroe(boolean moveFlg) {
            // When items were moved, the selection is read and removed from searchList before
            // cancelItemLong runs, because cancelItemLong clears the adapter's selection. Either
            // way selection mode ends and the adapter is given searchList again.
            if (moveFlg) {
                List<DocModel> selectedModels = docCategoryAdapter
                        .getSelectModels();
                for (int i = 0; i < selectedModels.size(); i++) {
                    searchList.remove(selectedModels.get(i));
                }
                cancelItemLong();

                docCategoryAdapter.setData(searchList);
                docCategoryAdapter.notifyDataSetChanged();
            } else {
                cancelItemLong();
                docCategoryAdapter.setData(searchList);
                docCategoryAdapter.notifyDataSetChanged();
            }
        }
           }

    /**
     * 获取目录信息，成功后读取目录用户名列表
     *
     */
    private class getDirInfoTask extends
            AsyncTask<String, String, DocModel> {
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
            // Folder details are stored in currDirModel before the user-name task starts, because
            // its "create" branch reads them. A null result stops the chain.
            if (result != null) {
                currDirModel = result;
                new getUserAryFromUserIdListTask(commonDirId, "create").execute();
            }
        }
    }

    /**
     * 获取目录用户名列表后跳转到目录创建或修改页面
     *
     */
    private class getUserAryFromUserIdListTask extends
            AsyncTask<String, String, HashMap<String, String>> {
        String commonDirId;
        String sourceFlg;

        public getUserAryFromUserIdListTask(String commonDirId,
                                            String sourceFlg) {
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
            // In "update" mode the folder editor is filled from operationModel and filePath; in
            // "create" mode it is filled from currDirModel. Any other sourceFlg still opens the
            // editor, with no extras.
            if (result != null) {

                HashMap<String, String> userNameMap = result;
                Intent intent = new Intent(DocShareDocAct.this, DocDirCreateActivity.class);
                if ("update".equals(sourceFlg)) {
                    intent.putExtra("sourceFlag", "update");
                    intent.putExtra("fileName", operationModel.getName());
                    intent.putExtra("filePath", filePath);
                    intent.putExtra("keyWords", operationModel.getKeyWords());
                    intent.putExtra("allStuffList",
                            operationModel.getAllStuffList());
                    intent.putExtra("updateStuffList",
                            operationModel.getUpdateStuffList());
                    intent.putExtra("shareStuffList",
                            operationModel.getShareStuffList());
                    intent.putExtra("downRight", operationModel.getDownRight());
                    intent.putExtra("hasFileCodeFlg",
                            operationModel.getHasFileCodeFlg());
                    intent.putExtra("modifyTrig", operationModel.getModifyTrig());
                    intent.putExtra("personnelStuffList",
                            operationModel.getPersonnelStuffList());
                    intent.putExtra("updateFlg", operationModel.isDirUpdate());
                    intent.putExtra("allRightUserNameList",
                            userNameMap.get("allRightUserNameList"));
                    intent.putExtra("updateRightUserNameList",
                            userNameMap.get("updateRightUserNameList"));
                    intent.putExtra("shareRightUserNameList",
                            userNameMap.get("shareRightUserNameList"));
                    intent.putExtra("personnelRightUserNameList",
                            userNameMap.get("personnelRightUserNameList"));
                    intent.putExtra("commonDirId", operationModel.getId());
                    // The parent id falls back to currentRootId at the shared root, as elsewhere.
                    if (currentDirId == null) {
                        intent.putExtra("currentDirId", currentRootId);
                    } else {
                        intent.putExtra("currentDirId", currentDirId);
                    }
                    intent.putExtra("listCategory", listCategory);
                } else if ("create".equals(sourceFlg)) {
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

                    if (currentDirId == null) {
                        intent.putExtra("currentDirId", currentRootId);
                    } else {
                        intent.putExtra("currentDirId", currentDirId);
                    }
                    intent.putExtra("listCategory", listCategory);
                }
                // Request code 1 makes an OK return reload the folder through onActivityResult.
                startActivityForResult(intent, 1);
            }
        }
           }

    /**
     * 获取当前目录路径并显示
     *
     */
    private class getDirPathTask extends
            AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // At the shared root no request is made; a null from here or from the server shows
            // "/".
            if (currentDirId == null) {
                return null;
            }
            return getDocManager().getDirPath(currentDirId, "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                filePath = "/";
            } else {
                filePath = result;

            }
            currentPath.setText(filePath);
            currentPathHandler.sendEmptyMessage(1);

        }
           }

    /**
     * 删除文件夹或文件
     *
     */
    class deleteFileAndDir extends
            AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // getDocManager is called only to make sure the field is set before it is used
            // directly below.
            getDocManager();
            // Parameters are read by position: file ids, folder ids, parent id.
            return docManager.deleteFileAndDir(params[0], params[1],
                    params[2], "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A null answer shows the failure toast only when App.info is null. "success" removes
            // the selected rows from searchList and leaves docsList as it was. Any other answer
            // shows the failure toast.
            if (result == null) {
                if (App.info == null) {
                    Toast.makeText(
                            DocShareDocAct.this,
                            getResources().getString(R.string.commonDeleteFail),
                            Toast.LENGTH_SHORT).show();
                }

            } else if ((result != null) && (result.equals("success"))) {
                Toast.makeText(DocShareDocAct.this, R.string.commonDeleteSuccess,
                        Toast.LENGTH_SHORT).show();
                List<DocModel> selectedModels = docCategoryAdapter
                        .getSelectModels();

                for (int i = 0; i < selectedModels.size(); i++) {
                    searchList.remove(selectedModels.get(i));
                }

                docCategoryAdapter.setData(searchList);
                docCategoryAdapter.notifyDataSetChanged();

            } else {
                Toast.makeText(DocShareDocAct.this, R.string.commonDeleteFail,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Orders by name with String.compareTo, which is case-sensitive. When doc1 is the back row
     * (name "..." and id "root"), the result is 1.
     */
    private class GetTitleSortAsc implements Comparator<DocModel> {
        @Override
        public int compare(DocModel doc1, DocModel doc2) {
            if (doc1.getName().equals("...") && doc1.getId().equals("root")) {
                return 1;
            }
            return doc1.getName().compareTo(doc2.getName());
        }
    }

    /**
     * Reverse of GetTitleSortAsc: compares doc2's name with doc1's, and returns 1 when doc2 is the
     * back row.
     */
    private class GetTitleSortDesc implements Comparator<DocModel> {
        @Override
        public int compare(DocModel doc1, DocModel doc2) {
            if (doc2.getName().equals("...") && doc2.getId().equals("root")) {
                return 1;
            }
            return doc2.getName().compareTo(doc1.getName());
        }
    }
    /**
     * 侧滑菜单的重命名操作
     *
     */
    private class DocDisGroupOnMenuItemClickListener implements
            SwipeMenuListView.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            boolean flg = false;
            // The tapped row is stored in operationModel before anything else, so the dialog and
            // the rename task act on it.
            operationModel = searchList.get(position);
            switch (index) {
                // Index 0 is the rename item; without rename rights a toast is shown instead of
                // the dialog. flg becomes true for index 0 in both cases, and other indexes return
                // false.
                case 0:
                    flg = true;
                    if (!operationModel.isDirReName()) {
                        Toast.makeText(DocShareDocAct.this, getResources()
                                        .getString(R.string.documentNotRenameFileRank),
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    createOrModifyDiscussGroup(
                            getResources().getString(
                                    R.string.documentNewName),
                            new ChatModifyDisGroupSureOnClickListener(),
                            operationModel.getName());
                    break;
                default:
                    break;
        }
            return flg;
        }
    }

    /**
     * 为文件条目创建侧滑重命名菜单
     *
     */
    private class CustomSwipeMenuCreator implements SwipeMenuCreator {

        @Override
        public void create(SwipeMenu menu,int position) {
            // Menus are rebuilt per row. Only files get the single 70dp rename item; folders,
            // including the back row, get an empty menu.
            DocModel swipeMenuModel=searchList.get(position);
            menu.clear();
            if(swipeMenuModel.getType() == DocModel.FileType.TYPE_FILE){
            SwipeMenuItem openItem = new SwipeMenuItem(DocShareDocAct.this);
            openItem.setTitle(getResources().getString(R.string.documentRename));
            openItem.setBgColor(getResources().getColor(R.color.sideslip_bg_yellow));
            openItem.setTitleColor(Color.WHITE);
            // FONT_BIG uses a 17 title size; every other value uses 15.
            if (App.FONT_SIZE_INDEX == App.FONT_BIG) {
                openItem.setTitleSize(17);
            } else {
                openItem.setTitleSize(15);
            }
            openItem.setWidth(Util.dip2px(DocShareDocAct.this, 70));
            menu.addMenuItem(openItem);
            }
        }
    }
    /**
     * 这个方法主要完成对数据排序操作
     *
     */
    @Override
    public void sortOnItemClick(SortModel sortModel) {
        // Maps the sort model to one of four flags, re-sorts searchList in place and records the
        // flag in sortState; for example docTitle with asc becomes "titleAsc". An unmatched pair
        // leaves the order as it was, but the adapter is still notified.
        String orderName = sortModel.getOrderName();
        String orderType = sortModel.getOrderType();

        if (orderName.equals("docStartTime") && orderType.equals("desc")) {
            sortDirAndFile("timeDesc");
            sortState = "timeDesc";
        } else if (orderName.equals("docStartTime") && orderType.equals("asc")) {
            sortDirAndFile("timeAsc");
            sortState = "timeAsc";
        } else if (orderName.equals("docTitle") && orderType.equals("asc")) {
            sortDirAndFile("titleAsc");
            sortState = "titleAsc";
        } else if (orderName.equals("docTitle") && orderType.equals("desc")) {
            sortDirAndFile("titleDesc");
            sortState = "titleDesc";
        }
        docCategoryAdapter.notifyDataSetChanged();
    }

    /**
     * 时间正排序
     * @param sortList
     */
    private void sortByTimeAsc(List<DocModel> sortList) {
        // Bubble sort by getTime, smallest first. When the back row is met it sets hasPoint and is
        // skipped, and from then on comparisons start at index 1, so a back row at index 0 stays
        // there. Example: [..., A(3), B(1)] finds the back row at i=0, then at i=1 compares A with
        // B and swaps, giving [..., B, A].
        boolean hasPoint = false;
        for (int i = 0; i < sortList.size(); i++) {
            if (sortList.get(i).getName().equals("...")
                    && sortList.get(i).getId().equals("root")) {
                hasPoint = true;
                continue;
            }
            for (int j = (hasPoint ? 1 : 0); j < (hasPoint ? 1 : 0)
                    + (sortList.size() - 1 - i); j++) {
                if ((sortList.get(j).getTime()) > (sortList.get(j + 1)
                        .getTime())) {
                    DocModel doc2 = sortList.get(j);
                    sortList.set(j, sortList.get(j + 1));
                    sortList.set(j + 1, doc2);
                }
            }
        }
    }

    /**
     * 排序
     * @param sortFlg
     */
    private void sortDirAndFile(String sortFlg) {

        // Splits searchList into folders and files, sorts each group with the chosen flag, then
        // refills searchList with all folders ahead of all files. Rows whose type is not
        // TYPE_FILE, the back row among them, go to dirList. An unknown flag keeps each group's
        // order but still moves folders first.
        dirList.clear();//清空
        fileList.clear();//清空
        if (searchList != null && !searchList.isEmpty()) {
            for (int i = 0; i < searchList.size(); i++) {
                if (searchList.get(i).getType().equals(DocModel.FileType.TYPE_FILE)) {
                    fileList.add(searchList.get(i));//添加文件
                } else {
                    dirList.add(searchList.get(i));//添加目录
                }
            }
        }
        if ("timeDesc".equals(sortFlg)) {
            // 目录按时间倒排序
            sortByTimeDesc(dirList);
            // 文件按时间倒排序
            sortByTimeDesc(fileList);
        }
        if ("timeAsc".equals(sortFlg)) {
            sortByTimeAsc(dirList);
            sortByTimeAsc(fileList);
        }
        if ("titleAsc".equals(sortFlg)) {
            sortByTitleAsc(dirList);
            sortByTitleAsc(fileList);
        }
        if ("titleDesc".equals(sortFlg)) {
            sortByTitleDesc(dirList);
            sortByTitleDesc(fileList);
        }
        searchList.clear();
        searchList.addAll(dirList);
        searchList.addAll(fileList);
    }

    /**
     * 时间降排序
     */
    private void sortByTimeDesc(List<DocModel> sortList) {
        // Same pass structure as sortByTimeAsc with the comparison reversed, so after the back row
        // the newest time comes first. Example: [..., B(1), A(3)] becomes [..., A, B].
        boolean hasPoint = false;
        for (int i = 0; i < sortList.size(); i++) {
            if (sortList.get(i).getName().equals("...")
                    && sortList.get(i).getId().equals("root")) {
                hasPoint = true;
                continue;
            }
            for (int j = (hasPoint ? 1 : 0); j < (hasPoint ? 1 : 0)
                    + (sortList.size() - 1 - i); j++) {
                if ((sortList.get(j).getTime()) < (sortList.get(j + 1)
                        .getTime())) {
                    DocModel doc2 = sortList.get(j);
                    sortList.set(j, sortList.get(j + 1));
                    sortList.set(j + 1, doc2);
                }
            }
        }
    }


    /**
     * 标题升序排序
     * @param sortList
     */
    private void sortByTitleAsc(List<DocModel> sortList) {

        // Collections.sort is stable, so rows that compare equal keep their previous order.
        GetTitleSortAsc sortAsc = new GetTitleSortAsc();
        Collections.sort(sortList, sortAsc);
    }

    /**
     * 标题降排序
     */
    private void sortByTitleDesc(List<DocModel> sortList) {

        // Applies GetTitleSortDesc with the same stable sort, so rows that compare equal keep
        // their order.
        GetTitleSortDesc sortDesc = new GetTitleSortDesc();
        Collections.sort(sortList, sortDesc);
    }

    @Override
    public void childRefreshList(String contactInfo) {

    }

    @Override
    public void checkAttachFileView(String id, String name, boolean enableFlg) {

    }
    /**
     * 操作模式
     */
    public enum OpMode {
        // 1-启动后处与正常模式，可进行所有需要的操作
        MODE_NORMAL(1),
        // 3-附件选择模式，
        MODE_ATTACH(3);

        /**
         * Numeric code of each mode: 1 for normal and 3 for attach. clickItem compares the enum
         * constants, not this value.
         */
        public int value;

        OpMode(int aValue) {
            this.value = aValue;
        }
    }
    // 远程取出追踪明细的状态，判断是否为协作
    private class GetTraceCooperateState extends AsyncTask<String, Void, String> {

        private String traceInstanceIndexId;

        public GetTraceCooperateState(String traceInstanceIndexId) {
            this.traceInstanceIndexId = traceInstanceIndexId;
        }

        @Override
        protected String doInBackground(String... params) {

            return new TraceManager().checkInstanceIndexCoordType(traceInstanceIndexId);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Intent intent;
            // Only the exact string "true" opens the cooperative trace screen; any other answer,
            // null included, opens the normal trace detail. Both screens get fromWhere 9 and the
            // trace id.
            if ("true".equals(result)) {
                intent = new Intent(DocShareDocAct.this,
                        TraceCooperateDetailActivity.class);
            } else {
                intent = new Intent(DocShareDocAct.this, TraceDetailActivity.class);
            }
            intent.putExtra("fromWhere", 9);
            intent.putExtra("traceInstanceIndexId", traceInstanceIndexId);
            startActivity(intent);
        }
      }

    private class TaskBottomMenuOnClick implements BottomMenu.BottomMenuDetailInterface {

        @Override
        public void bottomMenuDetailOnClick(View v, String mark) {
            // Collects the selected ids first. If neither files nor folders were chosen, a toast
            // asks for a choice and no mark is handled.
            final HashMap<String, String> mapList = new HashMap<String, String>();
            getFileAndDir(mapList);
            String fileIdList = mapList.get("fileIdList");
            String dirIdList = mapList.get("dirIdList");
            String parentDirId = mapList.get("parentDirId");
            if ((fileIdList == null || "".equals(fileIdList))
                    && (dirIdList == null || "".equals(dirIdList))) {
                Toast.makeText(
                        DocShareDocAct.this,
                        getResources()
                                .getString(R.string.documentChooseFileOrDir),
                        Toast.LENGTH_SHORT).show();
            } else {
                if (null != mark) {
                    // "docUnloading" re-stores the selection through GetMoveFilePath, and
                    // "docDelete" asks to delete it; any other mark does nothing.
                    if (mark.equals("docUnloading")) {
                        // 重存
                        new GetMoveFilePath(fileIdList, dirIdList).execute();


                    } else if (mark.equals("docDelete")) {
                        deleteInfo(fileIdList, dirIdList, parentDirId);
                    }
                }
            }

        }
    }

    /**
     * 该类实现对文档的重命名操作
     *
     */
    private class renameFileStorageTask extends
            AsyncTask<String, String, String> {
        String newName = "";

        public renameFileStorageTask(String newName) {
            this.newName = newName;
        }

        @Override
        protected String doInBackground(String... params) {
            // operationModel is read when the worker runs, not when the task is created, so the
            // target is whatever row it holds at that moment.
            return getDocManager().renameFileStorage(operationModel.getId(),
                    newName, "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // null gives a failure toast, and "success" renames the row in place and redraws. Any
            // other answer gives no feedback and changes nothing.
            if (result == null) {
                Toast.makeText(
                        DocShareDocAct.this,
                        getResources().getString(
                                R.string.commonOperationFail), Toast.LENGTH_SHORT)
                        .show();
            } else if ("success".equals(result)) {
                Toast.makeText(
                        DocShareDocAct.this,
                        getResources().getString(
                                R.string.commonOperationSuccess),
                        Toast.LENGTH_SHORT).show();
                operationModel.setName(newName);
                docCategoryAdapter.notifyDataSetChanged();
            }
           }
         }

     /**
     * 该类实现对目录的重命名操作
     *
     */
    private class renameCommonDirTask extends
            AsyncTask<String, String, String> {
        String newName = "";

        public renameCommonDirTask(String newName) {
            this.newName = newName;
        }

        @Override
        protected String doInBackground(String... params) {
            // Same flow as renameFileStorageTask, but calls renameCommonDir for a folder id.
            return getDocManager().renameCommonDir(operationModel.getId(),
                    newName, "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                Toast.makeText(
                        DocShareDocAct.this,
                        getResources().getString(
                                R.string.commonOperationFail), Toast.LENGTH_SHORT)
                        .show();
            } else if ("success".equals(result)) {
                Toast.makeText(
                        DocShareDocAct.this,
                        getResources().getString(
                                R.string.commonOperationSuccess),
                        Toast.LENGTH_SHORT).show();
                operationModel.setName(newName);
                docCategoryAdapter.notifyDataSetChanged();
            }
        }
           }
        }
