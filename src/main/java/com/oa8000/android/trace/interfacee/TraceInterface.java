package com.oa8000.android.trace.interfacee;

import android.content.Intent;

import com.oa8000.android.trace.fragment.TraceFragment;

/**
 * What a TraceFragment calls back on the activity that shows it: the confirmed choice, and the
 * request to close the fragment.
 */
public interface TraceInterface {

    /**
     * 确定: the fragment's result, tagged with "activityType" like an activity result.
     *
     * @param intent 返回数据
     */
    void sureOnClick(Intent intent);

    /**
     * 关闭右侧fragment
     *
     * @param rightFragment 要关闭的fragment
     */
    void onClickCloseFragment(TraceFragment rightFragment);
}
