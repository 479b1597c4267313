/*
 * Loads, scales, rounds and saves bitmaps. ReadBitmapById reads only the image bounds first, picks
 * a power-of-two sample size from them, and then decodes again at that reduced size. The two
 * rounding methods both draw through one shared mask routine. The save methods write JPEG files
 * into a directory that is created when it is missing.
 */
package com.oa8000.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.oa8000.android.chat.util.ChatUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 图片处理
 */
public class BitmapUtil {

    /** 圆角的基本半径（像素） */
    private static final float CORNER_RADIUS = 10f;

    /**
     * 读取本地或服务器(http)图片，按宽高缩小采样
     */
    public static Bitmap ReadBitmapById(Context context, String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Any path beginning with "http" is opened as a URL; everything else is treated as a local
        // file path.
        boolean http = path != null && path.startsWith("http");
        if (http) {
            // With inJustDecodeBounds set, this pass fills only outWidth and outHeight and returns
            // no pixels. A URL is therefore opened twice, once per pass.
            decodeUrl(path, options);
        } else {
            BitmapFactory.decodeFile(path, options);
        }
        int sample = 1;
        // Halves while the next halving still reaches either target. Example: 2000x1500 with
        // target 400x300 goes 1, 2, 4 and stops, because 2000/8 = 250 < 400 and 1500/8 = 187 <
        // 300; the result decodes to 500x375. A zero or negative target keeps the sample at 1.
        while (width > 0 && height > 0
                && (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return http ? decodeUrl(path, options) : BitmapFactory.decodeFile(path, options);
    }

    private static Bitmap decodeUrl(String url, BitmapFactory.Options options) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // A failed connection or read yields null, in either pass, rather than an exception.
            return null;
        }
    }

    /**
     * 缩放到指定宽高
     */
    public static Bitmap getBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 圆形（头像）
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The radius is half the shorter side, so a square becomes a circle; a 100x60 image gets
        // radius 30, giving fully rounded short ends.
        return round(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f);
    }

    /**
     * 圆角，半径按比例放大
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null) {
            return null;
        }
        // The 10-pixel base radius is multiplied by scale, so a scale of 2 gives 20-pixel corners.
        return round(bitmap, CORNER_RADIUS * scale);
    }

    private static Bitmap round(Bitmap bitmap, float radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The rounded rectangle acts as an opaque mask on the transparent ARGB_8888 output.
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        // With SRC_IN, the source bitmap is drawn only where the mask is already opaque, so the
        // pixels outside the corners stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * 保存为JPEG：dir/fileName
     */
    public static void saveBmpToSd(Bitmap bitmap, String dir, String fileName, int quality) {
        File folder = new File(dir);
        if (!folder.exists()) {
            // The result of mkdirs is not checked. If the folder still does not exist, opening the
            // file fails, and that is caught below.
            folder.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, fileName));
            // Quality goes straight to compress, which takes 0 to 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 保存到与对方的聊天目录
     */
    public static void saveBmpToSd(Bitmap bitmap, String fileName, int quality, String otherId) {
        // The folder comes from ChatUtil.getImageOrVoicPath for the other party's id.
        saveBmpToSd(bitmap, ChatUtil.getImageOrVoicPath(otherId), fileName, quality);
    }
}
