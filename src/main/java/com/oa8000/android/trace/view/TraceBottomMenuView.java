/*
 * Drives the bottom action bar of a trace screen and the panels that slide up above it, dimming
 * the screen behind a shared mask layout. The constructors store display flags, then look up every
 * view from the activity and measure the layouts, so the activity must already have its content
 * view set. Clicks on the "more", attachment and edit-process buttons move one panel up by
 * controlHeight, reset the other panels and update the flags. The edit-process and postscript
 * buttons can instead hand off to listeners set by the host. A tap on the mask, or a withdrawView
 * call, puts every panel back and clears all flags.
 */
package com.oa8000.android.trace.view;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.menu.model.MainBottomModel;
import com.oa8000.android.util.PopupWindows;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.List;

/**
 * 描述：协同 底部选择 桌面入口"更多"按钮 选择界面
 */
public class TraceBottomMenuView extends PopupWindows implements View.OnClickListener {
    private Activity activity;
    private LinearLayout classBgLayout;//自定义蒙版背景
    private LinearLayout mainLinearLayout;//桌面 二级入口布局
    private LinearLayout bottomLayout;//底部最外层布局

    private LinearLayout bottomBgLinearLayout;//底部选择全背景布局
    public LinearLayout firstLinearLayout;//序号1 二级入口列表按钮
    private LinearLayout secondLinearLayout;//序号2 上传附件按钮
    private LinearLayout thirdLinearLayout;//序号3 编辑处理意见按钮

    private TextView thirdTitleTextView;//序号3 编辑处理意见按钮标题

    private LinearLayout fourLinearLayout;//序号4 附言回复按钮
    private LinearLayout moreLinearLayout;//序号5 '更多'按钮

    private TextView fourImgTextView;//序号4 附言回复(预留)
    private TextView fourTitleTextView;//序号4 附言回复(预留)

    /**
     * At most one of isMoreFlg, isAttachmentFlg and isProcessFlg is true: each branch of onClick
     * that opens a panel clears the other two, and each closing branch clears only its own flag.
     */
    public boolean isMoreFlg = false;//标识'更多'按钮菜单是否显示
    public boolean isAttachmentFlg = false;//标识'上传附件'菜单是否显示
    /**
     * Stays null until setMoreList is called.
     */
    public MoreOperateViewForTrace moreOperateViewForTrace;//二级入口菜单界面

    private int height;//手机屏幕高度
    /**
     * Set once in execOperation and reused for every panel, so all panels slide up by the same
     * distance.
     */
    private int controlHeight;//点开菜单后所需要移动的高度

    private UploadAttachmentsViewForTrace uploadAttachmentsViewForTrace;//上传附件view

    private LinearLayout uploadAttachmentLayout;//上传附件view布局
    private LinearLayout traceEditProcessLayout;//处理意见view布局

    /**
     * Read only inside initData, so it must be set before initData runs.
     */
    private boolean hideAttatmentFlag = false;//上传附件 隐藏标识

    //编辑处理意见处理事件
    public interface EditProcessOnClickListener {
        void editProcess();
    }

    //校验回复及附言 处理事件
    public interface PostscriptAndReplyOnClickListener {
        void checkPostscriptAndReply();
    }

    private EditProcessOnClickListener editProcessOnClickListener;
    private PostscriptAndReplyOnClickListener postscriptAndReplyOnClickListener;

    /**
     * Only changed when fastEditProcessFlg was true at the time of the click.
     */
    private boolean isProcessFlg = false;//标识'编辑处理意见'菜单是否显示
    private TextView secondImgTextView;//序号2 按钮上传附件图片
    private TextView thirdImgTextView;//标识'编辑处理意见'文本

    /**
     * These three values are read by initData during construction, so they have no effect if
     * changed later.
     */
    private boolean showEditProcessFlg;
    private String processTitle;
    private boolean postscriptAndReply;
    /**
     * Read on each click of the edit-process button, so unlike the flags above it can be changed
     * after construction.
     */
    private boolean fastEditProcessFlg;

    /**
     * Decides at click time whether the edit-process button opens the inline panel or calls
     * editProcessOnClickListener.
     */
    public void setfFastEditProcessFlg(boolean fastEditProcessFlg) {
        this.fastEditProcessFlg = fastEditProcessFlg;
    }

