// Stand-in for the AMap SDK's AMapNaviCameraInfo (a road camera ahead at longitude x, latitude y; the stand-in engine never reports one).
package com.amap.api.navi.model;

public class AMapNaviCameraInfo {
    private final double x;
    private final double y;

    public AMapNaviCameraInfo(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
