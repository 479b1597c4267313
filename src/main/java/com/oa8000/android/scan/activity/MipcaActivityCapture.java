/*
 * Scans QR codes from the camera preview and shows what the server returns for the scanned text.
 * The camera is opened in onResume and released in onPause. A one-shot preview callback hands one
 * frame at a time to onPreviewFrame, which re-arms it until decode finds a code. On success the
 * decoded flag stops further frames and the camera closes. GetQrcodeInfoTask then looks the text
 * up through ScanManager off the main thread, opens QRcodeDetailActivity and finishes this screen.
 */
package com.oa8000.android.scan.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.android.scan.manager.ScanManager;
import com.oa8000.androidphone_8.R;

import java.io.IOException;

/**
 * 扫一扫：相机预览中识别二维码，识别后向服务器查询该码的信息，在 QRcodeDetailActivity 显示
 * （服务器不认识的码显示其原文）
 */
public class MipcaActivityCapture extends BaseAct implements View.OnClickListener, SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private Camera camera;
	private SurfaceHolder surfaceHolder;
	/** 已识别出结果，不再识别 */
	private boolean decoded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		super.initNavigation();
		moduleNameTextView.setText(R.string.scanTitle);
		pullDownImageView.setVisibility(View.GONE);
		leftPartImageView.setVisibility(View.VISIBLE);
		leftPartImageView.setImageResource(R.drawable.left_back);
		leftPartLinearLayout.setOnClickListener(this);
		surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		surfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
	}

	/**
	 * 打开相机并开始预览，逐帧识别
	 */
	private void openCamera() {
		// Skips a second open while the camera is already held, and any open after a successful
		// scan.
		if (camera != null || decoded) {
			return;
		}
		try {
			// Camera.open throws a RuntimeException when the camera is busy or unavailable; in
			// that case camera stays null and no preview starts.
			camera = Camera.open();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A one-shot callback delivers a single frame, so frames are decoded one at a time instead
		// of piling up while a decode runs.
		camera.setOneShotPreviewCallback(this);
		camera.startPreview();
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			// Clearing the field makes onPreviewFrame ignore any frame that is still delivered
			// after release.
			camera = null;
		}
	}

	/**
	 * 预览的一帧（NV21）：识别出二维码时处理结果，否则等下一帧
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera previewCamera) {
		if (decoded || camera == null) {
			return;
		}
		Camera.Size size = previewCamera.getParameters().getPreviewSize();
		String text = decode(data, size.width, size.height);
		if (text == null) {
			// No code was found in this frame, so request exactly one more.
			camera.setOneShotPreviewCallback(this);
		} else {
			// Set before the camera closes so that no later frame starts a second lookup.
			decoded = true;
			closeCamera();
			new GetQrcodeInfoTask().execute(text);
		}
	}

	/**
	 * 识别一帧中的二维码
	 *
	 * @return 二维码的文字，没有二维码时为 null
	 */
	public static String decode(byte[] data, int width, int height) {
		try {
			// Reads the first width*height bytes, which are the luminance plane of the NV21 frame,
			// over the whole frame and without mirroring.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height,
					false);
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 向服务器查询二维码的信息，然后显示
	 */
	private class GetQrcodeInfoTask extends AsyncTask<String, String, String> {
		private String text;

		@Override
		protected String doInBackground(String... params) {
			// The raw text is kept for onPostExecute, which shows it when the server returns null
			// or an empty string.
			text = params[0];
			return new ScanManager(MipcaActivityCapture.this).getUserInfoByQrcode(text, "");
		}

		@Override
		protected void onPostExecute(String info) {
			super.onPostExecute(info);
			Intent intent = new Intent(MipcaActivityCapture.this, QRcodeDetailActivity.class);
			intent.putExtra("result", info == null || "".equals(info) ? text : info);
			startActivity(intent);
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_part_layout) {
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// If the camera opened before the surface existed, this attaches the preview to the
		// surface now that it is ready.
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
