/*
 * Shows the roles carried in a serialized TraceInstanceRoleModel and returns the one the user
 * taps. The caller must put the model in the intent's "bundle" extra under the key "setting".
 * initData reads that model, sets up the back button and title inherited from FlowAct, and binds
 * the model's role list to the list view. onItemClick returns the tapped role's id and name, the
 * unchanged model and an "activityType" marker, then closes with a fade.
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
import com.oa8000.android.trace.model.TraceInstanceRoleModel;
import com.oa8000.android.trace.model.TraceUserRoleModel;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.androidphone_8.R;

import java.util.List;

/**
 * 功能：实例岗位选择
 *
 */
public class TraceInstanceSelectRoleActivity  extends FlowAct implements AdapterView.OnItemClickListener, View.OnClickListener{

    /** 岗位列表 */
    private List<TraceUserRoleModel> roleList;
    /** 实例岗位Model */
    private TraceInstanceRoleModel mParam;
    /** 岗位列表控件 */
    private ListView mLvPostSteps;


    /**
     * initData runs after setContentView because it looks up views in the trace_branch_common_act
     * layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置内容
        setContentView(R.layout.trace_branch_common_act);
        // 初始化数据
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData(){
        // 获取上个页面传递过来的Model数据
        mParam = (TraceInstanceRoleModel) this.getIntent().getBundleExtra("bundle").getSerializable("setting");
        // 岗位列表
        roleList = mParam.getRoleList();
        // 返回按钮
        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        // Back-button clicks go to this activity's View.OnClickListener handler.
        backLinearLayout.setOnClickListener(this);
        // 设置标题
        titleTextView = (TextView) findViewById(R.id.trace_choose_title);
        titleTextView.setText(getResources().getString(R.string.traceSectPost));
        mLvPostSteps = (ListView) findViewById(R.id.trace_branch_list_view);
        // 设置Adapter
        mLvPostSteps.setAdapter(new TraceRoleSelectAdapter(this, roleList));
        // The adapter is built from the same roleList, so a tapped row's position can index
        // roleList directly.
        mLvPostSteps.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Unlike the prompt's onOk below, this result also carries the whole model back as
        // "traceInstanceRoleModel", so the caller keeps its step context.
        Intent intent = new Intent();
        // 岗位ID
        intent.putExtra("roleId", roleList.get(arg2).getRoleId());
        // 岗位名称
        intent.putExtra("roleName",roleList.get(arg2).getRoleName());
        // 传回Model
        intent.putExtra("traceInstanceRoleModel",mParam);
        // 说明从哪个页面返回
        intent.putExtra("activityType", "TraceInstanceRoleSelect");
        // 设置返回的Code
        setResult(RESULT_OK, intent);
        finish();
        // The fade is called right after finish(), so it applies to this screen's exit.
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    /**
     *
     * 功能:继承弹出框，以做扩展使用
     *
     */
    class TraceRolePromptOkCancel extends PromptOkCancel{

        int position;

        public TraceRolePromptOkCancel(Context context) {
            super(context);
        }

        /**
         * Builds the same roleId, roleName and activityType result as onItemClick but omits the
         * model, using the role at position.
         */
        @Override
        protected void onOk() {

            // 返回上个页面
            Intent intent = new Intent();
            // 岗位Id
            intent.putExtra("roleId",roleList.get(position).getRoleId());
            // 岗位名称
            intent.putExtra("roleName", roleList.get(position).getRoleName());
            // 说明从哪个页面过来的
            intent.putExtra("activityType", "TraceInstanceRoleSelect");
            // 设置返回Code
            setResult(RESULT_OK, intent);
            // 关闭页面
            finish();
            // 动画效果
            overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        }
    }

    /**
     * Empty implementation of the FlowAct hook; this screen has no list edit content to collect.
     */
    @Override
    protected void getExListEditContent(Intent intent) {}

}
