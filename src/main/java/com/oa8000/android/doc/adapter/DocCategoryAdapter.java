/*
 * Binds DocModel entries (folders, shared folders, linked items and files) to rows of a document
 * list, and keeps a multi-select set in selectedModel. The owning screen switches selection mode
 * through controlShowFlg and changes the selection through selectAll, selectCancel and addSelect.
 * On each bind, getView reads those flags and the set to show or hide the check mark and slide the
 * selection layout, and it writes the check state back into each DocModel. A "root" directory row
 * named "..." stands for going up a level and never shows a selection mark. Each row can also show
 * its current path when showCurrPath is set.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>Description: 文档夹适配器</p>
 */
public class DocCategoryAdapter extends BaseAdapter {
    /**
     * 上下文对象
     */
    private Context mContext;
    /**
     * doc列表对象
     */
    private List<DocModel> docModelList;
    /**
     * 最近一次绑定的Holder
     */
    public Holder holderView;
    private int selectedPosition = -1;
    /**
     * 图片资源
     */
    public HashMap<Integer, ImageView> imageViewMap = new HashMap<Integer, ImageView>();
    /**
     * 显示选中标志
     */
    protected boolean showFlg;
    /**
     * 长时间按下
     */
    protected boolean isLongFlg = false;
    /**
     * 全选标志
     */
    protected boolean allSelectedFlg;
    /**
     * 选中的文档
     */
    private List<DocModel> selectedModel = new ArrayList<DocModel>();

    // 是否显示当前路径

    private boolean showCurrPath;

    /**
     * 构造函数.
     *
     * @param context 上下文对象
     * @param docs    doc列表对象
     */
    public DocCategoryAdapter(Context context, List<DocModel> docs) {

        this.mContext = context;
        this.docModelList = docs;

    }

    /**
     * Swaps only the list reference and keeps selectedModel as it was; rows redraw only after the
     * caller calls notifyDataSetChanged.
     */
    public void setData(List<DocModel> docs) {
        this.docModelList = docs;
    }

    public void setShowCurrPath(boolean showCurrPath) {
        this.showCurrPath = showCurrPath;
    }

    /**
     * Acts when there is at least one entry. The first entry is skipped when its id is
     * "root" (the row that goes back to the parent). Example: [root, a, b] selects a and b. A
     * one-entry list selects that entry unless it is the root row. Entries already selected are
     * not added again.
     */
    public void selectAll() {
        if (docModelList != null) {
            if (docModelList.size() > 0) {
                if (!"root".equals(docModelList.get(0).getId()) && !selectedModel.contains(docModelList.get(0))) {
                    selectedModel.add(docModelList.get(0));
                }
                for (int i = 1; i < docModelList.size(); i++) {
                    if (!selectedModel.contains(docModelList.get(i))) {
                        selectedModel.add(docModelList.get(i));
                    }

                }
            }
        }
    }

    /**
     * Rows reflect the cleared selection only on their next bind.
     */
    public void selectCancel() {
        selectedModel.clear();
    }

    public List<DocModel> getSelectModels() {
        // Returns the live list, not a copy, so changes the caller makes to it affect which rows
        // getView marks as checked.
        return selectedModel;
    }

    public void addSelect(DocModel aDocModel) {
        // Unlike selectAll, this does no duplicate check, so adding the same model twice stores it
        // twice.
        selectedModel.add(aDocModel);
    }

    @Override
    public int getCount() {
        return docModelList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the DocModel; callers that need the model read
        // their own list at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void controlShowFlg(boolean show, boolean isAllSelected, boolean aIsLongFlg) {
        // The three-argument form also sets isLongFlg, which getView needs before it shows any
        // selection mark; the two-argument form leaves isLongFlg unchanged.
        controlShowFlg(show, isAllSelected);
        this.isLongFlg = aIsLongFlg;
    }

