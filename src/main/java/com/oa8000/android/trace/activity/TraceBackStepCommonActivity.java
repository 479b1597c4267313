/*
 * Lists the steps a trace instance can be sent back to and returns the one the user confirms.
 * RefreshDataTask fetches the steps for the intent's instance id off the main thread and fills
 * items, the list handed to the adapter. Tapping a row opens an OK/Cancel prompt, and only OK
 * reaches slectBackPath. slectBackPath sets RESULT_OK with the step id under "backId" and
 * "TraceBackStep" under "activityType", then finishes.
 */
package com.oa8000.android.trace.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.common.activity.FlowAct;
import com.oa8000.android.trace.adapter.TraceStepItemAdapter;
import com.oa8000.android.trace.model.TraceStepCategoryItemModel;
import com.oa8000.android.trace.model.TraceStepModel;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 后退对话框
 */
public class TraceBackStepCommonActivity extends FlowAct implements AdapterView.OnItemClickListener {
    /*对象数据*/
    private List<TraceStepCategoryItemModel> items = new ArrayList<TraceStepCategoryItemModel>();
    /**
     * Read from the launching intent and sent to backStep to fetch the steps.
     */
    private String traceInstanceIndexId;

    private ListView listView;
    private TraceStepItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trace_branch_common_act);
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        traceInstanceIndexId = getIntent().getStringExtra("traceInstanceIndexId");
        // These views are fields of the base class. The back area reports its clicks to this
        // activity.
        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLinearLayout.setOnClickListener(this);
        titleTextView = (TextView) findViewById(R.id.trace_choose_title);
        titleTextView.setText(getResources().getString(R.string.traceBack));

        listView = (ListView) findViewById(R.id.trace_branch_list_view);
        // The adapter is built on items while it is still empty. Rows appear when RefreshDataTask
        // appends to items and notifies the adapter.
        adapter = new TraceStepItemAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        new RefreshDataTask().execute();
    }

    @Override
    protected void getExListEditContent(Intent data) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        dialog(position);
    }

    /**
     * 弹出对话框
     */
    public void dialog(int position) {
        // The tapped position is kept in the prompt and only used once OK is pressed.
        new CustomPromptOkCancel(this, position).show(R.string.commonAlert, R.string.traceSureToBackToCurrentStep);
    }

    /**
     * 确认选择步骤
     */
    private void slectBackPath(int position) {
        // position still indexes items because the list is only ever appended to.
        TraceStepCategoryItemModel item = items.get(position);
        Intent intent = new Intent();
        // The caller receives the step id as a string, converted when the items were built.
        intent.putExtra("backId", item.getmId());
        intent.putExtra("activityType", "TraceBackStep");
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(
                android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 确认是否选择步骤
     */
    class CustomPromptOkCancel extends PromptOkCancel {

        /**
         * Row position captured at tap time and read back in onOk.
         */
        private int position;

        public CustomPromptOkCancel(Context context, int position) {

            super(context);
            this.position = position;
        }

        @Override
        protected void onOk() {
            slectBackPath(position);
        }
    }

    /**
     * 获取后退步骤
     */
    private class RefreshDataTask extends AsyncTask<Void, Void, List<TraceStepModel>> {
        @Override
        protected List<TraceStepModel> doInBackground(Void... voids) {
            return getTraceManager().backStep(traceInstanceIndexId);
        }

        @Override
        protected void onPostExecute(List<TraceStepModel> list) {
            super.onPostExecute(list);
            // A null list leaves the screen empty. Otherwise each step becomes an item of its path
            // title and stepId, and concatenating with "" turns the id into a string.
            if (list != null) {
                for (TraceStepModel module : list) {
                    items.add(new TraceStepCategoryItemModel(module.getPathTitle(), module.getStepId() + ""));
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

}
