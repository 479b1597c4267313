/*
 * Shows document log entries, one row per operation, with the operator's name, department, time
 * and a rounded avatar; tapping the avatar opens the operator's contact details. isRefreshFlg
 * chooses where the department and avatar come from. Normally they come from the DocLogModel
 * itself. After setRefreshList(true, json) they come from a JSON array of contacts, matched by id
 * against the log's operator id. When neither source yields an avatar bitmap, the default user
 * image is used.
 */
package com.oa8000.android.doc.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa8000.android.doc.activity.DocLogList;
import com.oa8000.android.doc.model.DocLogModel;
import com.oa8000.android.util.BitmapUtil;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocLogListAdapter extends BaseAdapter {

    private List<DocLogModel> logModelList = new ArrayList<DocLogModel>();

    private Context context;

    private Activity activity;

    // 显示选中标志
    protected boolean showFlg;
    // 长时间按下
    protected boolean isLongFlg = false;
    // 全选标志
    protected boolean allSelectedFlg;

    private String contactInfo;

    private boolean isRefreshFlg = false;

    private DocLogList docLogList;

    public DocLogListAdapter(Context context, List<DocLogModel> logModelList, Activity activity) {

        this.context = context;
        // Keeps the caller's list reference, so later changes to it appear after
        // notifyDataSetChanged; setData swaps the reference.
        this.logModelList = logModelList;
        this.activity = activity;
    }

    public void setData(List<DocLogModel> logModelList) {
        this.logModelList = logModelList;
    }

    /**
     * 设置刷新请求的联系人
     * @param isRefreshFlg  是否刷新
     * @param contactInfo   联系人信息
     */
    public void setRefreshList(boolean isRefreshFlg, String contactInfo) {
        // Moves every row to the JSON source on its next bind; passing false goes back to the
        // values stored in each DocLogModel.
        this.isRefreshFlg = isRefreshFlg;
        this.contactInfo = contactInfo;
    }

    /**
     * 长按控制是否显示选择标志
     * @param show
     * @param isAllSelected
     * @param aIsLongFlg
     */
    public void controlShowFlg(boolean show, boolean isAllSelected, boolean aIsLongFlg) {

        this.showFlg = show;
        this.allSelectedFlg = isAllSelected;
        this.isLongFlg = aIsLongFlg;
    }

    /**
     * 取得数量
     */
    public int getCount() {

        return logModelList.size();
    }

    /**
     * 取得项目
     */
    public Object getItem(int position) {

        return logModelList.get(position);
    }

    /**
     * 取得项目ID
     */
    public long getItemId(int position) {

        return 0;
    }

    /**
     * 获取视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewholder;
        if (convertView == null) {
            viewholder = new ViewHolder();
            // Views are looked up only when a row is first inflated; recycled rows take the cached
            // ViewHolder from the tag.
            convertView = View.inflate(context, R.layout.doc_log_list_item, null);
            // 日志操作内容
            viewholder.logOperaterContent = (TextView) convertView.findViewById(R.id.operater_conent);
            // 日志操作人员头像
            viewholder.headPortrait = (ImageView) convertView.findViewById(R.id.recorder_photo);
            // 日志操作人员部门
            viewholder.logOperateUserDept = (TextView) convertView.findViewById(R.id.operater_dept);
            // 日志操作人员名
            viewholder.logOperateUserName = (TextView) convertView.findViewById(R.id.operater_person);
            // 日志操作时间
            viewholder.logOperateDate = (TextView) convertView.findViewById(R.id.operater_time);

            viewholder.logContent = (LinearLayout) convertView.findViewById(R.id.detail_content);

            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        // 返回值对象
        DocLogModel logItemModel = logModelList.get(position);
        // 设置日志记录内容
        viewholder.logOperaterContent.setText(logItemModel.getLogOperaterContent());

        viewholder.logOperateUserName.setText(logItemModel.getLogOperateUserName());

        // Takes characters 5 through 15, so a date in the form yyyy-MM-dd HH:mm:ss shows as MM-dd
        // HH:mm; a string shorter than 16 characters throws StringIndexOutOfBoundsException.
        viewholder.logOperateDate.setText(logItemModel.getLogOperateDate().substring(5, 16));
        // 获到头像
        Bitmap bitmap = null;
        // 判断是否刷新联系人
        if (isRefreshFlg) {
            // Cleared first, so a recycled row shows no department from another row when no
            // contact id matches.
            viewholder.logOperateUserDept.setText("");
            // 判断传递参数是否为空
            if (contactInfo != null && !"".equals(contactInfo)) {
                // contactInfo is parsed again for every row that is bound. Each element whose id
                // equals the operator id sets the department and the avatar path, so with several
                // matches the last one wins; with none, the department stays empty and the default
                // avatar is used.
                try {
                    // 初始化json数组
                    JSONArray jaPhone = new JSONArray(contactInfo);
                    // 遍历数组
                    for (int tempIndex = 0; tempIndex < jaPhone.length(); tempIndex++) {
                        // 获取对象
                        JSONObject joTemp = jaPhone.getJSONObject(tempIndex);
                        // 获取id
                        String id = Util.getJasonValue(joTemp, "id", "");
                        // 判断是否更新人员
                        if (id.equals(logItemModel.getLogOperateUserId())) {

                            viewholder.logOperateUserDept.setText("[" + Util.getJasonValue(joTemp, "dept", "") + "]");
                            bitmap = BitmapFactory.decodeFile(Util.getJasonValue(joTemp, "imagePath", ""));

                        }

                    }
                } catch (JSONException e) {

                    // A malformed contactInfo stops the scan at the failing element, and any match
                    // found before it stays applied.
                    e.printStackTrace();
                }
            }
        } else {
            // 部门
            viewholder.logOperateUserDept.setText("[" + logItemModel.getLogOperateUserDept() + "]");
            // decodeFile returns null for a missing or undecodable file, which falls through to
            // the default image below.
            bitmap = BitmapFactory.decodeFile(logItemModel.getHeadPortraitUrl());
        }
        // Reached, for example, when imagePath is empty or no contact in the JSON matched the
        // operator id.
        if (bitmap == null) {
            // 使用默认头像
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_user_image);
        }
        // 把头像装换成自定义头像
        Bitmap output = BitmapUtil.getRoundedCornerBitmap(bitmap);
        viewholder.headPortrait.setImageBitmap(output);

        // 查看人员详细
        viewholder.headPortrait.setOnClickListener(new SelectedPeopleOnClickListener(logItemModel));

        return convertView;
    }

    /**
     * 查看人员详细
     */
    private class SelectedPeopleOnClickListener implements View.OnClickListener {

        private DocLogModel logItemModel;

        /**
         * 构造函数.
         * @param aItem 日志记录
         */
        public SelectedPeopleOnClickListener(DocLogModel aItem) {

            this.logItemModel = aItem;
        }

        /**
         * 查看人员详细
         * @param arg 对象
         */
        public void onClick(View arg) {

             // Opens the contact screen for the log's operator id, using the activity passed to
             // the constructor.
             Util.jumpContact(activity, logItemModel.getLogOperateUserId());
        }
    }

    /**
     * 人员视图布局设置
     * 
     */
    public class ViewHolder {

        // 记录操作内容视图
        public TextView logOperaterContent;
        // 操作人员头像
        public ImageView headPortrait;
        // 操作人员名
        public TextView logOperateUserName;
        // 操作人员部门
        public TextView logOperateUserDept;
        // 操作时间
        public TextView logOperateDate;
        // 日志内容区域
        private LinearLayout logContent;

    }

}
