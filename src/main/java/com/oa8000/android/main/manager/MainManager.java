/*
 * Asks MainService for the path of the phone client-edition page, relative to the server domain,
 * and turns the JSON reply into a plain string. Null stands for every failure: no service, no
 * reply, or an empty "info" value.
 */
package com.oa8000.android.main.manager;

import com.oa8000.android.common.manager.BaseManager;
import com.oa8000.android.main.service.MainService;
import com.oa8000.android.util.Util;

import org.json.JSONObject;

/**
 * 主画面的manager
 */
public class MainManager extends BaseManager {

    private MainService mainService;

    public MainManager() {
        mainService = new MainService();
    }

    /**
     * 获取手机访问客户版的地址（相对于服务器域名的路径）
     *
     * @return 取不到时为null
     */
    public String getClientURLStrForPhone() {
        if (mainService == null) {
            return null;
        }
        // An empty otherData is sent. MainService gives back null when the SOAP call throws.
        JSONObject result = mainService.getClientURLStrForPhone("");
        if (result == null) {
            return null;
        }
        // A missing "info" key falls back to "", which the next line turns into null, so callers
        // check only for null.
        String url = Util.getJasonValue(result, "info", "");
        return "".equals(url) ? null : url;
    }
}
