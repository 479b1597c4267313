/*
 * Base screen for detail pages that runs a "load more" footer under a list and passes reply
 * results back to the subclass. A subclass calls addFooterView on its ListView first, which
 * inflates the footer and fills the three loading fields. setRefreshChange and setFooterContent
 * then switch that footer between the spinner and the tip text, so calling either before
 * addFooterView finds the fields still null. When a started screen returns, onActivityResult
 * forwards its Intent to getEditContent only for a successful reply result.
 */
package com.oa8000.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oa8000.android.common.manager.FileOperationManager;
import com.oa8000.android.slide.util.SwipeBackActivity;
import com.oa8000.androidphone_8.R;

/**
 * <P>
 * Description :此界面为详细页面的基类界面，里面是对一些公用控件以及方法进行的抽象
 * </P>
 *
 */
public abstract class DetailAct extends SwipeBackActivity implements FileOperationManager.FileOperationInterface {

    /**
     * 是否有更多数据标题textview
     */
    protected TextView mLoadingTip;

    /**
     * 底部显示更多进度条
     */
    protected ProgressBar mLoadingPrg;

    /**
     * 是否显示更多标题布局
     */
    protected LinearLayout mLoadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLoadingView();

    }

    /**
     * 添加底部加载更多再加一个进度条的view
     *
     * @param listView
     */
    protected void addFooterView(ListView listView) {
        // Inflating with a null parent gives a standalone layout that addFooterView attaches below
        // the rows; each call builds a new footer and repoints all three fields at it.
        mLoadingLayout = (LinearLayout) View.inflate(this, R.layout.list_footer_view, null);
        mLoadingTip = (TextView) mLoadingLayout.findViewById(R.id.txt_footer_loading);
        mLoadingPrg = (ProgressBar) mLoadingLayout.findViewById(R.id.prg_footer_progress);
        listView.addFooterView(mLoadingLayout);
    }

    /**
     * 设置view显示为正在加载数据状态
     */
    protected void setRefreshChange() {
        // Both footer states keep the layout visible and only swap which child shows: here the
        // spinner, with the tip hidden.
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingPrg.setVisibility(View.VISIBLE);
        mLoadingTip.setVisibility(View.GONE);
    }

    /**
     * 设置加载更多的内容
     */
    protected void setFooterContent() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingPrg.setVisibility(View.GONE);
        mLoadingTip.setVisibility(View.VISIBLE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Only a RESULT_OK return whose extras carry activityType "ReplyCreateActivity"
            // reaches getEditContent; any other result code or caller is ignored here.
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                String replyStr = data.getExtras().getString("activityType");
                if ("ReplyCreateActivity".equals(replyStr)) {

                    getEditContent(data);
                }
            }
        }

    }

    /**
     * onActivity回退后，获得得数据放在这个方法中
     *
     * @param data
     */
    protected abstract void getEditContent(Intent data);

    /**
     * Does nothing here unless a subclass overrides it.
     */
    @Override
    public void checkAttachFileView(AttachmentDetailAct attachmentDetailAct, String refId, String fileStorageId) {

    }

    @Override
    public void checkAttachFileView(String refId, String fileStorageId, boolean haveReadLimit) {

    }
}
