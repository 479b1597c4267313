/*
 * Shows the entries of a compressed archive, or of a folder fetched by id, as a tappable list and
 * lets the user walk through its directories. initData reads the launching bundle, pushes the
 * starting entry onto prevDirModelStack and starts a background load. Each load clears docsList
 * and searchList, runs an AsyncTask against DocManager, and on completion refills both lists,
 * sometimes headed by a "..." row. Row taps go to the item listener, which either pops the stack
 * for "..." or hands the entry to clickItem. clickItem descends into folders, opens nested
 * .rar/.zip files in a new instance of this activity, or passes other files to DownloadDocManager.
 * The stack, lastDoc and currClickDoc are shared by the tap handlers and the onPostExecute
 * callbacks, which all run on the UI thread.
 */
package com.oa8000.android.doc.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.common.activity.AttachmentDetailAct;
import com.oa8000.android.common.interfacee.ChildRefreshListInterface;
import com.oa8000.android.common.manager.DownloadDocManager;
import com.oa8000.android.common.manager.FileOperationManager;
import com.oa8000.android.common.model.ObjectModel;
import com.oa8000.android.doc.adapter.DocCategoryAdapter;
import com.oa8000.android.doc.manager.DocManager;
import com.oa8000.android.doc.model.DocCenterModel;
import com.oa8000.android.doc.model.DocModel;
import com.oa8000.android.slide.util.SwipeBackActivity;
import com.oa8000.android.sort.model.SortModel;
import com.oa8000.android.swipemenulistview.SwipeMenu;
import com.oa8000.android.swipemenulistview.SwipeMenuCreator;
import com.oa8000.android.swipemenulistview.SwipeMenuItem;
import com.oa8000.android.swipemenulistview.SwipeMenuListView;
import com.oa8000.android.util.BottomMenu;
import com.oa8000.android.util.SortFiltrate;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONObject;

public class DocRarZipCatrgoryActivity extends SwipeBackActivity implements View.OnClickListener, ChildRefreshListInterface, SortFiltrate.SortOnItemClickInterface, SortFiltrate.TitleOnClickInterface, FileOperationManager.FileOperationInterface {
    //底部菜单显示
    private LinearLayout bottomBgLinearLayout;
    /**
     * Grey overlay that titleOnClick shows or hides.
     */
    private LinearLayout coverLayout;
    /**
     * 中间部分  列表展示
     */
    protected SwipeMenuListView listViewDoc;
    /**填充条目集合**/
    protected List<ObjectModel> parentList = new ArrayList<ObjectModel>();
    /**
     * Filled in step with searchList on every load. The adapter is bound to searchList, so row
     * positions index into searchList.
     */
    private List<DocModel> docsList = new ArrayList<DocModel>();
    private List<DocModel> searchList = new ArrayList<DocModel>();
    /**
     * Passed to DocManager.getRootFolder when RetrieveDocsTask has no folder id, and forwarded
     * unchanged to nested archive screens.
     */
    public int listCategory = 1;
    private DocCategoryAdapter docCategoryAdapter;
    /***文档中心中类的集合**/
    public static List<DocCenterModel> docCenterModules;
    /**
     * Folder id of the last RetrieveDocsTask request. When it is non-null, the task puts a "..."
     * row on top of the result.
     */
    private String currentDirId;
    /**
     * Raw JSON returned for the root folder. Its "info" field becomes the folder id to list.
     */
    private String currentJSONStrForDir;

    /***回退路径存储**/
    private Stack<DocModel> prevDirModelStack = new Stack<DocModel>();
    /**
     * Created lazily, either by getDocManager or inside RetrieveRarOrZipDocsTask.
     */
    private DocManager docManager;
    //上一次点击deteil的id
    private DocModel lastDoc;
    /**
     * Entry the screen was opened on. clickItem pushes it back when the stack has been emptied.
     */
    private DocModel parentDoc;
    /**
     * Not read here apart from being forwarded to nested archive screens.
     */
    private int currCenterItem;
    /**
     * 当前操作模式.
     */
    public OpMode MODE = OpMode.MODE_NORMAL;
    /**
     * 底部编辑
     */
    public BottomMenu bottomMenu;

