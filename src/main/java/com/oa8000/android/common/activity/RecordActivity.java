/*
 * Records microphone audio to an AMR file named by the "fileName" extra. Each tap on the record
 * area toggles between start and stop, and the elapsed time is shown as mm:ss. The path is kept in
 * a static field so other screens can read the path and size through the static getters after this
 * screen returns. Confirming stops recording and returns RESULT_OK, with isAudioFlg true only when
 * the file has bytes. Cancel or back stops recording, deletes the file and returns
 * RESULT_CANCELED.
 */
package com.oa8000.android.common.activity;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.util.CommToast;
import com.oa8000.androidphone_8.R;

import java.io.File;
import java.io.IOException;

/**
 * 录音（作为附件上传的语音）
 * 点击录音按钮开始，再点击结束；确定时把结果返回给调用画面（isAudioFlg：是否录到了声音），
 * 录音文件的路径和大小由getAmrPath、getAmrSize取得。取消或返回时删除录音文件。
 *
 */
public class RecordActivity extends BaseAct {
	/** 录音文件存放目录 */
	private final String audioPath = Environment.getExternalStorageDirectory()
			+ "/" + App.APP_DIR_NAME + "/" + App.BASE_KEY + "/audio";
	/** 录音文件地址（最近一次打开此画面时的文件） */
	private static String url;
	/** 录音对象 */
	private MediaRecorder mediarecorder;
	/** 录音按钮 */
	private ImageView record;
	/** 录音时间 */
	private TextView recordTimeText;
	/** 已录音的秒数 */
	private int recordSeconds;
	/** 是否在录音中 */
	private boolean recordingFlg;
	/**
	 * Runs timeRunnable on the thread that creates the activity, so the time label is updated on
	 * the UI thread.
	 */
	private final Handler timeHandler = new Handler();
	/** 每秒更新录音时间 */
	private final Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			recordSeconds++;
			showRecordTime();
			// Reschedules itself every second until stopRecord removes the callback.
			timeHandler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_audio);
		String fileName = getIntent().getStringExtra("fileName");
		url = audioPath + "/" + fileName + ".amr";
		// 删除上次的录音
		new File(url).delete();
		LinearLayout recordLayout = (LinearLayout) findViewById(R.id.record_layout);
		recordLayout.setOnClickListener(this);
		record = (ImageView) findViewById(R.id.record);
		recordTimeText = (TextView) findViewById(R.id.luyin_time);
		showRecordTime();
		findViewById(R.id.video_cancel).setOnClickListener(this);
		findViewById(R.id.video_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_layout:
			if (recordingFlg) {
				stopRecord();
			} else {
				startRecord();
			}
			break;
		case R.id.video_cancel:
			doBack();
			break;
		case R.id.video_sure:
			stopRecord();
			Intent intent = new Intent();
			intent.putExtra("isAudioFlg", getAmrSize() > 0);
			setResult(RESULT_OK, intent);
			super.doBackAnim();
			break;
		default:
			break;
		}
	}

	/**
	 * 开始录音
	 */
	private void startRecord() {
		// Deleting first means a failed start leaves no stale file behind, so getAmrSize then
		// reports 0; mkdirs creates the folder when it is missing.
		new File(url).delete();
		new File(audioPath).mkdirs();
		mediarecorder = new MediaRecorder();
		try {
			mediarecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediarecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mediarecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mediarecorder.setOutputFile(url);
			mediarecorder.prepare();
			mediarecorder.start();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			mediarecorder.release();
			mediarecorder = null;
			CommToast.show(this, getResources().getString(R.string.commonNoPermission));
			return;
		}
		recordingFlg = true;
		recordSeconds = 0;
		showRecordTime();
		record.setImageResource(R.drawable.audio_record_11);
		timeHandler.postDelayed(timeRunnable, 1000);
	}

	/**
	 * 结束录音
	 */
	private void stopRecord() {
		// Works when nothing is recording, as in onDestroy after a cancel: the null check skips
		// the recorder, and only the flag and the icon are reset.
		timeHandler.removeCallbacks(timeRunnable);
		if (mediarecorder != null) {
			try {
				// The recorder is released below even when stop throws.
				mediarecorder.stop();
			} catch (RuntimeException e) {
				// 录音时间过短
				e.printStackTrace();
			}
			mediarecorder.release();
			mediarecorder = null;
		}
		recordingFlg = false;
		record.setImageResource(R.drawable.audio_record_1);
	}

	private void showRecordTime() {
		// Example: 75 seconds shows "01:15"; past 99 minutes the minutes field just prints more
		// digits.
		recordTimeText.setText(String.format("%02d:%02d", recordSeconds / 60, recordSeconds % 60));
	}

	@Override
	public void onBackPressed() {
		doBack();
	}

	@Override
	protected void onDestroy() {
		stopRecord();
		super.onDestroy();
	}

	/**
	 * 取消：结束录音并删除录音文件
	 */
	protected void doBack() {
		stopRecord();
		new File(url).delete();
		setResult(RESULT_CANCELED);
		super.doReturn();
	}

	/**
	 * 获取录音文件的路径
	 */
	public static String getAmrPath() {
		return url;
	}

	/**
	 * 获取录音文件的大小（不存在时为0）
	 */
	public static long getAmrSize() {
		// File.length returns 0 for a missing file, so both "no path yet" and a failed recording
		// give 0.
		return url == null ? 0 : new File(url).length();
	}
}
