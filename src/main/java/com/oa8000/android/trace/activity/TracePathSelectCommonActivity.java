/*
 * Lets the user pick a workflow path and then drives the follow-up step settings. Tapping a path
 * in the list opens a confirmation prompt, and OK returns that path's id marked "tracePathChoose".
 * flowDispatchTarget routes a TraceFreeStepModel by its target string to one of several setting
 * fragments, each added to the fragment_right container on the back stack. For "OK", "FINISH" and
 * unknown targets it returns a result directly instead. The fragments call back through
 * TraceInterface: sureOnClick passes their result intent up, and onClickCloseFragment pops them.
 * onActivityResult forwards results with six known activityType markers. GetNextStep loads the
 * next step for the "MEETING" or "msg" class type and feeds it into the same dispatch.
 */
package com.oa8000.android.trace.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.FlowAct;
import com.oa8000.android.common.interfacee.FlowDispatchTargetInterface;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.message.adapter.MessageTracePathSelectAdapter;
import com.oa8000.android.trace.fragment.TraceBranchCommonFragment;
import com.oa8000.android.trace.fragment.TraceComplicatingCommonFragment;
import com.oa8000.android.trace.fragment.TraceFragment;
import com.oa8000.android.trace.fragment.TraceFreeStepSettingCommonFragment;
import com.oa8000.android.trace.fragment.TraceFreeStepSettingCommonFragmentForOldVersion;
import com.oa8000.android.trace.fragment.TraceFromAllCommonFragment;
import com.oa8000.android.trace.fragment.TraceRoleSelectCommonFragment;
import com.oa8000.android.trace.fragment.TraceSpecifiedCommonFragment;
import com.oa8000.android.trace.interfacee.TraceInterface;
import com.oa8000.android.trace.model.TraceFreeStepModel;
import com.oa8000.android.trace.model.TraceStepModel;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 功能：新工作流设置
 *
 */
