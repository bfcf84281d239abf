/*
 * Shows a driving route on a map from the device's current position, through a muster point, to a
 * destination, all taken from the "map" intent extra. initView sets up the map, registers
 * naviListener on the shared AMapNavi instance and requests a location. When the location arrives
 * it asks AMapNavi for a route. naviListener then draws each returned path via drawRoute and fills
 * in the distance and arrival texts. The listener is removed in onDestroy.
 */
package com.brivolor.android.modao.ui.activity

import android.graphics.BitmapFactory
import android.widget.Toast

import com.amap.api.location.AMapLocation
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.NaviPoi
import com.amap.api.navi.view.RouteOverLay
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.Timestamp
import kotlinx.android.synthetic.main.activity_trip_map.*

import unnamed.AddressPickerListener
import unnamed.NaviListenerAdapter
import unnamed.getAmapDistence
import unnamed.getAmapTime

class TripMapActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_trip_map

    /**
     * Lazy, so the extra is read on first use in initView; the cast throws if the extra is absent
     * or is not a map.
     */
    val mapExtras: Map<String, Any> by lazy { intent.getSerializableExtra("map") as MutableMap<String, Any> }

    var navi: AMapNavi? = null

    override fun initView() {

        Common.LogMap(mapExtras)

        // The MapView must get onCreate before its map is configured; onDestroy below is the
        // matching call.
        mapView.onCreate(savedState)

        mapView.map.uiSettings.isMyLocationButtonEnabled = false
        mapView.map.isMyLocationEnabled = false
        mapView.map.uiSettings.isZoomControlsEnabled = false
        mapView.map.uiSettings.setLogoBottomMargin(-100);
        mapView.map.mapType = 3

        // Both callbacks use navi!!, so they rely on this assignment having run first.
        navi = AMapNavi.getInstance(this)
        navi!!.addAMapNaviListener(naviListener)

        iv_back.setOnClickListener { finish() }

        Common.getLoaction(this, object : AddressPickerListener {
            override fun onLocation(location: AMapLocation) {

                // Both route callbacks hide this loading state, whether the route succeeds or
                // fails.
                showLoading("正在计算导航，请稍候")

                mapView.map.clear()
                mapView.map.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(location.latitude, location.longitude)))
                mapView.map.moveCamera(CameraUpdateFactory.zoomTo(12F))

                val start = NaviPoi("我的位置", LatLng(location.latitude, location.longitude), "")
                val end = NaviPoi(mapExtras["finish_show"].toString(), LatLng(mapExtras["finish_lat"].toString().toDouble(), mapExtras["finish_lng"].toString().toDouble()), "")

                // The muster point is the only waypoint, so the route runs start → muster →
                // finish.
                val ways = ArrayList<NaviPoi>()
                ways.add(NaviPoi(mapExtras["muster_show"].toString(),
                        LatLng(mapExtras["muster_lat"].toString().toDouble(), mapExtras["muster_lng"].toString().toDouble()), ""))

                // The result comes back asynchronously through naviListener.
                navi!!.calculateDriveRoute(start, end, ways, 6)
            }
        })

    }

    /**
     * Each call adds a new overlay and fits the camera to it; onLocation's map.clear() is the only
     * shown code that clears the map.
     */
    fun drawRoute(routId: Int, aMapNaviPath: AMapNaviPath?) {

        mapView.map.moveCamera(CameraUpdateFactory.changeTilt(0f))
        mapView.map.moveCamera(CameraUpdateFactory.zoomTo(12F))

        val routeOverLay = RouteOverLay(mapView.map, aMapNaviPath, this)
        routeOverLay.setTrafficLine(false)
        routeOverLay.setLightsVisible(false)
        routeOverLay.removeFromMap()

        routeOverLay.zoomToSpan()
        routeOverLay.setArrowOnRoute(false)
        routeOverLay.setEndPointBitmap(BitmapFactory.decodeResource(resources, R.drawable.trip_zhongd))
        routeOverLay.setWayPointBitmap(BitmapFactory.decodeResource(resources, R.drawable.trip_jihe))
        routeOverLay.setStartPointBitmap(BitmapFactory.decodeResource(resources, R.drawable.trip_wowz))

        routeOverLay.addToMap()
        routeOverLay.zoomToSpan()
    }

    override fun onDestroy() {
        navi?.removeAMapNaviListener(naviListener)
        mapView.onDestroy()
        super.onDestroy()
    }

    /**
     * Set up when the activity is constructed, so it exists before initView registers it.
     */
    var naviListener: NaviListenerAdapter = object : NaviListenerAdapter() {
        override fun onCalculateRouteSuccess(result: AMapCalcRouteResult?) {

            hideLoading2()

            val routeIds = result!!.routeid
            val paths = navi!!.naviPaths

            var route: Int = 0;

            // After the loop, route holds the last id, and that path drives the summary texts.
            for (routId in routeIds) {
                route = routId
                val aMapNaviPath = paths[routId]
                if (aMapNaviPath != null) {
                    drawRoute(routId, aMapNaviPath)
                }
            }

            if (paths.size > 0) {

                runOnUiThread({
                    tv_distance.text = "全程" + (paths[route]!!.allLength).getAmapDistence() + (paths[route]!!.allTime).getAmapTime()
                    // allTime is treated as seconds, so 1800 adds 1,800,000 ms to the current time
                    // before formatting the arrival time.
                    tv_datime.text = Timestamp.transToNowTime(System.currentTimeMillis() + paths[route]!!.allTime * 1000) + "到达"
                })
            }

        }

        override fun onCalculateRouteFailure(result: AMapCalcRouteResult?) {
            hideLoading2()
            // If result is null, the toast shows an empty message.
            Toast.makeText(this@TripMapActivity, result?.errorDescription ?: "", Toast.LENGTH_SHORT).show()
        }

        override fun onNaviInfoUpdate(info: NaviInfo?) {}

        override fun onInitNaviSuccess() {}

        override fun onGetNavigationText(p0: Int, p1: String?) {}
    }

}
