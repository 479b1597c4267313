/*
 * Builds a tab bar with up to three titles and a reply button, inflated from a layout resource,
 * and routes its clicks. Each constructor stores the menu list, the reply model and the activity,
 * then runs initLayout followed by getDetailData. Tab clicks pass the tapped view and its mark to
 * SwitchFunctionInterface. Reply clicks first notify ReplyOnClickListener, then open either the
 * reply screen or the progress screen, depending on taskFeedbackProgressFlg. As the page scrolls,
 * hoverReplyTitleBar moves the bar between a middle container and a top container found in the
 * activity's layout.
 */
package com.oa8000.android.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.common.activity.ReplyCreateActivity;
import com.oa8000.android.model.ReplyMenuModel;
import com.oa8000.android.model.SwitchMenuModel;
import com.oa8000.android.task.activity.TaskProgressContent;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我来回复工具类
 *
 */
public class SwitchFunctionBar implements View.OnClickListener {

    /**
     * Used to inflate the bar, to look up the top container in the activity's own content view, to
     * convert dp offsets and to start the reply or progress screens.
     */
    private Activity activity;
    // 我来回复View
    public LinearLayout replyLayoutTitleBar;
    // 我来回复Layout
    public RelativeLayout replyTitleBar;
    // 置顶页面
    public LinearLayout replyLocationTop;
    // 移动页面
    public LinearLayout replyLocationMid;
    // 下划线
    private View titleLine;
    // 标题1
    private TextView firstTitle;
    // 标题2
    private TextView secondTitle;
    // 标题3
    private TextView thirdTitle;
    // 切换标签接口类
    private SwitchFunctionInterface switchFunctionInterface;
    // 回复点击接口类
    private ReplyOnClickListener replyOnClickListener;
    //我来回复字段
    private TextView replyMenu;
    // 切换按钮集合
    private List<SwitchMenuModel> switchMenuList = new ArrayList<SwitchMenuModel>();
    //我来回复按钮layout
    private LinearLayout replyMenuLayout;
    //我来回复model
    private ReplyMenuModel replyMenuModel;
    //是否隐藏，是否详细页面状态字段
    private boolean hideButtonFlg;
    //公告区别的modelType
    private String modelType = "";
    //任务区别的taskFeedbackProgressFlg
    private boolean taskFeedbackProgressFlg;
    //任务区别的taskProgressFlg
    private boolean taskProgressFlg = false;

    /**
     * 标题切换栏工具类构造函数
     *
     * @param switchMenuList 功能集合，切换按钮
     * @param replyMenuModel 功能集合，回复
     * @param activity       页面工具类
     */
    //标题切换栏工具类构造函数
    public SwitchFunctionBar(List<SwitchMenuModel> switchMenuList, ReplyMenuModel replyMenuModel, Activity activity) {
        // 切换栏数据
        this.switchMenuList = switchMenuList;
        //回复数据
        this.replyMenuModel = replyMenuModel;
        // The activity must be assigned before initLayout, which inflates and looks up views
        // through it. In this form modelType stays "" and hideButtonFlg stays false.
        this.activity = activity;
        //初始化数据
        initLayout();
        //获取页面数据
        getDetailData();
    }

    /**
     * 标题切换栏工具类构造函数
     *
     * @param switchMenuList 功能集合，切换按钮
     * @param replyMenuModel 功能集合，回复
     * @param activity       页面工具类
     */
    //标题切换栏工具类构造函数
    public SwitchFunctionBar(List<SwitchMenuModel> switchMenuList, ReplyMenuModel replyMenuModel, Activity activity,
                             String modelType) {
        //modeltype信息
        this.modelType = modelType;
        // 切换栏数据
        this.switchMenuList = switchMenuList;
        //回复数据
        this.replyMenuModel = replyMenuModel;
        // modelType is stored here so that startReply later sends it as the modelType extra
        // instead of the default empty string.
        this.activity = activity;
        //初始化数据
        initLayout();
        //获取页面数据
        getDetailData();
    }

    /**
     * 标题切换栏工具类构造函数
     *
     * @param switchMenuList 功能集合，切换按钮
     * @param replyMenuModel 功能集合，回复
     * @param activity       页面工具类
     * @param hideButtonFlg  隐藏flg
     */
    //标题切换栏工具类构造函数
    public SwitchFunctionBar(List<SwitchMenuModel> switchMenuList, ReplyMenuModel replyMenuModel, Activity activity, boolean hideButtonFlg) {
        // 切换栏数据
        this.switchMenuList = switchMenuList;
        //回复数据
        this.replyMenuModel = replyMenuModel;
        // hideButtonFlg must be set before initLayout, which reads it once to hide the reply
        // button. Setting it after construction would not change the view.
        this.activity = activity;
        //隐藏flg
        this.hideButtonFlg = hideButtonFlg;
        //初始化数据
        initLayout();
        //获取页面数据
        getDetailData();
    }

