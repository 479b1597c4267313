/*
 * Lets the user choose trace users for a free step and submit them. Tapping lativeLayout4 runs
 * GetUserArrayUITask, which fetches candidate users in the background and then opens
 * SelectPeopleFirstActivity with those candidates and any earlier picks. getExListEditContent
 * receives the picked ids and names as strings, keeps them in selectionIdStr and selectionNameStr,
 * and shows the names in waitTraceUserView. Tapping sure_layout opens a confirm prompt, and its ok
 * button runs doOkAction. doOkAction either sends the ids with the model through traceInterface or
 * shows a toast when nothing is picked. The model is saved and restored under "traceFreeStepModel"
 * so it survives recreation.
 */
package com.oa8000.android.trace.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.selection.activity.SelectPeopleFirstActivity;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.selection.model.SelectionRightsModel;
import com.oa8000.android.trace.model.TraceFreeStepModel;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

public class TraceSpecifiedCommonFragment extends TraceFragment implements View.OnClickListener {

    private TextView    waitTraceUserView;

    /**
     * Ids are separated by semicolons, in the same order as the names in selectionNameStr.
     */
    private String      selectionIdStr;

    private String      selectionNameStr;

    protected View view;

    private Activity activity;

    private TraceFreeStepModel mFreeStepSetting;

    public TraceSpecifiedCommonFragment(){
    }

