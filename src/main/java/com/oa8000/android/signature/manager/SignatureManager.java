/*
 * Uploads a signature image through SignatureService. When the reply's type is "1", it returns the
 * reply's info field, the image's path on the server; any other outcome gives null.
 */
package com.oa8000.android.signature.manager;

import com.oa8000.android.common.manager.BaseManager;
import com.oa8000.android.signature.service.SignatureService;
import com.oa8000.android.util.Util;

import org.json.JSONObject;

/**
 * 签名管理
 */
public class SignatureManager extends BaseManager {

	private SignatureService signatureService;

	public SignatureManager() {
		if (signatureService == null) {
			signatureService = new SignatureService();
		}
	}

	/**
	 * 上传签名图片
	 *
	 * @param signImg JPEG 图片
	 * @return 签名图片在服务器上的路径，失败时为 null
	 */
	public String uploadSignImg(byte[] signImg, String otherData) {
		if (signatureService == null) {
			return null;
		}
		JSONObject result = signatureService.uploadSignImg(signImg, otherData);
		// A missing info field yields "" rather than null, so a successful call can return an
		// empty path.
		if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
			return Util.getJasonValue(result, "info", "");
		}
		return null;
	}
}
