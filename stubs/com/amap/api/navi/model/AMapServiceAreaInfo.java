// Stand-in for the AMap SDK's AMapServiceAreaInfo (a service area ahead; the app only passes it on, and the stand-in engine never reports one).
package com.amap.api.navi.model;

public class AMapServiceAreaInfo {
}
