/*
 * Binds trace steps to rows that show a checkbox, the step title and the people chosen for that
 * step, and lets the user tick steps and pick people for them. The caller's stepUsersMap holds
 * each row's state. A missing key means the step is not ticked. A null value means it is ticked
 * but nobody is chosen yet. A list holds the chosen people. Tapping the step area toggles the tick
 * and that map entry; tapping the people area opens a chooser on the fragment or activity given
 * through set, sometimes after loading candidates in the background, and selectPerson then stores
 * the choice for the step last passed to the chooser.
 */
package com.oa8000.android.trace.adapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.trace.activity.TraceComplicatingCommonActivity;
import com.oa8000.android.trace.fragment.TraceComplicatingCommonFragment;
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.android.trace.model.TraceStepModel;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The constructor keeps the caller's list and maps as given, so changes made here are seen by the
 * caller and the other way round.
 */
public class TraceCommonComplicatingAdapter extends BaseAdapter {

    private Activity activity;
    private List<TraceStepModel> mComplicateSteps;
    private LinearLayout linearlayout;
    private HashMap<String, List<SelectionPeopleModel>> stepUsersMap;
    /**
     * Set by selectReceiver so that selectPerson, called later with the chooser's result, knows
     * which step to update.
     */
    private String currentPathId;
    private TraceComplicatingCommonActivity traceComplicatingCommonActivity;
    private TraceComplicatingCommonFragment traceComplicatingCommonFragment;
    private String selectionNameStr;
    private String selectionIdStr;
    /**
     * The row holder saved by selectReceiver, whose name line selectPerson rewrites.
     */
    private ViewHolder currentViewHolder;
    private boolean isCheckFlg;
    /**
     * 记录需要选择办理人的步骤
     */
    private HashMap<String,Boolean>selectMap;

    public TraceCommonComplicatingAdapter(Activity activity, List<TraceStepModel> mComplicateSteps, HashMap<String,List<SelectionPeopleModel>>stepUsersMap, HashMap<String, Boolean> selectMap) {
        this.activity = activity;
        this.mComplicateSteps = mComplicateSteps;
        this.stepUsersMap=stepUsersMap;
        this.selectMap=selectMap;
        
    }

    /**
     * The chooser opens on this activity only while no fragment has been set, so one of the two
     * set overloads must be called before any people area is tapped.
     */
    public void set(TraceComplicatingCommonActivity traceComplicatingCommonActivity) {
        this.traceComplicatingCommonActivity = traceComplicatingCommonActivity;
    }

    /**
     * A fragment set here takes priority over the activity when the chooser is opened.
     */
    public void set(TraceComplicatingCommonFragment traceComplicatingCommonFragment) {
        this.traceComplicatingCommonFragment = traceComplicatingCommonFragment;
    }

    public void setLinearLayout(LinearLayout linearlayout) {
        this.linearlayout = linearlayout;
    }

    @Override
    public int getCount() {
        return mComplicateSteps.size();
    }

    @Override
    public Object getItem(int position) {
        return mComplicateSteps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        TextView txtName;
        LinearLayout selUserLayout;
        TextView userName;
        LinearLayout selStepLayout;
        CheckBox checkBox;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Each row view is inflated once and its children are cached in the tag; every field is
        // set again below because a recycled view still holds another step's values.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(activity, R.layout.fragment_trace_complicating_item, null);
            vh.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            vh.checkBox = (CheckBox) convertView.findViewById(R.id.branch_check_box);
            vh.selUserLayout = (LinearLayout) convertView.findViewById(R.id.selected_user_layout);
            vh.selStepLayout = (LinearLayout) convertView.findViewById((R.id.select_step_layout));
            vh.userName = (TextView) convertView.findViewById(R.id.selected_user);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        TraceStepModel step = mComplicateSteps.get(position);
        vh.checkBox.setVisibility(View.VISIBLE);
        vh.txtName.setText(step.getPathTitle());
        // There are three cases. With no key the name line is blank. With a key mapped to null it
        // shows the please-select prompt. With a list it shows each name preceded by a semicolon,
        // so users A and B give ";A;B".
        List<SelectionPeopleModel> shownUsers = stepUsersMap.get(step.getPathId());
        if (!stepUsersMap.containsKey(step.getPathId())) {
            vh.userName.setText("");
        } else if (shownUsers == null) {
            vh.userName.setText(R.string.tracePleaseSectTracePerson);
        } else {
            String showReceiver = "";
            for (SelectionPeopleModel sm : shownUsers) {
                showReceiver = showReceiver + ";" + sm.getUserName();
            }
            setUserNames(vh, showReceiver);
        }
        // Both areas share one listener class and onClick tells them apart by view id. A new
        // listener is made on every bind so it refers to the step now shown in this recycled row.
        vh.selUserLayout.setOnClickListener(new AdapterOnclick(step,vh,step.isNeedSelUserFlag()));
        vh.selStepLayout.setOnClickListener(new AdapterOnclick(step,vh,step.isNeedSelUserFlag()));
        
        //显示是否需要选择办理人
        if(step.isNeedSelUserFlag()){
            vh.selUserLayout.setVisibility(View.VISIBLE);
            // Only true entries are added, and only for steps whose rows get bound; this adapter
            // never removes them or sets them false.
            selectMap.put(step.getPathId(), true);
        }else{
            vh.selUserLayout.setVisibility(View.GONE);
        }
        //显示是否选中
        if(step.isSelected()){
            vh.checkBox.setChecked(true);
        }else{
            vh.checkBox.setChecked(false);
        }
        
        return convertView;
    }

