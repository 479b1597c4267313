/*
 * Shows template categories as expandable rows, each holding a nested list of its templates.
 * getView binds the title and sets the expanded or collapsed look from the category model's show
 * flag. It then attaches a per-category TraceApplyTemplateAdapter that is built on the first bind
 * of a position and reused afterwards. Tapping a category header flips that flag, animates the
 * arrow, shows or hides the nested list, and reports the new state to
 * TraceApplyCenterActivity.categoryOnClick, while template taps reach the activity through the
 * nested adapter. The show flag on each model is the state that survives row recycling.
 */
package com.oa8000.android.trace.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.trace.activity.TraceApplyCenterActivity;
import com.oa8000.android.trace.model.TraceTemplateCategoryModel;
import com.oa8000.android.trace.model.TraceTemplateModel;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TraceApplyCategoryListAdapter extends BaseAdapter {

	private List<TraceTemplateCategoryModel> categoryList = new ArrayList<TraceTemplateCategoryModel>();

	private Context context;
	
	private TraceApplyCenterActivity traceApplyCenterActivity;
	
	// template adapters cached per category position
	Map<Integer, TraceApplyTemplateAdapter> templateAdapterList = new HashMap<Integer, TraceApplyTemplateAdapter>();
	

	/**
	 * Keeps the caller's list itself, so later changes to it appear after a redraw. The activity
	 * is handed on to every nested template adapter built here.
	 */
	public TraceApplyCategoryListAdapter(List<TraceTemplateCategoryModel> categoryList,Context context,TraceApplyCenterActivity traceApplyCenterActivity) {
		this.categoryList = categoryList;
		this.context = context;
		this.traceApplyCenterActivity = traceApplyCenterActivity;
	}

	@Override
	public int getCount() {
		return categoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return categoryList.get(position);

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
					R.layout.trace_apply_category, null);
			viewHolder.categoryLayout = (LinearLayout) convertView.findViewById(R.id.trace_app_category_layout);
			viewHolder.categoryTitle = (TextView) convertView.findViewById(R.id.trace_app_category_title);
			viewHolder.showImage = (ImageView) convertView.findViewById(R.id.trace_show_img);
			viewHolder.templateLayout = (LinearLayout) convertView.findViewById(R.id.template_layout);
			viewHolder.templateListView = (ListView) convertView.findViewById(R.id.template_child_list);
			// The holder is stored under the tag_first key, so the recycle branch must read it
			// with that same key; a plain getTag() would not find it.
			convertView.setTag(R.id.tag_first,viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag(R.id.tag_first);
		}
		
		TraceTemplateCategoryModel traceTemplateCategoryModel = categoryList.get(position);
		viewHolder.categoryTitle.setText(traceTemplateCategoryModel.getCategoryName());
		
		// A fresh listener on every bind ties the header to the category now shown, so a recycled
		// row never toggles the category it showed before.
		viewHolder.categoryLayout.setOnClickListener(new CategoryClickListener(viewHolder,traceTemplateCategoryModel,position));

		viewHolder.templateLayout.setVisibility(View.VISIBLE);
		viewHolder.showImage.setRotation(180);
		
		
		// The model's flag, not the view, decides the state, because a recycled row may still show
		// another category's expanded layout. For example, a flag of false hides the templates and
		// resets the arrow to 0 degrees.
		if(traceTemplateCategoryModel.isShowFlg() == true){
			viewHolder.templateLayout.setVisibility(View.VISIBLE);
			viewHolder.showImage.setRotation(180);
			viewHolder.templateListView.setVisibility(View.VISIBLE);
		}else{
			viewHolder.templateLayout.setVisibility(View.GONE);
			viewHolder.showImage.setRotation(0);
		}
		
		
		List<TraceTemplateModel> templateList = traceTemplateCategoryModel.getTemplateList();
		
		// The cache is keyed by position. The first bind of position 2 builds an adapter over that
		// category's template list and stores it; later binds of position 2 reattach that same
		// adapter and only ask it to redraw.
		if(templateAdapterList!=null&&templateAdapterList.get(position)!=null){
			viewHolder.templateListView.setAdapter(templateAdapterList.get(position));
			templateAdapterList.get(position).notifyDataSetChanged();
		}else{
			TraceApplyTemplateAdapter traceApplyTemplateAdapter = new TraceApplyTemplateAdapter(templateList,context,traceApplyCenterActivity);
			templateAdapterList.put(position, traceApplyTemplateAdapter);
			viewHolder.templateListView.setAdapter(traceApplyTemplateAdapter);
		}
		
		
		
		// Runs on every bind, after the nested list has its adapter attached.
		Util.setListViewHeightBasedOnChildren(viewHolder.templateListView);
		
		return convertView;
	}

	public class ViewHolder {
		private LinearLayout categoryLayout;

		private TextView categoryTitle;

		private ImageView showImage;

		public LinearLayout templateLayout;

		private ListView templateListView;
	}
	
	/**
	 * Captures the holder, model and position from the bind that created it. It updates the model
	 * flag so the next getView draws the same state, then informs the activity.
	 */
	private class CategoryClickListener implements View.OnClickListener{

		private ViewHolder viewHolder;
		private TraceTemplateCategoryModel categoryModel;
		private int position;
		
		public CategoryClickListener(ViewHolder viewHolder,
				TraceTemplateCategoryModel categoryModel,int position) {
			super();
			this.viewHolder = viewHolder;
			this.categoryModel = categoryModel;
			this.position = position;
		}
		

		@Override
		public void onClick(View v) {
			// Reads the model flag rather than the view's visibility, so the toggle follows the
			// category's stored state.
			if(categoryModel.isShowFlg()){
				viewHolder.showImage.animate().rotation(0);
				viewHolder.templateLayout.setVisibility(View.GONE);
				categoryModel.setShowFlg(false);
				
				traceApplyCenterActivity.categoryOnClick(position,categoryModel,false);
			}else{
				viewHolder.showImage.animate().rotation(180);
				viewHolder.templateLayout.setVisibility(View.VISIBLE);
				categoryModel.setShowFlg(true);
				
				traceApplyCenterActivity.categoryOnClick(position,categoryModel,true);
			}
		}
		
	}

}
