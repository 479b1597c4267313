/*
 * Sends the "getUserInfoByQrcode" SOAP request with uuKey and otherData as named parameters and
 * returns the parsed JSON reply.
 */
package com.oa8000.android.scan.service;

import com.oa8000.android.service.BaseService;
import com.oa8000.android.service.model.ServiceDataObjectModel;

import org.json.JSONObject;

/**
 * 二维码扫描处理
 * 
 */
public class ScanService extends BaseService {

	/**
	 * 根据条形码或者二维码，得到相应信息
	 *
	 * @param uuKey 条形码或者二维码
	 * @param otherData null
	 *
	 * @return [type]返回类型，info返回值
	 */
    public JSONObject getUserInfoByQrcode(String uuKey, String otherData){
		JSONObject jsonObject = null;

		try {
			jsonObject = super.getSoapResponse("getUserInfoByQrcode", true, new ServiceDataObjectModel("uuKey", uuKey),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}
}
