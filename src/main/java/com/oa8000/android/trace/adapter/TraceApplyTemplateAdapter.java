/*
 * Lists the templates of one category as rows, hiding the divider line on a template flagged as
 * first, and forwards a tapped row's template id and name to
 * TraceApplyCenterActivity.templateOnClick. TraceApplyCategoryListAdapter creates and caches it,
 * supplying the list and the activity.
 */
package com.oa8000.android.trace.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oa8000.android.trace.activity.TraceApplyCenterActivity;
import com.oa8000.android.trace.model.TraceTemplateModel;
import com.oa8000.androidphone_8.R;

import java.util.List;

public class TraceApplyTemplateAdapter extends BaseAdapter {
	private List<TraceTemplateModel> templateList;

	private Context context;
	
	private TraceApplyCenterActivity traceApplyCenterActivity;

	public TraceApplyTemplateAdapter(List<TraceTemplateModel> templateList,
			Context context,TraceApplyCenterActivity traceApplyCenterActivity) {
		this.context = context;
		this.templateList = templateList;
		this.traceApplyCenterActivity = traceApplyCenterActivity;
	}

	@Override
	public int getCount() {
		return templateList.size();
	}

	@Override
	public Object getItem(int position) {
		return templateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.trace_apply_templete_item, null);
			viewHolder.line = convertView.findViewById(R.id.templete_line);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.tv_trace_app_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		TraceTemplateModel traceTemplateModel = templateList.get(position);

		viewHolder.title.setText(traceTemplateModel.getTemplateName());

		// Both branches set the line state because a recycled row keeps the visibility left by the
		// template it showed before.
		if (traceTemplateModel.isFirst() == true) {
			viewHolder.line.setVisibility(View.GONE);
		} else {
			viewHolder.line.setVisibility(View.VISIBLE);
		}
		
		
		// Built on every bind with the current template's id and name, so a recycled row reports
		// the template it now shows, not the one it was inflated for.
		convertView.setOnClickListener(new TeplateOnClickListener(traceTemplateModel.getTemplateId(),traceTemplateModel.getTemplateName()));

		return convertView;
	}

	private class ViewHolder {
		private View line;
		private TextView title;
	}
	
	

	/**
	 * Holds the two strings taken at bind time and never reads the model again, so later model
	 * changes are not seen until the row is rebound.
	 */
	private class TeplateOnClickListener implements View.OnClickListener{
		
		private String templateId;
		private String templateName;
		
		
		public TeplateOnClickListener(String templateId, String templateName) {
			super();
			this.templateId = templateId;
			this.templateName = templateName;
		}


		@Override
		public void onClick(View v) {
			traceApplyCenterActivity.templateOnClick(templateId,templateName);
		}
		
	}
	
	

}
