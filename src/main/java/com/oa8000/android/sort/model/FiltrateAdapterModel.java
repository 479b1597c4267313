/*
 * Pairs a filter condition with the object bound to its row; the object is held untyped so any
 * holder class fits, and both are fixed at construction.
 */
package com.oa8000.android.sort.model;

/**
 * 筛选条件与其列表行（ViewHolder）的对应
 */
public class FiltrateAdapterModel {

	private FiltrateModel filtrateModel;

	/** 行的ViewHolder */
	private Object object;

	public FiltrateAdapterModel(FiltrateModel filtrateModel, Object object) {
		this.filtrateModel = filtrateModel;
		this.object = object;
	}

	public FiltrateModel getFiltrateModel() {
		return filtrateModel;
	}

	/**
	 * Callers must cast the result to the holder class they stored.
	 */
	public Object getObject() {
		return object;
	}
}
