/*
 * Asks the server for the current app version and compares its versionName with the installed one
 * by plain string equality. Any difference, not only a newer number, therefore leads to the
 * prompt. The network call runs on the caller's thread, while the dialog is posted to the main
 * looper. Choosing update opens the download address in a browser through an ACTION_VIEW intent.
 */
package com.oa8000.android.common.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.oa8000.android.App;
import com.oa8000.android.common.service.UpdateService;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端的版本更新：服务器上的版本与安装的版本不同时，提示下载新版本
 *
 */
public class UpdateManager extends BaseManager {
    private UpdateService updateService;

    public UpdateManager(Context context) {
        mContext = context;
        updateService = new UpdateService();
    }

    /**
     * 检查更新（在后台线程调用）。有新版本时在画面上提示，选择更新则用浏览器下载。
     */
    public void checkUpdate() {
        JSONObject result = updateService.getAppVersion("");
        if (result == null || !"1".equals(Util.getJasonValue(result, "type", ""))) {
            return;
        }
        try {
            // The info field holds JSON text, so it is parsed a second time to read versionName
            // and url.
            JSONObject info = new JSONObject(Util.getJasonValue(result, "info", ""));
            String serverVersion = Util.getJasonValue(info, "versionName", "");
            final String url = Util.getJasonValue(info, "url", "");
            String localVersion = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0).versionName;
            // An empty server version is treated as no update available.
            if ("".equals(serverVersion) || serverVersion.equals(localVersion)) {
                return;
            }
            // Android dialogs must be shown from the UI thread, so the dialog is posted to the
            // main looper instead of being shown from the calling thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showNoticeDialog(url);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新提示框
     *
     * @param url 新版本的下载地址（服务器上的相对路径）
     */
    private void showNoticeDialog(final String url) {
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.updateSoftUpdateTitle)
                .setMessage(R.string.updateSoftUpdatInfo)
                .setPositiveButton(R.string.updateSoftUpdatUpdatebtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Joins the domain and the relative path with a slash; for example,
                        // "apk/app.apk" becomes BASE_DOMAIN followed by "/apk/app.apk".
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(App.BASE_DOMAIN + "/" + url));
                        mContext.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.updateSoftUpdatLater, null)
                .show();
    }
}
