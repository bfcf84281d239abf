// Stand-in for Hyphenate's EMLog: forwards to android.util.Log; see com/hyphenate/README.md.
package com.hyphenate.util;

import android.util.Log;

public class EMLog {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
