// Stand-in for the AMap SDK's Marker (a point on the map, kept as plain state; the info window is the adapter's view, not drawn).
package com.amap.api.maps.model;

import android.view.View;

import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;

import java.util.List;
import java.util.function.Function;

public class Marker {
    private final List<Marker> owner;
    private final Function<Marker, View> infoWindowSource;
    private LatLng position;
    private final BitmapDescriptor icon;
    private final boolean draggable;
    private final boolean flat;
    private int period;
    private Object object;
    private Animation animation;
    private View infoWindow;
    private boolean removed;

    // Made by AMap.addMarker: owner is the map's marker list, infoWindowSource asks the map's adapter.
    public Marker(MarkerOptions options, List<Marker> owner, Function<Marker, View> infoWindowSource) {
        this.owner = owner;
        this.infoWindowSource = infoWindowSource;
        position = options.position;
        icon = options.icon;
        draggable = options.draggable;
        flat = options.flat;
        period = options.period;
    }

    public void remove() {
        removed = true;
        infoWindow = null;
        owner.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    // Asks the adapter again on every call, as the app expects after changing the marker's data.
    public void showInfoWindow() {
        if (!removed) infoWindow = infoWindowSource.apply(this);
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    // Nothing is drawn frame by frame, so a move lands on its target at once.
    public void startAnimation() {
        if (animation instanceof TranslateAnimation) position = ((TranslateAnimation) animation).target;
    }
}
