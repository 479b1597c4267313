/*
 * Binds DocModel entries to rows that show an icon, a title and a right-side arrow. The arrow's
 * visibility is a single flag for the whole list, set through setCenterRootFlag, and every row
 * picks it up on its next bind. Rows tell apart ordinary folders, the root entry, shared folders
 * and all other types.
 */
package com.oa8000.android.doc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa8000.android.doc.model.DocModel;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.List;

/**
 * <p>Description: 转发适配器</p>
 */
public class DocRotateAndStoreAdapter extends BaseAdapter {
    /**
     * 上下文对象
     */
    private Context context;
    /**
     * doc列表对象
     */
    private List<DocModel> docModelList;
    private int selectedPosition = -1;
    private boolean centerRootFlg = true;


    /**
     * 构造函数
     * @param context
     * @param docs
     */
    public DocRotateAndStoreAdapter(Context context, List<DocModel> docs) {

        this.context = context;
        this.docModelList = docs;

    }

    public void setCenterRootFlag(boolean centerRootFlg) {

        // True shows the arrow on every row and false removes it (GONE) from every row; rows
        // already on screen change only when they are bound again.
        this.centerRootFlg = centerRootFlg;
    }
    /**
     * return count
     */
    public int getCount() {

        return docModelList.size();
    }
    /**
     * return item
     */
    public Object getItem(int position) {

        // Returns the position itself, not the DocModel.
        return position;
    }
    /**
     * return item id
     */
    public long getItemId(int position) {

        return position;
    }

    public void setSelectedPosition(int position) {

        this.selectedPosition = position;
    }

    /**
     * view
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        // Holder pattern: the icon, title and arrow are looked up once per inflated row and reused
        // when the row is recycled.
        if (convertView == null) {
            // 新建Holder
            holder = new Holder();
            convertView = View.inflate(context, R.layout.doc_rotate_store, null);
            // 获得标志Icon对象
            holder.mIcon = (ImageView) (convertView.findViewById(R.id.img_dcca_icon));
            // 获得标题对象
            holder.mTitle = (TextView) (convertView.findViewById(R.id.tv_dcca_title));
            // 获得箭头图片
            holder.rightArrow = (TextView) convertView.findViewById(R.id.control_choose_img);

            // 将Holder存储到convertView中
            convertView.setTag(holder);
        } else {
            // 从convertView获得Holder
            holder = (Holder) convertView.getTag();
        }
        // 获取item对象
        DocModel doc = docModelList.get(position);
        //是否是选择点以上的部分 如果是 可以点击
        if (centerRootFlg) {
            holder.rightArrow.setVisibility(View.VISIBLE);
        } else {
            holder.rightArrow.setVisibility(View.GONE);
        }

        // 判断item对象类型为文件夹 预定义类型
        if (doc.getType() == DocModel.FileType.TYPE_DIR && !"1".equals(doc.getIsShareDir())) {
            // Checks run in this order: an ordinary folder (isShareDir not "1"), then TYPE_ROOT,
            // then a shared folder, then any other type. The last case gets a file icon chosen
            // from its name and a title of the name followed directly by the size.
            holder.mIcon.setImageResource(R.drawable.folder_s);
            holder.mTitle.setText(doc.getName());
        } else if (doc.getType() == DocModel.FileType.TYPE_ROOT) {
            holder.mIcon.setImageResource(R.drawable.doc_resaveorcopy);
            holder.mTitle.setText(doc.getName());
        } else if (doc.getType() == DocModel.FileType.TYPE_DIR && "1".equals(doc.getIsShareDir())) {
            holder.mIcon.setImageResource(R.drawable.attachment_share_folder_s);
            holder.mTitle.setText(doc.getName());
        } else {
            holder.mIcon.setImageResource(Util.getSmallImageByFileName(doc.getName()));
            holder.mTitle.setText(doc.getName() + doc.getSize());
        }
        return convertView;
    }

    /**
     * BaseAdapter优化
     */
    class Holder {
        /**
         * Icon图标
         */
        public ImageView mIcon;
        /**
         * 标题
         */
        public TextView mTitle;
        public TextView rightArrow;
        private LinearLayout rightRelativeLayout;

    }
}
