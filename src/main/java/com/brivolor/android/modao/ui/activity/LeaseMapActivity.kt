/*
 * Shows a night-style AMap map with the user's position, a few fixed vehicle-count markers and a
 * collapsible list of lease offers below it. initView sets up the whole screen. It configures the
 * map, wires a locate button that is clicked once at start-up for a single high-accuracy fix,
 * wires a bottom bar that toggles the list, and fills both the markers and the list from in-memory
 * maps. The marker-click handler and the bottom-bar toggle share listExpanded, and each location
 * fix reuses currentMarker. Activity lifecycle calls are forwarded to the MapView and the location
 * client.
 */
package com.brivolor.android.modao.ui.activity

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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
import com.amap.api.maps.model.animation.TranslateAnimation
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.LeaseSearchAdatper
import com.brivolor.android.modao.util.Common

import kotlinx.android.synthetic.main.activity_lease_map.*

import unnamed.DebouncedClickListener

class LeaseMapActivity: BaseActivity(){

    /**
     * Mirrors whether recyclerView is shown. The bottom bar flips it and marker clicks force it to
     * true, so it must stay in step with the visibility of recyclerView, iv_sl and iv_gb.
     */
    var listExpanded = false

    /**
     * The marker for the user's own position. It is created on the first successful fix and then
     * moved by animation on later fixes.
     */
    var currentMarker:Marker?=null
    private var markers = mutableListOf<Marker>()
    private var locationClient: AMapLocationClient? = null
    private var carList = mutableListOf<MutableMap<String,Any?>>()
    private var leaseItems = mutableListOf<MutableMap<String, Any>>()

    override fun getLayoutId(): Int {
        return R.layout.activity_lease_map
    }

