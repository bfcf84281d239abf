// Stand-in for the AMap SDK's RouteOverlayOptions (route line textures, kept as plain state).
package com.amap.api.navi.model;

import android.graphics.Bitmap;

/**
 * Only stores the textures; unlike the SDK class, it offers no getters for them.
 */
public class RouteOverlayOptions {
    private Bitmap normalRoute;
    private Bitmap smoothTraffic;
    private Bitmap unknownTraffic;
    private Bitmap slowTraffic;
    private Bitmap jamTraffic;
    private Bitmap veryJamTraffic;

    public void setNormalRoute(Bitmap bitmap) {
        normalRoute = bitmap;
    }

    public void setSmoothTraffic(Bitmap bitmap) {
        smoothTraffic = bitmap;
    }

    public void setUnknownTraffic(Bitmap bitmap) {
        unknownTraffic = bitmap;
    }

    public void setSlowTraffic(Bitmap bitmap) {
        slowTraffic = bitmap;
    }

    public void setJamTraffic(Bitmap bitmap) {
        jamTraffic = bitmap;
    }

    public void setVeryJamTraffic(Bitmap bitmap) {
        veryJamTraffic = bitmap;
    }
}
