// Stand-in for the AMap SDK's AMapNaviRouteNotifyData (a route notice; the app only passes it on, and the stand-in engine never reports one).
package com.amap.api.navi.model;

public class AMapNaviRouteNotifyData {
}
