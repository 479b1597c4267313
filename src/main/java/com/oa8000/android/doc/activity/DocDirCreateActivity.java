/*
 * Creates a document directory, or shows and edits the properties of an existing one, depending on
 * the "sourceFlag" extra. initData fills the form from intent extras. Each of four people rows
 * (full control, update, view, and reminder recipients) keeps a pair of semicolon-separated id and
 * name strings. Tapping a row opens SelectPeopleFirstActivity with the current people preselected.
 * The choice comes back through getExListEditContent, and isLableFlg routes it to the right pair;
 * computeAmount and paintTextView then redraw that row as name chips within a shared pixel width
 * budget. Saving runs editCommonDirTask, which calls DocManager.editCommonDir off the main thread
 * and finishes with RESULT_OK on "success". isTipsFlg records unsaved edits so that leaving the
 * screen can ask for confirmation.
 */
package com.oa8000.android.doc.activity;

import android.app.Activity;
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
import com.oa8000.android.common.activity.NewAct;
import com.oa8000.android.common.activity.NewActForAttachments;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.view.AttachListView;
import com.oa8000.android.common.view.BounceScrollView;
import com.oa8000.android.doc.adapter.DocUpdateRemindAdapter;
import com.oa8000.android.doc.manager.DocManager;
import com.oa8000.android.doc.model.DocModel;
import com.oa8000.android.popmenu.PopuJar;
import com.oa8000.android.selection.activity.SelectPeopleFirstActivity;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.selection.model.SelectionRightsModel;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