    public void controlShowFlg(boolean show, boolean isAllSelected) {
        this.showFlg = show;
        this.allSelectedFlg = isAllSelected;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Holder pattern: the child views are looked up once per inflated row and cached in the
        // tag, and recycled rows reuse them.
        if (convertView == null) {
            // 新建Holder
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.doc_category_view, null);
            // 获得标志Icon对象
            holder.mIcon = (ImageView) (convertView
                    .findViewById(R.id.img_dcca_icon));
            // 获得标题对象
            holder.mTitle = (TextView) (convertView
                    .findViewById(R.id.tv_dcca_title));
            // 获取右侧选择图标
            holder.selectedState = (TextView) convertView.findViewById(R.id.selected_state);

            holder.rightRelativeLayout = (LinearLayout) convertView.findViewById(R.id.right_sign_layout);

            holder.selectedSignLayout = (LinearLayout) convertView.findViewById(R.id.selected_sign_layout);

            holder.operatebar = (LinearLayout)convertView.findViewById(R.id.attach_operat_bar_layout);

            holder.searchPath = (TextView) convertView.findViewById(R.id.search_path);

            holder.searchPathLayout = (LinearLayout) convertView.findViewById(R.id.search_path_layout);

            // 将Holder存储到convertView中
            convertView.setTag(holder);
        } else {
            // 从convertView获得Holder
            holder = (Holder) convertView.getTag();
        }
        // 获取item对象
        DocModel doc = docModelList.get(position);
        // 判断item对象类型为文件夹 预定义类型
        if (doc.getType() == DocModel.FileType.TYPE_DIR && !"1".equals(doc.getIsShareDir())) {
            // Icon and title are chosen in this order: an ordinary folder; a folder whose
            // isShareDir is "1"; an item whose link type is trace, msg or meetingSummary, which
            // shows its name only; and anything else. In the last case the title joins name and
            // size with no separator, so name "a.txt" and size "2K" show as "a.txt2K".
            holder.mIcon.setImageResource(R.drawable.folder_s);
            holder.mTitle.setText(doc.getName());
        } else if (doc.getType() == DocModel.FileType.TYPE_DIR && "1".equals(doc.getIsShareDir())) {
            holder.mIcon.setImageResource(R.drawable.attachment_share_folder_s);
            holder.mTitle.setText(doc.getName());
        } else if ("trace".equals(doc.getLinkType()) || "msg".equals(doc.getLinkType()) || "meetingSummary".equals(doc.getLinkType())) {
            holder.mIcon.setImageResource(Util.getSmallImageByFileName(doc.getName()));
            holder.mTitle.setText(doc.getName());
        } else {
            holder.mIcon.setImageResource(Util.getSmallImageByFileName(doc.getName()));
            holder.mTitle.setText(doc.getName() + doc.getSize());
        }
        // The path row shows only when showCurrPath is set and the model has a non-null current
        // path; in every other case it is hidden, so a recycled row never keeps another row's
        // path.
        if (showCurrPath) {
            System.out.println("jjjjjjj");
            holder.searchPathLayout.setVisibility(View.VISIBLE);
            if (doc.getCurrentPath() != null) {
                holder.searchPath.setText(doc.getCurrentPath());
            } else {
                holder.searchPathLayout.setVisibility(View.GONE);
            }

        } else {
            System.out.println("setVisibility");
            holder.searchPathLayout.setVisibility(View.GONE);
        }

        // 判断是否长时间点击
        if (isLongFlg) {
            // In long-press mode the selection layout slides to x = 5 dp when shown, and to 30 dp
            // before it is made invisible. The up-level "..." row is skipped.
            if (doc.getType() == DocModel.FileType.TYPE_DIR && "root".equals(doc.getId()) && "...".equals(doc.getName())) {
                // 返回上级的根目录项不显示选择标志
            } else {
                // 判断是否显示Icon
                if (showFlg) {
                    // 打开是否显示Layout
                    holder.selectedSignLayout.setVisibility(View.VISIBLE);
                    holder.selectedSignLayout.animate().x(Util.dip2px(mContext, 5));
                    holder.selectedSignLayout.clearAnimation();
                } else {
                    holder.selectedSignLayout.animate().x(Util.dip2px(mContext, 30));
                    holder.selectedSignLayout.clearAnimation();
                    holder.selectedSignLayout.setVisibility(View.INVISIBLE);
                }

            }
        }
        // The check mark follows membership in selectedModel, and the result is written into the
        // model's check flag, so a model's flag is current only after its row has been bound.
        if (doc.getType() == DocModel.FileType.TYPE_DIR && "root".equals(doc.getId())
                && "...".equals(doc.getName())) {

            // 隐藏 右侧选择Icon
            holder.selectedState.setVisibility(View.INVISIBLE);
        } else if (isLongFlg) {

            holder.selectedState.setVisibility(View.VISIBLE);
            // 设置 右侧选择Icon
            if (this.selectedModel.contains(doc)) {
                holder.selectedState.setBackgroundResource(R.drawable.yes);
                doc.setCheckFlg(true);
            } else {
                holder.selectedState.setBackgroundResource(R.drawable.radio_no_select);
                doc.setCheckFlg(false);
            }
        } else {
            holder.selectedState.setVisibility(View.INVISIBLE);
        }
        // Holds the holder of the most recently bound row, which depends on scroll order rather
        // than on position.
        holderView = holder;
        // Only the first ImageView seen for a position is stored; later binds of that position
        // keep the older entry.
        if (!imageViewMap.containsKey(position)) {
            imageViewMap.put(position, holder.mIcon);
        }
        return convertView;
    }

    // BaseAdapter优化
    public class Holder {
        public ImageView mIcon;
        public TextView mTitle;
        private TextView searchPath;
        private LinearLayout rightRelativeLayout;
        public LinearLayout selectedSignLayout;
        private LinearLayout operatebar;
        private LinearLayout searchPathLayout;
        public TextView selectedState;
    }

}
