/*
 * Runs at the end of a navigation trip as a bottom dialog. On open it submits the trip record
 * through the presenter. It fills speed, time, distance and duration views from the serialized
 * trip map, and reverse-geocodes the start and end coordinates with AMap to show their addresses.
 * Presenter replies arrive through ResultListener: a type 9 result fills the score view, and a
 * failure shows a toast. The exit icon, its label and the back key all lead through iv_tuic's
 * click, which returns RESULT_OK with the launching intent.
 */
package com.brivolor.android.modao.ui.dialog

import android.app.Activity
import android.view.Gravity
import android.view.KeyEvent
import android.widget.Toast
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeAddress
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.NaviUtil
import com.brivolor.android.modao.util.Timestamp
import kotlinx.android.synthetic.main.activity_navi_success.*
import org.jetbrains.anko.startActivity
import unnamed.NavigationPresenter
import unnamed.ResultListener

class NaviEndDialogActivity : BaseActivity(), ResultListener {

    val presenter by lazy { NavigationPresenter(this,this) }

    /**
     * The caller must put a serializable map under "map"; a missing extra makes the cast to a
     * non-null map throw.
     */
    val trackData by lazy { intent.getSerializableExtra("map") as MutableMap<String,Any> }

    override fun getLayoutId(): Int = R.layout.activity_navi_success

    override fun initView() {

        setupDialogWindow(Gravity.BOTTOM)
        setFinishOnTouchOutside(false)
        // Throws if prefs is null. The upload starts before any views are filled; its answer comes
        // back later through onMapResult or onFailure.
        presenter.submitNaviRecord(prefs!!, trackData)
        iv_tuic.setOnClickListener { _->
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
        tv_tuic.setOnClickListener { _->
            iv_tuic.performClick()
        }
        iv_fenx.setOnClickListener { _ -> startActivity<ShareDialogActivity>("sharemap" to mutableMapOf("share_id" to "","share_type" to "share_navi","share_title" to "","share_desc" to "","share_uri" to "?navi=" ,"share_image" to "")) }

        val time = Timestamp.getCompareMille(trackData["start_time"].toString(),trackData["ene_time"].toString())
        // m/s converted to km/h
        val speed = (trackData["navi_length"].toString().toInt() * 3.6f / time)
        if (!speed.isNaN()){
            tv_speed.text = Common.formatDouble(speed.toDouble(),0).toString() + "km/h"
        }else{
            tv_speed.text = "未知速度"
        }
        tv_mspeed.text = Common.formatDouble(trackData["maxspeed"].toString().toDouble(),0).toString() + "km/h"
        tv_time.text = Timestamp.formatTime(time.toInt()) +"s"
        tv_length.text = NaviUtil.formatKMS(trackData["navi_length"].toString().toInt())
        tv_setime.text = Timestamp.getCompareTotime(trackData["start_time"].toString(),trackData["ene_time"].toString())
        // origin is stored as "longitude,latitude"
        val origin = trackData["origin"].toString().split(",")
        // Index 1 is latitude and index 0 is longitude. Status "0" targets the start-address view;
        // status "1" targets the destination view.
        showAddress(origin[1].toDouble(),origin[0].toDouble(),"0")
        showAddress(trackData["latitude"].toString().toDouble(),trackData["longitude"].toString().toDouble(),"1")
    }

    fun showAddress(latitude: Double, longitude: Double, status: String) {
        val query = RegeocodeQuery(LatLonPoint(latitude, longitude), 10f, GeocodeSearch.AMAP)
        // Each call builds its own GeocodeSearch and listener, so the two lookups run
        // independently and the status string alone decides which view each one fills.
        val geocodeSearch = GeocodeSearch(this)
        geocodeSearch.getFromLocationAsyn(query)

        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                // 1000 is AMap's success code; any other code, or a null result, leaves the
                // address view unchanged.
                if (rCode == 1000) {
                    if (result != null && result.regeocodeAddress != null && result.regeocodeAddress != null) {

                        if (status == "0") tv_cfd.text =formatAddress(result.regeocodeAddress) else tv_mdd.text = formatAddress(result.regeocodeAddress)


                    }
                }
            }

            override fun onGeocodeSearched(geocodeResult: GeocodeResult?, i: Int) {

            }
        })
    }



    override fun onFailure(type: Int, msg: String) {
        Toast.makeText(this,msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Strips the province, city and district text from the full address. Example: "PCDRoad 5" with
     * province "P", city "C" and district "D" becomes "Road 5".
     */
    fun formatAddress(address:RegeocodeAddress):String{
        var fomart = address.formatAddress
        fomart = fomart.replace(address.province,"")
        fomart = fomart.replace(address.city,"")
        fomart = fomart.replace(address.district,"")
        return fomart;
    }

    override fun onMapResult(type: Int, result: Map<String, Any>) {
        // Only type 9 results update the view; other types are ignored.
        if(type == 9){
            tv_point.text = result["fuel_score"].toString()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed and behaves like the exit icon, so leaving this way also
            // returns RESULT_OK.
            iv_tuic.performClick()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
