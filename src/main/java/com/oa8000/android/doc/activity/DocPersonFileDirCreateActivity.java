/*
 * Shows a form for creating a document folder or, when the launching intent's sourceFlag is
 * "update", editing an existing folder's name, description and two person-rights lists. initData
 * fills the form from intent extras, or fetches the parent folder path in the background. Tapping
 * a rights row opens the people picker, seeded with the current semicolon-separated names and ids.
 * The result is stored in the row that isLableFlg recorded, then drawn as tag labels that fit a
 * shared width budget. Save sends everything through DocManager.editCommonDir on a background
 * task. isTipsFlg tracks unsaved edits so that going back can ask for confirmation.
 */
package com.oa8000.android.doc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.NewActForAttachments;
import com.oa8000.android.common.activity.NewContentActivity;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.view.AttachListView;
import com.oa8000.android.common.view.BounceScrollView;
import com.oa8000.android.doc.manager.DocManager;
import com.oa8000.android.doc.model.DocModel;
import com.oa8000.android.popmenu.PopuJar;
import com.oa8000.android.selection.activity.SelectPeopleFirstActivity;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.selection.model.SelectionRightsModel;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档版块  新建公共文件夹
 *
 */
public class DocPersonFileDirCreateActivity extends NewActForAttachments
				implements View.OnClickListener, View.OnTouchListener, AttachListView.AttachInterface,
				AttachListView.AttachThemeInterface, PopuJar.OnPopuItemClickListener,
				PopuJar.PopuJarOnDismissListener, PopuJar.PopuJarOnRefreshListener {
	private LinearLayout accessRank;
	
	private LinearLayout someone;
	
	/**
	 * 遮盖其他view
	 */
	private TextView coverTextView;
	
	/**
	 * Read from the extras only in update mode; going back asks for confirmation only when this
	 * and isTipsFlg are both true.
	 */
	private boolean updateFlg;
	/**
	 * 主题
	 */
	private TextView dirNameEditText;
	
	/**
	 * 关键字内容
	 */
	private TextView keywordDetailContent;
	/**
	 * 是否连续画
	 */
	private boolean isContinueFlg = true;

	/**
	 * 是否第一次加载图层
	 */
	private boolean isInit = true;
	/**
	 * 人员名称
	 */
	private String selectionNameStr, visitRankNameStr,someOneRankNameStr,updateRankNameStr,fullControlNameStr;
	/**
	 * 人员编号
	 */
	private String selectionIdStr, visitRankIdStr,someOneRankIdStr,updateRankIdStr,fullControlIdStr;
	

	/**
	 * 跳转到
	 */
	private Intent intent;

	/**
	 * 画布类型 从哪个画布中跳转来的 （全体可见用户0，全体可编辑用户1，访问者2）
	 */
	private int isLableFlg;
	
	/**
	 * 人员显示区域的初始宽度
	 */
	private int recordWidth;
	/**
	 * 公共文件夹编号
	 */
	private String commonDirId = null;
	/**
	 * 上一级
	 */
	private TextView upperTitle;
	
	/**
	 * Must run after setContentView, because every view lookup below depends on the inflated
	 * layout.
	 */
	public void initData() {
		// Pixel size of one dp, used as the unit for all label metrics: text size item*13, height
		// item*25, padding item*5 and right margin item*5.
		item = Util.dip2px(this, 1);
		// 标题赋值
		moduleNameTextView = (TextView) findViewById(R.id.module_name);
		moduleNameTextView.setText(getResources().getString(
						R.string.documentCreateDir));

		// 使下拉图标隐藏
		pullDownImageView = (ImageView) findViewById(R.id.pull_down);
		pullDownImageView.setVisibility(View.GONE);

		// 取得左边父LieanLayout
		leftPartLinearLayout = (LinearLayout) findViewById(R.id.left_part_layout);
		leftPartLinearLayout.setOnClickListener(this);

		// 取得左边父LieanLayout的图片
		leftPartImageView = (ImageView) findViewById(R.id.left_part_img);
		leftPartImageView.setVisibility(View.VISIBLE);
		leftPartImageView.setImageResource(R.drawable.left_arrow_white);

		// 取得左边父LieanLayout的返回
		leftPartTextView = (TextView) findViewById(R.id.left_part);

		// 取得右边父LieanLayout的文字
		rightPartTextView = (TextView) findViewById(R.id.right_part);
		rightPartTextView.setText(getResources().getString(
						R.string.commonSave));
		rightPartTextView.setOnClickListener(this);
		rightPartTextView.setVisibility(View.VISIBLE);

		// 遮盖其他view
		coverTextView = (TextView) findViewById(R.id.cover_layout);

		// 主题输入框
		dirNameEditText = (TextView) findViewById(R.id.theme_detail);
		dirNameEditText.addTextChangedListener(new EditChangeWatcher());

		dirNameEditText.setOnTouchListener(this);
		
		// 关键字内容
		keywordDetailContent = (TextView) findViewById(R.id.share_content_detail);
		keywordDetailContent.setOnClickListener(this);

		// 全体可见用户
		fullControlLayout = (LinearLayout) findViewById(R.id.full_control_layout);
		fullControlLayout.setOnClickListener(this);
		fullControlLayoutForName = (LinearLayout) findViewById(R.id.full_control);
		// The width of the full-control name area becomes the label width budget for both rights
		// rows; it can only be read once layout has happened, so a one-shot global layout listener
		// is used.
		ViewTreeObserver partOneVo = fullControlLayoutForName.getViewTreeObserver();
		partOneVo.addOnGlobalLayoutListener(new LayoutOnGlobalLayoutListener());
		
		//全体编辑用户
		updateRankLayout = (LinearLayout) findViewById(R.id.update_rank_person_layout);
		updateRankLayout.setOnClickListener(this);
		updateRankLayoutForName = (LinearLayout) findViewById(R.id.update_rank_person);
		
		// 上一级
		upperTitle = (TextView) findViewById(R.id.upper_detail);
		relativeLayout = (RelativeLayout) findViewById(R.id.dir_create_layout);
		scrollView = (BounceScrollView) findViewById(R.id.task_create_srcoll);
		
		// The same DocModel object held by the list screen; after a successful edit it is changed
		// in place so the list sees the new values.
		listMsgInfoModel = DocCategoryListActivity.passToDetailModel;
		
		// 取得上级页面传过来的参数
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras; otherwise bundle is null and every read below
		// throws.
		sourceFlag = bundle.getString("sourceFlag");
		
		//如果是编辑公共知识库目录操作
		if("update".equals(sourceFlag)){
			updateFlg = bundle.getBoolean("updateFlg");
			// Id and name lists arrive as semicolon-separated strings. They are parsed into picker
			// entries only when a row is tapped, and drawn as labels once the first layout
			// completes.
			updateRankIdStr = bundle.getString("updateStuffList");
			fullControlIdStr = bundle.getString("shareStuffList");
			updateRankNameStr = bundle.getString("updateRightUserNameList");
			fullControlNameStr = bundle.getString("shareRightUserNameList");
			
			moduleNameTextView.setText(R.string.documentDirProperty);
			//文件夹名称允许多行显示
			String fileName = bundle.getString("fileName");
			// The watcher is already attached, so filling the name here runs afterTextChanged and
			// marks the page as modified; the mark is cleared again right after, since nothing
			// has been changed yet.
			dirNameEditText.setText(fileName);
			isTipsFlg = false;
			dirNameEditText.setSingleLine(false);
			
			//文件夹编号
			parentDirId = bundle.getString("currentDirId");
			//公共文件夹的类别
			listCategory = bundle.getInt("listCategory");
			//上级文件夹，文件目录
			String filePath = bundle.getString("filePath");
			upperTitle.setText(filePath);
			//内容绑定到控件
			String description = bundle.getString("description");
			keywordDetailContent.setText(description);
			
			// Set only in edit mode; in create mode it stays null and is passed as null to
			// editCommonDir and returned as fileId.
			commonDirId = bundle.getString("commonDirId");
		}else{
			//文件夹编号
			parentDirId = bundle.getString("currentDirId");
			//公共文件夹的类别
			listCategory = bundle.getInt("listCategory");
			//上级文件夹，文件目录
			new getDirPathTask().execute();
		}
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doc__person_file_dir_create);
		App.filtrateListAdapter = null;
		initData();
	}

	@Override
	public void afterUploadImageOrAudio(List<AttachFileModel> attachFileModelList) {
	}

	@Override
	public void popuJarOnRefresh() {
		
	}
	
	@Override
	public void popuJarOnDismiss() {
		
	}
	
	@Override
	public void onItemClick(PopuJar popuJar, int position, int actionId) {
		
	}
	
	@Override
	public void afterRemove() {
		
	}
	
	@Override
	public void afterRemoveThemeImage() {
		
	}
	
	@Override
	public void fuctionOnClickDetail(String url) {
		
	}

	/**
	 * cancelFocus removes focusability before the picker opens, so a touch on the name field
	 * restores it here; returning false lets the normal touch handling still place the cursor.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.theme_detail) {
			dirNameEditText.setFocusableInTouchMode(true);
			dirNameEditText.setFocusable(true);
			dirNameEditText.requestFocus();

		}
		return false;
	}

	/**
	 * 文件夹名称变化时标记内容已修改
	 */

	private class EditChangeWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence charSequence, int start,
						int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start,
						int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			isTipsFlg = true;
		}
	}

	/**
	 * 从填写内容页面返回
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the description editor's result is handled here; people-picker results are not read
		// in this method.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			Bundle bundle = data.getExtras();
			String activityType = bundle.getString("activityType");
			// Marks the page as modified even if the returned text equals the old one.
			if ("NewContentActivity".equals(activityType)) {// 返回
				isTipsFlg = true;
				String opinion = data.getStringExtra("content");
				keywordDetailContent.setText(opinion);
			}
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.left_part_layout:// 返回
				returnOnClick();
				break;
			case R.id.full_control_layout:// 全体可见用户
				fullControlClick();
				break;
			case R.id.update_rank_person_layout:// 全体可编辑用户
				updateRankClick();
				break;
			case R.id.share_content_detail:// 关键字内容页面跳转
				// Opens the description editor with request code 1, seeded with the current text;
				// the edited text comes back through onActivityResult.
				Intent intent = new Intent(this, NewContentActivity.class);
				intent.putExtra(
								"title",
								getResources()
												.getString(
																R.string.sharedPersonContent));
				intent.putExtra("content", keywordDetailContent.getText()
								.toString());
				startActivityForResult(intent, 1);
				break;
			case R.id.right_part:// 保存
				saveOnClick();
				break;
		}
	}

	/**
	 * 访问人员选择
	 */
	private void accessRankClick() {
		isInitWidthFlg = true;
		isLableFlg = 2;

		cancelFocus();

		intent = new Intent();
		List<SelectionPeopleModel> selectedList = null;
		if (visitRankIdStr != null && visitRankNameStr != null
						&& !"".equals(visitRankNameStr)
						&& !"".equals(visitRankIdStr)) {

			// The pair id ";;" with the localized all-users name is passed through as one entry,
			// not split into people.
			if (visitRankIdStr.equals(";;")
							&& visitRankNameStr.equals(getResources().getString(
															R.string.sectUserAll))) {
				selectedList = new ArrayList<SelectionPeopleModel>();
				SelectionPeopleModel sp = new SelectionPeopleModel(
								visitRankNameStr, visitRankIdStr);
				selectedList.add(sp);
			} else {
				selectedList = new ArrayList<SelectionPeopleModel>();
				String[] nameStr = visitRankNameStr.split(";");
				// Stripping one leading ";" aligns ids with names, e.g. names "A;B" and ids ";1;2"
				// become ids "1;2", giving pairs (A,1) and (B,2); the stripped string is written
				// back into the field.
				if (visitRankIdStr != null && visitRankIdStr.startsWith(";")) {
					visitRankIdStr = visitRankIdStr.substring(1);
				}
				String[] idStr = visitRankIdStr.split(";");

				// Pairs by index only up to the shorter array, so extra names or ids are dropped
				// rather than overflowing.
				int i = nameStr.length < idStr.length ? nameStr.length: idStr.length;
				for (int i1 = 0; i1 < i; i1++) {
					SelectionPeopleModel sp = new SelectionPeopleModel(
									nameStr[i1], idStr[i1]);
					selectedList.add(sp);
				}
			}
		}
		/* 人员选择权限 */
		SelectionRightsModel selectRights = new SelectionRightsModel(false,
						false, true, true, true);
		intent.setClass(this, SelectPeopleFirstActivity.class);
		intent.putExtra("selectRights", selectRights);

		if (selectedList != null && selectedList.size() != 0) {
			intent.putParcelableArrayListExtra("selectedList",
							(ArrayList<SelectionPeopleModel>) selectedList);
		}
		startActivityForResult(intent, 0);
	}

	/**
	 * Same flow as accessRankClick for the editor-rights row; isLableFlg 1 makes divideSelection
	 * store the result in the updateRank fields.
	 */
	private void updateRankClick() {
		// Forces computeAmount to restore the full recorded width before redrawing this row's
		// labels.
		isInitWidthFlg = true;
		isLableFlg = 1;

		cancelFocus();

		intent = new Intent();
		List<SelectionPeopleModel> selectedList = null;
		if (updateRankIdStr != null && updateRankNameStr != null
						&& !"".equals(updateRankNameStr)
						&& !"".equals(updateRankIdStr)) {

			if (updateRankIdStr.equals(";;")
							&& updateRankNameStr.equals(getResources().getString(
															R.string.sectUserAll))) {
				selectedList = new ArrayList<SelectionPeopleModel>();
				SelectionPeopleModel sp = new SelectionPeopleModel(
								updateRankNameStr, updateRankIdStr);
				selectedList.add(sp);
			} else {
				selectedList = new ArrayList<SelectionPeopleModel>();
				String[] nameStr = updateRankNameStr.split(";");
				if (updateRankIdStr != null && updateRankIdStr.startsWith(";")) {
					updateRankIdStr = updateRankIdStr.substring(1);
				}
				String[] idStr = updateRankIdStr.split(";");

				int i = nameStr.length < idStr.length ? nameStr.length: idStr.length;
				for (int i1 = 0; i1 < i; i1++) {
					SelectionPeopleModel sp = new SelectionPeopleModel(
									nameStr[i1], idStr[i1]);
					selectedList.add(sp);
				}
			}
		}
		/* 人员选择权限 */
		SelectionRightsModel selectRights = new SelectionRightsModel(false,
						false, true, true, true);
		intent.setClass(this, SelectPeopleFirstActivity.class);
		intent.putExtra("selectRights", selectRights);

		if (selectedList != null && selectedList.size() != 0) {
			intent.putParcelableArrayListExtra("selectedList",
							(ArrayList<SelectionPeopleModel>) selectedList);
		}
		startActivityForResult(intent, 0);
	}

	/**
	 * Same flow for the full-control row; isLableFlg 0 routes the picker result into the
	 * fullControl fields.
	 */
	private void fullControlClick() {
		isInitWidthFlg = true;
		isLableFlg = 0;

		cancelFocus();

		intent = new Intent();
		List<SelectionPeopleModel> selectedList = null;
		if (fullControlIdStr != null && fullControlNameStr != null
						&& !"".equals(fullControlNameStr)
						&& !"".equals(fullControlIdStr)) {

			if (fullControlIdStr.equals(";;")
							&& fullControlNameStr.equals(getResources().getString(
															R.string.sectUserAll))) {
				selectedList = new ArrayList<SelectionPeopleModel>();
				SelectionPeopleModel sp = new SelectionPeopleModel(
								fullControlNameStr, fullControlIdStr);
				selectedList.add(sp);
			} else {
				selectedList = new ArrayList<SelectionPeopleModel>();
				String[] nameStr = fullControlNameStr.split(";");
				if (fullControlIdStr != null && fullControlIdStr.startsWith(";")) {
					fullControlIdStr = fullControlIdStr.substring(1);
				}
				String[] idStr = fullControlIdStr.split(";");

				int i = nameStr.length < idStr.length ? nameStr.length: idStr.length;
				for (int i1 = 0; i1 < i; i1++) {
					SelectionPeopleModel sp = new SelectionPeopleModel(
									nameStr[i1], idStr[i1]);
					selectedList.add(sp);
				}
			}
		}
		/* 人员选择权限 */
		SelectionRightsModel selectRights = new SelectionRightsModel(false,
						false, true, true, true);
		intent.setClass(this, SelectPeopleFirstActivity.class);
		intent.putExtra("selectRights", selectRights);

		if (selectedList != null && selectedList.size() != 0) {
			intent.putParcelableArrayListExtra("selectedList",
							(ArrayList<SelectionPeopleModel>) selectedList);
		}
		startActivityForResult(intent, 0);
	}
	

	/**
	 * 返回事件
	 */
	public void returnOnClick() {
		// In edit mode unsaved changes trigger this screen's own Ok/Cancel dialog. In create mode
		// the inherited goBack handles the prompt, with a callback that finishes the activity.
		if("update".equals(sourceFlag)){
			if(updateFlg && isTipsFlg){
				new CustomPromptOkCancel(this).show(R.string.commonAlertMsg,R.string.documentIfCancelOperate);
			}else{
				finish();
			}
		}else{
			if(isTipsFlg){
				setClickGoBackInterface(new ClickGoBackInterfaceImp());
				goBack(this);
			}else{
				finish();
			}
		}
	}

	private class ClickGoBackInterfaceImp implements
					com.oa8000.android.common.activity.NewAct.ClickGoBackInterface {

		@Override
		public void goBack() {
				DocPersonFileDirCreateActivity.this.finish();
		}

	}
	
	//退出提示对话框
	class CustomPromptOkCancel extends PromptOkCancel {
        int state;

        public CustomPromptOkCancel(Context context) {
            super(context);
        }
        
        @Override
        protected void onOk() {
        	DocPersonFileDirCreateActivity.this.finish();
        }
    }
	
	/**
	 * 保存提交
	 * 
	 */
	private void saveOnClick() {
		// Trimming rejects a whitespace-only name, but the untrimmed text is what
		// editCommonDirTask sends.
		if ("".equals(dirNameEditText.getText().toString().trim())) {
			CommToast.show(this, R.string.documentFillDirName);
			return;
		}
		new editCommonDirTask().execute();
	}
	
	/**
	 * 取消标题和关键字的焦点
	 */
	public void cancelFocus() {
	    // While isRedrawFlg is true, the label layout listener does not subtract widths;
	    // computeAmount sets it back to false before adding new labels.
	    isRedrawFlg = true;
		dirNameEditText.setFocusableInTouchMode(false);
		dirNameEditText.setFocusable(false);
		
		keywordDetailContent.setFocusable(false);
		keywordDetailContent.setFocusableInTouchMode(false);
	}

	/**
	 * 拿到人员选择页面的结果
	 */
	protected void getExListEditContent(Intent data) {
		// Takes the picker's id and name strings as the current selection and marks the page
		// modified; which row receives them depends on isLableFlg, set by the row handler before
		// the picker opened.
		isTipsFlg = true;
		selectionIdStr = "";
		selectionNameStr = "";
		selectionIdStr = data.getStringExtra("selectionIdStr");
		selectionNameStr = data.getStringExtra("selectionNameStr");
		divideSelection();
	}

	
	/**
	 * 将选择结果存入对应的权限
	 */
	private void divideSelection() {
		final int fullControl = 0;
		final int updateRank = 1;
		
		// Value 0 targets the full-control row and 1 the update row; linearLayout remembers the
		// target container for computeAmount.
		if(isLableFlg == fullControl){
			fullControlIdStr = selectionIdStr;
			fullControlNameStr = selectionNameStr;
			linearLayout = fullControlLayoutForName;
		}
		if(isLableFlg == updateRank){
			updateRankIdStr = selectionIdStr;
			updateRankNameStr = selectionNameStr;
			linearLayout = updateRankLayoutForName;
		}
		
		computeAmount(linearLayout);
	}

	/**
	 * 计算添加多少个指派人
	 */
	private void computeAmount(LinearLayout linearLayout) {
		// Redraws one row of name labels. After a picker round trip, the budget is reset to the
		// width measured at first layout and drawing is allowed to continue.
		if (isInitWidthFlg) {
			dutyPeopleDetialWidth = recordWidth;
			isContinueFlg = true;
			isInitWidthFlg = false;
		}
		isRedrawFlg = false;
		// Old labels are removed first, so a redraw never appends to a previous selection.
		linearLayout.removeAllViews();
		// Empty segments, such as the one before a leading ";", are skipped by the check below
		// rather than drawn as blank labels.
		String[] nameStr = selectionNameStr.split(";");
		for (int i = 0; i < nameStr.length; i++) {
			// Once a label has been turned into "...", later names are not drawn.
			if (isContinueFlg) {
				str = nameStr[i];
				if (!"".equals(str)) {
					paintTextView(linearLayout);
				}
			} else {
				break;
			}
		}
	}

	/**
	 * 绘制人员名称标签
	 */
	private void paintTextView(LinearLayout linearLayout) {
		textView = new TextView(this);
		textView.setBackgroundResource(R.drawable.color_line_blue_people);// 背景
		textView.setGravity(Gravity.CENTER);// 按中心点居中
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item * 13);
		textView.setPadding(5 * item, 5 * item, 5 * item, 5 * item);// 设置文本框的内边距
		LinearLayout.LayoutParams params = null;

		// The remaining budget is compared with the last measured label width, e.g. 230 px left
		// against a 60 px label gives a normal label; once the budget is not larger, a "..." label
		// fills what remains and drawing stops.
		if (dutyPeopleDetialWidth > textWidth) {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							25 * item);
		} else {
			str = "...";
			params = new LinearLayout.LayoutParams(dutyPeopleDetialWidth,
							25 * item);
			isContinueFlg = false;
		}
		textView.setText(str);
		params.setMargins(0, 0, 5 * item, 0);
		textView.setLayoutParams(params);
		// The budget shrinks only when this listener runs after the label is laid out, not while
		// the loop adds labels.
		textView.addOnLayoutChangeListener(new TextViewOnLayoutChangeListener());
		linearLayout.addView(textView);
	}
	private DocManager docManager;
	/**
	 * Creates the manager once on first use; synchronized because both background tasks call it
	 * from worker threads.
	 */
	public synchronized DocManager getDocManager() {
		if (docManager == null) {
			docManager = new DocManager();
		}
		return docManager;
	}
	
	private int listCategory;
	private String parentDirId;
	private boolean isInitWidthFlg;
	
	
	private int textWidth;
	private boolean isRedrawFlg;
	private int item;
	/**
	 * 下载文件权限
	 */
	private boolean downLoadFlag = false;
	/**
	 * 文档编号规则
	 */
	private boolean numberRankFlag = false;
	private Integer modifyTrig = 0;
	private LinearLayout fullControlLayout;
	private LinearLayout updateRankLayoutForName;
	private LinearLayout fullControlLayoutForName;
	private LinearLayout linearLayout;
	private LinearLayout updateRankLayout;
	private TextView textView;
	private String str;
	private int dutyPeopleDetialWidth;
	private boolean isTipsFlg;
	private String sourceFlag;
	private RelativeLayout relativeLayout;
	private BounceScrollView scrollView;
	
	//获取当前文件路径
	private class getDirPathTask extends AsyncTask<String, String, String> {
	   @Override
	   protected String doInBackground(String... params) {
	       return getDocManager().getDirPath(parentDirId, "");
	   }
	   
	   @Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
			    upperTitle.setText(result);
			}
	   }
	}
	
	//添加文件夹
	class editCommonDirTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			DocManager docManager = getDocManager();
			final int d1 = 1;
			final int d0 = 0;
			int downRight = d0;
			int  func  = 0;
			/**
			 * 打印权限
			 */
			int  printRight  = d0;
			/**
			 * 文档编号规则
			 */
			int  fileCodeChecked = d0;
			// The boolean options are sent as ints, 1 when set and 0 otherwise; printRight, func
			// and modifyTrig are sent with their fixed values.
			if(downLoadFlag){
				downRight = d1;
			}
			if(numberRankFlag){
				fileCodeChecked = d1;
			}
			 System.out.println("parentDirId=="+parentDirId);
			return docManager.editCommonDir(commonDirId, listCategory, parentDirId, dirNameEditText.getText().toString(), keywordDetailContent.getText().toString(),
							fullControlIdStr, updateRankIdStr, visitRankIdStr, downRight, printRight, fileCodeChecked,  modifyTrig,someOneRankIdStr,func, "");
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only the exact string "success" counts as success; any other non-null string is
			// shown to the user as the error text, and null leaves the form open with no message.
			if (result != null && "success".equals(result)) {
				if("update".equals(sourceFlag)){
					// Copies the saved values into the shared model so the list screen reflects
					// them without reloading.
					listMsgInfoModel = DocCategoryListActivity.passToDetailModel;
					listMsgInfoModel.setName(dirNameEditText.getText().toString());
					listMsgInfoModel.setDescription(keywordDetailContent.getText().toString());
					listMsgInfoModel.setShareStuffList(fullControlIdStr);
					listMsgInfoModel.setUpdateStuffList(updateRankIdStr);
					// The folder counts as shared when either rights id list is non-empty.
					if((fullControlIdStr != null && !"".equals(fullControlIdStr)) ||
									(updateRankIdStr != null && !"".equals(updateRankIdStr))){
						listMsgInfoModel.setIsShareDir("1");
					}else{
						listMsgInfoModel.setIsShareDir("0");
					}
				}
				CommToast.show(DocPersonFileDirCreateActivity.this, R.string.taskSubmitSuccess);
				Intent intent = new Intent();
				intent.putExtra("activityType", "");
				intent.putExtra("fileId", commonDirId);
				if("update".equals(sourceFlag)){
					intent.putExtra("update", false);
				}
				// Result code RESULT_OK with the folder id lets the caller refresh; in edit mode
				// the "update" extra is false.
				setResult(RESULT_OK, intent);
				DocPersonFileDirCreateActivity.this.finish();
			} else if (result != null && !"success".equals(result)) {
				CommToast.show(DocPersonFileDirCreateActivity.this, result, Toast.LENGTH_LONG);
			}
		}
	}
	/**
	 * 首次布局完成后取得人员显示区域的宽度，并绘制已有的人员
	 */
	private class LayoutOnGlobalLayoutListener implements
					ViewTreeObserver.OnGlobalLayoutListener {
		@SuppressWarnings("deprecation")
		@Override
		public void onGlobalLayout() {
			// Removed first so the width is captured only from the first layout pass.
			fullControlLayoutForName.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
			dutyPeopleDetialWidth = fullControlLayoutForName.getWidth();
			recordWidth = fullControlLayoutForName.getWidth();
			// Draws labels for the rights lists received in edit mode exactly once.
			// selectionNameStr is reassigned before each call because computeAmount reads names
			// from that field.
			if (isInit) {
				selectionNameStr = fullControlNameStr;
				if (selectionNameStr != null && !"".equals(selectionNameStr)) {
					computeAmount(fullControlLayoutForName);
				}
				selectionNameStr = updateRankNameStr;
				if (selectionNameStr != null && !"".equals(selectionNameStr)) {
					computeAmount(updateRankLayoutForName);
				}
				isInit = false;
			}
		}
	}

	/**
	 * 标签布局变化后，从剩余宽度中扣除标签所占宽度
	 */
	private class TextViewOnLayoutChangeListener implements
					View.OnLayoutChangeListener {
		@Override
		public void onLayoutChange(View view, int left, int top, int right,
						int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			// Subtracts the label width plus its 5*item margin, e.g. a budget of 300, a 60 px
			// label and item 2 leave 300-60-10=230.
			if (!isRedrawFlg) {
				textWidth = view.getWidth();
				dutyPeopleDetialWidth = dutyPeopleDetialWidth - textWidth
								- (5 * item);
				isRedrawFlg = false;
			}
		}
	}
	/**
	 * 当前文件夹的信息对象
	 */
	private DocModel listMsgInfoModel;
}
