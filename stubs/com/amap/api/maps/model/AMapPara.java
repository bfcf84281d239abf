// Stand-in for the AMap SDK's AMapPara (drawing parameters; only the line join the app picks).
package com.amap.api.maps.model;

public final class AMapPara {
    private AMapPara() {
    }

    public enum LineJoinType {
        LineJoinBevel
    }
}
