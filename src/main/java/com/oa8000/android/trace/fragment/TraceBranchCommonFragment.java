/*
 * Lets the user pick one step of a free-flow model as a branch, choose people for it when the step
 * needs them, and confirm. The step list comes from the model's tracePathDetailArray, and the
 * model is saved and restored through the instance state. TraceBranchAdapter is given this
 * fragment, and the public fields currentTraceStep and currentImageView are what the selection and
 * confirm paths read. selectPerson loads the step's candidate users on a background task and opens
 * SelectPeopleFirstActivity with them. getExListEditContent stores the returned people in
 * stepUsersMap under the step's path id. The sure button checks the choice and, through a confirm
 * dialog, sends the step id and the joined user ids to traceInterface.
 */
package com.oa8000.android.trace.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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
import com.oa8000.android.trace.adapter.TraceBranchAdapter;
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
 * 依照步骤添加子分支
 *
 */
public class TraceBranchCommonFragment extends TraceFragment implements View.OnClickListener {
    /**
     * 上下文
     */
    private Activity activity;
    /**
     * 布局View
     */
    protected View view;

    /**
     * 步骤集合
     */
    private List<TraceStepModel> mBranchSteps;
    /**
     * 用户选取框
     */
    public TextView currentImageView;
    /**
     * step信息
     */
    public TraceStepModel currentTraceStep;
    /**
     * List view that shows mBranchSteps through the adapter.
     */
    private ListView mLvBranchSteps;
    /**
     * 步骤Adapter
     */
    private TraceBranchAdapter adapter;

    /**
     * 选人标记
     */
    public boolean isSelectPersonFlg;

    /**
     * 选人返回的人员ID
     */
    private String selectionIdStr;

    /**
     * 选人返回的人员名
     */
    private String selectionNameStr;

    /**
     * 步骤和人员list对应 多人选择
     */
    private HashMap<String, List<SelectionPeopleModel>> stepUsersMap = new HashMap<String, List<SelectionPeopleModel>>();

    /**
     * The free-step model that supplies mBranchSteps and is sent back whole in the confirm Intent.
     */
    private TraceFreeStepModel mParam;

    /**
     * No fields are set here. initData and onOk read mBranchSteps, activity and mParam, which the
     * two-argument constructor fills, or onActivityCreated from the saved state.
     */
    public TraceBranchCommonFragment() {
        // 空的默认实例化
    }

    /**
     * Takes the step list straight from the model, so the adapter built later shows the model's
     * path details in their given order.
     */
    public TraceBranchCommonFragment(Activity activity, TraceFreeStepModel traceFreeStepModel) {
        this.activity = activity;
        mParam = traceFreeStepModel;
        mBranchSteps = traceFreeStepModel.getTracePathDetailArray();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.trace_add_brance, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores only when no model came in through the constructor. This covers the system
        // recreating the fragment, and the activity is re-read because the constructor-supplied
        // one is not there then.
        if (mParam == null && savedInstanceState != null) {
            activity = getActivity();
            mParam = (TraceFreeStepModel) savedInstanceState.getSerializable("traceFreeStepModel");
            mBranchSteps = mParam.getTracePathDetailArray();
        }
        initData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key has to match the one read in onActivityCreated and the one used in the confirm
        // Intent's bundle.
        outState.putSerializable("traceFreeStepModel", mParam);
    }

    /**
     * 初始化布局
     */
    private void initData() {
        backLinearLayout = (LinearLayout) view.findViewById(R.id.back_layout);
        backLinearLayout.setOnClickListener(this);
        titleTextView = (TextView) view.findViewById(R.id.trace_choose_title);
        titleTextView.setText(this.getResources().getString(R.string.traceByStep));
        LinearLayout sureLayout = (LinearLayout) view.findViewById(R.id.sure_layout);
        sureLayout.setOnClickListener(this);
        sureLayout.setVisibility(View.VISIBLE);
        mLvBranchSteps = (ListView) view.findViewById(R.id.trace_branch_list_view);
        // The adapter receives this fragment so it can reach the public fields and selectPerson.
        adapter = new TraceBranchAdapter(activity, mBranchSteps, this);
        mLvBranchSteps.setAdapter(adapter);
    }

    /**
     * 选人
     */
    public void selectPerson() {
        // The flag is set here and cleared in choosePeopleOnClick right after the picker is
        // launched.
        isSelectPersonFlg = true;
        GetUserArrayUITask getUserArrayUITask = new GetUserArrayUITask();
        // AsyncTask runs getUserAry off the UI thread and delivers the list to onPostExecute on
        // it.
        getUserArrayUITask.execute();
    }

