// Stand-in for Hyphenate's VoiceRecorder: AMR recording with MediaRecorder, level 0..13 sent to the handler as msg.what every 100 ms; see com/hyphenate/README.md.
package com.hyphenate.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import java.io.File;
import java.io.IOException;

public class VoiceRecorder {
    private final Handler handler;
    private MediaRecorder recorder;
    private String voiceFilePath;
    private long startTime;
    private volatile boolean recording;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    // Starts recording into files/hyphenate/voice/<username><time>.amr and returns that path.
    public String startRecording(String appKey, String username, Context context) throws IOException {
        discardRecording();
        File dir = new File(context.getFilesDir(), "hyphenate/voice");
        dir.mkdirs();
        voiceFilePath = new File(dir, username + System.currentTimeMillis() + ".amr").getAbsolutePath();
        recorder = Build.VERSION.SDK_INT >= 31 ? new MediaRecorder(context) : new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setAudioEncodingBitRate(64);
            recorder.setOutputFile(voiceFilePath);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            release();
            throw e;
        }
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MediaRecorder r = recorder;
                if (!recording || r == null) return;
                handler.sendEmptyMessage(Math.min(13, r.getMaxAmplitude() * 14 / 32768));
                handler.postDelayed(this, 100);
            }
        }, 100);
        return voiceFilePath;
    }

    // Stops and returns the length in whole seconds; 0 (file deleted) when shorter than a second or when stopping fails.
    public int stopRecoding() {
        if (recorder == null) return 0;
        recording = false;
        int seconds;
        try {
            recorder.stop();
            seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        } catch (RuntimeException e) {
            seconds = 0;
        }
        release();
        if (seconds <= 0) new File(voiceFilePath).delete();
        return seconds;
    }

    // Cancels a recording in progress and deletes its file; does nothing otherwise.
    public void discardRecording() {
        if (recorder == null) return;
        recording = false;
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
        }
        release();
        new File(voiceFilePath).delete();
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    public boolean isRecording() {
        return recording;
    }

    private void release() {
        recording = false;
        if (recorder != null) recorder.release();
        recorder = null;
    }
}
