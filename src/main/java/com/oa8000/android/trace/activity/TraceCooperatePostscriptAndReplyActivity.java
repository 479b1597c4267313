/*
 * Shows a switchable list of postscripts and handling opinions for one trace instance, and lets
 * the user post a new postscript or reply to an opinion. init reads the intent extras and builds
 * two or four tab entries depending on isRevertFlg. getDetailData binds those entries to the title
 * views, then GetAllowReplyPersonsTask fills waitSelectPersonList and loads the postscript tab.
 * Each tab click and each successful save starts a GetPostScriptTask, which fetches entries of one
 * type and replaces the list adapter. New text comes back through onActivityResult and is saved by
 * SavePostScriptTask or SaveReplyTask, which reload a list only when the result is "OK".
 */
package com.oa8000.android.trace.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.android.common.activity.NewContentActivity;
import com.oa8000.android.common.model.ReplyInforModel;
import com.oa8000.android.common.view.BounceListView;
import com.oa8000.android.model.SwitchMenuModel;
import com.oa8000.android.trace.adapter.TraceCooperateReplyAdapter;
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.android.trace.model.TraceUserRoleModel;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.SpinnerProgressTask;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 协同附言和办理意见列表
 *
 */
public class TraceCooperatePostscriptAndReplyActivity extends BaseAct{
    /**
     * 是否含有返件
     */
    private boolean isRevertFlg;

    /**
     * Tab entries in display order; entry i is bound to the i-th title view, so only the first
     * four entries can take effect.
     */
    private List<SwitchMenuModel> switchMenuList = new ArrayList<SwitchMenuModel>();

    /**
     * 1-based title position of the postscript tab, passed to switchTitle; it is 3 when the two
     * old-form tabs come first, otherwise 1.
     */
    private int postScriptPositionIndex = 1;

    private TextView firstTitle;

    private TextView secondTitle;

    private TextView thirdTitle;

    private TextView forthTitle;

    /**
     * Underline indicator that is moved horizontally under the selected title.
     */
    private View titleLine;

    /**
     * 是否是发布的新的附言
     */
    private boolean newPostscript;

    /**
     * 流程实例索引id
     */
    private String traceInstanceIndexId;

    /**
     * Created lazily by getTraceManager; read it through that method rather than this field.
     */
    private TraceManager traceManager;

    /**
     * 附言listView
     */
    private BounceListView listView;

    /**
     * 一次办理结果
     */
    private List<ReplyInforModel> replyInforList = new ArrayList<ReplyInforModel>();

    /**
     * 附言适配器
     */
    private TraceCooperateReplyAdapter traceCooperateReplyAdapter;

    /**
     * Persons fetched at startup and handed to every new adapter; it is only appended to, never
     * cleared.
     */
    private List<TraceUserRoleModel> waitSelectPersonList = new ArrayList<TraceUserRoleModel>();

    /**
     * 老流程中的附言
     */
    private final static String OLD_FORM_POSTSCRIPT_INDEX = "relayPostscript";

    /**
     * 老流程中的办件意见
     */
    private final static String OLD_FORM_REPLY_INDEX = "relayMind";

    /**
     * 附言
     */
    private final static String POSTSCRIPT_INDEX = "postscript";

    /**
     * 办理意见
     */
    private final static String REPLY_INDEX = "mind";

