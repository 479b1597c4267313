/*
 * Binds diary entries to list rows, where each row shows the content with HTML stripped, the
 * creator's name, the date, the department and a rounded head photo, along with check, concern and
 * attachment marks. The hosting screen supplies data with setData, controls the right-hand
 * selection column with controlShowFlg, and can switch the photo and department source to a JSON
 * contact string through setRefreshList. None of these setters calls notifyDataSetChanged, so any
 * redraw has to come from the caller. Selection is held in one list that selectAll, selectCancel,
 * addSelect and getView all share. getView copies membership into each model's check flag, and
 * realizeChildDetail reads that flag to post a message to the screen's handler.
 */
package com.oa8000.android.diary.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa8000.android.common.model.ObjectModel;
import com.oa8000.android.diary.activity.DiaryShowList;
import com.oa8000.android.diary.model.DiaryItemModel;
import com.oa8000.android.util.BitmapUtil;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiaryListAdapter extends BaseAdapter {
    /**
     * Rows come from this list. setData replaces the reference rather than copying the list, so
     * later changes the caller makes to its list show up here on the next redraw.
     */
    private List<DiaryItemModel> diaryModelList = new ArrayList<DiaryItemModel>();
    private Context context;
    /**
     * When false, getView leaves the right column alone, so a recycled row keeps whatever
     * visibility and position it had before.
     */
    protected boolean isLongFlg = false;
    protected boolean showFlg;
    protected boolean allSelectedFlg;
    private DiaryShowList diaryShowList;
    private Activity activity;
    /**
     * Set together with contactInfo by setRefreshList. While true, getView takes department and
     * photo from contactInfo instead of the model's own fields.
     */
    private boolean isRefreshFlg = false;
    private String contactInfo;

    /**
     * 选中的项的集合
     */
    private List<DiaryItemModel> selectedModel = new ArrayList<DiaryItemModel>();

    public DiaryListAdapter(Context context, DiaryShowList diaryShowList, Activity activity) {
        super();
        this.context = context;
        this.diaryShowList = diaryShowList;
        this.activity = activity;
    }

    /**
     * 给adapter设置数据
     *
     * @param diaryModelList 要设置的数据
     */
    public void setData(List<DiaryItemModel> diaryModelList) {
        // Selected items are not pruned here, so models that are no longer in the new list can
        // stay in the selection.
        this.diaryModelList = diaryModelList;
    }

    /**
     * 模拟全选
     */
    public void selectAll() {
        // Adds every current item that is not selected yet.
        for (DiaryItemModel model : diaryModelList) {
            if (!selectedModel.contains(model)) {
                selectedModel.add(model);
            }
        }
    }

    /**
     * 模拟取消全选
     */
    public void selectCancel() {
        selectedModel.clear();
    }

    /**
     * 获取选中的数据集合
     *
     * @return 选中的数据集合
     */
    public List<DiaryItemModel> getSelectModels() {
        // Returns the live selection list rather than a copy, so a caller that changes it changes
        // what the rows show as checked.
        return selectedModel;
    }

    /**
     * 添加选中的单个数据
     *
     * @param diaryItemModel 数据
     */
    public void addSelect(DiaryItemModel diaryItemModel) {
        // Unlike selectAll, this does not check for duplicates, so adding an item that is already
        // selected stores it twice.
        selectedModel.add(diaryItemModel);
    }

    /**
     * 判断是否更新数据列表
     *
     * @param isRefreshFlg 更新标志
     * @param contactInfo  更新的数据
     */
    public void setRefreshList(boolean isRefreshFlg, String contactInfo) {
        this.isRefreshFlg = isRefreshFlg;
        this.contactInfo = contactInfo;
    }

    /**
     * 控制弹出右边层
     *
     * @param showFlg        右边层弹出标志
     * @param allSelectedFlg 全选按钮状态flg
     */
    public void controlShowFlg(boolean showFlg, boolean allSelectedFlg, boolean isLongFlg) {
        this.showFlg = showFlg;
        this.allSelectedFlg = allSelectedFlg;
        this.isLongFlg = isLongFlg;

    }

    @Override
    public int getCount() {
        return diaryModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return diaryModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the id that list click callbacks receive cannot tell rows
        // apart; use the position instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        // A new row is inflated once and its child views are cached in the tag. A recycled row
        // reuses those views, so each step below has to set every view state explicitly, or values
        // from the row's previous item stay visible.
        if (convertView == null) {
            viewholder = new ViewHolder();
            // 从外部引入布局
            convertView = View.inflate(this.context, R.layout.diary_list_item, null);
            // 装载ListView_Item布局中的控件的数据
            viewholder.contentTitle = (TextView) convertView.findViewById(R.id.content_title);
            viewholder.headPortrait = (ImageView) convertView.findViewById(R.id.recorder_photo);
            viewholder.relatedDept = (TextView) convertView.findViewById(R.id.related_dept);
            viewholder.relatedPeople = (TextView) convertView.findViewById(R.id.related_person);
            viewholder.relatedTime = (TextView) convertView.findViewById(R.id.related_time);
            viewholder.selectedState = (TextView) convertView.findViewById(R.id.selected_state);
            viewholder.concernState = (ImageView) convertView.findViewById(R.id.concern);
            viewholder.attachState = (ImageView) convertView.findViewById(R.id.attach);
            viewholder.rightRelativeLayout = (LinearLayout) convertView.findViewById(R.id.right_sign_layout);
            convertView.setTag(viewholder);

        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        // 获取数据对象
        final DiaryItemModel diaryItemModel = diaryModelList.get(position);
        // 为ListView中的控件设置数据并绑定点击事件
        viewholder.contentTitle.setText(Html.fromHtml(diaryItemModel.getDiaryContent()).toString());
        viewholder.relatedPeople.setText(diaryItemModel.getDiaryCreaterName());
        // A new listener is made on each bind and captures this row's model, so tapping the photo
        // opens the contact of the creator shown in this row.
        viewholder.headPortrait.setOnClickListener(new SelectedPeopleOnClickListener(diaryItemModel));
        // Clickable is reset on every bind because the selection branch below turns it off, and a
        // recycled view would otherwise stay unclickable.
        viewholder.headPortrait.setClickable(true);
        if (isLongFlg) {
            if (showFlg == true) {
                viewholder.headPortrait.setClickable(false);// 不可点击
                viewholder.rightRelativeLayout.setVisibility(View.VISIBLE);
                // animate().x positions the column at an absolute x within the row: 5 dp while the
                // column is shown and 30 dp when it is hidden.
                viewholder.rightRelativeLayout.animate().x(Util.dip2px(context, 5));
            } else {
                viewholder.rightRelativeLayout.animate().x(Util.dip2px(context, 30));
                viewholder.rightRelativeLayout.setVisibility(View.GONE);
            }
        }

        // The model's check flag is rewritten from selection membership on every bind.
        // realizeChildDetail reads that flag, so a model that has not been bound since the
        // selection changed still carries its old value.
        if (selectedModel.contains(diaryItemModel)) {
            viewholder.selectedState.setBackgroundResource(R.drawable.yes);
            diaryItemModel.setCheckFlg(true);
        } else {
            viewholder.selectedState.setBackgroundResource(R.drawable.radio_no_select);
            diaryItemModel.setCheckFlg(false);
        }
        // The concern flag is a string, and only the exact text "true" shows the mark. Any other
        // value hides it.
        if (diaryItemModel.getIsConcernFlg().equals("true")) {
            viewholder.concernState.setVisibility(View.VISIBLE);
            viewholder.concernState.setImageResource(R.drawable.concern);
        } else {
            viewholder.concernState.setVisibility(View.GONE);
        }

        if (diaryItemModel.ismHasAttach()) {
            viewholder.attachState.setVisibility(View.VISIBLE);
            viewholder.attachState.setImageResource(R.drawable.list_attachment);
        } else {
            viewholder.attachState.setVisibility(View.GONE);
        }
        // 绘制Date,取日期
        viewholder.relatedTime.setText(diaryItemModel.getDiaryDate().subSequence(5, 10));
        // 绘制用户头像
        Bitmap bm = null;
        // The refresh path takes dept and photo from contactInfo, a JSON array of objects with id,
        // dept and imagePath. If several entries match the creator id, the last one wins. If none
        // match, the dept view is hidden and the default photo is used.
        if (isRefreshFlg) {
            // The department is hidden before the scan so that a recycled row never shows the
            // previous item's department when no entry matches.
            viewholder.relatedDept.setVisibility(View.GONE);
            if (contactInfo != null && !"".equals(contactInfo)) {
                JSONArray jaPhone;
                try {
                    // A malformed contactInfo is caught and logged, which ends the scan. The photo
                    // then falls back to the default unless a match was already decoded.
                    jaPhone = new JSONArray(contactInfo);
                    for (int i = 0; i < jaPhone.length(); i++) {
                        JSONObject joTemp = jaPhone.getJSONObject(i);

                        String id = Util.getJasonValue(joTemp, "id", "");
                        // Ids are compared as exact strings.
                        if (id.equals(diaryItemModel.getDiaryCreaterId())) {
                            // Both an empty value and the literal text "null" count as having no
                            // department.
                            if (Util.getJasonValue(joTemp, "dept", "") == null
                                    || Util.getJasonValue(joTemp, "dept", "").equals("null")
                                    || Util.getJasonValue(joTemp, "dept", "").equals("")) {
                                viewholder.relatedDept.setVisibility(View.GONE);
                            } else {
                                viewholder.relatedDept.setVisibility(View.VISIBLE);
                                viewholder.relatedDept.setText("[" + Util.getJasonValue(joTemp, "dept", "") + "]");
                            }
                            String path = Util.getJasonValue(joTemp, "imagePath", "");
                            // decodeFile returns null when the path is missing or cannot be
                            // decoded, and that null leads to the default image below.
                            bm = BitmapFactory.decodeFile(path);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        } else {
            // Applies the same rule to the model's own department: null, "null" or empty hides the
            // label.
            if (diaryItemModel.getCreaterDept() == null || diaryItemModel.getCreaterDept().equals("null") || diaryItemModel.getCreaterDept().equals("")) {
                viewholder.relatedDept.setVisibility(View.GONE);
            } else {
                viewholder.relatedDept.setVisibility(View.VISIBLE);
                viewholder.relatedDept.setText("[" + diaryItemModel.getCreaterDept() + "]");
            }
            bm = BitmapFactory.decodeFile(diaryItemModel.getHeadPortraitUrl());

        }

        // Whatever the source, an undecodable or missing photo becomes the bundled default image,
        // so the rounding step always gets a bitmap.
        if (bm == null) {
            bm = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.default_user_image);
        }
        Bitmap output = null;
        // The photo is decoded and rounded again on every bind; no bitmap is cached between calls.
        output = BitmapUtil.getRoundedCornerBitmap(bm);
        viewholder.headPortrait.setImageBitmap(output);
        return convertView;
    }

    /**
     * 联系人选择
     */
    private class SelectedPeopleOnClickListener implements View.OnClickListener {
        private DiaryItemModel diaryItemModel;

        public SelectedPeopleOnClickListener(DiaryItemModel diaryItemModel) {
            this.diaryItemModel = diaryItemModel;
        }

        public void onClick(View v) {
            Util.jumpContact(activity, diaryItemModel.getDiaryCreaterId());
        }
    }

    /**
     * Holds the child views found once per inflated row, so later binds can skip findViewById.
     */
    public class ViewHolder {
        public TextView contentTitle;
        public ImageView headPortrait;
        public TextView relatedDept;
        public TextView relatedPeople;
        public TextView relatedTime;
        public TextView selectedState;
        public ImageView concernState;
        public ImageView attachState;
        private LinearLayout rightRelativeLayout;
    }

    /**
     * @param objectModelChild handler刷新事件
     */
    public void realizeChildDetail(ObjectModel objectModelChild) {
        // The argument must actually be a DiaryItemModel, or the cast throws ClassCastException.
        DiaryItemModel diaryItemModel = (DiaryItemModel) objectModelChild;
        Message message = Message.obtain();
        // what is 0 for checked and concerned, 1 for checked with concern "false", and 2 for
        // unchecked. A checked item with any other concern value matches no branch and keeps the
        // default of 0 from obtain. For example, a checked item with concern "" is sent as 0, the
        // same as a concerned one.
        if (diaryItemModel.isCheckFlg() && diaryItemModel.getIsConcernFlg().equals("true")) {
            message.what = 0;
        } else if (diaryItemModel.isCheckFlg() && diaryItemModel.getIsConcernFlg().equals("false")) {
            message.what = 1;
        } else if (!diaryItemModel.isCheckFlg()) {
            message.what = 2;
        }
        // arg1 is 2 only for an unchecked item and 0 otherwise, so it mirrors the what value of 2.
        if (diaryItemModel.isCheckFlg() == false) {
            message.arg1 = 2;
        }

        // The message goes to the screen's handler, which handles it on that handler's own thread.
        diaryShowList.diaryShowListHandler.sendMessage(message);
    }
}
