/*
 * Drives one form that creates a task, edits an existing one or adds a subtask. The mode comes
 * from the "taskShowFlag" extra read in initData: "addSubTask", "infoChange", or any other value
 * for a new task. onCreate calls initData, which binds the views, sets the start and end dates and
 * starts three AsyncTasks that fill the candidate lists for the responsible, monitor and
 * participant pickers; in edit mode it also copies a TaskListModel extra into the fields. People
 * are kept as ";"-separated id and name strings and drawn as chips in rows whose width is measured
 * once by a global layout listener. The flag isTipsFlg records any user change, and saving checks
 * the title, serialises attachments, asks for confirmation and runs TaskSaveTask.
 */
package com.oa8000.android.task.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.NewAct;
import com.oa8000.android.common.activity.NewActForAttachments;
import com.oa8000.android.common.activity.NewContentActivity;
import com.oa8000.android.common.activity.UploadDocCenterFileListAct;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.view.AttachListView;
import com.oa8000.android.common.view.BounceScrollView;
import com.oa8000.android.popmenu.PopuJar;
import com.oa8000.android.selection.activity.SelectPeopleFirstActivity;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.selection.model.SelectionRightsModel;
import com.oa8000.android.task.adapter.OrderTaskClassifyListAdapter;
import com.oa8000.android.task.manager.TaskManager;
import com.oa8000.android.task.model.TaskClassOrParentModel;
import com.oa8000.android.task.model.TaskListModel;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.DateTimePickDialogUtil;
import com.oa8000.android.util.OaPubDateManager;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.UploadAttachmentsView;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 新建、修改、添加子任务界面
 */