public class TracePathSelectCommonActivity extends FlowAct
        implements
        AdapterView.OnItemClickListener,
        View.OnClickListener,
        FlowDispatchTargetInterface,
        TraceInterface {
    /** 智能流程 */
    public static final String TARGET_CON = "CON";
    /** 自由步骤 */
    public static final String TARGET_FREE = "FREE";

    /** 自由编排 */
    public static final String TARGET_FREE_ORDER = "FREEORDER ";

    /** 会签 */
    public static final String TARGET_USER = "USER";

    /** 分支 */
    public static final String TARGET_STEP = "STEP";

    /** 选择岗位 */
    public static final String TARGET_ROLE = "SELECTROLE";

    /** 选择岗位创建者 */
    public static final String TARGET_CREATER_ROLE = "SELECTROLEFORCREATER";

    /**
     * Shows the candidate paths; its rows line up one-to-one with listData.
     */
    private ListView listView;
    private List<TraceStepModel> listData;
    private MessageTracePathSelectAdapter adapter;
    /**
     * The initial empty list is replaced in initData by the intent extra, which is null if the
     * caller did not supply it.
     */
    private List<AttachFileModel> attachFileModelList = new ArrayList<AttachFileModel>();
    /**
     * GetNextStep compares classType with "MEETING" and "msg" to pick the server call, so it must
     * be non-null when that task runs.
     */
    private String classType;

    private int traceType;

    private String traceTitle;

    /** 项目名称（如果是模块则不用传）moduleName等同于此属性） */
    private String pageName1;

    /** 行业名称（如果是模块则不用传） */
    private String pageName2;

    /** 创建会议数据 */
    private String meetingJson;

    private String attachmentAry;

    private String picAttchmentAry;

    private String msgType;

    private String msgJson;

    /**
     * When true, the back arrow is hidden and the back area ignores taps, so the user can only
     * leave by completing a choice.
     */
    private Boolean backBtnHiddenFlg = false;

    /**
     * Records the fragments opened through rightOnclick; onClickCloseFragment drops a fragment
     * from it when closed.
     */
    private List<TraceFragment> listRightFragment = new ArrayList<TraceFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trace_common_path);

        // 初始化数据
        initData();
    }

    /**
     * 功能描述：初始化数据
     */
    private void initData() {

        Intent intent = getIntent();

        // The adapter and onItemClick both index this list, so it must be present for the screen
        // to work.
        listData = intent.getParcelableArrayListExtra("listData");

        attachFileModelList = intent.getParcelableArrayListExtra("attachFileModelList");

        traceType = intent.getIntExtra("traceType", 0);

        traceTitle = intent.getStringExtra("traceTitle");

        classType = intent.getStringExtra("classType");

        pageName1 = intent.getStringExtra("pageName1");

        pageName2 = intent.getStringExtra("pageName2");

        meetingJson = intent.getStringExtra("meetingJson");

        attachmentAry = intent.getStringExtra("attachmentAry");

        picAttchmentAry = intent.getStringExtra("picAttchmentAry");

        msgType = intent.getStringExtra("msgType");

        msgJson = intent.getStringExtra("msgJson");

        backBtnHiddenFlg = intent.getBooleanExtra("backBtnHiddenFlg", false);

        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLinearLayout.setOnClickListener(this);

        // Hides the arrow image and also removes the click listener set just above.
        if (backBtnHiddenFlg) {
            findViewById(R.id.back_img).setVisibility(View.GONE);
            backLinearLayout.setOnClickListener(null);
        }

        listView = (ListView) findViewById(R.id.trace_list_view);
        listView.setOnItemClickListener(this);

        adapter = new MessageTracePathSelectAdapter(this, listData);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // arg2 is the tapped row's position, which maps directly to listData because the adapter
        // wraps the same list.
        TraceStepModel traceStep = listData.get(arg2);
        // 创建普通流程弹出框
        MessageTracePromptOkCancel messageTracePromptOkCancel = new MessageTracePromptOkCancel(this, traceStep);
        // The message is the prompt text, then the path title, then the trailing resource string.
        messageTracePromptOkCancel.show(R.string.commonAlert,
                getString(R.string.traceSureToSect) + traceStep.getPathTitle() + getString(R.string.traceProcess));
    }

    class MessageTracePromptOkCancel extends PromptOkCancel {

        TraceStepModel traceStep;

        public MessageTracePromptOkCancel(Context context, TraceStepModel traceStep) {
            super(context);

            this.traceStep = traceStep;
        }

        @Override
        protected void onOk() {
            // Only the chosen path id and the "tracePathChoose" marker are returned; the caller
            // goes on from that id.
            Bundle b = new Bundle();
            Intent intent = new Intent();
            b.putString("tracePathId", traceStep.getPathId());
            b.putString("activityType", "tracePathChoose");

            intent.putExtras(b);

            setResult(RESULT_OK, intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        }

    }

    @Override
    protected void getExListEditContent(Intent intent) {

    }

    /**
     * 功能描述：所有新创建fragment的返回界面
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and data is then expected to carry extras. For
        // example, a result marked "TraceBranchCommon" is passed up unchanged and this screen
        // closes. A result with any other marker is ignored, and the screen stays open.
        if (resultCode == RESULT_OK) {
            // 自由步骤返回
            if ("TraceFreeStepSetting".equals(data.getExtras().getString("activityType"))) {
                // 传送到界面
                setResult(RESULT_OK, data);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                // 分支事件返回
            } else if ("TraceBranchCommon".equals(data.getExtras().getString("activityType"))) {
                // 传送到界面
                setResult(RESULT_OK, data);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                // 会签事件返回
            } else if ("TraceFromAll".equals(data.getExtras().getString("activityType"))) {
                // 传送到界面
                setResult(RESULT_OK, data);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                // 指定审批人返回
            } else if ("TraceSpecified".equals(data.getExtras().getString("activityType"))) {
                // 传送到界面
                setResult(RESULT_OK, data);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                // 选择岗位流程返回
            } else if ("TraceRoleSelect".equals(data.getExtras().getString("activityType"))) {
                // 传送到界面
                setResult(RESULT_OK, data);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                // 智能设置流程返回
            } else if ("TraceComplicating".equals(data.getExtras().getString("activityType"))) {
                // 传送到界面
                setResult(RESULT_OK, data);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

    /**
     * 功能描述：启动的目标页面方法
     *
     * @param target
     * @param freeStepSetting
     */
    @Override
    public void flowDispatchTarget(String target, TraceFreeStepModel freeStepSetting) {


        // 自由步骤
        if (target.equals(TARGET_FREE)) {
            // "FREE" opens the free-step fragment; each enter method first copies the attachments
            // into the model.
            enterFreeStepSettingAct(freeStepSetting);
            // 步骤（分支）
        } else if (target.equals(TARGET_STEP)) {
            enterBranchAct(freeStepSetting);
            // 会签
        } else if (target.equals(TARGET_USER)) {
            // 自由排序
            if (freeStepSetting.isFreeOrderFlg()) {
                // For "USER", the free-order flag is checked first, then the mode. For example,
                // mode 2 without free order opens the countersign fragment, while mode 1 or 0
                // opens the specified-approver fragment.
                enterFreeOrderAct(freeStepSetting);
            } else if (freeStepSetting.getMode() > 1) {

                enterFromAllAct(freeStepSetting);
            } else {

                enterSpecifiedApproversAct(freeStepSetting);
            }
            // 智能流程
        } else if (target.equals(TARGET_CON)) {
            enterComplicatingAct(freeStepSetting);
            // 选择岗位及岗位创建者
        } else if (target.equals(TARGET_CREATER_ROLE) || target.equals(TARGET_ROLE)) {
            // Both the role target and the creator-role target open the same role-selection
            // fragment.
            enterSelectRoleAct(freeStepSetting);
        } else if (target.equals("OK")) {
            // 传回参数到界面
            Intent intent = new Intent();
            Bundle b = new Bundle();
            b.putSerializable("traceFreeStepModel", freeStepSetting);
            intent.putExtra("bundle", b);
            // "OK" marks its result "TracePathSelectOK", whereas the "FINISH" branch below returns
            // the same model bundle with no activityType.
            intent.putExtra("activityType", "TracePathSelectOK");
            // 设置返回Code
            setResult(RESULT_OK, intent);
            // 关闭页面
            finish();
        } else if (target.equals("FINISH")) {
            // 传回参数到界面
            Intent intent = new Intent();
            Bundle b = new Bundle();
            b.putSerializable("traceFreeStepModel", freeStepSetting);
            intent.putExtra("bundle", b);
            // 设置返回code
            setResult(RESULT_OK, intent);
            // 关闭页面
            finish();
        } else {
            // Any other target shows the model's message and returns only the "TracePathSelect"
            // marker, without the model.
            CommToast.show(this, freeStepSetting.getMessage());
            // 返回上个界面
            Intent intent = new Intent();
            intent.putExtra("activityType", "TracePathSelect");
            // 设置Code
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    /**
     * 功能描述：调用自由步骤设置页面方法
     *
     * @param setting
     */
    private void enterFreeStepSettingAct(TraceFreeStepModel setting) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        // 把附件查到Model中
        setting.setAttachFiles(Util.getFileJSONArrayString(attachFileModelList));
        b.putSerializable("param", setting);
        intent.putExtra("bundle", b);
        // The server flag picks between two fragment classes for free-step setting; both receive
        // the same model.
        if (App.SERVER_FLG.equals(App.SERVER_7)) {
            TraceFreeStepSettingCommonFragment traceFreeStepSettingCommonFragment = new TraceFreeStepSettingCommonFragment(this, setting);
            rightOnclick(intent, traceFreeStepSettingCommonFragment);
        } else {
            TraceFreeStepSettingCommonFragmentForOldVersion traceFreeStepSettingCommonFragment = new TraceFreeStepSettingCommonFragmentForOldVersion(this, setting);
            rightOnclick(intent, traceFreeStepSettingCommonFragment);
        }
    }

    /**
     * 功能描述：分支设置
     *
     * @param setting
     */
    private void enterBranchAct(TraceFreeStepModel setting) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        // 查询附件
        setting.setAttachFiles(Util.getFileJSONArrayString(attachFileModelList));
        b.putSerializable("param", setting);
        intent.putExtra("bundle", b);
        TraceBranchCommonFragment traceBranchCommonFragment = new TraceBranchCommonFragment(this, setting);
        rightOnclick(intent, traceBranchCommonFragment);
    }


    /**
     * 功能描述：自由编排
     *
     * @param setting
     */
    private void enterFreeOrderAct(TraceFreeStepModel setting) {
        // Free order uses the countersign fragment with its extra true argument. The intent
        // carries only isNoOrderFlg and no model bundle, because the fragment gets the setting
        // through its constructor.
        Intent intent = new Intent();
        intent.putExtra("isNoOrderFlg", true);
        // 查询附件
        setting.setAttachFiles(Util.getFileJSONArrayString(attachFileModelList));
        TraceFromAllCommonFragment traceFromAllCommonFragment = new TraceFromAllCommonFragment(this, setting, true);
        rightOnclick(intent, traceFromAllCommonFragment);
    }

    /**
     * 功能描述：会签
     *
     * @param setting
     */
    private void enterFromAllAct(TraceFreeStepModel setting) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        // 查询附件
        setting.setAttachFiles(Util.getFileJSONArrayString(attachFileModelList));
        b.putSerializable("param", setting);
        intent.putExtra("bundle", b);
        TraceFromAllCommonFragment traceFromAllCommonFragment = new TraceFromAllCommonFragment(this, setting);
        rightOnclick(intent, traceFromAllCommonFragment);
    }

    /**
     * 功能描述：指定审批人
     *
     * @param setting
     */
    private void enterSpecifiedApproversAct(TraceFreeStepModel setting) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        // 查询附件
        setting.setAttachFiles(Util.getFileJSONArrayString(attachFileModelList));
        b.putSerializable("param", setting);
        intent.putExtra("bundle", b);
        TraceSpecifiedCommonFragment traceSpecifiedCommonFragment = new TraceSpecifiedCommonFragment(this, setting);
        rightOnclick(intent, traceSpecifiedCommonFragment);
    }

    /**
     * 功能描述：智能设置
     *
     * @param setting
     */
    private void enterComplicatingAct(TraceFreeStepModel setting) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        // 查询附件
        setting.setAttachFiles(Util.getFileJSONArrayString(attachFileModelList));
        b.putSerializable("param", setting);
        intent.putExtra("bundle", b);
        TraceComplicatingCommonFragment traceComplicatingCommonFragment = new TraceComplicatingCommonFragment(this, setting);
        rightOnclick(intent, traceComplicatingCommonFragment);
    }

    /**
     * 功能描述：选择岗位
     *
     * @param setting
     */
    private void enterSelectRoleAct(TraceFreeStepModel setting) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        // 查询附件
        setting.setAttachFiles(Util.getFileJSONArrayString(attachFileModelList));
        b.putSerializable("param", setting);
        intent.putExtra("bundle", b);
        TraceRoleSelectCommonFragment traceRoleSelectCommonFragment = new TraceRoleSelectCommonFragment(this, setting);
        rightOnclick(intent, traceRoleSelectCommonFragment);
    }

    /**
     * 功能描述：点击回调页面功能
     *
     * @param o
     * @param rightFragmentAfter
     */
    public void rightOnclick(Object o, TraceFragment rightFragmentAfter) {
        // rightOnclick does not read its first argument; it shows the fragment and then records it
        // in listRightFragment.
        addRightFragment(rightFragmentAfter, true);
        listRightFragment.add(rightFragmentAfter);
    }

    /**
     * 功能描述：添加到显示栏
     *
     * @param rightFragment
     * @param useAnimation  是否使用动画
     */
    private void addRightFragment(TraceFragment rightFragment, boolean useAnimation) {
        //获取fragment管理器
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //设置动画效果
        if (useAnimation) {
            // The four animations cover enter, exit, pop-enter and pop-exit, so popping this entry
            // slides the same way.
            transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit, R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
        }
        //设置到页面
        transaction.add(R.id.fragment_right, rightFragment);
        // Adding to the back stack is what lets removeRightFragment undo this add with
        // popBackStack.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * 功能描述：关闭现实的页面
     *
     * @param rightFragment
     */
    @Override
    public void onClickCloseFragment(TraceFragment rightFragment) {
        // Closing pops the back-stack entry when there is one, and then forgets the fragment if it
        // was recorded.
        removeRightFragment(rightFragment);
        if (listRightFragment.contains(rightFragment)) {
            listRightFragment.remove(rightFragment);
        }

    }

    /**
     * 功能描述：退出现实的fragment
     *
     * @param rightFragment
     */
    private void removeRightFragment(TraceFragment rightFragment) {
        //获取manage管理器
        FragmentManager fragmentManager = getFragmentManager();
        // When any back-stack entry exists, the most recent one is popped, whichever fragment was
        // passed in. For example, with two fragments added, closing either one pops the second.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return;
        }
        // When the back stack is empty, the given fragment is removed directly, using only enter
        // and exit animations.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //设置动画
        transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
        transaction.remove(rightFragment);
        transaction.commit();
    }

    /**
     * 功能描述：返回操作
     *
     * @param intent
     */
    @Override
    public void sureOnClick(Intent intent) {
        //获取Code
        setResult(RESULT_OK, intent);
        //关闭页面
        finish();
        // The fade is applied as this screen closes, after passing up the fragment's result
        // intent.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    /**
     * params[0] is passed as the first argument to the chosen manager call. Any class type other
     * than "MEETING" or "msg" yields null.
     */
    private class GetNextStep extends AsyncTask<String, String, TraceFreeStepModel> {

        @Override
        protected TraceFreeStepModel doInBackground(String... params) {

            if (classType.equals("MEETING")) {
                return getTraceManager().getNextStepForMeeting(params[0], traceType, traceTitle, classType, pageName1, pageName2, meetingJson, "");
            } else if (classType.equals("msg")) {
                return getTraceManager().
                        getNextStepForMsg(params[0], traceType, traceTitle, classType, pageName1, pageName2, attachmentAry, picAttchmentAry, msgType, msgJson, "");
            }
            return null;
        }

        @Override
        protected void onPostExecute(TraceFreeStepModel result) {
            super.onPostExecute(result);

            // A null step, from an unsupported class type or a failed call, shows a send-error
            // toast for 3000 ms and dispatches nothing.
            if (result == null) {
                CommToast.show(TracePathSelectCommonActivity.this, R.string.traceSendError, 3000);
                return;
            }
            // The step's target string decides which screen or result flowDispatchTarget produces.
            String target = result.getTarget();

            //判断设置参数，以使进入正确的界面
            flowDispatchTarget(target, result);
        }
    }


}
