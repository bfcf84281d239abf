// Stand-in for Hyphenate's PushListener: push error callback and the per-channel support check; see com/hyphenate/README.md.
package com.hyphenate.push;

public abstract class PushListener {
    public abstract void onError(EMPushType pushType, long errorCode);

    public boolean isSupportPush(EMPushType pushType, EMPushConfig pushConfig) {
        return pushConfig != null && pushConfig.isEnabled(pushType);
    }
}
