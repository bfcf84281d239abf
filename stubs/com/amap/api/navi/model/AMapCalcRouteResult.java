// Stand-in for the AMap SDK's AMapCalcRouteResult (the outcome of a route calculation: the ids of the routes found).
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    private final int[] routeid;
    private final int errorCode;
    private final String errorDescription;

    public AMapCalcRouteResult(int[] routeid) {
        this(routeid, 0, "");
    }

    public AMapCalcRouteResult(int[] routeid, int errorCode, String errorDescription) {
        this.routeid = routeid;
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public int[] getRouteid() {
        return routeid;
    }
}