    /**
     * 返回人员名和ID
     *
     * @param data Intent
     */
    @Override
    protected void getExListEditContent(Intent data) {
        // getStringExtra returns null for a missing extra, so both strings can end up null, which
        // the check below treats as no selection.
        selectionIdStr = "";
        selectionNameStr = "";
        selectionIdStr = data.getStringExtra("selectionIdStr");
        selectionNameStr = data.getStringExtra("selectionNameStr");
        List<SelectionPeopleModel> selectedList = null;
        // Names and ids are paired by index after splitting on ";": "Li;Wang" with "u1;u2" gives
        // two people, (Li, u1) and (Wang, u2).
        if (selectionNameStr == null || selectionIdStr == null || selectionNameStr.length() == 0 || selectionIdStr.length() == 0) {
            // 未选择人员
        } else {
            selectedList = new ArrayList<SelectionPeopleModel>();
            String[] nameStr = selectionNameStr.split(";");
            String[] idStr = selectionIdStr.split(";");
            for (int i = 0; i < nameStr.length; i++) {
                SelectionPeopleModel sp = new SelectionPeopleModel(nameStr[i], idStr[i]);
                selectedList.add(sp);
            }
        }
        // With no names, the label goes back to the prompt and the step's entry becomes null, so
        // exeTraceBranceTask will reject a step that needs users.
        if (selectionNameStr != null && !selectionNameStr.equals("")) {
            currentImageView.setText(selectionNameStr);
            stepUsersMap.put(currentTraceStep.getPathId(), selectedList);
        } else {
            currentImageView.setText(R.string.tracePleaseSectTracePerson);
            stepUsersMap.put(currentTraceStep.getPathId(), null);
        }
    }

    /**
     * 选人点击事件
     *
     * @param result
     */
    private void choosePeopleOnClick(List<SelectionPeopleModel> result) {
        Intent intent = new Intent();
        // The people already chosen for this step go along as "selectedList", but only when there
        // is at least one.
        List<SelectionPeopleModel> selectedList = stepUsersMap.get(currentTraceStep.getPathId());
        final SelectionRightsModel selectRights = new SelectionRightsModel(false, false, false, false);
        intent.setClass(activity, SelectPeopleFirstActivity.class);
        intent.putExtra("selectRights", selectRights);
        if (selectedList != null && selectedList.size() != 0) {
            intent.putParcelableArrayListExtra("selectedList", (ArrayList) selectedList);
        }
        intent.putParcelableArrayListExtra("choosePerList", (ArrayList) result);
        // Request code 0. onActivityResult here only calls super, and the chosen people reach this
        // fragment through getExListEditContent.
        startActivityForResult(intent, 0);
        this.isSelectPersonFlg = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 提交流程前验证
     */
    private void exeTraceBranceTask() {
        // Checks run in a fixed order: a step must be chosen first, then its people if the step
        // requires them, and only then is the confirm dialog shown.
        if (currentTraceStep == null) {
            CommToast.show(App.getAppContext(), App.getAppContext().getResources().getString(R.string.tracePleaseSectStep)); //请选择步骤
        } else {
            // A step that needs users passes only if its stepUsersMap entry is present and holds
            // at least one person.
            if (currentTraceStep.isNeedSelUserFlag() && (stepUsersMap.get(currentTraceStep.getPathId()) == null || stepUsersMap.get(currentTraceStep.getPathId()).isEmpty())) {
                // 人员未选择时提示选择人员
                CommToast.show(activity, R.string.tracePleaseSectTracePerson);
            } else {
                CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(activity);
                customPromptOkCancel.show(R.string.commonAlert, R.string.traceSureBranch);
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Fast repeat taps are dropped before any handling, including the inherited handling in
        // super.onClick.
        if (SingleClickSync.isFastDoubleClick()) {
            return;
        }
        // super.onClick runs for every view. Only sure_layout gets extra handling here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.sure_layout:
                exeTraceBranceTask();
                break;
            default:
                break;
        }
    }

    /**
     * 获取步骤可选人员
     */
    class GetUserArrayUITask extends AsyncTask<Void, Void, List<SelectionPeopleModel>> {


        /**
         * Reads currentTraceStep when the task runs, so it uses whatever step is current at that
         * moment.
         */
        @Override
        protected List<SelectionPeopleModel> doInBackground(Void... voids) {
            //AsyncTask开始的处理方法
            return getTraceManager().getUserAry(currentTraceStep.getUserIdList());
        }

        /**
         * 执行返回结果处理方法
         *
         * @param result 可选人员list
         */
        @Override
        protected void onPostExecute(List<SelectionPeopleModel> result) {
            // A null result opens no picker.
            super.onPostExecute(result);
            if (result != null) {
                choosePeopleOnClick(result);
            }
        }
    }

    /**
     * 提交流程验证
     */
    class CustomPromptOkCancel extends PromptOkCancel {

        public CustomPromptOkCancel(Context context) {
            super(context);
        }

        int state;

        @Override
        protected void onOk() {
            // userIdList joins the ids with a trailing ";": people u1 and u2 give "u1;u2;", and no
            // people gives "".
            Intent intent = new Intent();
            intent.putExtra("selectTraceStep", currentTraceStep.getPathId());
            List<SelectionPeopleModel> peopelList = stepUsersMap.get(currentTraceStep.getPathId());
            String userIdList = "";
            if (peopelList != null) {
                for (SelectionPeopleModel selecModel : peopelList) {
                    userIdList = userIdList + selecModel.getUserId() + ";";
                }
            }
            intent.putExtra("userIdList", userIdList);
            intent.putExtra("activityType", "TraceBranchCommon");
            Bundle b = new Bundle();
            // The model travels in a nested Bundle under "bundle", under the same key used for the
            // saved state.
            b.putSerializable("traceFreeStepModel", mParam);
            intent.putExtra("bundle", b);
            // Unlike the method-list fragments, this sends the result without calling
            // onClickCloseFragment.
            traceInterface.sureOnClick(intent);
        }
    }
}
