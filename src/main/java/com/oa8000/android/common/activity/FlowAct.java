/*
 * Base screen for flow and form pages: it lazily builds one TraceManager per activity, hands
 * results from a selection screen to the subclass, and handles its back control by returning a
 * tagged result with a fade animation.
 */
package com.oa8000.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.androidphone_8.R;

/**
 * <P>
 * Description : 此界面为流程与表单的基类界面，抽象了如相应控件或者跟某些抽象方法
 * </P>
 * 
 */
public abstract class FlowAct extends BaseAct implements View.OnClickListener {
    /**
     * 界面上方标题
     */
    protected TextView titleTextView;

    /**
     * 返回图片所在的线性布局
     */
    protected LinearLayout backLinearLayout;

    /**
     * 界面追溯管理类
     */
    private TraceManager traceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * 获取界面追溯管理类
     * 
     * @return TraceManager
     */
    public synchronized TraceManager getTraceManager() {
        // Created on first request and reused afterwards; synchronized so two threads cannot each
        // build one.
        if (traceManager == null) {
            traceManager = new TraceManager(this);
        }
        return traceManager;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return tagged activityType "SelectionActivity" goes to
        // getExListEditContent; the two selection extras are removed after the subclass has read
        // them, so later readers of the same Intent no longer see them.
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            String replyStr = data.getExtras().getString("activityType");
            if (replyStr != null) {
                if ("SelectionActivity".equals(replyStr)) {
                    getExListEditContent(data);
                    data.removeExtra("selectionIdStr");
                    data.removeExtra("selectionNameStr");
                }

            }

        }

    }

    /**
     * onActivity回退后，获得的数据放在这个方法中。
     * 
     * @param data
     *            Intent
     */
    protected abstract void getExListEditContent(Intent data);



    @Override
    public void onClick(View v) {
        // A click that follows the last one too quickly is dropped, so a double tap cannot finish
        // the screen twice.
        if (!SingleClickSync.isFastDoubleClick()) {
            switch (v.getId()) {
            case R.id.back_layout:// 线性布局图片判断
                Intent intent = new Intent();
                // The caller receives RESULT_OK with activityType "PathCommon", marking the return
                // as coming from this back control.
                intent.putExtra("activityType", "PathCommon");
                FlowAct.this.setResult(RESULT_OK, intent);
                finish();

                // 覆盖finish的动画效果
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            default:
                break;
            }
        }
    }

}