    public void setUserNames(ViewHolder vh,String userName) {
        vh.userName.setText(userName);
    }

    // 选择办理人时，点击弹出选择DIALOG
    private void selectReceiver(TraceStepModel step, ViewHolder currentViewHolder) {
        // An empty list is created and stored when the step has none, so the chooser always gets a
        // non-null list that lives in stepUsersMap. Nothing is opened unless the step is ticked.
        // With no user id list the chooser opens with no candidates; otherwise candidates are
        // loaded first.
        List<SelectionPeopleModel> userMap = stepUsersMap.get(step.getPathId());
        // Saved before any chooser opens, because selectPerson depends on both values.
        currentPathId = step.getPathId();
        this.currentViewHolder = currentViewHolder;

        if (stepUsersMap.get(step.getPathId()) == null) {
            userMap = new ArrayList<SelectionPeopleModel>();
            stepUsersMap.put(step.getPathId(), userMap);
        }
        if (step.isSelected()){
            if (step.getUserIdList() == null) {
                if (traceComplicatingCommonFragment == null) {
                    traceComplicatingCommonActivity.choosePeopleOnClick(null, userMap);
                } else {
                    traceComplicatingCommonFragment.choosePeopleOnClick(null, userMap);
                }
            } else {
                // The step's user id list string becomes the task's only parameter;
                // AsyncTask.execute must be called on the UI thread, which a click handler is.
                new GetSelectUserTask(userMap).execute(step.getUserIdList());
            }
        }
    }

    // 选择办理人后
    public void selectPerson(String selectionNameStr, String selectionIdStr) {
        // Names and ids are semicolon lists paired by index, so both must hold the same count;
        // "A;B" with "1;2" gives A with 1 and B with 2. If either string is null or empty, the
        // step's entry becomes null.
        List<SelectionPeopleModel> selectedList = null;
        if (selectionNameStr != null && selectionIdStr != null && !(selectionNameStr.length() == 0) && !(selectionIdStr.length() == 0)) {
            selectedList = new ArrayList<SelectionPeopleModel>();
            String[] nameStr = selectionNameStr.split(";");
            String[] idStr = selectionIdStr.split(";");
            SelectionPeopleModel sp;
            for (int i = 0; i < nameStr.length; i++) {
                sp = new SelectionPeopleModel(nameStr[i], idStr[i]);
                selectedList.add(sp);
            }
        }

        // This puts a new list in the map in place of the one handed to the chooser.
        stepUsersMap.put(currentPathId, selectedList);
        String showReceiver = "";

        if (selectedList != null) {
            for (SelectionPeopleModel sm : selectedList) {
                showReceiver = showReceiver + ";" + sm.getUserName();
            }
        }
        // With a null list the row shows a blank line now, while a later rebind shows the
        // please-select prompt because the key maps to null.
        setUserNames(currentViewHolder, showReceiver);

    }

    /**
     * Loads candidate people off the UI thread, then on the UI thread opens the chooser with those
     * candidates and the step's stored list.
     */
    private class GetSelectUserTask extends AsyncTask<String, String, List<SelectionPeopleModel>> {

        private List<SelectionPeopleModel> selectedList;

        public GetSelectUserTask(List<SelectionPeopleModel> selectedList) {
            this.selectedList = selectedList;
        }

        @Override
        protected List<SelectionPeopleModel> doInBackground(String... params) {
            TraceManager traceManager = new TraceManager(activity);
            return traceManager.getUserAry(params[0]);
        }

        @Override
        protected void onPostExecute(List<SelectionPeopleModel> result) {
            super.onPostExecute(result);
            // The fragment is used when set, as in selectReceiver.
            if (traceComplicatingCommonFragment == null) {
                traceComplicatingCommonActivity.choosePeopleOnClick(result, selectedList);
            } else {
                traceComplicatingCommonFragment.choosePeopleOnClick(result, selectedList);
            }
        }
    }

    /**
     * Each instance is bound to one step and one row holder; onClick reads the step's need-people
     * flag at click time.
     */
    class AdapterOnclick implements View.OnClickListener {
        
        private ViewHolder currentViewHolder;
        private TraceStepModel step;
        private boolean isSelectPersonFlg;
        
        public  AdapterOnclick(TraceStepModel step,ViewHolder currentViewHolder, boolean isSelectPersonFlg){
            this.step=step;
            this.currentViewHolder=currentViewHolder;
            this.isSelectPersonFlg = isSelectPersonFlg;
        }

        @Override
        public void onClick(View v) {
            // The people area reacts only for steps that need people chosen.
            if (v.getId() == R.id.selected_user_layout) {
                if (step.isNeedSelUserFlag()) {
                    selectReceiver(step, currentViewHolder);
                }
            } else if (v.getId() == R.id.select_step_layout) {
                // Unticking empties the stored list and removes the key, so the step returns to
                // the not-ticked state with a blank name line on rebind. Ticking maps the key to
                // null and shows the prompt at once.
                if (step.isSelected()) {
                    List<SelectionPeopleModel> userMap = stepUsersMap.get(step.getPathId());
                    if (userMap != null) {
                        userMap.clear();
                    }
                    currentViewHolder.checkBox.setChecked(false);
                    step.setSelected(false);
                    stepUsersMap.remove(step.getPathId());
                } else {
                    step.setSelected(true);
                    currentViewHolder.checkBox.setChecked(true);
                    stepUsersMap.put(step.getPathId(), null);
                    currentViewHolder.userName.setText(R.string.tracePleaseSectTracePerson);

                }
            }
        }
        
    }
}
