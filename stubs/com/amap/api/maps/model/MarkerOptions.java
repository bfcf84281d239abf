// Stand-in for the AMap SDK's MarkerOptions (chained builder of a marker).
package com.amap.api.maps.model;

public class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    boolean draggable;
    boolean flat;
    int period;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions period(int period) {
        this.period = period;
        return this;
    }

    public boolean isFlat() {
        return flat;
    }

    /**
     * Returns nothing here, so it cannot be chained, unlike the SDK's setFlat, which returns the
     * options.
     */
    public void setFlat(boolean flat) {
        this.flat = flat;
    }
}
