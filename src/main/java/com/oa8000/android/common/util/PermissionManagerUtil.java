/*
 * Fetches a screen's permission flags and child-button list from the server on an AsyncTask, then
 * hands both to a callback. The flags and buttons come from BaseManager off the main thread. The
 * callback runs on the main thread when the task finishes. It is read at that moment, so it can be
 * set after getRankFlgMap as long as that happens before the task completes.
 */
package com.oa8000.android.common.util;

import android.os.AsyncTask;

import com.oa8000.android.common.manager.BaseManager;
import com.oa8000.android.common.model.ObjectModel;

import java.util.HashMap;
import java.util.List;

/**
 * 向服务端取画面各功能的权限（getRankFlg）和子按钮（getChildBtnRankList），取得后由画面初始化数据和底部菜单
 */
public class PermissionManagerUtil {

    private StartInitBottomMenuInterface startInitBottomMenuInterface;

    public void setStartInitBottomMenuInterface(StartInitBottomMenuInterface startInitBottomMenuInterface) {
        this.startInitBottomMenuInterface = startInitBottomMenuInterface;
    }

    /**
     * @param functionIdList 以分号分割的功能ID，第一个是画面的功能ID（子按钮的父级）
     */
    public void getRankFlgMap(String functionIdList) {
        new GetRankFlgTask().execute(functionIdList);
    }

    private class GetRankFlgTask extends AsyncTask<String, Void, Object[]> {

        @Override
        protected Object[] doInBackground(String... params) {
            // Both requests run in sequence on the background thread, inside a single task.
            BaseManager baseManager = new BaseManager();
            // The full semicolon-separated list goes to getRankFlg.
            HashMap<String, ObjectModel> rankFlgMap = baseManager.getRankFlg(params[0], "");
            // Only the first ID is used for child buttons. For example, "1001; 1002" gives "1001",
            // and a string with no semicolon is used whole.
            List<ObjectModel> menuList = baseManager.getChildBtnRankList(params[0].split(";")[0].trim(), "");
            return new Object[]{rankFlgMap, menuList};
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object[] result) {
            // With no callback set, the fetched results are dropped.
            if (startInitBottomMenuInterface != null) {
                startInitBottomMenuInterface.startInitButtomMenu((HashMap<String, ObjectModel>) result[0],
                        (List<ObjectModel>) result[1]);
            }
        }
    }

    /**
     * 取得权限后的回调
     */
    public interface StartInitBottomMenuInterface {
        void startInitButtomMenu(HashMap<String, ObjectModel> rankFlgMap, List<ObjectModel> menuList);
    }
}