public class DocDirCreateActivity extends NewActForAttachments implements
		View.OnClickListener, View.OnTouchListener, AttachListView.AttachInterface,
		AttachListView.AttachThemeInterface, PopuJar.OnPopuItemClickListener,
		PopuJar.PopuJarOnDismissListener, PopuJar.PopuJarOnRefreshListener {

	/**
	 * Creates the DocManager on first use. It is synchronized so the UI thread and a background
	 * task calling it together end up sharing one instance.
	 */
	public synchronized DocManager getDocManager() {
		if (docManager == null) {
			docManager = new DocManager();
		}
		return docManager;
	}

	/**
	 * Becomes false once a chip has been shortened to "...", so computeAmount skips the remaining
	 * names. It is set back to true only when a row click has set isInitWidthFlg.
	 */
	private boolean isContinueFlg = true;

	private DocManager docManager;
	private TextView dirNameEditText;
	private TextView keywordDetailContent;
	private EditChangeWatcher editChangeWatcher;
	private LinearLayout fullControlLayout;// 全控人员的layout
	private LinearLayout fullControlLayoutForName;// 全控人员名单的Layout
	private LinearLayout updateRankLayout;// 可更新人员的layout
	private LinearLayout updateRankLayoutForName;// 可更新人员名单的Layout
	private LinearLayout accessRankLayout;// 可查看人员的layout
	private LinearLayout accessRank;// 可查看人员名单的Layout

	private LinearLayout downLoadLayout;// 允许下载layout
	private LinearLayout numberRankLayout;// 文件编号layout
	private String fullControlIdStr;// 全控人员ID
	private String fullControlNameStr;// 全控人员名称
	private String updateRankIdStr;// 可更新人员ID
	private String updateRankNameStr;// 可更新人员名称
	private String visitRankIdStr;// 可查看人员ID
	private String visitRankNameStr;// 可查看人员名称

	/**
	 * Which people row the open picker belongs to: 0 full control, 1 update, 2 view, 3 reminder
	 * recipients. Each row's click method sets it and divideSelection reads it. It starts at 0.
	 */
	private int isLableFlg;// 判断是哪个标签
	private Intent intent;
	private String selectionIdStr;
	private String selectionNameStr;
	private String str;
	/**
	 * Width of the chip laid out most recently. paintTextView compares the remaining budget
	 * against it to decide whether one more name fits.
	 */
	private int textWidth;// 暂时储存改变之后的textView的宽度
	/**
	 * Remaining pixel budget for chips in a row. It starts at the measured width of the
	 * full-control name area and shrinks as each chip's layout is reported.
	 */
	private int dutyPeopleDetialWidth;
	/**
	 * True until the first global layout has drawn the chips passed in through the extras.
	 */
	private boolean isInit = true;
	/**
	 * Set by every row click so the next computeAmount restores the budget from recordWidth and
	 * allows chips again.
	 */
	private boolean isInitWidthFlg;
	private boolean updateFlg;
	private int item;
	private TextView textView;
	private LinearLayout linearLayout; 
	private int recordWidth; // 记录当前的宽度
	/**
	 * While true, TextViewOnLayoutChangeListener subtracts no widths. cancelFocus sets it and
	 * computeAmount clears it.
	 */
	private boolean isRedrawFlg;
	private TextView coverTextView; // 透明的蒙版
	/**
	 * Unsaved-changes marker. It is set by text edits, toggles, popup picks and picker results,
	 * and read by returnOnClick.
	 */
	private boolean isTipsFlg;
	private DocModel listMsgInfoModel;
	private DocModel propertyModel;
	private boolean downLoadFlag = false;// 允许下载标记
	private TextView downLoadChooseFlag;// 允许下载标记图片
	private boolean numberRankFlag = false;// 文件编号标记
	private TextView numberRankChooseFlag;// 文件编号标记图片
	private String sourceFlag;// 来自哪里的标记
	private LinearLayout updateRemindCategorylayout; //修改提醒设置的layout
	private TextView updateRemindRankTitle; //修改提醒
	private List<String> updateRemindList; //修改提醒集合
	private LinearLayout someoneLayout; //指定人员的layout
	private LinearLayout someone; //指定人员名单的Layout
	private String someOneRankIdStr; //指定人员的ID
	private String someOneRankNameStr;//指定人员的Name
    private PopuJar mPopu = null; //弹出框的对象
    private String style; //弹出框样式
    private RelativeLayout relativeLayout;
	private TextView upperTitle;// 上级位置
	private String currentDirId;// 上级目录的ID
	private BounceScrollView scrollView;
	/**
	 * Index into updateRemindList that is sent as the reminder setting. Index 0 hides the
	 * recipient row and any other index shows it.
	 */
	private Integer modifyTrig = 0; 
	/**
	 * Stays null for a new directory. In update mode it comes from the extras; it is passed to
	 * editCommonDir and returned as "fileId".
	 */
	private String commonDirId = null;
	private int listCategory;
	
	
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doc_dir_create);
		App.filtrateListAdapter = null;
		updateRemindList= new ArrayList<String>();
		// Must run before initData, because initData looks up the reminder label by modifyTrig in
		// this list.
		getUpdateRemindList(updateRemindList);
		initData();
	}

	/**
	 * @category 初始化数据
	 */
	public void initData() {
		// One dip converted to pixels. All chip sizes, paddings and margins below are multiples of
		// it.
		item = Util.dip2px(this, 1);
		moduleNameTextView = (TextView) findViewById(R.id.module_name);
		moduleNameTextView.setText(getResources().getString(
				R.string.documentCreateDir));
		pullDownImageView = (ImageView) findViewById(R.id.pull_down);
		pullDownImageView.setVisibility(View.GONE);
		leftPartLinearLayout = (LinearLayout) findViewById(R.id.left_part_layout);
		leftPartLinearLayout.setOnClickListener(this);
		leftPartImageView = (ImageView) findViewById(R.id.left_part_img);
		leftPartImageView.setVisibility(View.VISIBLE);
		leftPartImageView.setImageResource(R.drawable.left_arrow_white);
		leftPartTextView = (TextView) findViewById(R.id.left_part);
		rightPartTextView = (TextView) findViewById(R.id.right_part);
		rightPartTextView.setText(getResources().getString(R.string.commonSave));
		rightPartTextView.setOnClickListener(this);
		rightPartTextView.setVisibility(View.VISIBLE);
		
		coverTextView = (TextView) findViewById(R.id.cover_layout);

		editChangeWatcher = new EditChangeWatcher();
		dirNameEditText = (TextView) findViewById(R.id.theme_detail);
		dirNameEditText.addTextChangedListener(editChangeWatcher);
		dirNameEditText.setOnTouchListener(this);
		keywordDetailContent = (TextView) findViewById(R.id.keyword_detail);
		keywordDetailContent.addTextChangedListener(editChangeWatcher);
		keywordDetailContent.setOnTouchListener(this);
		
		// 全控人员
		fullControlLayout = (LinearLayout) findViewById(R.id.full_control_layout);
		
		fullControlLayout.setOnClickListener(this);
		
		
		
		
		fullControlLayoutForName = (LinearLayout) findViewById(R.id.full_control);
		ViewTreeObserver partOneVo = fullControlLayoutForName
				.getViewTreeObserver();
		// View widths are still zero at this point, so the initial chips are drawn from this
		// listener after the first layout, not here.
		partOneVo.addOnGlobalLayoutListener(new LayoutOnGlobalLayoutListener());

		// 可更新人员
		updateRankLayout = (LinearLayout) findViewById(R.id.update_rank_person_layout);
		updateRankLayout.setOnClickListener(this);
		updateRankLayoutForName = (LinearLayout) findViewById(R.id.update_rank_person);
		// 可查看权限管理
		accessRankLayout = (LinearLayout) findViewById(R.id.access_rank_layout);
		accessRankLayout.setOnClickListener(this);
		accessRank = (LinearLayout) findViewById(R.id.access_rank);
		// 允许下载
		downLoadLayout = (LinearLayout) findViewById(R.id.down_load_layout);
		downLoadLayout.setOnClickListener(this);
		downLoadChooseFlag = (TextView) findViewById(R.id.down_load_choose_flag);
		// 文件编号
		numberRankLayout = (LinearLayout) findViewById(R.id.number_rank_layout);
		numberRankLayout.setOnClickListener(this);
		numberRankChooseFlag = (TextView) findViewById(R.id.number_rank_choose_flag);
		updateRemindCategorylayout = (LinearLayout) findViewById(R.id.update_remind_rank_layout);
		updateRemindCategorylayout.setOnClickListener(this);
		updateRemindRankTitle = (TextView ) findViewById(R.id.update_remind_rank_title_name);
		updateRemindRankTitle.setText(getResources().getString(R.string.documentConfirmNoBody));
		someoneLayout = (LinearLayout) findViewById(R.id.someone_layout);
		someoneLayout.setOnClickListener(this);
		someone = (LinearLayout) findViewById(R.id.someone);
		upperTitle = (TextView) findViewById(R.id.upper_detail);
		relativeLayout = (RelativeLayout) findViewById(R.id.dir_create_layout);
		scrollView = (BounceScrollView) findViewById(R.id.task_create_srcoll);
		listMsgInfoModel = DocCategoryListActivity.passToDetailModel;
		Bundle extras = getIntent().getExtras();
		//权限列表标识
		updateFullControlFlg = extras.getBoolean("deleteFlg");
		//全控人员信息
		fullControlIdStr = extras.getString("allStuffList");
		fullControlNameStr = extras.getString("allRightUserNameList");
		//可更新人员
		updateRankIdStr = extras.getString("updateStuffList");
		updateRankNameStr = extras.getString("updateRightUserNameList");
		//可查看人员
		visitRankIdStr = extras.getString("shareStuffList");
		visitRankNameStr = extras.getString("shareRightUserNameList");
		// An empty view list means everyone. It becomes the id ";;" with the all-users name plus
		// ";", which is the exact pair accessRankClick recognises as the all-users entry.
		if (visitRankIdStr == null || "".equals(visitRankIdStr)) {
			visitRankIdStr = ";;";
			visitRankNameStr = getResources().getString(R.string.sectUserAll) + ";";
		}
		// Bundle.getInt returns 0 for a missing key, so download and file numbering default to
		// off; only the value 1 turns them on.
		int downRight = extras.getInt("downRight");
		//下载权限
		if (downRight == 1) {
			downLoadFlag = true;
			downLoadChooseFlag.setBackgroundResource(R.drawable.task_choose);
		}
		//文件编号标识
		int hasFileCodeFlg = extras.getInt("hasFileCodeFlg");
		if (hasFileCodeFlg == 1) {
			numberRankFlag = true;
			numberRankChooseFlag.setBackgroundResource(R.drawable.task_choose);
		}
		//来源标识
		sourceFlag = extras.getString("sourceFlag");
		//修改提醒人员信息
		someOneRankIdStr = extras.getString("personnelStuffList");
		someOneRankNameStr = extras.getString("personnelRightUserNameList");
		//修改提醒设置
		modifyTrig = extras.getInt("modifyTrig");
		if (modifyTrig != null) {
			updateRemindRankTitle.setText(updateRemindList.get(modifyTrig));
			if (modifyTrig == 0) {
				someoneLayout.setVisibility(View.GONE);
			} else {
				someoneLayout.setVisibility(View.VISIBLE);
			}
		}
		//如果来源于修改页面的话
		if ("update".equals(sourceFlag)) {
			//创建或者修改标识
			updateFlg = extras.getBoolean("updateFlg");
			if (!updateFlg) {
				rightPartTextView.setVisibility(View.GONE);
				dirNameEditText.setOnTouchListener(null);
				dirNameEditText.setFocusableInTouchMode(false);
				dirNameEditText.setFocusable(false);
				keywordDetailContent.setOnTouchListener(null);
				keywordDetailContent.setFocusableInTouchMode(false);
				keywordDetailContent.setFocusable(false);
				fullControlLayout.setOnClickListener(null);
				updateRankLayout.setOnClickListener(null);
				accessRankLayout.setOnClickListener(null);
				downLoadLayout.setOnClickListener(null);
				numberRankLayout.setOnClickListener(null);
				updateRemindCategorylayout.setOnClickListener(null);
				someoneLayout.setOnClickListener(null);
			}
			moduleNameTextView.setText(R.string.documentDirProperty);
			dirNameEditText.setText(extras.getString("fileName"));
			dirNameEditText.setSingleLine(false);
			currentDirId = extras.getString("currentDirId");
			listCategory = extras.getInt("listCategory");
			upperTitle.setText(extras.getString("filePath"));
			keywordDetailContent.setText(extras.getString("keyWords"));
			// The setText calls above fire EditChangeWatcher, which would mark the form as edited,
			// so the marker is cleared after loading.
			isTipsFlg = false;
			commonDirId = extras.getString("commonDirId");
		} else {
			currentDirId = extras.getString("currentDirId");
			listCategory = extras.getInt("listCategory");
			// In create mode only the parent id is known, so the parent path shown in upperTitle
			// is fetched in the background.
			new getDirPathTask().execute();
		}

	}
	
	/**
	 * Looks up the display path of currentDirId off the main thread. A null result leaves
	 * upperTitle unchanged.
	 */
	private class getDirPathTask extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			return getDocManager().getDirPath(currentDirId, "");
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				upperTitle.setText(result);
			}
		}
		
	}
	
	/**     
	 * @category 获取修改提醒集合
	 */
	private void getUpdateRemindList (List<String> updateRemind) {
		if (updateRemind != null) {
			updateRemind.add(getResources().getString(R.string.documentConfirmNoBody));
			updateRemind.add(getResources().getString(R.string.documentSomeoneSendEmail));
			updateRemind.add(getResources().getString(R.string.documentSomeoneSendInInfor));
			updateRemind.add(getResources().getString(R.string.documentSomeoneSendMessage));
		}
	}

	/**
	 * Removes itself on the first call, so it runs once. It stores the width of the full-control
	 * name area as both the budget and recordWidth, then draws the initial chips of each row that
	 * has names. All rows use that one width. The recipient row is drawn only for the "update" or
	 * "create" source; computeAmount itself skips null or empty names.
	 */
	private class LayoutOnGlobalLayoutListener implements
			ViewTreeObserver.OnGlobalLayoutListener {
		// 布局变化后调用
		@Override
		public void onGlobalLayout() {
			fullControlLayoutForName.getViewTreeObserver()
					.removeGlobalOnLayoutListener(this);
			dutyPeopleDetialWidth = fullControlLayoutForName.getWidth();
			recordWidth = fullControlLayoutForName.getWidth();
			if (isInit) {
				selectionNameStr = fullControlNameStr;
				if (selectionNameStr != null
						&& !"".equals(selectionNameStr)) {
					computeAmount(fullControlLayoutForName);
				}
				selectionNameStr = updateRankNameStr;
				if (selectionNameStr != null
						&& !"".equals(selectionNameStr)) {
					computeAmount(updateRankLayoutForName);
				}
				selectionNameStr = visitRankNameStr;
				if (selectionNameStr != null
						&& !"".equals(selectionNameStr)) {
					computeAmount(accessRank);
				}
				
				if("update".equals(sourceFlag) || "create".equals(sourceFlag)){
		            selectionNameStr = someOneRankNameStr;
		            computeAmount(someone);
				}
				isInit = false;
			}
		}
	}

	/**
	 * Runs after a chip has been laid out. It records the chip's width and takes that width plus
	 * the 5-dip right margin from the budget. Example with item = 2: budget 600, chip 120 wide,
	 * 600 − 120 − 10 = 470.
	 */
	private class TextViewOnLayoutChangeListener implements
			android.view.View.OnLayoutChangeListener {

		// 给TextView设置改变布局监听器
		@Override
		public void onLayoutChange(View v, int left, int top, int right,
				int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			if (!isRedrawFlg) {
				textWidth = v.getWidth();
				dutyPeopleDetialWidth = dutyPeopleDetialWidth - textWidth
						- item * 5;
				isRedrawFlg = false;
			}
		}
	}

	/**
	 * Any edit to the name or keyword field marks the form as changed. The other two callbacks do
	 * nothing.
	 */
	private class EditChangeWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			isTipsFlg=true;
		}
	}

	/**
	 * @category 根据当前是哪个标签出现不同的标签样式
	 * @param linearLayout
	 */
	private void computeAmount(LinearLayout linearLayout) {
		// The first redraw after a row click restores the full measured width, so earlier
		// deductions from other rows do not starve this one.
		if (isInitWidthFlg) {
			dutyPeopleDetialWidth = recordWidth;// 当点开选择页面的时候初始化dutyPeopleDetialWidth的宽度
			isContinueFlg = true;
			isInitWidthFlg = false;
		}
		isRedrawFlg = false;
		linearLayout.removeAllViews();// 把原有的标签清空
		if (selectionNameStr != null && !"".equals(selectionNameStr)) {
			String[] nameStr = selectionNameStr.split(";");
			for (int i = 0; i < nameStr.length; i++) {
				if (isContinueFlg) {
					str = nameStr[i];
					if (str != null && !"".equals(str)) {
						paintTextView(linearLayout); // 调用画TextView方法
					}
				}
			}
		}
	}

	/**
	 * Builds one chip from str. If the budget is still larger than the last chip's width, the chip
	 * wraps its content at 25 dip high. Otherwise it shows "..." at exactly the remaining width
	 * and stops any further chips. Example: budget 40, textWidth 60, so a 40-pixel "..." chip.
	 */
	private void paintTextView(LinearLayout linearLayout) {
		textView = new TextView(this);
		textView.setBackgroundResource(R.drawable.color_line_blue_people);
		textView.setGravity(Gravity.CENTER);
		// The size is given in pixels because item has already converted dip to pixels; 13 dip
		// text.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item*13);
		textView.setPadding(item*5, item*5, item*5, item*5);
		android.widget.LinearLayout.LayoutParams params = null;
		if (dutyPeopleDetialWidth > textWidth) {
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, item*25);
		} else {
			str = "...";
			params = new LinearLayout.LayoutParams(
					dutyPeopleDetialWidth, item*25);
			isContinueFlg = false;
		}
		textView.setText(str);
		params.setMargins(0, 0, item*5, 0);
		textView.setLayoutParams(params);
		// Each chip reports its own laid-out width so that it can be taken from the budget.
		textView.addOnLayoutChangeListener(new TextViewOnLayoutChangeListener());
		linearLayout.addView(textView);
	}


	/**
	 * @category 取消输入框的焦点
	 */
	public void cancelFocus() {
		isRedrawFlg = true;
		dirNameEditText.setFocusableInTouchMode(false);
		dirNameEditText.setFocusable(false);
		keywordDetailContent.setFocusable(false);
		keywordDetailContent.setFocusableInTouchMode(false);
	}
	

	// 再次设置焦点
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.theme_detail) {
			dirNameEditText.setFocusableInTouchMode(true);
			dirNameEditText.setFocusable(true);
			dirNameEditText.requestFocus();
		}
		if (v.getId() == R.id.keyword_detail) {
			keywordDetailContent.setFocusableInTouchMode(true);
			keywordDetailContent.setFocusable(true);
			keywordDetailContent.requestFocus();
		}
		return false;
	}

	/**
	 * 选择后返回页面
	 */
	@Override
	protected void getExListEditContent(Intent data) {
		//被标识为已经修改过
		isTipsFlg=true;
		selectionIdStr = "";
		selectionNameStr = "";
		selectionIdStr = data.getStringExtra("selectionIdStr");
		selectionNameStr = data.getStringExtra("selectionNameStr");
		divideSelection();
	}

	/**
	 * @category 根据当前是哪个选人页面出现不同的标签样式
	 */
	private void divideSelection() {
		int fullControl = 0; // 全控的标记
		int updateRank = 1; // 可更新的标记
		int visitRank = 2; // 可查看的标记
		int someOne = 3;	//指定人的标记
		
		if (isLableFlg == fullControl) {
			fullControlIdStr = selectionIdStr;
			fullControlNameStr = selectionNameStr;
			linearLayout = fullControlLayoutForName;
		}
		if (isLableFlg == updateRank) {
			updateRankIdStr = selectionIdStr;
			updateRankNameStr = selectionNameStr;
			linearLayout = updateRankLayoutForName;
		}
		if (isLableFlg == visitRank) {
			visitRankIdStr = selectionIdStr;
			visitRankNameStr = selectionNameStr;
			linearLayout = accessRank;
		}
		if (isLableFlg == someOne) {
			someOneRankIdStr = selectionIdStr;
			someOneRankNameStr = selectionNameStr;
			linearLayout = someone;
		}
		computeAmount(linearLayout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.left_part_layout:
			returnOnClick();
			break;
		// 全控
		case R.id.full_control_layout:
			fullControlClick();
			break;
		// 可更新权限
		case R.id.update_rank_person_layout:
			updateRankClick();
			break;
		// 可查看权限
		case R.id.access_rank_layout:
			accessRankClick();
			break;
		// 允许下载layout
		case R.id.down_load_layout:
			downLoadRank();
			break;
		// 文件编号layout
		case R.id.number_rank_layout:
			fileNumber();
			break;
		// 修改提醒
		case R.id.update_remind_rank_layout:
			updateRemind();
			break;
		// 指定人员
		case R.id.someone_layout:
			someOneClick();
			break;
		// 保存
		case R.id.right_part:
			if (!SingleClickSync.isFastDoubleClick(3000)) {
				saveOnClick();
			}
			break;
		default:
			break;
		}
	}

	/**     
	 * @category 指定人员的点击事件
	 */
	private void someOneClick () {
		isInitWidthFlg = true;
		isLableFlg = 3;
		cancelFocus();
		intent = new Intent();
		List<SelectionPeopleModel> selectedList = null;
		if (someOneRankIdStr != null && someOneRankNameStr != null
				&& !"".equals(someOneRankNameStr)
				&& !"".equals(someOneRankIdStr)) {
			// The all-users case: id ";;" with the all-users name, with or without a trailing ";",
			// becomes one entry that keeps both strings unchanged.
			if (someOneRankIdStr.equals(";;")
					&& (someOneRankNameStr
							.equals(getResources().getString(
									R.string.sectUserAll)) || someOneRankNameStr
							.equals(getResources().getString(
									R.string.sectUserAll)
									+ ";"))) {
				selectedList = new ArrayList<SelectionPeopleModel>();
				SelectionPeopleModel sp = new SelectionPeopleModel(
						someOneRankNameStr, someOneRankIdStr);
				selectedList.add(sp);
			} else {
				selectedList = new ArrayList<SelectionPeopleModel>();
				// A leading ";" is removed first, and written back to the field, so that split
				// gives no empty first element that would misalign names and ids. Example: ids
				// ";1;2;" and names "A;B;" give the pairs (A,1) and (B,2).
				if (someOneRankNameStr != null
						&& someOneRankNameStr.startsWith(";")) {
					someOneRankNameStr = someOneRankNameStr.substring(1);
				}
				String[] nameStr = someOneRankNameStr.split(";");
				if (someOneRankIdStr != null && someOneRankIdStr.startsWith(";")) {
					someOneRankIdStr = someOneRankIdStr.substring(1);
				}

				String[] idStr = someOneRankIdStr.split(";");
				// Uses the shorter array so that mismatched name and id counts never index past
				// the end.
				int count;
				if (nameStr.length < idStr.length) {
					count = nameStr.length;
				} else {
					count = idStr.length;
				}
				for (int index = 0; index < count; index++) {
					SelectionPeopleModel sp = new SelectionPeopleModel(
							nameStr[index], idStr[index]);
					selectedList.add(sp);
				}
			}
		}

		SelectionRightsModel selectRights = new SelectionRightsModel(false, false,
				true, true, true);
		intent.setClass(this, SelectPeopleFirstActivity.class);
		intent.putExtra("selectRights", selectRights);
		// An empty list is not attached, so the picker opens with nothing preselected.
		if (selectedList != null && selectedList.size() != 0) {
			intent.putParcelableArrayListExtra("selectedList",
					(ArrayList<SelectionPeopleModel>) selectedList);
		}
		// All four pickers use request code 0. The row the result belongs to is known from
		// isLableFlg.
		startActivityForResult(intent, 0);
	}
	
	/**     
	 * @category 修改提醒设置
	 */
	private void updateRemind () {
		// Sets the popup style that both showPopMenu and onItemClick check.
		style = "remindClassify";
		showPopMenu();
	}
	/**     
	 * @category 显示弹出框
	 */
	private void showPopMenu() {
		DocUpdateRemindAdapter docUpdateRemindAdapter = null;
		if ("remindClassify".equals(style)) {
			docUpdateRemindAdapter =  new DocUpdateRemindAdapter(this, updateRemindList);
	    	mPopu = new PopuJar(this, this.getWindow(), docUpdateRemindAdapter, true,getResources().getString(R.string.documentUpdateAlertSet));
		} 
		mPopu.setIsTransparent(coverTextView);
		mPopu.setOnPopuItemClickListener(this);
		mPopu.setOnDismissListener(this);
		mPopu.setOnRefreshListener(this);
		mPopu.show(relativeLayout);
	}
	/**     
	 * @category 是否打开文件编码
	 */
	private void fileNumber () {
		isTipsFlg=true;
		numberRankFlag = !numberRankFlag;
		if (numberRankFlag) {
			numberRankChooseFlag.setBackgroundResource(R.drawable.task_choose);
		} else {
			numberRankChooseFlag.setBackgroundResource(R.drawable.task_no_choose);
		}
	}
	/**
	 * @category 是否允许下载
	 */
	private void downLoadRank() {
		isTipsFlg=true;
		downLoadFlag = !downLoadFlag;
		if (downLoadFlag) {
			downLoadChooseFlag.setBackgroundResource(R.drawable.task_choose);
		} else {
			downLoadChooseFlag
					.setBackgroundResource(R.drawable.task_no_choose);
		}
	}
	
	/**     
	 * @category 可查看人员的点击事件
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
			if (visitRankIdStr.equals(";;")
					&& (visitRankNameStr
							.equals(getResources().getString(
									R.string.sectUserAll)) || visitRankNameStr
							.equals(getResources().getString(
									R.string.sectUserAll)
									+ ";"))) {
				selectedList = new ArrayList<SelectionPeopleModel>();
				SelectionPeopleModel sp = new SelectionPeopleModel(
						visitRankNameStr, visitRankIdStr);
				selectedList.add(sp);
			} else {
				selectedList = new ArrayList<SelectionPeopleModel>();
				if (visitRankNameStr != null
						&& visitRankNameStr.startsWith(";")) {
					visitRankNameStr = visitRankNameStr.substring(1);
				}
				String[] nameStr = visitRankNameStr.split(";");
				if (visitRankIdStr != null && visitRankIdStr.startsWith(";")) {
					visitRankIdStr = visitRankIdStr.substring(1);
				}

				String[] idStr = visitRankIdStr.split(";");
				int count;
				if (nameStr.length < idStr.length) {
					count = nameStr.length;
				} else {
					count = idStr.length;
				}
				for (int index = 0; index < count; index++) {
					SelectionPeopleModel sp = new SelectionPeopleModel(
							nameStr[index], idStr[index]);
					selectedList.add(sp);
				}
			}
		}

		SelectionRightsModel selectRights = new SelectionRightsModel(false, false,true, true, true);
		intent.setClass(this, SelectPeopleFirstActivity.class);
		intent.putExtra("selectRights", selectRights);
		if (selectedList != null && selectedList.size() != 0) {
			intent.putParcelableArrayListExtra("selectedList",
					(ArrayList<SelectionPeopleModel>) selectedList);
		}
		startActivityForResult(intent, 0);
	}

	/**     
	 * @category 可更新人员的点击事件
	 */
	private void updateRankClick() {
		isInitWidthFlg = true;
		isLableFlg = 1;
		cancelFocus();
		intent = new Intent();
		List<SelectionPeopleModel> selectedList = null;
		if (updateRankIdStr != null && updateRankNameStr != null
				&& !"".equals(updateRankNameStr)
				&& !"".equals(updateRankIdStr)) {
			if (updateRankIdStr.equals(";;")
					&& (updateRankNameStr
							.equals(getResources().getString(
									R.string.sectUserAll)) || updateRankNameStr
							.equals(getResources().getString(
									R.string.sectUserAll)
									+ ";"))) {
				selectedList = new ArrayList<SelectionPeopleModel>();
				SelectionPeopleModel sp = new SelectionPeopleModel(
						updateRankNameStr, updateRankIdStr);
				selectedList.add(sp);
			} else {
				selectedList = new ArrayList<SelectionPeopleModel>();
				if (updateRankNameStr != null
						&& updateRankNameStr.startsWith(";")) {
					updateRankNameStr = updateRankNameStr.substring(1);
				}
				String[] nameStr = updateRankNameStr.split(";");
				if (updateRankIdStr != null && updateRankIdStr.startsWith(";")) {
					updateRankIdStr = updateRankIdStr.substring(1);
				}
				String[] idStr = updateRankIdStr.split(";");
				int count;
				if (nameStr.length < idStr.length) {
					count = nameStr.length;
				} else {
					count = idStr.length;
				}
				for (int index = 0; index < count; index++) {
					SelectionPeopleModel sp = new SelectionPeopleModel(
							nameStr[index], idStr[index]);
					selectedList.add(sp);
				}
			}
		}

		SelectionRightsModel selectRights = new SelectionRightsModel(false, false,
				true, true, true);
		intent.setClass(this, SelectPeopleFirstActivity.class);
		intent.putExtra("selectRights", selectRights);
		if (selectedList != null && selectedList.size() != 0) {
			intent.putParcelableArrayListExtra("selectedList",
					(ArrayList<SelectionPeopleModel>) selectedList);
		}
		startActivityForResult(intent, 0);
	}
	/**
	 * Read from the "deleteFlg" extra. In update mode, false blocks the full-control picker and
	 * shows a toast instead.
	 */
	private boolean updateFullControlFlg;
	/**     
	 * @category 全控人员的点击事件
	 */
	private void fullControlClick() {
		if ("update".equals(sourceFlag) && !updateFullControlFlg) {
			Toast.makeText(this,
					R.string.doucumentNoAllControllerRank, Toast.LENGTH_SHORT).show();
		} else {
			isInitWidthFlg = true;
			isLableFlg = 0;
			cancelFocus();
			intent = new Intent();
			List<SelectionPeopleModel> selectedList = null;
			if (fullControlIdStr != null && fullControlNameStr != null
					&& !"".equals(fullControlNameStr)
					&& !"".equals(fullControlIdStr)) {
				if (fullControlIdStr.equals(";;")
						&& (fullControlNameStr
								.equals(getResources().getString(
										R.string.sectUserAll)) || fullControlNameStr
								.equals(getResources().getString(
										R.string.sectUserAll)
										+ ";"))) {
					selectedList = new ArrayList<SelectionPeopleModel>();
					SelectionPeopleModel sp = new SelectionPeopleModel(
							fullControlNameStr, fullControlIdStr);
					selectedList.add(sp);
				} else {
					selectedList = new ArrayList<SelectionPeopleModel>();
					if (fullControlNameStr != null
							&& fullControlNameStr.startsWith(";")) {
						fullControlNameStr = fullControlNameStr.substring(1);
					}
					String[] nameStr = fullControlNameStr.split(";");
					if (fullControlIdStr != null
							&& fullControlIdStr.startsWith(";")) {
						fullControlIdStr = fullControlIdStr.substring(1);
					}
					String[] idStr = fullControlIdStr.split(";");
					int count;
					if (nameStr.length < idStr.length) {
						count = nameStr.length;
					} else {
						count = idStr.length;
					}
					for (int index = 0; index < count; index++) {
						SelectionPeopleModel sp = new SelectionPeopleModel(
								nameStr[index], idStr[index]);
						selectedList.add(sp);
					}
				}
			}

			SelectionRightsModel selectRights = new SelectionRightsModel(false, false,
					true, true, true);
			intent.setClass(this, SelectPeopleFirstActivity.class);
			intent.putExtra("selectRights", selectRights);
			if (selectedList != null && selectedList.size() != 0) {
				intent.putParcelableArrayListExtra("selectedList",
						(ArrayList<SelectionPeopleModel>) selectedList);
			}
			startActivityForResult(intent, 0);
		}
	}
	@Override
	public void fuctionOnClickDetail(String fileName) {
		
	}
	/**
	 * @category 返回
	 */
	class CustomPromptOkCancel extends PromptOkCancel {
		int state ;
		public CustomPromptOkCancel(Context context) {
			super(context);
		}
		@Override
		protected void onOk() {
			DocDirCreateActivity.this.finish();
		}
	}
	/**
	 * Handed to the base class's goBack flow so that flow can close this screen.
	 */
	private class ClickGoBackInterfaceImp implements NewAct.ClickGoBackInterface {

		@Override
		public void goBack() {
			finish();
			
		}

	}
	
	/**
	 * In update mode it asks for confirmation only when the screen is editable and something
	 * changed. In create mode, changes go through the base goBack flow. Otherwise it closes at
	 * once.
	 */
	public void returnOnClick() {
		if ("update".equals(sourceFlag)) {
			if (updateFlg && isTipsFlg) {
				new CustomPromptOkCancel(this).show(
						R.string.commonAlertMsg,
						R.string.documentIfCancelOperate);
			} else {
				finish();
			}
		} else {
			if (isTipsFlg) {
				setClickGoBackInterface(new ClickGoBackInterfaceImp());
				goBack(this);
			} else {
				finish();
			}
		}
	}

	/**
	 * @category 保存
	 */
	private void saveOnClick() {
		if ("".equals(dirNameEditText.getText().toString().trim())) {
			CommToast.show(this,R.string.documentFillDirName);
			return;
		}
		new editCommonDirTask().execute();
	}

	/**
	 * @category 保存目录
	 *
	 */
	class editCommonDirTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Makes sure the docManager field is set before it is used directly below.
			getDocManager();
			int downRight = 0;
			if (downLoadFlag) {
				downRight = 1;
			}
			int hasFileCodeFlg = 0;
			if (numberRankFlag) {
				hasFileCodeFlg = 1;
			}
			int updateChildFoldersFlg = 0;
			System.out.println("parentDirId==" +currentDirId);
			System.out.println("visitRankIdStr==" +visitRankIdStr);
			System.out.println("updateRankIdStr==" +updateRankIdStr);
			System.out.println("fullControlIdStr==" +fullControlIdStr);
			return docManager.editCommonDir(commonDirId, listCategory, currentDirId,
					dirNameEditText.getText().toString(), keywordDetailContent
							.getText().toString(), visitRankIdStr,updateRankIdStr,
							fullControlIdStr,downRight,0,hasFileCodeFlg,modifyTrig,someOneRankIdStr,updateChildFoldersFlg,"");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// In update mode the saved values are copied into the shared passToDetailModel, so the
			// list shows them without reloading.
			if (result != null && "success".equals(result)) {
				if("update".equals(sourceFlag)){
					//将修改后的数据保存到model中便于列表数据同步,以便对应的该条数据的显示
					propertyModel = DocCategoryListActivity.passToDetailModel;
					propertyModel.setName(dirNameEditText.getText().toString());
					propertyModel.setKeyWords(keywordDetailContent.getText().toString());
					propertyModel.setShareStuffList(visitRankIdStr);
					propertyModel.setUpdateStuffList(updateRankIdStr);
					propertyModel.setAllStuffList(fullControlIdStr);
					int downRight = 0;
					if (downLoadFlag) {
						downRight = 1;
					}
					propertyModel.setDownRight(downRight);
					int hasFileCodeFlg = 0;
					if (numberRankFlag) {
						hasFileCodeFlg = 1;
					}
					propertyModel.setHasFileCodeFlg(hasFileCodeFlg);
					propertyModel.setModifyTrig(modifyTrig);
					propertyModel.setPersonnelStuffList(someOneRankIdStr);
				} 
				CommToast.show(DocDirCreateActivity.this,R.string.commonSaveSuccess);
				// The result carries "fileId", which is null for a new directory. In update mode
				// it also carries "update" set to false.
				Intent intent = new Intent();
				intent.putExtra("activityType", "");
				intent.putExtra("fileId", commonDirId);
				if("update".equals(sourceFlag)){
					intent.putExtra("update", false);
				}
				if(listMsgInfoModel != null){
					listMsgInfoModel.setName(dirNameEditText.getText().toString());
				}
	
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else if (result != null && !"success".equals(result)) {
				CommToast.show(DocDirCreateActivity.this,result, Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * The attachment, popup dismiss and refresh callbacks are required by the implemented
	 * interfaces and do nothing on this screen.
	 */
	@Override
	public void afterUploadImageOrAudio(List<AttachFileModel> result) {
		
	}

	@Override
	public void afterRemove() {
		
	}

	@Override
	public void afterRemoveThemeImage() {
		
	}

	/**
	 * Stores the picked position as modifyTrig and shows its label. The recipient row appears for
	 * any position other than 0. Example: position 2 shows the documentSomeoneSendInInfor text and
	 * makes the row visible.
	 */
	@Override
	public void onItemClick(PopuJar source, int pos, int actionId) {
		isTipsFlg=true;
		if ("remindClassify".equals(style)) {
			modifyTrig = pos;
			updateRemindRankTitle.setText(updateRemindList.get(pos));
			if (pos == 0) {
				someoneLayout.setVisibility(View.GONE);
			} else {
				someoneLayout.setVisibility(View.VISIBLE);
			}
		} 
	}

	@Override
	public void popuJarOnDismiss() {
		
	}

	@Override
	public void popuJarOnRefresh() {
		
	}
	
}
