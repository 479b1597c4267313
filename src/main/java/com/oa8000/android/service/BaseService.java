/*
 * Base class for SOAP web-service clients. Each call builds a DataAccessSoap aimed at App.BASE_URL
 * plus "WSClientInterface65", names the operation, copies each ServiceDataObjectModel in as a
 * property, and sends the request. getSoapResponse parses the reply as JSON and filters out
 * replies whose "type" is "0": it stores their "info" in App.info, shows it through App.baseAct,
 * and returns null. The string and byte helpers hand back the raw reply without these checks. Each
 * public method wraps one operation, sends an "otherData" field, and catches every exception, so a
 * failure reaches the caller as null.
 */
package com.oa8000.android.service;

import com.oa8000.android.App;
import com.oa8000.android.service.model.ServiceDataObjectModel;
import com.oa8000.android.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service客户端调用基类
 *
 */
public class BaseService {

    /**
     * 基础url
     */
    protected String url = App.BASE_DOMAIN + "/OAapp/WebObjects/OAapp.woa/ws/";

    /**
     * 同步数据请求的公用方法
     *
     * @param serviceOperationName
     * @param fieldList
     * @return
     */
    protected JSONObject getSoapResponse(String serviceOperationName, boolean userInfoFLg,
                                         ServiceDataObjectModel... fieldList) {
        System.out.println("serviceOperationName----getSoapResponse-" + serviceOperationName);
        DataAccessSoap ksoap = null;
        // A new DataAccessSoap is built for every call, so no request state is carried between
        // calls; the boolean is passed to it unchanged.
        ksoap = new DataAccessSoap(App.BASE_URL, App.BASE_URL + "WSClientInterface65", serviceOperationName, userInfoFLg);
        // Properties are set in argument order. With no varargs Java passes an empty array, and an
        // explicit null array is skipped, so in both cases the request goes out with no fields.
        if (fieldList != null) {
            for (ServiceDataObjectModel serviceDataObject : fieldList) {
                ksoap.setProperty(serviceDataObject.getFieldName(),
                        serviceDataObject.getFieldValue(), serviceDataObject.getPropertyType());
            }
        }
        String result = ksoap.request();
        System.out.println("result----getSoapResponse-" + result);
        JSONObject json = null;
        // A null reply is returned as null without parsing.
        if (result != null) {

            try {
                // If the text is not valid JSON, the constructor throws before json is assigned,
                // so the catch leaves the result null.
                json = new JSONObject(result);
                String type = Util.getJasonValue(json, "type", "");
                String info = Util.getJasonValue(json, "info", null);
                // Type "0" marks an error reply. For {"type":"0","info":"msg"}, "msg" goes to
                // App.info, the current activity shows it through alertTimeout, and the caller
                // gets null. Any other type returns the parsed object unchanged.
                if ("0".equals(type)) {
                    App.info = info;
                    // The alert is skipped when no activity is registered or info is empty, but
                    // App.info has already been overwritten either way.
                    if (App.baseAct != null) {
                        if (info != null && !info.equals("")) {
                            App.baseAct.alertTimeout(info);
                        }
                    }
                    // Clearing json makes an error reply look the same to callers as a failed
                    // request.
                    json = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * 同步数据请求的公用方法
     *
     * @param serviceOperationName
     * @param fieldList
     * @return
     */
    protected String getSoapResponseByString(String serviceOperationName, boolean userInfoFLg,
                                             ServiceDataObjectModel... fieldList) {
        // Uses the same request path as getSoapResponse but returns the reply text as it is: no
        // logging, no JSON parsing and no type "0" check, so error replies reach the caller as
        // text.
        DataAccessSoap ksoap = null;

        ksoap = new DataAccessSoap(App.BASE_URL, App.BASE_URL + "WSClientInterface65", serviceOperationName, userInfoFLg);

        if (fieldList != null) {
            for (ServiceDataObjectModel serviceDataObject : fieldList) {
                ksoap.setProperty(serviceDataObject.getFieldName(),
                        serviceDataObject.getFieldValue(), serviceDataObject.getPropertyType());
            }
        }
        String result = ksoap.request();

        return result;
    }

    /**
     * 同步数据请求的公用方法
     *
     * @param serviceOperationName
     * @param fieldList
     * @return
     */
    protected byte[] getSoapResponseBybyte(String serviceOperationName, boolean userInfoFLg,
                                           ServiceDataObjectModel... fieldList) {
        // Reads the reply through requestBytes for binary content; like the string form, it
        // applies no type check.
        DataAccessSoap ksoap = null;

        ksoap = new DataAccessSoap(App.BASE_URL, App.BASE_URL + "WSClientInterface65", serviceOperationName, userInfoFLg);

        if (fieldList != null) {
            for (ServiceDataObjectModel serviceDataObject : fieldList) {
                ksoap.setProperty(serviceDataObject.getFieldName(),
                        serviceDataObject.getFieldValue(), serviceDataObject.getPropertyType());
            }
        }
        byte[] result = ksoap.requestBytes();

        return result;
    }

    /**
     * 获取工作评级用户一览
     *
     * @return
     */
    public JSONObject getWorkRankUserList(Integer rankType, String otherData) {
        JSONObject json = null;
        try {
            // rankType is unboxed here, so a null rankType throws NullPointerException, which the
            // catch turns into a null result.
            json = getSoapResponse("getWorkRankUserList", true,
                    new ServiceDataObjectModel("rankType", rankType.intValue()),
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // json stays null when getSoapResponse filtered out an error reply or when any exception
        // was caught above.
        return json;
    }

    /**
     * 获取工作评级一览
     *
     * @param otherData
     * @return
     */
    public JSONObject getChildBtnRankList(String parentId, String otherData) {
        JSONObject json = null;
        try {
            json = getSoapResponse("getChildBtnRankList", true,
                    new ServiceDataObjectModel("parentId", parentId),
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 校验是否有工作评级权限
     *
     * @param functionIdList
     * @param otherData
     * @return
     */
    public JSONObject getRankFlg(String functionIdList, String otherData) {
        JSONObject json = null;
        try {
            json = getSoapResponse("getRankFlg", true,
                    new ServiceDataObjectModel("functionIdList", functionIdList),
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 获取附件分类
     *
     * @param categoryType
     * @param otherData
     * @return
     */
    public JSONObject getCategoryList(String categoryType, String otherData) {
        JSONObject json = null;
        try {
            json = getSoapResponse("getCategoryList", true,
                    new ServiceDataObjectModel("categoryType", categoryType),
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * 添加关注
     *
     * @param titleList
     * @param linkIdList
     * @param otherData
     * @return
     */
    public JSONObject createConcernList(String titleList, String linkIdList, String linkType, String linkModuleType,
                                        String linkModuleFunctionId, String attachmentFlgList, String linkModuleMenuType,
                                        String linkModuleMenuKey, String otherData) {
        JSONObject json = null;
        try {
            // All nine values are passed through as strings in this fixed order, with no null or
            // empty checks here.
            json = getSoapResponse("createConcernList", true, new ServiceDataObjectModel("titleList", titleList),
                    new ServiceDataObjectModel("linkIdList", linkIdList),
                    new ServiceDataObjectModel("linkType", linkType),
                    new ServiceDataObjectModel("linkModuleType", linkModuleType),
                    new ServiceDataObjectModel("linkModuleFunctionId", linkModuleFunctionId),
                    new ServiceDataObjectModel("attachmentFlgList", attachmentFlgList),
                    new ServiceDataObjectModel("linkModuleMenuType", linkModuleMenuType),
                    new ServiceDataObjectModel("linkModuleMenuKey", linkModuleMenuKey),
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 取消关注
     *
     * @param concernListId
     * @param otherData
     * @return
     */
    public JSONObject deleteConcernListByLinkId(String concernListId, String otherData) {
        JSONObject json = null;
        try {
            json = getSoapResponse("deleteConcernListByLinkId", true,
                    new ServiceDataObjectModel("concernListId", concernListId),
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 判断服务器是否开启轨迹功能
     *
     * @param traceType
     * @return
     */
    public JSONObject getTracePathFlg(Integer traceType) {
        JSONObject json = null;
        try {
            // otherData is always sent empty for this operation. A null traceType fails at
            // intValue and makes the method return null.
            json = getSoapResponse("getTracePathFlg", true,
                    new ServiceDataObjectModel("traceType", traceType.intValue()),
                    new ServiceDataObjectModel("otherData", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 判断服务器是否开启上传位置功能
     *
     * @return
     */
    public JSONObject getSendLocationToServerFlg(String otherData) {
        JSONObject json = null;
        try {
            // Only otherData is sent; the result follows the same null rules as getSoapResponse.
            json = getSoapResponse("getSendLocationToServerFlg", true,
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
