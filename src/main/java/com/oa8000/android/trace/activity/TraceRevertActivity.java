/*
 * Forwards a trace record to chosen people along with a message. The record id arrives in the
 * launching intent. Tapping the recipient row opens SelectPeopleFirstActivity with request code 0,
 * and tapping the message opens NewContentActivity with request code 101. onActivityResult tells
 * their answers apart by the activityType extra rather than by the request code. Confirm runs
 * TraceRevertTask, which calls TraceManager.relayTraceList off the main thread with the record id,
 * the selected id string and the message, then closes the screen when the result is non-null.
 */
package com.oa8000.android.trace.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.android.common.activity.NewContentActivity;
import com.oa8000.android.selection.activity.SelectPeopleFirstActivity;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.selection.model.SelectionRightsModel;
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

public class TraceRevertActivity extends BaseAct {

    private TraceManager traceManager;

    protected LinearLayout backLinearLayout;
    //发送对象
    private TextView chooseRevertTextView;
    //发送内容
    private TextView revertEditText;

    protected TextView titleTextView;

    //流程id
    private String recordId;
    //选择的发送人的name和id
    private String selectionNameStr;
    /**
     * Semicolon-joined strings; both stay null until the selection screen returns, and may still
     * be null afterwards if that screen sends none.
     */
    private String selectionIdStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trace_revert_layout);
        initData();
    }

    /**
     * 获取控件、传入参数及监听
     */
    private void initData() {
        recordId =  this.getIntent().getStringExtra("recordId");
        //返回键
        backLinearLayout = (LinearLayout)findViewById(R.id.back_layout);
        backLinearLayout.setOnClickListener(this);

        //标题控件
        titleTextView = (TextView)findViewById(R.id.trace_choose_title);
        titleTextView.setText(getResources().getString(R.string.traceRevert));
        //发送对象布局
        RelativeLayout chooseRevertLayout = (RelativeLayout)findViewById(R.id.choose_revert_layout);
        chooseRevertLayout.setOnClickListener(this);
        //发送对象
        chooseRevertTextView = (TextView)findViewById(R.id.choose_revert);

        //发送内容
        revertEditText = (TextView)findViewById(R.id.revert_msg);
        revertEditText.setOnClickListener(this);

        //确定按钮布局
        LinearLayout sureLayout =  (LinearLayout)findViewById(R.id.sure_layout);
        sureLayout.setVisibility(View.VISIBLE);
        sureLayout.setOnClickListener(this);
    }


    /**
     * 确定事件
     */
    private void sureOnClick(){
        TraceRevertTask traceRevertTask = new TraceRevertTask();
        // selectionIdStr is passed as it stands, so it is null when no one has been chosen yet.
        traceRevertTask.execute(selectionIdStr,revertEditText.getText().toString());
    }

    /**
     * 选择人员
     */
    private void choosePerson(){
        List<SelectionPeopleModel> selectedList = null;
        //拼选择对象
        if(selectionNameStr != null && !selectionNameStr.equals("") && selectionIdStr != null && !selectionIdStr.equals("")){
            // The id string ";;" together with the all-users label becomes one "all users" entry
            // rather than being split, because splitting ";;" on semicolons yields no entries.
            if(selectionIdStr.equals(";;") && selectionNameStr.contains(getResources().getString(R.string.sectUserAll))){
                selectedList = new ArrayList<SelectionPeopleModel>();
                selectedList.add(new SelectionPeopleModel(getResources().getString(R.string.sectUserAll),selectionIdStr));
            }else{
                selectedList = new ArrayList<SelectionPeopleModel>();
                String[] nameStr = selectionNameStr.split(";");
                String[] idStr = selectionIdStr.split(";");
                // Names and ids are paired by position: names "A;B" with ids "1;2" give (A,1) and
                // (B,2); a pair with a blank name or a blank id is skipped.
                for(int i =0;i<nameStr.length;i++){
                    if(!nameStr[i].trim().equals("") && !"".equals(idStr[i].trim())){
                        SelectionPeopleModel sp = new SelectionPeopleModel(nameStr[i],idStr[i]);
                        selectedList.add(sp);
                    }
                }
            }
        }
        Intent intent = new Intent();
        SelectionRightsModel selectRights =new SelectionRightsModel(false,true,true,true,true,true,false);
        intent.setClass(this, SelectPeopleFirstActivity.class);
        intent.putExtra("selectRights", selectRights);
        // The previous choice is passed to the picker only when it produced entries, so on the
        // first visit the picker opens with nothing selected.
        if(selectedList != null && selectedList.size() != 0){
            intent.putParcelableArrayListExtra("selectedList", (ArrayList) selectedList);
        }
        startActivityForResult(intent, 0);
    }


    @Override
    public void onClick(View v) {
        // BaseAct handles the click first, then the view ids below are checked.
        super.onClick(v);
        switch (v.getId()){
            case R.id.back_layout:
                finish();
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                break;
            case R.id.sure_layout:
                sureOnClick();
                break;
            case R.id.choose_revert_layout:
                choosePerson();
                break;
            case R.id.revert_msg:
                Intent intent = new Intent(this,
                        NewContentActivity.class);
                intent.putExtra("content",revertEditText.getText().toString());
                intent.putExtra("isCountFlg",true);
                intent.putExtra("title",getResources().getString(R.string.traceRevertMsg));
                startActivityForResult(intent, 101);
                break;
            default:
                    break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that were cancelled or carry no extras leave the screen unchanged.
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            //选择人员返回处理
            if ("SelectionActivity".equals(data.getExtras().getString("activityType"))) {
                selectionIdStr = "";
                selectionNameStr = "";
                selectionIdStr = data.getStringExtra("selectionIdStr");
                selectionNameStr = data.getStringExtra("selectionNameStr");
                // The ids are overwritten with whatever comes back, but the label is replaced only
                // when a non-empty name string returns.
                if(selectionNameStr !=null && !"".equals(selectionNameStr)){
                    chooseRevertTextView.setText(selectionNameStr);
                }
            }
            //内容编辑返回处理
            else if ("NewContentActivity".equals(data.getExtras().getString("activityType"))) {
                final String content = data.getStringExtra("content");
                revertEditText.setText(content);
            }
        }
    }

    /**
     * 转发跟踪任务处理
     */
    private class TraceRevertTask extends AsyncTask<String,String,String> {

        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread; params hold the id string and the message, in the order
            // sureOnClick passes them.
            String result = getTraceManager().relayTraceList(recordId,params[0],params[1]);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result counts as failure; the error toast appears only when App.info is null,
            // otherwise nothing is shown here and the screen stays open.
            if(result == null){
                if(App.info == null){
                    Toast.makeText(TraceRevertActivity.this,R.string.traceOperateErr,Toast.LENGTH_SHORT).show();
                }
            }else{
                //转发成功
                Toast.makeText(TraceRevertActivity.this, R.string.traceRevertSendSuccess,Toast.LENGTH_SHORT).show();
                finish();
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
            }
        }
    }

    /**
     * Creates the manager on first use; synchronized so the background task and the main thread
     * cannot each create one at the same time.
     */
    public synchronized TraceManager getTraceManager() {
        if(traceManager == null){
            traceManager = new TraceManager(this);
        }
        return traceManager;
    }
}
