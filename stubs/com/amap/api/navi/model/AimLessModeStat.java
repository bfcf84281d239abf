// Stand-in for the AMap SDK's AimLessModeStat (cruise-mode statistics; the app only passes it on, and the stand-in engine never reports one).
package com.amap.api.navi.model;

public class AimLessModeStat {
}