    /**
     * The mask is kept in both classBgLayout and the inherited linearLayout field, and its click
     * listener closes every panel. Fields must be assigned before initData because initData reads
     * them.
     */
    public TraceBottomMenuView(Activity context, LinearLayout classBgLayout) {
        super(context);
        this.activity = context;
        this.classBgLayout = classBgLayout;
        this.linearLayout = classBgLayout;
        classBgLayout.setOnClickListener(new BgOnClickListener());//自定义蒙版背景事件
        initData(context);
    }

    /**
     * Same as the first constructor, but a true hideAttatmentFlag makes initData hide the
     * upload-attachment button.
     */
    public TraceBottomMenuView(Activity context, LinearLayout classBgLayout, boolean hideAttatmentFlag) {
        super(context);
        this.activity = context;
        this.classBgLayout = classBgLayout;
        this.linearLayout = classBgLayout;
        this.hideAttatmentFlag = hideAttatmentFlag;
        classBgLayout.setOnClickListener(new BgOnClickListener());//自定义蒙版背景事件
        initData(context);
    }

    /**
     * Shows the edit-process button with the given title when showEditProcessFlg is true, and the
     * postscript and reply button when postscriptAndReply is true. fastEditProcessFlg stays false,
     * so the edit-process button calls the listener.
     */
    public TraceBottomMenuView(Activity context, LinearLayout classBgLayout, boolean showEditProcessFlg, String processTitle, boolean postscriptAndReply) {
        super(context);
        this.activity = context;
        this.classBgLayout = classBgLayout;
        this.linearLayout = classBgLayout;
        this.showEditProcessFlg = showEditProcessFlg;
        this.processTitle = processTitle;
        this.postscriptAndReply = postscriptAndReply;
        classBgLayout.setOnClickListener(new BgOnClickListener());//自定义蒙版背景事件
        initData(context);
    }

    /**
     * Same as the previous constructor, with fastEditProcessFlg also set before initData.
     */
    public TraceBottomMenuView(Activity context, LinearLayout classBgLayout, boolean showEditProcessFlg, String processTitle, boolean postscriptAndReply, boolean fastEditProcessFlg) {
        super(context);
        this.activity = context;
        this.classBgLayout = classBgLayout;
        this.linearLayout = classBgLayout;
        this.showEditProcessFlg = showEditProcessFlg;
        this.processTitle = processTitle;
        this.postscriptAndReply = postscriptAndReply;
        this.fastEditProcessFlg = fastEditProcessFlg;
        classBgLayout.setOnClickListener(new BgOnClickListener());//自定义蒙版背景事件
        initData(context);
    }

    /**
     * 方法描述：设置二级内容
     */
    public void setMoreList(List<MainBottomModel> moreList, String traceIndexId, List<AttachFileModel> attachFileModelList) {
        // Builds a new secondary menu on each call and passes this view so the menu can reach the
        // bottom bar. moreOperateViewForTrace is null until this runs.
        moreOperateViewForTrace = new MoreOperateViewForTrace(activity, moreList, traceIndexId, attachFileModelList, this);
    }

    /**
     * 方法描述：对控件进行初始化操作
     */
    private void initData(Activity activity) {
        // Every view is looked up through activity.findViewById, so these ids must exist in the
        // activity's current layout.
        firstLinearLayout = (LinearLayout) activity.findViewById(R.id.trace_bottom_more_operate);
        secondLinearLayout = (LinearLayout) activity.findViewById(R.id.trace_bottom_upload_attachment);

        thirdLinearLayout = (LinearLayout) activity.findViewById(R.id.trace_third_part);
        fourLinearLayout = (LinearLayout) activity.findViewById(R.id.trace_forth_part);
        moreLinearLayout = (LinearLayout) activity.findViewById(R.id.trace_fifth_part);

        mainLinearLayout = (LinearLayout) activity.findViewById(R.id.more_menu_layout);
        uploadAttachmentLayout = (LinearLayout) activity.findViewById(R.id.trace_upload_attach_layout);
        traceEditProcessLayout = (LinearLayout) activity.findViewById(R.id.trace_edit_process_layout);

        bottomBgLinearLayout = (LinearLayout) activity.findViewById(R.id.bottom_bg_layout);
        bottomLayout = (LinearLayout) activity.findViewById(R.id.bottom_menu_layout); // 底部菜单最外层布局
        // thirdTitleTextView is only looked up in this branch. Without showEditProcessFlg it stays
        // null, and switchProcessAndContent cannot be used.
        if (showEditProcessFlg) {
            thirdLinearLayout.setVisibility(View.VISIBLE);
            thirdTitleTextView = (TextView) activity.findViewById(R.id.trace_third_title);
            thirdTitleTextView.setText(processTitle);
        }
        if (postscriptAndReply) {
            fourLinearLayout.setVisibility(View.VISIBLE);
        }
        //隐藏上传附件入口
        if (hideAttatmentFlag) {
            // Only hides the button. Its click listener is still registered in execOperation.
            secondLinearLayout.setVisibility(View.GONE);
        }
        execOperation();
    }

