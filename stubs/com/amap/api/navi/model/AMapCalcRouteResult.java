// Stand-in for the AMap SDK's AMapCalcRouteResult (the outcome of a route calculation: the ids of the routes found).
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    private final int[] routeid;

    public AMapCalcRouteResult(int[] routeid) {
        this.routeid = routeid;
    }

    public int[] getRouteid() {
        return routeid;
    }
}
