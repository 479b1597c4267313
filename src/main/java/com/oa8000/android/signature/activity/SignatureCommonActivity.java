/*
 * Lets the user draw a signature on a PaintView canvas, then saves it as a JPEG and uploads it.
 * onCreate sizes the canvas and wires the save, cancel and attach buttons to onClick. Saving
 * writes the canvas bitmap to image.jpg under url. uploadImage reads that same file back into a
 * byte array, and UploadImageTask sends the bytes off the UI thread through the lazily created
 * SignatureManager. When the upload returns a non-null result, the activity hands it back as the
 * signImagePath extra with RESULT_OK and closes; any other outcome shows a failure toast and
 * leaves the screen open.
 */
package com.oa8000.android.signature.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.android.signature.manager.SignatureManager;
import com.oa8000.android.signature.view.PaintView;
import com.oa8000.android.util.BitmapUtil;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.SpinnerProgressTask;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/*********************************
 * Title:SignatureCommonActivity
 * Description:签名界面Activity
 *********************************/
public class SignatureCommonActivity extends BaseAct implements OnClickListener {
    /**
     * Drawing canvas created in onCreate; onClick, saveBitMap and onDestroy use it without a null
     * check, so they rely on onCreate having run first.
     */
    private PaintView mView;
    /**
     * Directory under external storage where the signature is written; saveBitMap and uploadImage
     * each append the file name image.jpg separately, so the two must stay in agreement.
     */
    private String url = Environment.getExternalStorageDirectory() + "/" + App.APP_DIR_NAME + "/" + App.BASE_KEY + "/" + "签名" + "/" + App.USER_ID;
    private SignatureManager signatureManager;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scrawl_common);
        TextView save = (TextView) findViewById(R.id.btn_nv_save);
        save.setOnClickListener(this);
        TextView cancel = (TextView) findViewById(R.id.btn_nv_cancel);
        cancel.setOnClickListener(this);
        TextView attch = (TextView) findViewById(R.id.btn_nv_attach);
        attch.setOnClickListener(this);

        int screenWidth = Util.getActiveWidth(this, true);
        int screenHeight = Util.getActiveHeight(this, true);
        int width = 0;
        int height = 0;
        // Picks the largest canvas with a 2:1 width-to-height ratio that fits the active area,
        // using integer division. For 1080x1920, 540 is not above 1920, so the canvas is 1080x540;
        // for 2400x1000, 1200 exceeds 1000, so it becomes 2000x1000.
        if (screenWidth / 2 > screenHeight) {

            width = screenHeight * 2;
            height = screenHeight;

        } else {

            width = screenWidth;
            height = screenWidth / 2;

        }
        // 手写主页面*
        mView = new PaintView(this, width, height);

        FrameLayout tabletView = (FrameLayout) findViewById(R.id.tablet_view);
        tabletView.addView(mView);
        mView.requestFocus();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the finishing activity leaves with no transition animation.
        this.overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands cleanup of the canvas cache to PaintView.destoryCatche while the activity is being
        // destroyed.
        mView.destoryCatche();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // 取消按钮，退出activity
            case R.id.btn_nv_cancel:
                finish();
                break;
            // 重写按钮，清空画板
            case R.id.btn_nv_attach:
                mView.clear();
                break;
            // 保存图片
            case R.id.btn_nv_save:
                saveBitMap();
                break;

            default:

                break;
        }

    }

    /**
     * 将图片保存并上传
     */
    private void saveBitMap() {
        // The bitmap must be written to disk before uploadImage runs, because the upload reads its
        // bytes back from that file rather than from memory. The 200 and 100 arguments keep the
        // canvas's 2:1 proportion.
        Bitmap bm = mView.getCachebBitmap();
        Bitmap bitmap = BitmapUtil.getBitmap(bm, 200, 100);
        BitmapUtil.saveBmpToSd(bitmap, url, "image.jpg", 100);
        uploadImage();
        // Only requests a garbage collection once the bitmaps are no longer used; the JVM may
        // ignore the request.
        System.gc();
    }

    /**
     * 上传图片
     */
    private void uploadImage() {

        // Nothing is uploaded and a failure message is shown if the file is missing, the read returns -1
        // or an exception is thrown. The buffer size comes from the file length cast to int.
        File imagFile = new File(url + "/image.jpg");
        byte[] buffer = null;
        if (imagFile.exists()) {
            buffer = new byte[(int) imagFile.length()];
            FileInputStream fis = null;
            try {
                // Opens the same path checked by exists above; the stream is closed in finally on
                // every path, and a failure to close is only logged.
                fis = new FileInputStream(url + "/image.jpg");
                if (fis.read(buffer) == -1) {
                    CommToast.show(this, R.string.traceSignatureFailed);
                } else {
                    // The same string resource serves as both the message and the title of the
                    // waiting spinner.
                    UploadImageTask uploadImageTask = new UploadImageTask(this, R.string.commonWait, R.string.commonWait);
                    uploadImageTask.execute(buffer);

                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                CommToast.show(this, R.string.traceSignatureFailed);
            } catch (IOException e) {
                e.printStackTrace();
                CommToast.show(this, R.string.traceSignatureFailed);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            CommToast.show(this, R.string.traceSignatureFailed);
        }
    }
    /**
     * Runs the upload in the background behind a progress spinner; the input is the file's bytes
     * and the output is the server's String result, where null means failure.
     */
    class UploadImageTask extends SpinnerProgressTask<byte[], String> {

        /**
         * 接口调用耗时动作时，等待进度条界面
         * @param context        当前界面
         * @param progressMessage 等待提示文字
         * @param progressTitle   等待提示标题
         */
        public UploadImageTask(Context context, int progressMessage, int progressTitle) {
            super(context, progressMessage, progressTitle);
        }

        @Override
        protected String doInBackground(byte[]... params) {
            // Only the first byte array is uploaded, with an empty string as the second argument;
            // this runs off the UI thread and reaches getSignatureManager from there.
            return getSignatureManager().uploadSignImg(params[0],"");
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result keeps the activity open, so the user can press save again.
            if (result == null) {
                CommToast.show(SignatureCommonActivity.this, R.string.traceSignatureFailed);
            } else {
                Intent data = new Intent();
                data.putExtra("signImagePath", result);
                setResult(Activity.RESULT_OK, data);
                finish();
                // The toast uses the activity as its context and is shown after finish, which only
                // schedules the activity to close.
                CommToast.show(SignatureCommonActivity.this, R.string.traceSignatureSuccessed);
            }
        }
    }
    /**
     * Creates the manager on first use; synchronized so that two threads calling at once cannot
     * each build their own instance.
     */
    private synchronized SignatureManager getSignatureManager() {
        if (signatureManager == null) {
            signatureManager = new SignatureManager();
        }
        return signatureManager;
    }
}
