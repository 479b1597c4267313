/*
 * Wraps a ListView of attachment models so a screen can show, add, remove and replace attachments,
 * keeping the surrounding layout visible only while the list has items and resizing the list to
 * fit its rows. The eight-argument constructor puts an AttachListAdapter into field adapter, while
 * the other constructors put an AttachAdapter into field attachAdapter. addFiles, remove and
 * replace notify adapter, and their Upload variants notify attachAdapter, so each instance must
 * use the set that matches how it was built. Both adapters receive this instance, and the list
 * passed in is stored and changed in place. A removal that empties the list hides the layout and
 * reports through one of the registered callbacks.
 */
package com.oa8000.android.common.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.common.adapter.AttachAdapter;
import com.oa8000.android.common.adapter.AttachListAdapter;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.List;

public class AttachListView {

   /** 操作环境 */
    private Activity context;
    /** 编辑状态标记 true为可删除附件 false为不可删除 */
    private boolean editFlag;
    /** 查看状态标记 true为查看状态 false为编辑状态 */
    private boolean viewFlag;
    /** 附件大小标记 true为大附件 false为小附件 */
    private boolean bigFlag;
    /** 附件集合 */
    private List<AttachFileModel> attachList;
    /** 附件列表 */
    private ListView attachListView;
    /** 是否是主题图片 */
    private boolean isThemeImage;

    /** 附件列表下载地址补充字段  */
	public String moduleName;
	/** 附件列表下载地址补充字段  */
	public String fileObjectId;
    /** 附件列表整个布局 */
    private ViewGroup viewLayout;

    /**
     * Passed to AttachListAdapter only by the eight-argument constructor; the other constructors
     * leave it null.
     */
    private TextView textView;

    /** 附件列表适配器 */
    private AttachListAdapter adapter;

    /**
     * Outer container toggled by show and hidden; when it is null both methods do nothing.
     */
    private LinearLayout attachLayout;

    /** 是否显示下面的分割线 */
    private boolean showImageLine;

    /** 附件列表适配器 */
    private BaseAdapter attachAdapter;
    /**
     * Notified by remove, removeUpload, replace and replaceUpload when the list ends up empty and
     * isThemeImage is false.
     */
    private AttachInterface attachInterface;
    /**
     * Used instead of attachInterface when isThemeImage is true.
     */
    private AttachThemeInterface attachThemeInterface;
    /**
     * Fired only by noticeDetele and stays null until setCreateDeleteNoticeInterface is called.
     */
    private CreateDeleteNoticeInterface createDeleteNoticeInterface;

    public interface AttachInterface{
        void afterRemove();
    }
    public interface CreateDeleteNoticeInterface{
        void createDeleteNotice();
    }
    public interface  AttachThemeInterface{
        void afterRemoveThemeImage();
    }
    /**
     * Forwarded to AttachListAdapter by setRunAfterRotate; this class never invokes it itself.
     */
    public interface RunAfterRotate{
        void runAfterRotate();
    }

    /**
     * Leaves every field unset; the setters only cover the callbacks, the theme flag and the
     * download fields, so the list methods need an instance built by one of the other
     * constructors.
     */
    public AttachListView() {
    }

    public void setAttachInterface(AttachInterface attachInterface){
        this.attachInterface = attachInterface;
    }

    public void setAttachThemeInterface(AttachThemeInterface attachThemeInterface){
        this.attachThemeInterface = attachThemeInterface;
    }

    /**
     * Chooses which callback a list-emptying removal fires: true selects attachThemeInterface,
     * false selects attachInterface.
     */
    public void setIsThemeImage(boolean isThemeImage){
        this.isThemeImage = isThemeImage;
    }
    /**
     * 构造函数
     * @param  act 程序运行环境
     * @param  attachList 附件集合
     * @param  editFlag 编辑标记
     * @param  viewFlag 查看标记
     * @param  attachLayout 附件列表全局布局
     * @param  attachListView 附件列表
     * @param   viewLayout 外部附件集合布局
     * @param   textView 外部附件集合打开文件夹文本
     * */
    public AttachListView(Activity act, List<AttachFileModel> attachList, boolean editFlag, boolean viewFlag,
                          LinearLayout attachLayout, ListView attachListView, ViewGroup viewLayout, TextView textView) {
        // 当前上下文
        this.context = act;
        // 附件列表
        this.attachListView = attachListView;
        // 初始化值
        this.attachList = attachList;
        // 编辑标记
        this.editFlag = editFlag;
        // 查看标记
        this.viewFlag = viewFlag;
        // 附件列表集合布局
        this.attachLayout = attachLayout;
        // 文本
        this.textView = textView;

        // 实例化适配器
        this.adapter = new AttachListAdapter(textView, this.attachList, editFlag, viewFlag, act, this, viewLayout);
        // 列表设置适配器
        this.attachListView.setAdapter(adapter);
        // 刷新列表
        this.adapter.notifyDataSetChanged();
        // 如果附件列表不为空则显示 为空则不显示
        if (!this.attachList.isEmpty()) {
            // 显示
            show();
            // 设置列表的高度 动态的根据条目的数量来
            if (editFlag) {
                // 创建和更新界面的列表高度设置
                setHeightBaseOnChildrenForUpdownLoad();
            } else {
                // 非编辑状态里面的列表高度
                setHeightBaseOnChildren();
            }
        } else {
            // 隐藏
            hidden();
        }
    }

