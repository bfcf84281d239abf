package unnamed;

import android.util.Log;

/**
 * Log lines of the video preloader.
 */
public class Logger {
    private static final String TAG = "Preload";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
