/*
 * Shows the workflow templates a user can apply for, grouped under collapsible category headers,
 * and opens the one the user picks. The intent's "type" extra selects one of three loaders (agent,
 * cooperate or the normal flow). Each loader fetches templates off the main thread, and
 * comparecategory then groups them into categoryList and binds the list. Tapping a template starts
 * a task that asks the manager to create the trace, and the reply decides whether path selection,
 * an edit screen or an ACTION_VIEW URL opens next. A scroll listener keeps a floating header in
 * step with the category at the top of the list, and that header's click listener toggles the
 * category's showFlg.
 */
package com.oa8000.android.trace.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.slide.util.SwipeBackActivity;
import com.oa8000.android.trace.adapter.TraceApplyCategoryListAdapter;
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.android.trace.model.TraceCooperateModel;
import com.oa8000.android.trace.model.TraceModel;
import com.oa8000.android.trace.model.TraceResultModel;
import com.oa8000.android.trace.model.TraceTemplateCategoryModel;
import com.oa8000.android.trace.model.TraceTemplateModel;
import com.oa8000.android.tracecloud.activity.TraceCloudNewEditActivity;
import com.oa8000.android.util.CommToast;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作流申请列表
 */
public class TraceApplyCenterActivity extends SwipeBackActivity implements
        View.OnClickListener {
    /*模板对象*/
    private List<TraceTemplateModel> templateModelList = new ArrayList<TraceTemplateModel>();
    /*显示分类*/
    private List<TraceTemplateCategoryModel> categoryList = new ArrayList<TraceTemplateCategoryModel>();

    /*类别的适配器*/
    private TraceApplyCategoryListAdapter adapter;
    /**
     * Created on first use by getTraceManager, which is also called from background threads, so
     * read it only through that method.
     */
    private TraceManager traceManager;

    /*类别列表*/
    private ListView categoryListView;
    /**
     * Read from the launching intent and used only on the agent flow: to load templates, to create
     * the trace and to forward to path selection.
     */
    private String agentUserId;
    /**
     * Holds the intent's "type" extra. "agent" and "cooperate" choose those flows, and any other
     * value, including null, means the normal apply flow.
     */
    private String oprateType;
    private TraceShowList traceShowList;
    /*是否点击模板*/
    private boolean templateClickFlg;
    /*悬浮布局*/
    private LinearLayout hoverLayout;
    /*标题*/
    private TextView hoverTitleTextView;
    /*悬浮箭头*/
    private ImageView hoverArrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init looks up views in this layout, so the layout must be set first.
        setContentView(R.layout.trace_apply_layout);
        super.initLoadingView();
        init();
    }

    /**
     * 初始化数据
     */
    private void init() {
        super.initNavigation();
        oprateType = getIntent().getStringExtra("type");
        agentUserId = getIntent().getStringExtra("agentUserId");
        leftPartImageView.setVisibility(View.VISIBLE);
        leftPartImageView.setImageResource(R.drawable.left_back);
        leftPartLinearLayout.setOnClickListener(this);
        pullDownImageView.setVisibility(View.GONE);
        categoryListView = (ListView) findViewById(R.id.trace_templete_list);
        hoverLayout = (LinearLayout) findViewById(R.id.hover_layout);
        hoverTitleTextView = (TextView) findViewById(R.id.trace_hover_category_title);
        hoverArrow = (ImageView) findViewById(R.id.trace_hover_img);

        // 申请类别
        if (oprateType != null &&
                oprateType.equals("agent")) {
            // Each branch sets the screen title and starts the matching loader. The agent loader
            // receives agentUserId as params[0].
            moduleNameTextView.setText(R.string.traceAgentApply);
            new GetAgentTraceTemplateList().execute(agentUserId);
        }
        else if(oprateType != null &&
                oprateType.equals("cooperate")){
            moduleNameTextView.setText(R.string.traceCooperateApply);
            new GetCooperateTraceTemplateList().execute();
        }
        else {
            moduleNameTextView.setText(R.string.traceApproveApply);
            new GetTraceTemplateList().execute();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back area of the navigation bar is handled here, and clicks from any other view
        // are ignored.
        switch (v.getId()) {
            case R.id.left_part_layout:

                doBack();
                break;
            default:
                break;
        }
    }

    /**
     * With no recorded activity, this returns RESULT_OK to the caller and plays the back
     * animation. Otherwise it starts a fresh activity of the recorded activity's class.
     * App.recordLastAct is cleared before that start, so a later back press does not reopen it.
     */
    private void doBack() {
        if (App.recordLastAct == null) {
            Intent traceShow = new Intent();
            traceShow.putExtra("temp", "temp");
            setResult(RESULT_OK);
            doBackAnim();
        } else {
            Intent lastIntent = new Intent(this,
                    App.recordLastAct.getClass());
            App.recordLastAct = null;
            startActivity(lastIntent);
        }
        doBackAnim();
    }

    @Override
    public void onBackPressed() {
        // Sends the system back key through doBack, so it behaves like the navigation back button.
        doBack();
    }

    @Override
    public void backToLastActivity() {
        super.backToLastActivity();
        doBack();
    }

    /**
     * 排序根据类别生成bean
     */
    private void comparecategory() {
        // Walks templateModelList once and opens a new category whenever a template's name differs
        // from the previous one, so only adjacent templates merge. For example, names A, A, B, A
        // give three categories holding 2, 1 and 1 templates, which means the order of the loaded
        // list decides the grouping.
        String categoryName = "";
        List<TraceTemplateModel> list = null;
        for (TraceTemplateModel template : templateModelList) {
            if ("".equals(categoryName) || !categoryName.equals(template.getCategoryName())) {
                // setFirst(true) flags the template that opens a category. Its new list is kept in
                // list so that following templates with the same name are appended to it.
                template.setFirst(true);
                categoryName = template.getCategoryName();
                TraceTemplateCategoryModel category = new TraceTemplateCategoryModel();
                category.setCategoryId(template.getCategoryId());
                category.setCategoryName(template.getCategoryName());
                list = new ArrayList<TraceTemplateModel>();
                category.setTemplateList(list);
                categoryList.add(category);
            }
            // list is never null here, because categoryName starts empty and so the first template
            // always opens a category.
            list.add(template);
        }
        // Only the first category starts expanded. An empty result leaves categoryList empty and
        // the adapter with no rows.
        if(categoryList.size() > 0){
            categoryList.get(0).setShowFlg(true);
        }
        // The scroll listener reads categoryList by list position, so it is attached together with
        // the adapter built from that same list.
        adapter = new TraceApplyCategoryListAdapter(categoryList, TraceApplyCenterActivity.this, this);
        categoryListView.setAdapter(adapter);
        categoryListView.setOnScrollListener(new ListViewOnScrollListener());
    }

    /**
     * 创建工作流管理器
     *
     * @return TraceManager
     */
    public synchronized TraceManager getTraceManager() {
        // synchronized because the loader and create tasks call this from background threads,
        // where two calls could otherwise each build a manager.
        if (traceManager == null) {
            traceManager = new TraceManager(this);
        }
        return traceManager;
    }

    /**
     * 模板点击
     */
    public void templateOnClick(String templeteId, String templeteName) {
        // templateClickFlg blocks further taps until the started task's onPostExecute clears it,
        // so quick repeated taps create only one trace.
        if (!templateClickFlg) {
            templateClickFlg = true;
            if(oprateType != null &&
                    oprateType.equals("cooperate")){
                // Cooperate templates use their own task with just the template id. Other flows go
                // to TraceDataTask, which reads only params[0].
                new OpenCreateTraceForPhoneForCoodOtherTraceTask(templeteName).execute(templeteId);
            }
            else {
                new TraceDataTask(templeteName).execute(templeteId, "");
            }
        }
    }
    /**
     * 分类点击
     * @param position
     * @param categoryModel
     * @param showFlg
     */
    public void categoryOnClick(int position,TraceTemplateCategoryModel categoryModel,boolean showFlg){
        // With showFlg set, the tapped category is scrolled to the top with its row starting 5
        // pixels above the list's top edge.
        if(showFlg) {
            categoryListView.setSelectionFromTop(position, -5);
        }
        // The hover title is then taken from the first visible row, which relies on each row being
        // one entry of categoryList.
        int firstVisiable = categoryListView.getFirstVisiblePosition();
        TraceTemplateCategoryModel traceTemplateCategoryModel = categoryList.get(firstVisiable);
        hoverTitleTextView.setText(traceTemplateCategoryModel.getCategoryName());

    }

    /**
     * 总流程
     */
    class TraceDataTask extends
            AsyncTask<String, Void, TraceModel> {
        /**
         * Template name, forwarded as the form title to path selection or the edit screen.
         */
        private String formTitle;
        public TraceDataTask(String formTitle){
            this.formTitle = formTitle;
        }
        @Override
        protected TraceModel doInBackground(String... params) {
            // Agent flows also pass agentUserId to the create call. Every other flow uses the
            // plain create method.
            if (oprateType != null &&
                    oprateType.equals("agent")) {
                return getTraceManager().openCreateAgentTraceForPhone(params[0], "", agentUserId);
            } else {
                return getTraceManager().openCreateTraceForPhone(params[0], "");
            }
        }

        @Override
        protected void onPostExecute(TraceModel result) {
            super.onPostExecute(result);
            // Cleared before the null check, so a failed request still allows the next template
            // tap.
            templateClickFlg = false;
            if (result != null) {
                // A non-empty error message takes priority: it is shown as a toast and nothing is
                // opened.
                if (result.getErrMsg() != null && !"".equals(result.getErrMsg())) {
                    CommToast.show(TraceApplyCenterActivity.this, result.getErrMsg());
                } else {
                    // With a tracePathId, the whole result model goes to TracePathSelectForApply,
                    // and the agent flow adds agentUserId and agentFlg to that intent.
                    if (result.getTracePathId() != null) {
                        Intent intent = new Intent(TraceApplyCenterActivity.this, TracePathSelectForApply.class);
                        intent.putExtra("traceModel", result);
                        intent.putExtra("formTitle",formTitle);
                        if (oprateType != null &&
                                oprateType.equals("agent")) {
                            intent.putExtra("agentUserId", agentUserId);
                            intent.putExtra("agentFlg", true);
                        }
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                    else{
                        // Without a path, SERVER_7 needs a second request for the form URL. Any
                        // other server already supplies a relative URL, so "x.jsp" becomes
                        // BASE_DOMAIN + "/x.jsp" and is opened with ACTION_VIEW.
                        if (App.SERVER_FLG.equals(App.SERVER_7)) {
                            new TraceEditUrlTask(result.getId(), formTitle).execute();
                        }
                        else{
                            Intent viewIntent = new Intent();
                            viewIntent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(App.BASE_DOMAIN + "/" + result.getUrl());
                            viewIntent.setData(content_url);
                            startActivity(viewIntent);
                        }
                    }
                }
            }
        }

    }

    /**
     * 获取模板
     */
    private class GetTraceTemplateList extends AsyncTask<String, String, List<TraceTemplateModel>> {

        @Override
        protected List<TraceTemplateModel> doInBackground(String... params) {
            return getTraceManager().getTraceTemplateCategoryList(App.traceMark, "");
        }

        @Override
        protected void onPostExecute(List<TraceTemplateModel> result) {
            super.onPostExecute(result);
            // The loading view is hidden whether or not the request succeeded. A null result
            // leaves the list without an adapter.
            hideLoading();
            if (result != null) {
                templateModelList.clear();
                // The field is pointed at the returned list, so comparecategory groups exactly
                // what the manager returned.
                templateModelList = result;
                comparecategory();
            }
        }
    }

    /**
     * 获取协作模板
     */
    private class GetCooperateTraceTemplateList extends AsyncTask<String, String, List<TraceTemplateModel>> {

        @Override
        protected List<TraceTemplateModel> doInBackground(String... params) {
            // Same flow as GetTraceTemplateList, but it asks for the templates available to
            // cooperate traces.
            return getTraceManager().getTraceTemplateCategoryListForCooperate(App.traceMark, "");
        }

        @Override
        protected void onPostExecute(List<TraceTemplateModel> result) {
            super.onPostExecute(result);
            hideLoading();
            if (result != null) {
                templateModelList.clear();
                templateModelList = result;
                comparecategory();
            }
        }
    }

    /**
     * Loads the templates available when applying on behalf of agentUserId, then hides the loading
     * view and groups them like the other loaders.
     */
    private class GetAgentTraceTemplateList extends AsyncTask<String, String, List<TraceTemplateModel>> {

        @Override
        protected List<TraceTemplateModel> doInBackground(String... params) {
            return getTraceManager().getAgentTemplateList(App.traceMark, params[0], "");
        }

        @Override
        protected void onPostExecute(List<TraceTemplateModel> result) {
            super.onPostExecute(result);
            hideLoading();
            if (result != null) {
                templateModelList.clear();
                templateModelList = result;
                comparecategory();
            }
        }
    }

    /**
     * 打开网页
     */
    private class TraceEditUrlTask extends
            AsyncTask<String, String, TraceResultModel> {
        /**
         * Id of the created trace instance. It is used to request the form URL and is then
         * forwarded to the edit screen.
         */
        private String traceInstanceIndexId;
        private String traceTitle;
        public TraceEditUrlTask(String traceInstanceIndexId,String traceTitle){
            this.traceInstanceIndexId = traceInstanceIndexId;
            this.traceTitle = traceTitle;
        }
        @Override
        protected TraceResultModel doInBackground(String... params) {
            return getTraceManager().showTraceView(traceInstanceIndexId);
        }

        @Override
        protected void onPostExecute(TraceResultModel result) {
            if (result != null) {
                // resultInfo carries the error message when errorFlag is set, and the form URL
                // otherwise.
                if (result.isErrorFlag()) {
                    CommToast.show(TraceApplyCenterActivity.this, result.getResultInfo());
                } else {
                    String formUrl = result.getResultInfo();
                    Intent intent;
                    // URLs naming the HtTrace0503ForHtml5Servlet.jsp page open
                    // TraceCloudNewEditActivity, which also receives the title. Any other URL
                    // opens TraceEditApprovalActivity.
                    if(formUrl.indexOf("HtTrace0503ForHtml5Servlet.jsp") != -1){
                        intent = new Intent(TraceApplyCenterActivity.this, TraceCloudNewEditActivity.class);
                        intent.putExtra("title",traceTitle);
                    }
                    else{
                        intent = new Intent(TraceApplyCenterActivity.this, TraceEditApprovalActivity.class);
                    }
                    intent.putExtra("formUrl", formUrl);
                    intent.putExtra("traceInstanceIndexId", traceInstanceIndexId);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 打开协作页面
     */
    private class OpenCreateTraceForPhoneForCoodOtherTraceTask extends AsyncTask<String , String, TraceCooperateModel>{
        private String traceTitle;
        public OpenCreateTraceForPhoneForCoodOtherTraceTask(String traceTitle){
            this.traceTitle = traceTitle;
        }

        @Override
        protected TraceCooperateModel doInBackground(String... params) {
            System.out.println("openCreateTraceForPhoneForCoodOther2222222....." + params[0]);
            // Only the template id is sent. The reply carries both the form URL and the new trace
            // instance id.
            return getTraceManager().openCreateTraceForPhoneForCoodOther(params[0]);
        }

        @Override
        protected void onPostExecute(TraceCooperateModel result) {
            super.onPostExecute(result);
            // Reset before the null check, so a failed request still lets the user tap another
            // template.
            templateClickFlg = false;
            if(result != null){
                String formUrl = result.getUrl();
                Intent intent = new Intent();
                System.out.println("formUrl...... : " +formUrl);
                // Same routing as TraceEditUrlTask, but keyed on the
                // HtTrace1503ForHtml5Servlet.jsp page, with TraceCooperateApplyEditActivity as the
                // fallback screen.
                if(formUrl.indexOf("HtTrace1503ForHtml5Servlet.jsp") != -1){
                    intent = new Intent(TraceApplyCenterActivity.this, TraceCloudNewEditActivity.class);
                    intent.putExtra("title",traceTitle);
                }
                else{
                    intent = new Intent(TraceApplyCenterActivity.this, TraceCooperateApplyEditActivity.class);
                }
                intent.putExtra("formUrl", formUrl);
                intent.putExtra("traceInstanceIndexId", result.getTraceInstanceIndexId());
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

    /**
     * 监听listView
     */
    private class ListViewOnScrollListener implements AbsListView.OnScrollListener {
        /**
         * -1 never matches a real position, so the first onScroll call always updates the hover
         * header.
         */
        private int lastFirstVisibleItem = -1;
        /**
         * showFlg of the category last seen at the top. Tapping the hover header changes that flag
         * without scrolling, so it is compared as well as the position.
         */
        private boolean lastShowFlg;

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    // When scrolling stops, the title is refreshed from the first visible category
                    // even if neither cached value changed.
                    int firstVisiable = categoryListView.getFirstVisiblePosition();
                    TraceTemplateCategoryModel traceTemplateCategoryModel = categoryList.get(firstVisiable);
                    hoverTitleTextView.setText(traceTemplateCategoryModel.getCategoryName());
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // An empty categoryList has no row to read, so nothing is updated.
            if (categoryList.size() != 0) {
                TraceTemplateCategoryModel traceTemplateCategoryModel = categoryList.get(firstVisibleItem);
                // onScroll runs repeatedly while scrolling, so the header is only touched when the
                // top category or its showFlg changes. For example, staying on category 2 with
                // showFlg true caches 2 and true and skips the work.
                if (lastFirstVisibleItem != firstVisibleItem || lastShowFlg != traceTemplateCategoryModel.isShowFlg()) {
                    lastShowFlg = traceTemplateCategoryModel.isShowFlg();
                    lastFirstVisibleItem = firstVisibleItem;
                    // A collapsed top category hides the hover header. An expanded one shows it
                    // with the arrow rotated to 180 degrees, the category's title and a click
                    // listener bound to that category.
                    if (!traceTemplateCategoryModel.isShowFlg()) {
                        hoverLayout.setVisibility(View.GONE);
                    } else {
                        hoverArrow.animate().rotation(180);
                        hoverLayout.setVisibility(View.VISIBLE);
                        hoverTitleTextView.setText(traceTemplateCategoryModel.getCategoryName());
                        hoverLayout.setOnClickListener(new CategoryTitleOnClickListener(traceTemplateCategoryModel));
                    }
                }
            }
        }
    }

    /**
     * Bound to one category by onScroll. A click flips that category's showFlg and shows or hides
     * the hover header to match.
     */
    private class CategoryTitleOnClickListener implements View.OnClickListener {
        private TraceTemplateCategoryModel traceTemplateCategoryModel;

        public CategoryTitleOnClickListener(TraceTemplateCategoryModel traceTemplateCategoryModel) {
            this.traceTemplateCategoryModel = traceTemplateCategoryModel;
        }

        @Override
        public void onClick(View v) {
            if (traceTemplateCategoryModel.isShowFlg()) {
                traceTemplateCategoryModel.setShowFlg(false);
                hoverLayout.setVisibility(View.GONE);
            } else {
                traceTemplateCategoryModel.setShowFlg(true);
                hoverLayout.setVisibility(View.VISIBLE);
                hoverTitleTextView.setText(traceTemplateCategoryModel.getCategoryName());
            }
            // Redraws the rows for the new state. The changed flag also makes the next onScroll
            // call refresh the header.
            adapter.notifyDataSetChanged();
        }
    }

}
