/*
 * Supports voice messages in ChatTalkActivity: a dialog shown while recording, a timer thread that
 * counts recording time, and playback of a voice file. The timer reads RECODE_STATE, which the
 * caller must set to RECORD_ING before calling mythread, or the loop ends at once. It reports
 * through the activity's handler: CHANGE_DIALOG_IMAGE on every tick and FINISH_AUDIO at the time
 * limit. Playback keeps at most one MediaPlayer, and calling onPlay for the path already playing
 * stops it instead of restarting it.
 */
package com.oa8000.android.chat.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa8000.android.chat.activity.ChatTalkActivity;
import com.oa8000.android.chat.adapter.ChatListAdapter;
import com.oa8000.android.chat.model.ChatMessageItemModel;
import com.oa8000.androidphone_8.R;

import java.io.File;
import java.io.IOException;

/**
 * 聊天语音：录音时的提示框和计时，语音消息的播放
 */
public class ChatForAudioVoice {
	/** 录音状态：未录音、录音中、录音结束 */
	public final int RECORD_NO = 0;
	public final int RECORD_ING = 1;
	public final int RECODE_ED = 2;
	public int RECODE_STATE = RECORD_NO;

	/** 最短录音时间（秒） */
	public final float MIX_TIME = 1;
	/** 最长录音时间（秒），到时自动结束 */
	private static final float MAX_TIME = 60;

	/** 已录音的时间（秒） */
	public volatile float recodeTime;
	/** 当前的计时线程 */
	private Thread timerThread;
	/** 录音的音量 */
	public double voiceValue;

	/** 录音提示框及其图片、文字 */
	public Dialog dialog;
	public ImageView dialog_img;
	public TextView dialog_text;

	/** 播放语音 */
	public MediaPlayer mediaPlayer;
	public boolean playState;
	private String playingPath;

	private Context mContext;
	private ChatTalkActivity chatTalkActivity;

	public ChatForAudioVoice(Context mContext, ChatTalkActivity chatTalkActivity) {
		this.mContext = mContext;
		this.chatTalkActivity = chatTalkActivity;
	}

	/**
	 * 显示录音提示框
	 */
	public void showVoiceDialog() {
		dialog = new Dialog(mContext);
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(30, 30, 30, 30);
		dialog_img = new ImageView(mContext);
		dialog_img.setImageResource(R.drawable.audio_record_1);
		dialog_text = new TextView(mContext);
		dialog_text.setTextColor(Color.BLACK);
		dialog_text.setText(mContext.getResources().getString(R.string.chatUpwardsCancelSending));
		layout.addView(dialog_img);
		layout.addView(dialog_text);
		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * 按音量切换提示框的图片
	 */
	public void setDialogImage() {
		if (dialog_img != null) {
			// voiceValue is never set in this class; below 1000 shows the quiet image, otherwise
			// the loud one, e.g. 850 shows audio_record_1.
			dialog_img.setImageResource(voiceValue < 1000 ? R.drawable.audio_record_1 : R.drawable.audio_record_11);
		}
	}

	/**
	 * 开始计时：录音中每 0.2 秒更新提示框，到最长时间时通知结束录音
	 */
	public synchronized void mythread() {
		recodeTime = 0;
		// Interrupting the old timer makes it return at its next sleep, so only one thread counts
		// at a time.
		if (timerThread != null) {
			timerThread.interrupt();
		}
		timerThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (RECODE_STATE == RECORD_ING) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						return;
					}
					synchronized (ChatForAudioVoice.this) {
						// A replaced timer that was already past its sleep when interrupted stops
						// here instead of adding to the new recording's time.
						if (timerThread != Thread.currentThread()) {
							return;
						}
						recodeTime += 0.2f;
					}
					if (RECODE_STATE != RECORD_ING) {
						break;
					}
					chatTalkActivity.handler.sendEmptyMessage(chatTalkActivity.CHANGE_DIALOG_IMAGE);
					// About 300 ticks of 0.2 seconds reach 60 and end the recording; float
					// rounding can shift this by one tick.
					if (recodeTime >= MAX_TIME) {
						chatTalkActivity.handler.sendEmptyMessage(chatTalkActivity.FINISH_AUDIO);
						break;
					}
				}
			}
		});
		timerThread.start();
	}

	/**
	 * 删除刚录制（不发送）的语音文件
	 *
	 * @param id 对方ID或群组ID
	 */
	public void scanOldFile(String id) {
		String path = ChatUtil.getAmrPathByChat(id);
		if (path != null) {
			new File(path).delete();
		}
	}

	/**
	 * 播放语音消息；正在播放同一条时停止
	 */
	public void onPlay(ChatMessageItemModel message, ChatListAdapter.ViewHolder viewHolder) {
		String path = message.getVoicePath();
		// Compared before stopPlay clears playingPath, since that reset would make the check
		// always fail.
		boolean same = path.equals(playingPath);
		stopPlay();
		if (same) {
			return;
		}
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlay();
				}
			});
			mediaPlayer.prepare();
			mediaPlayer.start();
			playState = true;
			playingPath = path;
		} catch (IOException e) {
			e.printStackTrace();
			stopPlay();
		}
	}

	private void stopPlay() {
		if (mediaPlayer != null) {
			// stop is only called while playing; release always runs and the player is dropped, so
			// the next onPlay builds a new one.
			if (playState) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		playState = false;
		playingPath = null;
	}
}
