/*
 * Concrete counterpart of ListViewAct built on SwipeBackActivity, with the same navigation menu,
 * loading footer, selection-result and Back-key flow. handleNavMenu, getExListEditContent and
 * startInitButtomMenu have empty default bodies here, so subclasses override only what they need.
 * beginInitData also swaps the fast-scroll thumb of the navigation list through reflection.
 * initNavigation shows a left-side person icon and routes its clicks to this activity.
 * setRefreshChange has no null guard, so addFooterView must run first.
 */
package com.oa8000.android.common.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oa8000.android.chat.view.ChatViewPagerAdapter;
import com.oa8000.android.common.adapter.NavigationListAdapter;
import com.oa8000.android.common.model.ObjectModel;
import com.oa8000.android.common.util.PermissionManagerUtil;
import com.oa8000.android.common.view.PullToRefreshNormalListViewForCommView;
import com.oa8000.android.doc.adapter.DocCategoryAdapter;
import com.oa8000.android.slide.util.SwipeBackActivity;
import com.oa8000.android.sort.model.SortModel;
import com.oa8000.android.util.BackDoubleOnClick;
import com.oa8000.android.util.SortFiltrate;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListViewActSwipeBackActivity extends SwipeBackActivity implements View.OnClickListener,
        PermissionManagerUtil.StartInitBottomMenuInterface {
    protected LinearLayout appendLayout;
    /**
     * 加载显示
     */
    protected LinearLayout mLoadingLayout;
    /**
     * 加载字体
     */
    protected TextView mLoadingTip;
    /**
     * 加载进度条
     */
    protected ProgressBar mLoadingPrg;
    /**
     * True while the navigation menu is open; toggled by NavigationOnClickListener and reset to
     * false when an entry is picked.
     */
    protected boolean isNavFlg;
    protected PullToRefreshNormalListViewForCommView listView;
    protected WindowManager wm;
    /**
     * Default display height in pixels, taken in onCreate.
     */
    protected int hight;
    protected SortFiltrate sortFiltrate;
    protected List<SortModel> navigationList;
    protected ScrollView navigationScrollView;
    protected NavigationListAdapter navigationListAdapter;
    protected ListView navigationListView;
    protected List<View> listViews;
    protected ChatViewPagerAdapter viewPagerAdapter;
    protected PermissionManagerUtil permissionManagerUtil;
    protected boolean initBottomFlg = true;
    protected SortModel sortModel;
    private DocCategoryAdapter docCategoryAdapter;
    protected RelativeLayout personalCenterLayout;
    /**
     * Both collections start empty, never null.
     */
    protected HashMap<String, ObjectModel> rankFlgMap = new HashMap<String, ObjectModel>();
    protected List<ObjectModel> menuList = new ArrayList<ObjectModel>();

    /**
     * These stay null until a subclass assigns them.
     */
    protected ViewPager viewPager = null;
    protected LinearLayout listLinearLayout = null;
    protected RelativeLayout listRelativeLayout = null;

    private BackDoubleOnClick backDoubleOnClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wm = this.getWindowManager();
        hight = wm.getDefaultDisplay().getHeight();
        permissionManagerUtil = new PermissionManagerUtil();
        // This class answers the callback with the empty startInitButtomMenu below unless a
        // subclass overrides it.
        permissionManagerUtil.setStartInitBottomMenuInterface(this);
        backDoubleOnClick = new BackDoubleOnClick(this);
    }

    /*初始化子类共通*/
    public void beginInitData() {
        navigationListView = (ListView) findViewById(R.id.navigation_list_view);
        // Must come after navigationListView is found, because the reflection reads the fast
        // scroller from that view.
        setScrollBar();
        navigationListAdapter = new NavigationListAdapter(this, navigationList);
        navigationListView.setAdapter(navigationListAdapter);
        navigationListAdapter.notifyDataSetChanged();
        navigationListView.setOnItemClickListener(new NavListOnItemClickListner());
    }

    public class NavListOnItemClickListner implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // All flags are cleared before the tapped one is set, so exactly one entry is marked.
            for (int i = 0; i < navigationList.size(); i++) {
                navigationList.get(i).setSelectedFlg(false);
            }
            // Closes the menu to y -160 and resets the arrow, matching the closing branch of
            // NavigationOnClickListener.
            navMenuLinearLayout.animate().y(Util.dip2px(ListViewActSwipeBackActivity.this, -160));
            pullDownImageView.animate().rotation(0);
            isNavFlg = false;
            // Local variable; the sortModel field is not touched.
            SortModel sortModel = navigationList.get(position);
            moduleNameTextView.setText(sortModel.getSortName());
            sortModel.setSelectedFlg(true);
            navigationListAdapter.notifyDataSetChanged();
            // Runs after the selection and title are updated; the default below does nothing.
            handleNavMenu(position);

            // Resets the filter after every pick, when a filter is set.
            if (sortFiltrate != null) sortFiltrate.exeReset();
        }
    }

    public class NavigationOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Second test always holds when reached, so each tap switches between -160 (closed)
            // and 60 (open).
            if (isNavFlg) {
                navMenuLinearLayout.animate().y(Util.dip2px(ListViewActSwipeBackActivity.this, -160));
                pullDownImageView.animate().rotation(0);
                isNavFlg = false;
            } else if (!isNavFlg) {
                navMenuLinearLayout.animate().y(Util.dip2px(ListViewActSwipeBackActivity.this, 60));
                pullDownImageView.animate().rotation(180);
                isNavFlg = true;

                // The filter hook fires only on opening.
                if (sortFiltrate != null) sortFiltrate.navOnClick();
            }
        }
    }

    /**
     * No-op by default; override to react to the chosen menu position.
     */
    public void handleNavMenu(int position) {
    }

    /**
     * 通过反射替换快速滚动条的滑块图片
     */
    private void setScrollBar() {
        try {
            // Reads the non-public AbsListView field "mFastScroller" by name; if the platform's
            // list view lacks it, NoSuchFieldException is caught below and the default thumb
            // stays.
            Field mFastScrollerField = AbsListView.class.getDeclaredField("mFastScroller");
            if(!mFastScrollerField.isAccessible()) {
                mFastScrollerField.setAccessible(true);
            }
            Object mFastScroller = mFastScrollerField.get(navigationListView);

            // The variable is reused for the thumb field, looked up on the declared type of
            // mFastScroller, not on the runtime class of the scroller object.
            mFastScrollerField = mFastScrollerField.getType().getDeclaredField("mThumbDrawable");
            mFastScrollerField.setAccessible(true);
            Drawable mThumbDrawable = (Drawable) mFastScrollerField.get(mFastScroller);
            Drawable drawableH = getResources().getDrawable(R.drawable.android_qr_code);
            // Writes R.drawable.android_qr_code into the scroller's thumb field, which replaces
            // the thumb image.
            mFastScrollerField.set(mFastScroller, drawableH);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initNavigation() {
        // The base navigation is set up first, then the left-side icon is shown.
        super.initNavigation();

        leftPartImageView.setImageResource(R.drawable.person_info);
        leftPartImageView.setVisibility(View.VISIBLE);
        leftPartLinearLayout.setVisibility(View.VISIBLE);
        // Clicks on the left area go to this activity's onClick, since it implements
        // View.OnClickListener.
        leftPartLinearLayout.setOnClickListener(this);
    }

    /**
     * 页面加载更多
     */
    protected void addFooterView() {
        // Needs listView set already; the inflated footer has no parent until addFooterView
        // attaches it.
        mLoadingLayout = (LinearLayout) View.inflate(this, R.layout.list_footer_view, null);
        mLoadingTip = (TextView) mLoadingLayout.findViewById(R.id.txt_footer_loading);
        mLoadingPrg = (ProgressBar) mLoadingLayout.findViewById(R.id.prg_footer_progress);
        listView.addFooterView(mLoadingLayout);
    }

    /**
     * 切换页面
     */
    protected void setRefreshChange() {
        // The footer fields are used without a null check, so addFooterView must have run before
        // this.
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingPrg.setVisibility(View.VISIBLE);
        mLoadingTip.setText(R.string.commonIsLoading);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result whose extras mark it as coming from "SelectionActivity" is passed to
        // getExListEditContent.
        if (data != null && data.getExtras() != null && RESULT_OK == resultCode) {
            if ("SelectionActivity".equals(data.getExtras().getString("activityType"))) {
                // 根据返回的值，设置当前界面所输入框的内容
                this.getExListEditContent(data);
                // The id and name extras are dropped only after getExListEditContent has consumed
                // them.
                data.removeExtra("selectionIdStr");
                data.removeExtra("selectionNameStr");
            }
        }
    }

    /**
     * 设置文本信息
     */
    protected void getExListEditContent(Intent data){}

    /**
     * Click Back Button
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // A hidden (GONE) navigationLayout means Back is swallowed and
            // listParentCancelLongPress runs; a visible one lets BackDoubleOnClick decide whether
            // to exit.
            if (navigationLayout != null && navigationLayout.getVisibility() == View.GONE) {
                listParentCancelLongPress();
                result = true;
            } else {
                result = backDoubleOnClick.onKeyDown(keyCode, event);
            }
        } else {
            // Any other key gets the superclass handling.
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * 长按后按返回键
     */
    public void listParentCancelLongPress() {
    }

    @Override
    public void setAttentionParent() {
        super.setAttentionParent();
    }

    @Override
    public void cancelAttentionParent() {
        super.cancelAttentionParent();
    }

    @Override
    public void startInitButtomMenu(HashMap<String, ObjectModel> rankFlgMap, List<ObjectModel> menuList) {

    }
}