    /**
     * 标题切换栏工具类构造函数
     *
     * @param switchMenuList      功能集合，切换按钮
     * @param replyMenuModel      功能集合，回复
     * @param taskProgressFlg     任务列表状态
     * @param activity            页面工具类
     */
    public SwitchFunctionBar(List<SwitchMenuModel> switchMenuList, ReplyMenuModel replyMenuModel, boolean taskProgressFlg, Activity activity) {
        // Delegating first means the layout and titles are already built when the flag is
        // assigned.
        this(switchMenuList, replyMenuModel, activity);
        // Setting this after construction is enough, because taskProgressFlg is only read in
        // startReply, when the button is clicked.
        this.taskProgressFlg = taskProgressFlg;
    }

    /**
     * 初始化参数设置
     */
    public void initLayout() {
        //回复按钮
        replyLayoutTitleBar = (LinearLayout) View.inflate(activity, R.layout.switch_function_bar, null);
        // 回复布局
        replyTitleBar = (RelativeLayout) replyLayoutTitleBar
                .findViewById(R.id.reply_title_bar);
        // 置顶
        replyLocationTop = (LinearLayout) activity
                .findViewById(R.id.reply_location_top);
        // 移动
        replyLocationMid = (LinearLayout) replyLayoutTitleBar
                .findViewById(R.id.reply_location_mid);
        // 下划线
        titleLine = replyLayoutTitleBar
                .findViewById(R.id.reply_title_line);
        // 标题一
        firstTitle = (TextView) replyLayoutTitleBar
                .findViewById(R.id.reply_title_1);
        // 标题二
        secondTitle = (TextView) replyLayoutTitleBar
                .findViewById(R.id.reply_title_2);
        // 标题三
        thirdTitle = (TextView) replyLayoutTitleBar
                .findViewById(R.id.reply_title_3);
        //我来回复按钮layout
        replyMenuLayout = (LinearLayout) replyLayoutTitleBar.findViewById(R.id.i_want_reply_layout);
        //回复按钮点击监听
        replyMenuLayout.setOnClickListener(this);
        // The listener stays attached even while the button is hidden, so setShowReplyButton can
        // later make it both visible and clickable.
        if (hideButtonFlg) {
            //隐藏回复按钮
            replyMenuLayout.setVisibility(View.GONE);
        }
        //我来回复字段
        replyMenu = (TextView) replyLayoutTitleBar.findViewById(R.id.i_want_reply);
    }

    /**
     * 获取各个按钮的参数
     */
    public void getDetailData() {
        //回复按钮字段设定
        replyMenu.setText(replyMenuModel.getMenuName());
        // replyMenuModel must be non-null, since its name is read just above. Entries map by index
        // to the three fixed title views. An empty list leaves all three untouched, and entries
        // past index 2 reach default and are ignored. A title with no entry gets no text, tag or
        // click listener.
        for (int i = 0; i < switchMenuList.size(); i++) {
            switch (i) {
                //第一个按钮
                case 0:
                    //字段
                    firstTitle.setText(switchMenuList.get(i).getMenuName());
                    //标识
                    firstTitle.setTag(switchMenuList.get(i).getMark());
                    //按钮事件
                    firstTitle.setOnClickListener(this);
                    break;
                //第二个按钮
                case 1:
                    //字段
                    secondTitle.setText(switchMenuList.get(i).getMenuName());
                    //标识
                    secondTitle.setTag(switchMenuList.get(i).getMark());
                    //按钮事件
                    secondTitle.setOnClickListener(this);
                    break;
                //第三个按钮
                case 2:
                    //字段
                    thirdTitle.setText(switchMenuList.get(i).getMenuName());
                    //标识
                    thirdTitle.setTag(switchMenuList.get(i).getMark());
                    //按钮事件
                    thirdTitle.setOnClickListener(this);
                    break;
                //default按钮
                default:
                    break;
            }
        }
    }


    /**
     * 启动回复显示页面
     */
    private void startReply() {
        //回复显示界面
        Intent intent = new Intent(activity, ReplyCreateActivity.class);
        //操作类型
        intent.putExtra("operateType", replyMenuModel.getOperateType());
        //公告类型
        intent.putExtra("modelType", modelType);
        // Only operate types with the taskCreate_ prefix carry taskProgressFlg: "taskCreate_x"
        // adds the extra, while any other type sends just operateType and modelType. Both screens
        // use request code 1.
        if (replyMenuModel.getOperateType().startsWith("taskCreate_")) {
            intent.putExtra("taskProgressFlg", taskProgressFlg);
        }
        //开启回复界面
        activity.startActivityForResult(intent, 1);
    }