    public TraceSpecifiedCommonFragment(Activity activity, TraceFreeStepModel traceFreeStepModel){
        this.activity = activity;
        mFreeStepSetting = traceFreeStepModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        view = inflater.inflate(R.layout.trace_free_step_common, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // Restores the model only when the constructor did not supply it; initData needs the view
        // but the background task needs the model.
        if(mFreeStepSetting == null && savedInstanceState != null){
            activity = getActivity();
            mFreeStepSetting = (TraceFreeStepModel) savedInstanceState.getSerializable("traceFreeStepModel");
        }

        initData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putSerializable("traceFreeStepModel", mFreeStepSetting);
    }

    private void initData(){
        // 自定义标题以及操作按钮部分
        backLinearLayout = (LinearLayout) view.findViewById(R.id.back_layout);
        backLinearLayout.setOnClickListener(this);

        titleTextView = (TextView) view.findViewById(R.id.trace_choose_title);
        titleTextView.setText(getResources().getString(R.string.traceSectTraceUser));

        LinearLayout sureLayout = (LinearLayout) view.findViewById(R.id.sure_layout);
        sureLayout.setOnClickListener(this);
        // The confirm button is shown only here, once its click listener is set.
        sureLayout.setVisibility(View.VISIBLE);

        RelativeLayout relativeLayout4 = (RelativeLayout) view.findViewById(R.id.lativeLayout4);
        relativeLayout4.setOnClickListener(this);

        waitTraceUserView = (TextView) view.findViewById(R.id.choose_approver);
    }

    @Override
    public void onClick(View v){
        if (!SingleClickSync.isFastDoubleClick()) {
            super.onClick(v);

            // sure_layout opens the confirm prompt and lativeLayout4 starts loading candidates.
            // Any other id reaches only the base handler.
            switch (v.getId()) {

                case R.id.sure_layout:
                    sureOnClick();
                    break;

                case R.id.lativeLayout4:
                    new GetUserArrayUITask().execute();

                    break;
            }
        }
    }

    /**
     * Only forwards to the base class; picker results are not handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the picker intent with request code 101. Earlier picks are rebuilt only when both
     * strings are non-null and non-empty and the id string is not a lone ";". In that case a
     * single all-users entry is made, or the strings are split into name/id pairs.
     */
    private void choosePeopleOnClick(List<SelectionPeopleModel> result) {
        // 跳转内容
        Intent intent = new Intent();

        // 已选人员列表
        List<SelectionPeopleModel> selectedList = null;
        // 如果已经选择过了，重新加载的时候，也需要将之前的数据传递过去
        if (selectionIdStr != null && selectionNameStr != null && !selectionNameStr.equals("") && !selectionIdStr.equals("") && !selectionIdStr.equals(";")) {
            // The id ";;" paired with the sectUserAll name is passed as one entry, not split.
            // Java's split(";") would turn ";;" into an empty array. Otherwise, names "A;B" with
            // ids "1;2" give the pairs (A,1) and (B,2), with ids indexed by the name position.
            if (selectionIdStr.equals(";;") && selectionNameStr.equals(getResources().getString(R.string.sectUserAll))) {
                selectedList = new ArrayList<SelectionPeopleModel>();
                SelectionPeopleModel sp = new SelectionPeopleModel(selectionNameStr, selectionIdStr);
                selectedList.add(sp);
            } else {
                selectedList = new ArrayList<SelectionPeopleModel>();
                String[] nameStr = selectionNameStr.split(";");
                String[] idStr = selectionIdStr.split(";");
                for (int i = 0; i < nameStr.length; i++) {
                    SelectionPeopleModel sp = new SelectionPeopleModel(nameStr[i], idStr[i]);
                    selectedList.add(sp);
                }
            }
        }

        // 各权限
        SelectionRightsModel selectRights = new SelectionRightsModel(false, false, false, false);

        // 设置跳转类
        intent.setClass(activity, SelectPeopleFirstActivity.class);
        // 往SelectPeopleFirstActivity传递不同值
        intent.putExtra("selectRights", selectRights);
        // 已选择人员列表
        if (selectedList != null && selectedList.size() != 0) {
            // The earlier selection is attached only when it has entries, so the first open
            // carries no "selectedList" extra.
            intent.putParcelableArrayListExtra("selectedList", (ArrayList<SelectionPeopleModel>) selectedList);
        }
        // 选择加载的人员
        intent.putParcelableArrayListExtra("choosePerList", (ArrayList<SelectionPeopleModel>) result);
        // 选中人员后，需要将选人结果返回
        startActivityForResult(intent, 101);
    }

    private void sureOnClick(){
        CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(activity);

        customPromptOkCancel.show(R.string.commonAlert, R.string.traceSureToSectCurrentUser);

    }

    private void doOkAction(){
        // A null or empty id string means nobody was picked, so a toast asks for a trace person
        // instead of submitting.
        if (selectionIdStr != null && !selectionIdStr.equals("")) {
            Intent intent = new Intent();

            intent.putExtra("activityType", "TraceSpecified");
            intent.putExtra("selectionIdStr", selectionIdStr);
            Bundle b = new Bundle();
            b.putSerializable("traceFreeStepModel", mFreeStepSetting);
            intent.putExtra("bundle", b);

            // The result carries "TraceSpecified" under "activityType", the semicolon-separated
            // ids, and the model wrapped in a Bundle under "bundle".
            traceInterface.sureOnClick(intent);
        } else {
            CommToast.show(activity, R.string.tracePleaseSectTracePerson);
        }

    }

    @Override
    protected void getExListEditContent(Intent data){

        selectionIdStr = "";
        selectionNameStr = "";
        // getStringExtra returns null when the extra is absent, so both fields can be null. The
        // checks here, in choosePeopleOnClick and in doOkAction all test for null.
        selectionIdStr = data.getStringExtra("selectionIdStr");
        selectionNameStr = data.getStringExtra("selectionNameStr");

        if (selectionNameStr != null && !selectionNameStr.equals("")) {
            // When no names are present, the view falls back to the prompt text rather than
            // keeping stale names.
            waitTraceUserView.setText(selectionNameStr);
        } else {
            waitTraceUserView.setText(R.string.tracePleaseSectTracePerson);
        }

    }

    /**
     * 取消点击事件
     */
    class TraceSpecifiedCommonCancelOnClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which){

            // Only closes the dialog; no selection state changes.
            dialog.dismiss();
        }
    }

    /**
     * A confirm prompt whose ok button runs doOkAction, which reads the current selection at that
     * moment.
     */
    class CustomPromptOkCancel extends PromptOkCancel {

        public CustomPromptOkCancel(Context context){
            super(context);
        }

        @Override
        protected void onOk(){
            doOkAction();
        }
    }

    /**
     * doInBackground runs off the main thread, and onPostExecute runs on the UI thread, where it
     * opens the picker. A null result leaves the screen unchanged.
     */
    class GetUserArrayUITask extends AsyncTask<Void, Void, List<SelectionPeopleModel>> {

        @Override
        protected List<SelectionPeopleModel> doInBackground(Void... params){

            // Needs mFreeStepSetting to be set; it asks the trace manager to turn the model's next
            // trace user list into people for the picker.
            return getTraceManager().getUserAry(mFreeStepSetting.getNextTraceUserList());

        }

        @Override
        protected void onPostExecute(List<SelectionPeopleModel> result){
            super.onPostExecute(result);

            if (result != null) {
                choosePeopleOnClick(result);
            }
        }
    }
}