    /**
     * 页面生成
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trace_cooperate_script_list_layout);
        super.initLoadingView();
        // init looks up views and starts tasks whose onPostExecute calls hideLoading, so the
        // content view and loading view must be set up first.
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Defaults to false when the extra is absent, which gives the two-tab layout.
        isRevertFlg = getIntent().getBooleanExtra("isRevertFlg", false);
        newPostscript = getIntent().getBooleanExtra("newPostscript", false);
        // Null when the caller sets no such extra; it is passed unchanged to every TraceManager
        // call below.
        traceInstanceIndexId = getIntent().getStringExtra("traceInstanceIndexId");
        // The inherited navigation views used below are touched only after initNavigation has run.
        super.initNavigation();
        moduleNameTextView = (TextView) findViewById(R.id.module_name);
        moduleNameTextView.setText(R.string.tracePostscriptAndReply);
        pullDownImageView.setVisibility(View.GONE);
        // Left and right navigation clicks both route to this activity's onClick.
        leftPartLinearLayout.setOnClickListener(this);
        leftPartImageView.setVisibility(View.VISIBLE);
        leftPartImageView.setImageResource(R.drawable.attach_screen_close);

        rightPartTextView.setText(getResources().getString(R.string.tracePostscript));
        rightPartTextView.setOnClickListener(this);
        rightPartTextView.setVisibility(View.VISIBLE);

        // 标题切换
        titleLine = findViewById(R.id.reply_title_line);
        firstTitle = (TextView) findViewById(R.id.reply_title_1);
        secondTitle = (TextView) findViewById(R.id.reply_title_2);
        thirdTitle = (TextView) findViewById(R.id.reply_title_3);
        forthTitle = (TextView) findViewById(R.id.reply_title_4);
        // With the revert flag there are four tabs (old postscript, old reply, postscript, reply),
        // so postscript sits third; otherwise only postscript and reply exist and postscript is
        // first.
        if (isRevertFlg) {
            postScriptPositionIndex = 3;

            //切换菜单
            SwitchMenuModel switchMenuModel = new SwitchMenuModel(getResources().getString(R.string.traceOldPostscript),OLD_FORM_POSTSCRIPT_INDEX);
            switchMenuList.add(switchMenuModel);
            switchMenuModel = new SwitchMenuModel(getResources().getString(R.string.traceOldReply),OLD_FORM_REPLY_INDEX);
            switchMenuList.add(switchMenuModel);
            switchMenuModel = new SwitchMenuModel(getResources().getString(R.string.tracePostscript),POSTSCRIPT_INDEX);
            switchMenuList.add(switchMenuModel);
            switchMenuModel = new SwitchMenuModel(getResources().getString(R.string.traceReply),REPLY_INDEX);
            switchMenuList.add(switchMenuModel);
        } else {
            postScriptPositionIndex = 1;
            //切换菜单
            SwitchMenuModel switchMenuModel = new SwitchMenuModel(getResources().getString(R.string.tracePostscript),POSTSCRIPT_INDEX);
            switchMenuList.add(switchMenuModel);
            switchMenuModel = new SwitchMenuModel(getResources().getString(R.string.traceReply),REPLY_INDEX);
            switchMenuList.add(switchMenuModel);
        }

        // 动态生成标题栏
        getDetailData();

        // The list view must be found before the task starts, because the chained
        // GetPostScriptTask sets its adapter on completion.
        listView = (BounceListView) findViewById(R.id.trace_reply_list);

        // 获取允许发布办理意见的用户并加载附言
        new GetAllowReplyPersonsTask().execute();
    }

    /**
     * @return the traceManager
     */
    public synchronized TraceManager getTraceManager() {
        // Synchronized because the tasks call this from background threads, so only one manager is
        // ever created.
        if (traceManager == null) {
            traceManager = new TraceManager(this);
        }
        return traceManager;
    }