    /**
     * 获取附件List集合，展示附件列表数据，以及判断是否是可以编辑
     * @param  act 程序运行环境
     * @param  attachList 附件集合
     * @param  editFlag 编辑标记
     * @param  viewFlag 查看标记
     * @param   attachLayout 附件列表全局布局
     * @param  showImageLine 是否显示附件下面的线
     * */
    public AttachListView(Activity act, List<AttachFileModel> attachList, boolean editFlag, boolean viewFlag,
                          LinearLayout attachLayout, boolean showImageLine) {
        // Looks the list up in the activity's own layout, so this constructor needs
        // R.id.attachment_list_small in the current content view.
        this.context = act;
        this.attachListView = (ListView) context.findViewById(R.id.attachment_list_small);
        this.attachList = attachList;
        this.bigFlag = false;
        this.editFlag = editFlag;
        this.viewFlag = viewFlag;
        this.showImageLine = showImageLine;
        this.attachLayout = attachLayout;

        // 隐藏上拉刷新 和 下拉刷新 标签
        this.hidePullToRefreshListViewHead();

        // bigFlag is fixed to false here, so the adapter is always built for small attachments.
        this.attachAdapter = new AttachAdapter(this, context, this.attachList, this.bigFlag, this.editFlag, this.viewFlag,
                this.showImageLine);
        this.attachListView.setAdapter(attachAdapter);
        this.attachAdapter.notifyDataSetChanged();

        // An empty input list hides the layout; otherwise editFlag picks the height helper, using
        // the create variant for editable screens and the plain one for read-only ones.
        if (!this.attachList.isEmpty()) {
            show();
            // 设置列表的高度 动态的根据条目的数量来
            if (editFlag) {
                // 创建和更新界面的列表高度设置
                setHeightBaseOnChildrenForUpdownLoad();
            } else {
                // 非编辑状态里面的列表高度
                setHeightBaseOnChildren();
            }
        } else {
            hidden();
        }

    }

    /**
     * 获取附件List集合，展示附件列表数据，以及判断是否是可以编辑
     * @param  act 程序运行环境
     * @param  attachList 附件集合
     * @param  editFlag 编辑标记
     * @param  viewFlag 查看标记
     * @param  attachLayout 附件列表全局布局
     * @param  showImageLine 是否显示附件下面的线
     * @param  attachListView 附件布局
     * */
    public AttachListView(Activity act, List<AttachFileModel> attachList, boolean editFlag, boolean viewFlag,
                          LinearLayout attachLayout, boolean showImageLine, ListView attachListView) {
        // Same flow as the constructor above, except that the caller supplies the ListView instead
        // of it being looked up by id.
        this.context = act;
        this.attachListView = attachListView;
        this.attachList = attachList;
        this.bigFlag = false;
        this.editFlag = editFlag;
        this.viewFlag = viewFlag;
        this.showImageLine = showImageLine;
        this.attachLayout = attachLayout;

        // 隐藏上拉刷新 和 下拉刷新 标签
        this.hidePullToRefreshListViewHead();

        this.attachAdapter = new AttachAdapter(this, context, this.attachList, this.bigFlag, this.editFlag, this.viewFlag,
                this.showImageLine);
        this.attachListView.setAdapter(attachAdapter);
        this.attachAdapter.notifyDataSetChanged();

        if (!this.attachList.isEmpty()) {
            show();
            // 设置列表的高度 动态的根据条目的数量来
            if (editFlag) {
                // 创建和更新界面的列表高度设置
                setHeightBaseOnChildrenForUpdownLoad();
            } else {
                // 非编辑状态里面的列表高度
                setHeightBaseOnChildren();
            }
        } else {
            hidden();
        }

    }

