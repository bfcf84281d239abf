package com.brivolor.android.modao;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric's hook before each test's application is set up (listed in META-INF/services). The setup runs the main
 * looper, where the answers to the requests an earlier test left running would land on screens that are gone.
 */
public final class LateAnswers implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        Rider.dropLateAnswers();
    }
}
