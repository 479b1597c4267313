/*
 * Lets the user mark several steps of a free-flow model to run in parallel, pick people for each,
 * and confirm. TraceCommonComplicatingAdapter gets the step list and both maps, stepUsersMap and
 * selectMap, as the same objects this fragment reads. It also gets this fragment through set,
 * which allows it to call choosePeopleOnClick. Names and ids returned from the picker are handed
 * to the adapter's selectPerson. On confirm, the fragment checks that every step present in both
 * maps has people. After the dialog, it asks the trace manager to encode the choice and sends it
 * with the model to traceInterface.
 */
package com.oa8000.android.trace.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.selection.activity.SelectPeopleFirstActivity;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.selection.model.SelectionRightsModel;
import com.oa8000.android.trace.adapter.TraceCommonComplicatingAdapter;
import com.oa8000.android.trace.model.TraceFreeStepModel;
import com.oa8000.android.trace.model.TraceStepModel;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 添加并行子流程
 *
 */
public class TraceComplicatingCommonFragment extends TraceFragment implements View.OnClickListener {


    protected View view;
    private Activity activity;
    /**
     * 步骤集合
     */
    private List<TraceStepModel> mComplicateSteps;
    private ListView mLvComplicateSteps;
    /**
     * Set by the two-argument constructor or restored from the saved state; initData reads the
     * step list from it.
     */
    private TraceFreeStepModel mParam;
    /**
     * 步骤Adapter
     */
    private TraceCommonComplicatingAdapter complicateStepAdapter;

    /**
     * 选人标记
     */
    private boolean isSelectPersonFlg;

    /**
     * 步骤和人员list对应 多人选择
     */
    private HashMap<String, List<SelectionPeopleModel>> stepUsersMap = new HashMap<String, List<SelectionPeopleModel>>();

    /**
     * 步骤是否选择对应
     */
    private HashMap<String, Boolean> selectMap = new HashMap<String, Boolean>();

    public TraceComplicatingCommonFragment() {
    }

    public TraceComplicatingCommonFragment(Activity activity) {
        this.activity = activity;

    }

    /**
     * initData calls mParam.getTracePathDetailArray(). Only this constructor sets mParam, or
     * onActivityCreated from the saved state when the system recreates the fragment.
     */
    public TraceComplicatingCommonFragment(Activity activity, TraceFreeStepModel traceFreeStepModel) {
        this.activity = activity;

        mParam = traceFreeStepModel;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.trace_add_brance, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores only when no model came in through a constructor, and re-reads the activity
        // because it is not set after recreation.
        if (mParam == null && savedInstanceState != null) {
            activity = getActivity();
            mParam = (TraceFreeStepModel) savedInstanceState.getSerializable("traceFreeStepModel");
        }
        initData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key matches the restore above and the bundle sent from onOk.
        outState.putSerializable("traceFreeStepModel", mParam);
    }


    /**
     * 初始化布局组件
     */
    private void initData() {
        backLinearLayout = (LinearLayout) view.findViewById(R.id.back_layout);
        backLinearLayout.setOnClickListener(this);
        titleTextView = (TextView) view.findViewById(R.id.trace_choose_title);
        titleTextView.setText(getResources().getString(R.string.traceStepByCon));
        LinearLayout sureLayout = (LinearLayout) view.findViewById(R.id.sure_layout);
        sureLayout.setVisibility(View.VISIBLE);
        sureLayout.setOnClickListener(this);
        mLvComplicateSteps = (ListView) view.findViewById(R.id.trace_branch_list_view);
        // The steps are read here, not in the constructor, so a model restored from saved state
        // supplies them too.
        mComplicateSteps = mParam.getTracePathDetailArray();
        // Both maps are passed as references, so entries the adapter writes are the ones
        // sureOnClick and onOk read.
        complicateStepAdapter = new TraceCommonComplicatingAdapter(activity, mComplicateSteps, stepUsersMap, selectMap);
        complicateStepAdapter.set(this);
        mLvComplicateSteps.setAdapter(complicateStepAdapter);
        complicateStepAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

    }

