/*
 * Abstract base for list screens with a slide-down navigation menu, a "loading more" footer,
 * results returned from a selection screen, and Back-key handling. onCreate creates the
 * PermissionManagerUtil and BackDoubleOnClick helpers, so it must run before any Back key reaches
 * onKeyDown. Subclasses fill navigationList before calling beginInitData, and set listView before
 * calling addFooterView. Picking a menu entry closes the menu, marks only that entry as selected,
 * shows its name as the module title, and passes the position to handleNavMenu. isNavFlg holds the
 * menu's open or closed state, and both listeners read and flip it.
 */
package com.oa8000.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.oa8000.android.sort.model.SortModel;
import com.oa8000.android.util.BackDoubleOnClick;
import com.oa8000.android.util.SortFiltrate;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.HashMap;
import java.util.List;

public abstract class ListViewAct extends BaseAct implements View.OnClickListener,
        PermissionManagerUtil.StartInitBottomMenuInterface {
	/**加载显示 */
	protected LinearLayout mLoadingLayout;
	/**加载字体 */
	protected TextView mLoadingTip;
	/**加载进度条 */
	protected ProgressBar mLoadingPrg;
	/**
	 * True while the navigation menu is slid open; NavigationOnClickListener flips it on each tap,
	 * and picking an entry resets it to false.
	 */
	protected boolean isNavFlg;
	protected PullToRefreshNormalListViewForCommView listView;
	protected WindowManager wm;
	/**
	 * Default display height in pixels, read once in onCreate.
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
     * Starts as an empty map, never null.
     */
    protected HashMap<String, ObjectModel> rankFlgMap = new HashMap<String, ObjectModel>();
    private BackDoubleOnClick backDoubleOnClick;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wm = this.getWindowManager();
        hight = wm.getDefaultDisplay().getHeight();
        permissionManagerUtil = new PermissionManagerUtil();
        // Registers this activity as the util's callback; as this class is abstract and does not
        // implement the interface method, each concrete subclass must.
        permissionManagerUtil.setStartInitBottomMenuInterface(this);
        backDoubleOnClick = new BackDoubleOnClick(this);
	}

    /*初始化子类共通*/
    public void beginInitData(){
        // Needs a content view that has navigation_list_view, and navigationList already filled;
        // the adapter is built over that same list object, so later edits to the list show after
        // notifyDataSetChanged.
        navigationListView = (ListView) findViewById(R.id.navigation_list_view);
        navigationListAdapter = new NavigationListAdapter(this,navigationList);
        navigationListView.setAdapter(navigationListAdapter);
        navigationListAdapter.notifyDataSetChanged();
        navigationListView.setOnItemClickListener(new NavListOnItemClickListner());
    }

    public class NavListOnItemClickListner implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Every flag is cleared first so that only the tapped entry ends up selected.
            for(int i = 0; i < navigationList.size();i++){
                navigationList.get(i).setSelectedFlg(false);
            }
            // Same closing move as NavigationOnClickListener: menu back to y -160 (through
            // Util.dip2px) and arrow rotated back to 0.
            navMenuLinearLayout.animate().y(Util.dip2px(ListViewAct.this, -160));
            pullDownImageView.animate().rotation(0);
            isNavFlg = false;
            // This local shadows the sortModel field, which is left unchanged.
            SortModel sortModel = navigationList.get(position);
            moduleNameTextView.setText(sortModel.getSortName());
            sortModel.setSelectedFlg(true);
            navigationListAdapter.notifyDataSetChanged();
            // Called after the flags and title are updated, so the subclass sees the new
            // selection.
            handleNavMenu(position);

            if (sortFiltrate != null) sortFiltrate.exeReset();
        }
    }

    public class NavigationOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The else-if test is always true when reached, so each tap toggles between the -160
            // and 60 positions.
            if (isNavFlg) {
                navMenuLinearLayout.animate().y(Util.dip2px(ListViewAct.this, -160));
                pullDownImageView.animate().rotation(0);
                isNavFlg = false;
            } else if (!isNavFlg) {
                navMenuLinearLayout.animate().y(Util.dip2px(ListViewAct.this, 60));
                pullDownImageView.animate().rotation(180);
                isNavFlg = true;

                // The filter is told only when the menu opens, not when it closes.
                if (sortFiltrate != null) sortFiltrate.navOnClick();
            }
        }
    }

    @Override
    protected  void initNavigation(){
        super.initNavigation();
    }

    public abstract void handleNavMenu(int position);

	/**
	 * 页面加载更多
	 */
	protected void addFooterView() {
        // listView must already be set, or addFooterView fails with a NullPointerException.
        mLoadingLayout = (LinearLayout)View.inflate(this, R.layout.list_footer_view, null);
        mLoadingTip = (TextView)mLoadingLayout.findViewById(R.id.txt_footer_loading);
        mLoadingPrg = (ProgressBar)mLoadingLayout.findViewById(R.id.prg_footer_progress);
        listView.addFooterView(mLoadingLayout);
	}
	
    /** 切换页面 */
    protected void setRefreshChange() {
        // Before addFooterView has run, the footer is null and this call does nothing.
        if(mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.VISIBLE);
            mLoadingPrg.setVisibility(View.VISIBLE);
            mLoadingTip.setText(R.string.commonIsLoading);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only successful results that carry extras are handled; everything else just goes to the
    	// superclass.
    	if(data != null && data.getExtras() != null && RESULT_OK == resultCode) {
    		if("SelectionActivity".equals(data.getExtras().getString("activityType"))) {
    			// 根据返回的值，设置当前界面所输入框的内容
    			this.getExListEditContent(data);
    			// The selection extras are removed only after the subclass has read them.
    			data.removeExtra("selectionIdStr");
    			data.removeExtra("selectionNameStr");
    		}
    	}
    }
    
    /**
     * 设置文本信息
     */
    protected abstract void getExListEditContent(Intent data);
    
    /**
     * Click Back Button
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result = false;
    	// When navigationLayout exists but is GONE, Back is consumed and routed to
    	// listParentCancelLongPress instead of leaving. Otherwise BackDoubleOnClick decides, and
    	// its return value is passed on.
    	if(KeyEvent.KEYCODE_BACK == keyCode) {
    		if (navigationLayout != null && navigationLayout.getVisibility() == View.GONE) {
    			listParentCancelLongPress();
    			result = true;
    		} else {
                result = backDoubleOnClick.onKeyDown(keyCode, event);
    		}
    	} else {
           // Keys other than Back keep the superclass behaviour.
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
}
