/*
 * Requests and releases audio focus on the music stream through the system AudioManager, so
 * playback or recording can take focus from other apps.
 */
package com.oa8000.android.common.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * 播放、录音时取得音频焦点（让其他应用暂停或降低音量），结束时交还
 */
public class AudioManagerUtil {

    private final AudioManager audioManager;
    /**
     * Focus changes are ignored. The same instance must be passed to abandonAudioFocus so the
     * system can match it to the earlier request.
     */
    private final AudioManager.OnAudioFocusChangeListener listener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    public AudioManagerUtil(Context context) {
        // Takes the service from the application context, so the context passed in is not kept.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean requestAudioFocus() {
        return requestAudioFocus(AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * @param durationHint AudioManager.AUDIOFOCUS_GAIN 等
     */
    public boolean requestAudioFocus(int durationHint) {
        // True only when focus is granted. Any other result, such as a failed request, gives
        // false.
        return audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, durationHint)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonAudioFocus() {
        audioManager.abandonAudioFocus(listener);
    }
}
