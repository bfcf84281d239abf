/*
 * Lets the user pick a location on an AMap map and returns it to the caller. Once the location
 * permission is granted, startLocation takes one high-accuracy fix, centres the map on it and
 * drops a draggable marker. Dragging that marker replaces the coordinates and starts a
 * reverse-geocoding lookup for the address. Confirm returns whatever latitude, longitude and
 * address hold at that moment as extras with RESULT_OK.
 */
package com.brivolor.android.modao.ui.activity

import android.app.Activity
import android.view.View
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.activity_mywhere.*
import unnamed.DebouncedClickListener

class MyWhereActivity() : BaseActivity() {
    /**
     * These three fields are the result, so confirming before any fix or drag returns them at
     * their initial values.
     */
    var address = ""
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    private var locationClient: AMapLocationClient? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_mywhere
    }

    override fun initView() {
        iv_back.setOnClickListener { finish() }
        headerTitle.text = getString(R.string.my_where)

        // The MapView gets onCreate with the saved state before its map is used, and onDestroy
        // below ends that lifecycle.
        mapView.onCreate(savedState)
        mapView.map.uiSettings.isMyLocationButtonEnabled = false//设置默认定位按钮是否显示，非必需设置。
        mapView.map.isMyLocationEnabled = false// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false。

        mapView.map.uiSettings.isZoomControlsEnabled = false
        mapView.map.uiSettings.setLogoBottomMargin(-100) //隐藏logo

        checkLocationEnabled()
        tv_right.text = getString(R.string.confirm)
        tv_right.visibility = View.VISIBLE

        tv_right.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                // Reuses the intent that started this screen, so its original extras are returned
                // along with the three new ones.
                val intent = intent
                intent.putExtra("latitude",latitude)
                intent.putExtra("longitude",longitude)
                intent.putExtra("address",address)
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
        })
    }

    override fun onLocationReady() {
        // The key "location" is the one onPermissionGranted matches to start locating; it ignores
        // any other key.
        checkPermission("location")
    }

    override fun onPermissionGranted(status: String) {
        when (status) {
            "location" ->
                startLocation()

        }
    }

    override fun onDestroy() {
        locationClient?.onDestroy()
        locationClient = null
        mapView.onDestroy()
        super.onDestroy()
    }

    fun startLocation() {
        // Destroys any earlier client, so repeated calls leave only one live client in
        // locationClient.
        locationClient?.onDestroy()
        val mLocationClient = AMapLocationClient(this)
        locationClient = mLocationClient
        //初始化定位参数
        val mLocationOption = AMapLocationClientOption()
        mLocationClient.setLocationListener(object : AMapLocationListener{
            override fun onLocationChanged(aMapLocation: AMapLocation) {
                // A non-zero errorCode means a failed fix, so the map and the stored fields keep
                // their previous state.
                if (aMapLocation.errorCode != 0) return
                mapView.map.clear()

                mapView.map.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(aMapLocation.latitude, aMapLocation.longitude)))
                mapView.map.moveCamera(CameraUpdateFactory.zoomTo(17f))
                latitude = aMapLocation.latitude
                longitude = aMapLocation.longitude
                // The address comes straight from the fix, so it matches latitude and longitude
                // until the marker is dragged.
                address = aMapLocation.address
                val markerOption = MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.weizhi))
                        .position(LatLng(aMapLocation.latitude, aMapLocation.longitude))
                        .draggable(true)
                mapView.map.addMarker(markerOption)
            }
        })

        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //获取一次定位结果：
        //该方法默认为false，true表示单次定位
        mLocationOption.isOnceLocation = true
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption)
        //启动定位
        mLocationClient.startLocation()
        // The only marker is added in the location callback above, so drags can begin only after a
        // successful fix.
        mapView.map.setOnMarkerDragListener(object : AMap.OnMarkerDragListener {
            override fun onMarkerDragStart(marker: Marker) {
            }

            override fun onMarkerDrag(marker: Marker) {

            }

            override fun onMarkerDragEnd(marker: Marker) {
                // The coordinates change at once, but address keeps its old value until the lookup
                // answers, so confirming in between returns new coordinates with the old address.
                latitude = marker.position.latitude
                longitude = marker.position.longitude
                val geocoderSearch = GeocodeSearch(applicationContext)
                geocoderSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
                    override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult, i: Int) {
                        // The address is replaced only when the result code is 1000 and an address
                        // is present; otherwise it keeps its last value.
                        if (i == 1000) {
                            if (regeocodeResult.getRegeocodeAddress() != null) {
                                address = regeocodeResult.regeocodeAddress.formatAddress
                            }
                        }

                    }

                    override fun onGeocodeSearched(geocodeResult: GeocodeResult, i: Int) {

                    }
                })
                //逆地理编码
                val query = RegeocodeQuery(LatLonPoint(latitude, longitude), 200f, GeocodeSearch.AMAP)
                // Queries around the dropped point with radius 200 in AMAP coordinates; the answer
                // arrives asynchronously in onRegeocodeSearched.
                geocoderSearch.getFromLocationAsyn(query)
            }
        })
    }
}
