/*
 * Shows a popup of trace operations as a ViewPager of grid pages, eight items per page, with dot
 * indicators that track the selected page. The constructor stores its inputs and starts an
 * AsyncTask; only when that finishes does initData find the pager in the host activity, build one
 * grid per page and set up the dots. A click on an item marks that an action was taken, closes the
 * popup, and hands the item to an external dispatch interface or to moreOperation, which matches
 * the title against string resources to launch a screen or call the button callback.
 * exDetailDispatch separately routes a step request name to step-specific screens, passing the
 * step model in a Bundle with the attachments serialized as a JSON string. Every screen is started
 * with startActivityForResult and request code 101 and a fade transition.
 */
package com.oa8000.android.trace.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oa8000.android.App;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.hrwork.manager.HrWorkManager;
import com.oa8000.android.menu.adapter.MainBottomViewPagerAdapter;
import com.oa8000.android.menu.model.MainBottomModel;
import com.oa8000.android.more.view.MoreOperationView;
import com.oa8000.android.trace.activity.TraceAddTagCommonActivity;
import com.oa8000.android.trace.activity.TraceBackStepCommonActivity;
import com.oa8000.android.trace.activity.TraceBranchCommonActivity;
import com.oa8000.android.trace.activity.TraceComplicatingCommonActivity;
import com.oa8000.android.trace.activity.TraceFreeStepCommonActivityForOldVersion;
import com.oa8000.android.trace.activity.TraceFreeStepSettingCommonActivity;
import com.oa8000.android.trace.activity.TraceFromAllCommonActivity;
import com.oa8000.android.trace.activity.TraceRoleSelectCommonActivity;
import com.oa8000.android.trace.activity.TraceSpecifiedCommonActivity;
import com.oa8000.android.trace.adapter.TraceGridItermAdapter;
import com.oa8000.android.trace.model.TraceFreeStepModel;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.PopupWindows;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends the shared popup base, which supplies mWindow, preShow, dismiss and the overlay views
 * dimmed in setTransparent. It also implements MoreOperationView's dismiss listener so that a
 * dismissal from the base class reaches onDismiss here.
 */
public class MoreOperateViewForTrace extends PopupWindows implements MoreOperationView.OnDismissListener {
    /**
     * 每个屏幕显示的item数目
     */
    private int NUMBER_PER_SCREEN = 8;

    /**
     * 当前展示的是第几屏.
     */
    private int currentIndex;

    /**
     * 主页面新闻资讯不同模块container.
     */
    private GridView functionLayout;

    /**
     * 跳转过去获得数据.
     */
    private int requestCode = 101;

    /**
     * Looked up in the host activity's layout, not the popup's, so that layout must contain
     * view_pager_more_view. It stays null until the background task completes.
     */
    public ViewPager viewPager;

    /**
     * Holds one grid per page, so its size equals screenCount. initDots relies on that size.
     */
    private List<View> viewList;

    /**
     * 数据List.（包含图标名称，icon地址等等信息）
     */
    private List<MainBottomModel> dataList;

    /**
     * 总屏幕数.
     */
    private int screenCount;

    private Activity activity;

    /**
     * 页导航数组.
     */
    private ImageView[] dots;

    /**
     * Trace instance id, sent to the launched screens as "traceInstanceIndexId".
     */
    private String id;
    private List<AttachFileModel> attachFileModelList;
    /**
     * When non-null, item clicks are dispatched only while its isMoreFlg is set.
     */
    private TraceBottomMenuView traceBottomMenuView;

    /**
     * Its "noButtonShow" value is compared against item titles in moreOperation.
     */
    private HashMap<String, Object> permissionsMap;
    /**
     * Set when an item is clicked and reset in show. It stops onDismiss from notifying the
     * listener when the popup closed because an action was chosen.
     */
    private boolean mDidAction;
    private OnDismissListener mDismissListener;
    private MoreOperationForTraceDispatchInterface moreOperationDispatchInterface;

