// Stand-in for the AMap SDK's AMapLocationClientOption (location request settings, kept as plain state).
package com.amap.api.location;

/**
 * Settings are only stored and change nothing; the mode enum lacks the SDK's Battery_Saving and
 * Device_Sensors.
 */
public class AMapLocationClientOption {
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocation;
    private boolean locationCacheEnable = true;

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public void setOnceLocation(boolean once) {
        onceLocation = once;
    }

    public boolean isLocationCacheEnable() {
        return locationCacheEnable;
    }

    public void setLocationCacheEnable(boolean enable) {
        locationCacheEnable = enable;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