    /**
     * 方法描述：对按钮进行注册和布局进行测量
     */
    private void execOperation() {
        // 给各个选项注册点击事件
        firstLinearLayout.setOnClickListener(this);
        // Every button reports to this class's onClick.
        secondLinearLayout.setOnClickListener(this);

        thirdLinearLayout.setOnClickListener(this);
        fourLinearLayout.setOnClickListener(this);
        // The fifth button has no case in onClick, so its clicks reach the default branch and do
        // nothing.
        moreLinearLayout.setOnClickListener(this);

        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        height = metric.heightPixels; // 屏幕高度（像素）

        // UNSPECIFIED specs measure each layout at its own preferred size, without a parent's
        // limits. This lets getMeasuredHeight return a value during construction, before the first
        // layout pass.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        bottomLayout.measure(w, h);
        // controlHeight is the measured height of mainLinearLayout minus the pixel value
        // Util.convertDipOrPx returns for 1. For example, with a measured height of 300 and a
        // conversion result of 3, each panel slides up by 297 pixels.
        mainLinearLayout.measure(w, h);
        uploadAttachmentLayout.measure(w, h);
        traceEditProcessLayout.measure(w, h);
        // 菜单弹出时需要移动的高度
        controlHeight = mainLinearLayout.getMeasuredHeight() - Util.convertDipOrPx(activity, 1);
    }

    /**
     * Requires the constructor to have been called with showEditProcessFlg true, because only then
     * is thirdTitleTextView assigned.
     */
    public void switchProcessAndContent(String title) {

        thirdTitleTextView.setText(title);
    }

