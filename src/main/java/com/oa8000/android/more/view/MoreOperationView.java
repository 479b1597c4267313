/*
 * Shows a centered popup of operation buttons, split into pages of nine in a ViewPager with a dot
 * indicator, and starts the trace workflow screens that those buttons or a server target code call
 * for. Construction inflates the layout, builds one grid page for each group of nine items and
 * marks the first dot; show then centers and dims the window. A tap maps its page and cell back to
 * an item, dismisses the popup and hands the item to an outside dispatch callback when one is set,
 * and otherwise to moreOperation, which matches the title against string resources. Each screen
 * launch uses request code 101 and a fade animation.
 */
package com.oa8000.android.more.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.oa8000.android.App;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.menu.adapter.MainBottomViewPagerAdapter;
import com.oa8000.android.menu.model.MainBottomModel;
import com.oa8000.android.more.adapter.MoreOperationGridViewAdapter;
import com.oa8000.android.trace.activity.TraceAddTagCommonActivity;
import com.oa8000.android.trace.activity.TraceBackStepCommonActivity;
import com.oa8000.android.trace.activity.TraceBranchCommonActivity;
import com.oa8000.android.trace.activity.TraceComplicatingCommonActivity;
import com.oa8000.android.trace.activity.TraceFreeStepCommonActivityForOldVersion;
import com.oa8000.android.trace.activity.TraceFreeStepSettingCommonActivity;
import com.oa8000.android.trace.activity.TraceFromAllCommonActivity;
import com.oa8000.android.trace.activity.TraceRoleSelectCommonActivity;
import com.oa8000.android.trace.activity.TraceSpecifiedCommonActivity;
import com.oa8000.android.trace.model.TraceFreeStepModel;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.PopupWindows;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多操作方法
 *
 */
public class MoreOperationView extends PopupWindows implements PopupWindow.OnDismissListener {

    /**
     * One indicator dot per page, taken from the existing children of the dot layout; stays null
     * when there is only one page.
     */
    private ImageView[] dots;
    /**
     * Page whose dot currently shows the focused drawable; setCurrentDot reads it to reset the old
     * dot.
     */
    private int currentIndex;
    /**
     * Hold only the most recently built page; each call to getPagerViewItem overwrites both.
     */
    private GridView moreGridView;
    private GridView functionLayout;
    private ViewPager viewPager;
    private int screenCount;
    private LayoutInflater mInflater;

    /**
     * Set when an item is tapped, so the dismiss that follows skips the dismiss listener and the
     * background restore; show clears it again.
     */
    private boolean mDidAction;

    /**
     * Cells per page; the page count, every page adapter and the click listener all use it to map
     * a page-local position to the shared list.
     */
    private int NUMBER_PER_SCREEN = 9;
    private List<MainBottomModel> dataList;
    private List<View> viewList;
    private OnDismissListener mDismissListener;
    private ButtonOnClickInterface buttonOnClickInterface;
    private CloseOnClickInterface closeOnClickInterface;
    private MoreOperationDispatchInterface moreOperationDispatchInterface;

    private Activity activity;
    private List<AttachFileModel> attachFileModelList;

    private String id;
    /**
     * Passed to every startActivityForResult here, so the host activity gets the same code back
     * from all of these screens.
     */
    private int requestCode = 101;

    public MoreOperationView(Activity context, List<MainBottomModel> dataList, String id,
            List<AttachFileModel> attachFileModelList) {
        super(context);
        this.dataList = dataList;
        this.activity = context;
        this.id = id;
        this.attachFileModelList = attachFileModelList;
        // Runs last because initData reads activity and dataList.
        initData();
    }

    private void initData() {
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = (ViewGroup) mInflater.inflate(R.layout.more_operation_layout, null);
        viewPager = (ViewPager) mRootView.findViewById(R.id.viewPager);
        // The inflated root becomes the popup content; initDots later looks up the dot layout
        // inside this same root.
        super.setContentView(mRootView);
        addViewPager();
        // initDots sizes the dots from viewList, so it must run after addViewPager.
        initDots();
    }

    public void addViewPager() {
        // Rounds the page count up: 20 items give 3 pages, 18 give 2, and an empty list gives 0
        // pages and no grid.
        screenCount = dataList.size() % NUMBER_PER_SCREEN == 0 ? dataList.size() / NUMBER_PER_SCREEN : dataList.size()
                / NUMBER_PER_SCREEN + 1;
        viewList = new ArrayList<View>();
        for (int i = 0; i < screenCount; i++) {
            // screenCount must already be set here, because each page adapter needs it to size the
            // last page.
            viewList.add(getPagerViewItem(i));
        }
        viewPager.setAdapter(new MainBottomViewPagerAdapter(viewList));
    }

