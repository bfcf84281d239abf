// Stand-in for the AMap SDK's AMapLocation (one location fix with its address).
package com.amap.api.location;

/**
 * Holds one fix's values, set once at construction; the SDK class extends
 * android.location.Location and has setters, and this one does neither.
 */
public class AMapLocation {
    private final double latitude;
    private final double longitude;
    private final String address;
    private final String province;
    private final String city;
    private final String district;
    private final float speed;

    AMapLocation(double latitude, double longitude, String address, String province, String city, String district,
                 float speed) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.province = province;
        this.city = city;
        this.district = district;
        this.speed = speed;
    }

    // Every fix the stand-in reports is a good one.
    public int getErrorCode() {
        return 0;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public float getSpeed() {
        return speed;
    }
}
