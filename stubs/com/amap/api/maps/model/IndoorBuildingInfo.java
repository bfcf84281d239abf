// Stand-in for the AMap SDK's IndoorBuildingInfo (an indoor map building; only subclassed by the app).
package com.amap.api.maps.model;

public class IndoorBuildingInfo {
}
