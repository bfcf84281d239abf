// Stand-in for Hyphenate's EMPushConfig: the set of enabled vendor push channels (nothing is registered); see com/hyphenate/README.md.
package com.hyphenate.push;

import android.content.Context;
import java.util.EnumSet;
import java.util.Set;

/**
 * Keeps only which channels are on; MiPush's appId and appKey are dropped, where Hyphenate's
 * config keeps them.
 */
public class EMPushConfig {
    private final Set<EMPushType> enabled;

    private EMPushConfig(Set<EMPushType> enabled) {
        this.enabled = enabled;
    }

    boolean isEnabled(EMPushType type) {
        return type == EMPushType.NORMAL || enabled.contains(type);
    }

    public static class Builder {
        private final EnumSet<EMPushType> enabled = EnumSet.noneOf(EMPushType.class);

        public Builder(Context context) {
        }

        public Builder enableVivoPush() {
            enabled.add(EMPushType.VIVOPUSH);
            return this;
        }

        public Builder enableMiPush(String appId, String appKey) {
            enabled.add(EMPushType.MIPUSH);
            return this;
        }

        public Builder enableHWPush() {
            enabled.add(EMPushType.HMSPUSH);
            return this;
        }

        public EMPushConfig build() {
            return new EMPushConfig(EnumSet.copyOf(enabled));
        }
    }
}
