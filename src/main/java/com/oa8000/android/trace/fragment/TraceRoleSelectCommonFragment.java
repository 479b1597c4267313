/*
 * Shows the roles held by a free-step model in a list, and after the user confirms a tapped role,
 * sends that role's id with the model back through traceInterface. The activity and model arrive
 * through the two-argument constructor. When the fragment is rebuilt through the no-argument
 * constructor, the model is read back from the saved state that onSaveInstanceState writes under
 * "traceFreeStepModel". onActivityCreated must finish that restore before initData runs, because
 * initData reads the role list from the model. A row tap opens a confirm prompt that carries the
 * row position, and its onOk builds the result intent.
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

import com.oa8000.android.trace.adapter.TraceRoleSelectAdapter;
import com.oa8000.android.trace.model.TraceFreeStepModel;
import com.oa8000.android.trace.model.TraceUserRoleModel;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.androidphone_8.R;

import java.util.List;

public class TraceRoleSelectCommonFragment extends TraceFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView mLvPostSteps;

    private List<TraceUserRoleModel> roleList;

    protected View view;

    private Activity activity;

    private TraceFreeStepModel mParam;

    /**
     * Used when the fragment is recreated; activity and mParam stay null until onActivityCreated
     * restores them from saved state.
     */
    public TraceRoleSelectCommonFragment(){}

    public TraceRoleSelectCommonFragment(Activity activity, TraceFreeStepModel traceFreeStepModel){
        this.activity = activity;
        mParam = traceFreeStepModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        view = inflater.inflate(R.layout.trace_branch_common, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // A non-null mParam means the two-argument constructor supplied it, so restoring is
        // skipped; otherwise initData would dereference a null model.
        if(mParam == null && savedInstanceState != null){
            activity = getActivity();
            mParam = (TraceFreeStepModel) savedInstanceState.getSerializable("traceFreeStepModel");
        }

        initData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // Saved under the same key that onActivityCreated reads, so a recreated fragment gets its
        // model back.
        outState.putSerializable("traceFreeStepModel", mParam);
    }

    private void initData(){
        backLinearLayout = (LinearLayout) view.findViewById(R.id.back_layout);
        backLinearLayout.setOnClickListener(this);

        titleTextView = (TextView) view.findViewById(R.id.trace_choose_title);
        titleTextView.setText(getResources().getString(R.string.traceSectPost));

        mLvPostSteps = (ListView) view.findViewById(R.id.trace_branch_list_view);
        // Kept as a field because onItemClick and onOk index it by list position; the adapter is
        // built on this same list, so row positions match list indexes.
        roleList = mParam.getRoleList();
        mLvPostSteps.setAdapter(new TraceRoleSelectAdapter(activity, roleList));
        mLvPostSteps.setOnItemClickListener(this);
    }

    @Override
    protected void getExListEditContent(Intent data){

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        TraceRolePromptOkCancel traceRolePromptOkCancel = new TraceRolePromptOkCancel(activity);
        // Stored on the prompt so that onOk later reads the role that was tapped when this prompt
        // opened.
        traceRolePromptOkCancel.position = position;
        traceRolePromptOkCancel.show(R.string.tracePostConfirm, getResources().getString(
                R.string.traceSectedIs)
                + roleList.get(position).getRoleName());
    }

    class TraceRolePromptOkCancel extends PromptOkCancel {

        int position;

        public TraceRolePromptOkCancel(Context context){
            super(context);
        }

        @Override
        protected void onOk(){
            Intent intent = new Intent();
            // The result carries the chosen role id, the tag "TraceRoleSelect" under
            // "activityType", and the model wrapped in a Bundle under "bundle".
            intent.putExtra("roleId", roleList.get(position).getRoleId());
            intent.putExtra("activityType", "TraceRoleSelect");
            Bundle b = new Bundle();
            b.putSerializable("traceFreeStepModel", mParam);
            intent.putExtra("bundle", b);
            traceInterface.sureOnClick(intent);
        }
    }

    @Override
    public void onClick(View v){
        // Clicks that SingleClickSync reports as a fast repeat are dropped and never reach the
        // base handler.
        if (!SingleClickSync.isFastDoubleClick()) {
            super.onClick(v);
        }
    }

}