    public View getPagerViewItem(int index) {
        functionLayout = (GridView) View.inflate(activity, R.layout.more_operation_grid_view, null);
        moreGridView = (GridView) functionLayout.findViewById(R.id.slide_grid_view);
        MoreOperationGridViewAdapter adapter = new MoreOperationGridViewAdapter(dataList, activity, screenCount, index,
                NUMBER_PER_SCREEN);
        moreGridView.setAdapter(adapter);
        // The listener keeps its page number so a tap can be mapped back to the shared list.
        moreGridView.setOnItemClickListener(new ItemClickListener(index));
        adapter.notifyDataSetChanged();
        return moreGridView;
    }

    public void initDots() {
        LinearLayout dotLinearLayout = (LinearLayout) mRootView.findViewById(R.id.dot_layout);
        // 当viewList至少有2页才可以滑
        if (viewList.size() >= 2) {
            dots = new ImageView[viewList.size()];
            for (int i = 0; i < viewList.size(); i++) {
                if (dotLinearLayout != null) {
                    // Requires the layout to hold at least as many dot children as there are
                    // pages; each dot is shown and set to the normal drawable.
                    dots[i] = (ImageView) dotLinearLayout.getChildAt(i);
                    dots[i].setVisibility(View.VISIBLE);
                    dots[i].setBackgroundResource(R.drawable.more_view_dot_normal);
                }
            }
            currentIndex = 0;
            if (dots[currentIndex] != null) {
                dots[currentIndex].setBackgroundResource(R.drawable.dot_focused);
            }
            viewPager.setOnPageChangeListener(new MainBottomOnPageChangeListener());
        }
    }

    private void setCurrentDot(int position) {
        // Ignores positions outside the pages and a reselect of the current page, so the focused
        // dot only moves on a real change.
        if (position < 0 || position > viewList.size() - 1 || currentIndex == position) {
            return;
        }
        dots[position].setBackgroundResource(R.drawable.dot_focused);
        dots[currentIndex].setBackgroundResource(R.drawable.more_view_dot_normal);
        currentIndex = position;

    }