public class TaskCreateActivity extends NewActForAttachments implements View.OnClickListener, View.OnTouchListener, AttachListView.AttachInterface,
AttachListView.AttachThemeInterface, PopuJar.OnPopuItemClickListener, PopuJar.PopuJarOnDismissListener, PopuJar.PopuJarOnRefreshListener, AttachListView.CreateDeleteNoticeInterface {

    /**
     * 底部返回遮挡布局
     */
    private TextView                 backDisLayout;
    /**
     * 日期处理
     */
    private OaPubDateManager         opdm;
    /**
     * 分类布局
     */
    private LinearLayout             taskClassifyLayout;
    /**
     * 分类布局 隐藏内容
     */
    private LinearLayout             taskClassifyHidden;
    /**
     * 分类布局 右侧箭头标识
     */
    private TextView                 taskClassifyRotateSign;
    /**
     * 相关人布局
     */
    private LinearLayout             taskRelativePeopleHidden;
    /**
     * 相关人布局 头部
     */
    private LinearLayout             relativePeopleTitleTotalLayout;
    /**
     * 相关人布局 右侧箭头标识
     */
    private TextView                 taskRelativePeopleRotateSign;
    /**
     * 主题
     */
    private EditText                 themeEditText;
    /**
     * 点击标识
     */
    private int                      lastClickView;
    /**
     * tip提示框是否显示
     */
    private boolean                  isTipsFlg = false;
    /**
     * 分类
     */
    private TextView                 categoryName;
    /**
     * 分类选择图标
     */
    private TextView                 categoryChooseImg;
    /**
     * 父任务
     */
    private TextView                 parentTaskName;
    /**
     * 父任务选择图标
     */
    private TextView                 parentTaskChooseImg;
    /**
     * 开始时间
     */
    private TextView                 startTimeTextView;
    /**
     * 结束时间
     */
    private TextView                 endTimeTextView;
    /**
     * 重要性标志
     */
    private LinearLayout             importantFlagLayout;
    /**
     * 重要图片
     */
    private TextView                 importantTaskImg;
    /**
     * 是否检查
     */
    private LinearLayout             checkLayout;
    /**
     * Chosen-state image of the check option; needCheck switches its background between
     * task_choose and task_no_choose along with the field check.
     */
    private TextView                 checkTaskImg;
    /**
     * Row of the examine option; the enclosing check_need_examine_layout is set to GONE in
     * initData, so this row is not shown.
     */
    private LinearLayout             checkNeedExamineLayout;
    /**
     * Chosen-state image of the examine option, updated by needExamine together with
     * checkNeedExamine.
     */
    private TextView                 checkNeedExamineImg;
    /**
     * 任务内容
     */
    private EditText                 contentEditText;
    /**
     * 分类集合
     */
    private List<TaskClassOrParentModel> parentTaskClassList;


    /**
     * 时间格式
     */
    private SimpleDateFormat         simpleDateFormatMin = new SimpleDateFormat("yyyy-MM-dd");   
    /**
     * 根布局
     */
    private RelativeLayout           relativeLayout;
    /**
     * 责任人布局
     */
    private LinearLayout             dutyPersonDetailLayout;
    /**
     * 责任人Id字符串
     */
    private String                   dutyIdStr           = App.USER_ID + ";";
    /**
     * 责任人名字字符串
     */
    private String                   dutyNameStr         = App.USER_NAME + ";";

    /**
     * 责任人备选集合
     */
    private List<SelectionPeopleModel> dutyChoosePerList;

    /**
     * One watcher instance shared by the theme and keyword fields; any text change in either sets
     * isTipsFlg, so programmatic setText calls count as changes too.
     */
    private EditChangeWatcher        editChangeWatcher;

    /**
     * Target row for the chips of the last picker result, chosen by divideSelection from
     * isLableFlg and then passed to computeAmount.
     */
    private LinearLayout             linearLayout;
    /**
     * 是否初始化宽度
     */
    private boolean                  isInitWidthFlg;

    /**
     * 相关人选择返回内容
     */
    private String                   selectionNameStr;
    /**
     * 相关人选择返回Id内容
     */
    private String                   selectionIdStr;
    /**
     * 相关人选择标识
     * 0：责任人 1：监控人 2：参与人
     */
    private int                      isLableFlg;
    /**
     * Name currently being drawn by paintTextView; computeAmount fills it per name, and
     * paintTextView replaces it with "..." when the remaining width is too small.
     */
    private String                   displayText;

    /**
     * Cleared by paintTextView once the "..." chip is drawn, which makes computeAmount skip every
     * later name; computeAmount sets it true again at the start of each row.
     */
    private boolean                  isContinueFlg       = true;
    /**
     * Remaining width budget in pixels for the row being drawn; reset to recordWidth by
     * computeAmount and reduced after each chip by paintTextView.
     */
    private int                      dutyPeopleDetialWidth;
    /**
     * Width of the current chip: measured text plus padding in paintTextView, and later
     * overwritten with the laid-out width by TextViewOnLayoutChangeListener.
     */
    private int                      textWidth;
    /**
     * Full width of the responsible-person row, measured once in LayoutOnGlobalLayoutListener; it
     * stays 0 until that listener has run and is used as the budget for every row.
     */
    private int                      recordWidth;
    /**
     * Chip most recently created by paintTextView; each call replaces it with a new TextView.
     */
    private TextView                 textView;
    /**
     * 监控人布局、监控人
     */
    private LinearLayout             monitorDetailLayout;
    /**
     * Chooser view of the monitor row; its clicks open selectMonitor once the monitor candidates
     * have loaded.
     */
    private TextView                 monitorChoosePeople;
    /**
     * 参与人布局、参与人
     */
    private LinearLayout             referPersonDetailLayout;
    /**
     * Chooser view of the participant row; its clicks open selectReferPerson once the participant
     * candidates have loaded.
     */
    private TextView                 referPersonChoosePeople;

    /**
     * Makes the first global layout draw the initial chips; LayoutOnGlobalLayoutListener clears it
     * after doing so.
     */
    private boolean                  isInit              = true;

    /**
     * Candidate monitors from TaskMonitorListTask, passed to the picker as "choosePerList"; it
     * must be an ArrayList because it is cast to one for the Intent.
     */
    private List<SelectionPeopleModel> monitorChoosePerList;
    /**
     * Candidate participants from TaskReferenceListTask, handed to the picker in the same way.
     */
    private List<SelectionPeopleModel> referPersonChoosePerList;

    /**
     * Set true by TaskPerformerListTask when it finishes; until then, clicks on the responsible
     * row are ignored by onClick.
     */
    private Boolean                  dutyChoosePerListFlag         = false;
    /**
     * Set true when TaskMonitorListTask finishes, even for an empty or null result; gates
     * selectMonitor in onClick.
     */
    private Boolean                  monitorChoosePerListFlag      = false;
    /**
     * Set true when TaskReferenceListTask finishes; gates selectReferPerson in onClick.
     */
    private Boolean                  referPersonChoosePerListFlag  = false;

    /**
     * 任务内容Id
     */
    private String                   taskId;
    /**
     * 重要 （0否 1是）
     */
    private String                   importantFlag       = "0";
    /**
     * 需要检查（0不需要 1需要）
     */
    private String                   check               = "0";

    /**
     * Examine option as "0" or "1", toggled by needExamine and parsed with Integer.parseInt when
     * saving, so it must stay a number string.
     */
    private String                   checkNeedExamine    = "0";

    /**
     * 任务实体
     */
    private TaskListModel            taskModel;
    /**
     * 分类id
     */
    private String                   categoryId          = "";
    /**
     * Whether the classify section is expanded; showTaskClassifyDetail flips it together with the
     * section's visibility and arrow rotation.
     */
    private Boolean                  taskClassifyDetailShowFlag    = false;
    /**
     * Whether the related-people section is expanded; showTaskRalativePeopleDetail flips it.
     */
    private Boolean                  taskRelativePeopleDetailShowFlag = false;
    /**
     * 弹出类
     */
    private PopuJar                  mPopu               = null;
    /**
     * 判断是哪个弹出框
     */
    private String                   style;

    /**
     * Cleared at the start of every showPopMenu call.
     */
    private List<String>             themeList           = new ArrayList<String>();
    /**
     * Adapter of the popup list, rebuilt in showPopMenu for either categories or parent tasks; its
     * highlighted row is set when a current value is found.
     */
    private OrderTaskClassifyListAdapter taskClassifyListAdapter;

    /**
     * Created on first use by getTaskManager; the AsyncTasks call that method and then read this
     * field.
     */
    private TaskManager              taskManager;

    /**
     * Date picker helper, replaced on each call of pickStartTime or pickEndTime.
     */
    private DateTimePickDialogUtil   dateTimePicKDialog  = null;

    /**
     * Value of Util.dip2px for 1, used as the unit for chip sizes: text 13 units, padding 5,
     * height 25, right margin 5. With item = 2 a chip is 50 px high with 26 px text.
     */
    private int                      item;

    /**
     * 跳转到此界面的标识：新建、修改或添加子任务
     */
    private String                   taskShowFlag;
    /**
     * 父任务Id
     */
    private String                   parentTaskId        = "";

    /**
     * 返回标识
     */
    private String                   returnFlag;
    /**
     * 任务详细传递传来的实体类
     */
    public TaskListModel             passToDetailModel;
    /**
     * 选人界面跳转用的Intent
     */
    private Intent                   intent;
    /**
     * 指派人布局
     */
    private LinearLayout             assignerDetailLayout;
    /**
     * 监控人ID字符串
     */
    private String                   monitorIdStr;
    /**
     * 监控人名字字符串
     */
    private String                   monitorNameStr;
    /**
     * 参与人Id字符串
     */
    private String                   referPersonIdStr;
    /**
     * 参与人名字字符串
     */
    private String                   referPersonNameStr;
    /**
     * 指派人Id字符串
     */
    private String                   assignerIdStr;
    /**
     * 指派人名字字符串
     */
    private String                   assignerNameStr;
    /**
     * 关键字
     */
    private EditText                 keywordDetailContent;

    /**
     * 遮罩层
     */
    private TextView                 coverTextView;
    /**
     * 控制滚动布局
     */
    private BounceScrollView         scrollView;
    /**
     * 附件
     */
    private LinearLayout             attachmentLinearLayout;
    /**
     * 内部附件布局
     */
    private LinearLayout             attachmentDetailLayout;
    /**
     * 附件列表
     */
    private List<AttachFileModel>    attachFileModelList;

    /**
     * 附件集合Json字符串
     */
    private String                   attchmentAry        = "";

    /**
     * Inflates the form, resets the shared list adapter and the date helper, then fills everything
     * in initData.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_create_layout);

        backDisLayout        = (TextView) findViewById(R.id.bottom_back_dis_layout);   
        // Clears the static App.filtrateListAdapter when this screen opens.
        App.filtrateListAdapter = null;
        // Must come before initData, which calls opdm.addDay to compute the default end date.
        opdm = new OaPubDateManager();
        //初始化
        initData();
    }

    /**
     * Binds every view and listener, starts the candidate-list loads, then sets up the form for
     * the mode named by the "taskShowFlag" extra; attachListView is created in every branch except
     * edit mode with no taskModel.
     */
    public void initData() {
        // Computed first because paintTextView uses it for every chip size.
        item = Util.dip2px(this, 1);

        parentTaskClassList = new ArrayList<TaskClassOrParentModel>();

        moduleNameTextView = ((TextView) findViewById(R.id.module_name));
        moduleNameTextView.setText(getResources().getString(R.string.taskNewTask));

        pullDownImageView   = ((ImageView) findViewById(R.id.pull_down));
        pullDownImageView.setVisibility(View.GONE);
        leftPartLinearLayout = ((LinearLayout) findViewById(R.id.left_part_layout));
        leftPartLinearLayout.setOnClickListener(this);

        leftPartImageView   = ((ImageView) findViewById(R.id.left_part_img));
        leftPartImageView.setVisibility(View.VISIBLE);
        leftPartImageView.setImageResource(R.drawable.left_arrow_white);

        leftPartTextView    = ((TextView) findViewById(R.id.left_part));
        rightPartTextView   = (TextView) findViewById(R.id.right_part);
        rightPartTextView.setText(getResources().getString(R.string.commonSave));
        rightPartTextView.setOnClickListener(this);
        rightPartTextView.setVisibility(View.VISIBLE);

        coverTextView = ((TextView) findViewById(R.id.cover_layout));

        taskClassifyLayout = (LinearLayout) findViewById(R.id.task_classify_layout);
        taskClassifyLayout.setOnClickListener(this);

        taskClassifyHidden = (LinearLayout) findViewById(R.id.task_classify_hidden);
        relativePeopleTitleTotalLayout = (LinearLayout) findViewById(R.id.relative_people_title_total_layout);
        relativePeopleTitleTotalLayout.setOnClickListener(this);
        taskRelativePeopleHidden = (LinearLayout) findViewById(R.id.task_relative_people_hidden);

        editChangeWatcher = new EditChangeWatcher();

        themeEditText = (EditText) findViewById(R.id.theme_detail);
        themeEditText.addTextChangedListener(editChangeWatcher);
        themeEditText.setOnTouchListener(this);

        // Default range: start is based on today and end on opdm.addDay(1), both passed through
        // getDefaultTime and shown as yyyy-MM-dd; edit mode overwrites them with the model's
        // dates.
        Date nowDate = new Date();
        Date nextDate = opdm.addDay(1);

        String startTime = simpleDateFormatMin.format(OaPubDateManager.getDefaultTime(nowDate));
        String endTime = simpleDateFormatMin.format(OaPubDateManager.getDefaultTime(nextDate));

        startTimeTextView = (TextView) findViewById(R.id.start_time_detail);
        startTimeTextView.setOnClickListener(this);
        startTimeTextView.setText(startTime);

        endTimeTextView = (TextView) findViewById(R.id.end_time_detail);
        endTimeTextView.setOnClickListener(this);
        endTimeTextView.setText(endTime);

        contentEditText = (EditText) findViewById(R.id.task_content_detail);
        contentEditText.setOnClickListener(this);
        dutyPersonDetailLayout = (LinearLayout) findViewById(R.id.duty_person_detail);
        dutyPersonDetailLayout.setOnClickListener(this);
        
        // Row widths are 0 until the first layout pass, so chip drawing waits for this listener,
        // which measures the row and draws the initial chips.
        ViewTreeObserver partOneVo = dutyPersonDetailLayout.getViewTreeObserver();   
        partOneVo.addOnGlobalLayoutListener(new LayoutOnGlobalLayoutListener());
        
        monitorDetailLayout = (LinearLayout) findViewById(R.id.monitor);
        monitorDetailLayout.setOnClickListener(this);
        monitorChoosePeople = (TextView) findViewById(R.id.monitor_choose_people);
        monitorChoosePeople.setOnClickListener(this);

        referPersonDetailLayout = (LinearLayout) findViewById(R.id.refer_person);
        referPersonDetailLayout.setOnClickListener(this);

        referPersonChoosePeople = (TextView) findViewById(R.id.refer_person_choose_people);
        referPersonChoosePeople.setOnClickListener(this);

        assignerDetailLayout = (LinearLayout) findViewById(R.id.assigner);

        importantFlagLayout = (LinearLayout) findViewById(R.id.important_flag);
        importantFlagLayout.setOnClickListener(this);
        importantTaskImg = (TextView) findViewById(R.id.important_choose_flag);

        checkLayout = (LinearLayout) findViewById(R.id.check);
        checkLayout.setOnClickListener(this);
        checkTaskImg = (TextView) findViewById(R.id.check_choose_flag);
        checkTaskImg.setOnClickListener(this);

        checkNeedExamineLayout = (LinearLayout) findViewById(R.id.check_need_examine);
        checkNeedExamineLayout.setOnClickListener(this);
        checkNeedExamineImg = (TextView) findViewById(R.id.check_need_examine_choose_flag);
        checkNeedExamineImg.setOnClickListener(this);

        keywordDetailContent = (EditText) findViewById(R.id.keyword_detail);
        keywordDetailContent.addTextChangedListener(editChangeWatcher);
        keywordDetailContent.setOnTouchListener(this);

        relativeLayout = (RelativeLayout) findViewById(R.id.task_create_layout);

        // The upload panel gets the cover view and root layout; the counts set next come from
        // fields of the parent class.
        uploadAttachmentsView = new UploadAttachmentsView(this, coverTextView, relativeLayout, coverTextView);
        uploadAttachmentsView.setFuctionOnClickInterface(this);
        uploadAttachmentsView.setNum(attachNumVoice, attachNumVideo, attachNumImag);
        uploadAttachmentsView.changeImagOnClick(false);
        uploadAttachmentsView.setUploadFileFromDocCenter(new UploadFileFromDocCenterCallBack());

        categoryName = (TextView) findViewById(R.id.category_name);
        categoryName.setOnClickListener(this);

        categoryChooseImg = (TextView) findViewById(R.id.category_choose);
        categoryChooseImg.setOnClickListener(this);

        parentTaskName = (TextView) findViewById(R.id.parent_task_name);
        parentTaskName.setOnClickListener(this);
        parentTaskChooseImg = (TextView) findViewById(R.id.parent_task_choose);
        parentTaskChooseImg.setOnClickListener(this);

        dutyChoosePerList = new ArrayList<SelectionPeopleModel>();
        monitorChoosePerList = new ArrayList<SelectionPeopleModel>();
        referPersonChoosePerList = new ArrayList<SelectionPeopleModel>();

        taskClassifyRotateSign = (TextView) findViewById(R.id.task_classify_rotate_sign);
        taskRelativePeopleRotateSign = (TextView) findViewById(R.id.task_relative_people_rotate_sign);

        // A local variable, not the field of the same name; it hides the whole examine option.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.check_need_examine_layout);
        linearLayout.setVisibility(View.GONE);

        // 获取责任人列表
        new TaskPerformerListTask().execute();
        // 获取监控人列表
        new TaskMonitorListTask().execute();
        // 获取参与人列表
        new TaskReferenceListTask().execute();

        // Scroll container used by executeScrollDown to jump to the bottom after attachments are
        // added.
        scrollView = (BounceScrollView) findViewById(R.id.task_create_srcoll);
        attachmentLinearLayout = (LinearLayout) findViewById(R.id.attachment_layout);
        attachmentDetailLayout = (LinearLayout) findViewById(R.id.task_attach_id);
        attachFileModelList = new ArrayList<AttachFileModel>();
        attachmentMenuLayout  = (LinearLayout) findViewById(R.id.attachment_fuction_layout);
        // 测试获取底部菜单高度
        testUploadHeight();

        // The starting Intent must carry extras, because getString is called on the bundle
        // directly; a null or unknown taskShowFlag falls to the new-task branch.
        Bundle extraBundle = getIntent().getExtras();
        taskShowFlag = extraBundle.getString("taskShowFlag");

        // Adding a subtask fixes the parent from the extras; the chooser icon is hidden, and
        // onClick also ignores parent clicks in this mode.
        if ("addSubTask".equals(taskShowFlag)) {
            parentTaskChooseImg.setVisibility(View.GONE);

            returnFlag = extraBundle.getString("returnFlag");
            parentTaskId = extraBundle.getString("parentTaskId");
            parentTaskName.setText(extraBundle.getString("parentTaskName"));

            attachListView = new AttachListView(this, attachFileModelList, true, false, attachmentDetailLayout, false);
            attachListView.setAttachInterface(this);
            attachListView.setCreateDeleteNoticeInterface(this);
        } else if ("infoChange".equals(taskShowFlag)) {

            // Chooses which screen's static passToDetailModel to share, so TaskSaveTask can write
            // the saved values back into the object that screen shows.
            String activityFlg = getIntent().getStringExtra("activityFlg");

            if (activityFlg != null && "subTask".equals(activityFlg)) {

                passToDetailModel = TaskSubTaskActivity.passToDetailModel;

            } else {

                passToDetailModel = TaskShowList.passToDetailModel;

            }

            moduleNameTextView.setText(getResources().getString(R.string.taskTaskUpdate));

            // Edit data comes from the serialized "taskModel" extra; when it is missing, none of
            // the fields below are filled.
            taskModel = (TaskListModel) extraBundle.getSerializable("taskModel");

            if (null != taskModel) {
                taskId = extraBundle.getString("taskId");

                // The watcher is already attached, so these setText calls fire it. In edit mode
                // isTipsFlg is therefore cleared again once loading finishes.
                themeEditText.setText(taskModel.getTaskTitle());
                startTimeTextView.setText(taskModel.getStartTime());
                endTimeTextView.setText(taskModel.getEndTime());

                // The model's responsible strings replace the default of the current user;
                // selectDutyPerson later splits them on ";".
                dutyNameStr = taskModel.getResponsiblePerson();
                dutyIdStr = taskModel.getResponsiblePersonId();

                // 父任务ID
                parentTaskId = taskModel.getParentId();
                LinearLayout parentTaskLayout = (LinearLayout) findViewById(R.id.parent_task_layout);
                parentTaskLayout.setVisibility(View.GONE);

                categoryId = taskModel.getCategoryId();
                categoryName.setText(taskModel.getCategory());
                keywordDetailContent.setText(taskModel.getKeyword());

                // Any value other than "0" is shown as chosen, and importantTask turns such a
                // value into "0" on the next click.
                importantFlag = taskModel.getTaskImportant();
                if ("0".equals(importantFlag)) {
                    importantTaskImg.setBackgroundResource(R.drawable.task_no_choose);
                } else {
                    importantTaskImg.setBackgroundResource(R.drawable.task_choose);
                }

                // The check row is hidden in edit mode, so check stays at its default "0" unless
                // it was changed before.
                LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.check_layout);
                linearLayout1.setVisibility(View.GONE);

                monitorIdStr = taskModel.getMonitorUserId();
                monitorNameStr = taskModel.getMonitorUser();
                // A name of "无" is turned into "", so no chip is drawn and selectMonitor passes no
                // preselection.
                if ("无".equals(monitorNameStr)) {
                    monitorNameStr = "";
                }
                referPersonIdStr = taskModel.getReferenceUserId();
                referPersonNameStr = taskModel.getReferenceUser();
                if ("无".equals(referPersonNameStr)) {
                    referPersonNameStr = "";
                }

                // The assigner is display only; its names are drawn into assignerDetailLayout by
                // the layout listener and never edited here.
                assignerIdStr = taskModel.getAssignUserId();
                assignerNameStr = taskModel.getAssignUser();

                contentEditText.setText(taskModel.getTaskContent());
                // The model's attachments go into the same list object that is given to
                // AttachListView just below, so that view starts with them.
                attachFileModelList.addAll(taskModel.getListAttach());
                if (!attachFileModelList.isEmpty()) {
                    attachmentLinearLayout.setVisibility(View.VISIBLE);
                    attachmentDetailLayout.setVisibility(View.VISIBLE);
                }
                attachListView = new AttachListView(this, attachFileModelList, true, false, attachmentDetailLayout, false);
                attachListView.setAttachInterface(this);
                attachListView.setCreateDeleteNoticeInterface(this);
                isTipsFlg = false;
            }
        } else {
            // New task: the default dates and the current user as responsible person stay in
            // place; only the empty attachment list view is set up.
            attachListView = new AttachListView(this, attachFileModelList, true, false, attachmentDetailLayout, false);
            attachListView.setAttachInterface(this);
            attachListView.setCreateDeleteNoticeInterface(this);
        }
    }

    /**
     * Called after AttachListView removes a file; the attachment section is hidden once the shared
     * list is empty.
     */
    public void afterRemove() {
        // 删除
        if (attachFileModelList == null || attachFileModelList.size() == 0) {
            attachmentLinearLayout.setVisibility(View.GONE);
        }
    }

    public void afterRemoveThemeImage() {
        // 删除主题图片
    }

    /**
     * Gives the theme or keyword field back the focusability that cancelFocus removed, so the user
     * can type again after returning from a picker.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.theme_detail) {
            themeEditText.setFocusableInTouchMode(true);
            themeEditText.setFocusable(true);
            themeEditText.requestFocus();
        }
        if (v.getId() == R.id.keyword_detail) {
            keywordDetailContent.setFocusableInTouchMode(true);
            keywordDetailContent.setFocusable(true);
            keywordDetailContent.requestFocus();
        }
        // Returning false leaves the event to the EditText's own handling, so the cursor and
        // keyboard still behave normally.
        return false;
    }

    /**
     * 点击功能列表
     */
    public void onClick(View v) {

        // A click is dropped only when SingleClickSync reports a fast double click within 500 ms
        // and it hits the same view as the last handled click; a click on a different view is
        // always handled.
        if (!SingleClickSync.isFastDoubleClick(500) || v.getId() != lastClickView) {
            switch (v.getId()) {

                // left_partLinearLayout
                case R.id.left_part_layout:
                    // With changes pending, control goes to the inherited goBack with a callback
                    // that finishes; without changes the screen finishes at once.
                    if (isTipsFlg) {
                        setClickGoBackInterface(new ClickGoBackInterfaceImp());
                        goBack(this);
                    } else {
                        returnOnClick();
                    }

                    break;
                // 父任务选择图标 点击
                case R.id.parent_task_choose:
                    if (!"addSubTask".equals(taskShowFlag)) {
                        // 父任务选择
                        parentTaskChoose();
                    }

                    break;
                // 开始时间
                case R.id.start_time_detail:
                    // Opening a date picker counts as a change, even if the user keeps the same
                    // date.
                    isTipsFlg = true;
                    pickStartTime();

                    break;
                // 结束时间
                case R.id.end_time_detail:
                    isTipsFlg = true;
                    pickEndTime();

                    break;
                // 相关人
                case R.id.relative_people_title_total_layout:
                    isTipsFlg = true;
                    showTaskRalativePeopleDetail();        

                    break;
                // 右边保存按钮
                case R.id.right_part:
                    // 验证及保存
                    saveOnClick();
                    break;
                // 重要
                case R.id.important_flag:
                    importantTask();

                    break;
                // 责任人
                case R.id.duty_person_detail:

                    // The picker needs the candidate list, so clicks before TaskPerformerListTask
                    // finishes do nothing.
                    if (dutyChoosePerListFlag) {
                        selectDutyPerson();
                    }

                    break;
                // 点击分类、分类图像出现弹框
                case R.id.task_classify_layout:
                    isTipsFlg = true;
                    showTaskClassifyDetail();        

                    break;
                // The name and the icon both start a fresh category load; isTipsFlg is set only
                // when an item is actually picked in onItemClick.
                case R.id.category_name:
                    classifyChoose();
                    break;
                case R.id.category_choose:
                    // 分类选择
                    classifyChoose();
                    break;
                // 父任务
                case R.id.parent_task_name:

                    if (!"addSubTask".equals(taskShowFlag)) {
                        // 父任务选择
                        parentTaskChoose();
                    }

                    break;
                // 是否检查
                case R.id.check:
                    needCheck();
                    break;
                case R.id.check_choose_flag:

                    needCheck();

                    break;
                // 是否检查
                case R.id.check_need_examine:
                    needExamine();
                    break;
                case R.id.check_need_examine_choose_flag:

                    needExamine();

                    break;
                case R.id.monitor:

                    if (monitorChoosePerListFlag) {
                        // 监控人
                        selectMonitor();
                    }

                    break;
                // 监控人
                case R.id.monitor_choose_people:

                    if (monitorChoosePerListFlag) {
                        // 监控人
                        selectMonitor();
                    }

                    break;

                // 参与人
                case R.id.refer_person:

                    if (referPersonChoosePerListFlag) {
                        // 参与人
                        selectReferPerson();
                    }

                    break;
                // 参与人
                case R.id.refer_person_choose_people:

                    if (referPersonChoosePerListFlag) {
                        // 参与人
                        selectReferPerson();
                    }

                    break;
                // 任务内容
                case R.id.task_content_detail:
                    // Content is edited in a separate screen with request code 1; onActivityResult
                    // writes the returned text back and marks the form changed.
                    Intent intent = new Intent(this, NewContentActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.taskContent));
                    intent.putExtra("content", contentEditText.getText().toString());
                    startActivityForResult(intent, 1);
                    break;
                default:
                    break;
            }
            // Recorded after handling so the next fast click on this same view is filtered out.
            lastClickView = v.getId();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((data != null) && (resultCode == RESULT_OK)) {
            if (data.getExtras() != null && "NewContentActivity".equals(data.getExtras().getString("activityType"))) {
                isTipsFlg = true;

                String opinion = data.getStringExtra("content");
                contentEditText.setText(opinion);
            }

        }
    }

    /**
     * Ends the screen without setting a result, so the caller only sees RESULT_OK after a
     * successful save.
     */
    public void returnOnClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        returnOnClick();
    }

    @Override
    public void backToLastActivity() {
        super.backToLastActivity();
        returnOnClick();
    }

    /**
     * 验证及保存
     */
    private void saveOnClick() {
        // 题目判断
        boolean isCanSave = true;
        if ("".equals(themeEditText.getText().toString().trim())) {
            isCanSave = false;
        }

        if (!isCanSave) {
            CommToast.show(this, R.string.taskPleaseFillInTitle);
        } else {
            // 附件
            attchmentAry = Util.getFileJSONArrayString(attachFileModelList);
            CustomPromptOkCancel pOkCancel = new CustomPromptOkCancel(this);
            pOkCancel.show(R.string.commonAlert, getResources().getString(R.string.commonSureToSave));

        }
    }

    /***
     * 重要
     */
    private void importantTask() {
        isTipsFlg = true;
        if ("0".equals(importantFlag)) {
            importantFlag = "1";
            importantTaskImg.setBackgroundResource(R.drawable.task_choose);
        } else {
            importantFlag = "0";
            importantTaskImg.setBackgroundResource(R.drawable.task_no_choose);
        }
    }

    /***
     * 检查
     */
    private void needCheck() {
        isTipsFlg = true;
        if ("0".equals(check)) {
            check = "1";
            checkTaskImg.setBackgroundResource(R.drawable.task_choose);
        } else {
            check = "0";
            checkTaskImg.setBackgroundResource(R.drawable.task_no_choose);
        }
    }

    /***
     * 检查
     */
    private void needExamine() {
        isTipsFlg = true;
        if ("0".equals(checkNeedExamine)) {
            checkNeedExamine = "1";
            checkNeedExamineImg.setBackgroundResource(R.drawable.task_choose);
        } else {
            checkNeedExamine = "0";
            checkNeedExamineImg.setBackgroundResource(R.drawable.task_no_choose);
        }
    }

    /**
     * 分类选择
     */
    private void classifyChoose() {
        new TaskCategoryListTask().execute();
    }

    /**
     * 父任务选择
     */
    private void parentTaskChoose() {
        new TaskParentTask().execute();
    }

    /**
     * Expands or collapses the classify section, turning the arrow to 180 degrees when open and
     * back to 0 when closed.
     */
    protected void showTaskClassifyDetail() {
        // 显示任务类型
        if (!taskClassifyDetailShowFlag) {
            taskClassifyRotateSign.animate().rotation(180);
            taskClassifyHidden.setVisibility(View.VISIBLE);
            taskClassifyDetailShowFlag = true;
        } else {
            taskClassifyRotateSign.animate().rotation(0);
            taskClassifyHidden.setVisibility(View.GONE);
            taskClassifyDetailShowFlag = false;
        }
    }

    /**
     * Same toggle for the related-people section, using its own flag and arrow.
     */
    protected void showTaskRalativePeopleDetail() {
        // 显示任务相关人
        if (!taskRelativePeopleDetailShowFlag) {
            taskRelativePeopleRotateSign.animate().rotation(180);
            taskRelativePeopleHidden.setVisibility(View.VISIBLE);
            taskRelativePeopleDetailShowFlag = true;
        } else {
            taskRelativePeopleRotateSign.animate().rotation(0);
            taskRelativePeopleHidden.setVisibility(View.GONE);
            taskRelativePeopleDetailShowFlag = false;
        }
    }

    /**
     * 选择开始时间
     */
    private void pickStartTime() {
        // 获取当前显示的开始时间
        String selectionDatetime = startTimeTextView.getText().toString();
        // 标记为开始时间
        startTimeTextView.setTag(true);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        if (!"".equals(selectionDatetime) && selectionDatetime != null) {
            dateTimePicKDialog = new DateTimePickDialogUtil(TaskCreateActivity.this, selectionDatetime);
        } else {

            Date d = new Date();
            dateTimePicKDialog = new DateTimePickDialogUtil(TaskCreateActivity.this, sdf.format(d));
        }

        // The helper is given the start view to work with, with the same argument 1 as in
        // pickEndTime.
        dateTimePicKDialog.dateTimeInitPicKDialog(startTimeTextView, 1);
    }

    /**
     * 选择结束时间
     */
    private void pickEndTime() {
        // 获取当前显示的结束时间
        String selectionDatetime = endTimeTextView.getText().toString();
        // 标记为结束时间
        endTimeTextView.setTag(false);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        if (!"".equals(selectionDatetime) && null != selectionDatetime) {
            dateTimePicKDialog = new DateTimePickDialogUtil(TaskCreateActivity.this, selectionDatetime);
        } else {

            Date d = new Date();
            dateTimePicKDialog = new DateTimePickDialogUtil(TaskCreateActivity.this, sdf.format(d));
        }

        dateTimePicKDialog.dateTimeInitPicKDialog(endTimeTextView, 1);
    }

    /**
     * 选择责任人
     */
    private void selectDutyPerson() {
        isInitWidthFlg = true;
        // 相关人标识 0：责任人 1：监控人 2：参与人
        isLableFlg = 0;
        // Editing fields lose focus before the picker opens; onTouch gives the theme and keyword
        // fields their focus back.
        cancelFocus();
        intent = new Intent();

        // 已选人集合
        List<SelectionPeopleModel> selectedList = null;
        // The current selection is rebuilt by pairing names and ids by index: "A;B;" with "1;2;"
        // splits into ["A","B"] and ["1","2"], giving the models (A,1) and (B,2).
        if (null != dutyIdStr && null != dutyNameStr && !"".equals(dutyNameStr) && !"".equals(dutyIdStr)) {
            selectedList = new ArrayList<SelectionPeopleModel>();
            String[] nameStr = dutyNameStr.split(";");
            String[] idStr = dutyIdStr.split(";");
            for (int i = 0; i < nameStr.length; i++) {
                SelectionPeopleModel sp = new SelectionPeopleModel(nameStr[i], idStr[i]);
                selectedList.add(sp);
            }
        }

        // 选择责任人,监控人,报送人权限实体类
        SelectionRightsModel selectRights = new SelectionRightsModel(true, false, false, false, true);
        intent.setClass(this, SelectPeopleFirstActivity.class);
        intent.putExtra("selectRights", selectRights);

        // 备选人集合
        // 适用于后台提供的列表模式
        intent.putParcelableArrayListExtra("choosePerList", (ArrayList<? extends Parcelable>) dutyChoosePerList);
        // 已选人集合
        if (null != selectedList && !(selectedList.size() == 0)) {
            intent.putParcelableArrayListExtra("selectedList", (ArrayList<? extends Parcelable>) selectedList);
        }
        // Request code 0 is used by all three people pickers; isLableFlg, not the code, decides
        // which row receives the result.
        startActivityForResult(intent, 0);
    }

    /**
     * 选择监控人
     */
    private void selectMonitor() {
        isInitWidthFlg = true;
        // 相关人标识 0：责任人 1：监控人 2：参与人
        isLableFlg = 1;
        cancelFocus();
        intent = new Intent();

        // 已选人集合
        List<SelectionPeopleModel> selectedList = null;
        if (null != monitorIdStr && null != monitorNameStr && !"".equals(monitorNameStr) && !"".equals(monitorIdStr)) {

            // Ids exactly ";;" together with the sectUserAll text form one entry, passed unchanged
            // instead of being split.
            if (monitorIdStr.equals(";;") && monitorNameStr.equals(getResources().getString(R.string.sectUserAll))) {
                selectedList = new ArrayList<SelectionPeopleModel>();
                SelectionPeopleModel sp = new SelectionPeopleModel(monitorNameStr, monitorIdStr);
                selectedList.add(sp);
            } else {

                selectedList = new ArrayList<SelectionPeopleModel>();
                String[] nameStr = monitorNameStr.split(";");
                if (null != monitorIdStr) {

                    // A leading ";" is removed from the ids so they line up with the names:
                    // ";1;2;" becomes "1;2;" and splits into ["1","2"] instead of ["","1","2"].
                    // This also changes monitorIdStr itself.
                    if (monitorIdStr.startsWith(";")) {
                        monitorIdStr = monitorIdStr.substring(1);
                    }
                }
                String[] idStr = monitorIdStr.split(";");
                for (int i = 0; i < nameStr.length; i++) {
                    SelectionPeopleModel sp = new SelectionPeopleModel(nameStr[i], idStr[i]);
                    selectedList.add(sp);
                }

            }

        }
        // 选择责任人,监控人,报送人权限实体类
        SelectionRightsModel selectRights = new SelectionRightsModel(false, false, false, false);
        intent.setClass(this, SelectPeopleFirstActivity.class);
        intent.putExtra("selectRights", selectRights);

        // 备选人集合
        // 适用于后台提供的列表模式
        intent.putParcelableArrayListExtra("choosePerList", (ArrayList<? extends Parcelable>) monitorChoosePerList);
        // 已选人集合
        if (null != selectedList && !(selectedList.size() == 0)) {
            intent.putParcelableArrayListExtra("selectedList", (ArrayList<? extends Parcelable>) selectedList);
        }
        startActivityForResult(intent, 0);
    }

    /**
     * 选择参与人
     */
    private void selectReferPerson() {
        isInitWidthFlg = true;
        // 相关人标识 0：责任人 1：监控人 2：参与人
        isLableFlg = 2;
        cancelFocus();
        intent = new Intent();

        // 已选人集合
        List<SelectionPeopleModel> selectedList = null;
        if (null != referPersonIdStr && null != referPersonNameStr && !"".equals(referPersonNameStr) && !"".equals(referPersonIdStr)) {

            if ((referPersonIdStr.equals(";;")) && (referPersonNameStr.equals(getResources().getString(R.string.sectUserAll)))) {
                selectedList = new ArrayList<SelectionPeopleModel>();
                SelectionPeopleModel sp = new SelectionPeopleModel(referPersonNameStr, referPersonIdStr);
                selectedList.add(sp);
            } else {

                selectedList = new ArrayList<SelectionPeopleModel>();
                String[] nameStr = referPersonNameStr.split(";");
                String[] idStr = referPersonIdStr.split(";");
                for (int i = 0; i < nameStr.length; i++) {
                    SelectionPeopleModel sp = new SelectionPeopleModel(nameStr[i], idStr[i]);
                    selectedList.add(sp);
                }
            }

        }

        // 选择责任人,监控人,报送人权限实体类
        SelectionRightsModel selectRights = new SelectionRightsModel(false, false, false, false);
        intent.setClass(this, SelectPeopleFirstActivity.class);
        intent.putExtra("selectRights", selectRights);

        // 备选人集合
        // 适用于后台提供的列表模式
        intent.putParcelableArrayListExtra("choosePerList", (ArrayList<? extends Parcelable>) referPersonChoosePerList);
        // 已选人集合
        if (null != selectedList && !(selectedList.size() == 0)) {
            intent.putParcelableArrayListExtra("selectedList", (ArrayList<? extends Parcelable>) selectedList);
        }
        startActivityForResult(intent, 0);
    }

    /**
     * Removes focus from all three editing fields; contentEditText is not made focusable again by
     * onTouch and is edited through NewContentActivity instead.
     */
    public void cancelFocus() {
        themeEditText.setFocusableInTouchMode(false);
        themeEditText.setFocusable(false);
        contentEditText.setFocusableInTouchMode(false);
        contentEditText.setFocusable(false);
        keywordDetailContent.setFocusable(false);
        keywordDetailContent.setFocusableInTouchMode(false);
    }

    @Override
    public void afterUploadImageOrAudio(List<AttachFileModel> list) {
        if (null != list && !list.isEmpty()) {
            isTipsFlg = true;
            attachListView.addFilesUpload(list);
        }

        if (attachFileModelList.size() > 0) {
            attachmentLinearLayout.setVisibility(View.VISIBLE);
            executeScrollDown();
        }
    }

    /***
     * 向下滚动
     */
    private void executeScrollDown() {
        // Posted to a Handler so the scroll runs after the current callback returns, once the new
        // attachment rows have been added.
        new Handler().post(new ExecuteScrollDownRunnable());
    }

    @Override
    public void fuctionOnClickDetail(String string) {

    }

    /** 任务数据处理类 **/
    public synchronized TaskManager getTaskManager() {

        if (taskManager == null) {
            taskManager = new TaskManager(this);
        }
        return taskManager;
    }

    /**
     * 任务分类
     */
    class TaskCategoryListTask extends AsyncTask<String, String, List<TaskClassOrParentModel>> {

        @Override
        protected List<TaskClassOrParentModel> doInBackground(String... params) {
            // The return value is not used; the call only makes sure the taskManager field is set
            // before it is read.
            getTaskManager();
            return taskManager.getTaskCategoryList("");
        }

        @Override
        protected void onPostExecute(List<TaskClassOrParentModel> result) {
            super.onPostExecute(result);
            // 获取、分类
            if (result != null) {

                parentTaskClassList.clear();
                if (result != null && result.size() > 0) {
                    parentTaskClassList.addAll(result);
                }

                int position = 0;
                // Stays true when no item matches categoryId (for example "" for a new task), and
                // then showPopMenu selects no row.
                boolean initflg = true;

                for (int i = 0; i < parentTaskClassList.size(); i++) {
                    if (categoryId != null && categoryId.equals(parentTaskClassList.get(i).getClassId())) {
                        position = i;
                        initflg = false;
                        break;
                    }
                }

                // style must be set before the popup opens, because onItemClick uses it to decide
                // whether a click sets the category or the parent task.
                style = "taskClassify";
                showPopMenu(position, initflg);
            }

        }

    }

    /**
     * 任务保存
     */
    class TaskSaveTask extends AsyncTask<String, String, String> {

        /**
         * Runs the save with the form values in the order passed by onOk: keyword, start, end,
         * title, content. taskId stays null unless the screen is in edit mode.
         */
        @Override
        protected String doInBackground(String... params) {

            getTaskManager();
            // 保存任务
            String saveDutyIdStr;
            // 只取第一个责任人的ID
            if (dutyIdStr.indexOf(";") == -1) {
                saveDutyIdStr = dutyIdStr;
            } else {
                saveDutyIdStr = dutyIdStr.substring(0, dutyIdStr.indexOf(";"));
            }

            // Both checkbox strings go through Integer.parseInt, so they must hold "0" or "1" as
            // set by the toggles.
            return taskManager.saveTaskList(taskId, params[0], categoryId, params[1], params[2], saveDutyIdStr, monitorIdStr, referPersonIdStr, params[3], params[4],
                    attchmentAry, parentTaskId, importantFlag, Integer.parseInt(checkNeedExamine), Integer.parseInt(check), "");

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // 保存结果处理

            if (result != null && "success".equals(result)) {
                CommToast.show(TaskCreateActivity.this, R.string.taskSubmitSuccess);

                Intent intent = new Intent();  
                intent.putExtra("activityType", "");
                // In edit mode the shared detail model is updated so the calling screen shows the
                // new responsible person, title, parent and importance without reloading.
                if ("infoChange".equals(taskShowFlag)) {
                    // infoChange
                    intent.putExtra("returnFlag", "infoChange");
                    String saveDutyIdStr;
                    // 只取第一个责任人的ID
                    if (dutyIdStr.indexOf(";") == -1) {
                        saveDutyIdStr = dutyIdStr;
                    } else {
                        saveDutyIdStr = dutyIdStr.substring(0, dutyIdStr.indexOf(";"));
                    }
                    TaskManager taskManager = new TaskManager(TaskCreateActivity.this);
                    // Department, portrait path and name come from the map returned for the first
                    // responsible id.
                    Map<String, String> contactMap = taskManager.exeGetContactInfo(saveDutyIdStr);

                    if (passToDetailModel != null) {
                        passToDetailModel.setCreaterDept(contactMap.get("dept"));
                        passToDetailModel.setHeadPortraitUrl(contactMap.get("imagePath"));
                        passToDetailModel.setResponsiblePerson(contactMap.get("name"));
                        passToDetailModel.setResponsiblePersonId(saveDutyIdStr);
                        passToDetailModel.setTaskTitle(themeEditText.getText().toString());
                        // A non-empty attachment array other than "[]" sets the attachment mark,
                        // "[]" clears it, and an empty string leaves it unchanged.
                        if (attchmentAry != null && !"".equals(attchmentAry) && !"[]".equals(attchmentAry)) {
                            passToDetailModel.setAttachmentsSign(true);
                        }
                        passToDetailModel.setParentId(parentTaskId);
                        passToDetailModel.setTaskImportant(importantFlag);

                        if ("[]".equals(attchmentAry)) {
                            passToDetailModel.setAttachmentsSign(false);
                        }
                    }
                } else if ("addSubTask".equals(taskShowFlag)) {
                    // addSubTask
                    intent.putExtra("returnFlag", "addSubTask");
                }
                setResult(RESULT_OK, intent);
                intent.putExtra("FaseNewRefresh", true);

                finish();
            } else if (result != null && !"success".equals(result)) {
                // 保存错误返回
                CommToast.show(TaskCreateActivity.this, result, Toast.LENGTH_LONG);
            }
            return;

        }

    }

    /**
     * 父任务
     */
    class TaskParentTask extends AsyncTask<String, String, List<TaskClassOrParentModel>> {

        /**
         * Parent-task list load; unlike the category task, a null result still clears the list and
         * opens an empty popup.
         */
        @Override
        protected List<TaskClassOrParentModel> doInBackground(String... params) {
            getTaskManager();
            return taskManager.getParentTask("");
        }

        @Override
        protected void onPostExecute(List<TaskClassOrParentModel> result) {
            super.onPostExecute(result);
            // 获取、父任务
            parentTaskClassList.clear();
            if (result != null && result.size() > 0) {
                parentTaskClassList.addAll(result);
            }

            int position = 0;
            boolean initflg = true;

            for (int i = 0; i < parentTaskClassList.size(); i++) {
                // The preselected row is the entry whose parent id equals the current
                // parentTaskId.
                if (parentTaskId != null && parentTaskId.equals(parentTaskClassList.get(i).getParentId())) {
                    position = i;
                    initflg = false;
                    break;
                }
            }

            style = "parentTask";
            showPopMenu(position, initflg);
        }

    }

    /**
     * 参与人
     */
    class TaskReferenceListTask extends AsyncTask<String, String, List<SelectionPeopleModel>> {

        @Override
        protected List<SelectionPeopleModel> doInBackground(String... params) {
            // 获取备选人列表
            getTaskManager();
            return taskManager.getTaskReferenceList("");

        }

        /**
         * The flag is set even when the result is null or empty, so the participant picker can
         * still open with no candidates.
         */
        @Override
        protected void onPostExecute(List<SelectionPeopleModel> result) {
            super.onPostExecute(result);
            // 获取、参与人
            referPersonChoosePerList.clear();
            if (result != null && result.size() > 0) {
                referPersonChoosePerList.addAll(result);
            }
            referPersonChoosePerListFlag = true;
        }

    }

    /**
     * 监控人
     */
    class TaskMonitorListTask extends AsyncTask<String, String, List<SelectionPeopleModel>> {

        @Override
        protected List<SelectionPeopleModel> doInBackground(String... params) {
            // 获取备选人列表
            getTaskManager();
            return taskManager.getTaskMonitorList("");
        }

        /**
         * Same as the participant load: the candidate list is replaced, then the monitor picker is
         * enabled.
         */
        @Override
        protected void onPostExecute(List<SelectionPeopleModel> result) {
            super.onPostExecute(result);
            // 获取、监控人
            monitorChoosePerList.clear();
            if (result != null && result.size() > 0) {
                monitorChoosePerList.addAll(result);
            }
            monitorChoosePerListFlag = true;
        }

    }

    /**
     * 责任人
     */
    class TaskPerformerListTask extends AsyncTask<String, String, List<SelectionPeopleModel>> {

        @Override
        protected List<SelectionPeopleModel> doInBackground(String... params) {
            // 获取备选人列表
            getTaskManager();
            return taskManager.getTaskPerformerList("");

        }

        /**
         * Replaces the responsible candidates and enables selectDutyPerson in onClick.
         */
        @Override
        protected void onPostExecute(List<SelectionPeopleModel> result) {
            super.onPostExecute(result);
            // 获取、责任人
            dutyChoosePerList.clear();
            if (result != null && result.size() > 0) {
                dutyChoosePerList.addAll(result);
            }
            dutyChoosePerListFlag = true;
        }

    }

    /**
     * 选人列表选择后调用的方法
     */
    protected void getExListEditContent(Intent intent) {
        isTipsFlg = true;

        selectionIdStr = "";
        selectionNameStr = "";

        selectionIdStr = intent.getStringExtra("selectionIdStr");
        selectionNameStr = intent.getStringExtra("selectionNameStr");

        divideSelection();

    }

    /**
     * 区分是责任人 监控人 参与人
     */
    private void divideSelection() {

        int dutyPeople      = 0;
        int monitorPeople   = 1;
        int referencePeople = 2;

        if (isLableFlg == dutyPeople) {
            // 责任人
            dutyIdStr = selectionIdStr;
            dutyNameStr = selectionNameStr;
            linearLayout = dutyPersonDetailLayout;
        }

        if (isLableFlg == monitorPeople) {
            // 监控人
            monitorIdStr = selectionIdStr;
            monitorNameStr = selectionNameStr;
            linearLayout = monitorDetailLayout;
        }

        if (isLableFlg == referencePeople) {
            // 参与人
            referPersonIdStr = selectionIdStr;
            referPersonNameStr = selectionNameStr;
            linearLayout = referPersonDetailLayout;
        }

        computeAmount(linearLayout);

    }

    /**
     * 计算责任人布局的宽度
     */
    private void computeAmount(LinearLayout linearLayout) {
        // 初始化
        dutyPeopleDetialWidth = recordWidth;
        isContinueFlg = true;
        isInitWidthFlg = false;

        linearLayout.removeAllViews();

        // Empty entries are skipped, so a leading or doubled ";" draws no blank chip; after the
        // "..." chip, no further name is drawn.
        String[] nameStrByArray = selectionNameStr.split(";");

        for (int i = 0; i < nameStrByArray.length; i++) {
            if (isContinueFlg) {
                displayText = nameStrByArray[i];
                if (!"".equals(displayText)) {
                    paintTextView(linearLayout);
                }
            }
        }
    }

    /**
     * 画字体
     */
    private void paintTextView(LinearLayout linearLayout) {

        textView = new TextView(this);
        textView.setBackgroundResource(R.drawable.color_line_blue_people);

        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item * 13);
        textView.setPadding(item * 5, item * 5, item * 5, item * 5);
        
        LinearLayout.LayoutParams params;

        // Chip width is text width plus the left and right padding: a 40 px name with item = 2
        // gives 40 + 20 = 60 px.
        textWidth = (int) textView.getPaint().measureText(displayText) + item * 10;
        // textWidth is the width of this chip, its name and padding. While the remaining width is
        // larger than that, the name gets a wrap-content chip. Otherwise the chip shows "..." at
        // exactly the remaining width, and isContinueFlg is cleared so no later names are drawn.
        if (dutyPeopleDetialWidth > textWidth) {

            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, item * 25);

        } else {
            // 剩余宽度不足时显示省略号并停止绘制
            String contiuneStr = "...";
            displayText = contiuneStr;
            params = new LinearLayout.LayoutParams(dutyPeopleDetialWidth, item * 25);   
            isContinueFlg = false;
        }

        textView.setText(displayText);

        // 设置TextView 左 上 右 下 边间隔
        params.setMargins(0, 0, item * 5, 0);
        textView.setLayoutParams(params);
        // Attached to each chip so textWidth is updated to the width the chip gets once laid out.
        textView.addOnLayoutChangeListener(new TextViewOnLayoutChangeListener());
        linearLayout.addView(textView);
        // The right margin of item * 5 set above is subtracted along with the chip width.
        dutyPeopleDetialWidth = dutyPeopleDetialWidth - textWidth - item * 5;
    }

    /**
     * Measures the responsible row once and draws the initial chips; it removes itself first so
     * later layout passes do not redraw.
     */
    private class LayoutOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        public void onGlobalLayout() {

            dutyPersonDetailLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

            dutyPeopleDetialWidth = dutyPersonDetailLayout.getWidth();
            recordWidth = dutyPersonDetailLayout.getWidth();
            dutyPeopleDetialWidth = dutyPersonDetailLayout.getWidth();

            // In edit mode, each row is drawn from the names loaded from taskModel. computeAmount
            // resets the budget to the full row width for each of these four calls.
            if (isInit) {
                if ("infoChange".equals(taskShowFlag)) {

                    selectionNameStr = assignerNameStr;
                    computeAmount(assignerDetailLayout);

                    selectionNameStr = dutyNameStr;
                    computeAmount(dutyPersonDetailLayout);

                    selectionNameStr = monitorNameStr;
                    computeAmount(monitorDetailLayout);

                    selectionNameStr = referPersonNameStr;
                    computeAmount(referPersonDetailLayout);

                } else {
                    // For a new task or a subtask, the responsible row is drawn from the default
                    // current-user strings, and the assigner row is then drawn from the same
                    // selectionNameStr.
                    selectionIdStr = dutyIdStr;
                    selectionNameStr = dutyNameStr;
                    linearLayout = dutyPersonDetailLayout;
                    computeAmount(linearLayout);

                    computeAmount(assignerDetailLayout);
                }
                isInit = false;
            }
        }

    }

    /**
     * Only afterTextChanged does anything: it marks the form as changed.
     */
    private class EditChangeWatcher implements TextWatcher {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable s) {
            isTipsFlg = true;
        }
    }

    /**
     * Keeps the width of the last laid-out chip. The budget is reduced in paintTextView when each
     * chip is added: with 300 px left, a 60 px chip and item = 2, it becomes 300 - 60 - 10 = 230 px.
     */
    private class TextViewOnLayoutChangeListener implements View.OnLayoutChangeListener {

        /**
         * Runs on a later layout pass, after computeAmount has already used textWidth for every
         * chip of the row.
         */
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            textWidth = v.getWidth();

        }

    }

    /**
     * Scrolls the form to its end so newly added attachments are visible.
     */
    class ExecuteScrollDownRunnable implements Runnable {

        public void run() {
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }

    /**
     * Confirmation dialog for saving; only confirming starts TaskSaveTask.
     */
    class CustomPromptOkCancel extends PromptOkCancel {

        int state;

        public CustomPromptOkCancel(Context context) {
            super(context);
        }

        /**
         * The argument order must match how TaskSaveTask reads params: keyword [0], start [1], end
         * [2], title [3], content [4].
         */
        protected void onOk() {
            new TaskSaveTask().execute(keywordDetailContent.getText().toString(), startTimeTextView.getText().toString(),
                    endTimeTextView.getText().toString(), themeEditText.getText().toString(), contentEditText.getText().toString());
        }

    }

    /**
     * Builds a popup over parentTaskClassList for the list named by style; when initFlg is false,
     * the row at position is scrolled to and highlighted.
     */
    private void showPopMenu(int position, boolean initFlg) {
        themeList.clear();

        if ("taskClassify".equals(style)) {
            taskClassifyListAdapter = new OrderTaskClassifyListAdapter(this, parentTaskClassList, true);
            mPopu = new PopuJar(this, getWindow(), taskClassifyListAdapter, getResources().getString(R.string.taskTaskCategory), true);
        } else if ("parentTask".equals(style)) {
            taskClassifyListAdapter = new OrderTaskClassifyListAdapter(this, parentTaskClassList, false);
            mPopu = new PopuJar(this, getWindow(), taskClassifyListAdapter, getResources().getString(R.string.taskParentTaskNo), true);
        }

        if (!initFlg) {
            mPopu.setListViewSelection(position);
            taskClassifyListAdapter.setSelectItem(position);
        }

        // The cover view is handed to the popup, and this activity handles item click, dismiss and
        // refresh.
        mPopu.setIsTransparent(coverTextView);
        mPopu.setOnPopuItemClickListener(this);
        mPopu.setOnDismissListener(this);
        mPopu.setOnRefreshListener(this);
        mPopu.show(relativeLayout);
    }

    public void popuJarOnRefresh() {

    }

    public void popuJarOnDismiss() {

    }

    /**
     * Any pick marks the form changed; pos -1 clears the chosen value, and any other pos reads
     * parentTaskClassList, which holds the list loaded last.
     */
    public void onItemClick(PopuJar source, int pos, int actionId) {
        isTipsFlg = true;

        if ("taskClassify".equals(style)) {
            // 分类
            if (pos == -1) {
                categoryName.setText("");
                categoryId = "";
            } else {
                TaskClassOrParentModel taskClassOrParentModel = parentTaskClassList.get(pos);
                categoryName.setText(taskClassOrParentModel.getClassName());
                categoryId = taskClassOrParentModel.getClassId();
            }

        } else if ("parentTask".equals(style)) {
            // 父任务
            if (pos == -1) {
                parentTaskName.setText("");
                parentTaskId = "";
            } else {
                TaskClassOrParentModel taskClassOrParentModel = parentTaskClassList.get(pos);
                parentTaskName.setText(taskClassOrParentModel.getParentName());
                parentTaskId = taskClassOrParentModel.getParentId();
            }
        }
    }

    /**
     * Callback given to the inherited goBack; it ends the screen through returnOnClick.
     */
    private class ClickGoBackInterfaceImp implements NewAct.ClickGoBackInterface {

        public void goBack() {
            returnOnClick();

        }

    }

    /**
     * Receives files chosen from the document center as a JSON array string and adds them like
     * uploaded files; the section is shown and scrolled when the list is non-empty.
     */
    private class UploadFileFromDocCenterCallBack implements UploadDocCenterFileListAct.UploadFileFromDocCenter {

        public void uploadFileFromDocCenter(String uploadFileNameAryJArrayString) {
            List<AttachFileModel> fileList = Util.getFileListByJSONStr(uploadFileNameAryJArrayString);
            if (null != fileList && !fileList.isEmpty()) {
                isTipsFlg = true;
                attachListView.addFilesUpload(fileList);
            }

            if (attachFileModelList.size() > 0) {
                attachmentLinearLayout.setVisibility(View.VISIBLE);
                executeScrollDown();
            }
        }

    }

    /**
     * Called by AttachListView on a deletion, so removing an attachment also counts as an unsaved
     * change.
     */
    public void createDeleteNotice() {
        isTipsFlg = true;

    }
}
