/*
 * Shows attachment rows, each with a hidden operation bar (view, collect, save) that slides in
 * when the row is swiped left or its more icon is tapped, and slides out when the row is swiped
 * right. showOperatebar clears the flag on every model, sets it on one, sets the static
 * isNotifyFlg and refreshes. getView then places each bar from its model's flag. Bar positions
 * come from frameWidth (the screen width, or 1280 without an activity), rightX (read from a row's
 * right edge after layout) and operateWidth (170dp). Taps go to DownloadAttachmentManager for
 * viewing and to FileListAct for saving. Collecting goes through GetUploadFilePathTask and
 * DocRotateAndStore, which finally calls the optional runAfterRotate.
 */
package com.oa8000.android.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.common.activity.FileListAct;
import com.oa8000.android.common.manager.DownloadAttachmentManager;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.view.AttachListView;
import com.oa8000.android.doc.activity.DocRotateAndStore;
import com.oa8000.android.doc.manager.DocManager;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.List;

public class AttachListAdapter extends BaseAdapter {

	private List<AttachFileModel> attachFileList;
	private Activity activity;
	private Context Context;
	private boolean editFlag;
	private boolean viewFlag;
	private AttachListView attachListView;
	private String downLoadSavePath;
	/**
	 * The x coordinate that parks a bar just past the screen's right edge, hiding it.
	 */
	protected int frameWidth;
	/**
	 * Shared by all rows: it holds the right edge of whichever row was laid out most recently.
	 */
	private int rightX;
	/**
	 * Bar width in pixels, set at the end of every getView call.
	 */
	private int operateWidth;
	private AttachListView.RunAfterRotate runAfterRotate;
	private ViewGroup viewLayout;
	private TextView textView;
	/**
	 * Static, so it is shared by every instance. Until it is true, getView does not reposition any
	 * bar.
	 */
	public static boolean isNotifyFlg;

	public AttachListAdapter() {

	}

	/**
	 * Constructors that don't take an Activity leave activity null, so getFrameWidth falls back to
	 * 1280.
	 */
	public AttachListAdapter(Context Context) {
		this.Context = Context;
		getFrameWidth();
	}

	public AttachListAdapter(List<AttachFileModel> attachFileList,
			Context Context) {
		this.attachFileList = attachFileList;
		this.Context = Context;
		getFrameWidth();
	}

	public AttachListAdapter(TextView textView,List<AttachFileModel> attachFileList,
			boolean editFlag, boolean viewFlag, Activity activity,
			AttachListView attachListView, ViewGroup viewLayout) {
		this.textView = textView;
		this.attachFileList = attachFileList;
		this.editFlag = editFlag;
		this.viewFlag = viewFlag;
		this.activity = activity;
		this.attachListView = attachListView;
		this.viewLayout = viewLayout;
		getFrameWidth();
	}

	public AttachListAdapter(List<AttachFileModel> attachFileList,
			boolean editFlag, boolean viewFlag, Activity activity,
			AttachListView attachListView, ViewGroup viewLayout) {
		this.textView = textView;
		this.attachFileList = attachFileList;
		this.editFlag = editFlag;
		this.viewFlag = viewFlag;
		this.activity = activity;
		this.attachListView = attachListView;
		this.viewLayout = viewLayout;
		getFrameWidth();
	}

	/**
	 * viewLayout stays null here, so the collect task's onPostExecute matches neither layout type
	 * and builds no DocRotateAndStore.
	 */
	public AttachListAdapter(AttachListView attachListView, Activity activity,
			List<AttachFileModel> list, boolean bigFlag, boolean editFlag,
			boolean viewFlag, boolean showImageLine) {
		this.attachFileList = list;
		this.attachListView = attachListView;
		this.activity = activity;
		this.editFlag = editFlag;
		this.viewFlag = viewFlag;
		getFrameWidth();
	}