    /**
     * 获取附件List集合，展示附件列表数据，以及判断是否是可以编辑
     * @param  act 程序运行环境
     * @param  attachList 附件集合
     * @param  editFlag 编辑标记
     * @param  viewFlag 查看标记
     * @param  attachLayout 附件列表全局布局
     * */
    public AttachListView(Activity act, List<AttachFileModel> attachList, boolean editFlag, boolean viewFlag,
                          LinearLayout attachLayout) {
        // Needs both R.id.attachment_list_small and R.id.header to exist in the activity's layout.
        this.context = act;
        // This constructor creates attachAdapter itself, with showImageLine left at false.
        this.attachListView = (ListView) context.findViewById(R.id.attachment_list_small);
        this.attachList = attachList;
        this.bigFlag = false;
        this.editFlag = editFlag;
        this.viewFlag = viewFlag;
        this.attachLayout = attachLayout;

        // 隐藏上拉刷新 和 下拉刷新 标签
        this.hidePullToRefreshListViewHead();

        this.attachAdapter = new AttachAdapter(this, context, this.attachList, this.bigFlag, this.editFlag, this.viewFlag,
                this.showImageLine);
        this.attachListView.setAdapter(attachAdapter);
        this.attachAdapter.notifyDataSetChanged();
        if (!this.attachList.isEmpty()) {
            show();
            // 设置列表的高度 动态的根据条目的数量来
            if (editFlag) {
                // 创建和更新界面的列表高度设置
                setHeightBaseOnChildrenForUpdownLoad();
            } else {
                // 非编辑状态里面的列表高度
                setHeightBaseOnChildren();
            }
        } else {
            hidden();
        }
    }


    /**
     * Stores the two extra download-path parts in public fields; nothing in this class reads them.
     */
    public void setDownloadPathData(String moduleName, String fileObjectId){
    	this.moduleName = moduleName;
    	this.fileObjectId = fileObjectId;
    }
    /** 隐藏布局 */
    public void hidden(){
        if(attachLayout != null) {
            attachLayout.setVisibility(View.GONE);
        }
    }

