// Stand-in for the AMap SDK's AMapLocationClient (the location device; reports one fix from the amap.* system properties).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LocalPlaces;

public class AMapLocationClient {
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    // One fix per call, delivered on the main thread; amap.speed (km/h, default 0) sets its speed.
    public void startLocation() {
        LocalPlaces.Place here = LocalPlaces.here();
        float speed = Float.parseFloat(System.getProperty("amap.speed", "0"));
        final AMapLocation location = new AMapLocation(here.latitude, here.longitude, here.formatAddress,
                here.province, here.city, here.district, speed);
        started = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (started && listener != null) listener.onLocationChanged(location);
        });
    }

    // A fix not yet delivered is dropped.
    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