	private void getFrameWidth() {
		// Reads the display width through the Activity's window manager. With no activity the
		// fixed 1280 is used.
		if (activity != null) {
			DisplayMetrics metric = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
			frameWidth = metric.widthPixels;
		} else {
			frameWidth = 1280;
		}

	}

	public int getCount() {
		return attachFileList.size();
	}

	public Object getItem(int position) {
		return attachFileList.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			// The holder is built once per inflated view and reused through the view's tag on
			// later binds.
			viewholder = new ViewHolder();
			convertView = View.inflate(parent.getContext(), R.layout.attach_list_item,
					null);
			viewholder.titleLayout = (LinearLayout) convertView
					.findViewById(R.id.attach_title_layout);
			viewholder.title = (TextView) convertView
					.findViewById(R.id.attach_title);
			viewholder.photo = (ImageView) convertView
					.findViewById(R.id.attch_icon);
			viewholder.size = (TextView) convertView
					.findViewById(R.id.attach_size);
			convertView.setTag(viewholder);
			viewholder.more = (ImageView) convertView
					.findViewById(R.id.attach_operat_more);
			viewholder.operatebar = (LinearLayout) convertView
					.findViewById(R.id.attach_operat_bar_layout);
			viewholder.view = (TextView) convertView
					.findViewById(R.id.attach_operat_view);
			viewholder.collect = (TextView) convertView
					.findViewById(R.id.attach_operat_collect);
			viewholder.save = (TextView) convertView
					.findViewById(R.id.attach_operat_save);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		AttachFileModel attachFileModel = attachFileList.get(position);
		viewholder.title.setText(attachFileModel.getFileName());
		viewholder.photo.setImageResource(Util
				.getImageByFileName(attachFileModel.getFileName()));
		viewholder.size.setText(attachFileModel.getSize());

		// 可浏览标志
		if (viewFlag && attachFileModel.getFileStorageId() != null) {
			// This must run before the touch listeners are created, because their constructors
			// read the downLoadSavePath field, not an argument.
			downLoadSavePath = Util.getDownLoadSavePath("", "",
					attachFileModel.getFileStorageId());
			viewholder.titleLayout.setOnTouchListener(new AttachAdapterListOnTouch(
					attachFileModel,viewholder));
			viewholder.more.setOnClickListener(new AttachAdapterListOnclick(attachFileModel,
					viewholder));
			viewholder.view.setOnTouchListener(new AttachAdapterListOnTouch(
					attachFileModel,viewholder));
			viewholder.save.setOnTouchListener(new AttachAdapterListOnTouch(
					attachFileModel,viewholder));
			// Only the collect listener also gets the path, which it passes to
			// GetUploadFilePathTask.
			viewholder.collect.setOnTouchListener(new AttachAdapterListOnTouch(
					attachFileModel,viewholder,downLoadSavePath));
			convertView.setOnTouchListener(new AttachAdapterListOnTouch(
					attachFileModel,viewholder));
			// Closed bars slide off to frameWidth. The open bar is placed at rightX minus
			// operateWidth: with rightX 1080 and operateWidth 510, x is 570.
			if (!attachFileModel.isMoreOperateShowFlg() && isNotifyFlg) {
				viewholder.operatebar.animate().x(frameWidth).start();
			} else if (attachFileModel.isMoreOperateShowFlg() && isNotifyFlg) {
				viewholder.operatebar.setVisibility(View.VISIBLE);
				// The bar is set to its final x before the animation, so the open bar appears in
				// place without sliding.
				viewholder.operatebar.setX(rightX - operateWidth);
				viewholder.operatebar.animate().x(rightX - operateWidth)
						.start();
			}
		}
		
		// 列表布局完成后获取item右侧X坐标
		ViewTreeObserver partOneVo = convertView
				.getViewTreeObserver();
		// Reads the row's right edge once the layout pass is done. A new listener is added on
		// every bind.
		AnimOnGlobalLayoutListener listener = new AnimOnGlobalLayoutListener("convertView",
				convertView);
		partOneVo.addOnGlobalLayoutListener(listener);
		// Assigned after the positioning above, so positioning uses the value left by an earlier
		// getView call.
		operateWidth = Util.dip2px(parent.getContext(), 170);
		
		return convertView;
	}

