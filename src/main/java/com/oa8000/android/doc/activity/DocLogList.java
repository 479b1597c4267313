/*
 * Shows the paged operation log of a single file, whose fileId comes from the intent extras. Every
 * load goes through GetFileOperationLog, which fetches page currentPageNum in the background. In
 * onPostExecute it either replaces docLogList or appends to it, depending on pagingFlag.
 * Pull-to-refresh resets to page 1 through refreshList, and refresh() advances one page while
 * currentPageNum is below totalPage. totalPage is read back from the same DocManager after each
 * successful fetch. The footer view shows loading progress and, on the last page, a completed
 * message with the row count. Several interface callbacks are left empty.
 */
package com.oa8000.android.doc.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.common.activity.AttachmentDetailAct;
import com.oa8000.android.common.interfacee.ChildRefreshListInterface;
import com.oa8000.android.common.manager.FileOperationManager;
import com.oa8000.android.common.view.PullToRefreshNormalListViewForCommView;
import com.oa8000.android.doc.adapter.DocLogListAdapter;
import com.oa8000.android.doc.manager.DocManager;
import com.oa8000.android.doc.model.DocLogModel;
import com.oa8000.android.doc.model.DocModel;
import com.oa8000.android.slide.util.SwipeBackActivity;
import com.oa8000.android.sort.model.SortModel;
import com.oa8000.android.util.BottomMenu;
import com.oa8000.android.util.SortFiltrate;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 功能描述：档案操作日志列表
 */
public class DocLogList extends SwipeBackActivity implements View.OnClickListener, ChildRefreshListInterface, SortFiltrate.SortOnItemClickInterface, SortFiltrate.TitleOnClickInterface, FileOperationManager.FileOperationInterface {

    /**
     * Pull-to-refresh list that hosts the log rows and the loading footer.
     */
    protected PullToRefreshNormalListViewForCommView listViewDoc;

    // adapter
    private DocLogListAdapter docLogListAdapter;
    // 日志列表
    private List<DocLogModel> docLogList = new ArrayList<DocLogModel>();

    // 底部弹出的编辑内容表示base
    private LinearLayout bottomBgLinearLayout;

    /**
     * Shown or hidden by titleOnClick together with the navigation bar's clickability.
     */
    private LinearLayout coverLayout;

    public BottomMenu bottomMenu;

    //模式：普通，附件
    public OpMode MODE = OpMode.MODE_NORMAL;

    public enum OpMode {
        MODE_NORMAL(1),
        MODE_ATTACH(3);

        public int value;

        OpMode(int value) {
            this.value = value;
        }
    }

    // 当前文档对象
    private DocModel lastDoc;

    // 点击的文档对象
    private DocModel currClickDoc;

    // 文件操作管理类
    private DocManager docManager;


    private int currCenterItem;

    // pull刷新标志位
    private boolean isRefreshingFlg;


    /**
     * The page number is 1-based and read by the next GetFileOperationLog. A failed paged load
     * decrements it back.
     */
    private int currentPageNum = 1;

    // 页的数量
    private int totalPage = 0;

    // 档案ID
    private String fileId;

    // 档案操作日志路径
    private String filePath;

    // 分页加载标志位
    private boolean pagingFlag;

    // 加载更多部分
    protected LinearLayout mLoadingLayout;
    // 进度条
    protected ProgressBar mLoadingPrg;
    // 加载提示
    protected TextView mLoadingTip;

