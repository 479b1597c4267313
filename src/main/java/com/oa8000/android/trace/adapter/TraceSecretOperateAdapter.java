package com.oa8000.android.trace.adapter;

import android.content.Context;

import com.oa8000.android.trace.model.TraceNodeModel;

import java.util.List;

/**
 * 保密操作类型列表: one row per action node, showing its title.
 */
public class TraceSecretOperateAdapter extends TraceRoleSelectAdapter {

	private List<TraceNodeModel> listNodes;

	public TraceSecretOperateAdapter(Context context, List<TraceNodeModel> listNodes) {
		super(context, listNodes);
		this.listNodes = listNodes;
	}

	@Override
	protected String getName(int position) {
		return listNodes.get(position).getActionTitle();
	}
}
