/*
 * Binds a detail screen's list to a DetailListAdapter. The adapter places the given detail layouts
 * first, followed by one row per reply, change or visit record. The adapter is built from the
 * stored activity, type, ID, layouts and format flag together with the current list. setList
 * creates a new adapter and sets it on the list whenever the list object or the type changes. The
 * other methods delegate to the current adapter, so one is always set once the constructor
 * returns.
 */
package com.oa8000.android.common.view;

import android.app.Activity;
import android.widget.LinearLayout;

import com.oa8000.android.common.adapter.DetailListAdapter;
import com.oa8000.android.common.model.ReplyInforModel;

import java.util.List;

/**
 * 详细画面的列表：顶部的详细布局（detailLayout）在前，其后为回复（或变更、访问记录）的各行。
 * 管理列表的DetailListAdapter。
 *
 */
public class DetailListView {
    private List<LinearLayout> detailLayout;
    private Activity activity;
    private List<ReplyInforModel> replyInforList;
    private String modelType;
    private String indexId;
    private BounceListView listView;
    private boolean isFormateFlag;
    private DetailListAdapter detailListAdapter;

    /**
     * @param detailLayout 顶部的详细布局
     * @param activity 当前画面
     * @param replyInforList 回复列表（可为null）
     * @param modelType 模块类型（"diary"、"taskFeedback"、"taskChange"等）
     * @param indexId 标识符（该信息的ID）
     * @param listView 显示的列表
     */
    public DetailListView(List<LinearLayout> detailLayout, Activity activity, List<ReplyInforModel> replyInforList,
                          String modelType, String indexId, BounceListView listView) {
        // Defaults to formatted reply times.
        this(detailLayout, activity, replyInforList, modelType, indexId, listView, true);
    }

    /**
     * @param isFormateFlag 回复时间是否格式化显示
     */
    public DetailListView(List<LinearLayout> detailLayout, Activity activity, List<ReplyInforModel> replyInforList,
                          String modelType, String indexId, BounceListView listView, boolean isFormateFlag) {
        this.detailLayout = detailLayout;
        this.activity = activity;
        this.modelType = modelType;
        this.indexId = indexId;
        this.listView = listView;
        this.isFormateFlag = isFormateFlag;
        setList(replyInforList);
    }

    /**
     * 用新的回复列表刷新（同一列表对象时只通知变更）
     */
    public void nodifyDataChange(List<ReplyInforModel> replyInforList) {
        // Compares by reference. When the caller changed the same list object in place, a
        // notification is enough. A different object needs a new adapter.
        if (replyInforList == this.replyInforList) {
            detailListAdapter.notifyDataSetChanged();
        } else {
            setList(replyInforList);
        }
    }

    /**
     * 切换列表的类型（如反馈、变更记录）并刷新
     */
    public void nodifyTypeChange(String modelType, List<ReplyInforModel> replyInforList) {
        // The adapter holds the type it was built with, so a type change always rebuilds it, even
        // when the same list is passed.
        this.modelType = modelType;
        setList(replyInforList);
    }

    private void setList(List<ReplyInforModel> replyInforList) {
        this.replyInforList = replyInforList;
        // A new adapter replaces the old one on each call. Settings like the selection state set
        // by showSelectedStste are not carried over.
        detailListAdapter = new DetailListAdapter(replyInforList, activity, modelType, indexId, detailLayout,
                isFormateFlag);
        listView.setAdapter(detailListAdapter);
    }

    public int getFirstVisiblePosition() {
        return listView.getFirstVisiblePosition();
    }

    public List<ReplyInforModel> getReplyInforList() {
        // Returns the current adapter's list, not the field above.
        return detailListAdapter.getReplyInforList();
    }

    /**
     * 显示或隐藏各回复的选择框
     */
    public void showSelectedStste(boolean showFlg) {
        // Changes the flag, then notifies, so the visible rows rebind and show or hide their
        // selection boxes.
        detailListAdapter.controlShowFlg(showFlg);
        detailListAdapter.notifyDataSetChanged();
    }
}
