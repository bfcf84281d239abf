// Stand-in for the AMap SDK's AMapNaviPath (one calculated route: its points, length in metres and time in seconds).
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviPath {
    private final long pathid;
    private final List<NaviLatLng> coordList;
    private final String labels;
    private final int allLength;
    private final int allTime;

    public AMapNaviPath(long pathid, List<NaviLatLng> coordList, String labels, int allLength, int allTime) {
        this.pathid = pathid;
        this.coordList = coordList;
        this.labels = labels;
        this.allLength = allLength;
        this.allTime = allTime;
    }

    public long getPathid() {
        return pathid;
    }

    public List<NaviLatLng> getCoordList() {
        return coordList;
    }

    public String getLabels() {
        return labels;
    }

    public int getAllLength() {
        return allLength;
    }

    public int getAllTime() {
        return allTime;
    }
}
