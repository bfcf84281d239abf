// Stand-in for the AMap SDK's marker Animation (a timed marker change; only its duration is kept).
package com.amap.api.maps.model.animation;

public abstract class Animation {
    private long duration;

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
