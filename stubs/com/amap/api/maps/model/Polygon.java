// Stand-in for the AMap SDK's Polygon (a polygon kept on the map as plain state).
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polygon {
    private final List<LatLng> points;
    private final float strokeWidth;
    private final int strokeColor;
    private final int fillColor;

    // Made by AMap.addPolygon.
    public Polygon(PolygonOptions options) {
        points = new ArrayList<>(options.points);
        strokeWidth = options.strokeWidth;
        strokeColor = options.strokeColor;
        fillColor = options.fillColor;
    }
}