    public MoreOperateViewForTrace(Activity activity, List<MainBottomModel> dataList, String id,
                                                         List<AttachFileModel> attachFileModelList, TraceBottomMenuView traceBottomMenuView) {
        super(activity);

        this.dataList = dataList;
        this.activity = activity;
        this.id = id;
        this.attachFileModelList = attachFileModelList;
        this.traceBottomMenuView = traceBottomMenuView;

        // The pager is not built synchronously, so construction returns before any grid exists.
        // initData runs on the UI thread in onPostExecute, after getAttendanceRank has run in the
        // background.
        new ShortUITask().execute(new String[][] {});
    }


    public void setPermissionsMap(HashMap<String, Object> permissionsMap) {
        this.permissionsMap = permissionsMap;
    }

    private class ShortUITask extends AsyncTask<String[], String[], String> {

        @Override
        protected String doInBackground(String[]... params) {
            return new HrWorkManager(activity).getAttendanceRank();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            initData();
        }

    }

    private void initData() {
        // Uses the activity's findViewById, so the lookup depends on the host layout being
        // inflated already.
        viewPager = (ViewPager) activity.findViewById(R.id.view_pager_more_view);

        addViewPager();

        initDots();
    }

    public void addViewPager() {
        // Ceiling division: 17 items gives 17/8=2 with a remainder of 1, so 3 pages. 16 items
        // gives exactly 2 pages, and 0 items gives 0 pages and an empty pager.
        screenCount = dataList.size() % NUMBER_PER_SCREEN == 0
                ? dataList.size() / NUMBER_PER_SCREEN : dataList.size() / NUMBER_PER_SCREEN + 1;

        viewList = new ArrayList<View>();
        for (int i = 0; i < screenCount; i++) {
            viewList.add(this.getPagerViewItem(i));
        }

        // The adapter takes the prebuilt page views, so changing dataList afterwards does not
        // rebuild the pages.
        viewPager.setAdapter(new MainBottomViewPagerAdapter(viewList, this));
    }

    public int getCurrentPageNumber() {
        return currentIndex;
    }

    public View getPagerViewItem(int index) {
        // Overwritten on every call, so after addViewPager it holds the grid of the last page.
        functionLayout = (GridView) View.inflate(activity, R.layout.main_grid_view,
                null);
        GridView gridView = (GridView) functionLayout.findViewById(R.id.main_grid_view);

        // Each row is one twelfth of the height reported by Util.getActiveHeight.
        int height = Util.getActiveHeight(activity, true) / 12;

        // The adapter receives the page index, page count and page size so it can show only its
        // own slice of dataList.
        TraceGridItermAdapter adapter = new TraceGridItermAdapter(dataList, activity, height, screenCount, index,
                NUMBER_PER_SCREEN);
        gridView.setAdapter(adapter);
        // The listener captures the page index so it can turn a page-local position into a
        // dataList index.
        gridView.setOnItemClickListener(new ItemClickListener(index));

        adapter.notifyDataSetChanged();
        return gridView;
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        private int screenNo;

        /**
         * Instantiates a new item click listener.
         *
         * @param screenNo
         *        the screen no
         */
        public ItemClickListener(int screenNo) {
            this.screenNo = screenNo;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Converts the page-local position to an absolute index, using the same page size as
            // the adapter.
            MainBottomModel mainBottomModel = dataList.get(screenNo * NUMBER_PER_SCREEN + position);
            mDidAction = true;
            // dismiss runs before onDismiss. Because mDidAction was just set to true, onDismiss
            // neither notifies the listener nor resumes the background.
            dismiss();
            onDismiss();

            // When traceBottomMenuView is non-null and isMoreFlg is false, the click only closes
            // the popup.
            if (traceBottomMenuView == null || traceBottomMenuView.isMoreFlg) {
                if (moreOperationDispatchInterface != null) {
                    moreOperationDispatchInterface.moreOperation(mainBottomModel);
                } else {
                    moreOperation(mainBottomModel);

                }
            }
        }

    }

