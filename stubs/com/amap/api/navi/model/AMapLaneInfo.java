// Stand-in for the AMap SDK's AMapLaneInfo (lane guidance: per-lane background and front codes, 255 = no lane; the stand-in engine never reports one).
package com.amap.api.navi.model;

public class AMapLaneInfo {
    private final byte[] backgroundLane;
    private final byte[] frontLane;

    public AMapLaneInfo(byte[] backgroundLane, byte[] frontLane) {
        this.backgroundLane = backgroundLane;
        this.frontLane = frontLane;
    }

    public int getLaneCount() {
        return backgroundLane.length;
    }

    public byte[] getBackgroundLane() {
        return backgroundLane;
    }

    public byte[] getFrontLane() {
        return frontLane;
    }
}
