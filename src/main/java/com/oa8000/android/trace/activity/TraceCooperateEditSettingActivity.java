/*
 * Lets the user edit the settings of a cooperation item and hands them back to the calling screen.
 * A TraceCooperateModel arrives as an intent extra. Its values are drawn onto a time-limit row,
 * three on/off switches, an archive switch and an archive-location row, and each tap changes the
 * model and the matching view together. Time limit and archive location are picked from a PopuJar
 * list: time limits come from a fixed list built at start-up, and archive locations come from the
 * document center, loaded in the background on first use. Leaving by the arrow, the back key or
 * backToLastActivity returns the model through setResult.
 */
package com.oa8000.android.trace.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.common.activity.NewActForAttachments;
import com.oa8000.android.common.adapter.PopuJarCommonAdapter;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.doc.manager.DocManager;
import com.oa8000.android.doc.model.DocCenterModel;
import com.oa8000.android.popmenu.PopuJar;
import com.oa8000.android.trace.model.TraceCooperateModel;
import com.oa8000.android.trace.model.TraceCooperateProcessItemModel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动协同 设置
 * 
 */
public class TraceCooperateEditSettingActivity extends NewActForAttachments 
						implements View.OnClickListener, PopuJar.OnPopuItemClickListener, PopuJar.PopuJarOnDismissListener {
	
	/**
	 * Settings being edited. They are read from the intent extra "traceCooperateModel", replaced
	 * by a new model if that extra is missing, changed in place by every switch and popup choice,
	 * and sent back under the same key by doBack.
	 */
	private TraceCooperateModel traceCooperateModel;
	
	/**
	 * Used both as the view the popup is shown against and as the view passed to setIsTransparent.
	 */
	private TextView settingLayout;
	
	private TextView processTextView;
	
	private ImageView revertSwitchImageView;
	
	private ImageView updateProcessSwitchImageView;
	
	private ImageView editAttachmentSwitchImageView;
	
	private ImageView filedSwitchImageView;
	
	private RelativeLayout filedAddressLayout;
	
	private TextView filedAddressTextView;
	
	/**
	 * Fixed time-limit choices in display order, filled once by initProcessItemData.
	 */
	private List<TraceCooperateProcessItemModel> processItemList = new ArrayList<TraceCooperateProcessItemModel>();
	
	/**
	 * Display labels copied from processItemList in the same order, so a popup position indexes
	 * both lists alike.
	 */
	private List<String> processItemtThemeList = new ArrayList<String>();
	
	/**
	 * Document-center entries offered as archive locations. It stays empty until
	 * getDocMainListTask returns a non-null list, and only such a result replaces its contents.
	 */
	private List<DocCenterModel> docList = new ArrayList<DocCenterModel>();
	
	/**
	 * Adapter of the most recently built popup; showPopMenu creates a new one on every call.
	 */
	private PopuJarCommonAdapter adapter;
	/**
	 * Values of popuType. They tell showPopMenu which list to build and tell onItemClick which
	 * list the chosen position belongs to.
	 */
	private static int SELECT_PROCESS_TERM  =  1;
	private static int SELECT_FILED_ADDRESS  =  2;
	
	private int popuType;
	/**
	 * Popup built anew in each showPopMenu call.
	 */
	private PopuJar mPopu = null;
	
	//@isfiledFlg  是否归档按钮
	//@true: 显示
	//@false:不显示
	private boolean isfiledFlg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trace_cooperate_setting_layout);
		initData();
	}
	
	/**
	 * Binds the header and the rows with this activity as click listener. The model must be read
	 * before initDefaltData uses it, and initProcessItemData runs first so the time-limit list
	 * exists before any popup can show it.
	 */
	private void initData() {
		initNavigation();
		traceCooperateModel = (TraceCooperateModel) this.getIntent().getSerializableExtra("traceCooperateModel");
		settingLayout = (TextView)findViewById(R.id.setting_layout);
		progressLayout = (LinearLayout)findViewById(R.id.progress_bar_layout);
		
		// Header setup hides the pull-down arrow, titles the screen and shows a white back arrow;
		// its layout leads to doBack through onClick.
		pullDownImageView.setVisibility(View.GONE);
		moduleNameTextView.setText(getResources().getString(R.string.settingTitle));
		leftPartImageView.setVisibility(View.VISIBLE);
		leftPartImageView.setImageDrawable(getResources().getDrawable(R.drawable.left_arrow_white));
		leftPartLinearLayout.setOnClickListener(this);
		
		LinearLayout processLayout = (LinearLayout) findViewById(R.id.process_term_layout);
		processLayout.setOnClickListener(this);
		processTextView = (TextView) findViewById(R.id.process_term_textview);
		
		LinearLayout revertLayout = (LinearLayout) findViewById(R.id.allow_revert_switch_layout);
		revertLayout.setOnClickListener(this);
		revertSwitchImageView = (ImageView)findViewById(R.id.allow_revert_switch);
		
		LinearLayout updateProcessLayout = (LinearLayout) findViewById(R.id.allow_update_process_switch_layout);
		updateProcessLayout.setOnClickListener(this);
		updateProcessSwitchImageView = (ImageView)findViewById(R.id.allow_update_process_switch);
		
		LinearLayout editAttachmentLayout = (LinearLayout) findViewById(R.id.allow_update_attachment_switch_layout);
		editAttachmentLayout.setOnClickListener(this);
		editAttachmentSwitchImageView = (ImageView)findViewById(R.id.allow_update_attachment_switch);
		
		LinearLayout filedLayout = (LinearLayout) findViewById(R.id.filed_switch_img_layout);
		filedLayout.setOnClickListener(this);
		filedSwitchImageView = (ImageView)findViewById(R.id.filed_switch_img);
		
		filedAddressLayout = (RelativeLayout) findViewById(R.id.filed_type_layout);
		filedAddressLayout.setOnClickListener(this);
		filedAddressTextView = (TextView) findViewById(R.id.filed_type_textview);
		
		//初始化 流程时限数据
		initProcessItemData();
		
		// Runs after every view is found, since it writes into them.
		initDefaltData();
	}
	/**
	 * 
	 * initDefaltData 方法功能说明： 初始化默认 Model数据
	 */
	private void initDefaltData() {
		// With no incoming model, no view is changed and a fresh model is created so later toggles
		// and choices have something to write to.
		if(traceCooperateModel != null){
			String processItemFlg = traceCooperateModel.getProcessItemFlg();
			if(processItemFlg != null ){
				String value = "";
				// The flag is a count followed by a unit letter, as built in initProcessItemData.
				// Letters are tested in the order h, d, w, m, and the text before the letter gets
				// the localized unit. Example: "12h" splits on "h" to "12" and shows 12 plus the
				// hour string; "3w" fails the h and d tests and shows 3 plus the week string. A
				// flag with none of these letters leaves the label empty.
				if(processItemFlg.contains("h")){
					value = processItemFlg.split("h")[0] + getResources().getString(R.string.traceHour);
				}else if(processItemFlg.contains("d")){
					value = processItemFlg.split("d")[0] + getResources().getString(R.string.traceDay);
				}else if(processItemFlg.contains("w")){
					value = processItemFlg.split("w")[0] + getResources().getString(R.string.traceWeek);
				}else if(processItemFlg.contains("m")){
					value = processItemFlg.split("m")[0] + getResources().getString(R.string.traceMonth);
				}			
				processTextView.setText(value);
			}
			
			// These three switches are only set to on here; a false flag leaves whatever image the
			// layout declares.
			if(traceCooperateModel.isAllowRevertFlg()){
				revertSwitchImageView.setImageResource(R.drawable.on_green);
			}
			
			 if(traceCooperateModel.isAllowUpdateProcessFlg()){				
				 updateProcessSwitchImageView.setImageResource(R.drawable.on_green);
			}
			 if(traceCooperateModel.isAllowUpdateAttachmentFlg()){
				 editAttachmentSwitchImageView.setImageResource(R.drawable.on_green);		
			} 
			 // The archive switch is set in both branches, and its location row is visible only
			 // while archiving is on. isfiledFlg starts as a copy of the model flag so
			 // dealFiledSetting can toggle from it.
			 if(traceCooperateModel.isFiledFlg()){
				 filedSwitchImageView.setImageResource(R.drawable.on_green);
				 filedAddressLayout.setVisibility(View.VISIBLE);
				 isfiledFlg = true;
			} else {
				filedSwitchImageView.setImageResource(R.drawable.off_green);
				filedAddressLayout.setVisibility(View.GONE);
				isfiledFlg = false;
			}
			
			// The saved location name is written even while archiving is off; the row simply stays
			// hidden.
			if(traceCooperateModel.getFiledAddress() != null){
				filedAddressTextView.setText(traceCooperateModel.getFiledAddress());
			}
		}else {
			traceCooperateModel = new TraceCooperateModel();
		}
		
	}
	/**
	 * Flips archiving by changing the image, the location row's visibility, the model flag and
	 * isfiledFlg together so they keep matching.
	 */
	private void dealFiledSetting(){
		if(isfiledFlg){
			filedSwitchImageView.setImageResource(R.drawable.off_green);
			filedAddressLayout.setVisibility(View.GONE);
			traceCooperateModel.setFiledFlg(false);
			isfiledFlg = false;
		}else {
			filedSwitchImageView.setImageResource(R.drawable.on_green);
			filedAddressLayout.setVisibility(View.VISIBLE);
			traceCooperateModel.setFiledFlg(true);
			isfiledFlg = true;
		}
		
	}
	
	/**
	 * 
	 * initProcessItemData 方法功能说明： 初始化流程时限数据
	 * 1小时 2小时-6小时  12小时   1天-6天  1周-3周   1个月   2个月    3个月
	 */
	private void initProcessItemData() {
		// Each entry pairs a label (count plus localized unit) with a flag made of the count and a
		// unit letter. initDefaltData parses that flag back into a label, so the two formats must
		// stay in step. 19 entries are added, from shortest to longest.
		TraceCooperateProcessItemModel traceCooperateProcessItemModel1 = new TraceCooperateProcessItemModel("1" + getResources().getString(R.string.traceHour), "1h");
		processItemList.add(traceCooperateProcessItemModel1);
		
		TraceCooperateProcessItemModel traceCooperateProcessItemModel2 = new TraceCooperateProcessItemModel("2" + getResources().getString(R.string.traceHour), "2h");
		processItemList.add(traceCooperateProcessItemModel2);
		
		TraceCooperateProcessItemModel traceCooperateProcessItemModel3 = new TraceCooperateProcessItemModel("3" + getResources().getString(R.string.traceHour), "3h");
		processItemList.add(traceCooperateProcessItemModel3);
		
		TraceCooperateProcessItemModel traceCooperateProcessItemModel4 = new TraceCooperateProcessItemModel("4" + getResources().getString(R.string.traceHour), "4h");
		processItemList.add(traceCooperateProcessItemModel4);
		
		TraceCooperateProcessItemModel traceCooperateProcessItemModel5 = new TraceCooperateProcessItemModel("5" + getResources().getString(R.string.traceHour), "5h");
		processItemList.add(traceCooperateProcessItemModel5);
		
		TraceCooperateProcessItemModel traceCooperateProcessItemModel6 = new TraceCooperateProcessItemModel("6" + getResources().getString(R.string.traceHour), "6h");
		processItemList.add(traceCooperateProcessItemModel6);
		
		TraceCooperateProcessItemModel traceCooperateProcessItemModel7 = new TraceCooperateProcessItemModel("12" + getResources().getString(R.string.traceHour), "12h");
		processItemList.add(traceCooperateProcessItemModel7);
		
		TraceCooperateProcessItemModel traceCooperateProcessItemModel71 = new TraceCooperateProcessItemModel("1" + getResources().getString(R.string.traceDay), "1d");
		processItemList.add(traceCooperateProcessItemModel71);
		
		TraceCooperateProcessItemModel traceCooperateProcessItemModel72 = new TraceCooperateProcessItemModel("2" + getResources().getString(R.string.traceDay), "2d");
		processItemList.add(traceCooperateProcessItemModel72);
		
		TraceCooperateProcessItemModel traceCooperateProcessItemModel73 = new TraceCooperateProcessItemModel("3" + getResources().getString(R.string.traceDay), "3d");
		processItemList.add(traceCooperateProcessItemModel73);
		
		TraceCooperateProcessItemModel traceCooperateProcessItemModel74 = new TraceCooperateProcessItemModel("4" + getResources().getString(R.string.traceDay), "4d");
		processItemList.add(traceCooperateProcessItemModel74);
		
		TraceCooperateProcessItemModel traceCooperateProcessItemModel75 = new TraceCooperateProcessItemModel("5" + getResources().getString(R.string.traceDay), "5d");
		processItemList.add(traceCooperateProcessItemModel75);
		
		TraceCooperateProcessItemModel traceCooperateProcessItemModel76 = new TraceCooperateProcessItemModel("6" + getResources().getString(R.string.traceDay), "6d");
		processItemList.add(traceCooperateProcessItemModel76);
		
		TraceCooperateProcessItemModel traceCooperateProcessItemModel81 = new TraceCooperateProcessItemModel("1" + getResources().getString(R.string.traceWeek), "1w");
		processItemList.add(traceCooperateProcessItemModel81);
		
		TraceCooperateProcessItemModel traceCooperateProcessItemModel82 = new TraceCooperateProcessItemModel("2" + getResources().getString(R.string.traceWeek), "2w");
		processItemList.add(traceCooperateProcessItemModel82);
		
		TraceCooperateProcessItemModel traceCooperateProcessItemModel83 = new TraceCooperateProcessItemModel("3" + getResources().getString(R.string.traceWeek), "3w");
		processItemList.add(traceCooperateProcessItemModel83);
		
		TraceCooperateProcessItemModel traceCooperateProcessItemModel9 = new TraceCooperateProcessItemModel("1" + getResources().getString(R.string.traceMonth), "1m");
		processItemList.add(traceCooperateProcessItemModel9);
		
		TraceCooperateProcessItemModel traceCooperateProcessItemModel10 = new TraceCooperateProcessItemModel("2" + getResources().getString(R.string.traceMonth), "2m");
		processItemList.add(traceCooperateProcessItemModel10);
		
		TraceCooperateProcessItemModel traceCooperateProcessItemModel11 = new TraceCooperateProcessItemModel("3" + getResources().getString(R.string.traceMonth), "3m");
		processItemList.add(traceCooperateProcessItemModel11);
		
		// Popup labels are copied afterwards, in the same order as processItemList.
		for(TraceCooperateProcessItemModel model : processItemList){
			processItemtThemeList.add(model.getShowValue());
		}
	}
	
	/**
	 * Builds a new popup from the list popuType names, so callers set popuType first. For archive
	 * locations the labels are taken from docList names at show time, so popup position i is
	 * docList entry i.
	 */
	private void showPopMenu(){
		if(popuType == SELECT_PROCESS_TERM){
			//显示 pop
			adapter = new PopuJarCommonAdapter(this, processItemtThemeList);
			mPopu = new PopuJar(this, this.getWindow(), adapter, true, getResources().getString(R.string.traceCooperateProcessTerm), false, false);
		}else if(popuType == SELECT_FILED_ADDRESS){
			List<String> themeList = new ArrayList<String>();
			for(DocCenterModel docCenterModel: docList){
				themeList.add(docCenterModel.getName());
			}
			adapter = new PopuJarCommonAdapter(this, themeList);
			mPopu = new PopuJar(this, this.getWindow(), adapter, true, getResources().getString(R.string.traceCooperateFiledAdress), false, false);
		}
		
		// The popup is anchored on settingLayout and reports taps to onItemClick and dismissal to
		// popuJarOnDismiss.
		mPopu.setIsTransparent(settingLayout);
		mPopu.setOnPopuItemClickListener(this);
		mPopu.setOnDismissListener(this);
		mPopu.show(settingLayout);
	}
	
	@Override
	public void fuctionOnClickDetail(String tag) {

	}

	@Override
	public void onClick(View v) {
		// Taps that SingleClickSync judges a fast double click are dropped, so a double tap cannot
		// flip a switch twice or open two popups.
		if(!SingleClickSync.isFastDoubleClick()){
			switch(v.getId()){
			case R.id.left_part_layout:
				doBack();
				break;
			case R.id.process_term_layout:
				//点击 流程时限按钮
				selectProcessTerm();
				break;
			case R.id.allow_revert_switch_layout:
				switchRevert();
				break;
			case R.id.allow_update_process_switch_layout:
				switchUpdateProcess();
				break;
			case R.id.allow_update_attachment_switch_layout:
				switchUpdateAttachment();
				break;
			case R.id.filed_switch_img_layout:
				dealFiledSetting();
				break;
			// The archive-location row; changeFontSize handles choosing the location.
			case R.id.filed_type_layout:
				changeFontSize();
				break;
			}
		}
	}
	/**
	 * 
	 * switchUpdateAttachment 方法功能说明：附件是否可编辑
	 */
	private void switchUpdateAttachment(){
		// Each switch reads the current value from the model, not from the image, and writes the
		// opposite value to both.
		if(traceCooperateModel.isAllowUpdateAttachmentFlg()){
			editAttachmentSwitchImageView.setImageResource(R.drawable.off_green);
			traceCooperateModel.setAllowUpdateAttachmentFlg(false);
		} else {
			editAttachmentSwitchImageView.setImageResource(R.drawable.on_green);
			traceCooperateModel.setAllowUpdateAttachmentFlg(true);
		}
	}
	
	private void switchUpdateProcess(){
		if(traceCooperateModel.isAllowUpdateProcessFlg()){
			updateProcessSwitchImageView.setImageResource(R.drawable.off_green);
			traceCooperateModel.setAllowUpdateProcessFlg(false);
		} else {
			updateProcessSwitchImageView.setImageResource(R.drawable.on_green);
			traceCooperateModel.setAllowUpdateProcessFlg(true);
		}
	}
	
	private void switchRevert(){
		if(traceCooperateModel.isAllowRevertFlg()){
			revertSwitchImageView.setImageResource(R.drawable.off_green);
			traceCooperateModel.setAllowRevertFlg(false);
		} else {
			revertSwitchImageView.setImageResource(R.drawable.on_green);
			traceCooperateModel.setAllowRevertFlg(true);
		}
	}
	/**
	 * 
	 * selectProcessTerm 方法功能说明：选择流程时限
	 */
	private void selectProcessTerm() {
		popuType = SELECT_PROCESS_TERM;
		showPopMenu();
	}

	/**
	 * 
	 * changeFontSize 方法功能说明： 选择归档位置点击
	 */
	private void changeFontSize() {
		// popuType is set before the list check, so the next popup build and item click both refer
		// to archive locations.
		popuType = SELECT_FILED_ADDRESS;
		// When no entries are loaded, the tap only starts loading. getDocMainListTask fills
		// docList but does not open the popup; a later tap finds docList non-empty and shows it.
		if(docList != null && !docList.isEmpty()){
			//显示 pop
			showPopMenu();
		}else{
			//查询文档中心数据
			new getDocMainListTask().execute();
		}
	}
	
	/**
	 * Always reports RESULT_OK with the whole model, plus an activityType tag naming this screen
	 * for the caller, then closes.
	 */
	private void doBack(){
		Intent intent = new Intent();
		System.out.println("ceshi111111111   doback: "+traceCooperateModel.getProcessItem());
		System.out.println("ceshi22222222 0000000 : "+traceCooperateModel.getProcessItemFlg());
		intent.putExtra("traceCooperateModel", traceCooperateModel);
		intent.putExtra("activityType", "TraceCooperateEditSettingActivity");
		setResult(RESULT_OK, intent);
		this.finish();
	}

	@Override
	public void onItemClick(PopuJar source, int pos, int actionId) {
		// pos indexes the list the popup was built from: processItemList for time limits, docList
		// for archive locations. A time limit stores both its label and its flag. A location
		// stores its name, and its root id as the address id.
		if(popuType == SELECT_PROCESS_TERM){
			processTextView.setText(processItemList.get(pos).getShowValue());
			traceCooperateModel.setProcessItem(processItemList.get(pos).getShowValue());
			traceCooperateModel.setProcessItemFlg(processItemList.get(pos).getValueFlg());
		}else if(popuType == SELECT_FILED_ADDRESS){
			filedAddressTextView.setText(docList.get(pos).getName());
			traceCooperateModel.setFiledAddress(docList.get(pos).getName());
			traceCooperateModel.setFiledAddressId(docList.get(pos).getRootId());
		}
	}
	
	@Override
	public void popuJarOnDismiss() {

	}
	
	@Override
	public void onBackPressed() {
		// The back key returns the edited settings just like the back arrow.
		doBack();
	}
	@Override
	public void backToLastActivity() {
		super.backToLastActivity();
		doBack();
	}

	@Override
	protected void getExListEditContent(Intent data) {

	}

	@Override
	public void afterUploadImageOrAudio(List<AttachFileModel> files) {

	}
	/**
	 * 查询文档中心列表的子线程
	 */
	private class getDocMainListTask extends AsyncTask<Void, Void, List<DocCenterModel>> {
		@Override
		protected List<DocCenterModel> doInBackground(Void... params) {
			// Runs the document-center query off the main thread; onPostExecute then applies the
			// result on the main thread.
			return new DocManager().getDocumentCenterList();
		}

		@Override
		protected void onPostExecute(List<DocCenterModel> result) {
			super.onPostExecute(result);
			// A null result keeps any earlier entries; otherwise the list is replaced in full.
			if (result != null) {
				docList.clear();
				docList.addAll(result);
			}
		}
	}
}