    override fun initView() {
        iv_back.setOnClickListener(object : DebouncedClickListener(){
            override fun onDebouncedClick(view: View) {
                finish()
            }
        })
        // The MapView must receive onCreate before its map is configured or any markers are added.
        mapView.onCreate(savedState)
        mapView.map.uiSettings.setMyLocationButtonEnabled(false)
        mapView.map.setMyLocationEnabled(false)
        mapView.map.uiSettings.setZoomControlsEnabled(false)
        mapView.map.uiSettings.setLogoBottomMargin(-100)
        mapView.map.setMapType(AMap.MAP_TYPE_NIGHT)
        mapView.map.setOnMarkerClickListener(object : AMap.OnMarkerClickListener{
            override fun onMarkerClick(clickedMarker: Marker?): Boolean {
                // Tapping any marker other than the user's position marker opens the list.
                // Returning true consumes the tap, so AMap skips its default marker-click
                // behaviour.
                if (clickedMarker != currentMarker) {
                    recyclerView.visibility = View.VISIBLE
                    iv_sl.visibility = View.GONE
                    iv_gb.visibility = View.VISIBLE
                    listExpanded = true
                }
                return true
            }
        })
        iv_dingwei.setOnClickListener(object : View.OnClickListener{
            override fun onClick(clickView: View?) {
                // A new client is built on each tap and the previous one is destroyed, so only one
                // client is ever held and onDestroy can release it.
                var mlocationClient:AMapLocationClient = AMapLocationClient(this@LeaseMapActivity)
                locationClient?.onDestroy()
                locationClient = mlocationClient
                var mLocationOption = AMapLocationClientOption()
                mlocationClient.setLocationListener(object : AMapLocationListener{
                    override fun onLocationChanged(aMapLocation: AMapLocation?) {
                        // An errorCode of 0 marks a successful fix. A null or failed fix is
                        // ignored and leaves the camera and marker unchanged.
                        if (aMapLocation == null || aMapLocation.errorCode != 0) return
                        mapView.map.moveCamera(
                            CameraUpdateFactory.changeLatLng(
                                LatLng(
                                    aMapLocation!!.latitude,
                                    aMapLocation.longitude
                                )
                            )
                        )
                        // The camera moves in two steps: first it centres on the fix, then it sets
                        // zoom level 16.
                        mapView.map.moveCamera(CameraUpdateFactory.zoomTo(16f))

                        if (currentMarker==null){
                            var markOptions = MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.hdingw))
                                .position(LatLng(aMapLocation.latitude, aMapLocation.longitude))
                                .draggable(true)
                            currentMarker = mapView.map.addMarker(markOptions)
                        } else {
                            val end = LatLng(aMapLocation.latitude,aMapLocation.longitude)
                            val animation = TranslateAnimation(end)
                            // A 20 ms duration makes the marker appear to jump to the new fix
                            // almost at once.
                            animation.setDuration(20)
                            currentMarker!!.setAnimation(animation)
                            currentMarker!!.startAnimation()
                        }
                    }
                })
                mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                // With once-location set, the client stops after its first fix, so each tap yields
                // at most one callback.
                mLocationOption.isOnceLocation = true
                mlocationClient.setLocationOption(mLocationOption)
                mlocationClient.startLocation()
            }
        })
        // Runs the locate handler once so the map centres on the user as soon as the screen opens.
        iv_dingwei.performClick()
        cl_bottom.setOnClickListener(object : View.OnClickListener{
            override fun onClick(clickView: View?) {
                if (listExpanded){
                    recyclerView.visibility = View.GONE
                    iv_sl.visibility = View.VISIBLE
                    iv_gb.visibility = View.GONE
                }else{
                    recyclerView.visibility = View.VISIBLE
                    iv_sl.visibility = View.GONE
                    iv_gb.visibility = View.VISIBLE
                }
                // The flag is flipped after the views are updated, so the branch above reads the
                // state from before this click.
                listExpanded=!listExpanded
            }
        })

        // Clearing existing markers first keeps markers from stacking duplicates if this code runs
        // again. On the first run the list is empty.
        markers.forEach {
            it.remove()
        }
        markers.clear()

        carList.add(mutableMapOf("id" to 1,"longitude" to "104.062903","latitude" to "30.617294","title" to "18032"))
        carList.add(mutableMapOf("id" to 2,"longitude" to "104.069812","latitude" to "30.614561","title" to "230"))
        // Each marker icon is a laid-out view rendered into a bitmap
        carList.forEachIndexed(){index, item ->
            var markerOption = MarkerOptions()
            markerOption.setFlat(true)
            markerOption.position(LatLng(item["latitude"].toString().toDouble(),item["longitude"].toString().toDouble()))
            val carView = layoutInflater.inflate(R.layout.view_amap_lease_cars,null)
            // The label embeds the entry's title, so the title "230" gives "有230辆车".
            carView.findViewById<TextView>(R.id.tv_title).text = "有${item["title"]}辆车"
            // An inflated view that is not attached to a window has no size until it is measured
            // and laid out. The UNSPECIFIED specs let it take its natural size before it is
            // captured as a bitmap.
            carView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            carView.layout(0,0,carView.measuredWidth,carView.measuredHeight)
            var cBitmap = Common.getViewBitmap(carView)
            var bps = BitmapDescriptorFactory.fromBitmap(cBitmap)
            markerOption.icon(bps)
            markerOption.period(index)
            // Each added marker is kept in markers so it can be removed later.
            var mMarker = mapView.map.addMarker(markerOption)
            markers.add(mMarker)
        }
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.setEmptyView(layoutInflater.inflate(R.layout.activity_text_empty_view, recyclerView, false))
        // The adapter is attached while leaseItems is still empty, and entries are appended
        // afterwards, so the notifyDataSetChanged call at the end is what prompts the list to
        // redraw.
        recyclerView.adapter = LeaseSearchAdatper(this, leaseItems)

        leaseItems.add(mutableMapOf("title" to "阿普利亚 RS 660","desc" to "川A***2H  2020年上牌","info" to "10km免费送车","price" to "180.00","address" to "武侯区","length" to "2.8","pic" to ""))
        leaseItems.add(mutableMapOf("title" to "宝马 S 1000 RR","desc" to "川A***3H  2021年上牌","info" to "10km免费送车","price" to "300.00","address" to "青羊区","length" to "4.6","pic" to ""))
        leaseItems.add(mutableMapOf("title" to "本田 Wing CB 400X","desc" to "川A***2H  2020年上牌","info" to "10km免费送车","price" to "251.00","address" to "武侯区","length" to "2.2","pic" to ""))
        leaseItems.add(mutableMapOf("title" to "本田 DreanWing CM500","desc" to "川A***EH  2019年上牌","info" to "10km免费送车","price" to "300.00","address" to "武侯区","length" to "3.3","pic" to ""))
        leaseItems.add(mutableMapOf("title" to "春风 250 SR","desc" to "川A***EH  2021年上牌","info" to "10km免费送车","price" to "230.00","address" to "武侯区","length" to "2.7","pic" to ""))
        recyclerView?.adapter?.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        // The map is paused before the superclass call, mirroring onResume, where it resumes
        // afterwards.
        mapView.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // The location client is released before the map is destroyed, and nulling it prevents a
        // second release. super.onDestroy runs last.
        locationClient?.onDestroy()
        locationClient = null
        mapView.onDestroy()
        super.onDestroy()
    }
}
