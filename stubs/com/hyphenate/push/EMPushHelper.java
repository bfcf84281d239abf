// Stand-in for Hyphenate's EMPushHelper: holds the push listener (no push channel ever reports); see com/hyphenate/README.md.
package com.hyphenate.push;

public class EMPushHelper {
    private static final EMPushHelper INSTANCE = new EMPushHelper();
    private volatile PushListener pushListener;

    private EMPushHelper() {
    }

    public static EMPushHelper getInstance() {
        return INSTANCE;
    }

    public void setPushListener(PushListener listener) {
        this.pushListener = listener;
    }
}
