/*
 * Clears a WebView's stored data: deletes two named databases through the context, then empties
 * the app cache directory tree.
 */
package com.oa8000.android.util;

import android.content.Context;

import java.io.File;

/**
 * WebView 缓存的清除
 */
public class WebviewUtil {

    private final Context context;

    public WebviewUtil(Context context) {
        this.context = context;
    }

    /**
     * 删除WebView的数据库和应用的缓存目录
     */
    public void clearWebViewCache() {
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        deleteFile(context.getCacheDir());
    }

    /**
     * Empties a directory depth first, since a directory deletes only once empty; the given
     * directory itself stays, and failed deletes go unreported.
     */
    private void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
                child.delete();
            }
        }
    }
}
