package com.oa8000.android.common.interfacee;

/**
 * 接收信息的回调接口
 *
 */
public interface ReceiveInfoInterface {

    /**
     * 接收信息
     *
     * @param contactInfo 信息
     */
    void receiveInfo(String contactInfo);
}
