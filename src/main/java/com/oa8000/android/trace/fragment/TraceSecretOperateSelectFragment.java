/*
 * Lists the nodes passed in, and after the user confirms a tapped node, sends that node under
 * "mCurApprovalNode" through traceInterface and then asks it to close this fragment. The nodes and
 * activity come only from the two-argument constructor, and nothing is written to or read from
 * saved state. A tap stores the chosen node in a field and opens a confirm prompt. The prompt's
 * onOk calls exeTraceSecretTask, which reads that field.
 */
package com.oa8000.android.trace.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.trace.adapter.TraceSecretOperateAdapter;
import com.oa8000.android.trace.model.TraceNodeModel;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.androidphone_8.R;

import java.util.List;

public class TraceSecretOperateSelectFragment extends TraceFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView operateTypeList;

    private TraceSecretOperateAdapter adapter;

    private List<TraceNodeModel> listNodes;

    /**
     * Set in onItemClick before the prompt is shown, so it holds the row tapped most recently when
     * exeTraceSecretTask reads it.
     */
    private TraceNodeModel node;

    protected View view;

    private Activity activity;

    public TraceSecretOperateSelectFragment(){
    }

    public TraceSecretOperateSelectFragment(List<TraceNodeModel> listNodes, Activity activity){
        this.listNodes = listNodes;
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        view = inflater.inflate(R.layout.trace_secret_operate_select, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        initData();
    }

    private void initData(){
        backLinearLayout = (LinearLayout) view.findViewById(R.id.back_layout);
        backLinearLayout.setOnClickListener(this);

        titleTextView = (TextView) view.findViewById(R.id.trace_choose_title);
        titleTextView.setText(getResources().getString(R.string.traceSelectOperateTypeTitle));

        operateTypeList = (ListView) view.findViewById(R.id.trace_operate_list_view);
        adapter = new TraceSecretOperateAdapter(activity, listNodes);
        operateTypeList.setAdapter(adapter);
        operateTypeList.setOnItemClickListener(this);

    }

    /**
     * The whole step is skipped when traceInterface is null. Otherwise the result is delivered
     * first and the close request follows.
     */
    private void exeTraceSecretTask(){

        Intent intent = new Intent();
        intent.putExtra("mCurApprovalNode", node);

        if (traceInterface != null) {
            traceInterface.sureOnClick(intent);
            traceInterface.onClickCloseFragment(this);
        }

    }

    @Override
    protected void getExListEditContent(Intent data){

    }

    /**
     * The prompt's ok button runs exeTraceSecretTask.
     */
    class TraceBranchPromptOkCanel extends PromptOkCancel {
        public TraceBranchPromptOkCanel(Context context){
            super(context);
        }

        @Override
        protected void onOk(){
            exeTraceSecretTask();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        // Stored in the field before the prompt opens, because the prompt's onOk has no other way
        // to learn which node was picked.
        node = listNodes.get(position);
        TraceBranchPromptOkCanel traceBranchPromptOkCanel = new TraceBranchPromptOkCanel(activity);
        // The message is the traceSectedIs text followed by the node's action title.
        traceBranchPromptOkCanel.show(R.string.traceStepSectConfirm, getResources().getString(
                R.string.traceSectedIs)
                + node.getActionTitle());
    }

    @Override
    public void onClick(View v){
        // Clicks that SingleClickSync reports as a fast repeat are dropped.
        if (!SingleClickSync.isFastDoubleClick()) {
            super.onClick(v);
        }
    }
}
