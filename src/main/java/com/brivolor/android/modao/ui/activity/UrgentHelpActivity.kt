/*
 * Lets the user report a road problem by category or send a one-tap emergency help request, both
 * from the current location. Each of the six category rows gets a location fix from
 * Common.getLoaction, then openEditWithLocation reverse-geocodes it with AMap's GeocodeSearch. It
 * then opens UpTrafficEditActivity with a string map and closes this screen. The emergency image
 * button instead builds a request map and sends it through the presenter, which answers through
 * onMapResult or onFailure. isReady is cleared when an upload starts and set again by either
 * callback.
 */
package com.brivolor.android.modao.ui.activity

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.amap.api.location.AMapLocation
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.Common

import org.jetbrains.anko.startActivity

import unnamed.AddressPickerListener
import unnamed.NavigationPresenter
import unnamed.ResultListener
import unnamed.ViewIds

class UrgentHelpActivity : BaseActivity(), ResultListener {
    /**
     * Built lazily on first access, which only happens in the emergency upload path.
     */
    val presenter by lazy { NavigationPresenter(this, this) }
    // blocks a second emergency upload while one is running
    var isReady = true
    override fun getLayoutId(): Int = R.layout.activity_urgent_help

    override fun initView() {
        super.initView()
        findViewById<TextView>(ViewIds.headerTitle).text = getString(R.string.urgent_help)
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener{finish()}
        // The six row handlers differ only in the fixed label they pass, which becomes the "type"
        // entry of the map sent to the edit screen.
        findViewById<LinearLayout>(ViewIds.lin_baotai).setOnClickListener{
            Common.getLoaction(this, object : AddressPickerListener {
                override fun onLocation(location: AMapLocation) {
                    openEditWithLocation(location.latitude, location.longitude,"爆胎")
                }
            })
        }
        findViewById<LinearLayout>(ViewIds.lin_shuaiche).setOnClickListener{
            Common.getLoaction(this, object : AddressPickerListener {
                override fun onLocation(location: AMapLocation) {
                    openEditWithLocation(location.latitude, location.longitude,"摔车人无伤")
                }
            })
        }
        findViewById<LinearLayout>(ViewIds.lin_shuaishang).setOnClickListener{
            Common.getLoaction(this, object : AddressPickerListener {
                override fun onLocation(location: AMapLocation) {
                    openEditWithLocation(location.latitude, location.longitude,"摔车人受伤")
                }
            })
        }
        findViewById<LinearLayout>(ViewIds.lin_xianche).setOnClickListener{
            Common.getLoaction(this, object : AddressPickerListener {
                override fun onLocation(location: AMapLocation) {
                    openEditWithLocation(location.latitude, location.longitude,"陷车")
                }
            })
        }
        findViewById<LinearLayout>(ViewIds.lin_teshu).setOnClickListener{
            Common.getLoaction(this, object : AddressPickerListener {
                override fun onLocation(location: AMapLocation) {
                    openEditWithLocation(location.latitude, location.longitude,"特殊路况")
                }
            })
        }
        findViewById<LinearLayout>(ViewIds.lin_ranliao).setOnClickListener{
            Common.getLoaction(this, object : AddressPickerListener {
                override fun onLocation(location: AMapLocation) {
                    openEditWithLocation(location.latitude, location.longitude,"没有燃料")
                }
            })
        }
        findViewById<ImageView>(ViewIds.iv_jinji).setOnClickListener{
            // The flag is cleared before the location is requested, so taps while waiting for the
            // fix are dropped too, not just taps during the upload.
            if(isReady){
                isReady = false
                showLoading("正在上传紧急求救，请稍后")
                Common.getLoaction(this, object : AddressPickerListener {
                    override fun onLocation(location: AMapLocation) {
                        // Only lat, lng and address come from the fix; type 0, both display flags
                        // set to 1, an empty description and an empty image list are fixed values.
                        val map2 = mutableMapOf<String, Any>()
                        map2["type"] = 0
                        map2["lat"] = location.latitude
                        map2["lng"] = location.longitude
                        map2["is_display_location"] = 1
                        map2["is_display_phone"] = 1
                        map2["address"] = location.address
                        map2["description"] = ""
                        map2["images"] = ArrayList<String>()
                        // The result arrives later through onMapResult or onFailure, which hide
                        // the loading view shown above.
                        presenter.createHelpRequest(prefs!!, map2)
                    }
                })
            }
        }
    }

    /**
     * Only result type 14 is acted on; any other type is ignored and leaves isReady and the
     * loading view unchanged.
     */
    override fun onMapResult(type: Int, result: Map<String, Any>) {
        when(type){
            14 -> {
                isReady = true
                Toast.makeText(this,"紧急求救上报成功",Toast.LENGTH_SHORT).show()
                hideLoading2()
                // The presenter's result map is passed on unchanged under the key "map", and
                // finish removes this screen so back does not return to it.
                startActivity<WaitHelpActivity>("map" to result)
                finish()
            }
        }
    }

    /**
     * Every failure, whatever its type, hides the loading view, shows the message and re-enables
     * the emergency button.
     */
    override fun onFailure(type: Int, msg: String) {
        hideLoading2()
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show()
        isReady = true
    }

    /**
     * Turns a coordinate pair into a formatted address, then replaces this screen with the edit
     * screen carrying the category label.
     */
    fun openEditWithLocation(lat:Double, lon:Double, type:String, ){
        // The query uses 10 as its search radius around the point.
        val query = RegeocodeQuery(LatLonPoint(lat,lon),10f,"autonavi")
        val geocodeSearch = GeocodeSearch(this)
        geocodeSearch.getFromLocationAsyn(query)
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(p0: RegeocodeResult?, p1: Int) {
                // Unless the code is 1000 and an address came back, nothing happens: the screen
                // stays open and the user sees no message.
                if (p1 == 1000 && p0?.regeocodeAddress!=null){
                    if (p0.regeocodeAddress != null){
                        val map = mutableMapOf<String,String>()
                        map["type"] = type
                        // Coordinates are sent as strings, so a latitude of 31.2304 arrives as
                        // "31.2304".
                        map["latitude"] = lat.toString()
                        map["longitude"] = lon.toString()
                        map["address"] = p0.regeocodeAddress.formatAddress
                        startActivity<UpTrafficEditActivity>("map" to map)
                        finish()
                    }
                }
            }
            // Forward geocoding is never requested here, so this callback has no work to do.
            override fun onGeocodeSearched(p0: GeocodeResult?, p1: Int) {
            }
        })
    }
}
