/*
 * Records a full-screen, landscape camera video with microphone audio into an MP4 file. The file
 * path is kept in a static field, so the static path and size getters read the same file the
 * activity writes. The surface callbacks open and release the camera, start() builds a
 * MediaRecorder bound to that camera and surface, and the record button toggles between starting
 * and stopping it. While recording, a background Runnable advances a float timer and posts
 * messages to a Handler on the UI thread, which updates the elapsed-time label and stops the take
 * at the time limit. The confirm button returns RESULT_OK with a flag saying whether a non-empty
 * file was produced, while cancel and back delete the file.
 */
package com.oa8000.android.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.util.CommToast;
import com.oa8000.androidphone_8.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * Recording state lives in RECODE_STATE, which takes RECORD_NO (0), RECORD_ING (1) or RECODE_ED
 * (2); the button handler, the timer thread and the Handler all read and write it, and the timer
 * loop runs only while it equals RECORD_ING. MAX_TIME is the limit in seconds (0 disables it) and
 * MIX_TIME is the shortest take accepted.
 */
@SuppressWarnings("deprecation") public class RecordVideoActivity extends BaseAct implements SurfaceHolder.Callback {

    public static final int VIDEO_UPLOAD = 1000;
	/** 视频录制对象 */
	private MediaRecorder mediarecorder;
	/** 视频录制相机对象 */
	private Camera mCamera;
	/** 视频录制SurfaceView对象 */
	private SurfaceView surfaceview;
	/** 视频录制SurfaceHolder对象 */
	private SurfaceHolder surfaceHolder;
	/** 录制视频文件存放地址 */
	private final String vedioPath = Environment.getExternalStorageDirectory()
			+ "/" + App.APP_DIR_NAME + "/" + App.BASE_KEY + "/vedio";
	/** 视频录制按钮 */
	private ImageView record;
	/** 录制视频文件地址 */
	private static String url;

