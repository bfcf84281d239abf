package com.brivolor.android.modao.util

import android.content.Context
import android.location.Location
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import java.text.DecimalFormat

/**
 * Map helpers for navigation: point conversion, distances in metres and distance texts.
 */
object NaviUtil {

    fun convertToLatLng(point: LatLonPoint): LatLng = LatLng(point.latitude, point.longitude)

    /** Straight-line distance in metres. */
    fun calculateDistance(start: LatLng, end: LatLng): Float {
        val result = FloatArray(1)
        Location.distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude, result)
        return result[0]
    }

    /** Distance text from the saved location to a "longitude,latitude" position; "未知" when either is unknown. */
    fun getDistanceLocation(context: Context, position: String): String {
        val here = Common.getLocationPair(context)
        val there = position.split(",")
        if (here.first == "" || there.size < 2) return "未知"
        return Common.getDistance(calculateDistance(LatLng(here.second.toDouble(), here.first.toDouble()),
            LatLng(there[1].toDouble(), there[0].toDouble())))
    }

    /** Metres as kilometres with two decimals, without unit: 1234 gives "1.23". */
    fun formatKm(metres: Int): String = DecimalFormat("0.00").format(metres / 1000.0)

    /** Metres as kilometres with the unit: 1234 gives "1.23km". */
    fun formatKMS(metres: Int): String = formatKm(metres) + "km"

    /** Metres as 米 below a kilometre, else 公里. */
    fun formatKM(metres: Int): String = Common.getDistance(metres.toFloat())
}