    private String downloadPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doc_log_list);
        // Sets up the loading view before initData starts the first fetch, whose onPostExecute
        // calls hideLoading.
        super.initLoadingView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        setChildRefreshList(this);

        navigationRelativeLayout = (RelativeLayout) findViewById(R.id.navigation);
        leftPartTextView = (TextView) findViewById(R.id.left_part);
        moduleNameTextView = (TextView) findViewById(R.id.module_name);
        rightPartImgLayout = (LinearLayout) findViewById(R.id.right_part_img_layout);
        rightPartImgLayout.setVisibility(View.GONE);

        leftPartTextView.setOnClickListener(this);

        navMenuLinearLayout = (LinearLayout) findViewById(R.id.navigation_list_view_layout);


        pullDownImageView = (ImageView) findViewById(R.id.pull_down);
        pullDownImageView.setVisibility(View.GONE);
        leftPartImageView = (ImageView) findViewById(R.id.left_part_img);
        leftPartImageView.setImageResource(R.drawable.left_back);
        leftPartLinearLayout = (LinearLayout) findViewById(R.id.left_part_layout);
        leftPartImageView.setVisibility(View.VISIBLE);
        leftPartLinearLayout.setOnClickListener(this);


        LinearLayout currentLayout = (LinearLayout) findViewById(R.id.current_layout);
        currentLayout.setVisibility(View.GONE);

        LinearLayout filterLayout = (LinearLayout) findViewById(R.id.filter_layout);
        filterLayout.setVisibility(View.GONE);

        LinearLayout filterLayoutDetail = (LinearLayout) findViewById(R.id.filter_layout_detail);
        filterLayoutDetail.setVisibility(View.GONE);

        //底部菜单
        defBottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout_default);
        defBottomLinearLayout.setVisibility(View.GONE);

        //移动到
        changeBottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout_change);
        changeBottomLinearLayout.setY(frameHeight);

        bottomBgLinearLayout = (LinearLayout) findViewById(R.id.bottom_bg_dis_layout);
        coverLayout = (LinearLayout) findViewById(R.id.cover_bottom_layout);
        coverLayout.setVisibility(View.GONE);


        //日志列表
        listViewDoc = (PullToRefreshNormalListViewForCommView) findViewById(R.id.doc_show_list);
        // The adapter gets the same list instance; onPostExecute still calls setData before
        // notifying it.
        docLogListAdapter = new DocLogListAdapter(this, docLogList, this);
        listViewDoc.setAdapter(docLogListAdapter);
        listViewDoc.setOnRefreshListener(new ListViewOnRefresh());


        Intent intent=getIntent();
        // getExtras must be non-null and carry fileId, or this line throws.
        fileId = intent.getExtras().getString("fileId");

        moduleNameTextView.setText(R.string.documentViewFileLog);

        listViewDoc.setFooterDividersEnabled(false);
        listViewDoc.setHeaderDividersEnabled(false);

        // The footer is added before the first load. onPostExecute removes it on a null or empty
        // page and re-adds it when rows arrive and no footer is present.
        addFooterView();

        // First load: currentPageNum is 1 and pagingFlag is false, so the result replaces the
        // list.
        new GetFileOperationLog().execute();
    }

    /**
     * 添加加载
     */
    protected void addFooterView() {
        mLoadingLayout = (LinearLayout) View.inflate(DocLogList.this, R.layout.list_footer_view, null);
        mLoadingTip = (TextView) mLoadingLayout.findViewById(R.id.txt_footer_loading);
        mLoadingPrg = (ProgressBar) mLoadingLayout.findViewById(R.id.prg_footer_progress);
        listViewDoc.addFooterView(mLoadingLayout);
    }


    class ListViewOnRefresh implements PullToRefreshNormalListViewForCommView.OnRefreshListener {

        @Override
        public void onRefresh() {
            // 重新加载
            if (!isRefreshingFlg) {

                isRefreshingFlg = true;
                currentPageNum = 1;
                refreshList();

            }
        }
    }

    /**
     * 加载下一页
     */
    public void refresh() {
        // Example: with totalPage 3 and currentPageNum 3, nothing happens. Because totalPage
        // starts at 0, calls before the first successful load also do nothing.
        if (currentPageNum < totalPage) {
            currentPageNum++;
            // Makes onPostExecute append instead of replace, and roll the page back if the fetch
            // returns null.
            pagingFlag = true;

            mLoadingLayout.setVisibility(View.VISIBLE);
            mLoadingPrg.setVisibility(View.VISIBLE);
            mLoadingTip.setText(R.string.commonIsLoading);

            new GetFileOperationLog().execute();

        }

    }


    /**
     * 创建访问数据的docManager对象
     *
     * @return 档案操作实例对象
     */
    private synchronized DocManager getDocManager() {
        // Called from both the background and the UI thread, hence synchronized. One shared
        // instance matters because getDocToltalPage is read from the manager that did the fetch.
        if (docManager == null) {
            docManager = new DocManager(this);
        }
        return docManager;
    }


    @Override
    public void titleOnClick(boolean isModifyFlg) {

        // true shows the cover layer and makes the navigation bar clickable; false hides the cover
        // and reverses that.
        if (isModifyFlg) {
            coverLayout.setVisibility(View.VISIBLE);
            navigationRelativeLayout.setClickable(true);
        } else {
            coverLayout.setVisibility(View.GONE);
            navigationRelativeLayout.setClickable(false);
        }

    }

    @Override
    public void sortOnItemClick(SortModel sortModel) {

    }

    @Override
    public void checkAttachFileView(String url, String path, boolean update) {

    }

    @Override
    public void checkAttachFileView(AttachmentDetailAct attachmentDetailAct, String url, String path) {

    }

    /**
     * 刷新日志列表
     */
    public void refreshList() {
        // The spinner is shown here and hidden in onPostExecute for both null and non-null
        // results.
        showLoading();

        new GetFileOperationLog().execute();
    }

    @Override
    public void childRefreshList(String contactInfo) {

    }

    /**
     * 异步类:获取档案操作日志
     */
    private class GetFileOperationLog extends AsyncTask<String, Void, List<DocLogModel>> {

        @Override
        protected List<DocLogModel> doInBackground(String... params) {

            // Localised operation labels, in this fixed order and ending with an empty string, are
            // passed to getFileOperationLog; changing the order changes what the manager receives
            // at each position.
            String[] operateType={getResources().getString(R.string.documentnNew),
                    getResources().getString(R.string.documentEdit),
                    getResources().getString(R.string.documentDownload),
                    getResources().getString(R.string.documentCopy),
                    getResources().getString(R.string.documentMove),
                    getResources().getString(R.string.documentUpload),
                    getResources().getString(R.string.documentLookOver),
                    ""};


            // currentPageNum is read when the task runs, so it picks up the increment or reset
            // made just before execute.
            return getDocManager().getFileOperationLog(operateType,fileId,currentPageNum,"");
        }

        @Override
        protected void onPostExecute(List<DocLogModel> docLogList) {
            super.onPostExecute(docLogList);
            // A null result removes the footer, undoes a paged step and ends loading; nothing below runs.
            if(docLogList==null) {
                listViewDoc.removeFooterView(mLoadingLayout);
                hideLoading();
                if (pagingFlag) {
                    pagingFlag = false;
                    // Example: paging from page 2 to 3 fails, so the number returns to 2 and the
                    // next refresh() asks for page 3 again.
                    currentPageNum--;
                }
                isRefreshingFlg = false;
                listViewDoc.onRefreshComplete();
            } else {
                // An empty page drops the footer. A non-empty page restores it if an earlier null
                // or empty result removed it.
                if(docLogList.size() == 0) {
                    listViewDoc.removeFooterView(mLoadingLayout);

                } else if(listViewDoc.getFooterViewsCount()==0) {
                    listViewDoc.addFooterView(mLoadingLayout);
                }


                hideLoading();

                if (mLoadingPrg != null) {
                    mLoadingPrg.setVisibility(View.GONE);
                }
                // A paged result is appended to the existing rows; an initial load or pull refresh
                // replaces them.
                if (pagingFlag) {
                    pagingFlag = false;
                    DocLogList.this.docLogList.addAll(docLogList);
                } else {
                    DocLogList.this.docLogList.clear();
                    DocLogList.this.docLogList.addAll(docLogList);
                }

                if (isRefreshingFlg) {
                    isRefreshingFlg = false;
                }

                // Updates the page count that refresh() compares against.
                totalPage = getDocManager().getDocToltalPage();

                docLogListAdapter.setData(DocLogList.this.docLogList);
                docLogListAdapter.notifyDataSetChanged();

                listViewDoc.onRefreshComplete();

                // Example: totalPage 2, with page 2 just loaded after 20 plus 5 rows, shows the
                // completed text formatted with 25. If the server reports 0 pages, this never
                // matches and no message appears.
                if (currentPageNum == totalPage) {
                    listViewDoc.setFooterDividersEnabled(true);
                    mLoadingTip.setVisibility(View.VISIBLE);
                    mLoadingTip.setText(String.format(getString(R.string.commmonLoadingCompleted),DocLogList.this.docLogList.size()));
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_part_layout:
                // The back button closes the log without passing a result.
                finish();
                break;
            default:
                break;
        }

    }



}
