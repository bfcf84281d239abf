package com.brivolor.android.modao.ui.activity

import android.view.View
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.MarkerOptions
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.Common
import kotlin.jvm.internal.Ref
import unnamed.AddressPickerListener

/**
 * Adds a marker built from a view to the navigation map
 */
class MarkerCallback(
    private val viewRef: Ref.ObjectRef<View?>,
    private val options: MarkerOptions,
    private val info: Map<String, Any>,
    private val period: Ref.IntRef,
    private val activity: NaviSearchActivity
) : AddressPickerListener {
    override fun showEmpty() {
        // Use the view's bitmap as the marker icon
        val view = Common.getViewBitmap(viewRef.element as View)
        options.icon(BitmapDescriptorFactory.fromBitmap(view))

        // Sponsor markers are also stored by period; other types are not added
        if (info["type"].toString() == "sponsor") {
            options.period(period.element)
            // Keyed by the same period set on the marker, so a repeated period replaces the
            // earlier info.
            activity.markerData[period.element] = info
            val map = activity.findViewById<MapView>(R.id.navi_view)
            map.map.addMarker(options)
        } else if (info["type"].toString() == "npc") {
            val map = activity.findViewById<MapView>(R.id.navi_view)
            map.map.addMarker(options)
        }
    }

}
