// Stand-in for the AMap SDK's AMapModelCross (a modelled junction picture; the stand-in engine never reports one).
package com.amap.api.navi.model;

public class AMapModelCross {
    private final byte[] picBuf1;

    public AMapModelCross(byte[] picBuf1) {
        this.picBuf1 = picBuf1;
    }

    public byte[] getPicBuf1() {
        return picBuf1;
    }
}
