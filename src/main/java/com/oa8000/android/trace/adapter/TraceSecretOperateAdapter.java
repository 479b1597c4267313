/*
 * Reuses TraceRoleSelectAdapter's rows and view recycling for a list of TraceNodeModel, changing
 * only the text to the node's action title.
 */
package com.oa8000.android.trace.adapter;

import android.content.Context;

import com.oa8000.android.trace.model.TraceNodeModel;

import java.util.List;

/**
 * 保密操作类型列表: one row per action node, showing its title.
 */
public class TraceSecretOperateAdapter extends TraceRoleSelectAdapter {

	public TraceSecretOperateAdapter(Context context, List<TraceNodeModel> listNodes) {
		super(context, listNodes);
	}

	@Override
	protected String getName(int position) {
		// The cast holds because the constructor accepts only a TraceNodeModel list.
		return ((TraceNodeModel) getItem(position)).getActionTitle();
	}
}
