/*
 * Base for the trace-setting fragments. On attach it keeps the host activity as a TraceInterface,
 * it creates a TraceManager on first use, it passes people-picker results to the subclass, and it
 * asks the host to close the fragment when the back layout is clicked. Only OK results tagged with
 * activityType "SelectionActivity" reach getExListEditContent.
 */
package com.oa8000.android.trace.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa8000.android.trace.interfacee.TraceInterface;
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.androidphone_8.R;

/**
 * <P>
 * Description : 流程设置fragment的基类，与FlowAct相同：标题、返回按钮、追溯管理类，人员选择的返回值交给
 * getExListEditContent。The activity that shows the fragment is its TraceInterface.
 * </P>
 */
public abstract class TraceFragment extends Fragment implements View.OnClickListener {

    /**
     * 界面上方标题
     */
    protected TextView titleTextView;

    /**
     * 返回图片所在的线性布局
     */
    protected LinearLayout backLinearLayout;

    /**
     * 显示此fragment的activity
     */
    protected TraceInterface traceInterface;

    /**
     * 界面追溯管理类
     */
    private TraceManager traceManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // When the host does not implement TraceInterface, the field stays null and back clicks do
        // nothing.
        if (activity instanceof TraceInterface) {
            traceInterface = (TraceInterface) activity;
        }
    }

    /**
     * 获取界面追溯管理类
     *
     * @return TraceManager
     */
    public synchronized TraceManager getTraceManager() {
        if (traceManager == null) {
            // getActivity is used here, so the first call must come while the fragment is
            // attached.
            traceManager = new TraceManager(getActivity());
        }
        return traceManager;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without extras are ignored.
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            if ("SelectionActivity".equals(data.getExtras().getString("activityType"))) {
                getExListEditContent(data);
                // The subclass must read the selection extras inside getExListEditContent, because
                // they are removed as soon as it returns.
                data.removeExtra("selectionIdStr");
                data.removeExtra("selectionNameStr");
            }
        }
    }

    /**
     * onActivity回退后，获得的数据放在这个方法中。
     *
     * @param data Intent
     */
    protected abstract void getExListEditContent(Intent data);

    /**
     * 返回按钮关闭此fragment. Subclasses drop fast double clicks before calling this.
     */
    @Override
    public void onClick(View v) {
        // Only the back layout is handled here; subclasses handle their own views.
        if (v.getId() == R.id.back_layout && traceInterface != null) {
            traceInterface.onClickCloseFragment(this);
        }
    }
}