    /** 显示布局 */
    public void show(){
        if(attachLayout != null) {
            attachLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 添加附件集合数据到附件列表里面
     * @param files 附件集合
     * */
    public void addFiles(List<AttachFileModel> files) {
        // 如果是未添加状态 那么 现实附件列表
        if (attachList.isEmpty()) {
            // The layout is shown before adding because an empty list left it hidden; adding an
            // empty collection to an empty list still shows it.
            show();
        }
        // 附件集合添加新数据
        attachList.addAll(files);

        if(attachList.size() > 1){
        }

        // Notifies adapter, which only the eight-argument constructor sets, so instances built by
        // the other constructors should use addFilesUpload instead.
        adapter.notifyDataSetChanged();
        // 设置附件列表高度
        setHeightBaseOnChildrenForUpdownLoad();
    }

    public void addFilesUpload(List<AttachFileModel> files) {
        // 如果是未添加状态 那么 现实附件列表
        if (attachList.isEmpty()) {
            show();
        }
        // 附件集合添加新数据
        attachList.addAll(files);

        if(attachList.size() > 1){
        }

        // Counterpart of addFiles for instances that hold an AttachAdapter.
        attachAdapter.notifyDataSetChanged();
        // 设置附件列表高度
        setHeightBaseOnChildrenForUpdownLoad();
    }

    /**
     * 删除附件
     * @param object 附件实体
     * */
    public void remove(AttachFileModel object) {
        // Removes by equals on the model and drops only the first match; calling this on an
        // already empty list skips the removal, but the check below still hides the layout and
        // fires the callback.
        if (attachList != null && !attachList.isEmpty()) {
            attachList.remove(object);
        }
        // 如果附件列表为空 隐藏附件列表布局
        if (attachList.isEmpty()) {
            hidden();
            // Exactly one callback runs, chosen by isThemeImage; if the matching one is unset,
            // nothing is called even when the other one is set.
            if(this.isThemeImage&&attachThemeInterface!=null){
                attachThemeInterface.afterRemoveThemeImage();
            }else if(!this.isThemeImage&&attachInterface!=null){
                attachInterface.afterRemove();
            }
        }
        // The refresh and the height recalculation happen on every call, whether or not anything
        // was removed.
        adapter.notifyDataSetChanged();
        // 设置附件列表高度
        setHeightBaseOnChildrenForUpdownLoad();
    }

    /**
     * Same as remove but refreshes attachAdapter.
     */
    public void removeUpload(AttachFileModel object) {
        if (attachList != null && !attachList.isEmpty()) {
            attachList.remove(object);
        }
        // 如果附件列表为空 隐藏附件列表布局
        if (attachList.isEmpty()) {
            hidden();
            if(this.isThemeImage&&attachThemeInterface!=null){
                attachThemeInterface.afterRemoveThemeImage();
            }else if(!this.isThemeImage&&attachInterface!=null){
                attachInterface.afterRemove();
            }
        }
        attachAdapter.notifyDataSetChanged();
        // 设置附件列表高度
        setHeightBaseOnChildrenForUpdownLoad();
    }

    /**
     * 替换附件
     * @param object 附件实体
     * */
    public void replace(int position, AttachFileModel object) {
        if (attachList != null && !attachList.isEmpty()) {
            // Removing and then inserting at the same index keeps the order and size, so for [a,
            // b, c] replace(1, x) gives [a, x, c]; position must be from 0 to size minus 1.
            attachList.remove(position);
            attachList.add(position, object);
        }
        // 如果附件列表为空 隐藏附件列表布局
        if (attachList.isEmpty()) {
            // Because a replacement keeps the size, this branch only runs when the list was
            // already empty before the call.
            hidden();
            if(this.isThemeImage&&attachThemeInterface!=null){
                attachThemeInterface.afterRemoveThemeImage();
            }else if(!this.isThemeImage&&attachInterface!=null){
                attachInterface.afterRemove();
            }
        }
        adapter.notifyDataSetChanged();
        // 设置附件列表高度
        setHeightBaseOnChildrenForUpdownLoad();
    }

    /**
     * Same as replace but refreshes attachAdapter.
     */
    public void replaceUpload(int position, AttachFileModel object) {
        if (attachList != null && !attachList.isEmpty()) {
            attachList.remove(position);
            attachList.add(position, object);
        }
        // 如果附件列表为空 隐藏附件列表布局
        if (attachList.isEmpty()) {
            hidden();
            if(this.isThemeImage&&attachThemeInterface!=null){
                attachThemeInterface.afterRemoveThemeImage();
            }else if(!this.isThemeImage&&attachInterface!=null){
                attachInterface.afterRemove();
            }
        }
        attachAdapter.notifyDataSetChanged();
        // 设置附件列表高度
        setHeightBaseOnChildrenForUpdownLoad();
    }

    /** 创建和更新界面的列表高度设置 */
    public void setHeightBaseOnChildrenForUpdownLoad() {
        // Used after every add, remove and replace regardless of editFlag, while construction uses
        // it only when editFlag is true.
        Util.setListViewHeightBasedOnChildrenForCreate(attachListView);
    }

    /** 非编辑状态里面的列表高度 */
    public void setHeightBaseOnChildren() {
        // Only the constructors call this, and only when editFlag is false.
        Util.setListViewHeightBasedOnChildren(attachListView);
    }

    /** 获取条目高度 */
    public int getItemHeight(int attachNum) {
        // 获取该位置条目的视图
        View listItem = adapter.getView(attachNum, null, this.attachListView);
        // 不限制大小测量条目
        listItem.measure(0, 0);
        // 条目高度加上分割线高度
        return listItem.getMeasuredHeight() + this.attachListView.getDividerHeight();
    }

    /**
     * 隐藏上拉刷新 和 下拉刷新 标签
     * */
    protected void hidePullToRefreshListViewHead() {
        // 下拉和上拉的文本内容以及动态的加载图标
        RelativeLayout relativeLayoutTop = (RelativeLayout) context.findViewById(R.id.header);
        // R.id.header is looked up in the activity, so the three later constructors require that
        // view in the current layout; the eight-argument constructor skips this step.
        relativeLayoutTop.setVisibility(View.GONE);
    }

    /** 设置适配器的旋转回调 */
    public void setRunAfterRotate(RunAfterRotate runAfterRotate) {
        // Only instances from the eight-argument constructor have adapter, so on any other
        // instance the callback is dropped.
        if(adapter != null) {
            adapter.setRunAfterRotate(runAfterRotate);
        }
    }

    /** 通知删除 */
    public void noticeDetele(){
        // Does nothing when no listener is registered.
        if(createDeleteNoticeInterface!=null){
            createDeleteNoticeInterface.createDeleteNotice();
        }
    }

    public void setCreateDeleteNoticeInterface(CreateDeleteNoticeInterface createDeleteNoticeInterface){
        this.createDeleteNoticeInterface = createDeleteNoticeInterface;
    }
}
