// Stand-in for the AMap SDK's NaviType (guidance kinds; only GPS guidance is used).
package com.amap.api.navi.enums;

public final class NaviType {
    public static final int GPS = 1;

    private NaviType() {
    }
}
