/*
 * Lists the approval methods from the trace_jq_method string array and returns the one the user
 * taps as this activity's result. The result uses the same extras that
 * TraceAddTagCommonActivity.sureOnClick reads: approveMethod, selectedPos and activityType set to
 * "TraceAddTagMethod". Tapping an item finishes the activity with RESULT_OK.
 */
package com.oa8000.android.trace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.common.activity.FlowAct;
import com.oa8000.android.trace.adapter.TraceAddTagMethodAdapter;
import com.oa8000.androidphone_8.R;

/**
 * 文件功能描述：TraceAddTagMethodActivity
 * 新页面显示加签审批方法
 */
public class TraceAddTagMethodActivity extends FlowAct implements AdapterView.OnItemClickListener{

    /**
     * 功能描述:审批方法集合
     */
    private String[] mJqMethods;
    /**
     * 功能描述:审批方法列表
     */
    private ListView traceMethodListView;
    /**
     * 功能描述:审批方法适配器
     */
    private TraceAddTagMethodAdapter traceAddTagMethodAdapter;
    /**
     * 功能描述:创建Activity
     * @param savedInstanceState 存储数据内容
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trace_branch_common_act);
        initData();
    }

    /**
     * 功能描述:初始化数据
     */
    private void initData() {
        //初始化button
        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLinearLayout.setOnClickListener(this);
        titleTextView = (TextView) findViewById(R.id.trace_choose_title);
        //设置显示标题
        titleTextView.setText(getResources().getString(R.string.traceWayFont));
        //初始化ListView
        traceMethodListView = (ListView) findViewById(R.id.trace_branch_list_view);
        init();
    }

    /**
     * 功能描述:初始化
     */
    private void init() {
        // The array is loaded once and given to the adapter, so row positions are indices into
        // mJqMethods.
        mJqMethods = getResources().getStringArray(R.array.trace_jq_method);
        traceAddTagMethodAdapter = new TraceAddTagMethodAdapter(this, mJqMethods);
        //设置列表适配器
        traceMethodListView.setAdapter(traceAddTagMethodAdapter);
        traceMethodListView.setOnItemClickListener(this);
    }

    /**
     * 功能描述：空接口
     * @param data 数据
     */
    @Override
    protected void getExListEditContent(Intent data) {
    }

    /**
     * 功能描述:点击选项，关闭该Act
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The position is sent as decimal text, so the third row gives "2".
        String selectedPos = "" + arg2;
        // The label comes from the same array by position, so it matches the tapped row only while
        // the adapter shows the array in order.
        String approveMethod = mJqMethods[arg2];
        Intent intent = new Intent();
        intent.putExtra("approveMethod", approveMethod);
        intent.putExtra("selectedPos", selectedPos);
        intent.putExtra("activityType", "TraceAddTagMethod");
        // An item tap is the only way this class sets RESULT_OK, and it closes the activity right
        // after.
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
