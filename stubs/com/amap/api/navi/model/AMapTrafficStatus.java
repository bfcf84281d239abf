// Stand-in for the AMap SDK's AMapTrafficStatus (the traffic state of a stretch of route; the app only passes it on, and the stand-in engine never reports one).
package com.amap.api.navi.model;

public class AMapTrafficStatus {
}
