/*
 * Records microphone audio to an AMR-NB file in the chat directory for one contact or group. The
 * file path is fixed when the object is built. start() configures and prepares a new
 * MediaRecorder, and doStart() begins capture. stop() ends capture, always releases the recorder,
 * and deletes the file if stopping fails.
 */
package com.oa8000.android.common.view;

import android.media.MediaRecorder;

import com.oa8000.android.chat.util.ChatUtil;

import java.io.File;
import java.io.IOException;

/**
 * 录音器：把麦克风的声音录成AMR文件，存入与某人（或某群组）聊天的目录
 * 用法：start()准备，doStart()开始录音，stop()结束。
 *
 */
public class AudioRecorderView {
    private MediaRecorder recorder;
    // 录音文件
    private final File file;
    // 是否在录音中
    private boolean recording;

    /**
     * @param type 文件名的前缀（如 "voice"）
     * @param id 对方ID或群组ID
     */
    public AudioRecorderView(String type, String id) {
        // The directory comes from the contact or group ID. The name is the prefix, then
        // ChatUtil.gainedNo(), then ".amr".
        file = new File(ChatUtil.getImageOrVoicPath(id), type + ChatUtil.gainedNo() + ".amr");
    }

    /**
     * 准备录音
     */
    public void start() throws IllegalStateException, IOException {
        // MediaRecorder needs this order: source, then format, then encoder and output file, then
        // prepare. Calling them out of order throws IllegalStateException.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(file.getAbsolutePath());
        recorder.prepare();
    }

    /**
     * 开始录音
     *
     * @return 出错时为true
     */
    public boolean doStart() {
        try {
            // If start() was not called, recorder is null. The NullPointerException is a
            // RuntimeException, so it is caught here and reported as an error.
            recorder.start();
            recording = true;
            return false;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * 结束录音，释放录音器
     */
    public void stop() throws IOException {
        if (recorder == null) {
            return;
        }
        try {
            // stop is called only after a successful doStart. On a recorder that never started it
            // would throw.
            if (recording) {
                recorder.stop();
            }
        } catch (RuntimeException e) {
            // 录音时间过短时stop会失败，此时删除空文件
            file.delete();
        } finally {
            recording = false;
            // Released even after a failed stop. Setting recorder to null makes a second stop()
            // return at once.
            recorder.release();
            recorder = null;
        }
    }
}
