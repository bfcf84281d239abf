// Stand-in for the AMap SDK's RouteOverLay (a route drawn on a map; kept as plain state, with its end-point markers placed on the AMap).
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * No route line is drawn: addToMap only places markers, and the options, traffic, lights, arrow,
 * transparency and z-index setters just store values. drawArrow only keeps the points. The SDK
 * overlay draws the route polyline and its arrow on the map.
 */
public class RouteOverLay {
    private final AMap map;
    private AMapNaviPath path;
    private final List<Marker> markers = new ArrayList<>();
    private Bitmap startPointBitmap;
    private Bitmap endPointBitmap;
    private Bitmap wayPointBitmap;
    private RouteOverlayOptions routeOverlayOptions;
    private List<NaviLatLng> arrow;
    private boolean trafficLine = true;
    private boolean viaMarkerVisible = true;
    private boolean lightsVisible = true;
    private boolean arrowOnRoute = true;
    private float transparency = 1f;
    private int zindex;

    public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
        this.map = map;
        this.path = path;
    }

    public void setAMapNaviPath(AMapNaviPath path) {
        this.path = path;
    }

    public void setRouteOverlayOptions(RouteOverlayOptions options) {
        routeOverlayOptions = options;
    }

    public void setStartPointBitmap(Bitmap bitmap) {
        startPointBitmap = bitmap;
    }

    public void setEndPointBitmap(Bitmap bitmap) {
        endPointBitmap = bitmap;
    }

    public void setWayPointBitmap(Bitmap bitmap) {
        wayPointBitmap = bitmap;
    }

    public boolean isTrafficLine() {
        return trafficLine;
    }

    public void setTrafficLine(boolean enabled) {
        trafficLine = enabled;
    }

    public void showViaMarker(boolean visible) {
        viaMarkerVisible = visible;
    }

    public void setLightsVisible(boolean visible) {
        lightsVisible = visible;
    }

    public void setArrowOnRoute(boolean enabled) {
        arrowOnRoute = enabled;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }

    public int getZindex() {
        return zindex;
    }

    public void setZindex(int zindex) {
        this.zindex = zindex;
    }

    // Puts a marker on the map at the start, at the end and (if shown) at each waypoint that has a bitmap.
    public void addToMap() {
        removeFromMap();
        if (path == null) return;
        List<NaviLatLng> coords = path.getCoordList();
        for (int i = 0; i < coords.size(); i++) {
            // Every interior coordinate of the path counts as a waypoint here, whereas the SDK
            // marks only the route's via points.
            Bitmap bitmap = i == 0 ? startPointBitmap : i == coords.size() - 1 ? endPointBitmap
                    : viaMarkerVisible ? wayPointBitmap : null;
            if (bitmap != null) {
                NaviLatLng p = coords.get(i);
                markers.add(map.addMarker(new MarkerOptions().position(new LatLng(p.getLatitude(), p.getLongitude()))
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap))));
            }
        }
    }

    public void removeFromMap() {
        for (Marker marker : markers) marker.remove();
        markers.clear();
        arrow = null;
    }

    // Centres the map on the middle of the route's bounds.
    public void zoomToSpan() {
        if (path == null || path.getCoordList().isEmpty()) return;
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (NaviLatLng p : path.getCoordList()) {
            minLat = Math.min(minLat, p.getLatitude());
            maxLat = Math.max(maxLat, p.getLatitude());
            minLng = Math.min(minLng, p.getLongitude());
            maxLng = Math.max(maxLng, p.getLongitude());
        }
        // Only the centre moves and the zoom level stays as it was, while the SDK's zoomToSpan
        // fits the whole route into view.
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2)));
    }

    // The two ends of the route's segment number step; empty past the last one.
    public List<NaviLatLng> getArrowPoints(int step) {
        List<NaviLatLng> points = new ArrayList<>();
        if (path != null && step >= 0 && step + 1 < path.getCoordList().size()) {
            points.add(path.getCoordList().get(step));
            points.add(path.getCoordList().get(step + 1));
        }
        return points;
    }

    public void drawArrow(List<NaviLatLng> points) {
        arrow = points;
    }

    public void destroy() {
        removeFromMap();
        path = null;
    }
}
