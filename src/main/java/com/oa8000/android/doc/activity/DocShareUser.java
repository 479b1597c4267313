/*
 * Shows the contacts who have shared documents with the current user, and opens a contact's shared
 * documents when its row is tapped. onCreate inflates the layout, starts the loading view and
 * builds an empty contact list. initData then wires the header and the list view and starts a
 * ShortUITask. The task fetches the contacts from DocManager on a worker thread. When it finishes,
 * it hides the loading view, toggles the empty-list placeholder and appends the contacts to the
 * list the adapter already holds.
 */
package com.oa8000.android.doc.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.common.model.ObjectModel;
import com.oa8000.android.contact.model.ContactModel;
import com.oa8000.android.doc.adapter.CategoryItemShareUser;
import com.oa8000.android.doc.manager.DocManager;
import com.oa8000.android.doc.model.DocCenterModel;
import com.oa8000.android.slide.util.SwipeBackActivity;
import com.oa8000.android.swipemenulistview.SwipeMenuListView;
import com.oa8000.android.util.BottomMenu;
import com.oa8000.androidphone_8.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DocShareUser extends SwipeBackActivity implements View.OnClickListener {

    protected SwipeMenuListView listViewDoc;

    protected LinearLayout listNoContentImg;

    private CategoryItemShareUser adapter;

    public BottomMenu bottomMenu;

    private DocManager docManager;

    private List<ContactModel> items;

    public static List<DocCenterModel> docCenterModules;

    protected List<ObjectModel> parentList = new ArrayList<ObjectModel>();

    public int listCategory = 1;

    public OpMode MODE = OpMode.MODE_NORMAL;

    /**
     * Built once with the activity; it reads items when a row is clicked, so positions match what
     * the adapter currently shows.
     */
    private ListViewDocCategoryOnItemClickListener itemClickListener = new ListViewDocCategoryOnItemClickListener();

    /**
     * 操作模式
     */
    public enum OpMode {
        /**
         * 显示
         */
        MODE_NORMAL(1),
        /**
         * 附件选择模式
         */
        MODE_ATTACH(3);

        public int value;

        /**
         * 构造
         * @param aValue
         */
        OpMode(int aValue) {
            value = aValue;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initData, because its findViewById calls need this layout.
        setContentView(R.layout.doc_share_user_list);
        // Sets up the loading view that onPostExecute hides once the task finishes.
        super.initLoadingView();
        // Must exist before initData: the adapter is built around this same list object, and
        // ShortUITask later appends to it rather than replacing it.
        items = new ArrayList<ContactModel>();
        initData();
    }

    private void initData() {
        // 获取文档模块部分导航条
        navigationRelativeLayout = (RelativeLayout) findViewById(R.id.navigation);
        // 获取文档模块左按钮
        leftPartTextView = (TextView) findViewById(R.id.left_part);
        // 获取文档模块标题
        moduleNameTextView = (TextView) findViewById(R.id.module_name);
        // 获取文档模块右侧操作区域图标区域
        rightPartImgLayout = (LinearLayout) findViewById(R.id.right_part_img_layout);
        // This screen has no right-side actions and no title drop-down, so the right icon area and
        // the pull-down arrow are both hidden.
        rightPartImgLayout.setVisibility(View.GONE);
        // 左按钮添加点击事件
        leftPartTextView.setOnClickListener(this);
        // 获取文档模块导航条中间部分,School,Company切换部分
        navMenuLinearLayout = (LinearLayout) findViewById(R.id.navigation_list_view_layout);
        // 设置文档模块下拉图片
        pullDownImageView = (ImageView) findViewById(R.id.pull_down);
        pullDownImageView.setVisibility(View.GONE);
        // 设置左侧按钮图标
        leftPartImageView = (ImageView) findViewById(R.id.left_part_img);
        leftPartImageView.setImageResource(R.drawable.left_back);
        // 获取左侧按钮区域
        leftPartLinearLayout = (LinearLayout) findViewById(R.id.left_part_layout);
        // 左侧按钮图标可见
        leftPartImageView.setVisibility(View.VISIBLE);
        // 设置左侧按钮区域响应动作
        leftPartLinearLayout.setOnClickListener(this);

        listNoContentImg = (LinearLayout) this.findViewById(R.id.list_no_content);
        // 初始化List
        listViewDoc = (SwipeMenuListView) findViewById(R.id.doc_show_list);
        // 创建适配器
        adapter = new CategoryItemShareUser(DocShareUser.this, items);
        // 为ListView添加适配器
        listViewDoc.setAdapter(adapter);

        // 设置文档模块标题
        moduleNameTextView.setText(R.string.sharedPersonForMe);
        // 去除分割线
        listViewDoc.setFooterDividersEnabled(false);
        listViewDoc.setHeaderDividersEnabled(false);
        // 为ListView添号点击事件
        listViewDoc.setOnItemClickListener(itemClickListener);

        // Runs last, so the adapter is already attached when the task's results are appended.
        refreshData();
    }

    private void refreshData() {
        // Each call starts a new task that appends to items without clearing it; here it runs
        // once, from initData.
        ShortUITask pushtask = new ShortUITask();
        pushtask.execute();
    }

    /**
     * docListNoContentShowImg
     *
     * @param contentList 显示内容
     */
    public void docListNoContentShowImg(List contentList) {

        // A non-empty list hides the placeholder, and a null or empty result shows it; for
        // example, three contacts hide it and zero contacts show it.
        if (contentList != null && contentList.size() != 0 || listNoContentImg == null) {
            listNoContentImg.setVisibility(View.GONE);
        } else {
            listNoContentImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取DocManager
     *
     * @return DocManager
     */
    private synchronized DocManager getDocManager() {
        // Created lazily on first use; the method is synchronized because doInBackground calls it
        // from a worker thread, so two callers share one instance.
        if (docManager == null) {
            docManager = new DocManager();
        }
        return docManager;
    }

    /**
     * 线程
     */
    public class ShortUITask extends AsyncTask<String, Void, List<ContactModel>> {
        @Override
        protected List<ContactModel> doInBackground(final String... params) {
            // Runs on a worker thread. A null result is allowed: onPostExecute then shows the
            // placeholder and leaves items unchanged.
            List<ContactModel> result = getDocManager().getShareFolderUserAry();
            return result;
        }

        @Override
        protected void onPostExecute(List<ContactModel> result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so the loading view, the placeholder and the
            // adapter can be touched here.
            hideLoading();
            docListNoContentShowImg(result);
            if (result != null) {
                items.addAll(result);
                adapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // Only the left_part_layout id finishes the activity; any other id, including the
        // left_part text also registered in initData, is ignored.
        switch (v.getId()) {
            case R.id.left_part_layout:
                finish();
                break;
            default:
                break;
        }
    }

    class ListViewDocCategoryOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ContactModel ms = items.get(position);
            Intent intent = new Intent(DocShareUser.this, DocShareDocAct.class);
            // The cast requires ContactModel to be Serializable at runtime, otherwise it throws
            // ClassCastException. The "mCategory" value is passed on from the intent that opened
            // this screen, and is 0 when that intent had none.
            intent.putExtra("share_contact", (Serializable) items.get(position));
            intent.putExtra("mCategory", getIntent().getIntExtra("mCategory", 0));
            startActivity(intent);
        }

    }

}
