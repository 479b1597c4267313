/*
 * Shows a popup list of menu titles as soon as it is constructed, and opens a module screen for
 * the chosen entry. The titles come from the model list in order, so a clicked position indexes
 * straight back into that list. skipFlagStr picks the kind of popup and the target screen: "msg"
 * opens the message list and "doc" opens a document category list. After navigating, the current
 * activity is finished. On dismiss, the layouts passed in are hidden and an optional callback lets
 * the caller restore its own menu background.
 */
package com.oa8000.android.menu.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.oa8000.android.common.adapter.PopuJarCommonAdapter;
import com.oa8000.android.doc.activity.DocCategoryListActivity;
import com.oa8000.android.doc.model.DocCenterModel;
import com.oa8000.android.menu.model.MainBottomModel;
import com.oa8000.android.message.activity.MessageShowList;
import com.oa8000.android.message.model.MessageItemModel;
import com.oa8000.android.popmenu.PopuJar;
import com.oa8000.android.util.PopupWindows;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

public class DetailMenuView extends PopupWindows implements PopuJar.OnPopuItemClickListener, PopuJar.PopuJarOnDismissListener {

	/**
	 * Callback run after the popup is dismissed, so the host can restore its menu background.
	 */
	public interface ResumeUpMenuBgInterface {
		void resumeUpMenuBg();
	}

	/**
	 * view
	 */
	private View view = null;
	/**
	 * 菜单
	 */
	private PopuJar mPopu = null;
	/**
	 * 菜单主题
	 */
	private List<String> themeList = new ArrayList<String>();

	private Activity activity;
	/**
	 * DataList
	 */
	private List<MainBottomModel> dataList;
	/**
	 * LinearLayout
	 */
	private LinearLayout classBgLayout;
	
	/**
	 * Anchor layout for the popup, which is hidden again on dismiss.
	 */
	private LinearLayout detailMenuRelativeLayout;
	
	/**
	 * Backdrop layout that is handed to the popup as its transparency target and hidden on
	 * dismiss.
	 */
	private LinearLayout bottomBgLinearLayout;
	
	
	//跳转标识符
	private String skipFlagStr;
	
	private ResumeUpMenuBgInterface resumeUpMenuBgInterface;
	
	

	/**
	 * Builds and immediately shows the popup, so the data list and both layouts must be ready
	 * before construction.
	 */
	public  DetailMenuView(Activity activity, List<MainBottomModel> dataList2,
			LinearLayout classBgLayout,LinearLayout detailMenuRelativeLayout, LinearLayout bottomBgLinearLayout,
			String skipFlagStr) {
		super(activity);
		this.activity = activity;
		dataList = dataList2;
		this.classBgLayout = classBgLayout;
		this.detailMenuRelativeLayout=detailMenuRelativeLayout;
		this.bottomBgLinearLayout=bottomBgLinearLayout;
		this.skipFlagStr=skipFlagStr;
		initData();
	}

	/**
	 * Same as the other constructor, but it also keeps the given view.
	 */
	public DetailMenuView(View view, Activity activity, List<MainBottomModel> dataList2, LinearLayout classBgLayout,
			LinearLayout detailMenuRelativeLayout,LinearLayout bottomBgLinearLayout,String skipFlagStr) {
		super(activity);
		this.view = view;
		this.activity = activity;
		dataList = dataList2;
		this.classBgLayout = classBgLayout;
		this.detailMenuRelativeLayout=detailMenuRelativeLayout;
		this.bottomBgLinearLayout=bottomBgLinearLayout;
		this.skipFlagStr=skipFlagStr;
		initData();
	}

	private void initData() {
		// 初始化数据列表
		initDataList();
	}
	
	/***
	 * 设置跳转页面标识符
	 * @param skipFlagStr
	 */
	public void setSkipFlgStr(String skipFlagStr) {
		// The menu is already built at construction, so a new flag only changes where later item
		// clicks navigate.
		this.skipFlagStr=skipFlagStr;
	}
	
	/**
	 * 初始化数据列表
	 */
	private void initDataList() {
		showPopMenu();
	}

	/**
	 * 菜单显示
	 */
	private void showPopMenu() {
		// The list is cleared first so that rebuilding the menu does not duplicate titles.
		themeList.clear();
		
		for(int i=0;i<dataList.size();i++){
			themeList.add(dataList.get(i).getTitle());
		}
		
		PopuJarCommonAdapter adapter = new PopuJarCommonAdapter(activity, themeList);
		// A popup is created only for the "msg" and "doc" flags, and both use the same title and
		// options.
		if (skipFlagStr != null) {
			if (skipFlagStr.equals("msg")) {
				mPopu = new PopuJar(activity, activity.getWindow(), adapter, true, activity.getResources().getString(R.string.menuSelectModule),
						false, false);
			} else if (skipFlagStr.equals("doc")) {
				mPopu = new PopuJar(activity, activity.getWindow(), adapter,true, activity.getResources().getString(R.string.menuSelectModule),
						false, false);
			}
		}
		mPopu.setIsTransparent(bottomBgLinearLayout);
		mPopu.setOnPopuItemClickListener(this);
		mPopu.setOnDismissListener(this);
		// Listeners are attached before show, so clicks and dismissal reach this class.
		mPopu.show(detailMenuRelativeLayout);
	}
	
	/**
	 * 跳转页面
	 * @param mainBottomModel
	 */
	private void skipFuction(MainBottomModel mainBottomModel) {
		if (skipFlagStr != null) {
			if (skipFlagStr.equals("msg")) {
				MessageItemModel item = mainBottomModel.getMsgItemModel();
				Bundle b = new Bundle();
				// The whole message item is passed as a Serializable. Its function id is also sent
				// as a separate extra.
				b.putSerializable("MsgModuleItem", item);

				Intent intent = new Intent();
				intent.putExtra("bundle", b);
				intent.putExtra("functionId", item.getFunctionId());
				intent.setClass(activity, MessageShowList.class);
				activity.startActivity(intent);
				// Finishing replaces the current screen instead of stacking it beneath the new
				// one.
				activity.finish();
				// Android applies this transition only when it is called right after startActivity
				// or finish.
				activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} else if (skipFlagStr.equals("doc")) {
				DocCenterModel item = mainBottomModel.getDocItemModel();
				Bundle b = new Bundle();
				// The document screen gets only the category type and display name, not the whole
				// model.
				b.putInt("listCategory", item.getType());
				b.putString("titleName", item.getName());

				Intent intent = new Intent();
				intent.putExtra("bundle", b);
				intent.setClass(activity, DocCategoryListActivity.class);
				activity.startActivity(intent);
				activity.finish();
				activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}
	}

	/**
	 * @param resumeUpMenuBgInterface the resumeUpMenuBgInterface to set
	 */
	public void setResumeUpMenuBgInterface(ResumeUpMenuBgInterface resumeUpMenuBgInterface) {
		this.resumeUpMenuBgInterface = resumeUpMenuBgInterface;
	}
	
	@Override
	public void popuJarOnDismiss() {
		detailMenuRelativeLayout.setVisibility(View.GONE);

		// Restores the activity background through the inherited helper before the host callback
		// runs.
		setBackgroundResume(activity);

		bottomBgLinearLayout.setVisibility(View.GONE);
		
		if(resumeUpMenuBgInterface != null){
			resumeUpMenuBgInterface.resumeUpMenuBg();
		}
	}

	@Override
	public void onItemClick(PopuJar source, int pos, int actionId) {
		// pos is valid against dataList because themeList was filled in the same order.
		MainBottomModel mainBottomModel = dataList.get(pos);
		skipFuction(mainBottomModel);
	}

}