    private class MainBottomOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the focused dot in step with swipes between pages.
            setCurrentDot(position);
        }
    }

    public void exDetailDispatch(String target, TraceFreeStepModel traceFreeStepModel,
            List<AttachFileModel> attachFileModelList) {
        // Picks a workflow screen from the target code; target must be non-null, since equals is
        // called on it.
        if (target.equals("FREE")) {
            // 任意步骤
            enterFreeStepSettingAct(traceFreeStepModel, attachFileModelList);
        } else if (target.equals("STEP")) {
            // 指定步骤
            // 分支
            enterBranchAct(traceFreeStepModel, attachFileModelList);
        } else if (target.equals("USER")) {
            // 指定人
            if (traceFreeStepModel.isFreeOrderFlg()) {
                // 没有顺序
                enterFreeOrderAct(traceFreeStepModel, attachFileModelList);
            } else {
                // For an ordered USER step, a mode above 1 opens the pick-from-everyone screen,
                // and a mode of 1 or below opens the fixed approver screen.
                if (traceFreeStepModel.getMode() > 1) {
                    // 从所有人中定制
                    enterFromAllAct(traceFreeStepModel, attachFileModelList);
                } else {
                    // 指定流转人
                    enterSpecifiedApproversAct(traceFreeStepModel, attachFileModelList);
                }
            }
        } else if (target.equals("CON")) {
            // 会签
            enterComplicatingAct(traceFreeStepModel, attachFileModelList);
        } else if (target.equals("SELECTROLEFORCREATER") || target.equals("SELECTROLE")) {
            // 角色
            enterSelectRoleAct(traceFreeStepModel, attachFileModelList);
        } else {
            // Any unmatched code shows the model's message, tells the close callback if one is
            // set, and runs the popup's dismiss handling.
            CommToast.show(activity, traceFreeStepModel.getMessage());
            if (closeOnClickInterface != null) {
                closeOnClickInterface.setCloseOnClick();
            }
            onDismiss();
        }
    }

    /**
     * 设置透明
     *
     * @param activity
     */
    @Override
    public void setTransparent(Activity activity) {
        // Dims the backdrop fields taken from the base class to black at 20% alpha: the linear
        // layout when present, else the relative layout, plus the text view when set.
        if (linearLayout != null) {
            linearLayout.setBackgroundColor(0xFF000000);
            linearLayout.setAlpha(0.2f);
        } else if (relativeLayout != null) {
            relativeLayout.setBackgroundColor(0xFF000000);
            relativeLayout.setAlpha(0.2f);
        }
        if (textView != null) {
            textView.setBackgroundColor(0xFF000000);
            textView.setAlpha(0.2f);
        }
    }

    public void show(View anchor) {
        // preShow comes from the base class and runs before the window is placed at the centre of
        // the anchor's window.
        preShow();
        // Cleared on each show, so a dismiss without a tap reaches the listener.
        mDidAction = false;
        mWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        setTransparent(activity);
    }

    @Override
    public void onDismiss() {
        // Only a dismiss with no tapped item notifies the listener and restores the background.
        if (!mDidAction && mDismissListener != null) {
            mDismissListener.onDismiss();
            setBackgroundResume(activity);
        }
    }

    public void setOnDismissListener(OnDismissListener listener) {
        // This class implements PopupWindow.OnDismissListener and not its own nested interface, so
        // this call resolves to the base-class overload and registers the popup's own onDismiss;
        // the caller's listener is stored separately.
        setOnDismissListener(this);
        setBackgroundResume(activity);
        mDismissListener = listener;
    }

    public static interface OnDismissListener {
        public abstract void onDismiss();
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        private int screenNo;

        public ItemClickListener(int screenNo) {
            this.screenNo = screenNo;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // With nine per page, page 1, cell 4 picks item 13.
            MainBottomModel mainBottomModel = dataList.get((screenNo) * NUMBER_PER_SCREEN + position);
            // Set before dismiss and the explicit onDismiss, so neither of them fires the dismiss
            // listener for a tap.
            mDidAction = true;
            dismiss();
            onDismiss();
            // A dispatcher set from outside replaces the built-in title matching entirely.
            if (moreOperationDispatchInterface != null) {
                moreOperationDispatchInterface.moreOperation(mainBottomModel);
            } else {
                moreOperation(mainBottomModel);
            }
        }

    }

    public void setButtonOnClickInterface(ButtonOnClickInterface buttonOnClickInterface) {
        this.buttonOnClickInterface = buttonOnClickInterface;
    }

    public void setMoreOperationDispatchInterface(MoreOperationDispatchInterface moreOperationDispatchInterface) {
        this.moreOperationDispatchInterface = moreOperationDispatchInterface;
    }

    public void setCloseOnClickInterface(CloseOnClickInterface closeOnClickInterface) {
        this.closeOnClickInterface = closeOnClickInterface;
    }

    public static interface ButtonOnClickInterface {
        void buttonOnClick(int clickFlag, int showMsgId);
    }

    public static interface CloseOnClickInterface {
        void setCloseOnClick();
    }

    public static interface MoreOperationDispatchInterface {
        public abstract void moreOperation(MainBottomModel mainBottomModel);
    }

    public void moreOperation(MainBottomModel mainBottomModel) {

        // Titles are compared with localized string resources, so an item whose title matches none
        // of the five branches does nothing.
        if (mainBottomModel.getTitle().equals(activity.getResources().getString(R.string.traceBack))) {
            // 退回动作
            Intent intent = new Intent();
            intent.putExtra("traceInstanceIndexId", id);
            intent.setClass(activity, TraceBackStepCommonActivity.class);
            // The result returns to the host activity's onActivityResult under requestCode, and
            // the popup's dismiss handling runs after the launch.
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            onDismiss();

        } else if (mainBottomModel.getTitle().equals(activity.getResources().getString(R.string.traceDisagree))) {

            // 不同意动作
            clickBtn(1, R.string.traceDisagree);
        } else if (mainBottomModel.getTitle().equals(activity.getResources().getString(R.string.traceAddPersonBefore))) {

            // 前加签
            actAddPathBtn("before");
        } else if (mainBottomModel.getTitle().equals(activity.getResources().getString(R.string.traceAddPersonAfter))) {

            // 后加签
            actAddPathBtn("after");
        } else if (mainBottomModel.getTitle().equals(activity.getResources().getString(R.string.traceFinish))) {
            // 结束
            clickBtn(7, R.string.traceFinish);
        }
    }

    private void clickBtn(int clickFlag, int showMsgId) {
        // Flag 1 (disagree) or 7 (finish) goes to the button callback along with the string id of
        // the message; if no callback is set, the click is dropped.
        if (buttonOnClickInterface != null) {
            buttonOnClickInterface.buttonOnClick(clickFlag, showMsgId);
        }
    }

    /**
     * 前加签,后加签动作
     */
    private void actAddPathBtn(String addType) {
        // Launches the add-signer screen; addType is "before" or "after", as passed by
        // moreOperation.
        Intent intent = new Intent();
        intent.putExtra("traceInstanceIndexId", id);
        intent.putExtra("addType", addType);
        // Attachments go as a JSON array string built from the list given to the constructor, not
        // from a dispatch argument.
        intent.putExtra("attachFile", Util.getFileJSONArrayString(attachFileModelList));
        intent.setClass(activity, TraceAddTagCommonActivity.class);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        onDismiss();
    }

    /**
     * 没有顺序情况
     *
     * @param setting
     */
    private void enterFreeOrderAct(TraceFreeStepModel setting, List<AttachFileModel> attachFileModelList) {
        Intent intent = new Intent();
        // Sends only the no-order flag to the pick-from-everyone screen, with no bundle.
        intent.putExtra("isNoOrderFlg", true);
        intent.setClass(activity, TraceFromAllCommonActivity.class);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 当前路线步骤
     *
     * @param setting
     */
    private void enterFreeStepSettingAct(TraceFreeStepModel setting, List<AttachFileModel> attachFileModelList) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        // Attachments are written into the model itself before it is serialized into the bundle
        // under "param", so the caller's model is changed too.
        setting.setAttachFiles(Util.getFileJSONArrayString(attachFileModelList));
        b.putSerializable("param", setting);
        intent.putExtra("bundle", b);
        // A server flag equal to SERVER_7 picks TraceFreeStepSettingCommonActivity; any other
        // value uses TraceFreeStepCommonActivityForOldVersion.
        if (App.SERVER_FLG.equals(App.SERVER_7)) {
            intent.setClass(activity, TraceFreeStepSettingCommonActivity.class);
        } else {
            intent.setClass(activity, TraceFreeStepCommonActivityForOldVersion.class);
        }
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 分支
     *
     * @param setting
     */
    private void enterBranchAct(TraceFreeStepModel setting, List<AttachFileModel> attachFileModelList) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        setting.setAttachFiles(Util.getFileJSONArrayString(attachFileModelList));
        b.putSerializable("param", setting);
        intent.putExtra("bundle", b);
        // Same bundle shape as the free-step launch, with the branch screen as the target.
        intent.setClass(activity, TraceBranchCommonActivity.class);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    /**
     * 从所有人中定制
     *
     * @param setting
     */
    private void enterFromAllAct(TraceFreeStepModel setting, List<AttachFileModel> attachFileModelList) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        setting.setAttachFiles(Util.getFileJSONArrayString(attachFileModelList));
        b.putSerializable("param", setting);
        intent.putExtra("bundle", b);
        // Same bundle shape as the free-step launch, aimed at the pick-from-everyone screen, which
        // here receives the model instead of the no-order flag.
        intent.setClass(activity, TraceFromAllCommonActivity.class);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 指定流转人
     *
     * @param setting
     */
    private void enterSpecifiedApproversAct(TraceFreeStepModel setting, List<AttachFileModel> attachFileModelList) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        setting.setAttachFiles(Util.getFileJSONArrayString(attachFileModelList));
        b.putSerializable("param", setting);
        intent.putExtra("bundle", b);
        // Same bundle shape as the free-step launch, with the fixed approver screen as the target.
        intent.setClass(activity, TraceSpecifiedCommonActivity.class);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 会签
     *
     * @param setting
     */
    private void enterComplicatingAct(TraceFreeStepModel setting, List<AttachFileModel> attachFileModelList) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        setting.setAttachFiles(Util.getFileJSONArrayString(attachFileModelList));
        b.putSerializable("param", setting);
        intent.putExtra("bundle", b);
        // Same bundle shape as the free-step launch, with the countersign screen as the target.
        intent.setClass(activity, TraceComplicatingCommonActivity.class);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void enterSelectRoleAct(TraceFreeStepModel setting, List<AttachFileModel> attachFileModelList) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        setting.setAttachFiles(Util.getFileJSONArrayString(attachFileModelList));
        // Unlike the other launches, the model is stored under "setting" and not "param", so the
        // role screen must read that key.
        b.putSerializable("setting", setting);
        intent.putExtra("bundle", b);
        intent.setClass(activity, TraceRoleSelectCommonActivity.class);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
