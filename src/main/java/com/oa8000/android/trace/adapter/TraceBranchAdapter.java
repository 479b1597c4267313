/*
 * Lists branch steps as checkable rows, for choosing one step and, where a step needs it, a user.
 * The adapter serves one host, either TraceBranchCommonActivity or TraceBranchCommonFragment
 * depending on the constructor, and shares state with it through the host's currentTraceStep,
 * currentImageView and isSelectPersonFlg fields. getView binds each step and keeps the user text a
 * row shows per step path id across recycling. It also decides the checkbox from the host's chosen
 * step and records each position's user TextView and CheckBox in maps. A tap on a row's step area
 * makes it the single chosen step or clears it, and a tap on its user area asks the host to select
 * a person.
 */
package com.oa8000.android.trace.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa8000.android.trace.activity.TraceBranchCommonActivity;
import com.oa8000.android.trace.fragment.TraceBranchCommonFragment;
import com.oa8000.android.trace.model.TraceStepModel;
import com.oa8000.androidphone_8.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TraceBranchAdapter extends BaseAdapter {

    private List<TraceStepModel> mBranchSteps;

    private Context mContext;

    /**
     * Maps a position to the user-name TextView last bound there; getView fills it and getImageMap
     * hands it out.
     */
    private HashMap<Integer, TextView> mapImageView = new HashMap<Integer, TextView>();
    private HashMap<Integer, View> viewMap = new HashMap<Integer, View>();
    /**
     * Maps a position to the CheckBox last bound there. Because rows are recycled, one CheckBox
     * can sit under several positions, which does no harm when the click handler unchecks every
     * entry.
     */
    private HashMap<Integer, CheckBox> mapCheckBox = new HashMap<Integer, CheckBox>();
    /**
     * Keyed by step path id: the user text the host wrote into that step's row, kept when the row
     * is recycled for another step and shown again when the step is bound.
     */
    private HashMap<String, CharSequence> mapUserText = new HashMap<String, CharSequence>();
    private TraceBranchCommonActivity traceBranchCommonActivity;
    private TraceBranchCommonFragment traceBranchCommonFragment;

    /**
     * Sets only the activity host and leaves the fragment host null, so every host check takes the
     * activity branch.
     */
    public TraceBranchAdapter(Context mContext, List<TraceStepModel> mBranchSteps, TraceBranchCommonActivity traceBranchCommonActivity) {
        this.mContext = mContext;
        this.mBranchSteps = mBranchSteps;
        this.traceBranchCommonActivity = traceBranchCommonActivity;
    }
    /**
     * Sets only the fragment host and leaves the activity host null, so every host check falls
     * through to the fragment branch.
     */
    public TraceBranchAdapter(Context mContext, List<TraceStepModel> mBranchSteps, TraceBranchCommonFragment traceBranchCommonFragment) {
        this.mContext = mContext;
        this.mBranchSteps = mBranchSteps;
        this.traceBranchCommonFragment = traceBranchCommonFragment;
    }



    @Override
    public int getCount() {
        return mBranchSteps.size();
    }

    @Override
    public Object getItem(int postion) {
        return mBranchSteps.get(postion);
    }

    @Override
    public long getItemId(int postion) {
        return 0;
    }

    /**
     * Returns the adapter's own map rather than a copy, so the caller sees later binds, and its
     * changes affect the adapter.
     */
    public HashMap<Integer, TextView> getImageMap() {
        return mapImageView;
    }

    public HashMap<Integer, CheckBox> getChekBoxMap() {
        return mapCheckBox;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.fragment_trace_branch_item,
                    null);
            vh.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            vh.rightImg = (ImageView) convertView.findViewById(R.id.right_img);
            vh.selUserLayout = (LinearLayout) convertView.findViewById(R.id.selected_user_layout);
            vh.userName = (TextView) convertView.findViewById(R.id.selected_user);
            vh.checkBox = (CheckBox) convertView.findViewById(R.id.branch_check_box);
            vh.selStepLayout = (LinearLayout) convertView.findViewById(R.id.select_step_layout);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
            // Before the row shows a new step, saves the text it currently shows under the path id
            // of the step it showed last. For example, a row showing step A with user text X,
            // reused for step B, stores A→X and then displays whatever was stored for B; A gets X
            // back when it is next bound.
            mapUserText.put(vh.pathId, vh.userName.getText());
        }
        vh.pathId = mBranchSteps.get(postion).getPathId();
        // A path id that was never stored yields null from the map.
        vh.userName.setText(mapUserText.get(vh.pathId));
        vh.txtName.setText(mBranchSteps.get(postion).getPathTitle());
        if (mBranchSteps.get(postion).isNeedSelUserFlag()) {
            vh.selUserLayout.setVisibility(View.VISIBLE);
        } else {
            vh.selUserLayout.setVisibility(View.GONE);
        }
        // Besides giving the result, this may point the host's currentImageView at this row's user
        // TextView, so the host writes the chosen user into the row that now shows that step.
        if (isStepChecked(mBranchSteps.get(postion), vh.userName)) {
            vh.checkBox.setChecked(true);
        } else {
            vh.checkBox.setChecked(false);
        }
        if (mapImageView != null) {
            mapImageView.put(postion, vh.userName);
        }
        if (mapCheckBox != null) {
            mapCheckBox.put(postion, vh.checkBox);
        }
        // Both areas share one listener class, and onClick tells them apart by the id of the
        // clicked view.
        vh.selStepLayout.setOnClickListener(new TraceClickListener(postion, vh,
                mBranchSteps.get(postion)));
        vh.selUserLayout.setOnClickListener(new TraceClickListener(postion, vh,
                mBranchSteps.get(postion)));
        return convertView;
    }

    /**
     * Whether the step's box is checked: the host's chosen step decides when one is set, otherwise
     * the model flag. A row showing the host's chosen step becomes the host's user TextView.
     */
    private boolean isStepChecked(TraceStepModel step, TextView userName) {
        if (traceBranchCommonActivity != null && traceBranchCommonActivity.currentTraceStep != null) {
            // Compared by reference, so the host must hold the same model object as the list, not
            // an equal copy.
            if (step != traceBranchCommonActivity.currentTraceStep) {
                return false;
            }
            traceBranchCommonActivity.currentImageView = userName;
            return true;
        }
        if (traceBranchCommonFragment != null && traceBranchCommonFragment.currentTraceStep != null) {
            if (step != traceBranchCommonFragment.currentTraceStep) {
                return false;
            }
            traceBranchCommonFragment.currentImageView = userName;
            return true;
        }
        // When the host has no chosen step, the model's own flag decides.
        return step.isSelected();
    }

    class ViewHolder {
        TextView txtName, userName;
        String pathId;
        ImageView rightImg;
        LinearLayout selUserLayout, selStepLayout;
        CheckBox checkBox;

    }

    private class TraceClickListener implements View.OnClickListener {

        private int position;
        private ViewHolder vh;
        private TraceStepModel currentTraceStep;

        public TraceClickListener(int position, ViewHolder vh, TraceStepModel currentTraceStep) {
            this.position = position;
            this.vh = vh;
            this.currentTraceStep = currentTraceStep;
        }

        @Override
        public void onClick(View v) {

            // The activity branch is taken whenever an activity host is set, and the fragment
            // branch runs only otherwise; both follow the same rules.
            if (traceBranchCommonActivity != null) {
                // 判断是否正在选人员还是点击其他事件。
                if (!traceBranchCommonActivity.isSelectPersonFlg) {
                    // Reached only while the host is not selecting a person. Here the step area
                    // toggles the choice.
                    if (v.getId() == R.id.select_step_layout) {
                        if (!vh.checkBox.isChecked()) {
                            // 设置发散步骤的选中效果（单选模式）
                            Iterator<Map.Entry<Integer, CheckBox>> iterate = getChekBoxMap().entrySet()
                                    .iterator();
                            // Unchecks every CheckBox bound so far to give single choice. For
                            // example, checking step 3 while step 1 is checked clears step 1,
                            // leaving only step 3 checked and stored in the host.
                            while (iterate.hasNext()) {
                                Map.Entry<Integer, CheckBox> entry = iterate.next();
                                CheckBox checkBox = entry.getValue();
                                checkBox.setChecked(false);
                            }
                            vh.checkBox.setChecked(true);
                            traceBranchCommonActivity.currentTraceStep = currentTraceStep;
                            traceBranchCommonActivity.currentImageView = vh.userName;
                        } else {
                            // Only the checkbox and host fields change here. The step's isSelected
                            // is not updated, so getView sets the box from the model on the next
                            // bind when the host holds no step.
                            vh.checkBox.setChecked(false);
                            traceBranchCommonActivity.currentTraceStep = null;
                            traceBranchCommonActivity.currentImageView = null;
                        }
                    } else if (v.getId() == R.id.selected_user_layout) {
                        // The user area acts only on the checked row, and only when its step needs
                        // a user; any other tap does nothing.
                        if (vh.checkBox.isChecked()) {
                            if (currentTraceStep.isNeedSelUserFlag()) {
                                // checkBox 被选中并且需要选人
                                traceBranchCommonActivity.selectPerson();
                            }
                        }
                    }
                }
            } else if (traceBranchCommonFragment != null) {
                // 判断是否正在选人员还是点击其他事件。
                if (!traceBranchCommonFragment.isSelectPersonFlg) {
                    // Mirrors the activity branch, using the fragment's fields.
                    if (v.getId() == R.id.select_step_layout) {
                        if (!vh.checkBox.isChecked()) {
                            // 设置发散步骤的选中效果（单选模式）
                            Iterator<Map.Entry<Integer, CheckBox>> iterate = getChekBoxMap().entrySet()
                                    .iterator();
                            while (iterate.hasNext()) {
                                Map.Entry<Integer, CheckBox> entry = iterate.next();
                                CheckBox checkBox = entry.getValue();
                                checkBox.setChecked(false);
                            }
                            vh.checkBox.setChecked(true);
                            traceBranchCommonFragment.currentTraceStep = currentTraceStep;
                            traceBranchCommonFragment.currentImageView = vh.userName;
                        } else {
                            vh.checkBox.setChecked(false);
                            traceBranchCommonFragment.currentTraceStep = null;
                            traceBranchCommonFragment.currentImageView = null;
                        }
                    } else if (v.getId() == R.id.selected_user_layout) {
                        if (vh.checkBox.isChecked()) {
                            if (currentTraceStep.isNeedSelUserFlag()) {
                                // checkBox 被选中并且需要选人
                                traceBranchCommonFragment.selectPerson();
                            }
                        }
                    }
                }
            }
        }
    }
}