    /***列表监听的条目**/
    private ListViewDocCategoryOnItemClickListener itemClickListener = new ListViewDocCategoryOnItemClickListener();
    /**rar打开**/
    private boolean isRarOrZipFlg;
    /**
     * Row most recently tapped, or the entry popped by "...". RetrieveRarOrZipDocsTask checks its
     * type to decide whether to add a "..." row.
     */
    private DocModel currClickDoc;
    private String downloadPath;//下载到手机路径
    private String filePath;
    /**
     * The three launch extras. A docId with no paths selects the id-based load, and any other mix
     * selects the path-based load.
     */
    private String dirId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading view must be set up before initData, which calls showLoading through
        // retrieveDocs.
        setContentView(R.layout.doc_rar_list);
        this.initLoadingView();
        initData();
    }

    /**
     * 初始化显示数据
     *
     */
    private void initData() {
        // 设置listviw中条目的回调
        this.setChildRefreshList(this);
        // Bound here and used later by titleOnClick, which toggles the clickability of
        // navigationRelativeLayout.
        navigationRelativeLayout = (RelativeLayout) findViewById(R.id.navigation);
        leftPartTextView = (TextView) findViewById(R.id.left_part);
        moduleNameTextView = (TextView) findViewById(R.id.module_name);
        rightPartImgLayout = (LinearLayout) findViewById(R.id.right_part_img_layout);
        rightPartImgLayout.setVisibility(View.GONE);
        // leftPartTextView uses this activity as its listener, but onClick only reacts to
        // left_part_layout, so taps on the text itself do nothing.
        leftPartTextView.setOnClickListener(this);

        navMenuLinearLayout = (LinearLayout) findViewById(R.id.navigation_list_view_layout);
        pullDownImageView = (ImageView) findViewById(R.id.pull_down);
        // 不做筛选
        pullDownImageView.setVisibility(View.GONE);

        leftPartImageView = (ImageView) findViewById(R.id.left_part_img);
        leftPartImageView.setImageResource(R.drawable.left_back);

        leftPartLinearLayout = (LinearLayout) findViewById(R.id.left_part_layout);
        leftPartImageView.setVisibility(View.VISIBLE);
        leftPartLinearLayout.setOnClickListener(this);

        // 中部分类名称隐藏
        LinearLayout currentLayout = (LinearLayout) findViewById(R.id.current_layout);
        currentLayout.setVisibility(View.GONE);
        LinearLayout filterLayout = (LinearLayout) findViewById(R.id.filter_layout);
        filterLayout.setVisibility(View.GONE);
        LinearLayout filterLayoutDetail = (LinearLayout) findViewById(R.id.filter_layout_detail);
        filterLayoutDetail.setVisibility(View.GONE);

        // 底部选择菜单部分默认显示隐藏
        defBottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout_default);
        defBottomLinearLayout.setVisibility(View.GONE);
        changeBottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout_change);
        // 隐藏到不可用的位置上
        changeBottomLinearLayout.setY(frameHeight);
        // 底部背景layout
        bottomBgLinearLayout = (LinearLayout) findViewById(R.id.bottom_bg_dis_layout);

        coverLayout = (LinearLayout) findViewById(R.id.cover_bottom_layout);
        coverLayout.setVisibility(View.GONE);
        listViewDoc = (SwipeMenuListView) findViewById(R.id.doc_show_list);
        // The adapter is given searchList, so later refills of that list are shown after
        // notifyDataSetChanged.
        docCategoryAdapter = new DocCategoryAdapter(this, searchList);
        // 关联适配器并绑定
        listViewDoc.setAdapter(docCategoryAdapter);

        Intent intent = getIntent();
        // The launching intent must carry a bundle under "bundle". Nested archive screens started
        // by clickItem pass one the same way.
        Bundle bd = intent.getBundleExtra("bundle");
        // 文件id
        dirId = bd.getString("docId");
        // 文件路径
        filePath = bd.getString("filePath");
        // 文件下载路径名称
        downloadPath = bd.getString("downloadPath");
        // Defaults to false when the caller did not set it.
        isRarOrZipFlg = bd.getBoolean("isRarOrZip", false);
        // listCategory用于获取根目录
        listCategory = bd.getInt("listCategory");
        currCenterItem = bd.getInt("currCenterItem");
        // 设置标题
        moduleNameTextView.setText(R.string.documentViewRarFile);
        listViewDoc.setFooterDividersEnabled(false);
        listViewDoc.setHeaderDividersEnabled(false);

        //列表分两类ID的请求.一类是id一类是rarOrzip.
        if (dirId != null && filePath == null && downloadPath == null) {
            DocModel docTemp = new DocModel();
            docTemp.setId(dirId);
            prevDirModelStack.push(docTemp);
            parentDoc = docTemp;
            // Runs RetrieveRarOrZipDocsTask with only an id, so the list comes from
            // getZipRarContent. filePath is null, so no "..." row is added.
            retrieveDocs(dirId, null, null);
        } else {
            DocModel docTemp = new DocModel();
            docTemp.setUrl(filePath);
            docTemp.setDirPath(downloadPath);
            // Marked TYPE_RAR so that, when "..." later pops back to this entry,
            // RetrieveRarOrZipDocsTask leaves out the "..." row at the archive's top level.
            docTemp.setType(DocModel.FileType.TYPE_RAR);
            prevDirModelStack.push(docTemp);
            parentDoc = docTemp;
            retrieveDocs(null, filePath, downloadPath);
        }
        listViewDoc.setOnItemClickListener(itemClickListener);
    }

    /**
     * Folder-listing variant. It also clears the adapter's selection, then lists either the given
     * folder id or, for null, the root of listCategory.
     */
    private void retrieveDocs(final String currentDocId) {
        docsList.clear();
        searchList.clear();
        docCategoryAdapter.setSelectedPosition(-1);
        docCategoryAdapter.notifyDataSetChanged();
        showLoading();
        new RetrieveDocsTask().execute(currentDocId);
    }

    /**
     * 获取的文档管理
     */
    private synchronized DocManager getDocManager() {
        // synchronized so that two callers cannot create two managers for one activity.
        if (docManager == null) {
            docManager = new DocManager();
        }
        return docManager;
    }

    /**
     * 点击过滤条件的点击触发
     *
     * @param isModifyFlg
     */
    public void titleOnClick(boolean isModifyFlg) {
        // true dims the screen with the grey cover and makes the navigation bar clickable. false
        // removes the cover and makes the bar non-clickable again.
        if (isModifyFlg) {
            // 显示灰色背景
            coverLayout.setVisibility(View.VISIBLE);
            // 不可编辑...onbackpress()
            navigationRelativeLayout.setClickable(true);
        } else {
            // 不显示灰色背景
            coverLayout.setVisibility(View.GONE);
            // 可编辑...onbackpress()
            navigationRelativeLayout.setClickable(false);
        }
    }

    private void clickItem(DocModel doc, View backView) {
        // For folders, the stack gains the folder being left so "..." can return to it. Example:
        // starting at the archive root with lastDoc null, tapping A pushes nothing and sets
        // lastDoc to A. Tapping B inside A then pushes A, giving the stack [root, A].
        if (doc.getType() == DocModel.FileType.TYPE_DIR) {
            // 如果是文件夹进入进入tasks
            if (!prevDirModelStack.isEmpty() && lastDoc != null) {
                // 如果不是第一进入,添加上一次id
                prevDirModelStack.push(lastDoc);
            }
            // After "..." has popped the last entry, the start entry is pushed again so the list
            // always has somewhere to go back to.
            if (prevDirModelStack.isEmpty()) {
                prevDirModelStack.push(parentDoc);
            }
            retrieveDocs(null, doc.getUrl(), doc.getDirPath());
            // Set after the request is started. It holds the folder now being shown, which the
            // next descent pushes.
            lastDoc = doc;
        } else {
            if (MODE == OpMode.MODE_NORMAL) {
                // The name check is case-sensitive, so ".ZIP" falls through to the download
                // branch.
                if (doc.getName().endsWith(".rar") || doc.getName().endsWith(".zip")) {
                    // 打开rar zip文档类型
                    Intent intent = new Intent(this, DocRarZipCatrgoryActivity.class);
                    Bundle bd = new Bundle();
                    if (doc.getUrl() != null) {
                        //有url时直接使用url
                        bd.putString("filePath", doc.getUrl());
                    } else {
                        if (doc.getCurrentPath() != null) {
                            //rar zip 有些找不到id，通过路径查询
                            if (doc.getCurrentPath().equals("/") || doc.getCurrentPath().equals("\\")) {
                                // Avoids a doubled separator. Example: currentPath "/" with name
                                // "a.zip" gives "/a.zip", while currentPath "docs" gives
                                // "docs/a.zip".
                                bd.putString("filePath", doc.getCurrentPath() + doc.getName());
                                this.isRarOrZipFlg = true;
                                bd.putBoolean("isRarOrZip", this.isRarOrZipFlg);
                            } else {
                                bd.putString("filePath", doc.getCurrentPath() + "/" + doc.getName());
                                this.isRarOrZipFlg = true;
                                bd.putBoolean("isRarOrZip", this.isRarOrZipFlg);
                            }
                        }
                    }
                    // If the entry has neither a url nor a currentPath, filePath is not set, and
                    // only downloadPath and the counters are sent.
                    bd.putString("downloadPath", doc.getDirPath());
                    bd.putInt("listCategory", listCategory);
                    bd.putInt("currCenterItem", currCenterItem);
                    intent.putExtra("bundle", bd);
                    startActivityForResult(intent, 1);
                } else {
                    // 其他类型文档 下载查看
                    String pathName = Util.getDownLoadSavePath("Documents", doc.getId());
                    // Nothing is downloaded here. The row's view gets a DownloadDocManager as its
                    // touch listener, together with the adapter's current holder icon and the save
                    // path built from the doc id.
                    backView.setOnTouchListener(new DownloadDocManager(this, doc, docCategoryAdapter.holderView.mIcon, pathName));
                }
            } else if (MODE == OpMode.MODE_ATTACH) {
                // 选择附件模式 切换选中状态
                if (doc.isIsSelected()) {
                    doc.setIsSelected(false);
                    backView.setBackgroundColor(Color.TRANSPARENT);
                } else if (doc.getType() == DocModel.FileType.TYPE_FILE) {
                    doc.setIsSelected(true);
                    backView.setBackgroundColor(Color.YELLOW);
                }
            }
        }
    }

    /**
     * Path and archive variant. Exactly which DocManager call runs is decided inside
     * RetrieveRarOrZipDocsTask by which arguments are null.
     */
    private void retrieveDocs(final String currentDocId, final String currentPath, final String dirPath) {
        docsList.clear();
        searchList.clear();
        docCategoryAdapter.notifyDataSetChanged();
        showLoading();
        new RetrieveRarOrZipDocsTask().execute(currentDocId, currentPath, dirPath);
    }

    /**
     * Only shows the loading indicator. No data is fetched here.
     */
    public void refreshList() {
        showLoading();
    }

    @Override
    public void checkAttachFileView(AttachmentDetailAct attachmentDetailAct, String downloadUrl, String savePath) {

    }

    /**
     * 查看附件需要的路径
     *
     * @param downloadUrl
     * @param savePath
     * @param isFlowDetailFlg
     */
    @Override
    public void checkAttachFileView(String downloadUrl, String savePath, boolean isFlowDetailFlg) {

    }

    /**
     * The activity registers itself in initData through setChildRefreshList, but this callback is
     * empty, so refresh requests made through it have no effect.
     */
    @Override
    public void childRefreshList(String queryStr) {
    }

    @Override
    public void sortOnItemClick(SortModel sortModel) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the back layout closes the screen and returns to whatever started it,
            // including a parent archive screen.
            case R.id.left_part_layout:
                this.finish();
                break;
        }
    }

    private class RetrieveRarOrZipDocsTask extends AsyncTask<String, Void, List<DocModel>> {
        /**
         * Task-local copies of the request paths, which shadow the activity fields of the same
         * name. onPostExecute reads these.
         */
        String filePath;
        String dirPath;

        @Override
        protected List<DocModel> doInBackground(String... params) {
            // id
            String currentDocId = params[0];
            //路径
            filePath = params[1];
            //文件路径
            dirPath = params[2];

            // Only the id-only case uses getZipRarContent. Every other mix, including all-null,
            // goes to getRarZipContentByPath.
            if (currentDocId != null && dirPath == null && filePath == null) {
                if (docManager == null) {
                    docManager = new DocManager();
                }
                List<DocModel> list = docManager.getZipRarContent(currentDocId);
                return list;
            } else {
                if (docManager == null) {
                    docManager = new DocManager();
                }
                List<DocModel> list = docManager.getRarZipContentByPath(filePath, dirPath);
                return list;
            }

        }

        @Override
        protected void onPostExecute(List<DocModel> result) {
            super.onPostExecute(result);
            hideLoading();
            if (result != null) {
                // The "..." row is only considered for path-based loads. Id-based loads never get
                // one from this task.
                if (filePath != null && !"".equals(filePath)) {
                    //逻辑：当是zip，点击进文件夹 没有"...选项"
                    if (isRarOrZipFlg) {
                        // With the flag set, a tapped row whose type is null gets no "..." row.
                        // Without the flag, only a non-TYPE_RAR type is required. In both cases
                        // the initial load, where currClickDoc is null, and a pop back to the
                        // TYPE_RAR start entry show no "..." row.
                        if (currClickDoc != null && currClickDoc.getType() != null
                                && currClickDoc.getType() != DocModel.FileType.TYPE_RAR) {
                            // 非直接路径 添加...
                            DocModel docRoot = new DocModel();
                            // The id "root" at position 0 is the marker that onItemClick checks to
                            // treat this row as "go up".
                            docRoot.setId("root");
                            docRoot.setName("...");
                            docRoot.setType(DocModel.FileType.TYPE_DIR);
                            docsList.add(docRoot);
                            searchList.add(docRoot);
                        }
                    } else if (currClickDoc != null && currClickDoc.getType() != DocModel.FileType.TYPE_RAR) {

                        // 非直接路径 添加...
                        DocModel docRoot = new DocModel();
                        docRoot.setId("root");
                        docRoot.setName("...");
                        docRoot.setType(DocModel.FileType.TYPE_DIR);
                        docsList.add(docRoot);
                        searchList.add(docRoot);
                    }
                }
                // A null result leaves both lists empty, because the list was already cleared
                // before the load.
                docsList.addAll(result);
                searchList.addAll(result);
                docCategoryAdapter.notifyDataSetChanged();
            }
        }
    }
    // 解析的异步方法

    private class RetrieveDocsTask extends AsyncTask<String, Void, List<DocModel>> {
        @Override
        protected List<DocModel> doInBackground(String... params) {
            String currentDocId = params[0];
            // Read in onPostExecute to tell whether a specific folder was requested (add "...") or
            // the root was looked up (no "...").
            currentDirId = params[0];
            if (currentDocId == null) {
                getDocManager();
                // Looks up the root of the category. A null response, unparsable JSON or a missing
                // "info" field ends the load with null, leaving the list empty.
                currentJSONStrForDir = docManager.getRootFolder(listCategory);
                if (currentJSONStrForDir == null) {
                    return null;
                }
                try {
                    JSONObject rootObj = new JSONObject(currentJSONStrForDir);
                    currentDocId = rootObj.getString("info");
                    if (currentDocId == null) {
                        return null;
                    }
                } catch (Exception e) {
                    return null;
                }
            }
            // If a folder id was passed in, docManager must already have been created by an
            // earlier getDocManager or task call.
            List<DocModel> list = docManager.folderAll(currentDocId);
            return list;
        }

        @Override
        protected void onPostExecute(List<DocModel> result) {
            super.onPostExecute(result);
            hideLoading();
            if (result != null) {
                if (currentDirId != null) {
                    // 添加...
                    DocModel docRoot = new DocModel();
                    docRoot.setId("root");
                    docRoot.setName("...");
                    docRoot.setType(DocModel.FileType.TYPE_DIR);
                    docsList.add(docRoot);
                    searchList.add(docRoot);
                }

                docsList.addAll(result);
                searchList.addAll(result);
                docCategoryAdapter.notifyDataSetChanged();

            }
        }
    }

    /***
     * 列表条目的监听
     */
    class ListViewDocCategoryOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View backView, int position, long id) {
            // Negative positions are clamped to the first row.
            if (position < 0) {
                position = 0;
            }
            DocModel doc = searchList.get(position);
            // Recorded before the "..." check so the next load can see which row started it. It is
            // overwritten with the popped entry when going up.
            currClickDoc = doc;
            if (!prevDirModelStack.isEmpty()) {
                // 非根目录
                if (position == 0 && doc.getId() != null && doc.getId().equals("root")) {
                    // 返回上级目录
                    doc = prevDirModelStack.pop();
                    currClickDoc = doc;
                    // Entries without an id came from an archive path, so they are reloaded by url
                    // and dirPath and become lastDoc again. Entries with an id are reloaded
                    // through getZipRarContent.
                    if (doc.getId() == null) {
                        // 请求当前目录
                        lastDoc = doc;
                        retrieveDocs(null, doc.getUrl(), doc.getDirPath());
                    } else {
                        // 请求当前目录
                        retrieveDocs(doc.getId(), null, null);
                    }
                } else {
                    clickItem(doc, backView);
                }
            } else {
                clickItem(doc, backView);
            }
        }
    }

    /**
     * Controls what clickItem does with non-folder rows: open or download them, or toggle their
     * selection as attachments.
     */
    public enum OpMode {
        /**
         * 直接查看.
         */
        MODE_NORMAL(1),
        /**
         * 选中添加附件.
         */
        MODE_ATTACH(3),
        ;
        /**
         * Numeric code for each mode: 1 for normal and 3 for attach.
         */
        public int value;

        private OpMode(int i) {
            value = i;
        }
    }

    /***
     * create()创建条目中的子项  编辑
     */
    private class CustomSwipeMenuCreator implements SwipeMenuCreator {
        /**
         * Builds two swipe actions per row, each 70 dp wide after conversion to pixels by
         * Util.dip2px. Neither item is given a title or icon, only a background drawable.
         */
        @Override
        public void create(SwipeMenu menu, int index) {

            SwipeMenuItem modifyItem = new SwipeMenuItem(DocRarZipCatrgoryActivity.this);
            // set item background
            modifyItem.setBackground(R.drawable.chat_modify_group);
            // 设置宽度
            modifyItem.setWidth(Util.dip2px(DocRarZipCatrgoryActivity.this, 70));
            // add to menu
            menu.addMenuItem(modifyItem);

            // create "back" item
            SwipeMenuItem backItem = new SwipeMenuItem(DocRarZipCatrgoryActivity.this);
            backItem.setBackground(R.drawable.chat_back);
            backItem.setWidth(Util.dip2px(DocRarZipCatrgoryActivity.this, 70));
            menu.addMenuItem(backItem);

        }
    }


}
