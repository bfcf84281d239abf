/*
 * Runs each intent on the IntentService worker thread and passes its action string, together with
 * the application context, to the PlaybackManager singleton. A null intent is ignored.
 */
package com.brivolor.android.modao.service;

import android.app.IntentService;
import android.content.Intent;

import unnamed.PlaybackManager;

/**
 * 处理传入 Intent 的 action，交给播放管理器来控制播放。
 */

public class PlayBackgroundService extends IntentService {
  public PlayBackgroundService() {
    super("PlayBackgroundService");
  }

  @Override public void onHandleIntent(Intent intent) {
    if (intent != null) {
      final String action = intent.getAction();
      // A null action is passed on unchanged.
      sendPlaybackAction(action);
    }
  }

  public final void sendPlaybackAction(String action) {
    PlaybackManager.getInstance().sendAction(getApplicationContext(), action);
  }

  @Override public void onDestroy() {
    super.onDestroy();

  }
}