    @Override
    public void onClick(View v) {
        // Clicks that SingleClickSync reports as a fast double click are dropped before any state
        // changes.
        if (!SingleClickSync.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.trace_bottom_more_operate: // 更多
                    // Opening resets the other two panels to translation 0, shows the mask, then
                    // slides this panel up by controlHeight. A second click takes the else branch
                    // and reverses all of this.
                    if (!isMoreFlg) {
                        if (uploadAttachmentLayout != null) {
                            uploadAttachmentLayout.animate().translationY(0);
                        }
                        if (traceEditProcessLayout!=null) {
                            traceEditProcessLayout.animate().translationY(0);
                        }
                        // Points the inherited linearLayout field back at the mask before the
                        // inherited setTransparent call, matching what the constructors set.
                        linearLayout = classBgLayout;
                        linearLayout.setVisibility(View.VISIBLE);
                        setTransparent(activity);

                        mainLinearLayout.animate().translationY(-controlHeight);

                        isMoreFlg = true;
                        isProcessFlg = false;
                        isAttachmentFlg = false;
                    } else {
                        // Closing hides the mask and calls the inherited setBackgroundResume. Only
                        // this panel's flag is cleared, because the other flags were already
                        // cleared when it opened.
                        mainLinearLayout.animate().translationY(0);
                        classBgLayout.setVisibility(View.GONE);
                        setBackgroundResume(activity);

                        isMoreFlg = false;
                    }
                    break;
                case R.id.trace_bottom_upload_attachment: // 上传附件
                    // Follows the same open and close pattern as "more", applied to
                    // uploadAttachmentLayout.
                    if (!isAttachmentFlg) {
                        if (mainLinearLayout != null) {
                            mainLinearLayout.animate().translationY(0);
                        }
                        if (traceEditProcessLayout!=null) {
                            traceEditProcessLayout.animate().translationY(0);
                        }

                        linearLayout = classBgLayout;
                        linearLayout.setVisibility(View.VISIBLE);
                        setTransparent(activity);

                        // Uses the distance measured from mainLinearLayout, not from
                        // uploadAttachmentLayout.
                        uploadAttachmentLayout.animate().translationY(-controlHeight);

                        isAttachmentFlg = true;
                        isProcessFlg = false;

                        isMoreFlg = false;
                    } else {
                        uploadAttachmentLayout.animate().translationY(0);
                        classBgLayout.setVisibility(View.GONE);
                        setBackgroundResume(activity);

                        isAttachmentFlg = false;

                    }
                    break;

                case R.id.trace_third_part: // 编辑处理意见
                    // fastEditProcessFlg chooses the behavior. When true, the button toggles
                    // traceEditProcessLayout like the other panels. When false, it only calls
                    // editProcessOnClickListener, which is skipped if unset.
                    if (fastEditProcessFlg) {
                        if (!isProcessFlg) {
                            if (mainLinearLayout != null) {
                                mainLinearLayout.animate().translationY(0);
                            }
                            // 其它菜单复位
                            if (uploadAttachmentLayout!=null) {
                                uploadAttachmentLayout.animate().translationY(0);
                            }

                            linearLayout = classBgLayout;
                            linearLayout.setVisibility(View.VISIBLE);
                            setTransparent(activity);

                            // Slides the panel by the same shared controlHeight.
                            traceEditProcessLayout.animate().translationY(-controlHeight);

                            isProcessFlg = true;
                            isMoreFlg = false;
                            isAttachmentFlg = false;
                        } else {
                            traceEditProcessLayout.animate().translationY(0);
                            classBgLayout.setVisibility(View.GONE);
                            setBackgroundResume(activity);

                            isProcessFlg = false;
                        }
                    } else {
                        if (null != editProcessOnClickListener) {
                            editProcessOnClickListener.editProcess();
                        }
                    }
                    break;
                case R.id.trace_forth_part: // 附言回复
                    // This button never opens a panel. It only calls the host's listener, and does
                    // nothing when no listener is set.
                    if (null != postscriptAndReplyOnClickListener) {
                        postscriptAndReplyOnClickListener.checkPostscriptAndReply();
                    }
                    break;

                default:
                    break;

            }
        }
    }

    /**
     * Closes whatever is open: hides the mask, animates all three panels to translation 0 and
     * clears every flag. It can be called from outside, and any panel that is already at 0 is left
     * unchanged.
     */
    public void withdrawView() {
        // 自定义蒙版背景去除
        classBgLayout.setVisibility(View.GONE);
        // 所有控件恢复原位置
        if (mainLinearLayout != null) {
            mainLinearLayout.animate().translationY(0);
        }
        if (uploadAttachmentLayout != null) {
            uploadAttachmentLayout.animate().translationY(0);
        }
        if (traceEditProcessLayout!=null) {
            traceEditProcessLayout.animate().translationY(0);
        }

        // Called whether or not a panel was open.
        setBackgroundResume(activity);
        isMoreFlg = false;
        isAttachmentFlg = false;
        isProcessFlg = false;
    }

    /**
     * 描述：自定义蒙版背景事件
     */
    private class BgOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Any tap on the mask closes everything.
            withdrawView();
        }
    }

    /**
     * 处理意见按钮监听事件
     *
     * @param editProcessOnClickListener
     */
    public void setEditProcessOnClickListener(EditProcessOnClickListener editProcessOnClickListener) {
        // Only used when fastEditProcessFlg is false at click time.
        this.editProcessOnClickListener = editProcessOnClickListener;
    }

    /**
     * 附言及回复按钮监听事件
     *
     * @param postscriptAndReplyOnClickListener
     */
    public void setPostscriptAndReplyOnClickListener(PostscriptAndReplyOnClickListener postscriptAndReplyOnClickListener) {
        // Called from onClick on each tap of the postscript and reply button.
        this.postscriptAndReplyOnClickListener = postscriptAndReplyOnClickListener;
    }
}
