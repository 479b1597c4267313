/*
 * Asks the server for the latest client version information and returns its JSON reply.
 */
package com.oa8000.android.common.service;

import com.oa8000.android.service.BaseService;
import com.oa8000.android.service.model.ServiceDataObjectModel;

import org.json.JSONObject;

/**
 * 客户端版本的检查
 *
 */
public class UpdateService extends BaseService {

    /**
     * 取得服务器上最新的客户端版本（versionName、下载地址url）
     */
    public JSONObject getAppVersion(String otherData) {
        JSONObject json = null;
        try {
            // Returns null when the request throws, after printing the exception.
            json = getSoapResponse("getAppVersion", false,
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
