// Stand-in for the AMap SDK's AMapModeCrossOverlay (a junction picture over the map; kept as plain state).
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Rect;

import com.amap.api.maps.AMap;

public class AMapModeCrossOverlay {
    private Rect location;
    private byte[] picture;

    public AMapModeCrossOverlay(Context context, AMap map) {
    }

    public void setCrossOverlayLocation(Rect location) {
        this.location = location;
    }

    public void showCrossOverlay(byte[] picture) {
        this.picture = picture;
    }

    public void hideCrossOverlay() {
        picture = null;
    }
}