    public void initDots() {
        LinearLayout dotLinearLayout = (LinearLayout) activity.findViewById(R.id.dot_layout_more_view);

        // A single page gets no dots and no page listener, so currentIndex keeps its previous
        // value.
        if (viewList.size() >= 2) {

            dots = new ImageView[viewList.size()];

            for (int i = 0; i < viewList.size(); i++) {
                if (dotLinearLayout != null) {
                    // This assumes the dot layout has at least as many children as there are
                    // pages.
                    dots[i] = (ImageView) dotLinearLayout.getChildAt(i);
                    dots[i].setVisibility(View.VISIBLE);
                    dots[i].setBackgroundResource(R.drawable.dot_normal);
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
        // Ignores out-of-range positions and reselection of the current page, so the two
        // setBackgroundResource calls always touch different dots.
        if (position < 0 || position > viewList.size() - 1 || currentIndex == position) {
            return;
        }

        dots[position].setBackgroundResource(R.drawable.dot_focused);
        dots[currentIndex].setBackgroundResource(R.drawable.more_view_dot_normal);

        currentIndex = position;
    }

    /**
     * Routes by request name. "USER" checks isFreeOrderFlg first, then mode greater than 1, and
     * otherwise uses the specified-approver screen. Any other name shows the model's message,
     * notifies the close interface if one is set, and calls onDismiss. requestName must not be
     * null, because equals is called on it.
     */
    public void exDetailDispatch(String requestName,
                                 TraceFreeStepModel traceFreeStepModel, List<AttachFileModel> attachFileModelList) {

        if (requestName.equals("FREE")) {
            // 自由模式
            enterFreeStepSettingAct(traceFreeStepModel, attachFileModelList);
        } else if (requestName.equals("STEP")) {
            // 分支节点
            enterBranchAct(traceFreeStepModel, attachFileModelList);
        } else if (requestName.equals("USER")) {
            if (traceFreeStepModel.isFreeOrderFlg()) {
                // 自由办基点的时候
                enterFreeOrderAct(traceFreeStepModel, attachFileModelList);
            } else if (traceFreeStepModel.getMode() > 1) {
                // FROM ALL模式
                enterFromAllAct(traceFreeStepModel, attachFileModelList);
            } else {
                // 指定人员节点
                enterSpecifiedApproversAct(traceFreeStepModel, attachFileModelList);
            }
        } else if (requestName.equals("CON")) {
            // 会签节点
            enterComplicatingAct(traceFreeStepModel, attachFileModelList);
        } else if (requestName.equals("SELECTROLEFORCREATER") || requestName.equals("SELECTROLE")) {
            // 角色节点（隶属于指定关系人）
            enterSelectRoleAct(traceFreeStepModel, attachFileModelList);
        } else {

            CommToast.show(activity, traceFreeStepModel.getMessage());

            if (this.closeOnClickInterface != null) {
                this.closeOnClickInterface.setCloseOnClick();
            }

            this.onDismiss();
        }
    }

    @Override
    public void setTransparent(Activity context) {
        if (linearLayout != null) {
            linearLayout.setBackgroundColor(Color.BLACK);
            linearLayout.setAlpha((float) 0.2);
        } else if (relativeLayout != null) {
            relativeLayout.setBackgroundColor(Color.BLACK);
            relativeLayout.setAlpha((float) 0.2);
        }

        if (textView != null) {
            textView.setBackgroundColor(Color.BLACK);
            textView.setAlpha((float) 0.2);
        }
    }

    /**
     * preShow runs first, then the action flag is cleared so a dismissal without a choice will
     * notify the listener. The window is centered on the anchor's window, and the overlay is
     * dimmed afterwards.
     */
    public void show(View anchor) {
        preShow();
        mDidAction = false;

        mWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        setTransparent(activity);
    }

    @Override
    public void onDismiss() {
        if (!mDidAction && mDismissListener != null) {
            mDismissListener.onDismiss();
            setBackgroundResume(activity);
        }
    }

    public void setOnDismissListener(OnDismissListener listener) {
        // Registers this object with the base class first, so base dismissals are routed to
        // onDismiss. The caller's listener is stored last.
        setOnDismissListener((MoreOperationView.OnDismissListener) this);
        setBackgroundResume(activity);
        mDismissListener = listener;
    }

    public static interface OnDismissListener {

        public abstract void onDismiss();
    }

    /**
     * The state change listener.
     */
    private class MainBottomOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        /**
         * This method will be invoked when a new page become selected.
         * @param position Position index of the new selected page.
         */
        public void onPageSelected(int position) {
            // Keeps the dot highlight in sync with swipes.
            setCurrentDot(position);
        }
    }

    /**
     * 点击按钮接口
     */
    private ButtonOnClickInterface buttonOnClickInterface;

    public void setButtonOnClickInterface(ButtonOnClickInterface buttonOnClickInterface) {
        this.buttonOnClickInterface = buttonOnClickInterface;
    }


    /**
     * When set, item clicks go to this interface instead of the built-in moreOperation.
     */
    public void setMoreOperationDispatchInterface(MoreOperationForTraceDispatchInterface moreOperationDispatchInterface) {
        this.moreOperationDispatchInterface = moreOperationDispatchInterface;
    }

    public interface MoreOperationForTraceDispatchInterface {
        public void moreOperation(MainBottomModel mainBottomModel);
    }

    public interface ButtonOnClickInterface {
        /**
         * Receives the button flag chosen in clickBtn: 1 for disagree, 7 for finish.
         */
        public void buttonOnClick(int finishFlg, int continueCount);
    }

    /**
     * 关闭窗口接口
     */
    private CloseOnClickInterface closeOnClickInterface;

    /**
     * Called only from the fallback branch of exDetailDispatch.
     */
    public void setCloseOnClickInterface(CloseOnClickInterface closeOnClickInterface) {
        this.closeOnClickInterface = closeOnClickInterface;
    }

    public interface CloseOnClickInterface {
        public void setCloseOnClick();
    }

    /**
     * Compares the item title with localized string resources, and the first match wins. The order
     * is back, disagree, add before, add after and finish; the noButtonShow permission entry is
     * checked last and is treated as disagree. A title that matches nothing does nothing.
     */
    public void moreOperation(MainBottomModel mainBottomModel) {
        if (mainBottomModel.getTitle().equals(activity.getResources().getString(R.string.traceBack))) {
            Intent intent = new Intent();

            // The back-step screen receives only the instance id, with no attachments.
            intent.putExtra("traceInstanceIndexId", this.id);

            intent.setClass(activity, TraceBackStepCommonActivity.class);

            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            // Called directly without setting mDidAction. When reached from an item click, the
            // flag is already true, so no listener is notified.
            onDismiss();
        } else if (mainBottomModel.getTitle().equals(activity.getResources().getString(R.string.traceDisagree))) {
            clickBtn(1, R.string.traceDisagree);
        } else if (mainBottomModel.getTitle().equals(activity.getResources().getString(R.string.traceAddPersonBefore))) {
            actAddPathBtn("before");
        } else if (mainBottomModel.getTitle().equals(activity.getResources().getString(R.string.traceAddPersonAfter))) {
            actAddPathBtn("after");
        } else if (mainBottomModel.getTitle().equals(activity.getResources().getString(R.string.traceFinish))) {
            clickBtn(7, R.string.traceFinish);
        } else if (permissionsMap != null && permissionsMap.get("noButtonShow") != null
                && mainBottomModel.getTitle().equals(permissionsMap.get("noButtonShow"))) {
            clickBtn(1, R.string.traceDisagree);
        }
    }

    //点击作为按钮
    private void clickBtn(int btnFlg, int msg) {
        // Does nothing when no button callback is registered.
        if (buttonOnClickInterface != null) {
            buttonOnClickInterface.buttonOnClick(btnFlg, msg);
        }
    }

    /**
     * 追加节点按钮
     *
     * @param addFlg after代表追加在本人的审批之后，before代表追加在本人的审批之前
     */
    private void actAddPathBtn(String addFlg) {
        Intent intent = new Intent();

        intent.putExtra("traceInstanceIndexId", this.id);
        // Passes "before" or "after" as received from moreOperation.
        intent.putExtra("addType", addFlg);
        // The attachment list is sent as a JSON string rather than as model objects.
        intent.putExtra("attachFile", Util.getFileJSONArrayString(attachFileModelList));

        intent.setClass(activity, TraceAddTagCommonActivity.class);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        onDismiss();
    }

    //自由步点定位的时候
    private void enterFreeOrderAct(TraceFreeStepModel traceFreeStepModel, List<AttachFileModel> attachFileModelList) {
        Intent intent = new Intent();

        // Only the flag is passed here; the step model and attachments are not added to the
        // intent.
        intent.putExtra("isNoOrderFlg", true);

        intent.setClass(activity, TraceFromAllCommonActivity.class);

        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    //自由步点定位的时候
    private void enterFreeStepSettingAct(TraceFreeStepModel traceFreeStepModel, List<AttachFileModel> attachFileModelList) {
        Intent intent = new Intent();

        //传值
        Bundle bundle = new Bundle();
        // Mutates the caller's model by setting its attachFiles before it is serialized into the
        // bundle.
        traceFreeStepModel.setAttachFiles(Util.getFileJSONArrayString(attachFileModelList));
        bundle.putSerializable("param", traceFreeStepModel);
        intent.putExtra("bundle", bundle);

        // Picks the newer setting screen when SERVER_FLG equals SERVER_7, and the old-version
        // screen for any other value.
        if (App.SERVER_FLG.equals(App.SERVER_7)) {
            intent.setClass(activity, TraceFreeStepSettingCommonActivity.class);
        } else {
            intent.setClass(activity, TraceFreeStepCommonActivityForOldVersion.class);
        }

        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    //分支节点的时候
    private void enterBranchAct(TraceFreeStepModel traceFreeStepModel, List<AttachFileModel> attachFileModelList) {
        Intent intent = new Intent();

        //传值
        Bundle bundle = new Bundle();
        // The same pattern as the free-step case: the model carries the attachments and goes under
        // the "param" key.
        traceFreeStepModel.setAttachFiles(Util.getFileJSONArrayString(attachFileModelList));
        bundle.putSerializable("param", traceFreeStepModel);
        intent.putExtra("bundle", bundle);

        intent.setClass(activity, TraceBranchCommonActivity.class);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    //flow of Free的时候
    private void enterFromAllAct(TraceFreeStepModel traceFreeStepModel, List<AttachFileModel> attachFileModelList) {
        Intent intent = new Intent();

        //传值
        Bundle bundle = new Bundle();
        traceFreeStepModel.setAttachFiles(Util.getFileJSONArrayString(attachFileModelList));
        bundle.putSerializable("param", traceFreeStepModel);
        intent.putExtra("bundle", bundle);

        // The same activity as the free-order case, but here it receives the model bundle instead
        // of isNoOrderFlg.
        intent.setClass(activity, TraceFromAllCommonActivity.class);

        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    //指定办理人节点的时候
    private void enterSpecifiedApproversAct(TraceFreeStepModel traceFreeStepModel, List<AttachFileModel> attachFileModelList) {
        Intent intent = new Intent();

        //传值
        Bundle bundle = new Bundle();
        traceFreeStepModel.setAttachFiles(Util.getFileJSONArrayString(attachFileModelList));
        bundle.putSerializable("param", traceFreeStepModel);
        intent.putExtra("bundle", bundle);

        // Reached for "USER" requests that are neither free-order nor mode greater than 1.
        intent.setClass(activity, TraceSpecifiedCommonActivity.class);

        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    //会签节点的时候
    private void enterComplicatingAct(TraceFreeStepModel traceFreeStepModel, List<AttachFileModel> attachFileModelList) {
        Intent intent = new Intent();

        //传值
        Bundle bundle = new Bundle();
        traceFreeStepModel.setAttachFiles(Util.getFileJSONArrayString(attachFileModelList));
        bundle.putSerializable("param", traceFreeStepModel);
        intent.putExtra("bundle", bundle);

        // Reached only for the "CON" request name.
        intent.setClass(activity, TraceComplicatingCommonActivity.class);

        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    //角色节点（隶属于指定关系人）
    private void enterSelectRoleAct(TraceFreeStepModel traceFreeStepModel, List<AttachFileModel> attachFileModelList) {
        Intent intent = new Intent();

        //传值
        Bundle bundle = new Bundle();
        traceFreeStepModel.setAttachFiles(Util.getFileJSONArrayString(attachFileModelList));
        // Stored under "setting" rather than "param", so the role-select screen must read that
        // key.
        bundle.putSerializable("setting", traceFreeStepModel);
        intent.putExtra("bundle", bundle);

        intent.setClass(activity, TraceRoleSelectCommonActivity.class);

        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


}
