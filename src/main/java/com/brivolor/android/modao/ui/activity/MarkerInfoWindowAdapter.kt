/*
 * Shows a marker's own view as its info window when the marker's object is an EvasionMarkerView or
 * NpcMarkerView, and returns null otherwise. getInfoWindow and getInfoContents run the same type
 * check.
 */
package com.brivolor.android.modao.ui.activity

import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import com.brivolor.android.modao.widget.EvasionMarkerView
import com.brivolor.android.modao.widget.NpcMarkerView

class MarkerInfoWindowAdapter : AMap.InfoWindowAdapter {

    // Required method for AMap.InfoWindowAdapter
    override fun getInfoContents(marker: Marker?): View? {
        // getInfoContents also accepts a null marker.
        marker?.let { theMarker ->
            // Only the marker's own marker view is shown
            val view = theMarker.`object`
            if (view is EvasionMarkerView) {
                return view
            } else if (view is NpcMarkerView) {
                return view
            }
        }
        // A null marker or an object of any other type ends here.
        return null
    }

    // Required method for AMap.InfoWindowAdapter
    override fun getInfoWindow(marker: Marker): View? {
        val view = marker.`object`
        if (view is EvasionMarkerView) {
            return view
        } else if (view is NpcMarkerView) {
            return view
        }
        return null
    }

}
