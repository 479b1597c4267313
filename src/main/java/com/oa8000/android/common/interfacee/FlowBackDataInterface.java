package com.oa8000.android.common.interfacee;

import android.os.Bundle;

/**
 * 流程画面返回数据的回调接口
 *
 */
public interface FlowBackDataInterface {

    /**
     * 返回数据
     *
     * @param b 返回的数据
     */
    void flowBackData(Bundle b);
}
