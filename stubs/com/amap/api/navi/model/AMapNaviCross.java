// Stand-in for the AMap SDK's AMapNaviCross (a real-view junction picture; the app only passes it on, and the stand-in engine never reports one).
package com.amap.api.navi.model;

public class AMapNaviCross {
}
