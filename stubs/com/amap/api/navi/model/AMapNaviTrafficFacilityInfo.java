// Stand-in for the AMap SDK's AMapNaviTrafficFacilityInfo (a traffic facility ahead; the app only passes it on, and the stand-in engine never reports one).
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
}
