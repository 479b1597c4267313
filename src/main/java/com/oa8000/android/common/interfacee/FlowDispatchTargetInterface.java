package com.oa8000.android.common.interfacee;

import com.oa8000.android.trace.model.TraceFreeStepModel;

/**
 * 流程下一步办理目标的分发接口
 *
 */
public interface FlowDispatchTargetInterface {

    /**
     * 按办理目标分发
     *
     * @param target 办理目标
     * @param freeStepSetting 自由步骤设定
     */
    void flowDispatchTarget(String target, TraceFreeStepModel freeStepSetting);
}