    /**
     * 我来回复点击事件和切换栏点击事件
     */
    @Override
    public void onClick(View v) {
        // The reply layout is matched by id. Every other view that reaches here is a title
        // registered in getDetailData.
        switch (v.getId()) {
            //我来回复点击事件
            case R.id.i_want_reply_layout:
                //判断是否为空
                if (replyOnClickListener != null) {
                    // The external listener runs on every reply click, before navigation,
                    // whichever screen opens next.
                    replyOnClickListener.replyOnClick();
                }

                // The flag set through setTaskFeedbackProgressFlg picks the target: true opens
                // progress submission, false opens the reply screen.
                if (taskFeedbackProgressFlg) {
                    //点击提交进度,跳转进度提交界面
                    startSubmitProgress();
                } else {
                    //启动回复界面
                    startReply();
                }

                break;
            //切换栏点击事件
            default:
                if (switchFunctionInterface != null) {
                    // The tag is the mark stored in getDetailData, cast back to String. With no
                    // interface registered, tab clicks do nothing.
                    switchFunctionInterface.switchFunctionOnClick(v, (String) v.getTag());
                }
                break;
        }
    }

    /**
     * 动画效果
     */
    public void changeShowLine(int sign) {
        // sign picks one of three fixed dp offsets, which Util.dip2px converts to pixels before
        // the underline's x is animated. For example, 1 moves it to 77 dp. Any other value leaves
        // the line where it is.
        switch (sign) {
            case 0:
                titleLine.animate().x(Util.dip2px(activity, 0));
                break;
            case 1:
                titleLine.animate().x(Util.dip2px(activity, 77));
                break;
            case 2:
                titleLine.animate().x(Util.dip2px(activity, 156));
                break;
            default:
                break;
        }
    }

    public void setSwitchFunctionInterface(SwitchFunctionInterface switchFunctionInterface) {
        this.switchFunctionInterface = switchFunctionInterface;
    }

    public void setReplyOnClickListener(ReplyOnClickListener replyOnClickListener) {
        this.replyOnClickListener = replyOnClickListener;
    }

    /**
     * 标签栏悬浮效果
     * first     滚屏痕迹
     * mvTopForm 滚动长度
     */
    public void hoverReplyTitleBar(int first, int mvTopForm) {

        // first > mvTopForm - 1 is the same as first >= mvTopForm. With mvTopForm 5, first 5 docks
        // the bar at the top and first 4 returns it to the middle container.
        if (first > (mvTopForm - 1)) {
            // The parent check turns repeated scroll calls into no-ops once the bar is in place;
            // Android throws when adding a view that already has a parent.
            if (replyTitleBar.getParent() != replyLocationTop) {
                // The bar is removed from the old container before it is added to the new one. The
                // emptied container becomes INVISIBLE, so it keeps its space.
                replyLocationMid.removeView(replyTitleBar);
                replyLocationMid.setVisibility(View.INVISIBLE);
                replyLocationTop.setVisibility(View.VISIBLE);
                replyLocationTop.addView(replyTitleBar);
            }
        } else {
            // This mirrors the top case, putting the bar back into the middle container.
            if (replyTitleBar.getParent() != replyLocationMid) {
                replyLocationTop.removeView(replyTitleBar);
                replyLocationTop.setVisibility(View.INVISIBLE);
                replyLocationMid.setVisibility(View.VISIBLE);
                replyLocationMid.addView(replyTitleBar);
            }
        }
    }

    /**
     * 标签栏切换监听
     */
    public interface SwitchFunctionInterface {
        public void switchFunctionOnClick(View clickView, String mark);
    }

    /**
     * 点击回复界面
     */
    public interface ReplyOnClickListener {
        public void replyOnClick();
    }

    public void setHiddenReplyButton() {
        if (replyMenuLayout != null) {
            //隐藏回复按钮
            replyMenuLayout.setVisibility(View.GONE);
        }
    }

    public void setShowReplyButton() {
        if (replyMenuLayout != null) {
            //显示回复按钮
            replyMenuLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This flag is read on each reply click, so it can be changed at any time after construction.
     */
    public void setTaskFeedbackProgressFlg(boolean taskFeedbackProgressFlg) {
        this.taskFeedbackProgressFlg = taskFeedbackProgressFlg;
    }

    /**
     * 跳转提交任务进度
     */
    private void startSubmitProgress() {
        //操作类型
        String operateType = replyMenuModel.getOperateType();

        // Takes the text after the first underscore and appends %: "task_40" gives "40%", which is
        // trimmed back to "40" below. With no underscore, indexOf returns -1 and the whole operate
        // type is used. A suffix that already holds a % is cut at that first %.
        String replyProgress = operateType.substring(operateType.indexOf("_") + 1)+"%";

        // Opens the progress screen with the extracted value and taskSubmitProgress set to true.
        Intent progressIntent = new Intent(activity, TaskProgressContent.class);

        //反馈进度
        progressIntent.putExtra("taskProgress", replyProgress.substring(0, replyProgress.indexOf("%")));

        //判断进入反馈任务
        progressIntent.putExtra("taskSubmitProgress", true);

        //提交任务进度界面
        activity.startActivityForResult(progressIntent, 1);
    }
}
