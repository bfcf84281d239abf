/*
 * Starts a VideoView on a file URL and takes, from Robolectric's shadow AudioManager, the
 * audio-focus listener the player registered. It drives that listener by hand to check pausing and
 * resuming, then checks muting and that release gives focus back with the same listener.
 */
package com.brivolor.android.modao.videoplay.videoplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A playing video follows the audio focus: a loss pauses it, the focus back resumes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoViewTest {
    @Test
    public void aLossOfFocusPausesThePlayerAndItsReturnResumesIt() {
        Context context = RuntimeEnvironment.getApplication();
        VideoView<Object> video = new VideoView<>(context);
        video.setUrl("file:///clip.mp4");
        video.start();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // start() asked for audio focus; the listener of that last request is the one the player
        // reacts through.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        assertTrue(video.isPlaying());

        // A transient loss pauses the player, and regaining focus restarts it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(video.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(video.isPlaying());

        // Zero volume on both channels counts as muted.
        video.setVolume(0f, 0f);
        assertTrue(video.isMute());
        video.release();
        // Release abandons focus with the same listener that was registered at start.
        assertEquals(focus, shadowOf(audio).getLastAbandonedAudioFocusListener());
    }
}
