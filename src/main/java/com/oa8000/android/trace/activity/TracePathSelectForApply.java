/*
 * Shows the path choices of the trace passed in the "traceModel" extra and, when the user taps
 * one, opens a new instance of that trace on the chosen path. A tap starts TraceDataTask, which
 * calls the agent or the normal create method of the trace manager off the main thread. On
 * success, when App.SERVER_FLG equals App.SERVER_7, a second task, TraceEditUrlTask, fetches the
 * form URL and opens the matching edit screen; otherwise the returned URL opens through an
 * ACTION_VIEW intent. Either route finishes this screen, while an error only shows a toast and
 * leaves the list in place.
 */
package com.oa8000.android.trace.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.FlowAct;
import com.oa8000.android.trace.adapter.TracePathForApplyAdapter;
import com.oa8000.android.trace.model.TraceModel;
import com.oa8000.android.trace.model.TraceResultModel;
import com.oa8000.android.tracecloud.activity.TraceCloudNewEditActivity;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.androidphone_8.R;

/**
 * 
 * 描述：申请 选择流程路径
 */
public class TracePathSelectForApply extends FlowAct implements View.OnClickListener {

    private ListView listView;
    private TraceModel trace;
    private TracePathForApplyAdapter adapter;
    private String formTitle;
    private boolean agentFlg;//是否为代理
    private String agentUserId;//委托人id
    private String clickTraceName;//点击的路径名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trace_path_apply);

        // 取数据并初始化
        initData();
    }

    /**
     * 
     * 方法描述：取数据并初始化
     */
    private void initData() {

        Intent intent = getIntent();
        trace = (TraceModel) intent.getSerializableExtra("traceModel");

        formTitle = getIntent().getStringExtra("formTitle");

        // A missing "agentFlg" extra reads as false, so TraceDataTask uses the agent create call,
        // with agentUserId, only when the caller sets it to true.
        agentFlg = getIntent().getBooleanExtra("agentFlg", false);
        agentUserId = getIntent().getStringExtra("agentUserId");

        // 返回按钮监听
        backLinearLayout = (LinearLayout) this.findViewById(R.id.back_layout);
        // backLinearLayout is inherited from FlowAct; its clicks reach onClick below, which passes
        // them on to FlowAct's handler.
        backLinearLayout.setOnClickListener(this);

        listView = (ListView) this.findViewById(R.id.trace_list_view);
        listView.setOnItemClickListener(new PathSelectOnItemClickListener());

        adapter = new TracePathForApplyAdapter(this, trace);
        listView.setAdapter(adapter);

    }

    /**
     * 选择路径监听
     */
    private class PathSelectOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // position indexes getTracePathName and getTracePathId as parallel arrays, so both
            // must list the paths in the same order the adapter shows its rows.
            clickTraceName = trace.getTracePathName()[position];

            // The params are the trace id and then the chosen path id; doInBackground reads them
            // as params[0] and params[1].
            new TraceDataTask().execute(trace.getId(), trace.getTracePathId()[position]);

        }
    }

    class TraceDataTask extends AsyncTask<String, Void, TraceModel> {

        @Override
        protected TraceModel doInBackground(String... params) {
            if (agentFlg) {
                return getTraceManager().openCreateAgentTraceForPhone(params[0], params[1], agentUserId);
            } else {
                return getTraceManager().openCreateTraceForPhone(params[0], params[1]);
            }

        }

        @Override
        protected void onPostExecute(TraceModel result) {
            super.onPostExecute(result);
            if (result != null) {
                // A non-empty error message is toasted and nothing is opened; a null result does
                // nothing at all.
                if (result.getErrMsg() != null && !"".equals(result.getErrMsg())) {
                    CommToast.show(TracePathSelectForApply.this, result.getErrMsg());
                } else {
                    // Only the SERVER_7 back end goes through the extra URL lookup; for any other
                    // server the result carries a relative URL, which is joined to App.BASE_DOMAIN
                    // with a slash and handed to whichever app handles ACTION_VIEW.
                    if (App.SERVER_FLG.equals(App.SERVER_7)) {
                        new TraceEditUrlTask(result.getId()).execute();
                    } else {
                        //新版流程审批
                        Intent it = new Intent();
                        it.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(App.BASE_DOMAIN + "/" + result.getUrl());
                        it.setData(content_url);
                        startActivity(it);
                        finish();

                    }
                }
            }
        }
    }

    @Override
    protected void getExListEditContent(Intent data) {
    }

    @Override
    public void onClick(View v) {
        // Taps that SingleClickSync flags as a fast double click are dropped, so a quick double
        // tap on back is handled once.
        if (!SingleClickSync.isFastDoubleClick()) {
            super.onClick(v);
        }
    }

    private class TraceEditUrlTask extends AsyncTask<String, String, TraceResultModel> {
        /**
         * The instance id arrives through the constructor, so execute() is called with no params
         * and doInBackground ignores them.
         */
        private String traceInstanceIndexId;

        public TraceEditUrlTask(String traceInstanceIndexId) {
            this.traceInstanceIndexId = traceInstanceIndexId;
        }

        @Override
        protected TraceResultModel doInBackground(String... params) {
            return getTraceManager().showTraceView(traceInstanceIndexId);
        }

        @Override
        protected void onPostExecute(TraceResultModel result) {
            if (result != null) {
                // On error, getResultInfo holds the message to toast; otherwise it holds the form
                // URL.
                if (result.isErrorFlag()) {
                    CommToast.show(TracePathSelectForApply.this, result.getResultInfo());
                } else {
                    Intent intent;
                    String formUrl = result.getResultInfo();
                    // A form URL that contains the HtTrace0503ForHtml5Servlet.jsp page opens the
                    // cloud edit screen, which alone also receives the form title; every other URL
                    // opens TraceEditApprovalActivity.
                    if (formUrl.indexOf("HtTrace0503ForHtml5Servlet.jsp") != -1) {
                        intent = new Intent(TracePathSelectForApply.this, TraceCloudNewEditActivity.class);
                        intent.putExtra("title", formTitle);
                    } else {
                        intent = new Intent(TracePathSelectForApply.this, TraceEditApprovalActivity.class);

                    }
                    intent.putExtra("formUrl", formUrl);
                    intent.putExtra("traceInstanceIndexId", traceInstanceIndexId);
                    startActivity(intent);
                    finish();
                }

            }

        }

    }
}
