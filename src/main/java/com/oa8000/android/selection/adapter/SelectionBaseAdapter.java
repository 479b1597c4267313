/*
 * Base class for the person-selection list adapters, holding the rows currently shown so that a
 * search can swap in a different list.
 */
package com.oa8000.android.selection.adapter;

import android.widget.BaseAdapter;

import com.oa8000.android.selection.model.SelectionPeopleModel;

import java.util.List;

/**
 * 选人画面列表适配器的基类：数据可被检索结果替换
 */
public abstract class SelectionBaseAdapter extends BaseAdapter {

	/** 当前显示的数据 */
	protected List<SelectionPeopleModel> list;

	/**
	 * Only replaces the reference; the adapter does not refresh the list view by itself here.
	 */
	public void setDataList(List<SelectionPeopleModel> list) {
		this.list = list;
	}
}
