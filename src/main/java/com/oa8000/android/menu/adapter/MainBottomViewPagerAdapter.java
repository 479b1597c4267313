/*
 * Pages a fixed list of already-built views, such as menu grids, in a ViewPager. Each page is
 * added to the container when needed and removed when the pager drops it. The view itself serves
 * as the page key.
 */
package com.oa8000.android.menu.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.oa8000.android.more.view.MoreOperationView;

import java.util.List;

/**
 * 菜单分页：每页一个已生成的View（GridView）
 */
public class MainBottomViewPagerAdapter extends PagerAdapter {

	private List<View> viewList;

	/** 持有这些页的弹出菜单 */
	private MoreOperationView.OnDismissListener owner;

	public MainBottomViewPagerAdapter(List<View> viewList) {
		this.viewList = viewList;
	}

	public MainBottomViewPagerAdapter(List<View> viewList, MoreOperationView.OnDismissListener owner) {
		this.viewList = viewList;
		this.owner = owner;
	}

	@Override
	public int getCount() {
		// The page count follows the list's size at call time, so the list must be non-null.
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself, so the page key and the view are the same
		// object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewList.get(position);
		// A view can have only one parent; destroyItem removes it again, so it can be re-added
		// when the page comes back.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
