/*
 * Local file helpers: a check that external storage is mounted, a recursive emptying of a folder
 * that keeps the folder itself, and a stream copy that reports success as a boolean.
 */
package com.oa8000.android.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 本地文件操作
 */
public class FileUtil {

    public static boolean isSdCardWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 删除目录下的全部文件和子目录（目录本身保留）
     */
    public static void clearLocalData(String path) {
        File[] children = new File(path).listFiles();
        // listFiles gives null when the path is not a directory or cannot be read, so nothing
        // happens then.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A directory must be emptied first, because delete fails on a non-empty
                // directory.
                clearLocalData(child.getPath());
            }
            // The result of delete is ignored, so files that cannot be removed are skipped
            // silently.
            child.delete();
        }
    }

    /**
     * @return 复制成功时为true
     */
    public static boolean copyFile(String fromPath, String toPath) {
        File to = new File(toPath);
        if (to.getParentFile() != null) {
            // Missing parent folders of the target are created before the output is opened.
            to.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(fromPath);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int length;
            // Copies in 8 KB chunks until read returns -1 at end of file.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            // This value is decided before finally runs, so a close failure after a full copy is
            // only printed and still returns true.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
