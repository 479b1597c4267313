/*
 * Looks up the information tied to a scanned barcode or QR code through ScanService and reduces
 * the JSON reply to a single string.
 */
package com.oa8000.android.scan.manager;

import android.content.Context;

import com.oa8000.android.common.manager.BaseManager;
import com.oa8000.android.scan.service.ScanService;
import com.oa8000.android.util.Util;

import org.json.JSONObject;

/**
 * 二维码扫描处理
 * 
 */
public class ScanManager extends BaseManager {

    /**
     * 扫描二维码或条形码
     */
    private ScanService scanService;

    public ScanManager(){
        if(scanService == null){
        	scanService = new ScanService();
        }
    }

    public ScanManager(Context context){
        mContext = context;
        if(scanService == null){
        	scanService = new ScanService();
        }
    }

	/**
	 * 根据条形码或者二维码，得到相应信息
	 *
	 * @param uuKey 条形码或者二维码信息
	 * @param otherData null
	 *
	 * @return type 返回类型 info返回值
	 */
	public String getUserInfoByQrcode(String uuKey, String otherData){

		// The otherData argument is not forwarded; the service always receives an empty string
		// here.
		JSONObject jsonObject = scanService.getUserInfoByQrcode(uuKey, "");
		String info = "";

		if(jsonObject != null){
			// 返回类型
			String type = Util.getJasonValue(jsonObject, "type", "");

			// Only a reply whose type is "1" yields its info; a null reply or any other type
			// returns an empty string.
			if("1".equals(type)){
				info = Util.getJasonValue(jsonObject, "info", "");
			}
		}

		return info;
	}
}