	/**
	 * Clears every model's flag before setting one, so after this call at most one row is marked
	 * open. The refresh then rebinds all rows.
	 */
	private void showOperatebar(AttachFileModel attachFileModel, ViewHolder viewHolder) {
		for (AttachFileModel model : attachFileList) {
			model.setMoreOperateShowFlg(false);
		}
		isNotifyFlg = true;
		attachFileModel.setMoreOperateShowFlg(true);
		this.notifyDataSetChanged();
	}

	class AttachAdapterListOnclick implements View.OnClickListener {

		private AttachFileModel file;
		private ViewHolder viewHolder;

		public AttachAdapterListOnclick() {

		}

		public AttachAdapterListOnclick(AttachFileModel file) {
			this.file = file;
		}
		
		public AttachAdapterListOnclick(ViewHolder viewHolder) {
			this.viewHolder = viewHolder;
		}
		
		public AttachAdapterListOnclick(AttachFileModel file,ViewHolder viewHolder) {
			this.file = file;
			this.viewHolder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			// Only the more icon is handled. Clicks on any other view are ignored.
			switch (v.getId()) {
			case R.id.attach_operat_more:
				showOrHideOperateBar();
				break;
			default:
				break;
			}
		}

		private void showOrHideOperateBar() {
			// The bar counts as open when it is visible and not parked at frameWidth. If so, it
			// slides out and the flag is cleared; otherwise showOperatebar opens it and closes the
			// others.
			if (viewHolder.operatebar.getVisibility() != View.GONE && viewHolder.operatebar.getX() != frameWidth) {
				viewHolder.operatebar.animate().x(frameWidth).start();
				file.setMoreOperateShowFlg(false);
			} else {
				showOperatebar(file, viewHolder);
			}
		}
	}

	class AttachAdapterListOnTouch implements View.OnTouchListener {

		private AttachFileModel attachFileModel;
		private DownloadAttachmentManager downloadAttachmentManager;
		private ViewHolder viewHolder;
		private int downX;
		private int upX;
		private boolean isScrollFlag;
		private String downLoadPath;

		public AttachAdapterListOnTouch(ViewHolder viewHolder) {
			this.viewHolder = viewHolder;
		}

		public AttachAdapterListOnTouch(AttachFileModel attachFileModel,
				ViewHolder viewHolder) {
			this.attachFileModel = attachFileModel;
			this.viewHolder = viewHolder;
			downloadAttachmentManager = new DownloadAttachmentManager(activity,
					attachFileModel, viewHolder.photo, downLoadSavePath,
					viewHolder.title);
		}

		public AttachAdapterListOnTouch(AttachFileModel attachFileModel,
				ViewHolder viewHolder, String downLoadPath) {
			this.attachFileModel = attachFileModel;
			this.viewHolder = viewHolder;
			downloadAttachmentManager = new DownloadAttachmentManager(activity,
					attachFileModel, viewHolder.photo, downLoadSavePath,
					viewHolder.title);
			this.downLoadPath = downLoadPath;
		}