    /**
     * 动态生成详情
     */
    public void getDetailData() {
        // Title views past the list size keep their layout defaults and get no listener; with two
        // entries, the third and fourth titles stay unbound. Each bound view stores its mark as a
        // tag, which the listener later compares against the index constants.
        for (int i = 0; i < switchMenuList.size(); i++) {
            switch (i) {
                case 0:
                    firstTitle.setText(switchMenuList.get(i).getMenuName());
                    firstTitle.setTag(switchMenuList.get(i).getMark());
                    firstTitle
                            .setOnClickListener(new SwitchTitleOnClickListener());
                    break;
                case 1:
                    secondTitle.setText(switchMenuList.get(i).getMenuName());
                    secondTitle.setTag(switchMenuList.get(i).getMark());
                    secondTitle
                            .setOnClickListener(new SwitchTitleOnClickListener());
                    break;
                case 2:
                    thirdTitle.setText(switchMenuList.get(i).getMenuName());
                    thirdTitle.setTag(switchMenuList.get(i).getMark());
                    thirdTitle
                            .setOnClickListener(new SwitchTitleOnClickListener());
                    break;
                case 3:
                    forthTitle.setText(switchMenuList.get(i).getMenuName());
                    forthTitle.setTag(switchMenuList.get(i).getMark());
                    forthTitle
                            .setOnClickListener(new SwitchTitleOnClickListener());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 事件切换
     */
    private class SwitchTitleOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Titles are spaced 90dp apart starting at 2dp, so the third title moves the line to
            // 182dp, converted to pixels.
            switch (v.getId()) {
                case R.id.reply_title_1:
                    titleLine.animate().x(Util.dip2px(TraceCooperatePostscriptAndReplyActivity.this, 2));
                    break;
                case R.id.reply_title_2:
                    titleLine.animate().x(Util.dip2px(TraceCooperatePostscriptAndReplyActivity.this, 92));
                    break;
                case R.id.reply_title_3:
                    titleLine.animate().x(Util.dip2px(TraceCooperatePostscriptAndReplyActivity.this, 182));
                    break;
                case R.id.reply_title_4:
                    titleLine.animate().x(Util.dip2px(TraceCooperatePostscriptAndReplyActivity.this, 272));
                    break;
                default:
                    break;
            }

            // The list type is chosen by the tag, not the view id, so it follows whatever mark
            // getDetailData bound to that position. With the revert flag, the third title carries
            // POSTSCRIPT_INDEX. A view with no matching tag moves the line but loads nothing.
            if (OLD_FORM_POSTSCRIPT_INDEX.equals(v.getTag())) {
                // 实例下的附言
                showLoading();
                new GetPostScriptTask(OLD_FORM_POSTSCRIPT_INDEX,false).execute();
            } else if (OLD_FORM_REPLY_INDEX.equals(v.getTag())){
                // 实例中的办件意见
                showLoading();
                new GetPostScriptTask(OLD_FORM_REPLY_INDEX,false).execute();
            }else if (POSTSCRIPT_INDEX.equals(v.getTag())){
                // 实例下的附言
                showLoading();
                new GetPostScriptTask(POSTSCRIPT_INDEX,false).execute();
            } else if (REPLY_INDEX.equals(v.getTag())){
                // 实例中的办件意见
                showLoading();
                new GetPostScriptTask(REPLY_INDEX,false).execute();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // 防止双击操作
        if (SingleClickSync.isFastDoubleClick(1000)) {
            return;
        }
        switch (v.getId()) {
            case R.id.left_part_layout:
                finish();
                // Uses the same slide-out animation as onBackPressed.
                overridePendingTransition(0, R.anim.base_slide_bottom_out);
                break;
            case R.id.right_part:
                newPostscript();
                break;
            default:
                break;
        }
    }

    /**
     * 新的附言
     */
    private void newPostscript(){
        // The result is dispatched in onActivityResult by the activityType extra, not by request
        // code 1.
        Intent intent = new Intent(this, NewContentActivity.class);
        intent.putExtra("title", getResources().getString(R.string.tracePostscript));
        startActivityForResult(intent, 1);
    }

    /**
     * 获取接收返件的人员
     */
    private class GetAllowReplyPersonsTask extends AsyncTask<String, String, List<TraceUserRoleModel>> {
        @Override
        protected List<TraceUserRoleModel> doInBackground(String... params) {
            // The second argument is an empty string; a null result is tolerated in onPostExecute.
            return getTraceManager().getAllowReplyPersons(traceInstanceIndexId,"");
        }

        @Override
        protected void onPostExecute(List<TraceUserRoleModel> traceUserRoleList) {
            super.onPostExecute(traceUserRoleList);
            if (traceUserRoleList != null) {
                // A null result leaves the list empty, but the postscripts are still loaded.
                waitSelectPersonList.addAll(traceUserRoleList);
            }
            // 默认选中附言
            switchTitle(postScriptPositionIndex);
            // Loading starts only after the persons call finishes, so the first adapter already
            // has the person list, possibly empty.
            new GetPostScriptTask(POSTSCRIPT_INDEX,false).execute();
        }
    }

    /**
     * 获取附言信息
     */
    private class GetPostScriptTask extends AsyncTask<String, String, List<ReplyInforModel>> {
        /**
         * 获取的列表类型
         */
        private String listStyleIndex;

        /**
         * 发布新的反馈信息时，滚动到底部
         */
        private boolean scrollToBottomFlg;

        /**
         * 获取附言过滤信息
         *
         * @param listStyleIndex 获取数据类型
         * @param scrollToBottomFlg 发布新的反馈信息时，滚动到底部
         */
        public GetPostScriptTask(String listStyleIndex, boolean scrollToBottomFlg) {
            this.listStyleIndex = listStyleIndex;
            this.scrollToBottomFlg = scrollToBottomFlg;
        }

        @Override
        protected List<ReplyInforModel> doInBackground(String... params) {
            // Runs off the UI thread; listStyleIndex is one of the four index constants and
            // selects which entries are returned.
            return getTraceManager().getAllPostscriptAndMind(traceInstanceIndexId, listStyleIndex);
        }

        @Override
        protected void onPostExecute(List<ReplyInforModel> replyInforModelList) {
            super.onPostExecute(replyInforModelList);
            // The spinner is hidden even on a null result, in which case the previous list and
            // adapter stay as they were.
            hideLoading();
            if (replyInforModelList != null) {
                // Clear plus addAll keeps the same list instance. A fresh adapter is built each
                // time with the current listStyleIndex so rows render for that type.
                replyInforList.clear();
                replyInforList.addAll(replyInforModelList);
                // 初始化reply列表
                traceCooperateReplyAdapter = new TraceCooperateReplyAdapter(replyInforList,
                        TraceCooperatePostscriptAndReplyActivity.this,listStyleIndex,waitSelectPersonList);
                listView.setAdapter(traceCooperateReplyAdapter);
                // Set only after a new postscript is saved; with 5 entries the selection goes to
                // position 4.
                if (scrollToBottomFlg && !replyInforList.isEmpty()) {
                    listView.setSelection(replyInforList.size() - 1);
                }
            }
        }
    }

    /**
     * 展示完整内容
     *
     * @param replyInforModel 显示内容实体类
     */
    public void showReplyContent(ReplyInforModel replyInforModel) {
        // Shows the model's original content in a dialog whose single confirm button only
        // dismisses it.
        RelativeLayout renameLayout = (RelativeLayout) View.inflate(this,
                R.layout.trace_reply_detail_dialog, null);
        TextView postscriptEditText = (TextView) renameLayout.findViewById(R.id.trace_reply_dialog_text);
        postscriptEditText.setText(replyInforModel.getOriginalContent());
        AlertDialog.Builder postscriptDialog = new AlertDialog.Builder(this);
        postscriptDialog.setView(renameLayout)
                .setPositiveButton(getResources().getString(R.string.commonSure),
                        null).show();
    }

    /**
     * title切换
     *
     * @param index title的序号
     *              第一张为1，最多四张
     */
    private void switchTitle(int index){
        // Same offsets as SwitchTitleOnClickListener but keyed by 1-based index; indexes outside 1
        // to 4 leave the line where it is.
        switch (index) {
            case 1:
                titleLine.animate().x(Util.dip2px(TraceCooperatePostscriptAndReplyActivity.this, 2));
                break;
            case 2:
                titleLine.animate().x(Util.dip2px(TraceCooperatePostscriptAndReplyActivity.this, 92));
                break;
            case 3:
                titleLine.animate().x(Util.dip2px(TraceCooperatePostscriptAndReplyActivity.this, 182));
                break;
            case 4:
                titleLine.animate().x(Util.dip2px(TraceCooperatePostscriptAndReplyActivity.this, 272));
                break;
            default:
                break;
        }
    }

    /**
     * 发布附言信息
     *
     */
    private class SavePostScriptTask extends SpinnerProgressTask<String, String> {
        /**
         * 保存附言提交
         *
         * @param context 当前的activity
         * @param messageId 提示转圈信息
         * @param title 提示转圈标题
         */
        public SavePostScriptTask(Context context, int messageId, int title) {
            super(context, messageId, title);
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the postscript text returned by the editing screen; the third argument
            // is an empty string.
            return getTraceManager().savePostscript(traceInstanceIndexId,params[0],"");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only the literal "OK" counts as success; null or any other result shows nothing and
            // reloads nothing.
            if(result != null && result.equals("OK")) {
                CommToast.show(TraceCooperatePostscriptAndReplyActivity.this,R.string.commonSaveSuccess);
                // 切换到附言list
                switchTitle(postScriptPositionIndex);
                new GetPostScriptTask(POSTSCRIPT_INDEX,true).execute();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is ignored and dispatch uses the activityType extra; SelectionActivity
        // results are accepted but do nothing.
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            if ("SelectionActivity".equals(data.getExtras().getString("activityType"))) {

            }else if ("NewContentActivity".equals(data.getExtras().getString("activityType"))) {
                // 新的附言
                String memo = data.getStringExtra("content");
                // The same string resource serves as both the spinner message and the title.
                new SavePostScriptTask(this,R.string.commonWait,R.string.commonWait).execute(memo);
            }else if ("NewReplyActivity".equals(data.getExtras().getString("activityType"))) {
                // 对办理意见的回复
                String replyStr = data.getStringExtra("content");
                String personId = data.getStringExtra("personId");
                String replyId = data.getStringExtra("replyId");
                // Defaults to 0 when absent and becomes the SaveReplyTask sendFlag.
                int isPushFlg = data.getIntExtra("isPushFlg",0);
                // The argument order replyId, reply text, personId must match the params indexing
                // in doInBackground.
                new SaveReplyTask(this,R.string.commonWait,R.string.commonWait,isPushFlg)
                        .execute(replyId,replyStr,personId);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes with the same slide animation as the left navigation button instead of the
        // default back transition.
        finish();
        overridePendingTransition(0, R.anim.base_slide_bottom_out);
    }

    /**
     * 提交对办件意见的回复
     */
    private class SaveReplyTask extends SpinnerProgressTask<String, String> {
        /**
         * 提交回复类型
         */
        private int sendFlag;

        /**
         * 保存回复提交
         *
         * @param context 当前的activity
         * @param messageId 提示转圈信息
         * @param title 提示转圈标题
         */
        public SaveReplyTask(Context context, int messageId, int title,int sendFlag) {
            super(context, messageId, title);
            this.sendFlag = sendFlag;
        }

        @Override
        protected String doInBackground(String... params) {
            // Maps params[0] replyId, params[1] reply text, sendFlag and params[2] personId into
            // saveMindReply.
            return getTraceManager().saveMindReply(traceInstanceIndexId,params[0],params[1]
                    , sendFlag, params[2],"");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On success it reloads the reply tab without moving the underline or scrolling.
            if(result != null && result.equals("OK")) {
                CommToast.show(TraceCooperatePostscriptAndReplyActivity.this,R.string.commonSaveSuccess);
                // 重新加载办理意见list
                new GetPostScriptTask(REPLY_INDEX,false).execute();
            }
        }
    }
}
