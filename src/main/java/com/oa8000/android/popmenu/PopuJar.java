/*
 * Builds a centered popup with a title and a ListView fed by a caller-supplied adapter, in one of
 * three modes: plain single-select (a row tap reports its position), single-select with a confirm
 * button, or multi-select (row taps toggle PopuItem flags and a confirm button ends the choice).
 * Every constructor leads into initData, which inflates the layout and wires the list and the
 * back, right, clear and confirm buttons to this object or to the inner listeners. Results go to
 * OnPopuItemClickListener as (source, actionId, childId) codes, and a scroll listener notifies
 * PopuJarOnRefreshListener when the list settles after reaching a new last row. Callers register
 * listeners and then call show(anchor); disMissFlg and controlBackFlg change how later taps close
 * the window.
 */
package com.oa8000.android.popmenu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oa8000.android.common.adapter.PopuJarCommonAdapter;
import com.oa8000.android.common.layout.ResizeLinearLayout;
import com.oa8000.android.util.PopupWindows;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 带标题和列表的Popu窗体，支持单选和多选。
 */
public class PopuJar extends PopupWindows implements
        PopupWindow.OnDismissListener, View.OnClickListener {

    /**
     * Reset to false in show and changed nowhere else in this class, so onDismiss forwards to the
     * dismiss listener whenever one is registered.
     */
    private boolean mDidAction;
    // 标题。
    private String titleStr;
    // 是否显示清空按钮。
    private boolean clearFlg;
    // popJarADapter。
    private BaseAdapter baseAdapter;
    // 选项列表。
    private List<PopuItem> PopuItems = new ArrayList<PopuItem>();

    private ResizeLinearLayout popuJarLayout;

    // popu的listview。
    private ListView listView;
    // 判断是否是单选。
    private boolean isSingleCheck;

    // 判断是否自适应
    private boolean isAdaptionFlg = true;

    // 标题
    private TextView titleTextView;

    // 右边按钮。
    private TextView rightButton;

    // 滚动监听事件。
    private PopuJarOnRefreshListener mRefreshListener;

    private OnPopuItemForViewClickListener mItemForViewClickListener;

    // PopuJarOnDismissListener。
    private PopuJarOnDismissListener mDismissListener;

    // click
    private OnPopuItemClickListener mItemClickListener;

    // popuJarCommonAdapter
    private static PopuJarCommonAdapter adapter;

    // 点击右边按钮。
    private OnPopuRightClickListener rightClickListener;

    /**
     * Host activity; it supplies the inflater and is passed to setTransparent and
     * setBackgroundResume around showing and closing.
     */
    private Activity activity;

    // 弹出loading。
    public LinearLayout popLoading;

    // 设置回退按钮监听事件。
    private PopuJarOnBackButtonListener popuJarOnBackButtonListener;

    // 单选确认模式判断。
    private int isSignleSure;
    // 单选确认模式判断。
    private int SIGNLE_SURE = 101;

    private LayoutInflater mInflater;

    /**
     * Root of the inflated layout; every findViewById here searches it, so setRootViewId must have
     * run before any view lookup.
     */
    private View mRootView;

    // 判断是否拦截返回按钮呢。true，拦截。false，不拦截。
    private boolean controlBackFlg = false;

    // 判断是否点击了底部确定按钮。
    private boolean sureClickFlg = false;

    // 选择后是否保留弹出框，true，不消失，false，消失。
    private boolean disMissFlg = false;

    // 旋转样式标志。
    private boolean rotateStyleFlg = false;

    // 构造方法
    public PopuJar(Activity button, Window window, BaseAdapter adapter,
            List<PopuItem> PopuItem, boolean isSingleCheck, String titleStr,
            boolean clearFlg) {
        // Defaults isAdaptionFlg to true, so lists with fewer than five rows get the wrap-content
        // layout.
        this(button, window, adapter, PopuItem, isSingleCheck, titleStr,
                clearFlg, true);
    }

    // 构造方法。
    public PopuJar(Activity button, Window window, BaseAdapter adapter,
            List<PopuItem> PopuItem, boolean isSingleCheck, String titleStr) {
        this(button, window, adapter, PopuItem, isSingleCheck, titleStr, false);
    }

    // 构造方法。使用已保存的共通adapter。
    public PopuJar(Activity button, Window window, List<PopuItem> PopuItem,
            boolean isSingleCheck, String titleStr) {
        // The list argument is not kept: the static adapter last stored by a multi-select popup is
        // shown instead. At least one multi-select PopuJar must have been built first, or initData
        // gets a null adapter and fails at getCount. PopuItems stays its initial empty list.
        this(button, window, adapter, isSingleCheck, titleStr);
    }

    // 构造方法。
    public PopuJar(Activity button, Window window, BaseAdapter bAdapter,
            boolean isSingleCheck, String titleStr) {
        // PopuItems stays its initial empty list, which is non-null, so with isSingleCheck false
        // initData takes the multi-select branch and bAdapter must be a PopuJarCommonAdapter.
        this(button, window, bAdapter, isSingleCheck, titleStr, false, true);
    }

    // 构造方法。单选。
    public PopuJar(Activity button, Window window, BaseAdapter bAdapter,
            String titleStr, boolean clearFlg) {
        // Always single-select; the clear button appears only when clearFlg is true.
        super(button);
        activity = button;
        this.clearFlg = clearFlg;
        baseAdapter = bAdapter;
        this.titleStr = titleStr;
        isSingleCheck = true;
        mInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initData();
    }

    public PopuJar(Activity button, Window window, BaseAdapter bAdapter,
            boolean isSingleCheck, String titleStr, int isSignleSure) {
        // The chained constructor already ran initData while isSignleSure was still 0. This second
        // initData inflates a fresh layout so the confirm-mode wiring applies when isSignleSure
        // equals SIGNLE_SURE (101). PopuItems is null here, so with isSingleCheck false the
        // multi-select branch is skipped.
        this(button, window, bAdapter, null, isSingleCheck, titleStr);
        this.isSignleSure = isSignleSure;
        this.activity = button;
        this.baseAdapter = bAdapter;
        initData();
    }

    // 构造方法。
    public PopuJar(Activity button, Window window, BaseAdapter bAdapter,
            boolean isSingleCheck, String titleStr, int isSignleSure,
            boolean isAdaptionFlg) {
        // Same two-pass setup as the previous constructor. isAdaptionFlg is also set before the
        // second initData, so this pass picks the layout with the caller's value; the first pass
        // used true.
        this(button, window, bAdapter, null, isSingleCheck, titleStr);
        this.isSignleSure = isSignleSure;
        this.activity = button;
        this.baseAdapter = bAdapter;
        this.isAdaptionFlg = isAdaptionFlg;
        initData();
    }

    // 构造方法。
    public PopuJar(Activity button, Window window, BaseAdapter bAdapter,
            List<PopuItem> PopuItem, boolean isSingleCheck, String titleStr,
            boolean clearFlg, boolean isAdaptionFlg) {
        // The list reference is stored as given, so multi-select taps toggle the same PopuItem
        // objects the caller holds.
        super(button);
        activity = button;
        PopuItems = PopuItem;
        baseAdapter = bAdapter;
        this.titleStr = titleStr;
        this.clearFlg = clearFlg;
        this.isSingleCheck = isSingleCheck;
        this.isAdaptionFlg = isAdaptionFlg;
        mInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initData();
    }

    // 构造方法。
    public PopuJar(Activity button, Window window, BaseAdapter bAdapter,
            boolean isSingleCheck, String titleStr,
            boolean clearFlg, boolean isAdaptionFlg) {
        // mInflater must be assigned before initData, because setRootViewId inflates through it.
        super(button);
        activity = button;
        baseAdapter = bAdapter;
        this.titleStr = titleStr;
        this.clearFlg = clearFlg;
        this.isSingleCheck = isSingleCheck;
        this.isAdaptionFlg = isAdaptionFlg;
        mInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initData();
    }

    /**
     * 设置listView的定位。
     * 
     * @param index
     *            位置
     */
    public void setListViewSelection(int index) {
        // index is an adapter position; listView exists once any constructor has finished.
        listView.setSelection(index);
    }

    /**
     * 
     * 重新设置Tile字符串。
     * 
     * @param titleStr
     *            标题
     */
    public void setTitleTextView(String titleStr) {
        this.titleStr = titleStr;
        if (titleTextView != null) {
            titleTextView.setText(titleStr);
        }
    }

    /**
     * 
     * 重新设置adapter。
     * 
     * @param adapter
     *            adapter
     */
    public void setPopuAdapter(BaseAdapter adapter) {
        // In multi-select mode the row handler casts baseAdapter to PopuJarCommonAdapter, so a
        // replacement must be of that type there. The static adapter used by the list-free
        // constructor is not updated.
        baseAdapter = adapter;
        if (listView != null) {
            listView.setAdapter(adapter);
        }

    }

    /**
     * 
     * 初期化视图。
     * 
     */
    private void initData() {

        // baseAdapter must be non-null. The row count at construction picks the layout: with
        // isAdaptionFlg true, 3 rows choose popu_jar_main_wrap and 12 rows choose popu_jar_main.
        // Later adapter changes do not switch layouts.
        int count = baseAdapter.getCount();
        if (isAdaptionFlg) {
            if (count < 5) {
                setRootViewId(R.layout.popu_jar_main_wrap);
            } else {
                setRootViewId(R.layout.popu_jar_main);
            }
        }
        else {
            setRootViewId(R.layout.popu_jar_main);
        }
        // 标题
        titleTextView = (TextView) mRootView.findViewById(R.id.popu_jar_title);
        titleTextView.setText(titleStr);
        // 下拉选择框。
        listView = (ListView) mRootView.findViewById(R.id.popu_jar_list_view);
        listView.setAdapter(baseAdapter);
        // A new scroll listener per initData, so its bottom-tracking state starts fresh with each
        // inflated layout.
        listView.setOnScrollListener(new ListViewScrollListener());

        // 右边按钮。
        rightButton = (TextView) mRootView.findViewById(R.id.pop_right_button);
        // Wired in every mode; setRightButton gives it text and makes it visible.
        rightButton.setOnClickListener(this);

        // 单选的场合
        if (isSingleCheck) {
            // 显示清空按钮
            if (clearFlg) {
                TextView clearText = (TextView) mRootView.findViewById(R.id.clear_text);
                clearText.setVisibility(View.VISIBLE);
                clearText.setOnClickListener(this);
            }
            // SIGNLE_SURE is 101. Any other value, including the default 0, gives plain
            // single-select, where a row tap reports and closes.
            if (isSignleSure == SIGNLE_SURE) {
                // 显示sure。
                singleSureOnClick();
                // listview点击事件
                listView.setOnItemClickListener(new SingleSureOnClickListener());
            } else {
                listView.setOnItemClickListener(new SingleSelectOnClickListener());
            }

        }
        // 多选的场合
        else {
            // Null only when a constructor passed null for the list. In that case no confirm
            // button and no row handler are installed.
            if (PopuItems != null) {
                // Stores the adapter in the static field shared by all instances, where the
                // list-free constructor picks it up. A different adapter type throws
                // ClassCastException here.
                adapter = (PopuJarCommonAdapter) baseAdapter;
                LinearLayout sureLayout = (LinearLayout) mRootView.findViewById(R.id.sure_layout);
                sureLayout.setVisibility(View.VISIBLE);
                sureLayout.setOnClickListener(this);
                // listview点击事件
                listView.setOnItemClickListener(new MultiSelectOnClickListener());
            }
        }

        // 回退按钮
        LinearLayout backLayout = (LinearLayout) mRootView.findViewById(R.id.back_layout);
        // The back button is shown in every mode.
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(this);
    }

    /**
     * 
     * 显示loding。
     * 
     */
    public void showLoading() {
        // loading
        popLoading = (LinearLayout) mRootView.findViewById(R.id.pop_loading_out);
        // Looked up on each call; layouts without pop_loading_out make this a no-op.
        if (popLoading != null) {
            popLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 
     * 隐藏loading。
     * 
     */
    public void hiddingLoading() {
        // loading
        popLoading = (LinearLayout) mRootView.findViewById(R.id.pop_loading_out);
        if (popLoading != null) {
            popLoading.setVisibility(View.GONE);
        }
    }

    /**
     * 
     * 显示sure。
     * 
     */
    public void singleSureOnClick() {
        // Uses the same sure_layout id as the multi-select confirm, but with its own listener that
        // reports (-1, -1) instead of going through onClick.
        LinearLayout sureInvalidLayout = (LinearLayout) mRootView.findViewById(R.id.sure_layout);
        sureInvalidLayout.setVisibility(View.VISIBLE);
        sureInvalidLayout.setOnClickListener(new SignleSureOnClickListner());

    }

    /**
     * @param controlBackFlg the controlBackFlg to set
     */
    public void setControlBackFlg(boolean controlBackFlg) {
        // When true, the back button calls the dismiss listener and the back listener instead of
        // closing. setOnDismissListener must have been called first, because that path calls
        // mDismissListener without a null check.
        this.controlBackFlg = controlBackFlg;
    }

    /**
     * 获取sureClickFlg。
     * 
     * @return sureClickFlg
     */
    public boolean isSureClickFlg() {
        // Set to true in this class only by the two confirm handlers and never cleared here, so a
        // caller reusing the popup resets it with setSureClickFlg(false).
        return sureClickFlg;
    }

    /**
     * 设置sureClickFlg。
     * 
     * @param sureClickFlg
     *            sureClickFlg
     */
    public void setSureClickFlg(boolean sureClickFlg) {
        this.sureClickFlg = sureClickFlg;
    }

    /**
     * 获取disMissFlg。
     * 
     * @return disMissFlg
     */
    public boolean isDisMissFlg() {
        // When true, row taps in plain single-select and the single-select confirm leave the popup
        // open. The multi-select confirm and the clear, right and back buttons ignore it.
        return disMissFlg;
    }

    /**
     * 设置disMissFlg。
     * 
     * @param disMissFlg
     *            disMissFlg
     */
    public void setDisMissFlg(boolean disMissFlg) {
        this.disMissFlg = disMissFlg;
    }

    /**
     * @return the rotateStyleFlg
     */
    public boolean isRotateStyleFlg() {
        // Stored for callers; nothing in this class reads it.
        return rotateStyleFlg;
    }

    /**
     * @param rotateStyleFlg the rotateStyleFlg to set
     */
    public void setRotateStyleFlg(boolean rotateStyleFlg) {
        this.rotateStyleFlg = rotateStyleFlg;
    }

    /**
     * 
     * 显示或隐藏确定按钮
     * 
     * @param sureButtonShowFlg
     */
    public void setSureShow(boolean sureButtonShowFlg) {
        // Only toggles visibility; the click handling stays whatever initData installed for the
        // mode.
        LinearLayout sureLayout = (LinearLayout) mRootView.findViewById(R.id.sure_layout);
        if (sureButtonShowFlg) {
            sureLayout.setVisibility(View.VISIBLE);
        } else {
            sureLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 
     * 获取选项。
     * 
     * @param position
     *            position
     * @return PopuItem
     */
    public PopuItem getPopuItem(int position) {
        // PopuItems is an empty list for constructors without a list and null for the confirm-mode
        // constructors, so this works only for popups built with a list. position follows the
        // adapter rows.
        return PopuItems.get(position);
    }

    /**
     * Set root view.
     * 
     * @param id
     *            Layout resource id
     */
    public void setRootViewId(int id) {
        // Inflated without a parent. Each call replaces mRootView, while listView, titleTextView
        // and rightButton keep pointing at the old views until initData runs again.
        mRootView = (ViewGroup) mInflater.inflate(id, null);
        super.setContentView(mRootView);
    }

    /**
     * Set listener on item click.
     * 
     * @param listener
     */
    public void setOnPopuItemClickListener(OnPopuItemClickListener listener) {
        // Receives every outcome code: (position, 0) for a row in single-select, (-1, 0) for
        // clear, (0, 0) for the multi-select confirm, (-1, -1) for the single-select confirm.
        mItemClickListener = listener;
    }

    /**
     * Set listener on item click.
     * 
     * @param listener
     */
    public void setOnPopuItemForViewClickListener(
            OnPopuItemForViewClickListener listener) {
        mItemForViewClickListener = listener;
    }

    /**
     * 设置右边点击事件
     * 
     */
    public void setOnRightClickListener(OnPopuRightClickListener listener) {
        rightClickListener = listener;
    }

    /**
     * 设置右边按钮
     * 
     * @param buttonName
     */
    public void setRightButton(String buttonName) {
        if (rightButton != null) {
            rightButton.setText(buttonName);
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set listener on pull to refresh selected.
     * 
     * @param listener
     */
    public void setOnRefreshListener(PopuJarOnRefreshListener listener) {
        // Fired by ListViewScrollListener when scrolling settles after the list has reached a new
        // last row.
        mRefreshListener = listener;
    }

    /**
     * 设置回退按钮监听事件
     * 
     * @param popuJarOnBackButtonListener
     */
    public void setPopuJarOnBackButtonListener(
            PopuJarOnBackButtonListener popuJarOnBackButtonListener) {
        this.popuJarOnBackButtonListener = popuJarOnBackButtonListener;
    }

    /**
     * Show PopuJar.
     */
    public void show(View anchor) {
        // showAtLocation with Gravity.CENTER and zero offsets centers the popup in the anchor's
        // window, whatever the anchor's own position.
        preShow();
        mDidAction = false;
        mWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        // 设置灰色背景。
        setTransparent(activity);
    }

    /**
     * 获取选项列表。
     * 
     * @return 选项列表
     */
    public List<PopuItem> getPopuItems() {
        return PopuItems;
    }

    /**
     * Set listener on PopuJar dismissed.
     * 
     * @param listener
     *            PopuJarOnDismissListener
     */
    public void setOnDismissListener(PopuJarOnDismissListener listener) {

        // Registers this object as the window's dismiss listener, so onDismiss can forward to the
        // caller's listener.
        setOnDismissListener(this);
        // 移除背景。
        setBackgroundResume(activity);
        mDismissListener = listener;

    }

    @Override
    public void onDismiss() {
        // mDidAction is false here, so the callback runs on each dismiss once a listener is set.
        if (!mDidAction && mDismissListener != null) {
            // 移除背景。
            setBackgroundResume(activity);
            mDismissListener.popuJarOnDismiss();

        }
    }

    /**
     * 显示或隐藏回退按钮
     * 
     * @param showFlg
     */
    public void showBack(boolean showFlg) {
        // Re-registers this object as the click handler, so the button keeps routing to onClick
        // whichever visibility is chosen.
        LinearLayout backLayout = (LinearLayout) mRootView.findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        if (showFlg) {
            backLayout.setVisibility(View.VISIBLE);
        } else {
            backLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Listener for item click
     * 
     */
    public interface OnPopuItemClickListener {
        /**
         * 
         * @param source
         * @param actionId
         * @param childId
         */
        void onItemClick(PopuJar source, int actionId, int childId);
    }

    /**
     * Listener for item click
     * 
     */
    public interface OnPopuItemForViewClickListener {
        /**
         * 
         * @param view
         * @param actionId
         * @param childId
         */
        void onItemClick(View view, int actionId, int childId);
    }

    /**
     * Listener for rightButton
     * 
     */
    public interface OnPopuRightClickListener {
        /**
         * Called before the popup is dismissed, and only if set. Without a listener the right
         * button neither reports nor closes.
         */
        void onRightClick();
    }

    /**
     * Listener for refresh items
     * 
     */
    public interface PopuJarOnRefreshListener {
        /**
         * Called on the UI thread when the list goes idle after reaching a new bottom.
         */
        void popuJarOnRefresh();
    }

    /**
     * 设置回退监听事件
     * 
     */
    public interface PopuJarOnBackButtonListener {
        /**
         * Called after the dismiss listener when controlBackFlg is true; in that case the popup
         * itself is left open.
         */
        void popuJarOnBackButton();
    }

    /**
     * Listener for dismissed
     * 
     */
    public interface PopuJarOnDismissListener {
        /**
         * Called from onDismiss and, when controlBackFlg is true, directly from the back button.
         */
        void popuJarOnDismiss();
    }

    /**
     * 
     * ListView监听事件。
     * 
     * @function ListView监听事件。
     */
    class ListViewScrollListener implements OnScrollListener {

        /**
         * First visible index at the last bottom hit. It starts at -1, so the first bottom hit
         * always counts as new.
         */
        private int lastSavedFirst = -1;
        private int lastSavedVisible = -1;
        /**
         * Set when a new bottom is reached and cleared once refresh is requested, giving one
         * refresh per bottom hit.
         */
        private boolean lastRows = false;

        /**
         * Waits for scrolling to stop, so the refresh fires once instead of on every scroll frame.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                if (lastRows) {

                    if (mRefreshListener != null) {
                        mRefreshListener.popuJarOnRefresh();
                    }
                    lastRows = false;
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {

            // Bottom check: with 20 rows, 8 visible and first visible 12, 12 + 8 = 20 and 8 < 20,
            // so the last row is on screen. A list that fits entirely on screen never triggers
            // refresh.
            if ((visibleItemCount < totalItemCount)
                    && (firstVisibleItem + visibleItemCount == totalItemCount)) {
                // Saved (12, 8) followed by (13, 7) still sums to 20; this branch only updates the
                // saved values and flags nothing. A change of first index otherwise, e.g. -1 to
                // 12, or 12 to 22 after more rows arrive, flags a refresh. Staying at 12 flags
                // nothing.
                if ((firstVisibleItem > lastSavedFirst)
                        && (visibleItemCount < lastSavedVisible)) {
                    lastSavedFirst = firstVisibleItem;
                    lastSavedVisible = visibleItemCount;
                } else if (firstVisibleItem != lastSavedFirst) {
                    lastSavedFirst = firstVisibleItem;
                    lastSavedVisible = visibleItemCount;
                    lastRows = true;
                }
            }
        }

    }

    /**
     * onClick
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // 底部sure按钮
        case R.id.sure_layout:
            sureClick();
            break;
        case R.id.back_layout:
            if (controlBackFlg) {
                // 设置回退监听
                mDismissListener.popuJarOnDismiss();
                // The popup stays visible in this branch; closing it is left to the listeners.
                if (popuJarOnBackButtonListener != null) {
                    popuJarOnBackButtonListener.popuJarOnBackButton();
                }
            } else {
                // 回退，取消
                // 移除背景。
                setBackgroundResume(activity);
                // 影藏popuWindow。
                dismiss();
            }
            break;
        case R.id.pop_right_button:
            // Without a listener the tap is ignored and the popup stays open.
            if (rightClickListener != null) {
                rightClickListener.onRightClick();
                // 移除背景。
                setBackgroundResume(activity);
                // 影藏popuWindow。
                dismiss();
            }
            break;
        case R.id.clear_text:
            // Reports (-1, 0) for clear. Without an item listener the tap is ignored and the popup
            // stays open.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(this, -1, 0);
                // 移除背景。
                setBackgroundResume(activity);
                // 影藏popuWindow。
                dismiss();
            }
            break;
        default:
            break;
        }
    }

    /**
     * 点击确定按钮
     */
    private void sureClick() {

        // Without an item listener the confirm does nothing and the popup stays open.
        if (mItemClickListener != null) {

            // The flag is set before the callback, so the listener and any dismiss handling
            // already see isSureClickFlg as true.
            setSureClickFlg(true);
            mItemClickListener
                    .onItemClick(this, 0, 0);
            // 移除背景。
            setBackgroundResume(activity);
            // 影藏popuWindow。
            dismiss();
        }
    }

    /**
     * 
     * 单选确认按钮事件。
     * 
     * @function 单选确认按钮事件。
     */
    private class SignleSureOnClickListner implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                setSureClickFlg(true);
                // The (-1, -1) code carries no position; the listener reads the choice from its
                // own adapter or items.
                mItemClickListener
                        .onItemClick(PopuJar.this, -1, -1);
                if (!isDisMissFlg()) {
                    // 移除背景。
                    setBackgroundResume(activity);
                    // 影藏popuWindow。
                    dismiss();
                }
            }
        }
    }

    // 多选的场合处理类。
    class MultiSelectOnClickListener implements OnItemClickListener {
        /**
         * Toggles the tapped item and redraws; nothing is reported until the confirm button.
         * position indexes PopuItems directly, so the list must match the adapter's rows in order
         * and size.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {

            // 点击选中的场合。
            if (PopuItems.get(position).isSelected()) {
                PopuItems.get(position).setSelected(false);
            }
            // 点击未选中的场合。
            else {
                PopuItems.get(position).setSelected(true);
            }
            // The whole list is pushed back to this popup's adapter so the row check marks redraw.
            ((PopuJarCommonAdapter) baseAdapter).setData(PopuItems);
            baseAdapter.notifyDataSetChanged();
        }
    }

    // 单选选处理类。
    class SingleSelectOnClickListener implements OnItemClickListener {

        @SuppressWarnings("rawtypes")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Without a listener, taps neither report nor close.
            if (mItemClickListener != null) {
                // The window is dismissed before the listener runs, unless disMissFlg keeps it
                // open.
                if (!disMissFlg) {
                    // 移除背景。
                    setBackgroundResume(activity);
                    // 影藏popuWindow。
                    dismiss();
                }
                // childId is always 0 for row taps.
                mItemClickListener.onItemClick(PopuJar.this, position, 0);
            }
        }
    }

    /**
     * 
     * 单选确认模式下的列表点击事件。
     * 
     * @function 单选确认模式下的列表点击事件。
     */
    private class SingleSureOnClickListener implements OnItemClickListener {

        @SuppressWarnings("rawtypes")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Only reports the position. The popup stays open and nothing is marked here; the
            // confirm button closes it later.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(PopuJar.this, position, 0);
            }
        }
    }
}