	/** 录制时间文本框 */
	private TextView luyin_txt;
	/** 录音最大时间 */
	private int MAX_TIME = 30;
	/** 录音最小时间 */
	private int MIX_TIME = 1;
	/** 录音计时线程 */
	private Thread recordThread;
	/** 录音状态默认 */
	private int RECORD_NO = 0;
	/** 录音状态录音中 */
	private int RECORD_ING = 1;
	/** 录音状态录音结束 */
	private int RECODE_ED = 2;
	/** 录音默认状态 */
	private int RECODE_STATE = 0;
	/** 录音默认时间 */
	private float recodeTime = 0.0f;
	/** 录音显示默认时间 */
	private String initRecordTime = "00:00:00";
	/** 已录制的时、分、秒 */
	private int hours, minute, second;
	/** 视频录制结束时间 */
	private String finishRecordTime;
	/** 计时器Handler对象 */
	private HHandler imgHandle;
	/** 视频录制是否成功 */
	private boolean isCameraFlg = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置全屏始终在屏幕最前端
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 设置横向显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.record_video_layout);
        // init() must run before initData(), because initData() reads the surfaceview field that
        // init() looks up.
        init();
        initData();
    }

    /*
     * 初始化工作
     */
    private void init() {
    	// A missing "fileName" extra gives null, which string concatenation turns into a file
    	// named "null.mp4".
    	String fileName = this.getIntent().getStringExtra("fileName");
    	File fileDir = new File(vedioPath);
    	if (!fileDir.exists()) {
			// mkdir creates only the last directory; start() later calls mkdirs for the whole
			// chain.
			fileDir.mkdir();
		}
    	url = vedioPath + "/" + fileName + ".mp4";
        // 开始上次要删除一遍
        scanOldFile();
        surfaceview = (SurfaceView) findViewById(R.id.surfaceview);
        // 录制按钮
        LinearLayout btn_record = (LinearLayout) findViewById(R.id.record_layout);
        btn_record.setOnClickListener(this);
        record = (ImageView) findViewById(R.id.record);
        luyin_txt = (TextView) findViewById(R.id.luyin_time);
        luyin_txt.setText(initRecordTime);
        imgHandle = new HHandler(this);
        TextView videoCancle = (TextView) findViewById(R.id.video_cancel);
        videoCancle.setOnClickListener(this);
        TextView videoSure = (TextView) findViewById(R.id.video_sure);
        videoSure.setOnClickListener(this);
    }

    // 点击事件监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.record_layout:
			recordAudio();
            break;
        case R.id.video_cancel:
            doBack();
            break;
        case R.id.video_sure:
            // Confirming while still recording finishes the take first, so the file is closed
            // before its size is checked.
            if (RECODE_STATE == RECORD_ING) {
                doStop();
            }
            Intent intent = new Intent();
            // The flag is true only when no start or permission failure was recorded and the file
            // holds at least one byte.
            intent.putExtra("isCameraFlg", isCameraFlg && getAmrSize() > 0);
            setResult(RESULT_OK, intent);
            super.doBackAnim();
            break;
        default:
            break;
        }
    }

    // 初始化数据
    private void initData() {
        // 获得SurfaceHolder引用
        surfaceHolder = surfaceview.getHolder();
        // 设置回调接口
        surfaceHolder.addCallback(this);
        // setType必须设置，要不出错.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Configures a first recorder off the UI thread. If surfaceCreated has not opened the
        // camera yet, this recorder gets no camera; recordAudio() calls start() again anyway,
        // which releases it and builds a new one.
        new VideoTask().execute();
    }

    // 补全路径开头的"/"和缺少的文件扩展名
    private String sanitizePath(String path) {
        // Example: "a/b" becomes "/a/b.mp4". A dot anywhere in the path, including in a directory
        // name, leaves the extension unchanged.
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        if (!path.contains(".")) {
            path += ".mp4";
        }
        return path;
    }

    /*
     * 初始化录像配置
     */
    public void start() throws IllegalStateException, IOException {
        url = sanitizePath(url);
        String state = android.os.Environment.getExternalStorageState();
        // Recording fails with an IOException unless external storage is in the mounted state.
        if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
            throw new IOException("SD Card is not mounted,It is  " + state + ".");
        }
        // 检测目录
        File directory = new File(url).getParentFile();
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("Path to file could not be created");
        }

        // A recorder from an earlier call is released so that only one recorder holds the camera.
        if (mediarecorder != null) {
            mediarecorder.release();
        }
        mediarecorder = new MediaRecorder();

        // setCamera plus unlock hands the open camera to MediaRecorder. The preview is stopped
        // first, and an unlock failure is only printed.
        if (mCamera != null) {
            mediarecorder.setCamera(mCamera);
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            try {
                mCamera.unlock();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        }

        // 视频源为摄像头，音频源为麦克风
        mediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // MediaRecorder requires both sources to be set before setOutputFormat and the encoders
        // after it. The preview surface and output file come last, before prepare() in doStart().
        mediarecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // 视频输出格式mp4
        mediarecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // 音频编码aac
        mediarecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // 视频编码h264
        mediarecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

        // Both branches take the frame size from the QUALITY_HIGH profile, and only the bitrate
        // differs: 1024*1024 = 1,048,576 bit/s when frameWidth is 1920 or more, otherwise
        // 1,000,000.
        if (frameWidth >= 1920) {
            CamcorderProfile profile = CamcorderProfile
                    .get(CamcorderProfile.QUALITY_HIGH);
            mediarecorder.setVideoSize(profile.videoFrameWidth,
                    profile.videoFrameHeight);
            mediarecorder.setVideoEncodingBitRate(1024 * 1024);
        } else {
            CamcorderProfile profile = CamcorderProfile
                    .get(CamcorderProfile.QUALITY_HIGH);
            mediarecorder.setVideoSize(profile.videoFrameWidth,
                    profile.videoFrameHeight);
            mediarecorder.setVideoEncodingBitRate(1000000);
        }

        // 设置预览显示的Surface
        mediarecorder.setPreviewDisplay(surfaceHolder.getSurface());
        // 视频输出文件地址
        mediarecorder.setOutputFile(url);
    }

    /*
     * 打开相机并开始预览
     */
    private void initCamera() throws IOException {
        // Any camera already held is released first, so open() does not find it in use.
        if (mCamera != null) {
            freeCameraResource();
        }
        try {
            // Camera.open() returns the first back-facing camera, or null if there is none. A
            // thrown exception is printed and mCamera stays null, so no preview starts.
            mCamera = Camera.open();
        }catch (Exception e){
            e.printStackTrace();
            freeCameraResource();
        }
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(surfaceHolder);
                mCamera.startPreview();
            } catch (RuntimeException ex) {
                // A runtime failure while starting the preview is reported as missing permission,
                // and the activity closes.
                CommToast.show(this, getResources().getString(R.string.commonNoPermission), Toast.LENGTH_SHORT);
                finish();
            }
        }
    }

    private void freeCameraResource() {
        if (mCamera != null) {
            try {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                // lock() takes the camera back from MediaRecorder before release. If any step
                // throws, the exception is printed and the camera is still released.
                mCamera.lock();
            }catch (RuntimeException ex){
                ex.printStackTrace();
            }
            mCamera.release();
            // Nulling the field lets the null checks in start() and initCamera() see the camera as
            // gone.
            mCamera = null;
        }
    }

    public boolean doStart() throws IllegalStateException {
        // The recording icon is set before trying. The method returns true when prepare or start
        // throws and false when recording began, so callers treat true as failure.
        record.setImageResource(R.drawable.audio_record_11);
        boolean error = false;
        try {
            mediarecorder.prepare();
            mediarecorder.start();
        } catch (IllegalStateException e) {
            error = true;
        } catch (IOException e) {
            error = true;
        } catch (Exception e) {
            error = true;
        }
        return error;
    }

    public void stop() throws IOException {
        // 恢复录制按钮图标
        record.setImageResource(R.drawable.audio_record_1);
        if (mediarecorder != null) {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded. Here
            // any exception only shows a failure toast, and the recorder is released and nulled in
            // every case so the next start() builds a fresh one.
            try {
                mediarecorder.stop();
            } catch (Exception e) {
                Toast.makeText(this, R.string.commonOperationFail, Toast.LENGTH_SHORT).show();
            }
            mediarecorder.release();
            mediarecorder = null;
        }
    }

    /*
     * 清除原来的文件
     */
    private void scanOldFile() {
        // Uses the shared static url, so this targets the same file the static getters read.
        File file = new File(url);
        if (file.exists()) {
            file.delete();
        }
    }

    /*
     * 显示错误信息
     */
    private void showWarnToast() {

        // Builds a centred toast with a custom view: an image above white 14sp text on a record_bg
        // background, shown for the default duration.
        Toast toast = new Toast(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(20, 20, 20, 20);
        // 定义一个ImageView
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.voice_to_short);
        TextView mTv = new TextView(this);
        mTv.setText("时间太短   录音失败");
        mTv.setTextSize(14);
        mTv.setTextColor(Color.WHITE);
        linearLayout.addView(imageView);
        linearLayout.addView(mTv);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundResource(R.drawable.record_bg);
        toast.setView(linearLayout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }

    /*
     * 获取视频文件的路径
     */
    public static String getVideoPath() {
        // Reads the static url set by the last init(). If no instance has set it yet, new
        // File(null) throws a NullPointerException.
        File file = new File(url);
        return file.getAbsolutePath();
    }

    /*
     * 获取视频文件的大小
     */
    public static long getVideoSize() {
        File file = new File(url);
        return file.length();
    }

    /*
     * 录制线程开启
     */
    void eRecordthread() {
        // Each call starts a new thread running ImgThread. The loop ends by itself once the state
        // leaves RECORD_ING.
        recordThread = new Thread(ImgThread);
        recordThread.start();
    }

    class VideoTask extends AsyncTask<Void,Void,Void>{
        @Override
        protected Void doInBackground(Void... params) {
            // Exceptions from start() are printed and ignored; recordAudio() configures the
            // recorder again before recording.
            try {
                start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /*
     * 录制计时Runnable
     */
    private Runnable ImgThread = new Runnable() {
        @Override
        public void run() {
            // Each cycle sleeps 200 ms and adds 0.2, so about five cycles make one second. Message
            // 1 is sent only if the take is still running after the sleep. Once recodeTime reaches
            // MAX_TIME (30 by default), the loop sends message 0 without sleeping until the
            // Handler moves the state to RECODE_ED, which ends the loop.
            recodeTime = 0.0f;
            while (RECODE_STATE == RECORD_ING) {
                if (recodeTime < MAX_TIME || MAX_TIME == 0) {
                    try {
                        Thread.sleep(200);
                        recodeTime += 0.2;
                        if (RECODE_STATE == RECORD_ING) {
                            imgHandle.sendEmptyMessage(1);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    imgHandle.sendEmptyMessage(0);
                }
            }
        }
    };

    /*
     * 设置计时器
     */
    void setRecortTime() {
        // The label is refreshed only once at least one whole second has been counted, so it stays
        // at 00:00:00 during the first second.
        if ((int) recodeTime != 0) {
            if ((int) recodeTime % 1 == 0) {
                luyin_txt.setVisibility(View.VISIBLE);
                showRecordTime();
            }
        }
    }

    private void showRecordTime() {
        String timeHours;
        String timeMinute;
        String timeSecond;
        // 时分秒显示两位数
        hours = (int) recodeTime / 3600;
        if (hours < 10) {
            timeHours = "0" + hours;
        } else {
            timeHours = hours + "";
        }
        minute = ((int) recodeTime % 3600) / 60;
        if (minute < 10) {
            timeMinute = "0" + minute;
        } else {
            timeMinute = minute + "";
        }
        second = ((int) recodeTime % 3600) % 60;
        if (second < 10) {
            timeSecond = "0" + second;
        } else {
            timeSecond = second + "";
        }
        // finishRecordTime keeps the last value shown, which doStop and the Handler reuse for the
        // final label.
        finishRecordTime = timeHours + ":" + timeMinute + ":" + timeSecond;
        // 设置已录音时间
        luyin_txt.setText(finishRecordTime);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        doBack();
    }
    
    protected void doBack() {
        // The state is set to RECODE_ED before stop(), so the timer loop exits and posts no more
        // ticks.
        if (mediarecorder != null && RECODE_STATE == RECORD_ING) {
            try {
                RECODE_STATE = RECODE_ED;
                stop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The file is deleted whether or not a take was running, so cancel and back leave no video
        // behind.
        scanOldFile();
        super.doReturn();
    }

	private void recordAudio() {
		// Any state other than RECORD_ING starts a new take. A finished take is deleted by
		// scanOldFile and overwritten.
		if (RECODE_STATE != RECORD_ING) {
            record.setImageResource(R.drawable.audio_record_11);
            // 检测录音是否存在，如存在删除
            scanOldFile();

            // The state is set before start(), so the timer thread, which is started only after
            // success, sees RECORD_ING.
            RECODE_STATE = RECORD_ING;
            isCameraFlg = true;
            finishRecordTime = initRecordTime;
            luyin_txt.setText(initRecordTime);
            try {
                start();
                // A true result from doStart means prepare or start failed: the flag is cleared
                // and the recorder is torn down.
                if(doStart()) {
                	isCameraFlg = false;
                	setAudioErrorArgument();
                	return;
                }
            } catch (IOException e1) {
                e1.printStackTrace();
                isCameraFlg = false;
                setAudioErrorArgument();
                return;
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
                return;
            }
            // 线程
            eRecordthread();
        } else if (RECODE_STATE == RECORD_ING) {
            record.setImageResource(R.drawable.audio_record_1);
            doStop();
        }
	}
	
	/**
	 * 设置录制视频失败相关参数
	 */
	private void setAudioErrorArgument() {
		// Releases the recorder, shows the end icon and leaves the state at RECODE_ED, so the next
		// button press starts a fresh take.
		try {
			stop();
		} catch (IOException e) {
			e.printStackTrace();
		}
		record.setImageResource(R.drawable.animation_audio_record_end);
        RECODE_STATE = RECODE_ED;
	}
	
    /**
     *  停止录制
     */
	private void doStop() {
		// The state changes first so the timer stops posting. The loop then spins until more than
		// 200 ms have passed since startTime or 10000 iterations have run, whichever comes first,
		// before stop() is called.
		long startTime = new Date().getTime();
		RECODE_STATE = RECODE_ED;
		record.setImageResource(R.drawable.animation_audio_record_end);
		try {
			for (int i = 0; i < 10000; i++) {
				long curtime = new Date().getTime();
				if (curtime - startTime > 200) {
					break;
				}
			}
			stop();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The label shows the start time and the elapsed time, for example "00:00:00/00:00:12".
		luyin_txt.setText(initRecordTime + "/" + finishRecordTime);
		// A take shorter than MIX_TIME (1 s) shows the short-time toast and resets the state to
		// RECORD_NO. Otherwise an empty file is treated as a missing permission and clears
		// isCameraFlg.
		if (recodeTime < MIX_TIME) {
		    showWarnToast();
		    RECODE_STATE = RECORD_NO;
		} else if (getAmrSize() == 0){
			isCameraFlg = false;
			CommToast.show(this, 
					getResources().getString(R.string.commonNoPermission), Toast.LENGTH_SHORT);
		}
	}

    /*
     * 获取录制文件的大小
     */
    public static long getAmrSize() {
        File file = new File(url);
        return file.length();
    }

    /**
     * HOME键
     */
    @Override
    public void onHomePressed() {
        super.onHomePressed();
        executeStop();

    }

    /**
     * 屏幕锁屏
     */
    @Override
    public void onLockPressed() {
        super.onLockPressed();
        executeStop();
    }

    private void executeStop() {
        // Home and screen lock stop and release the recorder but keep the file, unlike doBack,
        // which deletes it.
        if (mediarecorder != null && RECODE_STATE == RECORD_ING) {
            RECODE_STATE = RECODE_ED;
            record.setImageResource(R.drawable.audio_record_1);
            try {
                stop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceHolder = holder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera is opened only once the surface exists, because its preview is drawn onto
        // this holder.
        surfaceHolder = holder;
        try {
            initCamera();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Surface销毁时释放相关资源
        surfaceview = null;
        surfaceHolder = null;
        // The recorder is released before the camera, so lock() in freeCameraResource can take the
        // camera back before it is released.
        if (mediarecorder != null) {
            mediarecorder.release();
        }
        mediarecorder = null;
        freeCameraResource();
    }

    /*
    * 计时器消息处理
    */
   private class HHandler extends Handler {
       WeakReference<Activity> mActivityReference;

       public HHandler(Activity activity) {
           mActivityReference = new WeakReference<Activity>(activity);
       }

       @Override
       public void handleMessage(Message msg) {
           // Message 1 is a timer tick; message 0 arrives from the timer thread when MAX_TIME is
           // reached.
           switch (msg.what) {
           case 1:
               setRecortTime();
               break;
           case 0:
               // The state check makes repeated 0 messages harmless: only the first one stops the
               // recorder. A take shorter than MIX_TIME then gets the warning and a reset, and a
               // longer one shows its final time.
               if (RECODE_STATE == RECORD_ING) {
                   RECODE_STATE = RECODE_ED;
                   try {
                       stop();
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
                   if (recodeTime < MIX_TIME) {
                       showWarnToast();
                       RECODE_STATE = RECORD_NO;
                   } else {
                       luyin_txt.setText(finishRecordTime);
                   }
               }
               break;
           default:
               break;
           }
       }
   }

}
