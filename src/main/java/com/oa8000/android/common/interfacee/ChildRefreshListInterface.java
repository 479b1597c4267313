package com.oa8000.android.common.interfacee;

/**
 * 子画面刷新列表的回调接口：父类（BaseAct）收到信息后交给子画面刷新列表
 *
 */
public interface ChildRefreshListInterface {

    /**
     * 刷新列表
     *
     * @param contactInfo 收到的信息
     */
    void childRefreshList(String contactInfo);
}