    /**
     * 返回人员名和ID
     *
     * @param data Intent
     */
    @Override
    protected void getExListEditContent(Intent data) {
        // Only the name string is checked for emptiness; the adapter's selectPerson receives both
        // strings as they arrived.
        String selectionIdStr = data.getStringExtra("selectionIdStr");
        String selectionNameStr = data.getStringExtra("selectionNameStr");
        if (selectionNameStr != null && !selectionNameStr.equals("")) {
            complicateStepAdapter.selectPerson(selectionNameStr, selectionIdStr);
        }

    }

    @Override
    public void onClick(View view) {
        if (SingleClickSync.isFastDoubleClick()) {
            return;
        }
        super.onClick(view);
        switch (view.getId()) {

            case R.id.sure_layout:
                sureOnClick();
                break;
            default:
                break;
        }
    }

    /**
     * 确定点击事件
     */
    private void sureOnClick() {
        // An empty stepUsersMap means nothing was chosen, and the user gets the "select a step"
        // prompt instead of the people check.
        if (!stepUsersMap.isEmpty()) {
            // 提交时验证是否所有选择的步骤都选择了用户
            boolean stepFlg = true;
            // Only keys also in selectMap are checked, whatever their Boolean value. With
            // stepUsersMap {A:[u1], B:[]}, the check passes if selectMap holds just A, and fails
            // if it holds A and B.
            for (String str : stepUsersMap.keySet()) {
                if (selectMap.containsKey(str)) {
                    List<SelectionPeopleModel> peopleList = stepUsersMap.get(str);
                    if (peopleList == null || peopleList.isEmpty()) {
                        stepFlg = false;
                        break;
                    }
                }

            }
            if (stepFlg) {
                CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(activity);
                customPromptOkCancel.show(R.string.commonAlert, R.string.traceSureComplicate);
            } else {
                CommToast.show(App.getAppContext(),
                        App.getAppContext().getResources().getString(R.string.tracePleaseSectTracePerson)); // 请选择步骤操作人
            }

        } else {
            CommToast.show(App.getAppContext(), App.getAppContext().getResources().getString(R.string.tracePleaseSectStep));
        }
    }

    /**
     * 选人点击事件
     */
    public void choosePeopleOnClick(List<SelectionPeopleModel> result, List<SelectionPeopleModel> selectedList) {
        // The flag is raised before the picker is launched and lowered right after
        // startActivityForResult returns.
        if (!isSelectPersonFlg) {
            isSelectPersonFlg = true;
            Intent intent = new Intent();
            final SelectionRightsModel selectRights = new SelectionRightsModel(
                    false, false, false, false);

            intent.setClass(activity, SelectPeopleFirstActivity.class);
            intent.putExtra("selectRights", selectRights);
            if (selectedList != null && selectedList.size() != 0) {
                intent.putParcelableArrayListExtra("selectedList", (ArrayList) selectedList);
            }
            // When the candidate list is null, "choosePerList" is left out of the Intent.
            if (result != null) {
                intent.putParcelableArrayListExtra("choosePerList", (ArrayList) result);
            }
            // Request code 101. The chosen people come back through getExListEditContent, not
            // through onActivityResult here.
            startActivityForResult(intent, 101);
            isSelectPersonFlg = false;
        }

    }


    class CustomPromptOkCancel extends PromptOkCancel {

        public CustomPromptOkCancel(Context context) {
            super(context);
        }

        int state;

        @Override
        protected void onOk() {

            // The trace manager builds the "selectedSteps" string from the full step list and the
            // people map.
            String stepstr = getTraceManager().getSelectedSteps(mComplicateSteps, stepUsersMap);
            Intent intent = new Intent();
            intent.putExtra("selectedSteps", stepstr);
            intent.putExtra("activityType", "TraceComplicating");
            Bundle b = new Bundle();
            b.putSerializable("traceFreeStepModel", mParam);
            intent.putExtra("bundle", b);
            traceInterface.sureOnClick(intent);

        }
    }
}
