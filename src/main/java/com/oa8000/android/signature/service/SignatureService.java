/*
 * Sends the signature image as Base64 text, along with otherData, to the uploadSignImg SOAP
 * operation. It returns the parsed JSON, or null if the call throws.
 */
package com.oa8000.android.signature.service;

import com.oa8000.android.service.BaseService;
import com.oa8000.android.service.model.ServiceDataObjectModel;
import com.oa8000.android.util.Base64;

import org.json.JSONObject;

/**
 * 签名服务
 */
public class SignatureService extends BaseService {

	/**
	 * 上传签名图片（JPEG，内容以 Base64 文本发送）
	 *
	 * @return [type]返回类型，info 签名图片在服务器上的路径
	 */
	public JSONObject uploadSignImg(byte[] signImg, String otherData) {
		JSONObject jsonObject = null;
		try {
			// The image is encoded before the call, and the parameters go in the order signImg,
			// then otherData.
			jsonObject = super.getSoapResponse("uploadSignImg", true,
					new ServiceDataObjectModel("signImg", Base64.encodeBytes(signImg)),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
