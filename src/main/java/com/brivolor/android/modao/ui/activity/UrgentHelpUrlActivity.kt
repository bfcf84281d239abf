/*
 * Lets the user either send an emergency report or pick a help type that leads to an editing
 * screen. On start the presenter is asked for help types, which come back through onListResult
 * with type 25 and fill a three-column grid. The emergency button locks canReport, gets the
 * location from Common.getLoaction and sends a help request. The presenter answers through
 * onMapResult with type 14, which opens WaitHelpActivity, or through onFailure, which unlocks.
 * Picking a type stores it in params, reverse-geocodes the location and passes both on to
 * UpTrafficEditActivity.
 */
package com.brivolor.android.modao.ui.activity

import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.amap.api.location.AMapLocation
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.HelpTypesAdapter
import com.brivolor.android.modao.util.Common

import kotlinx.android.synthetic.main.activity_urgent_help_url.*

import org.jetbrains.anko.startActivity

import unnamed.ContentView2
import unnamed.NavigationPresenter
import unnamed.ResultListener

class UrgentHelpUrlActivity : BaseActivity(), ResultListener {

    /**
     * Lazy, so it is built on first use in initView; the activity is passed for both constructor
     * arguments.
     */
    val presenter by lazy { NavigationPresenter(this, this) }

    override fun getLayoutId(): Int {
        return R.layout.activity_urgent_help_url
    }

    override fun initView() {
        super.initView()
        headerTitle.text = getString(R.string.urgent_help)
        iv_back.setOnClickListener { view -> finish() }
        // The prefs!! assertion throws if BaseActivity has not set prefs by this point.
        presenter.loadHelpTypes(prefs!!)
        iv_jinji.setOnClickListener { view ->
            if(canReport) {
                canReport = false
                showLoading("正在上传紧急求救，请稍后")
                Common.getLoaction(this, object : ContentView2 {
                    override fun onLocation(location: AMapLocation) {
                        // The request uses a fixed type 0, both display flags set to 1, an empty
                        // description and an empty image list; only the coordinates and address
                        // come from the location fix.
                        var map = mutableMapOf<String, Any>()
                        map.put("type", 0)
                        map.put("lat", location.latitude)
                        map.put("lng", location.longitude)
                        map.put("is_display_location", 1)
                        map.put("is_display_phone", 1)
                        map.put("address", location.address)
                        map.put("description", "")
                        map.put("images", arrayListOf<Any>())
                        presenter.createHelpRequest(prefs!!, map)
                    }
                })
            }
        }
    }

    /**
     * Overwritten with the picked help type's map before each reverse geocode, then read by
     * reverseGeocode under "typamap".
     */
    var params: Map<String, Any> = mutableMapOf<String, Any>()
    // Blocks repeated emergency reports until the current one has finished
    var canReport = true

    override fun onFailure(type: Int, msg: String) {
        hideLoading2()
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        canReport = true
    }

    override fun onMapResult(type: Int, result: Map<String, Any>) {
        // Only type 14 is handled here; any other map result leaves the loading dialog and
        // canReport unchanged.
        if(type == 14) {
            canReport = true
            Toast.makeText(this, "紧急求救上报成功", Toast.LENGTH_SHORT).show()
            hideLoading2()
            startActivity<WaitHelpActivity>("map" to result)
            finish()
        }
    }

    override fun onListResult(type: Int, result: List<Map<String, Any>>) {
        super.onListResult(type, result)
        // A new adapter and listener are installed on every type-25 result, replacing any earlier
        // grid.
        if(type == 25) {
            recyclerView.setHasFixedSize(true)
            recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 3)
            recyclerView.adapter = HelpTypesAdapter(recyclerView.context, result)
            (recyclerView.adapter as HelpTypesAdapter).listener = object : ContentView2 {
                override fun onImagesPicked(map: Map<String, Any>) {
                    Common.getLoaction(this@UrgentHelpUrlActivity, object : ContentView2 {
                        override fun onLocation(location: AMapLocation) {
                            params = map
                            // If the picked map has no "name" key, toString() yields the text
                            // "null", and that is passed on as the type.
                            reverseGeocode(location.latitude, location.longitude, params["name"].toString())
                        }
                    })
                }
            }
        }
    }
    /**
     * The query covers a 10f radius around the point using AMAP coordinates, and the result
     * arrives later through the listener below.
     */
    fun reverseGeocode(lat: Double, lng: Double, type: String) {
        val query = RegeocodeQuery(LatLonPoint(lat, lng), 10f, GeocodeSearch.AMAP)
        val geocoderSearch = GeocodeSearch(this)
        geocoderSearch.getFromLocationAsyn(query)
        geocoderSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                // Any other result code is dropped without a message, so the user stays on this
                // screen.
                if (rCode == 1000) {
                    if (result != null && result.regeocodeAddress != null
                            && result.regeocodeAddress != null) {
                        val ycDetails = LinkedHashMap<String, Any>()
                        ycDetails.put("type", type)
                        ycDetails.put("latitude", "$lat")
                        ycDetails.put("longitude", "$lng")
                        ycDetails.put("address", result.regeocodeAddress.formatAddress)
                        ycDetails.put("typamap", params)
                        startActivity<UpTrafficEditActivity>("map" to ycDetails)
                        finish()
                    }
                }
            }

            // Forward geocoding is not used, so this callback does nothing.
            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {}
        })

    }

}
