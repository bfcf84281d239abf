/*
 * Shows a trip summary after navigation, built from a parameter map passed in the intent under
 * "map". On setup it submits the record through the presenter, fills the speed, maximum speed,
 * duration, distance and time-range views, and starts two reverse-geocode lookups for the start
 * and end points. Presenter results come back through the ResultListener callbacks. A map result
 * of type 9 fills the score view and calls Common.clearNaviXcxx. Geocode answers arrive
 * asynchronously and write trimmed addresses into the origin or destination view.
 */
package com.brivolor.android.modao.ui.activity

import android.widget.Toast
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeAddress
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.dialog.ShareDialogActivity
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.NaviUtil
import com.brivolor.android.modao.util.Timestamp
import kotlinx.android.synthetic.main.activity_navi_success2.*
import org.jetbrains.anko.startActivity
import unnamed.NavigationPresenter
import unnamed.ResultListener

class NaviSuccessActivity : BaseActivity(), ResultListener {
    private val presenterLazy: Lazy<NavigationPresenter> = lazy { NavigationPresenter(this, this) }
    /**
     * Read lazily, so the intent is only touched on first use; a missing extra fails that first
     * use, since null cannot be cast to the non-null map type.
     */
    private val paramsLazy: Lazy<MutableMap<String, Any>> = lazy { intent.getSerializableExtra("map") as MutableMap<String, Any> }
    val presenter by presenterLazy
    val paramsMap by paramsLazy

    override fun getLayoutId(): Int = R.layout.activity_navi_success2

    override fun initViews() {
        // The record is submitted before any view is filled, and prefs must be non-null here or
        // the call throws.
        presenter.submitNaviRecord(prefs!!, paramsMap)
        iv_back.setOnClickListener { finish() }
        iv_share.setOnClickListener {
            // ShareDialogActivity receives the share fields as one map under the "sharemap" key.
            startActivity<ShareDialogActivity>("sharemap" to mutableMapOf(
                    "share_id" to "",
                    "share_type" to "share_navi",
                    "share_title" to "",
                    "share_desc" to "",
                    "share_uri" to "?navi=",
                    "share_image" to ""
            ))
        }
        val second = Timestamp.getCompareMille(paramsMap["start_time"].toString(),
                paramsMap["ene_time"].toString())
        // Multiplying by 3.6 converts metres per second to kilometres per hour, taking navi_length
        // as metres and second as seconds; for example 1000 and 100 give 36.0.
        val speed = paramsMap["navi_length"].toString().toInt() * 3.6f / second
        // Float division does not throw: a zero duration yields Infinity, or NaN when the length
        // is also zero, and both show as "0".
        if (speed.isNaN() || speed.isInfinite())
            tv_speed.text = "0"
        else
            tv_speed.text = "${Common.formatDouble(speed.toDouble(), 0)}"
        tv_mspeed.text = "${Common.formatDouble(paramsMap["maxspeed"].toString().toDouble(), 0)}"
        tv_time.text = Timestamp.formatTime(second.toInt())
        tv_length.text = NaviUtil.formatKm(paramsMap["navi_length"].toString().toInt())
        tv_setime.text = Timestamp.getCompareTotime(paramsMap["start_time"].toString(),
                paramsMap["ene_time"].toString())
        // The origin string is "longitude,latitude", so index 1 is passed as the latitude and
        // index 0 as the longitude.
        val fromLatLng = paramsMap["origin"].toString().split(",")
        // Status "0" routes the address to the origin view; any other status routes it to the
        // destination view.
        reverseGeocode(fromLatLng[1].toDouble(), fromLatLng[0].toDouble(), "0")
        reverseGeocode(paramsMap["latitude"].toString().toDouble(),
                paramsMap["longitude"].toString().toDouble(), "1")
    }

    override fun onFailureWithCode(type: Int, msg: String, code: Int) {
        super.onFailureWithCode(type, msg, code)
    }

    override fun onFailure(type: Int, msg: String) {
        // Failures are only reported to the user as a short toast.
        val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun onMessage(msg: String) {
        super.onMessage(msg)
    }

    override fun onComplete() {
        super.onComplete()
    }

    override fun onStatus(type: Int) {
        super.onStatus(type)
    }

    override fun onRequestStart() {
        super.onRequestStart()
    }

    override fun onMapResult(type: Int, result: Map<String, Any>) {
        // Only result type 9 is handled; other map results are ignored.
        if (type == 9) {
            tv_point.text = result["fuel_score"].toString()
            Common.clearNaviXcxx(activityContext!!)
        }
    }

    override fun onListResult(type: Int, result: List<Map<String, Any>>) {
        super.onListResult(type, result)
    }

    /**
     *   逆地理编码，将地址显示为出发地或目的地
     *   @param la  纬度
     *   @param ln  经度
     *   @param status  "0" 为出发地，其他为目的地
     */
    fun reverseGeocode(la: Double, ln: Double, status: String) {
        val latlonPoint = LatLonPoint(la, ln)
        val radius = 10f
        val query = RegeocodeQuery(latlonPoint, radius, GeocodeSearch.AMAP)
        val mGeocodeSearch = GeocodeSearch(this)
        mGeocodeSearch.getFromLocationAsyn(query)
        val listener = object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onGeocodeSearched(p0: GeocodeResult?, p1: Int) {
            }

            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                // Only result code 1000 is treated as success; any other code leaves the address
                // view unchanged.
                if (rCode == 1000) {
                    if (result?.regeocodeAddress != null && result.regeocodeAddress != null) {
                        if (status == "0")
                            tv_cfd.text = formatAddress(result.regeocodeAddress)
                        else
                            tv_mdd.text = formatAddress(result.regeocodeAddress)
                    }
                }
            }
        }
        mGeocodeSearch.setOnGeocodeSearchListener(listener)
    }

    /**
     * Removes every occurrence of the province, city and district names from the full address; for
     * example, "ProvinceCityDistrict Road 1" with those three parts becomes " Road 1".
     */
    fun formatAddress(address: RegeocodeAddress): String {
        var fomart = address.formatAddress
        fomart = fomart.replace(address.province, "")
        fomart = fomart.replace(address.city, "")
        fomart = fomart.replace(address.district, "")
        return fomart
    }
}
