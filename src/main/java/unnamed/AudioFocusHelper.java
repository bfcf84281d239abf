/*
 * Pauses, resumes and ducks a VideoView as the system changes audio focus. focusState remembers
 * the last focus value seen, so repeated callbacks with the same value are ignored and
 * requestFocus skips asking again while focus is held. pausedByApp records a pause caused by
 * losing focus, and pausedByFocus records a denied request. A later gain clears both flags and
 * restarts playback. The view is held weakly, so callbacks arriving after it has been collected do
 * nothing.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

import androidx.annotation.NonNull;

import com.brivolor.android.modao.videoplay.videoplayer.player.VideoView;

import java.lang.ref.WeakReference;

/**
 * Reacts to audio focus changes for a VideoView: pauses, resumes and ducks its volume.
 */
public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    public WeakReference<VideoView> videoView;
    public AudioManager audioManager;
    public boolean pausedByFocus = false;
    public boolean pausedByApp = false;
    public int focusState = 0;

    public AudioFocusHelper(@NonNull VideoView videoView) {
        this.videoView = new WeakReference<>(videoView);
        Context context = videoView.getContext().getApplicationContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // A granted requestFocus already set focusState to GAIN, so the matching GAIN callback is
        // skipped here.
        if (focusState == focusChange) {
            return;
        }
        VideoView vv = videoView.get();
        if (vv == null)
            return;
        focusState = focusChange;
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                // Playback restarts only if this helper caused the pause, either by a focus loss
                // or by a denied request, and not if the user paused.
                if (pausedByFocus || pausedByApp) {
                    vv.start();
                    pausedByFocus = false;
                    pausedByApp = false;
                }
                if(!vv.isMute()){
                    // Restores full volume after a duck. A muted view is left silent.
                    vv.setVolume(1.0f,1.0f);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (vv.isPlaying()) {
                    pausedByApp = true;
                    vv.pause();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if(vv.isPlaying()&&!vv.isMute()){ //当播放音乐时，失去焦点应该只降低音量
                    vv.setVolume(0.1f,0.1f);
                }
                break;
        }
    }

    public void requestFocus() {
        if (focusState == AudioManager.AUDIOFOCUS_GAIN) {
            return;
        }
        if (audioManager == null) {
            return;
        }
        int status = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == status) {
            focusState = AudioManager.AUDIOFOCUS_GAIN;
        } else {
            // Marks the denial so that a later GAIN callback starts playback.
            pausedByFocus = true;
        }
    }

    public void abandonFocus() {
        if (audioManager == null) {
            return;
        }
        pausedByFocus = false;
        audioManager.abandonAudioFocus(this);
        // Resetting to 0 makes the next requestFocus ask the system again.
        focusState = 0;
    }
}
