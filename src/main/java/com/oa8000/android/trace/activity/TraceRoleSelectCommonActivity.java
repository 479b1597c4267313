/*
 * Lets the user pick one role from the list held in the "setting" TraceFreeStepModel inside the
 * intent's "bundle" extra. Tapping a row opens a confirmation dialog that names the role.
 * Confirming returns the role id with activityType "TraceRoleSelect" and RESULT_OK, then closes
 * with a fade.
 */
package com.oa8000.android.trace.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.common.activity.FlowAct;
import com.oa8000.android.trace.adapter.TraceRoleSelectAdapter;
import com.oa8000.android.trace.model.TraceFreeStepModel;
import com.oa8000.android.trace.model.TraceUserRoleModel;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.androidphone_8.R;

import java.util.List;

public class TraceRoleSelectCommonActivity extends FlowAct implements AdapterView.OnItemClickListener, View.OnClickListener {

    private TraceFreeStepModel mParam;
    private ListView mLvPostSteps;
    private List<TraceUserRoleModel> roleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trace_branch_common_act);
        initData();
    }

    private void initData() {
        // Both the "bundle" extra and its "setting" entry must be present. The adapter and the
        // dialog index the same roleList, so list positions match role positions.
        mParam = (TraceFreeStepModel) getIntent().getBundleExtra("bundle").getSerializable("setting");
        roleList = mParam.getRoleList();

        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLinearLayout.setOnClickListener(this);

        titleTextView = (TextView) findViewById(R.id.trace_choose_title);
        titleTextView.setText(getResources().getString(R.string.traceSectPost));

        mLvPostSteps = (ListView) findViewById(R.id.trace_branch_list_view);
        mLvPostSteps.setAdapter(new TraceRoleSelectAdapter(this, roleList));

        mLvPostSteps.setOnItemClickListener(this);
    }

    @Override
    protected void getExListEditContent(Intent data) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A new dialog is made for each tap. The position is stored before show, so onOk reads the
        // role that was tapped.
        TraceRolePromptOkCancel traceRolePromptOkCancel = new TraceRolePromptOkCancel(this);
        traceRolePromptOkCancel.position = position;
        traceRolePromptOkCancel.show(R.string.tracePostConfirm, getResources().getString(R.string.traceSectedIs) + roleList.get(position).getRoleName());
    }

    /**
     * 自定义确认取消框
     */
    class TraceRolePromptOkCancel extends PromptOkCancel {

        int position;

        public TraceRolePromptOkCancel(Context context) {
            super(context);
        }

        @Override
        protected void onOk() {
            Intent intent = new Intent();
            intent.putExtra("roleId", roleList.get(position).getRoleId());
            // activityType tells the caller which picker produced this result.
            intent.putExtra("activityType", "TraceRoleSelect");
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
