/*
 * Passes a fixed list of page views straight to FacePagerAdapter and adds nothing of its own.
 */
package com.oa8000.android.chat.view;

import android.view.View;

import com.oa8000.android.chat.adapter.FacePagerAdapter;

import java.util.List;

/**
 * 以固定的 View 列表为页面的 ViewPager 适配器
 */
public class ChatViewPagerAdapter extends FacePagerAdapter {

    public ChatViewPagerAdapter(List<View> listViews) {
        super(listViews);
    }
}
