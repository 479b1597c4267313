/*
 * Lists subordinate users to choose from. Each row shows a name and a rounded avatar, and the
 * current user's own row gets the "my history" title instead of a name. setRefreshList picks where
 * avatars come from: when its flag is true, the contactInfo JSON array is searched for the user's
 * id and that entry's imagePath is decoded; otherwise the model's photoUrl is decoded. If no
 * bitmap results, default_user_image is used. Every bitmap then goes through
 * BitmapUtil.getRoundedCornerBitmap.
 */
package com.oa8000.android.hrwork.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.util.BitmapUtil;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：选择HrWork下级用户Adapter
 */
public class SubPersonListAdapter extends BaseAdapter {

    /** 上下文 */
    private Context mContext;
    /** 下级Model*/
    private List<SelectionPeopleModel> subPersonList;
    /**
     * A JSON array of objects, each read for its "id" and "imagePath" keys. It is used only while
     * isRefreshFlg is true.
     */
    private String contactInfo;
    private boolean isRefreshFlg = false;

    /**
     * 构造方法
     * @param context               上下文
     * @param subPersonList     下级Model
     */
    public SubPersonListAdapter(Context context,List<SelectionPeopleModel> subPersonList){
        this.mContext = context;
        this.subPersonList = subPersonList;
    }

    /**
     * 方法：设置数据
     * @param subPersonList  数据
     */
    public void setData(List<SelectionPeopleModel> subPersonList) {
        this.subPersonList = subPersonList;
    }

    @Override
    public int getCount() {
        return subPersonList.size();
    }

    @Override
    public Object getItem(int position) {
        return subPersonList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unlike the other adapters, the id here is the row position.
        return position;
    }

    /**
     * Both values take effect on the next getView calls. The caller has to notify the list to
     * redraw the rows already shown.
     */
    public void setRefreshList(boolean isRefreshFlg,String contactInfo){
        this.isRefreshFlg = isRefreshFlg;
        this.contactInfo = contactInfo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectionPeopleModel selectionPeopleModel = subPersonList.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hr_sub_person_list_item, null);
            holder = new ViewHolder();
            holder.userImage = (ImageView) convertView.findViewById(R.id.chat_item_image);
            holder.userName = (TextView) convertView.findViewById(R.id.chat_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.userImage.setImageResource(R.drawable.chat_group_headimg);
        // Only the current user's own id gets the "my history" title.
        if(selectionPeopleModel.getUserId().equals(App.USER_ID)){
            holder.userName.setText(R.string.hrworkMyHistoryTitle);
        }else{
            holder.userName.setText(selectionPeopleModel.getUserName());
        }
        //加载图片
        Bitmap bitmap = null;
        if(isRefreshFlg){
            // With the flag on but contactInfo null or empty, no lookup runs and the row falls
            // back to the default image.
            if(contactInfo!=null&&!"".equals(contactInfo)){
                try {
                    JSONArray jaPhone = new JSONArray(contactInfo);
                    // The loop does not stop at the first match. With duplicate ids, the last
                    // matching entry decides the bitmap, even when its file fails to decode.
                    for (int index = 0; index < jaPhone.length(); index++) {
                        JSONObject joTemp = jaPhone.getJSONObject(index);
                        String id =   Util.getJasonValue(joTemp, "id", "");
                        if(id.equals(selectionPeopleModel.getUserId())){
                            bitmap =  BitmapFactory.decodeFile( Util.getJasonValue(joTemp,"imagePath",""));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            bitmap = BitmapFactory.decodeFile(selectionPeopleModel.getPhotoUrl());
        }

        // This covers a missing or undecodable file, a user absent from contactInfo, and an empty
        // or null path alike.
        if(bitmap==null){
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_user_image);
        }
        Bitmap output = BitmapUtil.getRoundedCornerBitmap(bitmap);
        holder.userImage.setImageBitmap(output);
        return convertView;
    }


    /**
     * 内部类:用来缓存列表控件的引用
     */
    public class ViewHolder {
        /** 用户头像*/
        public ImageView userImage;
        /** 用户名称*/
        public TextView userName;
    }
}
