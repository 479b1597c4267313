/*
 * Wraps the getClientURLStrForPhone SOAP operation. otherData is passed as its only named
 * parameter, and the JSON reply is returned unchanged.
 */
package com.oa8000.android.main.service;

import com.oa8000.android.service.BaseService;
import com.oa8000.android.service.model.ServiceDataObjectModel;

import org.json.JSONObject;

/**
 * 主画面的Service
 */
public class MainService extends BaseService {

    /**
     * 获取手机访问客户版的地址
     *
     * @param otherData
     * @return
     */
    public JSONObject getClientURLStrForPhone(String otherData) {
        JSONObject json = null;
        // Any exception is printed and swallowed, so a failed call reaches the caller as a null
        // result.
        try {
            json = getSoapResponse("getClientURLStrForPhone", true,
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