		public boolean onTouch(View v, MotionEvent event) {
			// Keeps the parent list from taking the gesture, so horizontal swipes reach this
			// listener.
			v.getParent().requestDisallowInterceptTouchEvent(true);
			boolean isConsumption = true;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				downX = (int) event.getX();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				upX = (int) event.getX();
				// Horizontal moves of more than 5 px count as swipes: down at 300 and up at 200
				// gives 100, which opens the bar. A move of 5 px or less is a tap, dispatched by
				// view id.
				if (downX - upX > 5) {
					showOperatebar(attachFileModel,viewHolder);
				} else if (upX - downX > 5) {
					viewHolder.operatebar.animate().x(frameWidth)
							.start();
					attachFileModel.setMoreOperateShowFlg(false);
				} else if(v.getId() == R.id.attach_operat_save){
					// 处理多次点击的问题
					if (!SingleClickSync.isFastDoubleClick()) {
						Intent intent = new Intent(activity, FileListAct.class);
						Bundle bundle = new Bundle();
						// The model is sent to FileListAct as a Parcelable under the key "file".
						bundle.putParcelable("file", attachFileModel);
						intent.putExtras(bundle);
						activity.startActivity(intent);
					}
				}else if(v.getId() == R.id.attach_operat_collect){
					if (!SingleClickSync.isFastDoubleClick()) {
						new GetUploadFilePathTask(downLoadPath,attachFileModel).execute();
					}
				}else if(v.getId() == R.id.attach_operat_view){
					// View taps and all other taps, such as on the title or the row, go through
					// the manager's click handler with a throwaway View.
					downloadAttachmentManager.onClick(new View(activity));
				}else{
					downloadAttachmentManager.onClick(new View(activity));
				}
			} else {
				// DOWN and UP return true; consuming DOWN is what makes the view receive the
				// matching UP. Other actions, such as MOVE, are not consumed.
				isConsumption = false;
			}

			return isConsumption;
		}
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		private ImageView photo;
		private TextView title;
		private TextView size;
		private LinearLayout operatebar;
		private ImageView more;
		private TextView view;
		private TextView collect;
		private TextView save;
		private LinearLayout titleLayout;

	}
	
	/**
	 * 获取上传文件路径并收藏附件
	 *
	 */
	private class GetUploadFilePathTask extends AsyncTask<String, Void, String>{

		private String downloadPath;
		private AttachFileModel attachFileModel;
		
		public GetUploadFilePathTask(String downloadPath, AttachFileModel attachFileModel){
			this.downloadPath = downloadPath;
			this.attachFileModel = attachFileModel;
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread, asking DocManager for an upload path built from the
			// download path and an empty second argument.
			DocManager docManager = new DocManager();
			return docManager.getUploadFilePath(downloadPath, "");
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);			
			// A null path ends the collect action with nothing shown.
			if (result != null) {
				// The DocRotateAndStore constructor is chosen by the container's type; the
				// RelativeLayout form takes an extra null argument.
				if(viewLayout instanceof LinearLayout){
					DocRotateAndStore docRotateAndStroe = new DocRotateAndStore(textView,activity,	(LinearLayout) viewLayout,
							attachFileModel.getFileStorageId(), "",
							result, true);
					docRotateAndStroe.setAttachmentFlg(true);
					docRotateAndStroe.setAfterRotateAndStore(new AfterRotateAndStoreClass());
				}
				if(viewLayout instanceof RelativeLayout){
					DocRotateAndStore docRotateAndStroe = new DocRotateAndStore(textView,activity,	(RelativeLayout) viewLayout,
							attachFileModel.getFileStorageId(), "",
							result, null, true);
					docRotateAndStroe.setAttachmentFlg(true);
					docRotateAndStroe.setAfterRotateAndStore(new AfterRotateAndStoreClass());
				}
			} 		
		}

	}
	
	/**
	 * 旋转后操作接口
	 *
	 */
	private class AfterRotateAndStoreClass implements DocRotateAndStore.AfterRotateAndStore{
		@Override
		public void afterRotateAndStroe(boolean moveFlg) {
			if (runAfterRotate != null) {
				runAfterRotate.runAfterRotate();
			}
		}	
	}
	
	public void setRunAfterRotate(AttachListView.RunAfterRotate runAfterRotate){
		this.runAfterRotate = runAfterRotate;
	}
	
	private class AnimOnGlobalLayoutListener implements
	ViewTreeObserver.OnGlobalLayoutListener {

		private View view;
		private String flg;

		public AnimOnGlobalLayoutListener(String flg, View view) {
			this.flg = flg;
			this.view = view;
		}

		public void onGlobalLayout() {
			// Removes itself first, so each registration records rightX only once.
			view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

			if (flg.equals("convertView")) {
				rightX = view.getRight();
			}
			
		}
	}
}
